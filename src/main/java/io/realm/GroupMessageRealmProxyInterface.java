/*
 * Declares accessor pairs for a group message: String fields for content type, text and
 * timestamps, and one linked GroupMessageData object.
 */
package io.realm;

import com.jalrivan.main.model.GroupMessageData;

public interface GroupMessageRealmProxyInterface {
    public String realmGet$contentType();
    public void realmSet$contentType(String value);
    public String realmGet$message();
    public void realmSet$message(String value);
    /**
     * contentData holds one GroupMessageData object, whose fields are declared in
     * GroupMessageDataRealmProxyInterface.
     */
    public GroupMessageData realmGet$contentData();
    public void realmSet$contentData(GroupMessageData value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
}
