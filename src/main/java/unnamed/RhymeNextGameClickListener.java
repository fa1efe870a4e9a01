package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.Rhyme.RhymeActivity;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Next button of the rhyme's end screen, as the rhyme's own next button: stops the auto-advance
 * timer, then starts the end quiz on the task's word list (words containing "background" left
 * out, at most GameEndQuiz.OBJECT_GAME_LIMIT), or with no word list opens the main screen one
 * position past this task.
 */
public class RhymeNextGameClickListener implements View.OnClickListener {
    public final RhymeActivity activity;

    public RhymeNextGameClickListener(RhymeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.nextGameTimer != null) {
            activity.nextGameTimer.cancel();
        }
        if (activity.getIntent().getExtras() == null) {
            return;
        }
        NewMainActivity.stopAllSound();
        try {
            if (activity.completeData.has("game_word_list")) {
                JSONArray wordList = activity.completeData.getJSONArray("game_word_list");
                if (wordList.length() != 0) {
                    JSONArray cleanedWordList = new JSONArray();
                    for (int i = 0; i < wordList.length(); i++) {
                        if (!wordList.getString(i).contains("background")) {
                            cleanedWordList.put(wordList.getString(i).trim());
                        }
                        if (cleanedWordList.length() >= GameEndQuiz.OBJECT_GAME_LIMIT) {
                            break;
                        }
                    }
                    NewMainActivity.startGameEndQuiz(activity, cleanedWordList.toString(), false, -1, -1, true, null);
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NewMainActivity.startActivity(activity, activity.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
        activity.finish();
    }
}
