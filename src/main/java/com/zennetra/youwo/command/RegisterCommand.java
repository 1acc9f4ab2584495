/*
 * Sends the registration data to the server, with the password MD5-hashed and the interests
 * serialized as a JSON array, then reports the result through LoginCommand.sendMessage. On success
 * only the session token is stored; saving the account and logging in are left to whoever receives
 * REGISTER_SUCC.
 */
package com.zennetra.youwo.command;

import com.alibaba.fastjson.JSON;
import com.ta.mvc.command.TACommand;
import com.zennetra.youwo.command.bean.RegisterBean;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolRegister;
import com.zennetra.youwo.php.bean.Login;
import com.zennetra.youwo.utils.MD5;

/**
 * @comment 注册命令：用手机号、密码、验证码和填好的资料注册。
 * 结果发给RegisterBean.handler：226注册成功(obj为Login，随后由调用者登录)，227注册失败(obj为原因)
 */
public class RegisterCommand extends TACommand {
	public static final int REGISTER_SUCC = 226;
	public static final int REGISTER_FAIL = 227;

	@Override
	protected void executeCommand() {
		final RegisterBean registerBean = (RegisterBean) getRequest().getData();
		String md5Password = MD5.getMessageDigest(registerBean.password.getBytes());
		// For example {"music","travel"} becomes ["music","travel"]; a null array is sent as null.
		String interest = registerBean.interest == null ? null : JSON.toJSONString(registerBean.interest);
		ProtocolRegister.Send(registerBean.username, md5Password, registerBean.verifyCode,
				registerBean.nickName, registerBean.birthday, registerBean.gender, registerBean.icon,
				registerBean.college, interest, registerBean.latitude, registerBean.longitude,
				registerBean.address, new PhpHttpBuild.PHPCallBack() {

					@Override
					public <T> void onSuccess(T classvalue) {
						Login login = (Login) classvalue;
						PhpHttpBuild.token = login.token;
						LoginCommand.sendMessage(registerBean.handler, REGISTER_SUCC, login);
					}

					@Override
					public void onFailure(int errocode, String msg) {
						LoginCommand.sendMessage(registerBean.handler, REGISTER_FAIL, msg);
					}
				});
	}
}
