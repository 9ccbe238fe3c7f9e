/*
 * Robolectric tests walk a logged-in user through the personal-centre screens: changing nickname
 * and avatar with a camera photo, reading the QR card, sending feedback, and adding and deleting
 * delivery addresses. Each test logs in through the AppTest helpers, starts an activity, types and
 * clicks, then waits for a toast or a list count, because the server's answer arrives after the
 * click returns. Outcomes are read back from the "ZTX" preferences, from intents handed between
 * activities, and from adapter row counts.
 */
package com.solmeza.personalcenterInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.zhlc.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solmeza.AppTest;
import com.solmeza.data.CacheSetting;
import com.solmeza.zhoubianInterface.AddAddressActivity;
import com.solmeza.zhoubianInterface.SelectAddressActivity;

import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The profile with its avatar, the QR card, feedback and delivery addresses. */
public class PersonalTest extends AppTest {
	/**
	 * Opens the "ZTX" preferences in mode 0 (private), where the tests read the logged-in user's
	 * stored fields such as "username" and "userphoto".
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ZTX", 0);
	}

	@Test
	public void editedNicknameAndAvatarComeBackFromTheServer() throws Exception {
		login("13800000003", "123456");
		EditPersonalinfoActivity edit = start(EditPersonalinfoActivity.class);
		click(edit, R.id.cover_user_photo);
		// Peeking leaves the for-result request in place so the popup can be opened from it; the
		// intent is kept so the popup's answer can later be delivered back against this same
		// request.
		Intent request = shadowOf(edit).peekNextStartedActivityForResult().intent;
		SelectPicPopupWindow popup = next(edit, SelectPicPopupWindow.class);
		click(popup, R.id.btn_take_photo);
		Intent camera = shadowOf(popup).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The capture intent's EXTRA_OUTPUT Uri names the file the popup will read, so the test
		// writes a 32x32 PNG there itself before reporting RESULT_OK.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ImageIO.write(picture, "png", new FileOutputStream(photo));
		shadowOf(popup).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		// Once the photo arrives, the popup finishes with result code 0 and an intent carrying
		// "type" "photohraph" and the file's absolute path under "data".
		assertEquals(0, shadowOf(popup).getResultCode());
		Intent answer = shadowOf(popup).getResultIntent();
		assertEquals("photohraph", answer.getStringExtra("type"));
		assertEquals(photo.getAbsolutePath(), answer.getStringExtra("data"));

		shadowOf(edit).receiveResult(request, 0, answer);
		type(edit, R.id.edit1, "王小五");
		// On this screen backText2 saves both the typed nickname and the new avatar.
		click(edit, R.id.backText2);
		waitUntil(() -> "保存成功！".equals(lastToast()));
		// Logging in again reloads the profile into the preferences, so matching values show the
		// name and the uploaded photo path were stored on the server, not only locally.
		login("13800000003", "123456");
		assertEquals("王小五", prefs().getString("username", null));
		assertTrue(prefs().getString("userphoto", ""), prefs().getString("userphoto", "").contains("/files/avatar/"));
	}

	@Test
	public void qrCardHoldsTheUserId() throws Exception {
		login("13800000002", "123456");
		ErweimaActivity card = start(ErweimaActivity.class);
		Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.erweima)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// Pixels equal to 0 are fully transparent and would read as black luminance, the same as
		// the code's dark modules, so they become opaque white; for example 0x00000000 turns into
		// 0xffffffff while black 0xff000000 stays.
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i];
		}
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		// The card encodes the bare user id, which is "2" for the account logged in here.
		assertEquals("2", text);
	}

	@Test
	public void feedbackIsSentAndEmptyOneRefused() throws Exception {
		login("13800000002", "123456");
		FeedbackActivity feedback = start(FeedbackActivity.class);
		click(feedback, R.id.fasong);
		// An empty message is refused at once, so this toast is checked without waiting.
		assertEquals("请输入要反馈的意见！", lastToast());
		type(feedback, R.id.feedbacktext, "电梯有异响");
		click(feedback, R.id.fasong);
		waitUntil(() -> "谢谢您的意见，我们会及时处理！".equals(lastToast()));
	}

	@Test
	public void addressIsAddedListedAndDeleted() throws Exception {
		login("13800000002", "123456");
		DeliveryAddressActivity addresses = start(DeliveryAddressActivity.class);
		// The address list is the first child inside addresslinearlayout, and it gets an adapter
		// only once the server's list has loaded; the count before adding lets the checks hold
		// whatever addresses the account already has.
		ListView list = (ListView) ((ViewGroup) addresses.findViewById(R.id.addresslinearlayout)).getChildAt(0);
		waitUntil(() -> list.getAdapter() != null);
		int before = list.getAdapter().getCount();
		click(addresses, R.id.backText2);
		AddAddressActivity add = next(addresses, AddAddressActivity.class);
		type(add, R.id.name, "李四");
		type(add, R.id.phonenum, "13800000002");
		click(add, R.id.save);
		// Name and phone without an address are refused.
		assertEquals("请输入完整信息！", lastToast());
		type(add, R.id.address, "1栋102");
		click(add, R.id.save);
		waitUntil(() -> "保存成功！".equals(lastToast()));

		DeliveryAddressActivity again = start(DeliveryAddressActivity.class);
		ListView shown = (ListView) ((ViewGroup) again.findViewById(R.id.addresslinearlayout)).getChildAt(0);
		waitUntil(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == before + 1);
		// The new address is the last row, at index before because rows count from 0;
		// long-clicking it and confirming the dialog deletes it.
		shown.getOnItemLongClickListener().onItemLongClick(shown, null, before, before);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shown.getAdapter().getCount() == before);
		// A fresh screen reloads from the server, showing the delete was stored there and not just
		// removed from the adapter.
		DeliveryAddressActivity reloaded = start(DeliveryAddressActivity.class);
		ListView after = (ListView) ((ViewGroup) reloaded.findViewById(R.id.addresslinearlayout)).getChildAt(0);
		waitUntil(() -> after.getAdapter() != null && after.getAdapter().getCount() == before);

		// A delete that does not reach the server leaves the address listed.
		AddAddressActivity second = start(AddAddressActivity.class);
		type(second, R.id.name, "李四");
		type(second, R.id.phonenum, "13800000002");
		type(second, R.id.address, "1栋103");
		click(second, R.id.save);
		waitUntil(() -> "保存成功！".equals(lastToast()));
		DeliveryAddressActivity kept = start(DeliveryAddressActivity.class);
		ListView listed = (ListView) ((ViewGroup) kept.findViewById(R.id.addresslinearlayout)).getChildAt(0);
		waitUntil(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == before + 1);
		SelectAddressActivity select = start(SelectAddressActivity.class);
		ListView choices = (ListView) ((ViewGroup) select.findViewById(R.id.addresslinearlayout)).getChildAt(0);
		waitUntil(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == before + 1);
		// Pointing requests at port 1 on the local host, where nothing listens, makes both deletes
		// below fail.
		CacheSetting.gen_url = "http://127.0.0.1:1/";
		// The same last row is deleted from the select-address list and from the delivery list,
		// each through its confirm dialog.
		for (ListView rows : new ListView[] { choices, listed }) {
			rows.getOnItemLongClickListener().onItemLongClick(rows, null, before, before);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// Waiting and then draining the main looper lets any failure callbacks run, after which
		// both lists must still show before + 1 rows.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(before + 1, choices.getAdapter().getCount());
		assertEquals(before + 1, listed.getAdapter().getCount());
	}
}
