/*
 * Runs MessageFragment on MainActivity's message tab with the Easemob chat client. users() signs A
 * in and can have A follow B, receive() imports a text from B as if the IM server delivered it,
 * and messageTab() opens the tab and keeps its ListView. Rows are EMConversation items found by
 * user name through rowOf(), including fixed rows the tests look up by '7', '4' and '8'. Tests
 * check the unread label, launched Intents, the long-press dialog, logout, and the unread counts
 * of group chats seen by the other member.
 */
package com.zennetra.youwo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.NearbyGroupActivity;
import com.zennetra.youwo.activity.SquareHtmlActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.CMDManager;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.views.ExtendsWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import org.robolectric.shadows.ShadowDialog;

/** MessageFragment, the message tab of MainActivity, with the unread label MainActivity shows. */
public class MessageFragmentTest extends FragmentTestBase {

	private MainActivity main;
	private ListView lv;
	private int b;

	/** A (signed in) and B; B is followed by A when asked. */
	private void users(boolean follow) {
		register(B, "123456", "小红");
		signIn(A, "小明");
		// B's uid comes from the server's Store, looked up by B's phone.
		b = com.zennetra.youwo.server.Store.instance.userByName(B).uid;
		if (follow) {
			boolean[] done = new boolean[1];
			// The follow goes through the app's FollowerManager, and the test waits for its
			// success callback.
			FollowerManager.instance.follow(b, new FollowerManager.FollowCallBack() {
				@Override
				public void followSuccess() {
					done[0] = true;
				}

				@Override
				public void followFailed() {
				}
			});
			waitFor(() -> done[0]);
		}
	}

	/** A text from B to A, delivered by the IM server. */
	private void receive(String text) {
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		msg.setFrom(String.valueOf(b));
		msg.addBody(new TextMessageBody(text));
		msg.setMsgTime(System.currentTimeMillis() - 60000);
		EMChatManager.getInstance().importMessage(msg, true);
	}

	private void messageTab() {
		main.findViewById(R.id.rl_tab_message).performClick();
		lv = fragment(main, MessageFragment.class).getView().findViewById(R.id.lv_msgs);
		waitFor(() -> true);
	}

	private int rowOf(String username) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Every adapter item is an EMConversation; -1 means no conversation under that user
			// name is listed.
			if (((EMConversation) lv.getAdapter().getItem(i)).getUserName().equals(username)) {
				return i;
			}
		}
		return -1;
	}

	private void longPress(int position) {
		// Calls the long-click listener directly, with the position doubling as the row id.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, position), position, position);
	}

	@Test
	public void deliveredMessageShowsRowAndUnreadLabel() {
		users(true);
		main = startMain();
		View label = main.findViewById(R.id.tv_unread_msg_number);
		// Before any message arrives, the unread label is invisible but still laid out.
		assertEquals(View.INVISIBLE, label.getVisibility());
		receive("你好");
		messageTab();
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals("1", text(main.getWindow().getDecorView(), R.id.tv_unread_msg_number));
		// the group recommendation row, then B's conversation
		assertEquals(0, rowOf("7"));
		View row = row(lv, rowOf("" + b));
		assertEquals("你好", text(row, R.id.tv_message));
		assertEquals("1", text(row, R.id.unread_msg_number));
	}

	@Test
	public void knownStrangerGoesToGreetings() {
		users(false);
		// A does not follow B here; fetching B's user info first makes B a known stranger, whose
		// message is listed under the greetings row '4' rather than its own row.
		UserInfoManager.instance.getUserInfoById(b, true);
		waitFor(() -> UserInfoManager.ifExist(b));
		receive("在吗");
		main = startMain();
		messageTab();
		assertEquals(-1, rowOf("" + b));
		View row = row(lv, rowOf("4"));
		assertEquals(main.getString(R.string.main_msg_say_hello), text(row, R.id.tv_nickname));
		assertEquals("在吗", text(row, R.id.tv_message));
	}

	@Test
	public void logoutClearsListAndWarnsOffline() {
		users(true);
		receive("你好");
		main = startMain();
		messageTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_unread_msg_number).getVisibility());
		// croutons queue up app-wide: none of earlier tests may hold this one back
		Crouton.cancelAllCroutons();
		MyApplication.instance.logout(null);
		// Logging out empties the conversation list, hides the unread label and shows 请检查网络连接设置。
		// inside rl_top_animation.
		waitFor(() -> lv.getAdapter().getCount() == 0);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_unread_msg_number).getVisibility());
		waitFor(() -> findText(main.findViewById(R.id.rl_top_animation), "请检查网络连接设置。") != null);
	}

	@Test
	public void rowsOpenChatAndGroupRecommendation() {
		users(true);
		receive("你好");
		main = startMain();
		// A non-zero group recommendation count is set so the test can see that clicking that row
		// resets it to 0.
		MyApplication.instance.getCurrentConfig().setInt(R.string.UNREAD_GROUP_RECOMMEND_SIZE, 3);
		messageTab();
		int pos = rowOf("" + b);
		lv.performItemClick(row(lv, pos), pos, pos);
		Intent intent = next();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(ChatActivity.CHATTYPE_SINGLE, intent.getIntExtra("chatType", -1));
		assertEquals(b, intent.getIntExtra("chatUid", 0));

		lv.performItemClick(row(lv, 0), 0, 0);
		assertEquals(NearbyGroupActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(0, MyApplication.instance.getCurrentConfig().getInt(R.string.UNREAD_GROUP_RECOMMEND_SIZE, -1));
	}

	@Test
	public void pinUnpinAndDelete() {
		users(true);
		receive("你好");
		main = startMain();
		messageTab();
		// the group recommendation can be neither deleted nor pinned
		longPress(rowOf("7"));
		assertNull(ShadowDialog.getLatestDialog());

		longPress(rowOf("" + b));
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		dialog.findViewById(R.id.tv_chat_top).performClick();
		// Pinning moves B's conversation above the group recommendation, to position 0.
		waitFor(() -> rowOf("" + b) == 0);

		longPress(0);
		dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// On a pinned row the dialog hides the pin option and offers unpinning, which puts B back
		// at position 1.
		assertEquals(View.GONE, dialog.findViewById(R.id.tv_chat_top).getVisibility());
		dialog.findViewById(R.id.tv_cancel_chat_top).performClick();
		waitFor(() -> rowOf("" + b) == 1);

		longPress(1);
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_delete).performClick();
		waitFor(() -> rowOf("" + b) == -1);
		// Deleting removes the row, clears the conversation's messages in the chat client and
		// closes the dialog.
		assertEquals(0, EMChatManager.getInstance().getConversation("" + b).getAllMsgCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void deletingAChatKeepsJoinApplications() {
		users(true);
		receive("你好");
		EMMessage apply = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		apply.setFrom(String.valueOf(b));
		// A join application arrives as a CMD message from B that names a group id.
		apply.addBody(new CmdMessageBody(CMDManager.CMD_JOIN_APPLY));
		apply.setAttribute("groupId", "123");
		EMChatManager.getInstance().importMessage(apply, true);
		main = startMain();
		messageTab();
		longPress(rowOf("" + b));
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_delete).performClick();
		waitFor(() -> rowOf("" + b) == -1);
		// Deleting B's chat leaves the row listed under '8' in place.
		assertTrue(rowOf("8") != -1);
	}

	@Test
	public void groupMessagesReachTheOtherMemberUnread() {
		users(false);
		Answer made = new Answer();
		// A creates a group containing B through GroupInfoManager and waits for the answer to
		// learn its id.
		GroupInfoManager.instance.createNewGroup("同学群", new int[]{b}, null, 0, "", "", "", made);
		String group = ((GroupInfo) made.await().value).groupId;
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent(MyApplication.instance,
				ChatActivity.class).putExtra("chatType", ChatActivity.CHATTYPE_GROUP).putExtra("groupId", group)).setup();
		for (String text : new String[]{"大家好", "今晚聚餐"}) {
			((EditText) chat.get().findViewById(R.id.et_sendmessagetemp)).setText(text);
			chat.get().findViewById(R.id.btn_send).performClick();
			// Each send is awaited until the chat client marks the last message SUCCESS, before
			// the next text is typed.
			waitFor(() -> EMChatManager.getInstance().getConversation(group).getLastMessage().status == EMMessage.Status.SUCCESS);
		}
		// A leaves the chat; B signs in
		chat.pause().stop().destroy();
		switchTo(B);
		main = startMain();
		messageTab();
		int pos = rowOf(group);
		// B never opened the group, so both of A's messages count as unread on B's row.
		assertEquals("2", text(row(lv, pos), R.id.unread_msg_number));
		lv.performItemClick(row(lv, pos), pos, pos);
		ListView messages = start(ChatActivity.class, next()).findViewById(R.id.list);
		// The chat screen started from that row's Intent lists both messages in order, with the
		// later one at position 1.
		assertEquals(2, messages.getAdapter().getCount());
		assertEquals("今晚聚餐", ((TextMessageBody) ((EMMessage) messages.getAdapter().getItem(1)).getBody()).getMessage());
		// web pages find it among B's public group chats
		ExtendsWebView web = start(SquareHtmlActivity.class, new Intent(MyApplication.instance, SquareHtmlActivity.class)
				.putExtra("url", PhpParamsManager.instance.getMallUrl())).findViewById(R.id.web_wallet);
		// The mall page's JavaScript interface sendToApp reports B's group chats as a bracketed id
		// list, here holding just this group.
		assertEquals("[" + group + "]",
				((ExtendsWebView.JsSendToClient) shadowOf(web).getJavascriptInterface("sendToApp")).getMyChats());
	}
}
