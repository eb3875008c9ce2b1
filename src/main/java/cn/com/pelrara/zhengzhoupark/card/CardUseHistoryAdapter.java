/*
 * Turns a list of member-card usage records into list rows, choosing one of four row layouts per
 * record from its rule type: a card operation, a card redemption, an exchange for money, or an
 * exchange for time. getItemViewType maps each record to a layout kind. getView inflates that
 * layout once and caches its text views in a holder stored on the row under the firstparm tag key.
 * On every call it fills the fields from the record, reusing recycled rows of the same kind, and
 * it also attaches the record under the secondparm tag key. A null or empty record list yields
 * zero rows.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppMemberCardUseRecord;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CardUseHistoryAdapter extends BaseAdapter {

	/**
	 * These constants are the view-type values; getItemViewType only returns 0 to 3, and ListView
	 * uses them to hand back recycled rows of the same kind only.
	 */
	public static final int TYPE_OPERATE = 0;//卡操作
	public static final int TYPE_USE = 1;//卡助兑
	public static final int TYPE_EXCHANGE_MONEY = 2;//兑换金额
	public static final int TYPE_EXCHANGE_TIME = 3;//兑换时间
	public static final int TYPE_EXTRA = 4;//待扩展的项目
	private Context context;
	private List<AppMemberCardUseRecord> records;
	/**
	 * '#.#' keeps at most one decimal and drops a trailing zero, so 12.0 prints as 12 and 3.5 as
	 * 3.5; it formats deduction points.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#.#");//格式化
	/**
	 * Minute precision, in the device's default locale; used for every row's time field.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", Locale.getDefault());

	public CardUseHistoryAdapter(Context context,
			List<AppMemberCardUseRecord> records) {
		this.context = context;
		this.records = records;
	}

	/**
	 * Shared guard for the count, item, type and view methods, so a null list behaves like an
	 * empty one.
	 */
	private boolean hasNoRecords() {
		return (records == null || records.isEmpty());
	}

	@Override
	public int getCount() {
		int count = 0;
		if (!hasNoRecords()) {
			count = records.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Null when there are no records; otherwise the record at the position, which must lie
		// within the list.
		Object result = null;
		if (!hasNoRecords()) {
			result = records.get(position);
		}
		return result;
	}

	@Override
	public long getItemId(int id) {
		// The row id is simply the position.
		return id;
	}

	@Override
	public int getItemViewType(int position) {
		// Maps rule type 0, 1, 2 or 3 to the matching TYPE_ constant; an empty list, a position
		// past the end, or any other rule type falls back to TYPE_USE. Example: rule type 2 gives
		// TYPE_EXCHANGE_MONEY, so the row uses card_exchange_money_item.
		int type = TYPE_USE;
		if (!hasNoRecords() && position < records.size()) {
			switch (records.get(position).getRuleType()) {
			case 0:
				type = TYPE_OPERATE;
				break;
			case 1:
				type = TYPE_USE;
				break;
			case 2:
				type = TYPE_EXCHANGE_MONEY;
				break;
			case 3:
				type = TYPE_EXCHANGE_TIME;
				break;
			default:
				type = TYPE_USE;
				break;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay greater than every value getItemViewType returns (0 to 3 here), because
		// ListView keeps one pool of recycled rows per type.
		return 4;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// Returns null when the list is empty. With a null convertView it inflates the layout for
		// the row's type and stores a new holder on it; otherwise it reads the holder back from
		// the recycled view, which ListView passes only for the same type, so the cast matches.
		// The bind step then overwrites the fields, since a recycled row still shows the previous
		// record's text.
		View contentView = null;
		OperateHolder operateHolder = null;
		ExchangeMoneyHolder exchangeMoneyHolder = null;
		UseHolder useHolder = null;
		ExchangeTimeHolder exchangeTimeHolder = null;
		if (!hasNoRecords()) {
			AppMemberCardUseRecord record = records.get(position);
			int type = getItemViewType(position);
			contentView = view;
			if (view == null) {
				switch (type) {
				case TYPE_OPERATE:
					// Inflating with the parent but attachToRoot false keeps the layout's own
					// params without adding the row, which ListView does itself.
					contentView = LayoutInflater.from(context).inflate(
							R.layout.card_operate_item, arg2, false);
					operateHolder = new OperateHolder();
					operateHolder.operateType = (TextView) contentView
							.findViewById(R.id.tv_operate_type);
					operateHolder.operateTime = (TextView) contentView
							.findViewById(R.id.tv_opetate_time);
					// A resource id serves as the tag key, as View.setTag(int, Object) requires;
					// the same key reads the holder back in the recycled-view branch.
					contentView.setTag(R.string.firstparm, operateHolder);
					break;
				case TYPE_USE:
					contentView = LayoutInflater.from(context).inflate(
							R.layout.card_use_item, arg2, false);
					useHolder = new UseHolder();
					useHolder.deductionScore = (TextView) contentView
							.findViewById(R.id.tv_deduction_score);
					useHolder.couponType = (TextView) contentView
							.findViewById(R.id.tv_coupon_type);
					useHolder.couponNum = (TextView) contentView
							.findViewById(R.id.tv_coupon_num);
					useHolder.exchangeDate = (TextView) contentView
							.findViewById(R.id.tv_exchange_date);
					contentView.setTag(R.string.firstparm, useHolder);
					break;
				case TYPE_EXCHANGE_MONEY:
					contentView = LayoutInflater.from(context).inflate(
							R.layout.card_exchange_money_item, arg2, false);
					exchangeMoneyHolder = new ExchangeMoneyHolder();
					exchangeMoneyHolder.exchangeType = (TextView) contentView
							.findViewById(R.id.tv_exchange_type);
					exchangeMoneyHolder.exchangeNum = (TextView) contentView
							.findViewById(R.id.tv_exchange_num);
					exchangeMoneyHolder.exchangeMoney = (TextView) contentView
							.findViewById(R.id.tv_exchange_money);
					exchangeMoneyHolder.exchangeTime = (TextView) contentView
							.findViewById(R.id.tv_exchange_time);
					contentView
							.setTag(R.string.firstparm, exchangeMoneyHolder);
					break;
				case TYPE_EXCHANGE_TIME:
					contentView = LayoutInflater.from(context).inflate(
							R.layout.card_exchange_time_item, arg2, false);
					exchangeTimeHolder = new ExchangeTimeHolder();
					exchangeTimeHolder.exchangeType = (TextView) contentView
							.findViewById(R.id.tv_exchange_type);
					exchangeTimeHolder.exchangeNum = (TextView) contentView
							.findViewById(R.id.tv_exchange_num);
					exchangeTimeHolder.exchangeTimeNum = (TextView) contentView
							.findViewById(R.id.tv_exchange_timenum);
					exchangeTimeHolder.exchangeTime = (TextView) contentView
							.findViewById(R.id.tv_exchange_time);
					contentView.setTag(R.string.firstparm, exchangeTimeHolder);
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case TYPE_OPERATE:
					operateHolder = (OperateHolder) view
							.getTag(R.string.firstparm);
					break;
				case TYPE_USE:
					useHolder = (UseHolder) view.getTag(R.string.firstparm);
					break;
				case TYPE_EXCHANGE_MONEY:
					exchangeMoneyHolder = (ExchangeMoneyHolder) view
							.getTag(R.string.firstparm);
					break;
				case TYPE_EXCHANGE_TIME:
					exchangeTimeHolder = (ExchangeTimeHolder) view
							.getTag(R.string.firstparm);
				default:
					break;
				}
			}
			switch (type) {
			case TYPE_OPERATE:// 操作
				// Each holder null check leaves the row unfilled when no holder of the matching
				// type was created or found.
				if (operateHolder != null) {
					operateHolder.operateType.setText(record.getRemark());
					operateHolder.operateTime
							.setText(dateFormat.format(record.getUseTime()));
				}
				break;
			case TYPE_USE:// 使用卡
				if (useHolder != null) {

					// Points go through '#.#' and get the 积分 suffix, so 15.0 becomes 15积分.
					useHolder
							.deductionScore
							.setText(decimalFormat.format(record
									.getDeductionPoints()) + "积分");
					// Rule type 1 shows the discount name, rule type 2 shows the remark; both show
					// the discount code.
					if (record.getRuleType() == 1) {
						useHolder.couponType
								.setText(record.getDiscountName());
						useHolder.couponNum.setText(record.getDiscountCode());
					} else if (record.getRuleType() == 2) {
						useHolder.couponType.setText(record.getRemark());
						useHolder.couponNum.setText(record.getDiscountCode());
					}
					useHolder.exchangeDate.setText(dateFormat.format(record
							.getUseTime()));
				}
				break;
			case TYPE_EXCHANGE_MONEY:// 兑换金额
				if (exchangeMoneyHolder != null) {

					// Deduction type 1 labels the row as a points deduction and type 2 as a
					// voucher deduction, suffixing the formatted count with 积分 or 礼券; any other
					// value leaves those two fields as they were.
					if (record.getDeductionType() == 1) {
						exchangeMoneyHolder.exchangeType
								.setText("抵扣积分");
						exchangeMoneyHolder.exchangeNum.setText(decimalFormat
								.format(record.getDeductionPoints()) + "积分");
					} else if (record.getDeductionType() == 2) {

						exchangeMoneyHolder.exchangeType
								.setText("抵扣礼券");
						exchangeMoneyHolder.exchangeNum.setText(decimalFormat
								.format(record.getDeductionPoints()) + "礼券");
					}

					// The money text is the remark with its first four characters dropped, so the
					// remark must be at least four characters long; a four-character remark gives
					// an empty string.
					exchangeMoneyHolder.exchangeMoney.setText(record
							.getRemark().substring(4));

					exchangeMoneyHolder.exchangeTime.setText(dateFormat
							.format(record.getUseTime()));
				}
				break;
			case TYPE_EXCHANGE_TIME:
				if (exchangeTimeHolder != null) {
					if (record.getDeductionType() == 1) {
						exchangeTimeHolder.exchangeType
								.setText("抵扣积分");
						exchangeTimeHolder.exchangeNum.setText(decimalFormat
								.format(record.getDeductionPoints()) + "积分");
					} else if (record.getDeductionType() == 2) {

						exchangeTimeHolder.exchangeType
								.setText("抵扣礼券");
						exchangeTimeHolder.exchangeNum.setText(decimalFormat
								.format(record.getDeductionPoints()) + "礼券");
					}

					// As in the money row, the duration text is the remark from index 4 onward.
					exchangeTimeHolder.exchangeTimeNum.setText(record
							.getRemark().substring(4));
					exchangeTimeHolder.exchangeTime.setText(dateFormat
							.format(record.getUseTime()));
				}
			default:
				break;
			}
			// The record rides on the row under a second tag key, so a click handler can read it
			// from the view alone.
			contentView.setTag(R.string.secondparm, record);
		}
		return contentView;
	}

	/**
	 * Holders keep the looked-up text views of one inflated row, so findViewById runs only when a
	 * row is first created.
	 */
	static class OperateHolder {
		TextView operateType;//操作类型
		TextView operateTime;//操作时间
	}

	static class UseHolder {
		TextView deductionScore;//兑换 积分个数
		TextView couponType;//券类型
		TextView couponNum;//券号
		TextView exchangeDate;//兑换时间
	}

	static class ExchangeMoneyHolder {
		TextView exchangeType;//兑换类型
		TextView exchangeNum;//兑换积分或礼券个数
		TextView exchangeMoney;//兑换金额
		TextView exchangeTime;//兑换时间
	}

	static class ExchangeTimeHolder {
		TextView exchangeType;//兑换类型
		TextView exchangeNum;//兑换积分或礼券个数
		TextView exchangeTimeNum;//兑换时长
		TextView exchangeTime;//兑换时间
	}
}
