// Stand-in for the Easemob chat SDK's EMGroup: a chat group (the stand-in has none).
package com.easemob.chat;

public class EMGroup extends EMContact {
	private String groupId;

	public String getGroupId() {
		return groupId;
	}
}
