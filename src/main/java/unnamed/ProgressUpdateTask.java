package unnamed;

import com.SyleNex.helloenglish.practice.MatchTheFollowing.MatchTheFollowing;

/**
 * Shows the match-the-following download progress. It touches views, so it is run on the UI thread.
 */
public class ProgressUpdateTask implements Runnable {
    public final MatchTheFollowing game;
    public final int progress;

    public ProgressUpdateTask(MatchTheFollowing game, int progress) {
        this.game = game;
        this.progress = progress;
    }

    @Override
    public void run() {
        game.downloadProgress.setProgress(progress);
        game.downloadProgressText.setText(new StringBuilder().append(progress).append("%"));
    }
}
