/*
 * Handles every tap on the report popup's option rows and its continue button through one
 * listener, telling the views apart by comparing the clicked view with the CAReportErrorPopup's
 * public fields. A row tap first clears any typed text and hides the keyboard. It then makes that
 * row the only highlighted and checked one, copies the row's current label into the popup's
 * selectedError and shows continue. A tap on errorLayout4 instead hides that row, reveals the
 * other-details area and scrolls to it. A tap on continue starts a ReportSubmitTask on a new
 * thread when a connection is present, and otherwise only shows a toast.
 */
package com.SyleNex.lessons.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

public class ErrorOptionClickListener implements View.OnClickListener {
    public final Activity activity;
    /**
     * Lesson and slide numbers given to the popup's constructor; ReportSubmitTask sends them
     * unchanged as the lesson and slide parameters.
     */
    public final int lessonIndex;
    public final int slideIndex;
    /**
     * The popup's scroll container, passed to scrollToBottom after the other-details area is
     * revealed.
     */
    public final ScrollView scrollView;
    public final CAReportErrorPopup reportPopup;

    /**
     * Stores references only; lesson_inedx and slide_index become lessonIndex and slideIndex.
     */
    public ErrorOptionClickListener(CAReportErrorPopup reportErrorPopup, Activity activity, ScrollView scrollContainer, int lesson_inedx, int slide_index) {
        this.reportPopup=reportErrorPopup;
        this.activity=activity;
        this.scrollView=scrollContainer;
        this.lessonIndex =lesson_inedx;
        this.slideIndex=slide_index;
    }

    @Override
    public void onClick(View view) {

        // Every view except continue goes through this reset first, and the order matters.
        // setText("") fires the popup's text watcher, which makes continue INVISIBLE, so the row
        // branches below must run afterwards to show it again.
        if(view != this.reportPopup.continueButton)
        {
            EditText errorInput = this.reportPopup.errorInput;

            // With an empty field, only focus and the keyboard are dropped; the keyboard is hidden
            // using the tapped view's window token.
            if(errorInput.getText().toString().isEmpty())
            {
                errorInput.clearFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            else if(!errorInput.getText().toString().isEmpty())
            {
                errorInput.clearFocus();
                errorInput.setText("");
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // Row 1 chosen. Exclusivity among the rows is kept here by hand: the chosen row turns
        // ca_green and is checked, every other radio is unchecked and every other layout turns
        // white. Each row branch repeats this pattern with its own number.
        if(view == this.reportPopup.errorLayout1)
        {
            this.reportPopup.errorLayout1.setBackgroundResource(R.color.ca_green);
            this.reportPopup.errorRadio1.setChecked(true);
            // The label is read at click time, so it reflects what show() set for this slide type.
            // For example, row 1 reads "Text Missing" on a last score slide but "Can't find/select
            // answer" on a typing slide.
            this.reportPopup.selectedError = this.reportPopup.errorText1.getText().toString();
            this.reportPopup.errorRadio2.setChecked(false);
            this.reportPopup.errorLayout2.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio3.setChecked(false);
            this.reportPopup.errorLayout3.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio4.setChecked(false);
            this.reportPopup.errorLayout4.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio5.setChecked(false);
            this.reportPopup.errorLayout5.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio6.setChecked(false);
            this.reportPopup.errorLayout6.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio7.setChecked(false);
            this.reportPopup.errorLayout7.setBackgroundResource(R.color.white);
            this.reportPopup.extraErrorLayout.setBackgroundResource(R.color.white);
            this.reportPopup.extraErrorRadio.setChecked(false);
            // Continue is shown as soon as a choice exists; typing text is the other way it
            // appears.
            this.reportPopup.continueButton.setVisibility(View.VISIBLE);
        }
        else if(view == this.reportPopup.errorLayout2)
        {
            // Row 2's label depends on the slide type: "Wrong Language" for most types, "Image not
            // visible" for image slides and "Audio problem" for jelly and dialog slides.
            this.reportPopup.errorLayout2.setBackgroundResource(R.color.ca_green);
            this.reportPopup.errorRadio2.setChecked(true);
            this.reportPopup.selectedError = this.reportPopup.errorText2.getText().toString();
            this.reportPopup.errorRadio1.setChecked(false);
            this.reportPopup.errorLayout1.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio3.setChecked(false);
            this.reportPopup.errorLayout3.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio4.setChecked(false);
            this.reportPopup.errorLayout4.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio5.setChecked(false);
            this.reportPopup.errorLayout5.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio6.setChecked(false);
            this.reportPopup.errorLayout6.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio7.setChecked(false);
            this.reportPopup.errorLayout7.setBackgroundResource(R.color.white);
            this.reportPopup.extraErrorLayout.setBackgroundResource(R.color.white);
            this.reportPopup.extraErrorRadio.setChecked(false);
            this.reportPopup.continueButton.setVisibility(View.VISIBLE);
        }
        else if(view == this.reportPopup.extraErrorLayout)
        {
            // The extra row is visible only for image, jelly and dialog slides, where show()
            // labels it "Wrong Translation/meaning". It has no numbered counterpart, so each reset
            // lists it separately.
            this.reportPopup.extraErrorLayout.setBackgroundResource(R.color.ca_green);
            this.reportPopup.extraErrorRadio.setChecked(true);
            this.reportPopup.selectedError = this.reportPopup.extraErrorText.getText().toString();
            this.reportPopup.errorRadio1.setChecked(false);
            this.reportPopup.errorLayout1.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio2.setChecked(false);
            this.reportPopup.errorLayout2.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio3.setChecked(false);
            this.reportPopup.errorLayout3.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio4.setChecked(false);
            this.reportPopup.errorLayout4.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio5.setChecked(false);
            this.reportPopup.errorLayout5.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio6.setChecked(false);
            this.reportPopup.errorLayout6.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio7.setChecked(false);
            this.reportPopup.errorLayout7.setBackgroundResource(R.color.white);
            this.reportPopup.continueButton.setVisibility(View.VISIBLE);
        }
        else if(view == this.reportPopup.errorLayout3)
        {
            // Row 3 reads "Wrong Translation/Meaning" for most types, and "Wrong Language" where
            // show() moved the translation label to the extra row.
            this.reportPopup.errorLayout3.setBackgroundResource(R.color.ca_green);
            this.reportPopup.errorRadio3.setChecked(true);
            this.reportPopup.selectedError = this.reportPopup.errorText3.getText().toString();
            this.reportPopup.errorRadio1.setChecked(false);
            this.reportPopup.errorLayout1.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio2.setChecked(false);
            this.reportPopup.errorLayout2.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio4.setChecked(false);
            this.reportPopup.errorLayout4.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio5.setChecked(false);
            this.reportPopup.errorLayout5.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio6.setChecked(false);
            this.reportPopup.errorLayout6.setBackgroundResource(R.color.white);
            this.reportPopup.extraErrorRadio.setChecked(false);
            this.reportPopup.extraErrorLayout.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio7.setChecked(false);
            this.reportPopup.errorLayout7.setBackgroundResource(R.color.white);
            this.reportPopup.continueButton.setVisibility(View.VISIBLE);
        }
        else if(view == this.reportPopup.extraErrorLayout)
        {
            this.reportPopup.extraErrorLayout.setBackgroundResource(R.color.ca_green);
            this.reportPopup.extraErrorRadio.setChecked(true);
            this.reportPopup.selectedError = this.reportPopup.extraErrorText.getText().toString();
            this.reportPopup.errorRadio1.setChecked(false);
            this.reportPopup.errorLayout1.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio2.setChecked(false);
            this.reportPopup.errorLayout2.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio3.setChecked(false);
            this.reportPopup.errorLayout3.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio4.setChecked(false);
            this.reportPopup.errorLayout4.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio5.setChecked(false);
            this.reportPopup.errorLayout5.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio6.setChecked(false);
            this.reportPopup.errorLayout6.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio7.setChecked(false);
            this.reportPopup.errorLayout7.setBackgroundResource(R.color.white);
            this.reportPopup.continueButton.setVisibility(View.VISIBLE);
        }
        else if(view == this.reportPopup.errorLayout4)
        {
            // errorLayout4 opens free text rather than acting as a choice: the row hides itself
            // and no radio stays checked. selectedError is left as it was; if text is typed,
            // ReportSubmitTask replaces it with that text.
            this.reportPopup.errorLayout4.setVisibility(View.GONE);
            this.reportPopup.errorRadio4.setChecked(false);
            this.reportPopup.errorRadio1.setChecked(false);
            this.reportPopup.errorLayout2.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio3.setChecked(false);
            this.reportPopup.errorLayout3.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio2.setChecked(false);
            this.reportPopup.errorLayout1.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio5.setChecked(false);
            this.reportPopup.errorLayout5.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio6.setChecked(false);
            this.reportPopup.errorLayout6.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio7.setChecked(false);
            this.reportPopup.errorLayout7.setBackgroundResource(R.color.white);
            this.reportPopup.extraErrorLayout.setBackgroundResource(R.color.white);
            this.reportPopup.extraErrorRadio.setChecked(false);
            // Continue stays INVISIBLE here; the popup's text watcher shows it once the field
            // holds text.
            this.reportPopup.continueButton.setVisibility(View.INVISIBLE);
            // Reveals the other-details area hidden since construction. Neither show() nor
            // dismiss() hides it again, so it stays open in later showings.
            this.reportPopup.othersLayout.setVisibility(View.VISIBLE);

            // scrollToBottom defers the scroll, so the newly visible area can be reached after
            // this click returns.
            reportPopup.scrollToBottom(this.scrollView);
        }
        else if(view == this.reportPopup.errorLayout5)
        {
            // Row 5 reads "Text Missing" in every branch of show() that sets rows 5 to 7.
            this.reportPopup.errorLayout5.setBackgroundResource(R.color.ca_green);
            this.reportPopup.errorRadio5.setChecked(true);
            this.reportPopup.selectedError = this.reportPopup.errorText5.getText().toString();
            this.reportPopup.errorRadio1.setChecked(false);
            this.reportPopup.errorLayout1.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio3.setChecked(false);
            this.reportPopup.errorLayout3.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio4.setChecked(false);
            this.reportPopup.errorLayout4.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio2.setChecked(false);
            this.reportPopup.errorLayout2.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio6.setChecked(false);
            this.reportPopup.errorLayout6.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio7.setChecked(false);
            this.reportPopup.errorLayout7.setBackgroundResource(R.color.white);
            this.reportPopup.extraErrorLayout.setBackgroundResource(R.color.white);
            this.reportPopup.extraErrorRadio.setChecked(false);
            this.reportPopup.continueButton.setVisibility(View.VISIBLE);

        }
        else if(view == this.reportPopup.errorLayout6)
        {
            // Row 6 reads "Two same options" in the branches of show() that set rows 5 to 7.
            this.reportPopup.errorLayout6.setBackgroundResource(R.color.ca_green);
            this.reportPopup.errorRadio6.setChecked(true);
            this.reportPopup.selectedError = this.reportPopup.errorText6.getText().toString();
            this.reportPopup.errorRadio1.setChecked(false);
            this.reportPopup.errorLayout1.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio2.setChecked(false);
            this.reportPopup.errorLayout2.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio3.setChecked(false);
            this.reportPopup.errorLayout3.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio4.setChecked(false);
            this.reportPopup.errorLayout4.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio5.setChecked(false);
            this.reportPopup.errorLayout5.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio1.setChecked(false);
            this.reportPopup.errorLayout1.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio7.setChecked(false);
            this.reportPopup.errorLayout7.setBackgroundResource(R.color.white);
            this.reportPopup.extraErrorLayout.setBackgroundResource(R.color.white);
            this.reportPopup.extraErrorRadio.setChecked(false);
            this.reportPopup.continueButton.setVisibility(View.VISIBLE);
        }
        else if(view == this.reportPopup.errorLayout7)
        {
            // Row 7 reads "Another possible answer" in those same branches.
            this.reportPopup.errorLayout7.setBackgroundResource(R.color.ca_green);
            this.reportPopup.errorRadio7.setChecked(true);
            this.reportPopup.selectedError = this.reportPopup.errorText7.getText().toString();
            this.reportPopup.errorRadio1.setChecked(false);
            this.reportPopup.errorLayout1.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio2.setChecked(false);
            this.reportPopup.errorLayout2.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio3.setChecked(false);
            this.reportPopup.errorLayout3.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio4.setChecked(false);
            this.reportPopup.errorLayout4.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio5.setChecked(false);
            this.reportPopup.errorLayout5.setBackgroundResource(R.color.white);
            this.reportPopup.errorRadio6.setChecked(false);
            this.reportPopup.errorLayout6.setBackgroundResource(R.color.white);
            this.reportPopup.extraErrorLayout.setBackgroundResource(R.color.white);
            this.reportPopup.extraErrorRadio.setChecked(false);
            this.reportPopup.continueButton.setVisibility(View.VISIBLE);
        }
        else if(view == this.reportPopup.continueButton)
        {

            // Check for network
            if(CAUtility.isConnectedToInternet(this.reportPopup.activity))
            {
                // The report is sent with a blocking server call, so it runs on a new background
                // thread. Each tap on continue starts a separate thread, and the popup is not
                // dismissed here.
                new Thread(new ReportSubmitTask(this)).start();
            }
            else
            {
                // When offline, nothing is queued and the selection and typed text stay in place,
                // so continue can be tapped again once connected.
                Toast toast = Toast.makeText(this.reportPopup.activity, R.string.network_error_1, Toast.LENGTH_SHORT);
                CAUtility.setToastStyling(toast, this.reportPopup.activity);

                // Apply the special language font to the toast text
                Typeface tf = Defaults.getSpecialLanguageTypeface(this.reportPopup.activity);
                if (tf != null ) {
                    CAUtility.setFontToAllTextView(this.reportPopup.activity, toast.getView(), tf);
                }

                toast.show();
            }
        }
    }
}
