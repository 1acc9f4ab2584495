/*
 * Robolectric tests of the two-step pay-password screen, driven through its on-screen digit keys.
 * Setup signs in and requests a verify code over the protocol, then reads it from the in-memory
 * Store so the screen can be started with it. The first entry relaunches the same screen with
 * firstPassword set and isFirstInput false. The second entry must match it, after which the
 * server's payKey holds the MD5 of the password and both screens return RESULT_OK in turn.
 */
package com.zennetra.youwo.activity;

import static com.zennetra.youwo.activity.AccountScreens.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.ProtocolGetVerifyCode;
import com.zennetra.youwo.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FirstSetPayPasswordActivityTest extends AppTestBase {

	private static final String PHONE = "13900000101";
	private String code;

	@Before
	public void me() {
		AccountScreens.loggedOut();
		signIn(PHONE, "小明");
		Answer sent = new Answer();
		ProtocolGetVerifyCode.Send(PHONE, 2, sent);
		// The answer is awaited before Store.codes is read, so the code is already stored when
		// each test starts.
		sent.await();
		code = Store.instance.codes.get(PHONE);
	}

	static void type(Activity act, String digits) {
		int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6,
				R.id.key_7, R.id.key_8, R.id.key_9};
		for (char c : digits.toCharArray()) {
			// Digit characters map to key ids by their offset from '0', e.g. '7' - '0' = 7 selects
			// R.id.key_7. A non-digit such as 'a' gives 49 and falls outside the array.
			act.findViewById(keys[c - '0']).performClick();
		}
	}

	/** The first entry (six digits; more are ignored) opens the screen again for the second one. */
	private Intent first(FirstSetPayPasswordActivity act, String digits, String password) {
		type(act, digits);
		Intent again = shadowOf(act).getNextStartedActivity();
		assertEquals(FirstSetPayPasswordActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(password, again.getStringExtra("firstPassword"));
		assertFalse(again.getBooleanExtra("isFirstInput", true));
		return again;
	}

	private FirstSetPayPasswordActivity start(Intent intent) {
		return Robolectric.buildActivity(FirstSetPayPasswordActivity.class, intent).setup().get();
	}

	@Test
	public void setTwiceThenSaved() {
		Intent intent = new Intent(MyApplication.instance, FirstSetPayPasswordActivity.class);
		intent.putExtra("verifyCode", code);
		FirstSetPayPasswordActivity firstAct = start(intent);
		// Seven digits are typed but the carried password is 123456, which shows that the seventh
		// digit is dropped.
		Intent again = first(firstAct, "1234567", "123456");
		FirstSetPayPasswordActivity second = start(again);
		type(second, "123455");
		// key_x erases the last digit, turning 123455 into 12345. Typing 6 then gives 123456,
		// which matches the first entry.
		second.findViewById(R.id.key_x).performClick();
		type(second, "6");
		second.findViewById(R.id.tv_complete).performClick();
		waitFor(() -> UserInfoManager.instance.getMyUserInfo().isSetPayKey == 1);
		assertEquals(Store.md5("123456"), Store.instance.userByName(PHONE).payKey);
		// The finishing check comes only after later(1100), because the screen closes after a
		// delay.
		later(1100);
		assertTrue(second.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
		// Passing the second screen's RESULT_OK back to the first screen makes it finish with
		// isSetPayKey true.
		shadowOf(firstAct).receiveResult(again, Activity.RESULT_OK, null);
		assertTrue(shadowOf(firstAct).getResultIntent().getBooleanExtra("isSetPayKey", false));
		assertTrue(firstAct.isFinishing());
	}

	@Test
	public void differentSecondEntryIsRefused() {
		Intent intent = new Intent(MyApplication.instance, FirstSetPayPasswordActivity.class);
		intent.putExtra("verifyCode", code);
		FirstSetPayPasswordActivity second = start(first(start(intent), "123456", "123456"));
		type(second, "123465");
		second.findViewById(R.id.tv_complete).performClick();
		assertEquals("二次输入的密码不一样", ShadowToast.getTextOfLatestToast());
		// fewer than six digits on both screens
		FirstSetPayPasswordActivity firstShort = start(intent);
		type(firstShort, "123");
		firstShort.findViewById(R.id.tv_complete).performClick();
		FirstSetPayPasswordActivity secondShort = start(shadowOf(firstShort).getNextStartedActivity());
		type(secondShort, "12");
		secondShort.findViewById(R.id.tv_complete).performClick();
		assertEquals("请输入6位数支付密码", ShadowToast.getTextOfLatestToast());
		later(500);
		// An empty payKey shows that none of these attempts saved a password.
		assertEquals("", Store.instance.userByName(PHONE).payKey);
	}
}
