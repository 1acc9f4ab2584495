/*
 * Runs ChatActivity under Robolectric with EMChatManager and the test Store behind it. Each test
 * seeds users, conversations, groups, orders or offers, and opens the screen through open() so
 * @After can destroy it. It then drives taps, touch events and activity results, and checks the
 * conversation's last message and attributes, toasts, dialogs and the balances in Store. users()
 * runs before each test to register the peer, sign in and empty the conversations. Static helpers
 * find views by text, id or type, pick a "more" panel item by its label, and answer screens that
 * were started for a result.
 */
package com.zennetra.youwo.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.VoiceRecorder;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.activity.FixedPointAcitivity;
import com.zennetra.youwo.activity.GroupInfoActivity;
import com.zennetra.youwo.activity.GroupMemberListActivity;
import com.zennetra.youwo.activity.MyCollectionActivity;
import com.zennetra.youwo.activity.MyOrderActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.ShareActivity;
import com.zennetra.youwo.activity.SquareHtmlActivity;
import com.zennetra.youwo.activity.YouwoMallHtmlActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.utils.SmileUtils;
import com.zennetra.youwo.manager.DBManager;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.SayHelloManager;
import com.zennetra.youwo.manager.ShareManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.server.YouwoServer;
import com.zennetra.youwo.views.Chronometer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * ChatActivity over the local Easemob replacement: what a conversation shows, what each way of sending puts into
 * it (and on the server), and the results the screens it starts hand back.
 */
public class ChatActivityTest extends AppTestBase {

	/**
	 * Used as the user names for registering the peer and for signing in.
	 */
	static final String PEER_PHONE = "13800000002";
	static final String ME_PHONE = "13800000001";

	/**
	 * Uid the server store gave the peer; conversations with the peer are keyed by it as text.
	 */
	private int peer;
	private UserInfo me;
	private final List<ActivityController<?>> opened = new ArrayList<>();

	/** Empties the signed-in user's conversations, which the IM replacement keeps from earlier tests. */
	static void emptyConversations() {
		for (String id : EMChatManager.getInstance().getAllConversations().keySet()) {
			EMChatManager.getInstance().clearConversation(id);
		}
	}

	@Before
	public void users() throws Exception {
		register(PEER_PHONE, "123456", "小红");
		peer = Store.instance.userByName(PEER_PHONE).uid;
		me = signIn(ME_PHONE, "小明");
		// Conversations are emptied after signing in, because they belong to the signed-in user.
		emptyConversations();
	}

	@After
	public void closeScreens() {
		// Each controller is torn down on its own, in lifecycle order, so one that throws does not
		// leave the rest alive.
		for (ActivityController<?> c : opened) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already gone
			}
		}
	}

	private ChatActivity open(Intent intent) {
		// Recorded before setup, so a screen whose creation fails or finishes itself is still torn
		// down.
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent);
		opened.add(c);
		// setup runs create, start and resume before the activity is returned.
		return c.setup().get();
	}

	private static Intent single(int uid) {
		// A one-to-one chat with uid under "chatUid".
		return new Intent(MyApplication.instance, ChatActivity.class).putExtra("chatUid", uid);
	}

	private static Intent group(String groupId) {
		// chatType 1 with groupId opens a group chat; the chat-room test uses chatType 2.
		return new Intent(MyApplication.instance, ChatActivity.class).putExtra("chatType", 1).putExtra("groupId", groupId);
	}

	/** The peer as the app knows it (a friend: the input bar shows). */
	private UserInfo knowPeer() {
		// true starts the load; the wait then polls with false until the info is cached, and that
		// cached object is returned.
		UserInfoManager.instance.getUserInfoById(peer, true);
		waitFor(() -> UserInfoManager.instance.getUserInfoById(peer, false) != null);
		return UserInfoManager.instance.getUserInfoById(peer, false);
	}

	private static EMConversation conv(Object id) {
		// Conversation ids are strings, so int uids and group ids are both turned into text with +
		// "".
		return EMChatManager.getInstance().getConversation(id + "");
	}

	private static EMMessage last(Object id) {
		return conv(id).getLastMessage();
	}

	private static String text(EMMessage m) {
		// Throws ClassCastException if the message body is not a text body.
		return ((TextMessageBody) m.getBody()).getMessage();
	}

	private static EMMessage incoming(int from, String text) {
		// A received text from uid from, ready to import as history (false) or as a live message
		// (true).
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom(from + "");
		m.addBody(new TextMessageBody(text));
		return m;
	}

	private static int shown(ChatActivity chat) {
		return ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount();
	}

	/** A view under root whose text is the given one. */
	public static TextView findText(View root, String text) {
		// Depth-first over the tree: the first match in child order wins, and null means there is
		// none.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void clickText(Dialog dialog, String text) {
		TextView view = findText(dialog.getWindow().getDecorView(), text);
		// Fails with the missing text in the message. The always-true wait after the click is used
		// here and throughout this class so that work posted by the click runs before the caller
		// checks.
		assertNotNull("no " + text, view);
		view.performClick();
		waitFor(() -> true);
	}

	/**
	 * Collects every GridView with that id under root, nested ones too, because a pager can hold
	 * several pages whose grids share the id.
	 */
	private static List<GridView> grids(View root, int id, List<GridView> out) {
		if (root instanceof GridView && root.getId() == id) {
			out.add((GridView) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				grids(((ViewGroup) root).getChildAt(i), id, out);
			}
		}
		return out;
	}

	/** Runs the main looper past the next frame (layout). */
	static void frame() {
		// Advances the paused main looper by 100 ms, so queued layout and posted work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Opens the "more" panel and taps the item with that label. */
	private static void more(ChatActivity chat, int label) {
		// btn_more is clicked only while the panel is not visible, so repeated calls in one test
		// reuse the open panel.
		if (chat.findViewById(R.id.more).getVisibility() != View.VISIBLE) {
			chat.findViewById(R.id.btn_more).performClick();
		}
		frame();
		String name = chat.getString(label);
		// Each item is matched by its label across every page. getView builds a fresh item view
		// for the position, and clicking its label view runs the item's handler.
		for (GridView grid : grids(chat.findViewById(R.id.morePager), R.id.more_gridView, new ArrayList<>())) {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				TextView item = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_more_function);
				if (name.equals(item.getText().toString())) {
					item.performClick();
					waitFor(() -> true);
					return;
				}
			}
		}
		// Reached only when no page holds an item with that label.
		fail("no item " + name);
	}

	/** The screen started for a result, checked for its class and request code. */
	private static ShadowActivity.IntentForResult started(Activity a, Class<?> screen, int requestCode) {
		// Takes the next started-for-result intent off the shadow's queue, so each call uses up
		// one start. A null screen skips the class check, as for the system pick and capture
		// intents.
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull(r);
		if (screen != null) {
			assertEquals(screen.getName(), r.intent.getComponent().getClassName());
		}
		assertEquals(requestCode, r.requestCode);
		return r;
	}

	private static void answer(Activity a, ShadowActivity.IntentForResult r, Intent data) {
		// Delivers RESULT_OK with data to the activity's result handling for that request, then
		// lets posted work run.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
		waitFor(() -> true);
	}

	@Test
	public void historyLoadsByPagesAndCountsNewMessages() {
		// 25 history messages, more than the 20 the screen shows on opening.
		for (int i = 0; i < 25; i++) {
			EMChatManager.getInstance().importMessage(incoming(peer, "消息" + i), false);
		}
		// signing in again loads the newest page of each conversation
		EMChatManager.getInstance().login(me.uid + "", "", null);
		ChatActivity chat = open(single(peer));
		// The first page holds 20 of the 25, the banner counts all 25 as new, and opening marks
		// them read.
		assertEquals(20, shown(chat));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_more_msg_show).getVisibility());
		assertEquals("25条新消息", ((TextView) chat.findViewById(R.id.tv_warn_more_text)).getText().toString());
		assertEquals(0, conv(peer).getUnreadMsgCount());

		ListView list = chat.findViewById(R.id.list);
		// Jumping to the top and reporting an idle scroll state loads the older page, so the count
		// reaches 25 with the oldest message first.
		list.setSelection(0);
		waitFor(() -> true);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(25, shown(chat));
		assertEquals("消息0", text((EMMessage) list.getAdapter().getItem(0)));

		// Tapping the banner hides it as INVISIBLE, not GONE.
		chat.findViewById(R.id.ll_more_msg_show).performClick();
		assertEquals(View.INVISIBLE, chat.findViewById(R.id.ll_more_msg_show).getVisibility());
	}

	@Test
	public void withoutImSignInTheScreenCloses() {
		EMChatManager.getInstance().logout(null);
		// Without an IM login the screen finishes itself during setup and shows a toast.
		ChatActivity chat = open(single(peer));
		assertTrue(chat.isFinishing());
		assertEquals("IM没有登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void officialAccountGetsPaymentRuleOnceAndStrangersNoInputBar() {
		String rule = MyApplication.instance.getString(R.string.doer_payment_rule);
		// Opening uid 2 shows the input bar and adds the payment rule text once. Opening it a
		// second time adds nothing, so the count stays at 1.
		ChatActivity official = open(single(2));
		assertEquals(View.VISIBLE, official.findViewById(R.id.bar_bottom).getVisibility());
		assertEquals(1, conv(2).getAllMsgCount());
		assertEquals(rule, text(last(2)));
		official.finish();
		open(single(2));
		assertEquals(1, conv(2).getAllMsgCount());

		// knowPeer was not called, so the peer is unknown to the app and the input bar is hidden.
		ChatActivity stranger = open(single(peer));
		assertEquals(View.GONE, stranger.findViewById(R.id.bar_bottom).getVisibility());
	}

	@Test
	public void groupChatClosesWhenIAmRemoved() throws Exception {
		// g1 is not in Store.groups; the remove bar is hidden and the conversation is still typed
		// as a group chat.
		ChatActivity chat = open(group("g1"));
		assertEquals(View.GONE, chat.findViewById(R.id.container_remove).getVisibility());
		assertEquals(EMConversation.EMConversationType.GroupChat,
				EMChatManager.getInstance().getConversationByType("g1", EMConversation.EMConversationType.GroupChat).getType());
		// Leaving the group through EMGroupManager raises the removal event the screen listens
		// for, which finishes it with a toast.
		EMGroupManager.getInstance().exitFromGroup("g1");
		waitFor(() -> true);
		assertTrue(chat.isFinishing());
		assertEquals("你被群主移除了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void groupChatClosesWhenDissolved() throws Exception {
		// A group in Store with the peer as creator and both users as members, so the screen can
		// load its name.
		Store.Group g = new Store.Group();
		g.groupId = "701";
		g.groupName = "同学群";
		g.createId = peer;
		g.member.add(peer);
		g.member.add(me.uid);
		Store.instance.groups.put(g.groupId, g);
		ChatActivity chat = open(group("701"));
		// The name showing proves the group info has loaded before the dissolve event arrives.
		waitFor(() -> "同学群".equals(((TextView) chat.findViewById(R.id.name)).getText().toString()));
		EMGroupManager.getInstance().exitAndDeleteGroup("701");
		waitFor(() -> true);
		assertTrue(chat.isFinishing());
		// the name the IM server gives with the event
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("群组已经被群主解散"));
	}

	@Test
	public void chatRoomIsJoinedOnOpen() {
		ChatActivity chat = open(new Intent(MyApplication.instance, ChatActivity.class).putExtra("chatType", 2)
				.putExtra("groupId", "room1"));
		// Opening with chatType 2 joins the room; its id is shown as the title and the message
		// list gets an adapter.
		assertNotNull(EMChatManager.getInstance().getChatRoom("room1"));
		assertEquals("room1", ((TextView) chat.findViewById(R.id.name)).getText().toString());
		assertNotNull(((ListView) chat.findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void closedChatLeavesNoListeners() throws Exception {
		// Reads EMChatManager's private chatRoomListeners list by reflection, so its size can be
		// compared before opening and after destroying.
		Field rooms = EMChatManager.class.getDeclaredField("chatRoomListeners");
		rooms.setAccessible(true);
		int before = ((List<?>) rooms.get(EMChatManager.getInstance())).size();
		ChatActivity chat = open(group("g5"));
		// Taken out of opened as it is destroyed, so @After does not destroy it a second time.
		opened.remove(0).pause().stop().destroy();
		// The destroyed screen must also be gone from GroupInfoManager's listeners.
		assertFalse(GroupInfoManager.instance.groupListeners.contains(chat));
		assertEquals(before, ((List<?>) rooms.get(EMChatManager.getInstance())).size());
	}

	@Test
	public void reopenedChatShowsTheNewPartner() {
		knowPeer();
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, single(2));
		opened.add(c);
		ChatActivity chat = c.setup().get();
		// newIntent hands the running activity a different chatUid; the title must switch to the
		// peer's nickname, which knowPeer loaded.
		c.newIntent(single(peer));
		assertEquals("小红", ((TextView) chat.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void sendButtonSendsTheTypedText() {
		knowPeer();
		ChatActivity chat = open(single(peer));
		EditText input = chat.findViewById(R.id.et_sendmessagetemp);
		input.setText("你好");
		// Typed text swaps the more button for the send button.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_send).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.btn_more).getVisibility());
		chat.findViewById(R.id.btn_send).performClick();
		// Sending completes asynchronously, so the test waits for SUCCESS on the last message
		// before reading it.
		waitFor(() -> last(peer) != null && last(peer).status == EMMessage.Status.SUCCESS);
		assertEquals("你好", text(last(peer)));
		assertEquals(peer + "", last(peer).getTo());
		assertEquals("", input.getText().toString());
		assertEquals(1, shown(chat));

		// the peer has it, unread
		EMChatManager.getInstance().login(peer + "", "", null);
		assertEquals("你好", text(last(me.uid)));
		assertTrue(last(me.uid).isUnread());
	}

	@Test
	public void textTooLongOrToABlockerIsNotSent() {
		knowPeer();
		ChatActivity chat = open(single(peer));
		EditText input = chat.findViewById(R.id.et_sendmessagetemp);
		StringBuilder longText = new StringBuilder();
		// The loop runs 501 times (0 through 500 inclusive), one character over the 500 limit
		// named in the toast.
		for (int i = 0; i <= 500; i++) {
			longText.append('字');
		}
		input.setText(longText);
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("聊天字数最多可发500", ShadowToast.getTextOfLatestToast());
		assertEquals(0, conv(peer).getAllMsgCount());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_send).getVisibility());

		// the peer blacklists me
		Store.instance.users.get(peer).blacks.add(me.uid);
		ChatActivity blocked = open(single(peer));
		// a fetch still on its way from before the block is answered first: ask again until the block shows
		waitFor(() -> UserInfoManager.instance.getUserInfoById(peer, true).isBeBlack == 1);
		((EditText) blocked.findViewById(R.id.et_sendmessagetemp)).setText("在吗");
		blocked.findViewById(R.id.btn_send).performClick();
		assertEquals("你被拉黑了", ShadowToast.getTextOfLatestToast());
		// The blocked send only toasts; the conversation stays empty.
		assertEquals(0, conv(peer).getAllMsgCount());
	}

	@Test
	public void emoticonPanelTypesAndDeletesSmileys() {
		knowPeer();
		ChatActivity chat = open(single(peer));
		// The emoticon button opens the same more area, this time with the face container visible.
		chat.findViewById(R.id.iv_emoticons_checked).performClick();
		frame();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.more).getVisibility());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_face_container).getVisibility());
		GridView page = null;
		// Several emoji grids share the id; the page whose first item is smiley_0 is the one the
		// test types from.
		for (GridView g : grids(chat.findViewById(R.id.vPager), R.id.gridview, new ArrayList<>())) {
			if ("smiley_0".equals(g.getAdapter().getItem(0))) {
				page = g;
			}
		}
		assertNotNull(page);
		EditText input = chat.findViewById(R.id.et_sendmessagetemp);
		// A null view still reaches the grid's item listener. Two clicks on item 0 type smiley_0
		// twice.
		page.performItemClick(null, 0, 0);
		page.performItemClick(null, 0, 0);
		assertEquals(SmileUtils.smiley_0 + SmileUtils.smiley_0, input.getText().toString());
		// The last item of the page is the delete key; one click removes one whole smiley, not one
		// character.
		int delete = page.getAdapter().getCount() - 1;
		assertEquals("delete_expression", page.getAdapter().getItem(delete));
		page.performItemClick(null, delete, delete);
		assertEquals(SmileUtils.smiley_0, input.getText().toString());
	}

	/**
	 * A motion event at x 10 and the given y, with down time and event time both now. A negative y
	 * lies above the view, which the slide-to-cancel case uses.
	 */
	private static MotionEvent touch(int action, float y) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
	}

	/**
	 * Reads ChatActivity's private voiceRecorder field by reflection, so the test can write into
	 * the file it records to.
	 */
	private static VoiceRecorder recorder(ChatActivity chat) throws Exception {
		Field f = ChatActivity.class.getDeclaredField("voiceRecorder");
		f.setAccessible(true);
		return (VoiceRecorder) f.get(chat);
	}

	@Test
	public void heldSpeakButtonSendsVoice() throws Exception {
		knowPeer();
		ChatActivity chat = open(single(peer));
		chat.findViewById(R.id.btn_set_mode_voice).performClick();
		View speak = chat.findViewById(R.id.tv_speak_content);
		assertEquals(View.VISIBLE, speak.getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.edittext_layout).getVisibility());

		// Recording needs mounted external storage, which the shadow environment reports only once
		// it is set.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.recording_container).getVisibility());
		// the microphone's sound
		try (FileOutputStream out = new FileOutputStream(recorder(chat).getVoiceFilePath())) {
			// Gives the recorder's file content before release; with an empty file the release
			// ends in the no-permission toast instead.
			out.write(new byte[]{35, 33, 65, 77, 82, 10});
		}
		// Held for over a second, so the sent voice length comes out at least 1.
		Thread.sleep(1100);
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10));
		waitFor(() -> last(peer) != null);
		assertEquals(EMMessage.Type.VOICE, last(peer).getType());
		assertTrue(((VoiceMessageBody) last(peer).getBody()).getLength() >= 1);
		// Release hides the recording overlay as INVISIBLE.
		assertEquals(View.INVISIBLE, chat.findViewById(R.id.recording_container).getVisibility());

		// The keyboard button restores the text field and hides the speak button.
		chat.findViewById(R.id.btn_set_mode_keyboard).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.edittext_layout).getVisibility());
		assertEquals(View.GONE, speak.getVisibility());
	}

	@Test
	public void voiceNeedsSdcardAndSound() {
		knowPeer();
		ChatActivity chat = open(single(peer));
		chat.findViewById(R.id.btn_set_mode_voice).performClick();
		View speak = chat.findViewById(R.id.tv_speak_content);
		// With storage removed, pressing the speak button only shows a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
		assertEquals("发送语音需要sdcard支持！", ShadowToast.getTextOfLatestToast());

		// nothing recorded (no microphone here)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Down and then up with nothing written to the file ends in the no-permission toast and no
		// message.
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10));
		assertEquals("无录音权限", ShadowToast.getTextOfLatestToast());

		// sliding up cancels
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
		// Moving to y -50, above the view, switches the hint to release-to-cancel. Releasing there
		// hides the overlay and sends nothing.
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -50));
		assertEquals(chat.getString(R.string.release_to_cancel),
				((TextView) chat.findViewById(R.id.recording_hint)).getText().toString());
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, -50));
		assertEquals(View.INVISIBLE, chat.findViewById(R.id.recording_container).getVisibility());
		assertEquals(0, conv(peer).getAllMsgCount());
	}

	@Test
	public void cancelledSpeakTouchStopsRecording() {
		knowPeer();
		ChatActivity chat = open(single(peer));
		chat.findViewById(R.id.btn_set_mode_voice).performClick();
		View speak = chat.findViewById(R.id.tv_speak_content);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
		// Pressing the speak button takes a wake lock; ACTION_CANCEL must release it and stop the
		// chronometer, as a normal release would.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// a parent takes the touch over
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 10));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(((Chronometer) chat.findViewById(R.id.tv_record_seconds)).getStarted());
	}

	@Test
	public void pickedPictureIsSentAfterConfirm() throws Exception {
		knowPeer();
		ChatActivity chat = open(single(peer));
		// The picture item shows the button container and starts a pick for result with request
		// code 19.
		more(chat, R.string.chat_picture);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_btn_container).getVisibility());
		ShadowActivity.IntentForResult pick = started(chat, null, 19);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picture = new File(chat.getCacheDir(), "p.jpg");
		// Only the file's path is checked in the sent message, so three bytes are enough.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[]{1, 2, 3});
		}
		answer(chat, pick, new Intent().setData(Uri.fromFile(picture)));
		// A confirmation dialog comes first; tapping 确定 sends the image with the file's absolute
		// path as its local URL.
		clickText(ShadowDialog.getLatestDialog(), "确定");
		waitFor(() -> last(peer) != null && last(peer).status == EMMessage.Status.SUCCESS);
		assertEquals(EMMessage.Type.IMAGE, last(peer).getType());
		assertEquals(picture.getAbsolutePath(), ((ImageMessageBody) last(peer).getBody()).getLocalUrl());

		more(chat, R.string.chat_picture);
		// A file URI for a file that does not exist ends in the not-found toast, and the
		// conversation keeps its one message.
		answer(chat, shadowOf(chat).getNextStartedActivityForResult(),
				new Intent().setData(Uri.fromFile(new File(chat.getCacheDir(), "none.jpg"))));
		assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
		assertEquals(1, conv(peer).getAllMsgCount());

		// a document provider's row without a file path column
		Uri document = Uri.parse("content://docs/image/1");
		boolean[] closed = {false};
		// The cursor reports a first row but -1 for every column, so no path can be read. The test
		// also checks that the screen closes the cursor.
		shadowOf(chat.getContentResolver()).setCursor(document, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return -1;
			}

			@Override
			public void close() {
				closed[0] = true;
			}
		});
		more(chat, R.string.chat_picture);
		answer(chat, shadowOf(chat).getNextStartedActivityForResult(), new Intent().setData(document));
		assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
		assertTrue(closed[0]);

		// the camera writes where it is told
		more(chat, R.string.take_photo);
		// The capture intent names its output file in EXTRA_OUTPUT. The test writes that file and
		// answers with an empty intent, as a camera does.
		ShadowActivity.IntentForResult camera = started(chat, null, 18);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[]{4, 5, 6});
		}
		answer(chat, camera, new Intent());
		clickText(ShadowDialog.getLatestDialog(), "确定");
		assertEquals(photo.getAbsolutePath(), ((ImageMessageBody) last(peer).getBody()).getLocalUrl());
	}

	@Test
	public void chosenLocationIsSent() {
		knowPeer();
		ChatActivity chat = open(single(peer));
		more(chat, R.string.location);
		// The location item starts FixedPointAcitivity for result with request code 4.
		ShadowActivity.IntentForResult map = started(chat, FixedPointAcitivity.class, 4);
		answer(chat, map, new Intent().putExtra("latitude", 22.53).putExtra("longitude", 113.93)
				.putExtra("city", "深圳").putExtra("name", "大学城"));
		// The address sent is city followed by name: 深圳 + 大学城.
		LocationMessageBody body = (LocationMessageBody) last(peer).getBody();
		assertEquals("深圳大学城", body.getAddress());
		assertEquals(22.53, body.getLatitude(), 1e-9);

		more(chat, R.string.location);
		// Empty city and name, with no coordinates, give the location-error toast and no second
		// message.
		answer(chat, started(chat, FixedPointAcitivity.class, 4), new Intent().putExtra("city", "").putExtra("name", ""));
		assertEquals("无法获取到您的位置信息！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, conv(peer).getAllMsgCount());
	}

	@Test
	public void luckyMoneyIsPaidAndAnnounced() {
		knowPeer();
		ChatActivity chat = open(single(peer));
		more(chat, R.string.lucky_money);
		// Lucky money opens the person lucky-money page with request code 27. Its JSON is paid on
		// the server before the message goes out, carrying the payment id as redBounsId.
		ShadowActivity.IntentForResult page = started(chat, YouwoMallHtmlActivity.class, 27);
		assertEquals(PhpParamsManager.instance.getPersonLuckMoneyUrl(), page.intent.getStringExtra("url"));
		answer(chat, page, new Intent().putExtra("payKey", "")
				.putExtra("json", "{\"money\":30,\"moneyType\":2,\"num\":1,\"type\":1,\"mark\":\"恭喜发财\"}"));
		waitFor(() -> last(peer) != null);
		EMMessage m = last(peer);
		assertEquals("[红包]", text(m));
		assertTrue(m.getBooleanAttribute("is_lucky_money", false));
		assertEquals("恭喜发财", m.getStringAttribute("mark", null));
		Store.Payment p = Store.instance.payments.get(Long.parseLong(m.getStringAttribute("redBounsId", "0")));
		assertEquals(peer, p.toUid);
		// Both users start from the same new-user balance, so 70 and 130 mean 30 moved from me to
		// the peer, and my cached info shows 70 too.
		assertEquals(70, Store.instance.users.get(me.uid).diamond);
		assertEquals(130, Store.instance.users.get(peer).diamond);
		assertEquals(70, UserInfoManager.instance.getMyUserInfo().diamond);

		// more than I have
		more(chat, R.string.lucky_money);
		// 500 is more than the 70 left, so the server refuses, the toast shows its message and
		// nothing is sent.
		answer(chat, started(chat, YouwoMallHtmlActivity.class, 27), new Intent()
				.putExtra("json", "{\"money\":500,\"moneyType\":2,\"num\":1,\"type\":1,\"mark\":\"\"}"));
		waitFor(() -> "钻石不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, conv(peer).getAllMsgCount());
	}

	@Test
	public void giftIsPaidAndSent() {
		knowPeer();
		ChatActivity chat = open(single(peer));
		more(chat, R.string.gift);
		ShadowActivity.IntentForResult page = started(chat, YouwoMallHtmlActivity.class, 28);
		assertEquals(PhpParamsManager.instance.getGiftListUrl(), page.intent.getStringExtra("url"));
		// Two gifts at 10 each cost 20 diamonds, leaving 80; the gift JSON is attached to the
		// message unchanged.
		String gift = "{\"num\":2,\"giftMark\":\"送你\",\"id\":1,\"money\":10,\"moneyType\":2}";
		answer(chat, page, new Intent().putExtra("json", gift));
		waitFor(() -> last(peer) != null);
		EMMessage m = last(peer);
		assertEquals("[做到礼物]", text(m));
		assertEquals(gift, m.getStringAttribute("giftJson", null));
		Store.Payment p = Store.instance.payments.get(Long.parseLong(m.getStringAttribute("exchangeId", "0")));
		assertEquals(2, p.num);
		assertEquals(80, Store.instance.users.get(me.uid).diamond);
		assertEquals(80, UserInfoManager.instance.getMyUserInfo().diamond);

		more(chat, R.string.gift);
		// Gift id 99 is not in Store, so the server refuses and the conversation keeps one
		// message.
		answer(chat, started(chat, YouwoMallHtmlActivity.class, 28), new Intent()
				.putExtra("json", "{\"num\":1,\"giftMark\":\"\",\"id\":99,\"money\":10,\"moneyType\":2}"));
		waitFor(() -> "礼物不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, conv(peer).getAllMsgCount());
	}

	@Test
	public void transferIsPaidAndAcknowledged() {
		knowPeer();
		ChatActivity chat = open(single(peer));
		more(chat, R.string.chat_pay_money);
		// The transfer page is built for the peer's uid and started with request code 104.
		ShadowActivity.IntentForResult page = started(chat, SquareHtmlActivity.class, 104);
		assertEquals(PhpParamsManager.instance.gainTransferUrl(peer), page.intent.getStringExtra("url"));
		// type 2 moves 50 diamonds: the peer goes to 150, the paid message carries the payment id
		// in payment_json, and the success toast shows.
		answer(chat, page, new Intent()
				.putExtra("json", "{\"uid\":" + peer + ",\"type\":2,\"remark\":\"饭钱\",\"money\":50}"));
		waitFor(() -> last(peer) != null);
		assertEquals("付款成功", ShadowToast.getTextOfLatestToast());
		EMMessage m = last(peer);
		assertEquals("[付款信息]", text(m));
		assertTrue(m.getBooleanAttribute("is_payment", false));
		long payId = JSON.parseObject(m.getStringAttribute("payment_json", "")).getLongValue("payId");
		assertEquals("转账", Store.instance.payments.get(payId).kind);
		assertEquals(150, Store.instance.users.get(peer).diamond);
		// my own balance shows what is left
		waitFor(() -> UserInfoManager.instance.getMyUserInfo().diamond == Store.NEW_USER_DIAMOND - 50);

		// cash needs a pay password, which I have not set
		more(chat, R.string.chat_pay_money);
		// type 1 with a pay key is refused because no pay password is set, so nothing is sent.
		answer(chat, started(chat, SquareHtmlActivity.class, 104), new Intent().putExtra("payKey", "123456")
				.putExtra("json", "{\"uid\":" + peer + ",\"type\":1,\"remark\":\"\",\"money\":50}"));
		waitFor(() -> "请先设置支付密码".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, conv(peer).getAllMsgCount());

		// the peer's "received" page hands back
		chat.startActivityForResult(new Intent(chat, SquareHtmlActivity.class), ChatActivity.REQUEST_SEND_TRANSFER_SUCCESS);
		answer(chat, shadowOf(chat).getNextStartedActivityForResult(), new Intent().putExtra("json", "{\"type\":1,\"money\":1250}"));
		assertEquals("[收款成功]", text(last(peer)));
		assertEquals("{\"type\":1,\"money\":1250}", last(peer).getStringAttribute("payment_success_json", null));
		// cash is kept in fen
		assertNotNull(findText(row(chat, 1), "12.5元"));
	}

	@Test
	public void visitingCardIsSentAfterConfirm() {
		// Opened with uid 2, so the card goes to a conversation other than the peer's own.
		ChatActivity chat = open(single(2));
		// a followed user whose info the app has not loaded yet is not offered
		more(chat, R.string.visiting_card);
		answer(chat, started(chat, ShareActivity.class, 8), new Intent().putExtra("type", 0).putExtra("id", peer));
		// No confirm dialog appears, so nothing is sent for the peer yet.
		assertNull(ShadowDialog.getLatestDialog());
		knowPeer();
		more(chat, R.string.visiting_card);
		ShadowActivity.IntentForResult share = started(chat, ShareActivity.class, 8);
		// The share screen is started with from_type 65296 and request code 8.
		assertEquals(65296, share.intent.getIntExtra("from_type", 0));
		answer(chat, share, new Intent().putExtra("type", 0).putExtra("id", peer));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotNull(findText(confirm.getWindow().getDecorView(), "小红"));
		// Confirming sends a card message whose id attribute is the peer's uid as text.
		clickText(confirm, "好的");
		EMMessage card = last(2);
		assertEquals("[名片]", text(card));
		assertTrue(card.getBooleanAttribute("is_card", false));
		assertEquals(peer + "", card.getStringAttribute("id", null));
	}

	@Test
	public void myOrderIsShared() {
		// Order 500 goes straight into Store as mine and is fetched into OrderInfoManager, so the
		// share can read its description.
		Store.Order order = new Store.Order();
		order.orderId = 500;
		order.uid = me.uid;
		order.desc = "帮我取快递";
		Store.instance.orders.put(order.orderId, order);
		OrderInfoManager.instance.getOrderInfoByOrderId(500, true);
		waitFor(() -> OrderInfoManager.instance.getOrderInfoByOrderId(500, false) != null);
		knowPeer();
		ChatActivity chat = open(single(peer));
		more(chat, R.string.order);
		ShadowActivity.IntentForResult mine = started(chat, MyOrderActivity.class, 9);
		assertEquals(me.uid, mine.intent.getIntExtra("userId", 0));
		// The picker is MyOrderActivity with my uid and from_type 65301, the same case in which
		// that screen hands an order back.
		assertEquals(65301, mine.intent.getIntExtra("from_type", 0));
		// The result carries the id as a long with isOrder true, matching what the picker returns.
		answer(chat, mine, new Intent().putExtra("id", 500L).putExtra("isOrder", true));
		EMMessage m = last(peer);
		assertEquals("[分享]", text(m));
		assertTrue(m.getBooleanAttribute("is_order_share", false));
		assertEquals("500", m.getStringAttribute("orderId", null));
		assertEquals("帮我取快递", m.getStringAttribute("desc", null));
		assertEquals(peer + "", m.getTo());
	}

	@Test
	public void collectedOfferIsShared() {
		// An offer of the peer's, put into Store and loaded into ICanOrderInfoManager. isOrder
		// false in the result makes the share read it as an offer and attach its title.
		Store.Can can = new Store.Can();
		can.canId = 600;
		can.uid = peer;
		can.title = "代取快递";
		can.desc = "校内两元";
		Store.instance.cans.put(can.canId, can);
		ICanOrderInfoManager.instance.getCanInfoByOrderId(600, true);
		waitFor(() -> ICanOrderInfoManager.instance.getCanInfoByOrderId(600, false) != null);
		knowPeer();
		ChatActivity chat = open(single(peer));
		more(chat, R.string.collection);
		ShadowActivity.IntentForResult collection = started(chat, MyCollectionActivity.class, 10);
		// The collection screen is started with from_type 65302 and request code 10.
		assertEquals(65302, collection.intent.getIntExtra("from_type", 0));
		answer(chat, collection, new Intent().putExtra("id", 600L).putExtra("isOrder", false));
		EMMessage m = last(peer);
		assertTrue(m.getBooleanAttribute("is_order_share", false));
		assertEquals("600", m.getStringAttribute("orderId", null));
		assertEquals("代取快递", m.getStringAttribute("title", null));
	}

	@Test
	public void groupLuckyMoneyIsPaid() {
		// A group in Store with both users as members, so the group lucky-money page is used and
		// the payment can name the group.
		Store.Group g = new Store.Group();
		g.groupId = "700";
		g.groupName = "同学群";
		g.createId = peer;
		g.member.add(peer);
		g.member.add(me.uid);
		Store.instance.groups.put(g.groupId, g);
		ChatActivity chat = open(group("700"));
		more(chat, R.string.lucky_money);
		ShadowActivity.IntentForResult page = started(chat, YouwoMallHtmlActivity.class, 27);
		assertEquals(PhpParamsManager.instance.getGroupLuckMoneyUrl(), page.intent.getStringExtra("url"));
		// Two packets totalling 20 diamonds leave me 80; the payment records group 700 and a count
		// of 2.
		answer(chat, page, new Intent()
				.putExtra("json", "{\"money\":20,\"moneyType\":2,\"num\":2,\"type\":1,\"mark\":\"抢\"}"));
		waitFor(() -> last("700") != null);
		EMMessage m = last("700");
		assertEquals(EMMessage.ChatType.GroupChat, m.getChatType());
		Store.Payment p = Store.instance.payments.get(Long.parseLong(m.getStringAttribute("redBounsId", "0")));
		assertEquals("700", p.groupId);
		assertEquals(2, p.num);
		assertEquals(80, Store.instance.users.get(me.uid).diamond);
	}

	@Test
	public void callNeedsTheChatServer() {
		knowPeer();
		ChatActivity chat = open(single(peer));
		more(chat, R.string.chat_video_call);
		Dialog kinds = ShadowDialog.getLatestDialog();
		// The call-type dialog holds a list. Item 0 starts VoiceCallActivity for the peer as an
		// outgoing call.
		ListView list = (ListView) findList(kinds.getWindow().getDecorView());
		list.performItemClick(null, 0, 0);
		Intent call = shadowOf(chat).getNextStartedActivity();
		assertEquals(VoiceCallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals(peer + "", call.getStringExtra("username"));
		assertFalse(call.getBooleanExtra("isComingCall", true));

		// Once logged out of IM, the call item only shows a toast that the server is not
		// connected.
		EMChatManager.getInstance().logout(null);
		more(chat, R.string.chat_video_call);
		assertEquals("尚未连接至服务器，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * First ListView found depth-first under root, or null.
	 */
	private static View findList(View root) {
		if (root instanceof ListView) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findList(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void topicIsChosenInGroup() {
		ChatActivity chat = open(group("g2"));
		more(chat, R.string.topic);
		// The topic dialog appears once the topic list has arrived, so the test waits for it
		// before tapping a category and then a topic.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		clickText(ShadowDialog.getLatestDialog(), "打招呼");
		clickText(ShadowDialog.getLatestDialog(), "在吗？");
		waitFor(() -> last("g2") != null);
		assertEquals("在吗？", text(last("g2")));
		// The chosen topic is sent as a group text marked is_topic.
		assertTrue(last("g2").getBooleanAttribute("is_topic", false));
		assertEquals(EMMessage.ChatType.GroupChat, last("g2").getChatType());

		// With the server stopped the topic list cannot load, and the item shows a toast instead.
		YouwoServer.stop();
		more(chat, R.string.topic);
		waitFor(() -> "功能开发中，敬请期待".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sharedRedBagLinkIsSentOnOpen() {
		// from_type 65300 with id 77 makes the screen send a share link on opening. The server
		// then records a share of type 7 for topic 77.
		ChatActivity chat = open(single(peer).putExtra("from_type", 65300).putExtra("id", 77L));
		EMMessage m = last(peer);
		assertTrue(m.getBooleanAttribute("is_share_url", false));
		assertEquals(PhpParamsManager.instance.getBonusShareTitle(), m.getStringAttribute("title", null));
		assertTrue(m.getStringAttribute("targetUrl", "").contains("77"));
		waitFor(() -> !Store.instance.shares.isEmpty());
		assertEquals(7, Store.instance.shares.get(0).getIntValue("type"));
		assertEquals(77, Store.instance.shares.get(0).getLongValue("topicId"));
		assertNotNull(chat);
	}

	@Test
	public void acceptedGiftAndGrabbedLuckyMoneyAreTold() {
		knowPeer();
		ChatActivity chat = open(single(peer));
		// The test starts REQUEST_CODE_RECEIVED_GIFT itself; an empty result is enough to send the
		// accepted-gift message, with me as acceptUid.
		chat.startActivityForResult(new Intent(chat, YouwoMallHtmlActivity.class), ChatActivity.REQUEST_CODE_RECEIVED_GIFT);
		answer(chat, shadowOf(chat).getNextStartedActivityForResult(), new Intent());
		EMMessage accepted = last(peer);
		assertEquals("[礼物领取]", text(accepted));
		assertEquals(me.uid, accepted.getIntAttribute("acceptUid", 0));
		assertEquals(EMMessage.Status.SUCCESS, accepted.status);

		// Store's balance is set to 555, so the later wait shows that the grab result refreshed my
		// cached info from the server.
		Store.instance.users.get(me.uid).diamond = 555;
		chat.startActivityForResult(new Intent(chat, YouwoMallHtmlActivity.class), ChatActivity.REQUEST_CODE_GET_LUCKY_MONEY);
		answer(chat, shadowOf(chat).getNextStartedActivityForResult(), new Intent().putExtra("json",
				"{\"redBounsId\":9,\"sendUid\":" + peer + ",\"acceptUid\":" + me.uid + ",\"groupId\":\"\"}"));
		EMMessage grabbed = last(peer);
		// Grabbing sends a command message rather than a visible text.
		assertEquals(EMMessage.Type.CMD, grabbed.getType());
		assertTrue(grabbed.getBooleanAttribute("is_lucky_money_received", false));
		waitFor(() -> UserInfoManager.instance.getMyUserInfo().diamond == 555);
	}

	@Test
	public void chatMenuShowsProfileAndClearsHistory() {
		knowPeer();
		EMChatManager.getInstance().importMessage(incoming(peer, "旧消息"), false);
		ChatActivity chat = open(single(peer));
		// In a single chat the more button opens a popup. Looking at the profile starts
		// PersonInfoActivity for the peer and dismisses the popup.
		chat.findViewById(R.id.rl_chat_more).performClick();
		PopupWindow menu = shadowOf(MyApplication.instance).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_look_user_info).performClick();
		Intent profile = shadowOf(chat).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(peer, profile.getIntExtra("showUID", 0));
		assertFalse(menu.isShowing());

		chat.findViewById(R.id.rl_chat_more).performClick();
		shadowOf(MyApplication.instance).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_clear_chat_record).performClick();
		// Clearing asks first; btn_yes in the dialog empties both the conversation and the list.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals(0, conv(peer).getAllMsgCount());
		assertEquals(0, shown(chat));
	}

	@Test
	public void groupMenuOpensGroupInfo() {
		ChatActivity chat = open(group("g3"));
		// In a group chat the same button starts GroupInfoActivity directly, with from set to
		// CHAT's ordinal.
		chat.findViewById(R.id.rl_chat_more).performClick();
		Intent info = shadowOf(chat).getNextStartedActivity();
		assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("g3", info.getStringExtra("groupId"));
		assertEquals(GroupInfoActivity.From.CHAT.ordinal(), info.getIntExtra("from", -1));
	}

	@Test
	public void removeAllAsksThenClears() {
		knowPeer();
		EMChatManager.getInstance().importMessage(incoming(peer, "旧消息"), false);
		ChatActivity chat = open(single(peer));
		// The remove bar asks first: cancel keeps the one message, and 确定 clears it.
		chat.findViewById(R.id.container_remove).performClick();
		clickText(ShadowDialog.getLatestDialog(), "取消");
		assertEquals(1, conv(peer).getAllMsgCount());
		chat.findViewById(R.id.container_remove).performClick();
		clickText(ShadowDialog.getLatestDialog(), "确定");
		assertEquals(0, conv(peer).getAllMsgCount());
		assertEquals(0, shown(chat));
	}

	/**
	 * Builds a fresh view for the item rather than the one on screen; clicks on it still reach the
	 * adapter's listeners.
	 */
	private static View row(ChatActivity chat, int position) {
		ListView list = chat.findViewById(R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Taps the entry with that title in the latest popup, failing with the title if there is none.
	 */
	private static void quickAction(String title) {
		PopupWindow popup = shadowOf(MyApplication.instance).getLatestPopupWindow();
		TextView item = findText(popup.getContentView(), title);
		assertNotNull(title, item);
		item.performClick();
	}

	@Test
	public void longPressCopiesDeletesForwardsAndAts() {
		knowPeer();
		EMChatManager.getInstance().importMessage(incoming(peer, "第一条"), false);
		EMChatManager.getInstance().importMessage(incoming(peer, "第二条"), false);
		ChatActivity chat = open(single(peer));

		row(chat, 0).findViewById(R.id.tv_chatcontent).performLongClick();
		quickAction("复制");
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("第一条", clipboard.getText().toString());

		row(chat, 1).findViewById(R.id.tv_chatcontent).performLongClick();
		// After the long press, the test answers REQUEST_CODE_CONTEXT_MENU itself with chatUid 2.
		// The second message is forwarded to uid 2 as sent by me.
		chat.startActivityForResult(new Intent(chat, ShareActivity.class), ChatActivity.REQUEST_CODE_CONTEXT_MENU);
		answer(chat, shadowOf(chat).getNextStartedActivityForResult(), new Intent().putExtra("chatUid", 2));
		assertEquals("第二条", text(last(2)));
		assertEquals(me.uid + "", last(2).getFrom());
		assertEquals(EMMessage.Direct.SEND, last(2).direct);

		// Deleting the first message leaves only the second in the conversation.
		row(chat, 0).findViewById(R.id.tv_chatcontent).performLongClick();
		quickAction("删除");
		assertEquals(1, conv(peer).getAllMsgCount());
		assertEquals("第二条", text(last(peer)));

		// Long-pressing the avatar in a single chat puts @, the nickname and a space into the
		// input.
		row(chat, 0).findViewById(R.id.iv_userhead).performLongClick();
		assertEquals("@小红 ", ((EditText) chat.findViewById(R.id.et_sendmessagetemp)).getText().toString());
	}

	@Test
	public void longPressOnVoiceSwitchesSpeaker() throws Exception {
		knowPeer();
		File voice = new File(MyApplication.instance.getCacheDir(), "v.amr");
		voice.createNewFile();
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
		m.setFrom(peer + "");
		m.addBody(new VoiceMessageBody(voice, 3));
		EMChatManager.getInstance().importMessage(m, false);
		ChatActivity chat = open(single(peer));
		// The speaker starts on, so the first switch must turn it off and the second back on.
		EMChatManager.getInstance().getChatOptions().setUseSpeaker(true);
		row(chat, 0).findViewById(R.id.iv_voice).performLongClick();
		quickAction("听筒播放");
		assertFalse(EMChatManager.getInstance().getChatOptions().getUseSpeaker());
		row(chat, 0).findViewById(R.id.iv_voice).performLongClick();
		quickAction("扬声器播放");
		assertTrue(EMChatManager.getInstance().getChatOptions().getUseSpeaker());
	}

	@Test
	public void atInGroupPicksAMember() {
		ChatActivity chat = open(group("g4"));
		EditText input = chat.findViewById(R.id.et_sendmessagetemp);
		// Typing @ in a group opens the member list for result. The picked name is inserted as
		// @name plus a space.
		input.setText("@");
		ShadowActivity.IntentForResult pick = started(chat, GroupMemberListActivity.class, ChatActivity.REQUEST_AT_FUNCTION);
		assertEquals("g4", pick.intent.getStringExtra("groupId"));
		assertTrue(pick.intent.getBooleanExtra("isAtFunction", false));
		answer(chat, pick, new Intent().putExtra("atMember", "小红"));
		assertEquals("@小红 ", input.getText().toString());
	}

	@Test
	public void followBannerFollowsTheFan() {
		// The peer follows me, so the banner offers to follow back.
		Store.instance.users.get(peer).follows.add(me.uid);
		knowPeer();
		ChatActivity chat = open(single(peer));
		View banner = chat.findViewById(R.id.rl_follow_container);
		assertEquals(View.VISIBLE, banner.getVisibility());
		chat.findViewById(R.id.tv_add_follow).performClick();
		// The banner hides only after the server accepts the follow; Store, the dialog and
		// FollowerManager then all show it.
		waitFor(() -> banner.getVisibility() == View.GONE);
		assertTrue(Store.instance.users.get(me.uid).follows.contains(peer));
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关注成功"));
		assertTrue(FollowerManager.instance.isFollow(peer));
	}

	@Test
	public void followFailureIsShown() {
		// a fan who has also blacklisted me: the server refuses the follow
		Store.instance.users.get(peer).follows.add(me.uid);
		Store.instance.users.get(peer).blacks.add(me.uid);
		knowPeer();
		ChatActivity chat = open(single(peer));
		chat.findViewById(R.id.tv_add_follow).performClick();
		waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关注失败") != null);
		// A refused follow leaves the banner visible and Store unchanged.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_follow_container).getVisibility());
		assertFalse(Store.instance.users.get(me.uid).follows.contains(peer));
	}

	@Test
	public void incomingMessageShowsOrRaisesNotice() {
		knowPeer();
		// 30 history messages are imported, then one live message (true) arrives while the chat is
		// open at the bottom: the list shows 31 and nothing stays unread.
		for (int i = 0; i < 30; i++) {
			EMChatManager.getInstance().importMessage(incoming(peer, "消息" + i), false);
		}
		ChatActivity chat = open(single(peer));
		EMChatManager.getInstance().importMessage(incoming(peer, "新"), true);
		frame();
		assertEquals(31, shown(chat));
		// seen in the open chat, so not counted as unread
		assertEquals(0, conv(peer).getUnreadMsgCount());

		// reading older messages: a notice instead of jumping down
		ListView list = chat.findViewById(R.id.list);
		// After jumping to the top and going idle, a new message raises a notice instead of
		// scrolling down, though the count still grows to 32.
		list.setSelection(0);
		frame();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		EMChatManager.getInstance().importMessage(incoming(peer, "又一条"), true);
		frame();
		TextView notice = findText(chat.getWindow().getDecorView(), "您有新消息，点击查看");
		assertNotNull(notice);
		assertEquals(32, shown(chat));
		// the tap goes to the notice's frame
		View tapped = notice;
		// Climbs from the notice's text to the first ancestor with a click listener and taps it;
		// the notice is gone afterwards.
		while (!tapped.hasOnClickListeners()) {
			tapped = (View) tapped.getParent();
		}
		tapped.performClick();
		frame();
		assertNull(findText(chat.getWindow().getDecorView(), "您有新消息，点击查看"));
	}
}
