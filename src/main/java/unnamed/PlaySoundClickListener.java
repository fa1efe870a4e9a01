package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;

/**
 * The end quiz's speaker button: plays the current prompt again, as the prompt timer does. Word
 * and picture rounds use the "tap on the" prompt with an article; the letter round and phonics
 * use the plain one.
 */
public class PlaySoundClickListener implements View.OnClickListener {
    public final GameEndQuiz activity;

    public PlaySoundClickListener(GameEndQuiz activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if ((activity.questionIndex != 1 || activity.isOnlyObject || activity.isMixedAssets) && !activity.isPhonic) {
            activity.playObjectNameWithArticleSound();
        } else {
            activity.playObjectNameSound();
        }
    }
}
