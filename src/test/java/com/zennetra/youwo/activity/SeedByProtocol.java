package com.zennetra.youwo.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.ProtocolApplyOrder;
import com.zennetra.youwo.php.ProtocolCreateCan;
import com.zennetra.youwo.php.ProtocolCreateOrder;
import com.zennetra.youwo.php.ProtocolGetOrderInfo;
import com.zennetra.youwo.php.ProtocolGetUserInfo;
import com.zennetra.youwo.php.ProtocolOrderComplete;
import com.zennetra.youwo.php.ProtocolSignUpOrder;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.ClickUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Test helpers: users and data made through the app's own calls, and a look into dialogs built in code. The
 * managers outlive a test (one sandbox), so a user is logged out before another logs in and cached orders/users
 * are read again from the server of the running test.
 */
final class SeedByProtocol {

	private SeedByProtocol() {
	}

	/** A new user, registered and logged in (whoever was logged in before is logged out). */
	static UserInfo newUser(String phone, String nickname) {
		AppTestBase.register(phone, "123456", nickname);
		return as(phone);
	}

	/** Logs in as a registered user. */
	static UserInfo as(String phone) {
		UserInfoManager.instance.logOut();
		return AppTestBase.login(phone, "123456");
	}


	/** Runs one server call; its bean, or the test fails with the server's message. */
	@SuppressWarnings("unchecked")
	static <T> T call(Consumer<AppTestBase.Answer> send) {
		AppTestBase.Answer answer = new AppTestBase.Answer();
		send.accept(answer);
		assertNull(answer.await().failure);
		return (T) answer.value;
	}

	/** An "I want" order of the logged-in user: 10 diamonds for anyone. */
	static OrderInfo newOrder(String desc) {
		return call(a -> ProtocolCreateOrder.Send(10, 2, desc, 0, 0, 0, "[]", "深圳大学", 1, a));
	}

	/** An "I can" offer of the logged-in user in category label (a SelectBean.iCanLabel). */
	static CanInfo newCan(String label, String title) {
		return call(a -> ProtocolCreateCan.Send(SelectBean.findCanTypeId(label), label, title, "说明", 5, 2, "次", 0, 0,
				"[]", "深圳大学", a));
	}

	/** An order of creator (logged in) taken by helper: signed up, chosen, and confirmed done. */
	static OrderInfo doneOrder(String creator, String helper) {
		long id = newOrder("帮我取快递").orderId;
		UserInfo h = as(helper);
		call(a -> ProtocolSignUpOrder.Send(id, a));
		as(creator);
		call(a -> ProtocolApplyOrder.Send(id, h.uid, a));
		call(a -> ProtocolOrderComplete.Send(id, a));
		return cacheOrder(id);
	}

	/** A picture file as the album hands it over. */
	static String pictureFile(String name) {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return file.getAbsolutePath();
	}

	/** The order as the order screens leave it: read from the server and cached. */
	static OrderInfo cacheOrder(long orderId) {
		OrderInfo order = call(a -> ProtocolGetOrderInfo.Send(orderId, a));
		OrderInfoManager.instance.AddOrderInfo(order, false);
		return order;
	}

	/** The user as the profile screens leave it: read from the server and cached. */
	static UserInfo cacheUser(int uid) {
		UserInfo user = call(a -> ProtocolGetUserInfo.Send(uid, a));
		UserInfoManager.instance.AddUserInfo(user, false);
		return user;
	}

	/** Texts of the shown views of a dialog. */
	static List<String> texts(Dialog dialog) {
		List<String> texts = new ArrayList<>();
		for (TextView v : shown(dialog)) {
			texts.add(v.getText().toString());
		}
		return texts;
	}

	/** Clicks the shown view of a dialog that reads label. */
	static void click(Dialog dialog, String label) {
		for (TextView v : shown(dialog)) {
			if (v.getText().toString().equals(label)) {
				v.performClick();
				return;
			}
		}
		fail("no \"" + label + "\" in " + texts(dialog));
	}

	private static List<TextView> shown(Dialog dialog) {
		List<TextView> views = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), views);
		return views;
	}

	private static void collect(View v, List<TextView> views) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			views.add((TextView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), views);
			}
		}
	}
}
