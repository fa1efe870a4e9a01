/*
 * Runnable that makes the sentence game's letterbox view visible when it runs.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGameWithSentence;

public class ShowLetterboxRunnable implements Runnable {
    public final EndlessGameWithSentence sentence;

    public ShowLetterboxRunnable(EndlessGameWithSentence sentence) {
        this.sentence = sentence;
    }

    @Override
    public void run() {
        this.sentence.letterbox.setVisibility(View.VISIBLE);
    }
}
