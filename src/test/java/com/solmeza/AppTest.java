package com.solmeza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.CacheSetting;
import com.solmeza.mainInterface.LoginActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Runs the app under Robolectric against the backend stand-in, started once on the port the build reserved. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(Integer.getInteger("stub.port", 0));
		}
		CacheSetting.gen_url = server.url();
	}

	/** Runs the main looper and waits for the app's worker threads until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		return controller.setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** The screen that the activity started last, built and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + screen.getSimpleName() + ", got " + intent,
				intent != null && intent.getComponent().getClassName().equals(screen.getName()));
		return start(screen, intent);
	}

	/** The screen that the activity starts once its worker thread has answered. */
	protected static <T extends Activity> T nextWhenStarted(Activity from, Class<T> screen) throws InterruptedException {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, screen);
	}

	protected static String lastToast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertTrue(view.performClick());
	}

	/** Logs in through the login screen, as a user does. */
	protected static void login(String mobile, String password) throws InterruptedException {
		RuntimeEnvironment.getApplication().getSharedPreferences("ZTX", 0).edit().clear().commit();
		LoginActivity screen = start(LoginActivity.class);
		type(screen, R.id.phonenum, mobile);
		type(screen, R.id.password, password);
		click(screen, R.id.login);
		waitUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("ZTX", 0).getBoolean("islogin", false)
				&& RuntimeEnvironment.getApplication().getSharedPreferences("ZTX", 0).getString("userphoto", null) != null);
	}
}
