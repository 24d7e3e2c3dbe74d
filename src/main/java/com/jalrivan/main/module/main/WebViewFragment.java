/*
 * Displays a web page in a full-screen fragment with a header title and a back button. The link
 * and title are read from the fragment arguments in onCreate. onCreateView then wires the views,
 * enables JavaScript, shows a loading dialog and starts loading the link. The web callbacks
 * dismiss that dialog through a Handler, both when the page reports its title and when it
 * finishes, so the dismissal is usually requested more than once.
 */
package com.jalrivan.main.module.main;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;

import jalrivan.com.core.util.Logger;

/**
 * Fragment to show web view
 *
*/

public class WebViewFragment extends BaseFragment {

    /**
     * Argument keys under which the caller passes the URL to load and the header text.
     */
    public static final String EXTRA_LINK_TAG = "webviewLink";
    public static final String EXTRA_TITLE_TAG = "webviewTitle";
    View root;

    TextView titleTv;
    Button btnBack;
    WebView webview;
    /**
     * Starts as empty text so the header is blank when no arguments are given; a bundle without
     * the title key makes it null instead.
     */
    String title = "";
    String link;
    /**
     * Created in onCreateView, so posted runnables run on the thread that built the views and can
     * touch the dialog there.
     */
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            link = getArguments().getString(EXTRA_LINK_TAG);
            title = getArguments().getString(EXTRA_TITLE_TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_webview, container, false);

        // Returning true consumes every touch on the root, so taps do not pass through to whatever
        // lies beneath this fragment.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        btnBack = (Button) root.findViewById(R.id.btn_back);
        titleTv = (TextView) root.findViewById(R.id.txv_header);
        webview = (WebView) root.findViewById(R.id.webviw);
        handler = new Handler();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header button delegates to the activity's back handling, so it behaves like
                // the system back key.
                getActivity().onBackPressed();
            }
        });

        titleTv.setText(title);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // setMediaPlaybackRequiresUserGesture exists only from API 17, so older devices skip it
        // and keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        // The dialog stays up until one of the client callbacks below posts its dismissal.
        showLoadingDialog();

        webview.loadUrl(link);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.d("setWebViewClient onReceivedTitle  " + view.getUrl());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
            }
        });

        // Both branches install the same behaviour; the split only supplies the
        // shouldOverrideUrlLoading signature the platform calls, the request form from API 21 and
        // the string form before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                        }
                    });
                }

                @Override
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Returning false lets the WebView follow every navigated link itself instead
                    // of handing it to another app.
                    return false;
                }
            });

        } else {
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                        }
                    });
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });

        }

        return root;
    }

    /**
     * Only defers to the base class; all view setup already happened in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
