/*
 * Robolectric tests of the group list screen, whose title, rows and click targets depend on the
 * FromType ordinal passed as the type extra. Groups are seeded through the group-creation
 * protocol: a group holding 小明 as a member is created first, then the session switches to 小明, who
 * creates one of his own. Contact-list mode lists the created group at position 1 and the joined
 * one at 2. Order mode lists only own groups. With the server stopped the list stays empty, but
 * the create button still starts the member picker for a result.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.php.ProtocolCreateUidGroup;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.YouwoServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** My groups (created ones first), opening one, and making a new one. */
public class FromOrderGroupListActivityTest extends AppTestBase {

	/**
	 * Groups returned by the create calls. Their groupId values are compared with list rows and
	 * with the intents the screen starts.
	 */
	private GroupInfo mine;
	private GroupInfo joined;

	/** 小明 owns one group and is a member of 小红's. */
	private void seedGroups() {
		UserInfo me = SeedByProtocol.newUser("13800000001", "小明");
		SeedByProtocol.newUser("13800000002", "小红");
		// Made before the switch to 小明 below, with his uid in the member array, so 小明 is only a
		// member of this group.
		joined = SeedByProtocol.call(a -> ProtocolCreateUidGroup.Send("小红的群", "[" + me.uid + "]", "", 0, "", "", "", a));
		SeedByProtocol.as("13800000001");
		// An empty member array makes this 小明's single created group, which the create-button text
		// counts as one.
		mine = SeedByProtocol.call(a -> ProtocolCreateUidGroup.Send("小明的群", "[]", "", 0, "", "", "", a));
	}

	private static FromOrderGroupListActivity open(int type, long orderId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FromOrderGroupListActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("orderId", orderId);
		return Robolectric.buildActivity(FromOrderGroupListActivity.class, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent tap(FromOrderGroupListActivity a, int position) {
		ListView list = a.findViewById(R.id.list);
		list.performItemClick(null, position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void fromContactsListsCreatedThenJoinedAndOpensThem() {
		seedGroups();
		FromOrderGroupListActivity a = open(FromOrderGroupListActivity.FromType.FROM_CONTACT_LIST.ordinal(), 0);
		ListView list = a.findViewById(R.id.list);
		// The list fills asynchronously, so the test waits for three rows before asserting.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("建群或邀请入群", text(a, R.id.tv_top_title));
		assertEquals("创建新群（已创建1个）", text(a, R.id.tv_create_group));
		// The created group sits at position 1 and the joined group at 2, so created groups are
		// listed before joined ones.
		assertEquals(mine.groupId, ((GroupInfo) list.getAdapter().getItem(1)).groupId);
		assertEquals(joined.groupId, ((GroupInfo) list.getAdapter().getItem(2)).groupId);

		// An own group opens the member picker with the same type, while a joined group opens a
		// group chat (chatType 1).
		Intent own = tap(a, 1);
		assertEquals(FromOrderSelectGroupMemberActivity.class.getName(), own.getComponent().getClassName());
		assertEquals(FromOrderGroupListActivity.FromType.FROM_CONTACT_LIST.ordinal(), own.getIntExtra("type", -1));
		assertEquals(mine.groupId, own.getStringExtra("groupId"));

		Intent chat = tap(a, 2);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(1, chat.getIntExtra("chatType", 0));
		assertEquals(joined.groupId, chat.getStringExtra("groupId"));
	}

	@Test
	public void fromAnOrderListsOwnGroupsAndCreatesOneForTheOrder() {
		seedGroups();
		// Order mode passes orderId 77, which must be carried to every screen started from here.
		int type = FromOrderGroupListActivity.FromType.FROM_ORDER_CREATE.ordinal();
		FromOrderGroupListActivity a = open(type, 77L);
		ListView list = a.findViewById(R.id.list);
		// Here there are two rows against three in contact mode, because the joined group is left
		// out.
		waitFor(() -> list.getAdapter().getCount() == 2);

		Intent add = tap(a, 1);
		assertEquals(FromOrderSelectGroupMemberActivity.class.getName(), add.getComponent().getClassName());
		// Tapping an own group sends FROM_OWEN_GROUP_LIST as type and moves the original order
		// type into orderType.
		assertEquals(FromOrderGroupListActivity.FromType.FROM_OWEN_GROUP_LIST.ordinal(), add.getIntExtra("type", -1));
		assertEquals(type, add.getIntExtra("orderType", -1));
		assertEquals(77L, add.getLongExtra("orderId", 0));
		assertEquals(mine.groupId, add.getStringExtra("groupId"));

		a.findViewById(R.id.ll_create_group).performClick();
		ShadowActivity.IntentForResult create = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(FromOrderSelectGroupMemberActivity.class.getName(), create.intent.getComponent().getClassName());
		assertEquals(77L, create.intent.getLongExtra("orderId", 0));
		assertEquals(type, create.intent.getIntExtra("type", -1));
		// A RESULT_OK carrying groupId 555 from the picker must make the screen open the chat for
		// group 555.
		shadowOf(a).receiveResult(create.intent, Activity.RESULT_OK, new Intent().putExtra("groupId", "555"));
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(1, chat.getIntExtra("chatType", 0));
		assertEquals("555", chat.getStringExtra("groupId"));
	}

	@Test
	public void myGroupsStayEmptyWhenTheServerFailsAndCreateStillWorks() {
		SeedByProtocol.newUser("13800000001", "小明");
		// With the server stopped, the group fetch cannot succeed.
		YouwoServer.stop();
		FromOrderGroupListActivity a = open(FromOrderGroupListActivity.FromType.NORMAL.ordinal(), 0);
		assertEquals("我的群组", text(a, R.id.tv_top_title));
		// the refused connection fails at once; give its callback a moment
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		// A failed fetch leaves the adapter with no rows at all.
		assertEquals(0, ((ListView) a.findViewById(R.id.list)).getAdapter().getCount());

		a.findViewById(R.id.bt_create_group).performClick();
		ShadowActivity.IntentForResult create = shadowOf(a).getNextStartedActivityForResult();
		// In normal mode the create button starts the picker for a result with ADD_GROUP_REQUEST
		// and keeps the type NORMAL.
		assertEquals(FromOrderGroupListActivity.ADD_GROUP_REQUEST, create.requestCode);
		assertEquals(FromOrderGroupListActivity.FromType.NORMAL.ordinal(), create.intent.getIntExtra("type", -1));
	}
}
