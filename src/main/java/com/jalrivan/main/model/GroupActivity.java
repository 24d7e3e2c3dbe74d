/*
 * Models a group training activity that Realm stores, that Android can rebuild from a Parcel, and
 * that is built from server JSON or from local templates. Most setters for persisted fields wrap
 * their assignment in a Runnable and pass it to RealmManager's transaction helper, while @Ignore
 * fields such as the friends cache are set directly. Most network methods call RequestManager with
 * the app's user token. On success they post Realm writes to the UI thread and send broadcasts so
 * screens refresh. Member data flows from fetchMembers into the members list, and
 * convertMembersToFriends then builds the in-memory friends list (current user first, others
 * ordered by progress), which updateMemberProgress keeps in step.
 */
package com.jalrivan.main.model;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.gson.TrainingRecord;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.helper.MathHelper;
import com.google.gson.JsonObject;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The Realm primary key is id. goalType decides whether goal is measured against progress times or
 * progress duration, and 0 means no known goal unit. compareTo orders by the non-persisted
 * createdDate.
 */
public class GroupActivity extends RealmObject implements Parcelable,Comparable<GroupActivity> {
    /**
     * Ids given to the built-in templates; isTemplate and getTemplateImageResId match on these
     * exact strings.
     */
    public static final String TEMPLATE_NAME_1 = "template01";
    public static final String TEMPLATE_NAME_2 = "template02";
    public static final String TEMPLATE_NAME_3 = "template03";
    public static final int CODE_GOAL_ACHIVED = 214000;
    /**
     * Privacy values held in privacy. isOpen, getDisplayPrivacy, shouldCreateZen and the local
     * public query compare against them case-sensitively.
     */
    public static final String PRIVACY_OPEN = "open";
    public static final String PRIVACY_RESTRICTED = "restricted";
    public static final String PRIVACY_ACHIEVED = "achieved";
    public static final String PRIVACY_CLOSED = "closed";
    /**
     * These two values match the server's goal_unit strings "duration" and "times" in the JSON
     * constructor; any other unit is stored as 0.
     */
    public static final int GOAL_TYPE_MINUTES = 1;
    public static final int GOAL_TYPE_TIMES = 2;
    /**
     * Creator type strings compared against creatorType; fetchLocalPublicActivities lists only
     * CREATOR_TYPE_USER activities.
     */
    public static final String CREATOR_TYPE_USER = "User";
    public static final String CREATOR_TYPE_VENDOR_USER = "VenderUser";
    public static final String GOAL_UNIT_NONE = "";
    public static final String GOAL_UNIT_DURATION = "duration";
    public static final String GOAL_UNIT_TIMES = "times";


    /**
     * Intent extra keys. Of these, EXTRA_GROUP_ACTIVITY_ID and EXTRA_GROUP_ACTIVITY_ITEM are the
     * ones this class fills in its own broadcasts.
     */
    public static final String EXTRA_GROUP_ACTIVITY_ITEM_GOAL = "EXTRA_GROUP_ACTIVITY_ITEM_GOAL";
    public static final String EXTRA_GROUP_ACTIVITY_ITEM_GOAL_TYPE = "EXTRA_GROUP_ACTIVITY_ITEM_GOAL_TYPE";
    public static final String EXTRA_GROUP_ACTIVITY_ITEM_DURATION = "EXTRA_GROUP_ACTIVITY_ITEM_DURATION";
    public static final String EXTRA_GROUP_ACTIVITY_ITEM_TIMES = "EXTRA_GROUP_ACTIVITY_ITEM_TIMES";

    public static final String EXTRA_GROUP_ACTIVITY_ID = "EXTRA_ACTIVITY_ID";

    public static final String EXTRA_CREATE_GROUP_EVENT = "EXTRA_CREATE_GROUP_EVENT";
    public static final String EXTRA_GROUP_ACTIVITY_ITEM = "EXTRA_GROUP_ACTIVITY_ITEM";

    public static final String EXTRA_GROUP_ACTIVITY_IS_MINE = "EXTRA_GROUP_ACTIVITY_IS_MINE";
    public static final String EXTRA_GROUP_ACTIVITY_IS_CREATED = "EXTRA_GROUP_ACTIVITY_IS_CREATED";
    public static final String EXTRA_GROUP_SHOULD_EDIT = "EXTRA_GROUP_SHOULD_EDIT";
    public static final String EXTRA_INVITE_STATUS = "EXTRA_INVITE_STATUS ";
    public static final String EXTRA_INVITE_GROUP_ID = "EXTRA_INVITE_GROUP_ID";
    public static final String EXTRA_INVITE_USER_ID = "EXTRA_INVITE_USER_ID";

    /**
     * Rebuilds instances through the Parcel constructor, so what that constructor reads is all an
     * unparcelled activity carries. Progress, members and messages come back as the empty lists
     * made by the no-arg constructor.
     */
    public static final Parcelable.Creator<GroupActivity> CREATOR = new Parcelable.Creator<GroupActivity>() {
        @Override
        public GroupActivity createFromParcel(Parcel in) {
            return new GroupActivity(in);
        }

        @Override
        public GroupActivity[] newArray(int size) {
            return new GroupActivity[size];
        }
    };


    /**
     * Primary key used by the fetchById and deleteById lookups; template activities hold the
     * TEMPLATE_NAME_* values here.
     */
    @PrimaryKey
    private String id;
    private String title;
    private String description;
    private String creatorType;
    private String creatorId;
    private String privacy;
    /**
     * Group-wide progress. getGoalRatio and the display methods read its times or duration against
     * goal. It may be null before fetchGroupProgress succeeds.
     */
    private GroupTrainingProgress progress;
    private String activityType;
    private String activityContent;
    private String startedAt;
    private String endedAt;
    /**
     * Target amount, counted in progress times for GOAL_TYPE_TIMES or in the same units as
     * progress duration for GOAL_TYPE_MINUTES; 0 means unspecified.
     */
    private int goal;
    private int goalType;
    private String imageUrl;
    private String createdAt;
    private String updatedAt;
    /**
     * Filled from user_count when the server sends it; otherwise it stays 0.
     */
    private int userCount;
    private boolean isMine;
    /**
     * fetchMessages appends new server messages at the end of this list, while sendMessage inserts
     * the sent message at index 0.
     */
    private RealmList<GroupMessage> messages;
    /**
     * Stored member rows, reconciled against the server by fetchMembers and read by every roster
     * method, including the friends rebuild.
     */
    private RealmList<GroupMember> members;
    private long finalUpdateTime;
    /**
     * Not persisted by Realm. convertMembersToFriends rebuilds it from members and
     * updateMemberProgress patches it, so it is only as fresh as the last rebuild.
     */
    @Ignore
    private List<Friend> friends = new ArrayList<>();
    /**
     * Not persisted; holds the picture reference passed to the constructor used for activities
     * composed on the device.
     */
    @Ignore
    private String imageUri;

    /**
     * Not persisted and not filled by any constructor here. compareTo treats it as missing, and so
     * equal, until setCreatedDate is called.
     */
    @Ignore
    private Date createdDate;



    /**
     * Maps a unit string to its constant. Any value other than GOAL_UNIT_DURATION, including
     * GOAL_UNIT_NONE, yields GOAL_UNIT_TIMES. A null argument throws NullPointerException from
     * equals.
     */
    public static String getGoalUnitString(String goalUnit) {
        if( goalUnit.equals(GroupActivity.GOAL_UNIT_DURATION)){
            return GroupActivity.GOAL_UNIT_DURATION;
        } else if( goalUnit.equals(GroupActivity.GOAL_UNIT_TIMES)){
            return GroupActivity.GOAL_UNIT_TIMES;
        } else {
            return GroupActivity.GOAL_UNIT_TIMES;
        }
    }


    /**
     * Starts with empty members and messages lists, so the other constructors, which all chain
     * here, and the methods that iterate these lists never meet null.
     */
    public GroupActivity(){
        this.members = new RealmList<>();
        this.messages = new RealmList<>();
    }


    public String getId() {
        return this.id;
    }



    /**
     * Builds an unmanaged activity holding only identity, creator, goal and image URL; the other
     * strings stay null.
     */
    public GroupActivity(String id, String title, String creatorId, int goalType, int goal,String imageUrl){
        this();
        this.id = id;
        this.title = title;
        this.creatorId = creatorId;
        this.goalType = goalType;
        this.goal = goal;
        this.imageUrl = imageUrl;
    }


    public String getTitle() {
        return this.title;
    }

    /**
     * Realm rejects field writes on a managed object outside a write transaction. The assignment
     * is therefore wrapped in a Runnable and handed to RealmManager's transaction helper, and most
     * other setters here use the same wrapper.
     */
    public void setTitle(final String title) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                GroupActivity.this.title = title;
            }
        };
        RealmManager.shared().realmTransaction(r);
    }
    public String getDescription() {
        return this.description;
    }

    public void setDescription(final String description) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                GroupActivity.this.description = description;
            }
        };
        RealmManager.shared().realmTransaction(r);
    }

    public String getCreatorId() {
        return this.creatorId;
    }

    /**
     * Returns "" when there is no creator id and null when the creator is not in the local Friend
     * store, so callers must handle both.
     */
    public String getCreatorName() {

        if( this.creatorId != null && !this.creatorId.isEmpty() ) {
            Friend f = Friend.fetchById(this.creatorId);
            if( f == null ) return null;
            else return f.getDisplayName();
        } else
            return "";
    }

    /**
     * Unlike getCreatorName, a creator missing locally starts a fetchFriendInfo request with no
     * callback and returns "" for now. A later call can return the name once that friend is
     * stored.
     */
    public String getCreatorNameInMessage() {

        if( this.creatorId != null && !this.creatorId.isEmpty() ) {
            Friend f = Friend.fetchById(this.creatorId);
            if( f == null ) {
                Friend.build(this.creatorId).fetchFriendInfo(null);
                return "";
            } else return f.getDisplayIfSelf();
        } else
            return "";
    }

    public void setCreatorId(final String creatorId) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                GroupActivity.this.creatorId = creatorId;
            }
        };
        RealmManager.shared().realmTransaction(r);
    }

    /**
     * True only when privacy exactly equals PRIVACY_OPEN; the comparison is case-sensitive.
     */
    public boolean isOpen() {

        if( this.privacy.equals(GroupActivity.PRIVACY_OPEN))
            return true;

        return false;
    }

    public long getFinalUpdateTime() {
        return this.finalUpdateTime;
    }
    public void setFinalUpdateTime(final long time) {
        this.finalUpdateTime = time;
    }

    public String getPrivacy() {
        return this.privacy;
    }


    /**
     * Maps each privacy constant to its localized label. Any unrecognized value falls back to the
     * public label, the same one PRIVACY_OPEN gets.
     */
    public String getDisplayPrivacy() {
        if( this.privacy.equals(GroupActivity.PRIVACY_OPEN))
            return Application.shared().getString(R.string.Activity_activityPrivacyPublic);
        else if( this.privacy.equals(GroupActivity.PRIVACY_RESTRICTED))
            return Application.shared().getString(R.string.Activity_activityPrivacyPrivate);
        else if( this.privacy.equals(GroupActivity.PRIVACY_ACHIEVED))
            return Application.shared().getString(R.string.Settings_localNotificationGoalTitle);
        else if( this.privacy.equals(GroupActivity.PRIVACY_CLOSED))
            return Application.shared().getString(R.string.Activity_activityFinish);
        else
            return Application.shared().getString(R.string.Activity_activityPrivacyPublic);

    }

    public void setPrivacy(final String privacy) {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                GroupActivity.this.privacy = privacy;
            }
        };

        RealmManager.shared().realmTransaction(r);
    }
    public String getCreatorType() {
        return this.creatorType;
    }

    public void setCreatorType(final String creatorType) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                GroupActivity.this.creatorType = creatorType;
            }
        };
        RealmManager.shared().realmTransaction(r);
    }

    public String getActivityType() {
        return this.activityType;
    }

    /**
     * Derives the enum from the stored activityType string on every call, through
     * TrainingTypeEnum.getType.
     */
    public TrainingRecord.TrainingTypeEnum getTrainingType() {
        return TrainingRecord.TrainingTypeEnum.getType(this.activityType);
    }
    public void setActivityType(final String activityType) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                GroupActivity.this.activityType = activityType;
            }
        };
        RealmManager.shared().realmTransaction(r);
    }
    /**
     * Falls back to the training type's name when activityContent is null or empty, so display
     * strings always have content. getActivityContentWithEmpty returns the raw stored value
     * instead.
     */
    public String getActivityContent() {
        if( this.activityContent == null || this.activityContent.equals(""))
            return this.getTrainingType().toName();
        else
            return this.activityContent;
    }
    public String getActivityContentWithEmpty() {
        return this.activityContent;
    }


    public void setActivityContent(final String activityContent) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                GroupActivity.this.activityContent = activityContent;
            }
        };
        RealmManager.shared().realmTransaction(r);
    }

    public String getStartedAt() {
        return this.startedAt;
    }


    /**
     * Returns null for a null or empty timestamp instead of parsing it; otherwise DateHelper
     * parses the stored UTC string.
     */
    @Nullable
    public Date getStartedAtAsDate() {
        if( this.startedAt == null ||  this.startedAt.isEmpty()) {
            return null;
        } else {
            return DateHelper.shared().getDateFromUTC(this.startedAt);
        }
    }

    public void setStartedAt(final String startedAt) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                GroupActivity.this.startedAt = startedAt;
            }
        };
        RealmManager.shared().realmTransaction(r);
    }
    public String getEndedAt() {
        return this.endedAt;
    }
    /**
     * Same rule as getStartedAtAsDate, applied to endedAt.
     */
    @Nullable
    public Date getEndedAtAsDate() {
        if( this.endedAt == null ||  this.endedAt.isEmpty()) {
            return null;
        } else {
            return DateHelper.shared().getDateFromUTC(this.endedAt);
        }
    }
    public void setEndedAt(final String endedAt) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                GroupActivity.this.endedAt = endedAt;
            }
        };
        RealmManager.shared().realmTransaction(r);
    }

    /**
     * startedAt and endedAt must both be non-null and non-empty; a range with only one side counts
     * as no period.
     */
    public boolean hasPeriod(){

        if( this.startedAt == null || this.endedAt == null || this.startedAt.isEmpty() || this.endedAt.isEmpty() )
            return false;
        else
            return true;
    }
    /**
     * Returns "" when there is no full period. Otherwise both UTC strings are parsed and joined as
     * "start - end" in DateHelper's short form.
     */
    public String getPeriod(){

        if( !hasPeriod() )
            return "";

        Date startedAt = DateHelper.shared().getDateFromUTC(this.startedAt);
        Date endedAt = DateHelper.shared().getDateFromUTC(this.endedAt);

        String shortStartedDate = DateHelper.shared().getShortString(startedAt);
        String shortEndDate = DateHelper.shared().getShortString(endedAt);
        return String.format("%s - %s", shortStartedDate, shortEndDate );
    }

    public int getGoalType() {
        return this.goalType;
    }

    /**
     * Unlike getGoalUnitString, an unset goalType (0, from an unknown goal_unit) is resolved from
     * the training type: meditation gives GOAL_UNIT_DURATION and anything else gives
     * GOAL_UNIT_TIMES.
     */
    public String getGoalUnit() {
        if( this.goalType == GroupActivity.GOAL_TYPE_MINUTES) {
            return GroupActivity.GOAL_UNIT_DURATION;
        } else if( this.goalType == GroupActivity.GOAL_TYPE_TIMES ) {
            return GroupActivity.GOAL_UNIT_TIMES;
        } else {
            if (this.getTrainingType().isMeditation())
                return GroupActivity.GOAL_UNIT_DURATION;
            else
                return GroupActivity.GOAL_UNIT_TIMES;
        }
    }

    /**
     * True when either goalType or goal is 0. For example, goalType 2 with goal 0 still counts as
     * no specified goal.
     */
    public boolean isNoneSpecifyGoal() {
        return this.goalType == 0 || this.goal == 0;
    }

    /**
     * For a positive goal of a known type, fills the Activity_activityGoalFormatter string with
     * the goal amount and the training type name. Times goals get the times unit appended; minute
     * goals go through formatToDisplayGoal. Every other case, including goal 0 or goalType 0,
     * returns only the type name.
     */
    public String getDisplayGoal() {
        TrainingRecord.TrainingTypeEnum type = this.getTrainingType();

        if( this.goalType == GroupActivity.GOAL_TYPE_TIMES ) {
            if( this.goal > 0 ) {
                String displayGoal = Helper.getDisplayGoal(this.goal);
                displayGoal += Helper.getZenTimesUnit();
                return String.format(Locale.getDefault(), Application.shared().getString(R.string.Activity_activityGoalFormatter), displayGoal, type.toName());
            }
        } else if( this.goalType == GroupActivity.GOAL_TYPE_MINUTES ) {
            if( this.goal > 0 ) {

                String displayGoal = DateHelper.shared().formatToDisplayGoal(this.goal);
                return String.format(Locale.getDefault(), Application.shared().getString(R.string.Activity_activityGoalFormatter), displayGoal, type.toName() );
            }
        }

        return type.toName();

    }

    /**
     * Same branching as getDisplayGoal, but puts the localized goal label in front instead of
     * naming the activity. The fallback still returns the type name.
     */
    public String getDisplayGoalWithoutContent() {
        TrainingRecord.TrainingTypeEnum type = this.getTrainingType();

        if( this.goalType == GroupActivity.GOAL_TYPE_TIMES ) {
            if( this.goal > 0 ) {
                String displayGoal = Helper.getDisplayGoal(this.goal);
                displayGoal += Helper.getZenTimesUnit();
                return String.format(Locale.getDefault(), "%s %s", Application.shared().getString(R.string.Activity_activityGoal), displayGoal);
            }
        } else if( this.goalType == GroupActivity.GOAL_TYPE_MINUTES ) {
            if( this.goal > 0 ) {
                String displayGoal = DateHelper.shared().formatToDisplayGoal(this.goal);
                return String.format(Locale.getDefault(), "%s %s", Application.shared().getString(R.string.Activity_activityGoal), displayGoal );
            }
        }

        return type.toName();

    }


    /**
     * Builds "progress/goal". postStr is the goal with its unit and the activity content, and
     * preStr is the group progress. With goalType 2, goal 100, progress times 40 and content C,
     * the result is the formatted 40, a slash, then 100 with the times unit followed by C. A null
     * progress leaves preStr empty, giving "/" and then the goal. Goal 0 or any other goalType
     * gives the not-specified label.
     */
    public String getGroupDisplayGoalDetail() {
        this.getTrainingType();

        String preStr = "";
        String postStr = "";

        if( this.goalType == GroupActivity.GOAL_TYPE_TIMES ||
                this.goalType == GroupActivity.GOAL_TYPE_MINUTES  ) {
            // The test is goal != 0 rather than goal > 0, so a negative goal also takes this
            // branch.
            if( this.goal != 0 ) {
                String displayGoal = "";
                if (this.goalType == GroupActivity.GOAL_TYPE_TIMES) {
                    postStr = String.format(Locale.getDefault(), "%s %s", MathHelper.shared().displayNumber(Integer.valueOf(this.goal)), Helper.getZenTimesUnit())
                            + this.getActivityContent();

                } else if (this.goalType == GroupActivity.GOAL_TYPE_MINUTES) {

                    displayGoal = DateHelper.shared().formatToDisplayGoal(this.goal);
                    displayGoal += " " + this.getActivityContent();
                    postStr = String.format(Locale.getDefault(), "%s", displayGoal);
                }



                if ( this.progress != null) {

                    if (this.goalType == GroupActivity.GOAL_TYPE_TIMES) {
                        preStr = MathHelper.shared().displayFormatedNumber(this.progress.getTimes());
                    } else if (this.goalType == GroupActivity.GOAL_TYPE_MINUTES) {

                        int duration = this.getProgress().getDuration();
                        // Progress duration is integer-divided by 3600 before display, so 7200
                        // becomes 2 and anything under 3600 shows as 0.
                        duration = duration/3600;
                        preStr = MathHelper.shared().displayFormatedNumber(duration);
                    }

                    Logger.d("getGroupDisplayGoalDetail goal: " + this.goal + ", progress.getDuration(): " + this.progress.getDuration() + ", goalStr: " + postStr);
                }

                return String.format("%s/%s", preStr, postStr);
            }
        }

        return String.format(Locale.getDefault(), "%s", Application.shared().getString(R.string.Common_notSpecified) );

    }


    /**
     * Formats accumulated progress for activities with no goal. Meditation always shows duration.
     * Other types show duration only when goalType is minutes, and times with the times unit
     * otherwise. Missing progress shows zero in the matching form. The result goes into the
     * accumulated-progress format string together with the activity content.
     */
    public String getNoneSpecificDisplayGoal() {

        String displayGoal = "";
        if (this.getTrainingType().isMeditation()) {
            if( this.progress != null) {
                // duration * 1000L is promoted to long before the multiply, so a large int
                // duration cannot overflow; for example, 90 becomes 90000.
                displayGoal = DateHelper.shared().formatTimeIntervals(this.progress.getDuration() * 1000L).toString();
            } else {
                displayGoal = DateHelper.shared().formatToDisplayGoal(0);
            }
        } else {
            if( this.progress != null) {
                if (this.goalType == GroupActivity.GOAL_TYPE_MINUTES) {
                    displayGoal = DateHelper.shared().formatTimeIntervals(this.progress.getDuration() * 1000L).toString();
                } else {
                    displayGoal = MathHelper.shared().displayFormatedNumber(Integer.valueOf(this.progress.getTimes())) + Helper.getZenTimesUnit();
                }
            } else {
                displayGoal = MathHelper.shared().displayFormatedNumber(Integer.valueOf(0)) + Helper.getZenTimesUnit();
            }
        }

        String format = String.format(Application.shared().getString(R.string.Activity_accumulatedProgressCountFormat), displayGoal, this.getActivityContent() );
        return format;

    }




    /**
     * Returns progress divided by goal as a float, with no clamping, so going past the goal gives
     * a value above 1. For times, 250 of 1000 gives 0.25; for minutes, duration 900 against goal
     * 1800 gives 0.5. Null progress, goal 0, zero progress or goalType 0 all give 0.
     */
    public float getGoalRatio() {

        if( this.progress == null || this.goal == 0 ) {
            return .0f;
        } else {
            if( this.goalType == GroupActivity.GOAL_TYPE_TIMES){

                if( this.progress.getTimes() == 0)
                    return 0.0f;
                else {
                    return new Float(this.progress.getTimes()) / new Float(this.goal);
                }
            } else if ( this.goalType == GroupActivity.GOAL_TYPE_MINUTES) {
                if( this.progress.getDuration() == 0)
                    return 0.0f;
                else
                    return new Float(this.progress.getDuration()) / new Float(this.goal);
            } else {
                return 0.0f;
            }
        }
    }


    public GroupTrainingProgress getProgress() {return this.progress;}
    /**
     * Assigns without a transaction, which Realm allows only while this object is unmanaged.
     */
    public void setProgressWihtOutDB(GroupTrainingProgress progress) {

        this.progress = progress;
    }
    /**
     * An IllegalStateException from the transaction, such as on an object that is no longer valid,
     * is swallowed, so callers get no sign that the write failed.
     */
    public void setProgress(final GroupTrainingProgress progress) {
        try {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    GroupActivity.this.progress = progress;
                    Logger.d("GroupActivity setProgress  " + GroupActivity.this.progress + ", id: " + getId() );
                }
            };
            RealmManager.shared().realmTransaction(r);
        } catch (IllegalStateException ille ) {

        }
    }

    /**
     * Returns the count as a string, and "0" when members is null.
     */
    public String getMembersCount() {
        if( this.members == null)
            return "0";
        else
            return String.format("%d", this.members.size());
    }


    /**
     * Finds the member by userId with a Realm query on the list and sets its progress. It then
     * copies the same progress to the matching cached Friend, so the friends list shows it without
     * a full rebuild. An unknown userId changes nothing.
     */
    public void updateMemberProgress(String userId, TrainingProgress progress) {

        GroupMember member = this.members.where().equalTo("userId", userId).findFirst();

        if(member != null ) {
            member.setProgress(progress);

            for (Friend friend : this.friends) {
                if( friend.getId().equals(member.getUserId()))
                    friend.setProgress(progress);
            }

        }

    }

    /**
     * Minute and times goals go to the matching ZenOption factory with the raw goal value; any
     * other goalType returns the default target option.
     */
    public ZenOption getGoalAsZenOption() {
        if( this.goalType == GroupActivity.GOAL_TYPE_MINUTES)
            return ZenOption.getTimeOption(this.goal);
        else if( this.goalType == GroupActivity.GOAL_TYPE_TIMES)
            return ZenOption.getTimesOption(this.goal);
        else
            return ZenOption.DEFAULT_ZEN_OPTION_TARGET;
    }

    public void setGoalType(final int goalType) {

        Runnable r = new Runnable() {
            @Override
            public void run() {
            }
        };
        RealmManager.shared().realmTransaction(r);

    }


    public int getGoal() {
        return goal;
    }



    public void setGoal(final int goal) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                GroupActivity.this.goal = goal;
            }
        };
        RealmManager.shared().realmTransaction(r);
    }

    public String getImageUrl() {
        return this.imageUrl;
    }
    public void setImageUrl(final String imageUrl) {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                GroupActivity.this.imageUrl = imageUrl;
            }
        };

        RealmManager.shared().realmTransaction(r);


    }
    public String getCreatedAt() {
        return this.createdAt;
    }
    public void setCreatedAt(final String createdAt) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
            }
        };
        RealmManager.shared().realmTransaction(r);
    }
    public String getUpdatedAt() {
        return this.updatedAt;
    }
    public void setUpdatedAt(final String updatedAt) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
            }
        };
        RealmManager.shared().realmTransaction(r);
    }

    public boolean isMine() {

        return this.isMine;
    }

    public void setMine(final boolean isMine) {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                GroupActivity.this.isMine = isMine;
            }
        };
        RealmManager.shared().realmTransaction(r);

    }

    /**
     * Never returns null. If friends is null, a fresh empty list is returned, and anything added
     * to that list is not kept.
     */
    public List<Friend> getFriends() {
        return this.friends == null ? new ArrayList<Friend>() : this.friends;
    }


    /**
     * Scans the cached friends, which convertMembersToFriends must already have filled, and
     * returns null when there is no match.
     */
    @Nullable
    public Friend getFriend( String userId ) {
        for(Friend f: this.friends ) {
            if( f.getId().equals(userId))
                return f;
        }

        return null;
    }

    /**
     * Replaces the non-persisted cache directly; no transaction is involved.
     */
    public void setFriends(RealmList<Friend> friends) { this.friends = friends; }

    /**
     * Realm throws IllegalStateException when a field of a deleted object, or of one whose realm
     * is closed, is read; this getter returns null in that case.
     */
    public RealmList<GroupMessage> getMessages() {
        try {
            return this.messages;
        } catch (IllegalStateException e) {
            return null;
        }

    }

    public RealmList<GroupMember> getMembers() {
        return this.members;
    }

    /**
     * Scans members by userId and returns null when none matches.
     */
    public GroupMember getMember(String userId) {
        for (GroupMember m : this.members) {
            if (m.getUserId().equals(userId))
                return m;
        }

        return null;
    }



    public void setMembers( RealmList<GroupMember> members){
        this.members = members;
    }
    public void setMessages( RealmList<GroupMessage> messages){
        this.messages = messages;
    }

    /**
     * Compares the current user's id with creatorId. An IllegalStateException from either side is
     * swallowed and reported as not the owner.
     */
    public boolean isOwner() {
        boolean isOwner = false;
        try {
            isOwner = User.current().getUserId().equals(this.creatorId);
        } catch( IllegalStateException e ){

        }
        return isOwner;
    }

    /**
     * True unless privacy is PRIVACY_ACHIEVED or PRIVACY_CLOSED. A null privacy or a caught
     * exception also yields true, so training is allowed by default.
     */
    public boolean shouldCreateZen() {

        try {
            if (this.privacy != null) {
                return !this.privacy.equals(PRIVACY_ACHIEVED) && !this.privacy.equals(PRIVACY_CLOSED);
            }
        } catch( IllegalStateException | NullPointerException e ) {

        }
        return true;
    }


    /**
     * An activity with no start time counts as started. Otherwise it has started when now is at or
     * after the start, because !before includes equal times.
     */
    public boolean isStart() {
        if( this.startedAt == null || this.startedAt.isEmpty() )
            return true;
        else {
            Date now = new Date();
            return !now.before(this.getStartedAtAsDate());
        }
    }

    /**
     * An activity with no end time is never past. Otherwise it is past only when now is strictly
     * after the end.
     */
    public boolean isPast(){
        if( this.endedAt == null || this.endedAt.isEmpty() )
            return false;
        else {
            Date now = new Date();
            if( now.after(this.getEndedAtAsDate() ))
                return true;
            else
                return false;
        }

    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Maps each template id to its drawable; every other id shares template03's image. A null id
     * throws from equals, whereas isTemplate checks for null first.
     */
    public int getTemplateImageResId() {
        if( this.id.equals(GroupActivity.TEMPLATE_NAME_1) )
            return R.drawable.image_community_template_code;
        else if( this.id.equals(GroupActivity.TEMPLATE_NAME_2) )
            return R.drawable.image_community_template_lection;
        else if( this.id.equals(GroupActivity.TEMPLATE_NAME_3) )
            return R.drawable.image_community_template_zen;
        else
            return R.drawable.image_community_template_zen;
    }

    /**
     * Decodes the template drawable at ARGB_8888 and writes it out through Helper.bitmapToFile,
     * giving the built-in picture in File form.
     */
    public File getTemplageImageFile() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Specify we want max quality
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(
                Application.shared().getResources(), this.getTemplateImageResId(), options);
        File reFile = Helper.bitmapToFile(bitmap);
        return reFile;
    }

    /**
     * Same decoding path as getTemplageImageFile, but always for the generic placeholder drawable.
     */
    public File getDefaultPlaceholderImageFile() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Specify we want max quality
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(
                Application.shared().getResources(), R.drawable.placeholder_activity_picture, options);

        File reFile = Helper.bitmapToFile(bitmap);
        return reFile;
    }

    /**
     * Null-safe check that id is one of the three TEMPLATE_NAME_* values assigned in
     * getTemplateActivities.
     */
    public boolean isTemplate() {

        if( this.id == null )
            return false;

        if( this.id.equals(GroupActivity.TEMPLATE_NAME_1) ||
                this.id.equals(GroupActivity.TEMPLATE_NAME_2) ||
                this.id.equals(GroupActivity.TEMPLATE_NAME_3) ) {

            return true;
        } else
            return false;
    }

    public int getUserCount() {
        return this.userCount;
    }

    public void setUserCount(final int count) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                GroupActivity.this.userCount = count;
            }
        };
        RealmManager.shared().realmTransaction(r);
    }

    public Date getCreatedDate() {
        return this.createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }



    /**
     * Reads the fields in a fixed order: id, title, description, privacy, creatorType, creatorId,
     * activityType, activityContent, startedAt, endedAt, imageUrl, then goalType and goal as ints,
     * then createdAt and updatedAt. Any code that writes such a parcel must use exactly this order
     * and these types, or the fields shift. Progress, members, messages, isMine and userCount are
     * not carried.
     */
    public GroupActivity(Parcel in) {
        this();

        this.id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.privacy = in.readString();
        this.creatorType = in.readString();
        this.creatorId = in.readString();
        this.activityType = in.readString();
        this.activityContent = in.readString();
        this.startedAt = in.readString();
        this.endedAt = in.readString();
        this.imageUrl = in.readString();
        this.goalType = in.readInt();
        this.goal = in.readInt();
        this.createdAt =  in.readString();
        this.updatedAt =  in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Used for a new activity composed on the device. id stays null, createdAt and updatedAt are
     * both stamped with the current time as UTC strings, and imageUri keeps the picture reference
     * in the non-persisted field.
     */
    public GroupActivity(String title, String description, String privacy,
                         String activityType, String activityContent,
                         int goalType, int goal, String startedAt, String endedAt, String imageUri ){
       this();

        this.title = title;
        this.description = description;
        this.privacy = privacy;
        this.activityType = activityType;
        this.activityContent = activityContent;
        this.goalType = goalType;
        this.goal = goal;
        this.startedAt = startedAt;
        this.endedAt = endedAt;
        this.createdAt = DateHelper.shared().getUTCString(new Date());
        this.updatedAt = DateHelper.shared().getUTCString(new Date());
        this.imageUri = imageUri;

    }

    /**
     * Required keys are read directly, so a missing key makes get return null and the getter then
     * throws NullPointerException; a JSON null on one of them throws from getAsString. creator_id,
     * started_at and ended_at accept JSON null and store "". small_image_url may be missing or
     * null, which leaves imageUrl null. user_count is optional and defaults to 0.
     */
    public GroupActivity(JsonObject object, boolean isMine ){
        this();
        this.id = object.get("id").getAsString();

        this.title = object.get("title").getAsString();
        this.description = object.get("description").getAsString();
        this.privacy = object.get("privacy").getAsString();
        this.creatorType = object.get("creator_type").getAsString();

        if( object.get("creator_id").isJsonNull() )
            this.creatorId = "";
        else
            this.creatorId = object.get("creator_id").getAsString();


        if( null != object.get("small_image_url"))
        {
            if( !object.get("small_image_url").isJsonNull())
                this.imageUrl =  object.get("small_image_url").getAsString();
        }

        this.activityType = object.get("activity_type").getAsString();

        this.activityContent = object.get("activity_content").getAsString();

        if(object.get("started_at").isJsonNull())
            this.startedAt = "";
        else
            this.startedAt = object.get("started_at").getAsString();

        if(object.get("ended_at").isJsonNull())
            this.endedAt = "";
        else
            this.endedAt = object.get("ended_at").getAsString();

        this.goal = object.get("goal").getAsInt();

        // goal_unit "duration" becomes GOAL_TYPE_MINUTES (1) and "times" becomes GOAL_TYPE_TIMES
        // (2). Anything else becomes 0, which getGoalUnit later resolves from the training type.
        String goalUnitStr = object.get("goal_unit").getAsString();
        if( goalUnitStr.equals("duration")) {
            this.goalType = GroupActivity.GOAL_TYPE_MINUTES;
        } else if( goalUnitStr.equals("times")) {
            this.goalType = GroupActivity.GOAL_TYPE_TIMES;
        } else {
            this.goalType = 0;
        }

        // isMine comes from the caller, not from the JSON payload.
        this.isMine = isMine;
        if( object.has("user_count"))
            this.userCount = object.get("user_count").getAsInt();

        this.createdAt =  object.get("created_at").getAsString();
        this.updatedAt =  object.get("updated_at").getAsString();

    }


    /**
     * Orders by createdDate, earliest first: an earlier date returns -1 and a later one returns 1.
     * If either date is null, the pair counts as equal.
     */
    @Override
    public int compareTo(@NonNull GroupActivity another) {
        if( this.createdDate == null || another.getCreatedDate() == null )
            return 0;
        else {
            if(this.createdDate.equals(another.getCreatedDate()) )
                return 0;
            else if( this.createdDate.after(another.getCreatedDate()) )
                return 1;
            else
                return -1;
        }
    }

    /**
     * Thin factory over the constructor for activities composed on the device; the result is
     * unmanaged and has no id.
     */
    public static GroupActivity create(String title, String description, String privacy,
                         String activityType, String activityContent,
                         int goalType, int goal, String startedAt, String endedAt, String imageUri ){
        return new GroupActivity(title, description, privacy,
                activityType, activityContent,
                goalType, goal, startedAt, endedAt, imageUri);

    }

    public static GroupActivity build() {
        return new GroupActivity();
    }

    public static GroupActivity build(String id, String title, String creatorId, int goalType, int goal,String imageUrl) {
        return new GroupActivity(id, title, creatorId, goalType, goal, imageUrl);
    }



    public static GroupActivity build(JsonObject object, boolean isMine) {
        return new GroupActivity(object, isMine);
    }


    /**
     * Returns a fixed in-memory sample list with no database or network access: five entries
     * repeated, with ids 1 to 10. The goals are written as products, e.g. 30*1000 = 30000 for the
     * minute goal and 300*1000 = 300000 times.
     */
    public static List<GroupActivity> getPublicActivies() {

        List<GroupActivity> activies = new ArrayList<>();

        activies.add(GroupActivity.build("1", "淨心禪修", "", GroupActivity.GOAL_TYPE_MINUTES, 30*1000, ""));
        activies.add(GroupActivity.build("2", "每日佛號", "", GroupActivity.GOAL_TYPE_TIMES, 10 * 1000, ""));
        activies.add(GroupActivity.build("3", "每日佛經", "", GroupActivity.GOAL_TYPE_TIMES, 100, ""));
        activies.add(GroupActivity.build("4", "九五風災祈福佛聲", "靜雲寺", GroupActivity.GOAL_TYPE_TIMES, 300*1000,""));
        activies.add(GroupActivity.build("5", "金剛經研讀", "王大同", GroupActivity.GOAL_TYPE_TIMES, 100,""));

        activies.add(GroupActivity.build("6", "淨心禪修", "", GroupActivity.GOAL_TYPE_MINUTES, 30*1000, ""));
        activies.add(GroupActivity.build("7", "每日佛號", "", GroupActivity.GOAL_TYPE_TIMES, 10 * 1000, ""));
        activies.add(GroupActivity.build("8", "每日佛經", "", GroupActivity.GOAL_TYPE_TIMES, 100, ""));
        activies.add(GroupActivity.build("9", "九五風災祈福佛聲", "靜雲寺", GroupActivity.GOAL_TYPE_TIMES, 300*1000,""));
        activies.add(GroupActivity.build("10", "金剛經研讀", "王大同", GroupActivity.GOAL_TYPE_TIMES, 100,""));



        return activies;
    }

    /**
     * Returns a fixed in-memory sample list of eight unmanaged entries, each with id "1"; nothing
     * is read from Realm.
     */
    public static List<GroupActivity> getMyActivies() {

        List<GroupActivity> activies = new ArrayList<>();

        activies.add(GroupActivity.build("1", "萬聲佛號", "", GroupActivity.GOAL_TYPE_MINUTES, 30*1000, ""));
        activies.add(GroupActivity.build("1", "每日佛經", "", GroupActivity.GOAL_TYPE_TIMES, 100, ""));
        activies.add(GroupActivity.build("1", "九五風災祈福佛聲", "靜雲寺", GroupActivity.GOAL_TYPE_TIMES, 300*1000,""));
        activies.add(GroupActivity.build("1", "淨心禪修", "王大同", GroupActivity.GOAL_TYPE_TIMES, 100,""));

        activies.add(GroupActivity.build("1", "萬聲佛號", "", GroupActivity.GOAL_TYPE_MINUTES, 30*1000, ""));
        activies.add(GroupActivity.build("1", "每日佛經", "", GroupActivity.GOAL_TYPE_TIMES, 100, ""));
        activies.add(GroupActivity.build("1", "九五風災祈福佛聲", "靜雲寺", GroupActivity.GOAL_TYPE_TIMES, 300*1000,""));
        activies.add(GroupActivity.build("1", "淨心禪修", "王大同", GroupActivity.GOAL_TYPE_TIMES, 100,""));

        return activies;
    }


    /**
     * Builds three restricted templates with no dates, using localized title and description
     * strings, then sets their ids directly to the TEMPLATE_NAME_* constants; this direct write
     * works because the objects are unmanaged. The two minute goals are 8*60*225 = 108000, and the
     * first template has a times goal of 1000.
     */
    public static List<GroupActivity> getTemplateActivities(){
        List<GroupActivity> templates = new ArrayList<>();
        GroupActivity template01 = GroupActivity.create(Application.shared().getString(R.string.Activity_activityTemplateCodeTitle),
                Application.shared().getString(R.string.Activity_activityTemplateCodeContent),
                GroupActivity.PRIVACY_RESTRICTED,
                TrainingRecord.TrainingTypeEnum.buddha_name.toString(),
                "佛經",
                GroupActivity.GOAL_TYPE_TIMES,
                1000, null, null,
                "");

        // The id is assigned after create because that factory leaves id null.
        template01.id = GroupActivity.TEMPLATE_NAME_1;

        GroupActivity template02 = GroupActivity.create(Application.shared().getString(R.string.Activity_activityTemplateLectionTitle),
                Application.shared().getString(R.string.Activity_activityTemplateLectionContent),
                GroupActivity.PRIVACY_RESTRICTED,
                TrainingRecord.TrainingTypeEnum.buddha_sutra.toString(),
                "佛號",
                GroupActivity.GOAL_TYPE_MINUTES,
                8*60*225, null, null,
                "");
        template02.id = GroupActivity.TEMPLATE_NAME_2;

        GroupActivity template03 = GroupActivity.create(Application.shared().getString(R.string.Activity_activityTemplateZenTitle),
                Application.shared().getString(R.string.Activity_activityTemplateZenContent),
                GroupActivity.PRIVACY_RESTRICTED,
                TrainingRecord.TrainingTypeEnum.meditation.toString(),
                "",
                GroupActivity.GOAL_TYPE_MINUTES,
                8*60*225, null, null,
                "");
        template03.id = GroupActivity.TEMPLATE_NAME_3;

        templates.add(template01);
        templates.add(template02);
        templates.add(template03);

        return templates;
    }

    /**
     * A single unmanaged sample activity with id "1" and a times goal of 100.
     */
    public static GroupActivity getFakeActivities() {
        return GroupActivity.build("1", "每日佛經", "", GroupActivity.GOAL_TYPE_TIMES, 100, "");
    }

    public static void fetchEvent(String id, String eventId, @Nullable final OnSingleFetchCallback<CalendarEvent> callback){

    }

    public static void clearPublicActivities() {
    }


    /**
     * Queries stored activities whose creator type is User and whose privacy is PRIVACY_OPEN,
     * optionally narrowed to titles containing the keyword regardless of case, sorted by createdAt
     * descending. createdAt is a string, so the order follows string comparison of the stored UTC
     * text. The callback runs synchronously on the calling thread.
     */
    public static void fetchLocalPublicActivities(String keyword, @Nullable final OnFetchCallback<GroupActivity> callback) {
        Realm realm = RealmManager.shared().getRealm();

        RealmResults<GroupActivity> rs;
        if( keyword == null || keyword.isEmpty() )
            rs = realm.where(GroupActivity.class)
                    .equalTo("creatorType", GroupActivity.CREATOR_TYPE_USER)
                    .equalTo("privacy", GroupActivity.PRIVACY_OPEN)
                    .findAll()
                    .sort("createdAt", Sort.DESCENDING);
        else
            rs = realm.where(GroupActivity.class).equalTo("creatorType", GroupActivity.CREATOR_TYPE_USER).equalTo("privacy", GroupActivity.PRIVACY_OPEN).contains("title", keyword, Case.INSENSITIVE).findAll().sort("createdAt", Sort.DESCENDING);


        // Copies the live results into a plain list so filtering does not work on the Realm result
        // set.
        List<GroupActivity> activities = new ArrayList<>(rs);
        List<GroupActivity> newItems = new ArrayList<>();
        for(GroupActivity a: activities ) {
            Logger.d("GroupActivity fetchLocalPublicActivities act: " + a.activityContent + ", " + a.getEndedAt() + ", " + a.getPrivacy());

            // keep activities without an end date or whose end date is still ahead
            if ( null != a.getEndedAt() && !a.getEndedAt().isEmpty()){
                // Entries whose end time is at or before now are dropped; for example, an activity
                // that ended yesterday is filtered out.
                if( DateHelper.shared().getDateFromUTC(a.getEndedAt()).getTime() > System.currentTimeMillis() )
                    newItems.add(a);
            } else {
                newItems.add(a);
            }
        }

        Logger.d("GroupActivity fetchLocalPublicActivities newItems: " + newItems.size() );
        if (callback != null)
            callback.onSuccess(newItems);


    }

    /**
     * Looks up the row by primary key on the shared Realm and returns null when none matches.
     */
    public static GroupActivity fetchById(String id) {
        Realm realm = RealmManager.shared().getRealm();

        return realm.where(GroupActivity.class).equalTo("id", id).findFirst();

    }

    /**
     * Saves this object through RealmManager with the update flag true; saveAll passes the same
     * flag as shouldUpdate.
     */
    public void update(@Nullable final OnBasicCallback callback) {
        RealmManager.shared().save(this, true, callback);
    }

    /**
     * Deletes every row with this id inside a transaction, then reports success. The callback runs
     * before the finally block closes the realm.
     */
    public void deleteById(@Nullable final OnBasicCallback callback) {
        Realm realm = RealmManager.shared().getRealm();

        try {
            final RealmResults<GroupActivity> result = realm.where(GroupActivity.class).equalTo("id", this.id).findAll();

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    result.deleteAllFromRealm();
                }
            };
            RealmManager.shared().realmTransaction(r);
            if (callback != null) {
                callback.onSuccess();
            }
        } finally {
            realm.close();
        }
    }



    /**
     * Clears the whole GroupActivity table through RealmManager.
     */
    public static void clearAll() {
        RealmManager.shared().clearTable(GroupActivity.class);
    }

    /**
     * Saves a batch in one call, passing shouldUpdate through to RealmManager.
     */
    public static void saveAll(List<GroupActivity> activities, boolean shouldUpdate, @Nullable OnBasicCallback callback) {
        RealmManager.shared().save(activities, shouldUpdate, callback);
    }


    /**
     * Passes the callback straight to RequestManager with the current user token; nothing is
     * stored here.
     */
    public static void fetchPublicGroupActivities(@Nullable final OnFetchCallback<GroupActivity> callback) {
        String userToken = Application.shared().getUserToken();
        RequestManager.shared().requestPublicActivities(userToken, callback);
    }

    /**
     * Static variant that hands the result straight to callback, with no broadcast and no storage,
     * unlike the instance method of the same name.
     */
    public static void fetchGroupActivityContent(String groupId, boolean isMine, @Nullable final OnSingleFetchCallback<GroupActivity> callback) {
        String userToken = Application.shared().getUserToken();
        RequestManager.shared().requestGroupActivityContent(userToken, groupId, isMine, callback);
    }

    /**
     * Posts this activity to the server. On success the returned item is saved and added to the
     * current user's activities on the UI thread, a joined-group broadcast is sent, and cb
     * receives the server's item rather than this object.
     */
    public void createGroupActivity(@Nullable final OnSingleFetchCallback<GroupActivity> cb ) {

        String userToken = Application.shared().getUserToken();
        RequestManager.shared().requestCreateGroupActivities(userToken, this, new OnSingleFetchCallback<GroupActivity>() {
            @Override
            public void onSuccess(final GroupActivity item) {

                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        item.update(null);
                        User.current().addOrUpdateActivityWithTransaction(item);

                    }
                });
                // The broadcast and cb are issued from the network callback, not from inside the
                // UI-thread runnable.
                Intent intent = new Intent("com.jalrivan.joined.group.updated");
                Application.shared().sendBroadcast(intent);

                if (cb!= null )
                    cb.onSuccess(item);
            }

            @Override
            public void onFailure(@Nullable DIException e) {

                e.printStackTrace();
                if (cb!= null )
                    cb.onFailure(e);
            }
        });
    }

    /**
     * Refreshes this activity from the server and broadcasts the returned item as a Parcelable
     * extra. Receivers rebuild it through CREATOR, so only the fields the Parcel constructor reads
     * arrive. Nothing is saved here, and an IllegalStateException from reading the id is
     * swallowed.
     */
    public void fetchGroupActivityContent(boolean isMine) {
        try {
            String userToken = Application.shared().getUserToken();
            RequestManager.shared().requestGroupActivityContent(userToken, this.getId(), isMine, new OnSingleFetchCallback<GroupActivity>() {
                @Override
                public void onSuccess(final GroupActivity item) {
                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Intent intent = new Intent("com.jalrivan.group.content.updated");
                            intent.putExtra(GroupActivity.EXTRA_GROUP_ACTIVITY_ITEM, item);
                            Application.shared().sendBroadcast(intent);

                        }
                    });
                }

                @Override
                public void onFailure(@Nullable DIException e) {

                    e.printStackTrace();

                }
            });
        } catch ( IllegalStateException e) {
        }
    }


    /**
     * Fetches the server's member list and reconciles the stored members with it in one
     * transaction on the UI thread. Matching members get the fetched name and image URL. New
     * members are stamped with this activity's goal type and training type and appended. Stored
     * members missing from the fetch are removed. Afterwards the friends cache is rebuilt,
     * progress is requested for every member, and a member-updated broadcast carries the activity
     * id.
     */
    public void fetchMembers(@Nullable final OnBasicCallback cb) {

        String userToken = Application.shared().getUserToken();
        try {
        RequestManager.shared().requestGroupMembers(userToken, this.getId(), new OnFetchCallback<GroupMember>() {
            @Override
            public void onSuccess(final List<GroupMember> items) {
                // A null list means there is nothing to reconcile: cb still gets success and the
                // stored members are left untouched.
                if( items == null ){
                    if( cb != null )
                        cb.onSuccess();

                    return;
                }

                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                        public void run() {
                            Runnable executor = new Runnable() {
                                @Override
                                public void run() {
                                    List<GroupMember> newList = new ArrayList<>();
                                    for (GroupMember m : items) {
                                        boolean found = false;

                                        // Matches on userId, so a fetched member that is already
                                        // stored only has its name and image URL refreshed and
                                        // keeps its stored progress.
                                        for (GroupMember m1 : GroupActivity.this.members) {
                                            if (m.getUserId().equals(m1.getUserId())) {
                                                m1.setName(m.getName());
                                                m1.setImgUrl(m.getImgUrl());
                                                found = true;
                                                break;
                                            }

                                        }

                                        if (!found) {
                                            m.setGoalType(GroupActivity.this.goalType);
                                            m.setTrainingType(GroupActivity.this.getTrainingType());
                                            newList.add(m);
                                        }
                                    }
                                    // New members are added only after the scan, so the inner loop
                                    // never sees them.
                                    GroupActivity.this.members.addAll(newList);

                                    /** remove members that are no longer in the fetched list */
                                    List<GroupMember> deItem = new ArrayList<>();
                                    // Second pass. For example, stored members A, B and C with a
                                    // fetch of B, C and D become A, B, C, D after the add, and A
                                    // is removed here, leaving B, C, D.
                                    for (GroupMember m1 : GroupActivity.this.members) {
                                        boolean found = false;
                                        for (GroupMember m : items) {
                                            if (m.getUserId().equals(m1.getUserId())) {
                                                found = true;
                                                break;
                                            }
                                        }

                                        if (!found) {
                                            deItem.add(m1);
                                        }
                                    }
                                    // Removals are collected first and applied after the loop,
                                    // because removing from the list while a for-each walks it
                                    // would disturb the iteration.
                                    GroupActivity.this.members.removeAll(deItem);
                                        }

                                    };
                                    RealmManager.shared().realmTransaction(executor);

                        // Runs after the transaction, so the friends cache and the progress
                        // requests see the reconciled list.
                        GroupActivity.this.convertMembersToFriends();
                            // Sends one progress request per member; each result then patches the
                            // member and its friend through updateMemberProgress.
                            GroupActivity.this.updateAllMembersProgress();

                        Intent intent = new Intent("com.jalrivan.group.activity.member.updated");
                        intent.putExtra(GroupActivity.EXTRA_GROUP_ACTIVITY_ID, GroupActivity.this.id);
                        Application.shared().sendBroadcast(intent);
                    }
                });
                // cb is called from the network callback after the merge is posted, not from
                // inside the merge runnable.
                if( cb != null )
                    cb.onSuccess();
            }

            @Override
            public void onFailure(@Nullable DIException e) {

                e.printStackTrace();
                if( cb != null )
                    cb.onFailure(e);
            }
        });
        } catch ( IllegalStateException e) {
        }

    }

    /**
     * Returns false when there is no current user; otherwise scans members for the current user's
     * id.
     */
    public boolean amIAMember() {
        if( User.current() == null ) return false;

        String userId = User.current().getUserId();
        for(GroupMember m: this.members ) {
            if( m.getUserId().equals(userId) )
                return true;
        }
        return false;
    }

    /**
     * Appends one new GroupMember per friend in a single transaction. No duplicate check is made
     * against existing members, and nothing is sent to the server.
     */
    public void addMembers(final List<Friend> friends) {

        Runnable executor = new Runnable() {
            @Override
            public void run() {
                for(Friend f: friends) {
                    GroupMember m = GroupMember.build(f.getId(), "");
                    GroupActivity.this.members.add(m);
                }
            }
        };
        RealmManager.shared().realmTransaction(executor);

    }

    /**
     * Removes the member at index inside a transaction; a negative index is ignored.
     */
    public void deleteMembers(final int index) {
        Runnable executor = new Runnable() {
            @Override
            public void run() {

                if( index >= 0  ) {
                    GroupActivity.this.members.remove(index);
                }

            }
        };
        RealmManager.shared().realmTransaction(executor);
    }

    /**
     * The member is looked up by userId before the transaction. If found it is removed, and in
     * either case the friends cache is rebuilt inside the same transaction.
     */
    public void deleteMembers(final String userId) {
        final GroupMember m = this.members.where().equalTo("userId", userId).findFirst();
        Runnable executor = new Runnable() {
            @Override
            public void run() {

                if( m != null  ) {
                    GroupActivity.this.members.remove(m);
                }

                GroupActivity.this.convertMembersToFriends();

            }
        };
        RealmManager.shared().realmTransaction(executor);
    }


    /**
     * Sends one forced progress request per stored member with no callback; the results arrive
     * through fetchMemberProgress.
     */
    public void updateAllMembersProgress() {

        for( GroupMember member: this.members ) {
            this.fetchMemberProgress(true, member.getUserId(),null);
        }
        Logger.d("fetchFriendInfo fetchMemberProgress off ");

    }

    /**
     * Requests a page of messages at offset and appends only those not already stored, applying
     * the merge in a transaction on the UI thread. A broadcast with the activity id goes out only
     * when at least one message was added.
     */
    public void fetchMessages(boolean firstFetch, int offset) {
        try {
            String userToken = Application.shared().getUserToken();
            RequestManager.shared().requestGroupMessages(firstFetch, userToken, this.getId(), offset, new OnFetchCallback<GroupMessage>() {
                @Override
                public void onSuccess(final List<GroupMessage> items) {
                    // newList is filled inside the executor, so its size means something only
                    // after realmTransaction returns; that is why the log and the broadcast check
                    // come after that call.
                    final List<GroupMessage> newList = new ArrayList<>();
                    final Runnable executor = new Runnable() {
                        @Override
                        public void run() {
                            // When messages are already stored, a fetched message counts as a
                            // duplicate if both createdAt and userName match a stored one; two
                            // messages from the same user with the same timestamp string are
                            // treated as one. When none are stored, every item is taken.
                            if (GroupActivity.this.messages.size() > 0) {
                                for (GroupMessage m : items) {
                                    boolean found = false;
                                    for (GroupMessage m1 : GroupActivity.this.messages) {
                                        if (m.getCreatedAt().equals(m1.getCreatedAt())
                                                && m.getUserName().equals(m1.getUserName())) {
                                            found = true;
                                            break;
                                        }

                                    }
                                    if (!found)
                                        newList.add(m);
                                }
                            } else
                                newList.addAll(items);

                            GroupActivity.this.messages.addAll(newList);
                        }
                    };

                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RealmManager.shared().realmTransaction(executor);
                            Logger.d("fetchMessages newList: " + newList.size() );

                            if( newList.size() > 0 ) {
                                Intent intent = new Intent("com.jalrivan.grouop.activity.messages.updated");
                                intent.putExtra(GroupActivity.EXTRA_GROUP_ACTIVITY_ID, GroupActivity.this.id);
                                Application.shared().sendBroadcast(intent);
                            }
                        }
                    });

                }

                @Override
                public void onFailure(@Nullable DIException e) {

                    e.printStackTrace();
                }

            });
        } catch ( IllegalStateException e) {
        }
    }


    /**
     * Posts the text. On success the server's message is inserted at index 0 of messages in a
     * transaction on the UI thread, the opposite end from where fetchMessages appends. No
     * broadcast is sent here, and cb is called from the network callback.
     */
    public void sendMessage(String message, @Nullable final OnBasicCallback cb) {
        String userToken = Application.shared().getUserToken();
        RequestManager.shared().requestCreateGroupMessage(userToken, this.getId(), message, new OnSingleFetchCallback<GroupMessage>() {
            @Override
            public void onSuccess(final GroupMessage item) {

                Logger.d("sendMessage...onSuccess");

                final Runnable executor = new Runnable() {
                    @Override
                    public void run() {
                        GroupActivity.this.messages.add(0, item);
                    }
                };
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RealmManager.shared().realmTransaction(executor);
                    }
                });
                if( cb != null )
                    cb.onSuccess();
            }

            @Override
            public void onFailure(@Nullable DIException e) {

                Logger.d("sendMessage...onFailure");
                if( cb != null )
                    cb.onFailure(e);
            }

        });
    }


    /**
     * Fetches group-wide progress, stores it in a transaction on the UI thread, then calls cb and
     * broadcasts. The broadcast puts the group id under the EXTRA_INVITE_GROUP_ID key, so
     * receivers must read that key.
     */
    public void fetchGroupProgress(@Nullable final OnBasicCallback cb) {

        try {

            String userToken = Application.shared().getUserToken();

            RequestManager.shared().requestGroupTrainingProgress(userToken, this.getId(), new OnSingleFetchCallback<GroupTrainingProgress>() {
                @Override
                public void onSuccess(final GroupTrainingProgress item) {

                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Runnable executor = new Runnable() {
                                @Override
                                public void run() {
                                    // An IllegalStateException from the assignment, such as on a
                                    // deleted object, is ignored and the previous progress is
                                    // kept.
                                    try {
                                        GroupActivity.this.progress = item;
                                    } catch (IllegalStateException e) {
                                        // do not set if exception
                                    }
                                }
                            };
                            RealmManager.shared().realmTransaction(executor);

                        }


                    });
                    if (cb != null)
                        cb.onSuccess();

                    Bundle bundle = new Bundle();
                    bundle.putString(EXTRA_INVITE_GROUP_ID, GroupActivity.this.id);
                    Intent intent = new Intent("com.jalrivan.group.progress.updated");
                    intent.putExtras(bundle);
                    Application.shared().sendBroadcast(intent);
                }


                @Override
                public void onFailure(@Nullable DIException e) {
                    if (e != null)
                        e.printStackTrace();
                    if (cb != null)
                        cb.onFailure(e);
                }
            });

            } catch(IllegalStateException e){
                // Only an IllegalStateException raised while starting the request, such as when
                // reading the id, is caught here; it is logged and cb is not called.
                e.printStackTrace();
            }
    }


    /**
     * Requests one member's progress and passes forceToFetch through to RequestManager. On success
     * the member and its matching friend are updated on the UI thread; an
     * UnsupportedOperationException there is only logged.
     */
    public void fetchMemberProgress(boolean forceToFetch, final String userId, @Nullable final OnBasicCallback cb) {
        Logger.d("fetchFriendInfo fetchMemberProgress start " + userId);
        String userToken = Application.shared().getUserToken();
        RequestManager.shared().requestMemberTrainingProgress(forceToFetch, userToken, this.getId(), userId, new OnSingleFetchCallback<TrainingProgress>() {
            @Override
            public void onSuccess(final TrainingProgress item) {

                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GroupActivity.this.updateMemberProgress(userId, item);
                        } catch( UnsupportedOperationException e) {
                            e.printStackTrace();
                        }
                    }
                });
                if( cb!= null)
                    cb.onSuccess();

                // The member-progress broadcast, keyed by EXTRA_MEMBER_USER_ID, is sent on success
                // and also on failure, so listeners waiting for a member refresh hear back either
                // way.
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_MEMBER_USER_ID", userId);
                Intent intent = new Intent("com.jalrivan.group.member.progress.updated");
                intent.putExtras(bundle);
                Application.shared().sendBroadcast(intent);

            }

            @Override
            public void onFailure(@Nullable DIException e) {

                if( e != null)
                    e.printStackTrace();
                if( cb!= null)
                    cb.onFailure(e);

                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_MEMBER_USER_ID", userId);
                Intent intent = new Intent("com.jalrivan.group.member.progress.updated");
                intent.putExtras(bundle);
                Application.shared().sendBroadcast(intent);
            }
        });
    }

    /**
     * Submits a training record against this group. The server's returned record is not used; only
     * success or failure reaches callback.
     */
    public void createGroupZen(TrainingRecord tRecord, @Nullable final OnBasicCallback callback) {

        String userToken = Application.shared().getUserToken();
        RequestManager.shared().requestCreateGroupTraining(userToken, this.getId(), tRecord, new OnSingleFetchCallback<TrainingRecord>() {
            @Override
            public void onSuccess(TrainingRecord i) {

                if(callback!= null)
                    callback.onSuccess();
            }

            @Override
            public void onFailure(@Nullable DIException e) {

                if(callback!= null)
                    callback.onFailure(e);
            }
        });

    }


    /**
     * Converts a calendar event to a start and end before sending. An all-day event runs from
     * 00:00:00 on the start date to 23:59:59 on the end date. Otherwise the chosen hour and minute
     * are used with seconds set to 0, so a 9:30 start gives 09:30:00. Both times are then turned
     * into UTC strings.
     */
    public void createEvent(CalendarEvent cEvent, @Nullable final OnSingleFetchCallback<CalendarEvent> callback) {
        String userToken = Application.shared().getUserToken();
        Date startedAt = null;
        Date endedAt = null;
        if( cEvent.isAllDay() ) {
            startedAt = DateHelper.shared().getDate(cEvent.getStartDate(), 0, 0, 0);
            endedAt = DateHelper.shared().getDate(cEvent.getEndDate(), 23, 59, 59);
        } else {
            startedAt = DateHelper.shared().getDate(cEvent.getStartDate(), cEvent.getStartHour(), cEvent.getStartMinute(), 0);
            endedAt = DateHelper.shared().getDate(cEvent.getEndDate(), cEvent.getEndHour(), cEvent.getEndMinute(), 0);
        }
        String startedAtStr = DateHelper.shared().getUTCString(startedAt);
        String endedAtStr = DateHelper.shared().getUTCString(endedAt);

        RequestManager.shared().requestCreateGroupEvent(userToken, this.getId(), startedAtStr, endedAtStr,
                cEvent.getAlert(),cEvent.getNote(), callback);

    }


    /**
     * Looks up one event of this group by id and passes the result straight to callback.
     */
    public void fetchEvent(String eventId, @Nullable final OnSingleFetchCallback<CalendarEvent> callback) {
        String userToken = Application.shared().getUserToken();

        RequestManager.shared().requestGroupEvent(userToken, this.getId(), eventId, callback);
    }

    /**
     * Only asks the server to remove the friend. The stored members and the friends cache stay as
     * they are until the next fetchMembers.
     */
    public void removeMember(Friend f, @Nullable final OnSingleFetchCallback<String> callback) {

        String userToken = Application.shared().getUserToken();
        RequestManager.shared().requestRemoveGroupMember(userToken, this.getId(), f.getId(), callback);
    }


    /**
     * Stamps every member with this activity's goal type and training type, then rebuilds the
     * friends cache, which re-sorts the other members by progress.
     */
    public void reSortingByProgress(){
        this.assignGroupActdivitySettings();
        this.convertMembersToFriends();
    }

    /**
     * If a setter call on a member throws IllegalStateException, the loop stops silently and the
     * remaining members are not stamped.
     */
    private void assignGroupActdivitySettings() {
        try {
            for (GroupMember m : this.members) {
                m.setGoalType(this.goalType);
                m.setTrainingType(this.getTrainingType());
            }
        } catch ( IllegalStateException e ) {

        }
    }


    /**
     * Rebuilds the friends cache from members. The current user is built from User.current(),
     * given this activity's training type, goal type and the member's progress, saved, and put at
     * index 0. Every other member becomes a stored or newly built Friend carrying the member's
     * image, name and progress. Those friends are sorted and appended after the current user, so
     * the current user always leads.
     */
    public void convertMembersToFriends() {

        Logger.d("fetchFriendInfo convertMemgersToFriends start");
        try {
            List<Friend> newFriends = new ArrayList<>();
            // The cache is cleared first, so an exception partway through leaves a partial list
            // rather than the previous one.
            this.friends.clear();
            for (GroupMember m : this.members) {
                if (m.isSelf()) {
                    Friend self = User.current().getAsFriend();
                    self.setTrainingType(this.getTrainingType());
                    self.setGoalType(this.goalType);
                    self.setProgress(m.getProgress());
                    self.update(null);
                    this.friends.add(0, self);

                } else {
                    Friend f = Friend.fetchById(m.getUserId());

                    // A member with no stored Friend gets a minimal one, built from its id and
                    // saved, before the member's name and image are copied onto it.
                    if (f == null) {
                        f = Friend.build(m.getUserId());
                        f.update(null);
                    }
                    f.setAvatarUrl(m.getImgUrl());
                    f.setName(m.getName());
                    f.setTrainingType(this.getTrainingType());
                    f.setGoalType(this.goalType);
                    f.setProgress(m.getProgress());
                    newFriends.add(f);
                }
            }

            // sort other members by progress, highest first
            try {
                // Minute goals rank by progress duration and all other goal types by times;
                // durations 300, 1200 and 600 end up as 1200, 600, 300. A pair where either side
                // has no progress compares as equal.
                if (this.goalType == GroupActivity.GOAL_TYPE_MINUTES) {
                    Collections.sort(newFriends, new Comparator<Friend>() {
                        @Override
                        public int compare(Friend lhs, Friend rhs) {
                            try {
                                if (lhs.getProgress() != null && rhs.getProgress() != null)
                                    return Integer.valueOf(rhs.getProgress().getDuration()).compareTo(Integer.valueOf(lhs.getProgress().getDuration()));
                                else
                                    return 0;
                            } catch( IllegalArgumentException iae) {
                                return 0;
                            }
                        }
                    });
                } else {
                    Collections.sort(newFriends, new Comparator<Friend>() {
                        @Override
                        public int compare(Friend lhs, Friend rhs) {
                            try {
                                if (lhs.getProgress() != null && rhs.getProgress() != null)
                                    return Integer.valueOf(rhs.getProgress().getTimes()).compareTo(Integer.valueOf(lhs.getProgress().getTimes()));
                                else
                                    return 0;
                            } catch( IllegalArgumentException iae) {
                                return 0;
                            }
                        }
                    });
                }
            } catch( IllegalArgumentException ae) {
                ae.printStackTrace();
            }
            this.friends.addAll(newFriends);

            Logger.d("fetchFriendInfo convertMemgersToFriends off ");
        } catch ( IllegalStateException e ){

        }

    }


    /**
     * Sends the given activity, not this one, to the owner-update request and forwards the
     * server's result to cb.
     */
    public void updateActivitesOwner(GroupActivity activity, @Nullable final OnSingleFetchCallback<GroupActivity> cb ) {

        RequestManager.shared().requestUpdateActivityOwner(activity, new OnSingleFetchCallback<GroupActivity>() {
            @Override
            public void onSuccess(GroupActivity i) {

                if( cb!= null)
                    cb.onSuccess(i);
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                e.printStackTrace();
                if(cb!= null)
                    cb.onFailure(e);
            }
        });

    }
}
