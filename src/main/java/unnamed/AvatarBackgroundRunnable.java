/*
 * Loads the conversation game's background image, then switches to the UI thread to enable the
 * play button and restyle several views once the game is ready. All state is read from and written
 * to fields of the ConversationGameAvatarKids activity, so its readiness flags must be set before
 * this runs for the button to turn on. The button can be enabled twice: at once under one check,
 * and again 1000 ms later under a stricter one. Each path that passes its check schedules an
 * auto-click 1500 ms later.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarKids;
import com.helloenglish.kids.R;

public class AvatarBackgroundRunnable implements Runnable {
    public final ConversationGameAvatarKids activity;

    public AvatarBackgroundRunnable(ConversationGameAvatarKids conversationGameAvatar) {
        this.activity = conversationGameAvatar;
    }

    @Override
    public void run() {
        try {
            // The target edge in pixels is spacing times screen density, e.g. spacing 100 at
            // density 2.0 gives 200 px, passed below as both size arguments.
            int px = (int) (activity.avatarSpacing * activity.density);
            if (activity.gameData.has("background")) {
                // With a background of "forest" the file read is the app's files directory plus
                // "/Advance Conversation Game/images/forest.png"; without a "background" key,
                // blurredBackground is left as it was.
                String filename = activity.getFilesDir() + "/Advance Conversation Game/images/" + activity.gameData.getString("background") + ".png";
                activity.blurredBackground = CAUtility.getBitmap(filename, null, px, px);
            }
        } catch (Exception exception) {
            if (CAUtility.isDebugModeOn) {
                exception.printStackTrace();
            }
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Enables play only when assets are downloaded, speech can run (online, or
                    // with the decoder loaded) and the avatar is loaded.
                    if (activity.assetsDownloaded && (activity.isOnlineSpeech || activity.decoderLoaded) && activity.avatarLoaded) {
                        activity.playButton.setClickable(true);
                        activity.playButton.setEnabled(true);
                        activity.playButton.setText(activity.getString(R.string.play));
                        // autoPlayed is tested before the click and set after it, so a later
                        // scheduled run that finds it set skips the click.
                        activity.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("fromwhere", "2444");
                                if (!activity.autoPlayed) {
                                    activity.playButton.callOnClick();
                                    activity.autoPlayed = true;
                                }
                            }
                        }, (long) 1500);
                        activity.playButton.setAlpha(1.0f);
                        activity.checkModelUpdate();
                    }


                    // A Handler built with no looper binds to the current thread's looper, here
                    // the UI thread's, so this block also runs on the UI thread, 1000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ConversationGameAvatarKids.applyAvatarBackground(activity);
                            ImageView wowImage = activity.findViewById(R.id.mic_red);
                            wowImage.setImageResource(R.drawable.ic_mic_white_24dp);
                            ImageView micImage = activity.findViewById(com.razorpay.R.id.image);
                            micImage.setImageResource(R.drawable.mic);
                            ImageView arrowImage = activity.findViewById(R.id.warningMessageArrow);
                            arrowImage.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                            // This check differs from the first: it needs hasFirstAvatar and
                            // assetsLoaded instead of avatarLoaded, and it is skipped in preview
                            // mode.
                            if (activity.hasFirstAvatar && activity.assetsDownloaded && (activity.isOnlineSpeech || activity.decoderLoaded) && activity.assetsLoaded && !activity.isPreview) {
                                activity.playButton.setClickable(true);
                                activity.playButton.setEnabled(true);
                                activity.playButton.setText(activity.getString(R.string.play));
                                activity.handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("fromwhere", "2468");
                                        if (!activity.autoPlayed) {
                                            activity.playButton.callOnClick();
                                            activity.autoPlayed = true;
                                        }
                                    }
                                }, (long) 1500);
                                activity.playButton.setAlpha(1.0f);
                                activity.checkModelUpdate();
                            }

                        }
                    }, 1000);


                } catch (Exception exception) {
                    if (CAUtility.isDebugModeOn) {
                        exception.printStackTrace();
                    }
                }
            }
        });

    }
}
