/*
 * Shows the dictionary's alphabet list, but only while the fragment is still added and the device
 * runs none of API levels 15, 21 or 22; otherwise the list's visibility is left unchanged.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import com.SyleNex.landingpage.Dictionary;

public class DictionaryVisibilityRunnable implements Runnable {
    public final Dictionary dictionary;

    public DictionaryVisibilityRunnable(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void run() {

        if (!this.dictionary.isAdded()) {
            return;
        }
        if (Build.VERSION.SDK_INT != 15 && Build.VERSION.SDK_INT != 21 && Build.VERSION.SDK_INT != 22) {
            this.dictionary.alphabetList.setVisibility(View.VISIBLE);
        }
    }
}
