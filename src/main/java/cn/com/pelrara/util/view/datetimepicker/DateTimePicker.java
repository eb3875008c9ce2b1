/*
 * Drives up to five NumberPicker wheels found by id in a given view, and any of them may be absent
 * from the layout. The set methods first write values, then show decides which wheels are visible.
 * getSelectedTime reads back only the visible wheels, so the set method that was called decides
 * the string format. The month wheel holds 1 to 12, while the API takes and Calendar uses 0 to 11.
 * The day wheel's range follows year and month through updateDayRange.
 */
package cn.com.pelrara.util.view.datetimepicker;

import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * 年月日时分选择(布局timedatepicker，只选时分用timepicker)。月份参数从0开始，同Calendar。
 * setDate只显示年月日，setDateHour显示到小时，setDateTime显示到分钟，setTime只显示时分
 */
public class DateTimePicker {

	/** 屏幕高度，设置后各转轮高度取其1/4 */
	public int screenHeight;
	/**
	 * When false, hour and minute stay hidden whatever the set method asks for.
	 */
	private final boolean hasTime;
	private final boolean hasDate;
	private final NumberPicker year, month, day, hour, minute;

	public DateTimePicker(View view, boolean hasTime) {
		this(view, hasTime, true);
	}

	public DateTimePicker(View view, boolean hasTime, boolean hasDate) {
		this.hasTime = hasTime;
		this.hasDate = hasDate;
		year = (NumberPicker) view.findViewById(R.id.np_year);
		month = (NumberPicker) view.findViewById(R.id.np_month);
		day = (NumberPicker) view.findViewById(R.id.np_day);
		hour = (NumberPicker) view.findViewById(R.id.np_hour);
		minute = (NumberPicker) view.findViewById(R.id.np_minute);
		init(hour, 0, 23);
		init(minute, 0, 59);
		init(month, 1, 12);
		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayRange();
			}
		};
		// Changing year or month recomputes the day range, so moving to February of a leap year
		// allows 29 days.
		if (year != null) {
			year.setOnValueChangedListener(dayRange);
			month.setOnValueChangedListener(dayRange);
		}
	}

	/**
	 * Null pickers are skipped, so layouts without some wheels still work; values are shown with
	 * two digits, e.g. 5 as "05".
	 */
	private static void init(NumberPicker picker, int min, int max) {
		if (picker != null) {
			picker.setMinValue(min);
			picker.setMaxValue(max);
			picker.setFormatter(new NumberPicker.Formatter() {
				@Override
				public String format(int value) {
					return String.format(Locale.US, "%02d", value);
				}
			});
		}
	}

	private void updateDayRange() {
		Calendar cal = Calendar.getInstance();
		// Day 1 is used so an out-of-range day cannot roll the month over before its length is
		// measured; month - 1 turns the wheel's 1 to 12 back into Calendar's 0 to 11.
		cal.set(year.getValue(), month.getValue() - 1, 1);
		day.setMinValue(1);
		// When the new maximum is below the current day, NumberPicker lowers the value to the
		// maximum.
		day.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	private void show(boolean date, boolean showHour, boolean showMinute) {
		// Date wheels are shown only if this picker was built with dates and the layout contains
		// them.
		date &= hasDate && year != null;
		for (NumberPicker p : new NumberPicker[] { year, month, day }) {
			setShown(p, date);
		}
		setShown(hour, showHour && hasTime);
		setShown(minute, showMinute && hasTime);
	}

	private void setShown(NumberPicker picker, boolean shown) {
		if (picker != null) {
			picker.setVisibility(shown ? View.VISIBLE : View.GONE);
			if (screenHeight > 0) {
				// For example, a screen height of 1920 gives each shown wheel 480 px.
				picker.getLayoutParams().height = screenHeight / 4;
			}
		}
	}

	private void setDateValues(int y, int m, int d) {
		if (year != null) {
			// The range reaches 10 years beyond both the given year and the current year, so the
			// given value always lies inside it.
			year.setMinValue(Math.min(y, Calendar.getInstance().get(Calendar.YEAR)) - 10);
			year.setMaxValue(Math.max(y, Calendar.getInstance().get(Calendar.YEAR)) + 10);
			year.setValue(y);
			month.setValue(m + 1);
			// This must come after year and month are set and before day.setValue; otherwise the
			// day would be clamped to the old range.
			updateDayRange();
			day.setValue(d);
		}
	}

	private void setTimeValues(int h, int mi) {
		if (hour != null) {
			hour.setValue(h);
			minute.setValue(mi);
		}
	}

	public void setDate(int y, int m, int d) {
		setDateValues(y, m, d);
		show(true, false, false);
	}

	public void setDateHour(int y, int m, int d, int h) {
		setDateValues(y, m, d);
		setTimeValues(h, 0);
		show(true, true, false);
	}

	public void setDateTime(int y, int m, int d, int h, int mi) {
		setDateValues(y, m, d);
		setTimeValues(h, mi);
		show(true, true, true);
	}

	public void setTime(int h, int mi) {
		setTimeValues(h, mi);
		show(false, true, true);
	}

	/** type 1: "yyyy-MM-dd"，type 2: "yyyy-MM-dd HH" */
	public String getTimeText(int type) {
		// Reads the year, month and day wheels directly, so they must exist in the layout; any
		// type other than 2 gives the date alone.
		String date = String.format(Locale.US, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
		return type == 2 ? date + String.format(Locale.US, " %02d", hour.getValue()) : date;
	}

	/** 显示着的部分："yyyy-MM-dd"、"yyyy-MM-dd HH"、"yyyy-MM-dd HH:mm"或"HH:mm" */
	public String getSelectedTime() {
		boolean date = year != null && year.getVisibility() == View.VISIBLE;
		boolean showHour = hour != null && hour.getVisibility() == View.VISIBLE;
		boolean showMinute = minute != null && minute.getVisibility() == View.VISIBLE;
		StringBuilder text = new StringBuilder();
		if (date) {
			text.append(getTimeText(1));
		}
		if (showHour) {
			// The space separates the hour from the date only when the date is shown.
			text.append(date ? " " : "").append(String.format(Locale.US, "%02d", hour.getValue()));
		}
		if (showMinute) {
			text.append(String.format(Locale.US, ":%02d", minute.getValue()));
		}
		return text.toString();
	}
}
