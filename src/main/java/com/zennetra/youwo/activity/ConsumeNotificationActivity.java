/*
 * Shows the messages of one chat conversation, fetched by the fixed id "6", as a pull-to-refresh
 * list sorted newest first, and opens a detail screen for a tapped message. onLoadData fills
 * mDatas and mAllIds together: when mIsFirstLoad is true it rebuilds them from the conversation,
 * otherwise it appends one page read from the database. Every load ends by sorting and posting
 * REFRESH, and the handler then updates the adapter and ends the list's refresh and load-more
 * indicators. Account and order callbacks are registered in onCreate, removed in onDestroy, and
 * only post REFRESH. A confirmation dialog clears the whole conversation.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.zennetra.youwo.adapter.ConsumeNotificationAdapter;
import com.zennetra.youwo.dialog.WarningDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

@ContentView(R.layout.message_notification)
public class ConsumeNotificationActivity extends TAActivity implements View.OnClickListener, UserInfoManager.UpdataUserInfoCallBack, OrderInfoManager.UpdataOrederInfoCallBack {

    /**
     * REFRESH redraws the list and ends both indicators; MORE is accepted by the handler but does
     * nothing.
     */
    private static final int REFRESH = 0;
    private static final int MORE = 1;

    /**
     * Upper bound on how many messages one loadMoreMsgFromDB call returns, so a single load-more
     * adds at most 20 rows.
     */
    private final int pagesize = 20;

    private List<EMMessage> mDatas = new ArrayList<>();
    private ConsumeNotificationAdapter meaageAdapter;


    @ViewInject(R.id.lv_message_notification)
    private ZrcListView lv_message_notification;
    private EMConversation conversation;
    /**
     * Id of the message that anchors the next database page.
     */
    private String lastMesId;

    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;

    @ViewInject(R.id.tv_everyday_login_diamond)
    private TextView tv_everyday_login_diamond;

    @ViewInject(R.id.iv_top_right_1)
    private ImageView mIvDelete;

    WarningDialog warningDialog = null;

    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;

    /**
     * True means rebuild from the conversation's in-memory messages; false means append a page
     * after the oldest row shown.
     */
    private boolean mIsFirstLoad = false;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:

                    meaageAdapter.notifyDataSetChanged();
                    lv_message_notification.setRefreshSuccess();
                    lv_message_notification.setLoadMoreSuccess();
                    lv_message_notification.stopLoadMore();

                    break;
                case MORE:

                    break;
            }
            return false;
        }
    });
    private List<String> mAllIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        mTvTopTitle.setText(getText(R.string.consume_notification));
        tv_everyday_login_diamond.setVisibility(View.GONE);
        mIvDelete.setVisibility(View.GONE);
        mIvDelete.setImageResource(R.drawable.message_delect);

        UserInfoManager.instance.addUpdateCallBack(this); // 用户的账户变化
        OrderInfoManager.instance.addUpdateCallBack(this);//订单信息变化

        // The conversation must be set before onLoadData, which reads it on every path.
        conversation = EMChatManager.getInstance().getConversation("6");
        mIsFirstLoad = true;
        // The first load runs before the adapter exists. This works because the REFRESH it posts
        // is handled on the main looper only after onCreate returns, by which time meaageAdapter
        // has been set.
        onLoadData();

        conversation.markAllMessagesAsRead();//设置所有消息已读
        meaageAdapter = new ConsumeNotificationAdapter(ConsumeNotificationActivity.this, mDatas, R.layout.comsume_message_notification_item, ConsumeNotificationActivity.this);

        // The empty-state view is chosen once, from the result of the first load.
        if (mDatas.size() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
            lv_message_notification.setVisibility(View.GONE);
        }
        meaageAdapter.notifyDataSetChanged();
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xFF0066AA);
        header.setCircleColor(0xFFFF5353);
        lv_message_notification.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xFFFF5353);
        lv_message_notification.setFootable(footer);
        lv_message_notification.setItemAnimForTopIn(R.anim.topitem_in);
        lv_message_notification.setItemAnimForBottomIn(R.anim.bottomitem_in);
        lv_message_notification.setAdapter(meaageAdapter);

        // Pull-to-refresh rebuilds the list from scratch; load-more keeps the rows and appends an
        // older page.
        lv_message_notification.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                mIsFirstLoad = true;
                onLoadData();
            }
        });
        lv_message_notification.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                mIsFirstLoad = false;
                onLoadData();
            }
        });
        lv_message_notification.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                EMMessage message = (EMMessage) meaageAdapter.getItem(position);
                Intent intent = new Intent(ConsumeNotificationActivity.this, ConsumeDetailActivity.class);
                // The tapped message travels to ConsumeDetailActivity under the extra key
                // "consumeMessage".
                intent.putExtra("consumeMessage", message);
                startActivity(intent);
            }
        });

    }

    /**
     * Sorts newest first by message time. For example, times 200 and 100 give compare(200, 100) =
     * -1, so the message at 200 comes first; equal times return 0.
     */
    private Comparator mComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            long l = ((EMMessage) lhs).getMsgTime();
            long r = ((EMMessage) rhs).getMsgTime();
            return l > r ? -1 : (l == r ? 0 : 1);
        }
    };

    /**
     * Loads according to mIsFirstLoad and ends by posting REFRESH, so callers need not touch the
     * adapter. The membership check on mAllIds is a linear search on each add.
     */
    private void onLoadData() {

        if (mIsFirstLoad) {
            mDatas.clear();
            mAllIds.clear();

            lv_message_notification.startLoadMore();
            for (EMMessage emMessage : conversation.getAllMessages()) {
                if (!mAllIds.contains(emMessage.getMsgId())) {
                    mDatas.add(emMessage);
                    mAllIds.add(emMessage.getMsgId());
                }
            }
            int currentCount = mDatas.size();
            int allCount = conversation.getAllMsgCount();
            // For example, with 5 messages in memory and 30 in total, the id of the first
            // collected message anchors a database read of up to 20 more. With nothing further to
            // read, the indicators are finished here.
            if (allCount > currentCount) {
                lastMesId = mDatas.get(0).getMsgId();
                List<EMMessage> temp = conversation.loadMoreMsgFromDB(lastMesId, pagesize);
                // Clears the flag so the next load-more takes the append branch.
                mIsFirstLoad = false;
                for (EMMessage emMessage : temp) {
                    if (!mAllIds.contains(emMessage.getMsgId())) {
                        mDatas.add(emMessage);
                        mAllIds.add(emMessage.getMsgId());
                    }
                }
            } else {
                lv_message_notification.setRefreshSuccess();
                lv_message_notification.setLoadMoreSuccess();
                lv_message_notification.stopLoadMore();
            }
        } else {
            int currentCount = mDatas.size();
            int allCount = conversation.getAllMsgCount();
            if (allCount > currentCount) {
                // After the descending sort at the end of the previous load, the last row is the
                // oldest message, so the next page continues from it.
                lastMesId = mDatas.get(mDatas.size() - 1).getMsgId();
                List<EMMessage> temp = conversation.loadMoreMsgFromDB(lastMesId, pagesize);
                mIsFirstLoad = false;
                for (EMMessage emMessage : temp) {
                    if (!mAllIds.contains(emMessage.getMsgId())) {
                        mDatas.add(emMessage);
                        mAllIds.add(emMessage.getMsgId());
                    }
                }
            } else {
                lv_message_notification.setRefreshSuccess();
                lv_message_notification.setLoadMoreSuccess();
                lv_message_notification.stopLoadMore();
            }
        }
        // Sorting after every load keeps adapter positions newest first, whatever order the pages
        // arrived in.
        Collections.sort(mDatas, mComparator);
        mHandler.sendEmptyMessage(REFRESH);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoManager.instance.removeUpdateCallBack(this); // 用户的账户变化
        OrderInfoManager.instance.removeUpdateCallBack(this);//订单信息变化
    }

    @OnClick(R.id.tv_back)
    private void back(View v) {
        onBackPressed();
    }

    @OnClick(R.id.tv_top_management)
    private void clearMessage(View v) {

        warningDialog = new WarningDialog(this, this);
        warningDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes: //删除消息
                // Clears both the stored conversation and the shown list; mAllIds is left as it is
                // until the next refresh clears it.
                EMChatManager.getInstance().clearConversation("6");
                mDatas.clear();
                mHandler.sendEmptyMessage(REFRESH);
                warningDialog.dismiss();
                break;
            case R.id.btn_no: //取消
                warningDialog.dismiss();
                break;
        }
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // Only redraws the existing rows; no messages are reloaded.
        mHandler.sendEmptyMessage(REFRESH);

    }

    @Override
    public void onOrderInfoUpdate(long orderId) {
        mHandler.sendEmptyMessage(REFRESH);
    }
}
