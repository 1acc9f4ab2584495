/*
 * Measures the list against a very large AT_MOST height, so ListView measures every row and takes
 * their total height instead of scrolling inside its parent.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不自己滚动的ListView，高度随内容展开（放在ScrollView里时显示全部行）。
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift by two keeps the size out of the two mode bits at the top of the MeasureSpec
        // int.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
