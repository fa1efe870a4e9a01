/*
 * Click listener for a native-ad text on a title slide. It passes the ad fields captured at
 * construction to CANativeAdUtility.onTextViewClicked, together with a lesson tag.
 */
package unnamed;

import android.view.View;

import com.SyleNex.admobs.CANativeAdUtility;
import com.SyleNex.lessons.slides.base.TitleSlide;

import org.json.JSONObject;

public class NativeAdTextClickListener implements View.OnClickListener {
    public final String id;
    public final String label;
    public final String name;
    public final JSONObject payload;
    public final TitleSlide slide;
    public final String type;
    public final String url;

    public NativeAdTextClickListener(TitleSlide titleSlide, String name, JSONObject jsonObject, String type, String url, String label, String id) {
        this.slide = titleSlide;
        this.name = name;
        this.payload = jsonObject;
        this.type = type;
        this.url = url;
        this.label = label;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        // The lesson argument is built from CommonHelpers.newStringBuilder("L") with the slide's
        // lessonNumber appended; the fixed "0" is passed in the next position.
        CANativeAdUtility.onTextViewClicked(this.slide.getActivity(), this.name, this.payload, this.type, this.url, this.label, CommonHelpers.newStringBuilder("L").append(this.slide.lessonNumber).toString(), "0", this.id);
    }
}
