package com.SyleNex.practice.speaknlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.helloenglish.kids.R;
import com.helloenglish.kids.start.Start;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * Avatar conversation: ConversationWrapper opens the game with conversation 99; the avatar
 * says its line before each of the child's, the child's line is heard right, then wrong (the
 * avatar's try-again clip, listened for again) and right, and the avatar's last line ends the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ConversationGameAvatarNewTest {
    @After
    public void closeScreens() {
        Speak.closeAll();
    }

    @Test
    public void theConversationIsPlayedToItsEnd() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every clip the game plays lasts 1.5 s, and frames come ten a second.
        Start.sounds();
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        ConversationGameAvatarNew game = Speak.launch(ConversationGameAvatarNew.class, "conversation", 99);
        assertEquals(99, game.conversationNumber);
        // Once everything is loaded the game plays by itself: the avatar's line, then the mic opens.
        assertTrue(Speak.until(() -> "My name is Asha".equals(game.targetText)));
        // The avatar's line lasts 1.5 s, then the game listens for 5 s; the child answers after 1 s.
        Speak.run(2500);
        assertTrue(Speak.say("My name is Asha"));
        assertEquals("Yes I like apples", game.targetText);
        assertTrue(Speak.say("hello there"));
        // Heard wrong: the try-again feedback and clip, then the game listens again.
        Speak.run(5000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.incorrectgif).getVisibility());
        assertTrue(Speak.say("Yes I like apples"));
        assertEquals(3, game.lessonIndex);
        assertEquals(2, game.audioSetIndex);
        assertEquals("ConversationGameAvatarNew-99", TaskCompletedDB.getAll().get(0).string_identifier);
    }
}
