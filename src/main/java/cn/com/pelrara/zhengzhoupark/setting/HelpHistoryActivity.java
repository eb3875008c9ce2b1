/*
 * Shows the signed-in user's past help or complaint requests in a pull-to-refresh list, fetched
 * from the server in pages of ten. The request type comes from the launching intent and is sent
 * with each query. Every resume, every tap on the no-network panel and every pull refresh reloads
 * from offset zero. Results land in a list shared with the adapter, and each reply switches which
 * of the list, the empty panel and the no-network panel is shown.
 */
package cn.com.pelrara.zhengzhoupark.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.RequestReply;
import cn.com.pelrara.zhengzhoupark.bo.ResultInfo;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpHistoryActivity extends BaseActivity implements View.OnClickListener{
	private HelpListAdapter adapter;
	private CustomProgressDialog progressDialog;
	@Bind(R.id.xlv_help) XListView xlv_help;
	@Bind(R.id.ll_no_help) LinearLayout ll_no_help;
	@Bind(R.id.ll_no_net) LinearLayout ll_no_net;
	@Bind(R.id.tv_no_data_tip) TextView tv_no_data_tip;
	/**
	 * This is the same list instance the adapter reads; it is changed here and then the adapter is
	 * told to redraw.
	 */
	private List<RequestReply> helpList=new ArrayList<RequestReply>();
	private static String TAG= HelpHistoryActivity.class.getName();
	private int showType=0;//0求助 1投诉
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_list_activity);
		ButterKnife.bind(this);
		initView();
		// This reads showType and sets the empty tip. It runs before onResume,
		// so the first request already carries the right type.
		readShowType();
	}
	private void readShowType() {
		showType=getIntent().getIntExtra("showType",0);
		if(showType==0){
			tv_no_data_tip.setText("您目前还没有求助哦");

		}else{
			tv_no_data_tip.setText("您目前还没有投诉哦");
		}
	}
	private void initView(){
		this.initBackButton();
		this.setTitleText("历史记录");
		this.ll_no_net.setVisibility(View.GONE);
		this.xlv_help.setVisibility(View.VISIBLE);
		ll_no_net.setOnClickListener(this);
		// Pull-up paging starts disabled, and each reply disables it again.
		xlv_help.setPullLoadEnable(false);
		xlv_help.setRefreshTime("从未");
		xlv_help.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				loadHelpList(0,0);
			}
			@Override
			public void onLoadMore() {
				// Load more asks for the rows after those already held: with 10 items the request
				// carries offset=10 and rows=10.
				loadHelpList(0,helpList.size());
			}
		});
		progressDialog = new CustomProgressDialog(this);
		adapter=new HelpListAdapter(this, helpList);
		xlv_help.setDivider(null);
		xlv_help.setAdapter(adapter);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume, not only in onCreate, refreshes the list when the user comes
		// back to this screen.
		loadHelpList(0,0);

		MobclickAgent.onPageStart( TAG );
		MobclickAgent.onResume(this);

	}
	@Override
	public void onClick(View v)
	{ 
		switch (v.getId())
		{           

			case R.id.ll_no_net:
				loadHelpList(0,0);
				break;
			default:
				break;
		}
	}
	private static final int PAGE_SIZE = 10;
	/**
	 * start becomes the server offset and also decides, in the reply, whether the list is replaced
	 * (0) or appended to.
	 */
	private void loadHelpList(int index,final int start){
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", start + "");
		params.put("rows", PAGE_SIZE + "");
		params.put("userID", UserConfig.getUserId() + "");
		params.put("requestType", showType + "");
		NetUtil.sendGetRequest(this, ApiUrls.getReplyListUrl(), params, new NetUtil.ResultCallback() {
			@Override
			public void onResult(ResultInfo resultInfo) {
				progressDialog.hide();
				if(resultInfo!=null&&resultInfo.isSuccess()){
					if(resultInfo.getData()!= null && resultInfo.getData().containsKey(
							"requestList")){
						List<RequestReply> replyList = (List<RequestReply>) resultInfo.getData()
								.get("requestList");
						// A first-page reply replaces the old rows so that a refresh does not
						// duplicate entries.
						if (start == 0){
							helpList.clear();
						}
						helpList.addAll(replyList);
						// Exactly one of the three views is visible after each branch below.
						if(helpList.size()<1){
							ll_no_help.setVisibility(View.VISIBLE);
							xlv_help.setVisibility(View.GONE);
							ll_no_net.setVisibility(View.GONE);
						}else{
							ll_no_help.setVisibility(View.GONE);
							xlv_help.setVisibility(View.VISIBLE);
							ll_no_net.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					}else{
						ll_no_help.setVisibility(View.VISIBLE);
						xlv_help.setVisibility(View.GONE);
						ll_no_net.setVisibility(View.GONE);
					}
				}else if(null==resultInfo){
					ll_no_net.setVisibility(View.VISIBLE);
					xlv_help.setVisibility(View.GONE);
					ll_no_help.setVisibility(View.GONE);
				}else{
					ll_no_help.setVisibility(View.VISIBLE);
					xlv_help.setVisibility(View.GONE);
					ll_no_net.setVisibility(View.GONE);
				}
				// Ends both pull animations whatever the outcome, and keeps load-more disabled.
				xlv_help.stopLoadMore();
				xlv_help.stopRefresh();
				xlv_help.setPullLoadEnable(false);
			}
		}, new NetUtil.ErrorCallback() {
			@Override
			public void onError(String msg) {
				progressDialog.hide();
				xlv_help.setVisibility(View.GONE);
				ll_no_help.setVisibility(View.GONE);
				ll_no_net.setVisibility(View.VISIBLE);
			}
		}, new RequestFinishListener() {
			@Override
			public void onFinish() {
				progressDialog.hide();
				xlv_help.setVisibility(View.GONE);
				ll_no_help.setVisibility(View.GONE);
				ll_no_net.setVisibility(View.VISIBLE);
			}
		});

	}
}
