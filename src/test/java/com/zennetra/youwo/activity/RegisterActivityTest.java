/*
 * Drives the register and password-reset screen under Robolectric and checks its results in the
 * test server's Store: asking for an SMS code, registering from a filled-in profile, resetting a
 * password, and the WeChat and agreement links. Each test builds the activity with fromProfile or
 * resetting, fills the three inputs with fill, taps commit, then waits on dialogs, toasts, started
 * intents or Store records. Codes come from smsCode, which sends the protocol call for the code
 * directly and reads back what the Store kept. clean runs before every test, so no login state or
 * static MainActivity from an earlier test carries over.
 */
package com.zennetra.youwo.activity;

import static com.zennetra.youwo.activity.AccountScreens.clickDialog;
import static com.zennetra.youwo.activity.AccountScreens.dialogText;
import static com.zennetra.youwo.activity.AccountScreens.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.ProtocolGetVerifyCode;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.UpLoadingUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

public class RegisterActivityTest extends AppTestBase {

	/**
	 * Eleven digits, the length the get-code button accepts; getCodeNeedsElevenDigits uses ten
	 * digits and gets a prompt instead.
	 */
	private static final String PHONE = "13900000171";

	@Before
	public void clean() {
		AccountScreens.loggedOut();
		// MainActivity.intance is static, so it outlives a test unless it is nulled here.
		MainActivity.intance = null;
		PictureUtil.getCropBitmap(null);
	}

	/** The screen as ImproveInfoActivity opens it with the profile filled in. */
	private RegisterActivity fromProfile() {
		Intent intent = new Intent(MyApplication.instance, RegisterActivity.class);
		intent.putExtra("nickname", "小李");
		intent.putExtra("birthday", "1998-05-04");
		// Gender 1 reappears as user.sex == 1 once registration succeeds.
		intent.putExtra("gender", 1);
		intent.putExtra("college", "深圳大学");
		intent.putExtra("interest", new String[]{"跑腿"});
		return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	/**
	 * Only the isGetBackPassword flag is set; in this mode the screen hides the WeChat login row
	 * and commit resets the password instead of registering.
	 */
	private RegisterActivity resetting() {
		Intent intent = new Intent(MyApplication.instance, RegisterActivity.class);
		intent.putExtra("isGetBackPassword", true);
		return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	private static void fill(RegisterActivity act, String phone, String password, String code) {
		((EditText) act.findViewById(R.id.et_username)).setText(phone);
		((EditText) act.findViewById(R.id.et_password)).setText(password);
		((EditText) act.findViewById(R.id.et_vccode)).setText(code);
	}

	/**
	 * Blocks on the Answer until the server replies and fails the test if it reports a failure;
	 * the code is then read from the Store's per-phone map. Type 1 is used before registering and
	 * type 2 before a reset.
	 */
	private static String smsCode(String phone, int type) {
		Answer sent = new Answer();
		ProtocolGetVerifyCode.Send(phone, type, sent);
		assertNull(sent.await().failure);
		return Store.instance.codes.get(phone);
	}

	/**
	 * Always returns a code that differs from the real one: a real "4821" gives "0000", and a real
	 * "0000" gives "1111".
	 */
	private static String wrong(String code) {
		return code.equals("0000") ? "1111" : "0000";
	}

	@Test
	public void getCodeSendsSmsAfterConfirm() {
		RegisterActivity act = fromProfile();
		TextView getCode = act.findViewById(R.id.tv_get_code);
		// Disabled while the phone field is empty and enabled as soon as it holds text.
		assertFalse(getCode.isEnabled());
		((EditText) act.findViewById(R.id.et_username)).setText(PHONE);
		assertTrue(getCode.isEnabled());
		getCode.performClick();
		// Cancelling the confirm dialog sends nothing: no dialog stays open, the button stays
		// enabled and the Store holds no code for the phone.
		clickDialog("取消");
		assertEquals("", dialogText());
		assertTrue(getCode.isEnabled());
		assertFalse(Store.instance.codes.containsKey(PHONE));
		later(1600);
		getCode.performClick();
		assertTrue(dialogText().contains("我们将发送验证码到 \n" + PHONE));
		clickDialog("确定");
		// The send is asynchronous, so the code in the Store and the toast are awaited; afterwards
		// the button is disabled.
		waitFor(() -> Store.instance.codes.containsKey(PHONE));
		waitFor(() -> "验证码已发送，请设置密码".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(getCode.isEnabled());
	}

	@Test
	public void getCodeForRegisteredPhoneOffersLogin() {
		// The phone is already registered, so confirming gets the server's "already registered"
		// dialog, whose login button starts LoginActivity.
		register(PHONE, "123456", "小李");
		RegisterActivity act = fromProfile();
		((EditText) act.findViewById(R.id.et_username)).setText(PHONE);
		act.findViewById(R.id.tv_get_code).performClick();
		clickDialog("确定");
		waitFor(() -> dialogText().contains("用户已经注册"));
		clickDialog("直接登录");
		assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void getCodeNeedsElevenDigits() {
		RegisterActivity act = fromProfile();
		((EditText) act.findViewById(R.id.et_username)).setText("1380000002");
		act.findViewById(R.id.tv_get_code).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals("", dialogText());
	}

	@Test
	public void registerUploadsHeadAndOpensHome() throws Exception {
		RegisterActivity act = fromProfile();
		fill(act, PHONE, "abc123", smsCode(PHONE, 1));
		act.findViewById(R.id.bt_commit).performClick();
		// Each poll calls later(300) before checking whether the screen has started another
		// activity.
		waitFor(() -> {
			later(300);
			return shadowOf(act).peekNextStartedActivity() != null;
		});
		assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
		Store.User user = Store.instance.userByName(PHONE);
		assertEquals("小李", user.nickname);
		assertEquals(1, user.sex);
		assertEquals("深圳大学", user.college);
		// The Store keeps the md5 of the password, not the plain text.
		assertEquals(Store.md5("abc123"), user.password);
		assertTrue(MyApplication.instance.getCurrentConfig().getBoolean("new_person", false));
		// the default head (male) is stored under the icon the account was registered with
		URL head = new URL(MyApplication.instance.getString(R.string.oss_endpoint) + "/doer/"
				+ UpLoadingUtils.getNormalUrl(user.uid, user.icon, UpLoadingUtils.HEAD));
		// status returns -1 on any exception, so the wait keeps polling through connection errors
		// until the uploaded head answers 200.
		waitFor(() -> status(head) == 200);
	}

	/**
	 * Sends a HEAD request and returns only the HTTP status, or -1 when the request throws.
	 */
	private static int status(URL url) {
		try {
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("HEAD");
			return c.getResponseCode();
		} catch (Exception e) {
			return -1;
		}
	}

	@Test
	public void registerRejectsShortPassword() {
		RegisterActivity act = fromProfile();
		fill(act, PHONE, "12345", smsCode(PHONE, 1));
		act.findViewById(R.id.bt_commit).performClick();
		// Five characters break the 6-15 rule, so the screen rejects it with a toast; after
		// later(500) the Store still holds no user for the phone.
		assertEquals("密码应为6-15位数字或字母", ShadowToast.getTextOfLatestToast());
		later(500);
		assertNull(Store.instance.userByName(PHONE));
	}

	@Test
	public void registerWithWrongCodeShowsServerReason() {
		RegisterActivity act = fromProfile();
		fill(act, PHONE, "abc123", wrong(smsCode(PHONE, 1)));
		act.findViewById(R.id.bt_commit).performClick();
		// The server's reason is shown in a dialog; no user is created and the screen stays open.
		waitFor(() -> dialogText().contains("验证码错误"));
		assertNull(Store.instance.userByName(PHONE));
		assertFalse(act.isFinishing());
	}

	@Test
	public void resetPasswordSetsNewOneAndCloses() {
		register(PHONE, "123456", "小李");
		RegisterActivity act = resetting();
		assertEquals(View.GONE, act.findViewById(R.id.wechat_login).getVisibility());
		fill(act, PHONE, "newpw99", smsCode(PHONE, 2));
		act.findViewById(R.id.bt_commit).performClick();
		// The reset reaches the Store before the success dialog; the screen only finishes after
		// later(1600).
		waitFor(() -> dialogText().contains("密码重置成功"));
		assertEquals(Store.md5("newpw99"), Store.instance.userByName(PHONE).password);
		later(1600);
		assertTrue(act.isFinishing());
	}

	@Test
	public void resetPasswordWithWrongCodeKeepsOldOne() {
		register(PHONE, "123456", "小李");
		RegisterActivity act = resetting();
		fill(act, PHONE, "newpw99", wrong(smsCode(PHONE, 2)));
		act.findViewById(R.id.bt_commit).performClick();
		waitFor(() -> dialogText().contains("验证码错误"));
		// A rejected code leaves the md5 of the old password in place.
		assertEquals(Store.md5("123456"), Store.instance.userByName(PHONE).password);
		assertFalse(act.isFinishing());
	}

	@Test
	public void weChatLoginNeedsTheWeChatApp() {
		RegisterActivity act = fromProfile();
		act.findViewById(R.id.to_wechat_login).performClick();
		// The sandbox has no WeChat client installed, so tapping the link only produces the
		// not-installed dialog.
		waitFor(() -> dialogText().contains("未安装微信客户端"));
	}

	@Test
	public void agreementOpens() {
		RegisterActivity act = fromProfile();
		act.findViewById(R.id.regist_to_user_agree_layout).performClick();
		assertEquals(RegisterAgreeServiceActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
