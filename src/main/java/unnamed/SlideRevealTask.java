package unnamed;

import android.os.Handler;
import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.AdaptiveRevisionGame.AdaptiveRevision;

/**
 * Posted by AdaptiveRevision.showNextQuestion once a question is answered. It hides the answered
 * slide and plays the correct-answer feedback; when the feedback is over (2 s) it shows the next
 * slide, fills it for the current word and lets touches through again. After the round has ended
 * it shows the end screen instead.
 */
public class SlideRevealTask implements Runnable {
    /**
     * Length of the feedback in AdaptiveRevision.showCorrectFeedback: the tick for 1 s, then the
     * picture card for 1 s.
     */
    public static final int FEEDBACK_DURATION_MS = 2000;

    public final AdaptiveRevision revision;
    public final View answeredSlide;
    public final String feedbackImage;
    public final String feedbackText;
    public final View nextSlide;

    public SlideRevealTask(AdaptiveRevision revision, View answeredSlide, String feedbackImage, String feedbackText, View nextSlide) {
        this.revision = revision;
        this.answeredSlide = answeredSlide;
        this.feedbackImage = feedbackImage;
        this.feedbackText = feedbackText;
        this.nextSlide = nextSlide;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(revision) || revision.gameEnded) {
            return;
        }
        // The round ran out while the activity was paused, so the timer did not show the end.
        if (!revision.timerRunning) {
            AdaptiveRevision.triggerEndScreen(revision);
            return;
        }
        answeredSlide.clearAnimation();
        answeredSlide.setVisibility(View.GONE);
        AdaptiveRevision.triggerCorrectFeedback(revision, feedbackImage, feedbackText);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(revision) || revision.gameEnded) {
                    return;
                }
                nextSlide.clearAnimation();
                nextSlide.setVisibility(View.VISIBLE);
                revision.soundPlayer.play(revision.soundIds.getInt("slide_transition"));
                setupSlide();
                revision.blockingOverlay.setVisibility(View.GONE);
            }
        }, FEEDBACK_DURATION_MS);
    }

    /**
     * Fills the next slide from currentSlide, chosen by the slide's id name as in
     * AdaptiveRevision.generateSlideData; any other view is the word intro slide.
     */
    public final void setupSlide() {
        String name = revision.getResources().getResourceEntryName(nextSlide.getId());
        if (name.equalsIgnoreCase("scrabble_slide")) {
            revision.setupScrabbleSlide();
        } else if (name.equalsIgnoreCase("choose_four_text_option")) {
            revision.setupChooseFourTextSlide();
        } else if (name.equalsIgnoreCase("swipe_slide")) {
            revision.setupSwipeSlide();
        } else if (name.equalsIgnoreCase("choose_four_image_option")) {
            revision.setupChooseFourImageSlide();
        } else if (name.equalsIgnoreCase("choose_two_option_image")) {
            revision.setupChooseTwoImageSlide();
        } else if (name.equalsIgnoreCase("choose_two_text_option")) {
            revision.setupChooseTwoTextSlide();
        } else {
            revision.showWordIntroSlide();
        }
    }
}
