/*
 * Tests the per-user posts screen. open starts MySquareDynamicActivity with the uid in "uid", and
 * post adds posts named 动态0, 动态1 and so on through the add-dynamics protocol as the most recently
 * seeded user. The list is checked for paging by ten, load-more and pull-to-refresh, for detaching
 * from DynamicsManager after destroy, and for removing deleted posts. Further tests cover the
 * top-right menu and its message list, another user's title, and server failures with and without
 * loaded posts.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.DynamicsManager;
import com.zennetra.youwo.php.ProtocolAddDynamics;
import com.zennetra.youwo.php.ProtocolAddPraise;
import com.zennetra.youwo.php.ProtocolSetOrderComment;
import com.zennetra.youwo.php.bean.DynamicsInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.server.YouwoServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;


import zrc.widget.ZrcListView;

/** A user's posts, opening one, and the post menu on my own screen. */
public class MySquareDynamicActivityTest extends AppTestBase {

	private static MySquareDynamicActivity open(int uid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySquareDynamicActivity.class);
		intent.putExtra("uid", uid);
		return Robolectric.buildActivity(MySquareDynamicActivity.class, intent).setup().get();
	}

	private static void post(int count) {
		for (int i = 0; i < count; i++) {
			String text = "动态" + i;
			// The text goes into a local variable each time round the loop, so the lambda captures
			// an effectively final value.
			SeedByProtocol.call(a -> ProtocolAddDynamics.Send(text, 1, "深圳大学", "[]", a));
		}
	}

	@Test
	public void myPostsPageByTenAndOpenOne() {
		UserInfo me = SeedByProtocol.newUser("13800000001", "小明");
		// Twelve posts make one full first page of ten and a second page of two.
		post(12);
		MySquareDynamicActivity a = open(me.uid);
		assertEquals("我的动态", ((TextView) a.findViewById(R.id.tv_top_title)).getText().toString());
		ZrcListView list = a.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// Posts are listed newest first, so row 0 is the last one posted, 动态11.
		assertEquals("动态11", ((DynamicsInfo) list.getAdapter().getItem(0)).content);

		// scrolled to the end: the next page is added
		list.setSelection(9);
		// Selecting the last of the ten rows reaches the end of the list and triggers load-more;
		// the always-true wait lets the scroll settle first.
		waitFor(() -> true);
		waitFor(() -> list.getAdapter().getCount() == 12);
		// The second page is appended after the first, so the oldest post, 动态0, ends up at index
		// 11.
		assertEquals("动态0", ((DynamicsInfo) list.getAdapter().getItem(11)).content);

		// pulled down at the top: the first page again, in place of what was there
		list.setSelection(0);
		waitFor(() -> true);
		list.refresh();
		// Refreshing drops the second page, so the count goes from 12 back to 10.
		waitFor(() -> list.getAdapter().getCount() == 10);

		DynamicsInfo first = (DynamicsInfo) list.getAdapter().getItem(0);
		// Clicking position 0 is enough to start the details screen, which receives that post's id
		// under "dynamicId".
		list.performItemClick(null, 0, 0);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(DynamicDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(first.id, details.getLongExtra("dynamicId", 0));
	}

	@Test
	public void closedScreenHearsNoMoreDynamicUpdates() {
		UserInfo me = SeedByProtocol.newUser("13800000001", "小明");
		post(1);
		ActivityController<MySquareDynamicActivity> c = Robolectric.buildActivity(MySquareDynamicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MySquareDynamicActivity.class).putExtra("uid", me.uid)).setup();
		ZrcListView list = c.get().findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		long id = ((DynamicsInfo) list.getAdapter().getItem(0)).id;
		int[] redrawn = changesOf(list.getAdapter());
		c.pause().stop().destroy();
		// the post is deleted (as its details screen does) after this screen is gone
		DynamicsManager.instance.removeDynamicInfo(id, true);
		waitFor(() -> true);
		// Had the destroyed screen still listened to DynamicsManager, removing the post would have
		// notified its adapter and raised this count.
		assertEquals(0, redrawn[0]);
	}

	@Test
	public void emptyNextPageEndsLoadMore() {
		UserInfo me = SeedByProtocol.newUser("13800000001", "小明");
		post(10);
		MySquareDynamicActivity a = open(me.uid);
		ZrcListView list = a.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// scrolled to the end: the next page is empty, and the load-more footer goes away
		list.setSelection(9);
		waitFor(() -> true);
		// With exactly ten posts the second page is empty, so the footer is removed, shown as zero
		// bottom padding, and the count stays at 10.
		waitFor(() -> list.getPaddingBottom() == 0);
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	public void deletedPostLeavesTheList() {
		UserInfo me = SeedByProtocol.newUser("13800000001", "小明");
		post(2);
		MySquareDynamicActivity a = open(me.uid);
		ZrcListView list = a.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		View delete = details.findViewById(R.id.tv_delete_dynamic);
		waitFor(() -> delete.getVisibility() == View.VISIBLE);
		delete.performClick();
		FormScreens.click(FormScreens.shownDialog(), "确定");
		waitFor(details::isFinishing);
		// Row 0 was 动态1, the newer post, so after the delete only 动态0 remains.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("动态0", ((DynamicsInfo) list.getAdapter().getItem(0)).content);
	}

	@Test
	public void menuOnMyOwnScreenOpensPostingAndMessages() {
		UserInfo me = SeedByProtocol.newUser("13800000001", "小明");
		MySquareDynamicActivity a = open(me.uid);
		View menu = a.findViewById(R.id.iv_top_right_1);
		// The menu is VISIBLE only when the uid is the signed-in user's own. In its popup, item 0
		// opens posting and item 1 opens messages, and back finishes the screen.
		assertEquals(View.VISIBLE, menu.getVisibility());

		menu.performClick();
		item(0).performClick();
		assertEquals(AddDynamicsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		menu.performClick();
		item(1).performClick();
		assertEquals(DynamicMessageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.ll_top_back).performClick();
		assertTrue(a.isFinishing());
	}

	/** Another user's comment on and like of my post reach me from the server; the menu's messages list them. */
	@Test
	public void commentAndLikeOnMyPostAreListedInMessages() {
		UserInfo other = SeedByProtocol.newUser("13800000002", "小红");
		UserInfo me = SeedByProtocol.newUser("13800000001", "小明");
		// The post is made as 小明, the last user seeded; the test then acts as 小红 to comment and
		// like, and switches back before opening the screen.
		long id = SeedByProtocol.<DynamicsInfo>call(x -> ProtocolAddDynamics.Send("动态", 1, "深圳大学", "[]", x)).id;
		SeedByProtocol.as("13800000002");
		SeedByProtocol.call(x -> ProtocolSetOrderComment.Send(id, other.uid, 0, "沙发", 2, x));
		SeedByProtocol.call(x -> ProtocolAddPraise.Send(id, x));

		SeedByProtocol.as("13800000001");
		MySquareDynamicActivity a = open(me.uid);
		a.findViewById(R.id.iv_top_right_1).performClick();
		item(1).performClick();
		DynamicMessageActivity messages = Robolectric.buildActivity(DynamicMessageActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = messages.findViewById(R.id.lv_list);
		// The two messages are listed with the like first and the comment second, and clicking the
		// comment opens the post by its id.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("dynamics_praise", ((EMMessage) list.getAdapter().getItem(0)).getStringAttribute("type", ""));
		assertEquals("沙发", ((EMMessage) list.getAdapter().getItem(1)).getStringAttribute("content", ""));
		list.performItemClick(null, 1, 0);
		assertEquals(id, shadowOf(messages).getNextStartedActivity().getLongExtra("dynamicId", 0));
	}

	private static View item(int index) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Children are taken by index from the latest popup's content view, so these tests depend
		// on the order of the menu items.
		return ((ViewGroup) popup.getContentView()).getChildAt(index);
	}

	@Test
	public void anotherUsersPostsAreTitledWithTheNicknameWithoutMenu() {
		UserInfo other = SeedByProtocol.newUser("13800000002", "小红");
		post(1);
		SeedByProtocol.newUser("13800000001", "小明");
		// The posts belong to 小红, but 小明 is signed in; caching 小红's profile lets the title show
		// her nickname, and the menu is GONE.
		SeedByProtocol.cacheUser(other.uid);
		MySquareDynamicActivity a = open(other.uid);
		assertEquals("小红的动态", ((TextView) a.findViewById(R.id.tv_top_title)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.iv_top_right_1).getVisibility());
		ZrcListView list = a.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void failureWithNothingLoadedShowsEmpty() {
		UserInfo me = SeedByProtocol.newUser("13800000001", "小明");
		// The server is stopped before the screen opens, so nothing loads: the empty view shows
		// and the list is GONE.
		YouwoServer.stop();
		MySquareDynamicActivity a = open(me.uid);
		waitFor(() -> a.findViewById(R.id.txt_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.lv_list).getVisibility());
	}

	@Test
	public void failedRefreshSaysSoAndKeepsThePosts() {
		UserInfo me = SeedByProtocol.newUser("13800000001", "小明");
		post(1);
		MySquareDynamicActivity a = open(me.uid);
		ZrcListView list = a.findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		YouwoServer.stop();
		list.refresh();
		// The refresh result message is held in a private ZrcListView field and is read here by
		// reflection. The failed refresh keeps the one loaded post.
		waitFor(() -> a.getString(R.string.refresh_fail).equals(ReflectionHelpers.getField(list, "mResultMsg")));
		assertEquals(1, list.getAdapter().getCount());
	}
}
