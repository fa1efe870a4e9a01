/*
 * Records funnel events, each a date, name and location stored as text, in a ProFunnel SQLite
 * table, and carries them through Parcels and a JSON debug string. Both add methods build
 * ContentValues through getValues and insert one row, opening the application's writable database
 * when given null. Column names are repeated as literals in onCreate, onUpgrade, getValues and
 * toString, so they must change together.
 */
package com.SyleNex.database.entity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Stores pro funnel events with their date and location.
 */
public class ProFunnel implements Parcelable {

    public String eventDate;
    public String eventName;
    public String eventLocation;

    public ProFunnel() {
    }

    public ProFunnel(String pEventDate, String pEventName, String pEventLocation) {
        this.eventDate = pEventDate;
        this.eventName = pEventName;
        this.eventLocation = pEventLocation;


    }

    /**
     * Three TEXT columns and no declared key, so identical events are kept as separate rows.
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ProFunnel(" +
                "eventDate" + " TEXT," +
                "eventName" + " TEXT," +
                "eventLocation" + " TEXT" +
                ")");
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Check to see which was the old version we are upgrading from and
        // then carry out the different changes from there.
        if (oldVersion < 12) {
            // Runs the same statement as onCreate, so databases older than version 12 gain the
            // table during upgrade.
            db.execSQL("CREATE TABLE ProFunnel(" +
                    "eventDate" + " TEXT," +
                    "eventName" + " TEXT," +
                    "eventLocation" + " TEXT" +
                    ")");
        }
    }

    /**
     * Add a new funnel event.
     *
     * @param database The database to use, or {@code null} for the application's writable one.
     */
    public static final boolean add(SQLiteDatabase database, String eventDate, String eventName, String eventLocation) throws JSONException {
        if (database == null) {
            database = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }
        ProFunnel tensesTable = new ProFunnel(eventDate, eventName, eventLocation);
        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so true means
        // one row was written.
        return (database.insert("ProFunnel", null, tensesTable.getValues()) == -1) ? false : true;
    }

    public static final boolean add(SQLiteDatabase database, ProFunnel pTableClass) {
        if (database == null) {
            database = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        }
        return (database.insert("ProFunnel", null, pTableClass.getValues()) == -1) ? false : true;
    }

    /**
     * Return the content values which is to be inserted in the DB.
     *
     * @return The ContentValues that can be passed to the various DB operation methods.
     */
    public final ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("eventDate", this.eventDate);
        values.put("eventName", this.eventName);
        values.put("eventLocation", this.eventLocation);
        return values;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventDate", this.eventDate);
            jsonObject.put("eventName", this.eventName);
            jsonObject.put("eventLocation", this.eventLocation);
        } catch (final JSONException e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }

        return jsonObject.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes date, name, then location, the same order the Parcel constructor reads back.
        dest.writeString(this.eventDate);
        dest.writeString(this.eventName);
        dest.writeString(this.eventLocation);
    }


    public static final Parcelable.Creator<ProFunnel> CREATOR = new Parcelable.Creator<ProFunnel>() {
        @Override
        public ProFunnel createFromParcel(Parcel source) {
            return new ProFunnel(source);
        }

        @Override
        public ProFunnel[] newArray(int size) {
            return new ProFunnel[size];
        }
    };

    /**
     * Reads the three strings in writeToParcel's order. Swapping two reads would silently mix up
     * the fields.
     */
    public ProFunnel(Parcel source) {
        this.eventDate = source.readString();
        this.eventName = source.readString();
        this.eventLocation = source.readString();

    }
}
