/*
 * Enables and auto-presses the conversation game's play button on the activity's UI thread. It
 * does this at once if assets are downloaded, speech is online or the decoder is loaded, and audio
 * has started. One second later it prepares the avatar background, resets the warning arrow icon
 * and re-checks stricter conditions: initialized, game ready and not in preview mode. Each check
 * reads the activity's flags at the moment it runs, so both checks can pass and press the button
 * twice, a second apart.
 */
package unnamed;

import android.os.Handler;
import android.widget.ImageView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.helloenglish.kids.R;

public class PlayButtonEnablerRunnable implements java.lang.Runnable {
    /**
     * Activity which triggered this.
     */
    public final ConversationGameAvatarNew activity;

    /**
     * Simple constructor to initialize member objects.
     *
     * @param conversationGameAvatarNew Activity to initialize.
     */
    public PlayButtonEnablerRunnable(ConversationGameAvatarNew conversationGameAvatarNew) {
        this.activity = conversationGameAvatarNew;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new java.lang.Runnable() {
            @Override
            public void run() {

                try {
                    // Enabling means clickable, enabled, the play label and full alpha, followed
                    // by preparePlayback and a programmatic click.
                    if (activity.assetsDownloaded && (activity.onlineSpeech || activity.decoderLoaded) && activity.audioStarted) {
                        activity.playButton.setClickable(true);
                        activity.playButton.setEnabled(true);
                        activity.playButton.setText(activity.getString(R.string.play));
                        activity.playButton.setAlpha(1);
                        activity.preparePlayback();
                        activity.playButton.callOnClick();
                    }
                    // The Handler is created inside the UI-thread block, so it binds to that
                    // thread's looper and the delayed step also runs on the UI thread.
                    new Handler().postDelayed(new java.lang.Runnable() {
                        @Override
                        public void run() {
                            ConversationGameAvatarNew.prepareAvatarBackground(activity);
                            ((ImageView) activity.findViewById(R.id.warningMessageArrow)).setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                            if (activity.isInitialized && activity.assetsDownloaded && (activity.onlineSpeech || activity.decoderLoaded) && activity.gameReady && !activity.isPreviewMode) {
                                activity.playButton.setClickable(true);
                                activity.playButton.setEnabled(true);
                                activity.playButton.setText(activity.getString(R.string.play));
                                activity.playButton.setAlpha(1);
                                activity.preparePlayback();
                                activity.playButton.callOnClick();
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    // This catch only covers the immediate check and the scheduling. The delayed
                    // block runs later, outside it, and exceptions here are printed only in debug
                    // mode.
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
