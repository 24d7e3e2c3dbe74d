/*
 * String type names and int status codes for inbox messages; types are matched as exact strings,
 * and statuses run from 0 for unhandled up to 6.
 */
package com.jalrivan.main.enumeration;

public class InboxMessageConfig {

    public static final String TYPE_ACTIVITY = "GroupInvitation";
    public static final String TYPE_FRIENDSHIP = "Friendship";
    public static final String TYPE_TRANSFER = "Transfer";
    public static final String TYPE_GROUP_EVENT = "GroupEvent";

    // Status
    public static final int STATUS_UNHANDLED = 0;
    /**
     * Codes 1 and 2 are general confirm and reject; codes 3 to 6 split group joins from group
     * events.
     */
    public static final int STATUS_CONFIRMED = 1;
    public static final int STATUS_REJECTED  = 2;
    public static final int STATUS_JOIN_GORUP  = 3;
    public static final int STATUS_REJECT_GROUP  = 4;
    public static final int STATUS_ACCEPT_GROUP_EVENT  = 5;
    public static final int STATUS_REJECT_GROUP_EVENT  = 6;

}
