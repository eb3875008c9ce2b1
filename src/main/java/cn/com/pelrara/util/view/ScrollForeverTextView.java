/*
 * Single-line TextView whose marquee scrolls endlessly without needing focus.
 */
package cn.com.pelrara.util.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯文字，不需获得焦点也一直滚动
 */
public class ScrollForeverTextView extends TextView {

	public ScrollForeverTextView(Context context) {
		this(context, null);
	}

	public ScrollForeverTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without limit.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
