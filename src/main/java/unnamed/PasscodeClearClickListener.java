/*
 * A backspace handler for a four-field passcode. Each tap clears only the highest-numbered field
 * that still holds text, so digits are removed from the end one at a time.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivityFirestore;
import com.helloenglish.kids.R;

public class PasscodeClearClickListener implements View.OnClickListener {


    public final View view;

    /**
     * Only the view that holds the passcode fields is kept, and later lookups by id are made
     * inside it.
     */
    public PasscodeClearClickListener(AssesmentForKidsListActivityFirestore assesmentForKidsListActivityFirestore, View view)
    {
        super();
        this.view = view;
    }

    public void onClick(View v)
    {
        // The fields are checked from 4 down to 1. For example, with fields 1 to 3 filled and 4
        // blank, a tap clears field 3. When all four are blank, nothing changes.
        if(!CommonHelpers.isTextEqualIgnoreCase((TextView)view.findViewById(R.id.passcode4), ""))
        {
            ((TextView)view.findViewById(R.id.passcode4)).setText("");
        }
        else
        if(!CommonHelpers.isTextEqualIgnoreCase((TextView)view.findViewById(R.id.passcode3), ""))
        {
            ((TextView)view.findViewById(R.id.passcode3)).setText("");
        }
        else
        if(!CommonHelpers.isTextEqualIgnoreCase((TextView)view.findViewById(R.id.passcode2), ""))
        {
            ((TextView)view.findViewById(R.id.passcode2)).setText("");
        }
        else
        if(!CommonHelpers.isTextEqualIgnoreCase((TextView)view.findViewById(R.id.passcode1), ""))
        {
            ((TextView)view.findViewById(R.id.passcode1)).setText("");
        }
    }
}
