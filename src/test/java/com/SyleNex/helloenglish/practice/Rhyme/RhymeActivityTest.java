package com.SyleNex.helloenglish.practice.Rhyme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.SyleNex.helloenglish.practice.QuizPlay;
import com.helloenglish.kids.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A rhyme from a home tile: its clip is downloaded and plays; the play button pauses and
 * plays it, a drag on the bar seeks, with repeat on it starts again at its end, with repeat off
 * the end screen shows and the rhyme is recorded done.
 */
@RunWith(RobolectricTestRunner.class)
public class RhymeActivityTest {
    @Before
    public void setUp() {
        Preferences.currentPrefs = null;
        QuizPlay.freshDatabase();
    }

    @Test
    public void playPauseSeekRepeat() throws Exception {
        RhymeActivity rhyme = GamePlay.launch(RhymeActivity.class, "rhyme", "{\"title\":\"Twinkle\",\"audio_file\":\"twinkle.wav\",\"image\":\"https://storage.example/Kids-App/Audio/twinkle.png\"}");
        assertTrue(QuizPlay.until(() -> rhyme.player != null && rhyme.player.isPlaying(), 5000));
        rhyme.playLayout.performClick();
        assertFalse(rhyme.player.isPlaying());
        rhyme.playLayout.performClick();
        assertTrue(rhyme.player.isPlaying());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(rhyme.seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(rhyme.seekBar);
        rhyme.seekBar.setProgress(1000);
        drag.onStopTrackingTouch(rhyme.seekBar);
        GamePlay.run(100);
        assertTrue(rhyme.player.getCurrentPosition() >= 1000);
        rhyme.repeatIcon.performClick();
        GamePlay.run(1000);
        assertTrue(rhyme.player.isPlaying());
        assertEquals(View.VISIBLE, rhyme.findViewById(R.id.homeIcon).getVisibility());
        rhyme.repeatIcon.performClick();
        assertTrue(QuizPlay.until(() -> rhyme.findViewById(R.id.homeIcon).getVisibility() == View.GONE, 3000));
        assertEquals(1, QuizPlay.done("RHYME"));
    }
}
