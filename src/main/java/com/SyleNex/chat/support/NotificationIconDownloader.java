/*
 * Turns a queued push payload into a posted helpline notification. onHandleWork resets the static
 * per-push fields, fills them from the intent and its JSON payload, and decides whether to post.
 * It then calls downloadIconAndNotify or downloadBigImage, which store bitmaps in instance fields
 * and pass them to the static showNotification. Both download paths write files only inside the
 * "Chat Support" folder under getFilesDir() and delete them after use. showNotification reads the
 * static fields (message id, push JSON, mode flags, deep link, chat type) that onHandleWork set
 * for this push, so it must run after them on the same job.
 */
package com.SyleNex.chat.support;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.SyleNex.chat.general.CAChatGeneral;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.entity.HelplineCategory;
import com.SyleNex.database.entity.HelplineData;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.japanese.english.NewDeeplinkUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationIconDownloader extends JobIntentService {
	public static final String EXTRA_TITLE = "TITLE";
	public static final String EXTRA_MESSAGE = "MESSAGE";
	public static final String EXTRA_ICON_NAME = "ICON_NAME";
	public static final String EXTRA_PUSH_MESSAGE = "PUSH_MESSAGE";
	public static final String EXTRA_MESSAGE_ID = "MESSAGE_ID";
	/**
	 * Reset on every showNotification call from CAChatGeneral.DYNAMIC_NOTIFICATION_ID, or 2000,
	 * and switched to 525 for inbox-style summaries; it is also the request code of the content
	 * PendingIntent.
	 */
	public static int NOTIFICATION_ID = 2000;
	public static final String BASE_PATH = Defaults.RESOURCES_BASE_PATH + "English-App/Resources/NotificationIcon/";
	/**
	 * Set from EXTRA_MESSAGE_ID per job; showNotification logs it to analytics and parses it as a
	 * long for the chat launcher intent.
	 */
	public static String messageId;

	public static final String SAVE_PATH = "/Chat Support/";
	public Bitmap iconBitmap = null;
	public static FirebaseAnalytics analytics;

	public Bitmap bigImageBitmap = null;
	/**
	 * Parsed push payload for the current job; showNotification reads "priority", "stylized", "t"
	 * and "ct" from it.
	 */
	public static JSONObject pushMessage;
	/**
	 * This flag and pullNotification pick the "notificationMode" value: offline wins over pull,
	 * and pull wins over online.
	 */
	public static boolean offlineThematic = false;

	public static boolean pullNotification = false;

	public static String broadcastType = "";

	/**
	 * "1" means the payload's "deepLink" is used for the tap action instead of the chat screen.
	 */
	public static String launchType = "0";

	public static String deepLink = "";

	public static String messageType = "regular";

	/**
	 * Evaluated once at class load from application resources; onHandleWork overwrites it with the
	 * intent's "title" extra or the same string.
	 */
	public static String chatTitle = CAApplication.getApplication().getResources().getString(R.string.english_teacher);

	// Service helper
	public static void enqueueWork(Context context, Intent work) {
		// JobIntentService requires one fixed job id per service class, so every enqueue for this
		// service must use 1025.
		enqueueWork(context, NotificationIconDownloader.class, 1025, work);
	}

	/**
	 * Resolves both paths canonically, so ".." segments or links in a name that lead outside the
	 * save folder are caught. The caller's catch block handles the IOException as a failed
	 * download.
	 */
	private File fileInSaveFolder(String devicePath) throws IOException {
		String base = new File(getFilesDir() + SAVE_PATH).getCanonicalPath() + File.separator;
		File file = new File(devicePath);
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Path outside of save folder: " + devicePath);
		}
		return file;
	}

	/**
	 * Returns true only on specific whole-day gaps since this content type was last clicked, read
	 * from the "NOTIFICATIONS_LAST_CLICKED_DATES" JSON preference. A missing key leaves the time
	 * at 0, which gives a very large gap that is still tested against the 13-day cycle.
	 */
	public static boolean shouldshowNotifictaionAsPerNewStrategy(Context context,String notificationTempate) {


		JSONObject nofificationTypeVsLastClickedTime=null;
		try{
			nofificationTypeVsLastClickedTime = new JSONObject(Preferences.get(context,"NOTIFICATIONS_LAST_CLICKED_DATES","{}"));
		} catch (JSONException e) {
		    e.printStackTrace();
        }
		Calendar currenTimeCalendar=Calendar.getInstance();
		long lastClickedDateForType=0;
		try {
			lastClickedDateForType=nofificationTypeVsLastClickedTime.getLong(notificationTempate);


		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("StrategyNotification","The lastClickedDateForType is " + lastClickedDateForType);


		Log.d("StrategyNotification","The currenTime  is " + currenTimeCalendar.getTimeInMillis());

		long aDay = 24 * 60 * 60 * 1000;
		// Both operands are longs, so the division already truncates to days since the epoch,
		// counted in UTC, before floor runs.
		double currentDayCount = Math.floor(currenTimeCalendar.getTimeInMillis() / aDay);
		double lastClickedDayCount = Math.floor(lastClickedDateForType / aDay);
		int diffInDays = (int)(currentDayCount - lastClickedDayCount);
		Log.d("StrategyNotification","The diffInDays is " + diffInDays);


		// Within two weeks only gaps of 0, 1, 2, 4, 7 and 14 days pass.
		if (diffInDays <= 14)
		{
			if(diffInDays==0 ||  diffInDays==1 ||diffInDays==2 ||diffInDays==4 ||diffInDays==7 ||diffInDays==14 )
			{
				return true;
			}

			else{
				return false;
			}

		}


		else{

			// Past 14 days the gap repeats every 13 days: 27 gives (27-14)%13 == 0 and passes; 20
			// gives 6 and does not.
			if((diffInDays - 14) % 13 == 0)
			{

				return true;
			}

			else{
				return false;
			}
		}
	}



	/**
	 * Sets bigImageBitmap from a server image, or leaves it null. It is always followed by
	 * showNotification in the same job.
	 */
	public final void downloadBigImage(String imageName)
	{
		// On older platforms the field keeps the null set in onHandleWork, so no big-picture style
		// is added.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			return ;
		}

		if(CAUtility.isValidString(imageName))
		{
			String serverPath = BASE_PATH + imageName;
			String devicePath = getFilesDir() + SAVE_PATH + imageName;
			Bitmap bitmap =null;
			try
			{
				File toFile = fileInSaveFolder(devicePath);
				if (toFile.exists())
				{
					Log.d("OfflineThematic", "file already downloaded");
					// 1024 and 512 are passed to CAUtility.getBitmap for the large image; the icon
					// path passes 100 and 100.
					bitmap = CAUtility.getBitmap(devicePath, null, 1024, 512);
				}
				else
				{
					if (CAUtility.isConnectedToInternet(getApplicationContext()))
					{
						Log.d("OfflineThematic", "file downloading...");
						// Download the file
						URL url = new URL(serverPath);
						URLConnection conn = url.openConnection();
						conn.setConnectTimeout(30*1000); // timeout 30 secs
						conn.setReadTimeout(30*1000); // Read timeout 30 sec
						InputStream in = conn.getInputStream();

						toFile.getParentFile().mkdirs();
						if (!toFile.exists())
						{
							toFile.createNewFile();
						}
						FileOutputStream out = new FileOutputStream(toFile);
						byte[] buffer = new byte[4096];
						int length = -1;
						// Copying stops when read returns -1 at end of stream (or 0).
						while((length = in.read(buffer)) > 0)
						{
							out.write(buffer, 0, length);
						}
						out.flush();
						out.close();
						in.close();

						Log.d("OfflineThematic", "file downloaded");
						bitmap = CAUtility.getBitmap(devicePath, null, 1024, 512);
					}
				}
				// The file is deleted once decoded, so the exists branch above only sees a file
				// left behind when an earlier delete did not happen.
				toFile.delete();
			}
			catch (Throwable e)
			{
				// Any failure, including a rejected path or no connection, leaves bitmap null. The
				// notification is then posted without a big picture.
				if (CAUtility.isDebugModeOn)
				{
					CAUtility.printStackTrace(e);
				}
			}

			bigImageBitmap = bitmap;
		}


	}

	/**
	 * Handles the queued work: reads the push payload, downloads the icon and big image
	 * if needed and shows the notification.
	 *
	 * @param intent	The user's intent
	 */
	@Override
	public void onHandleWork(Intent intent) {
		try {
			// These fields outlive a single job, so the deep link, launch type and bitmaps are
			// reset first. Otherwise a previous push could leak into this one.
			deepLink = "";
			launchType = "0";
			iconBitmap = null;
			bigImageBitmap = null;
			Log.d("EMptyImageCase","msgId is " + messageId);
			messageId = intent.getStringExtra(EXTRA_MESSAGE_ID);
			try {
				analytics = FirebaseAnalytics.getInstance(getApplicationContext());
			} catch (Exception e) {
				if (CAUtility.isDebugModeOn) {
					e.printStackTrace();
				}
			}

			final String title = intent.getStringExtra(EXTRA_TITLE);

			Log.d("EMptyImageCase","title is " + title);
			final String message = intent.getStringExtra(EXTRA_MESSAGE);
			messageType = intent.getStringExtra("type");
			if (messageType == null)
				messageType = "regular";

            // The "title" extra names the chat category, separate from EXTRA_TITLE, which is the
            // notification heading.
            chatTitle = intent.getStringExtra("title");
            if (chatTitle == null)
                chatTitle = getString(R.string.english_teacher);
			Log.d("EMptyImageCase","message is " + message);
			pushMessage = new JSONObject(intent.getStringExtra(EXTRA_PUSH_MESSAGE));
			try {
				if (pushMessage != null) {
					broadcastType = pushMessage.optString("broadcast_type");
					offlineThematic = pushMessage.optBoolean("isOfflineThematic");
					pullNotification = pushMessage.optBoolean("isPullNotification");
					launchType = pushMessage.optString("launchType", "0");
					// The deep link is read only for launchType "1"; otherwise it stays empty from
					// the reset above.
					if ("1".equalsIgnoreCase(launchType))
						deepLink = pushMessage.optString("deepLink", "");
				}
			} catch (Exception e) {
				if (CAUtility.isDebugModeOn)
					e.printStackTrace();
			}
			Log.d("EMptyImageCase","2 msg is " + pushMessage.toString());
			final String iconName = intent.getStringExtra(EXTRA_ICON_NAME);
			Log.d("EMptyImageCase","iconName is " + iconName);
			String notifBigImage=null;
			if(pushMessage.has("nbi"))
			{
				notifBigImage=pushMessage.getString("nbi");
			}

			Log.d("EMptyImageCase","notifbigImage is " + notifBigImage);
			if (iconName != null && !iconName.isEmpty())
			{
				Log.d("EMptyImageCase","Inside iff");

				Log.d("StrategyNotification","NID pushMessage: " + pushMessage);
				// For tagged users, the content types "wod", "wodExample" and "thematic" pass
				// through the day-gap check; when it returns false, nothing is posted for this
				// push. Every other branch posts unconditionally.
				if (Preferences.get(getApplicationContext(), "IS_USER_TAGGED", "2").equals("1")) {


					if(pushMessage.has("ct"))
					{
						Log.d("StrategyNotification","NID IF");
					  String contenttype=pushMessage.getString("ct");
					  if(
					       (contenttype.equals("wod"))||
                           (contenttype.equals("wodExample")) ||
                           (contenttype.equals("thematic"))
				         )
					  {


						  Log.d("StrategyNotification","NID If isof a given Type");
						  boolean isNewStrategy;
						  isNewStrategy=shouldshowNotifictaionAsPerNewStrategy(getApplication(),contenttype);
						  Log.d("StrategyNotification","The isNewStrategy is " + isNewStrategy);



						  if(isNewStrategy)
						  {

							  Log.d("StrategyNotification","NID isNewStrategy is true");

							  downloadIconAndNotify(iconName,notifBigImage,intent);
						  }
					  }


					  else{

						  downloadIconAndNotify(iconName,notifBigImage,intent);
					  }


					}
					else{
						Log.d("StrategyNotification","NID Else");

						downloadIconAndNotify(iconName,notifBigImage,intent);
					}
				}
				else{
					Log.d("StrategyNotification","Bahar Wala Else");

					downloadIconAndNotify(iconName,notifBigImage,intent);
				}
			} else {
				Log.d("EMptyImageCase","checkBigImage");
				// With no icon name, only the big image is fetched; iconBitmap stays null, so
				// showNotification uses the launcher icon.
				downloadBigImage(notifBigImage);

				// The notification is built and posted here, on the job's thread, using the bitmaps
				// stored in fields by the downloads above, before the next job changes the
				// static fields it reads.
				try {

					showNotification(getApplicationContext(), title, message, iconBitmap, bigImageBitmap); // Show Notification
				} catch (Throwable e) {
					CAUtility.printStackTrace(e);
				}
			}
		} catch (Throwable t) {
			if(CAUtility.isDebugModeOn)
				CAUtility.printStackTrace(t);
		} finally {
			// Runs on every path, including early failures, after the notification work has
			// finished.
			stopSelf();
		}
	}

	/**
	 * Fetches the icon into iconBitmap, then the big image, then posts the notification. Any
	 * failure before posting falls back to the launcher icon with whatever big image was already
	 * loaded.
	 */
	public final void downloadIconAndNotify(String iconName,String notifBigImage,Intent intent)
	{
		String serverPath = BASE_PATH + iconName;

		// A full URL is downloaded as is and cached under its file name
		if( iconName.contains("http:") ||  iconName.contains("https:") )
		{
			File iFile = new File (iconName);
			serverPath = iconName;
			// A value ending in "/icons/star.png" is downloaded from that full address and saved
			// as "star.png".
			iconName = iFile.getName();
		}

		String devicePath = getFilesDir() + SAVE_PATH + iconName;
		try
		{
			File toFile = fileInSaveFolder(devicePath);
			if (toFile.exists())
			{
				Log.d("OfflineThematic", "file already downloaded");
				iconBitmap = CAUtility.getBitmap(devicePath, null, 100, 100);
			}
			else
			{
				if (CAUtility.isConnectedToInternet(getApplicationContext()))
				{
					Log.d("OfflineThematic", "file downloading...");
					// Download the file
					URL url = new URL(serverPath);
					URLConnection conn = url.openConnection();
					InputStream in = conn.getInputStream();

					toFile.getParentFile().mkdirs();
					if (!toFile.exists())
					{
						toFile.createNewFile();
					}
					FileOutputStream out = new FileOutputStream(toFile);
					byte[] buffer = new byte[4096];
					int length = -1;
					while((length = in.read(buffer)) > 0)
					{
						out.write(buffer, 0, length);
					}
					out.flush();
					out.close();
					in.close();

					Log.d("OfflineThematic", "file downloaded");
					iconBitmap = CAUtility.getBitmap(devicePath, null, 100, 100);
				}
			}

			// The big image is fetched after the icon, so both bitmaps are set before the
			// notification below, posted on the job's thread, reads them.
			downloadBigImage(notifBigImage);

			try {

				String title = intent.getStringExtra(EXTRA_TITLE);
				String message = intent.getStringExtra(EXTRA_MESSAGE);
				showNotification(getApplicationContext(), title, message, iconBitmap, bigImageBitmap); // Show Notification

			} catch (Throwable e) {
				CAUtility.printStackTrace(e);
			}


			try {
				// The icon file is removed after posting, so each push downloads its icon again.
				toFile.delete();
			} catch (Exception e) {
				if (CAUtility.isDebugModeOn) {
					e.printStackTrace();
				}
			}
		}
		catch (Throwable t)
		{
			if (CAUtility.isDebugModeOn)
			{
				CAUtility.printStackTrace(t);
			}
			// Fall back to the launcher icon if the icon could not be loaded


			try{
				// Also reached when fileInSaveFolder rejects the name, since its IOException lands
				// here.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
				String title = intent.getStringExtra(EXTRA_TITLE);
				String message = intent.getStringExtra(EXTRA_MESSAGE);

				showNotification(getApplicationContext(), title, message, bitmap, bigImageBitmap); // Show Notification

			}
			catch(Exception e)
			{
				if (CAUtility.isDebugModeOn) {
					CAUtility.printStackTrace(t);
				}
			}
		}
	}

	@SuppressLint("InlinedApi")
	public static void showNotification(Context context, String title, String message, Bitmap iconBitmap, Bitmap notifBigImageBitmap) {
		// The current time in milliseconds, as a string, is sent as the chat launcher's
		// "TimeStamp" extra.
		String id_ = Long.valueOf(System.currentTimeMillis()).toString();

		if (CAChatGeneral.DYNAMIC_NOTIFICATION_ID > 0) {
			NOTIFICATION_ID = CAChatGeneral.DYNAMIC_NOTIFICATION_ID;
		} else
			NOTIFICATION_ID = 2000;

		try {
			if (analytics != null)
			{
				Bundle bundle = new Bundle();
				Log.d("EMptyImageCase","beforecalling");
				bundle.putString("notifId", String.valueOf(messageId));
				if (offlineThematic)
					bundle.putString("notificationMode", "offline");
				else if (pullNotification)
					bundle.putString("notificationMode", "pull");
				else
					bundle.putString("notificationMode", "online");
				bundle.putString("notificationType", broadcastType);

				try {
					long installTime = Preferences.get(context, "APP_INSTALL_TIME", 0l);

					long currentTimestamp = Calendar.getInstance().getTime().getTime();

					SimpleDateFormat formatYMD = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
					formatYMD.setTimeZone(TimeZone.getTimeZone("GMT"));
					String installDateStr = formatYMD.format(new Timestamp(installTime));
					String currentDateStr = formatYMD.format(new Timestamp(currentTimestamp));

					String[] installDateSpilit = installDateStr.split("-|\\:");
					String[] currentDateSpilit = currentDateStr.split("-|\\:");

					// Both dates are "dd-MM-yyyy" in GMT, so index 0 is day, 1 month, 2 year.
					// Network details are added only when year and month match and the day is one
					// later, such as install on day 9 and now day 10.
					if (installDateSpilit.length > 2 && currentDateSpilit.length > 2 && currentDateSpilit[2].equalsIgnoreCase(installDateSpilit[2]) && currentDateSpilit[1].equalsIgnoreCase(installDateSpilit[1])
							&& (Integer.valueOf(currentDateSpilit[0])-Integer.valueOf(installDateSpilit[0]))==1) {
						ConnectivityManager cm =
								(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

						NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
						if(activeNetwork!=null){
							if(activeNetwork.getType()==ConnectivityManager.TYPE_MOBILE)
								bundle.putString("NetworkType", activeNetwork.getSubtypeName());
							else
								bundle.putString("NetworkType", activeNetwork.getTypeName());
							bundle.putString("NetworkProvider", activeNetwork.getExtraInfo());
						}
					}
				}catch(Exception e){
					if(CAUtility.isDebugModeOn)
						e.printStackTrace();
				}

				analytics.logEvent("HelplineMessageShown", bundle);
				Log.i("logTracker", "HelplineMessageShown : " + messageId+", "+pushMessage.optString("t")+" "+pushMessage.optString("ct"));
			}
		} catch (Exception e) {
			CAUtility.printStackTrace(e);
		}

		Bitmap icon = iconBitmap;
		if (icon == null) icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

		// Prepare the intent which is triggered if the
		// notification is selected


		PendingIntent pIntent = null;

		// A deep link opens NewDeeplinkUtility; otherwise the tap opens the chat launcher with a
		// category built from chatTitle and messageType.
		if (CAUtility.isValidString(deepLink)) {
			Intent intent = new Intent(context, NewDeeplinkUtility.class);
			intent.putExtra("isCalledFromApp", "true");

			intent.putExtra("url", deepLink);
			pIntent = TaskStackBuilder.create(context).addParentStack(NewDeeplinkUtility.class).addNextIntent(intent).getPendingIntent(NOTIFICATION_ID, PendingIntent.FLAG_CANCEL_CURRENT);
		} else {
			Intent intent = new Intent(context, CAChatWithSupportLauncher.class);

			HelplineCategory category = new HelplineCategory();
			category.categoryTitle = chatTitle;
			category. categoryName = messageType;

			intent.putExtra("category", category);
			intent.putExtra("circleImage", "english_teacher");
			intent.putExtra("Id", Long.parseLong(messageId));
			intent.putExtra("TimeStamp", id_);
			intent.putExtra("Email", UserEarning.getUserId(context));

			intent.putExtra("EXTRA_SOURCE", NotificationIconDownloader.class.getSimpleName());

			if (offlineThematic)
				intent.putExtra("notificationMode", "offline");
			else if (pullNotification)
				intent.putExtra("notificationMode", "pull");
			else
				intent.putExtra("notificationMode", "online");
			intent.putExtra("notificationType", broadcastType);
			pIntent = TaskStackBuilder.create(context).addParentStack(CAChatWithSupport.class).addNextIntent(intent).getPendingIntent(NOTIFICATION_ID, PendingIntent.FLAG_CANCEL_CURRENT);
		}

		NotificationCompat.Builder nb = new NotificationCompat.Builder(context, "Helpline")
				.setContentTitle(title).setContentText(message).setColor(ContextCompat.getColor(context, R.color.ca_red_darker_10))
				.setSmallIcon(R.drawable.ic_notification).setLargeIcon(icon).setContentIntent(pIntent)
				.setLights(0xff00ff00, 1000, 1000);

		// Add inbox style notification
		if(!"regular".equalsIgnoreCase(messageType) && !"question_choose_4".equalsIgnoreCase(messageType) && !"thematic".equalsIgnoreCase(messageType)) {
			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

			int messageCount = 0;
			// Unread messages are looked up under the "USER_EMAIL" preference, with "unknown" when
			// it is not set.
			JSONArray unreadChatMessages = HelplineData.getUnReadMessagesByType(Preferences.get(context, "USER_EMAIL", "unknown"));
			ArrayList<String> categories = new ArrayList<String>();
			ArrayList<HashMap<String, String>> counts = new ArrayList<HashMap<String, String>>();
			if (unreadChatMessages != null && unreadChatMessages.length() > 0) {
				// Summaries use their own id, so they replace one another rather than stacking.
				NOTIFICATION_ID = 525;

				inboxStyle.setBigContentTitle(context.getString(R.string.app_name_final));
				for (int i=0; i < unreadChatMessages.length(); i++) {
					JSONObject object = unreadChatMessages.optJSONObject(i);
					if (object != null) {
						String category = object.optString("message_category", "regular");
						if (!"regular".equalsIgnoreCase(category) && !"question_choose_4".equalsIgnoreCase(category) && !"thematic".equalsIgnoreCase(category)) {
							Log.i("NotificationTesting", "object[" + i + "]=" + object);

							++messageCount;
							String categoryName = object.optString("category_name", "");
							String messageText = object.optString("message", "");
							if (!CAUtility.isNougat()) {
								// Only the last seven entries of the array add a line.
								if (i >= (unreadChatMessages.length() - 7)) // Adding maximum of 7 messages only
									inboxStyle.addLine(categoryName + ": " + messageText);
							}


							// categories and counts share indexes. For categories A, B, A the
							// result is A with count 2, holding the third message as its object,
							// and B with count 1.
							if (!categories.contains(category)) {
								categories.add(category);

								HashMap<String, String> singleCategory = new HashMap<String, String>();
								singleCategory.put("count", "1");
								singleCategory.put("object", object.toString());
								counts.add(singleCategory);
							} else {
								int indexOfCategory = categories.indexOf(category);
								HashMap<String, String> alreadyAddedCategory = counts.get(indexOfCategory);
								alreadyAddedCategory.put("count", String.valueOf(Integer.valueOf(alreadyAddedCategory.get("count"))+1));
								alreadyAddedCategory.put("object", object.toString());
								counts.set(indexOfCategory, alreadyAddedCategory);
							}
						}
					}
				}

				if (CAUtility.isNougat()) {
					int finalMessageCount1 = messageCount;
					// Each category gets one bundled notification from CAChatGeneral, numbered
					// from 1, with its count, the total message count and the number of
					// categories. The builder nb is never posted on this path.
					new Thread(new Runnable() {
						public void run() {
							try {
								for (int i=0; i<categories.size(); i++) {
									HashMap<String, String> category = counts.get(i);
									int count = Integer.valueOf(category.get("count"));
									try {
										JSONObject finalObject = new JSONObject(category.get("object"));
										Log.i("NotificationTesting", "object[" + i + "]=" + finalObject);

										CAChatGeneral.sendBundledNotification(context, finalObject, i + 1, null, count, finalMessageCount1, categories.size());
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							} catch (Exception e) {
								if (CAUtility.isDebugModeOn)
									e.printStackTrace();
							}
						}
					}).start();


					return;
				} else if (CAUtility.isNougat()) {
					return;
				} else {
					// With messages from more than one chat, tapping opens ChooseHelplineType
					// instead of a single chat.
					if (categories.size() > 1) {

						Intent intent = new Intent(context, ChooseHelplineType.class);
						nb.setContentIntent(TaskStackBuilder.create(context).addParentStack(CAChatWithSupport.class).addNextIntent(intent).getPendingIntent(NOTIFICATION_ID, PendingIntent.FLAG_CANCEL_CURRENT));

					}

					// Four messages across two categories give "4 messages from 2 chats".
					inboxStyle.setSummaryText(messageCount + " messages from " + categories.size() + " chats");
					nb.setStyle(inboxStyle);

				}
			}
		}

		// A big picture replaces any inbox style set above, since a builder holds one style.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && notifBigImageBitmap != null)
		{

			NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle().bigPicture(notifBigImageBitmap);
			bigPicStyle.setSummaryText(message);
			nb.setStyle(bigPicStyle);
		}

		// Priority
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			try {
				String priority = null;
				if (pushMessage != null && pushMessage.has("priority")) {
					priority = pushMessage.getString("priority");
				}

				if (priority != null) {
					// "max", "normal" and "low" map to their priorities; any other value, a
					// missing key or a read error gives PRIORITY_HIGH.
					if ("max".equalsIgnoreCase(priority))
						nb.setPriority(NotificationCompat.PRIORITY_MAX);
					else if ("normal".equalsIgnoreCase(priority))
						nb.setPriority(NotificationCompat.PRIORITY_DEFAULT);
					else if ("low".equalsIgnoreCase(priority))
						nb.setPriority(NotificationCompat.PRIORITY_LOW);
					else
						nb.setPriority(NotificationCompat.PRIORITY_HIGH);
				} else {
					nb.setPriority(NotificationCompat.PRIORITY_HIGH);
				}
			} catch (Exception e) {
				if (CAUtility.isDebugModeOn) {
					e.printStackTrace();
				}
				nb.setPriority(NotificationCompat.PRIORITY_HIGH);
			}
		}

		try
		{
			if(pushMessage!= null && pushMessage.has("stylized") && pushMessage.getBoolean("stylized"))
			{

				// A custom view from CAChatGeneral replaces the standard title and text layout.
				nb.setContent(CAChatGeneral.showStylizedNotification(context, pushMessage, icon));
			}
		}
		catch (JSONException e) {
			if (CAUtility.isDebugModeOn)
			{
				CAUtility.printStackTrace(e);
			}
		}

		nb.setAutoCancel(true);

		nb.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_notification));

		// Create the notification using the builder
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The builder above targets channel id "Helpline", so the channel must exist before
			// notify on Android O and later.
			nm.createNotificationChannel(CAUtility.notificationChannel("Helpline", "Helpline", "Helpline"));
		}
		nm.notify(NOTIFICATION_ID, nb.build());
	}
}
