/*
 * Scroll listener for the dictionary word list that copies the first letter of a visible row's
 * translated word into two alphabet labels as the list moves.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.TextView;

import com.SyleNex.landingpage.Dictionary;
import com.helloenglish.kids.R;

public class DictionaryScrollListener implements AbsListView.OnScrollListener {
    public final Dictionary dictionary;

    public DictionaryScrollListener(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            // Child index 1 is the second row currently laid out, not an adapter position; too few
            // children, a missing view or empty text throws, and the labels keep their old letter.
            String firstLetter = String.valueOf(((TextView) dictionary.wordListView.getChildAt(1).findViewById(R.id.transWord)).getText().charAt(0));
            dictionary.topIndexAlphabet.setText(firstLetter);
            dictionary.movableAlphabet.setText(firstLetter);
        } catch (Exception e) {
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int i) {
    }
}
