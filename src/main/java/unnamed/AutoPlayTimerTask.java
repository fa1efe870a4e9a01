/*
 * When the slide's selected card equals -987654, this task plays a tada animation on every card,
 * one after another. Each card gets its own one-shot Timer, and each start is delayed 100 ms more
 * than the one before. With any other selection it cancels the slide's videoTimer and sets that
 * field to null. Failures are printed only when debug mode is on.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.VideoNativePlayerSlideNew;

import java.util.Timer;
import java.util.TimerTask;

public class AutoPlayTimerTask extends TimerTask {

    public final VideoNativePlayerSlideNew slide;

    public AutoPlayTimerTask(VideoNativePlayerSlideNew autoPlayHandler) {
        this.slide = autoPlayHandler;
    }

    @Override
    public void run() {
        try {
            if (this.slide.getSelectedCard() == -987654) {
                int index = 0;
                // cardIndex is a final copy, so each anonymous task keeps its own iteration's
                // value. With three options the delays are 0, 100 and 200 ms.
                while (index < this.slide.options.length) {
                    final int cardIndex = index;
                    // Staggers the animation of each card by 100 ms
                    final Timer cardTimer = new Timer();
                    cardTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                AutoPlayTimerTask.this.slide.playTadaAnimation(AutoPlayTimerTask.this.slide.cards[cardIndex]);
                            } catch (Throwable ex) {
                                if (CAUtility.isDebugModeOn) {
                                    CAUtility.printStackTrace(ex);
                                }
                            } finally {
                                // Cancelling in finally ends this card's timer thread whether or
                                // not the animation threw.
                                cardTimer.cancel();
                            }
                        }
                    }, (long) (index * 100));
                    index++;
                }
            } else {
                this.slide.videoTimer.cancel();
                this.slide.videoTimer = null;
            }
        } catch (Throwable ex) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ex);
            }
        }
    }
}
