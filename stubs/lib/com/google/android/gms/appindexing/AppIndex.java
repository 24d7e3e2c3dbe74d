/*
 * Stand-in for com.google.android.gms.appindexing.AppIndex (App Indexing is in no served
 * play-services version): the API a GoogleApiClient adds, and AppIndexApi, which records the
 * view actions the app starts and ends. The client connects locally, with no Play services.
 */
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jalrivan.com.core.util.Logger;

/**
 * Entry point of app indexing: add API to a GoogleApiClient, then report actions through
 * AppIndexApi.
 */
public final class AppIndex {

    private static final Api.ClientKey<IndexClient> CLIENT_KEY = new Api.ClientKey<>();

    /** The App Indexing API for GoogleApiClient.Builder.addApi. */
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<IndexClient, Api.ApiOptions.NoOptions>() {
                @Override
                public IndexClient buildClient(Context context, Looper looper, ClientSettings settings,
                                               Api.ApiOptions.NoOptions options,
                                               GoogleApiClient.ConnectionCallbacks callbacks,
                                               GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new IndexClient(looper);
                }
            }, CLIENT_KEY);

    /** Records the actions in progress. */
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    /**
     * Reports the start and end of user actions. The actions in progress are kept here in
     * memory; nothing leaves the device.
     */
    public static final class AppIndexApi {

        private final List<Action> started = new ArrayList<>();

        private AppIndexApi() {
        }

        /** Records that the user started the action (e.g. opened the page). */
        public synchronized void start(GoogleApiClient client, Action action) {
            started.add(action);
            Logger.d("AppIndex start " + action.getType());
        }

        /** Records that the user ended an action started before. */
        public synchronized void end(GoogleApiClient client, Action action) {
            for (int i = 0; i < started.size(); i++) {
                Action a = started.get(i);
                if (a.getType().equals(action.getType()) && a.getObject() != null && action.getObject() != null
                        && String.valueOf(a.getObject().getUrl()).equals(String.valueOf(action.getObject().getUrl()))) {
                    started.remove(i);
                    break;
                }
            }
            Logger.d("AppIndex end " + action.getType());
        }
    }

    /** The API's client: connects at once, needs no Play services, account or sign-in. */
    private static final class IndexClient implements Api.Client {

        private final Handler handler;
        private boolean connected;

        /** The client reports on the looper of its GoogleApiClient, as Play services require. */
        IndexClient(Looper looper) {
            handler = new Handler(looper);
        }

        /** Connects at once and reports success on the client's looper (connect runs on a worker). */
        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            connected = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
