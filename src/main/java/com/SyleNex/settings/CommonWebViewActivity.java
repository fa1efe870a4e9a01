/*
 * Shows a web page inside the app and gives that page a small JavaScript bridge back into it.
 * onCreate takes the page address from the launching intent, adds the pro flag and the stored
 * email as query parameters, loads it into the CustomWebView and registers WebBrowserJSInterface
 * under the name "Android". If no usable address is found, it opens NewMainActivity and closes.
 * The loading overlay stays up until a page finishes loading, and the back key steps through the
 * web history before leaving the screen.
 */
package com.SyleNex.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.japanese.english.NewDeeplinkUtility;
import com.helloenglish.kids.R;

public class CommonWebViewActivity extends CAActivity {

    public CustomWebView myWebView;
    public RelativeLayout loadingLayout;

    public class WebBrowserJSInterface {
        @JavascriptInterface
        public String getAppVersion(){
            return CAUtility.getAppVersion();
        }

        @JavascriptInterface
        public String getCurrentKidId(){
            return CAUtility.getCurrentKidId(CommonWebViewActivity.this);
        }

        @JavascriptInterface
        public String getCurrentKidLevel(){
            return CAUtility.getCurrentKidLevel(CommonWebViewActivity.this);
        }

        @JavascriptInterface
        public String getEmail(){
            // Returns an empty string when no email has been stored.
            return Preferences.get(CommonWebViewActivity.this, "DEFAULT_EMAIL","");
        }

        @JavascriptInterface
        public boolean isProUser(){
            return CAUtility.isProVersion();
        }

        @JavascriptInterface
        public void goBack(){
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }

        @JavascriptInterface
        public void openURL(String url){
            Intent deepLinkIntent = new Intent(CommonWebViewActivity.this, NewDeeplinkUtility.class);
            Bundle deepLinkBundle = new Bundle();
            deepLinkBundle.putString("url", url);
            deepLinkIntent.putExtras(deepLinkBundle);
            startActivity(deepLinkIntent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CAAnalyticsUtility.sendScreenName(CommonWebViewActivity.this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {

        // Pages visited inside the WebView are stepped back first. The activity closes with the
        // reverse slide only when no history is left.
        if(myWebView.canGoBack()){
            myWebView.goBack();

        }else{
            super.onBackPressed();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        loadingLayout = findViewById(R.id.loadingLayout);
        myWebView = findViewById(R.id.myWebView);
        // Posted so that setRefreshing runs from the main thread's queue once the view is
        // attached, not directly inside onCreate.
        findViewById(R.id.pullToRefreshInLoading).post(new Runnable() {
            @Override public void run() {
                SwipeRefreshLayout pullToRefresh = findViewById(R.id.pullToRefreshInLoading);
                pullToRefresh.setRefreshing(true);
            }
        });
        String url1 = "";
        String actionStr = "";
        Uri data = null;
        Bundle bundle = getIntent().getExtras();
        // With no extras, url1 stays empty and the activity falls through to NewMainActivity
        // below.
        if (bundle != null) {
            actionStr = bundle.getString("action");
            if (bundle.getString("data") != null) {
                data = Uri.parse(bundle.getString("data"));
            }
        }

        // A VIEW action with a data string takes priority. Otherwise the plain "url" extra is
        // used, and a missing one leaves url1 empty.
        if ("android.intent.action.VIEW".equals(actionStr) && data != null){
            url1 = data.toString();
        }else{
            bundle = getIntent().getExtras();
            if(bundle != null && bundle.containsKey("url")){
                url1 = bundle.getString("url");
            }
        }
        Log.i("CommonWebViewActivity","inside activity url1 = " + url1);
        if(CAUtility.isValidString(url1)){
            // Only the email is percent-encoded; the address itself is used exactly as passed in.
            String email = Uri.encode(Preferences.get(this, "DEFAULT_EMAIL", ""));
            Log.i("CommonWebViewActivity","inside activity url2 = " + url1);
            // Picks the separator so existing query parameters are kept: 'page' becomes
            // 'page?isPro=false&email=...', while 'page?id=3' becomes
            // 'page?id=3&isPro=false&email=...'.
            if (url1.indexOf("?") > -1) {
                //If '?' is present
            url1  = url1 + "&isPro=" + CAUtility.isProVersion() + "&email=" + email;
            } else {
                url1 = url1 + "?isPro=" + CAUtility.isProVersion() + "&email=" + email;
            }
        System.out.println("qatester url:" + url1);
        myWebView.loadUrl(url1);
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            myWebView.addJavascriptInterface(new WebBrowserJSInterface(), "Android");
            // Remote debugging of page contents is enabled only when two things hold. The current
            // user id must match one of a fixed set of ids, ignoring case, and the device must run
            // KitKat or newer, the first release that has setWebContentsDebuggingEnabled.
            if((UserEarning.getUserId(CAApplication.getApplication()).equalsIgnoreCase("tester.one@devmail.example")
                    || UserEarning.getUserId(CAApplication.getApplication()).equalsIgnoreCase("tester.two@company.example")
                    || UserEarning.getUserId(CAApplication.getApplication()).equalsIgnoreCase("tester.three@company.example")
                    || UserEarning.getUserId(CAApplication.getApplication()).equalsIgnoreCase("tester.four@devmail.example")
                    || UserEarning.getUserId(CAApplication.getApplication()).equalsIgnoreCase("tester.five@devmail.example")) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                WebView.setWebContentsDebuggingEnabled(true);
            }
            // Returning the default result keeps followed links inside this WebView.
            // onPageFinished hides the loading overlay, and it runs again after later navigations.
            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        }else{
            // Without a valid address there is nothing to show, so the main screen is opened and
            // this one closed.
            startActivity(new Intent(this, NewMainActivity.class));
            finish();
        }
    }
}
