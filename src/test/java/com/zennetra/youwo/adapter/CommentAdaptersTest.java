/*
 * Checks three comment-row adapters on a plain Activity. UserInfoManager is preloaded so that uid
 * 10002 shows as 小红, while an uncached uid shows as its number. comment() builds rows where fid is
 * the uid being replied to, with 0 meaning none, and praised sets both the count and the isPraise
 * state. Praise and delete taps go to the owner, which stores them in clicked with the row
 * position as the tag; head taps start PersonInfoActivity directly, and profileShown reads that
 * back.
 */
package com.zennetra.youwo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.FreshState;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderCommentContent;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The comment rows: head -> profile; praise and delete go to the owner with the row position. */
public class CommentAdaptersTest extends AppTestBase {

	private final List<View> clicked = new ArrayList<>();
	private Activity host;

	@Before
	public void setUp() {
		FreshState.reset();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		UserInfo xiaohong = new UserInfo();
		xiaohong.uid = 10002;
		xiaohong.nickname = "小红";
		// Cached so that rows show the nickname instead of the raw uid.
		UserInfoManager.instance.AddUserInfo(xiaohong, false);
	}

	private static OrderCommentContent comment(int uid, int fid, String content, boolean praised) {
		OrderCommentContent comment = new OrderCommentContent();
		comment.uid = uid;
		comment.fid = fid;
		comment.content = content;
		comment.time = "2026-12-17 10:00:00";
		comment.praiseNum = praised ? 3 : 2;
		// isPraise is stored as the ordinal of the PraiseStatus value.
		comment.isPraise = (praised ? Constant.PraiseStatus.IS_PRAISE : Constant.PraiseStatus.NO_NUMBER).ordinal();
		return comment;
	}

	/**
	 * Consumes the next started Intent, checks that it opens the profile screen and returns its
	 * showUID extra, or 0 when the extra is absent.
	 */
	private int profileShown() {
		Intent profile = shadowOf(host).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
		return profile.getIntExtra("showUID", 0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void dynamicCommentsArePraisedOnce() {
		CommentAdapter adapter = new CommentAdapter(host, Arrays.asList(comment(10002, 0, "好", false),
				comment(10003, 10002, "同意", true)), clicked::add);
		// Dynamic mode offers praise and hides delete.
		adapter.setDynamic(true);
		View fresh = adapter.getView(0, null, new FrameLayout(host));
		View praised = adapter.getView(1, null, new FrameLayout(host));
		assertEquals("小红", text(fresh, R.id.tv_older_comment_nick));
		// No user is cached for 10003, so its uid is shown as the nickname.
		assertEquals("10003", text(praised, R.id.tv_older_comment_nick));
		assertEquals("回复小红：同意", text(praised, R.id.tv_older_comment_content));

		fresh.findViewById(R.id.tv_heart_num).performClick();
		praised.findViewById(R.id.tv_heart_num).performClick();
		// The already-praised row ignores the tap, so only the first row reaches the owner,
		// carrying position 0.
		assertEquals(1, clicked.size());
		assertEquals(0, clicked.get(0).getTag());
		assertEquals(View.GONE, fresh.findViewById(R.id.tv_delete_comment).getVisibility());

		fresh.findViewById(R.id.id_comment_item_image).performClick();
		assertEquals(10002, profileShown());
	}

	@Test
	public void commentsToManageCarryTheirPositionToDelete() {
		CommentAdapter adapter = new CommentAdapter(host, Arrays.asList(comment(10002, 0, "好", false),
				comment(10003, 0, "不错", false)), clicked::add);
		View second = adapter.getView(1, null, new FrameLayout(host));
		// Outside dynamic mode the heart is hidden and delete is offered instead.
		assertEquals(View.GONE, second.findViewById(R.id.tv_heart_num).getVisibility());
		second.findViewById(R.id.tv_delete_comment).performClick();
		assertEquals(1, second.findViewById(R.id.tv_delete_comment).getTag());
		assertEquals(1, clicked.size());
	}

	@Test
	public void orderCommentsOfferDeleteOnMyOwnOnly() {
		// signIn makes this user the current one; only their own comment offers delete.
		UserInfo me = signIn("13800000001", "小明");
		OrderCommentAdapter adapter = new OrderCommentAdapter(host, Arrays.asList(comment(10002, 0, "好", false),
				comment(me.uid, 10002, "谢谢", false)), clicked::add);
		View theirs = adapter.getView(0, null, new FrameLayout(host));
		View mine = adapter.getView(1, null, new FrameLayout(host));
		assertEquals(View.GONE, theirs.findViewById(R.id.tv_delete_comment).getVisibility());
		// The order adapter writes the reply with a space and an ASCII colon, unlike the dynamic
		// form "回复小红：".
		assertEquals("回复 小红: 谢谢", text(mine, R.id.tv_older_comment_content));
		mine.findViewById(R.id.tv_delete_comment).performClick();
		// Only the delete view is reported; the preceding getView calls report nothing.
		assertEquals(Arrays.asList(mine.findViewById(R.id.tv_delete_comment)), clicked);
		assertEquals(1, clicked.get(0).getTag());

		theirs.findViewById(R.id.id_comment_item_image).performClick();
		assertEquals(10002, profileShown());
	}

	@Test
	public void dynamicMessageHeadOpensTheSender() {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		// Attributes are strings; the sender's nickname is looked up from the fromUid attribute.
		message.setAttribute("fromUid", "10002");
		message.setAttribute("type", "dynamics_comment");
		message.setAttribute("content", "拍得真好");
		message.setAttribute("orderId", "0");
		DynamicMessageAdapter adapter = new DynamicMessageAdapter(host, Arrays.asList(message));
		View row = adapter.getView(0, null, new FrameLayout(host));
		assertEquals("小红", text(row, R.id.tv_nickname));
		assertEquals("拍得真好", text(row, R.id.tv_desc));
		row.findViewById(R.id.iv_head).performClick();
		assertEquals(10002, profileShown());
		// The adapter is built with no listener, and the head opens the profile itself.
		assertTrue(clicked.isEmpty());
	}
}
