/*
 * Lets a user look up the parking charge for another car by plate and open the matching payment or
 * detail screen. onClick closes the keyboard, validatePlate reads and checks the plate, askOrder
 * sends a GET with the user ID and plate through NetUtil, and handleAskOrder picks the next screen
 * from the typed values in the reply's data. The plate field is shared by these steps, so
 * validatePlate must run before the request is sent. queryDialog is shown before the request and
 * hidden by whichever callback runs.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.InputPlateView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceOrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpacePayActivity;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代客缴费：输入车牌，查询该车的停车费用，
 * 在场车辆转入缴费页面(showType=1 代客)，欠费转入欠费补缴列表
 */
public class PayForOtherActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = PayForOtherActivity.class.getSimpleName();

	private InputPlateView ip_view;
	private LinearLayout llKeyboard;
	private Button bSubmit;
	private CustomProgressDialog queryDialog;
	private String plate;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_for_other);
		initViews();
	}

	private void initViews()
	{
		setTitleText(getResources().getString(R.string.title_pay_for_other));
		initBackButton();
		ip_view = (InputPlateView) findViewById(R.id.ip_view);
		llKeyboard = (LinearLayout) findViewById(R.id.ll_keyboard);
		bSubmit = (Button) findViewById(R.id.bSubmit);
		bSubmit.setOnClickListener(this);
		queryDialog = new CustomProgressDialog(this);

		// Uses a fixed first character unless UserConfig supplies a non-empty one.
		String strPlate = "鄂";
		if (!"".equalsIgnoreCase(UserConfig.getPlateFirst()))
		{
			strPlate = UserConfig.getPlateFirst();
		}
		ip_view.setPlate(strPlate);
		ip_view.initWork(this, llKeyboard);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Pairs with onPageEnd and onPause in onPause, so MobclickAgent records this screen as a
		// page visit.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.bSubmit)
		{
			// Hides the plate keyboard before validation, so it closes whether or not the plate
			// passes.
			ip_view.setKeyboardShow(false);
			if (validatePlate())
			{
				askOrder();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first closes an open plate keyboard and consumes the key; only a second press
		// reaches the default handling and leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && ip_view.isKeyboardShow())
		{
			ip_view.setKeyboardShow(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean validatePlate()
	{
		plate = ip_view.getPlate();
		// The checks run in order and the first failure returns false with its own toast; an empty
		// plate stops here.
		if (DateTimeUtils.isEmpty(plate))
		{
			showToast("请填写车牌。");
			return false;
		} else if (ip_view.getPlateMode() == 1 && plate.length() < 8)
		{
			showToast("请填写完整车牌。");
			return false;
		} else if (!StringUtils.isValidPlate(plate, ip_view.getPlateMode()))
		{
			showToast(String.format("车牌号:%s格式错误，请重新填写。", plate));
			return false;
		}
		return true;
	}

	/**
	 * 查询车辆的停车费用
	 */
	private void askOrder()
	{
		// Stops before any request when no user is logged in, since the query needs the user ID.
		if (!UserConfig.isLogin())
		{
			showToast("请先登录，再操作");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", Integer.toString(UserConfig.getUserId()));
		params.put("plate", plate);
		// Shown before sending. Each of the three callbacks hides it, so it closes on a result, on
		// an error, or in the no-network case.
		queryDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(this, ApiUrls.getAskOrderUrl(), params, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo resultInfo) {
				queryDialog.hide();
				handleAskOrder(resultInfo);
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String error) {
				queryDialog.hide();
				showToast("网络异常");
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
				queryDialog.hide();
			}
		});
	}

	private void handleAskOrder(ResultInfo result)
	{
		// A null, failed or data-less reply shows the server message when there is one, and
		// otherwise a generic failure toast.
		if (result == null || !result.isSuccess() || result.getData() == null)
		{
			String msg = (result != null && !DateTimeUtils.isEmpty(result.getMessage())) ? result.getMessage() : "查询停车费用失败";
			showToast(msg);
			return;
		}
		Map<String, Object> data = result.getData();
		// These casts rely on JsonParser2 registering orderList, billList and reservation as a
		// List of OrderBO, a List of AppBill and a RentableParkingSpace; a key missing from the
		// reply gives null.
		List<OrderBO> orderList = (List<OrderBO>) data.get("orderList");
		List<AppBill> billList = (List<AppBill>) data.get("billList");
		RentableParkingSpace reservation = (RentableParkingSpace) data.get("reservation");
		Intent intent;
		// An order in the list means the car is still parked; only the first order is passed on.
		if (orderList != null && orderList.size() > 0)// 在场车辆
		{
			// A reservation sends the car to ParkingSpacePayActivity together with that
			// reservation; without one, OrderPayActivity is used.
			if (reservation != null)// 预约车位的情形
			{
				intent = new Intent(this, ParkingSpacePayActivity.class);
				intent.putExtra("reservation", reservation);
			} else
			{
				intent = new Intent(this, OrderPayActivity.class);
				List usedDiscounts = (List) data.get("usedDiscounts");
				// The whole reply is passed only when it lists used discounts, so OrderPayActivity
				// gets no result extra otherwise.
				if (usedDiscounts != null && usedDiscounts.size() > 0)
				{
					intent.putExtra("result", result);
				}
			}
			intent.putExtra("order", (Serializable) orderList.get(0));
			// showType 1 marks the paying-for-another case and is set only on this branch, not for
			// bills.
			intent.putExtra("showType", 1);
		} else if (billList != null && billList.size() > 0)
		{
			AppBill bill = billList.get(0);
			// Only the first bill decides. Type 20 goes to the unpaid list by plate; any other
			// type opens a detail screen for that bill.
			if (bill.getType() == 20)// 欠费账单
			{
				intent = new Intent(this, OrderUnPayListActivity.class);
				intent.putExtra("plate", plate);
			} else
			{
				// A reservation picks the parking space detail screen and is passed along with the
				// bill.
				intent = new Intent(this, reservation != null ? ParkingSpaceOrderDetailActivity.class : OrderDetailActivity.class);
				intent.putExtra("bill", (Serializable) bill);
				if (reservation != null)
				{
					intent.putExtra("reservation", reservation);
				}
			}
		} else
		{
			// A reply with neither orders nor bills means nothing is due, so no screen opens.
			showToast("此车辆没有需要支付的订单");
			return;
		}
		startActivity(intent);
	}
}
