/*
 * Tests User.doLogin, User.doVerify and two RequestManager calls against the backend held by the
 * SignedInApp rule, and every test starts signed out. Each callback feeds an Outcome, whose
 * value() or error() runs the main looper until the answer comes. login() unwraps the result at
 * once. verify() returns the Outcome unwaited, so a test can expect either a success or a failure.
 * The PIN to type is read from app.server.lastPin, not from the login answer.
 */
package com.jalrivan.main.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.callbacks.OnLoginCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.callbacks.OnVerifyCallback;
import com.jalrivan.main.model.CalendarEvent;
import com.jalrivan.main.model.User;
import com.jalrivan.main.module.main.SignedInApp;

import java.util.Calendar;
import java.util.Date;

import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in and a token check through RequestManager, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /**
     * Passed unchanged both as the login identity and as the key for app.server.lastPin.
     */
    private static final String PHONE = "+886912345678";

    @Rule
    public final SignedInApp app = SignedInApp.signedOut();

    /** doLogin's success: the user id, the PIN in the answer and whether the PIN went by SMS. */
    private static String[] login(String phone) {
        final Outcome<String[]> outcome = new Outcome<>();
        User.doLogin(phone, "phone", new OnLoginCallback() {
            @Override
            public void onSuccess(String userId, String pin, String authToken, boolean isSms) {
                // isSms becomes a string so all three values fit one String[]; index 2 is checked
                // against "true".
                outcome.succeed(new String[]{userId, pin, String.valueOf(isSms)});
            }

            @Override
            public void onFailure(DIException exception) {
                outcome.fail(exception);
            }
        });
        return outcome.value();
    }

    private static Outcome<String[]> verify(String phone, String pin) {
        final Outcome<String[]> outcome = new Outcome<>();
        User.doVerify(phone, "phone", pin, new OnVerifyCallback() {
            @Override
            public void onSuccess(String userId, String authToken) {
                outcome.succeed(new String[]{userId, authToken});
            }

            @Override
            public void onFailure(DIException exception) {
                outcome.fail(exception);
            }
        });
        return outcome;
    }

    @Test
    public void loginByPhoneSendsThePinBySms() {
        String[] login = login(PHONE);
        assertFalse(login[0].isEmpty());
        assertEquals("true", login[2]);
        assertNotNull(app.server.lastPin(PHONE));
    }

    @Test
    public void verifyWithTheRightPinGivesTokenAndUser() {
        String userId = login(PHONE)[0];
        // The PIN the server last issued for PHONE is the correct one; verify returns the user id
        // at index 0 and the token at index 1.
        String[] verified = verify(PHONE, app.server.lastPin(PHONE)).value();
        assertEquals(userId, verified[0]);
        assertFalse(verified[1].isEmpty());

        final Outcome<User> user = new Outcome<>();
        // Fetching the user with the token from verify and matching the login's user id shows the
        // token belongs to that account.
        RequestManager.shared().requestUser(true, verified[1], new OnSingleFetchCallback<User>() {
            @Override
            public void onSuccess(User row) {
                user.succeed(row);
            }

            @Override
            public void onFailure(DIException exception) {
                user.fail(exception);
            }
        });
        assertEquals(userId, user.value().getUserId());
    }

    @Test
    public void verifyWithAWrongPinIsTheCodeError() {
        login(PHONE);
        String pin = app.server.lastPin(PHONE);
        // Always differs from the issued PIN: "0000", or "1111" when "0000" is the real one.
        String wrong = pin.equals("0000") ? "1111" : "0000";
        assertEquals(DIErrorCode.CodeError, verify(PHONE, wrong).error().getCode());
    }

    /** A stale token on a screen's call is the error that screens answer with the logout dialog. */
    @Test
    public void staleTokenIsUserUnauthorized() {
        // A token the backend never issued, saved as the app's current token so the next call
        // sends it.
        Application.shared().saveUserAuthToken("stale-token");
        Calendar day = Calendar.getInstance();
        // set() changes only the date fields and keeps the current time of day; the same Date
        // serves as both start and end dates.
        day.set(2024, Calendar.MARCH, 5);
        Date date = day.getTime();
        final Outcome<CalendarEvent> outcome = new Outcome<>();
        CalendarEvent.create(false, date, 10, 0, date, 11, 0, 0, "").createEventToServer(new OnSingleFetchCallback<CalendarEvent>() {
            @Override
            public void onSuccess(CalendarEvent row) {
                outcome.succeed(row);
            }

            @Override
            public void onFailure(DIException exception) {
                outcome.fail(exception);
            }
        });
        // Compares getErrorCode() with RequestManager.userUnauthorized, where the other tests
        // compare getCode() with a DIErrorCode.
        assertEquals(RequestManager.userUnauthorized, outcome.error().getErrorCode());
    }
}
