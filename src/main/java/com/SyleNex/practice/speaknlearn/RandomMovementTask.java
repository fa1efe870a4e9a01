package com.SyleNex.practice.speaknlearn;

import java.util.TimerTask;

/**
 * Ends one random movement of the avatar: 4 s after startRandomMovement turned the face, the
 * face goes back to the centre, and while random movement is still on the next movement starts.
 */
public class RandomMovementTask extends TimerTask {
    public final CAFragmentAvatar avatar;
    public final int direction;

    public RandomMovementTask(CAFragmentAvatar avatar, int direction) {
        this.avatar = avatar;
        this.direction = direction;
    }

    @Override
    public void run() {
        if (avatar.mActivity == null) {
            return;
        }
        avatar.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (direction == 3) {
                        avatar.rotateCenter(300);
                    } else {
                        avatar.lookCenter(300);
                    }
                    if (avatar.isRandomMovementOn) {
                        avatar.startRandomMovement();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
