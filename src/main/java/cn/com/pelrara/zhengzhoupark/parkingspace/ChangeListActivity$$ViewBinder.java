/*
 * ButterKnife binder for ChangeListActivity. bind looks up the list view, the two status panels
 * and the divider by resource id in the source and assigns them to the activity's package-private
 * fields, failing if a required view is missing. unbind clears those references.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.R;

public class ChangeListActivity$$ViewBinder<T extends ChangeListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.xlvBalance = (XListView) finder.castView((View) finder.findRequiredView(source, R.id.xlv_balance,
        "field 'xlvBalance'"), R.id.xlv_balance, "field 'xlvBalance'");
    target.llNoChange = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_no_change,
        "field 'llNoChange'"), R.id.ll_no_change, "field 'llNoChange'");
    target.llNoNet = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_no_net,
        "field 'llNoNet'"), R.id.ll_no_net, "field 'llNoNet'");
    // vLine is declared as a plain View, so no cast is needed.
    target.vLine = (View) finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
  }

  @Override public void unbind(T target) {
    target.xlvBalance = null;
    target.llNoChange = null;
    target.llNoNet = null;
    target.vLine = null;
  }
}
