/*
 * Bootstraps the app process and acts as its process-wide singleton, reached through shared(),
 * which is set in the constructor. onCreate initializes multidex, Joda time, Realm, the image
 * picker, the Bodhi, event and sync managers, a login broadcast receiver and a Firebase topic, and
 * records the launch time in Config.INIT_DATE. The constructor sets up a main-thread Handler for
 * UI posts, a single low-priority background thread, and a registry of UI listeners grouped by
 * listener type. Most of the remaining methods are typed save/get pairs over one private
 * SharedPreferences file named after the package; each save commits on its own, and each getter
 * supplies its own default when the key is absent.
 */
package com.jalrivan.kamartaj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.ralrazo.common.Config;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.EventsManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.SyncManager;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.model.Settings;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.listener.BaseUIListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.imnjh.imagepicker.PickerConfig;
import com.imnjh.imagepicker.SImagePicker;

import jalrivan.com.core.util.Logger;
import jalrivan.com.core.util.core_config;

import imagePicker.GlideImageLoader;

import io.realm.Realm;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;

public class Application extends MultiDexApplication{

    /**
     * Keys containing %s are passed through String.format before use. ZenTimeKey gets today's
     * short date string, so its flag is stored per day. StepNotifiedKey and RotationNotifiedKey
     * are always formatted with the literal "date", giving the fixed keys "date-step" and
     * "date-rotations".
     */
    final private static String StepNotifiedKey = "%s-step";
    final private static String RotationNotifiedKey = "%s-rotations";
    final private static String ZenTimeKey = "%s-zentime";
    final private static String ZenFirstUpdateAlertKey = "tag.zen.first.update.alert";
    /**
     * Stored under the literal "auth_token": the methods that use it call String.format with no
     * argument, so the key is unchanged.
     */
    final private static String UserAuthTokenKey = "auth_token";
    final private static String InboxMessageDateKey = "tag.bodhi.get.inbox.message.date";
    final private static String ReadMessageLastestTime = "read_message_time";
    final private static String ZenCurrentSegmentedIndex = "zen_currentSegmentedIndex";
    /**
     * No method in this class reads appTag.
     */
    final private static String appTag = "Kamartaj";

    /**
     * Read and written only through getLastPairDeviceMac and saveLastPairDeviceMac.
     * clearPreferences does not remove it, so the last paired address survives that reset.
     */
    final private static String LastPairDeviceMac = "last_pair_device_mac";

    //bodhi
    final private static String ZenTimeOptionKey = "tag.zen.time";

    /**
     * These option keys store a ZenOption as two separate strings, one for the id and one for the
     * name. Each pair is read back with the matching ZenOption default filling in whichever half
     * is missing.
     */
    final private static String CalenarviewStateKey = "tag.calendarview.state";
    final private static String SoundOptionIDKey = "tag.sound.id";
    final private static String SoundOptionNameKey = "tag.sound.name";
    final private static String SoundOptionPracticeIDKey = "tag.sound.practice.id";
    final private static String SoundOptionPracticeNameKey = "tag.sound.practice.name";
    final private static String PracticeTypeIDKey = "tag.pratice.type.id";
    final private static String PracticeTypeNameKey = "tag.pratice.type.name";
    final private static String ContentIDKey = "tag.content.id";
    final private static String ContentNameKey = "tag.content.name";
    final private static String SubtargetIDKey = "tag.subtarget.id";
    final private static String SubtargetNameKey = "tag.subtarget.name";
    final private static String SubtargetTimesIDKey = "tag.subtarget.times.id";
    final private static String SubtargetTimesNameKey = "tag.subtarget.times.name";
    final private static String SubtargetReverseIDKey = "tag.subtarget.reverse.id";
    final private static String SubtargetReverseNameKey = "tag.subtarget.reverse.name";
    final private static String SubtargetTimeIDKey = "tag.subtarget.time.id";
    final private static String SubtargetTimeNameKey = "tag.subtarget.time.name";
    final private static String BodhiAlertPracticeKey = "tag.bodhi.alert.practice";
    final private static String BodhiAlertMeditationKey = "tag.bodhi.alert.meditation";
    final private static String BodhiModeKey = "tag.bodhi.mode";
    final private static String ZenTimesDialogKey = "tag.zen.times.dialog";
    final private static String ClearDataKey = "should.cleardata.tag";
    final private static String SelectedGoogleAccountKey = "selected.google.account";

    //recount
    final private static String RecountDate = "recount_date";
    /**
     * Recount values are plain ints in preferences. clearRecountData writes 0 to every one of
     * them, which keeps the keys present; it does not remove them.
     */
    final private static String RecountBaseSteps = "recount_base_steps";
    final private static String RecountBaseDistance = "recount_base_distance";
    final private static String RecountBaseKCals = "recount_base_cals";
    final private static String RecountBaseBeads = "recount_base_beads";
    final private static String RecountActivityTime = "recount_activity_time";
    final private static String RecountOverlaidSteps = "recount_overlaid_steps";
    final private static String RecountOverlaidDistance = "recount_overlaid_distance";
    final private static String RecountOverlaidKCals = "recount_overlaid_cals";
    final private static String RecountOverlaidActivityTime = "recount_overlaid_activity_time";
    /**
     * Holds an int, not a boolean, even though the name reads like a flag; the getter defaults to
     * 0.
     */
    final private static String RecountOveraidConstantly = "recount_constantly";
    final private static String EulaUserHasAgreed = "EulaUserHasAgreed";
    /**
     * Serial-number entries are cleared by writing an empty string, which equals the getters'
     * default, so a cleared value reads the same as one that was never stored.
     */
    final private static String BodhiSerialNoKey = "BODHI_PRODUCT_NO_KEY";
    final private static String BodhiSerialNoIdentifierKey = "BODHI_SERIAL_NO_IDENTIFIER_KEY";
    final private static String BodhiFactorySetialNoIdentifierKey = "BODHI_FACTORY_SERIAL_NO_IDENTIFIER_KEY";

    //auto run command
    final private static String BodhiTodayRunCommandLastTimeKey = "BODHI_TODAY_RUN_COMMAND_LAST_TIME";
    /**
     * Hold epoch-millisecond style longs. Both getters default to 0 when nothing has been saved.
     */
    final private static String WalkTodayRunCommandLastTimeKey = "WALK_TODAY_RUN_COMMAND_LAST_TIME";

    //music
    final private static String CurrentPlayKKBoxMusicIdMeditation = "CURRENT_PLAY_KKBOK_MUSIC_ID_MEDITATION";
    /**
     * Playback state is kept in two parallel sets of four strings, one set for meditation and one
     * for practice. clearKKBOXMusicID removes all eight keys; their getters then return null.
     */
    final private static String CurrentPlayKKBoxMusicNameMeditation = "CURRENT_PLAY_KKBOK_MUSIC_NAME_MEDITATION";
    final private static String CurrentPlayKKBoxMusicImgMeditation = "CURRENT_PLAY_KKBOK_MUSIC_IMG_MEDITATION";
    final private static String CurrentPlayKKBoxMusicURLMeditation = "CURRENT_PLAY_KKBOK_MUSIC_URL_MEDITATION";
    final private static String CurrentPlayKKBoxMusicIdPractice = "CURRENT_PLAY_KKBOK_MUSIC_ID_PRACTICE";
    final private static String CurrentPlayKKBoxMusicNamePractice = "CURRENT_PLAY_KKBOK_MUSIC_NAME_PRACTICE";
    final private static String CurrentPlayKKBoxMusicImgPractice = "CURRENT_PLAY_KKBOK_MUSIC_IMG_PRACTICE";
    final private static String CurrentPlayKKBoxMusicURLPractice = "CURRENT_PLAY_KKBOK_MUSIC_URL_PRACTICE";

    //kkbox
    final private static String userFirstClickKKBOX = "KAMARTAJ_USER_FIRST_CLICK_KKBOX";
    /**
     * KKBOX credentials are strings whose getters default to null. clearKKBOXUserToke and
     * clearPreferences remove the three token and code keys together.
     */
    final private static String userKKBOXAccressToken = "KAMARTAJ_USER_KKBOX_ACCESS_TOKEN";
    final private static String userKKBOXCode = "KAMARTAJ_USER_KKBOX_CODE";
    final private static String userRefreshKKBOXToken = "KAMARTAJ_USER_KKBOX_REFRESH_TOKEN";

    /**
     * Read with an empty-string default and removed by clearPreferences.
     */
    final private static String EcalFileVersion = "Kamartaj_ecal_file_version";

    /**
     * Assigned in the constructor, so shared() is non-null as soon as the system has built the
     * Application, which happens before onCreate. However, sharedPreferences stays null until
     * onCreate runs, so preference methods called earlier would fail with a NullPointerException.
     */
    private static Application instance = null;

    public static Application shared() {
        return instance;
    }

    /**
     * Plain in-memory flag toggled by callers through setMainActivityAlive. It is not persisted
     * and starts as false in each new process.
     */
    private boolean isMainActivityAlive = false;
    public boolean isMainActivityAlive() {
        return isMainActivityAlive;
    }
    public void setMainActivityAlive(boolean mainActivityAlive) {
        isMainActivityAlive = mainActivityAlive;
    }

    /**
     * Maps each listener interface type to the list of registered listeners of that type. Lists
     * are created lazily by getOrCreateUIListeners, so any type that has been queried or added has
     * an entry, possibly an empty one.
     */
    HashMap<Class<? extends BaseUIListener>, Collection<? extends BaseUIListener>> uiListeners;
    private Handler handler;
    /**
     * Single-threaded, so work submitted through runInBackground runs one task at a time in
     * submission order.
     */
    private final ExecutorService backgroundExecutor;
    /**
     * Assigned in onCreate to the private preferences file named after the package. Every save/get
     * method in this class goes through it.
     */
    private SharedPreferences sharedPreferences = null;
    /**
     * Fixed 11-byte buffer filled from the device serial in onCreate. Bytes past the copied serial
     * stay 0. getSerialImei returns this same array, so a caller writing into it changes what both
     * hex getters return.
     */
    private byte[] serialImei = new byte[11];
    public byte[] getSerialImei(){
        return serialImei;
    }
    /**
     * After onCreate this holds the first 10 characters of Build.SERIAL, or the whole serial if it
     * is shorter. getMySerialImei does not return this field; it rebuilds a value from serialImei.
     */
    private String mySerialImei = "";
    public String getMySerialImei(){
        // Hex-encodes all 11 bytes as two uppercase digits each, then strips every "00" from the
        // joined string, which removes unused zero bytes. Because the removal works on text, a
        // "00" that spans two bytes is also removed: 0xA0 followed by 0x0B gives "A00B", which
        // becomes "AB".
        StringBuilder sb = new StringBuilder();
        for (byte b : serialImei) {
            sb.append(String.format(Locale.getDefault(), "%02X", b));
        }
        return sb.toString().replace("00", "");
    }
    /**
     * Same hex encoding as getMySerialImei but without stripping, so it always returns 22
     * characters, trailing "00" pairs for unused bytes included.
     */
    public String getMySerialImei2(){
        StringBuilder sb = new StringBuilder();
        for (byte b : serialImei) {
            sb.append(String.format(Locale.getDefault(), "%02X", b));
        }
        return sb.toString();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate() {
        // Installed before super.onCreate and before the other initializers, so classes from
        // secondary dex files can be loaded by everything that follows.
        MultiDex.install(this);
        JodaTimeAndroid.init(this);
        super.onCreate();

        // Must run before any save/get method is used; this is the only place the field is set.
        sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature1 : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature1.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Build.SERIAL supplies the source of the 11-byte serialImei buffer built below.
        String serial = Build.SERIAL;

        // substring(0,10) throws when the serial has fewer than 10 characters. The catch then
        // keeps the whole shorter serial, so the result never exceeds 10 characters.
        try {
            mySerialImei = serial.substring(0,10);
        } catch (Exception e) {
            mySerialImei = serial;
        }

        // Copies the serial's bytes (platform default charset) into serialImei from index 0. A
        // 10-character ASCII serial fills 10 of the 11 slots; a shorter one leaves more trailing
        // zeros, which getMySerialImei later strips.
        int index = 0;
        for (byte b : mySerialImei.getBytes()) {
            serialImei[index++] = b;
        }

        Logger.e("my imei : " + mySerialImei);

        // Realm has to be initialized with a context before RealmManager or any model code opens a
        // Realm, so this precedes every manager call below.
        Realm.init(this);

        RealmManager.shared();

        // Context.getColor exists only from API 23, so the M-and-below branch uses ContextCompat.
        // Both branches build the same picker config with the primary color and the Glide loader.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            SImagePicker.init(new PickerConfig.Builder().setAppContext(this)
                    .setImageLoader(new GlideImageLoader())
                    .setToolbaseColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .build());
        }else{
            SImagePicker.init(new PickerConfig.Builder().setAppContext(this)
                    .setImageLoader(new GlideImageLoader())
                    .setToolbaseColor(getColor(R.color.colorPrimary))
                    .build());
        }

        // Managers and models are initialized after Realm and in this order; setupReceiver comes
        // last, once SyncManager has been built for the login-success handler to call.
        RealmManager.init();
        buildBodhiManager();
        Notifications.init();
        Settings.init();
        ZenOption.init();
        EventsManager.shared().build(this);
        SyncManager.shared().build(this);
        setupReceiver();

        // Rebuilds the current time from calendar fields, so INIT_DATE has whole-second precision
        // in the default zone. Calendar.MONTH is zero-based while Joda's month is 1-based, hence
        // the +1: 14:05:09.750 on the 3rd of the first month becomes DateTime(year, 1, 3, 14, 5,
        // 9) with 0 milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        Config.INIT_DATE = new DateTime(year, month, day, hour, minute, second);

        // Subscribes this install to the "news" FCM topic on every launch.
        FirebaseMessaging.getInstance().subscribeToTopic("news");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.e("BLE call disconnect onTerminate");
        // Asks BodhiManager to disconnect once the framework's termination callback has run.
        BodhiManager.shared().disconnect();
    }

    /**
     * The framework calls this constructor on the main thread before onCreate, so the Handler
     * created here is bound to the main Looper. That is what lets runOnUiThread and toast be
     * called from any thread.
     */
    public Application() {
        super();
        instance = this;
        uiListeners = new HashMap<>();
        handler = new Handler();
        // Worker threads are daemon threads at minimum priority, so a pending background task will
        // not keep the process alive.
        backgroundExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "Background executor service");
                t.setPriority(Thread.MIN_PRIORITY);
                t.setDaemon(true);
                return t;
            }
        });

        // Fixes the core module's mode to production for every build of this class.
        core_config.appMode = core_config.AppMode.production;
    }

    public void buildBodhiManager() {
        // Builds the shared BodhiManager with this Application as context; onCreate calls this
        // once during startup.
        BodhiManager.shared().build(this);
    }

    public void buildScanManager() {
        // Builds the separate scan instance of BodhiManager. onCreate does not call this, so
        // callers must invoke it before relying on that instance.
        BodhiManager.getScanInstance().build(this);
    }

    public void runOnUiThread(Runnable action) {
        // Posts to the main-thread Handler. The action runs later even when the caller is already
        // on the main thread; it is never run inline.
        handler.post(action);
    }

    public void runOnUiThreadDelay(Runnable action, long time) {
        // time is a delay in milliseconds before the action runs on the main thread.
        handler.postDelayed(action, time);
    }

    public void runInBackground(final Runnable action) {
        // Wraps the action so that any Exception it throws is swallowed and never reaches the
        // caller, and the single worker thread keeps running the next tasks. Errors thrown as
        // Errors rather than Exceptions are not caught here.
        backgroundExecutor.submit(new Runnable() {
            public void run() {
                try {
                    action.run();
                } catch (Exception whoCares) {
                }
            }
        });
    }

    public <T extends BaseUIListener> void addUIListener(Class<T> listenerType,
                                                         T listener) {
        // Listeners are appended to an ArrayList, so adding the same listener twice registers it
        // twice. Each registration then needs its own removeUIListener call.
        getOrCreateUIListeners(listenerType).add(listener);
    }

    @SuppressWarnings("unchecked")
    private <T extends BaseUIListener> Collection<T> getOrCreateUIListeners(
            Class<T> listenerType) {
        // The unchecked cast is sound as long as lists are only stored through this method, which
        // always pairs a key with a list built for that same type.
        Collection<T> listeners = (Collection<T>) uiListeners
                .get(listenerType);
        if (listeners == null) {
            listeners = new ArrayList<T>();
            uiListeners.put(listenerType, listeners);
        }
        return listeners;
    }

    public <T extends BaseUIListener> Collection<T> getUIListeners(Class<T> listenerType) {
        // Returns a read-only view of the live list, not a copy, so later add/remove calls show
        // through it. It also creates an empty entry for a type that has none yet.
        return Collections.unmodifiableCollection(getOrCreateUIListeners(listenerType));
    }

    public <T extends BaseUIListener> void removeUIListener(Class<T> listenerType, T listener) {
        // Removes the first equal occurrence only; removing a listener that was never added
        // changes nothing.
        getOrCreateUIListeners(listenerType).remove(listener);
    }

    public void toast(final String message) {
        // Posting through the main-thread handler lets callers on background threads show a long
        // toast without touching the UI thread themselves.
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(getBaseContext(),
                        message,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    //Clear data on device
    public void clearPreferences() {

        // Only today's ZenTime flag is removed, because the key embeds today's short date; flags
        // saved for earlier days stay. For keys without %s, String.format ignores the extra date
        // argument, so each of those is removed under its literal name.
        String key = String.format(Locale.getDefault(), ZenTimeKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        // Removes the fixed "date-rotations" key. The matching "date-step" key is not touched by
        // this method.
        key = String.format(Locale.getDefault(), RotationNotifiedKey, "date");
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), UserAuthTokenKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), ZenFirstUpdateAlertKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), InboxMessageDateKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), ZenTimeOptionKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), SoundOptionIDKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), SoundOptionNameKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), SoundOptionPracticeIDKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), SoundOptionPracticeNameKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), PracticeTypeIDKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), PracticeTypeNameKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), ContentIDKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), ContentNameKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), SubtargetIDKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), SubtargetNameKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), SubtargetTimesIDKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), SubtargetTimesNameKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), SubtargetReverseIDKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), SubtargetReverseNameKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), SubtargetTimeIDKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), SubtargetTimeNameKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), BodhiAlertPracticeKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), BodhiModeKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), ZenTimesDialogKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), ClearDataKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), ClearDataKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), CalenarviewStateKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        key = String.format(Locale.getDefault(), SelectedGoogleAccountKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().remove(key).commit();

        // Clears KKBOX tokens and code, the current track data for both modes, and the first-click
        // marker.
        sharedPreferences.edit().remove(userRefreshKKBOXToken).commit();
        sharedPreferences.edit().remove(userKKBOXCode).commit();
        sharedPreferences.edit().remove(userKKBOXAccressToken).commit();

        sharedPreferences.edit().remove(CurrentPlayKKBoxMusicIdMeditation).commit();
        sharedPreferences.edit().remove(CurrentPlayKKBoxMusicNameMeditation).commit();
        sharedPreferences.edit().remove(CurrentPlayKKBoxMusicImgMeditation).commit();
        sharedPreferences.edit().remove(CurrentPlayKKBoxMusicURLMeditation).commit();
        sharedPreferences.edit().remove(CurrentPlayKKBoxMusicIdPractice).commit();
        sharedPreferences.edit().remove(CurrentPlayKKBoxMusicNamePractice).commit();
        sharedPreferences.edit().remove(CurrentPlayKKBoxMusicImgPractice).commit();
        sharedPreferences.edit().remove(CurrentPlayKKBoxMusicURLPractice).commit();
        sharedPreferences.edit().remove(userFirstClickKKBOX).commit();

        sharedPreferences.edit().remove(EcalFileVersion).commit();

        // Serial-number values are blanked rather than removed. Keys such as the last paired MAC,
        // recount values, EULA flag, read-message time, segment index, run-command times,
        // meditation alert and tag.uuid are not cleared by this method.
        saveBodhiSerialNoKey("");
        saveBodhiFactorySetialNoIdentifierKey("");
        saveBodhiSerialNoIdentifierKey("");

    }
    /**
     * Writes empty strings through the serial-number setters, the same blanking clearPreferences
     * ends with.
     */
    public void clearSNNumberData() {
        saveBodhiSerialNoKey("");
        saveBodhiFactorySetialNoIdentifierKey("");
        saveBodhiSerialNoIdentifierKey("");
    }

    /**
     * Removes the current-track id, name, image and URL for both meditation and practice; their
     * getters then return null.
     */
    public void clearKKBOXMusicID() {
        sharedPreferences.edit().remove(CurrentPlayKKBoxMusicIdMeditation).commit();
        sharedPreferences.edit().remove(CurrentPlayKKBoxMusicNameMeditation).commit();
        sharedPreferences.edit().remove(CurrentPlayKKBoxMusicImgMeditation).commit();
        sharedPreferences.edit().remove(CurrentPlayKKBoxMusicURLMeditation).commit();
        sharedPreferences.edit().remove(CurrentPlayKKBoxMusicIdPractice).commit();
        sharedPreferences.edit().remove(CurrentPlayKKBoxMusicNamePractice).commit();
        sharedPreferences.edit().remove(CurrentPlayKKBoxMusicImgPractice).commit();
        sharedPreferences.edit().remove(CurrentPlayKKBoxMusicURLPractice).commit();
    }

    /**
     * Removes the refresh token, code and access token; their getters then return null until new
     * values are saved.
     */
    public void clearKKBOXUserToke() {
        sharedPreferences.edit().remove(userRefreshKKBOXToken).commit();
        sharedPreferences.edit().remove(userKKBOXCode).commit();
        sharedPreferences.edit().remove(userKKBOXAccressToken).commit();
    }

    /**
     * Writes 0 to every recount key. After this, getRecountDate returns 0 rather than its
     * current-time default, because the key now exists.
     */
    public void clearRecountData() {
        saveRecountOveraidConstantly(0);
        saveRecountDate(0);
        saveRecountBaseSteps(0);
        saveRecountBaseDistance(0);
        saveRecountBaseKCals(0);
        saveRecountBaseBeads(0);
        saveRecountActivityTime(0);
        saveRecountOverlaidSteps(0);
        saveRecountOverlaidDistance(0);
        saveRecountOverlaidKCals(0);
        saveRecountOverlaidActivityTime(0);
    }

    public void saveZenTimeNotified(boolean value) {
        // The key includes today's short date string, so each calendar day gets its own flag.
        // shouldZenTimeNotified defaults to true, so a new day starts as "should notify" until
        // saveZenTimeNotified(false) is called that day.
        String key = String.format(Locale.getDefault(), ZenTimeKey, DateHelper.shared().getShortString(new Date()));
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean shouldZenTimeNotified() {
        String key = String.format(Locale.getDefault(), ZenTimeKey, DateHelper.shared().getShortString(new Date()));
        return sharedPreferences.getBoolean(key, true);
    }

    public void saveRotationNotified(boolean value) {
        // Uses the fixed key "date-rotations", so unlike the Zen time flag this value carries over
        // across days; the getter defaults to true.
        String key = String.format(Locale.getDefault(), RotationNotifiedKey, "date");
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean shouldRotationNotified() {
        String key = String.format(Locale.getDefault(), RotationNotifiedKey, "date");
        return sharedPreferences.getBoolean(key, true);
    }

    public void saveStepNotified(boolean value) {
        // Uses the fixed key "date-step"; the getter defaults to true until false is saved.
        String key = String.format(Locale.getDefault(), StepNotifiedKey, "date");
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean shouldStepNotified() {
        String key = String.format(Locale.getDefault(), StepNotifiedKey, "date");
        return sharedPreferences.getBoolean(key, true);
    }

    public void saveUserAuthToken(String token) {
        // String.format with no arguments leaves the key as "auth_token". getUserToken returns an
        // empty string when no token has been saved.
        String key = String.format(Locale.getDefault(), UserAuthTokenKey);
        sharedPreferences.edit().putString(key, token).commit();
    }

    public String getUserToken() {
        String key = String.format(Locale.getDefault(), UserAuthTokenKey);
        return sharedPreferences.getString(key, "");
    }

    public void saveTimeOption(ZenOption zenOption) {
        try {
            // Strips every "ti" from the option id and parses what remains, so "ti10" stores 10.
            // Ids that don't parse after stripping store 5, which is also the getter's default.
            int val = Integer.parseInt(zenOption.getId().replace("ti", ""));
            sharedPreferences.edit().putInt(ZenTimeOptionKey, val).commit();
        } catch (NumberFormatException nfe) {
            sharedPreferences.edit().putInt(ZenTimeOptionKey, 5).commit();
        }
    }

    public ZenOption getLatestTimeOption() {
        // Reads the stored number, defaulting to 5, and hands it to ZenOption.getTimeOption to get
        // the option object.
        int val = sharedPreferences.getInt(ZenTimeOptionKey, 5);
        return ZenOption.getTimeOption(val);
    }

    public void saveSoundOption(ZenOption zenOption) {
        // Id and name go out in two separate commits, so each commit is its own write to storage.
        sharedPreferences.edit().putString(SoundOptionIDKey, zenOption.getId()).commit();
        sharedPreferences.edit().putString(SoundOptionNameKey, zenOption.getName()).commit();
    }

    public ZenOption getLatestSoundOption() {
        // Id and name are read independently, each falling back to the default option's value. A
        // stored id with a missing name (or the reverse) is combined with the default's other
        // half.
        ZenOption defaultZenOption = ZenOption.DEFAULT_ZEN_OPTION_SOUND;
        String id = sharedPreferences.getString(SoundOptionIDKey, defaultZenOption.getId());
        String name = sharedPreferences.getString(SoundOptionNameKey, defaultZenOption.getName());
        ZenOption option = ZenOption.build(id, name);
        return option;
    }

    public void saveSoundPracticeOption(ZenOption zenOption) {
        sharedPreferences.edit().putString(SoundOptionPracticeIDKey, zenOption.getId()).commit();
        sharedPreferences.edit().putString(SoundOptionPracticeNameKey, zenOption.getName()).commit();
    }

    public ZenOption getLatestSoundPracticeOption() {
        // Practice sound has its own keys but shares the same default as the meditation sound.
        ZenOption defaultZenOption = ZenOption.DEFAULT_ZEN_OPTION_SOUND;
        String id = sharedPreferences.getString(SoundOptionPracticeIDKey, defaultZenOption.getId());
        String name = sharedPreferences.getString(SoundOptionPracticeNameKey, defaultZenOption.getName());
        ZenOption option = ZenOption.build(id, name);
        return option;
    }

    public void saveTypeOption(ZenOption zenOption) {
        sharedPreferences.edit().putString(PracticeTypeIDKey, zenOption.getId()).commit();
        sharedPreferences.edit().putString(PracticeTypeNameKey, zenOption.getName()).commit();
    }

    public ZenOption getLatestTypeOption() {
        ZenOption defaultZenOption = ZenOption.DEFAULT_ZEN_OPTION_TYPE;
        String id = sharedPreferences.getString(PracticeTypeIDKey, defaultZenOption.getId());
        String name = sharedPreferences.getString(PracticeTypeNameKey, defaultZenOption.getName());
        ZenOption option = ZenOption.build(id, name);
        return option;
    }

    public void saveContentOption(ZenOption zenOption) {
        sharedPreferences.edit().putString(ContentIDKey, zenOption.getId()).commit();
        sharedPreferences.edit().putString(ContentNameKey, zenOption.getName()).commit();
    }

    public ZenOption getLatestContentOption() {
        ZenOption defaultZenOption = ZenOption.DEFAULT_ZEN_OPTION_CONTENT;
        String id = sharedPreferences.getString(ContentIDKey, defaultZenOption.getId());
        String name = sharedPreferences.getString(ContentNameKey, defaultZenOption.getName());
        ZenOption option = ZenOption.build(id, name);
        return option;
    }

    public void saveSubTargetOption(ZenOption zenOption) {
        sharedPreferences.edit().putString(SubtargetIDKey, zenOption.getId()).commit();
        sharedPreferences.edit().putString(SubtargetNameKey, zenOption.getName()).commit();
    }

    public ZenOption getSubTargetOption() {
        ZenOption defaultZenOption = ZenOption.DEFAULT_ZEN_OPTION_TARGET;
        String id = sharedPreferences.getString(SubtargetIDKey, defaultZenOption.getId());
        String name = sharedPreferences.getString(SubtargetNameKey, defaultZenOption.getName());
        ZenOption option = ZenOption.build(id, name);
        return option;
    }

    public void saveSubTargetTimes(ZenOption zenOption) {
        sharedPreferences.edit().putString(SubtargetTimesIDKey, zenOption.getId()).commit();
        sharedPreferences.edit().putString(SubtargetTimesNameKey, zenOption.getName()).commit();
    }

    public ZenOption getSubTargetTimes() {
        ZenOption defaultZenOption = ZenOption.DEFAULT_ZEN_OPTION_TARGET_TIMES;
        String id = sharedPreferences.getString(SubtargetTimesIDKey, defaultZenOption.getId());
        String name = sharedPreferences.getString(SubtargetTimesNameKey, defaultZenOption.getName());
        ZenOption option = ZenOption.build(id, name);
        return option;
    }

    public ZenOption getReverseOption() {
        // Falls back to DEFAULT_REVERSE for whichever of id or name is missing, including after
        // saveReverseOption(null).
        ZenOption defaultZenOption = ZenOption.DEFAULT_REVERSE;
        String id = sharedPreferences.getString(SubtargetReverseIDKey, defaultZenOption.getId());
        String name = sharedPreferences.getString(SubtargetReverseNameKey, defaultZenOption.getName());
        ZenOption option = ZenOption.build(id, name);
        return option;
    }

    public void saveReverseOption(ZenOption zenOption) {
        // SharedPreferences treats putString with a null value as removing the key, so a null
        // option erases both entries and the getter returns the default again.
        if (zenOption == null) {
            sharedPreferences.edit().putString(SubtargetReverseIDKey, null).commit();
            sharedPreferences.edit().putString(SubtargetReverseNameKey, null).commit();
        } else {
            sharedPreferences.edit().putString(SubtargetReverseIDKey, zenOption.getId()).commit();
            sharedPreferences.edit().putString(SubtargetReverseNameKey, zenOption.getName()).commit();
        }
    }

    public void saveSubTargetTime(ZenOption zenOption) {
        sharedPreferences.edit().putString(SubtargetTimeIDKey, zenOption.getId()).commit();
        sharedPreferences.edit().putString(SubtargetTimeNameKey, zenOption.getName()).commit();
    }

    public ZenOption getSubTargetTime() {
        ZenOption defaultZenOption = ZenOption.DEFAULT_ZEN_OPTION_TARGET_TIME;
        String id = sharedPreferences.getString(SubtargetTimeIDKey, defaultZenOption.getId());
        String name = sharedPreferences.getString(SubtargetTimeNameKey, defaultZenOption.getName());
        ZenOption option = ZenOption.build(id, name);
        return option;
    }

    /**
     * The practice and meditation alert flags both default to false until a value is saved.
     */
    public void saveShouldAlertPractice(boolean value) {
        sharedPreferences.edit().putBoolean(BodhiAlertPracticeKey, value).commit();
    }

    public boolean shouldAlertPractice() {
        return sharedPreferences.getBoolean(BodhiAlertPracticeKey, false);
    }

    public void saveShouldAlertMeditiation(boolean value) {
        sharedPreferences.edit().putBoolean(BodhiAlertMeditationKey, value).commit();
    }

    public boolean shouldAlertMeditiation() {
        return sharedPreferences.getBoolean(BodhiAlertMeditationKey, false);
    }

    public void saveShouldStopBodhiMode(boolean value) {
        sharedPreferences.edit().putBoolean(BodhiModeKey, value).commit();
    }

    /**
     * Defaults to false when nothing has been saved.
     */
    public boolean shouldStopBodhiMode() {
        return sharedPreferences.getBoolean(BodhiModeKey, false);
    }

    public void savetZenHintTimesDialog(boolean value) {
        sharedPreferences.edit().putBoolean(ZenTimesDialogKey, value).commit();
    }

    public boolean shouldShowZenHintTimesDialog() {
        // Defaults to true, so the hint dialog counts as due until false is saved.
        return sharedPreferences.getBoolean(ZenTimesDialogKey, true);
    }

    public void saveShouldClearDataOnDevice(boolean value) {
        sharedPreferences.edit().putBoolean(ClearDataKey, value).commit();
    }

    public boolean shouldClearDataOnDevice() {
        // Defaults to false; clearPreferences removes this key, which returns it to false.
        return sharedPreferences.getBoolean(ClearDataKey, false);
    }

    public void saveCalendarViewState(int value) {
        sharedPreferences.edit().putInt(CalenarviewStateKey, value).commit();
    }

    public int getCalendarViewState() {
        // Returns 0 when no state has been saved.
        return sharedPreferences.getInt(CalenarviewStateKey, 0);
    }

    public void saveSelectedGoogleAccountName(String value) {
        sharedPreferences.edit().putString(SelectedGoogleAccountKey, value).commit();
    }

    public String getSelectedGoogleAccount() {
        // Returns an empty string when no account has been chosen or after clearPreferences.
        return sharedPreferences.getString(SelectedGoogleAccountKey, "");
    }

    public void saveReadMessageLastestTime(long value) {
        sharedPreferences.edit().putLong(ReadMessageLastestTime, value).commit();
    }

    public long getReadMessageLastestTime() {
        // Returns 0 when nothing has been saved; this key survives clearPreferences.
        return sharedPreferences.getLong(ReadMessageLastestTime, 0);
    }

    public String getLastInboxMessageDate() {
        // The stored date is kept as a plain string and returned unchanged; an empty string means
        // none has been saved.
        return sharedPreferences.getString(InboxMessageDateKey, "");
    }

    public void saveLastInboxMessageDate(String date) {
        sharedPreferences.edit().putString(InboxMessageDateKey, date).commit();
    }

    public void saveAlertFirstZen(boolean value) {
        sharedPreferences.edit().putBoolean(ZenFirstUpdateAlertKey, value).commit();
    }

    public boolean shouldAlertFirstZen() {
        // Defaults to false when nothing has been saved.
        return sharedPreferences.getBoolean(ZenFirstUpdateAlertKey, false);
    }

    public void saveRecountDate(long date) {
        sharedPreferences.edit().putLong(RecountDate, date).commit();
    }

    public long getRecountDate() {
        // When nothing has been saved the default is the current time in milliseconds, so two
        // calls can return different values. Once clearRecountData has run, 0 is stored and
        // returned.
        return sharedPreferences.getLong(RecountDate, System.currentTimeMillis());
    }

    public void saveRecountBaseSteps(int baseSteps) {
        sharedPreferences.edit().putInt(RecountBaseSteps, baseSteps).commit();
    }

    public int getRecountBaseSteps() {
        // Base and overlaid recount getters all return 0 when their key is absent.
        return sharedPreferences.getInt(RecountBaseSteps, 0);
    }

    public void saveRecountBaseDistance(int baseDistance) {
        sharedPreferences.edit().putInt(RecountBaseDistance, baseDistance).commit();
    }

    public int getRecountBaseDistance() {
        return sharedPreferences.getInt(RecountBaseDistance, 0);
    }

    public void saveRecountBaseKCals(int baseCals) {
        sharedPreferences.edit().putInt(RecountBaseKCals, baseCals).commit();
    }

    public int getRecountBaseKCals() {
        return sharedPreferences.getInt(RecountBaseKCals, 0);
    }

    public void saveRecountBaseBeads(int baseBeads) {
        sharedPreferences.edit().putInt(RecountBaseBeads, baseBeads).commit();
    }

    public int getRecountBaseBeads() {
        return sharedPreferences.getInt(RecountBaseBeads, 0);
    }

    public void saveRecountActivityTime(int activityTime) {
        sharedPreferences.edit().putInt(RecountActivityTime, activityTime).commit();
    }

    public int getRecountActivityTime() {
        return sharedPreferences.getInt(RecountActivityTime, 0);
    }

    public String getLastPairDeviceMac() {
        return sharedPreferences.getString(LastPairDeviceMac, "");
    }

    public void saveLastPairDeviceMac(String lastPairDeviceMac) {
        sharedPreferences.edit().putString(LastPairDeviceMac, lastPairDeviceMac).commit();
    }

    public void saveRecountOverlaidSteps(int overlaidSteps) {
        sharedPreferences.edit().putInt(RecountOverlaidSteps, overlaidSteps).commit();
    }

    public int getRecountOverlaidSteps() {
        return sharedPreferences.getInt(RecountOverlaidSteps, 0);
    }

    public void saveRecountOverlaidDistance(int overlaidDistance) {
        sharedPreferences.edit().putInt(RecountOverlaidDistance, overlaidDistance).commit();
    }

    public int getRecountRecountOverlaidDistance() {
        return sharedPreferences.getInt(RecountOverlaidDistance, 0);
    }

    public void saveRecountOverlaidKCals(int overlaidCals) {
        sharedPreferences.edit().putInt(RecountOverlaidKCals, overlaidCals).commit();
    }

    public int getRecountOverlaidKCals() {
        return sharedPreferences.getInt(RecountOverlaidKCals, 0);
    }

    public void saveRecountOverlaidActivityTime(int activityTime) {
        sharedPreferences.edit().putInt(RecountOverlaidActivityTime, activityTime).commit();
    }

    public int getRecountOverlaidActivityTime() {
        return sharedPreferences.getInt(RecountOverlaidActivityTime, 0);
    }

    public void saveRecountOveraidConstantly(int constantly) {
        sharedPreferences.edit().putInt(RecountOveraidConstantly, constantly).commit();
    }

    public int getRecountOveraidConstantly() {
        return sharedPreferences.getInt(RecountOveraidConstantly, 0);
    }

    public int getZenCurrentSegmentedIndex() {
        // The default index is 1, not 0, when nothing has been saved.
        return sharedPreferences.getInt(ZenCurrentSegmentedIndex, 1);
    }

    public void saveZenCurrentSegmentedIndex(int currentSegmentIndex) {
        sharedPreferences.edit().putInt(ZenCurrentSegmentedIndex, currentSegmentIndex).commit();
    }

    public void saveEulaUserHasAgreed(boolean userHasAgreed) {
        sharedPreferences.edit().putBoolean(EulaUserHasAgreed, userHasAgreed).commit();
    }

    public boolean shouldEulaUserHasAgreed() {
        // Defaults to false, so the EULA counts as not yet agreed until true is saved.
        // clearPreferences leaves this value in place.
        return sharedPreferences.getBoolean(EulaUserHasAgreed, false);
    }

    public String getBodhiSerialNoKey() {
        // Serial-number getters return an empty string when nothing is stored or after the value
        // has been blanked.
        return sharedPreferences.getString(BodhiSerialNoKey, "");
    }

    public void saveBodhiSerialNoKey(String value) {
        sharedPreferences.edit().putString(BodhiSerialNoKey, value).commit();
    }

    public String getBodhiSerialNoIdentifierKey() {
        return sharedPreferences.getString(BodhiSerialNoIdentifierKey, "");
    }

    public void saveBodhiSerialNoIdentifierKey(String value) {
        sharedPreferences.edit().putString(BodhiSerialNoIdentifierKey, value).commit();
    }

    public String getBodhiFactorySetialNoIdentifierKey() {
        return sharedPreferences.getString(BodhiSerialNoIdentifierKey, "");
    }

    public void saveBodhiFactorySetialNoIdentifierKey(String value) {
        sharedPreferences.edit().putString(BodhiSerialNoIdentifierKey, value).commit();
    }

    public void saveBodhiTodayRunCommandLastTimeKey(long value) {
        sharedPreferences.edit().putLong(BodhiTodayRunCommandLastTimeKey, value).commit();
    }

    public long getBodhiTodayRunCommandLastTimeKey() {
        // Both run-command timestamps default to 0, meaning no run has been recorded.
        return sharedPreferences.getLong(BodhiTodayRunCommandLastTimeKey, 0);
    }

    public void saveWalkTodayRunCommandLastTimeKey(long value) {
        sharedPreferences.edit().putLong(WalkTodayRunCommandLastTimeKey, value).commit();
    }

    public long getWalkTodayRunCommandLastTimeKey() {
        return sharedPreferences.getLong(WalkTodayRunCommandLastTimeKey, 0);
    }

    public void saveCurrentPlayKKBoxMusicIdMeditation(String id) {
        sharedPreferences.edit().putString(CurrentPlayKKBoxMusicIdMeditation, id).commit();
    }

    public String getCurrentPlayKKBoxMusicIdMeditation() {
        // Music, token and first-click string getters default to null, unlike most string getters
        // in this class, which default to an empty string. Callers must check for null.
        return sharedPreferences.getString(CurrentPlayKKBoxMusicIdMeditation, null);
    }

    public void saveCurrentPlayKKBoxMusicNameMeditation(String name) {
        sharedPreferences.edit().putString(CurrentPlayKKBoxMusicNameMeditation, name).commit();
    }

    public String getCurrentPlayKKBoxMusicNameMeditation() {
        return sharedPreferences.getString(CurrentPlayKKBoxMusicNameMeditation, null);
    }

    public void saveCurrentPlayKKBoxMusicImgMeditation(String img) {
        sharedPreferences.edit().putString(CurrentPlayKKBoxMusicImgMeditation, img).commit();
    }

    public String getCurrentPlayKKBoxMusicImgMeditation() {
        return sharedPreferences.getString(CurrentPlayKKBoxMusicImgMeditation, null);
    }

    public void saveCurrentPlayKKBoxMusicURLMeditation(String url) {
        sharedPreferences.edit().putString(CurrentPlayKKBoxMusicURLMeditation, url).commit();
    }

    public String getCurrentPlayKKBoxMusicURLMeditation() {
        return sharedPreferences.getString(CurrentPlayKKBoxMusicURLMeditation, null);
    }

    public void saveCurrentPlayKKBoxMusicIdPractice(String id) {
        sharedPreferences.edit().putString(CurrentPlayKKBoxMusicIdPractice, id).commit();
    }

    public String getCurrentPlayKKBoxMusicIdPractice() {
        return sharedPreferences.getString(CurrentPlayKKBoxMusicIdPractice, null);
    }

    public void saveCurrentPlayKKBoxMusicNamePractice(String value) {
        sharedPreferences.edit().putString(CurrentPlayKKBoxMusicNamePractice, value).commit();
    }

    public String getCurrentPlayKKBoxMusicNamePractice() {
        return sharedPreferences.getString(CurrentPlayKKBoxMusicNamePractice, null);
    }

    public void saveCurrentPlayKKBoxMusicImgPractice(String value) {
        sharedPreferences.edit().putString(CurrentPlayKKBoxMusicImgPractice, value).commit();
    }

    public String getCurrentPlayKKBoxMusicImgPractice() {
        return sharedPreferences.getString(CurrentPlayKKBoxMusicImgPractice, null);
    }

    public void saveCurrentPlayKKBoxMusicURLPractice(String value) {
        sharedPreferences.edit().putString(CurrentPlayKKBoxMusicURLPractice, value).commit();
    }

    public String getCurrentPlayKKBoxMusicURLPractice() {
        return sharedPreferences.getString(CurrentPlayKKBoxMusicURLPractice, null);
    }

    public void saveUserRefreshKKBOXToken(String value) {
        sharedPreferences.edit().putString(userRefreshKKBOXToken, value).commit();
    }

    public String getUserRefreshKKBOXToken() {
        return sharedPreferences.getString(userRefreshKKBOXToken, null);
    }

    public void saveUserKKBOXCode(String value) {
        sharedPreferences.edit().putString(userKKBOXCode, value).commit();
    }

    public String getUserKKBOXCode() {
        return sharedPreferences.getString(userKKBOXCode, null);
    }

    public void saveUserKKBOXAccressToken(String value) {
        sharedPreferences.edit().putString(userKKBOXAccressToken, value).commit();
    }

    public String getUserKKBOXAccressToken() {
        return sharedPreferences.getString(userKKBOXAccressToken, null);
    }

    public void saveUserFirstClickKKBOX(String value) {
        sharedPreferences.edit().putString(userFirstClickKKBOX, value).commit();
    }

    public String getUserFirstClickKKBOX() {
        return sharedPreferences.getString(userFirstClickKKBOX, null);
    }

    public void saveEcalFileVersion(String value) {
        sharedPreferences.edit().putString(EcalFileVersion, value).commit();
    }

    public String getEcalFileVersion() {
        // Returns an empty string when no version has been saved.
        return sharedPreferences.getString(EcalFileVersion, "");
    }

    public void resetZenOptions() {
        // Writes the defaults through the normal setters, so the time option is stored as the
        // number parsed from its id, or 5 if that fails. The reverse option is not reset here.
        saveTimeOption(ZenOption.DEFAULT_ZEN_OPTION_TIME);
        saveSoundOption(ZenOption.DEFAULT_ZEN_OPTION_SOUND);
        saveSoundPracticeOption(ZenOption.DEFAULT_ZEN_OPTION_SOUND);
        saveTypeOption(ZenOption.DEFAULT_ZEN_OPTION_TYPE);
        saveContentOption(ZenOption.DEFAULT_ZEN_OPTION_CONTENT);
        saveSubTargetOption(ZenOption.DEFAULT_ZEN_OPTION_TARGET);
        saveSubTargetTime(ZenOption.DEFAULT_ZEN_OPTION_TARGET_TIME);
        saveSubTargetTimes(ZenOption.DEFAULT_ZEN_OPTION_TARGET_TIMES);
    }

    public String getUUID() {
        // Generates a random UUID on first use and writes it back on every call, so the same value
        // is returned until the preference file itself is cleared. clearPreferences does not
        // remove this key.
        String uuidStr = sharedPreferences.getString("tag.uuid", "");
        if (uuidStr.isEmpty()) {
            uuidStr = UUID.randomUUID().toString();
        }
        //Save it now so it is persisted
        sharedPreferences.edit().putString("tag.uuid", uuidStr).commit();
        return uuidStr;
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives false. Otherwise the network must be both
        // connecting-or-connected and fully connected, so a network that is still connecting also
        // gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting() && activeNetworkInfo.isConnected();
    }

    /**
     * Starts a health-record fetch through SyncManager when the login-success action arrives; the
     * action is compared case-insensitively.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.login.success")) {
                SyncManager.shared().fetchHealthRecords();
            }
        }
    };

    private void setupReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalrivan.login.success");
        // Registered on the application context from onCreate, so the receiver stays registered
        // for the life of the process.
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Takes the first signing certificate of this package, parses it as X.509, hashes its encoded
     * form with SHA-1 and formats the digest with byte2HexFormatted. If the SHA1 digest or
     * certificate encoding step throws, the method returns null.
     */
    private String getCertificateSHA1Fingerprint() {
        PackageManager pm = this.getPackageManager();
        String packageName = this.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();
        ByteArrayInputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * Integer.toHexString sign-extends negative bytes: -85 gives "ffffffab", and only the last two
     * characters "ab" are kept. Single digits get a leading zero, so {0x0A, -85} becomes "0A:AB".
     * An empty array returns an empty string.
     */
    public static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }
}
