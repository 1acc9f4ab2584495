/*
 * Supplies the pages of a swipeable full-screen photo viewer, inflating one page per entry of
 * picIDs. The type value decides how an entry is read. For type 16 the entry is used directly as
 * an image address: a .gif goes to a SimpleDraweeView, and anything else goes to a ZoomImageView
 * through Uri.parse. Other types treat the entry as a picture ID that is turned into small and big
 * URLs for showUID. A long press on a zoomable page opens Tools.showQuickMenu, following the same
 * split.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.views.ZoomImageView;

import java.util.ArrayList;

/**
 * 功能：图片放大功能
 */
public class PhotoPreviewAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<String> picIDs;
    private int showUID;
    private int type;
    private long groupId;

    public PhotoPreviewAdapter(Context context, int showUID, int type, ArrayList<String> picIDs) {
        this.context = context;
        this.picIDs = picIDs;
        this.showUID = showUID;
        this.type = type;
    }

    public PhotoPreviewAdapter(Context context, int showUID, int type,
            ArrayList<String> picIDs, long groupId) {
        this.context = context;
        this.picIDs = picIDs;
        this.showUID = showUID;
        this.type = type;
        this.groupId = groupId;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removes the same view that instantiateItem added and returned as the page key.
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated without a parent; the page is attached by the addView call below.
        RelativeLayout pageView = (RelativeLayout) LayoutInflater.from(context)
                                                                 .inflate(R.layout.youwo_activity_photowall_preview_item,
                                                                          null);
        if (type == 16
            && picIDs.get(position).contains(".gif")) {

            SimpleDraweeView gifIv = (SimpleDraweeView) pageView.findViewById(R.id.id_index_photowall_gallery_item_image_zoom_gif);
            gifIv.setVisibility(View.VISIBLE);
            Tools.setGifLoader(picIDs.get(position), gifIv);
        } else {

            ZoomImageView
                    photoIv = (ZoomImageView) pageView.findViewById(R.id.id_index_photowall_gallery_item_image_zoom);
            photoIv.setVisibility(View.VISIBLE);
            // 添加长按事件
            photoIv.setOnLongCallBack(new ZoomImageView.LongCallBack() {

                @Override
                public void onLongCallBack() {
                    // Type 16 passes the raw entry as a string, with zero for the uid and the
                    // picture ID. Other types pass the uid and the entry parsed to a long as the
                    // picture ID, with an empty string.
                    if (PhotoPreviewAdapter.this.type == 16) {
                        Tools.showQuickMenu(context,
                                            type,
                                            0,
                                            0L,
                                            picIDs.get(position));
                    } else {
                        Tools.showQuickMenu(context,
                                            type,
                                            showUID,
                                            Tools.safeParseLong(picIDs.get(position)),
                                            "");
                    }
                }
            });
            // The small picture is set first through setSamllImageURI and then the big one. Each
            // is set only when HELP_IMAGE_URL yields a non-null Uri.
            if (type != 16) {

                // 加载小图
                Uri samlluri = Tools.HELP_IMAGE_URL(UpLoadingUtils.getSmallPicUrlFromType(showUID,
                                                                                          picIDs.get(position),
                                                                                          type),
                                                    photoIv);
                if (samlluri != null) {
                    photoIv.setSamllImageURI(samlluri);
                }

                // 加载大图
                Uri uri = Tools.HELP_IMAGE_URL(UpLoadingUtils.getBigPicUrlFromType(showUID,
                                                                                   picIDs.get(position),
                                                                                   type),
                                               photoIv);
                if (uri != null) {
                    photoIv.setImageURI(uri);
                }
            } else {
                Uri uri = Uri.parse(picIDs.get(position));
                photoIv.setImageURI(uri);
            }

        }
        // The returned view is the key that isViewFromObject and destroyItem later receive, which
        // is why isViewFromObject compares by identity.
        container.addView(pageView, 0);
        return pageView;
    }

    /**
     * 设置Gallery要显示页卡的数量
     */
    @Override
    public int getCount() {

        // picIDs must be non-null; its size is the page count.
        return picIDs.size();
    }

    // 这个必须要重写，在你调用notifyDataSetChanged方法的时候会ViewPager重刷
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as gone, so after a data change each live page
        // is destroyed and instantiated again, even if its entry did not move.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
