package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity (the API is not served): the
 * activity base that YouTube player screens extend. No player view is provided.
 */
public class YouTubeBaseActivity extends Activity {
}
