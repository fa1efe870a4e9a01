package unnamed;

import com.SyleNex.landingpage.Dictionary;

/**
 * Reads the learner's own words from the database into the dictionary (off the main thread).
 */
public class DictionaryUserWordsRunnable implements Runnable {
    public final Dictionary dictionary;

    public DictionaryUserWordsRunnable(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void run() {
        Dictionary.loadUserWords(this.dictionary);
    }
}
