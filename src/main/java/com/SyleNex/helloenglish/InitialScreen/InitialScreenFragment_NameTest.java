/*
 * Collects the child's name on an onboarding page hosted by InitialScreenForInternationalTest. The
 * view is inflated once and prefilled from the KIDS_NAME preference. The continue button, the
 * keyboard Done or Enter key and the back icon drive navigation through host activity methods.
 * Continue checks the input, stores it in the host and in preferences, picks the next screen
 * depending on whether DEFAULT_EMAIL is stored, and reports a shortened name to analytics. A text
 * watcher and setVisibility keep the button's opacity in line with whether the box holds non-blank
 * text.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class InitialScreenFragment_NameTest extends CAFragment {
    public float screenDensity = 0;
    public Activity hostActivity;
    public View rootView;
    /**
     * Last name accepted by the continue button; it stays "Kid" until a non-blank name is
     * submitted.
     */
    public String childName="Kid";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflateLayout(container,R.layout.fragment_initialscreen_name,container,false);
        hostActivity = getActivity();
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(hostActivity.getWindowManager().getDefaultDisplay());
        screenDensity = getResources().getDisplayMetrics().density;
        int screenHeightPx = metrics.heightPixels;
        int screenWidthPx = metrics.widthPixels;
        // A stored name equal to "child", in any letter case, is not shown, so the box keeps its
        // layout text; any other stored value, with an empty default, fills the box.
        if(!Preferences.get(hostActivity, "KIDS_NAME","").equalsIgnoreCase("child")){
            ((EditText)rootView.findViewById(R.id.childNameBox)).setText(Preferences.get(hostActivity,"KIDS_NAME",""));
        }

        rootView.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String chName = ((EditText)rootView.findViewById(R.id.childNameBox)).getText().toString();
                // Whitespace-only input counts as empty, so "   " shows the toast and nothing is
                // saved and no navigation happens.
                if(chName.trim().equalsIgnoreCase(""))
                {
                    // An English locale, or a local language the app does not support, gets only
                    // the localized prompt; any other locale gets that prompt plus the English one
                    // on a second line.
                    if(CommonHelpers.isLocaleStartingWith("en") || !CAUtility.isDefaultLocalLanguageSupported())
                    {
                        CAUtility.showToast(getResources().getString(R.string.please_enter_name));
                    }else
                    {
                        CAUtility.showToast(getResources().getString(R.string.please_enter_name)+"\n"+getResources().getString(R.string.please_enter_name_english_str));
                    }
                }else{
                    // The untrimmed text is what gets stored, so leading or trailing spaces are
                    // kept in KIDS_NAME and in the host.
                    childName = chName;
                    ((InitialScreenForInternationalTest)hostActivity).updateChildName(chName);
                    ((InitialScreenForInternationalTest)hostActivity).hideKeyboard();
                    Preferences.put(hostActivity,"KIDS_NAME",chName);
                    // With a stored DEFAULT_EMAIL, navigation jumps two positions past the host's
                    // current page, skipping the page that follows; otherwise it moves to the next
                    // page.
                    if(Preferences.get(hostActivity,"DEFAULT_EMAIL","").isEmpty()){
                        ((InitialScreenForInternationalTest)hostActivity).showNextScreen();
                    }else{
                        ((InitialScreenForInternationalTest)hostActivity).showScreenNumber(((InitialScreenForInternationalTest)hostActivity).currentFragmentPosition+2);
                    }
                    String nameValue = childName;
                    try {
                        // Only the last two characters go to analytics: "Sophia" becomes "ia",
                        // while "Al" or "A" are sent whole because names of two or fewer
                        // characters skip the substring.
                        if(nameValue.length() > 2) {
                            nameValue = nameValue.substring(nameValue.length() - 2, nameValue.length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bundle analyticsBundle=CommonHelpers.createStringBundle("Name",nameValue);
                    FirebaseAnalytics.getInstance(hostActivity).logEvent("InitialNameSelected",analyticsBundle);
                    CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialNameSelected","Name="+nameValue);
                }
            }
        });
        ((EditText)rootView.findViewById(R.id.childNameBox)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on a hardware Enter key event or on the soft keyboard's Done action, and
                // reuses the continue button's click logic; returning false leaves the event
                // unconsumed.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    //To call the button action when user click the DONE_KEY.
                    CAUtility.callOnclick(rootView.findViewById(R.id.continueButton));
                }
                return false;
            }
        });
        ((EditText)rootView.findViewById(R.id.childNameBox)).addTextChangedListener(new CATextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Opacity only signals readiness: at 0.54 the button is still clickable, and blank
                // input is still caught by its click handler.
                if(s.toString().trim().length()>0) {
                    rootView.findViewById(R.id.continueButton).setAlpha(1.0f);
                }else
                    rootView.findViewById(R.id.continueButton).setAlpha(.54f);
            }
        });
        (rootView.findViewById(R.id.backIcon)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                ((InitialScreenForInternationalTest)hostActivity).showPrevScreen();
            }
        });

        CAUtility.setLatoFontToAllTextView(hostActivity,rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(hostActivity,rootView.findViewById(com.razorpay.R.id.title));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void pageScrollStateChanged() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports the screen view to both analytics services each time the page becomes visible to
        // the user.
        if (isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(hostActivity,"2_NameScreen");
            FirebaseAnalytics.getInstance(hostActivity).logEvent("NameScreen_2",null);
        }
    }

    @Override
    public void setVisibility(boolean visible){
        CommonHelpers.printStringWithBoolean("devtrace visibility:",visible,System.out);
        // Re-reads KIDS_NAME each time the page is shown, so a name saved while the page was off
        // screen appears. It then sets the button opacity from the box's current text.
        if(visible){
            if(!Preferences.get(hostActivity,"KIDS_NAME","").equalsIgnoreCase("child")){
                ((EditText)rootView.findViewById(R.id.childNameBox)).setText(Preferences.get(hostActivity,"KIDS_NAME",""));
            }
            if(((EditText)rootView.findViewById(R.id.childNameBox)).getText().toString().trim().length()>0) {
                rootView.findViewById(R.id.continueButton).setAlpha(1.0f);
            }else
                rootView.findViewById(R.id.continueButton).setAlpha(.54f);
        }
    }
}
