/*
 * Holds one group member's identity, role, display fields and training progress as a Realm object,
 * built either from a server JSON object or from a bare user id and role. The two build factories
 * only call the matching constructors. trainingType and goalType are marked @Ignore, so Realm does
 * not persist them, and they must be set again on a loaded instance before compareTo relies on
 * them. compareTo ranks members by progress, choosing duration or times from goalType and then
 * from the training type.
 */
package com.jalrivan.main.model;

import android.support.annotation.NonNull;

import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.gson.TrainingRecord;
import com.google.gson.JsonObject;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

public class GroupMember extends RealmObject implements Comparable<GroupMember> {
    public static final String MEMBER_ROLE_NONE = "";
    public static final String MEMBER_ROLE_ADMIN = "admin";
    public static final String MEMBER_ROLE_MEMBER = "member";

    public static final String EXTRA_MEMBER_PROGRESS_ITEM = "EXTRA_MEMBER_PROGRESS_ITEM";
    public static final String EXTRA_MEMBER_USER_ID = "EXTRA_MEMBER_USER_ID";

    private String userId;
    private String role;
    private String name;
    private String imgUrl;
    @Ignore
    private TrainingRecord.TrainingTypeEnum trainingType;
    @Ignore
    private int goalType;

    private TrainingProgress progress;

    public String getUserId() {
        return userId;
    }

    public String getRole() {
        return role;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public TrainingRecord.TrainingTypeEnum getTrainingType() {
        return trainingType;
    }

    public void setTrainingType(TrainingRecord.TrainingTypeEnum trainingType) {
        this.trainingType = trainingType;
    }

    public int getGoalType() {
        return goalType;
    }

    public void setGoalType(int goalType) {
        this.goalType = goalType;
    }

    public TrainingProgress getProgress() {
        return progress;
    }

    /**
     * The assignment is handed to RealmManager's realmTransaction as a Runnable instead of being
     * written directly to this Realm-backed field.
     */
    public void setProgress(final TrainingProgress value) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                progress = value;
            }
        };

        RealmManager.shared().realmTransaction(runnable);
    }

    public GroupMember() {
        super();
    }

    public GroupMember(JsonObject object) {
        super();

        // user_id and role are required: if either key is missing, get returns null and
        // getAsString throws, so construction fails.
        userId = object.get("user_id").getAsString();
        role = object.get("role").getAsString();

        // Both keys are optional. An absent "name" is skipped, so small_avatar_url is still read.
        try {
            if (object.has("name") && !object.get("name").isJsonNull()) {
                name = object.get("name").getAsString();
            }
            // If small_avatar_url is absent, get returns null and isJsonNull throws a
            // NullPointerException, which the catch below swallows, leaving imgUrl null.
            if (!object.get("small_avatar_url").isJsonNull()) {
                imgUrl = object.get("small_avatar_url").getAsString();
            }
        } catch (NullPointerException ignore) {
            // Ignore exception.
        }
    }

    public GroupMember(String userId, String role) {
        this();
        this.userId = userId;
        this.role = role;
    }

    /**
     * Compares against User.current()'s id, so a current user must be set before this is called.
     */
    public boolean isSelf() {
        return userId.equals(User.current().getUserId());
    }

    public static GroupMember build(JsonObject object) {
        return new GroupMember(object);
    }

    public static GroupMember build(String userId, String role) {
        return new GroupMember(userId, role);
    }

    @Override
    public int compareTo(@NonNull GroupMember groupMember) {
        // Members with progress rank above those without, so an ascending sort puts members
        // lacking progress first.
        if (progress == null && groupMember.getProgress() == null) {
            return 0;
        }

        if (progress != null && groupMember.getProgress() == null) {
            return 1;
        }

        if (progress == null && groupMember.getProgress() != null) {
            return -1;
        }

        // Once both have progress, a member with no trainingType set ranks below the other
        // whatever their numbers.
        if (getTrainingType() == null) {
            return -1;
        }

        // Goal type 1 ranks by duration, 2 by times; otherwise the training type decides.
        if (goalType == 1) {
            // Example: goalType 1 with durations 300 here and 120 on the other returns 1, so this
            // member sorts after the other.
            return getDurationCompareResult(groupMember);
        } else if (goalType == 2) {
            return getTimesCompareResult(groupMember);
        } else if (getTrainingType().isMeditation()) {
            return getDurationCompareResult(groupMember);
        } else {
            return getTimesCompareResult(groupMember);
        }
    }

    /**
     * Uses == and > instead of subtraction, so the result is exactly -1, 0 or 1; both progresses
     * must be non-null, which compareTo has already checked.
     */
    private int getDurationCompareResult(GroupMember groupMember) {
        if (progress.getDuration() == groupMember.getProgress().getDuration()) {
            return 0;
        }

        return progress.getDuration() > groupMember.getProgress().getDuration() ? 1 : -1;
    }

    private int getTimesCompareResult(GroupMember groupMember) {
        if (progress.getTimes() == groupMember.getProgress().getTimes()) {
            return 0;
        }

        return progress.getTimes() > groupMember.getProgress().getTimes() ? 1 : -1;
    }

}
