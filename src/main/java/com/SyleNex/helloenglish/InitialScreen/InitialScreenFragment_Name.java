/*
 * Collects the child's name on a setup page: the field is prefilled from the "KIDS_NAME"
 * preference, and Continue checks it, passes it to the host InitialScreenForInternational, saves
 * it and advances. The back icon returns the host to the previous page, and setVisibility(true)
 * reloads the saved name each time the page is shown.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class InitialScreenFragment_Name extends CAFragment  {

    public Activity activity;
    public float density = 0;

    public View rootView;
    /**
     * Last accepted name; starts as "Kid" and is replaced only when Continue accepts a non-blank
     * entry.
     */
    public String childName = "Kid";

  public InitialScreenFragment_Name() {
    super();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_name, container, false);

      activity = getActivity();
	  DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
	  density = getResources().getDisplayMetrics().density;
	  int deviceHeight = metrics.heightPixels;
	  int deviceWidth = metrics.widthPixels;

      ((EditText)rootView.findViewById(R.id.childNameBox)).setText(Preferences.get(activity, "KIDS_NAME", ""));

      rootView.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

              String name = ((EditText)rootView.findViewById(R.id.childNameBox)).getText().toString();

              // A blank or spaces-only entry shows a toast and stays on the page; when the locale
              // is not English and isDefaultLocalLanguageSupported is true, a second line with the
              // English-name hint is added.
              if(name.trim().equalsIgnoreCase(""))
              {
                  if(CommonHelpers.isLocaleStartingWith("en") || !CAUtility.isDefaultLocalLanguageSupported())
                  {
                      CAUtility.showToast(getResources().getString(R.string.please_enter_name));
                  }
                  else
                  {
                      CAUtility.showToast(getResources().getString(R.string.please_enter_name) + "\n" + getResources().getString(R.string.please_enter_name_english_str));
                  }
              }
              else {
                  // The untrimmed text is kept, so "  Mia " is saved with its spaces; the casts
                  // here require the host to be InitialScreenForInternational.
                  childName = name;
                  ((InitialScreenForInternational) activity).updateChildName(childName);
                  Preferences.put(activity, "KIDS_NAME", childName);
                  ((InitialScreenForInternational) activity).showNextScreen();
                  // Only the last two characters of the name are sent to analytics
                  String ParamText = name;
                  // Names of two characters or fewer are sent whole: "Mia" gives "ia", while "Al"
                  // stays "Al".
                  try {
                      if (ParamText.length() > 2)
                          ParamText = ParamText.substring(ParamText.length() - 2, ParamText.length());
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
                  Bundle bundle = CommonHelpers.createStringBundle("Name", ParamText);
                  FirebaseAnalytics.getInstance(activity).logEvent("InitialNameSelected", bundle);
                  CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialNameSelected", "Name="+ParamText);
              }
          }
      });
      // Back needs the same host type, cast without a check.
      rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              ((InitialScreenForInternational) activity).showPrevScreen();

          }
      });
      CAUtility.setLatoFontToAllTextView(activity, rootView);
      CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.title));
      CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.continueButton));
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

    /**
     * Logs the screen name and a Firebase event whenever this page becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "2_NameScreen");
            FirebaseAnalytics.getInstance(activity).logEvent("NameScreen_2", null);

        }
    }

      /**
       * Reloading from the preference on show drops any unsaved typing and shows the last name
       * saved by Continue; false does nothing.
       */
      @Override
      public void setVisibility(boolean b) {
          System.out.println("alexq visibility:" + b);

          if (b) {
              ((EditText) rootView.findViewById(R.id.childNameBox)).setText(Preferences.get(activity, "KIDS_NAME", ""));

          }

      }

      @Override
      public void pageScrollStateChanged() {

      }
}
