/*
 * After a wrong answer, this scales down the message's coin reward, updates the message in the
 * adapter's list, and animates the coin on the given view.
 */
package unnamed;

import android.widget.TextView;

import com.SyleNex.chat.general.CAChatGeneralAdapter;
import com.SyleNex.chat.support.CAChatMessage;

public class WrongAnswerCoinRunnable implements Runnable {

    public final CAChatGeneralAdapter adapter;
    public final CAChatMessage message;
    public final TextView view;

    public WrongAnswerCoinRunnable(CAChatGeneralAdapter adapter, CAChatMessage message, TextView view) {
        this.adapter = adapter;
        this.message = message;
        this.view = view;
    }

    @Override
    public void run() {
        message.setQuestionIncorrectAnswerCount(message.getQuestionIncorrectAnswerCount() + 1);
        // Each wrong answer restores the previous full value (integer division) and applies a lower factor
        switch (message.getQuestionIncorrectAnswerCount()) {
            case 1:
                // For example, starting from 100 coins: the first miss gives 80, the second gives
                // 80*100/80=100, then 100*0.6=60, and the third gives 60*100/60=100, then
                // 100*0.4=40. With 33 coins, the first miss gives 26, and the second gives
                // 2600/80=32, then 19.
                message.setQuestionCoins((int) (((double) message.getQuestionCoins()) * 0.8));
                break;
            case 2:
                message.setQuestionCoins((int) (((double) (message.getQuestionCoins() * 100 / 80)) * 0.6));
                break;
            case 3:
                message.setQuestionCoins((int) (((double) (message.getQuestionCoins() * 100 / 60)) * 0.4));
                // From the fourth miss on, no case matches, so the coins stay unchanged, but the
                // list update and the animation still run.
                break;
        }
        adapter.messageList.updateMessages(message);
        adapter.animateCoinOnWrongAnswer(view);
    }
}
