/*
 * Receives the broadcast that LocationService sends after it first stores a city, and shows a
 * short styled toast reporting the city update. When the settings return a special-language
 * typeface, that font is applied to every text view in the toast before it is shown.
 */
package com.SyleNex.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.Toast;

import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

public class LocationGlobalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && context != null) {
            Toast toast = Toast.makeText(context, R.string.city_updated, Toast.LENGTH_SHORT);
            CAUtility.setToastStyling(toast, context);
            setToastFont(context, toast);
            toast.show();
        }
    }

    private void setToastFont(Context context, Toast toast) {
        Typeface sltObj = Defaults.getSpecialLanguageTypeface(context);

        // With no special typeface, the toast keeps the styling from setToastStyling.
        if (sltObj != null) {
            CAUtility.setFontToAllTextView(context, toast.getView(), sltObj);
        }
    }
}
