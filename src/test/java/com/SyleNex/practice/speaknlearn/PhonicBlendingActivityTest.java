/*
 * Plays phonic blending task 98, opened through its Grade1 home tile, across two words. The child
 * blends "cat" correctly and answers "sand" for "sun". The test then expects one word said out of
 * two asked. It also expects GameEndQuiz to be started with both words and the phonic flag, and a
 * completed-task row for the game.
 */
package com.SyleNex.practice.speaknlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;
import com.helloenglish.kids.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Phonic blending: the avatar says the sounds, the child blends them into the word. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PhonicBlendingActivityTest {
    @After
    public void closeScreens() {
        Speak.closeAll();
    }

    @Test
    public void theSoundsAreBlendedIntoWordsThenTheQuizOpens() throws Exception {
        final PhonicBlendingActivity game = Speak.launch(PhonicBlendingActivity.class, "phonic_blending", 98);
        // Task 98 carries six letter steps.
        assertEquals(6, game.letterSteps.length());
        // The play button is enabled only once loading ends, so the test waits up to ten seconds
        // for it.
        assertTrue(Speak.until(() -> game.playButton.isEnabled()));
        game.playButton.performClick();
        // 2.5 s lets the avatar say the sounds before the two halves and the whole word are
        // checked.
        Speak.run(2500);
        assertEquals("c", ((TextView) game.findViewById(R.id.leftText)).getText().toString());
        assertEquals("at", ((TextView) game.findViewById(R.id.rightText)).getText().toString());
        assertEquals("cat", ((TextView) game.findViewById(R.id.centerText)).getText().toString());
        game.micButtonLayout.performClick();
        // The 300 ms pause after the mic press gives the recognizer time to start listening before
        // the child speaks.
        Speak.run(300);
        assertTrue(Speak.say("cat"));
        // 3 s covers the move from the first word to the second.
        Speak.run(3000);
        assertEquals("sun", ((TextView) game.findViewById(R.id.centerText)).getText().toString());
        game.micButtonLayout.performClick();
        Speak.run(300);
        // "sand" for "sun" is the miss, which leaves wordsSaid at 1 out of 2 words asked.
        assertTrue(Speak.say("sand"));
        assertEquals(1, game.wordsSaid);
        assertEquals(2, game.wordsAsked);
        // nextStarted waits up to ten seconds and returns null if nothing starts, which would fail
        // at getComponent.
        Intent quiz = Speak.nextStarted();
        assertEquals(GameEndQuiz.class.getName(), quiz.getComponent().getClassName());
        // The quiz receives a JSON array string of every word asked, in order, including the one
        // missed.
        assertEquals("[\"cat\",\"sun\"]", quiz.getStringExtra("object_name"));
        assertTrue(quiz.getBooleanExtra("isPhonic", false));
        assertEquals("PhonicBlendingActivity-98", TaskCompletedDB.getAll().get(0).string_identifier);
    }
}
