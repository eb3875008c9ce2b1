/*
 * Butter Knife binder for GuideActivity: bind finds the required vp_guide view in the source and
 * casts it into the target's ViewPager field, and unbind sets that field back to null.
 */
package cn.com.pelrara.zhengzhoupark.welcome;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_guide, "field 'vp_guide'");
    target.vp_guide = (ViewPager) finder.castView(view, R.id.vp_guide, "field 'vp_guide'");
  }

  @Override public void unbind(T target) {
    target.vp_guide = null;
  }
}
