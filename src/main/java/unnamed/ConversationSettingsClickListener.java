package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.helloenglish.kids.R;

/**
 * The settings icon of one's own video opens or closes the video's options.
 */
public class ConversationSettingsClickListener implements View.OnClickListener {
    public final ConversationGameAvatarNew activity;

    public ConversationSettingsClickListener(ConversationGameAvatarNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View options = activity.findViewById(R.id.optionSetting);
        options.setVisibility(options.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
