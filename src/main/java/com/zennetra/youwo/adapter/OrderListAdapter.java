/*
 * Lists orders by id. Each id is resolved to an OrderInfo through OrderInfoManager at bind time
 * and drawn by OrderNormalHolder together with the shared GISInfo and click listener. When the id
 * list is null or empty, the adapter reports one row of the no-data type, drawn by
 * OrderNoDataHolder, whose visibility follows isRefreshing. setIsRefreshing updates that flag and
 * triggers a redraw. Two view types make ListView recycle each layout only into rows of its own
 * kind.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.php.bean.OrderInfo;

import java.util.List;

/**
 * 我要订单列表（ICanOrderListAdapter的"我要"版）：只存订单id，绑定时从OrderInfoManager取OrderInfo。
 */
public class OrderListAdapter extends BaseAdapter {

    /**
     * These values are returned by getItemViewType and must stay between 0 and getViewTypeCount()
     * - 1, as ListView requires.
     */
    public static final int ORDERLIST_ITEM_NO_DATA_TYPE = 0;
    public static final int ORDERLIST_ITEM_NORMAL_TYPE = 1;
    private Context context;
    /**
     * This is the caller's list itself, not a copy, so the caller must call notifyDataSetChanged
     * after changing it.
     */
    private List<Long> orderInfos;
    private boolean isRefreshing = true;
    private android.view.View.OnClickListener onClickListener;
    private GISInfo mGISInfo;

    public OrderListAdapter(Context context, GISInfo gisInfo, List<Long> orderInfos,
                            Boolean isRefreshing, android.view.View.OnClickListener onClickListener) {
        this.context = context;
        this.orderInfos = orderInfos;
        mGISInfo = gisInfo;
        this.isRefreshing = isRefreshing;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // An empty or null list still yields one row, the placeholder, so the no-data view can be
        // shown.
        return (orderInfos == null || orderInfos.size() == 0) ? 1 : orderInfos
                .size();
    }

    @Override
    public Long getItem(int position) {
        // The placeholder row has no order id, so getItem returns null for it.
        return (orderInfos == null || orderInfos.size() == 0) ? null
                : orderInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on the position, so all rows
        // share one type at any moment.
        return (orderInfos == null || orderInfos.size() == 0) ? ORDERLIST_ITEM_NO_DATA_TYPE
                : ORDERLIST_ITEM_NORMAL_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        BaseHolder mHolder = null;
        int type = getItemViewType(position);
        // Each holder is created once per inflated view and kept in its tag. ListView passes back
        // only views of the same type, so the cast on reuse matches.
        if (convertView == null) {
            switch (type) {
                case ORDERLIST_ITEM_NO_DATA_TYPE:
                    view = View.inflate(context, R.layout.no_data_item, null);
                    mHolder = new OrderNoDataHolder(view);
                    break;
                case ORDERLIST_ITEM_NORMAL_TYPE:
                    view = View
                            .inflate(context, R.layout.order_type_normal_item, null);
                    mHolder = new OrderNormalHolder(view, context);
                    break;

                default:
                    break;
            }
            // view stays null only for a type outside the switch, which getItemViewType never
            // returns.
            view.setTag(mHolder);
        } else {
            view = convertView;
            mHolder = (BaseHolder) view.getTag();
        }

        switch (type) {
            case ORDERLIST_ITEM_NO_DATA_TYPE:
                ((OrderNoDataHolder) mHolder).setData(isRefreshing);
                break;
            case ORDERLIST_ITEM_NORMAL_TYPE:
                // The order is looked up on every bind, so the row reflects whatever the manager
                // holds for that id at that moment.
                OrderInfo orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderInfos.get(position), false);
                ((OrderNormalHolder) mHolder).setData(orderInfo,
                        onClickListener, context, mGISInfo);
                break;
            default:
                break;
        }
        return view;
    }


    /**
     * 设置刷新图标
     *
     * @param isRefreshing
     */
    public void setIsRefreshing(Boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
        // Redraws the list so the placeholder row picks up the new flag at once.
        notifyDataSetChanged();
    }
}
