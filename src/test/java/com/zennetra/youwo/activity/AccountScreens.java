package com.zennetra.youwo.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennetra.youwo.manager.UserInfoManager;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Helpers of the account and wallet screen tests: dialog texts and buttons, the clock, a clean session. */
final class AccountScreens {

	private AccountScreens() {
	}

	/** The session token outlives a test: start each one logged out. */
	static void loggedOut() {
		UserInfoManager.instance.logOut();
	}

	/** Runs the main looper's delayed messages of the next ms milliseconds. */
	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The visible texts of the latest dialog, joined by "|"; "" when none is showing. */
	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Clicks the latest dialog's button labelled label. */
	static void clickDialog(String label) {
		View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		if (button == null) {
			throw new AssertionError("no button " + label + " in " + dialogText());
		}
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, String label) {
		if (v instanceof TextView && label.contentEquals(((TextView) v).getText()) && v.getVisibility() == View.VISIBLE) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
