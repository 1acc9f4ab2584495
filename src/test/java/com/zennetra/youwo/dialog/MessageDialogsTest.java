/*
 * Opens ShowItemDialog through a ChatActivity's more panel and on its own, and opens
 * ShowTextMsgDialog on its own, then checks their items, titles and where clicks go. The call-menu
 * test registers a friend, signs in and opens a single chat with that friend's uid. Choosing the
 * second item must close the menu and start VideoCallActivity as an outgoing call.
 * ShowTextMsgDialog tags every action view with the position given to its constructor before
 * passing the view to the owner's listener.
 */
package com.zennetra.youwo.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.im.activity.VideoCallActivity;
import com.zennetra.youwo.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The chat's dialogs: the call menu (ShowItemDialog) and a message's actions (ShowTextMsgDialog). */
public class MessageDialogsTest extends AppTestBase {

	@Before
	public void setUp() {
		FreshState.reset();
	}

	@Test
	public void callMenuStartsTheChosenCall() {
		register("13800000002", "123456", "小红");
		int friend = Store.instance.userByName("13800000002").uid;
		signIn("13800000001", "小明");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("chatUid", friend).putExtra("chatType", ChatActivity.CHATTYPE_SINGLE)).setup().get();
		chat.findViewById(R.id.btn_more).performClick();
		// Runs posted UI work so the video-call entry exists before it is found by its text.
		shadowOf(Looper.getMainLooper()).idle();
		FreshState.findByText(chat.getWindow().getDecorView(), chat.getString(R.string.chat_video_call)).performClick();

		ShowItemDialog menu = (ShowItemDialog) ShadowDialog.getLatestDialog();
		ListView list = menu.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(chat.getString(R.string.chat_voice_call), list.getAdapter().getItem(0));
		// Position 1 is the second item, after the voice call at 0.
		list.performItemClick(null, 1, 1);
		assertFalse(menu.isShowing());
		Intent call = shadowOf(chat).getNextStartedActivity();
		assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
		// The uid is an int but travels as a String extra, hence the concatenation.
		assertEquals("" + friend, call.getStringExtra("username"));
		// The default is true, so a false result proves the extra was set to false.
		assertFalse(call.getBooleanExtra("isComingCall", true));
	}

	@Test
	public void titledItemDialogShowsItsTitle() {
		Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> items = new ArrayList<>();
		items.add("举报");
		// A null listener is enough here, because only the title is checked.
		ShowItemDialog dialog = new ShowItemDialog(owner, items, "操作", null);
		dialog.show();
		assertEquals("操作", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_title).getVisibility());
	}

	@Test
	public void messageActionsCarryThePositionToTheOwner() {
		Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
		List<View> clicked = new ArrayList<>();
		EMMessage text = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		text.addBody(new TextMessageBody("你好"));
		text.setAttribute("nickname", "小红");
		// Position 7, which every action view must carry as its tag.
		ShowTextMsgDialog dialog = new ShowTextMsgDialog(owner, 7, clicked::add, text);
		dialog.show();
		assertEquals("小红", ((TextView) dialog.findViewById(R.id.tv_nickname)).getText().toString());
		for (int id : new int[]{R.id.tv_copy, R.id.tv_forward, R.id.tv_delete, R.id.tv_at_he}) {
			dialog.findViewById(id).performClick();
		}
		assertEquals(4, clicked.size());
		for (View view : clicked) {
			assertEquals(7, view.getTag());
		}
		// Clicks arrive in the order performed, so index 3 is the last action.
		assertEquals(R.id.tv_at_he, clicked.get(3).getId());

		EMMessage image = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
		ShowTextMsgDialog imageDialog = new ShowTextMsgDialog(owner, 2, clicked::add, image);
		imageDialog.show();
		assertTrue(imageDialog.isShowing());
		// For an image message, the copy slot becomes a save action.
		assertEquals("保存到手机", ((TextView) imageDialog.findViewById(R.id.tv_copy)).getText().toString());
	}
}
