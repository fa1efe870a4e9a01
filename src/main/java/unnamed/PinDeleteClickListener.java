/*
 * Backspace for the PIN lock screen: each click clears only the last filled of the four digit
 * fields, checked from the fourth back to the first. Only the text views change; no other activity
 * state is touched here.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.SyleNex.helloenglish.kids.PinLockActivity;
import com.helloenglish.kids.R;

public class PinDeleteClickListener implements View.OnClickListener
{
    public final PinLockActivity activity;

    public PinDeleteClickListener(PinLockActivity activity)
    {
        this.activity = activity;
        return;
    }


    @Override
    public void onClick(View view)
    {
        // E.g. with fields 1 and 2 filled and 3 and 4 empty, field 2 is cleared; when all four are
        // empty nothing changes.
        if(!CommonHelpers.isTextEqualIgnoreCase((TextView)activity.findViewById(R.id.passcode4), ""))
        {
            ((TextView)activity.findViewById(R.id.passcode4)).setText("");
        }
        else if(!CommonHelpers.isTextEqualIgnoreCase((TextView)activity.findViewById(R.id.passcode3), ""))
        {
            ((TextView)activity.findViewById(R.id.passcode3)).setText("");
        }
        else if(!CommonHelpers.isTextEqualIgnoreCase((TextView)activity.findViewById(R.id.passcode2),""))
        {
            ((TextView)activity.findViewById(R.id.passcode2)).setText("");
        }
        else if(!CommonHelpers.isTextEqualIgnoreCase((TextView)activity.findViewById(R.id.passcode1),""))
        {
            ((TextView)activity.findViewById(R.id.passcode1)).setText("");
        }
    }
}
