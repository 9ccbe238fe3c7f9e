/*
 * The backend stand-in's state and rules: users and sessions, the community (tweets, forum,
 * events, follows, chat), the shop and its orders, and the services; each path of the app's
 * contract is answered in route().
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all of the stub backend's data in memory and answers each request path from it. The user,
 * follow, tweet, post, event, notice, order and express records start from the seed JSON. The
 * shop, ad, house and category tables are read from the seed on every request. Every other record
 * is created by requests and lives only as long as this object. Every route runs inside the
 * synchronized route(), so the plain ArrayLists and HashSets here are only touched by one request
 * at a time.
 */
class Store {
	/**
	 * Page size shared by older() and page(): each list route returns at most 10 items.
	 */
	private static final int PAGE = 10;
	private final StubServer server;
	private final JSONObject seed;
	/**
	 * Keyed by the id that server.newSessionId() hands out. session() adds an entry on every login
	 * and every SMS request. Only a successful setpass or forgotpasswordpass removes one.
	 */
	final Map<String, StubServer.Session> sessions = new ConcurrentHashMap<String, StubServer.Session>();
	/**
	 * Each list keeps insertion order. Ids come from the single growing counter, so within a list
	 * the last element has the largest id; older() relies on that order to page newest-first.
	 */
	private final List<JSONObject> users = new ArrayList<JSONObject>(), addresses = new ArrayList<JSONObject>(),
			feedback = new ArrayList<JSONObject>(), tweets = new ArrayList<JSONObject>(),
			tweetReplies = new ArrayList<JSONObject>(), posts = new ArrayList<JSONObject>(),
			postReplies = new ArrayList<JSONObject>(), events = new ArrayList<JSONObject>(),
			chats = new ArrayList<JSONObject>(), orders = new ArrayList<JSONObject>(),
			shopComments = new ArrayList<JSONObject>(), notices = new ArrayList<JSONObject>(),
			rentals = new ArrayList<JSONObject>(), housekeepAppoints = new ArrayList<JSONObject>(),
			propertyAppoints = new ArrayList<JSONObject>(), express = new ArrayList<JSONObject>();
	/**
	 * Each set stores relations as strings. follows, likes, enrolls and praises use "actor>target"
	 * (for follows, "a>b" means a follows b), and signins uses "userid@yyyyMMdd". Membership is
	 * what dedupes, and the routes read the false result of add or remove as "already done" or
	 * "not there".
	 */
	private final Set<String> follows = new HashSet<String>(), signins = new HashSet<String>(),
			likes = new HashSet<String>(), enrolls = new HashSet<String>(), praises = new HashSet<String>();
	/**
	 * One counter serves every kind of record, so ids are unique across tweets, posts, orders,
	 * appointments and so on. The first one issued is "100", the next "101".
	 */
	private int nextId = 100;

	/**
	 * The seed must contain the arrays users, follows, tweets, posts, events, notices, orders and
	 * express, or getJSONArray throws here. Other seed keys are only read later, by the routes
	 * that need them.
	 */
	Store(StubServer server, JSONObject seed) throws JSONException {
		this.server = server;
		this.seed = seed;
		// The seeded user objects themselves become the user records, so later edits such as a new
		// password or token change these objects.
		for (JSONObject u : list(seed.getJSONArray("users"))) {
			u.put("create_time", now());
			users.add(u);
		}
		JSONArray f = seed.getJSONArray("follows");
		for (int i = 0; i < f.length(); i++) {
			// Each follows entry is a two-element array [follower, followed], stored as
			// "follower>followed".
			follows.add(f.getJSONArray(i).getString(0) + ">" + f.getJSONArray(i).getString(1));
		}
		// Seeded items get timestamps counting up one second at a time from an hour ago, in seed
		// order. Three tweets get now-3600, now-3599 and now-3598, then posts continue from
		// now-3597, and so on.
		long t = System.currentTimeMillis() / 1000 - 3600;
		for (JSONObject s : list(seed.getJSONArray("tweets"))) {
			// Tweets are rebuilt with fresh ids and keep only userid and text from the seed; every
			// other seed field is dropped.
			tweets.add(o("tweetid", id(), "userid", s.getString("userid"), "text", s.getString("text"),
					"images", new JSONArray(), "create_time", String.valueOf(t++)));
		}
		for (JSONObject s : list(seed.getJSONArray("posts"))) {
			// Posts keep every seed field, which must include forumid, title, text and userid for
			// post() to render them. create_time and lastreply_time both take t before it is
			// incremented, so they are equal.
			s.put("postid", id()).put("images", new JSONArray()).put("create_time", String.valueOf(t))
					.put("lastreply_time", String.valueOf(t++)).put("view_count", "0");
			posts.add(s);
		}
		for (JSONObject s : list(seed.getJSONArray("events"))) {
			// Events are placed "days" days from now; the L suffix keeps the product in long. With
			// days=2, start is now+172800, end is two hours after start, and the deadline is one
			// hour before start. A negative days value gives an event whose deadline has already
			// passed, so enroll refuses it.
			long start = System.currentTimeMillis() / 1000 + s.getInt("days") * 86400L;
			s.put("eventid", id()).put("images", new JSONArray()).put("create_time", String.valueOf(t++))
					.put("start_time", String.valueOf(start)).put("end_time", String.valueOf(start + 7200))
					.put("deadline", String.valueOf(start - 3600));
			events.add(s);
		}
		for (JSONObject s : list(seed.getJSONArray("notices"))) {
			// notice_time takes t and then t is incremented, so effective_time counts from one
			// second later. With t=1000 and days=1, notice_time is "1000" and effective_time is
			// 1001+86400 = 87401.
			s.put("noticeid", id()).put("notice_time", String.valueOf(t++))
					.put("effective_time", String.valueOf(t + s.getInt("days") * 86400L));
			notices.add(s);
		}
		for (JSONObject s : list(seed.getJSONArray("orders"))) {
			// Seeded orders are kept as given. They need the fields that getorderlist and
			// getorderinfo read with getString (userid, state, order_id, lines, cdkey and so on).
			orders.add(s.put("create_time", now()));
		}
		for (JSONObject s : list(seed.getJSONArray("express"))) {
			// del "0" makes each seeded express record visible to myhair until service/express/del
			// sets it to "1".
			s.put("create_time", now()).put("del", "0");
			express.add(s);
		}
	}

	// ---------------------------------------------------------------- helpers

	static JSONObject o(Object... kv) throws JSONException {
		// Arguments alternate key, value. An odd count makes kv[i + 1] go out of bounds, and a
		// non-String key fails the cast. In org.json, putting a null value leaves that key out.
		JSONObject json = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			json.put((String) kv[i], kv[i + 1]);
		}
		return json;
	}

	/**
	 * Turns the checked JSONException into an unchecked one, so err() can be used inside
	 * expressions in methods that declare no exception for it.
	 */
	static JSONObject err(int code, String message) {
		try {
			return o("code", code, "message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * ok(null) gives just code 0 and message "ok" with no data key, which the routes use for
	 * replies with nothing to return.
	 */
	static JSONObject ok(Object data) throws JSONException {
		JSONObject json = o("code", 0, "message", "ok");
		return data == null ? json : json.put("data", data);
	}

	/**
	 * The elements are the very objects held in the array, not copies. Puts made on them, as
	 * goods() and the property fee list do, stay in the seed for later requests.
	 */
	static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			out.add(array.getJSONObject(i));
		}
		return out;
	}

	/**
	 * Wraps a Java list, used where page() has produced a List that must go out as a JSON array.
	 */
	static JSONArray arr(List<?> items) {
		return new JSONArray(items);
	}

	/**
	 * Returns the current value, then advances it, so the first call gives "100".
	 */
	private String id() {
		return String.valueOf(nextId++);
	}

	/**
	 * Unix time in whole seconds, as a string, which is the format every *_time field here uses.
	 */
	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static String abs(StubServer.Req r, String path) {
		// Null and empty paths become "", and paths starting with "http" are returned unchanged.
		// Every other stored path is prefixed with the request's base, so "files/x.png" becomes
		// r.base + "files/x.png". Stored records therefore keep relative paths, and the host is
		// applied per request.
		return path == null || path.length() == 0 || path.startsWith("http") ? String.valueOf(path == null ? "" : path)
				: r.base + path;
	}

	private static JSONArray absAll(StubServer.Req r, JSONArray paths) throws JSONException {
		JSONArray out = new JSONArray();
		// A null array gives an empty result rather than an exception.
		for (int i = 0; paths != null && i < paths.length(); i++) {
			out.put(abs(r, paths.getString(i)));
		}
		return out;
	}

	private static JSONObject find(List<JSONObject> items, String key, String value) {
		for (JSONObject item : items) {
			// optString gives "" for a missing key, so searching for "" matches the first item
			// that lacks the key. A null value never matches. Only the first match is returned.
			if (item.optString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	/** Items whose key is below the cursor (all when it is empty), newest first, one page. */
	private static List<JSONObject> older(List<JSONObject> items, String key, String cursor) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		// Walks from the end of the list, which holds the largest ids, and keeps items whose key
		// is numerically below the cursor until a page is full. With ids 100..115, an empty cursor
		// gives 115 down to 106, and cursor "106" then gives 105 down to 100. A key or cursor that
		// is not a number throws NumberFormatException.
		for (int i = items.size() - 1; i >= 0 && out.size() < PAGE; i--) {
			JSONObject item = items.get(i);
			if (cursor.length() == 0 || Long.parseLong(item.optString(key)) < Long.parseLong(cursor)) {
				out.add(item);
			}
		}
		return out;
	}

	/** Page n (from 1) of the items; empty past the end. */
	private static <T> List<T> page(List<T> items, String page) {
		// An empty page string means page 1. With 25 items, page 3 starts at 20 and returns 5
		// items, while page 4 starts at min(30, 25) = 25 and returns an empty list. The page must
		// be 1 or more: for page 0, from is -10, which subList rejects. The result is a copy, so
		// later changes to the source list do not affect it.
		int n = page.length() == 0 ? 1 : Integer.parseInt(page);
		int from = Math.min((n - 1) * PAGE, items.size());
		return new ArrayList<T>(items.subList(from, Math.min(from + PAGE, items.size())));
	}

	private JSONObject user(String userid) {
		return find(users, "userid", userid);
	}

	private JSONObject me(StubServer.Req r) {
		// Sessions made for an SMS sign-up or reset carry no userid, so they count as logged out
		// and cannot reach the routes that need a user.
		return r.session == null || r.session.userid == null ? null : user(r.session.userid);
	}

	private static String photo(StubServer.Req r, JSONObject u) {
		// A "photo" field exists only after an avatar upload; until then each user gets the seeded
		// avatar file named by their userid.
		return abs(r, u.has("photo") ? u.optString("photo") : "files/seed/avatar-" + u.optString("userid") + ".png");
	}

	private static String age(JSONObject u) {
		// birthday holds Unix seconds. The result compares calendar years only, so someone born in
		// December shows age 1 the following January. A birthday that is not a number throws.
		String birthday = u.optString("birthday");
		if (birthday.length() == 0) {
			return "";
		}
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(Long.parseLong(birthday) * 1000);
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - born.get(Calendar.YEAR));
	}

	private JSONObject brief(StubServer.Req r, JSONObject u) throws JSONException {
		// The profile shape embedded in tweets, replies, chats and lists. It includes the mobile
		// number, and it takes the photo and age through the helpers above.
		return o("userid", u.optString("userid"), "nickname", u.optString("nickname"), "photo", photo(r, u),
				"sex", u.optString("sex"), "birthday", u.optString("birthday"), "signature", u.optString("signature"),
				"age", age(u), "mobile", u.optString("mobile"));
	}

	private int relation(JSONObject me, String other) {
		// The result is a two-bit value. 1 means the current user follows other, 2 means other
		// follows the current user, and 3 means both, which the friends route and is_follow depend
		// on. When nobody is logged in it is 0.
		if (me == null) {
			return 0;
		}
		String self = me.optString("userid");
		return (follows.contains(self + ">" + other) ? 1 : 0) + (follows.contains(other + ">" + self) ? 2 : 0);
	}

	private JSONObject person(StubServer.Req r, JSONObject u) throws JSONException {
		// The relation is computed against the logged-in user, not against u, and is sent as a
		// string such as "3".
		return brief(r, u).put("relation", String.valueOf(relation(me(r), u.optString("userid"))))
				.put("create_time", u.optString("create_time"));
	}

	private JSONArray people(StubServer.Req r, List<JSONObject> list, String page) throws JSONException {
		JSONArray out = new JSONArray();
		// Pages the users first, so only the requested page is expanded into full profiles.
		for (JSONObject u : page(list, page)) {
			out.put(person(r, u));
		}
		return out;
	}

	private List<JSONObject> followed(String userid, boolean following) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject u : users) {
			String other = u.optString("userid");
			// With following=true this lists the users that userid follows; with false, the users
			// who follow userid. Results come in users-list order.
			if (follows.contains(following ? userid + ">" + other : other + ">" + userid)) {
				out.add(u);
			}
		}
		return out;
	}

	private static String payString(String no, String amount, String subject) {
		// Builds a quoted key="value" string joined by &, naming the trade number, subject and
		// amount. The partner value is fixed.
		return "partner=\"stub\"&out_trade_no=\"" + no + "\"&subject=\"" + subject + "\"&total_fee=\"" + amount + "\"";
	}

	private static boolean empty(String... values) {
		for (String v : values) {
			// Any one blank value (after trimming whitespace) makes the whole call true, so
			// empty(a, b) means "a or b is missing".
			if (v.trim().length() == 0) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- routing

	synchronized JSONObject route(String path, StubServer.Req r) throws JSONException {
		// Takes the text up to and including the first slash, so "main/login" gives "main/". A
		// path with no slash gives "" and falls through to 404. The chat, relation and user paths
		// are tested before the general "sns/" branch so that people() handles them and not sns().
		String area = path.substring(0, path.indexOf('/') + 1);
		if (area.equals("main/")) {
			return main(path, r);
		} else if (path.startsWith("sns/chat/") || path.startsWith("sns/relation/") || path.startsWith("sns/user/")) {
			return people(path, r);
		} else if (area.equals("sns/")) {
			return sns(path, r);
		} else if (area.equals("shop/")) {
			return shop(path, r);
		} else if (area.equals("service/")) {
			return service(path, r);
		}
		return err(404, "no such path: " + path);
	}

	private JSONObject session(String purpose, String userid, String mobile) throws JSONException {
		// Login sessions carry a userid and no code. SMS sessions carry the mobile and a fresh
		// code, which is also recorded in server.sentCodes and printed. The client receives the
		// session name and id to send back with later requests.
		StubServer.Session s = new StubServer.Session();
		s.purpose = purpose;
		s.userid = userid;
		s.mobile = mobile;
		String sid = server.newSessionId();
		sessions.put(sid, s);
		if (userid == null) {
			s.code = server.newCode();
			server.sentCodes.add(s.code);
			System.out.println("[stub sms] " + mobile + " code " + s.code);
		}
		return o("session_name", StubServer.SESSION_NAME, "session_id", sid);
	}

	private JSONObject main(String path, StubServer.Req r) throws JSONException {
		// The first switch holds the routes open without login. Its cases all return, and any
		// other path drops through to the login check below.
		JSONObject me = me(r);
		StubServer.Session s = r.session;
		switch (path) {
		case "main/login": {
			// The "user" field may hold a mobile or a nickname; mobile is tried first. The
			// password is compared as stored. Each successful login stores the request's token on
			// the user and opens a new session, while earlier sessions stay in the map.
			JSONObject u = find(users, "mobile", r.get("user"));
			u = u != null ? u : find(users, "nickname", r.get("user"));
			if (u == null || !u.optString("password").equals(r.get("password"))) {
				return err(500, "用户名不存在或密码错误");
			}
			u.put("token", r.get("token"));
			return o("code", 0, "message", "登录成功", "data", o("userid", u.getString("userid"), "username",
					u.optString("nickname"), "mobile", u.optString("mobile"), "my_integral", u.optString("my_integral")),
					"sess_info", session("login", u.getString("userid"), null));
		}
		case "main/auth/register":
		case "main/auth/forgotpassword": {
			// Sign-up needs an unknown mobile and reset needs a known one, so register == known
			// catches both wrong cases. Registering a known number gives true == true and an
			// error. The number must also be exactly 11 digits. The error reply still carries
			// sess_info, with an empty session id.
			boolean register = path.endsWith("register");
			String mobile = r.get("mobile");
			boolean known = find(users, "mobile", mobile) != null;
			if (!mobile.matches("\\d{11}") || register == known) {
				return err(1, register ? "该手机号已注册" : "该手机号未注册").put("sess_info",
						o("session_name", StubServer.SESSION_NAME, "session_id", ""));
			}
			return o("code", 0, "message", "短信已发送", "sess_info", session(register ? "register" : "forgot", null, mobile));
		}
		case "main/auth/registerverify":
		case "main/auth/forgotpasswordverify": {
			String purpose = path.contains("register") ? "register" : "forgot";
			// The session's purpose must match the route, so a code sent for a reset cannot verify
			// a sign-up. The code must equal the one generated in session(). Success only marks
			// the session verified; the password step that follows checks this flag.
			if (s == null || !purpose.equals(s.purpose) || !s.code.equals(r.get("code_verify"))) {
				return err(1, "验证码错误");
			}
			s.verified = true;
			return o("code", 0, "message", "验证成功");
		}
		case "main/auth/setpass":
		case "main/auth/forgotpasswordpass": {
			String purpose = path.endsWith("setpass") ? "register" : "forgot";
			// This needs a session of the same purpose that has passed verification, and a
			// non-blank password.
			if (s == null || !purpose.equals(s.purpose) || !s.verified || empty(r.get("password"))) {
				return err(1, "请先验证手机号");
			}
			JSONObject u = find(users, "mobile", s.mobile);
			if (purpose.equals("register")) {
				// The mobile is checked again because another sign-up for the same number may have
				// completed after this code was sent.
				if (u != null) {
					return err(1, "该手机号已注册");
				}
				// New accounts start with the mobile as nickname, zero points and community "1".
				// The community is what the neighbor route matches on.
				users.add(o("userid", id(), "mobile", s.mobile, "password", r.get("password"), "nickname", s.mobile,
						"sex", "0", "my_integral", "0", "communityid", "1", "create_time", now()));
			} else {
				// u is non-null here: the reset SMS is only sent for a known mobile, and no code
				// shown removes users.
				u.put("password", r.get("password"));
			}
			// Removing the session after success means the same verified code cannot set a
			// password twice.
			sessions.values().remove(s);
			return o("code", 0, "message", purpose.equals("register") ? "注册成功" : "密码重置成功");
		}
		case "main/checkversion": {
			// The version and package path come from the seed; only the package path is made
			// absolute.
			JSONObject v = seed.getJSONObject("version");
			return ok(o("version", v.getString("version"), "pkg", abs(r, v.getString("pkg"))));
		}
		case "main/function/funclist": {
			JSONArray func = new JSONArray();
			for (JSONObject f : list(seed.getJSONArray("functions"))) {
				// Each function entry is copied through its JSON text before its url is rewritten,
				// so the seed entry keeps its relative url. Every function is reported open.
				func.put(new JSONObject(f.toString()).put("url", abs(r, f.getString("url"))).put("is_open", "1"));
			}
			return ok(o("func", func));
		}
		case "main/userinfo/data": {
			// This route is open without login and reads the userid parameter, so any user's
			// profile and points can be fetched.
			JSONObject u = user(r.get("userid"));
			return u == null ? err(1, "用户不存在") : ok(brief(r, u).put("my_integral", u.optString("my_integral")));
		}
		}
		// Every route below this point needs a logged-in user.
		if (me == null) {
			return err(401, "请先登录");
		}
		switch (path) {
		case "main/userinfo/edit":
			// Only fields that are present and non-empty overwrite, so these fields cannot be
			// cleared through this route. Only the first upload is used as the avatar.
			for (String key : new String[] { "nickname", "sex", "birthday", "signature" }) {
				if (r.p.containsKey(key) && r.get(key).length() > 0) {
					me.put(key, r.get(key));
				}
			}
			if (!r.uploads.isEmpty()) {
				me.put("photo", server.save("avatar", r.uploads.get(0)));
			}
			return o("code", 0, "message", "保存成功");
		case "main/userinfo/listaddress": {
			JSONArray out = new JSONArray();
			for (JSONObject a : addresses) {
				if (a.getString("userid").equals(me.getString("userid"))) {
					out.put(a);
				}
			}
			// This reply puts the list under address_list instead of data.
			return o("code", 0, "message", "ok", "address_list", out);
		}
		case "main/userinfo/addaddress":
			if (empty(r.get("consigneename"), r.get("phone"), r.get("address"))) {
				return err(1, "请填写完整的收货信息");
			}
			// New addresses are never marked default, and their ids come from the shared counter.
			addresses.add(o("id", id(), "userid", me.getString("userid"), "consigneename", r.get("consigneename"),
					"phone", r.get("phone"), "address", r.get("address"), "isdefault", "0"));
			return ok(null);
		case "main/userinfo/deleteaddress": {
			JSONObject a = find(addresses, "id", r.get("id"));
			// An address belonging to someone else is answered the same way as a missing one.
			if (a == null || !a.getString("userid").equals(me.getString("userid"))) {
				return err(1, "地址不存在");
			}
			addresses.remove(a);
			return ok(null);
		}
		case "main/auth/modifypassword":
			// The old password must match the stored one before the new, non-blank one replaces
			// it.
			if (!me.optString("password").equals(r.get("password"))) {
				return err(1, "原密码错误");
			}
			if (empty(r.get("newpassword"))) {
				return err(1, "新密码不能为空");
			}
			me.put("password", r.get("newpassword"));
			return o("code", 0, "message", "修改成功");
		case "main/feedback/feedback":
			// Either content or reason is enough; the route refuses only when both are blank.
			if (empty(r.get("content")) && empty(r.get("reason"))) {
				return err(1, "内容不能为空");
			}
			// Every request parameter is stored, apart from the session parameter, together with
			// the author and the time.
			JSONObject entry = new JSONObject(r.p).put("userid", me.getString("userid")).put("create_time", now());
			entry.remove(StubServer.SESSION_NAME);
			feedback.add(entry);
			return ok(null);
		}
		return err(404, "no such path: " + path);
	}


	// ---------------------------------------------------------------- tweets, forum, events, sign-in

	private JSONObject tweet(StubServer.Req r, JSONObject t, boolean detail) throws JSONException {
		String tid = t.getString("tweetid");
		int likeCount = 0, replyCount = 0;
		// Likes are counted by the ">tweetid" suffix. The '>' keeps tweet 101 from matching a like
		// on tweet 1101.
		for (String like : likes) {
			likeCount += like.endsWith(">" + tid) ? 1 : 0;
		}
		JSONArray replys = new JSONArray();
		for (JSONObject reply : tweetReplies) {
			if (reply.getString("tweetid").equals(tid)) {
				replyCount++;
				// Each reply is copied through its JSON text before the author profile is
				// attached, so stored replies stay free of rendered fields.
				replys.put(new JSONObject(reply.toString()).put("user", brief(r, user(reply.getString("userid")))));
			}
		}
		JSONObject author = user(t.getString("userid"));
		JSONObject me = me(r);
		JSONArray images = absAll(r, t.getJSONArray("images"));
		// thumb and images are the same absolute list; no separate thumbnails are made.
		JSONObject json = o("tweetid", tid, "create_time", t.getString("create_time"), "top_count",
				String.valueOf(likeCount), "reply_count", String.valueOf(replyCount),
				"content", o("text", t.getString("text"), "thumb", images, "images", images),
				"user", brief(r, author));
		if (detail) {
			// The detail view adds is_follow from bit 1 of relation (relation 3 gives "1",
			// relation 2 gives "0") plus the replies. The list view instead adds is_top, which
			// says whether the current user liked the tweet.
			json.getJSONObject("user").put("is_follow", relation(me, author.getString("userid")) % 2 == 1 ? "1" : "0");
			json.put("replys", replys);
		} else {
			json.put("is_top", me != null && likes.contains(me.getString("userid") + ">" + tid) ? "1" : "0");
		}
		return json;
	}

	private JSONObject post(StubServer.Req r, JSONObject p) throws JSONException {
		int replyCount = 0;
		for (JSONObject reply : postReplies) {
			// reply_count is recounted from postReplies on each render. update_time is sent equal
			// to create_time.
			replyCount += reply.getString("postid").equals(p.getString("postid")) ? 1 : 0;
		}
		JSONObject author = user(p.getString("userid"));
		return o("postid", p.getString("postid"), "forumid", p.getString("forumid"), "title", p.getString("title"),
				"content", o("text", p.getString("text"), "images", absAll(r, p.getJSONArray("images"))),
				"create_time", p.getString("create_time"), "update_time", p.getString("create_time"),
				"lastreply_time", p.getString("lastreply_time"), "view_count", p.getString("view_count"),
				"reply_count", String.valueOf(replyCount), "userid", p.getString("userid"), "user", brief(r, author));
	}

	private JSONObject event(StubServer.Req r, JSONObject e) throws JSONException {
		String eid = e.getString("eventid");
		int attend = 0;
		for (String enroll : enrolls) {
			// attend_count is the number of enrollments for this event. enroll compares it with
			// person_limit after this method renders the event.
			attend += enroll.endsWith(">" + eid) ? 1 : 0;
		}
		JSONObject me = me(r);
		return o("eventid", eid, "typeid", "1", "userid", e.getString("userid"),
				"user", brief(r, user(e.getString("userid"))), "title", e.getString("title"),
				"address", e.getString("address"),
				"content", o("text", e.getString("text"), "images", absAll(r, e.getJSONArray("images"))),
				"person_limit", e.getString("person_limit"), "attend_count", String.valueOf(attend),
				"start_time", e.getString("start_time"), "end_time", e.getString("end_time"),
				"create_time", e.getString("create_time"), "update_time", e.getString("create_time"),
				"deadline", e.getString("deadline"), "launch_deadline", e.getString("deadline"),
				"is_enroll", me != null && enrolls.contains(me.getString("userid") + ">" + eid) ? "1" : "0");
	}

	private JSONArray all(StubServer.Req r, List<JSONObject> items, String kind) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject item : items) {
			// Any kind other than "tweet" or "post" is rendered as an event.
			out.put(kind.equals("tweet") ? tweet(r, item, false) : kind.equals("post") ? post(r, item) : event(r, item));
		}
		return out;
	}

	private JSONArray uploads(StubServer.Req r, String folder) {
		JSONArray paths = new JSONArray();
		// Each upload is saved under the folder, and the stored path is kept relative; abs() adds
		// the host when the record is shown.
		for (byte[] upload : r.uploads) {
			paths.put(server.save(folder, upload));
		}
		return paths;
	}

	private JSONObject sns(String path, StubServer.Req r) throws JSONException {
		JSONObject me = me(r);
		// Every route in this branch needs a logged-in user.
		if (me == null) {
			return err(401, "请先登录");
		}
		String uid = me.getString("userid");
		switch (path) {
		case "sns/registration/istoday":
			// The check key is the user plus today's local date as yyyyMMdd. An existing sign-in
			// answers with code 3, and a new day gives ok with no data.
			return signins.contains(uid + "@" + new SimpleDateFormat("yyyyMMdd").format(new Date())) ? err(3, "今日已签到") : ok(null);
		case "sns/registration/registrar":
			// A second sign-in on the same day fails the add and returns code 2. Otherwise the
			// user gains one point, starting from 0 if my_integral is missing.
			if (!signins.add(uid + "@" + new SimpleDateFormat("yyyyMMdd").format(new Date()))) {
				return err(2, "今日已签到");
			}
			me.put("my_integral", String.valueOf(me.optInt("my_integral") + 1));
			return o("code", 0, "message", "签到成功");
		case "sns/tweet/update":
		case "sns/tweet/more": {
			String who = r.get("userid");
			List<JSONObject> chosen = new ArrayList<JSONObject>();
			for (JSONObject t : tweets) {
				String author = t.getString("userid");
				// "all" or an empty value selects every tweet, "my" selects the user's own, and
				// "follow" selects own tweets plus those of users followed. Any other value is
				// taken as one author's userid. The chosen tweets are then paged by mintweetid
				// through older().
				if (who.equals("all") || who.length() == 0 || (who.equals("my") && author.equals(uid))
						|| (who.equals("follow") && (author.equals(uid) || follows.contains(uid + ">" + author)))
						|| who.equals(author)) {
					chosen.add(t);
				}
			}
			return ok(all(r, older(chosen, "tweetid", r.get("mintweetid")), "tweet"));
		}
		case "sns/tweet/view": {
			JSONObject t = find(tweets, "tweetid", r.get("tweetid"));
			return t == null ? err(1, "动态不存在") : ok(tweet(r, t, true));
		}
		case "sns/tweet/add":
			// A tweet needs text or at least one image; the images become the paths saved under
			// "tweet".
			if (empty(r.get("text")) && r.uploads.isEmpty()) {
				return err(1, "内容不能为空");
			}
			tweets.add(o("tweetid", id(), "userid", uid, "text", r.get("text"), "images", uploads(r, "tweet"), "create_time", now()));
			return ok(null);
		case "sns/tweet/reply":
			if (find(tweets, "tweetid", r.get("tweetid")) == null || empty(r.get("text"))) {
				return err(1, "评论失败");
			}
			// referid is stored as sent, without checking that it names an existing reply.
			tweetReplies.add(o("replyid", id(), "tweetid", r.get("tweetid"), "referid", r.get("referid"),
					"content", r.get("text"), "userid", uid, "create_time", now()));
			return ok(null);
		case "sns/tweet/top":
			if (find(tweets, "tweetid", r.get("tweetid")) == null) {
				return err(1, "动态不存在");
			}
			// A repeated like fails the add and returns 500. untop succeeds even when there was no
			// like.
			return likes.add(uid + ">" + r.get("tweetid")) ? ok(null) : err(500, "已点赞");
		case "sns/tweet/untop":
			likes.remove(uid + ">" + r.get("tweetid"));
			return ok(null);
		case "sns/tweet/del": {
			JSONObject t = find(tweets, "tweetid", r.get("tweetid"));
			// Only the author may delete, and a missing tweet gets the same error.
			if (t == null || !t.getString("userid").equals(uid)) {
				return err(1, "只能删除自己的动态");
			}
			tweets.remove(t);
			return ok(null);
		}
		case "sns/forum/top": {
			List<JSONObject> top = new ArrayList<JSONObject>();
			for (JSONObject p : posts) {
				// Only posts whose is_top is "1" count; posts added through forum/add always start
				// at "0".
				if ("1".equals(p.optString("is_top"))) {
					top.add(p);
				}
			}
			return ok(all(r, top, "post"));
		}
		case "sns/forum/latest":
		case "sns/forum/update":
		case "sns/forum/more":
			// All three paths return the newest page of all posts below minpostid, across every
			// forumid.
			return ok(all(r, older(posts, "postid", r.get("minpostid")), "post"));
		case "sns/forum/userposts": {
			// The userid parameter defaults to the current user. The list is built newest first,
			// then paged by page number rather than by cursor.
			String who = r.get("userid").length() > 0 ? r.get("userid") : uid;
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (int i = posts.size() - 1; i >= 0; i--) {
				if (posts.get(i).getString("userid").equals(who)) {
					mine.add(posts.get(i));
				}
			}
			return ok(all(r, page(mine, r.get("page")), "post"));
		}
		case "sns/forum/view": {
			JSONObject p = find(posts, "postid", r.get("postid"));
			if (p == null) {
				return err(1, "帖子不存在");
			}
			// Every view, including repeat views by the same user, adds one to the stored
			// view_count, which is kept as a string.
			p.put("view_count", String.valueOf(p.getInt("view_count") + 1));
			return ok(post(r, p));
		}
		case "sns/forum/getreply":
		case "sns/forum/userreplys": {
			JSONArray out = new JSONArray();
			for (JSONObject reply : postReplies) {
				// getreply lists the replies to the given post. userreplys lists the current
				// user's own replies and attaches each reply's post when that post still exists.
				boolean mine = path.endsWith("userreplys");
				if (mine ? reply.getString("userid").equals(uid) : reply.getString("postid").equals(r.get("postid"))) {
					JSONObject json = new JSONObject(reply.toString()).put("user", brief(r, user(reply.getString("userid"))));
					JSONObject p = find(posts, "postid", reply.getString("postid"));
					out.put(mine && p != null ? json.put("post", post(r, p)) : json);
				}
			}
			return ok(out);
		}
		case "sns/forum/add":
			if (empty(r.get("text")) && r.uploads.isEmpty()) {
				return err(1, "内容不能为空");
			}
			String text = r.get("text");
			// When no title is sent, it is the first 20 characters of the text; a 30-character
			// text gives its first 20. An image-only post with no text gets an empty title.
			String title = r.get("title").length() > 0 ? r.get("title") : text.substring(0, Math.min(20, text.length()));
			// A post sent without forumid is filed under "0".
			posts.add(o("postid", id(), "forumid", r.get("forumid").length() > 0 ? r.get("forumid") : "0",
					"title", title, "text", text, "images", uploads(r, "post"), "userid", uid, "is_top", "0",
					"create_time", now(), "lastreply_time", now(), "view_count", "0"));
			return ok(null);
		case "sns/forum/reply": {
			JSONObject p = find(posts, "postid", r.get("postid"));
			if (p == null || empty(r.get("content"))) {
				return err(1, "回复失败");
			}
			postReplies.add(o("replyid", id(), "postid", r.get("postid"), "content", r.get("content"),
					"referid", r.get("referid"), "userid", uid, "create_time", now()));
			// Each reply moves the post's lastreply_time to now.
			p.put("lastreply_time", now());
			return ok(null);
		}
		case "sns/event/update":
		case "sns/event/more":
			// Events page by eventid below mineventid, newest first.
			return ok(all(r, older(events, "eventid", r.get("mineventid")), "event"));
		case "sns/event/view": {
			JSONObject e = find(events, "eventid", r.get("eventid"));
			return e == null ? err(1, "活动不存在") : ok(event(r, e));
		}
		case "sns/event/mylaunch":
		case "sns/event/myattend": {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject e : events) {
				// mylaunch selects events created by the user; myattend selects events the user
				// has enrolled in. Both are paged by page number.
				if (path.endsWith("mylaunch") ? e.getString("userid").equals(uid)
						: enrolls.contains(uid + ">" + e.getString("eventid"))) {
					mine.add(e);
				}
			}
			return ok(all(r, page(mine, r.get("page")), "event"));
		}
		case "sns/event/enroll": {
			JSONObject e = find(events, "eventid", r.get("eventid"));
			if (e == null) {
				return err(1, "活动不存在");
			}
			// The event is rendered first so that attend_count and person_limit can be read from
			// it. The checks then run in order: already enrolled (500), deadline passed, then
			// full. With person_limit 5 and five enrollments, 5 >= 5 refuses a sixth.
			JSONObject shown = event(r, e);
			if (enrolls.contains(uid + ">" + e.getString("eventid"))) {
				return err(500, "已报名");
			}
			if (Long.parseLong(e.getString("deadline")) < System.currentTimeMillis() / 1000) {
				return err(1, "报名已截止");
			}
			if (shown.getInt("attend_count") >= shown.getInt("person_limit")) {
				return err(1, "名额已满");
			}
			enrolls.add(uid + ">" + e.getString("eventid"));
			return ok(null);
		}
		case "sns/event/noenroll":
			// remove() returns false when there was no enrollment, which becomes the "not
			// enrolled" error.
			return enrolls.remove(uid + ">" + r.get("eventid")) ? ok(null) : err(1, "未报名");
		case "sns/event/add":
			// person_limit must be a positive integer without leading zeros, so "0" and "05" are
			// refused. The time fields are only checked for being non-blank, and enroll later
			// parses deadline as a number.
			if (empty(r.get("title"), r.get("address"), r.get("start_time"), r.get("end_time"), r.get("deadline"))
					|| !r.get("person_limit").matches("[1-9]\\d*")) {
				return err(1, "请输入完整信息");
			}
			// The text field is optional, unlike the fields checked above.
			JSONObject e = o("eventid", id(), "userid", uid, "images", uploads(r, "event"), "create_time", now());
			for (String key : new String[] { "title", "address", "text", "person_limit", "start_time", "end_time", "deadline" }) {
				e.put(key, r.get(key));
			}
			events.add(e);
			return ok(null);
		}
		return err(404, "no such path: " + path);
	}

	// ---------------------------------------------------------------- people and chat

	private JSONObject people(String path, StubServer.Req r) throws JSONException {
		JSONObject me = me(r);
		// Every route in this branch needs a logged-in user; target is the userid parameter, which
		// most of these routes read.
		if (me == null) {
			return err(401, "请先登录");
		}
		String uid = me.getString("userid");
		String target = r.get("userid");
		switch (path) {
		case "sns/user/info": {
			// With no userid parameter this shows the current user. friend_count counts the users
			// this one follows who follow back.
			JSONObject u = user(target.length() > 0 ? target : uid);
			if (u == null) {
				return err(1, "用户不存在");
			}
			String id = u.getString("userid");
			int tweetCount = 0, postCount = 0, friends = 0;
			for (JSONObject t : tweets) {
				tweetCount += t.getString("userid").equals(id) ? 1 : 0;
			}
			for (JSONObject p : posts) {
				postCount += p.getString("userid").equals(id) ? 1 : 0;
			}
			for (JSONObject f : followed(id, true)) {
				friends += follows.contains(f.getString("userid") + ">" + id) ? 1 : 0;
			}
			return ok(person(r, u).put("tweet_count", String.valueOf(tweetCount)).put("post_count", String.valueOf(postCount))
					.put("followers_count", String.valueOf(followed(id, false).size()))
					.put("following_count", String.valueOf(followed(id, true).size()))
					.put("friend_count", String.valueOf(friends)));
		}
		case "sns/user/search": {
			// The search matches a mobile prefix or a nickname substring, leaves out the searcher,
			// and returns only the first page of results.
			String content = r.get("content").trim();
			if (content.length() == 0) {
				return err(1, "请输入要查找的手机号或者用户名");
			}
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject u : users) {
				if (!u.getString("userid").equals(uid)
						&& (u.optString("mobile").startsWith(content) || u.optString("nickname").contains(content))) {
					found.add(u);
				}
			}
			return ok(people(r, found, "1"));
		}
		case "sns/relation/follow":
			// Following yourself or an unknown user is refused. A repeated follow still answers
			// ok, because the set simply keeps one entry.
			if (user(target) == null || target.equals(uid)) {
				return err(1, "关注失败");
			}
			follows.add(uid + ">" + target);
			return ok(null);
		case "sns/relation/unfollow":
			follows.remove(uid + ">" + target);
			return ok(null);
		case "sns/relation/following":
		case "sns/relation/followers":
			// Lists the followings or followers of the target, or of the current user when no
			// target is given.
			return ok(people(r, followed(target.length() > 0 ? target : uid, path.endsWith("following")), r.get("page")));
		case "sns/relation/friends":
		case "sns/relation/neighbor": {
			List<JSONObject> chosen = new ArrayList<JSONObject>();
			for (JSONObject u : users) {
				String other = u.getString("userid");
				// friends keeps users with relation 3 (mutual follows). neighbor keeps other users
				// in the same communityid. The sex filter applies only when sex is "1" or "2"; any
				// other value keeps everyone.
				boolean match = path.endsWith("friends") ? relation(me, other) == 3
						: !other.equals(uid) && u.optString("communityid").equals(me.optString("communityid"));
				String sex = r.get("sex");
				if (match && (!sex.matches("[12]") || sex.equals(u.optString("sex")))) {
					chosen.add(u);
				}
			}
			return ok(people(r, chosen, r.get("page")));
		}
		case "sns/chat/pull": {
			JSONArray out = new JSONArray();
			for (JSONObject c : chats) {
				// Returns unread messages addressed to the current user, optionally from one
				// sender only. Each message is marked delivered as it is returned, so a message is
				// handed out by at most one pull.
				if (c.getString("to").equals(uid) && !c.getBoolean("delivered")
						&& (target.length() == 0 || c.getString("from").equals(target))) {
					c.put("delivered", true);
					JSONObject from = user(c.getString("from"));
					out.put(o("userid", c.getString("from"), "user", brief(r, from), "text", c.getString("text"),
							"image", abs(r, c.getString("image")), "create_time", c.getString("create_time")));
				}
			}
			return ok(out);
		}
		case "sns/chat/push": {
			if (user(target) == null || target.equals(uid)) {
				return err(1, "用户不存在");
			}
			if (empty(r.get("text")) && r.uploads.isEmpty()) {
				return err(1, "消息不能为空");
			}
			// Each image becomes its own message with empty text. The text becomes a message only
			// when there are no images, so text sent along with images is not stored. Math.max(1,
			// ...) ensures a text-only push still makes one message. Two images make two messages,
			// and the reply shows the first.
			JSONArray images = uploads(r, "chat");
			JSONObject first = null;
			for (int i = 0; i < Math.max(1, images.length()); i++) {
				JSONObject c = o("from", uid, "to", target, "text", images.length() > 0 ? "" : r.get("text"),
						"image", images.length() > 0 ? images.getString(i) : "", "create_time", now(), "delivered", false);
				chats.add(c);
				first = first == null ? c : first;
			}
			return ok(o("text", first.getString("text"), "image", abs(r, first.getString("image")),
					"create_time", first.getString("create_time"), "user", brief(r, me)));
		}
		}
		return err(404, "no such path: " + path);
	}

	// ---------------------------------------------------------------- shop

	private List<JSONObject> shops() throws JSONException {
		// The shop table is re-read from the seed on every call, and no route adds to it.
		return list(seed.getJSONArray("shops"));
	}

	private List<JSONObject> goods() throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject shop : shops()) {
			for (JSONObject g : list(shop.getJSONArray("goods"))) {
				// Puts shop_id into each seeded goods object. Because list() returns the seed's
				// own objects, the field stays on the seed after the call.
				out.add(g.put("shop_id", shop.getString("id")));
			}
		}
		return out;
	}

	private JSONObject goodsRow(StubServer.Req r, JSONObject g) throws JSONException {
		String gid = g.getString("id");
		int praise = 0;
		// praise counts how many users praised this goods id, by the same suffix match that tweet
		// likes use.
		for (String p : praises) {
			praise += p.endsWith(">" + gid) ? 1 : 0;
		}
		// The flags group, promote and hot default to "off" when the seed omits them. The image
		// paths are derived from the goods id.
		return o("id", gid, "goods_id", gid, "shop_id", g.getString("shop_id"), "shop_cat_id", g.getString("cat"),
				"pro_cat_id", g.getString("pro_cat_id"), "title", g.getString("title"), "subtitle", g.optString("subtitle"),
				"now_price", g.getString("now_price"), "original_price", g.getString("original_price"),
				"group", g.optString("group", "off"), "group_price", g.optString("group_price", "0"),
				"promote", g.optString("promote", "off"), "promote_price", g.optString("promote_price", "0"),
				"hot", g.optString("hot", "off"), "new", "off", "delivery", "on", "sale_total", g.getString("sale_total"),
				"send_integral", g.getString("send_integral"), "exchange_rate", g.optString("exchange_rate", "0"), "praise", String.valueOf(praise), "weight", "1",
				"discount", "1", "show_type", g.getString("show_type"), "r_id", gid,
				"thumb_url", abs(r, "files/seed/goods/thumb_" + gid + ".png"),
				"img_url", abs(r, "files/seed/goods/" + gid + ".png"));
	}

	private JSONObject shopRow(StubServer.Req r, JSONObject shop) throws JSONException {
		JSONObject row = new JSONObject();
		// Each listed key must be present in the seed shop, because getString throws on a missing
		// key.
		for (String key : new String[] { "id", "shop_name", "mobile", "address", "open_time", "close_time", "show_type",
				"is_delivery", "delivery_price", "send_price" }) {
			row.put(key, shop.getString(key));
		}
		return row.put("shop_id", shop.getString("id")).put("tel", shop.getString("mobile"))
				.put("shop_logo", abs(r, "files/seed/shop-" + shop.getString("id") + ".png"))
				.put("shop_image", abs(r, "files/seed/shop-" + shop.getString("id") + ".png"));
	}

	private JSONArray ads(StubServer.Req r, String place) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject ad : list(seed.getJSONArray("ads"))) {
			// A null place returns every ad; otherwise only ads whose place matches.
			if (place == null || ad.getString("place").equals(place)) {
				out.put(o("id", ad.getString("id"), "ad_name", ad.getString("ad_name"), "ad_url", ad.getString("ad_url"),
						"ad_image", abs(r, "files/seed/ad-" + ad.getString("id") + ".png"), "weight", "1"));
			}
		}
		return out;
	}

	private List<JSONObject> comments(String shopId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		// Returns a shop's comments newest first, because it walks the list from the end.
		for (int i = shopComments.size() - 1; i >= 0; i--) {
			if (shopComments.get(i).optString("shop_id").equals(shopId)) {
				out.add(shopComments.get(i));
			}
		}
		return out;
	}

	private JSONObject order(String orderId, JSONObject me) {
		JSONObject order = find(orders, "order_id", orderId);
		order = order != null ? order : find(orders, "payno", orderId);
		// Looks up the order by order_id, then by payno. Someone else's order, or a call with no
		// user, gives null, the same as a missing order.
		return order != null && me != null && order.optString("userid").equals(me.optString("userid")) ? order : null;
	}

	private JSONObject shop(String path, StubServer.Req r) throws JSONException {
		// Looked up once, before the switch. It is null when shop_id is absent or unknown, and the
		// routes that need it check for that.
		JSONObject shop = find(shops(), "id", r.get("shop_id"));
		switch (path) {
		// The home page recommends every goods item whose hot flag is "on", from all shops.
		case "shop/index/index": {
			JSONArray recommend = new JSONArray();
			for (JSONObject g : goods()) {
				if ("on".equals(g.optString("hot"))) {
					recommend.put(goodsRow(r, g));
				}
			}
			return ok(o("flash_list", ads(r, "flash"), "ad_list", ads(r, "ad"), "recommend_list", recommend));
		}
		case "shop/index/circumshop": {
			List<JSONObject> chosen = new ArrayList<JSONObject>();
			for (JSONObject s : shops()) {
				// An empty cat_id keeps every shop. Shops, each carrying its goods, are paged by
				// page number.
				if (r.get("cat_id").length() == 0 || s.getString("cat_id").equals(r.get("cat_id"))) {
					JSONArray goods = new JSONArray();
					for (JSONObject g : list(s.getJSONArray("goods"))) {
						goods.put(goodsRow(r, g.put("shop_id", s.getString("id"))));
					}
					chosen.add(shopRow(r, s).put("goods_list", goods));
				}
			}
			return ok(o("shop_list", arr(page(chosen, r.get("page"))), "cat_list", seed.getJSONArray("circum_cats")));
		}
		case "shop/shop/list": {
			JSONArray out = new JSONArray();
			for (JSONObject s : shops()) {
				// Only shops with is_delivery "on" are listed; their order_total, integral and
				// type are fixed values.
				if ("on".equals(s.getString("is_delivery"))) {
					out.put(shopRow(r, s).put("order_total", 0).put("integral", 0).put("type", 1));
				}
			}
			return ok(out);
		}
		case "shop/goods/list": {
			if (shop == null) {
				return err(1, "商家不存在");
			}
			JSONArray cats = new JSONArray();
			// Goods are grouped under the shop's own categories; goods whose cat matches no
			// category are left out.
			for (JSONObject cat : list(shop.getJSONArray("cats"))) {
				JSONArray goods = new JSONArray();
				for (JSONObject g : list(shop.getJSONArray("goods"))) {
					if (g.getString("cat").equals(cat.getString("id"))) {
						goods.put(goodsRow(r, g.put("shop_id", shop.getString("id"))));
					}
				}
				cats.put(o("id", cat.getString("id"), "cat_name", cat.getString("cat_name"), "goods_list", goods));
			}
			return o("code", 0, "message", "ok", "data", cats, "shop_info", o("shop_name", shop.getString("shop_name"),
					"is_delivery", shop.getString("is_delivery"), "delivery_price", shop.getString("delivery_price"),
					"send_price", shop.getString("send_price")));
		}
		case "shop/goods/goodslistbytype": {
			List<JSONObject> chosen = new ArrayList<JSONObject>();
			for (JSONObject g : goods()) {
				// type names a flag field such as hot, group or promote, and only goods with that
				// field "on" are kept. An unknown type matches nothing. A non-empty cat_id further
				// filters on pro_cat_id.
				if ("on".equals(g.optString(r.get("type")))
						&& (r.get("cat_id").length() == 0 || g.getString("pro_cat_id").equals(r.get("cat_id")))) {
					chosen.add(goodsRow(r, g));
				}
			}
			return ok(o("ad_list", ads(r, null), "cat_list", seed.getJSONArray("goods_cats"), "goods", arr(page(chosen, r.get("page")))));
		}
		case "shop/goods/goodsdetail": {
			JSONObject g = find(goods(), "id", r.get("goods_id"));
			if (g == null) {
				return err(1, "商品不存在");
			}
			JSONObject s = find(shops(), "id", g.getString("shop_id"));
			// The package and purchase-notice details are fixed, apart from the title, the price
			// and the shop's opening hours.
			return ok(o("goods", goodsRow(r, g).put("fid", "0").put("package_info", o("0", o("name", g.getString("title"),
					"num", "1", "price", g.getString("now_price")), "info", "单人套餐")).put("buy_notice",
					o("validity", "长期有效", "time", s.getString("open_time") + "-" + s.getString("close_time"), "rule", "无需预约")),
					"shop", o("shop_name", s.getString("shop_name"), "address", s.getString("address"), "mobile", s.getString("mobile"))));
		}
		case "shop/shopdetail/shopinfo": {
			if (shop == null) {
				return err(1, "商家不存在");
			}
			JSONArray goods = new JSONArray();
			for (JSONObject g : list(shop.getJSONArray("goods"))) {
				goods.put(goodsRow(r, g.put("shop_id", shop.getString("id"))));
			}
			return ok(shopRow(r, shop).put("comment_total", String.valueOf(comments(shop.getString("id")).size())).put("goods_list", goods));
		}
		case "shop/shopdetail/shopcomment":
			return ok(arr(page(comments(r.get("shop_id")), r.get("page"))));
		case "shop/shopdetail/deliveryshop": {
			if (shop == null) {
				return err(1, "商家不存在");
			}
			List<JSONObject> comments = comments(shop.getString("id"));
			// Here comment_total is an object holding the count, whereas shopinfo sends it as a
			// plain string.
			return ok(shopRow(r, shop).put("comment_total", o("comment_total", String.valueOf(comments.size())))
					.put("delivery_info", o("time", "30分钟", "promotion", "满" + shop.getString("send_price") + "元起送", "info",
							shop.getString("open_time") + "-" + shop.getString("close_time")))
					.put("comment_list", arr(comments)));
		}
		}
		// The order routes below need a logged-in user.
		JSONObject me = me(r);
		if (me == null) {
			return err(401, "请先登录");
		}
		switch (path) {
		case "shop/order/addorderinfo": {
			// goods is a JSON array text of order lines; a missing value is read as an empty
			// array, which is refused.
			JSONArray lines = new JSONArray(r.get("goods").length() > 0 ? r.get("goods") : "[]");
			if (lines.length() == 0 || shop == null) {
				return err(1, "订单信息不完整");
			}
			if ("on".equals(r.get("is_delivey")) && find(addresses, "id", r.get("address_id")) == null) {
				return err(1, "请选择收货地址");
			}
			JSONArray stored = new JSONArray();
			int number = 0;
			for (JSONObject line : list(lines)) {
				JSONObject g = find(goods(), "id", line.optString("goods_id"));
				if (g == null) {
					return err(1, "商品不存在");
				}
				// The price keeps only digits and dots, so "¥12.50" becomes "12.50". Anything that
				// is still not a plain decimal, such as "" from "abc", falls back to the catalog
				// now_price.
				String price = line.optString("goods_price").replaceAll("[^0-9.]", "");
				price = price.matches("\\d+(\\.\\d+)?") ? price : g.getString("now_price");
				// Each line's quantity defaults to 1 and is added into the order's total
				// goods_number.
				number += line.optInt("goods_number", 1);
				stored.put(o("goods_id", g.getString("id"), "goods_name", g.getString("title"),
						"goods_number", line.optString("goods_number", "1"), "goods_price", price,
						"goods_image", "files/seed/goods/thumb_" + g.getString("id") + ".png"));
			}
			String orderId = id();
			// order_amount arrives as whole cents and is formatted with two decimals, so "1250"
			// becomes "12.50" and an empty value becomes "0.00". A value that is not an integer
			// throws NumberFormatException.
			String amount = String.format("%.2f", r.get("order_amount").length() > 0 ? Integer.parseInt(r.get("order_amount")) / 100.0 : 0);
			// Orders start in state nopay with a fresh cdkey. Their payno is "P" plus the order
			// id, and order() also accepts that payno as an id.
			orders.add(o("order_id", orderId, "payno", "P" + orderId, "userid", me.getString("userid"), "shop_id",
					shop.getString("id"), "shop_name", shop.getString("shop_name"), "order_amount", amount, "lines", stored,
					"goods_number", String.valueOf(number), "state", "nopay", "is_comment", "0",
					"cdkey", server.newCode(), "address_id", r.get("address_id"), "create_time", now()));
			return o("code", 0, "message", "ok", "data", payString("P" + orderId, amount, shop.getString("shop_name")), "payno", "P" + orderId);
		}
		case "shop/order/getorderlist": {
			List<JSONObject> chosen = new ArrayList<JSONObject>();
			// The nocomment tab maps to state "used"; every other type is taken as the state name.
			// The user's matching orders are listed newest first, then paged.
			String state = r.get("type").equals("nocomment") ? "used" : r.get("type");
			for (int i = orders.size() - 1; i >= 0; i--) {
				JSONObject order = orders.get(i);
				if (order.getString("userid").equals(me.getString("userid")) && order.getString("state").equals(state)) {
					chosen.add(o("order_id", order.getString("order_id"), "order_amount", order.getString("order_amount"),
							"goods_breed", String.valueOf(order.getJSONArray("lines").length()), "shop_id", order.getString("shop_id"),
							"cdkey", order.getString("cdkey"), "is_comment", order.getString("is_comment"),
							"shop_name", order.getString("shop_name"), "shop_logo", abs(r, "files/seed/shop-" + order.getString("shop_id") + ".png"),
							"pay_time", order.getString("create_time"), "goods_number", order.getString("goods_number")));
				}
			}
			return ok(arr(page(chosen, r.get("page"))));
		}
		case "shop/order/getorderinfo": {
			JSONObject order = order(r.get("order_id"), me);
			if (order == null) {
				return err(1, "订单不存在");
			}
			JSONArray lines = new JSONArray();
			for (JSONObject line : list(order.getJSONArray("lines"))) {
				// Each stored line is copied before the order id and the absolute image path are
				// added, so the stored order keeps relative paths.
				lines.put(new JSONObject(line.toString()).put("order_id", order.getString("order_id"))
						.put("goods_image", abs(r, line.getString("goods_image"))));
			}
			return o("code", 0, "message", "ok", "order_info", lines);
		}
		case "shop/order/gotopay": {
			JSONObject order = order(r.get("order_id"), me);
			// Only an unpaid order can be paid. The reply rebuilds the same pay string that was
			// issued when the order was placed.
			if (order == null || !order.getString("state").equals("nopay")) {
				return err(1, "订单不可支付");
			}
			return o("code", 0, "message", "ok", "data", payString(order.getString("payno"), order.getString("order_amount"),
					order.getString("shop_name")), "order_info", o("payno", order.getString("payno"), "pay_type", "alipay"));
		}
		case "shop/order/closeorder": {
			JSONObject order = order(r.get("order_id"), me);
			// Only an unpaid order can be closed, and closing only changes its state.
			if (order == null || !order.getString("state").equals("nopay")) {
				return err(1, "删除失败");
			}
			order.put("state", "closed");
			return ok(null);
		}
		case "shop/order/clickpraise": {
			List<String> goodsIds = new ArrayList<String>();
			// An order id praises every goods item in that order; otherwise a valid goods_id
			// praises that one item. The route succeeds if at least one new praise was added, and
			// it errors when every praise already existed or nothing matched.
			JSONObject order = order(r.get("order_id"), me);
			if (order != null) {
				for (JSONObject line : list(order.getJSONArray("lines"))) {
					goodsIds.add(line.getString("goods_id"));
				}
			} else if (find(goods(), "id", r.get("goods_id")) != null) {
				goodsIds.add(r.get("goods_id"));
			}
			boolean added = false;
			for (String gid : goodsIds) {
				added |= praises.add(me.getString("userid") + ">" + gid);
			}
			return added ? ok(null) : err(1, "已点赞");
		}
		case "shop/order/addcomment": {
			JSONObject order = order(r.get("order_id"), me);
			if (order == null || empty(r.get("content"))) {
				return err(1, "提交失败");
			}
			// The comment is filed under the order's shop, with the nickname sent or else the
			// user's own nickname, and the order is then marked as commented.
			shopComments.add(o("id", id(), "shop_id", order.getString("shop_id"), "user_name",
					r.get("nickname").length() > 0 ? r.get("nickname") : me.optString("nickname"),
					"content", r.get("content"), "reply", "", "add_time", now(), "reply_time", ""));
			order.put("is_comment", "1");
			return ok(null);
		}
		}
		return err(404, "no such path: " + path);
	}


	// ---------------------------------------------------------------- services

	private JSONObject house(String code) throws JSONException {
		// The house table is re-read from the seed on each call and matched on its code.
		return find(list(seed.getJSONArray("houses")), "code", code);
	}

	private JSONObject service(String path, StubServer.Req r) throws JSONException {
		switch (path) {
		// The routes in this first switch answer without a login.
		case "service/housing/communitylist":
			return ok(seed.getJSONArray("communities"));
		case "service/housing/towerlist":
		case "service/housing/housinglist": {
			boolean towers = path.endsWith("towerlist");
			JSONArray out = new JSONArray();
			// Towers are filtered by communityid; houses must also match tower_no.
			for (JSONObject item : list(seed.getJSONArray(towers ? "towers" : "houses"))) {
				if (item.getString("communityid").equals(r.get("communityid"))
						&& (towers || item.getString("tower_no").equals(r.get("tower_no")))) {
					out.put(item);
				}
			}
			return ok(out);
		}
		case "service/housekeep/del":
		case "service/property/del":
		case "service/express/del": {
			// Express records are found by hairid, appointments by appointid. Deleting only sets
			// del to "1", so the record stays in its list but the my* routes stop showing it.
			// Property and pipeline appointments share one list, so property/del removes both
			// kinds.
			String key = path.contains("express") ? "hairid" : "appointid";
			List<JSONObject> from = path.contains("express") ? express : path.contains("housekeep") ? housekeepAppoints : propertyAppoints;
			JSONObject item = find(from, key, r.get(key));
			if (item == null) {
				return err(1, "删除失败");
			}
			item.put("del", "1");
			return ok(null);
		}
		}
		// Every route below this point needs a logged-in user.
		JSONObject me = me(r);
		if (me == null) {
			return err(401, "请先登录");
		}
		String uid = me.getString("userid");
		switch (path) {
		case "service/notify/update":
		case "service/notify/more": {
			JSONArray out = new JSONArray();
			// Notices page by noticeid below minnoticeid. Each gets one image path derived from
			// its id.
			for (JSONObject n : older(notices, "noticeid", r.get("minnoticeid"))) {
				out.put(o("noticeid", n.getString("noticeid"), "is_emergency", n.getString("is_emergency"), "notice_userid", "0",
						"title", n.getString("title"), "content", o("text", n.getString("text"), "images",
								new JSONArray().put(abs(r, "files/seed/notice-" + n.getString("noticeid") + ".png"))),
						"notice_time", n.getString("notice_time"), "effective_time", n.getString("effective_time")));
			}
			return ok(out);
		}
		case "service/propertyfee/list": {
			JSONArray out = new JSONArray();
			for (JSONObject fee : list(seed.getJSONArray("propertyfees"))) {
				// A fee belongs to the user whose mobile matches. The house fields are put onto
				// the seed's own fee object, so they stay there for later calls.
				if (fee.getString("mobile").equals(me.optString("mobile"))) {
					JSONObject house = house(fee.getString("code"));
					out.put(fee.put("communityid", house.getString("communityid")).put("tower_no", house.getString("tower_no"))
							.put("house_no", house.getString("house_no")).put("area", house.getString("area"))
							.put("pool_area", house.getString("pool_area")).put("classifyid", "1")
							.put("pay_type", "alipay").put("pay_time", "").put("propertyfee_discount", "0").put("message", "").put("pay_no", ""));
				}
			}
			return ok(out);
		}
		case "service/propertyfee/pay": {
			// The fee must be the user's own and ruleid must be present. The price is passed into
			// the pay string as sent, under a new "F<fee id>-<counter>" number.
			JSONObject fee = find(list(seed.getJSONArray("propertyfees")), "id", r.get("id"));
			if (fee == null || !fee.getString("mobile").equals(me.optString("mobile")) || empty(r.get("ruleid"))) {
				return err(1, "支付失败");
			}
			return ok(payString("F" + fee.getString("id") + "-" + id(), r.get("price"), "物业费"));
		}
		case "service/housekeep/listcate": {
			JSONArray out = new JSONArray();
			for (JSONObject c : list(seed.getJSONArray("housekeep_cates"))) {
				// The icon is just the category name and its seed color.
				out.put(o("cateid", c.getString("cateid"), "cate_name", c.getString("cate_name"),
						"icon", o("name", c.getString("cate_name"), "color", c.getString("color"))));
			}
			return ok(out);
		}
		case "service/housekeep/listprovider": {
			JSONArray out = new JSONArray();
			JSONObject cate = find(list(seed.getJSONArray("housekeep_cates")), "cateid", r.get("cateid"));
			for (JSONObject p : list(seed.getJSONArray("providers"))) {
				// An unknown cateid gives an empty list. Each matching provider has the category
				// name and an absolute photo put onto its seed object.
				if (cate != null && p.getString("cateid").equals(r.get("cateid"))) {
					out.put(p.put("cate_name", cate.getString("cate_name"))
							.put("photo", abs(r, "files/seed/provider-" + p.getString("providerid") + ".png")));
				}
			}
			return ok(out);
		}
		case "service/housekeep/appoint":
		case "service/property/appoint":
		case "service/pipeline/appoint": {
			boolean housekeep = path.contains("housekeep");
			// Every kind needs a known house_code and a visit_time. Housekeeping also needs cateid
			// and providerid, property needs cateid, and pipeline needs neither.
			if (empty(r.get("house_code"), r.get("visit_time")) || house(r.get("house_code")) == null
					|| (housekeep ? empty(r.get("cateid"), r.get("providerid")) : path.contains("property") && empty(r.get("cateid")))) {
				return err(1, "请填写完整的预约信息");
			}
			// Pipeline appointments are stored with an empty cateid in the property list. The
			// contact is taken from the user's nickname and mobile rather than from the request.
			JSONObject a = o("appointid", id(), "userid", uid, "mobile", me.optString("mobile"), "contact_name",
					me.optString("nickname"), "cateid", path.contains("pipeline") ? "" : r.get("cateid"),
					"providerid", r.get("providerid"), "visit_time", r.get("visit_time"), "create_time", now(),
					"house_code", r.get("house_code"), "message", r.get("message"), "del", "0");
			(housekeep ? housekeepAppoints : propertyAppoints).add(a);
			return ok(null);
		}
		case "service/housekeep/myappoint": {
			JSONArray out = new JSONArray();
			for (JSONObject a : housekeepAppoints) {
				if (a.getString("userid").equals(uid) && a.getString("del").equals("0")) {
					JSONObject p = find(list(seed.getJSONArray("providers")), "providerid", a.getString("providerid"));
					JSONObject c = find(list(seed.getJSONArray("housekeep_cates")), "cateid", a.getString("cateid"));
					// The appointment is copied before the category and provider are attached. An
					// unknown provider or category gives empty names instead of an error.
					out.put(new JSONObject(a.toString())
							.put("category", o("cateid", a.getString("cateid"), "parentid", "0", "cate_name", c == null ? "" : c.getString("cate_name"), "show", "1"))
							.put("provider", p == null ? o("providerid", "", "provider_name", "") : p.put("photo", abs(r, "files/seed/provider-" + p.getString("providerid") + ".png"))));
				}
			}
			return ok(out);
		}
		case "service/property/myappoint": {
			JSONArray out = new JSONArray();
			for (JSONObject a : propertyAppoints) {
				if (a.getString("userid").equals(uid) && a.getString("del").equals("0")) {
					JSONObject c = find(list(seed.getJSONArray("property_cates")), "cateid", a.getString("cateid"));
					// An appointment whose cateid matches no property category, such as a pipeline
					// one, is shown under the fixed fallback category name.
					out.put(new JSONObject(a.toString()).put("appoint", a.getString("appointid"))
							.put("category", c == null ? "管道疏通" : c.getString("cate_name")));
				}
			}
			return ok(out);
		}
		case "service/property/listparentcate":
		case "service/property/listsoncate": {
			JSONArray out = new JSONArray();
			for (JSONObject c : list(seed.getJSONArray("property_cates"))) {
				// listparentcate returns categories whose parentid is "0"; listsoncate returns all
				// the others.
				if (c.getString("parentid").equals("0") == path.endsWith("parentcate")) {
					out.put(c);
				}
			}
			return ok(out);
		}
		case "service/express/myhair": {
			JSONArray out = new JSONArray();
			for (JSONObject e : express) {
				// Only the user's records not marked deleted are listed, each with a fixed sort
				// value and the user's own profile.
				if (e.getString("userid").equals(uid) && e.getString("del").equals("0")) {
					out.put(o("hairid", e.getString("hairid"), "house_code", e.getString("house_code"), "create_time",
							e.getString("create_time"), "del", "0", "express", o("expressid", e.getString("expressid"),
									"express_name", e.getString("express_name"), "sort", "1"), "user", brief(r, me)));
				}
			}
			return ok(out);
		}
		case "service/rentalhouse/listupdate":
		case "service/rentalhouse/listmore": {
			JSONArray out = new JSONArray();
			// Rentals page by rentalid, using the minnoticeid parameter as the cursor.
			for (JSONObject rental : older(rentals, "rentalid", r.get("minnoticeid"))) {
				out.put(rental(r, rental));
			}
			return ok(out);
		}
		case "service/rentalhouse/view": {
			JSONObject rental = find(rentals, "rentalid", r.get("rentalid"));
			return rental == null ? err(1, "房源不存在") : ok(rental(r, rental));
		}
		case "service/rentalhouse/add": {
			// A listing needs a title, a rent and at least one image. All request parameters apart
			// from the session parameter are stored as the rental record.
			if (empty(r.get("title"), r.get("rent")) || r.uploads.isEmpty()) {
				return err(1, "请填写标题、租金并上传图片");
			}
			JSONObject rental = new JSONObject(r.p).put("rentalid", id()).put("userid", uid).put("create_time", now())
					.put("invalid", "0").put("photo", uploads(r, "rental"));
			rental.remove(StubServer.SESSION_NAME);
			rentals.add(rental);
			return ok(null);
		}
		}
		return err(404, "no such path: " + path);
	}

	private JSONObject rental(StubServer.Req r, JSONObject rental) throws JSONException {
		// Renders a copy, so the stored rental keeps relative photo paths. The room, hall and
		// bathroom fields are grouped under apartment, and update_time repeats create_time.
		JSONObject json = new JSONObject(rental.toString());
		json.put("photo", absAll(r, rental.getJSONArray("photo"))).put("update_time", rental.getString("create_time"))
				.put("user", brief(r, user(rental.getString("userid"))))
				.put("apartment", o("room", rental.optString("room"), "hall", rental.optString("hall"), "bathroom", rental.optString("bathroom")));
		return json;
	}
}
