/*
 * Builds two equal-width NumberPickers from string-array resources, order type on the left and
 * amount range on the right. It exposes only their selected positions, and the caller maps these
 * back to the arrays.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.zennetra.youwo.doer.R;

/**
 * 筛选订单的金额选择：左列订单类型（所有订单、钻石、现金），右列金额区间。
 */
public class MoneyPicker extends LinearLayout {

    private NumberPicker mTypePicker;
    private NumberPicker mMoneyPicker;

    public MoneyPicker(Context context) {
        super(context);
        init(context);
    }

    public MoneyPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mTypePicker = addPicker(context, getResources().getStringArray(R.array.views_money_types));
        mMoneyPicker = addPicker(context, getResources().getStringArray(R.array.views_money_ranges));
    }

    private NumberPicker addPicker(Context context, String[] values) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Blocks the inner edit field, so choices can only be scrolled, not typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * @return [0]为订单类型的位置，[1]为金额区间的位置
     */
    public int[] getMoneyAndType() {
        // Both positions are zero based and index straight into the two resource arrays; each call
        // returns a new array.
        return new int[]{mTypePicker.getValue(), mMoneyPicker.getValue()};
    }
}
