package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.SyleNex.helloenglish.practice.TransportGame.TransportGameActivity;

/**
 * Click on one answer option of the transport game (tagged "correct" or "incorrect"): hands the
 * option and its row to the game.
 */
public class OptionClickListener implements View.OnClickListener {
    public final TransportGameActivity activity;
    public final RelativeLayout option;
    public final LinearLayout optionContainer;

    public OptionClickListener(TransportGameActivity activity, RelativeLayout option, LinearLayout optionContainer) {
        this.activity = activity;
        this.option = option;
        this.optionContainer = optionContainer;
    }

    @Override
    public void onClick(View v) {
        TransportGameActivity.handleOptionSelected(activity, option, optionContainer);
    }
}
