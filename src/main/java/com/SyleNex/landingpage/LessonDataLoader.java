/*
 * Runs on a worker thread started by LessonDetailsFragment and works out which tasks one lesson
 * has and how many coins each of its three tasks still offers. It reads the level and its tasks,
 * records the lock state on the fragment and posts TaskIconUpdater to the UI thread. For a
 * downloaded lesson it then, for each task, multiplies a question count by the coins per question
 * to get a maximum, reads the user's earnings for that task, and posts one coins-text updater.
 * Every view change here goes through runOnUiThread, while fragment.isLocked and
 * fragment.isConversationGame2 are assigned directly from this thread.
 */
package com.SyleNex.landingpage;

import android.view.View;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.Lesson;
import com.SyleNex.database.entity.LevelTask;
import com.SyleNex.database.entity.SangriaContent;
import com.SyleNex.database.entity.TacoContent;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.course.CAAdvancedCourses;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.SyleNex.tasks.entity.Level;
import com.SyleNex.tasks.entity.Task;
import com.helloenglish.kids.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LessonDataLoader implements Runnable {
    public final LessonDetailsFragment fragment;
    public final int organization;
    public final int lessonNumber;
    /**
     * Targets of the first, second and third updaters, in task order: the lesson, the second task
     * and the third task.
     */
    public final TextView firstCoinsText;
    public final TextView secondCoinsText;
    public final TextView thirdCoinsText;
    public final DatabaseInterface databaseInterface;
    public final String userId;
    /**
     * Root of the details layout; TaskIconUpdater looks up containers and icons inside it.
     */
    public final View lessonView;

    public LessonDataLoader(LessonDetailsFragment fragment, int organization, int lessonNumber, View lessonView, DatabaseInterface databaseInterface, String userId, TextView firstCoinsText, TextView secondCoinsText, TextView thirdCoinsText) {
        this.fragment = fragment;
        this.organization = organization;
        this.lessonNumber = lessonNumber;
        this.lessonView = lessonView;
        this.databaseInterface = databaseInterface;
        this.userId = userId;
        this.firstCoinsText = firstCoinsText;
        this.secondCoinsText = secondCoinsText;
        this.thirdCoinsText = thirdCoinsText;
    }

    @Override
    public void run() {
        DailyTask dailyTask = new DailyTask(fragment.activity);
        // Reads this lesson's stored tasks for the organization, with an empty list as the
        // fallback value; DailyTask builds the Level from them.
        ArrayList<LevelTask> mLevelTasks = LevelTask.get(null, organization).get(lessonNumber, new ArrayList<LevelTask>());
        Level level = dailyTask.getLevel(lessonNumber, organization, mLevelTasks);
        Task[] taskList = level.getTasks();
        // Overwrites the fragment's lock flag with the level's own state.
        fragment.isLocked = level.isLocked();

        // Icons are posted before any coin lookup, so they do not wait on the database reads
        // below.
        fragment.activity.runOnUiThread(new TaskIconUpdater(this, taskList, level));

        Defaults defaults = Defaults.getInstance(fragment.activity);

        Lesson mLesson = null;
        // Advanced courses look the lesson up under their own course id, and every other
        // organization uses the default course id.
        if (CAAdvancedCourses.isAdvanceCourse(organization)) {
            mLesson = Lesson.get(lessonNumber, CAAdvancedCourses.getCourseId(organization), organization);
        } else {
            mLesson = Lesson.get(lessonNumber, defaults.courseId, organization);
        }

        // A missing or undownloaded lesson posts no coins updates, so the three texts keep
        // whatever the layout gave them.
        if (mLesson != null && mLesson.isDownloaded()) {
            String levelDescText = fragment.getString(R.string.level_desc);
            UserEarning.EarnedVia earnedVia = UserEarning.EarnedVia.LEARN_LESSON;
            // Organizations other than 0 that are not advanced courses are counted under the B2B
            // earning kinds; the same rule is repeated for the later tasks.
            if (organization != 0 && !CAAdvancedCourses.isAdvanceCourse(organization)) {
                earnedVia = UserEarning.EarnedVia.LEARN_LESSON_B2B;
            }

            int totalQuestions = mLesson.getQuestionCount();
            int coinsPerQuestion = mLesson.getPerQuestionCoins();

            int coins = 0;
            // The earnings lookup has three forms: organization 0 leaves the organization out,
            // advanced courses pass it as an int, and other organizations pass it as a string. The
            // same three-way choice recurs for each task.
            if (organization == 0) {
                coins = databaseInterface.getUserEarningCoins(userId, earnedVia, lessonNumber);
            } else {
                if (CAAdvancedCourses.isAdvanceCourse(organization)) {
                    coins = databaseInterface.getUserEarningCoins(userId, earnedVia, lessonNumber, organization);
                } else {
                    coins = databaseInterface.getUserEarningCoins(userId, earnedVia, lessonNumber, organization + "");
                }
            }

            // Caps earnings at the task's maximum. With 20 questions at 5 coins the maximum is
            // 100, so 130 earned becomes 100 and the text shows 0 left.
            coins = Math.min(totalQuestions * coinsPerQuestion, coins);

            fragment.activity.runOnUiThread(new FirstCoinsTextUpdater(this, levelDescText, totalQuestions * coinsPerQuestion, coins));

            // The second task is the Sangria practice, and its question count is recomputed below.
            earnedVia = UserEarning.EarnedVia.PRACTICE_SANGRIA;
            if (organization != 0 && !CAAdvancedCourses.isAdvanceCourse(organization)) {
                earnedVia = UserEarning.EarnedVia.PRACTICE_SANGRIA_B2B;
            }

            try {
                SangriaContent content = SangriaContent.get(lessonNumber, organization, null);
                // This is set inside the try. A null content or a failed parse leaves 10, while an
                // exception from SangriaContent.get itself leaves the lesson's question count.
                totalQuestions = 10;
                if (content != null) {
                    JSONObject jsonObject = new JSONObject(content.getContent());
                    JSONArray sangriaWords = jsonObject.getJSONArray("SangriaWords");
                    // At most 10 questions: 14 words give 10, and 6 words give 6.
                    totalQuestions = Math.min(sangriaWords.length(), 10);
                }
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }

            if (organization == 0) {
                coins = databaseInterface.getUserEarningCoins(userId, earnedVia, lessonNumber);
            } else {
                if (CAAdvancedCourses.isAdvanceCourse(organization)) {
                    coins = databaseInterface.getUserEarningCoins(userId, earnedVia, lessonNumber, organization);
                } else {
                    coins = databaseInterface.getUserEarningCoins(userId, earnedVia, lessonNumber, organization + "");
                }
            }

            coins = Math.min(totalQuestions * coinsPerQuestion, coins);

            fragment.activity.runOnUiThread(new SecondCoinsTextUpdater(this, levelDescText, totalQuestions * coinsPerQuestion, coins));

            // With two tasks or fewer, earnedVia and totalQuestions still hold the Sangria values,
            // so the third text repeats the second's figures.
            if (taskList.length > 2) {
                // Conversation task: this earning kind has no B2B variant, and the question count
                // is the length of MyHindiMessages. If reading fails, the Sangria count is kept.
                if (level.getTasks()[2].getTaskType() == 3) { //conversation
                    fragment.isConversationGame2 = true;
                    earnedVia = UserEarning.EarnedVia.PRACTICE_CONVERSATION;
                    try {
                        // The lesson number is mapped to a conversation level first, using the
                        // fragment's organization id.
                        int levelFromMapping = CAUtility.lessonConversationGameMapping(lessonNumber, fragment.organizationId);
                        JSONObject jsonObject = databaseInterface.getLocalConversationObjectByLevel(levelFromMapping);
                        if (jsonObject != null && jsonObject.getJSONArray("MyHindiMessages") != null) {
                            totalQuestions = jsonObject.getJSONArray("MyHindiMessages").length();
                        }
                    } catch (Throwable e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                } else if (level.getTasks()[2].getTaskType() == 12) {//conversation unlimited
                    fragment.isConversationGame2 = true;
                    earnedVia = UserEarning.EarnedVia.PRACTICE_CONVERSATION_UNLIMITED_PREMIUM;
                    try {
                        // Unlimited conversation reads its level through the fragment's
                        // conversation file; any exception keeps the previous count.
                        JSONObject jsonObject = new JSONObject(fragment.getLevelJson(lessonNumber));
                        if (jsonObject.getJSONArray("MyHindiMessages") != null) {
                            totalQuestions = jsonObject.getJSONArray("MyHindiMessages").length();
                        }
                    } catch (Throwable e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                } else {
                    //jumble
                    earnedVia = UserEarning.EarnedVia.PRACTICE_JUMBLE_BEE;
                    if (organization != 0 && !CAAdvancedCourses.isAdvanceCourse(organization)) {
                        earnedVia = UserEarning.EarnedVia.PRACTICE_JUMBLE_BEE_B2B;
                    }
                    try {
                        TacoContent tacoContent = TacoContent.get(lessonNumber, organization, null);
                        totalQuestions = 10;
                        if (tacoContent != null) {
                            JSONObject jsonObject = new JSONObject(tacoContent.getContent());
                            String spellonWords = jsonObject.getString("SpellathonWords");
                            String newctpWords = "";
                            // SpellathonWords holds '^'-separated pairs. Each even index is an
                            // entry and the following odd index belongs to it, and an odd trailing
                            // piece is skipped by the loop bound.
                            String ctpWordsArray[] = spellonWords.split("\\^");
                            for (int pos = 0; pos < ctpWordsArray.length / 2; pos++) {
                                int countctpWords = ctpWordsArray[pos * 2].trim().length();
                                int countctpWordsWithoutSpaces = ctpWordsArray[pos * 2].trim().replaceAll("[ ]", "").length();
                                // Keeps a pair only if its trimmed entry has at most 14
                                // characters, at most 10 of them not spaces, and at most 10
                                // spaces. 'thank you' (9 characters, 8 non-space) is kept, while
                                // 'good morning' (12, 11) is dropped.
                                if (countctpWords <= 14 && countctpWordsWithoutSpaces <= 10 && (countctpWords - countctpWordsWithoutSpaces) <= 10) {
                                    // A '^' goes before every kept pair except the first, so the
                                    // even/odd pairing survives the rejoin.
                                    newctpWords = (newctpWords.length() != 0) ? (newctpWords + "^") : newctpWords;
                                    newctpWords = newctpWords + ctpWordsArray[pos * 2] + "^" + ctpWordsArray[(pos * 2) + 1];
                                }
                            }
                            // The filtered list replaces the original inside the content object.
                            jsonObject.put("SpellathonWords", newctpWords);
                            tacoContent.setContent(jsonObject.toString());
                            // Counts the kept pairs, capped at 10: three kept pairs split into six
                            // pieces, giving 3.
                            totalQuestions = Math.min((newctpWords.split("\\^").length) / 2, 10);
                        }
                    } catch (Throwable e) {
                        if (CAUtility.isDebugModeOn) {
                            CAUtility.printStackTrace(e);
                        }
                    }
                }
            }

            if (organization == 0) {
                coins = databaseInterface.getUserEarningCoins(userId, earnedVia, lessonNumber);
            } else {
                if (CAAdvancedCourses.isAdvanceCourse(organization)) {
                    coins = databaseInterface.getUserEarningCoins(userId, earnedVia, lessonNumber, organization);
                } else {
                    coins = databaseInterface.getUserEarningCoins(userId, earnedVia, lessonNumber, organization + "");
                }
            }

            // The third task is capped and shown with whichever count and earning kind were chosen
            // above.
            coins = Math.min(totalQuestions * coinsPerQuestion, coins);

            fragment.activity.runOnUiThread(new ThirdCoinsTextUpdater(this, levelDescText, totalQuestions * coinsPerQuestion, coins));
        }
    }
}
