/*
 * Opens chat_demo.db through an SQLiteOpenHelper and deletes a user's rows from new_friends_msgs;
 * the table is created on the first open of the database.
 */
package com.hyphenate.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The invitation / notice messages kept per user in the chat database.
 */
public class InviteMessgeDao {

	static final String TABLE_NAME = "new_friends_msgs";
	static final String COLUMN_NAME_FROM = "username";

	private final SQLiteOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		// The database is opened lazily by getWritableDatabase; onUpgrade does nothing, so raising
		// the version number would leave the existing table unchanged.
		dbHelper = new SQLiteOpenHelper(context.getApplicationContext(), "chat_demo.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ COLUMN_NAME_FROM + " TEXT, reason TEXT, status INTEGER, time TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Deletes the messages from that user. */
	public void deleteMessage(String from) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The user name is bound as a parameter, and when no row matches nothing is deleted.
		db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { from });
	}
}
