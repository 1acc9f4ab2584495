/*
 * Robolectric tests of the profile screen, seen by another user, by its owner and by the admin,
 * reusing OrderDetialActivityTest's static helpers and its screens list. Each test sets up
 * accounts and their relations through Protocol calls or by editing Store directly. It then opens
 * the profile with open(), which first loads the user into the app's cache. It checks the started
 * intents, the menu items, dialogs and toasts, and the server's records. Some tests change shared
 * state: system properties, server sessions, the running server, the chat event listener. Those
 * restore it in finally blocks or by putting the saved values back.
 */
package com.zennetra.youwo.activity;

import static com.zennetra.youwo.activity.OrderDetialActivityTest.clickInDialog;
import static com.zennetra.youwo.activity.OrderDetialActivityTest.dialogTexts;
import static com.zennetra.youwo.activity.OrderDetialActivityTest.fresh;
import static com.zennetra.youwo.activity.OrderDetialActivityTest.menu;
import static com.zennetra.youwo.activity.OrderDetialActivityTest.newUser;
import static com.zennetra.youwo.activity.OrderDetialActivityTest.ok;
import static com.zennetra.youwo.activity.OrderDetialActivityTest.show;
import static com.zennetra.youwo.activity.OrderDetialActivityTest.started;
import static com.zennetra.youwo.activity.OrderDetialActivityTest.switchTo;
import static com.zennetra.youwo.activity.OrderDetialActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.dialog.CommonWarningDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.ProtocolAddDynamics;
import com.zennetra.youwo.php.ProtocolAddUserblack;
import com.zennetra.youwo.php.ProtocolCreateCan;
import com.zennetra.youwo.php.ProtocolCreateOrder;
import com.zennetra.youwo.php.ProtocolFollow;
import com.zennetra.youwo.php.ProtocolSetAccountInfo;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.server.YouwoServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A user's profile, seen by another user, by its owner and by the admin. */
public class PersonInfoActivityTest extends AppTestBase {

	/**
	 * Two logins separate from OrderDetialActivityTest's, so accounts created there cannot clash
	 * with these.
	 */
	static final String SHOWN = "13800000011", VIEWER = "13800000012";

	/**
	 * shown is the profile owner and me the viewer; twoUsers leaves me signed in.
	 */
	UserInfo shown, me;

	@Before
	public void freshApp() {
		// The list belongs to OrderDetialActivityTest; it is cleared here too so fresh() does not
		// tear down screens of a previous test.
		OrderDetialActivityTest.screens.clear();
		fresh();
	}

	/** The user shown (张三) and the viewer (李四, signed in). */
	void twoUsers() {
		shown = newUser(SHOWN, "张三");
		me = newUser(VIEWER, "李四");
	}

	/** Opens a profile as its callers do: for a user the app already knows. */
	static PersonInfoActivity open(int uid) {
		// The profile screen finishes for a user missing from UserInfoManager's cache, as
		// loginAndKnownUserRequired shows with uid 99999, so the user is fetched and waited for
		// first.
		UserInfoManager.instance.getUserInfoById(uid);
		waitFor(() -> UserInfoManager.ifExist(uid));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class).putExtra("showUID", uid);
		PersonInfoActivity a = show(Robolectric.buildActivity(PersonInfoActivity.class, intent));
		// The nickname being filled marks the profile as loaded.
		waitFor(() -> !text(a, R.id.tv_nickname).isEmpty());
		return a;
	}

	static void openMenu(PersonInfoActivity a) {
		a.findViewById(R.id.tv_top_right_1).performClick();
	}

	static void tapRow(PersonInfoActivity a, int list, int position) {
		AdapterView<?> v = a.findViewById(list);
		// The position is also passed as the row id.
		v.performItemClick(null, position, position);
	}

	// ---- view, open an item, see all ----

	@Test
	public void otherProfileShowsUserAndLatestItems() {
		shown = newUser(SHOWN, "张三");
		long orderId = ((OrderInfo) ok(r -> ProtocolCreateOrder.Send(20, 2, "帮我取快递", 0, 0, 0, "[]", "深圳大学", 1, r))).orderId;
		long canId = ((CanInfo) ok(r -> ProtocolCreateCan.Send(1, "跑腿", "代取快递", "我可以帮你取", 5, 2, "次", 0, 0, "[]", "深圳大学", r))).canId;
		ok(r -> ProtocolAddDynamics.Send("今天天气好", 1, "深圳大学", "[]", r));
		// Only one dynamic exists in the Store, so the first key is its id.
		long dynamicId = Store.instance.dynamics.keySet().iterator().next();
		me = newUser(VIEWER, "李四");
		PersonInfoActivity a = open(shown.uid);
		assertEquals("张三", text(a, R.id.tv_nickname));
		assertEquals("深圳大学", text(a, R.id.tv_school));
		assertEquals(5f, ((RatingBar) a.findViewById(R.id.ratingBar1)).getRating(), 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_follow).getVisibility());
		// INVISIBLE rather than GONE: no note has been set, so the note label keeps its space
		// without showing.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_mark).getVisibility());
		// The counts come from a later server answer than the profile itself, so the first one is
		// waited for.
		waitFor(() -> text(a, R.id.tv_i_want_num).equals("我要(1)"));
		assertEquals("我能(1)", text(a, R.id.tv_i_can_num));
		assertEquals("动态(1)", text(a, R.id.tv_i_dynamic_num));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_i_want_more).getVisibility());

		tapRow(a, R.id.gv_i_want, 0);
		// Rows of each list open their item's detail screen with the item id.
		assertEquals(orderId, started(a, OrderDetialActivity.class).getLongExtra("orderId", 0));
		tapRow(a, R.id.lv_can, 0);
		assertEquals(canId, started(a, ICanOrderDetialActivity.class).getLongExtra("orderId", 0));
		tapRow(a, R.id.lv_dynamic, 0);
		assertEquals(dynamicId, started(a, DynamicDetailsActivity.class).getLongExtra("dynamicId", 0));

		a.findViewById(R.id.tv_i_want_more).performClick();
		assertEquals(shown.uid, started(a, MyOrderActivity.class).getIntExtra("userId", 0));
		a.findViewById(R.id.tv_i_can_more).performClick();
		assertEquals(shown.uid, started(a, ISendICanOrder.class).getIntExtra("showUid", 0));
		a.findViewById(R.id.tv_i_dynamic_more).performClick();
		assertEquals(shown.uid, started(a, MySquareDynamicActivity.class).getIntExtra("uid", 0));
	}

	@Test
	public void ownProfile() {
		me = newUser(VIEWER, "李四");
		PersonInfoActivity a = open(me.uid);
		// no city on the profile: it comes from the location
		waitFor(() -> text(a, R.id.tv_address).equals("深圳市"));
		// The bottom bar is GONE on one's own profile.
		assertEquals(View.GONE, a.findViewById(R.id.ll_bottom).getVisibility());
		assertEquals("去认证", text(a, R.id.identity_authentication));
		// Edit
		a.findViewById(R.id.tv_top_right_1).performClick();
		assertEquals(me.uid, started(a, EditPersonInfoActivity.class).getIntExtra("showUID", 0));
		// Student verification
		a.findViewById(R.id.identity_authentication).performClick();
		// The default true makes the assertion fail if the extra is missing, so the screen must
		// send false explicitly.
		assertFalse(started(a, IdentityAuthenticationActivity.class).getBooleanExtra("isAuthentication", true));
		// Reward score
		a.findViewById(R.id.rewardScoreLayout).performClick();
		assertEquals(me.uid, started(a, RewardScoreActivity.class).getIntExtra("uid", 0));
		// No chat with oneself
		a.findViewById(R.id.tv_chat).performClick();
		// The chat button starts nothing on one's own profile.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void noLocationWarns() {
		me = newUser(VIEWER, "李四");
		// The city and city code are emptied, so the location yields no city.
		System.setProperty("youwo.location.city", "");
		System.setProperty("youwo.location.citycode", "");
		try {
			PersonInfoActivity a = open(me.uid);
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonWarningDialog);
			assertTrue(ShadowToast.showedToast("需要GPS权限"));
			assertTrue(ShadowToast.showedToast("界面即将关闭"));
			assertEquals("", text(a, R.id.tv_address));
		} finally {
			// Cleared in finally so that a failing assertion does not leave later tests without a
			// city.
			System.clearProperty("youwo.location.city");
			System.clearProperty("youwo.location.citycode");
		}
	}

	@Test
	public void loginAndKnownUserRequired() {
		shown = newUser(SHOWN, "张三");
		fresh();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class).putExtra("showUID", shown.uid);
		// Not passed through show(), because the screen finishes during setup.
		PersonInfoActivity a = Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
		assertTrue(a.isFinishing());
		started(a, LoginActivity.class);

		switchTo(SHOWN);
		// The same intent is reused with a uid that no account has.
		intent.putExtra("showUID", 99999);
		PersonInfoActivity b = Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
		assertTrue(b.isFinishing());
	}

	@Test
	public void blacklistedViewerIsTold() {
		twoUsers();
		switchTo(SHOWN);
		ok(r -> ProtocolAddUserblack.Send(me.uid, r));
		switchTo(VIEWER);
		open(shown.uid);
		// The toast is the only sign of the blacklist here; showedToast finds it even if other
		// toasts followed.
		assertTrue(ShadowToast.showedToast("你已经被拉黑了"));
	}

	// ---- photo wall: add, view ----

	/** Taps the add tile, picks from the album and crops: the crop result goes to the screen. */
	static void addPhoto(PersonInfoActivity a) {
		AdapterView<?> wall = a.findViewById(R.id.gv_photo_wall);
		// The add tile is the last cell, so its position is count - 1.
		wall.performItemClick(null, wall.getAdapter().getCount() - 1, 0);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("拍照", "从相册选择"), Arrays.asList(shadowOf(pick).getItems()));
		// Item 1 is the album; its ACTION_PICK result feeds the crop request that follows.
		shadowOf(pick).clickOnItem(1);
		Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result is a 300 x 300 bitmap under the key data.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped);
	}

	@Test
	public void addPhotoToMyWall() {
		me = newUser(VIEWER, "李四");
		PersonInfoActivity a = open(me.uid);
		// Waiting for the city first means the save that follows the upload also carries the city.
		waitFor(() -> text(a, R.id.tv_address).equals("深圳市"));
		AdapterView<?> wall = a.findViewById(R.id.gv_photo_wall);
		assertEquals(1, wall.getAdapter().getCount()); // the add tile
		addPhoto(a);
		Store.User u = Store.instance.users.get(me.uid);
		waitFor(() -> !u.image.isEmpty());
		waitFor(() -> wall.getAdapter().getCount() == 2);
		// The profile's image field holds the new photo id in brackets, the same form as "[7,8]"
		// below.
		assertEquals("[" + wall.getAdapter().getItem(0) + "]", u.image);
		assertEquals("深圳市", u.city);
	}

	@Test
	public void photoWallUploadAndSaveFailures() {
		me = newUser(VIEWER, "李四");
		PersonInfoActivity a = open(me.uid);
		// the server forgot my session: the upload works, the profile is not saved
		Store.instance.tokens.clear();
		addPhoto(a);
		waitFor(() -> dialogTexts().contains("更新失败"));
		assertEquals("", Store.instance.users.get(me.uid).image);
		// the server is gone: the upload fails
		YouwoServer.stop();
		addPhoto(a);
		waitFor(() -> dialogTexts().contains("上传失败"));
	}

	@Test
	public void viewPhotoOfAnotherWall() {
		shown = newUser(SHOWN, "张三");
		// Only the image list is set; the null arguments leave the other profile fields untouched.
		ok(r -> ProtocolSetAccountInfo.Send(null, null, null, "[7,8]", null, null, null, null, null, r));
		me = newUser(VIEWER, "李四");
		PersonInfoActivity a = open(shown.uid);
		AdapterView<?> wall = a.findViewById(R.id.gv_photo_wall);
		assertEquals(2, wall.getAdapter().getCount());
		wall.performItemClick(null, 1, 1);
		Intent preview = started(a, PhotoPreviewActivity.class);
		assertEquals(Arrays.asList("7", "8"), preview.getStringArrayListExtra("picIDS"));
		assertEquals(1, preview.getIntExtra("position", 0));
		// A default of true means false must be sent: another user's photos show no delete.
		assertFalse(preview.getBooleanExtra("ifShowDele", true));
		assertEquals(shown.uid, preview.getIntExtra("uid", 0));
		assertEquals(0, preview.getIntExtra("type", -1));
	}

	// ---- menu ----

	@Test
	public void noteOnFollowedUserAndReport() {
		twoUsers();
		ok(r -> ProtocolFollow.Send(shown.uid, r));
		PersonInfoActivity a = open(shown.uid);
		openMenu(a);
		assertEquals(Arrays.asList("添加备注", "取消关注", "举报", "拉黑"), menu());
		clickInDialog("添加备注");
		Intent input = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(InputInfoActivity.class.getName(), input.getComponent().getClassName());
		assertEquals("", input.getStringExtra("content"));
		assertEquals(InputInfoActivity.FromType.USER_MARK.ordinal(), input.getIntExtra("fromType", 0));
		// the server refuses (my session is gone): its message, no note
		Map<String, Integer> sessions = new HashMap<>(Store.instance.tokens);
		Store.instance.tokens.clear();
		shadowOf(a).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("editContent", "老张"));
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// The refused save leaves the note label INVISIBLE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_mark).getVisibility());
		Store.instance.tokens.putAll(sessions);
		// The same result is delivered again; now that the session is back, the note is saved and
		// shown.
		shadowOf(a).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("editContent", "老张"));
		waitFor(() -> text(a, R.id.tv_mark).equals("备注名：老张"));
		assertEquals("老张", Store.instance.users.get(me.uid).marks.get(shown.uid));

		openMenu(a);
		// With a note set, the first item reads change note instead of add note.
		assertEquals(Arrays.asList("修改备注", "取消关注", "举报", "拉黑"), menu());
		clickInDialog("举报");
		Intent report = started(a, ReportPersonActivity.class);
		assertEquals(shown.uid, report.getIntExtra("uid", 0));
		// type 3 is what the profile sends for reporting a person.
		assertEquals(3, report.getIntExtra("type", 0));
	}

	@Test
	public void unfollowAndRemoveFan() {
		twoUsers();
		ok(r -> ProtocolFollow.Send(shown.uid, r));
		switchTo(SHOWN);
		// Mutual follow: the shown user also follows me, so the remove-fan item appears.
		ok(r -> ProtocolFollow.Send(me.uid, r));
		switchTo(VIEWER);
		PersonInfoActivity a = open(shown.uid);
		assertEquals(View.GONE, a.findViewById(R.id.tv_follow).getVisibility());
		openMenu(a);
		assertEquals(Arrays.asList("添加备注", "取消关注", "移除粉丝", "举报", "拉黑"), menu());
		clickInDialog("取消关注");
		waitFor(() -> a.findViewById(R.id.tv_follow).getVisibility() == View.VISIBLE);
		assertTrue(Store.instance.users.get(me.uid).follows.isEmpty());

		openMenu(a);
		// After the unfollow, the note and unfollow items are gone and remove-fan stays.
		assertEquals(Arrays.asList("移除粉丝", "举报", "拉黑"), menu());
		clickInDialog("移除粉丝");
		waitFor(() -> dialogTexts().contains("移除粉丝成功"));
		assertTrue(Store.instance.users.get(shown.uid).follows.isEmpty());
		openMenu(a);
		// With neither follow left, only report and blacklist remain.
		assertEquals(Arrays.asList("举报", "拉黑"), menu());
	}

	@Test
	public void blacklistAndTakeBack() {
		twoUsers();
		List<EMMessage> sent = new ArrayList<>();
		// Delivery acks carry the sent EMMessage, so the list records every chat command the
		// screen sends.
		EMEventListener listener = event -> sent.add((EMMessage) event.getData());
		EMChatManager.getInstance().registerEventListener(listener, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventDeliveryAck});
		try {
			PersonInfoActivity a = open(shown.uid);
			openMenu(a);
			clickInDialog("拉黑");
			waitFor(() -> dialogTexts().contains("拉黑成功"));
			assertEquals(Arrays.asList(shown.uid), new ArrayList<>(Store.instance.users.get(me.uid).blacks));
			// the user is told through a chat command
			assertEquals(1, sent.size());
			assertEquals("cmd_is_be_black", ((CmdMessageBody) sent.get(0).getBody()).action);
			// The command goes to the blacklisted user, with his uid as a string.
			assertEquals("" + shown.uid, sent.get(0).getTo());
			assertTrue(sent.get(0).getBooleanAttribute("isBeBlack", false));

			openMenu(a);
			// Once blacklisted, the list reads report and take back, without note or follow items.
			assertEquals(Arrays.asList("举报", "取消拉黑"), menu());
			clickInDialog("取消拉黑");
			waitFor(() -> dialogTexts().contains("取消拉黑成功"));
			assertTrue(Store.instance.users.get(me.uid).blacks.isEmpty());
			assertEquals(2, sent.size());
			// The take-back sends a second command with isBeBlack false; the default of true makes
			// a missing attribute fail.
			assertFalse(sent.get(1).getBooleanAttribute("isBeBlack", true));
		} finally {
			// The chat manager is a singleton, so the listener is removed even if an assertion
			// fails.
			EMChatManager.getInstance().unregisterEventListener(listener);
		}
	}

	@Test
	public void adminBansAccountWithReason() {
		shown = newUser(SHOWN, "张三");
		Store.instance.users.get(Store.ADMIN_UID).password = Store.md5("admin-pw");
		fresh();
		login("admin", "admin-pw");
		PersonInfoActivity a = open(shown.uid);
		openMenu(a);
		// The admin gets three extra items after report and blacklist.
		assertEquals(Arrays.asList("举报", "拉黑", "封号", "踢下线", "解封"), menu());
		clickInDialog("封号");
		assertTrue(dialogTexts().contains("输入封号理由"));
		clickInDialog("确定");
		// An empty reason is rejected with a toast before any request, so blocked stays 0.
		assertEquals("理由不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Store.instance.users.get(shown.uid).blocked);
		// The reason field is found by type, since its text is empty.
		EditText reason = (EditText) find(EditText.class);
		reason.setText("发布违规内容");
		clickInDialog("确定");
		waitFor(() -> dialogTexts().contains("操作成功"));
		assertEquals(1, Store.instance.users.get(shown.uid).blocked);
	}

	static View find(Class<?> type) {
		// Searches the latest dialog's window, so a dialog must have been shown.
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
	}

	static View find(View v, Class<?> type) {
		// Returns the first view of the type in depth-first order, visible or not, unlike the
		// text-based find in OrderDetialActivityTest.
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = find(((android.view.ViewGroup) v).getChildAt(i), type);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	// ---- follow, chat, share ----

	@Test
	public void followRefusedWhenBlacklistedThenFollowed() {
		twoUsers();
		switchTo(SHOWN);
		ok(r -> ProtocolAddUserblack.Send(me.uid, r));
		switchTo(VIEWER);
		PersonInfoActivity a = open(shown.uid);
		a.findViewById(R.id.tv_follow).performClick();
		waitFor(() -> dialogTexts().contains("关注失败"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_follow).getVisibility());
		assertTrue(Store.instance.users.get(me.uid).follows.isEmpty());
		// he takes me off his black list
		Store.instance.users.get(shown.uid).blacks.clear();
		a.findViewById(R.id.tv_follow).performClick();
		waitFor(() -> dialogTexts().contains("关注成功"));
		// On success the follow button is hidden, as it is for a user already followed.
		assertEquals(View.GONE, a.findViewById(R.id.tv_follow).getVisibility());
		assertEquals(Arrays.asList(shown.uid), new ArrayList<>(Store.instance.users.get(me.uid).follows));
	}

	@Test
	public void chatShareAndBack() {
		twoUsers();
		PersonInfoActivity a = open(shown.uid);
		a.findViewById(R.id.tv_chat).performClick();
		Intent chat = started(a, ChatActivity.class);
		assertEquals(shown.uid, chat.getIntExtra("chatUid", 0));
		assertEquals(0, chat.getIntExtra("chatType", -1));
		a.findViewById(R.id.tv_top_right_2).performClick();
		Intent share = started(a, ShareActivity.class);
		// share_id is the uid as a string, while the order share sends a long id under id.
		assertEquals(65299, share.getIntExtra("from_type", 0));
		assertEquals("" + shown.uid, share.getStringExtra("share_id"));
		// The top-left button finishes the screen.
		a.findViewById(R.id.tv_top_left).performClick();
		assertTrue(a.isFinishing());
	}
}
