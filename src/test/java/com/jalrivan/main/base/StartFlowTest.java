/*
 * Robolectric tests that drive the splash and EULA screens through the launcher flow. Each test
 * starts from a wiped store with the EULA flag false, so the outcome depends only on that flag and
 * on what the test clicks. The helpers move the main looper past the logo delay, check which
 * screen the splash started, and build the next activity from that very intent. Activities built
 * separately are not linked, so returnResult passes the EULA screen's result back to the splash by
 * hand. assertSignIn ends each path by checking the sign-in screen it opens.
 */
package com.jalrivan.main.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.module.account.PhoneNumberFragment;
import com.jalrivan.main.module.pairing.PairingActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The launcher flow through the app's own classes: splash, EULA (agree or refuse), sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /** Starts each test signed out with the EULA not agreed, whatever ran before. */
    @Before
    public void signedOut() {
        // Wipes what RealmManager holds, so no signed-in state carries over from an earlier test.
        RealmManager.shared().clearAll();
        // With the flag false, the splash must ask for the EULA rather than go to sign-in.
        Application.shared().saveEulaUserHasAgreed(false);
    }

    //region first start

    @Test
    public void firstStartShowsSplashThenEulaWithAgreeControls() {
        // setup() runs the splash through create, start and resume, as a launch would.
        DISplashActivity splash = Robolectric.buildActivity(DISplashActivity.class).setup().get();
        // The first child of android.R.id.content is the root of the layout the activity set.
        View content = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content.isShown());
        // Only the class of the freshly inflated activity_splash root is compared, not its
        // children.
        assertEquals(LayoutInflater.from(splash).inflate(R.layout.activity_splash, null).getClass(), content.getClass());
        // Nothing is started before the logo time passes; the EULA request shows up only after
        // openEula idles the looper.
        assertNull(shadowOf(splash).getNextStartedActivity());

        EULAWebViewActivity eula = openEula(splash);
        assertTrue(eula.findViewById(R.id.checkbox_eula).isShown());
        assertTrue(eula.findViewById(R.id.button_eula).isShown());
        // With the checkbox unticked, the agree button starts out disabled.
        assertFalse(eula.findViewById(R.id.button_eula).isEnabled());
    }

    @Test
    public void agreeingLeadsToSignIn() {
        // The controller is kept so the splash's lifecycle can be stepped around the EULA screen.
        ActivityController<DISplashActivity> controller = Robolectric.buildActivity(DISplashActivity.class).setup();
        DISplashActivity splash = controller.get();
        EULAWebViewActivity eula = openEula(splash);
        // The EULA screen covers the splash, which comes back with its result.
        controller.pause().stop();
        ((CheckBox) eula.findViewById(R.id.checkbox_eula)).setChecked(true);
        ((Button) eula.findViewById(R.id.button_eula)).performClick();
        assertTrue(eula.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(eula).getResultCode());

        // Restart, then the result, then resume follows the system's order, in which
        // onActivityResult runs before onResume.
        controller.restart();
        returnResult(splash, eula);
        controller.resume();
        // The splash reads the agreed result and goes on to sign-in.
        assertSignIn(splash);
        // One sign-in screen, not two.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void refusingClosesTheApp() {
        DISplashActivity splash = Robolectric.buildActivity(DISplashActivity.class).setup().get();
        EULAWebViewActivity eula = openEula(splash);
        eula.onBackPressed();
        // A back press leaves the EULA screen with RESULT_CANCELED, which the splash treats as a
        // refusal.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(eula).getResultCode());

        returnResult(splash, eula);
        // The splash closes itself and starts nothing after a refusal.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
    //endregion

    //region second start

    @Test
    public void secondStartGoesStraightToSignIn() {
        // The flag is set before the splash is built, so it never asks for the EULA.
        Application.shared().saveEulaUserHasAgreed(true);
        DISplashActivity splash = Robolectric.buildActivity(DISplashActivity.class).setup().get();
        assertSignIn(splash);
    }
    //endregion

    /** Lets the logo time pass and opens the EULA screen the splash asked for (request 999). */
    private EULAWebViewActivity openEula(DISplashActivity splash) {
        // Runs every main-looper task due within 500 ms, which covers the logo delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(EULAWebViewActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(999, request.requestCode);
        // Takes the same intent off the plain started list too; left there, the later checks that
        // nothing else was started would find it.
        assertEquals(request.intent, shadowOf(splash).getNextStartedActivity());
        // Building with the request intent makes eula.getIntent() that exact intent, which
        // returnResult relies on.
        return Robolectric.buildActivity(EULAWebViewActivity.class, request.intent).setup().get();
    }

    /** Hands the finished EULA screen's result back to the splash, as the system would. */
    private void returnResult(DISplashActivity splash, EULAWebViewActivity eula) {
        // receiveResult finds the request code by matching this intent, so it must be the one the
        // splash started.
        shadowOf(splash).receiveResult(eula.getIntent(), shadowOf(eula).getResultCode(), shadowOf(eula).getResultIntent());
    }

    /** After at most the logo time the splash closes and opens sign-in: PairingActivity in state 9003 showing PhoneNumberFragment. */
    private void assertSignIn(DISplashActivity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PairingActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing state extra fail the check.
        assertEquals(PairingActivity.SIGNIN_INPUT_PHONE_NUMBER, next.getIntExtra(PairingActivity.TAG_PAIRING_STATUS, 0));

        // The pairing screen is built from the splash's intent, so it sees the same state extra.
        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class, next).setup().get();
        Fragment shown = pairing.getSupportFragmentManager().findFragmentById(R.id.container_layout);
        assertTrue(shown instanceof PhoneNumberFragment);
        View view = shown.getView();
        assertTrue(view.isShown());
        assertTrue(view.findViewById(R.id.edit_phone_number).isShown());
    }
}
