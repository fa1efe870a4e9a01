/*
 * Plays read-out task 98: the child reads the conversation's two lines, getting the second wrong
 * once before reading it right. The test checks each attempt's score, the end screen and the
 * completed-task row. The mic is pressed once per line, and the wrong reading is listened for
 * again without another press.
 */
package com.SyleNex.practice.speaknlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.helloenglish.kids.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Read-out: the child reads each of the conversation's own lines aloud to the avatar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ReadOutGameTest {
    @After
    public void closeScreens() {
        Speak.closeAll();
    }

    @Test
    public void eachLineIsReadAloudToTheEndScreen() throws Exception {
        ReadOutGame game = Speak.launch(ReadOutGame.class, "read_out", 98);
        // The lines come from the conversation in their order of speaking.
        assertEquals(Arrays.asList("My name is Asha", "Yes I like apples"), game.lines);
        game.playButton.performClick();
        // One second lets the first sentence show after play is pressed.
        Speak.run(1000);
        assertEquals("My name is Asha", game.sentenceText.getText().toString());
        game.micLayout.performClick();
        // say returns whether the listening recognizer accepted the sentence, then lets two
        // seconds pass.
        assertTrue(Speak.say("my name is asha"));
        Speak.run(1000);
        assertEquals("Yes I like apples", game.sentenceText.getText().toString());
        game.micLayout.performClick();
        // A wrong line is scored and heard again, without another press of the mic.
        Speak.say("hello there");
        assertEquals("0%", game.resultText.getText().toString());
        Speak.say("yes I like apples");
        Speak.run(1500);
        // Each attempt is scored, retries included: 100 for the first line, 0 for the miss, and
        // 100 for the retry, giving three scores for two lines.
        assertEquals(Arrays.asList(100, 0, 100), game.scores);
        assertEquals(View.VISIBLE, game.endLayout.getVisibility());
        // The end score is only printed to the test log, not asserted.
        System.out.println("END " + ((TextView) game.findViewById(R.id.endScoreText)).getText());
        assertEquals("ReadOutGame-98", TaskCompletedDB.getAll().get(0).string_identifier);
    }
}
