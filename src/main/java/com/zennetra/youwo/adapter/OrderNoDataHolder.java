/*
 * Wraps the placeholder row. setData hides it while a refresh runs, using INVISIBLE so it keeps
 * its space, and shows it otherwise.
 */
package com.zennetra.youwo.adapter;

import android.view.View;

/**
 * 列表为空时的占位行（no_data_item，显示暂无数据）：刷新中隐藏，刷新结束后显示。
 */
public class OrderNoDataHolder extends BaseHolder {
    private View mView;

    public OrderNoDataHolder(View view) {
        mView = view;
    }

    /**
     * @param isRefreshing 是否正在刷新
     */
    public void setData(boolean isRefreshing) {
        mView.setVisibility(isRefreshing ? View.INVISIBLE : View.VISIBLE);
    }
}
