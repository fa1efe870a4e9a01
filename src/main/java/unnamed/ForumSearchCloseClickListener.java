/*
 * Closes the forum search. When the activity was opened with the extra isLesson equal to "true",
 * ignoring case, the whole activity finishes with a slide-out; otherwise the fragment leaves
 * search mode. That means dropping focus and keyboard, shrinking the header back, fading the
 * search list out over 200 ms and, once the fade ends, hiding it and emptying its results, then
 * hiding the loading indicator half a second later.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.Forum.ForumQuestionListFragment;
import com.SyleNex.common.CAAnimationListener;
import com.helloenglish.kids.R;

import java.util.ArrayList;

public class ForumSearchCloseClickListener implements View.OnClickListener{
    public final ForumQuestionListFragment fragment;

    public ForumSearchCloseClickListener(ForumQuestionListFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        Bundle bundle = fragment.activity.getIntent().getExtras();
        // The null checks let a missing extras bundle or a missing key fall through to the in-page
        // close instead of throwing.
        if ((bundle != null && bundle.getString("isLesson") != null) && bundle.getString("isLesson").equalsIgnoreCase("true")) {
            fragment.activity.finish();
            fragment.activity.overridePendingTransition(0, R.anim.bottom_out_200ms);
        } else {
            fragment.searchBox.clearFocus();
            ForumQuestionListFragment.hideKeyboard(fragment);
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) fragment.topHeader.getLayoutParams();
            // Converts 56 dp to pixels, e.g. a density of 2.0 gives 112 px.
            relParams.height = (int) (56f * fragment.density);
            fragment.topHeader.setLayoutParams(relParams);
            // Only when the no-results text is showing are isSearching reset and the article list
            // brought back.
            if (fragment.noSearchResultText.getVisibility() == View.VISIBLE) {
                fragment.noSearchResultText.setVisibility(View.GONE);
                fragment.isSearching = false;
                fragment.articleListView.setVisibility(View.VISIBLE);
            }
            fragment.noMoreSearchResults = false;
            AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(200);
            fadeOutAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    fragment.fragmentView.findViewById(R.id.searchListContainer).clearAnimation();
                    fragment.fragmentView.findViewById(R.id.searchLayout).setVisibility(View.GONE);
                    fragment.mSearchQuestionArray = new ArrayList<>();
                    // Reuses the existing adapter if there is one; otherwise a new one is built
                    // and also set as the item click listener.
                    if(fragment.searchListView.getAdapter() != null)
                        ((ForumQuestionListFragment.SearchArticleListAdapter) fragment.searchListView.getAdapter()).refreshList(fragment.mSearchQuestionArray);
                    else {
                        ForumQuestionListFragment.SearchArticleListAdapter adapter = fragment.new SearchArticleListAdapter(fragment.mSearchQuestionArray);
                        fragment.searchListView.setAdapter(adapter);
                        fragment.searchListView.setOnItemClickListener(adapter);
                    }
                }
            });

            fragment.fragmentView.findViewById(R.id.searchListContainer).startAnimation(fadeOutAnimation);
            fragment.searchBox.setText("");
            fragment.touchScreen.setVisibility(View.VISIBLE);

            // Runs after 500 ms and switches to the UI thread; any exception from hiding the
            // indicator is swallowed.
            fragment.loadingIndicator.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment. activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                fragment.loadingIndicator.setVisibility(View.GONE);
                            } catch (Exception e){}
                        }
                    });
                }
            }, 500);
        }

    }
}
