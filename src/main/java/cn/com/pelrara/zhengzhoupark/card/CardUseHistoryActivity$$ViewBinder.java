/*
 * Connects CardUseHistoryActivity's empty-state panel, no-network panel and history list to the
 * views with matching ids, casting each view to its field type. All three fields are set to null
 * on unbind. Each view is required, so binding fails unless the layout contains all three ids.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.R;

public class CardUseHistoryActivity$$ViewBinder<T extends cn.com.pelrara.zhengzhoupark.card.CardUseHistoryActivity>
        implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.ll_no_card, "field 'llNoCard'");
        target.llNoCard = finder.castView(view, R.id.ll_no_card, "field 'llNoCard'");
        view = finder.findRequiredView(source, R.id.ll_no_net, "field 'llNoNet'");
        target.llNoNet = finder.castView(view, R.id.ll_no_net, "field 'llNoNet'");
        view = finder.findRequiredView(source, R.id.xlv_card_use_history, "field 'xlvCardUseHistory'");
        target.xlvCardUseHistory = finder.castView(view, R.id.xlv_card_use_history, "field 'xlvCardUseHistory'");
    }

    @Override
    public void unbind(T target)
    {
        target.llNoCard = null;
        target.llNoNet = null;
        target.xlvCardUseHistory = null;
    }
}
