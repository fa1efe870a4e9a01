/*
 * Deferred activity launch: when run, it starts the given activity class from the launcher in a
 * new task with any extras, optionally finishes the launcher and applies a custom transition.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.SyleNex.chat.support.CAChatWithSupportLauncher;

public class LauncherStartRunnable implements Runnable {
    public final CAChatWithSupportLauncher launcher;
    public final Class activityClass;
    public final Bundle extras;
    public final boolean finishActivity;
    public final int enterAnim;
    public final int exitAnim;

    public LauncherStartRunnable(CAChatWithSupportLauncher launcher, Class activityClass, Bundle extras, boolean finishActivity, int enterAnim, int exitAnim) {
        this.launcher = launcher;
        this.activityClass = activityClass;
        this.extras = extras;
        this.finishActivity = finishActivity;
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.launcher, this.activityClass);
        // Null extras leaves the intent without extras.
        if (this.extras != null) {
            intent.putExtras(this.extras);
        }

        // setFlags replaces all flags, so NEW_TASK is the only one set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.launcher.startActivity(intent);
        if (this.finishActivity) {
            this.launcher.finish();
        }

        // The transition is overridden only when both animation ids are zero or more; -1 for
        // either keeps the default transition.
        if (this.enterAnim > -1 && this.exitAnim > -1) {
            this.launcher.overridePendingTransition(this.enterAnim, this.exitAnim);
        }
    }
}
