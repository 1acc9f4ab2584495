/*
 * Tests GroupInfoManager's group cache and its success hooks against the in-process server's
 * Store. setUp signs in one user and registers a second as friend. It also records every add,
 * delete and refresh event and every group count the manager reports. Server calls such as create,
 * modify, invite, exit, delete and list go through an Answer the test waits on. Only after that
 * does the test call the matching Suc hook, which updates the cache, the DB row, the stored group
 * count and the listeners. EMChatManager conversations show when a group's messages are cleared.
 */
package com.zennetra.youwo.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easemob.chat.EMChatManager;
import com.squareup.okhttp.Dispatcher;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.UidGroup;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.server.YouwoServer;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** GroupInfoManager: the group cache over the server and the DB, and the create/modify/delete/exit/invite hooks. */
public class GroupInfoManagerTest extends AppTestBase {

	/**
	 * Listener events as text such as "add " plus the group id, in arrival order.
	 */
	private final List<String> events = new ArrayList<>();
	/**
	 * Each group count pushed to the login group listener, in order.
	 */
	private final List<Integer> sizes = new ArrayList<>();
	private UserInfo me;
	private int friend;

	@Before
	public void setUp() {
		FreshState.reset();
		me = signIn("13800000001", "小明");
		register("13800000002", "123456", "小红");
		// Looks up the second user's uid in the server's Store by username.
		friend = Store.instance.userByName("13800000002").uid;
		GroupInfoManager.instance.addGroupListener(new GroupInfoManager.GroupListener() {
			@Override
			public void add(String groupId) {
				events.add("add " + groupId);
			}

			@Override
			public void delete(String groupId) {
				events.add("delete " + groupId);
			}

			@Override
			public void refresh(String groupId) {
				events.add("refresh " + groupId);
			}
		});
		GroupInfoManager.instance.addLoginGroupListener(sizes::add);
	}

	private GroupInfo create(String name, int... uids) {
		Answer created = new Answer();
		// Creates the group with the signed-in user as creator and the given uids as members. It
		// fails the test on any error, then returns the server's GroupInfo.
		GroupInfoManager.instance.createNewGroup(name, uids, null, 0, "周末一起跑步", "", "南门", created);
		assertNull(created.await().failure);
		return (GroupInfo) created.value;
	}

	private static int groupNum() {
		// The group count the manager last stored in the app config, or 0 if none was stored.
		return MyApplication.instance.getCurrentConfig().getInt(R.string.groupNum, 0);
	}

	private static GroupInfo row(String groupId) throws Exception {
		// Reads the group's row straight from the manager's DB, giving null if there is none.
		return GroupInfoManager.instance.getDB().findById(GroupInfo.class, groupId);
	}

	@Test
	public void missIsFetchedStoredAndAnnounced() throws Exception {
		GroupInfo created = create("跑步群", friend);
		// Creating on the server does not fill the cache, so the first lookup returns null and
		// starts a fetch that ends in a refresh event.
		assertNull(GroupInfoManager.instance.getGroupInfoById(created.groupId));
		waitFor(() -> events.contains("refresh " + created.groupId));
		GroupInfo cached = GroupInfoManager.instance.getGroupInfoById(created.groupId);
		assertEquals("跑步群", cached.groupName);
		// Members come back with the creator first, then the friend, both in the cache and in the
		// stored row.
		assertArrayEquals(new int[]{me.uid, friend}, cached.member);
		assertArrayEquals(new int[]{me.uid, friend}, row(created.groupId).member);

		Answer room = new Answer();
		// getRoomInfoById answers through the callback rather than returning the cached value.
		GroupInfoManager.instance.getRoomInfoById(created.groupId, room);
		assertEquals("跑步群", ((GroupInfo) room.await().value).groupName);
	}

	@Test
	public void failedFetchClearsTheConversationAfterASecond() {
		// A received message in conversation 999, a group id the server does not know.
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom("999");
		message.setTo("999");
		message.addBody(new TextMessageBody("大家好"));
		EMChatManager.getInstance().getConversation("999").addMessage(message);
		int[] refreshed = {0};
		MessageRefreshManager.instance.addListener(() -> refreshed[0]++);

		// The failed fetch clears that conversation after a delay. Advancing the main looper 250
		// ms per poll lets the delayed step run, and the message refresh listener shows when it
		// has.
		assertNull(GroupInfoManager.instance.getGroupInfoById("999"));
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return refreshed[0] > 0;
		});
		assertEquals(0, EMChatManager.getInstance().getConversation("999").getAllMsgCount());
		// A fetch that fails fires no refresh event.
		assertFalse(events.contains("refresh 999"));
	}

	@Test
	public void fetchWithoutNetworkKeepsTheConversation() {
		GroupInfo group = create("跑步群", friend);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setTo(group.groupId);
		message.addBody(new TextMessageBody("大家好"));
		EMChatManager.getInstance().getConversation(group.groupId).addMessage(message);
		// With the server down the fetch fails for lack of network rather than for an unknown
		// group, and the conversation must be kept.
		YouwoServer.stop();

		assertNull(GroupInfoManager.instance.getGroupInfoById(group.groupId));
		// Runs the queued work that starts the request and waits until OkHttp has no running call.
		// It then advances two seconds, past the delay a clear would use, before counting
		// messages.
		shadowOf(Looper.getMainLooper()).idle();
		Dispatcher calls = MyApplication.instance.okHttpUtils.getClient().getDispatcher();
		waitFor(() -> calls.getRunningCallCount() == 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, EMChatManager.getInstance().getConversation(group.groupId).getAllMsgCount());
	}

	@Test
	public void createdAndModifiedGroupIsKept() throws Exception {
		GroupInfo created = create("跑步群", friend);
		assertTrue(Store.instance.groups.get(created.groupId).member.contains(friend));
		// Creating alone leaves the cache untouched. newOrEnterGroupSuc adds the group, fires add,
		// stores a count of one, tells the login listener and writes the row.
		GroupInfoManager.instance.newOrEnterGroupSuc(created);
		assertEquals(Arrays.asList("add " + created.groupId), events);
		assertEquals(1, groupNum());
		assertEquals(Arrays.asList(1), sizes);
		assertEquals("跑步群", row(created.groupId).groupName);

		Answer modified = new Answer();
		// The server's Store shows the new name at once, while the local copy changes only when
		// modifyGroupInfoSuc runs.
		GroupInfoManager.instance.modifyGroupInfo(created.groupId, "夜跑群", null, null, null, modified);
		assertNull(modified.await().failure);
		assertEquals("夜跑群", Store.instance.groups.get(created.groupId).groupName);
		GroupInfoManager.instance.modifyGroupInfoSuc((GroupInfo) modified.value);
		assertEquals("refresh " + created.groupId, events.get(1));
		assertEquals("夜跑群", GroupInfoManager.instance.getGroupInfoById(created.groupId).groupName);
		assertEquals("夜跑群", row(created.groupId).groupName);
	}

	@Test
	public void inviteExitAndDeleteKeepCountsAndRows() throws Exception {
		register("13800000003", "123456", "小刚");
		int third = Store.instance.userByName("13800000003").uid;
		GroupInfo group = create("跑步群", friend);
		GroupInfoManager.instance.newOrEnterGroupSuc(group);

		Answer invited = new Answer();
		// The server adds the member, but the local count moves only through inviteMemberSuc,
		// which adds 1 to num: 2 members plus 1 gives 3.
		GroupInfoManager.instance.inviteMember(group.groupId, new int[]{third}, 0, invited);
		assertNull(invited.await().failure);
		assertTrue(Store.instance.groups.get(group.groupId).member.contains(third));
		GroupInfoManager.instance.inviteMemberSuc(group.groupId, 1);
		assertEquals(3, GroupInfoManager.instance.getGroupInfoById(group.groupId).num);

		Answer removed = new Answer();
		// exitGroup with another member's uid removes that member; deleteMemberSuc then lowers num
		// by 1, from 3 to 2, and rewrites the row.
		GroupInfoManager.instance.exitGroup(group.groupId, new int[]{third}, removed);
		assertNull(removed.await().failure);
		assertFalse(Store.instance.groups.get(group.groupId).member.contains(third));
		GroupInfoManager.instance.deleteMemberSuc(group.groupId, 1);
		assertEquals(2, row(group.groupId).num);

		// A message in the group's conversation, so the deletion can be seen to clear it.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setTo(group.groupId);
		message.addBody(new TextMessageBody("解散了"));
		EMChatManager.getInstance().getConversation(group.groupId).addMessage(message);
		Answer deleted = new Answer();
		GroupInfoManager.instance.deleteGroup(group.groupId, deleted);
		assertNull(deleted.await().failure);
		assertFalse(Store.instance.groups.containsKey(group.groupId));
		// deleteOrExitGroupSuc removes the row and fires delete. It also lowers the stored count
		// to 0, pushes 0 to the login listener and empties the conversation.
		GroupInfoManager.instance.deleteOrExitGroupSuc(group);
		assertNull(row(group.groupId));
		assertTrue(events.contains("delete " + group.groupId));
		assertEquals(0, groupNum());
		assertEquals(0, (int) sizes.get(sizes.size() - 1));
		assertEquals(0, EMChatManager.getInstance().getConversation(group.groupId).getAllMsgCount());
	}

	@Test
	public void myGroupsAreCountedAndCached() throws Exception {
		GroupInfo own = create("跑步群", friend);
		// Holds the Store's lock while adding a group the friend created and the user joined, so
		// the list below has one created and one attended group.
		synchronized (Store.instance) {
			Store.Group joined = new Store.Group();
			joined.groupId = "7001";
			joined.groupName = "小红的群";
			joined.createId = friend;
			joined.member.add(friend);
			joined.member.add(me.uid);
			Store.instance.groups.put(joined.groupId, joined);
		}
		Answer all = new Answer();
		// With true the list is fetched from the server. As the two answers show, the last
		// argument 1 gives created and attended groups, and 2 gives created ones only.
		GroupInfoManager.instance.getMyGroups(all, true, 1);
		UidGroup groups = (UidGroup) all.await().value;
		assertEquals(1, groups.create.length);
		assertEquals(1, groups.attend.length);
		List<GroupInfo> list = new ArrayList<>(Arrays.asList(groups.create));
		list.addAll(Arrays.asList(groups.attend));
		// getMyGroupsSuc stores both groups: the count becomes 2, one of them created by the user,
		// and each gets a DB row.
		GroupInfoManager.instance.getMyGroupsSuc(list);
		assertEquals(2, groupNum());
		assertEquals(Arrays.asList(2), sizes);
		assertEquals(2, GroupInfoManager.instance.getMyGroupSize());
		assertEquals(1, GroupInfoManager.instance.getMyCreateGroupSize());
		assertEquals("小红的群", row("7001").groupName);
		assertNotNull(row(own.groupId));

		// A known list is not asked again: only its size is pushed.
		Answer cached = new Answer();
		GroupInfoManager.instance.getMyGroups(cached, false, 1);
		assertEquals(Arrays.asList(2, 2), sizes);
		// Even after the main looper runs, the caller's Answer stays unanswered.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cached.done);

		Answer ownOnly = new Answer();
		GroupInfoManager.instance.getMyGroups(ownOnly, true, 2);
		UidGroup created = (UidGroup) ownOnly.await().value;
		assertEquals(1, created.create.length);
		assertEquals(0, created.attend.length);
	}
}
