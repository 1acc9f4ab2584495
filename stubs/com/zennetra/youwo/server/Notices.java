// Replacement of the maker's server for this build: the notices it sends as chat messages, through the IM
// replacement's server in the same process (com.easemob.chat.EMChatManager.deliver): a comment or a praise on a
// dynamic to its owner (from "dynamics_comment"), a change of a user's balance to that user (from "6").
package com.zennetra.youwo.server;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class Notices {

	/** A text message from "from" to the user, with the time and the attributes (name, value, ...). */
	static void send(String from, int uid, String text, Object... attributes) {
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom(from);
		m.setReceipt("" + uid);
		m.addBody(new TextMessageBody(text));
		m.setAttribute("time", Store.now());
		for (int i = 0; i < attributes.length; i += 2) {
			m.setAttribute((String) attributes[i], String.valueOf(attributes[i + 1]));
		}
		EMChatManager.getInstance().deliver(m);
	}

	/** A change of the user's balance (money signed, cash in fen): desc "[kind],amount", orderId its record. */
	static void wallet(int uid, String kind, int moneyType, long money, long orderId) {
		String amount = moneyType == 1 ? String.format("%.2f", money / 100.0) : "" + money;
		String desc = "[" + kind + "]," + (money > 0 ? "+" : "") + amount;
		send("6", uid, desc, "desc", desc, "money", money, "moneyType", moneyType, "orderId", orderId);
	}
}
