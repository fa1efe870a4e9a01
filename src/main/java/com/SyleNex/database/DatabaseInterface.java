/*
 * Wraps one process-wide DatabaseHandler, held in a static field, and adds app-level rules around
 * it: which database file to open, readiness checks before writes, and syncing of local rows with
 * the server. Most methods forward directly to that handler for dictionary, article, news, video,
 * question, notification, lesson and game data. The coin (user earning) methods first move rows
 * stored under the fixed id or the GCM registration id onto the real user id. They then write
 * locally and start a background thread that uploads unsynced earnings, marking each row SYNC_ING,
 * SYNC_ED or NOT_SYNC_ED. Sessions and notification opens take the same local-then-upload path,
 * and fetchUserEarningsFromMainDatabase rebuilds the earning table from the server while keeping
 * local rows. Every instance shares the static handler, so DatabaseHandler.DATABASE_NAME must be
 * set before the handler is built.
 */
package com.SyleNex.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseIntArray;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.AppEvent;
import com.SyleNex.database.entity.NotificationInfoSession;
import com.SyleNex.database.entity.Session;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/*
	This class acts as an interface between the Databasehandler and application.
	All application specific action on database will be done in this class.
*/
public class DatabaseInterface {
	
	/**
	 * Used for preferences, server calls and handler construction; the background threads below
	 * take its application context instead of holding this one.
	 */
	public Context context;
	/**
	 * Supplies the current language pair (fromLanguageId, toLanguageId, fromLanguage, toLanguage)
	 * used as keys for earnings and user words, and the in-memory dictionary map that
	 * addOrUpdateUserWords edits and destroyDictionary clears.
	 */
	public Defaults defaults;
	
	/**
	 * Shared by every instance and every thread. It is created by whichever constructor or
	 * initializer runs first and replaced only by the reload methods. All other methods
	 * dereference it without a null check, so one of those must have run first.
	 */
	public static DatabaseHandler databaseHandler;
	
	/**
	 * Lets at most one session upload thread be started at a time: syncSessions sets it on the
	 * calling thread before starting the worker, and the worker clears it in its finally block.
	 */
	public static boolean syncingSessions = false;

	/**
	 * Initate dictionary database creation, if it is not created.
	 * @param context
	 */
	public static void initiateDatabaseCreationIfNotExists(Context context){
		// Does nothing once a handler exists, so switching to another account's file needs
		// forceReloadDatabaseHandler rather than this method.
		if (databaseHandler == null) {
			// The database name is the signed-in email. An empty email and the default email both
			// use the shared name WordList. For example, with no one signed in the name is
			// WordList. The name is assigned before the handler is constructed below.
			String email = Preferences.getCurrentEmail(context);
			if( !email.equals("") && !email.equals(Preferences.getDefaultEmail(context))){
				DatabaseHandler.DATABASE_NAME = email;
			}
			else{
				DatabaseHandler.DATABASE_NAME = "WordList";
			}

			// Takes the Defaults singleton rather than an instance field, so this static path
			// works before any DatabaseInterface has been created.
			databaseHandler = new DatabaseHandler(context, Defaults.getInstance(context));
		}
	}
	
	/**
	 * Builds the shared handler only when none exists. It does not assign DATABASE_NAME, so a
	 * handler created here uses whatever name was last set, which is the static default if neither
	 * initializer nor reload ran first.
	 */
	public DatabaseInterface(Context context, Defaults defaults) {
		this.context = context;
		this.defaults = defaults;
		
		if (databaseHandler == null) {
			databaseHandler = new DatabaseHandler(this.context, this.defaults);
		}
	}
	
	/**
	 * Same as the two-argument constructor but with Defaults from the singleton. Several methods
	 * below create short-lived instances through this constructor only to make sure the static
	 * handler exists before reading from it.
	 */
	public DatabaseInterface(Context context) {
		this.context = context;
		this.defaults = Defaults.getInstance(this.context);
		
		if (databaseHandler == null) {
			databaseHandler = new DatabaseHandler(this.context, this.defaults);
		}
	}

	/**
	 * This will check whether dictionary database is exists or not.
	 * @return
	 */
	public final boolean isDatabaseReady(){
		// The writers below return false (or -1 for int results) without calling the handler when
		// this is false. Callers can therefore tell a skipped write from one that was passed on,
		// but not whether the handler's write succeeded.
		return databaseHandler.isDatabaseExist();
	}
	
	/**
	 * This will return if dictionary is reading the database or not.
	 * @return
	 */
	public boolean isReadingDatabase(){
		return databaseHandler.isReadingDatabase();
	}
	
	/**
	 * This will return if dictionary is creating the database or not.
	 * @return
	 */
	public boolean isCreatingDictionaryDatabase(){
		return databaseHandler.isCreatingDictionaryDatabase();
	}
	
	/**
	 * Dictionary updates are not tracked, so this always returns false.
	 * @return
	 */
	public boolean isUpdatingDictionary(){
		return false;
	}
	
	/**
	 * Closes the current handler, if any, then always recomputes the database name from the
	 * current email and builds a fresh handler. This is the path that moves later calls onto
	 * another account's database file.
	 */
	public void forceReloadDatabaseHandler(){
		if(databaseHandler != null)
		{
			databaseHandler.close();
		}
		String email = Preferences.getCurrentEmail(context);
		if( !email.equals("") && !email.equals(Preferences.getDefaultEmail(context))){
			DatabaseHandler.DATABASE_NAME = email;
		}
		else{
			DatabaseHandler.DATABASE_NAME = "WordList";
		}
		databaseHandler = new DatabaseHandler(context, this.defaults);
	}
	
	/**
	 * When a handler exists, it is asked to reload itself in place with this instance's defaults,
	 * and DATABASE_NAME is left unchanged. Only when none exists is the name recomputed from the
	 * email and a new handler created, as in forceReloadDatabaseHandler.
	 */
	public void reloadDatabaseHandler(){
		if(databaseHandler != null){
			databaseHandler.reloadDatabaseHandler(context, this.defaults);
		}
		else{
			String email = Preferences.getCurrentEmail(context);
			if( !email.equals("") && !email.equals(Preferences.getDefaultEmail(context))){
				DatabaseHandler.DATABASE_NAME = email;
			}
			else{
				DatabaseHandler.DATABASE_NAME = "WordList";
			}
			databaseHandler = new DatabaseHandler(context, this.defaults);
		}
	}
	
	/**
	 * Raises the handler's cancel flag, then nulls both in-memory maps on Defaults. Code reading
	 * Defaults.dictionary must handle null until loadDictionary fills it again, as
	 * addOrUpdateUserWords does with its null check.
	 */
	public void destroyDictionary(){
		DatabaseHandler.shouldCancelLoadingDictionary(true);
		this.defaults.dictionary = null;
		this.defaults.reverseKeys = null;
	}
	
	/**
	 * Fills the dictionary that the search reads (Defaults.dictionary) from the saved table of
	 * language; destroyDictionary stops a load in progress.
	 */
	public void loadDictionary(String language){
		databaseHandler.loadDictionary(language);
	}
	
	/**
	 * Check whether the word present in dictionary or not.
	 * @param key The key which to be searched.
	 * @return
	 */
	public boolean checkForDictionary(String key){
		return databaseHandler.checkForDictionary(key);
	}
	
	/**
	 * Return the dictionary meaning for the requested word.
	 * @param key
	 * @return
	 */
	public String getDictionaryDataFromTable(String key, String column){
		return databaseHandler.getDictionaryDataFromTable(key, column);
	}
	
	public String getDictionaryMeaningFromTable(String tableName, String column, String key){
		return databaseHandler.getDictionaryMeaningFromTable(tableName, column, key);
	}
	
	/**
	 * This will return all words in the dictionary.
	 * @param column
	 * @return
	 */
	public ArrayList<String> getAllDictionaryWords(String column){
		return databaseHandler.getDictionaryFromTable(column);
	}
	
	/**
	 * Return the dictionary data for requested word.
	 * @param key The word which is to be searched.
	 * @param column
	 * @return
	 */
	public Cursor getDictionaryFromTable(String key, String column){
		// Hands back the handler's Cursor as is; under the usual Android rule the caller closes it
		// when done.
		return databaseHandler.getDictionaryFromTable(key, column);
	}
	
	/**
	 * Get the required column data from dictionary.
	 * @param key Get the column data for the required word
	 * @param column
	 * @return
	 */
	public Cursor getDictionarySearchListFromTable(String key, String column){
		return databaseHandler.getDictionarySearchListFromTable(key, column);
	}
	
	/**
	 * Save the complete dictionary data in the database
	 * @param json The whole dictionary in json format.
	 * @return
	 */
	public boolean SaveCompleteDictionary(String json){
		// Shared pattern of the boolean savers: when the database file is missing they return
		// false and store nothing. Otherwise they forward and return true whatever the handler did
		// with the data.
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.SaveCompleteDictionary(json);
		return true;
	}
	
	/**
	 * Same readiness rule as SaveCompleteDictionary, forwarding to the handler's
	 * default-dictionary save.
	 */
	public boolean SaveCompleteDictionaryDefault(String json){
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.SaveCompleteDictionaryDefault(json);
		return true;
	}
	
	/**
	 * Single-word counterpart of the bulk saves; word, meaning and category go to
	 * SaveDictionaryWords unchanged.
	 */
	public boolean addDictionaryWords(String word, String meaning, String category){
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.SaveDictionaryWords(word, meaning, category);
		return true;
	}
	
	/**
	 * Has no readiness check, unlike the boolean savers; the long result and any exception come
	 * straight from the handler.
	 */
	public long SaveNewsArticleReadingData(String articleId, String title, String category, String source, String owner, String imagename,
			String image, String publish_date, String article_type,String article_header, String article_Text,	int length,
			int status, String lesson_category, int do_not_show, String tags, String name, String filename,
			int difficulty, int schedule_article, String viewSource
			) throws Exception{
		return databaseHandler.SaveNewsArticleReadingData(articleId, title, category, source, owner, imagename, image,
					publish_date, article_type, article_header, article_Text, length, status, lesson_category,
					do_not_show, tags, name, filename, difficulty, schedule_article, viewSource);
	}
	/**
	 * Save Article Reading Data
	 * @throws Exception
	 */
	public long SaveArticleReadingData(String articleId, String title, String category, String source, String owner, String imagename,
										String image, String publish_date, String article_type,String article_header, String article_Text,	int length,
										int status, int difficulty, String lesson_category, int do_not_show,int schedule_article,
										String tags, String name, String filename, String articleDisplayType, String viewSource) throws Exception{
		// Parameter order differs from SaveNewsArticleReadingData: here difficulty comes before
		// lesson_category and schedule_article before tags, and articleDisplayType is extra.
		// Callers must therefore match positions, not just names.
		return databaseHandler.SaveArticleReadingData(articleId, title, category, source, owner, imagename, image,
				publish_date, article_type, article_header, article_Text, length, status, difficulty, lesson_category,
				do_not_show,schedule_article, tags, name,filename, articleDisplayType, viewSource);
	}

	/**
	 * Attendance methods forward without a readiness check; any exception from the handler reaches
	 * the caller.
	 */
	public void SaveAttendenceData(String today,String filename, int hasattendanceupdated) throws Exception{
		databaseHandler.SaveAttendenceData(today,filename,hasattendanceupdated);
	}

	public int getAttendenceData() throws Exception{
		return databaseHandler.getAttendenceData();
	}

	public int getAttendenceDataForADate(String today) {
		return databaseHandler.getAttendenceDataForADate(today);
	}

	public void updateAttendenceData(String today,String filename, int hasattendanceupdated) throws Exception{
		databaseHandler.updateAttendenceData(today,filename,hasattendanceupdated);
	}
	
	/**
	 * Leaderboard and staircase rows are stored only when the database exists; false means nothing
	 * was passed to the handler.
	 */
	public boolean SaveLeaderBoardDataData(String userId, String email, String scores, String point) throws Exception{
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.SaveLeaderBoardDataData(userId, email, scores, point);
		return true;
	}
	
	public boolean SaveRankStairCaseData(String userId, String scores) throws Exception{
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.SaveRankStairCaseData(userId, scores);
		return true;
	}
	
	/**
	 * Stores the options array for question id with its status once the database exists; the array
	 * is handed over as received.
	 */
	public boolean SaveQuestionData(String id, JSONArray optionsArray, int status) throws Exception{
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.SaveQuestionData(id, optionsArray, status);
		return true;
	}
	
	public JSONArray getQuestionDataFromTable(String id){
		return databaseHandler.getQuestionDataFromTable(id);
	}
	
	public boolean SaveNewsQuestionData(String id, JSONArray optionsArray, int status) throws Exception{
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.SaveNewsQuestionData(id, optionsArray, status);
		return true;
	}
	
	/**
	 * Read methods from here on forward without checking isDatabaseReady, so what they return for
	 * a missing database is whatever the handler returns.
	 */
	public JSONArray getArticleDataFromTable(){
		return databaseHandler.getArticleDataFromTable();
	}
	public JSONArray getArticleDataOfDifficultyAndTitleFromTable(String difficulty,String title){
		return databaseHandler.getArticleDataOfDifficultyAndTitleFromTable(difficulty,title);
	}
	public JSONArray getSearchArticle(String constraint,String difficulty){
		return databaseHandler.getSearchArticle(constraint,difficulty);
	}
	public JSONArray getSearchNews(String constraint,String difficulty){
		return databaseHandler.getSearchNews(constraint,difficulty);
	}
	public JSONArray getSearchVideo(String constraint,String difficulty){
		return databaseHandler.getSearchVideo(constraint,difficulty);
	}
	
	public JSONArray getNewsArticleDataFromTable(){
		return databaseHandler.getNewsArticleDataFromTable();
	}
	
	public JSONArray getArticleDataSortyByDateFromTable(){
		return databaseHandler.getArticleDataSortyByDateFromTable();
	}

	public JSONArray getArticleDataFilterByDifficultyFromTable(int difficulty){
		return databaseHandler.getArticleDataFilterByDifficultyFromTable(difficulty);
	}

	public JSONArray getNewsArticleDataSortyByDateFromTable(){
		return databaseHandler.getNewsArticleDataSortyByDateFromTable();
	}

	public JSONArray getNewsArticleDataFilterByDifficultyFromTable(int difficulty){
		return databaseHandler.getNewsArticleDataFilterByDifficultyFromTable(difficulty);
	}
	
	public JSONArray getNewsArticleDataOfDifficultyAndTitleFromTable(String difficulty,String title){
		return databaseHandler.getNewsArticleDataOfDifficultyAndTitleFromTable(difficulty,title);
	}
	public JSONArray getNewsArticleForNotification(String id){
		return databaseHandler.getNewsArticleForNotification(id);
	}

	public String getArticleDataOfIdFromTable(String id, String category) {
		return databaseHandler.getArticleDataOfIdFromTable(id, category);
	}
	
	public String getDictionaryMeaningFromTable(String id, String category) {
		return databaseHandler.getDictionaryMeaningFromTable(id, category);
	}
	
	public String getArticleTitleOfIdFromTable(String id, String category) {
		return databaseHandler.getArticleTitleOfIdFromTable(id, category);
	}

	public JSONArray getNewsDataOfTitleFromTable(String title) {
		return databaseHandler.getNewsDataOfTitleFromTable(title);
	}

	public JSONArray getArticleCompleteDataOfIdFromTable(String id, String category) {
		return databaseHandler.getArticleCompleteDataOfIdFromTable(id, category);
	}
	
	public JSONArray getNotReadArticleDataOfIdFromTable(String category) {
		return databaseHandler.getNotReadArticleDataOfIdFromTable(category);
	}

	public JSONArray getNewsArticleCompleteDataOfIdFromTable(String id, String category) {
		return databaseHandler.getNewsArticleCompleteDataOfIdFromTable(id, category);
	}
	
	public JSONObject getNewsArticleCompleteInfoOfIdFromTable(String id, String category) {
		return databaseHandler.getNewsArticleCompleteInfoOfIdFromTable(id, category);
	}
	
	public JSONObject getForumQuestionAnswerInformation(String questionId, String questionCategory) {
		return databaseHandler.getForumQuestionAnswerInformation(questionId, questionCategory);
	}

	public JSONObject getArticleInfoOfIdFromTable(String id, String category) {
		return databaseHandler.getArticleInfoOfIdFromTable(id, category);
	}

	public JSONArray getNotReadNewsArticleDataSortyByDateFromTableAndHasQuestions() {
		return databaseHandler.getNotReadNewsArticleDataSortyByDateFromTableAndHasQuestions();
	}
	
	public JSONArray getNewsQuestionDataFromTable(String category) {
		return databaseHandler.getNewsQuestionDataFromTable(category);
	}
	/**
	 * Returns false only when the database is missing; the handler's own outcome is not reported
	 * back.
	 */
	public boolean updateQuestionStatus(String questionid, String article_id, int status) throws Exception {
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.updateQuestionStatus(questionid, article_id, status);
		return true;
	}
	
	public boolean updateNewsQuestionStatus(String questionid, String article_id, int status) throws Exception {
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.updateNewsQuestionStatus(questionid, article_id, status);
		return true;
	}
	
	/**
	 * Counts come back unchanged from the handler, and its exceptions propagate.
	 */
	public int checkQuestionDataForArticleId(String category) throws Exception {
		return databaseHandler.checkQuestionDataForArticleId(category);
	}
	
	public int checkNewsQuestionDataForArticleId(String category) throws Exception {
		return databaseHandler.checkNewsQuestionDataForArticleId(category);
	}
	
	public int getUnreadQuestionsCountForArticle(String category) {
		return databaseHandler.getUnreadQuestionsCountForArticle(category);
	}
	
	public int getUnreadQuestionsCountForVideo(String category) {
		return databaseHandler.getUnreadQuestionsCountForVideo(category);
	}
	
	/**
	 * Clears stored article data only when the database exists.
	 */
	public boolean clearArticleData() throws Exception {
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.clearArticleData();
		return true;
	}

	/**
	 * Returns the handler's count as given and has no readiness guard, unlike the int setters
	 * below.
	 */
	public int deleteDefaultArticles(){
		return databaseHandler.deleteDefaultArticles();
	}
	public int deleteArticleForId(String id) {
		return databaseHandler.deleteArticleForId(id);
	}

	/**
	 * Int-returning setters use -1 to mean the database file was missing; any other value is the
	 * handler's result, so callers should treat -1 separately from a result of 0.
	 */
	public int setArticleStatus(String article_id, String status, int isDefault) throws Exception {
		if( !isDatabaseReady()){
			return -1;
		}
		return databaseHandler.setArticleStatus(article_id, status, isDefault);
	}

	public int setArticleContent(String article_id, String content, String status) throws Exception {
		if( !isDatabaseReady()){
			return -1;
		}
		return databaseHandler.setArticleContent(article_id, content, status);
	}
	public int setNewsArticleStatus(String article_id, String status, int isDefault) throws Exception {
		if( !isDatabaseReady()){
			return -1;
		}
		return databaseHandler.setNewsArticleStatus(article_id, status, isDefault);
	}

	/**
	 * Follows the same -1-when-missing rule even though it only reads a value.
	 */
	public int getArticleVisibility(String article_id, String status) throws Exception {
		if( !isDatabaseReady()){
			return -1;
		}
		return databaseHandler.getArticleVisibility(article_id, status);
	}

	public int setArticleVisibility(String article_id, String status, int visibility) throws Exception {
		if( !isDatabaseReady()){
			return -1;
		}
		return databaseHandler.setArticleVisibility(article_id, status, visibility);
	}

	public int setNewsArticleVisibility(String article_id, String status, int visibility) throws Exception {
		if( !isDatabaseReady()){
			return -1;
		}
		return databaseHandler.setNewsArticleVisibility(article_id, status, visibility);
	}

	public int setNewsArticleScheduleFlag(String article_id, String status, int is_scheduled) throws Exception {
		if( !isDatabaseReady()){
			return -1;
		}
		return databaseHandler.setNewsArticleScheduleFlag(article_id, status, is_scheduled);
	}

	public int getNewsArticleVisibility(String article_id, String status) throws Exception {
		if( !isDatabaseReady()){
			return -1;
		}
		return databaseHandler.getNewsArticleVisibility(article_id, status);
	}

	/**
	 * Word-of-the-day and thematic notification helpers; none of them checks readiness, and ids
	 * are passed to the handler unchanged.
	 */
	public int getNotificationCount(String id){
		return databaseHandler.getNotificationCount(id);
	}
	public int getThematicNotificationCount(String id){
		return databaseHandler.getThematicNotificationCount(id);
	}
	public int getNotificationId(String id){
		return databaseHandler.getNotificationId(id);
	}
	public int getThematicNotificationId(String id){
		return databaseHandler.getThematicNotificationId(id);
	}
	public String getNotificationDate(String id){
		return databaseHandler.getNotificationDate(id);
	}
	public void deleteWodNotification(String id){
		 databaseHandler.deleteWodNotification(id);
	}
	public JSONArray getAllThematicNotification(){
		return databaseHandler.getAllThematicNotification();
	}
	public String[] getThematicNotificationData(String id){
		return databaseHandler.getThematicNotificationData(id);
	}
	public void deleteThematicNotification(String id){
		databaseHandler.deleteThematicNotification(id);
	}
	public void  deleteThematicNotificationById(String id){
		databaseHandler.deleteThematicNotificationById(id);
	}
	public void  deleteThematicNotificationIcon(String id,String type){
		databaseHandler.deleteThematicNotificationIcon(id,type);
	}
	/**
	 * setImageDownloadStatus records a state per id and type; getImagesForDownload returns the
	 * handler's map for a task id.
	 */
	public void setImageDownloadStatus(String id, String type, int status ){
		databaseHandler.setImageDownloadStatus(id, type, status);
	}
	public HashMap<String, String> getImagesForDownload(String taskId){
		return databaseHandler.getImagesForDownload(taskId);
	}

	/**
	 * Notification savers return false when the database is missing and true otherwise; the
	 * handler's result is not reported.
	 */
	public boolean saveOfflineNotificationData(int clickId,String heading, String source, String body, String date) {
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.saveOfflineNotificationData(clickId, heading, source, body, date);
		return true;
	}
	public boolean saveThematicOfflineNotificationData(String id,String heading,String icon,int clickId,String body, int visibility) {
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.saveThematicOfflineNotificationData(id, heading, icon, clickId ,body,visibility);
		return true;
	}

	/**
	 * Hands all four values to the handler once the database exists; true only means the call was
	 * made.
	 */
	public boolean updateThematicOfflineNotificationData(String oldTime, String newTime, String newId,int clickId) {
			if( !isDatabaseReady()){
				return false;
			}
			databaseHandler.updateThematicOfflineNotificationData(oldTime,newTime,newId,clickId);
		return true;
	}



	public boolean setOfflineNotificationFlag(int flag,int reset,String id) {
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.setOfflineNotificationFlag(flag, reset, id);
		return true;
	}

	public boolean setThematicOfflineNotificationStatus(String id,int type, String status) {
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.setThematicOfflineNotificationStatus(id, type, status);
		return true;
	}
	
	public String getNewsArticleDataOfIdFromTable(String id, String category) {
		return databaseHandler.getNewsArticleDataOfIdFromTable(id, category);
	}


	public JSONObject getNewsArticleFirstEntry() {
		return databaseHandler.getNewsArticleFirstEntry();
	}

	public JSONObject getNewsArticleLastEntry() {
		return databaseHandler.getNewsArticleLastEntry();
	}
	/**
	 * Word-of-the-day text, examples and status for a category, returned exactly as the handler
	 * gives them.
	 */
	public String[] getWODData(String category) {
		return databaseHandler.getWODData(category);
	}

	public String[] getWODExampleData(String category) {
		return databaseHandler.getWODExampleData(category);
	}

	public int getWODStatus(String category) {
		return databaseHandler.getWODStatus(category);
	}


	/** Retrieve object from database
	 * @return data object
	 */
	public JSONObject getLocalLessonTacoObject(Integer id, int category) {
		return databaseHandler.getLocalLessonTacoObject(id, category);
	}

	public JSONObject getLocalLessonSangriaData(Integer id, int category) {
		return databaseHandler.getLocalLessonSangriaData(id, category);
	}

	/** Retrieve lesson data from json file
	 * @return data
	 */
	public String getLessonDataFromJSONFile() {
		return databaseHandler.getLessonDataFromJSONFile();
	}

	/**
	 * Adds the current language pair from Defaults to the handler query, so results change when
	 * the user switches languages.
	 */
	public JSONArray getPuchasedLesson(String packageId, int category) {
		return databaseHandler.getPuchasedLesson(packageId, this.defaults.fromLanguageId, this.defaults.toLanguageId, category);
	}

	/**
	 * Uses UserEarning.getUserId for the user, plus the current language pair from Defaults.
	 */
	public JSONArray getCompletedLessons(int category) {
		return databaseHandler.getCompletedLessons(UserEarning.getUserId(context), this.defaults.fromLanguageId, this.defaults.toLanguageId, category);
	}

	public int getHomeworkTaskCompletionCountForLevel(int level, int category) {
		return databaseHandler.getHomeworkTaskCompletionCountForLevel(level, category);
	}

	/**
	 * The fixed id has no server data, so it yields an empty array without a request. Any failure,
	 * including a reply without a success object, is logged and also yields an empty array, so
	 * callers cannot tell "no earnings" from a failed call.
	 */
	public JSONArray getAllUserEarningsFRomMainDB(String userId) {
		JSONArray jsonArray = new JSONArray();
		
		if (userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			return jsonArray;
		}
		
		
		ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
		CommonHelpers.addServerParameter("user_id",  userId,  params);
		
		
        try {
            // The call returns the reply string directly, so this method waits for the server
            // before returning and belongs off the main thread.
            String responseStr = CAServerInterface.callSyleNexActionSync(context, "getUserCoinForAndroid", params);
        	
            // The expected reply shape is an object whose success member holds a data array; any
            // other shape throws here and falls into the catch.
            JSONObject response = new JSONObject(responseStr);
            JSONObject successObj = response.getJSONObject("success");
            
            jsonArray = successObj.getJSONArray("data");
        } catch (Throwable e) {
        	CAUtility.printStackTrace(e);
        }
        
        return jsonArray;
	}
	
	/**
	 * Returns at once when offline; otherwise every call starts a new thread that reads the
	 * unsynced earnings and uploads them one at a time.
	 */
	public void updateUserEarningsInMainDatabase() {
		if (!CAUtility.isConnectedToInternet(context)) {
			return;
		}
		
		Thread thread = new Thread(new Runnable() {
			// Keeps the application context for the thread's lifetime rather than the caller's
			// context.
			Context context = DatabaseInterface.this.context.getApplicationContext();
			
			@Override
			public void run() {
		    	// The instance is discarded; it is built only so the static handler exists before
		    	// it is used below.
		    	new DatabaseInterface(context);
		    	ArrayList<UserEarning> userEarnings = getUserEarningsToBeSynced();
		    	
		    	for (int i=0; i<userEarnings.size(); i++) {
		    		UserEarning userEarning = userEarnings.get(i);
		            ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
		            
		            // user_id, earned_via and coins are always sent. string_identifier is left out
		            // when it equals NOT SET, and challenge_number when it is -999, the two values
		            // this code treats as unset.
		            params.add(new CAServerParameter("user_id", userEarning.getUserId()));
		            params.add(new CAServerParameter("earned_via", userEarning.getEarnedViaString()));
		            if (!"NOT SET".equalsIgnoreCase(userEarning.getStringIdentifier())) {
		                params.add(new CAServerParameter("string_identifier", userEarning.getStringIdentifier()));
		            }
		            if (userEarning.getChallengeNumber() != -999) {
		                params.add(new CAServerParameter("challenge_number", String.valueOf(userEarning.getChallengeNumber())));
		            }
		            params.add(new CAServerParameter("coins", String.valueOf(userEarning.getCoinCount())));
		            
		            // Language-independent earnings are sent with both language ids as -1, the
		            // same key they are stored under locally by addUserCoins and updateUserCoins.
		            // For example, an independent kind earned while the pair is 2 and 5 still goes
		            // up as -1 and -1.
		            String nativeLanguageId = "-1";
		            String learningLanguageID = "-1";
		            if (!UserEarning.isLanguageIndependentEarnedVia(userEarning.getEarnedVia())) {
		            	nativeLanguageId = String.valueOf(userEarning.getNativeLanguageId());
		            	learningLanguageID = String.valueOf(userEarning.getLearningLanguageId());
		            }
		            
		            CommonHelpers.addTwoServerParameters("nativeLanguageId", nativeLanguageId, params, "learningLanguageId", learningLanguageID);
		            try {
		            	// The row is saved as SYNC_ING before the request. It ends SYNC_ED when
		            	// the reply has a success member, and NOT_SYNC_ED on any other reply or
		            	// any exception.
		            	userEarning.setSyncStatus(UserEarning.SyncStatus.SYNC_ING);
		            	databaseHandler.updateUserEarning(userEarning);
		            	
		                String responseStr = CAServerInterface.callSyleNexActionSync(context, "updateUserCoinForAndroid", params);
		                JSONObject response = new JSONObject(responseStr);
		                if (response.has("success")) {
		                	userEarning.setSyncStatus(UserEarning.SyncStatus.SYNC_ED);
		                	databaseHandler.updateUserEarning(userEarning);
		                } else {
		                	userEarning.setSyncStatus(UserEarning.SyncStatus.NOT_SYNC_ED);
		                	databaseHandler.updateUserEarning(userEarning);
		                }
		            } catch (Throwable e) {
		            	// The stack trace is printed only in debug mode, but the row is still
		            	// reset and saved as NOT_SYNC_ED.
		            	if (CAUtility.isDebugModeOn) {
		            		CAUtility.printStackTrace(e);
		            	}
		            	userEarning.setSyncStatus(UserEarning.SyncStatus.NOT_SYNC_ED);
		            	databaseHandler.updateUserEarning(userEarning);
		            }
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Same per-row upload as updateUserEarningsInMainDatabase, but it runs on the calling thread
	 * with the given context. With isSuccess false, the unsynced list is replaced by the handler's
	 * earnings for the current user id, so rows are uploaded again whatever their status.
	 */
	public void syncUSerEarningsToMaindatabase(Context context, boolean isSuccess) {
        // The instance is used only for getUserEarningsToBeSynced; it shares the same static
        // handler.
        DatabaseInterface dbInterface = new DatabaseInterface(context);
        ArrayList<UserEarning> userEarnings = dbInterface.getUserEarningsToBeSynced();
        if (!isSuccess) {
            userEarnings = databaseHandler.getUserEarnings(UserEarning.getUserId(context));
        }
        Log.d("NewwwKLK", "userEarning Size: " + userEarnings.size());
        for (int i = 0; i < userEarnings.size(); i++) {
            UserEarning userEarning = userEarnings.get(i);
            Log.d("NewwwKLK", i + "" + "  : userEarning is: " + userEarning.toString());
            ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();

            params.add(new CAServerParameter("user_id", userEarning.getUserId()));
            params.add(new CAServerParameter("earned_via", userEarning.getEarnedViaString()));
            if (!"NOT SET".equalsIgnoreCase(userEarning.getStringIdentifier())) {
                params.add(new CAServerParameter("string_identifier", userEarning.getStringIdentifier()));
            }
            if (userEarning.getChallengeNumber() != -999) {
                params.add(new CAServerParameter("challenge_number", String.valueOf(userEarning.getChallengeNumber())));
            }
            params.add(new CAServerParameter("coins", String.valueOf(userEarning.getCoinCount())));

            String nativeLanguageId = "-1";
            String learningLanguageID = "-1";
            if (!UserEarning.isLanguageIndependentEarnedVia(userEarning.getEarnedVia())) {
                nativeLanguageId = String.valueOf(userEarning.getNativeLanguageId());
                learningLanguageID = String.valueOf(userEarning.getLearningLanguageId());
            }

            CommonHelpers.addTwoServerParameters("nativeLanguageId", nativeLanguageId, params, "learningLanguageId", learningLanguageID);
            try {
                userEarning.setSyncStatus(UserEarning.SyncStatus.SYNC_ING);
                databaseHandler.updateUserEarning(userEarning);

                String responseStr = CAServerInterface.callSyleNexActionSync(context, "updateUserCoinForAndroid", params);
                JSONObject response = new JSONObject(responseStr);
                if (response.has("success")) {
                    userEarning.setSyncStatus(UserEarning.SyncStatus.SYNC_ED);
                    databaseHandler.updateUserEarning(userEarning);
                } else {
                    userEarning.setSyncStatus(UserEarning.SyncStatus.NOT_SYNC_ED);
                    databaseHandler.updateUserEarning(userEarning);
                }
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
                userEarning.setSyncStatus(UserEarning.SyncStatus.NOT_SYNC_ED);
                databaseHandler.updateUserEarning(userEarning);
            }
        }
    }

	/**
	 * Bulk insert of a word set for the current language names in Defaults; returns the handler's
	 * boolean.
	 */
	public boolean addUserWordsToDatabase(JSONObject words) {
		return databaseHandler.addUserWordsToDatabase(this.defaults.fromLanguage, this.defaults.toLanguage, words);
	}
	
	/**
	 * Add user words to database
	 * If word already exist, activity count will be updated to 20.
	 */
	public boolean addOrUpdateUserWords(final Context context, final String word, final String meaning, final String simpliedWord, final String category) {
		// Returns false and changes nothing when the database is missing. Otherwise it makes three
		// changes in order: the stored user word, the in-memory dictionary entry, and, except for
		// lesson words, a server upload.
		if( !isDatabaseReady()){
			return false;
		}
		
		// Reads all stored user words and scans them in order. A match needs both word and meaning
		// equal after trimming, ignoring case. For example, "Casa" with "house " matches a stored
		// "casa" with "House", but "casa" with "home" becomes a second entry.
		JSONArray data = databaseHandler.getUserWords();
		boolean found = false;
		
		if(data == null){
			data = new JSONArray();
		}
		
		for(int i = 0; i < data.length(); i++){
			try {
				JSONObject json = data.getJSONObject(i);
				String userWord = json.getString("word").trim();
				String userMeaning = json.getString("meaning").trim();
				if(userWord.equalsIgnoreCase(word.trim()) && userMeaning.equalsIgnoreCase(meaning.trim())){
					found = true;
					// The match is rewritten with the stored word and meaning and an activity
					// count of 20. A word with no match is added below, trimmed, with count 0.
					databaseHandler.updateUserWord(userWord, userMeaning, simpliedWord, 20, category);
					break;
				}
			} catch (JSONException e) {
				// A malformed entry is skipped and the scan goes on with the next one.
				if(CAUtility.isDebugModeOn)
					CAUtility.printStackTrace(e);
			}
		}
		
		if( !found){
			// simpliedWord is trimmed here, so this call needs it to be non-null.
			databaseHandler.addUserWord(word.trim(), meaning.trim(), simpliedWord.trim(), 0, category);
		}
		
		/*
		 * Update map also
		 */
		try {
			// The map is keyed by meaning, lower-cased with Locale.US and trimmed. Each value is
			// an array of entries whose word field is compared case-insensitively. Only the first
			// matching entry gets isLearntWord set to the string "true".
			if( this.defaults.dictionary != null && this.defaults.dictionary.containsKey(meaning.toLowerCase(Locale.US).trim())){
				JSONArray arr  = this.defaults.dictionary.get(meaning.toLowerCase(Locale.US).trim());
				for(int i = 0; i < arr.length(); i++){
					JSONObject json = arr.getJSONObject(i);
					if(json.getString("word").equalsIgnoreCase(word.trim())){
						json.put("isLearntWord", String.valueOf(true));
						arr.put(i, json);
						this.defaults.dictionary.put(meaning.toLowerCase(Locale.US).trim(), arr);
						break;
					}
				}
			}
		} catch (Throwable e) {
			// A failure while updating the map is only logged; the stored word from above is kept.
			if(CAUtility.isDebugModeOn)
				CAUtility.printStackTrace(e);
		}
		// LESSON_WORD entries stay local; every other category is also sent to the server.
		if(!category.equals("LESSON_WORD")) {
			/*
			 * send it to server
			 */
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						addUserWordToServer(context, word, meaning, simpliedWord, category);
					} finally {
						timer.cancel();
					}
				}

			}, 0);
		}
		return true;
	}
	
	public final void addUserWordToServer(Context context, String word, String meaning, String simpliedWord, String category) {
		// An absent USER_ID gives the default -1, and then nothing is sent.
		int userId = Preferences.get(context, "USER_ID", -1);
		
		if(userId == -1) {
			return;
		}
		
		ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
		params.add(new CAServerParameter("word", word.trim()));
		params.add(new CAServerParameter("meaning", meaning.trim()));
		// The language pair comes from this instance's Defaults at send time, not from the caller.
		params.add(new CAServerParameter("nativeLanguageId", String.valueOf(defaults.fromLanguageId)));
		params.add(new CAServerParameter("learningLanguageId", String.valueOf(defaults.toLanguageId)));
		// The simplified form is sent only when non-null and non-empty, and it is trimmed like
		// word and meaning.
		if (simpliedWord != null && !simpliedWord.isEmpty()) {
			params.add(new CAServerParameter("simplfied", simpliedWord.trim()));
		}
		params.add(new CAServerParameter("userId", String.valueOf(userId)));
		params.add(new CAServerParameter("category", category));
		
		CAServerInterface.callSyleNexAction(null, "addLanguageSpecificUserWordFromAndroidNewCategory", params);
	}
	
	/**
	 * Clear all user words
	 * @return
	 */
	public boolean clearUserWords() {
		return databaseHandler.clearUserWords();
	}
	
	public int deleteUserWords(String category) {
		return databaseHandler.deleteUserWords(category);
	}
	
	/**
	 * get all user words
	 * @return
	 */
	public JSONArray getUserWords() {
		// For a missing database, callers get an empty array rather than a handler query.
		if(!isDatabaseReady()) {
			return new JSONArray();
		} else {
			return databaseHandler.getUserWords();
		}
	}
	
	/**
	 * To get User Earning
	 * @param userId using which earning will be fetched
	 * @return UserEarning object
	 */
	public UserEarning getUserEarning(String userId, UserEarning.EarnedVia earnedVia, String stringIdentifier) {
		// Language-dependent earnings are keyed by the current pair from Defaults.
		// Language-independent kinds use -1 for both ids, the same key under which the writers
		// below store them.
		int nativeLanguage = defaults.fromLanguageId;
		int learningLanguage = defaults.toLanguageId;
		
		if (UserEarning.isLanguageIndependentEarnedVia(earnedVia)) {
			nativeLanguage = -1;
			learningLanguage = -1;
		}
		return databaseHandler.getUserEarning(userId, earnedVia, stringIdentifier, nativeLanguage, learningLanguage);
	}

	/**
	 * Same lookup, keyed by challenge number instead of string identifier.
	 */
	public UserEarning getUserEarning(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber) {
		int nativeLanguage = defaults.fromLanguageId;
		int learningLanguage = defaults.toLanguageId;
		
		if (UserEarning.isLanguageIndependentEarnedVia(earnedVia)) {
			nativeLanguage = -1;
			learningLanguage = -1;
		}
		return databaseHandler.getUserEarning(userId, earnedVia, challengeNumber, nativeLanguage, learningLanguage);
	}
	
	/**
	 * A cached LOGIN_COINS_WON of 0 or more is returned as a one-element array without touching
	 * the database. Otherwise, rows under the fixed id are re-keyed to userId first, so the
	 * returned totals include them.
	 */
	public int[] getUserEarning(String userId, int nativeLanguageId, int learningLanguageId) {
		int coinsWon = Preferences.get(context, "LOGIN_COINS_WON", -1);
		if (coinsWon > -1) {
			return new int[]{Preferences.get(context, "LOGIN_COINS_WON", -1)};
		}
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
		}
		
		return databaseHandler.getUserEarning(userId, nativeLanguageId, learningLanguageId);
	}

	/**
	 * A cached TOTAL_COINS of 0 or more is returned as is. Otherwise, for a real user id, rows
	 * under the fixed id and the GCM id are re-keyed to userId and an upload thread is started
	 * before the local total is read.
	 */
	public int getUserEarning(String userId)
	{
		if(Preferences.get(context, "TOTAL_COINS", -1) > -1)
		{
			return Preferences.get(context , "TOTAL_COINS", -1);
		}
		else
		{
			if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
				updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
				// Re-keying from the GCM id is skipped when userId is that same id, since it would
				// map rows onto themselves.
				String currentGcmId = Preferences.get(context, "GCM_REG_ID", "");
				if (!userId.equals(currentGcmId)) {
					updateUserEarningUserId(currentGcmId, userId);
				}
				// Starts the upload thread (when online) before the read below, so the two run at
				// the same time.
				updateUserEarningsInMainDatabase();
			}

			return databaseHandler.getUserEarning(userId);
		}
	}
	
	/**
	 * The same re-key-then-upload preamble opens most earning reads and writes below. It runs on
	 * every call, so each call can start an upload thread.
	 */
	public int getUserEarnings(String userId, UserEarning.EarnedVia earnedVia, int nativeLanguage, int learningLanguage) {
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
			String currentGcmId = Preferences.get(context, "GCM_REG_ID", "");
			if (!userId.equals(currentGcmId)) {
				updateUserEarningUserId(currentGcmId, userId);
			}
			updateUserEarningsInMainDatabase();
		}
		
		return databaseHandler.getUserEarning(userId, earnedVia, nativeLanguage, learningLanguage);
	}
	
	/**
	 * Re-keys only from the fixed id and starts no upload; createdAt is passed through as the
	 * cut-off for the handler's query.
	 */
	public int[] getUserEarningAfterDate(String userId, int nativeLanguage, int learningLanguage, long createdAt) {
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
		}
		
		return databaseHandler.getUserEarningAfterDate(userId, nativeLanguage, learningLanguage, createdAt);
	}
	
	public int getUserEarnings(String userId, String earnedVia, int nativeLanguage, int learningLanguage) {
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
			String currentGcmId = Preferences.get(context, "GCM_REG_ID", "");
			if (!userId.equals(currentGcmId)) {
				updateUserEarningUserId(currentGcmId, userId);
			}
			updateUserEarningsInMainDatabase();
		}
		int coins = databaseHandler.getUserEarning(userId, earnedVia, nativeLanguage, learningLanguage);
		return coins;
	}
	
	/**
	 * Same preamble; startDate, stageId and levelId are passed unchanged to the handler's homework
	 * bonus query.
	 */
	public int getHomeWorkBonusUserEarning(String userId, Calendar startDate, int stageId, int levelId) {
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
			String currentGcmId = Preferences.get(context, "GCM_REG_ID", "");
			if (!userId.equals(currentGcmId)) {
				updateUserEarningUserId(currentGcmId, userId);
			}
			updateUserEarningsInMainDatabase();
		}
		int coins = databaseHandler.getHomeWorkBonusUserEarning(userId, startDate, stageId, levelId);
		return coins;
	}
	
	/**
	 * Coins for one challenge number, under the current pair, or under -1 and -1 for
	 * language-independent kinds.
	 */
	public int getUserEarningCoins(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber) {
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
			String currentGcmId = Preferences.get(context, "GCM_REG_ID", "");
			if (!userId.equals(currentGcmId)) {
				updateUserEarningUserId(currentGcmId, userId);
			}
			updateUserEarningsInMainDatabase();
		}
		
		int nativeLanguage = defaults.fromLanguageId;
		int learningLanguage = defaults.toLanguageId;
		
		if (UserEarning.isLanguageIndependentEarnedVia(earnedVia)) {
			nativeLanguage = -1;
			learningLanguage = -1;
		}
		return databaseHandler.getUserEarningCoins(userId, earnedVia, challengeNumber, nativeLanguage, learningLanguage);
	}
	
	/**
	 * Same as the previous method, keyed by string identifier.
	 */
	public int getUserEarningCoins(String userId, UserEarning.EarnedVia earnedVia, String stringIdentifier) {
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
			String currentGcmId = Preferences.get(context, "GCM_REG_ID", "");
			if (!userId.equals(currentGcmId)) {
				updateUserEarningUserId(currentGcmId, userId);
			}
			updateUserEarningsInMainDatabase();
		}
		
		int nativeLanguage = defaults.fromLanguageId;
		int learningLanguage = defaults.toLanguageId;
		
		if (UserEarning.isLanguageIndependentEarnedVia(earnedVia)) {
			nativeLanguage = -1;
			learningLanguage = -1;
		}
		return databaseHandler.getUserEarningCoins(userId, earnedVia, stringIdentifier, nativeLanguage, learningLanguage);
	}
	
	/**
	 * Same as the previous method, keyed by both challenge number and string identifier.
	 */
	public int getUserEarningCoins(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber, String stringIdentifier) {
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
			String currentGcmId = Preferences.get(context, "GCM_REG_ID", "");
			if (!userId.equals(currentGcmId)) {
				updateUserEarningUserId(currentGcmId, userId);
			}
			updateUserEarningsInMainDatabase();
		}
		
		int nativeLanguage = defaults.fromLanguageId;
		int learningLanguage = defaults.toLanguageId;
		
		if (UserEarning.isLanguageIndependentEarnedVia(earnedVia)) {
			nativeLanguage = -1;
			learningLanguage = -1;
		}
		return databaseHandler.getUserEarningCoins(userId, earnedVia, challengeNumber, stringIdentifier, nativeLanguage, learningLanguage);
	}

	/**
	 * Returns the handler's list for userId and earnedVia after the usual preamble; coins is
	 * passed through unchanged.
	 */
	public ArrayList<UserEarning> getUserEarningsForLanguage(String userId, UserEarning.EarnedVia earnedVia, int coins) {
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
			String currentGcmId = Preferences.get(context, "GCM_REG_ID", "");
			if (!userId.equals(currentGcmId)) {
				updateUserEarningUserId(currentGcmId, userId);
			}
			updateUserEarningsInMainDatabase();
		}
		return databaseHandler.getUserEarningsForLanguage(userId, earnedVia, coins);
	}

	/**
	 * Re-keys only from the fixed id and starts no upload before reading.
	 */
	public int[] getUserCoinsEarning( String userId ) {
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
		}

		return databaseHandler.getUserCoinsEarning(userId);
	}
	
	/**
	 * Full earning list for userId after the preamble; the overload below filters by earnedVia.
	 */
	public ArrayList<UserEarning> getUserEarnings(String userId) {
        if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
            updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
            String currentGcmId = Preferences.get(context, "GCM_REG_ID", "");
            if (!userId.equals(currentGcmId)) {
                updateUserEarningUserId(currentGcmId, userId);
            }
            updateUserEarningsInMainDatabase();
        }
        return databaseHandler.getUserEarnings(userId);
    }
	
	public ArrayList<UserEarning> getUserEarnings(String userId, UserEarning.EarnedVia earnedVia) {
        if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
            updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
            String currentGcmId = Preferences.get(context, "GCM_REG_ID", "");
            if (!userId.equals(currentGcmId)) {
                updateUserEarningUserId(currentGcmId, userId);
            }
            updateUserEarningsInMainDatabase();
        }
        return databaseHandler.getUserEarnings(userId, earnedVia);
    }
	
	public int getUnsyncedCoinEntriesCount() {
		return databaseHandler.getUnsyncedCoinEntriesCount();
	}
	
	/**
	 * Send userearning entries to the server's temporary table in batches of 20.
	 * @param context
	 * @param sendOnlyLocalUserEarning if false, it will include all userearning entries.
	 * @return true if every entry was synced, else false
	 */
	public boolean sendCoinsDatatToTemporaryTable( Context context, boolean sendOnlyLocalUserEarning ){
		// The instance exists only to read unsynced earnings. With sendOnlyLocalUserEarning false,
		// that list is replaced by the handler's earnings for the current user id.
		DatabaseInterface dbInterface = new DatabaseInterface(context);
		ArrayList<UserEarning> userEarnings = dbInterface.getUserEarningsToBeSynced();
		if (!sendOnlyLocalUserEarning) {
			userEarnings =  databaseHandler.getUserEarnings(UserEarning.getUserId(context));
		}
		
		JSONArray dataArr = new JSONArray();
		Log.d("ManualCoinsSync", "Size: is " + userEarnings.size());
		// One flag per earning, all false at first. A batch that fails, or whose reply has fewer
		// entries, leaves its slots false and makes the method return false.
		boolean[] syncStatus = new boolean[userEarnings.size()];

		for(int i =0; i< syncStatus.length; i++) syncStatus[i] = false;

		// lastIndex is where the current batch starts in userEarnings; it moves to i+1 after each
		// send.
		for( int i = 0, lastIndex = 0; i < userEarnings.size(); i++){
			UserEarning userEarning = userEarnings.get(i);
			Log.d("ManualCoinsSync","dataArr is " + dataArr);
			JSONObject jsonObject = new JSONObject();
			// createdAt is sent as a date-time string formatted by CAUtility, not as the raw
			// millisecond value.
			String date = CAUtility.convertTimeToDateTimeFormat(userEarning.getCreatedAt());
			try {
				// The key spellings here, such as challangeNumber and nativeLangId, differ from
				// the parameter names of the per-row upload above.
				jsonObject.put("earnedVia", userEarning.getEarnedViaString());
				jsonObject.put("stringIdentifier", userEarning.getStringIdentifier());
				jsonObject.put("coins", userEarning.getCoinCount());
				jsonObject.put("nativeLangId", userEarning.getNativeLanguageId());
				jsonObject.put("learningLangId", userEarning.getLearningLanguageId());
				jsonObject.put("challangeNumber", userEarning.getChallengeNumber());
				jsonObject.put("createdAt", date);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			dataArr.put(jsonObject);

			// Example: 45 earnings are sent at i = 19, 39 and 44 as batches of 20, 20 and 5
			// starting at lastIndex 0, 20 and 40. An empty list sends nothing and returns true.
			if(dataArr.length() == 20 || ( i== userEarnings.size() - 1 )){
				Log.d("ManualCoinsSyncNew","1");
				Log.d("newManualSyncFunda", "index in func is " + lastIndex);
				ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
				// The user id and the server call use this.context, not the context parameter.
				params.add(new CAServerParameter("userId", UserEarning.getUserId(this.context)));
				params.add(new CAServerParameter("pref", "true"));
				params.add(new CAServerParameter("data", dataArr.toString()));
				params.add(new CAServerParameter("temp", "true"));

				try {
					// Only the exact string success marks an entry as sent; any other status
					// string leaves it false.
					String responseObject = CAServerInterface.callPHPActionSync(this.context, "insertCoinsInTempTable", params);
					JSONArray response = new JSONArray(responseObject);
					// Each response entry is the status of the entry at the same position in this batch
					for(int j = 0; j < response.length(); j++){
						syncStatus[lastIndex + j] = response.getString(j).equals("success");
					}
					Log.d("newManualSyncFunda", "Response is " + responseObject);
				} catch (Throwable e) {
					if(CAUtility.isDebugModeOn)
						CAUtility.printStackTrace( e );
				}

				for (int k = 0 ; k < syncStatus.length; k++){
					Log.d("newManualSyncFunda", "SynStatus is " + syncStatus[k]);
				}
				dataArr = new JSONArray();
				lastIndex = i+1;
				CommonHelpers.logDebugWithInt("index is : ", lastIndex, "newManualSyncFunda");
			}
		}

		for(int i =0; i< syncStatus.length; i++){
			if(!syncStatus[i]) return false;
		}

		return true;
	}

	/**
	 * Order matters here: re-key fixed-id and GCM-id rows onto userId, resolve the language pair,
	 * write locally, raise the rank-refresh flag, then start the upload. The upload runs only for
	 * a real user id, so fixed-id rows are never sent from here.
	 */
	public boolean addUserCoins(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber, int coinCount) {
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
			String currentGcmId = Preferences.get(context, "GCM_REG_ID", "");
			if (!userId.equals(currentGcmId)) {
				updateUserEarningUserId(currentGcmId, userId);
			}
		}
		
		int nativeLanguage = defaults.fromLanguageId;
		int learningLanguage = defaults.toLanguageId;
		
		if (UserEarning.isLanguageIndependentEarnedVia(earnedVia)) {
			nativeLanguage = -1;
			learningLanguage = -1;	
		}	
		
		boolean addCoins = databaseHandler.addUserCoins(userId, earnedVia, challengeNumber, coinCount, nativeLanguage, learningLanguage);

		// The flag is raised when the earning was stored under the current native language, or
		// when it is a language-independent QUIZ_RESPONSE. While offline, isRankUpdated is also
		// set to false.
		if ((nativeLanguage == Defaults.getInstance(context).fromLanguageId) || (nativeLanguage == -1 && earnedVia == UserEarning.EarnedVia.QUIZ_RESPONSE)) {
			Log.d("REfreshRankNew", "set 1");
			Preferences.put(context, "SHOULD_SHOW_REFRESH_RANK_ICON", true);
			if (!CAUtility.isConnectedToInternet(context)) {
				Preferences.put(context, "isRankUpdated", false);
			}
		}
		
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningsInMainDatabase();	
		}
		
		
		return addCoins;
	}

	/**
	 * Update counterpart of addUserCoins for challenge-number earnings. It passes true and the
	 * current time to the handler, while the imports below pass false and the stored createdAt.
	 */
	public boolean updateUserCoins(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber, int coinCount) {
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
			String currentGcmId = Preferences.get(context, "GCM_REG_ID", "");
			if (!userId.equals(currentGcmId)) {
				updateUserEarningUserId(currentGcmId, userId);
			}
		}
		
		int nativeLanguage = defaults.fromLanguageId;
		int learningLanguage = defaults.toLanguageId;
		
		if (UserEarning.isLanguageIndependentEarnedVia(earnedVia)) {
			nativeLanguage = -1;
			learningLanguage = -1;	
		}	
		
		boolean updateCoins = databaseHandler.updateUserCoins(userId, earnedVia, challengeNumber, coinCount, nativeLanguage, learningLanguage, true, System.currentTimeMillis());
		if ((nativeLanguage == Defaults.getInstance(context).fromLanguageId) || (nativeLanguage == -1 && earnedVia == UserEarning.EarnedVia.QUIZ_RESPONSE)) {
			Log.d("REfreshRankNew", "set 4");
			Preferences.put(context, "SHOULD_SHOW_REFRESH_RANK_ICON", true);
			if (!CAUtility.isConnectedToInternet(context)) {
				Preferences.put(context, "isRankUpdated", false);
			}
		}
		
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningsInMainDatabase();	
		}
		
		
		return updateCoins;
	}
	
	/**
	 * Same as the previous overload, but it also stores a string identifier with the challenge
	 * number.
	 */
	public boolean updateUserCoins(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber, int coinCount, String stringIdentifier) {
		Log.d("LeaderBoard", "Inside updateUserCoins");
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
			String currentGcmId = Preferences.get(context, "GCM_REG_ID", "");
			if (!userId.equals(currentGcmId)) {
				updateUserEarningUserId(currentGcmId, userId);
			}

		}
		
		int nativeLanguage = defaults.fromLanguageId;
		int learningLanguage = defaults.toLanguageId;
		
		if (UserEarning.isLanguageIndependentEarnedVia(earnedVia)) {
			nativeLanguage = -1;
			learningLanguage = -1;	
		}

		CommonHelpers.logDebugWithInt("nid is ", nativeLanguage, "COINSWON");

		boolean updateCoins = databaseHandler.updateUserCoins(userId, earnedVia, challengeNumber, coinCount, nativeLanguage, learningLanguage, true, System.currentTimeMillis(), stringIdentifier);
		if ((nativeLanguage == Defaults.getInstance(context).fromLanguageId) || (nativeLanguage == -1 && earnedVia == UserEarning.EarnedVia.QUIZ_RESPONSE)) {
			Log.d("REfreshRankNew", "set 3");
			Preferences.put(context, "SHOULD_SHOW_REFRESH_RANK_ICON", true);
			if (!CAUtility.isConnectedToInternet(context)) {
				Preferences.put(context, "isRankUpdated", false);
			}
		}
		
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningsInMainDatabase();	
		}
		
		
		return updateCoins;
	}

	/**
	 * Variant keyed by string identifier alone; it re-keys only from the fixed id before the
	 * write.
	 */
	public boolean updateUserCoins(String userId, UserEarning.EarnedVia earnedVia, String string_identifier, int coin_count) {
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
			userId.equals(Preferences.get(context, "GCM_REG_ID", ""));
		}
		
		int nativeLanguage = defaults.fromLanguageId;
		int learningLanguage = defaults.toLanguageId;
		
		if (UserEarning.isLanguageIndependentEarnedVia(earnedVia)) {
			nativeLanguage = -1;
			learningLanguage = -1;	
		}	
		
		boolean updateCoins = databaseHandler.updateUserCoins(userId, earnedVia, string_identifier, coin_count, nativeLanguage, learningLanguage, true, System.currentTimeMillis());
		if ((nativeLanguage == Defaults.getInstance(context).fromLanguageId) || (nativeLanguage == -1 && earnedVia == UserEarning.EarnedVia.QUIZ_RESPONSE)) {
			Log.d("REfreshRankNew", "set 6");
			Preferences.put(context, "SHOULD_SHOW_REFRESH_RANK_ICON", true);
			if (!CAUtility.isConnectedToInternet(context)) {
				Preferences.put(context, "isRankUpdated", false);
			}
		}
		
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningsInMainDatabase();	
		}
		
		
		return updateCoins;
	}
	
	/**
	 * Does nothing for the fixed id. For a real user it downloads first, so any failure before the
	 * table is cleared, including a reply without success.data, reaches the outer catch and leaves
	 * local rows untouched.
	 */
	public void fetchUserEarningsFromMainDatabase(String userId) {
        Log.d("RBSKHCE", "Inside fetchUserEarningsFromMainDB");
        if (userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
        	return;
        }
        
        try {
        	ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
        	params.add(new CAServerParameter("user_id",  userId));
        	
        	String responseStr = CAServerInterface.callSyleNexActionSync(context, "getUserCoinForAndroid", params);
        	JSONObject response = new JSONObject(responseStr);
        	JSONObject successObj = response.getJSONObject("success");

			JSONArray dataArr = successObj.getJSONArray("data");

			SQLiteDatabase db = getWritableDatabase();
			// Passing false returns every local earning of the current user. Rows still stored
			// under the fixed id or the GCM id are added to it. That snapshot is taken before the
			// table is cleared, and it is written back after the server rows are imported.
			ArrayList<UserEarning> userEarningsSyncedOrUnsynced = getUserEarningsSyncedOrUnsynced(context, false);
			// An extra id is skipped when it equals the current user id, so those rows are not
			// added to the snapshot twice.
			String snapshotUserId = UserEarning.getUserId(context);
			for (String otherId : new String[]{"VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", Preferences.get(context, "GCM_REG_ID", "")}) {
				if (userEarningsSyncedOrUnsynced != null && !otherId.equals(snapshotUserId)) {
					ArrayList<UserEarning> otherEarnings = databaseHandler.getUserEarnings(otherId);
					if (otherEarnings != null) {
						userEarningsSyncedOrUnsynced.addAll(otherEarnings);
					}
				}
			}
			// From here the table is empty; rows return only through the import below and the
			// snapshot replay.
			deleteCompleteUserEarningTableData();
			try{
				Log.i("CoinsTesting","userEarnings size = " + userEarningsSyncedOrUnsynced.size());
            // The whole import shares one transaction, and the inner catches skip bad rows while
            // the rest still commit.
            db.beginTransaction();
				Log.i("CoinsTesting","sync started = " + dataArr.length());
            for(int i = 0; i < dataArr.length(); i++){
				try {
					JSONObject dataJSON = dataArr.getJSONObject(i);
					String user_id = dataJSON.getString("user_id");
					String earnedVia = dataJSON.getString("earned_via");
					int challengeNumber = dataJSON.getInt("challenge_number");
					int coin = dataJSON.getInt("coins");
					int nativeLanguageId = dataJSON.getInt("nativeLanguageId");
					int learningLanguageId = dataJSON.getInt("learningLanguageId");
					long createdAt = dataJSON.getLong("createdAt");
					
					
					// valueOf throws IllegalArgumentException for an earned_via name the enum
					// lacks; the inner catch then skips just that row.
					if (UserEarning.isLanguageIndependentEarnedVia(UserEarning.EarnedVia.valueOf(earnedVia))) {
						nativeLanguageId = -1;
						learningLanguageId = -1;	
					}
					
					// The row type picks the handler overload. An identifier other than NOT SET
					// with a challenge number above 0 uses both values, and such an identifier
					// alone uses the identifier. Anything else, including a missing identifier,
					// uses the challenge number; for example, identifier NOT SET with challenge 3
					// takes the last branch. Only the first branch is called without db.
					if (dataJSON.has("string_identifier") && !"NOT SET".equalsIgnoreCase(dataJSON.getString("string_identifier"))
							&& challengeNumber > 0) {
						String stringIdentifier = dataJSON.getString("string_identifier");
						databaseHandler.updateUserCoinsOnLogin(user_id, UserEarning.EarnedVia.valueOf(earnedVia), challengeNumber, coin, nativeLanguageId, learningLanguageId, false, createdAt, stringIdentifier);
					} else if (dataJSON.has("string_identifier") && !"NOT SET".equalsIgnoreCase(dataJSON.getString("string_identifier"))) {
			        	String stringIdentifier = dataJSON.getString("string_identifier");
						databaseHandler.updateUserCoinsOnLogin(user_id, UserEarning.EarnedVia.valueOf(earnedVia), stringIdentifier, coin, nativeLanguageId, learningLanguageId, false, createdAt, db);
					} else {
						databaseHandler.updateUserCoinsOnLogin(user_id, UserEarning.EarnedVia.valueOf(earnedVia), challengeNumber, coin, nativeLanguageId, learningLanguageId, false, createdAt, db);
					}
				} catch(JSONException e) {
					if (CAUtility.isDebugModeOn) {
						CAUtility.printStackTrace(e);
					}
				} catch (IllegalArgumentException ex){
					if (CAUtility.isDebugModeOn) {
						CAUtility.printStackTrace(ex);
					}
				}

			}
				// Reached only if the loop did not throw. Otherwise endTransaction rolls back
				// every imported row, while the snapshot is still replayed afterwards.
				db.setTransactionSuccessful();
			}catch(Exception e){
				if (CAUtility.isDebugModeOn)
					e.printStackTrace();
			}finally {
				db.endTransaction();
			}
			Log.i("CoinsTesting","sync finished = " + dataArr.length());
			// Snapshot rows are written after the server rows, outside any transaction, through
			// updateUserCoins with false and their original createdAt.
			if(userEarningsSyncedOrUnsynced != null && userEarningsSyncedOrUnsynced.size() > 0)
				insertUserEarningsInLocalDB(userEarningsSyncedOrUnsynced);
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
    }

	/**
	 * Imports server-shaped JSON rows with the same field handling and overload choice as
	 * fetchUserEarningsFromMainDatabase, in one transaction, without clearing the table first.
	 */
	public void insertUserEarningsInLocalDB(JSONArray dataArr) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			try{
				db.beginTransaction();
				for(int i = 0; i < dataArr.length(); i++){
					Log.i("CoinsTesting", "i = " + i + " total = " + dataArr.length());
					try {
						JSONObject dataJSON = dataArr.getJSONObject(i);
						String user_id = dataJSON.getString("user_id");
						String earnedVia = dataJSON.getString("earned_via");
						int challengeNumber = dataJSON.getInt("challenge_number");
						int coin = dataJSON.getInt("coins");
						int nativeLanguageId = dataJSON.getInt("nativeLanguageId");
						int learningLanguageId = dataJSON.getInt("learningLanguageId");
						long createdAt = dataJSON.getLong("createdAt");

						if (UserEarning.isLanguageIndependentEarnedVia(UserEarning.EarnedVia.valueOf(earnedVia))) {
							nativeLanguageId = -1;
							learningLanguageId = -1;
						}

						if (dataJSON.has("string_identifier") && !"NOT SET".equalsIgnoreCase(dataJSON.getString("string_identifier"))
								&& challengeNumber > 0) {
							String stringIdentifier = dataJSON.getString("string_identifier");
							databaseHandler.updateUserCoinsOnLogin(user_id, UserEarning.EarnedVia.valueOf(earnedVia), challengeNumber, coin, nativeLanguageId, learningLanguageId, false, createdAt, stringIdentifier);
						} else if (dataJSON.has("string_identifier") && !"NOT SET".equalsIgnoreCase(dataJSON.getString("string_identifier"))) {
							String stringIdentifier = dataJSON.getString("string_identifier");
							databaseHandler.updateUserCoinsOnLogin(user_id, UserEarning.EarnedVia.valueOf(earnedVia), stringIdentifier, coin, nativeLanguageId, learningLanguageId, false, createdAt, db);
						} else {
							databaseHandler.updateUserCoinsOnLogin(user_id, UserEarning.EarnedVia.valueOf(earnedVia), challengeNumber, coin, nativeLanguageId, learningLanguageId, false, createdAt, db);
						}
					} catch(JSONException e) {
						if (CAUtility.isDebugModeOn) {
							CAUtility.printStackTrace(e);
						}
					} catch (IllegalArgumentException ex){
						if (CAUtility.isDebugModeOn) {
							CAUtility.printStackTrace(ex);
						}
					}
				}
				db.setTransactionSuccessful();
			}catch(Exception e){
				if (CAUtility.isDebugModeOn)
					e.printStackTrace();
			}finally {
				db.endTransaction();
			}
		}catch (Throwable e){
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
	}

	/**
	 * Replays UserEarning objects through updateUserCoins rather than updateUserCoinsOnLogin,
	 * choosing the overload by the same identifier and challenge-number rules. No transaction is
	 * opened, and db goes only to the overloads that take it.
	 */
	public void insertUserEarningsInLocalDB(ArrayList<UserEarning> userEarningsSyncedOrUnsynced) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			try{
				for(int i = 0; i < userEarningsSyncedOrUnsynced.size(); i++) {
					UserEarning userEarning = userEarningsSyncedOrUnsynced.get(i);
					try {
						String user_id = userEarning.getUserId();
						String earnedVia = userEarning.getEarnedViaString();
						int challengeNumber = userEarning.getChallengeNumber();
						int coin = userEarning.getCoinCount();
						int nativeLanguageId = userEarning.getNativeLanguageId();
						int learningLanguageId = userEarning.getLearningLanguageId();
						long createdAt = userEarning.getCreatedAt();
						String stringIdentifier = userEarning.getStringIdentifier();
						// The stored earned-via string is turned back into the enum; a name
						// valueOf rejects skips only that earning.
						if (UserEarning.isLanguageIndependentEarnedVia(UserEarning.EarnedVia.valueOf(earnedVia))) {
							nativeLanguageId = -1;
							learningLanguageId = -1;
						}
						if (!"NOT SET".equalsIgnoreCase(stringIdentifier)
								&& challengeNumber > 0) {
							databaseHandler.updateUserCoins(user_id, UserEarning.EarnedVia.valueOf(earnedVia), challengeNumber, coin, nativeLanguageId, learningLanguageId, false, createdAt, stringIdentifier);
						} else if (!"NOT SET".equalsIgnoreCase(stringIdentifier)) {
							databaseHandler.updateUserCoins(user_id, UserEarning.EarnedVia.valueOf(earnedVia), stringIdentifier, coin, nativeLanguageId, learningLanguageId, false, createdAt, db);
						} else {
							databaseHandler.updateUserCoins(user_id, UserEarning.EarnedVia.valueOf(earnedVia), challengeNumber, coin, nativeLanguageId, learningLanguageId, false, createdAt, db);
						}
					} catch (IllegalArgumentException e) {
						if (CAUtility.isDebugModeOn) {
							CAUtility.printStackTrace(e);
						}
					}
				}
			}catch(Exception e){
				if (CAUtility.isDebugModeOn)
					e.printStackTrace();
			}
		}catch (Throwable e){
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
	}

	/**
	 * With includeSyncingInUnsynced true, returns the handler's to-be-synced list; with false,
	 * returns its full earning list for the current user id.
	 */
	public ArrayList<UserEarning> getUserEarningsSyncedOrUnsynced(Context context, boolean includeSyncingInUnsynced){
		DatabaseInterface dbInterface = new DatabaseInterface(context);
		ArrayList<UserEarning> userEarnings = dbInterface.getUserEarningsToBeSynced();
		if(!includeSyncingInUnsynced)
			userEarnings = databaseHandler.getUserEarnings(UserEarning.getUserId(context));

		return userEarnings;
	}

	/**
	 * Re-keys local earnings from currentUserId to newUserId, and tells the server only when the
	 * handler reports more than zero changed rows.
	 */
	public void updateUserEarningUserId(final String currentUserId, final String newUserId) {
		int value = databaseHandler.updateUserEarningUserId(currentUserId, newUserId);
		if (value <= 0) {
			return;
		}
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Status UPDATING, the requested flag and the two ids are saved to preferences
					// before the call, so they remain if it fails. A success reply removes all
					// three keys; any other reply or an exception sets the status to NOT_UPDATING
					// and keeps the details.
					Preferences.put(context, "EARNINGS_ID_UPDATE_STATUS", UserEarning.UserIdUpdateStatus.UPDATING.toString());
					Preferences.put(context, "EARNINGS_ID_UPDATE_REQUESTED", true);
					
					JSONObject userIdJson = new JSONObject();
					userIdJson.put("previousId", currentUserId);
					userIdJson.put("newId", newUserId);
					
					Preferences.put(context, "EARNINGS_ID_UPDATE_DETAILS", userIdJson.toString());
					
        			ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
        			params.add( new CAServerParameter("current_user_id", currentUserId));
                	params.add( new CAServerParameter("new_user_id", newUserId));
                	
                	String responseStr = CAServerInterface.callSyleNexActionSync(context, "updateUserIdForCoinDataForAndroid", params);
                	JSONObject response = new JSONObject(responseStr);
                	if (response.has("success")) {
                		Preferences.remove(context, "EARNINGS_ID_UPDATE_REQUESTED");
                		Preferences.remove(context, "EARNINGS_ID_UPDATE_STATUS");
						Preferences.remove(context, "EARNINGS_ID_UPDATE_DETAILS");
    				}
                	else {
                		Preferences.put(context, "EARNINGS_ID_UPDATE_STATUS", UserEarning.UserIdUpdateStatus.NOT_UPDATING.toString());
                	}
                } catch (Throwable e) {
                	if (CAUtility.isDebugModeOn) {
                    	CAUtility.printStackTrace(e);
                    }
                	Preferences.put(context, "EARNINGS_ID_UPDATE_STATUS", UserEarning.UserIdUpdateStatus.NOT_UPDATING.toString());
                }
			}
		});
		thread.start();
	}
	
	/**
	 * Get user earnings that are yet to be synced
	 * @return list of UserEarning objects
	 */
	public ArrayList<UserEarning> getUserEarningsToBeSynced() {
		return databaseHandler.getUserEarningsToBeSynced();
	}
	
	public JSONArray getNotCompletedVideoDataFromTable() throws Exception  {
		return databaseHandler.getNotCompletedVideoDataFromTable();
	}
	
	/**
	 * Saves one video record once the database exists; every field is passed through unchanged and
	 * the handler's outcome is not reported.
	 */
	public boolean SaveVideoData(String videoId, String title, String category, String owner, 
			String image, String video, String thumbnailImage, String videoThumbnail,
			String difficulty, String videoLength, String tags, String associated_plan, int nativeLanguageId, String viewSourceStr, 
			String publish_date, String createdAt, String is_default_video) throws Exception {
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.SaveVideoData(videoId, title, category, owner, image, video, thumbnailImage, videoThumbnail, difficulty, videoLength, tags, associated_plan, nativeLanguageId, viewSourceStr, publish_date, createdAt, is_default_video);
		return true;
	}
	
	public boolean SaveVideoQuestionData(String id, JSONArray optionsArray) throws Exception{
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.SaveVideoQuestionData(id, optionsArray);
		return true;
	}
	
	public boolean updateVideoQuestionStatus(String questionid, String video_id, int status) throws Exception {
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.updateVideoQuestionStatus(questionid, video_id, status);
		return true;
	}
	
	public JSONArray getVideoQuestionDataFromTable(String id){
		return databaseHandler.getVideoQuestionDataFromTable(id);
	}
	
	/**
	 * -1 means the database file was missing; any other value is the handler's result.
	 */
	public int setVideoStatus(String video_id, String status, int isDefault) throws Exception {
		if( !isDatabaseReady()){
			return -1;
		}
		return databaseHandler.setVideoStatus(video_id, status, isDefault);
	}
	
	/**
	 * Video reads forward without readiness checks, and exceptions propagate to the caller.
	 */
	public JSONArray getVideoDataFromTable() throws Exception {
		return databaseHandler.getVideoDataFromTable();
	}
	public JSONArray getVideoDataFilterByDateFromTable() throws Exception {
		return databaseHandler.getVideoDataFilterByDateFromTable();
	}
	public JSONArray getVideoDataSortByDifficultyFromTable(int difficulty) throws Exception {
		return databaseHandler.getVideoDataSortByDifficultyFromTable(difficulty);
	}
	public JSONArray getVideoDataOfIdFromTable(String videoId){
		return databaseHandler.getVideoDataOfIdFromTable(videoId);
	}
	
	public int checkQuestionDataForVideoId(String videoId) throws Exception {
		return databaseHandler.checkQuestionDataForVideoId(videoId);
	}
	
	public boolean clearVideoQuestionData() throws Exception  {
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.clearVideoQuestionData();
		return true;
	}
	
	public boolean clearVideoData() throws Exception  {
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.clearVideoData();
		return true;
	}
	
	/**
	 * The cut-off string is passed to the handler unchanged for both news articles and news
	 * questions.
	 */
	public boolean clearNewsArticleData(String DefaultArticlesFromServerSince) throws Exception  {
		if( !isDatabaseReady()){
			return false;
		}
		
		databaseHandler.clearNewsArticleData(DefaultArticlesFromServerSince);
		return true;
	}
	
	public boolean clearNewsQuestionData(String DefaultArticlesFromServerSince) throws Exception  {
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.clearNewsQuestionData(DefaultArticlesFromServerSince);
		return true;
	}
	
	public int setNewsArticleContent(String article_id, String content, String article_category) throws Exception {
		if( !isDatabaseReady()){
			return -1;
		}
		return databaseHandler.setNewsArticleContent(article_id, content, article_category);
	}
	
	/**
	 * Always reads under -1 and -1 language ids, whatever the earning kind, after the usual re-key
	 * and upload preamble.
	 */
	public int getUserEarningCoins(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber, int languageId) {
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
			String currentGcmId = Preferences.get(context, "GCM_REG_ID", "");
			if (!userId.equals(currentGcmId)) {
				updateUserEarningUserId(currentGcmId, userId);
			}
			updateUserEarningsInMainDatabase();
		}
		
		return databaseHandler.getUserEarningCoins(userId, earnedVia, challengeNumber, -1, -1);
	}
	
	public void saveForumDetailsData(String base_url, int question_comment_count, int question_status, String question_id) throws Exception {
		databaseHandler.saveForumDetailsData(base_url, question_comment_count, question_status, question_id);
	}
	
	public void clearStaircaseData() throws Exception {
		databaseHandler.clearStaircaseData();
	}
	
	public void clearLeaderBoardData() throws Exception {
		databaseHandler.clearLeaderBoardData();
	}
	
	public JSONArray getLeaderBoardData() throws Exception {
		return databaseHandler.getLeaderBoardData();
	}
	
	/**
	 * Returns the handler's rank table; exceptions propagate.
	 */
	public SparseIntArray getRank() throws Exception {
		return databaseHandler.getRank();
	}

	/**
	 * Add coins to local database
	 */
	public boolean addUserCoins(String userId, UserEarning.EarnedVia earnedVia, String stringIdentifier, int coinCount) {
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
			String currentGcmId = Preferences.get(context, "GCM_REG_ID", "");
			if (!userId.equals(currentGcmId)) {
				updateUserEarningUserId(currentGcmId, userId);
			}
		}
		
		int nativeLanguage = defaults.fromLanguageId;
		int learningLanguage = defaults.toLanguageId;
		
		if (UserEarning.isLanguageIndependentEarnedVia(earnedVia)) {
			nativeLanguage = -1;
			learningLanguage = -1;
		}
		
		boolean addCoins = databaseHandler.addUserCoins(userId, earnedVia, stringIdentifier, coinCount, nativeLanguage, learningLanguage);
		
		if ((nativeLanguage == Defaults.getInstance(context).fromLanguageId) || (nativeLanguage == -1 && earnedVia == UserEarning.EarnedVia.QUIZ_RESPONSE)) {
			Log.d("REfreshRankNew", "set 2");
			Preferences.put(context, "SHOULD_SHOW_REFRESH_RANK_ICON", true);
			if (!CAUtility.isConnectedToInternet(context)) {
				Preferences.put(context, "isRankUpdated", false);
			}
		}
		
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningsInMainDatabase();
		}
		return addCoins;
	}
	
	/**
	 * Update language independent coins in local database
	 */
	public boolean updateUserCoins(String userId, UserEarning.EarnedVia earnedVia, int challengeNumber, int coinCount, int languageId) {
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
			String currentGcmId = Preferences.get(context, "GCM_REG_ID", "");
			if (!userId.equals(currentGcmId)) {
				updateUserEarningUserId(currentGcmId, userId);
			}
		}
		
		boolean updateCoins;
		
		updateCoins = databaseHandler.updateUserCoins(userId, earnedVia, challengeNumber, coinCount, -1, -1, true, System.currentTimeMillis());

		if (-1 == Defaults.getInstance(context).fromLanguageId || earnedVia == UserEarning.EarnedVia.QUIZ_RESPONSE) {
			Log.d("REfreshRankNew", "set 5");
			Preferences.put(context, "SHOULD_SHOW_REFRESH_RANK_ICON", true);
			if (!CAUtility.isConnectedToInternet(context)) {
				Preferences.put(context, "isRankUpdated", false);
			}
		}
		
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningsInMainDatabase();
		}
		return updateCoins;
	}

	/**
	 * Update language independent coins in local database
	 */
	public boolean updateUserCoins(String userId, UserEarning.EarnedVia earnedVia, String stringIdentifier, int coinCount, int languageId) {
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", userId);
			userId.equals(Preferences.get(context, "GCM_REG_ID", ""));
		}
		
		boolean updateCoins = databaseHandler.updateUserCoins(userId, earnedVia, stringIdentifier, coinCount, -1, -1, true, System.currentTimeMillis());

		if (-1 == Defaults.getInstance(context).fromLanguageId || earnedVia == UserEarning.EarnedVia.QUIZ_RESPONSE) {
			Log.d("REfreshRankNew", "set 7");
			Preferences.put(context, "SHOULD_SHOW_REFRESH_RANK_ICON", true);
			if (!CAUtility.isConnectedToInternet(context)) {
				Preferences.put(context, "isRankUpdated", false);
			}
		}
		
		if (!userId.equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
			updateUserEarningsInMainDatabase();
		}
		return updateCoins;
	}
	
	/**
	 * Practice game data by level and current object, forwarded to the handler; the Integer level
	 * is passed as given.
	 */
	public JSONObject getLocalFastReadingObjectByLevel(Integer level) {
		return databaseHandler.getLocalFastReadingObjectByLevel(level);
    }
	
	public JSONObject getLocalFastReadingObject() {
		return databaseHandler.getLocalFastReadingObject();
    }
	
	public ArrayList<Integer> getNotCompletedPracticeFastReadingGame() {
		return databaseHandler.getNotCompletedPracticeFastReadingGame();
    }
	
	public JSONObject getLocalFlipGameObjectByLevel(Integer level) {
		return databaseHandler.getLocalFlipGameObjectByLevel(level);
    }
	
	public JSONObject getLocalFlipGameObject() {
		return databaseHandler.getLocalFlipGameObject();
    }
	
	public ArrayList<Integer> getNotCompletedPracticeFlipGame() {
		return databaseHandler.getNotCompletedPracticeFlipGame();
    }
	
	public JSONObject getLocalSuccinctGameObjectByLevel(Integer level) {
		return databaseHandler.getLocalSuccinctGameObjectByLevel(level);
    }
	
	public JSONObject getLocalSuccinctGameObject() {
		return databaseHandler.getLocalSuccinctGameObject();
    }
	
	public ArrayList<Integer> getNotCompletedPracticeSuccinctGame() {
		return databaseHandler.getNotCompletedPracticeSuccinctGame();
    }
	
	public JSONObject getLocalPrecisionGameObjectByLevel(Integer level) {
		return databaseHandler.getLocalPrecisionGameObjectByLevel(level);
    }
	
	public JSONObject getLocalPrecisionGameObject() {
		return databaseHandler.getLocalPrecisionGameObject();
    }
	
	public JSONObject getLocalReadingComprehensionObjectByLevel(Integer level) {
		return databaseHandler.getLocalReadingComprehensionObjectByLevel(level);
    }
	
	public JSONObject getLocalReadingComprehensionObject() {
		return databaseHandler.getLocalReadingComprehensionObject();
    }
	
	public JSONObject getLocalRetentionListeningObjectByLevel(Integer level) {
		return databaseHandler.getLocalRetentionListeningObjectByLevel(level);
    }
	
	public JSONObject getLocalRetentionListeningObject() {
		return databaseHandler.getLocalRetentionListeningObject();
    }
	
	public JSONObject getLocalConversationObjectByLevel(Integer level) {
		return databaseHandler.getLocalConversationObjectByLevel(level);
    }

	public int getPositionOfNews(String id) {
		return databaseHandler.getPositionOfNews(id);
     }
	
	// ============================
	// App Event related operation
	// ============================
	/**
	 * Add app event
	 */
	public void addAppEvent(AppEvent.Category category, String message, String stringIdentifier, int readCount, long createdAt) {
		// Stores an app event; unlike sessions, adding one starts no upload.
		databaseHandler.addAppEvent(category, message, stringIdentifier, readCount, createdAt);
	}
	
	/**
	 * Get appevents from local db
	 * @return ArrayList of AppEvent objects
	 */
	public ArrayList<AppEvent> getAppEvents() {
		return databaseHandler.getAppEvents();
	}
	
	// ===========================================
	// Session related operation
	// ===========================================
	
	/**
	 * Add session to local db
	 */
	public void addSession(long appCloseTime, long appStartTime,long androidversion, long duration, String appversion, String appcode) {

		// The session is stored first, then an upload is tried at once. Errors from starting it
		// are swallowed, so the stored row stays either way.
		databaseHandler.addSession(appCloseTime, appStartTime,androidversion, duration, appversion, appcode);
		
		try {
			syncSessions();
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn)
				e.printStackTrace();
		}
	}	
	
	/**
	 * get all session
	 * @return
	 */
	public ArrayList<Session> getAllSessionsInfo() {
		return databaseHandler.getAllSessionsInfo();
	}
	
	/**
	 * Sync saved sessions from local to remote db
	 */
	public void syncSessions() {
		// Returns when offline or when a session upload is already running. Otherwise it sets the
		// flag before starting the worker, which clears it in finally even on failure.
		if (!CAUtility.isConnectedToInternet(context)) {
			return;
		}
		if(syncingSessions){
			return;
		}
		
		syncingSessions = true;
		Thread thread = new Thread(new Runnable() {
			Context context = DatabaseInterface.this.context.getApplicationContext();
			
			@Override
			public void run() {
				try {
					// Sessions stored under the fixed id are skipped and keep their current
					// status.
					ArrayList<Session> unsyncedSessions = databaseHandler.getSessionsToBeSynced();
					for (int i=0; i<unsyncedSessions.size(); i++) {
						Session session = unsyncedSessions.get(i);
						if (!session.getEmail().equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
							try {
								Log.d("SessionInfo", "Session data in dbInterface function is " + session.getSessionData());
								// The row is saved as SYNCING before the request.
								session.setSyncStatus(Session.SYNC_STATUS.SYNCING);
								databaseHandler.updateSession(session);
								ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
								params.add(new CAServerParameter("user_id",  session.getEmail()));
								// Start and end are millisecond times sent as java.sql.Timestamp
								// strings in the device time zone. Duration is computed as close
								// minus start; for example, 1,000,000 and 1,090,000 give 90000.
								String date = new Timestamp(session.getAppStartTime()).toString();
								Log.d("StartTime", "StartTime is " + date + " long value :" + session.getAppStartTime());
								params.add(new CAServerParameter("start_session",  date));
								date = new Timestamp(session.getAppCloseTime()).toString();
								params.add( new CAServerParameter("end_session",  date));
								String duration = String.valueOf(session.getAppCloseTime() - session.getAppStartTime());
								params.add(new CAServerParameter("duration",  duration));
								String androidVersion = String.valueOf(session.getAndroidVersion());
								params.add( new CAServerParameter("android_version",  androidVersion));
								params.add( new CAServerParameter("app_version_name", session.getAppVersion()));
								params.add( new CAServerParameter("app_version_code", String.valueOf(session.getAppCode())));
								String nativeLanguage = String.valueOf(session.getNativeLanguage());
								params.add( new CAServerParameter("native_language_id", nativeLanguage));
								String learningLanguage = String.valueOf(session.getLearningLanguage());
								params.add( new CAServerParameter("learning_language_id", learningLanguage));
								params.add( new CAServerParameter("kidId", session.getKidId()));
								params.add(new CAServerParameter("ca_analytics", "true"));

								String responseStr = "";
								try {
									// sessionData is always sent as an empty JSON array.
									params.add(new CAServerParameter("sessionData", new JSONArray().toString()));
									responseStr = CAServerInterface.callPHPActionSyncPost(context, "processUserSessionData", params);
								} catch (Exception e) {
									if (CAUtility.isDebugModeOn) {
										e.printStackTrace();
                                    }
								}
								Log.d("SessionInfo","The response from server is " + responseStr + "session is " + session);
								JSONObject response = new JSONObject(responseStr);
								// A reply with success marks the row SYNCED; any other reply marks
								// it NOT_SYNCED. The update below saves the status in both cases.
								if (response.has("success")){
									session.setSyncStatus(Session.SYNC_STATUS.SYNCED);
									databaseHandler.updateSession(session);
								} else {
									session.setSyncStatus(Session.SYNC_STATUS.NOT_SYNCED);
								}
								databaseHandler.updateSession(session);
								unsyncedSessions.set(i, null);
							} catch (Throwable e) {
								if (CAUtility.isDebugModeOn)
									CAUtility.printStackTrace(e);
								session.setSyncStatus(Session.SYNC_STATUS.NOT_SYNCED);
								databaseHandler.updateSession(session);
								unsyncedSessions.set(i, null);
							}
						}
					}
				} catch (Throwable e) {
					if (CAUtility.isDebugModeOn) {
						CAUtility.printStackTrace(e);
					}
				} finally {
					syncingSessions = false;
				}
			}
		});
		thread.start();
	}
	
	
	// ===========================================
	// Notification related operation
	// ===========================================
	/**
	 * Add notification data to local db
	 * @param openedAt
	 * @param notificationId
	 */
	public void addNotificationSession(long openedAt, long notificationId, String email) {
		// Stores the open event, then always tries an upload, which itself returns when offline.
		databaseHandler.addNotificationSession(openedAt, notificationId, email);
		syncNotificationSessions();
	}
	
	/**
	 * Sync notification local data to server db
	 */
	public void syncNotificationSessions() {
		// There is no running flag here, unlike syncSessions, so each call that passes the
		// connectivity check starts its own thread.
		if (!CAUtility.isConnectedToInternet(context)) {
			return;
		}
		
		Thread thread = new Thread(new Runnable() {
			Context context = DatabaseInterface.this.context.getApplicationContext();
			
			@Override
			public void run() {
				try {
					ArrayList<NotificationInfoSession> unsyncedNotificatinSessions = databaseHandler.getNotificationSessionsToBeSynced();
					for (int i=0; i<unsyncedNotificatinSessions.size(); i++) {
						NotificationInfoSession session = unsyncedNotificatinSessions.get(i);
						if (!session.getNotificationEmail().equals("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB")) {
							try {
								// Rows for the fixed id are skipped. Each other row is saved as
								// SYNCING before the request. Only a success reply moves it to
								// SYNCED, and an exception resets it to NOT_SYNCED.
								session.setSyncStatus(NotificationInfoSession.SYNC_STATUS.SYNCING);
								databaseHandler.updateNotificationSession(session);
								ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
								params.add( new CAServerParameter("ca_analytics", "true"));
								params.add( new CAServerParameter("user_id",  session.getNotificationEmail()));
								params.add( new CAServerParameter("notification_id",  String.valueOf(session.getNotificationId())));
								params.add( new CAServerParameter("time_stamp",  String.valueOf(session.getNotificationTimeStamp())));
								String responseStr = CAServerInterface.callPHPActionSync(context, "processNotificationOpen", params);
								JSONObject response = new JSONObject(responseStr);
								if (response.has("success")){
									session.setSyncStatus(NotificationInfoSession.SYNC_STATUS.SYNCED);
									databaseHandler.updateNotificationSession(session);
								}
							} catch (Throwable e) {
								if (CAUtility.isDebugModeOn) {
									CAUtility.printStackTrace(e);	
								}
								session.setSyncStatus(NotificationInfoSession.SYNC_STATUS.NOT_SYNCED);
								databaseHandler.updateNotificationSession(session);
							}
						}
					}
				} catch (Throwable e) {
					if (CAUtility.isDebugModeOn) {
						CAUtility.printStackTrace(e);
					}
				}
			}
		});
		thread.start();
	}
	// ===========================================
	// End Notification related operation
	// ===========================================
	
	public void deleteCompleteUserEarningTableData(){
		// Called by fetchUserEarningsFromMainDatabase after the local snapshot is taken and before
		// the server import.
		databaseHandler.deleteCompleteUserEarningTableData();
	}

	/**
	 * Updates one dictionary word's status once the database exists; way is passed through
	 * unchanged.
	 */
	public boolean updateDictionaryWordStatus(String word, String status, int way) {
		if( !isDatabaseReady()){
			return false;
		}
		databaseHandler.updateDictionaryWordStatus(word, status, way);
		return true;
	}

	public SQLiteDatabase getReadableDatabase() {
		return databaseHandler.getReadableDatabase();
	}

	/**
	 * Gives callers the handler's database for their own transactions, as the earning imports
	 * above use it.
	 */
	public SQLiteDatabase getWritableDatabase() {
		return databaseHandler.getWritableDatabase();
	}

}
