package unnamed;

import android.view.View;

import com.SyleNex.admobs.CANativeAdUtility;
import com.SyleNex.lessons.slides.base.EndSlide;

import org.json.JSONObject;

/**
 * Forwards a text tap on an end slide to the native ad utility, adding the slide's lesson and
 * slide numbers.
 */
public class TextViewClickListener implements View.OnClickListener {
    public final String campaign;
    public final EndSlide slide;
    public final String text;
    public final JSONObject adObject;
    public final String label;
    public final String placement;
    public final String source;

    public TextViewClickListener(EndSlide slide, String str, JSONObject jSONObject, String str2, String str3, String str4, String str5) {
        this.slide = slide;
        this.text = str;
        this.adObject = jSONObject;
        this.source = str2;
        this.campaign = str3;
        this.placement = str4;
        this.label = str5;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Lesson and slide numbers are read at click time, e.g. lesson 12, slide 3 sends "L12" and
        // "3".
        CANativeAdUtility.onTextViewClicked(this.slide.getActivity(), this.text, this.adObject, this.source, this.campaign, this.placement, "L" + slide.lessonNumber, String.valueOf(slide.slideNumber), this.label);
    }
}
