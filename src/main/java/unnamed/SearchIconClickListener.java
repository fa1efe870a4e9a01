/*
 * Each instance serves one host: the activity constructor leaves fragment null, the fragment
 * constructor leaves list null, and onClick picks the path by testing list. The activity path
 * fades the search container in, then focuses the box and forces the keyboard. The fragment path
 * clears the old results and rebuilds the list with "0".
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import com.SyleNex.Forum.ForumQuestionList;
import com.SyleNex.Forum.ForumQuestionListFragment;
import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

import java.util.ArrayList;

/**
 * Search icons of the forum list. On the question list screen it opens the search panel (and
 * keyboard); on the forum fragment's search panel it runs the search for the typed text.
 */
public class SearchIconClickListener implements View.OnClickListener {
    public final ForumQuestionList list;
    public final ForumQuestionListFragment fragment;

    public SearchIconClickListener(ForumQuestionList list) {
        this.list = list;
        this.fragment = null;
    }

    public SearchIconClickListener(ForumQuestionListFragment fragment) {
        this.list = null;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (list != null) {
            openSearch();
        } else {
            runSearch();
        }
    }

    public final void openSearch() {
        // searchScreenTracked makes the screen name go to analytics once per list instance,
        // however often search is opened.
        if (!list.searchScreenTracked) {
            list.searchScreenTracked = true;
            CAAnalyticsUtility.sendScreenName(list, "ForumSearchScreen");
        }
        list.findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(200);
        // Focus and the keyboard wait until the 200 ms fade ends.
        alpha.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                list.findViewById(R.id.searchListContainer).clearAnimation();
                list.searchBox.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) list.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        list.findViewById(R.id.searchListContainer).startAnimation(alpha);
    }

    public final void runSearch() {
        // Blank or whitespace-only text does nothing: the keyboard and the old results stay.
        if (fragment.searchBox.getText().toString().trim().length() == 0) {
            return;
        }
        ForumQuestionListFragment.hideKeyboard(fragment);
        // Results of the previous search are dropped by replacing the array before buildNewList
        // runs.
        fragment.mSearchQuestionArray = new ArrayList<>();
        try {
            fragment.buildNewList("0");
        } catch (Exception e) {
            // Build failures are swallowed; the trace prints only in debug mode.
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }
}
