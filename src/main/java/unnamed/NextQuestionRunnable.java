package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.RobotGame.RobotGame;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Posted by RobotGame.loadNextQuestion once currentWord holds the new word. Letter i gets the
 * word's i-th character; the three letters stand in a shuffled order in a row below the robot
 * (targetLeftMargins), the mouth slots are emptied and shadowed, and the robot shakes to start the
 * question (the shake frees the screen for touches); the drag hint follows.
 */
public class NextQuestionRunnable implements Runnable {
    public final RobotGame game;

    public NextQuestionRunnable(RobotGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
        game.activeSlot = 0;
        RelativeLayout[] outers = {game.letter1Outer, game.letter2Outer, game.letter3Outer};
        TextView[] letters = {game.letter1, game.letter2, game.letter3};
        int[] slotTexts = {R.id.mouth_outer_text_1, R.id.mouth_outer_text_2, R.id.mouth_outer_text_3};
        // Spread over the middle of the screen: three places one and a half letters apart.
        int width = game.screenWidthPx / 9;
        List<Integer> places = new ArrayList<Integer>();
        for (int i = 0; i < 3; i++) {
            places.add(game.screenWidthPx / 2 - width / 2 + (i - 1) * (width * 3 / 2));
        }
        Collections.shuffle(places);
        for (int i = 0; i < 3; i++) {
            game.targetLeftMargins[i] = places.get(i);
            if (i < game.currentWord.length()) {
                letters[i].setText(String.valueOf(game.currentWord.charAt(i)));
            }
            outers[i].clearAnimation();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) outers[i].getLayoutParams();
            params.leftMargin = game.targetLeftMargins[i];
            params.topMargin = (int) ((game.screenHeightPx * 2 / 3) - 16 * game.density);
            outers[i].setLayoutParams(params);
            outers[i].setVisibility(View.VISIBLE);
            TextView slotText = (TextView) game.findViewById(slotTexts[i]);
            slotText.clearAnimation();
            slotText.setText("");
        }
        game.showMouthShadows(3);
        RobotGame.runShakeScreen(game);
        // The shake ends 2600 ms in; the hint comes after it.
        game.lettersOuter.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!CAUtility.isActivityDestroyed(game) && !game.gameEnded) {
                    RobotGame.runShowTapHint(game);
                }
            }
        }, 3000);
    }
}
