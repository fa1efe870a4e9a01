/*
 * Keeps user properties in the UserPropertiesEvents table; each row holds an email, a property
 * name, a value and a sync status string. update looks the name up with get, then either inserts a
 * new row through the add overloads or rewrites the value and status of the row it found. The
 * four-string add inserts only when get finds no row for the name. The query and write methods
 * accept a null database and open a writable one themselves, and SQLite errors become a false,
 * null or empty result that is printed only in debug mode. get without a name reads every row
 * back, and resetFunnelEvents empties the table.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;

import java.util.ArrayList;

import unnamed.CommonHelpers;

public class CAUserProperties {
	public String emailId;

	/**
	 * Lookup key: get, both update methods and the four-string add match rows on this name,
	 * although the schema does not make it unique.
	 */
	public String userPropertyName;

	public String userPropertyValue;

	/**
	 * Stored and returned as given; nothing here interprets the status text.
	 */
	public String userPropertySyncStatus;

	public CAUserProperties() {

	}

	// -----------------------------------------------------------------------
	// ----------------------Database Methods---------------------------------
	// -----------------------------------------------------------------------
	public static final boolean add(SQLiteDatabase db, String emailId, String userPropertyName, String userPropertyValue, String userPropertySyncStatus) {

		// Returns false without touching the table when a row with this name already exists, so
		// this method cannot overwrite a value; update does that.
		boolean success = false;

		if (db == null) {
			// The null database is replaced before get runs, so the lookup and the insert use the
			// same database object.
			db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
		}

		CAUserProperties user = get(db, userPropertyName);

		if (user == null) {
			success = CAUserProperties.add(db, new CAUserProperties(emailId, userPropertyName, userPropertyValue, userPropertySyncStatus));
		}
		return success;
	}

	public CAUserProperties(String emailId, String userPropertyName, String userPropertyValue, String userPropertySyncStatus) {
		this.emailId = emailId;
		this.userPropertyName = userPropertyName;
		this.userPropertyValue = userPropertyValue;
		this.userPropertySyncStatus = userPropertySyncStatus;
	}

	public static final boolean add(SQLiteDatabase db, CAUserProperties eventDetails) {

		boolean success = false;
		try {

			if (db == null) {
				Context context = CAApplication.getApplication();
				DatabaseInterface databaseInterface = new DatabaseInterface(context);
				db = databaseInterface.getWritableDatabase();
			}
			// data will be inserted in UserPropertiesEvents table
			long rowId = db.insert("UserPropertiesEvents", null, eventDetails.getValues());
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, and that value maps
			// to false.
			if (rowId != -1) {
				success = true;
			}

		} catch (SQLiteException e) {
			success = false;

			if (CAUtility.isDebugModeOn) {
				e.printStackTrace();
			}

		}

		return success;
	}

	/**
	 * Insert-or-update: when no row has the name, all four values are added. Otherwise only the
	 * value and sync status change and the stored emailId is kept, so the emailId argument matters
	 * only for new rows.
	 */
	public static final boolean update(SQLiteDatabase db, String emailId, String userPropertyName, String userPropertyValue, String userPropertySyncStatus) {

		boolean success = false;
		try {

			if (db == null) {
				Context context = CAApplication.getApplication();
				DatabaseInterface databaseInterface = new DatabaseInterface(context);
				db = databaseInterface.getWritableDatabase();
			}

			Log.d("ExtraAnalytics", " userPropertyName is " + userPropertyName + " userPropertyValue: " + userPropertyValue + " userPropertySyncStatus: "
			        + userPropertySyncStatus);

			// Example: if a row for a name holds value a and status s, calling with value b and
			// status t rewrites that row to b and t and keeps its email.
			CAUserProperties userProperty = get(db, userPropertyName);

			if (userProperty == null) {
				Log.d("ExtraAnalytics", "Add");
				success = add(db, emailId, userPropertyName, userPropertyValue, userPropertySyncStatus);
			} else {
				Log.d("ExtraAnalytics", "Update ");
				userProperty.userPropertySyncStatus = userPropertySyncStatus;
				userProperty.userPropertyValue = userPropertyValue;
				Log.d("ExtraAnalytics", "Data " + userProperty.userPropertyValue + " ; " + userProperty.userPropertySyncStatus);
				success = update(db, userProperty);
			}

		} catch (SQLiteException e) {
			success = false;

			if (CAUtility.isDebugModeOn) {
				e.printStackTrace();
			}

		}

		return success;
	}

	/**
	 * Returns the first row whose userPropertyName equals name, or null when none matches or the
	 * query throws. The returned object takes its name from the argument, not from the column.
	 */
	public static final CAUserProperties get(SQLiteDatabase db, String name) {
		CAUserProperties results = null;

		try {

			if (db == null) {
				Context context = CAApplication.getApplication();
				DatabaseInterface databaseInterface = new DatabaseInterface(context);
				db = databaseInterface.getWritableDatabase();
			}

			Cursor cursor = db.query("UserPropertiesEvents", null, "userPropertyName=?", new String[] { name }, null, null, null);

			try {
				if (cursor.moveToFirst()) {
					String emailId = cursor.getString(cursor.getColumnIndex("emailId"));
					String userPropertyName = name;
					String userPropertyValue = cursor.getString(cursor.getColumnIndex("userPropertyValue"));
					String userPropertySyncStatus = cursor.getString(cursor.getColumnIndex("userPropertySyncStatus"));
					results = new CAUserProperties(emailId, userPropertyName, userPropertyValue, userPropertySyncStatus);
				}

			} finally {
				// The finally block closes the cursor even when reading a column throws.
				cursor.close();
			}

		} catch (SQLiteException e) {
			results = null;

			if (CAUtility.isDebugModeOn) {
				e.printStackTrace();
			}

		}

		return results;
	}

	/**
	 * Reads every row in table order with no sort. Any exception, not only SQLiteException, ends
	 * the read and returns the rows gathered so far, which may be none.
	 */
	public static final ArrayList<CAUserProperties> get(SQLiteDatabase db) {
		ArrayList<CAUserProperties> analyticsList = new ArrayList<CAUserProperties>();

		try {

			if (db == null) {
				Context context = CAApplication.getApplication();
				DatabaseInterface databaseInterface = new DatabaseInterface(context);
				db = databaseInterface.getWritableDatabase();
			}

			Cursor cursor = db.query("UserPropertiesEvents", null, null, null, null, null, null);

			try {
				if (cursor.moveToFirst()) {
					do {
						CAUserProperties user = null;

						String emailId = cursor.getString(cursor.getColumnIndex("emailId"));
						String name = cursor.getString(cursor.getColumnIndex("userPropertyName"));
						String value = cursor.getString(cursor.getColumnIndex("userPropertyValue"));
						String status = cursor.getString(cursor.getColumnIndex("userPropertySyncStatus"));

						user = new CAUserProperties(emailId, name, value, status);

						analyticsList.add(user);
					} while (cursor.moveToNext());

				}

			} finally {
				cursor.close();
			}

		} catch (SQLiteException e) {

			if (CAUtility.isDebugModeOn) {
				e.printStackTrace();
			}

		} catch (Exception e) {

			if (CAUtility.isDebugModeOn) {
				e.printStackTrace();
			}

		}

		return analyticsList;
	}

	public static final boolean update(SQLiteDatabase db, CAUserProperties eventDetails) {
		boolean success = false;
		try {

			if (db == null) {
				Context context = CAApplication.getApplication();
				DatabaseInterface databaseInterface = new DatabaseInterface(context);
				db = databaseInterface.getWritableDatabase();
			}

			// existing row with the same property name will be updated
			long rowId = db.update("UserPropertiesEvents", eventDetails.getValues(), "userPropertyName=?", new String[] { String.valueOf(eventDetails.userPropertyName) });
			// The row-count result is true when at least one row changed. If several rows share
			// the name, all of them get this object's four values.
			if (rowId > 0) {
				success = true;
			}

		} catch (SQLiteException e) {
			success = false;

			if (CAUtility.isDebugModeOn) {
				e.printStackTrace();
			}

		}

		return success;
	}

	public static void onCreate(SQLiteDatabase db) {
		// _id is the integer primary key. userPropertyName has no unique constraint, so one row
		// per name holds only through the get-before-add checks.
		String CREATE_Withdraw_REQ_TABLE = "CREATE TABLE " + "UserPropertiesEvents" + "(" + "_id" + " INTEGER PRIMARY KEY," + "emailId" + " TEXT,"
		        + "userPropertyName" + " TEXT," + "userPropertyValue" + " TEXT," + "userPropertySyncStatus" + " TEXT" + ")";
		db.execSQL(CREATE_Withdraw_REQ_TABLE);
	}

	/**
	 * This method is used to delete all entries in the user properties table.
	 */
	public static void resetFunnelEvents(SQLiteDatabase db) {

		try {

			if (db == null) {
				Context context = CAApplication.getApplication();
				DatabaseInterface databaseInterface = new DatabaseInterface(context);
				db = databaseInterface.getWritableDatabase();
			}

			// entries will be deleted from UserPropertiesEvents table
			db.delete("UserPropertiesEvents", null, null);

		} catch (SQLiteException e) {

			if (CAUtility.isDebugModeOn) {
				e.printStackTrace();
			}

		}
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Old versions 1 through 26 try to create the table, and a failure such as an existing
		// table is caught and only logged. Any other old version leaves the table untouched.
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
		case 23:
		case 24:
		case 25:
		case 26:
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

	public ContentValues getValues() {
		// _id is left out, so SQLite assigns it on insert and an update never changes it.
		ContentValues values = new ContentValues();
		values.put("emailId", this.emailId);
		values.put("userPropertyName", this.userPropertyName);
		values.put("userPropertyValue", this.userPropertyValue);
		values.put("userPropertySyncStatus", this.userPropertySyncStatus);
		return values;
	}

}
