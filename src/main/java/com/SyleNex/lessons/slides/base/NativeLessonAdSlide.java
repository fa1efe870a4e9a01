/*
 * A lesson slide that shows one native ad using data and an image the host activity supplies.
 * onAttach binds the host as the ad callback and reads slideNumber and lessonNumber from the
 * arguments, and onCreateView inflates and binds the views, so both must run before the slide is
 * shown. When setVisibility(true) arrives, slideIsVisible turns the slide number into an ad-set
 * index and pulls that set's JSON strings and bitmap from the host. It then styles the texts,
 * wires their click handlers, sizes the scrim after layout and enables the continue button. Hiding
 * the slide restores the page colour and top strip that showing it changed.
 */
package com.SyleNex.lessons.slides.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.SyleNex.admobs.CANativeAdUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slide for Native Ad in Lessons
 */
public class NativeLessonAdSlide extends CASlide {
    /**
     * View references bound in onCreateView; they stay null until the view is created.
     */
    public ImageView adImageView;
    public RelativeLayout adBackground;
    public TextView titleView;
    public TextView subtitleView;
    public TextView sponsoredView;
    public LinearLayout textLayout;
    public View scrimView;

    /**
     * Assigned in onAttach from the host context; setVisibility skips its host calls while this is
     * null.
     */
    public ChangeLessonActivityLayoutFromNativeAd activityCallback = null;

    /**
     * Read from the arguments in onAttach, defaulting to 0; slideIsVisible derives the ad-set
     * index from it.
     */
    public int slideNumber;
    public int lessonNumber;

    /**
     * Bound to the host activity in onCreateView and used to enable the continue button once the
     * ad is rendered.
     */
    public CASlideMessageListener mSlideMessageListener;

    public NativeLessonAdSlide() {
    }

     /**
      * Picks a base text size in sp from the text's length alone and returns it without applying
      * it. The checks run in rising order, so the highest threshold passed wins. For example, a
      * density of 2.0 and 180 characters takes the else branch (21, 20, 19, 18), giving 18, or 27
      * on a tablet.
      */
     public final float computeTextSize(TextView titleView, String text) {
        float txtSize = 14f;
        titleView.getTextSize();
        String textS = text;

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screens below density 2 start smaller (18) and stop shrinking at 175 characters, so
        // their minimum is 14 before the tablet factor.
        if(metrics.density < 2) {

            txtSize = 18f;

            if(textS.length() > 100)
                txtSize = 17f;
            if(textS.length() > 125)
                txtSize = 16f;
             if(textS.length() > 150)
                txtSize = 15f;
             if(textS.length() > 175)
                txtSize = 14f;

        }else {
            txtSize = 22f;

            if(textS.length() > 100)
                txtSize = 21f;
            if(textS.length() > 125)
                txtSize = 20f;
            if(textS.length() > 150)
                txtSize = 19f;
            if(textS.length() > 175)
                txtSize = 18f;
            if(textS.length() > 200)
                txtSize = 17f;
            if(textS.length() > 225)
                txtSize = 16f;
            if(textS.length() > 250)
                txtSize = 15f;
            if(textS.length() > 300)
                txtSize = 14f;
        }

        // Tablets get 1.5 times the chosen size, so 14 becomes 21.
        if(CAUtility.isTablet(getActivity())) {
            txtSize = (float) (txtSize * 1.5);
        }

        return (txtSize);
     }

    /**
     * Fails fast with a ClassCastException naming the host when the host lacks the ad callback.
     * The arguments bundle is dereferenced directly, so it must have been set, though missing keys
     * fall back to 0.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // This makes sure that the container activity has implemented
            // the callback interface. If not, it throws an exception
            activityCallback = (ChangeLessonActivityLayoutFromNativeAd) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ChangeLessonActivityLayoutFromNativeAd");
        }

        Bundle args = getArguments();
        slideNumber = args.getInt("slideNumber", 0);
        lessonNumber = args.getInt("lessonNumber", 0);
        Log.e("NativeAdsDeBug","nativelessonSLide slideNUm i " +  slideNumber + " ; " + lessonNumber);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slide_native_lesson_ad, container, false);
        adImageView = (ImageView) view.findViewById(R.id.adImage);
        adBackground = (RelativeLayout) view.findViewById(R.id.adIdBG);
        subtitleView = (TextView) view.findViewById(R.id.adSubtitle);
        titleView = (TextView) view.findViewById(R.id.adTitle);
        sponsoredView = (TextView) view.findViewById(R.id.sponsoredTV);
        textLayout = (LinearLayout) view.findViewById(R.id.adTextLayout);
        scrimView = view.findViewById(R.id.scrimView);

        // Fails fast if the host activity cannot receive slide messages, because slideIsVisible
        // relies on it to enable the continue button.
        try {
            mSlideMessageListener = (CASlideMessageListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }

        // Failures while scaling the lesson fonts are ignored, so the slide still shows at default
        // sizes.
        try {
            CAUtility.increaseFontsizeOfLesson(getActivity(), view);
        } catch (Exception e) {
            // Do nothing
        }

        return view;
    }

    /**
     * Showing the slide triggers all ad rendering. Hiding it undoes the white page colour and
     * hidden top strip that slideIsVisible set, and does so only while a host callback is bound.
     */
    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);

        Log.d("NativeAdsDeBug","setVisi");
        if (visible) {
            Log.d("NativeAdsDeBug"," if etVisi");
            slideIsVisible();
        } else {
            Log.d("NativeAdsDeBug","else setVisi");
            if (activityCallback != null) {
                activityCallback.changePageColorToDefault();
                activityCallback.showTopStrip();
            }
        }
    }

    /**
     * Renders the ad for this slide. Any exception inside the try is logged and rendering stops,
     * but control still falls through to enable the continue button. The early returns when the
     * activity is gone skip that step.
     */
    public void slideIsVisible() {
        Log.i("NativeLessonDemo", "slideIsVisible called");
        if ( getActivity() == null) {
            return;
        }
        if (activityCallback != null) {
            activityCallback.hideTopStrip();
            activityCallback.changePageColor("#FFFFFF");
        }
        // Preference value passed unchanged to the shown and click events as the ad-set id.
        String adSetId = Preferences.get(getActivity(), "LESSONS_NATIVE_ADS_CURRENT_ADSET_ID", "{}");
        final ArrayList<String> currADLessonList;
        Typeface normal = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        String adId;
        // A one-element array lets the click listeners capture this value, since a plain local
        // they capture cannot be reassigned later.
        final String[] eventValue = {"-1"};
        JSONObject currADObjOfIndx, imageObjOfCurrAD;
        try {
            // Every ad slide sits at a multiple of ten: slide 10 maps to set 0 and slide 20 to set
            // 1. Slide 5 would give -1.
            int idxOfAdSetOfCurrentSlide = (slideNumber / 10) - 1;

             // Element 0 holds the ad JSON. Elements 1 and 2 are handed to the click utility, and
             // element 2 is parsed as JSON there.
             currADLessonList = activityCallback.getData(idxOfAdSetOfCurrentSlide);

            currADObjOfIndx = new JSONObject(currADLessonList.get(0));
            adId = currADObjOfIndx.getString("adId");
            // The shown event is sent only for a non-empty ad object; a missing adId has already
            // thrown before this check.
            if (currADObjOfIndx.length() > 0) {
                CANativeAdUtility.sendNativeAdShownEvent(getActivity(), adSetId, adId, "L" + lessonNumber, String.valueOf(slideNumber));
            }
            imageObjOfCurrAD = currADObjOfIndx.getJSONObject("image");
            Log.d("NativeAdsDeBugJew"," nativeLessonAdSlide currADObjOfIndx is " + currADObjOfIndx);

            // An image background colour overrides the white page set above, for both the ad area
            // and the host page.
            if (imageObjOfCurrAD.has("imageBGColor")) {
                String imageBGColor = imageObjOfCurrAD.getString("imageBGColor");
                adBackground.setBackgroundColor(Color.parseColor(imageBGColor));
                activityCallback.changePageColor(imageBGColor);
            }

            eventValue[0] = currADObjOfIndx.optString("eventValue", "-1");

            final JSONObject text2Obj = currADObjOfIndx.optJSONObject("text2");
            final JSONObject text3Obj = currADObjOfIndx.optJSONObject("text3");
            final String sponsoredColor = currADObjOfIndx.optString("sponsoredColor", "");

            Log.d("NativeAdsDeBugJew"," text2Obj is " + text2Obj);
            Log.d("NativeAdsDeBugJew"," text3Obj is " + text3Obj);
            Log.d("NativeAdsDeBugJew"," sponsoredColor is " + sponsoredColor);

            // Sponsored label colour comes from sponsoredColor, else grey on a white scrim, else
            // black_alpha_20. A malformed colour string makes parseColor throw, and the outer
            // catch then ends rendering.
            if (!TextUtils.isEmpty(sponsoredColor)) {
                sponsoredView.setTextColor(Color.parseColor(sponsoredColor));
            } else {
                if(imageObjOfCurrAD.optString("scrimStartColor", "").equals("white")) {
                    sponsoredView.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_e));
                } else {
                    sponsoredView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_alpha_20));
                }
            }
            sponsoredView.setTypeface(normal);

            if (CAUtility.isTablet(getActivity())) {
                CAUtility.setFontSizeToAllTextView(getActivity(), sponsoredView);
            }

            if (text2Obj != null) {
                String text2 = text2Obj.getString("text");
                String color2 = text2Obj.getString("color");
                String url2 = text2Obj.optString("URL", "");
                if (getActivity() == null) {
                    return;
                }
                // The colour is named by its resource name and resolved at runtime. An unknown
                // name yields id 0, ContextCompat.getColor then throws, and rendering ends in the
                // outer catch.
                int colorId = getResources().getIdentifier(color2, "color",
                        getActivity().getPackageName());

                titleView.setTextColor(ContextCompat.getColor(getActivity(), colorId));
                titleView.setTypeface(normal);

                float titleViewTxtSize = computeTextSize(titleView, text2);

                Log.d("NativeEndSize", "txtSz id " + titleViewTxtSize);

                // The length-based size is multiplied by the lesson-wide font scale before it is
                // applied.
                titleViewTxtSize = titleViewTxtSize * Defaults.lessonFontSizeScaleFactor;
                titleView.setTextSize(titleViewTxtSize);
                titleView.setText(text2);
                // The title is clickable only when the ad supplies a URL; the click reports the
                // same ids as the shown event plus eventValue.
                if (!TextUtils.isEmpty(url2)) {
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                CANativeAdUtility.onTextViewClicked(getActivity(), url2, new JSONObject(currADLessonList.get(2)),
                                        currADLessonList.get(1), adSetId, adId, "L"+lessonNumber,
                                        String.valueOf(slideNumber), eventValue[0]);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            if (text3Obj != null) {
                String text3 = text3Obj.getString("text");
                String color3 = text3Obj.getString("color");
                String url3 = text3Obj.optString("URL", "");
                if (getActivity() == null) {
                    return;
                }
                int colorId = getResources().getIdentifier(color3, "color",
                        getActivity().getPackageName());
                subtitleView.setTextColor(ContextCompat.getColor(getActivity(), colorId));
                subtitleView.setTypeface(normal);


                float subTitleXTxtSize = computeTextSize(subtitleView, text3);

                // The subtitle uses three quarters of the title scale for its length: a base of 18
                // becomes 13.5 before the lesson scale factor.
                subTitleXTxtSize = (float) (subTitleXTxtSize * 0.75);


                Log.d("NativeEndSize", "sTxtSize id " + subTitleXTxtSize);

                subTitleXTxtSize = subTitleXTxtSize * Defaults.lessonFontSizeScaleFactor;
                subtitleView.setTextSize(subTitleXTxtSize);
                subtitleView.setText(text3);
                // Same click wiring as the title, using the subtitle's own URL.
                if (!TextUtils.isEmpty(url3)) {
                    subtitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                CANativeAdUtility.onTextViewClicked(getActivity(), url3, new JSONObject(currADLessonList.get(2)),
                                        currADLessonList.get(1), adSetId, adId,"L"+lessonNumber,
                                        String.valueOf(slideNumber), eventValue[0]);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            // reaches here after title and subtitle has aleady been set.
            // now adjust size of scrim
            ViewTreeObserver vto = textLayout.getViewTreeObserver();
            // Text height is known only after a layout pass, so the scrim is sized in a
            // global-layout callback. Removing the listener first makes it run once per call of
            // slideIsVisible.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    textLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    int width = textLayout.getMeasuredWidth();
                    int height = textLayout.getMeasuredHeight();

                    Log.d("ScrimNew", "height is : " + height + " ; width is " + width);

                    // Only the value "white" swaps in the white gradient; any other value keeps
                    // the scrim drawable from the layout.
                    if (imageObjOfCurrAD.has("scrimStartColor")) {
                        Log.d("ScrimNew", "Has scrimStartColor");
                        try {
                            String scrimStartColor = imageObjOfCurrAD.getString("scrimStartColor");
                            Log.d("ScrimNew", "scrimStartColor is " + scrimStartColor);
                            if(scrimStartColor.equals("white")) {
                                scrimView.setBackgroundResource(R.drawable.scrim_white_00_60_80);
                            }
                        } catch (JSONException e) {
                            Log.d("ScrimNew", "CATCH");
                            CAUtility.printStackTrace(e);
                        }
                    }

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrimView.getLayoutParams();
                    // The scrim spans twice the measured text block height: a text layout 120 px
                    // tall gives a 240 px scrim.
                    params.height = height * 2; // generally scrimSize = (2 *  textLayout size)
                    scrimView.setLayoutParams(params);
                }
            });

            // A missing type throws and ends rendering. An unrecognised name matches no branch and
            // leaves the layout's scale type in place.
            String adType = imageObjOfCurrAD.getString("type");

            Log.d("IshatestNA", "type is " + adType);

            if (adType.equals("FIT_XY")) {
                adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (adType.equals("FIT_CENTER")) {
                adImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if (adType.equals("CENTER")) {
                adImageView.setScaleType(ImageView.ScaleType.CENTER);
            } else if (adType.equals("CENTER_CROP")) {
                adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (adType.equals("CENTER_INSIDE")) {
                adImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else if (adType.equals("FIT_END")) {
                adImageView.setScaleType(ImageView.ScaleType.FIT_END);
            } else if (adType.equals("FIT_START")) {
                adImageView.setScaleType(ImageView.ScaleType.FIT_START);
            }

            Bitmap bmp = null;

            // The bitmap is fetched with the same ad-set index as the data, so the image and texts
            // belong to the same ad.
            bmp = activityCallback.getBitmap(idxOfAdSetOfCurrentSlide);

            Log.d("IshatestNA", "indx is " + idxOfAdSetOfCurrentSlide + " ; " + bmp);

            adImageView.setImageBitmap(bmp);

        } catch (JSONException e) {
            Log.d("IshatestNA", "CATCH 12");
            CAUtility.printStackTrace(e);
        } catch (Exception e) {
            Log.d("IshatestNA", "CATCH 14");
            CAUtility.printStackTrace(e);
        }

        // enable continue button
        mSlideMessageListener.enableContinueButton(null);
    }

    /**
     * Contract the host activity must implement. getData and getBitmap are keyed by the ad-set
     * index computed from the slide number, and the colour and strip calls pair up between showing
     * and hiding.
     */
    public interface ChangeLessonActivityLayoutFromNativeAd {
        void changePageColor(String colorCode);
        void changePageColorToDefault();
        void showTopStrip();
        void hideTopStrip();
        ArrayList<String> getData(int indxOfAdSet);
        Bitmap getBitmap(int indxOfAdSet);
    }
}
