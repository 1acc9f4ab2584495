/*
 * Keeps the last 20 amplitudes in a fixed array, shifting older values left as each new one is
 * appended at the end. Each value is drawn as a vertically centered bar whose height is
 * proportional to the value over 10.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音音量波形：每次updateAmplitude加入一个音量（0~10），从右向左画出最近的音量竖条。
 */
public class WaveformView extends View {

    private static final int MAX_AMPLITUDE = 10;
    private static final int BAR_COUNT = 20;

    private int[] mAmplitudes = new int[BAR_COUNT];
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveformView(Context context) {
        super(context);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 加入最新的音量并重画
     */
    public void updateAmplitude(int amplitude) {
        // Drops the oldest value at index 0; the newest always sits in the last slot, which is
        // drawn rightmost.
        System.arraycopy(mAmplitudes, 1, mAmplitudes, 0, BAR_COUNT - 1);
        // Out-of-range input is clamped; e.g. 15 stores 10 and -3 stores 0.
        mAmplitudes[BAR_COUNT - 1] = Math.min(Math.max(amplitude, 0), MAX_AMPLITUDE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barSpace = getWidth() / (float) BAR_COUNT;
        float barWidth = barSpace / 2;
        float centerY = getHeight() / 2f;
        mPaint.setColor(Color.parseColor("#ff5353"));
        for (int i = 0; i < BAR_COUNT; i++) {
            // 无声时也画一条细线
            float halfHeight = Math.max(getHeight() / 2f * mAmplitudes[i] / MAX_AMPLITUDE, 1);
            float left = i * barSpace + (barSpace - barWidth) / 2;
            canvas.drawRect(left, centerY - halfHeight, left + barWidth, centerY + halfHeight, mPaint);
        }
    }
}
