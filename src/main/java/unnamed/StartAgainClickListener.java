/*
 * Each constructor wraps its game in a Runnable that calls that game's restart, so one click
 * handler serves four game classes that share no common type.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.CaseIdentification.CaseIdentification;
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameWithOption;
import com.SyleNex.helloenglish.practice.PictureIdentification.MyBodyGame;
import com.SyleNex.helloenglish.practice.PictureIdentification.PictureIdentification;

/**
 * The exit popup's "start again" button of a game: plays the same level again through the game's
 * own restart.
 */
public class StartAgainClickListener implements View.OnClickListener {
    /**
     * Assigned by exactly one constructor, and each constructor assigns it, so it is never null
     * once built.
     */
    public final Runnable restart;

    public StartAgainClickListener(final CaseIdentification identification) {
        this.restart = new Runnable() {
            @Override
            public void run() {
                // Restart goes through a static helper that takes the activity, while the picture
                // games restart through instance calls.
                CaseIdentification.restartLevel(identification);
            }
        };
    }

    public StartAgainClickListener(final DragNDropGameWithOption game) {
        this.restart = new Runnable() {
            @Override
            public void run() {
                DragNDropGameWithOption.restartGame(game);
            }
        };
    }

    public StartAgainClickListener(final PictureIdentification game) {
        this.restart = new Runnable() {
            @Override
            public void run() {
                game.restartGame();
            }
        };
    }

    public StartAgainClickListener(final MyBodyGame game) {
        this.restart = new Runnable() {
            @Override
            public void run() {
                game.restartGame();
            }
        };
    }

    @Override
    public void onClick(View view) {
        // The clicked view is not used; only the stored restart runs.
        restart.run();
    }
}
