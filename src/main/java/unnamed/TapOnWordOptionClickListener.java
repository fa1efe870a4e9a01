package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.helloenglish.practice.TapOnWord.TapOnWordGame;

/**
 * A tap on one word option of the tap-on-word game: hands the option, its item layout and its
 * tick to handleOptionTap.
 */
public class TapOnWordOptionClickListener implements View.OnClickListener {
    public final TapOnWordGame game;
    public final TextView option;
    public final RelativeLayout itemLayout;
    public final ImageView tick;

    public TapOnWordOptionClickListener(TapOnWordGame game, TextView option, RelativeLayout itemLayout, ImageView tick) {
        this.game = game;
        this.option = option;
        this.itemLayout = itemLayout;
        this.tick = tick;
    }

    @Override
    public void onClick(View view) {
        TapOnWordGame.onOptionTapped(game, option, itemLayout, tick);
    }
}
