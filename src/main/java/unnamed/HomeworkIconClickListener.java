/*
 * Starts SubSectionActivity with the int extra "section" set to 1, then applies the forward slide
 * animation.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.kids.SubSectionActivity;
import com.helloenglish.kids.R;

/**
 * Opens the homework section (section 1) of the home screen in SubSectionActivity.
 */
public class HomeworkIconClickListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public HomeworkIconClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent subSectionIntent = new Intent(activity, SubSectionActivity.class);
        Bundle extras = new Bundle();
        // The section number travels in a Bundle under the key "section", and 1 stands for
        // homework.
        extras.putInt("section", 1);
        subSectionIntent.putExtras(extras);
        activity.startActivity(subSectionIntent);
        // This is called right after startActivity so the right-in, left-out transition applies to
        // this launch and not to a later one.
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
