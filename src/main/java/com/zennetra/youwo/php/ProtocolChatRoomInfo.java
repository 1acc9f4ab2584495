package com.zennetra.youwo.php;

public class ProtocolChatRoomInfo {
	public static void Send(Void probe) {
	}
}
