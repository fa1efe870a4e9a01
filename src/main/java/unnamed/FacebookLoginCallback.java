/*
 * Facebook login callback for the support chat: a successful login refreshes the like control's
 * visibility there and ignores the login result object, while cancellation and errors are left
 * unhandled.
 */
package unnamed;

import com.SyleNex.chat.support.CAChatWithSupport;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class FacebookLoginCallback implements FacebookCallback {
    public final CAChatWithSupport support;

    public FacebookLoginCallback(CAChatWithSupport cAChatWithSupport) {
        this.support = cAChatWithSupport;
    }

    @Override
    public void onSuccess(Object obj) {
        support.updateLikeVisibility();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException facebookException) {
    }
}
