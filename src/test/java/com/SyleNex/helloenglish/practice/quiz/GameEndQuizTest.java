/*
 * Builds GameEndQuiz and StoryEndQuiz straight from hand-made intents with Robolectric, after
 * start() has set up Firebase, StandInServer, a Nursery level and 16 ms frames. GameEndQuiz is
 * answered by clicking the option view that is, or is not, the one named by correctOption.
 * StoryEndQuiz is solved by dragging picture cards, found by their tag, from dragContainer to the
 * right end of dropContainer. After each step a GamePlay.run lets animations and posted work
 * finish before any field is read.
 */
package com.SyleNex.helloenglish.practice.quiz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.google.firebase.FirebaseApp;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The end-of-game quizzes: GameEndQuiz asks picture and letter questions about the game's
 * words and moves on only on the right option; StoryEndQuiz puts the story's pictures in order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameEndQuizTest {

    @Test
    public void onlyTheRightOptionMovesOn() throws Exception {
        // start() runs before any activity is built in each test.
        start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameEndQuiz.class)
                .putExtra("object_name", "[\"Cat\",\"Dog\"]").putExtra("revision", false);
        GameEndQuiz quiz = GamePlay.shown(Robolectric.buildActivity(GameEndQuiz.class, intent).setup().get());
        // After the 3000 ms run the first question is loaded; objectName is "cat" in lower case
        // although the extra holds "Cat".
        GamePlay.run(3000);
        // the first question: the picture of cat against one of another letter
        assertEquals("cat", quiz.objectName);
        int right = quiz.correctOption;
        // Clicks the wrong option: a correctOption of 1 maps to option1 and any other value to
        // option2, so the other view is clicked.
        quiz.findViewById(right == 1 ? R.id.option2 : R.id.option1).performClick();
        GamePlay.run(500);
        // After the wrong click and 500 ms, questionIndex is still 0.
        assertEquals(0, quiz.questionIndex);
        quiz.findViewById(right == 1 ? R.id.option1 : R.id.option2).performClick();
        // The right click moves questionIndex to 1 at once, with no scheduler run between the
        // click and the check.
        assertEquals(1, quiz.questionIndex);
    }

    @Test
    public void storyPicturesMustBeInTheStoryOrder() throws Exception {
        start();
        // Each order gets a fresh quiz: dog then cat leaves gameCompleted false, while cat then
        // dog, the order of the images array, sets it true.
        StoryEndQuiz wrong = story();
        drop(wrong, "dog");
        drop(wrong, "cat");
        assertEquals(false, wrong.gameCompleted);
        StoryEndQuiz right = story();
        drop(right, "cat");
        drop(right, "dog");
        assertEquals(true, right.gameCompleted);
        // the end screen plays its woohoo with the quiz's own sound player
        assertEquals(android.view.View.VISIBLE, right.findViewById(R.id.gameEndAnimationScreen).getVisibility());
    }

    private static StoryEndQuiz story() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryEndQuiz.class)
                .putExtra("revision", "{\"images\":[\"cat\",\"dog\"]}").putExtra("basePath", "/none/");
        StoryEndQuiz quiz = GamePlay.shown(Robolectric.buildActivity(StoryEndQuiz.class, intent).setup().get());
        GamePlay.run(500);
        return quiz;
    }

    /** The card of this picture is dragged from the lower row to the right end of the upper row. */
    private static void drop(StoryEndQuiz quiz, String picture) throws Exception {
        // Scans dragContainer's children for the first card whose tag equals the picture name;
        // only that card is dragged.
        for (int i = 0; i < quiz.dragContainer.getChildCount(); i++) {
            android.view.View card = quiz.dragContainer.getChildAt(i);
            if (!picture.equals(card.getTag())) continue;
            int[] from = new int[2], to = new int[2];
            card.getLocationInWindow(from);
            quiz.dropContainer.getLocationInWindow(to);
            // Drags on the decor view in window coordinates, from 10 px inside the card's top-left
            // corner to 10 px left of dropContainer's right edge.
            GamePlay.drag(quiz.getWindow().getDecorView(), from[0] + 10, from[1] + 10,
                    to[0] + quiz.dropContainer.getWidth() - 10, to[1] + 10);
            GamePlay.run(1000);
            return;
        }
        // A picture with no card fails the test, with the picture name as the message.
        throw new AssertionError(picture);
    }

    public static void start() throws Exception {
        // Initialises the default FirebaseApp only when none exists, since initialising it twice
        // throws.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        StandInServer.start();
        Preferences.currentPrefs = null;
        Preferences.put(RuntimeEnvironment.getApplication(), "KIDS_SELECTED_KID_LEVEL", "Nursery");
        GamePlay.frameEvery16ms();
    }
}
