/*
 * Click listener that makes a button act like the system back key by calling onBackPressed on the
 * held ChooseKidActivity.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.ChooseKidActivity;

public class ChooseKidBackClickListener implements View.OnClickListener {
    public final ChooseKidActivity activity;

    public ChooseKidBackClickListener(ChooseKidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }

}
