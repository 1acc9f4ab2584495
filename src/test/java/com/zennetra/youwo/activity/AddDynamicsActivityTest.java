/*
 * Drives AddDynamicsActivity against the in-process server and checks its photo grid, the album
 * and preview screens it starts, its prompts, and what the server's Store holds after a post. Each
 * test opens the screen through open() and posts through publish(), which types the text and taps
 * confirm. only() fails unless the server holds exactly one dynamic, so a post that went out twice
 * or not at all is caught.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.DynamicsManager;
import com.zennetra.youwo.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Posting a dynamic with text and photos, or giving it up. */
public class AddDynamicsActivityTest extends AppTestBase {

	private static AddDynamicsActivity open() {
		// Clears ClickUtil's last click time, so the first tap on this new screen is not taken as
		// a repeat of a tap from an earlier test, whose clock ran on a different timeline.
		FreshState.resetClickGuard();
		return Robolectric.buildActivity(AddDynamicsActivity.class).setup().get();
	}

	private static void publish(AddDynamicsActivity a, String text) {
		// Moves Robolectric's clock one second past the previous tap, so the double-click guard
		// lets this confirm through; a test that wants a real double tap clicks again without
		// calling this.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		((EditText) a.findViewById(R.id.et_content)).setText(text);
		a.findViewById(R.id.bt_confirm).performClick();
	}

	private static Store.Dynamic only() {
		// Exactly one: a post sent twice shows up here as a size of 2.
		assertEquals(1, Store.instance.dynamics.size());
		return Store.instance.dynamics.values().iterator().next();
	}

	@Test
	public void postsTextAndPhotos() {
		SeedByProtocol.newUser("13800000001", "小明");
		AddDynamicsActivity a = open();
		assertEquals("深圳大学", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
		GridView grid = a.findViewById(R.id.grid_view);
		// With no pictures yet, position 0 is the add tile, which opens the album allowing up to 9
		// pictures.
		grid.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SendHelpAlbumActivity.class.getName(), album.intent.getComponent().getClassName());
		assertEquals(9, album.intent.getIntExtra("maxcount", 0));
		String p1 = SeedByProtocol.pictureFile("d1.png");
		String p2 = SeedByProtocol.pictureFile("d2.png");
		shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(p1, p2))));
		// Two pictures plus the add tile: 2 + 1 = 3.
		assertEquals(3, grid.getAdapter().getCount());

		// Position 1 is the second picture; the preview gets the whole list and position 1, so
		// pics.get(1) is p2.
		grid.performItemClick(null, 1, 1);
		Intent preview = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(16, preview.getIntExtra("type", 0));
		ArrayList<String> pics = preview.getStringArrayListExtra("picIDS");
		assertEquals(Arrays.asList(p1, p2), pics);
		assertEquals(p2, pics.get(preview.getIntExtra("position", -1)));

		// The delete button of a fresh view for position 0, the first picture; waitFor runs the
		// main looper until one picture and the add tile are left.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_send_delete).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 2);

		publish(a, "今天天气好");
		// The counter reads 5 because "今天天气好" is five characters, out of 666 allowed.
		assertEquals("5/666", ((TextView) a.findViewById(R.id.tv_content_num_tips)).getText().toString());
		// The screen closes only after the server accepts the post.
		waitFor(a::isFinishing);
		Store.Dynamic posted = only();
		assertEquals("今天天气好", posted.content);
		assertEquals("深圳大学", posted.college);
		// One picture, since p1 was deleted before posting.
		assertEquals(1, posted.pic.length);
		assertNotNull(DynamicsManager.instance.getDynamicInfoById(posted.id, false));
	}

	@Test
	public void blankSensitiveAndRefusedPostsStayAndADoubleTapPostsOnce() {
		SeedByProtocol.newUser("13800000001", "小明");
		AddDynamicsActivity a = open();
		Button confirm = a.findViewById(R.id.bt_confirm);

		// Whitespace-only text is treated as empty: a warning dialog shows, and its tv_input view
		// closes it.
		publish(a, "   ");
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(SeedByProtocol.texts(warning).contains("请填写求助内容"));
		warning.findViewById(R.id.tv_input).performClick();
		assertFalse(warning.isShowing());

		// A sensitive word is refused with a toast, and the field's text is rewritten with the two
		// characters of the word turned into "**".
		publish(a, "一起去赌博");
		assertEquals("内容包含敏感字", ShadowToast.getTextOfLatestToast());
		assertEquals("一起去**", ((EditText) a.findViewById(R.id.et_content)).getText().toString());

		// the session has run out on the server: the button comes back for another try
		Store.instance.tokens.clear();
		// Confirm is disabled right after the tap, while the call is out; waitFor then runs the
		// looper until the server's refusal turns it back on.
		publish(a, "今天天气好");
		assertFalse(confirm.isEnabled());
		waitFor(confirm::isEnabled);
		assertFalse(a.isFinishing());

		// A session for 小明 again, so the next post is accepted.
		SeedByProtocol.as("13800000001");
		publish(a, "今天天气好");
		// A second tap with no clock advance: the guard must drop it, and only() below proves a
		// single dynamic was stored.
		confirm.performClick();
		waitFor(a::isFinishing);
		assertEquals("今天天气好", only().content);
	}

	@Test
	public void leavingAsksFirst() {
		SeedByProtocol.newUser("13800000001", "小明");
		AddDynamicsActivity a = open();
		// The top-left back asks before leaving: "继续编辑" keeps the screen open, and "退出" finishes
		// it.
		a.findViewById(R.id.tv_top_left).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(SeedByProtocol.texts(ask).contains("退出后编辑的内容将不会保存，确定退出吗？"));
		SeedByProtocol.click(ask, "继续编辑");
		assertFalse(ask.isShowing());
		assertFalse(a.isFinishing());

		a.findViewById(R.id.tv_top_left).performClick();
		SeedByProtocol.click(ShadowDialog.getLatestDialog(), "退出");
		assertTrue(a.isFinishing());
	}
}
