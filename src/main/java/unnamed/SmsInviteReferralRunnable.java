/*
 * Saves a referral request using the InviteFriends screen's own helloCode each time it runs.
 */
package unnamed;

import com.SyleNex.referral.refer.InviteFriends;

public class SmsInviteReferralRunnable implements Runnable {
    public final InviteFriends friends;

    public SmsInviteReferralRunnable(InviteFriends friends) {
        super();

        this.friends = friends;
    }

    @Override
    public void run() {
        this.friends.saveReferralRequest(this.friends.helloCode);
    }
}
