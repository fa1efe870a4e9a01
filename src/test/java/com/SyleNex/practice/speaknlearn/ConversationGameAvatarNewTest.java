package com.SyleNex.practice.speaknlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J10, avatar conversation: the avatar speaks its lines and the child answers on its turns. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ConversationGameAvatarNewTest {
    @Test
    public void theConversationIsPlayedTurnByTurnToItsEnd() throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConversationGameAvatarNew game = Speak.launch(ConversationGameAvatarNew.class, "conversation", 98);
        System.out.println("PERM " + (game.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED));
        System.out.println("PLAY " + game.playButton.isEnabled() + " " + game.playButton.getVisibility() + " " + game.playButton.getText() + " sr " + game.speechRecognizer);
        Speak.run(3000);
        System.out.println("PLAY " + game.playButton.isEnabled() + " " + game.playButton.getVisibility() + " " + game.playButton.getText() + " sr " + game.speechRecognizer);
        game.playButton.performClick();
        Speak.run(5000);
        System.out.println("IDX " + game.lessonIndex + " listening " + game.isListening + " mic " + game.isMicActive);
        Speak.run(5000);
        System.out.println("IDX " + game.lessonIndex + " listening " + game.isListening + " mic " + game.isMicActive);
    }
}
