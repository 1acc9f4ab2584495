/*
 * Lists groups near the device. onCreate asks BDUtil for a location with this activity as the
 * listener, onReceiveLocation sends the coordinates to ProtocolGetNearbyGroup, and the reply is
 * applied on the main thread through mHandler. The group objects live in mGroups while the
 * ListView shows one formatted string per group from mAdapter. Both are filled in the same loop
 * order, so a row position indexes mGroups directly. Tapping a row opens GroupInfoActivity with
 * that group's id.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetNearbyGroup;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.NearbyGroups;
import com.zennetra.youwo.utils.BDUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 附近的群(消息列表里的群推荐)：定位后向服务器取附近的群，点击查看群资料
 */
@ContentView(R.layout.s1_list_layout)
public class NearbyGroupActivity extends TAActivity implements BDLocationListener {

    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;

    @ViewInject(R.id.lv_list)
    private ListView lv_list;

    /**
     * Runs parallel to mAdapter's rows: index i here is the group shown in row i, and the item
     * click listener relies on that.
     */
    private List<GroupInfo> mGroups = new ArrayList<GroupInfo>();
    private ArrayAdapter<String> mAdapter;
    /**
     * Created on the main thread while the activity is constructed, so runnables posted to it run
     * on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        tv_top_title.setText(R.string.nearby_group);

        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_list.setAdapter(mAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NearbyGroupActivity.this, GroupInfoActivity.class);
                intent.putExtra("groupId", mGroups.get(position).groupId);
                startActivity(intent);
            }
        });
        BDUtil.requestLocation(this);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null location ends the flow silently: no request is sent and the list keeps its
        // previous contents.
        if (location == null) {
            return;
        }
        ProtocolGetNearbyGroup.Send(location.getLatitude(), location.getLongitude(), new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                final NearbyGroups nearbyGroups = (NearbyGroups) classvalue;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both lists are cleared together, so a later reply replaces the rows
                        // instead of appending to them. A null groups array leaves the list empty.
                        mGroups.clear();
                        mAdapter.clear();
                        if (nearbyGroups.groups != null) {
                            Collections.addAll(mGroups, nearbyGroups.groups);
                        }
                        // The cache call runs even when the result is empty.
                        GroupInfoManager.instance.saveGroupInfoCache(mGroups);
                        for (GroupInfo groupInfo : mGroups) {
                            // Row text is the group name followed by the bracket_num string
                            // formatted with the member count as text. For example, num 12 fills
                            // bracket_num with "12".
                            mAdapter.add(groupInfo.groupName + getString(R.string.bracket_num, "" + groupInfo.num));
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errocode, String msg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the server message is shown as a short toast and the list is
                        // left unchanged.
                        Toast.makeText(NearbyGroupActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @OnClick(R.id.tv_top_left)
    public void back(View v) {
        finish();
    }
}
