/*
 * Chat screen that reads the peer or group id from the intent and shows the nickname, or that id,
 * as its title. It lists the conversation's messages as "sender: text" lines. Sending passes the
 * typed text to the chat manager, clears the input and redraws the list, and the list is also
 * rebuilt on every resume.
 */
package com.zallavan.teast.client.easemob.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zallavan.teast.R;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;

/**
 * 聊天页面 (单聊: userId; 群聊: chatType 2 + groupId)
 */
public class ChatActivity extends TitleBarBaseActivity implements View.OnClickListener {
	private String toChatUsername;
	private EditText mEditText;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		// chatType defaults to 1, so only an explicit 2 switches to the groupId extra; any other
		// value reads userId.
		boolean group = getIntent().getIntExtra("chatType", 1) == 2;
		toChatUsername = getIntent().getStringExtra(group ? "groupId" : "userId");
		String nick = getIntent().getStringExtra("usernick");
		titleBar.setTitle(nick != null ? nick : toChatUsername, getResources().getColor(android.R.color.white), 15);
		mEditText = (EditText) findViewById(R.id.chat_text);
		findViewById(R.id.chat_send).setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		// Clearing first makes each refresh rebuild the whole list instead of appending
		// duplicates.
		adapter.clear();
		for (EMMessage m : EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages()) {
			adapter.add(m.getFrom() + ": " + m.getText());
		}
	}

	@Override
	public void onClick(View v) {
		String text = mEditText.getText().toString();
		// Empty input sends nothing and leaves the list as it is.
		if (text.length() > 0) {
			EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername));
			mEditText.setText("");
			refresh();
		}
	}
}
