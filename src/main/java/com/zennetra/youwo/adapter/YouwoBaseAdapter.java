/*
 * Generic list adapter. getView gets a recycled or new row from YouwoViewHolder.get, always with
 * the one item layout, then passes that row's item and position to the subclass's convert.
 * refreshData stores the given list reference as is and redraws, so later changes to that list
 * show on the next redraw.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行用构造时给出的布局，子类在convert中把数据绑定到YouwoViewHolder。
 * The list may be null (no rows) until refreshData hands one over.
 */
public abstract class YouwoBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected int mItemLayoutId;

    public YouwoBaseAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 替换数据并刷新
     */
    public void refreshData(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Needs a non-null list; getCount returns 0 when the list is null, so no row asks for an
        // item then.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row uses the same layout, so any recycled view can serve any position.
        YouwoViewHolder holder = YouwoViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * 把第position行的数据t绑定到holder的视图上
     */
    public abstract void convert(YouwoViewHolder holder, T t, int position);
}
