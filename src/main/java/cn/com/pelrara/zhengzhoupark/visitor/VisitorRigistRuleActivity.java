/*
 * Shows a visitor registration notes screen. onCreate removes the title bar, sets the layout,
 * binds btnOK and wires it, so tapping it or the back control just finishes the activity. Umeng
 * page tracking starts in onResume and ends in onPause under the class's simple name.
 */
package cn.com.pelrara.zhengzhoupark.visitor;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;

import com.umeng.analytics.MobclickAgent;

public class VisitorRigistRuleActivity extends BaseActivity implements View.OnClickListener {
    private static final String pageTag = VisitorRigistRuleActivity.class.getSimpleName();
    @Bind(R.id.btn_ok)
    Button btnOK;
    private int pageState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android throws if a feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.visitor_rigist_rule);
        // Binding must follow setContentView so that btn_ok exists, and must come before
        // initViews, which calls setOnClickListener on btnOK.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        setTitleText("访客登记说明");
        initBackButton();
        btnOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                finish();
                break;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageTag);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageTag);
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void goBack(View view) {
        this.finish();
    }

}
