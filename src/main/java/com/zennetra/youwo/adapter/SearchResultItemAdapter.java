/*
 * Renders a mixed list of SearchItem rows from a single layout, row_search_result, which holds
 * four kinds of child: a section title, a result entry, a "see more" line and a divider. getView
 * hides all four and then shows the one that matches item.search_type. The title, more and divider
 * kinds are recognised from SearchActivity's constants, and any other value is treated as a
 * result. Result rows go through showItem, which looks up cached details in the user, group, order
 * or can manager by the item's id. When nothing is cached, it falls back to the name carried in
 * the item.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.activity.SearchActivity;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.SearchItem;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

/**
 * 搜索结果：search_type为"0"用户、"1"群组、"2"我要、"3"我能的结果行，
 * 以及SearchActivity插入的分类标题(SEARCH_TITLE)、"查看更多"(SEARCH_MORE)和分隔(SEARCH_DIVIDER)行。
 */
public class SearchResultItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's list, read directly and never copied, and it must not be null, since
     * getCount calls size() on it.
     */
    private List<SearchItem> mItems;

    public SearchResultItemAdapter(Context context, List<SearchItem> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHolder holder;
        // Every kind of row uses the same layout, so any recycled view fits any item and no view
        // types are needed.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_search_result, parent, false);
            holder = new SearchHolder();
            holder.tv_search_title = (TextView) convertView.findViewById(R.id.tv_search_title);
            holder.rl_search_item = convertView.findViewById(R.id.rl_search_item);
            holder.iv_search_icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_search_icon);
            holder.tv_search_name = (TextView) convertView.findViewById(R.id.tv_search_name);
            holder.tv_search_more = (TextView) convertView.findViewById(R.id.tv_search_more);
            holder.v_search_divider = convertView.findViewById(R.id.v_search_divider);
            convertView.setTag(holder);
        } else {
            holder = (SearchHolder) convertView.getTag();
        }
        SearchItem item = mItems.get(position);
        // Hiding all four parts first keeps a recycled view from showing the previous item's part
        // next to the new one.
        holder.tv_search_title.setVisibility(View.GONE);
        holder.rl_search_item.setVisibility(View.GONE);
        holder.tv_search_more.setVisibility(View.GONE);
        holder.v_search_divider.setVisibility(View.GONE);

        // search_type is a String, so each constant is turned into its decimal text by appending
        // "" before comparing.
        if (item.search_type.equals(SearchActivity.SEARCH_TITLE + "")) {
            holder.tv_search_title.setVisibility(View.VISIBLE);
            // For title rows, the user_name field carries the heading text.
            holder.tv_search_title.setText(item.user_name);
        } else if (item.search_type.equals(SearchActivity.SEARCH_MORE + "")) {
            holder.tv_search_more.setVisibility(View.VISIBLE);
            // The item's name is appended to the fixed prefix, so user_name "X" displays as
            // "查看更多X".
            holder.tv_search_more.setText("查看更多" + item.user_name);
        } else if (item.search_type.equals(SearchActivity.SEARCH_DIVIDER + "")) {
            holder.v_search_divider.setVisibility(View.VISIBLE);
        } else {
            holder.rl_search_item.setVisibility(View.VISIBLE);
            showItem(holder, item);
        }
        return convertView;
    }

    /**
     * 结果行：能从缓存取到详情时显示详情，否则显示结果里的名称
     */
    private void showItem(SearchHolder holder, SearchItem item) {
        // The name defaults to the one in the search result, and an empty iconUrl means no icon is
        // loaded.
        String name = item.user_name;
        String iconUrl = "";
        // For user results, only the icon comes from the cache; the shown name stays
        // item.user_name.
        if (item.search_type.equals("0")) {
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(item.user_id), false);
            if (userInfo != null) {
                iconUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1);
            }
        } else if (item.search_type.equals("1")) {
            // For group results, a cached group replaces both the name and the icon.
            GroupInfo groupInfo = GroupInfoManager.instance.getGroupInfoById(item.group_id);
            if (groupInfo != null) {
                name = groupInfo.groupName;
                iconUrl = UpLoadingUtils.getSmallPicUrlFromType(groupInfo.createId, groupInfo.icon, 8);
            }
        } else if (item.search_type.equals("2")) {
            OrderInfo orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(Tools.safeParseLong(item.order_id), false);
            if (orderInfo != null) {
                name = orderInfo.desc;
                // Only the first picture of the order is used, and only when the array exists and
                // is not empty.
                if (orderInfo.picture != null && orderInfo.picture.length > 0) {
                    iconUrl = UpLoadingUtils.getSmallPicUrlFromType(orderInfo.uid, orderInfo.picture[0], 2);
                }
            }
        } else if (item.search_type.equals("3")) {
            // For can results, can_id is parsed to a long and looked up through
            // ICanOrderInfoManager, which supplies the title and the first picture.
            CanInfo canInfo = ICanOrderInfoManager.instance.getCanInfoByOrderId(Tools.safeParseLong(item.can_id), false);
            if (canInfo != null) {
                name = canInfo.title;
                if (canInfo.picture != null && canInfo.picture.length > 0) {
                    iconUrl = UpLoadingUtils.getSmallPicUrlFromType(canInfo.uid, canInfo.picture[0], 2);
                }
            }
        }
        holder.tv_search_name.setText(name);
        // iconUrl stays empty on a cache miss, when there is no picture, or for an unknown type.
        // The (Uri) cast in the else branch selects the Uri overload of setImageURI, which a bare
        // null would not choose by itself.
        if (iconUrl.length() > 0) {
            Tools.setImageLoader(iconUrl, holder.iv_search_icon);
        } else {
            // 复用的行不保留上一条的图片
            holder.iv_search_icon.setImageURI((Uri) null);
        }
    }

    /**
     * Caches the child views of one row_search_result view; it is stored in the view's tag.
     */
    class SearchHolder {
        TextView tv_search_title;
        View rl_search_item;
        SimpleDraweeView iv_search_icon;
        TextView tv_search_name;
        TextView tv_search_more;
        View v_search_divider;
    }
}
