/*
 * Represents the signed-in account as a Realm-persisted entity: profile fields, a goal, and owned
 * lists of joined group activities and friends. One instance is cached in a static field, loaded
 * lazily from Realm by current(), and dropped by clear(). Each setter wraps its assignment in a
 * Runnable handed to RealmManager.realmTransaction, because Realm only allows changes to a managed
 * object inside a write transaction. The network methods pass a token from Application to
 * RequestManager. Some success callbacks post list changes to the UI thread and send broadcast
 * intents so that screens can refresh.
 */
package com.jalrivan.main.model;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnLoginCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.callbacks.OnVerifyCallback;
import com.jalrivan.main.enumeration.UnitFormat;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.gson.HealthRecord;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Realm entity keyed by userId; Gson fills the annotated fields and build parses server JSON by
 * hand, so the two paths must agree on which fields are set.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
@RealmClass
public class User extends RealmObject implements DatabaseProtocol {

    // Published height bounds for callers; the setters here store any value without checking it
    // against them.
    public static final int RANGE_MAX_HEIGHT = 255;
    public static final int RANGE_MIN_HEIGHT = 90;
    // Published weight bounds; as with height, nothing in this class clamps to them.
    public static final int RANGE_MAX_WEIGHT = 300;
    public static final int RANGE_MIN_WEIGHT = 10;

    // Fallbacks used by build when a parsed value is zero or less, and by the ZenOption getters
    // when the stored value is 0 or -1.
    public static final int DEFAULT_HEIGHT = 170;
    public static final int DEFAULT_WEIGHT = 60;

    // Static, so it is shared by every User instance and is not a Realm field; it lives only in
    // memory, is set through setCurrentGroupActivity, and is lost when the process ends.
    private static GroupActivity currentActivity;

    // Primary key: saves that update existing rows match on this id.
    @PrimaryKey
    private String userId;
    @SerializedName("")
    private String phone;
    @SerializedName("")
    private String email;
    @SerializedName("")
    private String name;
    @SerializedName("")
    private String gender;
    @SerializedName("")
    private Date birthday;
    @SerializedName("")
    private float height;
    @SerializedName("")
    private float weight;
    @SerializedName("bio")
    private String comment;
    @SerializedName("")
    private String unitformat;
    private Goal goal;
    // @Ignore keeps the PIN out of Realm, so it never survives a save and reload.
    @Ignore
    private String userPin;
    // The request methods below take their token from Application.getUserToken() instead of this
    // field.
    @Deprecated
    @SerializedName("")
    private String authToken;
    private String avatarUri;
    private String imageUrl;
    // Owned Realm lists; any add, set, remove or clear on them needs an open write transaction,
    // which is why the list helpers either open one or expect the caller to.
    private RealmList<GroupActivity> joinedActivities;
    private RealmList<Friend> friends;

    // Process-wide cache of the signed-in user, filled lazily by current() and reset by clear().
    private static User user;

    public String getUserId() {
        return userId;
    }

    // Same pattern as every setter here: the captured value is assigned inside the Runnable so
    // that the write lands within realmTransaction.
    public void setUserId(final String userId) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                User.this.userId = userId;
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                User.this.email = email;
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                User.this.name = name;
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(final String gender) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                User.this.gender = gender;
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    // Returns the current time instead of null, so callers never get a null date; isInfoSet and
    // getAsFriend read the field directly and can still see null.
    public Date getBirthday() {
        if (birthday == null) {
            return new Date();
        }
        return birthday;
    }

    public void setBirthday(final Date birthday) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                User.this.birthday = birthday;
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(final float height) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                User.this.height = height;
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(final float weight) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                User.this.weight = weight;
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    // Hands back "" for a missing bio so UI code can use it without a null check.
    public String getComment() {
        if (comment == null) {
            return "";
        }
        return comment;
    }

    public void setComment(final String comment) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                User.this.comment = comment;
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    public String getUnitformat() {
        return unitformat;
    }

    public void setUnitformat(final String unitformat) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                User.this.unitformat = unitformat;
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    public Goal getGoal() {
        return goal;
    }

    public void setGoal(final Goal goal) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                User.this.goal = goal;
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    public String getUserPin() {
        return userPin;
    }

    @Deprecated
    public void setAuthToken(final String authToken) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                User.this.authToken = authToken;
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    @Deprecated
    public String getAuthToken() {
        return authToken;
    }

    public void setAvatarUri(final String avatarUri) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                User.this.avatarUri = avatarUri;
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    public String getAvatarUri() {
        return avatarUri;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(final String imageUrl) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                User.this.imageUrl = imageUrl;
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    public RealmList<GroupActivity> getJoinedActivities() {
        return joinedActivities;
    }

    // Builds a display order in two passes over the user's own activities that are not closed. The
    // first pass takes those with no startedAt, newest createdAt first. The second takes those
    // with startedAt set, ordered by chained sorts whose last key is startedAt descending. In each
    // pass, activities that are not past and below a goal ratio of 1 go to items, the rest to
    // other, and other is appended at the end. Example: pass one gives A (active) and B (past),
    // pass two gives C (active) and D (ratio 1.0), so the result is A, C, B, D.
    public List<GroupActivity> getNoneCloseJoinedActivities() {
        List<GroupActivity> items = new ArrayList<>();
        List<GroupActivity> other = new ArrayList<>();
        RealmResults<GroupActivity> pendingActivityRealmResults = joinedActivities.where().equalTo("isMine", true).notEqualTo("privacy", "closed").isEmpty("startedAt").findAll().sort("createdAt", Sort.DESCENDING);
        for (GroupActivity groupActivity : pendingActivityRealmResults) {
            // The progress fetch is started but not awaited; both callbacks are empty, so
            // getGoalRatio below reads whatever progress is already stored.
            groupActivity.fetchGroupProgress(new OnBasicCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(DIException e) {

                }
            });
            float goal = groupActivity.getGoalRatio();
            if (!groupActivity.isPast() && goal < 1.0f && !groupActivity.getPrivacy().equals("closed")) {
                items.add(groupActivity);
            } else {
                other.add(groupActivity);
            }
        }
        RealmResults<GroupActivity> datedActivities = joinedActivities.where()
                .equalTo("isMine", true)
                .notEqualTo("privacy", "closed")
                .isNotEmpty("startedAt").findAll()
                .sort("createdAt", Sort.DESCENDING)
                .sort("endedAt", Sort.DESCENDING)
                .sort("startedAt", Sort.DESCENDING);
        for (GroupActivity groupActivity : datedActivities) {
            groupActivity.fetchGroupProgress(new OnBasicCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(DIException e) {

                }
            });
            float goal = groupActivity.getGoalRatio();
            // filter to exclude completed, past and closed
            if (!groupActivity.isPast() && goal < 1.0f && !groupActivity.getPrivacy().equals("closed")) {
                items.add(groupActivity);
            } else {
                // also save out so we can sort to be at the end
                other.add(groupActivity);
            }
        }
        items.addAll(other);
        return items;
    }

    // Merges a server list into joinedActivities in a single transaction. Every item gets the same
    // timestamp. If an activity with that id is already stored, its messages, members and progress
    // are copied onto the incoming item before it replaces the stored one, so local-only data is
    // kept. Example: the user owns X and Y locally and the server returns only X; X is stamped
    // with t, Y keeps its older stamp and is removed by deleteWithUpdate.
    public void addOrUpdateActivities(final List<GroupActivity> items) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                long finalUpdateTime = System.currentTimeMillis(); // 返回当前时间
                for (GroupActivity item : items) {
                    GroupActivity.build();
                    GroupActivity tmp =  GroupActivity.fetchById(item.getId());
                    if (tmp != null) {
                        Logger.d("GroupActivity addOrUpdateActivities fetchGroupProgress getProgress: " + tmp.getProgress() + ", " + item.getId());
                        if (tmp.getMessages() != null) {
                            item.getMessages().addAll(tmp.getMessages());
                        }
                        if (tmp.getMembers() != null) {
                            item.getMembers().addAll(tmp.getMembers());
                        }
                        if (tmp.getProgress() != null) {
                            item.setProgressWihtOutDB(tmp.getProgress());
                        }
                    }
                    // The stamp must be set before addOrUpdateActivity, because deleteWithUpdate
                    // compares it to the stored value afterwards.
                    item.setFinalUpdateTime(finalUpdateTime);
                    addOrUpdateActivity(item);
                }

                deleteWithUpdate(finalUpdateTime); //finalUpdateTime 没有更新的数据说明不再属于group member 所以删除
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    // Must run inside a write transaction; deleteAllFromRealm removes the matched objects from
    // Realm entirely, not just from this list.
    public void deleteWithUpdate(long finalUpdateTime) {
        joinedActivities.where().equalTo("isMine", true).notEqualTo("finalUpdateTime", finalUpdateTime).findAll().deleteAllFromRealm();
    }

    // Upsert by id without a transaction of its own, so callers must already be inside one. A
    // found index of zero or more replaces the entry in place and keeps the list order; otherwise
    // the item is appended.
    public void addOrUpdateActivity(GroupActivity item) {
        GroupActivity oldItem = joinedActivities.where().equalTo("id", item.getId()).findFirst();
        int index = joinedActivities.indexOf(oldItem);
        if (index >= 0) {
            joinedActivities.set(index, item);
        } else {
            joinedActivities.add(item);
        }
    }

    // Transaction-opening wrapper for single upserts made outside addOrUpdateActivities, such as
    // after joining a group.
    public void addOrUpdateActivityWithTransaction(final GroupActivity item) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                addOrUpdateActivity(item);
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    // The lookup runs before the transaction and only the unlink happens inside it. Removing from
    // a managed RealmList drops the link but leaves the GroupActivity object stored in Realm,
    // unlike removeFriend, which deletes the object.
    public void removeActivity(String id) {
        final GroupActivity item = joinedActivities.where().equalTo("id", id).findFirst();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (item != null) {
                    joinedActivities.remove(item);
                }
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    public void setJoinedActivities(final RealmList<GroupActivity> joinedActivities) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                User.this.joinedActivities = joinedActivities;
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    public RealmList<Friend> getFriends() {
        return friends;
    }

    // Copies the query result into a plain ArrayList, leaving out entries whose phone matches the
    // cached current user's phone; it calls getPhone on User.current() directly, so a cached user
    // must be present.
    public List<Friend> getFriendsWithoutMe() {
        List<Friend> list = new ArrayList<>();
        list.addAll(friends.where().notEqualTo("phone", User.current().getPhone()).findAll());
        return list;
    }

    // Replaces the whole list rather than merging; clear only unlinks the old Friend objects and
    // does not delete them from Realm.
    public void addOrUpdateFriends(final List<Friend> items) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                friends.clear();
                friends.addAll(items);
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    // Skips the user's own id so the account never lists itself. There is no transaction here, so
    // the caller must hold one. Replace and append work as in addOrUpdateActivity.
    public void addOrUpdateFriend(Friend item) {
        if (item.getId().equals(userId)) {
            return;
        }
        Friend oldItem = friends.where().equalTo("id", item.getId()).findFirst();
        int index = friends.indexOf(oldItem);
        if (index >= 0) {
            friends.set(index, item);
        } else {
            friends.add(item);
        }
    }

    // Deleting the Friend object from Realm also removes it from this list and from any other list
    // that links to it.
    public void removeFriend(Friend item) {
        final Friend oldItem = friends.where().equalTo("id", item.getId()).findFirst();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (oldItem != null) {
                    oldItem.deleteFromRealm();
                }
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    public void setFriends(final RealmList<Friend> friends) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                User.this.friends = friends;
            }
        };

        RealmManager.shared().realmTransaction(run);
    }

    // Returns the cached user, or tries to load the first stored User first; the result is
    // non-null here only if fetchLocalSavedData's callback has already run when that call returns.
    @Nullable
    public static User current() {
        if (user == null) {
            fetchLocalSavedData();
        }
        return user;
    }

    // Instance accessor for the static field, so every User returns the same activity.
    @Nullable
    public GroupActivity currentActivity() {
        return currentActivity;
    }

    // Writes the shared static field; it is not persisted and needs no transaction.
    public void setCurrentGroupActivity(GroupActivity groupActivity) {
        currentActivity = groupActivity;
    }

    // default constructor
    public User() {
        phone = "";
        name = "";
        height = 0;
        weight = 0;
        birthday = DateHelper.shared().getDate(Config.BIRTHDAY_DEFAULT_YEAR, Config.BIRTHDAY_DEFAULT_MONTH, Config.BIRTHDAY_DEFAULT_DAY);
        joinedActivities = new RealmList<GroupActivity>();
        friends = new RealmList<Friend>();

    }

    // Used after login: this() sets up the empty lists, then the defaults are overwritten. Height
    // uses DEFAULT_HEIGHT while weight is the literal 50 rather than DEFAULT_WEIGHT, and a fixed
    // goal is built.
    public User(String phone, String userId, String authToken) {
        this();
        this.userId = userId;
        this.authToken = authToken;

        // set default info (phone number from log in page)
        this.phone = phone;
        name = "";
        height = DEFAULT_HEIGHT;
        weight = 50;
        birthday = DateHelper.shared().getDate(Config.BIRTHDAY_DEFAULT_YEAR, Config.BIRTHDAY_DEFAULT_MONTH, Config.BIRTHDAY_DEFAULT_DAY);
        goal = Goal.build(10_000, 300, 10_000, 60, 500);
    }

    // Parses a server user object into an unmanaged User. id, avatar_url and bio are read with no
    // fallback, so they must be present. For the other fields, a missing key (NullPointerException
    // from get), a JSON null (UnsupportedOperationException) or an unparseable number falls back
    // to "", the default birthday or 0. Example: "height":"abc" throws NumberFormatException, is
    // set to 0, and then becomes DEFAULT_HEIGHT, giving 170.
    @Nullable
    public static User build(@NonNull JsonObject json) {
        final User item = new User();
        Logger.d("json: " + json.toString());
        item.userId = json.get("id").getAsString();
        try {
            item.phone = json.get("phone").getAsString();
        } catch (UnsupportedOperationException | NullPointerException e) {
            item.phone = "";
        }
        try {
            item.email = json.get("email").getAsString();
        } catch (UnsupportedOperationException | NullPointerException e) {
            item.email = "";
        }
        try {
            item.name = json.get("name").getAsString();
        } catch (UnsupportedOperationException | NullPointerException e) {
            item.name = "";
        }
        try {
            item.gender = json.get("gender").getAsString();
        } catch (UnsupportedOperationException | NullPointerException e) {
            item.gender = "";
        }
        try {
            item.birthday = DateHelper.shared().stringToDate(json.get("birthday").getAsString());
        } catch (UnsupportedOperationException | NullPointerException e) {
            // if null, set default
            item.birthday = DateHelper.shared().getDate(Config.BIRTHDAY_DEFAULT_YEAR, Config.BIRTHDAY_DEFAULT_MONTH, Config.BIRTHDAY_DEFAULT_DAY);
        }
        try {
            item.height = json.get("height").getAsFloat();
        } catch (NumberFormatException | UnsupportedOperationException | NullPointerException e) {
            item.height = 0;
        }
        try {
            item.weight = json.get("weight").getAsFloat();
        } catch (NumberFormatException | UnsupportedOperationException | NullPointerException e) {
            item.weight = 0;
        }
        // Unit format and goal are not read from the JSON; every parsed user starts metric with
        // the same fixed goal values.
        item.unitformat = UnitFormat.metric.toTag();
        item.goal = Goal.build(10_000, 300, 10_000, 60, 500);

        // Only values starting with "http" are kept as imageUrl; anything else leaves imageUrl
        // null.
        String avatarUrlString = json.get("avatar_url").getAsString();
        if (avatarUrlString.startsWith("http")) {
            item.setImageUrl(avatarUrlString);
        }

        // A gender equal to this literal or empty is stored as null, which makes isInfoSet report
        // the profile as incomplete.
        if (item.getGender().equals("ffffffff") || item.getGender().equals("")) {
            item.gender = null;
        }

        // Runs after parsing, so a failed parse (0) or a non-positive value both end up at the
        // defaults.
        if (item.getWeight() <= 0f) {
            item.weight = User.DEFAULT_WEIGHT;
        }
        if (item.getHeight() <= 0f) {
            item.height = User.DEFAULT_HEIGHT;
        }
        // bio must exist as a key, since get("bio") is dereferenced; only a JSON null maps to "".
        if (json.get("bio").isJsonNull()) {
            item.comment = "";
        } else {
            item.comment = json.get("bio").getAsString();
        }
        return item;
    }

    // Copies only the profile fields listed; phone stays "" and the lists stay empty from the
    // constructor, while email, goal, imageUrl and unitformat stay null. Date is shared, not
    // copied, and the result is unmanaged.
    public User cloneUser() {
        User result = new User();
        result.userId = userId;
        result.name = name;
        result.avatarUri = avatarUri;
        result.gender = gender;
        result.birthday = birthday;
        result.weight = weight;
        result.height = height;
        result.comment = comment;
        return result;
    }

    public Friend getAsFriend() {
        // Passes the raw birthday and comment fields instead of their getters, so a null stays
        // null rather than becoming the current time or "".
        return Friend.build(getUserId(), getName(), getPhone(), getGender(), birthday, getHeight(), getWeight(), getImageUrl(), comment);
    }

    public static void setUser(User u) {
        user = u;
    }

    // Wipes the stored User table first, then drops the cache so the next current() finds nothing
    // to load.
    public static void clear() {
        RealmManager.shared().clearTable(User.class);
        setUser(null);
    }

    /* Conditions */

    public boolean isLogin() {
        // Every constructor and build set phone to a non-null string, so any User made through
        // this class counts as logged in.
        return phone != null;
    }

    public boolean isInfoSet() {
        // Compares against -1 as the unset marker for height and weight, while the ZenOption
        // getters also treat 0 as unset, so a 0 height passes this check.
        return name != null && gender != null && birthday != null && height != -1 && weight != -1;
    }

    // Truncates the height to an int and labels it with the localized unit. Example: 172.6 gives
    // value "172" and label "172" plus the unit text; a height of 0 or -1 gives 170.
    public ZenOption getHeightAsZenOption() {
        int defaultHeight = DEFAULT_HEIGHT;
        int realHeight;
        if (height == 0 || height == -1) {
            realHeight = defaultHeight;
        } else {
            realHeight = (int) height;
        }

        return ZenOption.build(String.valueOf(realHeight), realHeight + Application.shared().getString(R.string.Common_unitHeight));
    }

    // Same as the height option: 0 or -1 falls back to DEFAULT_WEIGHT (60), and any other value is
    // truncated toward zero.
    public ZenOption getWeightAsZenOption() {
        int defaultWeight = DEFAULT_WEIGHT;
        int realWeight;
        if (weight == 0 || weight == -1) {
            realWeight = defaultWeight;
        } else {
            realWeight = (int) weight;
        }

        return ZenOption.build(String.valueOf(realWeight), realWeight + Application.shared().getString(R.string.Common_unitWeight));
    }

    /* DatabaseProtocol implementation */

    @Override
    public void create(OnBasicCallback cb) {
        // create and update make the same save call, so either one inserts or overwrites the row
        // matched by userId.
        RealmManager.shared().save(this, true, cb);
    }

    @Override
    public void update(@Nullable OnBasicCallback cb) {
        RealmManager.shared().save(this, true, cb);
    }

    @Override
    public void delete(OnBasicCallback cb) {
        RealmManager.shared().delete(this, User.class, cb);
    }

    /* Request actions */

    public static void doLogin(String identifier, String type, @Nullable OnLoginCallback cb) {
        RequestManager.shared().requestLogin(identifier, type, cb);
    }

    public static void doVerify(String identifier, String type, String pin, @Nullable OnVerifyCallback cb) {
        RequestManager.shared().requestVerify(identifier, type, pin, cb);
    }

    public static void doResendPin(String identifier, String identifierType, @Nullable OnLoginCallback cb) {
        RequestManager.shared().requestResendPin(identifier, identifierType, cb);
    }

    // Passes the server result straight to cb; it neither stores it nor updates the cached user.
    public void fetchUser(boolean requestLatest, @Nullable final OnSingleFetchCallback<User> cb) {
        String token = Application.shared().getUserToken();
        RequestManager.shared().requestUser(requestLatest, token, new OnSingleFetchCallback<User>() {
            @Override
            public void onSuccess(User item) {
                if (cb != null) {
                    cb.onSuccess(item);
                }
            }

            @Override
            public void onFailure(@Nullable DIException error) {
                error.printStackTrace();
                if (cb != null) {
                    cb.onFailure(error);
                }
            }
        });
    }

    public void updateUser(@Nullable final OnSingleFetchCallback<User> cb) {
        // Sends the cached current user, not this instance, so changes made to an unmanaged copy
        // are not sent unless it has been set as current.
        RequestManager.shared().requestUpdateUser(User.current(), new OnSingleFetchCallback<User>() {
            @Override
            public void onSuccess(User item) {
                if (cb != null) {
                    cb.onSuccess(item);
                }
            }

            @Override
            public void onFailure(@Nullable DIException error) {
                error.printStackTrace();
                if (cb != null) {
                    cb.onFailure(error);
                }
            }
        });
    }

    // Stops early when there is no cached user or the Firebase token is null or empty. The request
    // result is ignored, so a failed registration is not retried here.
    public void updatePushToken() {
        if (User.current() == null) {
            return;
        }

        String pushToken = FirebaseInstanceId.getInstance().getToken();
        String authToken = Application.shared().getUserToken();
        String UUID = Application.shared().getUUID();
        String deviceName = Helper.getDeviceName();

        if (pushToken == null || pushToken.isEmpty()) {
            return;
        }

        RequestManager.shared().requestUpdatePushToken(authToken, pushToken, UUID, deviceName, new OnBasicCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(DIException error) {
            }
        });
    }

    // Loads the first stored User into the cache; on failure the cache is left as it was.
    public static void fetchLocalSavedData() {
        RealmManager.shared().fetchFirstItem(User.class, new OnSingleFetchCallback<User>() {
            @Override
            public void onSuccess(User item) {
                User.setUser(item);
            }

            @Override
            public void onFailure(@Nullable DIException error) {
            }
        });
    }

    public void fetchEvents(OnFetchCallback<CalendarEvent> cb) {
        String authToken = Application.shared().getUserToken();
        RequestManager.shared().requestEvents(authToken, cb);
    }

    public void fetchEvent(String eventId, OnSingleFetchCallback<CalendarEvent> cb) {
        String authToken = Application.shared().getUserToken();
        RequestManager.shared().requestEvent(authToken, eventId, cb);
    }

    // Starts the request but drops the returned records in the empty success callback.
    public void fetchHealthRecords() {
        String authToken = Application.shared().getUserToken();
        RequestManager.shared().requestHealthRecords(authToken, new OnFetchCallback<HealthRecord>() {
            @Override
            public void onSuccess(List<HealthRecord> items) {
            }

            @Override
            public void onFailure(@Nullable DIException error) {
            }
        });
    }

    // Needs a cached user. The fetched list is posted to the UI thread, where addOrUpdateFriends
    // opens its own transaction and replaces the stored friends. Failures are ignored.
    public void fetchAndSaveFriends(boolean fetchLatest) {
        if (User.current() == null) {
            return;
        }

        String authToken = Application.shared().getUserToken();
        RequestManager.shared().requestFriends(fetchLatest, authToken, new OnFetchCallback<Friend>() {
            @Override
            public void onSuccess(final List<Friend> items) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addOrUpdateFriends(items);
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException error) {
            }
        });
    }

    // Unlike fetchAndSaveFriends, the result goes only to cb and is not stored; with no cached
    // user it returns without ever calling cb.
    public void fetchFriends(boolean fetchLatest, OnFetchCallback<Friend> cb) {
        if (User.current() == null) {
            return;
        }

        String authToken = Application.shared().getUserToken();
        RequestManager.shared().requestFriends(fetchLatest, authToken, cb);
    }

    // This and the following friendship methods pass the token, the target id and cb straight to
    // RequestManager and change nothing locally.
    public void friendshipStatus(String userId, @Nullable OnSingleFetchCallback<String> cb) {
        String authToken = Application.shared().getUserToken();
        RequestManager.shared().requestStatusInvitation(authToken, userId, cb);
    }

    public void deleteFriendship(String userId, @Nullable OnBasicCallback cb) {
        String authToken = Application.shared().getUserToken();
        RequestManager.shared().requestDeleteFriend(authToken, userId, cb);
    }

    public void inviteFriendship(String userId, @Nullable OnSingleFetchCallback<String> cb) {
        String authToken = Application.shared().getUserToken();
        RequestManager.shared().requestInviteFriend(authToken, userId, cb);
    }

    public void cancelInviteFriendship(String userId, @Nullable OnSingleFetchCallback<String> cb) {
        String authToken = Application.shared().getUserToken();
        RequestManager.shared().requestCancelInviteFriend(authToken, userId, cb);
    }

    public void acceptFriendshipInvitation(String userId, @Nullable OnSingleFetchCallback<String> cb) {
        String authToken = Application.shared().getUserToken();
        RequestManager.shared().requestAcceptInvitation(authToken, userId, cb);
    }

    public void rejectFriendshipInvitation(String userId, @Nullable OnSingleFetchCallback<String> cb) {
        String authToken = Application.shared().getUserToken();
        RequestManager.shared().requestRejectInvitation(authToken, userId, cb);
    }

    // Fire-and-forget version: the status is only logged on success, and errors are printed.
    public void reverseToFriend(String targetId, final String trainingRecordId) {
        String authToken = Application.shared().getUserToken();
        RequestManager.shared().requestReverse(authToken, trainingRecordId, targetId, new OnSingleFetchCallback<String>() {
            @Override
            public void onSuccess(String item) {
                Logger.w("Status" + item);
            }

            @Override
            public void onFailure(@Nullable DIException error) {
                error.printStackTrace();
            }
        });
    }

    public void reverseToFriend(String targetId, String trainingRecordId, OnSingleFetchCallback<String> callback) {
        String authToken = Application.shared().getUserToken();
        RequestManager.shared().requestReverse(authToken, trainingRecordId, targetId, callback);
    }


    // The server list is merged on the UI thread through addOrUpdateActivities. cb.onSuccess is
    // called right after posting and is not chained to that merge, so a listener cannot count on
    // the merge having run.
    public void fetchMyGroupActivities(@Nullable final OnBasicCallback cb) {
        String authToken = Application.shared().getUserToken();
        RequestManager.shared().requestMyGroups(authToken, new OnFetchCallback<GroupActivity>() {
            @Override
            public void onSuccess(final List<GroupActivity> items) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addOrUpdateActivities(items);
                    }
                });
                if (cb != null) {
                    cb.onSuccess();
                }
            }

            @Override
            public void onFailure(@Nullable DIException error) {
                error.printStackTrace();
                if (cb != null) {
                    cb.onFailure(error);
                }
            }
        });
    }

    // Sends one invitation request per friend, each on its own. Every success broadcasts the
    // invited user id and group id for that friend, so a partial failure shows up as fewer
    // broadcasts.
    public void inviteGroupActivityMembers(GroupActivity groupActivity, List<Friend> friends) {
        String authToken = Application.shared().getUserToken();
        final String groupId = groupActivity.getId();
        for (Friend item : friends) {
            final String userId = item.getId();
            RequestManager.shared().requestGroupInvitations(authToken, groupActivity.getId(), item.getId(), new OnSingleFetchCallback<String>() {
                @Override
                public void onSuccess(String item) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("EXTRA_INVITE_STATUS ", true);
                    bundle.putString("EXTRA_INVITE_USER_ID", userId);
                    bundle.putString("EXTRA_INVITE_GROUP_ID", groupId);
                    Intent intent = new Intent("com.jalrivan.group.invite.member.success");
                    intent.putExtras(bundle);
                    Application.shared().sendBroadcast(intent);
                }

                @Override
                public void onFailure(@Nullable DIException error) {
                    error.printStackTrace();
                }
            });
        }
    }

    // After the server accepts, the activity object passed in is upserted into joinedActivities on
    // the UI thread. The broadcast is sent from that same Runnable, so receivers see the updated
    // list.
    public void joinGroupActivity(@NonNull final GroupActivity groupActivity, @Nullable final OnBasicCallback cb) {
        String authToken = Application.shared().getUserToken();
        RequestManager.shared().requestJoinGroup(authToken, groupActivity.getId(), new OnSingleFetchCallback<String>() {
            @Override
            public void onSuccess(String item) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addOrUpdateActivityWithTransaction(groupActivity);
                        Application.shared().sendBroadcast(new Intent("com.jalrivan.joined.group.updated"));
                    }
                });
                if (cb != null) {
                    cb.onSuccess();
                }
            }

            @Override
            public void onFailure(@Nullable DIException error) {
                error.printStackTrace();
                if (cb != null) {
                    cb.onFailure(error);
                }
            }
        });
    }

    // Id-only variant: nothing is added locally, so receivers of the broadcast must fetch the
    // groups again to see the new one.
    public void joinGroupActivity(String groupId, @Nullable final OnBasicCallback cb) {
        String authToken = Application.shared().getUserToken();
        RequestManager.shared().requestJoinGroup(authToken, groupId, new OnSingleFetchCallback<String>() {
            @Override
            public void onSuccess(String item) {
                Application.shared().sendBroadcast(new Intent("com.jalrivan.joined.group.updated"));
                if (cb != null) {
                    cb.onSuccess();
                }
            }

            @Override
            public void onFailure(@Nullable DIException error) {
                error.printStackTrace();
                if (cb != null) {
                    cb.onFailure(error);
                }
            }
        });
    }

    // Unlinks the group locally on the UI thread. The broadcast and cb are sent from the callback
    // thread, not from the posted Runnable, so they are not ordered after the removal.
    public void quitGroupActivity(GroupActivity groupActivity, @Nullable final OnBasicCallback cb) {
        String authToken = Application.shared().getUserToken();
        final String groupId = groupActivity.getId();
        RequestManager.shared().requestLeaveGroup(authToken, groupActivity.getId(), new OnSingleFetchCallback<String>() {
            @Override
            public void onSuccess(String item) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeActivity(groupId);
                    }
                });
                Application.shared().sendBroadcast(new Intent("com.jalrivan.joined.group.updated"));
                if (cb != null) {
                    cb.onSuccess();
                }
            }

            @Override
            public void onFailure(@Nullable DIException error) {
                if (cb != null) {
                    cb.onFailure(error);
                }
            }
        });
    }

    // Asks the server to set the group to "closed". The returned activity is only logged and the
    // local list is not changed here, so getNoneCloseJoinedActivities keeps listing it until a
    // later fetch replaces it.
    public void endGroupActivity(GroupActivity groupActivity, @Nullable final OnBasicCallback cb) {
        String authToken = Application.shared().getUserToken();
        final String groupId = groupActivity.getId();
        RequestManager.shared().requestEndGroupActivity(authToken, groupActivity.getId(), "closed", new OnSingleFetchCallback<GroupActivity>() {
            @Override
            public void onFailure(@Nullable DIException error) {
                Logger.d("requestEndGroupActivity onFailure: " + ", groupId: " + groupId);
                error.printStackTrace();
                if (cb != null) {
                    cb.onFailure(error);
                }
            }

            @Override
            public void onSuccess(final GroupActivity item) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("requestEndGroupActivity onSuccess: " + item + ", groupId: " + groupId);
                    }
                });
                Application.shared().sendBroadcast(new Intent("com.jalrivan.joined.group.updated"));
                if (cb != null) {
                    cb.onSuccess();
                }
            }
        });
    }

    // reject invitations instead of join the group
    public void rejectGroupActivity(String groupId, @Nullable OnSingleFetchCallback<String> cb) {
        // Passes cb straight through; nothing is removed from joinedActivities locally.
        String authToken = Application.shared().getUserToken();
        RequestManager.shared().requestRejectOrDeleteGroupInvitations(authToken, groupId, cb);
    }

    public void checkAndStartSynDataIfNeed() {
    }
}
