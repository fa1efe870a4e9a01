/*
 * Publishes bookmark notes to the on-device Firebase App Index in the background. Callers queue an
 * intent through enqueueWork; the job then reads every stored bookmark, turns each one with a
 * usable note into a note document whose URL ends in the bookmark's type and id, and pushes the
 * whole batch in one update call. Failures in either step are swallowed and printed only in debug
 * mode.
 */
package com.SyleNex.bookmark;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.CAJobIntentService;
import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.database.entity.Bookmark;
import com.SyleNex.database.entity.UserEarning;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Indexables;

import java.util.ArrayList;

public class AppIndexingService extends CAJobIntentService {


    /**
     * Every call uses job id 1034; JobIntentService expects one fixed id per service class, so all
     * work for this service must keep using the same id.
     */
    public static void enqueueWork(Context context, Intent work) {
        try {
            JobIntentService.enqueueWork(context, AppIndexingService.class, 1034, work);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onHandleWork(@NonNull Intent intent) {
        Log.i("PublicIndexing","AppIndexingService");
        try {
            ArrayList<Indexable> indexableNotes = new ArrayList<>();
            ArrayList<Bookmark> bookmarks = Bookmark.getAll();
            for (Bookmark bookmark : bookmarks) {
                if(bookmark != null && CAUtility.isValidString(bookmark.bookmarkNote)) {
                    // The URI gains two path segments, type then id, so type 2 and id abc end in
                    // bookmarks/2/abc; BookmarkDeepLinkActivity reads them back as segments one
                    // and two.
                    Uri docUri = Uri.parse("https://app.example/bookmarks/");
                            docUri = docUri.buildUpon().
                            appendPath(String.valueOf(bookmark.bookmarkType))
                            .appendPath(bookmark.bookmarkId)
                            .build();
                    Indexable note =
                            Indexables.noteDigitalDocumentBuilder().
                                    setName(bookmark.bookmarkTitle).
                                    setText(bookmark.bookmarkNote).
                                    setUrl(docUri.toString()).

                                    setAuthor(
                                            Indexables.personBuilder()
                                                    .setEmail(UserEarning.getUserId(getApplicationContext())))
                            .setMetadata(new Indexable.Metadata.Builder().setWorksOffline(true))
                            .build();
                    indexableNotes.add(note);
                }
            }

            Log.i("PublicIndexing","AppIndexingService indexableNotes.size() = "+indexableNotes.size());
            // An empty list skips the update call entirely.
            if(indexableNotes.size() > 0) {
                Indexable[] indexableNotesArray = indexableNotes.toArray(new Indexable[indexableNotes.size()]);
                FirebaseAppIndex.getInstance().update(indexableNotesArray);
            }
        }catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
    }
}
