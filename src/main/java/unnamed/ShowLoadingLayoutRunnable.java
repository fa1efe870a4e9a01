package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;

/**
 * Shows the loading overlay while a kid is saved or selected on the server.
 */
public class ShowLoadingLayoutRunnable implements Runnable {
    public final InitialScreenForInternational screen;

    public ShowLoadingLayoutRunnable(InitialScreenForInternational screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.loadingLayout.setVisibility(View.VISIBLE);
    }
}
