/*
 * Checks the nearby-people grid of NearbyPeopleActivity. nearby() registers B, signs in A, and
 * loads B's user info into UserInfoManager before it starts the screen. It then waits until the
 * grid holds exactly one entry and keeps that screen in act and B's uid in b. The tests read that
 * entry, tap it, its voice area or the nearby-groups entry, and then inspect the next started
 * intent or the text in the window.
 */
package com.zennetra.youwo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zennetra.youwo.activity.NearbyGroupActivity;
import com.zennetra.youwo.activity.NearbyPeopleActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.NewVisitorBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.server.Store;

import org.junit.Test;

/** NearbyListFragment inside NearbyPeopleActivity (people near the located position). */
public class NearbyListFragmentTest extends FragmentTestBase {

	private NearbyPeopleActivity act;
	private int b;

	/** The grid once it shows B (registered near A, known to the app). */
	private GridView nearby() {
		register(B, "123456", "小红");
		signIn(A, "小明");
		// b is the uid the server store gave to B's registration; the first grid item must carry
		// the same uid.
		b = Store.instance.userByName(B).uid;
		// The fetch is forced and awaited before the screen starts, so the single grid entry can
		// show B's nickname once it appears.
		UserInfoManager.instance.getUserInfoById(b, true);
		waitFor(() -> UserInfoManager.ifExist(b));
		act = start(NearbyPeopleActivity.class, new Intent(MyApplication.instance, NearbyPeopleActivity.class));
		GridView gv = act.findViewById(R.id.lv_nearby_list);
		waitFor(() -> gv.getAdapter().getCount() == 1);
		return gv;
	}

	@Test
	public void showsNearbyPeopleAndOpensProfile() {
		GridView gv = nearby();
		assertEquals(b, ((NewVisitorBean) gv.getAdapter().getItem(0)).uid);
		View item = row(gv, 0);
		assertEquals("小红", text(item, R.id.tv_nickname));
		// Distance is formatted with an "m" suffix; here it must read 0m.
		assertEquals("0m", text(item, R.id.tv_distance));
		// Clicking the item starts PersonInfoActivity with B's uid under "showUID".
		gv.performItemClick(item, 0, 0);
		Intent intent = next();
		assertEquals(PersonInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(b, intent.getIntExtra("showUID", 0));
	}

	@Test
	public void nearbyGroupsOpen() {
		nearby();
		act.findViewById(R.id.rt_nearby_group).performClick();
		assertEquals(NearbyGroupActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void voiceIntroStartsDownload() {
		// The voice area is visible on the entry, and tapping it starts a download whose progress
		// text appears in the window.
		View sound = row(nearby(), 0).findViewById(R.id.rl_sound);
		assertEquals(View.VISIBLE, sound.getVisibility());
		sound.performClick();
		// The notice appears only after the tap has been handled, so the test waits for it before
		// asserting.
		waitFor(() -> findText(act.getWindow().getDecorView(), "语音下载中") != null);
		assertNotNull(findText(act.getWindow().getDecorView(), "语音下载中"));
	}
}
