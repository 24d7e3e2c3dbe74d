/*
 * Stands in for the phone's Google account and Google Play services' account picker. The phone
 * has one Google account (in every AccountManager, where GoogleAccountCredential looks names up);
 * chooseFromPicker is the user tapping that account in the picker an activity opened with
 * GoogleAccountCredential.newChooseAccountIntent: the activity is paused under the picker, gets
 * the picker's answer (RESULT_OK with the account's name and type, as AccountPicker gives it) for
 * its request code, and resumes. Robolectric's phone has no Google account and no Play services
 * screens. Named in src/test/resources/robolectric.properties.
 */
package com.jalrivan.host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowActivity;

@Implements(AccountManager.class)
public class ShadowGoogleAccounts extends ShadowAccountManager {

    /** The phone's Google account. */
    public static final Account ACCOUNT = new Account("bead.user@example.com", "com.google");

    /** The action of AccountPicker's intent. */
    private static final String CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";

    /** Each account manager of the phone knows its Google account. */
    @Implementation
    @Override
    protected void __constructor__(Context context, IAccountManager service) {
        super.__constructor__(context, service);
        addAccount(ACCOUNT);
    }

    /**
     * The user picks the phone's Google account in the picker the activity opened last (earlier
     * pickers it opened are left unanswered), returning its name to onActivityResult.
     */
    public static void chooseFromPicker(Activity activity) {
        ShadowActivity screen = shadowOf(activity);
        Intent picker = null;
        for (ShadowActivity.IntentForResult started = screen.getNextStartedActivityForResult(); started != null;
                started = screen.getNextStartedActivityForResult()) {
            if (CHOOSE_ACCOUNT.equals(started.intent.getAction())) {
                picker = started.intent;
            }
        }
        if (picker == null) {
            throw new IllegalStateException("no account picker open");
        }
        String[] types = picker.getStringArrayExtra("allowableAccountTypes");
        if (types != null && !Arrays.asList(types).contains(ACCOUNT.type)) {
            throw new IllegalStateException("the picker offers no account of the phone");
        }
        Intent answer = new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT.name)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT.type);
        reflector(ActivityReflector.class, activity).performPause();
        screen.receiveResult(picker, Activity.RESULT_OK, answer);
        reflector(ActivityReflector.class, activity).performResume(true, "account picked");
    }
}
