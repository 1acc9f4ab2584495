/*
 * Replacement of ThinkAndroid's TAExternalOverFroyoUtils for this build: the disk cache directory
 * (external cache when mounted, else the internal one) and the file name made from a cache key.
 */
package com.ta.util.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TAExternalOverFroyoUtils {

	/** cache directory/uniqueName; not created here */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = context.getExternalCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return new File(cacheDir.getPath() + File.separator + uniqueName);
	}

	/** MD5 of the key in hex, usable as a file name */
	public static String hashKeyForDisk(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				String hex = Integer.toHexString(0xFF & b);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode());
		}
	}
}
