/*
 * Holds the four friend status strings and decides whether an invite may be sent: shouldInvite is
 * true only for a status that matches none of them.
 */
package com.jalrivan.main.enumeration;

import jalrivan.com.core.util.Logger;

public class FriendStatus {
    public static String SENT = "sent";
    public static String PENDING = "pending";
    public static String ACCEPTED = "accepted";
    public static String REJECTED = "rejected";


    public static boolean shouldInvite(String status) {
        Logger.d("shouldInvite " + status);
        return   !(status.equals(PENDING))
                && !(status.equals(ACCEPTED))
                && !(status.equals(REJECTED))
                && !(status.equals(SENT));
    }
}
