/*
 * A TimerTask for a video slide with two text options. While getSelectedCard() returns -987654,
 * each run plays a staggered tada animation across the option cards. Once another value is
 * returned, it cancels the slide's replay timer and clears that reference.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.VideoTwotextOptionSlideNew;

import java.util.Timer;
import java.util.TimerTask;

public class SlideCardTimerTask extends TimerTask
{

    public final VideoTwotextOptionSlideNew slide;

    public SlideCardTimerTask(VideoTwotextOptionSlideNew videotwotextoptionslidenew)
    {
        slide = videotwotextoptionslidenew;
    }

    public void run()
    {
        try
        {
            if(slide.getSelectedCard() == -987654)
            {
                // One card is scheduled for each option, with a delay of i * 100 ms, so the third
                // card starts at 200 ms. This relies on cards being at least as long as options.
                for(int i = 0; i < slide.options.length; i++)
                {
                    final int index = i;
                    // Each card gets its own one-shot Timer, which cancels itself in finally after
                    // its single run so that the timer thread ends.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run()
                        {
                            try
                            {
                                slide.animateTada(slide.cards[index]);
                            }
                            catch(Throwable throwable)
                            {
                                if(CAUtility.isDebugModeOn)
                                {
                                    CAUtility.printStackTrace(throwable);
                                }
                            }
                            finally
                            {
                                timer.cancel();
                            }
                        }
                    }, i * 100);
                }

            } else
            {
                // replayTimer is set to null after it is cancelled, so the slide no longer holds a
                // stopped timer.
                slide.replayTimer.cancel();
                slide.replayTimer = null;
            }
        }
        catch(Throwable throwable)
        {
            if(CAUtility.isDebugModeOn)
            {
                CAUtility.printStackTrace(throwable);
            }
        }
    }
}
