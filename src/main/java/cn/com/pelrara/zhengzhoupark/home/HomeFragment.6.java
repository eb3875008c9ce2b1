package cn.com.pelrara.zhengzhoupark.home;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.pelrara.mobilepark.confusion.CarInfoManager;
import cn.com.pelrara.mobilepark.confusion.NetAccess;
import cn.com.pelrara.mobilepark.confusion.ServerConfig;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.ParkBO;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.order.OrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderPayActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceOrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpacePayActivity;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener
{
    private static final int MODE_DOUBLE = 2;

    private static final int DEFAULT_STATE = 1;
    Intent intent;
    private Activity activity;

    @Bind(R.id.ll_no_park_order)
    LinearLayout llNoParkOrder;
    @Bind(R.id.ll_in_time)
    LinearLayout llInTime;
    @Bind(R.id.ll_stay_time)
    LinearLayout llStayTime;
    @Bind(R.id.ll_should_pay)
    LinearLayout llShouldPay;
    @Bind(R.id.ll_already_pay)
    LinearLayout llAlreadyPay;
    @Bind(R.id.ll_change_plate)
    LinearLayout llChangePlate;

    private AnimatorSet animatorSet;
    private AnimatorSet expandAnimSet;
    private int parkState;
    private int billStatus;
    private boolean countdownActive;
    private CountdownThread billTimer;
    private boolean refreshRunning;
    private RefreshThread refreshThread;
    private boolean isCarLoaded;
    private CarInfoManager carInfoManager;
    private String currentPlate;

    /**
     * Pages are counted from parkList but taken from views at the same index, so views must hold
     * at least as many entries.
     */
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
            return parkList == null ? 0 : parkList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // Identity match works because instantiateItem returns the page view itself as the
            // key.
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
            View rootView = null;
            // A null list or null entry yields null and adds no view for that position.
            if (parkList == null || parkList.get(position) == null) return rootView;
            rootView = views.get(position);
            TextView mTvState = (TextView)rootView.findViewById(R.id.tv_change_plate_state);
            mTvState.setText(parkList.get(position).getParkName() + "," + "点击图标更换车辆");
            // Inserted at index 0, so the newest page view is first among the container's
            // children.
            container.addView(rootView, 0);
            return rootView;
        }
    }

    /**
     * This is a raw AsyncTask, so arguments and results pass as Object and are cast back. Only
     * params[0] is used.
     */
    private class DrawableLoadTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] params)
        {
            return loadDrawable((String[])params);
        }

        @Override
        protected void onPostExecute(Object o)
        {
            showDrawable((Drawable)o);
        }

        protected Drawable loadDrawable(String... params)
        {
            return loadMapDrawable(params[0]);
        }

        protected void showDrawable(Drawable drawable)
        {
            // Nothing is drawn when no drawable was loaded or the fragment has no activity or root
            // view.
            if (activity == null || HomeFragment.this == null || rootView == null || drawable == null)
                return;
            // The mask is composed before the bitmap that uses it.
            composeMapMask(drawable);
            composeMapBitmap();
        }
    }

    @Override
    public void onPause()
    {
        // Running animations are ended rather than left to continue while the fragment is paused.
        if (expandAnimSet != null && expandAnimSet.isRunning()) expandAnimSet.end();

        if (animatorSet != null && animatorSet.isRunning()) animatorSet.end();

        // Each branch leaves billTimer null, so after onPause no countdown thread is referenced.
        if (countdownActive)
        {
            countdownActive = false;
            if (billTimer != null)
            {
                billTimer.interrupt();
                billTimer = null;
            }
        } else
            billTimer = null;

        // As with the countdown, refreshThread is always null after this block.
        if (refreshRunning)
        {
            refreshRunning = false;
            if (refreshThread != null)
            {
                refreshThread.interrupt();
                refreshThread = null;
            }
        } else
            refreshThread = null;

        // activity must be non-null here; its simple class name is the value passed to the queue.
        NetAccess.addToQueue(activity.getClass().getSimpleName());

        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The request guard is reset before querying so the first lookup after returning is not
        // blocked.
        isCarLoaded = false;
        queryParkOrder(currentPlate);
    }

    /**
     * States 0 to 4 each show a fixed set of cards; other values change nothing. billStatus 3 adds
     * the change-plate card and picks animation 0, otherwise animation 1. States 2 and 4 never
     * start animatorSet, while 0, 1 and 3 need it non-null.
     */
    private void updateStateView(int state)
    {
        if (state == 0)
        {
            llNoParkOrder.setVisibility(View.VISIBLE);
            llShouldPay.setVisibility(View.GONE);
            llInTime.setVisibility(View.GONE);
            llStayTime.setVisibility(View.GONE);
            llAlreadyPay.setVisibility(View.GONE);
            if (billStatus == 3)
            {
                llChangePlate.setVisibility(View.VISIBLE);
                animateInfoCards(0);
            } else
            {
                llChangePlate.setVisibility(View.GONE);
                animateInfoCards(1);
            }
            animatorSet.start();
        } else if (state == 1)
        {
            llShouldPay.setVisibility(View.VISIBLE);
            llStayTime.setVisibility(View.VISIBLE);
            llNoParkOrder.setVisibility(View.GONE);
            llAlreadyPay.setVisibility(View.GONE);
            if (billStatus == 3)
            {
                llChangePlate.setVisibility(View.VISIBLE);
                llInTime.setVisibility(View.VISIBLE);
                animateInfoCards(0);
            } else
            {
                llInTime.setVisibility(View.GONE);
                llChangePlate.setVisibility(View.GONE);
                animateInfoCards(1);
            }
            animatorSet.start();
        } else if (state == 2)
        {
            llInTime.setVisibility(View.GONE);
            llStayTime.setVisibility(View.GONE);
            llNoParkOrder.setVisibility(View.GONE);
            llShouldPay.setVisibility(View.GONE);
            llAlreadyPay.setVisibility(View.VISIBLE);
            if (billStatus == 3)
            {
                llChangePlate.setVisibility(View.VISIBLE);
            } else
            {
                llChangePlate.setVisibility(View.GONE);
            }
        } else if (state == 3)
        {
            llNoParkOrder.setVisibility(View.GONE);
            llStayTime.setVisibility(View.VISIBLE);
            llShouldPay.setVisibility(View.VISIBLE);
            llAlreadyPay.setVisibility(View.GONE);
            if (billStatus == 3)
            {
                llChangePlate.setVisibility(View.VISIBLE);
                llInTime.setVisibility(View.VISIBLE);
                animateInfoCards(0);
            } else
            {
                llInTime.setVisibility(View.GONE);
                llChangePlate.setVisibility(View.GONE);
                animateInfoCards(1);
            }
            animatorSet.start();
        } else if (state == 4)
        {
            llNoParkOrder.setVisibility(View.GONE);
            llInTime.setVisibility(View.GONE);
            llStayTime.setVisibility(View.GONE);
            llShouldPay.setVisibility(View.GONE);
            llAlreadyPay.setVisibility(View.VISIBLE);
            if (billStatus == 3)
            {
                llChangePlate.setVisibility(View.VISIBLE);
            } else
            {
                llChangePlate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 查询车辆的订单信息
     */
    private void queryPayOrder()
    {
        // Payment lookup applies only to park states 1, 3 and 4; any other state leaves this call
        // without effect.
        if (parkState == 1 || parkState == 3 || parkState == 4)
        {
            // The plate is read once here, so the request uses the plate current at call time.
            final String plate = currentPlate;
            // isCarLoaded guards against overlapping requests, so only one ask-order request is in
            // flight at a time. The result, error and finish callbacks all clear it so the next
            // call can send again, and onResume clears it too.
            if (isCarLoaded == false)
            {
                isCarLoaded = true;
                Map<String, String> params = new HashMap<>();
                params.put("userID", Integer.toString(UserConfig.getUserId()));
                params.put("plate", plate);
                NetAccess.sendRequest(activity, ServerConfig.getAskOrderUrl(), params, new NetAccess.ResultCallback()
                {
                    @Override
                    public void onResult(ResultInfo result)
                    {
                        isCarLoaded = false;
                        if (result != null && result.isSuccess() && result.getData() != null)
                        {
                            // orderList is checked before billList, so a response carrying both
                            // opens only a pay screen. Unsettled orders go to a pay screen and
                            // bills go to a detail screen. A "reservation" entry selects the
                            // parking-space variant of either screen.
                            if (result.getData().containsKey("orderList"))
                            {
                                List appOrderList = (List)result.getData().get("orderList");
                                if (appOrderList != null && appOrderList.size() > 0)
                                {
                                    if (result.getData().containsKey("reservation"))
                                    {
                                        Intent intent = new Intent(activity, ParkingSpacePayActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // Only the first order of the list is passed on; the rest
                                        // of the list is dropped.
                                        intent.putExtra("order", (Serializable)appOrderList.get(0));
                                        intent.putExtra("reservation",
                                            (RentableParkingSpace)result.getData().get("reservation"));
                                        activity.startActivity(intent);
                                    } else
                                    {
                                        Intent intent = new Intent(activity, OrderPayActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("order", (Serializable)appOrderList.get(0));
                                        if (result.getData().containsKey("usedDiscounts"))
                                        {
                                            List usedDiscounts =
                                                (List)result.getData().get("usedDiscounts");
                                            if (usedDiscounts != null && appOrderList.size() > 0)
                                                intent.putExtra("result", result);
                                        }
                                        activity.startActivity(intent);
                                    }
                                }
                            } else if (result.getData().containsKey("billList"))
                            {
                                List appBillList = (List)result.getData().get("billList");
                                if (appBillList != null && appBillList.size() > 0)
                                {
                                    if (result.getData().containsKey("reservation"))
                                    {
                                        Intent intent = new Intent(activity, ParkingSpaceOrderDetailActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("bill", (Serializable)appBillList.get(0));
                                        intent.putExtra("reservation",
                                            (RentableParkingSpace)result.getData().get("reservation"));
                                        activity.startActivity(intent);
                                    } else
                                    {
                                        if (result.getData().containsKey("usedDiscounts"))
                                        {
                                            List usedDiscounts =
                                                (List)result.getData().get("usedDiscounts");
                                            // The discounts are set on the bill object itself
                                            // before it is put into the intent, so the detail
                                            // screen receives them inside "bill".
                                            if (usedDiscounts != null && appBillList.size() > 0)
                                                ((AppBill)appBillList.get(0)).setDiscountList(usedDiscounts);
                                        }
                                        Intent intent = new Intent(activity, OrderDetailActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("bill", (Serializable)appBillList.get(0));
                                        activity.startActivity(intent);
                                    }
                                }
                            }
                        } else if (result != null && !result.isSuccess() && result.getData() != null
                            && result.getData().get("otherBill") != null &&
                            result.getData().get("otherBill").toString().equals("1"))
                        {
                            showToast(result.getMessage());
                        } else
                        {
                            showToast("此车辆没有需要支付的订单");
                        }
                    }
                }, new NetAccess.ErrorCallback()
                {
                    @Override
                    public void onError(String error)
                    {
                        isCarLoaded = false;
                        showToast("网络异常");
                    }
                }, new RequestFinishListener()
                {
                    @Override
                    public void onRequestFinished()
                    {
                        isCarLoaded = false;
                    }
                });
            }
        }
    }
}
