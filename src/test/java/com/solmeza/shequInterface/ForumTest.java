/*
 * Robolectric tests for the community forum: writing a post and seeing it head the post list and
 * its board, replying to it, finding post and reply among the user's own, paging and
 * pull-to-refresh, and sending a complaint about a user. The forum helper and writePosts reuse the
 * AppTest steps of starting screens, typing, clicking and waiting for loaded lists or finished
 * screens.
 */
package com.solmeza.shequInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.AppTest;
import com.solmeza.mainInterface.CommunityActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The forum, writing a post and replying, my posts and replies, complaints. */
public class ForumTest extends AppTest {
	/**
	 * Switches the community screen to the forum tab and waits for more than two rows; the checks
	 * below expect the newest post at position 1.
	 */
	private static ListView forum(CommunityActivity community) throws InterruptedException {
		click(community, R.id.fenlei);
		click(community, R.id.luntanLayout);
		waitUntil(() -> community.findViewById(R.id.tiebalist) != null);
		ListView list = (ListView) community.findViewById(R.id.tiebalist);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return list;
	}

	/** Writes posts one after another through the post screen, their texts numbered from 0. */
	static void writePosts(String text, int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			FatieziActivity more = start(FatieziActivity.class);
			type(more, R.id.zhuanfatext, text + i);
			click(more, R.id.fasong);
			// Waiting for each post screen to finish keeps the posts sent one after another, so
			// their numbers follow the order written.
			waitUntil(more::isFinishing);
		}
	}

	@Test
	public void writtenPostHeadsTheForumAndItsRepliesShowUnderItAndAmongMine() throws Exception {
		login("13800000002", "123456");
		CommunityActivity community = start(CommunityActivity.class);
		ListView list = forum(community);
		// menu opens the post screen; an empty post is refused at once.
		click(community, R.id.menu);
		FatieziActivity write = next(community, FatieziActivity.class);
		click(write, R.id.fasong);
		assertEquals("请输入动态内容！", lastToast());
		type(write, R.id.zhuanfatext, "周六一起打羽毛球");
		click(write, R.id.fasong);
		waitUntil(() -> "发布成功！".equals(lastToast()));
		waitUntil(() -> textOf(list.getAdapter().getView(1, null, list)).contains("周六一起打羽毛球"));
		// communitytext2 shows the boards, and the first board, 学习, must list the new post first.
		click(community, R.id.communitytext2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(community, R.id.bankuaitext1);
		BankuaiInfoActivity board = next(community, BankuaiInfoActivity.class);
		assertEquals("学习", ((TextView) board.findViewById(R.id.bankuaiming)).getText().toString());
		ListView boardList = (ListView) board.findViewById(R.id.bankuailist);
		assertTrue(textOf(boardList.getAdapter().getView(0, null, boardList)).contains("周六一起打羽毛球"));

		// Back on the posts tab the list is fetched again before row 1, the new post, is opened.
		click(community, R.id.communitytext1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView posts = (ListView) community.findViewById(R.id.tiebalist);
		waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > 2);
		posts.performItemClick(null, 1, 1);
		TiebaInfoActivity post = next(community, TiebaInfoActivity.class);
		waitUntil(() -> post.findViewById(R.id.gameviewrelative).getVisibility() == View.GONE);
		click(post, R.id.send);
		assertEquals("请输入回复内容！", lastToast());
		type(post, R.id.tiebaedit, "算我一个");
		click(post, R.id.send);
		ListView replies = (ListView) post.findViewById(R.id.tiebainfolist);
		// The reply appears as the single row under the post.
		waitUntil(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);

		MyTiebaActivity mine = start(MyTiebaActivity.class);
		ListView mineList = (ListView) mine.findViewById(R.id.mytiezilist);
		waitUntil(() -> mineList.getAdapter() != null && textOf(mineList).contains("周六一起打羽毛球"));
		// communitytext2 on this screen switches from my posts to my replies.
		click(mine, R.id.communitytext2);
		waitUntil(() -> textOf(mineList).contains("算我一个"));

		writePosts("闲置物品交换", 10);
		// Ten more posts, numbered 0 to 9, must reach the list before paging, the last being
		// 闲置物品交换9.
		waitUntil(() -> textOf(posts).contains("闲置物品交换9"));
		loadMore(posts);
		int loaded = posts.getAdapter().getCount();
		long now = android.os.SystemClock.uptimeMillis();
		// A touch dragged from y 0 to y 200 at x 10 over 50 ms is a downward pull that starts a
		// refresh.
		posts.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 0, 0));
		posts.onTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 200, 0));
		fetchLeavesTheRows(posts, loaded);
		// After the refresh the list drops back to 12 rows, the paged rows replaced by the first
		// page.
		waitUntil(() -> posts.getAdapter().getCount() == 12);
	}

	@Test
	public void complaintAboutAUserIsSent() throws Exception {
		login("13800000002", "123456");
		// The complaint targets user 3, marked by flag "userid".
		ComplaintActivity complaint = start(ComplaintActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ComplaintActivity.class).putExtra("flag", "userid").putExtra("id", "3"));
		ListView reasons = (ListView) complaint.findViewById(R.id.complaintlist);
		// Row 1 picks a reason; backText2 submits, and the dialog's negative button is the one
		// that confirms sending.
		reasons.performItemClick(null, 1, 1);
		click(complaint, R.id.backText2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> "投诉成功，请等候处理结果！".equals(lastToast()));
	}
}
