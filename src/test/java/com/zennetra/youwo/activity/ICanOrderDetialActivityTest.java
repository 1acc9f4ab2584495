/*
 * Tests of the offer detail screen, opened with an orderId extra. publish() creates an offer
 * through ProtocolCreateCan as the publisher. Unless asPublisher is set, it then logs out and
 * signs in a second user, so the screen is seen by someone else; publisher, viewer and canId carry
 * those values through a test. open() waits until both the offer and the first comment load have
 * answered, because the screen fills them asynchronously. Tests tap buttons, menus and grids, then
 * check started intents, toasts and the Store, clearing Store tokens wherever a server call must
 * fail.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.dialog.NoCreateGroupDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.im.activity.ChatMapActivity;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.ProtocolCreateCan;
import com.zennetra.youwo.php.ProtocolSetOrderComment;
import com.zennetra.youwo.php.ProtocolSignUpCan;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.utils.FileUtils;
import com.zennetra.youwo.utils.UpLoadingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class ICanOrderDetialActivityTest extends AppTestBase {

	private ActivityController<ICanOrderDetialActivity> controller;
	private ICanOrderDetialActivity act;
	/**
	 * Set by every publish() call; viewer stays null when the publisher looks at the offer.
	 */
	private UserInfo publisher;
	private UserInfo viewer;
	private long canId;

	@Before
	public void fresh() throws Exception {
		FreshState.resetClickGuard();
	}

	@After
	public void close() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** 发布者发一条"我能"（现金5元/次，两张图，可带录音），然后换成看的人登录（asPublisher为true时发布者自己看）。 */
	private void publish(boolean official, long audio, boolean asPublisher) {
		// The official flag becomes officialAuth 1 or 0; menuOfOthers needs 1 for the claim item
		// to appear.
		publisher = FormScreens.user("13800000051", "发布者", u -> u.officialAuth = official ? 1 : 0);
		// A negative audio means upload a fresh recording and use its id. Zero means no voice
		// note. Any id above 0 is sent with length 3, which is why playVoice expects 3".
		if (audio < 0) {
			audio = UpLoadingUtils.uploadRecord(record());
		}
		Answer created = new Answer();
		// Amount 500 is displayed as "5". The picture list "[333,444]" comes back as the picIDS
		// extra in links().
		ProtocolCreateCan.Send(1, "送餐", "代取外卖", "每天中午帮忙取外卖", 500, 1, "次", audio, audio > 0 ? 3 : 0,
				"[333,444]", "深圳大学", created);
		canId = ((CanInfo) created.await().value).canId;
		// The viewer is a different account, so the button shows the booking text rather than
		// edit.
		if (!asPublisher) {
			UserInfoManager.instance.logOut();
			register("13800000052", "123456", "顾客");
			viewer = login("13800000052", "123456");
		}
	}

	/**
	 * Writes three bytes at the recording path and returns the path; IO errors are rethrown
	 * unchecked so the helper can sit inside an expression.
	 */
	private String record() {
		String path = FileUtils.getRecordFileName(RuntimeEnvironment.getApplication(), "audio_record.wav");
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(new byte[]{5, 6, 7});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return path;
	}

	private void open() {
		controller = Robolectric.buildActivity(ICanOrderDetialActivity.class,
				new Intent().putExtra("orderId", canId)).setup();
		act = controller.get();
		// Title and nickname arrive separately, so both are awaited before any assertion.
		waitFor(() -> "代取外卖".equals(text(R.id.tv_order_title)) && !"".equals(text(R.id.tv_nickname)));
		// the first comment load has answered: it shows the count or the no-comments row
		waitFor(() -> act.findViewById(R.id.ll_no_comments).getVisibility() == View.VISIBLE
				|| text(R.id.tv_comment_num).contains("("));
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * Assumes some activity was started; it reads and consumes the next started intent.
	 */
	private String nextStarted() {
		return shadowOf(act).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Logs out, registers phone as both login and nickname, then books the offer through
	 * ProtocolSignUpCan. The booker is left signed in, so callers log the publisher back in.
	 */
	private void signUp(String phone) {
		UserInfoManager.instance.logOut();
		register(phone, "123456", phone);
		login(phone, "123456");
		Answer a = new Answer();
		ProtocolSignUpCan.Send(canId, a);
		a.await();
	}

	/** Another's offer: publisher, title, price in yuan, the distance, my visit; the button reads "预约". */
	@Test
	public void viewAnothersOffer() {
		publish(false, 0, false);
		open();
		assertEquals("发布者", text(R.id.tv_nickname));
		assertEquals("送餐", text(R.id.tv_order_type));
		assertEquals("每天中午帮忙取外卖", text(R.id.tv_order_desp));
		// Amount 500 shows as "5", with the unit after a slash.
		assertEquals("5", text(R.id.tv_money));
		assertEquals("/次", text(R.id.tv_money_style));
		assertEquals(act.getString(R.string.reserve), text(R.id.tv_order_deatil_apply));
		waitFor(() -> act.findViewById(R.id.tv_distance).getVisibility() == View.VISIBLE);
		// The one visit counted is the viewer's own opening of the screen.
		assertEquals("1人看过", text(R.id.tv_recent_visitor_num));
		// The offer was published with audio 0, so the voice row is hidden.
		assertEquals(View.GONE, act.findViewById(R.id.rl_sound).getVisibility());
	}

	/** An offer the server does not have: the no-data view. */
	@Test
	public void missingOfferShowsNoData() {
		signIn("13800000053", "路人");
		// An id no test created, so the detail request finds nothing.
		canId = 99999;
		controller = Robolectric.buildActivity(ICanOrderDetialActivity.class,
				new Intent().putExtra("orderId", canId)).setup();
		act = controller.get();
		waitFor(() -> act.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, act.findViewById(R.id.sv_content).getVisibility());
	}

	/** The booking list (a quick second tap is ignored); logged out it is the login screen. */
	@Test
	public void bookingList() {
		publish(false, 0, false);
		open();
		act.findViewById(R.id.tv_order_deatil_apply).performClick();
		// The second tap falls inside the click guard, so only one intent is started, as the null
		// check after it shows.
		act.findViewById(R.id.tv_order_deatil_apply).performClick();
		Intent list = shadowOf(act).getNextStartedActivity();
		assertEquals(AppointListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(canId, list.getLongExtra("orderId", 0));
		assertNull(shadowOf(act).getNextStartedActivity());

		UserInfoManager.instance.logOut();
		// The clock moves past the guard so the logged-out tap is handled and opens login.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		act.findViewById(R.id.tv_order_deatil_apply).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted());
	}

	/** With one booking the group cannot be made (NoCreateGroupDialog); with two it opens the group list. */
	@Test
	public void createGroupFromBookers() {
		publish(false, 0, true);
		// signUp leaves the booker signed in, so the publisher logs back in before viewing.
		signUp("13800000054");
		UserInfoManager.instance.logOut();
		login("13800000051", "123456");
		// 从列表进来时这条"我能"已在缓存里，按钮才按发布者显示"编辑"
		boolean[] cached = new boolean[1];
		// The true argument fetches the offer into the manager's cache, and the test waits for the
		// callback before opening the screen.
		ICanOrderInfoManager.instance.getCanInfoByOrderId(canId, true, new ICanOrderInfoManager.GetCanInfoExCallBack() {
			@Override
			public void onGetCanInfo(CanInfo orderInfo) {
				cached[0] = true;
			}

			@Override
			public void onGetCanInfoError() {
			}
		});
		waitFor(() -> cached[0]);
		open();
		assertEquals(act.getString(R.string.edit), text(R.id.tv_order_deatil_apply));
		act.findViewById(R.id.tv_create_group).performClick();
		// With one booking, the group button shows NoCreateGroupDialog instead of starting a
		// screen.
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoCreateGroupDialog);

		signUp("13800000055");
		UserInfoManager.instance.logOut();
		login("13800000051", "123456");
		// The first screen is destroyed and a new one opened, so the booking count is loaded
		// again. The clock advance keeps the next tap outside the guard.
		controller.pause().stop().destroy();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		open();
		// The apply count is polled because it arrives after the title and comments that open()
		// awaits.
		waitFor(() -> text(R.id.tv_apply_num).endsWith("(2)"));
		act.findViewById(R.id.tv_create_group).performClick();
		Intent group = shadowOf(act).getNextStartedActivity();
		assertEquals(FromOrderGroupListActivity.class.getName(), group.getComponent().getClassName());
		assertEquals(canId, group.getLongExtra("orderId", 0));
		// The type extra is the ordinal of FROM_CAN_CREATE.
		assertEquals(FromOrderGroupListActivity.FromType.FROM_CAN_CREATE.ordinal(), group.getIntExtra("type", -1));
	}

	/** Like (then disabled); Collect. Both reach the server. */
	@Test
	public void likeAndCollect() {
		publish(false, 0, false);
		open();
		act.findViewById(R.id.tv_heart_num).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(R.id.tv_heart_num));
		// A successful like disables the heart, so it cannot be liked twice from the screen.
		assertFalse(act.findViewById(R.id.tv_heart_num).isEnabled());
		assertTrue(Store.instance.can(canId).praises.contains(viewer.uid));

		// Moves past the click guard so the collect tap right after the like is handled.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		act.findViewById(R.id.ll_star).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(R.id.tv_star_num));
		assertTrue(Store.instance.can(canId).collects.contains(viewer.uid));
	}

	/** Already liked and collected on the server: "点赞失败", "收藏失败". */
	@Test
	public void likeAndCollectRefused() {
		publish(false, 0, false);
		open();
		// Marking the viewer as already having liked and collected makes the server refuse both
		// requests.
		Store.instance.can(canId).praises.add(viewer.uid);
		Store.instance.can(canId).collects.add(viewer.uid);
		act.findViewById(R.id.tv_heart_num).performClick();
		waitFor(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		act.findViewById(R.id.ll_star).performClick();
		waitFor(() -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Others' menu: report (type 5), claim (official publisher: chat with uid 2), share to "做到". */
	@Test
	public void menuOfOthers() {
		publish(true, 0, false);
		open();
		act.findViewById(R.id.iv_top_right_1).performClick();
		Dialog sheet = FormScreens.shownDialog();
		// The menu for another's offer holds report, share and claim; claim appears because the
		// publisher is official.
		assertTrue(FormScreens.texts(sheet).containsAll(Arrays.asList("举报", "分享", "认领")));
		FormScreens.click(sheet, "举报");
		Intent report = shadowOf(act).getNextStartedActivity();
		assertEquals(ReportPersonActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(publisher.uid, report.getIntExtra("uid", 0));
		assertEquals(canId, report.getLongExtra("orderId", 0));
		// The report screen gets the publisher uid, the offer id and type 5.
		assertEquals(5, report.getIntExtra("type", 0));

		act.findViewById(R.id.iv_top_right_1).performClick();
		FormScreens.click(FormScreens.shownDialog(), "认领");
		Intent chat = shadowOf(act).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// Claiming opens a chat with uid 2, not with the publisher.
		assertEquals(2, chat.getIntExtra("chatUid", 0));

		act.findViewById(R.id.iv_top_right_1).performClick();
		FormScreens.click(FormScreens.shownDialog(), "分享");
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		// Finds the share target by the text of its adapter item; doer stays -1 if no item
		// matches.
		int doer = -1;
		for (int i = 0; i < panel.getListView().getAdapter().getCount(); i++) {
			if ("做到".equals(String.valueOf(panel.getListView().getAdapter().getItem(i)))) {
				doer = i;
			}
		}
		shadowOf(panel).clickOnItem(doer);
		Intent share = shadowOf(act).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(65298, share.getIntExtra("from_type", 0));
		assertEquals(canId, share.getLongExtra("id", 0));
	}

	/** My own menu: delete after confirming; the offer leaves the server and the screen closes. */
	@Test
	public void deleteOwnOffer() {
		publish(false, 0, true);
		open();
		act.findViewById(R.id.iv_top_right_1).performClick();
		Dialog sheet = FormScreens.shownDialog();
		// The owner's menu has no report item.
		assertFalse(FormScreens.texts(sheet).contains("举报"));
		FormScreens.click(sheet, "删除");
		Dialog confirm = FormScreens.shownDialog();
		assertTrue(FormScreens.texts(confirm).contains("确认删除订单吗？"));
		FormScreens.click(confirm, "确定");
		waitFor(() -> Store.instance.cans.isEmpty());
		// the answer reaches the app after the server's change; the screen closes 2 s later
		waitFor(() -> {
			// Each poll moves the main looper 200 ms ahead, so the delayed finish eventually runs.
			shadowOf(act.getMainLooper()).idleFor(Duration.ofMillis(200));
			return act.isFinishing();
		});
	}

	/** The server refuses the delete: "删除失败", the screen stays. */
	@Test
	public void deleteRefused() {
		publish(false, 0, true);
		open();
		// With no valid session, the delete request is refused.
		Store.instance.tokens.clear();
		act.findViewById(R.id.iv_top_right_1).performClick();
		FormScreens.click(FormScreens.shownDialog(), "删除");
		FormScreens.click(FormScreens.shownDialog(), "确定");
		waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		// Two seconds covers the delay after which a successful delete would close the screen.
		shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(act.isFinishing());
		assertEquals(1, Store.instance.cans.size());
	}

	/** Comment through the bar; blank input is refused; the comment reaches the server. */
	@Test
	public void commentOnOffer() {
		publish(false, 0, false);
		open();
		act.findViewById(R.id.tv_loading_apply_or_comment).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.ll_comment).getVisibility());
		EditText input = act.findViewById(R.id.et_recomment);
		// Whitespace-only input is refused before any request is made.
		input.setText("  ");
		act.findViewById(R.id.btn_send).performClick();
		assertEquals("你输入的内容不能为空或者为空格", ShadowToast.getTextOfLatestToast());

		input.setText("多少钱一次");
		act.findViewById(R.id.btn_send).performClick();
		waitFor(() -> Store.instance.comments.size() == 1);
		Store.Comment c = Store.instance.comments.values().iterator().next();
		assertEquals("多少钱一次", c.content);
		assertEquals(canId, c.orderId);
		assertEquals(viewer.uid, c.uid);
		// After the send, the input is cleared and fm_container is shown again; the send button is
		// enabled for the next comment.
		waitFor(() -> "".equals(input.getText().toString())
				&& act.findViewById(R.id.fm_container).getVisibility() == View.VISIBLE);
		assertTrue(act.findViewById(R.id.btn_send).isEnabled());
		assertEquals("评论(1)", text(R.id.tv_comment_num));
	}

	/** A user's info arriving (here my own, refreshed) keeps the comment count. */
	@Test
	public void userInfoUpdateKeepsCommentCount() {
		publish(false, 0, false);
		Answer c = new Answer();
		// The comment is stored before open(), so the first comment load already reports one.
		ProtocolSetOrderComment.Send(canId, viewer.uid, 0, "在吗", 0, c);
		c.await();
		open();
		waitFor(() -> "评论(1)".equals(text(R.id.tv_comment_num)));
		boolean[] got = new boolean[1];
		// Forces a fresh fetch of the viewer's info; the arriving update must leave the comment
		// count at 1.
		UserInfoManager.instance.getUserInfoById(viewer.uid, true, new UserInfoManager.GetUserInfoExCallBack() {
			@Override
			public void onGetUserInfo(UserInfo userInfo) {
				got[0] = true;
			}

			@Override
			public void onGetUserInfoError() {
			}
		});
		waitFor(() -> got[0]);
		assertEquals("评论(1)", text(R.id.tv_comment_num));
	}

	/** Logged out, the comment bar opens the login screen. */
	@Test
	public void commentLoggedOut() {
		publish(false, 0, false);
		open();
		// Logged out after the screen opened, so the bar's tap is routed to login instead of the
		// input.
		UserInfoManager.instance.logOut();
		act.findViewById(R.id.tv_loading_apply_or_comment).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted());
	}

	/** The voice clip is fetched from OSS into the local cache and played. */
	@Test
	public void playVoice() {
		publish(false, -1, false);
		open();
		assertEquals(View.VISIBLE, act.findViewById(R.id.rl_sound).getVisibility());
		assertEquals("3\"", text(R.id.tv_sound_length));
		// The URL is built from the publisher uid and the stored audio id.
		String url = UpLoadingUtils.getRecordURL(publisher.uid, Store.instance.can(canId).audio);
		act.findViewById(R.id.v_toggle).performClick();
		// Tapping the toggle downloads the clip; the test waits until the file exists in the local
		// cache.
		waitFor(() -> UpLoadingUtils.isLocalFileExist(url));
	}

	/** Map, publisher and visitor profiles, photo preview, official note. */
	@Test
	public void links() {
		publish(false, 0, false);
		open();
		act.findViewById(R.id.tv_address).performClick();
		Intent map = shadowOf(act).getNextStartedActivity();
		assertEquals(ChatMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("深圳大学", map.getStringExtra("address"));
		// Coordinates are compared within 1e-6.
		assertEquals(22.5333, map.getDoubleExtra("latitude", 0), 1e-6);
		assertEquals(113.9305, map.getDoubleExtra("longitude", 0), 1e-6);

		act.findViewById(R.id.riv_header).performClick();
		Intent person = shadowOf(act).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(publisher.uid, person.getIntExtra("showUID", 0));

		GridView visitors = act.findViewById(R.id.gv_recently_visitor);
		// The only recent visitor, at index 0, is the viewer.
		visitors.performItemClick(null, 0, 0);
		assertEquals(viewer.uid, shadowOf(act).getNextStartedActivity().getIntExtra("showUID", 0));

		// Called directly with index 1. The preview gets both picture ids, position 1, type 2 and
		// the publisher uid, unlike the form's local-photo preview, which uses type 16.
		act.onItemClick((View) null, 1);
		Intent preview = shadowOf(act).getNextStartedActivity();
		assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		ArrayList<String> ids = new ArrayList<>();
		ids.add("333");
		ids.add("444");
		assertEquals(ids, preview.getStringArrayListExtra("picIDS"));
		assertEquals(1, preview.getIntExtra("position", -1));
		assertEquals(2, preview.getIntExtra("type", 0));
		assertEquals(publisher.uid, preview.getIntExtra("uid", 0));

		act.findViewById(R.id.img_official_instruction1).performClick();
		assertEquals(OfficialInstructionActivity.class.getName(), nextStarted());
	}
}
