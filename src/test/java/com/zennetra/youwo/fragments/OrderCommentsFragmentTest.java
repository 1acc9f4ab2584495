/*
 * Exercises the comments pane of OrderDetialActivity. open(mine) has B create an order and comment
 * on it, with either A or B adding a second comment. reopen() then starts the detail screen for
 * orderId and waits for two rows and for the order's own answer. The tests tap rows to reply,
 * press hearts, delete after a confirmation dialog, and post while logged out or after the token
 * is cleared. They check the list rows, the comment-count label and the server's Store. The fields
 * a, b, orderId, act and lv are set by open and reopen and are read by every test.
 */
package com.zennetra.youwo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.bean.OrderCommentContent;
import com.zennetra.youwo.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** OrderCommentsFragment as the comments of OrderDetialActivity (an order's detail). */
public class OrderCommentsFragmentTest extends FragmentTestBase {

	private OrderDetialActivity act;
	private ListView lv;
	private int a;
	private int b;
	/**
	 * Id of B's order, kept so reopen can start the detail screen for it again.
	 */
	private long orderId;

	/** B's order with B's comment and then A's; A opens it and sees both. */
	private void open() {
		open(true);
	}

	/** As open(), where B writes the second comment too unless it is A's. */
	private void open(boolean mine) {
		register(B, "123456", "小红");
		b = login(B, "123456").uid;
		orderId = createOrder("帮我取快递", 0);
		comment(orderId, "B的评论");
		// With mine false, B writes both comments, so A has none and the list holds two of B's.
		if (!mine) {
			comment(orderId, "B的第二条");
		}
		register(A, "123456", "小明");
		a = switchTo(A);
		if (mine) {
			comment(orderId, "A的评论");
		}
		// B's user info is loaded before opening, so rows and the reply hint can show B's
		// nickname.
		UserInfoManager.instance.getUserInfoById(b, true);
		waitFor(() -> UserInfoManager.ifExist(b));
		reopen();
	}

	private void reopen() {
		Intent intent = new Intent(MyApplication.instance, OrderDetialActivity.class);
		intent.putExtra("orderId", orderId);
		act = start(OrderDetialActivity.class, intent);
		lv = fragment(act, OrderCommentsFragment.class).getView().findViewById(R.id.lv_recomments);
		// Exactly two rows: either branch of open leaves two comments on the order.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// the order's own answer sets the comment count too, so it must not come after a post
		waitAnswered();
	}

	private String commentCount() {
		// Reads the comment-count label from the whole window, since it belongs to the detail
		// screen rather than to the fragment's list.
		return text(act.getWindow().getDecorView(), R.id.tv_comment_num);
	}

	private void tap(int position) {
		// Clicks the item through the list, so the fragment's item listener runs as it does for a
		// real tap.
		lv.performItemClick(row(lv, position), position, position);
	}

	@Test
	public void showsCommentsAndCount() {
		open();
		assertEquals("A的评论", text(row(lv, 0), R.id.tv_older_comment_content));
		assertEquals("B的评论", text(row(lv, 1), R.id.tv_older_comment_content));
		assertEquals(act.getString(R.string.comment) + "(2)", commentCount());
	}

	@Test
	public void tappedCommentIsRepliedToOwnOneIsNot() {
		open();
		// Row 1 is B's comment and row 0 is A's own. Tapping B's and then A's must leave no reply
		// target, so the post that follows has fid 0.
		tap(1);
		tap(0);
		send(act, "好的");
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals(0, lastComment().fid);
		assertEquals("好的", text(row(lv, 2), R.id.tv_older_comment_content));
		assertEquals(act.getString(R.string.comment) + "(3)", commentCount());

		// The new comment went to the end (row 2), and row 1 is still B's. Tapping it sets the
		// hint to reply to B's nickname, and the post records fid b and uid a. The hint then
		// clears, and send stays enabled.
		tap(1);
		assertEquals("回复小红：", ((EditText) act.findViewById(R.id.et_recomment)).getHint().toString());
		send(act, "收到");
		waitFor(() -> lv.getAdapter().getCount() == 4);
		assertEquals(b, lastComment().fid);
		assertEquals(a, lastComment().uid);
		assertEquals("", ((EditText) act.findViewById(R.id.et_recomment)).getHint().toString());
		assertTrue(act.findViewById(R.id.btn_send).isEnabled());
	}

	/** The heart of a row: its count, and whether it shows the liked icon. */
	private String heart(int position) {
		TextView heart = row(lv, position).findViewById(R.id.tv_heart_num);
		int icon = shadowOf(heart.getCompoundDrawables()[0]).getCreatedFromResId();
		return heart.getText() + (icon == R.drawable.order_good_success ? " liked" : icon == R.drawable.order_good ? "" : " ?");
	}

	@Test
	public void likesAComment() {
		open(false);
		assertEquals("0", heart(0));
		assertEquals("0", heart(1));
		// The server id of the first row's comment, used below to look up its praises in Store.
		long first = ((OrderCommentContent) lv.getAdapter().getItem(0)).id;
		row(lv, 0).findViewById(R.id.tv_heart_num).performClick();
		waitFor(() -> "1 liked".equals(heart(0)));
		assertEquals("0", heart(1));
		// Once liked, the heart no longer has a click listener: performClick returns false, so a
		// second like is never sent.
		assertFalse(row(lv, 0).findViewById(R.id.tv_heart_num).performClick());
		waitAnswered();
		// The server holds A's uid as the only praise of that comment.
		assertEquals(Collections.singleton(a), Store.instance.comments.get(first).praises);

		act.finish();
		// Reopening loads the comments again, so the liked icon and count must come from the
		// server and not from the old list.
		reopen();
		assertEquals("1 liked", heart(0));
		assertEquals("0", heart(1));
	}

	@Test
	public void postingNeedsLogin() {
		open();
		// After logging out, a post starts LoginActivity instead of sending anything.
		UserInfoManager.instance.logOut();
		send(act, "收到");
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void refusedPostToastsMessage() {
		open();
		// the session has ended on the server
		PhpHttpBuild.token = "";
		// The server refuses the post: its message is shown as a toast, the list keeps two rows
		// and send is enabled again.
		send(act, "收到");
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(act.findViewById(R.id.btn_send).isEnabled());
	}

	@Test
	public void deletesOwnCommentAfterConfirming() {
		open();
		// Row 1 is B's comment, so it has no delete control; only A's own row 0 has one.
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.tv_delete_comment).getVisibility());
		row(lv, 0).findViewById(R.id.tv_delete_comment).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(findText(dialog, "是否删除评论？"));
		findText(dialog, "取消").performClick();
		// Cancelling must leave both comments on the server; waiting for pending answers first
		// keeps a late delete from going unseen.
		waitAnswered();
		assertEquals(2, Store.instance.comments.size());

		row(lv, 0).findViewById(R.id.tv_delete_comment).performClick();
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		// Confirming removes A's comment from the list, from Store and from the count label, which
		// goes from 2 to 1.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("B的评论", text(row(lv, 0), R.id.tv_older_comment_content));
		assertEquals(1, Store.instance.comments.size());
		assertEquals(act.getString(R.string.comment) + "(1)", commentCount());
	}
}
