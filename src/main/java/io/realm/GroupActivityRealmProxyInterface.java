/*
 * Declares getter and setter pairs for a group activity record. It covers plain String and int
 * fields, a boolean and a long, one linked GroupTrainingProgress object, and two RealmList
 * collections of GroupMember and GroupMessage. Each field is read through its realmGet$ method and
 * written through its realmSet$ method with the same type.
 */
package io.realm;

import com.jalrivan.main.model.GroupMember;
import com.jalrivan.main.model.GroupMessage;
import com.jalrivan.main.model.GroupTrainingProgress;

public interface GroupActivityRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$creatorId();
    public void realmSet$creatorId(String value);
    public String realmGet$creatorType();
    public void realmSet$creatorType(String value);
    public String realmGet$privacy();
    public void realmSet$privacy(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$activityType();
    public void realmSet$activityType(String value);
    public String realmGet$activityContent();
    public void realmSet$activityContent(String value);
    public int realmGet$userCount();
    public void realmSet$userCount(int value);
    public int realmGet$goalType();
    public void realmSet$goalType(int value);
    public int realmGet$goal();
    public void realmSet$goal(int value);
    /**
     * createdAt, updatedAt, startedAt and endedAt are held as String values rather than date
     * types, so any parsing or comparison happens outside these accessors.
     */
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
    public String realmGet$startedAt();
    public void realmSet$startedAt(String value);
    public String realmGet$endedAt();
    public void realmSet$endedAt(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    /**
     * progress refers to a single GroupTrainingProgress object rather than holding its values as
     * fields of this record.
     */
    public GroupTrainingProgress realmGet$progress();
    public void realmSet$progress(GroupTrainingProgress value);
    public boolean realmGet$isMine();
    public void realmSet$isMine(boolean value);
    /**
     * finalUpdateTime is a long, unlike the String timestamps above.
     */
    public long realmGet$finalUpdateTime();
    public void realmSet$finalUpdateTime(long value);
    /**
     * members and messages are RealmList collections of linked objects, and each setter replaces a
     * whole list.
     */
    public RealmList<GroupMember> realmGet$members();
    public void realmSet$members(RealmList<GroupMember> value);
    public RealmList<GroupMessage> realmGet$messages();
    public void realmSet$messages(RealmList<GroupMessage> value);
}
