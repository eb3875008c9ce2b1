/*
 * Single-line TextView that shrinks its text in 1 px steps until it fits the width inside the
 * padding, never below half the size recorded at construction; it refits whenever its size or text
 * changes.
 */
package cn.com.pelrara.util.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 首页车牌文字：单行显示，放不下时缩小字号(最小为原字号的一半)
 */
public class HomePlateTextView extends TextView {

	private float maxTextSize;

	public HomePlateTextView(Context context) {
		this(context, null);
	}

	public HomePlateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		// The size from XML or the theme is captured once as the upper bound; later outside
		// setTextSize calls do not change it.
		maxTextSize = getTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitText();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fitText();
	}

	private void fitText() {
		int available = getWidth() - getPaddingLeft() - getPaddingRight();
		// Width is 0 before layout, and maxTextSize is still 0 if this runs from the superclass
		// constructor, so fitting waits for onSizeChanged.
		if (available <= 0 || maxTextSize <= 0) {
			return;
		}
		// A copy of the paint is measured so trial sizes do not touch the displayed text until one
		// is chosen.
		Paint paint = new Paint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		String text = getText().toString();
		// With a 40 px maximum and text measuring 300 px in 250 px of room, the size steps down
		// 39, 38, … until it fits or reaches 20.
		while (size > maxTextSize / 2 && paint.measureText(text) > available) {
			size -= 1;
			paint.setTextSize(size);
		}
		// setTextSize is skipped when the size is unchanged, since it triggers a new layout.
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
