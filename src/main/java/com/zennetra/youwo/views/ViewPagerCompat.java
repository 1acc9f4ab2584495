/*
 * A ViewPager subclass that adds nothing beyond passing its two constructors' arguments through.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页"我能/我要"两页的ViewPager。
 */
public class ViewPagerCompat extends ViewPager {

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
