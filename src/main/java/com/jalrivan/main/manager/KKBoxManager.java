/*
 * Wraps client-credential authentication, playback control and category naming for a music
 * streaming service behind a lazily created singleton. The first call to shared() builds the Auth
 * client from the mode-dependent ID and secret, then blocks until an access token is fetched. The
 * token and the Auth client live in static fields shared by every caller. refreshAccessToken()
 * reuses that Auth client, so shared() must have run first. Playback is driven by posting
 * JavaScript into a caller-supplied WebView, and stream URLs are resolved through RequestManager
 * and handed back through OnKKBOXCallBack.
 */
package com.jalrivan.main.manager;

import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.data.KKBoxPlayableURLData;
import com.google.gson.JsonObject;
import com.kkbox.openapideveloper.auth.Auth;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;
import jalrivan.com.core.util.core_config;

import java.util.concurrent.ExecutionException;

public class KKBoxManager {
    public static final String KKBOX_CLIENT_CREDENTIAL_PRODUCTION = "YOUR_KKBOX_CLIENT_CREDENTIAL_PRODUCTION";
    public static final String KKBOX_CLIENT_CREDENTIAL_DEV = "YOUR_KKBOX_CLIENT_CREDENTIAL_DEV";

    public static final String CONFIG_ID_PRODUCTION = "YOUR_KKBOX_CLIENT_ID_PRODUCTION";
    public static final String CONFIG_SECRET_PRODUCTION = "YOUR_KKBOX_CLIENT_SECRET_PRODUCTION";
    public static final String CONFIG_ID_DEV = "YOUR_KKBOX_CLIENT_ID_DEV";
    public static final String CONFIG_SECRET_DEV = "YOUR_KKBOX_CLIENT_SECRET_DEV";
    /**
     * Format pattern whose %s receives a state value.
     */
    public static final String KKBOX_LOGIN_URL = "/v1/kkbox/login?state=%s";
    /**
     * Format pattern whose %s receives the track ID.
     */
    public static final String KKBOX_TRY_URL = "https://widget.kkbox.com/v1/?id=%s&type=song&autoplay=true&loop=true";
    public static final String KKBOX_USER_ID = "YOUR_KKBOX_USER_ID";
    public static final String KKBOX_EXPIRED = "EXPIRED";
    public static final String KKBOX_CATEGORY_MEDITATION = "[Meditation]";
    public static final String KKBOX_CATEGORY_SUTRA = "[Sutra]";
    public static final String KKBOX_CATEGORY_NATURE = "[Nature]";
    public static final String KKBOX_CATEGORY_ID = "category";
    private static KKBoxManager instance;

    public static KKBoxManager shared () {
        if (instance == null) {
            synchronized (KKBoxManager.class) {
                if (instance == null) {
                    instance = new KKBoxManager();
                }
            }
        }
        // This check runs on every call, not only when the instance is first created, so a failed
        // fetch is retried the next time shared() is called; get() blocks the calling thread until
        // the token request finishes.
        if (accessToken == null) {
            try {
                auth = new Auth(geConfigID(), geConfigSecret(), Application.shared().getApplicationContext());
                // Reads the access_token field from the JSON response; if the request is
                // interrupted or fails, the exception is only printed and accessToken stays null.
                accessToken = ((JsonObject)auth.getClientCredentialsFlow().fetchAccessToken().get()).get("access_token").getAsString();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    private static Auth auth;
    private static String accessToken;

    /**
     * Overwrites the shared token using the Auth client created in shared(); if the fetch fails,
     * the previous token is kept.
     */
    public void refreshAccessToken () {
        try {
            accessToken = ((JsonObject)auth.getClientCredentialsFlow().fetchAccessToken().get()).get("access_token").getAsString();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any appMode other than production gets the dev values; getConfigSecret and
     * getKKBoxClientCredentialKey choose the same way.
     */
    protected static String geConfigID () {
        if(core_config.appMode.equals(core_config.AppMode.production)) {
            return CONFIG_ID_PRODUCTION;
        } else {
            return CONFIG_ID_DEV;
        }
    }

    protected static String geConfigSecret () {
        if(core_config.appMode.equals(core_config.AppMode.production)) {
            return CONFIG_SECRET_PRODUCTION;
        } else {
            return CONFIG_SECRET_DEV;
        }
    }

    /**
     * Both branches return the same shared token, which is null until a fetch has succeeded.
     */
    protected String getKKBoxAPPAccessKey() {
        if(core_config.appMode.equals(core_config.AppMode.production)) {
            return accessToken;
        } else {
            return accessToken;
        }
    }

    protected String getKKBoxClientCredentialKey() {
        if(core_config.appMode.equals(core_config.AppMode.production)) {
            return KKBOX_CLIENT_CREDENTIAL_PRODUCTION;
        } else {
            return KKBOX_CLIENT_CREDENTIAL_DEV;
        }
    }

    /**
     * Posting to the WebView queues loadUrl on the view's own thread, so callers may invoke this
     * from any thread; the script clicks the first element whose class list is 'clickable control
     * icon pause'.
     */
    public void pausePlaying(final WebView webview){
        final String javascript = "javascript:(function() {document.getElementsByClassName('clickable control icon pause')[0].click();})();";
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl(javascript);
            }
        });
    }

    /**
     * Same as pausePlaying, but clicks the first 'clickable control icon play' element.
     */
    public void resumePlaying(final WebView webview){
        final String javascript = "javascript:(function() {document.getElementsByClassName('clickable control icon play')[0].click();})();";
        webview.post(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl(javascript);
            }
        });
    }

    /**
     * On success, forwards data.getUrl() to cb.onSucress; if the fetched data is null, neither
     * callback method is called, and on failure cb.onFail receives null.
     */
    public void getKKBoxStreamingURLFromKKBox (String trackId, final OnKKBOXCallBack cb) {
        RequestManager.shared().getKKboxTrackPlayableUrl(trackId, new OnSingleFetchCallback<KKBoxPlayableURLData>() {
            @Override
            public void onSuccess(KKBoxPlayableURLData data) {
                if(data != null) {
                    Logger.d("KKBOX getKKBoxStreamingURLFromKKBox " + data.getUrl());
                    if (cb != null)
                        cb.onSucress(data.getUrl());
                }
            }

            @Override
            public void onFailure(@Nullable DIException diException) {
                if(cb != null)
                    cb.onFail(null);
            }
        });
    }

    public interface OnKKBOXCallBack {
        public void onSucress (Object object);
        public void onFail (Object object);
    }

    /**
     * Matches by prefix, testing Meditation, then Sutra, then Nature; for example '[Sutra]
     * Morning' yields the localized Sutra string, and a name with no known prefix returns an empty
     * string. A null argument throws NullPointerException.
     */
    public String getPlayListCategoryName (String originCategoryName) {
        String categoryName = "";
        if (originCategoryName.startsWith(KKBOX_CATEGORY_MEDITATION))
            categoryName = Application.shared().getString(R.string.Zen_selectMusicCategoryMedition);
        else if (originCategoryName.startsWith(KKBOX_CATEGORY_SUTRA))
            categoryName = Application.shared().getString(R.string.Zen_selectMusicCategorySutra);
        else if (originCategoryName.startsWith(KKBOX_CATEGORY_NATURE))
            categoryName = Application.shared().getString(R.string.Zen_selectMusicCategoryNature);
        return categoryName;
    }
}
