/*
 * Checks the coupon-center list built from the parks of a user's member cards. A user with no card
 * gets the no-park view. A user with cards at parks 1 and 5 sees both parks' names, and tapping a
 * row expands only that row's supported-coupon area.
 */
package cn.com.pelrara.zhengzhoupark.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;

/** 领取优惠券 as the wallet opens it: the parks of the user's member cards, a row opened and closed. */
public class CouponCenterTest extends CouponScreens
{
	@Test
	public void listsTheParksOfTheUsersCards()
	{
		loginAs("13900000009");
		CouponCenterActivity empty = start(CouponCenterActivity.class, new Intent());
		waitFor(() -> empty.findViewById(R.id.ll_no_park).getVisibility() == View.VISIBLE);

		UserBO u = loginAs("13800000001");
		card(u, 1);
		card(u, 5);
		CouponCenterActivity center = start(CouponCenterActivity.class, new Intent());
		View screen = center.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("郑东新区CBD地下停车场"));
		assertTrue(texts(screen), texts(screen).contains("二七广场地下停车场 | 郑东新区CBD地下停车场"));
		ListView list = center.findViewById(R.id.xlv_coupon_center);
		list.performItemClick(list.getChildAt(2), 2, 2); // below the pull-down header
		shadowOf(Looper.getMainLooper()).idle();
		// Child 0 is the pull-down header, so parks 1 and 5 are children 1 and 2, and only the
		// tapped one is expanded.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ll_park_supported_coupon).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.ll_park_supported_coupon).getVisibility());
	}
}
