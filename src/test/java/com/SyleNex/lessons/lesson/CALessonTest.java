/*
 * Plays lesson 1 of the unpacked course package, mostly by building CALesson from an intent with
 * task number 1 and clicking views found by their text. tap searches the visible views under
 * lesson_root for an exact text, and settle runs the main looper and moves the clock 2 s after
 * each step, so slide timers and animations end. Answers are counted in correctAnswers and
 * wrongAnswers; some slides check from a timer thread, so untilAnswered and untilNoCardSelected
 * poll with sleeps. Other tests call the static CALesson.isAnswerCorrect, the Lesson table and
 * single slide templates' save and restore without a lesson screen.
 */
package com.SyleNex.lessons.lesson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.database.entity.Lesson;
import com.SyleNex.lessons.slides.base.TextOptionsSlide;
import com.SyleNex.lessons.slides.templates.DialogTemplate;
import com.SyleNex.lessons.slides.templates.InputTemplate;
import com.SyleNex.lessons.slides.templates.VideoNativePlayerTemplateNew;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.TaskLauncher;
import com.helloenglish.kids.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import standin.StandInServer;

/** A lesson of the shipped package, opened by TaskLauncher, is played to its end slide. */
@RunWith(RobolectricTestRunner.class)
public class CALessonTest {
    /**
     * The activity under test, set by each test that builds one and read by the tap helpers.
     */
    private CALesson lesson;

    @Before
    public void lessonsUnzipped() throws Exception {
        Preferences.currentPrefs = null;
        DatabaseInterface.databaseHandler = null;
        StandInServer.start();
        // Unpacking before each test is what lets Lesson.get(1, ...) and the lesson screen find
        // lesson 1.
        CALessonUnzipper.startUnzipping(false, true);
    }

    @Test
    public void lessonPlaysToItsEndWithOneWrongAnswer() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskLauncher.class)
                .putExtra(TaskLauncher.EXTRA_TASK_TYPE, 0).putExtra(TaskLauncher.EXTRA_TASK_NUMBER, 1);
        Activity launcher = Robolectric.buildActivity(TaskLauncher.class, open).setup().get();
        // TaskLauncher's next activity is polled up to 100 times, 20 ms apart, idling the main
        // looper each round, since it may not be started when setup returns.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertEquals(CALesson.class.getName(), next.getComponent().getClassName());
        lesson = Robolectric.buildActivity(CALesson.class, next).setup().get();

        tapContinue();  // title slide
        tapContinue();  // last score slide
        // Slide 2 holds the options; Chair is wrong and counts in wrongAnswers, and the next tap
        // waits until the shaken card is deselected.
        tap("Chair");  // options slide: a wrong card is checked at once and shaken off
        untilAnswered(1);
        assertEquals(1, lesson.wrongAnswers);
        untilNoCardSelected(lesson.slidesManager.mSlides[2]);
        tap("Apple");
        untilAnswered(2);
        tapContinue();
        ((EditText) lesson.slidesManager.mSlides[3].getView().findViewById(R.id.translation_box)).setText("good morning");
        tapContinue();  // check
        tapContinue();
        // The three words are tapped in sentence order; untilAnswered(4) waits for the check that
        // follows the last one.
        tap("I");  // jumble slide: the sentence is checked once every word is placed
        tap("LIKE");
        tap("APPLES");
        untilAnswered(4);
        tapContinue();
        tapContinue();  // end slide
        assertTrue(lesson.isCompleted);
        assertEquals(3, lesson.correctAnswers);
        assertEquals(1, lesson.wrongAnswers);
        // the result is the lesson's earning, a coin per right answer less one per wrong one
        UserEarning stored = new DatabaseInterface(lesson).getUserEarning(UserEarning.getUserId(lesson), UserEarning.EarnedVia.LEARN_LESSON, 1);
        // Three right answers less one wrong give 3 - 1 = 2 coins, stored under LEARN_LESSON for
        // lesson 1.
        assertEquals(2, stored.getCoinCount());
        // Finishing and settling lets the lesson's closing work run before the next test.
        lesson.finish();
        settle();
    }

    @Test
    public void reportErrorAndQuitFromTheLessonMenu() throws Exception {
        // CALesson is built directly, without TaskLauncher, from the task number alone.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CALesson.class).putExtra(TaskLauncher.EXTRA_TASK_NUMBER, 1);
        lesson = Robolectric.buildActivity(CALesson.class, open).setup().get();
        settle();
        // The back press opens the lesson menu rather than leaving the lesson.
        lesson.onBackPressed();  // the lesson menu
        settle();
        tap("Report an error");
        tap("Wrong Language");
        tap("Send report");
        Map<String, String> report = null;
        // The report reaches the server off the main thread, so lastCall is polled up to 500
        // times, 20 ms apart; start() is called again only to reach the running server.
        for (int i = 0; i < 500 && report == null; i++) {
            Thread.sleep(20);
            report = StandInServer.start().lastCall("reportLessonError");
        }
        // Nothing was answered, so the report names lesson 1 and slide 1.
        assertEquals("1", report.get("lesson"));
        assertEquals("1", report.get("slide"));
        assertEquals("Wrong Language", report.get("error"));
        settle();
        lesson.onBackPressed();
        settle();
        tap("Quit lesson");
        // Quit lesson finishes the activity.
        assertTrue(lesson.isFinishing());
        settle();
    }

    @Test
    public void anAnsweredSlideStaysPassedAfterSwipingBackAndForth() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CALesson.class).putExtra(TaskLauncher.EXTRA_TASK_NUMBER, 1);
        lesson = Robolectric.buildActivity(CALesson.class, open).setup().get();
        settle();
        tapContinue();  // title slide
        tapContinue();  // last score slide
        tap("Apple");
        untilAnswered(1);
        assertEquals(CALesson.BUTTON_CONTINUE, lesson.buttonState);
        // Jumps back to slide 1 and forward to 2 without smooth scrolling, so each move takes
        // effect at the settle.
        lesson.slideViewer.setCurrentItem(1, false);
        settle();
        lesson.slideViewer.setCurrentItem(2, false);
        settle();
        // the answered slide is not asked again
        assertTrue(lesson.isCurrentSlideVisited());
        assertEquals(CALesson.BUTTON_CONTINUE, lesson.buttonState);
        lesson.finish();
        settle();
    }

    @Test
    public void anInputSlideShownEmptyKeepsContinueOffUntilSomethingIsTyped() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CALesson.class).putExtra(TaskLauncher.EXTRA_TASK_NUMBER, 1);
        lesson = Robolectric.buildActivity(CALesson.class, open).setup().get();
        settle();
        // The template is added to lesson_root with commitNow, so its view exists before
        // setVisibility(true) is called.
        InputTemplate input = new InputTemplate("Your friend's name?", "friendName");
        lesson.getSupportFragmentManager().beginTransaction().add(R.id.lesson_root, input).commitNow();
        input.setVisibility(true);
        // With the box empty, continue is off; setting text on typeBox is enough to turn it on.
        assertFalse(lesson.continueButton.isEnabled());
        input.typeBox.setText("Ravi");
        assertTrue(lesson.continueButton.isEnabled());
        lesson.finish();
        settle();
    }

    @Test
    public void slideOrderAndAnswerRules() {
        Lesson stored = Lesson.get(1, Defaults.getInstance(RuntimeEnvironment.getApplication()).courseId, 0);
        // Six slide ids are stored, yet the question count below is two.
        assertEquals("[\"01\",\"01.1\",\"02\",\"03\",\"04\",\"99\"]", stored.getSlides().toString());
        assertEquals(2, stored.getQuestionCount());  // typing slides count only from lesson 6 on

        Bundle option = new Bundle();
        option.putString("selectedOption", "apple");
        option.putString("correctOption", "Apple");
        // Option answers match regardless of case: apple is right against Apple.
        assertTrue(CALesson.isAnswerCorrect(option));
        option.putString("selectedOption", "Chair");
        assertFalse(CALesson.isAnswerCorrect(option));
        Bundle typing = new Bundle();
        typing.putString("selectedOption", "Good  morning.");
        typing.putStringArray("correctOption", new String[]{"Good day", "Good morning"});
        // Typing answers pass when they match any entry of the array once the double space and the
        // full stop are set aside, but word order still counts.
        assertTrue(CALesson.isAnswerCorrect(typing));
        typing.putString("selectedOption", "morning good");
        assertFalse(CALesson.isAnswerCorrect(typing));
        Bundle jumble = new Bundle();  // the words placed, upper-cased by the slide
        jumble.putString("selectedOption", "I LIKE APPLES");
        jumble.putString("correctOption", "I like apples");
        // The jumble's upper-cased words match the mixed-case sentence; the same words in another
        // order fail.
        assertTrue(CALesson.isAnswerCorrect(jumble));
        jumble.putString("selectedOption", "APPLES LIKE I");
        assertFalse(CALesson.isAnswerCorrect(jumble));
        Bundle noAnswer = new Bundle();
        // A bundle with no answer keys counts as correct.
        assertTrue(CALesson.isAnswerCorrect(noAnswer));
    }

    @Test
    public void rebuildingTheSlideListsKeepsEachLessonInItsOwnRow() throws Exception {
        int courseId = Defaults.getInstance(RuntimeEnvironment.getApplication()).courseId;
        // A writable handle for changing the Lessons rows directly.
        SQLiteDatabase db = new DatabaseInterface(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // lesson 2 is stored before lesson 1, so the table does not list the lessons in number order
        Lesson first = Lesson.get(1, courseId, 0);
        // Lesson 1 is deleted and re-added after lesson 2, so its row now comes after lesson 2's.
        db.delete("Lessons", "lessonNumber=1", null);
        Lesson.add(2, "L2", "Colours", courseId, false, new JSONArray("[\"01\",\"99\"]"), 0, 1, 0, db);
        Lesson.add(first, db);
        // After the rebuild, lesson 1 keeps id L1 and its six slides and lesson 2 keeps its title,
        // so no row received another lesson's values.
        Lesson.updateLessons(courseId, 0);
        assertEquals("L1", Lesson.get(1, courseId, 0).getLessonId());
        assertEquals("[\"01\",\"01.1\",\"02\",\"03\",\"04\",\"99\"]", Lesson.get(1, courseId, 0).getSlides().toString());
        assertEquals("Colours", Lesson.get(2, courseId, 0).getLessonTitle());
    }

    @Test
    public void dialogSlideRestoresConversationRowsSavedAsLists() {
        Bundle saved = new Bundle();
        // The row is saved as an Object[] holding an ArrayList, not a String[]; restore turns it
        // into a String[] row.
        saved.putSerializable("mConversationsT", new Object[]{new ArrayList<>(Arrays.asList("Ravi", "Hello!", "Hello!"))});
        DialogTemplate dialog = new DialogTemplate();
        dialog.onRestoreSavedState(saved);
        assertArrayEquals(new String[]{"Ravi", "Hello!", "Hello!"}, dialog.mConversations[0]);
    }

    @Test
    public void videoSlideKeepsItsLockedVideoLockedAfterRecreation() {
        VideoNativePlayerTemplateNew video = new VideoNativePlayerTemplateNew(1, "Watch", "v", new String[][]{{"a", "b"}}, 0, "L1S5", "0", "5", false, "t", true);
        video.isVideoShown = false;  // a free account: the video is not allowed
        Bundle saved = new Bundle();
        // After save and restore into an instance built with no arguments, isVideoShown stays
        // false and isShow comes back true.
        video.onSaveInstanceState(saved);
        VideoNativePlayerTemplateNew recreated = new VideoNativePlayerTemplateNew();
        recreated.onRestoreSavedInstanceState(saved);
        assertFalse(recreated.isVideoShown);
        assertTrue(recreated.isShow);
    }

    private void tapContinue() {
        lesson.continueButton.performClick();
        settle();
    }

    private void tap(String text) {
        // assertNotNull fails with the searched text as message when no visible view carries it.
        View view = find(lesson.findViewById(R.id.lesson_root), text);
        assertNotNull(text, view);
        view.performClick();
        settle();
    }

    /** A slide clicks check from its timer's thread, which posts the click to the main looper. */
    private void untilAnswered(int answers) throws Exception {
        // Polls up to 50 times, 20 ms apart, until the answer total reaches the count; when it
        // never does, the method returns and the later assertions fail.
        for (int i = 0; i < 50 && lesson.correctAnswers + lesson.wrongAnswers < answers; i++) {
            Thread.sleep(20);
            settle();
        }
    }

    /** Lets the slide's shake of the wrong card end (on a slow machine it may take a few rounds). */
    private void untilNoCardSelected(Object slide) throws Exception {
        java.lang.reflect.Method selected = slide.getClass().getMethod("getSelectedCard");
        // getSelectedCard is called by reflection because the slide arrives as Object; polling
        // ends once it returns NO_CARD_SELECTED or after 50 rounds.
        for (int i = 0; i < 50 && (Integer) selected.invoke(slide) != TextOptionsSlide.NO_CARD_SELECTED; i++) {
            Thread.sleep(20);
            settle();
        }
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        // idle runs the tasks already due; idleFor then moves the clock 2 s and runs delayed ones,
        // so every settle advances time by 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    private static View find(View view, String text) {
        // An INVISIBLE or GONE view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            // A matching TextView that is not clickable hands its direct parent to the click
            // instead, one level up only.
            return view.isClickable() ? view : (View) view.getParent();
        }
        // Children are searched depth-first in index order, and the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
