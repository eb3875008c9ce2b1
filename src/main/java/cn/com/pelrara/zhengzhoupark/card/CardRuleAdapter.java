/*
 * Renders a list of member-card rules as rows, each showing one styled sentence built from a
 * string resource. getView reuses recycled rows through a ViewHolder stored under one tag key, and
 * attaches the bound rule to the row under a second key. The deduction type picks between the
 * points text and the ticket text, and rule type 3 switches the unit word. Two blue spans then
 * color the variable parts of the sentence. A null or empty list gives a count of 0, so no row is
 * requested.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppMemberCardRule;

import java.util.List;

public class CardRuleAdapter extends BaseAdapter
{
    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated,
     * not on every reuse.
     */
    static class ViewHolder
    {
        LinearLayout ruleLayout;
        TextView ruleName;

    }

    private Context context;
    private List<AppMemberCardRule> rules;
    private LayoutInflater inflater;

    public CardRuleAdapter(Context context, List<AppMemberCardRule> rules)
    {
        this.context = context;
        this.rules = rules;
    }

    /**
     * Null and empty are treated alike, so the constructor can take a null list.
     */
    private boolean isDataEmpty()
    {
        return rules == null || rules.isEmpty();
    }

    public int getCount()
    {
        return isDataEmpty() ? 0 : rules.size();
    }

    public Object getItem(int position)
    {
        return isDataEmpty() ? null : rules.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (isDataEmpty())
        {
            return null;
        }
        AppMemberCardRule ruleInfo = rules.get(position);
        ViewHolder holder;
        // The inflater is created on first use from the constructor's context and kept for all
        // later rows.
        if (inflater == null)
            inflater = LayoutInflater.from(context);
        if (convertView != null)
        {
            holder = (ViewHolder) convertView.getTag(R.string.firstparm);
        }
        else
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.card_choose_rule_item, parent, false);
            holder.ruleLayout = (LinearLayout) convertView.findViewById(R.id.ll_rule);
            holder.ruleName = (TextView) convertView.findViewById(R.id.tv_rule_name);
            convertView.setTag(R.string.firstparm, holder);
        }

        if (ruleInfo.getDeductionType() == 1)
        {
            // Both resources are formatted with the points first and the value second.
            String useStr = context.getString(R.string.used_score, ruleInfo.getPoints(), ruleInfo.getValue());
            if (ruleInfo.getRuleType() == 3)
            {
                // For rule type 3, every 元 in the formatted text becomes 分钟. This happens before
                // the span offsets are computed, so the offsets match the final text.
                useStr = useStr.replace("元", "分钟");
            }
            SpannableStringBuilder style = new SpannableStringBuilder(useStr);
            // The first span starts three characters after 使用 begins and ends one character before
            // 积分. The second span runs from three characters after 积分 begins to the end. For
            // example, with 使用 at index 0 and 积分 at index 6, the spans cover 3–5 and 9 to the end.
            // Both offsets depend on the resource wording keeping these markers.
            style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), useStr.indexOf("使用") + 3,
                    useStr.indexOf("积分") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), useStr.indexOf("积分") + 3,
                    useStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.ruleName.setText(style);
        }
        else if (ruleInfo.getDeductionType() == 2)
        {
            String useStr = context.getString(R.string.used_ticket, ruleInfo.getPoints(), ruleInfo.getValue());
            if (ruleInfo.getRuleType() == 3)
            {
                useStr = useStr.replace("元", "分钟");
            }
            SpannableStringBuilder styleTicket = new SpannableStringBuilder(useStr);
            styleTicket.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), useStr.indexOf("使用") + 3,
                    useStr.indexOf("礼券") - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styleTicket.setSpan(new ForegroundColorSpan(Color.rgb(26, 152, 227)), useStr.indexOf("礼券") + 3,
                    useStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.ruleName.setText(styleTicket);
        }

        // Stores the rule on the row view, so code that holds only the view can read which rule
        // the row shows.
        convertView.setTag(R.string.secondparm, ruleInfo);
        return convertView;

    }
}
