package com.zennetra.youwo.php;

public class ProtocolGroupMemberInvite {
	public static void Send(Void probe) {
	}
}
