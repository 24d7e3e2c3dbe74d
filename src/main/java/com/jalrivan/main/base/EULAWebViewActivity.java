/*
 * Shows the EULA page in a WebView and records the user's agreement. The page address joins a
 * fixed base with a file name from string resources. When the launching intent's
 * "showButtonLayout" extra is true, a checkbox and button appear. The button works only while the
 * box is checked. Pressing it saves agreement, returns RESULT_OK and closes the screen. A dialog
 * warns when there is no connection, but the page load is still attempted.
 */
package com.jalrivan.main.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;

/**
 * Shows the EULA web page and lets the user agree to it.
 */
public class EULAWebViewActivity extends Activity {

    private static final String EULA_LANG_FILES = "";
    /**
     * This is resolved once, when the class is initialized, through Application.shared(). The
     * application object must therefore be ready before the class loads, and the value stays fixed
     * for the process.
     */
    private static final String EULA_DEFAULT_FILE = Application.shared().getApplicationContext().getString(R.string.Login_eulaLangFile);

    private WebView mWebView;
    private CheckBox isReadCheckbox;
    private Button eulaButton;
    private RelativeLayout mcheckLayout;


    /**
     * Loading the link in the same view and returning true keeps link navigation inside this
     * WebView instead of handing it to another app.
     */
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
        isReadCheckbox = (CheckBox) findViewById(R.id.checkbox_eula);
        eulaButton =  (Button) findViewById(R.id.button_eula);
        mcheckLayout = (RelativeLayout) findViewById(R.id.check_layout);
        // init WebVew and load contents
        mWebView = (WebView) findViewById(R.id.eulaWebView);
        mWebView.setWebViewClient(mWebViewClient);

        // The page address joins the base, EULA_LANG_FILES and the resource file name in that
        // order.
        StringBuffer buffer = new StringBuffer();
        buffer.append("https://eula-docs.example/docs/");
        buffer.append(EULA_LANG_FILES);
        buffer.append(EULA_DEFAULT_FILE);
        mWebView.loadUrl(buffer.toString());
        // EULA read check box listener
        isReadCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button's enabled state and label follow the checkbox on every change, so
                // agreement can't be sent while the box is unchecked.
                if (isChecked) {
                    eulaButton.setEnabled(true);
                    eulaButton.setText(getString(R.string.Common_continue));
                } else {
                    eulaButton.setEnabled(false);
                    eulaButton.setText(getString(R.string.Common_eulaReadAndAgree));
                }
            }
        });

        // show the agree controls only when the caller asks for them
        if (getIntent().getExtras().getBoolean("showButtonLayout")) {
            mcheckLayout.setVisibility(View.VISIBLE);
        } else {
            mcheckLayout.setVisibility(View.GONE);
        }

        eulaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement is saved before finishing, so DISplashActivity.onActivityResult finds
                // the flag already true and keeps the splash open.
                Application.shared().saveEulaUserHasAgreed(true);
                setResult(RESULT_OK);
                finish();
            }
        });
        if (!Application.shared().isConnected()) {
            showDialogMessage("Leap Beads", getString(R.string.Error_2_1));
        }
    }


    /**
     * Any exception thrown while building or showing the dialog is printed and swallowed, so the
     * screen keeps running. The dismiss button has no listener and only closes the dialog.
     */
    protected void showDialogMessage(String title, String body) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(body)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(getString(R.string.Common_dismiss), null);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
