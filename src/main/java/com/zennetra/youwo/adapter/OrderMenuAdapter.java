/*
 * Feeds a menu of OrderMenuBean entries to an AdapterView. Each cell is inflated from
 * row_order_menu only when no recycled view is given, and its two child views are cached in a
 * holder kept in the view's tag. Every bind then sets the icon resource and the title from the
 * bean at that position.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennetra.youwo.bean.OrderMenuBean;
import com.zennetra.youwo.doer.R;

import java.util.List;

/**
 * 我能首页的分类菜单：每格一个图标和分类名。
 */
public class OrderMenuAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderMenuBean> mMenus;

    public OrderMenuAdapter(Context context, List<OrderMenuBean> menus) {
        this.mContext = context;
        this.mMenus = menus;
    }

    @Override
    public int getCount() {
        // mMenus must not be null, since size() is called on it directly.
        return mMenus.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the row's layout params without
            // adding the view; the AdapterView adds it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_order_menu, parent, false);
            holder = new MenuHolder();
            holder.iv_menu_icon = (ImageView) convertView.findViewById(R.id.iv_menu_icon);
            holder.tv_menu_title = (TextView) convertView.findViewById(R.id.tv_menu_title);
            // The holder is stored in the tag so that recycled cells skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (MenuHolder) convertView.getTag();
        }
        OrderMenuBean bean = mMenus.get(position);
        // indexUrl是图标的drawable资源id
        holder.iv_menu_icon.setImageResource(bean.indexUrl);
        holder.tv_menu_title.setText(bean.indexTitle);
        return convertView;
    }

    class MenuHolder {
        ImageView iv_menu_icon;
        TextView tv_menu_title;
    }
}
