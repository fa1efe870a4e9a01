/*
 * Downloads the zip for the current SandwichGame task from downloadUrl into a folder for the kid's
 * current level. It then reports back on the UI thread: success moves the game to its next
 * question and failure shows the retry layout.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.SandWichGame.SandwichGame;
import com.SyleNex.settings.defaults.Defaults;

public class SandwichDownloadTask implements Runnable {
    public final SandwichGame game;
    public final String downloadUrl;

    public SandwichDownloadTask(SandwichGame game, String downloadUrl) {
        this.game = game;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void run() {
        // The builder holds base path, "Kids-App", the game's save path, the lowercased kid level
        // and "/"; it is passed with taskId and ".zip" to appendTwoReturnNew. A level of
        // "Beginner", for example, gives the segment "beginner/".
        String downloadPath = CommonHelpers.appendTwoReturnNew(new StringBuilder().append(Defaults.RESOURCES_BASE_PATH).append("Kids-App").append(game.SANDWICHGAME_SAVE_PATH).append(CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase()).append("/"), game.taskId, ".zip");
        // The download runs on whatever thread calls run, so the UI is touched only through
        // runOnUiThread below.
        boolean status = game.downloadFileFromServer(downloadPath, downloadUrl);
        CommonHelpers.logDebugWithBoolean("status downlaod is ", status, "DownloadStoryGame");
        if (status) {
            game.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each UI callback checks whether the activity was destroyed during the
                    // download before touching it.
                    if (CAUtility.isActivityDestroyed(game)) {
                        return;
                    }

                    SandwichGame.nextQuestion(game);
                }
            });
        } else {
            game.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CAUtility.isActivityDestroyed(game)) {
                        return;
                    }

                    game.retryLayout.setVisibility(View.VISIBLE);

                }
            });
        }
        if (CAUtility.isActivityDestroyed(game)) {
            return;
        }
    }
}
