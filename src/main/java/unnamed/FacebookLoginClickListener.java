package unnamed;

import android.view.View;

import com.SyleNex.chat.support.CAChatWithSupport;
import com.facebook.login.LoginManager;

import java.util.Arrays;

/**
 * Asks the user to log in to Facebook so the page can be liked; the result comes back through
 * the window's callback manager.
 */
public class FacebookLoginClickListener implements View.OnClickListener {
    public final CAChatWithSupport support;

    public FacebookLoginClickListener(CAChatWithSupport support) {
        this.support = support;
    }

    @Override
    public void onClick(View v) {
        LoginManager.getInstance().logInWithReadPermissions(support, Arrays.asList("public_profile"));
    }
}
