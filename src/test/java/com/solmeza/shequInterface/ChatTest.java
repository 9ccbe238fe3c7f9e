/*
 * Robolectric tests for community messaging and the personal community page. One test registers
 * two users, sends text and a picture from one to the other, then checks the reader's conversation
 * list, the local DBHelperService store and a repeat server fetch; another pushes a message
 * through the server to a chat screen that was stopped and restarted. Clicked push notifications
 * must open a chat or a tweet, and the last test posts a tweet and follows it onto the personal
 * page's lists, including paging of posts.
 */
package com.solmeza.shequInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.zhlc.R;
import com.solmeza.AppTest;
import com.solmeza.data.ChattingData;
import com.solmeza.db.DBHelperService;
import com.solmeza.mainInterface.CommunityActivity;
import com.solmeza.personalcenterInterface.CommunityPersonalActivity;
import com.solmeza.personalcenterInterface.PersonalInfoActivity1;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.HttpUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Chat through the server and the local store, a clicked push, my community page. */
public class ChatTest extends AppTest {
	private static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ZTX", 0);
	}

	/**
	 * Builds the intent ChattingActivity starts from: the peer's user id and nickname, an empty
	 * photo and relation "0".
	 */
	private static Intent chatWith(String userid, String nickname) {
		return new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class).putExtra("userid", userid)
				.putExtra("nickname", nickname).putExtra("photo", "").putExtra("relation", "0");
	}

	@Test
	public void messagesReachTheOtherUserOnceAndStayStored() throws Exception {
		register("13911110050", "pw");
		register("13911110051", "pw");
		// Each login leaves that user's id in the preferences; the writer logs in last, so the
		// chat below is sent as the writer.
		login("13911110051", "pw");
		String reader = prefs().getString("userid", null);
		login("13911110050", "pw");
		String writer = prefs().getString("userid", null);
		ChattingActivity sender = start(ChattingActivity.class, chatWith(reader, "13911110051"));
		click(sender, R.id.send);
		assertEquals("请输入聊天内容！", lastToast());
		type(sender, R.id.xiaoxiedit, "明天一起买菜吗");
		click(sender, R.id.send);
		// As a user does, the picture follows once the text's sending thread has noted the
		// conversation; the two sending threads share one database helper that each closes.
		waitUntil(() -> new DBHelperService(RuntimeEnvironment.getApplication()).getUserids().contains(reader));
		click(sender, R.id.xiangji);
		Intent request = shadowOf(sender).peekNextStartedActivityForResult().intent;
		ArrayList<CharSequence> chosen = new ArrayList<CharSequence>();
		chosen.add(picture("chat.png"));
		// Answering the camera button's for-result request with type "photoroom" and a checkList
		// holding one picture path sends that picture as the second message.
		shadowOf(sender).receiveResult(request, 0,
				new Intent().putExtra("type", "photoroom").putCharSequenceArrayListExtra("checkList", chosen));
		// Both messages are stored locally under the reader's id once the picture has been sent.
		waitUntil(() -> new DBHelperService(RuntimeEnvironment.getApplication()).getChattingData(reader).size() == 2);

		login("13911110051", "pw");
		CommunityActivity community = start(CommunityActivity.class);
		// fenlei then xiaoxiLayout switches the community screen to its messages list, which must
		// show a row naming the writer.
		click(community, R.id.fenlei);
		click(community, R.id.xiaoxiLayout);
		waitUntil(() -> community.findViewById(R.id.xiaoxilist) != null);
		ListView conversations = (ListView) community.findViewById(R.id.xiaoxilist);
		waitUntil(() -> conversations.getAdapter() != null && textOf(conversations).contains("13911110050"));

		// After the reader's messages are fetched, the reader's local store must hold both
		// messages under the writer's id.
		waitUntil(() -> new DBHelperService(RuntimeEnvironment.getApplication()).getChattingData(writer).size() == 2);
		ArrayList<ChattingData> kept = new DBHelperService(RuntimeEnvironment.getApplication()).getChattingData(writer);
		// One message is the text and the other the picture, so the joined texts equal the
		// sentence only if the picture row's text is "" (a null would add "null"); the picture
		// must point into the server's files/chat/ folder.
		assertEquals("明天一起买菜吗", kept.get(0).getText() + kept.get(1).getText());
		assertTrue((kept.get(0).getPicture() + kept.get(1).getPicture()).contains(server.url() + "files/chat/"));
		// A second fetch of new messages with the reader's session returns none, so each message
		// is handed out once.
		assertEquals(0, AnalyticJson.getXiaoxiData(community, null, prefs().getString("sess_name", null),
				prefs().getString(prefs().getString("sess_name", null), null)).size());

		ChattingActivity history = start(ChattingActivity.class, chatWith(writer, "13911110050"));
		ListView messages = (ListView) history.findViewById(R.id.chattinglist);
		waitUntil(() -> textOf(messages).contains("明天一起买菜吗"));
	}

	@Test
	public void chatShowsNewMessagesAfterTheUserComesBack() throws Exception {
		login("13800000002", "123456");
		String writer = prefs().getString("userid", null);
		Map<String, String> push = new HashMap<String, String>();
		// The first user's session cookie name and value go into the post, so the push below is
		// made as that user.
		push.put(prefs().getString("sess_name", null), prefs().getString(prefs().getString("sess_name", null), null));
		login("13800000001", "123456");
		ActivityController<ChattingActivity> chat = Robolectric.buildActivity(ChattingActivity.class, chatWith(writer, "李四")).setup();
		// Driving the screen through pause, stop, restart, start and resume checks that it still
		// shows messages arriving after it comes back; the receiver set next is the user now
		// logged in.
		chat.pause().stop().restart().start().resume();
		push.put("userid", prefs().getString("userid", null));
		push.put("text", "快递放在门卫了");
		HttpUtils.submitPostData(push, server.url() + "sns/chat/push", "utf-8");
		ListView messages = (ListView) chat.get().findViewById(R.id.chattinglist);
		waitUntil(() -> textOf(messages).contains("快递放在门卫了"));
		// Three spaces are not refused like an empty field; the send is attempted and this test
		// expects the send-failed toast.
		type(chat.get(), R.id.xiaoxiedit, "   ");
		click(chat.get(), R.id.send);
		waitUntil(() -> "发送失败，请检查网络！".equals(lastToast()));
	}

	@Test
	public void clickedNotificationOpensItsChatOrTweet() throws Exception {
		login("13800000001", "123456");
		// A click broadcast with XGPushBaseReceiver's click action, limited to this package,
		// carries JSON naming the target; flag "chat" with user 2 must start a chat with 李四 once
		// the main looper is idled.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_CLICKED)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("custom_content", "{\"flag\":\"chat\",\"userid\":\"2\"}"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("李四", chat.getStringExtra("nickname"));

		// Flag "tweet" with a tweet id opens DongtaiInfoActivity instead.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_CLICKED)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("custom_content", "{\"flag\":\"tweet\",\"tweetid\":\"100\"}"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent tweet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DongtaiInfoActivity.class.getName(), tweet.getComponent().getClassName());
	}

	@Test
	public void myCommunityPageShowsMyTweetsMyPostsAndFollowers() throws Exception {
		login("13800000001", "123456");
		FadongtaiActivity post = start(FadongtaiActivity.class);
		type(post, R.id.zhuanfatext, "今天的晚霞真好看");
		click(post, R.id.fasong);
		waitUntil(() -> "发布成功！".equals(lastToast()));
		// The page's static tiebadatas reference is compared by identity: a different object shows
		// this start has loaded the posts, and gameviewrelative turning GONE is taken as loading
		// finished.
		Object before = CommunityPersonalActivity.tiebadatas;
		CommunityPersonalActivity page = start(CommunityPersonalActivity.class);
		waitUntil(() -> page.findViewById(R.id.gameviewrelative).getVisibility() == android.view.View.GONE);
		waitUntil(() -> CommunityPersonalActivity.tiebadatas != before);
		click(page, R.id.dongtairelative);
		PersonalInfoActivity1 tweets = next(page, PersonalInfoActivity1.class);
		assertTrue(textOf(tweets.findViewById(R.id.personalinfolist)).contains("今天的晚霞真好看"));
		click(page, R.id.tiezirelative);
		assertTrue(textOf(next(page, PersonalInfoActivity1.class).findViewById(R.id.personalinfolist)).contains("小区停车位的建议"));
		click(page, R.id.haoyourelative);
		PersonalInfoActivity1 followers = next(page, PersonalInfoActivity1.class);
		assertTrue(textOf(followers.findViewById(R.id.personalinfolist)).contains("李四"));
		((ListView) page.findViewById(R.id.personallist)).performItemClick(null, 3, 3);
		String posts = textOf(next(page, PersonalInfoActivity1.class).findViewById(R.id.personalinfolist));
		assertTrue(posts.contains("小区停车位的建议") && !posts.contains("谁家的猫走丢了"));

		// Ten newer posts push the older one off the first page, so it shows only after loadMore
		// fetches the next page.
		ForumTest.writePosts("顺风车拼车", 10);
		Object shown = CommunityPersonalActivity.tiebadatas;
		CommunityPersonalActivity again = start(CommunityPersonalActivity.class);
		waitUntil(() -> CommunityPersonalActivity.tiebadatas != shown);
		click(again, R.id.tiezirelative);
		ListView mine = (ListView) next(again, PersonalInfoActivity1.class).findViewById(R.id.personalinfolist);
		assertFalse(textOf(mine).contains("小区停车位的建议"));
		loadMore(mine);
		assertTrue(textOf(mine).contains("小区停车位的建议"));
	}
}
