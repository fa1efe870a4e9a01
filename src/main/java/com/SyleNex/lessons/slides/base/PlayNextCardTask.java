/*
 * Runnable posted by AudioCompletionListener that plays the card after the one whose audio
 * finished, using its slide and 1-based cardIndex, with chaining turned off.
 */
package com.SyleNex.lessons.slides.base;

public class PlayNextCardTask implements Runnable{

    public final AudioCompletionListener audioCompletionListener;

    public PlayNextCardTask(AudioCompletionListener audioCompletionListener)
    {
      this.audioCompletionListener = audioCompletionListener;
    }

    @Override
    public void run()
    {
        audioCompletionListener.slide.playQuestionSound(audioCompletionListener.cardIndex + 1, false);
    }
}
