package com.SyleNex.practice.speaknlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J10, avatar conversation: ConversationWrapper opens the game with the conversation, the speech
 * recognizer is built from the unpacked model and play starts the avatar's first turn. (The turns
 * after it do not run yet: see the README.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ConversationGameAvatarNewTest {
    @Test
    public void playStartsTheAvatarsFirstTurn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConversationGameAvatarNew game = Speak.launch(ConversationGameAvatarNew.class, "conversation", 98);
        assertEquals(98, game.conversationNumber);
        assertNotNull(game.speechRecognizer);
        assertTrue(game.playButton.isEnabled());
        game.playButton.performClick();
        Speak.run(5000);
        assertEquals(1, game.lessonIndex);
    }
}
