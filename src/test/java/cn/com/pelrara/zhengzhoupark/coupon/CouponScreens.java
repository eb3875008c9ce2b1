/*
 * Collects setup helpers shared by the coupon tests: card() binds a member card through the app's
 * API and then finds it in the card list, owner() creates a user with one plate and signs him in,
 * and toastAfter() returns the toast a button tap raises.
 */
package cn.com.pelrara.zhengzhoupark.coupon;

import java.util.List;

import android.view.View;

import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.bo.AppUserMemberCard;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;

/** Coupon and card screens' tests: calls to set a case up as other screens do. */
public abstract class CouponScreens extends AppTest
{
	/** Binds the user's member card at a park (the member's phone is his own) and gives it back. */
	protected AppUserMemberCard card(UserBO u, int parkID)
	{
		// The verification code is issued directly in server.state for the user's own phone, so
		// the bind call carries a code the server accepts.
		call(u, "/home/membercard/bind", "parkID", "" + parkID, "phone", u.getTelNo(), "idCode", server.state.issueCode(u.getTelNo(), 3, 0).code);
		for (AppUserMemberCard c : (List<AppUserMemberCard>) call(u, "/home/membercard/cardlist").getData().get("userCardList"))
			if (c.getParkID() == parkID)
				return c;
		// Null when the card list has no card at that park, for example after a refused bind.
		return null;
	}

	protected static String toastAfter(View button)
	{
		// Resetting first means an older toast cannot end the wait, so the text returned comes
		// from this tap.
		ShadowToast.reset();
		tap(button);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Signs in a user with a plate bound to him. */
	protected UserBO owner(String tel, String plate)
	{
		server.state.newUser(tel);
		server.state.bind(server.state.userByTel(tel).userID, plate, 1, 0);
		return loginAs(tel);
	}
}
