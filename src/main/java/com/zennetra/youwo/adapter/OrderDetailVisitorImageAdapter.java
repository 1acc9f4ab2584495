/*
 * Supplies avatar cells for up to eight order visitors from an array of user ids. Each avatar is
 * loaded from the UserInfoManager cache, and cells are reused through a holder kept in the view
 * tag. refreshData swaps in a new id array and asks the attached view to redraw.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

public class OrderDetailVisitorImageAdapter extends BaseAdapter {
	
	private Context mContext;
	private int[] mLookUids;

	public OrderDetailVisitorImageAdapter(Context context, int[] lookUids) {
		this.mContext = context;
		this.mLookUids = lookUids;

	}
	
	/**
	 * The new array replaces the old one as given; notifyDataSetChanged makes the attached view
	 * ask for the count again and rebind its cells.
	 */
	public void refreshData(int[] orderLookUids) {
		this.mLookUids = orderLookUids;
		super.notifyDataSetChanged();
	}

	/**
	 * The count is the array length capped at 8: 12 ids give 8 cells, 5 give 5, and a null array
	 * gives none. getView therefore only sees the first eight ids.
	 */
	@Override
	public int getCount() {
		//最多显示8个访客
		return mLookUids == null ? 0 : (mLookUids.length <= 8 ? mLookUids.length : 8);
	}

	@Override
	public Object getItem(int position) {
		return mLookUids[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions come from getCount, so this index stays within the first eight entries.
		final int uid = mLookUids[position];

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_detail_visitor_header_image, null);
			viewHolder.civ_head_apply = (SimpleDraweeView) convertView.findViewById(R.id.civ_head_apply);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		UserInfo userInfo = UserInfoManager.instance.getUserInfoById(uid,false);
		// Uncached users get an empty image in this bind, so a recycled view does not keep its previous avatar.
		if (userInfo != null ){
			String picurl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1);

			Tools.setImageLoader(picurl,viewHolder.civ_head_apply);
		} else {
			viewHolder.civ_head_apply.setImageURI((Uri) null);
		}

		return convertView;
	}

	class ViewHolder {
		public SimpleDraweeView civ_head_apply;
	}
}
