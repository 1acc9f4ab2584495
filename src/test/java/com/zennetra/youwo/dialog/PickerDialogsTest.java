/*
 * Opens the birthday, money-and-type and work pickers, either through the screens that use them or
 * on their own. It sets their NumberPicker columns and checks what the owner keeps on confirm or
 * cancel. Birthday choices are read back from Store, money choices from the filter screen's
 * labels, and work choices from the dialog's own getter.
 */
package com.zennetra.youwo.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.activity.EditPersonInfoActivity;
import com.zennetra.youwo.activity.SelectOrderConditionActivity;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The picker dialogs: birthday, money and type, work; the owner reads the choice on confirm. */
public class PickerDialogsTest extends AppTestBase {

	@Before
	public void setUp() {
		FreshState.reset();
	}

	/**
	 * Each picker id names a ViewGroup whose children are the NumberPicker columns in order: year,
	 * month, day for the birthday.
	 */
	private static NumberPicker column(Dialog dialog, int pickerId, int index) {
		return (NumberPicker) ((ViewGroup) dialog.findViewById(pickerId)).getChildAt(index);
	}

	@Test
	public void chosenBirthdayIsSaved() {
		signIn("13800000001", "小明");
		EditPersonInfoActivity edit = Robolectric.buildActivity(EditPersonInfoActivity.class).setup().get();
		edit.findViewById(R.id.rl_birthday).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SelectBirthDayDialog);
		// Preset from "2000-01-01": years from 1940, months and days from 0.
		assertEquals(60, column(dialog, R.id.bithdayPicker, 0).getValue());
		// In birthday mode the title is not the school-year text used in identity mode.
		assertNotEquals(edit.getString(R.string.select_school_my_time),
				((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

		// Year 1995 sits at index 1995 − 1940 = 55. Month index 4 and day index 11 become "05" and
		// "12", so both are zero-based.
		column(dialog, R.id.bithdayPicker, 0).setValue(1995 - 1940);
		column(dialog, R.id.bithdayPicker, 1).setValue(4);
		column(dialog, R.id.bithdayPicker, 2).setValue(11);
		dialog.findViewById(R.id.bt_select_birthday_confirm).performClick();
		assertFalse(dialog.isShowing());
		// The save reaches Store asynchronously, so the test polls for it.
		waitFor(() -> "1995-05-12".equals(Store.instance.userByName("13800000001").birthday));
	}

	@Test
	public void birthdayNotInThreePartsLeavesThePickerAtItsDefault() {
		register("13800000001", "123456", "小明");
		// No dashes, so the value cannot be split into year, month and day.
		Store.instance.userByName("13800000001").birthday = "2000年";
		login("13800000001", "123456");
		EditPersonInfoActivity edit = Robolectric.buildActivity(EditPersonInfoActivity.class).setup().get();
		edit.findViewById(R.id.rl_birthday).performClick();
		SelectBirthDayDialog dialog = (SelectBirthDayDialog) ShadowDialog.getLatestDialog();
		// With the stored value unusable, the dialog starts from 1990-01-01.
		assertEquals("1990-01-01", dialog.getBirthday());
		dialog.findViewById(R.id.bt_select_birthday_cancel).performClick();
		assertFalse(dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel leaves the stored value untouched.
		assertEquals("2000年", Store.instance.userByName("13800000001").birthday);
	}

	@Test
	public void identityDialogAsksForTheYearOnly() {
		Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
		// The true flag selects identity mode, which asks only for the year.
		SelectBirthDayDialog dialog = new SelectBirthDayDialog(owner, "2015-09-01", true, v -> { });
		dialog.show();
		assertEquals(owner.getString(R.string.select_school_my_time),
				((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, column(dialog, R.id.bithdayPicker, 1).getVisibility());
		// 2015 − 1940 = 75.
		assertEquals(2015 - 1940, column(dialog, R.id.bithdayPicker, 0).getValue());
	}

	@Test
	public void chosenMoneyAndTypeAreShownByTheFilterScreen() {
		SelectOrderConditionActivity filter = Robolectric.buildActivity(SelectOrderConditionActivity.class).setup().get();
		filter.findViewById(R.id.rl_money).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SelectMoneyAndTypeDialog);
		column(dialog, R.id.mp_my, 0).setValue(2);
		column(dialog, R.id.mp_my, 1).setValue(3);
		dialog.findViewById(R.id.bt_money_confirm).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("现金", ((TextView) filter.findViewById(R.id.tv_money_type)).getText().toString());
		// After confirm, the screen shows both the type and the range labels.
		assertEquals("501-2000", ((TextView) filter.findViewById(R.id.tv_money)).getText().toString());

		filter.findViewById(R.id.rl_money).performClick();
		// The old reference is still used after reopening, so the screen shows the same dialog
		// instance again.
		column(dialog, R.id.mp_my, 0).setValue(1);
		dialog.findViewById(R.id.bt_money_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel keeps the labels from the earlier confirm.
		assertEquals("现金", ((TextView) filter.findViewById(R.id.tv_money_type)).getText().toString());
	}

	@Test
	public void workDialogPresetsTheWorkAndLeavesTheButtonsToTheOwner() {
		Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> clicked = new ArrayList<>();
		SelectWorkDialog dialog = new SelectWorkDialog(owner, 3, v -> clicked.add(v.getId()));
		dialog.show();
		assertEquals(3, dialog.getWork());
		dialog.setWork(5);
		dialog.findViewById(R.id.bt_select_work_confirm).performClick();
		dialog.findViewById(R.id.bt_select_work_cancel).performClick();
		// Neither button changes the chosen work; the dialog only forwards the clicks.
		assertEquals(5, dialog.getWork());
		assertEquals(R.id.bt_select_work_confirm, (int) clicked.get(0));
		assertEquals(R.id.bt_select_work_cancel, (int) clicked.get(1));
	}
}
