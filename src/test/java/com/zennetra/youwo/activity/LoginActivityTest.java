/*
 * Tests the login screen against the local test server. open logs out, clears the home-screen
 * static and builds a fresh LoginActivity. typeAndLogin fills the phone and password and clicks
 * login, and next polls until an activity has been started, because the login reply arrives
 * asynchronously.
 */
package com.zennetra.youwo.activity;

import static com.zennetra.youwo.activity.AccountScreens.dialogText;
import static com.zennetra.youwo.activity.AccountScreens.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LoginActivityTest extends AppTestBase {

	private LoginActivity act;

	@Before
	public void open() {
		AccountScreens.loggedOut();
		MainActivity.intance = null;
		act = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void typeAndLogin(String phone, String password) {
		((EditText) act.findViewById(R.id.et_username)).setText(phone);
		((EditText) act.findViewById(R.id.et_password)).setText(password);
		act.findViewById(R.id.bt_login).performClick();
	}

	private Intent next() {
		waitFor(() -> {
			// Each poll moves the clock on 200 ms so that delayed navigation can run. Peeking
			// leaves the intent queued for the getNextStartedActivity that follows.
			later(200);
			return shadowOf(act).peekNextStartedActivity() != null;
		});
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void loginOpensHome() {
		register("13900000161", "123456", "小明");
		typeAndLogin("13900000161", "123456");
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		// With a complete profile, only the home screen is started and the login screen finishes.
		assertNull(shadowOf(act).getNextStartedActivity());
		assertTrue(act.isFinishing());
		assertEquals("小明", UserInfoManager.instance.getMyUserInfo().nickname);
	}

	@Test
	public void wrongPasswordShowsServerReason() {
		register("13900000161", "123456", "小明");
		typeAndLogin("13900000161", "654321");
		// The dialog shows the failure text sent by the server; the user stays logged out and the
		// screen stays open.
		waitFor(() -> dialogText().contains("密码错误"));
		assertFalse(UserInfoManager.ifLogin());
		assertFalse(act.isFinishing());
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void incompleteProfileOpensImproveInfoToo() {
		// Registering with an empty nickname leaves the profile incomplete, which makes login also
		// open the profile screen.
		register("13900000162", "123456", "");
		typeAndLogin("13900000162", "123456");
		// the latest first: the profile screen opens over the home screen
		assertEquals(ImproveInfoActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerAndForgottenPasswordLinks() {
		ShadowActivity shadow = shadowOf(act);
		act.findViewById(R.id.tv_register).performClick();
		// Register goes to the profile screen rather than straight to RegisterActivity. Forgotten
		// password reuses RegisterActivity with isGetBackPassword set to true.
		assertEquals(ImproveInfoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.tv_forget_password).performClick();
		Intent reset = shadow.getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), reset.getComponent().getClassName());
		assertTrue(reset.getBooleanExtra("isGetBackPassword", false));
	}
}
