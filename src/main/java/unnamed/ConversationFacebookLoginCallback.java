/*
 * Handles a Facebook login result for the conversation game: a successful login stops speech
 * recognition on that game, while a cancelled or failed login is ignored and leaves the game's
 * state unchanged.
 */
package unnamed;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public class ConversationFacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final ConversationGameAvatarNew conversationGame;

    public ConversationFacebookLoginCallback(ConversationGameAvatarNew conversationGame) {
        this.conversationGame = conversationGame;
    }

    @Override
    public void onSuccess(LoginResult result) {
        ConversationGameAvatarNew.stopRecognition(conversationGame);
    }

    @Override
    public void onCancel() {
        // NOP
    }

    @Override
    public void onError(FacebookException error) {
        // NOP
    }
}
