package com.jalrivan.main.module.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.manager.BaseRequestManager;
import com.jalrivan.main.manager.KKBoxManager;

import jalrivan.com.core.util.Logger;

/**
 * Links the user's KKBOX account: a WebView opens the backend's KKBOX sign-in
 * (KKBoxManager.KKBOX_LOGIN_URL, with the user's auth token as state so the backend knows whom to
 * link). The backend ends the flow by redirecting to CALLBACK_PATH with either access_token,
 * refresh_token and code, or error, as query parameters. The fragment stores the tokens, sends
 * com.jalrivan.user.kkbox.token.get (with an "error" extra on failure) to the screens that opened
 * it, and closes.
 */
public class KKBoxLoginFragment extends BaseFragment {
    /** Path of the backend page the sign-in ends on. */
    static final String CALLBACK_PATH = "/v1/kkbox/callback";

    private boolean finished;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return finishIfCallback(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Some redirects reach the page load without passing shouldOverrideUrlLoading.
                finishIfCallback(url);
            }
        });
        String state = Uri.encode(Application.shared().getUserToken() != null ? Application.shared().getUserToken() : "");
        webView.loadUrl(BaseRequestManager.generateUrl(String.format(KKBoxManager.KKBOX_LOGIN_URL, state)));
        return webView;
    }

    /**
     * Ends the flow when the WebView reaches the callback page; returns whether it did, so the
     * WebView does not load that page itself.
     */
    private boolean finishIfCallback(String url) {
        Uri uri = Uri.parse(url);
        if (finished || uri.getPath() == null || !uri.getPath().endsWith(CALLBACK_PATH)) {
            return false;
        }
        finished = true;

        Intent result = new Intent("com.jalrivan.user.kkbox.token.get");
        String accessToken = uri.getQueryParameter("access_token");
        if (accessToken != null && uri.getQueryParameter("error") == null) {
            Application.shared().saveUserKKBOXAccressToken(accessToken);
            Application.shared().saveUserRefreshKKBOXToken(uri.getQueryParameter("refresh_token"));
            Application.shared().saveUserKKBOXCode(uri.getQueryParameter("code"));
            Logger.d("KKBoxLoginFragment: KKBOX account linked");
        } else {
            String error = uri.getQueryParameter("error");
            result.putExtra("error", error != null ? error : "no access token");
            Logger.w("KKBoxLoginFragment: linking failed: " + error);
        }
        Application.shared().sendBroadcast(result);

        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        return true;
    }
}
