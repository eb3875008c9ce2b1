/*
 * Binds the views of the visitor history screen to VisitorHistoryListActivity and releases them
 * again, in the ButterKnife style. bind looks up each view by resource id in the given source,
 * casts it to the field's declared type and writes it straight into a field of the target. That
 * direct write is why those fields in the activity must not be private. unbind resets the same
 * thirteen fields to null. ButterKnife.bind(this) in the activity's onCreate drives bind, so every
 * view field is set before initViews runs.
 */
package cn.com.pelrara.zhengzhoupark.visitor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.R;

/**
 * ButterKnife 生成的类，用于绑定控件
 */
public class VisitorHistoryListActivity$$ViewBinder<T extends VisitorHistoryListActivity>
		implements ButterKnife.ViewBinder<T> {
	/**
	 * findRequiredView fails with an error naming the quoted field text when the id is missing
	 * from the layout, so a renamed or removed view in visitor_history_list surfaces here at
	 * startup. castView then converts the found View to the field's type, such as TextView or
	 * XListView. Adding a bound field means adding a line here and a matching line in unbind.
	 */
	@Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.tvNotCome = finder.castView((View) finder.findRequiredView(source, R.id.tv_not_come, "field 'tvNotCome'"), R.id.tv_not_come, "field 'tvNotCome'");
        target.llNotCome = finder.castView((View) finder.findRequiredView(source, R.id.ll_not_come, "field 'llNotCome'"), R.id.ll_not_come, "field 'llNotCome'");
        target.tvHasCome = finder.castView((View) finder.findRequiredView(source, R.id.tv_has_come, "field 'tvHasCome'"), R.id.tv_has_come, "field 'tvHasCome'");
        target.llHasCome = finder.castView((View) finder.findRequiredView(source, R.id.ll_has_come, "field 'llHasCome'"), R.id.ll_has_come, "field 'llHasCome'");
        target.llVisitState = finder.castView((View) finder.findRequiredView(source, R.id.ll_visit_state, "field 'llVisitState'"), R.id.ll_visit_state, "field 'llVisitState'");
        target.llNoVisitor = finder.castView((View) finder.findRequiredView(source, R.id.ll_no_visitor, "field 'llNoVisitor'"), R.id.ll_no_visitor, "field 'llNoVisitor'");
        target.llNoNet = finder.castView((View) finder.findRequiredView(source, R.id.ll_no_net, "field 'llNoNet'"), R.id.ll_no_net, "field 'llNoNet'");
        target.xListView = finder.castView((View) finder.findRequiredView(source, R.id.xListView, "field 'xListView'"), R.id.xListView, "field 'xListView'");
        target.llXlist = finder.castView((View) finder.findRequiredView(source, R.id.ll_xlist, "field 'llXlist'"), R.id.ll_xlist, "field 'llXlist'");
        target.tvNoVisitor = finder.castView((View) finder.findRequiredView(source, R.id.tv_no_visitor, "field 'tvNoVisitor'"), R.id.tv_no_visitor, "field 'tvNoVisitor'");
        target.ll_page_loading = finder.castView((View) finder.findRequiredView(source, R.id.ll_page_loading, "field 'll_page_loading'"), R.id.ll_page_loading, "field 'll_page_loading'");
        target.iv_page_loading = finder.castView((View) finder.findRequiredView(source, R.id.iv_page_loading, "field 'iv_page_loading'"), R.id.iv_page_loading, "field 'iv_page_loading'");
        target.ll_content = finder.castView((View) finder.findRequiredView(source, R.id.ll_content, "field 'll_content'"), R.id.ll_content, "field 'll_content'");
    }

    /**
     * Nulls every field that bind assigned so the target no longer holds the view hierarchy after
     * unbinding. The list must stay in step with bind, or a view reference would be left behind.
     */
    @Override
    public void unbind(T target) {
        target.tvNotCome = null;
        target.llNotCome = null;
        target.tvHasCome = null;
        target.llHasCome = null;
        target.llVisitState = null;
        target.llNoVisitor = null;
        target.llNoNet = null;
        target.xListView = null;
        target.llXlist = null;
        target.tvNoVisitor = null;
        target.ll_page_loading = null;
        target.iv_page_loading = null;
        target.ll_content = null;
    }
}
