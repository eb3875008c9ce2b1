/*
 * Tests the identity-auth form. It lists the user's bound cars and the parks near the set
 * location, and builds one input row per field of the selected park's auth type. On submit it
 * sends the application and finishes. The server records the state under userID:parkID:authTypeID
 * and a favourite under userID:parkID. The plates come from the user record loaded at login, so
 * every bind is followed by a second loginAs before the screen opens.
 */
package cn.com.pelrara.zhengzhoupark.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppParkAuthType;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;

public class IdentityAuthTest extends AppTest
{
	/** From the user's cars and the parks near him, the fields of the park's auth type are filled and sent; the park becomes a favourite. */
	@Test
	public void appliesForASpaceIdentity()
	{
		UserBO u = loginAs("13800000005");
		server.state.bind(u.getUserID(), "豫A6P703", 1, 0);
		// The second login reloads the user with the newly bound plate.
		loginAs("13800000005");
		UserConfig.setLongitude(113.7346);
		UserConfig.setLatitude(34.7745);
		IdentityAuthActivity auth = start(IdentityAuthActivity.class, new Intent());
		// Park 5 is first in the spinner, and its auth type asks for two fields.
		waitFor(() -> auth.llyAuthInfo.getChildCount() == 2);
		assertEquals("身份认证 | 郑东新区CBD地下停车场 | 豫A6P703 | 姓名 | 房号 | 提交 | ", texts(auth.getWindow().getDecorView()));
		// Picking park 1 rebuilds the rows for its auth type, which has one field.
		auth.spnParks.setSelection(1);
		waitFor(() -> auth.llyAuthInfo.getChildCount() == 1);
		assertTrue(texts(auth.getWindow().getDecorView()).endsWith(" | 豫A6P703 | 合同编号 | 提交 | "));
		auth.spnParks.setSelection(0);
		waitFor(() -> auth.llyAuthInfo.getChildCount() == 2);
		((EditText) auth.llyAuthInfo.getChildAt(0).findViewById(R.id.etValue)).setText("张三");
		((EditText) auth.llyAuthInfo.getChildAt(1).findViewById(R.id.etValue)).setText("3-1-201");
		tap(auth.btnSubmit);
		waitFor(auth::isFinishing);
		assertEquals("身份认证申请已发出，请等候批复!", ShadowToast.getTextOfLatestToast());
		// The key has the form userID:parkID:authTypeID, here park 5 and auth type 2, and the
		// recorded state is 1.
		assertEquals(Integer.valueOf(1), server.state.authStates.get(u.getUserID() + ":5:2"));
		assertTrue(server.state.favorites.contains(u.getUserID() + ":5"));
	}

	/** Without a bound car the screen asks for one; opened for a park's auth type (as the auth list does), the plates come from that park and one is chosen. */
	@Test
	public void asksForACarThenAppliesWithAParksPlate()
	{
		UserBO u = loginAs("13800000005");
		IdentityAuthActivity none = start(IdentityAuthActivity.class, new Intent());
		// With no bound car, the screen shows both a dialog and the same request in the plate
		// label.
		assertEquals("您还未绑定车牌，请先绑定车牌！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("您还未绑定车牌，请先绑定车牌", none.tvIdentifyPlate.getText().toString());

		server.state.bind(u.getUserID(), "豫A6P703", 1, 0);
		loginAs("13800000005");
		// The auth type is built as the auth list would pass it; applyKey is a JSON array in a
		// string, and its single name becomes the one input row.
		AppParkAuthType type = JsonParser2.fromJson("{\"authTypeID\":1,\"parkID\":1,\"noNeedPlate\":0,\"applyKey\":\"[\\\"合同编号\\\"]\"}", AppParkAuthType.class);
		// containAuthInfo 3, together with parkName and authinfo, fixes the park, so the plates
		// are queried for that park.
		IdentityAuthActivity auth = start(IdentityAuthActivity.class, new Intent().putExtra("containAuthInfo", 3).putExtra("parkName", "二七广场地下停车场").putExtra("authinfo", type));
		// Once the plates are loaded the spinner has two entries, and the bound plate is at index
		// 1.
		waitFor(() -> auth.spnPlates.getCount() == 2);
		auth.spnPlates.setSelection(1);
		waitFor(() -> texts(auth.svContent).contains("豫A6P703"));
		((EditText) auth.llyAuthInfo.getChildAt(0).findViewById(R.id.etValue)).setText("HT-2024-001");
		assertEquals("二七广场地下停车场 | 豫A6P703 | 合同编号 | HT-2024-001 | 提交 | ", texts(auth.svContent));
		tap(auth.btnSubmit);
		waitFor(auth::isFinishing);
		// The key comes from the passed type: park 1 and authTypeID 1.
		assertEquals(Integer.valueOf(1), server.state.authStates.get(u.getUserID() + ":1:1"));
	}
}
