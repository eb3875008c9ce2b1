/*
 * Shows the user's invoice history in a pull-to-refresh list, fetched from the server a page at a
 * time. onCreate binds the views and wires the adapter, the list listener and the click handlers,
 * and each onResume starts a refresh. The refresh and load-more gestures and the retry panel all
 * lead into loadInvoices. Its callbacks share the invoices list with the adapter: they clear it on
 * a first-page load, append each page, notify the adapter and pick one of three panels (list,
 * empty, no network). Tapping a row opens the detail screen for that invoice's id.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.pelrara.mobilepark.confusion.ApiUrls;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.util.view.CustomProgressDialog;
import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.BaseActivity;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.Invoice;
import cn.com.pelrara.zhengzhoupark.netaccess.RequestFinishListener;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceHistoryActivity extends BaseActivity implements
		OnClickListener {

	private static final String TAG = InvoiceHistoryActivity.class
			.getSimpleName();
	/**
	 * Row count the server is asked for when no explicit count is given. A page shorter than this
	 * is taken as the last one and turns off pull-up loading.
	 */
	private static final int PAGE_SIZE = 15;

	@Bind(R.id.ll_no_invoice)
	LinearLayout ll_no_invoice;
	@Bind(R.id.ll_invoice_no_net)
	LinearLayout ll_invoice_no_net;

	@Bind(R.id.xListView)
	XListView xListView;
	@Bind(R.id.ll_xlist)
	LinearLayout ll_xlist;

	/**
	 * Backing list shared with invoiceAdapter by reference; loadInvoices changes it in place and
	 * then notifies the adapter, so it must not be replaced by a new list.
	 */
	private List<Invoice> invoices = new ArrayList<Invoice>();
	private InvoiceAdapter invoiceAdapter;
	private CustomProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invoice_history_activity);
		// Binding must follow setContentView because the fields are looked up in the content view,
		// and initViews right after uses them.
		ButterKnife.bind(this);
		initViews();
	}


	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);		
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts a refresh each time the screen comes back to the foreground, not only when it
		// first opens.
		xListView.startRefresh();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);		
	}

	@Override
	protected void onDestroy() {
		// The dialog is created in initViews; dismissing it here keeps it from outliving the
		// destroyed activity's window.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		super.onDestroy();
	}

	private void initViews() {
		initBackButton();
		setTitleText("开票历史");
		progressDialog = new CustomProgressDialog(this);

		ll_invoice_no_net.setOnClickListener(this);

		// 禁用加载更多的功能。
		xListView.setPullLoadEnable(false);
		invoiceAdapter = new InvoiceAdapter(this, invoices);
		xListView.setAdapter(invoiceAdapter);
		// 注册回调函数
		xListView.setXListViewListener(new ListRefreshListener());
		// 加载前显示
		xListView.setRefreshTime("从未");
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				// Rows carry their Invoice as a view tag keyed by R.string.secondparm; rows
				// without that tag are ignored, and only the id is passed on, under the
				// "invoiceID" extra.
				if (view.getTag(R.string.secondparm) != null) {

					Invoice invoice = (Invoice) view
							.getTag(R.string.secondparm);
					if (invoice != null) {
						Intent intent = new Intent(InvoiceHistoryActivity.this,
								InvoiceDetailActivity.class);
						intent.putExtra("invoiceID", invoice.getInvoiceID());
						startActivity(intent);
					}

				}
			}
		});
	}

	private void onInitHook() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the no-network panel retries the first page with the default row count.
		case R.id.ll_invoice_no_net:
			loadInvoices(0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 网络获取开票历史
	 * 
	 * @param rows
	 *            每页条数，小于等于0时使用默认值
	 * @param offset
	 *            偏移量，每次刷新时应该设置为0
	 */
	private void loadInvoices(final int rows, final int offset) {
		// All three parameters are sent as strings; for example loadInvoices(0, 30) sends offset
		// "30" and rows "15".
		Map<String, String> param = new HashMap<String, String>();
		param.put("userID", Integer.toString(UserConfig.getUserId()));
		param.put("offset", Integer.toString(offset));
		// A non-positive rows falls back to PAGE_SIZE. The conditional mixes int and String, so
		// its value is boxed, and the trailing + "" turns either branch into text: rows 0 gives
		// "15" and rows 20 gives "20".
		param.put("rows", (rows > 0 ? rows : Integer.toString(PAGE_SIZE)) + "");
		progressDialog.show("查询中");
		NetUtil.sendRequestForList(this, NetUtil.METHOD_GET,
				ApiUrls.getInvoiceHistoryUrl(), param,
				new TypeToken<List<Invoice>>() {
				}.getType(), new NetUtil.ListCallback() {
					@Override
					public <T> void onList(List<T> items, String status) {
						progressDialog.hide();
						// 如果是offset等于0也就是，说明是下拉刷新操作 要清理掉历史的缓存数据 重新加载一次最新的数据
						if (offset == 0 && invoices != null
								&& invoices.size() > 0) {
							invoices.clear();
							// 重新获取到数据 还是要刷新一下 刷新时间
							Date date = new Date();
							xListView.setRefreshTime(date);
						}
						// records == null == offset==0都成立 返回为空
						if (items == null & offset == 0) {
							ll_xlist.setVisibility(View.GONE);
							ll_no_invoice.setVisibility(View.VISIBLE);
							ll_invoice_no_net.setVisibility(View.GONE);
							// xlistview不需要支持滚动上拉刷新功能
							xListView.setPullLoadEnable(false);
							invoiceAdapter.notifyDataSetChanged();

						} else {// 数据加载成功
							// The unchecked cast relies on the TypeToken passed above having made
							// the items Invoice objects.
							if (items != null && items.size() > 0) {
								invoices.addAll((List<? extends Invoice>) items);
							}
							// The panel is chosen from the whole accumulated list, not just this
							// page, so an empty later page still leaves the earlier rows visible.
							if (invoices != null && invoices.size() > 0) {
								ll_xlist.setVisibility(View.VISIBLE);
								ll_no_invoice.setVisibility(View.GONE);
								ll_invoice_no_net.setVisibility(View.GONE);
							} else {
								ll_xlist.setVisibility(View.GONE);
								ll_no_invoice.setVisibility(View.VISIBLE);
								ll_invoice_no_net.setVisibility(View.GONE);
							}
							// With PAGE_SIZE 15, a page of 15 enables pull-up loading and a page
							// of 9, or null, disables it. A full final page therefore allows one
							// more request, which then comes back short.
							if (items == null || items.size() < PAGE_SIZE) {
								// xlistview不需要支持滚动上拉刷新功能
								xListView.setPullLoadEnable(false);
							} else {
								// xlistview支持上拉刷新
								xListView.setPullLoadEnable(true);
							}
							// 通知界面更新
							invoiceAdapter.notifyDataSetChanged();
							// 终止刷新
							xListView.stopRefresh();
							// Both stop calls are made because this callback serves both refresh
							// (offset 0) and load-more (offset above 0), and either one may be in
							// progress.
							xListView.stopLoadMore();

						}
					}
				}, new NetUtil.ErrorCallback() {
					@Override
					public void onError(String status) {
						// On failure only the no-network panel is left visible, even if rows had
						// been loaded, and tapping it retries from offset 0.
						progressDialog.hide();
						xListView.stopRefresh();
						xListView.stopLoadMore();
						ll_xlist.setVisibility(View.GONE);
						ll_no_invoice.setVisibility(View.GONE);
						ll_invoice_no_net.setVisibility(View.VISIBLE);
						showToast("网络异常");
					}
				}, new RequestFinishListener() {
					@Override
					public void onFinish() {
						// Ends the request the same way as onError without the toast, leaving the
						// no-network panel showing.
						progressDialog.hide();
						xListView.stopRefresh();
						xListView.stopLoadMore();
						ll_xlist.setVisibility(View.GONE);
						ll_no_invoice.setVisibility(View.GONE);
						ll_invoice_no_net.setVisibility(View.VISIBLE);
					}
				});

	}

	/**
	 * Maps the list's gestures onto loadInvoices: pull-down reloads from offset 0, and pull-up
	 * asks for the next page starting at the current row count.
	 */
	class ListRefreshListener implements XListView.XListViewListener {

		@Override
		public void onRefresh() {
			loadInvoices(0, 0);
		}

		@Override
		public void onLoadMore() {
			// The offset equals the rows already held; after one full page of 15, the next request
			// asks for offset 15.
			loadInvoices(0, invoices.size());
		}

	}
}
