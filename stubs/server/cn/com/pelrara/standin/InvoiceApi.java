// Stand-in of the app's backend: e-invoices of paid parking bills (roadside bills in the app, closed parks' bills on the e-invoice page) and their PDF files.
package cn.com.pelrara.standin;

import cn.com.pelrara.standin.StandInServer.Fail;
import cn.com.pelrara.standin.StandInServer.Reply;
import cn.com.pelrara.standin.StandInServer.Req;
import cn.com.pelrara.standin.State.Bill;
import cn.com.pelrara.standin.State.Park;
import cn.com.pelrara.standin.State.Record;
import cn.com.pelrara.standin.State.User;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class InvoiceApi {

	/**
	 * An issued invoice as the app's Invoice (invoiceType 0 e-invoice; invoiceBillType 0 roadside, 1 closed parks); titleType is
	 * the buyer the request named (its invoiceType: 0 a company, which needs a tax ID, 1 a person).
	 */
	static final class Invoice {
		int invoiceID, invoiceType, invoiceBillType, titleType;
		transient int userID;
		transient List<Integer> billIDs = new ArrayList<>();
		String invoiceTitle, taxID, registeredAddress, registeredTel, banker, bankAccount, customerTel, customerEmailAddress, invoiceLocalUrl;
		BigDecimal pricePlusTaxes;
		Date createTime;
	}

	private InvoiceApi() {
	}

	static void register(StandInServer s) {
		State st = s.state;
		s.route("/home/invoice/bills", r -> Reply.ok("list", ParkApi.page(bills(st, r.user, r.i("invoiceBillType", 0), 0, ""), r, 15)));
		s.route("/home/invoice/issue", r -> {
			List<Integer> ids = new ArrayList<>();
			for (String id : r.s("assoiatedType_billIDs").split(",")) {
				if (!id.isEmpty()) {
					ids.add(Integer.parseInt(id.substring(id.indexOf('_') + 1)));
				}
			}
			return Reply.ok("invoiceID", issue(st, r, ids).invoiceID).msg("申请成功");
		});
		s.route("/home/invoice/history", r -> Reply.ok("list", ParkApi.page(history(st, r.user), r, 15)));
		s.route("/home/invoice/details", r -> {
			Invoice i = invoice(st, r.user, r.i("invoiceID", 0));
			List<Map<String, Object>> records = new ArrayList<>();
			for (Bill b : st.bills) {
				if (i.billIDs.contains(b.appBillID)) {
					records.add(bill(st, b));
				}
			}
			return Reply.ok("invoice", i, "recordList", records);
		});
		s.route("/home/v3api/getInvoiceParks", r -> Reply.ok("parkLists", invoiceParks(st, r.user)));
		s.route("/home/weixin/ei_invoice.html", r -> webPage(st, r));
		s.route("/public/invoice/pdf", r -> {
			for (Invoice i : st.invoices) {
				if (i.invoiceID == r.i("invoiceID", 0)) {
					return Reply.raw("application/pdf", st.files.get(pdfPath(i)));
				}
			}
			throw new Fail("发票不存在");
		});
	}

	static String pdfPath(Invoice i) {
		return "/files/invoice/" + i.invoiceID + ".pdf";
	}

	/** A bill as the app's InvoiceBill (assoiatedType 0 a temporary parking bill). */
	static Map<String, Object> bill(State s, Bill b) {
		Park p = s.parks.get(b.parkID);
		Record rec = null;
		for (Record r : s.records) {
			if (r.recordID == b.recordID) {
				rec = r;
			}
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("billID", b.appBillID);
		m.put("assoiatedType", 0);
		m.put("parkName", p.parkName);
		m.put("orgID", p.orgID);
		m.put("fee", b.paid);
		m.put("chargeTime", b.payTime);
		m.put("startTime", rec == null ? b.createTime : rec.inTime);
		m.put("endTime", rec == null || rec.outTime == null ? b.payTime : rec.outTime);
		return m;
	}

	/**
	 * The user's paid bills not invoiced yet, newest payment first: of roadside parks (type 0), closed parks (1) or any (-1);
	 * of one park and plate when given. A bill is the payer's, or, with no payer recorded, of the users of its car.
	 */
	static List<Map<String, Object>> bills(State s, User u, int type, int parkID, String plate) {
		List<Bill> list = new ArrayList<>();
		for (Bill b : s.bills) {
			Park p = s.parks.get(b.parkID);
			boolean mine = b.userID == u.userID || b.userID == 0 && s.binding(u, b.plate) != null;
			if (b.status >= 2 && b.paid.signum() > 0 && mine && (type == -1 || p.isRoadSide == 1 - type) && invoiceOf(s, b) == null
					&& (parkID == 0 || parkID == b.parkID) && (plate.isEmpty() || plate.equalsIgnoreCase(b.plate))) {
				list.add(b);
			}
		}
		list.sort((a, b) -> b.payTime.compareTo(a.payTime));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Bill b : list) {
			out.add(bill(s, b));
		}
		return out;
	}

	static Invoice invoiceOf(State s, Bill b) {
		for (Invoice i : s.invoices) {
			if (i.billIDs.contains(b.appBillID)) {
				return i;
			}
		}
		return null;
	}

	/** Issues one e-invoice (with its PDF) for the user's bills; they must be his, paid, not invoiced, of one company. */
	static Invoice issue(State s, Req r, List<Integer> ids) throws Fail {
		if (ids.isEmpty()) {
			throw new Fail("请选择开票账单");
		}
		List<Map<String, Object>> open = bills(s, r.user, -1, 0, "");
		BigDecimal total = BigDecimal.ZERO;
		Object org = null;
		int billType = 0;
		for (int id : ids) {
			Map<String, Object> b = open.stream().filter(m -> m.get("billID").equals(id)).findFirst().orElse(null);
			if (b == null) {
				throw new Fail("账单不存在或已开票");
			}
			if (org != null && !org.equals(b.get("orgID"))) {
				throw new Fail("账单不属于同一家停车管理公司，不能一次性开票");
			}
			org = b.get("orgID");
			total = total.add((BigDecimal) b.get("fee"));
			for (Bill bill : s.bills) {
				if (bill.appBillID == id && s.parks.get(bill.parkID).isRoadSide == 0) {
					billType = 1;
				}
			}
		}
		if (r.s("invoiceTitle").isEmpty()) {
			throw new Fail("发票抬头不能为空");
		}
		int titleType = r.i("invoiceType", 1);
		if (titleType == 0 && r.s("taxID").isEmpty()) {
			throw new Fail("纳税人识别号不能为空");
		}
		if (r.s("customerTel").isEmpty() && r.s("customerEmailAddress").isEmpty()) {
			throw new Fail("收件信息手机号不能为空");
		}
		Invoice i = new Invoice();
		i.invoiceID = s.newID();
		i.userID = r.user.userID;
		i.invoiceBillType = billType;
		i.titleType = titleType;
		i.billIDs.addAll(ids);
		i.invoiceTitle = r.s("invoiceTitle");
		i.taxID = r.s("taxID");
		i.registeredAddress = r.s("registeredAddress");
		i.registeredTel = r.s("registeredTel");
		i.banker = r.s("banker");
		i.bankAccount = r.s("bankAccount");
		i.customerTel = r.s("customerTel");
		i.customerEmailAddress = r.s("customerEmailAddress");
		i.pricePlusTaxes = total;
		i.createTime = s.now();
		i.invoiceLocalUrl = s.baseUrl + pdfPath(i);
		s.files.put(pdfPath(i), pdf(i));
		s.invoices.add(i);
		return i;
	}

	static List<Invoice> history(State s, User u) {
		List<Invoice> list = new ArrayList<>();
		for (Invoice i : s.invoices) {
			if (i.userID == u.userID) {
				list.add(0, i);
			}
		}
		return list;
	}

	static Invoice invoice(State s, User u, int id) throws Fail {
		for (Invoice i : s.invoices) {
			if (i.invoiceID == id && i.userID == u.userID) {
				return i;
			}
		}
		throw new Fail("发票不存在");
	}

	/** Closed parks where the user's plates have bills to invoice, with those plates (InvoiceParkPlates). */
	static List<Map<String, Object>> invoiceParks(State s, User u) {
		Map<Integer, Map<String, Object>> parks = new LinkedHashMap<>();
		for (Bill b : s.bills) {
			Park p = s.parks.get(b.parkID);
			if (p.isRoadSide == 0 && !bills(s, u, 1, p.parkID, b.plate).isEmpty()) {
				Map<String, Object> m = parks.computeIfAbsent(p.parkID, k -> new LinkedHashMap<>(Map.of("parkID", p.parkID,
						"parkName", p.parkName, "parkAddress", p.address, "plates", new ArrayList<String>())));
				@SuppressWarnings("unchecked")
				List<String> plates = (List<String>) m.get("plates");
				if (!plates.contains(b.plate)) {
					plates.add(b.plate);
				}
			}
		}
		return new ArrayList<>(parks.values());
	}

	private static String esc(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * The e-invoice page of closed parks: the plate's bills at the park with a form to invoice them (act=issue, bill_ID
	 * fields), or with pageType 1 the user's invoices, each linking its PDF ("/pdf?...=ID").
	 */
	static Reply webPage(State s, Req r) {
		String msg = "", auth = "userID=" + r.user.userID + "&appToken=" + esc(r.s("appToken"));
		boolean history = r.s("pageType").equals("1");
		if (r.s("act").equals("issue")) {
			List<Integer> ids = new ArrayList<>();
			r.p.forEach((k, v) -> {
				if (k.startsWith("bill_")) {
					ids.add(Integer.parseInt(k.substring(5)));
				}
			});
			try {
				issue(s, r, ids);
				msg = "开票成功";
				history = true;
			} catch (Fail f) {
				msg = f.getMessage();
			}
		}
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(history ? "开票记录" : "发票管理").append("</title></head><body>");
		if (!msg.isEmpty()) {
			h.append("<p id=\"msg\">").append(esc(msg)).append("</p>");
		}
		if (history) {
			h.append("<ul>");
			for (Invoice i : history(s, r.user)) {
				h.append("<li>").append(esc(i.invoiceTitle)).append(" ").append(String.format("%.2f元 ", i.pricePlusTaxes))
						.append(String.format("%tF %<tT", i.createTime)).append(" <a href=\"").append(s.baseUrl)
						.append("/public/invoice/pdf?invoiceID=").append(i.invoiceID).append("\">查看发票</a></li>");
			}
			h.append("</ul>");
		} else {
			Park p = s.parks.get(r.i("parkid", 0));
			List<Map<String, Object>> bills = p == null ? List.of() : bills(s, r.user, 1, p.parkID, r.s("plate"));
			h.append("<h3>").append(p == null ? "" : esc(p.parkName)).append(" ").append(esc(r.s("plate"))).append("</h3>");
			if (bills.isEmpty()) {
				h.append("<p>暂无可开票账单</p>");
			} else {
				h.append("<form method=\"post\" action=\"ei_invoice.html?parkid=").append(r.i("parkid", 0)).append("&amp;plate=")
						.append(java.net.URLEncoder.encode(r.s("plate"), StandardCharsets.UTF_8)).append("&amp;").append(auth.replace("&", "&amp;")).append("\">")
						.append("<input type=\"hidden\" name=\"act\" value=\"issue\">");
				for (Map<String, Object> b : bills) {
					h.append("<label><input type=\"checkbox\" name=\"bill_").append(b.get("billID")).append("\" checked> ")
							.append(String.format("%tF %<tT", b.get("chargeTime"))).append(" ").append(String.format("%.2f元", b.get("fee")))
							.append("</label><br>");
				}
				h.append("发票抬头<input name=\"invoiceTitle\"><br>纳税人识别号<input name=\"taxID\"><br>手机号<input name=\"customerTel\"><br>")
						.append("邮箱<input name=\"customerEmailAddress\"><br><button type=\"submit\">开具电子发票</button></form>");
			}
		}
		h.append("<p><a href=\"ei_invoice.html?pageType=1&amp;").append(auth.replace("&", "&amp;")).append("\">开票记录</a></p></body></html>");
		return Reply.raw("text/html;charset=UTF-8", h.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The invoice as a one-page PDF (Latin text: number, amount, time, tax ID, bill count). */
	static byte[] pdf(Invoice i) {
		String text = String.format("BT /F1 14 Tf 50 780 Td (E-Invoice No. %d) Tj 0 -24 Td (Amount: %.2f CNY) Tj 0 -24 Td (Issued: %tF %<tT) Tj"
				+ " 0 -24 Td (Tax ID: %s) Tj 0 -24 Td (Bills: %d) Tj ET", i.invoiceID, i.pricePlusTaxes, i.createTime,
				i.taxID.replaceAll("[^A-Za-z0-9]", ""), i.billIDs.size());
		String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		out.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
		for (int n = 0; n < objects.length; n++) {
			xref.append(String.format("%010d 00000 n \n", out.size()));
			out.writeBytes(((n + 1) + " 0 obj\n" + objects[n] + "\nendobj\n").getBytes(StandardCharsets.US_ASCII));
		}
		int start = out.size();
		out.writeBytes((xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n")
				.getBytes(StandardCharsets.US_ASCII));
		return out.toByteArray();
	}
}
