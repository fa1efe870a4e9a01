/*
 * Runnable that applies one fixed progress value to the endless sentence game: it sets the
 * download progress bar and passes the value with a "%" suffix to the text helper, e.g. 70 and
 * "%".
 */
package unnamed;

import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGameWithSentence;

public class EndlessProgressUpdater implements Runnable
{
    public final EndlessGameWithSentence sentence;
    public final int progress;

    public EndlessProgressUpdater(EndlessGameWithSentence endlessGameWithSentence, int value)
    {
        sentence = endlessGameWithSentence;
        progress = value;
        return;
    }


    @Override
    public void run()
    {
        sentence.downloadProgress.setProgress(progress);
        CommonHelpers.setTextFromBuilderInt(new StringBuilder(), progress, "%", sentence.downloadProgressText);
    }
}
