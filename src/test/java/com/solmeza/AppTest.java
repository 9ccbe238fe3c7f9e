package com.solmeza;

import static org.junit.Assert.assertEquals;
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

	/** Picks an item of the dialog that is showing, then waits for the screen's next dialog when one follows. */
	protected static void choose(int which, boolean another) throws InterruptedException {
		android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		shadowOf((android.app.AlertDialog) shown).clickOnItem(which);
		if (another) {
			waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != shown);
		}
	}

	/** Chooses a community, a tower and a house through the dialogs that the view opens. */
	protected static void chooseHouse(Activity screen, int view, int community, int tower, int house) throws InterruptedException {
		android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		click(screen, view);
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != before);
		choose(community, true);
		choose(tower, true);
		choose(house, false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a community and leaves the form while its towers load: no tower list opens over the closed form. */
	protected static void leaveWhileTowersLoad(Activity form) throws InterruptedException {
		android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		click(form, R.id.roomname);
		waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != before);
		android.app.Dialog communities = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		shadowOf((android.app.AlertDialog) communities).clickOnItem(0);
		form.onBackPressed();
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		org.junit.Assert.assertSame("a list opened over the closed form", communities, org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}

	/** Picks tomorrow at ten in the date and time dialogs that the view opens. */
	protected static void chooseTomorrow(Activity screen, int view) {
		chooseTime(screen, view, 1, 10);
	}

	/** Picks a day from today and an hour in the date and time dialogs that the view opens. */
	protected static void chooseTime(Activity screen, int view, int days, int hour) {
		click(screen, view);
		shadowOf(Looper.getMainLooper()).idle();
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.add(java.util.Calendar.DATE, days);
		android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		date.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DATE));
		date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.app.TimePickerDialog time = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		time.updateTime(hour, 0);
		time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertTrue(view.performClick());
	}

	/** Registration through its three screens, from the login screen's link. */
	protected static void register(String mobile, String password) throws InterruptedException {
		com.solmeza.mainInterface.LoginActivity login = start(com.solmeza.mainInterface.LoginActivity.class);
		click(login, R.id.register);
		com.solmeza.mainInterface.RegisterActivity register = next(login, com.solmeza.mainInterface.RegisterActivity.class);
		type(register, R.id.inputnum, mobile);
		click(register, R.id.getcertification);
		com.solmeza.mainInterface.CertificationActivity certification = nextWhenStarted(register, com.solmeza.mainInterface.CertificationActivity.class);
		type(certification, R.id.inputcertification, server.sentCodes.get(server.sentCodes.size() - 1));
		click(certification, R.id.agreement);
		com.solmeza.mainInterface.PasswordActivity pass = nextWhenStarted(certification, com.solmeza.mainInterface.PasswordActivity.class);
		type(pass, R.id.inputpwd, password);
		type(pass, R.id.surepwd, password);
		click(pass, R.id.register);
		nextWhenStarted(pass, com.solmeza.mainInterface.MainActivity.class);
	}

	/** Asks the list for its next page through its footer: the rows change on the UI thread only, when the page has come. */
	protected static void loadMore(android.widget.ListView list) throws InterruptedException {
		int shown = list.getAdapter().getCount();
		assertTrue(list.getAdapter().getView(shown - 1, null, list).performClick());
		fetchLeavesTheRows(list, shown);
		waitUntil(() -> list.getAdapter().getCount() > shown);
	}

	/** Starts the fetch that the list asked for and checks that its rows are unchanged until the UI thread runs again. */
	protected static void fetchLeavesTheRows(android.widget.ListView list, int shown) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		for (long end = System.currentTimeMillis() + 15000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
		Thread.sleep(200);
		assertEquals("rows changed off the UI thread", shown, list.getAdapter().getCount());
	}

	/** All the text that a view shows, its children's included. */
	protected static String textOf(View view) {
		StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				text.append(textOf(group.getChildAt(i)));
			}
			if (view instanceof android.widget.AdapterView) {
				android.widget.Adapter adapter = ((android.widget.AdapterView<?>) view).getAdapter();
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					text.append(textOf(adapter.getView(i, null, group)));
				}
			}
		}
		return text.toString();
	}

	/** A picture on the device, as the gallery hands it to the picker. */
	protected static String picture(String name) throws Exception {
		java.io.File file = new java.io.File(com.solmeza.data.CacheSetting.path, name);
		file.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", new java.io.FileOutputStream(file));
		return file.getAbsolutePath();
	}

	/** Answers the picture picker that the screen opened from its grid's last cell. */
	protected static void pickPicture(android.app.Activity screen, android.widget.GridView grid, String path) {
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		java.util.ArrayList<CharSequence> chosen = new java.util.ArrayList<CharSequence>();
		chosen.add(path);
		shadowOf(screen).receiveResult(request, 0,
				new Intent().putExtra("type", "photoroom").putCharSequenceArrayListExtra("checkList", chosen));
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
