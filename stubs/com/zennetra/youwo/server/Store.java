// Replacement of the maker's server for this build: its data, in memory (users and sessions, verify codes,
// "I want" orders, "I can" offers, comments, dynamics, groups, wallet records, banners). The JSON it answers uses the
// field names of com.zennetra.youwo.php.bean.
package com.zennetra.youwo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Store {

	/** The data of the running server (a new one each start). */
	public static volatile Store instance;

	/** The app shows its admin functions (block an order, block an account) to uid 2. */
	public static final int ADMIN_UID = 2;
	/** Items a list page holds. */
	public static final int PAGE = 10;
	/** Push fee of an order, in diamonds (InitParams.promotions). */
	public static final int PROMOTIONS = 10;
	/** Diamonds a new account starts with. */
	public static final int NEW_USER_DIAMOND = 100;
	/** Least withdrawal, in fen. */
	public static final int WITHDRAW_LIMIT = 1000;

	public final Map<Integer, User> users = new LinkedHashMap<>();
	public final Map<String, Integer> tokens = new HashMap<>();
	/** phone -> the last verify code sent to it. */
	public final Map<String, String> codes = new HashMap<>();
	public final Map<Long, Order> orders = new LinkedHashMap<>();
	public final Map<Long, Can> cans = new LinkedHashMap<>();
	public final Map<Long, Comment> comments = new LinkedHashMap<>();
	public final Map<Long, Dynamic> dynamics = new LinkedHashMap<>();
	public final Map<String, Group> groups = new LinkedHashMap<>();
	public final Map<Long, Payment> payments = new LinkedHashMap<>();
	/** Reports of users, orders and offers (Report). */
	public final List<JSONObject> reports = new ArrayList<>();
	/** Shares reported by the app (AddShareData) and its crash reports (SendError). */
	public final List<JSONObject> shares = new ArrayList<>();
	public final List<JSONObject> errors = new ArrayList<>();
	/** Banners (Banner) the lists are answered with; YouwoServer seeds one. */
	public final JSONArray banners = new JSONArray();

	private int nextUid = 10001;
	private long nextId = 1000;

	public Store() {
		User admin = new User(ADMIN_UID, "admin");
		admin.nickname = "做到官方";
		admin.officialAuth = 1;
		admin.fullinfo = 1;
		String pw = System.getProperty("youwo.server.admin.password");
		if (pw == null) {
			pw = Long.toHexString(Double.doubleToLongBits(Math.random()));
			YouwoServer.LOG.info("管理员账号 admin 的密码: " + pw);
		}
		// 客户端发送密码的MD5
		admin.password = md5(pw);
		users.put(admin.uid, admin);
	}

	/** Lowercase hex MD5, as the app sends passwords. */
	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public long nextId() {
		return ++nextId;
	}

	public User newUser(String username) {
		User u = new User(nextUid++, username);
		users.put(u.uid, u);
		return u;
	}

	public User userByName(String username) {
		for (User u : users.values()) {
			if (u.username.equals(username)) {
				return u;
			}
		}
		return null;
	}

	public User user(int uid) {
		User u = users.get(uid);
		if (u == null) {
			throw new PhpHandler.Fail(Req.BAD_INPUT, "用户不存在");
		}
		return u;
	}

	public Order order(long id) {
		Order o = orders.get(id);
		if (o == null || o.status == Order.BLOCKED) {
			throw new PhpHandler.Fail(Req.BAD_INPUT, "订单不存在");
		}
		return o;
	}

	public Can can(long id) {
		Can c = cans.get(id);
		if (c == null) {
			throw new PhpHandler.Fail(Req.BAD_INPUT, "该服务不存在");
		}
		return c;
	}

	public Dynamic dynamic(long id) {
		Dynamic d = dynamics.get(id);
		if (d == null) {
			throw new PhpHandler.Fail(Req.BAD_INPUT, "该动态不存在");
		}
		return d;
	}

	public Group group(String id) {
		Group g = groups.get(id);
		if (g == null) {
			throw new PhpHandler.Fail(Req.BAD_INPUT, "该群组不存在");
		}
		return g;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** Items of page (0 first) of a list. */
	public static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.min(all.size(), page * size);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** A sign-up (OrderApplyInfo). */
	public static class SignUp {
		public int uid;
		public String time;
		public double latitude;
		public double longitude;

		public JSONObject json() {
			JSONObject j = new JSONObject(true);
			j.put("uid", uid);
			j.put("time", time);
			j.put("latitude", String.valueOf(latitude));
			j.put("longitude", String.valueOf(longitude));
			return j;
		}
	}

	public static class User {
		public final int uid;
		public String username;
		public String password = "";
		/** MD5 of the pay password, "" when not set. */
		public String payKey = "";
		public String nickname = "";
		public long icon;
		public int sex;
		public String birthday = "";
		public String college = "";
		public String signature = "";
		public String city = "";
		/** Photo wall: JSON array of picture ids. */
		public String image = "";
		public String interest = "";
		public String job = "";
		/** Region code given at registration. */
		public int address;
		public int relationshipStatus;
		public double latitude;
		public double longitude;
		/** Cash in fen. */
		public long cash;
		public long diamond;
		/** Charm from gifts received. */
		public long charm;
		/** Diamonds earned (rewards and gifts). */
		public long earnedDiamond;
		public int honest = 100;
		public int tradeNum;
		public int studentAuth;
		public int officialAuth;
		public int fullinfo;
		public int visitNum;
		/** 0 normal, 1 blocked (封号). */
		public int blocked;
		/** Welcome shown once: answered at the first login, then "". */
		public String firstLogin = "欢迎来到做到！";
		public String registerTime = now();
		public String lastLoginTime = "";
		/** Delivery addresses (AddressInfo). */
		public final List<JSONObject> addresses = new ArrayList<>();
		/** What the user collected, oldest first: {type (2 order, 5 offer), id}. */
		public final List<long[]> collects = new ArrayList<>();
		public final Set<Integer> follows = new LinkedHashSet<>();
		public final Set<Integer> blacks = new LinkedHashSet<>();
		public final Map<Integer, String> marks = new HashMap<>();
		public JSONObject auth;

		public User(int uid, String username) {
			this.uid = uid;
			this.username = username;
		}

		/** UserInfo as the user viewer sees it (0: nobody logged in). */
		public JSONObject json(Store s, int viewer) {
			JSONObject j = new JSONObject(true);
			boolean self = viewer == uid;
			j.put("uid", uid);
			j.put("username", username);
			j.put("nickname", nickname);
			j.put("icon", icon);
			j.put("sex", sex);
			j.put("birthday", birthday);
			j.put("college", college);
			j.put("signature", signature);
			j.put("city", city);
			j.put("image", image);
			j.put("relationshipStatus", relationshipStatus);
			j.put("phone", username);
			j.put("honest", honest);
			j.put("tradeNum", tradeNum);
			j.put("studentAuth", studentAuth);
			j.put("officialAuth", officialAuth);
			j.put("fullinfo", fullinfo);
			j.put("visitNum", visitNum);
			j.put("followNum", follows.size());
			// 余额只给本人看
			if (self) {
				j.put("cash", cash);
				j.put("diamond", diamond);
				j.put("isSetPayKey", payKey.isEmpty() ? 0 : 1);
				j.put("firstLogin", firstLogin);
			}
			User v = s.users.get(viewer);
			if (v != null && !self) {
				j.put("isFollow", v.follows.contains(uid) ? 1 : 0);
				j.put("isFans", follows.contains(viewer) ? 1 : 0);
				j.put("isBlack", v.blacks.contains(uid) ? 1 : 0);
				j.put("isBeBlack", blacks.contains(viewer) ? 1 : 0);
				j.put("mark", v.marks.containsKey(uid) ? v.marks.get(uid) : "");
			}
			return j;
		}
	}

	/** An "I want" order (OrderInfo). */
	public static class Order {
		/** 0 报名中, 7 已选中, 1 帮助者已完成, 2 已完成, 3 已评价, 8 评价已回复, 5 已关闭, 6 投诉中, 9 已屏蔽. */
		public static final int OPEN = 0, DONE_BY_HELPER = 1, COMPLETE = 2, APPRAISED = 3, CLOSED = 5,
				COMPLAINING = 6, SELECTED = 7, REPLIED = 8, BLOCKED = 9;
		public long orderId;
		public int uid;
		public int money;
		public int moneyType;
		public String desc = "";
		/** Who may sign up: 0 anyone, 1 men, 2 women. */
		public int sex;
		/** Creator's sex. */
		public int gender;
		public long audio;
		public int audioLen;
		public long[] picture = new long[0];
		public String college = "";
		public double latitude;
		public double longitude;
		public String createTime = now();
		public String applyTime = "";
		public String completeTime = "";
		public int status;
		public int selectuid;
		public final List<SignUp> signUp = new ArrayList<>();
		public final Set<Integer> praises = new LinkedHashSet<>();
		public final Set<Integer> collects = new LinkedHashSet<>();
		public final List<Integer> looks = new ArrayList<>();
		public int commentNum;
		/** OrderAppraise: the creator's appraisal and the helper's reply. */
		public JSONObject appraise;
		public String complaint = "";

		public SignUp signUpOf(int uid) {
			for (SignUp su : signUp) {
				if (su.uid == uid) {
					return su;
				}
			}
			return null;
		}

		public JSONObject json(int viewer) {
			JSONObject j = new JSONObject(true);
			j.put("orderId", orderId);
			j.put("uid", uid);
			j.put("money", money);
			j.put("moneyType", moneyType);
			j.put("desc", desc);
			j.put("sex", sex);
			j.put("audio", audio);
			j.put("audioLen", audioLen);
			j.put("picture", picture);
			j.put("college", college);
			j.put("position", new double[]{longitude, latitude});
			j.put("createTime", createTime);
			j.put("applyTime", applyTime);
			j.put("completeTime", completeTime);
			j.put("status", status);
			j.put("selectuid", selectuid);
			putCounts(j, signUp, praises, collects, commentNum, looks, viewer);
			return j;
		}
	}

	/** The sign-ups, praises, collects, comments and visitors that orders and offers both carry, as the viewer sees them. */
	static void putCounts(JSONObject j, List<SignUp> signUp, Set<Integer> praises, Set<Integer> collects,
			int commentNum, List<Integer> looks, int viewer) {
		JSONArray su = new JSONArray();
		for (SignUp s : signUp) {
			su.add(s.json());
		}
		j.put("signUp", su);
		j.put("signUpNum", signUp.size());
		j.put("praise", praises.size());
		j.put("isPraise", praises.contains(viewer) ? 1 : 0);
		j.put("collectNum", collects.size());
		j.put("isCollect", collects.contains(viewer) ? 1 : 0);
		j.put("commentNum", commentNum);
		j.put("looks", looks.size());
		j.put("looks_uid", lastLooks(looks));
	}

	/** Uids of the latest visitors, newest first (at most 8). */
	static int[] lastLooks(List<Integer> looks) {
		int n = Math.min(8, looks.size());
		int[] r = new int[n];
		for (int k = 0; k < n; k++) {
			r[k] = looks.get(looks.size() - 1 - k);
		}
		return r;
	}

	static void look(List<Integer> looks, int viewer) {
		looks.remove((Integer) viewer);
		looks.add(viewer);
	}

	/** An "I can" offer (CanInfo). */
	public static class Can {
		public long canId;
		public int uid;
		public int canTypeId;
		public String canType = "";
		public String title = "";
		public String desc = "";
		public int money;
		public int moneyType;
		public String unit = "";
		public long audio;
		public int audioLen;
		public long[] picture = new long[0];
		public String college = "";
		public double latitude;
		public double longitude;
		public String createTime = now();
		public final List<SignUp> signUp = new ArrayList<>();
		public final Set<Integer> praises = new LinkedHashSet<>();
		public final Set<Integer> collects = new LinkedHashSet<>();
		public final List<Integer> looks = new ArrayList<>();
		public int commentNum;

		public JSONObject json(int viewer) {
			JSONObject j = new JSONObject(true);
			j.put("canId", canId);
			j.put("uid", uid);
			j.put("canType", canType);
			j.put("title", title);
			j.put("desc", desc);
			j.put("money", money);
			j.put("moneyType", moneyType);
			j.put("unit", unit);
			j.put("audio", audio);
			j.put("audioLen", audioLen);
			j.put("picture", picture);
			j.put("college", college);
			j.put("position", new double[]{longitude, latitude});
			j.put("createTime", createTime);
			putCounts(j, signUp, praises, collects, commentNum, looks, viewer);
			return j;
		}
	}

	/** A comment (OrderCommentContent) on an order (type 0), an offer (1) or a dynamic (2). */
	public static class Comment {
		public long id;
		public long orderId;
		public int type;
		public int uid;
		/** Uid of the user replied to, 0 for a top-level comment. */
		public int fid;
		public String content = "";
		public String time = now();
		public final Set<Integer> praises = new LinkedHashSet<>();

		public JSONObject json(int viewer) {
			JSONObject j = new JSONObject(true);
			j.put("id", id);
			j.put("uid", uid);
			j.put("fid", fid);
			j.put("content", content);
			j.put("time", time);
			j.put("praiseNum", praises.size());
			j.put("isPraise", praises.contains(viewer) ? 1 : 0);
			return j;
		}
	}

	/** A dynamic (DynamicsInfo). */
	public static class Dynamic {
		public long id;
		public int uid;
		public String content = "";
		public int sex;
		public String college = "";
		public long[] pic = new long[0];
		public String createTime = now();
		public final Set<Integer> praises = new LinkedHashSet<>();
		public int commentNum;

		public JSONObject json(int viewer) {
			JSONObject j = new JSONObject(true);
			j.put("id", id);
			j.put("uid", uid);
			j.put("content", content);
			j.put("pic", pic);
			j.put("college", college);
			j.put("createTime", createTime);
			j.put("praiseNum", praises.size());
			j.put("isPraise", praises.contains(viewer) ? 1 : 0);
			j.put("commentNum", commentNum);
			return j;
		}
	}

	/** A group (GroupInfo); a chat room is looked up among the groups. */
	public static class Group {
		public String groupId;
		public String groupName = "";
		public int createId;
		public String icon = "";
		public String desc = "";
		public String address = "";
		public String location = "";
		public int money;
		public final List<Integer> member = new ArrayList<>();

		public JSONObject json() {
			JSONObject j = new JSONObject(true);
			j.put("groupId", groupId);
			j.put("groupName", groupName);
			j.put("icon", icon);
			j.put("createId", createId);
			int[] m = new int[member.size()];
			for (int k = 0; k < m.length; k++) {
				m[k] = member.get(k);
			}
			j.put("num", m.length);
			j.put("member", m);
			return j;
		}
	}

	/** A money movement: red packet, gift, transfer, withdrawal, purchase. */
	public static class Payment {
		public long id;
		public String kind;
		public int fromUid;
		public int toUid;
		public String groupId;
		public int moneyType;
		public long money;
		public int num;
		public String mark = "";
		public String time = now();
		/** Charm of a gift; a gift waits until its receiver accepts it. */
		public long charm;
		public boolean accepted;
	}
}
