package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (the API is not
 * served): why a player could not be initialized.
 */
public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING
}
