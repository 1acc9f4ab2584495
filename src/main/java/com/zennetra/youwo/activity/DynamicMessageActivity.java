/*
 * Shows the messages of the chat conversation "dynamics_comment" in a pull-to-load list, newest
 * first, and opens the matching dynamic's details when a row is tapped. When started with
 * "show_new_msg", only the unread messages are listed, under a footer that switches to full
 * history; otherwise everything in memory is listed and more pages load on demand. All redraws go
 * through one handler message, which also stops load-more once the list holds every stored
 * message. "Clear" empties both the list and the conversation.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.zennetra.youwo.adapter.DynamicMessageAdapter;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.DynamicsManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.DynamicsInfo;
import com.zennetra.youwo.utils.Tools;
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

@ContentView(R.layout.activity_dynamic_message)
public class DynamicMessageActivity extends TAActivity implements UserInfoManager.UpdataUserInfoCallBack,
		View.OnClickListener, DynamicsManager.GetDynamicInfoCallback, DynamicsManager.UpdateDynamicInfoCallBack {
	@ViewInject(R.id.tv_top_right)
	private TextView tv_top_right;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.lv_list)
	private ZrcListView lv_list;
	private DynamicMessageAdapter mAdapter;
	private EMConversation mCommentConversion;
	@ViewInject(R.id.tv_top_left)
	private TextView tv_top_left;
	private List<EMMessage> mDatas = new ArrayList<EMMessage>();
	private boolean showNewMsg = false;
	private TextView tv_history_msg;
	private View footerView;

	/**
	 * Created while the activity is constructed, so it runs callbacks on the main looper; 65483 is
	 * the only code this class posts, and every data change sends it.
	 */
	private Handler mHanler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 65483:
				mAdapter.notifyDataSetChanged();
				// Equal counts mean every stored message is already listed, so paging stops here.
				if (mDatas.size() == mCommentConversion.getAllMsgCount()) {
					lv_list.stopLoadMore();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_top_title.setText(getString(R.string.view_msg));
		tv_top_right.setVisibility(View.VISIBLE);
		tv_top_right.setText(getString(R.string.clear));

		Intent intent = getIntent();
		if (intent != null) {
			// Chooses unread-only mode in initData; defaults to the full list.
			showNewMsg = intent.getBooleanExtra("show_new_msg", false);
		}

		DynamicsManager.instance.addUpdateDynamicInfoCallBack(this);
		SimpleHeader header = new SimpleHeader(this);
		header.setCircleColor(getResources().getColor(com.youwo.thinklib.R.color.transparent));
		UserInfoManager.instance.addUpdateCallBack(this);
		lv_list.setHeadable(header);
		lv_list.setAdapter(mAdapter);
		SimpleFooter footer = new SimpleFooter(this);
		lv_list.setFootable(footer);
		// The adapter is built on mDatas itself, so changing mDatas and then notifying is enough
		// to redraw.
		mAdapter = new DynamicMessageAdapter(this, mDatas);
		lv_list.setAdapter(mAdapter);
		lv_list.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// Ignores taps on rows beyond the data list.
				if (position >= mDatas.size()) {
					return;
				}
				EMMessage message = (EMMessage) parent.getAdapter().getItem(position);
				if (message == null) {
					return;
				}
				// The message's "orderId" string attribute becomes the dynamic id;
				// Tools.safeParseLong handles the empty default.
				long dynamicId = Tools.safeParseLong(message.getStringAttribute("orderId", ""));
				Intent intent = new Intent(DynamicMessageActivity.this, DynamicDetailsActivity.class);
				intent.putExtra("dynamicId", dynamicId);
				startActivity(intent);
			}
		});

		initData();

		// Starts the load-more indicator only when the database holds more messages than were
		// listed.
		if (mDatas.size() < mCommentConversion.getAllMsgCount()) {
			lv_list.startLoadMore();
		}

	}

	private void addFooterVeiw() {
		footerView = LayoutInflater.from(this).inflate(R.layout.dynamic_msg_footview, null);
		tv_history_msg = (TextView) footerView.findViewById(R.id.tv_history_msg);
		tv_history_msg.setOnClickListener(this);
		lv_list.addFooterView(footerView);
	}

	private void initData() {
		mCommentConversion = EMChatManager.getInstance().getConversation("dynamics_comment");
		if (mCommentConversion == null) {
			return;
		}
		if (showNewMsg) {
			int unreadMsgCount = mCommentConversion.getUnreadMsgCount();
			if (unreadMsgCount > 0) {
				// The first in-memory message is the anchor for loadMoreMsgFromDB, which pulls up
				// to 20 more from the database.
				String lastMsgId = mCommentConversion.getAllMessages().get(0).getMsgId();
				mCommentConversion.loadMoreMsgFromDB(lastMsgId, 20);
				List<EMMessage> tmpMsg = mCommentConversion.getAllMessages();
				// Takes the newest unreadMsgCount messages: with 25 in memory and 3 unread this is
				// subList(22, 25); with 30 unread it is clamped to subList(0, 25).
				mDatas.addAll(tmpMsg.subList(Math.max(0, tmpMsg.size() - unreadMsgCount), tmpMsg.size()));
				addFooterVeiw();
			}
		} else {
			// Pages in only when some messages are in memory but fewer than the stored total.
			if (mCommentConversion.getMsgCount() > 0 && mCommentConversion.getMsgCount() < mCommentConversion.getAllMsgCount()) {
				String lastMsgId = mCommentConversion.getAllMessages().get(0).getMsgId();
				mCommentConversion.loadMoreMsgFromDB(lastMsgId, 20);
			}
			mDatas.addAll(mCommentConversion.getAllMessages());
			lv_list.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

				@Override
				public void onStart() {
					onMore();
				}
			});
		}

		// Runs after the unread count has been used above, since it resets that count.
		mCommentConversion.markAllMessagesAsRead();

		sort(mDatas);

	}

	// Newest messages first
	private void sort(List<EMMessage> datas) {
		Collections.sort(datas, new Comparator<EMMessage>() {
			@Override
			public int compare(EMMessage lhs, EMMessage rhs) {
				// Compares times explicitly rather than subtracting longs; a later time sorts
				// first, and equal times keep their order.
				return lhs.getMsgTime() > rhs.getMsgTime() ? -1 : (lhs.getMsgTime() < rhs.getMsgTime() ? 1 : 0);
			}
		});
	}

	@OnClick(R.id.tv_top_left)
	public void back(View view) {
		onBackPressed();
	}

	@OnClick(R.id.tv_top_right)
	public void clear(View v) {
		mDatas.clear();
		mHanler.sendEmptyMessage(65483);
		// The list is emptied and redrawn before the stored conversation is cleared.
		mCommentConversion.clear();
	}

	@Override
	public void onUserInfoUpdate(int uid) {
		mHanler.sendEmptyMessage(65483);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserInfoManager.instance.removeUpdateCallBack(this);
		DynamicsManager.instance.removeUpdateDynamicInfoCallBack(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_history_msg:
			viewHistoryMsg();
			break;
		default:
			break;
		}
	}

	private void viewHistoryMsg() {
		// Drops the history footer and switches to the same paging behaviour as full-list mode.
		lv_list.removeFooterView(footerView);
		lv_list.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				onMore();
			}
		});
		lv_list.startLoadMore();
		onMore();
	}

	private void onMore() {
		// 获取更多
		if (mDatas.size() < mCommentConversion.getAllMsgCount()) {
			// mDatas is sorted newest first, so its last item is the oldest one shown and serves
			// as the paging anchor; the list is then rebuilt from every message in memory.
			String lastCommentMsgId = mDatas.get(mDatas.size() - 1).getMsgId();
			mCommentConversion.loadMoreMsgFromDB(lastCommentMsgId, 20);
			mDatas.clear();
			mDatas.addAll(mCommentConversion.getAllMessages());
		}
		mHanler.sendEmptyMessage(65483);
		sort(mDatas);
		mHanler.sendEmptyMessage(65483);
		lv_list.setLoadMoreSuccess();
	}

	@Override
	public void onGetOrderInfoError() {

	}

	@Override
	public void onGetDynamicInfo(DynamicsInfo dynamicsInfo) {
		// Any dynamic change only triggers a redraw of the current list.
		mHanler.sendEmptyMessage(65483);
	}

	@Override
	public void updateDynamic(long dynamicId) {
		mHanler.sendEmptyMessage(65483);
	}
}
