/*
 * Switches the forum list's option panel to the filter list: hides the settings layout and the
 * sort and post-type lists, resets the radio image of every sort and filter row to unchecked, then
 * opens the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.SyleNex.Forum.ForumQuestionList;
import com.helloenglish.kids.R;

/**
 * Opens the settings dialog on the filter list, with every sort and filter radio icon unchecked.
 */
public class FilterByClickListener implements View.OnClickListener {
    public final ForumQuestionList list;

    public FilterByClickListener(ForumQuestionList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        list.settingLayout.setVisibility(View.GONE);
        list.sortOptionsList.setVisibility(View.GONE);
        list.filterOptionsList.setVisibility(View.VISIBLE);
        list.postTypeOptionsList.setVisibility(View.GONE);
        // Each option row is expected to hold an ImageView with the id radioImage; both loops only
        // reset images and never mark any choice as checked.
        for (int i = 0; i < list.sortOptionViews.size(); i++) {
            ((ImageView) list.sortOptionViews.get(i).findViewById(R.id.radioImage)).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        }
        for (int i = 0; i < list.filterOptionViews.size(); i++) {
            ((ImageView) list.filterOptionViews.get(i).findViewById(R.id.radioImage)).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        }
        // The dialog opens last, so the filter list is already the only visible option list when
        // it shows.
        list.showSortDialog();
    }
}
