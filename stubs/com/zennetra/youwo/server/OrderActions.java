// Replacement of the maker's server for this build: "I want" orders - create (the push fee and the reward leave
// the creator's balance), list, details, sign up and down, choose a helper, complete (the reward goes to the
// helper), appraise and the helper's reply, complain, close, block (admin), praise and collect (orders and
// offers) and the collection, a user's latest items.
package com.zennetra.youwo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennetra.youwo.server.PhpHandler.Action;
import com.zennetra.youwo.server.PhpHandler.Fail;
import com.zennetra.youwo.server.Store.Order;
import com.zennetra.youwo.server.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderActions {

	static void register(Map<String, Action> m) {
		m.put("CreateOrder", OrderActions::createOrder);
		m.put("GetOrderInfo", OrderActions::getOrderInfo);
		m.put("GetOrderList", OrderActions::getOrderList);
		m.put("GetMySendOrder", OrderActions::getMySendOrder);
		m.put("SignUpOrder", OrderActions::signUpOrder);
		m.put("SignDownOrder", OrderActions::signDownOrder);
		m.put("OrderSignUpList", OrderActions::orderSignUpList);
		m.put("ApplyOrder", OrderActions::applyOrder);
		m.put("OrderComplete", OrderActions::orderComplete);
		m.put("OrderAppraise", OrderActions::orderAppraise);
		m.put("ShutDownOrder", OrderActions::shutDownOrder);
		m.put("BlockOrder", OrderActions::blockOrder);
		m.put("OrderPraise", OrderActions::orderPraise);
		m.put("Collect", OrderActions::collect);
		m.put("GetCurtCanAndOrder", OrderActions::getCurtCanAndOrder);
		m.put("GetCollectList", OrderActions::getCollectList);
		m.put("ComplainOrder", OrderActions::complainOrder);
		m.put("GetOrderAppraise", OrderActions::getOrderAppraise);
		m.put("ReplyAppraise", OrderActions::replyAppraise);
	}

	/** Money types: 1 cash (fen), 2 diamonds. */
	static void checkMoneyType(int moneyType) {
		if (moneyType != 1 && moneyType != 2) {
			throw new Fail(Req.BAD_INPUT, "货币类型错误");
		}
	}

	/** Takes money from a balance, or fails when it is short. */
	static void debit(User u, int moneyType, long money) {
		if (money < 0) {
			throw new Fail(Req.BAD_INPUT, "金额错误");
		}
		if (moneyType == 2) {
			if (u.diamond < money) {
				throw new Fail(Req.BAD_INPUT, "钻石不足");
			}
			u.diamond -= money;
		} else {
			if (u.cash < money) {
				throw new Fail(Req.BAD_INPUT, "现金余额不足");
			}
			u.cash -= money;
		}
	}

	static void credit(User u, int moneyType, long money) {
		if (moneyType == 2) {
			u.diamond += money;
		} else {
			u.cash += money;
		}
	}

	static JSONArray orders(List<Order> list, int viewer) {
		JSONArray a = new JSONArray();
		for (Order o : list) {
			a.add(o.json(viewer));
		}
		return a;
	}

	static Object createOrder(Req r) {
		User me = r.me();
		String desc = r.need("desc", "帮助内容");
		int moneyType = r.i("moneyType");
		checkMoneyType(moneyType);
		int money = r.i("money");
		if (money < 0) {
			throw new Fail(Req.BAD_INPUT, "金额错误");
		}
		long needDiamond = Store.PROMOTIONS + (moneyType == 2 ? money : 0);
		if (me.diamond < needDiamond) {
			throw new Fail(Req.BAD_INPUT, "钻石不足");
		}
		if (moneyType == 1 && me.cash < money) {
			throw new Fail(Req.BAD_INPUT, "现金余额不足");
		}
		debit(me, 2, Store.PROMOTIONS);
		debit(me, moneyType, money);
		Order o = new Order();
		o.orderId = r.s.nextId();
		o.uid = me.uid;
		o.desc = desc;
		o.money = money;
		o.moneyType = moneyType;
		o.sex = r.i("sex");
		o.gender = r.has("gender") ? r.i("gender") : me.sex;
		o.audio = r.l("audio");
		o.audioLen = r.i("audioLen");
		o.picture = r.longs("picture");
		o.college = r.has("college") ? r.str("college") : me.college;
		o.latitude = r.has("latitude") ? r.d("latitude") : me.latitude;
		o.longitude = r.has("longitude") ? r.d("longitude") : me.longitude;
		r.s.orders.put(o.orderId, o);
		Notices.wallet(me.uid, "发单", 2, -(Store.PROMOTIONS + (moneyType == 2 ? money : 0)), o.orderId);
		if (moneyType == 1 && money > 0) {
			Notices.wallet(me.uid, "发单", 1, -money, o.orderId);
		}
		return o.json(me.uid);
	}

	static Object getOrderInfo(Req r) {
		Order o = r.s.order(r.l("orderId"));
		if (r.uid != 0 && r.uid != o.uid) {
			Store.look(o.looks, r.uid);
		}
		return o.json(r.uid);
	}

	/** Whether an item's college is the one sent (any college when none or "all" is sent). */
	static boolean inCollege(Req r, String college) {
		String c = r.str("college");
		return c.isEmpty() || "all".equals(c) || "全部".equals(c) || c.equals(college);
	}

	static JSONObject orderPage(Req r, List<Order> list) {
		JSONObject j = new JSONObject(true);
		j.put("orderInfos", orders(Store.page(list, r.page("page"), Store.PAGE), r.uid));
		j.put("banners", r.s.banners);
		return j;
	}

	/**
	 * Orders of a college, newest first; activeOrder 1: only those still taking sign-ups; sortby "hot": most
	 * signed up and praised first, "distance...": nearest to the viewer's place first. Orders carry no type, so
	 * the filter has nothing to select on.
	 */
	static Object getOrderList(Req r) {
		List<Order> list = new ArrayList<>();
		for (Order o : r.s.orders.values()) {
			if (o.status != Order.CLOSED && o.status != Order.BLOCKED && inCollege(r, o.college)
					&& (r.i("activeOrder") != 1 || o.status == Order.OPEN)) {
				list.add(0, o);
			}
		}
		String sortby = r.str("sortby");
		User me = r.s.users.get(r.uid);
		if (sortby.startsWith("hot")) {
			list.sort((a, b) -> (b.signUp.size() + b.praises.size()) - (a.signUp.size() + a.praises.size()));
		} else if (sortby.startsWith("distance") && me != null) {
			list.sort((a, b) -> Double.compare(distance(me, a), distance(me, b)));
		}
		return orderPage(r, list);
	}

	static double distance(User me, Order o) {
		double dx = me.longitude - o.longitude;
		double dy = me.latitude - o.latitude;
		return dx * dx + dy * dy;
	}

	/** Orders a user created, newest first. */
	static Object getMySendOrder(Req r) {
		int uid = r.has("uid") ? r.i("uid") : r.me().uid;
		List<Order> list = new ArrayList<>();
		for (Order o : r.s.orders.values()) {
			if (o.uid == uid && o.status != Order.BLOCKED) {
				list.add(0, o);
			}
		}
		return orderPage(r, list);
	}

	static Object signUpOrder(Req r) {
		User me = r.me();
		Order o = r.s.order(r.l("orderId"));
		if (o.uid == me.uid) {
			throw new Fail(Req.BAD_INPUT, "不能报名自己的订单");
		}
		if (o.status != Order.OPEN) {
			throw new Fail(Req.BAD_INPUT, "该订单已停止报名");
		}
		if (o.signUpOf(me.uid) != null) {
			throw new Fail(Req.BAD_INPUT, "你已经报名了");
		}
		if (r.s.user(o.uid).blacks.contains(me.uid)) {
			throw new Fail(Req.BAD_INPUT, "你被对方拉黑了");
		}
		if (o.sex == 1 && me.sex != 1) {
			throw new Fail(Req.BAD_INPUT, "该订单只允许男性报名");
		}
		if (o.sex == 2 && me.sex != 2) {
			throw new Fail(Req.BAD_INPUT, "该订单只允许女性报名");
		}
		Store.SignUp su = new Store.SignUp();
		su.uid = me.uid;
		su.time = Store.now();
		su.latitude = r.has("latitude") ? r.d("latitude") : me.latitude;
		su.longitude = r.has("longitude") ? r.d("longitude") : me.longitude;
		o.signUp.add(su);
		return o.json(me.uid);
	}

	static Object signDownOrder(Req r) {
		User me = r.me();
		Order o = r.s.order(r.l("orderId"));
		Store.SignUp su = o.signUpOf(me.uid);
		if (su == null) {
			throw new Fail(Req.BAD_INPUT, "你还没有报名");
		}
		if (o.selectuid == me.uid) {
			throw new Fail(Req.BAD_INPUT, "你已被选中，不能取消报名");
		}
		o.signUp.remove(su);
		return o.json(me.uid);
	}

	static JSONObject signUps(Req r, List<Store.SignUp> all) {
		JSONArray a = new JSONArray();
		for (Store.SignUp su : Store.page(all, r.page("page"), Store.PAGE)) {
			a.add(su.json());
		}
		JSONObject j = new JSONObject(true);
		j.put("orderApplyInfos", a);
		j.put("signUpNum", all.size());
		return j;
	}

	static Object orderSignUpList(Req r) {
		Order o = r.s.order(r.l("orderId"));
		return signUps(r, o.signUp);
	}

	/** The creator chooses one who signed up. */
	static Object applyOrder(Req r) {
		User me = r.me();
		Order o = r.s.order(r.l("orderId"));
		if (o.uid != me.uid) {
			throw new Fail(Req.BAD_INPUT, "只有发布者可以选择帮助者");
		}
		if (o.status != Order.OPEN) {
			throw new Fail(Req.BAD_INPUT, "该订单已选择帮助者");
		}
		int uid = r.i("selectUid");
		if (o.signUpOf(uid) == null) {
			throw new Fail(Req.BAD_INPUT, "该用户没有报名");
		}
		o.selectuid = uid;
		o.status = Order.SELECTED;
		o.applyTime = Store.now();
		return null;
	}

	/** The helper reports the work done (status 1); the creator confirms it (status 2) and pays the reward. */
	static Object orderComplete(Req r) {
		User me = r.me();
		Order o = r.s.order(r.l("orderId"));
		if (me.uid == o.selectuid && o.status == Order.SELECTED) {
			o.status = Order.DONE_BY_HELPER;
		} else if (me.uid == o.uid && (o.status == Order.SELECTED || o.status == Order.DONE_BY_HELPER)) {
			User helper = r.s.user(o.selectuid);
			credit(helper, o.moneyType, o.money);
			if (o.moneyType == 2) {
				helper.earnedDiamond += o.money;
			}
			helper.tradeNum++;
			me.tradeNum++;
			o.status = Order.COMPLETE;
			o.completeTime = Store.now();
		} else {
			throw new Fail(Req.BAD_INPUT, "当前订单状态不能确认完成");
		}
		return null;
	}

	static Object orderAppraise(Req r) {
		User me = r.me();
		Order o = r.s.order(r.l("orderId"));
		if (o.uid != me.uid || o.status != Order.COMPLETE) {
			throw new Fail(Req.BAD_INPUT, "当前订单不能评价");
		}
		int score = r.i("score");
		if (score < 1 || score > 5) {
			throw new Fail(Req.BAD_INPUT, "请选择评分");
		}
		JSONObject a = new JSONObject(true);
		a.put("uid", me.uid);
		a.put("score", score);
		a.put("desc", r.str("desc"));
		a.put("picture", r.longs("picture"));
		a.put("time", Store.now());
		a.put("reply", "");
		a.put("replyTime", "");
		o.appraise = a;
		o.status = Order.APPRAISED;
		r.s.user(o.selectuid).honest += score;
		return null;
	}

	/** The creator deletes an order nobody was chosen for (the reward comes back) or a finished one. */
	static Object shutDownOrder(Req r) {
		User me = r.me();
		Order o = r.s.order(r.l("orderId"));
		if (o.uid != me.uid) {
			throw new Fail(Req.BAD_INPUT, "只能删除自己的订单");
		}
		if (o.status == Order.SELECTED || o.status == Order.DONE_BY_HELPER || o.status == Order.COMPLAINING) {
			throw new Fail(Req.BAD_INPUT, "订单进行中，不能删除");
		}
		if (o.status == Order.OPEN) {
			credit(me, o.moneyType, o.money);
		}
		o.status = Order.CLOSED;
		return null;
	}

	/** Admin only; an unpaid reward goes back to the creator. */
	static Object blockOrder(Req r) {
		User me = r.me();
		if (me.uid != Store.ADMIN_UID) {
			throw new Fail(Req.BAD_INPUT, "没有权限");
		}
		Order o = r.s.order(r.l("orderId"));
		if (o.status == Order.OPEN || o.status == Order.SELECTED || o.status == Order.DONE_BY_HELPER
				|| o.status == Order.COMPLAINING) {
			credit(r.s.user(o.uid), o.moneyType, o.money);
		}
		o.status = Order.BLOCKED;
		return null;
	}

	/** type 0: an order, 1: an "I can" offer. */
	static Object orderPraise(Req r) {
		User me = r.me();
		long id = r.l("orderId");
		Set<Integer> praises = r.i("type") == 1 ? r.s.can(id).praises : r.s.order(id).praises;
		if (!praises.add(me.uid)) {
			throw new Fail(Req.BAD_INPUT, "已经赞过了");
		}
		return null;
	}

	/** type 2: an order, 5: an "I can" offer. */
	static Object collect(Req r) {
		User me = r.me();
		long id = r.l("id");
		int type = r.i("type");
		Set<Integer> collects;
		if (type == 5) {
			collects = r.s.can(id).collects;
		} else if (type == 2) {
			collects = r.s.order(id).collects;
		} else {
			throw new Fail(Req.BAD_INPUT, "收藏类型错误");
		}
		if (!collects.add(me.uid)) {
			throw new Fail(Req.BAD_INPUT, "已经收藏过了");
		}
		me.collects.add(new long[]{type, id});
		return null;
	}

	/** What I collected, newest first (what was deleted since is left out). */
	static Object getCollectList(Req r) {
		User me = r.me();
		JSONArray orders = new JSONArray();
		JSONArray cans = new JSONArray();
		for (int k = me.collects.size() - 1; k >= 0; k--) {
			long[] c = me.collects.get(k);
			if (c[0] == 2) {
				Order o = r.s.orders.get(c[1]);
				if (o != null && o.status != Order.BLOCKED) {
					orders.add(o.json(me.uid));
				}
			} else {
				Store.Can can = r.s.cans.get(c[1]);
				if (can != null) {
					cans.add(can.json(me.uid));
				}
			}
		}
		JSONObject j = new JSONObject(true);
		j.put("orders", orders);
		j.put("cans", cans);
		return j;
	}

	/** The creator or the helper complains while the order is under way or just done: status 6. */
	static Object complainOrder(Req r) {
		User me = r.me();
		Order o = r.s.order(r.l("orderId"));
		if (me.uid != o.uid && me.uid != o.selectuid) {
			throw new Fail(Req.BAD_INPUT, "只有订单的双方可以投诉");
		}
		if (o.status != Order.SELECTED && o.status != Order.DONE_BY_HELPER && o.status != Order.COMPLETE) {
			throw new Fail(Req.BAD_INPUT, "当前订单不能投诉");
		}
		o.complaint = r.need("content", "投诉理由");
		o.status = Order.COMPLAINING;
		YouwoServer.LOG.info("投诉 订单" + o.orderId + " 用户" + me.uid + ": " + o.complaint);
		return o.json(me.uid);
	}

	static Object getOrderAppraise(Req r) {
		Order o = r.s.order(r.l("orderId"));
		if (o.appraise == null) {
			throw new Fail(Req.BAD_INPUT, "该订单还没有评价");
		}
		return o.appraise;
	}

	/** The helper answers the appraisal: status 8. */
	static Object replyAppraise(Req r) {
		User me = r.me();
		Order o = r.s.order(r.l("orderId"));
		if (me.uid != o.selectuid || o.status != Order.APPRAISED) {
			throw new Fail(Req.BAD_INPUT, "当前订单不能回复评价");
		}
		o.appraise.put("reply", r.need("reply", "回复内容"));
		o.appraise.put("replyTime", Store.now());
		o.status = Order.REPLIED;
		return o.json(me.uid);
	}

	/** A user's page: counts and the latest 3 orders, offers and dynamics. */
	static Object getCurtCanAndOrder(Req r) {
		User u = r.s.user(r.i("uid"));
		List<Order> os = new ArrayList<>();
		for (Order o : r.s.orders.values()) {
			if (o.uid == u.uid && o.status != Order.CLOSED && o.status != Order.BLOCKED) {
				os.add(0, o);
			}
		}
		JSONArray cans = new JSONArray();
		int canNum = 0;
		List<Store.Can> cs = new ArrayList<>();
		for (Store.Can c : r.s.cans.values()) {
			if (c.uid == u.uid) {
				cs.add(0, c);
			}
		}
		for (Store.Can c : Store.page(cs, 0, 3)) {
			cans.add(c.json(r.uid));
		}
		canNum = cs.size();
		List<Store.Dynamic> ds = new ArrayList<>();
		for (Store.Dynamic d : r.s.dynamics.values()) {
			if (d.uid == u.uid) {
				ds.add(0, d);
			}
		}
		JSONArray dyn = new JSONArray();
		for (Store.Dynamic d : Store.page(ds, 0, 3)) {
			dyn.add(d.json(r.uid));
		}
		JSONObject j = new JSONObject(true);
		j.put("orderNum", os.size());
		j.put("orderShort", orders(Store.page(os, 0, 3), r.uid));
		j.put("canNum", canNum);
		j.put("canShort", cans);
		j.put("dynamicsNum", ds.size());
		j.put("dynamicsShort", dyn);
		return j;
	}
}
