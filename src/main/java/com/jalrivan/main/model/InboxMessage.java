/*
 * Inbox notifications stored in Realm, filled from server JSON or Gson, passed between Android
 * components as a Parcelable, and shown to the user through getDisplayType. Server calls (fetching
 * messages and reporting one as read) go through RequestManager with the user token from
 * Application. Local create, update, delete, fetchAll and clearing go through RealmManager. Most
 * setters wrap the field write in a RealmManager transaction runnable, so they can change a stored
 * object. The client-only status drives both display text and storage: fetchAll lists status 0
 * records, and clearHandledRecords deletes every record with any other status.
 */
package com.jalrivan.main.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.jalrivan.main.util.protocol.FetchableProtocol;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unused")
public class InboxMessage extends RealmObject implements Parcelable, DatabaseProtocol, FetchableProtocol<InboxMessage> {

    /**
     * The id is the Realm primary key and the only field the JSON constructor requires.
     */
    @PrimaryKey
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    /**
     * The JSON constructor reads this field from the key sender_id, while Gson maps it from
     * sender.
     */
    @SerializedName("sender")
    private String sender;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("sender_name")
    private String senderName;
    @SerializedName("sender_small_avatar_url")
    private String avatarUrl;
    @SerializedName("group_id")
    private String groupId;
    /**
     * Inserted into the GroupInvitation request text built by getDisplayType.
     */
    @SerializedName("group_title")
    private String groupTitie;
    @SerializedName("group_event_id")
    private String groupEventId;
    @SerializedName("note")
    private String note;

    /**
     * Custom Property for Client Side
     */
    private int status;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the raw type string; getDisplayType matches it without regard to case.
     */
    public String getType() {
        return type;
    }

    /**
     * Picks a localized string from the type and the status. For example, type "groupinvitation"
     * with status 0 and groupTitie "Hiking" formats the invitation request string with "Hiking",
     * while status 3 gives the accepted text. A pair that is not listed, such as Friendship with
     * status 3 or an unrecognised type, falls through to the empty string.
     */
    public String getDisplayType() {
        if (type.equalsIgnoreCase("Friendship")) {
            if (status == 0) {
                return Application.shared().getString(R.string.Group_messageFriendshipRequest);
            }
            else if (status == 1) {
                return Application.shared().getString(R.string.Group_messageFriendshipAccepted);
            }
            else if (status == 2) {
                return Application.shared().getString(R.string.Group_messageFriendshipRejected);
            }
        }
        else if (type.equalsIgnoreCase("Transfer")) {
            return Application.shared().getString(R.string.Group_messageTransfer);
        }
        else if (type.equalsIgnoreCase("GroupInvitation")) {
            if (status == 0) {
                return String.format(Locale.getDefault(), Application.shared().getString(R.string.Group_messageActivityInvitationRequest), groupTitie);
            }
            else if (status == 3) {
                return Application.shared().getString(R.string.Activity_groupInvitationAccepted);
            }
            else if (status == 4) {
                return Application.shared().getString(R.string.Group_messageActivityInvitationRejected);
            }
        }
        else if (type.equalsIgnoreCase("GroupEvent")) {
            if (status == 0) {
                // The GroupEvent request text is formatted with note rather than with the group
                // title.
                return String.format(Locale.getDefault(), Application.shared().getString(R.string.Activity_messageAddActivityNote), note);
            }
            else if (status == 5) {
                // GroupEvent statuses 5 and 6 reuse the accepted and rejected strings that
                // GroupInvitation shows for 3 and 4.
                return Application.shared().getString(R.string.Activity_groupInvitationAccepted);
            }
            else if (status == 6) {
                return Application.shared().getString(R.string.Group_messageActivityInvitationRejected);
            }
        }
        return "";
    }

    /**
     * Assigns the field directly with no transaction runnable, as setId does.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getSender() {
        return sender;
    }

    /**
     * The assignment runs inside a RealmManager transaction, as Realm requires for writes to a
     * stored object. The parameter is final so the runnable can capture it.
     */
    public void setSender(final String sender) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                InboxMessage.this.sender = sender;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Parses the stored UTC string with DateHelper. The string is empty when the JSON lacked
     * created_at, and the result in that case is whatever DateHelper returns.
     */
    public Date getCreatedAtDate() {
        return DateHelper.shared().getDateFromUTC(createdAt);
    }

    public void setCreatedAt(final String createdAt) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                InboxMessage.this.createdAt = createdAt;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Date getUpdatedAtDate() {
        return DateHelper.shared().getDateFromUTC(updatedAt);
    }

    public void setUpdatedAt(final String updatedAt) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                InboxMessage.this.updatedAt = updatedAt;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(final String senderName) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                InboxMessage.this.senderName = senderName;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(final String avatarUrl) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                InboxMessage.this.avatarUrl = avatarUrl;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Status 0 keeps the message in fetchAll results; any other value makes it a target for
     * clearHandledRecords.
     */
    public void setStatus(final int status) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                InboxMessage.this.status = status;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupTitie() {
        return groupTitie;
    }

    public String getGroupEventId() {
        return groupEventId;
    }

    public String getNote() {
        return note;
    }

    /**
     * Constructors
     *
     */
    public InboxMessage() {
        super();
    }

    /**
     * Reads each key only when it is present and not JSON null, and stores the empty string
     * otherwise. A message with an id therefore has no null String fields. Status is never read
     * from JSON, so it stays 0.
     */
    public InboxMessage(JsonObject object) {
        // A null object leaves every field null and status 0.
        if (object == null) {
            return;
        }

        if (object.has("id") && !object.get("id").isJsonNull()) {
            id = object.get("id").getAsString();
        }
        else {
            // Without an id the constructor stops here, leaving type, sender and every later field
            // null, because id is the primary key.
            return;
        }

        if (object.has("type") && !object.get("type").isJsonNull()) {
            type = object.get("type").getAsString();
        }
        else {
            type = "";
        }
        if (object.has("sender_id") && !object.get("sender_id").isJsonNull()) {
            sender = object.get("sender_id").getAsString();
        }
        else {
            sender = "";
        }

        if (object.has("sender_name") && !object.get("sender_name").isJsonNull()) {
            senderName = object.get("sender_name").getAsString();
        }
        else {
            senderName = "";
        }

        if (object.has("sender_small_avatar_url") && !object.get("sender_small_avatar_url").isJsonNull()) {
            avatarUrl = object.get("sender_small_avatar_url").getAsString();
        }
        else {
            avatarUrl = "";
        }

        if (object.has("created_at") && !object.get("created_at").isJsonNull()) {
            createdAt = object.get("created_at").getAsString();
        }
        else {
            createdAt = "";
        }

        if (object.has("updated_at") && !object.get("updated_at").isJsonNull()) {
            updatedAt = object.get("updated_at").getAsString();
        }
        else {
            updatedAt = "";
        }

        if (object.has("group_id") && !object.get("group_id").isJsonNull()) {
            groupId = object.get("group_id").getAsString();
        }
        else {
            groupId = "";
        }


        if (object.has("group_title") && !object.get("group_title").isJsonNull()) {
            groupTitie = object.get("group_title").getAsString();
        }
        else {
            groupTitie = "";
        }

        if (object.has("group_event_id") && !object.get("group_event_id").isJsonNull()) {
            groupEventId = object.get("group_event_id").getAsString();
        }
        else {
            groupEventId = "";
        }

        if (object.has("note") && !object.get("note").isJsonNull()) {
            note = object.get("note").getAsString();
        }
        else {
            note = "";
        }
    }

    /**
     * Fills only id, type and sender, and stamps both timestamps with the current time as UTC
     * strings. The group fields, note, senderName and avatarUrl stay null, and status stays 0.
     */
    public InboxMessage(String id, String type, String senderId) {
        super();

        this.id = id;
        this.type = type;
        this.sender = senderId;

        updatedAt = DateHelper.shared().getUTCString(new Date());
        createdAt = DateHelper.shared().getUTCString(new Date());
    }

    /**
     * The build overloads only forward to the matching constructors.
     */
    public static InboxMessage build() {
        return new InboxMessage();
    }
    public static InboxMessage build(JsonObject object) {
        return new InboxMessage(object);
    }

    public static InboxMessage build(String id, String type, String senderId) {
        return new InboxMessage(id, type, senderId);
    }

    /**
     * Static server fetch that uses the current user token; results reach the optional callback
     * through RequestManager.
     */
    public static void fetchInboxMessages(@Nullable OnFetchCallback<InboxMessage> callback) {
        String apiToken = Application.shared().getUserToken();
        RequestManager.shared().requestInboxMessages(apiToken, callback);
    }

    /**
     * Builds ten unsaved sample messages with ids "0" to "9", each created i days before now with
     * status 0. Type cycles on i % 3, so ids 0, 3, 6 and 9 are Friendship, 1, 4 and 7 are
     * Transfer, and 2, 5 and 8 are GroupInvitation.
     */
    public static List<InboxMessage> getFakeMessages() {
        List<InboxMessage> tmpList = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            // The initial type "Friendships" never survives, because i % 3 is always 0, 1 or 2 and
            // each case replaces it.
            InboxMessage inboxMessage = InboxMessage.build(String.valueOf(i), "Friendships", String.valueOf(i));

            Date date = new Date();
            Date fakeDate = DateHelper.shared().addDays(date, -i);
            // Fields are assigned directly instead of through the transactional setters; these
            // objects have not been saved to Realm.
            inboxMessage.senderName = "Sample Sender";
            inboxMessage.createdAt = DateHelper.shared().getUTCString(fakeDate);
            inboxMessage.status = 0;

            switch(i % 3) {
                case 0:
                    inboxMessage.setType("Friendship");
                    break;
                case 1:
                    inboxMessage.setType("Transfer");
                    break;
                case 2:
                    inboxMessage.setType("GroupInvitation");
                    break;
                default:
            }
            tmpList.add(inboxMessage);
        }

        return tmpList;
    }

    /**
     * Reports this message's id as read to the server. The local status is left unchanged, so the
     * record still appears in fetchAll until status is set.
     */
    public void markAsRread(@Nullable OnSingleFetchCallback<String> callback) {
        String apiToken = Application.shared().getUserToken();
        RequestManager.shared().requestReportInboxMessageAsRead(apiToken, this.id, callback);
    }

    /**
     * Parcelable Methods
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these seven strings are written, in this order. groupId, groupTitie, groupEventId,
        // note and status are not parceled, so the copy has null for those strings and 0 for
        // status.
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(sender);
        dest.writeString(senderName);
        dest.writeString(avatarUrl);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }

    public static final Creator<InboxMessage> CREATOR = new Creator<InboxMessage>() {
        @Override
        public InboxMessage createFromParcel(Parcel in) {
            return new InboxMessage(in);
        }

        @Override
        public InboxMessage[] newArray(int size) {
            return new InboxMessage[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes, or values land in the wrong fields.
     */
    protected InboxMessage(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.sender = in.readString();
        this.senderName = in.readString();
        this.avatarUrl = in.readString();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
    }


    /**
     * Delegate To RealmManager
     */

    @Override
    public void create(@Nullable OnBasicCallback callback) {
        // create and update differ only in the boolean passed to RealmManager.save: false here,
        // true in update.
        RealmManager.shared().save(this, false, callback);
    }

    @Override
    public void update(@Nullable OnBasicCallback callback) {
        RealmManager.shared().save(this, true, callback);
    }

    @Override
    public void delete(@Nullable OnBasicCallback callback) {
        RealmManager.shared().delete(this, InboxMessage.class, callback);
    }

    @Override
    public void fetchAll(@Nullable OnFetchCallback<InboxMessage> callback) {
        // Lists only records with status 0, newest createdAt first, making it the counterpart of
        // clearHandledRecords.
        RealmManager.shared().fetchItems(InboxMessage.class, "status", 0, "createdAt", Sort.DESCENDING, callback);
    }

    @Override
    public void fetchByDate(Date date, @Nullable OnFetchCallback<InboxMessage> callback) {

    }

    @Override
    public void fetchToday(@Nullable OnFetchCallback<InboxMessage> callback) {

    }

    @Override
    public void fetchFirst(@Nullable OnSingleFetchCallback<InboxMessage> callback) {

    }

    public static void clearAll() {
        RealmManager.shared().clearTable(InboxMessage.class);
    }

    public static void clearHandledRecords() {
        // Opens a Realm to query every record whose status is not 0, then deletes that result
        // inside a RealmManager transaction.
        Realm realm = RealmManager.shared().getRealm();
        try {
            final RealmResults<InboxMessage> result = realm.where(InboxMessage.class)
                    .notEqualTo("status", 0)
                    .findAll();
            Runnable transaction = new Runnable() {
                @Override
                public void run() {
                    result.deleteAllFromRealm();
                }
            };
            RealmManager.shared().realmTransaction(transaction);
        } finally {
            // Closed in finally so the Realm instance is released even when the query or the
            // transaction throws.
            realm.close();
        }
    }

    /**
     * Batch version of create/update, passing the update flag straight to RealmManager.save.
     */
    public static void saveAll(List<InboxMessage> items, boolean update, @Nullable OnBasicCallback callback) {
        RealmManager.shared().save(items, update, callback);
    }
}
