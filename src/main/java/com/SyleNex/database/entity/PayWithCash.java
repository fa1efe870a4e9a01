/*
 * Keeps cash-payment product orders in the local SQLite table paywithcash_new and passes them
 * between Android components as Parcelables. Static methods open a database through CommonHelpers
 * or DatabaseInterface, turn an instance into a row with getValues, and rebuild instances from a
 * Cursor by looking up each column index by name. Reads, updates and deletes match rows by product
 * name, not by the _id key. onCreate defines the table and onUpgrade builds it when an older
 * schema is upgraded, so one of them must have run before any read or write.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Parcel;
import android.os.Parcelable;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;

import java.util.ArrayList;

import unnamed.CommonHelpers;

public class PayWithCash implements Parcelable {
    /**
     * Values meant for productStatus; the column is a plain INTEGER, so nothing in the table
     * limits it to these three.
     */
    public static final int NOT_PURCHASED = 0;
    public static final int PURCHASED = 1;
    public static final int PENDING = 2;

	/**
	 * Stored in the product_id column, not in _id, which SQLite assigns itself.
	 */
	public String orderId;
    public String productName;
    public String productPrice;
    public String productMrp;
    public String productCurrency;
    public int productStatus;
    public String name;
    public String address;
    public String city;
    public String pinCode;

    public PayWithCash() {
    }

	/**
	 * Reads fields in exactly the order writeToParcel writes them, with name last; changing one
	 * order without the other shifts every later field into the wrong member.
	 */
	public PayWithCash(Parcel in) {
		orderId = in.readString();
		productName = in.readString();
		productPrice = in.readString();
		productMrp = in.readString();
		productCurrency = in.readString();
		productStatus = in.readInt();
		address = in.readString();
		city = in.readString();
		pinCode = in.readString();
		name = in.readString();
	}

    // ************* Static helper methods ****************\\
    public static void add(PayWithCash payWithCash) {
        // CONFLICT_IGNORE only skips a row that breaks a constraint, and the only constraint is
        // the _id primary key, which getValues never sets, so adding the same product name twice
        // stores two rows.
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        db.insertWithOnConflict(PAYWITHCASH_TABLE_NEW, null, payWithCash.getValues(), SQLiteDatabase.CONFLICT_IGNORE);

    }

    public static void clearAll() {
        Context context = CAApplication.getApplication();
        DatabaseInterface dbInterface = new DatabaseInterface(context);
        SQLiteDatabase db = dbInterface.getWritableDatabase();
        // A null where clause deletes every row of the table.
        db.delete(PAYWITHCASH_TABLE_NEW, null, null);
    }

    public static void deleteEntry(String productName) {
        try {
            Context context = CAApplication.getApplication();
            DatabaseInterface dbInterface = new DatabaseInterface(context);
            SQLiteDatabase db = dbInterface.getWritableDatabase();
            // Removes every row whose product_name equals the argument; SQLite errors are printed
            // and swallowed, so the caller never sees a failure.
            db.delete(PAYWITHCASH_TABLE_NEW, PRODUCT_NAME + "=?", new String[]{productName});
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

    }

    public static PayWithCash get(String productName) {
        PayWithCash tran = null;

        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        // Only the first matching row is read, so if several rows share a product name the rest
        // are ignored; no match returns null.
        Cursor cursor = db.query(PAYWITHCASH_TABLE_NEW, null, "product_name=?", new String[]{productName}, null, null, null);

        if (cursor.moveToFirst()) {
            tran = new PayWithCash();
            // Column indexes are looked up by name, so the column order in the table does not
            // matter.
            tran.orderId = cursor.getString(getIdIndex(cursor));
            tran.productName = cursor.getString(getNameIndex(cursor));
            tran.productPrice = cursor.getString(getPriceIndex(cursor));
            tran.productMrp = cursor.getString(getMrpIndex(cursor));
            tran.productCurrency = cursor.getString(getCurrencyIndex(cursor));
            tran.productStatus = cursor.getInt(getStatusIndex(cursor));
            tran.address = cursor.getString(getAddressIndex(cursor));
            tran.city = cursor.getString(getCityIndex(cursor));
            tran.pinCode = cursor.getString(getPincdeIndex(cursor));
            tran.name = cursor.getString(getUserNameIndex(cursor));
        }

        cursor.close();
        return tran;
    }

    public static ArrayList<PayWithCash> getAll() {
        ArrayList<PayWithCash> details = new ArrayList<PayWithCash>();

        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        Cursor cursor = db.query(PAYWITHCASH_TABLE_NEW, null, null, null, null, null, null);

        // An empty table leaves moveToFirst false and the method returns an empty list, never
        // null.
        if (cursor.moveToFirst()) {
            do {
                PayWithCash tran = new PayWithCash();

                tran.orderId = cursor.getString(getIdIndex(cursor));
                tran.productName = cursor.getString(getNameIndex(cursor));
                tran.productPrice = cursor.getString(getPriceIndex(cursor));
                tran.productMrp = cursor.getString(getMrpIndex(cursor));
                tran.productCurrency = cursor.getString(getCurrencyIndex(cursor));
	            tran.productStatus = cursor.getInt(getStatusIndex(cursor));
	            tran.address = cursor.getString(getAddressIndex(cursor));
	            tran.city = cursor.getString(getCityIndex(cursor));
	            tran.pinCode = cursor.getString(getPincdeIndex(cursor));
                tran.name = cursor.getString(getUserNameIndex(cursor));

                details.add(tran);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return details;
    }
    public static void update(PayWithCash payWithCash){
	    SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
	    try {
		    String selection = PRODUCT_NAME + "=?"; // Which record we need to update
		    String[] selectionArgs = new String[]{payWithCash.productName};

		    // Overwrites every column from getValues on all rows with this product name; if no row
		    // matches, nothing is written and no insert happens, and any error is printed only in
		    // debug mode.
		    db.update(PAYWITHCASH_TABLE_NEW, payWithCash.getValues(), selection, selectionArgs);
	    } catch (Throwable e) {
		    if (CAUtility.isDebugModeOn) {
			    CAUtility.printStackTrace(e);
		    }
	    }
    }

    // ***************** Helper methods *********************\\
    public static final int getIdIndex(Cursor cursor) {
        return getColumnIndex(cursor, PRODUCT_ID);
    }

    public static final int getNameIndex(Cursor cursor) {
        return getColumnIndex(cursor, PRODUCT_NAME);
    }

    public static final int getPriceIndex(Cursor cursor) {
        return getColumnIndex(cursor, PRICE);
    }

    public static final int getMrpIndex(Cursor cursor) {
        return getColumnIndex(cursor, MRP);
    }

    public static final int getCurrencyIndex(Cursor cursor) {
        return getColumnIndex(cursor, CURRENCY);
    }

	public static final int getStatusIndex(Cursor cursor) {
		return getColumnIndex(cursor, PRODUCT_STATUS);
	}

	public static final int getAddressIndex(Cursor cursor) {
		return getColumnIndex(cursor, ADDRESS);
	}

	public static final int getCityIndex(Cursor cursor) {
		return getColumnIndex(cursor, CITY);
	}

	public static final int getPincdeIndex(Cursor cursor) {
		return getColumnIndex(cursor, PIN_CODE);
	}

	public static final int getUserNameIndex(Cursor cursor) {
		return getColumnIndex(cursor, USER_NAME);
	}

    /**
     * Returns -1 when the cursor has no column of that name, following the Android Cursor
     * contract.
     */
    public static final int getColumnIndex(Cursor cursor, String columnName) {
        return cursor.getColumnIndex(columnName);
    }

    public static void onCreate(SQLiteDatabase db) {
        // _id is an auto-assigned INTEGER PRIMARY KEY; every other column is TEXT, including price
        // and MRP, except productStatus.
        String PAYWITHCASH_CREATE_TABLE = "CREATE TABLE " + PAYWITHCASH_TABLE_NEW + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + PRODUCT_ID + " TEXT,"
                + PRODUCT_NAME + " TEXT,"
                + PRICE + " TEXT,"
                + MRP + " TEXT,"
                + CURRENCY + " TEXT,"
		        + ADDRESS + " TEXT,"
		        + CITY + " TEXT,"
		        + PIN_CODE + " TEXT,"
		        + USER_NAME + " TEXT,"
		        + PRODUCT_STATUS + " INTEGER "
		        + ")";

        db.execSQL(PAYWITHCASH_CREATE_TABLE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Old versions 1 through 41 all fall into the same block; any other old version does
        // nothing here.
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
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
                try {
                    // The new table is created before the old one is dropped and no rows are
                    // copied across; if paywithcash_new already exists the CREATE throws, the DROP
                    // is skipped, and the error is printed only in debug mode.
                    onCreate(db);
                    db.execSQL("DROP TABLE IF EXISTS " + PAYWITHCASH_TABLE);
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
        }
    }

    // *************** Data members **********************\\
    private static final String PAYWITHCASH_TABLE = "paywithcash";
    /**
     * The live table; the name paywithcash is used only to drop that table during upgrade.
     */
    private static final String PAYWITHCASH_TABLE_NEW = "paywithcash_new";

    private static final String KEY_ID = "_id";
    private static final String PRODUCT_ID = "product_id";
    private static final String PRODUCT_NAME = "product_name";
    private static final String PRICE = "price";
    private static final String MRP = "mrp";
    private static final String CURRENCY = "currency";
	private static final String PRODUCT_STATUS = "productStatus";
    /**
     * Tables are created and queried with this exact spelling, so changing it breaks access to
     * tables already on the device.
     */
    private static final String ADDRESS = "adddress";
    private static final String CITY = "city";
    private static final String PIN_CODE = "pincode";
    private static final String USER_NAME = "name";


    // ******************* Helper Methods ***********************\\
    public final ContentValues getValues() {
        // Leaves out _id so SQLite assigns it on insert, and so an update never changes a row's
        // key.
        ContentValues values = new ContentValues();
        values.put(PRODUCT_ID, orderId);
        values.put(PRODUCT_NAME, productName);

        values.put(PRICE, productPrice);
        values.put(MRP, productMrp);
        values.put(CURRENCY, productCurrency);
	    values.put(PRODUCT_STATUS, productStatus);
	    values.put(ADDRESS, address);
	    values.put(CITY, city);
	    values.put(PIN_CODE, pinCode);
        values.put(USER_NAME, name);

        return values;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the Parcel constructor field for field.
		dest.writeString(orderId);
		dest.writeString(productName);
		dest.writeString(productPrice);
		dest.writeString(productMrp);
		dest.writeString(productCurrency);
		dest.writeInt(productStatus);
		dest.writeString(address);
		dest.writeString(city);
		dest.writeString(pinCode);
		dest.writeString(name);
	}

	public static final Parcelable.Creator<PayWithCash> CREATOR = new Parcelable.Creator<PayWithCash>() {
		@Override
		public PayWithCash createFromParcel(Parcel in) {
			return new PayWithCash(in);
		}

		@Override
		public PayWithCash[] newArray(int size) {
			return new PayWithCash[size];
		}
	};
}
