package com.zennetra.youwo.php;

public class ProtocolVerifyMessageCode {
	public static void Send(Void probe) {
	}
}
