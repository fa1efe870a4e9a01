/*
 * Shows a full-screen, focusable PopupWindow listing tip strings, with one generated TextView per
 * tip inside a themed content panel. The constructor builds the view, sets close actions on the
 * backdrop, the close icon and the confirm button, and sizes the window to the activity's content
 * view. show opens it centered over the anchor. Each close path funnels into dismiss, which lets
 * the window's dismiss listener re-enter it and then tells both the listener and the hosting
 * CALesson that the tip is hidden.
 */
package com.SyleNex.lessons.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

public class CATipPopup {
    public PopupWindow popupWindow;
    public Activity activity;
    public CATipPopupMessageListener messageListener;
    public View anchorView;

    public CATipPopup(Activity activity, View anchor, String [] tips, CATipPopupMessageListener messageListener) {
        this.anchorView=anchor;
        this.activity=activity;
        this.messageListener=messageListener;

        // The window takes the content view's size at construction time, which is 0 by 0 if it has
        // not been laid out yet.
        View anchorRootView = this.activity.getWindow().findViewById(android.R.id.content);

        int deviceWidth = anchorRootView.getWidth();
        int deviceHeight = anchorRootView.getHeight();

        LayoutInflater layoutInflater=(LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One listener is shared by the backdrop, the close icon and the "got it" button, so all
        // three close the same way.
        View.OnClickListener clickListener=new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        View popupView = layoutInflater.inflate(R.layout.popup_jelly_tips, (ViewGroup)anchor, false);

        Typeface typeface = Defaults.getSpecialLanguageTypeface(this.activity);
        if (typeface != null) {
            CAUtility.setFontToAllTextView(this.activity, popupView, typeface);
        }
        popupView.setOnClickListener(clickListener);
        // Hack prevent clicks from passing through the help layout popup items.
        popupView.findViewById(R.id.popup_content).setOnClickListener(null);
        // Clicks on the panel itself are consumed by the null listener above, so only these
        // targets and the backdrop close the popup.
        popupView.findViewById(R.id.dismis_popup).setOnClickListener(clickListener);
        popupView.findViewById(R.id.tips_got_it_button).setOnClickListener(clickListener);

        //Set theme
        if (CAUtility.getTheme() == 1) {
            // Themes 1 and 2 each get their own panel color; other themes keep the layout's
            // background.
            popupView.findViewById(R.id.popup_content).setBackgroundColor(Color.parseColor("#45596c"));
        } else if (CAUtility.getTheme() == 2) {
            popupView.findViewById(R.id.popup_content).setBackgroundColor(Color.parseColor("#eeeeee"));
        }

        LinearLayout tipsScroller = (LinearLayout)popupView.findViewById(R.id.tips_scroller);
        // Tips are added in array order. An empty array leaves the list empty, and tips must be
        // non-null.
        for (int tipId = 0; tipId < tips.length; tipId++) {
            String tipText = tips[tipId];
            TextView tipTextView = new TextView(this.activity);
            tipTextView.setText(tipText);
            tipTextView.setTextColor(ContextCompat.getColor(this.activity, R.color.ca_blue));
            tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            tipTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            
            //Create an appropriate amount of margins so that the text doesn't fill the screen
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 20 dp side margins and 10 dp top margin are converted to pixels for the current
            // screen density.
            layoutParams.leftMargin = CAUtility.dpToPx(20, this.activity);
            layoutParams.rightMargin = CAUtility.dpToPx(20, this.activity);
            layoutParams.topMargin = CAUtility.dpToPx(10, this.activity);
            tipTextView.setLayoutParams(layoutParams);

            // set dark theme.
            if (CAUtility.getTheme() == 1) {
                // Theme 1 replaces the blue text color with white.
                tipTextView.setTextColor(Color.parseColor("#ffffff"));
            }

            // When the special-language typeface is null, the tip keeps the default font.
            Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(this.activity);
            if (specialLanguageTypeface != null) {
                tipTextView.setTypeface(specialLanguageTypeface);
            }

            tipsScroller.addView(tipTextView);
        }

        this.popupWindow = new PopupWindow(popupView, deviceWidth, deviceHeight, true);
        // Dismissal by the window itself, such as a back press, is routed through dismiss so the
        // listener is still informed.
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
    }

    /**
     * Works in two passes. If the window is showing, it is dismissed and the method returns,
     * leaving notification to the re-entrant call from the dismiss listener. When the window is
     * not showing, it notifies the listener and clears the lesson's tip flag.
     */
    public void dismiss() {
        Log.i("TipTesting", "dismiss called");
        if (this.popupWindow != null) {
            if (this.popupWindow.isShowing()) {
                // The dismiss listener calls back into this method, which then notifies once.
                this.popupWindow.dismiss();
                return;
            }
            this.popupWindow.dismiss();
            messageListener.onTipPopupClosed();
            // The cast throws ClassCastException when the activity is not a CALesson. That
            // exception is caught, and onTipPopupClosed has already been delivered by then.
            try {
                ((CALesson) this.activity).setTipVisiblilty(false);
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The window is created in the constructor, so show can be called right after construction; it
     * centers the popup with no offset.
     */
    public void show() {
        this.popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    /**
     * Callback through which the host learns that the tips popup has closed.
     */
    public interface CATipPopupMessageListener {
        public void onTipPopupClosed();
    }
}
