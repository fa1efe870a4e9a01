/*
 * Click handler that toggles the upper teeth shadow on the first avatar fragment in game modes 1
 * and 2 only; other modes ignore the click.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;

public class UpperTeethShadowToggleListener implements View.OnClickListener {
    public final ConversationGameAvatarNew activity;

    public UpperTeethShadowToggleListener(ConversationGameAvatarNew context) {
        this.activity = context;
    }

    @Override
    public void onClick(View view) {
        // Each mode reads its own visibility getter; anything but VISIBLE, whether INVISIBLE or
        // GONE, counts as hidden and leads to showing the shadow.
        if (this.activity.gameMode == 1) {
            if (this.activity.avatarFragments[0].getUpperteethShadowVisibility() == View.VISIBLE) {
                activity.avatarFragments[0].hideupperteethShadow();
            } else {
                activity.avatarFragments[0].showupperteethShadow();
            }
        } else if (activity.gameMode == 2) {
            if (activity.avatarFragments[0].getUpperteethShadow2Visibility() == View.VISIBLE) {
                activity.avatarFragments[0].hideupperteethShadow();
            } else {
                activity.avatarFragments[0].showupperteethShadow();
            }
        }
    }


}
