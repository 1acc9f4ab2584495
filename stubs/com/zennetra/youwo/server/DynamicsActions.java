// Replacement of the maker's server for this build: dynamics (posts of the square) - add, list by college,
// several by id, one by id, a user's own, delete, praise.
package com.zennetra.youwo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennetra.youwo.server.PhpHandler.Action;
import com.zennetra.youwo.server.PhpHandler.Fail;
import com.zennetra.youwo.server.Store.Dynamic;
import com.zennetra.youwo.server.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DynamicsActions {

	static void register(Map<String, Action> m) {
		m.put("AddDynamics", DynamicsActions::addDynamics);
		m.put("GetDynamicsList", DynamicsActions::getDynamicsList);
		m.put("GetDynamicsBatch", DynamicsActions::getDynamicsBatch);
		m.put("GetDynamicssById", DynamicsActions::getDynamicssById);
		m.put("GetUserDynamics", DynamicsActions::getUserDynamics);
		m.put("DeleteDynamics", DynamicsActions::deleteDynamics);
		m.put("AddPraise", DynamicsActions::addPraise);
	}

	private static JSONObject list(Req r, List<Dynamic> list, boolean paged) {
		JSONArray a = new JSONArray();
		for (Dynamic d : paged ? Store.page(list, r.page("page"), Store.PAGE) : list) {
			a.add(d.json(r.uid));
		}
		JSONObject j = new JSONObject(true);
		j.put("dynamicsInfos", a);
		j.put("banners", r.s.banners);
		return j;
	}

	static Object addDynamics(Req r) {
		User me = r.me();
		Dynamic d = new Dynamic();
		d.content = r.str("content");
		d.pic = r.longs("pic");
		if (d.content.trim().isEmpty() && d.pic.length == 0) {
			throw new Fail(Req.BAD_INPUT, "请填写动态内容");
		}
		d.id = r.s.nextId();
		d.uid = me.uid;
		d.sex = r.has("sex") ? r.i("sex") : me.sex;
		d.college = r.has("college") ? r.str("college") : me.college;
		r.s.dynamics.put(d.id, d);
		return d.json(me.uid);
	}

	/** Dynamics of a college (all when none is sent), newest first. */
	static Object getDynamicsList(Req r) {
		List<Dynamic> l = new ArrayList<>();
		for (Dynamic d : r.s.dynamics.values()) {
			if (OrderActions.inCollege(r, d.college)) {
				l.add(0, d);
			}
		}
		return list(r, l, true);
	}

	/** Those of the ids (a JSON array) that exist. */
	static Object getDynamicsBatch(Req r) {
		List<Dynamic> l = new ArrayList<>();
		for (long id : r.longs("dynamicIds")) {
			Dynamic d = r.s.dynamics.get(id);
			if (d != null) {
				l.add(d);
			}
		}
		return list(r, l, false);
	}

	static Object getDynamicssById(Req r) {
		return r.s.dynamic(r.l("dynamicId")).json(r.uid);
	}

	static Object getUserDynamics(Req r) {
		int uid = r.s.user(r.i("uid")).uid;
		List<Dynamic> l = new ArrayList<>();
		for (Dynamic d : r.s.dynamics.values()) {
			if (d.uid == uid) {
				l.add(0, d);
			}
		}
		return list(r, l, true);
	}

	static Object deleteDynamics(Req r) {
		User me = r.me();
		Dynamic d = r.s.dynamic(r.l("dynamicId"));
		if (d.uid != me.uid && me.uid != Store.ADMIN_UID) {
			throw new Fail(Req.BAD_INPUT, "只能删除自己的动态");
		}
		r.s.dynamics.remove(d.id);
		r.s.comments.values().removeIf(c -> c.type == 2 && c.orderId == d.id);
		return null;
	}

	static Object addPraise(Req r) {
		User me = r.me();
		Dynamic d = r.s.dynamic(r.l("dynamicId"));
		if (!d.praises.add(me.uid)) {
			throw new Fail(Req.BAD_INPUT, "已经赞过了");
		}
		if (d.uid != me.uid) {
			Notices.send("dynamics_comment", d.uid, "赞了你的动态", "type", "dynamics_praise", "fromUid", me.uid,
					"orderId", d.id);
		}
		return null;
	}
}
