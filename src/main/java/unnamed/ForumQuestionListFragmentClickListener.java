/*
 * Click handler on the forum question list fragment that opens its options dialog with the sort by
 * list showing and the sort and filter radio images reset to unchecked.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.SyleNex.Forum.ForumQuestionListFragment;
import com.helloenglish.kids.R;

public class ForumQuestionListFragmentClickListener implements View.OnClickListener {
    public final ForumQuestionListFragment fragment;

    public ForumQuestionListFragmentClickListener(ForumQuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Of the four panels, only the sort by list ends up visible.
        fragment.settingLayout.setVisibility(View.GONE);
        fragment.sortByList.setVisibility(View.VISIBLE);
        fragment.filterByList.setVisibility(View.GONE);
        fragment.postTypeList.setVisibility(View.GONE);
        // Sort and filter option images are reset here; post type option images are left as they
        // are.
        for (int i = 0; i < fragment.sortByOptionViews.size(); i++) {
            ((ImageView) fragment.sortByOptionViews.get(i).findViewById(R.id.radioImage)).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        }
        for (int i = 0; i < fragment.filterByOptionViews.size(); i++) {
            ((ImageView) fragment.filterByOptionViews.get(i).findViewById(R.id.radioImage)).setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        }
        fragment.showDialogBox();
    }
}
