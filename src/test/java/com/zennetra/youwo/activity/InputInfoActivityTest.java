/*
 * Tests the single-field edit screen. It is opened with the starting text in "content" and the
 * field kind as a FromType ordinal in "fromType", and save types text and presses the top-right
 * button. Changed text comes back under "editContent" with RESULT_OK, unchanged text finishes with
 * RESULT_CANCELED, and rejected input leaves the screen open.
 */
package com.zennetra.youwo.activity;

import static com.zennetra.youwo.activity.AccountScreens.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InputInfoActivityTest extends AppTestBase {

	private InputInfoActivity act;

	private void open(String content, InputInfoActivity.FromType type) {
		Intent intent = new Intent(MyApplication.instance, InputInfoActivity.class);
		intent.putExtra("content", content);
		// The kind is sent as its ordinal int, so reordering the FromType constants changes the
		// kind the screen receives.
		intent.putExtra("fromType", type.ordinal());
		act = Robolectric.buildActivity(InputInfoActivity.class, intent).setup().get();
	}

	private void save(String text) {
		((EditText) act.findViewById(R.id.et_edit_nickname)).setText(text);
		act.findViewById(R.id.tv_top_right).performClick();
	}

	@Test
	public void savedTextIsReturned() {
		open("小明", InputInfoActivity.FromType.NICKNAME);
		assertEquals("小明", ((EditText) act.findViewById(R.id.et_edit_nickname)).getText().toString());
		// Spaces around the text are trimmed: " 小刚 " comes back as "小刚".
		save(" 小刚 ");
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("小刚", shadowOf(act).getResultIntent().getStringExtra("editContent"));
		assertTrue(act.isFinishing());
	}

	@Test
	public void unchangedTextCancels() {
		open("小明", InputInfoActivity.FromType.NICKNAME);
		save("小明");
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
	}

	@Test
	public void emptyTextIsRefused() {
		open("小明", InputInfoActivity.FromType.NICKNAME);
		// The delete icon clears the field, so the save that follows meets empty input.
		act.findViewById(R.id.iv_nickname_delete).performClick();
		act.findViewById(R.id.tv_top_right).performClick();
		assertTrue(dialogText().contains("输入不能为空！"));
		assertFalse(act.isFinishing());
	}

	@Test
	public void tooLongNicknameIsRefused() {
		open("小明", InputInfoActivity.FromType.NICKNAME);
		// Thirteen characters is one more than the 12-character limit named in the toast.
		save("一二三四五六七八九十一二三");
		assertEquals("昵称的长度不能大于12个字", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
	}

	@Test
	public void groupDiamondsNeedTen() {
		open("20", InputInfoActivity.FromType.GROUP_DIAMOND);
		// For GROUP_DIAMOND, 9 is below the minimum of 10, so the value is refused and the screen
		// stays open.
		save("9");
		assertEquals("钻石数量的数量不能小于10个", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
	}
}
