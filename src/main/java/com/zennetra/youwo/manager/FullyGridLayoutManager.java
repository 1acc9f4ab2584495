/*
 * Measures every item of the grid up front, so inside a scroll view the RecyclerView takes the
 * height of all rows. Each child gets an exact width equal to the content width divided by the
 * span count, and an unspecified height. Each row's height is its tallest child; the row heights
 * are summed and padding is added. An exact width or height from the parent overrides the measured
 * value.
 */
package com.zennetra.youwo.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @comment 测量出全部行的GridLayoutManager，放在ScrollView中时能完整显示所有图片
 */
public class FullyGridLayoutManager extends GridLayoutManager {

	public FullyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		final int widthMode = View.MeasureSpec.getMode(widthSpec);
		final int heightMode = View.MeasureSpec.getMode(heightSpec);
		final int widthSize = View.MeasureSpec.getSize(widthSpec);
		final int heightSize = View.MeasureSpec.getSize(heightSpec);
		int span = getSpanCount();
		int count = state.getItemCount();

		// 每格的宽度为可用宽度除以列数
		int childWidthSpec;
		int contentWidth = widthSize - getPaddingLeft() - getPaddingRight();
		if (widthMode != View.MeasureSpec.UNSPECIFIED && contentWidth > 0) {
			// Example: a width of 1080 with 30 padding on each side and 3 spans gives each child
			// exactly 340.
			childWidthSpec = View.MeasureSpec.makeMeasureSpec(contentWidth / span, View.MeasureSpec.EXACTLY);
		} else {
			childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		int width = 0;
		int height = 0;
		int rowHeight = 0;
		int rowWidth = 0;
		for (int i = 0; i < count; i++) {
			int[] size = measureChild(recycler, i, childWidthSpec, childHeightSpec);
			rowWidth += size[0];
			rowHeight = Math.max(rowHeight, size[1]);
			// 一行结束，累加该行最高的高度
			if (i % span == span - 1 || i == count - 1) {
				// A row ends at every span-th item or at the last item; with 3 spans and 7 items,
				// rows close at indices 2, 5 and 6, giving three rows.
				height += rowHeight;
				width = Math.max(width, rowWidth);
				rowHeight = 0;
				rowWidth = 0;
			}
		}
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();

		if (widthMode == View.MeasureSpec.EXACTLY) {
			width = widthSize;
		}
		if (heightMode == View.MeasureSpec.EXACTLY) {
			height = heightSize;
		}
		setMeasuredDimension(width, height);
	}

	private int[] measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec) {
		int[] size = new int[2];
		try {
			View view = recycler.getViewForPosition(position);
			RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
			view.measure(widthSpec, heightSpec);
			size[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
			size[1] = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
			recycler.recycleView(view);
		} catch (Exception e) {
			// A failed measurement counts as 0 by 0.
			e.printStackTrace();
		}
		return size;
	}
}
