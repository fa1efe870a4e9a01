/*
 * Shows the forum search panel. It sends the search screen name to analytics once, makes
 * searchLayout visible and fades the results container in over 200 ms. When the fade ends, it
 * focuses the search box and forces the soft keyboard open.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import com.SyleNex.Forum.ForumQuestionListFragment;
import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAAnimationListener;
import com.helloenglish.kids.R;

public class ForumSearchRevealListener implements View.OnClickListener {

    public final ForumQuestionListFragment forumQuestionListFragment;

    public ForumSearchRevealListener(ForumQuestionListFragment forumQuestionListFragment) {
        this.forumQuestionListFragment = forumQuestionListFragment;
    }

    @Override
    public void onClick(View v) {
        // Once searchScreenTracked is set, later taps skip the analytics event for as long as it
        // stays true.
        if (!forumQuestionListFragment.searchScreenTracked) {
            forumQuestionListFragment.searchScreenTracked = true;
            CAAnalyticsUtility.sendScreenName(forumQuestionListFragment.activity, "ForumSearchScreen");
        }
        forumQuestionListFragment.fragmentView.findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(200);
        alpha.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                // Focus and keyboard wait for the end callback, after the container is fully
                // shown; clearAnimation removes the finished fade from the container.
                forumQuestionListFragment.fragmentView.findViewById(R.id.searchListContainer).clearAnimation();
                forumQuestionListFragment.searchBox.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) forumQuestionListFragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard open until it is hidden explicitly; the second
                // argument is the hide flags.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        });
        forumQuestionListFragment.fragmentView.findViewById(R.id.searchListContainer).startAnimation(alpha);
    }
}
