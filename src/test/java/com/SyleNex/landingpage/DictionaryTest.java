package com.SyleNex.landingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.google.firebase.FirebaseApp;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** J31: plain text shared into the app shows the dictionary on the home, the text in its search box. */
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
        home.pause().stop().destroy();
    }
}
