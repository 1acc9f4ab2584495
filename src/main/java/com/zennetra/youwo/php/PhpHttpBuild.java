/*
 * Builds one form POST per request and turns the JSON reply into a callback. A Protocol class
 * creates an instance with the action name, chains add for each field, then calls send once. send
 * adds the token, picks a client and enqueues the call. OkHttp's result goes through answer, which
 * parses the envelope, and a wrapper callback posts every outcome to the main looper. Requests
 * sent with a cache type also store successful reply bodies in a static map, to be reused when the
 * network fails.
 */
package com.zennetra.youwo.php;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;

import git.dzc.okhttputilslib.CacheType;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @comment PHP服务器的请求。每个Protocol类用它发一个表单POST到 php_server_url + 动作名，
 * 每个参数一个表单字段(为null的不发)，再加上会话token。
 * 服务器回答 {"code":0,"msg":"...","data":...}：code为0时把data按Protocol给的类解析后交给onSuccess，
 * 否则onFailure(code, msg)；网络错误onFailure(-1, 原因)。
 * 回调在主线程上执行。
 */
public class PhpHttpBuild {

	public interface PHPCallBack {
		public <T> void onSuccess(T classvalue);

		public void onFailure(int errocode, String msg);
	}

	/** 会话，登录/注册成功后设置，退出登录时清空 */
	public static String token = "";

	/** 没有OKHttpUtils时(非主进程)用的客户端 */
	private static OkHttpClient defaultClient;

	/** 带CacheType的请求最近一次成功的回答，网络失败时使用。键为地址加表单 */
	private static final Map<String, String> cached = new ConcurrentHashMap<String, String>();

	private final String action;
	private final FormEncodingBuilder form = new FormEncodingBuilder();
	/**
	 * Holds the action name followed by each added field as &name=value, without the token, so the
	 * cached reply for a request does not change with the session. Example: action AddPraise with
	 * dynamicId 7 gives the key AddPraise&dynamicId=7.
	 */
	private final StringBuilder cacheKey;

	/**
	 * @param action 动作名，即Protocol类名去掉"Protocol"
	 */
	public PhpHttpBuild(String action) {
		this.action = action;
		cacheKey = new StringBuilder(action);
	}

	/**
	 * 添加一个表单字段，value为null时不添加
	 */
	public PhpHttpBuild add(String name, Object value) {
		if (value != null) {
			// String.valueOf turns numbers into decimal text. Primitive arguments are boxed and so
			// are never null; only null objects are left out.
			form.add(name, String.valueOf(value));
			cacheKey.append('&').append(name).append('=').append(value);
		}
		return this;
	}

	public void send(Class<?> beanClass, PHPCallBack callBack) {
		send(beanClass, callBack, null);
	}

	/**
	 * @param beanClass onSuccess得到的类，null时得到data原样(多为null)
	 * @param cacheType 不为null时网络失败用上次成功的回答
	 */
	public void send(final Class<?> beanClass, final PHPCallBack mainCallBack, final CacheType cacheType) {
		final PHPCallBack callBack = new PHPCallBack() {

			@Override
			public <T> void onSuccess(final T classvalue) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						mainCallBack.onSuccess(classvalue);
					}
				});
			}

			@Override
			public void onFailure(final int errocode, final String msg) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						mainCallBack.onFailure(errocode, msg);
					}
				});
			}
		};
		// The token is appended on every send, so an instance should be sent only once; a second
		// send would post the token field twice.
		form.add("token", token == null ? "" : token);
		final String key = cacheKey.toString();
		Request request = new Request.Builder()
				.url(MyApplication.instance.getString(R.string.php_server_url) + action)
				.post(form.build())
				.build();
		getClient().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				// The cache is used only with a cache type and a stored body. That body is parsed
				// again with a null key, so it is not written back.
				String answer = cacheType == null ? null : cached.get(key);
				if (answer != null) {
					answer(answer, beanClass, callBack, null);
				} else {
					callBack.onFailure(-1, "网络连接失败：" + e.getMessage());
				}
			}

			@Override
			public void onResponse(Response response) {
				String body;
				try {
					body = response.body().string();
				} catch (IOException e) {
					// A body that cannot be read is handled as a network failure, so a stored
					// reply can still be used.
					onFailure(response.request(), e);
					return;
				}
				// A non-2xx status fails with -1 and the HTTP code and never falls back to the
				// cache.
				if (!response.isSuccessful()) {
					callBack.onFailure(-1, "服务器错误：" + response.code());
					return;
				}
				answer(body, beanClass, callBack, cacheType == null ? null : key);
			}
		});
	}

	/**
	 * 解析服务器的回答并回调。cacheKey不为null时保存成功的回答
	 */
	private static void answer(String body, Class<?> beanClass, PHPCallBack callBack, String cacheKey) {
		int code;
		String msg;
		Object value;
		try {
			JSONObject json = JSON.parseObject(body);
			code = json.getIntValue("code");
			msg = json.getString("msg");
			value = beanClass == null ? json.get("data") : json.getObject("data", beanClass);
		} catch (Exception e) {
			// Any exception while parsing the envelope or converting data ends here with -1.
			callBack.onFailure(-1, "服务器返回的数据有误");
			return;
		}
		if (code != 0) {
			callBack.onFailure(code, msg);
			return;
		}
		// Only replies with code 0 are stored, so a cached body always describes a success.
		if (cacheKey != null) {
			cached.put(cacheKey, body);
		}
		callBack.onSuccess(value);
	}

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Synchronized so the fallback client is created only once. The application's OkHttpUtils
	 * client is used instead whenever it exists.
	 */
	private static synchronized OkHttpClient getClient() {
		if (MyApplication.instance.okHttpUtils != null) {
			return MyApplication.instance.okHttpUtils.getClient();
		}
		if (defaultClient == null) {
			defaultClient = new OkHttpClient();
		}
		return defaultClient;
	}
}
