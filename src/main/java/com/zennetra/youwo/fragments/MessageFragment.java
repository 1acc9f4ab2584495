/*
 * Shows the chat tab's conversation list and keeps it in step with login, connection, user info,
 * group, join-application and message-refresh events. Every callback posts a code to mHandler.
 * REFRESH rebuilds the list through loadAllMsgData, which takes the newest-first list from
 * loadConversationsWithRecentChat and moves the pinned username to the front. Besides the SDK's
 * real conversations, the list can hold entries built locally under the usernames "7", "4" and
 * "8". A long press opens a DeletMsgDialog, which reports its button taps back to onClick to
 * delete, pin or unpin a row.
 */
package com.zennetra.youwo.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.adapter.MainMessageAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.JoinApplyInfo;
import com.zennetra.youwo.dialog.DeletMsgDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.controller.YouWoHXSDKHelper;
import com.zennetra.youwo.im.controller.YouWoHXSDKHelper.onHXConnectCallBack;
import com.zennetra.youwo.im.controller.YouWoHXSDKHelper.onHXLoginCallBack;
import com.zennetra.youwo.im.utils.CommonUtils;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.GroupInfoManager.GroupListener;
import com.zennetra.youwo.manager.JoinApplyInfoManager;
import com.zennetra.youwo.manager.JoinApplyInfoManager.JoinApplyListener;
import com.zennetra.youwo.manager.MessageRefreshManager;
import com.zennetra.youwo.manager.MessageRefreshManager.RefreshMessageListener;
import com.zennetra.youwo.manager.SayHelloManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.manager.UserInfoManager.UpdataUserInfoCallBack;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

@SuppressLint("NewApi")
public class MessageFragment extends Fragment implements OnClickListener, OnItemClickListener,
		OnItemLongClickListener, UpdataUserInfoCallBack, onHXLoginCallBack,
		GroupListener, JoinApplyListener,
		RefreshMessageListener, onHXConnectCallBack {
	/**
	 * Message codes for mHandler: the first three rebuild, empty or redraw the list, and the last
	 * two show or remove the no-network banner.
	 */
	private static final int REFRESH = 0;
	private static final int CLEAN = 1;
	private static final int UPDATE = 2;
	private static final int NO_NETWORK = 999;
	private static final int HAS_NETWORK = 1000;
	/**
	 * Shared by every no-network banner, so a banner stays on screen until the code cancels it.
	 */
	private static final Configuration CONFIGURATION_INFINITE = new Configuration.Builder()
			.setDuration(Configuration.DURATION_INFINITE).build();
	private static final Style STYLE_NONETWORK = new Style.Builder()
			.setBackgroundColor(R.color.nonetwork_item_bg)
			.setPaddingInPixels(20).setTextSize(13).build();
	private View msgListView;
	private ListView lv_msgs;
	/**
	 * The same list object is handed to the adapter in init and is only cleared and refilled
	 * afterwards, so the adapter always sees current data; assigning a new list here would leave
	 * the adapter showing the old one.
	 */
	private List<EMConversation> mConversationList = new ArrayList<EMConversation>();
	public MainMessageAdapter messageAdapter;
	private InputMethodManager inputMethodManager;

	private RelativeLayout rl_top_animation;
  /**
   * Kept across rebuilds and cleared each time instead of being recreated, so onItemClick can mark
   * the same object as read.
   */
  private EMConversation tuiJianConversation;
	/**
	 * Built once, when the first join application is seen, and reused after that; its message time
	 * is fixed at creation, while its sort key comes from the first JoinApplyInfo.
	 */
	private EMConversation applyConversation;
	/**
	 * Holds the banner now on screen, so a later NO_NETWORK or HAS_NETWORK can cancel it.
	 */
	private Crouton connectCrouton;
	private ViewGroup viewAdd = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		msgListView = inflater.inflate(
				R.layout.youwo_fragment_mainactivity_message, container, false);
		rl_top_animation = (RelativeLayout) msgListView
				.findViewById(R.id.rl_top_animation);
		// The search header is inflated with no parent and is not attached to the list here, but
		// its field and button still get listeners.
		viewAdd = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				R.layout.youwo_search_main, null);
		et_search = (EditText) viewAdd.findViewById(R.id.et_search);
		btn_search = (Button) viewAdd.findViewById(R.id.btn_search);

		// Changes the button label with each edit: any text gives "确定", an empty field gives "取消";
		// onClick reads this label to decide whether to search.
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					btn_search.setText("确定");
				} else {
					btn_search.setText("取消");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btn_search.setOnClickListener(this);
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		lv_msgs = (ListView) msgListView.findViewById(R.id.lv_msgs);

		lv_msgs.setOnItemClickListener(this);
		lv_msgs.setOnItemLongClickListener(this);
		return msgListView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// init needs lv_msgs from onCreateView and a live activity, so it runs here rather than in
		// onCreate.
		init();

	}

	/**
	 * Refills mConversationList in sorted order, except that a conversation whose username equals
	 * the stored topUsername goes to index 0; for example, sorted [A, B, C] with topUsername "B"
	 * gives [B, A, C].
	 */
	public void loadAllMsgData() {
		List<EMConversation> tempConversationList = loadConversationsWithRecentChat();
		mConversationList.clear();
		for (EMConversation mEMConversation : tempConversationList) {
			if (mEMConversation.getUserName().equals(
					MyApplication.instance.getCurrentConfig().getString(
							R.string.topUsername, ""))) {
				mConversationList.add(0, mEMConversation);
			} else {
				mConversationList.add(mEMConversation);
			}
		}
	}

	/**
	 * Collects (sort time, conversation) pairs, sorts them newest first and returns only the
	 * conversations. Some users are folded into one "4" entry, and the "7" and "8" entries are
	 * added when their conditions hold.
	 */
	public List<EMConversation> loadConversationsWithRecentChat() {
		// get all conversations
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		EMConversation sHConversation = null;
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// The "7" entry is added only while the chat SDK reports a login.
		if (YouWoHXSDKHelper.getInstance().isLogined()) {
			UserInfo userInfo =UserInfoManager.instance.getMyUserInfo();
			long nearbyGroupTime;
			// A non-blank firstLogin is used only once: it is blanked and the current time is
			// saved as nearby_group_time; later calls read the saved time and fall back to now.
			if (userInfo.firstLogin != null && userInfo.firstLogin.trim().length() > 0) {
				userInfo.firstLogin = "";
				nearbyGroupTime = System.currentTimeMillis();
				MyApplication.instance
				.getCurrentConfig()
				.setLong(getString(R.string.nearby_group_time),nearbyGroupTime);
			}else{
				nearbyGroupTime = MyApplication.instance.getCurrentConfig()
						.getLong(getString(R.string.nearby_group_time), System.currentTimeMillis());
			}
			
			if (tuiJianConversation == null) {
				tuiJianConversation = new EMConversation("7");
			}
			// Cleared before the message is added, so the entry holds exactly one message after
			// each rebuild.
			tuiJianConversation.clear();
			EMMessage tuiJianMessage = EMMessage
					.createReceiveMessage(Type.TXT);
			TextMessageBody textBody = new TextMessageBody("终于找到组织了！");
			tuiJianMessage.addBody(textBody);
			tuiJianMessage.setMsgTime((nearbyGroupTime));
			tuiJianConversation.addMessage(tuiJianMessage);
			sortList.add(new Pair<Long, EMConversation>(tuiJianConversation
					.getLastMessage().getMsgTime(), tuiJianConversation));
		}
		// The hello pool is rebuilt from nothing on every load.
		SayHelloManager.instance.clearHelloPool();

		// Locks the SDK's conversation table while this loop walks its values.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Handles one-to-one conversations whose username is all digits, using that
				// username as an int user id.
				if (!conversation.isGroup()
						&& TextUtils.isDigitsOnly(conversation.getUserName())) {
					int temuid = Tools.safeParseInt(conversation.getUserName());
					// For a user not yet in hello, a last message whose digest is the red-packet
					// or gift text, or a command body with action "cmd_order_select", adds that
					// user through addHello.
					if (!SayHelloManager.instance.isInHello(temuid)) {
						EMMessage lastMessage = conversation.getLastMessage();
						if (lastMessage != null) {
							String digest = CommonUtils.getMessageDigest(
									lastMessage, getActivity());
							if (digest != null
									&& (digest
											.equals(getString(R.string.red_packet)) || digest
											.equals(getString(R.string.app_gift)))) {
								SayHelloManager.instance.addHello(lastMessage);
							}
							if (lastMessage.getBody() instanceof CmdMessageBody) {
								CmdMessageBody selectMessageBody = (CmdMessageBody) lastMessage
										.getBody();
								if (selectMessageBody != null
										&& selectMessageBody.action
												.equals("cmd_order_select")) {
									SayHelloManager.instance
											.addHello(lastMessage);
								}
							}
						}
					}

					// Users who are in hello or followed, or for whom UserInfoManager.ifExist is
					// false, keep their own row; every other user with messages is folded into the
					// "4" entry. Conversations with no messages get no row in either case.
					if (SayHelloManager.instance.isInHello(temuid)
							|| FollowerManager.instance.isFollow(temuid)
							|| !UserInfoManager.ifExist(temuid)) {
						if (conversation.getAllMessages().size() != 0) {

							sortList.add(new Pair<Long, EMConversation>(
									conversation.getLastMessage().getMsgTime(),
									conversation));
						}

					} else if (conversation.getAllMessages().size() != 0) {
						SayHelloManager.instance.putHelloPool(temuid);

						// The "4" entry is created only when the first user is folded, so it is
						// absent when no user is folded.
						if (sHConversation == null) {
							sHConversation = new EMConversation("4");
							sHConversation.clear();
						}
						String digest = CommonUtils.getMessageDigest(
								conversation.getLastMessage(), getActivity());
						// Each folded user adds one summary message: its body is the digest of the
						// user's last message, its sender is the user id, its time is that
						// message's time, and it is unread only if the real conversation has
						// unread messages.
						EMMessage message = EMMessage
								.createSendMessage(Type.TXT);
						TextMessageBody textBody = new TextMessageBody(digest);
						message.setFrom(conversation.getUserName());
						message.addBody(textBody);
						message.setAttribute("uid", temuid);

						message.direct = Direct.RECEIVE;
						message.setReceipt(conversation.getLastMessage()
								.getTo());
						message.setMsgTime(conversation.getLastMessage()
								.getMsgTime());
						if (conversation.getUnreadMsgCount() > 0) {
							message.setUnread(true);
						} else {
							message.setUnread(false);
						}
						sHConversation.addMessage(message);
					}
				} else if (conversation.getUserName().equals(
						"dynamics_comment")
						|| conversation.getUserName().equals(
								"dynamics_praise")) {

				} else if (conversation.getAllMessages().size() != 0) {
					// Any other conversation with messages, such as a group, gets its own row;
					// conversations named dynamics_comment or dynamics_praise fall into the empty
					// branch above and are left out.
					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));
				}
			}

			// The folded messages are sorted oldest first, and the pool is then refilled from the
			// end, so the most recent sender goes in first. For example, senders 12 at t=5 and 34
			// at t=9 are sorted as [12, 34], and 34 is put in before 12.
			if (sHConversation != null && sHConversation.getAllMessages().size() > 0) {

				List<EMMessage> messages = sHConversation.getAllMessages();
				sortMsgByTime(messages);
				SayHelloManager.instance.clearHelloPool();
				for (int i = messages.size() - 1; i >= 0; i--) {
					SayHelloManager.instance.putHelloPool(Tools
							.safeParseInt(messages.get(i).getFrom()));
				}
				sortList.add(new Pair<Long, EMConversation>(sHConversation
						.getLastMessage().getMsgTime(), sHConversation));
			}
		}
		// This check runs outside the login branch, so the "8" entry appears whenever join
		// applications exist.
		List<JoinApplyInfo> joins = JoinApplyInfoManager.instance
				.getAllApplyInfo();
		if (joins.size()>0) {
			if (applyConversation == null) {
				applyConversation = new EMConversation("8");
				applyConversation.clear();
				EMMessage applyMessage = EMMessage
						.createReceiveMessage(Type.TXT);
				TextMessageBody textBody = new TextMessageBody(
						getString(R.string.join_group_apply));
				applyMessage.addBody(textBody);
				applyMessage.setMsgTime(System.currentTimeMillis());
				applyConversation.addMessage(applyMessage);

			}
			// Sorted by the time of the first application in the manager's list, not by the
			// entry's own message time.
			sortList.add(new Pair<Long, EMConversation>(joins.get(0).time,applyConversation));
		}

		// If sorting throws, the stack trace is printed and the list keeps whatever order it
		// reached.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序,TimSort algorithm
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		// Puts the larger time first; for example, times 5, 9 and 7 sort as 9, 7, 5. Equal times
		// compare as 0, so Collections.sort, which is stable, keeps their earlier order.
		// Long.equals compares the boxed values by value.
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						if (con1.first.equals(con2.first)) {
							return 0;
						} else if (con2.first > con1.first) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}

	/**
	 * Sorts in ascending order of message time, oldest first.
	 */
	private void sortMsgByTime(List<EMMessage> messages) {
		Collections.sort(messages, new Comparator<EMMessage>() {
			@Override
			public int compare(EMMessage lhs, EMMessage rhs) {
				if (lhs.getMsgTime() < rhs.getMsgTime()) {
					return -1;
				} else if (lhs.getMsgTime() > rhs.getMsgTime()) {
					return 1;
				}
				return 0;
			}
		});
	}

	/**
	 * Binds the adapter to mConversationList and posts the first REFRESH. Each listener registered
	 * here has a matching removal in onDestroy, so a new registration must be added in both
	 * places.
	 */
	private void init() {
		messageAdapter = new MainMessageAdapter(getActivity(), mConversationList);
		lv_msgs.setAdapter(messageAdapter);
		mHandler.sendEmptyMessage(REFRESH);
		YouWoHXSDKHelper.getInstance().addLoginUpdateCallBack(this);
		YouWoHXSDKHelper.getInstance().addConnectUpdateCallBack(this);
		UserInfoManager.instance.addUpdateCallBack(this);
		GroupInfoManager.instance.addGroupListener(this);
		JoinApplyInfoManager.instance.addListener(this);
		MessageRefreshManager.instance.addListener(this);
	}

	/**
	 * Removes every registration made in init, so the managers stop calling back into this
	 * destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		YouWoHXSDKHelper.getInstance().removeLoginUpdateCallBack(this);
		YouWoHXSDKHelper.getInstance().removeConnectUpdateCallBack(this);
		UserInfoManager.instance.removeUpdateCallBack(this);
		GroupInfoManager.instance.removeGroupListener(this);
		JoinApplyInfoManager.instance.removeListener(this);
		MessageRefreshManager.instance.removeListener(this);
	}

	/**
	 * Set in onItemLongClick; the dialog cases in onClick dismiss it, so they rely on a long press
	 * having opened it first.
	 */
	private DeletMsgDialog deleteMsgDialog = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These three ids belong to the dialog, which was given this fragment as its click
		// listener; each view's tag holds the username of the row that was long-pressed.
		case R.id.tv_delete:
			String toChatUsername = (String) v.getTag();

			// Deleting the join application row "8" also clears all join applications.
			EMChatManager.getInstance().clearConversation(toChatUsername);
			if (toChatUsername.equals("8")) {
				JoinApplyInfoManager.instance.clear();
			}
			deleteMsgDialog.dismiss();
			refresh();
			break;
		// Only one pinned username is stored, so pinning a row replaces any earlier pin;
		// loadAllMsgData moves it to index 0 on the next REFRESH.
		case R.id.tv_chat_top:
			String toChatUsername2 = (String) v.getTag();
			MyApplication.instance.getCurrentConfig().setString(
					R.string.topUsername, toChatUsername2);
			refresh();
			deleteMsgDialog.dismiss();
			break;
		case R.id.tv_cancel_chat_top:

			// Stores "", the same default that the pin lookups use.
			MyApplication.instance.getCurrentConfig().setString(
					R.string.topUsername, "");
			refresh();
			deleteMsgDialog.dismiss();
			break;
		case R.id.btn_search:
			// Searches only when the label is not "取消", which means the field held text at the
			// last edit.
			if (!btn_search.getText().toString().equals("取消")) {
				String search = et_search.getText().toString().trim();
				searchUser(search);
			}
			break;
		default:
			break;
		}
	}

	private void searchUser(String search) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Ignores long presses while the list is empty.
		if (mConversationList == null || mConversationList.size() == 0) {
			return true;
		}
		// Reads the name shown in the row, so the adapter's row layout must contain tv_nickname.
		String nickname = ((TextView) view.findViewById(R.id.tv_nickname))
				.getText().toString();
		String username = mConversationList.get(position).getUserName();

		// the group recommendation entry cannot be deleted or pinned
		if (mConversationList.get(position).getUserName()
				.equals(7 + "")) {

		} else if (position == 0
				&& mConversationList
						.get(position)
						.getUserName()
						.equals(MyApplication.instance
								.getCurrentConfig()
								.getString(R.string.topUsername, ""))) {
			// The pinned row at index 0 opens the dialog with false as its last argument and other
			// rows with true; the "7" row opens no dialog.
			deleteMsgDialog = new DeletMsgDialog(getActivity(), this, nickname,
					username, false);
			deleteMsgDialog.show();
		} else {
			deleteMsgDialog = new DeletMsgDialog(getActivity(), this, nickname,
					username, true);
			deleteMsgDialog.show();
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mConversationList == null || mConversationList.size() == 0) {
			return;
		}
		// Chooses the chat type for the intent: "7" and "8" open as Chat when their cached
		// conversations exist and also reset their stored unread counts; other rows open as
		// ChatRoom, GroupChat or Chat according to the conversation.
		String chatUid = mConversationList.get(position).getUserName();
		Intent intent = null;
		if (chatUid.equals("7") && tuiJianConversation != null) {
			intent = CommonUtils.getMessageIntent(getActivity(), chatUid,
					ChatType.Chat);
			tuiJianConversation.markAllMessagesAsRead();
			// Zeroes the stored unread count for group recommendations after the entry is opened.
			MyApplication.instance.getCurrentConfig().setInt(
					R.string.UNREAD_GROUP_RECOMMEND_SIZE, 0);
		}else if(chatUid.equals("8") && applyConversation != null){
			intent = CommonUtils.getMessageIntent(getActivity(), chatUid,ChatType.Chat);
			MyApplication.instance.getCurrentConfig().setInt("UNREAD_APPLY_SIZE", 0);
		} else if (mConversationList.get(position).getType() == EMConversationType.ChatRoom) {
			intent = CommonUtils.getMessageIntent(getActivity(), chatUid,
					ChatType.ChatRoom);
		} else if (mConversationList.get(position).isGroup()) {
			intent = CommonUtils.getMessageIntent(getActivity(), chatUid,
					ChatType.GroupChat);
		} else if (mConversationList.get(position).getType() == EMConversationType.Chat) {
			intent = CommonUtils.getMessageIntent(getActivity(), chatUid,
					ChatType.Chat);
		}
		startActivity(intent);
		// mCaptureUrl is reset after every open.
		mCaptureUrl = "";
	}

	public void setAlaphAnimation(float alpha) {
		// rl_top_animation is also the parent of the no-network banner, so the banner fades with
		// it.
		rl_top_animation.setAlpha(alpha);
	}

	public void toTop() {
		// Calls made while the fragment is not attached do nothing.
		if (isAdded()) {
			lv_msgs.setSelection(0);
		}
	}

	/**
	 * Every callback posts a code here instead of changing the list itself, so the list and the
	 * adapter are changed only on this handler's thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				// Skipped while detached, because the rebuild needs getActivity and getString.
				if (getActivity() != null) {
					loadAllMsgData();
					if (MainActivity.intance != null) {
						MainActivity.intance.updateUnreadLabelOnUiThead();
					}
					if (messageAdapter != null) {
						messageAdapter.notifyDataSetChanged();
					}
				}
				break;
			// Empties the list without reloading it; this is used after a logout.
			case CLEAN:
				mConversationList.clear();
				if (MainActivity.intance != null) {
					MainActivity.intance.updateUnreadLabelOnUiThead();
				}
				if (messageAdapter != null) {
					messageAdapter.notifyDataSetChanged();
				}
				break;
			// Redraws the rows with the current data, without rebuilding the list.
			case UPDATE:
				if (messageAdapter != null) {
					messageAdapter.notifyDataSetChanged();
				}
				break;
			// The banner has infinite duration; only HAS_NETWORK or a newer banner cancels it.
			// Tapping it opens the system wireless settings.
			case NO_NETWORK:
				// Any earlier banner is cancelled first, so at most one is on screen.
				if (connectCrouton != null) {
					connectCrouton.cancel();
				}
				connectCrouton = Crouton.makeText(getActivity(),
						"请检查网络连接设置。", STYLE_NONETWORK, rl_top_animation);
				connectCrouton.setConfiguration(CONFIGURATION_INFINITE);
				connectCrouton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						  // 直接调出网络设置界面
						Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
	                    startActivity(intent);
					}
				});
				connectCrouton.show();
				break;
			case HAS_NETWORK:
				// Cancels the banner and drops the reference, so a later NO_NETWORK starts a new
				// one.
				if (connectCrouton != null) {
					connectCrouton.cancel();
					connectCrouton = null;
				}
				break;

			default:
				break;
			}
			// Returning false also hands the message to Handler.handleMessage, which does nothing
			// unless it is overridden.
			return false;
		}
	});
	private boolean isRead = false;
	public void refresh() {
		mHandler.sendEmptyMessage(REFRESH);
	}

	/**
	 * Stores the flag, then posts the same REFRESH as refresh().
	 */
	public void refresh(boolean isRead) {
		this.isRead = isRead;
		mHandler.sendEmptyMessage(REFRESH);
	}

	private EditText et_search = null;
	private Button btn_search = null;

	@Override
	public void onResume() {
		super.onResume();
		// The list is rebuilt every time the fragment resumes.
		mHandler.sendEmptyMessage(REFRESH);
	}

	@Override
	public void onUserInfoUpdate(int id) {
		// A user-info change affects only how rows are drawn, so the list is redrawn without being
		// rebuilt.
		mHandler.sendEmptyMessage(UPDATE);
	}

	@Override
	public void onHXLogState(Boolean state) {
		// A login rebuilds the list; a logout empties it.
		if (state) {
			mHandler.sendEmptyMessage(REFRESH);
		} else {
			mHandler.sendEmptyMessage(CLEAN);
		}
	}

	@Override
	public void onHXConnectState(Boolean state) {
		// A restored connection removes the banner; a lost connection shows it.
		if (state) {
			mHandler.sendEmptyMessage(HAS_NETWORK);
		} else {
			mHandler.sendEmptyMessage(NO_NETWORK);
		}
	}

	@Override
	public void refresh(String groupId) {
		// Unlike the other callbacks, this one calls the adapter directly rather than through
		// mHandler, and it needs init to have created messageAdapter.
		messageAdapter.notifyDataSetChanged();
	}

	@Override
	public void add(String groupId) {
	}

	@Override
	public void delete(String groupId) {
	}
	/**
	 * Public field; onItemClick resets it to "" after starting a chat.
	 */
	public String mCaptureUrl = "";

	@Override
	public void refreshJoin() {
		// A change in join applications rebuilds the list, which adds, moves or drops the "8"
		// entry.
		refresh();
	}

	@Override
	public void refreshMessageList() {
		// Routed through refresh(), so the rebuild runs on the handler's thread.
		refresh();
	}

}
