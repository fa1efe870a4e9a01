/*
 * Click handler on the forum question list that switches the settings area to its post type
 * options and then shows the sort dialog.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.SyleNex.Forum.ForumQuestionList;
import com.helloenglish.kids.R;

public class ForumPostTypeClickListener implements View.OnClickListener {
    public final ForumQuestionList list;

    public ForumPostTypeClickListener(ForumQuestionList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        // Only the post type list stays visible; the settings, sort and filter panels are hidden.
        list.settingLayout.setVisibility(View.GONE);
        list.sortOptionsList.setVisibility(View.GONE);
        list.filterOptionsList.setVisibility(View.GONE);
        list.postTypeOptionsList.setVisibility(View.VISIBLE);

        // Each sort and filter option is drawn unchecked, so no earlier choice shows when the
        // dialog opens.
        for (int i = 0; i < list.sortOptionViews.size(); i++) {
            ((ImageView) list.sortOptionViews.get(i).findViewById(R.id.radioImage)).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        }
        for (int i = 0; i < list.filterOptionViews.size(); i++) {
            ((ImageView) list.filterOptionViews.get(i).findViewById(R.id.radioImage)).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        }
        list.showSortDialog();
    }
}
