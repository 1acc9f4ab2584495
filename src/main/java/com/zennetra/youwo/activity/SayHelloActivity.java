/*
 * Lists stranger conversations from SayHelloManager's pool with SayHelloAdapter. Tapping a row
 * opens a single chat with that uid. Avatar clicks, routed here through this activity as the
 * adapter's click listener, open PersonInfoActivity. The list is redrawn on resume and whenever
 * UserInfoManager reports any user update.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.adapter.SayHelloAdapter;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.SayHelloManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 打招呼(消息列表里的"4")：陌生人的会话，点一行进入聊天，点头像看资料
 */
@ContentView(R.layout.s1_list_layout)
public class SayHelloActivity extends TAActivity implements View.OnClickListener, UserInfoManager.UpdataUserInfoCallBack {

    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;

    @ViewInject(R.id.lv_list)
    private ListView lv_list;

    private SayHelloAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        tv_top_title.setText(R.string.main_msg_say_hello);

        // The activity is passed as the adapter's OnClickListener, which is how avatar taps reach
        // onClick below.
        mAdapter = new SayHelloAdapter(this, SayHelloManager.instance.getHelloPool(), R.layout.say_hello_item, this);
        lv_list.setAdapter(mAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SayHelloActivity.this, ChatActivity.class);
                intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
                // Adapter items are Integer uids; intValue unboxes one for the chatUid extra.
                intent.putExtra("chatUid", mAdapter.getItem(position).intValue());
                startActivity(intent);
            }
        });
        // Paired with removeUpdateCallBack in onDestroy.
        UserInfoManager.instance.addUpdateCallBack(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 聊天回来后未读数变了
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoManager.instance.removeUpdateCallBack(this);
    }

    /**
     * 头像，tag是uid
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, PersonInfoActivity.class);
        // The tag is cast to Integer and put as an Integer extra under showUID.
        intent.putExtra("showUID", (Integer) v.getTag());
        startActivity(intent);
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // Every update redraws the whole list, whichever uid changed.
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_top_left)
    public void back(View v) {
        finish();
    }
}
