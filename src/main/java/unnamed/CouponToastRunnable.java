/*
 * Shows a fixed coupon-applied toast when run and swallows any exception from the toast call; the
 * constructor keeps nothing from the task it receives.
 */
package unnamed;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenFragment_FreeTrialTest;

public class CouponToastRunnable implements Runnable {

    public CouponToastRunnable(InitialScreenFragment_FreeTrialTest.CouponApplyTask task) {
    }

    @Override
    public void run() {
        try{
            CAUtility.showToast("Coupon code applied");
        }catch (Exception e){

        }
    }
}
