/*
 * Shows one balance-change record on a detail screen; the record arrives as a serializable
 * BalanceChangeBO under the intent extra changeDetail. onCreate inflates the layout, binds the
 * text views through ButterKnife and sets the title and back button. fillDetail then copies each
 * present field of the record into its view, formatting times with DateTimeUtils. Fields that are
 * null, empty or not positive are skipped, so their views keep whatever the layout shows. onResume
 * and onPause report page start and end to Umeng analytics under the class's simple name.
 */
package cn.com.pelrara.zhengzhoupark.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.BalanceChangeBO;

import com.umeng.analytics.MobclickAgent;

public class ChangeDetailActivity extends BaseActivity {
	private static final String pageName = ChangeDetailActivity.class.getSimpleName();
	@Bind(R.id.tv_order_id)
	TextView tvOrderId;//订单号
	@Bind(R.id.tv_order_time)
	TextView tvOrderTime;
	@Bind(R.id.tv_amount)
	TextView tvAmount;
	@Bind(R.id.tv_order_status)
	TextView tvOrderStatus;
	@Bind(R.id.tv_park)
	TextView tvPark;
	@Bind(R.id.tv_space_code)
	TextView tvSpaceCode;
	@Bind(R.id.tv_price)
	TextView tvPrice;
	@Bind(R.id.sftv_rent_time)
	TextView sftvRentTime;
	@Bind(R.id.tv_plate)
	TextView tvPlate;
	@Bind(R.id.tv_book_time)
	TextView tvBookTime;
	@Bind(R.id.tv_in_time)
	TextView tvInTime;
	@Bind(R.id.tv_out_time)
	TextView tvOutTime;
	@Bind(R.id.tv_stay_time)
	TextView tvStayTime;
	private BalanceChangeBO detail = null;
	/**
	 * Indexed directly by the record's status, so status must be 0 to 4; e.g. status 2 shows the
	 * third entry, and any other value throws ArrayIndexOutOfBoundsException in fillDetail.
	 */
	private String[] statusNames = {"新建", "未支付", "已支付", "已完成", "已取消"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_detail);
		// Binding must happen before initViews and fillDetail, which write to the bound text
		// views.
		ButterKnife.bind(this);
		initViews();
		fillDetail();
	}
	private void initViews() {
		//相当于我们设置标题的样式
		setTitleText(getResources().getString(R.string.title_change_detail));
		initBackButton();
	}

	private void fillDetail(){
		Intent intent = getIntent();
		detail = (BalanceChangeBO) intent.getSerializableExtra("changeDetail");
		// With no record the screen keeps its layout defaults.
		if(detail == null) return;
		if(detail.getBillCode() != null && !detail.getBillCode().equals("")){ tvOrderId.setText(detail.getBillCode()); }
		if(detail.getBillTime() != null){ tvOrderTime.setText(DateTimeUtils.formatDate(detail.getBillTime(),DateFormatType.DATA_FORMAT_YMDHMS_EN.toString())); }
		// A zero or negative change leaves the amount view untouched.
		if(detail.getChangeBalance() > 0){ tvAmount.setText(detail.getChangeBalance()+""); }
		if(statusNames[detail.getStatus()] != null && !statusNames[detail.getStatus()].equals("")){ tvOrderStatus.setText(statusNames[detail.getStatus()]); }
		if(detail.getParkName() != null && !detail.getParkName().equals("")){ tvPark.setText(detail.getParkName()); }
		if(detail.getParkingSpaceCode() != null && !detail.getParkingSpaceCode().equals("")){ tvSpaceCode.setText(detail.getParkingSpaceCode()); }
		// Both parts must be positive; e.g. a unit of 30 renders as the unit price followed by
		// 元/30分钟.
		if(detail.getUnitPrice() > 0 && detail.getUnit() > 0){ tvPrice.setText(detail.getUnitPrice()+"元/"+detail.getUnit()+"分钟"); }
		if(detail.getRentStartTime() != null && detail.getRentEndTime() != null){
			// For a same-day rental the end time drops its date: the start's full date and minute,
			// a dash, then only the end's hour and minute. Across days both ends carry the full
			// date.
			if(DateTimeUtils.isSameDay(detail.getRentStartTime(),detail.getRentEndTime())){
				sftvRentTime.setText(DateTimeUtils.formatDate(detail.getRentStartTime(),DateFormatType.DATA_FORMAT_YMDHM_EN.toString())+"-"+DateTimeUtils.formatDate(detail.getRentEndTime(),DateFormatType.DATA_FORMAT_HM.toString()));
			}else{
				sftvRentTime.setText(DateTimeUtils.formatDate(detail.getRentStartTime(),DateFormatType.DATA_FORMAT_YMDHM_EN.toString())+"-"+DateTimeUtils.formatDate(detail.getRentEndTime(),DateFormatType.DATA_FORMAT_YMDHM_EN.toString()));
			}
		}

		if(detail.getPlate() != null && !detail.getPlate().equals("")){ tvPlate.setText(detail.getPlate()); }
		if(detail.getBookTime() != null){ tvBookTime.setText(DateTimeUtils.formatDate(detail.getBookTime(),DateFormatType.DATA_FORMAT_YMDHMS_EN.toString())); }
		if(detail.getStartTime() != null){ tvInTime.setText(DateTimeUtils.formatDate(detail.getStartTime(),DateFormatType.DATA_FORMAT_YMDHMS_EN.toString())); }
		if(detail.getEndTime() != null){ tvOutTime.setText(DateTimeUtils.formatDate(detail.getEndTime(),DateFormatType.DATA_FORMAT_YMDHMS_EN.toString())); }
		if(detail.getStayDuration() != null && !detail.getStayDuration().equals("")){ tvStayTime.setText(detail.getStayDuration()); }

	}
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(ChangeDetailActivity.this);
	}
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(ChangeDetailActivity.this);
	}
}
