/*
 * Exercises SearchActivity against users, a group, an order and an offer seeded through the app's
 * protocol calls: one search across every kind, a search limited to orders, a query with special
 * characters, a query with no results and the input's clear mark, and the contacts mode that needs
 * a login. Tests type a query and fire the keyboard's search action through search, read each
 * adapter row's search_type through rows and kinds, and tap rows through open, which returns the
 * next started intent or null if nothing started.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.ProtocolCreateUidGroup;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.SearchItem;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.views.XEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.ZrcListView;

/** Searching users, groups, orders and offers, and opening what is found. */
public class SearchActivityTest extends AppTestBase {

	/**
	 * Set by seed so tests can compare the ids that opened screens receive.
	 */
	private UserInfo ball1;
	private GroupInfo group;
	private OrderInfo order;
	private CanInfo can;

	/** Three users, a group, an order and an offer, all found by "篮球". */
	private void seed() {
		SeedByProtocol.newUser("13800000002", "篮球二号");
		SeedByProtocol.newUser("13800000003", "篮球三号");
		// Created last, so this user stays logged in and owns the group, order and offer created
		// below.
		ball1 = SeedByProtocol.newUser("13800000001", "篮球一号");
		group = SeedByProtocol.call(a -> ProtocolCreateUidGroup.Send("篮球群", "[]", "", 0, "", "", "", a));
		order = SeedByProtocol.newOrder("篮球陪练");
		can = SeedByProtocol.newCan("帮忙", "篮球教学");
	}

	private static SearchActivity search(SearchActivity a, String query) {
		XEditText input = a.findViewById(R.id.et_search);
		input.setText(query);
		// Firing IME_ACTION_SEARCH starts the search as the keyboard's search key would; setting
		// the text alone does not.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return a;
	}

	private static ListAdapter rows(SearchActivity a) {
		return ((ZrcListView) a.findViewById(R.id.lv_msgs)).getAdapter();
	}

	/**
	 * Reads the search_type of every row in adapter order, titles, "more" and dividers included.
	 */
	private static List<String> kinds(SearchActivity a) {
		List<String> kinds = new ArrayList<>();
		for (int i = 0; i < rows(a).getCount(); i++) {
			kinds.add(((SearchItem) rows(a).getItem(i)).search_type);
		}
		return kinds;
	}

	private static Intent open(SearchActivity a, int position) {
		((ZrcListView) a.findViewById(R.id.lv_msgs)).performItemClick(null, position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void searchAllGroupsTheKindsAndOpensEach() {
		seed();
		SearchActivity a = search(Robolectric.buildActivity(SearchActivity.class).setup().get(), "篮球");
		waitFor(() -> rows(a).getCount() > 0);
		// title, 3 users, "more", divider; then title, one item, divider for each other kind
		assertEquals(List.of("16", "0", "0", "0", "17", "18", "16", "1", "18", "16", "2", "18", "16", "3", "18"), kinds(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lv_msgs).getVisibility());

		// Position 3, the last of the three user rows, opens ball1's profile.
		assertEquals(ball1.uid, open(a, 3).getIntExtra("showUID", 0));
		Intent more = open(a, 4);
		assertEquals(DetailSearchActivity.class.getName(), more.getComponent().getClassName());
		// The "more" row passes the users kind 0 and the query to DetailSearchActivity.
		assertEquals(0, more.getIntExtra("search_type", -1));
		assertEquals("篮球", more.getStringExtra("query_content"));
		Intent groupInfo = open(a, 7);
		assertEquals(GroupInfoActivity.class.getName(), groupInfo.getComponent().getClassName());
		assertEquals(group.groupId, groupInfo.getStringExtra("groupId"));
		Intent orderDetail = open(a, 10);
		assertEquals(OrderDetialActivity.class.getName(), orderDetail.getComponent().getClassName());
		assertEquals(order.orderId, orderDetail.getLongExtra("orderId", 0));
		Intent canDetail = open(a, 13);
		assertEquals(ICanOrderDetialActivity.class.getName(), canDetail.getComponent().getClassName());
		// The offer screen also reads its id from the "orderId" extra.
		assertEquals(can.canId, canDetail.getLongExtra("orderId", 0));
		// title and divider rows open nothing
		assertNull(open(a, 0));
	}

	@Test
	public void oneKindSearchesOnlyThatKind() {
		seed();
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		a.findViewById(R.id.tv_search_order).performClick();
		search(a, "篮球");
		// With the order tab selected the list holds only the single order row, with no title or
		// divider rows around it.
		waitFor(() -> rows(a).getCount() == 1);
		assertEquals("2", ((SearchItem) rows(a).getItem(0)).search_type);

		// tapped again: back to searching everything
		a.findViewById(R.id.tv_search_order).performClick();
		search(a, "篮球");
		// 15 rows, as in searchAllGroupsTheKindsAndOpensEach.
		waitFor(() -> rows(a).getCount() == 15);
	}

	@Test
	public void specialCharactersNoResultsAndClearing() {
		SeedByProtocol.newUser("13800000001", "小明");
		SearchActivity a = search(Robolectric.buildActivity(SearchActivity.class).setup().get(), "篮球#");
		// "#" is rejected in a dialog before any search, so the not-found text stays hidden.
		assertTrue(SeedByProtocol.texts(ShadowDialog.getLatestDialog()).contains("不能包含特殊字符："));
		assertEquals(View.GONE, a.findViewById(R.id.tv_not_found).getVisibility());

		search(a, "无人知晓");
		TextView notFound = a.findViewById(R.id.tv_not_found);
		waitFor(() -> notFound.getVisibility() == View.VISIBLE);
		// The not-found text quotes the query and ends with a space.
		assertEquals("根据线索“无人知晓”没有任何发现 ", notFound.getText().toString());

		// the clear mark at the right end of the input
		XEditText input = a.findViewById(R.id.et_search);
		long now = SystemClock.uptimeMillis();
		// An ACTION_UP one pixel from the input's right edge, 5 pixels down, falls on the clear
		// mark.
		input.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, input.getWidth() - 1, 5, 0));
		waitFor(() -> true);
		assertEquals("", input.getText().toString());
		// Clearing the input brings back the search tips and hides the not-found text.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_search_tip).getVisibility());
		assertEquals(View.GONE, notFound.getVisibility());

		a.findViewById(R.id.iv_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void fromContactsSearchesUsersAndNeedsLogin() {
		UserInfoManager.instance.logOut();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("meFriendSearch", true);
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		// With nobody logged in, the contacts search starts LoginActivity at once and hides the
		// search tips.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, a.findViewById(R.id.ll_search_tip).getVisibility());

		// seed leaves ball1 logged in, so the search now runs and returns only the three user
		// rows, with no title, "more" or divider rows.
		seed();
		search(a, "篮球");
		waitFor(() -> rows(a).getCount() == 3);
		assertEquals(List.of("0", "0", "0"), kinds(a));
	}
}
