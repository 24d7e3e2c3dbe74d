/*
 * Shows one friend's profile and lets the user add, uninvite or remove that person. onCreate reads
 * the friend and a show-buttons flag from the arguments and starts loading the user's friend list
 * into `friends`. onViewCreated draws once from the argument data, then refreshFriendInfo fetches
 * fresh data behind a loading dialog and draws again. refreshUI decides which buttons show from
 * isSelf, membership in `friends` and the flag, and rewires the add button to invite or cancel
 * depending on shouldInvite. Removal asks for confirmation, calls the server, updates the local
 * list and leaves the screen.
 */
package com.jalrivan.main.module.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.components.RoundedImageView;
import com.jalrivan.main.model.Friend;
import com.jalrivan.main.model.User;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.squareup.picasso.Picasso;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class FriendInfoFragment extends BaseFragment {
    /**
     * Argument keys; EXTRA_USER_COMMENT is not read here but is filled by FriendsActivity for the
     * profile editor.
     */
    public static final String EXTRA_SELECTED_FRIEND = "EXTRA_SELECTED_FRIEND";
    public static final String EXTRA_SHOW_BOTTON = "EXTRA_SHOW_BOTTON";
    public static final String EXTRA_USER_COMMENT = "EXTRA_USER_COMMENT";
    View root;

    RoundedImageView imgvAvatar;

    TextView txvName;
    TextView txvComment;

    Button btnReverse;
    Button btnAddFriend;
    Button btnRemoveFriend;
    Button btnBack;

    /**
     * The profile being shown, taken from the arguments; refreshUI and refreshFriendInfo
     * dereference it without a check, so the arguments must carry a friend under
     * EXTRA_SELECTED_FRIEND.
     */
    Friend currentFriend;

    /**
     * Defaults to true; when false, refreshUI hides every action button whatever the friendship
     * state.
     */
    boolean isShowBotton = true;
    /**
     * Starts empty and is replaced when fetchMyFriends succeeds, so until then isFriend returns
     * false and the add button shows instead of remove.
     */
    List<Friend> friends = new ArrayList<>();
    public FriendInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments currentFriend stays null and the flag keeps its default.
        if (getArguments() != null) {
            currentFriend = getArguments().getParcelable(EXTRA_SELECTED_FRIEND);
            isShowBotton = getArguments().getBoolean(EXTRA_SHOW_BOTTON,true);
        }

        // A failed fetch is ignored, leaving `friends` empty.
        Friend.fetchMyFriends(new OnFetchCallback<Friend>() {
            @Override
            public void onSuccess(List<Friend> items) {
               // Only stores the list; the buttons reflect it at the next refreshUI, such as the
               // one after fetchFriendInfo returns.
               friends = items;
            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_friend_info, container, false);
        // refreshUI writes to these views, so it can only run after onCreateView has bound them.
        imgvAvatar = root.findViewById(R.id.imgv_avatar);
        txvName = root.findViewById(R.id.txv_name);
        txvComment = root.findViewById(R.id.txv_comment);

        btnReverse = root.findViewById(R.id.btn_reverse);
        btnAddFriend = root.findViewById(R.id.btn_add_friend);
        btnRemoveFriend = root.findViewById(R.id.btn_remove_friend);
        btnBack = root.findViewById(R.id.btn_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity; in FriendsActivity that pops the fragment back stack.
                getActivity().onBackPressed();
            }
        });

        btnRemoveFriend.setOnClickListener(onRemovevClick);
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;   // consume touches so they don't reach the views underneath
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d("FriendInfoFragment onViewCreated ");
        // The first draw uses the data already in the arguments, so the screen is filled before
        // the network answer arrives.
        refreshUI();
        refreshFriendInfo();

    }

    /**
     * The button cases are: self hides all three; a friend whose id is in `friends` shows only
     * remove; anyone else shows only add. The reverse button is hidden in every branch.
     */
    private void refreshUI(){
        String name = currentFriend.getName();
        String comment = currentFriend.getComment();
        String avatar = currentFriend.getAvatarUrl();
        if (currentFriend.isSelf()){
            btnAddFriend.setVisibility(View.GONE);
            btnRemoveFriend.setVisibility(View.GONE);
            btnReverse.setVisibility(View.GONE);
        }else {
            if (isFriend()){
                btnAddFriend.setVisibility(View.GONE);
                btnRemoveFriend.setVisibility(View.VISIBLE);
                btnReverse.setVisibility(View.GONE);
            }else {
                btnAddFriend.setVisibility(View.VISIBLE);
                btnRemoveFriend.setVisibility(View.GONE);
                btnReverse.setVisibility(View.GONE);
            }
        }
        // Applied after the branches above, so it overrides them.
        if (!isShowBotton){
            btnAddFriend.setVisibility(View.GONE);
            btnRemoveFriend.setVisibility(View.GONE);
            btnReverse.setVisibility(View.GONE);
        }

        txvName.setText(name);
        // A null or empty biography falls back to the placeholder text.
        if (comment != null && !comment.isEmpty()) {
            txvComment.setText(comment);
        }else {
            txvComment.setText(getString(R.string.Group_friendBiographyPlaceholder)) ;
        }

        // Picasso shows the placeholder until the download finishes; with no URL the placeholder
        // is set directly.
        if (avatar != null && !avatar.isEmpty()) {
            Picasso.with(getContext()).load(avatar).placeholder(R.drawable.placeholder_profile_picture).into(imgvAvatar);
        } else {
            imgvAvatar.setImageResource(R.drawable.placeholder_profile_picture);
        }

        Logger.d("FriendInfoFragment refreshUI currentFriend "+currentFriend.isInvited()+", "+currentFriend.getHandledPhoneNumber()+", "+currentFriend.getStatus());
        // The label and click handler are reassigned on every refresh, so after sendInvitation
        // stores a new status the same button can switch between inviting and cancelling.
        if(currentFriend.shouldInvite()){
            btnAddFriend.setText(getString(R.string.Group_addFriend));
            btnAddFriend.setOnClickListener(onAddClick);
        }else {
            btnAddFriend.setText(getString(R.string.Group_cancelInvitation));
            btnAddFriend.setOnClickListener(onCencelInviteClick);
        }
    }

    private void refreshFriendInfo(){
        showLoadingDialog();
        // The callback may arrive off the main thread, so views are touched only inside
        // runOnUiThread. Both outcomes redraw and dismiss the loading dialog, so it never stays
        // open; once the screen is left, onDetach has dismissed it and nothing is redrawn.
        currentFriend.fetchFriendInfo(new OnBasicCallback() {
            @Override
            public void onSuccess() {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        refreshUI();
                        dismissLoadingDialog();
                    }
                });

            }

            @Override
            public void onFailure(DIException exception) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        refreshUI();
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * Linear scan by id using equals, so currentFriend.getId() must not be null; an empty list
     * gives false.
     */
    private boolean isFriend(){
        for (Friend f : friends){
            if (currentFriend.getId().equals(f.getId())){
                return true;
            }
        }
        return false;
    }

    View.OnClickListener onRemovevClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            askRemoveFriend();
        }
    };

    /**
     * The callback given here goes on to doRemoveFriend; the third argument is passed as null.
     */
    private void askRemoveFriend() {
        // Ask for confirmation before removing
        askRemoveFriend(true, new BottomDialog.ButtonCallback() {
            @Override
            public void onClick(@NonNull BottomDialog dialog) {
                doRemoveFriend();
            }
        }, null);
    }

    /**
     * With no connection a message is shown and no request is made.
     */
    private void doRemoveFriend() {
        if (!Application.shared().isConnected()) {
            showDialogMessage(getString(R.string.Group_unfriend), getString(R.string.Error_2_1));
            return;
        }

        String userId = currentFriend.getId();
        User.current().deleteFriendship(userId, new OnBasicCallback() {
            @Override
            public void onSuccess() {

                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The friend is dropped from the local list and
                        // "com.jalrivan.friends.updated" is broadcast so FriendsActivity reloads its
                        // saved list. On failure the friend is kept.
                        User.current().removeFriend(currentFriend);
                        // The toast and broadcast use getContext, which is still set here because
                        // popping the fragment happens after this block.
                        Toast.makeText(getContext(), getString(R.string.Group_unfriendSuccess), Toast.LENGTH_SHORT).show();
                        getContext().sendBroadcast(new Intent("com.jalrivan.friends.updated"));
                        getActivity().onBackPressed();
                        // FriendsActivity.onBackPressed pops the back stack asynchronously, so
                        // getActivity still returns the activity here and a server refetch of the
                        // list follows the broadcast-driven reload.
                        if (getActivity() instanceof FriendsActivity){
                            ((FriendsActivity) getActivity()).fetchFriends();
                        }
                    }
                });
            }

            @Override
            public void onFailure(final DIException exception) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server's error message is shown and the screen is left as on
                        // success.
                        Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                    }
                });
            }
        });
    }

    View.OnClickListener onAddClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doAddFriend();
        }
    };

    /**
     * The order is connectivity check, loading dialog, null check, then sendInvitation; every exit
     * after the dialog opens must dismiss it, which sendInvitation does in both callbacks.
     */
    private void doAddFriend() {
        if (!Application.shared().isConnected()) {
            showDialogMessage(getString(R.string.Group_addFriend), getString(R.string.Error_2_1));
            return;
        }
        showLoadingDialog();
        if(currentFriend==null){
            dismissLoadingDialog();
            showDialogMessage(getString(R.string.Group_invite), getString(R.string.Group_invite)+"(Data Null)");
            return;
        }
        sendInvitation();
    }

    View.OnClickListener onCencelInviteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doCancelInvite();
        }
    };

    /**
     * No request is sent: after a 500 ms delay on the UI thread the status is cleared on the shown
     * friend and on the stored record looked up by id, which is saved only when isValid is true,
     * and the screen is redrawn.
     */
    private void doCancelInvite(){
        if (!Application.shared().isConnected()) {
            showDialogMessage(getString(R.string.Group_cancelInvitation), getString(R.string.Error_2_1));
            return;
        }
        showLoadingDialog();
        if(currentFriend==null){
            dismissLoadingDialog();
            showDialogMessage(getString(R.string.Group_cancelInvitation), getString(R.string.Error_110_210007)+"(Data Null)");
            return;
        }
        Application.shared().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                currentFriend.setStatus("");
                Friend untiChangeFriend = Friend.fetchById(currentFriend.getId());
                if (untiChangeFriend.isValid()){
                   Logger.w("FriendInfoFragment doCancelInvite Success Status: "+untiChangeFriend.getId());
                    untiChangeFriend.setStatus("");
                    // Saved with a null callback, so the outcome of the write is not observed.
                    untiChangeFriend.update(null);
                }
                refreshUI();
            }
        },500);
    }

    /**
     * inviteFriendship returns a status string that is stored on currentFriend and saved;
     * refreshUI runs right after starting the save without waiting for it, and the save result is
     * only logged.
     */
    private void sendInvitation() {
        // Check null
        if (currentFriend == null) {
            dismissLoadingDialog();
            showDialogMessage(getString(R.string.Group_addFriend), getString(R.string.Error_110_210003));
            return;
        }

        String userId = currentFriend.getId();

        User.current().inviteFriendship(userId, new OnSingleFetchCallback<String>() {
            @Override
            public void onSuccess(final String item) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        Logger.w("Success: "+item);
                        currentFriend.setStatus(item);
                        currentFriend.update(new OnBasicCallback() {
                            @Override
                            public void onSuccess() {
                               Logger.w("FriendInfoFragmentsendAddFriend sendInvitation  save Status success "+currentFriend.getId());
                            }

                            @Override
                            public void onFailure(DIException exception) {
                                Logger.w("FriendInfoFragmentsendAddFriend sendInvitation save Status fail "+currentFriend.getId());
                            }
                        });
                        refreshUI();
                    }
                });
            }

            @Override
            public void onFailure(@Nullable final DIException exception) {
                // The exception may be null, so it is printed only when present; the user sees a
                // fixed error message either way.
                if (exception != null) {
                    exception.printStackTrace();
                }
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        showDialogMessage(getString(R.string.Group_addFriend), getString(R.string.Error_110_210003));
                    }
                });
            }
        });
    }

}
