/*
 * Robolectric tests for finding and following people: following a neighbour and checking that
 * user's followers, neighbour paging, searching a user by name, opening a user's page from a
 * scanned QR card, and deleting a tweet on one's own page. The people helper opens the neighbours
 * tab on the community screen; the scanner test feeds camera frames built from a generated QR code
 * straight to MipcaActivityCapture.
 */
package com.solmeza.shequInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhlc.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solmeza.AppTest;
import com.solmeza.mainInterface.CommunityActivity;
import com.solmeza.mainInterface.SearchResultActivity;
import com.solmeza.mainInterface.SearchUserActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Neighbours, following and followers, finding people by search and by QR card. */
public class PeopleTest extends AppTest {
	/**
	 * fenlei then linjuLayout switches the community screen to its neighbours list.
	 */
	private static ListView people(CommunityActivity community) throws InterruptedException {
		click(community, R.id.fenlei);
		click(community, R.id.linjuLayout);
		waitUntil(() -> community.findViewById(R.id.linjulist) != null);
		return (ListView) community.findViewById(R.id.linjulist);
	}

	@Test
	public void followedNeighbourListsTheUserAsFollower() throws Exception {
		register("13911110040", "pw");
		register("13911110041", "pw");
		login("13911110040", "pw");
		CommunityActivity community = start(CommunityActivity.class);
		ListView list = people(community);
		click(community, R.id.communitytext2);
		waitUntil(() -> list.getAdapter() != null && textOf(list).contains("13911110041"));
		// The row search starts at position 1 and has no bound, so the wait above, which proves
		// the number is in some row, is what lets it end.
		int row = 1;
		while (!textOf(list.getAdapter().getView(row, null, list)).contains("13911110041")) {
			row++;
		}
		list.performItemClick(null, row, row);
		UserDataActivity page = next(community, UserDataActivity.class);
		waitUntil(() -> page.findViewById(R.id.gameviewrelative).getVisibility() == android.view.View.GONE);
		// guanzhu follows the user shown on the page.
		click(page, R.id.guanzhu);
		waitUntil(() -> "关注成功！".equals(lastToast()));

		login("13911110041", "pw");
		CommunityActivity theirs = start(CommunityActivity.class);
		people(theirs);
		// LinjuFragment.fensilist is static; a fresh user followed once must have exactly one
		// follower.
		waitUntil(() -> LinjuFragment.fensilist != null && LinjuFragment.fensilist.size() == 1);
		click(theirs, R.id.fensirelative);
		GuanzhuAndFensiActivity followers = next(theirs, GuanzhuAndFensiActivity.class);
		ListView rows = (ListView) followers.findViewById(R.id.guanzhulist);
		assertTrue(textOf(rows).contains("13911110040"));
		rows.performItemClick(null, 0, 0);
		// Clicking the follower opens that user's page with the follower's nickname in the intent.
		assertEquals("13911110040", next(followers, UserDataActivity.class).getIntent().getStringExtra("nickname"));

		for (int n = 60; n < 70; n++) {
			// Registers 13911110060 through 13911110069, so the last login's neighbours fill more
			// than one page.
			register("139111100" + n, "pw");
		}
		login("13911110069", "pw");
		CommunityActivity more = start(CommunityActivity.class);
		ListView neighbours = people(more);
		click(more, R.id.communitytext2);
		// The list first shows 12 rows, a single page, before loadMore fetches more.
		waitUntil(() -> neighbours.getAdapter() != null && neighbours.getAdapter().getCount() == 12);
		loadMore(neighbours);
	}

	@Test
	public void searchFindsAUserAndOpensThePage() throws Exception {
		login("13800000001", "123456");
		SearchUserActivity search = start(SearchUserActivity.class);
		click(search, R.id.backText2);
		// An empty query is refused at once.
		assertEquals("请输入要查找的手机号或者用户名！", lastToast());
		type(search, R.id.edit, "李四");
		click(search, R.id.backText2);
		SearchResultActivity found = nextWhenStarted(search, SearchResultActivity.class);
		ListView rows = (ListView) found.findViewById(R.id.guanzhulist);
		// The search for 李四 returns one row, the user with id "2".
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		assertEquals("2", next(found, UserDataActivity.class).getIntent().getStringExtra("userid"));
	}

	@Test
	public void scannedQrCardOpensThatUsersPage() throws Exception {
		login("13800000001", "123456");
		SearchUserActivity search = start(SearchUserActivity.class);
		click(search, R.id.erweima);
		Intent request = shadowOf(search).peekNextStartedActivityForResult().intent;
		MipcaActivityCapture scanner = next(search, MipcaActivityCapture.class);

		int size = 120;
		BitMatrix card = new QRCodeWriter().encode("3", BarcodeFormat.QR_CODE, size, size);
		// The frame has NV21 size, 120 × 120 × 3 / 2 = 21600 bytes; only the first 14400 luminance
		// bytes are filled, 0 for a dark module and 255 for light, leaving the colour half zero.
		byte[] frame = new byte[size * size * 3 / 2];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				frame[y * size + x] = (byte) (card.get(x, y) ? 0 : 255);
			}
		}
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// The camera's preview size is set to match the 120 by 120 frame.
		parameters.setPreviewSize(size, size);
		camera.setParameters(parameters);
		// An all-zero frame of the same length holds no code, so the scanner must stay open; the
		// real frame then makes it finish.
		scanner.onPreviewFrame(new byte[frame.length], camera);
		assertEquals(false, scanner.isFinishing());
		scanner.onPreviewFrame(frame, camera);
		assertTrue(scanner.isFinishing());

		// The scanner's result is handed back to the search screen, which opens the page of user
		// 3.
		shadowOf(search).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		UserDataActivity page = next(search, UserDataActivity.class);
		waitUntil(() -> page.findViewById(R.id.gameviewrelative).getVisibility() == android.view.View.GONE);
		assertTrue(((TextView) page.findViewById(R.id.userdatatext1)).getText().toString().startsWith("王"));
		// User 1 already follows user 3, so the button offers 取消关注.
		assertEquals("取消关注", ((TextView) page.findViewById(R.id.guanzhu)).getText().toString());
	}

	@Test
	public void deletedTweetOnMyPageLeavesTheNextOneWithItsPictureAndLike() throws Exception {
		register("13911110042", "pw");
		login("13911110042", "pw");
		FadongtaiActivity post = start(FadongtaiActivity.class);
		pickPicture(post, (GridView) post.findViewById(R.id.GridView1), picture("mine.png"));
		type(post, R.id.zhuanfatext, "楼顶的花园");
		click(post, R.id.fasong);
		waitUntil(() -> "发布成功！".equals(lastToast()));
		FadongtaiActivity text = start(FadongtaiActivity.class);
		type(text, R.id.zhuanfatext, "今天停水");
		click(text, R.id.fasong);
		waitUntil(() -> "发布成功！".equals(lastToast()));

		String me = RuntimeEnvironment.getApplication().getSharedPreferences("ZTX", 0).getString("userid", null);
		UserDataActivity page = start(UserDataActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserDataActivity.class).putExtra("userid", me));
		ListView list = (ListView) page.findViewById(R.id.userdatalist);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// The newest tweet, 今天停水, is row 1 and the picture tweet row 2; the picture tweet is
		// liked, then the newest is deleted through its dialog's negative button.
		list.getAdapter().getView(2, null, list).findViewById(R.id.shouyetext5).performClick();
		waitUntil(() -> "点赞成功！".equals(lastToast()));
		list.getAdapter().getView(1, null, list).findViewById(R.id.shouyetext7).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> "删除动态成功！".equals(lastToast()));

		// The picture tweet moves up to row 1 and must keep its image and its like, since clicking
		// like again now cancels it.
		View first = list.getAdapter().getView(1, null, list);
		assertTrue(textOf(first).contains("楼顶的花园"));
		assertEquals(View.VISIBLE, first.findViewById(R.id.imgs01).getVisibility());
		first.findViewById(R.id.shouyetext5).performClick();
		waitUntil(() -> "取消赞成功！".equals(lastToast()));
	}
}
