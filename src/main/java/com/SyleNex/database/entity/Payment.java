/*
 * Stores payment records in the local SQLite table Payment and passes them between Android
 * components as Parcelables. Each instance becomes one row through getValues, and readers rebuild
 * instances from a Cursor by looking up each column index by name. Lookups match rows by transId
 * or paymentId, and update either overwrites or inserts by transId inside a single transaction.
 * syncStatus tracks upload progress: getUnsyncedPayment selects rows with status 0 and
 * setSyncStatusSyncing sets a batch to 2. onCreate and onUpgrade build the table.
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

import unnamed.CommonHelpers;

public class Payment implements Parcelable{

	/**
	 * Values meant for isActive; getUnsyncedPayment also reuses PAYMENT_INACTIVE's value 0 as the
	 * syncStatus to select.
	 */
	public static final int PAYMENT_ACTIVE = 1;
	public static final int PAYMENT_INACTIVE = 0;

	private static final String PAYMENT = "Payment";
	private static final String KEY_ID = "_id";
	private static final String TRANSACTION_ID = "transId";
	private static final String USER_ID = "userId";
	private static final String PAYMENT_ID = "paymentId";
	private static final String AMOUNT = "amount";
	private static final String PAYMENT_STATE = "paymentState";
	private static final String IS_ACTIVE = "isActive";
	private static final String INIT_TIME = "initTime";
	private static final String USER_INFO = "userInfo";
	private static final String SYNC_STATUS = "syncStatus";

	public String transactionId;
	public String userId;
	public String paymentId;
	public String amount;
	public String paymentState;
	/**
	 * Holds PAYMENT_ACTIVE or PAYMENT_INACTIVE by convention; the INTEGER column accepts any
	 * value.
	 */
	public int isActive;
	public String transactionStartTime;
	public String userInfo;
	/**
	 * Within this class, 0 is the value getUnsyncedPayment selects and 2 is the value
	 * setSyncStatusSyncing writes.
	 */
	public int syncStatus;

	public Payment(){

	}

	public static void add(Payment payment){
		SQLiteDatabase db = CommonHelpers.getWritableDatabase2( CAApplication.getApplication() );
		// insertOrThrow throws SQLException on failure instead of returning -1; no constraint
		// stops two rows with the same transId.
		db.insertOrThrow(PAYMENT,null,payment.getValues());
	}

	/**
	 * Returns every row with no filter, or an empty list when the table is empty.
	 */
	public static ArrayList<Payment> get() {
		ArrayList<Payment> details = new ArrayList<Payment>();
		SQLiteDatabase db = CommonHelpers.getReadableDatabase2( CAApplication.getApplication() );
		Cursor cursor = db.query(PAYMENT, null, null, null, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				Payment payment = new Payment();
				payment.setTransactionId(cursor.getString(getTransactionId(cursor)));
				payment.setUserId(cursor.getString(getUserId(cursor)));
				payment.setPaymentId(cursor.getString(getPaymentIdIndex(cursor)));
				payment.setAmount(cursor.getString(getAmountIndex(cursor)));
				payment.setPaymentState(cursor.getString(getPaymentStateIndex(cursor)));
				payment.setIsActive(cursor.getInt(getIsActiveIndex(cursor)));
				payment.setTransactionStartTime(cursor.getString(getInitTimeIndex(cursor)));
				payment.setUserInfo(cursor.getString(getUserInfoIndex(cursor)));
				payment.setSyncStatus(cursor.getInt(getSyncStatusIndex(cursor)));

				details.add(payment);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return details;
	}
	
	/**
	 * Same query and mapping as get(): every row, no filter, and an empty list when there are
	 * none.
	 */
	public static ArrayList<Payment> getTests() {
		ArrayList<Payment> details = new ArrayList<Payment>();
		SQLiteDatabase db = CommonHelpers.getReadableDatabase2( CAApplication.getApplication() );
		Cursor cursor = db.query(PAYMENT, null, null, null, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				Payment payment = new Payment();
				payment.setTransactionId(cursor.getString(getTransactionId(cursor)));
				payment.setUserId(cursor.getString(getUserId(cursor)));
				payment.setPaymentId(cursor.getString(getPaymentIdIndex(cursor)));
				payment.setAmount(cursor.getString(getAmountIndex(cursor)));
				payment.setPaymentState(cursor.getString(getPaymentStateIndex(cursor)));
				payment.setIsActive(cursor.getInt(getIsActiveIndex(cursor)));
				payment.setTransactionStartTime(cursor.getString(getInitTimeIndex(cursor)));
				payment.setUserInfo(cursor.getString(getUserInfoIndex(cursor)));
				payment.setSyncStatus(cursor.getInt(getSyncStatusIndex(cursor)));

				details.add(payment);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return details;
	}

	public static Payment get(String transactionId){
		Payment payment = null;
		SQLiteDatabase db = CommonHelpers.getReadableDatabase2( CAApplication.getApplication() );
		// Only the first row with this transId is read; returns null when none matches.
		Cursor cursor = db.query(PAYMENT, null, TRANSACTION_ID + "=?", new String[]{transactionId}, null, null, null);
		if (cursor.moveToFirst()) {
			payment = new Payment();
			payment.setTransactionId(cursor.getString(getTransactionId(cursor)));
			payment.setUserId(cursor.getString(getUserId(cursor)));
			payment.setPaymentId(cursor.getString(getPaymentIdIndex(cursor)));
			payment.setAmount(cursor.getString(getAmountIndex(cursor)));
			payment.setPaymentState(cursor.getString(getPaymentStateIndex(cursor)));
			payment.setIsActive(cursor.getInt(getIsActiveIndex(cursor)));
			payment.setTransactionStartTime(cursor.getString(getInitTimeIndex(cursor)));
			payment.setUserInfo(cursor.getString(getUserInfoIndex(cursor)));
			payment.setSyncStatus(cursor.getInt(getSyncStatusIndex(cursor)));

		}

		cursor.close();
		return payment;

	}

	public static Payment getByPaymentId(String paymentID){
		Payment payment = null;
		SQLiteDatabase db = CommonHelpers.getReadableDatabase2( CAApplication.getApplication() );
		// Same as get(String) but matched on paymentId; returns null when none matches.
		Cursor cursor = db.query(PAYMENT, null, PAYMENT_ID + "=?", new String[]{paymentID}, null, null, null);
		if (cursor.moveToFirst()) {
			payment = new Payment();
			payment.setTransactionId(cursor.getString(getTransactionId(cursor)));
			payment.setUserId(cursor.getString(getUserId(cursor)));
			payment.setPaymentId(cursor.getString(getPaymentIdIndex(cursor)));
			payment.setAmount(cursor.getString(getAmountIndex(cursor)));
			payment.setPaymentState(cursor.getString(getPaymentStateIndex(cursor)));
			payment.setIsActive(cursor.getInt(getIsActiveIndex(cursor)));
			payment.setTransactionStartTime(cursor.getString(getInitTimeIndex(cursor)));
			payment.setUserInfo(cursor.getString(getUserInfoIndex(cursor)));
			payment.setSyncStatus(cursor.getInt(getSyncStatusIndex(cursor)));

		}

		cursor.close();
		return payment;

	}

	public static void update(Payment payment){

		DatabaseInterface databaseInterface = new DatabaseInterface(CAApplication.getApplication());
		SQLiteDatabase db = databaseInterface.getReadableDatabase();
		db.beginTransaction();
		try{
			String selection = TRANSACTION_ID + "=?"; // Which record we need to update
			// Checks for an existing row first, so one method covers both cases: found means
			// overwrite every row with this transId, absent means insert; both run inside one
			// transaction so the check and the write act together.
			Cursor cursor = db.query(PAYMENT, null, TRANSACTION_ID + "=?", new String[]{payment.getTransactionId()}, null, null, null);
			if(cursor.moveToFirst()){
				// The cursor is closed in both branches before writing, since it is not needed
				// after the check.
				cursor.close();
				String[] selectionArgs = new String[]{payment.getTransactionId()};
				db.update(PAYMENT, payment.getValues(), selection, selectionArgs);
			}else{
				cursor.close();
				// No row with this transId yet, so a new row is added with the same values.
				db.insertOrThrow(PAYMENT, null, payment.getValues());
			}
			// Reached only when neither write threw; otherwise endTransaction rolls back and the
			// error, printed in debug mode, is thrown to the caller.
			db.setTransactionSuccessful();
		}
		catch(Throwable e){
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
			// Wraps every failure, including SQLException, as an unchecked exception with the
			// original kept as its cause.
			throw new RuntimeException(e);
		}
		finally {
			db.endTransaction();
		}
	}

	public static ArrayList<Payment> getPendingTests() {
		ArrayList<Payment> details = new ArrayList<Payment>();
		SQLiteDatabase db = CommonHelpers.getReadableDatabase2( CAApplication.getApplication() );
		// Example: PAYMENT_ACTIVE is 1, so the argument string is "1,1", which splits into
		// ["1","1"] and selects rows with isActive 1 and paymentState equal to the text "1".
		String selection = IS_ACTIVE+"=? and "+PAYMENT_STATE+"=?";
		String selectionArgs ="";
		selectionArgs = String.valueOf(PAYMENT_ACTIVE)+","+"1";
		String[] sel =selectionArgs.split(",");
		Cursor cursor = db.query(PAYMENT, null, selection, sel, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				Payment payment = new Payment();
				payment.setTransactionId(cursor.getString(getTransactionId(cursor)));
				payment.setUserId(cursor.getString(getUserId(cursor)));
				payment.setPaymentId(cursor.getString(getPaymentIdIndex(cursor)));
				payment.setAmount(cursor.getString(getAmountIndex(cursor)));
				payment.setPaymentState(cursor.getString(getPaymentStateIndex(cursor)));
				payment.setIsActive(cursor.getInt(getIsActiveIndex(cursor)));
				payment.setTransactionStartTime(cursor.getString(getInitTimeIndex(cursor)));
				payment.setUserInfo(cursor.getString(getUserInfoIndex(cursor)));
				payment.setSyncStatus(cursor.getInt(getSyncStatusIndex(cursor)));

				details.add(payment);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return details;
	}

	public static ArrayList<Payment> getUnsyncedPayment() {
		ArrayList<Payment> payment = new ArrayList<Payment>();
		SQLiteDatabase db = CommonHelpers.getReadableDatabase2( CAApplication.getApplication() );
		String selection = SYNC_STATUS+"=?";
		String selectionArgs ="";
		// Example: PAYMENT_INACTIVE is 0, so the single argument is "0"; split finds no comma and
		// yields one element, and rows with syncStatus 0 are returned.
		selectionArgs = String.valueOf(Payment.PAYMENT_INACTIVE);
		String[] sel =selectionArgs.split(",");
		Cursor cursor = db.query(PAYMENT, null, selection, sel, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				Payment payment1 = new Payment();
				payment1.setTransactionId(cursor.getString(getTransactionId(cursor)));
				payment1.setUserId(cursor.getString(getUserId(cursor)));
				payment1.setPaymentId(cursor.getString(getPaymentIdIndex(cursor)));
				payment1.setAmount(cursor.getString(getAmountIndex(cursor)));
				payment1.setPaymentState(cursor.getString(getPaymentStateIndex(cursor)));
				payment1.setIsActive(cursor.getInt(getIsActiveIndex(cursor)));
				payment1.setTransactionStartTime(cursor.getString(getInitTimeIndex(cursor)));
				payment1.setUserInfo(cursor.getString(getUserInfoIndex(cursor)));
				payment1.setSyncStatus(cursor.getInt(getSyncStatusIndex(cursor)));

				payment.add(payment1);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return payment;
	}

	public static void setSyncStatusSyncing(ArrayList<Payment> transactionList) {
		// A null or empty list returns without touching the database; the code below needs an
		// element at index 0.
		if (transactionList == null || transactionList.size() == 0)
			return;

		DatabaseInterface databaseInterface = new DatabaseInterface(CAApplication.getApplication());
		SQLiteDatabase db = databaseInterface.getReadableDatabase();
		db.beginTransaction();
		try {
			// One "transId=?" condition per payment, joined with "or"
			String query = "update " + PAYMENT + " set " + SYNC_STATUS + "=2"+" where "+TRANSACTION_ID+"=? ";
			// One "transId=?" term per payment, joined by "or": for payments A and B the statement
			// is "update Payment set syncStatus=2 where transId=? or transId=?" with arguments [A,
			// B].
			String[] queryArgs = new String[transactionList.size()];
			queryArgs[0] = transactionList.get(0).getTransactionId();
			for (int i=1; i < transactionList.size(); i++) {
				query += "or "+TRANSACTION_ID+"=?";
				queryArgs[i] = transactionList.get(i).getTransactionId();
			}
			// Runs as a single UPDATE with bound arguments; rows whose transId is not in the list
			// keep their status.
			db.execSQL(query, queryArgs);
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			// Failures are printed only in debug mode and not thrown; endTransaction then rolls
			// back, so no row changes.
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns -1 when the cursor has no column of that name, following the Android Cursor
	 * contract.
	 */
	public static final int getColumnIndex(Cursor cursor, String columnName) {
		return cursor.getColumnIndex(columnName);
	}

	/**
	 * Returns the column index of transId, not the id itself.
	 */
	public static final int getTransactionId(Cursor cursor) {
		return getColumnIndex(cursor, TRANSACTION_ID);
	}

	public static final int getUserId(Cursor cursor) {
		return getColumnIndex(cursor, USER_ID);
	}

	public static final int getPaymentIdIndex(Cursor cursor) {
		return getColumnIndex(cursor, PAYMENT_ID);
	}

	public static final int getAmountIndex(Cursor cursor) {
		return getColumnIndex(cursor, AMOUNT);
	}

	public static final int getPaymentStateIndex(Cursor cursor) {
		return getColumnIndex(cursor, PAYMENT_STATE);
	}

	public static final int getIsActiveIndex(Cursor cursor) {
		return getColumnIndex(cursor, IS_ACTIVE);
	}

	public static final int getInitTimeIndex(Cursor cursor) {
		return getColumnIndex(cursor, INIT_TIME);
	}

	public static final int getUserInfoIndex(Cursor cursor) {
		return getColumnIndex(cursor, USER_INFO);
	}

	public static final int getSyncStatusIndex(Cursor cursor) {
		return getColumnIndex(cursor, SYNC_STATUS);
	}

	public static void onCreate(SQLiteDatabase db) {
		// _id is an auto-assigned INTEGER PRIMARY KEY; isActive and syncStatus are INTEGER and the
		// rest TEXT, with no index or uniqueness on transId or paymentId.
		String PAYMENT_CREATE_TABLE = "CREATE TABLE " + PAYMENT + "("
				+ KEY_ID + " INTEGER PRIMARY KEY,"
				+ TRANSACTION_ID + " TEXT,"
				+ USER_ID + " TEXT,"
				+ PAYMENT_ID + " TEXT,"
				+ AMOUNT + " TEXT,"
				+ PAYMENT_STATE + " TEXT,"
				+ IS_ACTIVE + " INTEGER,"
				+ INIT_TIME + " TEXT,"
				+ USER_INFO + " TEXT,"
				+ SYNC_STATUS + " INTEGER"
				+ ")";

		db.execSQL(PAYMENT_CREATE_TABLE);

	}
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Old versions 1 through 29 create the table and any other old version does nothing; if
		// the table already exists the CREATE throws, the error is printed only in debug mode, and
		// the existing table and rows stay as they are.
		switch(oldVersion) {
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
			case 27:
			case 28:
			case 29:
					try {
						onCreate(db);
					} catch (Throwable e) {
						if (CAUtility.isDebugModeOn) {
							CAUtility.printStackTrace(e);
						}}
		}

	}

	public final String getTransactionId() {
		return transactionId;
	}

	public final void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getPaymentId() {
		return paymentId;
	}

	public final void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public final String getAmount() {
		return amount;
	}

	public final void setAmount(String amount) {
		this.amount = amount;
	}

	public final String getPaymentState() {
		return paymentState;
	}

	public final void setPaymentState(String paymentState) {
		this.paymentState = paymentState;
	}

	public final int getIsActive() {
		return isActive;
	}

	public final void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public final String getTransactionStartTime() {
		return transactionStartTime;
	}

	public final void setTransactionStartTime(String transactionStartTime) {
		this.transactionStartTime = transactionStartTime;
	}

	public final String getUserInfo() {
		return userInfo;
	}

	public final void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public void setSyncStatus(int syncStatus) {
		this.syncStatus = syncStatus;
	}

	public int getSyncStatus() {
		return syncStatus;
	}


	/**
	 * Leaves out _id so SQLite assigns it; transactionStartTime is stored in the initTime column.
	 */
	public final ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put(TRANSACTION_ID, getTransactionId());
		values.put(USER_ID, getUserId());
		values.put(PAYMENT_ID,getPaymentId());
		values.put(AMOUNT, getAmount());
		values.put(PAYMENT_STATE, getPaymentState());
		values.put(IS_ACTIVE, getIsActive());
		values.put(INIT_TIME, getTransactionStartTime());
		values.put(USER_INFO,getUserInfo());
		values.put(SYNC_STATUS, getSyncStatus());

		return values;
	}

	@Override
	public String toString() {
		// Builds a one-line debug string of all nine fields, labelled with short names.
		return CommonHelpers.newStringBuilder("transId = ").append(transactionId).
				append(" paymentId= ").append(paymentId).append(" userId = ").append(userId)
				.append(" amount = ").append(amount).append(" paymentState = ").append(paymentState).append(" isActive = ")
				.append(isActive).append(" syncstatus = ").append(syncStatus).append(" initTime = ").append(transactionStartTime).append(" userinfo = ").append(userInfo).toString();
	}

	/**
	 * Reads in the same order writeToParcel writes; the two must always change together.
	 */
	public Payment(Parcel in) {
		transactionId = in.readString();
		userId = in.readString();
		paymentId = in.readString();
		amount = in.readString();
		paymentState = in.readString();
		isActive = in.readInt();
		transactionStartTime = in.readString();
		userInfo = in.readString();
		syncStatus = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the Parcel constructor field for field.
		dest.writeString(transactionId);
		dest.writeString(userId);
		dest.writeString(paymentId);
		dest.writeString(amount);
		dest.writeString(paymentState);
		dest.writeInt(isActive);
		dest.writeString(transactionStartTime);
		dest.writeString(userInfo);
		dest.writeInt(syncStatus);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
		@Override
		public Payment createFromParcel(Parcel in) {
			return new Payment(in);
		}

		@Override
		public Payment[] newArray(int size) {
			return new Payment[size];
		}
	};
}
