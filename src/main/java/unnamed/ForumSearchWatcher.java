/*
 * Watches the forum search box and runs a search as the user types. The first non-empty change
 * while loadInProgress is false sets that flag and logs a ForumSearched event both through a
 * helper and to Firebase Analytics, tagged with activityType in lesson or content-only mode and
 * "Forum" otherwise; this watcher only sets the flag, so the event is not logged again until other
 * code clears it. For non-blank text, offline typing shows a network-error toast at set lengths,
 * and online typing rebuilds the result list on a background thread.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.widget.Toast;

import com.SyleNex.Forum.ForumQuestionList;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.ArrayList;

public class ForumSearchWatcher extends CATextWatcher{
    public final ForumQuestionList questionList;
    public ForumSearchWatcher(ForumQuestionList questionList){
        this.questionList = questionList;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(questionList.searchBox.getText().length() > 0) {
            if(!questionList.loadInProgress){
                questionList.loadInProgress = true;
                CommonHelpers.sendAnalyticsEvent(CommonHelpers.createStringBuilder("Screen = "), questionList.isLessonMode || questionList.contentOnlyMode ? questionList.activityType : "Forum", "Forum", "ForumSearched");

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(questionList.getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString("Screen", questionList.isLessonMode || questionList.contentOnlyMode ? questionList.activityType : "Forum");
                mFirebaseAnalytics.logEvent("ForumSearched", bundle);

            }
            String search = questionList.searchBox.getText().toString();
            // Whitespace-only text passes the length check above but stops here.
            if (search.trim().length() > 0) {
                if(!CAUtility.isConnectedToInternet(questionList.getApplicationContext())){
                    // Warns only at trimmed lengths 1 and 3, so typing "abcd" offline shows the
                    // toast after "a" and after "abc", not on every key.
                    if(search.trim().length() == 1 || search.trim().length() == 3){
                        Toast toast = Toast.makeText(questionList.getApplicationContext(), questionList.getString(R.string.network_error_1), Toast.LENGTH_SHORT);
                        CAUtility.setToastStyling(toast, questionList.getApplicationContext());
                        Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(questionList.getApplicationContext());
                        if (specialLanguageTypeface != null) {
                            CAUtility.setFontToAllTextView(questionList.getApplicationContext(), toast.getView(), specialLanguageTypeface);
                        }
                        toast.show();
                    }
                } else {
                    // The list is rebuilt off the UI thread; a failure is printed only in debug
                    // mode.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The result array is replaced with an empty one before
                                // buildNewList is called with "0".
                                questionList.mSearchQuestionArray = new ArrayList<>();
                                questionList.buildNewList("0");
                            } catch (Exception e) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(e);
                                }
                            }
                        }
                    });
                    thread.start();
                }
                System.out.println(CommonHelpers.createStringBuilder("marcoo searchBox:").append(questionList.searchBox.getMeasuredHeight()).toString());
            }
        }
    }

}
