/*
 * Drags one train game letter by changing its margins and judges the release against the coach
 * that letterLayouts maps to the letter's text. A drop goes either to placeOnCoach or to
 * returnToStart. placeOnCoach writes shared activity state (the coach tag and completedCount) and
 * may schedule driveAway. driveAway advances wordIndex only after the train has left.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.TrainGame.TrainGameActivity;

/**
 * Drag of one letter of the train game. The letter belongs in the coach that buildTrain keyed
 * with its text (the coaches follow the word's letters in sorted order). Dropped with its centre
 * on that coach, while the coach is still "incomplete", it settles on the coach; any other drop
 * slides it back. When every coach is filled the train leaves and the next word comes, or the end
 * screen after the last word.
 */
public class LetterTouchListener implements View.OnTouchListener {
    public final TrainGameActivity activity;
    public final ImageView letter;
    public final String letterText;
    public int startLeft, startTop;
    public float offsetX, offsetY;

    public LetterTouchListener(TrainGameActivity activity, ImageView letter, String letterText) {
        this.activity = activity;
        this.letter = letter;
        this.letterText = letterText;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) letter.getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startLeft = params.leftMargin;
                startTop = params.topMargin;
                // The grip offset keeps the same point of the letter under the finger: rawX 400
                // with leftMargin 150 gives 250, so a move to 430 sets leftMargin 180.
                offsetX = event.getRawX() - params.leftMargin;
                offsetY = event.getRawY() - params.topMargin;
                letter.bringToFront();
                break;
            case MotionEvent.ACTION_MOVE:
                params.leftMargin = (int) (event.getRawX() - offsetX);
                params.topMargin = (int) (event.getRawY() - offsetY);
                letter.setLayoutParams(params);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                RelativeLayout coach = activity.letterLayouts.get(letterText);
                // A missing coach, or one already tagged "complete", sends the letter back; a tap
                // without movement also ends here.
                if (coach != null && "incomplete".equals(coach.getTag()) && isOver(coach, params)) {
                    placeOnCoach(coach, params);
                } else {
                    returnToStart(params);
                }
                break;
            default:
                break;
        }
        // Returning true keeps MOVE and UP events coming after DOWN.
        return true;
    }

    /**
     * Whether the letter's centre lies on the coach, both measured on screen.
     */
    public final boolean isOver(View coach, FrameLayout.LayoutParams params) {
        int[] container = new int[2];
        activity.imageContainer.getLocationOnScreen(container);
        // Margins are relative to imageContainer; adding its screen position puts the centre in
        // the same frame as coachPos.
        int centreX = container[0] + params.leftMargin + params.width / 2;
        int centreY = container[1] + params.topMargin + params.height / 2;
        int[] coachPos = new int[2];
        coach.getLocationOnScreen(coachPos);
        // The band reaches one letter height above the coach's top, so a letter held just over the
        // coach counts.
        return centreX >= coachPos[0] && centreX <= coachPos[0] + coach.getWidth()
                && centreY >= coachPos[1] - params.height && centreY <= coachPos[1] + coach.getHeight();
    }

    /**
     * Example: coach at screen x 300 with width 120, container at x 20 and letter width 60 give
     * leftMargin 300 - 20 + 30 = 310, which centres the letter over the coach.
     */
    public final void placeOnCoach(RelativeLayout coach, FrameLayout.LayoutParams params) {
        int[] container = new int[2];
        activity.imageContainer.getLocationOnScreen(container);
        int[] coachPos = new int[2];
        coach.getLocationOnScreen(coachPos);
        // The letter stands centred on the coach, its bottom on the coach's top half.
        params.leftMargin = coachPos[0] - container[0] + (coach.getWidth() - params.width) / 2;
        params.topMargin = coachPos[1] - container[1] - params.height / 2;
        letter.setLayoutParams(params);
        letter.setOnTouchListener(null);
        // With this tag, onTouch refuses any further drop on this coach.
        coach.setTag("complete");
        activity.soundPlayer.play(activity.sounds.getInt("quiz_right"));
        activity.completedCount++;
        // Each placement adds one, and the train counts as full when the count reaches the word's
        // length, so for "cat" the third placement does it.
        if (activity.completedCount >= activity.correctWord.length()) {
            activity.soundPlayer.play(activity.sounds.getInt("woohoo"));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped when the activity is gone by the time the 1.5 s delay ends.
                    if (!CAUtility.isActivityDestroyed(activity)) {
                        driveAway();
                    }
                }
            }, 1500);
        }
    }

    public final void returnToStart(final FrameLayout.LayoutParams params) {
        activity.soundPlayer.play(activity.sounds.getInt("quiz_wrong"));
        // Deltas run from the drop point to the start: dropped at leftMargin 180 after starting at
        // 150 gives -30.
        TranslateAnimation back = new TranslateAnimation(0, startLeft - params.leftMargin, 0, startTop - params.topMargin);
        back.setDuration(300);
        back.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                letter.clearAnimation();
                params.leftMargin = startLeft;
                // The start margins are set only after the slide ends, so the letter stays where
                // it was last drawn.
                params.topMargin = startTop;
                letter.setLayoutParams(params);
            }
        });
        letter.startAnimation(back);
    }

    /**
     * The filled train leaves to the left; then the next word's train comes, or the end screen.
     */
    public final void driveAway() {
        // Full screen width in pixels, negated: 360 dp at density 3 gives -1080, which takes both
        // containers past the left edge.
        float distance = -activity.screenWidthDp * activity.density;
        TranslateAnimation leave = new TranslateAnimation(0, distance, 0, 0);
        leave.setDuration(2000);
        leave.setFillAfter(true);
        leave.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (CAUtility.isActivityDestroyed(activity)) {
                    return;
                }
                activity.coachContainer.clearAnimation();
                activity.imageContainer.clearAnimation();
                activity.wordIndex++;
                if (activity.wordIndex < activity.assets.length()) {
                    TrainGameActivity.buildTrain(activity);
                } else {
                    activity.coachContainer.setVisibility(View.GONE);
                    activity.imageContainer.setVisibility(View.GONE);
                    activity.showEndScreen();
                }
            }
        });
        // Same distance and duration as the coaches, so the letters ride along; only the coach
        // animation's listener carries the game on.
        TranslateAnimation leaveLetters = new TranslateAnimation(0, distance, 0, 0);
        leaveLetters.setDuration(2000);
        leaveLetters.setFillAfter(true);
        activity.coachContainer.startAnimation(leave);
        activity.imageContainer.startAnimation(leaveLetters);
    }
}
