/*
 * Click handler in the phonic blending screen that starts a Facebook login through the shared
 * LoginManager, asking for public_profile, email and user_friends read permissions with the
 * activity as the login host.
 */
package unnamed;

import android.view.View;

import com.SyleNex.practice.speaknlearn.PhonicBlendingActivity;
import com.facebook.login.LoginManager;

import java.util.Arrays;

public class PhonicBlendingFacebookLoginClickListener implements View.OnClickListener {
    public final PhonicBlendingActivity activity;

    public PhonicBlendingFacebookLoginClickListener(PhonicBlendingActivity phonicBlendingActivity) {
        this.activity = phonicBlendingActivity;
    }

    @Override
    public void onClick(View view) {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email", "user_friends"));
    }
}
