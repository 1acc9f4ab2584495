/*
 * Lists the device's contacts in a ListView, switching between a progress view, the list and an
 * empty-tips view. initData reads the contacts synchronously in onCreate, hands them to the
 * adapter and posts either the success message or the no-number message. The handler then sets
 * which view is visible.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.adapter.ContactPersonAdapter;
import com.zennetra.youwo.bean.PhoneBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;

/**
 * 用户通讯录
 */
@ContentView(R.layout.contact_persons_act)
public class ContactPersonsActivity extends TAActivity {

    @ViewInject(R.id.tv_back)
    private TextView tv_back;

    // 标题栏
    @ViewInject(R.id.tv_top_title)
    private TextView mTitleTextView;

    // 本地联系人
    private ArrayList<PhoneBean> mLocalContacts;
    @ViewInject(R.id.lv_contact_friends)
    private ListView lvContactFriends;
    private ContactPersonAdapter mAdapter;

    @ViewInject(R.id.ll_progress)
    private LinearLayout ll_progress;

    @ViewInject(R.id.empty_tips)
    private TextView emptyTips;

    /**
     * These are the message codes the handler switches on to decide which view is visible.
     */
    protected static final int GET_PHONE_NUMBERS_SUCCESS = 1;
    protected static final int GET_PHONE_NUMBERS_FAILED = 2;
    protected static final int NO_PHONE_NUMBER = 3;
    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_PHONE_NUMBERS_SUCCESS:
                    mAdapter.refreshData(mLocalContacts);
                    ll_progress.setVisibility(View.GONE);
                    lvContactFriends.setVisibility(View.VISIBLE);

                    // A success with an empty list still falls back to the empty-tips view.
                    if (mLocalContacts.size() <= 0) {
                        emptyTips.setVisibility(View.VISIBLE);
                        lvContactFriends.setVisibility(View.GONE);
                    } else {
                        emptyTips.setVisibility(View.GONE);
                        lvContactFriends.setVisibility(View.VISIBLE);
                    }

                    break;
                case GET_PHONE_NUMBERS_FAILED:
                    ll_progress.setVisibility(View.GONE);
                    lvContactFriends.setVisibility(View.VISIBLE);
                    // Hides the progress view, shows whatever the list holds and displays a long
                    // toast.
                    T.showLong(ContactPersonsActivity.this, "更新失败");
                    break;
                case NO_PHONE_NUMBER:
                    emptyTips.setVisibility(View.VISIBLE);
                    lvContactFriends.setVisibility(View.GONE);
                    ll_progress.setVisibility(View.GONE);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        mTitleTextView.setText(R.string.communication_contact);
        initData();
    }

    /**
     * The progress view is shown first and stays visible until the posted message is handled after
     * onCreate returns.
     */
    private void initData() {
        ll_progress.setVisibility(View.VISIBLE);
        lvContactFriends.setVisibility(View.GONE);
        // The same list object is given to the adapter and is later passed to refreshData in the
        // success case.
        mLocalContacts = Tools.getContactList();
        mAdapter = new ContactPersonAdapter(this, mLocalContacts);
        lvContactFriends.setAdapter(mAdapter);
        // A non-empty result leads to GET_PHONE_NUMBERS_SUCCESS; an empty one leads to
        // NO_PHONE_NUMBER.
        if (mLocalContacts.size() > 0) {
            mHandler.sendEmptyMessage(GET_PHONE_NUMBERS_SUCCESS);
        }
        else {
            mHandler.sendEmptyMessage(NO_PHONE_NUMBER);
        }
    }

    @OnClick(R.id.tv_back)
    private void back(View v) {
        finish();
    }
}
