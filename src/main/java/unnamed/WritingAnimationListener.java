/*
 * On the end of an animation, if the activity is still alive and not paused, this adds the
 * letter-writing fragment to the container, sizes that container, and hides the target view. After
 * 3.5 seconds it hides the container and shows the dotted image for the first letter in the game
 * JSON, but only if the activity is still alive and not paused at that point.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.WritingGame.Alphabet_Writing_Animation;
import com.SyleNex.helloenglish.WritingGame.WritinhMainActivity;
import com.helloenglish.kids.R;

public class WritingAnimationListener extends CAAnimationListener {
    public final WritinhMainActivity activity;
    public final View targetView;

    public WritingAnimationListener(final WritinhMainActivity activity, final View targetView) {
        this.activity = activity;
        this.targetView = targetView;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        if (!CAUtility.isActivityDestroyed(this.activity)) {
            if (!this.activity.paused) {
                final Bundle b = new Bundle();
                // Passes on the drawable_char extra that started the activity, so the fragment
                // draws the same character.
                b.putChar("drawable_char", this.activity.getIntent().getExtras().getChar("drawable_char"));
                this.activity.writingAnimation = new Alphabet_Writing_Animation();
                if (this.activity.writingAnimation == null) {
                    return;
                }
                this.activity.writingAnimation.setArguments(b);
                // commitAllowingStateLoss lets the transaction go through even after the
                // activity's state has been saved.
                this.activity.getSupportFragmentManager().beginTransaction().add(R.id.containerforfragment, this.activity.writingAnimation).commitAllowingStateLoss();
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.activity.findViewById(R.id.containerforfragment).getLayoutParams();
                int boardMinWidth;
                if (!this.activity.isLongWord) {
                    // The base width is the screen height in pixels less 10 dp; for long words it
                    // is the height times (boardWidthRatio - 0.08) less 25 dp.
                    boardMinWidth = (int)(this.activity.screenHeightDp * this.activity.density - this.activity.density * 10.0f);
                }
                else {
                    boardMinWidth = (int)(this.activity.screenHeightDp * this.activity.density * (this.activity.boardWidthRatio - 0.08) - this.activity.density * 25.0f);
                }
                // Subtracts 15, rounds down to a multiple of 3, then adds 15 back. With a screen
                // height of 360 dp and a density of 2, the base is 700, which becomes 685, then
                // 684, then 699.
                final int n = boardMinWidth - 15;
                boardMinWidth = n;
                final int n2 = n / 3 * 3;
                final int n3 = boardMinWidth = n2 + 15;
                if (!this.activity.isLongWord) {
                    // Square at three fifths of that size, so 699 gives 419, since 2097 / 5
                    // truncates to 419.
                    layoutParams.height = (layoutParams.width = n3 * 3 / 5);
                }
                else {
                    // Long words get a square of the full size.
                    layoutParams.width = (layoutParams.height = n3);
                }
                this.activity.findViewById(R.id.containerforfragment).setLayoutParams(layoutParams);
                this.targetView.setVisibility(View.GONE);
                this.targetView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checks the pause and destroyed state again, because either can change
                        // during the 3500 ms delay.
                        if(!activity.paused && !CAUtility.isActivityDestroyed(activity)) {
                            if(activity.findViewById(R.id.containerforfragment) != null) {
                                activity.findViewById(R.id.containerforfragment).setVisibility(View.GONE);
                            }
                            try {
                                // An error while reading the letter from the JSON or setting the
                                // image is swallowed, so the thumbnail is left as it was.
                                CAUtility.setDrawableResFile(activity.gameJson.getJSONArray("letter").getString(0) + "_dotted_image", activity.dottedThumbnail);
                            }
                            catch (Exception ex) {}
                        }
                    }
                }, 3500L);
            }
        }
    }
}
