/*
 * Puts the stored text into the invite-friends screen's referral code view when run; the text is
 * fixed when the runnable is built.
 */
package unnamed;

import com.SyleNex.referral.refer.InviteFriends;

public class SetTextRunnable implements Runnable {
    public final String text;
    public final InviteFriends friends;

    public SetTextRunnable(InviteFriends friends, String text) {
        this.friends = friends;
        this.text = text;
    }

    @Override
    public void run() {
        this.friends.referralCodeView.setText(this.text);
    }
}
