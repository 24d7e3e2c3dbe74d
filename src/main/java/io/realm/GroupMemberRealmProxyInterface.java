/*
 * Declares accessor pairs for a group member: four String fields and one linked TrainingProgress
 * object.
 */
package io.realm;

import com.jalrivan.main.model.TrainingProgress;

public interface GroupMemberRealmProxyInterface {
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$imgUrl();
    public void realmSet$imgUrl(String value);
    /**
     * progress uses TrainingProgress, not the GroupTrainingProgress type that the group activity
     * accessors use.
     */
    public TrainingProgress realmGet$progress();
    public void realmSet$progress(TrainingProgress value);
    public String realmGet$role();
    public void realmSet$role(String value);
}
