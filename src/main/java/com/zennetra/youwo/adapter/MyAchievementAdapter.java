/*
 * Binds each AchievementInfo to a row_achievement row through YouwoBaseAdapter's convert callback.
 * The icon URL is built from info.icon, the name and description are shown as they are, and the
 * time is formatted. The icon view carries its row's AchievementInfo as a tag, so one shared click
 * listener can tell which achievement was tapped.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.bean.AchievementInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

/**
 * 成就统计列表：每行成就图标、名称、说明和获得时间。图标的tag为该成就，点击交给mOnClickListener。
 */
public class MyAchievementAdapter extends YouwoBaseAdapter<AchievementInfo> {

    /**
     * One listener serves every row and receives the icon view, whose tag holds that row's
     * AchievementInfo.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * 是否查看自己的成就
     */
    private boolean mIsMine;

    public MyAchievementAdapter(Context context, List<AchievementInfo> datas, View.OnClickListener onClickListener, boolean isMine) {
        super(context, datas, R.layout.row_achievement);
        this.mOnClickListener = onClickListener;
        this.mIsMine = isMine;
    }

    @Override
    public void convert(YouwoViewHolder holder, AchievementInfo info, int position) {
        holder.setImageURL(mContext, R.id.iv_achievement_icon, UpLoadingUtils.getAchievementUrl(info.icon));
        // The tag is reset on every bind, so a recycled icon view reports the achievement it now
        // shows and not an earlier one.
        holder.setTag(R.id.iv_achievement_icon, info);
        holder.setOnClick(R.id.iv_achievement_icon, mOnClickListener);
        holder.setText(R.id.tv_achievement_name, info.name)
                .setText(R.id.tv_achievement_desc, info.desc);
        // A null time gives an empty string instead of reaching the formatter, and this also
        // clears text left over from a recycled row.
        holder.setText(R.id.tv_achievement_time, info.time == null ? "" : Tools.formatDistime(info.time));
    }
}
