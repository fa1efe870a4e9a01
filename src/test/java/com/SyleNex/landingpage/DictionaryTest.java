package com.SyleNex.landingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.practice.dictionary.CAWordsAdapterNew;
import com.google.firebase.FirebaseApp;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.TreeMap;

import standin.StandInServer;

/**
 * Plain text shared into the app shows the dictionary on the home, the text in its search
 * box; a word typed there lists the entries that hold it, the kid's own words marked.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    @Test
    public void sharedTextOpensTheDictionaryOnTheHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.currentPrefs = null;
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
        StandInServer.start();
        Preferences.put(app, "KIDS_INITIAL_SCREEN_SEEN", true);
        Preferences.put(app, "KIDS_PERSONAL_INFO", "[{\"kidId\":\"kid1\",\"name\":\"Asha\",\"bornYear\":\"2019\",\"gender\":\"Girl\",\"level\":\"Nursery\"}]");
        Preferences.put(app, Preferences.KEY_KIDS_SELECTED_KID_CODE, "kid1");
        Preferences.put(app, "KIDS_SELECTED_KID_LEVEL", "Nursery");
        DatabaseInterface.databaseHandler = null;
        // The kid saved "cat" (meaning: the headword, word: its meaning), and the dictionary was
        // downloaded on an earlier run (the stand-in server's zip, unpacked where the download puts it).
        new DatabaseInterface(app).addOrUpdateUserWords(app, "a small furry animal that says meow", "cat", "", "LESSON_WORD");
        new FileUnzipper(System.getProperty("standin.dir") + "/content/English-App/Dictionary/Minified/english_to_english.zip", app.getFilesDir() + "/Dictionaries/", false).unzip();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app.getPackageName()).putExtra(Intent.EXTRA_TEXT, "cat");
        // The share sheet finds the home by the manifest's SEND filter.
        assertEquals(NewMainActivity.class.getName(), app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        ActivityController<NewMainActivity> home = Robolectric.buildActivity(NewMainActivity.class, share.setClass(app, NewMainActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dictionary dictionary = (Dictionary) home.get().getSupportFragmentManager().findFragmentById(R.id.dictionaryContainer);
        assertEquals("cat", dictionary.searchInput.getText().toString());
        // The search bar asks the home to open its search: the dictionary's own search box.
        dictionary.rootView.findViewById(R.id.dictionarySearch).performClick();
        assertTrue(dictionary.searchInput.hasFocus());
        for (int i = 0; i < 100 && dictionary.wordListView.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CAWordsAdapterNew list = (CAWordsAdapterNew) dictionary.wordListView.getAdapter();
        // Once the words are in, the shared word is searched: its entry alone is listed.
        assertEquals(1, list.getCount());
        assertEquals("cat", list.getItem(0).get("meaning"));
        dictionary.searchInput.setText("animal");
        TreeMap<String, String> listed = new TreeMap<>();
        for (int i = 0; i < list.getCount(); i++) {
            HashMap<String, String> row = list.getItem(i);
            listed.put(row.get("meaning") + ": " + row.get("word"), row.get("isBookMarked"));
        }
        assertEquals("{cat: a small furry animal that says meow=true, dog: an animal that barks=false, elephant: a very big grey animal with a trunk=false}", listed.toString());
        home.pause().stop().destroy();
    }
}
