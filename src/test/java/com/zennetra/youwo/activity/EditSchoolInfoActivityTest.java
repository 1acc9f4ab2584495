/*
 * Robolectric tests of the school picker screen, opened with enter_page_num 1 and an optional
 * schoolName extra, checking what it returns. Each pick path ends in chosen, which requires
 * RESULT_OK and a finishing activity and then returns the schoolName from the result intent. The
 * paths tested are searching by initials, taking the user's own school, and confirming a preset
 * name. Confirming with only typed text shows a toast and keeps the screen open.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EditSchoolInfoActivityTest extends AppTestBase {

	@Before
	public void me() {
		AccountScreens.loggedOut();
		signIn("13900000071", "小明");
	}

	private EditSchoolInfoActivity open(String schoolName) {
		Intent intent = new Intent(MyApplication.instance, EditSchoolInfoActivity.class);
		intent.putExtra("enter_page_num", 1);
		intent.putExtra("schoolName", schoolName);
		return Robolectric.buildActivity(EditSchoolInfoActivity.class, intent).setup().get();
	}

	private static String chosen(Activity act) {
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertTrue(act.isFinishing());
		return shadowOf(act).getResultIntent().getStringExtra("schoolName");
	}

	@Test
	public void searchBySpellAndPick() {
		EditSchoolInfoActivity act = open(null);
		ListView list = act.findViewById(R.id.list);
		// The full list loads first (more than 10 entries). Typing the initials must then narrow
		// it below 10, with every entry starting with the same city prefix.
		waitFor(() -> list.getAdapter().getCount() > 10);
		((EditText) act.findViewById(R.id.et_school_name)).setText("BJ");
		waitFor(() -> list.getAdapter().getCount() < 10);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			assertTrue(String.valueOf(adapter.getItem(i)).startsWith("北京"));
		}
		// The item's text is read before position 1 is clicked, so the returned name can be
		// compared with it.
		String school = String.valueOf(adapter.getItem(1));
		list.performItemClick(null, 1, 1);
		assertEquals(school, chosen(act));
	}

	@Test
	public void pickMySchool() {
		EditSchoolInfoActivity act = open(null);
		act.findViewById(R.id.my_select_colloge).performClick();
		assertEquals("深圳大学", chosen(act));
	}

	@Test
	public void confirmReturnsTheGivenSchool() {
		EditSchoolInfoActivity act = open("武汉大学");
		act.findViewById(R.id.contact_friends).performClick();
		assertEquals("武汉大学", chosen(act));
	}

	@Test
	public void confirmNeedsAChoice() {
		EditSchoolInfoActivity act = open(null);
		((EditText) act.findViewById(R.id.et_school_name)).setText("北京");
		act.findViewById(R.id.contact_friends).performClick();
		// Typed text alone is not a choice: the toast appears and the screen does not finish.
		assertEquals("先填写学校信息", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
	}
}
