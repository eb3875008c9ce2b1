/*
 * Checks the owner's side of a paid stay. payReservedStay has a tenant pay for a stay on the
 * owner's space, and the owner's rent page then leads to the income list and its detail. The 90
 * passed matches the 1小时30分钟 the detail shows, and at 5.0 per 60 minutes the fee of 10.0 is two
 * units.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import cn.com.pelrara.util.view.XListView;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.person.ChangeDetailActivity;

public class IncomeTest extends SpaceScreens
{
	/** A tenant pays his stay on an owner's space: the owner's income list of the space shows it, and its detail the stay and the rent terms. */
	@Test
	public void ownerSeesTheIncomeOfHisSpace()
	{
		payReservedStay(90);

		ParkSpaceRentActivity page = rentPage("13800000002");
		tap(page.homeRight);
		ChangeListActivity list = start(ChangeListActivity.class, nextStarted());
		XListView rows = list.findViewById(R.id.xlv_balance);
		// More than two items must be loaded before adapter position 1 is read.
		waitFor(() -> rows.getAdapter().getCount() > 2);
		// The row view is built straight from the adapter instead of taken from laid-out children,
		// so no frame is needed.
		View row = rows.getAdapter().getView(1, null, rows);
		assertTrue(texts(row), texts(row).matches("收益（豫A6P701停车费） \\| [-0-9: ]+ \\| \\+10.0元 \\| "));
		rows.performItemClick(row, 1, 0);
		ChangeDetailActivity detail = start(ChangeDetailActivity.class, nextStarted());
		String seen = texts(detail.getWindow().getDecorView());
		assertTrue(seen, seen.contains(" | 10.0 | 已支付 | 郑东新区CBD地下停车场 | A-101 | 5.0元/60分钟 | ") && seen.contains(" | 豫A6P701 | ") && seen.endsWith(" | 1小时30分钟 | "));
	}
}
