/*
 * Shows recharge history in an XListView, with layouts for the empty and no-network cases.
 * onCreate inflates recharge_list and binds the views before initViews, so that the title and back
 * button setup finds them bound. onClick maps the no-network layout's id to reloadList with index
 * 0 and type 0, and ignores other ids.
 */
package cn.com.pelrara.zhengzhoupark.person;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;

public class RechargeListActivity extends BaseActivity implements View.OnClickListener {
    private static final String pageName = RechargeListActivity.class.getSimpleName();
    private final static int PAGE_SIZE = 15;//每页条数
    private final static int REFRESH_TYPE = 1;//刷新模式
    private final static int LOAD_MORE_TYPE = 2;//加载更多模式
    private final static int NO_DATA_TYPE = 2;//没有数据
    @Bind(R.id.xlv_recharge)
    XListView xlvRecharge;
    @Bind(R.id.ll_no_change)
    LinearLayout llNoChange;
    @Bind(R.id.ll_no_net)
    LinearLayout llNoNet;//没有网络布局
    @Bind(R.id.v_line)
    View vLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recharge_list);
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    private void initViews() {
        setTitleText(getResources().getString(R.string.title_detail));
        initBackButton();
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_no_net:
                reloadList(0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void reloadList(int preIndex, final int type) {

    }
}
