/*
 * Backs the picture grid of the appraisal screen from a SendItem list owned by the caller,
 * inflating row_send_picture and keeping a view holder in the row tag. Picture rows load the local
 * file and show a delete button, while the add item shows its own drawable with no button.
 * Deletion itself is left to whatever handles the message on the given Handler.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.utils.Tools;

import java.util.List;

/**
 * 评价页的图片格子：已选图片和最后的"添加图片"格。最多显示maxCount格，选满后添加格不再显示。
 * 点图片右上角删除时向handler发65294，arg1为该项位置。
 */
public class AppraisePictureAdaper extends BaseAdapter {

    private Context mContext;
    private List<SendItem> mItems;
    private Handler mHandler;
    /**
     * Upper bound on visible cells; getCount cuts the list down to it.
     */
    private int mMaxCount;

    public AppraisePictureAdaper(Context context, List<SendItem> items, Handler handler, int maxCount) {
        this.mContext = context;
        this.mItems = items;
        this.mHandler = handler;
        this.mMaxCount = maxCount;
    }

    @Override
    public int getCount() {
        // When the add item sits last, a full list hides it: with maxCount 9 and nine pictures
        // plus the add item, size is 10, count is 9, and index 9 is never drawn.
        return Math.min(mItems.size(), mMaxCount);
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PictureHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_send_picture, parent, false);
            holder = new PictureHolder();
            holder.iv_send_image = (SimpleDraweeView) convertView.findViewById(R.id.iv_send_image);
            holder.iv_send_delete = (ImageView) convertView.findViewById(R.id.iv_send_delete);
            convertView.setTag(holder);
        } else {
            holder = (PictureHolder) convertView.getTag();
        }
        SendItem item = mItems.get(position);
        if (item.itemType == SendItem.ITEM_TYPE_ADD_PIC_TYPE) {
            Tools.setImageLoader(item.getDrawableResUri(), holder.iv_send_image);
            holder.iv_send_delete.setVisibility(View.GONE);
        } else {
            // Picture items hold a filesystem path, so the file scheme is put in front of it for
            // the image loader.
            Tools.setImageLoader("file://" + item.path, holder.iv_send_image);
            holder.iv_send_delete.setVisibility(View.VISIBLE);
            // The listener is set again on every bind, because a recycled row must report the
            // position it is now bound to, not the one it was created for.
            holder.iv_send_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = mHandler.obtainMessage(65294);
                    // arg1 carries the position this row was bound with.
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
            });
        }
        return convertView;
    }

    class PictureHolder {
        SimpleDraweeView iv_send_image;
        ImageView iv_send_delete;
    }
}
