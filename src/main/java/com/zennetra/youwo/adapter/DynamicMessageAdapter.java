/*
 * Binds chat messages that report a comment or a praise on a dynamics post to list rows. Each
 * message carries string attributes: fromUid selects the sender, orderId the post, time the shown
 * time and type the row kind. getView looks up the sender's UserInfo through UserInfoManager and
 * the post's DynamicsInfo through DynamicsManager, then fills a recycled ViewHolder. Because rows
 * are reused, every branch also resets the views it does not fill. Tapping the avatar opens
 * PersonInfoActivity for the sender.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.utils.SmileUtils;
import com.zennetra.youwo.manager.DynamicsManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.DynamicsInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;

import java.util.List;

public class DynamicMessageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; getCount treats null as empty, but getItem and getView index it directly,
     * so they need a non-null list.
     */
    private List<EMMessage> mDatas;

    public DynamicMessageAdapter(Context context, List<EMMessage> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the row position, not the message, so they change when messages are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // On first use the row is inflated and its views are looked up once into a holder kept in
        // the view tag; a recycled row reads the holder back instead of searching again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_dynamic_message, null);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_dynamic_des = (TextView) convertView.findViewById(R.id.tv_dynamic_des);
            holder.iv_head = (SimpleDraweeView) convertView.findViewById(R.id.iv_head);
            holder.iv_picture = (SimpleDraweeView) convertView.findViewById(R.id.iv_picture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final EMMessage message = mDatas.get(position);
        // Ids arrive as string attributes; a missing attribute defaults to "" before it is parsed
        // by the Tools helpers.
        final int fromUid = Tools.safeParseInt(message.getStringAttribute("fromUid", ""));
        long dynamicId = Tools.safeParseLong(message.getStringAttribute("orderId", ""));
        String time = message.getStringAttribute("time", "");
        String type = message.getStringAttribute("type", "");

        // A comment row shows its text with emoji through SmileUtils; a praise row shows only the
        // order_good_success drawable on the left and empty text.
        if (type.equals("dynamics_comment")) {
            Tools.safeParseInt(message.getStringAttribute("isReply", ""));
            String content = message.getStringAttribute("content", "");
            Spannable span = SmileUtils.getSmiledText(mContext, content);
            holder.tv_desc.setText(span);
            // The drawable is cleared because this view may have been recycled from a praise row.
            holder.tv_desc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (type.equals("dynamics_praise")) {
            holder.tv_desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_good_success, 0, 0, 0);
            holder.tv_desc.setText("");
        }
        // If the sender is unknown, each user field is cleared so a recycled row does not keep the
        // previous sender's data.
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(fromUid,
                false);
        if (userInfo != null) {
            holder.tv_nickname.setText(userInfo.nickname);
            holder.tv_age.setText(String.format(mContext.getString(R.string.one_num_to_string),
                    UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday)));
            // A sex value of 2 gives the color_ff2ca9 background; any other value gives
            // color_0078ff.
            if (userInfo.sex == 2) {
                holder.tv_sex.setBackgroundResource(com.youwo.thinklib.R.color.color_ff2ca9);
            } else {
                holder.tv_sex.setBackgroundResource(com.youwo.thinklib.R.color.color_0078ff);
            }
            // The avatar URL is built with type 1, and addRadius is then applied with a value of
            // 4.
            String headUrl = UpLoadingUtils.addRadius(UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1),4);
            Tools.setImageLoader(headUrl, holder.iv_head);
            holder.tv_address.setText(userInfo.college);
        } else {
            holder.tv_nickname.setText("");
            holder.tv_age.setText("");
            holder.tv_sex.setBackgroundResource(0);
            // Removing the controller drops the image left from the row's previous use.
            holder.iv_head.setController(null);
            holder.tv_address.setText("");
        }
        holder.tv_time.setText(Tools.formatDistime(time));

        // The post is found by the orderId attribute. If it has pictures, only the first one's
        // thumbnail is shown and the text is hidden; otherwise its content text is shown. When no
        // post is found, both views are hidden.
        DynamicsInfo dynamicsInfo = DynamicsManager.instance.getDynamicInfoById(dynamicId, false);
        if (dynamicsInfo != null) {
            // pic is dereferenced directly, so it must be non-null; an empty array falls through
            // to the text branch.
            if (dynamicsInfo.pic.length > 0) {
                // The thumbnail URL is built with the current user's uid from getMyUserInfo, with
                // type 2, and uses pic[0].
                String url = UpLoadingUtils.getSmallPicUrlFromType(UserInfoManager.instance.getMyUserInfo().uid, dynamicsInfo.pic[0], 2);
                Tools.setImageLoader(url, holder.iv_picture);
                holder.iv_picture.setVisibility(View.VISIBLE);
                holder.tv_dynamic_des.setVisibility(View.GONE);
            } else {
                holder.tv_dynamic_des.setText(dynamicsInfo.content);
                holder.tv_dynamic_des.setVisibility(View.VISIBLE);
                holder.iv_picture.setVisibility(View.GONE);
            }
        } else {
            holder.iv_picture.setVisibility(View.GONE);
            holder.tv_dynamic_des.setVisibility(View.GONE);
        }

        // A new listener is set on each bind and captures this row's fromUid, so a recycled view
        // opens the right profile.
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonInfoActivity.class);
                intent.putExtra("showUID", fromUid);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }


    /**
     * Caches one row's views so binding skips findViewById.
     */
    class ViewHolder {
        private TextView tv_age;
        private TextView tv_nickname;
        private TextView tv_sex;
        private TextView tv_time;
        private TextView tv_desc;
        private TextView tv_address;
        private TextView tv_dynamic_des;
        private SimpleDraweeView iv_head;
        private SimpleDraweeView iv_picture;
    }

}
