/*
 * ScrollView that, when its content is at the top or bottom edge, moves its first child with
 * setTranslationY instead of scrolling, at half the finger's travel. offset holds that translation
 * across move events; while it is non-zero every move is consumed here and the ScrollView never
 * sees it. On release the child animates back, the tiny listener hears scrollLoosen, and on
 * ACTION_UP a pull of at least the 60 dp threshold fires headerScroll or footerScroll.
 */
package cn.com.pelrara.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可越过顶部下拉、越过底部上拉的ScrollView。拉动时内容跟随手指(阻尼1/2)，
 * 松手后弹回；拉过60dp时松手触发headerScroll(下拉)或footerScroll(上拉)
 */
public class OverScrollView extends ScrollView {

	private static final float DAMPING = 2f;
	private OverScrollListener overScrollListener;
	private OverScrollTinyListener overScrollTinyListener;
	private final int threshold;
	/**
	 * NaN means no pointer is tracked (set after up or cancel); a move arriving without a down
	 * only records its position.
	 */
	private float lastY = Float.NaN;
	/** 内容的位移：正为下拉，负为上拉 */
	private float offset;

	public OverScrollView(Context context) {
		this(context, null);
	}

	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, e.g. 180 px at density 3.
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setOverScrollListener(OverScrollListener listener) {
		overScrollListener = listener;
	}

	public void setOverScrollTinyListener(OverScrollTinyListener listener) {
		overScrollTinyListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only the first child is moved, since a ScrollView holds a single child.
		View child = getChildAt(0);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE: {
				if (Float.isNaN(lastY)) {
					lastY = ev.getY();
					break;
				}
				// dy is the change since the previous event, so the offset builds up move by move.
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				boolean atTop = getScrollY() <= 0;
				// A child shorter than the view counts as being at both edges at once.
				boolean atBottom = child == null || getScrollY() >= child.getHeight() - getHeight();
				// A pull already under way continues in either direction; a new one starts only by
				// dragging down at the top or up at the bottom.
				if (child != null && (offset != 0 || (dy > 0 && atTop) || (dy < 0 && atBottom))) {
					// DAMPING halves the finger travel: a 120 px drag moves the content 60 px.
					float next = offset + dy / DAMPING;
					// A negative product means this move crossed the rest position, so the offset
					// stops at 0 instead of flipping to the other side.
					if (offset * next < 0) {
						next = 0;
					}
					offset = next;
					child.setTranslationY(offset);
					if (overScrollTinyListener != null) {
						// The sign is flipped for the listener: a 30 px pull down reports y = -30.
						overScrollTinyListener.scrollDistance(0, (int) -offset);
					}
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = Float.NaN;
				// With no offset the release goes to the ScrollView, so flings and clicks behave
				// normally.
				if (child != null && offset != 0) {
					float released = offset;
					offset = 0;
					child.animate().translationY(0).setDuration(200).start();
					if (overScrollTinyListener != null) {
						overScrollTinyListener.scrollLoosen();
					}
					// Cancel still springs back but never fires the threshold callbacks.
					if (overScrollListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP) {
						// released is the damped offset, so reaching 60 dp takes about 120 dp of
						// finger travel.
						if (released >= threshold) {
							overScrollListener.headerScroll();
						} else if (released <= -threshold) {
							overScrollListener.footerScroll();
						}
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/** 拉过阈值后松手 */
	public interface OverScrollListener {
		void headerScroll();

		void footerScroll();
	}

	/** 拉动过程：y为内容位移取负(下拉为负)，松手时scrollLoosen */
	public interface OverScrollTinyListener {
		void scrollDistance(int x, int y);

		void scrollLoosen();
	}
}
