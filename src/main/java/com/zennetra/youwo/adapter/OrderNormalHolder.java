/*
 * Binds one order record into the views of a feed row and routes the row's clicks to a listener
 * supplied by the caller. The constructor looks up every child view once, and setData is called
 * for each bind. setData sets both outcomes of each visibility and text choice, so nothing from an
 * earlier bind stays shown. Poster details come from the user cache, the viewer from
 * getMyUserInfo, and the data each click needs is stored in view tags on the views handed to the
 * shared listener. The description collapses to six lines behind a toggle tracked in mState, and
 * the apply button's text and enabled state depend on whether the viewer posted the order and on
 * its status.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.activity.PhotoPreviewActivity;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.utils.ZgUtil;
import com.zennetra.youwo.views.AdapteImageView;
import com.zennetra.youwo.views.MyLookLinerView;

import java.util.ArrayList;

/**
 * Holder for a single order row; one instance keeps its looked-up views and its expand state
 * across binds.
 */
public class OrderNormalHolder extends BaseHolder {
    /**
     * CLOSE_STATE and OPEN_STATE are only compared with each other through mState, which starts
     * collapsed and is reset to collapsed on every bind.
     */
    private static final int CLOSE_STATE = 100;
    private static final int OPEN_STATE = 200;
    private int mState = CLOSE_STATE;
    /**
     * Line limit applied to the description while collapsed; also used to decide whether the
     * expand area can be hidden.
     */
    private static final int DESC_CONTENT_MAX_LINE = 6;
    private SimpleDraweeView iv_head;
    private TextView tv_nickname;
    private ImageView img_is_student;
    private ImageView img_is_official_pzfu;
    private TextView tv_age;
    private TextView tv_order_title;
    private TextView tv_sex;
    private TextView tv_time;
    private TextView particulars;
    private RelativeLayout mTv_order_desp_click;
    private ImageView img_open_close;
    private ImageView v_toggle;

    private RelativeLayout rl_sound;
    private TextView tv_sound_length;
    private ProgressBar pb_rate;
    private RelativeLayout rl_photos;
    private AdapteImageView iv_left;
    private AdapteImageView iv_right;
    private AdapteImageView iv_image_have_one;
    private TextView tv_address;
    private TextView tv_distance;
    private TextView tv_discuss_num;   //评论数
    private TextView tv_apply_num;     //报名数

    private TextView tv_money;
    private TextView tv_money_style;
    private ImageView iv_money_style;

    private TextView tv_apply;
    private TextView tv_accept;
    private TextView tv_star_num;
    private TextView tv_heart_num;
    private TextView tv_recent_visitor_num;   //最近来访
    private Context context;
    private MyLookLinerView gv_recently_visitor;
    private RelativeLayout rl_recent_visitor;
    private TextView tv_photo_num;
    private RelativeLayout rt_top;
    private TextView tv_more_newer;
    /**
     * Visitor uids from the last bound order, handed to the visitor strip.
     */
    private int[] lookUids;

    /**
     * Stores the context used for starting activities and caches every child view reference; the
     * view must contain all of these ids.
     */
    public OrderNormalHolder(View view, Context mContext) {
        context = mContext;
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        img_is_student = (ImageView) view.findViewById(R.id.img_is_student);
        img_is_official_pzfu = (ImageView) view
                .findViewById(R.id.img_is_official_pzfu);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        tv_order_title = (TextView) view.findViewById(R.id.tv_order_title);
        tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        iv_head = (SimpleDraweeView) view.findViewById(R.id.iv_head);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        particulars = (TextView) view.findViewById(R.id.tv_particulars);
        mTv_order_desp_click = (RelativeLayout) view.findViewById(R.id.order_desp_click);
        img_open_close = (ImageView) view.findViewById(R.id.img_open_close);
        v_toggle = (ImageView) view.findViewById(R.id.v_toggle);
        rl_sound = (RelativeLayout) view.findViewById(R.id.rl_sound);
        tv_sound_length = (TextView) view.findViewById(R.id.tv_sound_length);
        pb_rate = (ProgressBar) view.findViewById(R.id.pb_rate);
        rl_photos = (RelativeLayout) view.findViewById(R.id.rl_photos);
        rl_photos = (RelativeLayout) view.findViewById(R.id.rl_photos);
        iv_left = (AdapteImageView) view.findViewById(R.id.iv_left);
        iv_right = (AdapteImageView) view.findViewById(R.id.iv_right);
        iv_image_have_one = (AdapteImageView) view.findViewById(R.id.iv_image_have_one);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        tv_discuss_num = (TextView) view.findViewById(R.id.tv_discuss_num);
        tv_apply_num = (TextView) view.findViewById(R.id.tv_apply_num);


        tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_money_style = (TextView) view.findViewById(R.id.tv_money_style);
        iv_money_style = (ImageView) view.findViewById(R.id.iv_money_style);

        tv_apply = (TextView) view.findViewById(R.id.tv_apply);
        tv_accept = (TextView) view.findViewById(R.id.tv_accept);
        tv_star_num = (TextView) view.findViewById(R.id.tv_star_num);
        tv_heart_num = (TextView) view.findViewById(R.id.tv_heart_num);
        tv_recent_visitor_num = (TextView) view.findViewById(R.id.tv_recent_visitor_num);
        gv_recently_visitor = (MyLookLinerView) view.findViewById(R.id.gv_recently_visitor);
        rl_recent_visitor = (RelativeLayout) view.findViewById(R.id.rl_recent_visitor);
        tv_photo_num = (TextView) view.findViewById(R.id.tv_photo_num);
        rt_top = (RelativeLayout) view.findViewById(R.id.rt_top);
        tv_more_newer = (TextView) view.findViewById(R.id.tv_more_newer);
    }

    /**
     * 跳转到大图预览界面
     *
     * @param pictureUrl
     */
    private void goToPhotoPreview(String pictureUrl) {
        // Puts the single URL into a one-element list under the "picIDS" extra, together with a
        // fixed type extra of 16, and starts the preview activity from the stored context.
        Intent i2 = new Intent(context, PhotoPreviewActivity.class);
        ArrayList<String> picIDS = new ArrayList<String>();
        picIDS.add(pictureUrl);
        i2.putStringArrayListExtra("picIDS", picIDS);
        i2.putExtra("type", 16);
        context.startActivity(i2);
    }

    /**
     * 设置数据
     *
     * @param info
     * @param l     点击事件
     */
    public void setData(final OrderInfo info, View.OnClickListener l, Context mContext, GISInfo gisInfo) {
        // A null order leaves every view as it was from the previous bind.
        if (info != null) {
            // The user can be null when not in the cache, so the uid is written first as a
            // fallback nickname and replaced below when the user is found.
            final UserInfo user = UserInfoManager.instance.getUserInfoById(info.uid, false);
            tv_money_style.setVisibility(View.GONE);
            tv_order_title.setVisibility(View.GONE);
            tv_nickname.setText(info.uid + "");
            if (user != null) {
                tv_nickname.setText(user.nickname);

                // Each badge shows only for a value of exactly 1; any other value hides it.
                if (user.studentAuth == 1) {
                    img_is_student.setVisibility(View.VISIBLE);
                } else {
                    img_is_student.setVisibility(View.GONE);
                }
                if (user.officialAuth == 1) {
                    img_is_official_pzfu.setVisibility(View.VISIBLE);
                } else {
                    img_is_official_pzfu.setVisibility(View.GONE);
                }
                tv_age.setText(UpdatePersonInfoUtils.parseAgeFromServer(user.birthday) + "");
                // A sex value of 2 gets the pink background; every other value, including unknown,
                // gets the blue one.
                if (user.sex == 2) {
                    tv_sex.setBackgroundResource(com.youwo.thinklib.R.color.color_ff2ca9);
                } else {
                    tv_sex.setBackgroundResource(com.youwo.thinklib.R.color.color_0078ff);
                }
                long avatar = user.icon;
                // Builds the small avatar URL from the user's uid and icon id, then asks for 4 px
                // rounded corners before loading it into the head view.
                String url = UpLoadingUtils.getSmallPicUrlFromType(user.uid, avatar, 1);
                url = UpLoadingUtils.addRadius(url, 4);
                Tools.setImageLoader(url, iv_head);
            } else {
                img_is_student.setVisibility(View.GONE);
                img_is_official_pzfu.setVisibility(View.GONE);
                tv_age.setText("");
                tv_sex.setBackgroundResource(com.youwo.thinklib.R.color.color_0078ff);
                // With no cached user, the avatar falls back to a fixed local resource URI and the
                // age and badges are cleared.
                Tools.setImageLoader("res:///2130838724", iv_head);
            }
            // desc must not be null, because trim is called on it directly.
            particulars.setText(info.desc.trim());

            //初始化最大行数
            particulars.setMaxLines(DESC_CONTENT_MAX_LINE);
            // Each bind starts collapsed so a holder that was expanded for another order does not
            // stay expanded.
            mState = CLOSE_STATE;
            img_open_close.setImageResource(R.drawable.icon_desc_open);
            //布局完成后判断描述文本是否被截断，被截断则显示展开区域，能显示完则隐藏
            ViewTreeObserver vto = particulars.getViewTreeObserver();
            // The line count is only known after layout, so the check runs in a global layout
            // listener. It removes itself once the layout has at least one line; while the layout
            // has zero lines it stays attached and checks again on the next layout pass. A new
            // listener is added on every bind.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Layout l = particulars.getLayout();
                    if (l != null) {
                        int lines = l.getLineCount(); //获取实际行数
                        if (lines > 0) {  //如果有行数
                            particulars.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            // A positive ellipsis count on the last laid-out line means the text
                            // was cut at the six-line limit. For example, a nine-line description
                            // lays out as six lines with the last one ellipsized, so the expand
                            // area is shown. If nothing is ellipsized and the text fits in six
                            // lines, the area is hidden. Otherwise its visibility is left
                            // unchanged.
                            if (l.getEllipsisCount(lines - 1) > 0) {  //最后一行被省略
                                mTv_order_desp_click.setVisibility(View.VISIBLE);
                            } else {
                                //如果能够显示完，则隐藏点击区域
                                if (lines <= DESC_CONTENT_MAX_LINE) {
                                    mTv_order_desp_click.setVisibility(View.GONE);
                                }

                            }
                        }

                    }
                }
            });


            // The click listener is replaced on each bind; it reads mState at click time, so it
            // always toggles from the current state.
            mTv_order_desp_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon and the maximum line count are switched together, and requestLayout
                    // applies the new line limit.
                    if (mState == OPEN_STATE) {
                        particulars.setMaxLines(DESC_CONTENT_MAX_LINE);
                        particulars.requestLayout();
                        img_open_close.setImageResource(R.drawable.icon_desc_open);
                        mState = CLOSE_STATE;
                    } else if (mState == CLOSE_STATE) {
                        // Integer.MAX_VALUE lifts the line limit so the whole description is
                        // shown.
                        particulars.setMaxLines(Integer.MAX_VALUE);
                        particulars.requestLayout();
                        img_open_close.setImageResource(R.drawable.icon_desc_close);
                        mState = OPEN_STATE;
                    }
                }
            });

            String time = info.createTime;
            // createTime is passed through formatDistime for display as a formatted time.
            tv_time.setText(Tools.formatDistime(time));
            // The voice block is shown only when the recording length is positive; otherwise it is
            // hidden entirely.
            if (info.audioLen > 0) {
                rl_sound.setVisibility(View.VISIBLE);
                v_toggle.setImageResource(R.drawable.sound_open_order);
                tv_sound_length.setText(info.audioLen + "\"");
                RelativeLayout.LayoutParams params1 = null;
                // The LayoutParams object is cached in the view's plain tag. Later binds change
                // only its width, and the RIGHT_OF rule added on creation stays in place.
                if (tv_sound_length.getTag() != null) {
                    params1 = (RelativeLayout.LayoutParams) tv_sound_length.getTag();
                    // The label grows 2 dp per second from a 30 dp base, e.g. a 10 s clip gives 30
                    // + 20 = 50 dp.
                    params1.width = ZgUtil.dip2px(mContext, 30 + 2 * (info.audioLen));
                } else {
                    params1 = new RelativeLayout.LayoutParams(ZgUtil.dip2px(mContext, 30 + 2 * (info.audioLen)), RelativeLayout.LayoutParams.MATCH_PARENT);
                    params1.addRule(RelativeLayout.RIGHT_OF, R.id.v_toggle);
                    tv_sound_length.setTag(params1);
                }
                tv_sound_length.setLayoutParams(params1);

                RelativeLayout.LayoutParams params2;
                if (pb_rate.getTag() != null) {
                    params2 = (RelativeLayout.LayoutParams) pb_rate.getTag();
                    // The progress bar is 20 dp wider than the label, so a 10 s clip gives 70 dp.
                    params2.width = ZgUtil.dip2px(mContext, 30 + 2 * (info.audioLen) + 20);
                } else {
                    params2 = new RelativeLayout.LayoutParams(ZgUtil.dip2px(mContext, 30 + 2 * (info.audioLen) + 20), RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                // The progress bar starts hidden on every bind.
                pb_rate.setVisibility(View.GONE);
                pb_rate.setLayoutParams(params2);

                // Length, audio source and creator uid are stored under separate resource-id keys
                // on the clicked view, so the shared listener can read them from the view it
                // receives.
                rl_sound.setTag(R.id.order_sound_lenght, info.audioLen);
                rl_sound.setTag(R.id.order_sound_resource, info.audio);
                rl_sound.setTag(R.id.order_creater_uid, info.uid);

                tv_sound_length.setTag(R.id.tv_order_sound_lenght, info.audioLen);
                tv_sound_length.setTag(R.id.tv_order_sound_resource, info.audio);

                rl_sound.setOnClickListener(l);

            } else {
                rl_sound.setVisibility(View.GONE);
            }
            //显示图片
            if (info.picture != null && info.picture.length > 0) {
                // A single picture uses the standalone image view and hides the two-image row.
                if (info.picture.length == 1) {
                    rl_photos.setVisibility(View.GONE);
                    iv_image_have_one.setVisibility(View.VISIBLE);
                    Tools.setPhotoPreview(mContext, iv_image_have_one, info.uid,
                            0, info.picture, l);
                } else {
                    // The count label appears only beyond two pictures, e.g. five pictures show
                    // "共5张". With exactly two pictures it is INVISIBLE, so it keeps its space in
                    // the layout.
                    if (info.picture.length > 2) {
                        tv_photo_num.setVisibility(View.VISIBLE);
                        tv_photo_num.setText("共" + info.picture.length + "张");
                    } else {
                        tv_photo_num.setVisibility(View.INVISIBLE);
                    }
                    rl_photos.setVisibility(View.VISIBLE);
                    iv_image_have_one.setVisibility(View.GONE);
                    // The left view gets picture index 0 and the right view index 1; any further
                    // pictures are only reflected in the count label.
                    Tools.setPhotoPreview(mContext, iv_left, info.uid, 0,
                            info.picture, l);
                    Tools.setPhotoPreview(mContext, iv_right, info.uid, 1,
                            info.picture, l);
                }
            } else {
                rl_photos.setVisibility(View.GONE);
                iv_image_have_one.setVisibility(View.GONE);
            }
            if (info.position != null && info.position.length == 2) {
                // position holds longitude at index 0 and latitude at index 1, so index 1 is
                // passed first to LatLng, which takes latitude first. Arrays of any other length
                // clear the distance.
                LatLng tempLatLng = new LatLng(info.position[1], info.position[0]);
                LatLng mLatLng = new LatLng(gisInfo.latitude, gisInfo.longitude);

                try {

                    // The straight-line distance between the viewer's location and the order's
                    // location is formatted by Tools.distanceFormat.
                    tv_distance.setText(Tools.distanceFormat(DistanceUtil.getDistance(mLatLng, tempLatLng)));
                } catch (Exception e) {

                }
            } else {
                tv_distance.setText("");
            }
            tv_address.setText(BDUtil.getDetailAddress(mContext, info.college));
            tv_discuss_num.setText(info.commentNum + ""); //评论数
            // A null sign-up array is displayed as zero applicants.
            if (info.signUp == null) {
                tv_apply_num.setText("0");
            } else {
                tv_apply_num.setText(info.signUp.length + "");
            }
            iv_head.setTag(R.id.order_creater_uid, info.uid);
            iv_head.setOnClickListener(l);
            int status = info.status;
            // The button starts disabled; each branch below enables or disables it again.
            tv_apply.setEnabled(false);

            // Type 2 amounts are shown as stored. Any other type is divided by 100 with integer
            // division, e.g. 1250 shows "12".
            if (info.moneyType == 2) {
                iv_money_style.setBackgroundResource(R.drawable.money_type2_blue);
                tv_money.setText(info.money + "");
            } else {
                iv_money_style.setBackgroundResource(R.drawable.money_type1_red);
                tv_money.setText((info.money / 100) + "");
            }
            final UserInfo myUserInfo = UserInfoManager.instance.getMyUserInfo();
            int signUpNum;
            if (info.signUp == null) {
                signUpNum = 0;
            } else {
                signUpNum = info.signUp.length;
            }
            // The sign-up count and the order itself are attached to the button under resource-id
            // keys for the click listener.
            tv_apply.setTag(R.string.signUpNum, signUpNum);
            tv_apply.setBackgroundResource(R.drawable.home_pager_apply_selected);
            tv_apply.setTag(R.id.tv_apply, info);
            tv_apply.setOnClickListener(l);
            // For the viewer's own order the button becomes "一键建群". It always stays enabled, but
            // it gets the highlighted background only when there are at least two sign-ups, e.g.
            // one sign-up shows the disabled-looking background.
            if (myUserInfo.uid == info.uid) {
                tv_apply.setText("一键建群");
                if (info.signUp != null && info.signUp.length >= 2) {
                    tv_apply.setBackgroundResource(R.drawable.home_pager_apply_selected);
                } else {
                    tv_apply.setBackgroundResource(R.drawable.home_btn_disable_bg);
                }
                tv_apply.setEnabled(true);
            } else {
                if (info.moneyType == 2) {
                    iv_money_style.setBackgroundResource(R.drawable.money_type2_blue);
                } else {
                    iv_money_style.setBackgroundResource(R.drawable.money_type1_red);
                }

                // For other users' orders the button starts as "报名". The checks below run in
                // sequence and the last match wins: already signed up, then in progress (a
                // selected uid is set or status is 1), then done (status 2, 3, 4 or 8), closed (5)
                // and under complaint (6). For example, a viewer who signed up for an order with
                // status 2 sees "已完成".
                tv_apply.setText("报名");
                tv_apply.setBackgroundResource(R.drawable.home_pager_apply_selected);
                tv_apply.setEnabled(true);
                if (info.signUp != null) {
                    // The scan stops at the first sign-up whose uid matches the viewer.
                    for (int i = 0; i < info.signUp.length; i++) {
                        if (info.signUp[i].uid == myUserInfo.uid) {
                            tv_apply.setText("已报名");
                            tv_apply.setBackgroundResource(R.drawable.home_order_gray_click);
                            tv_apply.setEnabled(false);
                            break;
                        }

                    }
                }
                if (info.selectuid != 0 || info.status == 1) {
                    tv_apply.setText("进行中");
                    tv_apply.setBackgroundResource(R.drawable.home_order_gray_click);
                    tv_apply.setEnabled(false);
                }
                if (info.status == 2 || info.status == 3 || info.status == 4 || info.status == 8) {
                    tv_apply.setText("已完成");
                    tv_apply.setBackgroundResource(R.drawable.home_order_gray_click);
                    tv_apply.setEnabled(false);
                }
                if (info.status == 5) {
                    tv_apply.setText("已关闭");
                    tv_apply.setBackgroundResource(R.drawable.home_order_gray_click);
                    tv_apply.setEnabled(false);
                }
                if (info.status == 6) {
                    tv_apply.setText("投诉中");
                    tv_apply.setBackgroundResource(R.drawable.home_order_gray_click);
                    tv_apply.setEnabled(false);
                }
            }
            // Collect and praise counts are shown as plain numbers.
            tv_star_num.setText(info.collectNum + "");
            tv_heart_num.setText(info.praise + "");
            //最近来访
            int lookNum = info.looks;
            lookUids = info.looks_uid;
            // The visitor strip is hidden when nobody has looked.
            if (myUserInfo.uid == info.uid) {
                if (lookNum > 0) {
                    tv_recent_visitor_num.setText(lookNum + "人看过");
                    // The uids are handed to the strip before it is made visible.
                    gv_recently_visitor.setLookUids(lookUids);
                    gv_recently_visitor.setVisibility(View.VISIBLE);
                } else {
                    tv_recent_visitor_num.setText("0人看过");
                    gv_recently_visitor.setVisibility(View.GONE);
                }
            } else {
                if (lookNum > 0) {
                    tv_recent_visitor_num.setText(lookNum + "人看过");
                    gv_recently_visitor.setLookUids(lookUids);
                    gv_recently_visitor.setVisibility(View.VISIBLE);
                } else {
                    tv_recent_visitor_num.setText("0人看过");
                    gv_recently_visitor.setVisibility(View.GONE);
                }

            }
        }
    }
}
