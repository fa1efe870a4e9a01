/*
 * Forwards a tap on a native ad view to the ad utility, together with the ad data captured at
 * construction and a lesson label built from the slide.
 */
package unnamed;

import android.view.View;

import com.SyleNex.admobs.CANativeAdUtility;
import com.SyleNex.lessons.slides.base.TitleSlide;

import org.json.JSONObject;

/**
 * Click Listener for Native Ad View
 */
public class NativeAdClickListener implements View.OnClickListener {

    public final TitleSlide slide;
    public final String adType;
    public final JSONObject adJson;
    public final String adTitle;
    public final String adText;
    public final String adUrl;
    public final String adExtra;

    /**
     * Every ad value is stored as given and read only when the view is clicked, so all of them
     * must already be set when the listener is built.
     */
    public NativeAdClickListener(TitleSlide titleSlide, String adType, JSONObject adJson, String adTitle, String adText, String adUrl, String adExtra) {
        this.slide = titleSlide;
        this.adType = adType;
        this.adJson = adJson;
        this.adTitle = adTitle;
        this.adText = adText;
        this.adUrl = adUrl;
        this.adExtra = adExtra;
    }

    @Override
    public void onClick(View view) {
        // The lesson label is L followed by the slide's lesson number, so lesson 4 gives L4. A
        // fixed "0" is passed just before the extra data.
        CANativeAdUtility.onTextViewClicked(this.slide.getActivity(), this.adType, this.adJson,
                this.adTitle, this.adText, this.adUrl,
                CommonHelpers.newBuilder("L")
                        .append(this.slide.lessonNumber).toString(),
                "0", this.adExtra);
    }
}
