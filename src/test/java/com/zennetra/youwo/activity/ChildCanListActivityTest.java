package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.ProtocolCreateCan;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.server.YouwoServer;
import com.zennetra.youwo.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import zrc.widget.ZrcListView;

/** The "I can" offers of one category, and what a row leads to. */
public class ChildCanListActivityTest extends AppTestBase {

	/**
	 * Set by seed(); the tests compare its uid with the profile, chat and preview extras.
	 */
	private UserInfo creator;

	/** 小红 offers 11 times to help and once to bring food; the newest help has a photo. */
	private CanInfo seed() {
		// One "送餐" offer plus ten and then one more "帮忙" offer: eleven in the listed category, so
		// the first page of ten leaves one for the second page.
		creator = SeedByProtocol.newUser("13800000002", "小红");
		SeedByProtocol.newCan("送餐", "送午饭");
		for (int i = 0; i < 10; i++) {
			SeedByProtocol.newCan("帮忙", "帮忙" + i);
		}
		// Created last, so it is the newest and heads the list; "[123]" gives it one photo with id
		// 123.
		return SeedByProtocol.call(a -> ProtocolCreateCan.Send(SelectBean.findCanTypeId("帮忙"), "帮忙", "帮忙搬家", "说明",
				5, 2, "次", 0, 0, "[123]", "深圳大学", a));
	}

	/**
	 * The category name both filters the offers and becomes the title.
	 */
	private static ChildCanListActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildCanListActivity.class);
		intent.putExtra(ChildCanListActivity.EXTRA_NAME, "帮忙");
		return Robolectric.buildActivity(ChildCanListActivity.class, intent).setup().get();
	}

	private static ZrcListView list(ChildCanListActivity a) {
		return a.findViewById(R.id.lv_msgs);
	}

	/** A view of row position, as the list shows it. */
	private static View row(ChildCanListActivity a, int position, int id) {
		// Inflates a fresh row from the adapter (null convertView) and returns one child of it, so
		// click listeners bound in getView are present.
		ListAdapter rows = list(a).getAdapter();
		return rows.getView(position, null, list(a)).findViewById(id);
	}

	/** Lets the server calls under way end. */
	private static void settle() {
		// Has no condition to watch: it waits half a second of wall time so that replies already
		// under way can arrive.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void listsTheCategoryPagesAndOpensOffersProfilesAndPhotos() {
		CanInfo newest = seed();
		SeedByProtocol.newUser("13800000001", "小明");
		ChildCanListActivity a = open();
		assertEquals("帮忙", ((TextView) a.findViewById(R.id.tv_top_title)).getText().toString());
		// Only the ten newest "帮忙" offers load at first; the "送餐" one is never listed.
		waitFor(() -> list(a).getAdapter().getCount() == 10);
		// The adapter's items are offer ids, newest first.
		assertEquals(newest.canId, (long) (Long) list(a).getAdapter().getItem(0));

		// the location fix reloads the list while the first page is on its way; pulled down once both
		// are in, the pages go on from the first
		settle();
		// Refreshing after both loads have settled starts paging again from the first page, so the
		// next scroll asks for page two rather than a later one.
		list(a).refresh();
		settle();
		// Selecting the last of the ten rows triggers the next page, which holds the eleventh
		// offer.
		list(a).setSelection(9);
		waitFor(() -> list(a).getAdapter().getCount() == 11);

		// The offer id travels to the detail screen under the "orderId" key.
		list(a).performItemClick(null, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ICanOrderDetialActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(newest.canId, detail.getLongExtra("orderId", 0));

		// The avatar opens the creator's profile by uid.
		row(a, 0, R.id.iv_head).performClick();
		assertEquals(creator.uid, shadowOf(a).getNextStartedActivity().getIntExtra("showUID", 0));

		// The single-photo view opens the preview with the id parsed out of "[123]", starting at
		// position 0.
		row(a, 0, R.id.iv_image_have_one).performClick();
		Intent photos = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoPreviewActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(Arrays.asList("123"), photos.getStringArrayListExtra("picIDS"));
		assertEquals(0, photos.getIntExtra("position", -1));
		assertEquals(2, photos.getIntExtra("type", 0));
		assertEquals(creator.uid, photos.getIntExtra("uid", 0));
	}

	/**
	 * Runs as 小明 first and as the creator afterwards, on the same seeded offers.
	 */
	@Test
	public void reservingOpensTheChatOnceAndOwnOffersAreEdited() {
		CanInfo newest = seed();
		UserInfo me = SeedByProtocol.newUser("13800000001", "小明");
		ChildCanListActivity a = open();
		waitFor(() -> list(a).getAdapter().getCount() == 10);
		// On someone else's offer the row button reads "预约".
		TextView apply = (TextView) row(a, 0, R.id.tv_apply);
		assertEquals("预约", apply.getText().toString());
		apply.performClick();
		// The chat opens only after the server records the sign-up, so the test waits for the
		// started intent.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(creator.uid, chat.getIntExtra("chatUid", 0));
		assertEquals(0, chat.getIntExtra("chatType", -1));
		// The server lists the viewer as the offer's first sign-up.
		assertEquals(me.uid, Store.instance.cans.get(newest.canId).signUp.get(0).uid);

		// reserved already: the refusal is not shown
		apply.performClick();
		settle();
		assertNull(shadowOf(a).getNextStartedActivity());

		// Once logged out, the same button leads to the login screen at once.
		UserInfoManager.instance.logOut();
		apply.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Switching to the creator shows "编辑" on their own offer, and it opens the offer editor
		// with the id and the whole CanInfo.
		SeedByProtocol.as("13800000002");
		ChildCanListActivity mine = open();
		waitFor(() -> list(mine).getAdapter().getCount() == 10);
		TextView edit = (TextView) row(mine, 0, R.id.tv_apply);
		assertEquals("编辑", edit.getText().toString());
		edit.performClick();
		Intent change = shadowOf(mine).getNextStartedActivity();
		assertEquals(ICanActivity.class.getName(), change.getComponent().getClassName());
		assertEquals(newest.canId, change.getLongExtra("canId", 0));
		assertEquals(newest.canId, ((CanInfo) change.getSerializableExtra("canOrderInfo")).canId);
	}

	@Test
	public void failureShowsNoDataAndBackCloses() {
		SeedByProtocol.newUser("13800000001", "小明");
		// a college never asked for: no earlier answer stands in for the failed one
		SPUtil.putString(RuntimeEnvironment.getApplication(), "my_colloge", "无网大学");
		// Stopping the server before the screen opens makes the first load fail.
		YouwoServer.stop();
		ChildCanListActivity a = open();
		// the placeholder row shows "no data" once the load has failed
		waitFor(() -> list(a).getAdapter().getView(0, null, list(a)).getVisibility() == View.VISIBLE);
		// The single row is the placeholder, not an offer.
		assertEquals(1, list(a).getAdapter().getCount());

		// The top-left button closes the screen.
		a.findViewById(R.id.iv_left).performClick();
		assertTrue(a.isFinishing());
	}
}
