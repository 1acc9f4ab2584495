/*
 * Stand-in for Umeng's social share SDK (com.umeng.socialize) in this build: its log, written to
 * Android's log.
 */
package com.umeng.socialize.utils;

public class Log {

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }
}
