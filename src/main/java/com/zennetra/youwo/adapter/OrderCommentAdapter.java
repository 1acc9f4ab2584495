/*
 * Shows an order's comments in a list, one row per comment, reusing inflated rows through a holder
 * kept as the row view's tag. Each row looks up the commenter in the UserInfoManager cache and,
 * for replies, the replied-to user too, prefixing replies with that user's nickname in colour. The
 * heart count and the delete label share one click listener from the caller, and both carry the
 * row position as a tag so the listener can tell which row was tapped. Only the viewer's own
 * comments show the delete label, and only the last row shows the bottom divider.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderCommentContent;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Constant;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

public class OrderCommentAdapter extends BaseAdapter {

    private Context context;
    private List<OrderCommentContent> mdiscussInfoBeanList;
    /**
     * Points at the holder of the row most recently bound; getView overwrites it on every call, so
     * it only refers to the current row inside one getView.
     */
    DiscussInfoHolder mHolder = null;
    private View.OnClickListener mOnClickListener;

    public OrderCommentAdapter(Context context,
                               List<OrderCommentContent> discussInfoBeanListy,
                               View.OnClickListener onClickListener) {
        this.context = context;
        // The caller's list is stored as given, not copied.
        mdiscussInfoBeanList = discussInfoBeanListy;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return (mdiscussInfoBeanList == null || mdiscussInfoBeanList.size() == 0) ? 0
                : mdiscussInfoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mdiscussInfoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = View.inflate(context,
                    R.layout.youwo_order_details_word_comment_item, null);

            mHolder = new DiscussInfoHolder();
            mHolder.tv_older_comment_nick = (TextView) convertView
                    .findViewById(R.id.tv_older_comment_nick);
            mHolder.headImage = (SimpleDraweeView) convertView
                    .findViewById(R.id.id_comment_item_image);
            mHolder.tv_older_comment_content = (TextView) convertView
                    .findViewById(R.id.tv_older_comment_content);
            mHolder.tv_older_comment_time = (TextView) convertView
                    .findViewById(R.id.tv_older_comment_time);
            mHolder.view_bottom = convertView.findViewById(R.id.view_bottom);
            mHolder.ll_comment_grade = (LinearLayout) convertView
                    .findViewById(R.id.ll_comment_grade);
            mHolder.tv_delete_comment = (TextView) convertView
                    .findViewById(R.id.tv_delete_comment);
            mHolder.tv_heart_num = (TextView) convertView
                    .findViewById(R.id.tv_heart_num);
            mHolder.view_bottom_1 = convertView.findViewById(R.id.view_bottom_1);


            // Content is capped at 10 lines when the row is inflated; reused rows keep that
            // setting.
            mHolder.tv_older_comment_content.setMaxLines(10);

            convertView.setTag(mHolder);

        } else {

            mHolder = (DiscussInfoHolder) convertView.getTag();

        }

        UserInfo userInfo = null;

        // The uid is set as the name first and replaced by the cached nickname when there is one.
        // When there is none, the avatar is cleared so a reused row does not keep another user's
        // picture.
        userInfo = UserInfoManager.instance.getUserInfoById(mdiscussInfoBeanList.get(position).uid,false);
        mHolder.tv_older_comment_nick.setText(mdiscussInfoBeanList.get(position).uid + "");

        if (userInfo != null) {
            mHolder.tv_older_comment_nick.setText(userInfo.nickname);
            String picurl = UpLoadingUtils.addRadius(UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1),4);
            Tools.setImageLoader(picurl, mHolder.headImage);
        } else {
            mHolder.headImage.setImageURI((Uri) null);
        }

        OrderCommentContent orderComment = mdiscussInfoBeanList.get(position);
        // A non-zero fid marks a reply. With a cached target, the text becomes "回复 <nickname>:
        // <content>", with the nickname in blue via Html.fromHtml.
        if (orderComment.fid!=0){
            UserInfo toUserInfo = UserInfoManager.instance.getUserInfoById(mdiscussInfoBeanList.get(position).fid,false);
            // When the reply target is not cached, the plain content is shown.
            if(toUserInfo!=null) {
                Spanned content = Html.fromHtml("回复 <font color=\"#21b1f9\">"+  toUserInfo.nickname +"</font>:  "+ orderComment.content);
                mHolder.tv_older_comment_content.setText(content);
            } else {
                mHolder.tv_older_comment_content.setText(orderComment.content);
            }
        }else{
            mHolder.tv_older_comment_content.setText(mdiscussInfoBeanList.get(position).content);
        }

        // The position tag lets a listener on the heart count find the comment. A liked comment
        // shows the liked icon and no longer forwards clicks.
        mHolder.tv_heart_num.setTag(position);
        // A comment counts as liked only when isPraise equals the ordinal of
        // PraiseStatus.IS_PRAISE.
        boolean praised = orderComment.isPraise == Constant.PraiseStatus.IS_PRAISE.ordinal();
        mHolder.tv_heart_num.setCompoundDrawablesWithIntrinsicBounds(praised ? R.drawable.order_good_success : R.drawable.order_good, 0, 0, 0);
        mHolder.tv_heart_num.setText(orderComment.praiseNum + "");
        mHolder.tv_heart_num.setOnClickListener(praised ? null : mOnClickListener);
        mHolder.tv_older_comment_time.setText(Tools.formatDistime(mdiscussInfoBeanList.get(position).time));

        // A new listener is attached on every bind and captures this row's position, so a reused
        // row opens the profile of the comment it now shows.
        mHolder.headImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, PersonInfoActivity.class);
                intent.putExtra("showUID", mdiscussInfoBeanList.get(position).uid);
                context.startActivity(intent);
            }
        });

        // Delete is offered only when the commenter is the viewer, and the position tag lets the
        // shared listener tell which row was tapped.
        if(mdiscussInfoBeanList.get(position).uid == UserInfoManager.instance.getMyUserInfo().uid) {
            mHolder.tv_delete_comment.setVisibility(View.VISIBLE);
            mHolder.tv_delete_comment.setOnClickListener(mOnClickListener);
            mHolder.tv_delete_comment.setTag(position);
        }else{
            mHolder.tv_delete_comment.setVisibility(View.GONE);
        }
        // Only the last row shows view_bottom; every other row hides it.
        if (position ==  mdiscussInfoBeanList.size() -1) {
            mHolder.view_bottom.setVisibility(View.VISIBLE);

        } else {
            mHolder.view_bottom.setVisibility(View.GONE);

        }

        return convertView;
    }

    /**
     * Keeps the row's child views so findViewById runs only when a row is inflated.
     */
    class DiscussInfoHolder {

        public TextView tv_older_comment_nick;
        public SimpleDraweeView headImage;
        public TextView tv_older_comment_content;
        public TextView tv_older_comment_time;
        public View view_bottom;
        public LinearLayout ll_comment_grade;
        public TextView tv_delete_comment;
        public TextView tv_heart_num;
        public View view_bottom_1;
    }


}
