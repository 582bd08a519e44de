// Stand-in for the Easemob chat SDK's EMConversation: the messages with one user or group, in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public List<EMMessage> getAllMessages() {
		return messages;
	}
}
