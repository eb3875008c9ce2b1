/*
 * Runs the home screen: a side drawer, four tappable parts grouped in llMain (scan, nearby-parks
 * map, weather and traffic limit, parking order), and swipeable cards for lockable cars, parking
 * spaces and parks. Data comes in through NetUtil requests and through broadcasts passed to
 * handleFragment, and every response writes shared fields such as carList, currentPlate, parkState
 * and billStatus before it refreshes views. billStatus holds the index of the enlarged part.
 * translateAnimRun grows the target part, shrinks the previous one and moves llMain by the
 * difference of their cellGrid anchors. RefreshThread (every minute) and CountdownThread (every
 * second) run only while their flags are set and the home activity is on top, and onPause and
 * switchPlate stop them. onCreateView must bind views first, then run initView, initDrawer and
 * initPage in that order, and the startup rotation that initPage starts drives all later loading.
 */
package cn.com.pelrara.zhengzhoupark.home;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.mobilepark.confusion.ViewTransform;
import cn.com.pelrara.mobilepark.confusion.WeatherClient;
import cn.com.pelrara.mobilepark.confusion.WeatherInfo;
import cn.com.pelrara.util.BitUtils;
import cn.com.pelrara.util.DateFormatType;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.util.DateUtils;
import cn.com.pelrara.util.ParseUtil;
import cn.com.pelrara.util.StringUtils;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.HomePlateTextView;
import cn.com.pelrara.zhengzhoupark.BaseFragment;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.account.MyPageActivity;
import cn.com.pelrara.zhengzhoupark.account.PlateAddActivity;
import cn.com.pelrara.zhengzhoupark.bo.AppBill;
import cn.com.pelrara.zhengzhoupark.bo.AppBillExtra_1;
import cn.com.pelrara.zhengzhoupark.bo.AppCar;
import cn.com.pelrara.zhengzhoupark.bo.AppCarCertificate;
import cn.com.pelrara.zhengzhoupark.bo.AppNewAuthType;
import cn.com.pelrara.zhengzhoupark.bo.AppParkAuthType;
import cn.com.pelrara.zhengzhoupark.bo.CarBO;
import cn.com.pelrara.zhengzhoupark.bo.CarMsg;
import cn.com.pelrara.zhengzhoupark.bo.OrderBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkPoint;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpacePoint;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceReservationBO;
import cn.com.pelrara.zhengzhoupark.bo.ParkingSpaceReservationMsg;
import cn.com.pelrara.zhengzhoupark.bo.RentableParkingSpace;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.card.MyCardCouponActivity;
import cn.com.pelrara.zhengzhoupark.certificate.CarCertificateActivity;
import cn.com.pelrara.zhengzhoupark.findcar.CameraActivity;
import cn.com.pelrara.zhengzhoupark.findcar.FindCarHelper;
import cn.com.pelrara.zhengzhoupark.findcar.ParkMapActivity;
import cn.com.pelrara.zhengzhoupark.findcar.Scan4FindCarActivity;
import cn.com.pelrara.zhengzhoupark.findcar.bo.Point;
import cn.com.pelrara.zhengzhoupark.login.CheckOldTelActivity;
import cn.com.pelrara.zhengzhoupark.login.TelBindActivity;
import cn.com.pelrara.zhengzhoupark.msg.MsgActivity;
import cn.com.pelrara.zhengzhoupark.mycar.MyCarListActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.order.OrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderListActivity;
import cn.com.pelrara.zhengzhoupark.order.OrderPayActivity;
import cn.com.pelrara.zhengzhoupark.order.PayForOtherActivity;
import cn.com.pelrara.zhengzhoupark.park.ParkFavoriteActivity;
import cn.com.pelrara.zhengzhoupark.park.ParkPlateListActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpaceOrderDetailActivity;
import cn.com.pelrara.zhengzhoupark.parkingspace.ParkingSpacePayActivity;
import cn.com.pelrara.zhengzhoupark.person.IdentityAuthActivity;
import cn.com.pelrara.zhengzhoupark.person.MyParkSpaceActivity;
import cn.com.pelrara.zhengzhoupark.qrcode.CaptureActivity;
import cn.com.pelrara.zhengzhoupark.qrcode.CreateQRImageActivity;
import cn.com.pelrara.zhengzhoupark.receiver.LocationService;
import cn.com.pelrara.zhengzhoupark.visitor.VisitorRigistActivity;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 首页
 * <p>
 * Home screen fragment. It shows the weather panel and the parking-order panels, and animates them
 * in and out together with an animator supplied by the caller.
 * <p>
 * Home screen fragment with the side drawer, the footer notices and the four parts. One listener
 * handles every click, and billStatus, parkState and animating decide what each tap does.
 * <p>
 * Home screen with three swipeable cards: the user's cars with a lock icon, rented parking spaces
 * with a nav or bill icon, and parks to switch between. Each refresh rebuilds a card's pages and
 * indicator dots from its list.
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /** 每分钟刷新一次当前车牌的状态 */
    public class RefreshThread extends Thread {
        /**
         * Loops while refreshRunning is set and the home activity is on top. It sleeps before each
         * query, so the first re-query comes one minute after start. queryPlateStatus is called
         * from this background thread, and its callback then writes parkState and the order views.
         */
        @Override
        public void run() {
            while (refreshRunning && PelraraApplication.isTopActivity(activity, HomeActivity.class.getName())) {
                try {
                    // onPause and switchPlate stop this thread by calling interrupt(). That wakes
                    // the sleep with InterruptedException even if refreshRunning has not been
                    // observed as false yet.
                    Thread.sleep(60000L);
                    queryPlateStatus(currentPlate);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Breaking out ends the thread for good. The thread is not reused: owners set
                    // refreshThread to null and create a new RefreshThread the next time polling
                    // is needed.
                    break;
                }
            }
        }
    }

    /**
     * 异步加载图片
     */
    private class DrawableLoadTask extends AsyncTask<String, Integer, Drawable> {

        /**
         * Runs off the main thread and downloads the map image from the URL in params[0] through
         * loadMapDrawable. An IO failure yields null, and onPostExecute then does nothing.
         */
        @Override
        protected Drawable doInBackground(String... params) {
            return loadDrawable(params);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // Runs on the main thread after the download, so it can touch ivBaiduMap and the
            // bitmap fields without extra posting.
            showDrawable(result);
        }

        protected Drawable loadDrawable(String... params){
            return loadMapDrawable(params[0]);
        }

        /**
         * 展示图片到界面
         */
        protected void showDrawable(Drawable drawable ) {

            // The fragment may have lost its activity or root view while the download ran, and
            // then the result is dropped.
            if(activity == null  || HomeFragment.this == null || rootView == null) return;

            // A null drawable means the download failed, so the map image shown before (or the bg
            // fallback set by queryNearbyParks) stays in place.
            if(drawable != null){
                // composeMapMask must run first. It fills cloudBitmap and makes sure
                // backgroundBitmap is decoded, and composeMapBitmap draws both and then recycles
                // them.
                composeMapMask(drawable);
                composeMapBitmap();
            }

        }

    }

    private static final int MAX_SLOT_INDEX = 1;
    private static final int STATE_IDLE = 0;
    // Equals part index 1, so billStatus == DEFAULT_STATE means the map part (flPart2) is the
    // enlarged one. DEFAULT_STATE - 1, which is 0, also serves as the "no order" parkState in the
    // query callbacks.
    private static final int DEFAULT_STATE = 1;
    // Sent as the lockflag parameter. 0 asks the server to unlock a car whose isLock is 1.
    // LOCK_ACTION_PENDING (1) asks it to lock a car whose isLock is 0.
    private static final int LOCK_ACTION_UNLOCK = 0;
    private static final int LOCK_ACTION_PENDING = 1;
    // MODE_DOUBLE (2) is compared with billStatus to detect the weather part. MODE_FOUR (4) is
    // used as parkState 4 (bill not viewable or not yet paid), and MODE_FOUR - 1 as parkState 3.
    private static final int MODE_DOUBLE = 2;
    private static final int MODE_TRIPLE = 3;
    private static final int MODE_FOUR = 4;
    private static final int MAX_STAY_HOURS = 27;
    private static final int MAX_ITEMS = 18;
    private static final String TAG = HomeFragment.class.getSimpleName();
    // Formats money with exactly two decimals and at least one integer digit. For example, 5
    // becomes "5.00", 0.5 becomes "0.50" and 12.345 is rounded to two places.
    private static final DecimalFormat moneyFormat = new DecimalFormat("######0.00");
    // Together with lastTouchY, holds the target position of llStayTime when the order part (index
    // 3) is enlarged. initPartFourSizes reads both from part4_big_stayTime_layout_x/y.
    private int lastTouchX;
    private int lastTouchY;
    // pageWidth and pageHeight hold the position llShouldPay moves to when the order part is
    // enlarged, read from part4_big_should_layout_x/y.
    private int pageWidth;
    private int pageHeight;
    // dotCount and dotIndex hold the position of llLimitNum when the weather part is enlarged,
    // read from part3_big_limitNum_layout_x/y in initPartThreeSizes.
    private int dotCount;
    private int dotIndex;
    // Y coordinate of llShouldPay when the order part is small. The matching X is
    // shouldPayAltTargetX, and both come from part4_shouldPay_layout_x/y.
    private int minSwipeDistance;
    // X coordinate of llNoParkOrder when the order part is small. frameCount is its Y, and
    // frameIndex/frameSize are its X/Y when the order part is enlarged.
    private int animDuration;
    // dragOffsetX and dragOffsetY hold the position of ivWeather when the weather part is small.
    // animateClimatePanel moves the icon back here when it hides the panel.
    private int dragOffsetX;
    private int dragOffsetY;
    // endX and endY hold the position ivParkInfo moves to when the map part is enlarged, used by
    // startRotateAnim and animateMapToggle with type 0.
    private int endX;
    private int endY;
    private int nearParkNumDefaultTargetX;
    private int nearParkNumDefaultTargetY;
    // nearParkNumAltTargetX/Y hold the position of tvNearParkNum when the map part is small.
    // animateMapToggle with type 1 moves the text back here.
    private int nearParkNumAltTargetX;
    private int nearParkNumAltTargetY;
    private int limitNumDefaultTargetX;
    private int limitNumDefaultTargetY;
    private int limitNumAltTargetX;
    private int limitNumAltTargetY;
    private int shouldPayAltTargetX;
    private int frameCount;
    private int frameIndex;
    private int frameSize;
    // Captured once in onCreateView. Most network callbacks check it together with rootView before
    // they touch views, because responses can arrive after the fragment has lost its views.
    private Activity activity;
    private View rootView;
    //转圈进度条
    private CustomProgressDialog progressDialog;
    // Shown only while a lock or unlock request runs. initView makes it non-cancelable, and the
    // lock request callbacks hide it.
    private CustomProgressDialog loadingDialog;
    // Holds park ID, parking space code and plate for queryParkingSpace. It is filled from a
    // car-entered broadcast or from an iv_nav tap on an entered reserved space.
    private ParkingSpaceReservationMsg reservationMsg;
    // Adapter behind vp_lockcar_content. It is rebuilt from carList2 on every refreshLockCars
    // call.
    private CarPagerAdapter lockCarAdapter;
    // Weather result of ParkInfoLoadTask. The background thread writes it and onPostExecute reads
    // it and stores it through UserConfig.setWeather.
    private WeatherInfo carInfoManager;
    // 背景
    private Bitmap backgroundBitmap;
    // Mask image decoded from mapResourceIds[1]. Its size decides the size of the scaled map and
    // of cloudBitmap, so all pixel arrays line up by index.
    private Bitmap leavesBitmap;
    // The downloaded map, cropped and scaled to the mask size. It is reused until it is recycled,
    // so a later download is only composed again if this bitmap is gone.
    private Bitmap mapBitmap;
    // The map pixels cut to the mask shape. composeMapBitmap draws it over the background and then
    // recycles it and sets it to null, so the next compose allocates a new one.
    private Bitmap cloudBitmap;
    // Final bitmap shown in ivBaiduMap. It is allocated again at the background's size on every
    // compose.
    private Bitmap composedBitmap;
    // Cursor that rotateCar advances through carList, with wrap-around. currentCarIndex follows it
    // only when the stepped-to car turns out to have an order or a bill.
    private int carIndex;
    // Last car message of type 1 for one of the user's cars. Bit 3 of its app state decides
    // whether the find-car tap opens the scan screen or the camera.
    private CarMsg carMsg;
    @Bind(R.id.dl_main)
    DrawerLayout dlMain;// 整个含有侧滑的布局
    @Bind(R.id.fl_my_car_locked)
    FrameLayout flLockedCar;
    @Bind(R.id.fl_part_1)
    FrameLayout flPart1;
    @Bind(R.id.fl_part_2)
    FrameLayout flPart2;
    @Bind(R.id.fl_part_3)
    FrameLayout flPart3;
    @Bind(R.id.fl_part_4)
    FrameLayout flPart4;
    /**
     * 访客入口
     */
    @Bind(R.id.fl_visitor)
    FrameLayout flVisitor;
    @Bind(R.id.fl_change_plate)
    FrameLayout fl_change_plate;
    @Bind(R.id.fl_parkspace_rent)
    FrameLayout fl_parkspace_rent;// 车位出租
    @Bind(R.id.iv_add_plate)
    ImageView ivAddPlate;// 添加车牌
    @Bind(R.id.iv_baidu_map)
    ImageView ivBaiduMap;// 百度地图
    @Bind(R.id.iv_change_plate)
    ImageView ivChangePlate;
    @Bind(R.id.iv_cur_location)
    ImageView ivCurLocation;// 当前位置
    @Bind(R.id.iv_findcar_right)
    ImageView ivFindcarRight;// 寻车
    @Bind(R.id.iv_l_head_qrcode)
    ImageView ivLHeadQrcode;// 二维码
    @Bind(R.id.msg_icon_new_id)
    ImageView ivNewMsg;
    @Bind(R.id.iv_park_info)
    ImageView ivParkInfo;
    @Bind(R.id.iv_person_center)
    ImageView ivPersonCenter;// 个人中心
    @Bind(R.id.iv_unlock_car)
    ImageView ivUnlockCar;// 解锁按钮
    @Bind(R.id.iv_weather)
    ImageView ivWeather;// 天气图标
    @Bind(R.id.iv_park_change_plate)
    ImageView iv_change_plate;
    @Bind(R.id.iv_nav)
    ImageView iv_nav;// 导航
    @Bind(R.id.ll_already_pay)
    LinearLayout llAlreadyPay;
    @Bind(R.id.ll_autolock_cancel)
    LinearLayout llAutoLockCancel;
    @Bind(R.id.ll_autolock_ok)
    LinearLayout llAutoLockOk;
    @Bind(R.id.ll_baidu_map)
    LinearLayout llBaiduMap;
    @Bind(R.id.ll_car_owner_certify)
    LinearLayout llCarOwnerertify;
    @Bind(R.id.ll_change_plate)
    LinearLayout llChangePlate;
    /**
     * 气候区域
     */
    @Bind(R.id.ll_climate)
    LinearLayout llClimate;
    @Bind(R.id.ll_get_coupon)
    LinearLayout llGetCoupon;
    @Bind(R.id.ll_has_no_plate)
    LinearLayout llHasNoPlate;
    @Bind(R.id.ll_has_plate)
    AbsoluteLayout llHasPlate;
    @Bind(R.id.ll_in_time)
    LinearLayout llInTime;
    @Bind(R.id.ll_limit_num)
    LinearLayout llLimitNum;// 限行区域
    @Bind(R.id.ll_main)
    LinearLayout llMain;
    @Bind(R.id.ll_no_park_order)
    LinearLayout llNoParkOrder;// 无订单区域
    @Bind(R.id.ll_notice_cancel)
    LinearLayout llNoticeCancel;
    @Bind(R.id.ll_other_certify)
    LinearLayout llOtherCertify;
    @Bind(R.id.ll_pay_info)
    LinearLayout llPayInfo;
    @Bind(R.id.ll_related_info)
    LinearLayout llRelatedInfo;// 相关信息
    @Bind(R.id.ll_scan_coupon)
    LinearLayout llScanCoupon;
    @Bind(R.id.ll_should_pay)
    LinearLayout llShouldPay;
    @Bind(R.id.ll_stay_time)
    LinearLayout llStayTime;
    /**
     * 温度显示
     */
    @Bind(R.id.ll_temerature)
    LinearLayout llTemperature;
    @Bind(R.id.ll_changeplate_tipsBox)
    LinearLayout ll_changeplate_tipsBox;
    @Bind(R.id.ll_go_pay)
    LinearLayout ll_go_pay;
    @Bind(R.id.ll_lockcar_tipsBox)
    LinearLayout ll_lockcar_tipsBox;// 车位锁提示框
    // 未读消息
    @Bind(R.id.ll_see_msg)
    LinearLayout ll_see_msg;
    @Bind(R.id.ll_space_rent_tipsBox)
    LinearLayout ll_space_rent_tipsBox;
    @Bind(R.id.ll_unreadmsg_cancel)
    LinearLayout ll_unreadmsg_cancel;
    @Bind(R.id.ll_unreadmsg_ok)
    LinearLayout ll_unreadmsg_ok;
    @Bind(R.id.rl_certify_notice)
    RelativeLayout rlCertifyNotice;// 认证提醒
    @Bind(R.id.rl_findcar)
    RelativeLayout rlFindCar;
    @Bind(R.id.rl_l_msg_center)
    RelativeLayout rlLMsgCenter;// 消息中心
    @Bind(R.id.rl_l_mybill)
    RelativeLayout rlLMyBill;// 我的账单
    @Bind(R.id.rl_l_mycar)
    RelativeLayout rlLMyCar;// 我的车辆
    @Bind(R.id.rl_l_coupon)
    RelativeLayout rlLMyCoupon;// 我的优惠券
    @Bind(R.id.rl_l_my_parkingspace)
    RelativeLayout rlLMyParkingSpace;
    @Bind(R.id.rl_l_park_favorite)
    RelativeLayout rlLParkFavorite;// 停车收藏
    @Bind(R.id.rl_l_setting)
    RelativeLayout rlLSetting;// 系统设置
    @Bind(R.id.rl_l_valet_payment)
    RelativeLayout rlLValetPayment;// 代客缴费
    @Bind(R.id.rl_left)
    RelativeLayout rlLeft;
    @Bind(R.id.rl_my_bill)
    RelativeLayout rlMyBill;
    @Bind(R.id.rl_my_coupon)
    RelativeLayout rlMyCoupon;// 我的优惠劵
    @Bind(R.id.rl_visitor)
    RelativeLayout rlMyVisitor;// 我的访客
    // 自动落锁
    @Bind(R.id.rl_open_autolock)
    RelativeLayout rlOpenAutoLock;
    @Bind(R.id.rl_right_part_1)
    RelativeLayout rlRightPart1;
    @Bind(R.id.rl_right_part_2)
    RelativeLayout rlRightPart2;
    @Bind(R.id.ll_right_part_3)
    LinearLayout rlRightPart3;
    @Bind(R.id.rl_have_unpay_bill)
    RelativeLayout rl_have_unpay_bill;// 有欠费账单
    @Bind(R.id.rl_have_unread_msg)
    RelativeLayout rl_have_unread_msg;// 有未读消息
    /**
     * 车辆驶入时间
     */
    @Bind(R.id.tv_car_in_time)
    TextView tvCarInTime;
    /**
     * 停车时长/免费时间
     */
    @Bind(R.id.tv_car_stay_time)
    TextView tvCarStayTime;
    @Bind(R.id.tv_change_plate)
    TextView tvChangePlate;
    @Bind(R.id.tv_climate)
    TextView tvClimate;// 天气
    @Bind(R.id.tv_cur_date)
    TextView tvCurDate;// 当前日期
    @Bind(R.id.tv_cur_location)
    TextView tvCurLocation;// 当前位置
    @Bind(R.id.tv_findcar_note)
    TextView tvFindcarNote;
    /**
     * 账单提示标题('此账单已生成'/'账单由'等)
     */
    @Bind(R.id.tv_has_paid_label)
    TextView tvHasPaidLabel;
    /**
     * 高低温度
     */
    @Bind(R.id.tv_high_low_temperature)
    TextView tvHighLowTemperature;
    @Bind(R.id.tv_l_head_tel)
    TextView tvLHeadTel;
    @Bind(R.id.tv_l_head_username)
    TextView tvLHeadUsername;
    /**
     * 免费停放时间
     */
    @Bind(R.id.tv_leaves_time)
    TextView tvLeavesTime;
    /**
     * 账单提示说明('但尚未支付'等)
     */
    @Bind(R.id.tv_leaves_time_label)
    TextView tvLeavesTimeLabel;
    @Bind(R.id.tv_limit_num)
    TextView tvLimitNum;// 限行车号
    @Bind(R.id.tv_near_park_num)
    TextView tvNearParkNum;
    /**
     * 车辆状态说明
     */
    @Bind(R.id.tv_pay_title)
    TextView tvPayTitle;
    /**
     * 车牌
     */
    @Bind(R.id.tv_plate_info)
    HomePlateTextView tvPlateInfo;
    @Bind(R.id.tv_should_pay)
    TextView tvShouldPay;// 应付金额
    /**
     * 温度
     */
    @Bind(R.id.tv_temperature)
    TextView tvTemperature;
    /**
     * 洗车指南
     */
    @Bind(R.id.tv_wash_car_guide)
    TextView tvWashCarGuide;
    @Bind(R.id.vp_changeplate_content)
    ViewPager vp_changeplate_content;
    @Bind(R.id.vp_lockcar_content)
    ViewPager vp_lockcar_content;
    @Bind(R.id.vp_parkspace_rent)
    ViewPager vp_parkspace_rent;
    // leftPartLeft and leftPartTop hold the position ivWeather moves to, at 1.6 times its size,
    // when the weather part is enlarged.
    private int leftPartLeft;
    private int leftPartTop;
    // scrollDistance and stayTimeTargetY hold the position of llStayTime when the order part is
    // small.
    private int scrollDistance;
    private int scrollOffset;
    /** 初始化标识 */
    private boolean initialized = false;
    // Receives the total minutes returned by showDuration. It is kept as state only.
    private int stayDisplayMode = 0;
    // Starts at 204, and initPartSizes then replaces it with the smallPartSize dimension. It is
    // the side length of a small part and the base of every grow and shrink amount.
    private int requestCode = 204;
    // Replaced in initPartSizes by the bigPartSize dimension. It is the side length an enlarged
    // part reaches, and also the check value for the end of the first expansion.
    private int bannerWidth = 428;
    // Replaced in initPartSizes by part4BigSize. The order part (index 3) grows to this size
    // instead of bannerWidth, so its grow and shrink amounts differ from those of the other parts.
    private int cardTopDp = 316;
    // Half the screen width, stored as both x and y. startRotateAnim measures its llMain shift
    // from this point to the map part's anchor.
    private int[] locationOnScreen = new int[2];
    // One (x, y) anchor per part index, filled in initPartSizes. Only differences between anchors
    // are used, and llMain moves by the target anchor minus the previous one.
    private int[][] cellGrid = new int[4][2];
    // Shared set for part switches. translateAnimRun and animateInfoCards replace it, and
    // animateMapToggle, animatePlateAndTime and animateClimatePanel add to whichever set is
    // current, so they must be called after the replacement.
    private AnimatorSet animatorSet = new AnimatorSet();
    // Set once ParkInfoLoadTask has shown weather. Later taps on the weather part then skip
    // fetching it again.
    private boolean isAnimating = false;
    // flPart1..flPart4 in index order 0..3. This index is what billStatus, cellGrid and
    // translateAnimRun mean by a part, and selectPart finds parts in this list by view id.
    private List<FrameLayout> pageFrames = new ArrayList<>();
    // 当前选中部分的下标，未选中为 -1
    private int billStatus = -1;
    // True while a part switch or the startup animations run. Tap handlers and most selectPart
    // calls check it so a new switch cannot start halfway through another.
    private boolean animating = false;
    // The startup spin of llMain. It is built in initView and started in initPage, and its end
    // listener loads all data and starts the map part's expansion.
    private ObjectAnimator animator = null;
    // Park markers from the last successful nearby-parks query. loadMapImage turns them into
    // markers on the static map.
    private List<ParkPoint> parkPoints = null;
    // Becomes true after a nearby-parks query succeeds. Then a tap on the map layout opens
    // MapActivity, and until then such a tap retries the query when a network type is reported.
    private boolean isLoadingPark = false;
    private final int invalidId = -1;
    // Index 1 is the mask resource that composeMapMask decodes into leavesBitmap.
    private int[] mapResourceIds = {-1, R.drawable.leaves_01_c_mask};
    private UserBO currentUser = new UserBO();
    /** 车列表 */
    private List<AppCar> carList = new ArrayList<>();
    // Subset of carList with a park ID above 0 and not in a roadside park, rebuilt by
    // filterLockableCars. It backs the lock-car pager and the lock icon's tag.
    private List<AppCar> carList2 = new ArrayList<>();
    /** 当前默认是第几个车 */
    private int currentCarIndex = 0;
    // Plate whose order or bill the order part shows. Every query callback compares the response
    // plate with it, and the polling threads always query this plate.
    private String currentPlate = "";
    private int lockableCarCount = 0;
    // True until the first translateAnimRun. While it is set, refreshCarPanel resets the selection
    // to the first car and rotateCar may keep stepping through cars.
    private boolean isFirstShow = true;
    // Set when the startup expansion ends and cleared once rotateCar finds a car with an order or
    // bill, or runs out of cars.
    private boolean autoRotate = false;
    // Size of carList at the last refreshCarPanel. It is the modulus used by switchPlate and by
    // the index step-back in the query callbacks.
    private int carCount = 0;
    private int lockState = 0;
    // Used as the Y coordinate of ivParkInfo when the map part is small (part2_small_parkimg_y).
    // animOffsetW is the X.
    private int animOffsetX = 0;
    // 剩余秒数
    private long remainingSeconds = 0L;
    // 支付通知的分钟数
    private int noticeMinutes = 0;
    // Bound to the looper of the thread that creates the fragment. CountdownThread posts its view
    // updates through it so they run on that thread.
    private Handler handler = new Handler();
    // 支付倒计时是否处于激活状态
    private boolean countdownActive = false;
    // 刷新线程是否在执行
    private boolean refreshRunning = false;
    // True while a lock or unlock request for selectedPlateNo is running. A second tap on that
    // same car's lock icon then shows a wait toast instead of sending again.
    private boolean hasUnreadMsg = false;
    // Null means no countdown thread exists. Starters create one only when it is null, and
    // stoppers set it back to null after interrupting.
    private CountdownThread billTimer = null;
    // Null means no polling thread exists. This is checked with refreshRunning before a new
    // RefreshThread is started.
    private RefreshThread refreshThread = null;
    // Published spaces (useType 0) first, then reserved ones (useType 1), refilled on every
    // loadParkingSpaces. Pager pages and iv_nav tags index into it.
    private List<ParkingSpaceReservationBO> parkingSpaceList = new ArrayList<>();
    // Index of the space page last selected in vp_parkspace_rent.
    private int reservationIndex = 0;
    // Parks listed by loadParkList. One pager page per park, and iv_change_plate's tag is the park
    // on the page shown.
    private List<ParkBO> changePlateList = new ArrayList<>();
    // Chooses what queryParkingSpace asks for and shows. 6 shows a route from the park entrance to
    // the space, 4 and 7 show the space point only, and 7 also sends an empty plate.
    private int findCarState = 6;
    // Set when a car-entered broadcast requests a park map. When the map download succeeds it is
    // passed to queryParkingSpace, which then queries without the home-on-top check, and it is
    // cleared.
    private boolean findCarFlag = false;
    // Guards queryPayOrder against duplicate requests. It is cleared when the request ends, in
    // selectPart and in onResume.
    private boolean isCarLoaded = false;
    /**
     * 导航页展开动画
     */
    private AnimatorSet expandAnimSet = null;
    private boolean isNewUser = true;
    // Set when a car message makes one of the user's cars current. The next translateAnimRun end
    // clears it and queries that car's order.
    private boolean hasCurrentCar = false;
    //当前选中车辆的车牌号
    private String selectedPlateNo = "";
    // Reused by several click branches to launch screens.
    Intent intent = new Intent();
    // 屏幕宽度
    private int scrollW = 0;
    // nearParkNumTargetX/Y hold the position of tvNearParkNum when the map part is enlarged.
    private int nearParkNumTargetX;
    private int nearParkNumTargetY;
    /**
     * 停车状态（为 0 时显示无订单卡片）
     */
    // 0 no parked car, 1 parked with unpaid order, 2 bill counting down free time, 3 paid but
    // overtime or past the notice, 4 unpaid bill or another user's bill.
    private int parkState;
    // X coordinate of ivParkInfo when the map part is small (part2_small_parkimg_x), paired with
    // animOffsetX as its Y.
    private int animOffsetW;
    // Y coordinate of llStayTime when the order part is small, paired with scrollDistance.
    private int stayTimeTargetY;
    // limitNumDefaultX/Y hold the position of llLimitNum when the weather part is small.
    private int limitNumDefaultX;
    private int limitNumDefaultY;
    private static final DecimalFormat AMOUNT_FORMAT = new DecimalFormat("######0.00");
    private int currentPage;
    private int[] screenLocation = new int[2];
    private int currentState;
    private int stateHeight;
    private int screenHeight;
    private int screenWidth;
    private int animOffsetZ;
    private int lastState;
    private int[][] resIdTable;
    private int touchStartX;
    private int currentIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is stored before anything else, because every init step and network call
        // below uses this field.
        activity = getActivity();
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        // Binding must happen before initView, which registers listeners on the bound views.
        ButterKnife.bind(this, rootView);

        // Order matters: initView builds the rotation animator and dialogs that initPage uses, and
        // initPage starts that animator last.
        initView();
        initDrawer();
        initPage();

        return rootView;
    }

	// Registers this fragment as the single click listener for the tappable views, fills
	// pageFrames in part order, and builds the startup rotation animator and both progress
	// dialogs.
	public void initView() {
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager=(WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);

		rlLMsgCenter.setOnClickListener(this);
		tvLHeadTel.setOnClickListener(this);
		ivPersonCenter.setOnClickListener(this);
		ivAddPlate.setOnClickListener(this);
		ivLHeadQrcode.setOnClickListener(this);
		rlLParkFavorite.setOnClickListener(this);
		rlLMyBill.setOnClickListener(this);
		rlLMyCar.setOnClickListener(this);
		rlLMyParkingSpace.setOnClickListener(this);
		rlLMyCoupon.setOnClickListener(this);
		rlMyVisitor.setOnClickListener(this);
		rlLValetPayment.setOnClickListener(this);
		rlLSetting.setOnClickListener(this);
		llScanCoupon.setOnClickListener(this);
		llGetCoupon.setOnClickListener(this);
		llBaiduMap.setOnClickListener(this);
		llHasNoPlate.setOnClickListener(this);
		llPayInfo.setOnClickListener(this);
		llInTime.setOnClickListener(this);
		llStayTime.setOnClickListener(this);
		llAlreadyPay.setOnClickListener(this);
		llChangePlate.setOnClickListener(this);
		llShouldPay.setOnClickListener(this);
		flPart1.setOnClickListener(this);
		flPart2.setOnClickListener(this);
		flPart3.setOnClickListener(this);
		flPart4.setOnClickListener(this);
		llAutoLockOk.setOnClickListener(this);
		llAutoLockCancel.setOnClickListener(this);
		llCarOwnerertify.setOnClickListener(this);

		llNoticeCancel.setOnClickListener(this);
		// The order added here fixes the part indices 0..3 that billStatus, cellGrid and
		// translateAnimRun rely on.
		pageFrames.add(flPart1);
		pageFrames.add(flPart2);
		pageFrames.add(flPart3);
		pageFrames.add(flPart4);

		// -1 means no part is enlarged yet. The startup expansion sets it to 1.
		billStatus = -1;

		LinearInterpolator lir = new LinearInterpolator();
		// One full linear turn of llMain over 1500 ms without repeat. Its end listener starts data
		// loading and the next animation.
		animator = ObjectAnimator.ofFloat(llMain, "rotation", 0f, 360f);
		animator.setInterpolator(lir);
		animator.setDuration(1500);
		animator.setRepeatCount(0);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				// Blocks part taps while the screen spins.
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animator animator) {

				// After the spin, all data is requested (visitor entry, nearby parks, cars,
				// spaces, park list) and the map part's expansion starts. The expansion's own
				// start listener sets animating again.
				HomeFragment.this.resetPartsLayout();
				startRotateAnim();
				animating = false;
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		rlMyBill.setOnClickListener(this);
		rlMyCoupon.setOnClickListener(this);
		rlFindCar.setOnClickListener(this);
		// Screen width is read here and again in initPartSizes, which initPage calls afterwards.
		scrollW = PelraraApplication.getScreenWidth(activity);
		rlRightPart1.setOnClickListener(this);
		rlRightPart2.setOnClickListener(this);
		rlRightPart3.setOnClickListener(this);

		ivUnlockCar.setOnClickListener(this);
		iv_nav.setOnClickListener(this);
		iv_change_plate.setOnClickListener(this);

		// Shows map and space query progress. loadParkingSpaces also hides it when its response
		// arrives.
		progressDialog = new CustomProgressDialog(activity);

		ll_see_msg.setOnClickListener(this);
		ll_unreadmsg_ok.setOnClickListener(this);
		ll_unreadmsg_cancel.setOnClickListener(this);
		ll_go_pay.setOnClickListener(this);

		loadingDialog = new CustomProgressDialog(activity);
		// The lock and unlock progress dialog is made non-cancelable. The request callbacks hide
		// it, not the user.
		loadingDialog.setCancelable(false);

	}
	
	// Installs a drawer listener that scales and fades the left drawer and slides and shrinks the
	// main content in step with the drawer's offset.
	private void initDrawer() {
		dlMain.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int arg0) {
			}
			/** 滑动时缩放抽屉和内容视图 */
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

				View content = dlMain.getChildAt(0);
				// 缩放
				float scale = 1 - slideOffset;
				// Content shrinks from 1.0 when closed to 0.8 when open. Halfway (offset 0.5)
				// gives 0.8 + 0.5 * 0.2 = 0.9.
				float rightScale = 0.8f + scale * 0.2f;

				// Only drawers tagged "LEFT" animate. Every drawer needs a non-null tag, since
				// equals is called on it.
				if (drawerView.getTag().equals("LEFT")) {
					// The drawer grows from 0.7 when closed to 1.0 when open, and its alpha goes
					// from 0.6 to 1.0.
					float leftScale = 1 - 0.3f * scale;

					ViewTransform.setScaleX(drawerView, leftScale);
					ViewTransform.setScaleY(drawerView, leftScale);
					ViewTransform.setAlpha(drawerView, 0.6f + 0.4f * (1 - scale));
					// Content moves right by the drawer's width times the offset, so it stays
					// beside the drawer edge as it opens.
					ViewTransform.setTranslationX(content, drawerView.getMeasuredWidth() * (1 - scale));
					ViewTransform.setTranslationY(content, 0);
					// Pivot at half the content height, so shrinking keeps the content centred
					// vertically.
					ViewTransform.setPivotY(content, content.getMeasuredHeight() / 2.0f);
					content.invalidate();
					ViewTransform.setScaleX(content, rightScale);
					ViewTransform.setScaleY(content, rightScale);
				}
			}

			@Override
			public void onDrawerOpened(View arg0) {
			}

			@Override
			public void onDrawerClosed(View arg0) {
				
			}
		});
	}

	/**
	 * 刷新用户和车牌信息
	 * @param mask
	 *          为 0 时隐藏停车信息各项
	 */
	private void refreshCarPanel(int mask) {
		// The user is read from UserConfig on every call, so cars saved by loadAppCars or the
		// bind-plate broadcast show up. A null user leaves the panel unchanged.
		currentUser = UserConfig.getUser();
		if (currentUser != null) {
			tvLHeadUsername.setText(currentUser.getUserName());
			tvLHeadUsername.setClickable(true);
			// Without a phone number the header asks for binding and becomes clickable, and a tap
			// then goes through the tv_l_head_tel branch of onClick.
			if (!DateTimeUtils.isEmpty(currentUser.getTelNo())) {
				tvLHeadTel.setText("" + currentUser.getTelNo());
				tvLHeadTel.setClickable(false);
			} else {
				tvLHeadTel.setText("" + "请绑定手机号");
				tvLHeadTel.setClickable(true);
			}
			// When the user name equals the phone number, only the phone line is shown, at a
			// larger text size.
			if (currentUser.getTelNo() != null && currentUser.getTelNo().equalsIgnoreCase(currentUser.getUserName())) {
				tvLHeadUsername.setVisibility(View.GONE);
				tvLHeadTel.setTextSize(22);
			}
			carList = currentUser.getCars();
			if (carList != null && carList.size() > 0) {
				llHasNoPlate.setVisibility(View.GONE);
				llHasPlate.setVisibility(View.VISIBLE);

				// Mask 0 hides the four info rows until the next order query fills them.
				// loadAppCars passes its panel value as this mask.
				if (mask == 0 ) {
					llInTime.setVisibility(View.GONE);
					llAlreadyPay.setVisibility(View.GONE);
					llStayTime.setVisibility(View.GONE);
					llShouldPay.setVisibility(View.GONE);
				}

				AppCar car = carList.get(0);
				// The first car becomes current on first show or when no plate is selected.
				// Otherwise the current plate is kept even if the list changed, and carIndex is
				// synced so rotation starts from it.
				if (isFirstShow || (currentPlate == null || currentPlate.isEmpty())) {
					currentPlate = car.getPlateNo();
					currentCarIndex = 0;
					carIndex = currentCarIndex;
				}
				carCount = carList.size();
				tvPlateInfo.setText(currentPlate, TextView.BufferType.NORMAL);

				// 多于1辆车时可切换，否则刷新
				if (carList.size() > 1) {
					tvChangePlate.setText("切换车辆");
				} else {
					tvChangePlate.setText("刷新");
				}
			} else {
				// 未绑定车辆
				currentPlate = "";
				// -1 marks that no car is selected. carIndex is reset only on first show.
				currentCarIndex = -1;
				if (isFirstShow) {
					carIndex = -1;
				}
				llHasNoPlate.setVisibility(View.VISIBLE);
				llHasPlate.setVisibility(View.GONE);
				// With no cars left, an enlarged order part (index 3) hands over to the map part.
				if (billStatus == 3) {
					selectPart(flPart2);
				}
			}
		}
	}

	/**
	 * 读取各部分尺寸并计算其位置
	 */
	private void initPartSizes() {

		// Part side lengths come from dimension resources and replace the field defaults.
		// requestCode is the small size, bannerWidth the big size and cardTopDp the order part's
		// big size.
		requestCode = (int) activity.getResources().getDimension(R.dimen.smallPartSize);
		bannerWidth = (int) activity.getResources().getDimension(R.dimen.bigPartSize);
		cardTopDp = (int) activity.getResources().getDimension(R.dimen.part4BigSize);

		scrollW = PelraraApplication.getScreenWidth(activity);
		// 屏幕宽度的一半
		locationOnScreen[0] = scrollW / 2;
		locationOnScreen[1] = locationOnScreen[0];
		// 四个部分的坐标
		cellGrid[0][0] = scrollW - requestCode - PelraraApplication.dpToPx(18.0f);
		cellGrid[0][1] = cardTopDp + PelraraApplication.dpToPx(27.0f);
		cellGrid[1][0] = requestCode + PelraraApplication.dpToPx(18.0f);
		cellGrid[1][1] = bannerWidth + PelraraApplication.dpToPx(27.0f);
		cellGrid[2][0] = scrollW - (PelraraApplication.dpToPx(18.0f) + requestCode);
		cellGrid[2][1] = requestCode + PelraraApplication.dpToPx(27.0f);
		cellGrid[3][0] = scrollW - (PelraraApplication.dpToPx(18.0f) + cardTopDp);
		cellGrid[3][1] = requestCode + PelraraApplication.dpToPx(27.0f);
	}

	/**
	 * 初始化页面状态、尺寸和车辆信息
	 */
	private void initPage() {
		// Resets the state flags that the startup chain depends on, because initPage runs again
		// for each new view.
		isFirstShow = true;
		isLoadingPark = false;
		isAnimating = false;
		autoRotate = false;
		refreshRunning = false;
		//初始化用户
		currentUser = UserConfig.getUser();
		//重置日期、天气、限行文本
		resetInfoText();
		//初始化各部分尺寸位置
		initPartSizes();
		// These three read the per-part target positions that the switch animations move views to,
		// so they must run before any animation starts.
		initPartTwoSizes();
		initPartThreeSizes();
		initPartFourSizes();
		// Shows the new-message dot from the application's stored message count.
		if (PelraraApplication.getInstance().getMsgCount() > 0) {
			ivNewMsg.setVisibility(View.VISIBLE);
		} else {
			ivNewMsg.setVisibility(View.GONE);
		}
		// Mask 0 hides the info rows before any order has been fetched.
		refreshCarPanel(0);
		// Starts the chain: spin, then resetPartsLayout, then startRotateAnim, then rotateCar.
		if (animator!=null)
			animator.start();
	}

	/**
	 * 动画结束后重新加载各部分数据
	 */
	private void resetPartsLayout() {
		// Data reload after the startup spin. Each call sends its own request and updates its own
		// views when the response arrives.
		updateVisitorEntry();
		// Before the first location broadcast there is no position yet, and handleFragment makes
		// the first nearby-parks query itself.
		if (initialized) {// 定位查询
			queryNearbyParks();
		}
		// Mask 0 keeps the info rows hidden until this car list leads to an order query.
		loadAppCars(0);
		loadParkingSpaces();
		loadParkList();
	}

	private void resetInfoText() {
		// handleFragment uses the same "E MM月dd日" pattern to check whether the cached weather is
		// for today, so both patterns must stay the same.
		SimpleDateFormat sdf = new SimpleDateFormat("E MM月dd日", Locale.getDefault());
		String today = sdf.format(new Date());
		tvCurDate.setText(today);
		tvCurLocation.setText("定位失败");
		tvClimate.setText("未知");
		tvTemperature.setVisibility(View.GONE);
		tvHighLowTemperature.setText("未知");
		tvWashCarGuide.setText("洗车指数: 未知");
		ivWeather.setImageResource(R.drawable.weather_unknown);
		tvLimitNum.setText("暂无限行");
	}

	/**
	 * 读取第二部分图标和车位数的位置
	 */
	private void initPartTwoSizes() {
		// Part 2 positions: ivParkInfo small (animOffsetW, animOffsetX) and big (endX, endY), and
		// tvNearParkNum small (Alt targets) and big (target fields).
		animOffsetW = (int) activity.getResources().getDimension(R.dimen.part2_small_parkimg_x);
		animOffsetX = (int) activity.getResources().getDimension(R.dimen.part2_small_parkimg_y);
		// 大图像定位
		endX = (int) activity.getResources().getDimension(R.dimen.part2_big_parkimg_x);
		endY = (int) activity.getResources().getDimension(R.dimen.part2_big_parkimg_y);
		// 小图号码 定位
		nearParkNumAltTargetX = (int) activity.getResources().getDimension(R.dimen.part2_small_parknum_x);
		nearParkNumAltTargetY = (int) activity.getResources().getDimension(R.dimen.part2_small_parknum_y);
		// 大图号码 定位
		nearParkNumTargetX = (int) activity.getResources().getDimension(R.dimen.part2_big_parknum_x);
		nearParkNumTargetY = (int) activity.getResources().getDimension(R.dimen.part2_big_parknum_y);
	}

	/**
	 * 读取第三部分图标和限行号的位置
	 */
	private void initPartThreeSizes() {
		// 小图像
		dragOffsetX = (int) activity.getResources().getDimension(R.dimen.part3_small_img_x);
		dragOffsetY = (int) activity.getResources().getDimension(R.dimen.part3_small_img_y);
		// 大图像
		leftPartLeft = (int) activity.getResources().getDimension(R.dimen.part3_big_img_x);
		leftPartTop = (int) activity.getResources().getDimension(R.dimen.part3_big_img_y);

		// 限行号小图位置
		limitNumDefaultX = (int) activity.getResources().getDimension(R.dimen.part3_small_limitNum_layout_x);
		limitNumDefaultY = (int) activity.getResources().getDimension(R.dimen.part3_small_limitNum_layout_y);
		// 限行号大图位置
		dotCount = (int) activity.getResources().getDimension(R.dimen.part3_big_limitNum_layout_x);
		dotIndex = (int) activity.getResources().getDimension(R.dimen.part3_big_limitNum_layout_y);

	}

	/**
	 * 读取第四部分各项的位置
	 */
	private void initPartFourSizes() {

		// Part 4 positions for llShouldPay, llStayTime and llNoParkOrder, small and big.
		// animateInfoCards and animatePlateAndTime read these fields.
		shouldPayAltTargetX = (int) activity.getResources().getDimension(R.dimen.part4_shouldPay_layout_x);
		minSwipeDistance = (int) activity.getResources().getDimension(R.dimen.part4_shouldPay_layout_y);
		pageWidth = (int) activity.getResources().getDimension(R.dimen.part4_big_should_layout_x);
		pageHeight = (int) activity.getResources().getDimension(R.dimen.part4_big_should_layout_y);
		scrollDistance = (int) activity.getResources().getDimension(R.dimen.part4_stayTime_layout_x);
		stayTimeTargetY = (int) activity.getResources().getDimension(R.dimen.part4_stayTime_layout_y);
		lastTouchX = (int) activity.getResources().getDimension(R.dimen.part4_big_stayTime_layout_x);
		lastTouchY = (int) activity.getResources().getDimension(R.dimen.part4_big_stayTime_layout_y);
		animDuration = (int) activity.getResources().getDimension(R.dimen.part4_small_norecordX);
		frameCount = (int) activity.getResources().getDimension(R.dimen.part4_small_norecordY);
		frameIndex = (int) activity.getResources().getDimension(R.dimen.part4_big_norecordX);
		frameSize = (int) activity.getResources().getDimension(R.dimen.part4_big_norecordY);

	}

	/*********
	 * 选中给定部分，与当前选中部分不同时执行切换动画
	 */
	private void selectPart(View part) {
		// Finds the part's index by matching its view id against pageFrames. A switch runs only
		// when that index differs from billStatus.
		int selected = -1;
		for (int i = 0; i < 4; i++) {
			if (part.getId() == pageFrames.get(i).getId()) {
				selected = i;
				break;
			}
		}

		if (billStatus != selected) {

			translateAnimRun(billStatus, selected);

		}
		// Cleared so the next payment tap can send a request again.
		isCarLoaded = false;
	}

    /**
     * 生成导航页面的展示动画，页面展开的动画
     */
    public void startRotateAnim(){
        // Grows part 2 from its current width by bannerWidth - requestCode, so a small part ends
        // at bannerWidth. For example, 200 + (400 - 200) = 400.
        final int width = pageFrames.get(1).getWidth();
        final int descWidth = bannerWidth - requestCode;
        ValueAnimator rotateAnim = ValueAnimator.ofInt(1 , descWidth);
        rotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                pageFrames.get(1).getLayoutParams().width = width + value;
                pageFrames.get(1).getLayoutParams().height = width + value;
                pageFrames.get(1).requestLayout();
            }
        });
        // llMain moves by the offset from the half-screen point to part 2's anchor.
        final int dx = cellGrid[1][0] - locationOnScreen[0];
        final int dy = cellGrid[1][1] - locationOnScreen[1];
        ObjectAnimator animX = ObjectAnimator.ofFloat(llMain, "X", new float[]{llMain.getX(), llMain.getX() + dx});
        ObjectAnimator animY = ObjectAnimator.ofFloat(llMain, "Y", new float[]{llMain.getY(), llMain.getY() + dy});

        expandAnimSet = new AnimatorSet();
        // Animates a named property of rootView from 0 to 1 only to drive the listener below. The
        // set's setDuration(1000) later replaces the 2000 ms given here.
        ObjectAnimator mapAnim = ObjectAnimator.ofFloat(rootView, "znbc", new float[]{0, 1f}).setDuration(2000);
        // Pivot at the top centre, so the map layout grows downward from its top edge.
        llBaiduMap.setPivotX(llBaiduMap.getWidth() / 2.0f);
        llBaiduMap.setPivotY(0);
        mapAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                llBaiduMap.setAlpha(f);
                llBaiduMap.setScaleX(f);
                llBaiduMap.setScaleY(f);
                // The park icon's scale ends at 0.75 horizontally and 0.762 vertically, not 1.
                ivParkInfo.setScaleX((float) (f * 0.75));
                ivParkInfo.setScaleY((float) (f * 0.762));

            }
        });
        // The park icon and the nearby-park text move to their enlarged positions during the
        // expansion.
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("X", ivParkInfo.getX(), endX);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat("Y", ivParkInfo.getY(), endY);
        ObjectAnimator parkInfoAnim5 = ObjectAnimator.ofPropertyValuesHolder(ivParkInfo, x, y);

        PropertyValuesHolder x6 = PropertyValuesHolder.ofFloat("X", tvNearParkNum.getX(), nearParkNumTargetX);
        PropertyValuesHolder y7 = PropertyValuesHolder.ofFloat("Y", tvNearParkNum.getY(), nearParkNumTargetY);
        ObjectAnimator parkNumAnim7 = ObjectAnimator.ofPropertyValuesHolder(tvNearParkNum, x6, y7);

        // All six animations start together and share the set's duration.
        expandAnimSet.play(animX).with(animY).with(rotateAnim).with(mapAnim).with(parkInfoAnim5).with(parkNumAnim7);
        expandAnimSet.setDuration(1000);
        expandAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Set at the start so taps during the animation already see part 2 as selected.
                billStatus = 1;
                llBaiduMap.setVisibility(View.VISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                animating = false;
                autoRotate = true;

                billStatus = 1;
                Log.e("Home", "centerX:" + llMain.getX());
                // Posted to the handler so it runs after the animation callback returns. If part
                // 2's width did not land on bannerWidth, the final size, pivot and scales are
                // forced here.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if(pageFrames.get(1).getLayoutParams().width != bannerWidth){
                            llMain.setPivotX(llMain.getX() + dx);
                            llMain.setPivotY(llMain.getY() + dy);
                            llMain.requestLayout();
                            pageFrames.get(1).getLayoutParams().width = bannerWidth;
                            pageFrames.get(1).getLayoutParams().height = bannerWidth;
                            pageFrames.get(1).requestLayout();
                            llBaiduMap.setPivotX(llBaiduMap.getWidth() / 2.0f);
                            llBaiduMap.setPivotY(0);
                            llBaiduMap.setAlpha(1f);
                            llBaiduMap.setScaleX(1f);
                            llBaiduMap.setScaleY(1f);
                            ivParkInfo.setScaleX((float) (0.75));
                            ivParkInfo.setScaleY((float) (0.762));
                        }

                        // Starts stepping through the user's cars to find one with an order, once
                        // the map part is open.
                        rotateCar();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        expandAnimSet.start();
    }

    /**
     * 停车地图切换动画
     */
    private void animateMapToggle(int type, ObjectAnimator anim) {

        if(anim == null) return;

        ObjectAnimator mapAnim = null;
        if(type == 0){
            mapAnim = ObjectAnimator.ofFloat(rootView, "znbc", new float[]{0, 1f}).setDuration(2000);
        }else if(type == 1){
            mapAnim = ObjectAnimator.ofFloat(rootView, "znbc", new float[]{1f, 0}).setDuration(2000);
        }

        llBaiduMap.setPivotX(llBaiduMap.getWidth() / 2.0f);
        llBaiduMap.setPivotY(0);

        if(mapAnim != null){
            mapAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (Float) animation.getAnimatedValue();
                    llBaiduMap.setAlpha(f);
                    llBaiduMap.setScaleX(f);
                    llBaiduMap.setScaleY(f);
                    if(type == 0){
                        ivParkInfo.setScaleX((float) (f * 0.75));
                        ivParkInfo.setScaleY((float) (f * 0.762));
                    }
                    else{
                        // When hiding, f runs from 1 to 0, so the icon scale 1 - f runs from 0 to
                        // 1 as the map fades out.
                        ivParkInfo.setScaleX(1 - f);
                        ivParkInfo.setScaleY(1 - f);
                    }

                }
            });

            PropertyValuesHolder x5=null ,y5 = null,x6 = null ,y7 = null ;
            ObjectAnimator parkInfoAnim5 = null;
            ObjectAnimator parkNumAnim7 = null;
            if(type == 0){
                x5 = PropertyValuesHolder.ofFloat("X", ivParkInfo.getX(), endX);
                y5 = PropertyValuesHolder.ofFloat("Y", ivParkInfo.getY(), endY);
                parkInfoAnim5 = ObjectAnimator.ofPropertyValuesHolder(ivParkInfo, x5, y5);
            }
            else{
                // Hiding moves the icon back to its small position (animOffsetW, animOffsetX) and
                // the text to the Alt targets.
                x5 = PropertyValuesHolder.ofFloat("X", ivParkInfo.getX(), animOffsetW);
                y5 = PropertyValuesHolder.ofFloat("Y", ivParkInfo.getY(), animOffsetX);
                parkInfoAnim5 = ObjectAnimator.ofPropertyValuesHolder(ivParkInfo, x5, y5);
            }

            if(type == 0){
                x6 = PropertyValuesHolder.ofFloat("X", tvNearParkNum.getX(), nearParkNumTargetX);
                y7 = PropertyValuesHolder.ofFloat("Y", tvNearParkNum.getY(), nearParkNumTargetY);
                parkNumAnim7 = ObjectAnimator.ofPropertyValuesHolder(tvNearParkNum, x6, y7);
            }
            else{
                x6 = PropertyValuesHolder.ofFloat("X", tvNearParkNum.getX(), nearParkNumAltTargetX);
                y7 = PropertyValuesHolder.ofFloat("Y", tvNearParkNum.getY(), nearParkNumAltTargetY);
                parkNumAnim7 = ObjectAnimator.ofPropertyValuesHolder(tvNearParkNum, x6, y7);
            }

            // Everything plays alongside anim, which is llMain's X move in translateAnimRun.
            animatorSet.play(anim).with(mapAnim).with(parkInfoAnim5).with(parkNumAnim7);
        }

    }

    /**
     * 页面切换时动画播放
     * @param preIndex  上个页导航页面索引
     * @param currIndex 当前导航页面索引
     */
    public void translateAnimRun(final int preIndex, final int currIndex) {

        // Both widths are read before anything changes. They are also kept for the end listener,
        // which forces exact final sizes.
        final int preWidth = pageFrames.get(preIndex).getWidth();
        final int currWidth = pageFrames.get(currIndex).getWidth();
        // 首次显示时，起始分页未展开则不做动画切换
        if(isFirstShow){
            isFirstShow = false;
            if(preWidth != bannerWidth){
                animating = false;
                return;
            }
        }

        // 起始分页的长宽不大于目标分页的长宽时不执行动画
        if(preWidth <= currWidth){
            animating = false;
            return;
        }

        // The growth amount depends on the target. The order part (3) grows to cardTopDp. For
        // example, with small 200, big 400 and part 4 at 450, part 2 grows by 200 and part 4 by
        // 250.
        int descWidth = bannerWidth - requestCode;
        if(currIndex == 3){
            descWidth = cardTopDp - requestCode;
        }
        ValueAnimator scaleAnim = ValueAnimator.ofInt(1 , descWidth);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                pageFrames.get(currIndex).getLayoutParams().width = currWidth + value;
                pageFrames.get(currIndex).getLayoutParams().height = currWidth + value;
                pageFrames.get(currIndex).requestLayout();
            }
        });

        // The shrink amount is chosen the same way for the part being left.
        int descSmallWidth = bannerWidth - requestCode;
        if(preIndex == 3){
            descSmallWidth = cardTopDp - requestCode;
        }
        ValueAnimator scaleSmallAnim = ValueAnimator.ofInt(1 , descSmallWidth);
        scaleSmallAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                pageFrames.get(preIndex).getLayoutParams().width = preWidth - value;
                pageFrames.get(preIndex).getLayoutParams().height = preWidth - value;
                pageFrames.get(preIndex).requestLayout();
            }
        });

        // llMain moves by the difference between the two parts' anchors.
        final int dx = cellGrid[currIndex][0] - cellGrid[preIndex][0];
        final int dy = cellGrid[currIndex][1] - cellGrid[preIndex][1];
        float tranX = llMain.getX() + dx;
        float tranY = llMain.getY() + dy;
        final ObjectAnimator animX = ObjectAnimator.ofFloat(llMain, "X", new float[]{llMain.getX(), tranX});
        final ObjectAnimator animY = ObjectAnimator.ofFloat(llMain, "Y", new float[]{llMain.getY() , tranY});
        // A new set is created before the helpers run, so their animations join this switch.
        animatorSet = new AnimatorSet();

        // For each pair of parts, the content of the part being left is hidden and that of the
        // part being entered is shown. Map content belongs to index 1, weather to 2 and plate/time
        // to 3. Index 0 has no content animation.
        if(currIndex == 1){
            if(preIndex == 2){
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
                animateClimatePanel(1, animX);
                animateMapToggle(0, animX);
            }
            else if(preIndex == 3){
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
                animatePlateAndTime(1, animX);
                animateMapToggle(0, animX);
            }
            else{
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
            }
        }
        else if(currIndex == 2){
            if(preIndex == 1){
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
                animateClimatePanel(0, animX);
                animateMapToggle(1, animX);
            }
            else if(preIndex == 3){
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
                animatePlateAndTime(1, animX);
                animateClimatePanel(0, animX);
            }
            else{
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
                animateClimatePanel(0, animX);
            }
        }
        else if(currIndex == 3){
            if(preIndex == 1){
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
                animateMapToggle(1, animX);
                animatePlateAndTime(0, animX);
            }
            else if(preIndex == 2){
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
                animatePlateAndTime(0, animX);
                animateClimatePanel(1, animX);
            }
            else{
                animatorSet.play(animX).with(animY).with(scaleAnim).with(scaleSmallAnim);
                animatePlateAndTime(0, animX);
            }
        }

        // The 1000 ms applies to every child, replacing the 500 ms and 2000 ms set on the helper
        // animations.
        animatorSet.setDuration(1000);

        final int desWidthFinal = descWidth;
        final int desSmallWidthFinal = descSmallWidth;
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                animating = true;
                // 动画开始时，显示对应的内容视图
                switch(preIndex){
                    case 1:
                        break;
                    case 2:
                        showWeatherInfo(1);
                        break;
                    case 3:
                        updateOrderPanels(1);
                        break;
                }

                if(currIndex == 1){
                    llBaiduMap.setVisibility(View.VISIBLE);
                }
                else if(currIndex == 2){
                    showWeatherInfo(0);
                }
                else if(currIndex == 3){
                    updateOrderPanels(0);
                }

                // billStatus changes when the animation starts, so taps during it already act on
                // the new part.
                billStatus = currIndex;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                animating = false;
                // Forces the final sizes if the animation did not land on them. For example,
                // preWidth 400 minus 200 gives 200, and the target grows to its width plus its
                // amount.
                if(pageFrames.get(preIndex).getLayoutParams().width != preWidth - desSmallWidthFinal){
                    pageFrames.get(preIndex).getLayoutParams().width = preWidth - desSmallWidthFinal;
                    pageFrames.get(preIndex).getLayoutParams().height = preWidth - desSmallWidthFinal;
                    pageFrames.get(preIndex).requestLayout();
                    pageFrames.get(currIndex).getLayoutParams().width = currWidth + desWidthFinal;
                    pageFrames.get(currIndex).getLayoutParams().height = currWidth + desWidthFinal;
                    pageFrames.get(currIndex).requestLayout();
                }

                // 有待处理的查询时，查询当前车辆的最新账单
                if(hasCurrentCar){
                    hasCurrentCar = false;
                    queryParkOrder(currentPlate);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();

    }

    /**
     * 订单信息卡片的平移动画（只组装动画，不启动）
     * @param direction 0/1 对应两组目标位置
     */
    private void animateInfoCards(int direction) {
        // Direction 0 moves cards to their enlarged positions (order part selected) and 1 to their
        // small positions. parkState 1 or 3 moves stay-time and should-pay, 0 moves the no-order
        // card, and other states add nothing.
        ObjectAnimator stayTimeAnim = null;
        ObjectAnimator noParkOrderAnim=null;
        ObjectAnimator shouldPayAnim=null;

        // Replaces the shared set with a fresh one that holds only these moves. updateStateView
        // starts it right after this call.
        animatorSet = new AnimatorSet();

        if(direction == 0){
            if(parkState == 1||parkState==3){
                PropertyValuesHolder x = PropertyValuesHolder.ofFloat("X", llStayTime.getX(), lastTouchX);
                PropertyValuesHolder y = PropertyValuesHolder.ofFloat("Y", llStayTime.getY(), lastTouchY);
                stayTimeAnim = ObjectAnimator.ofPropertyValuesHolder(llStayTime, x, y);

                PropertyValuesHolder x2 = PropertyValuesHolder.ofFloat("X", llShouldPay.getX(), pageWidth);
                PropertyValuesHolder y3 = PropertyValuesHolder.ofFloat("Y", llShouldPay.getY(), pageHeight);
                shouldPayAnim = ObjectAnimator.ofPropertyValuesHolder(llShouldPay, x2, y3);
            }
            else if(parkState==0){
                PropertyValuesHolder x2 = PropertyValuesHolder.ofFloat("X", llNoParkOrder.getX(), frameIndex);
                PropertyValuesHolder y3 = PropertyValuesHolder.ofFloat("Y", llNoParkOrder.getY(), frameSize);
                noParkOrderAnim = ObjectAnimator.ofPropertyValuesHolder(llNoParkOrder, x2, y3);
            }

        }else if(direction == 1){
            if(parkState == 1||parkState==3){
                PropertyValuesHolder x = PropertyValuesHolder.ofFloat("X", llStayTime.getX(), scrollDistance);
                PropertyValuesHolder y = PropertyValuesHolder.ofFloat("Y", llStayTime.getY(), stayTimeTargetY);
                stayTimeAnim = ObjectAnimator.ofPropertyValuesHolder(llStayTime, x, y);

                PropertyValuesHolder x2 = PropertyValuesHolder.ofFloat("X", llShouldPay.getX(), shouldPayAltTargetX);
                PropertyValuesHolder y3 = PropertyValuesHolder.ofFloat("Y", llShouldPay.getY(), minSwipeDistance);
                shouldPayAnim = ObjectAnimator.ofPropertyValuesHolder(llShouldPay, x2, y3);

            }
            else if(parkState==0){
                PropertyValuesHolder x2 = PropertyValuesHolder.ofFloat("X", llNoParkOrder.getX(), animDuration );
                PropertyValuesHolder y3 = PropertyValuesHolder.ofFloat("Y", llNoParkOrder.getY(), frameCount);
                noParkOrderAnim = ObjectAnimator.ofPropertyValuesHolder(llNoParkOrder, x2, y3);
            }
        }

        if(parkState==1||parkState==3)
        {
            if(stayTimeAnim!=null){
                animatorSet.play(stayTimeAnim);
            }
            if(shouldPayAnim!=null){
                // In states 1 and 3 both moves exist, and this makes should-pay start together
                // with stay-time.
                animatorSet.play(stayTimeAnim).with(shouldPayAnim);
            }
        }
        else if(parkState==0)
        {
            if(noParkOrderAnim!=null)
            {
                animatorSet.play(noParkOrderAnim);
            }
        }

    }
    
    private void animatePlateAndTime(final int direction, ObjectAnimator ovAnimator) {
        // Adds nothing without an anchor animator, because every animation here is attached to it.
        if (ovAnimator == null) {
            return;
        }

        ObjectAnimator a1 = null,a2 = null,a3 = null,a4 = null;

        if (direction == 0) {//显示
            // Direction 0 fades and scales the plate-change and in-time rows from 0 to 1 over 500
            // ms, and direction 1 does the reverse. Any other direction adds nothing.
            a1 = ObjectAnimator.ofFloat(rootView,"znbc",0.0f,1.0f).setDuration(500);
        } else if (direction == 1) {//隐藏
            a1 = ObjectAnimator.ofFloat(rootView,"znbc",1.0f,0.0f).setDuration(500);
        }

        if (a1 == null) {
            return;
        }

        a1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                // Skips view updates once the fragment has lost its activity or views.
                if (activity == null || rootView == null || HomeFragment.this == null) {
                    return;
                }
                llChangePlate.setAlpha(alpha);
                llChangePlate.setScaleX(alpha);
                llChangePlate.setScaleY(alpha);
                llInTime.setAlpha(alpha);
                llInTime.setScaleX(alpha);
                llInTime.setScaleY(alpha);
            }
        });

        if (direction == 0) {//显示
            PropertyValuesHolder pvXStayTimeAnim = null;
            PropertyValuesHolder pvYStayTimeAnim = null;

            PropertyValuesHolder pvXShouldPayAnim = null;
            PropertyValuesHolder pvYShouldPayAnim = null;

            // When showing, the same parkState rules as animateInfoCards pick the cards and their
            // enlarged targets.
            if (parkState == 1 || parkState == 3) {
                pvXStayTimeAnim = PropertyValuesHolder.ofFloat("X", llStayTime.getX(), lastTouchX);
                pvYStayTimeAnim = PropertyValuesHolder.ofFloat("Y", llStayTime.getY(), lastTouchY);
                a2 = ObjectAnimator.ofPropertyValuesHolder(llStayTime, pvXStayTimeAnim, pvYStayTimeAnim);

                pvXShouldPayAnim = PropertyValuesHolder.ofFloat("X", llShouldPay.getX(), pageWidth);
                pvYShouldPayAnim = PropertyValuesHolder.ofFloat("Y", llShouldPay.getY(), pageHeight);
                a3 = ObjectAnimator.ofPropertyValuesHolder(llShouldPay, pvXShouldPayAnim, pvYShouldPayAnim);
            } else if (parkState == 0) {
                PropertyValuesHolder pvXNoOrderAnimator = PropertyValuesHolder.ofFloat("X",llNoParkOrder.getX(),frameIndex);
                PropertyValuesHolder pvYNoOrderAnimator = PropertyValuesHolder.ofFloat("Y",llNoParkOrder.getY(),frameSize);
                a4 = ObjectAnimator.ofPropertyValuesHolder(llNoParkOrder, pvXNoOrderAnimator, pvYNoOrderAnimator);
            }

        } else {//隐藏

            PropertyValuesHolder pvXStayTimeAnim = null;
            PropertyValuesHolder pvYStayTimeAnim = null;

            PropertyValuesHolder pvXShouldPayAnim = null;
            PropertyValuesHolder pvYShouldPayAnim = null;

            // When hiding, the cards go back to their small positions.
            if (parkState == 1 || parkState == 3) {
                pvXStayTimeAnim = PropertyValuesHolder.ofFloat("X", llStayTime.getX(), scrollDistance);
                pvYStayTimeAnim = PropertyValuesHolder.ofFloat("Y", llStayTime.getY(), stayTimeTargetY);
                a2 = ObjectAnimator.ofPropertyValuesHolder(llStayTime, pvXStayTimeAnim, pvYStayTimeAnim);

                pvXShouldPayAnim = PropertyValuesHolder.ofFloat("X", llShouldPay.getX(), shouldPayAltTargetX);
                pvYShouldPayAnim = PropertyValuesHolder.ofFloat("Y", llShouldPay.getY(), minSwipeDistance);
                a3 = ObjectAnimator.ofPropertyValuesHolder(llShouldPay, pvXShouldPayAnim, pvYShouldPayAnim);
            } else if (parkState == 0) {
                PropertyValuesHolder pvXNoOrderAnimator = PropertyValuesHolder.ofFloat("X",llNoParkOrder.getX(),animDuration);
                PropertyValuesHolder pvYNoOrderAnimator = PropertyValuesHolder.ofFloat("Y",llNoParkOrder.getY(),frameCount);
                a4 = ObjectAnimator.ofPropertyValuesHolder(llNoParkOrder, pvXNoOrderAnimator, pvYNoOrderAnimator);
            }
        }

        // Every animator is attached with ovAnimator, so all of them start with llMain's move.
        animatorSet.play(ovAnimator).with(a1);

        if (a2 != null) {
            animatorSet.play(ovAnimator).with(a2);
        }

        if (a3 != null) {
            animatorSet.play(ovAnimator).with(a3);
        }

        if (a4 != null) {
            animatorSet.play(ovAnimator).with(a4);
        }
    }

    private void animateClimatePanel(final int direction, ObjectAnimator ovAnimator) {

        // Without an anchor animator nothing is added to the set.
        if (ovAnimator == null) {
            return;
        }

        ObjectAnimator a1 = null,a2 = null,a3 = null;

        // Direction 0 fades the weather panel in, 1 fades it out, over 500 ms (replaced by the
        // set's duration).
        if (direction == 0) {//显示
            a1 = ObjectAnimator.ofFloat(rootView, "znbc", 0.0f, 1.0f).setDuration(500);
        } else if (direction == 1) {//隐藏
            a1 = ObjectAnimator.ofFloat(rootView,"znbc",1.0f,0.0f).setDuration(500);
        }

        if (a1 != null) {
            a1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();

                    if (activity == null || rootView == null || HomeFragment.this == null) {
                        return;
                    }
                    //show
                    llClimate.setAlpha(alpha);
                    llClimate.setScaleX(alpha);
                    llClimate.setScaleY(alpha);
                    tvTemperature.setAlpha(alpha);
                    llTemperature.setScaleX(alpha);
                    llTemperature.setScaleY(alpha);
                    llRelatedInfo.setAlpha(alpha);
                    llRelatedInfo.setScaleX(alpha);
                    llRelatedInfo.setScaleY(alpha);

                    //hide
                    llTemperature.setAlpha(1 - alpha);
                    llTemperature.setScaleX(1 - alpha);
                    llTemperature.setScaleY(1 - alpha);
                }
            });
        }

        //weatherinfo
        if (direction == 0) {//显示
            PropertyValuesHolder pvX, pvY;
            // When shown, the weather icon grows to 1.6 times its size and moves to
            // leftPartLeft/leftPartTop. When hidden, it returns to 1.0 at dragOffsetX/dragOffsetY.
            pvX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.6f);
            pvY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.6f);
            PropertyValuesHolder pvXIVWeatherAnim = PropertyValuesHolder.ofFloat("X", ivWeather.getX(), leftPartLeft);
            PropertyValuesHolder pvYIVWeatherAnim = PropertyValuesHolder.ofFloat("Y", ivWeather.getY(), leftPartTop);

            a2 = ObjectAnimator.ofPropertyValuesHolder(ivWeather, pvX, pvY, pvXIVWeatherAnim, pvYIVWeatherAnim);

        } else {//隐藏
            PropertyValuesHolder pvX, pvY;
            pvX = PropertyValuesHolder.ofFloat("scaleX", 1.6f, 1.0f);
            pvY = PropertyValuesHolder.ofFloat("scaleY", 1.6f, 1.0f);

            PropertyValuesHolder pvXLeftTopAnim = PropertyValuesHolder.ofFloat("X", ivWeather.getX(), dragOffsetX);
            PropertyValuesHolder pvYLeftTopAnim = PropertyValuesHolder.ofFloat("Y", ivWeather.getY(), dragOffsetY);
            a2 = ObjectAnimator.ofPropertyValuesHolder(ivWeather, pvX, pvY, pvXLeftTopAnim, pvYLeftTopAnim);
        }

        if (direction == 0) {//显示
            // The limit number moves to its enlarged position (dotCount, dotIndex) when shown, or
            // to limitNumDefaultX/Y when hidden.
            PropertyValuesHolder pvRightAnim = PropertyValuesHolder.ofFloat("X", llLimitNum.getX(), dotCount);
            PropertyValuesHolder pvBottomAnimRight = PropertyValuesHolder.ofFloat("Y", llLimitNum.getY(), dotIndex);
            a3 = ObjectAnimator.ofPropertyValuesHolder(llLimitNum, pvRightAnim, pvBottomAnimRight);
        } else {//隐藏
            PropertyValuesHolder pvRightAnim = PropertyValuesHolder.ofFloat("X", llLimitNum.getX(), limitNumDefaultX);
            PropertyValuesHolder pvBottomAnimRight = PropertyValuesHolder.ofFloat("Y", llLimitNum.getY(), limitNumDefaultY);
            a3 = ObjectAnimator.ofPropertyValuesHolder(llLimitNum, pvRightAnim, pvBottomAnimRight);
        }

        // All three join the current set alongside llMain's move.
        animatorSet.play(ovAnimator).with(a1).with(a2).with(a3);
    }

    public void initWeatherInfo(WeatherInfo weather) {

        // A null weather or a detached fragment leaves the default texts from resetInfoText.
        if (weather == null || activity == null || rootView == null || this == null) {
            return;
        }

        // The location text comes from the stored district, not from the weather object.
        tvCurLocation.setText(UserConfig.getDistrict());
        tvCurDate.setText(weather.getDate());
        tvClimate.setText(weather.getWeather());

        tvTemperature.setText(weather.getCurrentTemp());
        tvHighLowTemperature.setText(String.format("%s/%s", weather.getLowTemp(), weather.getHighTemp()));

        tvWashCarGuide.setText(String.format("洗车指数: %s", weather.getLifeIndex()));
        tvTemperature.setVisibility(View.VISIBLE);

        String weatherName = weather.getWeather();
        ivWeather.setVisibility(View.VISIBLE);
        // Combined weathers are checked first, because a text such as 晴转多云 contains both words.
        // Order decides ties: 雷阵雨 contains 雨 and so gets the rain icon before the thunder check.
        if (weatherName.contains("多云") && weatherName.contains("晴")) {
            ivWeather.setImageResource(R.drawable.weather_cloudy_sun);
        } else if (weatherName.contains("晴") && weatherName.contains("雨")) {
            ivWeather.setImageResource(R.drawable.weather_sun_rain);
        } else if (weatherName.contains("多云")) {
            ivWeather.setImageResource(R.drawable.weather_cloudy);
        } else if (weatherName.contains("冰雹")) {
            ivWeather.setImageResource(R.drawable.weather_hail);
        } else if (weatherName.contains("雪")) {
            ivWeather.setImageResource(R.drawable.weather_snow);
        } else if (weatherName.contains("雨")) {
            ivWeather.setImageResource(R.drawable.weather_rain);
        } else if (weatherName.contains("雷")) {
            ivWeather.setImageResource(R.drawable.weather_thouder);
        } else if (weatherName.contains("晴")) {
            ivWeather.setImageResource(R.drawable.weather_sun);
        } else {
            ivWeather.setImageResource(R.drawable.weather_unknown);
        }
    }

    /** 处理广播并刷新界面 */
    @Override
    public void handleFragment(Intent in)
    {
        // Handles each broadcast action the fragment receives. It needs a non-null intent and an
        // attached fragment, and each branch refreshes only the parts its action affects.
        if (in != null && activity != null &&rootView!=null&& this!=null)
        {
            // Only the first location broadcast is handled, because initialized blocks repeats.
            if (in.getAction().equals("cn.com.pelrara.mobilepark.loc.BROADCAST_LOCATION") && ! initialized)
            {
                initialized = true;
                WeatherInfo weather = UserConfig.getWeather();
                String currentTime = new SimpleDateFormat("E MM月dd日", Locale.getDefault()).format(new Date());
                // Cached weather counts as current only if its trimmed date text equals today's
                // text in the same pattern.
                boolean weatherTimeValid =weather==null ||weather.getDate()==null? false: currentTime.equals(weather.getDate().trim());
                // The cached weather must also be for the same district as the last stored one. An
                // empty district always counts as a change.
                boolean LOCCityEqual = DateTimeUtils.isEmpty(UserConfig.getDistrict()) ? false :
                        UserConfig.getDistrict().equals(UserConfig.getLastDistrict());

                // Stale, missing or other-district weather is fetched again in the background.
                // Otherwise the cache is shown at once.
                if (weather==null || (! weatherTimeValid) || (! LOCCityEqual))
                {
                    new ParkInfoLoadTask().execute();
                }
                else
                {
                    initWeatherInfo(weather);
                }
                // Nearby parks are always queried once a location is known.
                queryNearbyParks();
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ADD_PLATE_SUCCESS")
                    || in.getAction().equals("cn.com.pelrara.mobilepark.BROADCADT_REFRESH_USER_INFO")
                    || in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_REMOVE_PLATE_SUCCESS"))
            {
                // After a plate is added or removed, or user info changes, the panel is rebuilt
                // from the stored user, the current plate is re-queried, and the lock pager is
                // rebuilt or hidden.
                refreshCarPanel(0);
                if(carList!=null &&carList.size()>0) {
                    queryParkOrder(currentPlate);
                }

                filterLockableCars();
                if(carList2!=null && carList2.size()>0){
                    flLockedCar.setVisibility(View.VISIBLE);
                    refreshLockCars(true);
                }
                else{
                    flLockedCar.setVisibility(View.GONE);
                }
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_MSG")||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_CAR_MSG")||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_VISITOR_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG")||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GUANZHU_MSG")||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BANGDINGPLATE_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CANCEL_FAVORITE_PARK_SUCCESS")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH")||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKING_SPACE_FULL_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_DISCOUNT_RECEIVE_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_FIFTEEN_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_TEN_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_ROADSIDE_UNPAY_MSG"))
            {
                // Every message action in this list shows the new-message dot. Some actions also
                // refresh data below.
                ivNewMsg.setVisibility(View.VISIBLE);
                if(in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_MSG")){
                    Bundle b=in.getExtras();
                    // Cars are reloaded for a car message. Type 1 makes the message's plate
                    // current when it is one of the user's cars, and type 2 clears find-car data
                    // for it.
                    loadAppCars(1);
                    if(b!=null && b.containsKey("carMsg")) {
                        CarMsg carMsg = (CarMsg) b.getSerializable("carMsg");
                        if(carMsg.getType()==1){
                            String plate=carMsg.getPlate();
                            for(int i=0;i<carList.size();i++){
                                if(carList.get(i).getPlateNo().equals(plate)){
                                    currentCarIndex=i;
                                    currentPlate=plate;
                                    hasCurrentCar=true;
                                    this.carMsg=carMsg;
                                    // Bit 3 of the message's app state decides the find-car mode.
                                    // When set, the park's map version is requested and the scan
                                    // icon is shown. Otherwise the camera icon is shown.
                                    if(BitUtils.getBit(this.carMsg.getAppState(),3)==1){
                                        FindCarHelper.setParkId(carMsg.getParkID()+"");
                                        FindCarHelper.requestMapVersion(activity, FindCarHelper.getParkId());
                                        tvFindcarNote.setText(activity.getResources().getString(R.string.findcar_scan_0));
                                        ivFindcarRight.setImageResource(R.drawable.main_card_icon_scan);
                                    }
                                    else{
                                        tvFindcarNote.setText(activity.getResources().getString(R.string.findcar_camera_0));
                                        ivFindcarRight.setImageResource(R.drawable.main_card_icon_camera);
                                    }
                                    // Jumps to the order part unless it is already enlarged or an
                                    // animation is running. The order is queried either way.
                                    if(billStatus!=3&&!animating)
                                        selectPart(flPart4);
                                    queryParkOrder(currentPlate);
                                    // Stops at the first matching car, so later branches of this
                                    // handler do not run for this message.
                                    return;
                                }
                            }

                        }
                        else if(carMsg.getType()==2){
                            String plate=carMsg.getPlate();
                            // A type 2 message for the shown plate triggers a re-query of its
                            // order before find-car data is cleared.
                            if(currentPlate.equals(plate)){
                                queryParkOrder(currentPlate);
                            }
                            for(int i=0;i<carList.size();i++){
                                if(carList.get(i).getPlateNo().equals(plate)){
                                    this.carMsg=null;
                                    // Find-car data for the message's park is cleared and the card
                                    // goes back to camera mode.
                                    FindCarHelper.clearFindCarData(UserConfig.getUserId(), carMsg.getParkID());
                                    tvFindcarNote.setText(activity.getResources().getString(R.string.findcar_camera_0));
                                    ivFindcarRight.setImageResource(R.drawable.main_card_icon_camera);
                                    return;
                                }
                            }
                        }
                    }
                }
               else if(in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_AUTH_MSG")|| in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARK_USER_AUTH_MSG")){
                    // Authorisation messages can change the visitor entry, the car list and the
                    // park list, so all three are reloaded.
                    updateVisitorEntry();
                    loadAppCars(1);
                    loadParkList();
                }
               else if(in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_BILL_FINISH")){
                   Bundle b=in.getExtras();
                    // A finished bill is re-queried only if its plate (ps1) is the one shown.
                    if(b!=null&& b.containsKey("bill")) {
                        AppBill bill=(AppBill)b.getSerializable("bill");
                        String plate=DateTimeUtils.normalizeBlankToEmpty(bill.getPs1());
                        if(currentPlate.equals(plate)){
                            queryParkOrder(currentPlate);
                        }
                    }
                }
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_PIC_PATH") ||
                    in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_SCAN_SAVE"))
            {
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP"))
            {
                // A downloaded map archive is saved under the park ID currently held by
                // FindCarHelper.
                ResultInfo info = (ResultInfo) in.getSerializableExtra("result");
                if (info != null && info.isSuccess())
                {
                    if(info.getData().containsKey("img")) {
                        byte[] bs = (byte[]) info.getData().get("img");
                        FindCarHelper.saveMapZip(bs, FindCarHelper.getParkId());
                    }
                }

            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_FIND_CAR_DOWN_MAP_DATA"))
            {
                ResultInfo info = (ResultInfo) in.getSerializableExtra("result");
                if (info != null && info.isSuccess())
                {
                    if(info.getData().containsKey("img")) {
                        byte[] bs = (byte[]) info.getData().get("img");
                        FindCarHelper.saveMapJson(bs, FindCarHelper.getParkId());
                    }
                }
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_VERSION")){
                ResultInfo info = (ResultInfo) in.getSerializableExtra("result");
                if (info != null && info.isSuccess())
                {
                    // On success the map version data goes to FindCarHelper. On failure a
                    // map-check-fail broadcast is sent, which the last branch here handles.
                    FindCarHelper.handleMapVersion(activity, info.getData(), FindCarHelper.getParkId());
                }
                else{
                    activity.sendBroadcast(new Intent("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL"));
                }
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_FEATURE")){
                ResultInfo info = (ResultInfo) in.getSerializableExtra("result");
                if (info != null && info.isSuccess())
                {
                    FindCarHelper.saveMapFeature(activity, info.getData(), FindCarHelper.getParkId());
                }
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_MAP_POINT")){
                ResultInfo info = (ResultInfo) in.getSerializableExtra("result");
                if (info != null && info.isSuccess())
                {
                    FindCarHelper.saveMapPoint(activity, info.getData(), FindCarHelper.getParkId());
                }
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_2DCODE_POINT")){
                ResultInfo info = (ResultInfo) in.getSerializableExtra("result");
                if (info != null && info.isSuccess())
                {
                    FindCarHelper.saveQrPoints(activity, info.getData(), FindCarHelper.getParkId());
                }
            }
            else if (in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_TEL_BIND_SUCCESS")||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_SUCCESS")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_CAR_SHARE_MSG")||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_LOCKCAR_MSG"))
            {
                // Mask 1 keeps the info rows visible while cars reload after a binding or lock
                // change.
                loadAppCars(1);
            }
            else if(in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_GET_BIND_PLATE"))
            {
                ResultInfo info = (ResultInfo) in.getSerializableExtra("result");
                if (info != null && info.isSuccess())
                {
                    if(info.getData().containsKey("appCars")) {
                        // The stored cars are replaced with copies marked unlocked (isLock 0). The
                        // panel is then refreshed with mask 1 and the lock pager rebuilt.
                        List<AppCar> carList=(List<AppCar>)info.getData().get("appCars");
                        UserConfig.getUser().getCars().clear();
                        UserBO user=UserConfig.getUser();
                        user.getCars().clear();
                        for(int i=0;i<carList.size();i++){
                            AppCar car=new AppCar();
                            car.setPlateNo(carList.get(i).getPlateNo());
                            car.setCarBrand(carList.get(i).getCarBrand());
                            car.setCarModel(carList.get(i).getCarModel());
                            car.setCarID(carList.get(i).getCarID());
                            car.setIsLock(0);
                            user.getCars().add(car);
                        }
                        UserConfig.setUser(user);

                        refreshCarPanel(1);
                        filterLockableCars();
                        if(carList2!=null && carList2.size()>0){
                            flLockedCar.setVisibility(View.VISIBLE);
                            refreshLockCars(true);
                        }
                        else{
                            flLockedCar.setVisibility(View.GONE);
                        }
                    }
                }
            }
            else if(in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_PUBLISHING_RECEIVE_MSG")||
                    in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_CANCELED_RECEIVE_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_NEAR_OVERTIME_RECEIVE_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_ALREADY_OVERTIME_RECEIVE_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_RESERVATION_MIND_RECEIVE_MSG")
                    || in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_MANUAL_PUBLISH_RECEIVE_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_SPACE_RESERVED_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION_SUCCESS_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_CANCEL_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGSPACE_FINISH_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_RESERVATION__FINISH_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_NEAR_OVERTIME_RECEIVE_MSG")
                    ||in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_REVERSATION_ALREADY_OVERTIME_RECEIVE_MSG")){
                // Any parking-space message reloads the space cards.
                loadParkingSpaces();
            }
            else if(in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_PARKINGCAR_ENTERED_MSG")){
                // When a car enters a reserved space, the space cards reload. If the park supports
                // maps (bit 3), the map version is requested and findCarFlag is set so that
                // queryParkingSpace runs once the map arrives.
                loadParkingSpaces();
                if(in.getSerializableExtra("msgData")!=null){
                    reservationMsg=(ParkingSpaceReservationMsg)in.getSerializableExtra("msgData");
                    if (BitUtils.getBit(reservationMsg.getParkAppState(), 3) == 1) {
                        findCarState = 6;
                        findCarFlag=true;
                        FindCarHelper.setParkId("" + reservationMsg.getParkID());
                        FindCarHelper.requestMapVersion(activity, FindCarHelper.getParkId());
                        progressDialog.show("场内地图查询中");
                    } else {
                        showToast(activity.getString(R.string.space_no_map));
                    }
                }
            }
            else if(in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_DOWNLOAD_SUCCESS")){
                // With the map ready, the space point is queried. findCarFlag makes it run even if
                // the home activity is not on top, and is then cleared.
                progressDialog.hide();
                queryParkingSpace(findCarFlag);
                findCarFlag=false;
            }
            else if(in.getAction().equals("cn.com.pelrara.mobilepark.BROADCAST_MAP_CHECK_FAIL")){
                // The failure is reported only while the home activity is on top.
                if (PelraraApplication.isTopActivity(activity, HomeActivity.class.getName())) {
                    progressDialog.hide();
                    showToast("场内地图查询失败");
                }
            }
        }
    }

    @Override
    public void handleRereshView()
    {
    }

    // Writes a duration such as 27小时5分钟 and returns total minutes. For example, 97,500,000 ms is 1
    // day and 3 hours, so 27 hours, plus 5 minutes, and 1625 is returned. Seconds are dropped, and
    // under a minute gives 0分钟.
    private int showDuration(long parkedTimeMs, TextView duration)
    {
        StringBuffer sb = new StringBuffer("");
        // 时间处理
        // 计算差多少天
        long day = parkedTimeMs / (24 * 60 * 60 * 1000);
        // 计算差多少小时
        long hour = parkedTimeMs / (60 * 60 * 1000) - day * 24;
        // 计算差多少分钟
        long min = parkedTimeMs / (60 * 1000) - day * 24 * 60 - hour * 60;
        // Days are folded into hours, so text never shows days: 1 day 3 hours becomes 27.
        hour = day * 24 + hour;
        if(hour>0)sb.append(hour).append("小时");
        if(min>0)sb.append(min).append("分钟");
        if(sb.length()==0){
            sb.append("0分钟");
        }
        duration.setText(sb.toString());
        // hour 已包含天数，返回总分钟数
        return (int) (hour * 60 + min);
    }

    @Override
    public void onDestroy()
    {
        // Both dialogs are dismissed before the view goes away.
        if (progressDialog != null)
            progressDialog.dismiss();
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // Stops the location service when the fragment is destroyed.
        activity.stopService(new Intent(activity, LocationService.class));
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // end() jumps running animations to their final values and runs their end listeners, so
        // sizes and flags are consistent when the screen returns.
        if (expandAnimSet != null && expandAnimSet.isRunning()) expandAnimSet.end();

        if (animatorSet != null && animatorSet.isRunning()) animatorSet.end();

        // Stops the countdown. The flag ends the loop, and interrupt wakes its sleep.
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

        // Stops polling the same way, so no query runs while the screen is paused.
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

        NetUtil.addToQueue(activity.getClass().getSimpleName());

        super.onPause();
    }

    @Override
    public void onResume()
    {
        // Queries the shown plate again on every resume, so payments made on other screens are
        // shown.
        super.onResume();
        isCarLoaded = false;
        queryParkOrder(currentPlate);
    }

    // Shows the info rows for a parkState. 0 shows the no-order card, 1 and 3 show stay-time and
    // should-pay (in-time only while the order part is enlarged), and 2 and 4 show the notice
    // card. For 0, 1 and 3 it also builds and starts a card move.
    private void updateStateView(int state)
    {
        if (state == 0)
        {
            llNoParkOrder.setVisibility(View.VISIBLE);
            llShouldPay.setVisibility(View.GONE);
            llInTime.setVisibility(View.GONE);
            llStayTime.setVisibility(View.GONE);
            llAlreadyPay.setVisibility(View.GONE);
            // billStatus 3 means the order part is enlarged. The plate-change row is then shown
            // and the cards move to their enlarged positions.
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
        // Only states with something to pay (1, 3, 4) send a request. isCarLoaded blocks a second
        // request until the first one ends.
        if (parkState == 1 || parkState == 3 || parkState == 4)
        {
            // The plate is captured when the request is sent, so a later switch does not change
            // what is asked for.
            final String plate = currentPlate;
            if (isCarLoaded == false)
            {
                isCarLoaded = true;
                Map<String, String> params = new HashMap<>();
                params.put("userID", Integer.toString(UserConfig.getUserId()));
                params.put("plate", plate);
                NetUtil.sendGetRequest(activity, ApiUrls.getAskOrderUrl(), params, new NetUtil.ResultCallback()
                {
                    @Override
                    public void onResult(ResultInfo result)
                    {
                        isCarLoaded = false;
                        if (result != null && result.isSuccess() && result.getData() != null)
                        {
                            if (result.getData().containsKey("orderList"))
                            {
                                List appOrderList = (List)result.getData().get("orderList");
                                if (appOrderList != null && appOrderList.size() > 0)
                                {
                                    // A response with "reservation" belongs to a rented space and
                                    // opens the space pay or detail screen. Otherwise the normal
                                    // order screens open. Only the first order or bill is passed
                                    // on.
                                    if (result.getData().containsKey("reservation"))
                                    {
                                        Intent intent = new Intent(activity, ParkingSpacePayActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
                                            // Used discounts are passed on through the whole
                                            // result for the order pay screen.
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
                                            // For a bill, the used discounts are attached to the
                                            // bill itself before it is passed to the detail
                                            // screen.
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
                            // A bill created by another user cannot be paid here, so the server's
                            // message is shown.
                            showToast(result.getMessage());
                        } else
                        {
                            showToast("此车辆没有需要支付的订单");
                        }
                    }
                }, new NetUtil.ErrorCallback()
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
                    public void onFinish()
                    {
                        isCarLoaded = false;
                    }
                });
            }
        }
    }

	// Switches to the next car and shows its order or bill; keeps rotating while auto-rotate is on.
	private void rotateCar() {
		// Needs at least two cars. carIndex steps forward with wrap-around, for example from 2 to
		// 0 with three cars.
		if (carList != null && carList.size() > 1) {
			carIndex++;
			if (carIndex >= carList.size()) {
				carIndex = 0;
			}
			// A car other than the shown one is queried. When the step comes back to the shown
			// car, rotation ends below.
			if (carIndex != currentCarIndex) {
				String plateNo = carList.get(carIndex).getPlateNo();
				Map<String, String> params = new HashMap<String, String>();
				params.put("userID",
						Integer.toString(UserConfig.getUserId()));
				params.put("plate", plateNo);
				NetUtil.sendGetRequest(activity, ApiUrls.getAskOrderUrl(), params,
						new NetUtil.ResultCallback() {

							@Override
							public void onResult(ResultInfo resultInfo) {

								if (resultInfo != null && resultInfo.isSuccess()
										&& resultInfo.getData() != null) {
									if (resultInfo.getData().containsKey("orderList")) {
										List<OrderBO> orderList = (List<OrderBO>) resultInfo
												.getData().get("orderList");
										if (orderList != null && orderList.size() > 0) {
											OrderBO order = orderList.get(0);
											if (order != null) {
												// An order makes this car current and stops
												// rotation.
												currentCarIndex = carIndex;
												currentPlate = carList
														.get(currentCarIndex)
														.getPlateNo();
												tvPlateInfo.setText(currentPlate,
														TextView.BufferType.NORMAL);
												autoRotate = false;
												// An advance payment means state 3 (paid but still
												// parked). Otherwise the order is in state 1.
												if (order.getAdvPaid() > 0) {
													parkState = 3;
													Date inTime = order.getInTime();
													
													long duration = new Date()
															.getTime()
															- inTime.getTime();
													
													// Server parking time in minutes replaces the local
													// difference when it is not negative. For example,
													// 90 becomes 5,400,000 ms.
													if (order.getParkingTime() >= 0)
														duration = order
																.getParkingTime()
																* 60 * 1000;
													
													// Roadside orders (1) show the paid amount in the
													// title and the server's formatted parking time.
													// Other orders (0) show a computed duration.
													if(order.getIsRoadside() == 0){
														showDuration(duration,
																tvCarStayTime);
														
														tvPayTitle
																.setText("已交费 停放超时");
														tvCarInTime
																.setText(DateUtils
																		.formatDate(
																				inTime,
																				DateFormatType.DATA_FORMAT_MDHMS_EN
																						.toString()));
														tvShouldPay
																.setText(moneyFormat.format(order.getAmount())
																		+ "元");
													}else if (order.getIsRoadside() == 1) {
														
														tvPayTitle
																.setText("已交费" + order.getAdvPaid() + "元");
														tvCarInTime
																.setText(DateUtils
																		.formatDate(
																				inTime,
																				DateFormatType.DATA_FORMAT_MDHMS_EN
																						.toString()));
														tvShouldPay
																.setText(moneyFormat.format(order.getAmount())
																		+ "元");
														tvCarStayTime.setText("停车时长"+ DateTimeUtils.formatDurationMinutes(order.getParkingTime()));
													}
												} else {
													parkState = 1;
													Date inTime = order.getInTime();
													long duration = new Date()
															.getTime()
															- inTime.getTime();
													if (order.getParkingTime() >= 0)
														duration = order
																.getParkingTime()
																* 60 * 1000;
													showDuration(duration,
															tvCarStayTime);
													tvCarInTime
															.setText(DateUtils
																	.formatDate(
																			inTime,
																			DateFormatType.DATA_FORMAT_MDHMS_EN
																					.toString()));
													tvPayTitle.setText("停放时长");
													tvShouldPay
															.setText(moneyFormat.format(order.getAmount())
																	+ "元");
												}
												updateStateView(parkState);
												// The screen jumps to the order part unless an
												// animation is running.
												if (!animating)
													selectPart(flPart4);
												// Polling starts for states 1 and 3 if no polling
												// thread exists yet.
												if ((parkState == 1 || parkState == 3)
														&& refreshThread == null) {
													refreshRunning = true;
													refreshThread = new RefreshThread();
													refreshThread.start();
												}
											}
										}
									} else if (resultInfo.getData().containsKey("billList")) {
										List<AppBill> bills = (List<AppBill>) resultInfo
												.getData().get("billList");
										if (bills != null && bills.size() > 0) {
											AppBill bill = bills.get(0);
											if (bill != null) {
												// Bills with status 1 or 2 make this car current and
												// stop rotation. The plate is taken from this car in
												// any case.
												if (bill.getStatus() == 1 || bill.getStatus() == 2) {
													currentCarIndex = carIndex;
													tvPlateInfo
															.setText(carList
																	.get(carIndex)
																	.getPlateNo(),
																TextView.BufferType.NORMAL);
													autoRotate = false;
												}
												currentPlate = carList.get(carIndex).getPlateNo();
												// The bill's extra JSON holds the in-time used for
												// the duration.
												AppBillExtra_1 billExtra = JsonParser2.gson.fromJson(bill.getExtra(), AppBillExtra_1.class);
												Date inTime = billExtra.getInTime();
												if (bill.getStatus() == 1) {
													// Part paid with an amount still open means state 3
													// showing the rest, for example total 10 and paid 4
													// shows 6.00元. Otherwise state 4 shows the
													// unpaid-bill notice.
													if (bill.getPaid().compareTo(new BigDecimal(BigInteger.ZERO)) > 0 
															&& bill.getTotal().compareTo(bill.getPaid()) > 0) {
														parkState = 3;
														long duration = new Date().getTime()- inTime.getTime();
														showDuration(duration, tvCarStayTime);
														tvPayTitle.setText("已交费 停放超时");
														tvCarInTime.setText(DateUtils.formatDate(inTime, DateFormatType.DATA_FORMAT_MDHMS_EN.toString()));
														double amount = bill.getTotal().subtract(bill.getPaid()).doubleValue();
														tvShouldPay.setText(moneyFormat.format(amount) + "元");
														updateStateView(parkState);
														if (!animating) {
															selectPart(flPart4);
														}
													} else {
														parkState = MODE_FOUR;
														long duration = new Date().getTime() - inTime.getTime();
														showDuration(duration, tvCarStayTime);
														double amount = bill.getTotal().subtract(bill.getPaid()).doubleValue();
														tvShouldPay.setText(moneyFormat.format(amount) + "元");
														tvCarInTime.setText(DateUtils.formatDate(inTime, DateFormatType.DATA_FORMAT_MDHMS_EN.toString()));
														tvHasPaidLabel.setText("此账单已生成");
														tvLeavesTimeLabel.setText("但尚未支付");
														tvLeavesTime.setText("点此查看");
														updateStateView(parkState);
														if (!animating) {
															selectPart(flPart4);
														}
													}
													if ((parkState == 1 || parkState == 3) && refreshThread == null) {
														refreshRunning = true;
														refreshThread = new RefreshThread();
														refreshThread.start();
													}
												} else if (bill.getStatus() == 2) {
													parkState = 2;
													long createTime = bill.getCreateTime().getTime();
													long nowTime = new Date().getTime();
													tvPayTitle.setText("停放时长");
													// Seconds left = (create time + free time - notice
													// minutes * 60000 - now) / 1000. For example,
													// 900,000 ms free, 5 notice minutes and created 120
													// s ago gives (900,000 - 300,000 - 120,000) / 1000 =
													// 480 s, shown as 8分0秒.
													remainingSeconds = billExtra.getAmountValidTime()- bill.getPaymentNoticeMinute() * 60 * 1000;
													remainingSeconds = (createTime + remainingSeconds - nowTime) / 1000;
													// If the free time is no longer than the notice
													// window, the expired text shows at once.
													if (billExtra.getAmountValidTime() <= bill.getPaymentNoticeMinute() * 60 * 1000) {
														showFreeTimeExpired();
													}
													if (remainingSeconds > 0) {
														int min = (int)(remainingSeconds / 60);
														int second = (int)(remainingSeconds - min * 60);
														tvLeavesTime.setText(min + "分" + second + "秒");
													} else if (remainingSeconds < 0 && Math.abs(remainingSeconds) < bill.getPaymentNoticeMinute() * 60L) {
														showFreeTimeExpired();
													}
													if (remainingSeconds < 0 && Math.abs(remainingSeconds) > bill.getPaymentNoticeMinute() 
															* 60L) {
														parkState = 3;
													}
													updateStateView(parkState);
													// The countdown thread starts while time is left or
													// inside the window, and only if none exists.
													if ((remainingSeconds > 0 || (remainingSeconds < 0 && Math.abs(remainingSeconds) < bill.getPaymentNoticeMinute() * 60)) && billTimer == null) {
														countdownActive = true;
														noticeMinutes = bill.getPaymentNoticeMinute();
														billTimer = new CountdownThread();
														billTimer.start();
													}
													if (!animating && billStatus != 3) {
														selectPart(flPart4);
													}
												}
											}
										}
									}
								}
								// During first show, a car without an order or bill leaves
								// autoRotate set, so the next car is queried.
								if (isFirstShow) {
									if (autoRotate)
										rotateCar();
								}
							}
						}, new NetUtil.ErrorCallback() {

							@Override
							public void onError(String errorMessage) {
								showToast("网络异常");
							}
						}, new RequestFinishListener() {

							@Override
							public void onFinish() {
							}
						});
			} else {
				// Back at the shown car, rotation stops. The first car is re-queried, and the
				// order part opens for states 1 and 3.
				autoRotate = false;
				if (carIndex == 0 && carList.size() > 0) {
					currentPlate = carList.get(carIndex).getPlateNo();
					queryParkOrder(currentPlate);
				}
				if ((parkState == 1 || parkState == 3)
						&& !animating)
					selectPart(flPart4);
			}
		} else {
			// With fewer than two cars there is nothing to rotate. A single car with an active
			// order opens the order part.
			autoRotate = false;
			if (carList != null && carList.size() == 1
					&& (parkState == 1 || parkState == 3)
					&& !animating) {
				selectPart(flPart4);
			}
		}
	}

	// Builds a static map URL with the current position and the park markers, then loads it.
	private void loadMapImage() {
		String center = UserConfig.getLongitude() + "," + UserConfig.getLatitude();
		StringBuffer markers = new StringBuffer(center);
		// The first style belongs to the user's own position. Each park then adds a point, and a
		// style only for dataType 0 or 1.
		StringBuffer markerStyles = new StringBuffer(",,0x00ff00");
		if (parkPoints != null) {
			for (int i = 0; i < parkPoints.size(); i++) {
				String point = parkPoints.get(i).getCoordX() + "," + parkPoints.get(i).getCoordY();
				markers.append("|").append(point);
				if (parkPoints.get(i).getDataType() == 0) {
					markerStyles.append("|").append(",,0xd30303");
				} else if (parkPoints.get(i).getDataType() == 1) {
					markerStyles.append("|").append(",,0x198fcd");
				}
			}
		}
		// Requests a fixed 428 by 300 image at zoom 15, centred on the user, with the markers and
		// styles built above.
		StringBuilder url = new StringBuilder("http://api.map.baidu.com/staticimage?copyright=1&center=");
		url.append(center);
		url.append("&width=428&height=300&zoom=15&markers=").append(markers.toString());
		url.append("&markerStyles=").append(markerStyles.toString());
		StringBuilder fullUrl = url.append("&ak=YOUR_BAIDU_MAP_AK");
		// The download runs on the AsyncTask's background thread.
		new DrawableLoadTask().execute(new String[]{fullUrl.toString()});
	}

    @Override
    public void onClick(View v) {
        Animation footerChangePlateOut;
        // One switch handles every registered view. Many taps close an open drawer instead of
        // acting, and part taps are ignored while animating.
        switch (v.getId()) {

            case R.id.ll_car_owner_certify: {
                // The tag is the car set by loadCertifyInfo. The notice slides out and the
                // certificate screen opens when that animation ends.
                if (v.getTag() != null) {
                    final CarBO car = (CarBO) v.getTag();
                    rlCertifyNotice.setVisibility(View.GONE);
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
                rlCertifyNotice.startAnimation(footerChangePlateOut);
                break;

            case R.id.ll_go_pay:
                // The tag is the bill set by showUnPayNotice. The detail screen opens after the
                // footer animation, or at once if no animation loads.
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
                // The tag is the park on the shown page, set by refreshChangePlate.
                if (v.getTag() != null) {
                    ParkBO park = (ParkBO) v.getTag();

                    Intent intent = new Intent(activity, ParkPlateListActivity.class);
                    intent.putExtra("parkID", park.getParkID());
                    intent.putExtra("parkName", park.getParkName());
                    activity.startActivity(intent);
                }

                break;
            case R.id.rl_findcar:
                // The scan screen is used when the last car message's park supports maps (bit 3).
                // Otherwise the camera screen opens.
                if (carMsg != null && BitUtils.getBit(carMsg.getAppState(), 3) == 1) {
                    Intent findCar = new Intent(activity, Scan4FindCarActivity.class);
                    startActivity(findCar);
                } else {
                    Intent findCarIntent = new Intent(activity, CameraActivity.class);
                    startActivity(findCarIntent);
                }
                break;
            case R.id.rl_my_bill:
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
                // A second tap on the same car while its lock request runs only shows a wait
                // toast.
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
                    // Own published spaces and rentType 1 rentals open the space list. A reserved
                    // space not yet entered starts navigation. An entered space loads the park map
                    // if the park supports one.
                    if (spaceMsg.getUseType() == 0 || spaceMsg.getRentType() == 1) {
                        Intent intent = new Intent(activity, MyParkSpaceActivity.class);
                        startActivity(intent);
                    } else if (spaceMsg.getState() == 3 && spaceMsg.getEnterRecordID() < 1) {
                        PelraraApplication.startNavigation(spaceMsg.getCoordinateX(), spaceMsg.getCoordinateY(), activity);
                    } else if (spaceMsg.getState() == 3 && spaceMsg.getEnterRecordID() > 0) {
                        if (BitUtils.getBit(spaceMsg.getAppState(), 3) == 1) {
                            findCarState = 6;
                            // Builds the reservation details that queryParkingSpace reads once the
                            // map has downloaded.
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
                // Without a valid phone number the bind screen opens. Otherwise the old number
                // must be checked first.
                if (UserConfig.getUser().getTelNo() == null || !StringUtils.isPhoneNumber(UserConfig.getUser().getTelNo())) {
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
                // Sends the auto-lock update with value 1.
                updateAutoLockState(1);
                break;
            case R.id.ll_autolock_cancel:
                // Stores the time of this tap so the auto-lock notice stays hidden until
                // UserConfig.isNoticeExpired reports true.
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
                // Turns off the unread-message notice through UserConfig.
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
                        // A tap on the map part when it is already enlarged does nothing.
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
                        // After a successful parks query the map screen opens. Otherwise the query
                        // is retried when a network type is reported.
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
                        // Weather is fetched on the first weather-part tap only (isAnimating
                        // guard), and the part is selected either way.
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
                        // The first tap enlarges the order part. Once it is enlarged, a tap opens
                        // payment for states 1 and 3.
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
                    if (billStatus == 3) {
                        // queryPayOrder itself only acts for parkState 1, 3 and 4.
                        queryPayOrder();
                    } else {
                        selectPart(flPart4);
                    }
                }
                break;
            case R.id.ll_change_plate:
                // Moves to the next car and refreshes its order.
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

	private void switchPlate() {
		// 先停止上一辆车的任务
		if (countdownActive) {
			countdownActive = false;
			if (billTimer != null) {
				billTimer.interrupt();
				billTimer = null;
			}
		}
		if (refreshRunning) {
			refreshRunning = false;
			if (refreshThread != null) {
				refreshThread.interrupt();
				refreshThread = null;
			}
		}
		// 查询下一辆车
		if (carCount == 1) {
			queryParkOrder(currentPlate);
		} else if (carCount > 1) {
			// Moves to the next car with wrap-around, for example index 2 becomes 0 with three
			// cars.
			currentCarIndex = ++currentCarIndex % carCount;
			currentPlate = carList.get(currentCarIndex).getPlateNo();
			queryParkOrder(currentPlate);
		}
		// 执行动画
		ObjectAnimator animator = ObjectAnimator.ofFloat(ivChangePlate,
				"rotation", new float[] { 360, 0 }).setDuration(1000);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				llChangePlate.setClickable(false);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				llChangePlate.setClickable(true);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.start();
	}

	private void queryLimitNum() {

		// Without a stored city no request is sent and the limit text stays as it was.
		if (UserConfig.getCity() == null
				|| "".equalsIgnoreCase(UserConfig.getCity())) {
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userID", Integer.toString(UserConfig.getUserId()));
			params.put("cityName", UserConfig.getCity());

			NetUtil.sendGetRequest(activity, ApiUrls.getLimitCarUrl(),
					params, new NetUtil.ResultCallback() {
						@Override
						public void onResult(ResultInfo result) {
							if (activity == null || rootView == null
									|| HomeFragment.this == null) {
								return;
							}
							if (result != null && result.isSuccess()
									&& result.getData() != null) {
								Map<String, Object> data = result.getData();
								if (data.containsKey("limitNum")) {
									String limitNum = (String) data
											.get("limitNum");
									// The server value is shown behind a 限行: prefix. A response
									// without the key shows 不限行, and a failed one hides the text.
									limitNum = "限行:" + limitNum;
									tvLimitNum.setVisibility(View.VISIBLE);
									tvLimitNum.setText(limitNum);
								} else {
									tvLimitNum.setText("不限行");
									tvLimitNum.setVisibility(View.VISIBLE);
								}
							} else {
								tvLimitNum.setVisibility(View.GONE);
							}

						}
					}, new NetUtil.ErrorCallback() {
						@Override
						public void onError(String errMsg) {
							showToast("网络异常");
						}
					}, new RequestFinishListener() {
						@Override
						public void onFinish() {
						}
					});
		}
	}

	/**
	 * 查询附近停车场和限行信息
	 */
	private void queryNearbyParks() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", Integer.toString(UserConfig.getUserId()));
		params.put("coordX", UserConfig.getLongitude() + "");
		params.put("coordY", UserConfig.getLatitude() + "");

		NetUtil.sendGetRequest(activity, ApiUrls.getParksCountUrl(),
				params, new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo result) {
						if (activity == null || rootView == null
								|| HomeFragment.this == null) {
							return;
						}
						if (result != null && result.isSuccess()
								&& result.getData() != null) {
							// Success makes the map layout open the map screen on later taps.
							isLoadingPark = true;
							Map<String, Object> data = result.getData();
							if (data.containsKey("parkCount")) {
								int parkCount = Integer
										.parseInt(data.get("parkCount")
												.toString());
								ForegroundColorSpan foregroundColor = new ForegroundColorSpan(
										Color.rgb(26, 153, 227));
								SpannableStringBuilder ssb = new SpannableStringBuilder(
										"附近1000m内有" + parkCount + "个停车场");
								// The prefix 附近1000m内有 is 9 characters, so the colour span covers
								// the digits from index 9. For example, 12 parks colours indexes 9
								// to 10.
								ssb.setSpan(foregroundColor, 9, 9 + ("" + parkCount).length(),
										Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								tvNearParkNum.setText(ssb);
							}
							if (data.containsKey("parkPoints")) {
								parkPoints = (List<ParkPoint>) data
										.get("parkPoints");
								// New park points lead to a new static map download.
								loadMapImage();
							}
							// The traffic-limit number is queried only after a successful parks
							// query.
							queryLimitNum();
						} else {
							// A failed query shows the plain background image instead of a map.
							ivBaiduMap.setImageResource(R.drawable.bg);
						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String errMsg) {
						showToast("网络异常");
					}
				}, new RequestFinishListener() {
					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * 查询停车账单
	 */
	private void queryParkOrder(String plate) {
		// Asks for the plate's order or bill. An order list means the car is parked with an order,
		// and a bill list gives bill states. parkState and the info texts are set before
		// updateStateView.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", Integer.toString(UserConfig.getUserId()));
		params.put("plate", plate == null ? "" : plate);

		NetUtil.sendGetRequest(activity,
				ApiUrls.getAskOrderUrl(), params, new NetUtil.ResultCallback() {
					@Override
					public void onResult(ResultInfo result) {
						if (activity == null || rootView == null
								|| HomeFragment.this == null) {
							return;
						}
						if (result != null && result.isSuccess()
								&& result.getData() != null) {
							Map<String, Object> data = result.getData();
							if (data.containsKey("orderList")) {
								List<OrderBO> orderList = (List<OrderBO>) data
										.get("orderList");
								if (orderList != null && orderList.size() > 0) {
									final OrderBO order = orderList.get(0);
									// A response for another plate steps currentCarIndex back by
									// one with wrap-around (0 becomes 2 with three cars), and the
									// views stay unchanged.
									if (order != null
											&& order.getPlate().equals(
													currentPlate)) {
										if (tvPlateInfo != null) {
											tvPlateInfo.setText(currentPlate,
													TextView.BufferType.NORMAL);
										}
										Date currentTime = new Date();
										Date inTime = order.getInTime();
										long minus = currentTime.getTime()
												- inTime.getTime();
										// Server parking time in minutes replaces the local
										// difference when it is not negative.
										if (order.getParkingTime() >= 0) {
											minus = 60L * order.getParkingTime()
													* 1000L;
										}
										stayDisplayMode = showDuration(minus,
												tvCarStayTime);
										// An advance payment or free money means state 3 (paid,
										// still parked). Otherwise state 1 (parked, unpaid).
										if (order.getAdvPaid() > 0
												|| order.getFreeMoney() > 0) {
											// 已缴费 停放超时Staus=3
											parkState = MODE_FOUR - 1;
											if (order.getIsRoadside() == 0) {
												tvPayTitle.setText("已交费 停放超时");
												tvCarInTime
														.setText(DateUtils
																.formatDate(
																		inTime,
																		DateFormatType.DATA_FORMAT_MDHMS_EN
																				.toString()));
												tvShouldPay.setText(moneyFormat
														.format(order
																.getAmount())
														+ "元");
											} else if (order.getIsRoadside() == 1) {

												tvPayTitle.setText("已交费"
														+ order.getAdvPaid()
														+ "元");
												tvCarInTime
														.setText(DateUtils
																.formatDate(
																		inTime,
																		DateFormatType.DATA_FORMAT_MDHMS_EN
																				.toString()));
												tvShouldPay.setText(moneyFormat
														.format(order
																.getAmount())
														+ "元");
												tvCarStayTime
														.setText("停车时长"
																+ DateTimeUtils
																		.formatDurationMinutes(order
																				.getParkingTime()));
											}
										} else {
											// 未缴费 停放缴费
											parkState = 1;
											tvCarInTime.setText(DateUtils
													.formatDate(inTime,
															DateFormatType.DATA_FORMAT_MDHMS_EN
																	.toString()));
											tvPayTitle.setText("停放时长");
											tvShouldPay.setText(moneyFormat
													.format(order.getAmount())
													+ "元");
										}
										updateStateView(parkState);

										// Polling starts once for a found order if it is not
										// already running.
										if (!refreshRunning
												&& refreshThread == null) {
											refreshRunning = true;
											refreshThread = new RefreshThread();
											refreshThread.start();
										}
									} else if (carCount > 0 && carList != null
											&& carList.size() > 0) {
										currentCarIndex = (currentCarIndex - 1 + carCount)
												% carCount;
										currentPlate = carList
												.get(currentCarIndex)
												.getPlateNo();
									}
								} else {
									// An empty order list means no parked car: state 0, and the
									// countdown flag is cleared.
									parkState = DEFAULT_STATE - 1;
									countdownActive = false;
									tvPlateInfo.setText(currentPlate,
											TextView.BufferType.NORMAL);
									updateStateView(parkState);
								}
							} else if (data.containsKey("billList")) {
								List<AppBill> billList = (List<AppBill>) data
										.get("billList");
								if (billList != null && billList.size() > 0) {
									final AppBill bill = billList.get(0);
									if (bill != null
											&& bill.getPs1().equals(
													currentPlate)) {
										tvPlateInfo.setText(currentPlate,
												TextView.BufferType.NORMAL);
										tvPayTitle.setText("停放时长");
										// Status 2 counts down free time after a bill, status 1 is
										// an open amount, and status 3 shows no order.
										if (bill.getStatus() == 2) {
											parkState = 2;
											long createTime = bill
													.getCreateTime().getTime();
											long now = new Date().getTime();
											AppBillExtra_1 extra = JsonParser2.gson
													.fromJson(
															bill.getExtra(),
															AppBillExtra_1.class);
											remainingSeconds = extra
													.getAmountValidTime()
													- bill.getPaymentNoticeMinute()
													* 60 * 1000;
											// Same calculation as in rotateCar: create time plus
											// free time minus the notice window minus now, in
											// seconds.
											remainingSeconds = (createTime
													+ remainingSeconds - now) / 1000;
											if (extra.getAmountValidTime() <= bill
													.getPaymentNoticeMinute()
													* 60 * 1000) {
												showFreeTimeExpired();
											}
											if (remainingSeconds > 0) {
												int minutes = (int) (remainingSeconds / 60);
												int seconds = (int) (remainingSeconds - minutes * 60);
												tvLeavesTime.setText(minutes
														+ "分" + seconds + "秒");

											} else if (remainingSeconds < 0
													&& Math
															.abs(remainingSeconds) < bill
															.getPaymentNoticeMinute()
															* 60L) {
												showFreeTimeExpired();
											}

											if (remainingSeconds < 0
													&& Math
															.abs(remainingSeconds) > bill
															.getPaymentNoticeMinute()
															* 60L) {
												// More than the notice window past zero switches to
												// state 3.
												parkState = MODE_FOUR - 1;
											}
											updateStateView(parkState);

											if (remainingSeconds > 0
													|| (remainingSeconds < 0 && Math
															.abs(remainingSeconds) < bill
															.getPaymentNoticeMinute() * 60)) {
												// A countdown thread is created only if none exists,
												// so repeated queries do not start a second one.
												if (billTimer == null) {
													countdownActive = true;
													noticeMinutes = bill
															.getPaymentNoticeMinute(); // 这个属性是单位分的支付通知
													billTimer = new CountdownThread();
													billTimer.start();
												}
											}
										} else if (bill.getStatus() == 1) {
											Date currentTime = new Date();
											AppBillExtra_1 extra = JsonParser2.gson
													.fromJson(
															bill.getExtra(),
															AppBillExtra_1.class);
											Date inTime = extra.getInTime();
											long minus = currentTime.getTime()
													- inTime.getTime();
											stayDisplayMode = showDuration(
													minus, tvCarStayTime);

											// Part paid with an amount still open means state 3
											// showing the rest. Anything else is state 4 with the
											// unpaid-bill notice.
											if ((bill.getPaid().compareTo(
													new BigDecimal(
															BigInteger.ZERO)) > 0)
													&& bill.getTotal()
															.compareTo(
																	bill.getPaid()) > 0) {
												// 已缴费 停放超时Staus=3
												parkState = MODE_FOUR - 1;
												tvPayTitle.setText("已交费 停放超时");
												tvCarInTime
														.setText(DateUtils
																.formatDate(
																		inTime,
																		DateFormatType.DATA_FORMAT_MDHMS_EN
																				.toString()));

												double shouldPay = bill
														.getTotal()
														.subtract(bill.getPaid())
														.doubleValue();
												tvShouldPay.setText(moneyFormat
														.format(shouldPay)
														+ "元");
											} else {
												parkState = MODE_FOUR;
												double shouldPay = bill
														.getTotal()
														.subtract(bill.getPaid())
														.doubleValue();
												tvShouldPay.setText(moneyFormat
														.format(shouldPay)
														+ "元");
												tvCarInTime
														.setText(DateUtils
																.formatDate(
																		inTime,
																		DateFormatType.DATA_FORMAT_MDHMS_EN
																				.toString()));
												tvHasPaidLabel.setText("此账单已生成");
												tvLeavesTimeLabel.setText("但尚未支付");
												tvLeavesTime.setText("点此查看");
											}
											updateStateView(parkState);
											// For bills, polling starts only in state 3.
											if (parkState == MODE_FOUR - 1
													&& !refreshRunning
													&& refreshThread == null) {
												refreshRunning = true;
												refreshThread = new RefreshThread();
												refreshThread.start();
											}
										} else if (bill.getStatus() == 3) {
											parkState = DEFAULT_STATE - 1;
											tvPlateInfo
													.setText(currentPlate,
															TextView.BufferType.NORMAL);
											updateStateView(parkState);
										}
									} else if (carCount > 0 && carList != null
											&& carList.size() > 0) {
										currentCarIndex = (currentCarIndex - 1 + carCount)
												% carCount;
										currentPlate = carList
												.get(currentCarIndex)
												.getPlateNo();
									}
								} else {
									parkState = DEFAULT_STATE - 1;
									countdownActive = false;
									tvPlateInfo.setText(currentPlate,
											TextView.BufferType.NORMAL);
									updateStateView(parkState);
								}
							}
						} else {
							if (result != null && !result.isSuccess()) {
								if (result.getData() != null && result.getData().containsKey("otherBill")
										&& result.getData().get("otherBill")
												.toString().equals("1")) {
									// A bill created by another user gives state 4. The creator
									// text between 账单由 and 创建您无法查看 is cut out, with +3 skipping
									// the three marker characters.
									parkState = MODE_FOUR;

									tvHasPaidLabel.setText("账单由");

									String msg = result.getMessage();
									if (!DateTimeUtils.isEmpty(msg)) {
										int start = msg.indexOf("账单由") + 3;
										int end = msg.indexOf("创建您无法查看");
										msg = msg.substring(start, end);
									}
									tvLeavesTimeLabel.setText(msg + "创建");
									tvLeavesTime.setText("您无法查看");

								} else {
									parkState = DEFAULT_STATE - 1;

								}
							} else {
								parkState = DEFAULT_STATE - 1;

							}
							// Every non-success path clears the countdown flag and shows the plate
							// with the new state.
							countdownActive = false;
							tvPlateInfo.setText(currentPlate,
									TextView.BufferType.NORMAL);
							updateStateView(parkState);

						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String errMsg) {
						// The network error toast is shown only while this fragment's activity is
						// on top.
						if (PelraraApplication.isTopActivity(activity, activity
								.getClass().getName()))
							showToast("网络异常");
					}
				}, new RequestFinishListener() {
					@Override
					public void onFinish() {
					}
				});
	}

    // Used by the polling threads. It parses the response the same way as queryParkOrder, but its
    // request goes through NetUtil.sendRequestWithoutToast.
    private void queryPlateStatus(String plate) {
        Map<String, String> parms = new HashMap<>();
        parms.put("userID", Integer.toString(UserConfig.getUserId()));
        parms.put("plate", plate == null ? "" : plate);
        NetUtil.sendRequestWithoutToast(activity, NetUtil.METHOD_GET, ApiUrls.getAskOrderUrl(), parms, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                if (activity == null || rootView == null || HomeFragment.this == null) return;
                if (resultInfo != null && resultInfo.isSuccess() && resultInfo.getData() != null) {
                    if (resultInfo.getData().containsKey("orderList")) {
                        List<OrderBO> data = (List<OrderBO>) resultInfo.getData().get("orderList");
                        if (data != null && data.size() > 0) {
                            OrderBO orderBO = data.get(0);
                            // A response for another plate steps the index back by one and returns
                            // without touching views.
                            if (orderBO == null || !orderBO.getPlate().equals(currentPlate)) {
                                if (carCount > 0 && carList != null && carList.size() > 0) {
                                    currentCarIndex = ((currentCarIndex - 1) + carCount) % carCount;
                                    currentPlate = carList.get(currentCarIndex).getPlateNo();
                                }
                                return;
                            }
                            if (tvPlateInfo != null)
                                tvPlateInfo.setText(currentPlate, TextView.BufferType.NORMAL);
                            Date now = new Date();
                            Date inTime = orderBO.getInTime();
                            long diff = now.getTime() - inTime.getTime();//这样得到的差值是毫秒级别
                            //停放时长 parkingTime单位为分钟
                            long freeTime = orderBO.getParkingTime() >= 0 ? (orderBO.getParkingTime() * 60L * 1000L) : diff;
                            stayDisplayMode = HomeFragment.this.showDuration(freeTime, tvCarStayTime);
                            if (orderBO.getAdvPaid() > 0 || orderBO.getFreeMoney() > 0) {
                                parkState = 3;
                                if (orderBO.getIsRoadside() == 0) {
                                    tvPayTitle.setText("已交费 停放超时");
                                    tvCarInTime.setText(DateUtils.formatDate(inTime, DateFormatType.DATA_FORMAT_MDHMS_EN.toString()));
                                    tvShouldPay.setText(moneyFormat.format(orderBO.getAmount()) + "元");
                                } else if (orderBO.getIsRoadside() == 1) {
                                    tvPayTitle.setText("已交费" + orderBO.getAdvPaid() + "元");
                                    tvCarInTime.setText(DateUtils.formatDate(inTime, DateFormatType.DATA_FORMAT_MDHMS_EN.toString()));
                                    tvShouldPay.setText(moneyFormat.format(orderBO.getAmount()) + "元");
                                    tvCarStayTime.setText("停车时长" + DateTimeUtils.formatDurationMinutes(orderBO.getParkingTime()));
                                }
                            } else {
                                parkState = 1;
                                tvCarInTime.setText(DateUtils.formatDate(inTime, DateFormatType.DATA_FORMAT_MDHMS_EN.toString()));
                                tvPayTitle.setText("停放时长");
                                tvShouldPay.setText(moneyFormat.format(orderBO.getAmount()) + "元");
                            }
                            updateStateView(parkState);
                            // Polling is started here only if it is not already running, which is
                            // the case when a countdown calls this.
                            if (!refreshRunning && refreshThread == null) {
                                refreshRunning = true;
                                refreshThread = new RefreshThread();
                                refreshThread.start();
                            }
                        } else {
                            parkState = 0;
                            countdownActive = false;
                            tvPlateInfo.setText(currentPlate, TextView.BufferType.NORMAL);
                            updateStateView(parkState);
                        }
                    } else if (resultInfo.getData().containsKey("billList")) {
                        List<AppBill> billList = (List<AppBill>) resultInfo.getData().get("billList");
                        if (billList != null && billList.size() > 0) {
                            AppBill bill = billList.get(0);
                            if (bill == null || !bill.getPs1().equals(currentPlate)) {
                                if (carCount > 0 && carList != null && carList.size() > 0) {
                                    currentCarIndex = ((currentCarIndex - 1) + carCount) % carCount;
                                    currentPlate = carList.get(currentCarIndex).getPlateNo();
                                }
                                return;
                            }
                            tvPlateInfo.setText(currentPlate, TextView.BufferType.NORMAL);
                            tvPayTitle.setText("停放时长");
                            if (bill.getStatus() == 2) {
                                parkState = 2;
                                long start = bill.getCreateTime().getTime();
                                long now = new Date().getTime();
                                //剩余时间=免费时长-配置的提前时间
                                AppBillExtra_1 extra = JsonParser2.gson.fromJson(bill.getExtra(), AppBillExtra_1.class);
                                remainingSeconds = extra.getAmountValidTime() - (bill.getPaymentNoticeMinute() * 60 * 1000);
                                remainingSeconds = ((start + remainingSeconds) - now) / 1000;//免费剩余时间换算成秒
                                if (extra.getAmountValidTime() <= (bill.getPaymentNoticeMinute() * 60 * 1000)) {
                                    showFreeTimeExpired();
                                }
                                if (remainingSeconds > 0) {
                                    int minuteOfCurrentRemainLeaves = (int) (remainingSeconds / 60);
                                    int secondOfCurrentRemainLeaves = (int) (remainingSeconds - (minuteOfCurrentRemainLeaves * 60));
                                    tvLeavesTime.setText(minuteOfCurrentRemainLeaves + "分" + secondOfCurrentRemainLeaves + "秒");
                                } else if (remainingSeconds < 0 && Math.abs(remainingSeconds) < bill.getPaymentNoticeMinute() * 60L) {
                                    showFreeTimeExpired();
                                }
                                if (remainingSeconds < 0 && (Math.abs(remainingSeconds)) > (bill.getPaymentNoticeMinute() * 60L)) {
                                    parkState = 3;//超过提前量，认为已离开
                                }
                                updateStateView(parkState);
                                // A countdown thread starts while time is left or inside the
                                // notice window, and only if none exists.
                                if (remainingSeconds > 0 || (remainingSeconds < 0 && Math.abs(remainingSeconds) < bill.getPaymentNoticeMinute() * 60)) {
                                    if (billTimer == null) {
                                        countdownActive = true;
                                        noticeMinutes = bill.getPaymentNoticeMinute();
                                        billTimer = new CountdownThread();
                                        billTimer.start();
                                    }
                                }
                            } else if (bill.getStatus() == 1) {
                                Date now = new Date();
                                AppBillExtra_1 extra = JsonParser2.gson.fromJson(bill.getExtra(), AppBillExtra_1.class);
                                Date inTime = extra.getInTime();
                                long diff = now.getTime() - inTime.getTime();
                                stayDisplayMode = HomeFragment.this.showDuration(diff, tvCarStayTime);
                                if (bill.getPaid().compareTo(new BigDecimal(BigInteger.ZERO)) > 0
                                        && bill.getTotal().compareTo(bill.getPaid()) > 0) {
                                    parkState = 3;
                                    tvPayTitle.setText("已交费 停放超时");
                                    tvCarInTime.setText(DateUtils.formatDate(inTime, DateFormatType.DATA_FORMAT_MDHMS_EN.toString()));
                                    double leaveShouldPay = bill.getTotal().subtract(bill.getPaid()).doubleValue();
                                    tvShouldPay.setText(moneyFormat.format(leaveShouldPay) + "元");
                                } else {
                                    parkState = MODE_FOUR;
                                    double fee = bill.getTotal().subtract(bill.getPaid()).doubleValue();
                                    tvShouldPay.setText(moneyFormat.format(fee) + "元");
                                    tvCarInTime.setText(DateUtils.formatDate(inTime, DateFormatType.DATA_FORMAT_MDHMS_EN.toString()));
                                    tvHasPaidLabel.setText("此账单已生成");
                                    tvLeavesTimeLabel.setText("但尚未支付");
                                    tvLeavesTime.setText("点此查看");
                                }
                                updateStateView(parkState);
                                // Polling continues only for state 3.
                                if (parkState == 3 && !refreshRunning && refreshThread == null) {
                                    refreshRunning = true;
                                    refreshThread = new RefreshThread();
                                    refreshThread.start();
                                }
                            } else if (bill.getStatus() == 3) {
                                parkState = 0;
                                tvPlateInfo.setText(currentPlate, TextView.BufferType.NORMAL);
                                updateStateView(parkState);
                            }
                        } else {
                            parkState = 0;
                            countdownActive = false;
                            tvPlateInfo.setText(currentPlate, TextView.BufferType.NORMAL);
                            updateStateView(parkState);
                        }
                    }
                } else {
                    if (resultInfo != null && resultInfo.isSuccess() == false) {
                        if (resultInfo.getData() != null && resultInfo.getData().containsKey("otherBill") && resultInfo.getData().get("otherBill").toString().equals("1")) {//另一账单
                            parkState = MODE_FOUR;
                            tvHasPaidLabel.setText("账单由");
                            String billResult = resultInfo.getMessage();
                            if (!DateTimeUtils.isEmpty(billResult)) {
                                // Cuts the creator text out of the server message, between the two
                                // marker phrases.
                                billResult = billResult.substring(billResult.indexOf("账单由") + 3, billResult.indexOf("创建您无法查看"));//提取账单创建者
                            }
                            tvLeavesTimeLabel.setText(billResult + "创建");
                            tvLeavesTime.setText("您无法查看");
                        } else {
                            parkState = 0;
                        }
                    } else {
                        parkState = 0;
                    }
                    countdownActive = false;
                    tvPlateInfo.setText(currentPlate, TextView.BufferType.NORMAL);
                    updateStateView(parkState);
                }
            }
        }, new NetUtil.ErrorCallback() {

            @Override
            public void onError(String errorMessage) {
                showToast("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
            }
        });
    }

    private void updateVisitorEntry() {
        // The visitor entry shows only when the server returns a non-empty parks list. A response
        // without the key leaves the entry as it is.
        if (activity == null) return;
        final Map<String, String> params = new HashMap<>();
        params.put("USER_ID", Integer.toString(UserConfig.getUserId()));
        NetUtil.sendGetRequest(activity, ApiUrls.getAuthVisitorParkListAltUrl(), params, new NetUtil.ResultCallback() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                if (activity == null || rootView == null || HomeFragment.this == null) return;
                if (resultInfo != null) {
                    if (resultInfo.isSuccess()) {
                        //停车场授权列表解析
                        if (resultInfo.getData().containsKey("parks")) {
                            if (((ArrayList) resultInfo.getData().get("parks")).isEmpty()) {
                                flVisitor.setVisibility(View.GONE);
                            } else {
                                flVisitor.setVisibility(View.VISIBLE);

                            }
                        }
                    }
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String errorMessage) {
                showToast("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 按停车状态显示天气及相关信息区域
     *
     * @param state 停车状态
     */
    private void showWeatherInfo(int state) {
        // Both states make the weather views visible. State 0 also shows the temperature and
        // climate text, and state 1 the high/low text.
        if (state == 0) {
            llTemperature.setVisibility(View.VISIBLE);
            llRelatedInfo.setVisibility(View.VISIBLE);
            llClimate.setVisibility(View.VISIBLE);
            tvWashCarGuide.setVisibility(View.VISIBLE);
            tvCurDate.setVisibility(View.VISIBLE);
            tvCurLocation.setVisibility(View.VISIBLE);
            ivCurLocation.setVisibility(View.VISIBLE);
            tvTemperature.setVisibility(View.VISIBLE);
            tvClimate.setVisibility(View.VISIBLE);

        } else if (state == 1) {
            llTemperature.setVisibility(View.VISIBLE);
            llClimate.setVisibility(View.VISIBLE);
            llRelatedInfo.setVisibility(View.VISIBLE);
            tvWashCarGuide.setVisibility(View.VISIBLE);
            tvCurDate.setVisibility(View.VISIBLE);
            tvCurLocation.setVisibility(View.VISIBLE);
            ivCurLocation.setVisibility(View.VISIBLE);
            tvHighLowTemperature.setVisibility(View.VISIBLE);
        }
    }

    private void updateOrderPanels(int mode) {
        // Mode 0 shows the plate-change row and mode 1 hides it. The other rows follow parkState 0
        // to 3, and state 4 changes none of them.
        if (mode == 0) {
            llChangePlate.setVisibility(TextView.VISIBLE);
            switch (parkState) {
                case 0: //没有停车
                    llNoParkOrder.setVisibility(TextView.VISIBLE);
                    llInTime.setVisibility(TextView.GONE);
                    llStayTime.setVisibility(TextView.GONE);
                    llShouldPay.setVisibility(TextView.GONE);
                    llAlreadyPay.setVisibility(TextView.GONE);

                    break;
                case 1: // 已入场
                    llInTime.setVisibility(TextView.VISIBLE);
                    llShouldPay.setVisibility(TextView.VISIBLE);
                    llAlreadyPay.setVisibility(TextView.GONE);
                    llNoParkOrder.setVisibility(TextView.GONE);
                    llStayTime.setVisibility(TextView.VISIBLE);

                    break;
                case 2: // 出场
                    llNoParkOrder.setVisibility(TextView.GONE);
                    llInTime.setVisibility(TextView.GONE);
                    llStayTime.setVisibility(TextView.GONE);
                    llShouldPay.setVisibility(TextView.GONE);
                    llAlreadyPay.setVisibility(TextView.VISIBLE);

                    break;
                case 3: // 欠费未出场
                    llShouldPay.setVisibility(TextView.VISIBLE);
                    llInTime.setVisibility(TextView.VISIBLE);
                    llStayTime.setVisibility(TextView.VISIBLE);
                    llNoParkOrder.setVisibility(TextView.GONE);
                    llAlreadyPay.setVisibility(TextView.GONE);
                    break;
            }
        } else if (mode == 1) {
            llChangePlate.setVisibility(TextView.GONE);
            switch (parkState) {
                case 0: //没有停车
                    llNoParkOrder.setVisibility(TextView.VISIBLE);
                    llInTime.setVisibility(TextView.GONE);
                    llStayTime.setVisibility(TextView.GONE);
                    llShouldPay.setVisibility(TextView.GONE);
                    llAlreadyPay.setVisibility(TextView.GONE);

                    break;
                case 1: // 已入场
                    llInTime.setVisibility(TextView.VISIBLE);
                    llShouldPay.setVisibility(TextView.VISIBLE);
                    llAlreadyPay.setVisibility(TextView.GONE);
                    llNoParkOrder.setVisibility(TextView.GONE);
                    llStayTime.setVisibility(TextView.VISIBLE);

                    break;
                case 2: // 出场
                    llNoParkOrder.setVisibility(TextView.GONE);
                    llInTime.setVisibility(TextView.GONE);
                    llStayTime.setVisibility(TextView.GONE);
                    llShouldPay.setVisibility(TextView.GONE);
                    llAlreadyPay.setVisibility(TextView.VISIBLE);

                    break;
                case 3: // 欠费未出场
                    llShouldPay.setVisibility(TextView.VISIBLE);
                    llInTime.setVisibility(TextView.VISIBLE);
                    llStayTime.setVisibility(TextView.VISIBLE);
                    llNoParkOrder.setVisibility(TextView.GONE);
                    llAlreadyPay.setVisibility(TextView.GONE);
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // Runs on the download task's background thread. An IOException is swallowed and null
    // returned, which onPostExecute skips.
    private Drawable loadMapDrawable(String url) {
        Drawable baiduMap = null;
        try {
            URL aURL = new URL(url);
            baiduMap = Drawable.createFromStream(aURL.openStream(), "image.jpg");
        } catch (IOException e) {

        }

        if (null == baiduMap) {
            Log.d(TAG, "baiduMap is null");
        } else {
            Log.d(TAG, "baiduMap is not null");
        }

        return baiduMap;
    }

    private void composeMapMask(Drawable baiduMap) {
        // The mask is decoded when missing, or when recycled while a mask resource is configured.
        if (null == leavesBitmap || (leavesBitmap.isRecycled() && mapResourceIds[1] != -1)) {
            leavesBitmap = BitmapFactory.decodeResource(activity.getResources(),
                    mapResourceIds[1]);
        }

        if (null != leavesBitmap) {
            // A new map bitmap is made only if none exists or it was recycled.
            if (null == mapBitmap || mapBitmap.isRecycled()) {
                try {
                    mapBitmap = ((BitmapDrawable) baiduMap).getBitmap();
                    int w = mapBitmap.getWidth();
                    int h = mapBitmap.getHeight();
                    // The bottom 20 pixel rows of the downloaded image are cropped off.
                    mapBitmap = Bitmap.createBitmap(mapBitmap, 0, 0, w, h - 20);

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                // Scaled to the mask's size so map and mask pixels match index by index.
                mapBitmap = Bitmap.createScaledBitmap(mapBitmap,
                        leavesBitmap.getWidth(), leavesBitmap.getHeight(), false);
            }

            final int W = leavesBitmap.getWidth(), H = leavesBitmap.getHeight();
            if (null == cloudBitmap) {
                // Allocated once at mask size. composeMapBitmap recycles it and sets it to null,
                // so a later call allocates it again.
                cloudBitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            }

            if (null == backgroundBitmap) {
                // composeMapBitmap recycles the background after drawing, so it is decoded again
                // here when needed.
                backgroundBitmap = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.bg);
            }

            final int[] bgPixels = new int[W * H];
            final int[] leavesPixels = new int[W * H];
            mapBitmap.getPixels(bgPixels, 0, W, 0, 0, W, H);
            leavesBitmap.getPixels(leavesPixels, 0, W, 0, 0, W, H);

            int sum = leavesPixels.length;
            // Pixel rules: an opaque black mask pixel clears the map pixel. A fully transparent
            // mask pixel keeps the map pixel as it is. Any other pixel keeps the map colour with
            // alpha 255 minus the mask alpha, so mask alpha 0x40 gives 0xBF and an opaque
            // non-black pixel gives 0.
            for (int i = 0; i < sum; ++i) {
                if (leavesPixels[i] == 0xff000000) {
                    // 黑色部分的透明度设为0 完全透明
                    bgPixels[i] = 0x00000000;
                } else if (leavesPixels[i] != 0x00000000) {//透明部分的图片颜色去掉,取出白色部分的透明度
                    leavesPixels[i] = 0xff000000 & leavesPixels[i];
                    leavesPixels[i] = 0xff000000 - leavesPixels[i];

                    //获取图片颜色
                    bgPixels[i] = 0x00ffffff & bgPixels[i];
                    bgPixels[i] = bgPixels[i] | leavesPixels[i];
                }
            }

            // The masked pixels are written into cloudBitmap, which composeMapBitmap then draws.
            cloudBitmap.setPixels(bgPixels, 0, W, 0, 0, W, H);

        }
    }

    private void composeMapBitmap() {
        Bitmap resultBitmap = null;
        // Needs the background decoded by composeMapMask. Without it nothing is drawn.
        if (null == backgroundBitmap || backgroundBitmap.isRecycled()) {
            Log.e(TAG, "compose ERROR: bgBitmap is not valuable");
            return;
        }

        composedBitmap = Bitmap.createBitmap(
                backgroundBitmap.getWidth(), backgroundBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        if (null != composedBitmap && !composedBitmap.isRecycled()) {
            resultBitmap = composedBitmap;
        } else {
            Log.e(TAG, "compose ERROR: composedBitmap is not valuable");
            return;
        }

        if (cloudBitmap != null && !cloudBitmap.isRecycled()) {
            // Draws the background first and the masked map on top, then shows the result.
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
            canvas.drawBitmap(cloudBitmap, 0, 0, null);
            int flags = Canvas.MATRIX_SAVE_FLAG |
                    Canvas.CLIP_SAVE_FLAG |
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG;

            canvas.save(flags);
            canvas.restore();
            ivBaiduMap.setImageBitmap(resultBitmap);

            // Both sources are recycled and set to null after use, so the next compose decodes and
            // allocates them again.
            if (!backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            if (cloudBitmap != null) {
                cloudBitmap.recycle();
                cloudBitmap = null;
            }
        } else {
            Log.e(TAG, "compose ERROR: resultBitmap is not valuable");
        }
    }

    private void showFreeTimeExpired() {
        // Replaces the countdown texts once free time is within or past the notice window.
        if (rootView != null) {
            tvHasPaidLabel.setText("免费时间已到");
            tvLeavesTimeLabel.setText("请尽快离场");
            tvLeavesTime.setText("否则将产生费用");
        }
    }

    // Fetches the user's cars including shared ones and copies the fields the home screen uses
    // into the stored user. The panel is then refreshed with panel as its mask, and the lock pager
    // rebuilt or hidden.
    private void loadAppCars(final int panel) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", UserConfig.getUserId() + "");
        NetUtil.sendGetRequest(activity, ApiUrls.getMyCarsWithShareUrl(), params, new NetUtil
                .ResultCallback() {
            @Override
            public void onResult(ResultInfo info) {
                if (info != null && info.isSuccess() && info.getData().containsKey
                        ("appCarsWithShare")) {
                    List<AppCar> cars = (List<AppCar>) info.getData().get("appCarsWithShare");
                    // The stored car list is cleared before the new copies are added, so removed
                    // cars disappear.
                    UserConfig.getUser().getCars().clear();

                    UserBO user = UserConfig.getUser();

                    user.getCars().clear();

                    for (int i = 0; cars != null && i < cars.size(); i++) {
                        AppCar appCar = new AppCar();
                        appCar.setPlateNo(cars.get(i).getPlateNo());
                        appCar.setCarBrand(cars.get(i).getCarBrand());
                        appCar.setCarModel(cars.get(i).getCarModel());
                        appCar.setCarID(cars.get(i).getCarID());
                        appCar.setIsLock(cars.get(i).getIsLock());
                        appCar.setParkID(cars.get(i).getParkID());
                        appCar.setCarState(cars.get(i).getCarState());
                        appCar.setInRoadSidePark(cars.get(i).getInRoadSidePark());
                        appCar.setParkName(cars.get(i).getParkName());
                        user.getCars().add(appCar);
                    }

                    UserConfig.setUser(user);

                    refreshCarPanel(panel);
                    filterLockableCars();

                    if (carList2 != null && carList2.size() > 0) {
                        flLockedCar.setVisibility(TextView.VISIBLE);
                        refreshLockCars(true);
                    } else {
                        flLockedCar.setVisibility(TextView.GONE);
                    }
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String exceptionMsg) {
                showToast("网络异常");
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
            }
        });
    }

    private void loadParkingSpaces() {
        Map<String, String> params = new HashMap<>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        NetUtil.sendGetRequest(activity, ApiUrls.getParkingSpacesUrl(), params, new NetUtil
                .ResultCallback() {
            @Override
            public void onResult(ResultInfo info) {
                // Hides the progress dialog that the map and space flows show.
                progressDialog.hide();
                if (info != null && info.isSuccess()) {
                    // The list is cleared only on success, so a failed request keeps the old
                    // cards.
                    parkingSpaceList.clear();
                    //获取出租列表数据
                    if (info.getData().containsKey("publishedParkingSpaceList")) {
                        List<ParkingSpaceReservationBO> publishedParkingSpaceList = (List<ParkingSpaceReservationBO>) info.getData().get
                                ("publishedParkingSpaceList");

                        if (publishedParkingSpaceList != null) {

                            for (int i = 0; i < publishedParkingSpaceList.size(); i++) {
                                // Published spaces are marked useType 0 and reserved ones 1. The
                                // pager, the icon choice and the iv_nav tap read this mark.
                                publishedParkingSpaceList.get(i).setUseType(0);
                            }

                            parkingSpaceList.addAll(publishedParkingSpaceList);
                        }
                    }
                    //获取租用列表数据
                    if (info.getData().containsKey("reservedParkingSpaceList")) {
                        List<ParkingSpaceReservationBO> publishedParkingSpaceList = (List<ParkingSpaceReservationBO>) info.getData().get
                                ("reservedParkingSpaceList");
                        if (publishedParkingSpaceList != null) {

                            for (int i = 0; i < publishedParkingSpaceList.size(); i++) {
                                publishedParkingSpaceList.get(i).setUseType(1);
                            }

                            parkingSpaceList.addAll(publishedParkingSpaceList);
                        }
                    }

                    // Rebuilds the space pager from the refreshed list.
                    refreshSpaceRent(0);

                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String exceptionMsg) {

            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {

            }
        });
    }

    private void filterLockableCars() {
        if (carList2 != null) {
            // The same list object is refilled, because the lock pager adapter holds it.
            carList2.clear();
        }

        if (carList != null && carList.size() > 0) {
            for (int i = 0; i < carList.size(); i++) {
                AppCar car = carList.get(i);
                // Lockable means the car is in a park (ID above 0) and not in a roadside park.
                if (car.getParkID() > 0 && car.getInRoadSidePark() == 0) {
                    carList2.add(car);
                }
            }

            lockableCarCount = carList2.size();
        }
    }

    private void onLockCarClick(View v) {
        // The tag is the car on the lock pager page shown, set by refreshLockCars.
        if (v.getTag() == null) return;
        final AppCar currentCar = (AppCar) v.getTag();
        if (currentCar == null) return;
        if (!PelraraApplication.isNetworkConnected(activity)) {
            showToast(getResources().getString(R.string.no_net));
            return;
        }

        selectedPlateNo = currentCar.getPlateNo();
        hasUnreadMsg = true;
        final int lockFlag;

        // isLock 0 sends a lock request and 1 an unlock request. Values 2 and 3 (already in
        // progress) are ignored.
        if (currentCar.getIsLock() == 0) {
            lockFlag = LOCK_ACTION_PENDING;
        } else if (currentCar.getIsLock() == 1) {
            lockFlag = LOCK_ACTION_UNLOCK;
        } else {
            hasUnreadMsg = false;
            return;
        }

        // The car in carList2 gets an in-progress value, 2 for unlocking and 3 for locking, which
        // the car pager shows as a wait text.
        for (int i = 0; i < carList2.size(); i++) {
            if (carList2.get(i).getPlateNo().equals(currentCar.getPlateNo())) {
                if (lockFlag == LOCK_ACTION_UNLOCK) {
                    carList2.get(i).setIsLock(2);
                } else {
                    carList2.get(i).setIsLock(3);
                }
                break;
            }
        }

        if (lockFlag == LOCK_ACTION_UNLOCK) {
            loadingDialog.show("正在解锁中...");
        } else if (lockFlag == LOCK_ACTION_PENDING) {
            loadingDialog.show("正在锁车中...");
        }

        Map<String, String> params = new HashMap<>();
        params.put("userID", UserConfig.getUserId() + "");
        params.put("parkID", currentCar.getParkID() + "");
        params.put("plate", currentCar.getPlateNo());
        params.put("lockflag", lockFlag + "");

        NetUtil.sendRequestSilent(getActivity(), NetUtil.METHOD_GET, ApiUrls.getLockCarUrl(), params, new NetUtil
                .ResultCallback() {
            @Override
            public void onResult(ResultInfo info) {
                loadingDialog.hide();
                hasUnreadMsg = false;
                if (info != null && info.isSuccess()) {
                    if (lockFlag == LOCK_ACTION_UNLOCK) {
                        showToast(info.getMessage() !=null && !"".equalsIgnoreCase(info.getMessage()) ? info.getMessage(): "解锁成功");
                    } else {
                        //显示全自动锁车开通提醒
                        if (BitUtils.getBit(UserConfig.getUser().getExtraState(), 1) == 0 && UserConfig.isNoticeExpired()) {
                            rlOpenAutoLock.setVisibility(TextView.VISIBLE);
                            rlOpenAutoLock.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_appear));
                        }

                        showToast(info != null && info.getMessage() != null && !"".equalsIgnoreCase(info.getMessage())? info.getMessage(): "锁车成功");
                    }
                } else {
                    // A failure whose data has "owner" starts the certification notice for this
                    // car. Other failures show the server's message.
                    if (info != null && info.getData() != null && info.getData().containsKey
                            ("owner")) {
                        loadCertifyInfo(currentCar);
                    } else {
                        showToast(info != null && info.getMessage() != null && !"".equalsIgnoreCase(info.getMessage())? info.getMessage(): "操作失败");
                    }
                }
                // Cars are reloaded after every result so the lock state comes from the server.
                loadAppCars(1);
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String exceptionMsg) {
                loadingDialog.hide();
                hasUnreadMsg = false;
                showToast("网络异常。");
                loadAppCars(1);
            }
        }, new RequestFinishListener() {
            @Override
            public void onFinish() {
                hasUnreadMsg = false;
                loadingDialog.hide();
            }
        });
    }

    private void loadParkList() {
        HashMap<String, String> params = new HashMap<>();

        Type type = new TypeToken<List<ParkBO>>() {
        }.getType();

        // Requests parks as a typed list. Only a non-null list replaces changePlateList and
        // rebuilds the park pager.
        NetUtil.sendRequestForList(activity, NetUtil.METHOD_GET, ApiUrls.getChangePlateParksUrl(), params, type, new NetUtil
                .ListCallback() {

            @Override
            public <T> void onList(List<T> resultList, String exceptionMsg) {
                if (resultList != null){
                    changePlateList = (List<ParkBO>) resultList;

                    refreshChangePlate();
                }
            }
        }, new NetUtil.ErrorCallback() {
            @Override
            public void onError(String exceptionMsg) {
                showToast("网络异常。");
            }
        }, null);
    }

    /**
     * 刷新锁车顶部板块的车辆信息
     */
    private void refreshLockCars(boolean refresh)
    {
        // Builds one page view and one indicator dot per lockable car. The first dot starts
        // highlighted.
        List<View> viewList = new ArrayList<>();
        //清空ll_lockcar_tipsBox，因为后面会刷新
        ll_lockcar_tipsBox.removeAllViews();
        for (int i = 0; i < carList2.size(); i++)
        {
            View view = LayoutInflater.from(activity).inflate(
                R.layout.lock_car_vp_layout, null);
            viewList.add(view);
            /*****************装点点的容器ll_lockcar_tipsBox*****************/
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
            if (i == 0)
            {
                imageView.setBackgroundResource(R.drawable.hintimage_hover);
            }
            else
            {
                imageView.setBackgroundResource(R.drawable.hintimage_normal);
            }
            //为ll_lockcar_tipsBox准备的小圆点间距的layoutparam
            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imgParam.leftMargin = 10;
            imgParam.rightMargin = 10;
            ll_lockcar_tipsBox.addView(imageView, imgParam);
        }
        // Dots are hidden when there are fewer than two cars.
        if (carList2.size() < 2)
        {
            ll_lockcar_tipsBox.setVisibility(View.GONE);
        }
        else
        {
            ll_lockcar_tipsBox.setVisibility(View.VISIBLE);
        }

        // The lock icon follows the first car's isLock, open for 0 and locked for 1, and carries
        // that car as its tag.
        if (carList2.size() > 0)
        {
            ivUnlockCar.setVisibility(View.VISIBLE);
            if (carList2.get(0).getIsLock() == 0)
            {
                ivUnlockCar.setImageResource(R.drawable.lock_open);
            }
            else if (carList2.get(0).getIsLock() == 1)
            {
                ivUnlockCar.setImageResource(R.drawable.lock_home);
            }
            ivUnlockCar.setTag(carList2.get(0));
        }
        else
        {
            ivUnlockCar.setVisibility(View.GONE);
        }

        lockCarAdapter = new CarPagerAdapter(viewList, carList2);
        vp_lockcar_content.setOffscreenPageLimit(3);
        vp_lockcar_content.setAdapter(lockCarAdapter);
        lockCarAdapter.notifyDataSetChanged();

        int currentIndex = 0;
        //更新自动切换到变化后的当前车辆车牌号的下标
        if (selectedPlateNo != null && !selectedPlateNo.equalsIgnoreCase(""))
        {
            for (int i = 0; i < carList2.size(); i++)
            {
                if (carList2.get(i).getPlateNo().equalsIgnoreCase(selectedPlateNo))
                {
                    currentIndex = i;
                    break;
                }
            }
        }
        vp_lockcar_content.setCurrentItem(currentIndex);

        //更新自动切换到当前车辆下标的点点
        for (int i = 0; i < ll_lockcar_tipsBox.getChildCount(); i++)
        {
            if (i == currentIndex)
            {
                ll_lockcar_tipsBox.getChildAt(i).setBackgroundResource(R.drawable.hintimage_hover);
            }
            else
            {
                ll_lockcar_tipsBox.getChildAt(i)
                    .setBackgroundResource(R.drawable.hintimage_normal);
            }
        }

        vp_lockcar_content.setOnPageChangeListener(
            new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(
                    int position, float positionOffset, int positionOffsetPixels)
                {
                }

                @Override
                public void onPageSelected(int position)
                {
                    // Changing page moves the lock icon, its tag and the highlighted dot to the
                    // new car.
                    if (carList2.get(position).getIsLock() == 0)
                    {
                        ivUnlockCar.setImageResource(R.drawable.lock_open);
                    }
                    else if (carList2.get(position).getIsLock() == 1)
                    {
                        ivUnlockCar.setImageResource(R.drawable.lock_home);
                    }
                    ivUnlockCar.setTag(carList2.get(position));

                    for (int i = 0; i < ll_lockcar_tipsBox.getChildCount(); i++)
                    {
                        if (i == position)
                        {
                            ll_lockcar_tipsBox.getChildAt(i)
                                .setBackgroundResource(R.drawable.hintimage_hover);
                        }
                        else
                        {
                            ll_lockcar_tipsBox.getChildAt(i)
                                .setBackgroundResource(R.drawable.hintimage_normal);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state)
                {
                }
            });
    }

    /**
     * 刷新车位租赁板块
     */
    private void refreshSpaceRent(int first)
    {
        // With no spaces the card is hidden and nothing is built.
        if (parkingSpaceList == null || parkingSpaceList.size() < 1)
        {
            fl_parkspace_rent.setVisibility(View.GONE);
            return;
        }
        fl_parkspace_rent.setVisibility(View.VISIBLE);
        List<View> viewList = new ArrayList<>();
        ll_space_rent_tipsBox.removeAllViews();
        for (int i = 0; i < parkingSpaceList.size(); i++)
        {
            View view = LayoutInflater.from(activity).inflate(
                R.layout.space_rent_vp_layout, null);
            viewList.add(view);

            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
            if (i == 0)
            {
                imageView.setBackgroundResource(R.drawable.hintimage_hover);
            }
            else
            {
                imageView.setBackgroundResource(R.drawable.hintimage_normal);
            }
            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imgParam.leftMargin = 10;
            imgParam.rightMargin = 10;
            ll_space_rent_tipsBox.addView(imageView, imgParam);
        }
        if (parkingSpaceList.size() < 2)
        {
            ll_space_rent_tipsBox.setVisibility(View.GONE);
        }
        else
        {
            ll_space_rent_tipsBox.setVisibility(View.VISIBLE);
        }

        //初始化刷新导航图标和导航目标
        if (parkingSpaceList.get(0).getUseType() == 0 || parkingSpaceList.get(0).getRentType() == 1)
        {
            iv_nav.setImageResource(R.drawable.main_card_icon_bill);
        }
        else
        {
            iv_nav.setImageResource(R.drawable.main_card_icon_find);
        }
        iv_nav.setTag(parkingSpaceList.get(0));

        ParkingSpacePagerAdapter parkingSpacePagerAdapter = new ParkingSpacePagerAdapter(viewList, parkingSpaceList);
        vp_parkspace_rent.setOffscreenPageLimit(3);
        vp_parkspace_rent.setAdapter(parkingSpacePagerAdapter);

        vp_parkspace_rent.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Paging keeps iv_nav's tag, the dots and the icon in step with the space shown.
                reservationIndex = position;
                iv_nav.setTag(parkingSpaceList.get(position));

                for (int i = 0; i < ll_space_rent_tipsBox.getChildCount();
                     i++)
                {
                    if (i == position)
                    {
                        ll_space_rent_tipsBox.getChildAt(i)
                            .setBackgroundResource(R.drawable.hintimage_hover);
                    }
                    else
                    {
                        ll_space_rent_tipsBox.getChildAt(i)
                            .setBackgroundResource(R.drawable.hintimage_normal);
                    }
                }

                if (parkingSpaceList.get(position).getUseType() == 0
                    || parkingSpaceList.get(position).getRentType() == 1)
                {
                    iv_nav.setImageResource(R.drawable.main_card_icon_bill);
                }
                else
                {
                    iv_nav.setImageResource(R.drawable.main_card_icon_find);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        iv_nav.setOnClickListener(this);
    }

    /**
     * 刷新更多停车场板块
     */
    private void refreshChangePlate()
    {
        // With no parks the card is hidden.
        if (changePlateList == null || changePlateList.size() < 1)
        {
            fl_change_plate.setVisibility(View.GONE);
            return;
        }
        fl_change_plate.setVisibility(View.VISIBLE);
        List<View> viewList = new ArrayList<>();
        ll_changeplate_tipsBox.removeAllViews();
        for (int i = 0; i < changePlateList.size(); i++)
        {
            View view = LayoutInflater.from(activity).inflate(
                R.layout.change_plate_vp_layout, null);
            viewList.add(view);

            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
            if (i == 0)
            {
                imageView.setBackgroundResource(R.drawable.hintimage_hover);
            }
            else
            {
                imageView.setBackgroundResource(R.drawable.hintimage_normal);
            }
            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imgParam.leftMargin = 10;
            imgParam.rightMargin = 10;
            ll_changeplate_tipsBox.addView(imageView, imgParam);
        }
        if (changePlateList.size() < 2)
        {
            ll_changeplate_tipsBox.setVisibility(View.GONE);
        }
        else
        {
            ll_changeplate_tipsBox.setVisibility(View.VISIBLE);
        }

        // The button's tag starts as the first park and follows the page shown.
        iv_change_plate.setTag(changePlateList.get(0));//点击切换停车场按钮
        ParkPagerAdapter parkPagerAdapter = new ParkPagerAdapter(viewList, changePlateList);
        vp_changeplate_content.setOffscreenPageLimit(3);
        vp_changeplate_content.setAdapter(parkPagerAdapter);

        vp_changeplate_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                iv_change_plate.setTag(changePlateList.get(position));

                for (int i = 0; i < ll_changeplate_tipsBox.getChildCount();
                     i++)
                {
                    if (i == position)
                    {
                        ll_changeplate_tipsBox.getChildAt(i)
                            .setBackgroundResource(R.drawable.hintimage_hover);
                    }
                    else
                    {
                        ll_changeplate_tipsBox.getChildAt(i)
                            .setBackgroundResource(R.drawable.hintimage_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        iv_change_plate.setOnClickListener(this);
    }

    /**
     * 切换停车场数据适配
     */
    class ParkPagerAdapter extends PagerAdapter
    {
        /**
         * Pages are prebuilt views in the same order as parkList.
         */
        private List<View> views;
        private List<ParkBO> parkList;

        public ParkPagerAdapter(List<View> views, List<ParkBO> currentInfos)
        {
            this.views = views;
            this.parkList = currentInfos;
        }

        @Override
        public int getCount()
        {
            return parkList == null ? 0 : parkList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // Each page's key object is its view, so identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View viewNeeds = null;
            // A null park gives no page and returns null.
            if (parkList != null && parkList.get(position) != null)
            {
                viewNeeds = views.get(position);
                TextView textView = (TextView) viewNeeds
                    .findViewById(R.id.tv_change_plate_state);
                textView.setText(parkList.get(position).getParkName() + ",点击图标更换车辆");
                container.addView(viewNeeds, 0);
            }
            return viewNeeds;
        }
    }

    /**
     * 查询需要车位导航的位置
     */
    private void queryParkingSpace(boolean nav)
    {
        // Runs when nav is true, or when reservation details exist and home is on top.
        // reservationMsg must be set in both cases, since its fields are read.
        if (nav || (reservationMsg != null && PelraraApplication.isTopActivity(activity, HomeActivity.class.getName())))
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("parkID", "" + reservationMsg.getParkID());
            params.put("parkingSpaceCode", reservationMsg.getParkingSpaceCode());
            // State 7 sends an empty plate. All other states send the reservation's plate.
            if (findCarState == 7)
            {
                params.put("plate", "");
            }
            else
            {
                params.put("plate", reservationMsg.getPlate());
            }
            progressDialog.show("查询中");
            NetUtil.sendGetRequest(activity, ApiUrls.getParkingSpacePointUrl(), params,
                new NetUtil.ResultCallback()
                {
                    @Override
                    public void onResult(ResultInfo info)
                    {
                        progressDialog.hide();
                        if (info != null && info.isSuccess())
                        {
                            // States 4 and 7 open the park map with the space point only, as the
                            // start point.
                            if (findCarState == 4 || findCarState == 7)
                            {
                                if (info.getData().containsKey("parkingSpacePoint"))
                                {
                                    ParkingSpacePoint parkingSpacePoint = (ParkingSpacePoint) info.getData().get("parkingSpacePoint");
                                    // The feature point must split on "-" into exactly 3 parts.
                                    // Parts 1 and 2 are parsed as x and y, defaulting to 0, so
                                    // "f-12-34" gives (12, 34).
                                    String[] ssSpaceCoordinate = parkingSpacePoint.getFeaturePoint().split("-");
                                    if (ssSpaceCoordinate == null || ssSpaceCoordinate.length != 3)
                                    {
                                        return;
                                    }
                                    Point ppSpaceCoordinate = new Point(
                                        ParseUtil.parseInt(ssSpaceCoordinate[1], 0),
                                        ParseUtil.parseInt(ssSpaceCoordinate[2], 0),
                                        parkingSpacePoint.getFloor(), parkingSpacePoint.getName());
                                    Intent intent = new Intent(activity, ParkMapActivity.class);
                                    intent.putExtra("showType", "" + findCarState);
                                    intent.putExtra("startPoint", ppSpaceCoordinate);
                                    intent.putExtra("parkID", "" + reservationMsg.getParkID());
                                    activity.startActivity(intent);
                                }
                            }
                            else if (findCarState == 6)
                            {
                                ParkingSpacePoint parkingSpacePoint = null;
                                if (info.getData().containsKey("parkingSpacePoint"))
                                {
                                    parkingSpacePoint = (ParkingSpacePoint) info.getData().get("parkingSpacePoint");
                                }
                                ParkingSpacePoint parkEntrancePoint = null;
                                if (info.getData().containsKey("parkEntrancePoint"))
                                {
                                    parkEntrancePoint = (ParkingSpacePoint) info.getData().get("parkEntrancePoint");
                                }
                                if (parkingSpacePoint == null || parkEntrancePoint == null)
                                {
                                    return;
                                }
                                //拆分点坐标字符串-取得三维点map中的x-y及楼层-名字
                                String[] ssSpaceCoordinate = parkingSpacePoint.getFeaturePoint().split("-");
                                String[] ssEntranceCoordinate = parkEntrancePoint.getFeaturePoint().split("-");
                                if (ssSpaceCoordinate == null || ssSpaceCoordinate.length != 3 || ssEntranceCoordinate == null || ssEntranceCoordinate.length != 3)
                                {
                                    return;
                                }
                                Point ppEntranceCoordinate = new Point(
                                    ParseUtil.parseInt(ssEntranceCoordinate[1], 0),
                                    ParseUtil.parseInt(ssEntranceCoordinate[2], 0),
                                    parkEntrancePoint.getFloor(), parkEntrancePoint.getName());
                                Point ppSpaceCoordinate = new Point(
                                    ParseUtil.parseInt(ssSpaceCoordinate[1], 0),
                                    ParseUtil.parseInt(ssSpaceCoordinate[2], 0),
                                    parkingSpacePoint.getFloor(), parkingSpacePoint.getName());
                                Intent intent = new Intent(activity, ParkMapActivity.class);
                                intent.putExtra("showType", "" + findCarState);
                                intent.putExtra("startPoint", ppEntranceCoordinate);
                                intent.putExtra("endPoint", ppSpaceCoordinate);
                                intent.putExtra("parkID", "" + reservationMsg.getParkID());
                                activity.startActivity(intent);
                            }
                        }
                        else
                        {
                            String message = info != null && info.getMessage() != null && !"".equalsIgnoreCase(info.getMessage()) ? info.getMessage() : "车位位置获取失败";
                            showToast(message);
                        }
                    }
                }, new NetUtil.ErrorCallback()
                {
                    @Override
                    public void onError(String message)
                    {
                        progressDialog.hide();
                        showToast("网络异常");
                    }
                }, new RequestFinishListener()
                {
                    @Override
                    public void onFinish()
                    {
                        progressDialog.hide();
                    }
                });
        }
    }

	/**
	 * 根据车牌查询订单或账单，再查询场内地图
	 */
	private void checkParkingOrder(String plate,final int parkId){

		// Chooses the find-car mode from the plate's current order or bill: paid (advPaid or bill
		// paid above 0) gives 4, anything else 6. The park's map version is then requested, and
		// the map broadcasts lead to queryParkingSpace.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("userID", Integer.toString(UserConfig.getUserId()));
		mapParams.put("plate", plate==null ? "" : plate);
		NetUtil.sendGetRequest(activity,ApiUrls.getAskOrderUrl(),mapParams,new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo result) {
				if (activity==null||rootView==null||HomeFragment.this==null) {
					return;
				}
				if (result != null && result.isSuccess() && result.getData()!=null) {
					if (result.getData().containsKey("orderList")){
						List<OrderBO> orderList= (List<OrderBO>) result.getData().get("orderList");
						if (orderList!=null&&orderList.size()>0) {
							OrderBO orderBo = orderList.get(0);
							if (orderBo.getAdvPaid() > 0) {
								findCarState = 4;
								findCarFlag = false;
								FindCarHelper.setParkId(""+orderBo.getParkID());
								FindCarHelper.requestMapVersion(activity, FindCarHelper.getParkId());
								progressDialog.show("场内地图查询中");
							} else {
								findCarState = 6;
								findCarFlag = false;
								FindCarHelper.setParkId(""+orderBo.getParkID());
								FindCarHelper.requestMapVersion(activity, FindCarHelper.getParkId());
								progressDialog.show("场内地图查询中");
							}
						}else{
							findCarState = 6;
							findCarFlag = false;
							// With no order or bill, the park of the tapped space is used.
							FindCarHelper.setParkId("" + parkId);
							FindCarHelper.requestMapVersion(activity, FindCarHelper.getParkId());
							progressDialog.show("场内地图查询中");
						}
					}else if (result.getData().containsKey("billList")){
						List<AppBill> appBillList= (List<AppBill>) result.getData().get("billList");
						if (appBillList!=null&&appBillList.size()>0) {
							AppBill appBill = appBillList.get(0);
							if (appBill.getPaid()!=null&&appBill.getPaid().doubleValue()>0) {
								findCarState = 4;
								findCarFlag = false;
								FindCarHelper.setParkId(""+appBill.getParkID());
								FindCarHelper.requestMapVersion(activity, FindCarHelper.getParkId());
								progressDialog.show("场内地图查询中");
							} else {
								findCarState = 6;
								findCarFlag = false;
								FindCarHelper.setParkId(""+appBill.getParkID());
								FindCarHelper.requestMapVersion(activity, FindCarHelper.getParkId());
								progressDialog.show("场内地图查询中");
							}
						}else{
							findCarState = 6;
							findCarFlag = false;
							FindCarHelper.setParkId("" + parkId);
							FindCarHelper.requestMapVersion(activity, FindCarHelper.getParkId());
							progressDialog.show("场内地图查询中");
						}
					}
				} else {
					findCarState = 6;
					findCarFlag = false;
					FindCarHelper.setParkId("" + parkId);
					FindCarHelper.requestMapVersion(activity, FindCarHelper.getParkId());
					progressDialog.show("场内地图查询中");
				}
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String error) {
				findCarState = 6;
				findCarFlag = false;
				FindCarHelper.setParkId("" + parkId);
				FindCarHelper.requestMapVersion(activity, FindCarHelper.getParkId());
				progressDialog.show("场内地图查询中");
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
				findCarState = 6;
				findCarFlag = false;
				FindCarHelper.setParkId("" + parkId);
				FindCarHelper.requestMapVersion(activity, FindCarHelper.getParkId());
				progressDialog.show("场内地图查询中");
			}
		});
	}

	/**
	 * 向服务端发送自动锁车的请求
	 */
	private void updateAutoLockState(int actionType)
	{
		// The value is sent as it is. On success the stored user's extraState becomes 1 or 0
		// depending on bit 1 of actionType, as read by BitUtils.
		final boolean autoLockFlag = BitUtils.getBit(actionType, 1) == 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("value", actionType + "");
		if(!PelraraApplication.isNetworkConnected(activity))
		{
			showToast(this.getResources().getString(R.string.no_net));
			return;
		}
		progressDialog.show(this.getResources().getString(R.string.pd_handle));
		NetUtil.sendRequestForObject(activity, NetUtil.METHOD_GET, ApiUrls.getUpdateExtraStateUrl(),
				params, ResultInfo.class, new NetUtil.ObjectCallback() {

					@Override
					public <T> void onObject(T obj)
					{
						progressDialog.hide();
						// Hides the auto-lock notice as soon as any response arrives.
						if(rlOpenAutoLock.getVisibility() == View.VISIBLE)
						{
							rlOpenAutoLock.setVisibility(View.GONE);
							rlOpenAutoLock.startAnimation(AnimationUtils.loadAnimation(activity,
									R.anim.footer_disappear));
						}
						ResultInfo resultInfo = (ResultInfo)obj;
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
		// Builds one row per authorisation type. Each row's tags hold the type and the car.
		if(appParkAuth != null)
		{
			llOtherCertify.removeAllViews();
			for(int i = 0, length = appParkAuth.size(); i < length; i++)
			{
				View view = LayoutInflater.from(activity).inflate(R.layout.identify_name, null);
				TextView tvCertifyName = (TextView)view.findViewById(R.id.tv_certify_name);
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
							// Copies the park's authorisation type into the form the identity
							// screen reads, then opens it after the notice slides out.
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
				// Appends 认证 unless the name already ends with it, so 业主 becomes 业主认证.
				if(appParkAuth.get(i).getAuthTypeName().endsWith("认证"))
				{
					tvCertifyName.setText(appParkAuth.get(i).getAuthTypeName());
				}
				else
				{
					tvCertifyName.setText(appParkAuth.get(i).getAuthTypeName() + "认证");
				}
				// Each row is full width and 48 dp high.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PelraraApplication.dpToPx(48));
				llOtherCertify.addView(view, params);
			}
		}
	}
	private void loadCertifyInfo(final AppCar car)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("parkID", car.getParkID() + "");
		params.put("plate", car.getPlateNo());
		// The certify button carries this car, and its tap opens the certificate screen for it.
		llCarOwnerertify.setTag(car);
		Type type = new TypeToken<List<AppParkAuthType>>() {
		}.getType();
		NetUtil.sendRequestForList(activity, NetUtil.METHOD_GET, ApiUrls.getAuthInfoUrl(), params, type, new NetUtil.ListCallback() {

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
				// The notice appears only if this car is still the one last tapped, so a late
				// response for another car does not show it.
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
		// Opens the certificate screen with the server's certificate data when present, always
		// passing plate and car ID.
		NetUtil.sendGetRequest(activity, ApiUrls.getCarCertificateUrl(), mapParams, new NetUtil.ResultCallback() {

			@Override
			public void onResult(ResultInfo result) {
				progressDialog.hide();
				if (result != null && result.isSuccess()) {
					Intent intent = new Intent(activity, CarCertificateActivity.class);
					if (result.getData() != null && result.getData().containsKey("CarCertificateData")) {
						AppCarCertificate appCarCertificate = (AppCarCertificate) result.getData().get("CarCertificateData");
						if (appCarCertificate != null) {
							intent.putExtra("KEY_CAR_CERTIFICATE", appCarCertificate);
						}
					}
					intent.putExtra("plate", plate);
					intent.putExtra("carID", carID);

					startActivity(intent);
				} else if (result != null) {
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
		// Only bills of type 20 show the notice. The drawer is locked closed so it cannot open
		// over the notice.
		if(bill!=null&&bill.getType()==20)
		{
			dlMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			rl_have_unpay_bill.setVisibility(View.VISIBLE);
			rl_have_unpay_bill.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.footer_appear));
			ll_go_pay.setTag(bill);

		}
	}

	public void backDrawerOpen(){
		// Unlocks the drawer only when both sides are locked closed, which is the state
		// showUnPayNotice leaves.
		int i = dlMain.getDrawerLockMode(Gravity.LEFT);
		int j = dlMain.getDrawerLockMode(Gravity.RIGHT);
		if(i== DrawerLayout.LOCK_MODE_LOCKED_CLOSED&&j==DrawerLayout.LOCK_MODE_LOCKED_CLOSED){
			dlMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);//抽屉可以打开
		}
	}

    class ParkingSpacePagerAdapter extends PagerAdapter {
        private List<View> views;
        private List<ParkingSpaceReservationBO> reservations;

        public ParkingSpacePagerAdapter(List<View> views, List<ParkingSpaceReservationBO> reservations) {
            this.views = views;
            this.reservations = reservations;
        }

        @Override
        public int getCount() {
            return reservations == null ? 0 : reservations.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Page texts: an own published space shows its remark. A rental with rentType 1 shows its
         * time range and end date. A reserved space not yet entered shows an arrival deadline, and
         * an entered one shows the leave time.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (reservations != null && reservations.get(position) != null) {
                view = views.get(position);

                TextView tvRentParkSpace = (TextView) view.findViewById(R.id.tv_rent_parkspace);
                TextView tvParkSpaceState = (TextView) view.findViewById(R.id.tv_parkspace_state);
                ParkingSpaceReservationBO reservationBO = reservations.get(position);
                if (reservationBO.getUseType() == 0) {
                    tvParkSpaceState.setText(reservationBO.getRentRemark());
                    tvRentParkSpace.setText("出租车位-" + reservationBO.getParkingSpaceCode());
                } else {
                    tvRentParkSpace.setText("车位租用-" + reservationBO.getParkingSpaceCode());
                    if (reservationBO.getRentType() == 1) {
                        String stateText = "";
                        if (reservationBO.getType() == 1) {
                            stateText += DateTimeUtils.formatTimeOfDayRange(reservationBO.getStartTime(), reservationBO.getEndTime());
                            stateText += String.format(" 可租至%s", DateTimeUtils.formatDate(reservationBO.getRentEndTime(), "yyyy-MM-dd"));
                        } else {
                            stateText += String.format("可租至%s", DateTimeUtils.formatDate(reservationBO.getRentEndTime(), "yyyy-MM-dd HH:mm"));
                        }
                        tvParkSpaceState.setText(stateText);
                    } else if (reservationBO.getState() == 3 && reservationBO.getEnterRecordID() < 1) {
                        // The deadline is the later of start and create time, plus the keep
                        // minutes. For example, a start at 10:00, created earlier, with 30 keep
                        // minutes gives 10:30.
                        Date endTime = new Date(Math.max(reservationBO.getStartTime().getTime(), reservationBO.getCreateTime().getTime()) + reservationBO.getReservationKeepTime() * 60 * 1000L);
                        tvParkSpaceState.setText("请在" + DateTimeUtils.formatRelativeDateTime(endTime) + "之前入场");
                    } else if (reservationBO.getState() == 3 && reservationBO.getEnterRecordID() > 0) {
                        tvParkSpaceState.setText("请在" + DateTimeUtils.formatRelativeDateTime(reservationBO.getEndTime()) + "之前离场");
                    }
                }
                container.addView(view, 0);
            }
            return view;
        }
    }

    class CarPagerAdapter extends PagerAdapter {
        private List<View> views;
        private List<AppCar> cars;

        public CarPagerAdapter(List<View> views, List<AppCar> cars) {
            this.views = views;
            this.cars = cars;
        }

        @Override
        public int getCount() {
            return cars == null ? 0 : cars.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object arg1) {
            return v == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Each page shows the plate and a text for isLock: 0 entered, 1 locked, 2 unlocking, 3
         * locking.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (cars != null && cars.get(position) != null) {
                view = views.get(position);

                TextView homeTabCar = (TextView) view.findViewById(R.id.tv_locked_car);
                TextView homeTabCarInfo = (TextView) view.findViewById(R.id.tv_car_state);
                homeTabCar.setText(cars.get(position).getPlateNo());
                if (cars.get(position).getIsLock() == 2) {//正在解锁
                    homeTabCarInfo.setText("车辆正在解锁中，请稍候。");
                } else if (cars.get(position).getIsLock() == 1) {//已锁
                    homeTabCarInfo.setText("车辆已锁，点击右侧图标解锁。");
                } else if (cars.get(position).getIsLock() == 0) {//车已进场
                    homeTabCarInfo.setText("车辆已进场，点击右侧图标锁车。");
                } else if (cars.get(position).getIsLock() == 3) {//正在锁定
                    homeTabCarInfo.setText("车辆正在锁定中，请稍候。。");
                }
                container.addView(view, 0);
            }
            return view;
        }

    }

    public class ParkInfoLoadTask extends AsyncTask<Void, Void, Object> {

        /**
         * Fetches weather for the stored position on the background thread and keeps it in
         * carInfoManager. The return value is only a marker.
         */
        protected Object fetchWeather(Void... para) {
            carInfoManager = new WeatherClient().fetchWeatherByLocation(UserConfig.getLongitude(), UserConfig.getLatitude());
            return "ok";
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Void... params) {
            return fetchWeather(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Drops the result if the fragment is gone or no weather was fetched.
            if (HomeFragment.this.getActivity() == null
                    || activity == null
                    || rootView == null
                    || HomeFragment.this == null
                    || carInfoManager == null) return;

            tvCurLocation.setText(UserConfig.getDistrict());
            tvCurLocation.setVisibility(View.VISIBLE);
            // Marks weather as loaded so later weather-part taps do not fetch it again.
            isAnimating = true;
            // Caches the weather so handleFragment can reuse it for the same day and district.
            UserConfig.setWeather(carInfoManager);

            tvCurDate.setText(carInfoManager.getDate());
            tvClimate.setText(carInfoManager.getWeather());
            tvTemperature.setText(carInfoManager.getCurrentTemp());
            tvHighLowTemperature.setText(String.format("%s/%s", carInfoManager.getLowTemp(), carInfoManager.getHighTemp()));
            tvWashCarGuide.setText(String.format("洗车指数 %s", carInfoManager.getLifeIndex()));

            String w = carInfoManager.getWeather();
            ivWeather.setVisibility(View.VISIBLE);
            // An empty weather text leaves the icon unchanged. Otherwise the same icon rules as
            // initWeatherInfo apply.
            if (!DateTimeUtils.isEmpty(w)) {
                if (w.contains("多云") && w.contains("晴")) {
                    ivWeather.setImageResource(R.drawable.weather_cloudy_sun);
                } else if (w.contains("晴") && w.contains("雨")) {
                    ivWeather.setImageResource(R.drawable.weather_sun_rain);
                } else if (w.contains("多云")) {
                    ivWeather.setImageResource(R.drawable.weather_cloudy);
                } else if (w.contains("冰雹")) {
                    ivWeather.setImageResource(R.drawable.weather_hail);
                } else if (w.contains("雪")) {
                    ivWeather.setImageResource(R.drawable.weather_snow);
                } else if (w.contains("雨")) {
                    ivWeather.setImageResource(R.drawable.weather_rain);
                } else if (w.contains("雷")) {
                    ivWeather.setImageResource(R.drawable.weather_thouder);
                } else if (w.contains("晴")) {
                    ivWeather.setImageResource(R.drawable.weather_sun);
                } else {
                    ivWeather.setImageResource(R.drawable.weather_unknown);
                }
            }
        }
    }

    public class CountdownThread extends Thread {
        @Override
        public void run() {
            // Each loop decrements remainingSeconds, sleeps one second and posts the new value to
            // the views through handler.
            while (countdownActive && PelraraApplication.isTopActivity(activity, HomeActivity.class.getName())) {
                try {
                    remainingSeconds--;
                    Thread.sleep(1000);
                    handler.post(new Runnable() {
                        public void run() {
                            if (remainingSeconds > 0) {
                                int mins = (int) (remainingSeconds / 60);
                                int secs = (int) (remainingSeconds - mins * 60);
                                if (tvLeavesTime != null) {
                                    tvLeavesTime.setText(String.format("%s分%s秒", mins, secs));
                                }
                            } else if (remainingSeconds < 0 && Math.abs(remainingSeconds) < noticeMinutes * 60) {
                                showFreeTimeExpired();
                            }
                        }
                    });
                    // Past the window (for example, more than 300 s below zero with 5 notice
                    // minutes) the countdown stops, the view switches to state 3 and the plate is
                    // queried again.
                    if (remainingSeconds < 0 && Math.abs(remainingSeconds) > noticeMinutes * 60) {
                        countdownActive = false;
                        handler.post(new Runnable() {
                            public void run() {
                                parkState = 3;
                                tvPayTitle.setText("已交费 停放超时");
                                updateStateView(parkState);
                            }
                        });
                        queryPlateStatus(currentPlate);
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt from onPause or switchPlate ends the thread.
                    break;
                }
            }
        }
    }
}
