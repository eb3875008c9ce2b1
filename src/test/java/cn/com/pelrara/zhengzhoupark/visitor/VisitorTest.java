/*
 * Exercises visitor registration against the test server, from the user's park authorization to
 * the guard's check of a pass. authorizedAt calls the apply endpoint directly and has the back
 * office pass it, so the form has a park to offer. The tests cover a person visitor's pass sent by
 * SMS, a car booked for a period and seen at the gate, a new-energy plate followed by an ordinary
 * one, the form's checks and rules page, and the history list with paging, filtering, detail and
 * cancellation. Helpers type plates on the form's own keyboard and set times through its picker
 * dialog.
 */
package cn.com.pelrara.zhengzhoupark.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.util.view.SwitchButton;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.bo.VisitCar;

public class VisitorTest extends AppTest
{
	/** The user applies at a park as its user of an auth type (the park's auth screen sends this) and the back office passes it. */
	private void authorizedAt(UserBO user, int parkID, int authTypeID) throws Exception
	{
		get(user, "/home/v3api/userAuthApply", "parkID=" + parkID + "&authTypeID=" + authTypeID + "&userInfo=1-101");
		// The back office reviews the application the call above made, passing it, so the park
		// becomes one the form can load.
		server.reviewParkAuth(user.getUserID(), parkID, authTypeID, 1);
	}

	private String get(UserBO user, String path, String query) throws Exception
	{
		// userID and appToken come from the logged-in user so the server accepts the call as that
		// user. The query is appended as given, so callers encode non-ASCII values themselves, as
		// the history test does with URLEncoder.
		URL url = new URL(server.url() + path + "?userID=" + user.getUserID() + "&appToken=" + user.getAppToken() + "&" + query);
		return new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent started(Class<?> cls)
	{
		// A one-element array lets the lambda keep the intent it polled.
		Intent[] found = new Intent[1];
		// Polls started intents until one is for cls. Intents for other classes are consumed and
		// dropped, and a null means none yet.
		waitFor(() -> (found[0] = nextStarted()) != null && cls.getName().equals(found[0].getComponent().getClassName()));
		return found[0];
	}

	/** Types a plate on the form's plate keyboard, from its first box. */
	private static void typePlate(VisitorRigistActivity form, int row, String plate)
	{
		// Tapping the row's first box makes typing start there, and each character is then tapped
		// on the form's keyboard.
		tap(((ViewGroup) form.findViewById(row)).getChildAt(0));
		for (int i = 0; i < plate.length(); i++)
			tap(key(form.findViewById(R.id.ll_keyboard), plate.substring(i, i + 1)));
	}

	private static View key(View v, String name)
	{
		// Searches depth-first for an enabled Button whose text equals the name, so a disabled key
		// with the same text is passed over. It returns null if none matches.
		if (v instanceof Button && ((Button) v).getText().toString().equals(name) && v.isEnabled())
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
		{
			View k = key(((ViewGroup) v).getChildAt(i), name);
			if (k != null)
				return k;
		}
		return null;
	}

	/** Picks a time in the form's date-time picker (opened by a row) and confirms it. */
	private static void pick(VisitorRigistActivity form, int row, Calendar c)
	{
		tap(form.findViewById(row));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) d.findViewById(R.id.np_year)).setValue(c.get(Calendar.YEAR));
		((NumberPicker) d.findViewById(R.id.np_month)).setValue(c.get(Calendar.MONTH) + 1);
		((NumberPicker) d.findViewById(R.id.np_day)).setValue(c.get(Calendar.DATE));
		((NumberPicker) d.findViewById(R.id.np_hour)).setValue(c.get(Calendar.HOUR_OF_DAY));
		// Calendar months are 0-based and the picker's are 1-based, hence the +1 above. Only year,
		// month, day and hour are set.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the confirm's work and any toast happen before the caller reads the form.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void personVisitorGetsAPassTheGuardAccepts() throws Exception
	{
		UserBO user = loginAs("13800138000");
		authorizedAt(user, 5, 2);
		// 首页"访客登记"打开登记页(不带停车场)：载入授权停车场，选第一个，按其访客设置显示人员登记
		VisitorRigistActivity form = start(VisitorRigistActivity.class, new Intent());
		// The sex row appears only after the authorized park and its visitor settings have loaded,
		// so the test waits on it.
		waitFor(() -> form.findViewById(R.id.rl_sex).getVisibility() == View.VISIBLE);
		assertEquals("郑东新区CBD地下停车场", text(form, R.id.tv_park_name));
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_has_car).getVisibility());
		((EditText) form.findViewById(R.id.et_car_visitor)).setText("张三");
		((EditText) form.findViewById(R.id.et_car_tel)).setText("13900139000");
		tap(form.findViewById(R.id.ll_female));
		tap(form.findViewById(R.id.btn_ok));

		// started skips any other intents, because the pass screen may not be the first thing
		// started.
		Intent opened = started(VisitorPassportActivity.class);
		VisitorPassportActivity pass = start(VisitorPassportActivity.class, opened);
		String code = text(pass, R.id.tv_passcode);
		// The pass code must be exactly eight digits. It is reused below for the SMS body and the
		// guard checks.
		assertTrue(code.matches("\\d{8}"));
		// The greeting joins the typed name with 女士 from the female choice.
		assertEquals("尊敬的 张三 女士", text(pass, R.id.tv_visitor));
		assertEquals("预约时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(pass, R.id.tv_visit_time));
		tap(pass.findViewById(R.id.btn_send));
		tap(pass.findViewById(R.id.ll_sm));
		Intent sms = nextStarted();
		// The SMS intent goes to the visitor's phone typed on the form, and its body carries the
		// pass code.
		assertEquals("smsto:13900139000", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("访客通行证号码是：" + code));
		// 门岗核对通行证：访客到访，再核对一次离开，之后此码不再放行
		assertTrue(server.checkVisitorPass(code));
		assertTrue(server.checkVisitorPass(code));
		assertFalse(server.checkVisitorPass(code));

		pass.goBack(null);
		// goBack(null) sets the pass screen's result, and replaying it into the form clears the
		// visitor's name.
		shadowOf(form).receiveResult(opened, shadowOf(pass).getResultCode(), shadowOf(pass).getResultIntent());
		assertEquals("", text(form, R.id.et_car_visitor));
	}

	@Test
	public void carVisitorIsBookedForAPeriodAndComesThroughTheGate() throws Exception
	{
		UserBO user = loginAs("13800138000");
		authorizedAt(user, 1, 1);
		VisitorRigistActivity form = start(VisitorRigistActivity.class, new Intent());
		// Seven boxes is the ordinary plate length, and their presence shows the car form for park
		// 1 has loaded.
		waitFor(() -> ((ViewGroup) form.findViewById(R.id.ll_car_num)).getChildCount() == 7);
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_car_rigist_plate).getVisibility());
		assertEquals("二七广场地下停车场", text(form, R.id.tv_park_name));
		assertEquals("访客车辆优先使用自有车位", text(form, R.id.tv_parking_tip));
		typePlate(form, R.id.ll_car_num, "豫B23456");
		tap(form.findViewById(R.id.ll_period_time));
		// Start is now and end is three hours later.
		Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
		end.add(Calendar.HOUR_OF_DAY, 3);
		pick(form, R.id.rl_start_time, start);
		pick(form, R.id.rl_end_time, end);
		// Picking the later time as the start would put it at the end time, so it is refused with
		// a toast and the earlier start stays.
		pick(form, R.id.rl_start_time, end);
		assertEquals("起始时间须在结束时间之前", ShadowToast.getTextOfLatestToast());
		tap(form.findViewById(R.id.btn_ok));
		waitFor(() -> "车辆预约成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A successful booking clears the plate boxes, starting with the first.
		assertEquals("", ((TextView) ((ViewGroup) form.findViewById(R.id.ll_car_num)).getChildAt(0)).getText().toString());

		// 车辆到闸：登记的访客车辆入场，出现在"已到访"中
		server.enter("豫B23456", 1);
		VisitorHistoryListActivity history = start(VisitorHistoryListActivity.class, new Intent().putExtra("parkID", 1));
		tap(history.findViewById(R.id.ll_has_come));
		ListView rows = history.findViewById(R.id.xListView);
		// Three rows are the first row, the visit and the last row. Index 1 is the visit, whose
		// state becomes 2 after entry.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		VisitCar visit = (VisitCar) rows.getAdapter().getItem(1);
		assertEquals("豫B23456", visit.getPlate());
		assertEquals(2, visit.getVisitState());
		// Only the hour is set in the picker, so the stored start time is the start hour with
		// ":00:00".
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH").format(start.getTime()) + ":00:00", visit.getVisitstarttime());
	}

	/** After a new-energy plate is booked, the cleared form takes an ordinary plate again. */
	@Test
	public void aNewEnergyBookingLeavesTheFormForTheNextPlate() throws Exception
	{
		UserBO user = loginAs("13800138000");
		authorizedAt(user, 1, 1);
		VisitorRigistActivity form = start(VisitorRigistActivity.class, new Intent());
		waitFor(() -> ((ViewGroup) form.findViewById(R.id.ll_car_num)).getChildCount() == 7);
		// Switching to a new-energy plate gives eight boxes, and the eight-character plate fills
		// them all.
		tap(form.findViewById(R.id.ll_plate_change)); // 新能源车牌(8位)
		typePlate(form, R.id.ll_car_num, "豫AD12345");
		tap(form.findViewById(R.id.btn_ok));
		waitFor(() -> "车辆预约成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Resetting the toasts makes the next wait see only the second booking's toast, instead of
		// passing on the first one.
		ShadowToast.reset();
		// The cleared form must again accept a seven-character plate typed from the first box.
		typePlate(form, R.id.ll_car_num, "豫B23456");
		tap(form.findViewById(R.id.btn_ok));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("车辆预约成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void formChecksItsFieldsAndExplainsTheRules() throws Exception
	{
		// 不是任何停车场的授权用户：无可登记的停车场
		loginAs("13900000001");
		VisitorRigistActivity none = start(VisitorRigistActivity.class, new Intent());
		// A user with no authorized park gets the no-park panel while the form stays hidden.
		waitFor(() -> none.findViewById(R.id.ll_no_park).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.sv_rigist).getVisibility());

		UserBO user = loginAs("13800138000");
		authorizedAt(user, 5, 2);
		VisitorRigistActivity form = start(VisitorRigistActivity.class, new Intent());
		waitFor(() -> form.findViewById(R.id.rl_sex).getVisibility() == View.VISIBLE);
		EditText name = form.findViewById(R.id.et_car_visitor), tel = form.findViewById(R.id.et_car_tel);
		ViewGroup plate = form.findViewById(R.id.ll_has_car_num);
		((SwitchButton) form.findViewById(R.id.sb_has_car)).setChecked(true);
		assertEquals("访客车辆只能使用自有车位", text(form, R.id.tv_parking_tip));
		// Each row holds name, phone, plate and the expected toast, and corrects the field the row
		// before failed on. "139001" is too short for a phone number, and the last plate is
		// refused with its own text quoted in the message.
		String[][] cases = {{"", "", "", "请填写访客姓名！"}, {"李四", "139001", "", "手机号格式不正确，请重新输入！"},
				{"李四", "", "", "请填写车牌号！"}, {"李四", "", "豫AI2345", "车牌号豫AI2345格式错误，请重新填写。"}};
		for (String[] c : cases)
		{
			name.setText(c[0]);
			tel.setText(c[1]);
			for (int i = 0; i < plate.getChildCount(); i++)
				((TextView) plate.getChildAt(i)).setText(i < c[2].length() ? c[2].substring(i, i + 1) : "");
			tap(form.findViewById(R.id.btn_ok));
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		tap(form.findViewById(R.id.ll_visit_plate_change)); // 新能源车牌(8位)
		// With eight boxes and the seven-character plate left in them, the last box is empty, so
		// the plate is incomplete.
		tap(form.findViewById(R.id.btn_ok));
		assertEquals("请填写完整车牌。", ShadowToast.getTextOfLatestToast());

		// 到访日期不能早于今天；时间段先选起始时间
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// Yesterday is refused and the date stays today.
		pick(form, R.id.rl_time, yesterday);
		assertEquals("预约时间不可早于今天", ShadowToast.getTextOfLatestToast());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(form, R.id.tv_time));
		tap(form.findViewById(R.id.ll_period_time));
		// The end time cannot be chosen before a start time exists.
		tap(form.findViewById(R.id.rl_end_time));
		assertEquals("请先设置起始时间", ShadowToast.getTextOfLatestToast());
		Calendar past = Calendar.getInstance();
		past.add(Calendar.HOUR_OF_DAY, -3);
		// Start three hours ago, end two hours ago: the end lies in the past and is refused.
		pick(form, R.id.rl_start_time, past);
		past.add(Calendar.HOUR_OF_DAY, 1);
		pick(form, R.id.rl_end_time, past);
		assertEquals("结束时间不能早于当前时间", ShadowToast.getTextOfLatestToast());
		((SwitchButton) form.findViewById(R.id.sb_has_car)).setChecked(false);
		tap(form.findViewById(R.id.btn_ok));
		// With the switch off and no accepted end time, submitting asks for the end time.
		assertEquals("请预约来访结束时间！", ShadowToast.getTextOfLatestToast());

		tap(form.findViewById(R.id.rl_note));
		VisitorRigistRuleActivity rules = start(VisitorRigistRuleActivity.class, nextStarted());
		assertTrue(texts(rules.getWindow().getDecorView()).contains("人员访客登记成功后生成访客通行证"));
		tap(rules.findViewById(R.id.btn_ok));
		// The rules page closes itself on its OK button.
		assertTrue(rules.isFinishing());
	}

	@Test
	public void historyPagesThroughVisitsAndCancelsOne() throws Exception
	{
		UserBO user = loginAs("13800138000");
		authorizedAt(user, 5, 2);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Registers 17 visitors directly. Visitors 1 to 16 have no car, and the 17th has a plate
		// and lockParkingSpace=1. Names and the plate are URL-encoded.
		for (int i = 1; i <= 17; i++)
			get(user, "/home/recordvisitor", "parkID=5&visitorType=1&visitTimeType=0&visitorsex=1&visitTime=" + day + "&carUnit="
					+ URLEncoder.encode("访客" + i, "UTF-8") + (i < 17 ? "&hasCarFlag=1" : "&hasCarFlag=0&lockParkingSpace=1&plate=" + URLEncoder.encode("豫B66666", "UTF-8")));
		VisitorRigistActivity form = start(VisitorRigistActivity.class, new Intent());
		// The history button shows once the form has loaded the park.
		waitFor(() -> form.findViewById(R.id.home_right_llt).getVisibility() == View.VISIBLE);
		tap(form.findViewById(R.id.home_right_llt));
		VisitorHistoryListActivity history = start(VisitorHistoryListActivity.class, nextStarted());
		ListView rows = history.findViewById(R.id.xListView);
		// 未到访：每页15条，加载更多得其余
		waitFor(() -> rows.getAdapter().getCount() == 17);
		assertEquals("访客17", ((VisitCar) rows.getAdapter().getItem(1)).getCarUnit());
		// Scrolls until row 16, the "more" row, is visible before tapping it, because tapping only
		// works on the view the list has laid out.
		waitFor(() -> { rows.scrollListBy(rows.getHeight()); return rows.getLastVisiblePosition() == 16; }); // 滑到底，点"查看更多"
		tap(((ViewGroup) rows.getAdapter().getView(16, null, rows)).getChildAt(0));
		// The second page adds the last two visits: 19 rows, with the oldest, 访客1, at index 17.
		waitFor(() -> rows.getAdapter().getCount() == 19);
		// 一位访客到访后在"已到访"中
		VisitCar first = (VisitCar) rows.getAdapter().getItem(17);
		assertEquals("访客1", first.getCarUnit());
		// Checking 访客1's pass marks the visit as arrived, which moves it to the other filter.
		server.checkVisitorPass(first.getQrcode());
		tap(history.findViewById(R.id.ll_has_come));
		// Three rows are the first row, 访客1 and the last row.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("访客1", ((VisitCar) rows.getAdapter().getItem(1)).getCarUnit());
		tap(history.findViewById(R.id.ll_not_come));
		// With 访客1 gone, 16 visits remain, and the first page again shows 15 of them.
		waitFor(() -> rows.getAdapter().getCount() == 17);

		View row = rows.getAdapter().getView(1, null, rows);
		assertTrue(texts(row).contains("未到期"));
		rows.performItemClick(row, 1, 0);
		VisitorHistoryDetailActivity detail = start(VisitorHistoryDetailActivity.class, nextStarted());
		assertEquals("访客17", text(detail, R.id.tv_visitor));
		assertEquals("未到期", text(detail, R.id.tv_visit_state));
		// 是 comes from lockParkingSpace=1 in 访客17's registration.
		assertEquals("是", text(detail, R.id.tv_lock));
		// 再次查看通行证：与登记时所发的相同
		tap(detail.findViewById(R.id.btn_ok));
		Intent pass = nextStarted();
		assertEquals(VisitorPassportActivity.class.getName(), pass.getComponent().getClassName());
		assertEquals(1, pass.getIntExtra("lockParkingSpace", 0));
		// The pass is reopened with the stored QR code, so it matches the code issued at
		// registration.
		assertEquals(((VisitCar) rows.getAdapter().getItem(1)).getQrcode(), pass.getStringExtra("visitQRCode"));
		// Cancelling marks the visit 已取消, after which the guard refuses its pass.
		tap(detail.findViewById(R.id.home_right_btn));
		waitFor(() -> "取消登记成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已取消", text(detail, R.id.tv_visit_state));
		assertFalse(server.checkVisitorPass(((VisitCar) rows.getAdapter().getItem(1)).getQrcode()));
	}
}
