/*
 * Tracks a kid's per-course progress in preferences and derives counts and a daily chart from it.
 * updateTaskCompleteion records each completion in the "USER_PROGRESS_DATA" JSON, nested as course
 * key, then level number, then task type. Each entry holds a repeat count, first and last
 * completion times, and an isNewTask flag set by whether the task already appears in the separate
 * "COMPLETED_TASK" list. getProgressData combines both stores with the course data and the install
 * time into one cumulative count per day, and getLessonCategoryCount matches completed lessons
 * against a category list read from assets.
 */
package com.SyleNex.user.progress;

import android.content.Context;
import android.content.res.AssetManager;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.settings.defaults.Defaults;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class UserProgressData {
    /**
     * Created on the first getInstance call and kept; later calls return it and ignore the context
     * and defaults they pass.
     */
    public static UserProgressData instance = null;
    public Context context;
    /**
     * Supplies fromLanguage and toLanguage, which form part of every course key built here.
     */
    public Defaults defaults;

    public static  String LESSON_CATEGORY_CONVERSATION = "Conversation";
    public static  String LESSON_CATEGORY_GRAMMER = "Grammar";

    public UserProgressData(Context context, Defaults defaults){
        this.context = context;
        this.defaults = defaults;
    }
    public static UserProgressData getInstance(Context context, Defaults defaults) {
        if (instance == null)
            instance = new UserProgressData(context, defaults);
        return instance;
    }

    /**
     * Changes taskObject in place and returns that same object; if the put fails, the exception is
     * printed in debug mode and the object is returned as it stands.
     */
    public final JSONObject addNewTaskEntry(JSONObject taskObject, String key, int isNew){
        JSONObject dataObject = new JSONObject();
        try{
            // A new entry starts at one completion, with its first and last completion times both
            // set to now.
            dataObject.put("repeat_count", 1);
            dataObject.put("first_completed_on", System.currentTimeMillis());
            dataObject.put("last_completed_on", System.currentTimeMillis());
            dataObject.put("isNewTask", isNew);
            taskObject.put(key, dataObject);
        }catch(JSONException e){
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
        return taskObject;
    }
    public void updateTaskCompleteion(String taskID) {
        // IDs take the form "<type>-<level>"; an ID without a dash is ignored and nothing is
        // saved.
        if(!taskID.contains("-")) return;
        String userProgressData = getUserProgressData();
        StringBuilder userKey = new StringBuilder();
        userKey.append(CAUtility.getCurrentKidId(context));
        userKey.append(".");
        CommonHelpers.appendLowerCaseWithSuffix(defaults.fromLanguage, Locale.US,userKey,"_to_");
        String languageCode = CommonHelpers.appendLowerCase(defaults.toLanguage, Locale.US,userKey);
        // For "L-3" the level key is "3" and the task type is "L", so the entry sits at course
        // key, then "3", then "L".
        String levelNumber = taskID.split("-")[1];
        String taskType = taskID.split("-")[0];
        int isNewTast = 1;
         try{

             // A task already in the completed-task list is recorded with isNewTask 0, so
             // getProgressData does not treat it as a new completion.
             if(isTaskCompleted(taskID))
                 isNewTast = 0;

            JSONObject userProgressObject = new JSONObject(userProgressData);
            JSONObject languageObject;
            JSONObject levelObject;
            JSONObject taskObject;

            // A missing course or level object starts empty and is written back below, so the
            // first completion creates the whole path.
            if(userProgressObject.has(languageCode)){
                languageObject = userProgressObject.getJSONObject(languageCode);
            }else{
                languageObject = new JSONObject();
            }
            if(languageObject.has(levelNumber)){
                levelObject = languageObject.getJSONObject(levelNumber);
            }else{
                levelObject = new JSONObject();
            }
            // A repeat increments repeat_count and refreshes last_completed_on but keeps
            // first_completed_on and isNewTask. If the stored entry lacks repeat_count, the
            // exception is printed and the level is saved without a change to this task.
            if(levelObject.has(taskType)){
                try{
                    taskObject = levelObject.getJSONObject(taskType);
                    int count = taskObject.getInt("repeat_count");
                    taskObject.put("repeat_count", count+1);
                    taskObject.put("last_completed_on", System.currentTimeMillis());
                    levelObject.put(taskType, taskObject);
                }catch(JSONException e){
                    if(CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            }else{
                levelObject = addNewTaskEntry(levelObject, taskType, isNewTast);
            }
             languageObject.put(levelNumber,levelObject);
             userProgressObject.put(languageCode, languageObject);

             // The whole progress tree is serialized and replaces the stored value; a
             // JSONException anywhere above skips the save.
             String userProgress = userProgressObject.toString();
             Preferences.put(context,"USER_PROGRESS_DATA", userProgress);
         }catch(JSONException e){
             if(CAUtility.isDebugModeOn)
                 CAUtility.printStackTrace(e);
         }
    }
    public String getUserProgressData(){
         // An empty JSON object is the default when nothing has been saved yet.
         return Preferences.get(context,"USER_PROGRESS_DATA","{}");
    }

    public Integer getUserWordCount (){
        // Creates a new DatabaseInterface on each call and returns length() of what getUserWords
        // gives back.
        DatabaseInterface dbObject = new DatabaseInterface(context);
        return dbObject.getUserWords().length();
    }

    public boolean isTaskCompleted(String taskID){
        JSONArray completedTasks = getCompletedTasks();
        // Matching the quoted ID inside the array's JSON text avoids prefix hits: "L-3" does not
        // match a stored "L-30".
        return(completedTasks.toString().contains("\""+taskID+"\""));
    }

    public final JSONArray getCompletedTasks()
    {
        
        String completedTaskString;
        JSONArray completedTaskJSONArray = new JSONArray();

        try
        {
            // The course key here is the kid id, a dot, and the lowercased from and to languages
            // joined by "_to_".
            String currentCourseName = CAUtility.getCurrentKidId(context) + "." + defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US);
            // The stored object holds a "completed_task" value that is parsed again as its own
            // JSON object, which maps course keys to arrays of completed task IDs.
            completedTaskString = Preferences.get(context, "COMPLETED_TASK","{}");
            JSONObject completedTaskObject = new JSONObject(completedTaskString);
            if(completedTaskObject.has("completed_task")) {
                JSONObject jsonObject = new JSONObject(completedTaskObject.getString("completed_task"));
                if (jsonObject.has(currentCourseName)) {
                    completedTaskJSONArray = jsonObject.getJSONArray(currentCourseName);
                }
            }
        }
        catch (JSONException e)
        {
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }

        // Empty when nothing is stored for the current course or when parsing fails.
        return completedTaskJSONArray;

    }

    public JSONObject getProgressData(){
        JSONObject progressDataObject = new JSONObject();
        String courseProgress = getUserProgressData();
        StringBuilder userKey = new StringBuilder();
        userKey.append(CAUtility.getCurrentKidId(context));
        userKey.append(".");
        CommonHelpers.appendLowerCaseWithSuffix(defaults.fromLanguage, Locale.US,userKey,"_to_");
        String languageKey = CommonHelpers.appendLowerCase(defaults.toLanguage, Locale.US,userKey);
        List<Long> newTaskCompletedTimes = new ArrayList<Long>();
        JSONObject jsonObject = new JSONObject();
        Integer completedTaskCount = 0;
        try{
            // The result has the shape {"progessData":[{"date":"dd MMM yy","count":n}, ...]}, with
            // one entry per day.
            progressDataObject = new JSONObject("{\"progessData\":[]}");
            JSONArray javascriptData;
            JSONArray completedTasks = getCompletedTasks();

            JSONObject courseDataArray = new JSONObject(courseProgress);
            JSONObject languageCourseData;
            if(courseDataArray.has(languageKey)){
                languageCourseData = courseDataArray.getJSONObject(languageKey);
                int totalLession = 0;
                try {
                    // The course data length sets how many lessons are scanned; if reading it
                    // fails or returns null, no lesson is scanned and no new completions are
                    // collected.
                    javascriptData = CAUtility.getCourseData(context);
                    if (javascriptData != null) {
                        totalLession = javascriptData.length();

                    }
                }catch (Throwable e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
               // Lessons are keyed "1" to totalLession, and an "L" entry adds its first completion
               // time only when it is flagged isNewTask 1.
               for(Integer i=1;i <= totalLession;i++){
                   if(languageCourseData.has(i.toString())){
                       if(languageCourseData.getJSONObject(i.toString()).has("L")){
                           if(languageCourseData.getJSONObject(i.toString()).getJSONObject("L").getInt("isNewTask")==1){
                               newTaskCompletedTimes.add(languageCourseData.getJSONObject(i.toString()).getJSONObject("L").getLong("first_completed_on"));
                           }
                       }
                   }
               }
            }
            // Counts the "L-" occurrences in the completed list's JSON text: ["L-1","L-2","L-4"]
            // splits into 4 parts, giving 3. If one of those lessons is new, the base is 2, and
            // that lesson is added back from its completion day onward below.
            completedTaskCount = completedTasks.toString().split("L-",-1).length-1-newTaskCompletedTimes.size();
            JSONArray progressData = progressDataObject.getJSONArray("progessData");
            Calendar appInstallCalender = Calendar.getInstance();
            appInstallCalender.setTimeInMillis(CAUtility.getAppInstallTime(context));
            Calendar todaysCalendar = Calendar.getInstance();
            todaysCalendar.setTimeInMillis(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yy", new Locale("en"));
            // Walks day by day from the install time. The loop breaks only once the calendar is
            // past now and on a different formatted date, so today is included even when the
            // install time of day is later than now. Installed two days ago at 18:00 and now 09:00
            // gives three entries. An install time on a later date than today gives an empty list.
            while(true){
                Date appInstallDate = appInstallCalender.getTime();
                if(appInstallCalender.after(todaysCalendar) && !formatter.format(appInstallDate).equals(formatter.format(todaysCalendar.getTime())))
                    break;
                jsonObject = new JSONObject();
                jsonObject.put("date",formatter.format(appInstallDate));
                jsonObject.put("count",completedTaskCount);
                progressData.put(jsonObject);
                appInstallCalender.add(Calendar.DAY_OF_MONTH, 1);
            }

            // Example: with a base of 2 over three days, a new lesson first completed on the
            // second day turns the counts 2, 2, 2 into 2, 3, 3.
            for(int i=0; i<newTaskCompletedTimes.size();i++){
                Calendar newTaskCompletedCalendar = Calendar.getInstance();
                newTaskCompletedCalendar.setTimeInMillis(newTaskCompletedTimes.get(i));
                for(int j=0;j<progressData.length();j++){
                    // Each new completion adds one to its own day and to every later day, so the
                    // series stays cumulative. A completion dated outside
                    // the range changes nothing.
                    if(progressData.getJSONObject(j).has("date") && progressData.getJSONObject(j).getString("date").equalsIgnoreCase(formatter.format(newTaskCompletedCalendar.getTime()))){
                        int count = progressData.getJSONObject(j).getInt("count");
                        progressData.getJSONObject(j).put("count",count + 1);
                        for(int k=j+1;k<progressData.length();k++){
                            progressData.getJSONObject(k).put("count",progressData.getJSONObject(k).getInt("count") + 1);
                        }
                    }
                }
            }
            progressDataObject.put("progessData",progressData);
        }catch(JSONException e){
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }


        return progressDataObject;
    }

    public Integer getLessonCategoryCount(String categoryName){
        // The category asset's JSON maps each category name to an array of lesson numbers.
        String categoryData = getLocalLessonCategory(context, defaults.fromLanguage.toLowerCase(Locale.US),defaults.toLanguage.toLowerCase(Locale.US));
        JSONObject categoryDataObject;
        JSONArray categoryCourse = null;
        JSONArray completedCourse;

        Integer conversationCourseCount = 0;
        try{
            categoryDataObject = new JSONObject(categoryData);
            // A missing category throws here and is caught below, and the method returns 0.
            categoryCourse = categoryDataObject.getJSONArray(categoryName);
            completedCourse = getCompletedTasks();
            int totalCourse = 0;
            try {
                JSONArray jsonArray = CAUtility.getCourseData(context);
                if(jsonArray!=null) {
                    totalCourse = jsonArray.length();
                }
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
            }
            // Counts lessons from 1 to the course length that are both completed as "L-i" and
            // listed in the category: category [2,5] with completed ["L-2","L-3"] gives 1. A
            // lesson listed twice in the category is counted twice.
            for(int i=1; i<=totalCourse;i++){
                if(completedCourse.toString().contains("\"L-"+i+"\"")){
                    for(int j=0; j< categoryCourse.length();j++){
                        if(i == categoryCourse.getInt(j)){
                            conversationCourseCount = conversationCourseCount + 1;
                        }
                    }
                }
            }
        }catch(JSONException e){
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
        return conversationCourseCount;
    }
        public  String getLocalLessonCategory(Context ctx, String from, String to)
    {
        AssetManager am = ctx.getAssets();
        String string = null;
        InputStream is = null;
        try
        {
            is = am.open("CourseDetails/" + from + "_to_" + to + "_Lesson_Category.json");

            // The file is read in one call sized by available() and decoded as UTF-8.
            int size = is.available();
            byte[] month = new byte[size];
            is.read(month);
            string = new String(month, "UTF-8");
        } catch (IOException e)
        {
            CAUtility.printStackTrace(e);
        } finally
        {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    CAUtility.printStackTrace(e);
                }
            }
        }

        // Null when the asset cannot be opened or read; the finally block closes the stream in
        // either case.
        return string;
    }
}
