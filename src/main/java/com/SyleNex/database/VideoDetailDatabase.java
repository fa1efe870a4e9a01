/*
 * Defines the SQLite table VideoDetailTable for video metadata, plus a Parcelable holder with
 * matching fields. onCreate and onUpgrade are static and act on a database passed in, while
 * instances carry one row's values between components through a Parcel.
 */
package com.SyleNex.database;

import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.SyleNex.common.CAUtility;

public class VideoDetailDatabase implements Parcelable {
    public static final String COLUMN_VIDEO_ID = "videoId";
    public static final String COLUMN_VIDEO_TITLE = "videoTitle";
    public static final String COLUMN_VIDEO_CATEGORY = "videoCategory";
    public static final String COLUMN_VIDEO_SUBTITLE = "videoSubtitle";
    public static final String COLUMN_VIDEO_STATUS = "videoStatus";

    public static void onCreate(SQLiteDatabase db) {
        // videoId is the TEXT primary key, so each id can appear only once; status is stored as an
        // INTEGER column.
        db.execSQL("CREATE TABLE VideoDetailTable(" + COLUMN_VIDEO_ID + " TEXT PRIMARY KEY,"
                + COLUMN_VIDEO_TITLE + " TEXT," + COLUMN_VIDEO_CATEGORY + " TEXT," + COLUMN_VIDEO_SUBTITLE + " TEXT," + COLUMN_VIDEO_STATUS + " INTEGER)");
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Old versions 1 through 26 all fall through to one branch that runs onCreate. If the
        // table already exists, CREATE TABLE throws, and that error is caught and logged only in
        // debug mode; any other old version leaves the schema untouched.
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
            default:
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the read order in the Parcel constructor; swapping two lines
        // would put values into the wrong fields when the object is rebuilt.
        parcel.writeString(videoId);
        parcel.writeString(videoTitle);
        parcel.writeString(videoCategory);
        parcel.writeString(videoSubtitle);
        parcel.writeString(videoStatus);

    }

    public VideoDetailDatabase(Parcel in) {
        videoId = in.readString();
        videoTitle = in.readString();
        videoCategory = in.readString();
        videoSubtitle = in.readString();
        videoStatus = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Parcelable.Creator<VideoDetailDatabase> CREATOR = new Parcelable.Creator<VideoDetailDatabase>() {
        @Override
        public VideoDetailDatabase createFromParcel(Parcel in) {
            return new VideoDetailDatabase(in);
        }

        @Override
        public VideoDetailDatabase[] newArray(int size) {
            return new VideoDetailDatabase[size];
        }
    };
    public String videoId;
    public String videoTitle;
    public String videoCategory;
    public String videoSubtitle;
    /**
     * videoStatus is held and parcelled as a String, while the table column is INTEGER.
     */
    public String videoStatus;

    /**
     * The no-argument constructor leaves every field null.
     */
    public VideoDetailDatabase() {
    }
}
