/*
 * Drives the bookmark screens end to end under Robolectric. A forum question's bookmark is saved
 * into a newly created folder, the list is reached through the deep-link activity, and the
 * bookmark opens into TaskLauncher. The folder is then renamed and deleted, and the Bookmark and
 * BookmarkFolder tables and the app index are checked after each step. Background work is awaited
 * with until, which polls a condition while advancing the main looper. page and idle let fragment
 * transactions settle before the tests reach into BookmarkDetailsFragment fields.
 */
package com.SyleNex.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.Bookmark;
import com.SyleNex.database.entity.BookmarkFolder;
import com.SyleNex.tasks.TaskLauncher;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.helloenglish.kids.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** A forum question is bookmarked into a new folder, listed, opened, and its folder renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    @Before
    public void freshDatabase() throws Exception {
        // These statics outlive a single test in the same JVM, so they are nulled to keep one
        // test's preferences and database from reaching the next.
        Preferences.currentPrefs = null;
        DatabaseInterface.databaseHandler = null;
        // Runs before each test; unlike the other test classes, this one never needs the returned
        // server handle.
        StandInServer.start();
    }

    /**
     * One long scenario, because each step builds on the rows the previous step left behind.
     */
    @Test
    public void bookmarkListOpenRenameAndDeleteFolder() throws Exception {
        // The question's Bookmark option opens BookmarkActivity with these extras (ForumQuestionDetailsFragment).
        Intent fromQuestion = new Intent(RuntimeEnvironment.getApplication(), BookmarkActivity.class)
                .putExtra("heading", "Forum question").putExtra("title", "What is the past tense of go?")
                .putExtra("id", "3").putExtra("type", 29).putExtra("isLesson", "true");
        // setup() runs create, start and resume, so the activity adds its details fragment before
        // page() looks it up.
        final BookmarkActivity adding = Robolectric.buildActivity(BookmarkActivity.class, fromQuestion).setup().get();
        final BookmarkDetailsFragment page = page(adding);
        // The spinner gets its adapter only once the folders have loaded off the main thread, so
        // clicking earlier would find no folder list.
        until(() -> page.folderSpinner.getAdapter() != null);
        page.addFolderText.performClick();
        // The add-folder click shows a dialog, and ShadowAlertDialog hands back the most recently
        // shown one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.queryDialogPhoneNumber)).setText("verbs");
        // The name is typed in lower case on purpose: the assertion below shows it is stored
        // capitalised, and the new folder becomes the selection.
        dialog.findViewById(R.id.querySubmitButtonDialog).performClick();
        assertEquals("Verbs", page.folderSpinner.getSelectedItem());
        page.notesInput.setText("Past tenses");
        // Saving both writes the row and finishes the activity, and both are checked below.
        page.saveBookmarkIcon.performClick();
        assertTrue(adding.isFinishing());
        // The lookup key pairs the "id" extra "3" with the "type" extra 29.
        assertEquals("Verbs", Bookmark.get("3", 29).bookmarkFolder);
        assertEquals("Past tenses", Bookmark.get("3", 29).bookmarkNote);

        // Its indexed link opens the bookmark list: General (open, empty), then the closed folder Verbs.
        Activity link = Robolectric.buildActivity(BookmarkDeepLinkActivity.class, new Intent()
                .putExtra("action", Intent.ACTION_VIEW).putExtra("data", "https://app.example/bookmarks")).setup().get();
        // The deep-link activity does not show the list itself; it starts BookmarkListActivity,
        // whose intent is taken from the shadow and built here.
        final BookmarkListActivity list = Robolectric.buildActivity(BookmarkListActivity.class,
                shadowOf(link).getNextStartedActivity()).setup().get();
        until(() -> list.listView.getAdapter() != null);
        // The three rows are the General header, a "noItem" placeholder (General holds nothing,
        // since the only bookmark went to Verbs), and the Verbs row with a count of 1.
        assertEquals(3, list.items.size());
        assertEquals("noItem", list.items.get(1).get("itemType"));
        assertEquals(1, list.items.get(2).get("count"));
        // Opening a folder inserts its bookmarks right after its row, which is why the next click
        // at position 3 reaches the bookmark.
        list.listView.performItemClick(null, 2, 0);  // opens Verbs
        list.listView.performItemClick(null, 3, 0);  // its bookmark
        final BookmarkActivity opened = Robolectric.buildActivity(BookmarkActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Lets the started activity's fragment commit before page() also idles and reads it.
        idle();
        page(opened).proceedButton.performClick();  // OPEN BOOKMARK
        Intent task = shadowOf(opened).getNextStartedActivity();
        assertEquals(TaskLauncher.class.getName(), task.getComponent().getClassName());
        // TaskLauncher receives the bookmark's type 29 unchanged and its string id "3" as the int
        // task number 3.
        assertEquals(29, task.getIntExtra(TaskLauncher.EXTRA_TASK_TYPE, -1));
        assertEquals(3, task.getIntExtra(TaskLauncher.EXTRA_TASK_NUMBER, -1));

        // Rename the folder: its bookmarks move with it.
        final BookmarkFolderDetailsActivity folder = Robolectric.buildActivity(BookmarkFolderDetailsActivity.class,
                new Intent().putExtra("folder", "Verbs")).setup().get();
        // Typed in lower case again; the assertions below expect "Grammar".
        folder.folderNameEdit.setText("grammar");
        folder.saveFolderButton.performClick();
        // Saving asks for confirmation first, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.positiveButton).performClick();
        // The rename finishes in the background, so the activity finishing marks it as done.
        until(folder::isFinishing);
        // The old name is gone rather than kept beside the new one, and the bookmark's own folder
        // field follows it.
        assertEquals(Arrays.asList("Grammar"), BookmarkFolder.getAll());
        assertEquals("Grammar", Bookmark.get("3", 29).bookmarkFolder);

        // Delete it: the folder and its bookmarks go, and so do their app index entries.
        Robolectric.buildService(AppIndexingService.class).create().get().onHandleWork(new Intent());
        // The index key is the bookmarks link followed by the type 29 and the id 3.
        String indexed = "https://app.example/bookmarks/29/3";
        assertTrue(FirebaseAppIndex.getInstance().entries.containsKey(indexed));
        final BookmarkFolderDetailsActivity grammar = Robolectric.buildActivity(BookmarkFolderDetailsActivity.class,
                new Intent().putExtra("folder", "Grammar")).setup().get();
        grammar.deleteIconView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.positiveButton).performClick();
        // Like the rename, the delete completes off the main thread, so the test waits for the
        // activity to finish.
        until(grammar::isFinishing);
        assertTrue(BookmarkFolder.getAll().isEmpty());
        assertNull(Bookmark.get("3", 29));
        // Deleting the folder also takes its bookmark's entry out of the app index.
        assertFalse(FirebaseAppIndex.getInstance().entries.containsKey(indexed));
    }

    @Test
    public void folderRules() throws Exception {
        // A folder is stored once (newest first); bookmarks in General count in no folder.
        bookmark("1", "General");
        bookmark("2", "Verbs");
        // The same object is added twice, and the folder list below shows Verbs only once.
        BookmarkFolder verbs = new BookmarkFolder();
        verbs.bookmarkFolder = "Verbs";
        // This timestamp is later than the one for Songs, so the newest-first order puts Verbs
        // ahead of Songs.
        verbs.date = "2026-01-02 10:00:00";
        BookmarkFolder.add(verbs);
        BookmarkFolder.add(verbs);
        BookmarkFolder empty = new BookmarkFolder();
        empty.bookmarkFolder = "Songs";
        empty.date = "2026-01-01 10:00:00";
        BookmarkFolder.add(empty);
        // General never appears among the stored folder names, and the bookmark "1" filed under it
        // adds to no count.
        final BookmarkFolderListActivity folders = Robolectric.buildActivity(BookmarkFolderListActivity.class).setup().get();
        until(() -> folders.folderListView.getAdapter() != null);
        assertEquals(Arrays.asList("Verbs", "Songs"), folders.folderNames);
        assertEquals(Integer.valueOf(1), folders.bookmarkCounts.get("Verbs"));
        // Songs has no bookmarks but is still listed, with a count of 0.
        assertEquals(Integer.valueOf(0), folders.bookmarkCounts.get("Songs"));

        // A new folder of a name that exists is refused and the dialog stays.
        final BookmarkActivity adding = Robolectric.buildActivity(BookmarkActivity.class, new Intent()
                .putExtra("title", "Songs").putExtra("id", "4").putExtra("type", 29)).setup().get();
        final BookmarkDetailsFragment page = page(adding);
        until(() -> page.folderSpinner.getAdapter() != null);
        page.addFolderText.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.queryDialogPhoneNumber)).setText("verbs");
        // "verbs" capitalises to the existing "Verbs", so the name clashes even though the case
        // differs.
        dialog.findViewById(R.id.querySubmitButtonDialog).performClick();
        assertTrue(dialog.isShowing());
        // The spinner list is unchanged: General comes first, followed by the stored folders
        // newest first.
        assertEquals(Arrays.asList("General", "Verbs", "Songs"), page.folders);
    }

    @Test
    public void anEditOfTheNoteKeepingItsLengthIsNotLostOnBack() throws Exception {
        bookmark("5", "General");
        Bookmark noted = Bookmark.get("5", 29);
        noted.bookmarkNote = "Past tenses";
        // The note is written through update rather than added, so it is stored on the existing
        // row "5".
        Bookmark.update(noted);
        final BookmarkListActivity list = Robolectric.buildActivity(BookmarkListActivity.class).setup().get();
        until(() -> list.listView.getAdapter() != null);
        // Position 0 is the General header, which starts open, so position 1 is its bookmark.
        list.listView.performItemClick(null, 1, 0);  // the bookmark under General
        final BookmarkActivity opened = Robolectric.buildActivity(BookmarkActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        final BookmarkDetailsFragment page = page(opened);
        until(() -> page.folderSpinner.getAdapter() != null);
        assertEquals("Past tenses", page.notesInput.getText().toString());
        // "Past tensed" has the same 11 characters as "Past tenses", so only a content comparison
        // tells the two apart.
        page.notesInput.setText("Past tensed");
        // An edited note switches the button from OPEN BOOKMARK to SAVE BOOKMARK.
        assertEquals("SAVE BOOKMARK", page.buttonText.getText().toString());
        page.onBackPressed();  // asks before leaving, as for any other edit
        // Back neither finishes the activity nor drops the edit; it shows a confirmation dialog
        // instead.
        assertTrue(!opened.isFinishing() && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Inserts a type-29 bookmark with an empty note straight into the table, skipping the screens.
     */
    private static void bookmark(String id, String folder) {
        Bookmark bookmark = new Bookmark();
        bookmark.bookmarkId = id;
        bookmark.bookmarkType = 29;
        bookmark.bookmarkTitle = "Question " + id;
        bookmark.bookmarkHeading = "Forum question";
        bookmark.bookmarkNote = "";
        bookmark.bookmarkFolder = folder;
        bookmark.date = "2026-01-01 10:00:00";
        Bookmark.add(bookmark);
    }

    /**
     * Idles first so a pending fragment transaction commits; the details fragment must be the
     * first fragment attached.
     */
    private static BookmarkDetailsFragment page(BookmarkActivity activity) {
        idle();
        return (BookmarkDetailsFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static void idle() {
        // Advances the paused main looper's clock by 600 ms, running the posted tasks and any
        // delayed tasks that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Background threads finish within a few seconds: poll, with the main looper's clock running. */
    private static void until(Callable<Boolean> done) throws Exception {
        // With at most 100 rounds, the wait is about 3 s of real sleep and 60 s of looper time
        // before giving up.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(30);
            idle();
        }
        // Checking once more makes a timeout fail as an assertion instead of passing silently.
        assertTrue(done.call());
    }
}
