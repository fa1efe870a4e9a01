package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.helloenglish.kids.R;

/**
 * Clears the last filled passcode box, working back from box 4 to box 1. When all four are
 * empty, the tap does nothing.
 */
public class DeletePassCodeClickListener implements View.OnClickListener {
    public final Activity activity;

    public DeletePassCodeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int[] boxes = {R.id.passcode4, R.id.passcode3, R.id.passcode2, R.id.passcode1};
        for (int box : boxes) {
            TextView textView = (TextView) activity.findViewById(box);
            if (!CommonHelpers.isTextEqualIgnoreCase(textView, "")) {
                textView.setText("");
                return;
            }
        }
    }
}
