package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;

/**
 * Posted after the last letter of a spelling-bee word is picked: moves the cursor past the word
 * and checks the word, which finishes it.
 */
public class FinalLetterRunnable implements Runnable {
    public final SpellingBee bee;

    public FinalLetterRunnable(SpellingBee bee) {
        this.bee = bee;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(bee)) {
            return;
        }
        bee.currentLetterIndex = bee.wordLength;
        SpellingBee.checkWordComplete(bee);
    }
}
