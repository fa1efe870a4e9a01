/*
 * Persists chat messages in the ChatPremium table; each message has a chat id, a sender code, a
 * JSON payload stored as text and a time, and the class is a Parcelable for passing messages
 * between components. The constructors that take a sender reject any value other than SENDER_USER
 * and SENDER_TEAM, so a stored row with another sender makes get throw. Writes go through
 * getValues, and reads rebuild objects through the string constructor, which parses the stored
 * JSON and can throw JSONException. update finds the message by chatId with get, and when it is
 * missing, adds it only if force is set. A null database argument is replaced by the one from
 * CommonHelpers.getWritableDatabase2.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * This entity class will be used to manage the data related with ChatPremium table in database.
 * 
 */
public class ChatPremium implements Parcelable {
	/**
	 * Sender codes; the constructors that take a sender accept only these two values.
	 */
	public static final int	SENDER_USER	= 0;
	public static final int	SENDER_TEAM	= 1;

	/**
	 * chatId of the message
	 */
	public long				id;

	/**
	 * sender will be either SENDER_USER or SENDER_TEAM
	 */
	public int				sender;

	/**
	 * data of the chat message
	 */
	public JSONObject		data;

	/**
	 * time at which chat is sent/received
	 */
	public long				time;

	public ChatPremium(long id, int sender, JSONObject data, long time) {
		this.id = id;
		this.sender = sender;
		this.data = data;
		this.time = time;

		// The fields are assigned before this check, but the throw discards the object, so a
		// caller never receives one with another sender.
		if (sender != SENDER_USER && sender != SENDER_TEAM) {
			throw new IllegalArgumentException("Invalid sender");
		}
	}

	public ChatPremium(long id, int sender, String data, long time) throws JSONException {
		this.id = id;
		this.sender = sender;
		// Parses the text as JSON; malformed text throws JSONException to the caller.
		this.data = new JSONObject(data);
		this.time = time;

		if (sender != SENDER_USER && sender != SENDER_TEAM) {
			throw new IllegalArgumentException("Invalid sender");
		}
	}

	/**
	 * Leaves data null, so getValues, toString and writeToParcel throw NullPointerException until
	 * data is set.
	 */
	public ChatPremium() {

	}

	public ChatPremium(Parcel in) {
		id = in.readLong();
		sender = in.readInt();
		try {
			// A JSON parse failure here becomes an unchecked RuntimeException, because Parcel
			// creation cannot declare JSONException.
			data = new JSONObject(in.readString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		time = in.readLong();
	}

	// -----------------------------------------------------------------------
	// ----------------------Database Methods---------------------------------
	// -----------------------------------------------------------------------
	public static final boolean add(SQLiteDatabase db, long chatId, int sender, JSONObject messageData, long time) {
		if (db == null) {
			db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
		}
		return add(db, new ChatPremium(chatId, sender, messageData, time));
	}

	public static final boolean add(SQLiteDatabase db, long chatId, int sender, String messageData, long time) throws JSONException {
		if (db == null) {
			db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
		}
		return add(db, new ChatPremium(chatId, sender, messageData, time));
	}

	public static final boolean add(SQLiteDatabase db, ChatPremium message) {

		if (db == null) {
			db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
		}

		// chatId has no unique constraint, so adding a chatId that is already stored inserts
		// another row. An insert result of -1 means failure and gives false.
		long rowId = db.insert("ChatPremium", null, message.getValues());
		if (rowId != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only the payload changes. The sender and time arguments are used only when force adds a
	 * missing message; for an existing message the stored sender and time are kept. Returns false
	 * when the message is missing and force is false.
	 */
	public static final boolean update(SQLiteDatabase db, final long chatId, final int sender, final JSONObject messageData, final long time, boolean force) throws JSONException {
		if (db == null) {
			db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
		}
		final ChatPremium chat = get(db, chatId);
		if (chat == null) {
			if (force) {
				return add(db, chatId, sender, messageData, time);
			}
			return false;
		}
		chat.data = messageData;
		return ChatPremium.update(db, chat);
	}

	/**
	 * Works like the JSONObject version, but messageData is parsed first. Invalid text throws
	 * JSONException before anything is written.
	 */
	public static final boolean update(SQLiteDatabase db, final long chatId, final int sender, final String messageData, final long time, boolean force) throws JSONException {
		if (db == null) {
			db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
		}
		final ChatPremium chat = get(db, chatId);
		if (chat == null) {
			if (force) {
				return add(db, chatId, sender, messageData, time);
			}
			return false;
		}
		chat.data = new JSONObject(messageData);
		return ChatPremium.update(db, chat);
	}

	public static final boolean update(SQLiteDatabase db, ChatPremium message) {
		if (db == null) {
			db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
		}

		// Matches on chatId, so every row with that id is rewritten. The result is true when at
		// least one row changed.
		long rowId = db.update("ChatPremium", message.getValues(), "chatId=?", new String[] { String.valueOf(message.id) });
		if (rowId > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the first row with this chatId, or null when there is none. The finally block closes
	 * the cursor even if parsing the row's data throws.
	 */
	public static final ChatPremium get(SQLiteDatabase db, long chatId) throws JSONException {
		ChatPremium message = null;

		if (db == null) {
			db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
		}

		Cursor cursor = db.query("ChatPremium", null, "chatId=?", new String[] { String.valueOf(chatId) }, null, null, null);

		try {
			if (cursor.moveToFirst()) {

				int sender = cursor.getInt(cursor.getColumnIndex("sender"));
				String data = cursor.getString(cursor.getColumnIndex("data"));
				long time = cursor.getLong(cursor.getColumnIndex("time"));

				message = new ChatPremium(chatId, sender, data, time);
			}

		} finally {
			cursor.close();
		}

		return message;
	}

	public static final ArrayList<ChatPremium> get(SQLiteDatabase db) throws JSONException {
		if (db == null) {
			db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
		}
		ArrayList<ChatPremium> messages = new ArrayList<ChatPremium>();
		Cursor cursor = null;
		try {
			// Sorted oldest first by time. A bad row ends the read with JSONException or
			// IllegalArgumentException, and the finally block still closes the cursor.
			cursor = db.query("ChatPremium", null, null, null, null, null, "time ASC");

			if (cursor.moveToFirst()) {
				do {
					long chatId = cursor.getLong(cursor.getColumnIndex("chatId"));
					int sender = cursor.getInt(cursor.getColumnIndex("sender"));
					String data = cursor.getString(cursor.getColumnIndex("data"));
					long time = cursor.getLong(cursor.getColumnIndex("time"));

					ChatPremium message = new ChatPremium(chatId, sender, data, time);
					messages.add(message);
				} while (cursor.moveToNext());

			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return messages;
	}

	public static void onCreate(SQLiteDatabase db) {
		// The LONG type gives chatId and time NUMERIC affinity in SQLite, which stores whole
		// numbers as integers, so they come back intact through getLong.
		String CREATE_Withdraw_REQ_TABLE = "CREATE TABLE " + "ChatPremium" + "(" + "_id" + " INTEGER PRIMARY KEY," + "chatId" + " LONG," + "sender" + " INTEGER,"
				+ "data" + " TEXT," + "time" + " LONG" + ")";
		db.execSQL(CREATE_Withdraw_REQ_TABLE);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only old versions 1 through 22 create the table. A failure, such as a table that already
		// exists, is printed in debug mode only.
		switch (oldVersion) {

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
			try {
				onCreate(db);
			} catch (Throwable e) {
				if (CAUtility.isDebugModeOn) {
					CAUtility.printStackTrace(e);
				}
			}
			break;
		}
	}

	/**
	 * @return the values of message that will be used to insert data in database
	 */
	public ContentValues getValues() {
		// data must be non-null and is stored as its JSON text, which get parses back.
		ContentValues values = new ContentValues();
		values.put("chatId", this.id);
		values.put("sender", this.sender);
		values.put("data", this.data.toString());
		values.put("time", this.time);
		return values;
	}

	@Override
	public boolean equals(Object o) {
		// Messages are equal when their ids match, ignoring sender, data and time. Any other
		// object falls back to identity comparison.
		if (o instanceof ChatPremium) {
			return ((ChatPremium) o).id == this.id;
		}
		return super.equals(o);
	}

	@Override
	public String toString() {
		// The key is chatId, matching the column name rather than the field, and data is nested as
		// a JSON string, not as an object.
		JSONObject detailsJson = new JSONObject();
		try {
			detailsJson.put("chatId", id);
			detailsJson.put("sender", sender);
			detailsJson.put("data", data.toString());
			detailsJson.put("time", time);
		} catch (JSONException e) {
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
		return detailsJson.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order, id, sender, data text, then time, must match the order the Parcel
		// constructor reads.
		dest.writeLong(id);
		dest.writeInt(sender);
		dest.writeString(data.toString());
		dest.writeLong(time);
	}

	public static final Parcelable.Creator<ChatPremium>	CREATOR	= new Parcelable.Creator<ChatPremium>() {
																		@Override
																		public ChatPremium createFromParcel(Parcel in) {
																			return new ChatPremium(in);
																		}

																		@Override
																		public ChatPremium[] newArray(int size) {
																			return new ChatPremium[size];
																		}
																	};
}
