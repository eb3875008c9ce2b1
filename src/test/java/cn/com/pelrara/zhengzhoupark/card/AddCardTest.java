/*
 * Exercises adding a member card, from the list of parks that offer cards to the wallet's card
 * tab. The location stored in UserConfig decides whether the park list is asked for at all and the
 * order of the rows, and the keyword box narrows the list. The card form is checked for the
 * agreement, the phone format and the code, in that order. After that come the server's refusals:
 * no card for that phone at the park, a wrong code, and a card already bound by another user.
 */
package cn.com.pelrara.zhengzhoupark.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.coupon.CouponScreens;

/** Adding a member card from the wallet: parks that offer cards near the user, a park's cards, binding with the member's SMS code and the agreement. */
public class AddCardTest extends CouponScreens
{
	@Test
	public void bindsAParksCardWithThePhonesCode()
	{
		UserBO u = loginAs("13800000001");
		UserConfig.setLongitude(113.7376); // 郑东新区
		UserConfig.setLatitude(34.7720);
		AddCardParkListActivity parks = start(AddCardParkListActivity.class, new Intent());
		ListView list = parks.findViewById(R.id.xlv_park);
		// The adapter fills only after the server answers. Idling afterwards lays out the row
		// views so their texts can be read.
		waitFor(() -> list.getAdapter().getCount() == 4);
		shadowOf(Looper.getMainLooper()).idle();
		// nearest first
		assertTrue(texts(list), texts(list).matches("郑东新区CBD地下停车场 \\| 390m \\| .* \\| 二七广场地下停车场 \\| 6.2km \\| .*"));
		// Position 2 opens the park whose card the next screen shows.
		list.performItemClick(list.getChildAt(2), 2, 2);
		AddMyCardActivity add = start(AddMyCardActivity.class, nextStarted());
		View screen = add.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("二七广场会员卡"));
		assertTrue(texts(screen), texts(screen).contains("二七广场会员卡 | 二七广场地下停车场 | 本停车场停车缴费可用积分兑换停车券 | 13800000001 | "));

		tap(add.findViewById(R.id.tv_soft_rule));
		// The rule screen is started for a result, so its intent comes from the for-result record
		// and its result is handed back by hand.
		Intent ruleIntent = shadowOf(add).getNextStartedActivityForResult().intent;
		CardServiceRuleActivity rule = start(CardServiceRuleActivity.class, ruleIntent);
		waitFor(() -> texts(rule.getWindow().getDecorView()).contains("绑定时须验证会员预留的手机号"));
		tap(rule.findViewById(R.id.btn_ok));
		shadowOf(add).receiveResult(ruleIntent, shadowOf(rule).getResultCode(), shadowOf(rule).getResultIntent());
		// Confirming the rule screen ticks the agreement box when the result comes back.
		assertTrue(((CheckBox) add.findViewById(R.id.cb_is_read_rule)).isChecked());

		tap(add.findViewById(R.id.btn_fetch_code));
		waitFor(() -> server.lastSmsCode("13800000001") != null);
		((EditText) add.findViewById(R.id.et_sms_code)).setText(server.lastSmsCode("13800000001"));
		tap(add.findViewById(R.id.btn_ok));
		waitFor(add::isFinishing);
		assertEquals("添加会员卡成功", ShadowToast.getTextOfLatestToast());
		Intent wallet = nextStarted();
		// pageType 2 asks the wallet to open on its card tab.
		assertEquals(2, wallet.getIntExtra("pageType", 0));
		MyCardCouponActivity cards = start(MyCardCouponActivity.class, wallet);
		waitFor(() -> texts(cards.getWindow().getDecorView()).contains("二七广场会员卡"));
		// The server's card list confirms that exactly one card is bound.
		assertEquals(1, ((java.util.List<?>) call(u, "/home/membercard/cardlist").getData().get("userCardList")).size());
	}

	@Test
	public void theFormsChecksAndTheServersRefusals()
	{
		// A second account is made so that the form part can run as a user with no card at the
		// park.
		server.state.newUser("13900000002");
		loginAs("13800000001");
		// A longitude of 0 counts as not located. No request is made, so the no-park notice stays
		// hidden.
		UserConfig.setLongitude(0);
		AddCardParkListActivity nowhere = start(AddCardParkListActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, nowhere.findViewById(R.id.ll_no_park).getVisibility()); // not located: nothing asked
		UserConfig.setLongitude(113.7376);
		UserConfig.setLatitude(34.7720);
		AddCardParkListActivity parks = start(AddCardParkListActivity.class, new Intent());
		ListView list = parks.findViewById(R.id.xlv_park);
		waitFor(() -> list.getAdapter().getCount() == 4);
		((EditText) parks.findViewById(R.id.et_search_keyword)).setText("二七");
		// The keyword narrows the adapter from 4 entries to 3. A keyword matching nothing shows
		// the no-park notice instead.
		waitFor(() -> list.getAdapter().getCount() == 3);
		((EditText) parks.findViewById(R.id.et_search_keyword)).setText("火车站");
		waitFor(() -> parks.findViewById(R.id.ll_no_park).getVisibility() == View.VISIBLE);

		UserBO other = loginAs("13900000002");
		// The form is started directly with the park's ID and name, as the park list passes them.
		AddMyCardActivity add = start(AddMyCardActivity.class, new Intent().putExtra("parkID", 5).putExtra("parkName", "郑东新区CBD地下停车场"));
		EditText phone = add.findViewById(R.id.et_phoneNum), code = add.findViewById(R.id.et_sms_code);
		// The phone field is prefilled with the logged-in user's number.
		assertEquals("13900000002", phone.getText().toString());
		tap(add.findViewById(R.id.btn_ok));
		assertEquals("请先阅读并同意会员卡服务协议!", ShadowToast.getTextOfLatestToast());
		((CheckBox) add.findViewById(R.id.cb_is_read_rule)).setChecked(true);
		phone.setText("1380000000");
		tap(add.findViewById(R.id.btn_ok));
		assertEquals("手机号码格式不对!", ShadowToast.getTextOfLatestToast());
		phone.setText("13900000002");
		tap(add.findViewById(R.id.btn_ok));
		assertEquals("验证码为空", ShadowToast.getTextOfLatestToast());
		// his phone holds no card at this park; a wrong code; a member's card someone else bound
		tap(add.findViewById(R.id.btn_fetch_code));
		// The fetch button going disabled shows that the code request was accepted. Its 60-second
		// countdown is not waited out.
		waitFor(() -> !add.findViewById(R.id.btn_fetch_code).isEnabled()); // 60秒 to wait
		code.setText(server.lastSmsCode("13900000002"));
		assertEquals("该手机号在郑东新区CBD地下停车场没有可绑定的会员卡", toastAfter(add.findViewById(R.id.btn_ok)));
		phone.setText("13800000001");
		code.setText("000000");
		// The number is switched to one that holds a card here, so the wrong code becomes the only
		// thing refused.
		assertEquals("验证码错误或已失效", toastAfter(add.findViewById(R.id.btn_ok)));
		// The first user binds the park-5 card. A code issued for that user's phone is then
		// submitted while logged in as the second user, so the server refuses because the card is
		// already taken.
		card(loginAs("13800000001"), 5);
		loginAs("13900000002");
		code.setText(server.state.issueCode("13800000001", 3, 0).code);
		assertEquals("会员卡已被其他用户绑定", toastAfter(add.findViewById(R.id.btn_ok)));
	}
}
