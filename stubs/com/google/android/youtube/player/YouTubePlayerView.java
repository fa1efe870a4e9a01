package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayerView (the API is not served; a
 * player needs the YouTube app). initialize hands out a player that plays nothing: asked to load a
 * video it reports loading, loaded, started and ended, in that order, on the main thread, so the
 * screen goes on as after watching.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, new SilentPlayer(handler), false);
            }
        });
    }

    /**
     * The player that plays nothing.
     */
    static class SilentPlayer implements YouTubePlayer {
        final Handler handler;
        PlayerStateChangeListener listener;
        boolean released;

        SilentPlayer(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void loadVideo(final String videoId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (released || listener == null) {
                        return;
                    }
                    listener.onLoading();
                    listener.onLoaded(videoId);
                    listener.onVideoStarted();
                    listener.onVideoEnded();
                }
            });
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void release() {
            released = true;
        }
    }
}
