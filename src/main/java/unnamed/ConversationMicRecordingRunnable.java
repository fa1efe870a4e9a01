/*
 * Runnable that calls the avatar screen's recording mic-click operation and prints any exception's
 * stack trace, so the exception never escapes to the thread running it.
 */
package unnamed;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class ConversationMicRecordingRunnable implements Runnable {
    public final ConversationGameAvatarNew avatar;

    public ConversationMicRecordingRunnable(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void run() {
        try {
            this.avatar.micImageOnClickOperationRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
