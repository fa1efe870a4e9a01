/*
 * Click handler that opens the helpline type chooser from the main activity with a right-in,
 * left-out slide.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.SyleNex.chat.support.ChooseHelplineType;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.helloenglish.kids.R;

public class HelplineClickListener implements View.OnClickListener
{
    public final NewMainActivity activity;

    public HelplineClickListener(NewMainActivity activity)
    {
        this.activity = activity;
        return;
    }


    @Override
    public void onClick(View view)
    {
        Intent helplineIntent = new Intent(activity, ChooseHelplineType.class);
        activity.startActivity(helplineIntent);
        // Must follow startActivity so it applies to the transition just started.
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
