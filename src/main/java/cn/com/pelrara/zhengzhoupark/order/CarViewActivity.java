/*
 * Shows the pictures of one parking record in a swipeable pager with a dot indicator, and lets the
 * user report that the pictured car is not theirs. onCreate binds the views, then loadIntentData
 * turns the comma-separated URL list from the launching intent into CarViewBO items. It then waits
 * for the pager's first layout to build the pages, dots and adapter at the measured size. Tapping
 * a page opens CarViewDragActivity for that picture. Tapping rl_tip first asks the server whether
 * feedback already exists, and only offers submitNotMyCar when it does not.
 */
package cn.com.pelrara.zhengzhoupark.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.util.ImageLoader;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.CarViewBO;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;
import cn.com.pelrara.zhengzhoupark.park.OnUserClickListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarViewActivity extends BaseActivity implements View.OnClickListener {

    private static final String pageTag = CarViewActivity.class.getSimpleName();
    @Bind(R.id.vp_img)
    ViewPager vpImg;
    @Bind(R.id.ll_tips)
    LinearLayout llTips;
    @Bind(R.id.rl_tip)
    RelativeLayout rlTip;
    @Bind(R.id.ll_top)
    LinearLayout llTop;
    /**
     * Comma-separated relative picture URLs from the intent; null or empty means no pages are
     * built.
     */
    private String imgUrls = "";
    private CarViewPagerAdapter pagerAdapter;
    /**
     * Number of pictures, which sets how many pages and indicator dots the layout callback
     * creates.
     */
    private int imgCount = 0;
    /**
     * One inflated page per picture, filled once in the layout callback and handed to the adapter.
     */
    private List<View> pageViews = new ArrayList<View>();
    private String[] imgUrlArray;
    private String plate = "";
    private CustomProgressDialog progressDialog;
    private String recordTime = "";
    /**
     * Runs parallel to pageViews: entry i carries the URL, plate and roadside flag for page i.
     */
    private List<CarViewBO> carViewList = new ArrayList<CarViewBO>();
    /**
     * Copied onto every CarViewBO; CarViewDragActivity chooses its server by whether this equals
     * 1.
     */
    private int roadsideFlag = 0;
    private int parkId = 0;
    /**
     * Sent with the not-my-car report, so it is kept non-null.
     */
    private String parkingSpaceCode = "";
    /**
     * Pager size measured on first layout; it stays 0 until then and is passed to the adapter and
     * the zoom screen.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.car_view);
        // Binding has to happen before initViews and loadIntentData because both use the bound
        // views.
        ButterKnife.bind(this);
        initViews();
        loadIntentData();
    }

    private void initViews() {
        setTitleText("图片查看");
        initBackButton();
        rlTip.setOnClickListener(this);
        // Non-cancelable, so the user waits until a request callback hides it.
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setCancelable(false);
    }

    private void loadIntentData() {
        plate = getIntent().getStringExtra("plate");
        parkId = getIntent().getIntExtra("parkID", 0);
        imgUrls = getIntent().getStringExtra("imgUrls");
        roadsideFlag = getIntent().getIntExtra("isRoadside", 0);
        parkingSpaceCode = getIntent().getStringExtra("parkingSpaceCode");
        recordTime = getIntent().getStringExtra("recordTime");
        // Guarded because the value goes straight into the submit request parameters.
        if(parkingSpaceCode == null){
            parkingSpaceCode = "";
        }
        if (imgUrls != null && !imgUrls.equals("")) {
            // For example, "a.jpg,b.jpg" gives imgCount 2 and two CarViewBO entries. String.split
            // drops trailing empty pieces, so "a.jpg," gives 1.
            imgUrlArray = imgUrls.split(",");
            imgCount = imgUrlArray.length;
            for (int i = 0; i < imgUrlArray.length; i++) {
                CarViewBO carViewBO = new CarViewBO();
                carViewBO.setImgUrl(imgUrlArray[i]);
                carViewBO.setPlate(plate);
                carViewBO.setIsRoadside(roadsideFlag);
                carViewList.add(carViewBO);
            }
        }
        llTips.removeAllViews();
        vpImg.setCurrentItem(0);
        for (int i = 0; i < llTips.getChildCount(); i++) {
            if (i == 0) {
                llTips.getChildAt(i).setBackgroundResource(R.drawable.hintimage_hover);
            } else {
                llTips.getChildAt(i).setBackgroundResource(R.drawable.hintimage_normal);
            }
        }
        // Keeps the highlighted dot in step with the current page, which relies on dot i belonging
        // to page i.
        vpImg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < llTips.getChildCount(); i++) {
                    if (i == position) {
                        llTips.getChildAt(i).setBackgroundResource(R.drawable.hintimage_hover);
                    } else {
                        llTips.getChildAt(i).setBackgroundResource(R.drawable.hintimage_normal);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Pages and dots are built only once the pager has been laid out, so getWidth and
        // getHeight return its real size instead of 0.
        vpImg.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes this run once; otherwise later layout
                        // passes would add duplicate pages and dots.
                        vpImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        viewWidth = vpImg.getWidth();
                        viewHeight = vpImg.getHeight();
                        llTips.removeAllViews();
                        // Creates one page and one dot per picture; the first dot starts
                        // highlighted to match page 0.
                        for (int i = 0; i < imgCount; i++) {
                            View view = LayoutInflater.from(CarViewActivity.this).inflate(R.layout.car_view_vp, null);
                            pageViews.add(view);
                            ImageView imageView = new ImageView(CarViewActivity.this);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
                            if (i == 0) {
                                imageView.setBackgroundResource(R.drawable.hintimage_hover);
                            } else {
                                imageView.setBackgroundResource(R.drawable.hintimage_normal);
                            }
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                            );
                            layoutParams.leftMargin = 10;
                            layoutParams.rightMargin = 10;
                            llTips.addView(imageView, layoutParams);
                        }
                        // A single picture, or none, needs no indicator, so the indicator is
                        // hidden.
                        if (imgCount < 2) {
                            llTips.setVisibility(View.GONE);
                        } else {
                            llTips.setVisibility(View.VISIBLE);
                        }
                        // The adapter receives the measured size so pictures are shown at the
                        // pager's dimensions.
                        pagerAdapter = new CarViewPagerAdapter(pageViews, carViewList);
                        pagerAdapter.setImageHeight(viewHeight);
                        pagerAdapter.setImageWidth(viewWidth);
                        vpImg.setAdapter(pagerAdapter);
                        pagerAdapter.notifyDataSetChanged();
                        vpImg.setCurrentItem(0);
                        for (int i = 0; i < llTips.getChildCount(); i++) {
                            if (i == 0) {
                                llTips.getChildAt(i).setBackgroundResource(R.drawable.hintimage_hover);
                            } else {
                                llTips.getChildAt(i).setBackgroundResource(R.drawable.hintimage_normal);
                            }
                        }
                        // Request id 15 is the page tap. The tapped view's R.id.tag_first tag,
                        // when set, carries the CarViewBO to open in the zoom screen.
                        pagerAdapter.setClickListener(new OnUserClickListener() {
                            @Override
                            public void onUserClick(View v, int requestID) {
                                switch (requestID) {
                                    case 15:
                                        if (v.getTag(R.id.tag_first) != null) {
                                            CarViewBO carViewBO = (CarViewBO) v.getTag(R.id.tag_first);
                                            if (carViewBO != null) {
                                                Intent intent = new Intent(CarViewActivity.this, CarViewDragActivity.class);
                                                intent.putExtra("carViewBo", carViewBO);
                                                // The pager size travels with the picture so the
                                                // zoom screen loads it at the same size.
                                                intent.putExtra("width", viewWidth);
                                                intent.putExtra("height", viewHeight);
                                                startActivity(intent);
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tip:
                queryFeedbackStatus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the image loader when this screen goes away and asks for a collection before
        // the superclass teardown.
        ImageLoader.release();
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Closes the analytics page span opened in onResume, before the superclass pause.
        MobclickAgent.onPageEnd(pageTag);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Starts the analytics page span under pageTag after the superclass resume.
        super.onResume();
        MobclickAgent.onPageStart(pageTag);
        MobclickAgent.onResume(this);
    }

    private void queryFeedbackStatus() {
        // Asks the server whether a report already exists for this plate, park and record time,
        // with the progress dialog shown meanwhile.
        Map<String, String> params = new HashMap<String, String>();
        params.put("plate", plate);
        // Appending "" turns the int into text; a missing parkID extra is sent as "0".
        params.put("parkID", parkId + "");
        params.put("recordTime", recordTime);
        progressDialog.show(getResources().getString(R.string.pd_query));
        NetUtil.sendGetRequest(
                this,
                ApiUrls.getIsRequestedUrl(),
                params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        // Each of the three callbacks hides the dialog, so it closes whichever of
                        // them runs.
                        progressDialog.hide();
                        if (result != null && result.isSuccess()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CarViewActivity.this, R.style.AlertDialog);
                            // When the call succeeds but the data lacks isRequested, no dialog is
                            // shown at all.
                            if (result.getData() != null && result.getData().get("isRequested") != null) {
                                int isRequest = (Integer) result.getData().get("isRequested");
                                // Any positive value means a report already exists, so only a
                                // notice is shown. A value of 0 or less opens the confirmation
                                // whose positive button calls submitNotMyCar.
                                if (isRequest > 0) {
                                    builder.setTitle("反馈成功").setMessage("您已提交反馈，我们会及时处理，请耐心等待！")
                                            .setPositiveButton(R.string.button_positive, null).create().show();
                                } else {
                                    builder.setTitle("不是我的车").setMessage("您的车牌为" + plate + "，点击确定反馈图片上车牌与您的车牌不符。")
                                            .setPositiveButton(R.string.button_positive, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    submitNotMyCar();
                                                }
                                            })
                                            .setNegativeButton(R.string.button_negative, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).create().show();
                                }
                            }
                        } else {
                            // Falls back to a generic failure text when the server gives no
                            // message or an empty one.
                            showToast((result != null && result.getMessage() != null && !result.getMessage().equalsIgnoreCase("")) ? result.getMessage() : "提交失败");
                        }
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String msg) {
                        progressDialog.hide();
                        showToast(msg);
                    }
                },
                new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        progressDialog.hide();
                    }
                }
        );
    }

    private void submitNotMyCar() {
        // Sends the not-my-car report with the same plate, park and record time as the query. It
        // adds the parking space code and the fixed content, type and requestType values.
        Map<String, String> params = new HashMap<String, String>();
        params.put("plate", plate);
        params.put("parkID", parkId + "");
        params.put("content", "不是我的车");
        params.put("type", "4");
        params.put("requestType", "1");
        params.put("parkingSpaceCode", parkingSpaceCode);
        params.put("recordTime", recordTime);
        progressDialog.show(getResources().getString(R.string.pd_sumbit));
        NetUtil.sendGetRequest(
                this,
                ApiUrls.getRequestHelpUrl(),
                params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(ResultInfo result) {
                        progressDialog.hide();
                        if (result != null && result.isSuccess()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CarViewActivity.this, R.style.AlertDialog);
                            // Both success branches confirm the report. A returned requestID
                            // selects the longer message, which says the record will be voided if
                            // the claim holds.
                            if (result.getData() != null && result.getData().get("requestID") != null) {
                                builder.setTitle("反馈成功").setMessage("我们会及时对您反馈的情况进行处理，若情况属实，此次停车记录将作废。感谢您的反馈。")
                                        .setPositiveButton(R.string.button_positive, null).create().show();
                            } else {
                                builder.setTitle("反馈成功").setMessage("您已提交反馈，我们会及时处理，请耐心等待！")
                                        .setPositiveButton(R.string.button_positive, null).create().show();
                            }
                        } else {
                            // Uses the same fallback as the query when the server gives no usable
                            // message.
                            showToast((result != null && result.getMessage() != null && !result.getMessage().equalsIgnoreCase("")) ? result.getMessage() : "提交失败");
                        }
                    }
                },
                new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String msg) {
                        progressDialog.hide();
                        showToast(msg);
                    }
                },
                new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        progressDialog.hide();
                    }
                }
        );
    }

}
