/*
 * Tests the rules under the speak-and-learn games. Line scoring is checked directly on SpeakTurns,
 * including case, punctuation, repeated words and null input. Opening ConversationWrapper for an
 * unknown game id must show the server's error with an update-app button and start no game. The
 * speech model must unpack into the files directory and record its model version and sample rate.
 * Conversations must be stored per language.
 */
package com.SyleNex.practice.speaknlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.Conversation;
import com.helloenglish.kids.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import standin.StandInServer;

/** The rules the speak-and-learn games rest on: matching what was heard, loading, the model. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SpeakRulesTest {
    @After
    public void closeScreens() {
        Speak.closeAll();
    }

    @Test
    public void aLineScoresTheShareOfItsWordsThatWereHeard() {
        assertEquals(Arrays.asList("yes", "i", "like", "apples"), SpeakTurns.words("Yes, I like apples!"));
        assertEquals(100, SpeakTurns.scoreLine("My name is Asha", "my name is asha"));
        // Case, punctuation and word order do not matter; words heard twice count once.
        assertEquals(75, SpeakTurns.scoreLine("My name is Asha", "is is name my"));
        // No target word was heard, so nothing counts: 0.
        assertEquals(0, SpeakTurns.scoreLine("Yes I like apples", "hello there"));
        // A null result from the recognizer scores 0 and does not throw.
        assertEquals(0, SpeakTurns.scoreLine("cat", null));
        // Two of four words is 50%, so PASS_PERCENT must be at most 50 for this to hold.
        assertTrue(SpeakTurns.scoreLine("Yes I like apples", "yes apples") >= SpeakTurns.PASS_PERCENT);
    }

    @Test
    public void anUnknownGameShowsTheServersErrorAndNoGameOpens() throws Exception {
        StandInServer server = StandInServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationWrapper.class)
                .putExtra("game_name", "read_out").putExtra("id", 4242);
        ConversationWrapper wrapper = Speak.open(ConversationWrapper.class, intent);
        // The try-again button appears only after the server answers, so the test polls for up to
        // ten seconds.
        assertTrue(Speak.until(() -> wrapper.tryAgainButton.getVisibility() == View.VISIBLE));
        // The heading shows the server's own error text.
        assertEquals("no such game", wrapper.headingText.getText().toString());
        // In this case the button offers an app update instead of a retry.
        assertEquals(wrapper.getString(R.string.setting_update_app), wrapper.tryAgainButton.getText().toString());
        // The id reaches the server as the string "4242".
        assertEquals("4242", server.lastCall("getKidsConversationGameDataById").get("id"));
        // No game screen may be started after the error.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theSpeechModelIsUnpackedAndItsVersionsSaved() throws Exception {
        StandInServer.start();
        // ConversationWrapper downloads the model zip once, then the games unpack it.
        assertTrue(Speak.load("read_out", 98) != null);
        android.content.Context context = RuntimeEnvironment.getApplication();
        File unzipped = new File(context.getFilesDir(), "PocketSphinx/unzipped");
        // Removing the unpacked folder first means the file checks prove that this extraction
        // wrote them.
        CAUtilityFiles.delete(unzipped);
        ExtractPocketSphinx.extractPocketSphinx(context);
        assertTrue(new File(unzipped, "en-us-ptm/mdef").isFile());
        assertTrue(new File(unzipped, ExtractPocketSphinx.DEFAULT_DICTIONARY).isFile());
        ExtractPocketSphinx.savePocketsphinxVersions(context);
        // -1 is the default for a missing key, so this proves the version was saved as 2.
        assertEquals(2, Preferences.get(context, "POCKETSPHINX_MODEL_VERSION", -1));
        // The sample rate is saved as 16000 Hz.
        assertEquals(16000, Preferences.get(context, "POCKETSPHINX_MODEL_SAMPLERATE", -1));
    }

    @Test
    public void aConversationSavedInASecondLanguageKeepsTheFirst() throws Exception {
        // Clearing the static handler makes the saves below go through a fresh database handle.
        DatabaseInterface.databaseHandler = null;
        // The same convId 77 is saved once for each language.
        for (String language : new String[]{"hindi", "tamil"}) {
            Conversation conversation = new Conversation();
            conversation.convId = 77;
            conversation.convData = "{\"Title\":\"" + language + "\"}";
            conversation.language = language;
            Conversation.saveConversation(conversation);
        }
        // Each language reads back its own title, so saving the Tamil row did not replace the
        // Hindi one.
        assertEquals("hindi", Conversation.getConversationById(77, "hindi").getString("Title"));
        assertEquals("tamil", Conversation.getConversationById(77, "tamil").getString("Title"));
    }

    /** Removes a folder and what it holds. */
    private static final class CAUtilityFiles {
        /**
         * Deletes depth-first; listFiles returns null for a plain file or a missing path, so those
         * go straight to delete. The delete results are ignored.
         */
        static void delete(File file) {
            File[] inside = file.listFiles();
            if (inside != null) for (File f : inside) delete(f);
            // A folder is deleted only after its contents, because File.delete fails on a
            // non-empty directory.
            file.delete();
        }
    }
}
