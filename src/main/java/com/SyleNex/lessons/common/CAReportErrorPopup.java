/*
 * Builds and drives a popup in which a learner reports a problem with a lesson slide. The
 * constructor inflates the layout, adds it hidden to the caller's container, and keeps every
 * option row, radio button, label, the free-text field and the continue button in public fields.
 * One ErrorOptionClickListener handles taps on all option rows and on continue, writing the chosen
 * label into selectedError; ReportSubmitTask later reads that field and the text field to build
 * the report. show() must be called before the popup becomes visible: it relabels the rows for the
 * slide type CASlidesManager reports and slides the inner panel up. dismiss() slides the panel
 * down and hides everything when the animation ends.
 */
package com.SyleNex.lessons.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.server.SyncService;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.lessons.slides.slide.CASlidesManager;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.ArrayList;

import org.json.JSONException;

import unnamed.CommonHelpers;
import unnamed.ReportErrorScrollRunnable;

/**
 * Every field is public because ErrorOptionClickListener and ReportSubmitTask read and change them
 * directly; selection state lives only in the radios, the row backgrounds and selectedError.
 */
public class CAReportErrorPopup {
	public Activity activity;
	public View popupView;
	public RelativeLayout popupInnerContent;
	public Button continueButton;
	public RelativeLayout popupContent;
	
	/**
	 * Rows are matched by number: errorRadioN, errorTextN and errorLayoutN make up row N, and the
	 * extra trio makes an eighth row. A row counts as chosen when its radio is checked and its
	 * layout is coloured ca_green.
	 */
	public RadioButton errorRadio1;
	public RadioButton errorRadio2;
	public RadioButton errorRadio3;
	public RadioButton errorRadio4;
	public RadioButton errorRadio5;
	public RadioButton errorRadio6;
	public RadioButton errorRadio7;
	public RadioButton extraErrorRadio;

	public TextView errorText1;
	public TextView errorText2;
	public TextView errorText3;
	public TextView errorText4;
	public TextView errorText5;
	public TextView errorText6;
	public TextView errorText7;
	public TextView extraErrorText;
	
	public LinearLayout errorLayout1;
	public LinearLayout errorLayout2;
	public LinearLayout errorLayout3;
	public LinearLayout errorLayout4;
	public LinearLayout errorLayout5;
	public LinearLayout errorLayout6;
	public LinearLayout errorLayout7;
	public LinearLayout extraErrorLayout;
	/**
	 * Starts GONE and is made visible only by a tap on errorLayout4 in ErrorOptionClickListener.
	 */
	public LinearLayout othersLayout;
	
	public EditText errorInput;
	/**
	 * Holds the label text of the last chosen row, or "other: " plus the typed text once
	 * ReportSubmitTask runs. It is null until something is chosen, and neither show() nor
	 * dismiss() resets it, so a choice from an earlier showing is still present in the next one.
	 */
	public String selectedError;

	/**
	 * Screen height in dp and the display density, both filled once in the constructor.
	 * Multiplying them back gives pixels, which are used for the panel height and the slide-in
	 * distance.
	 */
	public float screenHeightDp = 0;
	public float density = 0;


	/**
	 * The passed view must be a ViewGroup, because the popup is added to it as a child.
	 * lessonNumber and slideNumber are handed to the click listener once and stay fixed for this
	 * popup, whatever slide show() is later called for.
	 */
	public CAReportErrorPopup(final Activity activity, final View view, final int lessonNumber, final int slideNumber) {
		this.activity = activity;
		final LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with the container as parent so layout params are generated for it, but with
		// attachToRoot false. The view is attached by the explicit addView further down, after the
		// listeners are set.
		popupView = layoutInflater.inflate(R.layout.popup_error_report_new,(ViewGroup) view, false);

		// Get screen size
		Display display = this.activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = CommonHelpers.getDisplayMetrics(display);
		density = this.activity.getResources().getDisplayMetrics().density;
		screenHeightDp = outMetrics.heightPixels/density;
		float screenWidthDp = outMetrics.widthPixels/density;

		othersLayout = (LinearLayout) popupView.findViewById(R.id.llOthers);
		
		continueButton = (Button) popupView.findViewById(R.id.continueButton);

		popupContent = (RelativeLayout) popupView.findViewById(R.id.popup_content);
		// The outer content area acts as a backdrop: lifting a finger anywhere on it dismisses the
		// popup. Returning true consumes every touch event, so nothing underneath reacts.
		popupContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});

		popupInnerContent = (RelativeLayout) popupView.findViewById(R.id.popup_inner_content);
		// Consumes all touches on the inner panel so they stop here. Without this they would reach
		// the backdrop handler above, which dismisses on any tap.
		popupInnerContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});

		ViewGroup.LayoutParams layoutParams = popupInnerContent.getLayoutParams();
		// Panel height is 75 percent of the screen in pixels. For example, 1920 px at density 3.0
		// gives 640 dp, and 640 * 3.0 * 0.75 = 1440 px. The params object is changed in place
		// before the view is attached and laid out.
		layoutParams.height = (int) (screenHeightDp * density * 0.75);
		final ScrollView scrollContainer = (ScrollView) popupView.findViewById(R.id.scrollViewMain);

		errorInput = (EditText) popupView.findViewById(R.id.input_error);
		errorLayout1 = (LinearLayout) popupView.findViewById(R.id.ll1);
		errorLayout2 = (LinearLayout) popupView.findViewById(R.id.ll2);
		errorLayout3 = (LinearLayout) popupView.findViewById(R.id.ll3);
		errorLayout4 = (LinearLayout) popupView.findViewById(R.id.ll4);
		errorLayout5 = (LinearLayout) popupView.findViewById(R.id.ll5);
		errorLayout6 = (LinearLayout) popupView.findViewById(R.id.ll6);
		errorLayout7 = (LinearLayout) popupView.findViewById(R.id.ll7);
		extraErrorLayout = (LinearLayout) popupView.findViewById(R.id.llExtra);

		errorRadio1 = (RadioButton) popupView.findViewById(R.id.Error1);
		errorRadio2 = (RadioButton) popupView.findViewById(R.id.Error2);
		errorRadio3 = (RadioButton) popupView.findViewById(R.id.Error3);
		errorRadio4 = (RadioButton) popupView.findViewById(R.id.Error4);
		errorRadio5 = (RadioButton) popupView.findViewById(R.id.Error5);
		errorRadio6 = (RadioButton) popupView.findViewById(R.id.Error6);
		errorRadio7 = (RadioButton) popupView.findViewById(R.id.Error7);
		extraErrorRadio = (RadioButton) popupView.findViewById(R.id.ErrorExtra);

		errorText1 = (TextView) popupView.findViewById(R.id.text_error1);
		errorText2 = (TextView) popupView.findViewById(R.id.text_error2);
		errorText3 = (TextView) popupView.findViewById(R.id.text_error3);
		errorText4 = (TextView) popupView.findViewById(R.id.text_error4);
		errorText5 = (TextView) popupView.findViewById(R.id.text_error5);
		errorText6 = (TextView) popupView.findViewById(R.id.text_error6);
		errorText7 = (TextView) popupView.findViewById(R.id.text_error7);
		extraErrorText = (TextView) popupView.findViewById(R.id.text_errorExtra);

		popupView.setVisibility(View.GONE);

		// Continue appears only after a row is picked or text is typed, and the other-details area
		// appears only after errorLayout4 is tapped.
		continueButton.setVisibility(View.GONE);
		othersLayout.setVisibility(View.GONE);

		// When a special language typeface exists, it is applied to every text view under the
		// popup; otherwise the layout's own fonts are kept.
		Typeface tf = Defaults.getSpecialLanguageTypeface(activity);
		if (tf != null) {
			CAUtility.setFontToAllTextView(activity, popupView, tf);
		} else {
			Typeface tfR = Typeface.create("sans-serif-condensed", Typeface.BOLD_ITALIC);
			Typeface tfN = Typeface.create("sans-serif-condensed", Typeface.NORMAL);

		}

		// A single listener instance serves all eight rows and continue. It tells them apart by
		// comparing the clicked view with this popup's fields, so those fields must be assigned
		// before any click can arrive.
		final ErrorOptionClickListener errorOptionClickListener = new ErrorOptionClickListener(this, activity, scrollContainer, lessonNumber, slideNumber);

		errorLayout1.setOnClickListener(errorOptionClickListener);
		errorLayout2.setOnClickListener(errorOptionClickListener);
		errorLayout3.setOnClickListener(errorOptionClickListener);
		errorLayout4.setOnClickListener(errorOptionClickListener);
		errorLayout5.setOnClickListener(errorOptionClickListener);
		errorLayout6.setOnClickListener(errorOptionClickListener);
		errorLayout7.setOnClickListener(errorOptionClickListener);
		extraErrorLayout.setOnClickListener(errorOptionClickListener);
		continueButton.setOnClickListener(errorOptionClickListener);

		// The close control hides the soft keyboard, using the clicked view's window token, before
		// dismissing, so the keyboard is not left up over the lesson.
		popupView.findViewById(R.id.dismis_popup).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
				dismiss();
			}
		});

		popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		popupView.findViewById(R.id.popup_content).setOnClickListener(null);


		errorInput = (EditText) popupView.findViewById(R.id.input_error);

		popupView.setVisibility(View.GONE);
		((ViewGroup)view).addView(popupView);

		errorInput.addTextChangedListener(new CATextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1,int arg2, int arg3) {
				// Typing anything clears every radio and row highlight so the free text replaces a
				// picked option, and it shows continue. Emptying the field makes continue
				// INVISIBLE, which keeps its space in the layout. selectedError is not cleared
				// here; ReportSubmitTask gives non-empty text priority over it.
				if (s.toString().length() > 0) {
					errorRadio1.setChecked(false);
					errorRadio2.setChecked(false);
					errorRadio3.setChecked(false);
					errorRadio4.setChecked(false);
					errorRadio5.setChecked(false);
					errorRadio6.setChecked(false);
					errorRadio7.setChecked(false);
					extraErrorRadio.setChecked(false);
					errorLayout1.setBackgroundResource(R.color.white);
					errorLayout2.setBackgroundResource(R.color.white);
					errorLayout3.setBackgroundResource(R.color.white);
					errorLayout4.setBackgroundResource(R.color.white);
					errorLayout5.setBackgroundResource(R.color.white);
					errorLayout6.setBackgroundResource(R.color.white);
					errorLayout7.setBackgroundResource(R.color.white);
					extraErrorLayout.setBackgroundResource(R.color.white);

					continueButton.setVisibility(View.VISIBLE);
				} else {
					continueButton.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Queues a request for later delivery through SyncService; ReportSubmitTask calls this from
	 * its background thread when the live call fails. A JSONException is swallowed, with the stack
	 * trace printed only in debug mode, so a failure to queue is not reported to the caller.
	 */
	public final void sendUnsyncedReport(String callingUrl, String action, ArrayList<CAServerParameter> serverParameters) {
		try {
			SyncService.updateUnsyncedUrls(activity, callingUrl, action, serverParameters, false);
		} catch (JSONException e) {
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
	}

	/**
	 * Slides the panel down by its own current height over 200 ms, and fillAfter holds it at the
	 * end position until the listener runs. The root stays VISIBLE, so isShowing() stays true,
	 * until the animation ends.
	 */
	public void dismiss() {	
		errorInput.clearFocus();
		TranslateAnimation translateAnimation = new TranslateAnim(0, 0, 0, popupInnerContent.getHeight());
		translateAnimation.setFillAfter (true);
		translateAnimation.setDuration(200);
		translateAnimation.setAnimationListener(new CAAnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				// Clearing the animation before hiding drops the held end offset, so the next
				// show() starts its slide from a clean state.
				popupInnerContent.clearAnimation();
				popupInnerContent.setVisibility(View.GONE);
				popupView.setVisibility(View.GONE);
			}
		});
		popupInnerContent.startAnimation(translateAnimation);
		// Clearing the text right away fires the text watcher, which leaves continue INVISIBLE for
		// the next showing.
		errorInput.setText("");
	}

	/**
	 * True from show() until the dismiss animation finishes, including while that animation is
	 * running.
	 */
	public boolean isShowing() {
		return popupView.getVisibility()==View.VISIBLE;
	}

	/**
	 * Resets the radios, chooses row labels for the slide type, then animates the panel in. Row
	 * backgrounds and selectedError are left as they were.
	 */
	public void show(final CASlidesManager caSlidesManager, int slidePosition) {
		errorRadio1.setChecked(false);
		errorRadio2.setChecked(false);
		errorRadio3.setChecked(false);
		errorRadio4.setChecked(false);
		errorRadio5.setChecked(false);
		errorRadio6.setChecked(false);
		errorRadio7.setChecked(false);
		extraErrorRadio.setChecked(false);

		// The slide manager is queried with the zero-based index
		int slideIndex = slidePosition - 1;
		// The extra row is hidden by default; only the image-options, image-two-options, jelly and
		// dialog branches make it visible again.
		extraErrorLayout.setVisibility(View.GONE);

		// Slide types are tested in this order, and the first match wins. Most types get the same
		// seven labels. Image types put "Image not visible" in row 2, and jelly and dialog put
		// "Audio problem" there; both shift "Wrong Language" to row 3 and move the translation
		// label to the extra row. Row 4 is made visible again in these branches because tapping it
		// in the listener hides it.
		if(caSlidesManager.isTypingSlide(slideIndex))
		{
			errorText1.setText("Can't find/select answer");
			errorText2.setText("Wrong Language");
			errorText3.setText("Wrong Translation/Meaning");
			errorText4.setText("Others");
			errorText5.setText("Text Missing");
			errorText6.setText("Two same options");
			errorText7.setText("Another possible answer");
			errorLayout4.setVisibility(View.VISIBLE);
		}
		else if(caSlidesManager.isJumbleSlide(slideIndex))
		{
			errorText1.setText("Can't find/select answer");
			errorText2.setText("Wrong Language");
			errorText3.setText("Wrong Translation/Meaning");
			errorText4.setText("Others");
			errorText5.setText("Text Missing");
			errorText6.setText("Two same options");
			errorText7.setText("Another possible answer");
			errorLayout4.setVisibility(View.VISIBLE);
		}
		else if(caSlidesManager.isLastScoreSlide(slideIndex))
		{
			errorText2.setText("Wrong Language");
			errorText3.setText("Wrong Translation/Meaning");
			errorText1.setText("Text Missing");
			errorLayout4.setVisibility(View.GONE);
		}
		else if(caSlidesManager.isTableSlide(slideIndex))
		{
			errorText1.setText("Can't find/select answer");
			errorText2.setText("Wrong Language");
			errorText3.setText("Wrong Translation/Meaning");
			errorText4.setText("Others");
			errorText5.setText("Text Missing");
			errorText6.setText("Two same options");
			errorText7.setText("Another possible answer");
			errorLayout4.setVisibility(View.VISIBLE);
		}
		else if(caSlidesManager.isDropdownSlide(slideIndex))
		{
			errorText1.setText("Can't find/select answer");
			errorText2.setText("Wrong Language");
			errorText3.setText("Wrong Translation/Meaning");
			errorText4.setText("Others");
			errorText5.setText("Text Missing");
			errorText6.setText("Two same options");
			errorText7.setText("Another possible answer");
			errorLayout4.setVisibility(View.VISIBLE);
		}
		else if(caSlidesManager.isImageTwoOptionsSlide(slideIndex))
		{
			errorText1.setText("Can't find/select answer");
			errorText2.setText("Image not visible");
			errorText3.setText("Wrong Language");
			errorText4.setText("Others");
			errorText5.setText("Text Missing");
			errorText6.setText("Two same options");
			errorText7.setText("Another possible answer");
			extraErrorLayout.setVisibility(View.VISIBLE);
			errorLayout4.setVisibility(View.VISIBLE);
			extraErrorText.setText("Wrong Translation/meaning");
		}
		else if(caSlidesManager.isJellySlide(slideIndex))
		{
			errorText1.setText("Can't find/select answer");
			errorText2.setText("Audio problem");
			errorText3.setText("Wrong Language");
			errorText4.setText("Others");
			errorText5.setText("Text Missing");
			errorText6.setText("Two same options");
			errorText7.setText("Another possible answer");
			extraErrorLayout.setVisibility(View.VISIBLE);
			extraErrorText.setText("Wrong Translation/meaning");
			errorLayout4.setVisibility(View.VISIBLE);
		}
		else if(caSlidesManager.isImageOptionsSlide(slideIndex))
		{
			errorText1.setText("Can't find/select answer");
			errorText2.setText("Image not visible");
			errorText3.setText("Wrong Language");
			errorText4.setText("Others");
			errorText5.setText("Text Missing");
			errorText6.setText("Two same options");
			errorText7.setText("Another possible answer");
			extraErrorLayout.setVisibility(View.VISIBLE);
			errorLayout4.setVisibility(View.VISIBLE);
			extraErrorText.setText("Wrong Translation/meaning");
		}
		else if(caSlidesManager.isTextOptionsSlide(slideIndex))
		{
			errorText1.setText("Can't find/select answer");
			errorText2.setText("Wrong Language");
			errorText3.setText("Wrong Translation/Meaning");
			errorText4.setText("Others");
			errorText5.setText("Text Missing");
			errorText6.setText("Two same options");
			errorText7.setText("Another possible answer");
			errorLayout4.setVisibility(View.VISIBLE);
		}
		else if(caSlidesManager.isInputSlide(slideIndex)){
			errorText1.setText("Can't find/select answer");
			errorText2.setText("Wrong Language");
			errorText3.setText("Wrong Translation/Meaning");
			errorText4.setText("Others");
			errorText5.setText("Text Missing");
			errorText6.setText("Two same options");
			errorText7.setText("Another possible answer");
			errorLayout4.setVisibility(View.VISIBLE);
		}
		else if(caSlidesManager.isTitleSlide(slideIndex))
		{
			Log.d("Error","Typing" + slideIndex);
			errorText1.setText("Can't find/select answer");
			errorText2.setText("Wrong Language");
			errorText3.setText("Wrong Translation/Meaning");
			errorText4.setText("Others");
			errorText5.setText("Text Missing");
			errorText6.setText("Two same options");
			errorText7.setText("Another possible answer");
			errorLayout4.setVisibility(View.VISIBLE);
		}
		else if(caSlidesManager.isTipSlide(slideIndex))
		{
			Log.d("Error","Typing" + slideIndex);
			errorText1.setText("Can't find/select answer");
			errorText2.setText("Wrong Language");
			errorText3.setText("Wrong Translation/Meaning");
			errorText4.setText("Others");
			errorText5.setText("Text Missing");
			errorText6.setText("Two same options");
			errorText7.setText("Another possible answer");
			errorLayout4.setVisibility(View.VISIBLE);
		}
		else if(caSlidesManager.isDialogSlide(slideIndex))
		{
			Log.d("Error","Typing" + slideIndex);
			errorText1.setText("Can't find/select answer");
			errorText2.setText("Audio problem");
			errorText3.setText("Wrong Language");
			errorText4.setText("Others");
			errorText5.setText("Text Missing");
			errorText6.setText("Two same options");
			errorText7.setText("Another possible answer");
			extraErrorLayout.setVisibility(View.VISIBLE);
			extraErrorText.setText("Wrong Translation/meaning");
			errorLayout4.setVisibility(View.VISIBLE);
		} else {
			errorText2.setText("Wrong Language");
			errorText3.setText("Wrong Translation/Meaning");
			errorText1.setText("Text Missing");
			errorLayout4.setVisibility(View.GONE);
		}
		
		// Slides the panel up from a full screen height below, in pixels: 640 dp at density 3.0
		// starts it 1920 px down and moves it to 0 over 200 ms.
		TranslateAnimation translateAnimation = new TranslateAnim(0, 0, (int) (screenHeightDp  * density), 0);
		translateAnimation.setFillAfter (true);
		translateAnimation.setDuration(200);
		// The panel must be made visible again because dismiss() leaves it GONE.
		popupInnerContent.setVisibility(View.VISIBLE);
		popupInnerContent.startAnimation(translateAnimation);

		popupView.setVisibility(View.VISIBLE);
	}

	/**
	 * Posts ReportErrorScrollRunnable to a Handler on the calling thread's looper, so it runs
	 * after the current click handling returns rather than inline.
	 */
	public final void scrollToBottom(final ScrollView sv) {
		new Handler().post(new ReportErrorScrollRunnable(this, sv));
	}
}
