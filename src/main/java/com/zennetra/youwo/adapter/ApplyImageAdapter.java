/*
 * Shows the avatars of at most eight applicants, one cell per OrderApplyInfo entry. Each cell
 * resolves the applicant's UserInfo by uid from UserInfoManager, turns the uid and icon into a
 * small-picture URL with UpLoadingUtils and loads it with Tools.setImageLoader. A missing UserInfo
 * clears the image. refreshData swaps in a new array and triggers a redraw.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

public class ApplyImageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * A null array is allowed and counts as no cells.
     */
    private OrderApplyInfo[] mSignUpData;

    public ApplyImageAdapter(Context context, OrderApplyInfo[] showSignUp) {
        mContext = context;
        mSignUpData = showSignUp;

    }

    public void refreshData(OrderApplyInfo[] showSignUp) {
        mSignUpData = showSignUp;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        int count = 0;
        if (mSignUpData == null) {
            count = 0;
        } else {
            // The cap is eight here. For example, twelve entries show only the first eight, and
            // five entries show all five.
            if (mSignUpData.length <= 8) {
                count = mSignUpData.length;
            } else {
                count = 8;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // No bounds check beyond the array's own, so positions must come from within getCount.
        return mSignUpData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final OrderApplyInfo applyBean = mSignUpData[position];
        // Inflation and the findViewById lookup happen only for new rows. Recycled rows get their
        // cached holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.apply_header_image, null);
            viewHolder.civ_head_apply = (SimpleDraweeView) convertView.findViewById(R.id.civ_head_apply);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The lookup may return null, for instance when the user's data isn't available to the
        // manager.
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(applyBean.uid, false);
        if (userInfo != null) {
            String picurl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1);
            Tools.setImageLoader(picurl, viewHolder.civ_head_apply);
        } else {
            // The old image must be cleared so a reused cell does not show another applicant's
            // avatar.
            viewHolder.civ_head_apply.setImageURI((Uri) null);
        }

        return convertView;
    }

}
