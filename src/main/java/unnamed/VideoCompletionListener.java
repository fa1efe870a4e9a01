package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.BalloonGame.BalloonGame;

/**
 * End of the balloon game's intro video. The position poll normally stops the video just before
 * its end and shows the balloons; if the video still reaches its end, this does the same.
 */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final BalloonGame game;

    public VideoCompletionListener(BalloonGame game) {
        this.game = game;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Already handled by ProgressCheckRunnable when the video view is hidden.
        if (CAUtility.isActivityDestroyed(game) || game.videoView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (game.questionTimer != null) {
            game.questionTimer.cancel();
        }
        if (game.questionTimerTask != null) {
            game.questionTimerTask.cancel();
        }
        game.videoView.setVisibility(View.GONE);
        game.showBalloons();
        game.videoView.stopPlayback();
    }
}
