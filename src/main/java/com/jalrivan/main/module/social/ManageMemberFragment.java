/*
 * Lists the members of one group activity and lets the owner, when opened as a manager, toggle
 * edit mode, remove members and open the invite screen. onCreate reads the activity id and manager
 * flag from the arguments, fetches the GroupActivity from Realm, builds the adapter and registers
 * a broadcast receiver. refreshUI then sets the buttons from the manager flag, ownership, goal
 * ratio and timing, and asks the adapter to load members. A delete is confirmed in a bottom
 * dialog, sent through removeMember, applied to model and adapter on success, and announced by a
 * member-updated broadcast that this fragment's own receiver also answers with an adapter refresh.
 */
package com.jalrivan.main.module.social;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.ManageMemberAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.Friend;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.util.Config;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import jalrivan.com.core.util.DIException;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ManageMemberFragment extends BaseFragment {

    /**
     * Created in onCreate, so its runnables run on the thread that created the fragment; the
     * receiver posts its refresh through it.
     */
    Handler handler;
    String groupId;
    GroupActivity currentGroupActivity;
    ManageMemberAdapter adapter;
    List<Friend> friens = new ArrayList<>();
    /**
     * Stays false when there are no arguments or the "isManage" key is absent, which hides the
     * edit button in refreshUI.
     */
    boolean isManager = false;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // setupReceiver registers only this action, and this check still filters it, ignoring
            // case.
            if (action.equalsIgnoreCase("com.jalrivan.group.activity.member.updated")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // currentGroupActivity stays null when the Realm fetch failed, and then no
                        // refresh happens.
                        if (adapter != null && currentGroupActivity != null) adapter.refresh(currentGroupActivity.getId());
                    }
                });

            }
        }
    };

    TextView mTitle;
    Button btnBack, btnEdit, btnInvite;
    View root;


    public ManageMemberFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the activity id and the "isManage" flag from the arguments, then loads the group
     * activity from Realm. refreshUI reads currentGroupActivity once the view is created. A failed
     * fetch leaves it null, and refreshUI then stops after the edit button's text.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            groupId = getArguments().getString("EXTRA_ACTIVITY_ID");
            isManager = getArguments().getBoolean("isManage", false);

            if (groupId != null) {
                RealmManager.shared().fetchFirstItem(GroupActivity.class, "id", groupId, new OnSingleFetchCallback<RealmObject>() {
                    @Override
                    public void onSuccess(RealmObject result) {
                        currentGroupActivity = (GroupActivity) result;
                    }

                    @Override
                    public void onFailure(@Nullable DIException e) {

                    }
                });

            }
        }
        handler = new Handler();
        adapter = new ManageMemberAdapter(this.getContext());
        adapter.setListener(onItemAction);

        // Runs after the adapter and its listener exist; the registration lasts until onDestroy
        // unregisters the same receiver.
        setupReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_manage_member, container, false);

        // An empty click listener makes the root clickable, so taps on blank space are consumed by
        // this fragment rather than reaching views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        RecyclerView listView = (RecyclerView) root.findViewById(R.id.recyclerview);
        listView.setAdapter(adapter);
        // One span in vertical orientation makes the staggered grid behave as a single-column
        // list.
        listView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        mTitle = (TextView) root.findViewById(R.id.txv_header);
        btnBack = (Button) root.findViewById(R.id.btn_back);
        btnEdit = (Button) root.findViewById(R.id.btn_edit);
        btnInvite = (Button) root.findViewById(R.id.btn_invite);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        btnEdit.setOnClickListener(onEditClick);
        btnInvite.setOnClickListener(onInviteClick);

        return root;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refreshUI uses mTitle and the buttons, so it must run after onCreateView has bound them.
        refreshUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call made by setupReceiver in onCreate.
        getContext().unregisterReceiver(receiver);
    }

    private void setupReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalrivan.group.activity.member.updated");
        getContext().registerReceiver(receiver, intentFilter);
    }

    /**
     * Trace for a manager who owns an unfinished activity with goal ratio 0.5: title set, edit and
     * invite shown, members loaded, invite enabled only if shouldCreateZen is true and the
     * activity is not past. For a non-manager, edit is made INVISIBLE, which keeps its layout
     * space, and invite is GONE.
     */
    private void refreshUI() {
        // check state

        if (isManager) mTitle.setText(getString(R.string.Activity_manageMembers));
        else btnEdit.setVisibility(View.INVISIBLE);

        // This label is re-read after every toggle in onEditClick, so it always matches the
        // adapter's editing flag.
        if (adapter.isEdiging()) btnEdit.setText(getString(R.string.Common_done));
        else btnEdit.setText(getString(R.string.Common_edit));

        if (currentGroupActivity == null) return;

        if (isManager && currentGroupActivity.isOwner()) {
            btnEdit.setVisibility(View.VISIBLE);
            btnInvite.setVisibility(View.VISIBLE);

            // A ratio of 1 or more, for example 1.0 once the goal is met, hides the invite button
            // even for the owner.
            if (currentGroupActivity.getGoalRatio() >= 1) btnInvite.setVisibility(View.GONE);
        } else {
            btnEdit.setVisibility(View.INVISIBLE);
            btnInvite.setVisibility(View.GONE);
        }
        // load data
        adapter.refresh(currentGroupActivity.getId());

        // With shouldCreateZen true and isPast false the button is enabled; either a false
        // shouldCreateZen or a past activity disables it.
        if (!currentGroupActivity.shouldCreateZen() || currentGroupActivity.isPast()) {
            btnInvite.setEnabled(false);
        } else {
            btnInvite.setEnabled(true);
        }
    }

    View.OnClickListener onEditClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the adapter's mode, then refreshUI updates the button label and reloads the
            // member list.
            adapter.setEditing(!adapter.isEdiging());
            refreshUI();
        }
    };

    View.OnClickListener onInviteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Forwards this fragment's own arguments unchanged, so the invite screen receives the
            // same EXTRA_ACTIVITY_ID.
            if (mListener != null) mListener.onFragmentInteraction(Config.URI_ACTIVITY_INVITE, getArguments());
        }
    };

    ManageMemberAdapter.Listener onItemAction = new ManageMemberAdapter.Listener() {
        @Override
        public void onItemClick(Friend friend) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA_SELECTED_FRIEND", friend);
            // The friend-info screen is asked to hide its button when opened from this list.
            bundle.putBoolean("EXTRA_SHOW_BOTTON", false);
            if (mListener != null) {
                mListener.onFragmentInteraction(Config.URI_SHOW_FRIENDS_INFO, bundle);
            }
        }

        @Override
        public void onDeleteItemClick(Friend friend) {
            askDeleteDialog(friend);
        }
    };


    private void askDeleteDialog(final Friend friend) {
        // Title is empty and the message is the localized format string filled with the friend's
        // name; only the confirming callback, which runs doDelete, is supplied, and the other is
        // null.
        askRemoveMember("",String.format(Locale.getDefault(), getString(R.string.Activity_deleteMemberMessage), friend.getName()), true, new BottomDialog.ButtonCallback() {
            @Override
            public void onClick(@NonNull BottomDialog dialog) {
                doDelete(friend);
            }
        }, null);
    }

    private void doDelete(final Friend friend) {
        // The loading dialog is dismissed in both the success and failure branches below.
        showLoadingDialog();

        currentGroupActivity.removeMember(friend, new OnSingleFetchCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // Both outcomes hand their UI work to Application.shared().runOnUiThread before
                // touching dialogs, model or adapter.
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() { // update UI
                        dismissLoadingDialog();
                        // The model drops the member first, then the adapter removes its row, then
                        // the broadcast also reaches this fragment's receiver, which refreshes the
                        // adapter from the activity id.
                        currentGroupActivity.deleteMembers(friend.getId());
                        adapter.deleteItem(friend);
                        Context context = getContext();
                        // getContext returns null once the fragment is detached, in which case no
                        // broadcast is sent.
                        if (context != null) context.sendBroadcast(new Intent("com.jalrivan.group.activity.member.updated"));
                    }
                });
            }

            @Override
            public void onFailure(@Nullable final DIException e) {

                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() { // show message
                        dismissLoadingDialog();

                        // Falls back to the title string as the message when the exception or its
                        // message is null.
                        showDialogMessage(getString(R.string.Activity_deleteMemberErrorTitle), e != null && e.getMessage() != null ? e.getMessage() : getString(R.string.Activity_deleteMemberErrorTitle));
                    }
                });

            }
        });
    }

}
