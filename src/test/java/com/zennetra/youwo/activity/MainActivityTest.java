/*
 * Checks the home screen. It must set MainActivity.intance to itself after starting signed in, and
 * its publish button and me tab must open the right screens. Logged out, both open LoginActivity;
 * signed in, publish opens SelectOrderTypeActivity and the me tab shows a sheet whose five items
 * each start a screen, several carrying the user's uid.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.PhpParamsManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startShowsHome() {
		signIn("13800000001", "小明");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The static may be set after setup returns, so the test waits before comparing it with
		// the built activity.
		waitFor(() -> MainActivity.intance != null);
		assertNotNull(MainActivity.intance);
		assertEquals(main, MainActivity.intance);
	}

	/** 发布 opens the send chooser and 我 my own screens; logged out, both open the login screen. */
	@Test
	public void publishAndMeEntries() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_top_publish).performClick();
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		main.findViewById(R.id.tv_tab_me).performClick();
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

		int uid = signIn("13800000002", "小红").uid;
		main.findViewById(R.id.tv_top_publish).performClick();
		assertEquals(SelectOrderTypeActivity.class.getName(), next(main).getComponent().getClassName());
		String[] items = {"我的资料", "我的动态", "钱包", "成就统计", "联系人"};
		Intent[] opened = new Intent[items.length];
		for (int i = 0; i < items.length; i++) {
			// The me tab is clicked again for each item, so each choice is made from a freshly
			// shown sheet.
			main.findViewById(R.id.tv_tab_me).performClick();
			Dialog sheet = FormScreens.shownDialog();
			FormScreens.click(sheet, items[i]);
			opened[i] = next(main);
		}
		assertEquals(PersonInfoActivity.class.getName(), opened[0].getComponent().getClassName());
		// The uid extra keys differ by target, including in letter case: showUID, uid and showUid.
		assertEquals(uid, opened[0].getIntExtra("showUID", 0));
		assertEquals(MySquareDynamicActivity.class.getName(), opened[1].getComponent().getClassName());
		assertEquals(uid, opened[1].getIntExtra("uid", 0));
		assertEquals(MyWalletActivity.class.getName(), opened[2].getComponent().getClassName());
		assertEquals(PhpParamsManager.instance.getMyWalletUrl(), opened[2].getStringExtra("url"));
		assertEquals(StatisticsAchievementActivity.class.getName(), opened[3].getComponent().getClassName());
		assertEquals(uid, opened[3].getIntExtra("showUid", 0));
		assertEquals(ContactActivity.class.getName(), opened[4].getComponent().getClassName());
	}

	/**
	 * Fails straight away with an assertion when a click started nothing, rather than with a later
	 * null dereference.
	 */
	private static Intent next(MainActivity main) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}
}
