/*
 * Stores chat contacts in a local SQLite table keyed by username, through a helper that creates
 * the table on first open. Saving wipes the table and writes the given list. Reading turns every
 * row into a User and returns a map keyed by username. Both methods close the helper when they
 * finish.
 */
package com.zallavan.teast.client.easemob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zallavan.teast.client.easemob.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人本地存储
 */
public class UserDao {
	/**
	 * This order fixes the cursor indexes 0 to 6 read in getContactList, so the two must change
	 * together.
	 */
	private static final String[] COLUMNS = { "username", "nick", "header", "type", "avatar", "mobile", "eid" };
	private SQLiteOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = new SQLiteOpenHelper(context, "contacts.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE users (username TEXT PRIMARY KEY, nick TEXT, header TEXT, type TEXT, avatar TEXT, mobile TEXT, eid TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * 保存好友list(替换原有的)
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deleting everything first makes the save a full replacement; saving an empty list leaves
		// the table empty.
		db.delete("users", null, null);
		for (User user : contactList) {
			ContentValues values = new ContentValues();
			values.put("username", user.getUsername());
			values.put("nick", user.getNick());
			values.put("header", user.getHeader());
			values.put("type", user.getType());
			values.put("avatar", user.getAvatar());
			values.put("mobile", user.getMobile());
			values.put("eid", user.getEid());
			// replace overwrites a row with the same username key, so the last entry for a
			// repeated username wins.
			db.replace("users", null, values);
		}
		dbHelper.close();
	}

	/**
	 * 获取好友list, 以username为key
	 */
	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		Cursor c = dbHelper.getReadableDatabase().query("users", COLUMNS, null, null, null, null, null);
		while (c.moveToNext()) {
			User user = new User();
			user.setUsername(c.getString(0));
			user.setNick(c.getString(1));
			user.setHeader(c.getString(2));
			user.setType(c.getString(3));
			user.setAvatar(c.getString(4));
			user.setMobile(c.getString(5));
			user.setEid(c.getString(6));
			users.put(user.getUsername(), user);
		}
		c.close();
		dbHelper.close();
		return users;
	}
}
