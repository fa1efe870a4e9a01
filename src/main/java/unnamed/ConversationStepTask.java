/*
 * Timer task that advances a conversation by one line. On the avatar's UI handler it reads the
 * entry at lessonIndex in conversationLines2 and shows either the learner's message or the
 * friend's turn.
 */
package unnamed;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

import java.util.TimerTask;

public class ConversationStepTask extends TimerTask {
    public final ConversationGameAvatarNew avatar;

    public ConversationStepTask(ConversationGameAvatarNew avatarNew) {
        super();
        avatar = avatarNew;
    }

    @Override
    public void run() {
        avatar.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // An index at or past the end means the conversation is over, so nothing is shown.
                if (avatar.lessonIndex >= avatar.conversationLines2.length()) {
                    return;
                }
                try {
                    // A value of 1 marks the learner's line; any other value, such as 2, hands the
                    // turn to the friend.
                    if (avatar.conversationLines2.getInt(avatar.lessonIndex) == 1) {
                        avatar.showMyMessage();
                    } else {
                        avatar.showFriendTurn();
                    }
                } catch (Exception e) {
                    // An exception while reading the entry or showing the line is logged, and that
                    // step is dropped.
                    e.printStackTrace();
                }
            }
        });
    }
}
