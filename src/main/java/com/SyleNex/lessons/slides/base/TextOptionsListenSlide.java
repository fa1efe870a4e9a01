/*
 * Adds a tap-to-hear icon and an automatic replay loop to a text options slide. A tap or a call to
 * setTextToBePlayed speaks textToBePlayed through the shared utteranceListener. When speech ends
 * or fails, the listener schedules one replay 6000 ms later, so the text keeps repeating while
 * replay is allowed. listenEnabled gates each replay: card clicks and onPause clear it, while
 * onResume and an unparticipated quiz result set it again. listenTimer holds at most one pending
 * replay because starting a new one always cancels the old one first.
 */
package com.SyleNex.lessons.slides.base;

import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.tts.CAUtteranceProgressListener;
import com.helloenglish.kids.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A base class for slides which lets the user to enable the TTS.
 */
public abstract class TextOptionsListenSlide extends TextOptionsSlide {
	// UI Components
	public ImageView listenIcon;

	public String textToBePlayed = "";
	public boolean ttsSoundOn;
	public boolean listenEnabled = true;
	public Timer listenTimer;

	/**
	 * onDone and onError react the same way, so a failed utterance still keeps the loop going as
	 * long as the slide is visible, replay is allowed and the sound preference is on.
	 */
	public UtteranceProgressListener utteranceListener = new CAUtteranceProgressListener() {
		@Override
		public void onDone(String utteranceId) {
			if(listenEnabled && getVisiblity()) {
				if(ttsSoundOn) {
					startListenTimer();
				}
			}
		}

		@Override
		public void onError(String utteranceId) {
			if(listenEnabled && getVisiblity()) {
				if(ttsSoundOn) {
					startListenTimer();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

		// Enable the Listen Button
		TextView heading = (TextView) fragmentView.findViewById(R.id.heading);
		heading.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) heading.getLayoutParams();
		params.rightMargin = CAUtility.dpToPx(5, getActivity());
		heading.setLayoutParams(params);

		// The preference defaults to true, so automatic playback runs unless the user turned it
		// off; it is read once per view creation.
		ttsSoundOn = Preferences.get(getActivity(), "IS_TTS_SOUND_ON", true);
		listenIcon = (ImageView) fragmentView.findViewById(R.id.listen_icon);
		listenIcon.setVisibility(View.VISIBLE);
		listenIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onListenButtonClicked();
			}
		});

		try {
			CAUtility.increaseFontsizeOfLesson(getActivity(), fragmentView);
		} catch (Exception e) {
		}

		return fragmentView;
	}

	@Override
	public void onCardClicked(int cardIndex) {
		// Clearing the flag also makes a replay already posted to the UI thread skip speaking.
		listenEnabled = false;
		stopListenTimer();
		super.onCardClicked(cardIndex);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopListenTimer();
	}

	public void onListenButtonClicked() {
		// Cancelling the pending replay first keeps it from overlapping the tapped utterance; the
		// loop resumes from onDone.
		stopListenTimer();
		speakLearningLanguageText(textToBePlayed, utteranceListener, true);
	}

	@Override
	public void onPause() {
		super.onPause();
		listenEnabled = false;
		stopListenTimer();
	}

	@Override
	public void onResume() {
		super.onResume();
		listenEnabled = true;
		if(getVisiblity() && ttsSoundOn) {
			startListenTimer();
		}
	}

	@Override
	public void quizResultAvailable(boolean participated) {
		super.quizResultAvailable(participated);
		// Replay restarts here with the same ttsSoundOn check that onResume applies.
		if(!participated) {
			listenEnabled = true;
			if(ttsSoundOn) {
				startListenTimer();
			}
		}
	}

	public final String getTextToBePlayed() {
		return textToBePlayed;
	}

	public final void setTextToBePlayed(String textToBePlayed, boolean playNow) {
		// Text is replaced when playNow is false or no text was set yet; e.g. a call with playNow
		// true after "cat" keeps "cat" and schedules nothing.
		if(!playNow || this.textToBePlayed.length() <= 0) {
			this.textToBePlayed = textToBePlayed;
			if(ttsSoundOn) {
				// The runnable reads the field when it fires, and its check skips speech if the
				// slide was hidden or paused during the 1000 ms delay.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(listenEnabled && getVisiblity()) {
							speakLearningLanguageText(TextOptionsListenSlide.this.textToBePlayed, utteranceListener, true);
						}
					}
				}, 1000);
			}
		}
	}

	public void startListenTimer() {
		stopListenTimer();

		listenTimer = new Timer();
		listenTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so speech is posted to the UI thread,
				// and the flags are checked again there because they can change during the six
				// seconds.
				listenIcon.post(new Runnable() {
					@Override
					public void run() {
						if(listenEnabled && getVisiblity()) {
							speakLearningLanguageText(textToBePlayed, utteranceListener, true);
						}
					}
				});
			}
		}, 6000);
	}

	public void stopListenTimer() {
		if(listenTimer != null) {
			// Nulling the field lets this run repeatedly, e.g. from onDestroyView after onPause,
			// without cancelling twice.
			listenTimer.cancel();
			listenTimer = null;
		}
	}
}
