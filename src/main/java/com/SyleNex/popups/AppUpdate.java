/*
 * Checks the server for a newer app version and shows a store-link popup when one applies.
 * checkForUpdates registers AppUpdateReceiver with the local broadcast manager and then asks the
 * server for the latest version. The receiver parses the JSON reply, compares versions with
 * compareVersions and the two list checks, and calls showPopup. A version whose running release is
 * in compulsory_for is shown once, then again after each full day with a countdown, and from day 5
 * without its close and cancel controls; other newer versions are shown once each. Preferences
 * hold the first and last show times and the last version shown, and unRegisterBroadcast releases
 * the receiver.
 */
package com.SyleNex.popups;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  Shows a popup when a newer app version is available on the server.
 *  For versions listed as compulsory the popup keeps coming back daily and
 *  can no longer be dismissed after a grace period of 5 days.
 */
public class AppUpdate {

	public Context context;
	public PopupWindow popupWindow;
	public View anchorView;
	public float scale;
	public float baseHeight;
	public float baseWidth;
	public int displayMode;
	public FrameLayout okButton;
	public ImageButton closeButton;
	public TextView cancelText;
	public TextView messageText;
	public AppUpdateReceiver appUpdateReceiver;

	public AppUpdate (Context context, View anchorView, float scale, float baseWidth, float baseHeight, int displayMode) {

		this.context = context;
		this.anchorView = anchorView;
		this.scale = scale;
		this.baseHeight = baseHeight;
		this.baseWidth = baseWidth;
		this.displayMode = displayMode;

		// The popup is sized from the base dimensions times scale, so 300 x 200 at scale 1.5 gives
		// 450 x 300 pixels. The true flag makes it focusable while shown.
		popupWindow = new PopupWindow(anchorView, (int) (scale* this.baseWidth), (int) (scale*this.baseHeight), true);
		closeButton = (ImageButton)anchorView.findViewById(R.id.iBCrossAppUpdate);
		okButton = (FrameLayout)anchorView.findViewById(R.id.bPopupAppUpdateOk);

		cancelText = (TextView) anchorView.findViewById(R.id.tViewUpdateCancel);
		messageText = (TextView) anchorView.findViewById(R.id.tviewUpdateMessage);

		Typeface robotoCondensed = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
		messageText.setTypeface(robotoCondensed);
		if (okButton.getChildAt(0) instanceof TextView) {
			((TextView)okButton.getChildAt(0)).setTypeface(robotoCondensed);
		}

		Typeface robotoThin = Typeface.create("sans-serif-thin", Typeface.NORMAL);
		cancelText.setTypeface(robotoThin);

		// Touches outside the popup don't dismiss it; only the cancel and close controls wired in
		// runDefaults do.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);

		// Listeners are attached once here, so the controls work for every later showPopup call.
		runDefaults();
	}

	/**
	 * Compares dot-separated numeric versions part by part and returns 1 when the first argument
	 * is newer, -1 when it is older and 0 when equal. For "1.10" against "1.9" the second parts 10
	 * and 9 decide, giving 1. When all shared parts match, the one with more parts wins, so
	 * "1.2.1" against "1.2" gives 1. A non-numeric part throws NumberFormatException to the
	 * caller.
	 */
	public final int compareVersions(String myVersion, String otherVersion) {
		int otherVersionInt = 0;
		int myVersionInt = 0;
		String[] myVersionArray = myVersion.split("\\.");
		String[] otherVersionArray = otherVersion.split("\\.");
		for (int i=0; i<Math.min(myVersionArray.length, otherVersionArray.length); i++) {
			// otherVersionInt holds the first argument's part and myVersionInt the second's, which
			// is why a larger otherVersionInt returns 1.
			otherVersionInt = Integer.parseInt(myVersionArray[i]);
			myVersionInt = Integer.parseInt(otherVersionArray[i]);
			if (otherVersionInt > myVersionInt) {
				return 1;
			} else if (otherVersionInt < myVersionInt) {
				return -1;
			}
		}

		if (myVersionArray.length == otherVersionArray.length)
			return 0;
		else if (myVersionArray.length > otherVersionArray.length)
			return 1;
		else
			return -1;
	}

	/**
	 * True when version, parsed as one whole integer, equals any entry of versions; an empty array
	 * gives false. A version with a dot such as "1.2" fails to parse on the first entry, and any
	 * parse or JSON error ends the scan and returns the result found so far.
	 */
	public final boolean isVersionInList(String version, JSONArray versions) {
		boolean result = false;
		try {
			for (int i=0; i<versions.length(); i++) {
				if (Integer.parseInt(version) == Integer.parseInt(versions.getString(i))) {
					result = true;
				}
			}
		} catch (NumberFormatException e) {
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		} catch (JSONException e) {
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
		return result;
	}

	/**
	 * The receiver is registered before the server call so the reply broadcast can't arrive
	 * unheard. The offsets travel inside the receiver to the later showPopup call, and the field
	 * keeps the receiver for unRegisterBroadcast.
	 */
	public void checkForUpdates(int horizontalOffset, int verticalOffset) {

		appUpdateReceiver = new AppUpdateReceiver(horizontalOffset, verticalOffset);
		IntentFilter appUpdateFilter = new IntentFilter("ACTION_SERVER_RESPONSE_AVAILABLE");
		LocalBroadcastManager.getInstance(context).registerReceiver(appUpdateReceiver, appUpdateFilter);
		CAServerInterface.callPHPAction(context, "getLatestAppVersionForNewAppVersion", null);
	}

	public void runDefaults()
	{
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String appPackageName = context.getPackageName();
				// Opens this package's page in the store app; if no activity handles the market
				// scheme, the caught ActivityNotFoundException falls back to the web page.
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		});

		cancelText.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {

				// The isShowing check makes a tap on a popup that is already closed do nothing.
				if(popupWindow.isShowing())
					popupWindow.dismiss();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {

				if(popupWindow.isShowing())
					popupWindow.dismiss();
			}
		});

		// When a special-language typeface is set, it replaces the constructor's fonts on every
		// text view in the popup.
		Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(context);
		if(specialLanguageTypeface != null) {
			CAUtility.setFontToAllTextView(context, anchorView, specialLanguageTypeface);
		}
	}

	/*
	 * Method to unregister broadcast receiver.
	 */
	public void unRegisterBroadcast(){
		// The field is null until checkForUpdates has run, so calling this earlier does nothing.
		if (appUpdateReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(appUpdateReceiver);
		}
	}

	/**
	 * Same matching as isVersionInList, except that an empty list allows every version and returns
	 * true without parsing anything.
	 */
	public final boolean isVersionAllowed(String version, JSONArray versions) {
		boolean result = false;
		if(versions.length() == 0)
			return true;
		try {
			for (int i=0; i<versions.length(); i++) {
				if (Integer.parseInt(version) == Integer.parseInt(versions.getString(i))) {
					result = true;
				}
			}
		} catch (NumberFormatException e) {
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		} catch (JSONException e) {
			if (CAUtility.isDebugModeOn) {
				CAUtility.printStackTrace(e);
			}
		}
		return result;
	}

	/**
	 * Any mode other than 1 moves the popup from the center sideways by its own scaled width and
	 * vertically by the given offset.
	 */
	public final void showPopup(int verticalOffset) {

		// display mode 1 shows the popup centered without offsets
		if(displayMode == 1){
			popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
		}
		else{
			popupWindow.showAtLocation(anchorView, Gravity.CENTER, (int)(scale*baseWidth), verticalOffset);
		}
	}


	public class AppUpdateReceiver extends BroadcastReceiver {

		public final int primaryValue;
		/**
		 * Vertical offset handed to showPopup for every show triggered by this receiver.
		 */
		public final int secondaryValue;

		public AppUpdateReceiver (int horizontalOffset, int verticalOffset) {
			primaryValue = horizontalOffset;
			secondaryValue = verticalOffset;
		}

		@Override
		public void onReceive (Context context, Intent intent) {
			String responseAction = intent.getStringExtra("EXTRA_SERVER_ACTION_NAME");
			if (responseAction.equals("getLatestAppVersionForNewAppVersion")) {
				try {
					String responseText = intent.getStringExtra("EXTRA_SERVER_RESPONSE");
					if(responseText == null)
						return;
					JSONObject result = new JSONObject(responseText);
					String latestVersion = result.getString("version");
					String myCurrentVersion = CAUtility.getAppVersionName(context);
					// Last version the optional popup was shown for. It defaults to the current
					// version, so an install that never saw the popup compares against itself.
					String myLastInstalledVersionPopupShown = Preferences.get(context, "HAVE_SEEN_APP_VERSION_POPUP", myCurrentVersion);
					// Compulsory branch: the server version is newer and the running version is
					// listed in compulsory_for.
					if (compareVersions(latestVersion, myCurrentVersion) == 1 && isVersionInList(myCurrentVersion, result.getJSONArray("compulsory_for"))) {
						// A stored 0 means the countdown hasn't started, so the first show records
						// both timestamps and announces 5 days.
						if (Preferences.get(context, "FIRST_APP_VERSION_POPUP_TIMESTAMP", 0L) == 0L) {
							Preferences.put(context,  "FIRST_APP_VERSION_POPUP_TIMESTAMP", System.currentTimeMillis());
							Preferences.put(context,  "LAST_APP_VERSION_POPUP_TIMESTAMP", System.currentTimeMillis());
							messageText.setText(context.getString(R.string.app_update_message_1)+"\n"+context.getString(R.string.app_update_message_2_part_1)+5+context.getString(R.string.app_update_message_2_part_2));
							showPopup(secondaryValue);
						} else {
							long firstDate =  Preferences.get(context, "FIRST_APP_VERSION_POPUP_TIMESTAMP", System.currentTimeMillis());
							long currentDate = System.currentTimeMillis();
							long difference = (currentDate - firstDate);
							// Whole days elapsed, at 86,400,000 ms per day with integer division,
							// so 4 days 23 hours counts as 4.
							long diffDays = difference / (24 * 60 * 60 * 1000);
							// From day 5 on, the close and cancel controls are hidden and the
							// popup is shown on every reply.
							if (diffDays >= 5) {
								closeButton.setVisibility(View.INVISIBLE);
								cancelText.setVisibility(View.INVISIBLE);
								showPopup(secondaryValue);
							} else {
								long lastDate =  Preferences.get(context, "LAST_APP_VERSION_POPUP_TIMESTAMP", System.currentTimeMillis());
								difference = (currentDate - lastDate);
								diffDays = difference / (24 * 60 * 60 * 1000);
								// Example: a first show 2.5 days ago gives 5 - 2 = 3 days left.
								// The popup reappears only when a full day has passed since the
								// last show, and that show resets the daily clock.
								long daysLeft = (5 - (currentDate - firstDate) / (24 * 60 * 60 * 1000));
								if (diffDays >= 1) {
									messageText.setText(context.getString(R.string.app_update_message_1)+"\n"+context.getString(R.string.app_update_message_2_part_1)+daysLeft+context.getString(R.string.app_update_message_2_part_2));
									showPopup(secondaryValue);
									Preferences.put(context, "LAST_APP_VERSION_POPUP_TIMESTAMP", System.currentTimeMillis());
								}
							}
						}
					} else if (compareVersions(latestVersion, myCurrentVersion) == 1 && compareVersions(latestVersion, myLastInstalledVersionPopupShown) == 1 && isVersionAllowed(myCurrentVersion, result.getJSONArray("allowed_for"))) {
						// Optional branch: the server version is newer than both the running one
						// and the last one shown, and the running version is allowed or
						// allowed_for is empty. Storing latestVersion limits each newer version to
						// one show, and zeroing the timestamps restarts the countdown if a later
						// reply makes it compulsory.
						showPopup(secondaryValue);
						Preferences.put(context, "HAVE_SEEN_APP_VERSION_POPUP", latestVersion);
						Preferences.put(context, "FIRST_APP_VERSION_POPUP_TIMESTAMP", 0L);
						Preferences.put(context, "LAST_APP_VERSION_POPUP_TIMESTAMP", 0L);
					}
				} catch (Throwable e) {
					// Any failure, such as a missing JSON key or a malformed version, is printed
					// and the reply is ignored.
					CAUtility.printStackTrace(e);
				}
			}
		}
	}
}
