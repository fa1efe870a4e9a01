/*
 * When the carnival game's slide animation ends, shows one of two timer circles based on the
 * current question's type. It then plays that question's intro audio if the file exists in the
 * kid's level folder, and plays the slide transition sound.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;

import java.io.File;

import org.json.JSONException;

public class CarnivalSlideAnimationListener extends CAAnimationListener {
    public final CarnivalGame game;

    public CarnivalSlideAnimationListener(CarnivalGame game) {
        this.game = game;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            // A question_type of "text", in any case, shows the second timer circle, and any other
            // value shows the first. A JSON error is only printed, and the intro and sound steps
            // still run.
            if (this.game.questions.getJSONObject(this.game.questionIndex).getString("question_type").equalsIgnoreCase("text")) {
                this.game.secondTimerCircle.setVisibility(View.VISIBLE);
            } else {
                this.game.timerCircle.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The path joins the files dir, the save path, the lowercased kid level, "/", the task
            // id, "/" and the intro name, so a level "Beginner" with task 7 ends in "beginner/7/"
            // plus the intro name.
            String introFilePath = this.game.getFilesDir() + this.game.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(this.game.getApplicationContext()).toLowerCase() + "/" + this.game.taskId + "/" + this.game.questions.getJSONObject(this.game.questionIndex).getString("intro");
            // A missing intro file is skipped without error, and the transition sound still plays.
            if (new File(introFilePath).exists()) {
                NewMainActivity.startMediaPlayer2ByPath(introFilePath);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        this.game.soundPlayer.play(this.game.soundIds.getInt("slide_transition"));
    }
}
