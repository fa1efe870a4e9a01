/*
 * Hides the add-kid form on the international test screen when the cancel control is tapped. Only
 * visibility changes, so values already typed into the form stay in place.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;

public class InternationalTestCancelAddKidClickListener implements View.OnClickListener {
    public final InitialScreenForInternationalTest testScreen;

    public InternationalTestCancelAddKidClickListener(InitialScreenForInternationalTest screen) {
        super();

        this.testScreen = screen;
    }

    @Override
    public void onClick(View v) {
        this.testScreen.addKidLayout.setVisibility(View.GONE);
    }
}
