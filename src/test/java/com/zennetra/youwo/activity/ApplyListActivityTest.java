/*
 * Drives ApplyListActivity as the order's creator, checking the list of users who signed up for an
 * order. seed() creates three users and an order of 小明's with two sign-ups, switching sessions
 * between calls. open() caches the order, clears the click guard and waits until both applicant
 * rows have loaded. The tests check the header's status steps, the intents started from a row's
 * avatar, chat and action buttons, and the order's status and chosen helper in both the server's
 * Store and the app's OrderInfoManager. The row button's label follows the order's stage: 通过, then
 * 确认完成, 评价 and 查看评价.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.ProtocolApplyOrder;
import com.zennetra.youwo.php.ProtocolOrderAppraise;
import com.zennetra.youwo.php.ProtocolOrderComplete;
import com.zennetra.youwo.php.ProtocolSignDownOrder;
import com.zennetra.youwo.php.ProtocolSignUpOrder;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zrc.widget.ZrcListView;

/** Who signed up for my order, and choosing, confirming and rating the helper. */
public class ApplyListActivityTest extends AppTestBase {

	/**
	 * Set by seed(); helper is the first applicant and other the second.
	 */
	private UserInfo helper;
	private UserInfo other;
	private long orderId;

	/** 小明's order, signed up for by 小红 and then 小刚; 小明 logged in. */
	private void seed() {
		helper = SeedByProtocol.newUser("13800000002", "小红");
		other = SeedByProtocol.newUser("13800000003", "小刚");
		SeedByProtocol.newUser("13800000001", "小明");
		orderId = SeedByProtocol.newOrder("帮我取快递").orderId;
		SeedByProtocol.as("13800000002");
		// 小红 signs up first and 小刚 second; the tests take row 0 as 小红 and row 1 as 小刚, so this
		// order matters.
		SeedByProtocol.call(a -> ProtocolSignUpOrder.Send(orderId, a));
		SeedByProtocol.as("13800000003");
		SeedByProtocol.call(a -> ProtocolSignUpOrder.Send(orderId, a));
		// Back to the creator's session, as every test acts as 小明.
		SeedByProtocol.as("13800000001");
	}

	/** Opened from the order's screen, which has cached the order. */
	private ApplyListActivity open() {
		SeedByProtocol.cacheOrder(orderId);
		FreshState.resetClickGuard();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyListActivity.class);
		intent.putExtra("orderId", orderId);
		ApplyListActivity a = Robolectric.buildActivity(ApplyListActivity.class, intent).setup().get();
		// Returns only once both applicants are in the adapter, so row lookups never see a
		// half-loaded list.
		waitFor(() -> rows(a).getCount() == 2);
		return a;
	}

	private static BaseAdapter rows(ApplyListActivity a) {
		ZrcListView list = a.findViewById(R.id.lv_msgs);
		// Unwrapped so that positions count applicants only, not the list's header views.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** A view of an applicant's row, as the list shows it. */
	private static TextView row(ApplyListActivity a, int position, int id) {
		ZrcListView list = a.findViewById(R.id.lv_msgs);
		// A new view from the adapter rather than the one on screen; its clicks run whatever the
		// adapter set on it.
		return rows(a).getView(position, null, list).findViewById(id);
	}

	private static String started(ApplyListActivity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void creatorSeesApplicantsOpensThemAndChoosesOne() {
		seed();
		ApplyListActivity a = open();
		TextView group = a.findViewById(R.id.tv_top_right);
		assertEquals(View.VISIBLE, group.getVisibility());
		assertEquals("建群", group.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_order_status_time1).getVisibility());
		// Only the first status step shows until a helper is chosen.
		assertFalse(a.findViewById(R.id.tv_order_status_time2).isShown());

		View head = rows(a).getView(0, null, a.findViewById(R.id.lv_msgs)).findViewById(R.id.riv_header);
		head.performClick();
		Intent person = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(helper.uid, person.getIntExtra("showUID", 0));

		row(a, 1, R.id.tv_chat).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(other.uid, chat.getIntExtra("chatUid", 0));
		assertEquals(0, chat.getIntExtra("chatType", -1));

		group.performClick();
		Intent groups = shadowOf(a).getNextStartedActivity();
		assertEquals(FromOrderGroupListActivity.class.getName(), groups.getComponent().getClassName());
		assertEquals(orderId, groups.getLongExtra("orderId", 0));
		assertEquals(FromOrderGroupListActivity.FromType.FROM_ORDER_CREATE.ordinal(), groups.getIntExtra("type", -1));

		TextView pass = row(a, 0, R.id.tv_pass);
		assertEquals("通过", pass.getText().toString());
		pass.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(SeedByProtocol.texts(ask).contains("是否通过报名者？"));
		// Cancelling leaves the order untouched on the server, still at status 0.
		SeedByProtocol.click(ask, "取消");
		assertFalse(ask.isShowing());
		assertEquals(0, Store.instance.orders.get(orderId).status);

		pass.performClick();
		SeedByProtocol.click(ShadowDialog.getLatestDialog(), "确定");
		// Choosing reloads the header; its second step showing marks the reply's arrival.
		waitFor(() -> a.findViewById(R.id.tv_order_status_time2).getVisibility() == View.VISIBLE);
		assertEquals(7, Store.instance.orders.get(orderId).status);
		assertEquals(helper.uid, Store.instance.orders.get(orderId).selectuid);
		// The chosen uid is stored both on the server and in the app's cached order.
		assertEquals(helper.uid, OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false).selectuid);
	}

	@Test
	public void refusedChoiceShowsWhyAndGroupNeedsLogin() {
		seed();
		ApplyListActivity a = open();
		// 小刚 has withdrawn since the list was loaded
		SeedByProtocol.as("13800000003");
		SeedByProtocol.call(c -> ProtocolSignDownOrder.Send(orderId, c));
		SeedByProtocol.as("13800000001");

		// Row 1 still shows 小刚 from the stale list; the server refuses, the same dialog shows why,
		// and the status stays 0.
		row(a, 1, R.id.tv_pass).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		SeedByProtocol.click(ask, "确定");
		waitFor(() -> SeedByProtocol.texts(ask).contains("该用户没有报名"));
		assertEquals(0, Store.instance.orders.get(orderId).status);

		// Logged out, the group button starts LoginActivity instead of the group list.
		UserInfoManager.instance.logOut();
		a.findViewById(R.id.tv_top_right).performClick();
		assertEquals(LoginActivity.class.getName(), started(a));
	}

	@Test
	public void creatorConfirmsTheHelpersWorkThenRatesIt() {
		seed();
		// 小明 picks 小红 and 小红 reports the work done, so row 0 offers 确认完成 and row 1's button is
		// gone.
		SeedByProtocol.call(c -> ProtocolApplyOrder.Send(orderId, helper.uid, c));
		SeedByProtocol.as("13800000002");
		SeedByProtocol.call(c -> ProtocolOrderComplete.Send(orderId, c));
		SeedByProtocol.as("13800000001");
		ApplyListActivity a = open();
		TextView confirm = row(a, 0, R.id.tv_pass);
		assertEquals("确认完成", confirm.getText().toString());
		assertEquals(View.GONE, row(a, 1, R.id.tv_pass).getVisibility());

		confirm.performClick();
		// reloaded: the last step of the header is reached
		waitFor(() -> a.findViewById(R.id.tv_order_status_time3).getVisibility() == View.VISIBLE);
		// Confirming moves the order on the server to status 2, and the row now offers 评价.
		assertEquals(2, Store.instance.orders.get(orderId).status);
		assertEquals("评价", row(a, 0, R.id.tv_pass).getText().toString());
		row(a, 0, R.id.tv_pass).performClick();
		Intent appraise = shadowOf(a).getNextStartedActivity();
		assertEquals(AppraiseActivity.class.getName(), appraise.getComponent().getClassName());
		assertEquals(orderId, appraise.getLongExtra("orderId", 0));

		// The rating is sent directly; a second open() re-caches the order, and the row now offers
		// 查看评价.
		SeedByProtocol.call(c -> ProtocolOrderAppraise.Send(orderId, "很好", "[]", 5, c));
		ApplyListActivity rated = open();
		TextView look = row(rated, 0, R.id.tv_pass);
		assertEquals("查看评价", look.getText().toString());
		look.performClick();
		Intent manager = shadowOf(rated).getNextStartedActivity();
		assertEquals(AppraiseManagerActivity.class.getName(), manager.getComponent().getClassName());
		assertEquals(orderId, manager.getLongExtra("orderId", 0));

		// The back arrow finishes the screen.
		rated.findViewById(R.id.iv_top_back).performClick();
		assertTrue(rated.isFinishing());
	}
}
