/*
 * Loads the phonic blending screen's background image off the UI thread. It then switches to the
 * UI thread to enable the play button when the activity's readiness flags allow, start the
 * background motion, and re-check readiness once more after one second. All state lives in the
 * activity's public fields, which are read and written directly; the runnable keeps only the
 * activity reference.
 */
package unnamed;

import android.os.Handler;
import android.widget.ImageView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.practice.speaknlearn.PhonicBlendingActivity;
import com.helloenglish.kids.R;

public class BackgroundLoaderRunnable implements Runnable {
    public final PhonicBlendingActivity activity;

    public BackgroundLoaderRunnable(final PhonicBlendingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        try {
            // The bitmap is requested as a square, with both bounds set to bgWidth times bgScale
            // truncated to int; e.g. width 400 and scale 1.5 give 600 by 600.
            int dimensions = (int)(this.activity.bgWidth * this.activity.bgScale);
            this.activity.backgroundBitmap = CAUtility.getBitmap(this.activity.getFilesDir() + "/Advance Conversation Game/Phonic Blending/" + this.activity.conversationId + "/background.png", null, dimensions, dimensions);
        } catch(Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // First gate: assets downloaded, speech available either online or through a
                    // loaded decoder, and avatar loaded; mp3 and audio flags are not checked here.
                    if(activity.assetsDownloaded && (activity.onlineSpeech || activity.decoderLoaded) && activity.avatarLoaded) {
                        BackgroundLoaderRunnable.this.activity.playButton.setClickable(true);
                        BackgroundLoaderRunnable.this.activity.playButton.setEnabled(true);
                        BackgroundLoaderRunnable.this.activity.playButton.setText(activity.getString(R.string.play));
                        BackgroundLoaderRunnable.this.activity.playButton.setAlpha(1f);
                        System.out.println("morgann enableForceButton 3");
                        PhonicBlendingActivity.checkModelUpdate(BackgroundLoaderRunnable.this.activity);
                    }
                    PhonicBlendingActivity.startBackgroundMotion(activity);
                    // The delayed check is stricter: it also needs mp3Downloaded, audioReady and a
                    // game not yet ended. A button left disabled by the first gate can still be
                    // enabled a second later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ImageView) BackgroundLoaderRunnable.this.activity.findViewById(R.id.warningMessageArrow)).setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                            if (BackgroundLoaderRunnable.this.activity.mp3Downloaded && BackgroundLoaderRunnable.this.activity.assetsDownloaded && (BackgroundLoaderRunnable.this.activity.onlineSpeech || BackgroundLoaderRunnable.this.activity.decoderLoaded) && BackgroundLoaderRunnable.this.activity.audioReady && !BackgroundLoaderRunnable.this.activity.gameEnded) {
                                BackgroundLoaderRunnable.this.activity.playButton.setClickable(true);
                                BackgroundLoaderRunnable.this.activity.playButton.setEnabled(true);
                                BackgroundLoaderRunnable.this.activity.playButton.setText(BackgroundLoaderRunnable.this.activity.getString(R.string.play));
                                BackgroundLoaderRunnable.this.activity.playButton.setAlpha(1f);
                                System.out.println("morgann enableForceButton 4");
                                PhonicBlendingActivity.checkModelUpdate(BackgroundLoaderRunnable.this.activity);
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn)
                        e.printStackTrace();
                }
            }
        });
    }
}
