/*
 * Shows the opening slide of a lesson: a capitalized title, a "Lesson N" label, an optional square
 * lesson video, an optional audio download link and native ad texts read from a stored ad-set
 * file. onAttach reads the title and number from the fragment arguments, onCreateView finds the
 * views and measures the screen, and each setVisibility(true) runs slideIsVisible to fill the ad
 * texts, title and audio link. The hosting activity is cast both to CALesson and to
 * CASlideMessageListener. Video state is shared through videoPath and wasVideoPlaying: startVideo
 * stores the path, layoutVideo sizes the view and starts playback, and pauseVideo, resumeVideo and
 * stopVideo change it.
 */
package com.SyleNex.lessons.slides.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.SyleNex.admobs.CANativeAdUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.proMode.CAProFeaturesList;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.NativeAdClickListener;
import unnamed.NativeAdTextClickListener;

/**
 * Title slide to be shown for all the lessons. 
 */

public class TitleSlide extends CASlide 
{
	/**
	 * The argument key for the title string.
	 */
	public static final String ARG_TITLE = "title";

	/**
	 * The lesson title string.
	 */
	public String slideTitle;

	/**
	 * The title text view.
	 */
	public TextView mTitle;

	/**
	 * The Lesson Number Textview
	 */
	public TextView lessonNumberView;
	/**
	 * Read from the "lessonNumber" argument in onAttach; stays 0 when the argument is absent and
	 * is shown as "Lesson 0".
	 */
	public int lessonNumber = 0;

	/**
	 * Receives the combined text1/text2/text3 ad string built in slideIsVisible.
	 */
	public TextView adTitleView;
	/**
	 * Receives the tagTextStr ad text; it is made visible only when that text is non-empty.
	 */
	public TextView adSubTitleView;

	/**
	 * The Download audio Textview
	 */
	public TextView downloadAudioView;

	/**
	 * The Video for the lesson
	 */
	public VideoView videoView;
	/**
	 * Set in onAttach and cast to CALesson wherever lesson data or callbacks are needed.
	 */
	public Activity activity;

	/**
	 * Used to enable the continue button each time the slide becomes visible.
	 */
	public CASlideMessageListener mSlideMessageListener;

	/**
	 * The Dimensions of the screen.
	 */
	public DisplayMetrics displayMetrics;
	
	/**
	 * Used only to post the height check in layoutVideo until after layout, when the title height
	 * is known.
	 */
	public LinearLayout rootLayout;
	/**
	 * Kept so layoutVideo can set the source once the size fits; set by startVideo.
	 */
	public String videoPath;

	/**
	 * Padding for the video and the title.
	 */
	public int paddingDp = 32;
	
	/**
	 * The video was playing earlier.
	 */
	public boolean wasVideoPlaying;
	
	/**
	 * Pixel density
	 */
	public float density;

	/**
	 * Set the title from CALesson.
	 * @param title The title string.
	 */
	public final void setTitle(CharSequence title) 
	{
		// Upper-cases only the first character with Locale.US and leaves the rest as given, e.g.
		// "colors of nature" becomes "Colors of nature"; an empty title leaves the view's text
		// unchanged.
		String titleStr = title.toString();
		if(titleStr.length() > 0)
			mTitle.setText(titleStr.substring(0, 1).toUpperCase(Locale.US) + titleStr.substring(1, titleStr.length()));
	}

	/**
	 * Size the video view and start it once it fits below the title.
	 */
	public final void layoutVideo() 
	{
		if(null == displayMetrics) 
		{
			return;
		}

		// The video is a square whose side is the screen width minus the padding in pixels, e.g.
		// 1080 px wide at density 3 with 32 dp gives 1080 - 96 = 984.
		float videoHeight = (float) ((displayMetrics.widthPixels - (paddingDp*density)) * 1.0);

		videoView.getLayoutParams().width = (int)videoHeight;
		videoView.getLayoutParams().height = (int)videoHeight;

		// Runs after layout so mTitle.getHeight() is measured rather than 0.
		rootLayout.post(new Runnable() {

			@Override
			public void run() {
				if(null == displayMetrics) 
				{
					return;
				}

				final CALesson lesson = (CALesson) activity;
				// Height left after subtracting 56 dp and the navigation bar; e.g. 2200 px at
				// density 3 with a 130 px bar leaves 2200 - 168 - 130 = 1902.
				int availableHeight = displayMetrics.heightPixels - (int)(56*density) - CAUtility.getNavigationBarHeight(activity);

				// If the square, the title and a 52 dp margin do not fit, the padding grows by 20
				// dp and layout is retried, so the video shrinks by 20 * density px per attempt
				// until it fits; only then is playback started.
				if(((int)videoHeight + mTitle.getHeight() + (int)(52*density)) > availableHeight) 
				{
					paddingDp = paddingDp + 20;
					layoutVideo();
					return;
				}
				videoView.setVideoPath(videoPath);
				videoView.setVisibility(View.VISIBLE);
				videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer arg0) {
						videoView.start();
					}
				});
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// Playback completion is handed to the lesson activity.
						lesson.onCompletion(mp);
					}
				});
			}
		});
	}

	/**
	 * Sets the size in scaled pixels: 14 on screens below density 2, otherwise 17, both multiplied
	 * by the lesson font scale factor.
	 */
	public final void applyDefaultTextSize(TextView textView){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		if(displayMetrics.density<2) {
			textView.setTextSize(14 * Defaults.lessonFontSizeScaleFactor);
		}else{
			textView.setTextSize(17 * Defaults.lessonFontSizeScaleFactor);
		}
	}

	/**
	 * Shrinks the ad text as it gets longer; the thresholds are higher on density 2 and above.
	 * E.g. a 160-character text gets 15 below density 2 and 19 at density 2 or more, times the
	 * scale factor. On dense screens a text of 100 characters or fewer is not resized at all and
	 * keeps its current size, while on lower-density screens it gets 18.
	 */
	public final void applyAdTextSize(TextView textView , String title) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		if(displayMetrics.density<2) {
			textView.setTextSize(18 * Defaults.lessonFontSizeScaleFactor);
			if(title.length() > 175){
				textView.setTextSize(14 * Defaults.lessonFontSizeScaleFactor);
			}else if(title.length() > 150){
				textView.setTextSize(15 * Defaults.lessonFontSizeScaleFactor);
			}else if(title.length() > 125){
				textView.setTextSize(16 * Defaults.lessonFontSizeScaleFactor);
			}else if(title.length() > 100){
				textView.setTextSize(17 * Defaults.lessonFontSizeScaleFactor);
			}
		}else{
			if(title.length() > 300){
				textView.setTextSize(14f * Defaults.lessonFontSizeScaleFactor);
			}else if(title.length() > 250){
				textView.setTextSize(15f * Defaults.lessonFontSizeScaleFactor);
			}else if(title.length() > 225){
				textView.setTextSize(16f * Defaults.lessonFontSizeScaleFactor);
			}else if(title.length() > 200){
				textView.setTextSize(17f * Defaults.lessonFontSizeScaleFactor);
			}else if(title.length() > 175){
				textView.setTextSize(18f * Defaults.lessonFontSizeScaleFactor);
			}else if(title.length() > 150){
				textView.setTextSize(19f * Defaults.lessonFontSizeScaleFactor);
			}else if(title.length() > 125){
				textView.setTextSize(20f * Defaults.lessonFontSizeScaleFactor);
			}else if(title.length() > 100){
				textView.setTextSize(21f * Defaults.lessonFontSizeScaleFactor);
			}
		}
	}

	/**
	 * Used when the lesson background image is loaded, so the title and number are shown in white
	 * over the image.
	 */
	public void changeTextColor(){
		mTitle.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
		lessonNumberView.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
	}

	@Override
	public void onAttach(Context context) 
	{
		// Missing arguments fall back to an empty title and lesson number 0.
		Bundle args = getArguments();
		activity = getActivity();
		slideTitle = args.getString(ARG_TITLE, "");
		lessonNumber = args.getInt("lessonNumber",0);
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) 
	{
		// Inflate the slide layout.
		View rootView = inflater
				.inflate(R.layout.slide_type_00, container, false);


		try 
		{
			// The host must implement CASlideMessageListener; otherwise the ClassCastException is
			// rethrown with a message naming the activity.
			mSlideMessageListener = (CASlideMessageListener) getActivity();
		}

		catch (ClassCastException e) 
		{
			throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
		}

		Display display = activity.getWindowManager().getDefaultDisplay();
		displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// Density from resources converts dp values (padding, margins) to pixels in layoutVideo.
		density = getResources().getDisplayMetrics().density;
		mTitle = ((TextView) rootView.findViewById(R.id.lesson_title));
		lessonNumberView = ((TextView) rootView.findViewById(R.id.lesson_number));
		adTitleView = (TextView)rootView.findViewById(R.id.adTitle);
		adSubTitleView = (TextView)rootView.findViewById(R.id.adSubTitle);
		downloadAudioView = ((TextView) rootView.findViewById(R.id.downloadAudio));
		videoView = (VideoView) rootView.findViewById(R.id.lessonVideo);
		rootLayout = (LinearLayout) rootView.findViewById(R.id.rootLayout);

		Typeface typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
		mTitle.setTypeface(typeface);
		// Theme 1 switches the title and ad texts to a translucent white color resource.
		if(CAUtility.getTheme() == 1){
			CommonHelpers.setTextColorFromResource(R.color.white_alpha_87, mTitle);
			CommonHelpers.setTextColorFromResource(R.color.white_alpha_87, adTitleView);
			CommonHelpers.setTextColorFromResource(R.color.white_alpha_87, adSubTitleView);
		}
		// Hide the lesson number for task type 36
		if (getActivity() instanceof CALesson && ((CALesson) getActivity()).getTaskType() == 36) {
			lessonNumberView.setVisibility(View.GONE);
		}

		// Set even when the view is hidden above, so the text is ready if the view is shown again.
		lessonNumberView.setText("Lesson "+lessonNumber);

		Typeface targetedLangTypeface = Defaults.getSpecialLanguageTypeface(activity);
		if (targetedLangTypeface != null) {
			// A typeface for the target language, when defined, replaces the font of every
			// TextView in the slide, including the condensed bold title set above.
			CAUtility.setFontToAllTextView(activity, rootView, targetedLangTypeface);
		}

		// Explicit dp units are used here, unlike applyDefaultTextSize and applyAdTextSize, which
		// set sizes in scaled pixels.
		lessonNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20 * Defaults.lessonFontSizeScaleFactor);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40 * Defaults.lessonFontSizeScaleFactor);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Pause the video.
	 */
	public void pauseVideo() 
	{
		try 
		{
			if(videoView != null && videoView.isPlaying()) 
			{
				videoView.pause();
				// Remembered so resumeVideo restarts only a video that this method paused.
				wasVideoPlaying = true;
			}
		}
		catch(Exception e) {
			if(CAUtility.isDebugModeOn) 
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resume the video.
	 */
	public void resumeVideo() 
	{
		try 
		{
			if(videoView != null && wasVideoPlaying) 
			{
				videoView.start();	
			}
			// Cleared whether or not playback restarted, so a second resume does nothing.
			wasVideoPlaying = false;
		}
		catch(Exception e) {
			if(CAUtility.isDebugModeOn)
				e.printStackTrace();
		}
	}

	/**
	 * Show or hide the download audio button.
	 * @param flag whether the button is shown
	 */
	public void setAudioButton(boolean flag)
	{
		try 
		{
			if(flag)
			{
				final CALesson lesson = (CALesson)getActivity();
				// audioValues[0] is the link text and audioValues[1] selects the action: "1"
				// downloads the audio files, "-1" opens CAProFeaturesList, and any other value
				// shows plain text with no click handler.
				if(lesson.audioValues[1].equalsIgnoreCase("1") ||
						lesson.audioValues[1].equalsIgnoreCase("-1"))
				{
					SpannableString audioTitle = new SpannableString(lesson.audioValues[0]);
					audioTitle.setSpan(new UnderlineSpan(), 0, audioTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					downloadAudioView.setText(audioTitle);

					downloadAudioView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if("1".equalsIgnoreCase(lesson.audioValues[1]))
							{
								lesson.downloadAudioFiles();
							}
							else if (isAdded()) {
								Intent paymentIntent = new Intent(getActivity(), CAProFeaturesList.class);
								// The isAdded checks stop the click from using getActivity() after
								// the fragment has been detached.
								if (!isAdded()) {
									return;
								}
								if ("2".equalsIgnoreCase(Preferences.get(getActivity(), "PRO_PURCHASE_SCREEN_TYPE", "2"))) {
									if (!isAdded()) {
										return;
									}
									paymentIntent = new Intent(getActivity(), CAProFeaturesList.class);
								}
								paymentIntent.putExtra("Location", "LessonAudio");
								// Tagged with location "LessonAudio" and started for result with
								// PAYMENT_REQUEST, so the result comes back to the activity.
								getActivity().startActivityForResult(paymentIntent, CAProFeaturesList.PAYMENT_REQUEST);
								if (!isAdded()) {
									return;
								}
								getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
							}
						}
					});

				}
				else
				{
					downloadAudioView.setText(lesson.audioValues[0]);
				}

				downloadAudioView.setVisibility(View.VISIBLE);
			}
			else
			{
				downloadAudioView.setVisibility(View.GONE);
			}
		} 
		catch (Exception e) 
		{
			if(CAUtility.isDebugModeOn)
				e.printStackTrace();
		}
	}

	@Override
	public void setVisibility(boolean visible) 
	{
		super.setVisibility(visible);

		// A loaded background image switches the title and number to white on every visibility
		// change, whether the slide is shown or hidden.
		if(((CALesson)getActivity()).isBackGroundImageLoaded){
			changeTextColor();
		}

		if(visible)
		{
			// The continue button is enabled as soon as this slide shows; no action is required on
			// a title slide.
			mSlideMessageListener.enableContinueButton(null);

			slideIsVisible();
		}
	}

	public void slideIsVisible(){
		// The preference holds JSON whose "lessonAdId" names the stored file "adSetsFile<id>";
		// that file's "adDetails" array supplies the ad entry.
		String currentAds = Preferences.get(getActivity(), "LESSONS_NATIVE_ADS_CURRENT_ADSET_ID", "{}");
		Log.d("NativeAdsDeBug", "titleSLide currentAds: " + currentAds);
		Typeface normalTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
		try {
			JSONObject adDto = new JSONObject(currentAds);
			String adName1 = getString(R.string.native_ad_text1);
			String adTitle = "";
			String adSubTitle = "";
			String adTitleUrl = "";
			String adName3 = getString(R.string.native_ad_text3);

			JSONObject text1 = null;
			JSONObject text2 = null;
			JSONObject text3 = null;
			JSONObject tagText = null;
			JSONObject introAdId = new JSONObject();
			String filename = "adSetsFile" + adDto.getString("lessonAdId");
			String str = CAUtility.readFileForName(getActivity(), filename);
			JSONObject adSetObj = new JSONObject(str);
			Log.d("NativeAdsDeBug", "titlealide inside setData adDtaObj is " + adSetObj);
			JSONArray adDetails = adSetObj.getJSONArray("adDetails");
			// When several entries have adType "intro", the last one wins.
			for (int j = 0; j < adDetails.length(); j++) {
				JSONObject adDetail = adDetails.getJSONObject(j);
				if (adDetail.getString("adType").equals("intro")) {
					introAdId = adDetail;
				}
			}
			// If no intro entry exists, introAdId is still empty, getString throws, and the
			// JSONException handler skips every ad step; the title and audio setup after the
			// handlers still run.
			String adId = introAdId.getString("adId");
			Log.d("NativeAdsDeBug", "titleselide introADObj is " + introAdId);
			if (introAdId.length() > 0) {
				CANativeAdUtility.sendNativeAdShownEvent(getActivity(), currentAds, adId, "L" + lessonNumber, "0");
			}
			// Passed to the click listeners with the ad set, file name and ad id; defaults to
			// "-1".
			String eventValue = introAdId.optString("eventValue", "-1");
			String config1 = introAdId.getString("text1");
			String config2 = introAdId.getString("text2");
			String config3 = introAdId.getString("text3");
			String tagTxt = introAdId.optString("tagTextStr", "{}");
			text1 = new JSONObject(config1);
			text2 = new JSONObject(config2);
			text3 = new JSONObject(config3);
			tagText = new JSONObject(tagTxt);
			if (tagText.length() > 0) {
				adTitle = tagText.optString("text", "");
				if (!TextUtils.isEmpty(adTitle)) {
					adSubTitleView.setVisibility(View.VISIBLE);
					try {
						String colorStr = tagText.optString("color");
						if (!TextUtils.isEmpty(colorStr)) {
							int color = getResources().getIdentifier(colorStr, "color", getActivity().getPackageName());
							adSubTitleView.setTextColor(ContextCompat.getColor(getActivity(), color));
						}
					} catch (Exception e) {
						// An unknown color keeps the default text color.
					}
					applyDefaultTextSize(adSubTitleView);
					adSubTitleView.setTypeface(normalTypeface);
					adSubTitleView.setText(adTitle);
					if (tagText.has("URL")) {
						adTitleUrl = tagText.getString("URL");
						if (!TextUtils.isEmpty(adTitleUrl)) {
							adSubTitleView.setOnClickListener(new NativeAdClickListener(this, adTitleUrl, adSetObj, filename, currentAds, adId, eventValue));
						}
					}
				}
			}

			// The main ad text joins text1, then text2, then text3 with spaces. E.g. text1
			// "Learn", text2 "faster", and text3 empty with show "true" give "Learn faster".
			adTitle = text1.optString("text", "");
			String text1Url = "";
			if (text1.has("URL")) {
				text1Url = text1.getString("URL");
			}
			String text1Show = text1.optString("show", "unknown");
			String text3Show = text3.optString("show", "unknown");

			// An empty text1 is replaced by the native_ad_text1 string only when text1's show flag
			// is "true"; otherwise it stays empty.
			if (TextUtils.isEmpty(adTitle)) {
				if (text1Show.equals("true")) {
					adTitle = adName1;
				}
			}

			String text2String = "";
			// URL fallback chain: the link starts as text1's URL, is replaced by text2's URL only
			// when text2 has text, and is replaced by text3's URL whenever text3 has one.
			String link2Url = text1Url;
			if (!TextUtils.isEmpty(text2.optString("text", ""))) {
				text2String = text2.optString("text", "");
				if (text2.has("URL")) {
					link2Url = text2.getString("URL");
				}
			}

			adSubTitle = text3.optString("text", "");
			String link3Url = link2Url;
			if (text3.has("URL")) {
				link3Url = text3.getString("URL");
			}
			// An empty text3 stays empty when its show flag is "true", and otherwise becomes the
			// native_ad_text3 string.
			if (TextUtils.isEmpty(adSubTitle)) {
				if (text3Show.equals("true") && TextUtils.isEmpty(adSubTitle)) {
					adSubTitle = "";
				} else {
					adSubTitle = adName3;
				}
			}

			String totalStr = adTitle;
			if (!TextUtils.isEmpty(text2String)) {
				totalStr += (" " + text2String);
			}
			if (!TextUtils.isEmpty(adSubTitle)) {
				totalStr += (" " + adSubTitle);
			}
			Log.d("NativeAdsDeBug", "totalStr is " + totalStr);

			adTitleView.setVisibility(View.VISIBLE);
			try {
				String colorStr = text2.optString("color");
				if (!TextUtils.isEmpty(colorStr)) {
					int color = getResources().getIdentifier(colorStr, "color", getActivity().getPackageName());
					adTitleView.setTextColor(ContextCompat.getColor(getActivity(), color));
				}
			} catch (Exception e) {
				// An unknown color keeps the default text color.
			}
			// The size is chosen from the combined length, so longer ad strings get smaller text.
			applyAdTextSize(adTitleView, totalStr);
			adTitleView.setTypeface(normalTypeface);
			adTitleView.setText(totalStr);
			Log.d("NativeAdsDeBug", "urlStr is " + link3Url);
			if (!TextUtils.isEmpty(link3Url)) {
				// One listener on the whole text opens the last URL from the fallback chain above.
				adTitleView.setOnClickListener(new NativeAdTextClickListener(this, link3Url, adSetObj, filename, currentAds, adId, eventValue));
			}

		} catch (JSONException e) {
			CAUtility.printStackTrace(e);
		} catch (FileNotFoundException e) {
			CAUtility.printStackTrace(e);
		} catch (IOException e) {
			CAUtility.printStackTrace(e);
		}
		// Runs after the ad handlers, so the title, audio link and background are set even when
		// the ad data is missing or malformed.
		setTitle(slideTitle);
		CALesson  lesson = (CALesson)activity;
		
		if(lesson.isAudioButtonVisible) {
			setAudioButton(true);
		}
		if(lesson.isBackGroundImageLoaded){
			lesson.enableLessonBackground();
		}
	}

	/**
	 * Stop the video if it is playing.
	 */
	public void stopVideo() 
	{
		try {
			// Cleared first so a later resumeVideo does not restart a stopped video.
			wasVideoPlaying = false;
			if(videoView != null) 
			{
				videoView.stopPlayback();
				videoView.setVisibility(View.GONE);
			}
		}
		catch(Exception e) {
			if(CAUtility.isDebugModeOn)
				e.printStackTrace();
		}
	}

	/**
	 * Start the video that was passed in lesson data.
	 * The video exists as a file in the member variable videoPath.
	 */
	public void startVideo(String videoPath) 
	{
		// Blank or invalid paths are ignored and leave the earlier path and playback state
		// unchanged.
		if(!CAUtility.isValidString(videoPath)) 
		{
			return;
		}
		this.videoPath = videoPath;
		wasVideoPlaying = false;
		try {
			CALesson lesson = (CALesson) activity;
			File videoFile = new File(videoPath);
			// The video is laid out and played only when the file exists and the lesson has sound
			// enabled; otherwise the view keeps its current visibility.
			if(videoFile.exists() && lesson.isSoundEnabled()) {
				if(null == displayMetrics) 
				{
					return;
				}

				layoutVideo();
			}
		}
		catch(Exception e) {
			if(CAUtility.isDebugModeOn)
				e.printStackTrace();
		}
	}
}
