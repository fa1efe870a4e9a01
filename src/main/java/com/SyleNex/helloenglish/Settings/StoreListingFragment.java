package com.SyleNex.helloenglish.Settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.SyleNex.tasks.CAFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Store tab of the parent section, shown when the server enables a native store. The products
 * that ParentSectionActivity fetches (PHP getKidsStore) are listed in a web view as links; a
 * tapped product page opens in the same web view, and the back key walks back through it.
 */
public class StoreListingFragment extends CAFragment {
    public WebView myWebView;
    public JSONArray storeListingData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myWebView = new WebView(getActivity());
        myWebView.setWebViewClient(new WebViewClient());
        if (getActivity() instanceof ParentSectionActivity) {
            setupStoreList(((ParentSectionActivity) getActivity()).storeListingData);
        }
        return myWebView;
    }

    /**
     * Lists each product of the server's answer by its title, linked to its url.
     */
    public void setupStoreList(JSONArray data) {
        storeListingData = data;
        if (myWebView == null || data == null) {
            return;
        }
        StringBuilder html = new StringBuilder("<html><body>");
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String title = TextUtils.htmlEncode(item.optString("title", item.optString("name", "")));
            String url = TextUtils.htmlEncode(item.optString("url", item.optString("link", "")));
            html.append("<p><a href=\"").append(url).append("\">").append(title).append("</a></p>");
        }
        html.append("</body></html>");
        myWebView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
    }

    @Override
    public void pageScrollStateChanged() {
    }

    @Override
    public void setVisibility(boolean visible) {
    }
}
