/*
 * Spinner selection listener. On any selection it enables the updateEditKid view in the fragment's
 * root view and makes it fully opaque; when nothing is selected it changes nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.SyleNex.helloenglish.Settings.SettingFragment;
import com.helloenglish.kids.R;

public class SettingItemSelectedListener implements
        AdapterView.OnItemSelectedListener {
  public final SettingFragment fragment;

  public SettingItemSelectedListener(SettingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    this.fragment.rootView.findViewById(R.id.updateEditKid).setEnabled(true);
    this.fragment.rootView.findViewById(R.id.updateEditKid).setAlpha(1.0f);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }
}
