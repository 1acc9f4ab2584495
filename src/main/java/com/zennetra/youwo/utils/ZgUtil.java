/*
 * Converts dp values to pixels by handing the call straight to SizeUtils.dip2px.
 */
package com.zennetra.youwo.utils;

import android.content.Context;

/**
 * 列表里语音条的宽度换算，同SizeUtils
 */
public class ZgUtil {

    public static int dip2px(Context context, float dpValue) {
        return SizeUtils.dip2px(context, dpValue);
    }
}
