/*
 * Lesson slide that promotes the pro upgrade and reacts to its purchase. When shown,
 * slideIsVisible recolours it for the current theme, records a ProScreenShown event, bounces its
 * two content blocks in and enables the continue button. A result with request code
 * PAYMENT_REQUEST and RESULT_OK goes through onSuccess, which broadcasts a list refresh, stores
 * the pro flag and makes the revision button start revision mode. onError only hides the progress
 * box and shows a toast.
 */
package com.SyleNex.lessons.slides.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.CATextViewWithImages;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.helloenglish.kids.R;

import java.util.HashMap;

import unnamed.BounceInAnimationRunnable;
import unnamed.CommonHelpers;

public class ProInfoSlide extends CASlide {
    /**
     * Only a result that carries this request code together with RESULT_OK counts as a completed
     * purchase in onActivityResult.
     */
    public static final int PAYMENT_REQUEST = 525;
    public RelativeLayout root;
    public RelativeLayout progressBox;
    public TextView subtitleText;
    public TextView footerText;
    public TextView revisionButton;
    public LinearLayout contentLayoutA;
    public RelativeLayout contentLayoutB;
    /**
     * Used by slideIsVisible to enable the continue button without animation.
     */
    public CASlideMessageListener mSlideMessageListener;
    public CATextViewWithImages headlineText;

    public ProInfoSlide() {
        // Required empty public constructor
    }

    /**
     * Sets all three texts to ca_blue, then overrides by state. A visited slide gets a grey
     * background: #666666 with white text in theme 1, grey_c otherwise. An unvisited slide gets
     * ca_blue with white text in theme 1, white in theme 2 and ca_yellow otherwise. The isAdded
     * checks return early once the fragment is detached, because getActivity would then be null
     * for the colour lookups.
     */
    public final void updateThemeColors() {
        if (!isAdded())
            return;
        headlineText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        if (!isAdded())
            return;
        footerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        if (!isAdded())
            return;
        subtitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
        // Example: in theme 1 a revisited slide shows white text on #666666, and a first visit
        // shows white text on ca_blue.
        if (((CALesson) getActivity()).isCurrentSlideVisited()) {
            if (CAUtility.getTheme() == 1) {
                root.setBackgroundColor(Color.parseColor("#666666"));
                if (!isAdded())
                    return;
                headlineText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                if (!isAdded())
                    return;
                footerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                if (!isAdded())
                    return;
                subtitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            } else {
                if (!isAdded())
                    return;
                root.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.grey_c));
            }
        } else {
            if (CAUtility.getTheme() == 1) {
                if (!isAdded())
                    return;
                root.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_blue));
                if (!isAdded())
                    return;
                headlineText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                if (!isAdded())
                    return;
                footerText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                if (!isAdded())
                    return;
                subtitleText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            } else if (CAUtility.getTheme() == 2) {
                // In theme 2 the texts keep the ca_blue set at the top of the method.
                root.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                if (!isAdded())
                    return;
                root.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.ca_yellow));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes fall through with no effect.
        if (requestCode == PAYMENT_REQUEST && resultCode == Activity.RESULT_OK) {
            // onSuccess does not read the product id, so an empty string is enough.
            onSuccess("");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Makes attaching fail at once if the host cannot act as InteractWithLesson. The cast
        // result itself is not kept.
        try {
            InteractWithLesson interactWithLesson = ((InteractWithLesson) context);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ChangeLessonActivityLayoutFromNativeAd");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.d("ProInfoSlide", "inside pro info  slide");
        final View view = inflater.inflate(R.layout.slide_pro_info, container, false);
        updateThemeColors();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("CountDOwn", "onDestroy");
    }

    @Override
    public void setVisibility(boolean isVisibleToUser) {
        super.setVisibility(isVisibleToUser);
        CommonHelpers.logDebugWithBoolean("setvisis: ", isVisibleToUser, "ProInfoSlide");
        // Only becoming visible triggers work; hiding reaches the superclass only.
        if (isVisibleToUser) {
            slideIsVisible();
        }
    }

    public void onError() {
        // The progress box is hidden before the isAdded check, so it goes away even when the
        // fragment is detached and the toast is skipped.
        progressBox.setVisibility(View.GONE);
        if (!isAdded())
            return;
        Toast.makeText(getActivity(), "Payment error, Try again", Toast.LENGTH_SHORT).show();
    }

    public void onSuccess(String productId) {
        // The refresh broadcast needs an attached activity, and the remaining steps run either
        // way.
        if (isAdded()) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("ACTION_REFRESH_LIST").putExtra("EXTRA_ORG", 0));
        }
        CAUtility.showToast(getString(R.string.pro_purchase_success));
        // Stores the pro flag in application-wide preferences, so it outlives this slide.
        Preferences.put(CAApplication.getApplication(), "IS_PRO_USER", true);
        revisionButton.setText(getString(R.string.play_smart_revision));
        // After a purchase the revision button no longer leads to payment: its click starts
        // revision mode on the CALesson host.
        revisionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAdded())
                    return;
                if (!isAdded())
                    return;
                ((CALesson) getActivity()).startRevisionMode();
            }
        });
        progressBox.setVisibility(View.GONE);
    }

    public void slideIsVisible() {
        updateThemeColors();
        Log.d("ProInfoSlide", "Inside slideisVisible");
        HashMap<String, String> events = new HashMap<>();
        events.put("Location", "Lesson");
        CAUtility.event(getActivity(), "ProScreenShown", events);
        CAUtility.addProFunnelEventsToDB("ProScreenShown", "Lesson");
        boolean isCurrentSlideVisited = false;
        if (getActivity() instanceof CALesson) {
            isCurrentSlideVisited = ((CALesson) getActivity()).isCurrentSlideVisited();
        }
        CommonHelpers.logDebugWithBoolean("Inside isVisited ", isCurrentSlideVisited, "ProInfoSlide");
        // Both blocks are hidden first so each bounce starts from an invisible state. B is posted
        // 100 ms after A, which staggers their entry.
        contentLayoutA.setVisibility(View.INVISIBLE);
        contentLayoutB.setVisibility(View.INVISIBLE);
        contentLayoutA.postDelayed(new BounceInAnimationRunnable(this, contentLayoutA), 100);
        contentLayoutB.postDelayed(new BounceInAnimationRunnable(this, contentLayoutB), 200);
        // The continue button is enabled as soon as the slide shows, without waiting for any
        // input.
        mSlideMessageListener.enableContinueButtonWithoutAnimation(null);
    }

    /**
     * Host contract enforced in onAttach. This slide itself calls none of these methods.
     */
    public interface InteractWithLesson {
        public void showTopStripForBannerAd();

        public void hideTopStripForBannerAd();

        public void clickContinueButton();

        public void clickBackButton();
    }
}
