/*
 * Base for slides that collect one line of text, such as a name, a friend's name, a country name
 * or a phone number, and store it in the "SyleNex Lessons" shared preferences under
 * dataStorageKey. onCreateView inflates the layout and wires the edit box: each text change or the
 * Done/Enter key trims the text into typedText and calls saveData, while empty text disables
 * Continue instead. saveData reformats some values, writes them only while the slide is visible
 * and enables Continue; after Done/Enter it also asks the host to press Continue.
 * setInputDataStorageKey touches typeBox, so it needs the view to exist, and setVisibility reads
 * dataStorageKey, so the key must be set before the slide is first shown.
 */
package com.SyleNex.lessons.slides.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.login.LoginSignupUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.Timer;

/**
 * This class serves as a base class for all input type slides.
 * An input slide has a heading text at the top and a Editable TextView below it.
 */
public abstract class InputSlide extends CASlide {
    /**
     * Host activity cast in onCreateView; the Continue helpers and saveData call through it, so
     * they need the view to have been created.
     */
    public CASlideMessageListener slideMessageListener;
    public TextView headingView;
    public EditText typeBox;
    /**
     * Trimmed text last accepted from the box or restored from saved state; null until then, and
     * saveData(boolean) dereferences it.
     */
    public String typedText;
    public String dataStorageKey;
    /**
     * Cancelled and set to null whenever the text becomes empty or a name is translated.
     */
    public Timer delayTimer;
    /**
     * String flag from the fragment arguments; "true" makes onCreateView show the slide at once.
     */
    public String calledFromQuiz = "false";


    /**
     * Set the dataStorageKey for this slide, that will act as a key for storing the users name/friends name/country name.
     */
    public final void setInputDataStorageKey(String dataStorageKey) {


        // Angle brackets are stripped, so "<name>" and "name" give the same key.
        this.dataStorageKey = dataStorageKey.replaceAll("<", "").replaceAll(">", "");
        // Same preferences file that saveData writes to, so a value typed earlier for this key is
        // found here.
        SharedPreferences preferences = getActivity().getSharedPreferences("SyleNex Lessons", Context.MODE_PRIVATE);
        String savedData = preferences.getString(this.dataStorageKey, null);
        String savedUserName = Preferences.get(getActivity().getApplicationContext(), "USER_FIRSTNAME", "");
        // For "name", the lesson value and the account first name are reconciled: a missing lesson
        // value is filled from the first name, or a missing first name from the lesson value.
        if (this.dataStorageKey.equals("name")) {
            if ((null == savedData) && (null != savedUserName) && (savedUserName.length() > 0)) {
                // Any failure reading or parsing the user id leaves savedData unset.
                try {
                    String userId = UserEarning.getUserId(getActivity());
                    // When the user id is an email, a first name equal to the part before the @
                    // (ignoring case) is not used as the lesson value.
                    if (Patterns.EMAIL_ADDRESS.matcher(userId).matches()) {
                        String[] userIdToArray = userId.split("@");
                        String userName = userIdToArray[0];
                        if (!userName.equalsIgnoreCase(savedUserName)) {
                            savedData = savedUserName;
                        }
                    } else {
                        savedData = savedUserName;
                    }
                } catch (Throwable t) {

                }
            } else if ((null != savedData) && ((null == savedUserName) || (savedUserName.length() == 0))) {
                // Copies the lesson value to the first name preference and pushes it to the
                // account as a manual update.
                Preferences.put(getActivity(), "USER_FIRSTNAME", savedData);
                LoginSignupUtility.updateUserName(getActivity(), savedData, "", "manual");
            }
            // Each known key gets an example hint from resources; other keys, such as phoneNumber,
            // get no hint here.
            typeBox.setHint("e.g. :" + getString(R.string.default_name));
        } else if (this.dataStorageKey.equals("friendName")) {
            typeBox.setHint("e.g. :" + getString(R.string.default_friend_name));
        } else if (this.dataStorageKey.equals("countryName")) {
            typeBox.setHint("e.g. :" + getString(R.string.default_country_name));
        }
        // A stored value is shown and saved without advancing; saveData does nothing if the slide
        // is not yet visible.
        if ((savedData != null) && (savedData.length() > 0)) {
            typedText = savedData;
            typeBox.setText(savedData);
            saveData(false);
        }


    }

    /**
     * Returns the dataStorageKey for this slide, that will act as a key for storing the users name/friends name/country name.
     */

    public final String getInputDataStorageKey() {
        return this.dataStorageKey;
    }

    public final void enableContinueButton(Bundle extras) {
        slideMessageListener.enableContinueButton(extras);
    }

    public final void disableContinueButton() {
        slideMessageListener.disableContinueButton();
    }


    /**
     * Get the current Heading used by this slide.
     *
     * @return The current Heading used by this slide.
     */
    public final CharSequence getHeading() {
        return headingView.getText();
    }


    /**
     * Set the Heading of this slide.
     *
     * @param heading The new Heading for this slide.
     */
    public final void setHeading(CharSequence heading) {
        headingView.setText(heading);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (null != bundle) {
            calledFromQuiz = bundle.getString("CalledFromQuiz", "false");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the slide View and return it
        View slideView = inflater.inflate(R.layout.slide_type_01, container, false);

        // This is to ensure that the hosting activity has implemented the CASlideMessageListener
        // interface. If not we throw Exception.
        try {
            // A failing cast is rethrown with the activity's name, so a host without the listener
            // fails at view creation.
            slideMessageListener = (CASlideMessageListener) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }

        headingView = (TextView) slideView.findViewById(R.id.heading);
        Typeface rbold = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        headingView.setTypeface(rbold);
        typeBox = (EditText) slideView.findViewById(R.id.typebox);
        // Done from the soft keyboard, or an Enter key-down from a hardware keyboard, submits the
        // text.
        typeBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                    CharSequence text = typeBox.getText();
                    if (text.toString().trim().length() > 0) {
                        typedText = text.toString().trim();
                        // Passing true makes saveData also trigger the host's Continue click.
                        saveData(true);
                    } else {
                        // Whitespace-only text counts as empty: the timer is stopped and Continue
                        // turned off.
                        if (null != delayTimer) {
                            delayTimer.cancel();
                            delayTimer = null;
                        }
                        disableContinueButton();
                    }
                }
                // Returning false leaves the key event to the default handling as well.
                return false;
            }
        });
        CATextWatcher textWatcher = new CATextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                // Changes while the slide is hidden, including setText calls, are ignored here.
                if (getVisiblity()) {
                    if (text.toString().trim().length() > 0) {
                        typedText = text.toString().trim();
                        // Each keystroke saves and enables Continue but does not advance.
                        saveData(false);
                    } else {
                        if (null != delayTimer) {
                            delayTimer.cancel();
                            delayTimer = null;
                        }
                        disableContinueButton();
                    }
                }
            }
        };
        typeBox.addTextChangedListener(textWatcher);
        typeBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });


        //Restore any saved text. This is needed if the Fragments views are destroyed and recreated
        if (null != savedInstanceState) {
            // Only typedText is restored here.
            onRestoreSavedState(savedInstanceState);
        }

        Typeface typeface = Defaults.getSpecialLanguageTypeface(getActivity());
        if (typeface != null) {
            CAUtility.setFontToAllTextView(getActivity(), slideView, typeface);
        }

        // On tablets the text sizes are adjusted and the box is 65 dp tall; 65 times the density
        // gives pixels, e.g. 130 px at density 2.
        if (CAUtility.isTablet(getActivity())) {
            CAUtility.setFontSizeToAllTextView(getActivity(), slideView);
            float scale = getActivity().getResources().getDisplayMetrics().density;
            CAUtility.setViewHeight(getActivity(), typeBox, 65 * scale, 1);
        }

        Log.d("ViewPagerToFrag", "InputSlide CalledFromQuiz is " + calledFromQuiz);
        // Slides opened from a quiz are made visible here instead of waiting for a later
        // setVisibility call.
        if (calledFromQuiz.equals("true")) {
            Log.d("ViewPagerToFrag", "InputSlide if");
            setVisibility(true);
        }
        try {
            CAUtility.increaseFontsizeOfLesson(getActivity(), slideView);
        } catch (Exception e) {

        }
        return slideView;
    }

    /**
     * Save the current state of the Slide to the savedInstance bundle.
     * Currently saving effectively mean storing texts from Editable TextViews.
     *
     * @param savedInstance Bundle to store the state of the slide.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstance) {
        super.onSaveInstanceState(savedInstance);
        // Stored under the same key onRestoreSavedState reads.
        savedInstance.putString("mTypedText", typedText);
    }

    /**
     * Restore the state of the slide from the saved Instance bundle.
     *
     * @param savedInstance The bundle that was passed by the system to recreate the Slide.
     */
    public void onRestoreSavedState(Bundle savedInstance) {
        typedText = savedInstance.getString("mTypedText");
    }

    /**
     * Method called whenever this slide is visible to the user.
     */
    public abstract void slideIsVisible();

    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);

        // The slide is visible. Enable the TextView.
        if (visible) {
            typeBox.setEnabled(true);
            slideIsVisible();

            // This requires dataStorageKey to be set before the slide is shown.
            if (this.dataStorageKey.equals("phoneNumber")) {
                typeBox.setInputType(InputType.TYPE_CLASS_PHONE);
            }

            // A previously typed value is saved again, so Continue is enabled as soon as the slide
            // appears.
            if ((null != typedText) && (typedText.length() > 0)) {
                saveData(false);
            } else {
                if (null != delayTimer) {
                    delayTimer.cancel();
                    delayTimer = null;
                }
                disableContinueButton();
            }
        }
        // The slide is no longer visible. Remove the focus from the TextView and disable it.
        else {
            typeBox.clearFocus();
            // The hidden slide loses focus and is disabled, so it cannot be edited while off
            // screen.
            typeBox.setEnabled(false);
        }

        // Runs after the visibility handling, so a slide already visited in the lesson stays
        // disabled and dimmed to half opacity even when shown.
        Object activity = getActivity();
        if (activity instanceof CALesson) {
            CALesson calesson = (CALesson) activity;
            if (calesson.isCurrentSlideVisited()) {
                typeBox.clearFocus();
                typeBox.setEnabled(false);
                typeBox.setAlpha(0.5f);
            }
        }
    }

    public final void saveData(boolean goToContinueSlide) {
        String dataToSave = typedText;


        // Name-like keys typed entirely in characters from the listed Unicode ranges are replaced
        // by their default translation; if translation throws, the typed text is saved unchanged.
        if (dataStorageKey.equals("name") || dataStorageKey.equals("friendName") || dataStorageKey.equals("countryName")) {
            if (dataToSave.matches("[\\u3000-\\u303f\\u3040-\\u309f\\u30a0-\\u30ff\\uff00-\\uff9f\\u4e00-\\u9faf\\u3400-\\u4dbf]+")) {
                try {
                    dataToSave = CAUtility.getDefaultTranslation(getActivity(), dataToSave.trim());
                    if (null != delayTimer) {
                        delayTimer.cancel();
                        delayTimer = null;
                    }
                } catch (Exception e) {

                }
            }
        } else if (dataStorageKey.equals("phoneNumber") && (!typedText.contains("-"))) {
            // Phone numbers without a dash get one at the midpoint: "1234567" has length 7, so len
            // / 2 is 3 and it becomes "123-4567".
            int len = typedText.length();
            dataToSave = typedText.substring(0, len / 2);
            dataToSave += "-";
            dataToSave += typedText.substring(len / 2, len);
        }
        saveData(dataToSave, goToContinueSlide);
    }

    public final void saveData(String dataToSave, boolean goToContinueSlide) {
        // Nothing is stored and Continue is not enabled while the slide is hidden.
        if (!getVisiblity()) {
            return;
        }
        SharedPreferences.Editor spEdit = getActivity().getSharedPreferences("SyleNex Lessons", Context.MODE_PRIVATE).edit();
        spEdit.putString(dataStorageKey, dataToSave);
        // commit writes synchronously, so the value is stored before the name is passed on.
        spEdit.commit();
        // The name key also updates the first name preference and the account, keeping them in
        // step with the lesson value.
        if (this.dataStorageKey.equals("name")) {
            Preferences.put(getActivity(), "USER_FIRSTNAME", dataToSave);
            LoginSignupUtility.updateUserName(getActivity(), dataToSave, "", "manual");
        }
        enableContinueButton(null);
        // The Done/Enter handler passes true, which makes the host act as if Continue was clicked.
        if (goToContinueSlide)
            slideMessageListener.callOnClick("CALL_ON_CLICK_CONTINUE_BUTTON");
    }
}
