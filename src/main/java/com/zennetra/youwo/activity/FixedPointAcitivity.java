/*
 * Lets the user pick a place to send. onCreate asks BDUtil for a location with this activity as
 * the listener. Each fix in onReceiveLocation replaces the list with one entry named after the
 * user's college address. Tapping that entry returns the stored fix's latitude, longitude and
 * city, plus the entry's name, with RESULT_OK. The click handler reads mLocation, which is set on
 * every fix, so the list and the result always come from the same fix.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zennetra.youwo.adapter.FixedPointAddressAdapter;
import com.zennetra.youwo.bean.FixedPointBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.utils.BDUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要发送的位置：定位后列出所在地点，选中后返回 latitude、longitude、city、name
 */
@ContentView(R.layout.s1_list_layout)
public class FixedPointAcitivity extends TAActivity implements BDLocationListener {

    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;

    @ViewInject(R.id.lv_list)
    private ListView lv_list;

    /**
     * Backing list shared with mAdapter. It holds at most one entry, because each fix clears it
     * before adding.
     */
    private List<FixedPointBean> mPoints = new ArrayList<FixedPointBean>();
    private FixedPointAddressAdapter mAdapter;
    /**
     * Latest fix, read by the click handler. A row only exists after a fix has set this, so a tap
     * always finds it filled.
     */
    private BDLocation mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        tv_top_title.setText(R.string.location);

        mAdapter = new FixedPointAddressAdapter(this, mPoints, R.layout.fixed_point_item);
        lv_list.setAdapter(mAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FixedPointBean point = mPoints.get(position);
                Intent intent = new Intent();
                // Coordinates come from the last fix, not from the bean, which carries only the
                // display name and the city text.
                intent.putExtra("latitude", mLocation.getLatitude());
                intent.putExtra("longitude", mLocation.getLongitude());
                // A null city becomes "", so the caller always receives a string.
                intent.putExtra("city", mLocation.getCity() == null ? "" : mLocation.getCity());
                intent.putExtra("name", point.getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Requested after the adapter is attached, so refreshData in the callback always has an
        // adapter to update.
        BDUtil.requestLocation(this);
    }

    /**
     * 定位结果：地点为我所在的学校
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Fixes that arrive while the screen is closing are dropped, so nothing is refilled on a
        // finishing activity.
        if (location == null || isFinishing()) {
            return;
        }
        mLocation = location;
        FixedPointBean point = new FixedPointBean();
        point.setName(BDUtil.getDetailAddress(this, UserInfoManager.instance.getMyUserInfo().college));
        point.setAddress(location.getCity());
        // Clearing first keeps exactly one row per fix, so repeated fixes replace the entry
        // instead of stacking duplicates.
        mPoints.clear();
        mPoints.add(point);
        mAdapter.refreshData(mPoints);
    }

    @OnClick(R.id.tv_top_left)
    public void back(View v) {
        finish();
    }
}
