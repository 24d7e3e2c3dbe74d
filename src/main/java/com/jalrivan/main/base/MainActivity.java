/*
 * Hosts the app's five-tab main screen and acts as the hub that every child fragment reports to. A
 * NonSwipeViewPager, driven by a NavigationTabBar, shows the pages cached in MainPagerAdapter.
 * Each tab change starts or stops BodhiManager's realtime fetching and can schedule the health
 * sync runnable on a shared Handler. Fragments send Uri-coded requests through
 * onFragmentInteraction, which stacks detail fragments over the pager under one shared tag,
 * launches option pickers whose results return through onActivityResult, or sets alarms. A
 * BroadcastReceiver registered in onCreate and unregistered in onDestroy turns connection, sync
 * and logout broadcasts into page refreshes and into the next step of a chained sync. onStart and
 * onStop share static flags with the rest of the app to track foreground and background state.
 */
package com.jalrivan.main.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.transition.Fade;
import android.transition.Visibility;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import chinese.data.CalendarDate;
import chinese.fragment.CalendarViewFragment;
import chinese.fragment.CalendarViewPagerFragment;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.components.NonSwipeViewPager;
import com.jalrivan.main.manager.AnalyticsManager;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.EventsManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.SyncManager;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.model.Alarm;
import com.jalrivan.main.model.Day;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.FWPairSequenceCommand;
import com.jalrivan.main.model.Friend;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.model.Tags;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.model.data.CalendarEventData;
import com.jalrivan.main.module.account.UserSettingActivity;
import com.jalrivan.main.module.calendar.AddEventFragment;
import com.jalrivan.main.module.healthy.CalorieAnalysisFragment;
import com.jalrivan.main.module.healthy.DistanceAnalysisFragment;
import com.jalrivan.main.module.healthy.HealthFragment;
import com.jalrivan.main.module.healthy.SleepAnalysisFragment;
import com.jalrivan.main.module.healthy.StepsAnalysisFragment;
import com.jalrivan.main.module.healthy.UserSettingFragment;
import com.jalrivan.main.module.main.MainFragment;
import com.jalrivan.main.module.main.WebViewFragment;
import com.jalrivan.main.module.pairing.PairingActivity;
import com.jalrivan.main.module.setting.AddAlarmFragment;
import com.jalrivan.main.module.setting.AlarmFragment;
import com.jalrivan.main.module.setting.ConfirmUnpairFragment;
import com.jalrivan.main.module.setting.ContactUsFragment;
import com.jalrivan.main.module.setting.DfuActivity;
import com.jalrivan.main.module.setting.NotificationFragment;
import com.jalrivan.main.module.setting.SettingFragment;
import com.jalrivan.main.module.setting.SleepSettingFragment;
import com.jalrivan.main.module.social.ActivitiesContentFragment;
import com.jalrivan.main.module.social.ActivitiesSearchingFragment;
import com.jalrivan.main.module.social.ActivityAddFragment;
import com.jalrivan.main.module.social.ActivityCreationFragment;
import com.jalrivan.main.module.social.ActivityInviteFriendFragment;
import com.jalrivan.main.module.social.ActivitySettingsFragment;
import com.jalrivan.main.module.social.AddFriendsFragment;
import com.jalrivan.main.module.social.ArticlesContentFragment;
import com.jalrivan.main.module.social.ArticlesSearchResultFragment;
import com.jalrivan.main.module.social.FriendInfoFragment;
import com.jalrivan.main.module.social.FriendsActivity;
import com.jalrivan.main.module.social.InboxMessageFragment;
import com.jalrivan.main.module.social.ManageMemberFragment;
import com.jalrivan.main.module.social.NewsContentFragment;
import com.jalrivan.main.module.social.SocialFragment;
import com.jalrivan.main.module.zen.ReverseOptionsActivity;
import com.jalrivan.main.module.zen.WaterFlowOptionsActivity;
import com.jalrivan.main.module.zen.ZenFragment;
import com.jalrivan.main.module.zen.ZenHistoryFragment;
import com.jalrivan.main.receiver.DrinkAlarmReceiver;
import com.jalrivan.main.receiver.ZenAlarmReceiver;
import com.jalrivan.main.service.SynchronizationService;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.ServerErrorCode;
import com.jalrivan.main.util.listener.OnFetchListener;
import com.jalrivan.main.util.listener.OnFragmentInteractionListener;
import com.jalrivan.main.util.protocol.ConnectionProtocol;
import com.jalrivan.main.util.protocol.RefreshingProtocol;
import com.jalrivan.main.util.protocol.ResetProtocol;
import com.gigamole.navigationtabbar.ntb.NavigationTabBar;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.enumeration.GoalType;
import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;
import jalrivan.com.core.util.core_config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.joda.time.DateTime;

/**
 * Besides routing fragment requests, it receives the lunar calendar's page, date-click and
 * date-cancel callbacks, so CalendarViewPagerFragment can report straight back to the activity.
 */
public class MainActivity extends DIBaseCompatActivity
        implements OnFragmentInteractionListener,
        CalendarViewPagerFragment.OnPageChangeListener, CalendarViewFragment.OnDateClickListener, CalendarViewFragment.OnDateCancelListener {

    /**
     * Holds the same view that later lookups fetch again with
     * findViewById(R.id.vp_horizontal_ntb), so both paths read the same current item.
     */
    NonSwipeViewPager mViewPager;
    private NavigationTabBar navigationTabBar;
    private MainPagerAdapter pagerAdapter;

    /**
     * The page the user is on, read by sync, realtime-fetch and back handling to choose what to
     * do. It is static, so it outlives a single activity instance. It is updated in initUI, in
     * onPageSelected and on each return to the foreground.
     */
    public static Fragment mCurrentTabFragment;

    private Fragment mFragment;
    /**
     * The overlay fragment last added by addFragment or addBodyFragment. It is refreshed from the
     * fragment manager on every add before it is compared.
     */
    protected Fragment mAddContent;
    /**
     * Every overlay added by addFragment or addBodyFragment carries this tag. Back handling,
     * result delivery and addFragment's duplicate check all find the overlay on screen through it.
     */
    public static final String ADD_CONTENT_TAG = "add_content_frame";

    /**
     * Set only by showCalendar and null until then. refreshSelectedDate and
     * refreshEventsWithSelectDate check for null before updating it.
     */
    CalendarViewPagerFragment calendarFragment;
    /**
     * Created on the first transitionToAlarms and reused after that. The listener installed by
     * transitionToAddAlarm writes into this field, so it must already be set when the add-alarm
     * screen opens.
     */
    AlarmFragment alarmFragment;
    AddEventFragment showAddEventfragment;

    /**
     * Filled asynchronously in onResume. The receiver's logout and firmware-reboot branches read
     * it, and the value stays null until the first fetch succeeds.
     */
    Notifications notifications;
    /**
     * Serialises the sync chain and the delayed foreground checks on the main thread. It is
     * created after setupReceiver, which is why the disconnect branch of the receiver checks it
     * for null.
     */
    Handler timeoutHandler;

    /**
     * The index of the last selected tab. It is static so that other classes can read it through
     * getStayPosition without holding the activity.
     */
    private static int mStayPosition;

    private String mAddCardId;
    private GoogleApiClient client;
    public static boolean isBackPressed;
    /**
     * Set by applicationdidenterbackground only when the window has already lost focus, and
     * cleared on return to the foreground. syncHealthyBodhi does nothing while it is true.
     */
    public static boolean isAppWentToBg;
    public static boolean isWindowFocused;
    /**
     * Mirrors the selected tab. onStart's delayed day-change check runs only while it is 0, the
     * home tab.
     */
    int currentPostition = 0;
    /**
     * Set in onStop and cleared by onStart's delayed check, so the day-change restart happens only
     * after the activity has actually been stopped.
     */
    private boolean isOnPause = false;
    /**
     * Timestamp of the last water-flow options launch, used for the three-second debounce.
     * onResume sets it back to 0 so the first request after resuming always goes through.
     */
    private long startActivityTime = 0;
    boolean shouldShowInboxMessage = false;

    /**
     * Static accessors for the last selected tab. setStayPosition is called from onPageSelected
     * and from applicationWillEnterForeground.
     */
    public static int getStayPosition() {
        return mStayPosition;
    }

    public static void setStayPosition(int stayPosition) {
        mStayPosition = stayPosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must be called before setContentView, or Android throws. The action bar
        // is requested and then hidden at once.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);

        // The App Indexing client is only built here. onStart connects it and onStop disconnects
        // it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // initUI must run before setupReceiver, because every receiver branch dereferences
        // pagerAdapter and the pager view.
        initUI();

        // From here on, broadcasts can arrive. They are handled on the main thread, after onCreate
        // returns.
        setupReceiver();

        checkBluetoothPermissions();

        // The calls that follow start loading events, the current user and the bonded device. None
        // of their results are awaited here.
        EventsManager.shared().fetchAllEvents();

        // Dereferences User.current() directly, so the activity expects a logged-in user to exist
        // when it is created.
        fetchAndRefreshUser();

        BodhiManager.shared().getBonedeDevice();

        // Created after the receiver is registered. onStart, which always comes after onCreate,
        // can rely on it.
        timeoutHandler = new Handler();

        // Inherited from DIBaseCompatActivity, since it is not declared in this class.
        setupSyncAlarm();

        // A launch intent carrying a remote-message command opens the inbox on top of the tabs.
        handleRemoteMessage();

        // Login state kept in SystemManager is cleared once the main screen is up.
        SystemManager.shared().clearLogin();
    }

    /**
     * Only checks that the extra is present and non-empty. The command text is logged, and the
     * inbox opens with no arguments whatever the command says.
     */
    void handleRemoteMessage(){
        String remoteMessage = getIntent().getStringExtra("EXTRA_REMOTE_MESSAGE_COMMAND");
        if (remoteMessage != null && !remoteMessage.isEmpty()) {
            Logger.w("Command : " + remoteMessage);
            showInboxMessageFragment(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reconnects the device and restarts realtime data before the delayed consistency check
        // below.
        applicationWillEnterForeground();

        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());

        // Runs two seconds after start so the pager has had time to attach its pages. If the
        // community page is not attached, the activity restarts. Otherwise, on the home tab, it
        // restarts when the home page's day is no longer today. Example: stopped at 23:50 and
        // started again at 00:10 the next day, so isToday returns false while isOnPause is true,
        // and the activity restarts.
        Application.shared().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (pagerAdapter != null) {
                    // getItem creates a new fragment when the cached field is null. That new
                    // instance is never added, so this path also leads to a restart.
                    Fragment fragment = pagerAdapter.getItem(3);
                    Logger.d("pagerAdapter.getItem(3): " + fragment + ", currentPostition: " + currentPostition);
                    if (fragment != null && !fragment.isAdded()) {
                        Logger.d("pagerAdapter is not added");
                        refreshActivity();

                    } else {

                        if (currentPostition == 0) {

                            MainFragment mainFragment = (MainFragment) pagerAdapter.getItem(0);
                            DateTime today = mainFragment.getToday();
                            if (mainFragment != null && mainFragment.getToday() != null && !DateHelper.shared().isToday(today.toDate()) && isOnPause) {
                                refreshActivity();
                            }
                            // Cleared only while the home tab is showing, so coming back on
                            // another tab keeps the flag for a later start.
                            isOnPause = false;
                        }
                    }

                }
            }
        }, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A resume always re-enables the options picker, whatever the last launch time was.
        startActivityTime = 0;

        // Refetched on each resume. On failure the previous value is kept, which may still be
        // null.
        Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
            @Override
            public void onFailure(@Nullable DIException exception) {

            }

            @Override
            public void onSuccess(Notifications notifications) {
                MainActivity.this.notifications = notifications;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lets onStart's delayed check know that the activity is returning from a stop rather than
        // starting fresh.
        isOnPause = true;

        // Stops realtime fetching and cancels pending sync runnables before the App Indexing
        // session ends.
        applicationdidenterbackground();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("BLE MainActivity onDestroy ");
        // Cancels a pending periodic sync, which would otherwise run against a destroyed activity.
        // The receiver is unregistered because it was registered in onCreate.
        timeoutHandler.removeCallbacks(synchrinizationExecutor);
        unregisterReceiver(receiver);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // A focus loss caused by a back press is counted as still focused. Example: isBackPressed
        // true and hasFocus false leave isWindowFocused true, so a following onStop does not mark
        // the app as backgrounded.
        isWindowFocused = hasFocus;
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Looked up before dispatch because image-picker results are routed to whichever overlay
        // is on top.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ADD_CONTENT_TAG);
        // A cancelled result for request code 1 closes the main screen entirely.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            finish();
            return;
        } else if (requestCode == 9002 && resultCode == RESULT_OK) {
            ZenOption zenOption = (ZenOption) data.getParcelableExtra("RESULT_OPTION");
            refreshBySoundOptions(zenOption);
            Logger.i("OnSelect", zenOption.getName());
        } else if (requestCode == DIBaseCompatActivity.CATEGORY_REQUEST_CODE && resultCode == RESULT_OK) {
            ZenOption zenOption = (ZenOption) data.getParcelableExtra("RESULT_OPTION");
            refreshByCategoryOptions(zenOption);
        } else if (requestCode == DIBaseCompatActivity.REVERSE_REQUEST_CODE && resultCode == RESULT_OK) {
            // An id of "-1" clears the option by passing null. Any other id, including the "-2"
            // entry that showReverseOptionsActivity prepends, is converted with getAsZenOption.
            Friend friend = (Friend) data.getParcelableExtra("RESULT_OPTION");

            if (friend.getId().equals("-1")) {
                refreshByFriendOptions(null);
            } else {
                ZenOption zenOption = friend.getAsZenOption();
                refreshByFriendOptions(zenOption);
            }
        } else if (requestCode == UserSettingActivity.REQUEST_CODE_IMAGE) {
            // Only the first selected URI is used. It goes to ActivitySettingsFragment or
            // UserSettingFragment depending on which overlay is on top, and is dropped for any
            // other overlay.
            if (resultCode == RESULT_OK) {
                final ArrayList<String> selectedImageUris = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
                if (selectedImageUris.size() > 0) {
                    Logger.w(selectedImageUris.toString());
                    if (fragment instanceof ActivitySettingsFragment) {
                        ((ActivitySettingsFragment) fragment).refreshImage(selectedImageUris.get(0));
                    } else if (fragment instanceof UserSettingFragment) {
                        ((UserSettingFragment) fragment).refreshImage(selectedImageUris.get(0));
                    }
                }
            }
        } else if (requestCode == UserSettingActivity.REQUEST_CODE_GROUP_ACTIVITY_IMAGE) {
            // Group-activity images are accepted only while ActivityAddFragment is the top
            // overlay.
            if (resultCode == RESULT_OK) {
                final ArrayList<String> selectedImageUris = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");

                if (selectedImageUris.size() > 0) {
                    Logger.w(selectedImageUris.toString());
                    if (fragment instanceof ActivityAddFragment) {
                        ((ActivityAddFragment) fragment).refreshSelectedImage(selectedImageUris.get(0));
                    }
                }
            }
        }
        // Called last so that fragments which started their own requests still receive the result
        // through the base implementation.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Looks at the overlay about to be popped and the tab beneath it, and refreshes that tab's
        // data before super pops the back stack.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ADD_CONTENT_TAG);
        ViewPager vp_horizontal_ntb = (ViewPager) findViewById(R.id.vp_horizontal_ntb);
        int index = vp_horizontal_ntb.getCurrentItem();

        Logger.d("onKeyDown onBackPressed fragment " + fragment);
        // Closing the inbox reloads inbox messages on the community tab, but only if the community
        // tab is the one showing.
        if (fragment instanceof InboxMessageFragment) {
            if (pagerAdapter.getItem(index) instanceof SocialFragment) {
                ((SocialFragment) pagerAdapter.getItem(index)).fetchInboxMessages();
            }
        }
        else if (fragment instanceof ActivitiesContentFragment) {
            if (pagerAdapter.getItem(index) instanceof SocialFragment) {
                ((SocialFragment) pagerAdapter.getItem(index)).refreshMyActivities(false);
            }
        }
        else if (fragment instanceof ActivitiesSearchingFragment) {
            if (pagerAdapter.getItem(index) instanceof SocialFragment) {
                ((SocialFragment) pagerAdapter.getItem(index)).refreshMyActivities(false);
            }
        }
        else if (fragment instanceof AddFriendsFragment){
            ((AddFriendsFragment) fragment).refresh();
        }

        // The settings tab is refreshed on every back press while it is the current tab, whatever
        // overlay is closing.
        if (mCurrentTabFragment instanceof SettingFragment){
            ((SettingFragment) mCurrentTabFragment).refreshAdapter();
        }

        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ADD_CONTENT_TAG);

        // The back-stack count tells whether any overlay is open. Zero means only the tab pager is
        // on screen.
        NonSwipeViewPager vp_horizontal_ntb = (NonSwipeViewPager) findViewById(R.id.vp_horizontal_ntb);
        int index = vp_horizontal_ntb.getCurrentItem();
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Logger.d("onKeyDown fragment " + fragment + ", mCurrentTabFragment: " + mCurrentTabFragment + ", count: " + count);
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // With nothing stacked, back shows the exit dialog and consumes the key instead of
            // leaving the activity.
            if (count == 0) {
                showExitDialog2();
                return true;
            }

            if (fragment instanceof InboxMessageFragment) {
                if (pagerAdapter.getItem(index) instanceof SocialFragment) {
                    ((SocialFragment) pagerAdapter.getItem(index)).fetchInboxMessages();
                }
            }
            else if (fragment instanceof AddFriendsFragment){
                ((AddFriendsFragment) fragment).refresh();
            }
            else if (fragment instanceof ArticlesContentFragment) {
                ((ArticlesContentFragment) fragment).onBackClick();
                return true;
            } else if (fragment instanceof CalendarViewPagerFragment) {
                ((CalendarViewPagerFragment) fragment).onBackClick();
                return true;
            }
            else if (fragment instanceof ArticlesSearchResultFragment){
                if (mCurrentTabFragment instanceof SocialFragment){
                    ((SocialFragment) mCurrentTabFragment).onCancelBtnClick();
                    return true;
                }
            }
        }

        // Any other key, or a back press not consumed above, falls through to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFragmentInteraction(Uri uri, Bundle parameters) {
        // Uris are compared with equals against Config constants in order, and an unmatched Uri is
        // ignored. Branches that read parameters need a non-null Bundle. The first branch and
        // several others ignore it.
        if (uri.equals(Config.URI_ACTIVITY_ANALYSIS)) {
            transitionToActivityAnalysis();
        } else if (uri.equals(Config.URI_ZEN_ASK_SOUND)) {
            // The sound picker is seeded with the fragment's current option and a type string,
            // which are passed through unchanged in the launch intent.
            ZenOption currOption = parameters.getParcelable("EXTRA_CURRENT_OPTION");
            String type = parameters.getString("type");
            showWaterflowOptionsActivity(ZenOption.getSoundOptions(), currOption, type);
        } else if (uri.equals(Config.URI_ZEN_HISTORY)) {
            transitionToZenHistory(parameters);
        } else if (uri.equals(Config.URI_HEALTH_STEPS_ANALYSIS)) {
            transitionToStepsAnalysis(parameters);
        } else if (uri.equals(Config.URI_HEALTH_CALORIE_ANALYSIS)) {
            transitionToCalorieAnalysis(parameters);
        } else if (uri.equals(Config.URI_HEALTH_SLEEP_ANALYSIS)) {
            transitionToSleepAnalysis(parameters);
        } else if (uri.equals(Config.URI_HEALTH_DISTANCE_ANALYSIS)) {
            transitionToDistanceAnalysis(parameters);
        } else if (uri.equals(Config.URI_SETTING_NOTIFICATIONS)) {
            transitionToNotification();
        } else if (uri.equals(Config.URI_SETTING_ALARM)) {
            transitionToAlarms();
        } else if (uri.equals(Config.URI_CONTACT_US)) {
            transitionToContactUs();
        } else if (uri.equals(Config.URI_SETTING_ADD_ALARM)) {
            transitionToAddAlarm(parameters);
        } else if (uri.equals(Config.URI_SETTING_LOGIN)) {
            doLogin();
        } else if (uri.equals(Config.URI_SETTING_LOGOUT)) {
            showLogoutDialog();
        } else if (uri.equals(Config.URI_PAIRING_SEARCHING)) {
            Logger.d("BLE URI_PAIRING_SEARCHING ");

            // The sync service is stopped and the device manager released before the pairing
            // screen opens in searching state.
            stopSyncService();
            BodhiManager.shared().release();
            gotoPairingPage(PairingActivity.PAIRING_STATE_SEARCHING, true, true, true, false);
        } else if (uri.equals(Config.URI_HEALTHY_USER_INFO)) {
            transitionToUserInfo();
        } else if (uri.equals(Config.URI_SETTING_UNPAIR_CONFIRM)) {
            transitionToUnpairConfirm();
        } else if (uri.equals(Config.URI_SETTING_UNPAIR)) {
            // When the extras are missing, the database data is kept (false) and the device data
            // is cleared (true).
            confirmUnpair(parameters.getBoolean("EXTRA_CONFIRM_UNPAIR_CLEARDATA_DB", false)
                    , parameters.getBoolean("EXTRA_CONFIRM_UNPAIR_CLEARDATA_BODHI", true));
        } else if (uri.equals(Config.URI_MAIN_SHOW_CALENDAR)) {
            showCalendar(parameters);
        } else if (uri.equals(Config.URI_SYNCHRONIZATION_BEGIN)) {
            Logger.d("SynchronizationService URI Begin");
        } else if (uri.equals(Config.URI_ADD_DRINK_ALARM)) {
            Date start = new Date(parameters.getLong("EXTRA_ALARM_START_TIME"));
            Date end = new Date(parameters.getLong("EXTRA_ALARM_END_TIME"));
            // The interval defaults to 60 when absent. Turning the switch off removes the drink
            // alarm instead of scheduling one.
            int interval = parameters.getInt("EXTRA_ALARM_INTERVAL", 60);
            boolean alarmSwitch = parameters.getBoolean("EXTRA_ALARM_SWITCH", false);
            if (alarmSwitch) {
                addAlarm(start, end, interval, alarmSwitch, DIBaseCompatActivity.DRINK_PENDING_REQUEST_CODE, DrinkAlarmReceiver.class);
            } else {
                removeDrinkAlarm();
            }
        } else if (uri.equals(Config.URI_ADD_SIT_ALARM)) {
            Date start = new Date(parameters.getLong("EXTRA_ALARM_START_TIME"));
            Date end = new Date(parameters.getLong("EXTRA_ALARM_END_TIME"));
            int interval = parameters.getInt("EXTRA_ALARM_INTERVAL", 60);
        } else if (uri.equals(Config.URI_ADD_ZEN_ALARM)) {
            Date start = new Date(parameters.getLong("EXTRA_ALARM_START_TIME"));
            // Only a start time is read for the zen alarm, and it is scheduled with the zen
            // request code and receiver.
            addAlarm(start, false, DIBaseCompatActivity.ZEN_PENDING_REQUEST_CODE, ZenAlarmReceiver.class);
        } else if (uri.equals(Config.URI_SET_SLEEP_NOTIFY)){

            Date start = new Date(parameters.getLong("EXTRA_ALARM_START_TIME"));
            Date end = new Date(parameters.getLong("EXTRA_ALARM_END_TIME"));
            boolean alarmSwitch = parameters.getBoolean("EXTRA_ALARM_SWITCH", false);

            // The step goal is re-sent together with the sleep window. If there is no current
            // user, a goal of 0 steps is sent.
            long steps = User.current() == null ? 0 : User.current().getGoal().getSteps();

            // The leading true and the goal type are passed with the sleep switch, start and end.
            // The two remaining arguments are null.
            BodhiManager.shared().settingGoal(true, GoalType.step, steps, alarmSwitch, null
                    , start, end, null);
        } else if (uri.equals(Config.URI_SETTING_UPGRADE)){
            Intent intent = new Intent(this, DfuActivity.class);
            startActivity(intent);
        } else if (uri.equals(Config.URI_SET_ALARM)){
            // nothing to do for this request
        } else if (uri.equals(Config.URI_SETTING_SLEEP_SETTING)){
            transitionToSleepSettingFragment();
        } else if (uri.equals(Config.URI_ADD_EVENT)){
            showAddEventFragment(parameters);
        } else if (uri.equals(Config.URI_OPEN_NEWS_CONTENT)){
            showNewsContentFragment(parameters);
        } else if (uri.equals(Config.URI_OPEN_ARTICLE_CONTENT)){
            showArticleContentFragment(parameters);
        } else if (uri.equals(Config.URI_SHOW_CATEGORY)){
            showCategoriesActivity(DIBaseCompatActivity.CATEGORY_REQUEST_CODE);
        } else if (uri.equals(Config.URI_SHOW_FRIENDS)){
            showFriends();
        } else if (uri.equals(Config.URI_SHOW_INBOX_MESSAGE)){
            showInboxMessageFragment(parameters);
        } else if (uri.equals(Config.URI_SHOW_ACTIVITIES_SEARCHING)){
            showActivitiesSearchingFragment(parameters);
        } else if (uri.equals(Config.URI_ADD_ACTIVITY)){
            showAddActivityFragment(parameters);
        } else if (uri.equals(Config.URI_SHOW_ACTIVITY_CONTENT)){
            showActivityContentFragment(parameters);
        } else if (uri.equals(Config.URI_SHOW_ACTIVITY_CREATION)){
            showActivityCreationFragment(parameters);
        } else if (uri.equals(Config.URI_ACTIVITY_INVITE)){
            showActivityInviteFragment(parameters);
        } else if (uri.equals(Config.URI_SHOW_ACTIVITY_CONTENT_TO_ROOT)){
            showActivityContentFragmentAndClearToRoot(parameters);
        } else if (uri.equals(Config.URI_SHOW_REVERSE_OPTIONS)){
            // The reverse-options picker opens only after the friend list loads. If the fetch
            // fails, nothing opens.
            Friend.fetchMyFriends(new OnFetchCallback<Friend>() {
                @Override
                public void onFailure(@Nullable DIException exception) {

                }

                @Override
                public void onSuccess(List<Friend> list) {
                    showReverseOptionsActivity(list, DIBaseCompatActivity.REVERSE_REQUEST_CODE);
                }
            });
        } else if ( uri.equals(Config.URI_SHOW_ACTIVITIES_SETTINGS)){
            showActivitySettingsFragment(parameters);
        }
        else if (uri.equals(Config.URI_SHOW_ACTIVITY_MANAGE_MEMBER)){
            showManageMemberFragment(parameters);
        } else if (uri.equals(Config.URI_BACK_TO_ROOT)){
            backToRoot();
        } else if (uri.equals(Config.URI_SHOW_FRIENDS_INFO)){
            showFriendInfoFragment(parameters);
        } else if (uri.equals((Config.URI_SAVE_TO_GOOGLE_CALENDAR))) {
            // All three calendar-sync branches read the same CalendarEventData extra and pass it
            // on unchanged.
            CalendarEventData eventData = parameters.getParcelable("EXTRA_EVENT_BUNDLE");
            createEventToGoogleCalendar(eventData);
        } else if(uri.equals(Config.URI_DELETE_FROM_GOOGLE_CALENDAR)) {
            CalendarEventData eventData = parameters.getParcelable("EXTRA_EVENT_BUNDLE");
            deleteEventFromGoogleCalendar(eventData);
        } else if(uri.equals(Config.URI_UPDATE_TO_GOOGLE_CALENDAR)) {
            CalendarEventData eventData = parameters.getParcelable("EXTRA_EVENT_BUNDLE");
            updateEventFromGoogleCalendar(eventData);
        }

    }

    /**
     * Switches tabs from code. The segment index only matters when the target page is the Zen
     * page, which then selects that sub-tab.
     */
    public void pageSelected(int index, int segment) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
            if (pagerAdapter.getItem(index) instanceof ZenFragment) {
                ((ZenFragment) pagerAdapter.getItem(index)).switchZenSegmentedTab(segment);
            }
        }
    }

    /**
     * Finishes and restarts with the same intent, so extras such as a remote-message command are
     * delivered again to the new instance.
     */
    private void refreshActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    private void setupWindowAnimations() {
        // Enter transitions exist only on Lollipop and later. On older versions the window keeps
        // its default animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Visibility enterTransition = buildEnterTransition();
            getWindow().setEnterTransition(enterTransition);
        }
    }

    /**
     * 視窗進入動畫效果
     *
     * @return enterTransition 進入動畫物件
     */
    private Visibility buildEnterTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Visibility enterTransition = new Fade();
            enterTransition.setDuration(getResources()
                    .getInteger(R.integer.anim_duration_long));
            return enterTransition;
        } else {
            return null;
        }

    }

    /**
     * 視窗返回時的動畫效果
     *
     * @return returnTransition 返回時動畫物件
     */
    private Visibility buildReturnTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Visibility returnTransition = new Fade();
            returnTransition.setDuration(getResources()
                    .getInteger(R.integer.anim_duration_long));
            return returnTransition;
        } else {
            return null;
        }
    }

    /**
     * The same view action is reported when indexing starts in onStart and ends in onStop.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Main Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    private void initUI() {
        // The page instances used everywhere else come from pagerAdapter, not from this view.
        mViewPager = (NonSwipeViewPager) findViewById(R.id.vp_horizontal_ntb);

        getResources().getStringArray(R.array.default_preview);

        navigationTabBar = (NavigationTabBar) findViewById(R.id.ntb_horizontal);
        // Tab models are added in the same order as the adapter's indices: 0 main, 1 zen, 2
        // health, 3 community, 4 settings. Reordering one without the other would break every
        // index check in this class.
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();


        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 5 keeps all five pages alive once created, so receivers that call getItem for
        // the current page reach fragments that are attached.
        mViewPager.setOffscreenPageLimit(5);

        // The pager starts on page 0, so the home page is the current tab until the first
        // selection event.
        mCurrentTabFragment = pagerAdapter.getItem(0);

        int color = ContextCompat.getColor(this, R.color.colorAccent);
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.icon_tab_main_page),
                        color)
                        .selectedIcon(getResources().getDrawable(R.drawable.icon_tab_main_page_selected))
                        .title(getString(R.string.Common_tabMain))
                        .badgeTitle("")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.icon_tab_zen_practice),
                        color)
                        .selectedIcon(getResources().getDrawable(R.drawable.icon_tab_zen_practice_selected))
                        .title(getString(R.string.Zen_shortTitle))
                        .badgeTitle("")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.icon_tab_icon_health),
                        color)
                        .selectedIcon(getResources().getDrawable(R.drawable.icon_tab_health_selected))
                        .title(getString(R.string.Health_shortTitle))
                        .badgeTitle("")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.icon_tab_community),
                        color)
                        .selectedIcon(getResources().getDrawable(R.drawable.icon_tab_community_selected))
                        .title(getString(R.string.Community_shortTitle))
                        .badgeTitle("")
                        .build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.icon_tab_settings),
                        color)
                        .selectedIcon(getResources().getDrawable(R.drawable.icon_tab_settings_selected))
                        .title(getString(R.string.Common_tabSetting))
                        .badgeTitle("")
                        .build()
        );

        // Transitions between tabs are immediate, and swiping between pages is off, matching the
        // non-swipe pager.
        navigationTabBar.setAnimationDuration(0);
        navigationTabBar.setIsSwiped(false);
        navigationTabBar.setIsTitled(true);
        navigationTabBar.setModels(models);
        navigationTabBar.setViewPager(mViewPager, 0);
        // As ARGB ints, -1 is opaque white (0xFFFFFFFF) and 0xff000000 is opaque black.
        navigationTabBar.setBgColor(-1);
        navigationTabBar.setActiveColor(-1);
        navigationTabBar.setInactiveColor(0xff000000);


        // Installed on the tab bar rather than the pager. The tab bar forwards the pager's page
        // events here.
        navigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {

                // The page is reset before it is refreshed, and both happen before the position
                // fields and mCurrentTabFragment are updated.
                resetFragmentIfNeed(i);
                refreshFragmentIfNeed(i);

                setStayPosition(i);
                currentPostition = i;
                Logger.w("onPageSelected " + i);
                mCurrentTabFragment = pagerAdapter.getItem(i);

                // A pending request to stop bodhi mode is retried on each tab change until a
                // successful reply clears the saved flag.
                if (Application.shared().shouldStopBodhiMode()) {

                    BodhiManager.shared().settingBodhiStop(true, new OnFetchListener<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            Application.shared().saveShouldStopBodhiMode(false);
                        }

                        @Override
                        public void onFailure(DIException exception) {
                            Logger.w("Stop bodhi mode failed");
                        }
                    });
                }

                // The health tab stops realtime fetching and schedules the sync chain, but only
                // when no sync is running. With a sync already running, i == 2 matches none of the
                // later branches and reaches the final else, which only cancels the pending sync
                // runnable.
                if (!BodhiManager.shared().isSynchronization() && i == 2) {
                    Logger.d("Call stopFetchingRealtimeData 3");

                    BodhiManager.shared().stopFetchingRealtimeData();

                    syncHealthyBodhi();

                    AnalyticsManager.shared(MainActivity.this).enterHealthEvent();
                } else if (i == 0) {
                    Logger.d("call startFetchingRealtimeData 2");
                    BodhiManager.shared().startFetchingRealtimeData(true);
                    timeoutHandler.removeCallbacks(synchrinizationExecutor);
                    AnalyticsManager.shared(MainActivity.this).enterHomeEvent();

                    if (pagerAdapter.getItem(i) instanceof MainFragment) {
                        MainFragment mainFragment = (MainFragment) pagerAdapter.getItem(i);
                        mainFragment.refreshZenTodayByHandler();
                        mainFragment.refreshBodhiTodayByHandler();
                        mainFragment.refreshWalkTodayByHandler();
                        mainFragment.resetTimer();
                    }
                } else if (i == 3) {
                    BodhiManager.shared().stopFetchingRealtimeData();

                    AnalyticsManager.shared(MainActivity.this).enterCommunityEvent();

                    if (pagerAdapter.getItem(i) instanceof SocialFragment) {
                        ((SocialFragment) pagerAdapter.getItem(i)).showData();
                    }

                } else if (i == 1) {
                    BodhiManager.shared().stopFetchingRealtimeData();

                    if (pagerAdapter.getItem(i) instanceof ZenFragment) {
                        ((ZenFragment) pagerAdapter.getItem(i)).onSelectViewRefresh();
                    }
                } else if (i == 4) {
                    BodhiManager.shared().stopFetchingRealtimeData();

                    BodhiManager.shared().startFetchingDeviceRealtimeData(true);
                } else {
                    timeoutHandler.removeCallbacks(synchrinizationExecutor);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Subscribes to the app's device, sync, logout and upload broadcasts, plus the system
     * Bluetooth state change. Each action is handled in the receiver below.
     */
    private void setupReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalrivan.logout");
        filter.addAction("com.jalrivan.pairing.connected");
        filter.addAction("com.jalrivan.connecting");
        filter.addAction("com.jalrivan.pairing.disconnected");
        filter.addAction("com.jalrivan.real.time.sport");
        filter.addAction("com.jalrivan.real.time.bodhi");
        filter.addAction("com.jalrivan.sync.completed");
        filter.addAction("com.jalrivan.pairing.succeed");
        filter.addAction("com.jalrivan.sync_fail");
        filter.addAction("com.jalrivan.connection.lost");
        filter.addAction("com.jalrivan.health.record.uploaded");
        filter.addAction("com.jalrivan.health.record.uploaded.fail");
        filter.addAction("com.jalrivan.real.time.info");
        filter.addAction("com.jalrivan.real.time.info.time");

        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // On API 33 and later the receiver is registered as not exported. System broadcasts such
        // as the Bluetooth state change are still delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Runs on the main thread and compares the action case-insensitively. Branches are checked in
     * order, and an action matching none of them is ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("BLE MainActivity BroadcastReceiver intent..." + intent);
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.logout")) {
                // Logs out with the notifications loaded in onResume, which may still be null if
                // that fetch has not succeeded.
                doLogout(notifications);
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.pairing.connected")) {
                Logger.d("BLE MainActivity BroadcastReceiver BROADCAST_CONNECTED...");

                // The connecting animation stops first, then the next step depends on whether the
                // device came back from a firmware-upgrade reboot.
                stopConnectingAnimating();

                // After an upgrade reboot the device's settings are re-sent as one sequence:
                // alarms, sit reminder, step goal and sleep window, without clearing device data.
                // This needs notifications and the current user to be loaded.
                if (BodhiManager.shared().isFWUpgradRebooting()) {
                    BodhiManager.shared().clearCommand();

                    FWPairSequenceCommand command = FWPairSequenceCommand.build(notifications.getAlarms())
                            .setShouldClearData(false)
                            .setSitAlarmStart(notifications.getSitStartTime())
                            .setSitAlarmEnd(notifications.getSitEndTime())
                            .setSitAlarmInterval(notifications.getSitInterval())
                            .setSitAlarmRepeat(notifications.isSitNotifyOn())
                            .setGoal(User.current().getGoal())
                            .setSleep(notifications.isSleepNotifyOn()
                                    , notifications.getSleepStartTime()
                                    , notifications.getSleepEndTime());
                    command.setListener(new FWPairSequenceCommand.Listener() {
                        @Override
                        public void onComplete() {
                            // The reboot flag is cleared only once the whole sequence completes.
                            // Until then, sync-completed handling of later steps still sees it.
                            BodhiManager.shared().setFWUpgradRebooting(false);

                            // The sequence can finish after the activity goes to the background,
                            // so the follow-up runs only while the main activity is marked alive.
                            if (Application.shared().isMainActivityAlive()) {
                                connectAndRestartReseiverCommand();
                            }
                        }
                    });
                    command.start();

                } else {

                    // On a normal connect the device clock is set first. Once it succeeds, the
                    // health tab, if current, starts its sync.
                    BodhiManager.shared().settingTime(true, new OnFetchListener<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            if (mCurrentTabFragment instanceof HealthFragment) {
                                Logger.d("BLE MainActivity BroadcastReceiver BROADCAST_CONNECTED.syncHealthyBodhi");
                                syncHealthyBodhi();
                            }
                        }

                        @Override
                        public void onFailure(DIException exception) {
                        }
                    });

                    // Outside the health tab, one catch-up is chosen: the sport history sync when
                    // today's walk run has not happened and the device is paired, otherwise the
                    // bodhi history sync when today's bodhi run has not happened, otherwise plain
                    // realtime fetching.
                    if (!(mCurrentTabFragment instanceof HealthFragment)) {

                        if (!SystemManager.shared().checkWalkTodayRunLastTimeIsToday()) {

                            if (Device.isAlreadyPaired()) {

                                try {
                                    Intent i = new Intent(MainActivity.this, SynchronizationService.class);
                                    i.putExtra("EXTRA_COMMAND_ID", CommandKit.SyncSportHistory);
                                    // startService throws IllegalStateException when the app may
                                    // not start a service, for example in the background on newer
                                    // Android. The exception is swallowed and the sync is skipped.
                                    startService(i);
                                } catch (IllegalStateException e) {

                                }
                            }

                        } else if (!SystemManager.shared().checkBodhiTodayRunLastTimeIsToday()) {

                            try {
                                Intent i = new Intent(MainActivity.this, SynchronizationService.class);
                                i.putExtra("EXTRA_COMMAND_ID", CommandKit.SyncBodhiHistory);
                                startService(i);
                            } catch (IllegalStateException e) {

                            }
                        } else {
                            BodhiManager.shared().startFetchingRealtimeData(true);
                        }
                    }
                }

            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.connecting")) {

                startConnectingAnimating();

            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.pairing.disconnected")) {
                Logger.d("BLE MainActivity BroadcastReceiver BROADCAST_DISCONNECTED...");

                // A disconnect cancels any pending periodic sync before the current page is told
                // about it.
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacks(synchrinizationExecutor);
                }
                disconnectedRefresh();

            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.real.time.bodhi")) {

                // Realtime bodhi and sport updates refresh the home cards only while the home page
                // is showing. On other tabs they are dropped.
                ViewPager vp_horizontal_ntb = (ViewPager) findViewById(R.id.vp_horizontal_ntb);
                int index = vp_horizontal_ntb.getCurrentItem();
                if (pagerAdapter.getItem(index) instanceof MainFragment) {
                    ((MainFragment) pagerAdapter.getItem(index)).refreshBodhiTodayByHandler();
                }
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.real.time.sport")) {

                ViewPager vp_horizontal_ntb = (ViewPager) findViewById(R.id.vp_horizontal_ntb);
                int index = vp_horizontal_ntb.getCurrentItem();
                if (pagerAdapter.getItem(index) instanceof MainFragment) {
                    ((MainFragment) pagerAdapter.getItem(index)).refreshWalkTodayByHandler();
                }
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.sync.completed")) {
                // Sync completions are ignored during a firmware upgrade.
                if (BodhiManager.shared().isUpgrading()) {
                    return;
                }

                // The completed command decides the next step: SyncSport leads to sleep, SyncSleep
                // to sport history, SyncSportHistory to sleep history, and SyncSleepHistory ends
                // the chain by clearing both sync flags. Each step re-checks that the device is
                // connected and the health tab is current, and returns early otherwise.
                CommandKit id = (CommandKit) intent.getSerializableExtra("EXTRA_COMMAND_ID");
                if (id == null) {
                    if (core_config.appMode.equals(core_config.AppMode.debug)) {
                        Toast.makeText(MainActivity.this, "command null", Toast.LENGTH_LONG).show();
                    }

                    return;
                }


                if (id == CommandKit.SyncSport) {

                    if (core_config.appMode.equals(core_config.AppMode.debug)) {
                        Toast.makeText(MainActivity.this, "同步當日運動數據 Complete", Toast.LENGTH_LONG).show();
                    }
                    // Posting the next step lets the current broadcast finish before the next
                    // service start. The step itself returns early if the tab has changed.
                    timeoutHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            syncSleepData();
                        }
                    });

                } else if (id == CommandKit.SyncSportHistory) {

                    if (core_config.appMode.equals(core_config.AppMode.debug)) {
                        Toast.makeText(MainActivity.this, "開始同步歷史運動數據", Toast.LENGTH_LONG).show();
                    }

                    // A SyncSportHistory started from the connect branch outside the health tab
                    // also arrives here. syncSleepHistoryData then returns early and clears the
                    // synchronization flag.
                    timeoutHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            syncSleepHistoryData();

                        }
                    });

                } else if (id == CommandKit.SyncSleepHistory) {
                    if (core_config.appMode.equals(core_config.AppMode.debug)) {
                        Toast.makeText(MainActivity.this, "同步Complete.......", Toast.LENGTH_LONG).show();
                    }

                    BodhiManager.shared().setSynchronization(false);
                    BodhiManager.shared().setSyncHealthyBodhi(false);
                }else if (id == CommandKit.SyncSleep){
                    if (core_config.appMode.equals(core_config.AppMode.debug)) {
                        Toast.makeText(MainActivity.this, "同步當日睡眠數據 Complete", Toast.LENGTH_LONG).show();
                    }
                    timeoutHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            syncSportHistoryData();
                        }
                    });
                }

                // After any completed command, the home tab cancels the periodic sync and restarts
                // realtime fetching on the next main-loop pass.
                if (mCurrentTabFragment instanceof MainFragment) {

                    timeoutHandler.removeCallbacks(synchrinizationExecutor);
                    Logger.d("call startFetchingRealtimeData (MainActivity 1)");

                    timeoutHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            BodhiManager.shared().startFetchingRealtimeData(true);
                        }
                    });
                }

            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.pairing.succeed")) {
                ViewPager vp_horizontal_ntb = (ViewPager) findViewById(R.id.vp_horizontal_ntb);
                int index = vp_horizontal_ntb.getCurrentItem();

                // A successful pairing refreshes the current page and schedules the goal
                // notification alarm.
                refreshFragmentIfNeed(index);

                setupGoalNotifyAlarm();

            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.sync_fail")) {
                if (core_config.appMode.equals(core_config.AppMode.debug)) {
                    Toast.makeText(MainActivity.this, "Sync Fail", Toast.LENGTH_LONG).show();
                }
                // The sync flag is cleared before the checks below, so a failed sync never leaves
                // the manager marked as synchronizing.
                BodhiManager.shared().setSynchronization(false);

                if (!BodhiManager.shared().isConnected()) {
                    return;
                }
                if (BodhiManager.shared().isUpgrading()) {
                    return;
                }

                // On the health tab a failure is left as is. On the home tab realtime fetching
                // restarts. Any other tab does nothing.
                if (mCurrentTabFragment instanceof HealthFragment) {

                } else if (mCurrentTabFragment instanceof MainFragment) {
                    BodhiManager.shared().startFetchingRealtimeData(true);
                }
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.connection.lost")) {
                // a lost connection needs no handling here
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.health.record.uploaded")) {
                // Part of the logout flow. Once SyncManager reports every upload finished and a
                // logout is pending, the actual logout runs.
                Logger.d("Logout: BROADCAST_HEALTH_RECORD_UPLOADED doLogout");
                dismissLoadingDialog();
                if (SyncManager.shared().isAllFinished()) {
                    if (SyncManager.shared().isOnLogout()) {
                        doLogout(notifications);
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.health.record.uploaded.fail")) {

                dismissLoadingDialog();

                // A failed upload asks the user, and confirming the dialog logs out anyway.
                askSyncFailDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        doLogout(notifications);
                    }
                });

            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.real.time.info")
                    || intent.getAction().equalsIgnoreCase("com.jalrivan.real.time.info.time")) {

                ViewPager vp_horizontal_ntb = (ViewPager) findViewById(R.id.vp_horizontal_ntb);
                int index = vp_horizontal_ntb.getCurrentItem();
                // Realtime info and time updates refresh the settings page or the home page,
                // whichever is current.
                BaseFragment fragment = pagerAdapter.getItem(index);
                Logger.d("BROADCAST_REAL_TIME_INFO_GET fragment " + fragment);
                if (fragment instanceof SettingFragment) {
                    ((SettingFragment) fragment).refreshUI();
                }else if (fragment instanceof MainFragment){
                    ((MainFragment) fragment).refreshUI();
                }
            } else if (intent.getAction().equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Missing extras default to 0, so a branch runs only when both the new and the
                // previous state are present and match.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                final int preState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, 0);

                Logger.d("BLE ACTION_STATE_CHANGED  state: " + state + ", preState: " + preState);
                switch (state) {
                    // The manager is released only after a completed turn-off, that is, a change
                    // from TURNING_OFF to OFF.
                    case BluetoothAdapter.STATE_OFF:
                        if (preState == BluetoothAdapter.STATE_TURNING_OFF) {
                            BodhiManager.shared().release();
                        }

                        break;
                    case BluetoothAdapter.STATE_ON:

                        // After a completed turn-on, the home page, if showing, redraws its state
                        // and the manager retries its connection.
                        if (preState == BluetoothAdapter.STATE_TURNING_ON) {

                            ViewPager vp_horizontal_ntb = (ViewPager) findViewById(R.id.vp_horizontal_ntb);
                            int index = vp_horizontal_ntb.getCurrentItem();
                            BaseFragment item = pagerAdapter.getItem(index);
                            Logger.w("BLE startRetry...STATE_ON " + item);
                            if (item instanceof MainFragment){
                                ((MainFragment) item).refreshUI();
                            }

                            BodhiManager.shared().startRetry();
                        }

                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                }
            }
        }
    };


    /**
     * Waits 500 ms before looking up the top overlay, and passes the invited friends on only if
     * that overlay is an ActivityAddFragment by then.
     */
    public void refreshInvitedFriendsToAddGroupActivityFragment(final List<Friend> result) {
        Application.shared().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {

                Fragment fragment = getSupportFragmentManager().findFragmentByTag(ADD_CONTENT_TAG);
                Logger.d("ActivityAddFragment fragment " + fragment);
                if (fragment instanceof ActivityAddFragment) {
                    ((ActivityAddFragment) fragment).refreshSelectedFriends(result);
                }

            }
        }, 500);
    }

    /**
     * Pages opt in to a refresh on selection by implementing RefreshingProtocol. Other pages are
     * left alone.
     */
    private void refreshFragmentIfNeed(int i) {

        if (pagerAdapter.getItem(i) instanceof RefreshingProtocol) {

            ((RefreshingProtocol) pagerAdapter.getItem(i)).refreshUI();
        }
    }

    /**
     * Pages opt in to a reset on selection by implementing ResetProtocol.
     */
    private void resetFragmentIfNeed(int i) {

        if (pagerAdapter.getItem(i) instanceof ResetProtocol) {

            ((ResetProtocol) pagerAdapter.getItem(i)).resetUI();
        }
    }


    /**
     * Posted ten seconds after returning to the foreground to start realtime fetching again for
     * whichever tab is current then: activity data for home, device data for settings.
     */
    Runnable checkIsFetchingtimeDataExecutor = new Runnable() {
        @Override
        public void run() {

            Logger.d("FetchingRealtimeData checkIsFetchingtimeDataExecutor " + mCurrentTabFragment);
            if (mCurrentTabFragment instanceof MainFragment) {
                BodhiManager.shared().startFetchingRealtimeData(true);

            } else if (mCurrentTabFragment instanceof SettingFragment) {

                BodhiManager.shared().startFetchingDeviceRealtimeData(false);
            }
        }
    };


    /**
     * Each option result is applied only if the expected page is current when the result arrives.
     * Otherwise the chosen option is dropped.
     */
    private void refreshBySoundOptions(ZenOption zenOption) {
        ViewPager vp_horizontal_ntb = (ViewPager) findViewById(R.id.vp_horizontal_ntb);
        int index = vp_horizontal_ntb.getCurrentItem();

        if (pagerAdapter.getItem(index) instanceof ZenFragment) {

            ((ZenFragment) pagerAdapter.getItem(index)).refreshSoundOption(zenOption);
        }
    }

    private void refreshByFriendOptions(ZenOption zenOption) {
        ViewPager vp_horizontal_ntb = (ViewPager) findViewById(R.id.vp_horizontal_ntb);
        int index = vp_horizontal_ntb.getCurrentItem();

        if (pagerAdapter.getItem(index) instanceof ZenFragment) {
            ((ZenFragment) pagerAdapter.getItem(index)).refreshReverseOption(zenOption);
        }
    }

    private void refreshByCategoryOptions(ZenOption zenOption) {
        ViewPager vp_horizontal_ntb = (ViewPager) findViewById(R.id.vp_horizontal_ntb);
        int index = vp_horizontal_ntb.getCurrentItem();

        if (pagerAdapter.getItem(index) instanceof SocialFragment) {
            ((SocialFragment) pagerAdapter.getItem(index)).refreshNewsByCategory(zenOption);
        }
    }

    /**
     * Only pages implementing ConnectionProtocol show connection progress.
     */
    private void startConnectingAnimating() {
        ViewPager vp_horizontal_ntb = (ViewPager) findViewById(R.id.vp_horizontal_ntb);
        int index = vp_horizontal_ntb.getCurrentItem();

        if (pagerAdapter.getItem(index) instanceof ConnectionProtocol) {
            ((ConnectionProtocol) pagerAdapter.getItem(index)).connecting();
        }
    }

    private void stopConnectingAnimating() {
        ViewPager vp_horizontal_ntb = (ViewPager) findViewById(R.id.vp_horizontal_ntb);
        int index = vp_horizontal_ntb.getCurrentItem();
        Logger.d("BLE MainFragment stopConnectingAnimating..." + pagerAdapter.getItem(index));
        // Settings takes precedence: it reloads device info, even if it also implements
        // ConnectionProtocol.
        if (pagerAdapter.getItem(index) instanceof SettingFragment) {
            ((SettingFragment) pagerAdapter.getItem(index)).doRefreshDeviceInfo();

        } else if (pagerAdapter.getItem(index) instanceof ConnectionProtocol) {
            ((ConnectionProtocol) pagerAdapter.getItem(index)).connectFinish();
        }
    }

    /**
     * Moves the home page to the chosen date when it is showing, and updates the calendar header
     * whenever a calendar has been opened.
     */
    private void refreshSelectedDate(Date date) {

        ViewPager vp_horizontal_ntb = (ViewPager) findViewById(R.id.vp_horizontal_ntb);
        int index = vp_horizontal_ntb.getCurrentItem();

        if (pagerAdapter.getItem(index) instanceof MainFragment) {
            ((MainFragment) pagerAdapter.getItem(index)).setCurrentDate(date);
        }

        if (calendarFragment != null) {
            calendarFragment.updateHeader(date);

        }
    }

    /**
     * Reloads the calendar's four per-day lists (events, zens, beads, lotus) for the solar date of
     * the chosen day. The Date overload below does the same for a plain date.
     */
    public void refreshEventsWithSelectDate(CalendarDate date) {
        if (calendarFragment != null) {
            Date datum = date.getSolar().getDate();
            calendarFragment.updateEvents(datum);
            calendarFragment.updateZens(datum);
            calendarFragment.updateBeads(datum);
            calendarFragment.updateLotus(datum);
        }
    }

    public void refreshEventsWithSelectDate(Date datum) {
        if (calendarFragment != null) {
            calendarFragment.updateEvents(datum);
            calendarFragment.updateZens(datum);
            calendarFragment.updateBeads(datum);
            calendarFragment.updateLotus(datum);
        }
    }

    /**
     * On failure the picker still opens with an empty list, so the user always gets a response to
     * the request.
     */
    private void showCategoriesActivity(final int requestCode){
        Tags.build().fetchAll(new OnFetchCallback<Tags>() {
            @Override
            public void onFailure(@Nullable DIException exception) {
                showOptionsActivity(new ArrayList<ZenOption>(), requestCode);
            }

            @Override
            public void onSuccess(List<Tags> list) {

                List<ZenOption> options = Tags.getZenOptions(list);
                showOptionsActivity(options, requestCode);

            }
        });
    }

    private void showFriends(){
        Intent intent = new Intent(this, FriendsActivity.class);
        startActivity(intent);
    }



    private void showOptionsActivity(List<ZenOption> options, int requestCode){
        Intent intent = new Intent(this, OptionsActivity.class);
        // The cast needs options to be an ArrayList at runtime. Any other List implementation
        // throws ClassCastException.
        intent.putParcelableArrayListExtra("EXTRA_OPTIONS", (ArrayList<? extends Parcelable>) options);
        startActivityForResult(intent, requestCode);
    }

    private void showWaterflowOptionsActivity(List<ZenOption> options, ZenOption currOption, String type){
        // ignore repeated requests within three seconds
        if (System.currentTimeMillis() - startActivityTime < 3000){
            return;
        }

        // Example: a request at t is launched, a second at t + 2000 ms is ignored, and one at t +
        // 3000 ms or later is launched.
        startActivityTime = System.currentTimeMillis();

        Intent intent = new Intent(this, WaterFlowOptionsActivity.class);
        intent.putExtra("EXTRA_ISONLY_OPTION", true);
        intent.putExtra("EXTRA_CURRENT_OPTION", currOption);
        intent.putExtra("type", type);
        // SINGLE_TOP keeps a second launch from stacking another picker if one is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putParcelableArrayListExtra("EXTRA_OPTIONS", (ArrayList<? extends Parcelable>) options);
        startActivityForResult(intent, 9002);
    }

    private void showReverseOptionsActivity(List<Friend> options, int requestCode){
        // The "everything" entry with id "-2" is inserted at index 0 of the caller's list, which
        // is modified in place.
        options.add(0, Friend.build("-2",
                getString(R.string.Zen_optionValueEverything),
                "000000009",
                "f",
                new Date(), 0f, 0f, "", ""));
        Intent intent = new Intent(this, ReverseOptionsActivity.class);
        intent.putParcelableArrayListExtra("EXTRA_OPTIONS", (ArrayList<? extends Parcelable>) options);
        startActivityForResult(intent, requestCode);
    }

    // Activity

    private void transitionToActivityAnalysis() {
        // The activity-analysis request opens the same steps-analysis screen as the health steps
        // request, but without arguments.
        StepsAnalysisFragment fragment = new StepsAnalysisFragment();
        addFragment(fragment);
    }

    // Zen

    private void transitionToZenHistory(Bundle parameters) {
        ZenHistoryFragment fragment = new ZenHistoryFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }

    // Health

    private void transitionToStepsAnalysis(Bundle parameters) {
        StepsAnalysisFragment fragment = new StepsAnalysisFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }

    private void transitionToCalorieAnalysis(Bundle parameters) {
        CalorieAnalysisFragment fragment = new CalorieAnalysisFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }

    private void transitionToSleepAnalysis(Bundle parameters) {
        SleepAnalysisFragment fragment = new SleepAnalysisFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }

    private void transitionToDistanceAnalysis(Bundle parameters) {
        DistanceAnalysisFragment fragment = new DistanceAnalysisFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }

    // Setting

    public void transitionToNotification() {
        NotificationFragment fragment = new NotificationFragment();
        addFragment(fragment);
    }

    public void transitionToAlarms() {
        // The alarm list is created once and reused, so its state survives between openings and
        // the add-alarm listener can reach it.
        if (alarmFragment == null) {
            alarmFragment = new AlarmFragment();
        }
        addFragment(alarmFragment);
    }

    public void transitionToContactUs() {
        ContactUsFragment fragment = new ContactUsFragment();
        addFragment(fragment);
    }

    public void disconnectedRefresh(){
        // Only a page implementing ConnectionProtocol hears about the disconnect.
        ViewPager vp_horizontal_ntb = (ViewPager) findViewById(R.id.vp_horizontal_ntb);
        int index = vp_horizontal_ntb.getCurrentItem();

        if (pagerAdapter.getItem(index) instanceof ConnectionProtocol){
            ((ConnectionProtocol) pagerAdapter.getItem(index)).disconnected();
        }
    }

    public void confirmUnpair(final boolean clearDBData, final boolean clearBodhiData) {
        String title = getString(R.string.Pair_unpairTitle);
        String message = getString(R.string.Pair_unpairWithoutRecordsConfirmMessage);

        // The unpair itself runs only if the settings page is current. The registered and goal
        // alarms are removed whatever page is showing.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getString(R.string.Pair_unpairTitle),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ViewPager vp_horizontal_ntb = (ViewPager) findViewById(R.id.vp_horizontal_ntb);
                                int index = vp_horizontal_ntb.getCurrentItem();

                                if (pagerAdapter.getItem(index) instanceof SettingFragment) {
                                    ((SettingFragment) pagerAdapter.getItem(index)).doUnpair(clearDBData, clearBodhiData);
                                }
                                removeRegisteredAlarms();
                                removeGoalNotifyAlarm();
                            }
                        }
                )
                .setNegativeButton(R.string.Common_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                ).create().show();

    }

    public void fetchAndRefreshUser() {
        User currentUser = User.current();
        // Only whether a token exists is logged, never the token itself.
        Logger.w("token", Application.shared().getUserToken() != null ? "present" : "null");
        RealmManager.shared().refreshUser();
        // Friends are fetched and saved, and the push token updated, for the current user. A null
        // current user throws here.
        currentUser.fetchAndSaveFriends(false);
        currentUser.updatePushToken();
    }

    public void transitionToAddAlarm(Bundle parameters) {
        AddAlarmFragment addAlarmFragment = new AddAlarmFragment();
        // Added and updated alarms are forwarded to alarmFragment, which transitionToAlarms must
        // have created beforehand.
        addAlarmFragment.setListener(new AddAlarmFragment.Listener() {
            @Override
            public void onAddAlarm(Date time, List<Day> selectedDays, boolean changeMode) {
                alarmFragment.addAlarm(time, selectedDays, changeMode);
            }

            @Override
            public void onUpdateAlarm(Alarm alarm, Date date, List<Day> selectedDays) {
                alarmFragment.updateAlarm(alarm, date, selectedDays);
            }
        });
        addAlarmFragment.setArguments(parameters);
        // Four animation ids make it slide in from the bottom and slide back down when popped.
        addFragment(addAlarmFragment
                , R.anim.enter_from_bottom, R.anim.exit_to_bottom,
                R.anim.enter_from_bottom, R.anim.exit_to_bottom);
    }

    public void transitionToUserInfo() {
        UserSettingFragment fragment = new UserSettingFragment();
        addFragment(fragment);
    }

    public void transitionToUnpairConfirm() {
        ConfirmUnpairFragment fragment = new ConfirmUnpairFragment();
        addFragment(fragment);
    }

    public void transitionToSleepSettingFragment() {
        SleepSettingFragment fragment = new SleepSettingFragment();
        addFragment(fragment);
    }

    public void showCalendar(Bundle bundle) {
        // calendarFragment is replaced on every call, so later date callbacks update the most
        // recently shown calendar.
        calendarFragment = CalendarViewPagerFragment.newInstance(true, bundle);
        if (!calendarFragment.isAdded()) {
            addFragment(calendarFragment, R.anim.enter_from_top, R.anim.exit_to_top,
                    R.anim.enter_from_top, R.anim.exit_to_top);
        }
    }

    public void showAddEventFragment(Bundle parameters){

        AddEventFragment fragment = new AddEventFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }

    public void showNewsContentFragment(Bundle parameters){
        NewsContentFragment fragment = new NewsContentFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }

    public void showArticleContentFragment(Bundle parameters){
        ArticlesContentFragment fragment = new ArticlesContentFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }

    public void showWebViewFragment(Bundle parameters){
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(parameters);
        addFragment(fragment, R.anim.enter_from_bottom, R.anim.exit_to_bottom, R.anim.enter_from_bottom, R.anim.exit_to_bottom);
    }

    public void showInboxMessageFragment(Bundle parameters){
        InboxMessageFragment fragment = new InboxMessageFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }

    public void showActivitiesSearchingFragment(Bundle parameters){
        ActivitiesSearchingFragment fragment = new ActivitiesSearchingFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }

    public void showAddActivityFragment(Bundle parameters) {
        ActivityAddFragment fragment = new ActivityAddFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }

    public void showActivityContentFragment(Bundle parameters) {
        ActivitiesContentFragment fragment = new ActivitiesContentFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }

    public void showActivityCreationFragment(Bundle parameters){
        ActivityCreationFragment fragment = new ActivityCreationFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }

    public void showActivityInviteFragment(Bundle parameters){
        ActivityInviteFriendFragment fragment  = new ActivityInviteFriendFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }

    public void showActivityContentFragmentAndClearToRoot(Bundle parameters){
        ActivitiesContentFragment fragment = new ActivitiesContentFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }

    public void showActivitySettingsFragment(Bundle parameters){
        ActivitySettingsFragment fragment = new ActivitySettingsFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }

    public void showManageMemberFragment(Bundle parameters){
        ManageMemberFragment fragment = new ManageMemberFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }



    private void showFriendInfoFragment(Bundle parameters){
        FriendInfoFragment fragment = new FriendInfoFragment();
        fragment.setArguments(parameters);
        addFragment(fragment);
    }

    /**
     * Needs a window token, so a throwaway View stands in when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Stacks fragment over the tab pager under ADD_CONTENT_TAG and records it on the back stack.
     * Nothing happens when fragment is null or when the top overlay already has the same simple
     * class name, so opening the same screen twice in a row is ignored.
     */
    public void addFragment(Fragment fragment, int... animIds) {
        if (fragment == null) {
            return;
        }

        hideKeyboard(this);

        String className = fragment.getClass().getSimpleName();
        mAddContent = getSupportFragmentManager().findFragmentByTag(ADD_CONTENT_TAG);
        if (className.equals(mAddContent != null
                ? mAddContent.getClass().getSimpleName() : "")) {
            return;
        }
        mAddContent = fragment;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Four ids set enter, exit, pop-enter and pop-exit. Two ids set only enter and exit. Any
        // other count, including none or three, uses the default slide from the right.
        switch (animIds.length) {
            case 4:
                transaction.setCustomAnimations(animIds[0], animIds[1], animIds[2], animIds[3]);
                break;
            case 2:
                transaction.setCustomAnimations(animIds[0], animIds[1]);
                break;
            default:
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        }
        transaction.add(R.id.activity_main, fragment, ADD_CONTENT_TAG);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets this run after onSaveInstanceState without throwing. The
        // transaction is then lost if the state is restored.
        transaction.commitAllowingStateLoss();
        if (!fragment.isAdded()) {
            // Running pending transactions right away makes the new overlay findable by tag before
            // this method returns.
            getSupportFragmentManager().executePendingTransactions();
        }

    }

    /**
     * Same as addFragment, but it adds into R.id.body_fragment, does not hide the keyboard, and
     * uses no default animation when the id count is neither 4 nor 2.
     */
    public void addBodyFragment(Fragment fragment, int... animIds) {
        if (fragment == null) {
            return;
        }

        String className = fragment.getClass().getSimpleName();
        mAddContent = getSupportFragmentManager().findFragmentByTag(ADD_CONTENT_TAG);
        if (className.equals(mAddContent != null
                ? mAddContent.getClass().getSimpleName() : "")) {
            return;
        }
        mAddContent = fragment;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        switch (animIds.length) {
            case 4:
                transaction.setCustomAnimations(animIds[0], animIds[1], animIds[2], animIds[3]);
                break;
            case 2:
                transaction.setCustomAnimations(animIds[0], animIds[1]);
                break;
            default:
                break;
        }
        transaction.add(R.id.body_fragment, fragment, ADD_CONTENT_TAG);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        if (!fragment.isAdded()) {
            getSupportFragmentManager().executePendingTransactions();
        }

    }

    public void backToRoot(){
        // Pops the first back-stack entry inclusively, which removes every overlay. It expects at
        // least one entry to exist.
        FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(0);
        getSupportFragmentManager().popBackStackImmediate(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // After 100 ms the community tab, if showing, reloads its saved group activities.
        Application.shared().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                NonSwipeViewPager vp_horizontal_ntb = (NonSwipeViewPager) findViewById(R.id.vp_horizontal_ntb);
                if (vp_horizontal_ntb != null) {
                    int index = vp_horizontal_ntb.getCurrentItem();
                    Logger.d("backToRoot index: " + index);
                    if (pagerAdapter.getItem(index) instanceof SocialFragment){
                        ((SocialFragment) pagerAdapter.getItem(index)).refreshSavedGroupActivities();
                    }
                }
            }
        }, 100);

    }

    /**
     * Starts the bodhi history sync directly, without the connection or tab checks used by the
     * other sync steps.
     */
    private void syncBodhiHistoryData() {
        Intent i = new Intent(this, SynchronizationService.class);
        i.putExtra("EXTRA_COMMAND_ID", CommandKit.SyncBodhiHistory);
        startService(i);
        if (core_config.appMode.equals(core_config.AppMode.debug)) {
            Toast.makeText(MainActivity.this, "begin 同步念珠次數歷史數據", Toast.LENGTH_LONG).show();

        }
    }

    /*
         Healthy Activity
          */
    Timer syncTimer = null;

    /**
     * First step of the health sync chain. It returns if the device is not connected, and clears
     * the sync flag and returns if the health tab is not current. Otherwise it clears queued
     * device commands and starts SyncSport.
     */
    public void syncSportData() {

        if (!BodhiManager.shared().isConnected()) {
            return;
        }
        if (!(mCurrentTabFragment instanceof HealthFragment)) {
            BodhiManager.shared().setSynchronization(false);
            return;
        }

        BodhiManager.shared().clearCommand();

        // The service is started from a new thread. A refused start is swallowed, which leaves the
        // synchronization flag as it was.
        new Thread() {
            public void run() {
                try {
                    Intent i = new Intent(MainActivity.this, SynchronizationService.class);
                    i.putExtra("EXTRA_COMMAND_ID", CommandKit.SyncSport);
                    startService(i);
                    if (core_config.appMode.equals(core_config.AppMode.debug)) {
                        Application.shared().toast("begin 同步當日運動數據");
                    }
                } catch (IllegalStateException e) {

                }
            }
        }.start();


    }

    /**
     * The later chain steps repeat the connection and tab checks, so leaving the health tab stops
     * the chain at its next step.
     */
    private void syncSportHistoryData() {

        if (!BodhiManager.shared().isConnected()) {
            return;
        }
        if (!(mCurrentTabFragment instanceof HealthFragment)) {
            BodhiManager.shared().setSynchronization(false);
            return;
        }

        new Thread() {
            public void run() {
                try {
                    Intent i = new Intent(MainActivity.this, SynchronizationService.class);
                    i.putExtra("EXTRA_COMMAND_ID", CommandKit.SyncSportHistory);
                    startService(i);
                } catch (IllegalStateException e) {

                }
            }
        }.start();
    }

    /**
     * Starts SyncSleep. This is the step that follows a completed SyncSport.
     */
    private void syncSleepData() {

        if (!BodhiManager.shared().isConnected()) {
            return;
        }
        if (!(mCurrentTabFragment instanceof HealthFragment)) {
            BodhiManager.shared().setSynchronization(false);
            return;
        }

        new Thread() {
            public void run() {
                try {
                    Intent i = new Intent(MainActivity.this, SynchronizationService.class);
                    i.putExtra("EXTRA_COMMAND_ID", CommandKit.SyncSleep);
                    startService(i);
                    if (core_config.appMode.equals(core_config.AppMode.debug)) {
                        Application.shared().toast("begin 同步當日Sleep數據");
                    }
                } catch (IllegalStateException e) {

                }

            }
        }.start();


    }

    /**
     * Last chain step. Its completion broadcast clears both synchronization flags.
     */
    private void syncSleepHistoryData() {

        if (!BodhiManager.shared().isConnected()) {
            return;
        }
        if (!(mCurrentTabFragment instanceof HealthFragment)) {
            BodhiManager.shared().setSynchronization(false);
            return;
        }

        new Thread() {
            public void run() {
                try {
                    Intent i = new Intent(MainActivity.this, SynchronizationService.class);
                    i.putExtra("EXTRA_COMMAND_ID", CommandKit.SyncSleepHistory);
                    startService(i);
                    if (core_config.appMode.equals(core_config.AppMode.debug)) {
                        Application.shared().toast("begin 同步睡眠歷史數據");
                    }
                } catch (IllegalStateException e) {

                }
            }
        }.start();


    }

    private void stopSyncService() {
        Intent i = new Intent(this, SynchronizationService.class);
        stopService(i);
    }

    /**
     * Cancels and purges the timer only if one exists, then drops the reference so a later check
     * sees none.
     */
    private void stopTimer() {
        if (syncTimer != null) {
            syncTimer.cancel();
            syncTimer.purge();
            syncTimer = null;
        }

    }

    private void applicationWillEnterForeground() {
        // Any return to the foreground clears the background flag.
        if (isAppWentToBg) {
            isAppWentToBg = false;
        }

        ViewPager vp_horizontal_ntb = (ViewPager) findViewById(R.id.vp_horizontal_ntb);
        int index = vp_horizontal_ntb.getCurrentItem();
        // The current tab is re-read from the pager, since static fields may still point to
        // another instance's fragments.
        if (pagerAdapter != null) {
            mCurrentTabFragment = pagerAdapter.getItem(index);
        }
        MainActivity.setStayPosition(index);

        // Marks the activity alive before any connection work, so completion callbacks check
        // against the current state.
        Application.shared().setMainActivityAlive(true);


        // A manager released while the app was away, for example when Bluetooth turned off, is
        // rebuilt before use.
        if (BodhiManager.shared().isReleased()) {

            Application.shared().buildBodhiManager();
        }

        Logger.d("BLE applicationWillEnterForeground isConnected " + BodhiManager.shared().isConnected()
                + ", isAlreadyPaired: " + Device.isAlreadyPaired());

        if (BodhiManager.shared().isBluetoothEnable() && !BodhiManager.shared().isConnected()) {

            // With Bluetooth on and no connection, the reconnect waits one second and only happens
            // for a paired device. A connection state of 5 uses startRetry, and any other state a
            // fresh connect. RuntimeExceptions from either call are swallowed.
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Device.isAlreadyPaired()) {
                        try {
                            int state = BodhiManager.shared().getConnectionState();
                            if (state == 5) {
                                Logger.w("BLE startRetry...applicationWillEnterForeground ");

                                BodhiManager.shared().startRetry();
                            } else {
                                BodhiManager.shared().connect();
                            }

                        } catch (RuntimeException e) {

                        }
                    }
                }
            }, 1000);

        } else if (BodhiManager.shared().isConnected()) {
            Logger.d("BLE check.... ");
            // When already connected and not on the health tab, realtime fetching restarts, the
            // paired device's alarms are rescheduled, and a ten-second follow-up check replaces
            // any pending one.
            if (!(mCurrentTabFragment instanceof HealthFragment)) {
                Logger.d("call startFetchingRealtimeData (MainActivity 2) ");
                BodhiManager.shared().startFetchingRealtimeData(true);

                if (Device.isAlreadyPaired()) {
                    setupGoalNotifyAlarm();
                    setupSummaryNotifyAlarm();
                    setupDrinkAlarm();
                }

                timeoutHandler.removeCallbacks(checkIsFetchingtimeDataExecutor);
                timeoutHandler.postDelayed(checkIsFetchingtimeDataExecutor, 10000);
            }
        }

        // Refreshes the user from the server. An unauthorised error shows the forced-logout dialog
        // on the UI thread, and other failures and successes are ignored.
        User.current().fetchUser(true, new OnSingleFetchCallback<User>() {
            @Override
            public void onFailure(@Nullable final DIException exception) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (exception != null) {
                            if (exception.getErrorCode() == ServerErrorCode.USER_UNAUTHORIZED) {
                                showLogoutDialogMessage();
                            }
                        }
                    }
                });

            }

            @Override
            public void onSuccess(User user) {

            }
        });

        // Recount data from a previous day is cleared once the app is back in the foreground.
        if (!SystemManager.shared().checkRecountDateIsToday()){
            Application.shared().clearRecountData();
        }

        Logger.e("進入前景");
    }

    private void applicationdidenterbackground() {
        // Backgrounding is recorded only when the window had already lost focus. A focus loss from
        // a back press is kept as focused by onWindowFocusChanged.
        if (!isWindowFocused) {
            isAppWentToBg = true;
        }

        Application.shared().setMainActivityAlive(false);

        Logger.d("Call stopFetchingRealtimeData (applicationdidenterbackground) mCurrentTabFragment: " + mCurrentTabFragment);
        // Realtime fetching and both pending runnables stop whenever the activity stops.
        BodhiManager.shared().stopFetchingRealtimeData();

        timeoutHandler.removeCallbacks(synchrinizationExecutor);
        timeoutHandler.removeCallbacks(checkIsFetchingtimeDataExecutor);

        Logger.e("進入背景");

    }

    /**
     * Kept so a second forced-logout request while the dialog is showing returns early instead of
     * stacking dialogs.
     */
    AlertDialog dialog;

    protected void showLogoutDialogMessage() {

        try {
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            // Not cancelable, so the only way out is the logout button. That button marks a logout
            // as pending and generates unsynced data for upload, and the health-record-uploaded
            // broadcast later completes the logout.
            dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.Common_forceLogoutTitle))
                    .setMessage(getString(R.string.Common_forceLogoutMessage))
                    .setIcon(R.mipmap.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.Settings_logout),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    showLoadingDialog("", getString(R.string.Main_logout), false);
                                    SyncManager.shared().setOnLogout(true);

                                    SyncManager.shared().generateUnSyncedData();

                                }
                            })
                    .create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAvatarImage(Uri uri) {
    }

    //Lunar
    @Override
    public void onDateClick(final CalendarDate calendarDate) {
        // Future days are ignored. The date shows the lunar and solar logs only for past days and
        // today.
        if (calendarDate.getSolar().isFuture()) {
            return;
        }
        Logger.w("Lunua: " + calendarDate.getLunar().toString());
        Logger.w("Solar: " + calendarDate.getSolar().toString());

        // Touches are blocked for one second while the date is applied and the calendar overlay is
        // popped, then the flag is cleared in the same runnable.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Application.shared().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                refreshSelectedDate(calendarDate.getSolar().getDate());
                onBackPressed();

                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
        }, 1000);
    }

    @Override
    public void onDateSelect(final CalendarDate calendarDate) {
        // After 100 ms it broadcasts the selected date in epoch milliseconds, reloads the
        // calendar's lists and moves the home page to that date. It also clears the not-touchable
        // flag that onDateClick may have set.
        Application.shared().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.jalrivan.calendar.month.changed");
                intent.putExtra("EXTRA_SELECTED_DATE", calendarDate.getSolar().getDate().getTime());
                sendBroadcast(intent);

                refreshEventsWithSelectDate(calendarDate);
                refreshSelectedDate(calendarDate.getSolar().getDate());

                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }, 100);
    }


    @Override
    public void onDateCancel(CalendarDate calendarDate) {
    }

    @Override
    public void onPageChange(int position, int positionOffset) {

    }


    /**
     * Same as the CalendarDate overload, but for a plain Date and with a 200 ms delay.
     */
    public void onDateSelect(final Date date) {
        Application.shared().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.jalrivan.calendar.month.changed");
                intent.putExtra("EXTRA_SELECTED_DATE", date.getTime());
                sendBroadcast(intent);

                refreshEventsWithSelectDate(date);
                refreshSelectedDate(date);

                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }, 200);
    }

    /**
     * Resumes data after the post-reboot settings sequence: the health tab restarts its sync, and
     * any other tab cancels periodic sync and restarts realtime fetching.
     */
    private void connectAndRestartReseiverCommand(){

        if (Application.shared().isMainActivityAlive()){
            if (mCurrentTabFragment instanceof HealthFragment){
                syncHealthyBodhi();

            } else {
                Logger.d("call startFetchingRealtimeData (MainActivity 2) ");
                timeoutHandler.removeCallbacks(synchrinizationExecutor);

                BodhiManager.shared().startFetchingRealtimeData(true);
            }
        }

    }

    Runnable syncTimeoutExecutor = new Runnable() {
        @Override
        public void run() {
            BodhiManager.shared().setSynchronization(false);
        }
    };

    /**
     * The periodic health sync. It returns when a sync runs during a firmware reboot, or when the
     * health tab is not current. Otherwise, while connected to a paired device, it marks the sync,
     * starts the chain and posts itself again after Config.SYNCHRONIZATION_TIMER. Leaving the
     * health tab ends the repetition, because the next run returns before posting.
     */
    public Runnable synchrinizationExecutor = new Runnable() {
        @Override
        public void run() {

            if (BodhiManager.shared().isSynchronization() && BodhiManager.shared().isFWUpgradRebooting()) {
                return;
            }

            if (!(mCurrentTabFragment instanceof HealthFragment)) {
                return;
            }

            if (BodhiManager.shared().isConnected() && Device.isAlreadyPaired()) {

                BodhiManager.shared().setSyncHealthyBodhi(true);

                syncSportData();
                // repeat every 15 minutes
                timeoutHandler.postDelayed(synchrinizationExecutor, Config.SYNCHRONIZATION_TIMER);

                Logger.d("BLE start Sync..... ");
            }
        }
    };

    /**
     * Does nothing while the app is marked as backgrounded. Otherwise any pending sync run is
     * replaced by one 500 ms later, so repeated calls collapse into a single run.
     */
    public void syncHealthyBodhi() {
        Logger.d("SynchronizationService syncHealthyBodhi ");
        if (isAppWentToBg) {
            return;
        }

        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(synchrinizationExecutor);
            timeoutHandler.postDelayed(synchrinizationExecutor, 500);
        }


    }

    /**
     * Caches one fragment per tab so that getItem can be called freely to reach the live page. The
     * order is main 0, zen 1, health 2, community 3, settings 4.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        private BaseFragment mainFragment, healthFragment, zenFragment, socialFragment, settingFragment;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private BaseFragment newActivityInstance() {
            return new MainFragment();
        }

        private BaseFragment newZenInstance() {
            return new ZenFragment();
        }

        private BaseFragment newNewsInstance() {
            return new SocialFragment();
        }

        private BaseFragment newUserInstance() {
            return new HealthFragment();
        }

        private BaseFragment newSettingFragment() {
            return new SettingFragment();
        }

        /**
         * Creates a page lazily the first time its index is asked for, then returns the cached
         * instance. Any index outside 0 to 4 returns the main page, which is null if it has not
         * been created yet.
         */
        @Override
        public BaseFragment getItem(int index) {

            if (index == 0) {
                if (mainFragment == null) {
                    mainFragment = newActivityInstance();
                }
                return mainFragment;
            } else if (index == 1) {
                if (zenFragment == null) {
                    zenFragment = newZenInstance();
                }
                return zenFragment;
            } else if (index == 2) {
                if (healthFragment == null) {
                    healthFragment = newUserInstance();
                }
                return healthFragment;
            } else if (index == 3) {
                if (socialFragment == null) {
                    socialFragment = newNewsInstance();
                }
                return socialFragment;
            } else if (index == 4) {
                if (settingFragment == null) {
                    settingFragment = newSettingFragment();
                }
                return settingFragment;
            }

            return mainFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation, FragmentPagerAdapter reattaches fragments restored by the fragment
            // manager without calling getItem. Storing the returned instance keeps getItem
            // pointing at the fragment actually on screen.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            switch (position) {
                case 0: mainFragment = fragment; break;
                case 1: zenFragment = fragment; break;
                case 2: healthFragment = fragment; break;
                case 3: socialFragment = fragment; break;
                case 4: settingFragment = fragment; break;
                default: break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Five pages, matching the five tab models built in initUI.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the tab bar models, so the pager's own titles stay empty.
            return "";
        }
    }


}
