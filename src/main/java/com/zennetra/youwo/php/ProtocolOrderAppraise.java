package com.zennetra.youwo.php;

public class ProtocolOrderAppraise {
	public static void Send(Void probe) {
	}
}
