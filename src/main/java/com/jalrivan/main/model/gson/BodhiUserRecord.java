package com.jalrivan.main.model.gson;

import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.manager.RequestManager;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A phone number from the address book that belongs to an app account, as the backend's user
 * check returns it: the account id and the number in the form it was asked with.
 */
public class BodhiUserRecord {

    @SerializedName("id")
    private String id;

    @SerializedName("phone")
    private String phone;

    /**
     * Reads one entry of the check response. Both keys are optional; a missing or null one stays
     * null.
     */
    public static BodhiUserRecord build(JsonObject json) {
        BodhiUserRecord record = new BodhiUserRecord();
        if (json.has("id") && !json.get("id").isJsonNull()) {
            record.id = json.get("id").getAsString();
        }
        if (json.has("phone") && !json.get("phone").isJsonNull()) {
            record.phone = json.get("phone").getAsString();
        }
        return record;
    }

    /**
     * Asks the backend which of the given numbers belong to app accounts, with the current user
     * token; cb gets only the matching numbers.
     */
    public static void isBodhiUsers(List<String> phoneNumbers, @Nullable OnFetchCallback<BodhiUserRecord> cb) {
        String token = Application.shared().getUserToken();
        RequestManager.shared().requestCheckUsers(token, phoneNumbers, cb);
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String toString() {
        return id + " " + phone;
    }
}
