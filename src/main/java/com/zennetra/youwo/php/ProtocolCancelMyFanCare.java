package com.zennetra.youwo.php;

public class ProtocolCancelMyFanCare {
	public static void Send(Void probe) {
	}
}
