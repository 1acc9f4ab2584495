/*
 * Feeds order or dynamic detail comments into a ListView. getView reuses inflated rows through the
 * DiscussInfoHolder kept in each view's tag. It fills in the commenter's nickname and avatar, the
 * reply text with smileys and the relative time. The isDynamic flag, set through setDynamic,
 * decides whether each row shows a praise counter or a delete button. Both controls share the one
 * listener passed in, and they tell rows apart by the position stored as their tag. The flag is
 * read while each row is bound, so after changing it the list has to be redrawn before rows
 * reflect the new mode.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.utils.SmileUtils;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderCommentContent;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Constant;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

/**
 * Desc: 详情评论适配器
 */
public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<OrderCommentContent> mdiscussInfoBeanList;
    private boolean isDynamic = false;
    /**
     * This single listener serves both the praise counter and the delete button. Its handler has
     * to read the position tag to know which comment was hit.
     */
    private View.OnClickListener mOnClickListener;

    public CommentAdapter(Context context, List<OrderCommentContent> discussInfoBeanList, View.OnClickListener onClickListener) {
        this.context = context;
        this.mdiscussInfoBeanList = discussInfoBeanList;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        return (mdiscussInfoBeanList != null && mdiscussInfoBeanList.size() != 0) ? mdiscussInfoBeanList.size() : 0;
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
        // The row is inflated and its child views are looked up only once per recycled view. Later
        // calls take the cached holder from the tag instead of calling findViewById again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.youwo_order_details_word_comment_item, null);
            mHolder = new DiscussInfoHolder();
            mHolder.tv_older_comment_nick = (TextView) convertView.findViewById(R.id.tv_older_comment_nick);
            mHolder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.id_comment_item_image);
            mHolder.tv_older_comment_content = (TextView) convertView.findViewById(R.id.tv_older_comment_content);
            mHolder.tv_older_comment_time = (TextView) convertView.findViewById(R.id.tv_older_comment_time);
            mHolder.view_bottom = convertView.findViewById(R.id.view_bottom);
            mHolder.ll_comment_grade = (LinearLayout) convertView.findViewById(R.id.ll_comment_grade);
            mHolder.tv_delete_comment = (TextView) convertView.findViewById(R.id.tv_delete_comment);
            mHolder.tv_heart_num = (TextView) convertView.findViewById(R.id.tv_heart_num);
            mHolder.view_bottom_1 = convertView.findViewById(R.id.view_bottom_1);
            // Comment text is capped at 10 lines.
            mHolder.tv_older_comment_content.setMaxLines(10);
            convertView.setTag(mHolder);
        } else {
            mHolder = (DiscussInfoHolder) convertView.getTag();
        }

        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(mdiscussInfoBeanList.get(position).uid, false);
        // The uid is written first as a fallback nickname and is replaced when the user's info is
        // available.
        mHolder.tv_older_comment_nick.setText(mdiscussInfoBeanList.get(position).uid + "");
        if (userInfo != null) {
            mHolder.tv_older_comment_nick.setText(userInfo.nickname);
            // The avatar URL is the small type-1 picture with a radius of 4 added.
            String picurl = UpLoadingUtils.addRadius(UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1), 4);
            Tools.setImageLoader(picurl, mHolder.headImage);
        } else {
            // With no user info the avatar is cleared explicitly, because a reused row would
            // otherwise keep the previous commenter's picture.
            mHolder.headImage.setImageURI((Uri) null);
        }
        OrderCommentContent orderComment = mdiscussInfoBeanList.get(position);
        // A non-zero fid marks a reply to another user. When that user is known, the text becomes
        // "回复" plus their nickname in color #21b1f9 plus the content, parsed as HTML and then
        // passed through smiley replacement. When the user is unknown, only the content is shown.
        if (orderComment.fid != 0) {
            UserInfo toUserInfo = UserInfoManager.instance.getUserInfoById(orderComment.fid, false);
            if (toUserInfo != null) {
                // 第二层回复
                Spanned content = Html.fromHtml("回复" + "<font color=\"#21b1f9\">" + toUserInfo.nickname + "</font>" + "：" + orderComment.content);
                Spannable span = SmileUtils.getSmiledText(context, content);
                mHolder.tv_older_comment_content.setText(span);
            } else {
                mHolder.tv_older_comment_content.setText(SmileUtils.getSmiledText(context, orderComment.content));
            }
        } else {
            // 第一层回复，没有被回复者
            Spannable span = SmileUtils.getSmiledText(context, orderComment.content);
            mHolder.tv_older_comment_content.setText(span);
        }
        mHolder.tv_older_comment_time.setText(Tools.formatDistime(mdiscussInfoBeanList.get(position).time));
        // A new listener is attached on every bind. It captures the final position, so tapping the
        // avatar opens PersonInfoActivity for the comment currently in that row, passed through
        // the showUID extra.
        mHolder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonInfoActivity.class);
                intent.putExtra("showUID", mdiscussInfoBeanList.get(position).uid);
                context.startActivity(intent);
            }
        });
        // Only the last row shows a bottom divider: view_bottom_1 in dynamic mode and view_bottom
        // otherwise. Every other row hides both, which also resets recycled rows.
        if (position == (mdiscussInfoBeanList.size() - 1)) {
            if (isDynamic) {
                mHolder.view_bottom_1.setVisibility(View.VISIBLE);
                mHolder.view_bottom.setVisibility(View.GONE);
            } else {
                mHolder.view_bottom_1.setVisibility(View.GONE);
                mHolder.view_bottom.setVisibility(View.VISIBLE);
            }
        } else {
            mHolder.view_bottom.setVisibility(View.GONE);
            mHolder.view_bottom_1.setVisibility(View.GONE);
        }

        // In dynamic mode the praise counter replaces the delete button.
        if (isDynamic) {
            // 动态详情
            mHolder.tv_heart_num.setVisibility(View.VISIBLE);
            mHolder.tv_delete_comment.setVisibility(View.GONE);
            mHolder.tv_heart_num.setTag(position);
            // A praised comment shows the filled icon and has its click listener removed, so it
            // cannot be praised again from this row. An unpraised comment gets the shared
            // listener. The praise state is compared with the ordinal of
            // Constant.PraiseStatus.IS_PRAISE.
            if (orderComment.isPraise == Constant.PraiseStatus.IS_PRAISE.ordinal()) {
                mHolder.tv_heart_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_good_success, 0, 0, 0);
                mHolder.tv_heart_num.setText(orderComment.praiseNum + "");
                mHolder.tv_heart_num.setOnClickListener(null);
            } else {
                mHolder.tv_heart_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_good, 0, 0, 0);
                mHolder.tv_heart_num.setText(orderComment.praiseNum + "");
                mHolder.tv_heart_num.setOnClickListener(mOnClickListener);
            }
        } else {
            // 动态评论管理
            mHolder.tv_heart_num.setVisibility(View.GONE);
            // In management mode the delete button carries the row position as its tag for the
            // shared listener.
            mHolder.tv_delete_comment.setVisibility(View.VISIBLE);
            mHolder.tv_delete_comment.setTag(position);
            mHolder.tv_delete_comment.setOnClickListener(mOnClickListener);
        }
        return convertView;
    }

    /**
     * Applies only to rows bound after this call.
     */
    public void setDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    class DiscussInfoHolder {
        public TextView tv_older_comment_nick;
        public TextView tv_older_comment_content;
        public TextView tv_older_comment_time;
        public LinearLayout ll_comment_grade;
        public SimpleDraweeView headImage;
        public View view_bottom;

        public TextView tv_delete_comment;
        public TextView tv_heart_num;
        public View view_bottom_1;
    }

    /**
     * Scratch reference that getView reassigns at the start of every call, so it only refers to
     * the holder of the row currently being bound.
     */
    DiscussInfoHolder mHolder = null;
}
