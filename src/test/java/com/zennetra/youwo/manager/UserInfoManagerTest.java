/*
 * Tests UserInfoManager lookups against the in-process server. By uid, callers who ask while a
 * fetch is pending all get its one answer and one broadcast goes out. By phone, registered users
 * are found and unknown numbers give an error. The signed-in user's own info is refreshed from the
 * server and kept after log out. setUp signs in and records every broadcast uid.
 */
package com.zennetra.youwo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** UserInfoManager: users fetched once and handed to every waiting caller, by uid or by phone; my own info. */
public class UserInfoManagerTest extends AppTestBase {

	/**
	 * Uids broadcast to update callbacks, in order.
	 */
	private final List<Integer> updated = new ArrayList<>();
	private UserInfo me;

	@Before
	public void setUp() {
		FreshState.reset();
		me = signIn("13800000001", "小明");
		UserInfoManager.instance.addUpdateCallBack(updated::add);
	}

	/** One caller's answer. */
	static class Got implements UserInfoManager.GetUserInfoExCallBack {
		UserInfo user;
		boolean error;

		@Override
		public void onGetUserInfo(UserInfo userInfo) {
			user = userInfo;
		}

		@Override
		public void onGetUserInfoError() {
			error = true;
		}
	}

	@Test
	public void oneRequestAnswersEveryCaller() {
		register("13800000002", "123456", "小红");
		int uid = Store.instance.userByName("13800000002").uid;
		Got first = new Got();
		Got second = new Got();
		// Both callers miss the cache, yet a single broadcast of uid follows, so one fetch answers
		// both.
		assertNull(UserInfoManager.instance.getUserInfoById(uid, false, first));
		assertNull(UserInfoManager.instance.getUserInfoById(uid, false, second));
		waitFor(() -> first.user != null && second.user != null);
		assertEquals("小红", second.user.nickname);
		assertEquals(Arrays.asList(uid), updated);
		// ifExist is static and true once the user has been fetched.
		assertTrue(UserInfoManager.ifExist(uid));
		assertEquals("小红", UserInfoManager.instance.getUserInfoById(uid, false).nickname);

		Got unknown = new Got();
		// An unknown uid gives the caller onGetUserInfoError and leaves nothing cached.
		UserInfoManager.instance.getUserInfoById(424242, false, unknown);
		waitFor(() -> unknown.error);
		assertFalse(UserInfoManager.ifExist(424242));
	}

	@Test
	public void phoneLookupFindsUsersOnly() {
		register("13800000002", "123456", "小红");
		Got user = new Got();
		assertNull(UserInfoManager.instance.getUserInfoByPhone("13800000002", false, user));
		waitFor(() -> user.user != null);
		assertEquals("小红", user.user.nickname);
		// Once found, the same phone answers at once from the cache, even with a null callback.
		assertEquals("小红", UserInfoManager.instance.getUserInfoByPhone("13800000002", false, null).nickname);

		Got stranger = new Got();
		// An unused number returns null and ends in an error with no user.
		assertNull(UserInfoManager.instance.getUserInfoByPhone("13900000009", false, stranger));
		waitFor(() -> stranger.error);
		assertNull(stranger.user);
	}

	@Test
	public void myInfoIsRefreshedAndClearedOnLogOut() {
		int[] changed = {0};
		UserInfoManager.instance.addChangeCallBack(() -> changed[0]++);
		// Changes the diamond count on the server's copy under the Store's lock; refreshMyUserInfo
		// must then pick it up.
		synchronized (Store.instance) {
			Store.instance.user(me.uid).diamond = 77;
		}
		UserInfoManager.instance.refreshMyUserInfo();
		waitFor(() -> UserInfoManager.instance.getMyUserInfo().diamond == 77);
		// One refresh notifies the change callback once.
		assertEquals(1, changed[0]);

		// logOut clears the login state and the token and notifies a second time, yet a non-null
		// user info object remains.
		UserInfoManager.instance.logOut();
		assertFalse(UserInfoManager.ifLogin());
		assertEquals("", PhpHttpBuild.token);
		assertEquals(2, changed[0]);
		assertNotNull(UserInfoManager.instance.getMyUserInfo());
	}
}
