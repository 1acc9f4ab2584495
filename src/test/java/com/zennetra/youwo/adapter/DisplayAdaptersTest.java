/*
 * Checks two display adapters. SayHelloAdapter shows, for each uid, the last message and the
 * unread count of that uid's chat conversation. SchoolAdapter heads each run of names with the
 * first letter, for example B for 北京, and maps section letters to positions.
 */
package com.zennetra.youwo.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Display-only rows with logic of their own: unread counts of greetings, letter headers of schools. */
public class DisplayAdaptersTest extends AppTestBase {

	private Activity host;

	@Before
	public void setUp() {
		FreshState.reset();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void greetingRowShowsTheLastMessageAndTheUnreadCount() {
		signIn("13800000001", "小明");
		UserInfo xiaohong = new UserInfo();
		xiaohong.uid = 10002;
		xiaohong.nickname = "小红";
		UserInfoManager.instance.AddUserInfo(xiaohong, false);
		// Both messages are imported as received and unread, so the count is 2 and the last
		// content is 在吗.
		for (String content : new String[]{"你好", "在吗"}) {
			EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			message.setFrom("10002");
			message.addBody(new TextMessageBody(content));
			EMChatManager.getInstance().importMessage(message, false);
		}
		List<View> clicked = new ArrayList<>();
		SayHelloAdapter adapter = new SayHelloAdapter(host, Arrays.asList(10002), R.layout.say_hello_item, clicked::add);
		View row = adapter.getView(0, null, new FrameLayout(host));
		assertEquals("小红", text(row, R.id.tv_older_hello_nick));
		assertEquals("在吗", text(row, R.id.tv_older_hello_content));
		assertEquals(View.VISIBLE, row.findViewById(R.id.unread_msg_number).getVisibility());
		assertEquals("2", text(row, R.id.unread_msg_number));
		row.findViewById(R.id.id_say_hello_item_image).performClick();
		assertEquals(10002, clicked.get(0).getTag());

		// Rebinding the same row as convertView after marking the conversation read hides the
		// badge.
		EMChatManager.getInstance().getConversation("10002").markAllMessagesAsRead();
		assertEquals(View.GONE, adapter.getView(0, row, new FrameLayout(host))
				.findViewById(R.id.unread_msg_number).getVisibility());
	}

	@Test
	public void schoolsAreHeadedByTheirFirstLetter() {
		List<String> schools = Arrays.asList("北京大学", "北京理工大学", "深圳大学");
		SchoolAdapter adapter = new SchoolAdapter(host, schools, R.layout.school_item_layout);
		assertEquals("B", text(adapter.getView(0, null, new FrameLayout(host)), R.id.tv_header));
		// The second school shares the letter B, so it gets no header of its own.
		assertEquals(View.GONE, adapter.getView(1, null, new FrameLayout(host)).findViewById(R.id.tv_header).getVisibility());
		View third = adapter.getView(2, null, new FrameLayout(host));
		assertEquals(View.VISIBLE, third.findViewById(R.id.tv_header).getVisibility());
		assertEquals("S", text(third, R.id.tv_header));

		// The section map is filled in the background, which is why the test waits for it.
		adapter.setLetterMap(schools);
		waitFor(() -> adapter.getPositionForSection('S') == 2);
		assertEquals(0, adapter.getPositionForSection('B'));
		// A letter with no school maps to -1.
		assertEquals(-1, adapter.getPositionForSection('Z'));
	}
}
