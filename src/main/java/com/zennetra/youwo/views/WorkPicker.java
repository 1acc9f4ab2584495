/*
 * A NumberPicker whose values run from 1 to the length of the views_works array and display those
 * strings, so work code n shows the array entry at index n - 1.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.zennetra.youwo.doer.R;

/**
 * 职业选择，职业编号从1开始，对应views_works里的第几项。
 */
public class WorkPicker extends NumberPicker {

    public WorkPicker(Context context) {
        super(context);
        init();
    }

    public WorkPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        String[] works = getResources().getStringArray(R.array.views_works);
        setMinValue(1);
        setMaxValue(works.length);
        setDisplayedValues(works);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public int getWork() {
        return getValue();
    }

    public void setWork(int work) {
        setValue(work);
    }
}
