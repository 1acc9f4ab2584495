/*
 * Binds a profile screen's rows: each data item is a row label, and the value shown beside it is
 * taken from a UserInfo, chosen by matching the label against localized string resources.
 * mIsMyInfo decides whether the iv_normal icon is shown, and pads the uid and horoscope values
 * with trailing spaces. refreshData swaps the UserInfo and redraws every row. Each bound row is
 * first reset to plain-text mode by showSpecialView(0), and only the good-comments row then
 * switches to the score layout.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 功能：个人中心内容适配器
 */
public class PersonItemAdapter extends YouwoBaseAdapter<String> {

    private boolean   mIsMyInfo = false;
    private Context   mContext;
    private UserInfo  info;

    public PersonItemAdapter(Context context, List<String> datas,
                             int layoutId, boolean isMyInfo, UserInfo info) {
        super(context, datas, layoutId);
        this.mIsMyInfo = isMyInfo;
        this.mContext = context;
        this.info = info;
    }

    /**
     * Replaces the user whose values fill the rows; the list of labels stays the same.
     */
    public void refreshData(UserInfo info){
        this.info = info;
        notifyDataSetChanged();
    }

    @Override
    public void convert(YouwoViewHolder holder, String t, int position) {
        // Both branches set the same white background, so only the iv_normal icon differs. The uid
        // and horoscope rows hide that icon again further down.
        if (!mIsMyInfo) {
            holder.setVisible(R.id.iv_normal, View.GONE);
            holder.setBackground(R.id.ll_root, android.R.color.white);
        } else {
            holder.setVisible(R.id.iv_normal, View.VISIBLE);
            holder.setBackground(R.id.ll_root, android.R.color.white);
        }
        holder.setText(R.id.tv_normal_item, t);
        // With no UserInfo yet, only the label and icon are set, so a recycled row keeps its
        // previous value text.
        if (info != null){
            // Clears the value first, because the familiar-place, height, job and city rows set
            // nothing and would otherwise keep a recycled row's text.
            holder.setText(R.id.tv_normal_content, "");
            if (t.equals(mContext.getString(R.string.uid))) {
                holder.setVisible(R.id.iv_normal, View.GONE);
                if (!mIsMyInfo) {
                    holder.setText(R.id.tv_normal_content, "" + info.uid);
                } else {
                    holder.setText(R.id.tv_normal_content, "" + info.uid + "      ");
                }
                holder.setBackground(R.id.ll_root, android.R.color.white);
            } else if (t.equals(mContext.getString(R.string.nickname))) {
                holder.setText(R.id.tv_normal_content, info.nickname);
            } else if (t.equals(mContext.getString(R.string.personality_signature))) {
                holder.setText(R.id.tv_normal_content, info.signature);
                // Holds the signature to one ellipsized line at most 13 ems wide.
                holder.seSingleLine(R.id.tv_normal_content, 1);
                holder.setEllipsize(R.id.tv_normal_content);
                holder.setMaxEms(R.id.tv_normal_content,13);
            } else if (t.equals(mContext.getString(R.string.school))) {
                if (!TextUtils.isEmpty(info.college)){
                    String schoolStr = info.college;
                    if (!TextUtils.isEmpty(schoolStr)){
                        // college is expected as three dash-separated parts with a year in the
                        // middle. For "A-2015年-B", the middle part "2015年" loses its first two
                        // characters and 年 becomes 级, giving "A 15级 B". Fewer than three parts, or
                        // a middle part shorter than two characters, throws an exception.
                        String []schools = schoolStr.split("-");
                        int lenth1 = schools[1].length();
                        String schoolTime = schools[1].substring(2,lenth1).replace("年","级");
                        String schoolDetail = schools[0] + " "+ schoolTime +" "+schools[2];
                        holder.setText(R.id.tv_normal_content, schoolDetail);
                    }
                }
            } else if (t.equals(mContext.getString(R.string.familiar_place))) {

            } else if (t.equals(mContext.getString(R.string.emotional_state))) {
                // relationshipStatus is used directly as an index into the emotional_states array,
                // so it must lie within that array's range.
                holder.setText(R.id.tv_normal_content, mContext.getResources().getStringArray(R.array.emotional_states)[info.relationshipStatus]);
            } else if (t.equals(mContext.getString(R.string.birthday))) {
                holder.setText(R.id.tv_normal_content, "" + info.birthday);
            } else if (t.equals(mContext.getString(R.string.height))) {

            } else if (t.equals(mContext.getString(R.string.horoscope))) {
                holder.setVisible(R.id.iv_normal, View.GONE);
                holder.setBackground(R.id.ll_root, android.R.color.white);
                if (!mIsMyInfo) {
                    holder.setText(R.id.tv_normal_content, UpdatePersonInfoUtils.initBirthdate(info.birthday));
                } else {
                    holder.setText(R.id.tv_normal_content, UpdatePersonInfoUtils.initBirthdate(info.birthday) + "      ");
                }
            } else if (t.equals(mContext.getString(R.string.job))) {

            } else if (t.equals(mContext.getString(R.string.city))) {

            }
            //默认显示普通View
            showSpecialView(0, holder);

            // Runs after the plain-text reset, so this row alone ends in score mode, whatever the
            // label chain above did.
            if (t.equals(mContext.getString(R.string.good_comments))) {
                showSpecialView(2, holder);
                int totalGround = info.honest;
                int olderFinish = info.tradeNum;
                if (olderFinish != 0) {

                    // The score is honest / tradeNum in float division. For example 14 / 3 =
                    // 4.666..., which rounds half-up to "4.7" with background four. Scores below 2
                    // use background one.
                    double sincerityValue = totalGround / (float) olderFinish;
                    // The BigDecimal is built from the double's exact binary value and rounded
                    // half-up to one decimal for display only. The tier choice below uses the
                    // unrounded value, so 124 / 25 = 4.96 shows "5.0" yet takes background four.
                    BigDecimal b = new BigDecimal(sincerityValue);
                    b = b.setScale(1, BigDecimal.ROUND_HALF_UP);
                    if (sincerityValue < 2) {
                        holder.getView(R.id.ll_sincerityValue_bg).setBackgroundResource(R.drawable.sersencity_bg_one);
                    } else if (sincerityValue >= 2 && sincerityValue < 3) {
                        holder.getView(R.id.ll_sincerityValue_bg).setBackgroundResource(R.drawable.sersencity_bg_two);
                    } else if (sincerityValue >= 3 && sincerityValue < 4) {
                        holder.getView(R.id.ll_sincerityValue_bg).setBackgroundResource(R.drawable.sersencity_bg_three);
                    } else if (sincerityValue >= 4 && sincerityValue < 5) {
                        holder.getView(R.id.ll_sincerityValue_bg).setBackgroundResource(R.drawable.sersencity_bg_four);
                    } else if (sincerityValue >= 5) {
                        holder.getView(R.id.ll_sincerityValue_bg).setBackgroundResource(R.drawable.sersencity_bg_five);
                    }
                    holder.setText(R.id.tv_ground_group, "     " + b);

                } else {
                    holder.setText(R.id.tv_ground_group, "     5.0");
                    holder.getView(R.id.ll_sincerityValue_bg).setBackgroundResource(R.drawable.sersencity_bg_five);
                }
                holder.setText(R.id.tv_normal_content, info.nickname);
            }
        }
    }

    /**
     * @param viewType type=0:为普通的文本类型,type=1:为兴趣标签VIew,type=2:为好评VIew.
     * @param holder
     */
    private void showSpecialView(int viewType, YouwoViewHolder holder) {
        // Each mode sets all four views, so a later call fully overrides the earlier mode on a
        // recycled row; any viewType other than 0, 1 or 2 changes nothing.
        switch (viewType) {
            case 0:
                //默认为普通文本类型
                holder.setVisible(R.id.tv_normal_content,View.VISIBLE);
                holder.setVisible(R.id.ll_interests,View.GONE);
                holder.setVisible(R.id.ll_sincerityValue_bg,View.GONE);
                holder.setVisible(R.id.ll_edit_ground_group,View.GONE);
                break;
            case 1:
                //兴趣爱好 类型
                holder.setVisible(R.id.tv_normal_content,View.GONE);
                holder.setVisible(R.id.ll_interests,View.VISIBLE);
                holder.setVisible(R.id.ll_sincerityValue_bg,View.GONE);
                holder.setVisible(R.id.ll_edit_ground_group,View.GONE);
                break;
            case 2:
                //信誉值 类型
                holder.setVisible(R.id.tv_normal_content,View.GONE);
                holder.setVisible(R.id.ll_interests,View.GONE);
                holder.setVisible(R.id.ll_sincerityValue_bg,View.VISIBLE);
                holder.setVisible(R.id.ll_edit_ground_group,View.VISIBLE);

                break;
        }
    }
}
