/*
 * Tests the help-order publishing form: text, wanted sex, a cash or diamond reward, photos, a
 * voice recording and the push fee. Most tests sign in a user, open the form, fill it in and press
 * bt_confirm. They then check either the single order in Store.instance and the balances on both
 * server and client, or a warning dialog or toast with no order stored. The controller is kept in
 * a field so that @After can tear the activity down, and the click guard is reset before each
 * test. Cash amounts are sent in hundredths, so 5 yuan arrives as 500.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.utils.FileUtils;
import com.zennetra.youwo.utils.UpLoadingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

public class SendHelpActivityTest extends AppTestBase {

	/**
	 * Null when a test never opened the form, which is why close() checks it before pausing,
	 * stopping and destroying.
	 */
	private ActivityController<SendHelpActivity> controller;
	private SendHelpActivity act;

	@Before
	public void fresh() throws Exception {
		// Resets the shared click-guard state before each test, so an earlier test's taps do not
		// affect this one.
		FreshState.resetClickGuard();
	}

	@After
	public void close() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private void open() {
		controller = Robolectric.buildActivity(SendHelpActivity.class).setup();
		act = controller.get();
	}

	private void type(String text) {
		((EditText) act.findViewById(R.id.et_content)).setText(text);
	}

	private String amount() {
		return ((TextView) act.findViewById(R.id.tv_money_amount)).getText().toString();
	}

	/** Types the amount into the reward dialog opened from the form. */
	private void enterAmount(String value) {
		// The reward dialog opens from ll_show_input, and FormScreens.shownDialog returns the
		// dialog now showing.
		act.findViewById(R.id.ll_show_input).performClick();
		Dialog input = FormScreens.shownDialog();
		((EditText) input.findViewById(R.id.et_money_input)).setText(value);
		input.findViewById(R.id.btn_money_input_confirm).performClick();
	}

	private Store.Order onlyOrder() {
		// Exactly one order must exist, so a double submit or a missing submit fails here.
		assertEquals(1, Store.instance.orders.size());
		return Store.instance.orders.values().iterator().next();
	}

	/** The warning text of the SendHelpWarningDialog now shown. */
	private String warning() {
		Dialog d = FormScreens.shownDialog();
		assertTrue(d.isShowing());
		return ((TextView) d.findViewById(R.id.tv_warning)).getText().toString();
	}

	/** Cash reward, photo, wanted sex: pay password, upload to OSS, order on the server, broadcast screen. */
	@Test
	public void publishCashRewardWithPhoto() throws Exception {
		// The user starts with 2000 in cash, and the 5-yuan reward (500) leaves 1500 on both
		// server and client.
		UserInfo me = FormScreens.user("13800000011", "小红", u -> u.cash = 2000);
		open();
		type("帮我去南门取个快递");
		act.findViewById(R.id.ll_male).performClick();
		enterAmount("5");
		assertEquals("悬赏的现金：5元", amount());

		// 相册选一张图
		File photo = new File(act.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 8x8 JPEG is written so that the upload step has a decodable image to send.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		GridView grid = act.findViewById(R.id.grid_view);
		// Position 0 of the grid is the recording cell and position 1 is the add cell. The add
		// cell opens the album with a limit of 9 photos.
		grid.performItemClick(null, 1, 1);
		Intent album = shadowOf(act).getNextStartedActivity();
		assertEquals(SendHelpAlbumActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(9, album.getIntExtra("maxcount", 0));
		ArrayList<String> paths = new ArrayList<>();
		paths.add(photo.getPath());
		// Feeding the album result adds the photo, so the grid holds 3 cells.
		shadowOf(act).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
		assertEquals(3, grid.getAdapter().getCount());

		act.findViewById(R.id.bt_confirm).performClick();
		// A cash reward goes through the pay-password screen first, with the keyword "有我悬赏", money
		// 500 and moneyType 1.
		Intent pay = shadowOf(act).getNextStartedActivity();
		assertEquals(InputPayPasswordActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("有我悬赏", pay.getStringExtra("keyword"));
		assertEquals(500, pay.getIntExtra("money", 0));
		assertEquals(1, pay.getIntExtra("moneyType", 0));
		// Returning RESULT_OK stands for a password that was entered correctly, and this lets the
		// upload and publish go ahead.
		shadowOf(act).receiveResult(pay, Activity.RESULT_OK, new Intent());

		waitFor(act::isFinishing);
		Store.Order o = onlyOrder();
		assertEquals(me.uid, o.uid);
		assertEquals("帮我去南门取个快递", o.desc);
		assertEquals(500, o.money);
		assertEquals(1, o.moneyType);
		// ll_male was chosen, so the order stores sex 1.
		assertEquals(1, o.sex);
		assertEquals("深圳大学", o.college);
		assertEquals(1, o.picture.length);
		// The photo is fetched back from its big-picture URL, which is built from the uid and the
		// stored picture name, so it was uploaded.
		assertNotNull(FormScreens.get(UpLoadingUtils.getBigPicUrlFromType(me.uid, o.picture[0], UpLoadingUtils.DETALPHOTO)));
		Store.User server = Store.instance.user(me.uid);
		assertEquals(1500, server.cash);
		// The push fee (PROMOTIONS) comes out of diamonds even when the reward is in cash.
		assertEquals(Store.NEW_USER_DIAMOND - Store.PROMOTIONS, server.diamond);
		assertEquals(1500, UserInfoManager.instance.getMyUserInfo().cash);

		// After publishing, the form opens the broadcast screen for the new orderId and passes
		// location info along.
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(OrderBroadcastActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(o.orderId, next.getLongExtra("orderId", 0));
		assertNotNull(next.getSerializableExtra("gisInfo"));
	}

	/** Diamonds chosen, no amount entered: the least diamond reward is offered, paid without password. */
	@Test
	public void diamondRewardWithoutAmountTakesTheLeast() {
		UserInfo me = signIn("13800000012", "小刚");
		open();
		type("谁能借我一把伞");
		act.findViewById(R.id.tv_diamond).performClick();
		// 连点两下只发一单
		act.findViewById(R.id.bt_confirm).performClick();
		act.findViewById(R.id.bt_confirm).performClick();
		// the progress dialog shows before the request starts and cannot be cancelled while it runs
		shadowOf(act.getMainLooper()).idle();
		// Back on the progress dialog is ignored, and confirm stays disabled while the request
		// runs.
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(act.getMainLooper()).idle();
		assertFalse(act.findViewById(R.id.bt_confirm).isEnabled());
		assertEquals("悬赏的钻石：" + SendHelpActivity.LOWEST_DIAMOND_COUNT, amount());
		waitFor(act::isFinishing);
		Store.Order o = onlyOrder();
		assertEquals(2, o.moneyType);
		assertEquals(SendHelpActivity.LOWEST_DIAMOND_COUNT, o.money);
		// No sex was chosen, so 0 is stored.
		assertEquals(0, o.sex);
		assertEquals(0, o.picture.length);
		// A diamond reward takes both the fee and the reward from diamonds.
		assertEquals(Store.NEW_USER_DIAMOND - Store.PROMOTIONS - o.money, Store.instance.user(me.uid).diamond);
	}

	/** Empty (blank) text: warning 65280, nothing sent. */
	@Test
	public void blankTextIsRefused() {
		signIn("13800000013", "小兰");
		open();
		// Text made only of spaces counts as empty.
		type("   ");
		act.findViewById(R.id.bt_confirm).performClick();
		assertEquals(act.getString(R.string.send_help_desc_tip), warning());
		assertTrue(Store.instance.orders.isEmpty());
	}

	/** A sensitive word is masked in the field, nothing sent. */
	@Test
	public void sensitiveWordIsMasked() {
		signIn("13800000014", "小东");
		open();
		type("出售毒品");
		act.findViewById(R.id.bt_confirm).performClick();
		assertEquals("内容包含敏感字", ShadowToast.getTextOfLatestToast());
		// The sensitive part of the text is replaced by asterisks in the field itself.
		assertEquals("出售**", ((EditText) act.findViewById(R.id.et_content)).getText().toString());
		assertTrue(Store.instance.orders.isEmpty());
	}

	/** The push fee is more than my diamonds: warning 65283; its recharge opens diamond charging. */
	@Test
	public void feeAboveDiamondsWarnsAndRecharges() {
		// Diamonds are one below the push fee, so the fee check refuses before any reward check.
		FormScreens.user("13800000015", "小西", u -> u.diamond = Store.PROMOTIONS - 1);
		open();
		type("帮我占个座");
		act.findViewById(R.id.bt_confirm).performClick();
		assertEquals(act.getString(R.string.diamond_not_enough_promote), warning());
		FormScreens.shownDialog().findViewById(R.id.tv_recharge).performClick();
		Intent charge = shadowOf(act).getNextStartedActivity();
		assertEquals(ChargeAcitivty.class.getName(), charge.getComponent().getClassName());
		// The recharge link opens charging for moneyType 2, the diamond type.
		assertEquals(2, charge.getIntExtra("moneyType", 0));
		assertTrue(Store.instance.orders.isEmpty());
	}

	/** A diamond reward above diamonds minus fee: warning 65284. */
	@Test
	public void diamondRewardAboveBalanceIsRefused() {
		signIn("13800000016", "小南");
		open();
		act.findViewById(R.id.tv_diamond).performClick();
		// The amount is one above the diamonds left after the fee, and it is not accepted.
		enterAmount(String.valueOf(Store.NEW_USER_DIAMOND - Store.PROMOTIONS + 1));
		assertEquals(act.getString(R.string.diamond_not_enough), warning());
		assertEquals("", amount());
	}

	/** A cash reward above my cash: warning 65285. */
	@Test
	public void cashRewardAboveBalanceIsRefused() {
		FormScreens.user("13800000017", "小北", u -> u.cash = 1150);
		open();
		// 12 yuan is 1200, which is above the 1150 in cash, so the amount stays empty.
		enterAmount("12");
		assertEquals(act.getString(R.string.cash_not_enough), warning());
		assertEquals("", amount());
	}

	/** The server refuses (diamonds spent elsewhere meanwhile): its message, button usable again. */
	@Test
	public void serverRefusalIsShown() {
		signIn("13800000018", "小中");
		open();
		// The server balance is zeroed after the form opened, so the client checks pass and only
		// the server refuses. The button then becomes usable again.
		Store.instance.userByName("13800000018").diamond = 0;
		type("求一份高数笔记");
		act.findViewById(R.id.tv_diamond).performClick();
		act.findViewById(R.id.bt_confirm).performClick();
		waitFor(() -> act.findViewById(R.id.bt_confirm).isEnabled());
		assertEquals("钻石不足", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		assertTrue(Store.instance.orders.isEmpty());
	}

	/** The fee note; "知道了" closes it. The agreement. */
	@Test
	public void feeNoteAndAgreement() {
		signIn("13800000019", "小周");
		open();
		// The fee note is built from Store.PROMOTIONS.
		assertEquals("*本次推送费用为" + Store.PROMOTIONS + "钻石",
				((TextView) act.findViewById(R.id.tv_broadcast_fee)).getText().toString());
		act.findViewById(R.id.tv_broadcast).performClick();
		Dialog fee = FormScreens.shownDialog();
		assertTrue(fee.isShowing());
		fee.findViewById(R.id.tv_broadcast_sufficient).performClick();
		assertFalse(fee.isShowing());

		act.findViewById(R.id.tv_agreement).performClick();
		assertEquals(RegisterAgreeServiceActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	/** A chosen photo opens the preview (type 16) and can be removed again. */
	@Test
	public void previewAndRemovePhoto() {
		signIn("13800000020", "小吴");
		open();
		GridView grid = act.findViewById(R.id.grid_view);
		grid.performItemClick(null, 1, 1);
		Intent album = shadowOf(act).getNextStartedActivity();
		ArrayList<String> paths = new ArrayList<>();
		paths.add("/sdcard/a.jpg");
		shadowOf(act).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));

		grid.performItemClick(null, 1, 1);
		Intent preview = shadowOf(act).getNextStartedActivity();
		assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		// The photo sits at grid position 1 but has index 0 in the preview, because the recording
		// cell comes first in the grid.
		assertEquals(0, preview.getIntExtra("position", -1));
		assertEquals(16, preview.getIntExtra("type", 0));
		assertEquals(paths, preview.getStringArrayListExtra("picIDS"));

		// getView builds a fresh row for the photo and clicks its delete icon. Idling lets the
		// posted grid update run, which brings the count back to 2.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_send_delete).performClick();
		shadowOf(act.getMainLooper()).idle();
		assertEquals(2, grid.getAdapter().getCount());
	}

	/** The recording comes out empty (no microphone permission): a dialog leads to the app's settings. */
	@Test
	public void emptyRecordingAsksForPermission() throws Exception {
		signIn("13800000022", "小冯");
		open();
		// An empty file at the recording path makes the recording come out empty.
		new FileOutputStream(FileUtils.getRecordFileName(act, "audio_record.wav")).close();
		View record = ((GridView) act.findViewById(R.id.grid_view)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// The press and release are 100 ms apart, and idling 600 ms lets the delayed handling of
		// the recording run.
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(act.getMainLooper()).idleFor(Duration.ofMillis(600));
		Dialog ask = FormScreens.shownDialog();
		assertTrue(FormScreens.texts(ask).contains("没有录音权限，\n是否进入到权限设置界面"));
		FormScreens.click(ask, "确定");
		Intent settings = shadowOf(act).getNextStartedActivity();
		// Confirming opens the system app-details settings for this app's package.
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
		assertEquals("package:" + act.getPackageName(), settings.getDataString());
	}

	/** Back asks first; confirming closes the form. */
	@Test
	public void backAsksBeforeClosing() {
		signIn("13800000021", "小郑");
		open();
		// Back goes through onKeyDown, which opens the exit dialog instead of finishing.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = FormScreens.shownDialog();
		assertTrue(FormScreens.texts(exit).contains(act.getString(R.string.exit_tip)));
		assertFalse(act.isFinishing());
		FormScreens.click(exit, act.getString(R.string.dialog_ok));
		assertTrue(act.isFinishing());
	}
}
