/*
 * Lists income and expense notifications carried as EMMessages. Each row shows the type and amount
 * from the comma-separated desc attribute, a fixed success status and the formatted time. A month
 * header is shown whenever a row's month differs from the month of the row before it in mDatas.
 * The month is taken from characters 5 and 6 of the time attribute, so each time string must be at
 * least 7 characters long.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.utils.Tools;

import java.util.Calendar;
import java.util.List;

/**
 * Desc:支出收入适配器
 */
public class ConsumeNotificationAdapter extends YouwoBaseAdapter<EMMessage> {
    /**
     * Scratch values that convert overwrites on each call. They hold the month of the current row
     * and the month of the row before it, so they carry no meaning between calls.
     */
    private String currentmMonth;
    private String previousMonth;

    private View.OnClickListener mOnClickListener;

    public ConsumeNotificationAdapter(Context context, List<EMMessage> datas, int layoutId, View.OnClickListener onClickListener) {
        super(context, datas, layoutId);
        this.mOnClickListener = onClickListener;
    }

    @Override
    public void convert(YouwoViewHolder holder, EMMessage message, int position) {
        Calendar cal = Calendar.getInstance();
        // The current calendar month has no leading zero. For example, March is "3".
        String presentMonth = (cal.get(Calendar.MONTH) + 1) + "";
        String[] descArray = message.getStringAttribute("desc","").split(",");
        if (descArray != null && descArray.length == 2){
                holder.setText(R.id.tv_consum_type,descArray[0]);
                holder.setText(R.id.tv_consume_number,descArray[1]);
        }
        String currentTime = message.getStringAttribute("time", "");
        currentmMonth = currentTime.substring(5, 7);
        // The first row has no predecessor, so its previousMonth is empty and it always gets a
        // header.
        if (position > 0){
            previousMonth = mDatas.get(position - 1).getStringAttribute("time", "").substring(5, 7);
        }
        if (position == 0){
            previousMonth = "";
        }
        if (!currentmMonth.equals(previousMonth)) {//当前月和上一条消息的月不相等的情况下显示
            holder.setVisible(R.id.tv_month_time, View.VISIBLE);
            // A zero-padded month such as "03" is compared without its zero ("3"). A row in the
            // current month of the current year is labelled "本月". Other months keep the padded
            // form, as in "03月".
            if (currentmMonth.startsWith("0")) {
                if (presentMonth.equals(currentmMonth.substring(1)) && currentTime.startsWith(cal.get(Calendar.YEAR) + "")) {
                    // Rows that start a month hide the divider, and rows inside a month show it
                    // instead of the header.
                    holder.setVisible(R.id.view_line,View.GONE);
                    holder.setText(R.id.tv_month_time,"本月");
                } else {
                    holder.setVisible(R.id.view_line,View.GONE);
                    holder.setText(R.id.tv_month_time, currentmMonth + "月");
                }
            } else {
                holder.setVisible(R.id.view_line,View.GONE);
                holder.setText(R.id.tv_month_time, presentMonth.equals(currentmMonth) && currentTime.startsWith(cal.get(Calendar.YEAR) + "") ? "本月" : currentmMonth + "月");
            }
        } else {
            holder.setVisible(R.id.tv_month_time, View.GONE);
            holder.setVisible(R.id.view_line, View.VISIBLE);
        }
        holder.setText(R.id.tv_consum_op_statue,"交易成功");
        holder.setText(R.id.tv_consum_op_time, Tools.formatDateTime(currentTime));
    }
}
