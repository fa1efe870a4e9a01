/*
 * Handles a dialog button for a SpeakingSlide: it opens this app's system settings page, falls
 * back to the general application list, then finishes the slide's activity.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.SyleNex.lessons.slides.base.SpeakingSlide;

public class OpenAppSettingsListener implements DialogInterface.OnClickListener {
    public final SpeakingSlide slide;

    public OpenAppSettingsListener(SpeakingSlide slide) {
        this.slide = slide;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed before any new screen is started.
        dialog.dismiss();

        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + slide.getActivity().getPackageName()));
            slide.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            slide.startActivity(intent);
        }

        // The activity is finished after either intent starts, so it is not left on the back
        // stack.
        slide.getActivity().finish();
    }
}
