/*
 * Lists the commands and gives each a pair of bytes through getCommandId and getCommandKey. The id
 * groups commands into families, such as 0x32 for the Info queries and SNNumber, 0x33 for
 * settings, 0x35 for notifications and 0x38 for sync, while the key tells commands within a family
 * apart. Unknown, and any constant left out of either switch, falls to the default and gets 0 for
 * both bytes.
 */
package jalrivan.com.core.enumeration;

public enum CommandKit {

    /**
     * Unknown has no case in either switch, so both methods return 0 for it.
     */
    Unknown,
    Upgrade,

    Information,
    InfoFunctions,
    InfoTime,
    InfoMac,
    InfoBattery,
    InfoHistory,
    InfoTotalLaps,

    SettingTime,
    SettingAlarm,
    SettingGoal,
    SettingUserInfo,
    SettingUnitFormat,
    SettingIMEI,
    SettingSitAlarm,
    SettingLosing,
    SettingFindPhone,
    SettingBodhiStart,
    SettingBodhiStop,
    SettingClearData,
    SettingDrinkNotify,

    Bind,
    UnBind,

    NotificationGetCalls,
    NotificationEndCalls,
    NotificationIncomingCallStatus,
    NotificationMessage,
    NotificationMissingCalls,
    NotificationUnreadMessage,

    Photo,

    Reboot,

    SyncRequest,
    SyncEnd,
    SyncSport,
    SyncSportEnd,
    SyncSleep,
    SyncSleepEnd,
    SyncBodhi,

    SyncSportHistory,
    SyncSportHistoryEnd,
    SyncSleepHistory,
    SyncSleepHistoryEnd,
    SyncBodhiHistory,
    SyncBodhiHistoryEnd,

    SNNumber;


    /**
     * Returns the family byte; many constants share one id, e.g. InfoBattery and SNNumber both
     * give 0x32, so an id alone does not name a command.
     */
    public byte getCommandId() {
        switch (this) {
            case Upgrade:
                return 0x31;
            case Information:
                return 0x32;
            case InfoFunctions:
                return 0x32;
            case InfoTime:
                return 0x32;
            case InfoMac:
                return 0x32;
            case InfoBattery:
                return 0x32;
            case InfoHistory:
                return 0x32;
            case InfoTotalLaps:
                return 0x32;
            case SettingTime:
                return 0x33;
            case SettingAlarm:
                return 0x33;
            case SettingGoal:
                return 0x33;
            case SettingUserInfo:
                return 0x33;
            case SettingUnitFormat:
                return 0x33;
            case SettingIMEI:
                return 0x33;
            case SettingSitAlarm:
                return 0x33;
            case SettingLosing:
                return 0x33;
            case SettingFindPhone:
                return 0x33;
            case SettingBodhiStart:
                return 0x33;
            case SettingBodhiStop:
                return 0x33;
            case SettingClearData:
                return 0x33;
            case SettingDrinkNotify:
                return 0x33;
            case Bind:
                return 0x34;
            case UnBind:
                return 0x34;
            case NotificationGetCalls:
                return 0x35;
            case NotificationEndCalls:
                return 0x35;
            case NotificationIncomingCallStatus:
                return 0x35;
            case NotificationMessage:
                return 0x35;
            case NotificationMissingCalls:
                return 0x35;
            case NotificationUnreadMessage:
                return 0x35;
            case Photo:
                return 0x36;
            case Reboot:
                // The cast is needed because 0xf8 is an int literal above 127; the stored byte is
                // -8, so compare it against (byte) 0xf8 rather than 0xf8.
                return (byte) 0xf8;
            case SyncRequest:
                return 0x38;

            case SyncEnd:
                return 0x38;
            case SyncSport:
                return 0x38;
            case SyncSportEnd:
                return 0x38;
            case SyncBodhi:
                return 0x38;
            case SyncSportHistory:
                return 0x38;
            case SyncSportHistoryEnd:
                return 0x38;
            case SyncSleep:
                return 0x38;
            case SyncSleepEnd:
                return 0x38;
            case SyncSleepHistory:
                return 0x38;
            case SyncSleepHistoryEnd:
                return 0x38;
            // The empty case falls through, so SyncBodhiHistory and SyncBodhiHistoryEnd share
            // 0x38.
            case SyncBodhiHistory:
            case SyncBodhiHistoryEnd:
                return 0x38;
            case SNNumber:
                return 0x32;
            default:
                return 0;
        }
    }

    /**
     * Returns the byte that tells a command apart inside its family. The id and key pair is unique
     * for most constants but not all: SettingBodhiStart, SettingBodhiStop, SettingClearData and
     * SettingDrinkNotify all give 0x33 and 0x31, and every SyncX matches its SyncXEnd, such as
     * SyncSport and SyncSportEnd at 0x38 and 0x24. Pairs with the same key and different id, like
     * Upgrade (0x31, 0x0a) and SNNumber (0x32, 0x0a), stay distinct.
     */
    public byte getCommandKey() {
        switch (this) {
            case Upgrade:
                return 0x0a;
            case Information:
                return 0x05;
            case InfoFunctions:
                return 0x06;
            case InfoTime:
                return 0x07;
            case InfoMac:
                return 0x08;
            case InfoBattery:
                return 0x09;
            case InfoHistory:
                // 0xA3 and 0xA1 exceed the byte range and are cast, so they are stored as -93 and
                // -95.
                return (byte) 0xA3;
            case InfoTotalLaps:
                return (byte) 0xA1;
            case SettingTime:
                return 0x08;
            case SettingAlarm:
                return 0x07;
            case SettingGoal:
                return 0x06;
            case SettingUserInfo:
                return 0x05;
            case SettingUnitFormat:
                return 0x04;
            case SettingIMEI:
                return 0x11;
            case SettingSitAlarm:
                return 0x12;
            case SettingLosing:
                return 0x13;
            case SettingFindPhone:
                return 0x18;
            case SettingBodhiStart:
                return 0x31;
            case SettingBodhiStop:
                return 0x31;
            case SettingClearData:
                return 0x31;
            case SettingDrinkNotify:
                return 0x31;
            case Bind:
                return 0x28;
            case UnBind:
                return 0x29;
            case NotificationGetCalls:
                return 0x21;
            case NotificationEndCalls:
                return 0x22;
            case NotificationIncomingCallStatus:
                return 0x23;
            case NotificationMessage:
                return 0x24;
            case NotificationMissingCalls:
                return 0x25;
            case NotificationUnreadMessage:
                return 0x26;
            case Photo:
                return 0x15;
            // Reboot shares key 0x05 with Information, but its id 0xf8 keeps the pair distinct.
            case Reboot:
                return 0x05;
            case SyncRequest:
                return 0x22;
            case SyncEnd:
                return 0x23;
            case SyncSport:
                return 0x24;
            case SyncSportEnd:
                return 0x24;
            case SyncSleep:
                return 0x25;
            case SyncSleepEnd:
                return 0x25;
            case SyncBodhi:
                return 0x30;
            case SyncSportHistory:
                return 0x26;
            case SyncSportHistoryEnd:
                return 0x26;
            case SyncSleepHistory:
                return 0x27;
            case SyncSleepHistoryEnd:
                return 0x27;
            case SyncBodhiHistory:
            case SyncBodhiHistoryEnd:
                return 0x31;
            // SNNumber takes the Info family id 0x32 with key 0x0a, a key no other 0x32 command
            // uses.
            case SNNumber:
                return 0x0a;
            default:
                return 0;
        }
    }

}
