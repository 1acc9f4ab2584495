/*
 * Runs a login. It checks the input, reports LOGINING and sends the MD5 of the password to the
 * server. On success it stores the session token and user, saves the account for automatic login,
 * records it locally and loads follows, then logs into the IM service with the uid and the same
 * MD5. The IM result does not change the outcome: both of its callbacks report LOGIN_SUCC and then
 * LOGIN_DIALOG_CLOSE. A server failure reports LOGIN_FAIL with the server's message and sets the
 * blocked flag from the error code; every message is dropped when no handler is given.
 */
package com.zennetra.youwo.command;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.ta.mvc.command.TACommand;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.command.bean.LoginBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.controller.YouWoHXSDKHelper;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.LoginRecordManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolLogin;
import com.zennetra.youwo.php.bean.Login;
import com.zennetra.youwo.utils.MD5;

/**
 * @comment 登录命令：登录服务器，设置会话和我的信息，保存账号密码，再登录环信。
 * 结果发给LoginBean.handel：245登录中，242登录成功(obj为Login)，246关闭登录进度框，243登录失败(obj为原因)
 */
public class LoginCommand extends TACommand {
	public static final int LOGIN_SUCC = 242;
	public static final int LOGIN_FAIL = 243;
	public static final int LOGIN_CANCEL = 244;
	public static final int LOGINING = 245;
	public static final int LOGIN_DIALOG_CLOSE = 246;
	/** 服务器以此错误码拒绝被封的账号 */
	public static final int ACCOUNT_BLOCKED = 1002;

	@Override
	protected void executeCommand() {
		LoginBean loginBean = (LoginBean) getRequest().getData();
		final Handler handler = loginBean.handel;
		final String username = loginBean.username;
		final String password = loginBean.password;
		// 退出登录后保存的账号密码为空，自动登录时不再登录
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			sendMessage(handler, LOGIN_FAIL, "请输入账号和密码");
			return;
		}
		sendMessage(handler, LOGINING, null);
		// getBytes uses the platform default charset; the digest goes both to the server and to
		// the IM login.
		final String md5Password = MD5.getMessageDigest(password.getBytes());
		ProtocolLogin.Send(username, md5Password, new PhpHttpBuild.PHPCallBack() {

			@Override
			public <T> void onSuccess(T classvalue) {
				final Login login = (Login) classvalue;
				PhpHttpBuild.token = login.token;
				// A successful login clears any blocked flag left by an earlier failed attempt.
				UserInfoManager.instance.isBlock = false;
				UserInfoManager.instance.setMyUserInfo(login.userInfo);

				// 保存账号密码，下次启动时自动登录(MyApplication.IMInit读取)
				MyApplication.instance.getCurrentConfig().setString(R.string.USER_NAME, username);
				MyApplication.instance.getCurrentConfig().setString(R.string.PassWord, password);
				MyApplication.instance.getCurrentConfig().setString(R.string.Phone, username);
				// 当前版本的配置已保存，下次启动不再清除
				MyApplication.instance.getCurrentConfig().setBoolean(MyApplication.versionTag, true);

				LoginRecordManager.instance.addLoginRecord(login.userInfo.uid, username);
				FollowerManager.instance.loadFollowList();

				// 环信账号为uid。环信登录失败时服务器的登录仍然有效，消息界面会显示未登录
				YouWoHXSDKHelper.getInstance().login("" + login.userInfo.uid, md5Password, new EMCallBack() {
					@Override
					public void onSuccess() {
						sendMessage(handler, LOGIN_SUCC, login);
						sendMessage(handler, LOGIN_DIALOG_CLOSE, null);
					}

					@Override
					public void onError(int code, String message) {
						sendMessage(handler, LOGIN_SUCC, login);
						sendMessage(handler, LOGIN_DIALOG_CLOSE, null);
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
			}

			@Override
			public void onFailure(int errocode, String msg) {
				// Code 1002 sets the flag to true and any other code sets it to false.
				UserInfoManager.instance.isBlock = errocode == ACCOUNT_BLOCKED;
				sendMessage(handler, LOGIN_FAIL, msg);
			}
		});
	}

	/**
	 * 自动登录时没有Handler，不发送
	 */
	static void sendMessage(Handler handler, int what, Object obj) {
		if (handler != null) {
			// Message.obtain takes a message from the shared pool instead of allocating a new one.
			Message message = Message.obtain();
			message.what = what;
			message.obj = obj;
			handler.sendMessage(message);
		}
	}
}
