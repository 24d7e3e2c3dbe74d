/*
 * Shows and edits the sleep-notification settings by loading one Notifications record, handing it
 * to a SleepSettingAdapter, and reacting to the adapter's callbacks. Toggling the switch or
 * picking a new time range works on that shared record, then sends its sleep fields to the host
 * listener as a Bundle under Config.URI_SET_SLEEP_NOTIFY. Changing the time range needs a
 * connected device and may ask for confirmation first.
 */
package com.jalrivan.main.module.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.SleepSettingAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.callbacks.OnTimeBetweenCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.util.Config;

import jalrivan.com.core.util.DIException;

import java.util.Date;

public class SleepSettingFragment extends BaseFragment implements SleepSettingAdapter.Listener {

    private SleepSettingAdapter adapter;
    private View root;
    private RecyclerView recyclerView;
    private Button btnBack;
    /**
     * Shared by the adapter and the sleep commands; refresh sets it, and doAskSleepTime edits it
     * in place.
     */
    private Notifications notifications;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = SleepSettingAdapter.build(getContext());
        adapter.setListener(this);

        // Loading starts here rather than in onCreateView, so it runs once per fragment instance,
        // not on every view rebuild.
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept and reused when the view is created again, while the lookups
        // below run each time so the list gets the same adapter back.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_sleep_setting, container, false);
        }

        recyclerView = (RecyclerView)root.findViewById(R.id.recyclerview);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        btnBack = (Button)root.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return root;
    }


    private void refresh() {
        // Either branch stores a record and passes it to the adapter, so the screen has data even
        // when the fetch fails.
        Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
            @Override
            public void onSuccess(Notifications data) {
                SleepSettingFragment.this.notifications = data;
                adapter.setNotifications(notifications);
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                // Display sample data
                Notifications displayData = Notifications.getFakeData();
                displayData.update(null);
                SleepSettingFragment.this.notifications = displayData;
                adapter.setNotifications(displayData);
            }
        });
    }

    @Override
    public void onSleepOn(boolean on) {
        // The command carries the switch state held in notifications rather than this argument.
        sendSleepNotifyCommand();
    }

    @Override
    public void onSleepInterval(View v) {

        // Without a connected device the range cannot change, so only an error message is shown.
        if (!BodhiManager.shared().isConnected()) {
            showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_11));
            return;
        }
        if (notifications.shouldDisplaySleepModifyTime()) {
            // The first listener is empty, so declining closes the dialog with no change; only the
            // second goes on to the time picker.
            askMofifyTimeDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doAskSleepTime();
                }
            });
        } else {
            doAskSleepTime();
        }
    }

    private void sendSleepNotifyCommand() {
        // Nothing is sent when no host listener is attached; start and end times are only added
        // when set, so the receiver may get neither key, while switch and interval are always
        // present.
        if (mListener != null) {
            Bundle bundle = new Bundle();
            boolean sleepSwitch = notifications.isSleepNotifyOn();
            Date sTime = notifications.getSleepStartTime();
            Date eTime = notifications.getSleepEndTime();
            int interval = notifications.getSleepInterval();
            if (sTime != null) {
                bundle.putLong("EXTRA_ALARM_START_TIME", sTime.getTime());
            }
            if (eTime != null) {
                bundle.putLong("EXTRA_ALARM_END_TIME", eTime.getTime());
            }
            bundle.putBoolean("EXTRA_ALARM_SWITCH", sleepSwitch);
            bundle.putInt("EXTRA_ALARM_INTERVAL", interval);
            mListener.onFragmentInteraction(Config.URI_SET_SLEEP_NOTIFY, bundle);
        }
    }

    private void doAskSleepTime() {
        // The picker opens on the stored range; on completion the new times are written into
        // notifications, the interval is reset to 60, the adapter's time display is refreshed and
        // the settings are sent at once.
        askTimeBetweenDialog(
                notifications.getSleepStartTime(),
                notifications.getSleepEndTime(),
                new OnTimeBetweenCallback() {
                    @Override
                    public void completion(Date startTime, Date endTime) {
                        notifications.setSleepStartTime(startTime);
                        notifications.setSleepEndTime(endTime);
                        notifications.setSleepInterval(60);
                        adapter.refreshSleepNotifyTime();
                        sendSleepNotifyCommand();
                    }
                });
    }
}
