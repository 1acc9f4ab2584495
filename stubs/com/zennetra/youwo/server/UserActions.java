// Replacement of the maker's server for this build: accounts (verify codes, register, login, password), user
// info and settings (marks, black list, follow and fans, blocking, reports, addresses), people nearby, student
// authentication, achievements, search, start parameters, share and crash records.
// Verify codes are not sent by SMS: they are written to the server's log.
package com.zennetra.youwo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennetra.youwo.server.PhpHandler.Action;
import com.zennetra.youwo.server.PhpHandler.Fail;
import com.zennetra.youwo.server.Store.User;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserActions {

	private static final SecureRandom RANDOM = new SecureRandom();
	/** Answer code of a login to a blocked account (LoginCommand.ACCOUNT_BLOCKED). */
	public static final int ACCOUNT_BLOCKED = 1002;

	static void register(Map<String, Action> m) {
		m.put("GetVerifyCode", UserActions::getVerifyCode);
		m.put("VerifyMessageCode", UserActions::verifyMessageCode);
		m.put("Register", UserActions::registerUser);
		m.put("Login", UserActions::login);
		m.put("SetPasswordByPhone", UserActions::setPasswordByPhone);
		m.put("GetUserInfo", UserActions::getUserInfo);
		m.put("GetUserInfoByPhone", UserActions::getUserInfoByPhone);
		m.put("SetAccountInfo", UserActions::setAccountInfo);
		m.put("FillUserInfo", UserActions::fillUserInfo);
		m.put("UserMark", UserActions::userMark);
		m.put("AddUserblack", UserActions::addUserBlack);
		m.put("CancelUserBlack", UserActions::cancelUserBlack);
		m.put("CancelMyFanCare", UserActions::cancelMyFanCare);
		m.put("Follow", UserActions::follow);
		m.put("Unfollow", UserActions::unfollow);
		m.put("GetFollowList", UserActions::getFollowList);
		m.put("GetNearbyPeople", UserActions::getNearbyPeople);
		m.put("Report", UserActions::report);
		m.put("AddAddress", UserActions::addAddress);
		m.put("GetAddressList", UserActions::getAddressList);
		m.put("BlockAccount", UserActions::blockAccount);
		m.put("GetAuthInfo", UserActions::getAuthInfo);
		m.put("StudentAuthVerify", UserActions::studentAuthVerify);
		m.put("GetOwnedAchievementInfos", UserActions::getOwnedAchievementInfos);
		m.put("Search", UserActions::search);
		m.put("SearchAll", UserActions::searchAll);
		m.put("GetInitParams", UserActions::getInitParams);
		m.put("AddShareData", UserActions::addShareData);
		m.put("SendError", UserActions::sendError);
	}

	private static String phone(Req r, String name) {
		String phone = r.str(name);
		if (!phone.matches("1\\d{10}")) {
			throw new Fail(Req.BAD_INPUT, "请输入正确的手机号码");
		}
		return phone;
	}

	/** Checks the code last sent to phone. */
	private static void checkCode(Req r, String phone, String code) {
		String sent = r.s.codes.get(phone);
		if (sent == null || !sent.equals(code)) {
			throw new Fail(Req.BAD_INPUT, "验证码错误");
		}
	}

	/** type 1: register, 2: reset the password or set the pay password. */
	static Object getVerifyCode(Req r) {
		String phone = phone(r, "phone");
		int type = r.i("type");
		User u = r.s.userByName(phone);
		if (type == 1 && u != null) {
			throw new Fail(Req.BAD_INPUT, "用户已经注册");
		}
		if (type != 1 && u == null) {
			throw new Fail(Req.BAD_INPUT, "该手机号未注册");
		}
		String code = String.format("%04d", RANDOM.nextInt(10000));
		r.s.codes.put(phone, code);
		// 短信的替身：验证码写入日志
		YouwoServer.LOG.info("短信验证码 " + phone + ": " + code);
		return new JSONObject();
	}

	static Object verifyMessageCode(Req r) {
		checkCode(r, phone(r, "phone"), r.str("verifyCode"));
		return null;
	}

	static Object registerUser(Req r) {
		String phone = phone(r, "username");
		if (r.s.userByName(phone) != null) {
			throw new Fail(Req.BAD_INPUT, "用户已经注册");
		}
		String password = r.need("password", "密码");
		checkCode(r, phone, r.str("verifyCode"));
		r.s.codes.remove(phone);
		User u = r.s.newUser(phone);
		u.password = password;
		u.diamond = Store.NEW_USER_DIAMOND;
		profile(r, u);
		u.fullinfo = u.nickname.isEmpty() ? 0 : 1;
		YouwoServer.LOG.info("新用户 " + u.uid + " " + phone);
		return session(r, u);
	}

	/** Login answer: a new token and the user's own UserInfo (with the welcome of the first login). */
	private static JSONObject session(Req r, User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		r.s.tokens.put(token, u.uid);
		JSONObject j = new JSONObject(true);
		j.put("token", token);
		j.put("userInfo", u.json(r.s, u.uid));
		u.firstLogin = "";
		u.lastLoginTime = Store.now();
		return j;
	}

	static Object login(Req r) {
		User u = r.s.userByName(r.str("username"));
		if (u == null) {
			throw new Fail(Req.BAD_INPUT, "用户不存在");
		}
		if (!u.password.equals(r.str("password"))) {
			throw new Fail(Req.BAD_INPUT, "密码错误");
		}
		if (u.blocked == 1) {
			throw new Fail(ACCOUNT_BLOCKED, "该账号已被封");
		}
		return session(r, u);
	}

	static Object setPasswordByPhone(Req r) {
		String phone = phone(r, "phone");
		User u = r.s.userByName(phone);
		if (u == null) {
			throw new Fail(Req.BAD_INPUT, "该手机号未注册");
		}
		String password = r.need("password", "密码");
		checkCode(r, phone, r.str("verifyCode"));
		r.s.codes.remove(phone);
		u.password = password;
		return null;
	}

	static Object getUserInfo(Req r) {
		User u = r.s.user(r.i("uid"));
		if (r.uid != 0 && r.uid != u.uid) {
			u.visitNum++;
		}
		return u.json(r.s, r.uid);
	}

	static Object getUserInfoByPhone(Req r) {
		User u = r.s.userByName(r.str("phone"));
		if (u == null || u.uid == Store.ADMIN_UID) {
			throw new Fail(Req.BAD_INPUT, "该手机号不是做到用户");
		}
		return u.json(r.s, r.uid);
	}

	/** Sets each profile field that was sent. */
	private static void profile(Req r, User u) {
		if (r.has("nickname")) u.nickname = r.str("nickname");
		if (r.has("birthday")) u.birthday = r.str("birthday");
		if (r.has("sex")) u.sex = r.i("sex");
		if (r.has("icon")) u.icon = r.l("icon");
		if (r.has("college")) u.college = r.str("college");
		if (r.has("signature")) u.signature = r.str("signature");
		if (r.has("city")) u.city = r.str("city");
		if (r.has("image")) u.image = r.str("image");
		if (r.has("interest")) u.interest = r.str("interest");
		if (r.has("labels")) u.interest = r.str("labels");
		if (r.has("address")) u.address = r.i("address");
		if (r.has("job")) u.job = r.str("job");
		if (r.has("relationshipStatus")) u.relationshipStatus = r.i("relationshipStatus");
		if (r.has("latitude")) u.latitude = r.d("latitude");
		if (r.has("longitude")) u.longitude = r.d("longitude");
	}

	static Object setAccountInfo(Req r) {
		profile(r, r.me());
		return null;
	}

	static Object fillUserInfo(Req r) {
		User u = r.me();
		r.need("nickname", "昵称");
		profile(r, u);
		u.fullinfo = 1;
		return u.json(r.s, u.uid);
	}

	static Object userMark(Req r) {
		User me = r.me();
		User other = r.s.user(r.i("uid"));
		me.marks.put(other.uid, r.str("mark"));
		return null;
	}

	static Object addUserBlack(Req r) {
		User me = r.me();
		User other = r.s.user(r.i("uid"));
		if (other.uid == me.uid) {
			throw new Fail(Req.BAD_INPUT, "不能拉黑自己");
		}
		me.blacks.add(other.uid);
		return null;
	}

	static Object cancelUserBlack(Req r) {
		User me = r.me();
		User other = r.s.user(r.i("uid"));
		me.blacks.remove(other.uid);
		return null;
	}

	/** Removes a fan: that user no longer follows me. */
	static Object cancelMyFanCare(Req r) {
		User me = r.me();
		User other = r.s.user(r.i("uid"));
		if (!other.follows.remove(me.uid)) {
			throw new Fail(Req.BAD_INPUT, "对方不是你的粉丝");
		}
		return null;
	}

	static Object follow(Req r) {
		User me = r.me();
		User other = r.s.user(r.i("uid"));
		if (other.uid == me.uid) {
			throw new Fail(Req.BAD_INPUT, "不能关注自己");
		}
		if (other.blacks.contains(me.uid)) {
			throw new Fail(Req.BAD_INPUT, "你被对方拉黑了");
		}
		if (!me.follows.add(other.uid)) {
			throw new Fail(Req.BAD_INPUT, "已经关注了");
		}
		return null;
	}

	static Object unfollow(Req r) {
		User me = r.me();
		if (!me.follows.remove(r.s.user(r.i("uid")).uid)) {
			throw new Fail(Req.BAD_INPUT, "还没有关注");
		}
		return null;
	}

	/** Whom I follow and who follows me. */
	static Object getFollowList(Req r) {
		User me = r.me();
		List<Integer> fans = new ArrayList<>();
		for (User u : r.s.users.values()) {
			if (u.follows.contains(me.uid)) {
				fans.add(u.uid);
			}
		}
		JSONObject j = new JSONObject(true);
		j.put("follows", me.follows);
		j.put("fans", fans);
		return j;
	}

	/** Distance in meters between two points (degrees). */
	static int meters(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/** Users whose place is known, nearest first (not me); my place becomes the one sent. */
	static Object getNearbyPeople(Req r) {
		User me = r.me();
		me.latitude = r.d("latitude");
		me.longitude = r.d("longitude");
		List<JSONObject> users = new ArrayList<>();
		for (User u : r.s.users.values()) {
			if (u != me && u.uid != Store.ADMIN_UID && (u.latitude != 0 || u.longitude != 0)) {
				JSONObject j = new JSONObject(true);
				j.put("uid", u.uid);
				j.put("distance", meters(me.latitude, me.longitude, u.latitude, u.longitude));
				j.put("lastLoginTime", u.lastLoginTime);
				users.add(j);
			}
		}
		users.sort((a, b) -> a.getIntValue("distance") - b.getIntValue("distance"));
		JSONObject j = new JSONObject(true);
		j.put("users", Store.page(users, 0, 50));
		return j;
	}

	/** type 2: an order, 3: a person, 5: an offer. Kept for the staff, and logged. */
	static Object report(Req r) {
		User me = r.me();
		User other = r.s.user(r.i("uid"));
		JSONObject j = new JSONObject(true);
		j.put("from", me.uid);
		j.put("uid", other.uid);
		j.put("orderId", r.l("orderId"));
		j.put("type", r.i("type"));
		j.put("content", r.need("content", "举报理由"));
		j.put("time", Store.now());
		r.s.reports.add(j);
		YouwoServer.LOG.info("举报 " + j);
		return null;
	}

	static Object addAddress(Req r) {
		User me = r.me();
		JSONObject a = new JSONObject(true);
		a.put("addressId", (int) r.s.nextId());
		a.put("name", r.need("name", "收货人"));
		a.put("phone", r.need("phone", "手机号"));
		a.put("address", r.need("address", "详细地址"));
		me.addresses.add(a);
		return a;
	}

	static Object getAddressList(Req r) {
		JSONObject j = new JSONObject(true);
		j.put("addressInfos", r.me().addresses);
		return j;
	}

	/** Admin only. type 1: block the account, 2: log it out, 0: unblock. */
	static Object blockAccount(Req r) {
		User me = r.me();
		if (me.uid != Store.ADMIN_UID) {
			throw new Fail(Req.BAD_INPUT, "没有权限");
		}
		User other = r.s.user(r.i("uid"));
		String reason = r.need("reason", "理由");
		int type = r.i("type");
		if (type == 1 || type == 2) {
			for (Iterator<Integer> it = r.s.tokens.values().iterator(); it.hasNext(); ) {
				if (it.next() == other.uid) {
					it.remove();
				}
			}
		}
		if (type == 1) {
			other.blocked = 1;
		} else if (type == 0) {
			other.blocked = 0;
		}
		YouwoServer.LOG.info("管理操作 " + type + " 用户 " + other.uid + " 由 " + r.str("nickname") + ": " + reason);
		return null;
	}

	static Object getAuthInfo(Req r) {
		User me = r.me();
		if (me.auth == null) {
			throw new Fail(Req.BAD_INPUT, "还没有提交认证信息");
		}
		return me.auth;
	}

	static Object studentAuthVerify(Req r) {
		User me = r.me();
		JSONObject a = new JSONObject(true);
		a.put("uid", me.uid);
		a.put("img", r.l("img"));
		a.put("name", r.need("name", "姓名"));
		a.put("college", r.need("college", "学校"));
		a.put("studentId", r.need("studentId", "学号"));
		a.put("time", r.need("time", "入学时间"));
		me.auth = a;
		me.studentAuth = 1;
		return null;
	}

	/** Achievements reached by a user's completed orders (as creator or helper), with the diamonds and charm earned. */
	static Object getOwnedAchievementInfos(Req r) {
		User u = r.s.user(r.i("uid"));
		List<String> done = new ArrayList<>();
		for (Store.Order o : r.s.orders.values()) {
			if (!o.completeTime.isEmpty() && (o.uid == u.uid || o.selectuid == u.uid)) {
				done.add(o.completeTime);
			}
		}
		Collections.sort(done);
		String[][] levels = {{"1", "初出茅庐", "完成1笔交易"}, {"10", "小有名气", "完成10笔交易"},
				{"50", "乐于助人", "完成50笔交易"}, {"100", "有求必应", "完成100笔交易"}};
		JSONArray list = new JSONArray();
		for (String[] level : levels) {
			int n = Integer.parseInt(level[0]);
			if (done.size() >= n) {
				JSONObject a = new JSONObject(true);
				a.put("icon", "trade_" + n);
				a.put("name", level[1]);
				a.put("desc", level[2]);
				a.put("time", done.get(n - 1));
				list.add(a);
			}
		}
		JSONObject j = new JSONObject(true);
		j.put("totalDiamond", u.earnedDiamond);
		j.put("totalCharm", u.charm);
		j.put("achievementList", list);
		return j;
	}

	private static JSONObject item(String type, int uid, String name) {
		JSONObject j = new JSONObject(true);
		j.put("search_type", type);
		j.put("user_id", String.valueOf(uid));
		j.put("user_name", name);
		return j;
	}

	/** Matches of one type (0 users, 1 groups, 2 orders, 3 offers), newest first. */
	private static List<JSONObject> find(Req r, String q, int type) {
		List<JSONObject> found = new ArrayList<>();
		if (type == 0) {
			for (User u : r.s.users.values()) {
				if (u.nickname.contains(q) || String.valueOf(u.uid).equals(q) || u.username.equals(q)) {
					found.add(item("0", u.uid, u.nickname));
				}
			}
		} else if (type == 1) {
			for (Store.Group g : r.s.groups.values()) {
				if (g.groupName.contains(q) || g.groupId.equals(q)) {
					JSONObject j = item("1", g.createId, g.groupName);
					j.put("group_id", g.groupId);
					found.add(0, j);
				}
			}
		} else if (type == 2) {
			for (Store.Order o : r.s.orders.values()) {
				if (o.status != Store.Order.BLOCKED && o.status != Store.Order.CLOSED && o.desc.contains(q)) {
					JSONObject j = item("2", o.uid, o.desc);
					j.put("order_id", String.valueOf(o.orderId));
					found.add(0, j);
				}
			}
		} else if (type == 3) {
			for (Store.Can c : r.s.cans.values()) {
				if (c.title.contains(q) || c.desc.contains(q) || c.canType.contains(q)) {
					JSONObject j = item("3", c.uid, c.title);
					j.put("can_id", String.valueOf(c.canId));
					found.add(0, j);
				}
			}
		}
		return found;
	}

	private static String query(Req r) {
		return r.need("query", "搜索内容").trim();
	}

	/** One type, 50 a page. */
	static Object search(Req r) {
		int type = r.i("type");
		if (type < 0 || type > 3) {
			throw new Fail(Req.BAD_INPUT, "搜索类型错误");
		}
		JSONObject j = new JSONObject(true);
		j.put("items", Store.page(find(r, query(r), type), r.page("page"), 50));
		return j;
	}

	/** Every type, at most 3 of each. */
	static Object searchAll(Req r) {
		String q = query(r);
		List<JSONObject> items = new ArrayList<>();
		for (int type = 0; type <= 3; type++) {
			items.addAll(Store.page(find(r, q, type), 0, 3));
		}
		JSONObject j = new JSONObject(true);
		j.put("items", items);
		return j;
	}

	/** Settings the app reads at start (PhpParamsManager); its web pages are under /h5/ of this server. */
	static Object getInitParams(Req r) {
		String h5 = "http://127.0.0.1:" + YouwoServer.runningPort() + "/h5/";
		JSONObject j = new JSONObject(true);
		j.put("leastDiamond", 10);
		j.put("leastRMB", 1);
		j.put("promotions", Store.PROMOTIONS);
		j.put("withdrawCashLimit", String.valueOf(Store.WITHDRAW_LIMIT / 100));
		j.put("myWalletUrl", h5 + "wallet");
		j.put("questionUrl", h5 + "question");
		j.put("mallUrl", h5 + "mall");
		j.put("giftListUrl", h5 + "gifts");
		j.put("groupLuckMoneyUrl", h5 + "group_lucky_money");
		j.put("personLuckMoneyUrl", h5 + "person_lucky_money");
		j.put("transferUrl", h5 + "transfer");
		j.put("bonusShareTitle", "做到红包");
		j.put("bonusShareContent", "我在做到发了一个红包，快来抢吧！");
		j.put("bonusShareUrl", h5 + "share/bonus");
		j.put("bonusShareImg", h5 + "share/bonus.png");
		j.put("canShareTitle", "我能：");
		j.put("canShareContent", "来做到看看我能帮你做什么。");
		j.put("canShareUrl", h5 + "share/can");
		j.put("orderShareTitle", "求助：");
		j.put("orderShareContent", "我在做到发了一个求助，快来帮帮我！");
		j.put("orderShareUrl", h5 + "share/order");
		return j;
	}

	static Object addShareData(Req r) {
		JSONObject j = new JSONObject(true);
		j.put("uid", r.uid);
		j.put("type", r.i("type"));
		j.put("topicId", r.l("topicId"));
		j.put("time", r.str("time"));
		r.s.shares.add(j);
		return null;
	}

	/** A crash report of the app: kept and logged. */
	static Object sendError(Req r) {
		JSONObject j = new JSONObject(true);
		j.put("uid", r.uid);
		j.put("time", r.l("time"));
		j.put("version", r.str("version"));
		j.put("content", r.str("content"));
		r.s.errors.add(j);
		YouwoServer.LOG.warning("客户端错误 " + j.getString("version") + ": " + j.getString("content"));
		return null;
	}
}
