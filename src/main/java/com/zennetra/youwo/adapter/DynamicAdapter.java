/*
 * Renders a feed of posts, each row showing its author, time, text, photos, college, comment count
 * and praise state. The author is fetched from UserInfoManager by uid; when none is returned the
 * row shows a guest name. The praise count, the avatar and the photo previews all report clicks to
 * the one listener passed by the caller, and getView tags the praise count and avatar with the row
 * position. The post list is kept by reference, so the caller changes it and then asks the adapter
 * to redraw.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.DynamicsInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.views.AdapteImageView;

import java.util.List;

//动态列表Adapter
public class DynamicAdapter extends BaseAdapter {

    private List<DynamicsInfo> mDatas;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    /**
     * Keeps the caller's list itself rather than a copy, and passes the listener to every
     * clickable row view.
     */
    public DynamicAdapter(Context context, List<DynamicsInfo> datas, View.OnClickListener onClickListener) {
        mContext = context;
        mDatas = datas;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, though getItem and getView still expect a list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_dynamic, null);
            holder = new ViewHolder();
            holder.tv_nickname = (TextView) convertView
                    .findViewById(R.id.tv_nickname);
            holder.tv_age = (TextView) convertView
                    .findViewById(R.id.tv_age);
            holder.tv_sex = (TextView) convertView
                    .findViewById(R.id.tv_sex);
            holder.iv_head = (SimpleDraweeView) convertView
                    .findViewById(R.id.iv_head);
            holder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);
            holder.tv_desc = (TextView) convertView
                    .findViewById(R.id.tv_desc);
            holder.rl_photos = (RelativeLayout) convertView
                    .findViewById(R.id.rl_photos);
            holder.iv_left = (AdapteImageView) convertView
                    .findViewById(R.id.iv_left);
            holder.iv_right = (AdapteImageView) convertView
                    .findViewById(R.id.iv_right);
            holder.iv_image_have_one = (AdapteImageView) convertView
                    .findViewById(R.id.iv_image_have_one);
            holder.tv_photo_num = (TextView) convertView
                    .findViewById(R.id.tv_photo_num);
            holder.rt_top = (RelativeLayout) convertView
                    .findViewById(R.id.rt_top);
            holder.tv_address = (TextView) convertView
                    .findViewById(R.id.tv_address);
            holder.tv_comment_num = (TextView) convertView
                    .findViewById(R.id.tv_comment_num);
            holder.tv_praise_num = (TextView) convertView
                    .findViewById(R.id.tv_praise_num);
            holder.v_top_line = convertView
                    .findViewById(R.id.v_top_line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DynamicsInfo dynamicsInfo = mDatas.get(position);
        // May return null, which sends the row to the guest-name branch below.
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(dynamicsInfo.uid, false);
        // The top separator is hidden only on the first row, so no line sits above the list.
        if (position == 0) {
            holder.v_top_line.setVisibility(View.GONE);
        } else {
            holder.v_top_line.setVisibility(View.VISIBLE);
        }



        if (userInfo != null) {
            holder.tv_nickname.setText(userInfo.nickname);
            holder.tv_age.setText(String.format(mContext.getString(R.string.one_num_to_string), UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday)));
            // Sex 2 picks one background color and every other value picks the other.
            if(userInfo.sex == 2)
                holder.tv_sex.setBackgroundResource(com.youwo.thinklib.R.color.color_ff2ca9);
            else
                holder.tv_sex.setBackgroundResource(com.youwo.thinklib.R.color.color_0078ff);
            // Builds the small avatar URL with picture type 1 and adds a corner radius of 4.
            String headUrl = UpLoadingUtils.addRadius(UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1), 4);
            Tools.setImageLoader(headUrl, holder.iv_head);
        } else {
            holder.tv_nickname.setText(mContext.getString(R.string.guest));
        }
        holder.tv_time.setText(Tools.formatDistime(dynamicsInfo.createTime));
        holder.tv_desc.setText(dynamicsInfo.content);

        // Zero pictures hide both photo areas; one uses the single large view with index 0; two or
        // more fill the left and right views with indexes 0 and 1.
        if (dynamicsInfo.pic == null || dynamicsInfo.pic.length <= 0) { //0图
            holder.rl_photos.setVisibility(View.GONE);
            holder.iv_image_have_one.setVisibility(View.GONE);
        } else if (dynamicsInfo.pic.length == 1) {//1图
            holder.rl_photos.setVisibility(View.GONE);
            holder.iv_image_have_one.setVisibility(View.VISIBLE);
            Tools.setPhotoPreview(mContext, holder.iv_image_have_one, dynamicsInfo.uid, 0, dynamicsInfo.pic, mOnClickListener);
        } else {//2图及以上
            // The count label appears only above two pictures, so 5 pictures show "共5张"; with
            // exactly two it is INVISIBLE, which keeps its layout space.
            if (dynamicsInfo.pic.length > 2) {
                holder.tv_photo_num.setVisibility(View.VISIBLE);
                holder.tv_photo_num.setText("共" + dynamicsInfo.pic.length + "张");
            } else {
                holder.tv_photo_num.setVisibility(View.INVISIBLE);
            }
            holder.rl_photos.setVisibility(View.VISIBLE);
            holder.iv_image_have_one.setVisibility(View.GONE);
            Tools.setPhotoPreview(mContext, holder.iv_left, dynamicsInfo.uid, 0, dynamicsInfo.pic, mOnClickListener);
            Tools.setPhotoPreview(mContext, holder.iv_right, dynamicsInfo.uid, 1, dynamicsInfo.pic, mOnClickListener);
        }

        holder.tv_address.setText(dynamicsInfo.college);
        holder.tv_comment_num.setText(dynamicsInfo.commentNum + "");
        // isPraise 1 marks a post the user has praised, shown with the success drawable and
        // highlight color; other values use the plain drawable.
        if (dynamicsInfo.isPraise == 1) {
            holder.tv_praise_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_good_success, 0, 0, 0);
            holder.tv_praise_num.setTextColor(mContext.getResources().getColor(com.youwo.thinklib.R.color.color_eb3045));
        }else{
            holder.tv_praise_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_good, 0, 0, 0);
            holder.tv_praise_num.setTextColor(mContext.getResources().getColor(R.color.disable_bg_color_value_1));
        }
        holder.tv_praise_num.setText(dynamicsInfo.praiseNum + "");
        // The praise count and avatar carry the row position as a tag so the shared listener can
        // tell which post was tapped.
        holder.tv_praise_num.setOnClickListener(mOnClickListener);
        holder.tv_praise_num.setTag(position);

        holder.iv_head.setOnClickListener(mOnClickListener);
        holder.iv_head.setTag(position);
        return convertView;
    }

    /**
     * Caches each row's child views; it is stored as the row view's tag and read back when a row
     * is recycled.
     */
    class ViewHolder {
        private RelativeLayout rt_top;
        private TextView tv_nickname;
        private TextView tv_age;
        private TextView tv_sex;
        private SimpleDraweeView iv_head;
        private TextView tv_time;
        private TextView tv_desc;
        private RelativeLayout rl_photos;
        private AdapteImageView iv_left;
        private AdapteImageView iv_right;
        private AdapteImageView iv_image_have_one;
        private TextView tv_photo_num;
        private TextView tv_address;
        private TextView tv_comment_num;
        private TextView tv_praise_num;

        private View v_top_line;
    }
}
