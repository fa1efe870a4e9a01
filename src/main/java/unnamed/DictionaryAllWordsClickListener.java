package unnamed;

import android.view.View;

import com.SyleNex.landingpage.Dictionary;

/**
 * "All words" in the dictionary's filter menu: shows every word again (page 0) and closes the
 * menu. On page 0 already, only the menu closes.
 */
public class DictionaryAllWordsClickListener implements View.OnClickListener {
    public final Dictionary dictionary;

    public DictionaryAllWordsClickListener(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void onClick(View v) {
        if (this.dictionary.pageCount != 0) {
            this.dictionary.pageCount = 0;
            Dictionary.applyFilter(this.dictionary, 0);
        }
        this.dictionary.hideFilterByLayout();
    }
}
