/*
 * Generic row holder for YouwoBaseAdapter. get either inflates a new row and stores the new holder
 * in its tag, or returns the holder already stored in a recycled row's tag. getView finds each id
 * once and keeps it in a per-row SparseArray. The setters cast the found view, apply one property
 * and return the holder, so calls can be chained. A recycled view must have been created through
 * this class, because its tag is cast to YouwoViewHolder.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.utils.Tools;

/**
 * 通用ViewHolder：缓存一行里查找过的子View，setXxx方法都返回自身以便连写。
 */
public class YouwoViewHolder {

    private final SparseArray<View> mViews;
    private View mConvertView;

    private YouwoViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.mViews = new SparseArray<View>();
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the row is recycled.
        mConvertView.setTag(this);
    }

    /**
     * 复用convertView上的holder，没有时新建一行
     */
    public static YouwoViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new YouwoViewHolder(context, parent, layoutId);
        }
        // A reused row keeps its cached views, so lookups are not repeated.
        return (YouwoViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过id获取控件，找过的控件缓存起来
     */
    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // An id that is missing from the layout caches null, which reads as absent. It is
        // therefore searched again on every call, and the caller gets null.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /**
     * The view must be a TextView or a subclass of it; any other type throws ClassCastException,
     * and the same holds for the other TextView setters.
     */
    public YouwoViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public YouwoViewHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public YouwoViewHolder setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public YouwoViewHolder setImageRes(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public YouwoViewHolder setBackground(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    /**
     * 网络图片，控件须是SimpleDraweeView
     */
    public YouwoViewHolder setImageURL(Context context, int viewId, String url) {
        Tools.setImageLoader(url, (SimpleDraweeView) getView(viewId));
        return this;
    }

    public YouwoViewHolder setOnClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * Sets the tag of the child view, not of the row, so the row tag that holds this holder is
     * left alone.
     */
    public YouwoViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public YouwoViewHolder setEnable(int viewId, boolean enable) {
        getView(viewId).setEnabled(enable);
        return this;
    }

    /**
     * 限制最多显示lines行
     */
    public YouwoViewHolder seSingleLine(int viewId, int lines) {
        ((TextView) getView(viewId)).setMaxLines(lines);
        return this;
    }

    /**
     * 超出部分在末尾显示省略号
     */
    public YouwoViewHolder setEllipsize(int viewId) {
        ((TextView) getView(viewId)).setEllipsize(TextUtils.TruncateAt.END);
        return this;
    }

    public YouwoViewHolder setMaxEms(int viewId, int maxEms) {
        ((TextView) getView(viewId)).setMaxEms(maxEms);
        return this;
    }
}
