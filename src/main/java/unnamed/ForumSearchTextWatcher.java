/*
 * Reacts to edits in the forum search box. It reads the box itself rather than the edited text it
 * is given. On the first non-empty edit while the loading flag is clear, it sets the flag and logs
 * a "ForumSearched" event to both the helper and Firebase. For non-blank text it then either
 * rebuilds the search results on a new background thread or, when offline, shows a network-error
 * toast.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.widget.Toast;

import com.SyleNex.Forum.ForumQuestionListFragment;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.ArrayList;

public class ForumSearchTextWatcher extends CATextWatcher {

    public final ForumQuestionListFragment fragment;

    public ForumSearchTextWatcher(ForumQuestionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (fragment.searchBox.getText().length() > 0) {
            // The flag is set here and never cleared in this class, so later edits skip the
            // analytics until other code resets it.
            if (!fragment.isLoadingMore) {
                fragment.isLoadingMore = true;
                // The screen name is the fragment's activity type in lesson or content-only mode,
                // and "Forum" otherwise.
                CommonHelpers.sendAnalyticsEvent(CommonHelpers.createStringBuilder("Screen = "), fragment.isLessonMode || fragment.isContentOnly ? fragment.activityType : "Forum", "Forum", "ForumSearched");

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(fragment.activity);
                Bundle analyticsBundle = new Bundle();
                analyticsBundle.putString("Screen", (fragment.isLessonMode || fragment.isContentOnly) ? fragment.activityType : "Forum");
                mFirebaseAnalytics.logEvent("ForumSearched", analyticsBundle);
            }
            String searchText = fragment.searchBox.getText().toString();
            if (searchText.trim().length() > 0) {
                if (CAUtility.isConnectedToInternet(fragment.activity)) {
                    Thread refreshThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The results list is replaced with a fresh one before the
                                // rebuild, which starts from offset "0".
                                fragment.mSearchQuestionArray = new ArrayList<>();
                                fragment.buildNewList("0");
                            } catch (Exception e) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(e);
                                }
                            }
                        }
                    });
                    refreshThread.start();
                } else if (searchText.trim().length() == 1 || searchText.trim().length() == 3) {
                    String message = fragment.getString(R.string.network_error_1);
                    Toast toast = Toast.makeText(fragment.activity, message, Toast.LENGTH_SHORT);
                    CAUtility.setToastStyling(toast, fragment.activity);
                    Typeface typeface = Defaults.getSpecialLanguageTypeface(fragment.activity);
                    // The special-language font is applied to the toast's text only when one is
                    // configured.
                    if (typeface != null) {
                        CAUtility.setFontToAllTextView(fragment.activity, toast.getView(), typeface);
                    }
                    toast.show();
                }
                System.out.println(CommonHelpers.createStringBuilder("devuser searchBox:").append(fragment.searchBox.getMeasuredHeight()).toString());
            }
        }
    }
}
