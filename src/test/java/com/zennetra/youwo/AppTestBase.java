package com.zennetra.youwo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.Adapter;

import com.squareup.okhttp.Dispatcher;
import com.ta.mvc.common.TARequest;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.command.bean.LoginBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetFollowList;
import com.zennetra.youwo.php.ProtocolGetVerifyCode;
import com.zennetra.youwo.php.ProtocolRegister;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.server.YouwoServer;
import com.zennetra.youwo.utils.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric (MyApplication from the manifest) with the replacement server running in-process on
 * the port the app's settings name, with empty data for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startServer() throws Exception {
		YouwoServer.stop();
		YouwoServer.start(YouwoServer.DEFAULT_PORT);
		// a new process in the real world: what outlives a test under Robolectric starts anew
		FreshState.reset();
	}

	@After
	public void stopServer() throws InterruptedException {
		// the screens' own threads (the verify-code countdowns tick for 60 s) end here, and calls still on their
		// way answer now: their messages are dropped with this test's main looper, else one could run in the next
		// test's start
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith("com.zennetra.youwo.")) {
				thread.interrupt();
				thread.join(2000);
			}
		}
		Dispatcher calls = MyApplication.instance.okHttpUtils.getClient().getDispatcher();
		for (int i = 0; i < 1000 && calls.getRunningCallCount() + calls.getQueuedCallCount() > 0; i++) {
			Thread.sleep(10);
		}
		YouwoServer.stop();
	}

	/** Counts the adapter's change notices from now on. */
	public static int[] changesOf(Adapter adapter) {
		int[] changes = {0};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		return changes;
	}

	/** Runs the main looper until the condition holds (server answers arrive on the main thread). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A server call's answer: the bean, or the failure message in {@link #failure}. */
	public static class Answer implements PhpHttpBuild.PHPCallBack {
		public volatile Object value;
		public volatile String failure;
		public volatile boolean done;

		@Override
		public <T> void onSuccess(T classvalue) {
			value = classvalue;
			done = true;
		}

		@Override
		public void onFailure(int errocode, String msg) {
			failure = msg;
			done = true;
		}

		public Answer await() {
			waitFor(() -> done);
			return this;
		}
	}

	/** Registers a user on the server through the app's own calls (the code comes from the server's SMS log). */
	public static void register(String phone, String password, String nickname) {
		Answer code = new Answer();
		ProtocolGetVerifyCode.Send(phone, 1, code);
		assertNull(code.await().failure);
		Answer reg = new Answer();
		ProtocolRegister.Send(phone, MD5.getMessageDigest(password.getBytes()), Store.instance.codes.get(phone), nickname,
				"2000-01-01", 1, 0, "深圳大学", "[]", 22.5333, 113.9305, 0, reg);
		assertNull(reg.await().failure);
	}

	/** Logs in through the app's LoginCommand, as the login screen does. */
	public static UserInfo login(String phone, String password) {
		LoginBean bean = new LoginBean();
		bean.username = phone;
		bean.password = password;
		TARequest request = new TARequest();
		request.setData(bean);
		// the app's singletons outlive a test: wait for this login's session, not an earlier one
		PhpHttpBuild.token = "";
		MyApplication.instance.doCommand(R.string.LoginCommand, request);
		waitFor(() -> !PhpHttpBuild.token.isEmpty() && UserInfoManager.ifLogin());
		// the command also loads my follow list: let that answer land before the test goes on
		Answer follows = new Answer();
		ProtocolGetFollowList.Send(follows);
		follows.await();
		return UserInfoManager.instance.getMyUserInfo();
	}

	/** A new user, registered and logged in. */
	public static UserInfo signIn(String phone, String nickname) {
		register(phone, "123456", nickname);
		return login(phone, "123456");
	}
}
