/*
 * Records slide answers in a SQLite table, each with a slide id, timestamp, answer text and
 * correctness flag, and exports every row as CSV lines. The four-value add first calls get with
 * the same values and inserts through the object add only when no identical row exists. The same
 * answer at the same timestamp therefore ends up as one row. getAllSlidesInfo reads all rows and
 * supplies export, and isSlideLogTableEMpty checks whether any row exists. Each method that takes
 * a database opens a writable one from the application when given null.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class SlidePerformanceLog {

    /**
     * The column names are private, so other code reaches this table only through the static
     * methods below.
     */
    private static final String TABLE_NAME           = "SlidePerformanceLog";
    private static final String COLUMN_ID            = BaseColumns._ID;
    private static final String COLUMN_SLIDE_ID      = "slideId";
    private static final String COLUMN_TIMESTAMP     = "timestamp";
    private static final String COLUMN_RESPONSE_TEXT = "responseText";
    private static final String COLUMN_CORRECT       = "isCorrect";

    public String slideId;
    public String timestamp;
    public String responseText;
    /**
     * Stored and exported as an integer column, not as true or false text.
     */
    public int isCorrect;

    public SlidePerformanceLog(String slideId, String timestamp, String responseText, int isCorrect) {
        super();
        this.slideId = slideId;
        this.timestamp = timestamp;
        this.responseText = responseText;
        this.isCorrect = isCorrect;
    }

    public SlidePerformanceLog() {
        super();
    }

    /**
     * Returns true only when a new row was inserted. A duplicate of all four values, or an insert
     * that returns -1, gives false.
     */
    public static final boolean add(SQLiteDatabase db, String slideId, String timestamp, String responseText, int isCorrect) {
        boolean status = false;
        if(db == null) {
            db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }
        SlidePerformanceLog slidePerformanceLog = SlidePerformanceLog.get(db, slideId, timestamp, responseText, isCorrect);
        Log.d("SlideLevelInfo","slideDetails is "+ slidePerformanceLog);
        if (slidePerformanceLog == null)
            status = SlidePerformanceLog.add(db, new SlidePerformanceLog(slideId, timestamp, responseText, isCorrect));

        CommonHelpers.logDebugWithBoolean("status add is ",status,"SlideLevelInfo");

        return status;
    }

    /**
     * Writes every row as one comma-joined line to AppLogs/SlideLogs.csv under the app's files
     * directory, the answer text quoted as CSV when it holds a comma, quote or line break.
     * FileWriter opens without append, so each export replaces the previous file.
     */
    public static   void export(Context ctx) {

        String absDir = "AppLogs/SlideLogs.csv";
        Log.d("SepaApp", "abseDir is "+ absDir);
        String filePath = CommonHelpers.appendTwoAndReturn(new StringBuilder().append(ctx.getFilesDir()),File.separator,absDir);
        Log.d("SepaApp", "filePath is "+ filePath);
        File f = new File(filePath);
        // Rows are read before the file is opened, through a writable database opened from the
        // application because null is passed. An empty table leaves an empty file, since the
        // writer truncates it.
        ArrayList<SlidePerformanceLog> list = getAllSlidesInfo(null);
        try {
            // If the directory still cannot be made, the FileWriter below throws IOException,
            // which the catch prints.
            f.getParentFile().mkdirs();
            if(!f.exists()) {
                f.createNewFile();
                Log.d("SepaApp", "Not Exists");
            } else {
                Log.d("SepaApp", "Exists");
            }
            // try-with-resources flushes and closes the writer even when a write throws partway
            // through the rows.
            try (FileWriter fw = new FileWriter(filePath)) {
            for (int i = 0; i < list.size(); i++) {
                SlidePerformanceLog dataSlide = list.get(i);
                Log.d("SepaApp", "dataSlide val "+ dataSlide.toString());
                String data = "";
                // An answer with a comma, quote or line break is quoted, its quotes doubled, so it
                // stays one field of one row.
                String responseText = dataSlide.responseText;
                if (responseText != null && responseText.matches("(?s).*[,\"\r\n].*"))
                    responseText = "\"" + responseText.replace("\"", "\"\"") + "\"";
                // Example: slide s1 at timestamp t with answer a, b and isCorrect 1 becomes
                // s1,t,"a, b",1. Slide id and timestamp are never quoted, and a null answer is
                // written as the text null.
                data +=  dataSlide.slideId + "," + dataSlide.timestamp + "," + responseText + "," + dataSlide.isCorrect;
                Log.d("SepaApp", "Add");
                fw.write(data);
                fw.write("\n");
            }
            }
        }  catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for a row equal in all four values. The result is built from the arguments, not from
     * the row, so it only marks that a match was found. Query exceptions are not caught here and
     * reach the caller.
     */
    public static final SlidePerformanceLog get(SQLiteDatabase db, String slideId, String timestamp, String responseText, int isCorrect) {
        Cursor c = null;
        if(db == null) {
            db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }
        c = db.query(SlidePerformanceLog.TABLE_NAME,
                null,
                SlidePerformanceLog.COLUMN_SLIDE_ID + "=? and " + SlidePerformanceLog.COLUMN_TIMESTAMP + "=? and " +
                        SlidePerformanceLog.COLUMN_RESPONSE_TEXT + "=? and " +
                        SlidePerformanceLog.COLUMN_CORRECT + "=?",
                new String[] {slideId, timestamp, responseText, String.valueOf(isCorrect)},
                null,
                null,
                null);
        try {
            if(c.moveToFirst()) {
                return new SlidePerformanceLog(slideId, timestamp, responseText, isCorrect);
            }
        }
        finally {
            // Runs on both the found and the not-found path, so the cursor never stays open after
            // this method.
            c.close();
        }
        return null;
    }

    @SuppressWarnings("resource")
    public static ArrayList<SlidePerformanceLog> getAllSlidesInfo(SQLiteDatabase db) {

        ArrayList<SlidePerformanceLog> result = new ArrayList<SlidePerformanceLog>();
        if(db == null) {
            db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }

        try {
            Cursor c = null;
            // The query runs inside a transaction that finally always ends, even when the query
            // throws.
            db.beginTransaction();
            try {
                c = db.query(SlidePerformanceLog.TABLE_NAME, null, null, null, null, null, null, null);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            } finally {
                db.endTransaction();
            }

            if (c != null && c.moveToFirst()) {
                do {
                    SlidePerformanceLog slidePerformanceLog = new SlidePerformanceLog();
                    slidePerformanceLog.slideId = c.getString(c.getColumnIndex(SlidePerformanceLog.COLUMN_SLIDE_ID));
                    slidePerformanceLog.timestamp = c.getString(c.getColumnIndex(SlidePerformanceLog.COLUMN_TIMESTAMP));
                    slidePerformanceLog.responseText = c.getString(c.getColumnIndex(SlidePerformanceLog.COLUMN_RESPONSE_TEXT));
                    slidePerformanceLog.isCorrect = c.getInt(c.getColumnIndex(SlidePerformanceLog.COLUMN_CORRECT));
                    result.add(slidePerformanceLog);
                } while (c.moveToNext()) ;
            }
            c.close();
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        return result;
    }

    /**
     * Returns true when the query yields no first row and false once at least one row exists. The
     * whole table is queried but only the first row is looked at.
     */
    public static boolean isSlideLogTableEMpty(SQLiteDatabase db) {
        boolean status = false;
        if(db == null) {
            db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }
        try {
            Cursor c = null;
            db.beginTransaction();
            try {
                c = db.query(SlidePerformanceLog.TABLE_NAME, null,  null, null, null, null, null, null);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            } finally {
                db.endTransaction();
            }
            if (c == null || !c.moveToFirst())
                status = true;
            c.close();
        }
        catch(Exception e ) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        CommonHelpers.logDebugWithBoolean("status is ", status, "SlidePerformanceLog");

        return status;
    }

    /**
     * No constraint stops duplicate rows, so the four-value add depends on get to avoid storing
     * the same answer twice.
     */
    public static void onCreate(SQLiteDatabase sqliteDatabase) {

        String sqlQuery = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY,"
                + COLUMN_SLIDE_ID + " TEXT,"
                + COLUMN_TIMESTAMP + " TEXT,"
                + COLUMN_RESPONSE_TEXT + " TEXT,"
                + COLUMN_CORRECT + " INTEGER" + ")";

        sqliteDatabase.execSQL(sqlQuery);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Cases 1 through 42 fall through to the single create call, so any old version in that
        // range gets the table. For example, oldVersion 42 creates it and oldVersion 43 leaves the
        // schema alone. A failure such as the table already existing is logged in debug mode and
        // otherwise ignored.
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
            case 42:
                try {
                    SlidePerformanceLog.onCreate(database);
                }
                catch(Throwable t) {
                    if(CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
        }
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure instead of throwing, so the returned boolean is
     * the only error signal to callers.
     */
    public static final boolean add(SQLiteDatabase db, SlidePerformanceLog slidePerformanceLog) {
        boolean status = false;
        if(db == null) {
            db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }

        long insertedId =  db.insert(SlidePerformanceLog.TABLE_NAME, null, slidePerformanceLog.getValues());
        if(insertedId != -1) {
            status = true;
        }

        CommonHelpers.logDebugWithBoolean(" ins val :",status,"HSNDA");

        return status;
    }

    /**
     * Holds every column except _ID, which SQLite assigns when the row is inserted.
     */
    public ContentValues getValues() {
        ContentValues cVal = new ContentValues();
        cVal.put(SlidePerformanceLog.COLUMN_SLIDE_ID,slideId);
        cVal.put(SlidePerformanceLog.COLUMN_TIMESTAMP,timestamp);
        cVal.put(SlidePerformanceLog.COLUMN_RESPONSE_TEXT,responseText);
        cVal.put(SlidePerformanceLog.COLUMN_CORRECT,isCorrect);
        return cVal;
    }

    /**
     * Written to the debug log by export. A null answer text leaves the responseText key out,
     * since putting null removes the key in Android's JSONObject.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("slideId", slideId);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("responseText", responseText);
            jsonObject.put("isCorrect", isCorrect);
            return jsonObject.toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
