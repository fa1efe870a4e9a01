/*
 * Click listener that ignores the LessonDetails it is built with and does nothing on click.
 */
package unnamed;

import android.view.View;

import com.SyleNex.landingpage.LessonDetails;

public class LessonDetailsClickListener implements View.OnClickListener {
    public LessonDetailsClickListener(LessonDetails details) {
    }

    @Override
    public void onClick(View view) {

    }
}
