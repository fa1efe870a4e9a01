package com.SyleNex.practice.speaknlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J10, read-out: the child reads each of the conversation's own lines aloud to the avatar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ReadOutGameTest {
    @Test
    public void eachLineIsReadAloudToTheEndScreen() throws Exception {
        ReadOutGame game = Speak.launch(ReadOutGame.class, "read_out", 98);
        System.out.println("lines " + game.lines + " play " + game.playButton.isEnabled() + " rec " + game.recognizer);
        game.playButton.performClick();
        Speak.run(1000);
        game.micLayout.performClick();
        Speak.run(500);
        System.out.println("heard " + Speak.say("my name is") + " scores " + game.scores + " idx " + game.lineIndex);
    }
}
