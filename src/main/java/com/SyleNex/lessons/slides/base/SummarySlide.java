package com.SyleNex.lessons.slides.base;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.slides.base.data.SummaryData;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Timer;

import unnamed.CommonHelpers;

/**
 * Phrase Translation Slide where all the phrases in the lesson are displayed along with
 * the translations. Tapping on any of the phrases sound out the pronunciation and textual
 * translation will appear for a short while.
 */
public abstract class SummarySlide extends CASlide {
    public static final int SUMMARY_TRANSLATION_INDEX = 0;
    public static final int SUMMARY_TEXT_INDEX = 1;
    public LinearLayout summaryContainer;
    public ArrayList<SummaryData> summaryItems;
    public CASlideMessageListener messageListener;
    public String calledFromQuiz;

    public SummarySlide() {

    }

    public final LinearLayout addSummaryItem(final String text, final String translation) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout summaryItemView = (LinearLayout) inflater.inflate(R.layout.summary_box,
                summaryContainer, false);
        final TextView textView = (TextView) summaryItemView.findViewById(com.razorpay.R.id.text);
        textView.setText(text);
        TextView translationText = (TextView) summaryItemView.findViewById(R.id.translation);
        translationText.setText(translation);
        RelativeLayout translationBox = (RelativeLayout) summaryItemView.findViewById(R.id.translation_box);
        translationBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SummarySlide.this.onTranslationBoxClicked(translation, textView);
            }
        });
        summaryContainer.addView(summaryItemView);
        Typeface tf = Defaults.getSpecialLanguageTypeface(getActivity());
        if (tf != null) {
            CAUtility.setFontToAllTextView(getActivity(), summaryItemView, tf);
        }
        return summaryItemView;
    }

    public final void addAllSummaryItems() {
        // Create a view for each item in the list.
        for (SummaryData summaryData : summaryItems) {
            addSummaryItem(summaryData.getText(), summaryData.getTranslation());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            calledFromQuiz = getArguments().getString("CalledFromQuiz", "false");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.slide_type_09, container, false);

        try {
            this.messageListener = (CASlideMessageListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement CASlideMessageListener.");
        }

        summaryContainer = (LinearLayout) view.findViewById(R.id.summary);
        summaryItems = new ArrayList<SummaryData>();
        if (savedInstanceState != null) {
            onRestoreSavedState(savedInstanceState);
        }

        Typeface tf = Defaults.getSpecialLanguageTypeface(getActivity());
        if (tf != null) {
            CAUtility.setFontToAllTextView(getActivity(), view, tf);
        }
        if (CAUtility.isTablet(getActivity()))
            CAUtility.setFontSizeToAllTextView(getActivity(), view);
        CommonHelpers.logBuilderWithString(CommonHelpers.createStringBuilder("JumbleSlide CalledFromQuiz is "), calledFromQuiz, "ViewPagerToFrag");
        if (calledFromQuiz.equals("true")) {
            Log.d("ViewPagerToFrag", "JumbleSlide if");
            setVisibility(true);
        }
        try {
            CAUtility.increaseFontsizeOfLesson(getActivity(), view);
        } catch (Exception e) {

        }
        return view;
    }

    /**
     * Update the summary list with the supplied list items.
     *
     * @param phraseList    The list of phrases as 2D array. The first item in each row is the
     *                      translation and the second item is the corresponding text of the
     *                      phrase.
     * @param updateIfEmpty Update the list only if it is empty currently.
     */
    public final void updateSummaryList(String[][] phraseList, boolean updateIfEmpty) {

        if (!updateIfEmpty || summaryItems.size() <= 0) {
            summaryContainer.removeAllViews();
            summaryItems.clear();
            for (int i = 0; i < phraseList.length; i++) {
                String summaryText = phraseList[i][SUMMARY_TEXT_INDEX];
                String summaryTranslation = phraseList[i][SUMMARY_TRANSLATION_INDEX];
                if (summaryText.trim().length() <= 0 || summaryTranslation.length() <= 0) {
                    continue;
                }

                SummaryData summary = new SummaryData(summaryText, summaryTranslation);
                summaryItems.add(summary);
            }

            addAllSummaryItems();
        }
    }

    public void onRestoreSavedState(Bundle savedInstanceState) {
        summaryItems = savedInstanceState.getParcelableArrayList("mSummaryList");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelableArrayList("mSummaryList", summaryItems);
    }

    public final void onTranslationBoxClicked(final String summaryText,
                                              final TextView translation) {
        // Speak the supplied text in learning language.
        messageListener.speakLearningLanguageWord(summaryText);

        // Show the translation for this phrase.
        showTranslation(translation);
    }

    public final void showTranslation(TextView textView) {
        // Show the translation for this phrase.
        textView.setVisibility(View.VISIBLE);
        textView.setAlpha(1.0f);

        // Make the translation hidden after few seconds.
        Timer timer = new Timer();
        HideTranslationTask hideTranslationTask = new HideTranslationTask(this, textView);
        timer.schedule(hideTranslationTask, 5000);
    }

    @Override
    public void setVisibility(boolean isVisibleToUser) {
        super.setVisibility(isVisibleToUser);
        if (isVisibleToUser) {
            // Enable the continue button.
            messageListener.enableContinueButton(null);

            // Add the summary items if there are any.
            if (summaryItems.size() > 0) {
                summaryContainer.removeAllViews();
                addAllSummaryItems();
            }
            slideIsVisible();
        }
    }

    public abstract void slideIsVisible();
}
