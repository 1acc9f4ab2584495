/*
 * Checks that the password-strength label tracks the kind of password held in the current config:
 * after a fresh state and a sign-in, each case writes a password into the config and reads back
 * the low, medium or high label.
 */
package com.zennetra.youwo.utils;

import static org.junit.Assert.assertEquals;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;

import org.junit.Test;

/** PasswordUntils: the level of the password saved at login. */
public class PasswordUntilsTest extends AppTestBase {

	/**
	 * Overwrites the stored password before reading, because the label is computed from the config
	 * value rather than from an argument; each call replaces the previous case's password.
	 */
	private static String level(String password) {
		MyApplication.instance.getCurrentConfig().setString(R.string.PassWord, password);
		return PasswordUntils.getPasswordLevelString();
	}

	@Test
	public void levelFollowsThePasswordKind() {
		FreshState.reset();
		signIn("13800000001", "小明");
		// The login saved "123456", a run of digits.
		assertEquals("安全级别低", PasswordUntils.getPasswordLevelString());
		assertEquals("安全级别低", level("13800000001"));
		// Both digit-only strings here rate low, a descending run included, while the unordered
		// digits on the next line rate medium.
		assertEquals("安全级别低", level("876543"));
		assertEquals("安全级别中", level("135792"));
		assertEquals("安全级别中", level("youwoapp"));
		assertEquals("安全级别高", level("youwo2026"));
	}
}
