/*
 * Shows a user's coupon and member card history as two tabs, each backed by its own paged list,
 * adapter and empty-state panel. The starting tab comes from the launching intent's "type" extra,
 * overridden by saved state, and updateTabState styles the tabs and loads the first page.
 * loadCoupons and loadCards send GET requests through NetUtil. Their callbacks fill the shared
 * cardList or couponList, pick which list or panel is visible and turn paging on only when a full
 * page arrives. currentType is the state every callback and click checks: replies for a tab no
 * longer selected are dropped, and it is saved, restored and returned to the caller on back.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppParkeleDiscont;
import cn.com.pelrara.zhengzhoupark.bo.AppUserMemberCard;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.coupon.NewCouponAdapter;
import cn.com.pelrara.zhengzhoupark.coupon.NewCouponDetailActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCardCouponHistoryActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * The TYPE_* values are what the intent extra, the saved state and the result carry. The TAB_*
     * values share the same numbers, so the code compares the two sets interchangeably.
     */
    public static final int TYPE_COUPON = 1;
    public static final int TYPE_CARD = 2;
    public static final int DEFAULT_CARD_TYPE = TYPE_CARD;
    /**
     * Sent as rows when no count is given; a reply shorter than this ends paging.
     */
    public static final int PAGE_SIZE = 15;
    private static final int TAB_COUPON = 1;
    private static final int TAB_CARD = 2;

    private static final String TAG = MyCardCouponHistoryActivity.class
            .getSimpleName();

    @Bind(R.id.tv_coupon)
    TextView tvCoupon;
    @Bind(R.id.ll_my_coupon)
    LinearLayout llMyCoupon;
    @Bind(R.id.tv_card)
    TextView tvCard;
    @Bind(R.id.ll_my_card)
    LinearLayout llMyCard;
    @Bind(R.id.ll_no_card)
    LinearLayout llNoCard;
    @Bind(R.id.ll_no_coupon)
    LinearLayout llNoCoupon;
    @Bind(R.id.ll_no_net)
    LinearLayout llNoNet;

    private CardAdapter cardAdapter;
    private NewCouponAdapter couponAdapter;

    /**
     * The selected tab. It starts on coupons unless the intent or saved state says otherwise, and
     * both load callbacks read it to drop late replies.
     */
    private int currentType = TYPE_COUPON;

    /**
     * These are the backing lists handed to the adapters at creation. Loads clear and append to
     * these same instances, so the adapters see the changes after notifyDataSetChanged.
     */
    private List<AppUserMemberCard> cardList = new ArrayList<AppUserMemberCard>();
    private List<AppParkeleDiscont> couponList = new ArrayList<AppParkeleDiscont>();

    private BroadcastReceiver receiver = null;


    @Bind(R.id.xListView_my_card)
    XListView listViewCard;
    @Bind(R.id.xListView_my_coupon)
    XListView listViewCoupon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置窗口无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove activity title

        setContentView(R.layout.my_card_coupon_history_activity);
        // Binding must come before initViews, which uses the bound fields right away.
        ButterKnife.bind(this);
        initViews();

        // The intent type is read first and the saved state second, so a restored tab wins over
        // the one the caller asked for.
        readIntentType();

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("type")) {
                currentType = savedInstanceState.getInt("type");
            }
        }

        // Runs only after currentType is settled, since it styles and loads the selected tab.
        updateTabState();

        initReceiver();
    }

    /**
     * 初始化标题栏和卡券列表
     */
    private void initViews() {
        setTitleText(getResources().getString(R.string.title_Card_Coupon_History));
        initBackButton();

        llNoNet.setOnClickListener(this);
        llMyCard.setOnClickListener(this);
        llMyCoupon.setOnClickListener(this);

        cardAdapter = new CardAdapter(this, cardList);
        // Paging starts off and is switched on by a load callback only after a full page comes
        // back.
        listViewCard.setPullLoadEnable(false);
        listViewCard.setPullRefreshEnable(false);
        listViewCard.setAdapter(cardAdapter);
        listViewCard.setXListViewListener(new CardRefreshListener());
        listViewCard.setRefreshTime("从未");
        listViewCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Only rows carrying a card object under the secondparm tag open the detail
                // screen; taps on other rows are ignored.
                if (arg1.getTag(R.string.secondparm) != null) {

                    Intent intent = new Intent(MyCardCouponHistoryActivity.this,
                            CardDetailActivity.class);

                    intent.putExtra("card",
                            (AppUserMemberCard) arg1.getTag(R.string.secondparm));
                    startActivity(intent);
                }
            }
        });

        // init coupon view
        listViewCoupon.setPullLoadEnable(false);
        listViewCoupon.setPullRefreshEnable(false);

        couponAdapter = new NewCouponAdapter(this, couponList);
        listViewCoupon.setAdapter(couponAdapter);
        listViewCoupon.setXListViewListener(new CouponRefreshListener());
        listViewCoupon.setRefreshTime("从未");
        listViewCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                if (arg1.getTag(R.string.secondparm) != null) {

                    Intent intent = new Intent(MyCardCouponHistoryActivity.this,
                            NewCouponDetailActivity.class);

                    intent.putExtra("coupon",
                            (AppParkeleDiscont) arg1.getTag(R.string.secondparm));
                    // The coupon detail screen opened from the history is told the coupon cannot
                    // be given away.
                    intent.putExtra("canGive", false);
                    startActivity(intent);
                }
            }
        });
    }

    private void readIntentType() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // getSerializable serves as a presence check, because an int extra comes back boxed.
            // An absent key leaves currentType at its default, and a present one is then read as
            // an int.
            if (extras.getSerializable("type") != null) {
                currentType = extras.getInt("type");
            }
        }
    }

    /**
     * Both branches first hide every list and panel, so nothing from the other tab shows until the
     * load callback decides what to display. They then swap the text colors and backgrounds to
     * mark the chosen tab and load its first page.
     */
    private void updateTabState() {
        if (currentType == TYPE_COUPON) {
            listViewCard.setVisibility(View.GONE);
            listViewCoupon.setVisibility(View.GONE);
            llNoCard.setVisibility(View.GONE);
            llNoCoupon.setVisibility(View.GONE);
            llNoNet.setVisibility(View.GONE);

            tvCard.setTextColor(getBaseContext().getResources().getColor(
                    R.color.txt_grey6));
            tvCoupon.setTextColor(getBaseContext().getResources().getColor(
                    R.color.white));
            llMyCoupon.setBackgroundResource(R.drawable.tab_bg_l_b);
            llMyCard.setBackgroundResource(R.drawable.tab_bg_r_g);
            loadCoupons(0, 0);
        } else if (currentType == TYPE_CARD) {
            listViewCoupon.setVisibility(View.GONE);
            listViewCard.setVisibility(View.GONE);
            llNoCard.setVisibility(View.GONE);
            llNoCoupon.setVisibility(View.GONE);
            llNoNet.setVisibility(View.GONE);

            tvCard.setTextColor(getBaseContext().getResources().getColor(
                    R.color.white));
            tvCoupon.setTextColor(getBaseContext().getResources().getColor(
                    R.color.txt_grey6));
            llMyCoupon.setBackgroundResource(R.drawable.tab_bg_l_g);
            llMyCard.setBackgroundResource(R.drawable.tab_bg_r_b);

            loadCards(0, 0);
        }
    }

    private void loadCoupons(int offset, int rows) {
        // Offset 0 means a fresh load that replaces the list; any other offset appends the next
        // page.
        boolean isRetrieval = (offset == 0) ? true : false;

        Map<String, String> params = new HashMap<String, String>();
        params.put("selectCouponType", "2");
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("offset", Integer.toString(offset));
        // A rows value of 0 or less falls back to PAGE_SIZE. So loadCoupons(0, 0) asks for 15 rows
        // from offset 0, and a load-more after 15 coupons asks for 15 rows from offset 15.
        params.put("rows", (rows <= 0) ? Integer.toString(PAGE_SIZE) : ""
                + rows);
        params.put("type", "0");
        NetUtil.sendGetRequest(this, ApiUrls.getSelectCouponsUrl(), params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(final ResultInfo result) {
                        // The user may have switched to the card tab while this request was in
                        // flight. In that case the reply is ignored so it cannot overwrite the
                        // card view.
                        if (currentType != TYPE_CARD) {

                            if (result != null && result.isSuccess()) {
                                if (result.getData().containsKey("couponList")) {
                                    List<AppParkeleDiscont> temp = (List<AppParkeleDiscont>) result
                                            .getData().get("couponList");

                                    // A fresh load clears the old entries and stamps the refresh
                                    // time; a load-more keeps them.
                                    if (isRetrieval) {
                                        couponList.clear();

                                        Date date = new Date();

                                        listViewCoupon.setRefreshTime(date);
                                    }
                                    if (temp.size() > 0) {
                                        couponList.addAll(temp);
                                    }

                                    // Visibility follows the whole accumulated list, not just this
                                    // page, so an empty load-more page still leaves the existing
                                    // coupons shown.
                                    if (couponList.size() > 0) {
                                        listViewCard.setVisibility(View.GONE);
                                        listViewCoupon.setVisibility(View.VISIBLE);
                                        llNoCoupon.setVisibility(View.GONE);
                                        llNoCard.setVisibility(View.GONE);
                                        llNoNet.setVisibility(View.GONE);

                                    } else {
                                        listViewCard.setVisibility(View.GONE);
                                        listViewCoupon.setVisibility(View.GONE);
                                        llNoCoupon.setVisibility(View.VISIBLE);
                                        llNoCard.setVisibility(View.GONE);
                                        llNoNet.setVisibility(View.GONE);
                                    }

                                    couponAdapter.notifyDataSetChanged();
                                    // For example, a page of 15 items leaves pull-to-load and
                                    // pull-to-refresh on. A page of 7 means the end was reached
                                    // and turns both off.
                                    if (temp.size() < PAGE_SIZE) {
                                        listViewCoupon.setPullLoadEnable(false);
                                        listViewCoupon.setPullRefreshEnable(false);
                                    } else {
                                        listViewCoupon.setPullLoadEnable(true);
                                        listViewCoupon.setPullRefreshEnable(true);
                                    }
                                } else {
                                    // A successful reply without couponList leaves the current
                                    // list as it is and only turns paging off.
                                    listViewCoupon.setPullLoadEnable(false);
                                    listViewCoupon.setPullRefreshEnable(false);
                                }
                            } else {
                                // A null or unsuccessful reply shows the no-network panel, which
                                // reloads the tab when tapped.
                                listViewCoupon.setVisibility(View.GONE);
                                listViewCard.setVisibility(View.GONE);
                                llNoCoupon.setVisibility(View.GONE);
                                llNoNet.setVisibility(View.VISIBLE);
                            }

                            // Ends any pull spinner the list is showing, whether this was a
                            // refresh or a load-more.
                            listViewCoupon.stopRefresh();
                            listViewCoupon.stopLoadMore();
                        }
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        // On a request error the no-network panel is shown and a toast reports the
                        // failure; tapping the panel retries.
                        listViewCoupon.setVisibility(View.GONE);
                        listViewCard.setVisibility(View.GONE);
                        llNoCoupon.setVisibility(View.GONE);
                        llNoNet.setVisibility(View.VISIBLE);
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        listViewCoupon.setVisibility(View.GONE);
                        listViewCard.setVisibility(View.GONE);
                        llNoCoupon.setVisibility(View.GONE);
                        llNoNet.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * Follows the same flow as loadCoupons but for member cards: it uses the userCardList key and
     * type "1", and its callback guards against the coupon tab instead.
     */
    private void loadCards(int offset, int rows) {
        boolean isRetrieval = (offset == 0) ? true : false;

        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", Integer.toString(UserConfig.getUserId()));
        params.put("offset", Integer.toString(offset));
        params.put("rows", (rows <= 0) ? Integer.toString(PAGE_SIZE) : ""
                + rows);
        params.put("type", "1");
        NetUtil.sendGetRequest(this, ApiUrls.getMemberCardListUrl(), params,
                new NetUtil.ResultCallback() {
                    @Override
                    public void onResult(final ResultInfo result) {
                        // Drops the reply if the user moved to the coupon tab before it arrived.
                        if (currentType != TYPE_COUPON) {
                            if (result != null && result.isSuccess()) {
                                if (result.getData().containsKey("userCardList")) {
                                    List<AppUserMemberCard> temp = (List<AppUserMemberCard>) result
                                            .getData().get("userCardList");

                                    if (isRetrieval) {
                                        cardList.clear();

                                        Date date = new Date();

                                        listViewCard.setRefreshTime(date);
                                    }
                                    if (temp.size() > 0) {
                                        cardList.addAll(temp);
                                    }

                                    if (cardList != null && cardList.size() > 0) {
                                        listViewCard.setVisibility(View.VISIBLE);
                                        listViewCoupon.setVisibility(View.GONE);
                                        llNoCoupon.setVisibility(View.GONE);
                                        llNoCard.setVisibility(View.GONE);
                                        llNoNet.setVisibility(View.GONE);

                                    } else {
                                        listViewCard.setVisibility(View.GONE);
                                        listViewCoupon.setVisibility(View.GONE);
                                        llNoCard.setVisibility(View.VISIBLE);
                                        llNoCoupon.setVisibility(View.GONE);
                                        llNoNet.setVisibility(View.GONE);
                                    }
                                    cardAdapter.notifyDataSetChanged();

                                    if (temp.size() < PAGE_SIZE) {
                                        listViewCard.setPullLoadEnable(false);
                                        listViewCard.setPullRefreshEnable(false);
                                    } else {
                                        listViewCard.setPullLoadEnable(true);
                                        listViewCard.setPullRefreshEnable(true);
                                    }
                                } else {
                                    listViewCard.setPullLoadEnable(false);
                                    listViewCard.setPullRefreshEnable(false);
                                }
                            } else {
                                listViewCoupon.setVisibility(View.GONE);
                                listViewCard.setVisibility(View.GONE);
                                llNoCoupon.setVisibility(View.GONE);
                                llNoCard.setVisibility(View.GONE);
                                llNoNet.setVisibility(View.VISIBLE);
                            }
                            // Once the contents have changed, the card list's height is fitted to
                            // its rows.
                            adjustListHeight(listViewCard);
                            listViewCard.stopRefresh();
                            listViewCard.stopLoadMore();
                        }
                    }
                }, new NetUtil.ErrorCallback() {
                    @Override
                    public void onError(String error) {
                        listViewCoupon.setVisibility(View.GONE);
                        listViewCard.setVisibility(View.GONE);
                        llNoCoupon.setVisibility(View.GONE);
                        llNoCard.setVisibility(View.GONE);
                        llNoNet.setVisibility(View.VISIBLE);
                        showToast("网络异常");
                    }
                }, new RequestFinishListener() {
                    @Override
                    public void onFinish() {
                        listViewCoupon.setVisibility(View.GONE);
                        listViewCard.setVisibility(View.GONE);
                        llNoCoupon.setVisibility(View.GONE);
                        llNoCard.setVisibility(View.GONE);
                        llNoNet.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * Registers a receiver with an empty filter. releaseReceiver in onDestroy must stay paired
     * with this, since unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        this.registerReceiver(receiver, intentFilter);
    }

    private void releaseReceiver() {
        this.unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration made in onCreate.
        releaseReceiver();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Analytics page end, paired with onPageStart in onResume under the same TAG.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every return to the screen reloads the first page of the selected tab, replacing the
        // list contents.
        if (currentType == TYPE_COUPON) {
            loadCoupons(0, 0);
        } else if (currentType == TYPE_CARD) {
            loadCards(0, 0);
        }

        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the selected tab so onCreate can restore it after the activity is recreated.
        outState.putInt("type", currentType);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void goBack(View view) {
        // Hands the selected tab back to the caller as the "type" extra with RESULT_OK before
        // closing.
        Intent intent = new Intent();
        intent.putExtra("type", currentType);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The no-network panel acts as a retry button for whichever tab is selected.
            case R.id.ll_no_net:
                if (currentType == TYPE_COUPON) {
                    loadCoupons(0, 0);
                } else if (currentType == TYPE_CARD) {
                    loadCards(0, 0);
                }
                break;
            case R.id.ll_my_coupon:
                // Tapping the tab that is already selected does nothing. Only a real switch resets
                // the views, restyles the tabs and loads page one of the new tab.
                if (currentType == TYPE_CARD) {
                    currentType = TAB_COUPON;

                    listViewCard.setVisibility(View.GONE);
                    listViewCoupon.setVisibility(View.GONE);
                    llNoCard.setVisibility(View.GONE);
                    llNoCoupon.setVisibility(View.GONE);
                    llNoNet.setVisibility(View.GONE);

                    tvCard.setTextColor(getBaseContext().getResources()
                            .getColor(R.color.txt_grey6));
                    tvCoupon.setTextColor(getBaseContext().getResources()
                            .getColor(R.color.white));
                    llMyCoupon.setBackgroundResource(R.drawable.tab_bg_l_b);
                    llMyCard.setBackgroundResource(R.drawable.tab_bg_r_g);
                    NetUtil.addToQueue(MyCardCouponActivity.class.getSimpleName());
                    loadCoupons(0, 0);
                }
                break;
            case R.id.ll_my_card:
                if (currentType == TAB_COUPON) {
                    currentType = TAB_CARD;

                    listViewCoupon.setVisibility(View.GONE);
                    listViewCard.setVisibility(View.GONE);
                    llNoCard.setVisibility(View.GONE);
                    llNoCoupon.setVisibility(View.GONE);
                    llNoNet.setVisibility(View.GONE);


                    tvCard.setTextColor(getBaseContext().getResources()
                            .getColor(R.color.white));
                    tvCoupon.setTextColor(getBaseContext().getResources()
                            .getColor(R.color.txt_grey6));
                    llMyCoupon.setBackgroundResource(R.drawable.tab_bg_l_g);
                    llMyCard.setBackgroundResource(R.drawable.tab_bg_r_b);
                    NetUtil.addToQueue(MyCardCouponActivity.class.getSimpleName());
                    loadCards(0, 0);
                }
                break;
        }
    }

    /**
     * Pull-down reloads from offset 0, while pull-up asks for the page after the coupons already
     * held; for example, offset 30 once 30 are loaded.
     */
    class CouponRefreshListener implements XListView.XListViewListener {
        @Override
        public void onRefresh() {
            loadCoupons(0, 0);
        }

        @Override
        public void onLoadMore() {
            loadCoupons(couponList.size(), 0);
        }
    }

    /**
     * Same scheme for cards: refresh restarts at offset 0, and load-more continues from
     * cardList.size().
     */
    class CardRefreshListener implements XListView.XListViewListener {
        @Override
        public void onRefresh() {
            loadCards(0, 0);
        }

        @Override
        public void onLoadMore() {
            loadCards(cardList.size(), 0);
        }
    }

    /**
     * When the rows fit on screen, the card list is sized to exactly fit them; otherwise it fills
     * its parent. An empty list keeps its current layout params.
     */
    private void adjustListHeight(XListView list) {
        if (cardList != null && cardList.size() > 0) {
            //每个条目的高度为66dp,条目之间及首尾的间隔为10dp
            int itemHeight = 66*cardList.size()+10*(cardList.size()+1);
            // The available space is the screen height minus 114 dp, and it is compared in pixels
            // with the rows' height. For example, 3 cards take 66*3 + 10*4 = 238 dp, and that
            // pixel value becomes the list height if it is no larger than the available space.
            int standardHeight = PelraraApplication.getScreenHeight()
                    - PelraraApplication.dpToPx(114);

            int totalHeight = PelraraApplication.dpToPx(itemHeight);
            LinearLayout.LayoutParams params;
            if (totalHeight <= standardHeight) {
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        totalHeight);
            } else {
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
            }
            list.setLayoutParams(params);
        }
    }
}
