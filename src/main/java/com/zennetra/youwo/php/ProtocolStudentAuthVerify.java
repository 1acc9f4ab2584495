package com.zennetra.youwo.php;

public class ProtocolStudentAuthVerify {
	public static void Send(Void probe) {
	}
}
