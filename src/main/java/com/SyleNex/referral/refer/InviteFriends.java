/*
 * Runs the screen where a user sees their own referral code, shares install links through six
 * channels, and can enter a friend's code once. onCreate wires the views and listeners and starts
 * the profile picture loader thread. It then either shows the code cached in Preferences or
 * fetches one on a worker thread, and both paths end in loadShareLinks. loadShareLinks starts six
 * threads, each filling one URL field; a shared AtomicInteger counts finished threads and hides
 * the loading overlay after all six. Submitting a friend's code runs AcceptReferralTask, which
 * reports back through an integer result and the shared serverError field. The Facebook share also
 * records a referral request on the server, which is queued for later sync if the call fails.
 */
package com.SyleNex.referral.refer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.server.SyncService;
import com.SyleNex.common.views.RoundedImageView;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NoNetworkToastRunnable;
import unnamed.HideLoadingDelayedRunnable;
import unnamed.LoadingLayoutClickListener;
import unnamed.BackIconClickListener;
import unnamed.DismissLoadingRunnable;
import unnamed.WhatsAppClickListener;
import unnamed.MessengerClickListener;
import unnamed.InviteBySmsListener;
import unnamed.InviteByMailClickListener;
import unnamed.InviteViaTwitterClickListener;
import unnamed.FacebookClickListener;
import unnamed.ProfilePictureLoader;
import unnamed.SetTextRunnable;

/**
 * The URL fields, helloCode and serverError are written on worker threads and read on the UI
 * thread.
 */
public class InviteFriends extends CAActivity {
    public RoundedImageView userImage ;
    /**
     * Filled in onCreate from the resources' display metrics.
     */
    public float mDensity = 0;
    public TextView referralCodeView;
    /**
     * Reloaded from the "USER_HELLO_CODE" preference at the start of each loadShareLinks call;
     * reads "-1" when no code has been cached. It is appended to every campaign string and sent by
     * saveReferralRequest.
     */
    public String helloCode;
    /**
     * Each URL field is null until its build method runs. It then holds the store link with
     * campaign data, or the shortened form of that link.
     */
    public String whatsappUrl;
    public String messengerUrl;
    public String smsUrl;
    public String emailUrl;
    public String twitterUrl;
    public String facebookUrl;
    public LinearLayout whatsappButton;
    public LinearLayout messengerButton;
    public LinearLayout smsButton;
    public LinearLayout emailButton;
    public LinearLayout facebookButton;
    public LinearLayout twitterButton;
    /**
     * Created fresh by every loadShareLinks call and incremented once by each of its six link
     * threads.
     */
    public AtomicInteger pendingLoadCount;
    public RelativeLayout loadingLayout;
    public SwipeRefreshLayout refreshLayout;
    public EditText helloCodeInput;
    public RelativeLayout submitButton;
    public LinearLayout helloCodeLayout;
    public Bitmap avatarBitmap;
    /**
     * Only the latest submission is kept. A new submit cancels the previous task, and onDestroy
     * cancels any running task.
     */
    public AcceptReferralTask  acceptTask;
    /**
     * Reset to null at the start of each doInBackground run and set only when the server replies
     * with an "error" key. onPostExecute reads it for result 2.
     */
    public String serverError = null;

    /**
     * Dims a pressed share button to 0.7 alpha while the finger is down or moving, and restores
     * full alpha on any other action such as up or cancel. Returning false leaves the event
     * unconsumed, so the button's click listener still fires.
     */
    public View.OnTouchListener touchAlphaListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                view.setAlpha(0.7f);
            } else {
                view.setAlpha(1.0f);
            }

            return false;
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CAAnalyticsUtility.sendScreenName(this);
    }

    @Override
    public void onBackPressed() {
        // The custom transition is applied after super.onBackPressed has started finishing the
        // activity.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_friend);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        userImage = (RoundedImageView) findViewById( R.id.userImage );
        referralCodeView = (TextView) findViewById(R.id.referral_code);
        whatsappButton = (LinearLayout) findViewById(R.id.whatsapp);
        messengerButton = (LinearLayout) findViewById(R.id.messenger);
        smsButton = (LinearLayout) findViewById(R.id.sms);
        emailButton = (LinearLayout) findViewById(R.id.email);
        twitterButton = (LinearLayout) findViewById(R.id.twitter);
        facebookButton = (LinearLayout) findViewById(R.id.facebook);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pullToRefreshInLoading);
        // Posted to the view's queue so setRefreshing runs after the layout is attached, rather
        // than during setContentView's pass.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        helloCodeLayout = (LinearLayout) findViewById(R.id.helloCodeLayout);
        helloCodeInput = (EditText) findViewById(R.id.helloCodeBox);
        submitButton = (RelativeLayout) findViewById(R.id.submitCode);


        // Keeps the submit button in step with the text. It is enabled and green for one or more
        // characters, and disabled and grey when the box is cleared.
        helloCodeInput.addTextChangedListener(new CATextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.circle_green);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.circle_grey);
                }


            }
        });
        helloCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // For action id 6 the soft keyboard is hidden and the action is consumed. Any
                // other action returns false, so default handling continues.
                if (actionId == 6) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(helloCodeInput.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        // Needed because the text watcher fires only on changes, and the box starts empty.
        submitButton.setEnabled(false);

        // The order of checks matters. An empty code and having no connection each stop with a
        // toast before anything is scheduled. Only after both pass is the overlay runnable posted
        // and any previous task cancelled, so at most one submission is in flight.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the done action through the editor listener, hiding the keyboard before
                // the code is read.
                helloCodeInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
                String referralCode = helloCodeInput.getText().toString();
                if(referralCode == null || "".equals(referralCode) || referralCode.isEmpty()) {
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.invalid_number, Toast.LENGTH_SHORT);
                    CAUtility.setToastStyling(toast, getApplicationContext());
                    Typeface typeface = Defaults.getSpecialLanguageTypeface(getApplicationContext());
                    if(typeface != null)
                        CAUtility.setFontToAllTextView(getApplicationContext(), toast.getView(), typeface);
                    toast.show();
                    return;
                }

                if(!CAUtility.isConnectedToInternet(getApplicationContext())) {
                    String text = getString(R.string.network_error_1);
                    Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                    CAUtility.setToastStyling(toast, getApplicationContext());
                    Typeface typeface = Defaults.getSpecialLanguageTypeface(getApplicationContext());
                    if(typeface != null)
                        CAUtility.setFontToAllTextView(InviteFriends.this, toast.getView(), typeface);
                    toast.show();
                    return;
                }

                // Scheduled 500 ms ahead, so it runs while the request is usually still in
                // progress.
                loadingLayout.postDelayed(new HideLoadingDelayedRunnable(InviteFriends.this), 500);

                if(acceptTask != null) {
                    acceptTask.cancel(true);
                }

                acceptTask = new AcceptReferralTask();
                // On API 11 and above the task runs on the shared thread pool instead of the
                // default serial executor. It therefore doesn't queue behind other AsyncTasks.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    acceptTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{referralCode});
                } else {
                    acceptTask.execute(new String[]{referralCode});
                }
            }
        });

        // The code entry box appears only when no install referral id is stored and no friend code
        // has been accepted. AcceptReferralTask sets "FRIEND_REFERRAL_CODE" to true on success,
        // which keeps the box hidden on every later visit.
        if("".equals(Preferences.get(getApplicationContext(), "INSTALLED_FROM_REFERRAL_ID", ""))
                && !Preferences.get(getApplicationContext(), "FRIEND_REFERRAL_CODE", false))
            helloCodeLayout.setVisibility(View.VISIBLE);
        else
            helloCodeLayout.setVisibility(View.GONE);

        if(CAUtility.isTablet(this)) {
            TextView titleText = (TextView) findViewById(R.id.title);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        }
        // The metrics object is filled, but only the density from resources is kept.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = getResources().getDisplayMetrics().density;

        // Each listener receives the activity, so it can reach the public fields such as the URL
        // strings once they have been built.
        loadingLayout.setOnClickListener(new LoadingLayoutClickListener(InviteFriends.this));

        findViewById(R.id.backIcon).setOnClickListener(new BackIconClickListener(InviteFriends.this));


        whatsappButton.setOnClickListener(new WhatsAppClickListener(InviteFriends.this));
        whatsappButton.setOnTouchListener(touchAlphaListener);
        messengerButton.setOnClickListener(new MessengerClickListener(InviteFriends.this));
        messengerButton.setOnTouchListener(touchAlphaListener);
        smsButton.setOnClickListener(new InviteBySmsListener(InviteFriends.this));
        smsButton.setOnTouchListener(touchAlphaListener);
        emailButton.setOnClickListener(new InviteByMailClickListener(InviteFriends.this));
        emailButton.setOnTouchListener(touchAlphaListener);
        twitterButton.setOnClickListener(new InviteViaTwitterClickListener(InviteFriends.this));
        twitterButton.setOnTouchListener(touchAlphaListener);
        facebookButton.setOnClickListener(new FacebookClickListener(InviteFriends.this));
        facebookButton.setOnTouchListener(touchAlphaListener);
        // Start lengthy operation in a background thread

        new Thread(new ProfilePictureLoader(InviteFriends.this)).start();

        // "-1" marks "no code cached yet"; fetchHelloCode writes the real code under this key.
        String savedCode = Preferences.get(InviteFriends.this, "USER_HELLO_CODE", "-1");
        if("-1".equals(savedCode)) {
            if(CAUtility.isConnectedToInternet(getApplicationContext())) {
                //Generate Hello Code for current user and load app share links
                new Thread(new Runnable() {
                    public void run() {
                        fetchHelloCode(InviteFriends.this);

                        runOnUiThread(new Runnable() {
                            public void run() {
                                //Cache local copy of helloCode
                                onHelloCodeReady(InviteFriends.this);
                            }
                        });
                    }
                }).start();
            } else {
                // Offline with no cached code: no links are built, so the URL fields stay null.
                // The overlay is hidden after 500 ms and a network toast is shown.
                loadingLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, 500);

                String text = getString(R.string.network_error_1);
                Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                CAUtility.setToastStyling(toast, getApplicationContext());
                Typeface typeface = Defaults.getSpecialLanguageTypeface(getApplicationContext());
                if(typeface != null)
                    CAUtility.setFontToAllTextView(InviteFriends.this, toast.getView(), typeface);
                toast.show();
            }
        } else {
            // Cached path: the code is shown at once and the links are built without any fetch.
            referralCodeView.setText(savedCode);
            loadShareLinks();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A cancelled AsyncTask calls onCancelled instead of onPostExecute. No toast or view
        // update then follows after the activity is destroyed.
        if(acceptTask != null) {
            acceptTask.cancel(true);
            acceptTask = null;
        }
    }

    /**
     * Does blocking network I/O, so it must run off the UI thread. The server is called with
     * user_code=true and the user id as "email". A null response is turned into an IOException, so
     * it gets the same no-network toast as connection and JSON failures. A reply without a
     * "success" key does nothing and shows no toast. On success the text update is posted to the
     * UI thread and the code is cached under "USER_HELLO_CODE".
     */
    public static void fetchHelloCode(InviteFriends inviteFriends) {
        String email = UserEarning.getUserId(inviteFriends.getApplicationContext());
        // For this one fixed user id no request is made and nothing is cached. The later
        // loadShareLinks then reads "-1".
        if("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB".equals(email)){
            return;
        }
        try {
            ArrayList<CAServerParameter> parameters = new ArrayList<>();
            parameters.add(new CAServerParameter("user_code", "true"));
            parameters.add(new CAServerParameter("email", email));

            if (CAUtility.isConnectedToInternet(inviteFriends.getApplicationContext())) {
                String response = CAServerInterface.callPHPActionSync(inviteFriends, "getUserCode", parameters);
                if (response == null) {
                    throw new IOException("No response for getUserCode");
                }
                JSONObject successFailResponse = new JSONObject(response);
                if (successFailResponse.has("success")) {
                    final String code = successFailResponse.getString("success");
                    inviteFriends.runOnUiThread(new SetTextRunnable(inviteFriends, code));
                    Preferences.put(inviteFriends, "USER_HELLO_CODE", code);
                }
            } else {
                inviteFriends.runOnUiThread(new NoNetworkToastRunnable(inviteFriends));
            }
        } catch (IOException exception) {
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(exception);
            inviteFriends.runOnUiThread(new NoNetworkToastRunnable(inviteFriends));
        } catch (JSONException exception) {
            exception.printStackTrace();
            inviteFriends.runOnUiThread(new NoNetworkToastRunnable(inviteFriends));
        }
    }

    /**
     * Must run on the UI thread, which is where onCreate posts it. loadShareLinks itself starts
     * the worker threads.
     */
    public static void onHelloCodeReady(InviteFriends inviteFriends) {
        inviteFriends.loadShareLinks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every share button is restored to enabled and fully opaque each time the activity
        // returns to the foreground.
        whatsappButton.setEnabled(true);
        whatsappButton.setAlpha(1.0f);
        messengerButton.setEnabled(true);
        messengerButton.setAlpha(1.0f);
        emailButton.setEnabled(true);
        emailButton.setAlpha(1.0f);
        smsButton.setEnabled(true);
        smsButton.setAlpha(1.0f);
        twitterButton.setEnabled(true);
        twitterButton.setAlpha(1.0f);
        facebookButton.setEnabled(true);
        facebookButton.setAlpha(1.0f);
    }

    /**
     * Uses the raw AsyncTask type, so parameters and results are plain Objects. Results: 0 means
     * cancelled before starting, 1 means accepted, 2 means the server replied without "success",
     * and 3 means any throwable, such as a malformed response.
     */
    public class AcceptReferralTask extends AsyncTask {
        @Override
        public Object  doInBackground(Object[] params){
            if (isCancelled()) {
                return 0;
            }
            try {
                serverError = null;
                // The cast works because both callers pass a String[]. Since it is assignable to
                // Object[], the varargs call receives that same array rather than wrapping it.
                String referralCode = ((String[])params)[0];
                String email = UserEarning.getUserId(getApplicationContext());
                ArrayList<CAServerParameter> parameters = new ArrayList<>();
                parameters.add(new CAServerParameter("referral", "true"));
                parameters.add(new CAServerParameter("email", email));
                parameters.add(new CAServerParameter("helloCode", referralCode));
                // A blocking call, which is safe here because doInBackground runs on a worker
                // thread.
                String response = CAServerInterface.callPHPActionSync(getApplicationContext(), "acceptReferralRequest", parameters);
                JSONObject successFailResponse = new JSONObject(response);
                if(successFailResponse.has("success")) {
                    return 1;
                } else {
                    if(successFailResponse.has("error"))
                        serverError = successFailResponse.getString("error");
                    return 2;
                }
            } catch (Throwable t) {
                if(CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(t);
                return 3;
            }
        }

        /**
         * Runs on the UI thread. Any result other than 1 or 2 gets the connection message; for
         * example, 3 after an exception lands in the final else.
         */
        @Override
        public void onPostExecute(Object value) {
            Integer result = (Integer)value;
            // The overlay runnable is posted 500 ms ahead whatever the outcome.
            loadingLayout.postDelayed(new DismissLoadingRunnable(InviteFriends.this), 500);
            String errorText ;
            if(result == 1) {
                helloCodeLayout.setVisibility(View.GONE);
                errorText = "Successfully submitted.";
                // Persisting this hides the entry box on the next onCreate, as well as now.
                Preferences.put(InviteFriends.this.getApplicationContext(), "FRIEND_REFERRAL_CODE", true);
            } else if(result == 2) {
                if(serverError != null) {
                    errorText = serverError;
                } else
                    errorText = "Error, Please try again.";
            } else
                errorText = "Unable to connect to Hello-English server.";

            Toast toast = Toast.makeText(getApplicationContext(), errorText, Toast.LENGTH_SHORT);
            CAUtility.setToastStyling(toast, getApplicationContext());
            Typeface typeface = Defaults.getSpecialLanguageTypeface(getApplicationContext());
            if(typeface != null)
                CAUtility.setFontToAllTextView(getApplicationContext(), toast.getView(), typeface);
            toast.show();
        }
    }

    /**
     * Blocking network call, run on a worker thread from showFacebookShareDialog. The local
     * request counter is incremented before anything else, so it counts even when the user id is
     * empty and nothing is sent. Three cases queue the same parameters for later sync: a null
     * reply, a status other than "success", or any throwable (a missing "status" key throws
     * JSONException).
     */
    public final void saveReferralRequest(String referralCode) {
        int referralRequestCounts = Preferences.get(this, "USER_REFERRAL_REQUESTS", 0);
        referralRequestCounts++;
        Preferences.put(this, "USER_REFERRAL_REQUESTS", referralRequestCounts);
        String uid = UserEarning.getUserId(this);
        String uname = Preferences.get(this, "USER_FIRSTNAME", "");
        // An empty user id skips the server call and the queue entirely.
        if(uid.length() != 0) {
            ArrayList<CAServerParameter> parameters = new ArrayList<>();
            parameters.add(new CAServerParameter("referral", "true"));
            parameters.add(new CAServerParameter("referralId", referralCode));
            parameters.add(new CAServerParameter("uid", uid));
            parameters.add(new CAServerParameter("uname", uname));
            parameters.add(new CAServerParameter("source", getPackageName()));
            try {
                String returnValue = CAServerInterface.callPHPActionSync(this, "saveReferralRequest", parameters);
                if(returnValue == null) {
                    String serverUrl = "https://mail.learning.example/english-app/home.php";
                    queueUnsyncedRequest(serverUrl, "saveReferralRequest", parameters);
                } else {
                    JSONObject responseJson = new JSONObject(returnValue);
                    String status = responseJson.getString("status");
                    if(!status.equals("success")) {
                        String serverUrl = "https://mail.learning.example/english-app/home.php";
                        queueUnsyncedRequest(serverUrl, "saveReferralRequest", parameters);
                    }
                }
            } catch (Throwable t) {
                if(CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(t);
                String serverUrl = "https://mail.learning.example/english-app/home.php";
                queueUnsyncedRequest(serverUrl, "saveReferralRequest", parameters);
            }
        }
    }


    /**
     * Nothing happens, including recording the referral, when the dialog cannot show link content.
     * Otherwise the link share is built from facebookUrl, so loadShareLinks must have filled it
     * first. The referral is then recorded on a separate thread because saveReferralRequest blocks
     * on the network.
     */
    public final void showFacebookShareDialog() {
        final String quote = "Learn spoken English for free with 3 Crore other learners. Download Hello English now!";
        final FacebookDialogBase<ShareContent, Sharer.Result> mShareDialog = new ShareDialog(this);

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareContent shareContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(facebookUrl))
                    .setQuote(quote)
                    .build();

            mShareDialog.show(shareContent);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveReferralRequest(helloCode);
                }
            }).start();
        }
    }

    /**
     * Runs on a link-loading thread and blocks on the shortener. Example: with helloCode "AB12"
     * the campaign string ends "utm_content=AB12". URL-encoding turns spaces into '+', '=' into
     * "%3D" and '&' into "%26", giving "utm_campaign%3DApp+Referral%26utm_source%3DWhatsApp...".
     * The whole campaign therefore travels as one value when substituted into the store link's
     * format specifier.
     */
    public final void buildWhatsAppLink() {
        String googleCampaignUri = "utm_campaign=App Referral&utm_source=WhatsApp&utm_medium=referral&utm_content=";
        googleCampaignUri = googleCampaignUri + helloCode;
        try {
            googleCampaignUri = URLEncoder.encode(googleCampaignUri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        /* Make a short url of google campaign url. */
        String shortUrl = "";
        whatsappUrl = getString(R.string.app_store_link);
        // Locale.US keeps the formatting independent of the device locale.
        whatsappUrl = String.format(Locale.US, whatsappUrl , googleCampaignUri);

        // Shortening is tried only when online. Any failure leaves shortUrl at its initial value.
        if(CAUtility.isConnectedToInternet(getApplicationContext())) {
            try {
                shortUrl = Shortener.getShortenURL(whatsappUrl);
            } catch (Throwable t) {
                if(CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }
        }
        // When shortening was skipped or threw, shortUrl still holds its initial literal and the
        // long link is kept.
        if(shortUrl != "") {
            whatsappUrl = shortUrl;
        }
    }

    /**
     * Same steps as the WhatsApp builder, with the source "Messenger". Writing only messengerUrl
     * keeps the six concurrent threads from sharing a field.
     */
    public final void buildMessengerLink() {
        String googleCampaignUri = "utm_campaign=App Referral&utm_source=Messenger&utm_medium=referral&utm_content=";
        googleCampaignUri = googleCampaignUri + helloCode;
        try {
            googleCampaignUri = URLEncoder.encode(googleCampaignUri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        /* Make a short url of google campaign url. */
        String shortUrl = "";
        messengerUrl = getString(R.string.app_store_link);
        messengerUrl = String.format(Locale.US, messengerUrl , googleCampaignUri);

        if(CAUtility.isConnectedToInternet(getApplicationContext())) {
            try {
                shortUrl = Shortener.getShortenURL(messengerUrl);
            } catch (Throwable t) {
                if(CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }
        }
        if(shortUrl != "") {
            messengerUrl = shortUrl;
        }
    }

    /**
     * Same steps with the source "SMS". UTF-8 is a charset every Java runtime must support, so the
     * encoding catch does not fire in practice.
     */
    public final void buildSmsLink() {
        String googleCampaignUri = "utm_campaign=App Referral&utm_source=SMS&utm_medium=referral&utm_content=";
        googleCampaignUri = googleCampaignUri + helloCode;
        try {
            googleCampaignUri = URLEncoder.encode(googleCampaignUri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        /* Make a short url of google campaign url. */
        String shortUrl = "";
        smsUrl = getString(R.string.app_store_link);
        smsUrl = String.format(Locale.US, smsUrl , googleCampaignUri);

        // Offline, the long store link is kept as smsUrl.
        if(CAUtility.isConnectedToInternet(getApplicationContext())) {
            try {
                shortUrl = Shortener.getShortenURL(smsUrl);
            } catch (Throwable t) {
                if(CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }
        }
        if(shortUrl != "") {
            smsUrl = shortUrl;
        }
    }

    /**
     * Same steps with the source "Email". The result goes to emailUrl only.
     */
    public final void buildEmailLink() {
        String googleCampaignUri = "utm_campaign=App Referral&utm_source=Email&utm_medium=referral&utm_content=";
        googleCampaignUri = googleCampaignUri + helloCode;
        try {
            googleCampaignUri = URLEncoder.encode(googleCampaignUri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        /* Make a short url of google campaign url. */
        String shortUrl = "";
        emailUrl = getString(R.string.app_store_link);
        emailUrl = String.format(Locale.US, emailUrl , googleCampaignUri);

        if(CAUtility.isConnectedToInternet(getApplicationContext())) {
            try {
                shortUrl = Shortener.getShortenURL(emailUrl);
            } catch (Throwable t) {
                if(CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }
        }
        if(shortUrl != "") {
            emailUrl = shortUrl;
        }
    }

    /**
     * Same steps with the source "Twitter". If no code was cached, helloCode is "-1" and the
     * campaign content becomes "-1".
     */
    public final void buildTwitterLink() {
        String googleCampaignUri = "utm_campaign=App Referral&utm_source=Twitter&utm_medium=referral&utm_content=";
        googleCampaignUri = googleCampaignUri + helloCode;
        try {
            googleCampaignUri = URLEncoder.encode(googleCampaignUri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        /* Make a short url of google campaign url. */
        String shortUrl = "";
        twitterUrl = getString(R.string.app_store_link);
        twitterUrl = String.format(Locale.US, twitterUrl , googleCampaignUri);

        if(CAUtility.isConnectedToInternet(getApplicationContext())) {
            try {
                shortUrl = Shortener.getShortenURL(twitterUrl);
            } catch (Throwable t) {
                if(CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }
        }
        if(shortUrl != "") {
            
            twitterUrl = shortUrl;
        }
    }

    /**
     * Same steps with the source "Facebook". facebookUrl is the value later parsed into the share
     * dialog's content URL.
     */
    public final void buildFacebookLink() {
        String googleCampaignUri = "utm_campaign=App Referral&utm_source=Facebook&utm_medium=referral&utm_content=";
        googleCampaignUri = googleCampaignUri + helloCode;
        try {
            googleCampaignUri = URLEncoder.encode(googleCampaignUri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        /* Make a short url of google campaign url. */
        String shortUrl = "";
        facebookUrl = getString(R.string.app_store_link);
        facebookUrl = String.format(Locale.US, facebookUrl , googleCampaignUri);

        if(CAUtility.isConnectedToInternet(getApplicationContext())) {
            try {
                shortUrl = Shortener.getShortenURL(facebookUrl);
            } catch (Throwable t) {
                if(CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }
        }
        if(shortUrl != "") {
            
            facebookUrl = shortUrl;
        }
    }

    /**
     * Passes the request to SyncService with the flag false. If SyncService throws JSONException,
     * the request is not queued and is only logged in debug mode.
     */
    public final void queueUnsyncedRequest(String url, String action, ArrayList<CAServerParameter> parameters) {
        try {
            SyncService.updateUnsyncedUrls(this, url, action, parameters, false);
        } catch (JSONException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * helloCode is read once before any thread starts, so all six links carry the same code. The
     * counter is replaced on each call, so threads from this call count only against their own
     * batch.
     */
    public final void  loadShareLinks()  {
        helloCode = Preferences.get(this, "USER_HELLO_CODE", "-1");
        pendingLoadCount = new AtomicInteger(0);

        // Each thread builds one share link; the loading screen hides once all six are done
        new Thread(new Runnable() {
            public void run() {
                loadWhatsAppLink(InviteFriends.this);
                pendingLoadCount.incrementAndGet();
                // Example: after five threads finish the count is 5 and nothing happens. The sixth
                // brings it to 6 and posts the hide. The threshold of 6 must match the number of
                // threads started here.
                if(pendingLoadCount.get() >= 6) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the overlay 500 ms after the last link is built. Only then
                            // does the code input become focusable, by tap or by keyboard.
                            loadingLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.setVisibility(View.GONE);
                                    helloCodeInput.setFocusable(true);
                                    helloCodeInput.setFocusableInTouchMode(true);
                                }
                            }, 500);
                        }
                    });
                }
            }
        }).start();

        new Thread(new Runnable() {
            public void run() {
                loadMessengerLink(InviteFriends.this);
                pendingLoadCount.incrementAndGet();
                if(pendingLoadCount.get() >= 6) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.setVisibility(View.GONE);
                                    helloCodeInput.setFocusable(true);
                                    helloCodeInput.setFocusableInTouchMode(true);
                                }
                            }, 500);
                        }
                    });
                }
            }
        }).start();

        new Thread(new Runnable() {
            public void run() {
                loadSmsLink(InviteFriends.this);
                pendingLoadCount.incrementAndGet();
                if(pendingLoadCount.get() >= 6) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.setVisibility(View.GONE);
                                    helloCodeInput.setFocusable(true);
                                    helloCodeInput.setFocusableInTouchMode(true);
                                }
                            }, 500);
                        }
                    });
                }
            }
        }).start();

        new Thread(new Runnable() {
            public void run() {
                loadEmailLink(InviteFriends.this);
                pendingLoadCount.incrementAndGet();
                if(pendingLoadCount.get() >= 6) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.setVisibility(View.GONE);
                                    helloCodeInput.setFocusable(true);
                                    helloCodeInput.setFocusableInTouchMode(true);
                                }
                            }, 500);
                        }
                    });
                }
            }
        }).start();

        new Thread(new Runnable() {
            public void run() {
                loadTwitterLink(InviteFriends.this);
                pendingLoadCount.incrementAndGet();
                if(pendingLoadCount.get() >= 6) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.setVisibility(View.GONE);
                                    helloCodeInput.setFocusable(true);
                                    helloCodeInput.setFocusableInTouchMode(true);
                                }
                            }, 500);
                        }
                    });
                }
            }
        }).start();

        new Thread(new Runnable() {
            public void run() {
                loadFacebookLink(InviteFriends.this);
                pendingLoadCount.incrementAndGet();
                if(pendingLoadCount.get() >= 6) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingLayout.setVisibility(View.GONE);
                                    helloCodeInput.setFocusable(true);
                                    helloCodeInput.setFocusableInTouchMode(true);
                                }
                            }, 500);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Static forwarder used by the link-loading threads; the build runs on the calling thread.
     */
    public static void loadWhatsAppLink(InviteFriends inviteFriend) {
        inviteFriend.buildWhatsAppLink();
    }

    public static void loadMessengerLink(InviteFriends inviteFriend) {
        inviteFriend.buildMessengerLink();
    }

    /**
     * Returns the field written by AcceptReferralTask: null unless the last run got an "error"
     * reply.
     */
    public static String getServerError(InviteFriends inviteFriend) {
        return inviteFriend.serverError;
    }

    public static void loadSmsLink(InviteFriends inviteFriend) {
        inviteFriend.buildSmsLink();
    }

    public static void loadEmailLink(InviteFriends inviteFriend) {
        inviteFriend.buildEmailLink();
    }

    public static void loadTwitterLink(InviteFriends inviteFriend) {
        inviteFriend.buildTwitterLink();
    }

    public static void loadFacebookLink(InviteFriends inviteFriend) {
        inviteFriend.buildFacebookLink();
    }

    /**
     * Reads with "" as the missing default, unlike the "-1" used in onCreate and loadShareLinks.
     * An absent code therefore gives false here, and the network-error toast is shown first.
     */
    public static boolean hasHelloCode(InviteFriends inviteFriend) {
        String helloCode = Preferences.get(inviteFriend.getApplicationContext(), "USER_HELLO_CODE", "");
        if("".equals(helloCode)) {
            String errorMessage = inviteFriend.getString(R.string.network_error_1);
            Toast toast = Toast.makeText(inviteFriend.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
            CAUtility.setToastStyling(toast, inviteFriend.getApplicationContext());
            Typeface typeface = Defaults.getSpecialLanguageTypeface(inviteFriend.getApplicationContext());
            if(typeface != null)
                CAUtility.setFontToAllTextView(inviteFriend, toast.getView(), typeface);
            toast.show();
            return false;
        } else {
            return  true;
        }
    }
}
