// Stand-in for the Easemob chat SDK's EMGroupManager: there are no groups.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}

	public void getGroupsFromServer() {
	}

	public List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>();
	}
}
