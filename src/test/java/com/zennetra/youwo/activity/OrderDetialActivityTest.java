/*
 * Robolectric tests of the order detail screen, run against the in-process server whose state sits
 * in Store. Each test first builds its case through the app's Protocol classes, switching between
 * accounts with fresh() so each user starts on a new phone. It then opens the screen, taps views
 * and checks four things: which activity was started next, the latest dialog or toast, the labels,
 * and the server records. The static helpers are package-wide: PersonInfoActivityTest imports them
 * and shares the screens list, so fresh() and show() track screens for both classes.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import org.robolectric.shadows.util.DataSource;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.dialog.NoCreateGroupDialog;
import com.zennetra.youwo.dialog.RedRewardWarningDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.fragments.OrderCommentsFragment;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.im.activity.ChatMapActivity;
import com.zennetra.youwo.manager.DBManager;
import com.zennetra.youwo.manager.DataCleanManager;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.ProtocolAddUserblack;
import com.zennetra.youwo.php.ProtocolApplyOrder;
import com.zennetra.youwo.php.ProtocolCreateOrder;
import com.zennetra.youwo.php.ProtocolOrderAppraise;
import com.zennetra.youwo.php.ProtocolOrderComplete;
import com.zennetra.youwo.php.ProtocolReplyAppraise;
import com.zennetra.youwo.php.ProtocolSignUpOrder;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.UpLoadingUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** The help-order detail: creator, helper and visitors acting on one order. */
public class OrderDetialActivityTest extends AppTestBase {

	/**
	 * Phone numbers used as logins: newUser registers one with a nickname, and switchTo later logs
	 * back into it with the shared password.
	 */
	static final String CREATOR = "13800000001", HELPER = "13800000002", OTHER = "13800000003";

	/**
	 * Filled by order() and chosenOrder(); tests read their uid to check intents and server
	 * records, while the phone stays signed in as whoever logged in last.
	 */
	UserInfo creator, helper;

	// ---- helpers ----

	/** Screens opened in this test (closed when the phone is restarted). */
	static final List<ActivityController<?>> screens = new ArrayList<>();

	/**
	 * Runs before each test in this class.
	 */
	@Before
	public void freshApp() {
		// Emptied first, so fresh() does not pause or destroy controllers left in the list by an
		// earlier test.
		screens.clear();
		fresh();
	}

	/**
	 * The app as on a phone just started: the managers are singletons that outlive a test (same class loader),
	 * so new ones over an empty database, nobody logged in, no click remembered by the double-click guard.
	 * Each user of a test gets such a phone of his own (nothing cached from another user's view); the screens
	 * open on the last one are closed.
	 */
	static void fresh() {
		// pause, stop and destroy in the lifecycle order Robolectric expects for a resumed
		// activity.
		for (ActivityController<?> c : screens) {
			c.pause().stop().destroy();
		}
		screens.clear();
		// Logs out through the old manager before its reference is dropped, so the logout acts on
		// the state that manager holds.
		UserInfoManager.instance.logOut();
		UserInfoManager.instance = null;
		OrderInfoManager.instance = null;
		ICanOrderInfoManager.instance = null;
		FollowerManager.instance = null;
		DBManager.instance = null;
		// The databases are wiped before DBManager.init, so the new manager starts with empty
		// tables.
		DataCleanManager.cleanDatabases(RuntimeEnvironment.getApplication());
		DBManager.init(RuntimeEnvironment.getApplication(), 1);
		try {
			// lastClickTime is set with setLong(null, ...), which only works because the field is
			// static; -1 acts as a click long past, so the first tap of a test is not taken as a
			// repeat.
			Field f = ClickUtil.class.getDeclaredField("lastClickTime");
			f.setAccessible(true);
			f.setLong(null, -1);
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field fails the test instead of leaving the guard armed.
			throw new AssertionError(e);
		}
	}

	/** Lets the server answer whatever is still under way (for checks that something did not happen). */
	static void settle() {
		// Measures wall-clock time, not the shadowed clock that later() advances: waitFor keeps
		// the loopers running for about 300 ms, so queued server answers get handled.
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** A server call through the app's Protocol class; fails the test when the server refuses it. */
	static Object ok(Consumer<Answer> send) {
		// Answer and its await() come from AppTestBase; the lambda hands it to a Protocol Send
		// call as the callback.
		Answer a = new Answer();
		send.accept(a);
		// A non-null failure means the server refused; the caller casts value to the bean that
		// Protocol returns, for example OrderInfo for ProtocolCreateOrder.
		assertNull(a.await().failure);
		return a.value;
	}

	/**
	 * Only works for an account newUser already created, since it logs in with the same password.
	 */
	static UserInfo switchTo(String phone) {
		fresh();
		return login(phone, "123456");
	}

	static UserInfo newUser(String phone, String nickname) {
		fresh();
		return signIn(phone, nickname);
	}

	/** The creator publishes an order (20 diamonds; sex 0 anyone, 2 women only), then the helper signs in. */
	long order(int sex, String picture) {
		// The creator registers on a new phone and publishes; then the helper registers on
		// another, so every call after order() runs as the helper.
		creator = newUser(CREATOR, "发布者");
		// The result is cast to OrderInfo, and only its orderId is kept; picture is a bracketed id
		// list such as "[501,502]", which later shows up as the picIDS of the photo preview.
		long id = ((OrderInfo) ok(a -> ProtocolCreateOrder.Send(20, 2, "帮我取快递", sex, 0, 0, picture, "深圳大学", 1, a))).orderId;
		helper = newUser(HELPER, "帮助者");
		return id;
	}

	/** The helper signed up and was chosen by the creator (status 7); the creator is signed in. */
	long chosenOrder() {
		long id = order(0, "[]");
		// Still signed in as the helper from order(), so this sign-up is his.
		ok(a -> ProtocolSignUpOrder.Send(id, a));
		switchTo(CREATOR);
		// Sent by the creator with the helper's uid; afterwards the creator stays signed in, as
		// the tests that follow expect.
		ok(a -> ProtocolApplyOrder.Send(id, helper.uid, a));
		return id;
	}

	static OrderDetialActivity open(long orderId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetialActivity.class);
		intent.putExtra("orderId", orderId);
		// Goes through show(), so the next fresh() closes this screen.
		OrderDetialActivity a = show(Robolectric.buildActivity(OrderDetialActivity.class, intent));
		// shown: the order and its publisher
		waitFor(() -> !text(a, R.id.tv_order_desp).isEmpty() && !text(a, R.id.tv_nickname).isEmpty());
		return a;
	}

	/**
	 * setup() creates, starts and resumes the activity; recording the controller first lets
	 * fresh() tear it down when the user changes.
	 */
	static <T extends Activity> T show(ActivityController<T> c) {
		screens.add(c);
		return c.setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String label(OrderDetialActivity a) {
		return text(a, R.id.tv_order_deatil_apply);
	}

	static void tapStatus(OrderDetialActivity a) {
		a.findViewById(R.id.tv_order_detail_apply_status).performClick();
	}

	static Intent started(Activity a, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls check
		// consecutive launches and a later assertNull proves nothing else was started.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", next);
		// Compared by class name, so extras are left for the caller to check on the returned
		// intent.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Visible texts inside a view, depth first. */
	static List<String> texts(View v) {
		List<String> r = new ArrayList<>();
		// A hidden view drops its whole subtree, because children of a GONE or INVISIBLE group are
		// never visited.
		if (v.getVisibility() != View.VISIBLE) {
			return r;
		}
		// A TextView that is also a ViewGroup is listed before its children, keeping depth-first
		// order.
		if (v instanceof TextView) {
			r.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				r.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return r;
	}

	static View find(View v, String text) {
		// Checks the visibility of the TextView itself only, not of its parents, and needs an
		// exact match of the whole text.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static List<String> dialogTexts() {
		// Relies on a dialog having been shown; it reads the most recent one, even if it has been
		// dismissed.
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	static void clickInDialog(String text) {
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in " + dialogTexts(), v);
		// Clicking the found view runs whatever listener the dialog set on that label.
		v.performClick();
	}

	/** The items of the operations menu (ActionSheetDialog). */
	static List<String> menu() {
		// Only the items container is read, so the dialog's title and cancel row are left out of
		// the list.
		return texts(ShadowDialog.getLatestDialog().findViewById(R.id.ll_content));
	}

	/** Chooses a platform on the share panel. */
	static void sharePanel(String platform) {
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		// getItems gives the labels of a list-style AlertDialog; their index is the position
		// passed to clickOnItem.
		List<CharSequence> items = Arrays.asList(shadowOf(panel).getItems());
		assertTrue(items + "", items.contains(platform));
		shadowOf(panel).clickOnItem(items.indexOf(platform));
	}

	static void later() {
		// Moves the shadowed system clock 2 seconds ahead; tests call it before a tap that must
		// not be treated by ClickUtil as a repeat of the previous one.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
	}

	// ---- view ----

	@Test
	public void visitorSeesOrderAndIsCountedAsVisitor() {
		// order() leaves the helper signed in, so he opens the order as a visitor.
		long id = order(0, "[]");
		OrderDetialActivity a = open(id);
		assertEquals("发布者", text(a, R.id.tv_nickname));
		assertEquals("帮我取快递", text(a, R.id.tv_order_desp));
		assertEquals("20", text(a, R.id.tv_money));
		assertEquals("深圳大学", text(a, R.id.tv_address));
		assertEquals("报名(0)", text(a, R.id.tv_apply_num));
		assertEquals("我要报名", label(a));
		assertEquals(View.GONE, a.findViewById(R.id.tv_del).getVisibility());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fm_container) instanceof OrderCommentsFragment);
		// the server recorded the visit, the screen shows it; the place is measured from my location
		assertEquals(Arrays.asList(helper.uid), Store.instance.orders.get(id).looks);
		assertEquals("1人看过", text(a, R.id.tv_recent_visitor_num));
		// The distance label only appears once a location has arrived, so this waits rather than
		// asserts.
		waitFor(() -> a.findViewById(R.id.tv_distance).getVisibility() == View.VISIBLE);
	}

	@Test
	public void hiddenOrderClosesTheScreen() {
		// an order a list brought with status 9
		OrderInfo hidden = new OrderInfo();
		hidden.orderId = 77;
		hidden.status = 9;
		OrderInfoManager.instance.AddOrderInfo(hidden, false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetialActivity.class).putExtra("orderId", 77L);
		// Built without show(), since the screen finishes during setup and fresh() must not try to
		// pause it.
		OrderDetialActivity a = Robolectric.buildActivity(OrderDetialActivity.class, intent).setup().get();
		assertTrue(a.isFinishing());
	}

	// ---- status button ----

	@Test
	public void signUpOpensChatWithCreator() {
		long id = order(0, "[]");
		OrderDetialActivity a = open(id);
		tapStatus(a);
		// Sign-up is a server round trip, so this peeks at the next launch without consuming it;
		// started() then takes it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent chat = started(a, ChatActivity.class);
		assertEquals(creator.uid, chat.getIntExtra("chatUid", 0));
		// chatType 0 is the value the screen passes for a chat with one user.
		assertEquals(0, chat.getIntExtra("chatType", -1));
		assertEquals(1, Store.instance.orders.get(id).signUp.size());
		assertEquals(helper.uid, Store.instance.orders.get(id).signUp.get(0).uid);
		waitFor(() -> label(a).equals("取消报名"));
	}

	@Test
	public void signUpRefusedShowsSignUpFailed() {
		long id = order(0, "[]");
		// The creator blacklists the helper; the server then refuses his sign-up.
		switchTo(CREATOR);
		ok(r -> ProtocolAddUserblack.Send(helper.uid, r));
		switchTo(HELPER);
		OrderDetialActivity a = open(id);
		tapStatus(a);
		waitFor(() -> dialogTexts().contains("报名失败"));
		assertTrue(Store.instance.orders.get(id).signUp.isEmpty());
		// On refusal no chat is opened, unlike a successful sign-up.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void orderForWomenOnlyCannotBeJoinedByAMan() {
		// sex 2 restricts the order to women; the helper account does not match, so the label
		// reads women-only.
		long id = order(2, "[]");
		OrderDetialActivity a = open(id);
		assertEquals("仅限女生", label(a));
		Dialog before = ShadowDialog.getLatestDialog();
		tapStatus(a);
		settle();
		// The same latest dialog shows that tapping opened nothing new.
		assertSame(before, ShadowDialog.getLatestDialog());
		assertTrue(Store.instance.orders.get(id).signUp.isEmpty());
	}

	@Test
	public void cancelSignUpRefusedOnceChosenThenDone() {
		long id = order(0, "[]");
		ok(r -> ProtocolSignUpOrder.Send(id, r));
		OrderDetialActivity a = open(id);
		assertEquals("取消报名", label(a));
		// meanwhile the creator chooses this helper: the server refuses with its message
		Store.Order o = Store.instance.orders.get(id);
		o.selectuid = helper.uid;
		o.status = Store.Order.SELECTED;
		tapStatus(a);
		waitFor(() -> "你已被选中，不能取消报名".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, o.signUp.size());
		// not chosen: the sign-up is cancelled
		o.selectuid = 0;
		o.status = Store.Order.OPEN;
		// No later() before this tap; the toast wait between the two taps already lets the click
		// guard pass.
		tapStatus(a);
		waitFor(() -> label(a).equals("我要报名"));
		assertTrue(o.signUp.isEmpty());
		assertTrue(dialogTexts().contains("取消报名成功"));
	}

	@Test
	public void helperThenCreatorConfirmDone() {
		long id = chosenOrder();
		switchTo(HELPER);
		OrderDetialActivity a = open(id);
		assertEquals("确认完成", label(a));
		tapStatus(a);
		// Status changes only on the server; the helper's screen then shows
		// RedRewardWarningDialog.
		waitFor(() -> Store.instance.orders.get(id).status == Store.Order.DONE_BY_HELPER);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedRewardWarningDialog);

		switchTo(CREATOR);
		OrderDetialActivity b = open(id);
		// The creator's screen shows the cached order first, so the label is waited for until the
		// server's status arrives.
		waitFor(() -> label(b).equals("确认完成"));
		tapStatus(b);
		waitFor(() -> label(b).equals("评价"));
		assertEquals(Store.Order.COMPLETE, Store.instance.orders.get(id).status);
		// the reward went to the helper
		assertEquals(Store.NEW_USER_DIAMOND + 20, Store.instance.users.get(helper.uid).diamond);
	}

	@Test
	public void appraiseReplyAndLookAtAppraisal() {
		long id = chosenOrder();
		switchTo(HELPER);
		// Both sides confirm by Protocol calls, so the screen opens directly in the state where it
		// asks for an appraisal.
		ok(r -> ProtocolOrderComplete.Send(id, r));
		switchTo(CREATOR);
		ok(r -> ProtocolOrderComplete.Send(id, r));
		OrderDetialActivity a = open(id);
		assertEquals("评价", label(a));
		tapStatus(a);
		assertEquals(id, started(a, AppraiseActivity.class).getLongExtra("orderId", 0));

		// Sent as the creator while his screen a is still open; the appraisal shows up on a fresh
		// phone for the helper.
		ok(r -> ProtocolOrderAppraise.Send(id, "很好", "[]", 5, r));
		switchTo(HELPER);
		OrderDetialActivity b = open(id);
		waitFor(() -> label(b).equals("回复评价"));
		tapStatus(b);
		assertEquals(id, started(b, ReplyToAppraiseActivity.class).getLongExtra("orderId", 0));

		ok(r -> ProtocolReplyAppraise.Send(id, "谢谢", r));
		switchTo(CREATOR);
		OrderDetialActivity c = open(id);
		waitFor(() -> label(c).equals("查看评价"));
		tapStatus(c);
		assertEquals(id, started(c, AppraiseManagerActivity.class).getLongExtra("orderId", 0));
	}

	@Test
	public void loggedOutVisitorIsSentToLogin() {
		long id = order(0, "[]");
		// Nobody is signed in; order 77 is not involved here, and the order itself still exists on
		// the server.
		fresh();
		OrderDetialActivity a = open(id);
		int[] buttons = {R.id.tv_order_detail_apply_status, R.id.tv_relative_operation, R.id.tv_heart_num,
				R.id.iv_select2, R.id.ll_relative_comment, R.id.tv_apply_num, R.id.tv_create_group};
		for (int b : buttons) {
			// Each tap comes two seconds after the last, so the click guard lets every one through
			// and each must start LoginActivity.
			later();
			a.findViewById(b).performClick();
			started(a, LoginActivity.class);
		}
		settle();
		// None of the taps reached the server: no praise, collect or sign-up was recorded.
		assertTrue(Store.instance.orders.get(id).praises.isEmpty());
		assertTrue(Store.instance.orders.get(id).collects.isEmpty());
		assertTrue(Store.instance.orders.get(id).signUp.isEmpty());
	}

	// ---- operations menu ----

	@Test
	public void creatorDeletesOpenOrderAndGetsRewardBack() {
		long id = order(0, "[]");
		switchTo(CREATOR);
		OrderDetialActivity a = open(id);
		// one cannot collect one's own order
		assertEquals(View.GONE, a.findViewById(R.id.iv_top_right_2).getVisibility());
		a.findViewById(R.id.tv_relative_operation).performClick();
		// The creator of an open order gets delete and share; a visitor gets report and share
		// instead.
		assertEquals(Arrays.asList("删除", "分享"), menu());
		clickInDialog("删除");
		assertTrue(dialogTexts().contains("确认删除订单吗？"));
		clickInDialog("确定");
		waitFor(() -> dialogTexts().contains("删除成功"));
		assertEquals(Store.Order.CLOSED, Store.instance.orders.get(id).status);
		// The creator ends at Store.NEW_USER_DIAMOND - Store.PROMOTIONS, so the 20 diamonds
		// offered came back on delete.
		assertEquals(Store.NEW_USER_DIAMOND - Store.PROMOTIONS, Store.instance.users.get(creator.uid).diamond);
		assertEquals("已关闭", label(a));
		// a closed order offers no operations
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.tv_relative_operation).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void deleteRefusedOnceHelperChosenThenComplain() {
		long id = order(0, "[]");
		ok(r -> ProtocolSignUpOrder.Send(id, r));
		switchTo(CREATOR);
		OrderDetialActivity a = open(id);
		// meanwhile the creator chooses the helper in the sign-up list: the server refuses the delete
		ok(r -> ProtocolApplyOrder.Send(id, helper.uid, r));
		a.findViewById(R.id.tv_relative_operation).performClick();
		clickInDialog("删除");
		clickInDialog("确定");
		waitFor(() -> "订单进行中，不能删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Store.Order.SELECTED, Store.instance.orders.get(id).status);

		// Screen a stays open; b is a second screen over the same order.
		OrderDetialActivity b = open(id);
		// the cached order shows first; the server's answer brings the chosen helper
		waitFor(() -> label(b).equals("进行中"));
		b.findViewById(R.id.tv_relative_operation).performClick();
		// Once a helper is chosen, complain takes the place of delete.
		assertEquals(Arrays.asList("投诉", "分享"), menu());
		clickInDialog("投诉");
		assertEquals(id, started(b, ComplaintActivity.class).getLongExtra("orderId", 0));
	}

	@Test
	public void visitorReportsAndSharesOrderAndRedBag() {
		long id = order(0, "[]");
		OrderDetialActivity a = open(id);
		a.findViewById(R.id.tv_relative_operation).performClick();
		assertEquals(Arrays.asList("举报", "分享"), menu());
		clickInDialog("举报");
		Intent report = started(a, ReportPersonActivity.class);
		assertEquals(creator.uid, report.getIntExtra("uid", 0));
		assertEquals(id, report.getLongExtra("orderId", 0));
		// type 2 is what this screen sends for an order report; the profile screen sends 3 for a
		// person.
		assertEquals(2, report.getIntExtra("type", 0));

		// share inside the app ("做到" on the share panel)
		a.findViewById(R.id.tv_relative_operation).performClick();
		clickInDialog("分享");
		sharePanel("做到");
		Intent share = started(a, ShareActivity.class);
		// The from_type values differ for the order and for its red bag; only the values the
		// screen sends are checked, the same order id in both cases.
		assertEquals(65297, share.getIntExtra("from_type", 0));
		assertEquals(id, share.getLongExtra("id", 0));
		// The red bag
		a.findViewById(R.id.iv_red_bag).performClick();
		sharePanel("做到");
		share = started(a, ShareActivity.class);
		assertEquals(65300, share.getIntExtra("from_type", 0));
		assertEquals(id, share.getLongExtra("id", 0));
	}

	@Test
	public void blacklistedVisitorGetsNoMenu() {
		long id = order(0, "[]");
		switchTo(CREATOR);
		ok(r -> ProtocolAddUserblack.Send(helper.uid, r));
		switchTo(HELPER);
		OrderDetialActivity a = open(id);
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.tv_relative_operation).performClick();
		// The screen shows a toast for a blocked viewer and opens no menu.
		assertEquals("你被对方拉黑了", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	// ---- block (admin) ----

	@Test
	public void adminBlocksOrder() {
		long id = order(0, "[]");
		// Store.md5 must hash the password the way the server checks logins, so the admin account
		// gets a known password.
		Store.instance.users.get(Store.ADMIN_UID).password = Store.md5("admin-pw");
		fresh();
		login("admin", "admin-pw");
		OrderDetialActivity a = open(id);
		// The block button is visible only to the admin; the visitor test checks it is GONE.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_del).getVisibility());
		a.findViewById(R.id.tv_del).performClick();
		assertTrue(dialogTexts().contains("确认屏蔽订单吗？（管理员权限）"));
		clickInDialog("确定");
		waitFor(() -> dialogTexts().contains("屏蔽成功"));
		assertEquals(Store.Order.BLOCKED, Store.instance.orders.get(id).status);
		// the creator got the reward back
		assertEquals(Store.NEW_USER_DIAMOND - Store.PROMOTIONS, Store.instance.users.get(creator.uid).diamond);
		// again: the server refuses, its message is shown
		later();
		a.findViewById(R.id.tv_del).performClick();
		clickInDialog("确定");
		// The server no longer knows the blocked order and answers with its error message, which
		// the screen shows.
		waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- praise, collect ----

	@Test
	public void praiseOnceThenRefused() {
		long id = order(0, "[]");
		OrderDetialActivity a = open(id);
		TextView heart = a.findViewById(R.id.tv_heart_num);
		heart.performClick();
		// Both taps fall in one click-guard window, so only one request goes out and exactly one
		// toast is shown.
		heart.performClick(); // double click: one request
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(Arrays.asList(helper.uid), new ArrayList<>(Store.instance.orders.get(id).praises));
		assertEquals("1", heart.getText().toString());
		// Disabled after a praise, yet a later tap still reaches the server, which refuses a
		// second praise from the same user.
		assertFalse(heart.isEnabled());
		later();
		heart.performClick();
		waitFor(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", heart.getText().toString());
	}

	@Test
	public void collectOnceThenRefused() {
		long id = order(0, "[]");
		OrderDetialActivity a = open(id);
		a.findViewById(R.id.iv_select2).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Store.instance.orders.get(id).collects.contains(helper.uid));
		// The collect is recorded on both the order and the user.
		assertEquals(1, Store.instance.users.get(helper.uid).collects.size());
		later();
		a.findViewById(R.id.iv_select2).performClick();
		waitFor(() -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, Store.instance.orders.get(id).collects.size());
	}

	// ---- comment ----

	@Test
	public void commentOnOrder() {
		long id = order(0, "[]");
		OrderDetialActivity a = open(id);
		View bar = a.findViewById(R.id.ll_comment), buttons = a.findViewById(R.id.ll_bottom_buttons);
		EditText edit = a.findViewById(R.id.et_recomment);
		TextView send = a.findViewById(R.id.btn_send);
		// with nothing typed the button is "back": it closes the bar
		a.findViewById(R.id.ll_relative_comment).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, buttons.getVisibility());
		assertEquals("返回", send.getText().toString());
		send.performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, buttons.getVisibility());

		a.findViewById(R.id.ll_relative_comment).performClick();
		// at most 60 characters
		edit.setText(new String(new char[70]).replace('\0', '好'));
		assertEquals(60, edit.getText().length());
		assertEquals("发送", send.getText().toString());
		// Whitespace-only text switches the button to send but is refused on send, with no comment
		// reaching the server.
		edit.setText("   ");
		send.performClick();
		assertEquals("你输入的内容不能为空或者为空格", ShadowToast.getTextOfLatestToast());
		assertTrue(Store.instance.comments.isEmpty());

		edit.setText("我可以帮你");
		send.performClick();
		// The bar closes only after the server has stored the comment, so the wait also waits for
		// the server.
		waitFor(() -> bar.getVisibility() == View.GONE);
		assertEquals(1, Store.instance.comments.size());
		Store.Comment c = Store.instance.comments.values().iterator().next();
		assertEquals("我可以帮你", c.content);
		assertEquals(id, c.orderId);
		assertEquals(helper.uid, c.uid);
		assertEquals(View.VISIBLE, buttons.getVisibility());
		// After sending, the field is cleared and the buttons come back.
		assertEquals("", edit.getText().toString());
	}

	// ---- sign-up list, group ----

	@Test
	public void signUpListAndGroupNeedTwoSignUps() {
		long id = order(0, "[]");
		ok(r -> ProtocolSignUpOrder.Send(id, r));
		switchTo(CREATOR);
		OrderDetialActivity a = open(id);
		assertEquals("报名(1)", text(a, R.id.tv_apply_num));
		a.findViewById(R.id.tv_apply_num).performClick();
		// The second tap in the same guard window is dropped, so exactly one screen starts.
		a.findViewById(R.id.tv_apply_num).performClick(); // double click: one screen
		assertEquals(id, started(a, ApplyListActivity.class).getLongExtra("orderId", 0));
		assertNull(shadowOf(a).getNextStartedActivity());

		later();
		a.findViewById(R.id.tv_create_group).performClick();
		// With one sign-up the group button shows NoCreateGroupDialog instead of starting a
		// screen.
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoCreateGroupDialog);
		assertNull(shadowOf(a).getNextStartedActivity());

		// A third account signs up, which brings the count to 2; the creator reopens on a new
		// phone to see it.
		newUser(OTHER, "第二位");
		ok(r -> ProtocolSignUpOrder.Send(id, r));
		switchTo(CREATOR);
		OrderDetialActivity b = open(id);
		waitFor(() -> "报名(2)".equals(text(b, R.id.tv_apply_num)));
		later();
		b.findViewById(R.id.tv_create_group).performClick();
		Intent group = started(b, FromOrderGroupListActivity.class);
		assertEquals(id, group.getLongExtra("orderId", 0));
		// type 1 is the value the screen passes when the group list comes from an order.
		assertEquals(1, group.getIntExtra("type", 0));
	}

	// ---- call, voice, map, profiles and photos ----

	@Test
	public void creatorCallsChosenHelper() {
		long id = chosenOrder();
		OrderDetialActivity a = open(id);
		// "进行中" matches no action of the status button
		assertEquals("进行中", label(a));
		tapStatus(a);
		assertNull(shadowOf(a).getNextStartedActivity());
		// the helper's number comes with his user info
		waitFor(() -> UserInfoManager.ifExist(helper.uid));
		settle();
		a.findViewById(R.id.iv_phone_back).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + HELPER, call.getDataString());
	}

	@Test
	public void playVoiceClip() throws Exception {
		creator = newUser(CREATOR, "发布者");
		File wav = File.createTempFile("clip", ".wav");
		wav.deleteOnExit();
		// Eight bytes starting with RIFF are enough for the upload; the test then compares the
		// downloaded file to them byte for byte.
		Files.write(wav.toPath(), new byte[]{'R', 'I', 'F', 'F', 1, 2, 3, 4});
		long audio = UpLoadingUtils.uploadRecord(wav.getPath());
		// The order carries the uploaded clip's id and a length of 5 seconds, which the screen
		// shows as 5".
		long id = ((OrderInfo) ok(a -> ProtocolCreateOrder.Send(20, 2, "听语音", 0, audio, 5, "[]", "深圳大学", 1, a))).orderId;
		helper = newUser(HELPER, "帮助者");
		OrderDetialActivity a = open(id);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_sound).getVisibility());
		assertEquals("5\"", text(a, R.id.tv_sound_length));
		String url = UpLoadingUtils.getRecordURL(creator.uid, audio);
		String local = UpLoadingUtils.getLocalRecordPath(url);
		// ShadowMediaPlayer only plays a data source registered beforehand; this one is 5000 ms
		// long, matching the 5 seconds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// The clip is not cached locally yet, so the tap has to download it first.
		assertFalse(UpLoadingUtils.isLocalFileExist(url));
		a.findViewById(R.id.v_toggle).performClick();
		// downloaded from the server, then played: the seconds left count down
		waitFor(() -> UpLoadingUtils.isLocalFileExist(url));
		assertTrue(Arrays.equals(Files.readAllBytes(wav.toPath()), Files.readAllBytes(new File(local).toPath())));
		waitFor(() -> a.findViewById(R.id.pb_rate).getVisibility() == View.VISIBLE);
		// 2.1 s of main-looper time makes the countdown go from 5" to 3", two whole seconds having
		// passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals("3\"", text(a, R.id.tv_sound_length));
	}

	@Test
	public void mapOfTheOrderPlaceAndBack() {
		long id = order(0, "[]");
		OrderDetialActivity a = open(id);
		a.findViewById(R.id.tv_place_in).performClick();
		Intent map = started(a, ChatMapActivity.class);
		// Compared with a 1e-9 tolerance, so the coordinates must match the order's place as the
		// server stored it.
		assertEquals(22.5333, map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(113.9305, map.getDoubleExtra("longitude", 0), 1e-9);
		a.findViewById(R.id.iv_left).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void publisherVisitorAndPhotos() {
		long id = order(0, "[501,502]");
		// Opening the order as the helper records him as a visitor, so the creator later sees him
		// in the visitor grid.
		open(id); // the helper looks at the order
		switchTo(CREATOR);
		OrderDetialActivity a = open(id);
		a.findViewById(R.id.riv_header).performClick();
		assertEquals(creator.uid, started(a, PersonInfoActivity.class).getIntExtra("showUID", 0));

		GridView visitors = a.findViewById(R.id.gv_recently_visitor);
		visitors.performItemClick(null, 0, 0);
		assertEquals(helper.uid, started(a, PersonInfoActivity.class).getIntExtra("showUID", 0));

		RecyclerView photos = a.findViewById(R.id.recyclerView);
		// Without measure and layout the RecyclerView creates no children, so getChildAt(1) would
		// have no photo to tap.
		photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		photos.layout(0, 0, 1080, photos.getMeasuredHeight());
		photos.getChildAt(1).findViewById(R.id.iv_photo).performClick();
		Intent preview = started(a, PhotoPreviewActivity.class);
		// picIDS comes from the order's picture list "[501,502]"; position 1 is the tapped second
		// photo, and type 2 marks an order's photos, where the profile wall sends 0.
		assertEquals(Arrays.asList("501", "502"), preview.getStringArrayListExtra("picIDS"));
		assertEquals(1, preview.getIntExtra("position", 0));
		assertEquals(2, preview.getIntExtra("type", 0));
		assertEquals(creator.uid, preview.getIntExtra("uid", 0));
	}
}
