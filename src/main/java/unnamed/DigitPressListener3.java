package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.kids.NewMainActivity;

/**
 * Forwards each click, with the clicked view, to digitPress. One instance can therefore serve
 * several digit buttons.
 */
public class DigitPressListener3 implements View.OnClickListener
{
    public final NewMainActivity activity;

    public DigitPressListener3(NewMainActivity activity)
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
