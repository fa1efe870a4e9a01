/*
 * Runs a lesson slide where the learner types an answer, then checks it and reports the result
 * through the host activity, which must implement CASlideMessageListener. Typing, the editor's
 * done or enter action, and the slide becoming visible all lead to the same choice. With no text,
 * the check button is disabled, or continue is re-enabled once a result exists. With text and no
 * correct result yet, check is enabled. After a correct result, the answer is shown as confirmed.
 * quizResultAvailable records the result; a wrong answer starts a wobble-and-fade sequence that
 * clears the box. The setters for correct options, tips and data key must run before any check or
 * continue bundle is built.
 */
package com.SyleNex.lessons.slides.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.CAAutoResizeTextView;
import com.SyleNex.lessons.quiz.CAQuiz;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.Locale;

import unnamed.CommonHelpers;

public abstract class TypingSlide extends CASlide {

	public EditText typingBox;
	public TextView toBeTranslated;
	public CAAutoResizeTextView translationBoxAnimate;
	public TextView heading;
	/**
	 * Trimmed text of the last non-empty entry; it is null until the learner types or a saved
	 * state restores it.
	 */
	public String typedText;
	public String[] tips;
	public boolean result;
	public LinearLayout translationBoxContainer;
	public boolean resultAvailable;
	public String slideDataKey;
	public CASlideMessageListener messageListener;
	public ViewPropertyAnimator typingBoxAnimator;
	public ViewPropertyAnimator containerAnimator;
	/**
	 * True while the box is being emptied by code, so the text watcher disables check instead of
	 * enabling continue.
	 */
	public boolean clearingText;
	/**
	 * Mirrors the last setVisibility argument; the text watcher ignores every change while it is
	 * false.
	 */
	public boolean visible3;
	public String[] correctOptions;
	public int mLessonNum;
	/**
	 * Holds the "CalledFromQuiz" argument as the string "true" or "false", defaulting to "false"
	 * when the key is absent.
	 */
	public String calledFromQuiz;
	public String mslideId;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(getArguments() != null){
			calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");
		}
	}
	@Override
	public void onBannerHideAnimationEnded() {
		super.onBannerHideAnimationEnded();
		// After a wrong answer's banner hides, the struck-through text is cleared and the box
		// re-enabled for another try.
		if(!result) {
			typingBox.setPaintFlags(typingBox.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			clearingText = true;
			typingBox.setText("");
			typingBox.setEnabled(true);
			// Two seconds later, continue is offered again without animation, but only if the
			// slide is still visible and the box is still empty.
			typingBox.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(getVisiblity() && typingBox.getText().toString().length() == 0) {
						enableContinueButtonWithoutAnimation();
					}
				}
			}, 2000);
			clearingText = false;
			messageListener.allowContinue();
		} else {
			messageListener.allowContinue();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup slide= (ViewGroup) inflater.inflate(R.layout.slide_type_04, container, false);

		try {
			// The host activity must implement the listener; a failed cast is rethrown with the
			// activity's name in the message.
			messageListener = (CASlideMessageListener)getActivity();

		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
		}

		heading = (TextView) slide.findViewById(R.id.heading);
		heading.setText(CAUtility.replaceVariables(heading.getText().toString(),getActivity()));
		Typeface face=Typeface.create("sans-serif-condensed",Typeface.NORMAL);
		heading.setTypeface(face);
		typingBox = (EditText) slide.findViewById(R.id.translation_box);
		translationBoxAnimate = (CAAutoResizeTextView) slide.findViewById(R.id.translation_box_animate);
		toBeTranslated = (TextView) slide.findViewById(R.id.to_be_translated);
		// The container is the animated text view's parent and also holds the view with id
		// rightImage, which is shown on a correct answer.
		translationBoxContainer = (LinearLayout) translationBoxAnimate.getParent();

		// The state is restored before the listeners attach, so slideIsVisible can later act on
		// the restored typedText and result.
		if(savedInstanceState != null) {
			onRestoreSavedInstanceState(savedInstanceState);
		}
		if(CAUtility.getTheme() == 1) {
			toBeTranslated.setTextColor(ContextCompat.getColor(getActivity(), R.color.white_alpha_87));
		}
		typingBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Handles the IME done action or an enter key press; returning false lets the
				// editor's default handling run too.
				if (actionId == EditorInfo.IME_ACTION_DONE ||
						((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					CharSequence translation = typingBox.getText();
					if(translation.toString().trim().length() > 0) {
						typedText = translation.toString().trim();
						if (resultAvailable && result) {
							typingBox.setVisibility(View.INVISIBLE);
							translationBoxAnimate.setEnabled(false);
							translationBoxContainer.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
							translationBoxContainer.setVisibility(View.VISIBLE);
							enableContinueButton();
						} else {
							enableCheckButton();
						}
					} else {
						if (resultAvailable) {
							enableContinueButtonWithoutAnimation();
						} else {
							messageListener.disableCheckButton();
						}
					}
				}
				return false;
			}
		});

		typingBox.addTextChangedListener(new CATextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Ignores edits made while the slide is not visible, for example those made before
				// setVisibility(true).
				if(!visible3){
					return;
				}

				if(s.toString().trim().length() > 0) {
					typedText = s.toString().trim();
					if (resultAvailable && result) {
						typingBox.setVisibility(View.INVISIBLE);
						translationBoxAnimate.setEnabled(false);
						translationBoxContainer.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
						translationBoxContainer.setVisibility(View.VISIBLE);
						enableContinueButton();
					} else {
						enableCheckButton();
					}
				} else {
					// An empty box offers continue only after a result exists and only when the
					// clearing was not done by code.
					if(resultAvailable && !clearingText) {
						enableContinueButtonWithoutAnimation();
					} else {
						messageListener.disableCheckButton();
					}
				}
			}
		});


		typingBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The heading is hidden once the box gains focus; nothing here shows it again.
				if(hasFocus) {
					heading.setVisibility(View.GONE);
				}
			}
		});
		
		Typeface defaultSpecialTypeface = Defaults.getSpecialLanguageTypeface(getActivity());
		if(defaultSpecialTypeface != null) {
			CAUtility.setFontToAllTextView(getActivity(), slide, defaultSpecialTypeface);
		}

		if(CAUtility.isTablet(getActivity())) {
			CAUtility.setFontSizeToAllTextView(getActivity(), slide);
		}
		Log.d("ViewPagerToFrag","TypingSLide CalledFromQuiz is "+calledFromQuiz);

		// When a quiz hosts the slide, it is made visible right away, so calledFromQuiz must be
		// set before this point.
		if(calledFromQuiz.equals("true")) {
			Log.d("ViewPagerToFrag","TypingSLide if");
			setVisibility(true);
		}
		// Any exception from the font-size increase is swallowed, so the view is still returned.
		try {
			CAUtility.increaseFontsizeOfLesson(getActivity(), slide);
		} catch (Exception e) {

		}

		return slide;
	}

	/**
	 * Reads the same keys that onSaveInstanceState writes.
	 */
	public void onRestoreSavedInstanceState(Bundle savedInstanceState) {
		typedText = savedInstanceState.getString("typedText");
		resultAvailable = savedInstanceState.getBoolean("resultAvailable");
		result = savedInstanceState.getBoolean("result");
		mslideId = savedInstanceState.getString("slideId");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("result", result);
		outState.putBoolean("resultAvailable", resultAvailable);
		outState.putString("typedText", typedText);
		outState.putString("slideId", mslideId);
	}

	/**
	 * The check bundle carries the typed text, every correct option and tips[0], with slide_id
	 * added only when an id is set.
	 */
	public void enableCheckButton() {
		Bundle extra = new Bundle();
		extra.putString("selectedOption", typedText);
		extra.putStringArray("correctOption", correctOptions);
		if(mslideId != null){
			extra.putString("slide_id",mslideId);
		}
		extra.putString("tipCorrect", tips[0]);
		extra.putBoolean("shouldGenerateTipIncorrect", true);
		enableCheckButton(extra);
	}

	public void enableContinueButton() {
		// The response is nested under slideDataKey, with "cleared" taken from the current result.
		String key = slideDataKey;
		Bundle quizResponse = new Bundle();
		quizResponse.putString("selectedOption", typedText);
		quizResponse.putStringArray("correctOption", correctOptions);
		quizResponse.putBoolean("cleared", result);
		Bundle data = new Bundle();
		data.putBundle(key, quizResponse);
		enableContinueButton(data);
	}

	public void enableContinueButtonWithoutAnimation() {
		String key = slideDataKey;
		Bundle quizResponse = new Bundle();
		quizResponse.putString("selectedOption", typedText);
		quizResponse.putStringArray("correctOption", correctOptions);
		quizResponse.putBoolean("cleared", result);
		Bundle data = new Bundle();
		data.putBundle(key, quizResponse);
		enableContinueButtonWithoutAnimation(data);
	}

	/**
	 * Also disables the tip button, so tips are unavailable while an answer is waiting to be
	 * checked.
	 */
	public final void enableCheckButton(Bundle extra) {
		messageListener.enableCheckButton(extra, false, false);
		messageListener.disableTipButton();
	}

	public final void enableContinueButton(Bundle data) {
		messageListener.enableContinueButton(data);
	}

	public final void enableContinueButtonWithoutAnimation(Bundle data) {
		messageListener.enableContinueButtonWithoutAnimation(data);
	}

	public void onWobbleAnimationEnd() {}
	
	public void onAnswerCorrect(String answerSelected) {}

	public void sendAnalyticsEvent() {
		
	}
	/**
	 * Called when the result of the attempt has been received.
	 * 
	 * @param result
	 * 		True if the quiz attempt is correct. False otherwise
	 */
	@Override
	public void quizResultAvailable(boolean result) {
		messageListener.disableTipButton();
		resultAvailable = true;
		this.result = result;
		// The box stays disabled until a wrong-answer reset or setVisibility(true) enables it
		// again.
		typingBox.setEnabled(false);
		if(this.result) {
			onAnswerCorrect(typedText);
			// On a correct answer, the typed text replaces the first correct option in the
			// animated box, which is shown instead of the edit box.
			typingBox.setVisibility(View.INVISIBLE);
			translationBoxAnimate.setText(typedText);
			translationBoxAnimate.setEnabled(false);
			translationBoxContainer.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);//Show right image.
			translationBoxContainer.setVisibility(View.VISIBLE);
			enableContinueButton();
		} else {
			sendAnalyticsEvent();

			// On a wrong answer, strike-through is applied and the wobble starts;
			// WobbleAnimationListener carries on from there.
			Animation wobble = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
			wobble.setAnimationListener(new WobbleAnimationListener());
			typingBox.setPaintFlags(typingBox.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			typingBox.startAnimation(wobble);
		}
	}
	
	/**
	 * Sets the heading above slide
	 * 
	 * @param heading The heading to be shown
	 */
	public final void setHeading(CharSequence heading) {
		this.heading.setText(heading);
	}

	/**
	 * Gets the heading of the typing slide
	 * 
	 * @return The heading of the slide
	 */
	public final CharSequence getHeading() {
		return heading.getText();
	}

	/**
	 * Sets the text that is to be translated
	 * 
	 * @param translation The text
	 */
	public final void setToBeTranslatedText(CharSequence translation) {
		toBeTranslated.setText(translation.toString().trim());
	}

	/**
	 * Gets the text that is to be translated
	 * 
	 * @return the text to be translated
	 */
	public final CharSequence getToBeTranslated() {
		return  toBeTranslated.getText();
	}
	
	/**
	 * Sets the hint to show in edittext
	 *
	 * @param hint The text
	 */
	public final void setTypingHint(CharSequence hint) {
		typingBox.setHint(hint);
	}

	/**
	 * Gets the typed text hint
	 *
	 * @return The hint of the typing box
	 */
	public final CharSequence getTypingHint() {
		return typingBox.getHint();
	}

	/**
	 * Sets the correctOptions list
	 *
	 * @param correctOptions An array of strings representing the list of correctOptions to translation
	 */
	public final void setActualTranslation (String[] correctOptions)
	{
		this.correctOptions = correctOptions;
		// Until a correct answer arrives, the animated box shows the first option, trimmed; a
		// wrong answer later fades it in as the expected answer.
		translationBoxAnimate.setText(this.correctOptions[0].trim());
	}
	public final void setTips (String[] sTips ) {
		tips = sTips;
	}
	
	public final void setSlideDataKey(String key) {
		slideDataKey = key;
	}
	
	public final void setLessonNumber(int lessonNumber) {
		mLessonNum = lessonNumber;
	}
	
	@Override
	public void setVisibility(boolean visibility) {
		super.setVisibility(visibility);
		// Storing this flag is what lets the text watcher react to typing.
		visible3 = visibility;
		CommonHelpers.logDebugWithBoolean("visiblity is : ",visibility,"TYpingSlideFB");
        if(visibility) {
            typingBox.setEnabled(true);
					slideIsVisible();
					// Outside a quiz host, continue is enabled immediately, so the learner may
					// move on without typing.
					if(!(messageListener instanceof CAQuiz)){
						enableContinueButtonWithoutAnimation();
					}
        } else {
            typingBox.clearFocus();
            typingBox.setEnabled(false);
        }
		// A slide that was already visited is dimmed and locked, and an overlay is shown; tapping
		// it shows tip feedback for the stored answer, and nothing happens when nothing was typed.
		boolean visit = messageListener.isCurrentSlideVisited();
		CommonHelpers.logDebugWithBoolean("isVisited is : ",visit,"TYpingSlideFB");
		if(visit) {
			Log.d("TYpingSlideFB","isVisited VISIBLE");
			typingBox.clearFocus();
			typingBox.setEnabled(false);
			typingBox.setAlpha(0.5f);
			translationBoxAnimate.setAlpha(0.5f);
			final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  String answerSelected = typedText;
                    String[] correctOptions = TypingSlide.this.correctOptions;
                    String tip = tips[0];
                    if(answerSelected != null) {
                        messageListener.showTipFeedback(answerSelected, correctOptions, tip, null);
                    }
                }
            };
			// Falls back to the root view when the fragment's view is not yet set, as happens when
			// this runs inside onCreateView.
			View topLayer = (getView() != null ? getView() : typingBox.getRootView()).findViewById(R.id.overlay);
			topLayer.setVisibility(View.VISIBLE);
			topLayer.setOnClickListener(listener);
		} else {
			typingBox.setAlpha(1.0f);
			translationBoxAnimate.setAlpha(1.0f);
			Log.d("TYpingSlideFB","isVisited GONE");
			if(getView() != null) {
                getView().findViewById(R.id.overlay).setVisibility(View.GONE);
            }
		}

    }
    
	/**
	 * Repeats the text watcher's choice using the stored typedText; for example, a restored
	 * correct result shows the answer and enables continue.
	 */
	public void slideIsVisible() {
        if(typedText != null && typedText.length() > 0) {
            if(resultAvailable && result) {
                typingBox.setVisibility(View.INVISIBLE);
                translationBoxAnimate.setEnabled(false);
                translationBoxContainer.findViewById(R.id.rightImage).setVisibility(View.VISIBLE);
                translationBoxContainer.setVisibility(View.VISIBLE);
                enableContinueButton();
            } else {
                enableCheckButton();
            }
        } else {
            if(resultAvailable ) {
                enableContinueButtonWithoutAnimation();
            } else {
                messageListener.disableCheckButton();
            }
        }
    }

	/**
	 * Both the typed text and each option are trimmed, lower-cased in the US locale, and stripped
	 * of the characters in the pattern; the first equal option wins. For example, typed "Hello "
	 * and option "hello" both become "hello" before stripping.
	 */
	public final void speakCorrectAnswer() {
		boolean match = false;
		int matchId = 0;
		for(int i = 0; i < correctOptions.length; i++) {
			String typedAnswer = "";
			String correctAnswer = "";
			if(typedText != null) {
				typedAnswer = typedText.trim().toLowerCase(Locale.US).replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f]", "");
				
			}
			if(correctOptions[i] != null) {
				correctAnswer = correctOptions[i].trim().toLowerCase(Locale.US).replaceAll("[\u2018\u2019\u201c\u201d''\"\"\u2019'\u300c  \u300d,;\\.\\?\u00bf!\u00a1\u2012\u2013\u2014\u2015\u2010-\u3002\u3001\u30fc\uff01\uff1f]", "");
			}
			if(typedAnswer.equals(correctAnswer)) {
				match = true;
				matchId = i;
				break;
			}
		}
		// Nothing is spoken when the typed text matches no correct option
		if(!match) {
			return;
		}
		// Speaks the stored option with its original casing, not the text the learner typed.
		messageListener.speakLearningLanguageWord(correctOptions[matchId]);
	}

	public final void speakLearningLanguageText(String text) {
		messageListener.speakLearningLanguageWord(text);
	}

	public class WobbleAnimationListener extends CAAnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			// After the wobble, the container fades in over one second showing the expected
			// answer, while the box fades out.
			translationBoxContainer.setAlpha(0);
			translationBoxContainer.setVisibility(View.VISIBLE);
			onWobbleAnimationEnd();
			containerAnimator = translationBoxContainer.animate().alpha(1).setDuration(1000);
			typingBoxAnimator = typingBox.animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Stops the sequence if the slide was hidden during the fade.
					if(!getVisiblity()) {
						return;
					}
					try {
						clearingText = true;
						typingBox.setText("");
						typingBox.setEnabled(true);
						// A detached fragment has no activity for the colour lookup, so the
						// sequence stops there with the clearing flag reset.
						if (!isAdded()) {
							clearingText = false;
							return;
						}
						typingBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
						typingBox.setPaintFlags(typingBox.getPaintFlags()&~Paint.STRIKE_THRU_TEXT_FLAG);
						typingBoxAnimator = typingBox.animate().alpha(1).setDuration(1000);
						// The box fades back in over one second and the container fades out over
						// two. At the end, both animators are cancelled, alphas are reset to 1 and
						// the container is hidden.
						containerAnimator = translationBoxContainer.animate().alpha(0).setDuration(2000).setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								try {
									typingBoxAnimator.cancel();
									containerAnimator.cancel();
									typingBox.clearAnimation();
									translationBoxContainer.clearAnimation();
									typingBox.setAlpha(1);
									translationBoxContainer.setVisibility(View.GONE);
									translationBoxContainer.setAlpha(1);
								} catch (IllegalStateException e) {
									if(CAUtility.isDebugModeOn) {
										CAUtility.printStackTrace(e);
									}
								}
							}
						});
						clearingText = false;
					} catch (IllegalStateException e) {
						if(CAUtility.isDebugModeOn) {
							CAUtility.printStackTrace(e);
						}
					}
				}
			});
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// While wobbling, the text turns red (a lower-alpha red under theme 1) and is struck
			// through.
			if(!isAdded()) {
				return;
			}
			typingBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_red));
			if(CAUtility.getTheme() == 1) {
				typingBox.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_red_87_alpha));
			}
			typingBox.setPaintFlags(typingBox.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}
}
