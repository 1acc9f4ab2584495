/*
 * Shows fixed points: convert binds one FixedPointBean to one row, putting its name in
 * tv_name_point and its address in tv_address_point. Inflation, the list and the item layout id
 * are handled by YouwoBaseAdapter.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;

import com.zennetra.youwo.bean.FixedPointBean;
import com.zennetra.youwo.doer.R;

import java.util.List;

public class FixedPointAddressAdapter extends YouwoBaseAdapter<FixedPointBean> {


    public FixedPointAddressAdapter(Context mContext, List<FixedPointBean> mTDatas, int mItemLayoutId) {
        super(mContext, mTDatas, mItemLayoutId);
    }

    @Override
    public void convert(YouwoViewHolder holder, FixedPointBean fixedPointBean, int position) {
        holder.setText(R.id.tv_name_point, fixedPointBean.getName())
                .setText(R.id.tv_address_point, fixedPointBean.getAddress());
    }
}
