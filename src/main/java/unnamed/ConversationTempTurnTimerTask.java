/*
 * Timer tick that moves the temp conversation game to its next turn; the work is posted to the
 * game's handler because a TimerTask runs on the timer's own thread.
 */
package unnamed;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNewTemp;

import java.util.TimerTask;

public class ConversationTempTurnTimerTask extends TimerTask {

    public final ConversationGameAvatarNewTemp game;

    public ConversationTempTurnTimerTask(ConversationGameAvatarNewTemp game) {
        this.game = game;
    }

    @Override
    public void run() {
        game.handler.post(new Runnable() {
            @Override
            public void run() {
                // When turnIndex equals the number of question types, every turn is done and the
                // end popup shows; type 1 goes to advanceConversation2 and any other type goes to
                // handleOtherTurn.
                if (game.questionTypes.size() == game.turnIndex) {
                    game.showEndPopup();
                } else if (game.questionTypes.get(game.turnIndex).intValue() == 1) {
                    game.advanceConversation2();
                } else {
                    ConversationGameAvatarNewTemp.handleOtherTurn(game);
                }
            }
        });
    }
}
