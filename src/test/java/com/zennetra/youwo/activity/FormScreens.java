package com.zennetra.youwo.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.utils.ClickUtil;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Helpers shared by the tests of the posting and detail screens. */
final class FormScreens {

	private FormScreens() {
	}

	/** A user registered on the server, changed there (balances...), then logged in through the app. */
	static UserInfo user(String phone, String nickname, Consumer<Store.User> change) {
		AppTestBase.register(phone, "123456", nickname);
		change.accept(Store.instance.userByName(phone));
		return AppTestBase.login(phone, "123456");
	}


	/** Every text shown in the dialog. */
	static List<String> texts(Dialog dialog) {
		List<String> out = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The latest dialog, which must be showing. */
	static Dialog shownDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		return d;
	}

	/** Clicks the visible view of the dialog that shows this text. */
	static void click(Dialog dialog, String text) {
		View v = find(dialog.getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in " + texts(dialog), v);
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE
				&& text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The bytes the OSS replacement serves at this URL (null when it has no such object). */
	static byte[] get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (c.getResponseCode() != 200) {
				return null;
			}
			try (InputStream in = c.getInputStream()) {
				return in.readAllBytes();
			}
		} finally {
			c.disconnect();
		}
	}
}
