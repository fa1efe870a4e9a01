/*
 * Collapses the dictionary filter dropdown and resets its arrow rotation; when pageCount is not
 * already 1 it first sets it to 1 and applies filter 1.
 */
package unnamed;

import android.view.View;

import com.SyleNex.landingpage.Dictionary;

public class DictionaryToggleClickListener implements View.OnClickListener {
    public final Dictionary dictionary;

    public DictionaryToggleClickListener(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void onClick(View v) {
        if (this.dictionary.pageCount == 1) {
            this.dictionary.filterByLayout.setVisibility(View.GONE);
            this.dictionary.dropDownArrow.setRotation(0.0F);
        } else {
            this.dictionary.pageCount = 1;
            // With user words present but the fragment not attached, it returns after setting
            // pageCount, leaving the filter layout and arrow as they were.
            if (this.dictionary.mUserWords != null && this.dictionary.mUserWords.size() > 0 &&
                    !dictionary.isAdded()) {
                return;
            }

            Dictionary.applyFilter(this.dictionary, 1);
            this.dictionary.filterByLayout.setVisibility(View.GONE);
            this.dictionary.dropDownArrow.setRotation(0.0F);
        }

    }
}
