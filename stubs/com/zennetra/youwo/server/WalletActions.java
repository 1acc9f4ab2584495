// Replacement of the maker's server for this build: the wallet - pay password, red packets, gifts (the receiver
// takes them with AcceptGift), transfers, withdrawals, purchases in the mall with the balance. Money moves between
// users' balances (cash in fen, diamonds); cash needs the pay password. Recharge through an outside payment
// channel is billing: it answers unpaid.
package com.zennetra.youwo.server;

import com.alibaba.fastjson.JSONObject;
import com.zennetra.youwo.server.PhpHandler.Action;
import com.zennetra.youwo.server.PhpHandler.Fail;
import com.zennetra.youwo.server.Store.Payment;
import com.zennetra.youwo.server.Store.User;

import java.util.Map;

public class WalletActions {

	/** Answer code of a recharge: not paid. */
	public static final int UNPAID = 2;

	/** Gifts: id -> {moneyType, price, charm}. */
	static final int[][] GIFTS = {{}, {2, 10, 1}, {2, 20, 2}, {2, 100, 10}, {1, 500, 5}, {1, 1000, 10}};
	/** Products of the mall: id -> {moneyType, price}. */
	static final int[][] PRODUCTS = {{}, {2, 100}, {2, 300}, {1, 1000}, {1, 5000}};

	static void register(Map<String, Action> m) {
		m.put("SetPayKey", WalletActions::setPayKey);
		m.put("SendPersonalRedbouns", WalletActions::sendPersonalRedbouns);
		m.put("SendGroupRedbouns", WalletActions::sendGroupRedbouns);
		m.put("SendGift", WalletActions::sendGift);
		m.put("SendPayMoney", WalletActions::sendPayMoney);
		m.put("ExtractMoney", WalletActions::extractMoney);
		m.put("Pay", WalletActions::pay);
		m.put("Recharge", WalletActions::recharge);
		m.put("CheckPayKey", WalletActions::checkPayKeyAction);
		m.put("AcceptGift", WalletActions::acceptGift);
	}

	/** Cash needs the pay password (its MD5, as the app sends it); diamonds do not. */
	static void checkPayKey(Req r, User me, int moneyType) {
		if (moneyType != 1) {
			return;
		}
		if (me.payKey.isEmpty()) {
			throw new Fail(Req.BAD_INPUT, "请先设置支付密码");
		}
		if (!me.payKey.equalsIgnoreCase(r.str("payKey"))) {
			throw new Fail(Req.BAD_INPUT, "支付密码错误");
		}
	}

	private static Payment record(Req r, String kind, User from, int to, int moneyType, long money) {
		Payment p = new Payment();
		p.id = r.s.nextId();
		p.kind = kind;
		p.fromUid = from.uid;
		p.toUid = to;
		p.moneyType = moneyType;
		p.money = money;
		r.s.payments.put(p.id, p);
		Notices.wallet(from.uid, kind, moneyType, -money, p.id);
		return p;
	}

	/** A RedBounsId: code 1, a message and the record's id. */
	private static JSONObject sent(Payment p, String msg) {
		JSONObject j = new JSONObject(true);
		j.put("code", 1);
		j.put("msg", msg);
		j.put("redBounsId", p.id);
		return j;
	}

	private static int moneyType(Req r, String name) {
		int t = r.i(name);
		OrderActions.checkMoneyType(t);
		return t;
	}

	private static int amount(Req r) {
		int money = r.i("money");
		if (money <= 0) {
			throw new Fail(Req.BAD_INPUT, "金额错误");
		}
		return money;
	}

	static Object setPayKey(Req r) {
		User me = r.me();
		String code = r.s.codes.get(me.username);
		if (code == null || !code.equals(r.str("verifyCode"))) {
			throw new Fail(Req.BAD_INPUT, "验证码错误");
		}
		me.payKey = r.need("payKey", "支付密码");
		r.s.codes.remove(me.username);
		return null;
	}

	/** To one user, who receives it at once. */
	static Object sendPersonalRedbouns(Req r) {
		User me = r.me();
		User to = r.s.user(r.i("uid"));
		int moneyType = moneyType(r, "moneyType");
		int money = amount(r);
		checkPayKey(r, me, moneyType);
		OrderActions.debit(me, moneyType, money);
		OrderActions.credit(to, moneyType, money);
		Payment p = record(r, "红包", me, to.uid, moneyType, money);
		Notices.wallet(to.uid, p.kind, moneyType, money, p.id);
		p.num = 1;
		p.mark = r.str("mark");
		return sent(p, "红包已发出");
	}

	/** To a group: num shares (type 1 random, otherwise equal), kept until members take them. */
	static Object sendGroupRedbouns(Req r) {
		User me = r.me();
		Store.Group g = r.s.group(r.str("groupId"));
		if (!g.member.contains(me.uid)) {
			throw new Fail(Req.BAD_INPUT, "你不是群成员");
		}
		int moneyType = moneyType(r, "moneyType");
		int money = amount(r);
		int num = r.i("num");
		if (num <= 0 || num > money) {
			throw new Fail(Req.BAD_INPUT, "红包个数错误");
		}
		checkPayKey(r, me, moneyType);
		OrderActions.debit(me, moneyType, money);
		Payment p = record(r, "群红包", me, 0, moneyType, money);
		p.groupId = g.groupId;
		p.num = num;
		p.mark = r.str("mark");
		return sent(p, "红包已发出");
	}

	static Object sendGift(Req r) {
		User me = r.me();
		User to = r.s.user(r.i("uid"));
		int id = r.i("giftId");
		if (id <= 0 || id >= GIFTS.length) {
			throw new Fail(Req.BAD_INPUT, "礼物不存在");
		}
		int num = r.i("num");
		if (num <= 0) {
			throw new Fail(Req.BAD_INPUT, "礼物数量错误");
		}
		int[] gift = GIFTS[id];
		long money = (long) gift[1] * num;
		checkPayKey(r, me, gift[0]);
		OrderActions.debit(me, gift[0], money);
		Payment p = record(r, "礼物", me, to.uid, gift[0], money);
		p.num = num;
		p.charm = (long) gift[2] * num;
		p.mark = r.str("mark");
		JSONObject j = new JSONObject(true);
		j.put("code", 1);
		j.put("exchangeId", p.id);
		return j;
	}

	/** A transfer to another user. */
	static Object sendPayMoney(Req r) {
		User me = r.me();
		User to = r.s.user(r.i("uid"));
		if (to.uid == me.uid) {
			throw new Fail(Req.BAD_INPUT, "不能给自己转账");
		}
		int moneyType = moneyType(r, "type");
		int money = amount(r);
		checkPayKey(r, me, moneyType);
		OrderActions.debit(me, moneyType, money);
		OrderActions.credit(to, moneyType, money);
		Payment p = record(r, "转账", me, to.uid, moneyType, money);
		Notices.wallet(to.uid, p.kind, moneyType, money, p.id);
		p.mark = r.str("remark");
		return sent(p, "付款成功");
	}

	/** The receiver takes a gift: its value and charm. */
	static Object acceptGift(Req r) {
		User me = r.me();
		Payment p = r.s.payments.get(r.l("exchangeId"));
		if (p == null || !"礼物".equals(p.kind) || p.toUid != me.uid) {
			throw new Fail(Req.BAD_INPUT, "礼物不存在");
		}
		if (p.accepted) {
			throw new Fail(Req.BAD_INPUT, "礼物已经领取过了");
		}
		p.accepted = true;
		OrderActions.credit(me, p.moneyType, p.money);
		if (p.moneyType == 2) {
			me.earnedDiamond += p.money;
		}
		me.charm += p.charm;
		Notices.wallet(me.uid, p.kind, p.moneyType, p.money, p.id);
		return null;
	}

	static Object checkPayKeyAction(Req r) {
		checkPayKey(r, r.me(), 1);
		return null;
	}

	/** Cash out to an account (type 1: Alipay): leaves the balance. */
	static Object extractMoney(Req r) {
		User me = r.me();
		int money = amount(r);
		if (money < Store.WITHDRAW_LIMIT) {
			throw new Fail(Req.BAD_INPUT, "提现金额不能少于" + Store.WITHDRAW_LIMIT / 100 + "元");
		}
		String account = r.need("account", "提现账号");
		if (me.payKey.isEmpty()) {
			throw new Fail(Req.BAD_INPUT, "请先设置支付密码");
		}
		if (r.has("payKey") && !me.payKey.equalsIgnoreCase(r.str("payKey"))) {
			throw new Fail(Req.BAD_INPUT, "支付密码错误");
		}
		OrderActions.debit(me, 1, money);
		Payment p = record(r, "提现", me, 0, 1, money);
		p.mark = r.i("type") + ":" + account;
		return null;
	}

	/** A purchase in the mall with the balance; answers the new balance. */
	static Object pay(Req r) {
		User me = r.me();
		int id = r.i("productId");
		if (id <= 0 || id >= PRODUCTS.length) {
			throw new Fail(Req.BAD_INPUT, "商品不存在");
		}
		int num = r.has("num") ? r.i("num") : 1;
		if (num <= 0) {
			throw new Fail(Req.BAD_INPUT, "商品数量错误");
		}
		int[] product = PRODUCTS[id];
		long money = (long) product[1] * num;
		checkPayKey(r, me, product[0]);
		OrderActions.debit(me, product[0], money);
		Payment p = record(r, "商城", me, 0, product[0], money);
		p.num = num;
		p.mark = id + ":" + r.str("addressId") + ":" + r.str("mark");
		JSONObject j = new JSONObject(true);
		j.put("diamond", me.diamond);
		j.put("cash", me.cash);
		j.put("msg", "支付成功");
		return j;
	}

	/** Recharge goes through an outside payment channel, which this build does not have: unpaid. */
	static Object recharge(Req r) {
		r.me();
		throw new Fail(UNPAID, "未支付");
	}
}
