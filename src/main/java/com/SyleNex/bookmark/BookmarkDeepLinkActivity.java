/*
 * Turns a bookmark deep link into the right screen. It reads the action and a URI string from the
 * intent extras, and only for a VIEW action opens either the bookmark list or a single bookmark's
 * detail page, launched with its parent stack; afterwards the activity finishes itself.
 */
package com.SyleNex.bookmark;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.SyleNex.app.CAActivity;
import com.SyleNex.database.entity.Bookmark;

import java.util.List;

public class BookmarkDeepLinkActivity extends CAActivity {

    public void onCreate(Bundle savedInstanceState) {
        String action = "";
        Uri data = null;
        List<String> parameters;
        int type;
        String id = "";
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            action = extras.getString("action");
            data = Uri.parse(extras.getString("data"));
        }
        Log.d("BookmarkDeepLink", "App Indexing API: data " + data);
        if ("android.intent.action.VIEW".equals(action) && data != null) {

            Intent targetIntent = null;
            parameters = data.getPathSegments();
            Log.d("BookmarkDeepLink", "App Indexing API: segments " + parameters);
            type = 0;
            // One path segment means a link to the list itself.
            if (parameters.size() == 1) {
                targetIntent = new Intent(this, BookmarkListActivity.class);
            } else {
                // Segments are base, type, id: bookmarks/3/abc gives type 3 and id abc. With
                // exactly two segments, type stays 0 and id stays empty.
                if (parameters.size() > 2) {
                    type = Integer.valueOf(parameters.get(1)).intValue();
                    id = parameters.get(2);
                }
                Bookmark bookmark = Bookmark.get(id, type);
                // An unknown bookmark falls back to the list.
                if (bookmark != null) {
                    Bundle b = new Bundle();
                    b.putBoolean("isFromLink", true);
                    b.putString("id", id);
                    b.putString("heading", bookmark.bookmarkHeading);
                    b.putInt("type", type);
                    b.putString("notes", bookmark.bookmarkNote);
                    b.putString("folder", bookmark.bookmarkFolder);
                    b.putString("title", bookmark.bookmarkTitle);
                    // isCalledFromList is set true, so BookmarkActivity looks up the folder list
                    // rather than building a single entry.
                    b.putBoolean("isCalledFromList", true);
                    targetIntent = new Intent(this, BookmarkActivity.class);
                    targetIntent.putExtras(b);
                } else {
                    targetIntent = new Intent(this, BookmarkListActivity.class);
                }
            }
            TaskStackBuilder taskBuilder = TaskStackBuilder.create(this);
            // The target is started with its declared parent activities beneath it, so Back leads
            // up through the app instead of out of it.
            taskBuilder.addNextIntentWithParentStack(targetIntent);
            taskBuilder.startActivities();
        }
        finish();
    }
}
