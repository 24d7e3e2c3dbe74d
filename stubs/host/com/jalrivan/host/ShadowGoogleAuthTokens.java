/*
 * Stands in for the OAuth token service of Google Play services behind GoogleAuthUtil, which
 * GoogleAccountCredential asks for the Calendar client's token: for a Google account on the phone
 * it issues an access token of its own making for the scope, the same one until the app's data
 * goes; for any other name it fails as Play services does ("BadUsername"). No real sign-in.
 * Named in src/test/resources/robolectric.properties.
 */
package com.jalrivan.host;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(GoogleAuthUtil.class)
public class ShadowGoogleAuthTokens {

    /** Issued tokens by account name and scope. */
    private static final Map<String, String> TOKENS = new HashMap<>();

    @Resetter
    public static synchronized void reset() {
        TOKENS.clear();
    }

    /** The account's token for the scope ("oauth2:" and the scopes), issued at the first call. */
    @Implementation
    protected static synchronized String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return TOKENS.computeIfAbsent(accountName + " " + scope, key -> "ya29." + UUID.randomUUID());
            }
        }
        throw new GoogleAuthException("BadUsername");
    }
}
