// Stand-in for ViewFlow (org.taptwo.android.widget): a small horizontal pager over the adapter's views, one page a screen,
// keeping the pages within the side buffer of the shown one; a horizontal swipe of a third of the width turns the page.
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ViewFlow extends AdapterView<Adapter> {
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter adapter;
	private int current;
	private int firstLoaded;
	private int sideBuffer = 2;
	private ViewSwitchListener switchListener;
	private float downX;
	private final int touchSlop;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			loadViews();
		}

		@Override
		public void onInvalidated() {
			loadViews();
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		setSelection(0);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		switchListener = listener;
	}

	public void setmSideBuffer(int buffer) {
		sideBuffer = buffer;
		loadViews();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(current - firstLoaded);
	}

	@Override
	public void setSelection(int position) {
		current = position;
		loadViews();
		if (switchListener != null && getSelectedView() != null) {
			switchListener.onSwitched(getSelectedView(), current);
		}
	}

	private void loadViews() {
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		current = Math.max(0, Math.min(current, count - 1));
		firstLoaded = Math.max(0, current - sideBuffer);
		for (int i = firstLoaded; i < count && i <= current + sideBuffer; i++) {
			// Each view is built anew with a null convertView, unlike the real ViewFlow, which
			// hands recycled views back to the adapter.
			addViewInLayout(adapter.getView(i, null, this), -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true);
		}
		scrollTo(0, 0);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int width = MeasureSpec.getSize(widthSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			int left = (firstLoaded + i - current) * width;
			getChildAt(i).layout(left, 0, left + width, b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}
		return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - downX;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollTo((int) -dx, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			// The page snaps back at once and turns only on distance, unlike the real ViewFlow,
			// which animates the scroll with a Scroller and also turns on a fast fling.
			int next = dx < -getWidth() / 3f ? current + 1 : dx > getWidth() / 3f ? current - 1 : current;
			if (event.getAction() == MotionEvent.ACTION_UP && next != current && next >= 0 && adapter != null && next < adapter.getCount()) {
				setSelection(next);
			}
			break;
		}
		return true;
	}
}
