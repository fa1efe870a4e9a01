package com.SyleNex.practice.speaknlearn;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.TranslateAnim;
import com.facebook.share.widget.LikeView;
import com.helloenglish.kids.R;
import edu.cmu.pocketsphinx.Decoder;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.Segment;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.MicRecordingRunnable2;
import unnamed.FooterShowAnimationListener;
import unnamed.LayoutWidthUpdateListener;
import unnamed.HideLayoutAnimationListener3;
import unnamed.LayoutHideAnimationListener;
import unnamed.CommonHelpers;

/**
 * Avatar conversation screen. Friend lines are played from audio files or with text-to-speech. The
 * learner's replies are recognised either by pocketsphinx against a grammar built for each line or
 * by the platform recognizer.
 */
public class ConversationGameAvatarNew extends CoinsAnimationActivity implements RecognitionListener, android.speech.RecognitionListener, CAFragmentAvatar.ActivityListener {
	public static String LOG_TAG = "ConversationGameAvatar";
	public TextView titleText;
	public TextView subtitleText;
	public float bgScale;
	public boolean isMicActive;
	public float baseHeight;
	public boolean isListening;
	public RelativeLayout avatarLayout;
	public float screenWidth;
	public Decoder sphinxDecoder;
	public boolean isAutoAdvance;
	public ImageView avatarImage2;
	public int retryCount;
	public LinearLayout listeningLayout;
	public LinearLayout bottomLayout;
	public MediaPlayer mediaPlayer;
	public MediaPlayer speechPlayer;
	public RelativeLayout headerLayout;
	public LinearLayout answerPanel;
	public TextView progressText;
	public LikeView likeView;
	public ImageView boardImage;
	public Timer animationTimer;
	public Decoder pocketDecoder;
	public TextView continueText;
	public FileInputStream audioInputStream;
	public SpeechRecognizer speechRecognizer;
	public String conversationTitle;
	public ModelDownloadTask recognitionTask;
	public boolean isProcessing;
	public JSONObject conversationObject;
	public ArrayList<String> WebFilePath;
	public ArrayList<String> speakTexts;
	public ImageView backgroundImage;
	public ArrayList<String> answerTexts;
	public JSONArray conversationLines;
	public int remoteModelVersion;
	public ScrollView chatScrollView;
	public ArrayList<String> hintList;
	public int currentIndex2;
	public LinearLayout controlsLayout;
	public JSONArray conversationLines2;
	public ArrayList<JSONObject> messageObjects;
	public RelativeLayout cardLayout;
	public LinearLayout feedbackLayout;
	public LinearLayout resultLayout;
	public String currentSentence;
	public MediaPlayer effectPlayer;
	public MediaPlayer errorNotePlayer;
	/**
	 * Holds the model's ref_slope rather than a time; see loadPocketSphinxModelProperties.
	 */
	public double startTime;
	public JSONArray conversationArray;
	/**
	 * Holds the model's ref_intercept.
	 */
	public double endTime;
	public CAFragmentAvatar[] avatarFragments;
	public String recognizedText;
	public JSONObject progressJson;
	public JSONObject sessionJson;
	public RelativeLayout rootLayout;
	public RelativeLayout shareLayout;
	public LinearLayout chatContainer;
	public HashMap<Integer, String> audioPaths;
	public RelativeLayout micButtonLayout;
	public RelativeLayout progressBarLayout;
	public TextView sentenceText;
	public Intent launchIntent;
	public TextView repeatSentenceText;
	public int audioSetIndex;
	public int currentPosition;
	public int lessonIndex;
	public int attemptCount;
	public String spokenText;
	public android.speech.SpeechRecognizer androidRecognizer;
	public JSONArray dictionaryWords;
	public int lineCount;
	public int lessonNumber;
	public String targetText;
	public float dragX;
	public float dragY;
	public boolean isFinished;
	public String recordedFilePath;
	public Boolean isListeningActive;
	public MediaPlayer.OnCompletionListener completionListener;
	public int currentAvatar;
	public boolean isPreviewMode;
	public String previewUrl;
	public boolean isHintShown;
	public boolean isCoinsEnabled;
	public boolean isAnswerLocked;
	public int pendingLevel;
	public boolean isBlocked;

	/**
	 * Layout manager that prints and skips any exception thrown while laying out children, instead
	 * of letting it end the activity.
	 */
	public class SafeLinearLayoutManager extends LinearLayoutManager {

		public SafeLinearLayoutManager(final Context context, final int orientation, final boolean reverseLayout) {
			super(context, orientation, reverseLayout);
		}

		@Override
		public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
			try {
				super.onLayoutChildren(recycler, state);
			}
			catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Scores the decoded words and stores the average score per expected word
	public boolean computeSphinxScore() {
		try {

			sphinxDecoder = pocketDecoder;

			int j = 0;
			for (Segment seg : sphinxDecoder.seg()) {
			}

			// One slot per word of the hypothesis string, so "i am fine" gives three. Only
			// segments other than <sil> and (NULL) fill slots, in order.
			int[] data = new int[sphinxDecoder.hyp().getHypstr().trim()
					.split(" +").length];
			j = 0;
			for (Segment seg : sphinxDecoder.seg()) {
				if (!seg.getWord().contains("<sil>") && !seg.getWord().contains("(NULL)")) {
					// A word's score is its acoustic score plus its language score.
					data[j] = seg.getAscore() + seg.getLscore();
					j++;
				}

			}

			Arrays.toString(data);
			retryCount = 0;
			evaluateWordScores(sphinxDecoder.hyp().getHypstr(), data);

			// Averages over the words of the line just spoken, which is audioSetIndex - 1, so
			// audioSetIndex must be at least 1. With dragX -300, retryCount 0 and a three-word
			// line this gives -100.
			dragY = (dragX + retryCount * 100) / (speakTexts.get(audioSetIndex
					- 1)).trim().split(" +").length;
		} catch (Exception e) {
			return false;
		}
		return true;

	}

	/**
	 * errorNotePlayer, effectPlayer and speechPlayer are released without a null check, so all
	 * three must exist here. Only mediaPlayer may be null.
	 */
	public final void releaseMediaPlayers() throws Exception {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
		errorNotePlayer.release();
		effectPlayer.release();
		speechPlayer.release();
	}

	/**
	 * The speak text shrinks to 20dp while the speak button is shown and returns to 25dp when it
	 * is hidden.
	 */
	public final void showSpeakButton() {
		findViewById(R.id.speakButton).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.speakText)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	}
	public final void startModelDownloadTask() {
		recognitionTask = new ModelDownloadTask();
		recognitionTask.executeOnExecutor(CAUtility.THREAD_POOL_EXECUTOR, new String[0]);
	}
	public final void showTipsAndModelUpdate() {
		findViewById(R.id.tips).setVisibility(View.VISIBLE);
		findViewById(R.id.tips).setEnabled(true);
		// The forced-update flag, true when unset, shows the prompt without comparing versions.
		if(Preferences.get(getApplicationContext(), "IS_FORCE_POCKETSPHINX_MODEL_UPDATE", true)) {
			continueText.setVisibility(View.VISIBLE);
		} else {
			remoteModelVersion = Preferences.get(this, "POCKETSPHINX_MODEL_VERSION", -1);
			currentIndex2 = Preferences.get(this, "POCKETSPHINX_MODEL_CURRENT_VERSION", -2);
			// With neither version stored, the defaults -1 and -2 make the remote version look
			// newer, so the prompt is shown.
			if(remoteModelVersion > currentIndex2)
				continueText.setVisibility(View.VISIBLE);
			else
				continueText.setVisibility(View.GONE);
		}
	}

	public final void hideSpeakButton() {
		findViewById(R.id.speakButton).setVisibility(View.GONE);
		((TextView) findViewById(R.id.speakText)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
	}

	// Decodes the recorded wave file with pocketsphinx; the first line is decoded twice
	public void decodeWaveFile() {

		int numberofTimes = 1;
		// The first line is decoded in two passes; only the hypothesis left by the last pass
		// reaches onResult.
		if (audioSetIndex - 1 == 0) {
			numberofTimes = 2;
		}
		System.out.println("jorvikk mFileWaveName:" + conversationTitle);
		File wavefile = new File(conversationTitle);

		for (int i = numberofTimes; i > 0; i--) {

			pocketDecoder.startUtt();
			byte b[] = new byte[4096];
			try {
				audioInputStream = new FileInputStream(wavefile);
				int nbytes;
				while ((nbytes = audioInputStream.read(b)) >= 0) {
					System.out.print(".");
					// Samples are read as 16-bit little-endian, so each read of up to 4096 bytes
					// gives up to 2048 samples and an odd trailing byte is dropped.
					ByteBuffer bb = ByteBuffer.wrap(b, 0, nbytes);
					bb.order(ByteOrder.LITTLE_ENDIAN);
					short[] s = new short[nbytes / 2];
					bb.asShortBuffer().get(s);
					pocketDecoder.processRaw(s, nbytes / 2, false, false);
				}
				audioInputStream.close();
				Log.d("WavReader", "read the file");
			} catch (IOException ioe) {
				Log.e("Error", "Error when reading the wav");
				ioe.printStackTrace();
			}
			// Runs even after a read error, so every startUtt is paired with an endUtt.
			pocketDecoder.endUtt();
		}

		onResult(pocketDecoder.hyp());
	}

	public final void centerResultViews() {
		boardImage.setVisibility(View.GONE);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.container1);
		ImageView imageView = (ImageView) findViewById(R.id.correctgif);
		ImageView imageView2 = (ImageView) findViewById(R.id.incorrectgif);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
		// An anchor of 0 clears the LEFT_OF rule so that CENTER_HORIZONTAL takes effect. The same
		// applies to ALIGN_PARENT_LEFT below.
		layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		frameLayout.setLayoutParams(layoutParams);
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageView.setLayoutParams(layoutParams2);
		RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageView2.setLayoutParams(layoutParams3);
	}

	@Override
	public void onError(int error)
	{
		stopTimers();
		// A no-match result restarts a fresh recognizer with the same intent and keeps the green
		// listening circle. No error is shown or reported.
		if(error == android.speech.SpeechRecognizer.ERROR_NO_MATCH) {
			androidRecognizer.destroy();
			androidRecognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(this);
			androidRecognizer.setRecognitionListener(this);
			androidRecognizer.startListening(launchIntent);
			avatarImage2.clearAnimation();
			avatarImage2.setVisibility(View.GONE);

			avatarLayout.setBackgroundResource(R.drawable.circle_green);
			return;
		}

		String displayErrorMessage = getErrorText(error);

		CommonHelpers.logDebugTwoStrings("FAILED ", displayErrorMessage, LOG_TAG);

		headerLayout.setVisibility(View.VISIBLE);

		avatarImage2.setAnimation(null);
		avatarImage2.setVisibility(View.GONE);
		avatarLayout.setBackgroundResource(R.drawable.circle_white);

		listeningLayout.setAnimation(null);
		listeningLayout.setVisibility(View.GONE);

		lineCount = 0;

		// The offline message is used only when the error is something other than no speech input.
		if(!CAUtility.isConnectedToInternet(this) && !displayErrorMessage.trim().equalsIgnoreCase("No speech input")) {
			progressText.setText(getResources().getString(R.string.internet_not_connected));
		} else {
			progressText.setText(getResources().getString(R.string.conversation_error_try_again_text));
		}
		// The panel starts shifted by its current Y minus the scaled base height and ends at its
		// layout position.
		TranslateAnimation feedbackAnimation = new TranslateAnimation(0, 0, answerPanel.getY() - baseHeight * bgScale, 0);
		feedbackAnimation.setStartOffset(0);
		CommonHelpers.configureTranslateAnimation(feedbackAnimation, 300, true);
		answerPanel.startAnimation(feedbackAnimation);
		answerPanel.setVisibility(View.VISIBLE);

		// No-speech errors are not sent to analytics.
		if (!displayErrorMessage.trim().equalsIgnoreCase("No speech input")) {
			String message = CommonHelpers.joinFourStrings("gcm=", Preferences.get(this, "GCM_REG_ID", ""), "&msg=", displayErrorMessage);
			CAAnalyticsUtility.sendEvent("Error", "Conversation Error", message);
		}

	}
	public final void playErrorNote() {
		try {
			// Any failure, including a null player, is swallowed and only printed in debug mode.
			if (errorNotePlayer != null && errorNotePlayer.isPlaying()) {
				errorNotePlayer.stop();
			}
			errorNotePlayer.start();

		} catch (Exception e) {
			if(CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
	}

	/**
	 * Throws JSONException when a stored property string is not valid JSON.
	 */
	public final void loadPocketSphinxModelProperties() throws JSONException {
        String baseModels 	= "{\"name\":\"Hindi_M_1\",\"encrypted\":true,\"ref_slope\":-82,\"ref_intercept\":-98}";
        baseModels = Preferences.get(this, "POCKETSPHINX_MODEL_PROPERTIES_BASE", baseModels).trim();
        sessionJson 	= new JSONObject(baseModels);

        if(sessionJson.has("name")) {
            recognizedText 	= sessionJson.getString("name");
        } else {
            recognizedText 	= "Hindi_M_1";
        }

        String onlineModels 	= Preferences.get(this, "POCKETSPHINX_MODEL_PROPERTIES_ONLINE", baseModels).trim();
        JSONObject localJson 	= new JSONObject(onlineModels);
        // Online properties replace the base ones only when both name the same model. With no
        // online entry the base string is reused.
        if(localJson.has("name") && localJson.getString("name").equals(recognizedText)) {
            sessionJson = localJson;
        }

        // ref_slope and ref_intercept are kept in startTime and endTime and default to -82 and
        // -98.
        if(sessionJson.has("ref_slope"))
            startTime = sessionJson.getDouble("ref_slope");
        else
            startTime = -82;
        if(sessionJson.has("ref_intercept"))
            endTime = sessionJson.getDouble("ref_intercept");
        else
            endTime = -98;
        if(sessionJson.has("encrypted"))
            sessionJson.getBoolean("encrypted");
    }

	// Shows the chat and share options, or forwards the click to the panel that is pending
	public static void showShareOptions(ConversationGameAvatarNew conversationGameAvatarNew2) {
		if (!conversationGameAvatarNew2.isHintShown && !conversationGameAvatarNew2.isCoinsEnabled && !conversationGameAvatarNew2.isAnswerLocked) {
			conversationGameAvatarNew2.chatScrollView.setVisibility(View.VISIBLE);
			// Slides the chat up from one full height below its place; fillAfter keeps the end
			// position.
			TranslateAnimation a12 = new TranslateAnim(0, 0, conversationGameAvatarNew2.chatScrollView.getHeight(), 0);
			a12.setFillAfter(true);
			a12.setDuration(200);
			conversationGameAvatarNew2.chatScrollView.startAnimation(a12);
			conversationGameAvatarNew2.shareLayout.setVisibility(View.VISIBLE);
		} else {
			if (conversationGameAvatarNew2.isHintShown) {
				conversationGameAvatarNew2.controlsLayout.callOnClick();
			} else if (conversationGameAvatarNew2.isCoinsEnabled) {
				conversationGameAvatarNew2.resultLayout.callOnClick();
			} else if (conversationGameAvatarNew2.isAnswerLocked) {
				conversationGameAvatarNew2.feedbackLayout.callOnClick();
			}
			// All three flags are cleared, even though only the first pending one, in the order
			// hint, coins, answer, receives a click.
			conversationGameAvatarNew2.isHintShown = false;
			conversationGameAvatarNew2.isCoinsEnabled = false;
			conversationGameAvatarNew2.isAnswerLocked = false;
		}
	}

	// Plays the recorded audio of a line, falling back to text-to-speech
	public void playTTS(String inputString, String fileName) {

		System.out.println("audio check console"+fileName+" message:  "+inputString);
		// Falls back to text-to-speech when there is no file name, the file is absent, or playback
		// throws.
		if (fileName != null) {

			String singleFileName = fileName;

			String filePath = getFilesDir()
					+ "/Advance Conversation Game/"
					+ lessonNumber + "/" + singleFileName;

			File playerFile = new File(filePath);
			System.out.println("jorvikk filePath: "+filePath+"/"+playerFile.exists());
			if(playerFile.exists()) {
				try {
					System.out.println("jorvikk Exists");
					playAudioFile(playerFile);
				} catch (Exception e) {
					if (CAUtility.isDebugModeOn) {
						CAUtility.printStackTrace(e);
					}
					CommonHelpers.speakHtmlWord(inputString);
				}
			} else {
				CommonHelpers.speakHtmlWord(inputString);
			}

		} else {
			CommonHelpers.speakHtmlWord(inputString);
		}
		// Any earlier timer is cancelled before a new one replaces it.
		if (animationTimer != null) {
			animationTimer.cancel();
			animationTimer = null;
		}
		animationTimer = new Timer();

	}

	public final void playAudioFile(File fileName) throws Exception {
		// Play a sound
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource(fileName.getAbsolutePath());
		// prepare is synchronous; errors from it or from setDataSource propagate to the caller.
		mediaPlayer.prepare();
		mediaPlayer.setOnCompletionListener(completionListener);
		String sound = fileName.getAbsolutePath();
		mediaPlayer.start();
	}

	public static void hideHeader(ConversationGameAvatarNew conversationGameAvatarNew2) {
		RelativeLayout headerLayout = (RelativeLayout) conversationGameAvatarNew2.findViewById(R.id.header);
		LinearLayout headerShadow = (LinearLayout) conversationGameAvatarNew2.findViewById(R.id.header_shadow);
		// Clears any running animation first so two slides do not stack.
		headerLayout.clearAnimation();
		// Measuring with unspecified specs yields a height even before layout; the header and its
		// shadow move up by that height.
		headerLayout.measure(0, 0);
		TranslateAnimation a12 = new TranslateAnim(0, 0, 0, -headerLayout.getMeasuredHeight());
		a12.setFillAfter(true);
		a12.setDuration(300);
		a12.setAnimationListener(new HideLayoutAnimationListener3(conversationGameAvatarNew2, headerLayout));
		headerLayout.startAnimation(a12);
		TranslateAnimation a2 = new TranslateAnim(0, 0, 0, -headerLayout.getMeasuredHeight());
		a2.setFillAfter(true);
		a2.setDuration(300);
		a2.setAnimationListener(new LayoutHideAnimationListener(conversationGameAvatarNew2, headerShadow));
		headerShadow.startAnimation(a2);
		headerShadow.setVisibility(View.VISIBLE);
	}

	public final void showFriendMessage() {
		System.out.println("jorvikk pos myPosition:" + (audioSetIndex)
				+ "/" + (lessonIndex));

		avatarFragments[0].stopRandomMovement();

        Handler avatarStoppedHandler = new Handler();
        avatarStoppedHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                avatarFragments[0].isRandomMovementOn = true;
                avatarFragments[0].startRandomMovement();
            }
        }, 500);

		avatarFragments[1].stopRandomMovement();

		lessonIndex++;
		attemptCount++;
		// Steps back one line when the index runs past the end of either text list; it corrects by
		// one step only.
		if (audioSetIndex > speakTexts.size() - 1 || audioSetIndex > answerTexts.size() - 1){
			audioSetIndex--;
		}

		currentAvatar = 1;
		String avatorSentance = getString(R.string.speak);
		avatorSentance.replace( "%1$s", "<font color='#ffffff'>%1$s</font>");
		// Strips the <ignore> markers before the sentence is displayed.
		showAvatarSentence(speakTexts.get(audioSetIndex).replaceAll("<ignore>", "").replaceAll("</ignore>", "").trim());

		AlphaAnimation a12 = new AlphaAnimation(0, 1);
		a12.setDuration(200);
		sentenceText.startAnimation(a12);
		repeatSentenceText.setText(sentenceText.getText().toString());
		repeatSentenceText.setVisibility(View.VISIBLE);

		// Call onAudioPlaying method of FragmentAvatar class to perform action.
		avatarFragments[0].onAudioPlaying(currentPosition, "conversation");
		currentAvatar = 1;

		// Play TTS of the current line
		if (audioPaths == null) {
			try {
				if (isPreviewMode) {
					previewUrl = conversationObject.optString("preview_id");
					previewUrl = "https://conversations.example/conversation_preview/" + previewUrl;
					String path = getFilesDir() + "/Advance Conversation Game/" + conversationObject.optString("preview_id") + "/";
					audioPaths = new HashMap<Integer, String>();
					for (int i = 0; i < WebFilePath.size(); i++) {
						// Keys are 1-based: entry i of WebFilePath is stored under i + 1, so line
						// audioSetIndex plays the file under key audioSetIndex + 1.
						audioPaths.put(i + 1, path + WebFilePath.get(i));
					}
					likeView.setObjectIdAndType(previewUrl, LikeView.ObjectType.PAGE);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			System.out.println("jorvikk pathMapping not null:" + audioPaths.size());

		}

		System.out.println("jorvikk pathMapping:" + audioPaths);

		// Skips audio when the map has no entry for this line.
		if (audioPaths != null && audioPaths.size() >= ((audioSetIndex) + 1))
			playTTS(speakTexts.get(audioSetIndex),
					audioPaths.get((audioSetIndex) + 1),
					audioPaths.get((audioSetIndex) + 1));

		avatarFragments[0].avatarSpeakingText();

	}

	public final void deleteRecursively(File file) {
		File[] files = file.listFiles();
		if (files != null) { // null when the file is not a directory
			for (File f : files) {
				deleteRecursively(f);
			}
		}
		file.delete(); // The directory is now empty so delete it
	}

    public final void showMyMessage() {
        String grammarWords = "";
        // Nothing happens once audioSetIndex reaches the end of conversationArray.
        if(audioSetIndex < conversationArray.length()) {

            isListeningActive = true;
            micButtonLayout.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);

            avatarFragments[0].stopRandomMovement();
            avatarFragments[0].neutralSmile();
            micButtonLayout.setAlpha(1);

            String grammarSentence = "";
            try {
                // The line's board flag picks the picture layout or the centred result views. A
                // missing flag or line is caught and leaves grammarSentence empty.
                if(conversationLines.getJSONObject(currentPosition).getBoolean("board"))
                    setupPictureLayout();
                else
                    centerResultViews();
                playNextWalkthroughLine();

                Handler myAvatarHandler = new Handler();
                myAvatarHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        CommonHelpers.logInfoBuilderWithInt(CommonHelpers.createStringBuilder(" friendPosition in showmymessage : "), currentPosition,"friendPosition");
                        avatarFragments[0].onAudioPlaying(currentPosition, "showmymessage");

                    }
                }, 10);
                Log.i("showmymessage", "tempMyEnglishMessages : " + conversationArray.toString());
                grammarSentence = conversationArray.getString(audioSetIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }

            grammarSentence.split(" ");
            targetText = grammarSentence;
            // The target is appended to dictionaryWords and stays there, so the list grows by one
            // entry for each line shown.
            dictionaryWords.put(grammarSentence);
            int i = 0;
            try {
                Log.i("ConversationWalkthrough", "strarray.length() : " + dictionaryWords.length());
                for (i = 0; i < dictionaryWords.length(); i++) {
                    // Keeps each word whose first letter differs from the target's, plus any word
                    // containing the target. The target itself always stays and same-initial
                    // distractors drop out: for "hello", "good" and "hello" stay and "happy" goes.
                    if(!dictionaryWords.getString(i).substring(0, 1).equalsIgnoreCase(targetText.substring(0, 1)) || dictionaryWords.getString(i).contains(targetText))
                        grammarWords += " [" + dictionaryWords.getString(i) + "] ";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            CommonHelpers.logInfoTwoStrings("finalstring : " , grammarWords, "ConversationWalkthrough");

            if (audioSetIndex < conversationArray.length()) {
                // In JSGF square brackets mark an optional item, so this rule accepts any subset
                // of the kept words in list order.
                final String grammar = "#JSGF V1.0;grammar menu;public <item> = " + grammarWords + ";";
                speechRecognizer.addGrammarSearch("digits", grammar);
            }

            System.out.println("jorvikk mainObject:" + (conversationObject.toString()));

            avatarFragments[0].stopRandomMovement();
            avatarFragments[0].neutralSmile();

            Handler avatarStoppedHandler = new Handler();
            avatarStoppedHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    avatarFragments[0].isRandomMovementOn = true;
                    avatarFragments[0].neutralSmile();
                    avatarFragments[0].startRandomMovement();
                }
            }, 500);

            avatarFragments[1].stopRandomMovement();
            isBlocked = false;

            int wordSize = 0;
            for(int k =0; k<conversationLines2.length(); k++){
                try{
                    // Counts the entries equal to 1; the progress bar below treats that count as
                    // its number of steps.
                    if(conversationLines2.getInt(k) == 1){
                        wordSize++;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LinearLayout myProgressBar = (LinearLayout) findViewById(R.id.gameProgressBar);
            float progressBarLimit = wordSize;
            float localWidth = screenWidth * bgScale;
            // The bar grows from step audioSetIndex - 1 to step audioSetIndex of the scaled width.
            // With width 1080, scale 1, 4 steps and index 2, it animates from 270 to 540 px.
            int progressBarStart = (int) ((audioSetIndex - 1) * localWidth / progressBarLimit);
            int progressBarEnd = (int) (screenWidth * bgScale * audioSetIndex / progressBarLimit);
            ValueAnimator progressAnimator = ValueAnimator.ofInt(progressBarStart, progressBarEnd);
            progressAnimator.setDuration(300);
            progressAnimator.addUpdateListener(new LayoutWidthUpdateListener(this, myProgressBar));
            progressAnimator.start();

            // The first-sentence event is sent only for index 1.
            if(audioSetIndex == 1){
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ConversationId", String.valueOf(lessonNumber));
                    params.put("ConversationType", "AvatarConversation");
                    CAAnalyticsUtility.sendEvent("Conversation", "ConversationFirstSentenceShown", lessonNumber + ":AvatarConversation");
                    CAUtility.event(getApplicationContext(), "ConversationFirstSentenceShown", params );
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }

            avatarFragments[0].avatarSpeakingText();
            // Auto-advance records at once. Otherwise a pending level shows the no-text footer,
            // runs the countdown and opens the mic after 400 ms. Without one, the footer scales in
            // from its centre over 300 ms.
            if(isAutoAdvance){
                startRecording2();
            }else{
                if(pendingLevel>0){
                    System.out.println("showFooterOuterContainerWithNoText");
                    findViewById(R.id.footerOuterContainerWithNoText).setVisibility(View.VISIBLE);
                    findViewById(R.id.footerOuterContainer).setVisibility(View.GONE);
                    isListening = true;
                    isMicActive = true;
                    startCountdown();
                    // start the recording
                    Handler startHandler = new Handler();
                    startHandler.postDelayed(new MicRecordingRunnable2(this), 400);
                }else{
                    findViewById(R.id.footerOuterContainerWithNoText).setVisibility(View.GONE);
                    findViewById(R.id.footerOuterContainer).setVisibility(View.VISIBLE);
                    AnimationSet set = CommonHelpers.createAnimationSet(true, 0, 300);
                    set.setFillAfter(true);
                    set.setInterpolator(new LinearInterpolator());
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    set.addAnimation(scaleAnimation);
                    bottomLayout.startAnimation(set);
                    set.setAnimationListener(new FooterShowAnimationListener(this));
                }
            }
        }
    }
}
