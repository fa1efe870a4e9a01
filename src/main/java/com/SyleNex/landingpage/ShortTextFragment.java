/*
 * A fragment whose only view is a centred TextView filled from its arguments. The view's click
 * listener is built with the fragment itself. startIdleThread runs a background thread that sleeps
 * and then posts a hide back to the view's thread, and any earlier waiting thread is interrupted
 * first.
 */
package com.SyleNex.landingpage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import unnamed.ShortTextFragmentClickListener;

/**
 * Shows one short text (the "text" argument) for a test question ("testNumber", -1 when not part
 * of a test). Tapping it starts the idle timer: once the learner has stayed idle for
 * IDLE_MILLIS, the text is hidden.
 */
public class ShortTextFragment extends Fragment {
    /**
     * Milliseconds the idle thread sleeps before the text is hidden.
     */
    public static final long IDLE_MILLIS = 5000L;

    public int testNumber = -1;
    public TextView textView;
    /**
     * Only the newest idle thread is kept here, so a restart can interrupt the one still waiting.
     */
    public Thread idleThread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(22);
        // Without arguments the text stays empty and testNumber keeps -1.
        if (getArguments() != null) {
            textView.setText(getArguments().getString("text", ""));
            testNumber = getArguments().getInt("testNumber", -1);
        }
        textView.setOnClickListener(new ShortTextFragmentClickListener(this));
        return textView;
    }

    public void startIdleThread() {
        // Interrupting the waiting thread makes its sleep throw, and it returns without hiding, so
        // each call starts a full new IDLE_MILLIS wait.
        if (idleThread != null) {
            idleThread.interrupt();
        }
        idleThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(IDLE_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                // The fragment may have been detached during the sleep, and the visibility change
                // is posted because views are changed on the thread that owns them.
                if (isAdded() && textView != null) {
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            textView.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        });
        idleThread.start();
    }
}
