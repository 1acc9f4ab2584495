/*
 * Replacement of okhttputilslib's OKHttpUtils for this build: its Builder makes an okhttp 2.x
 * OkHttpClient (getClient) with the given disk cache (directory, size), timeout (ms, for connect,
 * read and write) and cache type (NETWORK_ELSE_CACHED: a GET that fails for want of the network is
 * answered from the cache when the cache holds it).
 */
package git.dzc.okhttputilslib;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class OKHttpUtils {

	private final OkHttpClient client;

	private OKHttpUtils(Builder builder) {
		client = new OkHttpClient();
		client.setConnectTimeout(builder.timeOut, TimeUnit.MILLISECONDS);
		client.setReadTimeout(builder.timeOut, TimeUnit.MILLISECONDS);
		client.setWriteTimeout(builder.timeOut, TimeUnit.MILLISECONDS);
		if (builder.cachedDir != null) {
			client.setCache(new Cache(builder.cachedDir, builder.maxCachedSize));
		}
		if (builder.cacheType == CacheType.NETWORK_ELSE_CACHED) {
			client.interceptors().add(new Interceptor() {
				@Override
				public Response intercept(Chain chain) throws IOException {
					Request request = chain.request();
					try {
						return chain.proceed(request);
					} catch (IOException e) {
						if (!"GET".equals(request.method())) {
							throw e;
						}
						Response cached = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());
						if (cached.code() == 504) {
							// not in the cache
							throw e;
						}
						return cached;
					}
				}
			});
		}
	}

	public OkHttpClient getClient() {
		return client;
	}

	public static class Builder {
		private File cachedDir;
		private int timeOut = 10000;
		private CacheType cacheType;
		private int maxCachedSize = 10 * 1024 * 1024;

		/** context: kept for the original signature; the cache directory is given by cachedDir */
		public Builder(Context context) {
		}

		public Builder cachedDir(File cachedDir) {
			this.cachedDir = cachedDir;
			return this;
		}

		/** 毫秒 */
		public Builder timeOut(int timeOut) {
			this.timeOut = timeOut;
			return this;
		}

		public Builder cacheType(CacheType cacheType) {
			this.cacheType = cacheType;
			return this;
		}

		/** 字节 */
		public Builder maxCachedSize(int maxCachedSize) {
			this.maxCachedSize = maxCachedSize;
			return this;
		}

		public OKHttpUtils build() {
			return new OKHttpUtils(this);
		}
	}
}
