/*
 * Click listener that opens SubSectionActivity from the main screen, passing a fixed section value
 * and using a right-in, left-out slide transition.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.kids.SubSectionActivity;
import com.helloenglish.kids.R;

public class OpenSubSectionClickListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public OpenSubSectionClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent subSectionIntent = new Intent(activity, SubSectionActivity.class);
        Bundle extras = new Bundle();
        // The value 4 under the "section" key is fixed for this listener.
        extras.putInt("section", 4);
        subSectionIntent.putExtras(extras);
        activity.startActivity(subSectionIntent);
        // Must come right after startActivity so it applies to that launch.
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
