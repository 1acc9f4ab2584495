/*
 * Shows a list of order types, one text cell per OrderTypeBean, styling each cell by the bean's
 * isSelected flag and wiring every cell to one click listener supplied by the caller. The context
 * must be a TAActivity, because it is cast both to get the inflater and to look up colours.
 * getView recycles rows through a TypeHolder stored as the row view's tag.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennetra.youwo.bean.OrderTypeBean;
import com.zennetra.youwo.doer.R;
import com.ta.TAActivity;

import java.util.List;

public class OrderTypeAdapter extends BaseAdapter {

    private LayoutInflater               inflater;
    private TAActivity                   mAct;
    private List<OrderTypeBean>             mOrderTypeNames;
    private View.OnClickListener         mOnClickListenter;

    public OrderTypeAdapter(Context context, List<OrderTypeBean> list, View.OnClickListener onClickListener) {

        mOrderTypeNames = list;
        // Any context that is not a TAActivity fails here with a ClassCastException.
        mAct = (TAActivity) context;
        inflater = ((TAActivity) context).getLayoutInflater();
        mOnClickListenter = onClickListener;
    }

    @Override
    public int getCount() {
        return mOrderTypeNames.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderTypeNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TypeHolder holder = null;

        if (convertView == null) {
            convertView = (View) inflater.inflate(R.layout.youwo_item_order_type_adapter,
                                                  parent,
                                                  false);
            holder = new TypeHolder();
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);

            convertView.setTag(holder);

        } else {
            holder = (TypeHolder) convertView.getTag();

        }

        // An empty or null name skips all styling, so a recycled row keeps the text and colours of
        // the order type it showed before.
        String orderLabelName = mOrderTypeNames.get(position).orderTypeName;
        if (!TextUtils.isEmpty(orderLabelName)) {
            holder.tv_type.setText(orderLabelName);
            if (!mOrderTypeNames.get(position).isSelected) {
                holder.tv_type.setTextColor(mAct.getResources().getColor(com.youwo.thinklib.R.color.color_c7c7c7));
                holder.tv_type.setBackgroundResource(R.drawable.order_type_item_bg_selected);
            } else {
                holder.tv_type.setTextColor(mAct.getResources().getColor(com.youwo.thinklib.R.color.color_eb3045));
                holder.tv_type.setBackgroundResource(R.drawable.order_type_item_bg_normal);
            }
        }
        if (mOnClickListenter != null) {
            holder.tv_type.setOnClickListener(mOnClickListenter);
            // The position goes on the TextView's own tag, not the row's, because the row's tag
            // still holds the TypeHolder. The one shared listener can read this tag to tell which
            // type was clicked.
            holder.tv_type.setTag(position);
        }

        return convertView;
    }

    class TypeHolder {

        public TextView tv_type;
    }
}
