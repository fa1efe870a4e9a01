/*
 * Runs the kids avatar's entrance once an earlier animation ends. After a 100 ms wait it scales
 * the avatar layout in on the activity's handler. When that scale ends it either starts recording
 * or clicks the circle layout, then shows the third avatar container two seconds later. It reads
 * and writes many fields of the avatar activity, including the shared delayTimer that its later
 * steps replace.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarKids;

import java.util.Timer;
import java.util.TimerTask;

public class ConversationGameKidsAnimationListener implements Animation.AnimationListener {
    public final ConversationGameAvatarKids avatar;

    public ConversationGameKidsAnimationListener(ConversationGameAvatarKids avatarKids) {
        avatar = avatarKids;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A java.util.Timer runs its task on its own background thread, so all view work is posted
        // back through avatar.handler.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task ends the timer thread after this single run.
                timer.cancel();
                avatar.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view grows from zero to full size around its own centre (pivot 0.5,
                        // 0.5) over 300 ms. fillAfter keeps the full-size end state, and the
                        // overshoot interpolator passes 1.0 briefly before settling.
                        ScaleAnimation scaleAnimation =
                                new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                        Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setStartOffset(0);
                        scaleAnimation.setDuration(300);
                        scaleAnimation.setFillAfter(true);
                        scaleAnimation.setInterpolator(new OvershootInterpolator());
                        scaleAnimation.setAnimationListener(new CAAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Removes any animation still attached to the speak text and
                                // circle layout before the next step.
                                avatar.speakTextView.clearAnimation();
                                avatar.circleLayout.clearAnimation();
                                // When saveRecording is set, recording starts directly. Otherwise
                                // the circle layout's own click handler is fired, on either SDK
                                // branch.
                                if (avatar.saveRecording) {
                                    avatar.startRecording2();
                                } else {
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                        avatar.circleLayout.callOnClick();
                                    } else {
                                        avatar.circleLayout.callOnClick();
                                    }
                                }
                                // Any pending delayTimer is cancelled first, so only the most
                                // recently scheduled reveal runs.
                                if (avatar.delayTimer != null) {
                                    avatar.delayTimer.cancel();
                                }
                                avatar.delayTimer = new Timer();
                                avatar.delayTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // The timer thread must not touch views, so the reveal is
                                        // moved to the UI thread.
                                        avatar.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Any exception from the visibility change is
                                                // swallowed, and the reveal is simply skipped.
                                                try {
                                                    avatar.avatarContainer3.setVisibility(View.VISIBLE);
                                                } catch (Exception e) {
                                                    //Do nothing
                                                }                                            }
                                        });
                                    }
                                }, 2000);
                            }
                        });
                        // The scale animation starts before the visibility changes below.
                        avatar.avatarLayout.startAnimation(scaleAnimation);
                        // Online speech shows only the circle layout. Offline mode shows the
                        // avatar layout and the third container at once, ahead of the two-second
                        // delayed reveal.
                        if (avatar.isOnlineSpeech) {
                            avatar.circleLayout.setVisibility(View.VISIBLE);
                        } else {
                            avatar.avatarLayout.setVisibility(View.VISIBLE);
                            avatar.avatarContainer3.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, 100);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
