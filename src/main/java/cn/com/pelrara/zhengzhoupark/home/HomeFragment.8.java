package cn.com.pelrara.zhengzhoupark.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.account.MyPageActivity;
import cn.com.pelrara.zhengzhoupark.account.PlateAddActivity;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.CarBO;
import cn.com.pelrara.zhengzhoupark.bo.CarMsg;
import cn.com.pelrara.zhengzhoupark.bo.ParkBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceReservationBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceReservationMsg;
import cn.com.pelrara.zhengzhoupark.card.MyCardCouponActivity;
import cn.com.pelrara.zhengzhoupark.findcar.CameraActivity;
import cn.com.pelrara.zhengzhoupark.findcar.Scan4FindCarActivity;
import cn.com.pelrara.zhengzhoupark.login.CheckOldTelActivity;
import cn.com.pelrara.zhengzhoupark.login.TelBindActivity;
import cn.com.pelrara.zhengzhoupark.msg.MsgActivity;
import cn.com.pelrara.zhengzhoupark.mycar.MyCarListActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderListActivity;
import cn.com.pelrara.zhengzhoupark.order.PayForOtherActivity;
import cn.com.pelrara.zhengzhoupark.park.ParkFavoriteActivity;
import cn.com.pelrara.zhengzhoupark.park.ParkPlateListActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceActivity;
import cn.com.pelrara.zhengzhoupark.qrcode.CaptureActivity;
import cn.com.pelrara.zhengzhoupark.qrcode.CreateQRImageActivity;
import cn.com.pelrara.zhengzhoupark.visitor.VisitorRigistActivity;
import java.util.Date;
import java.util.List;

/**
 * Home screen fragment with the side drawer, the footer notices and the four parts. One listener
 * handles every click, and billStatus, parkState and animating decide what each tap does.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private CarMsg carMsg;
    private int billStatus;
    private static final int MODE_DOUBLE = 2;
    private static final int MODE_FOUR = 4;
    private static final int MAX_ITEMS = 18;
    private Activity activity;
    private boolean animating;
    private boolean isAnimating;
    private boolean isLoadingPark;
    private int parkState;
    private int findCarState;
    private ParkingSpaceReservationMsg reservationMsg;
    private static final int DEFAULT_STATE = 1;
    private static final int LOCK_ACTION_UNLOCK = 0;
    private int currentState;
    /**
     * A shared field reused by many cases below. Some cases declare a local intent that hides it.
     */
    Intent intent;

    /**
     * A non-static inner class, so it reads refreshRunning, activity and currentPlate from the
     * fragment while it runs.
     */
    public class RefreshThread extends Thread {

        // Refreshes the plate status once a minute while the home screen is in front.
        @Override
        public void run() {
            // The condition is checked only before each sleep, so one more query can still run
            // after the home screen has left the front or refreshRunning has gone false. The first
            // query comes a full minute after start, not at once.
            while (refreshRunning && PelraraApplication.isTopActivity(activity,(HomeActivity.class.getName()))) {
                try {
                    Thread.sleep(60 * 1000);
                    queryPlateStatus(currentPlate);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt ends the loop for good. Interrupting is the only way to stop
                    // the thread in the middle of a sleep.
                    break;
                }
            }
        }
    }

    @Bind(R.id.rl_left)
    RelativeLayout rlLeft;
    @Bind(R.id.rl_have_unpay_bill)
    RelativeLayout rl_have_unpay_bill;
    @Bind(R.id.rl_have_unread_msg)
    RelativeLayout rl_have_unread_msg;

    @Bind(R.id.dl_main)
    DrawerLayout dlMain;

    @Bind(R.id.iv_nav)
    ImageView iv_nav;

    @Bind(R.id.msg_icon_new_id)
    ImageView ivNewMsg;

    @Bind(R.id.fl_part_2)
    FrameLayout flPart2;
    @Bind(R.id.fl_part_3)
    FrameLayout flPart3;
    @Bind(R.id.fl_part_4)
    FrameLayout flPart4;
    @Bind(R.id.rl_open_autolock)
    RelativeLayout rlOpenAutoLock;
    @Bind(R.id.rl_certify_notice)
    RelativeLayout rlCertifyNotice;

    @Bind(R.id.ll_go_pay)
    LinearLayout ll_go_pay;
    @Bind(R.id.ll_see_msg)
    LinearLayout ll_see_msg;
    @Bind(R.id.ll_unreadmsg_ok)
    LinearLayout ll_unreadmsg_ok;
    @Bind(R.id.ll_unreadmsg_cancel)
    LinearLayout ll_unreadmsg_cancel;

    private boolean hasUnreadMsg;
    private String selectedPlateNo;
    private boolean initialized = false;

    class ParkPagerAdapter extends PagerAdapter {
        private List<View> views;
        private List<ParkBO> parkList;

        public ParkPagerAdapter(List<View> views, List<ParkBO> parkList) {
            this.views = views;
            this.parkList = parkList;
        }

        @Override
        public int getCount() {
            return parkList == null ? 0 : parkList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // A null park entry returns no page, and no view is added to the container.
            if (parkList == null || parkList.get(position) == null) {
                return null;
            }
            // views is indexed by the same position as parkList, so it must hold at least as many
            // entries as parkList. getCount only counts parkList.
            view = views.get(position);
            TextView tvParkName = (TextView) view.findViewById(R.id.tv_change_plate_state);
            // The label is the park name followed by a fixed hint to tap the icon to change the
            // vehicle.
            tvParkName.setText(parkList.get(position).getParkName() + ",点击图标更换车辆");
            // The page is inserted at child index 0, and the view itself is returned. That is why
            // isViewFromObject compares by identity.
            container.addView(view, 0);

            return view;
        }
    }

    @Override
    public void onClick(View v) {
        Animation footerChangePlateOut;
        switch (v.getId()) {

            case R.id.ll_car_owner_certify: {
                if (v.getTag() != null) {
                    final CarBO car = (CarBO) v.getTag();
                    rlCertifyNotice.setVisibility(View.GONE);
                    // The notice is hidden first and its slide-out animation then runs. The next
                    // screen opens only when the animation ends, or at once if no animation could
                    // be loaded.
                    footerChangePlateOut = AnimationUtils.loadAnimation(activity, R.anim.footer_disappear);
                    if (footerChangePlateOut != null) {
                        rlCertifyNotice.startAnimation(footerChangePlateOut);
                        footerChangePlateOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                openCarCertificate(car.getPlateNo(), car.getCarID());
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else {
                        openCarCertificate(car.getPlateNo(), car.getCarID());
                    }
                }
                break;
            }
            case R.id.ll_notice_cancel:
                rlCertifyNotice.setVisibility(View.GONE);
                footerChangePlateOut = AnimationUtils.loadAnimation(activity, R.anim.footer_disappear);
                // Unlike the other footer cases, there is no null check on the loaded animation
                // here.
                rlCertifyNotice.startAnimation(footerChangePlateOut);
                break;

            case R.id.ll_go_pay:
                if (v.getTag() != null) {
                    final AppBill bill = (AppBill) v.getTag();
                    rl_have_unpay_bill.setVisibility(View.GONE);
                    footerChangePlateOut = AnimationUtils.loadAnimation(activity, R.anim.footer_disappear);
                    if (footerChangePlateOut != null) {
                        rl_have_unpay_bill.startAnimation(footerChangePlateOut);
                        footerChangePlateOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Intent toPayIntent = new Intent(activity, OrderDetailActivity.class);
                                toPayIntent.putExtra("bill", bill);
                                activity.startActivity(toPayIntent);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else {
                        Intent intent = new Intent(activity, OrderDetailActivity.class);
                        intent.putExtra("bill", bill);
                        activity.startActivity(intent);
                    }
                }
                break;

            case R.id.iv_park_change_plate:
                if (v.getTag() != null) {
                    ParkBO park = (ParkBO) v.getTag();

                    Intent intent = new Intent(activity, ParkPlateListActivity.class);
                    intent.putExtra("parkID", park.getParkID());
                    intent.putExtra("parkName", park.getParkName());
                    activity.startActivity(intent);
                }

                break;
            case R.id.rl_findcar:
                // When bit 3 of the car's app state is set, the scan screen opens. Otherwise the
                // camera screen opens, and that includes the case where carMsg is null.
                if (carMsg != null && BitUtils.getBit(carMsg.getAppState(), 3) == 1) {
                    Intent findCar = new Intent(activity, Scan4FindCarActivity.class);
                    startActivity(findCar);
                } else {
                    Intent findCarIntent = new Intent(activity, CameraActivity.class);
                    startActivity(findCarIntent);
                }
                break;
            case R.id.rl_my_bill:
                // While the drawer is open, a tap only closes it. Navigation is also held back
                // while animating is true. Other drawer-guarded cases below follow the same rule.
                if (dlMain.isDrawerOpen(rlLeft)) {
                    dlMain.closeDrawer(rlLeft);
                } else {
                    if (!animating) {
                        intent = new Intent(activity, OrderListActivity.class);
                        activity.startActivity(intent);
                    }
                }
                break;

            case R.id.ll_car_locked:
                refreshLockCars(false);
                break;

            case R.id.iv_unlock_car:
                // While a request is pending for the selected plate, a second tap on the same
                // plate only shows a wait message. When hasUnreadMsg is true, selectedPlateNo must
                // not be null and the tag must be a CarBO.
                if (hasUnreadMsg && selectedPlateNo.equalsIgnoreCase(((CarBO) v.getTag()).getPlateNo())) {
                    showToast("正在请求中,请稍候");
                } else {
                    onLockCarClick(v);
                }
                break;

            case R.id.rl_my_coupon:
                if (dlMain.isDrawerOpen(rlLeft)) {
                    dlMain.closeDrawer(rlLeft);
                } else {
                    if (!animating) {
                        intent = new Intent(activity, MyCardCouponActivity.class);
                        activity.startActivity(intent);
                    }
                }

                break;
            case R.id.rl_visitor:
                if (dlMain.isDrawerOpen(rlLeft)) {
                    dlMain.closeDrawer(rlLeft);
                } else {
                    if (!animating) {
                        intent = new Intent(activity, VisitorRigistActivity.class);
                        activity.startActivity(intent);
                    }
                }
                break;
            case R.id.iv_nav:
                if (v.getTag() != null) {
                    ParkingSpaceReservationBO spaceMsg = (ParkingSpaceReservationBO) v.getTag();
                    // The checks run in this order. A space with use type 0 or rent type 1 always
                    // opens the space list, whatever its state. In state 3, no entry record (ID
                    // below 1) starts navigation to the space, and an entry record (ID above 0)
                    // leads to the find-car flow. Any other state does nothing.
                    if (spaceMsg.getUseType() == 0 || spaceMsg.getRentType() == 1) {
                        Intent intent = new Intent(activity, MyParkSpaceActivity.class);
                        startActivity(intent);
                    } else if (spaceMsg.getState() == 3 && spaceMsg.getEnterRecordID() < 1) {
                        PelraraApplication.startNavigation(spaceMsg.getCoordinateX(), spaceMsg.getCoordinateY(), activity);
                    } else if (spaceMsg.getState() == 3 && spaceMsg.getEnterRecordID() > 0) {
                        // Bit 3 of the space's app state decides whether the find-car flow runs or
                        // the no-map message is shown. findCarState and reservationMsg are filled
                        // before checkParkingOrder is called.
                        if (BitUtils.getBit(spaceMsg.getAppState(), 3) == 1) {
                            findCarState = 6;
                            reservationMsg = new ParkingSpaceReservationMsg();
                            reservationMsg.setParkID(spaceMsg.getParkID());
                            reservationMsg.setParkingSpaceCode(spaceMsg.getParkingSpaceCode());
                            reservationMsg.setPlate(spaceMsg.getPlate());
                            checkParkingOrder(spaceMsg.getPlate(), spaceMsg.getParkID());
                        } else {
                            showToast(activity.getString(R.string.space_no_map));
                        }
                    }
                }
                break;

            case R.id.iv_l_head_qrcode:
                intent = new Intent(activity, CreateQRImageActivity.class);
                Bundle qrBundle = new Bundle();
                qrBundle.putString("type", "userQRCode");
                intent.putExtras(qrBundle);
                startActivity(intent);
                break;
            case R.id.tv_l_head_tel:
                // A missing or invalid phone number leads to binding a new one. A valid number
                // must first be checked before it can be changed.
                if (UserConfig.getUser().getTelNo() == null || !StringUtils.isValidTel(UserConfig.getUser().getTelNo())) {
                    Intent intent = new Intent(activity, TelBindActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, CheckOldTelActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_l_setting: {
                intent = new Intent(activity, MyPageActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rl_l_msg_center: {
                startActivity(new Intent(activity, MsgActivity.class));
                // The new-message marker is cleared as soon as the message center opens.
                ivNewMsg.setVisibility(View.GONE);
                break;
            }
            case R.id.rl_l_park_favorite: {
                intent = new Intent(activity, ParkFavoriteActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.rl_l_mybill: {
                if (!animating) {
                    intent = new Intent(activity, OrderListActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl_l_mycar:
                intent = new Intent(activity, MyCarListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_l_my_parkingspace:
                intent = new Intent(activity, MyParkSpaceActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_l_coupon:
                intent = new Intent(activity, MyCardCouponActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_l_valet_payment:
                intent = new Intent(activity, PayForOtherActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_right_part_3:
                if (dlMain.isDrawerOpen(rlLeft)) {
                    dlMain.closeDrawer(rlLeft);
                }
                break;

            case R.id.iv_person_center:
                if (!dlMain.isDrawerOpen(rlLeft)) {
                    dlMain.openDrawer(rlLeft);
                }
                break;
            case R.id.iv_add_plate:
                if (dlMain.isDrawerOpen(rlLeft)) {
                    dlMain.closeDrawer(rlLeft);
                } else {
                    startActivity(new Intent(activity, PlateAddActivity.class));
                }
                break;

            case R.id.ll_autolock_ok:
                updateAutoLockState(1);
                break;
            case R.id.ll_autolock_cancel:
                // Stores the current time in milliseconds as the moment the auto-lock notice was
                // declined.
                UserConfig.setNoNoticeTime((new Date()).getTime());
                rlOpenAutoLock.setVisibility(View.GONE);
                footerChangePlateOut = AnimationUtils.loadAnimation(activity, R.anim.footer_disappear);
                rlOpenAutoLock.startAnimation(footerChangePlateOut);
                break;
            case R.id.ll_see_msg:
                rl_have_unread_msg.setVisibility(View.GONE);
                Animation footerMsgOut = AnimationUtils.loadAnimation(activity, R.anim.footer_disappear);
                if (footerMsgOut != null) {
                    rl_have_unread_msg.startAnimation(footerMsgOut);
                    footerMsgOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            startActivity(new Intent(activity, MsgActivity.class));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                } else {
                    startActivity(new Intent(activity, MsgActivity.class));
                }
                break;
            case R.id.ll_unreadmsg_ok:
                rl_have_unread_msg.setVisibility(View.GONE);
                rl_have_unread_msg.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_disappear));
                break;
            case R.id.ll_unreadmsg_cancel:
                rl_have_unread_msg.setVisibility(View.GONE);
                rl_have_unread_msg.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_disappear));
                // Cancel also turns off the unread-message notice in the user config. The OK
                // button above only hides the footer.
                UserConfig.setUnReadMsgNotice(0);
                break;
            case R.id.rl_right_part_1:
                if (dlMain.isDrawerOpen(rlLeft)) {
                    dlMain.closeDrawer(rlLeft);
                }
                break;

            case R.id.fl_part_1: {
                if (dlMain.isDrawerOpen(rlLeft)) {
                    dlMain.closeDrawer(rlLeft);
                } else {
                    intent = new Intent(activity, CaptureActivity.class);
                    // Scan results come back with request code 0. The coupon scan below uses the
                    // same code.
                    startActivityForResult(intent, 0);
                }
            }
            break;
            case R.id.ll_scan_coupon: {
                if (dlMain.isDrawerOpen(rlLeft)) {
                    dlMain.closeDrawer(rlLeft);
                } else {
                    intent = new Intent(activity, CaptureActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
            break;
            case R.id.fl_part_2:
                if (dlMain.isDrawerOpen(rlLeft)) {
                    dlMain.closeDrawer(rlLeft);
                } else {
                    if (!animating) {
                        // In the default bill state (1), a tap on part 2 does nothing.
                        if (billStatus == DEFAULT_STATE) {

                        } else {
                            selectPart(flPart2);
                        }
                    }

                }
                break;

            case R.id.ll_baidu_map:
                if (!animating) {
                    if (billStatus == DEFAULT_STATE) {
                        // With parks already loading, the map opens. Otherwise nearby parks are
                        // queried, but only when a non-empty network type is reported; with no
                        // network the tap does nothing.
                        if (isLoadingPark) {
                            intent = new Intent(activity, MapActivity.class);
                            startActivity(intent);
                        } else if (!isLoadingPark && PelraraApplication.getNetworkType(activity) != null && !PelraraApplication.getNetworkType(activity).equals("")) {
                            queryNearbyParks();
                        }

                    }
                }
                break;
            case R.id.iv_baidu_map:
                if (!animating) {
                    if (billStatus == DEFAULT_STATE) {
                        intent = new Intent(activity, MapActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_right_part_2:
                if (dlMain.isDrawerOpen(rlLeft)) {
                    dlMain.closeDrawer(rlLeft);
                }
                break;
            case R.id.fl_part_3:
                if (dlMain.isDrawerOpen(rlLeft)) {
                    dlMain.closeDrawer(rlLeft);
                } else {
                    if (!animating) {
                        // Part 3 cannot be selected in MODE_DOUBLE (2). Park info loads only when
                        // no animation is running and a network is present, but the part is
                        // selected in any case.
                        if (billStatus != MODE_DOUBLE) {
                            if (!isAnimating && PelraraApplication.getNetworkType(activity) != null && !PelraraApplication.getNetworkType(activity).equals("")) {
                                ParkInfoLoadTask loadTask = new ParkInfoLoadTask();
                                loadTask.execute();
                            }
                            selectPart(flPart3);
                        }
                    }
                }
                break;
            case R.id.fl_part_4:
                if (dlMain.isDrawerOpen(rlLeft)) {
                    dlMain.closeDrawer(rlLeft);
                } else {
                    if (!animating) {
                        // In bill state 3, the pay order is queried only for park states 1 and 3.
                        // Any other park state in bill state 3 ignores the tap.
                        if (billStatus != 3) {
                            selectPart(flPart4);
                        } else if (billStatus == 3) {
                            if (parkState == 1 || parkState == 3) {
                                queryPayOrder();
                            }
                        }
                    }
                }
                break;

            case R.id.ll_pay_info:
                if (!animating) {
                    if (billStatus != 3) {
                        selectPart(flPart4);
                    } else if (billStatus == 3) {
                        if (parkState == 1 || parkState == 3) {
                            queryPayOrder();
                        }
                    }
                }
                break;
            case R.id.ll_in_time:
                if (!animating) {
                    if (billStatus == 3) {
                        if (parkState == 1 || parkState == 3) {
                            queryPayOrder();
                        }
                    } else {
                        selectPart(flPart4);
                    }
                }
                break;
            case R.id.ll_stay_time:
                if (!animating) {
                    if (billStatus == 3) {
                        if (parkState == 1 || parkState == 3) {
                            queryPayOrder();
                        }
                    } else {
                        selectPart(flPart4);
                    }
                }
                break;
            case R.id.ll_already_pay:
                if (!animating) {
                    // Here bill state 3 queries the pay order whatever the park state is.
                    if (billStatus == 3) {
                        queryPayOrder();
                    } else {
                        selectPart(flPart4);
                    }
                }
                break;
            case R.id.ll_change_plate:
                switchPlate();
                break;
            case R.id.ll_should_pay:
                if (!animating) {
                    if (billStatus == 3) {
                        if (parkState == 1 || parkState == 3) {
                            queryPayOrder();
                        }
                    } else {
                        selectPart(flPart4);
                    }
                }
                break;
            case R.id.ll_has_no_plate:
                startActivity(new Intent(activity, PlateAddActivity.class));
                break;
        }
    }

    private class DrawableLoadTask extends AsyncTask<String, Object, Drawable> {

        @Override
        protected Drawable doInBackground(String... params) {
            return loadDrawable(params);
        }

        protected Drawable loadDrawable(String... params) {
            // Only the first parameter is used, so execute must be given at least one string.
            return loadMapDrawable(params[0]);
        }

        protected void showDrawable(Drawable drawable) {
            if (activity == null || HomeFragment.this == null) {
                return;
            }
            // The task can finish after the fragment's view is gone. In that case, or with no
            // drawable, it returns without composing anything.
            if (rootView == null) {
                return;
            }

            if (drawable == null) {
                return;
            }
            // The mask is composed before the bitmap.
            composeMapMask(drawable);
            composeMapBitmap();
        }

        @Override
        protected void onPostExecute(Drawable result) {
            showDrawable(result);
        }

    }

    ;


}
