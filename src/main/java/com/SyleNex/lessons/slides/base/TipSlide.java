package com.SyleNex.lessons.slides.base;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.lessons.slides.base.data.TipData;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.settings.course.CAAdvancedCourses;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.ArrayList;

import unnamed.CommonHelpers;

/**
 * Tip slide contains any tip could be displayed to user.
 */
public abstract class TipSlide extends CASlide {
	/**
	 * Column positions within each row of the String[][] passed to setTipContent.
	 */
	public static final int TIP_EXAMPLE_LEFT_INDEX = 0;
	public static final int TIP_EXAMPLE_RIGHT_INDEX = 1;
	public static final int TIP_EXPLANATION_INDEX = 2;

	public LinearLayout tipContent;
	public TextView heading;

	// Array of tips
	public ArrayList<TipData> tips;

	// Listener to communicate with activity
	public CASlideMessageListener messageListener;
	public String calledFromQuiz;

	public int organisationId = 0;

	//Boolean to know if user course is general or advanced
	public boolean advancedCourse;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {
			onRestoreSavedState(savedInstanceState);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (getArguments() != null) {
			// Falls back to the string "false" when the argument is absent. The value is compared
			// as text, not parsed as a boolean.
			calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup fragmentView = (ViewGroup) inflater.inflate(R.layout.slide_type_07, container, false);

		// Save the activity instance as message listener, so later we can
		// pass any message back to it.
		try {
			// The hosting activity must implement CASlideMessageListener. Otherwise creation fails
			// with a message naming the activity.
			this.messageListener = (CASlideMessageListener) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
		}

		heading = fragmentView.findViewById(R.id.heading);
		tipContent = fragmentView.findViewById(R.id.tip_content);
		// Also assumes the hosting activity is a CALesson.
		organisationId = ((CALesson) getActivity()).getOrganisationId();
		advancedCourse = CAAdvancedCourses.isAdvanceCourse(organisationId);
		if (advancedCourse) {
			heading.setText(getString(R.string.tip_button_text_adv));
		}

		if(CAUtility.getTheme() == 1) {
			CommonHelpers.setTextColorFromResource(R.color.white_alpha_87, heading);
		}

		final Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(getActivity());
		if(specialLanguageTypeface != null) {
			CAUtility.setFontToAllTextView(getActivity(), fragmentView, specialLanguageTypeface);
		}

		if(CAUtility.isTablet(getActivity())) {
			CAUtility.setFontSizeToAllTextView(getActivity(), fragmentView);
		}

		Log.d("ViewPagerToFrag", "TipSlide CalledFromQuiz is "+calledFromQuiz);
		// When opened from a quiz, the slide marks itself visible at creation. This builds any
		// tips already set and enables the continue button.
		if(calledFromQuiz.equals("true")){
			Log.d("ViewPagerToFrag", "TipSlide if");
			setVisibility(true);
		}

		try {
			CAUtility.increaseFontsizeOfLesson(getActivity(), fragmentView);
		}catch (Exception e){
		}
		return fragmentView;
	}

	/**
	 * Restores the tip data from the saved instance.
	 */
	public void onRestoreSavedState(Bundle savedInstanceState) {
		// Uses the same "mTips" key as onSaveInstanceState. The result is null if nothing was
		// saved.
		this.tips = savedInstanceState.getParcelableArrayList("mTips");
	}

	/**
	 * Save the tip data to be restored.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putParcelableArrayList("mTips", this.tips);
	}

	/**
	 * Subclasses needs to implement this method to set themselves up
	 * 
	 * This is called when slide becomes visible.
	 */
	public abstract void slideIsVisible();

	/**
	 * @return Title for this slide.
	 */
	public final CharSequence getHeading() {
		return this.heading.getText();
	}

	/**
	 * A helper class to contain a tip and to format html tag to strike
	 * through text if any.
	 * 
	 * Text has this format:
	 * "You're writing this. <strike>Who</strike> <br> <br> Whom: object";
	 */
	public final class Explanation {
		public CharSequence explanationText;

		/**
		 * For "Say <strike>Who</strike> now", "Say " is parsed as HTML, then "Who" gets a
		 * strikethrough span, then " now" is parsed as HTML. The struck text itself is not
		 * HTML-parsed.
		 */
		public Explanation(String tipString) {
			int strikeThroughStartIndex = tipString.indexOf("<strike>");
			CharSequence previousText = "";
			Spannable strikeThroughString;
			String strikeThroughText;
			Spanned nextText;
			int start = 0;

			// Each pass consumes one <strike>…</strike> pair. start marks where the
			// not-yet-appended plain text begins.
			while (strikeThroughStartIndex > -1 && strikeThroughStartIndex < tipString.length()) {
				int strikeThroughEndIndex = tipString.indexOf("</strike>", strikeThroughStartIndex);
				if (strikeThroughEndIndex < 0) {
					break;
				}

				if (strikeThroughEndIndex > -1 && strikeThroughEndIndex < tipString.length()) {
					// Include the text before '<strike>'
					nextText = Html.fromHtml(tipString.substring(start, strikeThroughStartIndex).replaceAll("\\n", "<br>").replaceAll("\n", "<br>"));
					previousText = TextUtils.concat(previousText, nextText);

					// Strike through the text from '<strike>' to '</strike>'
					strikeThroughStartIndex += "<strike>".length();
					// Skipping the 8-character opening tag gives the struck text's range. In
					// "<strike>Who</strike>" that is indices 8 to 11, "Who".
					strikeThroughText = tipString.substring(strikeThroughStartIndex, strikeThroughEndIndex);
					strikeThroughString = new SpannableString(strikeThroughText);
					strikeThroughString.setSpan(new StrikethroughSpan(), 0, strikeThroughString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					// Append strike through text
					previousText = TextUtils.concat(previousText, strikeThroughString);
				}

				// Starting point should now include '</strike>'
				start = strikeThroughEndIndex + "</strike>".length();
				// Find the next occurrence of '<strike>'
				strikeThroughStartIndex = tipString.indexOf("<strike>", start);
			}

			// Append the final text portion
			nextText = Html.fromHtml(tipString.substring(start, tipString.length()).replaceAll("\\n", "<br>").replaceAll("\n", "<br>"));
			this.explanationText = TextUtils.concat(previousText, nextText);
		}

		public void addToParent(ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			TextView explanation = (TextView) inflater.inflate(R.layout.tip_explanation, parent, false);
			explanation.setText(this.explanationText);

			if(CAUtility.getTheme() == 1) {
				CommonHelpers.setTextColorFromResource(R.color.white_alpha_87, explanation);
			} else {
				CommonHelpers.setTextColorFromResource(R.color.ca_blue, explanation);
			}

			Typeface font = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
			final Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(getActivity());
			if(specialLanguageTypeface != null) {
				CAUtility.setFontToAllTextView(getActivity(), explanation, specialLanguageTypeface);
			}
			parent.addView(explanation);

			if(CAUtility.isTablet(getActivity())) {
				CAUtility.setFontSizeToAllTextView(getActivity(), explanation);
			}
		}
	}

	/**
	 * A helper class to contain two examples and to show the left one and
	 * the right one in their own colors.
	 */
	public final class Example {
		public String leftText;
		public String rightText;

		public Example(String leftText, String rightText) {
			this.leftText = leftText;
			this.rightText = rightText;
		}

		public void addToParent(ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			RelativeLayout tipContent = (RelativeLayout) inflater.inflate(R.layout.tip_example_left_align, parent, false);
			// Left "Who" and right "Whom" yield "Who = Whom", with the left part including " =" in
			// blue or white and the right part in red. An empty side contributes nothing.
			CharSequence text = new String();

			if(this.leftText.length() > 0) {
				// ContextCompat.getColor needs the activity. When detached, the method returns
				// before adding any row.
				if(!isAdded()) {
					return;
				}
				ForegroundColorSpan leftTextColor = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_blue));
				if(CAUtility.getTheme() == 1) {
					leftTextColor = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
				}
				Spannable leftTextString;
				leftTextString = new SpannableString(this.leftText + " = ");
				leftTextString.setSpan(leftTextColor, 0, leftTextString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				text = leftTextString;
			}

			if(this.rightText.length() > 0) {
				if(!isAdded()) {
					return;
				}
				ForegroundColorSpan rightTextColor = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red));
				if(CAUtility.getTheme() == 1) {
					rightTextColor = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
				}
				Spannable rightTextString;
				rightTextString = new SpannableString(this.rightText);
				rightTextString.setSpan(rightTextColor, 0, rightTextString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text = TextUtils.concat(text, rightTextString);
			}

			TextView textView = (TextView) tipContent.findViewById(R.id.text);
			textView.setText(text);

			// This sets only the base colour. The foreground spans above still take precedence
			// over their own ranges.
			if(CAUtility.getTheme() == 1) {
				CommonHelpers.setTextColorFromResource(R.color.white_alpha_87, textView);
			} else {
				CommonHelpers.setTextColorFromResource(R.color.ca_blue, textView);
			}

			final Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(getActivity());
			if(specialLanguageTypeface != null) {
				CAUtility.setFontToAllTextView(getActivity(), tipContent, specialLanguageTypeface);
			}
			parent.addView(tipContent);

			if(CAUtility.isTablet(getActivity())) {
				CAUtility.setFontSizeToAllTextView(getActivity(), tipContent);
			}
		}
	}

	/**
	 * Sets the heading of the text.
	 * 
	 * @param heading
	 */
	public final void setHeading(CharSequence heading) {
		this.heading.setText(heading);
	}

	/**
	 * Sets the tip content to be displayed to the user.
	 * 
	 * @param tipContent
	 */
	public final void setTipContent(String[][] tipContent, boolean playNow) {
		// With playNow, content already set wins and later calls are ignored, matching
		// setTextToBePlayed.
		if (playNow && this.tips != null) {
			return;
		}
		// Null or empty input leaves both the existing tips and the UI untouched.
		if (tipContent != null && tipContent.length != 0) {
			// Create TipData objects
			this.tips = new ArrayList<TipData>();
			// Each row must hold at least three non-null strings, indexed by the TIP_* constants.
			for (int i = 0; i < tipContent.length; i++) {
				String tipEx1 = tipContent[i][TIP_EXAMPLE_LEFT_INDEX];
				String tipEx2 = tipContent[i][TIP_EXAMPLE_RIGHT_INDEX];
				String tipExp = tipContent[i][TIP_EXPLANATION_INDEX];
				// Add to array only if it has any content otherwise skip
				if ((tipEx1.length() > 0 && tipEx2.length() > 0) || tipExp.length() > 0) {
					// Only rows with both examples or with an explanation reach here. A row with
					// only one example is dropped.
					TipData tip = new TipData(tipEx1, tipEx2, tipExp);
					this.tips.add(tip);
				}				
			}

			// Display in user interface
			setupUserInterface();
		}
	}

	/**
	 * A synchronized method to set up tips in UI components
	 */
	public final synchronized void setupUserInterface() {
		// Add tip to UI
		this.tipContent.removeAllViews();
		// This runs from setTipContent and on every show, so the container is emptied first to
		// avoid duplicate rows.
		for (TipData tip : tips) {
			// An example row is added for every tip, even an explanation-only one, whose text then
			// stays empty.
			new Example(tip.getLeft(), tip.getRight()).addToParent(this.tipContent);
			if (tip.getExplanation().length() > 0) {
				new Explanation(tip.getExplanation()).addToParent(this.tipContent);
			}
		}
	}

	/**
	 * When the tip slide becomes visible, we update the continue button to
	 * its initial condition and also call subclass so it can do its own
	 * setup.
	 */
	@Override
	public void setVisibility(boolean isVisible) {
		super.setVisibility(isVisible);

		// Tips are rebuilt and the continue button enabled on every show. Subclasses needing other
		// button states change them in slideIsVisible, which runs last.
		if (isVisible) {
			if (tips != null) {
				setupUserInterface();
			}

			// We enable the button right after the tip is shown.
			// If subclasses require any other button states, only then they
			// need updating the buttons.
			messageListener.enableContinueButton(null);

			// Let the subclass do its own setup.
			slideIsVisible();
		}
	}
}
