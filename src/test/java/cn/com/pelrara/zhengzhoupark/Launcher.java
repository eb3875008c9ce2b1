package cn.com.pelrara.zhengzhoupark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.pelrara.mobilepark.confusion.AppConfig;

/**
 * The start command (README): starts the stand-in server, launches the manifest's launcher activity and prints each
 * screen it lands on until one waits for the user. -Dphone=138... starts logged in as that phone; -Dfirst=false
 * starts as a later run (the guide already seen).
 */
public class Launcher extends AppTest
{
	@Test
	public void start() throws Exception
	{
		System.out.println("stand-in server at " + server.url());
		String phone = System.getProperty("phone", "");
		if (!phone.isEmpty())
			loginAs(phone);
		if ("false".equals(System.getProperty("first")))
			AppConfig.setFirstOpen(false);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (int i = 0; intent != null && i < 8; i++)
		{
			Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			long end = System.currentTimeMillis() + 8000;
			intent = null;
			while (intent == null && System.currentTimeMillis() < end)
			{
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
				intent = nextStarted();
			}
			System.out.println("== " + screen.getClass().getName() + (intent == null ? " (waits for the user)" : ""));
			System.out.println(texts(screen.getWindow().getDecorView()));
		}
	}
}
