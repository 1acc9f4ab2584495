/*
 * Binds each image bucket to a row showing its name, a picture count and a cover thumbnail loaded
 * from a local file path through Tools.setImageLoader. Row 0 is handled differently from the other
 * rows and takes its cover from another bucket.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.bean.ImageBucket;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.utils.Tools;

import java.util.List;

public class AlbumClassificationAdapter extends YouwoBaseAdapter<ImageBucket> {

    private Context activity;
    public static final String TAG = "AlbumClassificationAdapter";

    public AlbumClassificationAdapter(Context context, List<ImageBucket> datas, int layoutId) {
        super(context, datas, layoutId);
        activity = context;
    }

    @Override
    public void convert(YouwoViewHolder holder, ImageBucket t, int position) {
        holder.setText(R.id.tv_title, t.bucketName);
        SendItem item = null;
        // Row 0 shows allPictureCount and borrows the first image of bucket 1 as its cover; with a
        // single bucket no cover is loaded. Other rows show their own list size and first image,
        // so their imageList must be non-empty.
        if (position == 0) {
            holder.setText(R.id.tv_count, t.allPictureCount + "");
            if (mDatas.size() > 1) {
                item = mDatas.get(1).imageList.get(0);
            }
        } else {
            holder.setText(R.id.tv_count, t.imageList.size() + "");
            item = t.imageList.get(0);
        }
        if (item != null) {
            SimpleDraweeView ivImage = (SimpleDraweeView)holder.getView(R.id.iv_image);
            // The view is tagged with the full path while only the thumbnail path is loaded.
            ivImage.setTag(item.path);
            Tools.setImageLoader("file://" + item.thumbnailPath, ivImage);
        }
    }
}
