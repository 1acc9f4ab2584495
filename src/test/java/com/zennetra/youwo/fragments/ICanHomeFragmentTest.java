/*
 * Runs ICanHomeFragment, the first page of MainActivity's home pager, against the local test
 * server. Offers are published beforehand, either through asB() or by the signed-in user. home()
 * then opens MainActivity and waits for the list's header row plus the expected rows, and settle()
 * lets the refreshes after location fixes finish. Tests click parts of a row (the header is
 * position 0) and check the Intent next() returns, dialogs, toasts or the server's Store.
 */
package com.zennetra.youwo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zennetra.youwo.activity.ChildCanListActivity;
import com.zennetra.youwo.activity.ICanActivity;
import com.zennetra.youwo.activity.ICanOrderDetialActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.PhotoPreviewActivity;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.server.YouwoServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import zrc.widget.ZrcListView;

/** ICanHomeFragment, page 0 of the home pager in MainActivity. */
public class ICanHomeFragmentTest extends FragmentTestBase {

	private MainActivity main;

	/** The home list once it shows the header row and this many rows. */
	private ZrcListView home(int rows) {
		main = startMain();
		ZrcListView lv = fragment(main, ICanHomeFragment.class).getView().findViewById(R.id.lv_list);
		// shown() counts the header plus the rows, or the header plus the empty-list row when rows
		// is 0, so home(0) waits for 2 adapter items.
		waitFor(() -> shown(lv, rows));
		// Without settling, a refresh still running could skip or repeat a page once the test
		// starts scrolling.
		settle();
		return lv;
	}

	@Test
	public void showsOffersNewestFirstAndLoadsMore() {
		asB(() -> {
			for (int i = 1; i <= 12; i++) {
				createCan("服务" + i, 0, 0, "");
			}
		});
		signIn(A, "小明");
		// Twelve offers make a first page of 10, so adapter items 1 to 10 show 服务12 down to 服务3.
		ZrcListView lv = home(10);
		// pulled down (the home tab again): the list starts over, then reaching the end asks for the next page
		main.findViewById(R.id.tv_tab_home).performClick();
		settle();
		assertEquals("服务12", text(row(lv, 1), R.id.tv_order_title));
		assertEquals("服务3", text(row(lv, 10), R.id.tv_order_title));
		// Scrolling to the last row asks for the next page; 13 items are the header plus all 12
		// offers, with 服务1 last.
		waitClock(() -> {
			row(lv, lv.getAdapter().getCount() - 1);
			return lv.getAdapter().getCount() == 13;
		});
		assertEquals("服务1", text(row(lv, 12), R.id.tv_order_title));
	}

	@Test
	public void failedRefreshSaysSoAndEmptyListOpensNothing() {
		signIn(A, "小明");
		YouwoServer.stop();
		main = startMain();
		ZrcListView lv = fragment(main, ICanHomeFragment.class).getView().findViewById(R.id.lv_list);
		// the first load fails, then the refresh after the location fix
		waitClock(() -> main.getString(R.string.refresh_fail).equals(ReflectionHelpers.getField(lv, "mResultMsg")));
		// With no offers, the list holds the header and the empty-list row, and clicking that row
		// starts nothing.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, row(lv, 1).getVisibility());
		clickRow(lv, 1);
		assertNull(next());
	}

	@Test
	public void menuOpensCategoryList() {
		signIn(A, "小明");
		ZrcListView lv = home(0);
		GridView gv = row(lv, 0).findViewById(R.id.gv_menu);
		// The grid's fifth item opens the category list, named by the matching entry of
		// SelectBean.iCanLabel.
		gv.performItemClick(gv.getChildAt(4), 4, 4);
		Intent intent = next();
		assertEquals(ChildCanListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(SelectBean.iCanLabel[4], intent.getStringExtra("cheese_name"));
	}

	@Test
	public void rowOpensDetail() {
		// An array lets the lambda given to asB hand the ids back.
		long[] ids = new long[2];
		asB(() -> {
			ids[0] = createCan("修电脑", 0, 0, "");
			ids[1] = createCan("取快递", 0, 0, "");
		});
		signIn(A, "小明");
		ZrcListView lv = home(2);
		// the header row above the list is no order
		clickRow(lv, 0);
		assertNull(next());
		// Newest first puts 取快递 at position 1, so position 2 is the older 修电脑, ids[0].
		clickRow(lv, 2);
		Intent intent = next();
		assertEquals(ICanOrderDetialActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(ids[0], intent.getLongExtra("orderId", 0));
	}

	@Test
	public void headOpensCreatorProfile() {
		int b = asB(() -> createCan("修电脑", 0, 0, ""));
		signIn(A, "小明");
		row(home(1), 1).findViewById(R.id.iv_head).performClick();
		Intent intent = next();
		assertEquals(PersonInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(b, intent.getIntExtra("showUID", 0));
	}

	@Test
	public void photoOpensPreview() {
		int b = asB(() -> createCan("修电脑", 0, 0, "[31,32,33]"));
		signIn(A, "小明");
		row(home(1), 1).findViewById(R.id.iv_right).performClick();
		Intent intent = next();
		assertEquals(PhotoPreviewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("[31, 32, 33]", intent.getStringArrayListExtra("picIDS").toString());
		// iv_right opens the preview at position 1 of the picture list, with type 2 and the
		// creator's uid.
		assertEquals(1, intent.getIntExtra("position", -1));
		assertEquals(2, intent.getIntExtra("type", 0));
		assertEquals(b, intent.getIntExtra("uid", 0));
	}

	@Test
	public void voicePlaysAfterDownload() {
		// uploadClip(3) stores the clip and tells the shadow media player it lasts 3000 ms, so
		// playback can finish as the clock runs.
		asB(() -> createCan("唱歌", uploadClip(3), 3, ""));
		signIn(A, "小明");
		View sound = row(home(1), 1).findViewById(R.id.rl_sound);
		sound.performClick();
		// The sound view stays disabled from the click until the clip is downloaded and playing,
		// when the progress bar appears.
		assertFalse(sound.isEnabled());
		// the list may redraw the row meanwhile: let the player's ticks come
		waitClock(() -> sound.findViewById(R.id.pb_rate).getVisibility() == View.VISIBLE);
		assertTrue(sound.isEnabled());
		// counts down while playing, then shows the whole length again
		waitClock(() -> !"3\"".equals(text(sound, R.id.tv_sound_length)));
		// While the clip plays, the shown length counts down to 2 or 1; once the bar hides, the
		// full 3 seconds shows again.
		assertTrue(text(sound, R.id.tv_sound_length).matches("[12]\""));
		waitClock(() -> sound.findViewById(R.id.pb_rate).getVisibility() == View.GONE);
		assertEquals("3\"", text(sound, R.id.tv_sound_length));
	}

	@Test
	public void voiceDownloadErrorReenables() {
		// No clip is uploaded in this test for audio id 777, so the download fails and the view
		// must be enabled again with no progress bar.
		asB(() -> createCan("唱歌", 777, 3, ""));
		signIn(A, "小明");
		View sound = row(home(1), 1).findViewById(R.id.rl_sound);
		sound.performClick();
		assertFalse(sound.isEnabled());
		waitFor(sound::isEnabled);
		assertEquals(View.GONE, sound.findViewById(R.id.pb_rate).getVisibility());
	}

	@Test
	public void reserveSignsUpAndOpensChat() {
		long[] id = new long[1];
		// The array carries the offer id out of the lambda, while asB returns B's uid.
		int b = asB(() -> id[0] = createCan("修电脑", 0, 0, ""));
		int a = signIn(A, "小明").uid;
		View apply = row(home(1), 1).findViewById(R.id.tv_apply);
		assertEquals(main.getString(R.string.reserve), ((android.widget.TextView) apply).getText().toString());
		apply.performClick();
		Intent[] intent = new Intent[1];
		// next() consumes the started Intent, so the loop keeps the first non-null one for the
		// checks below.
		waitFor(() -> (intent[0] = next()) != null);
		assertEquals(a, Store.instance.cans.get(id[0]).signUp.get(0).uid);
		assertEquals(ChatActivity.class.getName(), intent[0].getComponent().getClassName());
		assertTrue(intent[0].getBooleanExtra("isShowPayment", false));
		assertEquals(b, intent[0].getIntExtra("chatUid", 0));
		assertEquals(0, intent[0].getIntExtra("chatType", -1));
	}

	@Test
	public void refusedReserveKeepsDialog() {
		long[] id = new long[1];
		asB(() -> id[0] = createCan("修电脑", 0, 0, ""));
		signIn(A, "小明");
		ZrcListView lv = home(1);
		row(lv, 1).findViewById(R.id.tv_apply).performClick();
		// The first reservation succeeds and next() takes its chat Intent here, so the later
		// assertNull sees only what the second press starts.
		waitFor(() -> next() != null);
		// reserving again is refused by the server: the dialog closes with the server's reason, no chat opens
		row(lv, 1).findViewById(R.id.tv_apply).performClick();
		// A progress dialog with this text shows while the second request is out; waitAnswered()
		// then waits for the server's refusal.
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "正在为您预约..."));
		waitAnswered();
		assertEquals(1, Store.instance.cans.get(id[0]).signUp.size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("你已经预约过了", ShadowToast.getTextOfLatestToast());
		assertNull(next());
	}

	@Test
	public void reserveNeedsLogin() {
		asB(() -> createCan("修电脑", 0, 0, ""));
		signIn(A, "小明");
		ZrcListView lv = home(1);
		// Logging out after the list loaded leaves the reserve button in place, and pressing it
		// sends A to LoginActivity.
		UserInfoManager.instance.logOut();
		row(lv, 1).findViewById(R.id.tv_apply).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void ownOfferOpensEditor() {
		signIn(A, "小明");
		// A publishes the offer while signed in, so its own row offers editing instead of
		// reserving.
		long id = createCan("修电脑", 0, 0, "");
		View apply = row(home(1), 1).findViewById(R.id.tv_apply);
		assertEquals(main.getString(R.string.edit), ((android.widget.TextView) apply).getText().toString());
		apply.performClick();
		Intent intent = next();
		assertEquals(ICanActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getLongExtra("canId", 0));
		assertEquals("修电脑", ((CanInfo) intent.getSerializableExtra("canOrderInfo")).title);
	}
}
