/*
 * Draws 27 index labels, A to Z then #, in equal horizontal bands down the view and maps each
 * touch to the band under the finger. While the finger is down the view gets a tinted background
 * and the chosen label is highlighted. The listener is told only when the band changes, and
 * lifting or cancelling clears the choice.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 列表右侧的字母索引条：按住或滑过某个字母时回调OnTouchingLetterChangedListener。
 */
public class Sidebar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mListener;
    /**
     * 索引对应的列表
     */
    private ListView mListView;
    /**
     * -1 means no label is highlighted.
     */
    private int mChoose = -1;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Sidebar(Context context) {
        super(context);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Sidebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setOnTouchingLetterchangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float singleHeight = getHeight() / (float) LETTERS.length;
        // Text size is 80% of the band height or of the view width, whichever is smaller, so
        // labels fit both ways.
        mPaint.setTextSize(Math.min(singleHeight * 0.8f, getWidth() * 0.8f));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#ff5353") : Color.parseColor("#666666"));
            // Each label's baseline sits a fifth of a band above that band's bottom edge.
            canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * (i + 1) - singleHeight * 0.2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // E.g. on a 540px-tall view, y = 100 gives (int)(100 / 540 * 27) = 4, the letter E.
        // Touches past the ends can fall outside 0..26, and the range check below ignores them.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(Color.parseColor("#20000000"));
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true on DOWN keeps the following MOVE and UP events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                mChoose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
