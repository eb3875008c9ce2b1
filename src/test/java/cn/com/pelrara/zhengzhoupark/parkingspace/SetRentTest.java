/*
 * Sets the rent rules of an owner's space that has none yet: price steps, a custom repeat chosen
 * on two nested screens, a daily slot and the continuous-date checks, then submission back to the
 * rent page. The pick helpers drive the time dialog each row opens and return the toast it causes.
 * Results between the screens are passed on by hand with receiveResult.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.zhengzhoupark.R;

public class SetRentTest extends SpaceScreens
{
	/** Picks a time of day ("HH:mm") in the dialog a row opens; gives the toast it caused, or null. */
	private static String pick(View row, String time)
	{
		Calendar at = Calendar.getInstance();
		// "HH:mm" is read by position, on today's date: for "08:30", characters 0 to 2 give hour 8
		// and the text from index 3 gives minute 30.
		at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
		at.set(Calendar.MINUTE, Integer.parseInt(time.substring(3)));
		return pick(row, at);
	}

	/** Picks a date and time this many minutes from now in the dialog a row opens. */
	private static String pickIn(View row, int minutes)
	{
		Calendar at = Calendar.getInstance();
		// A negative count moves back in time, so -60 gives a moment one hour ago.
		at.add(Calendar.MINUTE, minutes);
		return pick(row, at);
	}

	private static String pick(View row, Calendar at)
	{
		// Clearing the toast record first means a null result shows the pick raised no toast.
		ShadowToast.reset();
		tap(row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// When the tap opens no dialog, the row refused the pick and its toast is the answer.
		if (dialog == null || !dialog.isShowing())
			return ShadowToast.getTextOfLatestToast();
		NumberPicker year = dialog.findViewById(R.id.np_year);
		// Only the continuous rows' dialogs have a year picker, so the daily-slot dialogs set the
		// time alone; Calendar months start at 0, which is why the month picker gets the month
		// plus one.
		if (year != null)
		{
			year.setValue(at.get(Calendar.YEAR));
			((NumberPicker) dialog.findViewById(R.id.np_month)).setValue(at.get(Calendar.MONTH) + 1);
			((NumberPicker) dialog.findViewById(R.id.np_day)).setValue(at.get(Calendar.DATE));
		}
		((NumberPicker) dialog.findViewById(R.id.np_hour)).setValue(at.get(Calendar.HOUR_OF_DAY));
		((NumberPicker) dialog.findViewById(R.id.np_minute)).setValue(at.get(Calendar.MINUTE));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the confirm click posted, so its toast exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Forgetting the dialog keeps the next pick from finding this closed one.
		ShadowAlertDialog.reset();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Rent rules of a space with none yet: price steps, repeat days, a daily slot (with the slot rules), the continuous dates' rules, submit. */
	@Test
	public void setsTheRulesOfASpace()
	{
		ParkSpaceRentActivity page = rentPage("13800000001");
		View screen = page.getWindow().getDecorView();
		assertTrue(texts(screen), texts(screen).contains("未设置车位出租信息 | 现在设置"));
		tap(page.rlRentInfo);
		Intent open = nextStarted();
		ParkSpaceSetRentActivity set = start(ParkSpaceSetRentActivity.class, open);
		// The price starts at 4.00 and seven steps down reach 0.50, so each step is 0.50; one more
		// step down is refused, and one step up gives 1.00.
		assertEquals("4.00", set.tvPrice.getText().toString());
		for (int i = 0; i < 7; i++)
			tap(set.llSubtract);
		assertEquals("0.50", set.tvPrice.getText().toString());
		assertEquals("单价需大于0", toastAfter(set.llSubtract));
		tap(set.llPlus);
		assertEquals("1.00", set.tvPrice.getText().toString());
		assertEquals("请选择重复方式", toastAfter(set.btnOk));

		// 重复：自定义周一、周三
		tap(set.rlRepeat);
		Intent repeatIntent = nextStarted();
		RentRepeatActivity repeat = start(RentRepeatActivity.class, repeatIntent);
		tap(repeat.rlCustom);
		Intent customIntent = nextStarted();
		RentRepeatCustomActivity custom = start(RentRepeatCustomActivity.class, customIntent);
		custom.cb1.setChecked(true);
		custom.cb3.setChecked(true);
		// goBack sets the result, and receiveResult hands it to the screen that opened this one,
		// as finishing would in the app.
		custom.goBack(null);
		shadowOf(repeat).receiveResult(customIntent, Activity.RESULT_OK, shadowOf(custom).getResultIntent());
		// Each chosen day is added after a space, so the text starts with one.
		assertEquals(" 周一 周三", repeat.sftvRepeat.getText().toString());
		repeat.goBack(null);
		shadowOf(set).receiveResult(repeatIntent, Activity.RESULT_OK, shadowOf(repeat).getResultIntent());
		assertEquals(" 周一 周三", set.sftvRepeat.getText().toString());

		// 时段：至少一小时，可跨天，不可为24小时
		assertEquals("请选择开始时间", toastAfter(set.btnOk));
		assertEquals("请先设置开始时间", pick(set.rlPeriodEnd, "18:00"));
		pick(set.rlPeriodStart, "08:00");
		// Half an hour after 08:00 is under the one-hour minimum, and 08:00 itself would make a
		// full 24 hours.
		assertEquals("开始时间与结束时间需至少相隔1个小时", pick(set.rlPeriodEnd, "08:30"));
		assertEquals("时段出租时间长度等于24小时，请按连续出租方式设置。", pick(set.rlPeriodEnd, "08:00"));
		// An end earlier than the start, 07:00 after 08:00, is taken as the next day, 23 hours
		// later.
		pick(set.rlPeriodEnd, "07:00");
		assertEquals("次日07:00", set.tvPeriodEnd.getText().toString());

		// 连续：开始在当前时间之后，结束在开始之后至少一小时
		tap(set.rlContinue);
		assertEquals("请先设置开始时间", pickIn(set.rlContinueEnd, 120));
		assertEquals("开始时间需在当前时间之后", pickIn(set.rlContinueStart, -60));
		assertEquals("结束时间须在开始时间之后", pickIn(set.rlContinueEnd, -30));
		assertEquals("开始时间与结束时间需至少相隔1个小时", pickIn(set.rlContinueEnd, 30));
		// Two hours from now passes every end check, so no toast is raised.
		assertEquals(null, pickIn(set.rlContinueEnd, 120));
		// Switching back to the daily slot means the slot is submitted, not the continuous dates,
		// as the rent page text then shows.
		tap(set.rlPeriod);

		assertEquals("设置成功", toastAfter(set.btnOk));
		shadowOf(page).receiveResult(open, Activity.RESULT_OK, shadowOf(set).getResultIntent());
		waitFor(() -> texts(screen).contains("时段出租"));
		// The page lists the price per 60 minutes, the rent type, the repeat days and the slot
		// ending the next day.
		assertTrue(texts(screen), texts(screen).contains("车位编号：B1-023 | 已发布,") && texts(screen).contains(" | 1.00元 | /60分钟 | 时段出租 |  周一 周三 | 08:00 | 次日07:00 | "));
	}
}
