/*
 * Checks AuthListActivity when it is fed the park's auth types and the user's auths as extras
 * built from the server's real answers, so the rows match what the server holds. A tap on a type
 * first asks a user without a phone number to bind one; otherwise it opens IdentityAuthActivity
 * for that type. The result coming back makes the screen reload the states from the server.
 */
package cn.com.pelrara.zhengzhoupark.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.zhengzhoupark.AppTest;
import cn.com.pelrara.zhengzhoupark.R;
import cn.com.pelrara.zhengzhoupark.bo.AppParkAuthType;
import cn.com.pelrara.zhengzhoupark.bo.AppUserAuth;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.home.auth.AuthListActivity;
import cn.com.pelrara.zhengzhoupark.login.TelBindActivity;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;
import cn.com.pelrara.zhengzhoupark.person.IdentityAuthActivity;

/** A park's auth types with the user's state (AuthListActivity), started as a host would start it. */
public class AuthListActivityTest extends AppTest
{
	/** What the server answers a request of the app (as JsonParser2 reads it). */
	private List<?> list(UserBO user, String path, String key) throws IOException
	{
		// The query is always for park 5 and type 1, with the logged-in user's ID and token; the
		// caller picks the path and the key of the list it wants.
		try (InputStream in = new URL(server.url() + path + "?parkID=5&type=1&userID=" + user.getUserID() + "&appToken=" + user.getAppToken()).openStream())
		{
			// Returns null when the key is missing, which would then fail the ArrayList copy in
			// the caller.
			return (List<?>) JsonParser2.getInstance().parseResult(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getData().get(key);
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void theListShowsTheStatesAndAnApplicationRefreshesIt() throws IOException
	{
		UserBO user = loginAs("13800000011");
		// Copied into ArrayLists because putExtra needs a Serializable, and the parsed lists are
		// not known to be of a serializable type.
		Intent intent = new Intent().putExtra("userAuthOnePark", new ArrayList<>((List<AppParkAuthType>) list(user, "/home/getParkAuthType", "parkAuthTpyeList")))
				.putExtra("userHasAuthOnePark", new ArrayList<>((List<AppUserAuth>) list(user, "/home/getUserAuth", "userOwnerList")));
		AuthListActivity screen = start(AuthListActivity.class, intent);
		ViewGroup auths = screen.findViewById(R.id.ll_auth);
		assertEquals("郑东新区CBD地下停车场", ((TextView) screen.findViewById(R.id.home_title)).getText().toString());
		assertEquals("业主 | 申请认证 | 员工 | 申请认证 | ", texts(auths));
		// without a phone number it asks to bind one first
		UserBO noPhone = UserConfig.getUser();
		noPhone.setTelNo("");
		UserConfig.setUser(noPhone);
		tap(auths.getChildAt(0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work the click posted run before the started activity is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(TelBindActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Logging in again restores the user with the phone number.
		loginAs("13800000011");
		tap(auths.getChildAt(1));
		Intent apply = nextStarted();
		assertEquals(IdentityAuthActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals(3, ((AppParkAuthType) apply.getSerializableExtra("authinfo")).getAuthTypeID());
		// containAuthInfo carries the same value as the type's ID.
		assertEquals(3, apply.getIntExtra("containAuthInfo", 0));
		// the user applies there (the park's staff type, by his staff number), then comes back
		synchronized (server.state)
		{
			// The key is userID:parkID:authTypeID, and a value of 1 shows as 正在审批. The write is
			// locked because the server's threads read the same state.
			server.state.authStates.put(user.getUserID() + ":5:3", 1);
		}
		// Handing back the same intent lets Robolectric match it to the screen's pending request,
		// and that result triggers the reload.
		shadowOf(screen).receiveResult(apply, Activity.RESULT_OK, null);
		waitFor(() -> texts(auths).contains("正在审批"));
		assertEquals("业主 | 申请认证 | 员工 | 正在审批 | ", texts(auths));
	}
}
