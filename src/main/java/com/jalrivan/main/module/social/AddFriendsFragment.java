/*
 * Shows two friend lists side by side: entries from Friend.fetchBodhiFriends, which can be added
 * or have a pending invitation cancelled, and device contacts from Friend.fetchContactFriends,
 * which can be invited through a share chooser. onCreate builds both adapters and registers a
 * broadcast receiver for contact-import and permission broadcasts. onCreateView binds the views
 * and starts the first fetches. Each contact refresh sends contact phone numbers to
 * BodhiUserRecord.isBodhiUsers, marks the matches and, after a delay, refetches both lists. One
 * search box filters both adapters, and onResume schedules a contact import behind a loading
 * dialog.
 */
package com.jalrivan.main.module.social;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.AddFriendsAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.Friend;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.gson.BodhiUserRecord;
import com.jalrivan.main.util.Config;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog helpers (showDialogMessage, showLoadingDialog, dismissLoadingDialog,
 * showLogoutDialogMessage) and mListener are not declared in this class, so they are inherited
 * from BaseFragment.
 */
public class AddFriendsFragment extends BaseFragment {

    /**
     * Each successful fetch replaces this list whole. It starts empty so the adapter has something
     * to hold before the first result arrives.
     */
    List<Friend> bodhiFriends = new ArrayList<>();
    /**
     * getPhoneNumbers iterates this list, so it must be replaced with the fresh fetch result
     * before the lookup is started.
     */
    List<Friend> contactFriends = new ArrayList<>();

    /**
     * Both adapters are built in onCreate rather than onCreateView, so they already exist when the
     * views bind them and they outlive a recreated view.
     */
    AddFriendsAdapter bodhiAdapter;
    AddFriendsAdapter contactAdapter;

    RecyclerView bodhiRecyclerView;
    RecyclerView contactsRecyclerView;

    TextView txv_friends;
    TextView txv_contacts;

    Button btnClose;
    /**
     * mHandler is created in onCreateView, and onResume posts to it. This works because the
     * fragment lifecycle runs onCreateView before onResume.
     */
    Handler mHandler;
    View root;

    /**
     * Action names are compared case-insensitively. An import broadcast reloads the contact list,
     * and a grant broadcast starts the import.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.contacts.imported")) {
                refreshContactFriends();
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.contacts.permission.granted")) {
                importContactsIfNeed();
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.contacts.permission.denied")) {
                // On denial, the error dialog appears only when the system would not show a
                // rationale, such as after the user declined with "don't ask again".
                if (!AddFriendsFragment.this.shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                    // The message template is formatted with the same literal that fills the
                    // header texts in onCreateView.
                    showDialogMessage(getString(R.string.Group_accessContactsErrorTitle), String.format(getString(R.string.Group_accessContactsErrorMessage), "Leap Beads"));
                }
            }
        }
    };

    //--------------------------------------------
    // PUBLIC METHODS
    //--------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The second constructor argument, 1 for this list and 2 for contacts, is the only
        // difference between the two adapters apart from their listeners.
        bodhiAdapter = new AddFriendsAdapter(getContext(), 1);
        bodhiAdapter.setListener(onAddAction);
        contactAdapter = new AddFriendsAdapter(getContext(), 2);
        contactAdapter.setListener(onInviteAction);

        // Registration here is paired with unregisterReceiver in onDestroy, so the receiver lives
        // as long as the fragment and not just its view.
        setupReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(receiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mHandler = new Handler();
        root = inflater.inflate(R.layout.fragment_add_friends, container, false);
        // The listener does nothing but makes the root clickable, so taps on empty areas are
        // consumed here instead of reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Do nothing
            }
        });

        txv_friends = (TextView)root.findViewById(R.id.txv_friends);
        txv_contacts = (TextView)root.findViewById(R.id.txv_contacts);

        txv_friends.setText(String.format(getString(R.string.Group_contactsUsingBodhi), "Leap Beads"));
        txv_contacts.setText(String.format(getString(R.string.Group_contactsNotUsingBodhi), "Leap Beads"));

        bodhiRecyclerView = (RecyclerView)root.findViewById(R.id.recyclerview_bodhi);
        // A staggered grid with one vertical span lays the rows out as a plain vertical list.
        bodhiRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        bodhiRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bodhiRecyclerView.setAdapter(bodhiAdapter);

        contactsRecyclerView = (RecyclerView)root.findViewById(R.id.recyclerview_contacts);
        contactsRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        contactsRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        contactsRecyclerView.setAdapter(contactAdapter);

        //--------------------------------------------
        // Close button
        //--------------------------------------------
        btnClose = (Button)root.findViewById(R.id.btn_back);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the activity's back handling, so whatever that does for the
                // back key also happens here.
                getActivity().onBackPressed();
            }
        });

        SearchView search = (SearchView)root.findViewById(R.id.search_friends);
        search.setOnQueryTextListener(queryTextListener);

        // Both fetches run each time the view is created, so a recreated view reloads fresh data
        // into the adapters kept from onCreate.
        refreshBodhiFriends();
        refreshContactFriends();
        checkContactPermissions();

        return root;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("AddFriendsFragment onResume()");
        // The permission is read on every resume. From API 23 the import runs only when the
        // permission is granted; below 23 it is always scheduled, because permissions are granted
        // at install time there.
        int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
        if (Build.VERSION.SDK_INT >= 23) {
            if (permission == PackageManager.PERMISSION_GRANTED && permission == PackageManager.PERMISSION_GRANTED) {
                showLoadingDialog();
                // The import runs 500 ms later on the main thread, and the loading dialog stays up
                // until importContactsIfNeed returns.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        importContactsIfNeed();
                        dismissLoadingDialog();
                    }
                }, 500);
            }
        } else {
            showLoadingDialog();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    importContactsIfNeed();
                    dismissLoadingDialog();
                }
            }, 500);
        }
    }

    //--------------------------------------------
    // PRIVATE METHODS
    //--------------------------------------------
    protected void setupReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalrivan.contacts.imported");
        filter.addAction("com.jalrivan.contacts.permission.granted");
        filter.addAction("com.jalrivan.contacts.permission.denied");

        getContext().registerReceiver(receiver, filter);
    }

    /**
     * A failed fetch is ignored, so the adapter keeps showing the previous list.
     */
    private void refreshBodhiFriends() {

        Friend.fetchBodhiFriends(new OnFetchCallback<Friend>() {
            @Override
            public void onSuccess(List<Friend> items) {
                bodhiFriends = items;
                bodhiAdapter.refresh(bodhiFriends);

                // The height is recalculated after every successful fetch, because it depends on
                // the new item count.
                caculteBodhiHeight();
            }

            @Override
            public void onFailure(@Nullable DIException exception) {
            }
        });
    }

    /**
     * With four or more items the list gets a fixed height of 400 pixels and scrolls inside it.
     * With fewer it wraps its content, so 3 rows show in full while 10 rows are cut off at 400.
     */
    private void caculteBodhiHeight(){
        if (null != bodhiAdapter && 4 <= bodhiAdapter.getItemCount()){
            ViewGroup.LayoutParams lp = bodhiRecyclerView.getLayoutParams();
            lp.height = 400;
            bodhiRecyclerView.setLayoutParams(lp);

        }else{
            ViewGroup.LayoutParams lp = bodhiRecyclerView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bodhiRecyclerView.setLayoutParams(lp);
        }
    }


    private void refreshContactFriends() {

        Friend.fetchContactFriends(new OnFetchCallback<Friend>() {
            @Override
            public void onSuccess(List<Friend> items) {

                contactFriends = items;
                // The contact list is shown at once. The lookup below only adjusts which entries
                // are marked, and it uses the numbers collected from this new list.
                contactAdapter.refresh(contactFriends);

                // 檢查是不是bodhi使用者
                BodhiUserRecord.isBodhiUsers(getPhoneNumbers(), new OnFetchCallback<BodhiUserRecord>() {
                            @Override
                            public void onSuccess(final List<BodhiUserRecord> bodhiUserItems) {

                                // The lookup callback is switched onto the UI thread before the
                                // matches are marked and the lists are touched.
                                Application.shared().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.w("isBodhiUsers: " + bodhiUserItems.size());
                                        for (BodhiUserRecord record : bodhiUserItems) {
                                            // Each record returned by the lookup marks the contact
                                            // with the matching phone as a user, along with the
                                            // record's id.
                                            Friend.markFriendAsBodhiUser(record.getPhone(), record.getId());
                                            Logger.w("isBodhiUsers item: " + record);
                                        }

                                        // The lists are refetched 500 ms later and only when at
                                        // least one match came back. This refetch calls
                                        // refreshContactFriends again, and the cycle stops on the
                                        // first lookup that returns no records.
                                        Application.shared().runOnUiThreadDelay(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(bodhiUserItems.size() > 0){
                                                    refreshBodhiFriends();
                                                    refreshContactFriends();
                                                }
                                            }
                                        },500);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(@Nullable DIException exception) {
                                // A failed lookup is only printed. The contact list already shown
                                // stays unchanged.
                                if (exception != null) {
                                    exception.printStackTrace();
                                }
                            }
                        });
            }

            @Override
            public void onFailure(@Nullable DIException e) {
            }
        });
    }

    /**
     * The friend is used only for the log line. Every invite shares the same fixed subject and
     * text, and the chooser lets the user pick the sending app.
     */
    private void inviteFriend(Friend friend) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Bodhi");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "我邀請你使用Bodhi，歡迎加入我們。\n" + "http://www.google.com");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.Group_inviting)));

        Logger.d("sendto: " + friend.getPhone());
    }

    /**
     * Only contacts not yet marked as users and with a non-null phone are collected, using
     * getHandledPhoneNumber. As a side effect each collected contact is flagged through
     * setBidhiChecked(true).
     */
    private List<String> getPhoneNumbers(){
        List<String> phoneList = new ArrayList<>();
        for(Friend friend: contactFriends){
            Logger.d("getPhoneNumbers " + friend.getPhone() + ", " + friend.isBidhiChecked() +  ",isUsingBodhi: " + friend.isUsingBodhi());
            if(!friend.isUsingBodhi() && friend.getPhone() != null){
                phoneList.add(friend.getHandledPhoneNumber());
                friend.setBidhiChecked(true);
            }
        }
        return phoneList;
    }

    /**
     * Only the first adapter is notified, and the null check allows calling this before onCreate
     * has built it.
     */
    public void refresh(){
        if (null != bodhiAdapter) {
            bodhiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When offline, a dialog is shown and nothing is sent, so no loading dialog appears. Otherwise
     * sendAddFriend is responsible for dismissing the loading dialog on both success and failure.
     */
    private void doAddFriend(Friend friend) {

        if (Application.shared().isConnected() == false) {
            showDialogMessage(getString(R.string.Group_addFriend), getString(R.string.Error_2_1));
            return;
        }

        showLoadingDialog();
        sendAddFriend(friend);
    }

    /**
     * The status is cleared locally and saved. The update callbacks only log, so the dialog is
     * dismissed and the list refetched after 500 ms whatever the save's outcome.
     */
    private void doCancelInvite(final Friend friend) {

        if (Application.shared().isConnected() == false) {
            showDialogMessage(getString(R.string.Group_cancelInvitation), getString(R.string.Error_2_1));
            return;
        }

        Logger.w("doCancelInvite Success Status: ");
        showLoadingDialog();
        friend.setStatus("");
        friend.update(new OnBasicCallback() {
            @Override
            public void onSuccess() {
                Logger.w("AddFriendsFragment doCancelInvite save Status success " + friend.getId());
            }

            @Override
            public void onFailure(DIException exception) {
                Logger.w("AddFriendsFragment doCancelInvite save Status fail " + friend.getId());
            }
        });

        Application.shared().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                refreshBodhiFriends();
            }
        }, 500);
    }

    /**
     * On success the string returned by inviteFriendship becomes the friend's status. The record
     * is looked up again by id so the update is applied to a current copy, and only when it is
     * valid.
     */
    private void sendAddFriend(final Friend friend) {
        Logger.w("sendAddFriend: " + friend.getName());
        User.current().inviteFriendship(friend.getId(), new OnSingleFetchCallback<String>() {
            @Override
            public void onSuccess(final String item) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();

                        Friend friend1 = Friend.fetchById(friend.getId());
                        if (friend1.isValid()) {
                            Logger.w("AddFriendsFragment sendAddFriend Success Status: " + friend1.getId() + ", getHandledPhoneNumber: " + friend1.getHandledPhoneNumber() + ", " + item);
                            friend1.setStatus(item);
                            // A null callback is passed, so the outcome of this save is not
                            // observed before the refetch below.
                            friend1.update(null);
                        }
                        refreshBodhiFriends();
                    }
                });
            }

            @Override
            public void onFailure(@Nullable final DIException exception) {

                if (exception != null) {
                    exception.printStackTrace();
                }
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dismissLoadingDialog();
                        // Three outcomes: an unauthorized error code shows the logout dialog; any
                        // other error with a message shows that message plus its code; and with no
                        // exception or no message, a generic error is shown, with the code added
                        // only when an exception exists.
                        if (exception != null && exception.getErrorMessage() != null) {
                            //---------------------
                            // Make response.
                            //---------------------
                            if (exception.getErrorCode() == RequestManager.userUnauthorized) {
                                showLogoutDialogMessage();
                            }
                            else {
                                showDialogMessage(getString(R.string.Group_addFriend), exception != null ? exception.getErrorMessage() + "\n(" + exception.getErrorCode() + ")" : "");
                            }
                        }
                        else {
                            showDialogMessage(getString(R.string.Group_addFriend), getString(R.string.Error_110_210003) + (exception != null ? "(" + exception.getErrorCode() + ")" : ""));
                        }
                    }
                });
            }
        });
    }

    //--------------------------------------------
    // Adapter Listener
    //--------------------------------------------
    AddFriendsAdapter.Listener onAddAction = new AddFriendsAdapter.Listener() {
        // This listener serves the first list: add and cancel-invite run their network flows,
        // invite is ignored, and a row tap opens the friend's info.
        @Override
        public void onAddClick(final Friend friend) {
            doAddFriend(friend);
        }

        @Override
        public void onInviteClick(Friend friend) {}

        @Override
        public void onCancelInviteClick(final Friend friend) {
            doCancelInvite(friend);
        }

        @Override
        public void onItemClick(final Friend friend) {
            Bundle bundle = new Bundle();
            // The friend is passed as a Parcelable under a fixed key. If no mListener is attached,
            // the tap does nothing.
            bundle.putParcelable("EXTRA_SELECTED_FRIEND", friend);
            if (null != mListener) {
                mListener.onFragmentInteraction(Config.URI_SHOW_FRIENDS_INFO, bundle);
            }
        }
    };

    AddFriendsAdapter.Listener onInviteAction = new AddFriendsAdapter.Listener() {
        // This listener serves the contact list and responds only to the invite button.
        @Override
        public void onInviteClick(Friend friend) {
            inviteFriend(friend);
        }

        @Override
        public void onAddClick(Friend friend) {}

        @Override
        public void onCancelInviteClick(Friend friend) {}

        @Override
        public void onItemClick(Friend friend) {}
    };

    //--------------------------------------------
    // Query Text Listener
    //--------------------------------------------
    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView, since filtering already
            // happens on each text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Both adapters get the same text on every change, so one query filters both lists
            // together.
            bodhiAdapter.applySearch(newText);
            contactAdapter.applySearch(newText);
            return true;
        }
    };

    /**
     * This method is public so the receiver can call it as well as onResume. When the fragment has
     * no activity, it returns without importing.
     */
    public void importContactsIfNeed() {

        try {
            // getActivity() is checked before use because the delayed runnable and the broadcasts
            // can arrive after the fragment has been detached.
            if (null != getActivity()) {
                Friend.importContacts(getActivity().getContentResolver());
            }
        } catch (NullPointerException e) {}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.d("f onRequestPermissionsResult....." + requestCode + ", grantResults: " + grantResults);
    }
}
