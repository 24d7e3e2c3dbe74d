/*
 * Declares accessor pairs for the data attached to a group message: String fields for ids, name
 * and note, and int fields for times, duration and milestone.
 */
package io.realm;

public interface GroupMessageDataRealmProxyInterface {
    /**
     * groupEventId and userId are Strings, like the id fields in the group activity and member
     * accessors.
     */
    public String realmGet$groupEventId();
    public void realmSet$groupEventId(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$times();
    public void realmSet$times(int value);
    public int realmGet$duration();
    public void realmSet$duration(int value);
    public int realmGet$milestone();
    public void realmSet$milestone(int value);
    public String realmGet$note();
    public void realmSet$note(String value);
}
