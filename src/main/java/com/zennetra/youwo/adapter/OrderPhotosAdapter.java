/*
 * RecyclerView adapter over image address strings. Each holder inflates row_order_photo and keeps
 * its SimpleDraweeView. Binding loads the address through Tools.setImageLoader and installs a
 * click listener that forwards to the optional ItemClickListener. setDatas and setUid only replace
 * fields, so the caller must notify the RecyclerView for a change to show.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.utils.Tools;

import java.util.List;

/**
 * 订单/动态详情的图片九宫格：每格显示一张图片地址，点击回调ItemClickListener。
 */
public class OrderPhotosAdapter extends RecyclerView.Adapter<OrderPhotosAdapter.PhotoHolder> {

    /**
     * Receives the clicked image view and the item's current adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context mContext;
    private List<String> mDatas;
    private int mUid;
    private ItemClickListener mItemClickListener;

    /**
     * @param datas 图片地址
     * @param uid   图片发布者
     */
    public OrderPhotosAdapter(Context context, List<String> datas, int uid) {
        this.mContext = context;
        this.mDatas = datas;
        this.mUid = uid;
    }

    public void setItemClick(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * The list is replaced without a notify call, and a null list reads as zero items.
     */
    public void setDatas(List<String> datas) {
        mDatas = datas;
    }

    public void setUid(int uid) {
        mUid = uid;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_order_photo, parent, false);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        Tools.setImageLoader(mDatas.get(position), holder.iv_photo);
        // A new listener is set on each bind and replaces the one from the view's previous item.
        holder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it follows later inserts and removals. It is
                    // RecyclerView.NO_POSITION (-1) if the item is already gone.
                    mItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list means an empty grid rather than an exception.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Declared static so the holder keeps no reference to the adapter.
     */
    static class PhotoHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_photo;

        PhotoHolder(View itemView) {
            super(itemView);
            iv_photo = (SimpleDraweeView) itemView.findViewById(R.id.iv_photo);
        }
    }
}
