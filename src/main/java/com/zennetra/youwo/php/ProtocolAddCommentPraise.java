package com.zennetra.youwo.php;

public class ProtocolAddCommentPraise {
	public static void Send(Void probe) {
	}
}
