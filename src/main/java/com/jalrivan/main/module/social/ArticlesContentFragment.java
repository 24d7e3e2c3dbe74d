/*
 * Shows one feed article passed in the fragment arguments: a Picasso-loaded header image, title,
 * date, author and the article HTML in a WebView styled with CSS built from app colour resources.
 * After each page load a script named reader.js is added from the asset base URL. Taps on the
 * WebView are detected natively, turned into density-independent coordinates and handed to a
 * page-level onClick function. The page reports touched elements back through the JsObject bridge,
 * which sends links to a dial prompt, a mail composer or an in-app web view, and sends images to a
 * full-screen zoom overlay. While that overlay exists, back closes it instead of leaving the
 * fragment.
 */
package com.jalrivan.main.module.social;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.model.FeedItem;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.view.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import jalrivan.com.core.util.Logger;

import pub.devrel.easypermissions.EasyPermissions;

public class ArticlesContentFragment extends Fragment implements View.OnTouchListener{
    /**
     * Argument key under which the caller stores the FeedItem parcelable; the search result
     * fragment uses the same key when opening an article.
     */
    public static final String EXTRA_ARTICLE_TAG  = "EXTRA_ARTICLE_TAG";
    /**
     * Name under which JsObject is exposed to page JavaScript, so page scripts call it as
     * xmlReader.methodName(...).
     */
    private static final String JS_TAG="xmlReader";
    FeedItem feedItem;
    TextView txvTitle ;
    TextView txvDate;
    WebView webView;
    View root;
    /**
     * Full-screen zoom overlay; non-null while an image is being shown, and onBackClick uses that
     * to choose between closing it and popping the fragment.
     */
    TouchImageView zoomImageView;
    /**
     * Created on the main thread, so runnables posted from bridge callbacks or Picasso run where
     * views may be touched.
     */
    Handler handler;

    Button btnBack;
    ImageButton btnShare;
    ImageView imgvHeader;
    TextView txvAuthor;
    /**
     * Down position of the current gesture in dp, compared on ACTION_UP to tell a tap from a drag.
     */
    float x,y;

    FrameLayout mMainLayout;

    AlertDialog makeCallDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments feedItem stays null and refreshUI leaves every view empty.
        if (getArguments() != null)
            feedItem = getArguments().getParcelable(EXTRA_ARTICLE_TAG);

        handler = new Handler();
    }


    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_article_content, container, false);

        // Consuming every touch on the root keeps taps from reaching views stacked beneath this
        // fragment in the same container.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        btnBack             = (Button)root.findViewById(R.id.btn_back);
        btnShare            = (ImageButton)root.findViewById(R.id.btn_share);
        imgvHeader          = (ImageView)root.findViewById(R.id.imgv_header);
        txvTitle            = (TextView) root.findViewById(R.id.txv_title);
        txvDate             = (TextView)root.findViewById(R.id.txv_date);
        webView             = (WebView)root.findViewById(R.id.webview);
        txvAuthor           = (TextView)root.findViewById(R.id.txv_author);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent(feedItem.getLink());
            }
        });

        mMainLayout = (FrameLayout)root.findViewById(R.id.mainlayout);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are needed by the injected reader.js and by page calls into
        // the bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes each load fetch from the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.addJavascriptInterface(new JsObject(), JS_TAG);
        webView.setWebChromeClient(new MyWebChromeClient());

        // Its onPageFinished injects reader.js after every load.
        webView.setWebViewClient(new webviewClient());
        // WebView touches also reach this fragment's onTouch, which returns false so scrolling
        // still works.
        webView.setOnTouchListener(this);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has looked up every view, so refreshUI can fill them.
        refreshUI();
    }


    /**
     * Closes the zoom overlay if one is open, otherwise pops the back stack; the isAdded check
     * keeps getActivity from being used after detach.
     */
    public void onBackClick()
    {
        if (!isAdded())
            return;

        if (zoomImageView !=null)
        {
            mMainLayout.removeView(zoomImageView);
            zoomImageView = null;
        }
        else
        {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void refreshUI() {

        if (feedItem == null)
            return;

        // set Header
        if (feedItem.getImageUrl() != null)
        {
            // A NullPointerException during the Picasso call falls back to the placeholder image.
            try
            {
                String imgUrl = feedItem.getImageUrl();
                Picasso.with(getContext())
                        .load(imgUrl)
                        .placeholder(R.drawable.image_placeholder)
                        .into(imgvHeader);

            }
            catch (NullPointerException e)
            {
                imgvHeader.setImageResource(R.drawable.image_placeholder);
                e.printStackTrace();
            }
        }
        else
        {
            // With no image URL the header collapses rather than leaving an empty area.
            imgvHeader.setVisibility(View.GONE);
        }

        // title
        txvTitle.setText(feedItem.getTitle());


        // content
        String css = "<head><style>"+getCssStyle()+"</style></head>";
        String html = "<body onclick=\"return false;\">";

        // Encoded content wins when non-empty, otherwise the description is used; if both are null
        // only the opening body tag is kept.
        if (feedItem.getContentEncoded() != null && !feedItem.getContentEncoded().isEmpty())
            html +=feedItem.getContentEncoded() +"</body>";
        else if (feedItem.getDesc() !=null)
            html +=feedItem.getDesc() +"</body>";

        html = css+html;

        // The asset base URL makes relative references such as reader.js resolve to files in the
        // app's assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        txvDate.setText(DateHelper.shared().getShortString(feedItem.getPutDate()));

        // A null author leaves the label as the layout set it.
        if (feedItem.getAuthor() != null)
        {
            txvAuthor.setText(feedItem.getAuthor());
        }
    }

    /**
     * Pixels are divided by density to get dp: at density 3 a touch at (300, 600) px becomes (100,
     * 200) dp. The system touch slop gets the same conversion, so a 24 px slop is 8 dp and an up
     * event within 8 dp of the down point on both axes counts as a tap and is sent to the page.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {


        final float screenDensity = getResources().getDisplayMetrics().density ;

        float mTouchX = motionEvent.getX() / screenDensity ;
        float mTouchY = motionEvent.getY() / screenDensity ;

        if (motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
            x = mTouchX;
            y = mTouchY;
        }

        if (motionEvent.getAction()== MotionEvent.ACTION_UP)
        {
            float dx = Math.abs(mTouchX - x);
            float dy = Math.abs(mTouchY - y);
            float slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop() / screenDensity;

            if (dx < slop && dy < slop)
                clickImage(mTouchX,mTouchY);
        }

        // Returning false lets the WebView handle the same event normally.
        return false;
    }

    private class webviewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url) {
            initJS();
        }
    }

    private class MyWebChromeClient extends WebChromeClient
    {
        private View mVideoProgressView;

        @Override
        public View getVideoLoadingProgressView()
        {
            return mVideoProgressView;
        }
    }

    /**
     * Methods here are called from page JavaScript on a WebView background thread, not the UI
     * thread, which is why branches that touch views post through handler.
     */
    public class JsObject
    {
        public JsObject ()
        {

        }

        @JavascriptInterface
        public void jsLog(final String tag, final String msg)
        {
            Logger.d("JsObject jsLog " + tag + "," + msg);
        }

        @JavascriptInterface
        public void setScreenSize(final String w, final String h)
        {
            Logger.d("JsObject setScreenSize w:"+w+", h: " + h);
        }


        @JavascriptInterface
        public void setOnTouchHtmlElement (final String type, final String src)
        {
            Logger.d("JsObject setOnTouchHtmlElement " + type + ", src: " + src);
            
            if (type.equals("link"))
            {
                // On devices without telephony nothing happens; on Android M and later without
                // CALL_PHONE the permission is requested with request code 112 and no dialog is
                // shown in that pass.
                if (src.startsWith("tel:"))
                {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                    PackageManager pm = getActivity().getPackageManager();
                    if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            String[] perms = {android.Manifest.permission.CALL_PHONE};
                            if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
                                ActivityCompat.requestPermissions(getActivity(), perms,112);
                            }
                            else
                            {
                                makeCall();
                            }
                        }
                        else
                        {
                            makeCall();
                        }
                    }
                        }
                    });
                }
                else if (src.startsWith("mailto:"))
                {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // Strips the scheme, so "mailto:x" gives the single recipient "x".
                    intent.putExtra(Intent.EXTRA_EMAIL, new String [] { src.substring("mailto:".length()) });

                    intent.putExtra(Intent.EXTRA_SUBJECT, "[Leap Beads]");

                    // The message/rfc822 type limits the chooser to apps that handle email.
                    intent.setType("message/rfc822");

                    startActivity(intent);
                }
                else
                {
                    Bundle bundle = new Bundle();
                    // Any other link opens in the app's own web view screen, passed under the key
                    // webviewLink.
                    bundle.putString("webviewLink", src);
                    ((MainActivity) getActivity()).showWebViewFragment(bundle);
                }
            }
            else if (type.equals("img"))
            {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showImageView(src);
                    }
                });
            }
        }

        @JavascriptInterface
        public void onClickLink(final String src)
        {
            Logger.d("JsObject onClickLink , src" + src);
        }

        @JavascriptInterface
        public void onCickedEvent(final String id, final String name)
        {

        }
    }

    /**
     * Sends the tap position in dp to a page-level onClick function via a javascript: URL; floats
     * print with a decimal point, e.g. "javascript:onClick(100.0,200.0);".
     */
    private void clickImage(final float x, final float y)
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String url = "javascript:onClick(" + x +"," + y + ");";
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Builds a chooser of apps that accept the link as plain text, with one extra entry for
     * ACTION_VIEW on the same link so it can also be opened directly.
     */
    private void shareContent(String link)
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);

        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(link);
        viewIntent.setData(uri);

        Intent intent = Intent.createChooser(sendIntent, getString(R.string.Activity_shareTo));
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { viewIntent });

        startActivity(intent);
    }

    /**
     * Appends a style element holding the same CSS after load; the CSS is placed inside single
     * quotes in the script, so it works only while getCssStyle produces no single quote.
     */
    private void initCSS()
    {
        final String css = getCssStyle();

        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript: var c = document.createElement('style');" +
                        "c.setAttribute('type','text/css');" +
                        "c.innerHTML = '"+css+"';" +
                        "document.body.appendChild(c); ");

            }
        });
    }

    /**
     * Adds a script tag with src reader.js to the head; the relative src resolves against the
     * asset base URL set in refreshUI.
     */
    public void initJS() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:var head = document.getElementsByTagName('head')[0];" +
                        "var s = document.createElement('script');s.setAttribute('type','text/javascript');" +
                        "s.setAttribute('src','reader.js');head.appendChild(s);");
            }
        });
    }

    private String getCssStyle()
    {
        // Masking with 0xffffff drops the alpha byte, so an opaque 0xFF336699 becomes "#336699".
        String mBackColor = "#"+Integer.toHexString(ContextCompat.getColor(getActivity(), R.color.backgroundColor) & 0xffffff) ;
        String fontColor = "#"+Integer.toHexString(ContextCompat.getColor(getActivity(), R.color.textColorPrimary) & 0xffffff) ;
        Logger.d("getCssStyle mBackColor:"+mBackColor + ", fontColor: " + fontColor);

        String css = "";

        // html content
        css +="html {width:100%; margin:0 auto;}";

        // The !important rules override colours and sizes set inline by the article; break-all
        // lets long unbroken strings wrap instead of widening the page.
        css +="body {background: "+mBackColor+" !important;font-size: 18px !important;color: " +fontColor+" !important;" +
                "font-family:sans-serif;margin:16px;align-content:center;font-weight:normal;word-break:break-all;}";

        css +="\tp {line-height:1.8;font-size:1em;word-wrap: break-word;}";

        // headings
        css +=" h1 {font-size:2em;line-height: 1.25em;text-align: center;}";
        css +=" h2 {font-size:1.625em;line-height: 1.15em;}";
        css +=" h3 {font-size:1.375em;line-height: 1.14em;}";
        css +=" h4 {font-size:1.125em;line-height: 1.11em;}";
        css +=" blockquote {font-size:1.25em;line-height: 1.25em;}";

        css +="small {font-size:0.8em;font-style: italic;font-weight: 300;color:#95958F; }";

        // Images scale to the text column width and keep their aspect ratio.
        css +=" img {width:100%; height: auto !important;}";
        
        return css;
    }

    /**
     * The overlay is created at once but attached only after Picasso loads the image, 100 ms later
     * and only if it has no parent yet; if loading fails it is never attached, yet zoomImageView
     * stays set until back or dismiss clears it.
     */
    private void showImageView(final String src)
    {
        zoomImageView = new TouchImageView(getActivity());
        zoomImageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        zoomImageView.setBackgroundColor(getResources().getColor(R.color.zoom_bg_color));

        // Dismissing from inside the overlay clears it the same way onBackClick does.
        zoomImageView.setListener(new TouchImageView.touchListener() {
            @Override
            public void onDismissView() {
                mMainLayout.removeView(zoomImageView);
                zoomImageView = null;
            }
        });


        Picasso.with(getContext())
                .load(src)
                .into(zoomImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Logger.d("JsObject Picasso onSuccess" + " , src" + src);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (zoomImageView.getParent() == null) {
                                    mMainLayout.addView(zoomImageView);
                                }
                            }
                        }, 100);
                    }

                    @Override
                    public void onError() {
                        Logger.d("JsObject Picasso onError" + " , src" + src);
                    }

                });
    }


    /**
     * Asks for confirmation with a fixed number in the message; only the positive button goes on
     * to call().
     */
    public void makeCall()
    {
        makeCallDialog = new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.Common_sCall)+  " " + "0800-555-010")
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getString(R.string.Common_call), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        call();
                    }
                })
                .setNegativeButton(getString(R.string.Common_cancel), null)
                .create();

        makeCallDialog.show();
    }

    /**
     * ACTION_CALL dials without further user input and needs CALL_PHONE to have been granted.
     */
    private void call()
    {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:0800555010"));

        startActivity(callIntent);
    }

}
