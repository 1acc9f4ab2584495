/*
 * Builds the rows of a consumption detail page. Each list item is a row label, and every value
 * comes from the one EMMessage supplied at construction. convert shows the label, then matches it
 * against string resources to pick the value: the item name from the desc attribute, fixed status
 * and payment type text, the time, or the order id. A label that matches none of the resources
 * keeps whatever value text the view already held.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.utils.Tools;

import java.util.List;

public class ConsumeDetailItemAdapter extends YouwoBaseAdapter<String> {

    /**
     * Assigned the same context that is passed to the superclass constructor. The string resources
     * that identify each row's label are resolved from it.
     */
    private Context mContext = null;
    private EMMessage mMessage = null;

    public ConsumeDetailItemAdapter(Context context, List<String> datas, int layoutId, EMMessage message) {
        super(context, datas, layoutId);
        this.mContext = context;
        this.mMessage = message;
    }

    @Override
    public void convert(YouwoViewHolder holder, String t, int position) {
        long orderId = Tools.safeParseLong(mMessage.getStringAttribute("orderId", "0"));
        Tools.safeParseInt(mMessage.getStringAttribute("money", "0"));
        int moneyType = Tools.safeParseInt(mMessage.getStringAttribute("moneyType", "0"));
        String currentTime = mMessage.getStringAttribute("time", "");
        String consumsStatue = "支付成功";
        String consumsPayType = "我的钱包";
        String desc = mMessage.getStringAttribute("desc","");

        // The literal label "时间" is displayed with inner spaces added. Every other label is shown
        // as given.
        if (t.equals("时间")) {
            holder.setText(R.id.tv_consume_pay, "时        间");
        } else {
            holder.setText(R.id.tv_consume_pay, t);
        }

        // The item name row hides its divider. Every other matched row shows it.
        if (t.equals(mContext.getString(R.string.things_name))) {
            holder.setVisible(R.id.view_line, View.GONE);
            // desc must split into exactly two comma-separated parts. The characters at index 1
            // and 2 of the first part are then shown after a cash label when moneyType is 1, or a
            // diamond label otherwise. For example, a first part of "x12y" gives "12".
            String[] descArray = desc.split(",");
            if (descArray != null && descArray.length == 2) {
                String descName = descArray[0];
                if (descName != null) {
                    String descText = descName.substring(1, 3);
                    if (descText != null){
                        if (moneyType == 1){
                            holder.setText(R.id.tv_consume_pay_number, "现金" + descText);
                        }else {
                            holder.setText(R.id.tv_consume_pay_number, "钻石" + descText);
                        }
                    }
                }
            }
        } else if (t.equals(mContext.getString(R.string.current_statue))) {
            holder.setVisible(R.id.view_line, View.VISIBLE);
            // Status and payment type are fixed texts, not read from the message.
            holder.setText(R.id.tv_consume_pay_number, consumsStatue);
        } else if (t.equals(mContext.getString(R.string.consume_time))) {
            holder.setVisible(R.id.view_line, View.VISIBLE);
            holder.setText(R.id.tv_consume_pay_number,currentTime);
        } else if (t.equals(mContext.getString(R.string.consume_pay_type))) {
            holder.setVisible(R.id.view_line, View.VISIBLE);
            holder.setText(R.id.tv_consume_pay_number, consumsPayType);
        } else if (t.equals(mContext.getString(R.string.consume_order_number))) {
            holder.setVisible(R.id.view_line, View.VISIBLE);
            holder.setText(R.id.tv_consume_pay_number, orderId + "");
        }
    }
}
