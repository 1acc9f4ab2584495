/*
 * Three equally weighted NumberPickers hold zero-based positions for year, month and day, and
 * getBirthday turns them back into a yyyy-MM-dd string. A change to the year or month calls
 * updateDayRange, which grows or shrinks the day column to that month's length so the day position
 * can never pass the month's last day. setCurrentBirthDay sets year and month before the day for
 * the same reason.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 生日选择：年（1940年至今年）、月、日三列。位置从0开始：年为距1940年的年数，月、日为月份、日期减1。
 * 身份认证时只选入学年份。
 */
public class BirthDayPicker extends LinearLayout {

    private static final int START_YEAR = 1940;

    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;
    private NumberPicker mDayPicker;

    public BirthDayPicker(Context context) {
        super(context);
        init(context);
    }

    public BirthDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Both ends are counted, so the current year is always the last position and 1940 the
        // first.
        int yearCount = Calendar.getInstance().get(Calendar.YEAR) - START_YEAR + 1;
        String[] years = new String[yearCount];
        for (int i = 0; i < yearCount; i++) {
            years[i] = (START_YEAR + i) + "年";
        }
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = (i + 1) + "月";
        }
        mYearPicker = addPicker(context, years);
        mMonthPicker = addPicker(context, months);
        // The day column starts with 31 entries; updateDayRange trims it as soon as a year and
        // month are set.
        mDayPicker = addPicker(context, getDays(31));
        NumberPicker.OnValueChangeListener dayRangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        // Only the year and month can change a month's length, so the day picker gets no listener.
        mYearPicker.setOnValueChangedListener(dayRangeListener);
        mMonthPicker.setOnValueChangedListener(dayRangeListener);
        // 默认选中1990年1月1日
        setCurrentBirthDay(1990 - START_YEAR, 0, 0);
    }

    private NumberPicker addPicker(Context context, String[] values) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Blocks focus on the picker's inner text field, so values can only be scrolled, not
        // typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private String[] getDays(int count) {
        String[] days = new String[count];
        for (int i = 0; i < count; i++) {
            days[i] = (i + 1) + "日";
        }
        return days;
    }

    /**
     * 日期列的天数跟着年、月变化
     */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months are zero based like the month position, so the value passes through
        // unchanged; clear() first drops the time fields so only the first day of that month is
        // set.
        calendar.set(START_YEAR + mYearPicker.getValue(), mMonthPicker.getValue(), 1);
        // E.g. month position 1 gives 29 in a leap year and 28 otherwise.
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (mDayPicker.getMaxValue() != dayCount - 1) {
            // Keeps the old day where possible; position 30 (the 31st) moved to a 30-day month
            // becomes position 29, the 30th.
            int day = Math.min(mDayPicker.getValue(), dayCount - 1);
            // Displayed values are cleared before the max changes and set again after, so the
            // picker never holds a label array shorter than its range while the column grows.
            mDayPicker.setDisplayedValues(null);
            mDayPicker.setMaxValue(dayCount - 1);
            mDayPicker.setDisplayedValues(getDays(dayCount));
            mDayPicker.setValue(day);
        }
    }

    /**
     * @param isIdentity 身份认证时只显示年份
     */
    public void setDateStyle(boolean isIdentity) {
        mMonthPicker.setVisibility(isIdentity ? View.GONE : View.VISIBLE);
        mDayPicker.setVisibility(isIdentity ? View.GONE : View.VISIBLE);
    }

    /**
     * @param year  距1940年的年数
     * @param month 月份减1
     * @param day   日期减1
     */
    public void setCurrentBirthDay(int year, int month, int day) {
        mYearPicker.setValue(year);
        mMonthPicker.setValue(month);
        // The day range is updated before the day is set, so the day is checked against the chosen
        // month's length rather than the previous column.
        updateDayRange();
        mDayPicker.setValue(day);
    }

    /**
     * 选中的日期，格式yyyy-MM-dd
     */
    public String getBirthday() {
        // Positions map back by adding the offsets; year 50, month 0 and day 0 give 1990-01-01.
        return String.format(Locale.CHINA, "%d-%02d-%02d", START_YEAR + mYearPicker.getValue(),
                mMonthPicker.getValue() + 1, mDayPicker.getValue() + 1);
    }
}
