package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.CaseIdentification.CaseIdentification;

/**
 * The exit popup's "start again" button of case identification: plays the same level again.
 */
public class StartAgainClickListener implements View.OnClickListener {
    public final CaseIdentification identification;

    public StartAgainClickListener(CaseIdentification identification) {
        this.identification = identification;
    }

    @Override
    public void onClick(View view) {
        CaseIdentification.restartLevel(identification);
    }
}
