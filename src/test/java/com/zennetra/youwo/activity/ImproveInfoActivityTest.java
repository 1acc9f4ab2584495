/*
 * Drives the profile-completion screen through Robolectric, both logged out and signed in. Before
 * each test, clean logs out and clears MainActivity.intance, and each test then builds a fresh
 * activity with open. fillButHead enters a nickname and male gender, confirms the birthday dialog,
 * and hands back a school name as the result of EditSchoolInfoActivity; fill then adds a 20×20
 * bitmap as the head-photo result. Tests press the top-right button and check the dialog text, the
 * next started intent, or the Store and UserInfoManager records.
 */
package com.zennetra.youwo.activity;

import static com.zennetra.youwo.activity.AccountScreens.clickDialog;
import static com.zennetra.youwo.activity.AccountScreens.dialogText;
import static com.zennetra.youwo.activity.AccountScreens.later;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ImproveInfoActivityTest extends AppTestBase {

	private ImproveInfoActivity act;

	@Before
	public void clean() {
		// Starting logged out keeps a sign-in from an earlier test from prefilling this screen,
		// and clearing MainActivity.intance keeps a previous home instance from carrying over.
		AccountScreens.loggedOut();
		MainActivity.intance = null;
	}

	private void open() {
		act = Robolectric.buildActivity(ImproveInfoActivity.class).setup().get();
	}

	/** Gender, birthday (from its dialog), school (from EditSchoolInfoActivity) and a cropped head photo. */
	private void fill(String nickname) {
		fillButHead(nickname);
		Bitmap head = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// The photo comes back as an OK result for request code 243, with the bitmap under the
		// "data" extra, as though the crop step had returned it.
		shadowOf(act).callOnActivityResult(243, Activity.RESULT_OK, new Intent().putExtra("data", head));
	}

	private void fillButHead(String nickname) {
		((EditText) act.findViewById(R.id.et_nickname)).setText(nickname);
		((CheckBox) act.findViewById(R.id.cb_male)).setChecked(true);
		act.findViewById(R.id.tv_birthday).performClick();
		// The birthday dialog is confirmed without moving its picker, so its starting date is
		// kept; the tests only check that some birthday string exists.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_select_birthday_confirm).performClick();
		act.findViewById(R.id.rl_school).performClick();
		// Pressing the school row must start EditSchoolInfoActivity with enter_page_num 1, and
		// receiveResult then returns schoolName as if that screen had finished.
		Intent school = shadowOf(act).getNextStartedActivity();
		assertEquals(EditSchoolInfoActivity.class.getName(), school.getComponent().getClassName());
		assertEquals(1, school.getIntExtra("enter_page_num", 0));
		shadowOf(act).receiveResult(school, Activity.RESULT_OK, new Intent().putExtra("schoolName", "深圳大学"));
	}

	@Test
	public void loggedOutCarriesProfileToRegister() {
		open();
		// The submit button stays disabled until the form is complete, and fill is what enables
		// it.
		assertFalse(act.findViewById(R.id.tv_top_right).isEnabled());
		fill("小李");
		assertTrue(act.findViewById(R.id.tv_top_right).isEnabled());
		act.findViewById(R.id.tv_top_right).performClick();
		// Submitting first asks the user to confirm the gender. Logged out, the profile is not
		// saved: it is passed as extras to RegisterActivity, where a checked male box becomes
		// gender 1 and the interest extra equals SelectBean.allInterest.
		assertTrue(dialogText().contains("确认性别"));
		clickDialog("确定");
		Intent reg = shadowOf(act).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), reg.getComponent().getClassName());
		assertEquals("小李", reg.getStringExtra("nickname"));
		assertEquals(1, reg.getIntExtra("gender", 0));
		assertEquals("深圳大学", reg.getStringExtra("college"));
		assertNotNull(reg.getStringExtra("birthday"));
		assertArrayEquals(SelectBean.allInterest, reg.getStringArrayExtra("interest"));
	}

	@Test
	public void loggedInUploadsHeadAndFillsInfo() {
		// Signed in, the screen prefills the nickname and gender from the existing profile.
		// Submitting writes the nickname, the college and a nonzero icon to the user's Store
		// record and sets fullinfo to 1.
		UserInfo me = signIn("13900000181", "小明");
		open();
		assertEquals("小明", ((EditText) act.findViewById(R.id.et_nickname)).getText().toString());
		assertTrue(((CheckBox) act.findViewById(R.id.cb_male)).isChecked());
		fill("小刚");
		act.findViewById(R.id.tv_top_right).performClick();
		clickDialog("确定");
		waitFor(() -> dialogText().contains("完善资料成功"));
		Store.User user = Store.instance.user(me.uid);
		assertEquals("小刚", user.nickname);
		assertEquals("深圳大学", user.college);
		assertNotEquals(0, user.icon);
		assertEquals(1, UserInfoManager.instance.getMyUserInfo().fullinfo);
		// The screen finishes on a delay after the success dialog, so the clock is moved on 1700
		// ms before finishing is checked.
		later(1700);
		assertTrue(act.isFinishing());
	}

	@Test
	public void withoutHeadPhotoAsksForOne() {
		open();
		fillButHead("小李");
		act.findViewById(R.id.tv_top_right).performClick();
		// Without a head photo, submitting shows a prompt about uploading one. Confirming it opens
		// a two-item picker, and item 1 starts an ACTION_PICK intent for an album image.
		assertTrue(dialogText().contains("上传头像的好处"));
		clickDialog("确定");
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您希望如何设置你的头像？", shadowOf(picker).getTitle().toString());
		shadowOf(picker).clickOnItem(1);
		Intent album = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
	}

	@Test
	public void nicknameWithSpecialCharIsRefused() {
		open();
		fill("小李!");
		act.findViewById(R.id.tv_top_right).performClick();
		// A '!' in the nickname is refused with a dialog, and no screen is started.
		assertTrue(dialogText().contains("包含特殊字符!"));
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void schoolIsRequired() {
		open();
		((EditText) act.findViewById(R.id.et_nickname)).setText("小李");
		((CheckBox) act.findViewById(R.id.cb_female)).setChecked(true);
		act.findViewById(R.id.tv_top_right).performClick();
		// With only a nickname and gender set, the dialog reports the missing school, although the
		// birthday and head photo are missing too.
		assertTrue(dialogText().contains("请填写学校"));
	}

	@Test
	public void weChatLoginNeedsTheWeChatApp() {
		open();
		act.findViewById(R.id.wx_login).performClick();
		// The test environment has no WeChat app, so the login button reports this and starts
		// nothing.
		waitFor(() -> dialogText().contains("未安装微信客户端"));
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void agreementOpens() {
		open();
		act.findViewById(R.id.tv_login_tag).performClick();
		assertEquals(RegisterAgreeServiceActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backWhenLoggedInLogsOutToLogin() {
		signIn("13900000181", "小明");
		open();
		act.findViewById(R.id.tv_top_title_back).performClick();
		// Back while signed in asks with exit_tip. Cancelling keeps the login and starts nothing;
		// confirming logs out, blanks the saved USER_NAME config and opens LoginActivity.
		assertTrue(dialogText().contains(act.getString(R.string.exit_tip)));
		clickDialog("取消");
		assertTrue(UserInfoManager.ifLogin());
		assertNull(shadowOf(act).getNextStartedActivity());
		act.findViewById(R.id.tv_top_title_back).performClick();
		clickDialog("确定");
		assertFalse(UserInfoManager.ifLogin());
		assertEquals("", MyApplication.instance.getCurrentConfig().getString(R.string.USER_NAME, ""));
		assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
