/*
 * Persists a friend or contact as a Realm record that can also be built from a server JSON object,
 * sent through a Parcel and ordered for ranking lists. Persisted fields change only through
 * setters that wrap the assignment in a Runnable run by RealmManager.realmTransaction, while
 * @Ignore fields such as progress, phoneNumbers and the ranking settings are plain in-memory
 * values. Static helpers split stored rows into Bodhi users, contact-only people and the current
 * user's friends, matching mostly on handledPhoneNumber. importContacts turns device contacts into
 * that normalized number before matching or saving them, and markFriendAsBodhiUser re-keys
 * matching rows under a server id. Server profile data arrives through RequestManager and is saved
 * on the UI thread.
 */
package com.jalrivan.main.model;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.enumeration.FriendStatus;
import com.jalrivan.main.enumeration.Gender;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.gson.TrainingRecord;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.MathHelper;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.jalrivan.main.util.protocol.FetchableProtocol;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A friend
 *
 * Fields:
 *  - id
 *  - phone
 *  - name
 *  - gender
 *  - birthday ☆
 *  - height ☆
 *  - weight ☆
 *  - avatar url ☆
 *  - comment ☆
 */
@SuppressWarnings("ALL")
public class Friend extends RealmObject implements DatabaseProtocol, FetchableProtocol<Friend>,
        Parcelable, Comparable<Friend> {

    /**
     * Required by Parcelable; it delegates to the protected Parcel constructor, so field order is
     * set by writeToParcel.
     */
    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel in) {
            return new Friend(in);
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };

    /**
     * Realm primary key, so saving with update=true replaces the row that has the same id rather
     * than adding a second one.
     */
    @PrimaryKey
    @SerializedName("id")
    private String id;

    @SerializedName("phone")
    private String phone;

    @SerializedName("name")
    private String name;

    @SerializedName("gender")
    private String gender;

    @SerializedName("birthday")
    private Date birthday;

    @SerializedName("height")
    private float height;

    @SerializedName("weight")
    private float weight;

    @SerializedName("avatar_url")
    private String avatarUrl;

    /**
     * The JSON key is "bio", while the field and its accessors use the name comment;
     * FriendAttr.COMMENT uses the same key.
     */
    @SerializedName("bio")
    private String comment;

    private boolean isUsingBodhi = false;
    private boolean invited = false;
    private boolean isFriend = false;
    private boolean isContentUser = false;
    private boolean isBidhiChecked = false;

    /**
     * Starts as an empty string rather than null, so shouldInvite and the log lines always have a
     * value to read for a friend created in code.
     */
    private String status = "";

    /**
     * Normalized number (digits only, a leading 0 or 00886 rewritten to 886) produced by
     * importContacts; all phone-based matching in this class keys on it.
     */
    private String handledPhoneNumber; //adjusted from contentProvider

    @Ignore
    private boolean isChecked = false;

    @Ignore
    private boolean fetchRequired = false;

    /**
     * Raw device numbers collected for one contact, before any normalization; Parcel transport
     * carries it, but storage does not.
     */
    @Ignore
    private List<String> phoneNumbers;

    /**
     * Set by ranking code; a null progress makes the display getters show zero and makes compareTo
     * sort this friend first.
     */
    @Ignore
    private TrainingProgress progress;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        // Every persisted setter follows this pattern: the assignment goes into a Runnable that
        // RealmManager.realmTransaction runs, because Realm allows changes to a managed object
        // only inside a write transaction.
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Friend.this.id = id;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(final String phone) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Friend.this.phone = phone;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public String getName() {
        return name;
    }


    public String getDisplayName(){
        return name;
    }

    /**
     * Compares the current user's id with this friend's id and returns the localized self label on
     * a match; otherwise it returns the plain name.
     */
    public String getDisplayIfSelf(){
        if (User.current().getUserId().equals(this.id)) {
            return Application.shared().getString(R.string.Activity_messageMe);
        }else{
            return getDisplayName();
        }
    }

    public void setName(final String name) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Friend.this.name = name;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(final String gender) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Friend.this.gender = gender;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(final Date birthday) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Friend.this.birthday = birthday;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(final float height) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Friend.this.height = height;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(final float weight) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Friend.this.weight = weight;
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
                Friend.this.avatarUrl = avatarUrl;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(final String comment) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Friend.this.comment = comment;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public boolean isUsingBodhi() {
        return isUsingBodhi;
    }

    public void setUsingBodhi(final boolean usingBodhi) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Friend.this.isUsingBodhi = usingBodhi;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public boolean isContentUser() {
        return isContentUser;
    }

    public void setIsContentUser(final boolean contentUser) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Friend.this.isContentUser = contentUser;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(final boolean invited) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Friend.this.invited = invited;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setIsFriend(final boolean friend) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Friend.this.isFriend = friend;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public boolean isBidhiChecked() {
        return isBidhiChecked;
    }

    public void setBidhiChecked(final boolean bidhiChecked) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Friend.this.isBidhiChecked = bidhiChecked;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public String getStatus() {
        return status;
    }

    /**
     * The decision comes from FriendStatus.shouldInvite applied to the stored status string, which
     * defaults to "".
     */
    public boolean shouldInvite() {
        return FriendStatus.shouldInvite(status);
    }

    public void setStatus(final String status) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Friend.this.status = status;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public String getHandledPhoneNumber() {
        return handledPhoneNumber;
    }

    public void setHandledPhoneNumber(final String handledPhoneNumber) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Friend.this.handledPhoneNumber = handledPhoneNumber;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    /**
     * Unlike setUsingBodhi, this writes the stored flag directly without a transaction, so callers
     * use it on unmanaged objects built with Friend.build, as markFriendAsBodhiUser does.
     */
    public void setIsBodhiUser(boolean usingBodhi) {

        this.isUsingBodhi = usingBodhi;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public TrainingProgress getProgress() {
        return progress;
    }

    /**
     * With no progress, the output is what DateHelper gives for 0 seconds, so the UI always
     * receives a formatted string.
     */
    public String getDisplayDuration() {
        if (progress == null) {
            return DateHelper.shared().formatSeconds(0);
        }

        return DateHelper.shared().formatSeconds(progress.getDuration());
    }

    /**
     * Mirrors getDisplayDuration: a missing progress is shown as MathHelper's display of 0.
     */
    public String getDisplayTimes() {
        if (progress == null) {
            return MathHelper.shared().displayNumber(0);
        }

        return MathHelper.shared().displayNumber(progress.getTimes());
    }

    public void setProgress(TrainingProgress progress) {
        this.progress = progress;
    }

    //Varible for Ranking List
    @Ignore
    private int goalType;
    /**
     * Together with goalType, chooses which progress measure compareTo uses when goalType is
     * neither 1 nor 2.
     */
    @Ignore
    private TrainingRecord.TrainingTypeEnum trainingType;

    public int getGoalType() {
        return goalType;
    }

    public void setGoalType(int goalType) {
        this.goalType = goalType;
    }

    public TrainingRecord.TrainingTypeEnum getTrainingType() {
        return trainingType;
    }

    public void setTrainingType(TrainingRecord.TrainingTypeEnum trainingType) {
        this.trainingType = trainingType;
    }

    /**
     * Returns false when no user is signed in, so the comparison never runs on a null current
     * user.
     */
    public boolean isSelf() {
        if (User.current() == null) {
            return false;
        }
        return User.current().getUserId().equals(id);
    }


    public Friend() {
    }

    /**
     * The only place fetchRequired becomes true; every other field stays at its default until the
     * profile is filled in.
     */
    public Friend(String id) {
        this.id = id;
        this.fetchRequired = true;
    }

    /**
     * Builds a full profile for someone already known as a friend: isFriend starts true and
     * isUsingBodhi starts false.
     */
    public Friend(String id, String name, String phone, String gender, Date birthday,
                  float height, float weight, String avatarUrl, String comment) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.gender = gender;
        this.birthday = birthday;
        this.height = height;
        this.weight = weight;
        this.avatarUrl = avatarUrl;
        this.comment = comment;
        this.isUsingBodhi = false;

        this.isFriend = true;
    }

    /**
     * Builds a contact-only entry with fixed defaults: gender "m", birthday set to now, zero
     * height and weight, an empty comment, and both friend flags false.
     */
    public Friend(String id, String name, String phone, String handledPhoneNumber, List<String> phoneNumbers) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.gender = "m";
        this.birthday = new Date();
        this.height = 0;
        this.weight = 0;
        this.comment = "";
        this.phoneNumbers = phoneNumbers;
        this.isFriend = false;
        this.isUsingBodhi = false;
        this.handledPhoneNumber = handledPhoneNumber;
    }

    /**
     * Same defaults as the five-argument contact constructor, but isContentUser comes from
     * isContactFriend; buildContent always passes true.
     */
    public Friend(String id, String name, String phone, String handledPhoneNumber, boolean isContactFriend, List<String> phoneNumbers) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.gender = "m";
        this.birthday = new Date();
        this.height = 0;
        this.weight = 0;
        this.comment = "";
        this.phoneNumbers = phoneNumbers;
        this.isFriend = false;
        this.isUsingBodhi = false;
        this.isContentUser = isContactFriend;
        this.handledPhoneNumber = handledPhoneNumber;
    }

    /**
     * Each key is read with get(...).isJsonNull(); Gson's get returns null for an absent key, so
     * all nine FriendAttr keys must be present, though any may hold JSON null.
     */
    public Friend(JsonObject object) {
        // JSON null becomes an empty string for id, phone, name and comment, so later equals calls
        // and display code don't meet null.
        if (object.get(FriendAttr.ID).isJsonNull()) {
            this.id = "";
        } else {
            this.id = object.get(FriendAttr.ID).getAsString();
        }

        if (object.get(FriendAttr.PHONE).isJsonNull()) {
            this.phone = "";
        } else {
            this.phone = object.get(FriendAttr.PHONE).getAsString();
        }
        // The server phone is copied into handledPhoneNumber because it is taken to be normalized
        // already; phone-based lookups and the filters key on this field.
        this.handledPhoneNumber = this.phone;

        if (object.get(FriendAttr.NAME).isJsonNull()) {
            this.name = "";
        } else {
            this.name = object.get(FriendAttr.NAME).getAsString();
        }

        // A missing gender defaults to Gender.male.toTag(), and a missing birthday defaults to the
        // current time.
        if (object.get(FriendAttr.GENDER).isJsonNull()) {
            this.gender = Gender.male.toTag();
        } else {
            this.gender = object.get(FriendAttr.GENDER).getAsString();
        }

        // A non-null birthday is parsed by DateHelper.stringToDate, so its text must be in the
        // format that helper expects.
        if (object.get(FriendAttr.BIRTHDAY).isJsonNull()) {
            this.birthday = new Date();
        } else {
            String dateString = object.get(FriendAttr.BIRTHDAY).getAsString();
            this.birthday = DateHelper.shared().stringToDate(dateString);
        }

        // Height, weight and avatar have no fallback branch: JSON null leaves the field default,
        // which is 0 for the floats and null for avatarUrl.
        if (!object.get(FriendAttr.HEIGHT).isJsonNull()) {
            this.height = object.get(FriendAttr.HEIGHT).getAsFloat();
        }

        if (!object.get(FriendAttr.WEIGHT).isJsonNull()) {
            this.weight = object.get(FriendAttr.WEIGHT).getAsFloat();
        }

        if (!object.get(FriendAttr.AVATAR).isJsonNull()) {
            this.avatarUrl = object.get(FriendAttr.AVATAR).getAsString();
        }

        if (object.get(FriendAttr.COMMENT).isJsonNull()) {
            this.comment = "";
        } else {
            this.comment = object.get(FriendAttr.COMMENT).getAsString();
        }

        // Anyone built from a server object counts as both a friend and a Bodhi user.
        this.isFriend = true;
        this.isUsingBodhi = true;
    }

    protected Friend(Parcel in) {
        this.id = in.readString();
        this.phone = in.readString();
        this.name = in.readString();
        this.gender = in.readString();
        this.height = in.readFloat();
        this.weight = in.readFloat();
        this.avatarUrl = in.readString();
        this.comment = in.readString();
        this.isUsingBodhi = in.readByte() != 0;
        this.invited = in.readByte() != 0;
        this.isFriend = in.readByte() != 0;
        this.phoneNumbers = in.createStringArrayList();
        this.isContentUser = in.readByte() != 0;
    }

    /**
     * Returns 0 because the Parcel holds only strings, floats and bytes, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as single bytes (1 or 0), which the reader turns back with != 0; a
     * change here must be mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.phone);
        dest.writeString(this.name);
        dest.writeString(this.gender);
        dest.writeFloat(this.height);
        dest.writeFloat(this.weight);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.comment);
        dest.writeByte((byte) (this.isUsingBodhi ? 1 : 0));
        dest.writeByte((byte) (this.invited ? 1 : 0));
        dest.writeByte((byte) (this.isFriend ? 1 : 0));
        // writeStringList handles a null list, and createStringArrayList on the reading side then
        // returns null, so a null phoneNumbers survives the trip.
        dest.writeStringList(this.phoneNumbers);
        dest.writeByte((byte) (this.isContentUser ? 1 : 0));
    }

    public static Friend build(String id) {
        return new Friend(id);
    }

    public static Friend build(String id, String name, String phone, String gender, Date birthday,
                               float height, float weight, String avatarUrl, String comment) {
        return new Friend(id, name, phone, gender, birthday, height, weight, avatarUrl, comment);
    }

    public static Friend build(String id, String name, String phone, String handledPhoneNumber, List<String> phoneNumbers) {
        return new Friend(id, name, phone, handledPhoneNumber, phoneNumbers);
    }

    /**
     * The variant used by importContacts: it always marks the result as a contact user through the
     * six-argument constructor.
     */
    public static Friend buildContent(String id, String name, String phone, String handledPhoneNumber, List<String> phoneNumbers) {
        return new Friend(id, name, phone, handledPhoneNumber, true, phoneNumbers);
    }

    public static Friend build(JsonObject object) {
        return new Friend(object);
    }


    //===============================================================

    @Override
    public void create(@Nullable OnBasicCallback callback) {
        // create and update differ only in the flag passed to RealmManager.save: false here, true
        // in update, which is what markFriendAsBodhiUser and importContacts rely on to overwrite
        // rows by id.
        RealmManager.shared().save(this, false, callback);
    }

    @Override
    public void update(@Nullable OnBasicCallback callback) {
        RealmManager.shared().save(this, true, callback);
    }

    @Override
    public void delete(@Nullable OnBasicCallback callback) {
        RealmManager.shared().delete(this, Friend.class, callback);
    }

    public static void clearAll() {
        RealmManager.shared().clearTable(Friend.class);
    }

    /**
     * Removes every row whose isUsingBodhi is false, whether or not it is a contact user. The
     * query runs first, and the matched results are then deleted inside a transaction before the
     * Realm is closed.
     */
    public static void clearContactFriends() {
        final Realm realm = RealmManager.shared().getRealm();
        try {
            final RealmResults<Friend> result = realm.where(Friend.class).equalTo("isUsingBodhi", false).findAll();

            Runnable transaction = new Runnable() {
                @Override
                public void run() {
                    result.deleteAllFromRealm();
                }
            };
            RealmManager.shared().realmTransaction(transaction);
        } finally {
            realm.close();
        }

    }

    public static void saveAll(List<Friend> friends, boolean update, @Nullable OnBasicCallback callback) {
        RealmManager.shared().save(friends, update, callback);
    }

    @Override
    public void fetchAll(@Nullable OnFetchCallback<Friend> callback) {
        // Results are sorted by the stored name field, ascending.
        RealmManager.shared().fetchItems(Friend.class, "name", Sort.ASCENDING, callback);
    }

    @Override
    public void fetchToday(@Nullable OnFetchCallback<Friend> callback) {

    }

    @Override
    public void fetchByDate(Date date, @Nullable OnFetchCallback<Friend> callback) {

    }

    @Override
    public void fetchFirst(@Nullable OnSingleFetchCallback<Friend> callback) {

    }


    // - Zen


    public ZenOption getAsZenOption() {
        // Pairs the id with the same text that getDisplayName returns.
        return ZenOption.build(id, getDisplayName());
    }

    /**
     * Returns contact users who are also Bodhi users but whose number does not already belong to
     * one of the current user's friends. It runs synchronously, and the callback is invoked before
     * the Realm is closed.
     */
    public static void fetchBodhiFriends(@Nullable OnFetchCallback<Friend> callback) {
        final Realm realm = RealmManager.shared().getRealm();
        try {
            // Both flags are required: markFriendAsBodhiUser sets them together, while the
            // JsonObject constructor sets only isUsingBodhi, so server-built friends are not
            // picked up here.
            RealmResults<Friend> bodhiUsers = realm.where(Friend.class).equalTo("isContentUser", true).equalTo("isUsingBodhi", true).findAll();
            // Reads the friend list stored on the current user's User row, found by userId; this
            // assumes a signed-in user whose row is in this Realm.
            List<Friend> bodhiFriends = realm.where(User.class).equalTo("userId", User.current().getUserId()).findFirst().getFriends();

            //keep Bodhi users whose phone number is not already in the user's friend list
            List<Friend> bodhiFriendsInfo = new ArrayList<>();
            // Nested scan over both lists, so the cost grows with their product. A candidate is
            // dropped as soon as one friend has an equal handledPhoneNumber.
            for (Friend uF : bodhiUsers) {
                Logger.d("Friend fetchBodhiFriends id: " + uF.getId() + "," + uF.getPhone() + ",  Name:" + uF.getName() + ", getHandledPhoneNumber: " + uF.getHandledPhoneNumber() + ", isFriend: " + uF.isFriend() + ", isUsingBodhi: " + uF.isUsingBodhi() + ", " + uF.getId() + ",  getStatus: " + uF.getStatus());
                boolean isFriendF = false;
                for (Friend cF : bodhiFriends) {
                    Logger.d("Friend ContactFriends Phone: " + cF.getHandledPhoneNumber() + ",  Name:" + cF.getName() + ", isFriendF.getId: " + cF.getId() + ", status: " + cF.getStatus());
                    // A null number on either side counts as no match, so a Bodhi user without a
                    // handled number is always kept.
                    if (cF.getHandledPhoneNumber() != null && uF.getHandledPhoneNumber() != null && cF.getHandledPhoneNumber().equals(uF.getHandledPhoneNumber())) {
                        isFriendF = true;
                        break;
                    }
                }
                if (!isFriendF) {
                    bodhiFriendsInfo.add(uF);
                }
            }

            for (Friend mF : bodhiFriendsInfo) {
                Logger.d("bodhiFriend: " + mF.getId() + ", " + mF.getStatus());
            }
            // With a null callback the lists are still built and logged, but the result is
            // discarded.
            if (callback != null) {
                callback.onSuccess(bodhiFriendsInfo);
            }

        } finally {
            realm.close();
        }


    }

    /**
     * Returns contact users who are neither friends nor Bodhi users and whose number matches no
     * Bodhi user. The callback runs synchronously before realm.close().
     */
    public static void fetchContactFriends(@Nullable OnFetchCallback<Friend> callback) {
        final Realm realm = RealmManager.shared().getRealm();
        // The query results stay live Realm results; they are only read here, and the kept entries
        // are copied into a plain ArrayList.
        final RealmResults<Friend> contactFriends = realm.where(Friend.class).equalTo("isContentUser", true).findAll();
        List<Friend> bodhiFriends = realm.where(Friend.class).equalTo("isUsingBodhi", true).findAll();

        //keep contacts that are neither friends nor Bodhi users and match no Bodhi user's phone number
        List<Friend> contactFriendsInfo = new ArrayList<>();
        for (Friend cF : contactFriends) {
            Logger.d("fetchContactFriends getId:" + cF.getId() + ", " + cF.getPhone() + ",  Name:" + cF.getName() + ", getHandledPhoneNumber: " + cF.getHandledPhoneNumber() + ", isFriend: " + cF.isFriend() + ", isUsingBodhi: " + cF.isUsingBodhi() + ", status: " + cF.getStatus());
            boolean isFriendF = false;
            // A contact already flagged as a friend or a Bodhi user is excluded at once, without
            // scanning the Bodhi list.
            if (!cF.isFriend() && !cF.isUsingBodhi()) {
                for (Friend uF : bodhiFriends) {
                    Logger.d("fetchContactFriends isFriendF getId: " + uF.getId() + ", " + uF.getName() + ", " + uF.getPhone() + ", " + uF.getHandledPhoneNumber() + ", status: " + uF.getStatus());
                    // The first test compares handled numbers. The second compares a Bodhi user's
                    // raw phone with the contact's handled number, which catches rows whose
                    // handledPhoneNumber was never set or differs from phone.
                    if (uF.getHandledPhoneNumber() != null && cF.getHandledPhoneNumber() != null && uF.getHandledPhoneNumber().equals(cF.getHandledPhoneNumber())) {
                        isFriendF = true;
                        break;
                    } else if (uF.getPhone() != null && cF.getPhone() != null && uF.getPhone().equals(cF.getHandledPhoneNumber())) {
                        isFriendF = true;
                        break;
                    }
                }
            } else {
                isFriendF = true;
            }
            if (!isFriendF) {
                contactFriendsInfo.add(cF);
            }
        }

        // Delivery happens before the Realm is closed, so the callback can still read the
        // Realm-backed Friend objects in the list.
        if (callback != null) {
            callback.onSuccess(contactFriendsInfo);
        }
        realm.close();


    }

    /**
     * Finds the current user's User row and hands back a plain copy of its friends list. When no
     * such row exists, the callback is never called, and no failure is reported either.
     */
    public static void fetchMyFriends(@Nullable OnFetchCallback<Friend> callback) {
        String userID = User.current().getUserId();
        final Realm realm = RealmManager.shared().getRealm();
        RealmResults<User> friends = realm.where(User.class).equalTo("userId", userID).findAll();
        if (callback != null) {
            List<User> rawList = new ArrayList<>(friends);
            // The results are copied into ArrayLists, so the callback receives ordinary lists
            // rather than live Realm results.
            if (rawList.size() > 0){
                List<Friend> processed = new ArrayList<>();
                processed.addAll(rawList.get(0).getFriends());
                callback.onSuccess(processed);
            }
        }
        realm.close();
    }


    /**
     * Returns the first row with this primary key, or null when there is none. The Realm from
     * getRealm is not closed here, so the returned managed object stays readable.
     */
    @Nullable
    public static Friend fetchById(String id) {
        return RealmManager.shared().getRealm().where(Friend.class).equalTo("id", id).findFirst();
    }

    @Nullable
    public static Friend fetchByPhone(String phone) {
        // Matches only the normalized handledPhoneNumber column, so the caller must pass a number
        // already in that form, such as 886912345678.
        return RealmManager.shared().getRealm().where(Friend.class).equalTo("handledPhoneNumber", phone).findFirst();
    }

    @Nullable
    public static Friend fetchByPhoneOrHandPhone(String phone) {
        // Matches either column, so a row found on its raw phone is also reused; importContacts
        // uses this to avoid duplicating a friend it already has.
        return RealmManager.shared().getRealm().where(Friend.class).equalTo("handledPhoneNumber", phone).or().equalTo("phone", phone).findFirst();
    }

    /**
     * Re-keys every row stored under this handled number to the server id. For each match it saves
     * a new Bodhi-user row under id, then, in a second pass, deletes each old row whose id
     * differs.
     */
    public static void markFriendAsBodhiUser(final String phoneNumber, final String id) {
        Realm realm = RealmManager.shared().getRealm();
        try {

            // When no row has the number, nothing is saved or deleted.
            RealmResults<Friend> friends = realm.where(Friend.class).equalTo("handledPhoneNumber", phoneNumber).findAll();
            List<Friend> dFriends = new ArrayList<Friend>();
            if (friends.size() > 0) {
                for (Friend dF : friends) {
                    Logger.d("markFriendAsBodhiUser add " + id + ",hanldedPhone:" + phoneNumber + ", " + dF.getStatus());
                    // Built through the contact constructor, so the saved row gets that
                    // constructor's defaults (gender "m", birthday now, zero height and weight).
                    // It takes the old row's name and status, and the given number becomes both
                    // phone and handledPhoneNumber.
                    Friend bodhiF = Friend.build(id, dF.getName(), phoneNumber, phoneNumber, new ArrayList<String>());
                    bodhiF.setIsBodhiUser(true);
                    // Set directly rather than through setIsContentUser, because bodhiF is not yet
                    // managed; the two flags together make it eligible for fetchBodhiFriends.
                    bodhiF.isContentUser = true;
                    bodhiF.setStatus(dF.getStatus());
                    bodhiF.update(null);
                    // A row already stored under the target id is not deleted, because
                    // update(null) has just overwritten it with the merged data. Example: a
                    // contact with id 57 and a server id abc gives one saved abc row and a
                    // deletion of row 57.
                    if (!dF.getId().equals(id)) {
                        dFriends.add(dF);
                    }
                }
            }

            // Each stale id is queried again and deleted in its own executeTransaction, run on
            // this method's Realm instance.
            for (Friend dF : dFriends) {
                Logger.d("markFriendAsBodhiUser delete " + dF.getId() + ",hanldedPhone:" + dF.getHandledPhoneNumber() + ", " + dF.getStatus());
                final RealmResults<Friend> deleeteF = realm.where(Friend.class).equalTo("id", dF.getId()).findAll();
                if (deleeteF.size() > 0) {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            deleeteF.deleteAllFromRealm();
                        }
                    });
                }

            }
        } finally {
            realm.close();
        }
    }

    /**
     * Reads every device contact and its home, mobile and work numbers, then normalizes one chosen
     * number into handledPhoneNumber. If a stored friend already has that number, it is updated in
     * place; otherwise a new contact-user row is collected and saved in one batch. The
     * contacts-imported broadcast is sent after the save whether the save succeeds or fails.
     */
    public static void importContacts(ContentResolver resolver) {
        List<Friend> contactF = new ArrayList<>();
        // Reads all contacts with every column and no filter. If the provider returns no cursor,
        // the method does nothing and sends no broadcast.
        Cursor phones = resolver.query(ContactsContract.Contacts.CONTENT_URI, null,null,null, null);
        if (phones != null) {
            Logger.e("importContacts: " + phones.getCount());

            while (phones.moveToNext()) {
                List<String> phoneNumbers = new ArrayList<>();
                List<String> ids = new ArrayList<>();

                String id = phones.getString(phones.getColumnIndex(ContactsContract.Contacts._ID));
                String name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                int hasPhoneNumber = phones.getInt(phones.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                Logger.e("importContacts Contacts: (id, "+id+") , (name, "+name+" ), (hasPhone, "+hasPhoneNumber+" )");
                //format contacts
                if (hasPhoneNumber == 1) {

                    // Per-contact query of the phone table, filtered by CONTACT_ID with the
                    // contact's _ID as the argument.
                    Cursor phoneCur = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "= ?", new String[]{id}, null);

                    if (phoneCur != null) {

                        while (phoneCur.moveToNext()) {

                            // Only home, mobile and work numbers are kept; other phone types are
                            // skipped. Home numbers are added whether or not they start with 09.
                            switch (phoneCur.getInt(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))) {
                                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                {
                                    String homeNumber = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    if (homeNumber.startsWith("09")) {
                                        phoneNumbers.add(homeNumber);
                                    } else
                                        phoneNumbers.add(homeNumber);
                                    break;
                                }
                                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                    String mobileNumber = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    Logger.e("Mobile: " + mobileNumber);
                                    phoneNumbers.add(mobileNumber);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                    String workNumber = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    Logger.e("Work: " + workNumber);
                                    phoneNumbers.add(workNumber);
                                    break;
                            }

                        }
                        phoneCur.close();
                    }
                }
                // Contacts with no kept numbers are skipped entirely.
                if (phoneNumbers.size() > 0) {
                    String handledPhone = "";

                    // Prefers a number starting with 09; the loop does not break, so the last such
                    // number wins, and without one the first number in the list is used.
                    for (String phone : phoneNumbers) {
                        if (phone.startsWith("09")) {
                            handledPhone = phone;
                        }
                    }
                    if (handledPhone.isEmpty()) {
                        handledPhone = phoneNumbers.get(0);
                    }

                    // Removes spaces, dashes, parentheses and plus signs. Example: "+886 (912)
                    // 345-678" becomes "886912345678", and "0912-345-678" becomes "0912345678".
                    handledPhone = handledPhone.replace(" ", "");
                    handledPhone = handledPhone.replace("-", "");
                    handledPhone = handledPhone.replace("(", "");
                    handledPhone = handledPhone.replace(")", "");
                    handledPhone = handledPhone.replace("+","");

                    // Rewrites domestic and international prefixes to a bare 886 form.
                    // "00886912345678" drops its first five characters and becomes "886912345678",
                    // "0912345678" becomes "886912345678", and a number already starting with 886
                    // is left as it is.
                    if (handledPhone.startsWith("00886")) {
                        handledPhone = "886" + handledPhone.substring(5);
                    } else if (handledPhone.startsWith("0")) {
                        handledPhone = "886" + handledPhone.substring(1);
                    }

                    // Uses the contact's provider _ID as the Friend id; markFriendAsBodhiUser
                    // later swaps it for a server id once the number is known to belong to a Bodhi
                    // user.
                    Friend sFriend = Friend.buildContent(id, name, handledPhone, handledPhone, phoneNumbers);
                    // Looked up by either stored column, so a friend saved from the server under
                    // its raw phone is matched too.
                    Friend orgFriend = Friend.fetchByPhoneOrHandPhone(handledPhone);
                    Logger.d("importContacts handledPhone " + handledPhone);
                    // The signed-in user's own number is never imported; this calls User.current()
                    // for each contact, so it assumes a signed-in user.
                    if (!handledPhone.equals(User.current().getPhone())) {
                        // An existing row keeps its id, friend flags and status; only name,
                        // numbers and the contact-user flag are refreshed, each through its own
                        // transaction, before update(null) saves it.
                        if (orgFriend != null) {
                            orgFriend.setName(name);
                            orgFriend.setPhone(handledPhone);
                            orgFriend.setHandledPhoneNumber(handledPhone);
                            orgFriend.setPhoneNumbers(phoneNumbers);
                            orgFriend.setIsContentUser(true);
                            orgFriend.update(null);
                            Logger.d("importContacts original  " + handledPhone + ",[" + orgFriend);
                        } else {

                            contactF.add(sFriend);
                        }
                    }
                }

            }
            Logger.d("importContacts new friends  " + contactF.size());
            // Saves the whole batch with update=true, so two contacts that share an id overwrite
            // each other rather than failing. The same broadcast is sent from both callbacks so
            // listeners always learn that the import ended.
            Friend.saveAll(contactF, true, new OnBasicCallback() {
                @Override
                public void onSuccess() {
                    Application.shared().sendBroadcast(new Intent("com.jalrivan.contacts.imported"));
                }

                @Override
                public void onFailure(DIException exception) {
                    Application.shared().sendBroadcast(new Intent("com.jalrivan.contacts.imported"));
                }
            });
            phones.close();


        }
    }

    /**
     * Fetches a friend's profile from the server with the app's user token, then saves the
     * returned object on the UI thread through update(null).
     */
    public static void fetchAndCreateFriendInfo(String friendId, @Nullable final OnSingleFetchCallback<Friend> cb){
        final String token = Application.shared().getUserToken();
        RequestManager.shared().requestFriendsInfo(token, friendId, new OnSingleFetchCallback<Friend>() {
            @Override
            public void onSuccess(final Friend item) {
                // The save is handed to runOnUiThread, and cb is called right after that hand-off
                // rather than from inside it.
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        item.update(null);
                    }
                });
                // On success cb receives the server object itself, not a stored copy.
                if(cb!=null){
                    cb.onSuccess(item);

                }

            }

            @Override
            public void onFailure(@Nullable DIException exception) {
                if(cb!=null){
                    cb.onFailure(exception);

                }
            }
        });

    }

    /**
     * Refreshes this object's profile from the server and writes each field through its
     * transactional setter on the UI thread. cb is called right after that work is posted, not
     * after it runs.
     */
    public void fetchFriendInfo(@Nullable final OnBasicCallback cb) {
        final String token = Application.shared().getUserToken();
        RequestManager.shared().requestFriendsInfo(token, id, new OnSingleFetchCallback<Friend>() {
            @Override
            public void onSuccess(final Friend item) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the stored row before the setters run, so its isFriend value can
                        // override the one this object holds.
                        Friend friend = Friend.fetchById(Friend.this.id);
                        Friend.this.setName(item.getName());
                        Friend.this.setPhone(item.getPhone());
                        Friend.this.setGender(item.getGender());
                        Friend.this.setBirthday(item.getBirthday());
                        Friend.this.setHeight(item.getHeight());
                        Friend.this.setWeight(item.getWeight());
                        Friend.this.setAvatarUrl(item.getAvatarUrl());
                        Friend.this.setComment(item.getComment());
                        // First rewrites isFriend with this object's own value, so the flag ends
                        // up stored even when no stored row exists.
                        Friend.this.setIsFriend(Friend.this.isFriend);

                        // When a stored row exists, its isFriend value wins, so a refresh does not
                        // change friendship state.
                        if (friend != null) {
                            Friend.this.setIsFriend(friend.isFriend);
                        }
                    }
                });
                if(cb!=null){
                    cb.onSuccess();

                }
            }

            @Override
            public void onFailure(@Nullable DIException exception) {
                if(cb!=null){
                    cb.onFailure(exception);

                }
            }
        });
    }

    // - Attributes

    public static final class FriendAttr {
        public static final String ID = "id";
        public static final String PHONE = "phone";
        public static final String NAME = "name";
        public static final String GENDER = "gender";
        public static final String BIRTHDAY = "birthday";
        public static final String HEIGHT = "height";
        public static final String WEIGHT = "weight";
        public static final String AVATAR = "avatar_url";
        public static final String COMMENT = "bio";
    }

    /**
     * Sorts in ascending order: friends without progress come first, then those with progress, by
     * duration or by count. Example: with goalType 1 and durations 300 and 120, the first friend
     * compares as 1, so it sorts after the second.
     */
    @Override
    public int compareTo(@NonNull Friend compareFriend) {
        // Two friends without progress compare equal, and the measure helpers below run only when
        // both have progress.
        if (progress == null && compareFriend.progress == null) {
            return 0;
        } else if (progress != null && compareFriend.progress == null) {
            return 1;
        } else if (progress == null && compareFriend.progress != null) {
            return -1;
        }

        // goalType 1 compares duration and 2 compares count. Any other value falls back to the
        // training type, which must then be set, because getTrainingType() is dereferenced.
        if (goalType == 1) {
            return getDurationCompareResult(compareFriend);
        } else if (goalType == 2) {
            return getTimesCompareResult(compareFriend);
        } else {
            // Meditation is ranked by time spent; every other training type is ranked by how many
            // times it was done.
            if (getTrainingType().isMeditation()) {
                return getDurationCompareResult(compareFriend);
            } else {
                return getTimesCompareResult(compareFriend);
            }
        }
    }

    /**
     * Returns only -1, 0 or 1 by comparing durations directly, rather than subtracting them, so
     * large gaps cannot overflow. Both friends must have progress.
     */
    private int getDurationCompareResult(Friend compareFriend) {
        int result;
        if (progress.getDuration() == compareFriend.progress.getDuration()) {
            result = 0;
        } else {
            if (progress.getDuration() > compareFriend.progress.getDuration()) {
                result = 1;
            } else {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Same three-way result as the duration comparison, but on getTimes().
     */
    private int getTimesCompareResult(Friend compareFriend) {
        int result;

        if (progress.getTimes() == compareFriend.progress.getTimes()) {
            result = 0;
        } else {
            if (progress.getTimes() > compareFriend.progress.getTimes()) {
                result = 1;
            } else {
                result = -1;
            }
        }
        return result;
    }


    // - Support

    public Friend cloneFriend(){
        // Returns a new unmanaged instance that Realm does not track. Identity, profile, flag,
        // phone and status fields are copied, while birthday and all @Ignore fields stay at their
        // defaults.
        Friend x = new Friend();

        x.id = this.id;
        x.phone = this.phone;
        x.name = this.name;
        x.gender = this.gender;
        x.height = this.height;
        x.weight = this.weight;
        x.avatarUrl = this.avatarUrl;
        x.comment = this.comment;
        x.isUsingBodhi = this.isUsingBodhi;
        x.isContentUser = this.isContentUser;
        x.invited = this.invited;
        x.isFriend = this.isFriend;
        // The phoneNumbers list is shared by reference, so a change through either object shows in
        // both.
        x.phoneNumbers = this.phoneNumbers;
        x.handledPhoneNumber = this.handledPhoneNumber;
        x.status = this.status;

        return x;
    }
}
