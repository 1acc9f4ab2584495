/*
 * Shakes a view sideways to flag bad input: a 10dp translation driven by CycleInterpolator(4)
 * swings it back and forth four times within 500 ms and ends where it started.
 */
package com.zennetra.youwo.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 提示用的动画
 */
public class Animations {

    /**
     * 左右抖动，提示输入有误
     */
    public static void shakeHorAnimation(Context context, View view) {
        TranslateAnimation animation = new TranslateAnimation(0, SizeUtils.dip2px(context, 10), 0, 0);
        animation.setInterpolator(new CycleInterpolator(4));
        animation.setDuration(500);
        view.startAnimation(animation);
    }
}
