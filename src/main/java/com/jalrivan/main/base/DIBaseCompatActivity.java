/*
 * Base activity that other screens extend for runtime permission checks, shared dialogs,
 * navigation to the pairing, settings and main screens, AlarmManager scheduling for reminder
 * receivers, and Google Calendar create/update/delete/query work. The calendar path always runs
 * through accessGoogleCalendar first, which needs Play services, a selected account and a network
 * before one of the AsyncTask inner classes is started with the shared credential. Each task calls
 * the Calendar API on a background thread, posts results back through
 * Application.shared().runOnUiThread, and on failure cancels itself so onCancelled can start a
 * recovery dialog or consent screen. Logout state is shared with SyncManager's onLogout flag,
 * which the logout and sync-fail dialogs set and clear. Alarm set and remove methods must build
 * matching Intents and request codes, because AlarmManager cancels only PendingIntents equal to
 * the ones it scheduled.
 */
package com.jalrivan.main.base;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.EventsManager;
import com.jalrivan.main.manager.LotusManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.SyncManager;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.model.Alarm;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.CalendarEvent;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.model.SleepToday;
import com.jalrivan.main.model.command.UnpairSequenceCommand;
import com.jalrivan.main.model.data.CalendarEventData;
import com.jalrivan.main.module.account.UserSettingActivity;
import com.jalrivan.main.module.pairing.PairingActivity;
import com.jalrivan.main.receiver.AlarmReceiver;
import com.jalrivan.main.receiver.DateChangeReceiver;
import com.jalrivan.main.receiver.DrinkAlarmReceiver;
import com.jalrivan.main.receiver.GoalNotifyReceiver;
import com.jalrivan.main.receiver.SitAlarmReceiver;
import com.jalrivan.main.receiver.SummaryNotifyReceiver;
import com.jalrivan.main.receiver.SyncAlarmReceiver;
import com.jalrivan.main.receiver.ZenAlarmReceiver;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.listener.OnFetchListener;
import com.jalrivan.main.util.protocol.CheckPermissionProtocol;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.CalendarScopes;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;
import com.google.api.services.calendar.model.Events;

import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also implements the Play services connection callbacks and EasyPermissions callbacks, so
 * subclasses get working defaults; the permission and connection callbacks here only log or do
 * nothing.
 */
public class DIBaseCompatActivity extends AppCompatActivity implements CheckPermissionProtocol,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks,
        EasyPermissions.PermissionCallbacks {

    /**
     * Request codes for runtime permission prompts and activity results; onActivityResult and
     * onRequestPermissionsResult switch on these values, so each must stay distinct from the
     * others and from the private codes further down.
     */
    public static final int REQUEST_ENABLE_BT = 1;
    public static final int PERMISSION_REQUEST = 29;
    public static final int PERMISSION_IMCOMING_CALL_REQUEST = 30;
    public static final int PERMISSION_EXTERNAL_STORAGE_REQUEST_CODE = 31;
    public static final int PERMISSION_ACCESS_NETWORK_STATE_CODE = 32;
    public static final int GOOGLE_SIGNIN_REQUEST_CODE = 33;
    public static final int PERMISSION_READ_CONTACTS = 34;
    public static final int PERMISSION_GET_ACCOUNTS = 35;

    /**
     * Extra keys placed on alarm Intents by the addAlarm overloads; the receivers read them back,
     * so renaming one here changes what every receiver gets.
     */
    public static final String EXTRA_ALARM_START_TIME = "EXTRA_ALARM_START_TIME";
    public static final String EXTRA_ALARM_END_TIME = "EXTRA_ALARM_END_TIME";
    public static final String EXTRA_ALARM_SWITCH = "EXTRA_ALARM_SWITCH";
    public static final String EXTRA_ALARM_INTERVAL = "EXTRA_ALARM_INTERVAL";
    public static final String EXTRA_ALARM_REQUEST_CODE = "EXTRA_ALARM_REQUEST_CODE";
    public static final String EXTRA_ALARM_ITEM = "EXTRA_ALARM_ITEM";

    public static final String EXTRA_ALARM_GOAL_DATE = "EXTRA_ALARM_GOAL_DATE";

    /**
     * Added to an Alarm's id to give each user alarm its own PendingIntent request code, e.g.
     * alarm id 3 gives 203; it sits above the fixed codes that follow so the two ranges do not
     * overlap for small ids.
     */
    public static final int ALARM_BASE_REQUEST_CODE = 200;
    /**
     * PendingIntent request codes, one per receiver kind. The request code is part of a
     * PendingIntent's identity, so a set call and its matching remove call must use the same
     * constant.
     */
    public static final int DRINK_PENDING_REQUEST_CODE = 103;
    public static final int SIT_PENDING_REQUEST_CODE = 104;
    public static final int ZEN_PENDING_REQUEST_CODE = 105;
    public static final int GOAL_ARCHIVED_RQUEST_CODE = 106;
    public static final int SUMMARY_REQUEST_CODE = 107;
    public static final int DATE_CHANGE_REQUEST_CODE = 108;
    public static final int CATEGORY_REQUEST_CODE = 109;
    public static final int SYNC_REQUEST_CODE = 110;
    public static final int REMOTE_NOTIFICATION_REQUEST_CODE = 111;
    public static final int REVERSE_REQUEST_CODE = 112;
    public static final int ROTATION_PENDING_REQUEST_CODE = 113;
    public static final int STEP_PENDING_REQUEST_CODE = 114;

    public static final int PIN_CODE_NOTIFICATION_ID = 994;
    public static final int REMOTE_NOTIFICATION_ID = 995;
    public static final int SUMMARY_NOTIFICATION_ID = 997;
    public static final int ZENTIME_ARCHIVED_NOTIFICATION_ID = 998;
    public static final int GOAL_ARCHIVED_NOTIFICATION_ID = 999;
    public static final int ALARM_NOTIFICATION_ID = 996;

    /**
     * "primary" is the Calendar API alias for the main calendar of the signed-in account; every
     * list, insert, update and delete call below targets it.
     */
    public static final String CALENDAR_ID = "primary";
    /**
     * Java system property that points the Calendar client at another server's root URL, for
     * example http://127.0.0.1:8081/ for the local replacement; Google's by default.
     */
    public static final String CALENDAR_ROOT_PROPERTY = "kamartaj.calendar.root";
    /**
     * Full read/write calendar scope, handed to the credential in onCreate; insert, update and
     * delete all need write access.
     */
    private static final String[] CALENDAR_SCOPES = {CalendarScopes.CALENDAR};
    /**
     * Key that chooseAccount reads from this activity's private preferences.
     */
    private static final String PREF_ACCOUNT_NAME = "accountName";
    /**
     * Private request codes for the account picker, the authorization consent screen, the Play
     * services error dialog and the EasyPermissions accounts prompt.
     */
    private static final int REQUEST_ACCOUNT_PICKER = 1000;
    private static final int REQUEST_AUTHORIZATION = 1001;
    private static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    private static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;

    /**
     * Holds the last event passed to create, delete or update while the calendar was not
     * reachable; each such call overwrites it, so only the most recent event is kept.
     */
    CalendarEventData calendarToSaved;
    /**
     * Shared by every calendar task; its account name is set in onResume from the saved selection
     * or in chooseAccount, and a null name means no calendar call can be made.
     */
    com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential;
    private HttpTransport httpTransport;

    /**
     * Created lazily by showLoadingDialog and dismissed by dismissLoadingDialog, including from
     * onDestroy so a showing dialog does not outlive the window.
     */
    protected ProgressDialog loadingDialog;
    protected AlertDialog syncFailDialog;
    protected AlertDialog messageDialog;
    /**
     * Created on the thread that constructs the activity, so it posts to the main thread.
     */
    protected Handler handler = new Handler();
    protected Typeface mTfRegular;
    protected Typeface mTfLight;
    /**
     * Kept after the first build so a later showLogoutDialog call reshows the same dialog; the
     * negative button sets it back to null so the next call builds a fresh one.
     */
    protected BottomDialog logoutDialog;

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set and FLAG_TRANSLUCENT_STATUS cleared for
     * setStatusBarColor to take effect; the color call itself exists only from Lollipop on, hence
     * the version check.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //浸色狀態列
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        // Both typefaces are loaded from the APK assets on every onCreate and exposed as protected
        // fields for subclasses; a missing font file makes createFromAsset throw here.
        mTfRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
        mTfLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");
        /* Configure sign-in to request the user's basic profile. */
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .build();
        // 初始化 Google accounts.
        credential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(CALENDAR_SCOPES))
                .setBackOff(new ExponentialBackOff());
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Runs after onActivityResult when returning from the account picker, so a name just saved
     * there is applied to the credential here before the delayed query in onActivityResult fires.
     */
    @Override
    public void onResume() {
        super.onResume();
        String selectedGoogleAccount = Application.shared().getSelectedGoogleAccount();
        // Only a non-empty saved name is applied; otherwise the credential keeps whatever account
        // it already has, possibly none.
        if (!selectedGoogleAccount.isEmpty()) {
            credential.setSelectedAccountName(selectedGoogleAccount);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns true only when all four location and Bluetooth permissions are granted. Otherwise it
     * asks for all four in one prompt and returns false at once; the user's answer arrives later
     * in onRequestPermissionsResult with PERMISSION_REQUEST, so callers must retry from there.
     */
    @Override
    public boolean checkBluetoothPermissions() {
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int bluetoothPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH);
        int bluetoothAdminPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN);
        Logger.d("checkBluetoothPermissions locationPermission: " + locationPermission + ", coarseLocationPermission: " + coarseLocationPermission + ", bluetoothPermission: " + bluetoothPermission + ", bluetoothAdminPermission: " + bluetoothAdminPermission);
        if (locationPermission == PackageManager.PERMISSION_GRANTED &&
                coarseLocationPermission == PackageManager.PERMISSION_GRANTED &&
                bluetoothPermission == PackageManager.PERMISSION_GRANTED &&
                bluetoothAdminPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // The full set is requested again even if some were already granted; the system skips
            // granted ones in the prompt.
            String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN};
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST);
            return false;
        }
    }

    /**
     * Same pattern for READ_PHONE_STATE: false means a prompt was just shown under
     * PERMISSION_IMCOMING_CALL_REQUEST.
     */
    @Override
    public boolean checkPhoneCallPermissions() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_IMCOMING_CALL_REQUEST);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so older devices return true without
     * asking.
     */
    @Override
    public boolean checkExternalStoragePermissions() {
        int version = Build.VERSION.SDK_INT;
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Read and write are requested together when either one is missing, so a single answer
        // covers both.
        if (version >= 23) {
            if (readPermission != PackageManager.PERMISSION_GRANTED ||
                    writePermission != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_EXTERNAL_STORAGE_REQUEST_CODE);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Network-state permission check with the same API 23 split; returns false while the prompt is
     * pending.
     */
    @Override
    public boolean checkNetworkPermissions() {
        int version = Build.VERSION.SDK_INT;
        int permissionCode = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        if (version >= 23) {
            if (permissionCode != PackageManager.PERMISSION_GRANTED ||
                    permissionCode != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSIONS = {Manifest.permission.ACCESS_NETWORK_STATE};
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ACCESS_NETWORK_STATE_CODE);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * READ_CONTACTS check; when the prompt is answered with a denial, onRequestPermissionsResult
     * broadcasts the contacts-denied action.
     */
    @Override
    public boolean checkContactsPermissions() {
        int version = Build.VERSION.SDK_INT;
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (version >= 23) {
            if (permission != PackageManager.PERMISSION_GRANTED ||
                    permission != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_READ_CONTACTS);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * GET_ACCOUNTS check under PERMISSION_GET_ACCOUNTS; chooseAccount asks for the same permission
     * separately through EasyPermissions with its own request code.
     */
    @Override
    public boolean checkGetAccountPermissions() {
        int version = Build.VERSION.SDK_INT;
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
        if (version >= 23) {
            if (permission != PackageManager.PERMISSION_GRANTED ||
                    permission != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSIONS = {Manifest.permission.GET_ACCOUNTS};
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_GET_ACCOUNTS);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Dispatches returning activity results by request code; codes not listed here, including
     * REQUEST_GOOGLE_PLAY_SERVICES, fall through with only the log line.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult....." + requestCode);
        // The sign-in outcome is only logged; no state changes on either branch.
        if (requestCode == GOOGLE_SIGNIN_REQUEST_CODE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                Logger.w("成功登入Google");
            } else {
                Logger.w("失敗登入Google:" + result);
            }
        } else if (requestCode == REQUEST_ACCOUNT_PICKER) {
            // A cancelled picker, or a result with no extras or no account name, leaves the saved
            // selection untouched.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (accountName != null) {
                    Application.shared().saveSelectedGoogleAccountName(accountName);
                    Logger.w("REQUEST_ACCOUNT_PICKER:" + accountName);
                    // The 500 ms delay lets onResume run first and copy the saved name into the
                    // credential; without it queryEventFromGoogleCalendar could still see a null
                    // account and return false.
                    Application.shared().runOnUiThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            // The query runs only when no Google events are cached yet, so picking
                            // an account again does not refetch an already loaded list.
                            if (EventsManager.shared().getGoogleEventList() == null || EventsManager.shared().getGoogleEventList().size() == 0) {
                                queryEventFromGoogleCalendar(false);
                            }
                        }
                    }, 500);

                }
            }
        } else if (requestCode == REQUEST_AUTHORIZATION) {

        } else if (requestCode == PERMISSION_READ_CONTACTS) {
            // Any result carrying these request codes is rebroadcast as "granted" without checking
            // resultCode; listeners elsewhere react to the action string.
            sendBroadcast(new Intent("com.jalrivan.contacts.permission.granted"));
        } else if (requestCode == PERMISSION_GET_ACCOUNTS) {
            sendBroadcast(new Intent("com.jalrivan.get.account.permission.granted"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode) {
            case PERMISSION_READ_CONTACTS:
                // Only the first permission's result is checked, which is enough here because
                // READ_CONTACTS is requested alone; an empty result array, which the system sends
                // when a prompt is interrupted, produces no broadcast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    sendBroadcast(new Intent("com.jalrivan.contacts.permission.denied"));
                }
                break;

        }
    }

    public void setButtonUnseletedStyle(Button button) {
        button.setBackgroundColor(getResources().getColor(R.color.color_app_yellow));
    }

    public void setButtonSelectedStyle(Button button) {
        button.setBackgroundColor(getResources().getColor(R.color.color_app_red));
    }

    public void openWebsite(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * A second call while the dialog is showing returns early, so its title, message and cancel
     * setting are ignored until the first dialog is dismissed.
     */
    protected void showLoadingDialog(String title, String message, boolean canCancel) {
        // On the first call loadingDialog is still null; the NullPointerException from isShowing
        // is swallowed so control falls through to creating the dialog.
        try {
            if (loadingDialog.isShowing()) {
                return;
            }
        } catch (NullPointerException e) {
        }
        // ProgressDialog.show creates and shows an indeterminate dialog in one step; cancelability
        // is applied right after.
        loadingDialog = ProgressDialog.show(this, title, message, true);
        loadingDialog.setCancelable(canCancel);
    }

    /**
     * Safe to call when nothing was ever shown; a dismissed dialog object stays in the field, and
     * showLoadingDialog replaces it with a new one next time.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }
        try {
            loadingDialog.dismiss();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The positive button starts the home screen instead of finishing this activity, so the app
     * goes to the background with its task intact; the negative button has no callback and just
     * closes the sheet.
     */
    public void showExitDialog2() {
        dismissLoadingDialog();
        new BottomDialog.Builder(this)
                .setTitle("Leap Beads")
                .setContent(getString(R.string.Common_sureLeaveApplication))
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveText(getString(R.string.Common_confirm))
                .setPositiveTextColorResource(R.color.appBarTintColor)
                .setPositiveBackgroundColorResource(R.color.transparent_70_white)
                .setNegativeTextColor(R.color.red)
                .setNegativeText(getString(R.string.Common_cancel))
                .onPositive(new BottomDialog.ButtonCallback() {
                    @Override
                    public void onClick(@NonNull BottomDialog dialog) {
                        // go to the home screen
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                })
                .show();
    }

    public void showLogoutDialog() {
        // SyncManager's onLogout flag marks a logout already underway; while it is true, repeated
        // taps do nothing.
        Logger.d("Logout: showLogoutDialog  isOnLogout: " + SyncManager.shared().isOnLogout());
        //判斷目前是否有在同步資料，有的話不做任何事
        if (SyncManager.shared().isOnLogout()) {
            return;
        } else if (logoutDialog != null) {
            // An existing dialog is reshown rather than rebuilt, keeping its callbacks.
            logoutDialog.show();
            return;
        } else {
            SyncManager.shared().setOnLogout(false);
        }
        // Confirming shows a blocking loading dialog, sets the logout flag and starts
        // generateUnSyncedData; cancelling clears the flag, removes any loading dialog and drops
        // the cached dialog.
        logoutDialog = new BottomDialog.Builder(this)
                .setTitle(getString(R.string.Settings_confirmLogoutTitle))
                .setContent(getString(R.string.Settings_confirmLogoutMessage))
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveText(getString(R.string.Settings_logout))
                .setPositiveTextColorResource(R.color.appBarTintColor)
                .setPositiveBackgroundColorResource(R.color.transparent_70_white)
                .setNegativeTextColor(R.color.red)
                .setNegativeText(getString(R.string.Common_cancel))
                .onPositive(new BottomDialog.ButtonCallback() {
                    @Override
                    public void onClick(@NonNull BottomDialog dialog) {
                        showLoadingDialog("", getString(R.string.Main_logout), false);
                        SyncManager.shared().setOnLogout(true);
                        SyncManager.shared().generateUnSyncedData();
                    }
                })
                .onNegative(new BottomDialog.ButtonCallback() {
                    @Override
                    public void onClick(@NonNull BottomDialog dialog) {
                        SyncManager.shared().setOnLogout(false);
                        dismissLoadingDialog();
                        logoutDialog.dismiss();
                        logoutDialog = null;
                    }
                })
                .build();
        logoutDialog.show();
        logoutDialog.show();
    }

    /**
     * Each local model is built before being cleared, then app preferences and recount data are
     * wiped; doLogout calls this before touching the device.
     */
    public void logoutClearData() {
        SleepToday.build();
        SleepToday.clearAll();
        BodhiToday.build();
        BodhiToday.clearAll();

        Application.shared().clearPreferences();
        Application.shared().clearRecountData();
    }

    /**
     * Acts only while a logout is in progress, because the question is whether to skip uploading
     * during logout; outside logout or while the same dialog is already up it returns without
     * showing anything.
     */
    public void askSyncFailDialog(@Nullable DialogInterface.OnClickListener onClickListener) {
        if (!SyncManager.shared().isOnLogout()) {
            return;
        }
        if (this.syncFailDialog != null && syncFailDialog.isShowing()) {
            return;
        }
        // The logout loading dialog is removed first so the question is not hidden behind it. The
        // positive listener comes from the caller; the negative button clears the logout flag so
        // the user can try logging out again.
        dismissLoadingDialog();
        syncFailDialog = new android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.Settings_logout))
                .setMessage(getString(R.string.Settings_confirmToSkipUploadingAfterError))
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getString(R.string.Settings_skipUploadingRecords), onClickListener)
                .setNegativeButton(getString(R.string.Common_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SyncManager.shared().setOnLogout(false);
                        Logger.d("Logout: askSyncFailDialog cancel ");
                    }
                })
                .create();
        this.syncFailDialog.show();
    }

    /**
     * One message dialog at a time: a call while messageDialog is showing is dropped, not queued,
     * and the same guard covers the other showDialog overload and the calendar failure dialogs.
     */
    public void showDialog(String title, String messageString, @Nullable DialogInterface.OnClickListener onClickListener) {
        if (this.messageDialog != null && messageDialog.isShowing()) {
            return;
        }

        messageDialog = new android.app.AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(messageString)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getString(R.string.Common_dismiss), onClickListener)
                .create();
        messageDialog.show();
    }

    /**
     * Two-button variant with a caller-supplied negative label; the positive button always uses
     * the dismiss label.
     */
    public void showDialog(String title, String messageString, String negativeString, @Nullable DialogInterface.OnClickListener negativeListener, @Nullable DialogInterface.OnClickListener positiveListener) {
        if (this.messageDialog != null && messageDialog.isShowing()) {
            return;
        }
        messageDialog = new android.app.AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(messageString)
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton(negativeString, negativeListener)
                .setPositiveButton(getString(R.string.Common_dismiss), positiveListener)
                .create();
        messageDialog.show();
    }

    public void showSaveToGoogleCalendarSussessDialog(String htmlLink) {

    }

    /**
     * The error text is inserted into the localized format string with String.format, so it must
     * match the placeholder the resource defines.
     */
    public void showSaveToGoogleCalendarFailDialog(String error) {
        if (this.messageDialog != null && messageDialog.isShowing()) {
            return;
        }
        messageDialog = new android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.Main_saveToGoogleCalendarTitle))
                .setMessage(String.format(getString(R.string.Main_saveToGoogleCalendarFail), error))
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getString(R.string.Common_dismiss), null)
                .create();
        messageDialog.show();
    }

    public void showDeleteToGoogleCalendarFailDialog(String error) {
        if (this.messageDialog != null && messageDialog.isShowing()) {
            return;
        }
        messageDialog = new android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.Main_saveToGoogleCalendarTitle))
                .setMessage(String.format(getString(R.string.Main_deleteToGoogleCalendarFail), error))
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getString(R.string.Common_dismiss), null)
                .create();
        messageDialog.show();
    }

    public void showDeleteToGoogleCalendarSuccessDialog() {

    }

    /**
     * Nothing is stored for this bottom sheet, so repeated calls stack separate sheets; the
     * callback runs on the single positive button.
     */
    public void showDialog2(String title, String message, boolean canCancel, @Nullable BottomDialog.ButtonCallback onClickListener) {
        new BottomDialog.Builder(this)
                .setTitle(title)
                .setContent(message)
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(canCancel)
                .setPositiveText(getString(R.string.Common_dismiss))
                .setPositiveTextColorResource(R.color.appBarTintColor)
                .setPositiveBackgroundColorResource(R.color.transparent_70_white)
                .onPositive(onClickListener)
                .show();
    }


    /**
     * The context is cast to Activity, so a non-activity context throws ClassCastException; when
     * nothing has focus there is no window token and the method returns quietly.
     */
    public void hideKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = ((Activity) context).getCurrentFocus();
        if (view == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                0);
    }

    /**
     * Defaults to clearing general data but not the database or zen data on the pairing screen.
     */
    protected void gotoPairingPage(int status, boolean isFromSettingFlag) {
        Logger.d("gotoPairingPage..." + isFromSettingFlag);
        gotoPairingPage(status, isFromSettingFlag, true,false, false);
    }

    /**
     * All flags travel as extras for PairingActivity to read; the extra names must match what that
     * activity expects.
     */
    protected void gotoPairingPage(int status, boolean isFromSettingFlag, boolean shouldClearData, boolean shouldClearDataDb, boolean shouldClearDataZen) {
        Intent intent = new Intent(this, PairingActivity.class);
        intent.putExtra("TAG_PAIRING_STATUS", status);
        intent.putExtra("EXTRA_FROM_SETTING_FLAG", isFromSettingFlag);
        intent.putExtra("EXTRA_SHOULD_CLEAR_DATA", shouldClearData);
        intent.putExtra("EXTRA_SHOULD_CLEAR_DATA_DB", shouldClearDataDb);
        intent.putExtra("EXTRA_SHOULD_CLEAR_DATA_ZEN", shouldClearDataZen);
        // From settings the pairing screen opens above the current one, so back returns here;
        // otherwise this activity finishes and CLEAR_TOP removes anything above an existing
        // pairing instance.
        if (isFromSettingFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            finish();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        startActivity(intent);
    }

    /**
     * Replaces this screen with the user settings screen without a transition animation.
     */
    protected void gotoUserSettingPage() {
        Intent intent = new Intent(this, UserSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * This activity always finishes first. MainActivity is started in a new cleared task only when
     * it is not already running; when it is, finishing this screen uncovers it and the inbox extra
     * is not delivered.
     */
    protected void gotoMainPage(boolean isShowInbox) {
        finish();
        boolean isMainRunning = SystemManager.isActivityRunning(this, MainActivity.class);
        Logger.d("gotoMainPage.....isMainRunning: " + isMainRunning);
        if (!isMainRunning) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (isShowInbox) {
                intent.putExtra("EXTRA_REMOTE_MESSAGE_COMMAND", "SHOW_INBOX_MESSAGES");
            }
            startActivity(intent);
        }
    }

    /**
     * Login goes through the pairing flow at the phone-number step without clearing the back stack
     * in settings mode, because isFromSettingFlag is false and this activity finishes.
     */
    protected void doLogin() {
        gotoPairingPage(PairingActivity.SIGNIN_INPUT_PHONE_NUMBER, false);
    }

    /**
     * Steps run in order: reset sync and device managers, wipe local data, mark the device for
     * clearing, cancel drink, sit, zen, goal, summary and date-change alarms, then unbind the
     * device. The final reset is scheduled on a fixed delay and does not wait for the unpair
     * callbacks.
     */
    protected void doLogout(final Notifications notifications) {
        SyncManager.shared().setOnLogout(false);
        BodhiManager.shared().setSynchronization(false);
        BodhiManager.shared().stopFetchingRealtimeData();
        BodhiManager.shared().clearCommand();
        LotusManager.shared().clear();
        logoutClearData();
        // Saved before unbinding so the flag is in place even when the device cannot be reached
        // now.
        Application.shared().saveShouldClearDataOnDevice(true);
        removeRegisteredAlarms();
        removeGoalNotifyAlarm();
        removeSummaryNotifyAlarm();
        removeDateChangeAlarm();

        // With a paired device a non-cancelable loading dialog covers the unpair work until the
        // delayed step dismisses it.
        if (Device.isAlreadyPaired()) {
            showLoadingDialog("", getString(R.string.Pair_unpairing), false);
            // Without a Notifications object the device is unpaired directly, and the unbond
            // command is sent on success and on failure alike.
            if (notifications == null) {
                Device.current().unpair(new OnFetchListener() {
                    @Override
                    public void onSuccess(Object object) {
                        doSendUnBondCommand();
                    }

                    @Override
                    public void onFailure(DIException e) {
                        doSendUnBondCommand();
                    }
                });
            } else {
                //同步的Alarm也一併清空
                UnpairSequenceCommand command = new UnpairSequenceCommand(notifications.getAlarms()).setShouldClearData(true);
                // With notifications, the sequence command first clears the synced alarms on the
                // device; only when it completes is unpair called.
                command.setListener(new UnpairSequenceCommand.Listener() {
                    @Override
                    public void onComplete() {
                        Device.current().unpair(new OnFetchListener() {
                            @Override
                            public void onSuccess(Object object) {

                            }

                            @Override
                            public void onFailure(DIException e) {

                            }
                        });
                    }
                });
                command.start();
            }
        } else {
            // No paired device, so only the local unbond and the unbond command are sent.
            doSendUnBondCommand();
        }

        // Runs 4000 ms after the logout steps were started whether or not the device calls have
        // finished, then clears Realm, resets zen settings, releases the device manager and opens
        // the phone-number sign-in step.
        Application.shared().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                RealmManager.shared().clearAll();
                Application.shared().resetZenOptions();
                Application.shared().savetZenHintTimesDialog(true);
                BodhiManager.shared().release();
                gotoPairingPage(PairingActivity.SIGNIN_INPUT_PHONE_NUMBER, false);
            }
        }, 4000);
    }

    /**
     * Both results of the unbond command are ignored; logout continues the same way either way.
     */
    private void doSendUnBondCommand() {
        BodhiManager.shared().UnBond();
        BodhiManager.shared().sendUnBonDcommand(true, new OnFetchListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {

            }

            @Override
            public void onFailure(DIException e) {

            }
        });
    }

    /**
     * The Intent carries CATEGORY_DEFAULT and DATE_CHANGE_REQUEST_CODE so it equals the one used
     * when the date-change alarm was scheduled; AlarmManager.cancel matches on component, category
     * and request code, not on extras.
     */
    protected void removeDateChangeAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent alarmIntent = new Intent(this, DateChangeReceiver.class);
        alarmIntent.addCategory(Intent.CATEGORY_DEFAULT);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, DIBaseCompatActivity.DATE_CHANGE_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 產生單一鬧鐘(WAKEUP鬧鐘未必好使用，呼叫要回去做確認)
     */
    public void addAlarm(Date startTime, Date endTime, int interval, boolean enable, int PendingRequestCode, Class<?> clzz) {
        // Schedules one exact wake-up for a repeating-window reminder; the receiver gets the
        // window and interval as extras and can schedule the next one. Any earlier alarm with this
        // request code and receiver is cancelled first.
        android.app.AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (mAlarmManager == null) {
            return;
        }
        // Only the hour and minute of the stored times are used, placed on today, so values saved
        // on an earlier day still give today's window.
        Date startTimeKeepToday = DateHelper.shared().convertToTodayKeepHourAndMinute(startTime);
        Date endTimeKeepToday = DateHelper.shared().convertToTodayKeepHourAndMinute(endTime);
        // A window that crosses midnight moves its end to the next day, e.g. start 22:00 and end
        // 06:00 gives an end of 06:00 tomorrow.
        if (endTimeKeepToday.before(startTimeKeepToday)) {
            endTimeKeepToday = DateHelper.shared().addDays(endTimeKeepToday, 1);
        }
        Intent mAlarmIntent = new Intent(this, clzz);
        mAlarmIntent.putExtra(EXTRA_ALARM_START_TIME, startTimeKeepToday.getTime());
        if (endTimeKeepToday != null) {
            mAlarmIntent.putExtra(EXTRA_ALARM_END_TIME, endTimeKeepToday.getTime());
        }
        mAlarmIntent.putExtra(EXTRA_ALARM_SWITCH, enable);
        mAlarmIntent.putExtra(EXTRA_ALARM_INTERVAL, interval);
        mAlarmIntent.putExtra(EXTRA_ALARM_REQUEST_CODE, PendingRequestCode);
        mAlarmIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent with these identities, so the
        // new extras are the ones delivered.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, PendingRequestCode, mAlarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mAlarmManager.cancel(mPendingIntent);
        Date now = new Date();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startTimeKeepToday);
        // Steps forward from the window start by the interval until past now, e.g. start 09:00,
        // interval 60, now 10:30: 10:00 is not after now, 11:00 is, so the trigger is 11:00. The
        // loop runs at least once, so the trigger is never the window start itself, and an
        // interval of zero or less would never end.
        do {
            startCalendar.add(Calendar.MINUTE, interval);
        } while (!startCalendar.getTime().after(now));
        // Once the whole window has already passed today, the trigger moves to tomorrow's window
        // start.
        if (endTimeKeepToday.before(now)) {
            startCalendar.setTime(DateHelper.shared().addDays(startTimeKeepToday, 1));
        }
        // Guards against a trigger still before now after the tomorrow reset, pushing it one hour
        // later.
        if (startCalendar.getTime().before(now)) {
            startCalendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        // From API 23 setExactAndAllowWhileIdle lets the alarm fire during Doze; older versions
        // use plain setExact.
        if (Build.VERSION.SDK_INT >= 23) {
            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startCalendar.getTimeInMillis(), mPendingIntent);
        } else {
            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, startCalendar.getTimeInMillis(), mPendingIntent);
        }
    }


    /**
     * One-shot alarm at a fixed time of day: today if that time is still ahead, otherwise the same
     * time tomorrow. The enable flag is not put on this Intent.
     */
    protected void addAlarm(Date startTime, boolean enable, int PendingRequestCode, Class<?> clzz) {
        android.app.AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (mAlarmManager == null) {
            return;
        }
        // Only hour and minute of startTime matter; the result is the same clock time today.
        Date startTimeKeepToday = DateHelper.shared().convertToTodayKeepHourAndMinute(startTime);
        Intent mAlarmIntent = new Intent(this, clzz);
        mAlarmIntent.putExtra(EXTRA_ALARM_START_TIME, startTimeKeepToday.getTime());
        mAlarmIntent.addCategory(Intent.CATEGORY_DEFAULT);
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, PendingRequestCode, mAlarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mAlarmManager.cancel(mPendingIntent);
        Calendar startCalendar = Calendar.getInstance();
        Date now = new Date();
        // An exactly equal time counts as past and moves to tomorrow, e.g. now 08:00 and zen time
        // 07:30 gives 07:30 tomorrow.
        if (startTimeKeepToday.after(now)) {
            startCalendar.setTime(startTimeKeepToday);
        } else {
            startCalendar.setTime(startTimeKeepToday);
            startCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Seconds and milliseconds are zeroed so the alarm fires on the minute.
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        // setExact without the idle variant, so on API 23 and later it may be delayed while the
        // device is in Doze.
        mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, startCalendar.getTimeInMillis(), mPendingIntent);
    }

    /**
     * Schedules a user alarm that repeats every day at its hour and minute, under request code
     * alarm id plus ALARM_BASE_REQUEST_CODE so each alarm can be replaced or cancelled on its own.
     */
    protected void addAlarm(Alarm alarm) {
        int pendingRequestCode = alarm.getAlarmId() + ALARM_BASE_REQUEST_CODE;
        android.app.AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        alarmIntent.putExtra(EXTRA_ALARM_START_TIME, alarm.getTime().getTime());
        alarmIntent.putExtra(EXTRA_ALARM_REQUEST_CODE, pendingRequestCode);
        alarmIntent.putExtra(EXTRA_ALARM_ITEM, alarm.getAlarmId());
        alarmIntent.addCategory(Intent.CATEGORY_DEFAULT);
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, pendingRequestCode, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(mPendingIntent);
        Calendar startCalendar = Calendar.getInstance();
        Date now = new Date();
        startCalendar.setTime(alarm.getTime());
        // Hour and minute are read from the alarm's stored time before the calendar is reset to
        // now, then written onto today's date.
        int alarmHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        int alarmMinute = startCalendar.get(Calendar.MINUTE);
        startCalendar.setTime(now);
        startCalendar.set(Calendar.HOUR_OF_DAY, alarmHour);
        startCalendar.set(Calendar.MINUTE, alarmMinute);
        Date mockDate = startCalendar.getTime();
        // Not yet past today means today, otherwise tomorrow, e.g. alarm 07:15 at now 08:00 first
        // fires at 07:15 tomorrow.
        if (mockDate.after(now)) {
            startCalendar.setTime(mockDate);
        } else {
            startCalendar.setTime(mockDate);
            startCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        startCalendar.set(Calendar.SECOND, 0);
        // setRepeating with INTERVAL_DAY keeps firing at that time each day until cancelled with
        // an equal PendingIntent.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, mPendingIntent);
    }

    /**
     * Cancels the drink, sit and zen reminders. Each Intent must match its scheduled one in
     * receiver class, category and request code, or cancel finds nothing to remove.
     */
    protected void removeRegisteredAlarms() {
        android.app.AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (mAlarmManager == null) {
            return;
        }
        // The drink and zen intents carry the category addAlarm gives them, or the cancel
        // reaches nothing.
        Intent alarmIntent = new Intent(this, DrinkAlarmReceiver.class).addCategory(Intent.CATEGORY_DEFAULT);
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, DIBaseCompatActivity.DRINK_PENDING_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mAlarmManager.cancel(mPendingIntent);

        // The sit Intent is built without a category.
        alarmIntent = new Intent(this, SitAlarmReceiver.class);
        mPendingIntent = PendingIntent.getBroadcast(this, DIBaseCompatActivity.SIT_PENDING_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mAlarmManager.cancel(mPendingIntent);

        alarmIntent = new Intent(this, ZenAlarmReceiver.class).addCategory(Intent.CATEGORY_DEFAULT);
        mPendingIntent = PendingIntent.getBroadcast(this, DIBaseCompatActivity.ZEN_PENDING_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mAlarmManager.cancel(mPendingIntent);
    }

    /**
     * Cancels only the drink reminder; used when the drink switch is off.
     */
    protected void removeDrinkAlarm() {
        android.app.AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (mAlarmManager == null) {
            return;
        }
        Intent alarmIntent = new Intent(this, DrinkAlarmReceiver.class);
        alarmIntent.addCategory(Intent.CATEGORY_DEFAULT);
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, DIBaseCompatActivity.DRINK_PENDING_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mAlarmManager.cancel(mPendingIntent);
    }

    /**
     * Fires at once (zero minutes added to now) and then every 60 000 ms, i.e. once a minute. The
     * setRepeating call replaces the exact alarm set just before it, since both use the same
     * PendingIntent.
     */
    protected void setupGoalNotifyAlarm() {
        android.app.AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // No category on this Intent; removeGoalNotifyAlarm builds the same plain Intent so its
        // cancel matches.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, DIBaseCompatActivity.GOAL_ARCHIVED_RQUEST_CODE, new Intent(this, GoalNotifyReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.add(Calendar.MINUTE, 0);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 60000L, pendingIntent);
    }

    /**
     * Loads the first stored Notifications record asynchronously and schedules the drink and zen
     * reminders from it; if loading fails nothing is scheduled or removed.
     */
    protected void setupDrinkAlarm() {
        android.app.AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (mAlarmManager == null) {
            return;
        }
        Logger.d("setupDrinkAndZenAlarm ");
        Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {

            @Override
            public void onSuccess(Notifications notifications) {
                Logger.d("setupDrinkAndZenAlarm " + notifications.toString());
                // When drink reminders are off this block is skipped, so no existing drink alarm
                // is removed from here.
                if (notifications.isDrinkNotifyOn()) {
                    Date drinkStartTime = notifications.getDrinkStartTime();
                    Date drinkEndTime = notifications.getDrinkEndTime();
                    int drinkInterval = notifications.getDrinkInterval();
                    boolean drinkSwitch = notifications.isDrinkNotifyOn();
                    if (drinkSwitch) {
                        addAlarm(drinkStartTime, drinkEndTime, drinkInterval, drinkSwitch, DIBaseCompatActivity.DRINK_PENDING_REQUEST_CODE, DrinkAlarmReceiver.class);
                    } else {
                        removeDrinkAlarm();
                    }
                }
                //zen time 預設是關閉的
                if (notifications.getZenTime() != null) {
                    // Passes false as enable, which this overload does not use; the zen alarm is
                    // scheduled whenever a zen time exists.
                    addAlarm(notifications.getZenTime(), false, DIBaseCompatActivity.ZEN_PENDING_REQUEST_CODE, ZenAlarmReceiver.class);
                }
            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });

    }


    /**
     * Cancels the per-minute goal check scheduled by setupGoalNotifyAlarm.
     */
    protected void removeGoalNotifyAlarm() {
        android.app.AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (mAlarmManager == null) {
            return;
        }

        // Built like the intent of setupGoalNotifyAlarm (no category), or the cancel reaches
        // nothing.
        Intent alarmIntent = new Intent(this, GoalNotifyReceiver.class);
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, DIBaseCompatActivity.GOAL_ARCHIVED_RQUEST_CODE, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mAlarmManager.cancel(mPendingIntent);
    }

    /**
     * Daily summary at 19:00 local time; if 19:00 has already passed today the first one is
     * tomorrow, e.g. at 20:15 it first fires at 19:00 the next day.
     */
    protected void setupSummaryNotifyAlarm() {
        android.app.AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, DIBaseCompatActivity.SUMMARY_REQUEST_CODE, new Intent(this, SummaryNotifyReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // Compared after the seconds are zeroed, so exactly 19:00:00 still counts as upcoming.
        if (calendar.getTime().before(now)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        // Only the repeating schedule stays, because setRepeating with the same PendingIntent
        // replaces the exact alarm from the line above.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        Logger.d("setupSummaryNotifyAlarm...");
    }

    /**
     * Cancels the daily summary; its Intent has no category, like the one scheduled.
     */
    protected void removeSummaryNotifyAlarm() {
        android.app.AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (mAlarmManager == null) {
            return;
        }
        // must match the intent built in setupSummaryNotifyAlarm
        Intent alarmIntent = new Intent(this, SummaryNotifyReceiver.class);
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, DIBaseCompatActivity.SUMMARY_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mAlarmManager.cancel(mPendingIntent);
    }

    /**
     * First sync 10 seconds from now, then hourly; calling it again restarts the schedule from the
     * new moment.
     */
    protected void setupSyncAlarm() {
        android.app.AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, DIBaseCompatActivity.SYNC_REQUEST_CODE, new Intent(this, SyncAlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.add(Calendar.SECOND, 10);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent);
    }

    /**
     * When the calendar is not reachable the event is only stored in calendarToSaved;
     * accessGoogleCalendar may already have opened the account picker or the Play services dialog.
     */
    protected void createEventToGoogleCalendar(CalendarEventData event) {
        if (!accessGoogleCalendar()) {
            calendarToSaved = event;
            return;
        }
        new InsertCalendarTask(this.credential, event).execute();
    }


    /**
     * Same gate as create; deleting needs the event's stored Google event id.
     */
    protected void deleteEventFromGoogleCalendar(CalendarEventData event) {
        if (!accessGoogleCalendar()) {
            calendarToSaved = event;
            return;
        }
        new DeleteCalendarTask(this.credential, event).execute();
    }

    /**
     * Same gate as create; the task replaces the Google copy of the event as a whole.
     */
    protected void updateEventFromGoogleCalendar(CalendarEventData event) {
        if (!accessGoogleCalendar()) {
            calendarToSaved = event;
            return;
        }
        new UpdateCalendarTask(this.credential, event).execute();
    }

    /**
     * Returns 2 when no account is selected and the chooser flow was started, 0 when an account is
     * already set; callers compare against these values.
     */
    public int requireGoogleInfo() {
        if (credential.getSelectedAccountName() == null) {
            chooseAccount();
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Starts a background query and returns true only when an account is selected; the force
     * argument does not change the result.
     */
    public boolean queryEventFromGoogleCalendar(boolean force) {

        if (credential.getSelectedAccountName() == null) {
            return false;
        } else {
            new QueryCalendarTask(this.credential).execute();
            return true;
        }
    }

    /**
     * Checks run in order: Play services, then account, then network. The first two failures start
     * UI for the user; being offline just returns false with nothing shown.
     */
    public boolean accessGoogleCalendar() {
        if (!isGooglePlayServicesAvailable()) {
            acquireGooglePlayServices();
            return false;
        } else if (credential.getSelectedAccountName() == null) {
            chooseAccount();
            return false;
        } else if (!isDeviceOnline()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses the active network's connected state; getActiveNetworkInfo needs ACCESS_NETWORK_STATE
     * and returns null when no network is active.
     */
    public boolean isDeviceOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /** The Calendar client's root URL: the CALENDAR_ROOT_PROPERTY setting, else Google's. */
    private static String calendarRootUrl() {
        return System.getProperty(CALENDAR_ROOT_PROPERTY, com.google.api.services.calendar.Calendar.DEFAULT_ROOT_URL);
    }

    /**
     * True only for ConnectionResult.SUCCESS; any other status, resolvable or not, counts as
     * unavailable.
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(this);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * The annotation makes EasyPermissions call this method again once GET_ACCOUNTS is granted
     * under REQUEST_PERMISSION_GET_ACCOUNTS.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_GET_ACCOUNTS)
    public void chooseAccount() {
        if (EasyPermissions.hasPermissions(
                this, Manifest.permission.GET_ACCOUNTS)) {
            // Reads this activity's own preferences; a name saved there is used directly and no
            // picker is shown.
            String accountName = getPreferences(Context.MODE_PRIVATE)
                    .getString(PREF_ACCOUNT_NAME, null);
            if (accountName != null) {
                this.credential.setSelectedAccountName(accountName);
                Logger.d("chooseAccount accountName " + accountName);
            } else {
                // The picker's result returns through onActivityResult under
                // REQUEST_ACCOUNT_PICKER, where the name is saved and a query is scheduled.
                startActivityForResult(
                        credential.newChooseAccountIntent(),
                        REQUEST_ACCOUNT_PICKER);
                Logger.d("chooseAccount REQUEST_ACCOUNT_PICKER ");
            }
        } else {
            // Shows the rationale string when needed and requests GET_ACCOUNTS; on grant the
            // annotation reruns this method.
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.Common_calendarGoogleAccountPermissionErrorMessage),
                    REQUEST_PERMISSION_GET_ACCOUNTS,
                    Manifest.permission.GET_ACCOUNTS);
            Logger.d("chooseAccount REQUEST_PERMISSION_GET_ACCOUNTS ");
        }
    }

    /**
     * Only user-resolvable statuses show the resolution dialog; for others nothing is shown and
     * accessGoogleCalendar has already returned false.
     */
    private void acquireGooglePlayServices() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(this);
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Shows the Play services error dialog for the given status, under
     * REQUEST_GOOGLE_PLAY_SERVICES.
     */
    void showGooglePlayServicesAvailabilityErrorDialog(
            final int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(
                this,
                connectionStatusCode,
                REQUEST_GOOGLE_PLAY_SERVICES);
        dialog.show();
    }

    /**
     * Makes the toolbar up arrow behave exactly like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    // 連結Google失敗的
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.e("Connection fail : " + connectionResult.getErrorMessage());
    }

    // 已經連結上Google
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Logger.e("onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.e("onConnectionSuspended");
    }

    /**
     * Downloads every event of the primary calendar, across all pages, and hands the list to
     * EventsManager on the UI thread. On failure it cancels itself and onCancelled starts the
     * consent screen for recoverable auth errors.
     */
    private class QueryCalendarTask extends AsyncTask<Void, Void, Void> {

        private com.google.api.services.calendar.Calendar mService = null;
        private Exception mLastError = null;
        private CalendarEventData event;

        /**
         * Each task builds its own Calendar service from the shared credential; the root URL comes
         * from calendarRootUrl, so the system property must be set before tasks are created.
         */
        QueryCalendarTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            com.google.api.services.calendar.Calendar.Builder builder = new com.google.api.services.calendar.Calendar.Builder(transport, jsonFactory, credential);
            builder.setRootUrl(calendarRootUrl());
            builder.setApplicationName("Leap Beads");
            mService = builder.build();
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on the AsyncTask worker thread; no result is returned, since the list is delivered
         * through runOnUiThread.
         */
        @Override
        protected Void doInBackground(Void... params) {
            queryEventFromGoogleCalendarInBackground();
            return null;
        }

        private void queryEventFromGoogleCalendarInBackground() {
            String pageToken = null;
            final List<Event> allItems = new ArrayList<Event>();
            try {
                // Results come a page at a time. The loop follows the next-page token until it is
                // null, and all pages' items are posted to the UI thread together.
                do {
                    // No time range or page size is set, so every event in the calendar is
                    // fetched, past ones included.
                    Events events = mService.events().list(CALENDAR_ID).setPageToken(pageToken).execute();
                    List<Event> items = events.getItems();
                    Logger.d("QueryCalendarTask items: " + items.size());
                    allItems.addAll(items);
                    pageToken = events.getNextPageToken();
                } while (pageToken != null);
                // EventsManager's list is read on the UI thread, as in onActivityResult, so it is
                // replaced there in one step rather than page by page.
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventsManager.shared().setGoogleEventList(allItems);
                    }
                });
            } catch (Exception e) {
                // The error is kept for onCancelled; cancel(true) makes the framework call
                // onCancelled on the UI thread instead of onPostExecute.
                mLastError = e;
                e.printStackTrace();
                cancel(true);
            }
        }

        /**
         * Only UserRecoverableAuthIOException leads to action here, by opening the consent screen;
         * any other error is just left in the log.
         */
        @Override
        protected void onCancelled() {
            if (mLastError instanceof UserRecoverableAuthIOException) {
                startActivityForResult(
                        ((UserRecoverableAuthIOException) mLastError).getIntent(),
                        REQUEST_AUTHORIZATION);
            }
        }
    }


    /**
     * Replaces the Google copy of a local event, rebuilt from the local data, and keeps the Google
     * id on the local record.
     */
    private class UpdateCalendarTask extends AsyncTask<Void, Void, Void> {

        private com.google.api.services.calendar.Calendar mService = null;
        private Exception mLastError = null;
        private CalendarEventData event;

        /**
         * Same service setup as the query task; the event is kept for the background step and the
         * UI callback.
         */
        UpdateCalendarTask(GoogleAccountCredential credential, CalendarEventData event) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            com.google.api.services.calendar.Calendar.Builder builder = new com.google.api.services.calendar.Calendar.Builder(transport, jsonFactory, credential);
            builder.setRootUrl(calendarRootUrl());
            builder.setApplicationName("Leap Beads");
            mService = builder.build();
            this.event = event;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            updateEventFromGoogleCalendarInBackground();
            return null;
        }


        /**
         * Builds start and end from the local event, sets a single popup reminder or none, sends
         * an update for the stored Google id, and on success posts the database update and success
         * dialog to the UI thread.
         */
        private void updateEventFromGoogleCalendarInBackground() {
            try {
                DateTime startDateTime, endDateTime;
                EventDateTime startEventTime, endEventTime;
                // All-day events are sent as date-only values formatted in the device time zone;
                // timed events are sent as full date-times.
                if (event.isAllDay()) {
                    SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd");
                    startDateTime = new DateTime(dateTime.format(event.getStartDate()));
                    // The end is moved one hour before formatting, so an end of 23:30 becomes
                    // 00:30 and the end date is the following day; an end earlier than 23:00 stays
                    // on the same day.
                    endDateTime = new DateTime(dateTime.format(event.getEndDateTime().getTime() + 60L * 60L * 1000L));
                    startEventTime = new EventDateTime().setDate(startDateTime);
                    endEventTime = new EventDateTime().setDate(endDateTime);
                } else {
                    startDateTime = new DateTime(event.getStartDateTime());
                    endDateTime = new DateTime(event.getEndDateTime());
                    startEventTime = new EventDateTime().setDateTime(startDateTime);
                    endEventTime = new EventDateTime().setDateTime(endDateTime);
                }
                Logger.d("updateEventFromGoogleCalendarInBackground startEventTime: " + startEventTime + "，" + endEventTime);
                Event event2 = new Event()
                        .setSummary(event.getNote())
                        .setStart(startEventTime)
                        .setEnd(endEventTime);

                // 當沒有設置通知，要加此判斷，避免Google預設是有通知的
                if (!event.getAlert().isEmpty()) {
                    Integer minutes = 0;
                    // The alert string holds milliseconds and is turned into whole minutes, e.g.
                    // "900000" / 60000 gives a 15-minute popup. A non-numeric alert throws
                    // NumberFormatException, which the catch turns into a cancelled task.
                    minutes = (int) (Long.valueOf(event.getAlert()) / 60000);
                    EventReminder[] reminderOverrides = new EventReminder[]{
                            new EventReminder().setMethod("popup").setMinutes(minutes.intValue()),
                    };
                    Event.Reminders reminders = new Event.Reminders().setUseDefault(false)
                            .setOverrides(Arrays.asList(reminderOverrides));
                    event2.setReminders(reminders);
                } else {
                    // With no alert, the default reminder is turned off and no overrides are
                    // given, so the event has no reminder.
                    event2.setReminders(new Event.Reminders().setUseDefault(false));
                }
                final String googleEventId = event.getGoogleCalendarId();
                Logger.d("updateEventFromGoogleCalendarInBackground " + googleEventId + ", CALENDAR_ID: " + CALENDAR_ID + ",getSummary: " + event2.getSummary() + ", event.getNote(): " + event.getNote());
                // update replaces the whole Google event with event2, so fields not set on event2
                // are not kept.
                Event event3 = mService.events().update(CALENDAR_ID, googleEventId, event2).execute();
                final String htmlLink = event3.getHtmlLink();
                Logger.d("updateEventFromGoogleCalendarInBackground htmlLink " + htmlLink);
                // The id is written both to the in-memory event and to the stored CalendarEvent
                // found by local id, on the UI thread.
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //update to database
                        event.setGoogleCalendarId(googleEventId);
                        CalendarEvent.fetchById(event.getId()).setGoogleCalendarId(googleEventId);
                        showSaveToGoogleCalendarSussessDialog(htmlLink);
                    }
                });
            } catch (Exception e) {
                mLastError = e;
                e.printStackTrace();
                cancel(true);
            }
        }

        /**
         * Play services errors show the resolution dialog and auth errors open the consent screen;
         * other errors only reach the log.
         */
        @Override
        protected void onCancelled() {
            if (mLastError != null) {
                if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
                    showGooglePlayServicesAvailabilityErrorDialog(
                            ((GooglePlayServicesAvailabilityIOException) mLastError)
                                    .getConnectionStatusCode());
                } else if (mLastError instanceof UserRecoverableAuthIOException) {
                    startActivityForResult(
                            ((UserRecoverableAuthIOException) mLastError).getIntent(),
                            REQUEST_AUTHORIZATION);
                }
            }
        }
    }


    /**
     * Deletes the Google copy of a local event by its stored Google event id and reports success
     * on the UI thread.
     */
    private class DeleteCalendarTask extends AsyncTask<Void, Void, Void> {

        private com.google.api.services.calendar.Calendar mService = null;
        private Exception mLastError = null;
        private CalendarEventData event;

        /**
         * Same service setup, written as one builder chain.
         */
        DeleteCalendarTask(GoogleAccountCredential credential, CalendarEventData event) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            mService = new com.google.api.services.calendar.Calendar.Builder(transport, jsonFactory, credential).setRootUrl(calendarRootUrl()).setApplicationName("Leap Beads").build();
            this.event = event;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            deleteEventFromGoogleCalendarInBackground();
            return null;
        }

        /**
         * Fetch a list of the next 10 events from the primary calendar.
         *
         * @return List of Strings describing returned events.
         * @throws IOException
         */
        private List<String> getDataFromApi() throws IOException {
            // List the next 10 events from the primary calendar.
            DateTime now = new DateTime(System.currentTimeMillis());
            List<String> eventStrings = new ArrayList<String>();
            // setSingleEvents(true) expands recurring events into single instances, which the API
            // requires before results can be ordered by startTime.
            Events events = mService.events().list("primary")
                    .setMaxResults(10)
                    .setTimeMin(now)
                    .setOrderBy("startTime")
                    .setSingleEvents(true)
                    .execute();
            List<Event> items = events.getItems();

            for (Event event : items) {
                DateTime start = event.getStart().getDateTime();
                if (start == null) {
                    // All-day events don't have start times, so just use
                    // the start date.
                    start = event.getStart().getDate();
                }
                String s = String.format("%s (%s)", event.getSummary(), start);
                eventStrings.add(s);
            }
            return eventStrings;
        }

        /**
         * The Google id saved at insert time is the only link to the remote event; it is logged
         * next to the local id to relate the two.
         */
        private void deleteEventFromGoogleCalendarInBackground() {
            try {
                String googleEventId = event.getGoogleCalendarId();
                Logger.d("deleteEventFromGoogleCalendarInBackground " + googleEventId + ", event.getId(): " + event.getId());
                // No body is returned on success; any API error, such as an id that no longer
                // exists, ends in the catch and cancels the task.
                mService.events().delete(CALENDAR_ID, googleEventId).execute();
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDeleteToGoogleCalendarSuccessDialog();
                    }
                });
            } catch (Exception e) {
                mLastError = e;
                e.printStackTrace();
                cancel(true);
            }
        }

        /**
         * Same recovery as the update task: resolution dialog for Play services errors, consent
         * screen for auth errors.
         */
        @Override
        protected void onCancelled() {
            if (mLastError != null) {
                if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
                    showGooglePlayServicesAvailabilityErrorDialog(
                            ((GooglePlayServicesAvailabilityIOException) mLastError)
                                    .getConnectionStatusCode());
                } else if (mLastError instanceof UserRecoverableAuthIOException) {
                    startActivityForResult(
                            ((UserRecoverableAuthIOException) mLastError).getIntent(),
                            REQUEST_AUTHORIZATION);
                }
            }
        }
    }


    /**
     * Inserts a new Google event for a local event and stores the id Google assigns, which later
     * update and delete calls need.
     */
    private class InsertCalendarTask extends AsyncTask<Void, Void, Void> {

        private com.google.api.services.calendar.Calendar mService = null;
        private Exception mLastError = null;
        private CalendarEventData event;

        /**
         * Same service setup as the delete task.
         */
        InsertCalendarTask(GoogleAccountCredential credential, CalendarEventData event) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            mService = new com.google.api.services.calendar.Calendar.Builder(transport, jsonFactory, credential).setRootUrl(calendarRootUrl()).setApplicationName("Leap Beads").build();
            this.event = event;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            creatEventToGoogleCalendarInBackground();
            return null;
        }


        /**
         * Fetch a list of the next 10 events from the primary calendar.
         *
         * @return List of Strings describing returned events.
         * @throws IOException
         */
        private List<String> getDataFromApi() throws IOException {
            // List the next 10 events from the primary calendar.
            DateTime now = new DateTime(System.currentTimeMillis());
            List<String> eventStrings = new ArrayList<String>();
            // Lists at most 10 upcoming single instances from now, ordered by start time.
            Events events = mService.events().list("primary")
                    .setMaxResults(10)
                    .setTimeMin(now)
                    .setOrderBy("startTime")
                    .setSingleEvents(true)
                    .execute();
            List<Event> items = events.getItems();

            for (Event event : items) {
                DateTime start = event.getStart().getDateTime();
                if (start == null) {
                    // All-day events don't have start times, so just use
                    // the start date.
                    start = event.getStart().getDate();
                }
                String s = String.format("%s (%s)", event.getSummary(), start);
                eventStrings.add(s);
            }
            return eventStrings;
        }


        /**
         * Builds the event the same way as the update task, inserts it, then saves the returned id
         * on the UI thread; errors are logged on the UI thread and the task cancels itself.
         */
        private void creatEventToGoogleCalendarInBackground() {
            try {
                Logger.e("creatEventToGoogleCalendarInBackground getStartDateTime:" + event.getStartDate() + ", getEndDateTime: " + event.getEndDateTime());
                DateTime startDateTime, endDateTime;
                EventDateTime startEventTime, endEventTime;
                // Same date handling as the update task: date-only values for all-day events, with
                // the end pushed one hour before formatting.
                if (event.isAllDay()) {
                    SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd");
                    startDateTime = new DateTime(dateTime.format(event.getStartDate()));
                    endDateTime = new DateTime(dateTime.format(event.getEndDateTime().getTime() + 60L * 60L * 1000L));
                    startEventTime = new EventDateTime().setDate(startDateTime);
                    endEventTime = new EventDateTime().setDate(endDateTime);
                } else {
                    startDateTime = new DateTime(event.getStartDateTime());
                    endDateTime = new DateTime(event.getEndDateTime());
                    startEventTime = new EventDateTime().setDateTime(startDateTime);
                    endEventTime = new EventDateTime().setDateTime(endDateTime);
                }
                Logger.e("creatEventToGoogleCalendarInBackground getStartDateTime:" + event.getStartDateTime() + ", " + event.getEndDateTime() + ", startEventTime: " + startEventTime + ", endEventTime: " + endEventTime);

                Event event2 = new Event()
                        .setSummary(event.getNote())
                        .setStart(startEventTime)
                        .setEnd(endEventTime);

                // 當沒有設置通知，要加此判斷，避免Google預設是有通知的
                if (!event.getAlert().isEmpty()) {
                    Integer minutes = 0;
                    // Milliseconds to whole minutes, e.g. "600000" gives a 10-minute popup
                    // reminder.
                    minutes = (int) (Long.valueOf(event.getAlert()) / 60000);
                    EventReminder[] reminderOverrides = new EventReminder[]{
                            new EventReminder().setMethod("popup").setMinutes(minutes.intValue()),
                    };
                    Event.Reminders reminders = new Event.Reminders().setUseDefault(false)
                            .setOverrides(Arrays.asList(reminderOverrides));
                    event2.setReminders(reminders);
                } else {
                    event2.setReminders(new Event.Reminders().setUseDefault(false));
                }
                Logger.e("creatEventToGoogleCalendarInBackground : " + event2.getReminders() + ", " + event.getAlert() + "，startEventTime: " + startEventTime + "，endEventTime: " + endEventTime + ", " + event2.get("allDay") + "，event.isAllDay(): " + event.isAllDay());
                // insert returns the created event, including the id the server assigned.
                Event event3 = mService.events().insert(CALENDAR_ID, event2).execute();
                // Without this id stored locally, a later update or delete would have no Google
                // event to address.
                final String googleEventId = event3.getId();
                event3.getHtmlLink();
                // Writes the id to the in-memory event and to the stored CalendarEvent with the
                // same local id.
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //update to database
                        event.setGoogleCalendarId(googleEventId);
                        CalendarEvent.fetchById(event.getId()).setGoogleCalendarId(googleEventId);
                    }
                });
            } catch (Exception e) {
                mLastError = e;
                e.printStackTrace();
                // The failure message is logged from the UI thread before the task cancels itself.
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.w("creatEventToGoogleCalendarInBackground:" + e.getMessage());
                    }
                });
                cancel(true);
            }
        }

        /**
         * Same recovery as the other write tasks: resolution dialog for Play services errors,
         * consent screen for auth errors.
         */
        @Override
        protected void onCancelled() {
            if (mLastError != null) {
                if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
                    showGooglePlayServicesAvailabilityErrorDialog(
                            ((GooglePlayServicesAvailabilityIOException) mLastError)
                                    .getConnectionStatusCode());
                } else if (mLastError instanceof UserRecoverableAuthIOException) {
                    startActivityForResult(
                            ((UserRecoverableAuthIOException) mLastError).getIntent(),
                            REQUEST_AUTHORIZATION);
                }
            }
        }
    }

}
