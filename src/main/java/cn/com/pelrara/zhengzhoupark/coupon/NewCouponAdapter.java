/*
 * Shows coupons in one of three layouts fixed at construction. MODE_NORMAL fills a full card with
 * background, used or expired marker, sender, rule and expiry; MODE_SEARCH fills a compact row
 * with plate, name, park ID and expiry; MODE_EXTRA and any unknown mode return an unfilled view.
 * Each layout keeps its child views in its own holder under one tag key, and every returned view
 * carries its coupon under a second key. Expiry is judged against the time captured when the
 * adapter was built.
 */
package cn.com.pelrara.zhengzhoupark.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppParkeleDiscont;

import java.util.Date;
import java.util.List;

public class NewCouponAdapter extends BaseAdapter {

	private List<AppParkeleDiscont> discounts;
	// 常规优惠券模式
	public static final int MODE_NORMAL = 0;
	// 根据车牌号码查询优惠券的方式
	public static final int MODE_SEARCH = 1;
	// 额外模式，不填充列表项
	public static final int MODE_EXTRA = 2;
	/**
	 * Set only by the constructor, so every row of one adapter uses the same layout and a recycled
	 * view carries the holder type this mode expects.
	 */
	private int mode = MODE_NORMAL;
	private Context context;

	/**
	 * Captured once; a long-lived adapter judges expiry and same-day display against this moment,
	 * not the current time.
	 */
	private Date now = new Date();
	private LayoutInflater inflater;

	/**
	 * Uses MODE_NORMAL.
	 */
	public NewCouponAdapter(Context context, List<AppParkeleDiscont> discounts) {
		this.context = context;
		this.discounts = discounts;
	}

	public NewCouponAdapter(Context context, List<AppParkeleDiscont> discounts, int mode) {
		this.context = context;
		this.discounts = discounts;
		this.mode = mode;
	}

	private boolean hasNoData() {
		return discounts == null || discounts.isEmpty();
	}

	@Override
	public int getCount() {
		return hasNoData() ? 0 : discounts.size();
	}

	@Override
	public Object getItem(int position) {
		return hasNoData() ? null : discounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = null;
		// With no data the row view is null in every mode.
		if (hasNoData())
			return retView;
		final AppParkeleDiscont data = discounts.get(position);
		switch (mode) {
		case NewCouponAdapter.MODE_NORMAL:
			NewCouponHolder holder = null;
			if (convertView == null) {
				retView = LayoutInflater.from(context).inflate(R.layout.coupon_new_item, null);
				holder = new NewCouponHolder();
				retView.setTag(R.string.firstparm, holder);
				holder.nameText = (TextView) retView.findViewById(R.id.tv_coupon_name);
				// 赠送方(商户名称)
				holder.senderText = (TextView) retView.findViewById(R.id.tv_coupon_sender);
				// 停车场名称
				holder.parkNameText = (TextView) retView.findViewById(R.id.tv_park_name);
				// 有效期
				holder.validDateText = (TextView) retView.findViewById(R.id.tv_coupon_valid_date);
				holder.useImage = (ImageView) retView.findViewById(R.id.img_coupon_use);
				holder.issueStatusText = (TextView) retView.findViewById(R.id.tv_issue_status);
				holder.useStatusText = (TextView) retView.findViewById(R.id.tv_use_status);
				holder.ruleText = (TextView) retView.findViewById(R.id.tv_coupon_rule);
			} else {
				retView = convertView;
				holder = (NewCouponHolder) retView.getTag(R.string.firstparm);
			}

			// discountType % 7 + 1 picks the background, so types 0 to 5 give bg_01 to bg_06 and
			// type 6 reuses bg_06, repeating every seven. Each case also resets the marker to the
			// used image, which the expired branch below may replace. A negative type matches no
			// case and keeps the recycled background and image.
			switch (data.getDiscountType() % 7 + 1) {
			case 1:
				holder.useImage.setImageResource(R.drawable.coupon_use);
				retView.setBackgroundResource(R.drawable.coupon_bg_01);
				break;
			case 2:
				retView.setBackgroundResource(R.drawable.coupon_bg_02);
				holder.useImage.setImageResource(R.drawable.coupon_use);
				break;
			case 3:
				retView.setBackgroundResource(R.drawable.coupon_bg_03);
				holder.useImage.setImageResource(R.drawable.coupon_use);
				break;
			case 4:
				retView.setBackgroundResource(R.drawable.coupon_bg_04);
				holder.useImage.setImageResource(R.drawable.coupon_use);
				break;
			case 5:
				retView.setBackgroundResource(R.drawable.coupon_bg_05);
				holder.useImage.setImageResource(R.drawable.coupon_use);
				break;
			case 6:
				retView.setBackgroundResource(R.drawable.coupon_bg_06);
				holder.useImage.setImageResource(R.drawable.coupon_use);
				break;
			case 7:
				retView.setBackgroundResource(R.drawable.coupon_bg_06);
				holder.useImage.setImageResource(R.drawable.coupon_use);
				break;

			}

			if (data.getDiscountCode().equals("")) {
			}

			// An unused, received coupon (status 1) hides the marker unless its expiry is before
			// now, when it shows the expired image and greys the date. An unused coupon not yet
			// received also hides the marker, and a used one shows the used image and greys the
			// date.
			switch (data.getHasused()) {
			case 0:
				holder.useStatusText.setText("未使用");
				if (data.getStatus() == 1) { // 已领取
					holder.useStatusText.setVisibility(View.VISIBLE);
					holder.useImage.setVisibility(View.INVISIBLE);
					if (data.getValidTime().before(now)) {
						holder.useImage.setImageResource(R.drawable.coupon_expired);
						holder.useImage.setVisibility(View.VISIBLE);
						holder.useStatusText.setVisibility(View.INVISIBLE);
						holder.validDateText.setTextColor(context.getResources().getColor(R.color.txt_greyc));
					}
				} else { // 待领取不显示图片
					holder.useImage.setVisibility(View.INVISIBLE);
				}
				break;
			case 1:
				holder.useStatusText.setText("已使用");
				holder.useStatusText.setVisibility(View.INVISIBLE);
				holder.useImage.setVisibility(View.VISIBLE);
				holder.validDateText.setTextColor(context.getResources().getColor(R.color.txt_greyc));
				break;
			default:
				holder.useStatusText.setText("使用情况未知");
				holder.useStatusText.setVisibility(View.INVISIBLE);
				holder.useImage.setVisibility(View.INVISIBLE);
				break;

			}

			// The issue text and visibility chosen here are hidden again just below.
			switch (data.getStatus()) {
			case 2:
				holder.issueStatusText.setText("领取失败");
				holder.issueStatusText.setVisibility(View.VISIBLE);
				break;
			case 4:
				holder.issueStatusText.setText("已删除");
				holder.issueStatusText.setVisibility(View.VISIBLE);
				break;
			case 5:
				holder.issueStatusText.setText("删除失败");
				holder.issueStatusText.setVisibility(View.VISIBLE);
				break;
			default:
				holder.issueStatusText.setText("其他");
				holder.issueStatusText.setVisibility(View.GONE);
				break;
			}

			// 隐藏使用状态和领取状态
			holder.useStatusText.setVisibility(View.GONE);
			holder.issueStatusText.setVisibility(View.GONE);

			// Falls back to the park operator name when the business name is null or empty.
			holder.senderText
					.setText((data.getBusinessName() != null && !data.getBusinessName().isEmpty()) ? data.getBusinessName() : data.getParkOperatorName());
			holder.ruleText.setText(data.getUseDesc());
			holder.nameText.setText(data.getDiscountName());
			holder.parkNameText.setText(data.getParkName());

			// 有效期显示
			if (data.getStatus() == 0 && data.getValidTime() == null) { // 待领取且无有效期
				holder.validDateText.setText("待确定");
			} else if (data.getValidTime() != null) {
				if (DateTimeUtils.isSameDay(data.getValidTime(), now)) { // 有效期是当天，显示为: 12:59 到期
					holder.validDateText.setText(DateTimeUtils.formatDate(data.getValidTime(), DateFormatType.DATA_FORMAT_HM.toString()) + "\t到期");
				} else { // 其他情况，显示年月日
					holder.validDateText.setText(DateTimeUtils.formatDate(data.getValidTime(), DateFormatType.DATA_FORMAT_YMD_EN.toString()) + "\t到期");
				}
			}
			break;
		case NewCouponAdapter.MODE_SEARCH:
			NewCouponSearchHolder holder2 = null;
			if (convertView == null) {
				retView = LayoutInflater.from(context).inflate(R.layout.new_coupon_search_item, null);
				holder2 = new NewCouponSearchHolder();
				retView.setTag(R.string.firstparm, holder2);
				holder2.plateText = (TextView) retView.findViewById(R.id.tv_coupon_plate_num);
				holder2.nameText = (TextView) retView.findViewById(R.id.tv_coupon_name);
				holder2.parkNameText = (TextView) retView.findViewById(R.id.tv_park_name);
				// 有效期
				holder2.validDateText = (TextView) retView.findViewById(R.id.tv_coupon_valid_date);
			} else {
				retView = convertView;
				holder2 = (NewCouponSearchHolder) retView.getTag(R.string.firstparm);
			}

			holder2.plateText.setText(data.getPlate());
			holder2.nameText.setText(data.getDiscountName());
			// The park line shows the park ID, not a park name.
			holder2.parkNameText.setText(data.getParkID());

			// Same-day expiry shows the time; any other day shows month and day without the year.
			if (DateTimeUtils.isSameDay(data.getValidTime(), now)) { // 有效期是当天，显示为: 有效期至：11:59
				holder2.validDateText.setText("有效期至：" + DateTimeUtils.formatDate(data.getValidTime(), DateFormatType.DATA_FORMAT_HM.toString()));
			} else { // 其他情况，显示月日
				holder2.validDateText.setText("有效期至：" + DateTimeUtils.formatDate(data.getValidTime(), DateFormatType.DATE_FORMAT_MD.toString()));
			}
			break;
		case NewCouponAdapter.MODE_EXTRA:
		default:
			// Returns the recycled view as-is, or an empty view when there is none, without inflating or filling it.
			retView = convertView != null ? convertView : new View(context);
			break;
		}
		// Every mode, MODE_EXTRA included, tags the returned view with its coupon under the second
		// key, so the coupon can be read back from the view.
		retView.setTag(R.string.secondparm, data);
		return retView;
	}

	/**
	 * Child views of the search layout, cached per recycled row.
	 */
	static class NewCouponSearchHolder {
		TextView plateText;
		TextView nameText;
		TextView parkNameText;
		TextView validDateText;
	}

	/**
	 * Child views of the full coupon card, cached per recycled row.
	 */
	static class NewCouponHolder {
		// 优惠券名称
		TextView nameText;
		TextView senderText;
		TextView parkNameText;
		TextView validDateText;
		ImageView useImage;
		TextView issueStatusText;
		TextView useStatusText;
		TextView ruleText;
	}

}
