/*
 * A horizontal row that rebuilds itself from a uid array on each setLookUids call, adding one
 * circular 30dp avatar with a 4dp right margin for each uid, up to eight. Each avatar's image
 * comes from the user found through UserInfoManager, or from a bundled drawable when no user is
 * returned.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

/**
 * 订单列表里"最近来访"的头像条：横排显示看过的人的头像，最多8个。
 */
public class MyLookLinerView extends LinearLayout {

    private static final int MAX_SHOW = 8;
    private static final int HEAD_SIZE_DP = 30;
    private static final int HEAD_MARGIN_DP = 4;

    public MyLookLinerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MyLookLinerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 重新显示这些访客的头像，没有缓存的用户显示默认头像
     */
    public void setLookUids(int[] lookUids) {
        // Old avatars are removed first, so a null array leaves the row empty.
        removeAllViews();
        if (lookUids == null) {
            return;
        }
        int size = dp2px(HEAD_SIZE_DP);
        // E.g. 12 uids show only the first eight, and an empty array shows nothing.
        int count = Math.min(lookUids.length, MAX_SHOW);
        for (int i = 0; i < count; i++) {
            SimpleDraweeView head = new SimpleDraweeView(getContext());
            head.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = dp2px(HEAD_MARGIN_DP);
            addView(head, params);
            // A null result selects the default head image below.
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(lookUids[i], false);
            if (userInfo != null) {
                Tools.setImageLoader(UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1), head);
            } else {
                // The image URI is built from the drawable's resource id.
                Tools.setImageLoader("res:///" + R.drawable.youwo_default_head, head);
            }
        }
    }

    private int dp2px(int dp) {
        // The cast rounds down; e.g. 30dp at density 1.5 gives 45px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
