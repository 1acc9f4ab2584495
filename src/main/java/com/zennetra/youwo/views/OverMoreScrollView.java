/*
 * A ScrollView that, on every scroll change while it has a child, passes its height, paddings, the
 * child's bottom edge and the padded scroll offset to a single OverListener.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动时把滚动位置告诉OverListener（个人主页根据位置改变标题栏颜色）。
 */
public class OverMoreScrollView extends ScrollView {

    public interface OverListener {
        /**
         * @param displayHeight    可见高度
         * @param paddingTop       上内边距
         * @param contentBottom    内容底部的位置
         * @param topOfVisibleView 可见区域顶部在内容中的位置
         * @param paddingBottom    下内边距
         */
        void over(int displayHeight, int paddingTop, int contentBottom, int topOfVisibleView, int paddingBottom);
    }

    private OverListener mOverListener;

    public OverMoreScrollView(Context context) {
        super(context);
    }

    public OverMoreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverMoreScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOverListener(OverListener listener) {
        mOverListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no child there is no content bottom to report, so the call is skipped.
        if (mOverListener != null && getChildCount() > 0) {
            View content = getChildAt(0);
            // The fourth value is the new vertical offset plus the top padding; e.g. a scroll to
            // 300 with 20px of padding reports 320.
            mOverListener.over(getHeight(), getPaddingTop(), content.getBottom(), t + getPaddingTop(), getPaddingBottom());
        }
    }
}
