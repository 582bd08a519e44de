// Stand-in for the Easemob chat SDK's EMMessage: a text message from the signed-in user.
package com.easemob.chat;

public class EMMessage {
	private String from;
	private String to;
	private String text;
	private long msgTime;

	public static EMMessage createTxtSendMessage(String text, String to) {
		EMMessage msg = new EMMessage();
		msg.from = EMChatManager.getInstance().user;
		msg.to = to;
		msg.text = text;
		msg.msgTime = System.currentTimeMillis();
		return msg;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
