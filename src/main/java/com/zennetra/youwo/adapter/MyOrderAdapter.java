/*
 * Binds each OrderInfo into a layout chosen by the caller: description, creation time, sign-up
 * count, amount with its currency icon, and a status label mapped from the numeric status. The
 * status label becomes clickable only when the list shows the user's own orders and the status is
 * 2. In that case it carries the order id as a tag for the shared listener. Every other row clears
 * the listener, so a recycled row does not keep a handler from its previous order.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.utils.Tools;

import java.util.List;

/**
 * 我发的订单列表：描述、时间、报名数、金额和订单状态。
 * 自己的订单在已完成(2)时状态显示"评价"，点击交给mOnClickListener，tag(R.id.tv_order_status)为订单id。
 */
public class MyOrderAdapter extends YouwoBaseAdapter<OrderInfo> {

    private boolean mIsMine;
    private View.OnClickListener mOnClickListener;
    private Handler mHandler;

    public MyOrderAdapter(Context context, List<OrderInfo> datas, int layoutId, boolean isMine,
                          View.OnClickListener onClickListener, Handler handler) {
        super(context, datas, layoutId);
        this.mIsMine = isMine;
        this.mOnClickListener = onClickListener;
        this.mHandler = handler;
    }

    @Override
    public void convert(YouwoViewHolder holder, OrderInfo orderInfo, int position) {
        holder.setText(R.id.tv_particulars, orderInfo.desc.trim())
                .setText(R.id.tv_time, Tools.formatDistime(orderInfo.createTime));
        // A null signUp array counts as zero sign-ups; otherwise the array length is shown, so
        // three entries display "3".
        holder.setText(R.id.tv_apply_num, (orderInfo.signUp == null ? 0 : orderInfo.signUp.length) + "");
        // 钻石直接显示，现金以分存储，显示为元
        if (orderInfo.moneyType == 2) {
            holder.setBackground(R.id.iv_money_style, R.drawable.money_type2_blue);
            holder.setText(R.id.tv_money, orderInfo.money + "");
        } else {
            // Any moneyType other than 2 takes this branch and has its value divided by 100, not
            // only the cash type.
            holder.setBackground(R.id.iv_money_style, R.drawable.money_type1_red);
            holder.setText(R.id.tv_money, (orderInfo.money / 100) + "");
        }

        // A status with no matching case, such as 9 or a negative value, leaves the label empty.
        String statusText = "";
        switch (orderInfo.status) {
            case 0:
                statusText = mContext.getString(R.string.wait_enroll);
                break;
            // Statuses 1 and 7 share the "in progress" label, and 3, 4 and 8 share the finished
            // label below.
            case 1:
            case 7:
                statusText = "进行中";
                break;
            case 2:
                // Status 2 reads "评价" (evaluate) only in the owner's list; other viewers see
                // "已完成".
                statusText = mIsMine ? "评价" : "已完成";
                break;
            case 3:
            case 4:
            case 8:
                statusText = mContext.getString(R.string.already_finished);
                break;
            case 5:
                statusText = mContext.getString(R.string.already_closed);
                break;
            case 6:
                statusText = mContext.getString(R.string.complaining);
                break;
        }
        holder.setText(R.id.tv_order_status, statusText);
        // Both conditions must hold. The order id is stored under the view's own id as the tag
        // key, where the listener reads it.
        if (mIsMine && orderInfo.status == 2) {
            holder.getView(R.id.tv_order_status).setTag(R.id.tv_order_status, orderInfo.orderId);
            holder.setOnClick(R.id.tv_order_status, mOnClickListener);
        } else {
            // Rows are recycled, so an earlier owner's status-2 binding would otherwise leave this
            // view clickable with the old handler.
            holder.setOnClick(R.id.tv_order_status, null);
            holder.getView(R.id.tv_order_status).setClickable(false);
        }
    }
}
