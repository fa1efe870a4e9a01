package com.SyleNex.helloenglish.kids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.Settings.ParentSectionActivity;
import com.SyleNex.helloenglish.SyncService.WordLearntSyncService;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.helloenglish.parent.TaskListForParent;
import com.SyleNex.helloenglish.practice.PounceGame.PounceGame;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import unnamed.CommonHelpers;

public class NewMainActivity extends CAFragmentActivity {
	public static Context mContext;
	public static int currentTaskIndex = 0;
	public static int REQUEST_CODE_SETTING = 100;
	public static int COMPARE_LEVEL = 525;
	public static int REQUEST_CODE_PIN_PARENT_INDEX = 110;
	public static String packageName = "";
	public LinearLayout bottomBar;
	public Timer timer;
	public RelativeLayout bottomRelativeLayout;
	public ImageView avatarImage;
	public RelativeLayout contentRelativeLayout;
	public RelativeLayout lockScreenLayout;
	public float startX = 0.0f;
	public float density = 0.0f;
	public float currentY = 0.0f;

	public String lastTaskId = "-1";

	public final void fadeInView(View view) {
		AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
		alpha.setDuration(300);
		view.startAnimation(alpha);
		view.setVisibility(View.VISIBLE);
	}

	public void digitPress(View view) {
		final View selectedView = view;
		view.setAlpha(0.75f);

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				selectedView.setAlpha(1.0f);
			}
		}, 100);

		if(isTextEqualIgnoreCase((TextView)findViewById(R.id.passcode1), "")) {
			inputSpecialCharInTextView(view, (TextView) findViewById(R.id.passcode1));
		}
		else if(isTextEqualIgnoreCase((TextView)findViewById(R.id.passcode2), "")) {
			inputSpecialCharInTextView(view, (TextView) findViewById(R.id.passcode2));
		} else if(isTextEqualIgnoreCase((TextView)findViewById(R.id.passcode3), "")) {
			inputSpecialCharInTextView(view, (TextView) findViewById(R.id.passcode3));
		} else if(isTextEqualIgnoreCase((TextView)findViewById(R.id.passcode4), "")) {
			((TextView)findViewById(R.id.passcode4)).setText(view.getTag().toString());
			final String enteredPasscode = ((TextView)findViewById(R.id.passcode1)).getText().toString()+((TextView)findViewById(R.id.passcode2)).getText().toString()+((TextView)findViewById(R.id.passcode3)).getText().toString()+((TextView)findViewById(R.id.passcode4)).getText().toString();
			if(!lastTaskId.equalsIgnoreCase(enteredPasscode)) {
				if (!CommonHelpers.isLocaleStartingWith("en")) {
					if (CAUtility.isDefaultLocalLanguageSupported()) {
						CAUtility.showToast(CAUtility.getAppString(R.string.incorrect_password)+"\n"+CAUtility.getAppString(R.string.incorrect_password_english_str));
					} else {
						CAUtility.showToast(CAUtility.getAppString(R.string.incorrect_password));
					}
				} else {
					CAUtility.showToast(CAUtility.getAppString(R.string.incorrect_password));
				}
			}
			findViewById(R.id.lockIcon).setVisibility(View.GONE);

			(( TextView ) findViewById( R.id.passcode1 )).setText( "" );
			(( TextView ) findViewById( R.id.passcode2 )).setText( "" );
			(( TextView ) findViewById( R.id.passcode3 )).setText( "" );
			(( TextView ) findViewById( R.id.passcode4 )).setText( "" );

			TranslateAnimation animation = new TranslateAnim(
					0.0f,     // fromXDelta
					(int) (currentY*density),     // toXDelta
					0.0f,    // fromYDelta
					0.0f);   // toYDelta

			animation.setDuration(300);
			animation.setStartOffset(100);
			animation.setAnimationListener(new CAAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					bottomBar.clearAnimation();
					lockScreenLayout.setVisibility(View.GONE);
					if(lastTaskId.equalsIgnoreCase(enteredPasscode)) {
						findViewById(R.id.lockIcon).setVisibility(View.VISIBLE);
						final Intent mIntent = new Intent(NewMainActivity.this, ParentSectionActivity.class);
						startActivityForResult(mIntent, REQUEST_CODE_SETTING);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					} else {
						findViewById(R.id.lockIcon).setVisibility(View.VISIBLE);
					}
				}

			});

			bottomBar.startAnimation(animation);
			AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
			alpha.setDuration(300);
			alpha.setStartOffset(100);
			bottomRelativeLayout.startAnimation(alpha);
			findViewById(R.id.lockScreenShadow).setVisibility(View.GONE);
			lockScreenLayout.setVisibility(View.VISIBLE);
		}
	}

	public static MediaPlayer startMediaPlayer2LoopingTrue(int resource) {
		try {
			if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
				mMediaPlayer2.stop();
			}
		} catch (Exception e) {
			CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
		}

		try {
			if (mMediaPlayer2 != null) {
				mMediaPlayer2.reset();
			}

			try {
				mMediaPlayer2 = MediaPlayer.create(mContext, resource);
				mMediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mMediaPlayer2.start();
					}
				});
				mMediaPlayer2.setLooping(true);
				mMediaPlayer2.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						if (mMediaPlayer2 != null) {
							mMediaPlayer2.release();
						}
						return false;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
			}
		} catch (Exception e) {
			CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
			try {
				mMediaPlayer2.release();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			CAUtility.restartApp(CAApplication.getApplication());
		}

		return mMediaPlayer2;
	}

	public static void startUnlimitedGameEndQuiz(Activity activity) {
		ArrayList<HashMap<String, String>> revisionObjects = WordsLearnt.getAllByKidIdWithProbability(CAUtility.getCurrentKidId(activity));
		if (revisionObjects.size() == 0) {
			CAUtility.showToast("No Quiz available");
		} else {
			JSONArray wordArrayForQuiz = new JSONArray();
			wordArrayForQuiz.put(revisionObjects.get(0).get("word"));

			final Intent mIntent = new Intent(activity, GameEndQuiz.class);
			final Bundle bundle = new Bundle();
			bundle.putInt("mainActivityPosition", activity.getIntent().getExtras().getInt("mainActivityPosition"));
			bundle.putString("object_name", wordArrayForQuiz.toString());
			bundle.putBoolean("revision", true);
			bundle.putBoolean("isQuizMode", true);
			bundle.putInt("limit", -1);
			bundle.putInt("limitcount", -1);
			mIntent.putExtras(bundle);

			activity.startActivity(mIntent);
			activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			activity.finish();
		}
	}

	public static MediaPlayer mMediaPlayer1;
	public static MediaPlayer mMediaPlayer2;

	public static void startMediaPlayer2InLoopByName(final String[] name, boolean isStartSong) {
		if (isStartSong) {
			currentTaskIndex = 0;
		}

		// Audio named after a Java keyword is stored with a trailing underscore
		try {
			if (name[currentTaskIndex].equalsIgnoreCase("for") || name[currentTaskIndex].equalsIgnoreCase("do") || name[currentTaskIndex].equalsIgnoreCase("this") || name[currentTaskIndex].equalsIgnoreCase("new") || name[currentTaskIndex].equalsIgnoreCase("float")) {
				name[currentTaskIndex] += "_";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			try {
				if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
					mMediaPlayer2.stop();
				}
			} catch (Exception e) {
				CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
			}

			try {
				if (mMediaPlayer2 != null) {
					mMediaPlayer2.reset();
				}

				try {
					String filePath = CAApplication.getApplication().getFilesDir() + "/common_audio/" + name[currentTaskIndex] + ".mp3";
					int res1 = CAApplication.getApplication().getResources().getIdentifier(name[currentTaskIndex], "raw", packageName);
					if (res1 > 0) {
						mMediaPlayer2 = MediaPlayer.create(mContext, res1);
					} else {
						if (new File(filePath).exists()) {
							mMediaPlayer2 = new MediaPlayer();
							mMediaPlayer2.setDataSource(new File(filePath).getAbsolutePath());
							mMediaPlayer2.prepare();
						}
					}
					currentTaskIndex++;
					mMediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mMediaPlayer2.start();
						}
					});
					mMediaPlayer2.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							mMediaPlayer2.release();
							return false;
						}
					});
					mMediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							startMediaPlayer2InLoopByName(name, false);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
				}
			} catch (Exception e) {
				CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
				try {
					mMediaPlayer2.release();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				currentTaskIndex = 0;
			} catch (OutOfMemoryError e) {
				CAUtility.restartApp(CAApplication.getApplication());
			}
	}

	public static void startMediaPlayer2InLoopByNameWithBasePath(final Activity activity, final String[] name, String basePath, boolean isStartSong, final String type) {
		if (isStartSong) {
			currentTaskIndex = 0;
		}

		try {
			if (name[currentTaskIndex].equalsIgnoreCase("for") || name[currentTaskIndex].equalsIgnoreCase("do") || name[currentTaskIndex].equalsIgnoreCase("this") || name[currentTaskIndex].equalsIgnoreCase("new") || name[currentTaskIndex].equalsIgnoreCase("float")) {
				name[currentTaskIndex] += "_";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

			try {
				if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
					mMediaPlayer2.stop();
				}
			} catch (Exception e) {
				CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
			}

			try {
				if (mMediaPlayer2 != null) {
					mMediaPlayer2.reset();
				}

				try {
					String cultureFilePath = CAApplication.getApplication().getFilesDir() + "/common_audio/" + name[currentTaskIndex].replace(".mp3", "") + ".mp3";
					String filePath = basePath + name[currentTaskIndex].replace(".mp3", "") + ".mp3";
					int res1 = CAApplication.getApplication().getResources().getIdentifier(name[currentTaskIndex].replace(".mp3", ""), "raw", packageName);
						System.out.println("devtrace res1:"+res1+"/"+(new File(cultureFilePath).exists())+"/"+(new File(filePath).exists()));
					if (res1 > 0) {
						mMediaPlayer2 = MediaPlayer.create(mContext, res1);
					} else {
						if (new File(cultureFilePath).exists()) {
							mMediaPlayer2 = new MediaPlayer();
							mMediaPlayer2.setDataSource(new File(cultureFilePath).getAbsolutePath());
							mMediaPlayer2.prepare();
						} else if (new File(filePath).exists()) {
							mMediaPlayer2 = new MediaPlayer();
							mMediaPlayer2.setDataSource(new File(filePath).getAbsolutePath());
							mMediaPlayer2.prepare();
						}

					}
					currentTaskIndex++;
					mMediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mMediaPlayer2.start();
						}
					});
					mMediaPlayer2.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							mMediaPlayer2.release();
							return false;
						}
					});
					mMediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							System.out.println("devtrace mMediaPlayer2.setOnCompletionListener");
							startMediaPlayer2InLoopByNameWithBasePath(activity, name, basePath, false, type);
							if (currentTaskIndex == name.length) {
								if (activity instanceof PounceGame && type.equalsIgnoreCase("intro")) {
									((PounceGame) activity).showtaphand();
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
				}
			} catch (Exception e) {
				CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
				try {
					mMediaPlayer2.release();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				currentTaskIndex = 0;
			} catch (OutOfMemoryError e) {
				CAUtility.restartApp(CAApplication.getApplication());
			}
	}

	public static void startMediaPlayer2InLoopByPath(final String[] path, boolean isStartSong) {
		if (isStartSong) {
			currentTaskIndex = 0;
		}

		try {

			System.out.println("devtrace startMediaPlayer2InLoopByPath res:"+path[currentTaskIndex]);
			if (path[currentTaskIndex].equalsIgnoreCase("for") || path[currentTaskIndex].equalsIgnoreCase("do") || path[currentTaskIndex].equalsIgnoreCase("this") || path[currentTaskIndex].equalsIgnoreCase("new") || path[currentTaskIndex].equalsIgnoreCase("float")) {
				path[currentTaskIndex] += "_";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			try {
				if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
					mMediaPlayer2.stop();
				}
			} catch (Exception e) {
				CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
			}

			try {
				if (mMediaPlayer2 != null) {
					mMediaPlayer2.reset();
				}

				try {
					mMediaPlayer2 = new MediaPlayer();
					mMediaPlayer2.setDataSource(new File(path[currentTaskIndex]).getAbsolutePath());
					mMediaPlayer2.prepare();
					currentTaskIndex++;
					mMediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mMediaPlayer2.start();
						}
					});
					mMediaPlayer2.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							mMediaPlayer2.release();
							return false;
						}
					});
					mMediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							startMediaPlayer2InLoopByPath(path, false);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
				}
			} catch (Exception e) {
				CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
				try {
					mMediaPlayer2.release();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				currentTaskIndex = 0;
			} catch (OutOfMemoryError e) {
				CAUtility.restartApp(CAApplication.getApplication());
			}
	}

	public static MediaPlayer mBackgroundMusicPlayer, mBackgroundMusicPlayer1;

	public static void stopAllSound() {
		try {
			if (mMediaPlayer1 != null && mMediaPlayer1.isPlaying()) {
				mMediaPlayer1.stop();
			}
		} catch (Exception e1) {
			mMediaPlayer1.release();
		}
		try {
			if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
				mMediaPlayer2.setOnCompletionListener(null);
				mMediaPlayer2.stop();
			}
		} catch (Exception e1) {
			mMediaPlayer2.release();
		}
		currentTaskIndex = 0;
		try {
			if (mBackgroundMusicPlayer1 != null && mBackgroundMusicPlayer1.isPlaying()) {
				mBackgroundMusicPlayer1.stop();
			}
		} catch (Exception e1) {
			mBackgroundMusicPlayer1.release();
		}
	}

	public static void stopMediaPlayer2() {
		try {
			if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
				mMediaPlayer2.setOnCompletionListener(null);
				mMediaPlayer2.stop();
			}
		} catch (Exception e1) {
			mMediaPlayer2.release();
		}
		currentTaskIndex = 0;
	}

	public static void stopOtherActivityBackgroundSound() {

		try {
			if (mBackgroundMusicPlayer1 != null && mBackgroundMusicPlayer1.isPlaying()) {
				mBackgroundMusicPlayer1.pause();
			}
		} catch (Exception e1) {
		}
	}

	public static void stopBackgroundSound() {

		try {
			if (mBackgroundMusicPlayer != null && mBackgroundMusicPlayer.isPlaying()) {
				mBackgroundMusicPlayer.pause();
			}
		} catch (Exception e1) {
		}
	}

	public static void stopMediaPlayer1() {
		try {
			if (mMediaPlayer1 != null && mMediaPlayer1.isPlaying()) {
				mMediaPlayer1.setOnCompletionListener(null);
				mMediaPlayer1.stop();
			}
		} catch (Exception e1) {
			mMediaPlayer1.release();
		}
	}

	public final void syncWordLearnt() {
		if (!CAUtility.isConnectedToInternet(NewMainActivity.this) || CAUtility.getCurrentKidId(NewMainActivity.this).equalsIgnoreCase("kid1")) {
			return;
		}
		WordLearntSyncService.enqueueWork(getApplicationContext(), new Intent());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("devtrace onActivityResult:"+requestCode+"/"+resultCode);
		if (requestCode == REQUEST_CODE_SETTING && resultCode == RESULT_OK) {
			System.out.println("devtrace onActivityResult1");
			Intent intent = new Intent(NewMainActivity.this, NewMainActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			finish();
		} else if (requestCode == COMPARE_LEVEL && resultCode == RESULT_OK) {
			Preferences.put(mContext, "KIDS_LEVEL_SYNCED", false);
			recreate();
		} else if (requestCode == REQUEST_CODE_PIN_PARENT_INDEX && resultCode == RESULT_OK) {
			final Intent mIntent = new Intent(this.getApplicationContext(), TaskListForParent.class);
			startActivity(mIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}

	@Override
	public void onAttachedToWindow() {
		CAAnalyticsUtility.sendScreenName(NewMainActivity.this);
		super.onAttachedToWindow();
	}

	@Override
	public void onBackPressed() {
		if(findViewById(R.id.kidLevelListLayout).getVisibility() == View.VISIBLE) {
			findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
		} else if(findViewById(R.id.countryListLayout).getVisibility() == View.VISIBLE) {
			findViewById(R.id.countryListLayout).setVisibility(View.GONE);
		}
		else if(lockScreenLayout.getVisibility() == View.VISIBLE) {
			hideLockScreen();
		} else if (contentRelativeLayout.getVisibility() == View.VISIBLE) {
			animateIntro();
			contentRelativeLayout.setVisibility(View.GONE);
		}
		else {
			super.onBackPressed();
		}
	}
}
