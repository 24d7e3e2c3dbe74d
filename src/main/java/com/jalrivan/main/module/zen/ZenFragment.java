/*
 * Drives the zen screen. A two-tab control switches between meditation (index 1) and practice
 * (index 2), and each switch reloads the options adapter, relabels the recent-records title, saves
 * the index and refetches recent records. Option rows in ZenAdapter call back through
 * adapterInteraction into the ask methods, which show pickers and write the chosen ZenOption back
 * into the adapter; sound and reverse choices go to the host activity instead, and come back
 * through refreshSoundOption and refreshReverseOption. The start button reads the adapter's
 * options to launch MeditationActivity, or, for practice, first switches the Bodhi device into
 * start mode. A broadcast receiver registered in onCreate and unregistered in onDetach resets the
 * options to their defaults.
 */
package com.jalrivan.main.module.zen;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.RecentlyZenAdapter;
import com.jalrivan.main.adapter.ZenAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.callbacks.OnTimeCallback;
import com.jalrivan.main.enumeration.ZenType;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.listener.OnFetchListener;
import com.jalrivan.main.util.listener.OnFragmentInteractionListener;
import com.jalrivan.main.util.listener.OnOptionListener;
import com.jalrivan.main.util.protocol.RefreshingProtocol;

import jalrivan.com.core.enumeration.GoalType;
import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.Date;
import java.util.List;

public class ZenFragment extends BaseFragment implements RefreshingProtocol {
    private View rootView;

    private Button btnMediataion;
    private Button btnPractice;
    private Button btnStart;
    private ImageButton btnBluetooth;
    private ViewGroup segmentLayout;
    private ViewGroup containerZentime;
    private ViewGroup containerRotation;
    private TextView txvZentime;
    private TextView txvRotation;
    private TextView txvRecenlyTitle;

    private RecyclerView optionsRecyclerView;
    private ZenAdapter adapter;

    private RecyclerView recentlyRecyclerView;
    private RecentlyZenAdapter recentlyZenAdapter;

    /**
     * Segment index: 1 means meditation and 2 means practice. This matches the button tags and
     * ZenType.getType, and it is set to 1 by init() at construction.
     */
    private int currentSegmentedIndex;

    /**
     * Holds the first-time zen-time explanation dialog built in onZentimeClick.
     */
    AlertDialog dialog;

    public ZenFragment() {
        // Sets the index before any view exists, so the switchSegmentedTabStyle call in
        // onCreateView always has a tab to apply.
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both adapters are built here, before onCreateView, because switchSegmentedTabStyle and
        // refresh use them as soon as the views are bound. They are rebuilt on every onCreate.
        adapter = new ZenAdapter(getContext());
        adapter.setListener(adapterInteraction);

        recentlyZenAdapter = new RecentlyZenAdapter(getContext());
        recentlyZenAdapter.setListener(recentlyZenAdapterListener);

        // Registration happens through the activity here and is undone through getContext() in
        // onDetach, so each create and detach cycle pairs one register with one unregister.
        setupReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's view if it supplies one, and otherwise inflates this screen's own
        // layout.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_zen, null, false);

        segmentLayout = (ViewGroup) rootView.findViewById(R.id.segmentedTab);
        // Clips the segmented tab to its background outline, for example rounded corners;
        // setClipToOutline exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) segmentLayout.setClipToOutline(true);
        containerZentime = (ViewGroup) rootView.findViewById(R.id.view_zentime);
        containerRotation = (ViewGroup) rootView.findViewById(R.id.view_rotation);
        optionsRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // StaggeredGridLayoutManager(1, 1) means one span with orientation 1 (vertical), so it
        // lays out as a plain vertical list.
        optionsRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        optionsRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        optionsRecyclerView.setAdapter(adapter);

        recentlyRecyclerView = (RecyclerView) rootView.findViewById(R.id.recenlty_recyclerview);
        recentlyRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        recentlyRecyclerView.setAdapter(recentlyZenAdapter);

        btnMediataion = (Button) rootView.findViewById(R.id.btn_meditation);
        btnPractice = (Button) rootView.findViewById(R.id.btn_practice);
        btnStart = (Button) rootView.findViewById(R.id.btn_start);

        txvRecenlyTitle = (TextView) rootView.findViewById(R.id.txv_list_title);

        txvZentime = (TextView) rootView.findViewById(R.id.txv_zentime_goal);
        txvRotation = (TextView) rootView.findViewById(R.id.txv_rotation_goal);
        btnBluetooth = (ImageButton) rootView.findViewById(R.id.btn_bluetooth);
        btnBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bluetoothIntent = new Intent(
                        android.provider.Settings.ACTION_BLUETOOTH_SETTINGS
                );
                startActivity(bluetoothIntent);
            }
        });

        // The tags 1 and 2 are read back by tabButtonClick and parsed into the segment index, so
        // they must match ZenType's indices.
        btnMediataion.setTag(1);
        btnPractice.setTag(2);
        btnMediataion.setOnClickListener(tabButtonClick);
        btnPractice.setOnClickListener(tabButtonClick);
        btnStart.setOnClickListener(onStartClick);
        containerZentime.setOnClickListener(onZentimeClick);
        containerRotation.setOnClickListener(onRotationClick);

        // Applies the current index, initially 1, to the new buttons. This also runs
        // adapter.refresh and refresh(), so the first records fetch starts here.
        switchSegmentedTabStyle(currentSegmentedIndex);
        Logger.d("ZenFragment onViewCreated   ");
        return rootView;
    }

    @Override
    public void refreshUI() {
    }

    /**
     * Public hook for the host when this page is selected; it does the same data and goal refresh
     * as onResume but leaves the bluetooth icon alone.
     */
    public void onSelectViewRefresh() {
        refresh();
        refreshGoal();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        refreshGoal();
        // The icon reflects BodhiManager's bluetooth state only at resume time; nothing here
        // updates it while the screen stays visible.
        if(BodhiManager.shared().isBluetoothEnable())
        {
            btnBluetooth.setImageResource(R.drawable.icon_bluetooth_connected);
        }
        else
        {
            btnBluetooth.setImageResource(R.drawable.icon_bluetooth_disconnected);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener or attaching fails, so mListener is non-null for as
        // long as the fragment is attached.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Pairs with setupReceiver from onCreate, so the receiver stops resetting options once the
        // fragment leaves its activity.
        getContext().unregisterReceiver(receiver);
    }

    /**
     * Maps each option row's action to a picker, a host request, or a flag toggle.
     */
    private final ZenAdapter.Listener adapterInteraction = new ZenAdapter.Listener() {
        @Override
        public void onMeditationTimeAction(View view) {
            askTimeOptions(view);
        }

        @Override
        public void onMeditationSoundAction(View view) {
            askSoundOptions(view, ZenType.meditation.toString());
        }

        @Override
        public void onMeditationAlertSWitch(View view) {
            // Flips the saved meditation alert flag by reading its current value and saving the
            // opposite.
            Application.shared().saveShouldAlertMeditiation(!Application.shared().shouldAlertMeditiation());
        }

        @Override
        public void onPracticeTypeAction(View view) {
            askTypeOptions(view);
        }

        @Override
        public void onPracticeContentAction(View view, ZenOption option) {
            askCntentOptions(view, option);
        }

        @Override
        public void onPracticeSoundAction(View view) {
            askSoundOptions(view, ZenType.practice.toString());
        }

        @Override
        public void onPracticeTargetAction(View view) {
            askTargetOptions(view);
        }

        @Override
        public void onPracticeTargetSubAction(View view, ZenOption option) {
            askTargetSubOptions(view, option);
        }

        @Override
        public void onPracticeReverseAction(View view) {
            // The reverse picker belongs to the host; the choice returns through
            // refreshReverseOption.
            if (mListener != null)
                mListener.onFragmentInteraction(Config.URI_SHOW_REVERSE_OPTIONS, null);
        }

        @Override
        public void onPracticeAlertSWitch() {
            Application.shared().saveShouldAlertPractice(!Application.shared().shouldAlertPractice());
            Logger.d("onPracticeAlertSWitch touch " + Application.shared().shouldAlertPractice());
        }
    };

    private void init() {
        currentSegmentedIndex = 1;
    }

    /**
     * Zero means restore the last saved tab, and any other value is used as the index. For
     * example, with 2 saved, switchZenSegmentedTab(0) shows practice.
     */
    public void switchZenSegmentedTab(int zenType) {
        if (zenType == 0) {
            int defaultZenTyep = Application.shared().getZenCurrentSegmentedIndex();
            switchSegmentedTabStyle(defaultZenTyep);
        } else {
            switchSegmentedTabStyle(zenType);
        }
    }

    /**
     * Any index reaches ZenType, the adapter and storage, but only 1 and 2 restyle the buttons and
     * title; another value leaves them as they were.
     */
    private void switchSegmentedTabStyle(int index) {
        ZenType type = ZenType.getType(index);
        currentSegmentedIndex = index;
        adapter.refresh(type);

        if (index == 1) {
            btnMediataion.setSelected(true);
            btnMediataion.setTextColor(Color.WHITE);
            btnPractice.setSelected(false);
            btnPractice.setTextColor(getColor(R.color.colorAccent));
            txvRecenlyTitle.setText(getString(R.string.Zen_recentMeditationRecords));
        } else if (index == 2) {
            btnMediataion.setSelected(false);
            btnMediataion.setTextColor(getColor(R.color.colorAccent));
            btnPractice.setSelected(true);
            btnPractice.setTextColor(Color.WHITE);
            txvRecenlyTitle.setText(getString(R.string.Zen_recentPracticeRecords));
        }
        // Saving the index lets switchZenSegmentedTab(0) restore this tab later.
        Application.shared().saveZenCurrentSegmentedIndex(currentSegmentedIndex);
        this.refresh();
    }

    private final View.OnClickListener tabButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View button) {
            try {
                // The tag is an Integer set in onCreateView; it is turned into a string and parsed
                // back. A missing tag raises NullPointerException, and a non-numeric tag raises
                // NumberFormatException; both are caught.
                int index = Integer.parseInt(button.getTag().toString());
                // Tapping the tab already shown does nothing, which avoids a needless adapter
                // reload and records fetch.
                if (index == currentSegmentedIndex) return;

                switchSegmentedTabStyle(index);
            } catch (NullPointerException exc) {
                exc.printStackTrace();
            } catch (NumberFormatException exc) {
                exc.printStackTrace();
            }
        }
    };

    /**
     * 開始按鈕的 View Listener，依目前分頁開始冥想或修行
     */
    View.OnClickListener onStartClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ZenType type = ZenType.getType(currentSegmentedIndex);
            if (type == ZenType.meditation) {
                startMeditation();
            } else if (type == ZenType.practice) {
                // While the device is synchronizing, a busy dialog is shown and practice starts
                // only when its callback reports that sync has stopped.
                if (BodhiManager.shared().isSynchronization()) {
                    showSystembusyLoadingDialog(new checkSyncCallback() {
                        @Override
                        public void isStopSync() {
                            startPractice();
                        }
                    });
                } else {
                    startPractice();
                }
            }
        }
    };

    private final View.OnClickListener onZentimeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On the first tap, a rule explanation appears and the flag is saved only when its
            // button is pressed. If the dialog is closed another way, the explanation shows again
            // on the next tap.
            if (!Application.shared().shouldAlertFirstZen()) {
                try {
                    dialog = new AlertDialog.Builder(getContext()).setTitle(getString(R.string.Main_zenTime))
                            .setMessage(getString(R.string.Zen_zenTimeRuleMessage))
                            .setIcon(R.mipmap.ic_launcher)
                            .setPositiveButton(getString(R.string.Common_dismiss), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showZenTimeSelect();
                                    Application.shared().saveAlertFirstZen(true);
                                }
                            })
                            .create();
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                showZenTimeSelect();
            }
        }
    };

    private final View.OnClickListener onRotationClick = new View.OnClickListener() {
        @Override
        public void onClick(View anchor) {
            // Rotation goal changes are refused during sync, and only the busy dialog is shown.
            if (BodhiManager.shared().isSynchronization()) {
                showSystembusyDialogFragment();
                return;
            }

            List<ZenOption> options = ZenOption.getRotations();
            // With no user or goal, no picker opens.
            if (User.current() == null || User.current().getGoal() == null) return;
            // Preselects the user's current rotations goal in the picker.
            int index = ZenOption.getIndexWith(User.current().getGoal().getRotationsAsZenOption(), options);
            askOptions(options, anchor, index, new OnOptionListener() {
                @Override
                public void onSelect(ZenOption option) {
                    // The notified flag is saved before the device update is tried, so it is set
                    // even when the device is not connected or the update fails.
                    Application.shared().saveRotationNotified(true);
                    doUpdateGoalRotationsCommand(option);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    };

    private final RecentlyZenAdapter.Listener recentlyZenAdapterListener = new RecentlyZenAdapter.Listener() {
        @Override
        public void loadMore() {
            if (mListener != null) {
                Bundle bundle = new Bundle();
                // The history screen opens on the same type as the current tab, passed as its
                // index.
                bundle.putInt("TAG_ZEN_TYPE", currentSegmentedIndex);
                mListener.onFragmentInteraction(Config.URI_ZEN_HISTORY, bundle);
            }
        }
    };

    /**
     * Fetches recent records for the current tab's type tag and hands them to the recent-records
     * adapter. A failed fetch leaves the list as it was.
     */
    private void refresh() {
        ZenType type = ZenType.getType(currentSegmentedIndex);
        Zen.build().fetchByType(type.toTag(), new OnFetchCallback<Zen>() {
            @Override
            public void onSuccess(List<Zen> list) {
                if (recentlyZenAdapter != null) recentlyZenAdapter.refresh (list);
            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });
    }

    /**
     * Called by the host after the sound picker returns. It does nothing before onCreate has built
     * the adapter.
     */
    public void refreshSoundOption(ZenOption option){
        if(adapter != null){
            adapter.updateSelectedSoundOption(option);
        }
    }

    /**
     * The friend picked on the Transfer row's list; like the sound, ignored before onCreate.
     */
    public void refreshReverseOption(ZenOption option) {
        if (adapter != null) {
            adapter.updateSelectedReverseOption(option);
        }
    }

    private void refreshGoal() {
        // Not attached means no context for getString, so the goal labels are left untouched.
        if (!isAdded()) return;

        int minutes = User.current().getGoal().getZenTime();
        // Splits total minutes for display; for example, 90 becomes 1 hour and 30 minutes.
        CharSequence zenTimeString = Helper.formatHourAndMinute(minutes / 60, minutes % 60);
        CharSequence rotationsString = Helper.getStringUsingSpannableString(User.current().getGoal().getRotations(), Helper.getZenTimesUnit());

        // Both labels end with a per-day unit after a slash.
        txvZentime.setText(zenTimeString + "/" + getString(R.string.Common_unitDay));
        txvRotation.setText(rotationsString + "/" + getString(R.string.Common_unitDay));
    }

    private void askTimeOptions(View anchor) {
        List<ZenOption> options = ZenOption.getTimeOptions();
        // Finds the adapter's current time choice in the list so the picker opens on it.
        int index = ZenOption.getIndexWith(adapter.getTimeOption(), options);
        Logger.d("askTimeOptions " + adapter.getTimeOption() + ", index: " + index + ", options: " + options);
        askOptions(options, anchor, index, new OnOptionListener() {
            @Override
            public void onSelect(ZenOption option) {
                Logger.w("onSelect", option.getName());
                adapter.updateSelectedTimeOption(option);
                // The time choice is saved as soon as it is picked, by reading back the adapter's
                // value after the update.
                Application.shared().saveTimeOption(adapter.getTimeOption());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void askSoundOptions(View anchor, String type) {
        if (mListener != null) {
            Bundle bundle = new Bundle();
            // Passes the current sound so the host's picker can mark it; the type string tells it
            // whether the choice is for meditation or practice.
            bundle.putParcelable("EXTRA_CURRENT_OPTION", adapter.getSoundOption());
            bundle.putString("type", type);
            mListener.onFragmentInteraction(Config.URI_ZEN_ASK_SOUND, bundle);
        }
    }

    private void askTypeOptions(View anchor) {
        List<ZenOption> options = ZenOption.getTypeOptions();
        int index = ZenOption.getIndexWith(adapter.getTypeOption(), options);
        askOptions(ZenOption.getTypeOptions(), anchor, index, new OnOptionListener() {
            @Override
            public void onSelect(ZenOption option) {
                Logger.w("onSelect", option.getName());
                adapter.updateSelectedTypeOption(option);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void askCntentOptions(View anchor, ZenOption typeOption) {
        List<ZenOption> options = null;
        // The content list depends on the chosen type's id: ty1, ty2 and ty3 each have their own
        // list.
        if (typeOption.getId().equals("ty1")) {
            options = ZenOption.getContentOptions();
        } else if (typeOption.getId().equals("ty2")) {
            options = ZenOption.getContent2Options();
        } else if (typeOption.getId().equals("ty3")) {
            options = ZenOption.getContent3Options();
        }

        // Finds the current content choice in the list so the picker opens on it.
        int index = ZenOption.getIndexWith(adapter.getContentOption(), options);
        askOptions(options, anchor, index, new OnOptionListener() {
            @Override
            public void onSelect(ZenOption option) {
                Logger.w("onSelect", option.getName());
                adapter.updateSelectedContentOption(option);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void askTargetOptions(View anchor) {
        List<ZenOption> options = ZenOption.getTargetOptions();
        int index = ZenOption.getIndexWith(adapter.getTargetOption(), options);
        askOptions(options, anchor, index, new OnOptionListener() {
            @Override
            public void onSelect(ZenOption option) {
                Logger.w("onSelect", option.getName());
                adapter.updateSelectedTargetOption(option);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void askTargetSubOptions(final View anchor, ZenOption targetOption) {
        // Target id "1" offers time options without the none entry, preselected from the time
        // choice. Id "2" offers count options, preselected from the sub-target. Both write the
        // pick into the sub-target.
        if (targetOption.getId().equals("1")) {
            List<ZenOption> options = ZenOption.getTimeOptionsWithOutNone();
            int index = ZenOption.getIndexWith(adapter.getTimeOption(), options);
            askOptions(options, anchor, index, new OnOptionListener() {
                @Override
                public void onSelect(ZenOption option) {
                    adapter.updateSelectedSubTargetOption(option);
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (targetOption.getId().equals("2")) {
            List<ZenOption> options = ZenOption.getTimesOptions();
            int index = ZenOption.getIndexWith(adapter.getSubTargtOption(), options);
            askOptions(options, anchor, index, new OnOptionListener() {
                @Override
                public void onSelect(ZenOption option) {
                    adapter.updateSelectedSubTargetOption(option);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void askReverseOptions(View anchor) {
        List<ZenOption> options = ZenOption.getReverseOptions();
        askOptions(options, anchor, new OnOptionListener() {
            @Override
            public void onSelect(ZenOption option) {
                Logger.w("onSelect", option.getName());
                adapter.updateSelectedSubTargetOption(option);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void startMeditation() {
        // Meditation needs both a time and a sound choice; without either, the tap does nothing.
        if (adapter.getTimeOption() == null || adapter.getSoundOption() == null) return;

        // Saves the last choices so they can be restored later, then passes the same options to
        // the activity as extras.
        Application.shared().saveTimeOption(adapter.getTimeOption());
        Application.shared().saveSoundOption(adapter.getSoundOption());

        Intent intent = new Intent(getActivity(), MeditationActivity.class);
        // Marks the session as started by the user from this screen.
        intent.putExtra("EXTRA_MEDITATION_TYPE_USER", true);
        intent.putExtra("EXTRA_TIME_OPTION", adapter.getTimeOption());
        intent.putExtra("EXTRA_SOUND_OPTION", adapter.getSoundOption());

        getActivity().startActivity(intent);
    }

    private void startPractice() {
        // Practice needs sound, type and content choices; a target is optional.
        if (adapter.getSoundOption() == null || adapter.getTypeOption() == null || adapter.getContentOption() == null)
            return;

        // Without a device connection, an error message is shown and the device is not contacted.
        if (!BodhiManager.shared().isConnected()) {
            showDialogMessage(getString(R.string.Zen_practiceTitle), getString(R.string.Error_11_11));
            return;
        }

        // The device call reports back through a listener, and both outcomes are moved onto the UI
        // thread before touching the fragment.
        BodhiManager.shared().settingBodhiStart(true,new OnFetchListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //關閉主動同步
                        Application.shared().saveShouldStopBodhiMode(true);
                        // The stop flag is saved before the attach check, so it is stored even if
                        // the fragment has gone by the time the device answers.
                        if (!isAdded()) return;
                        showPracticeActivity();
                    }
                });
            }

            @Override
            public void onFailure(DIException exception) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        showDialogMessage(getString(R.string.Zen_practiceTitle), getString(R.string.Error_11_13));
                    }
                });

            }
        });

    }

    /**
     * Saves all practice choices first, then launches PracticeActivity with the same values as
     * extras.
     */
    private void showPracticeActivity(){
        Application.shared().saveTypeOption(adapter.getTypeOption());
        Application.shared().saveContentOption(adapter.getContentOption());
        Application.shared().saveSoundPracticeOption(adapter.getSoundOption());

        ZenOption targetTypeOption = adapter.getTargetOption();
        // A target is optional. When present, the sub-target is saved as a time for id "1" or as a
        // count for id "2".
        if (targetTypeOption != null) {
            Application.shared().saveSubTargetOption(adapter.getTargetOption());
            if (targetTypeOption.getId().equals("1")) {
                Application.shared().saveSubTargetTime(adapter.getSubTargtOption());
            } else if (targetTypeOption.getId().equals("2")) {
                Application.shared().saveSubTargetTimes(adapter.getSubTargtOption());
            }
        }

        Intent intent = new Intent(getActivity(), PracticeActivity.class);
        intent.putExtra("isActivityContent", false);
        intent.putExtra("EXTRA_SOUND_OPTION", adapter.getSoundOption());
        intent.putExtra("EXTRA_TYPE_OPTION", adapter.getTypeOption());
        intent.putExtra("EZTRA_CONTENT_OPTION", adapter.getContentOption());
        intent.putExtra(PracticeActivity.EXTRA_PRACTICE_REVERSE_OPTION, adapter.getReverseOption());

        // Optional extras are added only when a value exists, so the activity sees them as absent
        // rather than null.
        if (adapter.getTargetOption() != null) {
            intent.putExtra("EXTRA_TARGET_OPTION", adapter.getTargetOption());
        }
        if (adapter.getSubTargtOption() != null) {
            intent.putExtra("EXTRA_PRACTICE_SUB_TARGET_OPTION ", adapter.getSubTargtOption());
        }
        if (adapter.getSubTargtOption() != null) {
            intent.putExtra("EXTRA_TIME_OPTION", adapter.getTimeOption());
        }
        getActivity().startActivity(intent);
    }
    
    /**
     * The option id is a bead-count goal, and the device is set in rotations. Float division and
     * ceil round up; for example, a goal of 1000 with 108 beads gives 9.26, sent as 10. The user's
     * goal keeps the raw count.
     */
    private void doUpdateGoalRotationsCommand(ZenOption option) {
         if (!BodhiManager.shared().isConnected()) {
             showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_11));
             return;
         }

         try {
             final int goal = Integer.parseInt(option.getId());
             final int beads = Device.getBeadsNumber();



             // The first saved notification settings are fetched so settingGoal can send the sleep
             // notification values along with the new goal. If that fetch fails, no goal update is
             // sent.
             Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
                 @Override
                 public void onSuccess(Notifications model) {
                     boolean isSleepNotifyOn=model.isSleepNotifyOn();
                     Date sleepStartTime=model.getSleepStartTime();
                     Date sleepEndTime=model.getSleepEndTime();
                     Number rotation = Math.ceil((float) goal / beads);
                     BodhiManager.shared().settingGoal(true, GoalType.rotation, rotation.intValue(),isSleepNotifyOn,null,sleepStartTime,sleepEndTime, new OnFetchListener<BaseResponse>() {
                         @Override
                         public void onSuccess(BaseResponse response) {
                             // On the UI thread, the new goal is compared with the old one before
                             // the old one is overwritten, then the labels are redrawn;
                             // refreshGoal skips the drawing if the fragment is no longer
                             // attached.
                             Application.shared().runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     //取得目前目標，與新設定的目標
                                     if(goal>(User.current().getGoal()).getRotations())
                                     {
                                         //表示有加大目標，代表可以在呼叫推播
                                         BodhiToday.updateTodayRotationsNotified(false);

                                     }
                                     (User.current().getGoal()).setRotations(goal);
                                     refreshGoal();
                                 }
                             });

                         }

                         @Override
                         public void onFailure(DIException exception) {
                             Application.shared().runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     // Failure messages are shown only while the fragment is still
                                     // attached.
                                     if (!isAdded()) return;
                                     showDialogMessage(getString(R.string.Zen_practiceTitle), getString(R.string.Error_11_13));
                                 }
                             });
                         }
                     });
                 }

                 @Override
                 public void onFailure(@Nullable DIException exception) {

                 }
             });


         } catch (NumberFormatException e) {
             // A non-numeric option id changes nothing beyond printing the stack trace.
             e.printStackTrace();
         }

     }

    /**
     * Listens for the options-reset action broadcast to the activity.
     */
    public void setupReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalrivan.reset.options");
        getActivity().registerReceiver(receiver, filter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is matched ignoring case. The adapter restores its default options and
            // then redraws every row.
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.reset.options")) {
                adapter.initDefaultOptions();
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The picker starts at the current goal minutes, and the result is turned back into minutes;
     * for example, 1 h 15 min gives 75. The notified flag is set only when the goal grows. Only
     * the local goal object and labels change here; no device command is sent.
     */
    private void showZenTimeSelect() {
        askIntervalDialog(User.current().getGoal().getZenTime(), new OnTimeCallback() {
            @Override
            public void completion(int hour, int minute) {
                int zentime = (hour * 60) + minute;
                if (zentime > User.current().getGoal().getZenTime()) {
                    Application.shared().saveZenTimeNotified(true);
                }
                User.current().getGoal().setZenTime(zentime);
                refreshGoal();
            }
        });
    }
}
