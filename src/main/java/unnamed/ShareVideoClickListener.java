/*
 * Share button for the conversation video: a conversation with preview_id or a score of at least
 * 60 can be shared. With a preview URL already present it shares at once; otherwise it shows a
 * loading overlay and publishes the conversation on a background thread, then returns to the UI
 * thread to hide the overlay and press play. Too low a score gets a styled long toast instead.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

public class ShareVideoClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew activity;

    public ShareVideoClickListener(ConversationGameAvatarNew context) {
        this.activity = context;
    }

    @Override
    public void onClick(View view) {
        Toast makeText;
        Animation loadAnimation;
        // Boundary: completionPercent 60 passes, while 59 passes only when the JSON has
        // preview_id.
        if (activity.conversationJson.has("preview_id") || activity.completionPercent >= 60) {
            // A non-empty previewUrl means the video can be shared now with no publishing step.
            if (activity.previewUrl.length() > 0) {
                ConversationGameAvatarNew.shareVideo(activity);
                return;
            }
            loadAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_in);
            // Setting VISIBLE below shows the overlay while the fade runs; the end callback keeps
            // it visible after clearAnimation.
            loadAnimation.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    activity.loadingLayout.clearAnimation();
                    activity.loadingLayout.setVisibility(View.VISIBLE);
                }
            });
            activity.loadingLayout.startAnimation(loadAnimation);
            activity.loadingLayout.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.gameProgressBar).setVisibility(View.GONE);
            activity.findViewById(R.id.settingIcon).setVisibility(View.GONE);
            // With isTimerRunning set, no publishing starts from this click and the overlay stays
            // as shown.
            if (!activity.isTimerRunning) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // publishConversation runs on the new thread; its result is held in a
                        // final local so the UI runnable can read it.
                        final boolean publishConversation = activity.publishConversation();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Animation loadAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
                                loadAnimation.setAnimationListener(new CAAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        activity.loadingLayout.clearAnimation();
                                        activity.loadingLayout.setVisibility(View.GONE);
                                        // After the fade-out the play button is clicked in code,
                                        // whether or not publishing succeeded.
                                        activity.playButton.callOnClick();
                                    }
                                });
                                activity.loadingLayout.startAnimation(loadAnimation);
                                activity.loadingLayout.setVisibility(View.VISIBLE);
                                // A failed publish adds a network error toast on top of that.
                                if (!publishConversation) {
                                    CAUtility.showToast(activity.getString(R.string.network_error_1));
                                }
                            }
                        });
                    }
                }).start();
            }
        } else {
            makeText = Toast.makeText(activity.getApplicationContext(), "You need more than 60% score to share the video", Toast.LENGTH_LONG);
            CAUtility.setToastStyling(makeText, activity.getApplicationContext());
            // The special typeface is applied to the toast's views only when Defaults returns one.
            Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(activity.getApplicationContext());
            if (specialLanguageTypeface != null) {
                CAUtility.setFontToAllTextView(activity, makeText.getView(), specialLanguageTypeface);
            }
            makeText.show();
        }

    }


}
