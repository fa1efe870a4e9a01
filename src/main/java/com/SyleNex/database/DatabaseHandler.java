/*
 * Stores the app's learning data, coins and analytics rows in one SQLite file and returns them as
 * JSON arrays, JSON objects, lists and plain values. Nearly every method goes through a few
 * private helpers (rows, queryJSON, queryFirstJSON, queryInt, queryString, insert, update,
 * delete). These open the database on demand, close their cursors and turn failures into a
 * fallback: -1, 0, null or the rows read so far. Dictionaries are kept in one table per language,
 * made on demand, and loadDictionary can copy one into an in-memory map; static volatile flags let
 * other threads cancel or watch that work. Coin rows are either written once per key or
 * overwritten by key, and are summed for balances. DATABASE_NAME has to be set before a handler is
 * built, which reloadDatabaseHandler does before replacing the shared instance.
 */
package com.SyleNex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseIntArray;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.entity.ActivitySession;
import com.SyleNex.database.entity.AllCourses;
import com.SyleNex.database.entity.AppEvent;
import com.SyleNex.database.entity.Bookmark;
import com.SyleNex.database.entity.BookmarkFolder;
import com.SyleNex.database.entity.CAFunnelEvents;
import com.SyleNex.database.entity.CAUserProperties;
import com.SyleNex.database.entity.ChatPremium;
import com.SyleNex.database.entity.Conversation;
import com.SyleNex.database.entity.ConversationRecording;
import com.SyleNex.database.entity.CustomConversationDB;
import com.SyleNex.database.entity.ForumLogDB;
import com.SyleNex.database.entity.HelplineCategory;
import com.SyleNex.database.entity.HelplineData;
import com.SyleNex.database.entity.Lesson;
import com.SyleNex.database.entity.LessonPackage;
import com.SyleNex.database.entity.LevelTask;
import com.SyleNex.database.entity.NotificationInfoSession;
import com.SyleNex.database.entity.PayWithCash;
import com.SyleNex.database.entity.Payment;
import com.SyleNex.database.entity.PaymentHistory;
import com.SyleNex.database.entity.PhonicBlending;
import com.SyleNex.database.entity.PremiumCourse;
import com.SyleNex.database.entity.PremiumListTable;
import com.SyleNex.database.entity.ProFunnel;
import com.SyleNex.database.entity.SangriaContent;
import com.SyleNex.database.entity.Session;
import com.SyleNex.database.entity.SlidePerformanceLog;
import com.SyleNex.database.entity.Snippet;
import com.SyleNex.database.entity.Story;
import com.SyleNex.database.entity.TacoContent;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.database.entity.UserKeysDB;
import com.SyleNex.database.entity.WordDeck;
import com.SyleNex.database.entity.WordDetails;
import com.SyleNex.helloenglish.database.entity.GameAnswerResponseDB;
import com.SyleNex.helloenglish.database.entity.QuizGameEndResponseDB;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.settings.defaults.Defaults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

/**
 * The app's SQLite database, one file per signed-in account (DATABASE_NAME, set by
 * DatabaseInterface). onCreate builds every table: the entities' own tables through their
 * onCreate methods, and the tables this handler reads and writes itself (coins, dictionary,
 * articles, news, videos, questions, notifications, user words, leader board, attendance).
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	/** Database file name: the signed-in email, or "WordList". Set before a handler is built. */
	public static String DATABASE_NAME = "WordList";

	/**
	 * Raising it makes SQLiteOpenHelper call onUpgrade for files created with a lower version; new
	 * files go through onCreate only.
	 */
	public static final int DATABASE_VERSION = 45;

	/**
	 * Tables this class creates and queries itself; the article and news tables share one column
	 * list.
	 */
	private static final String TABLE_USER_EARNING = "UserEarning";
	private static final String TABLE_ARTICLES = "Articles";
	private static final String TABLE_NEWS = "NewsArticles";
	private static final String TABLE_QUESTIONS = "ArticleQuestions";
	private static final String TABLE_NEWS_QUESTIONS = "NewsQuestions";
	private static final String TABLE_VIDEOS = "Videos";
	private static final String TABLE_VIDEO_QUESTIONS = "VideoQuestionData";
	private static final String TABLE_LEADERBOARD = "LeaderBoard";
	private static final String TABLE_STAIRCASE = "RankStairCase";
	private static final String TABLE_ATTENDANCE = "Attendance";
	private static final String TABLE_WOD = "OfflineNotifications";
	private static final String TABLE_THEMATIC = "ThematicNotifications";
	private static final String TABLE_USER_WORDS = "UserWords";
	private static final String TABLE_FORUM_DETAILS = "ForumDetails";
	private static final String TABLE_PRACTICE = "PracticeGames";

	/**
	 * Static and volatile, so a cancel set from one thread is seen by a dictionary load or import
	 * running on another; both reset it to false when they start.
	 */
	private static volatile boolean cancelLoadingDictionary = false;
	/**
	 * True only while saveDictionaryJSON runs, and cleared in its finally block.
	 */
	private static volatile boolean creatingDictionary = false;
	private static volatile boolean readingDatabase = false;

	/**
	 * The application context, so the handler does not keep an activity alive.
	 */
	public Context context;
	/**
	 * Supplies fromLanguage and toLanguage, which pick the dictionary table and the user-word
	 * language pair.
	 */
	public Defaults defaults;

	public DatabaseHandler(Context context, Defaults defaults) {
		// DATABASE_NAME is read once here; changing it later does not move this handler to another
		// file.
		super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context.getApplicationContext();
		this.defaults = defaults;
	}

	/**
	 * Sets the flag that stops a dictionary load in progress.
	 */
	public static void shouldCancelLoadingDictionary(boolean cancel) {
		// Only sets the flag; the running loops test it before each row.
		cancelLoadingDictionary = cancel;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this once, when the database file is new; later schema changes go
		// through onUpgrade.
		db.execSQL("CREATE TABLE " + TABLE_USER_EARNING + "(_id INTEGER PRIMARY KEY,userId TEXT,earnedVia TEXT,challengeNumber INTEGER,stringIdentifier TEXT,coinCount INTEGER,nativeLanguageId INTEGER,learningLanguageId INTEGER,syncStatus TEXT,createdAt LONG)");
		// One column list for articles and news, so the same upsert and queries serve both.
		// visibility starts at 1, the value the listing queries select, and isDefault at 0.
		String articleColumns = "_id INTEGER PRIMARY KEY,articleId TEXT,title TEXT,category TEXT,source TEXT,owner TEXT,imagename TEXT,image TEXT,publish_date TEXT,article_type TEXT,article_header TEXT,article_text TEXT,length INTEGER,status TEXT,difficulty INTEGER,lesson_category TEXT,do_not_show INTEGER,schedule_article INTEGER,tags TEXT,name TEXT,filename TEXT,articleDisplayType TEXT,viewSource TEXT,visibility INTEGER DEFAULT 1,content TEXT,isDefault INTEGER DEFAULT 0";
		db.execSQL("CREATE TABLE " + TABLE_ARTICLES + "(" + articleColumns + ")");
		db.execSQL("CREATE TABLE " + TABLE_NEWS + "(" + articleColumns + ")");
		db.execSQL("CREATE TABLE " + TABLE_QUESTIONS + "(_id INTEGER PRIMARY KEY,questionId TEXT,articleId TEXT,data TEXT,status INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_NEWS_QUESTIONS + "(_id INTEGER PRIMARY KEY,questionId TEXT,articleId TEXT,data TEXT,status INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_VIDEO_QUESTIONS + "(_id INTEGER PRIMARY KEY,questionId TEXT,articleId TEXT,data TEXT,status INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_VIDEOS + "(_id INTEGER PRIMARY KEY,videoId TEXT,title TEXT,category TEXT,owner TEXT,image TEXT,video TEXT,thumbnailImage TEXT,videoThumbnail TEXT,difficulty TEXT,videoLength TEXT,tags TEXT,associated_plan TEXT,nativeLanguageId INTEGER,viewSource TEXT,publish_date TEXT,createdAt TEXT,is_default_video TEXT,status TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_LEADERBOARD + "(_id INTEGER PRIMARY KEY,userId TEXT,email TEXT,scores TEXT,point TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_STAIRCASE + "(_id INTEGER PRIMARY KEY,userId TEXT,scores TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_ATTENDANCE + "(_id INTEGER PRIMARY KEY,date TEXT,filename TEXT,hasattendanceupdated INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_WOD + "(_id INTEGER PRIMARY KEY,clickId INTEGER,heading TEXT,source TEXT,body TEXT,date TEXT,flag INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE " + TABLE_THEMATIC + "(_id INTEGER PRIMARY KEY,id TEXT,heading TEXT,icon TEXT,clickId INTEGER,body TEXT,visibility INTEGER,language TEXT,status INTEGER DEFAULT 0,imageStatus INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE " + TABLE_USER_WORDS + "(_id INTEGER PRIMARY KEY,word TEXT,meaning TEXT,simplifiedWord TEXT,count INTEGER,category TEXT,fromLanguage TEXT,toLanguage TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_FORUM_DETAILS + "(_id INTEGER PRIMARY KEY,questionId TEXT,baseUrl TEXT,commentCount INTEGER,questionStatus INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_PRACTICE + "(_id INTEGER PRIMARY KEY,gameType TEXT,level INTEGER,data TEXT,completed INTEGER DEFAULT 0)");

		// Each entity builds its own table with its own SQL; a new entity table needs a call here
		// to exist in new files.
		Session.onCreate(db);
		AppEvent.onCreate(db);
		NotificationInfoSession.onCreate(db);
		ActivitySession.onCreate(db);
		AllCourses.onCreate(db);
		BookmarkFolder.onCreate(db);
		Bookmark.onCreate(db);
		CAFunnelEvents.onCreate(db);
		CAUserProperties.onCreate(db);
		ChatPremium.onCreate(db);
		Conversation.onCreate(db);
		ConversationRecording.onCreate(db);
		CustomConversationDB.onCreate(db);
		ForumLogDB.onCreate(db);
		HelplineCategory.onCreate(db);
		HelplineData.onCreate(db);
		Lesson.onCreate(db);
		LessonPackage.onCreate(db);
		LevelTask.onCreate(db);
		PayWithCash.onCreate(db);
		Payment.onCreate(db);
		PaymentHistory.onCreate(db);
		PhonicBlending.onCreate(db);
		PremiumCourse.onCreate(db);
		PremiumListTable.onCreate(db);
		ProFunnel.onCreate(db);
		SangriaContent.onCreate(db);
		SlidePerformanceLog.onCreate(db);
		Snippet.onCreate(db);
		Story.onCreate(db);
		TacoContent.onCreate(db);
		UserKeysDB.onCreate(db);
		WordDeck.onCreate(db);
		WordDetails.onCreate(db);
		VideoQuestion.onCreate(db);
		VideoDetailDatabase.onCreate(db);
		GameAnswerResponseDB.onCreate(db);
		QuizGameEndResponseDB.onCreate(db);
		TaskCompletedDB.onCreate(db);
		WordsLearnt.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each listed entity migrates its own table from oldVersion to newVersion. The tables
		// created directly in onCreate are left as they are, so a change to their columns reaches
		// only new files.
		Session.onUpgrade(db, oldVersion, newVersion);
		ActivitySession.onUpgrade(db, oldVersion, newVersion);
		AllCourses.onUpgrade(db, oldVersion, newVersion);
		BookmarkFolder.onUpgrade(db, oldVersion, newVersion);
		ChatPremium.onUpgrade(db, oldVersion, newVersion);
		CAUserProperties.onUpgrade(db, oldVersion, newVersion);
		Conversation.onUpgrade(db, oldVersion, newVersion);
		ConversationRecording.onUpgrade(db, oldVersion, newVersion);
		CustomConversationDB.onUpgrade(db, oldVersion, newVersion);
		ForumLogDB.onUpgrade(db, oldVersion, newVersion);
		Lesson.onUpgrade(db, oldVersion, newVersion);
		LessonPackage.onUpgrade(db, oldVersion, newVersion);
		LevelTask.onUpgrade(db, oldVersion, newVersion);
		PayWithCash.onUpgrade(db, oldVersion, newVersion);
		Payment.onUpgrade(db, oldVersion, newVersion);
		PaymentHistory.onUpgrade(db, oldVersion, newVersion);
		PhonicBlending.onUpgrade(db, oldVersion, newVersion);
		PremiumCourse.onUpgrade(db, oldVersion, newVersion);
		PremiumListTable.onUpgrade(db, oldVersion, newVersion);
		ProFunnel.onUpgrade(db, oldVersion, newVersion);
		SangriaContent.onUpgrade(db, oldVersion, newVersion);
		SlidePerformanceLog.onUpgrade(db, oldVersion, newVersion);
		Snippet.onUpgrade(db, oldVersion, newVersion);
		Story.onUpgrade(db, oldVersion, newVersion);
		TacoContent.onUpgrade(db, oldVersion, newVersion);
		UserKeysDB.onUpgrade(db, oldVersion, newVersion);
		WordDeck.onUpgrade(db, oldVersion, newVersion);
		WordDetails.onUpgrade(db, oldVersion, newVersion);
		VideoQuestion.onUpgrade(db, oldVersion, newVersion);
		VideoDetailDatabase.onUpgrade(db, oldVersion, newVersion);
		GameAnswerResponseDB.onUpgrade(db, oldVersion, newVersion);
		QuizGameEndResponseDB.onUpgrade(db, oldVersion, newVersion);
		TaskCompletedDB.onUpgrade(db, oldVersion, newVersion);
		WordsLearnt.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * Closes this handler and opens the database of the account now signed in.
	 */
	public void reloadDatabaseHandler(Context context, Defaults defaults) {
		// The current file is closed first, so its connection is released before the shared
		// handler is replaced.
		close();
		String email = Preferences.getCurrentEmail(context);
		// No email, or the default email, maps to the shared "WordList" file; any other account
		// gets a file named by its email.
		if (!email.equals("") && !email.equals(Preferences.getDefaultEmail(context))) {
			DATABASE_NAME = email;
		} else {
			DATABASE_NAME = "WordList";
		}
		// The new handler, built for the chosen file, becomes the shared instance in
		// DatabaseInterface.
		DatabaseInterface.databaseHandler = new DatabaseHandler(context, defaults);
	}

	public boolean isDatabaseExist() {
		try {
			// Opening for writing creates the file and runs onCreate or onUpgrade if needed; any
			// failure is reported as false.
			return getWritableDatabase() != null;
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
			return false;
		}
	}

	public boolean isReadingDatabase() {
		return readingDatabase;
	}

	public boolean isCreatingDictionaryDatabase() {
		return creatingDictionary;
	}

	// ------------------------------------------------------------------
	// Helpers
	// ------------------------------------------------------------------

	private static String[] args(Object... values) {
		// String.valueOf turns enums into their toString, numbers into digits and null into
		// "null": args("u1", 3, -1) gives {"u1", "3", "-1"}.
		String[] out = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = String.valueOf(values[i]);
		}
		return out;
	}

	private static JSONObject rowToJSON(Cursor cursor) {
		JSONObject object = new JSONObject();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			try {
				// Every column comes back as a string or JSONObject.NULL, so numeric columns
				// arrive as text, e.g. "status": "0".
				object.put(cursor.getColumnName(i), cursor.isNull(i) ? JSONObject.NULL : cursor.getString(i));
			} catch (JSONException e) {
				if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
			}
		}
		return object;
	}

	/** Reads one object from the row the cursor stands on. */
	private interface RowReader<T> {
		T read(Cursor cursor);
	}

	/** Every row the query returns, read by reader; the rows read so far when the query fails. */
	private <T> ArrayList<T> rows(RowReader<T> reader, String sql, String... selectionArgs) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			// A missing table or bad SQL throws here and yields an empty list; the cursor is still
			// closed in finally.
			cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) list.add(reader.read(cursor));
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return list;
	}

	private JSONArray queryJSON(String sql, String... selectionArgs) {
		// Each row becomes a JSONObject through rowToJSON, in the order the query returns them.
		return new JSONArray(rows(DatabaseHandler::rowToJSON, sql, selectionArgs));
	}

	private JSONObject queryFirstJSON(String sql, String... selectionArgs) {
		JSONArray array = queryJSON(sql, selectionArgs);
		// null, not an empty object, when the query returns no rows.
		return array.length() > 0 ? array.optJSONObject(0) : null;
	}

	private int queryInt(String sql, int fallback, String... selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
			// SUM over no rows gives NULL, which also falls back: a user with no earning rows gets
			// the fallback 0, not an error.
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				return cursor.getInt(0);
			}
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return fallback;
	}

	private String queryString(String sql, String... selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
			if (cursor.moveToFirst()) {
				// null when no row matches; a NULL in the first column also comes back as null.
				return cursor.getString(0);
			}
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return null;
	}

	private int update(String table, ContentValues values, String where, String... whereArgs) {
		try {
			// Returns the number of rows changed: 0 when nothing matched and -1 on failure. The
			// upserts below treat anything at or below 0 as a cue to insert.
			return getWritableDatabase().update(table, values, where, whereArgs);
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
			return -1;
		}
	}

	private int delete(String table, String where, String... whereArgs) {
		try {
			return getWritableDatabase().delete(table, where, whereArgs);
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
			return -1;
		}
	}

	private long insert(String table, ContentValues values) {
		try {
			// The new row id, or -1 when the insert fails; SQLiteDatabase.insert also returns -1
			// on constraint failures instead of throwing.
			return getWritableDatabase().insert(table, null, values);
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
			return -1;
		}
	}

	// ------------------------------------------------------------------
	// Dictionary: one table per native language, dict_<language>
	// ------------------------------------------------------------------

	private static String dictionaryTable(String language) {
		// Table names cannot be bound as parameters, so the language is reduced to lower-case
		// letters, digits and underscores: "Hindi" gives dict_hindi, "pt-BR" gives dict_pt_br and
		// null gives dict_null.
		return "dict_" + String.valueOf(language).toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
	}

	private void ensureDictionaryTable(SQLiteDatabase db, String table) {
		// IF NOT EXISTS lets this run before every write without failing when the table is already
		// there.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + "(_id INTEGER PRIMARY KEY,dict_word TEXT,dict_meaning TEXT,dict_category TEXT,dict_is_userword INTEGER DEFAULT 0,dict_status TEXT,dict_way INTEGER DEFAULT 0)");
	}

	private boolean tableExists(String table) {
		// The readers check this first, so a language with no table yields null, an empty list or
		// false instead of an SQL error.
		return queryInt("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", 0, table) > 0;
	}

	/**
	 * True when the dictionary of the given native language has been saved.
	 */
	public boolean checkForDictionary(String language) {
		String table = dictionaryTable(language);
		// A table that exists but is empty still counts as no dictionary. This happens, for
		// instance, after a first import was cancelled and rolled back.
		return tableExists(table) && queryInt("SELECT COUNT(*) FROM " + table, 0) > 0;
	}

	/** Meaning of the word key in the dictionary of language column. */
	public String getDictionaryDataFromTable(String key, String column) {
		String table = dictionaryTable(column);
		if (!tableExists(table)) return null;
		// COLLATE NOCASE ignores ASCII case, so "Apple" finds "apple"; with several matches, the
		// first row returned wins.
		return queryString("SELECT dict_meaning FROM " + table + " WHERE dict_word=? COLLATE NOCASE", key);
	}

	/** Value of column for the word key in the dictionary table tableName. */
	public String getDictionaryMeaningFromTable(String tableName, String column, String key) {
		String table = dictionaryTable(tableName);
		if (!tableExists(table)) return null;
		// Only a column of "word", in any case, selects dict_word; every other value selects
		// dict_meaning. The key is matched against both columns, so the lookup works from either
		// side.
		String field = "word".equalsIgnoreCase(column) ? "dict_word" : "dict_meaning";
		return queryString("SELECT " + field + " FROM " + table + " WHERE dict_word=? COLLATE NOCASE OR dict_meaning=? COLLATE NOCASE", key, key);
	}

	/** Meaning of word id in the dictionary of language category, "" when unknown. */
	public String getDictionaryMeaningFromTable(String id, String category) {
		String meaning = getDictionaryDataFromTable(id, category);
		// Turns the null of a missing word or table into an empty string.
		return meaning == null ? "" : meaning;
	}

	/** Every headword of the dictionary of language column. */
	public ArrayList<String> getDictionaryFromTable(String column) {
		String table = dictionaryTable(column);
		if (!tableExists(table)) return new ArrayList<String>();
		// Sorted ignoring ASCII case; an unknown language gives an empty list.
		return rows(cursor -> cursor.getString(0), "SELECT dict_word FROM " + table + " ORDER BY dict_word COLLATE NOCASE");
	}

	/** Rows of dictionary language whose headword starts with letter (null if none saved). */
	public Cursor getDictionaryFromTable(String language, String letter) {
		String table = dictionaryTable(language);
		if (!tableExists(table)) return null;
		// The caller owns the returned cursor and must close it. letter becomes a LIKE prefix, so
		// "%" or "_" in it act as wildcards.
		return getReadableDatabase().rawQuery("SELECT * FROM " + table + " WHERE dict_word LIKE ? ORDER BY dict_word COLLATE NOCASE", new String[]{letter + "%"});
	}

	/** Rows of dictionary column whose headword or meaning contains key. */
	public Cursor getDictionarySearchListFromTable(String key, String column) {
		String table = dictionaryTable(column);
		if (!tableExists(table)) return null;
		// Matches a substring of either column, e.g. key "ea" finds "bread" and "eat". The caller
		// closes the cursor; null means the language has no table.
		return getReadableDatabase().rawQuery("SELECT * FROM " + table + " WHERE dict_word LIKE ? OR dict_meaning LIKE ? ORDER BY dict_word COLLATE NOCASE", new String[]{"%" + key + "%", "%" + key + "%"});
	}

	/**
	 * Fills the in-memory dictionary that the dictionary's search reads (Defaults.dictionary) from
	 * the saved table of language: each headword, lower case and trimmed, to its meanings as
	 * {"word": meaning}. A cancel (shouldCancelLoadingDictionary) stops it before the map is set.
	 */
	public void loadDictionary(String language) {
		// Clears any earlier cancel, so only a cancel made after this point stops the load.
		cancelLoadingDictionary = false;
		Hashtable<String, JSONArray> dictionary = new Hashtable<String, JSONArray>();
		// The whole table is read first, and the cancel is then checked before each row is
		// grouped. A missing table reads as no rows, so an empty map is set.
		for (String[] row : rows(cursor -> new String[]{cursor.getString(0), cursor.getString(1)}, "SELECT dict_word, dict_meaning FROM " + dictionaryTable(language))) {
			if (cancelLoadingDictionary) return;
			// Keys are lower-cased and trimmed, so "Run" and "run " share one key holding two
			// entries.
			String key = row[0].toLowerCase(Locale.US).trim();
			if (!dictionary.containsKey(key)) dictionary.put(key, new JSONArray());
			// Each meaning is wrapped as {"word": meaning} and appended to its key's array.
			dictionary.get(key).put(new JSONObject(Collections.singletonMap("word", row[1])));
		}
		// Set on the latest Defaults: each getInstance carries the map over from the one before.
		Defaults.getInstance(context).dictionary = dictionary;
	}

	/** Imports the downloaded dictionary file (learning_to_native.json) of language. */
	public void SaveCompleteDictionary(String language) {
		String json = new FetchDataLocally().getLocalDictionary(context, language, defaults.toLanguage);
		saveDictionaryJSON(language, json);
	}

	/** Imports the default dictionary shipped with the lessons (language.json). */
	public void SaveCompleteDictionaryDefault(String language) {
		String json = new FetchDataLocally().getLocalDictionaryDefault(context, language, defaults.toLanguage);
		saveDictionaryJSON(language, json);
	}

	private void saveDictionaryJSON(String language, String json) {
		// A null file leaves the table untouched.
		if (json == null) return;
		cancelLoadingDictionary = false;
		// isCreatingDictionaryDatabase reports true from here until the finally block.
		creatingDictionary = true;
		SQLiteDatabase db = getWritableDatabase();
		String table = dictionaryTable(language);
		try {
			// Created before the transaction, so a rolled-back import still leaves the table in
			// place, possibly empty.
			ensureDictionaryTable(db, table);
			db.beginTransaction();
			// Only imported rows go; words the user saved (dict_is_userword 1) survive a
			// re-import. Because this runs inside the transaction, the delete is undone if the
			// import fails or is cancelled.
			db.delete(table, "dict_is_userword=0", null);
			// Text starting with "[" is read as an array of {word, meaning, category} entries, and
			// anything else as an object of word to meaning.
			Object parsed = json.trim().startsWith("[") ? new JSONArray(json) : new JSONObject(json);
			if (parsed instanceof JSONObject) {
				JSONObject object = (JSONObject) parsed;
				Iterator<String> keys = object.keys();
				while (keys.hasNext() && !cancelLoadingDictionary) {
					String word = keys.next();
					Object value = object.get(word);
					// {"apple": {"meaning": "x"}} stores "x", and an object without "meaning"
					// stores its own JSON text. {"apple": "x"} stores "x", and a number is stored
					// as its digits.
					String meaning = value instanceof JSONObject ? ((JSONObject) value).optString("meaning", value.toString()) : String.valueOf(value);
					insertDictionaryWord(db, table, word, meaning, "", 0);
				}
			} else {
				JSONArray array = (JSONArray) parsed;
				for (int i = 0; i < array.length() && !cancelLoadingDictionary; i++) {
					JSONObject entry = array.optJSONObject(i);
					// Entries that are not objects are skipped; missing fields are stored as empty
					// strings.
					if (entry == null) continue;
					insertDictionaryWord(db, table, entry.optString("word"), entry.optString("meaning"), entry.optString("category"), 0);
				}
			}
			// Committed only when the loop ran to the end; after a cancel or an exception, the
			// delete and all inserts roll back and the previous dictionary stays.
			if (!cancelLoadingDictionary) db.setTransactionSuccessful();
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
		} finally {
			// inTransaction covers the case where the failure came before beginTransaction.
			if (db.inTransaction()) db.endTransaction();
			creatingDictionary = false;
		}
	}

	private void insertDictionaryWord(SQLiteDatabase db, String table, String word, String meaning, String category, int isUserWord) {
		ContentValues values = new ContentValues();
		values.put("dict_word", word);
		values.put("dict_meaning", meaning);
		values.put("dict_category", category);
		values.put("dict_is_userword", isUserWord);
		// Imported rows and user rows differ only in dict_is_userword; dict_status stays NULL and
		// dict_way 0.
		db.insert(table, null, values);
	}

	/** Adds a word the user saved to the dictionary of the current native language. */
	public void SaveDictionaryWords(String word, String meaning, String category) {
		SQLiteDatabase db = getWritableDatabase();
		// Always the current native language from defaults, not a parameter.
		String table = dictionaryTable(defaults.fromLanguage);
		ensureDictionaryTable(db, table);
		// Removes the same word and meaning first, so saving twice, or saving a word that was
		// imported, leaves one user row.
		db.delete(table, "dict_word=? AND dict_meaning=?", new String[]{word, meaning});
		insertDictionaryWord(db, table, word, meaning, category, 1);
	}

	public void updateDictionaryWordStatus(String word, String status, int way) {
		String table = dictionaryTable(defaults.fromLanguage);
		// With no table for the language, there is no word to update.
		if (!tableExists(table)) return;
		ContentValues values = new ContentValues();
		values.put("dict_status", status);
		values.put("dict_way", way);
		// Every row with exactly this headword is updated, with the case matched as stored.
		update(table, values, "dict_word=?", word);
	}

	// ------------------------------------------------------------------
	// Articles and news
	// ------------------------------------------------------------------

	private ContentValues articleValues(String articleId, String title, String category, String source, String owner, String imagename,
			String image, String publish_date, String article_type, String article_header, String article_Text, int length,
			int status, int difficulty, String lesson_category, int do_not_show, int schedule_article,
			String tags, String name, String filename, String articleDisplayType, String viewSource) {
		ContentValues values = new ContentValues();
		values.put("articleId", articleId);
		values.put("title", title);
		values.put("category", category);
		values.put("source", source);
		values.put("owner", owner);
		values.put("imagename", imagename);
		values.put("image", image);
		values.put("publish_date", publish_date);
		values.put("article_type", article_type);
		values.put("article_header", article_header);
		values.put("article_text", article_Text);
		values.put("length", length);
		// status is stored as text, which is why the unread queries compare it with '0'.
		values.put("status", String.valueOf(status));
		values.put("difficulty", difficulty);
		values.put("lesson_category", lesson_category);
		values.put("do_not_show", do_not_show);
		values.put("schedule_article", schedule_article);
		values.put("tags", tags);
		values.put("name", name);
		values.put("filename", filename);
		values.put("articleDisplayType", articleDisplayType);
		values.put("viewSource", viewSource);
		return values;
	}

	private long saveArticle(String table, ContentValues values) {
		String articleId = values.getAsString("articleId");
		// Upserts by articleId. An update leaves visibility, content and isDefault as they were,
		// while an insert takes the column defaults (visibility 1, isDefault 0).
		if (update(table, values, "articleId=?", articleId) > 0) {
			// The row id of the updated article, or -1 if it cannot be read back.
			return queryInt("SELECT _id FROM " + table + " WHERE articleId=?", -1, articleId);
		}
		// The new row id, or -1 on failure.
		return insert(table, values);
	}

	public long SaveNewsArticleReadingData(String articleId, String title, String category, String source, String owner, String imagename,
			String image, String publish_date, String article_type, String article_header, String article_Text, int length,
			int status, String lesson_category, int do_not_show, String tags, String name, String filename,
			int difficulty, int schedule_article, String viewSource) {
		// News rows get an empty articleDisplayType.
		return saveArticle(TABLE_NEWS, articleValues(articleId, title, category, source, owner, imagename, image, publish_date,
				article_type, article_header, article_Text, length, status, difficulty, lesson_category, do_not_show,
				schedule_article, tags, name, filename, "", viewSource));
	}

	public long SaveArticleReadingData(String articleId, String title, String category, String source, String owner, String imagename,
			String image, String publish_date, String article_type, String article_header, String article_Text, int length,
			int status, int difficulty, String lesson_category, int do_not_show, int schedule_article,
			String tags, String name, String filename, String articleDisplayType, String viewSource) {
		return saveArticle(TABLE_ARTICLES, articleValues(articleId, title, category, source, owner, imagename, image, publish_date,
				article_type, article_header, article_Text, length, status, difficulty, lesson_category, do_not_show,
				schedule_article, tags, name, filename, articleDisplayType, viewSource));
	}

	public JSONArray getArticleDataFromTable() {
		// Rows hidden with setArticleVisibility(…, 0) are left out.
		return queryJSON("SELECT * FROM " + TABLE_ARTICLES + " WHERE visibility=1");
	}

	public JSONArray getArticleDataOfDifficultyAndTitleFromTable(String difficulty, String title) {
		return queryJSON("SELECT * FROM " + TABLE_ARTICLES + " WHERE difficulty=? AND title=?", difficulty, title);
	}

	public JSONArray getSearchArticle(String constraint, String difficulty) {
		// LIKE with % on both sides matches the constraint anywhere in the title, ignoring ASCII
		// case; difficulty must match exactly.
		return queryJSON("SELECT * FROM " + TABLE_ARTICLES + " WHERE title LIKE ? AND difficulty=?", "%" + constraint + "%", difficulty);
	}

	public JSONArray getSearchNews(String constraint, String difficulty) {
		return queryJSON("SELECT * FROM " + TABLE_NEWS + " WHERE title LIKE ? AND difficulty=?", "%" + constraint + "%", difficulty);
	}

	public JSONArray getSearchVideo(String constraint, String difficulty) {
		return queryJSON("SELECT * FROM " + TABLE_VIDEOS + " WHERE title LIKE ? AND difficulty=?", "%" + constraint + "%", difficulty);
	}

	public JSONArray getNewsArticleDataFromTable() {
		return queryJSON("SELECT * FROM " + TABLE_NEWS + " WHERE visibility=1");
	}

	public JSONArray getArticleDataSortyByDateFromTable() {
		return queryJSON("SELECT * FROM " + TABLE_ARTICLES + " WHERE visibility=1 ORDER BY publish_date DESC");
	}

	public JSONArray getArticleDataFilterByDifficultyFromTable(int difficulty) {
		// The integer is bound as text; SQLite compares it as a number because the difficulty
		// column is declared INTEGER.
		return queryJSON("SELECT * FROM " + TABLE_ARTICLES + " WHERE visibility=1 AND difficulty=? ORDER BY publish_date DESC", String.valueOf(difficulty));
	}

	public JSONArray getNewsArticleDataSortyByDateFromTable() {
		return queryJSON("SELECT * FROM " + TABLE_NEWS + " WHERE visibility=1 ORDER BY publish_date DESC");
	}

	public JSONArray getNewsArticleDataFilterByDifficultyFromTable(int difficulty) {
		return queryJSON("SELECT * FROM " + TABLE_NEWS + " WHERE visibility=1 AND difficulty=? ORDER BY publish_date DESC", String.valueOf(difficulty));
	}

	public JSONArray getNewsArticleDataOfDifficultyAndTitleFromTable(String difficulty, String title) {
		return queryJSON("SELECT * FROM " + TABLE_NEWS + " WHERE difficulty=? AND title=?", difficulty, title);
	}

	public JSONArray getNewsArticleForNotification(String id) {
		return queryJSON("SELECT * FROM " + TABLE_NEWS + " WHERE articleId=?", id);
	}

	public String getArticleDataOfIdFromTable(String id, String category) {
		return queryString("SELECT article_text FROM " + TABLE_ARTICLES + " WHERE articleId=?", id);
	}

	public String getArticleTitleOfIdFromTable(String id, String category) {
		return queryString("SELECT title FROM " + TABLE_ARTICLES + " WHERE articleId=?", id);
	}

	public JSONArray getNewsDataOfTitleFromTable(String title) {
		return queryJSON("SELECT * FROM " + TABLE_NEWS + " WHERE title=?", title);
	}

	public JSONArray getArticleCompleteDataOfIdFromTable(String id, String category) {
		return queryJSON("SELECT * FROM " + TABLE_ARTICLES + " WHERE articleId=?", id);
	}

	public JSONArray getNotReadArticleDataOfIdFromTable(String category) {
		// The status column holds text, so it is compared with the string '0'.
		return queryJSON("SELECT * FROM " + TABLE_ARTICLES + " WHERE status='0' AND visibility=1");
	}

	public JSONArray getNewsArticleCompleteDataOfIdFromTable(String id, String category) {
		return queryJSON("SELECT * FROM " + TABLE_NEWS + " WHERE articleId=?", id);
	}

	public JSONObject getNewsArticleCompleteInfoOfIdFromTable(String id, String category) {
		return queryFirstJSON("SELECT * FROM " + TABLE_NEWS + " WHERE articleId=?", id);
	}

	public JSONObject getArticleInfoOfIdFromTable(String id, String category) {
		return queryFirstJSON("SELECT * FROM " + TABLE_ARTICLES + " WHERE articleId=?", id);
	}

	public JSONArray getNotReadNewsArticleDataSortyByDateFromTableAndHasQuestions() {
		// Only unread, visible news that has at least one saved question.
		return queryJSON("SELECT * FROM " + TABLE_NEWS + " WHERE status='0' AND visibility=1 AND articleId IN (SELECT articleId FROM "
				+ TABLE_NEWS_QUESTIONS + ") ORDER BY publish_date DESC");
	}

	public String getNewsArticleDataOfIdFromTable(String id, String category) {
		return queryString("SELECT article_text FROM " + TABLE_NEWS + " WHERE articleId=?", id);
	}

	public JSONObject getNewsArticleFirstEntry() {
		// publish_date is TEXT, so "first" and "last" follow text order, which is chronological
		// for dates written year first.
		return queryFirstJSON("SELECT * FROM " + TABLE_NEWS + " ORDER BY publish_date ASC LIMIT 1");
	}

	public JSONObject getNewsArticleLastEntry() {
		return queryFirstJSON("SELECT * FROM " + TABLE_NEWS + " ORDER BY publish_date DESC LIMIT 1");
	}

	/** Position of the news article id in the list sorted by date, or -1. */
	public int getPositionOfNews(String id) {
		// Uses the same query as the date-sorted list, so the index returned is a position in that
		// list.
		JSONArray news = getNewsArticleDataSortyByDateFromTable();
		for (int i = 0; i < news.length(); i++) {
			// id must not be null, since equals is called on it.
			if (id.equals(news.optJSONObject(i).optString("articleId"))) return i;
		}
		return -1;
	}

	public void clearArticleData() {
		// A null where clause deletes every row.
		delete(TABLE_ARTICLES, null);
	}

	public int deleteDefaultArticles() {
		return delete(TABLE_ARTICLES, "isDefault=1");
	}

	public int deleteArticleForId(String id) {
		return delete(TABLE_ARTICLES, "articleId=?", id);
	}

	public void clearNewsArticleData(String since) {
		// publish_date is compared with since as text, and the rows that sort before it are
		// deleted.
		delete(TABLE_NEWS, "publish_date<?", since);
	}

	public void clearNewsQuestionData(String since) {
		// Deletes the questions whose article is no longer in the news table, so it belongs after
		// clearNewsArticleData.
		delete(TABLE_NEWS_QUESTIONS, "articleId NOT IN (SELECT articleId FROM " + TABLE_NEWS + ")");
	}

	public int setArticleStatus(String article_id, String status, int isDefault) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("isDefault", isDefault);
		// Rows changed: 0 for an unknown id, -1 on failure.
		return update(TABLE_ARTICLES, values, "articleId=?", article_id);
	}

	public int setArticleContent(String article_id, String content, String status) {
		ContentValues values = new ContentValues();
		values.put("content", content);
		values.put("status", status);
		return update(TABLE_ARTICLES, values, "articleId=?", article_id);
	}

	public int setNewsArticleStatus(String article_id, String status, int isDefault) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("isDefault", isDefault);
		return update(TABLE_NEWS, values, "articleId=?", article_id);
	}

	public int setNewsArticleContent(String article_id, String content, String category) {
		ContentValues values = new ContentValues();
		values.put("content", content);
		return update(TABLE_NEWS, values, "articleId=?", article_id);
	}

	public int getArticleVisibility(String article_id, String status) {
		// -1 when no article has this id, otherwise the stored visibility.
		return queryInt("SELECT visibility FROM " + TABLE_ARTICLES + " WHERE articleId=?", -1, article_id);
	}

	public int setArticleVisibility(String article_id, String status, int visibility) {
		ContentValues values = new ContentValues();
		values.put("visibility", visibility);
		return update(TABLE_ARTICLES, values, "articleId=?", article_id);
	}

	public int setNewsArticleVisibility(String article_id, String status, int visibility) {
		ContentValues values = new ContentValues();
		values.put("visibility", visibility);
		return update(TABLE_NEWS, values, "articleId=?", article_id);
	}

	public int setNewsArticleScheduleFlag(String article_id, String status, int is_scheduled) {
		ContentValues values = new ContentValues();
		values.put("schedule_article", is_scheduled);
		return update(TABLE_NEWS, values, "articleId=?", article_id);
	}

	public int getNewsArticleVisibility(String article_id, String status) {
		return queryInt("SELECT visibility FROM " + TABLE_NEWS + " WHERE articleId=?", -1, article_id);
	}

	// ------------------------------------------------------------------
	// Questions of articles, news and videos: one row per question
	// ------------------------------------------------------------------

	private void saveQuestions(String table, String articleId, JSONArray questions, int status) {
		// Replaces all questions of the article. The delete and the inserts are separate
		// statements, and a failure to open or delete is thrown to the caller.
		SQLiteDatabase db = getWritableDatabase();
		db.delete(table, "articleId=?", new String[]{articleId});
		for (int i = 0; i < questions.length(); i++) {
			JSONObject question = questions.optJSONObject(i);
			ContentValues values = new ContentValues();
			values.put("articleId", articleId);
			// questionId comes from "id", else "question_id", else the position: a third question
			// with neither gets "2".
			values.put("questionId", question != null ? question.optString("id", question.optString("question_id", String.valueOf(i))) : String.valueOf(i));
			// Entries that are not JSON objects are stored as their text.
			values.put("data", question != null ? question.toString() : String.valueOf(questions.opt(i)));
			values.put("status", status);
			db.insert(table, null, values);
		}
	}

	private JSONArray getQuestions(String table, String articleId) {
		JSONArray out = new JSONArray();
		JSONArray rows = queryJSON("SELECT data, status FROM " + table + " WHERE articleId=?", articleId);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			try {
				JSONObject question = new JSONObject(row.optString("data"));
				// The row's status column overwrites any "status" already in the stored JSON.
				question.put("status", row.optInt("status"));
				out.put(question);
			} catch (JSONException e) {
				// Data that does not parse as an object is returned as a plain string element.
				out.put(row.optString("data"));
			}
		}
		return out;
	}

	private void setQuestionStatus(String table, String questionId, String articleId, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		// Both ids must match; a question id shared by two articles is updated only for the
		// article given.
		update(table, values, "questionId=? AND articleId=?", questionId, articleId);
	}

	public void SaveQuestionData(String id, JSONArray optionsArray, int status) {
		saveQuestions(TABLE_QUESTIONS, id, optionsArray, status);
	}

	public void SaveNewsQuestionData(String id, JSONArray optionsArray, int status) {
		saveQuestions(TABLE_NEWS_QUESTIONS, id, optionsArray, status);
	}

	public void SaveVideoQuestionData(String id, JSONArray optionsArray) {
		// Video questions always start at status 0.
		saveQuestions(TABLE_VIDEO_QUESTIONS, id, optionsArray, 0);
	}

	public JSONArray getQuestionDataFromTable(String id) {
		return getQuestions(TABLE_QUESTIONS, id);
	}

	public JSONArray getNewsQuestionDataFromTable(String category) {
		return getQuestions(TABLE_NEWS_QUESTIONS, category);
	}

	public JSONArray getVideoQuestionDataFromTable(String id) {
		return getQuestions(TABLE_VIDEO_QUESTIONS, id);
	}

	public void updateQuestionStatus(String questionid, String article_id, int status) {
		setQuestionStatus(TABLE_QUESTIONS, questionid, article_id, status);
	}

	public void updateNewsQuestionStatus(String questionid, String article_id, int status) {
		setQuestionStatus(TABLE_NEWS_QUESTIONS, questionid, article_id, status);
	}

	public void updateVideoQuestionStatus(String questionid, String video_id, int status) {
		setQuestionStatus(TABLE_VIDEO_QUESTIONS, questionid, video_id, status);
	}

	public int checkQuestionDataForArticleId(String category) {
		return queryInt("SELECT COUNT(*) FROM " + TABLE_QUESTIONS + " WHERE articleId=?", 0, category);
	}

	public int checkNewsQuestionDataForArticleId(String category) {
		return queryInt("SELECT COUNT(*) FROM " + TABLE_NEWS_QUESTIONS + " WHERE articleId=?", 0, category);
	}

	public int checkQuestionDataForVideoId(String videoId) {
		return queryInt("SELECT COUNT(*) FROM " + TABLE_VIDEO_QUESTIONS + " WHERE articleId=?", 0, videoId);
	}

	public int getUnreadQuestionsCountForArticle(String category) {
		// Counts the article's questions still at status 0.
		return queryInt("SELECT COUNT(*) FROM " + TABLE_QUESTIONS + " WHERE articleId=? AND status=0", 0, category);
	}

	public int getUnreadQuestionsCountForVideo(String category) {
		return queryInt("SELECT COUNT(*) FROM " + TABLE_VIDEO_QUESTIONS + " WHERE articleId=? AND status=0", 0, category);
	}

	public void clearVideoQuestionData() {
		delete(TABLE_VIDEO_QUESTIONS, null);
	}

	// ------------------------------------------------------------------
	// Videos
	// ------------------------------------------------------------------

	public void SaveVideoData(String videoId, String title, String category, String owner,
			String image, String video, String thumbnailImage, String videoThumbnail,
			String difficulty, String videoLength, String tags, String associated_plan, int nativeLanguageId, String viewSourceStr,
			String publish_date, String createdAt, String is_default_video) {
		ContentValues values = new ContentValues();
		values.put("videoId", videoId);
		values.put("title", title);
		values.put("category", category);
		values.put("owner", owner);
		values.put("image", image);
		values.put("video", video);
		values.put("thumbnailImage", thumbnailImage);
		values.put("videoThumbnail", videoThumbnail);
		values.put("difficulty", difficulty);
		values.put("videoLength", videoLength);
		values.put("tags", tags);
		values.put("associated_plan", associated_plan);
		values.put("nativeLanguageId", nativeLanguageId);
		values.put("viewSource", viewSourceStr);
		values.put("publish_date", publish_date);
		values.put("createdAt", createdAt);
		values.put("is_default_video", is_default_video);
		// Upserts by videoId; status is set only on insert, so refreshing a video keeps the status
		// it had.
		if (update(TABLE_VIDEOS, values, "videoId=?", videoId) <= 0) {
			values.put("status", "0");
			insert(TABLE_VIDEOS, values);
		}
	}

	public int setVideoStatus(String video_id, String status, int isDefault) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		return update(TABLE_VIDEOS, values, "videoId=?", video_id);
	}

	public JSONArray getVideoDataFromTable() {
		return queryJSON("SELECT * FROM " + TABLE_VIDEOS);
	}

	public JSONArray getNotCompletedVideoDataFromTable() {
		// A NULL status, or anything other than '1', counts as not completed.
		return queryJSON("SELECT * FROM " + TABLE_VIDEOS + " WHERE status IS NULL OR status<>'1'");
	}

	public JSONArray getVideoDataFilterByDateFromTable() {
		return queryJSON("SELECT * FROM " + TABLE_VIDEOS + " ORDER BY publish_date DESC");
	}

	public JSONArray getVideoDataSortByDifficultyFromTable(int difficulty) {
		// Bound as text against a TEXT column, so difficulty must be stored as the same digits.
		return queryJSON("SELECT * FROM " + TABLE_VIDEOS + " WHERE difficulty=? ORDER BY publish_date DESC", String.valueOf(difficulty));
	}

	public JSONArray getVideoDataOfIdFromTable(String videoId) {
		return queryJSON("SELECT * FROM " + TABLE_VIDEOS + " WHERE videoId=?", videoId);
	}

	public void clearVideoData() {
		delete(TABLE_VIDEOS, null);
	}

	// ------------------------------------------------------------------
	// Attendance, leader board, rank staircase, forum details
	// ------------------------------------------------------------------

	public void SaveAttendenceData(String today, String filename, int hasattendanceupdated) {
		ContentValues values = new ContentValues();
		values.put("date", today);
		values.put("filename", filename);
		values.put("hasattendanceupdated", hasattendanceupdated);
		// A plain insert: recording the same date twice gives two rows, and getAttendenceData
		// counts both.
		insert(TABLE_ATTENDANCE, values);
	}

	/** Number of days with attendance recorded. */
	public int getAttendenceData() {
		return queryInt("SELECT COUNT(*) FROM " + TABLE_ATTENDANCE, 0);
	}

	/** hasattendanceupdated of the day, or -1 when the day is not recorded. */
	public int getAttendenceDataForADate(String today) {
		// -1 tells a missing day apart from a stored 0.
		return queryInt("SELECT hasattendanceupdated FROM " + TABLE_ATTENDANCE + " WHERE date=?", -1, today);
	}

	public void updateAttendenceData(String today, String filename, int hasattendanceupdated) {
		ContentValues values = new ContentValues();
		values.put("filename", filename);
		values.put("hasattendanceupdated", hasattendanceupdated);
		// Changes nothing when the date has no row; it does not insert.
		update(TABLE_ATTENDANCE, values, "date=?", today);
	}

	public void SaveLeaderBoardDataData(String userId, String email, String scores, String point) {
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("email", email);
		values.put("scores", scores);
		values.put("point", point);
		insert(TABLE_LEADERBOARD, values);
	}

	public JSONArray getLeaderBoardData() {
		// Sorted by _id, which follows the order in which the rows were inserted.
		return queryJSON("SELECT userId, email, scores, point FROM " + TABLE_LEADERBOARD + " ORDER BY _id");
	}

	public void clearLeaderBoardData() {
		delete(TABLE_LEADERBOARD, null);
	}

	public void SaveRankStairCaseData(String userId, String scores) {
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("scores", scores);
		insert(TABLE_STAIRCASE, values);
	}

	/** Staircase rank (position from 1) to score. */
	public SparseIntArray getRank() {
		SparseIntArray rank = new SparseIntArray();
		// Rank is the row's position, counting from 1. Rows whose scores do not parse are skipped
		// but keep their position: "10", "x", "30" give {1: 10, 3: 30}.
		JSONArray rows = queryJSON("SELECT scores FROM " + TABLE_STAIRCASE + " ORDER BY _id");
		for (int i = 0; i < rows.length(); i++) {
			try {
				rank.put(i + 1, Integer.parseInt(rows.optJSONObject(i).optString("scores").trim()));
			} catch (NumberFormatException e) {
				if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
			}
		}
		return rank;
	}

	public void clearStaircaseData() {
		delete(TABLE_STAIRCASE, null);
	}

	public void saveForumDetailsData(String base_url, int question_comment_count, int question_status, String question_id) {
		ContentValues values = new ContentValues();
		values.put("questionId", question_id);
		values.put("baseUrl", base_url);
		values.put("commentCount", question_comment_count);
		values.put("questionStatus", question_status);
		// Upserts by questionId: the update runs first, and a row is inserted only when none
		// matched.
		if (update(TABLE_FORUM_DETAILS, values, "questionId=?", question_id) <= 0) {
			insert(TABLE_FORUM_DETAILS, values);
		}
	}

	public JSONObject getForumQuestionAnswerInformation(String questionId, String questionCategory) {
		JSONObject info = queryFirstJSON("SELECT * FROM " + TABLE_FORUM_DETAILS + " WHERE questionId=?", questionId);
		// An empty object rather than null when the question is unknown.
		return info == null ? new JSONObject() : info;
	}

	// ------------------------------------------------------------------
	// Word of the day and thematic offline notifications
	// ------------------------------------------------------------------

	public void saveOfflineNotificationData(int clickId, String heading, String source, String body, String date) {
		ContentValues values = new ContentValues();
		values.put("clickId", clickId);
		values.put("heading", heading);
		values.put("source", source);
		values.put("body", body);
		values.put("date", date);
		// New rows start at flag 0, the value the next-item queries select.
		values.put("flag", 0);
		insert(TABLE_WOD, values);
	}

	/** Count of word-of-the-day rows not shown yet for language id. */
	public int getNotificationCount(String id) {
		return queryInt("SELECT COUNT(*) FROM " + TABLE_WOD + " WHERE source=? AND flag=0", 0, id);
	}

	public int getNotificationId(String id) {
		// The oldest pending row by _id; -1 when none is left.
		return queryInt("SELECT clickId FROM " + TABLE_WOD + " WHERE source=? AND flag=0 ORDER BY _id LIMIT 1", -1, id);
	}

	public String getNotificationDate(String id) {
		// The date of the newest row, whatever its flag; null when the language has none.
		return queryString("SELECT date FROM " + TABLE_WOD + " WHERE source=? ORDER BY _id DESC LIMIT 1", id);
	}

	public void deleteWodNotification(String id) {
		delete(TABLE_WOD, "source=?", id);
	}

	/** Marks the word-of-the-day row clickId of language with flag. */
	public void setOfflineNotificationFlag(int clickId, int flag, String language) {
		ContentValues values = new ContentValues();
		values.put("flag", flag);
		// Both the click id and the language must match.
		update(TABLE_WOD, values, "clickId=? AND source=?", String.valueOf(clickId), language);
	}

	/** {clickId, body} of the next word of the day of language, nulls when none is left. */
	public String[] getWODData(String category) {
		JSONObject row = queryFirstJSON("SELECT clickId, body FROM " + TABLE_WOD + " WHERE source=? AND flag=0 ORDER BY _id LIMIT 1", category);
		// optString turns the numeric clickId into text.
		return row == null ? new String[]{null, null} : new String[]{row.optString("clickId"), row.optString("body")};
	}

	/** {heading, body} of the next word of the day of language, nulls when none is left. */
	public String[] getWODExampleData(String category) {
		JSONObject row = queryFirstJSON("SELECT heading, body FROM " + TABLE_WOD + " WHERE source=? AND flag=0 ORDER BY _id LIMIT 1", category);
		return row == null ? new String[]{null, null} : new String[]{row.optString("heading"), row.optString("body")};
	}

	public int getWODStatus(String category) {
		// The flag of the newest row; -1 when the language has none.
		return queryInt("SELECT flag FROM " + TABLE_WOD + " WHERE source=? ORDER BY _id DESC LIMIT 1", -1, category);
	}

	public void saveThematicOfflineNotificationData(String id, String heading, String icon, int clickId, String body, int visibility) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("heading", heading);
		values.put("icon", icon);
		values.put("clickId", clickId);
		values.put("body", body);
		values.put("visibility", visibility);
		// Stored lower-case from the current native language; the reads compare with COLLATE
		// NOCASE, so the argument's case does not matter.
		values.put("language", String.valueOf(defaults.fromLanguage).toLowerCase(Locale.US));
		insert(TABLE_THEMATIC, values);
	}

	public void updateThematicOfflineNotificationData(String oldTime, String newTime, String newId, int clickId) {
		ContentValues values = new ContentValues();
		values.put("id", newId);
		values.put("clickId", clickId);
		// The row whose id column equals oldTime gets newId and clickId.
		update(TABLE_THEMATIC, values, "id=?", oldTime);
	}

	public int getThematicNotificationCount(String language) {
		// Counts pending rows (status 0), including those with visibility 0 that
		// getThematicNotificationData skips.
		return queryInt("SELECT COUNT(*) FROM " + TABLE_THEMATIC + " WHERE language=? COLLATE NOCASE AND status=0", 0, language);
	}

	public int getThematicNotificationId(String language) {
		return queryInt("SELECT clickId FROM " + TABLE_THEMATIC + " WHERE language=? COLLATE NOCASE AND status=0 ORDER BY _id LIMIT 1", -1, language);
	}

	public JSONArray getAllThematicNotification() {
		return queryJSON("SELECT * FROM " + TABLE_THEMATIC + " ORDER BY _id");
	}

	/** {id, body} of the next thematic notification of language, nulls when none is left. */
	public String[] getThematicNotificationData(String language) {
		// The oldest pending row whose visibility is not 0.
		JSONObject row = queryFirstJSON("SELECT id, body FROM " + TABLE_THEMATIC + " WHERE language=? COLLATE NOCASE AND status=0 AND visibility<>0 ORDER BY _id LIMIT 1", language);
		return row == null ? new String[]{null, null} : new String[]{row.optString("id"), row.optString("body")};
	}

	/** Removes the shown (status 1) thematic notifications of language. */
	public void deleteThematicNotification(String language) {
		delete(TABLE_THEMATIC, "language=? COLLATE NOCASE AND status=1", language);
	}

	public void deleteThematicNotificationById(String id) {
		delete(TABLE_THEMATIC, "id=?", id);
	}

	/** Deletes the icon files in folder of the shown thematic notifications of language. */
	public void deleteThematicNotificationIcon(String language, String folder) {
		// Needs the rows, so it has to run before deleteThematicNotification removes them.
		JSONArray rows = queryJSON("SELECT icon FROM " + TABLE_THEMATIC + " WHERE language=? COLLATE NOCASE AND status=1", language);
		for (int i = 0; i < rows.length(); i++) {
			String icon = rows.optJSONObject(i).optString("icon");
			// folder and icon are joined as they are, so folder needs its trailing separator;
			// empty icon names are skipped.
			if (icon.length() > 0) new java.io.File(folder + icon).delete();
		}
	}

	public void setThematicOfflineNotificationStatus(String id, int status, String language) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		update(TABLE_THEMATIC, values, "id=? AND language=? COLLATE NOCASE", id, language);
	}

	public void setImageDownloadStatus(String id, String language, int status) {
		ContentValues values = new ContentValues();
		values.put("imageStatus", status);
		update(TABLE_THEMATIC, values, "id=? AND language=? COLLATE NOCASE", id, language);
	}

	/** id to icon name of the thematic notifications of language whose icon is not downloaded. */
	public HashMap<String, String> getImagesForDownload(String language) {
		HashMap<String, String> images = new HashMap<String, String>();
		// imageStatus is 0 from insert until setImageDownloadStatus changes it; a later row with
		// the same id overwrites the earlier one in the map.
		JSONArray rows = queryJSON("SELECT id, icon FROM " + TABLE_THEMATIC + " WHERE language=? COLLATE NOCASE AND imageStatus=0", language);
		for (int i = 0; i < rows.length(); i++) {
			images.put(rows.optJSONObject(i).optString("id"), rows.optJSONObject(i).optString("icon"));
		}
		return images;
	}

	// ------------------------------------------------------------------
	// Lesson content and practice games
	// ------------------------------------------------------------------

	public JSONObject getLocalLessonTacoObject(Integer id, int category) {
		try {
			// A missing row, content that is not a JSON object or any other failure gives null.
			TacoContent taco = TacoContent.get(id, category, getReadableDatabase());
			return taco == null ? null : new JSONObject(taco.content);
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
			return null;
		}
	}

	public JSONObject getLocalLessonSangriaData(Integer id, int category) {
		try {
			SangriaContent sangria = SangriaContent.get(id, category, getReadableDatabase());
			return sangria == null ? null : new JSONObject(sangria.content);
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
			return null;
		}
	}

	/** The lessons list shipped in assets, CourseDetails/lessons.json, or null. */
	public String getLessonDataFromJSONFile() {
		try {
			java.io.InputStream in = context.getAssets().open("CourseDetails/lessons.json");
			// The "\A" delimiter makes the whole stream one token; an empty file gives "".
			java.util.Scanner scanner = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
			String data = scanner.hasNext() ? scanner.next() : "";
			in.close();
			return data;
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
			return null;
		}
	}

	/** Lesson numbers the user has unlocked with coins (UNLOCKED_DAY) for the language pair. */
	public JSONArray getPuchasedLesson(String packageId, int fromLanguageId, int toLanguageId, int category) {
		// packageId is matched against userId; each unlocked lesson number appears once.
		return columnValues("SELECT DISTINCT challengeNumber FROM " + TABLE_USER_EARNING
				+ " WHERE userId=? AND earnedVia=? AND nativeLanguageId=? AND learningLanguageId=?",
				packageId, UserEarning.EarnedVia.UNLOCKED_DAY.toString(), String.valueOf(fromLanguageId), String.valueOf(toLanguageId));
	}

	/** Lesson numbers the user has earned LEARN_LESSON coins for in the language pair. */
	public JSONArray getCompletedLessons(String userId, int fromLanguageId, int toLanguageId, int category) {
		return columnValues("SELECT DISTINCT challengeNumber FROM " + TABLE_USER_EARNING
				+ " WHERE userId=? AND earnedVia=? AND nativeLanguageId=? AND learningLanguageId=?",
				userId, UserEarning.EarnedVia.LEARN_LESSON.toString(), String.valueOf(fromLanguageId), String.valueOf(toLanguageId));
	}

	private JSONArray columnValues(String sql, String... selectionArgs) {
		return new JSONArray(rows(cursor -> cursor.getInt(0), sql, selectionArgs));
	}

	/** Tasks completed for the level, from the task completion table. */
	public int getHomeworkTaskCompletionCountForLevel(int level, int category) {
		// Counts the rows of the taskCompletedDB table by kidLevel alone.
		return queryInt("SELECT COUNT(*) FROM taskCompletedDB WHERE kidLevel=?", 0, String.valueOf(level));
	}

	private JSONObject practiceObject(String gameType, Integer level) {
		// With no level, returns the lowest level not yet completed; with a level, that exact
		// level whether completed or not.
		JSONObject row = level == null
				? queryFirstJSON("SELECT data FROM " + TABLE_PRACTICE + " WHERE gameType=? AND completed=0 ORDER BY level LIMIT 1", gameType)
				: queryFirstJSON("SELECT data FROM " + TABLE_PRACTICE + " WHERE gameType=? AND level=?", gameType, String.valueOf(level));
		if (row == null) return null;
		try {
			return new JSONObject(row.optString("data"));
		} catch (JSONException e) {
			// Stored data that is not a JSON object is treated like a missing row.
			return null;
		}
	}

	private ArrayList<Integer> notCompletedPractice(String gameType) {
		ArrayList<Integer> levels = new ArrayList<Integer>();
		// The game's levels still at completed 0, in ascending order.
		JSONArray rows = columnValues("SELECT level FROM " + TABLE_PRACTICE + " WHERE gameType=? AND completed=0 ORDER BY level", gameType);
		for (int i = 0; i < rows.length(); i++) levels.add(rows.optInt(i));
		return levels;
	}

	/**
	 * These game type names must match the stored gameType text exactly.
	 */
	public JSONObject getLocalFastReadingObjectByLevel(Integer level) { return practiceObject("FastReading", level); }
	public JSONObject getLocalFastReadingObject() { return practiceObject("FastReading", null); }
	public ArrayList<Integer> getNotCompletedPracticeFastReadingGame() { return notCompletedPractice("FastReading"); }
	public JSONObject getLocalFlipGameObjectByLevel(Integer level) { return practiceObject("FlipGame", level); }
	public JSONObject getLocalFlipGameObject() { return practiceObject("FlipGame", null); }
	public ArrayList<Integer> getNotCompletedPracticeFlipGame() { return notCompletedPractice("FlipGame"); }
	public JSONObject getLocalSuccinctGameObjectByLevel(Integer level) { return practiceObject("SuccinctGame", level); }
	public JSONObject getLocalSuccinctGameObject() { return practiceObject("SuccinctGame", null); }
	public ArrayList<Integer> getNotCompletedPracticeSuccinctGame() { return notCompletedPractice("SuccinctGame"); }
	public JSONObject getLocalPrecisionGameObjectByLevel(Integer level) { return practiceObject("PrecisionGame", level); }
	public JSONObject getLocalPrecisionGameObject() { return practiceObject("PrecisionGame", null); }
	public JSONObject getLocalReadingComprehensionObjectByLevel(Integer level) { return practiceObject("ReadingComprehension", level); }
	public JSONObject getLocalReadingComprehensionObject() { return practiceObject("ReadingComprehension", null); }
	public JSONObject getLocalRetentionListeningObjectByLevel(Integer level) { return practiceObject("RetentionListening", level); }
	public JSONObject getLocalRetentionListeningObject() { return practiceObject("RetentionListening", null); }
	public JSONObject getLocalConversationObjectByLevel(Integer level) { return practiceObject("Conversation", level); }

	// ------------------------------------------------------------------
	// User words
	// ------------------------------------------------------------------

	/** Adds the words (word to meaning) of the language pair; null adds nothing. */
	public boolean addUserWordsToDatabase(String fromLanguage, String toLanguage, JSONObject words) {
		if (words == null) return true;
		Iterator<String> keys = words.keys();
		while (keys.hasNext()) {
			String word = keys.next();
			ContentValues values = new ContentValues();
			values.put("word", word);
			values.put("meaning", words.optString(word));
			// simplifiedWord starts as the word itself and count at 0; category is left NULL.
			values.put("simplifiedWord", word);
			values.put("count", 0);
			values.put("fromLanguage", fromLanguage);
			values.put("toLanguage", toLanguage);
			// Stops at the first failed insert and returns false, and the words inserted before it
			// stay. There is no duplicate check, so a word added twice is stored twice.
			if (insert(TABLE_USER_WORDS, values) < 0) return false;
		}
		return true;
	}

	public void addUserWord(String word, String meaning, String simplifiedWord, int count, String category) {
		ContentValues values = new ContentValues();
		values.put("word", word);
		values.put("meaning", meaning);
		values.put("simplifiedWord", simplifiedWord);
		values.put("count", count);
		values.put("category", category);
		// The language pair comes from defaults at the time of the call.
		values.put("fromLanguage", defaults.fromLanguage);
		values.put("toLanguage", defaults.toLanguage);
		insert(TABLE_USER_WORDS, values);
	}

	public void updateUserWord(String word, String meaning, String simplifiedWord, int count, String category) {
		ContentValues values = new ContentValues();
		values.put("simplifiedWord", simplifiedWord);
		values.put("count", count);
		values.put("category", category);
		// Matched by word and meaning only, in every language pair.
		update(TABLE_USER_WORDS, values, "word=? AND meaning=?", word, meaning);
	}

	/** The saved words of the current language pair: word, meaning, simplifiedWord, count, category. */
	public JSONArray getUserWords() {
		return queryJSON("SELECT word, meaning, simplifiedWord, count, category FROM " + TABLE_USER_WORDS
				+ " WHERE fromLanguage=? AND toLanguage=? ORDER BY _id", String.valueOf(defaults.fromLanguage), String.valueOf(defaults.toLanguage));
	}

	public boolean clearUserWords() {
		// True unless the delete failed; an empty table also gives true.
		return delete(TABLE_USER_WORDS, null) >= 0;
	}

	public int deleteUserWords(String category) {
		return delete(TABLE_USER_WORDS, "category=?", category);
	}

	// ------------------------------------------------------------------
	// Coins (UserEarning)
	// ------------------------------------------------------------------

	private static UserEarning earningFromCursor(Cursor cursor) {
		UserEarning earning = new UserEarning();
		// Columns are found by name because the query is SELECT *.
		earning.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
		earning.setEarnedViaString(cursor.getString(cursor.getColumnIndex("earnedVia")));
		earning.setChallengeNumber(cursor.getInt(cursor.getColumnIndex("challengeNumber")));
		earning.setStringIdentifier(cursor.getString(cursor.getColumnIndex("stringIdentifier")));
		earning.setCoinCount(cursor.getInt(cursor.getColumnIndex("coinCount")));
		earning.setNativeLanguageId(cursor.getInt(cursor.getColumnIndex("nativeLanguageId")));
		earning.setLearningLanguageId(cursor.getInt(cursor.getColumnIndex("learningLanguageId")));
		earning.setSyncStatus(cursor.getString(cursor.getColumnIndex("syncStatus")));
		earning.setCreatedAt(cursor.getLong(cursor.getColumnIndex("createdAt")));
		return earning;
	}

	private ArrayList<UserEarning> earnings(String where, String... whereArgs) {
		// where is spliced into the SQL; only the values are bound.
		return rows(DatabaseHandler::earningFromCursor, "SELECT * FROM " + TABLE_USER_EARNING + " WHERE " + where + " ORDER BY _id", whereArgs);
	}

	/**
	 * A challenge key leaves out stringIdentifier, an identifier key leaves out challengeNumber,
	 * and KEY_BOTH uses both.
	 */
	private static final String KEY_CHALLENGE = "userId=? AND earnedVia=? AND challengeNumber=? AND nativeLanguageId=? AND learningLanguageId=?";
	private static final String KEY_IDENTIFIER = "userId=? AND earnedVia=? AND stringIdentifier=? AND nativeLanguageId=? AND learningLanguageId=?";
	private static final String KEY_BOTH = "userId=? AND earnedVia=? AND challengeNumber=? AND stringIdentifier=? AND nativeLanguageId=? AND learningLanguageId=?";

	/** Writes the sync status and coins of the stored row that matches earning. */
	public void updateUserEarning(UserEarning earning) {
		ContentValues values = new ContentValues();
		// Only syncStatus and coinCount change. The key comes from earning itself, so an earning
		// whose key fields differ from the stored row matches nothing.
		values.put("syncStatus", earning.getSyncStatusString());
		values.put("coinCount", earning.getCoinCount());
		update(TABLE_USER_EARNING, values, KEY_BOTH, earning.getUserId(), earning.getEarnedViaString(),
				String.valueOf(earning.getChallengeNumber()), earning.getStringIdentifier(),
				String.valueOf(earning.getNativeLanguageId()), String.valueOf(earning.getLearningLanguageId()));
	}

	public ArrayList<UserEarning> getUserEarnings(String userId) {
		return earnings("userId=?", userId);
	}

	public ArrayList<UserEarning> getUserEarnings(String userId, UserEarning.EarnedVia earnedVia) {
		return earnings("userId=? AND earnedVia=?", userId, earnedVia.toString());
	}

	public ArrayList<UserEarning> getUserEarningsForLanguage(String userId, UserEarning.EarnedVia earnedVia, int coins) {
		// coins has to equal a row's coinCount exactly.
		return earnings("userId=? AND earnedVia=? AND coinCount=?", userId, earnedVia.toString(), String.valueOf(coins));
	}

	public ArrayList<UserEarning> getUserEarningsToBeSynced() {
		// syncStatus<>? is not true for NULL, so rows with no status are not returned; the same
		// holds for the count below.
		return earnings("syncStatus<>?", UserEarning.SyncStatus.SYNC_ED.toString());
	}

	public int getUnsyncedCoinEntriesCount() {
		return queryInt("SELECT COUNT(*) FROM " + TABLE_USER_EARNING + " WHERE syncStatus<>?", 0, UserEarning.SyncStatus.SYNC_ED.toString());
	}

	public UserEarning getUserEarning(String userId, UserEarning.EarnedVia earnedVia, String stringIdentifier, int nativeLanguage, int learningLanguage) {
		ArrayList<UserEarning> list = earnings(KEY_IDENTIFIER, args(userId, earnedVia, stringIdentifier, nativeLanguage, learningLanguage));
		// The first match by _id, or null.
		return list.isEmpty() ? null : list.get(0);
	}

	public UserEarning getUserEarning(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber, int nativeLanguage, int learningLanguage) {
		ArrayList<UserEarning> list = earnings(KEY_CHALLENGE, args(userId, earnedVia, challengeNumber, nativeLanguage, learningLanguage));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Coins of the user: {balance, earned, spent}, counting the language pair's earnings and the
	 * language-independent ones (-1).
	 */
	public int[] getUserEarning(String userId, int nativeLanguageId, int learningLanguageId) {
		// Rows with nativeLanguageId -1 count for every pair. Rows of +50 and −20 for the pair,
		// +10 at -1 and +30 for another pair give {40, 60, 20}.
		String where = " FROM " + TABLE_USER_EARNING + " WHERE userId=? AND ((nativeLanguageId=? AND learningLanguageId=?) OR nativeLanguageId=-1)";
		String[] whereArgs = args(userId, nativeLanguageId, learningLanguageId);
		return new int[]{
				queryInt("SELECT SUM(coinCount)" + where, 0, whereArgs),
				queryInt("SELECT SUM(coinCount)" + where + " AND coinCount>0", 0, whereArgs),
				-queryInt("SELECT SUM(coinCount)" + where + " AND coinCount<0", 0, whereArgs)};
	}

	/** Coin balance of the user over all languages. */
	public int getUserEarning(String userId) {
		// Sums all languages and all sources.
		return queryInt("SELECT SUM(coinCount) FROM " + TABLE_USER_EARNING + " WHERE userId=?", 0, userId);
	}

	public int getUserEarning(String userId, UserEarning.EarnedVia earnedVia, int nativeLanguage, int learningLanguage) {
		return getUserEarning(userId, earnedVia.toString(), nativeLanguage, learningLanguage);
	}

	public int getUserEarning(String userId, String earnedVia, int nativeLanguage, int learningLanguage) {
		// One source in one exact language pair; rows at -1 are not included here.
		return queryInt("SELECT SUM(coinCount) FROM " + TABLE_USER_EARNING + " WHERE userId=? AND earnedVia=? AND nativeLanguageId=? AND learningLanguageId=?",
				0, args(userId, earnedVia, nativeLanguage, learningLanguage));
	}

	/** Like getUserEarning(userId, native, learning), counting only rows created after createdAt. */
	public int[] getUserEarningAfterDate(String userId, int nativeLanguageId, int learningLanguageId, long createdAt) {
		String where = " FROM " + TABLE_USER_EARNING + " WHERE userId=? AND ((nativeLanguageId=? AND learningLanguageId=?) OR nativeLanguageId=-1) AND createdAt>?";
		String[] whereArgs = args(userId, nativeLanguageId, learningLanguageId, createdAt);
		return new int[]{
				queryInt("SELECT SUM(coinCount)" + where, 0, whereArgs),
				queryInt("SELECT SUM(coinCount)" + where + " AND coinCount>0", 0, whereArgs),
				-queryInt("SELECT SUM(coinCount)" + where + " AND coinCount<0", 0, whereArgs)};
	}

	/** Coins of the user since startDate whose identifier names the stage and level. */
	public int getHomeWorkBonusUserEarning(String userId, Calendar startDate, int stageId, int levelId) {
		// createdAt is compared with startDate in milliseconds. Stage 2, level 13 gives the
		// pattern %2%13%, which matches any identifier with "2" somewhere before "13".
		return queryInt("SELECT SUM(coinCount) FROM " + TABLE_USER_EARNING + " WHERE userId=? AND createdAt>=? AND stringIdentifier LIKE ?",
				0, userId, String.valueOf(startDate.getTimeInMillis()), "%" + stageId + "%" + levelId + "%");
	}

	public int getUserEarningCoins(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber, int nativeLanguage, int learningLanguage) {
		// The sum of the rows matching the challenge key, 0 when none match.
		return queryInt("SELECT SUM(coinCount) FROM " + TABLE_USER_EARNING + " WHERE " + KEY_CHALLENGE, 0,
				args(userId, earnedVia, challengeNumber, nativeLanguage, learningLanguage));
	}

	public int getUserEarningCoins(String userId, UserEarning.EarnedVia earnedVia, String stringIdentifier, int nativeLanguage, int learningLanguage) {
		return queryInt("SELECT SUM(coinCount) FROM " + TABLE_USER_EARNING + " WHERE " + KEY_IDENTIFIER, 0,
				args(userId, earnedVia, stringIdentifier, nativeLanguage, learningLanguage));
	}

	public int getUserEarningCoins(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber, String stringIdentifier, int nativeLanguage, int learningLanguage) {
		return queryInt("SELECT SUM(coinCount) FROM " + TABLE_USER_EARNING + " WHERE " + KEY_BOTH, 0,
				args(userId, earnedVia, challengeNumber, stringIdentifier, nativeLanguage, learningLanguage));
	}

	/** {total coins earned, total coins spent} of the user. */
	public int[] getUserCoinsEarning(String userId) {
		return new int[]{
				queryInt("SELECT SUM(coinCount) FROM " + TABLE_USER_EARNING + " WHERE userId=? AND coinCount>0", 0, userId),
				-queryInt("SELECT SUM(coinCount) FROM " + TABLE_USER_EARNING + " WHERE userId=? AND coinCount<0", 0, userId)};
	}

	private ContentValues earningValues(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber, String stringIdentifier,
			int coinCount, int nativeLanguage, int learningLanguage, boolean isLocal, long createdAt) {
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("earnedVia", earnedVia.toString());
		values.put("challengeNumber", challengeNumber);
		values.put("stringIdentifier", stringIdentifier);
		values.put("coinCount", coinCount);
		values.put("nativeLanguageId", nativeLanguage);
		values.put("learningLanguageId", learningLanguage);
		// Local rows start NOT_SYNC_ED, so getUserEarningsToBeSynced returns them; server rows
		// start SYNC_ED.
		values.put("syncStatus", (isLocal ? UserEarning.SyncStatus.NOT_SYNC_ED : UserEarning.SyncStatus.SYNC_ED).toString());
		values.put("createdAt", createdAt);
		return values;
	}

	/**
	 * Stores the earning: the row with the same key gets the new coins, else a row is added.
	 * isLocal rows wait to be synced; rows from the server are stored as synced.
	 */
	private boolean upsertEarning(SQLiteDatabase db, ContentValues values, String where, String[] whereArgs) {
		try {
			// A passed db lets the caller write inside its own transaction; null opens the
			// writable database.
			if (db == null) db = getWritableDatabase();
			// An existing row with the key is overwritten, with its coins replaced rather than
			// added; only when no row matches is one inserted.
			if (db.update(TABLE_USER_EARNING, values, where, whereArgs) > 0) return true;
			return db.insert(TABLE_USER_EARNING, null, values) >= 0;
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
			return false;
		}
	}

	/** Adds the earning only when none with the same key is stored. */
	private boolean addEarning(ContentValues values, String where, String[] whereArgs) {
		// A row with the same key makes this return false without writing.
		if (queryInt("SELECT COUNT(*) FROM " + TABLE_USER_EARNING + " WHERE " + where, 0, whereArgs) > 0) return false;
		return insert(TABLE_USER_EARNING, values) >= 0;
	}

	public boolean addUserCoins(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber, int coinCount, int nativeLanguage, int learningLanguage) {
		// Challenge-keyed rows store "NOT SET" as their identifier and the current time as
		// createdAt.
		return addEarning(earningValues(userId, earnedVia, challengeNumber, "NOT SET", coinCount, nativeLanguage, learningLanguage, true, System.currentTimeMillis()),
				KEY_CHALLENGE, args(userId, earnedVia, challengeNumber, nativeLanguage, learningLanguage));
	}

	public boolean addUserCoins(String userId, UserEarning.EarnedVia earnedVia, String stringIdentifier, int coinCount, int nativeLanguage, int learningLanguage) {
		// Identifier-keyed rows store -999 as challengeNumber.
		return addEarning(earningValues(userId, earnedVia, -999, stringIdentifier, coinCount, nativeLanguage, learningLanguage, true, System.currentTimeMillis()),
				KEY_IDENTIFIER, args(userId, earnedVia, stringIdentifier, nativeLanguage, learningLanguage));
	}

	public boolean updateUserCoins(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber, int coinCount, int nativeLanguage, int learningLanguage, boolean isLocal, long createdAt) {
		// The cast picks the SQLiteDatabase overload; a bare null would also fit the overload
		// ending in String stringIdentifier.
		return updateUserCoins(userId, earnedVia, challengeNumber, coinCount, nativeLanguage, learningLanguage, isLocal, createdAt, (SQLiteDatabase) null);
	}

	public boolean updateUserCoins(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber, int coinCount, int nativeLanguage, int learningLanguage, boolean isLocal, long createdAt, SQLiteDatabase db) {
		return upsertEarning(db, earningValues(userId, earnedVia, challengeNumber, "NOT SET", coinCount, nativeLanguage, learningLanguage, isLocal, createdAt),
				KEY_CHALLENGE, args(userId, earnedVia, challengeNumber, nativeLanguage, learningLanguage));
	}

	public boolean updateUserCoins(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber, int coinCount, int nativeLanguage, int learningLanguage, boolean isLocal, long createdAt, String stringIdentifier) {
		// Matched on both the challenge number and the identifier.
		return upsertEarning(null, earningValues(userId, earnedVia, challengeNumber, stringIdentifier, coinCount, nativeLanguage, learningLanguage, isLocal, createdAt),
				KEY_BOTH, args(userId, earnedVia, challengeNumber, stringIdentifier, nativeLanguage, learningLanguage));
	}

	public boolean updateUserCoins(String userId, UserEarning.EarnedVia earnedVia, String stringIdentifier, int coinCount, int nativeLanguage, int learningLanguage, boolean isLocal, long createdAt) {
		return updateUserCoins(userId, earnedVia, stringIdentifier, coinCount, nativeLanguage, learningLanguage, isLocal, createdAt, null);
	}

	public boolean updateUserCoins(String userId, UserEarning.EarnedVia earnedVia, String stringIdentifier, int coinCount, int nativeLanguage, int learningLanguage, boolean isLocal, long createdAt, SQLiteDatabase db) {
		return upsertEarning(db, earningValues(userId, earnedVia, -999, stringIdentifier, coinCount, nativeLanguage, learningLanguage, isLocal, createdAt),
				KEY_IDENTIFIER, args(userId, earnedVia, stringIdentifier, nativeLanguage, learningLanguage));
	}

	/** Stores an earning fetched from the server at login. */
	public boolean updateUserCoinsOnLogin(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber, int coinCount, int nativeLanguage, int learningLanguage, boolean isLocal, long createdAt, String stringIdentifier) {
		// Delegates to updateUserCoins; isLocal decides the stored sync status.
		return updateUserCoins(userId, earnedVia, challengeNumber, coinCount, nativeLanguage, learningLanguage, isLocal, createdAt, stringIdentifier);
	}

	public boolean updateUserCoinsOnLogin(String userId, UserEarning.EarnedVia earnedVia, String stringIdentifier, int coinCount, int nativeLanguage, int learningLanguage, boolean isLocal, long createdAt, SQLiteDatabase db) {
		return updateUserCoins(userId, earnedVia, stringIdentifier, coinCount, nativeLanguage, learningLanguage, isLocal, createdAt, db);
	}

	public boolean updateUserCoinsOnLogin(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber, int coinCount, int nativeLanguage, int learningLanguage, boolean isLocal, long createdAt, SQLiteDatabase db) {
		return updateUserCoins(userId, earnedVia, challengeNumber, coinCount, nativeLanguage, learningLanguage, isLocal, createdAt, db);
	}

	/** Moves the earnings of currentUserId to newUserId; returns the rows moved. */
	public int updateUserEarningUserId(String currentUserId, String newUserId) {
		// Null ids, or two equal ids, change nothing and return 0.
		if (currentUserId == null || newUserId == null || currentUserId.equals(newUserId)) return 0;
		ContentValues values = new ContentValues();
		values.put("userId", newUserId);
		// The number of rows moved, or -1 on failure.
		return update(TABLE_USER_EARNING, values, "userId=?", currentUserId);
	}

	public void deleteCompleteUserEarningTableData() {
		delete(TABLE_USER_EARNING, null);
	}

	// ------------------------------------------------------------------
	// App events, sessions, notification sessions
	// ------------------------------------------------------------------

	public void addAppEvent(AppEvent.Category category, String message, String stringIdentifier, int readCount, long createdAt) {
		AppEvent event = new AppEvent();
		event.setCategory(category);
		event.setAction(message);
		event.setLabel(stringIdentifier);
		event.setValue(readCount);
		event.setTimestamp(createdAt);
		event.setSyncStatus(AppEvent.SYNC_STATUS.NOT_SYNCED);
		// Stored as NOT_SYNCED; getAppEvents returns every event, synced or not.
		insert(AppEvent.TABLE_NAME, event.getContentValues());
	}

	public ArrayList<AppEvent> getAppEvents() {
		return rows(cursor -> {
				AppEvent event = new AppEvent();
				event.setEventId(cursor.getInt(cursor.getColumnIndex(AppEvent.COLUMN_ID)));
				event.setCategory(cursor.getString(cursor.getColumnIndex(AppEvent.COLUMN_CATEGORY)));
				event.setAction(cursor.getString(cursor.getColumnIndex(AppEvent.COLUMN_ACTION)));
				event.setLabel(cursor.getString(cursor.getColumnIndex(AppEvent.COLUMN_LABEL)));
				event.setValue(cursor.getInt(cursor.getColumnIndex(AppEvent.COLUMN_VALUE)));
				event.setTimestamp(cursor.getLong(cursor.getColumnIndex(AppEvent.COLUMN_CREATED_AT)));
				event.setSyncStatus(cursor.getString(cursor.getColumnIndex(AppEvent.COLUMN_SYNC_STATUS)));
				return event;
			}, "SELECT * FROM " + AppEvent.TABLE_NAME + " ORDER BY " + AppEvent.COLUMN_ID);
	}

	public void addSession(long appCloseTime, long appStartTime, long androidversion, long duration, String appversion, String appcode) {
		Session session = new Session();
		// The start time doubles as the session id.
		session.setSessionId(appStartTime);
		session.setAppStartTime(appStartTime);
		session.setAppCloseTime(appCloseTime);
		session.setSessionDuration(duration);
		session.setEmail(Preferences.getCurrentEmail(context));
		session.setAppVersion(appversion);
		try {
			// A non-numeric code is stored as 0.
			session.setAppCode(Integer.parseInt(appcode));
		} catch (NumberFormatException e) {
			session.setAppCode(0);
		}
		// The language ids come from defaults at the time of the call.
		session.setNativeLanguage(defaults.fromLanguageId);
		session.setLearningLanguage(defaults.toLanguageId);
		session.setAndroidVersion((int) androidversion);
		session.setCreatedAt(System.currentTimeMillis());
		session.setSyncStatus(Session.SYNC_STATUS.NOT_SYNCED);
		insert(Session.TABLE_NAME, session.getContentValues());
	}

	private ArrayList<Session> sessions(String where, String... whereArgs) {
		return rows(cursor -> {
				Session session = new Session();
				session.setId(cursor.getInt(cursor.getColumnIndex(Session.COLUMN_ID)));
				session.setSessionId(cursor.getLong(cursor.getColumnIndex(Session.COLUMN_SESSION_ID)));
				session.setAppStartTime(cursor.getLong(cursor.getColumnIndex(Session.COLUMN_APP_START)));
				session.setAppCloseTime(cursor.getLong(cursor.getColumnIndex(Session.COLUMN_APP_CLOSE)));
				session.setSessionDuration(cursor.getLong(cursor.getColumnIndex(Session.COLUMN_DURATION)));
				session.setEmail(cursor.getString(cursor.getColumnIndex(Session.COLUMN_EMAIL)));
				session.setKidId(cursor.getString(cursor.getColumnIndex(Session.COLUMN_KIDID)));
				session.setAppVersion(cursor.getString(cursor.getColumnIndex(Session.COLUMN_APP_VERSION)));
				session.setAppCode(cursor.getInt(cursor.getColumnIndex(Session.COLUMN_APP_CODE)));
				session.setNativeLanguage(cursor.getInt(cursor.getColumnIndex(Session.COLUMN_NID)));
				session.setLearningLanguage(cursor.getInt(cursor.getColumnIndex(Session.COLUMN_LID)));
				session.setAndroidVersion(cursor.getInt(cursor.getColumnIndex(Session.COLUMN_ANDROID)));
				session.setCreatedAt(cursor.getLong(cursor.getColumnIndex(Session.COLUMN_CREATED_AT)));
				session.setSessionData(cursor.getString(cursor.getColumnIndex(Session.COLUMN_SESSION_DATA)));
				session.setSessionNetworkInfo(cursor.getString(cursor.getColumnIndex(Session.COLUMN_SESSION_NETWORK_INFO)));
				session.setSyncStatus(cursor.getString(cursor.getColumnIndex(Session.COLUMN_SYNC_STATUS)));
				return session;
			}, "SELECT * FROM " + Session.TABLE_NAME + (where == null ? "" : " WHERE " + where) + " ORDER BY " + Session.COLUMN_ID, whereArgs);
	}

	public ArrayList<Session> getAllSessionsInfo() {
		return sessions(null);
	}

	public ArrayList<Session> getSessionsToBeSynced() {
		// Sessions whose status is anything but SYNCED; a NULL status is not returned.
		return sessions(Session.COLUMN_SYNC_STATUS + "<>?", Session.SYNC_STATUS.SYNCED.toString());
	}

	public void updateSession(Session session) {
		// Matched by row id; the values from session.getContentValues are written back.
		update(Session.TABLE_NAME, session.getContentValues(), Session.COLUMN_ID + "=?", String.valueOf(session.getId()));
	}

	public void addNotificationSession(long openedAt, long notificationId, String email) {
		NotificationInfoSession session = new NotificationInfoSession();
		session.setNotificationId(notificationId);
		session.setNotificationEmail(email);
		session.setNotificationTimeStamp(openedAt);
		session.setSyncStatus(NotificationInfoSession.SYNC_STATUS.NOT_SYNCED);
		try {
			// With CONFLICT_REPLACE, a row that the table's constraints would reject replaces the
			// conflicting row instead.
			getWritableDatabase().insertWithOnConflict(NotificationInfoSession.TABLE_NAME, null, session.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
		}
	}

	public ArrayList<NotificationInfoSession> getNotificationSessionsToBeSynced() {
		// Each row not marked SYNCED is read back into a session object.
		return rows(cursor -> {
				NotificationInfoSession session = new NotificationInfoSession();
				session.setNotificationId(cursor.getLong(cursor.getColumnIndex(NotificationInfoSession.COLUMN_NOTIFICATION_ID)));
				session.setNotificationEmail(cursor.getString(cursor.getColumnIndex(NotificationInfoSession.COLUMN_NOTIFICATION_EMAIL)));
				session.setNotificationTimeStamp(cursor.getLong(cursor.getColumnIndex(NotificationInfoSession.COLUMN_NOTIFICATION_TIMESTAMP)));
				session.setSyncStatus(cursor.getString(cursor.getColumnIndex(NotificationInfoSession.COLUMN_NOTIFICATION_SYNC_STATUS)));
				return session;
			}, "SELECT * FROM " + NotificationInfoSession.TABLE_NAME + " WHERE " + NotificationInfoSession.COLUMN_NOTIFICATION_SYNC_STATUS + "<>?",
				NotificationInfoSession.SYNC_STATUS.SYNCED.toString());
	}

	public void updateNotificationSession(NotificationInfoSession session) {
		// Matched by notification id.
		update(NotificationInfoSession.TABLE_NAME, session.getContentValues(),
				NotificationInfoSession.COLUMN_NOTIFICATION_ID + "=?", String.valueOf(session.getNotificationId()));
	}
}
