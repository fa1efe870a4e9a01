/*
 * Handles the click that leaves the conversation preview. It takes one of two paths. In preview
 * mode, when the conversation data has a preview id, it hands off to the deep-link activity and
 * closes the current screen. Otherwise it stays on the screen: the preview panel slides out and
 * the instruction panel slides in. Each panel's visibility changes only when its animation ends.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.japanese.english.NewDeeplinkUtility;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.helloenglish.kids.R;

public class ConversationToggleClickListener implements View.OnClickListener {

    public final ConversationGameAvatarNew avatar;

    public ConversationToggleClickListener(ConversationGameAvatarNew avatar) {
        this.avatar = avatar;
    }

    @Override
    public void onClick(View v) {
        if(avatar.isPreviewMode && avatar.conversationJson.has("preview_id")) {
            // The deep-link URL is the fixed conversation path followed by the avatar's lesson
            // number.
            String action = CommonHelpers.createStringBuilder("https://app.example/conversation/").append(avatar.lessonNumber).toString();
            Intent intent = new Intent(avatar, NewDeeplinkUtility.class);
            // The flag is passed as the string "true", not as a boolean, so the receiving activity
            // must read it as a string.
            intent.putExtra("isCalledFromApp", "true");
            intent.putExtra("url", action);
            avatar.startActivity(intent);
            // Finishing the avatar activity removes it from the back stack, so going back from the
            // deep-link screen does not return to the preview.
            avatar.finish();
        }else {
            Animation bottomUp1 = AnimationUtils.loadAnimation(avatar.getApplicationContext(),
                    R.anim.left_out);
            bottomUp1.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation is cleared before the visibility change so that the finished
                    // slide no longer controls how the panel is drawn.
                    avatar.previewLayout.clearAnimation();
                    avatar.previewLayout.setVisibility(View.GONE);
                }
            });
            avatar.previewLayout.startAnimation(bottomUp1);

            Animation bottomUp2 = AnimationUtils.loadAnimation(avatar.getApplicationContext(),
                    R.anim.right_in);
            bottomUp2.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    avatar.instructionLayout.clearAnimation();
                    avatar.instructionLayout.setVisibility(View.VISIBLE);
                }
            });
            avatar.instructionLayout.startAnimation(bottomUp2);
            // This is called as soon as both animations have started, not after they end.
            avatar.onPreviewClosed();
        }
    }
}
