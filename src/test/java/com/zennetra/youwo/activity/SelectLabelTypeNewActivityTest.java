/*
 * Tests the label picker screen through Robolectric. Each test builds the activity from an intent
 * that carries a mode flag and the label names already chosen. It taps grid cells by label name
 * and reads the list the activity hands back in its result intent. In "isIWant" mode the choice is
 * saved through the server, and the logged-out test shows that save failing. In "isCan" mode the
 * choice comes back at once, and the want-mode switch keeps its state between openings. In
 * "ican_select" mode the screen returns on the first tap.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.GridView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.bean.OrderTypeBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Choosing labels in the grid and saving them. */
public class SelectLabelTypeNewActivityTest extends AppTestBase {

	/**
	 * The mode string becomes a boolean extra set to true, and the preselected names travel as a
	 * string array list under "order_type". setup() runs the lifecycle through resume, so the grid
	 * and its adapter exist when this returns.
	 */
	private static SelectLabelTypeNewActivity open(String mode, String... selected) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectLabelTypeNewActivity.class);
		intent.putStringArrayListExtra("order_type", new ArrayList<>(Arrays.asList(selected)));
		intent.putExtra("title", "标签");
		intent.putExtra(mode, true);
		return Robolectric.buildActivity(SelectLabelTypeNewActivity.class, intent).setup().get();
	}

	private static GridView grid(Activity a) {
		return a.findViewById(R.id.gv_order_type);
	}

	private static OrderTypeBean label(Activity a, int position) {
		return (OrderTypeBean) grid(a).getAdapter().getItem(position);
	}

	/**
	 * Scans the adapter for the first label with this exact name and clicks it with a null view,
	 * passing the index as both position and id. An unknown name throws an AssertionError carrying
	 * the name, so a typo fails the test instead of doing nothing.
	 */
	private static void tap(Activity a, String name) {
		GridView grid = grid(a);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (label(a, i).orderTypeName.equals(name)) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Checks RESULT_OK before it reads the list, so a cancelled or unset result fails here rather
	 * than returning null.
	 */
	private static List<String> result(Activity a) {
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent().getStringArrayListExtra("order_type");
	}

	@Test
	public void togglesLabelsAndSavesThemOnTheServer() {
		SeedByProtocol.newUser("13800000001", "小明");
		SelectLabelTypeNewActivity a = open("isIWant", "唱歌");
		// Want mode shows 3 + 13 cells, and "火爆" comes first. The preselected "唱歌" sits at
		// position 4 and starts marked.
		assertEquals(3 + 13, grid(a).getAdapter().getCount());
		assertEquals("火爆", label(a, 0).orderTypeName);
		assertTrue(label(a, 4).isSelected);

		tap(a, "附近");
		assertFalse(label(a, 1).isSelected);
		tap(a, "聚餐");
		// A second tap on "唱歌" unmarks it at position 4, while "聚餐" at position 5 is now marked.
		tap(a, "唱歌");
		assertTrue(label(a, 5).isSelected);
		assertFalse(label(a, 4).isSelected);

		// "clear" unmarks the grid and empties the chosen list, so choosing again adds it once
		a.findViewById(R.id.tv_delete).performClick();
		assertFalse(label(a, 5).isSelected);
		tap(a, "聚餐");

		// The save in this mode goes through a request, so the test waits for the finish instead
		// of asserting it right away.
		a.findViewById(R.id.ll_top_right).performClick();
		waitFor(a::isFinishing);
		// "聚餐" appears exactly once, although it was tapped both before and after the clear.
		assertEquals(Arrays.asList("聚餐"), result(a));
	}

	@Test
	public void failedSaveShowsFailureAndStays() {
		// The user is logged out before the screen opens, and the save is then expected to fail.
		UserInfoManager.instance.logOut();
		SelectLabelTypeNewActivity a = open("isIWant");
		a.findViewById(R.id.ll_top_right).performClick();
		// The latest dialog is captured right after the click, and the test polls its texts until
		// "失败" shows up.
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitFor(() -> SeedByProtocol.texts(dialog).contains("失败"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void offerLabelsAreReturnedAtOnceAndTheSwitchIsRemembered() {
		SelectLabelTypeNewActivity a = open("isCan");
		// Offer mode shows 2 + 8 cells and hides the switch row.
		assertEquals(2 + 8, grid(a).getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.ll_order_select_switch).getVisibility());
		tap(a, "送餐");
		a.findViewById(R.id.ll_top_right).performClick();
		// Finishing is asserted straight after the click with no wait, so this mode returns
		// without a server round trip.
		assertTrue(a.isFinishing());
		assertEquals(Arrays.asList("送餐"), result(a));

		// The switch starts checked. After one click, a newly built instance shows it unchecked,
		// so the state outlives the activity instance.
		SelectLabelTypeNewActivity want = open("isIWant");
		SwitchCompat sw = want.findViewById(R.id.sc_select);
		assertTrue(sw.isChecked());
		sw.performClick();
		assertFalse(open("isIWant").<SwitchCompat>findViewById(R.id.sc_select).isChecked());
	}

	@Test
	public void selectModeReturnsOnTheFirstTap() {
		SelectLabelTypeNewActivity a = open("ican_select");
		// The save button is hidden because tapping a cell already returns the choice.
		assertEquals(View.GONE, a.findViewById(R.id.tv_top_right).getVisibility());
		tap(a, "设计");
		assertTrue(a.isFinishing());
		assertEquals(Arrays.asList("设计"), result(a));
	}
}
