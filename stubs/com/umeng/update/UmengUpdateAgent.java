/*
 * Stand-in for Umeng's update service (com.umeng.update) in this build: there is no update server,
 * so a check finds no newer version; it is only logged.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    public static void forceUpdate(Context context) {
        Log.i("UmengUpdateAgent", "no update server in this build: no newer version");
    }
}
