// Replacement of the maker's server for this build: comments on orders and "I can" offers (type 0) and
// dynamics (type 2) - post, list (newest first, with the total), delete, praise; the target's commentNum follows.
package com.zennetra.youwo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zennetra.youwo.server.PhpHandler.Action;
import com.zennetra.youwo.server.PhpHandler.Fail;
import com.zennetra.youwo.server.Store.Comment;
import com.zennetra.youwo.server.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentActions {

	static void register(Map<String, Action> m) {
		m.put("SetOrderComment", CommentActions::setOrderComment);
		m.put("GetOrderComment", CommentActions::getOrderComment);
		m.put("DeleteOrderComment", CommentActions::deleteOrderComment);
		m.put("AddCommentPraise", CommentActions::addCommentPraise);
	}

	/** Adds n to the comment count of the comment's target; returns its owner. Type 0 is an order or an offer. */
	private static int count(Req r, int type, long id, int n) {
		if (type == 0 && r.s.orders.containsKey(id)) {
			Store.Order o = r.s.order(id);
			o.commentNum += n;
			return o.uid;
		} else if (type == 0 || type == 1) {
			Store.Can c = r.s.can(id);
			c.commentNum += n;
			return c.uid;
		} else if (type == 2) {
			Store.Dynamic d = r.s.dynamic(id);
			d.commentNum += n;
			return d.uid;
		}
		throw new Fail(Req.BAD_INPUT, "评论类型错误");
	}

	static Object setOrderComment(Req r) {
		User me = r.me();
		String content = r.need("content", "评论内容");
		Comment c = new Comment();
		c.type = r.i("type");
		c.orderId = r.l("orderId");
		int owner = count(r, c.type, c.orderId, 1);
		c.id = r.s.nextId();
		c.uid = me.uid;
		c.fid = r.i("fid");
		c.content = content;
		r.s.comments.put(c.id, c);
		if (c.type == 2 && owner != me.uid) {
			Notices.send("dynamics_comment", owner, content, "type", "dynamics_comment", "fromUid", me.uid,
					"orderId", c.orderId, "content", content, "isReply", c.fid == 0 ? 0 : 1);
		}
		return c.json(me.uid);
	}

	static Object getOrderComment(Req r) {
		int type = r.i("type");
		long id = r.l("orderId");
		List<Comment> list = new ArrayList<>();
		for (Comment c : r.s.comments.values()) {
			if (c.type == type && c.orderId == id) {
				list.add(0, c);
			}
		}
		JSONArray a = new JSONArray();
		for (Comment c : Store.page(list, r.page("page"), Store.PAGE)) {
			a.add(c.json(r.uid));
		}
		JSONObject j = new JSONObject(true);
		j.put("data", a);
		j.put("totalNum", list.size());
		return j;
	}

	/** The comment's author or the owner of what it is on may delete it. */
	static Object deleteOrderComment(Req r) {
		User me = r.me();
		Comment c = r.s.comments.get(r.l("commentId"));
		if (c == null) {
			throw new Fail(Req.BAD_INPUT, "该评论不存在");
		}
		int owner = count(r, c.type, c.orderId, 0);
		if (c.uid != me.uid && owner != me.uid) {
			throw new Fail(Req.BAD_INPUT, "只能删除自己的评论");
		}
		count(r, c.type, c.orderId, -1);
		r.s.comments.remove(c.id);
		return null;
	}

	static Object addCommentPraise(Req r) {
		User me = r.me();
		Comment c = r.s.comments.get(r.l("commentId"));
		if (c == null) {
			throw new Fail(Req.BAD_INPUT, "该评论不存在");
		}
		if (!c.praises.add(me.uid)) {
			throw new Fail(Req.BAD_INPUT, "已经赞过了");
		}
		return null;
	}
}
