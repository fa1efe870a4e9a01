/*
 * Builds, in code, a padded vertical layout with a centred heading above a scrollable column of
 * bubbles, and fills it each time the slide becomes visible. onCreateView binds the hosting
 * activity as the message listener, restores the slide id and creates the views. setVisibility
 * then calls slideIsVisible and enables the continue button, or stops speech when the slide is
 * hidden. updateConversation swaps in a fresh CAConversation, first silencing the old one and
 * removing its bubbles. The slide id is the only state saved across recreation.
 */
package com.SyleNex.lessons.slides.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.SyleNex.lessons.common.CAConversation;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;

/**
 * Dialog slide: a heading over a conversation whose rows are shown as speech bubbles, alternating
 * left and right, and spoken one after the other (see {@link CAConversation}). Nothing is asked of
 * the learner, so the continue button is enabled as soon as the slide is shown. Subclasses give
 * the heading and rows in {@link #slideIsVisible()}.
 */
public abstract class DialogSlide extends CASlide implements CAConversation.ConversationListener {

    public TextView heading;
    public LinearLayout conversationContainer;
    public CASlideMessageListener messageListener;
    public CAConversation conversation;
    public String mslideId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast is done once so later calls can use messageListener directly; a host that lacks
        // the interface fails at once with a message naming the activity.
        try {
            messageListener = (CASlideMessageListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }
        if (savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels: on a screen with density 2.0 this gives 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        heading = new TextView(getActivity());
        heading.setTextSize(20);
        heading.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(heading, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(getActivity());
        conversationContainer = new LinearLayout(getActivity());
        conversationContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(conversationContainer, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the scroll view all the space left under the heading, so a
        // long conversation scrolls instead of pushing the heading away.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    public void onRestoreSavedState(Bundle savedInstanceState) {
        mslideId = savedInstanceState.getString("slideId");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written here so onRestoreSavedState can read it back when the fragment is rebuilt.
        outState.putString("slideId", mslideId);
    }

    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);
        // Content is filled and the host is called only while the fragment is attached to its
        // activity.
        if (visible && isAdded()) {
            slideIsVisible();
            messageListener.enableContinueButtonWithoutAnimation(null);
        } else if (!visible && conversation != null) {
            // Speech still running is stopped so it does not carry over into the next slide.
            conversation.stopSpeaking();
        }
    }

    public abstract void slideIsVisible();

    public final void setHeading(CharSequence text) {
        if (heading != null) {
            heading.setText(text);
        }
    }

    /**
     * Shows the rows (speaker, text, translation) as bubbles. With skipIfPresent, bubbles already
     * shown are kept rather than built again.
     */
    public final void updateConversation(String[][] conversations, boolean skipIfPresent) {
        // Before onCreateView or after detaching there is no container or activity to build
        // bubbles with, so the call does nothing.
        if (conversationContainer == null || getActivity() == null) {
            return;
        }
        // A repeated call with skipIfPresent keeps the existing conversation and its bubbles
        // instead of building them again.
        if (skipIfPresent && conversation != null && conversationContainer.getChildCount() > 0) {
            return;
        }
        // The old conversation is silenced and its views removed first, so repeated calls never
        // stack bubbles.
        if (conversation != null) {
            conversation.stopSpeaking();
            conversation.removeConversations(conversationContainer);
        }
        conversation = new CAConversation(conversations, getActivity());
        conversation.loadConversations(conversationContainer, this);
    }

    /**
     * Taps on bubbles are ignored; the method only meets the ConversationListener contract.
     */
    @Override
    public void onConversationSelected(View view, int index) {
    }
}
