package com.jalrivan.main.xmlpullreader;

import android.os.AsyncTask;

import com.jalrivan.main.xmlpullreader.XmlFeedParser.FeedEntry;

import java.io.IOException;
import java.io.StringReader;
import java.util.concurrent.TimeUnit;

import jalrivan.com.core.util.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an RSS feed in the background, then parses it in onPostExecute and hands the result
 * to the listener set with onFinish (which may be set just after execute: the result always
 * arrives on a later main-thread turn).
 */
public class FeedParser extends AsyncTask<String, Void, String> {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final XmlFeedParser xmlParser = new XmlFeedParser();
    private OnTaskCompleted onComplete;

    public interface OnTaskCompleted {
        void onTaskCompleted(FeedEntry feed);

        void onError();
    }

    public void onFinish(OnTaskCompleted listener) {
        onComplete = listener;
    }

    /** Fetches the first URL's body; null on any network or HTTP failure. */
    @Override
    protected String doInBackground(String... urls) {
        Request request = new Request.Builder().url(urls[0]).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Logger.w("FeedParser: " + urls[0] + " answered " + response.code());
                return null;
            }
            return response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            Logger.w("FeedParser: " + urls[0] + " failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (onComplete == null) {
            return;
        }
        if (result == null) {
            onComplete.onError();
            return;
        }
        FeedEntry feed;
        try {
            feed = xmlParser.parse(new StringReader(result));
        } catch (Exception e) {
            Logger.w("FeedParser: not a readable RSS feed: " + e.getMessage());
            onComplete.onError();
            return;
        }
        onComplete.onTaskCompleted(feed);
    }
}
