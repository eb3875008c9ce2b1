/*
 * Exercises an owner's rent page, opened from my spaces, in two flows: pausing a published space
 * and publishing it again, and reminding a tenant near the end of his rent time, which is allowed
 * once per 5 minutes. After each action the test reads its toast, then waits for the page to
 * redraw with the state the server sends back.
 */
package cn.com.pelrara.zhengzhoupark.parkingspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;


public class SpaceRentTest extends SpaceScreens
{
	/** An owner pauses his published space and publishes it again; the page shows the state the server gives after each. */
	@Test
	public void pausesAndPublishesAgain()
	{
		// Owner 13800000002's first space is A-101, as listed in my spaces.
		ParkSpaceRentActivity page = rentPage("13800000002");
		View screen = page.getWindow().getDecorView();
		assertTrue(texts(screen), texts(screen).contains("车位编号：A-101 | 已发布,等待租用 | 修改 | 5.00元 | /60分钟 | 连续出租 | "));
		assertEquals("已暂停发布出租信息", toastAfter(page.ivRentStop));
		// The page reloads after pausing; only then does the operate button read 现在发布.
		waitFor(() -> texts(screen).contains("现在发布"));
		assertEquals("已成功发布出租信息", toastAfter(page.tvRentOperate));
		waitFor(() -> !texts(screen).contains("现在发布"));
		assertTrue(texts(screen), texts(screen).contains("已发布,等待租用"));
	}

	/** The owner reminds a tenant whose rent time is nearly over, then not again within 5 minutes. */
	@Test
	public void remindsTheTenantOnceInFiveMinutes()
	{
		// 720 * 60 - 10 is 43190 minutes, 10 short of 720 hours on the server clock, and with that
		// stay the row shows the tenant as about to expire.
		reserveAndEnter(720 * 60 - 10);
		ParkSpaceRentActivity page = rentPage("13800000002");
		View screen = page.getWindow().getDecorView();
		assertTrue(texts(screen), texts(screen).contains("车位编号：A-101 | 豫A6P701 | 提醒车主 | 将到期 | "));
		tap(page.tvRentOperate);
		// The first tap only opens the rlSendTip panel; llOk sends the reminder.
		assertEquals(View.VISIBLE, page.rlSendTip.getVisibility());
		assertEquals("已提醒车主尽快驶离", toastAfter(page.llOk));
		// A second tap within 5 minutes is refused by this toast and sends nothing.
		assertEquals("已经提醒过车主，若5分钟后未驶离可再次发送提醒消息", toastAfter(page.tvRentOperate));
	}
}
