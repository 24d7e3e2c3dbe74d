/*
 * Shows the stored alarms, sorted by time, in a list and turns add, edit and delete actions into
 * changes to the local Notifications record plus commands sent through BodhiManager.
 * refreshNoifications loads that record once the view exists. Until it arrives, notifications is
 * null, so addAlarm does nothing and the alarm limit is not applied. The add button and item taps
 * open the add-alarm screen through mListener, passing the tapped alarm when editing; addAlarm and
 * updateAlarm take that screen's results. Device replies are posted to the UI thread with
 * Application.runOnUiThread before they touch the adapter or show dialogs.
 */
package com.jalrivan.main.module.setting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.AlarmAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.Alarm;
import com.jalrivan.main.model.Day;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.listener.OnFetchListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIException;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AlarmFragment extends BaseFragment implements AlarmAdapter.Listener {

    /**
     * Bundle key used to pass an Alarm to AddAlarmFragment and to the host with URI_SET_ALARM.
     */
    public static final String EXTRA_ALARM_ITEM = "EXTRA_ALARM_ITEM";

    AlarmAdapter adapter;

    Button btnBack;
    FloatingActionButton fab;

    /**
     * The stored record holding the alarm list. It stays null until the fetch in
     * refreshNoifications succeeds, and addAlarm and checkAlarmLimit test for that.
     */
    Notifications notifications;

    public AlarmFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is built in onCreate, before any view exists, so onCreateView can attach it
        // and the fetch can refresh it later.
        adapter = new AlarmAdapter(getContext());
        adapter.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_alarm, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // A single-column vertical staggered grid, which lays rows out like a plain list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        btnBack = (Button) view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        fab = (FloatingActionButton) view.findViewById(R.id.fab_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Null arguments open the add screen in create mode.
                    mListener.onFragmentInteraction(Config.URI_SETTING_ADD_ALARM, null);
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshNoifications();
    }

    /**
     * The alarm goes into notifications before the device replies. The adapter shows it only after
     * success. On failure it is switched off and removed from notifications again.
     */
    public void addAlarm(Date date, List<Day> days, boolean repeat)
    {
        if (!BodhiManager.shared().isConnected()) {
            showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_13));
            return;
        } else if (BodhiManager.shared().isSynchronization()) {
            showSystembusyDialogFragment();
            return;
        }
        // Without a loaded record nothing is stored or sent, and the limit check below returns at
        // once.
        if (notifications != null) {
            final Alarm item = notifications.addAlarm(date, days, repeat);

            BodhiManager.shared().settingAlarm(true, item, null, new OnFetchListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse data) {
                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            adapter.insertAlarm(item);

                            if (mListener != null) {
                                Bundle arguments = new Bundle();
                                arguments.putParcelable(EXTRA_ALARM_ITEM, item);
                                // Tells the host the alarm was set, with the inserted alarm
                                // attached.
                                mListener.onFragmentInteraction(Config.URI_SET_ALARM, arguments);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(DIException error) {
                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run(){
                            item.setOn(false);
                            int index = storedIndexOf(item);
                            if (index >= 0) {
                                notifications.removeAlarm(index);
                            }
                            // Recounts after the removal so the add button shows again once the
                            // list is back under ten.
                            checkAlarmLimit();
                            showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_13));
                        }
                    });
                }
            });
        }

        // Runs right after the local insert, before any reply, so the pending alarm counts toward
        // the limit. With 9 stored, adding one makes 10 and hides the button.
        checkAlarmLimit();
    }

    /**
     * Compares the full Date values, date part included, not only the time of day. It is used when
     * the list is loaded.
     */
    public class sortTimeList implements Comparator<Alarm> {
        sortTimeList() {
        }

        @Override
        public int compare(Alarm a, Alarm b) {
            return a.getTime().compareTo(b.getTime());
        }
    }

    public void updateAlarm(final Alarm item, final Date date, final List<Day> days)
    {

        // The changes go to a copy that is sent to the device, so item and the list keep the old
        // time and days unless the device accepts.
        final Alarm clone = item.cloneAlarm();

        if (!BodhiManager.shared().isConnected()) {
            showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_13));
            return;
        } else if (BodhiManager.shared().isSynchronization()) {
            showSystembusyDialogFragment();
            return;
        }

        RealmList<Day> realmDays = new RealmList<>();
        clone.realmSet$time(date);
        realmDays.addAll(days);
        clone.realmSet$days(realmDays);

        // Unlike addAlarm, the new date is passed as the third argument and nothing is added to
        // notifications.
        BodhiManager.shared().settingAlarm(true, clone, date, new OnFetchListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only now is the original alarm changed and its row redrawn.
                        item.setTime(date);
                        item.setDays(days);

                        adapter.refreshItem(item);

                        if (mListener != null) {
                            Bundle arguments = new Bundle();
                            arguments.putParcelable(EXTRA_ALARM_ITEM, item);
                            mListener.onFragmentInteraction(Config.URI_SET_ALARM, arguments);
                        }
                    }
                });
            }

            @Override
            public void onFailure(DIException error) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        // On failure item is left unchanged, so the list still shows the old
                        // settings.
                        showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_13));
                    }
                });
            }
        });
    }

    private void refreshNoifications()
    {
        // Loads the first Notifications record. Its alarms are copied into a new list, so sorting
        // for display leaves the stored order as it was.
        Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
            @Override
            public void onSuccess(Notifications data) {
                notifications = data;
                notifications.generateAlarmBucket();
                List<Alarm> alms = new ArrayList<Alarm>();
                for(Alarm a: data.getAlarms()){
                    alms.add(a);
                }
                Collections.sort(alms,new sortTimeList());
                adapter.refresh(alms);

                checkAlarmLimit();
            }

            @Override
            public void onFailure(@Nullable DIException error) {
                // On failure notifications stays null and the adapter is not refreshed, so adding
                // does nothing.
                if (error != null) {
                    error.printStackTrace();
                }
            }
        });
    }

    /**
     * The stored list holds its own copies of the alarms, so the item is found by its alarm id.
     */
    private int storedIndexOf(Alarm item) {
        List<Alarm> alarms = notifications.getAlarms();
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).getAlarmId() == item.getAlarmId()) {
                return i;
            }
        }
        return -1;
    }

    private void checkAlarmLimit()
    {
        if (notifications == null)
            return;

        int count = notifications.getAlarms().size();

        // Ten alarms is the cap: at 10 or more the add button is hidden. INVISIBLE keeps its
        // layout space.
        if (count >= 10)
            fab.setVisibility(View.INVISIBLE);
        else
            fab.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(Alarm alarm) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(AlarmFragment.EXTRA_ALARM_ITEM, alarm);

        if (mListener != null) {
            mListener.onFragmentInteraction(Config.URI_SETTING_ADD_ALARM, arguments);
        }
    }

    @Override
    public void onItemLongClick(final Alarm item) {
        // The delete action, which runs the same connection and synchronization checks as adding.
        BottomDialog.ButtonCallback callback2 = new BottomDialog.ButtonCallback() {
            @Override
            public void onClick(@NonNull BottomDialog dialog) {

                if (!BodhiManager.shared().isConnected()) {
                    showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_13));
                    return;
                } else if (BodhiManager.shared().isSynchronization()) {
                    showSystembusyDialogFragment();
                    return;
                }

                // The row position is read before any removal, while the adapter still holds the
                // item.
                int pos = adapter.getIndex(item);

                int index = storedIndexOf(item);
                if (index >= 0) {
                    // The alarm leaves the stored list and the adapter before the device command.
                    // That command is sent with no callback, so its result is not handled here.
                    notifications.removeAlarm(index);
                }

                adapter.removeAlarm(pos);

                BodhiManager.shared().removeAlarm(true, item, null);

                checkAlarmLimit();
            }
        };

        // The cancel action leaves everything unchanged.
        BottomDialog.ButtonCallback callback1 = new BottomDialog.ButtonCallback() {
            @Override
            public void onClick(@NonNull BottomDialog dialog) {
                //Do nothing for no
            }
        };

        askDeleteAlarmDialog2(true, callback2, callback1);
    }

    @Override
    public void onError() {
        // The adapter reports errors here, and they are shown with the same setting error as
        // failed commands.
        showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_13));
    }
}
