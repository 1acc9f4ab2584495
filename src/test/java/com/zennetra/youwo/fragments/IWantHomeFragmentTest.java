/*
 * Runs IWantHomeFragment, the order list behind MainActivity's top tab, against the local test
 * server. Orders are created beforehand by asB(), by another user or by the signed-in user.
 * iWant() opens MainActivity, switches to the order tab, waits for the header plus the expected
 * rows and settles pending refreshes. Tests then press parts of a row and check launched Intents,
 * dialogs, button text and the server's Store, while signUp() has a further user join an order.
 */
package com.zennetra.youwo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.activity.FromOrderGroupListActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.PhotoPreviewActivity;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.ProtocolSignUpOrder;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.server.YouwoServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import zrc.widget.ZrcListView;

/** IWantHomeFragment, page 1 of the home pager in MainActivity. */
public class IWantHomeFragmentTest extends FragmentTestBase {

	private MainActivity main;

	/** The order list (shown by the top tab) once it shows the header row and this many rows. */
	private ZrcListView iWant(int rows) {
		main = startMain();
		main.findViewById(R.id.tv_top_iwant).performClick();
		ZrcListView lv = fragment(main, IWantHomeFragment.class).getView().findViewById(R.id.lv_list);
		waitFor(() -> shown(lv, rows));
		settle();
		return lv;
	}

	private static void signUp(String phone, long orderId) {
		// Each sign-up comes from a fresh user registered under this phone with its own nickname,
		// who is left signed in afterwards.
		register(phone, "123456", "报名者" + phone);
		switchTo(phone);
		Answer a = new Answer();
		ProtocolSignUpOrder.Send(orderId, a);
		assertNull(a.await().failure);
	}

	@Test
	public void showsOrdersLoadsMoreAndMovesOwnNewOneToTop() {
		// a user's diamonds pay the push fee of up to 10 orders: two publishers
		asB(() -> {
			for (int i = 1; i <= 6; i++) {
				createOrder("订单" + i, 0);
			}
		});
		register("13800000003", "123456", "小刚");
		login("13800000003", "123456");
		// A third user publishes orders 7 to 12, so 12 orders exist from two publishers.
		for (int i = 7; i <= 12; i++) {
			createOrder("订单" + i, 0);
		}
		UserInfoManager.instance.logOut();
		signIn(A, "小明");
		// The first page holds 10 orders, so items 1 to 10 show 订单12 down to 订单3.
		ZrcListView lv = iWant(10);
		// pulled down (the home tab again): the list starts over, then reaching the end asks for the next page
		main.findViewById(R.id.tv_tab_home).performClick();
		settle();
		assertEquals("订单12", text(row(lv, 1), R.id.tv_particulars));
		// Reaching the end loads the remaining two; 13 items are the header plus all 12 orders.
		waitClock(() -> {
			row(lv, lv.getAdapter().getCount() - 1);
			return lv.getAdapter().getCount() == 13;
		});
		assertEquals("订单1", text(row(lv, 12), R.id.tv_particulars));
		// sending an order (as SendHelpActivity does) puts it on top
		OrderInfoManager.instance.AddOrderInfo(createOrder("帮我搬家", 0, 0, 0, ""), true);
		waitFor(() -> lv.getAdapter().getCount() == 14);
		assertEquals("帮我搬家", text(row(lv, 1), R.id.tv_particulars));
		assertEquals("一键建群", text(row(lv, 1), R.id.tv_apply));
	}

	@Test
	public void failedRefreshSaysSo() {
		signIn(A, "小明");
		YouwoServer.stop();
		main = startMain();
		main.findViewById(R.id.tv_top_iwant).performClick();
		ZrcListView lv = fragment(main, IWantHomeFragment.class).getView().findViewById(R.id.lv_list);
		// The failure text sits in ZrcListView's private mResultMsg, read by reflection; waitClock
		// lets the refresh after the location fix fail too.
		waitClock(() -> main.getString(R.string.refresh_fail).equals(ReflectionHelpers.getField(lv, "mResultMsg")));
		assertEquals(View.VISIBLE, row(lv, 1).getVisibility());
	}

	@Test
	public void rowOpensDetail() {
		long[] ids = new long[2];
		asB(() -> {
			ids[0] = createOrder("帮我取快递", 0);
			ids[1] = createOrder("帮我买饭", 0);
		});
		signIn(A, "小明");
		ZrcListView lv = iWant(2);
		// the header row above the list is no order
		clickRow(lv, 0);
		assertNull(next());
		// Position 1 holds the newer 帮我买饭, so position 2 opens ids[0].
		clickRow(lv, 2);
		Intent intent = next();
		assertEquals(OrderDetialActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(ids[0], intent.getLongExtra("orderId", 0));
	}

	@Test
	public void headAndPhotoOpenProfileAndPreview() {
		int b = asB(() -> createOrder("帮我取快递", 0, 0, 0, "[41,42]"));
		signIn(A, "小明");
		View row = row(iWant(1), 1);
		row.findViewById(R.id.iv_head).performClick();
		Intent intent = next();
		assertEquals(PersonInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(b, intent.getIntExtra("showUID", 0));
		// The left picture opens the preview at position 0 of [41,42], with type 2 and the
		// publisher's uid.
		row.findViewById(R.id.iv_left).performClick();
		intent = next();
		assertEquals(PhotoPreviewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("[41, 42]", intent.getStringArrayListExtra("picIDS").toString());
		assertEquals(0, intent.getIntExtra("position", -1));
		assertEquals(2, intent.getIntExtra("type", 0));
		assertEquals(b, intent.getIntExtra("uid", 0));
	}

	@Test
	public void voicePlaysAfterDownload() {
		// The clip is registered as lasting 2 seconds, so once playback ends the row shows 2"
		// again.
		asB(() -> createOrder("唱首歌", 0, uploadClip(2), 2, ""));
		signIn(A, "小明");
		View sound = row(iWant(1), 1).findViewById(R.id.rl_sound);
		sound.performClick();
		assertFalse(sound.isEnabled());
		waitClock(() -> sound.findViewById(R.id.pb_rate).getVisibility() == View.VISIBLE);
		assertTrue(sound.isEnabled());
		waitClock(() -> sound.findViewById(R.id.pb_rate).getVisibility() == View.GONE);
		assertEquals("2\"", text(sound, R.id.tv_sound_length));
	}

	@Test
	public void signUpMarksButtonAndOpensChat() {
		long[] id = new long[1];
		int b = asB(() -> id[0] = createOrder("帮我取快递", 0));
		int a = signIn(A, "小明").uid;
		TextView apply = row(iWant(1), 1).findViewById(R.id.tv_apply);
		assertEquals("报名", apply.getText().toString());
		apply.performClick();
		Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = next()) != null);
		// A's sign-up is recorded in the server's Store and the chat with B opens; the button then
		// reads 已报名 and stays disabled.
		assertEquals(a, Store.instance.orders.get(id[0]).signUp.get(0).uid);
		assertEquals(ChatActivity.class.getName(), intent[0].getComponent().getClassName());
		assertEquals(b, intent[0].getIntExtra("chatUid", 0));
		assertEquals(0, intent[0].getIntExtra("chatType", -1));
		assertEquals("已报名", apply.getText().toString());
		assertFalse(apply.isEnabled());
	}

	@Test
	public void refusedSignUpSaysFailed() {
		// only women may sign up; A is a man
		asB(() -> createOrder("帮我取快递", 2));
		signIn(A, "小明");
		row(iWant(1), 1).findViewById(R.id.tv_apply).performClick();
		// The refusal shows as a dialog containing 报名失败, and no screen starts.
		waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "报名失败") != null);
		assertNull(next());
	}

	@Test
	public void signUpNeedsLogin() {
		asB(() -> createOrder("帮我取快递", 0));
		signIn(A, "小明");
		ZrcListView lv = iWant(1);
		UserInfoManager.instance.logOut();
		row(lv, 1).findViewById(R.id.tv_apply).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void groupNeedsTwoSignUps() {
		register(A, "123456", "小明");
		login(A, "123456");
		long id = createOrder("帮我搬家", 0);
		// B signs up and stays signed in, so A must switch back before opening the list with A's
		// own order.
		signUp(B, id);
		switchTo(A);
		ZrcListView lv = iWant(1);
		row(lv, 1).findViewById(R.id.tv_apply).performClick();
		// With only one sign-up, the group button just shows a dialog saying at least 2 people are
		// needed.
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "建群至少需要2人"));
		assertNull(next());

		signUp("13800000003", id);
		switchTo(A);
		// Pressing the home tab again reloads the list, and the reload is awaited through the
		// sign-up count reaching 2.
		main.findViewById(R.id.tv_tab_home).performClick();
		waitFor(() -> "2".equals(text(row(lv, 1), R.id.tv_apply_num)));
		row(lv, 1).findViewById(R.id.tv_apply).performClick();
		Intent intent = next();
		assertEquals(FromOrderGroupListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getLongExtra("orderId", 0));
		// With two sign-ups, the button opens the group list for this order, with the ordinal of
		// FROM_ORDER_CREATE as its type.
		assertEquals(FromOrderGroupListActivity.FromType.FROM_ORDER_CREATE.ordinal(), intent.getIntExtra("type", -1));
	}
}
