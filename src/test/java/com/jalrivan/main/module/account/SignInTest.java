package com.jalrivan.main.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.callbacks.OnVerifyCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.module.main.SignedInApp;
import com.jalrivan.main.module.pairing.PairingActivity;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import jalrivan.com.core.util.DIException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sign-in and the first-run profile, on the screens the start flow opens, against the
 * replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** The number typed on the phone screen, and the account it becomes (+886, leading 0 dropped). */
    private static final String PHONE = "0912345678", ACCOUNT = "886912345678";

    @Rule
    public final SignedInApp app = SignedInApp.signedOut();

    /** The sign-in screen as the splash opens it: PairingActivity in state 9003. */
    private static PairingActivity signInScreen() {
        Intent intent = new Intent(Application.shared(), PairingActivity.class)
                .putExtra(PairingActivity.TAG_PAIRING_STATUS, PairingActivity.SIGNIN_INPUT_PHONE_NUMBER);
        return Robolectric.buildActivity(PairingActivity.class, intent).setup().get();
    }

    private static Fragment shown(PairingActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_layout);
    }

    /** Types into the field and taps send, then confirms the "send code" dialog. */
    private static void requestPin(Fragment screen, int field, String text) {
        ((EditText) screen.getView().findViewById(field)).setText(text);
        screen.getView().findViewById(R.id.btn_send).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInApp.runInRealTime(1000);
    }

    /** Types the PIN on the verify screen and taps verify. */
    private static void enterPin(Fragment verify, String pin) {
        ((EditText) verify.getView().findViewById(R.id.edit_verify_code)).setText(pin);
        verify.getView().findViewById(R.id.btn_send).performClick();
        SignedInApp.runInRealTime(1000);
    }

    /** Signs in by phone through the screens, up to the "logged in" page. */
    private PairingActivity signInByPhone() {
        PairingActivity activity = signInScreen();
        requestPin(shown(activity), R.id.edit_phone_number, PHONE);
        enterPin(shown(activity), app.server.lastPin(ACCOUNT));
        assertTrue(shown(activity) instanceof LoginSuccessFragment);
        return activity;
    }

    /** A phone number asks the backend for a PIN and opens the verify screen. */
    @Test
    public void phoneNumberRequestsPinAndOpensVerify() {
        PairingActivity activity = signInScreen();
        requestPin(shown(activity), R.id.edit_phone_number, PHONE);

        assertNotNull(app.server.lastPin(ACCOUNT));
        Fragment verify = shown(activity);
        assertTrue(verify instanceof VerifyCodeFragment);
        assertTrue(verify.getView().findViewById(R.id.edit_verify_code).isShown());
    }

    /**
     * By email the PIN is not sent by SMS, so it shows as a local notification; after 60 s
     * a resend brings a new PIN, which signs in.
     */
    @Test
    public void emailPinArrivesAsNotificationAndResendSignsIn() {
        PairingActivity activity = signInScreen();
        shown(activity).getView().findViewById(R.id.select_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment email = activity.getSupportFragmentManager().findFragmentByTag("tag.VerifyCodeFragment");
        assertTrue(email instanceof EmailInputFragment);
        requestPin(email, R.id.edit_email, "reader@example.com");

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        String first = app.server.lastPin("reader@example.com");
        assertTrue(text(shadowOf(notifications).getNotification(994)).endsWith(first));

        Fragment verify = activity.getSupportFragmentManager().findFragmentByTag("tag.VerifyCodeFragment");
        View resend = verify.getView().findViewById(R.id.btn_retry);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        resend.performClick();
        SignedInApp.runInRealTime(1000);
        String second = app.server.lastPin("reader@example.com");
        assertTrue(text(shadowOf(notifications).getNotification(994)).endsWith(second));

        enterPin(verify, second);
        assertTrue(shown(activity) instanceof LoginSuccessFragment);
    }

    /**
     * Leaving the email screen for the phone screen while its login request waits does not crash
     * the app when the request then fails.
     */
    @Test
    public void loginFailingAfterTheEmailScreenIsLeftDoesNotCrash() throws Exception {
        PairingActivity activity = signInScreen();
        shown(activity).getView().findViewById(R.id.select_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment email = activity.getSupportFragmentManager().findFragmentByTag("tag.VerifyCodeFragment");
        try (ServerSocket held = app.holdRequests()) {
            ((EditText) email.getView().findViewById(R.id.edit_email)).setText("reader@example.com");
            email.getView().findViewById(R.id.btn_send).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            email.getView().findViewById(R.id.select_login).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(email.getActivity());
        }
        // the failure reaches the fragment on the main looper, so a crash there fails this run
        SignedInApp.runInRealTime(1000);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * A returning account's session is stored after the "logged in" page and its training
     * history, uploaded from an earlier phone, is downloaded; pairing opens next.
     */
    @Test
    public void signInStoresSessionAndDownloadsHistory() {
        String phone = "0912000007", account = "886912000007";
        uploadFromEarlierPhone(account);

        PairingActivity activity = signInScreen();
        requestPin(shown(activity), R.id.edit_phone_number, phone);
        enterPin(shown(activity), app.server.lastPin(account));
        assertTrue(shown(activity) instanceof LoginSuccessFragment);
        SignedInApp.runInRealTime(3000);

        assertEquals(account, User.current().getPhone());
        assertEquals(User.current().getAuthToken(), Application.shared().getUserToken());
        assertEquals(1, RealmManager.shared().getRealm().where(Zen.class).findAll().size());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PairingActivity.PAIRING_STATE_SEARCHING, next.getIntExtra(PairingActivity.TAG_PAIRING_STATUS, 0));
    }

    /** Signs the account in through the app's calls and uploads one meditation, as another phone did. */
    private void uploadFromEarlierPhone(String account) {
        final String[] token = new String[1];
        User.doLogin(account, "phone", null);
        SignedInApp.runInRealTime(500);
        User.doVerify(account, "phone", app.server.lastPin(account), new OnVerifyCallback() {
            @Override
            public void onSuccess(String userId, String authToken) {
                token[0] = authToken;
            }

            @Override
            public void onFailure(DIException e) {
            }
        });
        SignedInApp.runInRealTime(500);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        Date start = day.getTime();
        Zen earlier = Zen.build("z1", 1, 0, start, 600, new Date(start.getTime() + 600_000L), "done", 3, "", "");
        RequestManager.shared().requestCreateZen(token[0], earlier, null);
        SignedInApp.runInRealTime(500);
    }

    /** The five wizard pages store the profile on the backend, then pairing opens. */
    @Test
    public void profileWizardSavesProfileAndOpensPairing() {
        signInByPhone();
        SignedInApp.runInRealTime(2500);
        UserSettingActivity wizard = Robolectric.buildActivity(UserSettingActivity.class).setup().get();

        tap(wizard, R.id.container_female);
        tap(wizard, R.id.btn_next);
        tap(wizard, R.id.btn_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1990, Calendar.MAY, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(wizard, R.id.btn_next);
        tap(wizard, R.id.btn_height);
        pick("170");
        tap(wizard, R.id.btn_next);
        tap(wizard, R.id.btn_weight);
        pick("60");
        tap(wizard, R.id.btn_next);
        ((EditText) page(wizard).findViewById(R.id.edit_name)).setText("Mei");
        tap(wizard, R.id.btn_finish);
        SignedInApp.runInRealTime(1000);

        User saved = fetchFromBackend();
        assertEquals("Mei", saved.getName());
        assertEquals(170, (int) saved.getHeight());
        assertEquals(60, (int) saved.getWeight());
        Intent next = shadowOf(wizard).getNextStartedActivity();
        assertEquals(PairingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PairingActivity.PAIRING_STATE_SEARCHING, next.getIntExtra(PairingActivity.TAG_PAIRING_STATUS, 0));
    }

    /** The view of the wizard page on screen. */
    private static View page(UserSettingActivity wizard) {
        android.support.v4.view.ViewPager pager = wizard.findViewById(R.id.viewpager);
        return ((UserSettingActivity.UserSettingPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static void tap(UserSettingActivity wizard, int id) {
        page(wizard).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row whose text starts with label in the option list that popped up. */
    private static void pick(String label) {
        View content = shadowOf(Application.shared()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) (content instanceof ListView ? content : ((android.view.ViewGroup) content).getChildAt(0));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().startsWith(label)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    /** The signed-in user as the backend holds it. */
    private static User fetchFromBackend() {
        final User[] user = new User[1];
        User.current().fetchUser(true, new OnSingleFetchCallback<User>() {
            @Override
            public void onSuccess(User result) {
                user[0] = result;
            }

            @Override
            public void onFailure(DIException e) {
            }
        });
        for (int i = 0; i < 100 && user[0] == null; i++) {
            SignedInApp.runInRealTime(20);
        }
        assertNotNull(user[0]);
        return user[0];
    }
}
