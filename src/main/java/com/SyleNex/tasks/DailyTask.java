/*
 * Records which learning tasks the current kid has finished in each course, and keeps that record
 * in step with a server. Finished task ids such as "L-3" are kept in the COMPLETED_TASK preference
 * as a map from "kidId.from_to_to" to a JSON array, and the whole map is read and rewritten on
 * each access. Level and task views are built by searching that array's JSON text for quoted ids.
 * updateCompletedTask appends a new id, puts it in the COMPLETED_TASK_UNSYNCED queue, and moves
 * the stored current day forward; for signed-in users a background request is also sent, and it
 * removes the queue entry when it succeeds. syncCompletedTasks later sends what is left in the
 * queue, one course at a time, while updateCompletedTasksFromCA and repopulateCompletedTasks merge
 * ids from outside into the local map.
 */
package com.SyleNex.tasks;

import android.content.Context;
import android.util.Log;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.Lesson;
import com.SyleNex.database.entity.LevelTask;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.iap.google.util.Purchase;
import com.SyleNex.settings.course.CAAdvancedCourses;
import com.SyleNex.settings.course.CAAvailableCourses;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.entity.Level;
import com.SyleNex.tasks.entity.Task;
import com.SyleNex.user.progress.UserProgressData;
import com.helloenglish.kids.R;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Daily task tracking class.
 *
 * - Save and retrieve completed tasks.
 * - Save and retrieve tasks completed in the own app.
 *
 * Completed tasks are saved differently for different courses, keyed by
 * "kidId.fromLanguage_to_toLanguage".
 *
 * Preference COMPLETED_TASK:
 * {
 *     "completed_task":{ // Stored as a string, with the course key as key and a JSONArray of tasks as value
 *         "kid1.fromLanguage_to_toLanguage":["L-1", "S-1", "L-2"]
 *     }
 * }
 */
public class DailyTask {
    /**
     * Static, so it is shared by every DailyTask. Each constructor overwrites it with the instance
     * returned by UserProgressData.getInstance, and updateCompletedTask reads it.
     */
    public static UserProgressData userProgressData;
    /**
     * Holds the caller's context as given by the one-argument constructor, or the application
     * context from the two-argument one. It is used for every preference, database and server
     * call.
     */
    public Context context;
    /**
     * Supplies the language names, language ids, courseId and organizationId that make up storage
     * keys, queue keys and server parameters.
     */
    public Defaults defaults;

    /**
     * Gets the shared Defaults instance for this context, so the keys used here follow the course
     * currently selected in Defaults.
     */
    public DailyTask(Context context) {
        this.context = context;
        defaults = Defaults.getInstance(context);
        userProgressData = UserProgressData.getInstance(context, defaults);
    }

    /**
     * Stores the application context in the field, but passes the original context to
     * UserProgressData.getInstance.
     */
    public DailyTask(Context context, Defaults defaults) {
        this.context = context.getApplicationContext();
        this.defaults = defaults;
        userProgressData = UserProgressData.getInstance(context, defaults);
    }

    /**
     * Retrieve completed tasks for the default course
     *
     * @return the completed tasks, empty if none are saved
     */
    public synchronized JSONArray getCompletedTasks() {
        // This empty array is returned when nothing is stored for the key or when parsing fails,
        // so callers never receive null.
        JSONArray completedTasksJson =  new JSONArray();
        try {
            // Builds the per-kid, per-course key. For example, kid id "kid2" with languages
            // "English" and "Hindi" gives "kid2.english_to_hindi". Locale.US keeps the
            // lower-casing the same on any device locale.
            String key = CAUtility.getCurrentKidId(context) + "." + defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US);
            // The default value has an empty completed_task map, so a fresh install reads an empty
            // array instead of failing.
            JSONObject baseJsonObject = new JSONObject(Preferences.get(context, "COMPLETED_TASK", "{\"completed_task\":{}}"));
            if(baseJsonObject.has("completed_task")){
                // The save methods store the inner map as a JSON string, so it is read with
                // getString and parsed a second time. Android's org.json getString turns a nested
                // object into text, so an object value parses here too.
                JSONObject jsonObject = new JSONObject(baseJsonObject.getString("completed_task"));
                if(jsonObject.has(key)){
                    // Returns the stored array object itself. Changes to it are only written back
                    // if the caller passes it to a save method, as updateCompletedTask does.
                    completedTasksJson = jsonObject.getJSONArray(key);
                }
            }
        } catch (JSONException e) {
            // Parse failures are swallowed, and the stack trace is printed only in debug mode.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        return completedTasksJson;
    }

    /**
     * Retrieve completed tasks for the given course
     *
     * @param fromLanguage
     * @param toLanguage
     * @return the completed tasks, empty if none are saved
     */
    public synchronized JSONArray getCompletedTasks(String fromLanguage, String toLanguage) {
        JSONArray completedTasksJson =  new JSONArray();
        try {
            // Uses the same key format as the default-course reader, but with the given languages.
            // A null language throws, and the Throwable catch below turns that into an empty
            // result.
            String key = CAUtility.getCurrentKidId(context) + "." + fromLanguage.toLowerCase(Locale.US) + "_to_" + toLanguage.toLowerCase(Locale.US);
            JSONObject baseJsonObject = new JSONObject(Preferences.get(context, "COMPLETED_TASK", "{\"completed_task\":{}}"));
            if(baseJsonObject.has("completed_task")){
                JSONObject jsonObject = new JSONObject(baseJsonObject.getString("completed_task"));
                if(jsonObject.has(key)){
                    completedTasksJson = jsonObject.getJSONArray(key);
                }
            }
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        return completedTasksJson;
    }

    /**
     * Saves completed tasks in the own app
     *
     * @param completedTasks
     */
    public final synchronized void saveCompletedTasks(JSONArray completedTasks) {
        try {
            // Writes under the key of the course currently in defaults. The given array replaces
            // the stored one completely, so callers must pass the full list and not just the new
            // ids.
            String key = CAUtility.getCurrentKidId(context) + "." + defaults.fromLanguage.toLowerCase(Locale.US) + "_to_" + defaults.toLanguage.toLowerCase(Locale.US);
            JSONObject baseJsonObject = new JSONObject();
            // Fallback written as {"completed_task":"{}"}, with the inner map as a string, which
            // matches the stored format.
            baseJsonObject.put("completed_task", "{}");
            Log.d("RevampCOmpleted", "4: " + baseJsonObject);
            // Reads the whole stored structure, so entries for other kids and courses are kept
            // when the map is written back.
            baseJsonObject = new JSONObject(Preferences.get(context, "COMPLETED_TASK", baseJsonObject.toString()));
            // If the stored preference has no completed_task entry, getString throws here and
            // nothing is saved.
            JSONObject jsonObject = new JSONObject(baseJsonObject.getString("completed_task"));
            jsonObject.put(key, completedTasks);

            // The inner map is put back as a string so that the readers, which call getString and
            // parse again, still work.
            baseJsonObject.put("completed_task" ,jsonObject.toString());
            Log.d("RevampCOmpleted", "6: "+ baseJsonObject);
            // The whole structure is written back in one put, which replaces the previous
            // preference value.
            Preferences.put(context, "COMPLETED_TASK", baseJsonObject.toString());

        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Saves completed tasks in the own app for the given course
     *
     * @param fromLanguage
     * @param toLanguage
     * @param completedTasks
     */
    public final synchronized void saveCompletedTasksForCourse(String fromLanguage, String toLanguage, JSONArray completedTasks) {
        try {
            // Same read-modify-write as saveCompletedTasks, but the key is built from the given
            // languages. updateCompletedTask's course overload uses it for courses other than the
            // default.
            String key = CAUtility.getCurrentKidId(context) + "." + fromLanguage.toLowerCase(Locale.US) + "_to_" + toLanguage.toLowerCase(Locale.US);
            JSONObject baseJsonObject = new JSONObject();
            baseJsonObject.put("completed_task", "{}");
            Log.d("RevampCOmpleted", "7: " + baseJsonObject);
            baseJsonObject = new JSONObject(Preferences.get(context, "COMPLETED_TASK", baseJsonObject.toString()));
            JSONObject jsonObject = new JSONObject(baseJsonObject.getString("completed_task"));
            jsonObject.put(key, completedTasks);

            baseJsonObject.put("completed_task" ,jsonObject.toString());
            Log.d("RevampCOmpleted", "8: " + baseJsonObject);
            Preferences.put(context, "COMPLETED_TASK", baseJsonObject.toString());

        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Builds a Level made of the three task states, whether the level is in the unlocked list, the
     * lesson title and a not-downloaded flag. A level is disabled unless its number appears in
     * getUnlockedLesson.
     */
    public Level getLevel(int level, int courseId) {
        Task[] tasks = getLevelTasks(level, courseId);
        JSONArray unlockedLessons = getUnlockedLesson(courseId);
        boolean disabled = true;
        // Linear search over the unlocked numbers. An entry that getInt cannot read is skipped
        // instead of ending the search.
        for(int i=0; i<unlockedLessons.length(); i++) {
            try {
                if(level == unlockedLessons.getInt(i)) {
                    disabled = false;
                    break;
                }
            } catch (JSONException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }
        Lesson mLesson;

        //if course is advance
        if (CAAdvancedCourses.isAdvanceCourse(courseId)) {
            mLesson = Lesson.get(level, CAAdvancedCourses.getCourseId(courseId), courseId);
        } else {
            mLesson = Lesson.get(level, defaults.courseId, courseId);
        }

        // A missing lesson gives an empty title and counts as not downloaded, so the last Level
        // argument is true.
        String title = (mLesson != null) ? mLesson.getLessonTitle() : "";
        boolean download = (mLesson != null && mLesson.isDownloaded());
        return new Level(level, title, tasks, disabled, !download);
    }

    public Level getLevel(int level, int courseId, ArrayList<LevelTask>  levelTaskList) {
        // With no task list, it falls back to the fixed three-task layout of getLevel(level,
        // courseId).
        if (levelTaskList == null) {
            return getLevel(level, courseId);
        } else {
            // Tasks come from the given LevelTask list. Unlock, title and download handling are
            // the same as in the other overload.
            Task[] tasks = getLevelTasks(level, courseId, levelTaskList);
            JSONArray unlockedLessons = getUnlockedLesson(courseId);

            boolean disabled = true;
            for(int i=0; i<unlockedLessons.length(); i++) {
                try {
                    if(level == unlockedLessons.getInt(i)) {
                        disabled = false;
                        break;
                    }
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
            Lesson mLesson;

            //if course is advance
            if (CAAdvancedCourses.isAdvanceCourse(courseId)) {
                mLesson = Lesson.get(level, CAAdvancedCourses.getCourseId(courseId), courseId);
            } else {
                mLesson = Lesson.get(level, defaults.courseId, courseId);
            }

            String title = (mLesson != null) ? mLesson.getLessonTitle() : "";
            boolean download = (mLesson != null && mLesson.isDownloaded());
            return new Level(level, title, tasks, disabled, !download);
        }
    }

    public Task[] getLevelTasks(int level, int courseId) {
        String completedTaskJSON;
        // An advanced course reads the completed list stored under its own language pair. Every
        // other course reads the list of the default course in defaults.
        if (CAAdvancedCourses.isAdvanceCourse(courseId)) {
            int id = CAAdvancedCourses.getCourseId(courseId);
            completedTaskJSON = getCompletedTasks(CAAdvancedCourses.getFromLanguage(id), CAAdvancedCourses.getToLanguage(id)).toString();
        } else {
            completedTaskJSON = getCompletedTasks().toString();
        }

        // This layout always has exactly three slots: lesson, sangria, and either conversation or
        // taco.
        Task[] tasks = new Task[3];

        boolean isAdvanceCourse = CAAdvancedCourses.isAdvanceCourse(courseId);
        // Lesson Task
        String lessonTask;
        // Course 0 and advanced courses use bare ids, and other courses put the course id in
        // front. For courseId 5 and level 3 the search is for "\"5L-3\"". The leading quote means
        // an entry "15L-3" does not match.
        if (courseId == 0 || isAdvanceCourse) {
            lessonTask = "\"L-";
        } else {
            lessonTask = "\"" + courseId + "L-";
        }
        if(containsConcatenated(lessonTask, level, "\"", completedTaskJSON))
            tasks[0] = new Task(0, R.string.lesson_game_title, -1, true);
        else
            tasks[0] = new Task(0, R.string.lesson_game_title, -1, false);


        // Sangria Task
        String sangriaTask;
        if (courseId == 0 || isAdvanceCourse) {
            sangriaTask = "\"S-";
        } else {
            sangriaTask = "\"" + courseId + "S-";
        }
        if(containsConcatenated(sangriaTask, level, "\"", completedTaskJSON))
            tasks[1] = new Task(1, R.string.sangria_game_title, -1, true);
        else
            tasks[1] = new Task(1, R.string.sangria_game_title, -1, false);


        // TACO Task
        if(courseId == 0 && CAUtility.isConversationGame(level, courseId)) {
            if(containsConcatenated("\"LCG-", level, "\"", completedTaskJSON))
                tasks[2] = new Task(3, R.string.conversation_title_text_new, -1, true);
            else
                tasks[2] = new Task(3, R.string.conversation_title_text_new, -1, false);
        } else if (CAAdvancedCourses.isAdvanceCourse(courseId) && CAUtility.isConversationGame(level, courseId)) {
            if(containsConcatenated("\"LCG-", level, "\"", completedTaskJSON))
                tasks[2] = new Task(3, R.string.conversation_title_text_new, -1, true);
            else
                tasks[2] = new Task(3, R.string.conversation_title_text_new, -1, false);
        } else {
            String tacoTask;
            if (courseId == 0 || isAdvanceCourse) {
                // The taco id follows the same prefix rule as lesson and sangria, for example
                // "T-4" or, for courseId 5, "5T-4".
                tacoTask = "\"T-";
            } else {
                tacoTask = "\"" + courseId + "T-";
            }
            if (containsConcatenated(tacoTask, level, "\"", completedTaskJSON))
                tasks[2] = new Task(2, R.string.taco_game_title, -1, true);
            else
                tasks[2] = new Task(2, R.string.taco_game_title, -1, false);
        }

        return tasks;
    }

    public Task[] getLevelTasks(int level, int courseId, ArrayList<LevelTask> taskList) {
        String completedTaskJSON;
        // Same choice of stored list as in the three-slot overload: the advanced course's own
        // language pair, or else the default course.
        if (CAAdvancedCourses.isAdvanceCourse(courseId)) {
            int id = CAAdvancedCourses.getCourseId(courseId);
            completedTaskJSON = getCompletedTasks(CAAdvancedCourses.getFromLanguage(id), CAAdvancedCourses.getToLanguage(id)).toString();
        } else {
            completedTaskJSON = getCompletedTasks().toString();
        }

        Task[] tasks;
        boolean isAdvanceCourse = CAAdvancedCourses.isAdvanceCourse(courseId);
        Task task = null;

        // Any course other than 0 gets one slot per LevelTask, in list order. Inside this branch
        // courseId is never 0, so only isAdvanceCourse decides whether the ids are bare or carry
        // the course prefix.
        if (courseId != 0) {
            tasks = new Task[taskList.size()];
            for (int i = 0; i < taskList.size(); i++) {
                LevelTask currentTask = taskList.get(i);
                // The type is trimmed in place, so the caller's LevelTask objects are changed as
                // well.
                currentTask.type = currentTask.type.trim();
                // Each type string maps to an id prefix and a Task type: lesson L (0), sangria S
                // (1), conversation LCG (3), video and videohtml V (8 and 37), audio A (9),
                // article AR (20), flip FG (10), succint SG (13), pronunciation, dubbinggame DUBG
                // (38), wordmemegame WMG (40).
                if (currentTask.type.equals("lesson")) {
                    String lessonTask;
                    if (courseId == 0 || isAdvanceCourse) {
                        lessonTask = "\"L-";
                    } else {
                        lessonTask = "\"" + courseId + "L-";
                    }
                    if (containsConcatenated(lessonTask, level, "\"", completedTaskJSON))
                        task = new Task(0, R.string.lesson_game_title, -1, true);
                    else
                        task = new Task(0, R.string.lesson_game_title, -1, false);

                } else if (currentTask.type.equals("sangria")) {
                    // Sangria Task
                    String sangriaTask;
                    if (courseId == 0 || isAdvanceCourse) {
                        sangriaTask = "\"S-";
                    } else {
                        sangriaTask = "\"" + courseId + "S-";
                    }
                    if (containsConcatenated(sangriaTask, level, "\"", completedTaskJSON))
                        task = new Task(1, R.string.sangria_game_title, -1, true);
                    else
                        task = new Task(1, R.string.sangria_game_title, -1, false);

                } else if (currentTask.type.equals("conversation")) {
                    String tacoTask;
                    if (courseId == 0 || isAdvanceCourse) {
                        tacoTask = "\"LCG-";
                    } else {
                        // Unlike the three-slot layout, a conversation here does carry the course
                        // prefix, for example "5LCG-2".
                        tacoTask = "\"" + courseId + "LCG-";
                    }
                    if (containsConcatenated(tacoTask, level, "\"", completedTaskJSON))
                        task = new Task(3, R.string.conversation_title_text_new, -1, true);
                    else
                        task = new Task(3, R.string.conversation_title_text_new, -1, false);

                } else if (currentTask.type.equals("video")) {
                    // video and videohtml both search for the same "V-n" id, so finishing either
                    // one marks both as completed.
                    String videoTask;
                    if (courseId == 0 || isAdvanceCourse) {
                        videoTask = "\"V-";
                    } else {
                        videoTask = "\"" + courseId + "V-";
                    }
                    if (containsConcatenated(videoTask, level, "\"", completedTaskJSON))
                        task = new Task(8, R.string.sangria_game_title, -1, true);
                    else
                        task = new Task(8, R.string.sangria_game_title, -1, false);

                } else if (currentTask.type.equals("videohtml")) {
                    String videoTask;
                    if (courseId == 0 || isAdvanceCourse) {
                        videoTask = "\"V-";
                    } else {
                        videoTask = "\"" + courseId + "V-";
                    }
                    if (containsConcatenated(videoTask, level, "\"", completedTaskJSON))
                        task = new Task(37, R.string.sangria_game_title, -1, true);
                    else
                        task = new Task(37, R.string.sangria_game_title, -1, false);

                } else if (currentTask.type.equals("audio")) {
                    String audioTask;
                    if (courseId == 0 || isAdvanceCourse) {
                        audioTask = "\"A-";
                    } else {
                        audioTask = "\"" + courseId + "A-";
                    }
                    if (containsConcatenated(audioTask, level, "\"", completedTaskJSON))
                        task = new Task(9, R.string.sangria_game_title, -1, true);
                    else
                        task = new Task(9, R.string.sangria_game_title, -1, false);

                } else if (currentTask.type.equals("article")) {
                    String audioTask;
                    if (courseId == 0 || isAdvanceCourse) {
                        audioTask = "\"AR-";
                    } else {
                        audioTask = "\"" + courseId + "AR-";
                    }
                    if (containsConcatenated(audioTask, level, "\"", completedTaskJSON))
                        task = new Task(20, R.string.article_before_read_text, -1, true);
                    else
                        task = new Task(20, R.string.article_before_read_text, -1, false);

                } else if (currentTask.type.equals("flip")) {
                    String articleTask;
                    if (courseId == 0 || isAdvanceCourse) {
                        articleTask = "\"FG-";
                    } else {
                        articleTask = "\"" + courseId + "FG-";
                    }
                    if (containsConcatenated(articleTask, level, "\"", completedTaskJSON))
                        task = new Task(10, R.string.sangria_game_title, -1, true);
                    else
                        task = new Task(10, R.string.sangria_game_title, -1, false);

                } else if (currentTask.type.equals("succint")) {
                    String articleTask;
                    if (courseId == 0 || isAdvanceCourse) {
                        articleTask = "\"SG-";
                    } else {
                        articleTask = "\"" + courseId + "SG-";
                    }
                    if (containsConcatenated(articleTask, level, "\"", completedTaskJSON))
                        task = new Task(13, R.string.sangria_game_title, -1, true);
                    else
                        task = new Task(13, R.string.sangria_game_title, -1, false);

                } else if (currentTask.type.equals("pronunciation")) {
                    String articleTask;
                    if (courseId == 0 || isAdvanceCourse) {
                        // The bare form searches for "LPRG-n", while the prefixed form searches
                        // for courseId followed by "PRG-n", for example "\"5PRG-2\"".
                        articleTask = "\"LPRG-";
                    } else {
                        articleTask = "\"" + courseId + "PRG-";
                    }
                    if (containsConcatenated(articleTask, level, "\"", completedTaskJSON))
                        task = new Task(14, R.string.sangria_game_title, -1, true);
                    else
                        task = new Task(14, R.string.sangria_game_title, -1, false);

                } else if (currentTask.type.equals("dubbinggame")) {
                    String articleTask;
                    if (courseId == 0 || isAdvanceCourse) {
                        articleTask = "\"DUBG-";
                    } else {
                        articleTask = "\"" + courseId + "DUBG-";
                    }
                    if (containsConcatenated(articleTask, level, "\"", completedTaskJSON))
                        task = new Task(38, R.string.sangria_game_title, -1, true);
                    else
                        task = new Task(38, R.string.sangria_game_title, -1, false);

                } else if (currentTask.type.equals("wordmemegame")) {
                    String articleTask;
                    if (courseId == 0 || isAdvanceCourse) {
                        articleTask = "\"WMG-";
                    } else {
                        articleTask = "\"" + courseId + "WMG-";
                    }
                    if (containsConcatenated(articleTask, level, "\"", completedTaskJSON))
                        task = new Task(40, R.string.sangria_game_title, -1, true);
                    else
                        task = new Task(40, R.string.sangria_game_title, -1, false);

                }

                // A type that matches no branch leaves its slot null and is only logged, so
                // callers must allow null entries in the array. task is reset so the next
                // unmatched type does not reuse the previous Task.
                if(task != null) {
                    tasks[i] = task;
                    task = null;
                } else {
                    Log.i("IndexPage", "task is null for " + currentTask.type + " of level " + level);
                }
            }
        } else {
            // Course 0 uses the same fixed three-slot layout as getLevelTasks(level, courseId), so
            // the taskList is ignored.
            tasks = new Task[3];

            // Lesson Task
            String lessonTask;
            if (courseId == 0 || isAdvanceCourse) {
                lessonTask = "\"L-";
            } else {
                lessonTask = "\"" + courseId + "L-";
            }
            if(containsConcatenated(lessonTask, level, "\"", completedTaskJSON))
                tasks[0] = new Task(0, R.string.lesson_game_title, -1, true);
            else
                tasks[0] = new Task(0, R.string.lesson_game_title, -1, false);


            // Sangria Task
            String sangriaTask;
            if (courseId == 0 || isAdvanceCourse) {
                sangriaTask = "\"S-";
            } else {
                sangriaTask = "\"" + courseId + "S-";
            }
            if(containsConcatenated(sangriaTask, level, "\"", completedTaskJSON))
                tasks[1] = new Task(1, R.string.sangria_game_title, -1, true);
            else
                tasks[1] = new Task(1, R.string.sangria_game_title, -1, false);


            // TACO Task
            if(courseId == 0 && CAUtility.isConversationGame(level, courseId)) {
                if(containsConcatenated("\"LCG-", level, "\"", completedTaskJSON))
                    tasks[2] = new Task(3, R.string.conversation_title_text_new, -1, true);
                else
                    tasks[2] = new Task(3, R.string.conversation_title_text_new, -1, false);
            } else if (CAAdvancedCourses.isAdvanceCourse(courseId) && CAUtility.isConversationGame(level, courseId)) {
                if(containsConcatenated("\"LCG-", level, "\"", completedTaskJSON))
                    tasks[2] = new Task(3, R.string.conversation_title_text_new, -1, true);
                else
                    tasks[2] = new Task(3, R.string.conversation_title_text_new, -1, false);
            } else {
                String tacoTask;
                if (courseId == 0 || isAdvanceCourse) {
                    tacoTask = "\"T-";
                } else {
                    tacoTask = "\"" + courseId + "T-";
                }
                if (containsConcatenated(tacoTask, level, "\"", completedTaskJSON))
                    tasks[2] = new Task(2, R.string.taco_game_title, -1, true);
                else
                    tasks[2] = new Task(2, R.string.taco_game_title, -1, false);
            }
        }

        return tasks;
    }

    /**
     * Returns the unlocked level numbers
     *
     * @param coureseId
     * @return JSONArray of all levels that are unlocked
     */
    public JSONArray getUnlockedLesson(int coureseId) {
        // Returns 1-based lesson numbers. Course 0, before UNLOCKED_LESSON is set, gets a
        // combination of purchased, completed and free lessons, plus every lesson when a premium
        // flag allows it. Any other case gets every lesson of the course. Numbers are appended
        // without removing duplicates, which is enough for the membership test in getLevel.
        JSONArray unlockLesson = new JSONArray();
        String userId = UserEarning.getUserId(context);

        // The restricted path applies only while UNLOCKED_LESSON is false and the course is 0. Any
        // other course, or a set flag, unlocks all lessons in the else branch.
        if (!Preferences.get(context, "UNLOCKED_LESSON", false) && coureseId == 0) {
            DatabaseInterface db = new DatabaseInterface(context);
            // Purchased lessons for this user id. coureseId is always 0 on this path.
            JSONArray availableLesson = db.getPuchasedLesson(userId, coureseId);
            for(int i=0; i<availableLesson.length(); i++) {
                try {
                    unlockLesson.put(availableLesson.get(i));
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
            JSONArray completedLessons = db.getCompletedLessons(0);
            for(int i=0; i<completedLessons.length(); i++) {
                try {
                    unlockLesson.put(completedLessons.get(i));
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }

            // Free lessons are read with getInt, so an entry that is not an integer is skipped.
            JSONArray freeLessons = CoinsUtility.getFreeLessons(context);
            for(int i=0; i<freeLessons.length(); i++) {
                try {
                    unlockLesson.put(freeLessons.getInt(i));
                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }

            boolean unLocakStatus = false;
            // IS_UNLOCK_LESSONS, when true, unlocks everything without reading PREMIUM_USER_DATA.
            if (Preferences.get(context, "IS_UNLOCK_LESSONS", false)) {
                unLocakStatus = true;
            } else {
                try {
                    JSONObject premiumObj = new JSONObject(Preferences.get(context, "PREMIUM_USER_DATA", "{}"));
                    Log.d("CDF", "shouldAllLessonsUnlocked premiumObj is " + premiumObj);

                    // tabsVisibilityStatus takes priority. If it is present, only its "lesson"
                    // value equal to "unlockAll" counts and is_all_lesson_unlocked is not read.
                    // Otherwise is_all_lesson_unlocked must be the string "1". Malformed premium
                    // data counts as locked.
                    if(premiumObj.has("tabsVisibilityStatus" )) {
                        JSONObject tabsVisibilityStatus = premiumObj.getJSONObject("tabsVisibilityStatus");
                        String status = tabsVisibilityStatus.optString("lesson" , "");
                        unLocakStatus = status.equals("unlockAll");
                    } else if (premiumObj.has("is_all_lesson_unlocked")) {
                        String status = premiumObj.getString("is_all_lesson_unlocked");
                        unLocakStatus = status.equals("1");
                    }
                } catch (JSONException e) {
                    unLocakStatus = false;
                }
                Log.d("CDF", "shouldAllLessonsUnlocked unLocakStatus is " + unLocakStatus);
            }

            if (unLocakStatus) {
                // When unlocked, every lesson of the default course is added as 1..N; for example
                // 30 lessons give the numbers 1 to 30.
                int numberOfLessons = Lesson.getNumberOfLessons(Defaults.getInstance(context).courseId, 0);
                for (int i = 0; i < numberOfLessons; i++) {
                    unlockLesson.put(i + 1);
                }
            }
        } else {
            int numberOfLessons;
            // Every lesson counts as unlocked here. An advanced course counts its lessons under
            // its mapped course id.
            if (CAAdvancedCourses.isAdvanceCourse(coureseId)) {
                numberOfLessons = Lesson.getNumberOfLessons(CAAdvancedCourses.getCourseId(coureseId), coureseId);
            } else {
                numberOfLessons = Lesson.getNumberOfLessons(Defaults.getInstance(context).courseId.intValue(), coureseId);
            }
            for (int i = 0; i < numberOfLessons; i++) {
                unlockLesson.put(i + 1);
            }
        }

        Log.d("PreviousLEssonsUnlocked", "unlockLEssins is " + unlockLesson);
        return unlockLesson;
    }

    /**
     * Checks if a task is complete or not
     *
     * @param task
     * @return true if the task is among the completed tasks
     */
    public boolean isTaskCompleted(String task) {
        // Only the default course's list is searched. The id is wrapped in quotes so that "L-1"
        // does not match "L-10".
        String completedTaskJSON = getCompletedTasks().toString();
        task = "\"" + task + "\"";
        boolean taskCompleted = completedTaskJSON.contains(task);

        return taskCompleted;
    }

    /**
     * Update completed task
     *
     * @param task
     * @return always true
     */
    public synchronized boolean updateCompletedTask(String task) {
        // Even when the task was already recorded, userProgressData is told about it first. Only a
        // new id is appended, saved, sent for sync and used to move the current day forward. Any
        // exception is logged and the method still returns true.
        Log.d("HWReset", "600: " + task);
        try {
            userProgressData.updateTaskCompleteion(task);
            int lessonNumber = 1;
            int digitalHomeworkLessonNumber = 1;
            JSONArray completeDtasks = getCompletedTasks();
            // Duplicate check by quoted substring of the array's JSON text, the same rule as
            // isTaskCompleted.
            if(!completeDtasks.toString().contains("\"" + task + "\"")) {
                completeDtasks.put(task);
                // Save on the device
                saveCompletedTasks(completeDtasks);
                String[] taskNumberArray = task.split("-");
                // Ids with two or more dashes are saved locally and then returned from, with no
                // sync and no day progress. An id with no dash fails on the next line after the
                // local save, and the catch below absorbs it.
                if (taskNumberArray.length > 2) {
                    return true;
                }
                String nthGame = taskNumberArray[0];
                String nthLesson = taskNumberArray[1];
                // Only lesson ids of the form "L-n" set lessonNumber. For any other id it stays 1.
                if ("L".equals(nthGame) ) {
                    lessonNumber = Integer.valueOf(nthLesson);
                    digitalHomeworkLessonNumber = Integer.valueOf(nthLesson);
                }
                Log.d("PRSI", "601: " + lessonNumber);
                // Save on the server
                int userId = Preferences.get(context, "USER_ID", -1);
                Log.d("PRSI", "userId: " + userId);
                if (CAUtility.getCurrentKidId(context).equalsIgnoreCase("kid1") || userId <= 0) {
                    addUnsyncedTask(CAUtility.getCurrentKidId(context) + "." + defaults.fromLanguageId + "_to_" + defaults.toLanguageId, task);

                } else {
                    // Otherwise updateCompletedTaskInCA queues the id under "fromId_to_toId" and
                    // sends it on a background thread.
                    updateCompletedTaskInCA(task, userId);
                }

                // "L-n" moves USER_CURRENTDAY forward through saveCurrentDayProgress(n). An id
                // starting with the organization id goes to the B2B day instead: with
                // organizationId 12, "12L-4" calls saveCurrentDayProgressB2B(4).
                if ("L".equals(task.split("-")[0]) ) {
                    Log.d("PRSI", "508: " + lessonNumber);
                    saveCurrentDayProgress(lessonNumber);
                } else if (task.startsWith("" + defaults.organizationId)) {
                    saveCurrentDayProgressB2B(Integer.valueOf(nthLesson));
                }

            }

        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        return true;
    }

    /**
     * Update completed task for the given course
     *
     * @param task
     * @return always true
     */
    public synchronized boolean updateCompletedTask(String fromLanguage, String toLanguage, int fromLanguageId, int toLanguageId, String task) {
        try {
            // Course-specific version. It does not update userProgressData and does not stop early
            // for ids with extra dashes. Its duplicate check uses the same quoted-substring rule
            // as the default-course version.
            JSONArray completeDtasks = getCompletedTasks(fromLanguage, toLanguage);
            Log.i("AdvancedL1", "completedTasks: " + completeDtasks);
            if(!completeDtasks.toString().contains("\"" + task + "\"")) {
                completeDtasks.put(task);
                // Save on the device
                saveCompletedTasksForCourse(fromLanguage, toLanguage, completeDtasks);

                int lessonNumber = 1;
                // lessonNumber becomes the highest "L-n" in the whole list, not the number in the
                // new id, with a floor of 1. For example, adding "L-3" to ["L-5", "S-5"] gives 5.
                // Entries that cannot be parsed are skipped one at a time.
                for (int i=0; i < completeDtasks.length(); i++) {
                    try {
                        String nthGame = completeDtasks.getString(i).split("-")[0];
                        int nthLesson = Integer.parseInt(completeDtasks.getString(i).split("-")[1]);
                        if ("L".equals(nthGame) && lessonNumber < nthLesson) {
                            lessonNumber = nthLesson;
                        }

                    }catch (Throwable e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }

                }

                // Save on the server
                int userId = Preferences.get(context, "USER_ID", -1);
                // Unsigned users and kid1 queue under "fromId_to_toId" with no kid prefix. That is
                // the key form syncCompletedTasks splits on "_to_".
                if (CAUtility.getCurrentKidId(context).equalsIgnoreCase("kid1") || userId <= 0) {
                    addUnsyncedTask(fromLanguageId + "_to_" + toLanguageId, task);
                } else {
                    updateCompletedTaskInCA(fromLanguageId, toLanguageId, task, userId);
                }

                // The day moves forward only when the new id is a lesson, but to the highest
                // lesson in the list, so recording "L-3" after "L-5" still passes 5.
                if ("L".equals(task.split("-")[0]) ) {
                    Log.d("PRSI", "509: " + lessonNumber);
                    saveCurrentDayProgress(lessonNumber);
                } else if ((defaults.organizationId+"L").equals(task.split("-")[0]) ) {
                    saveCurrentDayProgressB2B(Integer.parseInt(task.split("-")[1]));
                }
            }

        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        return true;
    }

    /**
     * USER_CURRENTDAY holds the day after the highest finished lesson and only moves forward. With
     * 4 stored, status 4 stores 5 and status 3 changes nothing. The server is told
     * completedLevelId = status + 1, and only when a positive USER_ID exists.
     */
    public void saveCurrentDayProgress(Integer currentDayStatus) {
        Log.d("HWReset", "inside saveCurrenrDatPro " + currentDayStatus);
        Integer currentDay = Preferences.get(context, "USER_CURRENTDAY", 0);
        Log.d("HWReset", "inside save2: " + currentDayStatus +" ; " + currentDay);
        if(currentDayStatus >= currentDay) {
            Log.d("HWReset", "saving prefe: " + currentDayStatus);
            Preferences.put(context, "USER_CURRENTDAY", currentDayStatus + 1);
            int userId = Preferences.get(context, "USER_ID", -1);
            if(userId > 0) {
                Integer completeLevel = currentDayStatus + 1;
                Integer userIdInteger = userId;
                ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
                params.add(new CAServerParameter("userId", String.valueOf(userIdInteger)));
                params.add(new CAServerParameter("completedLevelId", String.valueOf(completeLevel)));
                params.add(new CAServerParameter("courseId", String.valueOf(defaults.courseId)));
                CAServerInterface.callSyleNexAction(context, "saveDayProgressForAndroid", params);
            }
        }
    }

    /**
     * Same forward-only rule as saveCurrentDayProgress, but kept in USER_CURRENTDAY_B2B. The
     * request also sends the organization id from the shared Defaults instance and b2b=true.
     */
    public void saveCurrentDayProgressB2B(Integer currentDayStatus) {
        Integer currentDay = Preferences.get(context, "USER_CURRENTDAY_B2B", 0);
        if(currentDayStatus >= currentDay) {
            Preferences.put(context, "USER_CURRENTDAY_B2B", currentDayStatus + 1);
            int userId = Preferences.get(context, "USER_ID", -1);
            if(userId > 0) {
                Integer completeLevel = currentDayStatus + 1;
                Integer userIdInteger = userId;
                ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
                params.add(new CAServerParameter("userId", String.valueOf(userIdInteger)));
                params.add(new CAServerParameter("completedLevelId", String.valueOf(completeLevel)));
                params.add(new CAServerParameter("courseId", String.valueOf(defaults.courseId)));
                params.add(new CAServerParameter("organization", new StringBuilder().append(Defaults.getInstance(context).organizationId).append("").toString()));
                params.add(new CAServerParameter("b2b", "true"));
                CAServerInterface.callSyleNexAction(context, "saveDayProgressForAndroid", params);
            }
        }
    }

    /**
     * A positive stored day is returned as is. Otherwise the result is the highest "L-n" in the
     * default course plus one, for example ["L-1","S-1","L-4"] gives 5 and an empty list gives 1.
     * The computed value is not saved.
     */
    public int getCurrentDay() {
        int maxLesson = 0;
        int currentDay = Preferences.get(context, "USER_CURRENTDAY", 0);
        CommonHelpers.logDebugWithInt("302: ", currentDay, "ResetCurrentDay");

        if (currentDay > 0) {
            return currentDay;
        }

        JSONArray completedTasks = getCompletedTasks();
        for (int i=0; i<completedTasks.length(); i++) {
            try {
                // Entries that are not strings, have no dash or have a non-numeric part after it
                // are skipped through the three catches below.
                String task = completedTasks.getString(i).split("-")[0];
                int value = Integer.parseInt(completedTasks.getString(i).split("-")[1]);
                if ("L".equals(task)) {
                    // L is the lesson tasks.
                    if (value > maxLesson) {
                        maxLesson = value;
                    }
                }

            } catch (JSONException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            } catch (NumberFormatException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }

        currentDay = maxLesson + 1;
        CommonHelpers.logDebugWithInt("else getVurrentDat ", currentDay, "ResetCurrentDay");
        return currentDay;
    }

    /**
     * Same fallback as getCurrentDay, but it reads USER_CURRENTDAY_B2B and counts every id whose
     * part before the dash starts with organizationId. With organization 12, "12L-3" and "12C-6"
     * give 7.
     */
    public int getCurrentDayForB2B(int organizationId) {
        int maxLesson = 0;

        int currentDay = Preferences.get(context, "USER_CURRENTDAY_B2B", 0);
        if (currentDay > 0) {
            return currentDay;
        }

        JSONArray completedTasks = getCompletedTasks();
        for (int i=0; i<completedTasks.length(); i++) {
            try {
                String task = completedTasks.getString(i).split("-")[0];
                int value = Integer.parseInt(completedTasks.getString(i).split("-")[1]);
                if (task.startsWith(""+organizationId)) {
                    if (value > maxLesson) {
                        maxLesson = value;
                    }
                }

            } catch (JSONException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            } catch (NumberFormatException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }

        return maxLesson + 1;
    }

    public synchronized void syncCompletedTasks() {
        // Sends queued ids only when online, for a kid other than kid1, and with a USER_ID not
        // below 0. A USER_ID of 0 passes this check.
        if(!CAUtility.isConnectedToInternet(context)) {
            return;
        }
        int userId = Preferences.get(context, "USER_ID", -1);
        if (CAUtility.getCurrentKidId(context).equalsIgnoreCase("kid1") || userId <= -1) {
            return;
        }
        // The queue is a JSON object mapping a "fromId_to_toId" key to an array of ids. An empty
        // preference means there is nothing to send.
        String completedTaskToUpdate = Preferences.get(context, "COMPLETED_TASK_UNSYNCED", "");
        if(completedTaskToUpdate != null) {
            try {
                if (completedTaskToUpdate.isEmpty()) {
                    return;
                }
                JSONObject unsyncedFluentData = new JSONObject(completedTaskToUpdate);
                Iterator<String> keysIterator = unsyncedFluentData.keys();
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next();
                    // Values that are not arrays are left in the queue and never sent.
                    if(!(unsyncedFluentData.get(key) instanceof JSONArray)){
                        continue;
                    }
                    // For example, "1_to_2" gives the language ids "1" and "2".
                    String nativeAndLangId[] = key.split("_to_");
                    JSONArray unsyncedTasksToCourse = unsyncedFluentData.getJSONArray(key);
                    // The whole array for one course is sent in one request. On success the ids
                    // are recorded locally for that course and its key is removed. The queue is
                    // written back after each course, so earlier courses stay removed if a later
                    // one fails, and a failed course stays queued for the next call.
                    if(syncCompletedTasksToServer(userId, nativeAndLangId[0], nativeAndLangId[1], unsyncedTasksToCourse)) {
                        // applyTasksToCourse goes through updateCompletedTask. An id not yet in
                        // the local list is therefore queued and sent again by
                        // updateCompletedTaskInCA, while ids already present are skipped.
                        applyTasksToCourse(nativeAndLangId, unsyncedTasksToCourse);
                        // Remove through the iterator so the iteration can go on with the next key
                        keysIterator.remove();
                        Preferences.put(context, "COMPLETED_TASK_UNSYNCED", unsyncedFluentData.toString());
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Finds the first COURSES row whose third and fourth columns equal the numeric language ids,
     * and records each id under that row's first two columns as language names. An unknown pair,
     * or ids that are not numeric, change nothing, because every exception is swallowed.
     */
    public final void applyTasksToCourse(String[] nativeAndLangId, JSONArray unsyncedTasksToCourse) {
        try {
            Object[][] courses = CAAvailableCourses.COURSES;
            for (int i=0; i<courses.length; i++) {
                int fromId = Integer.parseInt(nativeAndLangId[0]);
                int toId = Integer.parseInt(nativeAndLangId[1]);
                if (fromId == (Integer)courses[i][2] && toId == (Integer)courses[i][3]) {
                    String fromLang = (String)courses[i][0];
                    String toLang = (String)courses[i][1];
                    for (int k=0; k<unsyncedTasksToCourse.length(); k++) {
                        String task = unsyncedTasksToCourse.getString(k);
                        updateCompletedTask(fromLang, toLang, fromId, toId, task);
                    }
                    break;
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns true only when the response parses as a JSON object with a "success" key. Any
     * failure, including a response that cannot be parsed, returns false, so the caller keeps the
     * course queued.
     */
    public final boolean syncCompletedTasksToServer(int userId, String nativeLanguageId, String learningLanguageId,
                                               JSONArray unsyncedTasksToCourse) {
        ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
        params.add(new CAServerParameter("userId", String.valueOf(userId)));
        params.add(new CAServerParameter("nativeLanguageId", nativeLanguageId));
        params.add(new CAServerParameter("learningLanguageId", learningLanguageId));
        // progress_key uses the kid id and the fromLanguage name of the course in defaults, not
        // lower-cased, for example "kid2.English", whatever course the ids belong to.
        params.add(new CAServerParameter("progress_key", CAUtility.getCurrentKidId(context) + "." + defaults.fromLanguage));
        params.add(new CAServerParameter("completedTask", unsyncedTasksToCourse.toString()));
        params.add(new CAServerParameter("kidsapp", "true"));
        try {
            String response = CAServerInterface.callPHPActionSync(context, "updateCompletedTask", params);
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.has("success")) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Appends the id to the queue array for the key, creating the map or the array when missing. A
     * non-array value under the key is replaced. The same id can be queued more than once. If the
     * stored queue fails to parse, nothing is saved and the id is not queued.
     */
    public final synchronized void addUnsyncedTask(String courseId, String task) {
        String completedTaskToUpdate = Preferences.get(context, "COMPLETED_TASK_UNSYNCED", "");
        try {
            JSONObject unsyncedFluentData;
            JSONArray unsyncedTaskForCourse;
            if(completedTaskToUpdate == null || completedTaskToUpdate.isEmpty()){
                unsyncedFluentData = new JSONObject();
                unsyncedTaskForCourse = new JSONArray();
                unsyncedTaskForCourse.put(task);
            } else{
                unsyncedFluentData = new JSONObject(completedTaskToUpdate);
                if(unsyncedFluentData.has(courseId) && unsyncedFluentData.get(courseId) instanceof JSONArray){
                    unsyncedTaskForCourse = unsyncedFluentData.getJSONArray(courseId);
                } else{
                    unsyncedTaskForCourse = new JSONArray();
                }
                unsyncedTaskForCourse.put(task);
            }
            unsyncedFluentData.put(courseId, unsyncedTaskForCourse);
            Preferences.put(context, "COMPLETED_TASK_UNSYNCED", unsyncedFluentData.toString());
        } catch (JSONException e) {
        }
    }

    public void updateCompletedTaskInCA(final String task, final Integer userId) {
        // The queue key has no kid prefix, for example "1_to_2", and is fixed from defaults when
        // the call is made.
        final String coureseId = defaults.fromLanguageId + "_to_" + defaults.toLanguageId;
        // The task is queued before the request starts. If the call throws, the entry stays queued
        // for syncCompletedTasks. It is removed only when the response has a "success" key.
        addUnsyncedTask(coureseId, task);
        // The request runs on a new thread so the caller does not wait for it. Its outcome is not
        // reported back; only the queue entry shows whether it succeeded.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
                    params.add(new CAServerParameter("userId", String.valueOf(userId)));
                    params.add(new CAServerParameter("completedTask", task));
                    params.add(new CAServerParameter("learningLanguageId", String.valueOf(defaults.toLanguageId)));
                    params.add(new CAServerParameter("nativeLanguageId", String.valueOf(defaults.fromLanguageId)));
                    params.add(new CAServerParameter("progress_key", CAUtility.getCurrentKidId(context) + "." + defaults.fromLanguage));
                    params.add(new CAServerParameter("kidsapp", "true"));
                    String response = CAServerInterface.callPHPActionSync(context, "updateCompletedTask", params);
                    // Removal goes through the synchronized removeUnsyncedTask, so it is
                    // serialized with other queue changes made through this instance.
                    if (new JSONObject(response).has("success")) {
                        removeUnsyncedTask(coureseId, task);
                    }
                } catch (Throwable e) {
                }
            }

        }).start();
    }

    public void updateCompletedTaskInCA(final int fromLanguageId, final int toLanguageId, final String task, final Integer userId) {
        // The key is built from the given ids, so it matches the key that syncCompletedTasks
        // splits back into language ids.
        final String coureseId = fromLanguageId + "_to_" + toLanguageId;
        // Same order as above: queue first, then remove the entry only when the response has a
        // "success" key.
        addUnsyncedTask(coureseId, task);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
                    params.add(new CAServerParameter("userId", String.valueOf(userId)));
                    params.add(new CAServerParameter("completedTask", task));
                    params.add(new CAServerParameter("learningLanguageId", String.valueOf(toLanguageId)));
                    params.add(new CAServerParameter("nativeLanguageId", String.valueOf(fromLanguageId)));
                    // progress_key still comes from defaults.fromLanguage, even though the
                    // language ids are the ones passed in.
                    params.add(new CAServerParameter("progress_key", CAUtility.getCurrentKidId(context) + "." + defaults.fromLanguage));
                    params.add(new CAServerParameter("kidsapp", "true"));
                    String response = CAServerInterface.callPHPActionSync(context, "updateCompletedTask", params);
                    if (new JSONObject(response).has("success")) {
                        removeUnsyncedTask(coureseId, task);
                    }
                } catch (Throwable e) {
                }
            }

        }).start();
    }

    /**
     * Removes only the first case-insensitive match, so an id that was queued twice needs two
     * successful removals. When the last id goes, an empty array stays under the key.
     */
    public final synchronized void removeUnsyncedTask(String coureseId, String task) {
        String completedTaskToUpdate = Preferences.get(context, "COMPLETED_TASK_UNSYNCED", "");
        try {
            if(completedTaskToUpdate == null || completedTaskToUpdate.isEmpty()){
                return;
            } else{
                JSONObject unsyncedFluentData = new JSONObject(completedTaskToUpdate);
                if(unsyncedFluentData.has(coureseId) && unsyncedFluentData.get(coureseId) instanceof JSONArray){
                    JSONArray tasksForCourse = unsyncedFluentData.getJSONArray(coureseId);
                    for(int i=0; i<tasksForCourse.length(); i++) {
                        if(tasksForCourse.getString(i).equalsIgnoreCase(task)) {
                            // The array returned by CAUtility.removeObjectAtIndex is put back
                            // under the key before the queue is saved.
                            tasksForCourse = CAUtility.removeObjectAtIndex(i, tasksForCourse);
                            unsyncedFluentData.put(coureseId, tasksForCourse);
                            Preferences.put(context, "COMPLETED_TASK_UNSYNCED", unsyncedFluentData.toString());
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Send the purchase to the server
     *
     * @param purchase
     */
    public void sendPurchaseDetails(Purchase purchase) {
        // Sends order, product, purchase time, raw purchase data, package name, stored email and
        // registration id to storePurchaseDetails. Its result is not read here.
        ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
        params.add(new CAServerParameter("purchase", "true"));
        params.add(new CAServerParameter("orderId", purchase.getOrderId()));
        params.add(new CAServerParameter("sku", purchase.getSku()));
        // The purchase time is in milliseconds. java.sql.Timestamp.toString formats it as date and
        // time in the device's default time zone.
        params.add(new CAServerParameter("purchaseTime", new Timestamp(purchase.getPurchaseTime()).toString()));
        params.add(new CAServerParameter("originalJSON", purchase.getOriginalJson()));
        params.add(new CAServerParameter("app", purchase.getPackageName()));
        params.add(new CAServerParameter("email", Preferences.get(context, "USER_EMAIL", "")));
        params.add(new CAServerParameter("gcm", Preferences.get(context, "GCM_REG_ID", "")));

        CAServerInterface.callPHPAction(context, "storePurchaseDetails", params);
    }

    public synchronized void updateCompletedTasksFromCA() {
        // Server ids are fetched only when organizationId is 0. For any other organization the
        // response stays null and nothing changes.
        int organizationId = defaults.organizationId;
        try {
            Integer userId = Preferences.get(context, "USER_ID", -1);
            // Same guard as syncCompletedTasks: kid1 and a USER_ID below 0 skip the download.
            if (CAUtility.getCurrentKidId(context).equalsIgnoreCase("kid1") || userId <= -1) {
                return;
            }
            ArrayList<CAServerParameter> params;
            params = new ArrayList<CAServerParameter>();
            params.add(new CAServerParameter("userId", String.valueOf(userId)));
            params.add(new CAServerParameter("kidsapp", "true"));

            String response = null;
            if (organizationId == 0) {
                // This call passes a null context.
                response = CAServerInterface.callPHPActionSync(null, "getCompletedTask", params);
            }

            if (response != null) {
                // Add the tasks from the server without removing the ones already present.
                JSONObject baseJsonObject = new JSONObject(Preferences.get(context, "COMPLETED_TASK", "{\"completed_task\":{}}"));
                if(baseJsonObject.has("completed_task")){
                    JSONObject currentJsonTaskObject = new JSONObject( baseJsonObject.getString("completed_task"));
                    // The response must have a completed_task entry whose value is JSON text or an
                    // object. Otherwise the outer catch drops the whole merge and nothing is
                    // saved.
                    JSONObject serverTasks = new JSONObject(new JSONObject(response).getString("completed_task"));
                    Iterator<String> iterator = serverTasks.keys();
                    while (iterator.hasNext()) {
                        String courseKey = iterator.next();

                        // Merge by union: local order is kept, and server ids not found by exact
                        // comparison are appended. Courses that only the server has are copied in
                        // whole. Local courses missing on the server are left as they are.
                        if(currentJsonTaskObject.has(courseKey)){
                            JSONArray currentCompleteTasks = currentJsonTaskObject.getJSONArray(courseKey);
                            JSONArray serverCompleteTasks = serverTasks.getJSONArray(courseKey);
                            for (int j = 0; j < serverCompleteTasks.length(); j++) {
                                String taskName  = serverCompleteTasks.getString(j);
                                boolean exists = false;
                                for (int k = 0; k < currentCompleteTasks.length(); k++) {
                                    if (currentCompleteTasks.getString(k).equals(taskName)) {
                                        exists = true;
                                        break;
                                    }
                                }
                                if (!exists) {
                                    currentCompleteTasks.put(taskName);
                                }
                            }
                            currentJsonTaskObject.put(courseKey, currentCompleteTasks);

                        } else {
                            JSONArray serverCompleteTasks = serverTasks.getJSONArray(courseKey);
                            currentJsonTaskObject.put(courseKey, serverCompleteTasks);
                        }
                    }
                    // Stored here as a nested object instead of a string. Readers call getString
                    // and parse again, which on Android's org.json accepts both forms.
                    baseJsonObject.put("completed_task", currentJsonTaskObject);
                    Log.d("RevampCOmpleted", "10: " + baseJsonObject);
                    Preferences.put(context, "COMPLETED_TASK", baseJsonObject.toString());
                } else{
                    // If the local preference has no completed_task entry, the server response is
                    // stored unchanged.
                    Log.d("RevampCOmpleted", "11: " + response);
                    Preferences.put(context, "COMPLETED_TASK", response);
                }

                int lessonNumber = 0, digitalHomeworkLessonNumber = 0;
                JSONArray completedTasks = getCompletedTasks();
                for (int i=0; i<completedTasks.length(); i++) {
                    try {
                        String[] taskNumberArray = completedTasks.getString(i).split("-");
                        if (taskNumberArray.length > 2) {
                            // If the length is greater than 2. Then continue
                            continue;
                        }
                        String task = taskNumberArray[0];
                        int value = Integer.parseInt(taskNumberArray[1]);
                        if ("L".equals(task)) {
                            // L is the lesson tasks.
                            if (value > lessonNumber) {
                                lessonNumber = value;
                            }
                        } else {
                            if (task.startsWith(""+organizationId)) {
                                if (value > digitalHomeworkLessonNumber) {
                                    digitalHomeworkLessonNumber = value;
                                }
                            }
                        }

                    } catch (JSONException e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    } catch (NumberFormatException e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Recomputes both current days from the default course's list and passes them through the
     * forward-only save methods, so stored values can only rise. For example, ["L-2","L-7"] with 5
     * stored saves 8, and an empty list gives 1, which saves 2 only when 0 or 1 is stored.
     */
    public void recalculateCurrentDay() {

        try {
            int lessonNumber = 1, digitalHomeworkLessonNumber = 1;
            JSONArray completedTasks = getCompletedTasks();
            for (int i=0; i<completedTasks.length(); i++) {
                try {
                    String task = completedTasks.getString(i).split("-")[0];
                    int value = Integer.parseInt(completedTasks.getString(i).split("-")[1]);
                    if ("L".equals(task)) {
                        // L is the lesson tasks.
                        if (lessonNumber < value) {
                            lessonNumber = value;
                        }
                    } else {
                        // B2B progress counts only ids whose prefix equals organizationId plus "L"
                        // or plus "C", for example "12L-3" or "12C-6" with organization 12, and
                        // the floor is 1.
                        if ((defaults.organizationId + "L").equals(task) || (defaults.organizationId + "C").equals(task)) {
                            if (digitalHomeworkLessonNumber < value) {
                                digitalHomeworkLessonNumber = value;
                            }
                        }
                    }

                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
            Log.d("PRSI", "508: "+lessonNumber);
            saveCurrentDayProgress(lessonNumber);
            // The B2B day is updated only for a non-zero organization.
            if (defaults.organizationId != 0 ) {
                saveCurrentDayProgressB2B(digitalHomeworkLessonNumber);
            }
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

    }

    public void checkForAdFreeUser() {
        // The id from UserEarning is sent as the "email" parameter.
        String email = UserEarning.getUserId(context);
        // When the id equals this fixed value, no request is made and CHECK_FOR_AD_FREE_USER is
        // set to false.
        if ("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB".equals(email)) {
            Log.i("AdFree", "checkForAdFreeUser not logged in");
            Preferences.put(context, "CHECK_FOR_AD_FREE_USER", false);
            return;
        }
        try {
            ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
            params.add(new CAServerParameter("email", email));
            params.add(new CAServerParameter("payments", "true"));
            String response = CAServerInterface.callPHPActionSync(context, "isAdFreeSubscribed", params);
            Log.i("AdFree", "checkForAdFreeUser response = " + response);
            JSONObject jsonObject = new JSONObject(response);
            // CHECK_FOR_AD_FREE_USER becomes true only when the response has a "success" key.
            // AD_FREE_USER becomes true only when that value is 1. A non-numeric success value
            // throws JSONException, which sets the check flag to false and leaves AD_FREE_USER
            // unchanged.
            if(jsonObject.has("success")) {
                if (jsonObject.getInt("success") == 1) {
                    // User has already made the purchase
                    Preferences.put(context, "AD_FREE_USER", true);
                } else {
                    Preferences.put(context, "AD_FREE_USER", false);
                }
                Preferences.put(context, "CHECK_FOR_AD_FREE_USER", true);
            } else {
                Preferences.put(context, "CHECK_FOR_AD_FREE_USER", false);
            }

        } catch (IOException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            Preferences.put(context, "CHECK_FOR_AD_FREE_USER", false);

        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            Preferences.put(context, "CHECK_FOR_AD_FREE_USER", false);
        }
    }

    /**
     * Checks whether the completed tasks contain the task or not.
     * A plain contains check would match ["SC-1", "SC-10"].contains("SC-1") for "SC-10" too;
     * with the closing quotes it is done as ["SC-1", "SC-10"].contains("\"SC-1\"").
     *
     * @param taskPrefix opening quote and task type, e.g. "\"L-"
     * @param taskNumber
     * @param quotes closing quote
     * @param completedTasks completed tasks as a JSON string
     * @return true if the task is among the completed tasks
     */
    private boolean containsConcatenated(String taskPrefix, int taskNumber, String quotes, String completedTasks) {
        // Concatenate the prefix and the task number and then append quotes again.
        return completedTasks.contains(taskPrefix + taskNumber + quotes);
    }

    public void repopulateCompletedTasks(Context context, String taskInBits) {
        try {
            // Reads the local map with optString, so a missing completed_task entry becomes an
            // empty map, and a nested object is read as text.
            JSONObject baseJsonObject = new JSONObject(new JSONObject(Preferences.get(context, "COMPLETED_TASK", "{\"completed_task\":{}}")).optString("completed_task", "{}"));
            JSONObject taskInBitsJSONObject = new JSONObject(taskInBits);
            // taskInBits must have the same shape as the stored preference: a completed_task entry
            // holding the course map as a string or an object.
            taskInBitsJSONObject = new JSONObject(taskInBitsJSONObject.optString("completed_task", "{}"));
            Iterator<String> keys = taskInBitsJSONObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A value that is not an array throws here, and the whole merge is abandoned with
                // nothing saved.
                JSONArray ar = taskInBitsJSONObject.getJSONArray(key);
                for (int i = 0; i < ar.length(); i++) {
                    String completedTask = ar.getString(i);
                    if(baseJsonObject.has(key)){
                        JSONArray oldar = baseJsonObject.getJSONArray(key);
                        // Ids are added only when the quoted id is not already in the array's JSON
                        // text, so "L-1" is not treated as present because of "L-10".
                        if (!oldar.toString().contains("\"" + completedTask + "\"")) {
                            oldar.put(completedTask);
                            baseJsonObject.put(key, oldar);
                        }
                    } else {
                        JSONArray newar = new JSONArray();
                        newar.put(completedTask);
                        baseJsonObject.put(key, newar);
                    }
                }
            }
            JSONObject objecttobesaved = new JSONObject();
            // Writes the merged map back in string form, using the context passed in.
            // getCompletedTasks afterwards reads through the field context.
            objecttobesaved.put("completed_task", baseJsonObject.toString());
            Preferences.put(context, "COMPLETED_TASK", objecttobesaved.toString());

            int lessonNumber = 0, digitalHomeworkLessonNumber = 0;
            JSONArray completedTasks = getCompletedTasks();
            int organizationId = Defaults.getInstance(context).organizationId;
            for (int i=0; i<completedTasks.length(); i++) {
                try {
                    String[] taskNumberArray = completedTasks.getString(i).split("-");
                    if (taskNumberArray.length > 2) {
                        // If the length is greater than 2. Then continue
                        continue;
                    }
                    String task = taskNumberArray[0];
                    int value = Integer.parseInt(taskNumberArray[1]);
                    if ("L".equals(task)) {
                        // L is the lesson tasks.
                        if (value > lessonNumber) {
                            lessonNumber = value;
                        }

                    } else {
                        if (task.startsWith(""+organizationId)) {
                            if (value > digitalHomeworkLessonNumber) {
                                digitalHomeworkLessonNumber = value;
                            }
                        }
                    }

                } catch (JSONException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                } catch (NumberFormatException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
            }
        } catch (JSONException e) {
            CAUtility.printStackTrace(e);
        }
    }

    public void repopulateCurrentDay(Context context) {
        int maxLessons = Preferences.get(context, "USER_CURRENTDAY", 0);
        CommonHelpers.logDebugWithInt("maxLessons is ", maxLessons, "ResetCurrentDay");
        // Recomputes the day only when USER_CURRENTDAY is 700 or more. Smaller stored values are
        // left untouched.
        if(maxLessons < 700 ) {
            return;
        }

        // Unlike saveCurrentDayProgress, this writes the day directly and can lower it. For
        // example, 812 stored with a highest "L-9" saves 10, and an empty list saves 1.
        int lessonNumber = 0;
        JSONArray completedTasks = getCompletedTasks();
        for (int i=0; i<completedTasks.length(); i++) {
            try {
                String[] taskNumberArray = completedTasks.getString(i).split("-");
                String task = taskNumberArray[0];
                if ("L".equals(task)) {
                    // L is the lesson tasks.
                    int value = Integer.parseInt(taskNumberArray[1]);
                    if (value > lessonNumber) {
                        lessonNumber = value;
                    }

                }
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }
        Preferences.put(context, "USER_CURRENTDAY", lessonNumber + 1);
    }
}
