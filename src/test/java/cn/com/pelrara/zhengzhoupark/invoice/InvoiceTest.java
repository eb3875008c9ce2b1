/*
 * Drives the invoice screens end to end against a server whose state the test sets up and reads
 * back. Before each test a user logs in with one plate bound. paidStay then adds each paid bill on
 * that plate, so bills exist in creation order. Bills are picked on the roadside list, requested
 * through the form, or issued straight through the server's pages with post and issue. The
 * history, detail and web screens are then checked against what the server stored, with billRows
 * as the shared way to read the list rows that hold a bill.
 */
package cn.com.pelrara.zhengzhoupark.invoice;

import static cn.com.pelrara.zhengzhoupark.park.NearTabTest.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.standin.StandInServer;
import cn.com.pelrara.standin.State;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.PelraraApplication;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.account.MyPageActivity;
import cn.com.pelrara.zhengzhoupark.bo.InvoiceBill;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;

public class InvoiceTest extends AppTest
{
	/**
	 * The logged-in user, set before each test; issue sends its ID and app token with the form.
	 */
	UserBO user;

	@Before
	public void ownerOfACar()
	{
		// Storage is marked as mounted before any screen starts; the detail test later expects the
		// invoice PDF as a non-empty file under the app's invoice path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		user = loginAs("13800138000");
		// Binds the one plate all helpers drive in and out of parks, so every bill they make
		// belongs to this user.
		server.state.bind(user.getUserID(), "豫A10001", 1, 0);
	}

	/** A stay of an hour and a half, paid at the exit. */
	State.Bill paidStay(int parkID)
	{
		// Each call adds one more bill on the same plate, so repeated calls give bills in creation
		// order; the roadside test shows the list puts the newest first.
		server.enter("豫A10001", parkID);
		server.advanceMinutes(90);
		server.leave("豫A10001");
		State.Bill bill = server.lastBill("豫A10001");
		// Fails at once if the pay channel refuses, rather than later at a screen that shows no
		// bill.
		assertTrue(server.channelPaid(bill.appBillCode));
		return bill;
	}

	/** The rows of a bill list that show a bill, top down. */
	static List<View> billRows(ListView list)
	{
		// Lets the list lay out first, since only attached children are counted; rows scrolled out
		// of view are not returned, so indexes are of the visible rows.
		frame();
		List<View> rows = new ArrayList<>();
		// Header and footer views carry no InvoiceBill tag under R.string.secondparm, so only bill
		// rows are kept.
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).getTag(R.string.secondparm) instanceof InvoiceBill)
				rows.add(list.getChildAt(i));
		return rows;
	}

	/** What a browser sends: the form posted to a page of the server. */
	String post(String url, String form) throws IOException
	{
		// With output enabled the connection sends a POST; callers must URL-encode non-ASCII
		// values in the form themselves.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// Reading the input stream sends the request and returns the page's body as text.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Requests an invoice of bills as a person, as the request form does. */
	void issue(State.Bill... bills) throws IOException
	{
		// Builds the IDs in the shape the list screen passes as invoiceBillIDS: each with a 0_
		// prefix and a trailing comma, e.g. bills 7 and 8 give 0_7,0_8, with the last comma kept.
		StringBuilder ids = new StringBuilder();
		for (State.Bill b : bills)
			ids.append("0_").append(b.appBillID).append(",");
		// Posts as a person invoice (invoiceType=1), so the history test has an issued invoice
		// without going through the request screen.
		post(server.url() + "/home/invoice/issue", "userID=" + user.getUserID() + "&appToken=" + user.getAppToken()
				+ "&invoiceType=1&invoiceTitle=" + URLEncoder.encode("张三", "UTF-8") + "&customerTel=13800138000&assoiatedType_billIDs=" + ids);
	}

	@Test
	public void menuFromMyPageOpensTheInvoiceScreens()
	{
		MyPageActivity my = start(MyPageActivity.class, new Intent());
		tap(my.findViewById(R.id.rl_my_invoice));
		MyInvoiceActivity menu = start(MyInvoiceActivity.class, nextStarted());
		// Pairs each menu entry's view ID, kept as a string to fit the table, with the screen it
		// must start; Integer.parseInt turns it back before the tap.
		String[][] entries = {{"" + R.id.rl_roadside, InvoiceBillListActivity.class.getName()},
				{"" + R.id.rl_tongtong_park, InvoiceTempBillSelectorActivity.class.getName()},
				{"" + R.id.rl_invoice_history, InvoiceHistoryActivity.class.getName()}};
		for (String[] entry : entries)
		{
			tap(menu.findViewById(Integer.parseInt(entry[0])));
			assertEquals(entry[1], nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void roadsideBillsArePagedAndPickedOfOneCompany()
	{
		// Fifteen bills at park 3 fill more than a first page, one at park 6 belongs to another
		// company, and one at park 1 is not listed here, as row order below shows.
		List<State.Bill> erqi = new ArrayList<>();
		for (int i = 0; i < 15; i++)
			erqi.add(paidStay(3));
		paidStay(6);
		paidStay(1);
		InvoiceBillListActivity bills = start(InvoiceBillListActivity.class, new Intent());
		ListView list = bills.findViewById(R.id.xlv_bill);
		// The adapter count includes the list's header and footer, so this only waits for the
		// first page.
		waitFor(() -> list.getAdapter().getCount() > 15);
		// Nothing is selected yet, so the next button must refuse with a toast.
		tap(bills.findViewById(R.id.tv_right_button));
		assertEquals("请选择开票账单", ShadowToast.getTextOfLatestToast());

		// 第二页: 滑到底加载更多
		list.setSelection(list.getAdapter().getCount() - 2); // the last bill (the footer under it cannot be selected)
		frame();
		// Scrolling to the end makes the footer a laid-out child, so its hint text can be found
		// and its row tapped.
		tap((View) list.findViewById(R.id.xlistview_footer_hint_textview).getParent());
		// Tapping the footer asks for the next page; the wait ends when the wrapped adapter, which
		// leaves out header and footer, holds 16 bills.
		waitFor(() -> ((InvoiceBillListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCount() == 16);
		list.setSelection(0);
		List<View> rows = billRows(list);
		// Newest first, the top row is the park-6 bill and rows 1 and 2 are erqi 14 and 13; so the
		// park-1 bill is not listed, and 16 is the 15 at park 3 plus the one at park 6.
		assertTrue(texts(rows.get(0)), texts(rows.get(0)).contains("花园路路边停车 | 临停账单 | "));

		// 一次只能开同一家公司的账单
		tap(rows.get(0));
		// This bill belongs to another company than the first, so the second pick is refused.
		tap(rows.get(1));
		assertEquals("账单不属于同一家停车管理公司，不能一次性开票", ShadowToast.getTextOfLatestToast());
		// Rows are read again after each tap, as a tap may redraw the list; tapping row 0 once
		// more unselects it so the two park-3 bills can be picked.
		rows = billRows(list);
		tap(rows.get(0));
		rows = billRows(list);
		tap(rows.get(1));
		rows = billRows(list);
		tap(rows.get(2));
		assertEquals("2个账单 共", ((TextView) bills.findViewById(R.id.tv_bill_num)).getText().toString());
		// The sum of the two paid amounts with two decimals, e.g. 3.50 and 3.50 give 7.00; the
		// same string must reach the request screen.
		String total = String.format("%.2f", erqi.get(14).paid.add(erqi.get(13).paid));
		assertEquals(total, ((TextView) bills.findViewById(R.id.ll_bill_bottom).findViewById(R.id.tv_money)).getText().toString());
		tap(bills.findViewById(R.id.tv_right_button));
		Intent request = nextStarted();
		assertEquals(InvoiceRequestActivity.class.getName(), request.getComponent().getClassName());
		// The IDs keep the tap order, erqi 14 then 13.
		assertEquals("0_" + erqi.get(14).appBillID + ",0_" + erqi.get(13).appBillID + ",", request.getStringExtra("invoiceBillIDS"));
		assertEquals(total, request.getStringExtra("invoiceBillTOTAL"));
	}

	@Test
	public void invoiceIsRequestedForAPersonAfterTheFormChecks()
	{
		State.Bill bill = paidStay(3);
		InvoiceBillListActivity bills = start(InvoiceBillListActivity.class, new Intent());
		ListView list = bills.findViewById(R.id.xlv_bill);
		waitFor(() -> billRows(list).size() == 1);
		tap(billRows(list).get(0));
		tap(bills.findViewById(R.id.tv_right_button));
		InvoiceRequestActivity form = start(InvoiceRequestActivity.class, nextStarted());
		assertTrue(texts(form.getWindow().getDecorView()).contains(String.format("%.2f", bill.paid)));

		// Each row is title, whether to pick the person title, phone, email and the expected
		// toast; fields are checked in this order, so each row fixes the earlier fields and leaves
		// the next one wrong.
		String[][] steps = {{"", "", "", "", "发票抬头不能为空"}, {"张三", "", "", "", "纳税人识别号不能为空"},
				{"张三", "person", "", "", "收件信息手机号不能为空"}, {"张三", "person", "12345", "", "请填写正确的手机号"},
				{"张三", "person", "13800138000", "zhang@", "邮箱格式不正确"}};
		for (String[] step : steps)
		{
			((EditText) form.findViewById(R.id.et_invoice_head)).setText(step[0]);
			// Without the person title the form asks for a tax number, as the second row shows.
			if (!step[1].isEmpty())
				tap(form.findViewById(R.id.ll_person_head));
			((EditText) form.findViewById(R.id.et_invoice_telno)).setText(step[2]);
			((EditText) form.findViewById(R.id.et_invoice_email)).setText(step[3]);
			tap(form.findViewById(R.id.btn_ok));
			assertEquals(step[4], ShadowToast.getTextOfLatestToast());
		}

		// 更多信息: 注册电话要是电话号码
		tap(form.findViewById(R.id.rl_more_info));
		// The more-info screen is started for a result, so the test starts it from that same
		// intent and later hands its result back to the form.
		Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
		InvoiceMoreInfoActivity more = start(InvoiceMoreInfoActivity.class, asked);
		((EditText) more.findViewById(R.id.et_invoice_address)).setText("郑州市金水路1号");
		((EditText) more.findViewById(R.id.et_invoice_telno)).setText("123");
		tap(more.findViewById(R.id.btn_ok));
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) more.findViewById(R.id.et_invoice_telno)).setText("13900001111");
		tap(more.findViewById(R.id.btn_ok));
		// Delivers the more-info result as Android would when that screen finishes; the form then
		// counts the two filled fields.
		shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(more).getResultIntent());
		assertTrue(texts(form.getWindow().getDecorView()).contains("已填2项信息"));

		((EditText) form.findViewById(R.id.et_invoice_email)).setText("zhang@example.com");
		tap(form.findViewById(R.id.btn_ok));
		// The form closes only after the server accepts the request, so the toast and stored
		// invoice are checked after this.
		waitFor(form::isFinishing);
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.state.invoices.size());
		// Checked through the JSON GSON writes: titleType 1 is the person title, and
		// pricePlusTaxes must equal the bill's paid amount.
		String issued = StandInServer.GSON.toJson(server.state.invoices.get(0));
		assertTrue(issued, issued.contains("\"titleType\":1") && issued.contains("\"registeredAddress\":\"郑州市金水路1号\"")
				&& issued.contains("\"pricePlusTaxes\":" + bill.paid) && issued.contains("\"customerEmailAddress\":\"zhang@example.com\""));
	}

	@Test
	public void historyOpensTheDetailWithItsPdfAndBills() throws IOException
	{
		// Two bills issued together give one invoice of two bills.
		State.Bill first = paidStay(3), second = paidStay(3);
		issue(first, second);
		InvoiceHistoryActivity history = start(InvoiceHistoryActivity.class, new Intent());
		ListView list = history.findViewById(R.id.xListView);
		// frame() runs on every poll so the list draws the rows that arrive from the server.
		waitFor(() -> { frame(); return texts(list).contains("已开票 | "); });
		assertTrue(texts(list), texts(list).contains(String.format("%.2f元 电子发票 | 路边停车开票", first.paid.add(second.paid))));
		// Keeps the last child with a tag, which skips header and footer, and clicks it as a list
		// item.
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).getTag(R.string.secondparm) != null)
				row = list.getChildAt(i);
		list.performItemClick(row, list.getPositionForView(row), 0);

		InvoiceDetailActivity detail = start(InvoiceDetailActivity.class, nextStarted());
		View pdf = detail.findViewById(R.id.pdfV_invoice);
		waitFor(() -> pdf.getVisibility() == View.VISIBLE);
		String seen = texts(detail.getWindow().getDecorView());
		assertTrue(seen, seen.contains("张三") && seen.contains(String.format("%.2f", first.paid.add(second.paid))) && seen.contains("1张发票,含2个账单"));
		String name = StandInServer.GSON.toJsonTree(server.state.invoices.get(0)).getAsJsonObject().get("invoiceLocalUrl").getAsString().replaceAll(".*/", "");
		assertTrue(new File(PelraraApplication.getInvoicePath(name)).length() > 0);
		tap(detail.findViewById(R.id.rl_see_invoice));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_invoice_detail).getVisibility());
		tap(detail.findViewById(R.id.iv_close));
		assertEquals(View.GONE, detail.findViewById(R.id.rl_invoice_detail).getVisibility());

		tap(detail.findViewById(R.id.rl_see_bills));
		Intent contained = nextStarted();
		// showType 1 opens the bill list for the bills of one invoice.
		assertEquals(1, contained.getIntExtra("showType", 0));
		InvoiceBillListActivity bills = start(InvoiceBillListActivity.class, contained);
		assertEquals(2, billRows((ListView) bills.findViewById(R.id.xlv_bill)).size());
		assertTrue(texts(bills.getWindow().getDecorView()).contains("所含账单"));
	}

	@Test
	public void closedParkBillsAreInvoicedOnTheServersPage() throws IOException
	{
		// A park-1 bill is invoiced through the selector and the server's web page rather than the
		// roadside list.
		paidStay(1);
		InvoiceTempBillSelectorActivity selector = start(InvoiceTempBillSelectorActivity.class, new Intent());
		waitFor(() -> texts(selector.getWindow().getDecorView()).contains("二七广场地下停车场"));
		assertTrue(texts(selector.getWindow().getDecorView()).contains("豫A10001"));
		tap(selector.findViewById(R.id.btn_ok));
		InvoiceTempBillWebActivity page = start(InvoiceTempBillWebActivity.class, nextStarted());
		WebView web = page.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url() + "/home/weixin/ei_invoice.html?parkid=1&plate=豫A10001"));

		// 在网页上开票后看开票记录, 点发票链接下载并显示PDF
		String form = "act=issue&bill_" + server.lastBill("豫A10001").appBillID + "=on&invoiceTitle=" + URLEncoder.encode("张三", "UTF-8")
				+ "&customerTel=13800138000";
		// The form is what the page would post: act=issue and a checked box named after the bill's
		// ID; the plate in the URL is encoded here before sending.
		String done = post(url.replace("豫A10001", URLEncoder.encode("豫A10001", "UTF-8")), form);
		assertTrue(done, done.contains("开票成功"));
		// The success page links to the PDF by invoice ID; the group captures the whole href.
		Matcher link = Pattern.compile("href=\"([^\"]*/pdf\\?invoiceID=\\d+)\"").matcher(done);
		assertTrue(link.find());
		// Hands the link to the page's WebViewClient as a click would; the panel opens at once,
		// but the PDF view shows only once the file has arrived, hence the wait.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_invoice_detail).getVisibility());
		waitFor(() -> page.findViewById(R.id.pdfV_invoice).getVisibility() == View.VISIBLE);
		tap(page.findViewById(R.id.iv_close));
		assertEquals(View.GONE, page.findViewById(R.id.rl_invoice_detail).getVisibility());
	}
}
