/*
 * Tests the statistics and achievement screen, opened with a "showUid" extra. Before each test it
 * logs out and signs in a fresh user. The first test seeds server-side totals and one finished
 * order in Store and reads the counters from the list header. The second opens an unknown uid and
 * expects the empty view.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StatisticsAchievementActivityTest extends AppTestBase {

	private UserInfo me;

	@Before
	public void me() {
		AccountScreens.loggedOut();
		me = signIn("13900000131", "小明");
	}

	private StatisticsAchievementActivity open(int uid) {
		Intent intent = new Intent(MyApplication.instance, StatisticsAchievementActivity.class);
		intent.putExtra("showUid", uid);
		return Robolectric.buildActivity(StatisticsAchievementActivity.class, intent).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void totalsAndAchievements() {
		// earnedDiamond 30 and charm 8 are expected to appear as "30" and "8" in the first and
		// third counters.
		Store.User user = Store.instance.user(me.uid);
		user.earnedDiamond = 30;
		user.charm = 8;
		// one finished order of the user
		Store.Order done = new Store.Order();
		done.orderId = Store.instance.nextId();
		done.uid = me.uid;
		done.status = Store.Order.COMPLETE;
		done.completeTime = Store.now();
		Store.instance.orders.put(done.orderId, done);
		StatisticsAchievementActivity act = open(me.uid);
		ListView list = act.findViewById(R.id.list_more);
		// The test waits until exactly one data row remains besides headers and footers, which is
		// the completed order seeded above.
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		// Position 0 of the list adapter is the header holding the counters.
		View header = list.getAdapter().getView(0, null, list);
		assertEquals("30", text(header, R.id.tv_order_status_operation_1));
		assertEquals("8", text(header, R.id.tv_order_status_operation_3));
	}

	@Test
	public void unknownUserShowsEmpty() {
		// No Store user has uid 4321, so the list is hidden and the empty view shows.
		StatisticsAchievementActivity act = open(4321);
		waitFor(() -> act.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, act.findViewById(R.id.list_more).getVisibility());
		// The counter is looked up from the decor view because the list holding it is hidden, and
		// it reads "0".
		assertEquals("0", text(act.getWindow().getDecorView(), R.id.tv_order_status_operation_1));
	}
}
