package unnamed;

import android.view.View;

import com.SyleNex.landingpage.Dictionary;

/**
 * A tap on the open filter menu's background closes it.
 */
public class DictionaryVisibilityClickListener implements View.OnClickListener {
    public final Dictionary dictionary;

    public DictionaryVisibilityClickListener(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void onClick(View v) {
        this.dictionary.hideFilterByLayout();
    }
}
