/*
 * Builds an on-screen keyboard for entering a licence plate one position at a time, inside an
 * inflated layout of five rows. The constructor inflates the rows and derives key sizes from the
 * display. updateKeys rebuilds the rows for a given position, picking a province, letter-and-digit
 * or digit layout from the prefix typed so far, then disables the keys it collected. Key and
 * backspace taps go to KeyListener and BackListener, which are attached only to buttons created
 * after they are set, so the setters must run before updateKeys. The wide key opens a
 * ProvincePopup of special-character keys.
 */
package cn.com.pelrara.util.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 键盘
 */
public class KeyboardLayout extends LinearLayout {

	private static final String TAG = "KeyboardLayout";
	private static final String[] DIGITS_LINE1 = { "1", "2", "3" };
	private static final String[] DIGITS_LINE2 = { "4", "5", "6" };
	private static final String[] DIGITS_LINE3 = { "7", "8", "9" };
	private static final String[] DIGITS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" };

	private static final String[] LETTERS_LINE1 = { "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P" };
	private static final String[] LETTERS_LINE2 = { "A", "S", "D", "F", "G", "H", "J", "K", "L" };
	private static final String[] LETTERS_LINE3 = { "Z", "X", "C", "V", "B", "N", "M" };

	private static final String[] PROVINCES_LINE1 = { "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪" };
	private static final String[] PROVINCES_LINE2 = { "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘" };
	private static final String[] PROVINCES_LINE3 = { "粤", "桂", "琼", "渝", "川", "贵", "云", "藏", "陕" };
	private static final String[] PROVINCES_LINE4 = { "甘", "青", "宁", "新", "台", "使", "WJ", "V", "K" };
	private static final String[] PROVINCES_LINE4_ALT = { "甘", "青", "宁", "新", "台", "", "WJ", "V", "K" };
	private static final String[] PLATE_LETTERS = { "H", "B", "S", "L", "J", "N", "G", "C" };
	private static final String[] POLICE_SPECIAL_CHARS = { "警", "学", "领", "挂", "港", "澳", "试", "超" };

	private static final String[] NEW_PLATE_LETTERS = { "V", "K", "H", "B", "S", "L", "J", "N", "G", "C" };

	Activity activity;
	RelativeLayout rootLayout;
	LinearLayout row1;
	LinearLayout row2;
	LinearLayout row3;
	LinearLayout row4;
	LinearLayout row5;
	Button charButton;

	int screenWidth = 0;
	int screenHeight = 0;
	int keyWidth = 0;
	int wideKeyWidth = 0;
	int rowKeyWidth = 0;
	int keyHeight = 0;
	// 按键间外边距
	int keyMargin = 0;
	int backspaceWidth = 0;
	int wideRowWidth = 0;

	// 键盘高度
	int keyboardHeight = 0;

	/**
	 * Buttons created by the current layout; updateKeys clears it first so that disableUnavailable
	 * only touches the keys now on screen.
	 */
	List<Button> buttons = new ArrayList<>();
	/**
	 * Texts of the keys to disable for the current position, not the keys shown.
	 */
	List<String> keys = new ArrayList<>();

	private View keyboardView;
	ProvincePopup provincePopup;
	KeyListener keyListener;
	BackListener backListener;
	/**
	 * When true, the province layout resets the row margins to zero; when false, it keeps whatever
	 * margins the previous layout set.
	 */
	private boolean landscape = true;// 在横着时填充
	String highlightKey = "";

	/**
	 * Only 0 and 1 are tested: 1 disables the special prefixes at position 0 and leaves the wide
	 * key disabled at position 6.
	 */
	private int plateType=0;

	public KeyboardLayout(Activity activity, String highlightKey) {
		super(activity);
		this.activity = activity;
		this.highlightKey = highlightKey;
		keyboardView = LayoutInflater.from(activity).inflate(R.layout.keyboard, null);
		addView(keyboardView);
		rootLayout = (RelativeLayout) keyboardView.findViewById(R.id.rl_root);
		row1 = (LinearLayout) keyboardView.findViewById(R.id.ll_line1);
		row2 = (LinearLayout) keyboardView.findViewById(R.id.ll_line2);
		row3 = (LinearLayout) keyboardView.findViewById(R.id.ll_line3);
		row4 = (LinearLayout) keyboardView.findViewById(R.id.ll_line4);
		row5 = (LinearLayout) keyboardView.findViewById(R.id.ll_line5);
		initFromDisplay();
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	public void setKeyListener(KeyListener l) {
		keyListener = l;
	}

	public void setBackListener(BackListener l) {
		backListener = l;
	}

	public void setPlateType(int type){
		this.plateType=type;
	}

	public int getKeyboadHeight() {
		return keyboardHeight;
	}

	/**
	 * True when the text starts with "WJ", with "使" or with any letter in NEW_PLATE_LETTERS; e.g.
	 * "K123" is true and "A123" is false.
	 */
	public boolean isNewPlateLimit(String fullKey) {
		boolean isWJ = fullKey.startsWith("WJ");
		boolean prefix = matchesPrefix(fullKey, NEW_PLATE_LETTERS);
		boolean police = fullKey.startsWith("使");
		return isWJ || prefix || police;
	}

	/**
	 * @param query 用户输入信息
	 * @param index 车牌的位数，0为省份
	 */
	public void updateKeys(String query, int index) {
		// The prefix tests run in the order "使", then WJ, then NEW_PLATE_LETTERS, so the first
		// match decides the branch below.
		boolean containsWj = query.startsWith("WJ");
		boolean containsX = matchesPrefix(query, NEW_PLATE_LETTERS);
		boolean containsK = query.startsWith("使");

		buttons.clear();
		keys.clear();

		switch (index) {
		case 0:
			// With plateType 1, every NEW_PLATE_LETTERS key, WJ and "使" on the province layout are
			// disabled.
			layoutProvinceKeys();
			if(plateType==1){
				addKeys(NEW_PLATE_LETTERS);
				addKey("WJ");
				addKey("使");
			}
			break;
		case 1:
			// 第二位
			if (containsK) {
				// 数字和字
				layoutDigitKeys();
				addKey("字");
			} else if (containsWj) {
				addKeys(PLATE_LETTERS);
				addKeys(new String[] { "WJ", "V", "K" });
				// For a WJ plate, the province layout is shown with row 4 swapped for the variant
				// with a blank key, and the second-position letters are disabled.
				layoutProvinceKeys();
				layoutAltRow();
			} else if (containsX) {
				addKeys(new String[] { "Q", "W", "E", "U", "I", "F", "G", "H", "Z", "X" });
				addKeys(DIGITS);
				addKey("字");
				layoutPlateKeys();
			} else {
				addKeys(DIGITS);
				addKey("字");
				layoutPlateKeys();
			}

			break;
		case 2:
			// 第三位
		case 3:
		case 4:
		case 5:
			if (containsK) {
				layoutDigitKeys();
				addKey("字");
			} else if (containsWj || containsX) {
				addKeys(LETTERS_LINE1);
				addKeys(LETTERS_LINE2);
				addKeys(LETTERS_LINE3);
				addKey("字");
				layoutPlateKeys();
			} else {
				addKeys(new String[] { "I", "O", "字" });
				layoutPlateKeys();
			}
			break;
		case 6:
			if (containsK) {
				layoutDigitKeys();
				addKey("字");
			} else if (containsWj) {
				addKeys(new String[] { "A", "C", "E", "F", "G", "I", "K", "L", "M", "N", "O", "P", "Q", "R", "U", "V",
						"W", "Y", "Z"});
				addKey("字");
				layoutPlateKeys();
			} else if (containsX) {
				addKeys(LETTERS_LINE1);
				addKeys(LETTERS_LINE2);
				addKeys(LETTERS_LINE3);
				addKey("字");
				layoutPlateKeys();
			} else {
				if (plateType == 0) {
					addKeys(new String[] { "I", "O" });
				} else if (plateType == 1) {
					addKeys(new String[] { "I", "O", "字"});
				}
				layoutPlateKeys();
			}
			break;
		case 7:
			addKeys(new String[] { "I", "O" });
			layoutPlateKeys();
			break;
		}

		// For an index outside 0 to 7, no layout is built, and with both lists empty nothing is
		// disabled; the old rows stay as they were.
		disableUnavailable(buttons);
	}

	private boolean matchesPrefix(String input, String[] chars) {
		boolean result = false;
		for (String letter : chars) {
			if (input.startsWith(letter)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Appends in order and keeps duplicates, which only cost extra comparisons in
	 * disableUnavailable.
	 */
	private List<String> addKeys(String[] array) {
		for (String x : array) {
			keys.add(x);
		}
		return keys;
	}

	private List<String> addKey(String x) {
		keys.add(x);
		return keys;
	}

	/**
	 * Matches on button text, so the image backspace key, which is never added to buttons, always
	 * stays enabled, and so does the blank key, since no rule lists an empty string.
	 */
	private void disableUnavailable(List<Button> buttons) {
		for (Button button : buttons) {
			for (String key : keys) {
				if (key.equals(button.getText().toString())) {
					button.setEnabled(false);
					break;
				}
			}
		}
	}

	public void initSize(int widthInPixels, int heightInPixels) {
		screenWidth = widthInPixels;
		screenHeight = heightInPixels;
		// Example for 1080 x 1920 at density 3: keyWidth (108 * 0.9 - 1) = 96, keyMargin 5,
		// keyHeight 144. The border is 81 px, so canUseKeyHeight = 1839 / 5 - 1 = 366 and
		// keyHeight stays 144.
		keyWidth = (int) ((screenWidth / 10f) * 0.9f - 1);
		keyMargin = (int) ((keyWidth * 1f / 18) + 0.5f);
		keyHeight = (int) (keyWidth * 1.5f);
		// 车牌键盘frame边框的高度
		int frameBorderHeight = dip2px(4f) * 4 + dip2px(11f);
		int canUseKeyHeight = (int) ((screenHeight- frameBorderHeight) / 5f - 1);
		// Caps the key height so that five rows plus the frame border fit within the given height.
		if (keyHeight > canUseKeyHeight) {
			keyHeight = canUseKeyHeight;
		}
		wideKeyWidth = (int) (keyWidth * 1.5f + keyMargin);
		// Nine keys per row for the province layout: 1080 / 9 * 0.9 = 108.
		rowKeyWidth = (int) ((screenWidth / 9f) * 0.9f);
		backspaceWidth = (int) (keyWidth * 1.5f + keyMargin);
		wideRowWidth = (int) (rowKeyWidth * 2f + keyMargin * 2f);
		// This is only an initial value; every layout method overwrites it with keyHeight times
		// its row count.
		keyboardHeight = canUseKeyHeight;
	}

	private void initFromDisplay() {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		initSize(w, h);
	}

	private void clearRows() {
		row1.removeAllViews();
		row2.removeAllViews();
		row3.removeAllViews();
		row4.removeAllViews();
		row5.removeAllViews();
	}

	private void layoutPlateKeys() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The plate layout fills four rows; row 5 is emptied by clearRows but its visibility is
		// left unchanged.
		params.setMargins(0, dip2px(4f), 0, 0);
		row2.setLayoutParams(params);
		row3.setLayoutParams(params);
		row4.setLayoutParams(params);

		clearRows();

		for (String s : DIGITS) {
			row1.addView(createKey(s, true, keyWidth));
		}

		for (String s : LETTERS_LINE1) {
			row2.addView(createKey(s, true, keyWidth));
		}

		for (String s : LETTERS_LINE2) {
			row3.addView(createKey(s, true, keyWidth));
		}

		// The wide key gets a click listener that replaces the one createKey may have set, so it
		// opens the popup instead of reporting a key.
		charButton = createKey("字", true, wideKeyWidth);
		charButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showProvincePopup();
			}
		});
		row4.addView(charButton);
		for (String s : LETTERS_LINE3) {
			row4.addView(createKey(s, true, keyWidth));
		}
		row4.addView(createBackspaceButton(true, backspaceWidth));
		keyboardHeight = keyHeight * 4;// 车牌键盘高度
	}

	private void layoutDigitKeys() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(keyMargin, dip2px(4f), keyMargin, 0);
		row2.setLayoutParams(params);
		row3.setLayoutParams(params);
		row4.setLayoutParams(params);
		clearRows();
		// Three keys per row with eight margins taken out: a 1080 px width and margin 5 give 346
		// px per key.
		int w=(PelraraApplication.getScreenWidth(getContext()) - keyMargin * 8) / 3;
		for (String s : DIGITS_LINE1) {
			row1.addView(createKey(s, true, w));
		}

		for (String s : DIGITS_LINE2) {
			row2.addView(createKey(s, true, w));
		}

		for (String s : DIGITS_LINE3) {
			row3.addView(createKey(s, true, w));
		}

		charButton = createKey("字", true,w);
		charButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showProvincePopup();
			}
		});
		row4.addView(charButton);
		row4.addView(createKey("0", true,w));
		row4.addView(createBackspaceButton(true,w));

		keyboardHeight = keyHeight * 4;
	}

	private void showProvincePopup() {
		int[] location = new int[2];
		charButton.getLocationOnScreen(location);
		int x = location[0] + keyMargin * 2;
		// Distance from the key's top edge to the bottom of the screen, plus 3 dp.
		int y = (screenHeight - location[1] + dip2px(3f));
		provincePopup = new ProvincePopup(activity, x, y);
		for (final String s : POLICE_SPECIAL_CHARS) {
			// These buttons go into buttons after disableUnavailable has already run, so popup
			// keys are never disabled. Their own listener replaces the one from createKey and
			// dismisses the popup first.
			Button button = createKey(s, true, rowKeyWidth);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					provincePopup.dismiss();
					if (keyListener != null) {
						keyListener.onKey(v, s);
					}
				}
			});
			provincePopup.addButton(button);
		}
	}

	// 填充普通省份的键盘
	private void layoutProvinceKeys() {
		if (landscape) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 0);
			row2.setLayoutParams(params);
			row3.setLayoutParams(params);
			row4.setLayoutParams(params);
			row5.setLayoutParams(params);
		}
		clearRows();
		for (String s : PROVINCES_LINE1) {
			row1.addView(createKey(s, true, rowKeyWidth));
		}
		for (String s : PROVINCES_LINE2) {
			row2.addView(createKey(s, true, rowKeyWidth));
		}
		for (String s : PROVINCES_LINE3) {
			row3.addView(createKey(s, true, rowKeyWidth));
		}
		for (String s : PROVINCES_LINE4) {
			row4.addView(createKey(s, true, rowKeyWidth));
		}
		// Row 5 is made visible here because only this layout fills it.
		row5.setVisibility(VISIBLE);
		for (String s : PLATE_LETTERS) {
			row5.addView(createKey(s, true, rowKeyWidth));
		}
		row5.addView(createBackspaceButton(true, rowKeyWidth));
		keyboardHeight = keyHeight * 5;
	}

	private void layoutAltRow() {
		// Replaces the row filled by layoutProvinceKeys; its old buttons remain in buttons but are
		// no longer on screen.
		row4.removeAllViews();
		for (String s : PROVINCES_LINE4_ALT) {
			row4.addView(createKey(s, true, rowKeyWidth));
		}
	}

	private Button createKey(final String text, boolean enabled, int width) {
		Button k = new Button(activity);
		// RadioGroup.LayoutParams is a LinearLayout.LayoutParams subclass, so the rows accept it;
		// the fixed width and height come from initSize.
		RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(width, keyHeight);
		p.setMargins(keyMargin, keyMargin, keyMargin, keyMargin);
		k.setLayoutParams(p);
		k.setText(text);
		k.setEnabled(enabled);
		k.setBackgroundResource(R.drawable.selector_keyboard);
		// The key whose text equals highlightKey gets the light background instead of the normal
		// one.
		if (text.equals(highlightKey)) {
			k.setBackgroundResource(R.drawable.selector_keyboard_light);
		}
		k.setPadding(0, 0, 0, 0);
		k.setTextColor(activity.getResources().getColorStateList(R.color.selector_keyboard_text));
		k.setTextSize(22);
		// The listener is bound when the key is created, so a KeyListener set afterwards does not
		// reach existing keys.
		if (keyListener != null) {
			k.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					keyListener.onKey(v, text);
				}
			});
		}
		buttons.add(k);
		return k;
	}

	// 删除
	private View createBackspaceButton(boolean enabled,int width) {
		ImageButton k = new ImageButton(activity);
		RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(width, keyHeight);
		p.setMargins(keyMargin, keyMargin, keyMargin, keyMargin);
		k.setLayoutParams(p);
		k.setEnabled(enabled);
		k.setBackgroundResource(R.drawable.selector_keyboard);
		k.setImageResource(R.drawable.selector_keyboard_backspace);
		k.setPadding(0, 0, 0, 0);
		if (backListener != null) {
			k.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					backListener.onBack(v);
				}
			});
		}
		return k;
	}

	// 根据手机的分辨率dp转成 成px(像数素)
	public int dip2px(float dpValue) {
		// For density 3, 4 dp gives 4 * 3 + 0.5 = 12.5, which truncates to 12 px.
		float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public interface KeyListener {
		void onKey(View v, String input);
	}

	public interface BackListener {
		void onBack(View v);
	}

}
