/*
 * Runnable that carries one progress value and shows it on the game's progress bar and its text
 * label.
 */
package unnamed;

import com.SyleNex.helloenglish.practice.DragAndDrop.FeedAnimalGame;

public class FeedAnimalProgressRunnable implements Runnable {
    public final FeedAnimalGame game;
    public final int progress;

    public FeedAnimalProgressRunnable(FeedAnimalGame game, int progress) {
        this.game = game;
        this.progress = progress;
    }

    @Override
    public void run() {
        game.downloadProgress.setProgress(progress);
        // The label is the number with "%" appended, so a progress of 42 shows "42%".
        game.downloadProgressText.setText(new StringBuilder().append(progress).append("%"));
    }
}
