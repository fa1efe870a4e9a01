package unnamed;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarKids;

/**
 * Triggers the microphone recording operation of the activity.
 */
public class MicRecordingRunnable implements Runnable {
    /**
     * Activity which triggered this.
     */
    public final ConversationGameAvatarKids activity;

    /**
     * Simple constructor to initialize member objects.
     *
     * @param conversationGameAvatarKids Activity to initialize the activity.
     */
    public MicRecordingRunnable(ConversationGameAvatarKids conversationGameAvatarKids) {
        this.activity = conversationGameAvatarKids;
    }

    @Override
    public void run() {
        // Any exception from starting recording is printed and swallowed here, so it never reaches
        // whoever runs this task.
        try {
            activity.micImageOnClickOperationRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
