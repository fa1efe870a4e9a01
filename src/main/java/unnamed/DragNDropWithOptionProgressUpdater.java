/*
 * Runnable that shows one download percentage: it sets the game's progress bar to the value and
 * passes the same value, with a "%" suffix, to the text helper for the progress label. It touches
 * views, so it must run on the UI thread.
 */
package unnamed;

import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameWithOption;

public class DragNDropWithOptionProgressUpdater implements Runnable {

    public final DragNDropGameWithOption game;
    public final int progress;

    public DragNDropWithOptionProgressUpdater(DragNDropGameWithOption game, int progress) {
        this.game = game;
        this.progress = progress;
    }

    @Override
    public void run() {
        game.downloadProgress.setProgress(progress);
        CommonHelpers.setTextFromBuilderInt(new StringBuilder(), progress, "%", game.downloadProgressText);
    }
}
