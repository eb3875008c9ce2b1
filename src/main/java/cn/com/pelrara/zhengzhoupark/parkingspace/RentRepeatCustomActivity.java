/*
 * Lets the user tick any set of weekdays and returns it to RentRepeatActivity. onCreate binds the
 * seven boxes, attaches listeners and, when the incoming label is "自定义", ticks the boxes listed in
 * the incoming value. goBack reads the boxes in day order from cb1 to cb7 and returns an
 * ascending, comma-separated string under "repeatCustom", always with RESULT_OK.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;

import com.umeng.analytics.MobclickAgent;

/**
 * 自定义重复周期
 */
public class RentRepeatCustomActivity extends BaseActivity
{
    // UMeng 统计相关配置
    private static final String TAG                        = RentRepeatCustomActivity.class.getSimpleName();

    @Bind(R.id.cb_7)
    CheckBox cb7;
    @Bind(R.id.cb_1)
    CheckBox cb1;
    @Bind(R.id.cb_2)
    CheckBox cb2;
    @Bind(R.id.cb_3)
    CheckBox cb3;
    @Bind(R.id.cb_4)
    CheckBox cb4;
    @Bind(R.id.cb_5)
    CheckBox cb5;
    @Bind(R.id.cb_6)
    CheckBox cb6;

    /**
     * Filled from the intent by restoreChecks and used only to decide which boxes to tick.
     */
    private String             repeatDisplay               = "";
    private String             repeatValue                 = "";
    /**
     * Starts empty so that goBack adds no leading comma before the first ticked day.
     */
    private String             selectedRepeat              = "";

    private CheckBox[]         checkBoxs                   = {cb1, cb2, cb3, cb4, cb5, cb6, cb7};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rent_repeat_custom);
        // Binding must come before initViews, which attaches listeners to the boxes.
        ButterKnife.bind(this);
        initViews();
        // Must come after binding, because it ticks the bound boxes.
        restoreChecks();
    }

    /**
     * 初始界面
     */
    private void initViews()
    {
        setTitleText(this.getResources().getString(R.string.title_custom));
        initBackButton();
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                    cb1.setChecked(true);
                else
                    cb1.setChecked(false);

            }
        });
        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                    cb2.setChecked(true);
                else
                    cb2.setChecked(false);

            }
        });
        cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                    cb3.setChecked(true);
                else
                    cb3.setChecked(false);

            }
        });
        cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                    cb4.setChecked(true);
                else
                    cb4.setChecked(false);

            }
        });
        cb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                    cb5.setChecked(true);
                else
                    cb5.setChecked(false);

            }
        });
        cb6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                    cb6.setChecked(true);
                else
                    cb6.setChecked(false);

            }
        });
        cb7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                    cb7.setChecked(true);
                else
                    cb7.setChecked(false);

            }
        });
    }

    /**
     * 重复control回显
     */
    private void restoreChecks()
    {
        // These extras come from the custom branch of RentRepeatActivity.onClick.
        repeatDisplay = getIntent().getStringExtra("rentRepeat");
        repeatValue = getIntent().getStringExtra("rentRepeatStr");
        // Boxes are pre-ticked only for the custom label; a value such as "1,2,3,4,5" that arrives
        // with the Monday-to-Friday label leaves every box clear.
        if (repeatDisplay != null && repeatDisplay.equals("自定义"))
        {
            if (repeatValue != null && !repeatValue.equals(""))
            {
                String[] selArr = repeatValue.split(",");
                for (int i = 0; i < selArr.length; i++)
                {
                    // Each entry is turned into a view id by name, so "3" finds cb_3; this relies
                    // on every entry being a day number from 1 to 7.
                    CheckBox csb = (CheckBox) findViewById(this.getResources().getIdentifier(
                            "cb_" + selArr[i], "id", getPackageName()));
                    csb.setChecked(true);
                }
            }
        }
    }

    @Override
    public void goBack(View v)
    {

        // Reading the boxes in order from cb1 to cb7 keeps the result ascending, which
        // RentRepeatActivity relies on when it checks only the first and fifth entries; ticking
        // days 2 and 5 gives "2,5".
        if (cb1.isChecked())
            selectedRepeat += "1";
        if (cb2.isChecked())
        {
            // A comma is added only after something has been appended, so the first ticked day
            // never gets one.
            if (!selectedRepeat.equals(""))
                selectedRepeat += ",";
            selectedRepeat += "2";
        }
        if (cb3.isChecked())
        {
            if (!selectedRepeat.equals(""))
                selectedRepeat += ",";
            selectedRepeat += "3";
        }
        if (cb4.isChecked())
        {
            if (!selectedRepeat.equals(""))
                selectedRepeat += ",";
            selectedRepeat += "4";
        }
        if (cb5.isChecked())
        {
            if (!selectedRepeat.equals(""))
                selectedRepeat += ",";
            selectedRepeat += "5";
        }
        if (cb6.isChecked())
        {
            if (!selectedRepeat.equals(""))
                selectedRepeat += ",";
            selectedRepeat += "6";
        }
        if (cb7.isChecked())
        {
            if (!selectedRepeat.equals(""))
                selectedRepeat += ",";
            selectedRepeat += "7";
        }


        // RESULT_OK is sent even when nothing is ticked; the caller treats an empty string as no
        // custom choice.
        Intent intent = new Intent();
        intent.putExtra("repeatCustom", selectedRepeat);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pairs with onPageStart in onResume under this screen's TAG.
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
