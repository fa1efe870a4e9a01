/*
 * Editor action listener for the payment screen that hides the soft keyboard when the user presses
 * the Done key on the keyboard.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.SyleNex.purchase.CAPaymentActivity;

public class EditorActionKeyboardHider implements TextView.OnEditorActionListener {
  public final CAPaymentActivity activity;

  public EditorActionKeyboardHider(final CAPaymentActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
    // Only the Done action is consumed; any other action returns false so the framework's default
    // handling still runs.
    boolean handled = false;

    if (actionId == EditorInfo.IME_ACTION_DONE) {
      final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(activity.couponCodeField.getWindowToken(), 0);
      handled = true;
    }

    return handled;
  }
}
