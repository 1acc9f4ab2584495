/*
 * Reads only the handler from the LoginBean and reports LOGIN_FAIL with a fixed message; no login
 * request is made.
 */
package com.zennetra.youwo.command;

import com.ta.mvc.command.TACommand;
import com.zennetra.youwo.command.bean.LoginBean;

/**
 * @comment 微信登录命令。微信登录是外部的登录服务，本构建中是一个替身：
 * 不连接微信，直接向LoginBean.handel报告登录失败(243，obj为原因)
 */
public class WXLoginCommand extends TACommand {

	@Override
	protected void executeCommand() {
		LoginBean loginBean = (LoginBean) getRequest().getData();
		LoginCommand.sendMessage(loginBean.handel, LoginCommand.LOGIN_FAIL, "暂不支持微信登录，请使用手机号登录");
	}
}
