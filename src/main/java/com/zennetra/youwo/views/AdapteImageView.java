/*
 * A Fresco drawee view that, unless its layout fixes the height exactly, measures itself as a
 * square whose side is the width it was given.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 列表里的订单/动态图片：宽度由布局决定，高度随宽度变化（正方形）。
 */
public class AdapteImageView extends SimpleDraweeView {

    public AdapteImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public AdapteImageView(Context context) {
        super(context);
    }

    public AdapteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 布局给定了确切高度时按布局
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // The superclass measure runs first, so getMeasuredWidth already holds the final
            // width; e.g. a 300px-wide cell with a wrap_content height ends up 300x300.
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width);
        }
    }
}
