/*
 * Shows an update prompt that cannot be dismissed with back: the message comes from the launching
 * intent's "message" extra or a default string, and the OK button sends the user to the app's
 * store listing.
 */
package com.SyleNex.update;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.helloenglish.kids.R;

public class AppUpdateActivity extends CAActivity {
	public String message;
	public TextView messageTextView;
	public FrameLayout okButtonLayout;
	public TextView cancelTextView;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Send Analytics Screen name.
		CAAnalyticsUtility.sendScreenName(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_update); 
		Bundle bundle = getIntent().getExtras();
		// When there are no extras, or no "message" extra, the default app_update_message_1 text
		// is shown.
		if(bundle != null && bundle.containsKey("message")) {
			message = bundle.getString("message");
		} else {
			message = getString(R.string.app_update_message_1);
		}
		
		messageTextView = (TextView) findViewById(R.id.tviewUpdateMessage);
		okButtonLayout = (FrameLayout) findViewById(R.id.bAppUpdateOk);
		cancelTextView = (TextView) findViewById(R.id.tViewUpdateCancel);
		messageTextView.setText(message);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Listeners are attached in onResume, so each resume replaces the previous ones.
		okButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
				try {
					// The market: scheme opens a store app if one is installed; when no activity
					// can handle it, the catch falls back to the store's web page for the same
					// package name.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		});

        // The cancel view is hidden but keeps its click listener, which would close the screen if
        // the view were made visible again.
        cancelTextView.setVisibility(View.INVISIBLE);
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	/**
	 * The empty override keeps back presses from closing the prompt, so leaving it takes the OK
	 * button or the hidden cancel view.
	 */
	@Override
	public void onBackPressed() {
		// Do nothing.. Don't allow to go to back press
	}
}
