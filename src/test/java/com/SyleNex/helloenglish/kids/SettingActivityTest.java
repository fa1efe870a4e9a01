package com.SyleNex.helloenglish.kids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.proMode.CAProFeaturesList;
import com.helloenglish.kids.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Kid profiles are chosen, added (pro only), edited, switched and deleted with the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void signedIn() throws Exception {
        Preferences.currentPrefs = null;
        HomeTestData.startFirebase(RuntimeEnvironment.getApplication());
        server = StandInServer.start();
        HomeTestData.signIn(app);
    }

    @After
    public void closeScreens() {
        HomeTestData.closeAll();
    }

    /** Runs the main looper until the background call's answer has been applied. */
    private static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, done.call());
    }

    private static HashMap<String, String> kid(String id, String name) {
        HashMap<String, String> kid = new HashMap<>();
        kid.put("kidId", id);
        kid.put("name", name);
        return kid;
    }

    @Test
    public void kidsAreChosenAddedEditedSwitchedAndDeleted() throws Exception {
        // Choose: the server records the switch, and the home follows the kid's level.
        ChooseKidActivity choose = HomeTestData.open(ChooseKidActivity.class);
        choose.selectKid(kid("kid2", "Ravi"));
        until(() -> "kid2".equals(CAUtility.getCurrentKidId(app)));
        assertEquals("kid2", server.lastCall("updateCurrentKid").get("kidId"));
        assertEquals("UKG", CAUtility.getCurrentKidLevel(app));

        // Add: a free account is sent to the pro screen; a pro one adds a third kid.
        SettingActivity settings = HomeTestData.open(SettingActivity.class);
        settings.findViewById(R.id.addKidRow).performClick();
        assertEquals(CAProFeaturesList.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        Preferences.put(app, "IS_PRO_USER", true);
        settings.findViewById(R.id.addKidRow).performClick();
        ((EditText) settings.findViewById(R.id.nameBox)).setText("Mira");
        ((EditText) settings.findViewById(R.id.bornBox)).setText("2020");
        settings.findViewById(R.id.addNewKid).performClick();
        until(() -> CAUtility.getKidsList(app).length() == 3);
        assertEquals("Mira", server.lastCall("updateKidsInformation").get("name"));
        final String added = CAUtility.getKidsList(app).getJSONObject(2).getString("kidId");

        // Edit and switch through the settings.
        settings.selectedKid = kid(added, "Mira");
        ((EditText) settings.findViewById(R.id.nameBoxEdit)).setText("Meera");
        ((EditText) settings.findViewById(R.id.bornBoxEdit)).setText("2020");
        settings.updateKidInfo();
        until(() -> CAUtility.getKidsList(app).getJSONObject(2).getString("name").equals("Meera"));
        settings.switchCurrentKid();
        until(() -> added.equals(CAUtility.getCurrentKidId(app)));

        // Delete: the kid goes on the server and here; the current kid falls back to the first.
        settings.deleteKids(new JSONArray().put(added));
        until(() -> CAUtility.getKidsList(app).length() == 2);
        assertEquals(new JSONArray().put(added).toString(), server.lastCall("deleteKidsAccount").get("kidId"));
        // the delete's thread sets the current kid after it has removed the kid from the list
        until(() -> "kid1".equals(CAUtility.getCurrentKidId(app)));
    }
}
