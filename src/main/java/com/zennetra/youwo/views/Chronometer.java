/*
 * A TextView that shows mm:ss and ticks once a second through a main-looper Handler, either
 * counting up from 0 or, when the countDown attribute is true, down from 60. start resets the
 * count and schedules the first tick one second later. Each tick reschedules itself until stop,
 * detachment or a countdown reaching 0, and reports the new count to the listener after updating
 * the text.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 录音计时：start后每秒更新一次显示并回调TimeListener.updateTime(秒数)。
 * 默认从0开始正计时；布局里设置android:countDown="true"时从60秒倒计时到0（聊天录音的读秒）。
 */
public class Chronometer extends TextView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * 录音最长60秒
     */
    private static final int COUNT_DOWN_SECONDS = 60;

    public interface TimeListener {
        void updateTime(int seconds);
    }

    private boolean mCountDown;
    private boolean mStarted = false;
    private int mSeconds;
    private TimeListener mTimeListener;
    /**
     * Ticks run on the main thread, so updateText may touch the view directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            mSeconds = mCountDown ? mSeconds - 1 : mSeconds + 1;
            updateText();
            if (mCountDown && mSeconds <= 0) {
                // 倒计时到0不再计时，由监听决定是否stop
                mHandler.removeCallbacks(this);
            } else {
                mHandler.postDelayed(this, 1000);
            }
            // The listener runs after the text update and rescheduling, so it sees the new count,
            // including the final 0, and can call stop at once.
            if (mTimeListener != null) {
                mTimeListener.updateTime(mSeconds);
            }
        }
    };

    public Chronometer(Context context) {
        super(context);
    }

    public Chronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only constructors that receive attributes read countDown; a view built from code alone
        // always counts up.
        mCountDown = attrs.getAttributeBooleanValue(ANDROID_NS, "countDown", false);
    }

    public Chronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCountDown = attrs.getAttributeBooleanValue(ANDROID_NS, "countDown", false);
    }

    public void setTimeListner(TimeListener listener) {
        mTimeListener = listener;
    }

    /**
     * 从头开始计时
     */
    public void start() {
        // A pending tick is removed first, so repeated start calls never run two tick chains at
        // once.
        mHandler.removeCallbacks(mTickRunnable);
        mSeconds = mCountDown ? COUNT_DOWN_SECONDS : 0;
        mStarted = true;
        updateText();
        mHandler.postDelayed(mTickRunnable, 1000);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mTickRunnable);
    }

    /**
     * 是否正在计时
     */
    public boolean getStarted() {
        return mStarted;
    }

    private void updateText() {
        // E.g. 75 seconds shows as 01:15.
        setText(String.format(Locale.CHINA, "%02d:%02d", mSeconds / 60, mSeconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mTickRunnable);
    }
}
