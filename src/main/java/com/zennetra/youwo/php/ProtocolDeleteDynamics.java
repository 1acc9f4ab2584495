package com.zennetra.youwo.php;

public class ProtocolDeleteDynamics {
	public static void Send(Void probe) {
	}
}
