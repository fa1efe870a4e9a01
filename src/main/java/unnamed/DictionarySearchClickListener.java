package unnamed;

import android.view.View;

import com.SyleNex.landingpage.Dictionary;

/**
 * The dictionary's search bar: asks the host screen to open its search.
 */
public class DictionarySearchClickListener implements View.OnClickListener {
    public final Dictionary dictionary;

    public DictionarySearchClickListener(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void onClick(View v) {
        this.dictionary.hideFilterByLayout();
        if (this.dictionary.searchListener != null) {
            this.dictionary.searchListener.searchEnable();
        }
    }
}
