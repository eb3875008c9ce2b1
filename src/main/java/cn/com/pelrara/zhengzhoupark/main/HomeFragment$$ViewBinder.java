/*
 * Binds HomeFragment's five layout views by resource id when the fragment's view is created, and
 * clears those fields again on unbind. The five lookups are independent of one another, so their
 * order carries no meaning.
 */
package cn.com.pelrara.zhengzhoupark.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.OverScrollView;
import cn.com.pelrara.zhengzhoupark.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is absent from source, so a layout missing any of these views
   * fails here at bind time rather than later as a null field; castView then casts to the field's
   * declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_top_root, "field 'll_top_root'");
    target.ll_top_root = finder.castView(view, R.id.ll_top_root, "field 'll_top_root'");
    view = finder.findRequiredView(source, R.id.ll_car_root, "field 'll_car_root'");
    target.ll_car_root = finder.castView(view, R.id.ll_car_root, "field 'll_car_root'");
    view = finder.findRequiredView(source, R.id.ll_near_root, "field 'll_near_root'");
    target.ll_near_root = finder.castView(view, R.id.ll_near_root, "field 'll_near_root'");
    view = finder.findRequiredView(source, R.id.osv_part, "field 'osv_part'");
    target.osv_part = finder.castView(view, R.id.osv_part, "field 'osv_part'");
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'tv_progress'");
    target.tv_progress = finder.castView(view, R.id.tv_progress, "field 'tv_progress'");
  }

  /**
   * Nulls every bound field so that the target holds no references to the torn-down view
   * hierarchy.
   */
  @Override public void unbind(T target) {
    target.ll_top_root = null;
    target.ll_car_root = null;
    target.ll_near_root = null;
    target.osv_part = null;
    target.tv_progress = null;
  }
}
