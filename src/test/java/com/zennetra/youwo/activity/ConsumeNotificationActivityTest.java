/*
 * Tests the spending-notice screen, which lists the messages of IM conversation "6". The helper
 * notice() imports fake received messages into the local IM store with a "type,amount" text. Tests
 * then open the activity and check order, read state, the empty view, the detail intent and
 * clearing. One test instead produces real notices through the test server, an order fee and a
 * transfer, and reaches the screen from the message tab. FragmentTestBase supplies the main-screen
 * and account-switching helpers used there. @Before signs in and empties conversation "6", so each
 * test starts with no notices.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.fragments.FragmentTestBase;
import com.zennetra.youwo.fragments.MessageFragment;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.ProtocolSendPayMoney;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import zrc.widget.ZrcListView;

/** The spending notices, the messages of the system conversation "6". */
public class ConsumeNotificationActivityTest extends FragmentTestBase {

	/**
	 * Clearing "6" keeps notices imported by one test out of the next.
	 */
	@Before
	public void signInAndEmpty() {
		SeedByProtocol.newUser("13800000001", "小明");
		EMChatManager.getInstance().clearConversation("6");
	}

	/** A notice as the IM server delivers it: from "6", with its text "type,amount" and time. */
	private static EMMessage notice(String desc, long time) {
		// Built as a received TXT message from "6" with both the timestamp and a display time
		// attribute, then stored without marking it read.
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom("6");
		m.setMsgTime(time);
		m.setAttribute("desc", desc);
		m.setAttribute("time", "2026-03-05 12:00:00");
		m.addBody(new TextMessageBody(desc));
		EMChatManager.getInstance().importMessage(m, false);
		return m;
	}

	/**
	 * Looked up each time, because the adapter can be replaced after clearing.
	 */
	private static ListAdapter rows(ConsumeNotificationActivity a) {
		return ((ZrcListView) a.findViewById(R.id.lv_message_notification)).getAdapter();
	}

	@Test
	public void listsNoticesNewestFirstIncludingThoseNotLoadedAndMarksThemRead() {
		// Twenty-five notices with times 1000 to 1024, so the newest is 1024.
		for (int i = 0; i < 25; i++) {
			notice("打赏," + i, 1000L + i);
		}
		// signing in again leaves only the newest 20 loaded: the screen reads the rest from the store
		EMChatManager.getInstance().login(EMChatManager.getInstance().getCurrentUser(), "", null);
		EMConversation conversation = EMChatManager.getInstance().getConversation("6");
		assertEquals(20, conversation.getAllMessages().size());

		ConsumeNotificationActivity a = Robolectric.buildActivity(ConsumeNotificationActivity.class).setup().get();
		ListAdapter rows = rows(a);
		// The screen lists all 25, reading the five not held in memory from the store.
		assertEquals(25, rows.getCount());
		// Newest first: 1024 at row 0 and 1000 at row 24.
		assertEquals(1024L, ((EMMessage) rows.getItem(0)).getMsgTime());
		assertEquals(1000L, ((EMMessage) rows.getItem(24)).getMsgTime());
		// Opening the screen marks the whole conversation read.
		assertEquals(0, conversation.getUnreadMsgCount());
		assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());
	}

	/** The server tells me of my order's fee and of a transfer to me; my message tab's row "6" lists both. */
	@Test
	public void serverNoticesOfMyWalletChangesAreListed() {
		// Account A's uid, captured before switching, as the transfer's receiver.
		int me = UserInfoManager.instance.getMyUserInfo().uid;
		// Publishing an order charges A, which yields the "[发单] -10" notice.
		createOrder("帮我取快递", 0);
		// Lets main-thread work posted after the order runs its course.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		register(B, "123456", "小红");
		switchTo(B);
		// Account B sends 50 to A, which yields the "+50" transfer notice.
		SeedByProtocol.call(x -> ProtocolSendPayMoney.Send(me, 50, 2, "", "", x));
		switchTo(A);
		MainActivity main = startMain();
		main.findViewById(R.id.rl_tab_message).performClick();
		ListView lv = fragment(main, MessageFragment.class).getView().findViewById(R.id.lv_msgs);
		// Gives the tab's pending work one wait before the rows are read.
		waitFor(() -> true);
		int pos = 0;
		// Walks the conversation rows until it finds the one for user "6".
		while (!((EMConversation) lv.getAdapter().getItem(pos)).getUserName().equals("6")) {
			pos++;
		}
		assertEquals("消费通知", text(row(lv, pos), R.id.tv_nickname));
		// Two unread notices: the fee and the transfer.
		assertEquals("2", text(row(lv, pos), R.id.unread_msg_number));
		clickRow(lv, pos);
		// Starts the notice screen from the intent the row click produced.
		ConsumeNotificationActivity a = start(ConsumeNotificationActivity.class, next());
		ZrcListView list = a.findViewById(R.id.lv_message_notification);
		assertEquals(2, list.getAdapter().getCount());
		View transfer = list.getAdapter().getView(0, null, list);
		View fee = list.getAdapter().getView(1, null, list);
		// The transfer came after the fee, so it is shown first.
		assertEquals("[转账] +50", text(transfer, R.id.tv_consum_type) + " " + text(transfer, R.id.tv_consume_number));
		assertEquals("[发单] -10", text(fee, R.id.tv_consum_type) + " " + text(fee, R.id.tv_consume_number));
	}

	@Test
	public void noNoticesShowsEmpty() {
		// With no notices the empty hint replaces the list.
		ConsumeNotificationActivity a = Robolectric.buildActivity(ConsumeNotificationActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lv_message_notification).getVisibility());
	}

	@Test
	public void tapOpensTheNoticeDetail() {
		notice("打赏,+10", 1000L);
		EMMessage newest = notice("提现,-20", 2000L);
		ConsumeNotificationActivity a = Robolectric.buildActivity(ConsumeNotificationActivity.class).setup().get();
		ZrcListView list = a.findViewById(R.id.lv_message_notification);
		// Row 0 is the newest notice (time 2000), and its message object is passed to the detail
		// screen as a parcel.
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ConsumeDetailActivity.class.getName(), next.getComponent().getClassName());
		EMMessage shown = next.getParcelableExtra("consumeMessage");
		assertEquals(newest.getMsgId(), shown.getMsgId());
	}

	@Test
	public void clearingEmptiesTheNoticesAfterConfirmOnly() {
		notice("打赏,+10", 1000L);
		ConsumeNotificationActivity a = Robolectric.buildActivity(ConsumeNotificationActivity.class).setup().get();

		// The management button asks for confirmation first; "no" only closes the dialog and keeps
		// the rows.
		a.findViewById(R.id.tv_top_management).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_no).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, rows(a).getCount());

		a.findViewById(R.id.tv_top_management).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// "Yes" empties both the list and the stored conversation.
		dialog.findViewById(R.id.btn_yes).performClick();
		waitFor(() -> true);
		assertFalse(dialog.isShowing());
		assertEquals(0, rows(a).getCount());
		assertEquals(0, EMChatManager.getInstance().getConversation("6").getAllMsgCount());
	}
}
