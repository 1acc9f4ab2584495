/*
 * Drives the order-rating screen through Robolectric against the test server's Store. The happy
 * path fills the photo grid from the album result, deletes one photo, checks the preview extras
 * and then submits a score and text. It checks the result both in the server's record and in the
 * client's order cache. The second test walks the local checks (blank, sensitive words,
 * over-length) and then a server refusal, and expects the screen to stay usable after each one.
 * Both tests rely on SeedByProtocol to create users and orders before the activity opens.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Rating a finished order with text and photos. */
public class AppraiseActivityTest extends AppTestBase {

	/**
	 * Builds the screen for one order; setup() runs it through create, start and resume, so the
	 * grid and the buttons exist when this returns.
	 */
	private static AppraiseActivity open(long orderId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppraiseActivity.class);
		intent.putExtra("orderId", orderId);
		return Robolectric.buildActivity(AppraiseActivity.class, intent).setup().get();
	}

	/**
	 * Puts the text into the input before the click, so the confirm handler reads what the test
	 * wrote.
	 */
	private static void confirm(AppraiseActivity a, String text) {
		((EditText) a.findViewById(R.id.et_content)).setText(text);
		a.findViewById(R.id.bt_confirm).performClick();
	}

	/**
	 * Order seeded as done between two users, so the server accepts the rating.
	 */
	@Test
	public void ratesWithTextAndPhotos() {
		SeedByProtocol.newUser("13800000002", "小红");
		SeedByProtocol.newUser("13800000001", "小明");
		OrderInfo order = SeedByProtocol.doneOrder("13800000001", "13800000002");
		AppraiseActivity a = open(order.orderId);
		GridView grid = a.findViewById(R.id.grid_view);
		// With no photos the grid holds only the add tile.
		assertEquals(1, grid.getAdapter().getCount());

		// Position 0 is the add tile, so this starts the album for a result; imagecount 0 and
		// maxcount 3 tell it how many may still be picked.
		grid.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SendHelpAlbumActivity.class.getName(), album.intent.getComponent().getClassName());
		assertEquals(0, album.intent.getIntExtra("imagecount", -1));
		assertEquals(3, album.intent.getIntExtra("maxcount", 0));
		String p1 = SeedByProtocol.pictureFile("p1.png");
		String p2 = SeedByProtocol.pictureFile("p2.png");
		String p3 = SeedByProtocol.pictureFile("p3.png");
		// Feeds the album's answer back as if the user had picked three files.
		shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(p1, p2, p3))));
		// three photos fill the grid: no add tile
		assertEquals(3, grid.getAdapter().getCount());

		// the newest photo first; its delete mark removes it
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_send_delete).performClick();
		// Three photos minus one leaves two photos, and the add tile comes back, so the count is 3
		// again; waitFor covers a removal that is posted rather than done at once.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		// Position 0 is now a photo (p2, the newest left), so the tap opens the preview instead of
		// the album.
		grid.performItemClick(null, 0, 0);
		Intent preview = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(16, preview.getIntExtra("type", 0));
		ArrayList<String> pics = preview.getStringArrayListExtra("picIDS");
		assertEquals(Arrays.asList("file://" + p2, "file://" + p1), pics);
		assertEquals("file://" + p2, pics.get(preview.getIntExtra("position", -1)));

		((RatingBar) a.findViewById(R.id.ratingBar)).setRating(4);
		confirm(a, "很准时");
		// The counter shows typed length over the 50-character cap: "很准时" is three characters,
		// giving "3/50".
		assertEquals("3/50", ((TextView) a.findViewById(R.id.tv_content_num_tips)).getText().toString());
		// The screen finishes only after the server has accepted the rating.
		waitFor(a::isFinishing);
		JSONObject appraise = Store.instance.orders.get(order.orderId).appraise;
		assertEquals(4, appraise.getIntValue("score"));
		assertEquals("很准时", appraise.getString("desc"));
		// Only the two remaining photos are stored, as an array of picture ids.
		assertEquals(2, ((long[]) appraise.get("picture")).length);
		// The server moves the order to status 3, and the client's cached copy must agree.
		assertEquals(3, Store.instance.orders.get(order.orderId).status);
		assertEquals(3, OrderInfoManager.instance.getOrderInfoByOrderId(order.orderId, false).status);
	}

	/**
	 * Each refused case must leave the confirm button enabled so the user can try again.
	 */
	@Test
	public void emptySensitiveLongAndRefusedTextsKeepTheScreen() {
		SeedByProtocol.newUser("13800000001", "小明");
		// not finished yet: the server refuses the rating
		OrderInfo order = SeedByProtocol.cacheOrder(SeedByProtocol.newOrder("帮我取快递").orderId);
		AppraiseActivity a = open(order.orderId);
		Button confirm = a.findViewById(R.id.bt_confirm);
		EditText content = a.findViewById(R.id.et_content);

		// Spaces alone count as empty and bring up a tip dialog, not a server call.
		confirm(a, "  ");
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(SeedByProtocol.texts(tip).contains("请填写评价内容"));
		SeedByProtocol.click(tip, "确定");
		assertTrue(confirm.isEnabled());

		// A sensitive word is replaced by asterisks in the input itself, and a toast explains why.
		confirm(a, "想要赌博吗");
		assertEquals("内容包含敏感字", ShadowToast.getTextOfLatestToast());
		assertEquals("想要**吗", content.getText().toString());
		assertTrue(confirm.isEnabled());

		// Fifty-one copies of one character, one over the limit, bring up the length dialog.
		confirm(a, new String(new char[51]).replace('\0', '好'));
		assertTrue(SeedByProtocol.texts(ShadowDialog.getLatestDialog()).contains("输入的内容不能超过50个字"));
		assertTrue(confirm.isEnabled());

		// Valid text reaches the server, which refuses it; the button gets back its enabled state
		// and its "确定" label, and the order keeps status 0.
		confirm(a, "很好");
		waitFor(() -> "当前订单不能评价".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertTrue(confirm.isEnabled());
		assertEquals("确定", confirm.getText().toString());
		assertEquals(0, Store.instance.orders.get(order.orderId).status);

		// The back arrow closes the screen without submitting.
		a.findViewById(R.id.iv_top_back).performClick();
		assertTrue(a.isFinishing());
	}
}
