package com.zennetra.youwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zennetra.youwo.AppTestBase;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.utils.CommonUtils;
import com.zennetra.youwo.manager.CMDManager;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.ProtocolCreateUidGroup;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Message row "8" (join applications) and the screen it opens. */
public class JoinApplyActivityTest extends AppTestBase {

	@Test
	public void applicationIsListedAndAcceptInvitesTheApplicant() {
		register("13800000002", "123456", "小红");
		int uid = Store.instance.userByName("13800000002").uid;
		int me = signIn("13800000001", "小明").uid;
		waitFor(() -> EMChatManager.getInstance().getCurrentUser().equals("" + me));
		// the app keeps users in memory from earlier tests: a fresh one
		UserInfoManager.instance.getUserInfoById(uid);
		waitFor(() -> UserInfoManager.ifExist(uid) && "小红".equals(UserInfoManager.instance.getUserInfoById(uid, false).nickname));
		Answer created = new Answer();
		ProtocolCreateUidGroup.Send("跑腿群", "[]", "{}", 0, "", "", "", created);
		assertNull(created.await().failure);
		GroupInfo group = (GroupInfo) created.value;
		GroupInfoManager.instance.newOrEnterGroupSuc(group);

		// the application arrives as a command message
		EMMessage apply = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		apply.setFrom("" + uid);
		apply.addBody(new CmdMessageBody(CMDManager.CMD_JOIN_APPLY));
		apply.setAttribute("groupId", group.groupId);
		apply.setAttribute("uid", uid);
		apply.setAttribute("reason", "我也想加入");
		EMChatManager.getInstance().importMessage(apply, true);

		Intent intent = CommonUtils.getMessageIntent(RuntimeEnvironment.getApplication(), "8", EMMessage.ChatType.Chat);
		assertEquals(JoinApplyActivity.class.getName(), intent.getComponent().getClassName());
		JoinApplyActivity activity = Robolectric.buildActivity(JoinApplyActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_list);
		// newest first
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("小红", ((TextView) item.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("申请加入跑腿群：我也想加入",
				((TextView) item.findViewById(R.id.tv_join_apply_reason)).getText().toString());

		item.findViewById(R.id.tv_join_apply_accept).performClick();
		waitFor(() -> "已同意入群".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Store.instance.groups.get(group.groupId).member.contains(uid));
	}
}
