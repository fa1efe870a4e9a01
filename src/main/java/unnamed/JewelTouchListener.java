/*
 * Runs a drag-and-drop letter sort. A press on a jewel slot copies that slot's letter and tag into
 * one floating jewel view and hides the slot. Moves make the floating jewel follow the finger, and
 * release either accepts it into the chest whose tag letter matches or hands it back to the game
 * to be returned. Slots are hit-tested against the game's slotLefts/slotTops arrays using raw
 * screen positions. State is shared with the game through touchEnabled, isDragging and
 * selectedSlot, and the move and release branches act only while isDragging is set.
 */
package unnamed;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.JewelGame.JewelGame;
import com.helloenglish.kids.R;

import org.json.JSONObject;

public class JewelTouchListener implements View.OnTouchListener {
    /**
     * Where the finger sits inside the picked jewel. Later raw positions subtract these values so
     * the jewel keeps that grip point instead of snapping its corner to the finger.
     */
    public float offsetX;
    public float offsetY;
    public final JewelGame game;
    public final int jewelWidth;
    public final int jewelHeight;
    /**
     * Raw screen coordinates of the latest press, used only for the slot hit test.
     */
    public float touchStartX;
    public float touchStartY;

    public JewelTouchListener(JewelGame game,int jewelWidth,int jewelHeight) {
        this.game=game;
        this.jewelWidth = jewelWidth;
        this.jewelHeight=jewelHeight;
        Boolean canCheck=false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The floating jewel's params are edited in place and reapplied with setLayoutParams. The
        // cast throws ClassCastException if jewelContainer's params are not FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.game.jewelContainer.getLayoutParams();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Any press stops the game's idle nudge timer, whether or not it lands on a jewel.
                if(this.game.nudgeTimer != null){
                    this.game.nudgeTimer.cancel();
                }

                // If the tap-hand hint timer exists it is cancelled. A hand that is still visible
                // is hidden, with tapFingerCount set to 2 first.
                if(CAUtility.tapHandTimer != null) {
                    CAUtility.tapHandTimer.cancel();
                    if(this.game.findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                        CAUtility.tapFingerCount = 2;
                        CAUtility.hideTapHandForSwipe(this.game.findViewById(R.id.tapHandContainer), game.screenWidth, game.screenHeight, game.density, game.tapHandTop, game.tapHandLeft);
                    }
                }
                this.touchStartX = motionEvent.getRawX();
                this.touchStartY = motionEvent.getRawY();

                Log.i("multitouch", "initialX : " + touchStartX);

                motionEvent.getRawX();

                // Each slot is a half-open rectangle. For example, with slotLefts[i] = 100 and
                // jewelWidth = 80, x from 100 up to 179.x hits and 180 misses. Since touchEnabled
                // is part of the test and is cleared on the first hit, at most one slot is picked
                // per press, even where rectangles overlap.
                for (int i = 0; i < this.game.totalJewelCount; i++) {
                    if (touchStartX >= this.game.slotLefts[i] &&
                            (touchStartX < this.game.slotLefts[i] + jewelWidth) &&
                            (touchStartY >= this.game.slotTops[i]) &&
                            (touchStartY < (this.game.slotTops[i] + jewelHeight)) &&
                            (this.game.touchEnabled)) {

                        this.game.touchEnabled = false;
                        this.game.isDragging = true;
                        this.game.selectedSlot = i;
                        Log.i("multitouch", "got : " + i);

                        // For example, a press at raw x 130 on a slot whose left edge is 100 gives
                        // offsetX 30. A later finger x of 200 then puts the jewel's left margin at
                        // 170.
                        this.offsetX = (touchStartX - this.game.slotLefts[i]);
                        this.offsetY = (touchStartY - this.game.slotTops[i]);

                        motionEvent.getRawY();

                        // At press time these margins come out equal to slotTops[i] and
                        // slotLefts[i], so the floating jewel first appears exactly over the slot
                        // it replaces.
                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                        layoutParams.width = jewelWidth;
                        layoutParams.height = jewelHeight;
                        // The drawable is chosen by slot index; an index above 9 matches no case
                        // and leaves whatever image jewelImage already shows.
                        switch (i) {
                            case 0:
                                CAUtility.setDrawableResFile("jewel6", this.game.jewelImage);
                                break;
                            case 1:
                                CAUtility.setDrawableResFile("jewel1", this.game.jewelImage);
                                break;
                            case 2:
                                CAUtility.setDrawableResFile("jewel2", this.game.jewelImage);
                                break;
                            case 3:
                                CAUtility.setDrawableResFile("jewel3", this.game.jewelImage);
                                break;
                            case 4:
                                CAUtility.setDrawableResFile("jewel4", this.game.jewelImage);
                               this.game.jewelImage.setImageResource(R.drawable.jewel4);
                                break;
                            case 5:
                                CAUtility.setDrawableResFile("jewel5",this.game.jewelImage);
                                break;
                            case 6:
                                CAUtility.setDrawableResFile("jewel6",this.game.jewelImage);
                                break;
                            case 7:
                                CAUtility.setDrawableResFile("jewel1",this.game.jewelImage);
                                break;
                            case 8:
                                CAUtility.setDrawableResFile("jewel2",this.game.jewelImage);
                                break;
                            case 9:
                                CAUtility.setDrawableResFile("jewel3",this.game.jewelImage);
                                break;

                        }

                        // The letter and tag are read from child i of jewelsContainer, so child
                        // order there must match the indices of the slot arrays. Child i of
                        // invisibleJewelsContainer is hidden as well.
                        TextView chosenLetterText = ((TextView) this.game.jewelsContainer.getChildAt(i).findViewById(R.id.jewel_text));
                        this.game.jewelText.setText(chosenLetterText.getText());
                        this.game.jewelContainer.setTag(this.game.jewelsContainer.getChildAt(i).getTag());
                        this.game.jewelContainer.setVisibility(View.VISIBLE);
                        this.game.jewelsContainer.getChildAt(i).setVisibility(View.GONE);

                        this.game.invisibleJewelsContainer.getChildAt(i).setVisibility(View.GONE);
                        this.game.jewelContainer.setLayoutParams(layoutParams);

                        // Pulses the jewel between normal size and 110% around its own center.
                        ScaleAnimation animation = new ScaleAnimation(1f, 1.1f,
                                1f, 1.1f,
                                Animation.RELATIVE_TO_SELF, .5f,
                                Animation.RELATIVE_TO_SELF, .5f);
                        CommonHelpers.configureScaleAnimation(animation, 250, Animation.INFINITE, 2);

                        this.game.jewelContainer.startAnimation(animation);

                        // Each tag is parsed as JSON and compared by its "char" string, and the
                        // same animation instance also pulses the matching chest and its upper
                        // part. A null tag, bad JSON or a missing "char" is printed and skipped,
                        // and the pickup still stands.
                        JSONObject jewel = new JSONObject();
                        JSONObject chest_1 = new JSONObject();
                        JSONObject chest_2 = new JSONObject();
                        try {
                            jewel = new JSONObject(this.game.jewelContainer.getTag().toString());
                            chest_1 = new JSONObject(this.game.chest1.getTag().toString());
                            chest_2 = new JSONObject(this.game.chest2.getTag().toString());

                            if (jewel.getString("char").equals(chest_1.getString("char"))) {
                                this.game.chest1.startAnimation(animation);
                                (this.game.findViewById(R.id.chest_1_upper)).startAnimation(animation);
                            } else if (jewel.getString("char").equals(chest_2.getString("char"))) {
                                this.game.chest2.startAnimation(animation);
                                (this.game.findViewById(R.id.chest_2_upper)).startAnimation(animation);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                if (this.game.isDragging) {

                    // All pulses started on press are stopped before the drop is judged.
                    this.game.jewelContainer.clearAnimation();
                    this.game.chest1.clearAnimation();
                    this.game.chest2.clearAnimation();
                    this.game.findViewById(R.id.chest_1_upper).clearAnimation();
                    this.game.findViewById(R.id.chest_2_upper).clearAnimation();
                    // Here left is derived from raw Y and top from raw X. They are clamped against
                    // maxTop and maxLeft respectively and passed in that form to
                    // shakeAndReturnJewel.
                    int left = (int) (motionEvent.getRawY() - offsetY);
                    int top = (int) (motionEvent.getRawX() - offsetX);

                    // Both limits keep the jewel 100 dp short of the far edge. For example,
                    // screenHeight 640 at density 2 gives 1280 - 200 = 1080.
                    int maxTop = (int) (game.screenHeight * game.density - game.density * 100.0F);
                    int maxLeft = (int) (game.screenWidth * game.density - game.density * 100.0F);


                    int chest_1_top = this.game.chest1.getTop();
                    int chest_1_right = this.game.chest1.getRight();

                    int chest_2_top = this.game.chest2.getTop();
                    int chest_2_left = this.game.chest2.getLeft();

                    JSONObject jewel = new JSONObject();
                    JSONObject chest_1 = new JSONObject();
                    JSONObject chest_2 = new JSONObject();


                    // Past the far limit a position is pinned to the limit. Within 20 dp of the
                    // near edge it snaps to 10 dp; at density 2, any value up to 40 becomes 20.
                    if (left >= maxTop) {
                        layoutParams.topMargin = maxTop;
                        left = maxTop;
                    } else if (left <= this.game.density * 20.0F) {
                        left = (int) (this.game.density * 10.0F);
                        layoutParams.topMargin = left;
                    } else {
                        layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                    }

                    if (top >= maxLeft) {
                        layoutParams.leftMargin = maxLeft;
                        top = maxLeft;
                    } else if (top <= this.game.density * 20.0F) {
                        top = (int) (this.game.density * 10.0F);
                        layoutParams.leftMargin = top;
                    } else {
                        layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                    }
                    this.game.jewelContainer.setLayoutParams(layoutParams);
                    // getTop/getLeft report the last laid-out position; the params set just above
                    // take effect only on the next layout pass.
                    int parentLayoutTop = this.game.jewelContainer.getTop();
                    int parentLayoutLeft = this.game.jewelContainer.getLeft();

                    try {
                        jewel = new JSONObject(this.game.jewelContainer.getTag().toString());
                        chest_1 = new JSONObject(this.game.chest1.getTag().toString());
                        chest_2 = new JSONObject(this.game.chest2.getTag().toString());

                        // Chest 1 accepts the jewel when its top is no more than 50 dp above the
                        // chest's top and its left does not pass the chest's right edge. At
                        // density 2 with a chest top of 800, a top of 700 or more qualifies. If
                        // the letter matches neither chest, neither branch runs.
                        if (jewel.getString("char").equals(chest_1.getString("char"))) {
                            if (parentLayoutTop >= (chest_1_top - this.game.density * 50.0F) && parentLayoutLeft <= (chest_1_right + this.game.density * 0.0F)) {
                                this.game.jewelContainer.setVisibility(View.GONE);
                                // Move the matched jewel's hit area out of reach
                                this.game.slotTops[this.game.selectedSlot] = 99999;
                                this.game.slotLefts[this.game.selectedSlot] = 99999;
                                // The game is told which chest received the jewel by the string
                                // name passed here.
                                this.game.onCorrectDrop("chest1");
                            } else {
                                // On a miss, the game gets the container, the slot index and the
                                // clamped positions to send the jewel back.
                                this.game.shakeAndReturnJewel(this.game.jewelContainer, this.game.selectedSlot, top, left);
                            }
                        } else if (jewel.getString("char").equals(chest_2.getString("char"))) {

                            // The chest 2 zone is looser: the top may be up to 100 dp above the
                            // chest's top, and the left may start half a chestWidth before the
                            // chest's left edge.
                            if (parentLayoutTop >= (chest_2_top - this.game.density * 100.0F) && parentLayoutLeft >= (chest_2_left - this.game.chestWidth / 2)) {
                                this.game.jewelContainer.setVisibility(View.GONE);
                                this.game.slotTops[this.game.selectedSlot] = 99999;
                                this.game.slotLefts[this.game.selectedSlot] = 99999;
                                this.game.onCorrectDrop("chest2");
                            } else {
                                this.game.shakeAndReturnJewel(this.game.jewelContainer, this.game.selectedSlot, top, left);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if (this.game.isDragging) {

                    // These are the same grip-adjusted positions used on release, but unclamped.
                    int dragTop = (int) (motionEvent.getRawY() - offsetY);
                    int dragLeft = (int) (motionEvent.getRawX() - offsetX);

                    int maxLeft = (int) (game.screenWidth * game.density - game.density * 100.0F);
                    int maxTop = (int) (game.screenHeight * game.density - game.density * 100.0F);

                    this.game.jewelContainer.getTop();
                    this.game.jewelContainer.getLeft();

                    int chest_1_top = this.game.chest1.getTop();
                    int chest_1_right = this.game.chest1.getRight();

                    int chest_2_top = this.game.chest2.getTop();
                    int chest_2_left = this.game.chest2.getLeft();

                    JSONObject jewel = new JSONObject();
                    JSONObject chest_1 = new JSONObject();
                    JSONObject chest_2 = new JSONObject();
                    try {
                        jewel = new JSONObject(this.game.jewelContainer.getTag().toString());
                        chest_1 = new JSONObject(this.game.chest1.getTag().toString());
                        chest_2 = new JSONObject(this.game.chest2.getTag().toString());

                        // These zone tests repeat the release tests, but use finger-derived
                        // positions instead of laid-out ones. While the finger stays in the zone
                        // the jewel is held, and leaving it resumes normal following.
                        if (jewel.getString("char").equals(chest_1.getString("char"))) {
                            if (dragTop >= (chest_1_top - this.game.density * 50.0F) && dragLeft <= (chest_1_right + this.game.density * 0.0F)) {
                                // Over the matching chest: hold the jewel at a fixed position
                                layoutParams.topMargin = (int) CommonHelpers.computeMargin(maxTop, maxTop, maxTop, 0.9);
                                layoutParams.leftMargin = (int) CommonHelpers.computeMargin(maxLeft, maxLeft, maxLeft, 0.1);
                            } else {
                                layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                                layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                            }
                            this.game.jewelContainer.setLayoutParams(layoutParams);
                            Boolean goBack = false;
                        } else if (jewel.getString("char").equals(chest_2.getString("char"))) {
                            if (dragTop >= (chest_2_top - this.game.density * 100.0F) && dragLeft >= (chest_2_left - this.game.chestWidth / 2)) {
                                // For chest 2 the horizontal factor is 0.9, where the chest 1
                                // branch passes 0.1.
                                layoutParams.topMargin = (int) CommonHelpers.computeMargin(maxTop, maxTop, maxTop, 0.9);
                                layoutParams.leftMargin = (int) CommonHelpers.computeMargin(maxLeft, maxLeft, maxLeft, 0.9);
                            } else {
                                layoutParams.topMargin = (int) (motionEvent.getRawY() - offsetY);
                                layoutParams.leftMargin = (int) (motionEvent.getRawX() - offsetX);
                            }
                            this.game.jewelContainer.setLayoutParams(layoutParams);
                            Boolean goBack = false;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                break;

        }

        // Every event is reported as consumed, including actions no case handles.
        return true;
    }
}
