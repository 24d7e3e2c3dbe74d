/*
 * Stand-in for the KKBOX OpenAPI developer SDK's Auth (not served): a sign-in service whose
 * client-credentials flow issues an access token locally, with no network.
 */
package com.kkbox.openapideveloper.auth;

import android.content.Context;

/**
 * Holds the client's id and secret and hands out its client-credentials flow.
 */
public class Auth {

    private final ClientCredentialsFlow clientCredentialsFlow;

    /** Keeps the client's credentials for the flows that fetch tokens with them. */
    public Auth(String clientId, String clientSecret, Context context) {
        this.clientCredentialsFlow = new ClientCredentialsFlow(clientId, clientSecret);
    }

    /** The OAuth client-credentials flow for this client. */
    public ClientCredentialsFlow getClientCredentialsFlow() {
        return clientCredentialsFlow;
    }
}
