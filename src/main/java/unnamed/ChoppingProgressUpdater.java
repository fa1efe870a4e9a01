/*
 * Runnable holding one fixed progress value; when run it sets the chopping game's download bar to
 * it and passes it with a "%" suffix to the text helper, e.g. 45 and "%".
 */
package unnamed;

import com.SyleNex.helloenglish.practice.DragAndDrop.ChoppingGame;

public class ChoppingProgressUpdater implements Runnable
{
    public final ChoppingGame game;
    public final int progress;

    public ChoppingProgressUpdater(ChoppingGame choppingGame, int value)
    {
        game = choppingGame;
        progress = value;
        return;
    }


    @Override
    public void run()
    {
        game.downloadProgress.setProgress(progress);
        CommonHelpers.setTextFromBuilderInt(new StringBuilder(), progress, "%", game.downloadProgressText);
    }
}
