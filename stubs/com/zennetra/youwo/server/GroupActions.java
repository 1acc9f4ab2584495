// Replacement of the maker's server for this build: groups - create (with invited members), info, modify,
// invite, remove members (or leave), delete, chat room info, a user's groups, groups nearby, chat topics.
package com.zennetra.youwo.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennetra.youwo.server.PhpHandler.Action;
import com.zennetra.youwo.server.PhpHandler.Fail;
import com.zennetra.youwo.server.Store.Group;
import com.zennetra.youwo.server.Store.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupActions {

	static void register(Map<String, Action> m) {
		m.put("CreateUidGroup", GroupActions::createUidGroup);
		m.put("GetGroupInfo", GroupActions::getGroupInfo);
		m.put("ModifyGroup", GroupActions::modifyGroup);
		m.put("GroupMemberInvite", GroupActions::groupMemberInvite);
		m.put("RemoveMembers", GroupActions::removeMembers);
		m.put("DeleteGroup", GroupActions::deleteGroup);
		m.put("ChatRoomInfo", GroupActions::chatRoomInfo);
		m.put("GetUidGroup", GroupActions::getUidGroup);
		m.put("GetNearbyGroup", GroupActions::getNearbyGroup);
		m.put("GetChatTopic", GroupActions::getChatTopic);
	}

	/** Adds the users of the members field (a JSON array of uids) who are not members yet. */
	private static void addMembers(Req r, Group g) {
		for (int uid : r.ints("members")) {
			if (!g.member.contains(uid)) {
				g.member.add(r.s.user(uid).uid);
			}
		}
	}

	static Object createUidGroup(Req r) {
		User me = r.me();
		Group g = new Group();
		g.groupName = r.need("groupName", "群名称");
		g.groupId = String.valueOf(r.s.nextId());
		g.createId = me.uid;
		g.desc = r.str("desc");
		g.icon = r.str("icon");
		g.address = r.str("address");
		g.location = r.str("location");
		g.money = r.i("money");
		g.member.add(me.uid);
		addMembers(r, g);
		r.s.groups.put(g.groupId, g);
		return g.json();
	}

	static Object getGroupInfo(Req r) {
		return r.s.group(r.str("groupId")).json();
	}

	private static Group own(Req r, User me) {
		Group g = r.s.group(r.str("groupId"));
		if (g.createId != me.uid) {
			throw new Fail(Req.BAD_INPUT, "只有群主可以操作");
		}
		return g;
	}

	static Object modifyGroup(Req r) {
		Group g = own(r, r.me());
		if (r.has("groupName")) g.groupName = r.str("groupName");
		if (r.has("desc")) g.desc = r.str("desc");
		if (r.has("icon")) g.icon = r.str("icon");
		if (r.has("address")) g.address = r.str("address");
		return g.json();
	}

	/** A member invites users. */
	static Object groupMemberInvite(Req r) {
		User me = r.me();
		Group g = r.s.group(r.str("groupId"));
		if (!g.member.contains(me.uid)) {
			throw new Fail(Req.BAD_INPUT, "你不是群成员");
		}
		if (r.has("money")) {
			g.money = r.i("money");
		}
		addMembers(r, g);
		return null;
	}

	/** The owner removes members; a member removes (only) himself to leave. */
	static Object removeMembers(Req r) {
		User me = r.me();
		Group g = r.s.group(r.str("groupId"));
		int[] uids = r.ints("members");
		for (int uid : uids) {
			if (uid == g.createId) {
				throw new Fail(Req.BAD_INPUT, "群主不能退出群，请解散该群");
			}
			if (me.uid != g.createId && uid != me.uid) {
				throw new Fail(Req.BAD_INPUT, "只有群主可以移除成员");
			}
		}
		for (int uid : uids) {
			g.member.remove((Integer) uid);
		}
		return null;
	}

	static Object deleteGroup(Req r) {
		Group g = own(r, r.me());
		r.s.groups.remove(g.groupId);
		return null;
	}

	static Object chatRoomInfo(Req r) {
		Group g = r.s.groups.get(r.str("roomId"));
		if (g == null) {
			throw new Fail(Req.BAD_INPUT, "该聊天室不存在");
		}
		return g.json();
	}

	/** type 2: the groups the user created; otherwise also those joined. */
	static Object getUidGroup(Req r) {
		int uid = r.has("uid") ? r.i("uid") : r.me().uid;
		int type = r.i("type");
		JSONArray create = new JSONArray();
		JSONArray attend = new JSONArray();
		for (Group g : r.s.groups.values()) {
			if (g.createId == uid) {
				create.add(g.json());
			} else if (type != 2 && g.member.contains(uid)) {
				attend.add(g.json());
			}
		}
		JSONObject j = new JSONObject(true);
		j.put("create", create);
		j.put("attend", attend);
		return j;
	}

	/** Groups whose place (location {"latitude","longitude"}) is known, nearest to the place sent first. */
	static Object getNearbyGroup(Req r) {
		double lat = r.d("latitude");
		double lng = r.d("longitude");
		List<Group> list = new ArrayList<>();
		Map<Group, Integer> distance = new HashMap<>();
		for (Group g : r.s.groups.values()) {
			try {
				JSONObject loc = JSON.parseObject(g.location);
				if (loc != null && loc.containsKey("latitude") && loc.containsKey("longitude")) {
					distance.put(g, UserActions.meters(lat, lng, loc.getDoubleValue("latitude"), loc.getDoubleValue("longitude")));
					list.add(g);
				}
			} catch (RuntimeException e) {
				// 没有位置的群不算附近的群
			}
		}
		list.sort((a, b) -> distance.get(a) - distance.get(b));
		JSONArray a = new JSONArray();
		for (Group g : Store.page(list, 0, 20)) {
			a.add(g.json());
		}
		JSONObject j = new JSONObject(true);
		j.put("groups", a);
		return j;
	}

	/** Chat topics (quick phrases) by subject; code 1 when there are some. */
	static Object getChatTopic(Req r) {
		String[][] topics = {{"打招呼", "你好，很高兴认识你", "在吗？", "可以交个朋友吗？"},
				{"订单", "这个订单还需要帮忙吗？", "我可以帮你完成", "什么时候方便？"},
				{"感谢", "谢谢你的帮助", "辛苦了", "下次还找你"}};
		JSONArray a = new JSONArray();
		for (String[] t : topics) {
			JSONObject c = new JSONObject(true);
			c.put("topic", t[0]);
			JSONArray list = new JSONArray();
			for (int k = 1; k < t.length; k++) {
				list.add(t[k]);
			}
			c.put("list", list);
			a.add(c);
		}
		JSONObject j = new JSONObject(true);
		j.put("code", 1);
		j.put("chatTopic", a);
		return j;
	}
}
