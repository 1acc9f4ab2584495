/*
 * Listens for new command messages from the chat SDK, saves each one as a CMDBean, then dispatches
 * it by action. A block-status update patches a user already cached in UserInfoManager. A task
 * goes to TaskMessageManager, and a join request becomes a JoinApplyInfo for JoinApplyInfoManager.
 * DBManager must be initialized before init, and the three managers before a matching message
 * arrives.
 */
package com.zennetra.youwo.manager;

import android.content.Context;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zennetra.youwo.bean.JoinApplyInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;

/**
 * @comment 命令消息的管理。收到的命令消息存入数据库并分发：
 * cmd_is_be_black 对方拉黑/取消拉黑了我；cmd_task 任务奖励(弹窗)；cmd_join_apply 有人申请入群
 */
public class CMDManager implements EMEventListener {
	public static CMDManager instance = null;

	public static final String CMD_IS_BE_BLACK = "cmd_is_be_black";
	public static final String CMD_TASK = "cmd_task";
	public static final String CMD_JOIN_APPLY = "cmd_join_apply";

	private DbUtils db;

	public static void init(Context context) {
		if (instance == null) {
			instance = new CMDManager(context);
		}
	}

	public CMDManager(Context context) {
		db = DBManager.instance.getDb();
		try {
			// The table is created before the listener is registered below, so onEvent saves into
			// an existing table; a failure here is only logged.
			db.createTableIfNotExist(CMDBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Only the new-command event is subscribed, which is why onEvent casts the event data to
		// EMMessage without checking.
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewCMDMessage});
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = (EMMessage) event.getData();
		if (!(message.getBody() instanceof CmdMessageBody)) {
			return;
		}
		CMDBean cmdBean = new CMDBean();
		cmdBean.action = ((CmdMessageBody) message.getBody()).action;
		cmdBean.fromUid = Tools.safeParseInt(message.getFrom());
		cmdBean.time = message.getMsgTime();
		// Missing attributes fall back to 0 or empty text, so commands that are not tasks are
		// saved with these defaults.
		cmdBean.money = message.getIntAttribute("money", 0);
		cmdBean.title = message.getStringAttribute("title", "");
		cmdBean.desc = message.getStringAttribute("desc", "");
		cmdBean.target = message.getStringAttribute("target", "");
		try {
			// Every command is saved before dispatch, unknown actions included; a failed save is
			// logged and dispatch still runs.
			db.save(cmdBean);
		} catch (DbException e) {
			e.printStackTrace();
		}

		if (CMD_IS_BE_BLACK.equals(cmdBean.action)) {
			// 只更新已有的用户信息，没有时下次取用户信息会从服务器带回
			UserInfo userInfo = UserInfoManager.instance.getUserInfoById(cmdBean.fromUid, false);
			if (userInfo != null) {
				userInfo.isBeBlack = message.getBooleanAttribute("isBeBlack", false) ? 1 : 0;
				UserInfoManager.instance.AddUserInfo(userInfo, true);
			}
		} else if (CMD_TASK.equals(cmdBean.action)) {
			TaskMessageManager.instance.addTask(cmdBean);
		} else if (CMD_JOIN_APPLY.equals(cmdBean.action)) {
			JoinApplyInfo applyInfo = new JoinApplyInfo();
			applyInfo.groupId = message.getStringAttribute("groupId", "");
			// When the message carries no uid attribute, the applicant defaults to the sender's
			// uid.
			applyInfo.uid = message.getIntAttribute("uid", cmdBean.fromUid);
			applyInfo.reason = message.getStringAttribute("reason", "");
			applyInfo.time = cmdBean.time;
			JoinApplyInfoManager.instance.addApplyInfo(applyInfo);
		}
	}

	/**
	 * @note 退出登录时清除保存的命令消息
	 */
	public void clear() {
		try {
			db.deleteAll(CMDBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
