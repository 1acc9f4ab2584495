/*
 * Follows one group join application from start to end, across two accounts in a single test. asB
 * supplies the applicant's uid, and A creates a group through the protocol and registers it with
 * GroupInfoManager. After switchTo(B), the applicant applies from GroupInfoActivity with a reason
 * returned from InputInfoActivity. After switchTo(A), the owner finds the conversation named "8"
 * in the message list, opens JoinApplyActivity from it and accepts, and the Store group's members
 * then include the applicant's uid.
 */
package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMConversation;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.fragments.FragmentTestBase;
import com.zennetra.youwo.fragments.MessageFragment;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.php.ProtocolCreateUidGroup;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A join application: sent from the group's info screen, shown to the owner as message row "8" and its screen. */
public class JoinApplyActivityTest extends FragmentTestBase {

	@Test
	public void applicationReachesTheOwnerWhoAccepts() {
		int uid = asB(() -> { });
		signIn(A, "小明");
		GroupInfo group = SeedByProtocol.call(x -> ProtocolCreateUidGroup.Send("跑腿群", "[]", "{}", 0, "", "", "", x));
		GroupInfoManager.instance.newOrEnterGroupSuc(group);

		// 小红 asks to join from the group's info screen, with a reason
		switchTo(B);
		GroupInfoActivity info = start(GroupInfoActivity.class,
				new Intent(MyApplication.instance, GroupInfoActivity.class).putExtra("groupId", group.groupId));
		// The operate button reads 申请入群 only once the group info has loaded, so the test waits for
		// that label before clicking.
		waitFor(() -> "申请入群".equals(text(info.getWindow().getDecorView(), R.id.bt_group_operate)));
		info.findViewById(R.id.bt_group_operate).performClick();
		ShadowActivity.IntentForResult reason = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(InputInfoActivity.class.getName(), reason.intent.getComponent().getClassName());
		// The reason goes back under "editContent", the key InputInfoActivity uses for its result.
		shadowOf(info).receiveResult(reason.intent, Activity.RESULT_OK, new Intent().putExtra("editContent", "我也想加入"));
		assertEquals("入群申请已发送", ShadowToast.getTextOfLatestToast());

		// the owner: row "8", unread, opens the applications
		switchTo(A);
		ListView lv = fragment(startMain(), MessageFragment.class).getView().findViewById(R.id.lv_msgs);
		// An always-true wait gives queued work one pass so the list can fill before the rows are
		// scanned.
		waitFor(() -> true);
		int pos = 0;
		while (!((EMConversation) lv.getAdapter().getItem(pos)).getUserName().equals("8")) {
			pos++;
		}
		assertEquals("1", text(row(lv, pos), R.id.unread_msg_number));
		clickRow(lv, pos);
		// Opening the row marks it read, which makes its unread badge INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, lv.getAdapter().getView(pos, null, lv).findViewById(R.id.unread_msg_number).getVisibility());
		// next() is the intent started by the row click, so JoinApplyActivity opens with whatever
		// extras the message screen supplied.
		ListView list = start(JoinApplyActivity.class, next()).findViewById(R.id.lv_list);
		waitFor(() -> "小红".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_nickname)));
		View item = list.getAdapter().getView(0, null, list);
		// The reason row joins the group name and the reason typed by the applicant.
		assertEquals("申请加入跑腿群：我也想加入", text(item, R.id.tv_join_apply_reason));

		item.findViewById(R.id.tv_join_apply_accept).performClick();
		waitFor(() -> "已同意入群".equals(ShadowToast.getTextOfLatestToast()));
		// Accepting adds the applicant to the group's member list on the server side, not only in
		// the UI.
		assertTrue(Store.instance.groups.get(group.groupId).member.contains(uid));
	}
}
