/*
 * Saves each user's helpline chat messages as JSON text in SQLite and returns them as JSON again.
 * values turns a message into a row and copies out the fields used to filter and sort; query turns
 * rows back into JSONObjects and takes is_read from the isRead column. getAllMessagesForList folds
 * a user's messages into HelplineCategory entries for the list screen, and
 * HelplineCategory.resetCategoryDescription reads getMessagesByTypeSortByTime from here. Each
 * method opens the database helper on its own.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The helpline chat messages of each user, one row per message: the message JSON (as
 * CAChatMessage.getJSONFormat gives it) with its id, category, time and read flag beside it.
 */
public class HelplineData {

    public static final String TABLE_NAME = "HelplineData";

    public static void onCreate(SQLiteDatabase db) {
        // There is no unique constraint on messageId, so storing the same message twice keeps two
        // rows; isIdExists lets a caller check first.
        db.execSQL("CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY,messageId TEXT,userId TEXT,category TEXT,type TEXT,"
                + "time LONG,isRead INTEGER,hasImage INTEGER,json TEXT)");
    }

    private static SQLiteDatabase db() {
        return new DatabaseInterface(CAApplication.getApplication()).getWritableDatabase();
    }

    private static ContentValues values(JSONObject message, String userId) {
        ContentValues values = new ContentValues();
        values.put("messageId", message.optString("id"));
        values.put("userId", userId);
        String category = message.optString("message_category", "");
        // A message without a message_category is filed under its type, the same fallback
        // getAllMessagesForList uses for its list key.
        values.put("category", category.length() > 0 ? category : message.optString("type"));
        values.put("type", message.optString("type"));
        // A message with no time gets the time it was stored, and that time then decides where it
        // sorts.
        values.put("time", message.optLong("time", System.currentTimeMillis()));
        values.put("isRead", message.optBoolean("is_read", false) ? 1 : 0);
        String type = message.optString("type").toLowerCase();
        // Lower-casing first means a type such as "IMAGE_MSG" or "Photo" counts as an image;
        // isImageExists depends on this flag.
        values.put("hasImage", type.contains("image") || type.contains("photo") ? 1 : 0);
        values.put("json", message.toString());
        return values;
    }

    private static JSONArray query(String where, String[] args, String order) {
        JSONArray messages = new JSONArray();
        Cursor cursor = null;
        try {
            // json is requested first and isRead second, which the getString(0) and getInt(1)
            // calls below rely on.
            cursor = db().query(TABLE_NAME, new String[]{"json", "isRead"}, where, args, null, null, order);
            while (cursor.moveToNext()) {
                JSONObject message = new JSONObject(cursor.getString(0));
                // The column takes priority over the stored JSON, so the updateMessageStatusRead
                // calls, which change only the column, show up in the returned messages.
                message.put("is_read", cursor.getInt(1) == 1);
                messages.put(message);
            }
        } catch (Throwable e) {
            // A row with unparsable JSON ends the read, but the messages before it are still
            // returned.
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return messages;
    }

    public static long storeChatMessage(JSONObject message, String userId) {
        return db().insert(TABLE_NAME, null, values(message, userId));
    }

    public static void storeAllChatMessages(JSONArray messages, String userId) {
        if (messages == null) return;
        SQLiteDatabase db = db();
        // The whole batch runs in one transaction, so the rows commit together, and an exception
        // thrown in the loop rolls all of them back.
        db.beginTransaction();
        try {
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (message != null) db.insert(TABLE_NAME, null, values(message, userId));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static int updateChatMessage(JSONObject message, String userId) {
        // Every column is rewritten from the message, so isRead follows the message's is_read
        // again, and is 0 when that field is missing.
        return db().update(TABLE_NAME, values(message, userId), "messageId=? AND userId=?", new String[]{message.optString("id"), userId});
    }

    public static boolean isIdExists(String messageId, String userId) {
        return getMessageById(messageId, userId) != null;
    }

    public static JSONObject getMessageById(String messageId, String userId) {
        JSONArray messages = query("messageId=? AND userId=?", new String[]{messageId, userId}, null);
        return messages.length() > 0 ? messages.optJSONObject(0) : null;
    }

    /** All messages of the user in the order stored, or null when there are none. */
    public static JSONArray getAllMessages(String userId) {
        JSONArray messages = query("userId=?", new String[]{userId}, "_id");
        // Unlike the other getters, this one returns null for an empty result.
        return messages.length() > 0 ? messages : null;
    }

    public static JSONArray getMessagesByType(String category, String userId) {
        return query("category=? AND userId=?", new String[]{category, userId}, "_id");
    }

    public static JSONArray getMessagesByTypeSortByTime(String category, String userId) {
        // Sorted by time, with _id breaking ties; getMessagesByType keeps insertion order instead.
        return query("category=? AND userId=?", new String[]{category, userId}, "time, _id");
    }

    public static JSONArray getUnReadMessagesByType(String userId) {
        // Covers every category of the user, oldest first.
        return query("userId=? AND isRead=0", new String[]{userId}, "time, _id");
    }

    /** One entry per category of the user's messages: its latest message and unread count. */
    public static ArrayList<HelplineCategory> getAllMessagesForList(String userId) {
        LinkedHashMap<String, HelplineCategory> categories = new LinkedHashMap<String, HelplineCategory>();
        // Ascending order means each later message overwrites its entry, so the description ends
        // on the latest one, and the LinkedHashMap lists categories in the order of their earliest
        // message. For example, x at time 1, y at 2 and an unread x at 3 give x first, showing the
        // third message with one unread, then y.
        JSONArray messages = query("userId=?", new String[]{userId}, "time, _id");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            String name = message.optString("message_category", "");
            if (name.length() == 0) name = message.optString("type");
            HelplineCategory category = categories.get(name);
            if (category == null) {
                category = new HelplineCategory();
                category.categoryName = name;
                // The title comes from the first message of the category, and later messages do
                // not change it.
                category.categoryTitle = message.optString("category_name", name);
                category.messageType = "messages";
                category.userId = userId;
                categories.put(name, category);
            }
            category.categoryDescription = message.optString("message");
            category.messageId = message.optString("id");
            // The previous image is kept when a message has no senderImage.
            category.senderImage = message.optString("senderImage", category.senderImage);
            category.time = String.valueOf(message.optLong("time"));
            if (!message.optBoolean("is_read", false)) category.unreadCount++;
        }
        return new ArrayList<HelplineCategory>(categories.values());
    }

    public static boolean isImageExists(String category, String userId) {
        Cursor cursor = db().query(TABLE_NAME, new String[]{"_id"}, "category=? AND userId=? AND hasImage=1", new String[]{category, userId}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public static int updateMessageStatusRead(String userId) {
        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        return db().update(TABLE_NAME, values, "userId=?", new String[]{userId});
    }

    /** Marks the messages of one category read. */
    public static int updateMessageStatusRead(String userId, String category) {
        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        return db().update(TABLE_NAME, values, "userId=? AND category=?", new String[]{userId, category});
    }

    /** Gives the rows stored before sign-in ("unknown") to userId. */
    public static int updateUserId(String userId) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        return db().update(TABLE_NAME, values, "userId=?", new String[]{"unknown"});
    }

    public static int delete(String userId) {
        return db().delete(TABLE_NAME, "userId=?", new String[]{userId});
    }

    public static int delete(String messageId, String userId) {
        return db().delete(TABLE_NAME, "messageId=? AND userId=?", new String[]{messageId, userId});
    }
}
