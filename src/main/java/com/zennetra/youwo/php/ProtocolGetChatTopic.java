package com.zennetra.youwo.php;

public class ProtocolGetChatTopic {
	public static void Send(Void probe) {
	}
}
