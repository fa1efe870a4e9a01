/*
 * Resume button handler for the avatar conversation: it hides the resume prompt, steps back one
 * line and replays it through showMyMessage or showNextFriendMessage.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.helloenglish.kids.R;

public class ResumeClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew avatar;

    public ResumeClickListener(ConversationGameAvatarNew conversationGameAvatar) {
        this.avatar = conversationGameAvatar;
    }

    @Override
    public void onClick(View v) {
        avatar.isSpeaking = true;
        avatar.findViewById(R.id.resumeContianer).setVisibility(View.GONE);
        avatar.lessonIndex--;
        if (avatar.lessonIndex < 0) {
            avatar.lessonIndex = 0;
        }
        try {
            // A value of 1 at this line selects showMyMessage and steps the audio set index back;
            // any other value steps currentPosition back instead. Errors such as an out-of-range
            // index are printed and swallowed.
            if (avatar.conversationLines2.getInt(avatar.lessonIndex) == 1) {
                avatar.audioSetIndex--;
                if (avatar.audioSetIndex < 0) {
                    avatar.audioSetIndex = 0;
                }
                avatar.showMyMessage();
            } else {
                avatar.currentPosition--;
                if (avatar.currentPosition < 0) {
                    avatar.currentPosition = 0;
                }
                avatar.showNextFriendMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
