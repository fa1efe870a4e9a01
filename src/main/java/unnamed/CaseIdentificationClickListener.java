/*
 * Click handler that closes the case identification screen, setting right_in and left_out as the
 * transition animations and then finishing the activity.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.practice.CaseIdentification.CaseIdentification;
import com.helloenglish.kids.R;

public class CaseIdentificationClickListener implements View.OnClickListener {
    public final CaseIdentification identification;

    public CaseIdentificationClickListener(CaseIdentification caseIdentification) {
        this.identification = caseIdentification;
    }

    @Override
    public void onClick(View view) {
        identification.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        identification.finish();
    }
}
