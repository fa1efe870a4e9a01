/*
 * Shows one progress value on the DragNDropGameFreeStyle download bar and its text label. The bar
 * gets the raw value, and the label is set through CommonHelpers with the value and a "%" suffix.
 */
package unnamed;

import android.widget.TextView;

import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameFreeStyle;

public class ProgressUpdater implements Runnable {
    public final DragNDropGameFreeStyle game;
    public final int progress;

    public ProgressUpdater(DragNDropGameFreeStyle game, int progress) {
        this.game = game;
        this.progress = progress;
    }

    public void run() {
        this.game.downloadProgress.setProgress(progress);
        TextView view = game.downloadProgressText;
        CommonHelpers.setTextFromBuilderInt(new StringBuilder(), progress, "%", view);
    }
}
