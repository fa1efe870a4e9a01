/*
 * Switches the fragment's shared settings dialog to its filter page. Only the filter list stays
 * visible, and the radio icons of both the sort and filter option lists are reset before
 * showDialogBox opens the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.SyleNex.Forum.ForumQuestionListFragment;
import com.helloenglish.kids.R;

/**
 * Opens the settings dialog on the filter list, with every sort and filter radio icon unchecked.
 */
public class ForumFilterByClickListener implements View.OnClickListener {
    public final ForumQuestionListFragment fragment;

    public ForumFilterByClickListener(ForumQuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.settingLayout.setVisibility(View.GONE);
        fragment.sortByList.setVisibility(View.GONE);
        fragment.filterByList.setVisibility(View.VISIBLE);
        fragment.postTypeList.setVisibility(View.GONE);
        // Each loop walks the fragment's option views; an empty list simply skips its loop.
        for (int i = 0; i < fragment.sortByOptionViews.size(); i++) {
            ((ImageView) fragment.sortByOptionViews.get(i).findViewById(R.id.radioImage)).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        }
        for (int i = 0; i < fragment.filterByOptionViews.size(); i++) {
            ((ImageView) fragment.filterByOptionViews.get(i).findViewById(R.id.radioImage)).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        }
        // The dialog is shown after the visibility changes, so it opens on the filter page.
        fragment.showDialogBox();
    }
}
