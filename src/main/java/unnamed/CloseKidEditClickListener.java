/*
 * One listener serves both settings screens and hides editKidLayout on whichever host it was
 * given.
 */
package unnamed;

import android.view.View;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.helloenglish.Settings.SettingFragment;

/**
 * Close icon of the edit-kid form: hides the form.
 */
public class CloseKidEditClickListener implements View.OnClickListener {
    public final Object host;

    public CloseKidEditClickListener(Object host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Any host that is not a SettingPane is cast to SettingFragment, so a host of another type
        // throws ClassCastException here.
        if (host instanceof SettingPane) {
            ((SettingPane) host).editKidLayout.setVisibility(View.GONE);
        } else {
            ((SettingFragment) host).editKidLayout.setVisibility(View.GONE);
        }
    }
}
