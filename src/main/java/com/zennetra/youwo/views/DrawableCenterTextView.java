/*
 * Draws a TextView with its left drawable and text shifted together, so the pair sits centered in
 * the content width.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 左侧图标和文字一起居中显示的TextView（订单详情的操作按钮）。
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawableLeft = getCompoundDrawables()[0];
        if (drawableLeft != null) {
            // 图标+间距+文字的总宽度居中
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = textWidth + drawableLeft.getIntrinsicWidth() + getCompoundDrawablePadding();
            // The shift is half the free width; e.g. 200px of content with 40px of text, a 24px
            // icon and 8px padding shifts by (200 - 72) / 2 = 64px.
            canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
