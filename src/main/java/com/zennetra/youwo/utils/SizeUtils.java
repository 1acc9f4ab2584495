/*
 * Converts dp to pixels and derives sizes from display metrics and system resources.
 */
package com.zennetra.youwo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

/**
 * 尺寸换算
 */
public class SizeUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 状态栏高度（像素）
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, which gives a height of 0.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 一行放columns个格子时每格的宽高：屏幕宽度减去左右边距(dp)和格子间距(dp)后平分，高 = 宽 * ratio
     */
    public static Point autoGetWidthAndHeight(Activity activity, int leftMargin, int rightMargin, int columns,
            int spacing, float ratio) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // For a screen 1080 px wide at density 3, with 10 dp margins, 5 dp spacing and 3 columns:
        // (1080 - 30 - 30 - 30) / 3 = 330, and the height is 330 at ratio 1. Integer division
        // drops any remainder.
        int width = (screenWidth - dip2px(activity, leftMargin) - dip2px(activity, rightMargin)
                - dip2px(activity, spacing) * (columns - 1)) / columns;
        return new Point(width, (int) (width * ratio));
    }
}
