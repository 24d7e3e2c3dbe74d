/*
 * Runs a firmware update for the paired band: it first syncs health data from the device, then
 * downloads the upgrade package, sends a DFU command, scans for the device advertising in
 * bootloader mode and hands the package to the Nordic DFU service. Sync steps advance through
 * broadcasts caught by the receiver, and later steps through fetch callbacks, Handler posts and
 * timeouts. Upload progress and results come back through the DFU progress listener. The shared
 * BodhiManager upgrading flag, set when the flow starts, gates the receiver, the back key and the
 * close button; finishUpgrading, onError and onDestroy clear it. The progress bar moves through
 * fixed milestones and then maps the upload percent onto 30 to 100.
 */
package com.jalrivan.main.module.setting;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Version;
import com.jalrivan.main.model.WalkHistory;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.service.DfuService;
import com.jalrivan.main.service.SynchronizationService;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class DfuActivity extends DIBaseCompatActivity {

    private final static String TAG = "DfuActivity";

    /**
     * Delays in milliseconds for the Handler: the pause between a successful DFU command and the
     * start of scanning, and how long a scan may run before it is stopped and the upload is
     * attempted.
     */
    private final static int DFU_BEGIN_SCAN_DELAYED = 1000;
    private final static int DFU_UPLOAD_TIMEOUT = 200000;
    private final static int DFU_SCAN_TIMEOUT = 15000;

    /**
     * Progress bar milestones out of a maximum of 100. The upload itself fills the remaining range
     * from PROGRESS_DFU_STARTING up to 100 in onProgressChanged.
     */
    private final static int PROGRESS_DOWNLOAD_FIRMWARE = 5;
    private final static int PROGRESS_SEND_DFU_COMMAND = 10;
    private final static int PROGRESS_SEND_SCAN_DFU = 20;
    private final static int PROGRESS_DFU_CONNECTED = 25;
    private final static int PROGRESS_DFU_STARTING = 30;


    /**
     * Last step the upgrade reached. Only the value syncHealthDataFinish is read, by the update
     * button, to skip the sync when it has already finished.
     */
    private fwStat state = fwStat.none;
    /**
     * These flags are static, so every instance of this activity shares them and they keep their
     * values when the activity is recreated. When isTestUpgrade is true, refreshUI offers the
     * upgrade whatever the version numbers. isSendFWUpgrade marks that a bootloader device has
     * been chosen or the upload started, so later scan batches and the scan timeout do not start a
     * second upload.
     */
    private static boolean isTestUpgrade = false;
    private static boolean isSendFWUpgrade = false;
    /**
     * Guards stopScan so the scanner is stopped at most once per scan. It starts true, so the
     * first stopScan call reaches the scanner whether or not a scan was started.
     */
    private static boolean mIsScanning = true;

    ProgressBar progressDfu;

    Button btnDfu;

    TextView txvVersion;

    TextView txvMessage;

    ViewGroup containerUpgrade;

    ViewGroup containerNoUpgrade;

    Button btnBack;


    /**
     * Device found in bootloader mode by onBatchScanResults. Its address and name are given to the
     * DFU initiator.
     */
    private BluetoothDevice selectedDevice;

    /**
     * Main-thread Handler created with the activity. Delayed steps and scan timeouts are posted
     * here, so onDestroy can drop them all in one call.
     */
    Handler handler = new Handler();

    /**
     * Set once DFU succeeds, so a later onError does not raise a fail dialog. goToDoUpgrade clears
     * it for a new attempt.
     */
    boolean isComplted = false;
    boolean isSyncHealthData = false;

    /**
     * upgradeFile comes from the server upgrade query and drives both refreshUI and the download
     * in doUpgrade. currentFile holds the first stored Version record.
     */
    Version upgradeFile, currentFile;

    /**
     * Local Uri of the downloaded package. It is set before the DFU command is sent and is later
     * passed to the initiator as the zip.
     */
    private Uri fileStreamUri;





    /**
     * DFU UPDATE PROCESS 0. Check if upgrading needed
     * 1. Sync HealthData
     * 2. Download FW
     * 3. Send DFU command
     * 4. Scan BLE Devices
     * 5. Upload firmware to BLE
     * 6. Finish
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dfu);
        setupUI();
        // Both version fetches are asynchronous, and the UI is refreshed only when the upgrade
        // information arrives. Until then the update button stays disabled from setupUI, and it
        // stays disabled if that fetch fails.
        refreshCurrentInfomration();
        refreshUpgradeInformation();

        // Realtime fetching is stopped and pending commands are cleared around registering the
        // receiver that will follow the sync results.
        BodhiManager.shared().stopFetchingRealtimeData();
        setupReceiver();

        BodhiManager.shared().clearCommand();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The DFU progress listener is registered only while the activity is in the foreground.
        // Progress, completion and error events from DfuService that arrive while it is paused are
        // not seen here.
        DfuServiceListenerHelper.registerProgressListener(this, dfuProgressListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        DfuServiceListenerHelper.unregisterProgressListener(this, dfuProgressListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending Handler message first keeps delayed sync, scan and upload steps
        // from running after the activity is gone. The shared upgrading flag is then cleared even
        // if an upgrade was still running, and the receiver from setupReceiver is unregistered.
        handler.removeCallbacksAndMessages(null);
        stopScan();
        BodhiManager.shared().setUpgrading(false);
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While an upgrade is running, the back key is consumed and only a toast is shown. Any
        // other key, or back when idle, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(BodhiManager.shared().isUpgrading()) {
                Toast.makeText(this, getString(R.string.Settings_firmwareUpgrading), Toast.LENGTH_LONG).show();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



    private void setupReceiver() {
        // Listens for the sync service results and for connection changes. The receiver acts on
        // the completed, fail and connecting actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalrivan.sync.completed");
        filter.addAction("com.jalrivan.sync_fail");
        filter.addAction("com.jalrivan.pairing.disconnected");
        filter.addAction("com.jalrivan.connecting");
        registerReceiver(receiver, filter);
    }
    private void setupUI() {
        progressDfu = (ProgressBar) findViewById(R.id.progress_dfu);
        btnDfu = (Button) findViewById(R.id.btn_dfu);
        txvVersion = (TextView) findViewById(R.id.txv_version);
        txvMessage = (TextView) findViewById(R.id.txv_message);
        containerUpgrade = (ViewGroup) findViewById(R.id.container_upgrade);
        containerNoUpgrade = (ViewGroup) findViewById(R.id.container_no_upgrade);
        btnBack = (Button) findViewById(R.id.btn_back);
        // The range 0 to 100 matches the milestone constants. The update button starts disabled
        // until refreshUI decides an upgrade is possible.
        progressDfu.setMax(100);
        progressDfu.setProgress(0);
        btnDfu.setEnabled(false);

        btnDfu.setOnClickListener(onDfuClick);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the back key: leaving is refused while the upgrading flag is set.
                if(BodhiManager.shared().isUpgrading()) {
                    Toast.makeText(DfuActivity.this, getString(R.string.Settings_firmwareUpgrading), Toast.LENGTH_LONG).show();
                } else {
                    onBackPressed();
                }
            }
        });
    }
    private void refreshUpgradeInformation() {
        // Success stores the offered version and redraws. Failure does nothing, which leaves the
        // button disabled.
        Version.fetchUpgradeInformation(new OnSingleFetchCallback<Version>() {
            @Override
            public void onSuccess(Version result) {
                upgradeFile = result;
                refreshUI();
            }
            @Override
            public void onFailure(@Nullable DIException e) {
            }
        });
    }
    private void refreshCurrentInfomration() {
        Version.build().fetchFirst(new OnSingleFetchCallback<Version>() {
            @Override
            public void onSuccess(Version result) {
                currentFile = result;
            }
            @Override
            public void onFailure(@Nullable DIException e) {}
        });
    }


    private void doUpgrade(){
        // The flag is set first, so the back key and close button are blocked for the whole
        // download and DFU sequence. Today's totals are then saved as baselines before the device
        // is flashed.
        BodhiManager.shared().setUpgrading(true);
        savePreLocalData();

        //온라인으로부터 다운받기.
        Logger.w("BLE Dfu doUpgrade");
        btnDfu.setEnabled(false);
        // A finished download moves state forward and calls doSendDfuCommand straight from the
        // callback. The progress change is posted to the UI thread because the callback is not
        // assumed to run there.
        upgradeFile.fetchUpgradeFile(new OnSingleFetchCallback<Uri>() {
            @Override
            public void onSuccess(Uri result) {
                state = fwStat.fetchUpgradeFileFinish;
                Logger.w("Uri: " + result);
                fileStreamUri = result;
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The animated setProgress overload exists only from Android N (API 24),
                        // so older versions set the value directly. The same check repeats at
                        // every progress update in this class.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // No need to modify progressDrawable here
                            progressDfu.setProgress(PROGRESS_DOWNLOAD_FIRMWARE, true);
                        } else {
                            // Set the progress
                            progressDfu.setProgress(PROGRESS_DOWNLOAD_FIRMWARE);
                        }
                    }
                });
                //다음 단계;
                doSendDfuCommand();


            }

            @Override
            public void onFailure(@Nullable DIException e) {
                e.printStackTrace();
                // The suffixes 001 to 003 on the fail messages tell which step failed: the
                // download, the DFU command, or finding the bootloader device.
                triggerFailDialog(getString(R.string.Settings_firmwareUpgradeFail) + " (001)");
            }
        });
    }

    private void doSendDfuCommand(){
        // sendDfuCommand reports whether the command could be sent. On false, the fail dialog ends
        // the activity and no scan is started.
        boolean isCommandSuccess = BodhiManager.shared().sendDfuCommand();
        if(!isCommandSuccess) {
            //실패.
            Logger.w("BLE Send dfu command failed");
            triggerFailDialog(getString(R.string.Settings_firmwareUpgradeFail) + "(002)");
            return;
        }

        state = fwStat.dfuCommandFinish;
        Logger.w("BLE Dfu doSendDfuCommand");
        Application.shared().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // No need to modify progressDrawable here
                    progressDfu.setProgress(PROGRESS_SEND_DFU_COMMAND, true);
                } else {
                    // Set the progress
                    progressDfu.setProgress(PROGRESS_SEND_DFU_COMMAND);
                }
            }
        });

        //this will makes a delay between sending "dfu command" progress until scannning start.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doScanDfu();
            }
        }, DFU_BEGIN_SCAN_DELAYED);
    }

    private void doScanDfu(){
        // isSendFWUpgrade is reset so the scan callback may pick a device again in this run.
        state = fwStat.scanDfu;
        isSendFWUpgrade = false;

        BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();

        Logger.w("BLE Dfu doScanDfu scanner " );
        // Low-latency mode with a 1000 ms report delay makes results arrive in batches through
        // onBatchScanResults. The empty filter list means every advertiser is reported, and the
        // name check happens in the callback.
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(1000)
                .setUseHardwareBatchingIfSupported(false)
                .build();
        List<ScanFilter> filters = new ArrayList<>();
        scanner.startScan(filters, settings, scanCallback);
        mIsScanning = true;
        // Both runnables fire after DFU_SCAN_TIMEOUT. Because they are posted in this order, the
        // scan is stopped first. Then, if no device was chosen, doUploadFirmwareProcess runs, and
        // with selectedDevice still null it shows the 003 device-not-found error.
        handler.postDelayed(scanTimeoutRunnable, DFU_SCAN_TIMEOUT);
        handler.postDelayed(stopScanTimeoutRunnable, DFU_SCAN_TIMEOUT);

    }
    private void stopScan(){
        // Only scanTimeoutRunnable is removed here; doUploadFirmwareProcess removes
        // stopScanTimeoutRunnable. Because of the mIsScanning check, a second call skips the
        // scanner and the state change.
        handler.removeCallbacks(scanTimeoutRunnable);
        Logger.w("BLE Dfu stopScan");
        if(mIsScanning) {
            state = fwStat.scanDfuFinish;
            mIsScanning = false;
            BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            Logger.w("BLE Dfu stopScaning...");
            scanner.stopScan((scanCallback));
        }
    }

    private void doUploadFirmwareProcess() {
        state = fwStat.doUploadFW;
        Logger.w("BLE Dfu doUploadFirmwareProcess　");
        // Removing the timeout first keeps a pending stopScanTimeoutRunnable from calling this
        // method a second time.
        handler.removeCallbacks(stopScanTimeoutRunnable);

        if(selectedDevice==null){
            triggerFailDialog(getString(R.string.Pair_deviceNotFound) + " (003)");
            return;
        } else {
            isSendFWUpgrade = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // No need to modify progressDrawable here
                progressDfu.setProgress(PROGRESS_SEND_SCAN_DFU, true);
            } else {
                // Set the progress
                progressDfu.setProgress(PROGRESS_SEND_SCAN_DFU);
            }
        }

        // Packet receipt notifications are turned on only below Android M, every 12 packets. The
        // bond is not kept, and buttonless secure DFU is allowed. The downloaded package Uri is
        // passed as the zip, with its path as the second argument.
        DfuServiceInitiator starter = new DfuServiceInitiator(selectedDevice.getAddress())
                .setDeviceName(selectedDevice.getName())
                .setKeepBond(false)
                .setForceDfu(false)
                .setPacketsReceiptNotificationsEnabled(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                .setPacketsReceiptNotificationsValue(12)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        starter.setZip(fileStreamUri, fileStreamUri.getPath());

        // DfuService then runs the upload. From here on, progress and results come back only
        // through dfuProgressListener.
        starter.start(this, DfuService.class);
    }

    /**
     * UI Update
     */
    private void refreshUI() {
        // Texts are cleared first so the no-upgrade case shows nothing. When upgradeFile is null,
        // nothing else changes.
        txvMessage.setText("");
        txvVersion.setText("");
        if(upgradeFile!=null) {
            int currentVersion = Device.current().getVersion();
            boolean isPairFinished = Device.isAlreadyPaired();
            String versionText = String.format(Locale.getDefault(), getString(R.string.Settings_firmwareUpgradableVersionFormat), upgradeFile.getVersion());

            if (isTestUpgrade) {
                containerUpgrade.setVisibility(View.VISIBLE);
                containerNoUpgrade.setVisibility(View.INVISIBLE);
                btnDfu.setEnabled(true);
                txvVersion.setText(versionText);
                txvMessage.setText(getString(R.string.Settings_firmwareUpgradable));
            }  else if (upgradeFile.getVersion() > currentVersion) {
                containerUpgrade.setVisibility(View.VISIBLE);
                containerNoUpgrade.setVisibility(View.INVISIBLE);
                btnDfu.setEnabled(true);
                txvVersion.setText(versionText);
                txvMessage.setText(getString(R.string.Settings_firmwareUpgradable));
            } else {
                containerUpgrade.setVisibility(View.INVISIBLE);
                containerNoUpgrade.setVisibility(View.VISIBLE);
                btnDfu.setEnabled(false);
            }
            // Whichever branch ran, the button stays disabled unless a device is paired and
            // currently connected.
            if (!isPairFinished || !BodhiManager.shared().isConnected()) {
                btnDfu.setEnabled(false);
            }
        }
    }

    private void finishUpgrading() {
        // Called from the success, abort, failure and disconnect paths alike, so each of them
        // clears the upgrading flag and sets the rebooting flag on BodhiManager. The button is
        // re-enabled with its original text, and progress returns to 0.
        BodhiManager.shared().setUpgrading(false);
        BodhiManager.shared().setFWUpgradRebooting(true);
        Logger.w("BLE Dfu finishUpgrading");
        btnDfu.setEnabled(true);
        progressDfu.setProgress(0);
        btnDfu.setText(getString(R.string.Settings_firmwareUpgradableButton));
    }

    private void triggerFailDialog(String message) {
        // Posted to the UI thread because callers include download callbacks and DfuService
        // events. Confirming the dialog resets the upgrade state and closes the activity.
        Application.shared().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog2(getString(R.string.Settings_firmwareUpgrade), message, false, new BottomDialog.ButtonCallback() {
                    @Override
                    public void onClick(@NonNull BottomDialog dialog) {

                        finishUpgrading();

                        finish();
                    }
                });
            }
        });

    }

    // 보드 강제 종료.
    private void abortUpdateService(){
        Logger.w("BLE Dfu abortUpdateService");
        // Sends the DFU library's local control broadcast to the running DfuService, with the
        // action extra set to 2.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent actionIntent = new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
        actionIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_ACTION", 2);
        localBroadcastManager.sendBroadcast(actionIntent);

    }




    /****
     *
     *      LISTENERS
     *
     ****/

    //버튼 리스너 : 업데이트 버튼.
    private final View.OnClickListener onDfuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens unless checkExternalStoragePermissions returns true. During a
            // running sync, the busy dialog is shown instead of starting.
            if (checkExternalStoragePermissions()) {

                BodhiManager.shared().clearCommand();
                
                if(BodhiManager.shared().isSynchronization()){
                    showSystembusyDialogFragment();
                    return;
                }

                // If the health data sync finished in an earlier attempt, the upgrade starts right
                // away. Otherwise the four-step sync runs first, and the receiver starts the
                // upgrade when it ends.
                switch (state) {
                    case syncHealthDataFinish :
                        goToDoUpgrade();
                        break;
                    default:
                        SyncBodhiData();

                        break;
                }

                // The button is locked with the updating text in both cases. finishUpgrading or a
                // scan failure re-enables it.
                btnDfu.setText(getString(R.string.Common_updating));
                btnDfu.setEnabled(false);

            }
        }
    };

    /***
     * BROADCAST RECEIVER
     * 1. BROADCAST_SYNC_COMPLETED
     * 2. BROADCAST_SYNC_FAIL
     * 3. BROADCAST_CONNECTING
     */
     boolean isfetchWalkToday = false;
     /**
      * Set when the today fetches in savePreLocalData succeed.
      */
     boolean isfetchBodhiToday = false;

    /**
     * While upgrading, sync results drive a fixed chain: SyncSport, then SyncSleep, then
     * SyncSportHistory, then SyncSleepHistory. Each next step is posted 300 ms after the previous
     * one completes, and the last completion marks the sync finished and starts the upgrade.
     * Results that arrive while not upgrading are ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase("com.jalrivan.sync.completed")) {

                if(BodhiManager.shared().isUpgrading()) {
                    // The completed step is read from the EXTRA_COMMAND_ID extra. A command
                    // outside the four sync steps does nothing here.
                    CommandKit command = (CommandKit) intent.getSerializableExtra("EXTRA_COMMAND_ID");
                    Logger.w("BLE Dfu BROADCAST_SYNC_COMPLETED " + command);
                    if(command == CommandKit.SyncSport) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                syncSleepData();
                            }
                        }, 300);

                    } else if (command == CommandKit.SyncSportHistory) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                syncSleepHistoryData();
                            }
                        }, 300);

                    } else if (command == CommandKit.SyncSleep) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                syncSportHistoryData();
                            }
                        }, 300);



                    } else if (command == CommandKit.SyncSleepHistory) {

                        Logger.w("BLE Dfu Sync Finish");

                        // State is set before the post, so a later tap on the update button skips
                        // the sync.
                        state = fwStat.syncHealthDataFinish;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goToDoUpgrade();
                            }
                        }, 300);



                    }


                }

            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.sync_fail")) {
                // A failed sync step is posted again at once with the same command. A missing or
                // unknown command skips the remaining sync and goes straight to the upgrade.
                CommandKit command = (CommandKit) intent.getSerializableExtra("EXTRA_COMMAND_ID");

                if(BodhiManager.shared().isUpgrading()) {
                    if(command != null) {
                        if (command.equals(CommandKit.SyncSport)) {
                            //리트라이: SyncSport
                            Logger.w("BLE Dfu Sync SyncSport fail");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    syncSportData();
                                }
                            });

                        } else if (command.equals(CommandKit.SyncSportHistory)) {
                            //리트라이: SyncSportHistory
                            Logger.w("BLE Dfu Sync SyncSportHistory fail");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    syncSportHistoryData();
                                }
                            });

                        } else if (command.equals(CommandKit.SyncSleep)) {
                            //리트라이: SyncSleep
                            Logger.w("BLE Dfu Sync SyncSleep fail");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    syncSleepData();
                                }
                            });

                        } else if (command.equals(CommandKit.SyncSleepHistory)) {
                            //리트라이: SyncSleepHistory
                            Logger.w("BLE Dfu Sync SyncSleepHistory fail");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    syncSleepHistoryData();
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    goToDoUpgrade();
                                }
                            });
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                goToDoUpgrade();
                            }
                        });
                    }
                }





            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.connecting")) {
                Logger.d("BLE Dfu BroadcastReceiver BROADCAST_DISCONNECTED. or BROADCAST_CONNECTING " + intent.getAction());
                // While upgrading, a connecting broadcast ends the upgrade and shows the
                // disconnected-device dialog.
                if(BodhiManager.shared().isUpgrading()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finishUpgrading();
                            showDialogMessage(getString(R.string.Common_disconnectedDeviceTitle), getString(R.string.Error_11_4));
                        }
                    });
                }
            }

        }
    };



    /***
     *
     *  DFU SCAN CALLBACKS
     ****/
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {
            // With a report delay set, results are expected in batches, so single results are only
            // logged.
            final BluetoothDevice device = result.getDevice();
            final float rssi = result.getRssi();
            Logger.e("BLE Dfu Device + " + device.getName() + " , rssi : " + rssi);

        }
        @Override
        public void onBatchScanResults(final List<ScanResult> results) {

            for (final ScanResult result : results) {
                final BluetoothDevice device = result.getDevice();
                final float rssi = result.getRssi();
                Logger.e("BLE Dfu Device + " + device.getName() + " , rssi : " + rssi + ", " + isSendFWUpgrade);
                // The first device whose name contains BodhiDfu is taken. isSendFWUpgrade is set
                // at once, so later entries in this batch and later batches are skipped. Stopping
                // the scan and starting the upload are then posted to the Handler.
                if (device != null && (device.getName() != null) && device.getName().contains("BodhiDfu") && isSendFWUpgrade == false) {
                    selectedDevice = device;
                    isSendFWUpgrade = true;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopScan();
                            doUploadFirmwareProcess();
                        }
                    });
                }
            }
        }
        @Override
        public void onScanFailed(final int errorCode) {
            Logger.e("BLE Dfu onScanFailed errorCode: " + errorCode);
            // On scan failure, the selection flag is reset and the button is re-enabled for
            // another try.
            isSendFWUpgrade = false;
            btnDfu.setEnabled(true);

        }
    };

    private final Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends a scan that is still running after DFU_SCAN_TIMEOUT.
            if(mIsScanning) stopScan();

        }
    };
    private final Runnable stopScanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Attempts the upload only when no device was chosen during the scan. With
            // selectedDevice null, that attempt ends in the 003 error dialog.
            if(isSendFWUpgrade == false) doUploadFirmwareProcess();
        }
    };


    /**
     * Registered in onResume. Its callbacks move the progress bar and end the flow on completion,
     * abort or error.
     */
    private final DfuProgressListener dfuProgressListener = new DfuProgressListener() {

        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            Logger.w("DFU","BLE Dfu onDeviceConnecting");
        }

        @Override
        public void onDeviceConnected(final String deviceAddress) {
            Logger.w("DFU","BLE Dfu onDeviceConnected");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // No need to modify progressDrawable here
                progressDfu.setProgress(PROGRESS_DFU_CONNECTED, true);
            } else {
                // Set the progress
                progressDfu.setProgress(PROGRESS_DFU_CONNECTED);
            }
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            Logger.w("BLE Dfu onDfuProcessStarting");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // No need to modify progressDrawable here
                progressDfu.setProgress(PROGRESS_DFU_STARTING, true);
            } else {
                // Set the progress
                progressDfu.setProgress(PROGRESS_DFU_STARTING);
            }
        }

        @Override
        public void onDfuProcessStarted(final String deviceAddress) {
            Logger.w("BLE Dfu started");
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            Logger.w("BLE Dfu bootloader");
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent,
                                      final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            Logger.e("BLE Dfu percent: " + percent);
            // Maps the DFU percent onto the last 70 points of the bar: 0% gives 30, 50% gives 35 +
            // 30 = 65, and 100% gives 100.
            int calculatedProgress = (int) ((percent * 0.7f) + Float.valueOf(PROGRESS_DFU_STARTING));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // No need to modify progressDrawable here
                progressDfu.setProgress(calculatedProgress, true);
            } else {
                // Set the progress
                progressDfu.setProgress(calculatedProgress);
            }

        }
        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            Logger.w("BLE Dfu validating");

        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            Logger.w("BLE Dfu disconnecting");
        }

        @Override
        public void onDeviceDisconnected(final String deviceAddress) {
            Logger.w("BLE Dfu disconnected");

        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            Logger.w("BLE Dfu completed startRetry");
            BodhiManager.shared().startRetry();
            BodhiManager.shared().setWriteSettingTime(false);


            finishUpgrading();
            // finishUpgrading re-enables the button, so it is disabled again after isComplted is
            // set. The success dialog's button then leaves through onBackPressed.
            isComplted = true;
            btnDfu.setEnabled(false);
            showDialog2(getString(R.string.Settings_firmwareUpgrade), getString(R.string.Settings_firmwareUpgradeSuccessfully), false, new BottomDialog.ButtonCallback() {
                @Override
                public void onClick(@NonNull BottomDialog dialog) {
                    DfuActivity.this.onBackPressed();

                }
            });


        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            Logger.w("BLE Dfu abordted");
            // An abort only resets the UI and flags, without a dialog.
            finishUpgrading();

        }

        @Override
        public void onError(final String deviceAddress, final int message,
                            final int errorType, final String errorMessage) {

            Logger.w("BLE Dfu error: " + errorMessage + ", code: " + message + ", errorType: " + errorType);
            // Errors after a completed upgrade are ignored. Otherwise the flag is cleared and the
            // fail dialog shows the library's message and code; closing it finishes the activity.
            if(isComplted == true){
                return;
            }
            BodhiManager.shared().setUpgrading(false);
            triggerFailDialog(getString(R.string.Settings_firmwareUpgradeFail) + "\n" + errorMessage + "(" + message+ ")");

        }
    };




    /**
     * BODHI SYNC 관련한 함수
     */
    public void SyncBodhiData(){
        // The upgrading flag must be set before the first sync result arrives, because the
        // receiver ignores results while it is false. The first step starts after a one-second
        // delay.
        BodhiManager.shared().clearCommand();
        Logger.d("BLE Dfu Start Updrading");
        BodhiManager.shared().setUpgrading(true);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                state = fwStat.syncHealthDataStart;
                syncSportData();
            }
        }, 1000);

        
    }

    public void savePreLocalData(){

        // Example of the slot: at 14:37 it is (14 * 60 + 37) / 15 = 877 / 15 = 58. A WalkHistory
        // entry dated from 14:30 to 14:44 gives the same 58.
        final long currentTime = System.currentTimeMillis();
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(currentTime);
        Date today = nowCal.getTime();
        // index of the current 15-minute slot of the day
        final int constantlyBasic = (today.getHours() * 60 + today.getMinutes())/15;

        Application.shared().saveRecountOveraidConstantly(constantlyBasic);
        Logger.d("savePreLocalData: " + constantlyBasic);


        Application.shared().saveRecountDate(currentTime);
        // The three fetches are asynchronous, and their results are saved through Application
        // whenever they arrive. This method returns without waiting, so isSyncHealthData only
        // records that the fetches were started.
        WalkToday.build().fetchToday(new OnFetchCallback<WalkToday>() {
            @Override
            public void onSuccess(List<WalkToday> result) {
                isfetchWalkToday = true;
                // Each record overwrites the same base values, so with several records the last
                // one wins. An empty result saves nothing.
                for(WalkToday walkToday : result) {
                    Application.shared().saveRecountActivityTime(walkToday.getActivityTime());
                    Application.shared().saveRecountBaseDistance(walkToday.getDistance());
                    Application.shared().saveRecountBaseKCals(walkToday.getCal());
                    Application.shared().saveRecountBaseSteps(walkToday.getSteps());

                }

            }
            @Override
            public void onFailure(@Nullable DIException e) {
                Logger.d("BLE Dfu WalkToday fetchToday onFAil ");
                e.printStackTrace();

            }
        });

        WalkHistory.build().fetchToday(new OnFetchCallback<WalkHistory>() {
            @Override
            public void onSuccess(List<WalkHistory> result) {
                for(WalkHistory walkHistory : result) {
                    int offset = (walkHistory.getDate().getHours() * 60 + walkHistory.getDate().getMinutes())/15;
                    // Only history entries from the current 15-minute slot are saved as the
                    // overlaid values. If several match, the last one is kept.
                    if(offset == constantlyBasic){
                        Application.shared().saveRecountOverlaidActivityTime(walkHistory.getActivityTime());
                        Application.shared().saveRecountOverlaidDistance(walkHistory.getDistance());
                        Application.shared().saveRecountOverlaidKCals(walkHistory.getCal());
                        Application.shared().saveRecountOverlaidSteps(walkHistory.getSteps());
                        Logger.d("handleSportPacketList Recount WalkHistory DFU: " + Application.shared().getRecountOverlaidSteps());
                    }
                    walkHistory.getSteps();

                }

            }
            @Override
            public void onFailure(@Nullable DIException e) {
                Logger.d("BLE Dfu WalkHistory fetchToday onFAil ");

            }
        });

        BodhiToday.build().fetchToday(new OnFetchCallback<BodhiToday>() {
            @Override
            public void onSuccess(List<BodhiToday> result) {
                isfetchBodhiToday = true;
                // Each record overwrites the saved base bead count, so the last record wins.
                for(BodhiToday bodhiToday : result) {
                    Application.shared().saveRecountBaseBeads(bodhiToday.getBeadsCount());

                }

            }
            @Override
            public void onFailure(@Nullable DIException e) {
                Logger.d("Dfu BodhiToday fetchToday onFAil ");
                e.printStackTrace();

            }
        });

        isSyncHealthData = true;

    }



    public void goToDoUpgrade() {
        // Resets the selection and completion flags so a new attempt can pick a device and report
        // errors, then starts the download.
        isSendFWUpgrade = false;
        BodhiManager.shared().setUpgrading(true);
        isComplted = false;
        btnDfu.setText(getString(R.string.Common_updating));
        btnDfu.setEnabled(false);
        doUpgrade();
    }




    public void syncSportData(){


        // Each sync step checks the connection first. When it is down, the upgrade is ended with a
        // dialog and no further step runs. The started SynchronizationService reports back through
        // a broadcast that receiver handles.
        if(!BodhiManager.shared().isConnected()) {
            showDialogMessage(getString(R.string.Common_disconnectedDeviceTitle), getString(R.string.Error_11_4));
            finishUpgrading();
            return;
        }

        Intent intent = new Intent(this, SynchronizationService.class);
        intent.putExtra("EXTRA_COMMAND_ID", CommandKit.SyncSport);
        startService(intent);
        Logger.d("BLE DFU begin syncSportData");

    }


    /**
     * Third step of the chain, posted after SyncSleep completes and posted again when
     * SyncSportHistory fails.
     */
    private void syncSportHistoryData() {
        if(!BodhiManager.shared().isConnected()) {
            finishUpgrading();
            showDialogMessage(getString(R.string.Common_disconnectedDeviceTitle), getString(R.string.Error_11_4));
            return;
        }
        Logger.w("BLE Dfu syncSportHistoryData...");
        Intent intent = new Intent(this, SynchronizationService.class);
        intent.putExtra("EXTRA_COMMAND_ID", CommandKit.SyncSportHistory);
        startService(intent);



    }
    /**
     * Second step of the chain, posted after SyncSport completes and posted again when SyncSleep
     * fails.
     */
    private void syncSleepData() {

        if(!BodhiManager.shared().isConnected()) {
            finishUpgrading();
            showDialogMessage(getString(R.string.Common_disconnectedDeviceTitle), getString(R.string.Error_11_4));
            return;
        }
        Logger.w("BLE Dfu syncSleepData...");
        Intent intent = new Intent(this, SynchronizationService.class);
        intent.putExtra("EXTRA_COMMAND_ID", CommandKit.SyncSleep);
        startService(intent);
    }

    /**
     * Last step of the chain. Its completion broadcast marks the sync finished and starts the
     * upgrade.
     */
    private void syncSleepHistoryData(){

        if(!BodhiManager.shared().isConnected()) {
            finishUpgrading();
            showDialogMessage(getString(R.string.Common_disconnectedDeviceTitle), getString(R.string.Error_11_4));
            return;
        }
        Logger.w("BLE Dfu syncSleepHistoryData...");
        Intent intent = new Intent(this, SynchronizationService.class);
        intent.putExtra("EXTRA_COMMAND_ID", CommandKit.SyncSleepHistory);
        startService(intent);

    }

    /**
     * Steps of the upgrade flow, listed in order of progress. state is assigned as each step is
     * reached.
     */
    private enum fwStat {
        none, syncHealthDataStart, syncHealthDataFinish, fetchUpgradeFileFinish, dfuCommandFinish, scanDfu, scanDfuFinish, downloadFW, doUploadFW;
    }


    /*****
     *
     *  DIALOGS
     *
     */
    protected void showSystembusyDialogFragment() {
        // Shown when the update button is tapped while a sync is running.
        showDialogMessage(getString(R.string.Common_titleSystemBusy), getString(R.string.Error_3_4));
    }

    protected void showDialogMessage(String title, String message) {
        // Any exception from building or showing the dialog is printed and swallowed, so the
        // caller's flow goes on.
        try {
            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(getString(R.string.Common_dismiss), null)
                    .create()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
