package com.SyleNex.proMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.course.advanced.list.checkPremiumFeatureService;
import com.SyleNex.purchase.CAPaymentActivity;
import com.helloenglish.kids.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import standin.StandInServer;

/** The pro screen's coupon is checked by the server and a purchase attempt stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProPurchaseTest {
    /**
     * This address is stored as both default and user email, and is later expected as the email
     * sent with getUserPremiumFeature.
     */
    private static final String EMAIL = "parent.four@mail.example";
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Cached preferences are dropped before each test, so the puts below are what the code
        // under test reads.
        Preferences.currentPrefs = null;
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        Preferences.put(app, "DEFAULT_EMAIL", EMAIL);
        Preferences.put(app, "USER_EMAIL", EMAIL);
    }

    @Test
    public void couponIsCheckedAndThePurchaseStaysUnpaid() throws Exception {
        ActivityController<CAProFeaturesList> screen = Robolectric.buildActivity(CAProFeaturesList.class).setup();
        CAProFeaturesList pro = screen.get();
        EditText coupon = pro.findViewById(R.id.couponBox);
        coupon.setText("NOSUCHCODE");
        // The rejected code must leave discountResponse empty and show the server's message as a
        // toast.
        pro.applyCoupon(coupon);
        await("applyCouponCodeBundle", 1);
        assertEquals("This coupon code is not valid.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pro.discountResponse.length());

        coupon.setText("kids20");
        pro.applyCoupon(coupon);
        // The server's calls add up within the test, so the second coupon is the second call.
        await("applyCouponCodeBundle", 2);
        // The discount may be filled after the looper has idled, so this polls up to 100 × 20 ms =
        // 2 s before reading it.
        for (int i = 0; i < 100 && pro.discountResponse.length() == 0; i++) Thread.sleep(20);
        // The discount's yearly package is the annual no-trial product carrying the coupon's
        // suffix.
        assertEquals("hek_subscription_annual_notrial_kids20", pro.discountResponse.getJSONObject("yearly").getString("package"));
        assertEquals("KIDS20 applied: 20% off", pro.discountText);

        pro.findViewById(R.id.continueButton).performClick();
        // Continue must start CAPaymentActivity.
        Intent payment = shadowOf(pro).getNextStartedActivity();
        assertEquals(CAPaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The pro screen goes behind the payment screen (its feature list's long scroll stops).
        screen.pause().stop().destroy();
        // The payment screen gets the intent the pro screen sent, and the idle lets its billing
        // answer arrive.
        CAPaymentActivity pay = Robolectric.buildActivity(CAPaymentActivity.class, payment).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // An unpaid answer finishes the payment screen, shows "Invalid Transaction", and leaves
        // the user without pro.
        assertTrue("the billing stand-in answers unpaid", pay.isFinishing());
        assertEquals("Invalid Transaction", ShadowToast.getTextOfLatestToast());
        assertFalse(Preferences.get(app, "IS_PRO_USER", false));
    }

    @Test
    public void premiumFeaturesFromTheServerReplaceTheStoredProState() throws Exception {
        // A stored pro flag with a past end date is the state the server's answer has to replace.
        Preferences.put(app, "IS_PRO_USER", true);
        Preferences.put(app, "PRO_USER_VALID_TILL", "2020-01-01 00:00:00");
        // onHandleWork is called through reflection, with setAccessible, so the test can run the
        // service's work directly and on this thread.
        Method handle = checkPremiumFeatureService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(checkPremiumFeatureService.class).create().get(), new Intent());
        assertEquals(EMAIL, server.lastCall("getUserPremiumFeature").get("email"));
        // The pro flag is cleared and the end date emptied: "" comes back, not the default "x".
        assertFalse("no payment was stored, so the expired pro ends", Preferences.get(app, "IS_PRO_USER", true));
        assertEquals("", Preferences.get(app, "PRO_USER_VALID_TILL", "x"));
        // The server's answer also sets a seven-day free trial, asks for an ad-free check, and
        // leaves ad-free off.
        assertEquals(7, Preferences.get(app, "PRO_USER_FREE_TRIAL_PERIOD", 0));
        assertTrue(Preferences.get(app, "CHECK_FOR_AD_FREE_USER", false));
        assertFalse(Preferences.get(app, "AD_FREE_USER", false));
    }

    /**
     * First it polls up to 200 × 20 ms = 4 s until the server has recorded at least the given
     * number of calls of the action. Then it idles the main looper 20 times, 20 ms apart, about
     * 400 ms, so replies posted to the main thread, such as toasts, can run. A timeout does not
     * fail here; the assertions that follow do.
     */
    private void await(String action, int calls) throws Exception {
        for (int i = 0; i < 200 && server.calls(action).size() < calls; i++) Thread.sleep(20);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
