package cn.com.pelrara.zhengzhoupark.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.mobilepark.confusion.WeatherInfo;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppCarCertificate;
import cn.com.pelrara.zhengzhoupark.bo.AppNewAuthType;
import cn.com.pelrara.zhengzhoupark.bo.AppParkAuthType;
import cn.com.pelrara.zhengzhoupark.bo.CarBO;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkBO;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.certificate.CarCertificateActivity;
import cn.com.pelrara.zhengzhoupark.findcar.FindCarHelper;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.person.IdentityAuthActivity;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener
{
	@Bind(R.id.dl_main) DrawerLayout dlMain;
	// 有未读消息时的提示框
	@Bind(R.id.rl_have_unread_msg) RelativeLayout rl_have_unread_msg;
	@Bind(R.id.ll_car_owner_certify) LinearLayout llCarOwnerertify;
	@Bind(R.id.ll_other_certify) LinearLayout llOtherCertify;
	// 自动锁车提示框
	@Bind(R.id.rl_open_autolock) RelativeLayout rlOpenAutoLock;
	// 当前代缴费账单的提示框
	@Bind(R.id.rl_have_unpay_bill) RelativeLayout rl_have_unpay_bill;
	@Bind(R.id.ll_go_pay) LinearLayout ll_go_pay;	
	// 认证提醒
	@Bind(R.id.rl_certify_notice) RelativeLayout rlCertifyNotice;
	Intent intent;
	private Activity activity;
	private View rootView;
	private CustomProgressDialog progressDialog;

	/**
	 * Polls the plate status of currentPlate while refreshRunning is set and HomeActivity is on
	 * top.
	 */
	public class RefreshThread extends Thread
	{
		@Override
		public void run()
		{
			while(refreshRunning&&PelraraApplication.isTopActivity(activity, HomeActivity.class.getName()))
			{
				try
				{
					// The sleep comes before each query, so the first query runs 60 seconds after
					// start.
					Thread.sleep(60000);
					queryPlateStatus(currentPlate);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
					// An interrupt ends the thread instead of resuming the loop.
					break;
				}
			}
		}
	}


	/**
	 * 根据车牌查询订单或账单，再查询场内地图
	 */
	private void checkParkingOrder(String plate,final int parkId){


		// Sends an empty plate when plate is null. The parkId argument is the fallback park for
		// the map query whenever no order or bill can be used.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("userID", Integer.toString(UserConfig.getUserId()));
		mapParams.put("plate", plate==null ? "" : plate);
		NetUtil.sendGetRequest(activity,ApiUrls.getAskOrderUrl(),mapParams,new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo result) {
				// A late reply after the view or activity is gone is dropped here.
				if (activity==null||rootView==null||HomeFragment.this==null) {
					return;
				}
				if (result != null && result.isSuccess() && result.getData()!=null) {
					// An order list takes precedence over a bill list. If the data holds neither
					// key, no map query starts and no dialog shows.
					if (result.getData().containsKey("orderList")){
						List<OrderBO> orderList= (List<OrderBO>) result.getData().get("orderList");
						if (orderList!=null&&orderList.size()>0) {
							// Only the first order is used. State is 4 when it has an advance
							// payment above zero, otherwise 6; both use the order's own park.
							OrderBO orderBo = orderList.get(0);
							if (orderBo.getAdvPaid() > 0) {
								findCarState = 4;
								findCarFlag = false;
								FindCarHelper.setParkId(""+orderBo.getParkID());
								FindCarHelper.queryParkMap(activity, FindCarHelper.getParkId());
								progressDialog.show("场内地图查询中");
							} else {
								findCarState = 6;
								findCarFlag = false;
								FindCarHelper.setParkId(""+orderBo.getParkID());
								FindCarHelper.queryParkMap(activity, FindCarHelper.getParkId());
								progressDialog.show("场内地图查询中");
							}
						}else{
							findCarState = 6;
							findCarFlag = false;
							FindCarHelper.setParkId("" + parkId);
							FindCarHelper.queryParkMap(activity, FindCarHelper.getParkId());
							progressDialog.show("场内地图查询中");
						}
					}else if (result.getData().containsKey("billList")){
						List<AppBill> appBillList= (List<AppBill>) result.getData().get("billList");
						if (appBillList!=null&&appBillList.size()>0) {
							AppBill appBill = appBillList.get(0);
							// A null paid amount counts as unpaid, giving state 6 rather than 4.
							if (appBill.getPaid()!=null&&appBill.getPaid().doubleValue()>0) {
								findCarState = 4;
								findCarFlag = false;
								FindCarHelper.setParkId(""+appBill.getParkID());
								FindCarHelper.queryParkMap(activity, FindCarHelper.getParkId());
								progressDialog.show("场内地图查询中");
							} else {
								findCarState = 6;
								findCarFlag = false;
								FindCarHelper.setParkId(""+appBill.getParkID());
								FindCarHelper.queryParkMap(activity, FindCarHelper.getParkId());
								progressDialog.show("场内地图查询中");
							}
						}else{
							findCarState = 6;
							findCarFlag = false;
							FindCarHelper.setParkId("" + parkId);
							FindCarHelper.queryParkMap(activity, FindCarHelper.getParkId());
							progressDialog.show("场内地图查询中");
						}
					}
				} else {
					findCarState = 6;
					findCarFlag = false;
					FindCarHelper.setParkId("" + parkId);
					FindCarHelper.queryParkMap(activity, FindCarHelper.getParkId());
					progressDialog.show("场内地图查询中");
				}
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String error) {
				// A failed request still queries the map of the passed-in parkId with state 6.
				findCarState = 6;
				findCarFlag = false;
				FindCarHelper.setParkId("" + parkId);
				FindCarHelper.queryParkMap(activity, FindCarHelper.getParkId());
				progressDialog.show("场内地图查询中");
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
				findCarState = 6;
				findCarFlag = false;
				FindCarHelper.setParkId("" + parkId);
				FindCarHelper.queryParkMap(activity, FindCarHelper.getParkId());
				progressDialog.show("场内地图查询中");
			}
		});
	}

	/**
	 * 向服务端发送自动锁车的请求
	 */
	private void updateAutoLockState(int actionType)
	{
		// The flag comes from bit 1 of actionType, while the whole actionType is sent as "value".
		final boolean autoLockFlag = BitUtils.getBit(actionType, 1) == 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("value", actionType + "");
		// Checked before the progress dialog opens, so no dialog is left showing when offline.
		if(!PelraraApplication.isNetworkConnected(activity))
		{
			showToast(this.getResources().getString(R.string.no_net));
			return;
		}
		progressDialog.show(this.getResources().getString(R.string.pd_handle));
		NetUtil.sendRequestForObject(activity, 0, ApiUrls.getUpdateExtraStateUrl(),
				params, ResultInfo.class, new NetUtil.ObjectCallback() {

					@Override
					public <T> void onObject(T obj)
					{
						progressDialog.hide();
						// The auto-lock notice is dismissed on any reply, even when the server
						// reports failure.
						if(rlOpenAutoLock.getVisibility() == View.VISIBLE)
						{
							rlOpenAutoLock.setVisibility(View.GONE);
							rlOpenAutoLock.startAnimation(AnimationUtils.loadAnimation(activity,
									R.anim.footer_disappear));
						}
						ResultInfo resultInfo = (ResultInfo)obj;
						// The local user is changed only on a successful reply with a logged-in
						// user. Extra state becomes 1 or 0 from the bit read above.
						if(resultInfo != null && resultInfo.isSuccess() && UserConfig.getUser() != null)
						{
							UserBO user = UserConfig.getUser();
							if(autoLockFlag)
							{
								user.setExtraState(1);
							}
							else
							{
								user.setExtraState(0);
							}
							UserConfig.setUser(user);
						}
					}
				}, new NetUtil.ErrorCallback() {

					@Override
					public void onError(String error)
					{
						progressDialog.hide();
						showToast("网络异常");
					}
				}, null);

	}

	private void showOtherCertify(List<AppParkAuthType> appParkAuth, AppCar car)
	{
		// A null list leaves the existing rows untouched; an empty list clears them and adds none.
		if(appParkAuth != null)
		{
			llOtherCertify.removeAllViews();
			for(int i = 0, length = appParkAuth.size(); i < length; i++)
			{
				View view = LayoutInflater.from(activity).inflate(R.layout.identify_name, null);
				TextView tvCertifyName = (TextView)view.findViewById(R.id.tv_certify_name);
				// The auth type and car ride on the row's tags so one listener shape serves every
				// row.
				view.setTag(R.id.tag_first, appParkAuth.get(i));
				view.setTag(R.id.tag_second, car);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						AppParkAuthType parkAuth = (AppParkAuthType)v.getTag(R.id.tag_first);
						CarBO carBO = (CarBO)v.getTag(R.id.tag_second);
						if(parkAuth != null && carBO != null)
						{
							final Intent intent = new Intent(activity, IdentityAuthActivity.class);
							Bundle bundle = new Bundle();
							AppNewAuthType authType = new AppNewAuthType();
							authType.setApplyKey(parkAuth.getApplyKey());
							authType.setAuthTypeID(parkAuth.getAuthTypeID());
							authType.setAuthTypeName(parkAuth.getAuthTypeName());
							authType.setNoNeedPlate(parkAuth.getNoNeedPlate());
							bundle.putSerializable("authtype", authType);
							bundle.putInt("parkid", parkAuth.getParkID());
							bundle.putString("parkName", parkAuth.getParkName());
							bundle.putString("plate", carBO.getPlateNo());
							intent.putExtra("containAuthInfo", 2);
							intent.putExtras(bundle);
							rlCertifyNotice.setVisibility(View.GONE);
							Animation animation = AnimationUtils.loadAnimation(activity, R.anim.footer_disappear);
							// When the hide animation loads, the next screen starts only after it
							// ends, so the notice finishes sliding out first.
							if(animation != null)
							{
								rlCertifyNotice.startAnimation(animation);
								animation.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation)
									{
									}

									@Override
									public void onAnimationEnd(Animation animation)
									{
										startActivity(intent);
									}

									@Override
									public void onAnimationRepeat(Animation animation)
									{
									}
								});
							}
							else
							{
								startActivity(intent);
							}
						}
						else
						{
							rlCertifyNotice.setVisibility(View.GONE);
							rlCertifyNotice.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_disappear));
						}
					}
				});
				// "认证" is appended unless the name already ends with it, e.g. "员工" becomes "员工认证".
				if(appParkAuth.get(i).getAuthTypeName().endsWith("认证"))
				{
					tvCertifyName.setText(appParkAuth.get(i).getAuthTypeName());
				}
				else
				{
					tvCertifyName.setText(appParkAuth.get(i).getAuthTypeName() + "认证");
				}
				// Each row is 48 dp high, converted to pixels for this device.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PelraraApplication.dipToPx(activity, 48));
				llOtherCertify.addView(view, params);
			}
		}
	}

	private String selectedPlateNo;
	private void loadCertifyInfo(final AppCar car)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("parkID", car.getParkID() + "");
		params.put("plate", car.getPlateNo());
		// The owner-certify row keeps the car in its tag for its own click handling.
		llCarOwnerertify.setTag(car);
		Type type = new TypeToken<List<AppParkAuthType>>() {
		}.getType();
		NetUtil.sendRequestForList(activity, 0, ApiUrls.getAuthInfoUrl(), params, type, new NetUtil.ListCallback() {

			@Override
			public <T> void onList(List<T> result, String total)
			{
				if(result == null)
				{
					llOtherCertify.setVisibility(View.GONE);
				}
				else if(result.size() > 0)
				{
					llOtherCertify.setVisibility(View.VISIBLE);
					showOtherCertify((List<AppParkAuthType>)result, car);
				}
				else
				{
					llOtherCertify.setVisibility(View.GONE);
				}
				// The notice appears only if the selected plate still matches this car (ignoring
				// case), so a reply for a plate the user has since switched away from does not pop
				// it up. The error path applies the same rule.
				if(selectedPlateNo.equalsIgnoreCase(car.getPlateNo()))
				{
					rlCertifyNotice.setVisibility(View.VISIBLE);
					rlCertifyNotice.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_appear));
				}
			}
		}, new NetUtil.ErrorCallback() {

			@Override
			public void onError(String error)
			{
				llOtherCertify.setVisibility(View.GONE);
				if(selectedPlateNo.equalsIgnoreCase(car.getPlateNo()))
				{
					rlCertifyNotice.setVisibility(View.VISIBLE);
					rlCertifyNotice.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_appear));
				}
			}
		}, null);
	}
	private void openCarCertificate(final String plate, final int carID) {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("userID", "" + UserConfig.getUserId());
		mapParams.put("plate", plate);
		progressDialog.show(getResources().getString(R.string.pd_query));
		NetUtil.sendGetRequest(activity, ApiUrls.getCarCertificateUrl(), mapParams, new NetUtil.ResultCallback() {

			@Override
			public void onResult(ResultInfo result) {
				// The dialog is hidden in every callback and again in onFinish, so any path closes
				// it.
				progressDialog.hide();
				if (result != null && result.isSuccess()) {
					Intent intent = new Intent(activity, CarCertificateActivity.class);
					if (result.getData() != null && result.getData().containsKey("CarCertificateData")) {
						AppCarCertificate appCarCertificate = (AppCarCertificate) result.getData().get("CarCertificateData");
						if (appCarCertificate != null) {
							intent.putExtra("KEY_CAR_CERTIFICATE", appCarCertificate);
						}
					}
					// Plate and car ID are always passed. The certificate is added only when the
					// server returned one.
					intent.putExtra("plate", plate);
					intent.putExtra("carID", carID);

					startActivity(intent);
				} else if (result != null) {
					// Falls back to a generic text when the server message is null or empty.
					showToast(result.getMessage() != null && !result.getMessage().isEmpty() ? result.getMessage() : "操作请求失败");
				} else {
					showToast("操作请求失败!");
				}
			}
		}, new NetUtil.ErrorCallback() {

			@Override
			public void onError(String error) {
				progressDialog.hide();
				showToast("网络异常");
			}
		}, new RequestFinishListener() {

			@Override
			public void onFinish() {
				progressDialog.hide();
			}
		});
	}



	/**
	 * 显示“未读消息”提示
	 */
	public void showUnReadMsgNotice()
	{
		rl_have_unread_msg.setVisibility(View.VISIBLE);
		rl_have_unread_msg.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_appear));
	}

	/**
	 * 显示待缴费用的账单信息
	 */
	public void showUnPayNotice(AppBill bill)
	{
		// Only bills of type 20 raise this notice. Both drawers stay locked closed while it is
		// shown.
		if(bill!=null&&bill.getType()==20)
		{
			dlMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			rl_have_unpay_bill.setVisibility(View.VISIBLE);
			rl_have_unpay_bill.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_appear));
			// The go-pay button keeps the bill in its tag for the payment step.
			ll_go_pay.setTag(bill);

		}
	}

	public void backDrawerOpen(){
		int i = dlMain.getDrawerLockMode(Gravity.LEFT);
		int j = dlMain.getDrawerLockMode(Gravity.RIGHT);
		// Unlocks only when both sides are locked closed, which is the state showUnPayNotice
		// leaves.
		if(i== DrawerLayout.LOCK_MODE_LOCKED_CLOSED&&j==DrawerLayout.LOCK_MODE_LOCKED_CLOSED){
			dlMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);//抽屉可以打开
		}
	}

	class ParkPagerAdapter extends PagerAdapter
	{
		private List<View> views;
		private List<ParkBO> parkList;
		public ParkPagerAdapter(List<View> views, List<ParkBO> parkList)
		{
			this.views = views;
			this.parkList = parkList;
		}

		@Override
		public int getCount()
		{
			// The page count follows parkList, so views must hold at least as many entries,
			// matched by position.
			return parkList == null ? 0 :parkList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// Pages are the views themselves, as instantiateItem returns the added view.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View linearLayout = null;

			// A null park entry adds nothing and returns null for that page.
			if( null != parkList && parkList.get(position) !=null )
			{
				linearLayout  = views.get(position);
				TextView tvAdvWord = (TextView)linearLayout.findViewById(R.id.tv_change_plate_state);
				tvAdvWord.setText(parkList.get(position).getParkName()+",点击图标更换车辆");
			    // Inserted at index 0 of the container.
			    container.addView(linearLayout, 0);
			}
			return linearLayout;
		}

	}

	private static final String TAG = HomeFragment.class.getSimpleName();


	/**
	 * 加载地图信息并显示的异步加载
	 */
	private class DrawableLoadTask extends AsyncTask
	{
		@Override
		protected Object doInBackground(Object[] params)
		{
			// Runs off the UI thread. The first string parameter names the map to load.
			return loadDrawable((String[])params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			showDrawable((Drawable)result);
		}

		protected Drawable loadDrawable(String... params)
		{
			return loadMapDrawable(params[0]);
		}

		protected void showDrawable(Drawable drawable)
		{
			// The result is dropped when the fragment has lost its activity or view, or when
			// loading gave no drawable.
			if(activity == null ||HomeFragment.this == null || rootView == null || drawable == null) return;
			// The mask is composed before the bitmap, and this order is kept.
			composeMapMask(drawable);
			composeMapBitmap();
		}
	}

	private static final int LOCK_ACTION_UNLOCK = 0;

	private static final int LOCK_ACTION_PENDING = 1;

	private static final int DEFAULT_STATE = 1;

	private static final int MODE_FOUR = 4;

	private static final int MAX_ITEMS = 18;

	private WeatherInfo carInfoManager;


	private int touchStartX;

	private boolean findCarFlag;
	private int findCarState;


	private int lastTouchY;
}
