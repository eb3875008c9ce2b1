/*
 * Follows the stay photos from the fee screen's photo link into CarViewActivity and its pager of
 * two images. Tapping one image opens it whole in CarViewDragActivity, which a single tap beside
 * the image closes. The 不是我的车 tip is then used twice. The first use asks for confirmation and
 * sends the report, and the second only says a report was already sent. Each dialog check resets
 * ShadowAlertDialog first, so the wait can only be met by the dialog the tap just opened.
 */
package cn.com.pelrara.zhengzhoupark.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.CarViewBO;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;

/** The camera's pictures of a stay (CarViewActivity, from the fee screen), one opened whole (closed by a tap beside it), and "不是我的车". */
public class CarViewTest extends PayScreens
{
	@Test
	public void showsThePicturesAndReportsNotMyCarOnce()
	{
		UserBO u = owner("13800000081", "豫A12345");
		OrderPayActivity pay = feeScreen(u, "豫A12345");
		tap(pay.findViewById(R.id.rl_check_car));
		CarViewActivity photos = start(CarViewActivity.class, nextStarted());
		ViewPager pages = photos.findViewById(R.id.vp_img);
		waitFor(() -> pages.getAdapter() != null);
		assertEquals(2, pages.getAdapter().getCount()); // the plate and the whole car
		ImageView plate = pages.getChildAt(0).findViewById(R.id.iv_car);
		tap(plate);
		Intent zoom = nextStarted();
		// The zoom intent carries the tapped picture as a CarViewBO, which identifies the plate
		// image by its URL suffix.
		assertTrue(((CarViewBO) zoom.getSerializableExtra("carViewBo")).getImgUrl().endsWith("-plate.png"));
		// a tap beside the photo closes the viewer
		CarViewDragActivity viewer = start(CarViewDragActivity.class, zoom);
		View shown = viewer.findViewById(android.R.id.content);
		// Taps 10 px above the bottom of the content view, away from the centred photo, with no
		// movement and no hold.
		touch(shown, shown.getWidth() / 2, shown.getHeight() - 10, 0, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // no second tap follows
		assertTrue(viewer.isFinishing());
		ShadowAlertDialog.reset();
		tap(photos.findViewById(R.id.rl_tip));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation quotes the user's bound plate, so it depends on the plate passed to
		// owner above.
		assertEquals("您的车牌为豫A12345，点击确定反馈图片上车牌与您的车牌不符。", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		ShadowAlertDialog.reset();
		// Reset before confirming, so the wait that follows sees only the thank-you dialog and not
		// this one.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("我们会及时对您反馈的情况进行处理，若情况属实，此次停车记录将作废。感谢您的反馈。",
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
		ShadowAlertDialog.reset();
		tap(photos.findViewById(R.id.rl_tip));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// A second report on the same stay gets only this notice, with no confirmation step.
		assertEquals("您已提交反馈，我们会及时处理，请耐心等待！",
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
	}
}
