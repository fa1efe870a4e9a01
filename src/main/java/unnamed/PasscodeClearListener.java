/*
 * Backspace-style handler for the four-box passcode entry on the initial screen. It resets the
 * stored passcode and blanks the last filled box.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.SyleNex.helloenglish.kids.InitialScreenActivity;
import com.helloenglish.kids.R;

public class PasscodeClearListener implements View.OnClickListener {
    public final InitialScreenActivity activity;

    public PasscodeClearListener(InitialScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The whole stored passcode becomes empty on every press, whatever the boxes show.
        activity.passcode = "";
        // Boxes are checked from 4 down to 1, and only the first non-empty one is cleared; with
        // boxes 1 and 2 filled, box 2 is blanked.
        if(!CommonHelpers.isTextEqualIgnoreCase((TextView) activity.findViewById(R.id.passcode4), "")){
            ((TextView) activity.findViewById(R.id.passcode4)).setText("");
        }else if(!CommonHelpers.isTextEqualIgnoreCase((TextView) activity.findViewById(R.id.passcode3), "")){
            ((TextView) activity.findViewById(R.id.passcode3)).setText("");
        }
        else if(!CommonHelpers.isTextEqualIgnoreCase((TextView) activity.findViewById(R.id.passcode2), "")){
            ((TextView) activity.findViewById(R.id.passcode2)).setText("");
        }
        else if(!CommonHelpers.isTextEqualIgnoreCase((TextView) activity.findViewById(R.id.passcode1), "")){
            ((TextView) activity.findViewById(R.id.passcode1)).setText("");
        }
    }
}
