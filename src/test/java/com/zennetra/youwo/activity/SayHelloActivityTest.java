/*
 * Checks that a text message from a stranger is folded into row "4" of the message list, that this
 * row opens SayHelloActivity with the sender's nickname, text and unread count, and that its item
 * opens a single chat and its picture the sender's profile. The sender is registered first, then
 * another user signs in; the test waits for the chat SDK login, refreshes the sender's cached info
 * and clears the old conversation before importing one received message.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.fragments.MessageFragment;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.SayHelloManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Message row "4" (greetings from strangers) and the screen it opens. */
public class SayHelloActivityTest extends AppTestBase {

	@Test
	public void strangerRowOpensGreetingsThenChatOrProfile() {
		register("13800000002", "123456", "小红");
		int uid = Store.instance.userByName("13800000002").uid;
		int me = signIn("13800000001", "小明").uid;
		// The chat SDK logs in asynchronously after signIn; until its current user is this uid,
		// imported messages would not belong to this account.
		waitFor(() -> EMChatManager.getInstance().getCurrentUser().equals("" + me));
		// the app keeps users and conversations in memory from earlier tests: fresh ones
		UserInfoManager.instance.getUserInfoById(uid);
		// The first call starts a fetch from the server; the wait ends once the cache holds the
		// user with the new nickname.
		waitFor(() -> UserInfoManager.ifExist(uid) && "小红".equals(UserInfoManager.instance.getUserInfoById(uid, false).nickname));
		// Clearing earlier messages from this sender makes the unread count checked below exactly
		// 1.
		EMChatManager.getInstance().clearConversation("" + uid);
		EMMessage hello = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		hello.setFrom("" + uid);
		hello.addBody(new TextMessageBody("你好"));
		EMChatManager.getInstance().importMessage(hello, false);

		// the stranger is folded into row "4" of the message list; tapping it opens the greetings
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MessageFragment fragment = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag("message");
		waitFor(() -> fragment.messageAdapter.getCount() > 0);
		// Stays -1 if no row "4" exists; when several match, the loop keeps the last one.
		int row = -1;
		for (int i = 0; i < fragment.messageAdapter.getCount(); i++) {
			if (fragment.messageAdapter.getItem(i).getUserName().equals("4")) {
				row = i;
			}
		}
		fragment.onItemClick(null, null, row, row);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SayHelloActivity.class.getName(), intent.getComponent().getClassName());

		SayHelloActivity activity = Robolectric.buildActivity(SayHelloActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_list);
		// The greetings list follows the order of SayHelloManager's hello pool, so the sender's
		// index there is its row.
		int pos = SayHelloManager.instance.getHelloPool().indexOf(uid);
		View item = list.getAdapter().getView(pos, null, list);
		assertEquals("小红", ((TextView) item.findViewById(R.id.tv_older_hello_nick)).getText().toString());
		assertEquals("你好", ((TextView) item.findViewById(R.id.tv_older_hello_content)).getText().toString());
		assertEquals("1", ((TextView) item.findViewById(R.id.unread_msg_number)).getText().toString());

		list.performItemClick(item, pos, pos);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// A tap on the item opens a single chat addressed by the sender's uid.
		assertEquals(ChatActivity.CHATTYPE_SINGLE, chat.getIntExtra("chatType", -1));
		assertEquals(uid, chat.getIntExtra("chatUid", 0));

		// The picture inside the item has its own click handler, which opens the sender's profile
		// rather than the chat.
		item.findViewById(R.id.id_say_hello_item_image).performClick();
		Intent profile = shadowOf(activity).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(uid, profile.getIntExtra("showUID", 0));
	}
}
