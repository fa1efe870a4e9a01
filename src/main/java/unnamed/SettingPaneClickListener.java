/*
 * Click handler that ignores its constructor argument and does nothing when clicked.
 */
package unnamed;

import android.view.View;

import com.SyleNex.helloenglish.Settings.SettingPane;

public class SettingPaneClickListener implements android.view.View.OnClickListener
{
	public SettingPaneClickListener(final SettingPane settingPane) {
	}
    
    @Override
    public void onClick(final View view) {
    }
}
