/*
 * Loads the user's collected orders and cans with one ProtocolGetCollectList request and shows
 * them in two lists. Orders appear as plain desc strings in an ArrayAdapter; cans go through
 * CollectCanOrderAdapter. Results are applied on the main thread through mHandler.post. Tapping a
 * row first caches the chosen object in its manager, then select returns its id and kind with
 * RESULT_OK and finishes. The activity listens for user-info updates to redraw the can rows.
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
import android.widget.Toast;

import com.zennetra.youwo.adapter.CollectCanOrderAdapter;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetCollectList;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.CollectList;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的收藏：收藏的求助单和我能。选中一个返回 RESULT_OK：id 和 isOrder(聊天里分享收藏)，选中的单子先放进缓存供聊天界面读取
 */
@ContentView(R.layout.my_collection_layout)
public class MyCollectionActivity extends TAActivity implements UserInfoManager.UpdataUserInfoCallBack {

    @ViewInject(R.id.lv_collect_order)
    private ListView lv_collect_order;

    @ViewInject(R.id.lv_collect_can)
    private ListView lv_collect_can;

    /**
     * Grows in step with the strings in mOrderAdapter, so a row position indexes this list
     * directly.
     */
    private List<OrderInfo> mOrders = new ArrayList<OrderInfo>();
    private List<CanInfo> mCans = new ArrayList<CanInfo>();
    private ArrayAdapter<String> mOrderAdapter;
    private CollectCanOrderAdapter mCanAdapter;
    /**
     * Main-thread handler, also passed to the can adapter.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        // The adapter gets its own empty list; only descs are added to it, never OrderInfo
        // objects.
        mOrderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_collect_order.setAdapter(mOrderAdapter);
        lv_collect_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Depends on mOrders and the adapter's strings being in the same order.
                OrderInfo orderInfo = mOrders.get(position);
                // Cached before returning so that the caller can load the order by its id.
                OrderInfoManager.instance.AddOrderInfo(orderInfo);
                select(orderInfo.orderId, true);
            }
        });

        mCanAdapter = new CollectCanOrderAdapter(this, mCans, R.layout.collect_can_item, null, mHandler);
        lv_collect_can.setAdapter(mCanAdapter);
        lv_collect_can.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CanInfo canInfo = mCans.get(position);
                ICanOrderInfoManager.instance.AddCanInfo(canInfo);
                select(canInfo.canId, false);
            }
        });
        UserInfoManager.instance.addUpdateCallBack(this);

        // Sent once in onCreate; there is no retry or paging.
        ProtocolGetCollectList.Send(new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                final CollectList collectList = (CollectList) classvalue;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (collectList.orders != null) {
                            // Appends rather than replaces, which is fine because the list is
                            // loaded only once.
                            Collections.addAll(mOrders, collectList.orders);
                            for (OrderInfo orderInfo : collectList.orders) {
                                mOrderAdapter.add(orderInfo.desc);
                            }
                        }
                        if (collectList.cans != null) {
                            Collections.addAll(mCans, collectList.cans);
                        }
                        // Runs even when both arrays are null, rebinding a possibly empty can
                        // list.
                        mCanAdapter.refreshData(mCans);
                    }
                });
            }

            @Override
            public void onFailure(int errocode, String msg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure both lists stay empty.
                        Toast.makeText(MyCollectionActivity.this, "获取收藏失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void select(long id, boolean isOrder) {
        Intent intent = new Intent();
        // Both kinds use a long id; isOrder tells the caller which manager to read it from.
        intent.putExtra("id", id);
        intent.putExtra("isOrder", isOrder);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // Only the can rows redraw, because order rows are plain text with no user data.
        mCanAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_top_left)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoManager.instance.removeUpdateCallBack(this);
    }
}
