/*
 * Adapts the shared record list into rows that show a park name and a coupon section that expands
 * or collapses per row. Expansion is kept in a boolean array indexed by record position. That
 * array is written through setItemState, read through getItemState and read again in getView.
 * Because the activity appends to the list after construction, each of these accesses first grows
 * the array to the list's current size. Rows are recycled through a ViewHolder stored in the
 * view's tag.
 */
package cn.com.pelrara.zhengzhoupark.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppUserMemberCard;

import java.util.Arrays;
import java.util.List;

/**
 * @ClassName:CouponCenterAdapter
 * @Description:领取优惠券数据适配器
 *
 */
public class CouponCenterAdapter extends BaseAdapter {
	private List<AppUserMemberCard> records; // 存放数据的列表
	private Context context; // 将要展示数据的所在的容器

	// ListView中每一个item子项展开的状态,用一个boolean数组标识
	private boolean[] itemExpanded;

	private LayoutInflater inflater;

	public CouponCenterAdapter(Context context, List<AppUserMemberCard> recourds) {
		this.context = context;
		this.records = recourds;
		// Sized to the list at construction, which may still be empty. Java starts boolean arrays
		// at false, so every row begins collapsed.
		itemExpanded = new boolean[recourds.size()];
		for (int i = 0; i < itemExpanded.length; i++) {
			itemExpanded[i] = false;
		}
	}

	// 数据列表变长后扩充展开状态数组
	private void ensureStateCapacity() {
		// The array only grows. copyOf fills new slots with false and keeps earlier values at
		// their indices, so after a clear and refill, a row at a previously expanded index stays
		// expanded.
		if (records != null && itemExpanded.length < records.size()) {
			itemExpanded = Arrays.copyOf(itemExpanded, records.size());
		}
	}

	public boolean getItemState(int position) {
		ensureStateCapacity();
		// Positions outside the list, such as -1 from a header tap, read as collapsed.
		if (position >= 0 && position < records.size()) {
			return itemExpanded[position];
		}
		return false;
	}

	public void setItemState(int position, boolean state) {
		ensureStateCapacity();
		// Out-of-range positions are ignored without error.
		if (position >= 0 && position < records.size()) {
			itemExpanded[position] = state;
		}
	}

	public boolean isEmpty() {
		return (records == null || records.isEmpty());
	}

	@Override
	public int getCount() {
		return isEmpty() ? 0 : records.size();
	}

	/**
	 * 根据索引获得指定的数据对象
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object getItem(int position) {
		return isEmpty() ? null : records.get(position);
	}

	/**
	 * 获得指定数据对应的ID
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever rows shift.
		return position;
	}

	/**
	 * 获得此适配器中指定索引的数据模型的视图
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return null;
		}
		AppUserMemberCard record = records.get(position);

		if (inflater == null){
			inflater = LayoutInflater.from(context);
		}
		final ViewHolder holder;

		// Inflation and the findViewById lookups happen only for a new row. Recycled rows reuse
		// the holder from the tag, so the icon and the section visibility are set in both branches
		// below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coupon_center_item, null);
			holder = new ViewHolder();
			holder.parkName = (TextView) convertView.findViewById(R.id.tv_park_name);
			holder.expandIcon = (ImageView) convertView.findViewById(R.id.img_expand_state);
			holder.supportedCouponLayout = (LinearLayout) convertView.findViewById(R.id.ll_park_supported_coupon);
			holder.couponLayout = (LinearLayout) convertView.findViewById(R.id.ll_coupon);
			holder.couponRuleLayout = (LinearLayout) convertView.findViewById(R.id.ll_coupon_rule);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.parkName.setText("" + record.getParkName());
		// Needed again here because the list may have grown since the last state call. Without it,
		// indexing a new position would throw ArrayIndexOutOfBoundsException.
		ensureStateCapacity();
		if (itemExpanded[position]) {
			holder.expandIcon.setImageResource(R.drawable.toup);
			holder.couponRuleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			holder.supportedCouponLayout.setVisibility(View.VISIBLE);
		} else {
			holder.expandIcon.setImageResource(R.drawable.todown);
			holder.supportedCouponLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {
		TextView parkName;// 停车场名称
		ImageView expandIcon;// 展开状态、图标
		LinearLayout supportedCouponLayout;// 可用优惠卷列表布局
		LinearLayout couponLayout;// 优惠卷布局
		LinearLayout couponRuleLayout;// 优惠卷领取条件布局
	}
}
