/*
 * Connects CardServiceRuleActivity's rule-description view and OK button to the views with
 * matching ids in the inflated layout, and clears both fields on unbind. findRequiredView fails on
 * a missing id, so the layout must contain both views.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.JustifyTextView;
import cn.com.pelrara.zhengzhoupark.R;

public class CardServiceRuleActivity$$ViewBinder<T extends cn.com.pelrara.zhengzhoupark.card.CardServiceRuleActivity>
        implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.jtv_rule_desc, "field 'jtvRuleDesc'");
        target.jtvRuleDesc = finder.castView(view, R.id.jtv_rule_desc, "field 'jtvRuleDesc'");
        view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOK'");
        target.btnOK = finder.castView(view, R.id.btn_ok, "field 'btnOK'");
    }

    @Override
    public void unbind(T target)
    {
        target.jtvRuleDesc = null;
        target.btnOK = null;
    }
}
