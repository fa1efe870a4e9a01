/*
 * Runs after a coupon is accepted. It shows a confirmation toast, reveals the after-purchase
 * screen and makes its continue button restart the app. Any exception thrown along the way is
 * caught and dropped.
 */
package unnamed;

import android.view.View;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.Settings.RedeemCouponActivity;
import com.helloenglish.kids.R;

public class CouponAppliedRunnable implements Runnable {

  public final RedeemCouponActivity.ApplyCouponTask holder;

  public CouponAppliedRunnable(RedeemCouponActivity.ApplyCouponTask holder) {
    this.holder = holder;
  }
  
  @Override
  public void run() {
    try {
      CAUtility.showToast("Coupon code applied");
      holder.activity.findViewById(R.id.afterPurchaseScreen).setVisibility(View.VISIBLE);
      holder.activity.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The restart gets the application context, not the activity.
          CAUtility.restartApp(holder.activity.getApplicationContext());
        }
      });
    } catch (Exception e) {
    }
  }
}
