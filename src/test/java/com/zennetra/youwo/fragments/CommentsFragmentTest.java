/*
 * Drives CommentsFragment inside ICanOrderDetialActivity against the local test server. In most
 * tests, open() has B publish an offer and comment on it, then has A comment and open the offer.
 * The test then taps rows or the comment bar and checks the list, toasts, launched screens and
 * Store.instance.comments. Rows are fetched through row(), which first scrolls the position into
 * view, so positions are list positions rather than child indexes.
 */
package com.zennetra.youwo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zennetra.youwo.activity.ICanOrderDetialActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.ProtocolDeleteCan;
import com.zennetra.youwo.server.Store;
import com.zennetra.youwo.server.YouwoServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** CommentsFragment as the comments of ICanOrderDetialActivity (an "I can" offer's detail). */
public class CommentsFragmentTest extends FragmentTestBase {

	private ICanOrderDetialActivity act;
	private ListView lv;
	/**
	 * Set by open(): the offer's id and the two users' uids; A stays signed in while the screen is
	 * open.
	 */
	private long canId;
	private int a;
	private int b;

	/** B's offer with B's comment and A's comment; A opens it once the list shows `rows` rows. */
	private void open(int rows) {
		register(B, "123456", "小红");
		b = login(B, "123456").uid;
		canId = createCan("修电脑", 0, 0, "");
		comment(canId, "B的评论");
		register(A, "123456", "小明");
		a = switchTo(A);
		comment(canId, "A的评论");
		Intent intent = new Intent(MyApplication.instance, ICanOrderDetialActivity.class);
		intent.putExtra("orderId", canId);
		act = start(ICanOrderDetialActivity.class, intent);
		lv = fragment(act, CommentsFragment.class).getView().findViewById(R.id.lv_recomments);
		// Both comments were posted before the screen started, so the list fills from the server's
		// answer; every caller passes 2.
		waitFor(() -> lv.getAdapter().getCount() == rows);
	}

	private String content(int position) {
		return text(row(lv, position), R.id.tv_older_comment_content);
	}

	@Test
	public void showsCommentsNewestFirst() {
		open(2);
		assertEquals("A的评论", content(0));
		assertEquals("B的评论", content(1));
	}

	@Test
	public void failedLoadToastsMessage() {
		register(A, "123456", "小明");
		login(A, "123456");
		// Stopping the server before the screen starts makes the first comment load fail, so order
		// id 1234 needs no matching offer.
		YouwoServer.stop();
		Intent intent = new Intent(MyApplication.instance, ICanOrderDetialActivity.class);
		intent.putExtra("orderId", 1234L);
		act = start(ICanOrderDetialActivity.class, intent);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络连接失败"));
	}

	@Test
	public void tappedCommentIsRepliedToOwnOneIsNot() {
		open(2);
		// The reply hint checked below reads '回复小红：', so B's user info must be known before B's
		// row is tapped.
		waitFor(() -> UserInfoManager.ifExist(b));
		lv.performItemClick(row(lv, 1), 1, 1);
		// Tapping B's row and then A's own row leaves no reply target, so the comment sent next
		// carries fid 0.
		lv.performItemClick(row(lv, 0), 0, 0);
		send(act, "好的");
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("好的", lastComment().content);
		assertEquals(0, lastComment().fid);

		lv.performItemClick(row(lv, 1), 1, 1);
		assertEquals("回复小红：", ((EditText) act.findViewById(R.id.et_recomment)).getHint().toString());
		send(act, "收到");
		waitFor(() -> lv.getAdapter().getCount() == 4);
		// This time only B's row was tapped, so the new comment's fid is B's uid while its author
		// stays A.
		assertEquals(b, lastComment().fid);
		assertEquals(a, lastComment().uid);
		// the screen is ready for the next comment
		assertTrue(act.findViewById(R.id.btn_send).isEnabled());
		assertEquals("", ((EditText) act.findViewById(R.id.et_recomment)).getHint().toString());
	}

	@Test
	public void postingNeedsLogin() {
		open(2);
		UserInfoManager.instance.logOut();
		send(act, "收到");
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void refusedPostToastsMessage() {
		open(2);
		switchTo(B);
		Answer ans = new Answer();
		// B deletes the offer through the app's own call, so A's later post is refused with the
		// server's reason.
		ProtocolDeleteCan.Send(canId, ans);
		assertNull(ans.await().failure);
		switchTo(A);
		send(act, "收到");
		waitFor(() -> "该服务不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The refused comment adds no row, and the send button is usable again.
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(act.findViewById(R.id.btn_send).isEnabled());
	}

	@Test
	public void deletesOwnCommentNotOthers() {
		open(2);
		// Row 1 is B's comment (newest first), which A may not delete, so the server keeps both
		// comments.
		row(lv, 1).findViewById(R.id.tv_delete_comment).performClick();
		waitFor(() -> "删除评论失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, Store.instance.comments.size());
		assertEquals(2, lv.getAdapter().getCount());

		row(lv, 0).findViewById(R.id.tv_delete_comment).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("B的评论", content(0));
		assertEquals(1, Store.instance.comments.size());
	}
}
