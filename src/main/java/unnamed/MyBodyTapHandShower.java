/*
 * Shows the tap-hand hint in the body game, pointing at the first enabled child of the game
 * screen. It cancels any running tap-hand timer, finds that child, and computes coordinates from
 * the game screen's and the child's positions plus density scaling and half the drag offset. It
 * then hands the coordinates to CAUtility.showTapHand.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.PictureIdentification.MyBodyGame;
import com.helloenglish.kids.R;

public class MyBodyTapHandShower implements Runnable
{
    public final MyBodyGame instance;
    /**
     * Half of this value is added to both coordinates.
     */
    public final int dragOffset;

    public MyBodyTapHandShower(MyBodyGame mInstance, int mDragOffset) {
        instance = mInstance;
        dragOffset = mDragOffset;
    }

    @Override
    public void run()
    {
        try
        {
            // The timer is static state in CAUtility, so an earlier hint's timer is stopped before
            // a new hint is shown.
            if (CAUtility.tapHandTimer != null) {
                CAUtility.tapHandTimer.cancel();
            }

            // Point the tap hand at the first enabled child of the game screen
            int firstEnabledChild = -1;

            for (int i = 0; i < instance.gameScreen.getChildCount(); i++) {
                if (instance.gameScreen.getChildAt(i).isEnabled()) {
                    firstEnabledChild = i;
                    break;
                }
            }

            // With no enabled child no hint is shown, though the timer has already been cancelled.
            if (firstEnabledChild == -1) {
                return;
            }

            // Integer division applies here, so a dragOffset of 81 adds 40.
            final int yAxis = instance.gameScreen.getTop() + instance.gameScreen.getChildAt(firstEnabledChild).getTop() + dragOffset / 2;
            // With screen left 0, screenWidthDp 360, density 2, child left 50 and dragOffset 40,
            // this gives 0 + 216 + 50 + 32 + 20 = 318.
            final int xAxis = (int) (instance.gameScreen.getLeft() + instance.screenWidthDp * instance.density * 0.3
                    + instance.gameScreen.getChildAt(firstEnabledChild).getLeft()
                    + 16 * instance.density
                    + dragOffset / 2);

            // The y coordinate is passed before x.
            CAUtility.showTapHand(instance, yAxis, xAxis, instance.findViewById(R.id.tapHandContainer),
                    instance.screenWidthDp,
                    instance.screenHeightDp,
                    instance.density, false);
        }
        catch (Exception e)
        {
        }
    }

}
