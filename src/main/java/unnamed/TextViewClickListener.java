/*
 * Forwards a tap on a native ad's text view on an end slide to
 * CANativeAdUtility.onTextViewClicked, along with the ad details captured at construction and the
 * slide's position.
 */
package unnamed;

import android.view.View;

import com.SyleNex.admobs.CANativeAdUtility;
import com.SyleNex.lessons.slides.base.EndSlide;

import org.json.JSONObject;

public class TextViewClickListener implements View.OnClickListener {
    public final String campaign;
    public final EndSlide slide;
    public final String text;
    public final JSONObject adObject;
    public final String label;
    public final String placement;
    public final String source;

    public TextViewClickListener(EndSlide slide, String text, JSONObject adObject, String source, String campaign, String placement, String label) {
        this.slide = slide;
        this.text = text;
        this.adObject = adObject;
        this.source = source;
        this.campaign = campaign;
        this.placement = placement;
        this.label = label;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The lesson and slide numbers are read at click time, with "L" before the lesson, e.g.
        // lesson 7 and slide 3 are passed as "L7" and "3"; the other values are passed as stored.
        CANativeAdUtility.onTextViewClicked(this.slide.getActivity(), this.text, this.adObject, this.source, this.campaign, this.placement, "L" + slide.lessonNumber, String.valueOf(slide.slideNumber), this.label);
    }
}
