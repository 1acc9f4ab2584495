package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.doer.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import zrc.widget.ZrcListView;

/** J80-J82: the spending notices, the messages of the system conversation "6". */
public class ConsumeNotificationActivityTest extends AppTestBase {

	@Before
	public void signInAndEmpty() {
		SeedByProtocol.newUser("13800000001", "小明");
		EMChatManager.getInstance().clearConversation("6");
	}

	/** A notice as the IM server delivers it: from "6", with its text "type,amount" and time. */
	private static EMMessage notice(String desc, long time) {
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom("6");
		m.setMsgTime(time);
		m.setAttribute("desc", desc);
		m.setAttribute("time", "2026-03-05 12:00:00");
		m.addBody(new TextMessageBody(desc));
		EMChatManager.getInstance().importMessage(m, false);
		return m;
	}

	private static ListAdapter rows(ConsumeNotificationActivity a) {
		return ((ZrcListView) a.findViewById(R.id.lv_message_notification)).getAdapter();
	}

	@Test
	public void listsNoticesNewestFirstIncludingThoseNotLoadedAndMarksThemRead() {
		for (int i = 0; i < 25; i++) {
			notice("打赏," + i, 1000L + i);
		}
		// signing in again leaves only the newest 20 loaded: the screen reads the rest from the store
		EMChatManager.getInstance().login(EMChatManager.getInstance().getCurrentUser(), "", null);
		EMConversation conversation = EMChatManager.getInstance().getConversation("6");
		assertEquals(20, conversation.getAllMessages().size());

		ConsumeNotificationActivity a = Robolectric.buildActivity(ConsumeNotificationActivity.class).setup().get();
		ListAdapter rows = rows(a);
		assertEquals(25, rows.getCount());
		assertEquals(1024L, ((EMMessage) rows.getItem(0)).getMsgTime());
		assertEquals(1000L, ((EMMessage) rows.getItem(24)).getMsgTime());
		assertEquals(0, conversation.getUnreadMsgCount());
		assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());
	}

	@Test
	public void noNoticesShowsEmpty() {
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

		a.findViewById(R.id.tv_top_management).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_no).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, rows(a).getCount());

		a.findViewById(R.id.tv_top_management).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_yes).performClick();
		waitFor(() -> true);
		assertFalse(dialog.isShowing());
		assertEquals(0, rows(a).getCount());
		assertEquals(0, EMChatManager.getInstance().getConversation("6").getAllMsgCount());
	}
}
