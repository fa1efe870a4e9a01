package unnamed;

import android.view.View;

import com.SyleNex.Forum.ForumQuestionList;

public class SettingIconClickListener implements View.OnClickListener {

    public final ForumQuestionList list;

    public SettingIconClickListener(ForumQuestionList list) {
        this.list = list;
    }

    /**
     * Only shows settingLayout; a touch elsewhere hides it again.
     */
    @Override
    public void onClick(View view) {
        list.settingLayout.setVisibility(View.VISIBLE);
    }
}
