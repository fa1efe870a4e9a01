/*
 * Runnable that saves a referral request, passing the InviteFriends object's helloCode as read
 * when run executes.
 */
package unnamed;

import com.SyleNex.referral.refer.InviteFriends;

public class InviteFriendsRunnable implements Runnable{
    public final InviteFriends friends;

    public InviteFriendsRunnable(InviteFriends inviteFriends) {
        this.friends = inviteFriends;
    }

    @Override
    public void run() {
        friends.saveReferralRequest(friends.helloCode);
    }
}
