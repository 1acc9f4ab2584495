package com.zennetra.youwo.php.bean;

/**
 * @comment 验证码已发出的回执(ProtocolGetVerifyCode)。调用者只看是否成功，验证码由用户输入
 */
public class VerifyCode {
}
