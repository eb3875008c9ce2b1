/*
 * Shows one member card passed in the launching intent and lets the user delete or disable it,
 * exchange it for coupons, or open its use history. onCreate binds the views, then initViews wires
 * the click handlers and dialogs, and showCardInfo fills in the text and decides which items the
 * slide-up operation panel offers. The top-right image button slides that panel in, and onClick
 * handles taps on the panel items and on the history row while ignoring all taps when no card was
 * passed. Delete and disable send a GET request behind a non-cancelable dialog; on success they
 * broadcast the change and close the screen, and a successful exchange result also closes it.
 */
package cn.com.pelrara.zhengzhoupark.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppUserMemberCard;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class CardDetailActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = CardDetailActivity.class.getSimpleName();

    private CustomProgressDialog progressDialog;
    /**
     * Covers the screen while a delete or disable request runs. initViews turns off cancelling so
     * the user cannot dismiss it; the request callbacks hide it.
     */
    private CustomProgressDialog blockingDialog;
    /**
     * Holds the card read from the intent extra "card". It stays null when that extra is missing,
     * and onClick then returns at once.
     */
    private AppUserMemberCard memberCard = null;
    /**
     * Request code for the exchange screen. onActivityResult closes this screen only for this code
     * combined with RESULT_OK.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * These fields are package-private because the generated binder assigns them directly.
     * ButterKnife.bind in onCreate sets them, and their ids must match the binder's.
     */
    @Bind(R.id.tv_card_name)
    TextView tvCardName;

    @Bind(R.id.tv_cardNum)
    TextView tvCardNum;

    @Bind(R.id.tv_phoneNum)
    TextView tvPhoneNum;

    @Bind(R.id.tv_ticketNum)
    TextView tvTicketNum;
    @Bind(R.id.tv_scoreNum)
    TextView tvScoreNum;

    @Bind(R.id.tv_card_brief)
    TextView tvCardBrief;

    @Bind(R.id.ll_exchange_coupon)
    LinearLayout llExchangeCoupon;

    @Bind(R.id.ll_card_delete)
    LinearLayout llCardDelete;

    @Bind(R.id.ll_card_disable)
    LinearLayout llCardDisable;

    @Bind(R.id.ll_cancel)
    LinearLayout llCancel;

    @Bind(R.id.rl_card_operate)
    RelativeLayout rlCardOperate;

    @Bind(R.id.rl_use_history)
    RelativeLayout rlUseHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.card_detail);

        // Must run after setContentView, so that the views exist, and before initViews, which
        // dereferences every bound field.
        ButterKnife.bind(this);

        initViews();
        // Runs after initViews because it changes the visibility of panel items and of the right
        // image button.
        showCardInfo();

        // Pairs with unregisterReceivers in onDestroy.
        registerReceivers();
    }

    private void initViews()
    {
        // 设置标题
        setTitleText(getResources().getString(R.string.title_CardDetail));
        // 设置返回按钮
        initBackButton();

        // 设置右上角
        setRightImageButton(R.drawable.park_detail_more, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shows the operation panel. It is hidden again only through onClick, by the
                // delete, disable or cancel items.
                rlCardOperate.setVisibility(View.VISIBLE);
                Animation operate = AnimationUtils.loadAnimation(CardDetailActivity.this, R.anim.footer_appear);
                rlCardOperate.startAnimation(operate);
            }
        });

        llExchangeCoupon.setOnClickListener(this);
        rlUseHistory.setOnClickListener(this);
        // onClick has no case for the panel's own id, so a tap on the panel outside its items
        // leaves the panel as it is.
        rlCardOperate.setOnClickListener(this);
        llCardDelete.setOnClickListener(this);
        llCardDisable.setOnClickListener(this);
        llCancel.setOnClickListener(this);

        // Both dialogs belong to this activity, and onDestroy dismisses them.
        progressDialog = new CustomProgressDialog(this);
        blockingDialog = new CustomProgressDialog(this);
        blockingDialog.setCancelable(false);
    }

    private void showCardInfo()
    {
        Bundle bundle = getIntent().getExtras();

        // Without a card extra the right button is hidden, so the panel cannot be opened and
        // memberCard stays null.
        if (bundle != null && bundle.getSerializable("card") != null)
        {
            memberCard = (AppUserMemberCard) bundle.getSerializable("card");
            if (memberCard != null)
            {
                tvCardName.setText(memberCard.getMemberCardName());
                tvCardNum.setText(memberCard.getCardCode());
                tvPhoneNum.setText(memberCard.getPhone());
                // setScale(2, ROUND_HALF_UP) always shows two decimals; for example, 12.345
                // becomes "12.35" and 7 becomes "7.00". A null getCouponPoints or getMemberPoints
                // would throw at this point.
                tvTicketNum.setText(String.format("%s", memberCard.getCouponPoints().setScale(2, BigDecimal.ROUND_HALF_UP)));
                tvScoreNum.setText(String.format("%s", memberCard.getMemberPoints().setScale(2, BigDecimal.ROUND_HALF_UP)));
                tvCardBrief.setText(memberCard.getRuleDesc());

                // 未启用或 useFlag 为 1、2 的会员卡只显示删除菜单，否则显示禁用和兑换菜单
                if (memberCard.getEnableFlag() == 0 || memberCard.getUseFlag() == 1
                        || memberCard.getUseFlag() == 2)
                {
                    // For example, enableFlag 0 with useFlag 0 takes this branch, while enableFlag
                    // 1 with useFlag 0 takes the else branch. Both branches show the right button.
                    setRightImageVisibility(View.VISIBLE);
                    llCardDelete.setVisibility(View.VISIBLE);
                    // vll_card_disable and vll_card_delete are not bound fields, so they are
                    // looked up by id. Each branch hides the one that shares its name with the
                    // item it hides.
                    findViewById(R.id.vll_card_disable).setVisibility(View.GONE);
                    llCardDisable.setVisibility(View.GONE);
                    llExchangeCoupon.setVisibility(View.GONE);
                }
                else
                {
                    setRightImageVisibility(View.VISIBLE);
                    llCardDelete.setVisibility(View.GONE);
                    llCardDisable.setVisibility(View.VISIBLE);
                    findViewById(R.id.vll_card_delete).setVisibility(View.GONE);
                    llExchangeCoupon.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            setRightImageVisibility(View.GONE);
        }
    }

    /**
     * 删除会员卡
     */
    private void deleteCard(int cardId)
    {
        // A negative id does nothing: no dialog is shown and no request is sent.
        if (cardId >= 0)
        {
            Map<String, String> params = new HashMap<String, String>();
            // Both ids are sent as strings, built by appending them to "".
            params.put("userID", "" + UserConfig.getUserId());
            params.put("appMemberCardID", "" + cardId);
            // The dialog is shown before the request starts so the user cannot act again while it
            // is pending.
            blockingDialog.show(getResources().getString(R.string.pd_delete));
            NetUtil.sendGetRequest(this, ApiUrls.getMemberCardRemoveUrl(), params,
                    new NetUtil.ResultCallback()
                    {
                        @Override
                        public void onResult(ResultInfo resultInfo)
                        {
                            // The dialog is hidden in the result callback, the error callback and
                            // onFinish, so it closes whichever way the request ends.
                            blockingDialog.hide();
                            if (resultInfo != null && resultInfo.isSuccess())
                            {
                                showToast("删除会员卡成功!");
                                // 发广播，通知会员卡更新
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_REMOVE_MEMBER_CARD_SUCCESS");
                                // The broadcast reaches only receivers registered for this exact
                                // action string, which differs from the one the disable path
                                // sends.
                                sendBroadcast(intent);
                                // The screen closes after success because the card it shows no
                                // longer exists. On failure it stays open and the user can retry.
                                finish();
                            }
                            else
                            {
                                showToast("删除会员卡失败!");
                            }
                        }
                    },
                    new NetUtil.ErrorCallback()
                    {
                        @Override
                        public void onError(String errorMessage)
                        {
                            blockingDialog.hide();
                            showToast("网络异常");
                        }
                    },
                    new RequestFinishListener()
                    {
                        @Override
                        public void onFinish()
                        {
                            blockingDialog.hide();
                        }
                    });
        }
    }

    /**
     * 禁用会员卡
     */
    private void disableCard(int cardId)
    {
        // Follows the same flow as deleteCard but uses the disable URL, dialog text, toasts and
        // broadcast action. A negative id is skipped here too.
        if (cardId >= 0)
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", "" + UserConfig.getUserId());
            params.put("appMemberCardID", "" + cardId);
            blockingDialog.show(getResources().getString(R.string.pd_handle));
            NetUtil.sendGetRequest(this, ApiUrls.getMemberCardDisableUrl(), params,
                    new NetUtil.ResultCallback()
                    {
                        @Override
                        public void onResult(ResultInfo resultInfo)
                        {
                            blockingDialog.hide();
                            if (resultInfo != null && resultInfo.isSuccess())
                            {
                                showToast("禁用会员卡成功!");
                                // 发广播，通知会员卡更新
                                Intent intent = new Intent(
                                        "cn.com.pelrara.mobilepark.BROADCAST_DISABLE_MEMBER_CARD_SUCCESS");
                                sendBroadcast(intent);
                                finish();
                            }
                            else
                            {
                                showToast("禁用会员卡失败!");
                            }
                        }
                    },
                    new NetUtil.ErrorCallback()
                    {
                        @Override
                        public void onError(String errorMessage)
                        {
                            blockingDialog.hide();
                            showToast("网络异常");
                        }
                    },
                    new RequestFinishListener()
                    {
                        @Override
                        public void onFinish()
                        {
                            blockingDialog.hide();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v)
    {
        // The guard also covers the cancel item, so the panel can only be closed this way when a
        // card is present, which is the only case in which it can be opened.
        if (memberCard == null)
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.ll_exchange_coupon:
                Intent intent = new Intent(CardDetailActivity.this, CardExchangeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("card", memberCard);
                intent.putExtras(bundle);
                // Started for a result so that a successful exchange also closes this screen,
                // through onActivityResult.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.rl_use_history:
                Intent inHistory = new Intent(CardDetailActivity.this, CardUseHistoryActivity.class);
                // Only the card's id is passed, not the whole card as in the exchange case.
                inHistory.putExtra("appMemberCardID", memberCard.getAppMemberCardID());
                startActivity(inHistory);
                break;
            case R.id.ll_card_delete:
                // The panel is hidden right after the request is sent, while the blocking dialog
                // is showing, and does not wait for the reply.
                deleteCard(memberCard.getAppMemberCardID());
                rlCardOperate.setVisibility(View.GONE);
                rlCardOperate.startAnimation(AnimationUtils.loadAnimation(CardDetailActivity.this, R.anim.footer_disappear));
                break;
            case R.id.ll_card_disable:
                disableCard(memberCard.getAppMemberCardID());
                rlCardOperate.setVisibility(View.GONE);
                rlCardOperate.startAnimation(AnimationUtils.loadAnimation(CardDetailActivity.this, R.anim.footer_disappear));
                break;
            case R.id.ll_cancel:
                rlCardOperate.setVisibility(View.GONE);
                rlCardOperate.startAnimation(AnimationUtils.loadAnimation(CardDetailActivity.this, R.anim.footer_disappear));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any other request code, or a cancelled exchange, leaves this screen open.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK)
        {
            finish();
        }
    }

    private BroadcastReceiver receiver = null;

    private void registerReceivers()
    {
        IntentFilter intentFilter = new IntentFilter();
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
            }
        };
        // Registered in onCreate and unregistered only in onDestroy, so the receiver lives exactly
        // as long as the activity.
        registerReceiver(receiver, intentFilter);
    }



    private void unregisterReceivers()
    {
        // unregisterReceiver throws for a receiver that was never registered, so this call relies
        // on registerReceivers having run in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onPause()
    {
        // The page end is recorded under TAG so it matches the onPageStart call in onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing the dialogs before the activity is destroyed keeps Android from reporting a
        // leaked window. The null checks cover a failure in onCreate before initViews ran.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        if (blockingDialog != null)
        {
            blockingDialog.dismiss();
        }

        // Runs before super.onDestroy, while the activity is still a valid context for
        // unregistering.
        unregisterReceivers();
        super.onDestroy();
    }
}
