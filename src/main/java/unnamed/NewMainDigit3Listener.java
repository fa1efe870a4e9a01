/*
 * Click handler that passes the clicked view to the main activity's digitPress, which receives the
 * view itself.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

public class NewMainDigit3Listener implements View.OnClickListener
{
    public final NewMainActivity activity;

    public NewMainDigit3Listener(NewMainActivity activity)
    {
        this.activity = activity;
        return;
    }


    @Override
    public void onClick(View view)
    {
        activity.digitPress(view);
    }
}
