/*
 * Holds the features a device reports as supported, as one boolean flag per feature plus a count
 * of alarms, and turns them into a readable report. An instance comes from the constructor or from
 * the getResponse factory, which tags it with CommandKit.InfoFunctions and marks it successful.
 * Every flag starts false and the count starts at zero, so the object says nothing is supported
 * until a caller fills it in through the setters. The fields are plain mutable state with no
 * synchronization, so one thread should finish setting values before others read them. toString
 * reads the values back through the getters, so changing a getter also changes the report.
 */
package jalrivan.com.core.response;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.util.DIException;

import java.util.Locale;

/**
 * Passes the command kind, success flag and exception up to BaseResponse; this subclass adds only
 * the feature flags, their accessors and the text report.
 */
public class SupportFunctionsResponse extends BaseResponse {

    /**
     * Every flag below is initialized to false, the same value Java gives an unset boolean field,
     * so a flag no caller sets reads as unsupported; there is no separate state for a feature the
     * device did not report at all.
     */
    private boolean pedoCounter         = false;
    private boolean sleepMonitor        = false;
    private boolean singleSport         = false;
    private boolean history             = false;
    private boolean upgrade             = false;
    private boolean notifications       = false;
    private boolean heartRate           = false;    // 心跳
    /**
     * The only numeric field; it holds a count rather than a yes or no, and neither the field nor
     * its setter limits the range, so zero means no alarms and a negative value would be stored
     * and printed unchanged.
     */
    private int     alarmCount          = 0;
    private boolean wakingup            = false;
    private boolean sleeping            = false;
    private boolean training            = false;
    private boolean medicine            = false;
    private boolean dating              = false;
    private boolean hangingOut          = false;
    private boolean meeting             = false;
    private boolean custom              = false;
    private boolean takingPhoto1        = false;
    private boolean takingPhoto2        = false;
    private boolean incomingCallAlarm   = false;
    private boolean incomingCallConttact = false;
    private boolean incomingCallNumber  = false;
    private boolean message             = false;
    private boolean mail                = false;
    private boolean QQ                  = false;
    private boolean wechat              = false;
    private boolean sina                = false;
    private boolean facebook            = false;
    private boolean twitter             = false;

    /**
     * Each flag in this second block has its own Chinese label and is set and read the same way as
     * the flags above; toString prints every one of them in this same declaration order.
     */
    private boolean sitAlarm            = false;    // 久坐提醒
    private boolean losingAlarm         = false;    // 防丟提醒
    private boolean oneAlarm            = false;    // 一鍵呼叫
    private boolean findPhone           = false;    // 尋找手機
    private boolean findDevice          = false;    // 尋找手環
    private boolean oneReset            = false;    // 一鍵回復設定
    private boolean autoLight           = false;    // 抬腕開關
    private boolean messageContact      = false;    // 訊息聯絡人
    private boolean messageNumber       = false;    // 訊息號碼
    private boolean messageContent      = false;    // 訊息內容
    private boolean whatsapp            = false;    // Whatsapp:
    private boolean messenger           = false;    // Messenger:
    private boolean instagram           = false;    // IG:
    private boolean linkedIn            = false;    // LinkedIn:

    /**
     * Each getter returns its field directly, and each setter overwrites its field with no checks
     * or side effects, so setting a flag twice simply keeps the last value.
     */
    public boolean isPedoCounter() {
        return pedoCounter;
    }

    public void setPedoCounter(boolean pedoCounter) {
        this.pedoCounter = pedoCounter;
    }

    public boolean isSleepMonitor() {
        return sleepMonitor;
    }

    public void setSleepMonitor(boolean sleepMonitor) {
        this.sleepMonitor = sleepMonitor;
    }

    public boolean isSingleSport() {
        return singleSport;
    }

    public void setSingleSport(boolean singleSport) {
        this.singleSport = singleSport;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public boolean isNotifications() {
        return notifications;
    }

    public void setNotifications(boolean notifications) {
        this.notifications = notifications;
    }

    public boolean isHeartRate() {
        return heartRate;
    }

    public void setHeartRate(boolean heartRate) {
        this.heartRate = heartRate;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    /**
     * Stores the count exactly as given; a later toString prints it as a number, so a value of 4
     * appears as 鬧鐘個數: 4.
     */
    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    public boolean isWakingup() {
        return wakingup;
    }

    public void setWakingup(boolean wakingup) {
        this.wakingup = wakingup;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }

    public boolean isTraining() {
        return training;
    }

    public void setTraining(boolean training) {
        this.training = training;
    }

    public boolean isMedicine() {
        return medicine;
    }

    public void setMedicine(boolean medicine) {
        this.medicine = medicine;
    }

    public boolean isDating() {
        return dating;
    }

    public void setDating(boolean dating) {
        this.dating = dating;
    }

    public boolean isHangingOut() {
        return hangingOut;
    }

    public void setHangingOut(boolean hangingOut) {
        this.hangingOut = hangingOut;
    }

    public boolean isMeeting() {
        return meeting;
    }

    public void setMeeting(boolean meeting) {
        this.meeting = meeting;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public boolean isTakingPhoto1() {
        return takingPhoto1;
    }

    public void setTakingPhoto1(boolean takingPhoto1) {
        this.takingPhoto1 = takingPhoto1;
    }

    public boolean isTakingPhoto2() {
        return takingPhoto2;
    }

    public void setTakingPhoto2(boolean takingPhoto2) {
        this.takingPhoto2 = takingPhoto2;
    }

    public boolean isIncomingCallAlarm() {
        return incomingCallAlarm;
    }

    public void setIncomingCallAlarm(boolean incomingCallAlarm) {
        this.incomingCallAlarm = incomingCallAlarm;
    }

    public boolean isIncomingCallConttact() {
        return incomingCallConttact;
    }

    public void setIncomingCallConttact(boolean incomingCallConttact) {
        this.incomingCallConttact = incomingCallConttact;
    }

    public boolean isIncomingCallNumber() {
        return incomingCallNumber;
    }

    public void setIncomingCallNumber(boolean incomingCallNumber) {
        this.incomingCallNumber = incomingCallNumber;
    }

    public boolean isMessage() {
        return message;
    }

    public void setMessage(boolean message) {
        this.message = message;
    }

    public boolean isMail() {
        return mail;
    }

    public void setMail(boolean mail) {
        this.mail = mail;
    }

    /**
     * The getter and setter keep the field's uppercase spelling, so callers use isQQ and setQQ.
     */
    public boolean isQQ() {
        return QQ;
    }

    public void setQQ(boolean QQ) {
        this.QQ = QQ;
    }

    public boolean isWechat() {
        return wechat;
    }

    public void setWechat(boolean wechat) {
        this.wechat = wechat;
    }

    public boolean isSina() {
        return sina;
    }

    public void setSina(boolean sina) {
        this.sina = sina;
    }

    public boolean isFacebook() {
        return facebook;
    }

    public void setFacebook(boolean facebook) {
        this.facebook = facebook;
    }

    public boolean isTwitter() {
        return twitter;
    }

    public void setTwitter(boolean twitter) {
        this.twitter = twitter;
    }

    public boolean isSitAlarm() {
        return sitAlarm;
    }

    public void setSitAlarm(boolean sitAlarm) {
        this.sitAlarm = sitAlarm;
    }

    public boolean isLosingAlarm() {
        return losingAlarm;
    }

    public void setLosingAlarm(boolean losingAlarm) {
        this.losingAlarm = losingAlarm;
    }

    public boolean isOneAlarm() {
        return oneAlarm;
    }

    public void setOneAlarm(boolean oneAlarm) {
        this.oneAlarm = oneAlarm;
    }

    public boolean isFindPhone() {
        return findPhone;
    }

    public void setFindPhone(boolean findPhone) {
        this.findPhone = findPhone;
    }

    public boolean isFindDevice() {
        return findDevice;
    }

    public void setFindDevice(boolean findDevice) {
        this.findDevice = findDevice;
    }

    public boolean isOneReset() {
        return oneReset;
    }

    public void setOneReset(boolean oneReset) {
        this.oneReset = oneReset;
    }

    public boolean isAutoLight() {
        return autoLight;
    }

    public void setAutoLight(boolean autoLight) {
        this.autoLight = autoLight;
    }

    public boolean isMessageContact() {
        return messageContact;
    }

    public void setMessageContact(boolean messageContact) {
        this.messageContact = messageContact;
    }

    public boolean isMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(boolean messageNumber) {
        this.messageNumber = messageNumber;
    }

    public boolean isMessageContent() {
        return messageContent;
    }

    public void setMessageContent(boolean messageContent) {
        this.messageContent = messageContent;
    }

    public boolean isWhatsapp() {
        return whatsapp;
    }

    public void setWhatsapp(boolean whatsapp) {
        this.whatsapp = whatsapp;
    }

    public boolean isMessenger() {
        return messenger;
    }

    public void setMessenger(boolean messenger) {
        this.messenger = messenger;
    }

    public boolean isInstagram() {
        return instagram;
    }

    public void setInstagram(boolean instagram) {
        this.instagram = instagram;
    }

    public boolean isLinkedIn() {
        return linkedIn;
    }

    public void setLinkedIn(boolean linkedIn) {
        this.linkedIn = linkedIn;
    }

    /**
     * Lets a caller choose the command kind, the success state and the exception explicitly, for
     * example to build a failed result; the flags still start at their defaults.
     */
    public SupportFunctionsResponse(CommandKit kit, boolean success, DIException exception) {
        super(kit, success, exception);
    }

    /**
     * Shortcut for a successful answer to CommandKit.InfoFunctions with no exception. Each call
     * returns a new instance with every flag false and an alarm count of zero until its setters
     * are called, so filling in one result does not affect another.
     */
    public static SupportFunctionsResponse getResponse() {
        return new SupportFunctionsResponse(CommandKit.InfoFunctions, true, null);
    }

    @Override
    public String toString() {
        // The report starts with a title banner, and each later append adds one item that ends in
        // a newline.
        StringBuilder builder = new StringBuilder("============ 支援的功能 =============");
        // Every boolean line follows the same pattern: the label, a colon, then 有 when the getter
        // returns true and 無 when it returns false. Only %s conversions with ready-made strings
        // are used, so the default locale passed to String.format does not change the text.
        builder.append(String.format(Locale.getDefault(), "計步: %s\n", isPedoCounter() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "睡眠偵測: %s\n", isSleepMonitor() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "單次運動: %s\n", isSingleSport() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "實際數據: %s\n", isHistory() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "升級: %s\n", isUpgrade() ? "有" : "無"));

        // This group covers the notification center, heart rate, the alarm count, and the reminder
        // types from waking through custom.
        builder.append(String.format(Locale.getDefault(), "通知中心: %s\n", isNotifications() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "心率: %s\n", isHeartRate() ? "有" : "無"));
        // The alarm count is the only line that is not a boolean; it is turned into a string first
        // so it fits the same %s pattern, giving 鬧鐘個數: 0 for a fresh object.
        builder.append(String.format(Locale.getDefault(), "鬧鐘個數: %s\n", String.valueOf(getAlarmCount())));
        builder.append(String.format(Locale.getDefault(), "起床: %s\n", isWakingup() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "睡眠: %s\n", isSleeping() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "鍛練: %s\n", isTraining() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "吃藥: %s\n", isMedicine() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "約會: %s\n", isDating() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "聚會: %s\n", isHangingOut() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "會議: %s\n", isMeeting() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "自定義: %s\n", isCustom() ? "有" : "無"));

        // The photo, incoming call and messaging app lines come next. They are read through the
        // same public getters a caller would use, so an overriding getter in a subclass would also
        // change what is shown here.
        builder.append(String.format(Locale.getDefault(), "拍照1: %s\n", isTakingPhoto1() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "拍照2: %s\n", isTakingPhoto2() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "來電提醒: %s\n", isIncomingCallAlarm() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "來電聯繫人: %s\n", isIncomingCallConttact() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "來電號碼: %s\n", isIncomingCallNumber() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "訊息: %s\n", isMessage() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "郵件: %s\n", isMail() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "QQ: %s\n", isQQ() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "微信: %s\n", isWechat() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "微博: %s\n", isSina() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "Twitter: %s\n", isTwitter() ? "有" : "無"));

        // Reports the flags from the second field block in their declaration order, from the
        // sitting reminder through LinkedIn.
        builder.append(String.format(Locale.getDefault(), "久坐提醒: %s\n", isSitAlarm() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "防丟提醒: %s\n", isLosingAlarm() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "一鍵呼叫: %s\n", isOneAlarm() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "尋找手機: %s\n", isFindPhone() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "尋找手環: %s\n", isFindDevice() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "一鍵還原設定: %s\n", isOneReset() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "抬腕開關: %s\n", isAutoLight() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "訊息聯絡人: %s\n", isMessageContact() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "訊息號碼: %s\n", isMessageNumber() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "訊息內容: %s\n", isMessageContent() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "Whatsapp: %s\n", isWhatsapp() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "Messenger: %s\n", isMessenger() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "IG: %s\n", isInstagram() ? "有" : "無"));
        builder.append(String.format(Locale.getDefault(), "LinkedIn: %s\n", isLinkedIn() ? "有" : "無"));
        // Returns the whole report as one string; it is built fresh on every call and leaves every
        // field unchanged.
        return builder.toString();
    }
}
