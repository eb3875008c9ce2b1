/*
 * Drives the help-request form against the test server. The user chooses plate, park and kind of
 * help, each missing choice is refused with its own toast, and the test checks what the server
 * stores in its helps list. The first test binds a plate, picks a park from the nearby list, sends
 * free text, has the back office reply, and finds the reply in the history. The second opens the
 * form from an unpaid bill, whose records decide which park follows a chosen plate and which entry
 * time follows a chosen park.
 */
package cn.com.pelrara.zhengzhoupark.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.standin.SettingApi;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Park;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UnpayRecord;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.park.NearParkListActivity;

import com.google.gson.reflect.TypeToken;

public class HelpTest extends AppTest
{
	/** Picks an item of the dialog the screen shows. */
	private static void choose(int which)
	{
		// Clicks a row of the latest dialog's list by building that row's view, then idles so the
		// work posted by the click runs before the caller reads the form.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = d.getListView();
		items.performItemClick(items.getAdapter().getView(which, null, items), which, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void send(HelpActivity help, String toast)
	{
		// Reads the latest toast right after the tap, so it suits only checks the screen makes
		// without a server round trip.
		tap(help.findViewById(R.id.b_send));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private SettingApi.Help lastHelp()
	{
		// The newest entry is the request just sent, so callers use it only after a send has
		// finished.
		return server.state.helps.get(server.state.helps.size() - 1);
	}

	@Test
	public void helpRequestReachesTheBackOfficeAndItsReplyShowsInHistory()
	{
		UserBO user = loginAs("13800138000");
		server.state.bind(user.getUserID(), "豫A12345", 1, 0);
		// Logs in again after the bind, so the user data the form reads includes the bound plate.
		loginAs("13800138000");
		// A position is set so the nearby park list has somewhere to search from.
		UserConfig.setLongitude(113.6655);
		UserConfig.setLatitude(34.7579);
		// "我的"页的"请求帮助"
		HelpActivity help = start(HelpActivity.class, new Intent());
		assertEquals("请求帮助", ((TextView) help.findViewById(R.id.home_title)).getText().toString());
		send(help, "请选择车牌");
		tap(help.findViewById(R.id.rl_plate));
		choose(0);
		assertEquals("豫A12345", ((TextView) help.findViewById(R.id.tv_plate)).getText().toString());
		send(help, "请选择停车场");

		// 附近停车场中选一个
		tap(help.findViewById(R.id.rl_park));
		Intent pick = nextStarted();
		NearParkListActivity near = start(NearParkListActivity.class, pick);
		ListView parks = near.findViewById(R.id.xListView);
		// More than two rows means parks are loaded between the list's first and last rows. The
		// loop skips both ends and clicks the park with ID 1.
		waitFor(() -> parks.getAdapter().getCount() > 2);
		for (int i = 1; i < parks.getAdapter().getCount() - 1; i++)
			if (((Park) parks.getAdapter().getItem(i)).getParkID() == 1)
				parks.performItemClick(parks.getAdapter().getView(i, null, parks), i, 0);
		// The picked park returns to the form by replaying the list screen's result into it.
		shadowOf(help).receiveResult(pick, shadowOf(near).getResultCode(), shadowOf(near).getResultIntent());
		assertEquals("二七广场地下停车场", ((TextView) help.findViewById(R.id.tv_park)).getText().toString());

		send(help, "请选择帮助内容");
		// Choosing "other" makes the free text required, hence the empty-content toast.
		tap(help.findViewById(R.id.rl_other));
		send(help, "求助内容不能为空");
		((EditText) help.findViewById(R.id.et_other)).setText("已缴费但道闸未抬杆");
		tap(help.findViewById(R.id.b_send));
		waitFor(help::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		SettingApi.Help sent = lastHelp();
		// Fields are joined as plate|parkID|type|requestType|content. The "other" choice stored
		// type 4 and requestType 0.
		assertEquals("豫A12345|1|4|0|已缴费但道闸未抬杆", sent.plate + "|" + sent.parkID + "|" + sent.type + "|" + sent.requestType + "|" + sent.content);

		// 客服回复后，历史记录中可见
		assertTrue(server.replyHelp(user.getUserID(), "已为您远程抬杆"));
		tap(help.findViewById(R.id.home_right_llt));
		HelpHistoryActivity history = start(HelpHistoryActivity.class, nextStarted());
		ListView rows = history.findViewById(R.id.xlv_help);
		// Three rows are the first row, the one request and the last row, so index 1 is the
		// request with its reply.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		String row = texts(rows.getAdapter().getView(1, null, rows));
		assertTrue(row, row.contains("豫A12345") && row.contains("已缴费但道闸未抬杆") && row.contains("已为您远程抬杆"));
	}

	@Test
	public void helpWithABillsUnpaidRecordsGoesToThePickedRecordsPark()
	{
		loginAs("13800138000");
		// Three unpaid records for two plates, and only the first carries a startTime.
		List<UnpayRecord> records = JsonParser2.fromJson("[{plate:'豫A12345',parkID:1,parkName:'二七广场地下停车场',startTime:'2026-06-01 08:00:00'},"
				+ "{plate:'豫A12345',parkID:2,parkName:'郑州火车站西广场停车场'},{plate:'豫B54321',parkID:4,parkName:'紫荆山公园停车场'}]",
				new TypeToken<List<UnpayRecord>>() {}.getType());
		// 路边欠费账单的"求助"：带第一条欠费记录和全部欠费记录
		ResultInfo result = new ResultInfo();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("unpayRecordList", records);
		result.setData(data);
		// The records travel inside a ResultInfo under unpayRecordList, alongside the first
		// record's park, plate and entry time as separate extras.
		Intent intent = new Intent().putExtra("parkID", 1).putExtra("parkName", "二七广场地下停车场").putExtra("plate", "豫A12345")
				.putExtra("billInTime", "2026-06-01 08:00:00").putExtra("unpayRecordList", result);
		HelpActivity help = start(HelpActivity.class, intent);
		tap(help.findViewById(R.id.rl_plate));
		// Item 1 is the second plate, 豫B54321, which appears only in the record for park 4, so the
		// form switches to that park.
		choose(1);
		assertEquals("紫荆山公园停车场", ((TextView) help.findViewById(R.id.tv_park)).getText().toString());
		tap(help.findViewById(R.id.rl_no_parking));
		tap(help.findViewById(R.id.b_send));
		waitFor(help::isFinishing);
		// The no-parking choice stores type 3, with the plate and park chosen above.
		assertEquals("豫B54321|4|3", lastHelp().plate + "|" + lastHelp().parkID + "|" + lastHelp().type);

		help = start(HelpActivity.class, intent);
		tap(help.findViewById(R.id.rl_park));
		// Item 1 of the park dialog is the second record, parkID 2.
		choose(1);
		tap(help.findViewById(R.id.rl_in));
		tap(help.findViewById(R.id.b_send));
		waitFor(help::isFinishing);
		// recordTime still holds the billInTime extra, even though the chosen record has no
		// startTime.
		assertEquals("豫A12345|2|2026-06-01 08:00:00", lastHelp().plate + "|" + lastHelp().parkID + "|" + lastHelp().recordTime);
	}
}
