// Replacement of the maker's server for this build: "I can" offers - create, edit, delete, list (by college and
// type), details, reserve (sign up) and the list of reservations.
package com.zennetra.youwo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennetra.youwo.server.PhpHandler.Action;
import com.zennetra.youwo.server.PhpHandler.Fail;
import com.zennetra.youwo.server.Store.Can;
import com.zennetra.youwo.server.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CanActions {

	static void register(Map<String, Action> m) {
		m.put("CreateCan", CanActions::createCan);
		m.put("EditCan", CanActions::editCan);
		m.put("DeleteCan", CanActions::deleteCan);
		m.put("GetCanList", CanActions::getCanList);
		m.put("GetCanInfo", CanActions::getCanInfo);
		m.put("SignUpCan", CanActions::signUpCan);
		m.put("CanSignUpList", CanActions::canSignUpList);
		m.put("GetMySendCan", CanActions::getMySendCan);
	}

	/** Fills an offer from the form. */
	private static void fill(Req r, User me, Can c) {
		c.canType = r.need("canType", "帮助标签");
		c.canTypeId = r.i("canTypeId");
		c.title = r.need("title", "主题");
		c.desc = r.str("desc");
		c.moneyType = r.i("moneyType");
		OrderActions.checkMoneyType(c.moneyType);
		c.money = r.i("money");
		if (c.money < 0) {
			throw new Fail(Req.BAD_INPUT, "金额错误");
		}
		c.unit = r.str("unit");
		c.audio = r.l("audio");
		c.audioLen = r.i("audioLen");
		c.picture = r.longs("picture");
		c.college = r.has("college") ? r.str("college") : me.college;
		c.latitude = r.has("latitude") ? r.d("latitude") : me.latitude;
		c.longitude = r.has("longitude") ? r.d("longitude") : me.longitude;
	}

	static Object createCan(Req r) {
		User me = r.me();
		Can c = new Can();
		fill(r, me, c);
		c.canId = r.s.nextId();
		c.uid = me.uid;
		r.s.cans.put(c.canId, c);
		return c.json(me.uid);
	}

	private static Can mine(Req r, User me) {
		Can c = r.s.can(r.l("canId"));
		if (c.uid != me.uid) {
			throw new Fail(Req.BAD_INPUT, "只能修改自己发布的服务");
		}
		return c;
	}

	static Object editCan(Req r) {
		User me = r.me();
		Can c = mine(r, me);
		fill(r, me, c);
		return c.json(me.uid);
	}

	static Object deleteCan(Req r) {
		User me = r.me();
		Can c = mine(r, me);
		r.s.cans.remove(c.canId);
		return null;
	}

	/** Offers of a college (all when none is sent) and a type id ("all" for every type), newest first. */
	static Object getCanList(Req r) {
		String type = r.str("canType");
		List<Can> list = new ArrayList<>();
		for (Can c : r.s.cans.values()) {
			if (OrderActions.inCollege(r, c.college)
					&& (type.isEmpty() || "all".equals(type) || type.equals(String.valueOf(c.canTypeId)))) {
				list.add(0, c);
			}
		}
		return canPage(r, list);
	}

	/** Offers a user published, newest first. */
	static Object getMySendCan(Req r) {
		int uid = r.has("uid") ? r.i("uid") : r.me().uid;
		List<Can> list = new ArrayList<>();
		for (Can c : r.s.cans.values()) {
			if (c.uid == uid) {
				list.add(0, c);
			}
		}
		return canPage(r, list);
	}

	private static JSONObject canPage(Req r, List<Can> list) {
		JSONArray a = new JSONArray();
		for (Can c : Store.page(list, r.page("page"), Store.PAGE)) {
			a.add(c.json(r.uid));
		}
		JSONObject j = new JSONObject(true);
		j.put("canInfos", a);
		j.put("banners", r.s.banners);
		return j;
	}

	static Object getCanInfo(Req r) {
		Can c = r.s.can(r.l("canId"));
		if (r.uid != 0 && r.uid != c.uid) {
			Store.look(c.looks, r.uid);
		}
		return c.json(r.uid);
	}

	static Object signUpCan(Req r) {
		User me = r.me();
		Can c = r.s.can(r.l("canId"));
		if (c.uid == me.uid) {
			throw new Fail(Req.BAD_INPUT, "不能预约自己发布的服务");
		}
		if (r.s.user(c.uid).blacks.contains(me.uid)) {
			throw new Fail(Req.BAD_INPUT, "你被对方拉黑了");
		}
		for (Store.SignUp su : c.signUp) {
			if (su.uid == me.uid) {
				throw new Fail(Req.BAD_INPUT, "你已经预约过了");
			}
		}
		Store.SignUp su = new Store.SignUp();
		su.uid = me.uid;
		su.time = Store.now();
		su.latitude = r.has("latitude") ? r.d("latitude") : me.latitude;
		su.longitude = r.has("longitude") ? r.d("longitude") : me.longitude;
		c.signUp.add(su);
		return c.json(me.uid);
	}

	static Object canSignUpList(Req r) {
		Can c = r.s.can(r.l("canId"));
		return OrderActions.signUps(r, c.signUp);
	}
}
