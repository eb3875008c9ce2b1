/*
 * Compound view showing a row of one-character boxes for a licence plate plus a mode switch, and
 * driving a KeyboardLayout placed in the container given to initWork. A tap on a box calls
 * openInput, which shows the keyboard, hides the system soft keyboard, highlights the box and
 * installs key and back listeners bound to that box. Each key press fills the box and reopens
 * input at the next one, so the position walks forward until the last box hides the keyboard.
 * plateMode 0 or 1 sets 7 or 8 boxes and is passed to the keyboard; taps do nothing until initWork
 * has run.
 */
package cn.com.pelrara.util.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * 车牌输入：7格(普通车牌，模式0)或8格(新能源车牌，模式1)，点格子弹出自带的车牌键盘(放在initWork给的容器里)，
 * 每按一键填入当前格并跳到下一格，填完最后一格键盘收起；删除键清空当前格并退回一格
 */
public class InputPlateView extends LinearLayout {

	private final TextView tvPlateInput;
	private final LinearLayout llCarNum;
	private final LinearLayout llPlateChange;
	private final TextView tvPlateChange;
	private Activity activity;
	private LinearLayout llKeyboard;
	private KeyboardLayout keyboard;
	private OnUserSpecialListener onUserSpecialListener;
	/**
	 * 0 for 7 boxes, 1 for 8; changed only by setPlate and switchMode.
	 */
	private int plateMode;
	/**
	 * Box being edited, or -1 before any box was opened; hiding the keyboard does not reset it.
	 */
	private int selectedIndex = -1;
	private boolean keyboardShow;

	public InputPlateView(Context context) {
		this(context, null);
	}

	public InputPlateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.input_plate_view, this, true);
		tvPlateInput = (TextView) findViewById(R.id.tv_plate_input);
		llCarNum = (LinearLayout) findViewById(R.id.ll_car_num);
		llPlateChange = (LinearLayout) findViewById(R.id.ll_plate_change);
		tvPlateChange = (TextView) findViewById(R.id.tv_plate_change);
		llPlateChange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchMode();
			}
		});
		// Builds the empty 7-box row at construction, since plateMode starts at 0.
		fillBoxes("");
	}

	/** 车牌前缀或整个车牌；8格长的车牌切到新能源模式 */
	public void setPlate(String plate) {
		plate = plate == null ? "" : plate;
		// Mode follows the box count, not the string length: "WJ" takes one box, so "WJ豫12345" (8
		// characters) fills 7 boxes and stays in mode 0.
		plateMode = boxTexts(plate).length >= 8 ? 1 : 0;
		fillBoxes(plate);
	}

	public String getPlate() {
		StringBuilder plate = new StringBuilder();
		for (int i = 0; i < llCarNum.getChildCount(); i++) {
			plate.append(((TextView) llCarNum.getChildAt(i)).getText());
		}
		// Concatenates the box texts, so empty boxes vanish: boxes "豫", "A", "", "1" give "豫A1";
		// spaces are removed and letters uppercased.
		return plate.toString().trim().replaceAll(" ", "").toUpperCase();
	}

	public int getPlateMode() {
		return plateMode;
	}

	/** 键盘放进llKeyboard，高亮的省份为当前车牌首字 */
	public void initWork(Activity activity, LinearLayout llKeyboard) {
		this.activity = activity;
		this.llKeyboard = llKeyboard;
		// Only the first box's text at this moment reaches the keyboard; later setPlate calls do
		// not update it.
		keyboard = new KeyboardLayout(activity, llCarNum.getChildCount() > 0 ? ((TextView) llCarNum.getChildAt(0)).getText().toString() : "");
		llKeyboard.addView(keyboard);
		// Returning true consumes every touch on the keyboard container, so taps in its gaps do
		// not reach views beneath it.
		llKeyboard.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	public boolean isKeyboardShow() {
		return keyboardShow;
	}

	/**
	 * Hiding also clears the box highlight.
	 */
	public void setKeyboardShow(boolean show) {
		keyboardShow = show;
		if (llKeyboard != null) {
			llKeyboard.setVisibility(show ? VISIBLE : GONE);
		}
		if (!show) {
			highlight(-1);
		}
	}

	public TextView getTv_plate_input() {
		return tvPlateInput;
	}

	public LinearLayout getLl_car_num() {
		return llCarNum;
	}

	public LinearLayout getLl_plate_change() {
		return llPlateChange;
	}

	public KeyboardLayout getKeyboard() {
		return keyboard;
	}

	public void setOnUserSpecialListener(OnUserSpecialListener listener) {
		onUserSpecialListener = listener;
	}

	/** 普通/新能源切换：格数变为7或8，已填的字保留(多出的丢掉)；键盘开着时在原位置继续输入 */
	private void switchMode() {
		// The current text is read before the mode flips and the boxes are rebuilt.
		String plate = getPlate();
		plateMode = plateMode == 0 ? 1 : 0;
		// When switching to 8 boxes, a plate for which the keyboard's isNewPlateLimit returns true
		// is discarded and editing restarts at the first box.
		if (plateMode == 1 && keyboard != null && keyboard.isNewPlateLimit(plate)) {
			plate = "";
			selectedIndex = 0;
		}
		// fillBoxes cuts the text to the new count, so going from 8 to 7 boxes drops the eighth
		// character.
		fillBoxes(plate);
		// Keeps the selection inside the row after shrinking: index 7 becomes 6 when moving to 7
		// boxes.
		if (selectedIndex >= llCarNum.getChildCount()) {
			selectedIndex = llCarNum.getChildCount() - 1;
		}
		if (keyboardShow && selectedIndex > -1) {
			openInput(selectedIndex);
		}
	}

	/** 车牌拆成每格的文字，开头的WJ占一格 */
	private static String[] boxTexts(String plate) {
		// "WJ豫1234" becomes ["WJ", "豫", "1", "2", "3", "4"]; any other text gets one entry per
		// character.
		boolean wj = plate.startsWith("WJ");
		String rest = wj ? plate.substring(2) : plate;
		String[] texts = new String[rest.length() + (wj ? 1 : 0)];
		int i = 0;
		if (wj) {
			texts[i++] = "WJ";
		}
		for (char c : rest.toCharArray()) {
			texts[i++] = String.valueOf(c);
		}
		return texts;
	}

	private void fillBoxes(String plate) {
		String[] texts = boxTexts(plate);
		int count = plateMode == 1 ? 8 : 7;
		float density = getResources().getDisplayMetrics().density;
		llCarNum.removeAllViews();
		// Texts beyond the box count are ignored, and boxes without text stay empty.
		for (int i = 0; i < count; i++) {
			TextView box = new TextView(getContext());
			box.setBackgroundResource(R.drawable.selector_plate_input);
			// Every box except the last carries a divider drawable on its right.
			if (i != count - 1) {
				Drawable line = getResources().getDrawable(R.drawable.plate_input_line);
				line.setBounds(0, 0, line.getMinimumWidth(), line.getMinimumHeight());
				box.setCompoundDrawables(null, null, line, null);
			}
			box.setGravity(Gravity.CENTER);
			box.setTextColor(Color.BLACK);
			box.setText(i < texts.length ? texts[i] : "");
			// The two-letter WJ box uses a smaller size so it fits the same width.
			box.setTextSize("WJ".equals(box.getText().toString()) ? 14 : 22);
			// 30 dp wide, rounded to the nearest pixel.
			box.setLayoutParams(new LayoutParams((int) (30 * density + 0.5f), LayoutParams.MATCH_PARENT));
			// A final copy of i gives each listener its own box position.
			final int index = i;
			box.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedIndex = index;
					openInput(index);
				}
			});
			llCarNum.addView(box);
		}
		tvPlateChange.setText(plateMode == 1 ? "切换到普通车牌" : "切换到新能源车牌");
	}

	private void highlight(int index) {
		for (int i = 0; i < llCarNum.getChildCount(); i++) {
			llCarNum.getChildAt(i).setBackgroundResource(i == index ? R.drawable.plate_input_bg : R.drawable.selector_plate_input);
		}
	}

	private void openInput(final int index) {
		// Before initWork there is no keyboard, so taps are ignored.
		if (keyboard == null) {
			return;
		}
		selectedIndex = index;
		setKeyboardShow(true);
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the system soft keyboard of whichever view has focus so it does not overlap the
		// plate keyboard.
		if (activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
		highlight(index);
		// box and index are captured by the listeners below; each call replaces both listeners, so
		// only the latest box receives keys.
		final TextView box = (TextView) llCarNum.getChildAt(index);
		keyboard.setPlateType(plateMode);
		keyboard.setKeyListener(new KeyboardLayout.KeyListener() {
			@Override
			public void onKey(View v, String input) {
				box.setTextSize("WJ".equalsIgnoreCase(input) ? 14 : 22);
				box.setText(input);
				// Reopening input at the next box moves the highlight and rebinds the listeners;
				// on the last box the keyboard hides and onKeyClickSpecial fires.
				if (index < llCarNum.getChildCount() - 1) {
					openInput(index + 1);
				} else {
					setKeyboardShow(false);
					if (onUserSpecialListener != null) {
						onUserSpecialListener.onKeyClickSpecial();
					}
				}
			}
		});
		keyboard.setBackListener(new KeyboardLayout.BackListener() {
			@Override
			public void onBack(View v) {
				// Back clears this box and moves to the previous one; on the first box it only
				// clears.
				box.setText("");
				if (index > 0) {
					openInput(index - 1);
				}
			}
		});
		// updateKeys gets the plate text and box position before onAfterInitKeyBorad is notified.
		keyboard.updateKeys(getPlate(), index);
		if (onUserSpecialListener != null) {
			onUserSpecialListener.onAfterInitKeyBorad();
		}
	}

	public interface OnUserSpecialListener {
		/** 填完最后一格、键盘自行收起后 */
		void onKeyClickSpecial();

		/** 键盘弹出并排好键之后 */
		void onAfterInitKeyBorad();
	}
}
