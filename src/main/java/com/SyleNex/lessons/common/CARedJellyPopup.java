/*
 * Shows a full-screen, focusable PopupWindow with a word and, optionally, its meaning, plus next,
 * listen and tips controls whose clicks go to a CARedJellyPopupMessageListener. The constructor
 * inflates and wires the layout and creates the window sized to the activity's content view. show
 * fills in the texts, picks one text size for both, hides unused parts, opens the window and then
 * reports onRedJellyPopupOpened. Closing by a backdrop tap, by a direct dismiss call or by the
 * window's own dismissal all end in dismiss, which reports onRedJellyPopupClosed and clears the
 * window reference.
 */
package com.SyleNex.lessons.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

public class CARedJellyPopup {

    public RelativeLayout popupLayout;
    public PopupWindow popupWindow;
    public Activity activity;
    /**
     * Receives the open and close notifications and every button event. It is called without a
     * null check, so it must be non-null.
     */
    public CARedJellyPopupMessageListener messageListener;
    public View anchorView;

    public TextView nextButton;

    public TextView wordText;
    public TextView equalsSignText;
    public TextView meaningText;

    public LinearLayout listenLayout;
    public LinearLayout tipsLayout;

    /**
     * The anchor serves as the inflation parent and as the position reference for showAtLocation.
     */
    public CARedJellyPopup(Activity activity, View anchor, CARedJellyPopupMessageListener messageListener) {
        this.anchorView=anchor;
        this.activity=activity;
        this.messageListener=messageListener;
        LayoutInflater layoutInflater=(LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupLayout = (RelativeLayout) layoutInflater.inflate(R.layout.popup_red_jelly, (ViewGroup)anchor, false);
        Typeface typeface=Defaults.getSpecialLanguageTypeface(this.activity);
        if (typeface != null) {
            CAUtility.setFontToAllTextView(this.activity, this.popupLayout, typeface);
        }

        // The layout itself stays visible; whether it is seen depends on the window being shown.
        popupLayout.setVisibility(View.VISIBLE);
        // A tap anywhere not handled by a child view closes the popup.
        popupLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        nextButton = (TextView) popupLayout.findViewById(R.id.next_jelly);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CARedJellyPopup.this.messageListener.onNextButtonClicked();
            }
        });
        // The next button animates continuously until show hides it and clears the animation.
        Animation animation= AnimationUtils.loadAnimation(this.activity, R.anim.arrow_left_right);
        nextButton.startAnimation(animation);


        wordText = (TextView)popupLayout.findViewById(R.id.word);

        equalsSignText = (TextView)popupLayout.findViewById(R.id.equals_to_sign);

        meaningText = (TextView)popupLayout.findViewById(R.id.meaning);

        // The condensed sans-serif fallback applies only to the listen and tip labels when no
        // special-language typeface exists.
        Typeface directionsTypeface= Defaults.getSpecialLanguageTypeface(this.activity);
        if(directionsTypeface == null)
            directionsTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);

        listenLayout = (LinearLayout)popupLayout.findViewById(R.id.listen_layout);
        ((TextView)listenLayout.findViewById(R.id.listen_text)).setTypeface(directionsTypeface);

        listenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CARedJellyPopup.this.messageListener.onListenButtonClicked();
            }
        });

        tipsLayout = (LinearLayout)popupLayout.findViewById(R.id.tips_layout);
        ((TextView)tipsLayout.findViewById(R.id.tip_text)).setTypeface(directionsTypeface);

        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CARedJellyPopup.this.messageListener.onTipButtonClicked();
            }
        });

        // The window takes the content view's size at construction time. If that view has not been
        // laid out yet, its width and height are 0.
        View anchorRootView = this.activity.getWindow().findViewById(android.R.id.content);

        int deviceWidth = anchorRootView.getWidth();
        int deviceHeight = anchorRootView.getHeight();

        // The window is focusable, so it receives key events such as back, which dismisses it and
        // runs the listener below.
        popupWindow = new PopupWindow(this.popupLayout, deviceWidth, deviceHeight, true);
        // Routes dismissal by the system through dismiss, so the listener still gets
        // onRedJellyPopupClosed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
    }

    /**
     * popupWindow is cleared when dismissing, so a repeated dismiss does nothing and
     * onRedJellyPopupClosed fires at most once per instance.
     */
    public void dismiss() {
        if (this.popupWindow != null) {
            PopupWindow window = this.popupWindow;
            this.popupWindow = null;
            window.dismiss();

            messageListener.onRedJellyPopupClosed();
        }
    }

    public boolean isShowing() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * text1 and textTips must be non-null, because their lengths are read. text2 may be null or
     * empty, which hides the meaning part.
     */
    public void show(CharSequence text1, CharSequence text2, String textTips, boolean showNextButton) {
        // The default size of 22 dip shrinks to 18 at 12 or more characters and to 14 at 25 or
        // more.
        int textSize=22;

        wordText.setText(text1);

        //Adjust text size based on the length of the text
        //It is based on text1, the word
        if (text1.length() >= 25) {
            // For example, a 30-character word gives 14 and a 15-character word gives 18.
            textSize=14;
        } else if(text1.length() >= 12)
            textSize=18;



        // With a meaning present, the word is right-aligned toward the equals sign. Math.min lets
        // the meaning only shrink the size: a 5-character word with a 30-character meaning gives
        // min(14, 22) = 14, and a 20-character word with a 3-character meaning stays at 18.
        if(text2 != null && text2.length() != 0){

            wordText.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            meaningText.setText(text2);

            //Adjust text size based on the length of the text
            //It is based on text1, the word, and text2, the meaning
            if (text2.length() >= 25) {
                textSize=Math.min(14, textSize);
            } else if(text2.length() >= 12)
                textSize=Math.min(18, textSize);

        }
        //Without a meaning, only the centered word is shown
        else{
            wordText.setGravity(Gravity.CENTER);
            equalsSignText.setVisibility(View.GONE);
            meaningText.setVisibility(View.GONE);
        }

        //Set the text size
        meaningText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        // Both texts share one size, so the longer of the two decides it.
        wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        //Determine whether the tips button should show
        tipsLayout.setVisibility(View.GONE);
        // The tips control is shown only when textTips is non-empty.
        if (textTips.length() > 0) {
            tipsLayout.setVisibility(View.VISIBLE);
        }


        //Determine whether the next button should show or not
        if (!showNextButton) {
            // The animation is cleared before the button is hidden, so it stops running.
            nextButton.clearAnimation();
            nextButton.setVisibility(View.GONE);
        }

        // The popup is centered in the anchor's window with no offset.
        this.popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

        // onRedJellyPopupOpened is reported only after the window has been shown.
        messageListener.onRedJellyPopupOpened();
    }


    /**
     * Callbacks through which the popup reports its lifecycle and button clicks to its host.
     */
    public interface CARedJellyPopupMessageListener {
        public void onRedJellyPopupOpened();
        public void onRedJellyPopupClosed();

        public void onNextButtonClicked();

        public void onListenButtonClicked();

        public void onTipButtonClicked();
    }
}
