/*
 * Loads people near the device. onCreate requests a location through BDUtil, and onReceiveLocation
 * queries ProtocolGetNearbyPeople with the coordinates. The result is pushed into the
 * NearbyListFragment declared in the layout as fm_nearby_list. Each path ends in either
 * refreshList or refreshFail on that fragment.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zennetra.youwo.bean.NewVisitorBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.fragments.NearbyListFragment;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetNearbyPeople;
import com.zennetra.youwo.php.bean.NearbyPeople;
import com.zennetra.youwo.utils.BDUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 附近的人：定位后向服务器取附近的人，交给 NearbyListFragment 显示
 */
@ContentView(R.layout.nearby_people_layout)
public class NearbyPeopleActivity extends TAActivity implements BDLocationListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        BDUtil.requestLocation(this);
    }

    private NearbyListFragment getListFragment() {
        // The fragment is looked up on each call rather than cached. The cast assumes
        // fm_nearby_list holds a NearbyListFragment.
        return (NearbyListFragment) getSupportFragmentManager().findFragmentById(R.id.fm_nearby_list);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            // Without a location no request is made, and the fragment is told the refresh failed.
            getListFragment().refreshFail();
            return;
        }
        ProtocolGetNearbyPeople.Send(location.getLatitude(), location.getLongitude(), new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                NearbyPeople nearbyPeople = (NearbyPeople) classvalue;
                List<NewVisitorBean> datas = new ArrayList<NewVisitorBean>();
                // users is copied into a new list, so a null array gives an empty list passed to
                // refreshList rather than a failure.
                if (nearbyPeople.users != null) {
                    Collections.addAll(datas, nearbyPeople.users);
                }
                getListFragment().refreshList(datas);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                // The error code and message are ignored; the fragment only gets refreshFail.
                getListFragment().refreshFail();
            }
        });
    }

    @OnClick(R.id.tv_top_left)
    public void back(View v) {
        finish();
    }
}
