// Stand-in for the Easemob chat SDK's EMChatManager: sign-in always succeeds, text messages stay in memory.
package com.easemob.chat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	String user;
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Any name and password succeed at once, on the calling thread; the Easemob SDK checks them
	 * with its server and calls back later.
	 */
	public void login(String username, String password, EMCallBack callback) {
		user = username;
		callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		user = null;
		callback.onSuccess();
	}

	public void loadAllConversations() {
	}

	public List<String> getContactUserNames() throws EaseMobException {
		return EMContactManager.getInstance().getContactUserNames();
	}

	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	// 每个对方用户或群组一个会话，按需创建
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public void sendMessage(EMMessage msg) {
		getConversation(msg.getTo()).getAllMessages().add(msg);
	}
}
