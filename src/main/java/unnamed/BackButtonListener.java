package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;

public class BackButtonListener implements View.OnClickListener {
    public final ForumQuestionList list;

    public BackButtonListener(ForumQuestionList list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        // Set before onBackPressed so the back handling can see it.
        list.finishingFromLink = true;
        list.onBackPressed();
    }
}
