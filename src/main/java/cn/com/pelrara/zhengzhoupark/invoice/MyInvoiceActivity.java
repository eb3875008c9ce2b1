/*
 * Presents a menu screen whose three rows each start another invoice activity. onCreate binds the
 * views, then initViews sets the title and registers the activity as click listener for all three
 * rows.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;

public class MyInvoiceActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.rl_roadside)
    RelativeLayout rl_roadside;
    @Bind(R.id.rl_tongtong_park)
    RelativeLayout rl_tongtong_park;
    @Bind(R.id.rl_invoice_history)
    RelativeLayout rl_invoice_history;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_invoice_activity);
        // Binding must come before initViews, which registers listeners on the bound rows.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        initBackButton();
        setTitleText("我的发票");

        rl_roadside.setOnClickListener(this);
        rl_invoice_history.setOnClickListener(this);
        rl_tongtong_park.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.rl_roadside:
                startActivity(new Intent(this,InvoiceBillListActivity.class));
                break;
            case R.id.rl_tongtong_park:
                startActivity(new Intent(this,InvoiceTempBillSelectorActivity.class));
                break;
            case R.id.rl_invoice_history:
                startActivity(new Intent(this,InvoiceHistoryActivity.class));
                break;
            default:
                break;
        }
    }
}
