/*
 * Shows a slide-in banner for the first unpaid bill of type 20 and opens its order detail when the
 * pay button is tapped. handleClick must run first to bind the banner layout and pay button and to
 * keep the activity used for animations and navigation. loadUnpaidBill requests unpaid bills and
 * passes the first one to showBill, which makes the banner visible and stores the bill as the
 * button's tag. The click listener reads that tag back, hides the banner with an animation and
 * then starts OrderDetailActivity. Each reply also advances the shared V3HomeActivity.requestNum
 * counter.
 */
package cn.com.pelrara.zhengzhoupark.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.BaseView;
import cn.com.pelrara.zhengzhoupark.ClickHandler;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.order.OrderDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * V3首页--未交账单
 */
public class UnpaidBillCard implements ClickHandler {
    private BaseView callback;
    private Activity activity;
    private RelativeLayout billLayout;
    private LinearLayout payButton;

    public UnpaidBillCard(BaseView p_callback) {
        this.callback = p_callback;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_go_pay:
                    // The tag is set only by showBill, so a tap before any bill is shown does
                    // nothing.
                    if (view.getTag() != null) {
                        final AppBill bill = (AppBill) view.getTag();
                        // The layout is hidden at once; the animation then plays on it, and the
                        // detail screen opens only when the animation ends.
                        billLayout.setVisibility(View.GONE);
                        Animation footerDisAppearAniamtion = AnimationUtils.loadAnimation(activity, R.anim.footer_disappear);
                        if (footerDisAppearAniamtion != null) {
                            billLayout.startAnimation(footerDisAppearAniamtion);
                            footerDisAppearAniamtion.setAnimationListener(new Animation.AnimationListener() {
                                public void onAnimationStart(Animation p_animation) {

                                }

                                public void onAnimationRepeat(Animation p_animation) {
                                }

                                public void onAnimationEnd(Animation p_animation) {
                                    Intent orderDetailIntent = new Intent(activity, OrderDetailActivity.class);
                                    orderDetailIntent.putExtra("bill", bill);
                                    activity.startActivity(orderDetailIntent);
                                }
                            });
                        } else {
                            Intent orderDetailIntent = new Intent(activity, OrderDetailActivity.class);
                            orderDetailIntent.putExtra("bill", bill);
                            activity.startActivity(orderDetailIntent);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void handleClick(View view, Activity activity, int type) {
        this.activity = activity;
        billLayout = view.findViewById(R.id.rl_have_unpay_bill);
        payButton = view.findViewById(R.id.ll_go_pay);
        payButton.setOnClickListener(clickListener);
    }

    /**
     * 刷新未交账单的数据
     */
    public void loadUnpaidBill() {
        // Skips the request when the home activity is gone, because the request is bound to that
        // activity and its reply updates views on it.
        if (!PelraraApplication.getInstance().isHomeActivityAlive()) {
            return;
        }
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("userID", "" + UserConfig.getUserId());
        // Type 20 is the only bill type that showBill accepts.
        requestParam.put("type", "20");
        NetUtil.sendRequest(PelraraApplication.getInstance().homeActivity, NetUtil.METHOD_GET, ApiUrls.getUnPayBillsUrl(), requestParam, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo result) {
                if (result != null && result.isSuccess()
                        && result.getData() != null
                        && result.getData().containsKey("billList")) {
                    List<AppBill> billList = (List<AppBill>) result.getData().get("billList");
                    // Only the first bill of the list is shown; an empty or missing list leaves
                    // the banner as it was.
                    if (billList != null && billList.size() > 0) {
                        showBill(billList.get(0));
                    }
                }
                V3HomeActivity.requestNum++;
                // Unlike the other cards, only the logged-in target of 6 is checked here.
                if ((UserConfig.isLogin() && V3HomeActivity.requestNum == 6)) {
                    callback.hideRefresh();
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String p_error) {
                // A failed request still counts toward the target, so the indicator can be hidden.
                V3HomeActivity.requestNum++;
                if ((UserConfig.isLogin() && V3HomeActivity.requestNum == 6)) {
                    callback.hideRefresh();
                }
            }
        }, null);
    }

    /**
     * 显示未交账单
     */
    public void showBill(AppBill bill) {
        // A null bill or a bill of any other type leaves the banner and the button tag unchanged.
        if (bill != null && bill.getType() == 20) {
            billLayout.setVisibility(View.VISIBLE);
            Animation footerAniamtion = AnimationUtils.loadAnimation(activity, R.anim.footer_appear);
            billLayout.startAnimation(footerAniamtion);
            payButton.setTag(bill);
        }
    }
}
