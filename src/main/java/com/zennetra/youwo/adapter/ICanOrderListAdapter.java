/*
 * Lists order ids and resolves each to a CanInfo through ICanOrderInfoManager only when its row is
 * bound. A null or empty list yields one placeholder row, and its holder receives the isRefreshing
 * flag. setIsRefreshing changes that flag and redraws the list. Two view types keep the recycled
 * placeholder and order layouts separate.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.php.bean.CanInfo;

import java.util.List;

public class ICanOrderListAdapter extends BaseAdapter {

    /**
     * These values are returned by getItemViewType and must stay within 0 to getViewTypeCount() -
     * 1.
     */
    public static final int ORDERLIST_ITEM_NO_DATA_TYPE = 0;
    public static final int ORDERLIST_ITEM_NORMAL_TYPE = 1;
    private Context context;
    private List<Long> orderInfos;
    private boolean isRefreshing = true;
    private android.view.View.OnClickListener onClickListener;
    private GISInfo mGISInfo;

    public ICanOrderListAdapter(Context context, GISInfo gisInfo, List<Long> orderInfos,
                                Boolean isRefreshing, android.view.View.OnClickListener onClickListener) {
        this.context = context;
        this.orderInfos = orderInfos;
        mGISInfo = gisInfo;
        this.isRefreshing = isRefreshing;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // An empty or null list still reports one row, the placeholder.
        return (orderInfos == null || orderInfos.size() == 0) ? 1 : orderInfos
                .size();
    }

    @Override
    public Long getItem(int position) {
        // The placeholder row has no order id and yields null.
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
        // The type depends only on whether the list is empty, so all rows share one type at any
        // moment.
        return (orderInfos == null || orderInfos.size() == 0) ? ORDERLIST_ITEM_NO_DATA_TYPE
                : ORDERLIST_ITEM_NORMAL_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        BaseHolder mHolder = null;
        int type = getItemViewType(position);
        // The holder is created with the view and stored in its tag. The casts below rely on the
        // list handing back a convertView of the same view type.
        if (convertView == null) {
            switch (type) {
                case ORDERLIST_ITEM_NO_DATA_TYPE:
                    view = View.inflate(context, R.layout.no_data_item, null);
                    mHolder = new OrderNoDataHolder(view);
                    break;
                case ORDERLIST_ITEM_NORMAL_TYPE:
                    view = View
                            .inflate(context, R.layout.order_type_normal_item, null);
                    mHolder = new ICanOrderNormalHolder(view, context);
                    break;

                default:
                    break;
            }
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
                // The order id at this position is resolved to its CanInfo here, then passed to
                // the holder with the click listener, context and location.
                CanInfo orderInfo = ICanOrderInfoManager.instance.getCanInfoByOrderId(orderInfos.get(position), false);
                ((ICanOrderNormalHolder) mHolder).setData(orderInfo,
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
        // notifyDataSetChanged rebinds the placeholder so it shows the new state.
        this.isRefreshing = isRefreshing;
        notifyDataSetChanged();
    }
}
