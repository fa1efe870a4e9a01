/*
 * Drives a hold-to-record speak button. Pressing down starts recording with a vibration and reveal
 * animations, dragging left past a threshold cancels, and lifting may call the recording operation
 * again depending on the slide's flags. startX keeps the raw X of the press so move events can
 * measure the drag. Each event goes to a hardware layer and cancels the slide's check timer before
 * anything else, even when it is then ignored.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.SpeakingSlide;

public class SpeakingSlideTouchListener implements View.OnTouchListener {
    public final SpeakingSlide slide;
    public float startX;
    public SpeakingSlideTouchListener(SpeakingSlide speakingSlide) {
        this.slide = speakingSlide;
        startX = 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Log.d("SPEAKINGSLIDE", CommonHelpers.createStringBuilder("event is ").append(event.getAction()).toString());
        slide.speakButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        try {
            // An exception from cancelling, a null timer included, is swallowed so that touch
            // handling continues.
            slide.checkTimer.cancel();
        } catch (Exception e) {
        }
        // A button that is not at alpha 1, such as one at 0.5 mid-fade, consumes the event with no
        // effect.
        if (slide.speakButton.getAlpha() != 1) {
            return true;
        }
        // Cancel and up both hand interception back to the parent, undoing the grab made on down.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            slide.speakButton.getParent().requestDisallowInterceptTouchEvent(false);
            SpeakingSlide.playCorrectAnimation(slide);
            slide.isRecording = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            slide.speakButton.getParent().requestDisallowInterceptTouchEvent(false);
            // On release the recording call runs only when nothing is pending and either recording
            // hasn't started or pulseCount is zero or below; isStarted with pulseCount 2 skips it.
            if (!slide.isPending && (!slide.isStarted || slide.pulseCount <= 0)) {
                try {
                    slide.micImageOnClickOperationRecording();
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            }
            SpeakingSlide.playCorrectAnimation(slide);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // When requestRecordAudioPermission returns false, the press is consumed and nothing
            // starts.
            if (!slide.requestRecordAudioPermission())
                return true;
            // Stopping the parent from intercepting keeps horizontal drags coming to this
            // listener.
            slide.speakButton.getParent().requestDisallowInterceptTouchEvent(true);
            startX = event.getRawX();
            Vibrator v = (Vibrator) slide.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 100 milliseconds
            v.vibrate(100);
            // isStopped is cleared before the recording call, so if that call sets it again the UI
            // changes below are skipped.
            slide.isStopped = false;
            slide.isRecording = true;
            slide.micImageOnClickOperationRecording();
            if (!slide.isStopped) {
                slide.holdToRecordText.setVisibility(View.GONE);
                slide.bottomBar.setVisibility(View.VISIBLE);

                slide.speakButton.clearAnimation();

                slide.recordingLayout.setVisibility(View.VISIBLE);
                AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.0f);
                animation2.setDuration(200);
                animation2.setAnimationListener(new AlphaAnimationListener(slide));
                ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(100);
                animation.setAnimationListener(new SpeakingSlideAnimationListener(slide));
                TranslateAnimation animation3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                animation3.setDuration(200);
                animation3.setAnimationListener(new SpeakingSlideRecordingRevealListener(slide));
                ScaleAnimation animation4 = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation4.setInterpolator(new OvershootInterpolator(1f));
                animation4.setDuration(200);
                animation4.setFillAfter(true);
                animation4.setAnimationListener(new OvershootAnimationListener(slide));
                // The recording panel slides in from one own width to the right over 200 ms, while
                // the button grows to 1.5 times around its centre with overshoot and keeps that
                // size.
                slide.recordingLayoutContainer.startAnimation(animation3);
                slide.speakButton.startAnimation(animation4);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves after a stop are consumed without effect.
            if (slide.isStopped) {
                return true;
            }

            float currentX = event.getRawX();

            float swipeLength = startX - currentX;
            // swipeLength is positive for leftward drags. Reaching the multiplyDivide threshold
            // cancels recording; otherwise the button follows the finger through its right margin,
            // so a 50 px leftward drag sets rightMargin to 50.
            if (swipeLength >= CommonHelpers.multiplyDivide(slide.screenWidthDp, slide.density, 9, 40)) {
                SpeakingSlide.playCorrectAnimation(slide);
                slide.isRecording = false;
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slide.speakButton.getLayoutParams();
                layoutParams.rightMargin = (int) swipeLength;
                slide.speakButton.requestLayout();
            }
        }
        // Every path returns true, so each touch is consumed here and none reaches click handling.
        return true;
    }
}
