/*
 * Settings screen fragment that lists device and account options through SettingAdapter, passes
 * row taps to the host as Config URIs through mListener, and runs the device unpair flow. Every
 * full redraw goes through refreshUI, which posts HANDLER_MESSAGE_REFRESH_UI to mHandler so
 * callers on any thread can request it. The redraw only happens while the fragment is attached.
 * Each onResume registers a broadcast receiver for connection, unpair-success and token actions,
 * reloads the stored Settings and Notifications, and fetches device info and, one second later,
 * device time; onPause unregisters the receiver. Unpairing runs doUnpair, then doReallyUnpair,
 * then an optional clearBodhiData, then doSendUnpairCommand, then updateDB. A 5000 ms watchdog
 * falls back to a forced local clear when the device stops answering.
 */
package com.jalrivan.main.module.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalrivan.android.dieastereggview.DIEasterEggView;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.SettingAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.AnalyticsManager;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.LotusManager;
import com.jalrivan.main.model.BeadsHistory;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.model.Settings;
import com.jalrivan.main.model.SleepHistory;
import com.jalrivan.main.model.SleepToday;
import com.jalrivan.main.model.WalkHistory;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.listener.OnFetchListener;
import com.jalrivan.main.util.listener.OnOptionListener;
import com.jalrivan.main.util.protocol.ConnectionProtocol;
import com.jalrivan.main.util.protocol.RefreshingProtocol;

import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.response.DevicSNNumberResponse;
import jalrivan.com.core.response.DeviceInfoResponse;
import jalrivan.com.core.response.DeviceTimeResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.Date;
import java.util.List;

public class SettingFragment extends BaseFragment implements SettingAdapter.SettingAdapterInteraction,
        RefreshingProtocol, ConnectionProtocol {

    /**
     * Values for Message.what; mHandler switches on them, and any other value is ignored.
     */
    public static final int HANDLER_MESSAGE_REFRESH_UI = 0;
    public static final int HANDLER_MESSAGE_UN_BIND_FAIL = 1;

    private View rootView;
    private RecyclerView recyclerView;
    private Notifications notifications;
    private SettingAdapter adapter;
    private DIEasterEggView diEasterEggView;

    /**
     * Holds the most recent unlink confirmation dialog built by showKKBOXUnLinkDialog.
     */
    AlertDialog dialog;

    /**
     * A Handler built without a Looper runs messages on the thread that constructed the fragment.
     * Both branches check isAdded, so a message that arrives after the fragment is detached is
     * dropped rather than calling getString on a detached fragment, which throws.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_REFRESH_UI:
                    if (isAdded()) {
                        refreshAdapterUI();
                    }
                    break;
                case HANDLER_MESSAGE_UN_BIND_FAIL:
                    if (isAdded()) {
                        showDialogMessage(getString(R.string.Pair_unpairTitle), getString(R.string.Error_11_13));
                    }
                    break;
            }
        }
    };

    /**
     * Takes a pooled Message and fills all four fields; the handler only reads what, so callers
     * pass zeros for the rest.
     */
    private void sendActivityMessage(int messageId, int arg1, int arg2, Object object) {
        Message msg = mHandler.obtainMessage();
        msg.what = messageId;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = object;
        mHandler.sendMessage(msg);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before any view exists, so the same instance survives view
        // recreation and is reattached in onCreateView.
        adapter = SettingAdapter.build(getContext());
        adapter.setSettingAdapterInteractionListener(this);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by BaseFragment is reused; only when it returns null is fragment_setting
        // inflated, with no parent, so the layout params on its root tag are not applied.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_setting, null, false);
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        diEasterEggView = (DIEasterEggView) rootView.findViewById(R.id.easteregg);
        // Pulling to refresh starts no fetch; the spinner is simply stopped 4000 ms later.
        diEasterEggView.setOnRefreshListener(new DIEasterEggView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                diEasterEggView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        diEasterEggView.setRefreshing(false);

                    }
                }, 4000);
            }
        });

        return rootView;
    }

    /**
     * Starts three independent requests. Device info is stored and redrawn on success, and retried
     * 1000 ms after each failure. The serial numbers are fetched only while none is saved.
     * Realtime data fetching is started without waiting for either result.
     */
    public void doRefreshDeviceInfo() {
        Logger.w("startFetchingRealtimeData.. doRefreshDeviceInfo ");
        BodhiManager.shared().fetchDeviceInfo(false, new OnFetchListener<DeviceInfoResponse>() {
            @Override public void onSuccess(final DeviceInfoResponse response) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The new info is stored before refreshUI, so the queued redraw reads the
                        // updated Device.
                        Device.current().setDeviceInfo(response);
                        refreshUI();
                    }
                });
            }

            @Override
            public void onFailure(DIException e) {
                Application.shared().runOnUiThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        doRefreshDeviceInfo();
                    }
                }, 1000);
            }
        });

        // Once a serial number has been saved, the key is non-empty and later calls skip this
        // request. The three response values are stored separately, and the factory one is what
        // onBodhiSNClick shows.
        if(Application.shared().getBodhiSerialNoKey().equals("")){
            BodhiManager.shared().fetchSNNumber(new OnFetchListener<DevicSNNumberResponse>() {
                @Override
                public void onSuccess(DevicSNNumberResponse response) {
                    Application.shared().saveBodhiSerialNoKey(response.getPn());
                    Application.shared().saveBodhiSerialNoIdentifierKey(response.getSnid());
                    Application.shared().saveBodhiFactorySetialNoIdentifierKey(response.getFgsnid());
                    // Called from the fetch callback's thread; this is acceptable because
                    // refreshUI only posts a message.
                    refreshUI();
                }

                @Override
                public void onFailure(DIException e) {

                }
            });
        }

        BodhiManager.shared().startFetchingDeviceRealtimeData(true);
    }

    /**
     * The receiver is registered first so connection broadcasts sent while the fetches below run
     * are not missed. refreshData reads local storage, and refresh queries the device.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupReceiver();
        refreshData();
        this.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with setupReceiver in onResume, so the receiver is registered at most once between
        // a resume and a pause.
        getContext().unregisterReceiver(receiver);
    }

    /**
     * The redraw itself happens later in mHandler's REFRESH_UI branch, so this returns at once.
     */
    @Override public void refreshUI() {
        this.sendActivityMessage(HANDLER_MESSAGE_REFRESH_UI, 0, 0, 0);
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds and rewires the adapter if it was lost, then redraws every row.
     */
    private void refreshAdapterUI() {
        Logger.d("SettingFragment refreshAdapterUI...");

        if (adapter == null) {
            adapter = SettingAdapter.build(getContext());
            adapter.setSettingAdapterInteractionListener(this);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing unless a device is paired. If reading the current bead option throws
     * NullPointerException, optionCurrent stays null and getIndexWith decides the preselected
     * index.
     */
    @Override public void onBeadsAction(View v) {
        if ((Device.current() == null) || (Device.isAlreadyPaired() == false)) {
            return;
        }

        List<ZenOption> options = ZenOption.getBeadsOptions();
        ZenOption optionCurrent = null;

        try {
            optionCurrent = Device.current().getBeadAsZenOption();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The chosen option's id must parse as an int.
        int index = ZenOption.getIndexWith(optionCurrent, options);
        askOptions(options, v, index, new OnOptionListener() {
            @Override public void onSelect(ZenOption option) {
                Logger.w(option.getId());
                try {
                    // For example, an id of "54" sets 54 beads. A non-numeric id throws
                    // NumberFormatException before anything is saved, so the history and the
                    // device stay unchanged.
                    int beads = Integer.valueOf(option.getId());
                    // The history row is written before setBeads, so it records the old bead count
                    // and the current rotations at the moment of the change.
                    BeadsHistory.saveNewInstance(new Date(), Device.getBeadsNumber(), Device.currentRotations());
                    Device.current().setBeads(beads);
                    adapter.refreshBeads();
                } catch (NumberFormatException e) {
                }
            }

            @Override public void onCancel() {
            }
        });
    }

    /**
     * The same row toggles: a paired device goes to the unpair confirmation, and an unpaired one
     * to device searching. Without a listener the tap does nothing.
     */
    @Override public void onPairingAction(View v) {
        if (Device.isAlreadyPaired()) {
            if (mListener != null) {
                mListener.onFragmentInteraction(Config.URI_SETTING_UNPAIR_CONFIRM, null);
            }
        } else {
            if (mListener != null) {
                mListener.onFragmentInteraction(Config.URI_PAIRING_SEARCHING, null);
            }
        }
    }

    /**
     * Upgrading needs both a paired device and a live connection; otherwise the tap is ignored.
     */
    @Override public void onUpgradeAction() {
        if ((Device.current() == null) || (Device.isAlreadyPaired() == false)) {
            return;
        }

        if (!BodhiManager.shared().isConnected()) {
            return;
        }

        if (mListener != null) {
            mListener.onFragmentInteraction(Config.URI_SETTING_UPGRADE, null);
        }
    }

    @Override public void onNotificationsAction() {
        if ((Device.current() == null) || (Device.isAlreadyPaired() == false)) {
            return;
        }

        if (mListener != null) {
            mListener.onFragmentInteraction(Config.URI_SETTING_NOTIFICATIONS, null);
        }
    }

    @Override public void onSleepSetting() {
        if ((Device.current() == null) || (Device.isAlreadyPaired() == false)) {
            return;
        }
        if (mListener != null) {
            mListener.onFragmentInteraction(Config.URI_SETTING_SLEEP_SETTING, null);
        }
    }

    /**
     * The analytics event is sent only after the pairing check passes, so taps that are ignored
     * are not counted.
     */
    @Override public void onAlarm() {
        if ((Device.current() == null) || (Device.isAlreadyPaired() == false)) {
            return;
        }
        AnalyticsManager.shared(getActivity()).enterAlarmEvent();
        if (mListener != null) {
            mListener.onFragmentInteraction(Config.URI_SETTING_ALARM, null);
        }
    }

    /**
     * Unlike the device rows, login, logout, sync and contact do not require a paired device.
     */
    @Override public void onLogin() {
        if (mListener != null) {
            mListener.onFragmentInteraction(Config.URI_SETTING_LOGIN, null);
        }
    }

    @Override public void onLogout() {
        if (mListener != null) {
            mListener.onFragmentInteraction(Config.URI_SETTING_LOGOUT, null);
        }
    }

    @Override public void onSyncData() {
        if (mListener != null) {
            mListener.onFragmentInteraction(Config.URI_SYNCHRONIZATION_BEGIN, null);
        }
    }

    @Override public void onContactUs() {
        if (mListener != null) {
            mListener.onFragmentInteraction(Config.URI_CONTACT_US, null);
        }
    }


    @Override
    public void onBodhiSNClick() {

        // Posted to mHandler so the dialog is built on the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                char[] key= Application.shared().getBodhiFactorySetialNoIdentifierKey().toCharArray();
                String message = "";
                // group the serial number in blocks of four characters
                for (int i=0;i<key.length;i++){
                    // A space goes before every fourth character except the first. For example,
                    // "ABCDEFGHIJ" becomes "ABCD EFGH IJ", and an empty key gives an empty
                    // message.
                    if(i%4==0 & i>0){
                        message = message + " ";
                    }
                    message = message + key[i];
                }

                SettingFragment.this.showDialogMessage(message,
                        getString(R.string.Common_copy), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                // The copy button puts the raw key on the clipboard, without the
                                // spaces added for display, under the label "SN".
                                ClipData clip = ClipData.newPlainText("SN", Application.shared().getBodhiFactorySetialNoIdentifierKey());
                                clipboard.setPrimaryClip(clip);
                            }
                        }, null);
            }
        });

    }

    /**
     * true adds a login fragment to the host activity; false asks the user to confirm clearing the
     * stored user token.
     */
    @Override
    public void onKKBoxLink(boolean isLinked) {
        if (isLinked) {
            showKKBOXLinkDialog();
        } else {
            showKKBOXUnLinkDialog();
        }
    }

    /**
     * Same device-info request as doRefreshDeviceInfo, but a failure is only logged and not
     * retried, and only the info and upgrade rows are redrawn. The time request starts 1000 ms
     * later, independently of whether the info request has answered.
     */
    public void refresh() {
        BodhiManager.shared().fetchDeviceInfo(false, new OnFetchListener<DeviceInfoResponse>() {
            @Override public void onSuccess(final DeviceInfoResponse response) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Device.current().setDeviceInfo(response);
                        adapter.refreshDeviceInfo();
                        adapter.refreshUpgrade();
                    }
                });
            }

            @Override public void onFailure(DIException e) {
                Logger.e(e.getMessage());
            }
        });

        Application.shared().runOnUiThreadDelay(new Runnable() {
            @Override public void run() {
                BodhiManager.shared().fetchTimeInfo(new OnFetchListener<DeviceTimeResponse>() {
                    @Override public void onSuccess(final DeviceTimeResponse response) {
                        Application.shared().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The device time is stored as the response's string form.
                                String deviceDate = response.toString();
                                Device.current().setDeviceTime(deviceDate);
                                adapter.refreshDeviceInfo();
                            }
                        });
                    }

                    // On failure the stored time is set to an empty string so the row no longer
                    // shows a stale value. The NullPointerException catch covers a missing current
                    // device.
                    @Override public void onFailure(DIException e) {
                        Application.shared().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Device.current().setDeviceTime("");
                                    adapter.refreshDeviceInfo();
                                } catch (NullPointerException e) {
                                }
                            }
                        });
                    }
                });
            }
        }, 1000);
    }

    /**
     * Refuses with a busy dialog while a synchronization runs. When disconnected, the user is
     * asked to force the unpair. The negative button does nothing; the positive one marks the
     * device unpaired and unbonded, persists it, then continues with forceUnpair true. When
     * connected, it continues with forceUnpair false.
     */
    public void doUnpair(final boolean clearDBData, final boolean clearBodhiData) {
        if (BodhiManager.shared().isSynchronization()) {
            showSystembusyDialogFragment();
            return;
        }

        if (!BodhiManager.shared().isConnected()) {

            askForceUnpairDialog(new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                }
            }, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    //強制更新DB
                    Device.current().setPaired(false);
                    Device.current().setBonded(false);
                    Device.current().update(null);
                    doReallyUnpair(clearDBData, clearBodhiData, true);
                }
            });
            return;
        }
        doReallyUnpair(clearDBData, clearBodhiData, false);
    }

    /**
     * The loading dialog acts as the flow's "still running" flag: the watchdog and the clear
     * retries check isShowLoading, and every completion path dismisses it.
     */
    public void doReallyUnpair(final boolean clearDBData, final boolean clearBodhiData, final boolean forceUnpair) {
        showLoadingDialog("", getString(R.string.Pair_unpairing), false);

        // Clears the sync flag, realtime fetching, queued commands and local recount and serial
        // data before contacting the device, so nothing else talks to it during the unpair.
        BodhiManager.shared().setSynchronization(false);
        Logger.d("SettingFeagment doReallyUnpair");

        BodhiManager.shared().stopFetchingRealtimeData();
        BodhiManager.shared().clearCommand();
        BodhiManager.shared().setWriteSettingTime(false);
        LotusManager.shared().clear();
        Application.shared().clearRecountData();
        Application.shared().clearSNNumberData();
        Device.current().setBonded(false);
        Device.current().update(null);
        // Only a full unpair resets the zen options and broadcasts the reset to other listeners.
        if (clearDBData) {
            Application.shared().resetZenOptions();
            getContext().sendBroadcast(new Intent("com.jalrivan.reset.options"));
        }

        // BodhiManager.Config_Clear_Data decides whether a data-clear command is sent before the
        // unpair command.
        if(BodhiManager.Config_Clear_Data) {
            clearBodhiData(clearDBData, forceUnpair);
        }else{
            doSendUnpairCommand(clearDBData, forceUnpair);
        }

        // After 5000 ms, a loading dialog that is still shown means no completion path ran. A
        // forced unpair then clears locally. Otherwise, if the connection has dropped, the user is
        // offered a forced clear; if it is still connected, the dialog is only dismissed.
        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                if (isShowLoading()) {
                    dismissLoadingDialog();
                    if (forceUnpair) {
                        forceClearBodhiDB(clearDBData);
                    } else {
                        if (!BodhiManager.shared().isConnected()) {
                            askForceUnpairDialog(new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    //強制更新DB
                                    Device.current().setPaired(false);
                                    Device.current().setBonded(false);
                                    Device.current().update(null);
                                    forceClearBodhiDB(clearDBData);
                                }
                            });
                        }
                    }
                }
            }
        }, 5000);
    }

    /**
     * A failed clear is retried after 1000 ms for as long as the loading dialog is still shown. The
     * 5000 ms watchdog keeps running independently of these retries.
     */
    private void clearBodhiData(final boolean clearDBData, final boolean forceUnpair) {
        // The true argument is passed through to settingClearData. On success the flow moves on to
        // the unpair command.
        BodhiManager.shared().settingClearData(true, new OnFetchListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                Logger.d("SettingFeagment..clearBodhiData onSuccess ...");
                doSendUnpairCommand(clearDBData, forceUnpair);
            }

            @Override
            public void onFailure(DIException e) {
                Logger.d("SettingFeagment..clearBodhiData onFailure ...");
                mHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        if (isShowLoading()) {
                            clearBodhiData( clearDBData, forceUnpair);
                        }
                    }
                }, 1000);
            }
        });
    }
    
    /**
     * Success does not dismiss the loading dialog here. The receiver's unpair-success branch
     * dismisses it, or else the 5000 ms watchdog does. On failure, a forced unpair still clears
     * locally; otherwise the error dialog is posted through mHandler.
     */
    private void doSendUnpairCommand(final boolean clearDBData, final boolean forceUnpair){
        Device.current().unpair(new OnFetchListener() {
            @Override public void onSuccess(Object response) {
                updateDB(clearDBData);
            }

            @Override public void onFailure(DIException e) {
                dismissLoadingDialog();
                if (forceUnpair) {
                    forceClearBodhiDB(clearDBData);
                } else {
                    sendActivityMessage(HANDLER_MESSAGE_UN_BIND_FAIL, 0, 0, 0);
                }
            }
        });
    }

    /**
     * clearDBData goes on to updateDB: true wipes every local table, while false only marks the
     * device unpaired.
     */
    private void forceClearBodhiDB(final boolean clearDBData) {
        // updateDB posts its work to the UI thread, so the table wipe may run after the disconnect
        // and the redraw request below.
        updateDB(clearDBData);
        Logger.e("SettingFeagment doReallyUnpair timeout");
        BodhiManager.shared().disconnect();
        this.refreshUI();
        // Resetting the recount date to 0 matches the receiver's unpair-success branch.
        Application.shared().saveRecountDate(0);
    }

    /**
     * The wipe always runs on the UI thread whatever thread calls this. With clearDBData false
     * only the paired flag changes, and the stored history is kept.
     */
    private void updateDB(final boolean clearDBData) {
        Logger.d("SettingFeagment updateDB...." + clearDBData);
        Application.shared().runOnUiThread(new Runnable() {
            @Override public void run() {
                if (clearDBData) {
                    WalkToday.clearAll();
                    WalkHistory.clearAll();
                    BodhiToday.clearAll();
                    SleepToday.clearAll();
                    SleepHistory.clearAll();
                    Notifications.clearAll();
                    Zen.clearAll();
                    // The device record is removed along with every history table, so a full
                    // unpair leaves no stored pairing.
                    Device.clear();
                    BeadsHistory.clearAll();
                    Application.shared().resetZenOptions();
                } else {
                    Device.current().setPaired(false);
                    Device.current().update(null);
                }
            }
        });
    }

    /**
     * The first Settings row goes to the adapter. The first Notifications row is cached in the
     * field. Both reads are asynchronous, so rows may draw before they arrive.
     */
    private void refreshData() {
        Settings.build().fetchFirst(new OnSingleFetchCallback<Settings>() {
            @Override public void onSuccess(@Nullable Settings item) {
                adapter.setSettings(item);
            }

            @Override public void onFailure(@Nullable DIException e) {
                e.printStackTrace();
            }
        });

        Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
            @Override public void onSuccess(@Nullable Notifications item) {
                notifications = item;
            }

            @Override public void onFailure(@Nullable DIException e) {
            }
        });
    }

    private void showKKBOXLinkDialog() {
        ((MainActivity) getActivity()).addFragment(new KKBoxLoginFragment());
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so one of the two buttons must
     * be chosen. The positive button clears the stored user token; the negative one only redraws
     * the rows.
     */
    private void showKKBOXUnLinkDialog() {

        String title = getString(R.string.Settings_unlinkKKBOXConfirmTitle);
        dialog = new AlertDialog.Builder(getActivity()).setTitle(title)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getString(R.string.Common_unlinkButtonTitle),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Application.shared().clearKKBOXUserToke();
                            }
                        })
                .setNegativeButton(getString(R.string.Common_notNow), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        refreshAdapter();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Registered on the activity for five actions, all handled by receiver.
     */
    private void setupReceiver() {
        // register for updates
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalrivan.pairing.connected");
        filter.addAction("com.jalrivan.connecting");
        filter.addAction("com.jalrivan.pairing.disconnected");
        filter.addAction("com.jalrivan.un.pairing.send.onSuccess");
        filter.addAction("com.jalrivan.user.kkbox.token.get");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Actions are compared case-insensitively. The three connection actions only redraw. Unpair
     * success disconnects, redraws, resets the recount date and dismisses the loading dialog 1200
     * ms later; this makes the 5000 ms watchdog find no dialog if it fires afterwards. The token
     * action dismisses loading and shows an error dialog when an "error" extra is present,
     * otherwise a success toast.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.pairing.connected") ||
                    intent.getAction().equalsIgnoreCase("com.jalrivan.connecting") || intent.getAction()
                    .equalsIgnoreCase("com.jalrivan.pairing.disconnected")) {
                refreshUI();
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.un.pairing.send.onSuccess")) {
                BodhiManager.shared().disconnect();
                refreshUI();
                Application.shared().saveRecountDate(0);
                Logger.d("SettingFeagment unpair..doSendUnpairCommand onSuccess ...");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("SettingFeagment after 1200");
                        dismissLoadingDialog();
                    }
                },1200);
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.user.kkbox.token.get")) {
                Logger.d("BROADCAST_USER_KKBOX_TOKEN_GET");
                SettingFragment.this.dismissLoadingDialog();
                String error = intent.getStringExtra("error");
                if (error != null) {
                    Logger.d("BROADCAST_USER_KKBOX_TOKEN_GET error: " + error);
                    showDialogMessage(getString(R.string.Settings_linkKKBOXAccount),
                            getString(R.string.Common_linkKKBOXErrorMessage));

                } else {
                    Toast.makeText(getActivity(), getString(R.string.Common_linkKKBOXSuccessMessage), Toast.LENGTH_LONG).show();
                }
                // The rows are redrawn after either outcome so the link row reflects the current
                // token.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * The three connection callbacks all just queue a full redraw.
     */
    @Override
    public void connecting() {
        refreshUI();
    }

    @Override
    public void connectFinish() {
        refreshUI();
    }

    @Override
    public void disconnected() {
        refreshUI();
    }
}
