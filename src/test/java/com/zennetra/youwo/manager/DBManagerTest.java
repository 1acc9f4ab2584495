/*
 * Checks the app's shared database as DBManager sets it up. It covers four things: every manager
 * singleton exists, the entity tables are created, reopening at a higher version adds columns an
 * old table lacks without losing its rows, and saves keyed by uid replace the row while keyless
 * rows get distinct ids. Each test starts with FreshState.reset(). Reads go through both the
 * managers and the raw DbUtils handle returned by getDb().
 */
package com.zennetra.youwo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.LoginRecordBean;
import com.zennetra.youwo.bean.MyRedPoint;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** DBManager.init (the app's managers and its DB, upgrade by added columns) and the ORM the managers store with. */
public class DBManagerTest extends AppTestBase {

	@Before
	public void setUp() {
		FreshState.reset();
	}

	@Test
	public void initMakesTheManagersAndTheirTables() throws Exception {
		DbUtils db = DBManager.instance.getDb();
		// The database file is named after the package, so its path must end in a slash followed
		// by the package name.
		assertTrue(db.getDatabase().getPath().endsWith("/" + MyApplication.instance.getPackageName()));
		// The loop only requires that none of these instances is null once init has run.
		for (Object manager : Arrays.asList(UserInfoManager.instance, SchoolsDBHelper.instance, SchoolUtils.instance,
				ErrorsManager.instance, OrderInfoManager.instance, ICanOrderInfoManager.instance, CMDManager.instance,
				PhpParamsManager.instance, ShareManager.instance, StatisticsManager.instance, FollowerManager.instance,
				LoginRecordManager.instance, SayHelloManager.instance, GroupInfoManager.instance,
				JoinApplyInfoManager.instance, UserAddressInfoManager.instance, MessageRefreshManager.instance,
				TaskMessageManager.instance, MyRedPointManager.instance, DynamicsManager.instance)) {
			assertNotNull(manager);
		}
		for (Class<?> entity : Arrays.asList(UserInfo.class, GroupInfo.class, LoginRecordBean.class, MyRedPoint.class)) {
			// The simple class name is the assertion message, so a failure names the entity whose
			// table is missing.
			assertTrue(entity.getSimpleName(), db.tableIsExist(entity));
		}
	}

	@Test
	public void upgradeAddsMissingColumnsAndKeepsRows() throws Exception {
		DbUtils db = DBManager.instance.getDb();
		// Replaces the table with one holding only the uid key, as an older schema without
		// username would. One row is put in so the upgrade can be seen to keep data.
		db.execNonQuery("DROP TABLE LoginRecordBean");
		db.execNonQuery("CREATE TABLE LoginRecordBean (uid INTEGER PRIMARY KEY)");
		db.execNonQuery("INSERT INTO LoginRecordBean (uid) VALUES (?)", new Object[]{10001});

		// A second DBManager at version 2 opens the same database. The test relies on its upgrade
		// adding username rather than recreating the table.
		DbUtils upgraded = new DBManager(MyApplication.instance, 2).getDb();
		Cursor cursor = upgraded.execQuery("SELECT * FROM LoginRecordBean");
		// getColumnIndex gives -1 for an unknown column, so a non-negative index proves the column
		// was added.
		assertTrue(cursor.getColumnIndex("username") >= 0);
		cursor.close();
		// Row 10001 survives with its uid, and username is null because the added column has no
		// value for old rows.
		List<LoginRecordBean> rows = upgraded.findAll(LoginRecordBean.class);
		assertEquals(1, rows.size());
		assertEquals(10001, rows.get(0).uid);
		assertNull(rows.get(0).username);
	}

	@Test
	public void savedUserIsReplacedByKeyAndReadBack() throws Exception {
		UserInfo user = new UserInfo();
		user.uid = 10005;
		user.nickname = "小明";
		// Both saves use uid 10005, so the second must overwrite the first rather than add a row;
		// the count of one below checks this.
		UserInfoManager.instance.AddUserInfo(user, false);
		UserInfo renamed = new UserInfo();
		renamed.uid = 10005;
		renamed.nickname = "大明";
		renamed.sex = 1;
		UserInfoManager.instance.AddUserInfo(renamed, false);

		DbUtils db = DBManager.instance.getDb();
		assertEquals(1, db.findAll(UserInfo.class).size());
		// The row found by uid carries the second save's fields: the new nickname and sex set to
		// 1.
		UserInfo row = db.findById(UserInfo.class, 10005);
		assertEquals("大明", row.nickname);
		assertEquals(1, row.sex);
		// A manager made after a restart reads it back.
		assertEquals("大明", new UserInfoManager(MyApplication.instance).getUserInfoById(10005, false).nickname);
		db.deleteById(UserInfo.class, 10005);
		assertNull(db.findById(UserInfo.class, 10005));
	}

	@Test
	public void rowsWithoutAKeyGetOneAndCanBeDeleted() throws Exception {
		// The red point type is stored as the enum's ordinal, an int.
		int friend = MyRedPoint.RedPointType.FRIEND.ordinal();
		MyRedPointManager.instance.addRedPoint(friend, 10002);
		MyRedPointManager.instance.addRedPoint(friend, 10003);
		// Repeating 10002 for the same type adds no row, so three calls leave two rows, each with
		// its own generated id.
		MyRedPointManager.instance.addRedPoint(friend, 10002);
		List<MyRedPoint> rows = DBManager.instance.getDb().findAll(MyRedPoint.class);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).id != rows.get(1).id);
		// A fresh manager reads the uids back from the DB as longs, in the order they were first
		// added.
		assertEquals(Arrays.asList(10002L, 10003L), new MyRedPointManager().getRedPointType(friend));

		// Removing by type empties the table for that type and also what a new manager reads.
		MyRedPointManager.instance.removeByType(friend);
		assertEquals(0, DBManager.instance.getDb().findAll(MyRedPoint.class).size());
		assertEquals(0, new MyRedPointManager().getRedPointType(friend).size());
	}
}
