// Stand-in for the Easemob chat SDK's EMContactManager: each signed-in user's contacts are those it added.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final Map<String, List<String>> contacts = new HashMap<String, List<String>>();

	public static EMContactManager getInstance() {
		return instance;
	}

	/**
	 * Contacts here exist only in memory, keyed by the signed-in name; the Easemob SDK fetches
	 * them from its server.
	 */
	private List<String> mine() {
		String user = EMChatManager.getInstance().user;
		if (!contacts.containsKey(user)) {
			contacts.put(user, new ArrayList<String>());
		}
		return contacts.get(user);
	}

	public synchronized List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>(mine());
	}

	// 不需要对方验证，直接成为好友
	public synchronized void addContact(String username, String reason) {
		if (!mine().contains(username)) {
			mine().add(username);
		}
	}
}
