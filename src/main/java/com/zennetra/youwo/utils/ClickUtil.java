/*
 * Debounces clicks with one timestamp shared by all callers, and a rejected click leaves that
 * timestamp unchanged. With interval 500, clicks at 1000, 1300 and 1600 ms pass, fail and pass.
 */
package com.zennetra.youwo.utils;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class ClickUtil {

    private static long lastClickTime = -1;

    /**
     * 距上一次被放行的点击不到interval毫秒时返回true（这次点击应忽略）
     */
    public static boolean isFastDoubleClick(long interval) {
        long time = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && time - lastClickTime < interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
