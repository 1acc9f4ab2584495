/*
 * Reads and writes strings and booleans in one private SharedPreferences file named youwo_sp.
 */
package com.zennetra.youwo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的SharedPreferences存取
 */
public class SPUtil {

    private static final String FILE_NAME = "youwo_sp";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read straight
        // after sees the new value.
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * 没有时返回""
     */
    public static String getString(Context context, String key) {
        // A missing key gives an empty string, not null.
        return getSharedPreferences(context).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 没有时返回false
     */
    public static boolean getBoolean(Context context, String key) {
        return getSharedPreferences(context).getBoolean(key, false);
    }
}
