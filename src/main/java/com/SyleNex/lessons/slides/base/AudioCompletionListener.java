/*
 * Clears the pulse animation on a card's speaker image when its audio ends and, when chaining was
 * asked for, schedules the next card's audio through PlayNextCardTask.
 */
package com.SyleNex.lessons.slides.base;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

public class AudioCompletionListener implements MediaPlayer.OnCompletionListener
{
  public final PronunciationSlide slide;
  public final ImageView view;
  public final boolean playNext;
  public final int cardIndex;

  public AudioCompletionListener (PronunciationSlide slide, ImageView view, boolean visiblity, int buttonVisibilityIndex)
  {
    this.slide = slide;
    this.view = view;
    playNext = visiblity;
    cardIndex = buttonVisibilityIndex;
  }

  @Override
  public void onCompletion(MediaPlayer mp)
  {
    Log.d("FIPR", "animation Complete");
    view.clearAnimation();
    if (playNext)
    {
      Handler handler = new Handler();
      // With cardIndex 1 this plays card 2 after 1000 ms; that follow-up passes false, so the
      // chain stops after one step.
      handler.postDelayed(new PlayNextCardTask(this), 1000);
    }
  }
}
