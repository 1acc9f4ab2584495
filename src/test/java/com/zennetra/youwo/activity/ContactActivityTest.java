/*
 * Tests the contacts screen: two tabs of follows and fans, each a fragment with a ListView. It
 * also covers the add-friend menu, whose items start the address-book, scanner and search screens.
 * The first test builds the follow relations through the server protocol before the screen opens.
 * It also checks that opening clears the friend red points. The menu helper moves the clock
 * forward before each use, because menu taps within a second of the last are ignored. The last
 * test repeats a tap without that advance to prove it. Tests that use the menu reset the click
 * guard first so earlier tests cannot suppress their first tap.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.bean.MyRedPoint;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.MyRedPointManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.ProtocolFollow;
import com.zennetra.youwo.php.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** My follows and fans, and the ways to add a friend. */
public class ContactActivityTest extends AppTestBase {

	/**
	 * Red points are keyed by the type's ordinal.
	 */
	private static final int FRIEND = MyRedPoint.RedPointType.FRIEND.ordinal();

	/**
	 * from_type 1 is passed on to the tab fragments as an argument.
	 */
	private static ContactActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactActivity.class);
		intent.putExtra("from_type", 1);
		return Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
	}

	/** Picks an item of the add-friend menu. */
	private static void menu(ContactActivity a, String item) {
		// Two seconds is past the one-second repeat guard, so each call's tap counts.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		a.findViewById(R.id.iv_top_right_1).performClick();
		// Picks the item from the menu dialog by its text.
		SeedByProtocol.click(ShadowDialog.getLatestDialog(), item);
	}

	/**
	 * 小明 follows 小红 and 小刚 follows 小明, so each tab holds one person.
	 */
	@Test
	public void showsFollowsAndFansAndClearsFriendPoints() {
		UserInfo friend = SeedByProtocol.newUser("13800000002", "小红");
		UserInfo fan = SeedByProtocol.newUser("13800000003", "小刚");
		UserInfo me = SeedByProtocol.newUser("13800000001", "小明");
		SeedByProtocol.call(a -> ProtocolFollow.Send(friend.uid, a));
		SeedByProtocol.as("13800000003");
		SeedByProtocol.call(a -> ProtocolFollow.Send(me.uid, a));
		SeedByProtocol.as("13800000001");
		// A friend red point set before opening, which the screen must clear.
		MyRedPointManager.instance.addRedPoint(FRIEND, fan.uid);

		ContactActivity a = open();
		assertEquals(0, MyRedPointManager.instance.getRedPointType(FRIEND).size());
		TabLayout tabs = a.findViewById(R.id.tablayout);
		assertEquals("我的关注", tabs.getTabAt(0).getText().toString());
		assertEquals("我的粉丝", tabs.getTabAt(1).getText().toString());

		ViewPager pager = a.findViewById(R.id.viewPager);
		// Fragment 0 is follows and fragment 1 is fans, matching the tab order.
		Fragment following = a.getSupportFragmentManager().getFragments().get(0);
		Fragment follower = a.getSupportFragmentManager().getFragments().get(1);
		assertEquals(1, following.getArguments().getInt("from_type"));
		ListView follows = (ListView) following.getView();
		ListView fans = (ListView) follower.getView();
		// Both lists load from the server, so the test waits until each has its one row.
		waitFor(() -> follows.getAdapter().getCount() == 1 && fans.getAdapter().getCount() == 1);
		follows.performItemClick(null, 0, 0);
		assertEquals(friend.uid, shadowOf(a).getNextStartedActivity().getIntExtra("showUID", 0));
		fans.performItemClick(null, 0, 0);
		assertEquals(fan.uid, shadowOf(a).getNextStartedActivity().getIntExtra("showUID", 0));

		// Tabs and pager stay in step in both directions.
		tabs.getTabAt(1).select();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, tabs.getSelectedTabPosition());
	}

	@Test
	public void addFriendMenuOpensContactsScannerAndSearch() {
		SeedByProtocol.newUser("13800000001", "小明");
		// Resets the guard so a tap from an earlier test cannot swallow this one.
		FreshState.resetClickGuard();
		ContactActivity a = open();

		menu(a, "通讯录添加");
		// Adding from the address book first shows a warning; "no" starts nothing.
		Dialog warning = ShadowDialog.getLatestDialog();
		warning.findViewById(R.id.btn_no).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		menu(a, "通讯录添加");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals(ContactPersonsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		menu(a, "扫描二维码添加");
		Intent scan = shadowOf(a).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		assertEquals(1, scan.getIntExtra("type", 0));

		menu(a, "搜索添加");
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertTrue(search.getBooleanExtra("meFriendSearch", false));

		// a second tap within a second is ignored
		menu(a, "扫描二维码添加");
		// Takes the scanner intent off the queue so the final check sees only new starts.
		shadowOf(a).getNextStartedActivity();
		// Tapped again without advancing the clock, within the guard's second, so no screen opens.
		a.findViewById(R.id.iv_top_right_1).performClick();
		SeedByProtocol.click(ShadowDialog.getLatestDialog(), "扫描二维码添加");
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void addFriendNeedsLogin() {
		// Logged out, a menu item leads to the login screen instead.
		UserInfoManager.instance.logOut();
		FreshState.resetClickGuard();
		ContactActivity a = open();
		menu(a, "搜索添加");
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
