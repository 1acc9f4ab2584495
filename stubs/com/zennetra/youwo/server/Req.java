// Replacement of the maker's server for this build: one PHP call's form fields and its session (token -> uid).
package com.zennetra.youwo.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.Map;

public class Req {

	public static final int NOT_LOGIN = 1001;
	public static final int BAD_INPUT = 1;

	public final Store s;
	public final Map<String, String> form;
	/** Uid of the session's user, 0 when the token is empty or unknown. */
	public final int uid;

	public Req(Store s, Map<String, String> form) {
		this.s = s;
		this.form = form;
		Integer u = s.tokens.get(str("token"));
		this.uid = u == null ? 0 : u;
	}

	/** The logged-in user, or a failure "请先登录". */
	public Store.User me() {
		Store.User u = s.users.get(uid);
		if (u == null) {
			throw new PhpHandler.Fail(NOT_LOGIN, "请先登录");
		}
		return u;
	}

	/** Whether the field was sent with a value. */
	public boolean has(String name) {
		String v = form.get(name);
		return v != null && !v.isEmpty() && !"null".equals(v);
	}

	public String str(String name) {
		return has(name) ? form.get(name) : "";
	}

	/** A required text field. */
	public String need(String name, String what) {
		if (!has(name) || form.get(name).trim().isEmpty()) {
			throw new PhpHandler.Fail(BAD_INPUT, "请填写" + what);
		}
		return form.get(name);
	}

	public int i(String name) {
		return (int) l(name);
	}

	public long l(String name) {
		if (!has(name)) {
			return 0;
		}
		try {
			return Long.parseLong(form.get(name).trim());
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(form.get(name).trim());
			} catch (NumberFormatException e2) {
				throw new PhpHandler.Fail(BAD_INPUT, "参数错误: " + name);
			}
		}
	}

	public double d(String name) {
		if (!has(name)) {
			return 0;
		}
		try {
			return Double.parseDouble(form.get(name).trim());
		} catch (NumberFormatException e) {
			throw new PhpHandler.Fail(BAD_INPUT, "参数错误: " + name);
		}
	}

	/** A page number; the first page is 0 (the app's -1 means the first page too). */
	public int page(String name) {
		return Math.max(0, i(name));
	}

	/** A JSON array (or comma list) of numbers. */
	public long[] longs(String name) {
		if (!has(name)) {
			return new long[0];
		}
		String v = form.get(name).trim();
		try {
			if (v.startsWith("[")) {
				JSONArray a = JSON.parseArray(v);
				long[] r = new long[a.size()];
				for (int k = 0; k < r.length; k++) {
					r[k] = a.getLongValue(k);
				}
				return r;
			}
			String[] parts = v.split(",");
			long[] r = new long[parts.length];
			for (int k = 0; k < r.length; k++) {
				r[k] = Long.parseLong(parts[k].trim());
			}
			return r;
		} catch (RuntimeException e) {
			throw new PhpHandler.Fail(BAD_INPUT, "参数错误: " + name);
		}
	}

	public int[] ints(String name) {
		long[] l = longs(name);
		int[] r = new int[l.length];
		for (int k = 0; k < r.length; k++) {
			r[k] = (int) l[k];
		}
		return r;
	}
}
