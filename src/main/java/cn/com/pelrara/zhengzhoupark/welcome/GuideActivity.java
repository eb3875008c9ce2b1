/*
 * Shows a four-page swipeable introduction, where each page is a GiftView given a raw resource,
 * and then hands off to WelcomeActivity. onCreate either finishes at once when the activity was
 * brought to front, or builds a full-screen layout and calls initPages. initPages fills pageViews,
 * which both PageAdapter and PageChangeListener read by index. While swiping, the listener hides
 * the buttons, stops the old page's GiftView and calls setMovieStart on the new one, and it shows
 * the button only on index 3. Tapping that button calls finishGuide, which clears the first-open
 * flag and opens WelcomeActivity.
 */
package cn.com.pelrara.zhengzhoupark.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.AppConfig;
import cn.com.pelrara.util.view.GiftView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	/**
	 * Uses WelcomeActivity's simple name, so log lines and the analytics page name from this
	 * activity both read "WelcomeActivity".
	 */
	private static final String TAG = WelcomeActivity.class.getSimpleName();

	@Bind(R.id.vp_guide)
	ViewPager vp_guide;
	List<View> pageViews = new ArrayList<View>();
	/**
	 * Index of the page whose GiftView is stopped when a swipe settles elsewhere; it starts at 0
	 * because the pager opens on the first page.
	 */
	private int currentPage = 0;

	@Override
	public void onCreate(Bundle arg0) {
		Log.d(TAG, "[onCreate] start");
		super.onCreate(arg0);
		int flags = getIntent().getFlags();

		if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			//如果不是首次打开，则跳转到欢迎页面
			if (!AppConfig.isFirstOpen()) {
				// finish() below does not return, so execution continues past this block and the
				// layout and pages are still set up.
				Intent t = new Intent(GuideActivity.this,
						WelcomeActivity.class);
				startActivity(t);
				finish();
			}

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Window features must be requested before content is added, so this has to come
			// before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.guide_activity);
			// Binding must follow setContentView so that vp_guide can be found, and initPages uses
			// vp_guide, so it must come after this.
			ButterKnife.bind(this);

			initPages();
		}
	}

	private void initPages() {
		View view1 = LayoutInflater.from(this).inflate(R.layout.guide_view_item,
				null);
		GiftView iv1 = (GiftView) view1.findViewById(R.id.iv_guide_item);
		iv1.setMovieResource(R.raw.guide1);
		// Every page starts with its button hidden; only page four gets a click listener, and it
		// shows that button once swiping settles on index 3.
		view1.findViewById(R.id.iv_guide_button).setVisibility(
				View.GONE);

		View view2 = LayoutInflater.from(this).inflate(R.layout.guide_view_item,
				null);
		GiftView iv2 = (GiftView) view2.findViewById(R.id.iv_guide_item);
		iv2.setMovieResource(R.raw.guide2);
		view2.findViewById(R.id.iv_guide_button).setVisibility(
				View.GONE);

		View view3 = LayoutInflater.from(this).inflate(R.layout.guide_view_item,
				null);
		GiftView iv3 = (GiftView) view3.findViewById(R.id.iv_guide_item);
		iv3.setMovieResource(R.raw.guide3);
		view3.findViewById(R.id.iv_guide_button).setVisibility(
				View.GONE);

		View view4 = LayoutInflater.from(this).inflate(R.layout.guide_view_item,
				null);
		GiftView iv4 = (GiftView) view4.findViewById(R.id.iv_guide_item);
		iv4.setMovieResource(R.raw.guide4);
		view4.findViewById(R.id.iv_guide_button).setVisibility(
				View.GONE);
		view4.findViewById(R.id.iv_guide_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finishGuide();
					}

				});

		pageViews.add(view1);
		pageViews.add(view2);
		pageViews.add(view3);
		pageViews.add(view4);

		PageAdapter adapter = new PageAdapter(pageViews);
		// ViewPager treats a limit below 1 as 1, so one neighbour on each side is still kept.
		vp_guide.setOffscreenPageLimit(0);
		vp_guide.setAdapter(adapter);
		vp_guide.setOnPageChangeListener(new PageChangeListener());
	}

	private void finishGuide() {
		// 记录已经引导完毕
		AppConfig.setFirstOpen(false);
		
		Intent intent = new Intent(GuideActivity.this, WelcomeActivity.class);
		startActivity(intent);
		finish();		
	}

	class PageAdapter extends PagerAdapter {
		private List<View> pages;

		public PageAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			// A null list gives 0 pages.
			return pages == null ? 0 : pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page view is its own key, because instantiateItem returns the view itself.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view instance is reused on each visit; destroyItem removes it from the
			// container so it can be added again later.
			container.addView(pages.get(position));
			return pages.get(position);
		}

	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Dragging starts on any page, so the buttons on all pages are hidden; onPageScrolled
			// shows the last one again when the swipe settles there.
			if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
				//当拖动发生时，把所有的按钮都隐藏
				if (pageViews == null || pageViews.size() == 0)
					return;
				for (int i = 0; i < pageViews.size(); i++) {
					View view = pageViews.get(i);
					View btn = view.findViewById(R.id.iv_guide_button);
					btn.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// 当翻页完成时候，对相应的view停止动画
			if (arg2 == 0) {
				// A zero pixel offset means the pager has settled on page arg0. Example: swiping
				// from 1 to 2, the GiftView on page 1 gets setStop and currentPage becomes 2.
				if (currentPage != arg0) {
					View view = pageViews.get(currentPage);
					if (view != null) {
						GiftView iv = (GiftView) view
								.findViewById(R.id.iv_guide_item);
						if (iv != null) {
							iv.setStop();
						}
					}
					currentPage = arg0;
				}

				// 如果已经是最后一页了，则开始显示button.
				if (arg0 == 3) {
					// Index 3 is the fourth and last page, which matches the four views added in
					// initPages.
					View view = pageViews.get(arg0);
					View btn = view.findViewById(R.id.iv_guide_button);
					btn.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			// onPageSelected fires before the scroll settles, so the new page is handled here
			// before onPageScrolled calls setStop on the old one.
			View view = pageViews.get(arg0);
			if (view != null) {
				GiftView iv = (GiftView) view.findViewById(R.id.iv_guide_item);
				if (iv != null) {
					iv.setMovieStart(0L);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the analytics page timing and session under TAG; onResume restarts them.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
