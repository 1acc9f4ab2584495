/*
 * Robolectric tests of the dynamics-comment message screen, which is fed by text messages imported
 * into the local dynamics_comment conversation before the screen is built. Each test signs in
 * fresh, seeds messages with arrive, opens the screen with or without the only-new flag, and reads
 * the list adapter, subtracting footer views where the screen may add one. The tests check
 * newest-first order, marking messages as read, opening a dynamic, paging older messages,
 * clearing, and that a destroyed screen no longer redraws on dynamics changes.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.DynamicsManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DynamicMessageActivityTest extends AppTestBase {

	/**
	 * Conversation the seeded messages are imported into. Tests read its unread and total counts
	 * after the screen acts on it.
	 */
	private EMConversation comments;

	@Before
	public void me() {
		AccountScreens.loggedOut();
		signIn("13900000121", "小明");
		comments = EMChatManager.getInstance().getConversation("dynamics_comment");
	}

	/** n comments on my dynamics (ids 1..n, the last newest) arriving from the system account; the last unread ones stay unread. */
	private void arrive(int n, int unread) {
		for (int i = 1; i <= n; i++) {
			EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			msg.setFrom("dynamics_comment");
			// Times grow with i (1000 ms, 2000 ms, ...), so message n is the newest. The order
			// assertions depend on this.
			msg.setMsgTime(1000L * i);
			msg.addBody(new TextMessageBody("评论"));
			msg.setAttribute("type", "dynamics_comment");
			msg.setAttribute("orderId", "" + i);
			msg.setAttribute("content", "评论" + i);
			// Only the last unread ids stay unread. With n = 25 and unread = 2, i > 23 holds only
			// for 24 and 25.
			msg.setUnread(i > n - unread);
			EMChatManager.getInstance().importMessage(msg, false);
		}
	}

	private DynamicMessageActivity open(boolean onlyNew) {
		Intent intent = new Intent(MyApplication.instance, DynamicMessageActivity.class);
		intent.putExtra("show_new_msg", onlyNew);
		return Robolectric.buildActivity(DynamicMessageActivity.class, intent).setup().get();
	}

	private static ListView list(DynamicMessageActivity act) {
		return act.findViewById(R.id.lv_list);
	}

	private static String dynamicOf(Object item) {
		return ((EMMessage) item).getStringAttribute("orderId", "");
	}

	@Test
	public void newestFirstAndOpensTheDynamic() {
		arrive(3, 3);
		DynamicMessageActivity act = open(false);
		ListView list = list(act);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("3", dynamicOf(list.getAdapter().getItem(0)));
		assertEquals("1", dynamicOf(list.getAdapter().getItem(2)));
		assertEquals(0, comments.getUnreadMsgCount());
		// Position 0 holds the newest entry, orderId 3, so the details screen must receive
		// dynamicId 3 as a long.
		list.performItemClick(null, 0, 0);
		Intent details = shadowOf(act).getNextStartedActivity();
		assertEquals(DynamicDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(3L, details.getLongExtra("dynamicId", 0));
	}

	@Test
	public void onlyNewThenHistory() {
		arrive(25, 2);
		DynamicMessageActivity act = open(true);
		ListView list = list(act);
		// The adapter count includes footers, so they are subtracted. Before history is asked for,
		// only the two unread messages (24 and 25) are shown.
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("25", dynamicOf(list.getAdapter().getItem(0)));
		act.findViewById(R.id.tv_history_msg).performClick();
		// Asking for history must bring in all 25 messages, with the newest still at row 0 and id
		// 1 at row 24.
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 25);
		assertEquals("25", dynamicOf(list.getAdapter().getItem(0)));
		assertEquals("1", dynamicOf(list.getAdapter().getItem(24)));
	}

	@Test
	public void olderMessagesLoadAtTheEndOfTheList() {
		arrive(45, 0);
		// signing in again keeps only the newest messages in memory
		AccountScreens.loggedOut();
		login("13900000121", "123456");
		DynamicMessageActivity act = open(false);
		ListView list = list(act);
		// After the fresh login, 40 of the 45 messages are listed. Selecting index 39, the last
		// loaded row, must append the remaining 5 at the end.
		assertEquals(40, list.getAdapter().getCount() - list.getFooterViewsCount());
		list.setSelection(39);
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 45);
		assertEquals("1", dynamicOf(list.getAdapter().getItem(44)));
	}

	@Test
	public void clearEmptiesListAndConversation() {
		arrive(3, 0);
		DynamicMessageActivity act = open(false);
		// The top-right control clears the messages. Both the adapter and the stored conversation
		// must end up empty.
		act.findViewById(R.id.tv_top_right).performClick();
		waitFor(() -> list(act).getAdapter().getCount() == 0);
		assertTrue(comments.getAllMessages().isEmpty());
		assertEquals(0, comments.getAllMsgCount());
	}

	@Test
	public void closedScreenHearsNoMoreDynamicUpdates() {
		arrive(3, 0);
		ActivityController<DynamicMessageActivity> c = Robolectric.buildActivity(DynamicMessageActivity.class,
				new Intent(MyApplication.instance, DynamicMessageActivity.class)).setup();
		// The first slot of redrawn must stay 0 after the screen is destroyed, so any adapter
		// redraw caused by the later removal would show up here.
		int[] redrawn = changesOf(list(c.get()).getAdapter());
		c.pause().stop().destroy();
		// a dynamic is deleted (as its details screen does) after this screen is gone
		DynamicsManager.instance.removeDynamicInfo(1, true);
		waitFor(() -> true);
		assertEquals(0, redrawn[0]);
	}
}
