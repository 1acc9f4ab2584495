/*
 * A View that draws a full base ring, then a clockwise arc from the top covering progress/max of
 * the circle. Both setters store the value and call postInvalidate, which may be called from a
 * non-UI thread.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条（附近的人播放语音的进度）：灰色底环上按progress/max画出进度弧。
 */
public class RoundProgressBar extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress = 0;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMax(int max) {
        mMax = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ring thickness is a twelfth of the width, and the radius is pulled in by half of it so
        // the stroke stays inside the view; e.g. a 120px square gives a 10px ring on radius 55.
        float ringWidth = getWidth() / 12f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth / 2;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWidth);
        mPaint.setColor(Color.parseColor("#dddddd"));
        canvas.drawCircle(centerX, centerY, radius, mPaint);
        // max不大于0时只画底环
        if (mMax > 0) {
            mPaint.setColor(Color.parseColor("#ff5353"));
            mOval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            // Progress above max is capped at a full circle; e.g. 30 of 120 sweeps 90 degrees
            // starting at -90, the top.
            canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mPaint);
        }
    }
}
