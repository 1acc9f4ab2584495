/*
 * Tests the screen for one dynamic (a post with text, photos, likes and paged comments) against
 * the test server. post() creates the dynamic and its comments as the author, then may switch to a
 * second account, and stores the id that open() passes in. open() waits until text and author name
 * are shown, so the load is done before assertions. Many tests change server state directly (a
 * like or praise sent by protocol, tokens or comments cleared) to force refusals, then check the
 * toast and what the screen keeps. The controller is kept so @After can tear the activity down,
 * and @Before resets the tap guard.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.utils.SmileUtils;
import com.zennetra.youwo.manager.DynamicsManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.ProtocolAddCommentPraise;
import com.zennetra.youwo.php.ProtocolAddDynamics;
import com.zennetra.youwo.php.ProtocolAddPraise;
import com.zennetra.youwo.php.ProtocolSetOrderComment;
import com.zennetra.youwo.server.YouwoServer;
import com.zennetra.youwo.php.bean.DynamicsInfo;
import com.zennetra.youwo.php.bean.OrderCommentContent;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class DynamicDetailsActivityTest extends AppTestBase {

	private ActivityController<DynamicDetailsActivity> controller;
	private DynamicDetailsActivity act;
	/** The author of the dynamic and the one who looks at it. */
	private UserInfo author;
	private UserInfo viewer;
	/**
	 * Set by post() and used by open() and stored().
	 */
	private long dynamicId;

	@Before
	public void fresh() throws Exception {
		// Likes and sends are guarded against quick repeats, so each test starts with the guard
		// cleared.
		FreshState.resetClickGuard();
	}

	@After
	public void close() {
		// Null when the test failed before opening the screen.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** 作者发一条带两张图的动态和若干条评论，然后换成看的人登录（asAuthor为true时作者自己看）。 */
	private void post(int comments, boolean asAuthor) {
		// The author signs in first, so the dynamic and its comments belong to them.
		author = signIn("13800000041", "作者");
		Answer added = new Answer();
		// "[111,222]" gives the dynamic two photos; await() blocks until the server answers with
		// the new id.
		ProtocolAddDynamics.Send("今天图书馆人好多", 1, "深圳大学", "[111,222]", added);
		dynamicId = ((DynamicsInfo) added.await().value).id;
		for (int i = 0; i < comments; i++) {
			Answer c = new Answer();
			// Each comment is awaited, so all exist before the screen loads.
			ProtocolSetOrderComment.Send(dynamicId, author.uid, 0, "评论" + i, 2, c);
			c.await();
		}
		if (!asAuthor) {
			// The viewer is registered and then logged in fresh, so the screen sees another user.
			register("13800000042", "123456", "路人");
			UserInfoManager.instance.logOut();
			viewer = login("13800000042", "123456");
		}
	}

	private void open() {
		controller = Robolectric.buildActivity(DynamicDetailsActivity.class,
				new Intent().putExtra("dynamicId", dynamicId)).setup();
		act = controller.get();
		// Waits for both the text and the author's name, so that the dynamic and the author's info
		// have arrived.
		waitFor(() -> "今天图书馆人好多".equals(text(R.id.tv_order_desp)) && !"".equals(text(R.id.tv_nickname)));
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private ListAdapter comments() {
		return ((ListView) act.findViewById(R.id.lv_recomments)).getAdapter();
	}

	/**
	 * The server's own record of the dynamic, used to check side effects.
	 */
	private Store.Dynamic stored() {
		return Store.instance.dynamic(dynamicId);
	}

	/** Another's post: author, text, photos, likes; First page of comments and the total. */
	@Test
	public void viewAnothersPost() {
		// Twelve comments, more than one page.
		post(12, false);
		open();
		// Only the first page, Store.PAGE comments, loads at first.
		waitFor(() -> comments().getCount() == Store.PAGE);
		assertEquals("作者", text(R.id.tv_nickname));
		assertEquals("深圳大学", text(R.id.tv_address));
		assertEquals("0", text(R.id.tv_heart_num));
		assertEquals(2, ((RecyclerView) act.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
		// Someone else's post offers no delete.
		assertEquals(View.GONE, act.findViewById(R.id.tv_delete_dynamic).getVisibility());
		// The label shows the total of 12, not the page size.
		assertEquals(act.getString(R.string.comment_num, 12), text(R.id.tv_comment_num_2));

		// 全部/收起
		act.findViewById(R.id.tv_order_desp_click).performClick();
		assertEquals("收起", text(R.id.tv_order_desp_txt));
		act.findViewById(R.id.tv_order_desp_click).performClick();
		assertEquals("全部", text(R.id.tv_order_desp_txt));
	}

	/** A user's info arriving (here my own, refreshed) redraws the screen and keeps the comment count. */
	@Test
	public void userInfoUpdateKeepsCommentCount() {
		post(1, false);
		open();
		waitFor(() -> comments().getCount() == 1);
		boolean[] got = new boolean[1];
		// Forces a refresh of my own info; the screen redraws when it arrives.
		UserInfoManager.instance.getUserInfoById(viewer.uid, true, new UserInfoManager.GetUserInfoExCallBack() {
			@Override
			public void onGetUserInfo(UserInfo userInfo) {
				got[0] = true;
			}

			@Override
			public void onGetUserInfoError() {
			}
		});
		waitFor(() -> got[0]);
		// After the redraw both count labels still read one comment.
		assertEquals(act.getString(R.string.comment_num, 1), text(R.id.tv_comment_num_2));
		assertEquals(act.getString(R.string.comment_dynamic, 1), text(R.id.tv_comment_num));
	}

	/** Dragging to the bottom loads the next page. */
	@Test
	public void dragToBottomLoadsMore() {
		post(12, false);
		open();
		waitFor(() -> comments().getCount() == Store.PAGE);
		ScrollView sv = act.findViewById(R.id.sv_content);
		// Scrolls to the bottom of the content, then a move event there starts loading the next
		// page, bringing all 12.
		sv.scrollTo(0, sv.getChildAt(0).getMeasuredHeight());
		long t = SystemClock.uptimeMillis();
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, 1, 0));
		waitFor(() -> comments().getCount() == 12);
	}

	/** The server cannot be reached: its message is shown. */
	@Test
	public void loadFailureIsShown() {
		post(0, false);
		// The server is stopped after seeding, so the load fails on opening.
		YouwoServer.stop();
		controller = Robolectric.buildActivity(DynamicDetailsActivity.class,
				new Intent().putExtra("dynamicId", dynamicId)).setup();
		act = controller.get();
		// Any non-empty toast passes, since the text is the failure's own message.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
		assertEquals(0, comments().getCount());
	}

	/** Like once (a quick second tap is ignored); the heart is then disabled. */
	@Test
	public void likePost() {
		post(0, false);
		open();
		// Two quick taps send one like: one toast, a count of 1, and a disabled heart.
		act.findViewById(R.id.ll_praise).performClick();
		act.findViewById(R.id.ll_praise).performClick();
		waitFor(() -> "1".equals(text(R.id.tv_heart_num)));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(act.findViewById(R.id.tv_heart_num).isEnabled());
		// The server recorded the viewer's like.
		assertTrue(stored().praises.contains(viewer.uid));
	}

	/** Liked already elsewhere: the server refuses, "点赞失败"; reopened, the heart is disabled. */
	@Test
	public void likeRefusedWhenLikedAlready() {
		post(0, false);
		open();
		Answer praised = new Answer();
		// The viewer likes through the protocol, so the open screen does not know.
		ProtocolAddPraise.Send(dynamicId, praised);
		praised.await();
		// The server refuses the repeat like.
		act.findViewById(R.id.ll_praise).performClick();
		waitFor(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
		controller.pause().stop().destroy();
		// Reopened, the screen shows the like and disables the heart.
		open();
		waitFor(() -> "1".equals(text(R.id.tv_heart_num)));
		assertFalse(act.findViewById(R.id.tv_heart_num).isEnabled());
	}

	/** Logged out, liking or commenting opens the login screen. */
	@Test
	public void loggedOutGoesToLogin() {
		// Posted as the author, then logged out, so the screen opens with no user.
		post(0, true);
		UserInfoManager.instance.logOut();
		// No waiting for the load: the taps need only the login check.
		controller = Robolectric.buildActivity(DynamicDetailsActivity.class,
				new Intent().putExtra("dynamicId", dynamicId)).setup();
		act = controller.get();
		act.findViewById(R.id.ll_praise).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.ll_comment).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	/** Reply to the author's comment; the count goes up and the input is cleared. */
	@Test
	public void replyToComment() {
		post(1, false);
		open();
		waitFor(() -> comments().getCount() == 1);
		// Opens the input, and the item tap makes the author's comment the reply target, as the
		// hint shows.
		act.findViewById(R.id.ll_comment).performClick();
		((ListView) act.findViewById(R.id.lv_recomments)).performItemClick(null, 0, 0);
		assertEquals("回复作者：", ((EditText) act.findViewById(R.id.et_recomment)).getHint().toString());
		((EditText) act.findViewById(R.id.et_recomment)).setText("我也在");
		act.findViewById(R.id.btn_send).performClick();
		// The reply appears in the list and the count label goes to 2.
		waitFor(() -> comments().getCount() == 2);
		assertEquals(act.getString(R.string.comment_num, 2), text(R.id.tv_comment_num_2));
		// The input is cleared once sent.
		assertEquals("", ((EditText) act.findViewById(R.id.et_recomment)).getText().toString());
		// Finds the viewer's comment among the server's stored comments.
		Store.Comment sent = null;
		for (Store.Comment c : Store.instance.comments.values()) {
			if (c.uid == viewer.uid) {
				sent = c;
			}
		}
		assertEquals("我也在", sent.content);
		// A reply records the replied-to user in fid and has type 2.
		assertEquals(author.uid, sent.fid);
		assertEquals(2, sent.type);
		assertEquals(2, stored().commentNum);
	}

	/** An emoticon from the panel goes into the input; the delete key takes it out whole. */
	@Test
	public void emoticonPanel() {
		post(0, false);
		open();
		// Opens the emoticon panel.
		act.findViewById(R.id.iv_emoticons_checked).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.ll_face_container).getVisibility());
		View decor = act.getWindow().getDecorView();
		// Measures and lays out the window at 480 by 800 so the pager builds its page views.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		ViewPager pager = act.findViewById(R.id.vPager);
		GridView first = null;
		// Finds the page whose first item is smiley_0.
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView g = pager.getChildAt(i).findViewById(R.id.gridview);
			if ("smiley_0".equals(g.getAdapter().getItem(0))) {
				first = g;
			}
		}
		first.performItemClick(null, 0, 0);
		EditText input = act.findViewById(R.id.et_recomment);
		// The tap inserts the emoticon's text.
		assertEquals(SmileUtils.smiley_0, input.getText().toString());
		// The last cell is the delete key; it removes the whole emoticon, not one character.
		first.performItemClick(null, first.getAdapter().getCount() - 1, 0);
		assertEquals("", input.getText().toString());
	}

	/** Blank input is refused with a toast; a refused comment shows the server's message and clears the input. */
	@Test
	public void commentChecks() {
		post(0, false);
		open();
		EditText input = act.findViewById(R.id.et_recomment);
		// Spaces only are refused on the spot with a toast.
		input.setText("   ");
		act.findViewById(R.id.btn_send).performClick();
		assertEquals("你输入的内容不能为空或者为空格", ShadowToast.getTextOfLatestToast());

		input.setText("沙发");
		// With no tokens on the server, the comment is refused as not logged in.
		Store.instance.tokens.clear();
		act.findViewById(R.id.btn_send).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// The input is cleared even on refusal, the send button is back on, and nothing was
		// stored.
		assertEquals("", input.getText().toString());
		assertTrue(act.findViewById(R.id.btn_send).isEnabled());
		assertTrue(Store.instance.comments.isEmpty());
	}

	/** Like a comment; one liked already on the server fails with paise_fail. */
	@Test
	public void likeComments() {
		// Two comments; newest first in the list.
		post(2, false);
		open();
		waitFor(() -> comments().getCount() == 2);
		ListView list = act.findViewById(R.id.lv_recomments);
		OrderCommentContent newest = (OrderCommentContent) comments().getItem(0);
		OrderCommentContent oldest = (OrderCommentContent) comments().getItem(1);
		// Liking row 0 updates its item's praiseNum and the row's label.
		comments().getView(0, null, list).findViewById(R.id.tv_heart_num).performClick();
		waitFor(() -> newest.praiseNum == 1);
		assertEquals("1", ((TextView) comments().getView(0, null, list).findViewById(R.id.tv_heart_num)).getText().toString());
		assertTrue(Store.instance.comments.get((long) newest.id).praises.contains(viewer.uid));

		// The viewer likes the oldest comment through the protocol, so the tap on it is refused.
		Answer praised = new Answer();
		ProtocolAddCommentPraise.Send(oldest.id, praised);
		praised.await();
		comments().getView(1, null, list).findViewById(R.id.tv_heart_num).performClick();
		waitFor(() -> act.getString(R.string.paise_fail).equals(ShadowToast.getTextOfLatestToast()));
		// A refused like leaves the count at 0.
		assertEquals(0, oldest.praiseNum);
	}

	/** Delete my own comment through the dialog; count -1. Failure: "删除评论失败!". */
	@Test
	public void deleteOwnComment() {
		// Posted and viewed by the author, so its comments are their own and can be deleted.
		post(2, true);
		open();
		waitFor(() -> comments().getCount() == 2);
		ListView list = act.findViewById(R.id.lv_recomments);
		// Tapping your own comment opens a dialog with delete.
		list.performItemClick(null, 0, 0);
		Dialog d = FormScreens.shownDialog();
		d.findViewById(R.id.tv_delete).performClick();
		waitFor(() -> comments().getCount() == 1);
		// The server keeps one comment, and the count label follows.
		assertEquals(1, Store.instance.comments.size());
		assertEquals(act.getString(R.string.comment_num, 1), text(R.id.tv_comment_num_2));
		assertFalse(d.isShowing());

		// With the server's comments gone, deleting again fails and the row stays.
		Store.instance.comments.clear();
		list.performItemClick(null, 0, 0);
		FormScreens.shownDialog().findViewById(R.id.tv_delete).performClick();
		waitFor(() -> "删除评论失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, comments().getCount());
	}

	/** My own post: delete after confirming; it leaves the server and the cache, the screen closes. */
	@Test
	public void deleteOwnPost() {
		// The author's own post shows the delete button.
		post(0, true);
		open();
		assertEquals(View.VISIBLE, act.findViewById(R.id.tv_delete_dynamic).getVisibility());
		act.findViewById(R.id.tv_delete_dynamic).performClick();
		Dialog d = FormScreens.shownDialog();
		// A confirm dialog shows the delete tip first.
		assertTrue(FormScreens.texts(d).contains(act.getString(R.string.delete_dynamic_tip)));
		FormScreens.click(d, "确定");
		waitFor(act::isFinishing);
		// The dynamic is gone from the server and from the client cache, and the screen closes.
		assertTrue(Store.instance.dynamics.isEmpty());
		assertNull(DynamicsManager.instance.getDynamicInfoById(dynamicId, false));
	}

	/** The server refuses: delete_record_failed, the screen stays. */
	@Test
	public void deletePostRefused() {
		post(0, true);
		open();
		// With no tokens the server refuses the delete, so the screen stays and the dynamic is
		// kept.
		Store.instance.tokens.clear();
		act.findViewById(R.id.tv_delete_dynamic).performClick();
		FormScreens.click(FormScreens.shownDialog(), "确定");
		waitFor(() -> act.getString(R.string.delete_record_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(act.isFinishing());
		assertEquals(1, Store.instance.dynamics.size());
	}

	/** The author's profile; a photo opens the preview with the picture ids. */
	@Test
	public void authorProfileAndPhotoPreview() {
		post(0, false);
		open();
		// The avatar opens the author's profile.
		act.findViewById(R.id.riv_header).performClick();
		Intent person = shadowOf(act).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(author.uid, person.getIntExtra("showUID", 0));

		// Opens the second photo directly through the item click handler.
		act.onItemClick(null, 1);
		Intent preview = shadowOf(act).getNextStartedActivity();
		assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		ArrayList<String> ids = new ArrayList<>();
		ids.add("111");
		ids.add("222");
		assertEquals(ids, preview.getStringArrayListExtra("picIDS"));
		// The preview gets both ids, starts at position 1, and carries the author's uid.
		assertEquals(1, preview.getIntExtra("position", -1));
		assertEquals(2, preview.getIntExtra("type", 0));
		assertEquals(author.uid, preview.getIntExtra("uid", 0));
	}
}
