/*
 * Looks up every view the visitor detail screen needs in the given source by resource ID and
 * stores it in the matching package-visible field of the activity, then clears those same fields
 * on unbind. ButterKnife.bind(this) in the activity's onCreate is what locates this class by its
 * name and calls bind, so bind runs only after the layout has been set. bind and unbind cover the
 * same twenty-four fields, so adding or removing a bound view means editing both methods and the
 * activity's annotated fields together.
 */
package cn.com.pelrara.zhengzhoupark.visitor;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.R;

/**
 * T is bounded by the activity type so the direct field writes below compile, and a subclass of
 * the activity can reuse this binder.
 */
public class VisitorHistoryDetailActivity$$ViewBinder<T extends VisitorHistoryDetailActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Each pair of lines first calls findRequiredView, which fails with the quoted field
     * description if the ID is missing from source. It then calls castView, which converts the
     * view to the field's declared type, so a layout that uses a different widget class for that
     * ID fails here at bind time instead of at first use.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_visitor, "field 'ivVisitor'");
        target.ivVisitor = finder.castView(view, R.id.iv_visitor, "field 'ivVisitor'");
        view = finder.findRequiredView(source, R.id.tv_state, "field 'tvState'");
        target.tvState = finder.castView(view, R.id.tv_state, "field 'tvState'");
        view = finder.findRequiredView(source, R.id.tv_visitor, "field 'tvVisitor'");
        target.tvVisitor = finder.castView(view, R.id.tv_visitor, "field 'tvVisitor'");
        view = finder.findRequiredView(source, R.id.tv_parkname, "field 'tvParkname'");
        target.tvParkname = finder.castView(view, R.id.tv_parkname, "field 'tvParkname'");
        view = finder.findRequiredView(source, R.id.tv_create_time, "field 'tvCreateTime'");
        target.tvCreateTime = finder.castView(view, R.id.tv_create_time, "field 'tvCreateTime'");
        view = finder.findRequiredView(source, R.id.tv_visitor_name, "field 'tvVisitorName'");
        target.tvVisitorName = finder.castView(view, R.id.tv_visitor_name, "field 'tvVisitorName'");
        view = finder.findRequiredView(source, R.id.rl_visitor_name, "field 'rlVisitorName'");
        target.rlVisitorName = finder.castView(view, R.id.rl_visitor_name, "field 'rlVisitorName'");
        view = finder.findRequiredView(source, R.id.tv_tel, "field 'tvTel'");
        target.tvTel = finder.castView(view, R.id.tv_tel, "field 'tvTel'");
        view = finder.findRequiredView(source, R.id.rl_tel, "field 'rlTel'");
        target.rlTel = finder.castView(view, R.id.rl_tel, "field 'rlTel'");
        // v_lock is declared as a plain View, so no cast is needed and the found view is assigned
        // directly; vEndtime, vVisitTime and vStartTime are handled the same way.
        view = finder.findRequiredView(source, R.id.v_lock, "field 'v_lock'");
        target.v_lock = view;
        view = finder.findRequiredView(source, R.id.tv_lock, "field 'tv_lock'");
        target.tv_lock = finder.castView(view, R.id.tv_lock, "field 'tv_lock'");
        view = finder.findRequiredView(source, R.id.rl_lock, "field 'rl_lock'");
        target.rl_lock = finder.castView(view, R.id.rl_lock, "field 'rl_lock'");
        view = finder.findRequiredView(source, R.id.tv_visit_time, "field 'tvVisitTime'");
        target.tvVisitTime = finder.castView(view, R.id.tv_visit_time, "field 'tvVisitTime'");
        // The ID is rl_visit_time but the field is rlVisitorTime; the description string names the
        // field, so any error message points at the Java field rather than the layout ID.
        view = finder.findRequiredView(source, R.id.rl_visit_time, "field 'rlVisitorTime'");
        target.rlVisitorTime = finder.castView(view, R.id.rl_visit_time, "field 'rlVisitorTime'");
        view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime'");
        target.tvStartTime = finder.castView(view, R.id.tv_start_time, "field 'tvStartTime'");
        view = finder.findRequiredView(source, R.id.tv_endtime, "field 'tvEndtime'");
        target.tvEndtime = finder.castView(view, R.id.tv_endtime, "field 'tvEndtime'");
        view = finder.findRequiredView(source, R.id.rl_endtime, "field 'rlEndtime'");
        target.rlEndtime = finder.castView(view, R.id.rl_endtime, "field 'rlEndtime'");
        view = finder.findRequiredView(source, R.id.tv_visit_state, "field 'tvVisitState'");
        target.tvVisitState = finder.castView(view, R.id.tv_visit_state, "field 'tvVisitState'");
        view = finder.findRequiredView(source, R.id.v_endtime, "field 'vEndtime'");
        target.vEndtime = view;
        view = finder.findRequiredView(source, R.id.tv_visitor_name_label, "field 'tvVsitorNameLabel'");
        target.tvVsitorNameLabel = finder.castView(view, R.id.tv_visitor_name_label, "field 'tvVsitorNameLabel'");
        view = finder.findRequiredView(source, R.id.v_visit_time, "field 'vVisitTime'");
        target.vVisitTime = view;
        view = finder.findRequiredView(source, R.id.v_start_time, "field 'vStartTime'");
        target.vStartTime = view;
        view = finder.findRequiredView(source, R.id.rl_start_time, "field 'rlStartTime'");
        target.rlStartTime = finder.castView(view, R.id.rl_start_time, "field 'rlStartTime'");
        view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOK'");
        target.btnOK = finder.castView(view, R.id.btn_ok, "field 'btnOK'");
    }

    /**
     * Sets every field bound above back to null so the activity stops referencing the view
     * hierarchy; any access to these fields after this call sees null.
     */
    @Override public void unbind(T target) {
        target.ivVisitor = null;
        target.tvState = null;
        target.tvVisitor = null;
        target.tvParkname = null;
        target.tvCreateTime = null;
        target.tvVisitorName = null;
        target.rlVisitorName = null;
        target.tvTel = null;
        target.rlTel = null;
        target.v_lock = null;
        target.tv_lock = null;
        target.rl_lock = null;
        target.tvVisitTime = null;
        target.rlVisitorTime = null;
        target.tvStartTime = null;
        target.tvEndtime = null;
        target.rlEndtime = null;
        target.tvVisitState = null;
        target.vEndtime = null;
        target.tvVsitorNameLabel = null;
        target.vVisitTime = null;
        target.vStartTime = null;
        target.rlStartTime = null;
        target.btnOK = null;
    }
}
