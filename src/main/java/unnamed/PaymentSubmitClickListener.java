/*
 * Click handler for the coupon apply button on the payment screen. When online, it disables the
 * button, clears focus and the keyboard from the coupon field, cancels any coupon task still held,
 * and starts a new ApplyCouponTask with the field text. When offline, it shows a styled
 * no-internet toast instead.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.SyleNex.common.CAUtility;
import com.SyleNex.purchase.CAPaymentActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

public class PaymentSubmitClickListener implements View.OnClickListener {
    public final CAPaymentActivity activity;

    public PaymentSubmitClickListener(CAPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (CAUtility.isConnectedToInternet(activity.getApplicationContext())) {
            // Disabled before the task starts, to block repeated taps while it runs.
            activity.applyButton.setEnabled(false);
            activity.couponCodeField.clearFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.couponCodeField.getWindowToken(), 0);

            // Only one coupon task is kept: a previous one is cancelled with interruption before
            // its field is replaced.
            if (activity.couponTask != null) {
                activity.couponTask.cancel(true);
            }

            activity.couponTask = activity.new ApplyCouponTask();
            // Execute on the thread pool executor.
            activity.couponTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity.couponCodeField.getText().toString());
        } else {
            String textToBeDisplayed = activity.getString(R.string.news_no_internet);
            Toast toast = Toast.makeText(activity.getApplicationContext(), textToBeDisplayed, Toast.LENGTH_SHORT);
            CAUtility.setToastStyling(toast, activity.getApplicationContext());
            // The special-language typeface is applied only when one is returned; otherwise the
            // toast keeps its default font.
            Typeface typeface1 = Defaults.getSpecialLanguageTypeface(activity.getApplicationContext());
            if (typeface1 != null) {
                CAUtility.setFontToAllTextView(activity, toast.getView(), typeface1);
            }
            toast.show();
        }
    }
}
