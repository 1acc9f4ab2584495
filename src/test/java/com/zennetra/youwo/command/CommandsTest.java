/*
 * Runs RegisterCommand and LoginCommand through MyApplication.doCommand with a bean carrying a
 * main-looper Handler. It checks the what codes and objects posted back, the users and sessions in
 * Store, the token in PhpHttpBuild and the credentials kept in the app config. The commands answer
 * asynchronously, so each helper blocks in waitFor until its expected messages arrive. The last
 * test covers the login MyApplication.onCreate performs from stored credentials, and its absence
 * after logout.
 */
package com.zennetra.youwo.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ta.mvc.common.TARequest;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.command.bean.LoginBean;
import com.zennetra.youwo.command.bean.RegisterBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetVerifyCode;
import com.zennetra.youwo.php.bean.Login;
import com.zennetra.youwo.server.Store;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** RegisterCommand / LoginCommand posting their codes to the caller's Handler, and the auto-login at start. */
public class CommandsTest extends AppTestBase {

	private final List<Message> got = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Copied because the looper recycles the original Message once handleMessage returns.
			got.add(Message.obtain(msg));
		}
	};

	@Before
	public void loggedOut() {
		// Starts each test logged out, so login state comes only from the test itself.
		UserInfoManager.instance.logOut();
	}

	private boolean has(int what) {
		for (Message m : got) {
			if (m.what == what) {
				return true;
			}
		}
		return false;
	}

	private Message last() {
		return got.get(got.size() - 1);
	}

	private void registerCommand(String phone, String code) {
		RegisterBean bean = new RegisterBean();
		bean.username = phone;
		bean.password = "abc123";
		bean.verifyCode = code;
		bean.nickName = "小红";
		bean.gender = 2;
		bean.college = "深圳大学";
		bean.interest = new String[]{"跑腿"};
		bean.handler = handler;
		TARequest request = new TARequest();
		request.setData(bean);
		MyApplication.instance.doCommand(R.string.RegisterCommand, request);
		// Returns on the first message, so last() right after this is that message.
		waitFor(() -> !got.isEmpty());
	}

	private void loginCommand(String phone, String password) {
		LoginBean bean = new LoginBean();
		bean.username = phone;
		bean.password = password;
		// LoginBean names its handler field handel, unlike RegisterBean's handler.
		bean.handel = handler;
		TARequest request = new TARequest();
		request.setData(bean);
		MyApplication.instance.doCommand(R.string.LoginCommand, request);
		// Waits for either final code. A run that posts neither would never return.
		waitFor(() -> has(LoginCommand.LOGIN_DIALOG_CLOSE) || has(LoginCommand.LOGIN_FAIL));
	}

	@Test
	public void registerPosts226WithSession() {
		Answer code = new Answer();
		// Requests a code for the number; Store keeps it in codes under that number, where the
		// next line reads it.
		ProtocolGetVerifyCode.Send("13900000152", 1, code);
		code.await();
		registerCommand("13900000152", Store.instance.codes.get("13900000152"));
		assertEquals(RegisterCommand.REGISTER_SUCC, last().what);
		Login login = (Login) last().obj;
		assertEquals(login.token, PhpHttpBuild.token);
		Store.User user = Store.instance.userByName("13900000152");
		assertEquals(user.uid, login.userInfo.uid);
		assertEquals("小红", user.nickname);
		assertEquals(2, user.sex);
		assertEquals(Store.md5("abc123"), user.password);
	}

	@Test
	public void registerWithWrongCodePosts227() {
		Answer code = new Answer();
		ProtocolGetVerifyCode.Send("13900000152", 1, code);
		code.await();
		// Chooses a code that surely differs from the issued one.
		String wrong = Store.instance.codes.get("13900000152").equals("0000") ? "1111" : "0000";
		registerCommand("13900000152", wrong);
		assertEquals(RegisterCommand.REGISTER_FAIL, last().what);
		assertEquals("验证码错误", last().obj);
		assertEquals(null, Store.instance.userByName("13900000152"));
	}

	@Test
	public void loginPostsProgressSuccessCloseAndKeepsCredentials() {
		register("13900000153", "secret1", "阿明");
		loginCommand("13900000153", "secret1");
		List<Integer> whats = new ArrayList<>();
		for (Message m : got) {
			whats.add(m.what);
		}
		assertEquals(List.of(LoginCommand.LOGINING, LoginCommand.LOGIN_SUCC, LoginCommand.LOGIN_DIALOG_CLOSE), whats);
		// Index 1 is the LOGIN_SUCC message, which carries the Login object.
		Login login = (Login) got.get(1).obj;
		assertEquals("阿明", UserInfoManager.instance.getMyUserInfo().nickname);
		// The token kept by PhpHttpBuild maps to the logged-in uid in Store's session table.
		assertEquals(Integer.valueOf(login.userInfo.uid), Store.instance.tokens.get(PhpHttpBuild.token));
		assertEquals("13900000153", MyApplication.instance.getCurrentConfig().getString(R.string.USER_NAME, ""));
		assertEquals("secret1", MyApplication.instance.getCurrentConfig().getString(R.string.PassWord, ""));
	}

	@Test
	public void loginWithWrongPasswordPosts243() {
		register("13900000153", "secret1", "阿明");
		loginCommand("13900000153", "secret2");
		assertEquals(LoginCommand.LOGIN_FAIL, last().what);
		assertEquals("密码错误", last().obj);
		assertFalse(UserInfoManager.ifLogin());
		assertEquals("", MyApplication.instance.getCurrentConfig().getString(R.string.USER_NAME, ""));
	}

	@Test
	public void loginOfBlockedAccountMarksBlock() {
		register("13900000153", "secret1", "阿明");
		Store.instance.userByName("13900000153").blocked = 1;
		loginCommand("13900000153", "secret1");
		assertEquals(LoginCommand.LOGIN_FAIL, last().what);
		// A blocked account still ends in LOGIN_FAIL but also sets isBlock.
		assertTrue(UserInfoManager.instance.isBlock);
	}

	@Test
	public void loginWithoutPasswordAsksForIt() {
		loginCommand("13900000153", "");
		// The wait ends only on LOGIN_FAIL or LOGIN_DIALOG_CLOSE, so this single message is the
		// failure, posted without any progress message first.
		assertEquals(1, got.size());
		assertEquals("请输入账号和密码", last().obj);
	}

	/** MyApplication logs in at start with the credentials the last login stored; not after a logout. */
	@Test
	public void startLogsInWithStoredCredentials() {
		register("13900000154", "secret1", "阿强");
		loginCommand("13900000154", "secret1");
		// Logs out in memory only; the saved name and password remain, so onCreate can log in
		// again.
		UserInfoManager.instance.logOut();
		MyApplication.instance.onCreate();
		waitFor(UserInfoManager::ifLogin);
		assertEquals("阿强", UserInfoManager.instance.getMyUserInfo().nickname);
		assertTrue(Store.instance.tokens.containsKey(PhpHttpBuild.token));

		MyApplication.instance.logout(null);
		// The default "x" shows the password is stored as empty, not merely missing.
		assertEquals("", MyApplication.instance.getCurrentConfig().getString(R.string.PassWord, "x"));
		// Session count before the second start; no new session may appear.
		int sessions = Store.instance.tokens.size();
		MyApplication.instance.onCreate();
		// Drains pending looper work, waits 300 ms for any background login, then drains again
		// before asserting that none happened.
		waitFor(() -> true);
		sleep(300);
		waitFor(() -> true);
		assertFalse(UserInfoManager.ifLogin());
		assertEquals(sessions, Store.instance.tokens.size());
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
