/*
 * Drives drag and drop of one word tile in the sentence game. Pressing enlarges the tile, animates
 * its letters and loops the word's audio; moving makes the tile follow the finger within screen
 * bounds. Releasing restores the letter images and tile color, then tests the drop point against
 * the slot centers. A drop near the slot whose char matches locks the word in, marks that slot
 * completed in its JSON tag, raises the game's counters and records a correct response; a drop
 * near any other open slot records a wrong response and bounces the tile away. Once hintCount
 * equals blankCount, the slots fade out and feedback plays or the next question loads.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGameWithSentence;
import com.helloenglish.kids.R;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LetterTileTouchListener implements View.OnTouchListener {

	public final EndlessGameWithSentence game;
	public final LinearLayout tileLayout;
	public final String word;
	/**
	 * Raw touch coordinates at press time and the finger's offset from the view's top-left corner,
	 * so later moves keep the same grip point.
	 */
	public float downRawX, offsetX, downRawY, offsetY;
	/**
	 * Index into game.tileColors; on release it is clamped to the last index, so a value past the
	 * array end still picks a color.
	 */
	public final int colorIndex;

	public LetterTileTouchListener(EndlessGameWithSentence game, String word, LinearLayout tileLayout, int colorIndex) {
		this.game = game;
		this.word = word;
		this.tileLayout = tileLayout;
		this.colorIndex = colorIndex;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch stops any pending tap-hand hint timer; if the hint is on screen,
				// tapFingerCount is set to 2 and the swipe hint is hidden.
				if (CAUtility.tapHandTimer != null)
					CAUtility.tapHandTimer.cancel();
				if (game.findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
					CAUtility.tapFingerCount = 2;
					EndlessGameWithSentence.hideSwipeHintFor(game);
				}

				// Expects the tile layout to hold one image child per character of the word; each
				// letter loses its tint and plays its animated letter.
				for (int i = 0; i < word.length(); i++) {
					((AppCompatImageView) tileLayout.getChildAt(i)).clearColorFilter();
					game.playVectorAnimation(((AppCompatImageView) tileLayout.getChildAt(i)), EndlessGameWithSentence.getLetterGifFor(game, word.toLowerCase().charAt(i)));
				}
				// The tile is shown 20% larger while held; CANCEL and UP set the scale back to 1.
				tileLayout.setScaleX(1.2f);
				tileLayout.setScaleY(1.2f);
				downRawX = event.getRawX();
				downRawY = event.getRawY();
				// E.g. a press at rawX 300 on a view whose left is 250 gives offsetX 50, so the
				// left margin stays 250 and the tile does not jump under the finger.
				offsetX = downRawX - view.getLeft();
				offsetY = downRawY - view.getTop();
				layoutParams.topMargin = (int) (event.getRawY() - offsetY);
				layoutParams.leftMargin = (int) (event.getRawX() - offsetX);
				view.setLayoutParams(layoutParams);
				game.soundPlayer.play(game.soundIds.getInt("tap"));
				// The word audio loops while the tile is held; CANCEL stops it at once and UP
				// stops it 50 ms after release.
				NewMainActivity.startMediaPlayer2ByNameLoopingTrue(word.toLowerCase());
				break;

			case MotionEvent.ACTION_MOVE:
				layoutParams.topMargin = (int) (event.getRawY() - offsetY);
				layoutParams.leftMargin = (int) (event.getRawX() - offsetX);
				// A move is applied only while the top margin stays within 5%–85% of screenHeight
				// times density and the left margin within 5%–90% of screenWidth times density;
				// e.g. screenHeight 640 at density 2 allows top margins 64 to 1088. Otherwise the
				// tile stays at its last accepted spot.
				if (!((double) layoutParams.topMargin > game.screenHeight * game.density * 0.85d || (double) layoutParams.topMargin < game.screenHeight * game.density * 0.05d || (double) layoutParams.leftMargin > game.screenWidth * game.density * 0.9d || (double) layoutParams.leftMargin < game.screenWidth * game.density * 0.05d)) {
					view.setLayoutParams(layoutParams);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				tileLayout.setScaleX(1f);
				tileLayout.setScaleY(1f);
				NewMainActivity.stopMediaPlayer2();
				break;

			case MotionEvent.ACTION_UP:
				tileLayout.setScaleX(1f);
				tileLayout.setScaleY(1f);
				try {
					// Restores each letter's static image and tile color; if decoding the images
					// runs out of memory, the app is restarted.
					for (int i = 0; i < word.length(); i++) {
						((AppCompatImageView) tileLayout.getChildAt(i)).setImageResource(EndlessGameWithSentence.getLetterImageFor(game, word.toLowerCase().charAt(i)));
						((AppCompatImageView) tileLayout.getChildAt(i)).setColorFilter(ContextCompat.getColor(game.getApplicationContext(), game.tileColors[Math.min(colorIndex, game.tileColors.length-1)]));
					}
				} catch (OutOfMemoryError e) {
					CAUtility.restartApp(game.getApplicationContext());
				}
				tileLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						NewMainActivity.stopMediaPlayer2();
					}
				}, 50);
				// wordTiled records a correct placement; bounced limits each release to one
				// wrong-slot bounce and one wrong response.
				boolean wordTiled = false;
				boolean bounced = false;
				layoutParams.topMargin = (int) (event.getRawY() - offsetY);
				layoutParams.leftMargin = (int) (event.getRawX() - offsetX);
				// Unlike MOVE, release clamps the drop point into the same bands instead of
				// discarding it, so the tests below always use an on-screen position.
				layoutParams.topMargin = (int) Math.min(layoutParams.topMargin, game.screenHeight * game.density * 0.85d);
				layoutParams.leftMargin = (int) Math.min(layoutParams.leftMargin, game.screenWidth * game.density * 0.9d);
				layoutParams.topMargin = (int) Math.max(layoutParams.topMargin, game.screenHeight * game.density * 0.05d);
				layoutParams.leftMargin = (int) Math.max(layoutParams.leftMargin, game.screenWidth * game.density * 0.05d);
				view.setLayoutParams(layoutParams);

				// Skips assets whose options value is visible; the same index i then picks the
				// slot in wordTiles, so asset order and slot order are read as matching.
				for (int i = 0; i < game.assets.length(); i++) {
					try {
						if (game.assets.getJSONObject(i).getString("options").equalsIgnoreCase("visible")) {
							continue;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (i < game.wordTiles.size()) {
						try {
							System.out.println("jdoe width me:" + game.wordTiles.get(i).getMeasuredHeight() + "/" + game.wordTiles.get(i).getMeasuredWidth());
							System.out.println("jdoe width me:" + view.getMeasuredHeight() + "/" + view.getMeasuredWidth());
							JSONObject letterObject;
							JSONObject tileObject;
							// Slot center in the parent's coordinates: container offset plus slot
							// offset plus half the slot's measured size.
							int cy = game.wordContainer.getTop() + game.wordTiles.get(i).getTop() + (game.wordTiles.get(i).getMeasuredHeight() / 2);
							int cx = game.wordContainer.getLeft() + game.wordTiles.get(i).getLeft() + (game.wordTiles.get(i).getMeasuredWidth() / 2);
							letterObject = new JSONObject();
							tileObject = new JSONObject();
							// The dragged tile and each slot carry their data as JSON text in the
							// view tag; the char values are compared ignoring case, and slots
							// already marked completed are skipped.
							letterObject = new JSONObject(tileLayout.getTag().toString());
							tileObject = new JSONObject(game.wordTiles.get(i).getTag().toString());
							if (tileObject.has("completed") && tileObject.getBoolean("completed")) {
								continue;
							}
							if (letterObject.getString("char").equalsIgnoreCase(tileObject.getString("char"))) {
								// Letter dropped close enough to its matching slot
								if (Math.sqrt(Math.pow(Math.abs(layoutParams.leftMargin + view.getMeasuredWidth() / 2 - cx), 2) + Math.pow(Math.abs(layoutParams.topMargin + view.getMeasuredHeight() / 2 - cy), 2)) < (game.density * 100)) {
									wordTiled = true;
									tileLayout.setEnabled(false);
									// The tile is disabled and its margins are set from the slot
									// center shifted 3 dp right and 5 dp down.
									layoutParams.topMargin = (int) (cy + 5 * game.density);
									layoutParams.leftMargin = (int) (cx + 3 * game.density);
									tileLayout.setLayoutParams(layoutParams);
									game.pendingCount++;
									NewMainActivity.startMediaPlayer1(R.raw.quiz_right);
									for (int j = 0; j < word.length(); j++) {
										((AppCompatImageView) tileLayout.getChildAt(j)).setImageResource(EndlessGameWithSentence.getLetterImageFor(game, word.toLowerCase().charAt(j)));
										((AppCompatImageView) tileLayout.getChildAt(j)).setColorFilter(Color.parseColor("#49C9AF"));
									}
									tileObject.put("completed", true);
									// The dragged tile is hidden and the slot itself shows the
									// word with its outline hidden; writing the updated JSON back
									// into the tag makes later drops skip this slot.
									view.setVisibility(View.GONE);
									game.wordTiles.get(i).setVisibility(View.VISIBLE);
									((TextView) game.wordTiles.get(i).findViewById(R.id.tView)).setText(word);
									((TextView) game.wordTiles.get(i).findViewById(R.id.tView)).setVisibility(View.VISIBLE);
									((LinearLayout) game.wordTiles.get(i).findViewById(R.id.outlineContainer)).setVisibility(View.GONE);
									game.wordTiles.get(i).setTag(tileObject.toString());
									// completedCount and hintCount each rise once per placement;
									// hintCount is compared with blankCount below to detect that
									// the question is done.
									game.completedCount++;
									game.hintCount++;
									game.updateGameResponseInDb(true, word, 0);
									// Stops the scan at the first slot that accepts the word.
									break;
								}
							} else if (!bounced && Math.sqrt(Math.pow(Math.abs(layoutParams.leftMargin + view.getMeasuredWidth() / 2 - cx), 2) + Math.pow(Math.abs(layoutParams.topMargin + view.getMeasuredHeight() / 2 - cy), 2)) < (game.density*100))
									 {
								// A drop near a slot whose char differs counts as wrong; the last
								// argument is 1 when isWrongOption reports the word, otherwise 0.
								if(game.isWrongOption(word)){
									game.updateGameResponseInDb(false, word, 1);
								} else {
									game.updateGameResponseInDb(false, word, 0);
								}

								tileLayout.setEnabled(false);
								NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
								bounced = true;

								// Random horizontal shift between -100 and 100 dp; e.g.
								// Math.random() 0.75 at density 2 gives 0.75 × 400 − 200 = 100 px.
								final int offset = (int) (Math.random() * 200 * game.density - (100 * game.density));
								TranslateAnimation animation = new TranslateAnimation(0.0f, offset, 0.0f, game.density * 100.0f);
								animation.setDuration(600);

								animation.setAnimationListener(new CAAnimationListener() {
									@Override
									public void onAnimationEnd(Animation animation) {
										// TranslateAnimation moves only the drawing, so when it
										// ends the same 100 dp down and the same sideways offset
										// are added to the margins to make the move stick, and the
										// tile is enabled again.
										layoutParams.topMargin += (int) (100 * game.density);
										layoutParams.leftMargin += offset;
										tileLayout.clearAnimation();

										tileLayout.setLayoutParams(layoutParams);
										tileLayout.setEnabled(true);
									}
								});
								tileLayout.startAnimation(animation);
								tileLayout.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				if (wordTiled) {
					// On a correct placement a star bitmap is trimmed by one pixel on each axis,
					// scaled to 15 dp, tinted through a SRC_IN filter and emitted as a one-shot
					// particle burst from the tile.
					Bitmap starbitMap = BitmapFactory.decodeResource(game.getResources(), R.drawable.bigstar_conffetti);
					starbitMap = Bitmap.createBitmap(starbitMap, 0, 0, starbitMap.getWidth() - 1, starbitMap.getHeight() - 1);
					starbitMap = Bitmap.createScaledBitmap(starbitMap, (int) (15 * game.density), (int) (15 * game.density), false);
					Paint paint = new Paint();
					CommonHelpers.createFilteredCanvas(paint, new PorterDuffColorFilter(Color.parseColor("#CCF8CE46"), PorterDuff.Mode.SRC_IN), starbitMap).drawBitmap(starbitMap, 0, 0, paint);
					new ParticleSystem(game, 50, starbitMap, 2000L)
							.setSpeedRange(0.2f, 0.5f)
							.setRotationSpeedRange(0, 360)
							.setScaleRange(0.7f, 1.0f)
							.setFadeOut(1000, new AccelerateInterpolator())
							.addModifier(new ScaleModifier(1f, 0f, 1500, 2000))
							.oneShot(tileLayout, 50);
				}
				// When every blank is filled, word lists are refreshed, the touchScreen view is
				// shown and the word is played; the rest waits 1 second.
				if (game.hintCount == game.blankCount) {
					game.updateWordListForAllAssets();
					game.findViewById(R.id.touchScreen).setVisibility(View.VISIBLE);
					NewMainActivity.startMediaPlayer2ByName(word);
					game.wordContainer.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The delayed work is skipped if the activity was destroyed during the
							// wait.
							if (!CAUtility.isActivityDestroyed(game)) {
								/* Hide all visible letter slots */
								for (int i = 0; i < game.letterSlots.size(); i++) {
									if (game.letterSlots.get(i).getVisibility() == View.VISIBLE) {
										/* Fade out */
										AlphaAnimation fadeOutAnim = CommonHelpers.createFadeAnimation(1.0f, 0.0f, 300);
										fadeOutAnim.setAnimationListener(new HideViewAnimationListener(game, i));
										game.letterSlots.get(i).startAnimation(fadeOutAnim);
									}
								}
								// Set when either feedback file exists on disk; if neither exists,
								// the game moves straight to the next question.
								boolean hasVideoAndAudio = false;
								try {
									if (game.currentQuestion.has("feedback") && !game.currentQuestion.getString("feedback").equalsIgnoreCase("")) {
										// Feedback files are found under the files directory, then
										// GAME_SAVE_PATH, the lower-cased kid level, the task id
										// and the file name named in the question.
										String filePath = game.getFilesDir() + game.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/" + game.taskId + "/" + game.currentQuestion.getString("feedback");
										File inFile = new File(filePath);
										if (inFile.exists()) {
											// feedback is there
											hasVideoAndAudio = true;
											try {
												game.playAudioFile(inFile, 2);
												game.introPlayer.getDuration();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}

									if (game.currentQuestion.has("feedback_image") && !game.currentQuestion.getString("feedback_image").equalsIgnoreCase("")) {
										RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) game.wordContainer.getLayoutParams();
										// With a feedback image, the word container moves from
										// vertical center to the parent's bottom to make room for
										// the video area.
										params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
										params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
										game.wordContainer.setLayoutParams(params);

										game.videoViewContainer.setVisibility(View.VISIBLE);
										game.findViewById(R.id.videoViewPlaceholder).setVisibility(View.VISIBLE);

										RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) game.videoView.getLayoutParams();
										// E.g. screenHeight 640 at density 2 gives a video height
										// of 640 px and a width of 1132 px.
										relativeParams.height = (int) (game.screenHeight * game.density / 2.0f); /* half the screen height */
										relativeParams.width = (int) (relativeParams.height * 1.77f); /* 16:9 */
										game.videoView.setLayoutParams(relativeParams);

										String filePath = game.getFilesDir() + game.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(game.getApplicationContext()).toLowerCase() + "/" + game.taskId + "/" + game.currentQuestion.getString("feedback_image");
										File inFile = new File(filePath);
										if (inFile.exists()) {
											// image or video is there
											hasVideoAndAudio = true;
											game.playFeedbackVideo();
										}
									}

									if (!hasVideoAndAudio) {
										game.nextQuestion();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, 1000);
				} else {
					// Otherwise the swipe hint is shown again for the remaining blanks.
					EndlessGameWithSentence.showSwipeHint(game);
				}
				break;
		}

		// Consuming every event keeps this view receiving the MOVE and UP events of the gesture.
		return true;
	}
}
