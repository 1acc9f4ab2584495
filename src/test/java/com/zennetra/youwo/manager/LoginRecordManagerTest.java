/*
 * Tests that LoginRecordManager keeps one record per uid with its username, both in the DB and in
 * memory. The picker list holds at most the last three accounts, and deleting a record removes it
 * from both places. A manager built fresh reads the remaining records back from the DB.
 */
package com.zennetra.youwo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.bean.LoginRecordBean;
import com.zennetra.youwo.php.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** LoginRecordManager: the accounts logged in on this device, for the login screen's account picker. */
public class LoginRecordManagerTest extends AppTestBase {

	@Before
	public void setUp() {
		FreshState.reset();
	}

	private static LoginRecordBean row(int uid) throws Exception {
		return DBManager.instance.getDb().findById(LoginRecordBean.class, uid);
	}

	@Test
	public void loginIsRecordedOnce() throws Exception {
		// Signing in records the login, so the uid can be found by its username.
		UserInfo me = signIn("13800000001", "小明");
		assertEquals(me.uid, LoginRecordManager.instance.getUid("13800000001"));
		assertEquals("13800000001", row(me.uid).username);
		// Adding the same uid and username again leaves a single record.
		LoginRecordManager.instance.addLoginRecord(me.uid, "13800000001");
		assertEquals(1, LoginRecordManager.instance.getAllLoginRecord().size());
		assertEquals(1, DBManager.instance.getDb().findAll(LoginRecordBean.class).size());
		// An unknown username gives uid 0.
		assertEquals(0, LoginRecordManager.instance.getUid("13900000000"));
	}

	@Test
	public void lastThreeAreShownAndDeletedOnesGo() throws Exception {
		for (int uid = 10001; uid <= 10004; uid++) {
			// uid % 10 is the last digit, so 10001 gets 13800000001, and so on up to 10004.
			LoginRecordManager.instance.addLoginRecord(uid, "1380000000" + uid % 10);
		}
		List<LoginRecordBean> shown = LoginRecordManager.instance.getAllLoginRecord();
		// Of four records only the last three are shown, oldest first: 10002 to 10004.
		assertEquals(3, shown.size());
		assertEquals(10002, shown.get(0).uid);
		assertEquals(10004, shown.get(2).uid);

		LoginRecordManager.instance.deleteLoginRecord(10003);
		assertNull(row(10003));
		assertEquals(0, LoginRecordManager.instance.getUid("13800000003"));
		// A manager made after a restart reads the rest back.
		LoginRecordManager restarted = new LoginRecordManager();
		assertEquals(10004, restarted.getUid("13800000004"));
		assertEquals(3, restarted.getAllLoginRecord().size());
	}
}
