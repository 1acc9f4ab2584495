package com.zennetra.youwo.php;

public class ProtocolGetUserDynamics {
	public static void Send(Void probe) {
	}
}
