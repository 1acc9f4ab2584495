/*
 * Tests the order-filter screen, which receives a SelectBean as the serializable "selectBean"
 * extra. The test checks which labels are shown for given codes, and it edits each filter through
 * its own dialog. Gender, age, time and distance are picked as list rows with pickRow, and the
 * money filter is set with the two NumberPickers inside a MoneyPicker. The complete button returns
 * the edited bean with RESULT_OK, and back returns RESULT_CANCELED. The second test shows that
 * only some fields are range-checked on opening.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.views.MoneyPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The list filters, edited in a SelectBean and handed back. */
public class SelectOrderConditionActivityTest extends AppTestBase {

	/**
	 * setup() runs the lifecycle through resume, so the labels are already filled from the bean
	 * when this returns.
	 */
	private static SelectOrderConditionActivity open(SelectBean bean) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectOrderConditionActivity.class);
		intent.putExtra("selectBean", bean);
		return Robolectric.buildActivity(SelectOrderConditionActivity.class, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the row of the filter dialog (its list is built for the title the activity set). */
	private static void pickRow(int position) {
		// This takes the most recent dialog, so it must be called right after the click that opens
		// a list dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.list);
		// populateItems makes the ListView build its child rows, so getChildAt(position) returns a
		// real row view for the click.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void filtersAreEditedAndReturned() {
		SelectBean bean = new SelectBean();
		// These codes show as "男", "现金" and "501-2000". Codes index into the option lists, so
		// gender 1 is the first gender entry.
		bean.gender = 1;
		bean.moneyType = 2;
		bean.money = 3;
		SelectOrderConditionActivity a = open(bean);
		assertEquals("男", text(a, R.id.tv_gender));
		assertEquals("现金", text(a, R.id.tv_money_type));
		assertEquals("501-2000", text(a, R.id.tv_money));

		a.findViewById(R.id.rl_gender).performClick();
		// Row positions become the stored codes directly. Row 2 sets gender to 2 ("女"), age row 1
		// sets ageGroup to 1 ("18-22"), time row 3 sets startTime to 3 ("一周内"), and distance row 1
		// sets distance to 1.
		pickRow(2);
		a.findViewById(R.id.rl_age).performClick();
		pickRow(1);
		a.findViewById(R.id.rl_time).performClick();
		pickRow(3);
		a.findViewById(R.id.rl_distance).performClick();
		pickRow(1);
		// Each list dialog dismisses itself once a row is picked, so the last one opened is no
		// longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("女", text(a, R.id.tv_gender));
		assertEquals("18-22", text(a, R.id.tv_age));
		assertEquals("一周内", text(a, R.id.tv_time));
		assertEquals("1Km以内", text(a, R.id.tv_distance));

		// money: type "钻石" and range "0-200" in the picker, then confirm
		a.findViewById(R.id.rl_money).performClick();
		Dialog money = ShadowDialog.getLatestDialog();
		// Child 0 of the picker is the type picker and child 1 is the range picker. Value 1 in
		// each gives moneyType 1 and money 1.
		MoneyPicker picker = money.findViewById(R.id.mp_my);
		((NumberPicker) picker.getChildAt(0)).setValue(1);
		((NumberPicker) picker.getChildAt(1)).setValue(1);
		money.findViewById(R.id.bt_money_confirm).performClick();
		assertFalse(money.isShowing());
		assertEquals("钻石", text(a, R.id.tv_money_type));
		assertEquals("0-200", text(a, R.id.tv_money));

		// This tap is what sets activeOrder to 1 in the returned bean.
		a.findViewById(R.id.iv_order).performClick();

		a.findViewById(R.id.ll_top_complete).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The bean comes back under the same "selectBean" key it was sent with.
		SelectBean result = (SelectBean) shadowOf(a).getResultIntent().getSerializableExtra("selectBean");
		assertEquals(2, result.gender);
		assertEquals(1, result.ageGroup);
		assertEquals(3, result.startTime);
		assertEquals(1, result.distance);
		assertEquals(1, result.moneyType);
		assertEquals(1, result.money);
		assertEquals(1, result.activeOrder);
	}

	/** Type "所有订单" shows no amount and does not read it; a field out of its range is not checked. */
	@Test
	public void amountIgnoredForAllTypesAndRangesUnchecked() {
		SelectBean bean = new SelectBean();
		// Money 9 with the default type shows "所有订单" and an empty amount, and it does not throw.
		bean.money = 9;
		SelectOrderConditionActivity a = open(bean);
		assertEquals("所有订单", text(a, R.id.tv_money_type));
		assertEquals("", text(a, R.id.tv_money));

		// Back finishes with RESULT_CANCELED, so no bean is returned.
		a.findViewById(R.id.iv_back).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

		// The same bean is reused, so money is still 9. Only ageGroup 5 makes the build throw, and
		// that IndexOutOfBoundsException comes out of open's setup().
		bean.ageGroup = 5;
		try {
			open(bean);
			fail("an age group out of range opens the screen");
		} catch (IndexOutOfBoundsException expected) {
		}
	}
}
