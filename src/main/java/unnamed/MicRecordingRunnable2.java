package unnamed;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class MicRecordingRunnable2 implements Runnable {
    public final ConversationGameAvatarNew avatar;

    public MicRecordingRunnable2(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    /**
     * Any exception from micImageOnClickOperationRecording is printed and swallowed.
     */
    @Override
    public void run() {
        try {
            this.avatar.micImageOnClickOperationRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
