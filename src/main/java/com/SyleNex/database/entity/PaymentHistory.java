/*
 * Stores payment records in the SQLite table Payment_history and carries them between Android
 * components as Parcelables. Each record maps field by field to a table row: getValues builds the
 * row for writes and fromCursor rebuilds a record on reads. It also maps to a Parcel, through
 * writeToParcel and the Parcel constructor, which must keep the same field order. Static lookups
 * open a database through DatabaseInterface and filter by transaction id, payment id, product or
 * state, turning each row into a record. add inserts, update rewrites by transId, and onCreate and
 * onUpgrade define and migrate the columns those lookups rely on.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;

import java.util.ArrayList;

public class PaymentHistory implements Parcelable{

    /**
     * Gateway names stored in gateWayName; getUnsyncedGooglePayment filters on GOOGLE_PAYMENT.
     */
    public static String PAYTM_PAYMENT = "Paytm";
    public static String RAZORPAY_PAYMENT = "RazorPay";
    public static String EBANX_PAYMENT = "Ebanx";
    public static String GOOGLE_PAYMENT = "Google";

    /**
     * Values for syncStatus; the default constructor starts every new record at NOT_SYNCED.
     */
    public static int NOT_SYNCED = 0;
    public static int SYNCED = 1;


    /**
     * State values for paymentGateWayState and paymentServerState; a record whose state is still
     * UNKNOWN is returned by the unsynced queries below.
     */
    public static String SUCCESS = "Success";
    public static String FAILED = "Failed";
    public static String UNKNOWN = "UnKnown";

    /**
     * transId is the table's primary key, so add, update and get(String) all identify a row by it.
     */
    public String transId;
    public String userId;
    public String paymentId;
    public String amount;


    /**
     * paymentServerState is stored in the column named paymentSeverState; getValues and fromCursor
     * do that mapping.
     */
    public String paymentGateWayState;
    public String paymentServerState;
    public String paymentGateWayTime;
    public String paymentServerTime;
    public String initTime;
    public String product;


    public int syncStatus;

    public String gateWayName;
    public String validity;
    public String friendEmail;
    public String productId;

    /**
     * These later fields correspond to columns added by onUpgrade with a '' default, which is why
     * the default constructor also sets them to "".
     */
    public String googleExtra;

    public String currency;
    public String actualAmount;
    public String actualCurrency;
    public String location;
    public String couponCode;
    public String couponCodeRecordId;


    /**
     * Both states start as UNKNOWN, so a freshly built record counts as unsynced until they are
     * changed and saved. Fields not set here, such as transId and amount, stay null and are
     * written as SQL NULL by getValues.
     */
    public PaymentHistory(){

        paymentGateWayState = paymentServerState = UNKNOWN;

        syncStatus = NOT_SYNCED;
        googleExtra = "";
        currency = "";

        actualAmount = "";
        actualCurrency = "";
        location = "";

        couponCode = "";
        couponCodeRecordId = "";

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with the single int syncStatus
     * between product and gateWayName. Adding a field means adding it at the same position in both
     * methods, or every later field is read from the wrong slot.
     */
    public PaymentHistory(Parcel in) {
        transId = in.readString();
        userId = in.readString();
        paymentId = in.readString();
        amount = in.readString();
        paymentGateWayState = in.readString();
        paymentServerState = in.readString();
        paymentGateWayTime = in.readString();
        paymentServerTime = in.readString();
        initTime = in.readString();
        product = in.readString();
        syncStatus = in.readInt();
        gateWayName = in.readString();
        validity = in.readString();
        friendEmail = in.readString();
        productId = in.readString();
        googleExtra = in.readString();
        currency = in.readString();
        actualAmount = in.readString();
        actualCurrency = in.readString();
        location = in.readString();
        couponCode = in.readString();
        couponCodeRecordId = in.readString();

    }

    /**
     * Required by the Parcelable contract so Android can rebuild records, and arrays of them, from
     * a Parcel.
     */
    public static final Creator<PaymentHistory> CREATOR = new Creator<PaymentHistory>() {
        @Override
        public PaymentHistory createFromParcel(Parcel in) {
            return new PaymentHistory(in);
        }

        @Override
        public PaymentHistory[] newArray(int size) {
            return new PaymentHistory[size];
        }
    };

    /**
     * Because transId is the primary key, at most one row matches. Returns null when none does or
     * when the query throws SQLException.
     */
    public static PaymentHistory get(String trxID) {
        PaymentHistory paymentHistory = null;
        try {
            // The id is bound through the ? placeholder rather than joined into the SQL text.
            String selection = "transId=?";
            String[] selectionArgs = new String[]{trxID};

            CAApplication app = CAApplication.getApplication();
            SQLiteDatabase database = new DatabaseInterface(app).getReadableDatabase();
            Cursor cursor = database.query("Payment_history", null, selection, selectionArgs, null, null, null);
            // moveToFirst is false on an empty cursor, leaving the result null.
            if (cursor.moveToFirst()) {
                paymentHistory = fromCursor(cursor);
            }
            cursor.close();
        } catch (SQLException e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        return paymentHistory;
    }

    /**
     * Queries with no selection, so every row is returned in whatever order SQLite yields. The
     * list is empty, not null, when the table is empty or the query fails.
     */
    public static ArrayList<PaymentHistory> get() {
        ArrayList<PaymentHistory> unSyncData = new ArrayList<>();
        try {
            CAApplication app = CAApplication.getApplication();
            SQLiteDatabase database = new DatabaseInterface(app).getReadableDatabase();

            Cursor cursor = database.query(
                    "Payment_history",
                    null, null,
                    null,
                    null,
                    null, null
            );

            // The do-while reads the row moveToFirst landed on before advancing, and stops when
            // moveToNext returns false after the last row.
            if (cursor.moveToFirst()) {
                do {
                    unSyncData.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        return unSyncData;
    }

    /**
     * Same unfiltered query as get(); returns every row or an empty list.
     */
    public static ArrayList<PaymentHistory> getAll() {
        ArrayList<PaymentHistory> allData = new ArrayList<>();
        try {
            CAApplication app = CAApplication.getApplication();
            SQLiteDatabase database = new DatabaseInterface(app).getReadableDatabase();
            Cursor cursor = database.query("Payment_history", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    allData.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        return allData;
    }

    /**
     * paymentId has no unique constraint in onCreate, so if several rows share it only the first
     * one read is returned; with no ORDER BY, which row that is isn't fixed.
     */
    public static PaymentHistory getByPaymentId(String paymentID) {
        PaymentHistory paymentHistory = null;
        try {
            String selection = "paymentId=?";
            String[] selectionArgs = new String[]{paymentID};

            CAApplication app = CAApplication.getApplication();
            SQLiteDatabase database = new DatabaseInterface(app).getReadableDatabase();
            Cursor cursor = database.query("Payment_history", null, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                paymentHistory = fromCursor(cursor);
            }
            cursor.close();
        } catch (SQLException e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        return paymentHistory;
    }

    /**
     * Returns the first row read, or null when nothing is read. Besides SQLException, an
     * IllegalArgumentException from query is also caught, and it also leads to a null result.
     */
    public static PaymentHistory getActivePaymentPackage(String product) {
        PaymentHistory paymentHistory = null;
        try {


            CAApplication app = CAApplication.getApplication();

            SQLiteDatabase database = new DatabaseInterface(app).getReadableDatabase();
            Cursor cursor = database.query("Payment_history", null, "paymentGateWayState=?", new String[]{product, "1"}, null, null, null);
            if (cursor.moveToFirst()) {
                paymentHistory = fromCursor(cursor);
            }
            cursor.close();
        } catch (SQLException | IllegalArgumentException e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        return paymentHistory;
    }

    /**
     * Returns a list that is empty rather than null when no rows are read or when one of the
     * caught exceptions occurs.
     */
    public static ArrayList<PaymentHistory> getActivePaymentPackages(String product) {
        ArrayList<PaymentHistory> paymentHistory = new ArrayList<>();
        try {


            CAApplication app = CAApplication.getApplication();

            SQLiteDatabase database = new DatabaseInterface(app).getReadableDatabase();
            Cursor cursor = database.query("Payment_history", null, "product=?", new String[]{product, "1"}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    paymentHistory.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException | IllegalArgumentException e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        return paymentHistory;
    }

    /**
     * Collects every row whose product column equals the argument; an empty list means none
     * matched or the query failed.
     */
    public static ArrayList<PaymentHistory> getPaymentPackage(String product) {
        ArrayList<PaymentHistory> paymentHistory = new ArrayList<>();
        try {
            CAApplication app = CAApplication.getApplication();
            SQLiteDatabase database = new DatabaseInterface(app).getReadableDatabase();
            Cursor cursor = database.query("Payment_history", null, "product=?", new String[]{product}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    paymentHistory.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        return paymentHistory;
    }

    /**
     * With CONFLICT_IGNORE and transId as primary key, adding a second record with an existing
     * transId leaves the stored row unchanged. Changes to a saved record must go through update.
     */
    public static void add(PaymentHistory paymentHistory) {
        try {
            CAApplication app = CAApplication.getApplication();
            SQLiteDatabase database = new DatabaseInterface(app).getWritableDatabase();
            database.insertWithOnConflict("Payment_history", null, paymentHistory.getValues(), SQLiteDatabase.CONFLICT_IGNORE);
        } catch (SQLException e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
    }

    /**
     * Column names here are the keys getValues writes and fromCursor looks up, so renaming one
     * means changing all three places. The _id column is not the key and getValues never fills it.
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Payment_history(_id INTEGER,transId TEXT PRIMARY KEY,userId TEXT,paymentId TEXT,amount TEXT,paymentGateWayState TEXT,paymentSeverState TEXT,paymentGateWayTime TEXT,paymentSeverTime TEXT,initTime TEXT,product TEXT,gateWayName TEXT,validity TEXT,friendEmail TEXT,productId TEXT,googleExtra TEXT,currency TEXT,actualAmount TEXT,actualCurrency TEXT,location TEXT,couponCode TEXT,couponCodeRecodId TEXT,syncStatus INTEGER)");
    }


    /**
     * Each block checks oldVersion against an upper bound, so an older database runs every block
     * whose bound it meets, in order. For example, oldVersion 25 runs the <= 25 block and then the
     * <= 26 block.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // At version 21 or below the table is dropped and rebuilt with the full current
            // schema, which discards every stored row.
            if (oldVersion <= 21) {
                db.execSQL("DROP TABLE IF EXISTS Payment_history");
                onCreate(db);
            }
            if (oldVersion <= 23) {

                // The '' defaults make existing rows read back empty strings for the new columns,
                // matching what the default constructor sets.
                db.execSQL("ALTER TABLE Payment_history ADD COLUMN googleExtra TEXT DEFAULT ''");
                db.execSQL("ALTER TABLE Payment_history ADD COLUMN currency TEXT DEFAULT ''");
                db.execSQL("ALTER TABLE Payment_history ADD COLUMN actualAmount TEXT DEFAULT ''");
                db.execSQL("ALTER TABLE Payment_history ADD COLUMN actualCurrency TEXT DEFAULT ''");
                db.execSQL("ALTER TABLE Payment_history ADD COLUMN location TEXT DEFAULT ''");
                db.execSQL("ALTER TABLE Payment_history ADD COLUMN couponCode TEXT DEFAULT ''");
                db.execSQL("ALTER TABLE Payment_history ADD COLUMN couponCodeRecodId TEXT DEFAULT ''");
            }
            if (oldVersion <= 25) {
                db.execSQL("ALTER TABLE Payment_history ADD COLUMN couponCode TEXT DEFAULT ''");
                db.execSQL("ALTER TABLE Payment_history ADD COLUMN couponCodeRecodId TEXT DEFAULT ''");
            }
            if (oldVersion <= 26) {
                // Failures in these two statements are swallowed here. An exception in any other
                // statement goes to the outer catch, skipping the statements after it, and is
                // printed only when debug mode is on.
                try {
                    db.execSQL("ALTER TABLE Payment_history ADD COLUMN couponCodeRecodId TEXT DEFAULT ''");
                    db.execSQL("ALTER TABLE Payment_history ADD COLUMN couponCode TEXT DEFAULT ''");
                } catch (Exception ignored) {
                }

            }

        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Selects Google rows whose gateway state is still UNKNOWN; the server state is not checked
     * here.
     */
    public static ArrayList<PaymentHistory> getUnsyncedGooglePayment() {

        ArrayList<PaymentHistory> unSyncData = new ArrayList<>();
        try {


            CAApplication app = CAApplication.getApplication();

            SQLiteDatabase database = new DatabaseInterface(app).getReadableDatabase();
            Cursor cursor = database.query("Payment_history", null, "paymentGateWayState=? and gateWayName=?", new String[]{UNKNOWN, GOOGLE_PAYMENT}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    unSyncData.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        return unSyncData;
    }

    /**
     * A row qualifies if either state is UNKNOWN. For example, a row with gateway state Success
     * and server state UnKnown is included.
     */
    public static ArrayList<PaymentHistory> getUnsyncedPayment() {
        ArrayList<PaymentHistory> unSyncData = new ArrayList<>();
        try {

            CAApplication app = CAApplication.getApplication();
            SQLiteDatabase database = new DatabaseInterface(app).getReadableDatabase();
            Cursor cursor = database.query("Payment_history", null, "paymentGateWayState=? or paymentSeverState=?", new String[]{UNKNOWN, UNKNOWN}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    unSyncData.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLException e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }

        return unSyncData;
    }

    /**
     * Finds the row by transId and overwrites every column with getValues, so any field left null
     * on the object becomes NULL in the table. If no row has that transId, nothing changes and no
     * error is raised.
     */
    public static void update(PaymentHistory paymentHistory) {
        try {
            CAApplication app = CAApplication.getApplication();
            SQLiteDatabase database = new DatabaseInterface(app).getReadableDatabase();

            database.update(
                    "Payment_history", paymentHistory.getValues(),
                    "transId=?",
                    new String[]{paymentHistory.transId});
        } catch (SQLException e) {

            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

    }

    /**
     * Reads the row the cursor currently points at; callers position it first with moveToFirst or
     * moveToNext. Lookups use the column names exactly as created in onCreate, since
     * getColumnIndex returns -1 for a name the cursor lacks.
     */
    public static PaymentHistory fromCursor(Cursor cursor) {
        PaymentHistory paymentHistory = new PaymentHistory();
        paymentHistory.transId = cursor.getString(cursor.getColumnIndex("transId"));
        paymentHistory.userId = cursor.getString(cursor.getColumnIndex("userId"));
        paymentHistory.paymentId = cursor.getString(cursor.getColumnIndex("paymentId"));
        paymentHistory.amount = cursor.getString(cursor.getColumnIndex("amount"));
        paymentHistory.paymentGateWayState = cursor.getString(cursor.getColumnIndex("paymentGateWayState"));
        // The server state and time come from the paymentSever... columns, the names onCreate
        // uses.
        paymentHistory.paymentServerState = cursor.getString(cursor.getColumnIndex("paymentSeverState"));
        paymentHistory.paymentGateWayTime = cursor.getString(cursor.getColumnIndex("paymentGateWayTime"));
        paymentHistory.paymentServerTime = cursor.getString(cursor.getColumnIndex("paymentSeverTime"));
        paymentHistory.initTime = cursor.getString(cursor.getColumnIndex("initTime"));
        paymentHistory.product = cursor.getString(cursor.getColumnIndex("product"));
        paymentHistory.syncStatus = cursor.getInt(cursor.getColumnIndex("syncStatus"));
        paymentHistory.gateWayName = cursor.getString(cursor.getColumnIndex("gateWayName"));
        paymentHistory.validity = cursor.getString(cursor.getColumnIndex("validity"));
        paymentHistory.friendEmail = cursor.getString(cursor.getColumnIndex("friendEmail"));
        paymentHistory.productId = cursor.getString(cursor.getColumnIndex("productId"));

        paymentHistory.googleExtra = cursor.getString(cursor.getColumnIndex("googleExtra"));
        paymentHistory.currency = cursor.getString(cursor.getColumnIndex("currency"));
        paymentHistory.actualAmount = cursor.getString(cursor.getColumnIndex("actualAmount"));
        paymentHistory.actualCurrency = cursor.getString(cursor.getColumnIndex("actualCurrency"));
        paymentHistory.location = cursor.getString(cursor.getColumnIndex("location"));
        paymentHistory.couponCode = cursor.getString(cursor.getColumnIndex("couponCode"));
        // couponCodeRecordId is read from the column couponCodeRecodId, as named in onCreate and
        // onUpgrade.
        paymentHistory.couponCodeRecordId = cursor.getString(cursor.getColumnIndex("couponCodeRecodId"));
        return paymentHistory;
    }

    /**
     * Builds the full row for both add and update, keyed by table column name rather than field
     * name. Every column except _id is included, so an update replaces all of them at once.
     */
    public final ContentValues getValues() {

        final ContentValues values = new ContentValues();
        values.put("transId", transId);
        values.put("userId", userId);
        values.put("paymentId", paymentId);
        values.put("amount", amount);
        values.put("paymentGateWayState", paymentGateWayState);
        // The field paymentServerState and its time go into the paymentSever... columns that
        // onCreate defines.
        values.put("paymentSeverState", paymentServerState);
        values.put("paymentGateWayTime", paymentGateWayTime);
        values.put("paymentSeverTime", paymentServerTime);
        values.put("initTime", initTime);
        values.put("product", product);
        values.put("syncStatus", syncStatus);
        values.put("gateWayName", gateWayName);
        values.put("validity", validity);
        values.put("friendEmail", friendEmail);
        values.put("productId", productId);

        values.put("googleExtra", googleExtra);
        values.put("currency", currency);
        values.put("actualAmount", actualAmount);
        values.put("actualCurrency", actualCurrency);
        values.put("location", location);
        values.put("couponCode", couponCode);
        // couponCodeRecordId is written under the table's column name couponCodeRecodId.
        values.put("couponCodeRecodId", couponCodeRecordId);


        return values;
    }

    /**
     * Builds one line of name = value pairs; product is printed under the label userinfo.
     * googleExtra, currency, actualAmount, actualCurrency and location are not included.
     */
    @Override
    public String toString() {

        String textToWrite = "transId = " + transId + " paymentId= " + paymentId + " userId = " + userId + " amount = " + amount +
                " paymentGateWayState = " + paymentGateWayState + " paymentServerState = " + paymentServerState +
                " paymentGateWayTime = " + paymentGateWayTime + " paymentServerTime = " + paymentServerTime +
                " syncstatus = " + syncStatus + " initTime = " + initTime + " gateWayName = " + gateWayName +
                " validity = " + validity + " friendEmail = " + friendEmail + " productId = " + productId +
                " couponCode = " + couponCode + " couponCodeRecordId = " + couponCodeRecordId + " userinfo = " + product;

        return textToWrite;
    }

    /**
     * No file descriptors are written to the Parcel, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them; the two must stay in step. The
     * flags argument does not change what is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transId);
        dest.writeString(userId);
        dest.writeString(paymentId);
        dest.writeString(amount);
        dest.writeString(paymentGateWayState);
        dest.writeString(paymentServerState);
        dest.writeString(paymentGateWayTime);
        dest.writeString(paymentServerTime);
        dest.writeString(initTime);
        dest.writeString(product);
        dest.writeInt(syncStatus);
        dest.writeString(gateWayName);
        dest.writeString(validity);
        dest.writeString(friendEmail);
        dest.writeString(productId);
        dest.writeString(googleExtra);
        dest.writeString(currency);
        dest.writeString(actualAmount);
        dest.writeString(actualCurrency);
        dest.writeString(location);
        dest.writeString(couponCode);
        dest.writeString(couponCodeRecordId);

    }
}
