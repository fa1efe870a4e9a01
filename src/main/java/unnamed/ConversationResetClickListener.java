/*
 * Replays the conversation from the current lessonIndex. It hides the preview and resume panels,
 * stops audio and timers, and fires the speech and completion callbacks as if playback had ended.
 * It then recounts progress up to lessonIndex and shows the matching turn.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.CAFragmentAvatar;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.helloenglish.kids.R;

public class ConversationResetClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew game;

    public ConversationResetClickListener(ConversationGameAvatarNew games) {
        this.game = games;
    }

    @Override
    public void onClick(View arg0) {
        game.findViewById(R.id.playPreviewContianer).setVisibility(View.GONE);
        game.findViewById(R.id.resumeContianer).setVisibility(View.GONE);
        CAFragmentAvatar[] cAFragmentAvatars;
        // stop and reset run inside a try, so a player in a bad state only prints a trace and the
        // reset goes on.
        try {
            if (game.mediaPlayer != null) {
                game.mediaPlayer.stop();
                game.mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        game.mediaPlayer.setOnCompletionListener(null);
        // Both avatar fragments' interval timers are cancelled, so avatarFragments needs at least
        // two entries.
        if ((cAFragmentAvatars = game.avatarFragments)[0].intervalTimer != null) {
            cAFragmentAvatars[0].intervalTimer.cancel();
        }
        if ((cAFragmentAvatars = game.avatarFragments)[1].intervalTimer != null) {
            cAFragmentAvatars[1].intervalTimer.cancel();
        }
        if (game.animationTimer != null) {
            game.animationTimer.cancel();
            // Setting animationTimer to null after cancelling it lets later code see that no
            // animation is running.
            game.animationTimer = null;
        }
        // Passing null to both listeners sends the game down its normal end-of-speech path.
        game.speechProgressListener.onDone(null);
        game.completionListener.onCompletion(null);
        System.out.println("abhinavv arrowRight");
        game.findViewById(R.id.arrowLeft).setVisibility(View.VISIBLE);
        // An index that is negative or past the end is set to the line count and the forward arrow
        // is hidden; for example, with 5 lines and lessonIndex 7, lessonIndex becomes 5 and
        // nothing is replayed.
        if (game.lessonIndex >= game.conversationLines2.length() || game.lessonIndex < 0) {
            game.lessonIndex = game.conversationLines2.length();
            game.findViewById(R.id.arrowRight).setVisibility(View.INVISIBLE);
            return;
        }
        game.audioSetIndex = 0;
        game.currentPosition = 0;
        try {
            // Each earlier entry equal to 1 adds to audioSetIndex, and any other value calls
            // incrementWrongCount; for example, entries 1,0,1,0 with lessonIndex 3 give
            // audioSetIndex 2 and one wrong count, and then entry 3 (0) leads to showFriendTurn.
            for (int i = 0; i < Math.min(game.conversationLines2.length(), game.lessonIndex); i++) {
                if (game.conversationLines2.getInt(i) == 1) {
                    game.audioSetIndex = game.audioSetIndex + 1;
                } else {
                    ConversationGameAvatarNew.incrementWrongCount(game);
                }
            }
            if (game.conversationLines2.getInt(game.lessonIndex) == 1) {
                game.showMyMessage();
            } else {
                game.showFriendTurn();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        game.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 100);
    }
}
