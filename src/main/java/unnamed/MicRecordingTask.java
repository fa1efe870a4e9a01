/*
 * Runnable that starts the mic recording handling of the avatar game screen, printing and
 * swallowing any exception so it does not propagate to whoever runs the task.
 */
package unnamed;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNewTemp;

public class MicRecordingTask implements Runnable {
    public final ConversationGameAvatarNewTemp gameView;

    public MicRecordingTask(final ConversationGameAvatarNewTemp gameView) {
        this.gameView = gameView;
    }
    @Override
    public void run() {
        try {
            this.gameView.micImageOnClickOperationRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
