package com.zennetra.youwo.php;

public class ProtocolAddDynamics {
	public static void Send(Void probe) {
	}
}
