/*
 * Binds the help history screen's list, its two status panels and the empty-data tip to the
 * activity's fields after its layout is set, and clears them again on unbind, so ButterKnife.bind
 * must run after setContentView.
 */
package cn.com.pelrara.zhengzhoupark.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.R;

public class HelpHistoryActivity$$ViewBinder<T extends HelpHistoryActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required, so a layout lacking any of these ids fails here rather
   * than later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xlv_help, "field 'xlv_help'");
    target.xlv_help = finder.castView(view, R.id.xlv_help, "field 'xlv_help'");
    view = finder.findRequiredView(source, R.id.ll_no_help, "field 'll_no_help'");
    target.ll_no_help = finder.castView(view, R.id.ll_no_help, "field 'll_no_help'");
    view = finder.findRequiredView(source, R.id.ll_no_net, "field 'll_no_net'");
    target.ll_no_net = finder.castView(view, R.id.ll_no_net, "field 'll_no_net'");
    view = finder.findRequiredView(source, R.id.tv_no_data_tip, "field 'tv_no_data_tip'");
    target.tv_no_data_tip = finder.castView(view, R.id.tv_no_data_tip, "field 'tv_no_data_tip'");
  }

  @Override public void unbind(T target) {
    target.xlv_help = null;
    target.ll_no_help = null;
    target.ll_no_net = null;
    target.tv_no_data_tip = null;
  }
}
