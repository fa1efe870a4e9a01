/*
 * Shows one bookmarked item: its title, an editable note and a folder spinner, in one of two
 * modes. In open mode, set by the "isCalledFromList" argument, a yellow OPEN BOOKMARK button
 * launches the item. In every other case, or after a note or folder edit, showSaveButton switches
 * to the green SAVE BOOKMARK button. The button label is the mode flag that the click handler and
 * onResume read back, and isBackpressedEnable decides whether back leaves, warns or saves.
 * onResume reloads the stored bookmark and folders on a worker thread. onStart and onStop start
 * and end a Firebase user view action when notes are present, and the delete dialog removes the
 * bookmark from storage and from the app index.
 */
package com.SyleNex.bookmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAUtility;
import com.SyleNex.database.entity.Bookmark;
import com.SyleNex.database.entity.BookmarkFolder;
import com.SyleNex.tasks.CAFragment;
import com.SyleNex.tasks.TaskLauncher;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AddBookmarkClickListener;
import unnamed.BookmarkDialogClickListener;
import unnamed.BookmarkFolderLoadTask;
import unnamed.BookmarkMenuItemListener;
import unnamed.CancelDialogClickListener;
import unnamed.CommonHelpers;
import unnamed.DialogCancelClickListener;

public class BookmarkDetailsFragment extends CAFragment {

    /**
     * Read from the "isCalledFromList" argument; true selects open mode and lets note and folder
     * edits switch the screen into save mode.
     */
    public boolean calledFromList;
    public boolean lessonMode;
    public String heading;
    public Activity activity;
    /**
     * When true, back with isBackpressedEnable set finishes the whole task affinity rather than
     * stepping back one screen.
     */
    public boolean fromLink=false;
    public String title,notes,folderName, bookmarkId;
    public int bookmarkType;
    public RelativeLayout proceedButton;
    public TextView addFolderText, buttonText, titleValue;
    public ImageView settingsIcon, saveBookmarkIcon;
    public EditText notesInput;
    public Spinner folderSpinner;
    public RelativeLayout loadingLayout;
    /**
     * True lets onBackPressed leave directly. False sends back to the cancel warning in open mode,
     * or to the proceed button, which saves, otherwise.
     */
    public boolean isBackpressedEnable = true;

    public HashMap<String, String> eventParams;
    public ArrayList<String> folders;
    /**
     * Set by onResume from indexOf on the reloaded folder list, so it stays -1 when the stored
     * folder is not found.
     */
    public int selectedFolderIndex = -1;
    public AlertDialog.Builder folderDialogBuilder;
    /**
     * Set only after onStart passes its notes check, so onStop ends only a view action that was
     * started.
     */
    public boolean appIndexStarted = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = CommonHelpers.inflateLayout(container, R.layout.fragment_bookmark_details, container, false);
        activity = getActivity();
        // UI Element Define
        folderSpinner = (Spinner) v.findViewById(R.id.folderList);
        notesInput = (EditText) v.findViewById(R.id.personal_notes);
        addFolderText = (TextView) v.findViewById(R.id.add_folder);
        titleValue = (TextView) v.findViewById(R.id.title_value);
        proceedButton = v.findViewById(R.id.proceed_button);
        settingsIcon = (ImageView) v.findViewById(R.id.settingsIcon);
        saveBookmarkIcon = (ImageView) v.findViewById(R.id.saveBookmark);
        buttonText = (TextView) v.findViewById(R.id.bookmark_button_text);
        loadingLayout = v.findViewById(R.id.loading_layout);
        ScrollView scrollView = v.findViewById(R.id.scrollView);
        final ScrollView finalScrollView = scrollView;
        // Posted so the scroll runs after the first layout pass, when the content height is known;
        // run directly it would act on an unmeasured view.
        scrollView.post(new Runnable() {
            public void run() {
                finalScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        // The underline span covers the whole label, from 0 to its length, so the add-folder text
        // reads as a link.
        SpannableString content = new SpannableString(addFolderText.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        addFolderText.setText(content);

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = CommonHelpers.getDisplayMetrics(display);

        float density  = getResources().getDisplayMetrics().density;
        // Screen height in dp. For example, 1920 px at density 3 gives 640 dp, which the
        // lesson-mode strip later turns back into 640 × 3 × 0.25 = 480 px.
        float dpHeight = outMetrics.heightPixels / density;
        // fetching values from bundle
        Bundle bundle = getArguments();
        // Keys missing from the arguments leave their fields at the defaults: null strings, type
        // 0, false flags.
        if (bundle != null) {
            if(bundle.containsKey("heading")){
                heading = bundle.getString("heading");
            }
            fromLink = bundle.getBoolean("isFromLink", false);
            if (bundle.containsKey("isCalledFromList"))
                calledFromList = bundle.getBoolean("isCalledFromList");
            lessonMode = bundle.getBoolean("isLesson", false);
            if(bundle.containsKey("title")) {
                title = bundle.getString("title");
                // A heading prefixes the title. For example, heading "Lesson 4" with title
                // "Colors" displays "Lesson 4: Colors".
                if(CAUtility.isValidString(heading)){
                    titleValue.setText(heading+": "+title);
                }else{
                    titleValue.setText(title);
                }
            }
            if(bundle.containsKey("id")) bookmarkId = bundle.getString("id");
            if(bundle.containsKey("type")) bookmarkType = bundle.getInt("type");
            if(bundle.containsKey("imagePath")) bundle.getString("imagePath");
            if(bundle.containsKey("notes")) {
                notes = bundle.getString("notes");
                // calledFromList is already read above and notes is assigned first. The watcher
                // therefore sees equal texts and stays out of save mode. setSelection then puts
                // the cursor at the end.
                notesInput.setText(notes);
                notesInput.setSelection(notes.length());
            }
            if(bundle.containsKey("folder")) {
                folderName = bundle.getString("folder");
            }
            // Lesson mode hides the action button and its footer shadow; the save icon and the top
            // strip still reach the button's click handler through callOnClick.
            if(lessonMode) {
                System.out.println(CommonHelpers.newStringBuilder("jdoe isLesson:").append(bundle.getString("isLesson")).toString());
                proceedButton.setVisibility(View.GONE);
                v.findViewById(R.id.footer_shadow).setVisibility(View.GONE);
            }
        }
        // Built after the arguments are read, so the type and id are the passed values; in open
        // mode they go to the BookmarkOpened event.
        eventParams = new HashMap<>();
        eventParams.put("type", CAUtility.getBookmarkType(bookmarkType));
        eventParams.put("id",bookmarkId);

        RelativeLayout backLayout = v.findViewById(R.id.backIcon);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through showCancelWarning, which asks for confirmation only when the note
                // text differs from the note passed in.
                invokeCancel(BookmarkDetailsFragment.this);
            }
        });

        // called when clicked on already book marked item
        if (calledFromList) {
            proceedButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.ca_yellow));
            settingsIcon.setVisibility(View.VISIBLE);
            buttonText.setText("OPEN BOOKMARK");
            isBackpressedEnable = true;
            CommonHelpers.sendAnalyticsEvent(new StringBuilder().append(CAUtility.getBookmarkType(bookmarkType)).append("-"), bookmarkId, "Bookmark", "BookmarkOpened");
            CAUtility.event(activity,"BookmarkOpened", eventParams);

        } else {
            // Every other case starts in save mode. The settings menu is offered only when a
            // folder name was passed, and the back icon becomes a white close cross.
            if(CAUtility.isValidString(folderName))
                settingsIcon.setVisibility(View.VISIBLE);

            ((ImageView)backLayout.getChildAt(0)).setImageResource(R.drawable.ic_close_black_24dp);
            ((ImageView)backLayout.getChildAt(0)).setColorFilter(ContextCompat.getColor(activity, R.color.white));

            showSaveButton();
        }

        // Save mode stores the bookmark and its folder; otherwise the bookmarked item is opened.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is the mode flag: showSaveButton sets "SAVE BOOKMARK", and open mode
                // sets "OPEN BOOKMARK".
                if ("SAVE BOOKMARK".equalsIgnoreCase(buttonText.getText().toString())) {
                    saveBookmark();
                } else {
                    Intent intent = new Intent(activity, TaskLauncher.class);
                    intent.putExtra(TaskLauncher.EXTRA_TASK_TYPE, bookmarkType);
                    // bookmarkId must hold a decimal integer here; a null or non-numeric id makes
                    // parseInt throw a NumberFormatException.
                    intent.putExtra(TaskLauncher.EXTRA_TASK_NUMBER, Integer.parseInt(bookmarkId));
                    intent.putExtra("title", title);
                    intent.putExtra("callFromBookmark", true);
                    startActivity(intent);
                }
            }
        });

        // Fetch all folders and populate the spinner
        folders = new ArrayList<>();
        // The list is created before the thread starts because the loader receives this fragment.
        // onResume may later replace the list with a fresh one.
        new Thread(new BookmarkFolderLoadTask(BookmarkDetailsFragment.this)).start();

        // detect text changes in notes editext
        notesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change in text relative to notes switches to save mode. For example,
                // notes "abc" edited to "abcd" or to "abd" shows the save button.
                if(BookmarkDetailsFragment.this.calledFromList) {  // if called from bookmark list
                    if(notes != null) {
                        if(!notes.equals(s.toString()))
                            showSaveButton();
                    } else {
                        if(s.length() > 0)
                            showSaveButton();
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The same touch listener instance dims each of the three views while pressed.
        addFolderText.setOnTouchListener(fadeOnTouchListener);
        settingsIcon.setOnTouchListener(fadeOnTouchListener);
        saveBookmarkIcon.setOnTouchListener(fadeOnTouchListener);

        addFolderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Create dialog to display
                LayoutInflater inflater = LayoutInflater.from(activity);
                // The dialog layout's phone-number field is reused for the folder name. It is
                // turned into plain text input with a folder hint before the buttons are wired.
                View layout = inflater.inflate(R.layout.alert_edittext, null);
                //change font size according to screen
                if(CAUtility.isTablet(activity)) {
                    CAUtility.setFontSizeToAllTextView(activity, layout);
                }
                folderDialogBuilder = new AlertDialog.Builder(activity);
                folderDialogBuilder.setView(layout);
                folderDialogBuilder.setInverseBackgroundForced(true);
                final AlertDialog folderAddAlert = folderDialogBuilder.create();

                // The dialog is shown, and its views are set up, only while the activity is alive;
                // otherwise the built dialog is dropped.
                if(!CAUtility.isActivityDestroyed(activity)) {
                    folderAddAlert.show();

                    TextView title = (TextView) layout.findViewById(R.id.queryDialogText);
                    title.setText("Add a new folder");
                    EditText phoneInput = (EditText) layout.findViewById(R.id.queryDialogPhoneNumber);
                    phoneInput.setSingleLine(false);
                    phoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    phoneInput.setHint("Type folder name");
                    TextView cancelButton = (TextView) layout.findViewById(R.id.queryCancelButtonDialog);
                    TextView submitButton = (TextView) layout.findViewById(R.id.querySubmitButtonDialog);
                    submitButton.setText("SAVE");

                    cancelButton.setOnClickListener(new DialogCancelClickListener(BookmarkDetailsFragment.this, folderAddAlert, phoneInput));
                    // The submit listener receives the input field and the dialog together with
                    // this fragment, so it can read the name and close the dialog.
                    submitButton.setOnClickListener(new AddBookmarkClickListener(BookmarkDetailsFragment.this, phoneInput, folderAddAlert));
                }

            }
        });

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(activity, settingsIcon);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.bookmark_option_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new BookmarkMenuItemListener(BookmarkDetailsFragment.this));

                if(!CAUtility.isActivityDestroyed(activity))
                    popup.show();
            }
        });

        saveBookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // callOnClick runs the proceed handler even when the button is hidden in lesson
                // mode, so the icon obeys the same label check.
                proceedButton.callOnClick();
            }
        });

        // In lesson mode a strip a quarter of the screen tall is shown. Tapping it clears
        // isBackpressedEnable first, so onBackPressed either warns (open mode) or saves through
        // the proceed button.
        if(lessonMode) {
            View topLayout = v.findViewById(R.id.topLayout);
            topLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            params.height = (int)(dpHeight * density * 0.25);
            topLayout.setLayoutParams(params);
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        isBackpressedEnable = false;
                        onBackPressed();
                }
            });
        }

        return v;
    }

    /**
     * Static entry point that runs the cancel warning on the given fragment.
     */
    public static void invokeCancel(BookmarkDetailsFragment fragment) {
        fragment.showCancelWarning();
    }


    /**
     * A warning appears only when the notes differ from those passed in. Valid stored notes are
     * compared ignoring case, so "Hello" against "hello" counts as unchanged. With no valid stored
     * notes, any typed text counts as a change.
     */
    public final void showCancelWarning() {
        if(
                (CAUtility.isValidString(notes) && !notes.equalsIgnoreCase(notesInput.getText().toString())) ||
                        (!CAUtility.isValidString(notes) && notesInput.getText().toString().length() > 0)
        ) {
            // Any failure while building or showing the dialog is swallowed, with a stack trace
            // only in debug mode, and the screen then stays open.
            try {
                //Create dialog to display
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = LayoutInflater.from(activity);
                View layout = inflater.inflate(R.layout.alert_dialog, null);
                TextView negativeButton = (TextView) layout.findViewById(R.id.negativeButton);
                TextView positiveButton = (TextView) layout.findViewById(R.id.positiveButton);

                positiveButton.setTextColor(ContextCompat.getColor(activity, R.color.ca_green));
                negativeButton.setTextColor(ContextCompat.getColor(activity, R.color.ca_red));

                TextView titleText = (TextView) layout.findViewById(R.id.titleText);
                titleText.setText(getString(R.string.bookmark_cancel_warning));

                dialogBuilder.setView(layout);
                dialogBuilder.setInverseBackgroundForced(true);
                final AlertDialog alert = dialogBuilder.create();

                negativeButton.setOnClickListener(new CancelDialogClickListener(BookmarkDetailsFragment.this, alert));

                positiveButton.setOnClickListener(new BookmarkDialogClickListener(BookmarkDetailsFragment.this, alert));

                if(!CAUtility.isActivityDestroyed(activity))
                        alert.show();

            } catch (Throwable ignored) {
                if(CAUtility.isDebugModeOn) {
                    ignored.printStackTrace();
                }
            }
        } else {
            // Nothing changed, so the activity handles back directly, without a dialog.
            if(activity!=null)
                activity.onBackPressed();
        }
    }


    /**
     * Overrides a CAFragment hook with no action for this screen.
     */
    @Override
    public void setVisibility(boolean visible) {
    }

    /**
     * Overrides a CAFragment hook with no action for this screen.
     */
    @Override
    public void pageScrollStateChanged() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // handle back key pressed, when a focus is remove from notes edittext
        notesInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back while typing moves focus from the note field to the root view, so the
                // root's key listener gets later key events. Returning false lets the event
                // continue.
                if(keyCode==KeyEvent.KEYCODE_BACK) {
                    notesInput.clearFocus();
                    getView().requestFocus();
                }
                return false;
            }
        });

        //handle back key pressed
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        } );

        // The reload runs only in open mode, as read from the button label; it does not run in
        // save mode.
        if("OPEN BOOKMARK".equalsIgnoreCase(buttonText.getText().toString())){
            // The overlay appears 500 ms later. The hide posted after the load is also delayed by
            // 500 ms, so it lands after this show.
            loadingLayout.postDelayed(new DelayedVisibilityTask(BookmarkDetailsFragment.this, View.VISIBLE), 500);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bookmark bookmark = Bookmark.get(bookmarkId, bookmarkType);
                    // A missing bookmark closes the screen with RESULT_OK and a sideways slide.
                    if(bookmark == null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                                activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                            }
                        });
                    } else {
                        BookmarkDetailsFragment.this.folders = BookmarkFolder.getAll();
                        // "General" goes first, so stored folders [Work, Home] become [General,
                        // Work, Home], and a bookmark in Home gets index 2.
                        BookmarkDetailsFragment.this.folders.add(0, "General");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // RESULT_OK is set when the stored folder or note differs,
                                // ignoring case, from the values this screen was opened with.
                                if(!bookmark.bookmarkFolder.equalsIgnoreCase(folderName)
                                        || !bookmark.bookmarkNote.equalsIgnoreCase(notes)
                                        ) {
                                    activity.setResult(Activity.RESULT_OK);

                                }
                                // notes must be assigned before setText below. setText fires the
                                // TextWatcher, and with notes already holding the same text the
                                // texts match, so save mode is not triggered by the reload
                                // itself.
                                notes = bookmark.bookmarkNote;
                                notesInput.setText(notes);
                                notesInput.setSelection(notes.length());
                                // indexOf matches exactly and returns -1 when the stored folder is
                                // not in the list.
                                selectedFolderIndex = BookmarkDetailsFragment.this.folders.indexOf(bookmark.bookmarkFolder);
                                populateFolderSpinner(selectedFolderIndex);
                                postLoadingVisibility(View.GONE);
                            }
                        });
                    }

                }
            }).start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without notes there is nothing to index, and appIndexStarted stays false, so onStop
        // skips its end call.
        if (!CAUtility.isValidString(notes))
            return;
        try {
            // An initialization failure is logged only in debug mode; the view action is still
            // attempted.
            FirebaseApp.initializeApp(activity);
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

        appIndexStarted = true;
        // The URL is built from the bookmark type and id; onStop and the delete path build the
        // same form so they refer to the same entry.
        String url = CommonHelpers.buildUriWithPath(
                Uri.parse("https://learning-app.example/bookmarks/")
                        .buildUpon()
                        .appendPath(String.valueOf(bookmarkType)),
                bookmarkId);

        // The note text is the action's name, and the bookmark URL its target.
        Action viewAction = Actions.newView(notes, url);
        Task<Void> task = FirebaseUserActions.getInstance().start(viewAction);

        // Listeners added with an activity are removed when that activity stops, so they only log
        // while it is active.
        task.addOnSuccessListener(activity, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                CommonHelpers.logBuilderWithString(CommonHelpers.newStringBuilder("App Indexing API: Successfully started view action on "), BookmarkDetailsFragment.this.notes, "BookmarkActivity");
            }
        });
        task.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("BookmarkActivity", CommonHelpers.newStringBuilder("App Indexing API: Failed to start view action on ").append(BookmarkDetailsFragment.this.notes).append(". ").append(e.getMessage()).toString());
            }
        });
    }

    /**
     * Update indexing information about the current note when activity stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Both conditions must hold: a view action was started, and the notes are still non-empty.
        if (CAUtility.isValidString(notes) && appIndexStarted) {
            String url = CommonHelpers.buildUriWithPath(
                    Uri.parse("https://learning-app.example/bookmarks/")
                            .buildUpon()
                            .appendPath(String.valueOf(bookmarkType)),
                    bookmarkId);

            Action viewAction = Actions.newView(notes, url);
            // end uses an action built the same way as in onStart, so it closes the view action
            // that onStart began.
            Task<Void> task = FirebaseUserActions.getInstance().end(viewAction);

            task.addOnSuccessListener(activity, new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void result) {
                    CommonHelpers.logBuilderWithString(CommonHelpers.newStringBuilder("App Indexing API: Successfully ended view action on "), BookmarkDetailsFragment.this.notes, "BookmarkActivity");
                }
            });
            task.addOnFailureListener(activity, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e("BookmarkActivity", CommonHelpers.newStringBuilder("App Indexing API: Failed to end view action on ").append(BookmarkDetailsFragment.this.notes).append(". ").append(e.getMessage()).toString());
                }
            });
        }
    }

    /**
     * Static entry point that runs the delete warning on the given fragment.
     */
    public static void invokeDelete(BookmarkDetailsFragment fragment) {
        fragment.showDeleteWarning();
    }

    /**
     * Negative only cancels the dialog. Positive shows the overlay and deletes on a worker thread,
     * then returns to the UI thread for the result.
     */
    public final void showDeleteWarning() {
        try {
            //Create dialog to display
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View layout = inflater.inflate(R.layout.alert_dialog, null);
            TextView negativeButton = (TextView) layout.findViewById(R.id.negativeButton);
            TextView positiveButton = (TextView) layout.findViewById(R.id.positiveButton);

            positiveButton.setTextColor(ContextCompat.getColor(activity, R.color.ca_green));
            negativeButton.setTextColor(ContextCompat.getColor(activity, R.color.ca_red));

            TextView titleText = (TextView) layout.findViewById(R.id.titleText);
            titleText.setText(getString(R.string.bookmark_delete_warning));

            dialogBuilder.setView(layout);
            dialogBuilder.setInverseBackgroundForced(true);
            final AlertDialog alert = dialogBuilder.create();

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.cancel();
                }
            });

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                    // The overlay is posted with the usual 500 ms delay; the result handler hides
                    // it the same way.
                    setLoadingVisibility(BookmarkDetailsFragment.this, View.VISIBLE);

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The index entry is removed whatever the delete status is. When
                            // deleteStatus is not above zero, the loading overlay is hidden and
                            // the screen stays open.
                            final int deleteStatus = Bookmark.deleteBookmark(bookmarkId, bookmarkType);
                            String url = CommonHelpers.buildUriWithPath(
                                    Uri.parse("https://learning-app.example/bookmarks/")
                                            .buildUpon()
                                            .appendPath(String.valueOf(bookmarkType)),
                                    bookmarkId);

                            // Remove the note from the index
                            FirebaseAppIndex.getInstance().remove(url);

                            // A positive status counts as deleted and finishes with the
                            // "bookmarkDelete" extra. Lesson mode leaves with a downward slide,
                            // other modes with a sideways slide.
                            if (deleteStatus > 0) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setLoadingVisibility(BookmarkDetailsFragment.this, View.GONE);
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("bookmarkDelete", true);
                                        CAUtility.showToast("Bookmark deleted");
                                        activity.setResult(Activity.RESULT_OK, returnIntent);
                                        activity.finish();
                                        if (lessonMode) {
                                            activity.overridePendingTransition(0, R.anim.bottom_out_200ms);
                                        } else {
                                            activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                                        }
                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On failure the overlay is hidden and the screen stays,
                                        // so the user can retry.
                                        setLoadingVisibility(BookmarkDetailsFragment.this, View.GONE);
                                        CAUtility.showToast("Bookmark could not be deleted");
                                    }
                                });
                            }
                        }
                    });
                    thread.start();
                }
            });

            if(!CAUtility.isActivityDestroyed(activity))
                alert.show();

        } catch (Throwable ignored) {
            if(CAUtility.isDebugModeOn) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * There are three routes. If back is enabled, the screen leaves (the whole affinity when
     * opened from a link). If not, open mode shows the cancel warning. Otherwise the proceed
     * button runs, which saves, because save mode set that label.
     */
    public void onBackPressed() {
        // finish activity on back pressed
        if(isBackpressedEnable) {
            if(fromLink) {
                try {
                    activity.setResult(Activity.RESULT_CANCELED);
                    // finishAffinity closes this activity and those below it in the task with the
                    // same affinity. If it throws, only this activity is finished.
                    ActivityCompat.finishAffinity(activity);
                } catch (Exception e) {
                    activity.finish();
                    if(CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            } else {
                if(activity!=null) {
                    activity.onBackPressed();
                }
            }

        } else if (calledFromList) {
            showCancelWarning();
        } else {
            proceedButton.callOnClick();
        }

    }

    // Populate notes folder spinner
    public final void populateFolderSpinner(int findIndex) {
        // The adapter wraps the current folders list; "General" is at index 0 after an onResume
        // reload.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, folders);
        adapter.setDropDownViewResource(R.layout.custom_spinner);
        folderSpinner.setAdapter(adapter);
        folderSpinner.setSelection(findIndex);
        folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner can report its initial selection too. Matching against folderName,
                // ignoring case, keeps an unchanged folder from entering save mode.
                if(calledFromList && !parent.getItemAtPosition(position).toString().equalsIgnoreCase(BookmarkDetailsFragment.this.folderName)) {
                    showSaveButton();

                }
                // folderName always follows the picked item, and saveBookmark stores this value.
                folderName = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Static form of postLoadingVisibility. The change is applied 500 ms after posting, on the
     * overlay's own message queue.
     */
    public static void setLoadingVisibility(BookmarkDetailsFragment fragment, int visibility){
        fragment.loadingLayout.postDelayed(new DelayedVisibilityTask(fragment, visibility), 500);
    }

    public final void postLoadingVisibility(int visibility){
        loadingLayout.postDelayed(new DelayedVisibilityTask(BookmarkDetailsFragment.this, visibility), 500);
    }

    /**
     * The field is assigned when the fragment is constructed, so it is already set when
     * onCreateView attaches it. Returning false leaves the click handling intact.
     */
    public View.OnTouchListener fadeOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // ACTION_DOWN dims the view to 30% opacity; any other action, such as up, move or
            // cancel, restores full opacity.
            if(event.getAction() == MotionEvent.ACTION_DOWN | event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha((float) 0.3);

            } else {
                v.setAlpha(1);
            }
            return false;
        }
    };

    /**
     * Stores the bookmark with the notes typed and the folder picked ("General" when none), files
     * a new folder, hands the notes to App Indexing and closes the screen.
     */
    public final void saveBookmark() {
        Bookmark bookmark = new Bookmark();
        bookmark.bookmarkId = bookmarkId;
        bookmark.bookmarkType = bookmarkType;
        bookmark.bookmarkTitle = title;
        bookmark.bookmarkHeading = heading;
        // Notes are trimmed before storing, so "  hi " is saved as "hi".
        bookmark.bookmarkNote = notesInput.getText().toString().trim();
        // An empty or invalid folder name falls back to "General", which is not written as a
        // folder record.
        bookmark.bookmarkFolder = CAUtility.isValidString(folderName) ? folderName : "General";
        bookmark.date = CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis());
        if (!"General".equals(bookmark.bookmarkFolder)) {
            BookmarkFolder folder = new BookmarkFolder();
            folder.bookmarkFolder = bookmark.bookmarkFolder;
            folder.date = bookmark.date;
            BookmarkFolder.add(folder);
        }
        // The stored bookmark decides between add and update, so a second save of the same id and
        // type updates the record.
        if (Bookmark.get(bookmarkId, bookmarkType) == null) {
            Bookmark.add(bookmark);
        } else {
            Bookmark.update(bookmark);
        }
        AppIndexingService.enqueueWork(activity, new Intent());
        CAUtility.showToast("Bookmark saved");
        // The flag is set back to true before finishing, since showSaveButton had cleared it.
        isBackpressedEnable = true;
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    // switch the button to SAVE BOOKMARK and disable plain back navigation
    public final void showSaveButton() {
        // Calling it again has no further effect, since every step only sets a fixed value.
        proceedButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.ca_green));
        buttonText.setText("SAVE BOOKMARK");
        saveBookmarkIcon.setVisibility(View.VISIBLE);
        isBackpressedEnable = false;
    }
}
