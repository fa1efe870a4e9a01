package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.BalloonGame.BalloonGame;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

/**
 * Background download of the balloon game's zip to localPath (downloadFileFromServer also unzips
 * it). On success the game goes on as when the zip is already there; on failure the retry layout
 * shows, and its button starts the download again.
 */
public class DownloadTask implements Runnable {
    public final BalloonGame game;
    public final String localPath;

    public DownloadTask(BalloonGame game, String localPath) {
        this.game = game;
        this.localPath = localPath;
    }

    @Override
    public void run() {
        String url = CommonHelpers.appendTwoAndReturn(new StringBuilder(), Defaults.RESOURCES_BASE_PATH, "Kids-App/BalloonGame/balloon.zip");
        final boolean downloaded = game.downloadFileFromServer(url, localPath);
        game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(game)) {
                    return;
                }
                if (downloaded) {
                    game.downloadLayout.setVisibility(View.GONE);
                    new BalloonGameUpdater(game).run();
                } else {
                    game.retryLayout.setVisibility(View.VISIBLE);
                    game.findViewById(R.id.retryButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            game.retryLayout.setVisibility(View.GONE);
                            new Thread(new DownloadTask(game, localPath)).start();
                        }
                    });
                }
            }
        });
    }
}
