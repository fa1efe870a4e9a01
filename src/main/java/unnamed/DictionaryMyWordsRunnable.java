/*
 * Runnable meant for a worker thread. It loads the user's words into the dictionary fragment, then
 * posts a main-thread task that replaces the shared static word list with them and refreshes the
 * adapter.
 */
package unnamed;

import com.SyleNex.landingpage.Dictionary;
import com.SyleNex.practice.dictionary.CAWordsAdapterNew;

import java.util.ArrayList;

/**
 * "My words" filter: reloads the learner's own words off the main thread, then shows only them.
 */
public class DictionaryMyWordsRunnable implements Runnable {
    public final Dictionary dictionary;

    public DictionaryMyWordsRunnable(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void run() {
        Dictionary.loadUserWords(this.dictionary);
        // Stops here if the fragment is detached or nothing was loaded, since getActivity can
        // return null once a fragment is detached.
        if (!this.dictionary.isAdded() || this.dictionary.mUserWords == null) {
            return;
        }
        this.dictionary.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the fragment may detach between posting and running.
                if (!dictionary.isAdded() || Dictionary.mWords == null) {
                    return;
                }
                Dictionary.mWords.clear();
                Dictionary.mWords.addAll(dictionary.mUserWords);
                if (Dictionary.isActive) {
                    // This is a copy, so later clears of mWords leave the word fragment's list
                    // intact.
                    Dictionary.mWordsForWordFragment = new ArrayList<>(Dictionary.mWords);
                }
                if (dictionary.wordListView.getAdapter() instanceof CAWordsAdapterNew) {
                    ((CAWordsAdapterNew) dictionary.wordListView.getAdapter()).refreshList(Dictionary.mWords);
                }
            }
        });
    }
}
