/*
 * Robolectric tests that drive the community screens through AppTest's helpers. They cover the
 * prompt shown when logged out, the feed surviving recreation, the left menu swapping the centre
 * section, and one posted tweet followed from the feed through like, reply, picture and delete.
 * feed and firstRow are shared by the tests: feed waits for a filled list, and firstRow renders
 * its first tweet. The long test keeps CommunityActivity alive while posting from
 * FadongtaiActivity, then calls feed on it again, so the same list is checked for the new tweet.
 */
package com.solmeza.shequInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.AppTest;
import com.solmeza.mainInterface.CommunityActivity;
import com.solmeza.mainInterface.PhotoViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The community's frame, the tweet feed and its detail, posting, pictures full screen. */
public class TweetTest extends AppTest {
	/**
	 * Waits twice because the list is found only once the centre section is inflated, and it gets
	 * its adapter later. It returns once the adapter holds at least three entries, so position 1,
	 * which firstRow reads, exists.
	 */
	static ListView feed(CommunityActivity community) throws InterruptedException {
		waitUntil(() -> community.findViewById(R.id.dongtailist) != null);
		ListView list = (ListView) community.findViewById(R.id.dongtailist);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return list;
	}

	/** The feed's first tweet row, as the list shows it. */
	static View firstRow(ListView list) {
		// Passing null as the convertView makes the adapter build a fresh row on each call, so
		// every call shows the adapter's current data.
		return list.getAdapter().getView(1, null, list);
	}

	@Test
	public void loggedOutUserIsAskedToLogIn() throws Exception {
		CommunityActivity community = start(CommunityActivity.class);
		// No login precedes this test; idling the main looper runs the posted work that fills the
		// centre frame and shows the login dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(textOf(community.findViewById(R.id.center_frame)).contains("您还未登录"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void feedComesBackWhenTheSystemRecreatesTheCommunity() throws Exception {
		login("13800000001", "123456");
		// The controller is kept, unlike with start, so recreate can rebuild the activity as the
		// system does; get then returns the new instance, which feed checks afresh.
		org.robolectric.android.controller.ActivityController<CommunityActivity> community =
				org.robolectric.Robolectric.buildActivity(CommunityActivity.class).setup();
		feed(community.get());
		community.recreate();
		feed(community.get());
	}

	@Test
	public void leftMenuPutsTheChosenSectionInTheCentre() throws Exception {
		login("13800000001", "123456");
		CommunityActivity community = start(CommunityActivity.class);
		click(community, R.id.fenlei);
		View menu = community.findViewById(R.id.left_frame);
		assertEquals(View.VISIBLE, menu.getVisibility());
		click(community, R.id.luntanLayout);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("热门帖子", ((TextView) community.findViewById(R.id.communitytext1)).getText().toString());
		assertEquals(View.GONE, menu.getVisibility());
		waitUntil(() -> community.findViewById(R.id.tiebalist) != null);
		click(community, R.id.fenlei);
		click(community, R.id.grzxLayout);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("我", ((TextView) community.findViewById(R.id.communitytext3)).getText().toString());
		next(community, com.solmeza.personalcenterInterface.CommunityPersonalActivity.class);
	}

	@Test
	public void postedTweetHeadsTheFeedAndIsLikedRepliedOpenedAndDeleted() throws Exception {
		login("13800000003", "123456");
		CommunityActivity community = start(CommunityActivity.class);
		feed(community);
		FadongtaiActivity post = start(FadongtaiActivity.class);
		pickPicture(post, (GridView) post.findViewById(R.id.GridView1), picture("tweet.png"));
		type(post, R.id.zhuanfatext, "楼下的桂花开了");
		click(post, R.id.fasong);
		waitUntil(() -> "发布成功！".equals(lastToast()));
		ListView list = feed(community);
		waitUntil(() -> textOf(firstRow(list)).contains("楼下的桂花开了"));

		// The row's like is then checked on the detail screen: its count reads 1, and a second
		// like there gets an already-liked toast.
		firstRow(list).findViewById(R.id.shouyetext5).performClick();
		waitUntil(() -> "点赞成功！".equals(lastToast()));
		list.performItemClick(null, 1, 1);
		DongtaiInfoActivity detail = next(community, DongtaiInfoActivity.class);
		waitUntil(() -> detail.findViewById(R.id.gameviewrelative).getVisibility() == View.GONE);
		assertEquals("1", ((TextView) detail.findViewById(R.id.dtinfotext8)).getText().toString());
		click(detail, R.id.zanrelative);
		waitUntil(() -> "已点赞！".equals(lastToast()));

		// An empty reply is refused at once, so the toast is asserted without waiting.
		click(detail, R.id.send);
		assertEquals("请输入内容！", lastToast());
		type(detail, R.id.dongtaiedit, "确实很香");
		click(detail, R.id.send);
		ListView replies = (ListView) detail.findViewById(R.id.dongtaiinfolist);
		waitUntil(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);

		((GridView) detail.findViewById(R.id.GridView1)).performItemClick(null, 0, 0);
		PhotoViewActivity photo = next(detail, PhotoViewActivity.class);
		assertTrue(photo.getIntent().getStringExtra("url0").startsWith(server.url() + "files/tweet/"));

		ListView mine = feed(community);
		// Its delete dialog is answered with the negative button, after which the tweet leaves the
		// feed.
		firstRow(mine).findViewById(R.id.shouyetext7).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> !textOf(firstRow(mine)).contains("楼下的桂花开了"));
	}
}
