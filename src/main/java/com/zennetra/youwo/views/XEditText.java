/*
 * An EditText that, when a finger lifts over the right drawable's horizontal band, calls the
 * DrawableRightListener and consumes the event. Other touches, or any touch when no listener or no
 * right drawable is set, go to EditText.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 可点击右侧图标的输入框（搜索框的清除按钮）：点到右侧图标时回调DrawableRightListener。
 */
public class XEditText extends EditText {

    public interface DrawableRightListener {
        void onDrawableRightClick(View view);
    }

    private DrawableRightListener mRightListener;

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        mRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mRightListener != null) {
            // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
            // drawable.
            Drawable drawableRight = getCompoundDrawables()[2];
            if (drawableRight != null
                    && event.getX() >= getWidth() - getPaddingRight() - drawableRight.getBounds().width()) {
                mRightListener.onDrawableRightClick(this);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
