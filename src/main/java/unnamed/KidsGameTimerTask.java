/*
 * Timer task for the kids conversation game that decides the next step when the timer fires.
 */
package unnamed;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarKids;

import java.util.TimerTask;

public class KidsGameTimerTask extends TimerTask {

    public final ConversationGameAvatarKids activity;

    public KidsGameTimerTask(ConversationGameAvatarKids conversationGameAvatarKids) {
        this.activity = conversationGameAvatarKids;
    }

    /**
     * The action to be performed by this timer task.
     */
    @Override
    public void run() {
        // Posting to the activity's handler moves the UI work off the Timer thread.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // Checking size first keeps get in range: with 4 scores and currentIndex3 at 4 the
                // end popup shows; otherwise a score of 1 moves on and any other value plays a
                // mixed turn.
                if (activity.scoreList.size() == activity.currentIndex3) {
                    activity.showEndPopup();
                } else if (activity.scoreList.get(activity.currentIndex3) == 1) {
                    activity.showNextQuestion();
                } else {
                    activity.playMixedTurn();

                }
            }
        });
    }
}
