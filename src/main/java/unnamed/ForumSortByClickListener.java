/*
 * Opens the sort options by hiding the settings, filter and post-type lists and showing the sort
 * list. It then resets the radio icon of every sort and filter option view to unchecked and
 * finally calls showSortDialog.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.SyleNex.Forum.ForumQuestionList;
import com.helloenglish.kids.R;

public class ForumSortByClickListener implements View.OnClickListener {
    public final ForumQuestionList list;

    public ForumSortByClickListener(ForumQuestionList list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        this.list.settingLayout.setVisibility(View.GONE);
        this.list.sortOptionsList.setVisibility(View.VISIBLE);
        this.list.filterOptionsList.setVisibility(View.GONE);
        this.list.postTypeOptionsList.setVisibility(View.GONE);
        // Each option view must contain a view with id radioImage, since findViewById returns null
        // otherwise and setImageResource would throw.
        for(int i = 0; i < this.list.sortOptionViews.size(); ++i) {
            ImageView iconView = this.list.sortOptionViews.get(i).findViewById(R.id.radioImage);
            iconView.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        }
        for(int i = 0; i < this.list.filterOptionViews.size(); ++i) {
            ImageView iconView = this.list.filterOptionViews.get(i).findViewById(R.id.radioImage);
            iconView.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        }
        this.list.showSortDialog();
    }
}
