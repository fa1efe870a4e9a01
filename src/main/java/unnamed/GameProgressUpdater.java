package unnamed;

import com.SyleNex.helloenglish.practice.StoryGame.StoryGame;

/**
 * Runnable that pushes one download-progress value into the story game's progress bar and its
 * percentage label.
 */
public class GameProgressUpdater implements Runnable {
    public final StoryGame game;
    public final int progress;

    public GameProgressUpdater(StoryGame game, int progress) {
        this.game = game;
        this.progress = progress;
    }

    @Override
    public void run() {
        // A value of zero or less leaves both the bar and the text unchanged.
        if (this.progress > 0) {
            this.game.downloadProgress.setProgress(this.progress);
            // The label text is built by CommonHelpers from the progress value and a "%" suffix.
            CommonHelpers.setTextFromBuilderInt(new StringBuilder(), this.progress, "%", this.game.downloadProgressText);
        }
    }
}
