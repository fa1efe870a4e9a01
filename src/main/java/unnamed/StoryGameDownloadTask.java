package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.StoryGame.StoryGame;
import com.SyleNex.settings.defaults.Defaults;

/**
 * Background download of a story's zip to targetPath (downloadFileFromServer also unzips it). On
 * success the story's pages are built as when the zip is already there; on failure the retry
 * layout shows.
 */
public class StoryGameDownloadTask implements Runnable {
    public final StoryGame game;
    public final String targetPath;

    public StoryGameDownloadTask(StoryGame game, String targetPath) {
        this.game = game;
        this.targetPath = targetPath;
    }

    @Override
    public void run() {
        String serverUrl = Defaults.RESOURCES_BASE_PATH + "Kids-App/StoryGame/" + "story" + game.storyId + ".zip";
        final boolean status = game.downloadFileFromServer(serverUrl, targetPath);
        CommonHelpers.logDebugWithBoolean("status downlaod is ", status, "DownloadStoryGame");
        // Both outcomes touch views, so they are posted to the UI thread.
        game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(game)) {
                    return;
                }
                if (status) {
                    if (game.storyType.equals("video")) {
                        game.setupVideoPages();
                    } else {
                        game.setupLottiePages();
                    }
                } else {
                    game.retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
