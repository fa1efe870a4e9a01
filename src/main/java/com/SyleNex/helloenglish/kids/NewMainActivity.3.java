package com.SyleNex.helloenglish.kids;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAJobDispatcherService;
import com.SyleNex.helloenglish.WritingGame.WritinhMainActivity;
import com.SyleNex.helloenglish.practice.AdaptiveRevisionGame.AdaptiveRevision;
import com.SyleNex.helloenglish.practice.AeroplaneGame.AeroplaneGame;
import com.SyleNex.helloenglish.practice.AnimalGame.AnimalGameActivity;
import com.SyleNex.helloenglish.practice.BalloonGame.BalloonGame;
import com.SyleNex.helloenglish.practice.BasketballGame.BasketBallGame;
import com.SyleNex.helloenglish.practice.BubbleGame.BubbleGame;
import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;
import com.SyleNex.helloenglish.practice.DragAndDrop.ChoppingGame;
import com.SyleNex.helloenglish.practice.DragAndDrop.ClothesGame;
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGame;
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameFreeStyle;
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameWithOption;
import com.SyleNex.helloenglish.practice.DragAndDrop.FeedAnimalGame;
import com.SyleNex.helloenglish.practice.Drawing.DrawingGame;
import com.SyleNex.helloenglish.practice.EggCrackingGame.EggCrackingGame;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGame;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGameVisual;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGameWithSentence;
import com.SyleNex.helloenglish.practice.FrogGame.FrogGame;
import com.SyleNex.helloenglish.practice.HatGame.HatGame;
import com.SyleNex.helloenglish.practice.JewelGame.JewelGame;
import com.SyleNex.helloenglish.practice.LetterRevealGame.LetterRevealGame;
import com.SyleNex.helloenglish.practice.MatchTheFollowing.MatchTheFollowing;
import com.SyleNex.helloenglish.practice.MemoryGame.MemoryGameActivity;
import com.SyleNex.helloenglish.practice.PictureIdentification.MyBodyGame;
import com.SyleNex.helloenglish.practice.PictureIdentification.PictureIdentification;
import com.SyleNex.helloenglish.practice.PounceGame.PounceGame;
import com.SyleNex.helloenglish.practice.Rhyme.RhymeActivity;
import com.SyleNex.helloenglish.practice.RobotGame.RobotGame;
import com.SyleNex.helloenglish.practice.SandWichGame.SandwichGame;
import com.SyleNex.helloenglish.practice.SkateBoardGame.SkateBoardGame;
import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;
import com.SyleNex.helloenglish.practice.SpellingBird.SpellingBirdActivity;
import com.SyleNex.helloenglish.practice.StoryGame.StoryGame;
import com.SyleNex.helloenglish.practice.StoryWithQuiz.StoryWithQuiz;
import com.SyleNex.helloenglish.practice.TapOnWord.TapOnWordGame;
import com.SyleNex.helloenglish.practice.TapOnWord.TwoImageOptionGame;
import com.SyleNex.helloenglish.practice.TrainGame.TrainGameActivity;
import com.SyleNex.helloenglish.practice.TransportGame.TransportGameActivity;
import com.SyleNex.helloenglish.practice.Video.VideoGame;
import com.SyleNex.helloenglish.practice.lettertracing.LetterTracing;
import com.SyleNex.helloenglish.practice.lettertracing.ShapeTracing;
import com.SyleNex.practice.speaknlearn.ConversationWrapper;
import com.helloenglish.kids.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.CommonHelpers;

/**
 * Task lists and flags here are static, so they are shared by every call to startActivity and keep
 * their values between calls.
 */
public class NewMainActivity extends CAFragmentActivity {
	public static ArrayList<HashMap<String, String>> mFullListTaskArray = new ArrayList<HashMap<String, String>>();
	public static boolean isGameOneTime = false;
	public static boolean isFromReferral = false;
    public static ArrayList<HashMap<String, String>> isFromReferralTaskArray = null;
	public Timer timer;
	public float offsetX = 0.0F;
	public float offsetY = 0.0F;

	// Starts the kids task at the given position, or finishes the activity when no task is left
	public static boolean startActivity(Activity activity, int position, ArrayList<HashMap<String, String>> arrayList) {
		// Sounds are stopped before any branch, including the one that only finishes the activity.
		// The method returns true only when a task branch was reached; revision, lock screens,
		// limit screens and finishing all return false.
		stopAllSound();
		// In referral mode a non-null list is remembered, so later calls passing null keep walking
		// the same list.
		if (isFromReferral && null != arrayList)
			isFromReferralTaskArray = arrayList;

		/**Selected task for any category which have tasks in form of arraylist of hashmap**/
		ArrayList<HashMap<String, String>> tempselectedTaskArray;
		// A null list in referral mode reuses the remembered list and clears the one-time flag so
		// the task can start. If nothing was remembered, the full list is used.
		if (isFromReferral && null == arrayList) {
			isGameOneTime = false;
			tempselectedTaskArray = isFromReferralTaskArray;
		} else {
			tempselectedTaskArray = arrayList;
		}

		ArrayList<HashMap<String, String>> selectedTaskArray = (null == tempselectedTaskArray ? mFullListTaskArray : tempselectedTaskArray);
		// position must not be negative. When isGameOneTime is true, nothing is launched and the
		// activity is finished.
		if (null != selectedTaskArray && position < selectedTaskArray.size() && !isGameOneTime) {
			
			System.out.println("devtester isGameOneTime1:"+position+"/"+isGameOneTime+"/"+selectedTaskArray.get(position).toString());
			// A revision entry launches no task itself: it raises mainActivityPosition in the
			// calling activity's intent by one and starts revision. The calling intent must carry
			// extras; an absent position reads as 0 and becomes 1.
			if ((selectedTaskArray.get(position)).containsKey("revision")) {
				Bundle params = activity.getIntent().getExtras();
				params.putInt("mainActivityPosition", activity.getIntent().getExtras().getInt("mainActivityPosition")+1);
				activity.getIntent().putExtras(params);
				activity.setIntent(activity.getIntent());
				startGameRevision(activity, 3, 1);
				return false;
			}
			// Without a task_id the id stays "-1", and an empty task_id becomes "1". Either way it
			// must parse as an integer where task_id is put into the bundle, or
			// NumberFormatException ends the call.
			String taskId = "-1";
			if ((selectedTaskArray.get(position)).containsKey("task_id")) {
				taskId = selectedTaskArray.get(position).get("task_id");
				if (taskId.equalsIgnoreCase(""))
					taskId = "1";
				// The daily limit check applies only to free users and only to tasks that carry a
				// task_id.
				if (!CAUtility.isProVersion() 
						&& !CAUtility.is3ActivityPerDayLimit(activity, getTaskId(selectedTaskArray.get(position)))) {
					// The completion time and the unlock reminder are set only when no time is
					// stored yet, so repeated taps while locked neither move the timestamp nor
					// reschedule the job.
					if (Preferences.get(activity, "DAILY_3_ACTIVITY_LIMIT_COMPLETED_TIME", "").equalsIgnoreCase("")) {
						Preferences.put(activity, "DAILY_3_ACTIVITY_LIMIT_COMPLETED_TIME", CAUtility.getFormattedDate(Calendar.getInstance().getTime().getTime()));
						try {
							// 86400 is the fallback passed for a missing stored delay, and the
							// same value goes into both delay arguments. A scheduling failure is
							// swallowed and the lock screen still opens.
							int delay = Preferences.get(activity, "DAILY_3_ACTIVITY_LIMIT_UNLOCKED_REMINDER_DELAY", 86400);
							int delay2 = delay;
							CAJobDispatcherService.scheduleJob(activity,
									"ACTIVITIES_UNLOCKED", true, false, true, delay, delay2);
						} catch (Exception e) {
							if (CAUtility.isDebugModeOn)
								e.printStackTrace();
						}
					}
					Intent intent = new Intent(activity, DailyActivityLimitLockActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.fade_in, 0);
					return false;
				} else {
					// Passing the limit check resets the reminder delay, clears the completion
					// time and cancels the pending unlock job, so the next lock starts a fresh
					// cycle.
					Preferences.put(activity, "DAILY_3_ACTIVITY_LIMIT_UNLOCKED_REMINDER_DELAY", 86400);
					Preferences.put(activity, "DAILY_3_ACTIVITY_LIMIT_COMPLETED_TIME", "");
					CAJobDispatcherService.cancelJob(activity, "ACTIVITIES_UNLOCKED");

				}
			}


			// The extended-limit screen is due on every getLockActivityShowCount()-th completed
			// activity. With a show count of 3, counts 3, 6 and 9 trigger it, and a count of 0
			// never does.
			if (!CAUtility.isProVersion() && CAUtility.getDailyActivityCompletedCount() != 0 && CAUtility.getDailyActivityCompletedCount()%CAUtility.getLockActivityShowCount() == 0) {
				// A task already finished today does not bring up the screen, so replaying it is
				// not interrupted.
				if (!DailyActivityLimitExtendedActivity.isShown && !CAUtility.isTaskAlreadyCompletedToday(activity, getTaskId(selectedTaskArray.get(position)))) {
					Intent intent = new Intent(activity, DailyActivityLimitExtendedActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.fade_in, 0);

					// The position and list are handed to the extended-limit screen before
					// returning false, so this task is not started here.
					DailyActivityLimitExtendedActivity.updateVariable(position,selectedTaskArray);
					return false;
				}
			}
			try {
				// Clearing isShown here means the extended-limit screen is skipped for exactly one
				// call after it was shown, so the next multiple of the show count can bring it up
				// again.
				DailyActivityLimitExtendedActivity.isShown=false;
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
				String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
				// Today's task ids are kept under a "dd-MMM-yyyy" key formatted with the default
				// locale, so every reader of DAILY_ACTIVITY_COMPLETED_COUNT must format the date
				// the same way. This runs before the lock check, so a locked task is recorded too.
				if (new JSONObject(Preferences.get(activity, "DAILY_ACTIVITY_COMPLETED_COUNT", "{}")).has(currentDateandTime)) {
					JSONObject previousDataObject = new JSONObject(Preferences.get(activity, "DAILY_ACTIVITY_COMPLETED_COUNT", "{}"));
					boolean isPresent = false;
					for (int i = 0; i < previousDataObject.getJSONArray(currentDateandTime).length(); i++) {
						if (previousDataObject.getJSONArray(currentDateandTime).getString(i).equalsIgnoreCase(getTaskId(selectedTaskArray.get(position)))){
							isPresent=true;
							break;
						}
					}
					// A task id is stored once per day; starting the same task again leaves the
					// array unchanged.
					if(!isPresent)
						previousDataObject.getJSONArray(currentDateandTime).put(getTaskId(selectedTaskArray.get(position)));
					Preferences.put(activity, "DAILY_ACTIVITY_COMPLETED_COUNT", previousDataObject.toString());
				} else {
					// On the first start of a new day the stored object is replaced, so it only
					// ever holds the current day's array.
					JSONObject previousDataObject = new JSONObject();
					previousDataObject.put(currentDateandTime, new JSONArray().put(getTaskId(selectedTaskArray.get(position))));
					Preferences.put(activity, "DAILY_ACTIVITY_COMPLETED_COUNT", previousDataObject.toString());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			System.out.println("devtester isLocked:"+selectedTaskArray.get(position).get("islocked"));
			// Only the string "true", in any case, locks the task. The lock screen receives the
			// caller's extras, or a new bundle, plus the task image.
			if (selectedTaskArray.get(position).containsKey("islocked") && selectedTaskArray.get(position).get("islocked").equalsIgnoreCase("true")) {
				Bundle params = activity.getIntent().getExtras();
				if(params == null){
					params = new Bundle();
				}
				params.putString("task_image", selectedTaskArray.get(position).get("image"));
				Intent intent = new Intent(activity, ActivityLockActivity.class);
				intent.putExtras(params);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.fade_in, 0);
				return false;
			}

			try {
				// Failures in recent-task bookkeeping, such as missing completeData, are printed
				// and ignored.
				CAUtility.updateKidsRecentTasks(activity, new JSONObject(selectedTaskArray.get(position).get("completeData")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			Bundle params = new Bundle();
			JSONObject object = new JSONObject();
			Boolean download = false;
			// If completeData is missing or is not JSON, object stays empty, so the later has()
			// checks are false and game names read as "".
			try {
				object = new JSONObject(selectedTaskArray.get(position).get("completeData"));
				params.putString("completeData", object.toString());
				if (object.has("isMixedAssets")) {
					params.putBoolean("isMixedAssets", object.getBoolean("isMixedAssets"));
				}
				if (object.has("isPhonic")) {
					params.putBoolean("isPhonic", object.getBoolean("isPhonic"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (selectedTaskArray.get(position).containsKey("isLiveSession")) {
				params.putString("isLiveSession", "true");
			}

			// These counters are stored as strings and must parse as integers.
			if (selectedTaskArray.get(position).containsKey("q_counter")) {
				params.putInt("q_counter", Integer.parseInt(selectedTaskArray.get(position).get("q_counter")));
			}
			if (selectedTaskArray.get(position).containsKey("totalQuestionsInAssessment")) {
				params.putInt("totalQuestionsInAssessment", Integer.parseInt(selectedTaskArray.get(position).get("totalQuestionsInAssessment")));
			}
			if (selectedTaskArray.get(position).containsKey("totalQuestions")) {
				params.putInt("totalQuestions", Integer.parseInt(selectedTaskArray.get(position).get("totalQuestions")));
			}
			if (selectedTaskArray.get(position).containsKey("questionsCounterOffset")) {
				params.putInt("questionsCounterOffset", Integer.parseInt(selectedTaskArray.get(position).get("questionsCounterOffset")));
			}
			System.out.println("devtester assessment q_counter:" + selectedTaskArray.get(position).get("q_counter"));
			System.out.println("devtester assessment totalQuestions:" + selectedTaskArray.get(position).get("totalQuestions"));
			System.out.println("devtester assessment questionsCounterOffset:" + selectedTaskArray.get(position).get("questionsCounterOffset"));
			params.putInt("task_id", Integer.parseInt(taskId));
			// Every task must have a "type"; a null type throws here.
			final String taskType = selectedTaskArray.get(position).get("type");

			System.out.println("devtester taskType :"+taskType+"/"+object.toString());
			Intent intent;
			if(taskType.equalsIgnoreCase("video")){
				intent = CommonHelpers.createIntent(activity, VideoGame.class, params, "mainActivityPosition", position);
				if (object.has("youtube_id"))
					try {
						params.putString("youtube_id", object.getString("youtube_id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				params.putString("completeData", object.toString());
				// putExtras copies the bundle as it is at that moment, so keys added after
				// createIntent still reach the game.
				intent.putExtras(params);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} else if(taskType.equalsIgnoreCase("rhyme")){
				intent = CommonHelpers.createIntent(activity, RhymeActivity.class, params, "mainActivityPosition", position);
				if (object.has("audio_file"))
					try {
						params.putString("audio_file", object.getString("audio_file"));
						// A rhyme with audio_file but no image fails here, which leaves
						// audio_image unset.
						params.putString("audio_image", object.getString("image"));
						params.putString("completeData", object.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				intent.putExtras(params);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

			} else if(taskType.equalsIgnoreCase("story")){
				String game = "";
				try {
					game = object.getString("game");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// read_out under "story" opens the same conversation screen as the read_out game
				// below.
				if(game.equalsIgnoreCase("read_out")){
					Integer taskID = Integer.parseInt(taskId);
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					try {
						if(object.has("game_json")) {
							if(object.getJSONObject("game_json").has("download")) {
								download = object.getJSONObject("game_json").getBoolean("download");
							}
							if(object.getJSONObject("game_json").has("isConversationGame")) {
								params.putBoolean("isConversationGame", object.getJSONObject("game_json").getBoolean("isConversationGame"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					params.putBoolean("download", download);
					params.putString("game_name", game);
					intent = new Intent(activity, ConversationWrapper.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in,R.anim.left_out);
				} else {
					intent = CommonHelpers.createIntent(activity, StoryGame.class, params, "mainActivityPosition", position);
					params.putString("completeData", object.toString());
					try {
						params.putString("audio_image", object.getString("image"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			} else if(taskType.equalsIgnoreCase("game")){
				// A missing game or game_letter leaves an empty string. Branches that call
				// letter.charAt(0) need a non-empty game_letter.
				String game = "";
				String letter = "";
				try {
					game = object.getString("game");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					letter = object.getString("game_letter");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(game.equalsIgnoreCase("eggCracking")){
					intent = new Intent(activity, EggCrackingGame.class);
					Character drawableChar = letter.charAt(0);
					params.putInt("mainActivityPosition", position);
					params.putChar("drawable_char", drawableChar);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("letterTracing")){
					char drawableChar = letter.charAt(0);

					// Letters go to letter tracing and '0' goes to shape tracing. Any other first
					// character starts nothing, although the transition still runs.
					if((drawableChar >= 'a' && drawableChar <= 'z') || (drawableChar >= 'A' && drawableChar <= 'Z')) {
						intent = CommonHelpers.createIntent(activity, LetterTracing.class, params, "mainActivityPosition", position);
						params.putChar("drawable_char", drawableChar);
						// "cursive" must come after the first character: "a_cursive" sets
						// isCursive, while "cursive" alone traces the letter 'c'.
						if (letter.indexOf("cursive") > 0) {
							params.putBoolean("isCursive", true);
						}
						intent.putExtras(params);
						activity.startActivity(intent);
					} else if (drawableChar == '0') {
						intent = CommonHelpers.createIntent(activity, ShapeTracing.class, params, "mainActivityPosition", position);
						params.putChar("drawable_char", drawableChar);
						intent.putExtras(params);
						activity.startActivity(intent);
					}
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

				}else if (game.equalsIgnoreCase("writingGame")){
					// This game takes the JSON under "completejson" and is given no
					// mainActivityPosition.
					intent = new Intent(activity, WritinhMainActivity.class);
					params.putChar( "drawable_char" ,letter.charAt( 0 ) );
					params.putString("completejson" , object.toString());
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

				} else if (game.equalsIgnoreCase("shapeTracing")){
					intent = CommonHelpers.createIntent(activity, ShapeTracing.class, params, "mainActivityPosition", position);
					params.putString("shape", letter);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("jewel_game")){
					intent = CommonHelpers.createIntent(activity, JewelGame.class, params, "mainActivityPosition", position);
					// game_letter is forwarded only when the key exists.
					if (object.has("game_letter")) {
						params.putString("game_letter", letter);
					}
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("revealLetter")){
					intent = new Intent(activity, LetterRevealGame.class);
					Character drawableChar = letter.charAt(0);
					params.putInt("mainActivityPosition", position);
					params.putChar("drawable_char", drawableChar);
					params.putString("completeData", object.toString());
					if(object.has("isMixedAssets"))
						try {
							params.putBoolean("isMixedAssets", object.getBoolean("isMixedAssets"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("bubbleGame")) {
					intent = CommonHelpers.createIntent(activity, BubbleGame.class, params, "mainActivityPosition", position);
					params.putChar("drawable_char", letter.charAt(0));
					params.putString("completeData", object.toString());
					// The presence of game_word_list alone sets isOnlyWord, whatever its value.
					if (object.has("game_word_list")) {
						params.putBoolean("isOnlyWord", true);
					}
					if (object.has("isPhonic")) {
						try {
							params.putBoolean("isPhonic", object.getBoolean("isPhonic"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(object.has("isMixedAssets")) {
						try {
							params.putBoolean("isMixedAssets", object.getBoolean("isMixedAssets"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

				}else if (game.equalsIgnoreCase("Drawing")) {
					intent = CommonHelpers.createIntent(activity, DrawingGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else  if (game.equalsIgnoreCase("tapAndFind")) {
					intent = CommonHelpers.createIntent(activity, PictureIdentification.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("animalGame")) {
					intent = CommonHelpers.createIntent(activity, AnimalGameActivity.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("balloon_game")) {
					intent = CommonHelpers.createIntent(activity, BalloonGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}else if (game.equalsIgnoreCase("MyBodyGame")){
					intent = CommonHelpers.createIntent(activity, MyBodyGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("dragAndDrop")) {
					intent = CommonHelpers.createIntent(activity, DragNDropGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}else if(game.equalsIgnoreCase("dragAndDropWithOption")) {
					intent = CommonHelpers.createIntent(activity, DragNDropGameWithOption.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("conversation")){
					Integer taskID = Integer.parseInt(taskId);
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					try {
						// The conversation branch reads only the download flag from game_json.
						if(object.has("game_json") && object.getJSONObject("game_json").has("download"))
							download = object.getJSONObject("game_json").getBoolean("download");
					} catch (Exception e) {
						e.printStackTrace();
					}
					params.putBoolean("download", download);
					params.putString("game_name", game);
					intent = new Intent(activity, ConversationWrapper.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in,R.anim.left_out);
				} else if(game.equalsIgnoreCase("custom_conversation")){
					Integer taskID = Integer.parseInt(taskId);
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					try {
						if(object.has("game_json")) {
							if (object.getJSONObject("game_json").has("download")) {
								download = object.getJSONObject("game_json").getBoolean("download");
							}
							if(object.getJSONObject("game_json").has("isConversationGame")) {
								params.putBoolean("isConversationGame", object.getJSONObject("game_json").getBoolean("isConversationGame"));
							}
							if (object.getJSONObject("game_json").has("showquestionbox")) {
								params.putBoolean("showquestionbox", object.getJSONObject("game_json").getBoolean("showquestionbox"));
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					params.putBoolean("download", download);
					params.putString("game_name", game);
					intent = new Intent(activity, ConversationWrapper.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in,R.anim.left_out);
				} else if(game.equalsIgnoreCase("read_out")){
					Integer taskID = Integer.parseInt(taskId);
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					try {
						if(object.has("game_json")) {
							if(object.getJSONObject("game_json").has("download")) {
								download = object.getJSONObject("game_json").getBoolean("download");
							}
							if(object.getJSONObject("game_json").has("isConversationGame")) {
								params.putBoolean("isConversationGame", object.getJSONObject("game_json").getBoolean("isConversationGame"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					params.putBoolean("download", download);
					params.putString("game_name", game);
					intent = new Intent(activity, ConversationWrapper.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in,R.anim.left_out);
				} else if( game.equalsIgnoreCase("phonic_blending") ){
					Integer taskID = Integer.parseInt(taskId);
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					params.putString("game_name", game);
					params.putString("completeData", object.toString());
					intent = new Intent(activity, ConversationWrapper.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("hat_game")) {
					// The hat, pounce, frog, sandwich, robot and adaptive revision games always
					// get id 1, not the parsed task_id.
					Integer taskID = 1;
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					params.putString("game_name", game);
					params.putString("completeData", object.toString());
					intent = new Intent(activity, HatGame.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

				} else if (game.equalsIgnoreCase("pounceGame")) {
					Integer taskID = 1;
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					params.putString("game_name", game);
					params.putString("completeData",object.toString());
					intent = new Intent(activity, PounceGame.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

				} else if (game.equalsIgnoreCase("frogGame")) {
					Integer taskID = 1;
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					params.putString("game_name", game);
					intent = new Intent(activity, FrogGame.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("SandwichGame")) {
					Integer taskID = 1;
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					params.putString("game_name", game);
					intent = new Intent(activity, SandwichGame.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

				} else if (game.equalsIgnoreCase("robotGame")) {
					Integer taskID = 1;
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					params.putString("game_name", game);
					intent = new Intent(activity, RobotGame.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("adaptive_revision")) {
					Integer taskID = 1;
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					params.putString("game_name", game);
					intent = new Intent(activity, AdaptiveRevision.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("vowelRevision")){

					// A random value picks which game runs the vowel revision
					int intRange = (int)CommonHelpers.randomValue(3.0, 1.0);
					// LetterRevealGame is the default. A value of 1 selects BubbleGame, 2 selects
					// EggCrackingGame, and any other value keeps the default.
					intent = new Intent(activity, LetterRevealGame.class);
					if(intRange == 1)
						intent = new Intent(activity, BubbleGame.class);
					else if(intRange == 2)
						intent = new Intent(activity, EggCrackingGame.class);

					Character drawableChar = letter.charAt(0);
					params.putInt("mainActivityPosition", position);
					params.putChar("drawable_char", drawableChar);
					params.putBoolean("vowelRevision", true);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("endlessGame")) {
					intent = CommonHelpers.createIntent(activity, EndlessGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("endlessGameWithSentence")){
					intent = CommonHelpers.createIntent(activity, EndlessGameWithSentence.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("endlessGameVisual")){
					intent = CommonHelpers.createIntent(activity, EndlessGameVisual.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("aeroplaneGame")){
					intent = CommonHelpers.createIntent(activity, AeroplaneGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("basketballGame")) {
					intent = CommonHelpers.createIntent(activity, BasketBallGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("carnivalGame")) {
					intent = CommonHelpers.createIntent(activity, CarnivalGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("matchTheFollowing")) {
					intent = CommonHelpers.createIntent(activity, MatchTheFollowing.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("storyWithQuiz")) {
					intent = CommonHelpers.createIntent(activity, StoryWithQuiz.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("TransportGame")) {
					intent = CommonHelpers.createIntent(activity, TransportGameActivity.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("spellingBird")) {
					intent = CommonHelpers.createIntent(activity, SpellingBirdActivity.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("TapOnWord")) {
					intent = CommonHelpers.createIntent(activity, TapOnWordGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("spellingBee")) {
					intent = CommonHelpers.createIntent(activity, SpellingBee.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("MemoryGame")){
					intent = CommonHelpers.createIntent(activity, MemoryGameActivity.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("TwoImageOption")){
					intent = CommonHelpers.createIntent(activity, TwoImageOptionGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("choppingGame")){
					intent = CommonHelpers.createIntent(activity, ChoppingGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("SkateBoardGame")){
					intent = CommonHelpers.createIntent(activity, SkateBoardGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("TrainGame")){
					intent = CommonHelpers.createIntent(activity, TrainGameActivity.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("dragAndDropFreeStyle")) {
					intent = CommonHelpers.createIntent(activity, DragNDropGameFreeStyle.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("ClothesGame")){
					intent = CommonHelpers.createIntent(activity, ClothesGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("FeedAnimalGame")){
					intent = CommonHelpers.createIntent(activity, FeedAnimalGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			}
			// true is returned for any type or game name, including names that match no branch and
			// launch nothing.
			return true;
		} else if (null != selectedTaskArray && position >= selectedTaskArray.size() 
				&& selectedTaskArray != null && selectedTaskArray.size() > 0) {
			try {
				JSONObject object = new JSONObject(Preferences.get(activity, "ASSESMENT_COMPLETED_DATA", "{}"));
				if (selectedTaskArray.get(0).containsKey("isAssessment"))
					object.put(selectedTaskArray.get(0).get("kidId") + "-" + selectedTaskArray.get(0).get("assessmentLevel"), "true");
				Preferences.put(activity, "ASSESMENT_COMPLETED_DATA", object.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The one-time flag is cleared on every path that finishes, so it blocks only a single
		// call.
		isGameOneTime = false;

		activity.finish();
		return false;
	}

}
