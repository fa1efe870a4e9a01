/*
 * Holds one kid's progress on one word or concept and maps it to and from rows of the SQLite table
 * wordLearnt, which it also creates and migrates. Writes go through getValues and reads come back
 * through getWordObject, so those two, the Parcel pair, the CREATE statement and onUpgrade must
 * all list the same columns. Most queries also filter on the level that CAUtility reports for the
 * current kid, so a level change hides rows stored under other levels without deleting them.
 * getAllByKidIdWithProbability turns the per-skill right, wrong and last-seen values into a recall
 * score for each word and orders the words by it.
 */
package com.SyleNex.helloenglish.database.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import unnamed.CommonHelpers;

/**
 * This table stores the list of word learnt by the user.
 */
public class WordsLearnt implements Parcelable {
    /**
     * String form of the _id primary key; getWordObject fills it, but getValues never writes it,
     * so SQLite keeps assigning and owning the id.
     */
    public String wordId;
    public String word;
    public String kidId;
    /**
     * Numeric last-seen value, used as the secondary sort key (after seenCount) in every list
     * query; the text form lives separately in lastSeenTime.
     */
    public long lastSeen;
    public String lastSeenTime;
    public int seenCount;
    /**
     * If a stored halfLife reads back as positive infinity, getAllByKidIdWithProbability replaces
     * it with 2^(rightCount - wrongCount - 5) and saves it.
     */
    public double halfLife;
    public int rightCount;
    public int wrongCount;
    /**
     * Queries compare this against the current kid level, case-insensitively in the list queries,
     * so it decides which rows a kid sees.
     */
    public String kidLevel;
    public String type;
    /**
     * Holds one of NOT_SYNCED, SYNCED or SYNCING; getAllUnSync picks rows in the first or last
     * state.
     */
    public int status;

    /**
     * Each skill has a right count, a wrong count and a last-seen text in the "yyyy-MM-dd
     * HH:mm:ss" form; the probability code reads the reading, speaking, listening,
     * object-identification and grammar triples back as seconds.
     */
    public int rightCount_reading;
    public int wrongCount_reading;
    public String lastSeen_reading;
    public int rightCount_writing;
    public int wrongCount_writing;
    public String lastSeen_writing;
    public int rightCount_speaking;
    public int wrongCount_speaking;
    public String lastSeen_speaking;
    public int rightCount_listening;
    public int wrongCount_listening;
    public String lastSeen_listening;
    public int rightCount_objectidentification;
    public int wrongCount_objectidentification;
    public String lastSeen_objectidentification;
    public int rightCount_grammar;
    public int wrongCount_grammar;
    public String lastSeen_grammar;

    /**
     * Parcelable factory; the raw Creator type compiles because the anonymous class's methods
     * return WordsLearnt, which matches the declared Creator<WordsLearnt> field.
     */
    public static final Creator<WordsLearnt> CREATOR = new Creator() {
        public WordsLearnt createFromParcel(Parcel in) {
            return new WordsLearnt(in);
        }

        public WordsLearnt[] newArray(int size) {
            return new WordsLearnt[size];
        }
    };

    /**
     * Sync states stored in the status column; getAllUnSync passes them as strings, for example
     * "0" and "2", to the where clause.
     */
    public static int NOT_SYNCED = 0;
    public static int SYNCED = 1;
    public static int SYNCING = 2;

    /**
     * Concept lists per level; getAllGrammarConcepts picks one of the first two by level, and any
     * type in any of these four arrays is scored from the grammar counters.
     */
    public static String[] grammarConcepts_grade1 = {"nouns", "pronouns", "singular_plural", "verbs", "punctuation", "conjunction", "sentence_structure", "silent_letters", "homophones", "opposites", "synonyms", "sight_words"};
    public static String[] grammarConcepts_ukg = {"opposites", "verbs", "articles", "one-many", "rhyming words", "positions", "demonstatives", "pronouns", "sight_words"};
    /**
     * getAllNouns hard-codes six type placeholders and getAllVerbs five, matching these array
     * lengths, so adding or removing an entry here needs the matching placeholder change there.
     */
    public static String[] nouns = {"nouns_things", "nouns_people", "nouns_places", "nouns_animals", "countable_uncountable", "collective_nouns"};
    public static String[] verbs = {"to_be_verbs", "verb_has", "verb_have", "verbs_past_tense", "verbs"};

    /**
     * Gives each new record an empty kidId, the current kid's level and every per-skill last-seen
     * set to now; word, type and lastSeenTime stay null and all counters stay 0.
     */
    public WordsLearnt()
    {
        // An empty kidId is one of the values updateKidId and getIdKidIdBlank look for, so
        // unassigned rows can later be claimed by a kid.
        this.kidId = "";
        this.kidLevel = CAUtility.getCurrentKidLevel(CAApplication.getApplication());
        this.lastSeen_reading = formatTimestamp(System.currentTimeMillis());
        this.lastSeen_writing = formatTimestamp(System.currentTimeMillis());
        this.lastSeen_speaking = formatTimestamp(System.currentTimeMillis());
        this.lastSeen_listening = formatTimestamp(System.currentTimeMillis());
        this.lastSeen_objectidentification = formatTimestamp(System.currentTimeMillis());
        this.lastSeen_grammar = formatTimestamp(System.currentTimeMillis());
    }

    /**
     * Builds a fresh formatter on each call and formats in the device's default time zone;
     * Locale.US keeps the digits ASCII, and the result is always 19 characters in the pattern
     * below.
     */
    public final String formatTimestamp(long timeStamp) {
        Date date = new Date();
        date.setTime(timeStamp);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String formattedDate = formatter.format(date);
        return formattedDate;
    }

    public WordsLearnt(Parcel in)
    {
        // Runs the default constructor first, so the current-level lookup and timestamp defaults
        // happen, but every field is then overwritten from the parcel.
        this();
        // read in the same order as writeToParcel writes
        wordId = in.readString();
        word = in.readString();
        kidId = in.readString();
        seenCount = in.readInt();
        halfLife = in.readDouble();
        rightCount = in.readInt();
        wrongCount = in.readInt();
        kidLevel = in.readString();
        lastSeen = in.readLong();
        lastSeenTime = in.readString();
        rightCount_reading = in.readInt();
        wrongCount_reading = in.readInt();
        lastSeen_reading = in.readString();
        rightCount_writing = in.readInt();
        wrongCount_writing = in.readInt();
        lastSeen_writing = in.readString();
        rightCount_speaking = in.readInt();
        wrongCount_speaking = in.readInt();
        lastSeen_speaking = in.readString();
        rightCount_listening = in.readInt();
        wrongCount_listening = in.readInt();
        lastSeen_listening = in.readString();
        rightCount_objectidentification = in.readInt();
        wrongCount_objectidentification = in.readInt();
        lastSeen_objectidentification = in.readString();
        rightCount_grammar = in.readInt();
        wrongCount_grammar = in.readInt();
        lastSeen_grammar = in.readString();
        type = in.readString();
        status = in.readInt();
    }

    /**
     * No file descriptors are written to the parcel, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field for field; inserting a field in only
     * one of the two shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wordId);
        dest.writeString(word);
        dest.writeString(kidId);
        dest.writeInt(seenCount);
        dest.writeDouble(halfLife);
        dest.writeInt(rightCount);
        dest.writeInt(wrongCount);
        dest.writeString(kidLevel);
        dest.writeLong(lastSeen);
        dest.writeString(lastSeenTime);
        dest.writeInt(rightCount_reading);
        dest.writeInt(wrongCount_reading);
        dest.writeString(lastSeen_reading);
        dest.writeInt(rightCount_writing);
        dest.writeInt(wrongCount_writing);
        dest.writeString(lastSeen_writing);
        dest.writeInt(rightCount_speaking);
        dest.writeInt(wrongCount_speaking);
        dest.writeString(lastSeen_speaking);
        dest.writeInt(rightCount_listening);
        dest.writeInt(wrongCount_listening);
        dest.writeString(lastSeen_listening);
        dest.writeInt(rightCount_objectidentification);
        dest.writeInt(wrongCount_objectidentification);
        dest.writeString(lastSeen_objectidentification);
        dest.writeInt(rightCount_grammar);
        dest.writeInt(wrongCount_grammar);
        dest.writeString(lastSeen_grammar);
        dest.writeString(type);
        dest.writeInt(status);
    }

    /**
     * Fresh installs get every column at once; onUpgrade brings older tables to the same column
     * set one block at a time.
     */
    public static void onCreate(SQLiteDatabase db) {
        // Only _id carries a constraint, so nothing stops two rows with the same word, kid and
        // type from coexisting.
        db.execSQL("CREATE TABLE wordLearnt(_id INTEGER PRIMARY KEY,word TEXT,kidId TEXT,lastSeen LONG,lastSeenTime TEXT,seenCount INTEGER,halfLife DOUBLE,rightCount INTEGER,wrongCount INTEGER,kidLevel TEXT,"
                + "rightCount_reading INTEGER,wrongCount_reading INTEGER,lastSeen_reading TEXT,rightCount_writing INTEGER,wrongCount_writing INTEGER,lastSeen_writing TEXT,rightCount_speaking INTEGER,wrongCount_speaking INTEGER,lastSeen_speaking TEXT,rightCount_listening INTEGER,wrongCount_listening INTEGER,lastSeen_listening TEXT,rightCount_objectidentification INTEGER,wrongCount_objectidentification INTEGER,lastSeen_objectidentification TEXT,rightCount_grammar INTEGER,wrongCount_grammar INTEGER,lastSeen_grammar TEXT,type TEXT,status INTEGER)");
    }

    /**
     * Each block runs when the old version is at or below its bound, so an upgrade applies every
     * later block too. For example, from version 1 the blocks for ==1, <=6, <=19 and <=22 all run;
     * from 8 with rightCount_reading absent, the 7-to-9 block, <=19 and <=22 run; from 20 only the
     * grammar block runs; from 23 nothing runs.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion == 1) {
            // Existing rows are assigned to the kid id 'kid1', which getIdKidIdBlank and
            // mergeAllWithNewKidId later look for.
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN kidId TEXT DEFAULT 'kid1'");
        }
        if(oldVersion <= 6) {
            // Each timestamp default is computed at upgrade time, so every existing row reads as
            // last seen at the moment of the upgrade.
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "lastSeenTime TEXT DEFAULT '"+ CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis())+"'");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "rightCount_reading INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "wrongCount_reading INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "lastSeen_reading TEXT DEFAULT '"+ CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis())+"'");

            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "rightCount_writing INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "wrongCount_writing INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "lastSeen_writing TEXT DEFAULT '"+ CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis())+"'");

            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "rightCount_speaking INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "wrongCount_speaking INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "lastSeen_speaking TEXT DEFAULT '"+ CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis())+"'");

            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "rightCount_listening INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "wrongCount_listening INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "lastSeen_listening TEXT DEFAULT '"+ CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis())+"'");

            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "rightCount_objectidentification INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "wrongCount_objectidentification INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "lastSeen_objectidentification TEXT DEFAULT '"+ CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis())+"'");
        }
        // Adding a column that already exists makes SQLite throw, so this block first checks for
        // rightCount_reading and only adds the set when it is absent.
        if(oldVersion >= 7 && oldVersion <= 9 && !CAUtility.columnExistsInTable(db,"wordLearnt","rightCount_reading")) {

            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "lastSeenTime TEXT DEFAULT '"+ CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis())+"'");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "rightCount_reading INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "wrongCount_reading INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "lastSeen_reading TEXT DEFAULT '"+ CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis())+"'");

            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "rightCount_writing INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "wrongCount_writing INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "lastSeen_writing TEXT DEFAULT '"+ CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis())+"'");

            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "rightCount_speaking INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "wrongCount_speaking INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "lastSeen_speaking TEXT DEFAULT '"+ CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis())+"'");

            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "rightCount_listening INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "wrongCount_listening INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "lastSeen_listening TEXT DEFAULT '"+ CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis())+"'");

            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "rightCount_objectidentification INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "wrongCount_objectidentification INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "lastSeen_objectidentification TEXT DEFAULT '"+ CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis())+"'");
        }

        System.out.println("jsmith oldVersion:"+oldVersion+"/"+newVersion);
        if(oldVersion <= 19) {
            // Old rows get the level 'Nursery', so they are visible only while the current kid
            // level matches that, case-insensitively in the list queries.
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN kidLevel TEXT DEFAULT 'Nursery'");
        }
        if(oldVersion <= 22) {
            // Grammar counters start at 0 and the grammar last-seen at the upgrade time, the same
            // pattern as the other skills.
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "rightCount_grammar INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "wrongCount_grammar INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE wordLearnt ADD COLUMN " + "lastSeen_grammar TEXT DEFAULT '"+ CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis())+"'");
        }
    }

    /**
     * Stores a new row; each call adds a row unless SQLite rejects it, because getValues omits _id
     * and onCreate declares no other constraint.
     */
    public static void addWord(WordsLearnt word) {
        // Entries containing '{' or '[' are dropped without writing; the probability listing skips
        // the same entries.
        if(word != null && word.word.indexOf("{") > -1) {
            return;
        }
        if(word != null && word.word.indexOf("[") > -1) {
            return;
        }
        String tableName = "wordLearnt";
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        // CONFLICT_IGNORE makes a constraint violation return without inserting and without
        // throwing.
        db.insertWithOnConflict(tableName, null, word.getValues(), SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Overwrites every column from getValues on all rows matching word, kidId and type, whatever
     * their kidLevel.
     */
    public static void update(WordsLearnt word) {
        String tableName = "wordLearnt";
        DatabaseInterface dbInterface = new DatabaseInterface(CAApplication.getApplication());
        SQLiteDatabase db = dbInterface.getReadableDatabase();
        // If update throws, setTransactionSuccessful is skipped, so endTransaction rolls the
        // change back; the error is only printed in debug mode.
        db.beginTransaction();
        try {
            String where = "word=? and kidId=? and type=?";
            String[] args = {word.word, word.kidId, word.type};
            db.update(tableName, word.getValues(), where, args);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Moves rows of oldKidId, and rows still carrying the empty kidId from the default
     * constructor, to newKidId in one transaction.
     */
    public static void updateKidId(String newKidId, String oldKidId) {
        DatabaseInterface dbInterface = new DatabaseInterface(CAApplication.getApplication());
        SQLiteDatabase db = dbInterface.getReadableDatabase();
        db.beginTransaction();
        try {

            ContentValues values = new ContentValues();
            values.put("kidId", newKidId);

            String where = "kidId=? or kidId=?";
            // The second argument is the empty string, matching rows that never had a kid
            // assigned.
            String[] args = {oldKidId, ""};
            db.update("wordLearnt", values, where, args);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes every row for every kid and level; only SQLException is caught, and then nothing is
     * committed.
     */
    public static void deleteAll() {
        String tableName = "wordLearnt";
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        try {
            // The non-exclusive transaction lets other connections keep reading while the delete
            // runs.
            db.beginTransactionNonExclusive();
            db.delete(tableName, null, null);
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes all rows of one kid across all levels; a SQLException is printed and the transaction
     * is ended without committing.
     */
    public static void deleteForKidId(String kidId) {
        String tableName = "wordLearnt";
        SQLiteDatabase db = CommonHelpers.getWritableDatabase2(CAApplication.getApplication());
        try {
            String whereClause = "kidId=?";
            String[] whereArgs = {kidId};
            db.beginTransactionNonExclusive();
            db.delete(tableName, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the first row matching word, kid and the current level, or null when none match;
     * type is not checked, so with several types the row returned is whichever SQLite yields
     * first.
     */
    public static WordsLearnt get(String word, String kidId) {
        String tableName = "wordLearnt";
        String whereClause = "word=? and kidLevel=? and kidId=?";
        String[] whereArgs = {word, CAUtility.getCurrentKidLevel(CAApplication.getApplication()), kidId};
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        // Passing null columns reads all columns, which getWordObject needs because it reads every
        // column by name.
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, null);
        WordsLearnt wordLearnt = null;
        if(cursor.moveToFirst()) {
            wordLearnt = getWordObject(cursor);
        }
        cursor.close();
        return wordLearnt;
    }

    /**
     * Same lookup as get but also narrowed by type, the same key update writes by, plus the
     * current level.
     */
    public static WordsLearnt getByType(String word, String type, String kidId) {
        CAApplication application = CAApplication.getApplication();
        String tableName = "wordLearnt";
        String whereClause = "word=? and type=? and kidLevel=? and kidId=?";
        String[] whereArgs = {word, type, CAUtility.getCurrentKidLevel(application), kidId};
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(application);
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, null);
        WordsLearnt wordLearnt = null;
        if(cursor.moveToFirst()) {
            wordLearnt = getWordObject(cursor);
        }
        cursor.close();
        return wordLearnt;
    }

    /**
     * Returns one row that belongs to 'kid1' or to no kid, or null; with no ORDER BY, which row
     * comes first is up to SQLite.
     */
    public static WordsLearnt getIdKidIdBlank() {
        String tableName = "wordLearnt";
        String whereClause = "kidId=? or kidId=?";
        String[] whereArgs = {"kid1", ""};
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, null);
        WordsLearnt wordLearnt = null;
        if(cursor.moveToFirst()) {
            wordLearnt = getWordObject(cursor);
        }
        cursor.close();
        return wordLearnt;
    }

    /**
     * Lists one type across every kid and level; the most-seen rows come first, and equal seen
     * counts are ordered by the latest lastSeen.
     */
    public static ArrayList<WordsLearnt> getAll(String type) {
        String tableName = "wordLearnt";
        String whereClause = "type=?";
        String[] whereArgs = {type};
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, "seenCount DESC, lastSeen DESC");
        ArrayList<WordsLearnt> wordList = new ArrayList<>();
        if(cursor.moveToFirst()) {
            do {
                wordList.add(getWordObject(cursor));
            } while(cursor.moveToNext());
        }
        cursor.close();
        return wordList;
    }

    /**
     * COLLATE NOCASE applies only to the kidLevel comparison, so "UKG" matches "ukg", while type
     * and kidId must match exactly.
     */
    public static ArrayList<WordsLearnt> getAll(String type, String kidId) {
        CAApplication application = CAApplication.getApplication();
        String tableName = "wordLearnt";
        String whereClause = "type=? and kidId=? and kidLevel=? COLLATE NOCASE";
        String[] whereArgs = {type, kidId, CAUtility.getCurrentKidLevel(application)};
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(application);
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, "seenCount DESC, lastSeen DESC");
        ArrayList<WordsLearnt> wordList = new ArrayList<>();
        if(cursor.moveToFirst()) {
            do {
                wordList.add(getWordObject(cursor));
            } while(cursor.moveToNext());
        }
        cursor.close();
        return wordList;
    }

    /**
     * Every row of the table, with no filter on kid or level.
     */
    public static ArrayList<WordsLearnt> getAll() {
        String tableName = "wordLearnt";
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        Cursor cursor = db.query(tableName, null, null, null, null, null, "seenCount DESC, lastSeen DESC");
        ArrayList<WordsLearnt> wordList = new ArrayList<>();
        if(cursor.moveToFirst()) {
            do {
                wordList.add(getWordObject(cursor));
            } while(cursor.moveToNext());
        }
        cursor.close();
        return wordList;
    }

    /**
     * The list getAllByKidIdWithProbability scores: this kid's rows at the current level, with the
     * level compared case-insensitively.
     */
    public static ArrayList<WordsLearnt> getAllByKidId(String kidId) {
        CAApplication application = CAApplication.getApplication();
        String tableName = "wordLearnt";
        String whereClause = "kidId=? and kidLevel=? COLLATE NOCASE";
        String[] whereArgs = {kidId, CAUtility.getCurrentKidLevel(application)};
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(application);
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, "seenCount DESC, lastSeen DESC");
        ArrayList<WordsLearnt> wordList = new ArrayList<>();
        if(cursor.moveToFirst()) {
            do {
                wordList.add(getWordObject(cursor));
            } while(cursor.moveToNext());
        }
        cursor.close();
        return wordList;
    }

    /**
     * Returns the current kid's words with a recall probability each, sorted from lowest to highest.
     * The words are always read for the current kid id.
     */
    public static ArrayList<HashMap<String,String>> getAllByKidIdWithProbability(String kidId) {
        // Any exception inside the try is printed and the list built so far is returned, possibly
        // partial and unsorted; a row with a null type, for instance, fails at the
        // equalsIgnoreCase branch test.
        ArrayList<HashMap<String,String>> wordList = new ArrayList<>();
        ArrayList<WordsLearnt> kidWordList = null;
        try {
            String kidID = CAUtility.getCurrentKidId(CAApplication.getApplication());
            // The parameter is not passed on; the id comes from CAUtility.getCurrentKidId.
            kidWordList = getAllByKidId(kidID);
            for(int i=0; i<kidWordList.size(); i++) {
                WordsLearnt kidWord = kidWordList.get(i);
                // String.valueOf yields "Infinity" only for positive infinity, so NaN and negative
                // infinity are left alone. For example, 6 right and 1 wrong gives 2^(6-1-5) = 1.0,
                // which is saved and then used in the map.
                if(String.valueOf(kidWord.halfLife).equalsIgnoreCase("Infinity")) {
                    kidWord.halfLife = Math.pow(2.0, kidWord.rightCount-kidWord.wrongCount-5);
                    WordsLearnt.update(kidWord);
                }
            }
            for(int i=0; i<kidWordList.size(); i++) {
                WordsLearnt word = kidWordList.get(i);
                // Same filter as addWord, so bracketed entries stored by other paths never reach
                // the result.
                if(word.word.indexOf("{") > -1) {
                    continue;
                }
                if(word.word.indexOf("[") > -1) {
                    continue;
                }
                HashMap<String,String> wordMap = new HashMap<>();
                wordMap.put("word",word.word);
                // All values go into the map as strings, so the comparator below has to parse
                // probability back into a double.
                wordMap.put("seenCount",""+word.seenCount);
                wordMap.put("lastSeen",""+word.lastSeen);
                wordMap.put("halfLife",""+word.halfLife);
                wordMap.put("rightCount",""+word.rightCount);
                wordMap.put("wrongCount",""+word.wrongCount);
                wordMap.put("kidLevel",word.kidLevel);
                wordMap.put("type",word.type);
                wordMap.put("status",""+word.status);
                // Every branch below assigns probability, so -1 never reaches the map.
                double probability = -1;
                // Type membership picks the skill counters: grammar-style types use only the
                // grammar triple, letter and phonic types use reading, speaking and listening, and
                // all other types use object identification, speaking and listening.
                if (Arrays.asList(grammarConcepts_grade1).contains(word.type) || Arrays.asList(grammarConcepts_ukg).contains(word.type) || Arrays.asList(nouns).contains(word.type) || Arrays.asList(verbs).contains(word.type)) {
                    // The base is 2^(right - wrong - factor), where the factor comes from
                    // CAUtility. For example, 7 right, 2 wrong and a factor of 5 give 2^0 = 1.
                    double probability1 = Math.pow(2.0, (word.rightCount_grammar - word.wrongCount_grammar - CAUtility.getKidWordHalfLifefactor()));
                    // Milliseconds are divided by 1000 with integer division, giving whole seconds
                    // since the epoch; subtracting the parsed last-seen seconds gives the age in
                    // seconds.
                    double delta_t1 = System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_grammar);
                    // The final score is 2 raised to what divideByProduct returns for the base,
                    // 86400 (seconds per day) and the negated age passed twice.
                    probability1 = Math.pow(2.0, CommonHelpers.divideByProduct(probability1, 86400.0, -(delta_t1), -(delta_t1)));

                    probability = probability1;
                } else if((word.type.equalsIgnoreCase("letter")) || (word.type.indexOf("phonic") > -1)) {
                    double probability1 = Math.pow(2.0, (word.rightCount_reading - word.wrongCount_reading)-CAUtility.getKidWordHalfLifefactor());
                    double delta_t1 = System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_reading);
                    probability1 = Math.pow(2.0, CommonHelpers.divideByProduct(probability1, 86400.0, -(delta_t1), -(delta_t1)));

                    double probability2 = Math.pow(2.0, (word.rightCount_speaking - word.wrongCount_speaking)-CAUtility.getKidWordHalfLifefactor());
                    double delta_t2 = System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_speaking);
                    probability2 = Math.pow(2.0, CommonHelpers.divideByProduct(probability2, 86400.0, -(delta_t2), -(delta_t2)));

                    double probability3 = Math.pow(2.0, (word.rightCount_listening - word.wrongCount_listening)-CAUtility.getKidWordHalfLifefactor());
                    double delta_t3 = System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_listening);
                    probability3 = Math.pow(2.0, CommonHelpers.divideByProduct(probability3, 86400.0, -(delta_t3), -(delta_t3)));

                    // A plain mean of the three skill scores, so each skill carries equal weight.
                    probability = (probability1 + probability2 + probability3) / 3;
                }else {
                    // Every type that is neither grammar-style, letter nor phonic is scored here.
                    double probability1 = Math.pow(2.0, (word.rightCount_objectidentification - word.wrongCount_objectidentification)-CAUtility.getKidWordHalfLifefactor());
                    double delta_t1 = System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_objectidentification);
                    probability1 = Math.pow(2.0, CommonHelpers.divideByProduct(probability1,86400.0,-(delta_t1),-(delta_t1)));

                    double probability2 = Math.pow(2.0, (word.rightCount_speaking - word.wrongCount_speaking) - CAUtility.getKidWordHalfLifefactor());
                    double delta_t2 = System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_speaking);
                    probability2 = Math.pow(2.0, CommonHelpers.divideByProduct(probability2,86400.0,-(delta_t2),-(delta_t2)));

                    double probability3 = Math.pow(2.0, (word.rightCount_listening - word.wrongCount_listening) - CAUtility.getKidWordHalfLifefactor());
                    double delta_t3 = System.currentTimeMillis() / 1000 - CAUtility.getSecond_YYYY_MM_DD_HH_MM_SS(word.lastSeen_listening);
                    probability3 = Math.pow(2.0, CommonHelpers.divideByProduct(probability3,86400.0,-(delta_t3),-(delta_t3)));

                    probability = (probability1 + probability2 + probability3) / 3;
                }
                wordMap.put("probability", String.valueOf(probability));
                wordList.add(wordMap);
            }
            // Sorts ascending by probability; if either value fails to parse, the pair is treated
            // as equal.
            Collections.sort(wordList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    int returnVal = 0;
                    HashMap<String,String> word1 = (HashMap<String,String>) o1;
                    HashMap<String,String> word2 = (HashMap<String,String>) o2;
                    try {
                        double probability1 = Double.valueOf(word1.get("probability"));
                        double probability2 = Double.valueOf(word2.get("probability"));
                        if (probability1 > probability2)
                            returnVal = 1;
                        else if (probability1 < probability2)
                            returnVal = -1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return returnVal;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordList;
    }

    /**
     * Lists this kid's rows at the current level whose type is any noun or verb type or any
     * concept for the level; "ukg" (any case) selects the UKG list and every other level the
     * grade-1 list.
     */
    public static ArrayList<WordsLearnt> getAllGrammarConcepts(String kidId) {
        ArrayList<WordsLearnt> wordList = new ArrayList<>();
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(application);
        String currentLevel = CAUtility.getCurrentKidLevel(application);
        String[] gramarList = grammarConcepts_grade1;
        if (currentLevel.equalsIgnoreCase("ukg")) {
            gramarList = grammarConcepts_ukg;
        }
        // One slot per type plus kidId and level: 12 + 6 + 5 + 2 = 25 for grade 1, and 9 + 6 + 5 +
        // 2 = 22 for UKG.
        String[] selectionArgs = new String[gramarList.length + nouns.length + verbs.length + 1 + 1];
        // One "type=?" piece is joined for each type filled into selectionArgs, in the same order,
        // so placeholders and arguments line up by position.
        String selection = "(";
        for (int i = 0; i < nouns.length; i++) {
            selectionArgs[i] = nouns[i];
            selection = CommonHelpers.joinStrings(selection, "type=? or ");
        }
        for (int i = 0; i < verbs.length; i++) {
            selectionArgs[nouns.length + i] = verbs[i];
            selection = CommonHelpers.joinStrings(selection, "type=? or ");
        }

        for (int i = 0; i < gramarList.length; i++) {
            selectionArgs[nouns.length + verbs.length + i] = gramarList[i];
            // The last grammar type closes the parenthesis instead of adding "or", so the kid and
            // level tests below apply to the whole group of types.
            if (i == gramarList.length - 1)
                selection = CommonHelpers.joinStrings(selection, "type=? ) ");
            else
                selection = CommonHelpers.joinStrings(selection, "type=? or ");
        }
        selection = CommonHelpers.joinStrings(selection, "and kidId=? and kidLevel=? COLLATE NOCASE");
        // The final two slots hold the kid and level, matching the last two placeholders.
        selectionArgs[selectionArgs.length-2] = kidId;
        selectionArgs[selectionArgs.length-1] = currentLevel;

        // This string only feeds the console print below; the query does not use it.
        String temp = "";
        for(int i=0; i<selectionArgs.length; i++) {
            temp = CommonHelpers.appendTwoAndReturn(CommonHelpers.createStringBuilder(temp), selectionArgs[i], ",");
        }
        System.out.println("jsmith selection:"+selection+"/"+temp);
        Cursor cursor = db.query("wordLearnt", null,
                selection, selectionArgs, null, null, "seenCount DESC, lastSeen DESC");
        if (cursor.moveToFirst()) {
            do {
                wordList.add(getWordObject(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return wordList;
    }

    /**
     * Lists this kid's noun-type rows at the current level, most-seen first.
     */
    public static ArrayList<WordsLearnt> getAllNouns(String kidId) {
        ArrayList<WordsLearnt> wordList = new ArrayList<>();
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(application);
        String currentLevel = CAUtility.getCurrentKidLevel(application);
        // With six nouns this gives 8 slots: indexes 0 to 5 hold the types, 6 the kid and 7 the
        // level.
        String[] selectionArgs = new String[nouns.length + 1 + 1];
        for (int i = 0; i < nouns.length; i++) {
            selectionArgs[i] = nouns[i];
        }
        selectionArgs[nouns.length - 1 + 1] = kidId;
        selectionArgs[nouns.length - 1 + 2] = currentLevel;
        Cursor cursor = db.query("wordLearnt", null,
                "(type=? or type=? or type=? or type=? or type=? or type=?) and kidId=? and kidLevel=? COLLATE NOCASE",
                selectionArgs, null, null, "seenCount DESC, lastSeen DESC");
        if (cursor.moveToFirst()) {
            do {
                wordList.add(getWordObject(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return wordList;
    }

    /**
     * Lists this kid's verb-type rows at the current level, most-seen first.
     */
    public static ArrayList<WordsLearnt> getAllVerbs(String kidId) {
        ArrayList<WordsLearnt> wordList = new ArrayList<>();
        CAApplication application = CAApplication.getApplication();
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(application);
        String currentLevel = CAUtility.getCurrentKidLevel(application);
        // With five verbs this gives 7 slots: indexes 0 to 4 hold the types, 5 the kid and 6 the
        // level.
        String[] selectionArgs = new String[verbs.length + 1 + 1];
        for (int i = 0; i < verbs.length; i++) {
            selectionArgs[i] = verbs[i];
        }
        selectionArgs[verbs.length - 1 + 1] = kidId;
        selectionArgs[verbs.length - 1 + 2] = currentLevel;
        Cursor cursor = db.query("wordLearnt", null,
                "(type=? or type=? or type=? or type=? or type=?) and kidId=? and kidLevel=? COLLATE NOCASE",
                selectionArgs, null, null, "seenCount DESC, lastSeen DESC");
        if (cursor.moveToFirst()) {
            do {
                wordList.add(getWordObject(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return wordList;
    }

    /**
     * Returns rows waiting to be synced or still syncing, for every kid and level.
     */
    public static ArrayList<WordsLearnt> getAllUnSync() {
        String tableName = "wordLearnt";
        String whereClause = "status=? or status=?";
        String[] whereArgs = {"" + NOT_SYNCED, "" + SYNCING};
        SQLiteDatabase db = CommonHelpers.getReadableDatabase2(CAApplication.getApplication());
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, "seenCount DESC, lastSeen DESC");
        ArrayList<WordsLearnt> wordLearntList = new ArrayList<>();
        if(cursor.moveToFirst()) {
            do {
                wordLearntList.add(getWordObject(cursor));
            } while(cursor.moveToNext());
        }
        cursor.close();
        return wordLearntList;
    }

    /**
     * Reads each field by column name, so column order does not matter, but every named column
     * must exist; getColumnIndex returns -1 for a missing one, and the typed getter then fails.
     */
    public static WordsLearnt getWordObject(Cursor cursor) {
        // Starts from the default constructor, whose defaults are then overwritten by the row's
        // values.
        WordsLearnt wordLearnt = new WordsLearnt();
        wordLearnt.word = cursor.getString(cursor.getColumnIndex("word"));
        wordLearnt.kidId = cursor.getString(cursor.getColumnIndex("kidId"));
        wordLearnt.kidLevel = cursor.getString(cursor.getColumnIndex("kidLevel"));
        wordLearnt.wordId = cursor.getString(cursor.getColumnIndex("_id"));
        wordLearnt.seenCount = cursor.getInt(cursor.getColumnIndex("seenCount"));
        wordLearnt.halfLife = cursor.getDouble(cursor.getColumnIndex("halfLife"));
        wordLearnt.rightCount = cursor.getInt(cursor.getColumnIndex("rightCount"));
        wordLearnt.wrongCount = cursor.getInt(cursor.getColumnIndex("wrongCount"));
        wordLearnt.kidLevel = cursor.getString(cursor.getColumnIndex("kidLevel"));
        wordLearnt.lastSeen = cursor.getLong(cursor.getColumnIndex("lastSeen"));
        wordLearnt.lastSeenTime = cursor.getString(cursor.getColumnIndex("lastSeenTime"));
        wordLearnt.rightCount_reading = cursor.getInt(cursor.getColumnIndex("rightCount_reading"));
        wordLearnt.wrongCount_reading = cursor.getInt(cursor.getColumnIndex("wrongCount_reading"));
        wordLearnt.lastSeen_reading = cursor.getString(cursor.getColumnIndex("lastSeen_reading"));
        wordLearnt.rightCount_writing = cursor.getInt(cursor.getColumnIndex("rightCount_writing"));
        wordLearnt.wrongCount_writing = cursor.getInt(cursor.getColumnIndex("wrongCount_writing"));
        wordLearnt.lastSeen_writing = cursor.getString(cursor.getColumnIndex("lastSeen_writing"));
        wordLearnt.rightCount_speaking = cursor.getInt(cursor.getColumnIndex("rightCount_speaking"));
        wordLearnt.wrongCount_speaking = cursor.getInt(cursor.getColumnIndex("wrongCount_speaking"));
        wordLearnt.lastSeen_speaking = cursor.getString(cursor.getColumnIndex("lastSeen_speaking"));
        wordLearnt.rightCount_listening = cursor.getInt(cursor.getColumnIndex("rightCount_listening"));
        wordLearnt.wrongCount_listening = cursor.getInt(cursor.getColumnIndex("wrongCount_listening"));
        wordLearnt.lastSeen_listening = cursor.getString(cursor.getColumnIndex("lastSeen_listening"));
        wordLearnt.rightCount_objectidentification = cursor.getInt(cursor.getColumnIndex("rightCount_objectidentification"));
        wordLearnt.wrongCount_objectidentification = cursor.getInt(cursor.getColumnIndex("wrongCount_objectidentification"));
        wordLearnt.lastSeen_objectidentification = cursor.getString(cursor.getColumnIndex("lastSeen_objectidentification"));
        wordLearnt.rightCount_grammar = cursor.getInt(cursor.getColumnIndex("rightCount_grammar"));
        wordLearnt.wrongCount_grammar = cursor.getInt(cursor.getColumnIndex("wrongCount_grammar"));
        wordLearnt.lastSeen_grammar = cursor.getString(cursor.getColumnIndex("lastSeen_grammar"));
        wordLearnt.type = cursor.getString(cursor.getColumnIndex("type"));
        wordLearnt.status = cursor.getInt(cursor.getColumnIndex("status"));
        return wordLearnt;
    }

    /**
     * Produces every persisted column except _id, so an insert gets a fresh id and an update
     * leaves the id unchanged.
     */
    public final ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("kidId", kidId);
        values.put("seenCount", seenCount);
        values.put("halfLife", halfLife);
        values.put("rightCount", rightCount);
        values.put("wrongCount", wrongCount);
        values.put("kidLevel", kidLevel);
        values.put("lastSeen", lastSeen);
        values.put("lastSeenTime", lastSeenTime);
        values.put("rightCount_reading", rightCount_reading);
        values.put("wrongCount_reading", wrongCount_reading);
        values.put("lastSeen_reading", lastSeen_reading);
        values.put("rightCount_writing", rightCount_writing);
        values.put("wrongCount_writing", wrongCount_writing);
        values.put("lastSeen_writing", lastSeen_writing);
        values.put("rightCount_speaking", rightCount_speaking);
        values.put("wrongCount_speaking", wrongCount_speaking);
        values.put("lastSeen_speaking", lastSeen_speaking);
        values.put("rightCount_listening", rightCount_listening);
        values.put("wrongCount_listening", wrongCount_listening);
        values.put("lastSeen_listening", lastSeen_listening);
        values.put("rightCount_objectidentification", rightCount_objectidentification);
        values.put("wrongCount_objectidentification", wrongCount_objectidentification);
        values.put("lastSeen_objectidentification", lastSeen_objectidentification);
        values.put("rightCount_grammar", rightCount_grammar);
        values.put("wrongCount_grammar", wrongCount_grammar);
        values.put("lastSeen_grammar", lastSeen_grammar);
        values.put("type", type);
        values.put("status", status);
        return values;
    }

    /**
     * Loads every row and collects those whose kidId is not "kid1", ignoring case, into a local
     * list.
     */
    public static void mergeAllWithNewKidId() {
        ArrayList<WordsLearnt> wordLearntList = WordsLearnt.getAll();
        ArrayList<WordsLearnt> filteredWordLearntList = new ArrayList<>();
        for (int i = 0; i < wordLearntList.size(); i++) {
            // A null kidId here would throw, since equalsIgnoreCase is called on the stored value.
            if(!wordLearntList.get(i).kidId.equalsIgnoreCase("kid1")) {
                filteredWordLearntList.add(wordLearntList.get(i));
            }
        }
    }
}
