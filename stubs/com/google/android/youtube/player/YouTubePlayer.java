package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayer (the API is not served): the player
 * handed to OnInitializedListener. Only the members the app calls; the stand-in player made by
 * YouTubePlayerView plays nothing and reports its events.
 */
public interface YouTubePlayer {

    /** Loads and plays the video with this YouTube id. */
    void loadVideo(String videoId);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    /** Frees the player; it reports nothing afterwards. */
    void release();

    /** The view or fragment that gave out a player. */
    interface Provider {
    }

    /** Result of YouTubePlayerView.initialize. */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /** Events of the video being played. */
    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    /** Why a video could not play. */
    enum ErrorReason {
        NETWORK_ERROR, UNKNOWN
    }
}
