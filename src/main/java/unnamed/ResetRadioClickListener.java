/*
 * Click handler on the forum question list that hides the settings, sort and filter lists and
 * shows the post type list. It then resets every sort and filter option's radio image to unchecked
 * and shows the dialog box.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.SyleNex.Forum.ForumQuestionListFragment;
import com.helloenglish.kids.R;

public class ResetRadioClickListener implements View.OnClickListener {
    public final ForumQuestionListFragment fragment;

    public ResetRadioClickListener(ForumQuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.settingLayout.setVisibility(View.GONE);
        this.fragment.sortByList.setVisibility(View.GONE);
        this.fragment.filterByList.setVisibility(View.GONE);
        this.fragment.postTypeList.setVisibility(View.VISIBLE);
        // Each option view is looked up for an ImageView with id radioImage; only the image is
        // reset here, not any stored selection.
        for (int i = 0; i < this.fragment.sortByOptionViews.size(); i++) {
            ((ImageView) this.fragment.sortByOptionViews.get(i).findViewById(R.id.radioImage)).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        }
        for (int i2 = 0; i2 < this.fragment.filterByOptionViews.size(); i2++) {
            ((ImageView) this.fragment.filterByOptionViews.get(i2).findViewById(R.id.radioImage)).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        }
        this.fragment.showDialogBox();
    }
}
