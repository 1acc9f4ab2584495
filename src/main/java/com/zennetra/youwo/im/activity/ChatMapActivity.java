/*
 * Shows a location passed in the intent as text: the address and coordinates, formatted with
 * map_location_format, under a location title. The layout's button is hidden, and the back control
 * finishes the activity.
 */
package com.zennetra.youwo.im.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 显示一个位置(位置消息、订单地点)。地图是百度地图引擎，这里只显示地址和经纬度
 */
@ContentView(R.layout.im_stand_in_layout)
public class ChatMapActivity extends TAActivity {

    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;

    @ViewInject(R.id.tv_stand_in)
    private TextView tv_stand_in;

    @ViewInject(R.id.bt_stand_in)
    private Button bt_stand_in;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        // Missing coordinates default to 0, so a caller that omits them shows 0, 0, and a missing
        // address shows as empty text.
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        String address = getIntent().getStringExtra("address");
        // The @ViewInject fields are used right after super.onCreate, so the layout and injection
        // must be done by then.
        tv_top_title.setText(R.string.location);
        tv_stand_in.setText(getString(R.string.map_location_format, address == null ? "" : address,
                latitude, longitude));
        bt_stand_in.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_top_left)
    public void back(View v) {
        finish();
    }
}
