/*
 * The reset happens in two phases. At once, focus and text are cleared, touchScreenLayout is shown
 * and the loading indicator is hidden. After the 200 ms fade of searchListContainer, searchLayout
 * is hidden and mSearchQuestionArray is replaced by an empty list. So the old results stay visible
 * until the fade ends.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.SyleNex.Forum.ForumQuestionList;
import com.SyleNex.common.CAAnimationListener;
import com.helloenglish.kids.R;

import java.util.ArrayList;

/**
 * Closes the question list's search panel: hides the keyboard, fades the panel out, empties the
 * results and the search box.
 */
public class CloseSearchClickListener implements View.OnClickListener {
    public final ForumQuestionList list;

    public CloseSearchClickListener(ForumQuestionList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        list.searchBox.clearFocus();
        ForumQuestionList.hideKeyboard(list);
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(200);
        fadeOutAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                list.findViewById(R.id.searchListContainer).clearAnimation();
                list.findViewById(R.id.searchLayout).setVisibility(View.GONE);
                // A new empty list is assigned rather than the old one cleared, so the adapter
                // must be given this new list to show nothing.
                list.mSearchQuestionArray = new ArrayList<>();
                // The refresh runs only when the adapter is a SearchArticleListAdapter; otherwise
                // the view keeps whatever its adapter holds.
                if (list.searchListView.getAdapter() instanceof ForumQuestionList.SearchArticleListAdapter) {
                    ((ForumQuestionList.SearchArticleListAdapter) list.searchListView.getAdapter()).refreshList(list.mSearchQuestionArray);
                }
            }
        });
        list.findViewById(R.id.searchListContainer).startAnimation(fadeOutAnimation);
        // The search text is emptied straight away, before the fade finishes.
        list.searchBox.setText("");
        list.touchScreenLayout.setVisibility(View.VISIBLE);
        list.loadingIndicator.setVisibility(View.GONE);
    }
}
