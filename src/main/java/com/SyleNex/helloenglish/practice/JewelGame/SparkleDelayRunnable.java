/*
 * Posted by HideThenSparkleListener with a one-second delay, it asks the game for the sparkle
 * animation in the bounce's layout, passing false.
 */
package com.SyleNex.helloenglish.practice.JewelGame;

public class SparkleDelayRunnable implements Runnable {
    public final HideThenSparkleListener hideThen;

    public SparkleDelayRunnable(final HideThenSparkleListener hideThen) {
        this.hideThen = hideThen;
    }

    @Override
    public void run() {
        this.hideThen.bounce.jewelGame.showSparkleAnimation(this.hideThen.bounce.layout,false);
    }
}
