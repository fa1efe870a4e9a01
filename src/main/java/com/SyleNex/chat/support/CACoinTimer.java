/*
 * Counts down 24 hours from a chat message's creation time and writes the remaining time into a
 * TextView once a second. startTimer replaces any running Timer with a new one that runs
 * CoinCountdownTask. The task runs on the Timer's thread, computes the text and posts the update
 * to the activity's UI thread. It cancels the Timer once the time runs out. The view is held
 * weakly and is updated only while its tag still equals the message id.
 */
package com.SyleNex.chat.support;

import android.app.Activity;
import android.widget.TextView;

import com.helloenglish.kids.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class CACoinTimer {
    /**
     * An inner class, so it reads and writes the outer valueView, message, activity and timer
     * fields.
     */
    public class CoinCountdownTask extends TimerTask {
        public long creationTime = 0;
        public long remainingMillis = 0;

        /**
         * The creation time is copied once here. A later updateValues changes the message whose id
         * is checked, but not the time this task counts from.
         */
        public CoinCountdownTask(Timer t) {
            this.creationTime = message.getCreationTime();
            timer = t;
        }

        @Override
        public void run() {
            // If the view is gone or now tagged for another message, the tick does nothing, and
            // the timer keeps running.
            if (valueView != null && valueView.get() != null && valueView.get().getTag().equals(message.getMessageId())) {
                final String text;
                remainingMillis = 86400000L - (System.currentTimeMillis() - creationTime);
                final long remaining = remainingMillis;
                // Splits the remaining time into hours, minutes left after whole hours, and
                // seconds left after whole minutes. For example, 3,723,000 ms gives 1 h, 62−60 = 2
                // min and 3723−3720 = 3 s, shown as "01:02:03".
                text = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(remainingMillis), TimeUnit.MILLISECONDS.toMinutes(remainingMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remainingMillis)), TimeUnit.MILLISECONDS.toSeconds(remainingMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingMillis)));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (valueView != null) {
                            TextView hasSeenView = valueView.get();
                            if (hasSeenView == null) {
                                return;
                            }
                            // The tag is checked again on the UI thread because the view may be
                            // rebound to another message between the tick and this post.
                            if (hasSeenView.getTag().equals(message.getMessageId())) {
                                if (remaining > 0) {
                                    hasSeenView.setText(String.format(activity.getResources().getString(R.string.chat_choose_4_coin_message_head), text));
                                } else {
                                    hasSeenView.setText(String.format(activity.getResources().getString(R.string.chat_choose_4_coin_message_end), text));
                                }
                            }
                        }
                    }
                });
                // At zero or below, the "end" string is shown and the timer stops.
                if (remaining <= 0) {
                    timer.cancel();
                }
            }
        }
    }

    public WeakReference<TextView> valueView;
    public CAChatMessage message;
    public Activity activity;
    public Timer timer;

    public CACoinTimer(WeakReference<TextView> v, CAChatMessage m, Activity t) {
        valueView = v;
        message = m;
        activity = t;
    }

    /**
     * Does nothing when no live view is attached. The first tick runs at once, then one runs every
     * 1000 ms.
     */
    public void startTimer() {
        if (valueView == null || valueView.get() == null)
            return;
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        CoinCountdownTask task = new CoinCountdownTask(timer);
        timer.scheduleAtFixedRate(task, 0, 1000);
    }

    /**
     * Rebinds this timer to a new view and message without restarting it.
     */
    public void updateValues(WeakReference<TextView> v, CAChatMessage m) {
        valueView = v;
        message = m;
    }

}
