/*
 * Displays a full-screen lock prompt that is fixed in reverse landscape with the navigation bar
 * hidden. onCreate inflates the layout and applies the system UI flags. It then loads a task image
 * if the launching intent names one, and hands this activity to the cancel and upgrade click
 * listeners. Last, it gives all text views under the content view the app font. The other
 * lifecycle overrides only forward to the superclass, apart from the analytics call on window
 * attach and the fade-out on back.
 */
package com.SyleNex.helloenglish.kids;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

import unnamed.ActivityLockBackListener;
import unnamed.ActivityLockUpgradeListener;
import unnamed.CommonHelpers;

public class ActivityLockActivity extends CAFragmentActivity {
	public ImageView taskImage;
	public float density = 0;

	@Override
	public void onAttachedToWindow() {
		CAAnalyticsUtility.sendScreenName(this);
		super.onAttachedToWindow();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// No entering animation is used and this screen fades out. It follows super.onBackPressed
		// so that it applies to the finish that call starts.
		overridePendingTransition(0, R.anim.fade_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) ;
		// Before KitKat the sticky immersive flag is not available, so a single plain flag value
		// is set instead. The else-if matches every remaining API level.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int uiOptions = 8;
			decorView.setSystemUiVisibility(uiOptions);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			// Hide the navigation bar in sticky immersive mode.
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
		DisplayMetrics metrics = CommonHelpers.getDisplayMetrics( getWindowManager().getDefaultDisplay()) ;
		density = getResources().getDisplayMetrics().density;

		int screenHeight = metrics.heightPixels ;
		int screenWidth = metrics.widthPixels ;
		taskImage = (ImageView) findViewById(R.id.taskImage) ;
		Bundle bundle = getIntent().getExtras();
		// Without extras or the "task_image" key, the image view keeps whatever the layout gives
		// it. Otherwise the string value is passed to CAUtility.setDrawableResFile as the image to
		// show.
		if (bundle != null && bundle.containsKey("task_image")) {
			CAUtility.setDrawableResFile(bundle.getString("task_image"),taskImage);
		}
		findViewById(R.id.cancelLockScreen).setOnClickListener(new ActivityLockBackListener(this));
		findViewById(R.id.upgrade).setOnClickListener(new ActivityLockUpgradeListener(this));
		// This runs last so the font reaches every text view already inflated under contentView.
		CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.contentView));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onStart() {
		super.onStart();
	}


}
