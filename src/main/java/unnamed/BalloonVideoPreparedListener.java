/*
 * Starts the balloon game's video once its media is prepared, then sets up a timer whose task
 * polls playback progress on the game's handler.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

import com.SyleNex.helloenglish.practice.BalloonGame.BalloonGame;

import java.util.Timer;

public class BalloonVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final BalloonGame game;

    public BalloonVideoPreparedListener(BalloonGame game) {
        this.game = game;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.d("VideoStoryGameNew", "OnPrepared 0");
        this.game.videoView.start();
        int duration = this.game.videoView.getDuration();
        Log.i("testinglogs", "duration : " + String.valueOf(duration));
        // The timer and task are stored on the game so that the progress check can cancel both
        // once playback nears the end.
        this.game.questionTimer = new Timer();
        this.game.questionTimerTask = new ProgressPollTask(this, duration);
        // The first run comes after 1 ms and later runs every 100 ms. The duration in milliseconds
        // goes to each check for comparison.
        this.game.questionTimer.schedule(this.game.questionTimerTask, 1L, 100L);
    }
}
