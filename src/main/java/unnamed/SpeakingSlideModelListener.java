/*
 * Speech-model setup callback for a speaking slide. A null exception means success and does
 * nothing, while a failure is printed, reported to analytics twice, logged under cmusphinx, and
 * then ensureRecordAudioPermission runs on the slide.
 */
package unnamed;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.PSSpeechRecognizer;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.lessons.slides.base.SpeakingSlide;

public class SpeakingSlideModelListener implements PSSpeechRecognizer.OnModelInitializedListener {
    public final SpeakingSlide slide;

    public SpeakingSlideModelListener(SpeakingSlide slide) {
        this.slide = slide;
    }

    public void onModelInitialized(Exception e) {
        if(e != null) {
            e.printStackTrace();
            // Appending an empty string sends the text null when getMessage returns null.
            CAAnalyticsUtility.sendEvent("Error", "PocketsphinxError", e.getMessage() + "");
            CAAnalyticsUtility.saveAppAnalytics(slide.getActivity(), "Conversation", "pocketsphinx_error", e.getMessage(), UserEarning.getUserId(slide.getActivity()), System.currentTimeMillis());
            CAUtility.printStackTrace("cmusphinx", e);
            SpeakingSlide.ensureRecordAudioPermission(this.slide);
        }
    }
}
