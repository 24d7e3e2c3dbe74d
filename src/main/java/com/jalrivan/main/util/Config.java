/*
 * Gathers the constants the app shares in one place: Lottie animation file names, timer lengths,
 * Bluetooth UUID strings, broadcast actions and extra keys, Uri values used as identifiers, stored
 * field names and user-setting defaults. There is no logic and no mutable state, and every field
 * is public static final. The int, boolean and String fields set from literals are compile-time
 * constants, which javac copies into each class that reads them, so a changed value only reaches
 * callers that are recompiled. The Uri fields and the boxed databaseVersion are not constant
 * expressions; they are read at run time and set when Config is first loaded.
 */
package com.jalrivan.main.util;

import android.net.Uri;

public class Config {
    /**
     * Declared as a boxed Integer rather than int, so it is not inlined into callers and unboxes
     * wherever an int is needed.
     */
    public static final Integer databaseVersion = 5;

    /**
     * File names of JSON animations for Lottie; each string must match the file name exactly,
     * including the ".json" extension. The three lotus stages are separate files, and each
     * constant maps to one of them in order.
     */
    public static final String LOTTIE_BREATH_RINGS = "breath_rings.json";
    public static final String LOTTIE_LOTUS_STAGE1 = "android_stage0-1.json";
    public static final String LOTTIE_LOTUS_STAGE2 = "android_stage0-2.json";
    public static final String LOTTIE_LOTUS_STAGE3 = "android_stage0-3.json";

    /**
     * The first real-time fetch waits 3000, twice the 1500 used for each later fetch, so the first
     * reading starts later than the steady interval would suggest.
     */
    public static final int FETCH_REAL_TIME_FIRST_TIMER = 3000;
    public static final int FETCH_REAL_TIME_TIMER = 1500;
    /**
     * Written as 60 * 1000 and folded at compile time to 60000. That is forty times
     * FETCH_REAL_TIME_TIMER.
     */
    public static final int FETCH_INFO_TIMER = 60 * 1000;
    /**
     * 5000 is five TIMER_TICKING periods of 1000.
     */
    public static final int PRACTICE_DELAY_TIMER = 5000;
    /**
     * The five service and characteristic strings use the Bluetooth base UUID layout and differ
     * only in the first group. Service b10 pairs with characteristics b11/b12 for sync writes and
     * reads, and b16/b17 for plain writes and reads. UUID.fromString accepts this canonical text
     * as written.
     */
    public static final String SERVICE_ID = "00000b10-0000-1000-8000-00805f9b34fb";
    public static final String SYNC_WRITE_CHARACTERISTIC_ID = "00000b11-0000-1000-8000-00805f9b34fb";
    public static final String SYNC_READ_CHARACTERISTIC_ID = "00000b12-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_CHARACTERISTIC_ID = "00000b16-0000-1000-8000-00805f9b34fb";
    public static final String READ_CHARACTERISTIC_ID = "00000b17-0000-1000-8000-00805f9b34fb";
    /**
     * Also uses the base UUID layout; only its first group differs from the service and
     * characteristic strings above.
     */
    public static final String BIND_CONFIG_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Device name prefixes. Java's startsWith compares case-sensitively, so these upper-case
     * values match only upper-case names unless a caller normalizes them.
     */
    public static final String PREFIX_BODHI_DEVICE = "BODHI";
    public static final String PREFIX_SPEAKER_DEVICE = "CSR";
    /**
     * Device types are kept as the strings "1" and "2", not ints, so they must be compared with
     * equals rather than ==.
     */
    public static final String DEFAULT_DEVICE_TYPE1 = "1";
    public static final String DEFAULT_DEVICE_TYPE2 = "2";
    /**
     * 9001 is a menu group id and should stay distinct from any other group id used in the same
     * menu.
     */
    public static final int MENU_TIME_GROUP_ID = 9001;

    /**
     * Default birthday parts, kept as separate ints.
     */
    public static final int BIRTHDAY_DEFAULT_YEAR = 1982;
    public static final int BIRTHDAY_DEFAULT_MONTH = 11;
    public static final int BIRTHDAY_DEFAULT_DAY = 19;

    // Page Amount
    public static final int MAIN_MAIN_INDICATOR = 0;
    /**
     * Main pages are numbered 0 to 4 with no gaps, and each value is a page position.
     */
    public static final int MAIN_ZEN_INDICAROT = 1;
    public static final int MAIN_HEALTHY_INDICATOR = 2;
    public static final int MAIN_SOCIAL_INDICATOR = 3;
    public static final int MAIN_SETTING_INDICATOR = 4;
    /**
     * MAIN_PAGE_COUNT equals the last indicator plus one (4 + 1 = 5). A new page needs both a new
     * indicator and a larger count, or the new position falls outside the range.
     */
    public static final int MAIN_PAGE_COUNT = 5;

    // Intent
    public static final String BROADCAST_LOGIN_SUCCESS = "com.jalrivan.login.success";
    /**
     * Broadcast actions are matched on their exact text. A sender and a receiver's IntentFilter
     * pair up only if they use the same string, so a value here can be renamed only when every
     * sender and receiver still refers to this constant.
     */
    public static final String BROADCAST_USER_SETTING_UPDATED = "com.jalrivan.user.updated";
    public static final String BROADCAST_PAIRING_SUCCEED = "com.jalrivan.pairing.succeed";
    public static final String BROADCAST_PAIRING_FAILED = "com.jalrivan.pairing.failed";
    public static final String BROADCAST_PAIRING_DEVICE_FOUND = "com.jalrivan.pairing.device.found";
    public static final String BROADCAST_PAIRING_DEVICE_NOT_FOUND = "com.jalrivan.pairing.device.not.found";
    public static final String BROADCAST_SEND_BOND_SUCCESS = "com.jalrivan.pairing.send.onSuccess";
    public static final String BROADCAST_SEND_UN_BOND_SUCCESS = "com.jalrivan.un.pairing.send.onSuccess";
    public static final String BROADCAST_SEND_BOND_FAILURE = "com.jalrivan.pairing.send.fail";
    public static final String BROADCAST_CONNECTED = "com.jalrivan.pairing.connected";
    public static final String BROADCAST_DISCONNECTED = "com.jalrivan.pairing.disconnected";
    public static final String BROADCAST_CONNECTING = "com.jalrivan.connecting";
    public static final String BROADCAST_CONNECTION_LOST = "com.jalrivan.connection.lost";
    public static final String BROADCAST_SYNC_COMPLETED = "com.jalrivan.sync.completed";
    public static final String BROADCAST_SYNC_FAIL = "com.jalrivan.sync_fail";
    public static final String BROADCAST_GOAL_ARCIVED = "com.jalrivan.goal.archived";
    public static final String BROADCAST_LOGOUT = "com.jalrivan.logout";
    public static final String BROADCAST_INBOXMESSAGE_UPDATED = "com.jalrivan.inbox.message.update";
    public static final String BROADCAST_FRIENDS_DID_UPDATED = "com.jalrivan.friends.updated";
    public static final String BROADCAST_JOINED_GROUP_UPDATED = "com.jalrivan.joined.group.updated";
    public static final String BROADCAST_GROUP_MESSAGES_UPDATED = "com.jalrivan.grouop.activity.messages.updated";
    public static final String BROADCAST_GROUP_CONTENT_UPDATED = "com.jalrivan.group.content.updated";
    public static final String BROADCAST_GROUP_MEMBERS_UPDATED = "com.jalrivan.group.activity.member.updated";
    public static final String BROADCAST_GROUP_PROGRESS_UPDATED = "com.jalrivan.group.progress.updated";
    public static final String BROADCAST_GROUP_EVENT_UPDATED = "com.jalrivan.group.event.updated";
    public static final String BROADCAST_GROUP_INVITE_MEMBER_SUCCESS = "com.jalrivan.group.invite.member.success";
    public static final String BROADCAST_GROUP_MEMBER_PROGRESS_UPDATED = "com.jalrivan.group.member.progress.updated";
    public static final String BROADCAST_ZEN_FINISHED = "com.jalrivan.zen.finish";
    public static final String BROADCAST_REAL_TIME_INFO_GET = "com.jalrivan.real.time.info";
    public static final String BROADCAST_REAL_TIME_SPORT_GET = "com.jalrivan.real.time.sport";
    public static final String BROADCAST_REAL_TIME_BODHI_GET = "com.jalrivan.real.time.bodhi";
    public static final String BROADCAST_SETTING_PAIRING_OPTION = "com.jalrivan.setting_pairing_options";
    public static final String BROADCAST_USER_KKBOX_TOKEN_GET = "com.jalrivan.user.kkbox.token.get";
    public static final String BROADCAST_USER_KKBOX_TOKEN_GET_REFRESH = "com.jalrivan.user.kkbox.token.get.refresh";
    public static final String BROADCAST_HEALTH_RECORD_UPLOADED = "com.jalrivan.health.record.uploaded";
    public static final String BROADCAST_HEALTH_RECORD_UPLOADED_FAIL = "com.jalrivan.health.record.uploaded.fail";
    public static final String BROADCAST_REAL_TIME_INFO_TIME_GET = "com.jalrivan.real.time.info.time";
    public static final String BROADCAST_RESET_OPTIONS = "com.jalrivan.reset.options";
    public static final String BROADCAST_BODHI_USER_CHECKED = "com.jalrivan.bodhi.user.checked";
    public static final String BROADCAST_GET_ACCOUNT_PERMISSION_GRANTED = "com.jalrivan.get.account.permission.granted";
    public static final String BROADCAST_CONTACTS_PERMISSION_GRANTED = "com.jalrivan.contacts.permission.granted";
    public static final String BROADCAST_CONTACTS_PERMISSION_DENIED = "com.jalrivan.contacts.permission.denied";
    public static final String BROADCAST_CONTACTS_IMPORTED = "com.jalrivan.contacts.imported";
    public static final String BROADCAST_CALENDAR_MONTH_CHANGED = "com.jalrivan.calendar.month.changed";
    public static final String BROADCAST_CALENDAR_EVENT_CHANGD = "com.jalrivan.calendar.event.changed";
    public static final String BROADCAST_CALENDAR_EVENT_POSITION_CHANGED = "com.jalrivan.calendar.event.position.changed";
    public static final String BROADCAST_MEDIA_PLAY = "com.jalrivan.kamartaj.media.play";
    public static final String BROADCAST_MEDIA_PAUSE = "com.jalrivan.kamartaj.media.pause";
    public static final String BROADCAST_MEDIA_STOP = "com.jalrivan.kamartaj.media.stop";
    /**
     * INTENT_CATEGORY_DEFAULT has the same text as Android's Intent.CATEGORY_DEFAULT, and
     * INTENT_DISPLAY_NOTIFICATION is kept in the android.* namespace rather than the app's own
     * prefix.
     */
    public static final String INTENT_DISPLAY_NOTIFICATION = "android.media.action.DISPLAY_NOTIFICATION";
    public static final String INTENT_CATEGORY_DEFAULT = "android.intent.category.DEFAULT";
    /**
     * Intent extra keys whose text equals their constant names. putExtra and the matching get call
     * must use the same key, or the get call returns null or the default value.
     */
    public static final String SIGNIN_EXTRA_PHONE = "SIGNIN_EXTRA_PHONE";
    public static final String ZEN_PRACTICE_EXTRA_BODHI = "ZEN_PRACTICE_EXTRA_BODHI";
    public static final String ZEN_PRACTICE_EXTRA_BEAD = "ZEN_PRACTICE_EXTRA_BEAD";
    public static final String ZEN_PRACTICE_EXTRA_TIME = "ZEN_PRACTICE_EXTRA_TIME";
    public static final String EXTRA_TOTAL_ZEN_TIME = "EXTRA_TOTAL_ZEN_TIME";
    /**
     * A date-change action with the same "com.jalrivan." prefix as the broadcasts above.
     */
    public static final String BRODCAST_DATE_CHANGED = "com.jalrivan.date.change";

    /**
     * Three distinct tag codes, 0 to 2, with 0 as the default.
     */
    public static final int TAG_MEDITATION_DEFAULT = 0;
    public static final int TAG_MEDITATION_TAG = 1;
    public static final int TAG_PRACTICE_TAG = 2;
    //Uri
    public static final Uri URI_PAIRING_SKIP = Uri.parse("com.jalrivan.pairing.skip");
    /**
     * None of these strings contains a colon, so Uri.parse treats each one as a relative
     * reference: getScheme() returns null and the whole text is the path. Uri.equals compares
     * string forms, so two Uris parsed from the same text are equal even when they are different
     * objects.
     */
    public static final Uri URI_PAIRING_FINISH = Uri.parse("com.jalrivan.pairing.finish");
    public static final Uri URI_PAIRING_SEARCHING = Uri.parse("com.jalrivan.pairing.seraching");
    public static final Uri URI_SIGNIN_TO_VERIFY_COIDE = Uri.parse("com.jalrivan.signin_to_verify_code");
    public static final Uri URI_SIGNIN_TO_SUCCESS = Uri.parse("com.jalrivan.signin_to_success");
    public static final Uri URI_SIGNIN_TO_INPUT_PHONE_NUMBER = Uri.parse("com.jalrivan.singin_to_input_phone_number");
    public static final Uri URI_USER_SETTING = Uri.parse("com.jalrivan.user.setting");
    public static final Uri URI_USER_SETTING_GENDER = Uri.parse("com.jalrivan.user.setting.gender");
    public static final Uri URI_USER_SETTING_BIRTHDAY = Uri.parse("com.jalrivan.user.setting.birthday");
    public static final Uri URI_USER_SETTING_HEIGHT = Uri.parse("com.jalrivan.user.setting.height");
    public static final Uri URI_USER_SETTING_WEIGHT = Uri.parse("com.jalrivan.user.setting.weight");
    public static final Uri URI_USER_SETTING_AVATAR = Uri.parse("com.jalrivan.user.setting.avatar");
    public static final Uri URI_USER_SETTING_FINISH = Uri.parse("com.jalrivan.user.setting.finish");
    public static final Uri URI_ACTIVITY_ANALYSIS = Uri.parse("com.jalrivan.activity.analysis");
    public static final Uri URI_ACTIVITY_MONTH = Uri.parse("com.jalrivan.activity.month");
    public static final Uri URI_MAIN_SHOW_CALENDAR = Uri.parse("com.jalrivan.main.show.calendar");
    public static final Uri URI_ZEN_ASK_SOUND = Uri.parse("com.jalrivan.ask.sound");
    /**
     * Each of these fields is built once when the class loads and then shared.
     */
    public static final Uri URI_ZEN_MEDITATION_FINISH = Uri.parse("com.jalrivan.zen.meditation.finish");//Meditation Finish
    public static final Uri URI_ZEN_MEDITATION_CLOSE = Uri.parse("com.jalrivan.zen.meditation.close");//Meditation Close
    public static final Uri URI_ZEN_HISTORY = Uri.parse("com.jalrivan.zen.history");//History
    public static final Uri URI_HEALTH_STEPS_ANALYSIS = Uri.parse("com.jalrivan.health.steps.analysis");//Health steps analysis
    public static final Uri URI_HEALTH_CALORIE_ANALYSIS = Uri.parse("com.jalrivan.health.calorie.analysis");//Health calorie analysis
    public static final Uri URI_HEALTH_SLEEP_ANALYSIS = Uri.parse("com.jalrivan.health.sleep.analysis");//Health sleep analysis
    public static final Uri URI_HEALTH_DISTANCE_ANALYSIS = Uri.parse("com.jalrivan.health.distance.analysis");//Health Distance analysis
    public static final Uri URI_HEALTHY_USER_INFO = Uri.parse("com.jalrivan.health.user");//Healthy User Info
    public static final Uri URI_SETTING_NOTIFICATIONS = Uri.parse("com.jalrivan.setting.notifications");
    public static final Uri URI_SETTING_SLEEP_SETTING = Uri.parse("com.jalrivan.setting.sleep.setting");
    public static final Uri URI_SETTING_ALARM = Uri.parse("com.jalrivan.setting.alarm");
    public static final Uri URI_SETTING_ADD_ALARM = Uri.parse("com.jalrivan.setting.add.alarm");
    public static final Uri URI_SETTING_LOGOUT = Uri.parse("com.jalrivan.setting.logout");
    public static final Uri URI_SETTING_LOGIN = Uri.parse("com.jalrivan.setting.login");
    public static final Uri URI_SETTING_UNPAIR_CONFIRM = Uri.parse("com.jalrivan.setting.unpair.confirm");
    public static final Uri URI_SETTING_UNPAIR = Uri.parse("com.jalrivan.setting.unpair");
    public static final Uri URI_SETTING_UPGRADE = Uri.parse("com.jalrivan.set.upgrade");
    public static final Uri URI_CONTACT_US = Uri.parse("com.jalrivan.setting.contact.us");

    /**
     * The text of each Uri is the identity a receiver compares against, so a change here must
     * leave it unchanged for every caller that matches on it.
     */
    public static final Uri URI_SYNCHRONIZATION_BEGIN = Uri.parse("com.jalrivan.synchronization.begin");
    public static final Uri URI_ADD_DRINK_ALARM = Uri.parse("com.jalrivan.add.drink.alarm");
    public static final Uri URI_ADD_SIT_ALARM = Uri.parse("com.jalrivan.add.sit.alarm");
    public static final Uri URI_ADD_ZEN_ALARM = Uri.parse("com.jalrivan.add.zen.alarm");
    public static final Uri URI_SET_SIT_NOTIFY = Uri.parse("com.jalrivan.set.sit.notify");
    public static final Uri URI_SET_SLEEP_NOTIFY = Uri.parse("com.jalrivan.set.sleep.notify");
    public static final Uri URI_SET_GOAL_STEPS = Uri.parse("com.jalrivan.set.goal.steps");
    public static final Uri URI_SET_GOAL_CALORIE = Uri.parse("com.jalrivan.set.goal.calorie");
    public static final Uri URI_SET_GOAL_DISTANCE = Uri.parse("com.jalrivan.set.goal.distance");
    public static final Uri URI_ZEN_GOAL_NOTIFY = Uri.parse("com.jalrivan.goal.notify");
    public static final Uri URI_SET_ALARM = Uri.parse("com.jalrivan.set.alarm");
    public static final Uri URI_ADD_EVENT = Uri.parse("com.jalrivan.add.event");
    public static final Uri URI_SIGNIN_GOOGLE = Uri.parse("com.jalrivan.signin.google");
    public static final Uri URI_OPEN_NEWS_CONTENT = Uri.parse("com.jalrivan.open.news.content");
    public static final Uri URI_SHOW_CATEGORY = Uri.parse("com.jalrivan.show.category");
    public static final Uri URI_SHOW_FRIENDS = Uri.parse("com.jalrivan.show.friends");
    public static final Uri URI_ADD_FRIEND = Uri.parse("com.jalrivan.add.friend");
    public static final Uri URI_SHOW_FRIENDS_INFO = Uri.parse("com.jalrivan.show.friend.info");
    public static final Uri URI_SHOW_INBOX_MESSAGE = Uri.parse("com.jalrivan.show.inboxmessage");
    public static final Uri URI_SHOW_ACTIVITIES_SEARCHING = Uri.parse("com.jalrivan.activities.searching");
    public static final Uri URI_SHOW_ACTIVITY_CREATION = Uri.parse("com.jalrivan.activity_creatiion");
    public static final Uri URI_ADD_ACTIVITY = Uri.parse("com.jalrivan.activity.add");
    public static final Uri URI_ACTIVITY_INVITE = Uri.parse("comm.jalrivan.activity.invite");
    public static final Uri URI_SHOW_ACTIVITY_CONTENT = Uri.parse("com.jalrivan.activity.content");
    public static final Uri URI_SHOW_ACTIVITY_CONTENT_TO_ROOT = Uri.parse("com.jalrivan.activity.content.to.root");
    public static final Uri URI_SHOW_REVERSE_OPTIONS = Uri.parse("com.jalrivan.reverse.options");
    public static final Uri URI_SHOW_ACTIVITIES_SETTINGS = Uri.parse("com.jalrivan.show.activities.settings");
    public static final Uri URI_SHOW_ACTIVITY_MANAGE_MEMBER = Uri.parse("com.jalrivan.show.manage.member");
    public static final Uri URI_ADD_ACTIVITY_NOTE = Uri.parse("com.jalrivan.add.activity.note");
    public static final Uri URI_ACTIVITY_START_PRACTICE = Uri.parse("com.jalrivan.activity.start.practice");
    public static final Uri URI_BACK_TO_ROOT = Uri.parse("com.jalrivan.back.to.root");
    public static final Uri URI_SAVE_TO_GOOGLE_CALENDAR = Uri.parse("com.jalrivan.save.to.google.calendar");
    public static final Uri URI_DELETE_FROM_GOOGLE_CALENDAR = Uri.parse("com.jalrivan.delete.from.google.calendar");
    public static final Uri URI_UPDATE_TO_GOOGLE_CALENDAR = Uri.parse("com.jalrivan.update.to.google.calendar");
    public static final Uri URI_QUERYE_TO_GOOGLE_CALENDAR = Uri.parse("com.jalrivan.query.to.google.calendar");

    public static final Uri URI_OPEN_ARTICLE_CONTENT = Uri.parse("com.jalrivan.open.article.content");

    //table
    public static final String FIELD_NAME_GROUP_ID = "groupId";
    /**
     * Field names as stored and queried. Any query built from one of these strings uses its exact
     * spelling, including the mixed-case FIELD_IS_Content_USERS value, so changing a value renames
     * the key the query looks for.
     */
    public static final String FIELD_NAME_HANDLED_PHONE = "handledPhoneNumber";
    public static final String FIELD_NAME_MAC = "mac";
    public static final String FIELD_NAME_ID = "id";
    public static final String FIELD_NAME_OBJECT_ID = "objectId";
    public static final String FIELD_NAME_IS_FRIEND = "isFriend";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_NAME_ZEN_TYPE = "type";
    public static final String FIELD_NAME_ZEN_OPTION_TYPE = "zenOptionType";
    public static final String FIELD_IS_SYNCRHRONIZED = "isSynchronized";
    public static final String FIELD_IS_BODHI_USERS = "isUsingBodhi";
    public static final String FIELD_IS_Content_USERS = "isContentUser";
    public static final String FIELD_NAME_PRIVACY = "privacy";
    public static final String FIELD_NAME_USER_ID = "userId";
    public static final String FIELD_NAME_START = "start";
    public static final String FIELD_NAME_END = "end";
    public static final String FIELD_CREATED_DATE = "createdAt";
    public static final String FIELD_NAME_DATE = "date";
    public static final String FIELD_NAME_START_TIME = "startTime";
    public static final String FIELD_NAME_END_TIME = "endTime";
    public static final String FIELD_START_DATE = "startDate";
    public static final String FIELD_NAME_STATUS = "status";
    public static final String FIELD_PHONE = "phone";

    /**
     * A verification code has four characters.
     */
    public static final int VERIFY_CODE_LENGTH = 4;

    // default
    public static final int VEFIRY_CODE_TIMER = 60;
    /**
     * Pairing and searching share the same 15000 limit, thirty times PAIRING_BEGIN_DELAYED (500).
     */
    public static final int PAIRING_TIMEOUT = 15000;
    public static final int SEARCHING_TIMEOUT = 15000;
    public static final int PAIRING_BEGIN_DELAYED = 500;
    /**
     * Stored as positive 80. Android reports RSSI readings as negative dBm values, so any
     * comparison against this limit must account for the sign.
     */
    public static final int PAIRING_RSSI_LIMIT = 80;
    /**
     * The sync delays rise from 25000 (begin) to 30000 (secondary, twice PAIRING_TIMEOUT). The
     * period is 900000, which is 15 × 60000, or fifteen FETCH_INFO_TIMER periods.
     */
    public static final int SYNCHRONIZATION_SECONDARY_DELAY = 30000;
    /**
     * 900000 is thirty times SYNCHRONIZATION_SECONDARY_DELAY.
     */
    public static final int SYNCHRONIZATION_TIMER = 900000;
    public static final int SYNCHRONIZATION_BEGIN_DELAY = 25000;
    /**
     * A compile-time boolean constant. Branches that test it can be dropped by javac in each
     * caller, so changing it only takes effect after those callers are recompiled.
     */
    public static final boolean ZEN_OPEN_FLOWER_BY_PROGRESS = true;

    public static final int DEFAULT_NOTIFICATION_INTERVAL = 60;
    /**
     * The default sleep window starts at hour 21 and ends at hour 6, so the end is lower than the
     * start and the window crosses midnight. Worked through, 21 to 24 is 3 hours and 0 to 6 is 6
     * more, 9 hours in all. Code comparing hours must handle that wrap.
     */
    public static final int DEFAULT_SLEEP_START_HOUR = 21;
    public static final int DEFAULT_SLEEP_END_HOUR = 6;
    /**
     * Default interval of 60, and 14 beads by default.
     */
    public static final int DEFAULT_BEADS_NUMBER = 14;

    public static final int TIMER_TICKING = 1000;
    /**
     * 4000 is four TIMER_TICKING ticks of 1000.
     */
    public static final int ZEN_DELAYED_START = 4000;

    // Dialog TAG
    public static final String TAG_ALERT_DIALOG = "TAG_ALERT_DIALOG";
    /**
     * Tag strings equal their own constant names, so the tags stay distinct as long as the names
     * do; BONDED_DEVICE_IDENTIFIER follows the same pattern.
     */
    public static final String TAG_ZEN_TYPE = "TAG_ZEN_TYPE";
    public static final String TAG_CURRENT_DATE = "TAG_CURRENT_DATE";

    // Bonded device identifier
    public static final String BONDED_DEVICE_IDENTIFIER = "BONDED_DEVICE_IDENTIFIER";
}
