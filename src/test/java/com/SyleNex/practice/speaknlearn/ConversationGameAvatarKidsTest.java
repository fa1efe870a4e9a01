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

/** Custom conversation: the avatar and the child take turns as NextQuestionLink says. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ConversationGameAvatarKidsTest {
    @After
    public void closeScreens() {
        Speak.closeAll();
    }

    @Test
    public void theTurnsAlternateToTheEndPopup() throws Exception {
        final ConversationGameAvatarKids game = Speak.launch(ConversationGameAvatarKids.class, "custom_conversation", 98);
        // The game starts by itself: the avatar's line first, then the child's turn with the mic open.
        assertTrue(Speak.until(() -> game.isListening));
        assertEquals(2, game.currentIndex3 + 1);
        assertEquals("My name is Asha", game.speakTextView.getText().toString());
        Speak.say("my name is asha");
        assertTrue(Speak.until(() -> game.isListening));
        assertEquals("Yes I like apples", game.speakTextView.getText().toString());
        Speak.say("no thank you");
        assertTrue(Speak.until(() -> game.scrollContainer.getVisibility() == View.VISIBLE));
        assertEquals(1, game.linesHeard);
        System.out.println("END " + ((TextView) game.findViewById(R.id.endScoreText)).getText());
        assertEquals("ConversationGameAvatarKids-98", TaskCompletedDB.getAll().get(0).string_identifier);
    }

    @Test
    public void closingTheScreenShutsItsRecognizerDown() throws Exception {
        final ConversationGameAvatarKids game = Speak.launch(ConversationGameAvatarKids.class, "custom_conversation", 98);
        assertTrue(Speak.until(() -> game.isListening));
        // The child leaves while the mic is open: the recognizer is shut down, not only stopped, so
        // what it hears afterwards no longer reaches the closed game.
        Speak.closeAll();
        game.recognizer.startListening("digits");
        Speak.say("my name is asha");
        assertEquals(0, game.linesHeard);
    }
}
