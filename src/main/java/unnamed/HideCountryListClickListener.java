/*
 * Click handler that hides the country list inside a settings fragment's root view; GONE also
 * frees the space the list took in the layout.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.helloenglish.kids.R;

public class HideCountryListClickListener implements View.OnClickListener
{
    public final SettingFragment fragment;

    public HideCountryListClickListener(SettingFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.rootView.findViewById(R.id.countryListLayout).setVisibility(View.GONE);
    }
}
