/*
 * Starts the launcher and follows it to the tabbed main screen, then checks the shop tab and the
 * update offer. Robolectric runs neither the activities that a tab hosts nor the services that get
 * started. So each test takes the recorded intent and builds that screen or service itself.
 */
package com.solmeza.mainInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.example.zhlc.R;
import com.solmeza.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import android.os.Environment;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solmeza.data.CacheSetting;
import com.solmeza.util.MyApplication;
import com.solmeza.util.UpdateService;

import java.io.File;

/** The launcher opens the main screen, whose bottom bar switches the tabs. */
public class StartTest extends AppTest {
	@Test
	public void launcherOpensMainScreenAndTheShopTab() throws Exception {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		// The welcome screen sets this static helper while it starts.
		assertNotNull(WelcomeActivity.dbHelperService);
		// The welcome screen finishes itself; only then is the main screen read from the intents
		// it started.
		waitUntil(() -> welcome.isFinishing());
		MainActivity main = next(welcome, MainActivity.class);
		TabHost tabs = main.getTabHost();
		assertEquals("服务", tabs.getCurrentTabTag());
		((RadioGroup) main.findViewById(R.id.main_tab_group)).check(R.id.radio_button1);
		assertEquals("购物", tabs.getCurrentTabTag());
		Intent content = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		ShoppingActivity shop = start(ShoppingActivity.class, content);
		GridView sections = (GridView) shop.findViewById(R.id.gouwulist);
		assertEquals(6, sections.getAdapter().getCount());
		// The banner image comes from the server, so the test waits until it has a drawable.
		waitUntil(() -> ((ImageView) shop.findViewById(R.id.xuanchuan01)).getDrawable() != null);
	}

	@Test
	public void newerServerVersionIsOfferedAndDownloaded() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Runs on the test thread, so its work is done before the flag is reset and the screen
		// starts.
		app.run();
		CacheSetting.isupdate = false;
		// The download needs external storage that reads as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ServiceActivity service = start(ServiceActivity.class);
		// Read with no wait: the offer is already showing once the service tab has been set up.
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(offer);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		// Flags 0 and start id 1; the test starts the service itself because Robolectric only
		// records it.
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		// The file is saved under CacheSetting.path; the wait ends once it holds bytes.
		File apk = new File(CacheSetting.path, "zhlc-1.0.1.apk");
		waitUntil(() -> apk.length() > 0);
	}
}
