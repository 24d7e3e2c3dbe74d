/*
 * Runs the notification settings screen: a single-column list of reminder rows bound to one
 * Notifications object that refresh loads in onCreate. Each row edit comes back through the
 * adapter's Listener and is sent on one of three paths. Sit-reminder changes go straight to
 * BodhiManager and are written locally only after success. Drink, practice and sleep changes are
 * packed into a Bundle and handed to mListener with a Config URI. The social switch is saved
 * through Notifications itself, and every device or server callback is posted to the UI thread
 * before it touches notifications or the adapter.
 */
package com.jalrivan.main.module.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.NotificationAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.callbacks.OnTimeBetweenCallback;
import com.jalrivan.main.callbacks.OnTimeCallback;
import com.jalrivan.main.manager.AnalyticsManager;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.listener.OnFetchListener;
import com.jalrivan.main.util.listener.OnOptionListener;

import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotificationFragment extends BaseFragment {

    Button btnBack;
    NotificationAdapter adapter;
    /**
     * Settings shared by the adapter rows and every handler, set by refresh. Sit values change
     * here only after the device accepts them, while drink times, drink interval and practice time
     * are stored here first and then sent.
     */
    Notifications notifications;

    /**
     * Receives the row events from the adapter. Only the three sit handlers check that the device
     * is connected and idle first; the drink, practice, sleep and social handlers go ahead without
     * that check.
     */
    NotificationAdapter.Listener onNotificationAdapterListener = new NotificationAdapter.Listener() {
        @Override
        public boolean shouldSupportPhoneCall() {
            return checkPhoneCallPermissions();
        }

        @Override
        public void onSitNotifyOn(boolean on) {
            // The sit path talks to the device directly, so it stops with a message when no device
            // is connected.
            if (!BodhiManager.shared().isConnected()) {
                showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_11));
                return;
            }

            // A running synchronization also blocks the request; only the busy dialog is shown.
            if (BodhiManager.shared().isSynchronization()) {
                showSystembusyDialogFragment();
                return;
            }

            // The sit settings are read back from notifications, where the adapter has already
            // stored the new switch state, and sent as they are; a refusal puts the switch back.
            boolean sitOn = notifications.isSitNotifyOn();
            int interval = notifications.getSitInterval();
            Date sitStart = notifications.getSitStartTime();
            Date sitEnd = notifications.getSitEndTime();
            // Passing !on as previousOn undoes the toggle on failure: turning the switch on gives
            // on = true, so a refusal sets it back to false.
            addSitAlarm(sitStart, sitEnd, interval, sitOn, !on);
        }

        @Override
        public void onSitNotify(View view) {
            if (!BodhiManager.shared().isConnected()) {
                showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_11));
                return;
            }

            if (BodhiManager.shared().isSynchronization()) {
                showSystembusyDialogFragment();
                return;
            }

            // The dialog starts from the stored window, and only the picked start and end are new.
            askTimeBetweenDialog(notifications.getSitStartTime(), notifications.getSitEndTime(), new OnTimeBetweenCallback() {
                @Override
                public void completion(Date start, Date end) {
                    final int interval = notifications.getSitInterval();
                    final boolean notifyOn = notifications.isSitNotifyOn();
                    // Interval and switch state stay as they were, and previousOn equals the
                    // current state, so a refusal leaves the switch unchanged.
                    addSitAlarm(start, end, interval, notifyOn, notifyOn);
                }
            });
        }

        @Override
        public void onSitNotifyInterval(View view) {
            if (!BodhiManager.shared().isConnected()) {
                showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_11));
                return;
            }

            if (BodhiManager.shared().isSynchronization()) {
                showSystembusyDialogFragment();
                return;
            }

            final List<ZenOption> options = ZenOption.getIntervalOptions();
            // Marks the option that matches the stored interval as selected in the picker.
            int selectedIndex = ZenOption.getIndexWith(notifications.getSitIntervalAsOption(), options);

            askOptions(options, view, selectedIndex, new OnOptionListener() {
                @Override
                public void onSelect(ZenOption option) {
                    Logger.w(option.getId());

                    try {
                        boolean sitOn = notifications.isSitNotifyOn();
                        // The option id must be a decimal number of minutes or units the device
                        // expects as an int; a non-numeric id throws here and nothing is sent.
                        int interval = Integer.valueOf(option.getId());
                        Date sitStart = notifications.getSitStartTime();
                        Date sitEnd = notifications.getSitEndTime();
                        addSitAlarm(sitStart, sitEnd, interval, sitOn, sitOn);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onDrinkNotifyOn(boolean on) {
            // The on flag is not used; addDrinkAlarm reads the switch state from notifications.
            addDrinkAlarm();
        }

        @Override
        public void onDrinkNotify(View view) {
            askTimeBetweenDialog(notifications.getDrinkStartTime(), notifications.getDrinkEndTime(), new OnTimeBetweenCallback() {
                @Override
                public void completion(Date start, Date end) {
                    // Unlike the sit path, the new window is stored and shown before it is sent,
                    // and nothing here puts it back.
                    notifications.setDrinkStartTime(start);
                    notifications.setDrinkEndTime(end);
                    adapter.refreshDrinkAlarmTime();
                    addDrinkAlarm();
                }
            });
        }

        @Override
        public void onDrinkNoitfyInterval(View view) {
            final List<ZenOption> options = ZenOption.getIntervalOptions();
            int selectedIndex = ZenOption.getIndexWith(notifications.getDrinkIntervalAsOption(), options);

            askOptions(options, view, selectedIndex, new OnOptionListener() {
                @Override
                public void onSelect(ZenOption option) {
                    Logger.w(option.getId());

                    try {
                        // A non-numeric option id throws here, and the catch drops the choice
                        // without storing or sending anything.
                        int interval = Integer.valueOf(option.getId());
                        notifications.setDrinkInterval(interval);
                        adapter.refreshDrinkInterval();
                        addDrinkAlarm();
                    } catch (NumberFormatException e) {
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onPracticeNotify(View view) {
            askTimeOptions(new OnTimeCallback() {
                @Override
                public void completion(int hour, int minute) {
                    // Builds today's date at the picked hour and minute; seconds and milliseconds
                    // keep the current clock's values. Picking 07:30 at 14:05:12 gives today
                    // 07:30:12.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    Date date = calendar.getTime();
                    notifications.setZenTime(date);
                    adapter.refreshZenAlarmTime();
                    addZenAlarm();
                }
            });
        }

        @Override
        public void onSleepNotifyOn(boolean on) {
            // The on flag is not used; the command carries the sleep values stored in
            // notifications.
            sendSleepNotifyCommand();
        }

        @Override
        public void onSleepNotify(View view) {
            if (!BodhiManager.shared().isConnected()) {
                showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_11));
                return;
            }
        }

        @Override
        public void onSocialNotify(final boolean on) {
            // The new state is stored only after the server call succeeds.
            notifications.switchSocialNotifiaction(on, new OnSingleFetchCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifications.setSocialNotify(on);
                            adapter.refreshSocialNotifiy();
                        }
                    });
                }

                @Override
                public void onFailure(@Nullable DIException e) {
                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), getString(R.string.Common_sociaNotificationUpdateFail), Toast.LENGTH_LONG).show();
                            // Redrawing the row with the unchanged stored value makes the switch
                            // show its old position again after a failure.
                            adapter.refreshSocialNotifiy();
                        }
                    });
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is built here, before any view exists, so onCreateView can attach it and
        // refresh can fill it.
        adapter = NotificationAdapter.build(getContext());
        adapter.setListener(onNotificationAdapterListener);

        // notifications is set only inside refresh's callbacks, and every handler reads it.
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A staggered grid with one span gives a plain vertical list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                1,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(adapter);

        btnBack = (Button) view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the screen is left to the host activity's back handling.
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    private void refresh() {
        Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
            @Override
            public void onSuccess(Notifications n) {
                notifications = n;
                adapter.setNotifyItem(n);
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                // When the fetch fails the screen falls back to Notifications.getFakeData, so the
                // rows are never left without a backing object.
                Notifications notifications = Notifications.getFakeData();
                notifications.update(null);

                // The local variable above has the same name as the field, so the field is reached
                // through NotificationFragment.this.
                NotificationFragment.this.notifications = notifications;
                adapter.setNotifyItem(notifications);
            }
        });
    }

    /**
     * Sends the whole drink setting, with start, end, interval and switch, instead of just the
     * changed value, so the receiver can replace the alarm in one step.
     */
    private void addDrinkAlarm() {
        // Without a listener nothing is sent and the analytics event is skipped too.
        if (mListener != null) {
            AnalyticsManager.shared(getActivity()).changeDrinkingNotificationEvent();

            Bundle bundle = new Bundle();
            Date startTime = notifications.getDrinkStartTime();
            Date endTime = notifications.getDrinkEndTime();
            int interval = notifications.getDrinkInterval();
            boolean isOn = notifications.isDrinkNotifyOn();
            // Times travel as epoch milliseconds from Date.getTime; the same keys are used for
            // sleep and practice.
            bundle.putLong("EXTRA_ALARM_START_TIME", startTime.getTime());
            bundle.putLong("EXTRA_ALARM_END_TIME", endTime.getTime());
            bundle.putInt("EXTRA_ALARM_INTERVAL", interval);
            bundle.putBoolean("EXTRA_ALARM_SWITCH", isOn);
            mListener.onFragmentInteraction(Config.URI_ADD_DRINK_ALARM, bundle);
        }
    }

    /**
     * Sends the sit-reminder settings to the device and writes them into notifications only after
     * the device confirms. On a refusal the switch goes back to previousOn, its state before the
     * request.
     */
    private void addSitAlarm(final Date start, final Date end, final int interval, final boolean repeat, final boolean previousOn) {
        // The event is logged before the request, whether or not the device then accepts it.
        AnalyticsManager.shared(getActivity()).changeStandupNotificationEvent();
        // The first argument is always true on this path; the switch state travels as repeat.
        BodhiManager.shared().settingSitAlarm(true, start, end, interval, repeat, new OnFetchListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // All four stored values are replaced together with what was sent, then
                        // the three sit rows are redrawn.
                        notifications.setSitStartTime(start);
                        notifications.setSitEndTime(end);
                        notifications.setSitInterval(interval);
                        notifications.setSitNotifyOn(repeat);
                        adapter.refreshSitNotifySwitch();
                        adapter.refreshSitAlarmTime();
                        adapter.refreshSitInterval();
                    }
                });
            }

            @Override
            public void onFailure(DIException e) {
                e.printStackTrace();
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Puts the switch back to the state it had before the request, and leaves
                        // the time and interval fields as they were.
                        notifications.setSitNotifyOn(previousOn);
                        adapter.refreshSitNotifySwitch();
                        showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_13));
                    }
                });
            }
        });
    }

    /**
     * Only the start time is sent, under the same key that the drink and sleep commands use.
     */
    private void addZenAlarm() {
        if (mListener != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("EXTRA_ALARM_START_TIME", notifications.getZenTime().getTime());
            mListener.onFragmentInteraction(Config.URI_ADD_ZEN_ALARM, bundle);
        }
    }

    /**
     * Sends the stored sleep settings through mListener. Nothing is sent when it is unset.
     */
    private void sendSleepNotifyCommand() {
        if (mListener != null) {
            Bundle bundle = new Bundle();
            boolean isOn = notifications.isSleepNotifyOn();
            Date startTime = notifications.getSleepStartTime();
            Date endTime = notifications.getSleepEndTime();
            int interval = notifications.getSleepInterval();

            // Start and end are added only when set, so the receiver may get a Bundle without
            // those keys; switch and interval are always added.
            if (startTime != null) {
                bundle.putLong("EXTRA_ALARM_START_TIME", startTime.getTime());
            }

            if (endTime != null) {
                bundle.putLong("EXTRA_ALARM_END_TIME", endTime.getTime());
            }

            bundle.putBoolean("EXTRA_ALARM_SWITCH", isOn);
            bundle.putInt("EXTRA_ALARM_INTERVAL", interval);
            mListener.onFragmentInteraction(Config.URI_SET_SLEEP_NOTIFY, bundle);
        }
    }
}
