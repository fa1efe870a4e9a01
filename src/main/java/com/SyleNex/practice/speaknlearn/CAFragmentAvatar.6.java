package com.SyleNex.practice.speaknlearn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.SyleNex.common.CAUtility;
import com.SyleNex.tasks.CAFragment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Drives the mouth, teeth, tongue and facial expressions of the avatar as speech audio plays,
// and swaps face images according to timed cues.
public class CAFragmentAvatar extends CAFragment {
	public Timer intervalTimer;
	public float density_global;
	public ImageView openLips;
	public ImageView hairForeground;
	public ImageView leftEye2;
	public ImageView rightEye2;
	public ImageView leftBrow2;
	public ImageView rightBrow2;
	public ImageView hairBG2;
	public ImageView neck2;
	public ImageView kurta2;
	public ImageView chinShadow2;
	public ImageView chin2;
	public ImageView extendedChin2;
	public ImageView faceBase2;
	public ImageView faceCutOutTop2;
	public ImageView wrinkleDisturbed2;
	public ImageView eyeWhite2;
	public ImageView eyeSocket2;
	public ImageView eyeSocketWiden2;
	public ImageView closedEyes2;
	public ImageView nose2;
	public ImageView openLips2;
	public ImageView smileLips2;
	public ImageView tongue2;
	public ImageView bottomTeeth2;
	public ImageView upperteethShadow2;
	public ImageView topTeeth2;
	public ImageView aaLips2;
	public ImageView openLipCutOutShadow2;
	public ImageView openLipCutOut2;
	public FrameLayout openLipContainer;
	public FrameLayout faceContainer;
	public FrameLayout aboveNeckContainer;
	public FrameLayout aboveClothesContainer;
	public JSONArray avatarItemsArray;
	/**
	 * Only 1 and 2 are handled when clearing lip animations. The image replacement code always
	 * writes to the views ending in 2.
	 */
	public int avatarNumber = 2;
	public JSONObject animationDataObject = new JSONObject();
	/**
	 * Holds one map per audio position, keyed by element name, for example "leftEye" or "clothes".
	 */
	public ArrayList<HashMap<String, Bitmap>> bitmapCacheList = new ArrayList<HashMap<String, Bitmap>>();
	/**
	 * Each entry is an array of segments with start, end, type and an optional replace list.
	 * Segments are marked with isCompleted once they have fired.
	 */
	public JSONArray audioSegments;
	/**
	 * Holds the elapsed milliseconds of the current playback. The timer adds 20 per tick.
	 */
	public int playbackPosition = 0;
	/**
	 * Multiplies every cue time. With 1, times stay in milliseconds.
	 */
	public int defaultIndex = 1;
	public JSONObject avatarConfig;
	public boolean isResumed = false;
	public Activity mActivity;

	/**
	 * Starts lip-sync and expression playback for one audio clip. position must be a valid index
	 * into avatarItemsArray, audioSegments and bitmapCacheList. audioPath is used only for
	 * logging.
	 */
	public void onAudioPlaying(int position, String audioPath) {
		System.out.println("rotation value"+""+density_global);
		Log.i("showmymessage", "OnAudioPlaying : " + audioPath);
		final int fPosition = position;
		Log.i("ConversationWalkthrough", "fPosition : "+fPosition);
		// Resets the mouth before the first keyframe is reached.
		neutralSmile();
		try {
			JSONArray json2 = audioSegments.getJSONArray(fPosition);
			Log.i("showmymessage", "json : " + avatarItemsArray.getJSONArray(fPosition).toString());
			// clear completion flags so every cue fires again for this playback
			for(int i=json2.length()-1;i>=0;i--) {
				if(json2.getJSONObject(i).has("isCompleted"))
					json2.getJSONObject(i).remove("isCompleted");
			}
		}catch (Exception e){
			e.printStackTrace();
		}


		if(!isResumed)
			playbackPosition = 0;
		// Cancelling the previous timer keeps two timers from driving the same views at once.
		if(intervalTimer!=null)
			intervalTimer.cancel();
		Log.i("CustomLogs", "" + animationDataObject.toString());

		playbackPosition=0;																// initialize the playbackPosition to 0 to start animation from 0
		intervalTimer = new Timer();																		// initialise the timer object

		// Timer.schedule with a period runs at fixed delay, so each run starts 20 ms after the
		// previous one began late. playbackPosition counts ticks, not real audio time, and falls
		// behind the audio whenever a tick is delayed.
		intervalTimer.schedule(new TimerTask() {																// run the below code every 20 milliseconds
			@Override
			public void run() {
				try {
					JSONArray tJsonArray = avatarItemsArray.getJSONArray(fPosition);
					// Walks the keyframes from last to first and applies the first one whose time
					// has been reached, so the keyframes must be sorted by ascending time. For
					// example, with keyframes at 0, 120 and 300 and playbackPosition 200, the one
					// at 120 is applied.
					for (int i = tJsonArray.length() - 1; i >= 0; i--) {
						// Each keyframe is an array with its time as a numeric string at index 0
						// and its mouth, teeth and tongue settings as an object at index 2. Before
						// the first keyframe is reached, nothing is applied and the neutral smile
						// set at the start stays.
						if (playbackPosition >= Integer.parseInt(tJsonArray.getJSONArray(i).getString(0)) * defaultIndex * 1) {		// the playbacPosition and the time in milliseconds is compared
							// Animations are cleared on the UI thread before the new mouth shape
							// is applied. avatarNumber decides which lip views are touched.
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (avatarNumber == 1) {
										// For avatar 1, only openLips has its animation cleared.
										openLips.clearAnimation();
									} else if (avatarNumber == 2) {
										openLips2.clearAnimation();
										// For avatar 2, both the lips and their container have
										// their animations cleared.
										openLipContainer.clearAnimation();
									}
								}
							});
							// mouth shapes
							if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("A") == true) {
								shapeA();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("AA") == true) {
								shapeAA();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("E") == true) {
								shapeE();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("I") == true) {
								shapeI();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("IY") == true) {
								shapeIY();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("O") == true) {
								shapeO();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("U") == true) {
								shapeU();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("NEUTRAL") == true) {
								shapeA();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("mouthShape").equalsIgnoreCase("NA") == true) {
								neutralSmile();
							}else{
								neutralSmile();
							}
							// lower teeth
							if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("lowerTeeth").equalsIgnoreCase("lower") == true) {
								lowerdownLowerTeeth();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("lowerTeeth").equalsIgnoreCase("upper") == true) {
								normalLowerTeeth();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("lowerTeeth").equalsIgnoreCase("na") == true) {
							}
							// upper teeth
							if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("upperTeeth").equalsIgnoreCase("lower") == true) {
								raiseUpperTeeth();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("upperTeeth").equalsIgnoreCase("upper") == true) {
								normalUpperTeeth();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("upperTeeth").equalsIgnoreCase("na") == true) {
							}
							// tongue
							if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("tongue").equalsIgnoreCase("backward") == true) {
								tongueBackward();

							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("tongue").equalsIgnoreCase("forward") == true) {
								tongueForward();
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("tongue").equalsIgnoreCase("invisible") == true) {
							} else if (tJsonArray.getJSONArray(i).getJSONObject(2).getString("tongue").equalsIgnoreCase("na") == true) {
							}
							// Only one keyframe is applied per tick.
							break;
						}
					}
					// This is posted on every tick, even when no keyframe was applied, because
					// expression cues are timed separately from mouth shapes.
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							try {
								JSONArray audioSegmentsarray = audioSegments.getJSONArray(fPosition);
								for(int i=audioSegmentsarray.length()-1;i>=0;i--) {
									// Start and end are stored as numeric strings, so a
									// non-numeric value throws NumberFormatException, which the
									// JSONException handler does not catch.
									int start = Integer.parseInt(audioSegmentsarray.getJSONObject(i).getString("start")) * defaultIndex;
									int end = Integer.parseInt(audioSegmentsarray.getJSONObject(i).getString("end")) * defaultIndex;
									// This is how long the expression is held before it is
									// reverted. For example, start 400 and end 900 with
									// defaultIndex 1 give 500 ms.
									int duration = end - start;
									// Segment starts are compared with getSelectedIndex, not with
									// playbackPosition. The isCompleted flag makes each segment
									// fire once per playback.
									if (getSelectedIndex(CAFragmentAvatar.this) >= start && !audioSegmentsarray.getJSONObject(i).has("isCompleted")) {// show expression cues such as frown, brow raises and head movements
										audioSegmentsarray.getJSONObject(i).put("isCompleted", true);
										JSONArray typeArray = audioSegmentsarray.getJSONObject(i).getJSONArray("type");
										for (int k = 0; k < typeArray.length(); k++) {
											System.out.println("typearr" + typeArray.getString(k));
											if (typeArray.getString(k).equalsIgnoreCase("frown")) {
												showFrown();
												// The Handler is created inside runOnUiThread, so it
												// is bound to the main looper. The timer thread has
												// no Looper, so a Handler could not be created
												// there.
												new Handler().postDelayed(new Runnable() {
													public void run() {
														hideFrown();
													}
												}, duration);
											} else if (typeArray.getString(k).equalsIgnoreCase("lbr")) {
												leftBrowRaise(10);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														leftBrowDown(10);
													}
												}, duration);
											} else if (typeArray.getString(k).equalsIgnoreCase("rbr")) {
												rightBrowRaise(10);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														rightBrowDown(10);
													}
												}, duration);
											} else if (typeArray.getString(k).equalsIgnoreCase("emph")) {
												// "emph" calls emphasis(10) both when the cue starts
												// and when it ends.
												emphasis(10);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														emphasis(10);
													}
												}, duration);
											}else if (typeArray.getString(k).equalsIgnoreCase("look up")) {
												lookUp(300);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														lookCenter(300);
													}
												}, duration);
											}else if (typeArray.getString(k).equalsIgnoreCase("look down")) {
												lookDown(300);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														lookCenter(150);
													}
												}, duration);
											}else if (typeArray.getString(k).equalsIgnoreCase("look left")) {
												lookLeft(300);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														lookCenter(150);
													}
												}, duration);
											}else if (typeArray.getString(k).equalsIgnoreCase("look right")) {
												lookRight(300);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														lookCenter(150);
													}
												}, duration);
											}else if (typeArray.getString(k).equalsIgnoreCase("rotate left")) {
												rotateLeft(300);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														rotateCenter(150);
													}
												}, duration);
											}else if (typeArray.getString(k).equalsIgnoreCase("rotate right")) {
												rotateRight(300);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														rotateCenter(150);
													}
												}, duration);
											}else if (typeArray.getString(k).equalsIgnoreCase("face up")) {
												faceUp(150);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														lookCenter(150);
													}
												}, duration);
											}else if (typeArray.getString(k).equalsIgnoreCase("face down")) {
												faceDown(150);
												new Handler().postDelayed(new Runnable() {
													public void run() {
														lookCenter(150);
													}
												}, duration);
											}
										}
										// show replace images
										try {
											if (audioSegmentsarray.getJSONObject(i).has("replace")) {
												final JSONArray replaceObject = audioSegmentsarray.getJSONObject(i).getJSONArray("replace");
												// Logs the whole replace list for this segment.
												System.out.println("robinn replaceArr:" + replaceObject.toString());
												for (int k = 0; k < replaceObject.length(); k++) {
													System.out.println("robinn replaceArr:" + replaceObject.getJSONObject(k).toString());
													// "newElement" makes the view at the given index of
													// getImageViewList visible. Every other key swaps in
													// the bitmap with the same name from this position's
													// cache entry.
													if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("newElement")){
														((ImageView) getImageViewList(CAFragmentAvatar.this).get(replaceObject.getJSONObject(k).getInt("index"))).setVisibility(View.VISIBLE);
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("leftEye")){
														leftEye2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("leftEye"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("rightEye")){
														rightEye2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("rightEye"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("leftBrow")){
														leftBrow2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("leftBrow"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("rightBrow")){
														rightBrow2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("rightBrow"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("hairBG")){
														hairBG2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("hairBG"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("neck")){
														neck2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("neck"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("chinShadow")){
														chinShadow2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("chinShadow"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("chin")){
														chin2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("chin"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("extendedChin")){
														extendedChin2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("extendedChin"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("faceBase")){
														faceBase2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("faceBase"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("faceCutOutTop")){
														faceCutOutTop2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("faceCutOutTop"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("frown")){
														// The "frown" key goes to wrinkleDisturbed2.
														wrinkleDisturbed2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("frown"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("eyeWhite")){
														eyeWhite2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("eyeWhite"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("eyeSocket")){
														eyeSocket2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("eyeSocket"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("eyeSocketWiden")){
														eyeSocketWiden2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("eyeSocketWiden"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("closedEyes")){
														closedEyes2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("closedEyes"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("nose")){
														nose2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("nose"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("tongue")){
														tongue2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("tongue"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("bottomTeeth")){
														bottomTeeth2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("bottomTeeth"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("upperteethShadow")){
														upperteethShadow2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("upperteethShadow"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("topTeeth")){
														topTeeth2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("topTeeth"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("openLipCutOutShadow")){
														openLipCutOutShadow2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("openLipCutOutShadow"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("openLipCutOut")){
														openLipCutOut2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("openLipCutOut"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("openLips")){
														openLips2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("openLips"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("smileLips")){
														smileLips2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("smileLips"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("aaLips")){
														aaLips2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("aaLips"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("hairForeground")){
														hairForeground.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("hairForeground"));
													}else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("openLips")){
														openLips2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("openLips"));
													} else if(replaceObject.getJSONObject(k).getString("image1").equalsIgnoreCase("clothes")){
														// The "clothes" key goes to kurta2.
														kurta2.setImageBitmap((Bitmap) ((HashMap) getBitmapCacheList(CAFragmentAvatar.this).get(fPosition)).get("clothes"));
													}
												}
												// After the cue's duration, the pose is re-centred
												// and applyElementImages is handed the same replace
												// list.
												if (replaceObject.length() > 0)
													new Handler().postDelayed(new Runnable() {																// restore the default pose and images once the cue ends
														public void run() {
															// The restore uses short 10 ms moves.
															lookCenter(10);
															rotateCenter(10);
															applyElementImages(replaceObject);
														}
													}, duration);
											}
										} catch (Exception e) {
											// A failure in the image swaps is logged only in debug
											// mode and does not stop the rest of the tick.
											if(CAUtility.isDebugModeOn)
												e.printStackTrace();
										}
										// Only one segment fires per tick. If several starts are
										// passed at once, the latest fires first and the earlier
										// ones follow one per 20 ms tick, because they stay
										// uncompleted and still match.
										break;
									}
								}

							}catch (JSONException e){
								// malformed cue data is skipped
							}
						}
					});
					// The increment is inside the try, so a tick that throws a JSONException or an
					// OutOfMemoryError leaves playbackPosition unchanged.
					playbackPosition += 20;

				} catch (JSONException e) {
					// The tick is abandoned at this point, but the timer keeps running.
					e.printStackTrace();
				} catch (OutOfMemoryError o) {
				}
			}
		},		// start the process after 0 ms, and run again after every 20 ms
				0, 20);
	}
}
