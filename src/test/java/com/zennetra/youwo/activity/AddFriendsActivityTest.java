/*
 * Checks that each entry of AddFriendsActivity starts its own screen, that a quick second tap
 * starts nothing, and that MyTestActivity lists twenty rows. Before each test a new user signs in
 * and the screen opens; opens() clicks an entry and returns the class name of the activity it
 * started.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.doer.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** AddFriendsActivity's entries (a double tap opens one screen), and the dev screen MyTestActivity. */
public class AddFriendsActivityTest extends AppTestBase {

	private AddFriendsActivity act;
	private ShadowActivity shadow;

	@Before
	public void open() {
		AccountScreens.loggedOut();
		signIn("13900000051", "小明");
		act = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
		shadow = shadowOf(act);
	}

	private String opens(int id) {
		// Two seconds past the last tap, so the double-click guard accepts this click.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		act.findViewById(id).performClick();
		return shadow.getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void entriesOpenTheirScreens() {
		assertEquals(ContactPersonsActivity.class.getName(), opens(R.id.tv_contact_friends));
		assertEquals(SearchActivity.class.getName(), opens(R.id.rl_search_bar));
		assertEquals(NearbyPeopleActivity.class.getName(), opens(R.id.tv_nearby_people));
		act.findViewById(R.id.tv_top_left).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void doubleTapOpensOnce() {
		opens(R.id.tv_contact_friends);
		// The same entry again with no clock advance falls inside the guard's window, so no
		// activity is started and getNextStartedActivity returns null.
		act.findViewById(R.id.tv_contact_friends).performClick();
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void testScreenShowsTwentyRows() {
		MyTestActivity test = Robolectric.buildActivity(MyTestActivity.class).setup().get();
		ListView list = test.findViewById(R.id.list);
		// Twenty rows, the last of them the fixed string.
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("sdfasfj", list.getAdapter().getItem(19));
	}
}
