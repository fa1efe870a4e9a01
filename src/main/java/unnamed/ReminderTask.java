package unnamed;

import java.util.TimerTask;

import com.SyleNex.lessons.slides.base.ImageOptionsSlide;

/**
 * Every few seconds, while the slide is shown and no card is picked, shakes one card at random to
 * remind the learner to choose.
 */
public class ReminderTask extends TimerTask {
    public final ImageOptionsSlide slide;

    public ReminderTask(ImageOptionsSlide slide) {
        this.slide = slide;
    }

    @Override
    public void run() {
        if (!slide.isAdded() || !slide.getVisiblity() || slide.cards == null || slide.options.length == 0) {
            return;
        }
        if (slide.getSelectedCard() != ImageOptionsSlide.NO_CARD_SELECTED || slide.isResultAvailable()) {
            return;
        }
        int index = (int) (Math.random() * Math.min(slide.cards.length, slide.options.length));
        if (slide.cards[index] != null) {
            slide.playTadaAnimation(slide.cards[index]);
        }
    }
}
