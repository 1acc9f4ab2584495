/*
 * Binds one order record into a list row: poster name, age and sex colour, avatar, first picture,
 * description, relative time, distance, sign-up count, money, visitor strip and an action button.
 * The button's label and enabled state depend on whether the viewer is the poster, whether the
 * viewer has signed up, and the order status. Poster details come from the UserInfoManager cache,
 * so a row for an uncached poster falls back to the raw uid and default visuals. During binding
 * the sign-up count is stored as a tag on the action button. On a tap, the button's handler reads
 * that tag and the button text to choose between group creation, a warning dialog and the sign-up
 * screen.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.activity.ApplyDeclarationActivity;
import com.zennetra.youwo.activity.FromOrderGroupListActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.PhotoPreviewActivity;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.views.AdapteImageView;
import com.zennetra.youwo.views.MyLookLinerView;

import java.util.ArrayList;
import java.util.List;

public class NewerComingOrderAdapter extends YouwoBaseAdapter<OrderInfo> {

    private GISInfo gisInfo;
    /**
     * Holds the most recent warning dialog created by a button tap; each tap that needs a warning
     * replaces it with a new one.
     */
    private SweetAlertDialog dialog;

    /**
     * The given location is kept for every later bind and is the origin from which each row's
     * distance is measured.
     */
    public NewerComingOrderAdapter(Context mContext, List<OrderInfo> mDatas, int mLayoutId, final GISInfo gisInfo) {
        super(mContext, mDatas, mLayoutId);
        this.gisInfo = gisInfo;
    }

    @Override
    public void convert(final YouwoViewHolder holder, final OrderInfo orderInfo, int position) {

        if (orderInfo == null) {
            return;
        }

        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(orderInfo.uid, false);
        // The uid is shown as the nickname first, so a row whose poster is missing from the cache
        // still shows an identifier; a cached nickname replaces it just below.
        holder.setText(R.id.tv_nickname, "" + orderInfo.uid);
        if (userInfo != null) {
            holder.setText(R.id.tv_nickname, userInfo.nickname).setText(R.id.tv_age, "" + UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday) + "");

            // Sex 2 and sex 1 pick two different badge colours; any other value leaves the badge
            // background as it was.
            if (userInfo.sex == 2){
                holder.setBackground(R.id.tv_sex, com.youwo.thinklib.R.color.color_ff2ca9);
            }else if (userInfo.sex == 1){
                holder.setBackground(R.id.tv_sex, com.youwo.thinklib.R.color.color_0078ff);
            }

            String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1);
            Tools.setImageLoader(imageUrl, (SimpleDraweeView) holder.getView(R.id.iv_head));
            // Only the first picture of the order is shown, and its URL is built with type 2 where
            // the avatar uses type 1; tapping it opens the preview with that single URL.
            if (orderInfo.picture != null && orderInfo.picture.length > 0) { //有图

                final String pictureUrl = UpLoadingUtils.getSmallPicUrlFromType(orderInfo.uid, orderInfo.picture[0], 2);
                Tools.setPhotoPreview((AdapteImageView) holder.getView(R.id.iv_image_have_one), pictureUrl);
                holder.setVisible(R.id.iv_image_have_one, View.VISIBLE);
                holder.setOnClick(R.id.iv_image_have_one, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToPhotoPreview(pictureUrl);
                    }
                });
            } else {
                //没图只设置隐藏
                holder.setVisible(R.id.iv_image_have_one, View.INVISIBLE);
            }
        } else {
            // Uncached poster: a fixed local resource is loaded as the avatar, the picture slot is
            // hidden, the age is cleared and the badge takes the same colour as sex 1.
            Tools.setImageLoader("res:///2130838724", (SimpleDraweeView) holder.getView(R.id.iv_head));
            holder.setVisible(R.id.iv_image_have_one, View.INVISIBLE);
            holder.setText(R.id.tv_age, "").setBackground(R.id.tv_sex, com.youwo.thinklib.R.color.color_0078ff);
        }

        //用户头像点击跳转到个人主页
        holder.setOnClick(R.id.iv_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonInfoActivity.class);
                intent.putExtra("showUID", orderInfo.uid);
                mContext.startActivity(intent);
            }
        });

        //具体内容
        holder.setText(R.id.tv_particulars, orderInfo.desc.trim());
        String time = Tools.formatDistime(orderInfo.createTime);
        holder.setText(R.id.tv_time, time);

        //距离
        holder.setText(R.id.tv_distance, "");
        if (orderInfo.position != null && orderInfo.position.length == 2) {
            // The order position is read as longitude at index 0 and latitude at index 1, the
            // reverse of the LatLng argument order. The distance is measured from the stored
            // location and formatted by Tools.distanceFormat.
            LatLng tempLatLng = new LatLng(orderInfo.position[1], orderInfo.position[0]);
            LatLng lng = new LatLng(gisInfo.latitude, gisInfo.longitude);
            // If the distance cannot be computed, or the position is not a pair, tv_distance is
            // left empty in this bind.
            try {
                double distance1 = DistanceUtil.getDistance(lng, tempLatLng);
                holder.setText(R.id.tv_distance, Tools.distanceFormat(distance1));
            } catch (Exception e) {

            }


        }

        //报名人数

        if (orderInfo.signUp == null) {
            // A null sign-up array counts as zero sign-ups, both here and in the tag stored
            // further down.
            holder.setText(R.id.tv_apply_num, "0");
        } else {
            holder.setText(R.id.tv_apply_num, orderInfo.signUp.length + "");
        }

        //金钱
        if (orderInfo.moneyType == 2) {
            // Money type 2 shows the stored amount unchanged with the blue icon; every other type
            // divides the amount by 100 before display and uses the red icon.
            holder.setBackground(R.id.iv_money_style, R.drawable.money_type2_blue);
            holder.setText(R.id.tv_money, orderInfo.money + "");
        } else {
            holder.setBackground(R.id.iv_money_style, R.drawable.money_type1_red);
            holder.setText(R.id.tv_money, (orderInfo.money / 100) + "");
        }

        // The viewer's own record selects one of two button modes: the poster gets the one-tap
        // group action, everyone else gets the sign-up action.
        final UserInfo myUserInfo = UserInfoManager.instance.getMyUserInfo();
        if (myUserInfo.uid == orderInfo.uid) {

            holder.setText(R.id.tv_apply, "一键建群").setEnable(R.id.tv_apply, true);
            // For the poster the button stays enabled even with fewer than two sign-ups; only its
            // background changes, and the tap handler shows a warning in that case.
            if (orderInfo.signUp != null && orderInfo.signUp.length >= 2) {
                holder.setBackground(R.id.tv_apply, R.drawable.home_pager_apply_selected);

            } else {
                holder.setBackground(R.id.tv_apply, R.drawable.home_btn_disable_bg);

            }

        } else {
            //初始化报名
            holder.setText(R.id.tv_apply, "报名").setBackground(R.id.tv_apply, R.drawable.home_pager_apply_selected).setEnable(R.id.tv_apply, true);
            //判断是否我已经报名
            if (orderInfo.signUp != null) {
                // Scans the sign-ups for the viewer's uid; a match turns the button into a grey,
                // disabled "signed up" state and stops the scan.
                boolean isSignUp = false;
                for (int i = 0; i < orderInfo.signUp.length; i++) {

                    if (orderInfo.signUp[i].uid == myUserInfo.uid) {
                        holder.setText(R.id.tv_apply, "已报名").setBackground(R.id.tv_apply, R.drawable.home_order_gray_click).setEnable(R.id.tv_apply, false);
                        isSignUp = true;
                        break;
                    }
                }
                if (!isSignUp) {//我不在报名里边
                    holder.setText(R.id.tv_apply, "报名").setBackground(R.id.tv_apply, R.drawable.home_pager_apply_selected).setEnable(R.id.tv_apply, true);
                }

            }

            //判断是否接单：selectuid!=0为已结单
            if (orderInfo.selectuid != 0 || orderInfo.status == 1) {
                // These status checks run after the sign-up check, and each later check overwrites
                // the label set before it. For example, an order with selectuid set and status 5
                // ends as "closed", not "in progress". Statuses 2, 3, 4 and 8 all show as
                // "completed".
                holder.setText(R.id.tv_apply, "进行中").setBackground(R.id.tv_apply, R.drawable.home_order_gray_click).setEnable(R.id.tv_apply, false);
            }

            //已完成的状态
            if (orderInfo.status == 2 || orderInfo.status == 3 || orderInfo.status == 4 || orderInfo.status == 8) {

                holder.setText(R.id.tv_apply, "已完成").setBackground(R.id.tv_apply, R.drawable.home_order_gray_click).setEnable(R.id.tv_apply, false);
            }
            if (orderInfo.status == 5) {


                holder.setText(R.id.tv_apply, "已关闭").setBackground(R.id.tv_apply, R.drawable.home_order_gray_click).setEnable(R.id.tv_apply, false);
            }
            if (orderInfo.status == 6) {
                holder.setText(R.id.tv_apply, "投诉中").setBackground(R.id.tv_apply, R.drawable.home_order_gray_click).setEnable(R.id.tv_apply, false);
            }


        }
        //报名点击事件
        holder.setOnClick(R.id.tv_apply, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nobody is logged in, every tap opens the login screen, whatever the
                // button's label.
                if (!UserInfoManager.ifLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    int orderGender = orderInfo.sex;
                    //跳转到报名界面
                    TextView tv_apply = (TextView) v;
                    // The mode is recovered from the button text, so this literal has to match the
                    // label set for the poster during binding.
                    if (tv_apply.getText().toString().equals("一键建群")) {

                        // The count comes from the tag stored under R.string.signUpNum later in
                        // the same bind, so it reflects the order this row currently shows.
                        int signUpNum = (int) v.getTag(R.string.signUpNum);
                        if (signUpNum >= 2) {
                            //建群列表选择界面
                            Intent intent = new Intent(mContext, FromOrderGroupListActivity.class);
                            intent.putExtra("orderId", orderInfo.orderId);
                            intent.putExtra("type", FromOrderGroupListActivity.FromType.FROM_ORDER_CREATE.ordinal());
                            mContext.startActivity(intent);
                        } else {
                            //弹出提示框
                            dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE, null);
                            // With fewer than two sign-ups, a warning with the two-person minimum
                            // is shown and given a dismiss delay of 1500.
                            dialog.setTitleText("建群至少需要2人").dismissDelay(1500).show();
                            dialog.setConfirmText("我知道了").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }).showCancelButton(false);
                        }
                    } else {
                        // An order sex of 0 lets anyone sign up; otherwise it has to equal the
                        // viewer's sex. On a mismatch, 1 names male and any other value names
                        // female: order sex 2 with viewer sex 1 warns that only female users may
                        // sign up.
                        if (orderGender == 0 || orderGender == UserInfoManager.instance.getMyUserInfo().sex) {
                            //打开报名界面

                            Intent data = new Intent(mContext, ApplyDeclarationActivity.class);
                            data.putExtra("order_id", orderInfo.orderId);
                            mContext.startActivity(data);
                        } else {
                            String temp;
                            if (orderGender == 1) {
                                temp = "男";
                            } else {
                                temp = "女";
                            }
                            dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE, null);

                            dialog.setTitleText("该订单只允许" + temp + "性报名").dismissDelay(1500).show();
                        }
                    }

                }
            }
        });

        //底部信息
        holder.setText(R.id.tv_star_num, orderInfo.collectNum + "").setText(R.id.tv_heart_num, orderInfo.praise + "");

        holder.setText(R.id.tv_discuss_num, orderInfo.commentNum + "");
        //收藏 热心
        holder.setText(R.id.tv_star_num, orderInfo.collectNum + "").setText(R.id.tv_heart_num, orderInfo.praise + "");

        int lookNum = orderInfo.looks;
        int[] lookUids = orderInfo.looks_uid;
        //获取报名人数
        int signUpNum = orderInfo.signUp == null ? 0 : orderInfo.signUp.length;
        // This is the value the tap handler reads back to decide whether a group can be created.
        holder.getView(R.id.tv_apply).setTag(R.string.signUpNum, signUpNum);
        // The visitor section is always shown with its count, e.g. 3 looks gives "3人看过"; only the
        // avatar strip inside depends on lookNum.
        holder.setVisible(R.id.rl_recent_visitor, View.VISIBLE).setText(R.id.tv_recent_visitor_num, lookNum + "人看过");
        // With zero looks, the visitor strip is hidden in this bind.
        if (lookNum > 0) {
            holder.setVisible(R.id.gv_recently_visitor, View.VISIBLE);



            // The strip receives the order's raw array of viewer uids.
            MyLookLinerView myLookLinerView = (MyLookLinerView) holder.getView(R.id.gv_recently_visitor);
            myLookLinerView.setLookUids(lookUids);

        } else {
            holder.setVisible(R.id.gv_recently_visitor, View.GONE);
        }


    }

    /**
     * Wraps the single picture URL in a one-element list under "picIDS" and passes a type extra of
     * 16.
     */
    private void goToPhotoPreview(String pictureUrl) {
        Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
        ArrayList<String> picIDS = new ArrayList<String>();
        picIDS.add(pictureUrl);
        intent.putStringArrayListExtra("picIDS", picIDS);
        intent.putExtra("type", 16);
        mContext.startActivity(intent);
    }
}
