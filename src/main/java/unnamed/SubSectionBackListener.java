/*
 * Back-button click listener for the sub-section screen that routes the click through the
 * activity's onBackPressed, so it behaves like the system back key.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.SubSectionActivity;

public class SubSectionBackListener implements View.OnClickListener {
    public final SubSectionActivity activity;
    
    public SubSectionBackListener(SubSectionActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
