/*
 * Dialog button handler on a speaking slide that dismisses the dialog and then has the slide check
 * for record audio permission.
 */
package unnamed;

import android.content.DialogInterface;

import com.SyleNex.lessons.slides.base.SpeakingSlide;

public class SpeakingSlideDialogListener implements DialogInterface.OnClickListener
{
    public final SpeakingSlide slide;
    
    public SpeakingSlideDialogListener(final SpeakingSlide slide) {
        this.slide = slide;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
        SpeakingSlide.ensureRecordAudioPermission(this.slide);
    }
}
