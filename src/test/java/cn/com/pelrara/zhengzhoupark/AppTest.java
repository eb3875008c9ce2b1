/*
 * Base class for screen tests. Before each test it re-enables push and starts a fresh local
 * StandInServer. It then writes that server's URL into the app's system config, so requests built
 * from that setting reach it. After each test it closes the screens opened through start(), newest
 * first, then empties and stops NetUtil's request queue, stops the server and clears
 * LocalBroadcastManager's static instance. Tests use loginAs to store a session the way a login
 * does, and call or callData to change server data directly. They use waitFor or waitForAnswers to
 * pump the main looper until answers arrive, tap and touch to act as a user, and texts to read
 * what a screen shows.
 */
package cn.com.pelrara.zhengzhoupark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.com.pelrara.mobilepark.confusion.AppBroadcastConstants;
import cn.com.pelrara.mobilepark.confusion.NetUtil;
import cn.com.pelrara.mobilepark.confusion.UserConfig;
import cn.com.pelrara.standin.StandInServer;
import cn.com.pelrara.zhengzhoupark.bo.UserBO;
import cn.com.pelrara.zhengzhoupark.netaccess.JsonParser2;

/** Runs a test against the stand-in server on 127.0.0.1, with the app's server setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	/**
	 * A new server is started for every test, so no server data carries over from one test to the
	 * next.
	 */
	protected StandInServer server;
	/**
	 * This list is static because JUnit builds a new instance for each test, and it is emptied in
	 * stopServer.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void startServer() throws Exception
	{
		// the push stand-in too is one per JVM, not per app: an earlier test may have left it disabled
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).enable();
		// The server must be running before its URL is stored, since url() is what gets written.
		server = StandInServer.start();
		RuntimeEnvironment.getApplication().getSharedPreferences(AppBroadcastConstants.spSysConfigName, Context.MODE_PRIVATE)
				.edit().putString(AppBroadcastConstants.keyServerUrl, server.url()).commit();
	}

	@After
	public void stopServer() throws Exception
	{
		// the screens left open close as Android closes them (their countdown and refresh threads end with them;
		// left running, those threads posted into later tests)
		try
		{
			// Closing newest first mirrors a back stack; close() takes each screen through pause,
			// stop and destroy.
			for (int i = opened.size() - 1; i >= 0; i--)
				opened.get(i).close();
		} finally
		{
			// These steps are in finally, so a screen that throws while closing still leaves the
			// queue, server and broadcast singleton reset.
			opened.clear();
			// answers still on their way would reach the next test's main looper (it outlives the test): drop them
			NetUtil.requestQueue.cancelAll(request -> true);
			NetUtil.requestQueue.stop();
			server.stop();
			// LocalBroadcastManager keeps this test's application as a static singleton: the next test's starts its own
			java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** Stores a signed-in user as a login does. */
	protected UserBO loginAs(String tel)
	{
		// The server's session JSON for the phone becomes the UserBO that the four UserConfig
		// setters then store.
		UserBO user = JsonParser2.fromJson(server.session(tel), UserBO.class);
		UserConfig.setLogin(true);
		UserConfig.setUser(user);
		UserConfig.setUserId(user.getUserID());
		UserConfig.setAppToken(user.getAppToken());
		return user;
	}

	/** A call to the server as the user (what other screens send, to set a case up). */
	protected cn.com.pelrara.zhengzhoupark.bo.ResultInfo call(UserBO u, String path, String... kv)
	{
		// List.of is immutable, so it is copied into an ArrayList to allow the extra pairs to be
		// appended after userID and appToken.
		List<org.apache.http.NameValuePair> p = new ArrayList<>(List.of(new org.apache.http.message.BasicNameValuePair("userID", "" + u.getUserID()),
				new org.apache.http.message.BasicNameValuePair("appToken", u.getAppToken())));
		// kv holds key, value pairs. For example, call(u, "/p", "a", "1") sends userID, appToken
		// and then a=1; an odd-length kv throws on kv[i + 1].
		for (int i = 0; i < kv.length; i += 2)
			p.add(new org.apache.http.message.BasicNameValuePair(kv[i], kv[i + 1]));
		return JsonParser2.getInstance().get(server.url() + path, p);
	}

	/** The user does something on another screen of the app: the server's answer (data). */
	protected com.google.gson.JsonObject callData(UserBO user, String path, String... kv) throws java.io.IOException
	{
		// Only the kv values are URL-encoded; userID, appToken and the keys go into the query as
		// they are.
		StringBuilder q = new StringBuilder("?userID=" + user.getUserID() + "&appToken=" + user.getAppToken());
		for (int i = 0; i < kv.length; i += 2)
			q.append('&').append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], java.nio.charset.StandardCharsets.UTF_8));
		try (java.io.InputStream in = new java.net.URL(server.url() + path + q).openStream())
		{
			// The whole body is read as UTF-8 and only its data member is returned, which is null
			// if the answer has none.
			return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
					.getAsJsonObject().getAsJsonObject("data");
		}
	}

	/** Runs the main looper until the condition holds (answers from the server arrive on it), or fails after 15 s. */
	protected static void waitFor(BooleanSupplier condition)
	{
		// The deadline uses wall-clock time, since server answers come from real threads.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean())
		{
			// The condition is checked before the looper is idled, so one that already holds
			// returns at once.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				// The pause lets the network threads deliver before the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper until the app has no request to the server in flight (every answer handled). */
	protected static void waitForAnswers()
	{
		waitFor(() -> {
			// Idling first lets answers already posted be handled before the remaining requests
			// are counted.
			shadowOf(Looper.getMainLooper()).idle();
			int[] inFlight = {0};
			// The counter starts at 0 and only increases, so the predicate is always false: every
			// request is visited and counted, and none is cancelled.
			NetUtil.requestQueue.cancelAll(request -> inFlight[0]++ < 0); // cancels none, counts them
			return inFlight[0] == 0;
		});
	}

	protected static <A extends Activity> A start(Class<A> cls, Intent intent)
	{
		// setup() runs create, start, postCreate, resume and visible; the controller is kept so
		// teardown can close the screen.
		ActivityController<A> screen = Robolectric.buildActivity(cls, intent).setup();
		opened.add(screen);
		return screen.get();
	}

	/** The next screen the app started, or null. */
	protected static Intent nextStarted()
	{
		// Each call takes the next started intent off the queue, so "while (nextStarted() !=
		// null);" empties it.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps the view as a user does: fails unless it and every parent are shown and it has a width and height. */
	protected static boolean tap(View v)
	{
		// Advancing the clock by 50 ms lets a pending layout pass run before the size check.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // the next frame lays out what changed
		// The walk climbs parents while they are Views and stops at the root; INVISIBLE and GONE
		// both fail.
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
			if (p.getVisibility() != View.VISIBLE)
				throw new AssertionError("not shown: " + name(p) + (p == v ? "" : " (holding " + name(v) + ")"));
		if (v.getWidth() <= 0 || v.getHeight() <= 0)
			throw new AssertionError(name(v) + " measures " + v.getWidth() + "x" + v.getHeight());
		// The result is performClick's, true only when a click listener ran.
		return v.performClick();
	}

	/** A finger on the screen at (x, y) of the view: put down, moved (dx, dy) in ten steps, held ms, lifted (the screen takes it where it shows). */
	protected static void touch(View v, float x, float y, float dx, float dy, long ms)
	{
		int[] at = new int[2];
		// Adding the view's window position turns the view-relative (x, y) into window coordinates
		// for the root view.
		v.getLocationInWindow(at);
		x += at[0];
		y += at[1];
		long down = android.os.SystemClock.uptimeMillis();
		// Twelve events are sent: i = 0 is DOWN, 1 to 10 are MOVE and 11 is UP. For example, with
		// dx = 100, step 3 is at x + 30, and steps 10 and 11 are at x + 100.
		for (int i = 0; i <= 11; i++)
		{
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// All events share one down time, so the screen sees one gesture; sending them to the
			// root view lets its own hit-testing choose the target.
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x + dx * Math.min(i, 10) / 10, y + dy * Math.min(i, 10) / 10, 0));
			// Each step advances 10 ms, except after step 10, which holds for ms + 10 before the
			// lift.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(i == 10 ? ms + 10 : 10));
		}
	}

	private static String name(View v)
	{
		// A view without an id is named by its class.
		return v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
	}

	/** The first view on the screen showing this text (e.g. a button the layout wires by android:onClick). */
	protected static View withText(Activity screen, String text)
	{
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// This throws IndexOutOfBoundsException when no view matches.
		return found.get(0);
	}

	/** The texts a person sees on the screen, in order. */
	public static String texts(View v)
	{
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b)
	{
		// A hidden view ends the walk for its whole subtree, so text under a GONE parent is never
		// collected.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Buttons and EditTexts are TextViews too, so their text is collected in depth-first
		// order, each followed by " | ".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), b);
	}
}
