/*
 * Supplies list rows for a user's member cards from the list given to the constructor, which is
 * stored by reference and read on every call. A null or empty list makes the adapter report empty,
 * zero items, null items and null views. getView inflates or reuses card_item rows through a
 * tagged ViewHolder, fills in the text, shows an expiry badge chosen by useFlag, and tags each row
 * with its card.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppUserMemberCard;

import java.util.List;

public class CardAdapter extends BaseAdapter
{
	private List<AppUserMemberCard> cards;
	private Context context;

	public CardAdapter(Context context, List<AppUserMemberCard> cards)
	{
		this.context = context;
		this.cards = cards;
	}

	public boolean isEmpty()
	{
		// Overrides BaseAdapter.isEmpty so that a null list also counts as empty; the other
		// methods check it before touching the list.
		return cards == null || cards.isEmpty();
	}

	@Override
	public int getCount()
	{
		return isEmpty() ? 0 : cards.size();
	}

	@Override
	public Object getItem(int position)
	{
		return isEmpty() ? null : cards.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (isEmpty())
		{
			return null;
		}
		AppUserMemberCard card = cards.get(position);
		ViewHolder viewHolder = null;

		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.card_item, null);
			viewHolder = new ViewHolder();
			// The tags are keyed by resource ids, so the holder and the card can both be stored on
			// one row without overwriting each other.
			convertView.setTag(R.string.firstparm, viewHolder);
			viewHolder.tvCardName = (TextView) convertView.findViewById(R.id.tv_card_name);
			viewHolder.tvParkName = (TextView) convertView.findViewById(R.id.tv_park_name);
			viewHolder.tvCardRule = (TextView) convertView.findViewById(R.id.tv_card_rule);
			viewHolder.imgCardState = (ImageView) convertView.findViewById(R.id.img_card_state);
		}
		else
		{

			viewHolder = (ViewHolder) convertView.getTag(R.string.firstparm);
		}

		viewHolder.tvCardName.setText(card.getMemberCardName());
		viewHolder.tvParkName.setText(card.getParkName());
		viewHolder.tvCardRule.setText(card.getUseDesc());
		// useFlag 1 shows coupon_expired, 2 shows card_expired, and any other value hides the
		// badge. The explicit GONE is needed because a recycled row may still show an earlier
		// card's badge.
		if (card.getUseFlag() == 1)
		{
			viewHolder.imgCardState.setImageResource(R.drawable.coupon_expired);
			viewHolder.imgCardState.setVisibility(View.VISIBLE);
		}
		else if (card.getUseFlag() == 2)
		{
			viewHolder.imgCardState.setImageResource(R.drawable.card_expired);
			viewHolder.imgCardState.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.imgCardState.setVisibility(View.GONE);
		}

		// Set on every call, recycled rows included, so getTag(R.string.secondparm) on a row
		// returns the card it currently shows.
		convertView.setTag(R.string.secondparm, card);

		return convertView;
	}

	static class ViewHolder
	{
		TextView tvCardName;

		TextView tvParkName;

		TextView tvCardRule;

		ImageView imgCardState;
	}

}
