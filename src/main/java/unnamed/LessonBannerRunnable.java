/*
 * Fills in and shows the bottom banner of a CALesson: top and bottom HTML texts, colors chosen by
 * theme, an optional link color, sp text sizes and an optional logo loaded through Glide from a
 * URL or from the lesson's downloaded files. It then logs view events and an impression and makes
 * backgroundLayout3 visible. Clicks on both texts, and on the whole banner when clickableBanner is
 * true, go to CALesson.handleBannerClick with the stored action type and value. Every input is
 * held in a final field, and because run touches views it must execute on the main thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.lesson.CALesson;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.helloenglish.kids.R;

import java.util.HashMap;

public class LessonBannerRunnable implements Runnable {
    public final CALesson lesson;
    public final String topText;
    public final String bottomText;
    /**
     * An optional color string for Color.parseColor, such as "#FF0000"; when it is valid, it
     * overrides the theme's link color on both texts.
     */
    public final String linkColor;
    /**
     * Sizes are in sp and are applied to both texts whether or not they are visible.
     */
    public final int topTextSize;
    public final int bottomTextSize;
    /**
     * Any value containing "http" is loaded as a URL; any other value is a file name inside the
     * lesson's download folder.
     */
    public final String imageUrl;
    /**
     * Each ratio is multiplied by lesson.bitmapScale and truncated to an int pixel size; for
     * example, 40 times 1.5 gives 60.
     */
    public final int imageHeightRatio;
    public final int imageWidthRatio;
    /**
     * This value is passed unchanged to loadImpressionAnalytics.
     */
    public final String impressionSource;
    public final String actionType;
    public final String actionValue;
    /**
     * When true, the whole background layout is clickable as well as the two texts.
     */
    public final boolean clickableBanner;

    public LessonBannerRunnable(CALesson lesson, String topText, String bottomText, String linkColor, int topTextSize, int bottomTextSize, String imageUrl, int imageHeightRatio, int imageWidthRatio, String impressionSource, String action, String actionValue, boolean clickableBanner) {
        this.lesson = lesson;
        this.topText = topText;
        this.bottomText = bottomText;
        this.linkColor = linkColor;
        this.topTextSize = topTextSize;
        this.bottomTextSize = bottomTextSize;
        this.imageUrl = imageUrl;
        this.imageHeightRatio = imageHeightRatio;
        this.imageWidthRatio = imageWidthRatio;
        this.impressionSource = impressionSource;
        this.actionType = action;
        this.actionValue = actionValue;
        this.clickableBanner = clickableBanner;
    }

    @Override
    public void run() {
        // Html.fromHtml together with LinkMovementMethod makes anchors in the HTML tappable.
        if (CAUtility.isValidString(topText)) {
            lesson.contentText.setText(Html.fromHtml(topText));
            lesson.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Without top text, the description is limited to two lines; its 14sp size is replaced
            // later by bottomTextSize, so only the line limit remains.
            lesson.contentText.setVisibility(View.GONE);
            lesson.descriptionText.setMaxLines(2);
            lesson.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        if (CAUtility.isValidString(bottomText)) {
            lesson.descriptionText.setText(Html.fromHtml(bottomText));
            lesson.descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // If both strings are invalid, both texts are hidden, but the banner is still shown
            // and logged.
            lesson.descriptionText.setVisibility(View.GONE);
        }

        // Theme 1 gives a blue background with white text and links, theme 2 a white background
        // with blue text, and any other value a yellow background with blue text.
        if (CAUtility.getTheme() == 1) {
            lesson.backgroundLayout3.setBackgroundColor(ContextCompat.getColor(lesson, R.color.ca_blue));
            lesson.contentText.setTextColor(ContextCompat.getColor(lesson, R.color.white));
            lesson.descriptionText.setTextColor(ContextCompat.getColor(lesson, R.color.white));
            lesson.contentText.setLinkTextColor(ContextCompat.getColor(lesson, R.color.white));
            lesson.descriptionText.setLinkTextColor(ContextCompat.getColor(lesson, R.color.white));
        } else if (CAUtility.getTheme() == 2) {
            lesson.backgroundLayout3.setBackgroundColor(Color.parseColor("#FFFFFF"));
            lesson.contentText.setTextColor(ContextCompat.getColor(lesson, R.color.ca_blue));
            lesson.descriptionText.setTextColor(ContextCompat.getColor(lesson, R.color.ca_blue));
            lesson.contentText.setLinkTextColor(ContextCompat.getColor(lesson, R.color.ca_blue));
            lesson.descriptionText.setLinkTextColor(ContextCompat.getColor(lesson, R.color.ca_blue));
        } else {
            lesson.backgroundLayout3.setBackgroundColor(ContextCompat.getColor(lesson, R.color.ca_yellow));
            lesson.contentText.setTextColor(ContextCompat.getColor(lesson, R.color.ca_blue));
            lesson.descriptionText.setTextColor(ContextCompat.getColor(lesson, R.color.ca_blue));
            lesson.contentText.setLinkTextColor(ContextCompat.getColor(lesson, R.color.ca_blue));
            lesson.descriptionText.setLinkTextColor(ContextCompat.getColor(lesson, R.color.ca_blue));
        }

        // This runs after the theme block so that a valid linkColor wins; a string parseColor
        // can't read throws IllegalArgumentException, which ends run before the image, analytics
        // and listeners.
        if (CAUtility.isValidString(linkColor)) {
            lesson.contentText.setLinkTextColor(Color.parseColor(linkColor));
            lesson.descriptionText.setLinkTextColor(Color.parseColor(linkColor));
        }

        lesson.contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, topTextSize);
        lesson.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, bottomTextSize);
        if (CAUtility.isValidString(imageUrl)) {
            // The check is a substring match, so "http" anywhere in the value takes the URL
            // branch.
            if (imageUrl.contains("http")) {
                // Glide delivers the decoded bitmap later through onResourceReady; until then, and
                // if loading fails, the logo is left as it was.
                Glide.with(lesson).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition transition) {
                        if(null != bitmap){
                            if (lesson.logoImage != null) {
                                // The layout params are changed in place without setLayoutParams,
                                // so the new size only shows on the view's next layout pass.
                                ViewGroup.LayoutParams params = lesson.logoImage.getLayoutParams();
                                params.height = (int) (imageHeightRatio * lesson.bitmapScale);
                                params = lesson.logoImage.getLayoutParams();
                                params.width = (int) (imageWidthRatio * lesson.bitmapScale);
                                lesson.logoImage.setImageBitmap(bitmap);
                                lesson.logoImage.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            } else {
                // Image is stored locally with the downloaded lesson files
                String filePath = lesson.getFilesDir().getAbsolutePath() + "/Downloadable Lessons/" + "T" + lesson.lessonNumber + "/";
                // For lesson 12 and imageUrl "logo.png", the load path is the files directory
                // followed by /Downloadable Lessons/T12/logo.png.
                Glide.with(lesson).asBitmap().load(filePath + imageUrl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition transition) {
                        // These are the same null checks and resize-and-show steps as in the URL
                        // branch.
                        if(null != bitmap){
                            if (lesson.logoImage != null) {
                                ViewGroup.LayoutParams params = lesson.logoImage.getLayoutParams();
                                params.height = (int) (imageHeightRatio * lesson.bitmapScale);
                                params = lesson.logoImage.getLayoutParams();
                                params.width = (int) (imageWidthRatio * lesson.bitmapScale);
                                lesson.logoImage.setImageBitmap(bitmap);
                                lesson.logoImage.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
        // This map goes only to CAUtility.event; sendEvent carries the lesson number in its own
        // label string, for example "id:12".
        HashMap<String, String> params = new HashMap<String, String>();
        // Concatenating with the empty string turns the number into text, so 12 becomes "12".
        params.put("id", "" + lesson.lessonNumber);
        params.put("location", "bottomBanner");
        CAAnalyticsUtility.sendEvent("Ads", "Trivia_bottomBanner_viewed", "id:" + lesson.lessonNumber);
        CAUtility.event(lesson.getApplicationContext(), "Trivia_ad_viewed", params);
        CAAnalyticsUtility.loadImpressionAnalytics(lesson.getApplicationContext(), lesson.lessonNumber + "", impressionSource);
        // The banner is shown after the texts, colors and analytics are set; a remote logo can
        // still appear afterwards.
        lesson.backgroundLayout3.setVisibility(View.VISIBLE);
        // Both texts always get this handler, even when hidden and whatever clickableBanner is.
        lesson.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CALesson.handleBannerClick(lesson, actionType, actionValue);
            }
        });
        lesson.descriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CALesson.handleBannerClick(lesson, actionType, actionValue);
            }
        });
        if (clickableBanner) {
            lesson.backgroundLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CALesson.handleBannerClick(lesson, actionType, actionValue);
                }
            });
        }
    }
}
