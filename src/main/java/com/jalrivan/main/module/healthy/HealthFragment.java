/*
 * Shows the current user's step, calorie and distance goals above a two-column grid of analysis
 * tiles, and lets each goal be changed on the bracelet. Walk and sleep histories are fetched into
 * two cached lists on resume, on an explicit refresh, and again when a sync-completed broadcast
 * names a finished command. The tiles pass those cached lists to analysis screens through the host
 * listener. A goal tap opens an option picker, and a numeric choice is sent through the shared
 * bracelet manager together with the sleep-notification settings from the first notifications
 * record. Only a successful reply updates the user's stored goal and redraws the labels.
 */
package com.jalrivan.main.module.healthy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.HealthyAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.enumeration.HealthAnalysisType;
import com.jalrivan.main.manager.AnalyticsManager;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.model.SleepHistory;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.WalkHistory;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.decoration.HealthyDeceration;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.helper.MathHelper;
import com.jalrivan.main.util.listener.OnFetchListener;
import com.jalrivan.main.util.listener.OnOptionListener;
import com.jalrivan.main.util.protocol.RefreshingProtocol;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.enumeration.GoalType;
import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HealthFragment extends BaseFragment implements RefreshingProtocol {

    /**
     * Created once in onCreate, before any view exists, so the same adapter and tile listener are
     * reused each time onCreateView rebuilds the list.
     */
    private HealthyAdapter adapter;
    private RecyclerView recyclerView;

    private ViewGroup containerStep;
    private ViewGroup containerCalory;
    private ViewGroup containerDistance;

    private TextView txvSteps;
    private TextView txvCalorie;
    private TextView txvDistance;

    private ImageButton btnUser;

    /**
     * Last walk history fetched, shared by the step, calorie and distance tiles; it stays empty
     * until the first walk fetch succeeds.
     */
    List<WalkHistory> walkList = new ArrayList<>();
    /**
     * Last sleep history fetched, handed only to the sleep tile; it starts as an empty ArrayList
     * but is replaced by the fetched list object on success.
     */
    List<SleepHistory> sleepList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new HealthyAdapter(getContext());
        // The listener field is initialised with the instance, before onCreate runs, so it is
        // already set when handed to the adapter here.
        adapter.setListener(onHealthyItemClick);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's view when it supplies one; otherwise inflates the layout without
        // attaching it, leaving the container to add it.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_health, null, false);
        }

        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Two columns, so the adapter's tiles are laid out in pairs; 8 is the item decoration's
        // only argument.
        int spanCount = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        HealthyDeceration decoration = new HealthyDeceration(8);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        containerStep = (ViewGroup) root.findViewById(R.id.view_steps);
        containerDistance = (ViewGroup) root.findViewById(R.id.view_distance);
        containerCalory = (ViewGroup) root.findViewById(R.id.view_calory);

        txvSteps = (TextView) root.findViewById(R.id.txv_step_goal);
        txvDistance = (TextView) root.findViewById(R.id.txv_distance_goal);
        txvCalorie = (TextView) root.findViewById(R.id.txv_cal_goal);

        // Each goal container opens its own picker; the three listeners differ in option list,
        // goal getter, send method and, for steps only, a busy check.
        containerStep.setOnClickListener(onStepClick);
        containerDistance.setOnClickListener(onDistanceClick);
        containerCalory.setOnClickListener(onCalorieClick);

        btnUser = (ImageButton) root.findViewById(R.id.btn_user);
        btnUser.setOnClickListener(onUserClick);
        return root;
    }

    /**
     * Redraws goals and refetches both histories as onResume does, but registers no receiver, so
     * it can run while already resumed without registering twice.
     */
    public void onSelectViewRefresh() {
        refreshUI();
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupReceiver();
        refreshUI();
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every onResume registers and every onPause unregisters; unregistering a receiver that is
        // not registered throws IllegalArgumentException, so the two calls must stay balanced.
        getContext().unregisterReceiver(receiver);
    }

    @Override
    public void refreshUI() {
        // Returns early when detached, because getString and the text views need an attached
        // fragment, and this also runs from callbacks posted after a goal is saved.
        if (!isAdded()) return;

        // With no user or no goal the three labels are blanked rather than left showing earlier
        // values.
        if (User.current() == null || User.current().getGoal() == null) {
            txvSteps.setText("");
            txvCalorie.setText("");
            txvDistance.setText("");

        } else {
            // Steps pass through the shared number formatter with the step unit appended; calories
            // are printed raw, so a goal of 300 shows "300" followed by the kilocalorie string;
            // distance gets its unit from Helper.
            String step = MathHelper.shared().displayFormatedNumber(User.current().getGoal().getSteps()) + Helper.getStepUnit();
            String cal = User.current().getGoal().getCalorie() + getString(R.string.Common_unitKiloCal);
            String distance = Helper.formatDistanceWithUnit(User.current().getGoal().getDisance());
            txvSteps.setText(step);
            txvCalorie.setText(cal);
            txvDistance.setText(distance);
        }
    }

    protected void setupReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Both sync outcomes reach the receiver, but only the completed action leads to a refetch.
        intentFilter.addAction("com.jalrivan.sync.completed");
        intentFilter.addAction("com.jalrivan.sync_fail");
        getContext().registerReceiver(receiver, intentFilter);
    }

    /**
     * Starts both history fetches; each replaces only its own cached list, so either may succeed
     * or fail alone.
     */
    private void refreshData() {
        refreshSleepData();
        refreshSportData();
    }

    private void refreshSportData() {
        WalkHistory.build().fetchAll(new OnFetchCallback<WalkHistory>() {
            @Override
            public void onSuccess(List<WalkHistory> list) {
                // Copies into the existing list rather than swapping references, so walkList stays
                // the same ArrayList instance.
                walkList.clear();
                walkList.addAll(list);
            }

            // On failure the previously cached walk data is kept.
            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });
    }

    private void refreshSleepData() {
        SleepHistory.build().fetchAll(new OnFetchCallback<SleepHistory>() {
            @Override
            public void onSuccess(List<SleepHistory> sleeps) {
                // The old list is emptied, then the field is pointed at the fetched list, so
                // afterwards sleepList is the callback's own list object.
                sleepList.clear();
                sleepList = sleeps;
            }

            // On failure the previously cached sleep data is kept.
            @Override
            public void onFailure(@Nullable DIException exception) {
            }
        });
    }

    /*
    * UI Events
    * */

    View.OnClickListener onUserClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only forwards the request to the host; without a listener the tap does nothing.
            if (mListener != null) mListener.onFragmentInteraction(Config.URI_HEALTHY_USER_INFO, null);
        }
    };

    View.OnClickListener onStepClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final List<ZenOption> lists = ZenOption.getGoalSteps();
            // Expects a current user with a goal. Like refreshUI, the tap is ignored without one.
            if (User.current() == null || User.current().getGoal() == null) return;
            // Finds the current goal's position among the options so the picker opens on it.
            int index = ZenOption.getIndexWith(User.current().getGoal().getStepsAsZenOption(), lists);
            askOptions(lists, v, index, new OnOptionListener() {
                @Override
                public void onSelect(ZenOption option) {
                    Logger.w(option.getId());

                    // While the bracelet is synchronising the choice is refused with a busy
                    // dialog, and nothing is saved or sent.
                    if (BodhiManager.shared().isSynchronization()) {
                        showSystembusyDialogFragment();
                    } else {
                        try {

                            // Saved before the id is parsed, so the flag is set even when a
                            // non-numeric id causes the send to be skipped.
                            Application.shared().saveStepNotified(true);
                            // A non-numeric option id throws NumberFormatException, which is
                            // swallowed, so no command is sent.
                            int goal = Integer.valueOf(option.getId());

                            sendGoalStepsCommand(goal);

                        } catch (NumberFormatException ignored) {

                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    };

    View.OnClickListener onDistanceClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final List<ZenOption> lists = ZenOption.getDistances();
            if (User.current() == null || User.current().getGoal() == null) return;
            // Same preselection as for steps, using the distance goal's option form.
            int index = ZenOption.getIndexWith(User.current().getGoal().getDistanceAsZenOption(), lists);
            askOptions(lists, v, index, new OnOptionListener() {
                @Override
                public void onSelect(ZenOption option) {
                    Logger.w(option.getId());
                    try {
                        // A non-numeric id is swallowed as for steps; this picker has no busy
                        // check.
                        int goal = Integer.valueOf(option.getId());
                        // Like steps, the goal is stored after the bracelet accepts it.
                        sendGoalDistanceCommand(goal);
                        // Runs before the bracelet replies, so it still shows the old distance;
                        // the success callback redraws with the new value.
                        refreshUI();
                    } catch (NumberFormatException ignored) {

                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    };

    View.OnClickListener onCalorieClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final List<ZenOption> lists = ZenOption.getCalories();
            if (User.current() == null || User.current().getGoal() == null) return;
            // Same preselection, using the calorie goal's option form.
            int index = ZenOption.getIndexWith(User.current().getGoal().getCalorieAsZenOption(), lists);
            askOptions(lists, v, index, new OnOptionListener() {
                @Override
                public void onSelect(ZenOption option) {
                    Logger.w(option.getId());
                    try {
                        int goal = Integer.valueOf(option.getId());
                        // Like steps, the goal is stored after the bracelet accepts it.
                        sendGoalCalorieCommand(goal);
                        // Same early redraw as for distance; the new calorie appears only after
                        // the success callback.
                        refreshUI();
                    } catch (NumberFormatException ignored) {

                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    };

    /**
     * Each tile logs its analytics event, then, if a host listener exists, sends an analysis type
     * and a cached history under "TAG_ANALYSIS_DATA".
     */
    HealthyAdapter.Listener onHealthyItemClick = new HealthyAdapter.Listener() {
        @Override
        public void onStepsAyalysis() {
            AnalyticsManager.shared(getActivity()).enterHealthStepEvent();
            if (mListener != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(BaseHealthFragment.TAG_ANALYSIS_TYPE, HealthAnalysisType.HEALTHY_ANALYSIS_STEPS);
                // The list is passed as it stands at tap time; if no walk fetch has succeeded yet,
                // it is empty.
                bundle.putParcelableArrayList("TAG_ANALYSIS_DATA", (ArrayList) walkList);
                mListener.onFragmentInteraction(Config.URI_HEALTH_STEPS_ANALYSIS, bundle);
            }
        }

        @Override
        public void onCalorieAyalysis() {
            AnalyticsManager.shared(getActivity()).enterHealthCalorieEvent();
            if (mListener != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(BaseHealthFragment.TAG_ANALYSIS_TYPE, HealthAnalysisType.HEALTHY_ANALYSIS_CALORIE);
                bundle.putParcelableArrayList("TAG_ANALYSIS_DATA", (ArrayList) walkList);
                mListener.onFragmentInteraction(Config.URI_HEALTH_CALORIE_ANALYSIS, bundle);
            }
        }

        @Override
        public void onSleepAnalysis() {
            AnalyticsManager.shared(getActivity()).enterHealthSleepEvent();
            if (mListener != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(BaseHealthFragment.TAG_ANALYSIS_TYPE, HealthAnalysisType.HEALTHY_ANALYSIS_SLEEP);
                // Sleep is the only tile that sends sleepList; the other three all send walkList.
                bundle.putParcelableArrayList("TAG_ANALYSIS_DATA", (ArrayList) sleepList);
                mListener.onFragmentInteraction(Config.URI_HEALTH_SLEEP_ANALYSIS, bundle);
            }
        }

        @Override
        public void onDistanceAnalysis() {
            AnalyticsManager.shared(getActivity()).enterHealthDistanceEvent();
            if (mListener != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(BaseHealthFragment.TAG_ANALYSIS_TYPE, HealthAnalysisType.HEALTHY_ANALYSIS_DISTANCE);
                bundle.putParcelableArrayList("TAG_ANALYSIS_DATA", (ArrayList) walkList);
                mListener.onFragmentInteraction(Config.URI_HEALTH_DISTANCE_ANALYSIS, bundle);
            }
        }
    };

    /**
     * Only the step goal checks the bracelet connection first; when disconnected a settings
     * message is shown and neither the notifications lookup nor the command runs.
     */
    private void sendGoalStepsCommand(final int stepGoal) {
        if (!BodhiManager.shared().isConnected()) {
            showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_11));

        } else {

            Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
                @Override
                public void onSuccess(Notifications doc) {
                    // The command carries the sleep-notification switch and window from the first
                    // notifications record along with the goal, so a goal change resends those
                    // stored settings.
                    boolean enabled = doc.isSleepNotifyOn();
                    Date fr = doc.getSleepStartTime();
                    Date to = doc.getSleepEndTime();
                    BodhiManager.shared().settingGoal(true, GoalType.step, stepGoal, enabled, null, fr, to, new OnFetchListener<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse obj) {
                            // The goal update and redraw are posted to the UI thread, so they do
                            // not depend on which thread delivers the reply.
                            Application.shared().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clears today's step-notified flag once the new goal is
                                    // accepted, the counterpart of the saveStepNotified(true) call
                                    // made at selection.
                                    WalkToday.updateStepNotified(false);

                                    if (User.current() != null) {
                                        // The user's goal changes only after the bracelet accepts,
                                        // so a failed send leaves the old goal displayed.
                                        User.current().getGoal().setSteps(stepGoal);
                                    }
                                    refreshUI();
                                }
                            });

                        }

                        @Override
                        public void onFailure(DIException error) {
                            showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_13));

                        }
                    });
                }

                @Override
                public void onFailure(@Nullable DIException exception) {
                    // A failed notifications lookup only prints the trace; no message is shown and
                    // no command is sent.
                    if (exception != null) exception.printStackTrace();
                }
            });
        }
    }

    private void sendGoalCalorieCommand(final int calGoal) {
        // Unlike steps, no connection check happens before the lookup.
        Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
            @Override
            public void onSuccess(Notifications doc) {
                boolean enabled = doc.isSleepNotifyOn();
                Date fr = doc.getSleepStartTime();
                Date to = doc.getSleepEndTime();
                BodhiManager.shared().settingGoal(true, GoalType.calorie, calGoal, enabled, null, fr, to, new OnFetchListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse obj) {
                        Application.shared().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (User.current() != null) {
                                    User.current().getGoal().setCal(calGoal);
                                }
                                refreshUI();
                            }
                        });

                    }

                    @Override
                    public void onFailure(DIException error) {
                        // The failure dialog is posted to the UI thread here, as the success path
                        // is.
                        Application.shared().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_13));
                            }
                        });
                    }
                });
            }

            // A failed notifications lookup is ignored, so the user sees neither a change nor a
            // message.
            @Override
            public void onFailure(@Nullable DIException exception) {
            }
        });
    }

    /**
     * Follows the calorie flow, but with GoalType.distance and setDistance.
     */
    private void sendGoalDistanceCommand(final int disGoal) {
        Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
            @Override
            public void onSuccess(Notifications doc) {
                boolean enabled = doc.isSleepNotifyOn();
                Date fr = doc.getSleepStartTime();
                Date to = doc.getSleepEndTime();
                BodhiManager.shared().settingGoal(true, GoalType.distance, disGoal, enabled, null, fr, to, new OnFetchListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse obj) {
                        Application.shared().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (User.current() != null) {
                                    User.current().getGoal().setDistance(disGoal);
                                }
                                refreshUI();
                            }
                        });
                    }

                    @Override
                    public void onFailure(DIException error) {
                        showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_13));
                    }
                });
            }

            // A failed lookup is ignored, as for calories.
            @Override
            public void onFailure(@Nullable DIException exception) {
            }
        });
    }

    /**
     * Final and created with the instance, so the same receiver object is registered in onResume
     * and unregistered in onPause.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the completed action is handled; a sync_fail broadcast matches the filter but
            // does nothing.
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.sync.completed")) {
                CommandKit command = (CommandKit) intent.getSerializableExtra("EXTRA_COMMAND_ID");

                // Sport syncs refetch the walk history; any other command id refetches the sleep
                // history.
                if (command.equals(CommandKit.SyncSport) || command.equals(CommandKit.SyncSportHistory)) {
                    refreshSportData();
                } else {
                    refreshSleepData();
                }
            }
        }
    };

}
