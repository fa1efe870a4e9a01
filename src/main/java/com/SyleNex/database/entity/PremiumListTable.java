/*
 * Maps one premium feature record between a SQLite table, Android Parcels and a JSON debug string,
 * and holds static helpers that create, query, insert, update and delete those records. Every read
 * path queries the application database, walks the cursor and turns each row into an object
 * through fromCursor, which finds columns by name using the TableColumns.PremiumLessonTable
 * constants. Writes go the other way through getValues, which keys each public field by the same
 * constants. A new column therefore needs a matching line in onCreate, getValues, fromCursor,
 * toString and both Parcel methods. The Parcel constructor and writeToParcel must keep one shared
 * field order.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.util.Log;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Each instance is one row: the public fields mirror the columns. The static methods open the
 * database themselves through CommonHelpers with the application context, so callers never pass a
 * database handle.
 */
public class PremiumListTable implements Parcelable {
    private static final String TABLE_NAME = "premium_list_table";

    /**
     * Values kept in featureStatus. Only PURCHASED is tested by isAdvanceFeaturePurchased and
     * getPurchasedFeatures, so a PENDING feature counts as not bought there.
     */
    public static final int PURCHASED = 1;
    public static final int NOT_PURCHASED = 0;
    public static final int PENDING = 2;
    public String buyButtonText;
    public int featureId;
    public String featureCategory;
    public String featureName;
    public String featureTitle;
    public String featureDescription;
    public String featurePrice;
    public String featureMrp;
    public String featureCurrency;
    public String featurePaymentPackage;
    public String featureImageName;
    public String featureLanguage;
    /**
     * Holds PURCHASED, NOT_PURCHASED or PENDING and is stored in an INTEGER column, which lets
     * getPurchasedFeatures match it with a numeric comparison.
     */
    public int featureStatus;
    public String hyperLink;
    public String content;
    public String enforceCondition;
    public int minAppVersion;
    public int position;
    public String internationalPrice;
    public String internationalMrp;
    public String internationalCurrency;
    public String instructorId;
    public String rating;
    public int bulkClasses;
    public String bulkClassDiscount;
    /**
     * These three defaults hold only for objects built with the no-argument constructor.
     * fromCursor and the Parcel constructor overwrite them, with null when the column or parcel
     * value is null.
     */
    public String priority="1";
    public String type="";
    public String isSampleTest="";
    public PremiumListTable() {
    }

    /**
     * Rebuilds an object by reading 28 values in exactly the order writeToParcel writes them. A
     * read out of step shifts every later field, and an int read where a string was written
     * garbles the rest of the parcel.
     */
    public PremiumListTable(Parcel source){
        featureId = source.readInt();
        featureCategory = source.readString();
        featureName = source.readString();
        featureTitle = source.readString();
        featureDescription = source.readString();
        featurePrice = source.readString();
        featureMrp = source.readString();
        featureCurrency = source.readString();
        featurePaymentPackage = source.readString();
        featureImageName = source.readString();
        featureLanguage = source.readString();
        featureStatus = source.readInt();
        buyButtonText = source.readString();
        hyperLink = source.readString();
        content = source.readString();
        enforceCondition = source.readString();
        minAppVersion = source.readInt();
        position = source.readInt();
        internationalPrice = source.readString();
        internationalMrp = source.readString();
        internationalCurrency = source.readString();
        instructorId = source.readString();
        rating = source.readString();
        bulkClasses = source.readInt();
        bulkClassDiscount = source.readString();
        priority = source.readString();
        type = source.readString();
        isSampleTest = source.readString();
    }


    /**
     * Creates the table with an auto-assigned _ID key and one column per field. Nothing but _ID is
     * unique, so the table can hold several rows with the same feature id or name. Feature id is
     * declared TEXT, so SQLite's text affinity stores the int from getValues as text. That still
     * matches the String.valueOf argument used by the id queries, and cursor.getInt converts it
     * back to a number.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + TABLE_NAME + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY," +
                TableColumns.PremiumLessonTable.FEATURE_ID + " TEXT," +
                TableColumns.PremiumLessonTable.FEATURE_CATEGORY + " TEXT," +
                TableColumns.PremiumLessonTable.FEATURE_NAME + " TEXT," +
                TableColumns.PremiumLessonTable.FEATURE_TITLE + " TEXT," +
                TableColumns.PremiumLessonTable.FEATURE_DESCRIPTION + " TEXT," +
                TableColumns.PremiumLessonTable.FEATURE_PRICE + " TEXT," +
                TableColumns.PremiumLessonTable.FEATURE_MRP + " TEXT," +
                TableColumns.PremiumLessonTable.FEATURE_CURRENCY + " TEXT," +
                TableColumns.PremiumLessonTable.FEATURE_INTERNATIONAL_PRICE + " TEXT," +
                TableColumns.PremiumLessonTable.FEATURE_INTERNATIONAL_MRP + " TEXT," +
                TableColumns.PremiumLessonTable.FEATURE_INTERNATIONAL_CURRENCY + " TEXT," +
                TableColumns.PremiumLessonTable.FEATURE_PAYMENT_PACKAGE + " TEXT," +
                TableColumns.PremiumLessonTable.FEATURE_IMAGE_NAME + " TEXT," +
                TableColumns.PremiumLessonTable.FEATURE_LANGUAGE + " TEXT," +
                TableColumns.PremiumLessonTable.BUY_BUTTON_TEXT + " TEXT," +
                TableColumns.PremiumLessonTable.HYPERLINK + " TEXT," +
                TableColumns.PremiumLessonTable.HTML + " TEXT," +
                TableColumns.PremiumLessonTable.ENFORCE_CONDITION + " TEXT," +
                TableColumns.PremiumLessonTable.INSTRUCTOR + " TEXT," +
                TableColumns.PremiumLessonTable.MIN_APPVERSION + " INTEGER," +
                TableColumns.PremiumLessonTable.POSITION + " INTEGER," +
                TableColumns.PremiumLessonTable.RATING + " TEXT," +
                TableColumns.PremiumLessonTable.BULK_CLASSES + " INTEGER," +
                TableColumns.PremiumLessonTable.BULK_CLASS_DISCOUNT + " TEXT," +
                TableColumns.PremiumLessonTable.PRIORITY + " TEXT," +
                TableColumns.PremiumLessonTable.TYPE + " TEXT," +
                TableColumns.PremiumLessonTable.SAMPLE_TEST + " TEXT," +
                TableColumns.PremiumLessonTable.FEATURE_STATUS + " INTEGER )");
    }

    /**
     * Creates the table for databases upgraded from version 27 or lower. Any failure is swallowed
     * and printed only in debug mode, so the upgrade carries on; one example is SQLite rejecting
     * the CREATE because the table already exists.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            if (oldVersion <= 27) {
                onCreate(database);
            }
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(t);
        }
    }

    /**
     * Add a feature to the premium list, ignoring it if it conflicts with an existing row.
     *
     * @param table The feature to add.
     */
    public static void add(PremiumListTable table) {
        Log.d("TECHERDB", CommonHelpers.newStringBuilder("2: ").append(table.toString()).toString());
        // CONFLICT_IGNORE skips only an insert that breaks a constraint. getValues never sets _ID
        // and no other column is unique, so adding the same feature twice writes a second row
        // rather than being ignored.
        CommonHelpers.getWritableDatabase2(CAApplication.getApplication()).insertWithOnConflict(TABLE_NAME, null, table.getValues(), SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Update a feature, matched by its name and the given category.
     *
     * @param table The feature to update.
     */
    public static void update(PremiumListTable table, String pCategory) {
        Log.d("TECHERDB", CommonHelpers.newStringBuilder("3: ").append(table.toString()).toString());
        SQLiteDatabase database = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());

        try {
            // Rows are matched on featureName and pCategory, but getValues also writes
            // table.featureCategory, so matched rows take the object's category. For example,
            // updating an object with category "A" using pCategory "B" moves the "B" rows of that
            // name into "A". A null featureName becomes the string "null" through String.valueOf.
            // Every matching row is rewritten, and failures are swallowed as in onUpgrade.
            database.update(TABLE_NAME, table.getValues(), TableColumns.PremiumLessonTable.FEATURE_NAME + "=?" + " and " + TableColumns.PremiumLessonTable.FEATURE_CATEGORY + "=?", new String[]{String.valueOf(table.featureName),pCategory});
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(t);
        }
    }

    /**
     * Get the feature that corresponds to the category and feature name.
     *
     * @param pCategory    The category we want.
     * @param pFeatureName             The feature name we want
     * @return The feature, or {@code null}.
     */
    public static PremiumListTable get(String pCategory, String pFeatureName) {
        CommonHelpers.logDebugTwoStrings("6: ", pFeatureName, "TECHERDB");

        String[] selectionArgs = {pCategory, pFeatureName};

        // A null column list selects every column, which fromCursor needs because it looks each
        // one up by name. The arguments follow the placeholders: category first, then name.
        Cursor cursor = CommonHelpers.getReadableDatabase2(CAApplication.getApplication()).query(TABLE_NAME,
                null,
                TableColumns.PremiumLessonTable.FEATURE_CATEGORY + "=?" + " and " + TableColumns.PremiumLessonTable.FEATURE_NAME + "=?",
                selectionArgs,
                null,
                null,
                null);

        PremiumListTable returnTable = null;
        // When several rows match, only the first one the cursor returns is used. When none match,
        // the method returns null.
        if (cursor.moveToFirst()) {
            returnTable = fromCursor(cursor);
        }

        // Close the cursor.
        cursor.close();

        return returnTable;
    }


    /**
     * Looks a feature up by its id, bound as a decimal string such as "42". Returns the first
     * matching row, or null when there is none.
     */
    public static PremiumListTable get(int featureId) {
        CommonHelpers.logDebugWithInt( "4: ", featureId, "TECHERDB");

        String[] selectionArgs = {String.valueOf(featureId)};

        Cursor cursor = CommonHelpers.getReadableDatabase2(CAApplication.getApplication()).query(TABLE_NAME,
                null,
                TableColumns.PremiumLessonTable.FEATURE_ID + "=?",
                selectionArgs,
                null,
                null,
                null);

        PremiumListTable returnTable = null;
        if (cursor.moveToFirst()) {
            returnTable = fromCursor(cursor);
        }

        // Close the cursor.
        cursor.close();

        return returnTable;
    }

    /**
     * Get all the features of the given category present in the DB.
     *
     * @return List of features.
     */
    public static ArrayList<PremiumListTable> getAll(String pCategory) {
        // Returns a new list, which is empty when the category has no rows. No ORDER BY is passed,
        // so the rows come in whatever order SQLite yields them.
        ArrayList<PremiumListTable> tableList = new ArrayList<>();

        Cursor cursor = CommonHelpers.getReadableDatabase2(CAApplication.getApplication()).query(TABLE_NAME,
                null,
                TableColumns.PremiumLessonTable.FEATURE_CATEGORY + "=?",
                new String[]{pCategory},
                null,
                null,
                null);

        // moveToFirst guards the do-while so an empty cursor adds nothing. After that, each
        // moveToNext advances one row until it returns false.
        if (cursor.moveToFirst()) {
            do {
                PremiumListTable table = fromCursor(cursor);
                tableList.add(table);
            } while (cursor.moveToNext());
        }

        // Close the cursor.
        cursor.close();

        Log.d("TECHERDB", "1: " + tableList.size());
        return tableList;
    }

    /**
     * Works like getAll but also filters on the instructor column. Both arguments must equal the
     * stored text exactly.
     */
    public static ArrayList<PremiumListTable> getCourses(String pCategory, String instructorId) {
        Log.i("TeacherProfileTesting", "getCourses instructorId = "+instructorId + "category = "+pCategory);
        ArrayList<PremiumListTable> tableList = new ArrayList<>();

        Cursor cursor = CommonHelpers.getReadableDatabase2(CAApplication.getApplication()).query(TABLE_NAME,
                null,
                TableColumns.PremiumLessonTable.FEATURE_CATEGORY + "=?" + " and " + TableColumns.PremiumLessonTable.INSTRUCTOR + "=?",
                new String[]{pCategory, instructorId},
                null,
                null,
                null);

        if (cursor.moveToFirst()) {
            do {
                PremiumListTable table = fromCursor(cursor);
                tableList.add(table);
            } while (cursor.moveToNext());
        }

        // Close the cursor.
        cursor.close();

        Log.d("TECHERDB", "1: " + tableList.size());
        return tableList;
    }

    /**
     * Builds an object from the row the cursor is on now, so the caller must already have moved it
     * to a valid row. Each column is found by name, so the query must include all of them;
     * Cursor.getColumnIndex gives -1 for a missing name. Feature id, status, app version, position
     * and bulk classes are read as ints, the rest as strings.
     */
    public static PremiumListTable fromCursor(Cursor cursor) {
        PremiumListTable table = new PremiumListTable();
        table.featureId = cursor.getInt(getFeatureIdIndex(cursor));
        table.featureCategory = cursor.getString(getFeatureCategoryIndex(cursor));
        table.featureName = cursor.getString(getFeatureNameIndex(cursor));
        table.featureDescription = cursor.getString(getFeatureDescriptionIndex(cursor));
        table.featureTitle = cursor.getString(getFeatureTitleIndex(cursor));
        table.featurePrice = cursor.getString(getFeaturePriceIndex(cursor));
        table.featureMrp = cursor.getString(getFeatureMrpIndex(cursor));
        table.featureCurrency = cursor.getString(getFeatureCurrencyIndex(cursor));
        table.featurePaymentPackage = cursor.getString(getFeaturePaymentPackageIndex(cursor));
        table.featureImageName = cursor.getString(getFeatureImageNameIndex(cursor));
        table.featureLanguage = cursor.getString(getFeatureLanguageIndex(cursor));
        table.featureStatus = cursor.getInt(getFeatureStatusIndex(cursor));
        table.buyButtonText = cursor.getString(getBuyButtonTextIndex(cursor));
        table.hyperLink = cursor.getString(getLinkIndex(cursor));
        table.content = cursor.getString(getContentIndex(cursor));
        table.enforceCondition = cursor.getString(getEnforceConditionIndex(cursor));
        table.minAppVersion = cursor.getInt(getMinAppVersionIndex(cursor));
        table.position = cursor.getInt(getPositionIndex(cursor));
        table.internationalPrice = cursor.getString(getInternationalPriceIndex(cursor));
        table.internationalMrp = cursor.getString(getInternationalMrpIndex(cursor));
        table.internationalCurrency = cursor.getString(getInternationalCurrencyIndex(cursor));
        table.instructorId = cursor.getString(getInstructorIndex(cursor));
        table.rating = cursor.getString(getRatingIndex(cursor));
        table.bulkClasses = cursor.getInt(getBulkIndex(cursor));
        table.bulkClassDiscount = cursor.getString(getBulkDiscountIndex(cursor));
        table.priority = cursor.getString(getPriorityIndex(cursor));
        // These two columns are looked up with a direct call, the same one the getColumnIndex
        // helper wraps.
        table.type = cursor.getString(cursor.getColumnIndex(TableColumns.PremiumLessonTable.TYPE));
        table.isSampleTest = cursor.getString(cursor.getColumnIndex(TableColumns.PremiumLessonTable.SAMPLE_TEST));
        return table;
    }

    /**
     * Deletes every row whose category equals the argument. Rows of other categories stay.
     */
    public static void clearAllFeatures(String pFeatureCategory) {
        CommonHelpers.getWritableDatabase2(CAApplication.getApplication()).delete(TABLE_NAME, TableColumns.PremiumLessonTable.FEATURE_CATEGORY + "=?", new String[]{pFeatureCategory});
    }

    /**
     * Reports whether the first row with this feature id has status PURCHASED. A missing row, a
     * NOT_PURCHASED or PENDING status, or any exception all give false.
     */
    public static boolean isAdvanceFeaturePurchased(int featureId){
        SQLiteDatabase database = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        boolean isPurchased = false;
        // The try also covers running the query itself, so a missing table yields false instead of
        // throwing.
        try {
            Cursor cursor = database.query(TABLE_NAME, null, TableColumns.PremiumLessonTable.FEATURE_ID + "=?", new String[]{String.valueOf(featureId)}, null, null, null);
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(getFeatureStatusIndex(cursor));

                if(status == PremiumListTable.PURCHASED){
                    isPurchased = true;
                }
            }
            cursor.close();
        }catch (Throwable e){
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }

        return isPurchased;
    }

    /**
     * Returns purchased features from every category, not just one. The list is empty when nothing
     * is purchased.
     */
    public static ArrayList<PremiumListTable> getPurchasedFeatures(){
        ArrayList<PremiumListTable> tableList = new ArrayList<>();

        // Status is bound as the string "1". The column is declared INTEGER, so SQLite applies
        // numeric affinity to the comparison, and the bound string matches rows that store the int
        // 1.
        Cursor cursor = CommonHelpers.getReadableDatabase2(CAApplication.getApplication()).query(TABLE_NAME,
                null,
                TableColumns.PremiumLessonTable.FEATURE_STATUS + "=?",
                new String[]{"" + PURCHASED},
                null,
                null,
                null);

        if (cursor.moveToFirst()) {
            do {
                PremiumListTable table = fromCursor(cursor);
                tableList.add(table);
            } while (cursor.moveToNext());
        }

        // Close the cursor.
        cursor.close();

        return tableList;
    }

    /**
     * Puts every field except _ID under its column name, so the same values serve both add and
     * update. Int fields go in as integers, and null strings are stored as SQL NULL.
     */
    public final ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put(TableColumns.PremiumLessonTable.FEATURE_ID, featureId);
        values.put(TableColumns.PremiumLessonTable.FEATURE_CATEGORY, featureCategory);
        values.put(TableColumns.PremiumLessonTable.FEATURE_NAME, featureName);
        values.put(TableColumns.PremiumLessonTable.FEATURE_TITLE, featureTitle);
        values.put(TableColumns.PremiumLessonTable.FEATURE_DESCRIPTION, featureDescription);
        values.put(TableColumns.PremiumLessonTable.FEATURE_PRICE, featurePrice);
        values.put(TableColumns.PremiumLessonTable.FEATURE_MRP, featureMrp);
        values.put(TableColumns.PremiumLessonTable.FEATURE_CURRENCY, featureCurrency);
        values.put(TableColumns.PremiumLessonTable.FEATURE_PAYMENT_PACKAGE, featurePaymentPackage);
        values.put(TableColumns.PremiumLessonTable.FEATURE_IMAGE_NAME, featureImageName);
        values.put(TableColumns.PremiumLessonTable.FEATURE_LANGUAGE, featureLanguage);
        values.put(TableColumns.PremiumLessonTable.FEATURE_STATUS, featureStatus);
        values.put(TableColumns.PremiumLessonTable.BUY_BUTTON_TEXT, buyButtonText);
        values.put(TableColumns.PremiumLessonTable.HYPERLINK, hyperLink);
        values.put(TableColumns.PremiumLessonTable.HTML, content);
        values.put(TableColumns.PremiumLessonTable.ENFORCE_CONDITION, enforceCondition);
        values.put(TableColumns.PremiumLessonTable.MIN_APPVERSION, minAppVersion);
        values.put(TableColumns.PremiumLessonTable.POSITION, position);
        values.put(TableColumns.PremiumLessonTable.FEATURE_INTERNATIONAL_PRICE, internationalPrice);
        values.put(TableColumns.PremiumLessonTable.FEATURE_INTERNATIONAL_MRP, internationalMrp);
        values.put(TableColumns.PremiumLessonTable.FEATURE_INTERNATIONAL_CURRENCY, internationalCurrency);
        values.put(TableColumns.PremiumLessonTable.INSTRUCTOR, instructorId);
        values.put(TableColumns.PremiumLessonTable.RATING, rating);
        values.put(TableColumns.PremiumLessonTable.BULK_CLASSES, bulkClasses);
        values.put(TableColumns.PremiumLessonTable.BULK_CLASS_DISCOUNT,  bulkClassDiscount);
        values.put(TableColumns.PremiumLessonTable.PRIORITY,  priority);
        values.put(TableColumns.PremiumLessonTable.TYPE,  type);
        values.put(TableColumns.PremiumLessonTable.SAMPLE_TEST,  isSampleTest);

        return values;
    }

    /**
     * Builds a JSON string keyed by column names; add and update use it for their debug logs.
     * org.json drops a key whose value is null, so unset strings are missing from the output. A
     * JSONException keeps whatever was put before it.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(TableColumns.PremiumLessonTable.FEATURE_CATEGORY, this.featureCategory);
            jsonObject.put(TableColumns.PremiumLessonTable.FEATURE_ID, this.featureId);
            jsonObject.put(TableColumns.PremiumLessonTable.FEATURE_NAME, this.featureName);
            jsonObject.put(TableColumns.PremiumLessonTable.FEATURE_TITLE, this.featureTitle);
            jsonObject.put(TableColumns.PremiumLessonTable.FEATURE_DESCRIPTION, this.featureDescription);
            jsonObject.put(TableColumns.PremiumLessonTable.FEATURE_PRICE, this.featurePrice);
            jsonObject.put(TableColumns.PremiumLessonTable.FEATURE_MRP, this.featureMrp);
            jsonObject.put(TableColumns.PremiumLessonTable.FEATURE_CURRENCY, this.featureCurrency);
            jsonObject.put(TableColumns.PremiumLessonTable.FEATURE_PAYMENT_PACKAGE, this.featurePaymentPackage);
            jsonObject.put(TableColumns.PremiumLessonTable.FEATURE_IMAGE_NAME, this.featureImageName);
            jsonObject.put(TableColumns.PremiumLessonTable.FEATURE_LANGUAGE, this.featureLanguage);
            jsonObject.put(TableColumns.PremiumLessonTable.FEATURE_STATUS, this.featureStatus);
            jsonObject.put(TableColumns.PremiumLessonTable.BUY_BUTTON_TEXT, this.buyButtonText);
            jsonObject.put(TableColumns.PremiumLessonTable.HYPERLINK, this.hyperLink);
            jsonObject.put(TableColumns.PremiumLessonTable.HTML, this.content);
            jsonObject.put(TableColumns.PremiumLessonTable.ENFORCE_CONDITION, this.enforceCondition);
            jsonObject.put(TableColumns.PremiumLessonTable.MIN_APPVERSION, this.minAppVersion);
            jsonObject.put(TableColumns.PremiumLessonTable.POSITION, this.position);
            jsonObject.put(TableColumns.PremiumLessonTable.FEATURE_INTERNATIONAL_PRICE, this.internationalPrice);
            jsonObject.put(TableColumns.PremiumLessonTable.FEATURE_INTERNATIONAL_MRP, this.internationalMrp);
            jsonObject.put(TableColumns.PremiumLessonTable.FEATURE_INTERNATIONAL_CURRENCY, this.internationalCurrency);
            jsonObject.put(TableColumns.PremiumLessonTable.INSTRUCTOR, this.instructorId);
            jsonObject.put(TableColumns.PremiumLessonTable.RATING, this.rating);
            jsonObject.put(TableColumns.PremiumLessonTable.BULK_CLASSES, this.bulkClasses);
            jsonObject.put(TableColumns.PremiumLessonTable.BULK_CLASS_DISCOUNT, this.bulkClassDiscount);
            jsonObject.put(TableColumns.PremiumLessonTable.PRIORITY, this.priority);
            jsonObject.put(TableColumns.PremiumLessonTable.TYPE, this.type);
            jsonObject.put(TableColumns.PremiumLessonTable.SAMPLE_TEST, this.isSampleTest);
        } catch (final JSONException e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }

        return jsonObject.toString();
    }

    /**
     * Each helper below returns one column's cursor position by name, or -1 if the cursor lacks
     * that column. fromCursor uses them for all but two columns.
     */
    public static final int getFeatureIdIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.FEATURE_ID);
    }

    public static final int getFeatureCategoryIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.FEATURE_CATEGORY);
    }

    public static final int getFeatureNameIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.FEATURE_NAME);
    }

    public static final int getFeatureDescriptionIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.FEATURE_DESCRIPTION);
    }

    public static final int getFeatureTitleIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.FEATURE_TITLE);
    }

    public static final int getFeaturePriceIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.FEATURE_PRICE);
    }

    public static final int getFeatureMrpIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.FEATURE_MRP);
    }

    public static final int getFeatureCurrencyIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.FEATURE_CURRENCY);
    }

    public static final int getFeaturePaymentPackageIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.FEATURE_PAYMENT_PACKAGE);
    }

    public static final int getFeatureImageNameIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.FEATURE_IMAGE_NAME);
    }

    public static final int getFeatureLanguageIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.FEATURE_LANGUAGE);
    }

    public static final int getFeatureStatusIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.FEATURE_STATUS);
    }

    public static final int getBuyButtonTextIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.BUY_BUTTON_TEXT);
    }

    public static final int getLinkIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.HYPERLINK);
    }

    public static final int getContentIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.HTML);
    }

    public static final int getEnforceConditionIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.ENFORCE_CONDITION);
    }

    public static final int getMinAppVersionIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.MIN_APPVERSION);
    }

    public static final int getPositionIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.POSITION);
    }

    public static final int getInternationalPriceIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.FEATURE_INTERNATIONAL_PRICE);
    }

    public static final int getInternationalMrpIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.FEATURE_INTERNATIONAL_MRP);
    }

    public static final int getInternationalCurrencyIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.FEATURE_INTERNATIONAL_CURRENCY);
    }

    public static final int getInstructorIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.INSTRUCTOR);
    }

    public static final int getRatingIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.RATING);
    }
    public static final int getBulkIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.BULK_CLASSES);
    }
    public static final int getBulkDiscountIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.BULK_CLASS_DISCOUNT);
    }
    public static final int getPriorityIndex(Cursor cursor) {
        return getColumnIndex(cursor, TableColumns.PremiumLessonTable.PRIORITY);
    }

    /**
     * The single lookup that all the named index helpers go through, so they all behave the same
     * on a missing column.
     */
    public static final int getColumnIndex(Cursor cursor, String columnName) {
        return cursor.getColumnIndex(columnName);
    }

    /**
     * Various columns of the {@code premium list} table.
     */
    public static class TableColumns {

        /**
         * We do not need to instantiate this class.
         */
        private TableColumns() {
        }

        /**
         * Column names of the premium list table.
         */
        public static final class PremiumLessonTable {
            /**
             * These strings are both the real SQLite column names and the JSON keys. Changing one
             * changes the schema onCreate builds, while existing databases keep the old column
             * name.
             */
            public static final String FEATURE_ID = "feature_id";
            public static final String FEATURE_CATEGORY = "feature_category";
            public static final String FEATURE_NAME = "feature_name";
            public static final String FEATURE_TITLE = "title";
            public static final String FEATURE_DESCRIPTION = "description";
            public static final String FEATURE_PRICE = "price";
            public static final String FEATURE_MRP = "mrp";
            public static final String FEATURE_CURRENCY = "currency";
            public static final String FEATURE_INTERNATIONAL_PRICE = "internationalprice";
            public static final String FEATURE_INTERNATIONAL_MRP = "internationalmrp";
            public static final String FEATURE_INTERNATIONAL_CURRENCY = "internationalcurrency";
            public static final String FEATURE_PAYMENT_PACKAGE = "payment_package";
            public static final String FEATURE_IMAGE_NAME = "imagename";
            public static final String FEATURE_LANGUAGE = "language";
            public static final String FEATURE_STATUS = "featureStatus";
            public static final String BUY_BUTTON_TEXT = "buyButton";
            public static final String HYPERLINK = "link";
            public static final String HTML = "content";
            public static final String ENFORCE_CONDITION = "enforceCondition";
            public static final String INSTRUCTOR = "instructorId";
            public static final String MIN_APPVERSION = "minAppVersion";
            public static final String POSITION = "position";
            public static final String RATING = "rating";
            public static final String BULK_CLASSES = "bulkClass";
            public static final String BULK_CLASS_DISCOUNT = "bulkClassDiscount";
            public static final String PRIORITY = "priority";
            public static final String TYPE = "type";
            public static final String SAMPLE_TEST = "isSampeTest";

            private PremiumLessonTable() {
            }
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints and strings, never file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 28 values in the order the Parcel constructor reads them. This order differs from
        // getValues and onCreate, which does not matter because those match by name.
        dest.writeInt(featureId);
        dest.writeString(featureCategory);
        dest.writeString(featureName);
        dest.writeString(featureTitle);
        dest.writeString(featureDescription);
        dest.writeString(featurePrice);
        dest.writeString(featureMrp);
        dest.writeString(featureCurrency);
        dest.writeString(featurePaymentPackage);
        dest.writeString(featureImageName);
        dest.writeString(featureLanguage);
        dest.writeInt(featureStatus);
        dest.writeString(buyButtonText);
        dest.writeString(hyperLink);
        dest.writeString(content);
        dest.writeString(enforceCondition);
        dest.writeInt(minAppVersion);
        dest.writeInt(position);
        dest.writeString(internationalPrice);
        dest.writeString(internationalMrp);
        dest.writeString(internationalCurrency);
        dest.writeString(instructorId);
        dest.writeString(rating);
        dest.writeInt(bulkClasses);
        dest.writeString(bulkClassDiscount);
        dest.writeString(priority);
        dest.writeString(type);
        dest.writeString(isSampleTest);
    }

    /**
     * Needed by the Parcelable contract. createFromParcel hands the parcel to the constructor,
     * which reads the fields back in order.
     */
    public static final Parcelable.Creator<PremiumListTable> CREATOR = new Parcelable.Creator<PremiumListTable>() {
        @Override
        public PremiumListTable createFromParcel(Parcel source) {
            return new PremiumListTable(source);
        }

        @Override
        public PremiumListTable[] newArray(int size) {
            return new PremiumListTable[size];
        }
    };
}
