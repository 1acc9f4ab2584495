/*
 * Fills one list row with an order's data: who posted it, a description that can be expanded and
 * collapsed, voice clip, photos, distance, price, counters and an action button. The constructor
 * looks up every child view once, and setData rebinds all of them each time the row shows a new
 * CanInfo. Every click that leaves the row goes to the single OnClickListener passed into setData.
 * That listener tells the cases apart by view and by the keyed tags stored here. The expand state,
 * the layout listener and the visitor uid array are kept on the holder, so they carry over from
 * one bind to the next until setData resets or replaces them.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.utils.ZgUtil;
import com.zennetra.youwo.views.AdapteImageView;
import com.zennetra.youwo.views.MyLookLinerView;

public class ICanOrderNormalHolder extends BaseHolder {
    /**
     * 关闭
     */
    private static final int CLOSE_STATE = 100;
    /**
     * 展开
     */
    private static final int OPEN_STATE = 200;

    /**
     * desp 最大展示行数
     */
    private static final int DESC_CONTENT_MAX_LINE = 6;
    /**
     * Expand/collapse state of this holder's description; reset to collapsed on each bind.
     */
    private int mState = CLOSE_STATE;

    public TextView tv_nickname;
    private ImageView img_is_student;
    private ImageView img_is_official_pzfu;
    public TextView tv_age;
    public TextView tv_sex;
    public SimpleDraweeView iv_head;
    public TextView tv_time;
    public TextView particulars;
    private RelativeLayout mTv_order_desp_click;
    private ImageView img_open_close;

    public ImageView v_toggle;
    public RelativeLayout rl_sound;
    public TextView tv_sound_length;
    public ProgressBar pb_rate;
    public RelativeLayout rl_photos;
    public AdapteImageView iv_left;
    public AdapteImageView iv_right;
    public AdapteImageView iv_image_have_one;
    public TextView tv_address;
    public TextView tv_distance;
    public TextView tv_discuss_num;
    public TextView tv_apply_num;
    public TextView tv_money;
    public TextView tv_money_style;
    public ImageView iv_money_style;
    public TextView tv_apply;
    public TextView tv_accept;
    public TextView tv_star_num;
    public TextView tv_heart_num;
    public TextView tv_recent_visitor_num;
    public MyLookLinerView gv_recently_visitor;
    public RelativeLayout rl_recent_visitor;
    public TextView tv_photo_num;
    public RelativeLayout rt_top;
    public TextView tv_order_title;
    /**
     * Visitor uids from the most recently bound order; passed to gv_recently_visitor when the
     * order has been viewed at least once.
     */
    private int[] lookUids;
    /**
     * Layout listener registered by the latest setData call. It is kept so the next bind can
     * remove it before adding a new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mDespLayoutListener;

    /**
     * Context given at construction. setData takes its own context parameter, and that parameter
     * shadows this field inside the method.
     */
    public Context context;

    /**
     * Every view is resolved once here so that rebinding does not repeat the findViewById lookups.
     */
    public ICanOrderNormalHolder(View view, Context context) {
        this.context = context;
        tv_nickname = view.findViewById(R.id.tv_nickname);
        img_is_student = view.findViewById(R.id.img_is_student);
        img_is_official_pzfu = view.findViewById(R.id.img_is_official_pzfu);
        tv_age = view.findViewById(R.id.tv_age);
        tv_sex = view.findViewById(R.id.tv_sex);
        iv_head = view.findViewById(R.id.iv_head);
        tv_time = view.findViewById(R.id.tv_time);
        particulars = view.findViewById(R.id.tv_particulars);
        mTv_order_desp_click = view.findViewById(R.id.order_desp_click);
        img_open_close = view.findViewById(R.id.img_open_close);
        v_toggle = view.findViewById(R.id.v_toggle);
        rl_sound = view.findViewById(R.id.rl_sound);
        tv_sound_length = view.findViewById(R.id.tv_sound_length);
        pb_rate = view.findViewById(R.id.pb_rate);
        rl_photos = view.findViewById(R.id.rl_photos);
        iv_left = view.findViewById(R.id.iv_left);
        iv_right = view.findViewById(R.id.iv_right);
        iv_image_have_one = view.findViewById(R.id.iv_image_have_one);
        tv_address = view.findViewById(R.id.tv_address);
        tv_distance = view.findViewById(R.id.tv_distance);
        tv_discuss_num = view.findViewById(R.id.tv_discuss_num);
        tv_apply_num = view.findViewById(R.id.tv_apply_num);
        tv_money = view.findViewById(R.id.tv_money);
        tv_money_style = view.findViewById(R.id.tv_money_style);
        iv_money_style = view.findViewById(R.id.iv_money_style);
        tv_apply = view.findViewById(R.id.tv_apply);
        tv_accept = view.findViewById(R.id.tv_accept);
        tv_star_num = view.findViewById(R.id.tv_star_num);
        tv_heart_num = view.findViewById(R.id.tv_heart_num);
        tv_recent_visitor_num = view.findViewById(R.id.tv_recent_visitor_num);
        gv_recently_visitor = view.findViewById(R.id.gv_recently_visitor);

        rl_recent_visitor = view.findViewById(R.id.rl_recent_visitor);
        tv_photo_num = view.findViewById(R.id.tv_photo_num);
        rt_top = view.findViewById(R.id.rt_top);
        tv_order_title = view.findViewById(R.id.tv_order_title);
        // Sets the speaker icon's starting image; setData sets it again on every bind that has
        // audio.
        v_toggle.setImageResource(R.drawable.sound_open_order);
    }

    /**
     * Nothing is bound when orderInfo is null. gISInfo is read only when the order has a
     * two-element position. The method calls getMyUserInfo and reads its uid without a null check,
     * so the current user's info must be available before any non-null order is bound.
     */
    public void setData(final CanInfo orderInfo, View.OnClickListener onClickListener, Context context, GISInfo gISInfo) {
        if (orderInfo != null) {
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(orderInfo.uid, false);
            // Shows the uid as the nickname first. If cached user info exists, the next branch
            // replaces it with the real nickname.
            tv_nickname.setText(orderInfo.uid + "");
            if (userInfo != null) {
                tv_nickname.setText(userInfo.nickname);
                if (userInfo.studentAuth == 1) {
                    img_is_student.setVisibility(View.VISIBLE);
                } else {
                    img_is_student.setVisibility(View.GONE);
                }
                if (userInfo.officialAuth == 1) {
                    img_is_official_pzfu.setVisibility(View.VISIBLE);
                } else {
                    img_is_official_pzfu.setVisibility(View.GONE);
                }
                // The age shown comes from parsing the birthday string; the result is concatenated
                // with an empty string to make text.
                tv_age.setText(UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday) + "");
                if (userInfo.sex == 2) {
                    //女
                    tv_sex.setBackgroundResource(com.youwo.thinklib.R.color.color_ff2ca9);
                } else {
                    tv_sex.setBackgroundResource(com.youwo.thinklib.R.color.color_0078ff);
                }
                // Builds a small avatar URL for icon type 1, with a corner radius of 4 added,
                // before handing it to the image loader.
                String imageUrl = UpLoadingUtils.addRadius(UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1), 4);
                Tools.setImageLoader(imageUrl, iv_head);
            } else {
                // With no cached user info, the badges, age and sex colour are cleared. Otherwise
                // a recycled row would keep the previous poster's values.
                img_is_student.setVisibility(View.GONE);
                img_is_official_pzfu.setVisibility(View.GONE);
                tv_age.setText("");
                tv_sex.setBackgroundResource(0);
                Tools.setImageLoader("res:///2130838724", iv_head);
            }
            particulars.setText(orderInfo.desc);
            // Every bind starts collapsed at six lines, whatever the previous order in this row
            // was showing.
            particulars.setMaxLines(DESC_CONTENT_MAX_LINE);
            mState = CLOSE_STATE;
            img_open_close.setImageResource(R.drawable.icon_desc_open);
            ViewTreeObserver vto = particulars.getViewTreeObserver();
            // Removes the listener added by the previous bind. Without this, each rebind of a
            // recycled row would add one more listener on the same tree.
            if (mDespLayoutListener != null) {
                vto.removeOnGlobalLayoutListener(mDespLayoutListener);
            }

            // This listener is not removed after it runs, so it checks again on every global
            // layout pass, including the one after a toggle click. The check reads the ellipsis
            // count on the last displayed line. Example: a description that wraps to 9 lines is
            // cut to 6 with an ellipsis, so the toggle is shown. After expanding, 9 lines show
            // with no ellipsis, and since 9 > 6 neither branch applies, so the toggle stays
            // visible for collapsing.
            mDespLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Layout l = particulars.getLayout();
                    if (l != null) {
                        int lines = l.getLineCount();
                        if (lines > 0) {
                            if (l.getEllipsisCount(lines - 1) > 0) {
                                mTv_order_desp_click.setVisibility(View.VISIBLE);
                            } else if (lines <= DESC_CONTENT_MAX_LINE) {
                                mTv_order_desp_click.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            };
            vto.addOnGlobalLayoutListener(mDespLayoutListener);
            // Swaps between six lines and Integer.MAX_VALUE lines and changes the arrow icon to
            // match. requestLayout makes the new line limit take effect, and that layout pass runs
            // the listener above again.
            mTv_order_desp_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mState == OPEN_STATE) {
                        particulars.setMaxLines(DESC_CONTENT_MAX_LINE);
                        particulars.requestLayout();
                        img_open_close.setImageResource(R.drawable.icon_desc_open);
                        mState = CLOSE_STATE;
                    } else if (mState == CLOSE_STATE) {
                        particulars.setMaxLines(Integer.MAX_VALUE);
                        particulars.requestLayout();
                        img_open_close.setImageResource(R.drawable.icon_desc_close);
                        mState = OPEN_STATE;
                    }

                }
            });
            String time = orderInfo.createTime;
            tv_time.setText(Tools.formatDistime(time));

            // The accept button is hidden for every order in this holder.
            tv_accept.setVisibility(View.GONE);
            if (orderInfo.audioLen > 0) {
                rl_sound.setVisibility(View.VISIBLE);
                v_toggle.setImageResource(R.drawable.sound_open_order);
                tv_sound_length.setText(orderInfo.audioLen + "\"");
                // The view's plain tag caches the LayoutParams so a rebind changes the width in
                // place instead of building new params. The data values below use keyed tags,
                // which are stored apart from the plain tag. The width grows with the clip length:
                // 6 * 5 + 2 * audioLen dp, so a 10 second clip gives 30 + 20 = 50 dp.
                RelativeLayout.LayoutParams params1;
                if (tv_sound_length.getTag() != null) {
                    params1 = (RelativeLayout.LayoutParams) tv_sound_length.getTag();
                    params1.width = ZgUtil.dip2px(context, 6 * 5 + (orderInfo.audioLen * 2));
                } else {
                    params1 = new RelativeLayout.LayoutParams(ZgUtil.dip2px(context, 6 * 5 + (orderInfo.audioLen * 2)),
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    // The RIGHT_OF rule is added only when the params are first created. Reused
                    // params keep it from the earlier bind.
                    params1.addRule(RelativeLayout.RIGHT_OF, R.id.v_toggle);
                    tv_sound_length.setTag(params1);
                }
                tv_sound_length.setLayoutParams(params1);

                RelativeLayout.LayoutParams params2;
                if (pb_rate.getTag() != null) {
                    params2 = (RelativeLayout.LayoutParams) pb_rate.getTag();
                    // The progress bar is 20 dp wider than the length label. For the 10 second
                    // clip that is 70 dp. It starts hidden until playback.
                    params2.width = ZgUtil.dip2px(context, 6 * 5 + (orderInfo.audioLen * 2) + 20);
                } else {
                    params2 = new RelativeLayout.LayoutParams(ZgUtil.dip2px(context, 6 * 5 + (orderInfo.audioLen * 2) + 20),
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                }
                pb_rate.setVisibility(View.GONE);
                pb_rate.setLayoutParams(params2);
                // Length, audio resource and creator uid are stored under separate ids on the
                // sound row, so the shared click listener can start playback without holding the
                // order.
                rl_sound.setTag(R.id.order_sound_lenght, orderInfo.audioLen);
                rl_sound.setTag(R.id.order_sound_resource, orderInfo.audio);
                rl_sound.setTag(R.id.order_creater_uid, orderInfo.uid);
                tv_sound_length.setTag(R.id.tv_order_sound_lenght, orderInfo.audioLen);
                tv_sound_length.setTag(R.id.tv_order_sound_resource, orderInfo.audio);
                rl_sound.setOnClickListener(onClickListener);
            } else {
                rl_sound.setVisibility(View.GONE);
            }

            // One picture uses the single large image view. Two or more fill the left and right
            // slots with indexes 0 and 1. Only from three upward does a count label appear: five
            // pictures read "共5张". With exactly two, the label is INVISIBLE rather than GONE, so
            // it keeps its space in the layout.
            if (orderInfo.picture != null && orderInfo.picture.length > 0) {
                if (orderInfo.picture.length == 1) {
                    rl_photos.setVisibility(View.GONE);
                    iv_image_have_one.setVisibility(View.VISIBLE);
                    Tools.setPhotoPreview(context, iv_image_have_one, orderInfo.uid, 0, orderInfo.picture,
                            onClickListener);

                } else {
                    if (orderInfo.picture.length > 2) {
                        tv_photo_num.setVisibility(View.VISIBLE);
                        tv_photo_num.setText("共" + orderInfo.picture.length + "张");
                    } else {
                        tv_photo_num.setVisibility(View.INVISIBLE);
                    }
                    rl_photos.setVisibility(View.VISIBLE);
                    iv_image_have_one.setVisibility(View.GONE);
                    Tools.setPhotoPreview(context, iv_left, orderInfo.uid, 0, orderInfo.picture, onClickListener);
                    Tools.setPhotoPreview(context, iv_right, orderInfo.uid, 1, orderInfo.picture,
                            onClickListener);
                }
            } else {
                rl_photos.setVisibility(View.GONE);
                iv_image_have_one.setVisibility(View.GONE);
            }

            // Stored positions are ordered longitude then latitude, so index 1 is passed as
            // latitude to the LatLng constructor. Any array that does not have exactly two values
            // leaves the distance blank.
            if (orderInfo.position != null && orderInfo.position.length == 2) {
                LatLng tempLatLng = new LatLng(orderInfo.position[1], orderInfo.position[0]);
                LatLng mLatLng = new LatLng(gISInfo.latitude, gISInfo.longitude);
                // If the distance cannot be computed, tv_distance is cleared.
                try {
                    tv_distance.setText(Tools.distanceFormat(DistanceUtil.getDistance(mLatLng, tempLatLng)));
                } catch (Exception e) {
                    tv_distance.setText("");
                }

            } else {
                tv_distance.setText("");
            }

            tv_order_title.setText(orderInfo.title);
            if (!TextUtils.isEmpty(orderInfo.college)) {
                // The college value is resolved through BDUtil into the address text. An empty or
                // null college clears the field so that a recycled row does not show an old
                // address.
                tv_address.setText(BDUtil.getDetailAddress(context, orderInfo.college));
            } else {
                tv_address.setText("");
            }

            tv_discuss_num.setText(orderInfo.commentNum + "");
            tv_discuss_num.setVisibility(View.VISIBLE);
            // A null signUp field shows 0 applicants, even if signUpNum holds a value.
            if (orderInfo.signUp == null) {
                tv_apply_num.setText("0");
            } else {
                tv_apply_num.setText(orderInfo.signUpNum + "");
            }

            // The creator uid is stored on the avatar so the shared click listener can open that
            // user's profile.
            iv_head.setTag(R.id.order_creater_uid, orderInfo.uid);

            iv_head.setOnClickListener(onClickListener);

            // A default label and disabled state are set first. The ownership check below then
            // overrides both for every order.
            tv_apply.setVisibility(View.VISIBLE);
            tv_apply.setText(R.string.reserve);
            tv_apply.setEnabled(false);

            // Money type 2 shows the stored amount as it is, with the blue icon. Any other type
            // uses the red icon and divides the amount by 100 before display. Both append "/" plus
            // the unit.
            if (orderInfo.moneyType == 2) {
                iv_money_style.setBackgroundResource(R.drawable.money_type2_blue);
                tv_money.setText(orderInfo.money + "");
                tv_money_style.setText("/" + orderInfo.unit);
            } else {
                iv_money_style.setBackgroundResource(R.drawable.money_type1_red);
                tv_money.setText(orderInfo.money / 100 + "");
                tv_money_style.setText("/" + orderInfo.unit);
            }

            UserInfo uu = UserInfoManager.instance.getMyUserInfo();
            // For the poster's own order, the button becomes edit and carries the whole CanInfo
            // under tv_apply_order_info. For anyone else it becomes reserve and carries only canId
            // under the tv_apply key. The listener tells the two cases apart by which tag is
            // present.
            if (uu.uid == orderInfo.uid) {
                //自己创建的不能预约
                tv_apply.setVisibility(View.VISIBLE);
                tv_apply.setText(R.string.edit);
                tv_apply.setEnabled(true);
                tv_apply.setTag(R.id.tv_apply_order_info, orderInfo);
                tv_apply.setOnClickListener(onClickListener);
            } else {
                //可以预约报名
                tv_apply.setVisibility(View.VISIBLE);
                tv_apply.setText(R.string.reserve);
                tv_apply.setEnabled(true);
                tv_apply.setTag(R.id.tv_apply, orderInfo.canId);
                tv_apply.setOnClickListener(onClickListener);
            }

            tv_heart_num.setText(orderInfo.praise + "");
            tv_star_num.setText(orderInfo.collectNum + "");

            int praise = orderInfo.praise;
            int lookNum = orderInfo.looks;
            lookUids = orderInfo.looks_uid;

            //设置来访人数和最近来访者
            if (uu.uid == orderInfo.uid) {
                if (lookNum > 0) {
                    rl_recent_visitor.setVisibility(View.VISIBLE);
                    tv_recent_visitor_num.setVisibility(View.VISIBLE);
                    gv_recently_visitor.setVisibility(View.VISIBLE);
                    tv_recent_visitor_num.setText(lookNum + "人看过");
                    gv_recently_visitor.setLookUids(lookUids);
                } else {
                    tv_recent_visitor_num.setText("0人看过");
                }
            } else {
                if (lookNum > 0) {
                    gv_recently_visitor.setVisibility(View.VISIBLE);
                    rl_recent_visitor.setVisibility(View.VISIBLE);
                    tv_recent_visitor_num.setText(lookNum + "人看过");
                    gv_recently_visitor.setLookUids(lookUids);
                    rl_recent_visitor.setVisibility(View.VISIBLE);
                } else {
                    tv_recent_visitor_num.setText("0人看过");
                    gv_recently_visitor.setVisibility(View.GONE);
                    rl_recent_visitor.setVisibility(View.VISIBLE);

                }
            }

        }
    }

}
