/*
 * Static shortcuts that show a Toast at once, short or long, with text given either as a
 * CharSequence or as a string resource id.
 */
package com.zennetra.youwo.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class T {

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
