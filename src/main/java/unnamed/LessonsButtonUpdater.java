/*
 * Runnable that copies the lessons screen's selected text into its label. It styles and enables
 * the action button only when that text is a valid string; otherwise it greys the button out and
 * disables it.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.landingpage.Lessons;
import com.helloenglish.kids.R;

public class LessonsButtonUpdater implements Runnable {
    public final Lessons lessons;
    public LessonsButtonUpdater(final Lessons lessons) {
        super();
        this.lessons = lessons;
    }

    @Override
    public void run() {
        lessons.selectedTextView.setText(this.lessons.selectedText);
        // The return keeps the grey, disabled branch below from undoing the enabled state.
        if(CAUtility.isValidString(this.lessons.selectedText)) {
            this.lessons.actionButton.setBackgroundResource(R.drawable.button_light_blue_shadow);
            Lessons.setActionEnabled(this.lessons, true);
            return;
        }
        this.lessons.actionButton.setBackgroundResource(R.drawable.button_grey_shadow);
        Lessons.setActionEnabled(this.lessons, false);
    }
}
