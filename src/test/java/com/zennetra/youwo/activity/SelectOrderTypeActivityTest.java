/*
 * Tests the order-type chooser. Each of its two choices starts its own screen and finishes the
 * chooser, while close only finishes after a delay. The tap helper clicks the ripple layout's
 * first child, because that child holds the click listener.
 */
package com.zennetra.youwo.activity;

import static com.zennetra.youwo.activity.AccountScreens.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.doer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelectOrderTypeActivityTest extends AppTestBase {

	private SelectOrderTypeActivity open() {
		return Robolectric.buildActivity(SelectOrderTypeActivity.class).setup().get();
	}

	/** A ripple layout hands its click listener to its child, which a tap reaches after the ripple. */
	private static void tap(SelectOrderTypeActivity act, int ripple) {
		((ViewGroup) act.findViewById(ripple)).getChildAt(0).performClick();
	}

	@Test
	public void needOpensSendHelpAndCloses() {
		SelectOrderTypeActivity act = open();
		tap(act, R.id.ripple_i_need);
		// getNextStartedActivity returns the intent the activity started. The chooser must also be
		// finishing, so it does not stay under the new screen.
		assertEquals(SendHelpActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void canOpensICanAndCloses() {
		SelectOrderTypeActivity act = open();
		tap(act, R.id.ripple_i_can);
		assertEquals(ICanActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void closeWaitsForTheAnimation() {
		SelectOrderTypeActivity act = open();
		act.findViewById(R.id.tv_close).performClick();
		// Right after the click, close is disabled and the activity is not yet finishing.
		assertFalse(act.findViewById(R.id.tv_close).isEnabled());
		assertFalse(act.isFinishing());
		// Moving 500 ms ahead lets the delayed finish run.
		later(500);
		assertTrue(act.isFinishing());
	}
}
