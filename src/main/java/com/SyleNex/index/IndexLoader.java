/*
 * Builds, on a background thread, the rows of a lesson index list, and passes them to a listener
 * as a JSONArray. doInBackground takes an optional search filter and calls loadLevels, which waits
 * for a per-language-pair lesson details JSON file under the app's files directory to have
 * entries. It then groups each entry's tasks into LevelTask lists and emits header, lesson and
 * shortcut rows, each tagged by level_type. Lock state comes from stored preferences, and
 * completion from DailyTask's completed task ids via getLevelTasks. Static helpers count questions
 * in several content types, some by reading content, one through the database.
 */
package com.SyleNex.index;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.Lesson;
import com.SyleNex.database.entity.LevelTask;
import com.SyleNex.database.entity.SangriaContent;
import com.SyleNex.database.entity.TacoContent;
import com.SyleNex.settings.course.CAAdvancedCourses;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.SyleNex.tasks.entity.Level;
import com.SyleNex.tasks.entity.Task;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Runs as a one-shot AsyncTask: execute with an optional String filter, then read the result in
 * OnListLoadListener.onListLoaded. Cancelling makes loadLevels stop early and post
 * onListLoadCancelled instead.
 */
public class IndexLoader extends AsyncTask<Object, Void, JSONArray>{

    /**
     * Always the application context, set in both constructors, so a running task does not keep
     * the caller's Activity alive.
     */
    public Context context;
    public DailyTask dailyTask;
    public OnListLoadListener listener;
    /**
     * Zero selects the main-course layout: the fixed three-task rows, the Phase 1 header and the
     * shortcut cards. Any other value takes each lesson's tasks from the details file and adds
     * courseId to completion id prefixes.
     */
    public int courseId = 0;
    /**
     * Only the seven-argument constructor sets this; when true, most course-specific id prefixes
     * in getLevelTasks fall back to the plain ones.
     */
    public boolean isAdvancedCourse = false;
    /**
     * Either value leads to the same loadLevels call in doInBackground; only the log line differs.
     */
    public boolean fromDatabase = true;

    /**
     * Leaves isAdvancedCourse false and fromDatabase true, their field defaults.
     */
    public IndexLoader(Context context, OnListLoadListener listener, DailyTask dailyTask, int courseId) {
        this.context        = context.getApplicationContext();
        this.listener       = listener;
        this.dailyTask      = dailyTask;
        this.courseId		= courseId;
    }

/**
 * @param context
 * @param listener
 * @param dailyTask
 * @param courseId
 * @param isAdvancedCourse
 */
    public IndexLoader(Context context, OnListLoadListener listener, DailyTask dailyTask, int courseId, boolean isAdvancedCourse, int advCoursetype, boolean fromDatabase) {
        // Unlike the four-argument constructor, this one also sets isAdvancedCourse and
        // fromDatabase; advCoursetype is not stored anywhere.
        this.context                = context.getApplicationContext();
        this.listener               = listener;
        this.dailyTask              = dailyTask;
        this.courseId               = courseId;
        this.isAdvancedCourse       = isAdvancedCourse;
        this.fromDatabase           = fromDatabase;
    }
    /**
     * Runs on the AsyncTask worker thread, so file reads and the two-second polling in loadLevels
     * stay off the main thread.
     */
    @Override
    public JSONArray doInBackground(Object... params) {
        Log.i("IndexLoader", "doInBackground 1 isAdvancedCourse = " + isAdvancedCourse);
        // A task cancelled before it starts returns at once with no rows.
        if(isCancelled()) return new JSONArray();

        if(isAdvancedCourse) {
            CAAdvancedCourses.getCourseId(this.courseId);
        }



        Log.i("IndexLoader", "doInBackground 2");
        String levelFilter = "";
        // Only a non-null String in params[0] becomes the filter. An empty filter means the full
        // list, with the Phase 1 header and shortcut cards where they apply.
        if(params != null && params.length > 0) {
            if(params[0] != null && params[0] instanceof String) {
                levelFilter = (String) params[0];
            }
        }

        if(fromDatabase) {
            Log.i("IndexLoader", "from db");
            return loadLevels(levelFilter);
        } else {
            Log.i("IndexLoader", "from json");
            return loadLevels(levelFilter);
        }
    }


    @Override
    public void onPostExecute(JSONArray jsonArray) {
        // Runs on the main thread. AsyncTask does not call this after cancellation, which is why
        // loadLevels posts onListLoadCancelled itself.
        if(listener != null) {
            Log.i("IndexLoader", "list loaded");
            listener.onListLoaded(jsonArray);
        }
    }


    /**
     * Returns an empty array when the details file is missing, when it cannot be parsed into a
     * non-empty array, or on any uncaught exception. Otherwise it returns the rows in display
     * order.
     */
    public final JSONArray loadLevels(String levelFilter) {
        try {
            Log.i("IndexLoader", "getDataFromJson");

            Defaults defaults = Defaults.getInstance(context);
            // Lesson files sit under the fixed folder "Downloadable Lessons" in getFilesDir().
            String path = context.getFilesDir() + "/Downloadable Lessons/";
            // For fromLanguage "English" and toLanguage "Hindi" the name is
            // "english_to_hindi_lesson_details.json". Locale.US keeps the lowercasing the same on
            // every device locale.
            String fileName = defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US) + "_lesson_details.json";
            String filePath = path + fileName;
            File lessonCheck = new File(filePath);
            // A missing file gives an empty list right away; the wait loop below only covers a
            // file that exists but has no entries yet.
            if(!lessonCheck.exists()) {
                return new JSONArray();
            }

            // The file may hold a bare array or an object whose "data" key holds the array; the
            // second form is tried only after the first fails to parse.
            JSONArray data = new JSONArray();
            try {
                data = new JSONArray(CAUtility.readFile(context, filePath));
            } catch (Exception e) {
                e.printStackTrace();
                // try once more
                try {
                    JSONObject dataObj = new JSONObject(CAUtility.readFile(context, filePath));
                    Log.i("IndexLoader", "getDataFromJson dataObj = " + dataObj);
                    data = dataObj.optJSONArray("data");
                    Log.i("IndexLoader", "getDataFromJson data = " + data);
                    // An object without a "data" array ends the load with no rows, skipping the
                    // wait loop.
                    if(data == null) {
                        return new JSONArray();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // If both parses fail, data is still the empty array from above, so levels is 0 and
            // the wait loop takes over.
            int levels = 0;
            levels = data.length();
            Log.i("IndexLoader", "getDataFromJson lessonCount = " + levels);
            // Wait until the lesson details file has content
            while (levels <= 0) {
                // The loop ends when the file yields entries, on cancellation (empty result), on a
                // read that fails both parse forms (empty result), or on an interrupt.
                if(isCancelled()) return new JSONArray();
                Log.i("IndexLoader", "getDataFromJson while lessonCount = " + levels);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ie) {
                    // After an interrupt levels stays 0, so no header, lesson or shortcut row is
                    // built and the method returns an empty list.
                    break;
                }
                try {
                    // The file is read afresh on each pass, so content written in the meantime is
                    // picked up without restarting the task.
                    data = new JSONArray(CAUtility.readFile(context, filePath));
                } catch (Exception e) {
                    e.printStackTrace();
                    // try once more
                    try {
                        JSONObject dataObj = new JSONObject(CAUtility.readFile(context, filePath));
                        data = dataObj.optJSONArray("data");
                        if(data == null) {
                            return new JSONArray();
                        }
                    } catch (Exception e2) {
                        if (CAUtility.isDebugModeOn) {
                            e2.printStackTrace();
                        }
                        return new JSONArray();
                    }
                }
                levels = data.length();
            }

            // Create Json Array
            JSONArray list = new JSONArray();

            // Group the tasks of each lesson by lesson number
            Log.i("IndexLoader", "getDataFromJson tasks started");
            // Keyed by 1-based lesson number. Each entry of data is its own key, so every list
            // holds the LevelTasks of one lesson, one per task.
            SparseArray<ArrayList<LevelTask>> levelTaskMap = new SparseArray<>();
            // Entry i becomes lesson number i + 1. An entry that is not a JSON object gets no
            // LevelTask list, and its lesson later receives the default main task.
            for(int i = 0;i < data.length(); i++) {
                if(isCancelled()) return list;
                Log.i("IndexLoader", "getDataFromJson tasks starting i = " + i);
                //Get the level task
                JSONObject levelData = data.optJSONObject(i);
                LevelTask currentLevel = null;
                if(levelData != null) {
                    currentLevel = new LevelTask();
                    //Get the tasks
                    currentLevel.lessonNumber = i + 1; //First levelNo = 1
                    // Each i is a different key, so this always returns a new empty list.
                    ArrayList<LevelTask> taskArraylist = levelTaskMap.get(currentLevel.lessonNumber, new ArrayList<LevelTask>());
                    JSONArray tasks = levelData.optJSONArray("tasks");
                    if(tasks != null) {
                        // Each task of the lesson gets its own LevelTask, with its own type and
                        // isMain value.
                        for (int j = 0; j < tasks.length(); j++) {
                            // The first task fills the LevelTask created above. Each later task
                            // first stores the previous LevelTask, then starts a new one. For
                            // tasks [lesson, sangria, video], two LevelTasks are added here at j =
                            // 1 and j = 2, and the third at the add after the loop.
                            if (j > 0) {
                                currentLevel.org = 0;
                                taskArraylist.add(currentLevel);
                                currentLevel = new LevelTask();
                                currentLevel.lessonNumber = i + 1;
                            }
                            // An entry of tasks that is not an object gives null here; the
                            // exception on the next line is caught by the outer handler, and the
                            // whole load returns an empty array.
                            JSONObject task = tasks.optJSONObject(j);
                            if(task.has("isMain")) {
                                try {
                                    currentLevel.isMain = task.getBoolean("isMain");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // optString gives "" when the "task" key is missing.
                            currentLevel.type = task.optString("task");
                        }
                    }
                    // The last LevelTask, or the only one when "tasks" is missing or empty, is
                    // stored here. Every lesson with an object entry therefore gets at least one
                    // LevelTask.
                    currentLevel.org = 0;
                    taskArraylist.add(currentLevel);
                    levelTaskMap.put(currentLevel.lessonNumber, taskArraylist);
                }
            }

            Log.i("IndexLoader", "getDataFromJson tasks completed tasks size = " + levelTaskMap.size());

            // The header appears only on the unfiltered main-course list with at least one lesson.
            // level_type 1 marks a text row, and the empty-search message below reuses it.
            if(levelFilter.isEmpty() && !isCancelled() && levels > 0 && courseId == 0) {
                try {
                    // Add Phase 1 header
                    JSONObject phase1Header = new JSONObject();
                    phase1Header.put("level_type", 1);
                    phase1Header.put("level_text", "Phase 1");
                    list.put(phase1Header);
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }

            // The clamp keeps the current-day marker on a real lesson: day 40 with 30 lessons
            // marks lesson 30. A day of 0 or below marks no lesson.
            int currentLevel = dailyTask.getCurrentDay();
            currentLevel = Math.min(currentLevel, levels);

            //get the list of ids of task completed on this level for task completion
            JSONArray levelTasks = dailyTask.getCompletedTasks();
            // getLevelTasks passes this text, with a quoted prefix such as "L- and the lesson
            // number, to CommonHelpers.containsConcatenated to set each task's completion flag.
            String levelTasksStr = levelTasks.toString();

            //get the list of index pages which have been unlocked
            JSONArray unlockArr = new JSONArray();
            String unlockLessons = Preferences.get(context, "UNLOCK_LESSON_LIST", "");
            boolean unlockAllLessons = Preferences.get(context, "IS_UNLOCK_LESSONS", false);
            // Without the unlock-all flag, lessons 1 to 25 are unlocked by default, the same count
            // as the shortcut spacing below.
            int len = 25;
            if (unlockAllLessons) {
                len = data.length();
            }
            // The default unlock list is used only when no stored UNLOCK_LESSON_LIST exists; a
            // stored value replaces it entirely.
            if ("".equalsIgnoreCase(unlockLessons)) {
                for (int i = 0; i < len; i++) {
                    if (isCancelled()) return list;
                    try {
                        int level = i + 1;
                        unlockArr.put(level);
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                }
            } else {
                try {
                    // If the stored value is not valid JSON, unlockArr stays empty, and every
                    // lesson is locked unless unlock-all adds numbers below.
                    unlockArr = new JSONArray(unlockLessons);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // With unlock-all, 1 to data.length() is appended even when the loop above added the
            // same numbers. getLevel stops at the first match, so repeats change nothing.
            if (unlockAllLessons) {
                if (isCancelled()) return list;
                //Unlock all the levels
                for (int i = 0; i < len; i++) {
                    int level = i + 1;
                    unlockArr.put(level);
                }
            }

            Log.i("IndexLoader", "for loop getDataFromJson lessoncount = " + levels);
            // The loop also tests cancellation on each pass, so a cancelled task stops building
            // rows partway through.
            for(int lessonNoIdx = 0; lessonNoIdx < levels && !isCancelled(); lessonNoIdx++) {
                //Load data from json
                String id = "L301";
                String title = "Lesson";
                //Load id and title
                JSONObject levelData = data.optJSONObject(lessonNoIdx);
                if(levelData != null) {
                    id = levelData.optString("id");
                    title = levelData.optString("name");
                }

                Log.i("IndexLoader", "for loop getDataFromJson id = " + id + " title = " + title);

                try {
                    JSONObject levelObj = new JSONObject();

                    // The course folder is inserted only for non-zero courseId, giving
                    // "Downloadable Lessons/12/L301" rather than "Downloadable Lessons/L301".
                    String folderPath = (courseId != 0 ? courseId + "/" : "");
                    String lessonPath = (context.getFilesDir().getAbsolutePath() + "/Downloadable Lessons/" + folderPath + id);
                    String lessonJson = lessonPath + "/lesson.json";

                    JSONArray tasks = new JSONArray();

                    // Lesson numbers are 1-based. The fifth argument is true only for indexes 0 to
                    // 24, that is, lessons 1 to 25.
                    Lesson lesson = new Lesson((lessonNoIdx + 1), id, title, Defaults.getInstance(context).courseId, lessonNoIdx <= 24, tasks, 0, 0, courseId );

                    // A lesson without an entry gets a new empty list that is not stored in
                    // levelTaskMap. getLevel on the next line sees the list before the default
                    // task and the reordering below. So for non-zero courseId, its Task array
                    // follows the file's order, and an empty list yields zero tasks.
                    ArrayList<LevelTask> currentTaskArray = levelTaskMap.get((lessonNoIdx + 1), new ArrayList<LevelTask>());

                    //Create level object by adding tasks to header
                    Level level = getLevel((lessonNoIdx + 1), levelTasksStr, unlockArr, lesson, currentTaskArray);
                    //add new task if missing for the lesson tasks

                    if(currentTaskArray.size() == 0) {
                        // Add a default main lesson task
                        LevelTask toAdd = new LevelTask();
                        // The fallback task is marked main with type "lesson", so it needs no
                        // reordering.
                        toAdd.lessonNumber = (lessonNoIdx + 1);
                        toAdd.isMain = true;
                        toAdd.type = "lesson";
                        // Unlike tasks read from the file, which get org 0, this one carries the
                        // courseId.
                        toAdd.org = courseId;
                        currentTaskArray.add(toAdd);
                    } else {
                        // mIdx ends at the last main task. lessonIdx ends at the last non-main
                        // "lesson" task, or stays 0 when there is none, which moves nothing.
                        int mIdx = -1;
                        int lessonIdx = 0;
                        //Move the main task, or else the lesson task, to the front
                        for(int i = 0; i < currentTaskArray.size(); i++) {
                            // A main task is never considered as the lesson candidate, even when
                            // its type is "lesson".
                            if (currentTaskArray.get(i).isMain) {
                                mIdx = i;
                            } else {
                                if (currentTaskArray.get(i) != null && currentTaskArray.get(i).type != null
                                        && "lesson".equals(currentTaskArray.get(i).type)) {
                                    lessonIdx = i;
                                }
                            }
                        }
                        // A main task wins over a lesson task. For [sangria, lesson, video(main)],
                        // mIdx is 2 and the swap gives [video, lesson, sangria]. Only two
                        // positions change; the rest keep their order.
                        if(mIdx > -1) {
                            if (mIdx > 0) {
                                LevelTask temp = currentTaskArray.get(0);
                                currentTaskArray.set(0, currentTaskArray.get(mIdx));
                                currentTaskArray.set(mIdx, temp);
                            }
                        } else {
                            if (lessonIdx > 0) {
                                LevelTask temp = currentTaskArray.get(0);
                                currentTaskArray.set(0, currentTaskArray.get(lessonIdx));
                                currentTaskArray.set(lessonIdx, temp);
                            }
                        }
                    }

                    //add the array of tasks
                    levelObj.put("levelTasks", currentTaskArray);


                    // level_type 0 marks a lesson row. The levelTasks value above holds the
                    // reordered list, while level_lesson holds the Task array built from the
                    // earlier order.
                    levelObj.put("level_type", 0);
                    levelObj.put("level_lesson", level);
                    // Only the lesson equal to the clamped current day is marked; every other row
                    // gets false.
                    if( (lessonNoIdx + 1) == currentLevel) {
                        levelObj.put("isCurrentDay", true);
                    } else {
                        levelObj.put("isCurrentDay", false);
                    }

                    // Each row starts with -1 earned for each of its three task slots, and with 0
                    // for the overall earned count and for all totals.
                    levelObj.put("task1CoinsEarned", -1);
                    levelObj.put("task2CoinsEarned", -1);
                    levelObj.put("task3CoinsEarned", -1);
                    levelObj.put("coinsEarned", 0);

                    levelObj.put("task1CoinsTotal", 0);
                    levelObj.put("task2CoinsTotal", 0);
                    levelObj.put("task3CoinsTotal", 0);
                    levelObj.put("coinsTotal", 0);

                    // The filter is a case-insensitive substring match on the level name, with
                    // Locale.US, so "fam" keeps a level named "Family" and drops the rest.
                    if(!levelFilter.isEmpty()) {
                        if(level.getLevelName().toLowerCase(Locale.US).contains(levelFilter.toLowerCase(Locale.US))) {
                            if(!isCancelled()) {
                                list.put(levelObj);
                            }
                        }
                    } else {
                        if(!isCancelled()) {
                            list.put(levelObj);
                        }
                    }
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }

                // A shortcut row (level_type 2) follows every 25th lesson but never the last one.
                // With 60 lessons it follows lessons 25 and 50. With 50 lessons it follows only
                // lesson 25, because index 49 is the last.
                if((lessonNoIdx + 1) % 25 == 0 && lessonNoIdx < levels - 1 && levelFilter.isEmpty() && !isCancelled() && courseId == 0) {
                    // Add shortcut card
                    try {
                        JSONObject shortcutPage = new JSONObject();
                        shortcutPage.put("level_type", 2);
                        shortcutPage.put("shortcut_taken", false);
                        list.put(shortcutPage);
                    } catch (JSONException e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                }
            }
            Log.i("IndexLoader", "for loop getDataFromJson list size = " + list.length());
            if(isCancelled()) {

                // The listener is told on the main thread. The rows built so far are still
                // returned, but onPostExecute does not run for a cancelled task.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onListLoadCancelled();
                        }
                    }
                });
                return list;
            }
            // A search with no matches returns a single text row, so the list is never empty for a
            // filter.
            if(!levelFilter.isEmpty() && list.length() == 0) {
                try {
                    JSONObject emptyResult = new JSONObject();
                    emptyResult.put("level_type", 1);
                    emptyResult.put("level_text", context.getString(R.string.index_search_not_found));
                    list.put(emptyResult);
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
            return list;
        }
        catch (Exception e) {
            // Any other failure, such as a null task entry, discards the rows built so far and
            // returns an empty array.
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    /**
     * The lesson is locked unless its number appears in unlockedLessons. Entries that are not ints
     * are skipped, and the scan stops at the first match.
     */
    public Level getLevel(int levelNo, String levelTasks, JSONArray unlockedLessons, Lesson lesson, ArrayList<LevelTask> extraTasks) {
        Task[] tasks = getLevelTasks(levelNo, levelTasks, extraTasks);

        boolean isLocked = true;
        for(int i = 0; i < unlockedLessons.length(); i++) {
            try {
                if(levelNo == unlockedLessons.getInt(i)) {
                    isLocked = false;
                    break;
                }
            } catch (JSONException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }

        // loadLevels always passes a non-null Lesson; a null one would give an empty title and
        // count as not downloaded.
        String levelTitle = (lesson != null ? lesson.getLessonTitle() : "");
        boolean isContentDownloaded = ((lesson != null && lesson.isDownloaded()));
        // The last argument is the inverse of isDownloaded, so it is true when the content still
        // has to be downloaded.
        Level level = new Level(levelNo, levelTitle, tasks, isLocked, !isContentDownloaded);
        return level;
    }

    /**
     * returns all the tasks to show for that level
     * @param currentLevel
     * @return
     */
    public Task[] getLevelTasks(int currentLevel, String completedTasks, ArrayList<LevelTask> tasks) {
        // Each Task gets its completion flag from the completed-ids text and an id prefix. For
        // courseId 0 that prefix is always the plain one, since the inner courseId != 0 tests
        // cannot hold there.
        Task[] taskList = null;
        // For the main course the array always has three slots, whatever the lesson's LevelTasks
        // hold.
        if(courseId == 0){
            taskList = new Task[3];

            String level = "\"L-";
            if(courseId != 0 && !isAdvancedCourse) {
                level = CommonHelpers.concatStringIntString("\"", courseId, "L-");
            }
            // Slot 0 is the lesson task, completed when the text holds the quoted id "L-" plus the
            // level number, for example "L-3" in quotes.
            taskList[0] = new Task(0, R.string.lesson_game_title, R.drawable.lessons_whie_2x,
                    CommonHelpers.containsConcatenated(level, currentLevel, "\"", completedTasks));
            level = "\"S-";
            if(courseId != 0 && !isAdvancedCourse)
                level = CommonHelpers.concatStringIntString("\"", courseId, "S-");

            taskList[1] = new Task(1, R.string.sangria_game_title, R.drawable.sangria_whie_2x,
                    CommonHelpers.containsConcatenated(level, currentLevel, "\"", completedTasks));
            // Conversation specific level
            if ( courseId == 0 && CAUtility.isConversationGame( currentLevel, courseId ) ) {
                // The third slot is a conversation task when CAUtility.isConversationGame accepts
                // the level, and the taco task otherwise.
                taskList[2] = new Task(3, R.string.conversation_title_text_new, R.drawable.write_white_2x,
                        CommonHelpers.containsConcatenated("\"LCG-", currentLevel, "\"", completedTasks));
            } else  if ( isAdvancedCourse && CAUtility.isConversationGame( currentLevel, courseId ) ) {
                taskList[2] = new Task(3, R.string.conversation_title_text_new, R.drawable.write_white_2x,
                        CommonHelpers.containsConcatenated("\"LCG-", currentLevel, "\"", completedTasks));
            } else {
                // Default task3
                level = "\"T-";
                if(courseId != 0 && !isAdvancedCourse)
                    level = CommonHelpers.concatStringIntString("\"", courseId, "T-");
              taskList[2] = new Task(2, R.string.taco_game_title, R.drawable.write_white_2x,
                        CommonHelpers.containsConcatenated(level, currentLevel, "\"", completedTasks));
            }

        } else {

            //Live course
            taskList = new Task[tasks.size()];
            // The array has one slot per LevelTask, in list order. A type matching no branch
            // leaves its slot null and is only logged.
            Task task = null;
            for(int i = 0; i < tasks.size(); i++) {
                LevelTask temp = tasks.get(i);
                //Add lesson
                temp.type = temp.type.trim();
                // Most types switch to a course prefix built by
                // CommonHelpers.concatStringIntString from a quote, courseId and the type prefix,
                // unless isAdvancedCourse is set.
                String level = "";
                if (temp.type.equals("lesson")) {
                    level = level + "\"L-";
                    if(courseId != 0 && !isAdvancedCourse)
                        level = CommonHelpers.concatStringIntString("\"", courseId, "L-");

                    task = new Task(0, R.string.lesson_game_title, R.drawable.lessons_whie_2x,
                            CommonHelpers.containsConcatenated(level, currentLevel, "\"", completedTasks));

                } else if (temp.type.equals("sangria")) {
                    level = "\"S-";
                    if(courseId != 0 && !isAdvancedCourse)
                        level = CommonHelpers.concatStringIntString("\"", courseId, "S-");

                    task = new Task(1, R.string.sangria_game_title, R.drawable.sangria_whie_2x,
                            CommonHelpers.containsConcatenated(level, currentLevel, "\"", completedTasks));

                } else if (temp.type.equals("conversation")) {
                    //conversation
                    level = "\"LCG-";
                    if(courseId != 0 && !isAdvancedCourse)
                        level = CommonHelpers.concatStringIntString("\"", courseId, "LCG-");

                    task = new Task(3, R.string.conversation_title_text_new, R.drawable.sangria_whie_2x,
                            CommonHelpers.containsConcatenated(level, currentLevel, "\"", completedTasks));

                } else if (temp.type.equals("video")) {
                    //Video grammar
                    level = "\"V-";
                    if(courseId != 0 && !isAdvancedCourse)
                        level = CommonHelpers.concatStringIntString("\"", courseId, "V-");

                    task = new Task(8, R.string.sangria_game_title, R.drawable.sangria_whie_2x,
                            CommonHelpers.containsConcatenated(level, currentLevel, "\"", completedTasks));
                } else if (temp.type.equals("videohtml")) {
                    //Video Html grammar
                    level = "\"V-";
                    if(courseId != 0 && !isAdvancedCourse)
                        level = CommonHelpers.concatStringIntString("\"", courseId, "V-");

                    task = new Task(37, R.string.sangria_game_title, R.drawable.sangria_whie_2x,
                            CommonHelpers.containsConcatenated(level, currentLevel, "\"", completedTasks));
                }else if (temp.type.equals("audio")) {
                    //Audio Grammar
                    level = "\"A-";
                    if(courseId != 0 && !isAdvancedCourse)
                        level = CommonHelpers.concatStringIntString("\"", courseId, "A-");

                    task = new Task(9, R.string.sangria_game_title, R.drawable.sangria_whie_2x,
                            CommonHelpers.containsConcatenated(level, currentLevel, "\"", completedTasks));
                } else if (temp.type.equals("article")) {
                    //Article
                    level = "\"AR-";
                    if(courseId != 0 && !isAdvancedCourse)
                        level = CommonHelpers.concatStringIntString("\"", courseId, "AR-");

                    task = new Task(20, R.string.article_before_read_text, R.drawable.ic_chrome_reader_mode_white_24dp,
                            CommonHelpers.containsConcatenated(level, currentLevel, "\"", completedTasks));
                } else if (temp.type.equals("sampleTraining")) {
                    //Training Game
                    level = "\"SWF-";
                    // sampleTraining, flip, succint and pronunciation take the course prefix for
                    // any non-zero courseId, with no isAdvancedCourse check.
                    if(courseId != 0)
                        level = CommonHelpers.concatStringIntString("\"", courseId, "SWF-");

                    task = new Task(11, R.string.article_before_read_text, R.drawable.ic_chrome_reader_mode_white_24dp,
                            CommonHelpers.containsConcatenated(level, currentLevel, "\"", completedTasks));
                } else if (temp.type.equals("flip")) {
                    //Flip Game
                    level = "\"FG-";
                    if(courseId != 0)
                        level = CommonHelpers.concatStringIntString("\"", courseId, "FG-");

                    task = new Task(10, R.string.article_before_read_text, R.drawable.ic_chrome_reader_mode_white_24dp,
                            CommonHelpers.containsConcatenated(level, currentLevel, "\"", completedTasks));
                } else if (temp.type.equals("succint")) {
                    //Succint Game
                    level = "\"SG-";
                    if(courseId != 0)
                        level = CommonHelpers.concatStringIntString("\"", courseId, "SG-");

                    task = new Task(13, R.string.sangria_game_title, R.drawable.sangria_whie_2x,
                            CommonHelpers.containsConcatenated(level, currentLevel, "\"", completedTasks));
                } else if (temp.type.equals("pronunciation")) {
                    //Pronunciation Game
                    level = "\"LPRG-";
                    if (courseId != 0) {
                        level = CommonHelpers.concatStringIntString("\"", courseId, "PRG-");
                    }

                    task = new Task(14, R.string.sangria_game_title, R.drawable.sangria_whie_2x,
                            CommonHelpers.containsConcatenated(level, currentLevel, "\"", completedTasks));
                } else if (temp.type.equals("dubbinggame")) {
                    //Dubbing Game status
                    level = "\"DUBG-";
                    if(courseId != 0 && !isAdvancedCourse)
                        level = CommonHelpers.concatStringIntString("\"", courseId, "DUBG-");

                    task = new Task(38, R.string.sangria_game_title, R.drawable.sangria_whie_2x,
                            CommonHelpers.containsConcatenated(level, currentLevel, "\"", completedTasks));
                } else if (temp.type.equals("course_test")) {
                    //Course test
                    level = "\"DUBG-";
                    if(courseId != 0 && !isAdvancedCourse)
                        level = CommonHelpers.concatStringIntString("\"", courseId, "DUBG-");

                    task = new Task(39, R.string.lesson_game_title, R.drawable.lessons_whie_2x,
                            CommonHelpers.containsConcatenated(level, currentLevel, "\"", completedTasks));
                } else if (temp.type.equals("wordmemegame")) {
                    //Word meme game
                    level = "\"WMG-";
                    if(courseId != 0 && !isAdvancedCourse)
                        level = CommonHelpers.concatStringIntString("\"", courseId, "WMG-");

                    task = new Task(40, R.string.lesson_game_title, R.drawable.lessons_whie_2x,
                            CommonHelpers.containsConcatenated(level, currentLevel, "\"", completedTasks));
                }
                if (task != null) {
                    taskList[i] = task;
                    // Clearing task stops the previous type's Task from filling the slot of a
                    // later unknown type.
                    task = null;
                } else {
                    if (CAUtility.isDebugModeOn) {
                        Log.i("IndexPage", "task is null for " + temp.type + " of level " + currentLevel);
                    }
                }
            }
        }
        return taskList;
    }

    public interface OnListLoadListener {
        /**
         * Called from onPostExecute with the rows, or with an empty array when loading failed.
         */
        void onListLoaded(JSONArray result);
        /**
         * Posted to the main looper by loadLevels when it finds the task cancelled; onListLoaded
         * then does not follow.
         */
        void onListLoadCancelled();
    }

    /**
     * Get the count of audio questions for an activity
     * @param context
     * @param activityNumber
     * @return
     */
    public static int getAudioQuestionCount(Context context, int activityNumber, int courseId) {
        // Counts the entries of the audio object's "question" array. Returns 3 when
        // CAUtility.getAudio gives null or the key holds no array.
        Defaults defaults = Defaults.getInstance(context);
        JSONObject audioObj = CAUtility.getAudio(context,
                activityNumber, defaults.fromLanguage,
                defaults.toLanguage, courseId);

        if(audioObj == null) {
            return 3;
        }

        String level = audioObj.optString("Level");
        JSONArray questionsArray = null;
        try {
            questionsArray =  audioObj.getJSONArray("question");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(questionsArray != null) {
            return (questionsArray.length());
        }
        return 3;
    }





    /**
     * get the count of questions for a level
     * @param context
     * @param activityNumber
     * @return
     */
    public static int getArticleQuestionCount(Context context, int activityNumber, int courseId) {
        // Looks up the article for the activity and returns the DatabaseInterface count of its
        // unread questions; nothing is read from the article but its id.
        Defaults defaults = Defaults.getInstance(context);
        JSONObject articleObj = CAUtility.getArticle(context,
                activityNumber, defaults.fromLanguage,
                defaults.toLanguage, courseId);

        // optString gives "" when the object has no articleId.
        String articleId = articleObj.optString("articleId");
        DatabaseInterface dbInterface = new DatabaseInterface(context);
        int count =  dbInterface.getUnreadQuestionsCountForArticle(articleId);
        return count;
    }

    /**
     * get the count of questions for a level
     * @param context
     * @param activityNumber
     * @return
     */
    public static int getVideoQuestionCount(Context context, int activityNumber, int courseId) {
        // Counts the entries of the video object's "question" array, the same way as
        // getAudioQuestionCount. Returns 3 when there is no video object or no such array.
        Defaults defaults = Defaults.getInstance(context);
        JSONObject videoObj = CAUtility.getVideo(context,
                activityNumber, defaults.fromLanguage,
                defaults.toLanguage, courseId);

        if(videoObj == null) {
            return 3;
        }

        String level = videoObj.optString("Level");
        JSONArray questionsArray = null;
        try {
            questionsArray =  videoObj.getJSONArray("question");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(questionsArray != null) {
            return questionsArray.length();
        }
        return 3;
    }

    /**
     * get the count of questions for a level
     * @param context
     * @param activityNumber
     * @return
     */
    public static int getPronunciationQuestionCountforLevel(Context context, int activityNumber, int courseId) {

        JSONArray mainObj = new JSONArray();

        Log.d("PI", "mainObj is " + mainObj.length() );
        return mainObj.length();
    }

    /**
     * get the count of questions for a level
     * @param context
     * @param activityNumber
     * @return
     */
    public static int getSuccintQuestionCountforLevel(Context context, int activityNumber, int courseId) {
        return 1;
    }
    public static int getSWFQuestionCount(Context context, int activityNumber, int courseId) {
        return 0;
    }

    /**
     * get the count of questions for a level
     * @param context
     * @param activityNumber
     * @return
     */
    public static int getFlipQuestionCountForLevel(Context context, int activityNumber, int courseId) {
        return 1;
    }

    /**
     *
     * @param contentObj
     * @return
     */
    public static int getConversationQuestionCount(JSONObject contentObj) throws JSONException {
        // Returns 0 when contentObj is null or lacks the key; a key that holds anything other than
        // an array throws JSONException.
        return contentObj != null && contentObj.has("MyHindiMessages") ? contentObj.getJSONArray("MyHindiMessages").length() : 0;
    }


    /**
     * Gets Taco Questions
     * @param tacoContent
     * @return
     * @throws JSONException
     */
    public static int getTacoQuestionCount(TacoContent tacoContent) throws JSONException {
        // Keeps only short words, writes the reduced list back into tacoContent, and counts what
        // remains, capped at 10. Null content gives 0. Invalid JSON or a missing SpellathonWords
        // key throws.
        int questionCount = 0;

        if(tacoContent != null) {
            JSONObject info = new JSONObject(tacoContent.getContent());

            /*
             * Number of questions is equal to half the number of tasks
             */
            String []temp = info.getString("SpellathonWords").split("\\^");


            String newWordsAndQuestion = "";

            // SpellathonWords is read as word^question pairs. A trailing element without a partner
            // is dropped, since the loop runs length / 2 times.
            for(int i = 0; i < temp.length / 2; i++) {
                String fromWord = temp[2 * i].trim();
                int numberOfCharactersInWord = fromWord.length();
                // The limits apply to the trimmed word, but the pair is stored untrimmed. For
                // "cat^Q1^elephantsandmice^Q2^dog^Q3", the 16-character word is dropped, leaving
                // "cat^Q1^dog^Q3", so 2 is returned.
                int numberOfCharactersWithoutSpacesInWord = fromWord.replaceAll("[ ]", "").length();
                int numberOfSpaces = numberOfCharactersInWord - numberOfCharactersWithoutSpacesInWord;
                if((numberOfCharactersInWord > 14) || (numberOfCharactersWithoutSpacesInWord > 10) || (numberOfSpaces > 10)) {
                    continue;
                } else {
                    if(newWordsAndQuestion.length() != 0) {
                        newWordsAndQuestion = newWordsAndQuestion + "^";
                    }
                    newWordsAndQuestion = newWordsAndQuestion + temp[2 * i] + "^" + temp[(2 * i) + 1];
                }
            }
            info.put("SpellathonWords", newWordsAndQuestion);
            // The filtered list is written back into tacoContent, so a caller sees shortened
            // content after this call.
            tacoContent.setContent(info.toString());

            temp = info.getString("SpellathonWords").split("\\^");

            // When every pair is dropped, the string is empty and split gives one element, so 1 /
            // 2 is 0. Twelve kept pairs give min(12, 10) = 10.
            int numberOfQuestions = Math.min(temp.length / 2, 10);
            questionCount = numberOfQuestions;

        }


        return questionCount;
    }

    /**
     * Get Sangria questions
     * @param sangriaContent
     * @return
     * @throws JSONException
     */
    public static int getSangriaQuestionCount(SangriaContent sangriaContent) throws JSONException {
        // Null content gives 0. Otherwise the count is the length of "SangriaWords" capped at 10,
        // so 14 words give 10. Content is read only, never changed.
        int questionCount = 0;

        if(sangriaContent != null) {
            JSONObject info = new JSONObject(sangriaContent.getContent());

            int numberOfQuestions = Math.min(info.getJSONArray("SangriaWords").length(), 10);
            questionCount = numberOfQuestions;
        }


        return questionCount;
    }
}
