/*
 * Connects the recommend screen's six share options and the tool container to the activity's
 * fields once its layout is inflated, and nulls them all on unbind.
 */
package cn.com.pelrara.zhengzhoupark.setting;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

public class RecommentActivity$$ViewBinder<T extends RecommentActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if the layout lacks one of these seven ids, binding fails at once
   * with an error that names the field instead of leaving it null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_weixin, "field 'll_weixin'");
    target.ll_weixin = finder.castView(view, R.id.ll_weixin, "field 'll_weixin'");
    view = finder.findRequiredView(source, R.id.ll_pengyouquan, "field 'll_pengyouquan'");
    target.ll_pengyouquan = finder.castView(view, R.id.ll_pengyouquan, "field 'll_pengyouquan'");
    view = finder.findRequiredView(source, R.id.ll_sina, "field 'll_sina'");
    target.ll_sina = finder.castView(view, R.id.ll_sina, "field 'll_sina'");
    view = finder.findRequiredView(source, R.id.ll_qq, "field 'll_qq'");
    target.ll_qq = finder.castView(view, R.id.ll_qq, "field 'll_qq'");
    view = finder.findRequiredView(source, R.id.ll_kongjian, "field 'll_kongjian'");
    target.ll_kongjian = finder.castView(view, R.id.ll_kongjian, "field 'll_kongjian'");
    view = finder.findRequiredView(source, R.id.ll_link, "field 'll_link'");
    target.ll_link = finder.castView(view, R.id.ll_link, "field 'll_link'");
    view = finder.findRequiredView(source, R.id.ll_recommand_tool, "field 'll_recommand_tool'");
    target.ll_recommand_tool = finder.castView(view, R.id.ll_recommand_tool, "field 'll_recommand_tool'");
  }

  /**
   * Clearing the fields lets the views be released after unbind; any later access to them would
   * hit null.
   */
  @Override public void unbind(T target) {
    target.ll_weixin = null;
    target.ll_pengyouquan = null;
    target.ll_sina = null;
    target.ll_qq = null;
    target.ll_kongjian = null;
    target.ll_link = null;
    target.ll_recommand_tool = null;
  }
}
