/*
 * Runs the app from its launcher entry as a single test. It follows up to eight screens in turn,
 * printing each screen's class and visible text. The system properties choose whether to start
 * logged in and whether the first-run guide is skipped. Between lifecycle steps and while waiting,
 * it drains the services the app asked to start or stop and drives them through Robolectric
 * controllers.
 */
package cn.com.pelrara.zhengzhoupark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import cn.com.pelrara.mobilepark.confusion.AppConfig;

/**
 * The start command (README): starts the stand-in server, launches the manifest's launcher activity and prints each
 * screen it lands on until one waits for the user. -Dphone=138... starts logged in as that phone; -Dfirst=false
 * starts as a later run (the guide already seen). The services the app starts run as Android runs them.
 */
public class Launcher extends AppTest
{
	/**
	 * Services are keyed by class name, so a service started twice is created only once.
	 */
	private final Map<String, ServiceController<?>> services = new HashMap<>();
	/**
	 * Start ids increase across all services, beginning at 1.
	 */
	private int startId;

	@Test
	public void start() throws Exception
	{
		System.out.println("stand-in server at " + server.url());
		String phone = System.getProperty("phone", "");
		if (!phone.isEmpty())
			loginAs(phone);
		// Only the exact value "false" marks the run as a later one; any other value leaves the
		// first-run flag as stored.
		if ("false".equals(System.getProperty("first")))
			AppConfig.setFirstOpen(false);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The loop ends when no next screen arrives within 8 s or after eight screens, so screens
		// that keep handing over to each other cannot loop forever.
		for (int i = 0; intent != null && i < 8; i++)
		{
			// The lifecycle is stepped by hand rather than with setup(), so services can run
			// between resume and visible.
			ActivityController<? extends Activity> launch = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create().start().postCreate(null).resume();
			runServices(); // as on Android, the services the launch started run before the messages queued behind it
			Activity screen = launch.visible().topActivityResumed(true).get();
			// Each screen gets 8 s of wall-clock time to start another one.
			long end = System.currentTimeMillis() + 8000;
			// The intent is cleared so the wait below looks only for a start made by this screen.
			intent = null;
			while (intent == null && System.currentTimeMillis() < end)
			{
				runServices();
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
				intent = nextStarted();
			}
			System.out.println("== " + screen.getClass().getName() + (intent == null ? " (waits for the user)" : ""));
			System.out.println(texts(screen.getWindow().getDecorView()));
		}
	}

	/** Each service the app started is created once and runs onStartCommand with each start; one stopped (by the app or itself) is destroyed. */
	private void runServices() throws ClassNotFoundException
	{
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent i; (i = app.getNextStartedService()) != null; )
		{
			String name = i.getComponent().getClassName();
			if (!services.containsKey(name))
				services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create());
			// Each start delivers its own intent with flags 0 and a new start id.
			services.get(name).withIntent(i).startCommand(0, ++startId);
		}
		for (Intent i; (i = app.getNextStoppedService()) != null; )
			if (services.containsKey(i.getComponent().getClassName()))
				services.remove(i.getComponent().getClassName()).destroy();
		// destroy() returns its controller, which is never null, so the predicate is true exactly
		// for services that stopped themselves, and && runs destroy only for those.
		services.values().removeIf(s -> shadowOf(s.get()).isStoppedBySelf() && s.destroy() != null);
	}
}
