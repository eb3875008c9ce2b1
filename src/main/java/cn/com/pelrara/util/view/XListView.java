/*
 * Turns a ListView into a pull-to-refresh, pull-to-load list. onTouchEvent turns vertical finger
 * movement into a taller header while the first row shows, or into bottom padding on the footer
 * while the last row shows, damped by OFFSET_RATIO. On release the list either starts refreshing
 * or loading, or springs back. startRefresh and startLoadMore set the busy flags and call the
 * XListViewListener. The caller must then call stopRefresh or stopLoadMore, because no new pull of
 * that kind is accepted while its flag is set. The header height lives in headerContent's layout
 * params and is animated with a ValueAnimator.
 */
package cn.com.pelrara.util.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;

import cn.com.pelrara.util.DateUtils;
import cn.com.pelrara.zhengzhoupark.R;

/**
 * 下拉刷新、上拉(或点“查看更多”)加载更多的ListView。列表在顶部时下拉超过头部高度松手即刷新，
 * 在底部时上拉超过50dp松手即加载；结果回来后由调用方stopRefresh/stopLoadMore收起
 */
public class XListView extends ListView {

	/**
	 * Finger travel is divided by this before it changes the header or footer, so a 90 px drag
	 * moves the header 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * 50 dp in pixels, e.g. 100 px at density 2; the footer must be pulled further than this for a
	 * release to load.
	 */
	private final int loadMoreDelta;
	/**
	 * -1 means there is no gesture baseline; it is reset on up or cancel.
	 */
	private float lastY = -1;
	private XListViewListener listener;

	private final LinearLayout headerView;
	private final View headerContent;
	private final TextView headerHint;
	private final TextView headerTime;
	private final ProgressBar headerProgress;
	/**
	 * Full height of the header content as declared in its layout; pulling past it arms a refresh,
	 * and it is the height held while refreshing.
	 */
	private final int headerContentHeight;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing;

	private final LinearLayout footerView;
	private final View footerContent;
	private final TextView footerHint;
	private final ProgressBar footerProgress;
	private boolean enablePullLoad;
	private boolean pullLoading;
	/**
	 * Keeps setAdapter from adding the footer more than once.
	 */
	private boolean footerAdded;
	/**
	 * Pixels of bottom padding the footer currently has from an upward pull; zero when no pull is
	 * in progress.
	 */
	private float footerPull;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadMoreDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);

		headerView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		// The declared height is read before it is collapsed to 0, so the full height is still
		// known later.
		headerContentHeight = headerContent.getLayoutParams().height;
		headerContent.getLayoutParams().height = 0; // a list measures its header's own height 0 as its content's
		headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerContent = inflater.inflate(R.layout.xlistview_footer, footerView, false);
		footerView.addView(footerContent);
		footerHint = (TextView) footerContent.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footerContent.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerContent.setVisibility(GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added before the adapter is handed to ListView, and only on the first
		// call, so repeated calls do not stack footers.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(XListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// Only the header content is hidden here, and onTouchEvent also checks enablePullRefresh,
		// so disabling stops the header from both showing and growing.
		headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		// The footer stays GONE until loading is enabled; enabling it resets it to the idle hint.
		footerContent.setVisibility(enable ? VISIBLE : GONE);
		if (enable) {
			setFooterState(false);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void setRefreshTime(Date time) {
		setRefreshTime(DateUtils.formatDateTime(time));
	}

	/** 显示刷新状态并通知onRefresh */
	public void startRefresh() {
		// This is set before setHeaderState so the header shows the loading hint and the progress
		// bar.
		pullRefreshing = true;
		setHeaderState();
		// Opens the header to its full height from wherever it is, whether pulled past it or still
		// collapsed when called directly.
		animateHeaderTo(headerContentHeight);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	public void stopRefresh() {
		// A call while not refreshing does nothing, so repeated stop calls are harmless.
		if (pullRefreshing) {
			pullRefreshing = false;
			headerProgress.setVisibility(INVISIBLE);
			headerHint.setText(R.string.xlistview_header_hint_normal); // as the next pull begins (its height is still the pulled one)
			animateHeaderTo(0);
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterState(false);
		}
	}

	private void startLoadMore() {
		// Pull-release and footer taps both end up here; the guard ignores them while loading is
		// disabled or a load is outstanding.
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		footerHint.setText(R.string.xlistview_header_hint_loading);
		footerProgress.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setFooterState(boolean ready) {
		footerProgress.setVisibility(GONE);
		footerHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Negative heights from an upward drag are clamped to 0, which is the collapsed state.
		headerContent.getLayoutParams().height = Math.max(0, height);
		headerContent.requestLayout();
	}

	private void setHeaderState() {
		headerProgress.setVisibility(pullRefreshing ? VISIBLE : INVISIBLE);
		// The hint shows loading while refreshing, otherwise ready once pulled past the full
		// height, otherwise normal.
		headerHint.setText(pullRefreshing ? R.string.xlistview_header_hint_loading
				: getHeaderHeight() > headerContentHeight ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	private void animateHeaderTo(int height) {
		// Runs for 200 ms from the current height, writing each frame through setHeaderHeight.
		ValueAnimator animator = ValueAnimator.ofInt(getHeaderHeight(), height).setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE: {
				// A move with no recorded down takes its baseline here, so its delta is 0.
				if (lastY == -1) {
					lastY = ev.getRawY();
				}
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// The header pull applies only at the top of the list and not while refreshing;
				// once the header is open, upward moves shrink it instead of scrolling the list.
				if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
					// For example, with the header at 0 and the finger moving down 36 px, the
					// height becomes 20 px.
					setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RATIO));
					setHeaderState();
					// Returning without calling super keeps the list from scrolling while the
					// header is resized, and setSelection(0) keeps the header in view.
					setSelection(0);
					return true;
				}
				// The footer pull applies while the last item is visible and no load is running;
				// unlike the header branch it falls through to super, so the list still receives
				// the move.
				if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1 && (footerPull > 0 || deltaY < 0)) {
					// An upward move has a negative deltaY and increases footerPull, e.g. -36 px
					// adds 20; the value never goes below 0.
					footerPull = Math.max(0, footerPull - deltaY / OFFSET_RATIO);
					footerView.setPadding(0, 0, 0, (int) footerPull);
					setFooterState(footerPull > loadMoreDelta);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				// A header left open while not refreshing either starts a refresh, if it was
				// pulled past full height, or springs closed.
				if (getHeaderHeight() > 0 && !pullRefreshing) {
					if (enablePullRefresh && getHeaderHeight() > headerContentHeight) {
						startRefresh();
					} else {
						animateHeaderTo(0);
					}
				}
				if (footerPull > 0) {
					// The decision is taken before footerPull is reset, and the padding drops to 0
					// at once instead of animating.
					boolean load = footerPull > loadMoreDelta;
					footerPull = 0;
					footerView.setPadding(0, 0, 0, 0);
					if (load) {
						startLoadMore();
					} else {
						setFooterState(false);
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
