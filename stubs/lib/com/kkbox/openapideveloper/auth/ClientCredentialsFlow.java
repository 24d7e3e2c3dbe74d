/*
 * Stand-in for the KKBOX OpenAPI developer SDK's client-credentials flow (not served): issues
 * an access token locally instead of asking the KKBOX token endpoint.
 */
package com.kkbox.openapideveloper.auth;

import com.google.gson.JsonObject;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * The OAuth client-credentials flow: trades the client's id and secret for an access token.
 */
public class ClientCredentialsFlow {

    private static final int EXPIRES_IN_SECONDS = 30 * 24 * 3600;

    private final String clientId;
    private final String clientSecret;

    ClientCredentialsFlow(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /**
     * Fetches an access token. The answer has the token endpoint's shape: access_token,
     * token_type and expires_in. The token is a fresh random value issued here, so the future is
     * already done when returned.
     */
    public Future<JsonObject> fetchAccessToken() {
        FutureTask<JsonObject> task = new FutureTask<>(new Callable<JsonObject>() {
            @Override
            public JsonObject call() {
                if (clientId == null || clientSecret == null) {
                    throw new IllegalStateException("client id and secret are required");
                }
                JsonObject token = new JsonObject();
                token.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
                token.addProperty("token_type", "Bearer");
                token.addProperty("expires_in", EXPIRES_IN_SECONDS);
                return token;
            }
        });
        task.run();
        return task;
    }
}
