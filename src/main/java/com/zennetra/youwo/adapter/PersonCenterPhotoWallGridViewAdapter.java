/*
 * Feeds a photo-wall grid from a list of picture IDs, drawing each as a small image fetched for
 * the shown user's uid. On the viewer's own wall (isMe) with fewer than maxPhotoes pictures, one
 * extra trailing cell shows an add-photo image, and a null list shows only that add cell.
 * getCount, getItem and getView all follow this layout, so a position equal to the list size means
 * the add cell.
 */
package com.zennetra.youwo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.ArrayList;

/**
 * 功能：个人中心照片墙适配器
 */
public class PersonCenterPhotoWallGridViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context        mContext;

    private ArrayList<String>       mDatas;

    private int            mShowUID;

    private ViewHolder     viewHolder = null;

    private boolean        isMe;                      // 是否是查看自己的页面

    /**
     * Caps the wall: once the list reaches this size the add cell disappears. It is static, so
     * every instance shares the same cap.
     */
    public static int      maxPhotoes = 9;

    public PersonCenterPhotoWallGridViewAdapter(Context context, ArrayList<String> picids,
            boolean isMe, int uid) {

        this.isMe = isMe;
        mInflater = LayoutInflater.from(context);
        mDatas = picids;
        mShowUID = uid;
        mContext = context;

    }

    @Override
    public int getCount() {

        // For example, a null list gives 1 cell; isMe with 3 photos gives 4, the last being the
        // add cell; isMe with 9 photos gives 9 and no add cell; another user's wall with 3 photos
        // gives 3.
        if (mDatas == null) {
            return 1;
        }

        if (isMe) {
            if (mDatas.size() < maxPhotoes)
                return mDatas.size() + 1;
            else
                return mDatas.size();
        } else {

            return mDatas.size();
        }

    }

    @Override
    public String getItem(int position) {

        if (mDatas == null || mDatas.size() == position) {
            // Returns the marker "add" for the add cell instead of a picture ID.
            return "add";
        }

        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (position >= getCount())
            return null;

        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.youwo_fragment_penson_center_main_homepager_photo_wall_item,
                                            parent,
                                            false);

            viewHolder.mImg = (SimpleDraweeView) convertView.findViewById(R.id.ri_photo_item);

            // The cell size is computed only when a row is first inflated; recycled rows keep the
            // layout params set here.
            Point point = SizeUtils.autoGetWidthAndHeight((Activity)mContext, 10, 10, 4, 6, 1f);

            ViewGroup.LayoutParams lParams = viewHolder.mImg.getLayoutParams();
            lParams.width = point.x;
            lParams.height = point.y;
            viewHolder.mImg.setLayoutParams(lParams);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        // True only on the viewer's own wall, for its last cell, while under the cap. Any other
        // position with a non-null list loads the picture whose ID sits at that index.
        boolean isHasAddItem = isMe && (position == getCount() - 1) && mDatas != null
                && mDatas.size() < maxPhotoes;

        if (isHasAddItem || mDatas == null) {

            viewHolder.mImg.setImageResource(R.drawable.add_photo_new);

        } else {

            if (position == mDatas.size()) {

                viewHolder.mImg.setImageResource(R.drawable.add_photo_new);

            } else {
                String url = UpLoadingUtils.getSmallPicUrlFromType(mShowUID,
                                                                   mDatas.get(position),
                                                                   0);
                Tools.setImageLoader(url, viewHolder.mImg);
            }

        }

        return convertView;
    }

    private class ViewHolder {

        SimpleDraweeView mImg;
    }

}
