/*
 * Robolectric tests for the offer-publishing form. Each test signs a user in and builds the
 * activity from an intent. The intent is empty for a new offer, or carries canId and canOrderInfo
 * for an edit. The test then fills the label grid and text fields and presses confirm. Outcomes
 * are read from the in-memory Store that answers requests, the next started activity, and the
 * dialog or toast shown. Publish ignores a second press inside the click guard, so the guard is
 * reset before each test and the clock is advanced between presses that must both count.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.ProtocolCreateCan;
import com.zennetra.youwo.php.ProtocolGetCanInfo;
import com.zennetra.youwo.php.bean.CanInfo;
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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

public class ICanActivityTest extends AppTestBase {

	/**
	 * Kept so close() can take the activity through pause, stop and destroy; it stays null when a
	 * test fails before open().
	 */
	private ActivityController<ICanActivity> controller;
	private ICanActivity act;

	@Before
	public void fresh() throws Exception {
		FreshState.resetClickGuard();
	}

	@After
	public void close() {
		// Guards tests that stop before any activity was built.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private void open(Intent intent) {
		// setup() runs create, start and resume, so the views and grids exist before the helpers
		// look them up.
		controller = Robolectric.buildActivity(ICanActivity.class, intent).setup();
		act = controller.get();
	}

	/**
	 * Clicks the tv_type view inside the grid child at position. The grid must already be laid
	 * out, which setup() ensures. Position 1 is stored as canTypeId 1 with type "送餐", and position
	 * 0 as canTypeId 0.
	 */
	private void label(int position) {
		GridView types = act.findViewById(R.id.gv_order_type);
		types.getChildAt(position).findViewById(R.id.tv_type).performClick();
	}

	/**
	 * Replaces the whole text, so a later fill of the same field overwrites rather than appends;
	 * the view must be an EditText.
	 */
	private void fill(int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	/** Fills the form: label position, title, text, and a price per 次. */
	private void offer(int position, String theme, String content, String money) {
		// The label is picked before the fields are typed, and the unit is always "次".
		label(position);
		fill(R.id.et_i_can_theme, theme);
		fill(R.id.et_content, content);
		fill(R.id.et_money_mount, money);
		fill(R.id.et_money_unit, "次");
	}

	/** Presses publish (past the 500 ms double-click guard) and returns the title of the dialog then shown. */
	private String publishWarning() {
		// Moving the clock one second ahead puts this press outside the guard window, so repeated
		// calls each reach the checks.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		act.findViewById(R.id.bt_confirm).performClick();
		Dialog d = FormScreens.shownDialog();
		assertTrue(d.isShowing());
		TextView warning = d.findViewById(R.id.tv_warning);
		// Without a tv_warning view, the first text FormScreens.texts returns for the dialog is
		// taken as its title.
		return warning != null ? warning.getText().toString() : FormScreens.texts(d).get(0);
	}

	private Store.Can onlyCan() {
		// Fails if a double press or an edit added a second offer, so callers also prove that
		// nothing was duplicated.
		assertEquals(1, Store.instance.cans.size());
		return Store.instance.cans.values().iterator().next();
	}

	/** Label, title, text, price, unit, a voice note; a quick second press sends nothing more. */
	@Test
	public void publishNewOfferWithVoice() throws Exception {
		// The returned user's uid is what the stored offer must carry.
		UserInfo me = signIn("13800000031", "小李");
		open(new Intent());
		offer(1, "代取外卖", "每天中午帮忙取外卖", "3");

		// 按住录音格1秒多（录音器按墙上时间计时；麦克风写下的文件由测试代写）
		try (FileOutputStream out = new FileOutputStream(FileUtils.getRecordFileName(act, "audio_record.wav"))) {
			// Four bytes, so the download check further down expects length 4.
			out.write(new byte[]{1, 2, 3, 4});
		}
		View record = ((GridView) act.findViewById(R.id.grid_view)).getChildAt(0);
		// Down and up share the down time t, and the up event is stamped 1100 ms later.
		long t = SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// A real sleep, because the hold must exceed one second on the wall clock for audioLen to
		// be at least 1.
		Thread.sleep(1100);
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 1, 1, 0));
		// Runs what the touch handlers posted to the main looper before the adapter is read.
		shadowOf(act.getMainLooper()).idle();
		// The first adapter item is the recording cell's SendItem, whose audioLen must reach the
		// server unchanged.
		int seconds = ((SendItem) ((GridView) act.findViewById(R.id.grid_view)).getAdapter().getItem(0)).audioLen;
		assertTrue(seconds >= 1);

		// Two presses with no clock advance: the second falls inside the guard, and onlyCan below
		// proves it sent nothing.
		act.findViewById(R.id.bt_confirm).performClick();
		act.findViewById(R.id.bt_confirm).performClick();
		waitFor(act::isFinishing);
		Store.Can c = onlyCan();
		assertEquals(me.uid, c.uid);
		assertEquals("送餐", c.canType);
		assertEquals(1, c.canTypeId);
		assertEquals("代取外卖", c.title);
		assertEquals("每天中午帮忙取外卖", c.desc);
		// The price field "3" is stored as 300, in hundredths; editMyOffer shows the same rule
		// with "8" becoming 800.
		assertEquals(300, c.money);
		assertEquals(1, c.moneyType);
		assertEquals("次", c.unit);
		assertEquals(seconds, c.audioLen);
		assertEquals("深圳大学", c.college);
		// Fetching the URL built from the uid and stored audio id returns the four bytes written
		// above, showing the upload happened.
		assertEquals(4, FormScreens.get(UpLoadingUtils.getRecordURL(me.uid, c.audio)).length);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(SendICanFinishActivity.class.getName(), next.getComponent().getClassName());
		// The finish screen receives the new offer's server id.
		assertEquals(c.canId, next.getLongExtra("canId", 0));
	}

	/** An offer in the first slot is stored under 不用钱专区 and listed there. */
	@Test
	public void firstSlotOfferListsUnderItsCategory() {
		signIn("13800000037", "小周");
		open(new Intent());
		offer(0, "陪聊", "晚上陪聊一小时", "1");
		// No clock advance is needed here, since fresh() reset the guard.
		act.findViewById(R.id.bt_confirm).performClick();
		// the progress dialog shows before the request starts and cannot be cancelled while it runs
		shadowOf(act.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(act.getMainLooper()).idle();
		// The button stays disabled while the request runs, which blocks a second publish.
		assertFalse(act.findViewById(R.id.bt_confirm).isEnabled());
		waitFor(act::isFinishing);
		assertEquals(0, onlyCan().canTypeId);

		// The list screen loads asynchronously, so the test polls until its adapter holds exactly
		// the one offer.
		Intent intent = new Intent(act, ChildCanListActivity.class).putExtra(ChildCanListActivity.EXTRA_NAME, "不用钱专区");
		ListView list = Robolectric.buildActivity(ChildCanListActivity.class, intent).setup().get().findViewById(R.id.lv_msgs);
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	/** The checks in sendCheck's order, each with one field missing or wrong; the last one recharges. */
	@Test
	public void publishChecksInOrder() {
		// The lambda sets diamond to -1 on the new user, so every field check passes and the last
		// check fails on diamonds.
		FormScreens.user("13800000032", "小张", u -> u.diamond = -1);
		open(new Intent());
		// Each field is completed only after its warning is seen, so the order of the warnings
		// proves the order of the checks.
		assertEquals(act.getString(R.string.unselect_lable_warning), publishWarning());
		label(0);
		assertEquals(act.getString(R.string.uninput_title_warning), publishWarning());
		fill(R.id.et_i_can_theme, "陪练羽毛球");
		assertEquals(act.getString(R.string.send_help_desc_tip), publishWarning());
		fill(R.id.et_content, "可以代开发票");
		// The sensitive-word check answers with a toast, not a dialog, so the press is made here
		// instead of through publishWarning.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		act.findViewById(R.id.bt_confirm).performClick();
		assertEquals("内容包含敏感字", ShadowToast.getTextOfLatestToast());
		// The flagged words are masked in place: "可以代开发票" becomes "可以****".
		assertEquals("可以****", ((EditText) act.findViewById(R.id.et_content)).getText().toString());
		fill(R.id.et_content, "周末陪练两小时");
		assertEquals(act.getString(R.string.uninput_money_warning), publishWarning());
		// A decimal amount is refused with input_error; "20" then passes, but the unit is still
		// empty and brings back uninput_money_warning.
		fill(R.id.et_money_mount, "12.5");
		assertEquals(act.getString(R.string.input_error), publishWarning());
		fill(R.id.et_money_mount, "20");
		assertEquals(act.getString(R.string.uninput_money_warning), publishWarning());
		fill(R.id.et_money_unit, "小时");
		assertEquals(act.getString(R.string.diamond_not_enough_send_can), publishWarning());
		// The recharge button in the diamond dialog opens the charge screen with moneyType 2.
		FormScreens.shownDialog().findViewById(R.id.tv_recharge).performClick();
		Intent charge = shadowOf(act).getNextStartedActivity();
		assertEquals(ChargeAcitivty.class.getName(), charge.getComponent().getClassName());
		assertEquals(2, charge.getIntExtra("moneyType", 0));
		// No check let anything reach the server.
		assertTrue(Store.instance.cans.isEmpty());
	}

	/** The server refuses (the session ended meanwhile): its message, button usable again. */
	@Test
	public void serverRefusalIsShown() {
		signIn("13800000033", "小王");
		open(new Intent());
		offer(2, "修电脑", "上门修电脑", "5");
		// Dropping every token ends the session on the server, so the create request is refused.
		Store.instance.tokens.clear();
		act.findViewById(R.id.bt_confirm).performClick();
		// The button coming back enabled marks that the refused request has returned.
		waitFor(() -> act.findViewById(R.id.bt_confirm).isEnabled());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		assertTrue(Store.instance.cans.isEmpty());
	}

	/** My offer opened for editing shows its values; the changed ones reach the server. */
	@Test
	public void editMyOffer() {
		signIn("13800000034", "小赵");
		Answer created = new Answer();
		// Seeds the offer through the protocol directly. Amount 500 is shown as "5" when the form
		// opens.
		ProtocolCreateCan.Send(3, "设计", "做海报", "社团活动海报", 500, 1, "张", 0, 0, "[]", "深圳大学", created);
		long canId = ((CanInfo) created.await().value).canId;
		Answer got = new Answer();
		ProtocolGetCanInfo.Send(canId, got);
		CanInfo info = (CanInfo) got.await().value;

		// canOrderInfo fills the form, and canId makes confirm update this offer instead of
		// creating one.
		open(new Intent().putExtra("canId", canId).putExtra("canOrderInfo", info));
		assertEquals("做海报", ((EditText) act.findViewById(R.id.et_i_can_theme)).getText().toString());
		assertEquals("5", ((EditText) act.findViewById(R.id.et_money_mount)).getText().toString());
		fill(R.id.et_i_can_theme, "做海报和传单");
		fill(R.id.et_money_mount, "8");
		act.findViewById(R.id.bt_confirm).performClick();
		waitFor(act::isFinishing);
		Store.Can c = onlyCan();
		assertEquals("做海报和传单", c.title);
		// Only the title and price changed: "8" becomes 800, and the untouched type, text and unit
		// keep their stored values.
		assertEquals(800, c.money);
		assertEquals("设计", c.canType);
		assertEquals("社团活动海报", c.desc);
		assertEquals("张", c.unit);
		// onlyCan above shows the edit replaced the offer rather than adding one, and the finish
		// screen gets the same id.
		assertEquals(canId, shadowOf(act).getNextStartedActivity().getLongExtra("canId", 0));
	}

	/** A chosen photo opens the preview (type 16) and can be removed again. */
	@Test
	public void previewAndRemovePhoto() {
		signIn("13800000035", "小钱");
		open(new Intent());
		GridView grid = act.findViewById(R.id.grid_view);
		// With no photos yet, position 1, the cell after the recording cell, opens the album
		// picker.
		grid.performItemClick(null, 1, 1);
		Intent album = shadowOf(act).getNextStartedActivity();
		assertEquals(SendHelpAlbumActivity.class.getName(), album.getComponent().getClassName());
		ArrayList<String> paths = new ArrayList<>();
		paths.add("/sdcard/b.jpg");
		// The album result returns chosen files in the "paths" string list.
		shadowOf(act).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));

		// The same position now holds the chosen photo, so the click previews it at photo index 0
		// with type 16.
		grid.performItemClick(null, 1, 1);
		Intent preview = shadowOf(act).getNextStartedActivity();
		assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(0, preview.getIntExtra("position", -1));
		assertEquals(16, preview.getIntExtra("type", 0));

		// A fresh view for position 1 is inflated, and its delete icon removes the photo; after
		// idling, the adapter count drops back to 2.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_send_delete).performClick();
		shadowOf(act.getMainLooper()).idle();
		assertEquals(2, grid.getAdapter().getCount());
	}

	/** The agreement. Cancel asks first; confirming closes the form. */
	@Test
	public void agreementAndCancel() {
		signIn("13800000036", "小孙");
		open(new Intent());
		act.findViewById(R.id.tv_agreement).performClick();
		assertEquals(RegisterAgreeServiceActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// Cancel asks before leaving; the form stays open until the dialog is confirmed.
		act.findViewById(R.id.tv_cancel).performClick();
		Dialog exit = FormScreens.shownDialog();
		assertTrue(FormScreens.texts(exit).contains(act.getString(R.string.exit_tip)));
		assertFalse(act.isFinishing());
		FormScreens.click(exit, act.getString(R.string.dialog_ok));
		assertTrue(act.isFinishing());
		// Closing after cancel starts no other screen, not even the finish screen.
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
