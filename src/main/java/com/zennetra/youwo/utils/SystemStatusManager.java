/*
 * Covers the status bar with a solid view that the class adds to the window's decor view. The view
 * spans the full width, takes its height from SizeUtils.getStatusHeight and is pinned to the top.
 * It starts black and hidden, and the three setters then change the visibility, color and alpha of
 * that one view.
 */
package com.zennetra.youwo.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏下的状态栏着色：在状态栏位置放一个色块，颜色和透明度可改
 */
public class SystemStatusManager {

    private final View mStatusBarTintView;

    public SystemStatusManager(Activity activity) {
        // The decor view is a FrameLayout, so FrameLayout params with TOP gravity place the tint
        // view on the top edge, drawn over the content.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.getStatusHeight(activity));
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        mStatusBarTintView.setBackgroundColor(Color.BLACK);
        mStatusBarTintView.setVisibility(View.GONE);
        decorView.addView(mStatusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        mStatusBarTintView.setBackgroundColor(color);
    }

    public void setStatusBarAlpha(float alpha) {
        mStatusBarTintView.setAlpha(alpha);
    }
}
