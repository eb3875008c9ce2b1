/*
 * Lets the user choose how a parking-space rental repeats and returns that choice to the caller.
 * onCreate binds the views, wires the click listener and highlights the row matching the incoming
 * "rentRepeatStr" and "rentRepeat" extras. onClick and onActivityResult keep repeatValue, a code
 * string, and repeatDisplay, its label, in step with the single highlighted row. The custom row
 * opens RentRepeatCustomActivity, and the comma-separated day list it returns is sorted back into
 * a preset or a custom choice. goBack returns both strings as "repeat" and "repeatShow" with
 * RESULT_OK.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.util.view.ScrollForeverTextView;
import cn.com.pelrara.util.DateTimeUtils;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/**
 * 重复periodType的选择
 */
public class RentRepeatActivity extends BaseActivity implements View.OnClickListener
{

    // UMeng 统计相关配置
    private static final String TAG                        = RentRepeatActivity.class.getSimpleName();
    /**
     * Lets onActivityResult tell the reply from RentRepeatCustomActivity apart from any other
     * result.
     */
    private static final int REQUEST_CODE_CUSTOM = 0x01;

    @Bind(R.id.txt_today)
    TextView                   txtToday;
    @Bind(R.id.txt_15)
    TextView                   txt15;
    @Bind(R.id.txt_everyday)
    TextView                   txtEveryday;
    @Bind(R.id.txt_workday)
    TextView                   txtWorkday;
    @Bind(R.id.txt_restday)
    TextView                   txtRestday;
    @Bind(R.id.rl_custom)
    RelativeLayout             rlCustom;
    @Bind(R.id.iv_repeate_to)
    ImageView                  ivRepeateTo;
    @Bind(R.id.sftv_repeat)
    ScrollForeverTextView      sftvRepeat;

    /**
     * Holds "0" for one day only, "8" or "9" as single codes, or ascending weekday numbers 1 to 7
     * joined by commas, such as "1,2,3,4,5".
     */
    private String             repeatValue                 = "";
    /**
     * Label shown for repeatValue; the preset branches of onClick and onActivityResult set it
     * together with the value.
     */
    private String             repeatDisplay               = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rent_repeat);
        // Binding must come before initViews and restoreSelection, which both use the
        // bound views.
        ButterKnife.bind(this);
        initViews();

        // Runs after initViews because it highlights rows that must already be bound.
        restoreSelection();
    }

    /**
     * 初始化界面，单击事件绑定
     */
    private void initViews()
    {
        setTitleText(this.getResources().getString(R.string.title_repeat));
        initBackButton();

        txtToday.setOnClickListener(this);
        txt15.setOnClickListener(this);
        txtEveryday.setOnClickListener(this);
        txtWorkday.setOnClickListener(this);
        txtRestday.setOnClickListener(this);
        rlCustom.setOnClickListener(this);
    }

    /**
     * 恢复选择
     */
    private void restoreSelection()
    {
        // Either extra may be absent and leave its field null; the check below then skips all
        // highlighting.
        repeatDisplay = getIntent().getStringExtra("rentRepeat");
        repeatValue = getIntent().getStringExtra("rentRepeatStr");
        if (repeatValue != null && !repeatValue.equals(""))
        {
            // For example, "1,2,3,4,5" gives 1, "8" gives 8, and "2,4" gives 3, the custom case.
            int repeatType = this.getRepeatType();
            if (repeatType == 0)
                txtToday.setBackgroundColor(Color.parseColor("#EEEEEE"));
            else if (repeatType == 1)
                txt15.setBackgroundColor(Color.parseColor("#EEEEEE"));
            else if (repeatType == 2)
                txtEveryday.setBackgroundColor(Color.parseColor("#EEEEEE"));
            else if (repeatType == 8)
                txtWorkday.setBackgroundColor(Color.parseColor("#EEEEEE"));
            else if (repeatType == 9)
                txtRestday.setBackgroundColor(Color.parseColor("#EEEEEE"));
            else if (repeatType == 3)
            {
                // A custom choice hides the arrow and shows the readable day list in its place.
                rlCustom.setBackgroundColor(Color.parseColor("#EEEEEE"));
                ivRepeateTo.setVisibility(View.GONE);
                String repeateTxt = DateTimeUtils.weekdaysToText(repeatValue);
                sftvRepeat.setText(repeateTxt);

            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        // Each preset branch calls resetSelection first, so exactly one row ends up highlighted.
        switch (v.getId())
        {
            case R.id.txt_today:
                resetSelection();
                txtToday.setBackgroundColor(Color.parseColor("#EEEEEE"));
                repeatValue = "0";
                // The one-day option is labelled with today's date rather than a fixed text.
                repeatDisplay = DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd");
                break;
            case R.id.txt_15:
                resetSelection();
                txt15.setBackgroundColor(Color.parseColor("#EEEEEE"));
                repeatValue = "1,2,3,4,5";
                repeatDisplay = "周一至周五";
                break;
            case R.id.txt_everyday:
                resetSelection();
                txtEveryday.setBackgroundColor(Color.parseColor("#EEEEEE"));
                repeatValue = "1,2,3,4,5,6,7";
                repeatDisplay = "每天";
                break;
            case R.id.txt_workday:
                resetSelection();
                txtWorkday.setBackgroundColor(Color.parseColor("#EEEEEE"));
                repeatValue = "8";
                repeatDisplay = "法定工作日";
                break;
            case R.id.txt_restday:
                resetSelection();
                txtRestday.setBackgroundColor(Color.parseColor("#EEEEEE"));
                repeatValue = "9";
                repeatDisplay = "法定节假日";
                break;
            case R.id.rl_custom:
                // Passes the current value and label on so the custom screen can pre-tick its
                // boxes; neither field changes until a result arrives.
                resetSelection();
                Intent intent = new Intent(RentRepeatActivity.this,
                        RentRepeatCustomActivity.class);
                intent.putExtra("rentRepeatStr", repeatValue);
                intent.putExtra("rentRepeat", repeatDisplay);
                startActivityForResult(intent, REQUEST_CODE_CUSTOM);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a RESULT_OK reply to REQUEST_CODE_CUSTOM is handled; any other result leaves the
        // state as it was.
        if (requestCode == REQUEST_CODE_CUSTOM && resultCode == Activity.RESULT_OK)
        {
            // An empty list, meaning nothing was ticked, leaves repeatValue empty, keeps the old
            // repeatDisplay and highlights no row, since onClick has already reset them all.
            repeatValue = data.getExtras().getString("repeatCustom");
            if (repeatValue != null && !repeatValue.equals(""))
            {
                String[] selArr = repeatValue.split(",");
                // The custom screen returns days in ascending order without repeats, so seven
                // entries means every day, and five entries running from 1 to 5 can only be
                // "1,2,3,4,5"; both fold back into the matching preset row.
                if (selArr.length == 7)
                {
                    repeatDisplay = "每天";
                    txtEveryday.setBackgroundColor(Color.parseColor("#EEEEEE"));
                } else if (selArr.length == 5 && selArr[0].equals("1") && selArr[4].equals("5"))
                {
                    txt15.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    repeatDisplay = "周一至周五";
                } else
                {
                    // Any other list, such as "2,4", is labelled "自定义" and shown as readable day
                    // text in place of the arrow.
                    repeatDisplay = "自定义";
                    rlCustom.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    ivRepeateTo.setVisibility(View.GONE);
                    String repeateTxt = DateTimeUtils.weekdaysToText(repeatValue);
                    sftvRepeat.setText(repeateTxt);
                }
            }
        }
    }

    @Override
    public void goBack(View v)
    {
        // Returns the current pair even if the user changed nothing, in which case these are the
        // incoming extras.
        Intent intent = new Intent();
        intent.putExtra("repeat", repeatValue);
        intent.putExtra("repeatShow", repeatDisplay);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 获取重复的类型
     * 0:当天一次性 1：周一至周五 2：每天 3：自定义 8：法定工作日 9：法定节假日
     *
     * @return 重复的类型
     */
    private int getRepeatType()
    {
        // Starts as 3, so a list whose length is not 1, 5 or 7 stays custom.
        int repeatType = 3;
        if (repeatValue != null && !repeatValue.equals(""))
        {
            String[] selArr = repeatValue.split(",");
            if (selArr.length == 1)
            {
                // Only 0, 8 and 9 count as single-code types; a lone weekday such as "3" is
                // custom.
                if (selArr[0].equals("8") || selArr[0].equals("0") || selArr[0].equals("9"))
                {
                    repeatType = Integer.valueOf(selArr[0]);
                } else
                {
                    repeatType = 3;
                }
            } else if (selArr.length == 5)
            {
                // Checks only the ends and relies on the list being ascending.
                if (selArr[0].equals("1") && selArr[4].equals("5"))
                    repeatType = 1;
                else
                    repeatType = 3;
            } else if (selArr.length == 7)
            {
                // Any seven-entry list counts as every day, without checking which entries it
                // holds.
                repeatType = 2;
            }
        } else
        {
            // restoreSelection checks for null or empty before calling, so it never receives -1.
            repeatType = -1;
        }
        return repeatType;
    }

    /**
     * 重置选择
     */
    private void resetSelection()
    {
        // Undoes both kinds of highlight: every row goes back to white, the arrow shows again, and
        // the custom day text is cleared.
        txtToday.setBackgroundColor(Color.parseColor("#FFFFFF"));
        txt15.setBackgroundColor(Color.parseColor("#FFFFFF"));
        txtEveryday.setBackgroundColor(Color.parseColor("#FFFFFF"));
        txtWorkday.setBackgroundColor(Color.parseColor("#FFFFFF"));
        txtRestday.setBackgroundColor(Color.parseColor("#FFFFFF"));
        rlCustom.setBackgroundColor(Color.parseColor("#FFFFFF"));
        ivRepeateTo.setVisibility(View.VISIBLE);
        sftvRepeat.setText("");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pairs with onPageStart in onResume under the same TAG, so each visible period of this
        // page is counted once.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Starts the analytics page that onPause ends.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
