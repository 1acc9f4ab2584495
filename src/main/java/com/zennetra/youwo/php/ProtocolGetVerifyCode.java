package com.zennetra.youwo.php;

public class ProtocolGetVerifyCode {
	public static void Send(Void probe) {
	}
}
