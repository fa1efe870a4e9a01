/*
 * Click listener that hides an add-kid panel. Each constructor reads its screen's addKidLayout
 * once, so the listener keeps hiding that same view even if the screen later replaces its field.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;
import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.SyleNex.helloenglish.kids.ChooseKidActivity;

/**
 * Closes the add-kid panel without adding a kid.
 */
public class CancelAddKidClickListener implements View.OnClickListener {
    /**
     * Copied at construction from whichever of the three screens built this listener.
     */
    public final View addKidLayout;

    public CancelAddKidClickListener(ChooseKidActivity activity) {
        this.addKidLayout = activity.addKidLayout;
    }

    public CancelAddKidClickListener(SettingFragment fragment) {
        this.addKidLayout = fragment.addKidLayout;
    }

    public CancelAddKidClickListener(InitialScreenForInternational screen) {
        this.addKidLayout = screen.addKidLayout;
    }

    @Override
    public void onClick(View v) {
        addKidLayout.setVisibility(View.GONE);
    }
}
