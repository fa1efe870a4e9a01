/*
 * Shows one bookmark folder, passed in by name, and lets the user delete it or rename it to the
 * text in the name field. Each action goes through a confirmation dialog built from the shared
 * alert_dialog layout. On confirm, a loading overlay is shown, the database work runs through
 * runInBackground, and a runOnUiThread block then hides the overlay, shows a toast, sets RESULT_OK
 * and finishes. The RESULT_OK is what tells the calling folder list to reload. The folderName
 * field keeps the original name throughout, and every lookup, delete and update uses it as the
 * key.
 */
package com.SyleNex.bookmark;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.entity.Bookmark;
import com.SyleNex.database.entity.BookmarkFolder;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.helloenglish.kids.R;

import java.util.ArrayList;

import unnamed.CommonHelpers;
import unnamed.DetailsVisibilityRunnable;

public class BookmarkFolderDetailsActivity extends CAActivity {

    public RelativeLayout backIconLayout;
    public RelativeLayout loadingLayout;
    public SwipeRefreshLayout refreshLayout;

    public ImageView deleteIconView;
    public Button saveFolderButton;
    public EditText folderNameEdit;
    /**
     * Set only from the "folder" extra and never reassigned, so during a rename it still holds the
     * old name while the new one is read from folderNameEdit.
     */
    public String folderName;

    /**
     * Exceptions from the default back handling are swallowed, and the activity is then finished
     * by hand. The slide-out transition is applied in every case.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_folder_details);

        deleteIconView = (ImageView) findViewById(R.id.deleteIcon);
        saveFolderButton = (Button) findViewById(R.id.saveFolder);
        folderNameEdit = (EditText) findViewById(R.id.folderName);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pullToRefreshInLoading);
        // Posted rather than called directly so the refreshing indicator is set after the view has
        // been attached and laid out.
        refreshLayout.post(new Runnable() {
            @Override public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        backIconLayout = (RelativeLayout) findViewById(R.id.backIcon);

        // The caller is expected to pass a non-null "folder" string, as the folder list does,
        // because its length is read right away.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            folderName = extras.getString("folder");
            folderNameEdit.setText(folderName);
            // Places the cursor after the last character so the user can edit the name straight
            // away.
            folderNameEdit.setSelection(folderName.length());
        }

        backIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onBackPressed();
            }
        });

        backIconLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent event) {
                // Dims the back icon to half opacity while a finger is down or moving on it and
                // restores it on any other action, such as up or cancel.
                if (!(event.getAction() == MotionEvent.ACTION_DOWN | event.getAction() == MotionEvent.ACTION_MOVE)) {
                    backIconLayout.setAlpha(1.0f);
                } else {
                    backIconLayout.setAlpha(0.5f);
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // fires onBackPressed.
                return false;
            }
        });

        // The empty listener makes the overlay clickable, so taps while loading are taken by it
        // instead of reaching the controls beneath.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

            }
        });

        deleteIconView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                openDeleteDialog(BookmarkFolderDetailsActivity.this);
            }
        });

        deleteIconView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent event) {
                // Same pressed feedback as the back icon, but dimmed further to 0.3.
                if (event.getAction() == MotionEvent.ACTION_DOWN | event.getAction() == MotionEvent.ACTION_MOVE) {
                    deleteIconView.setAlpha(0.3f);
                } else {
                    deleteIconView.setAlpha(1.0f);
                }
                return false;
            }
        });

        saveFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                openRenameDialog(BookmarkFolderDetailsActivity.this);
            }
        });
    }

    /**
     * Both static helpers only forward to the instance methods on the activity they are given.
     */
    public static void openDeleteDialog(BookmarkFolderDetailsActivity view) {
        view.showDeleteDialog();
    }

    public static void openRenameDialog(BookmarkFolderDetailsActivity view) {
        view.showRenameDialog();
    }

    public final void showDeleteDialog() {
        try {
            // The delete and rename dialogs differ only in their title string and in what the
            // positive button does.
            AlertDialog.Builder alertChooser = new AlertDialog.Builder(BookmarkFolderDetailsActivity.this);
            LayoutInflater inflater = LayoutInflater.from(BookmarkFolderDetailsActivity.this);
            View alertView = inflater.inflate(R.layout.alert_dialog, null);

            TextView negativeButton = (TextView) alertView.findViewById(R.id.negativeButton);
            TextView positiveButton = (TextView) alertView.findViewById(R.id.positiveButton);

            positiveButton.setTextColor(ContextCompat.getColor(this, R.color.ca_green));
            negativeButton.setTextColor(ContextCompat.getColor(this, R.color.ca_red));

            TextView titleText = (TextView) alertView.findViewById(R.id.titleText);
            titleText.setText(getString(R.string.bookmark_delete_folder_warning));

            alertChooser.setView(alertView);
            alertChooser.setInverseBackgroundForced(true);
            // Kept final so both button listeners can close this same dialog instance.
            final AlertDialog clearalert = alertChooser.create();

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    clearalert.cancel();
                }
            });

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The dialog is closed before the overlay is queued, so the user cannot
                    // confirm twice.
                    clearalert.dismiss();
                    setLoadingLayoutVisibility(BookmarkFolderDetailsActivity.this, View.VISIBLE);
                    runInBackground(new Runnable() {
                        @Override public void run() {
                            // Read before the delete, which empties the folder
                            ArrayList<Bookmark> bookmarks = Bookmark.getAllByFolder(folderName);
                            // Removes the folder's bookmarks from the local database first, using
                            // the list read just above for the index cleanup below.
                            Bookmark.deleteBookmarkFolder(folderName);

                            // Delete all bookmark mappings in Firebase
                            for (int i = 0; i < bookmarks.size(); i++) {
                                Bookmark bookmark = bookmarks.get(i);

                                // Each index entry is addressed by a fixed bookmarks base URI plus
                                // the bookmark type as a path segment and the bookmark id appended
                                // by CommonHelpers.
                                Uri.Builder uri = Uri.parse("https://app.example/bookmarks/").buildUpon().appendPath(String.valueOf(bookmark.bookmarkType));
                                String optimAppUri = CommonHelpers.buildUriWithPath(uri, bookmark.bookmarkId);

                                // Remove mapped bookmarks in Firebase
                                FirebaseAppIndex.getInstance().remove(optimAppUri);
                            }

                            // Delete folder from Folder Mapping
                            BookmarkFolder.deleteBookmarkFolder(folderName);

                            // All view work and finish happen back on the UI thread, after every
                            // delete step has returned.
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    setLoadingLayoutVisibility(BookmarkFolderDetailsActivity.this, View.GONE);
                                    CAUtility.showToast("Folder deleted");
                                    // RESULT_OK under request code 345 is the signal the folder
                                    // list checks before reloading.
                                    setResult(RESULT_OK);
                                    finish();
                                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                                }
                            });
                        }
                    });
                }
            });
            // The dialog is shown only while the activity is still alive, since showing a window
            // for a destroyed activity would fail.
            if (!CAUtility.isActivityDestroyed(this)) {
                clearalert.show();
            }
        } catch (Throwable t) {
            // Any failure while building or showing the dialog is swallowed; the trace is printed
            // only in debug mode, and no dialog appears.
            if (CAUtility.isDebugModeOn) {
                t.printStackTrace();
            }
        }
    }

    public final void showRenameDialog() {
        try {
            AlertDialog.Builder alertChooser = new AlertDialog.Builder(BookmarkFolderDetailsActivity.this);
            LayoutInflater inflater = LayoutInflater.from(BookmarkFolderDetailsActivity.this);
            View alertView = inflater.inflate(R.layout.alert_dialog, null);

            TextView negativeButton = (TextView) alertView.findViewById(R.id.negativeButton);
            TextView positiveButton = (TextView) alertView.findViewById(R.id.positiveButton);

            positiveButton.setTextColor(ContextCompat.getColor(this, R.color.ca_green));
            negativeButton.setTextColor(ContextCompat.getColor(this, R.color.ca_red));

            TextView titleText = (TextView) alertView.findViewById(R.id.titleText);
            titleText.setText(getString(R.string.bookmark_rename_folder_warning));

            alertChooser.setView(alertView);
            alertChooser.setInverseBackgroundForced(true);
            final AlertDialog clearalert = alertChooser.create();

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    clearalert.cancel();
                }
            });

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    clearalert.dismiss();

                    setLoadingLayoutVisibility(BookmarkFolderDetailsActivity.this, View.VISIBLE);
                    // Queues indexing work with an empty intent when the rename is confirmed,
                    // before the database update starts.
                    AppIndexingService.enqueueWork(BookmarkFolderDetailsActivity.this, new Intent());

                    runInBackground(new Runnable() {
                        @Override public void run() {
                            // Fetched by the old name, which is still valid here because nothing
                            // has been renamed yet.
                            ArrayList<Bookmark> bookmarks = Bookmark.getAllByFolder(folderName);
                            // Migrate all bookmarks to new name
                            String newFolderName = CAUtility.toCamelCase(folderNameEdit.getText().toString());
                            // Every bookmark gets the new name and is saved one at a time; the
                            // folder record itself is updated only after the loop.
                            for (int i = 0; i < bookmarks.size(); i++) {
                                Bookmark bookmark = bookmarks.get(i);
                                bookmark.bookmarkFolder = newFolderName;
                                Bookmark.update(bookmark);
                            }
                            BookmarkFolder bookmarkFolder = new BookmarkFolder();
                            bookmarkFolder.bookmarkFolder = newFolderName;
                            // The old name selects the record to replace, and the new
                            // BookmarkFolder carries only the new name.
                            BookmarkFolder.update(folderName, bookmarkFolder);

                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    setLoadingLayoutVisibility(BookmarkFolderDetailsActivity.this, View.GONE);
                                    CAUtility.showToast("Folder renamed");
                                    // As with delete, RESULT_OK makes the list screen reload and
                                    // show the new name.
                                    setResult(RESULT_OK);
                                    finish();
                                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                                }
                            });
                        }
                    });
                }
            });
            if (!CAUtility.isActivityDestroyed(this)) {
                clearalert.show();
            }
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                t.printStackTrace();
            }
        }
    }

    public static void setLoadingLayoutVisibility(BookmarkFolderDetailsActivity activity, int visibility) {
        // Both showing and hiding go through the same 500 ms delay, so a show posted earlier runs
        // before a hide posted later.
        activity.loadingLayout.postDelayed(new DetailsVisibilityRunnable(activity, visibility), 500);
    }
}
