/*
 * Tests of the student verification screen, opened with an isAuthentication extra: false gives an
 * editable form, and true shows what the server already holds. pickPhoto and fillForm drive the
 * chooser dialog, the gallery and crop results, the school screen and the year dialog through
 * Robolectric's result hooks. The submit button enables only once both the photo and the form are
 * complete. Results are read from the user's auth JSON in Store and from the cached user's
 * studentAuth.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.ProtocolStudentAuthVerify;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The student verification, shown read-only once sent, and sending it. */
public class IdentityAuthenticationActivityTest extends AppTestBase {

	/**
	 * setup() runs the lifecycle to resumed, so the form's views and the extra's mode are in place
	 * on return.
	 */
	private static IdentityAuthenticationActivity open(boolean isAuthentication) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentityAuthenticationActivity.class);
		intent.putExtra("isAuthentication", isAuthentication);
		return Robolectric.buildActivity(IdentityAuthenticationActivity.class, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The photo as the chooser leaves it: from the gallery (242), then cropped (243). */
	private static void pickPhoto(IdentityAuthenticationActivity a) {
		a.findViewById(R.id.ll_select_photo).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the chooser is the gallery, as the ACTION_PICK check below confirms.
		shadowOf(chooser).clickOnItem(1);
		ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
	}

	/** Name, number, school (from the school screen) and year (from the year dialog). */
	private static void fillForm(IdentityAuthenticationActivity a) {
		((EditText) a.findViewById(R.id.et_name)).setText("王小明");
		((EditText) a.findViewById(R.id.et_student_num)).setText("2016001");
		// The school comes back from EditSchoolInfoActivity in the "schoolName" extra.
		a.findViewById(R.id.rt_school).performClick();
		ShadowActivity.IntentForResult school = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(EditSchoolInfoActivity.class.getName(), school.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(school.intent, Activity.RESULT_OK, new Intent().putExtra("schoolName", "深圳大学"));
		a.findViewById(R.id.rt_in_school).performClick();
		// Confirming the year dialog without changes keeps its preset year, which the first test
		// expects to be four digits.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_select_birthday_confirm).performClick();
	}

	@Test
	public void sendsThePhotoAndFormAndMarksMeVerified() {
		UserInfo me = SeedByProtocol.newUser("13800000001", "小明");
		FreshState.resetClickGuard();
		IdentityAuthenticationActivity a = open(false);
		View submit = a.findViewById(R.id.bt_prepare_lucky_money);
		// Disabled until both a photo and the form are present.
		assertFalse(submit.isEnabled());

		pickPhoto(a);
		assertTrue(a.findViewById(R.id.iv_photo_bg).isShown());
		assertFalse(a.findViewById(R.id.ll_select_photo).isShown());
		fillForm(a);
		String year = text(a, R.id.tv_in_school_time);
		assertTrue(year.matches("\\d{4}"));
		assertTrue(submit.isEnabled());

		// a local photo may be changed
		waitFor(() -> true);
		View photo = a.findViewById(R.id.iv_photo_bg);
		photo.performClick();
		AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
		// Tapping a photo chosen on the device asks before replacing it; dismissing keeps the
		// photo.
		assertTrue(shadowOf(change).getTitle().toString().contains("您确定更换照片吗"));
		change.dismiss();

		submit.performClick();
		waitFor(a::isFinishing);
		JSONObject auth = Store.instance.users.get(me.uid).auth;
		assertEquals("王小明", auth.getString("name"));
		assertEquals("2016001", auth.getString("studentId"));
		assertEquals("深圳大学", auth.getString("college"));
		assertEquals(year, auth.getString("time"));
		// A positive img id shows the photo was uploaded before the verification was sent.
		assertTrue(auth.getLongValue("img") > 0);
		// The false argument reads the cached user, which is marked verified once the send
		// succeeds.
		assertEquals(1, UserInfoManager.instance.getUserInfoById(me.uid, false).studentAuth);
	}

	@Test
	public void noPhotoIsRefusedAndAFailedVerifyStays() {
		SeedByProtocol.newUser("13800000001", "小明");
		FreshState.resetClickGuard();
		IdentityAuthenticationActivity a = open(false);
		fillForm(a);
		View submit = a.findViewById(R.id.bt_prepare_lucky_money);
		assertFalse(submit.isEnabled());
		// performClick still reaches the handler while the view is disabled, and it refuses with a
		// toast.
		submit.performClick();
		assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());

		pickPhoto(a);
		assertTrue(submit.isEnabled());
		// the session has run out on the server: the photo goes up, the verification is refused
		Store.instance.tokens.clear();
		// Moves past the click guard after the earlier refused press.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		submit.performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The failure is shown inside the progress dialog, and the screen stays open.
		waitFor(() -> SeedByProtocol.texts(progress).contains("上传失败"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void sentVerificationIsShownReadOnly() {
		UserInfo me = SeedByProtocol.newUser("13800000001", "小明");
		// Seeds a verification with photo id 123 and start date "2016-09-01".
		SeedByProtocol.call(c -> ProtocolStudentAuthVerify.Send(123L, "王小明", "深圳大学", "2016001", "2016-09-01", c));
		IdentityAuthenticationActivity a = open(true);
		waitFor(() -> text(a, R.id.et_name).equals("王小明"));
		assertEquals("2016001", text(a, R.id.et_student_num));
		assertEquals("深圳大学", text(a, R.id.tv_edit_school));
		// Only the year of the stored date is shown.
		assertEquals("2016", text(a, R.id.tv_in_school_time));
		assertFalse(a.findViewById(R.id.et_name).isEnabled());
		assertFalse(a.findViewById(R.id.rt_school).isEnabled());
		assertEquals(View.GONE, a.findViewById(R.id.bt_prepare_lucky_money).getVisibility());
		assertTrue(a.findViewById(R.id.iv_photo_bg).isShown());

		// the photo from the server is locked
		a.findViewById(R.id.iv_photo_bg).performClick();
		// Tapping the photo from the server leaves it disabled, so it cannot be replaced.
		assertFalse(a.findViewById(R.id.iv_photo_bg).isEnabled());

		a.findViewById(R.id.tv_explain).performClick();
		Intent explain = shadowOf(a).getNextStartedActivity();
		assertEquals(OfficialInstructionActivity.class.getName(), explain.getComponent().getClassName());
		assertTrue(explain.getBooleanExtra("isIdentity", false));

		// The top-left button closes the screen.
		a.findViewById(R.id.tv_top_left).performClick();
		assertTrue(a.isFinishing());
	}
}
