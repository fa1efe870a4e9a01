/*
 * Keeps each user's list of helpline chat categories in SQLite and carries single categories
 * between screens as Parcelables. Reads go through query, which maps each row with fromCursor;
 * writes build their columns with getValues, and each call opens the database helper anew. A row
 * is found by categoryName plus userId, the pair that getCategory, updateMessageCategory and the
 * read marking filter on. resetCategoryDescription links this table to HelplineData: after a
 * message is deleted, it takes the latest remaining message of the category from there.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;

import java.util.ArrayList;

/**
 * One row per chat category (helpline) of a user, as listed on the helpline screen: its title,
 * last message, sender image, unread count and mute/block flags. searchText is not stored; the
 * list filter sets it to highlight matches.
 */
public class HelplineCategory implements Parcelable {

    public static final String TABLE_NAME = "HelplineCategory";

    public String categoryName;
    public String categoryTitle;
    public String categoryDescription;
    public String senderImage;
    public String messageType;
    public String mediaType;
    public String messageId;
    public String userId;
    public String time;
    public String searchText;
    public int unreadCount;
    public int isBlock;
    public int isMute;
    public int readStatus;

    /** The chat screens hand a category to each other in intents and fragment arguments. */
    public static final Parcelable.Creator<HelplineCategory> CREATOR = new Parcelable.Creator<HelplineCategory>() {
        @Override
        public HelplineCategory createFromParcel(Parcel in) {
            HelplineCategory category = new HelplineCategory();
            // The array length and index order must match the array written in writeToParcel; a
            // field added to one side only shifts every later value.
            String[] texts = new String[10];
            in.readStringArray(texts);
            category.categoryName = texts[0];
            category.categoryTitle = texts[1];
            category.categoryDescription = texts[2];
            category.senderImage = texts[3];
            category.messageType = texts[4];
            category.mediaType = texts[5];
            category.messageId = texts[6];
            category.userId = texts[7];
            category.time = texts[8];
            category.searchText = texts[9];
            // The four ints are read after the strings, in the order writeToParcel writes them.
            category.unreadCount = in.readInt();
            category.isBlock = in.readInt();
            category.isMute = in.readInt();
            category.readStatus = in.readInt();
            return category;
        }

        @Override
        public HelplineCategory[] newArray(int size) {
            return new HelplineCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // searchText travels in the parcel even though the table never stores it.
        out.writeStringArray(new String[] {categoryName, categoryTitle, categoryDescription, senderImage,
                messageType, mediaType, messageId, userId, time, searchText});
        out.writeInt(unreadCount);
        out.writeInt(isBlock);
        out.writeInt(isMute);
        out.writeInt(readStatus);
    }

    public static void onCreate(SQLiteDatabase db) {
        // The schema has no searchText column and no unique constraint on categoryName and userId,
        // so nothing in it stops duplicate pairs.
        db.execSQL("CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY,categoryName TEXT,categoryTitle TEXT,categoryDescription TEXT,"
                + "senderImage TEXT,messageType TEXT,mediaType TEXT,messageId TEXT,userId TEXT,time TEXT,unreadCount INTEGER,"
                + "isBlock INTEGER,isMute INTEGER,readStatus INTEGER)");
    }

    private static SQLiteDatabase db() {
        return new DatabaseInterface(CAApplication.getApplication()).getWritableDatabase();
    }

    /**
     * searchText is left out because it has no column; every key here must exist in the onCreate
     * schema, or insert and update fail.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("categoryName", categoryName);
        values.put("categoryTitle", categoryTitle);
        values.put("categoryDescription", categoryDescription);
        values.put("senderImage", senderImage);
        values.put("messageType", messageType);
        values.put("mediaType", mediaType);
        values.put("messageId", messageId);
        values.put("userId", userId);
        values.put("time", time);
        values.put("unreadCount", unreadCount);
        values.put("isBlock", isBlock);
        values.put("isMute", isMute);
        values.put("readStatus", readStatus);
        return values;
    }

    /**
     * Columns are read by name, so this works with any query that selects all columns, as query
     * does by passing null.
     */
    public static HelplineCategory fromCursor(Cursor cursor) {
        HelplineCategory category = new HelplineCategory();
        category.categoryName = cursor.getString(cursor.getColumnIndex("categoryName"));
        category.categoryTitle = cursor.getString(cursor.getColumnIndex("categoryTitle"));
        category.categoryDescription = cursor.getString(cursor.getColumnIndex("categoryDescription"));
        category.senderImage = cursor.getString(cursor.getColumnIndex("senderImage"));
        category.messageType = cursor.getString(cursor.getColumnIndex("messageType"));
        category.mediaType = cursor.getString(cursor.getColumnIndex("mediaType"));
        category.messageId = cursor.getString(cursor.getColumnIndex("messageId"));
        category.userId = cursor.getString(cursor.getColumnIndex("userId"));
        category.time = cursor.getString(cursor.getColumnIndex("time"));
        category.unreadCount = cursor.getInt(cursor.getColumnIndex("unreadCount"));
        category.isBlock = cursor.getInt(cursor.getColumnIndex("isBlock"));
        category.isMute = cursor.getInt(cursor.getColumnIndex("isMute"));
        category.readStatus = cursor.getInt(cursor.getColumnIndex("readStatus"));
        return category;
    }

    /**
     * Errors are swallowed and give back the rows read so far, possibly none, so callers cannot
     * tell a failure from an empty result.
     */
    private static ArrayList<HelplineCategory> query(String where, String[] args, String order) {
        ArrayList<HelplineCategory> list = new ArrayList<HelplineCategory>();
        Cursor cursor = null;
        try {
            cursor = db().query(TABLE_NAME, null, where, args, null, null, order);
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /** The stored category of the user, or null. */
    public static HelplineCategory getCategory(String categoryName, String userId) {
        ArrayList<HelplineCategory> list = query("categoryName=? AND userId=?", new String[]{categoryName, userId}, null);
        // When several rows share the pair, the first one the database returns is used.
        return list.isEmpty() ? null : list.get(0);
    }

    /** The user's categories, the latest message first. */
    public static ArrayList<HelplineCategory> getCategoryList(String userId) {
        // time is text, so the cast sorts it as a number: in descending order "10" comes before
        // "9" here, where a text sort would put "9" first.
        return query("userId=?", new String[]{userId}, "CAST(time AS INTEGER) DESC");
    }

    public static boolean isExists(String categoryName, String userId) {
        return getCategory(categoryName, userId) != null;
    }

    public static long storeMessageCategory(HelplineCategory category) {
        // Adds a row without checking for an existing one; isExists tells whether the pair is
        // already stored. The result is the new row id, or -1 on failure.
        return db().insert(TABLE_NAME, null, category.getValues());
    }

    public static int updateMessageCategory(HelplineCategory category) {
        // Rewrites every column, unread count and flags included, and returns how many rows
        // changed; 0 means the pair was not stored.
        return db().update(TABLE_NAME, category.getValues(), "categoryName=? AND userId=?", new String[]{category.categoryName, category.userId});
    }

    /** Marks the category read; returns the unread count it had. */
    public static int updateUnReadCount(String userId, String categoryName) {
        // The row is read first only to return its old count: a category with 3 unread gives back
        // 3 while its row is set to 0 with readStatus 1.
        HelplineCategory category = getCategory(categoryName, userId);
        // With no stored category there is nothing to update, and the result is 0.
        if (category == null) return 0;
        ContentValues values = new ContentValues();
        values.put("unreadCount", 0);
        values.put("readStatus", 1);
        db().update(TABLE_NAME, values, "categoryName=? AND userId=?", new String[]{categoryName, userId});
        return category.unreadCount;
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

    /**
     * After message recordId is deleted, the category that showed it shows its latest remaining
     * message instead (or nothing).
     */
    public static void resetCategoryDescription(String userId, String recordId) {
        // Only categories whose shown message is recordId are touched; the others keep their
        // description.
        ArrayList<HelplineCategory> list = query("userId=? AND messageId=?", new String[]{userId, recordId}, null);
        for (HelplineCategory category : list) {
            org.json.JSONArray messages = HelplineData.getMessagesByTypeSortByTime(category.categoryName, userId);
            // The messages come sorted by ascending time, so the last element is the latest one
            // left.
            org.json.JSONObject last = messages != null && messages.length() > 0 ? messages.optJSONObject(messages.length() - 1) : null;
            // With no messages left, the description and message id become empty strings, not
            // null.
            category.categoryDescription = last != null ? last.optString("message") : "";
            category.messageId = last != null ? last.optString("id") : "";
            updateMessageCategory(category);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof HelplineCategory)) return false;
        HelplineCategory that = (HelplineCategory) other;
        // Names compare ignoring case and user ids compare exactly; a null categoryName is never
        // equal, not even to the same object.
        return categoryName != null && categoryName.equalsIgnoreCase(that.categoryName)
                && (userId == null ? that.userId == null : userId.equals(that.userId));
    }

    @Override
    public int hashCode() {
        // Lower-casing keeps the hash in step with the case-ignoring name test in equals; leaving
        // userId out still gives equal objects equal hashes.
        return categoryName == null ? 0 : categoryName.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        // Joins name, title and unread count with colons, for example "grammar:Grammar:2".
        return categoryName + ":" + categoryTitle + ":" + unreadCount;
    }
}
