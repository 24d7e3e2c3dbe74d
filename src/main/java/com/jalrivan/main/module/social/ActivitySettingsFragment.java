/*
 * Shows one group activity's details and lets its owner edit the description and picture, end the
 * activity, manage members and add events, while other members can invite friends or leave. The
 * GroupActivity read from the fragment arguments in onCreate is the single shared model: refreshUI
 * paints it, the text watcher and refreshImage decide whether Save is enabled, and doUpdateing
 * sends it to the server. While the fragment is resumed, a Handler loop asks the model to fetch
 * its content every minute, and a broadcast receiver for the content-updated action repaints the
 * screen. Both stop in onPause. Other screens are opened by passing a URI and a Bundle to
 * mListener.onFragmentInteraction.
 */
package com.jalrivan.main.module.social;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.components.RoundedImageView;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.model.User;
import com.jalrivan.main.module.account.UserSettingActivity;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.protocol.CheckPermissionProtocol;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.imnjh.imagepicker.SImagePicker;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import imagePicker.SingleFileLimitInterceptor;

public class ActivitySettingsFragment extends BaseFragment {
    View root;
    RoundedImageView imgvIcon;
    ImageView iconPrivacy;
    ImageView iconMember;
    TextView txvHintEditPhoto;
    TextView txvHeader;
    TextView txvGoal;
    EditText txvComment;
    TextView txvPrivacy;
    TextView txvPeriod;
    TextView txvCreator;
    TextView txvCode;
    TextView txvMembers;
    ViewGroup containerPeriod;
    Button btnSave;
    Button btnBack;
    Button btnManageMember;
    Button btnAddEvent;
    Button btnEndGroup;
    Button btnInvite;
    Button btnLeave;

    Handler handler;
    /**
     * Stays null when no arguments were given. refreshUI, checkIsEditField and doUpdateing then
     * return early, but the click handlers, the text watcher and refreshActivityContent assume it
     * is set.
     */
    GroupActivity currentGroupActivity;

    View.OnClickListener onSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden before the update starts, so it does not stay over the
            // loading dialog.
            hideKeyboard(getContext());
            doUpdateing();
        }
    };

    View.OnClickListener onSelectImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens only when the host activity implements CheckPermissionProtocol and
            // reports storage permission; otherwise the click does nothing.
            if (getActivity() instanceof CheckPermissionProtocol) {
                boolean hasPermissions = ((CheckPermissionProtocol) getActivity()).checkExternalStoragePermissions();
                if (hasPermissions) {
                    // The crop output always goes to the same crop.png in the cache directory, so
                    // each pick overwrites the last one.
                    String cropFilePath = getContext().getCacheDir().getPath() + "/crop.png";
                    // maxCount(1) together with SingleFileLimitInterceptor limits the pick to one
                    // file, which is sent back under UserSettingActivity's image request code.
                    SImagePicker
                            .from(getActivity())
                            .maxCount(1)
                            .rowCount(3)
                            .pickMode(2)
                            .cropFilePath(cropFilePath)
                            .fileInterceptor(new SingleFileLimitInterceptor())
                            .showCamera(true)
                            .forResult(UserSettingActivity.REQUEST_CODE_IMAGE);
                }
            }
        }
    };

    View.OnClickListener onManageMemeberClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing when no listener is attached. The isManage flag tells the member screen
            // to open in management mode.
            if (mListener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_ACTIVITY_ID", currentGroupActivity.getId());
                bundle.putParcelable("EXTRA_GROUP_ACTIVITY_ITEM", currentGroupActivity);
                bundle.putBoolean("isManage", true);
                mListener.onFragmentInteraction(Config.URI_SHOW_ACTIVITY_MANAGE_MEMBER, bundle);
            }
        }
    };

    View.OnClickListener onAddEventClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both flags are set to true so the event screen opens in edit mode for creating an
            // event under this activity.
            if (mListener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_ACTIVITY_ID", currentGroupActivity.getId());
                bundle.putParcelable("EXTRA_GROUP_ACTIVITY_ITEM", currentGroupActivity);
                bundle.putBoolean("EXTRA_GROUP_SHOULD_EDIT", true);
                bundle.putBoolean("EXTRA_CREATE_GROUP_EVENT", true);
                mListener.onFragmentInteraction(Config.URI_ADD_EVENT, bundle);
            }
        }
    };

    View.OnClickListener onEndActivitiesClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            askEndGroupActivities();
        }
    };

    View.OnClickListener onInviteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_ACTIVITY_ID", currentGroupActivity.getId());
                bundle.putParcelable("EXTRA_GROUP_ACTIVITY_ITEM", currentGroupActivity);
                mListener.onFragmentInteraction(Config.URI_ACTIVITY_INVITE, bundle);
            }
        }
    };

    View.OnClickListener onLeaveGroupClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            askLeaveGroupActivities();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The same key is used when passing the model to the member, event and invite screens,
            // so they all receive this activity.
            currentGroupActivity = getArguments().getParcelable("EXTRA_GROUP_ACTIVITY_ITEM");
        }
        // The Handler is created in onCreate, on the main thread, so fetchingExecutor runs on the
        // UI thread.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_activity_settings, container, false);
        // Consume clicks so they do not reach views underneath this fragment
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        iconPrivacy = (ImageView) root.findViewById(R.id.icon_privacy);
        iconMember = (ImageView) root.findViewById(R.id.icon_member);
        txvHintEditPhoto = (TextView) root.findViewById(R.id.txv_hint_edit_photo);
        txvHeader = (TextView) root.findViewById(R.id.txv_header);
        txvGoal = (TextView) root.findViewById(R.id.txv_goal);
        txvComment = (EditText) root.findViewById(R.id.txv_comment);
        txvPrivacy = (TextView) root.findViewById(R.id.txv_privacy);
        txvPeriod = (TextView) root.findViewById(R.id.txv_period);
        txvCreator = (TextView) root.findViewById(R.id.txv_creator);
        txvCode = (TextView) root.findViewById(R.id.txv_code);
        txvMembers = (TextView) root.findViewById(R.id.txv_members);
        imgvIcon = (RoundedImageView) root.findViewById(R.id.imgv_icon);
        containerPeriod = (ViewGroup) root.findViewById(R.id.container_period);
        btnSave = (Button) root.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(onSaveClick);

        btnBack = (Button) root.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        btnManageMember = (Button) root.findViewById(R.id.btn_manager_member);
        btnAddEvent = (Button) root.findViewById(R.id.btn_add_event);
        btnEndGroup = (Button) root.findViewById(R.id.btn_end_group);
        btnInvite = (Button) root.findViewById(R.id.btn_invite_friend);
        btnLeave = (Button) root.findViewById(R.id.btn_leave_group);

        btnManageMember.setOnClickListener(onManageMemeberClick);
        btnAddEvent.setOnClickListener(onAddEventClick);
        btnEndGroup.setOnClickListener(onEndActivitiesClick);
        btnInvite.setOnClickListener(onInviteClick);
        btnLeave.setOnClickListener(onLeaveGroupClick);

        // These are only starting states. refreshUI, called from onViewCreated, sets the hint's
        // visibility again from isOwner.
        txvHintEditPhoto.setVisibility(View.INVISIBLE);
        // Save starts disabled so that the first refreshUI pass fills the comment and the image
        // from the model.
        btnSave.setEnabled(false);
        txvHintEditPhoto.setOnClickListener(onSelectImageClick);
        imgvIcon.setOnClickListener(onSelectImageClick);

        txvComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // refreshUI's setText also fires this callback, but the text then equals the
                // description, so the button state is left alone. Once Save is enabled, typing
                // back to the original text does not re-check it. For example, with description
                // "Run", typing "Runs" enables Save, and deleting the "s" leaves it enabled.
                if (!currentGroupActivity.getDescription().equals(s.toString())) {
                    checkIsEditField();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return root;
    }

    /**
     * Save is enabled when the typed text differs from the stored description or an image path has
     * been set. With the text unchanged and no picked image, Save is disabled.
     */
    private void checkIsEditField() {
        if (currentGroupActivity != null) {
            Logger.d("checkIsEditField getImageUri: " + currentGroupActivity.getImageUri());
            if (!txvComment.getText().toString().equals(currentGroupActivity.getDescription())) {
                btnSave.setEnabled(true);
            } else {
                if (currentGroupActivity.getImageUri() != null) {
                    btnSave.setEnabled(true);
                } else {
                    btnSave.setEnabled(false);
                }
            }
        }
    }

    /**
     * Called with the path of a picked image. Null or empty paths are ignored.
     */
    public void refreshImage(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and the view is
        // then cleared while Save is still enabled.
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        imgvIcon.setImageBitmap(bm);
        btnSave.setEnabled(true);
        if(currentGroupActivity != null){
            // Recording the path keeps checkIsEditField enabling Save even when the description is
            // unchanged.
            currentGroupActivity.setImageUri(path);
        }
    }

    private void doUpdateing() {
        if (currentGroupActivity == null) {
            return;
        }
        // The typed description is written into the shared model before sending, so the update
        // carries it even though the server has not yet accepted it.
        currentGroupActivity.setDescription(txvComment.getText().toString());
        // The loading dialog cannot be cancelled, so the user waits for one of the two callbacks.
        showLoadingDialog("", getString(R.string.Common_updating), false);

        GroupActivity.build().updateActivitesOwner(currentGroupActivity, new OnSingleFetchCallback<GroupActivity>(){

            @Override
            public void onSuccess(final GroupActivity item) {
                dismissLoadingDialog();
                // The view and back-stack work is posted to the UI thread. The server's image URL
                // is copied into the shared model so screens reading it show the uploaded picture.
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(currentGroupActivity != null){
                            currentGroupActivity.setImageUrl(item.getImageUrl());
                        }
                        // Save is disabled first because refreshUI only overwrites the text and
                        // image while Save is disabled.
                        btnSave.setEnabled(false);
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }

            @Override
            public void onFailure(DIException exception) {
                dismissLoadingDialog();
                showDialogMessage("", exception.getMessage());
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound every view, since refreshUI writes to all of them.
        refreshUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first fetch happens one full interval after resuming, not immediately.
        handler.postDelayed(fetchingExecutor, FETCHING_TIMER);
        setupReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending runnable ends the self-rescheduling loop. The receiver is
        // unregistered here because it is registered in each onResume.
        handler.removeCallbacks(fetchingExecutor);
        unregisterReceiver();
    }

    /**
     * 60 * 1000 = 60000 ms, one fetch per minute.
     */
    private static final int FETCHING_TIMER = 60 * 1000;
    Runnable fetchingExecutor = new Runnable() {
        @Override
        public void run() {
            refreshActivityContent();
            // Rescheduling itself after each run turns a single postDelayed into a periodic loop,
            // which only removeCallbacks stops.
            handler.postDelayed(fetchingExecutor, FETCHING_TIMER);
        }
    };

    private void setupReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The same action string is checked in the receiver.
        intentFilter.addAction("com.jalrivan.group.content.updated");
        this.getContext().registerReceiver(receiver, intentFilter);
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException when the receiver is not
     * registered, so this should only run after setupReceiver.
     */
    public void unregisterReceiver() {
        this.getContext().unregisterReceiver(receiver);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast repaints the whole screen from the shared model.
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.group.content.updated")) {
                refreshUI();
            }
        }
    };

    /**
     * Returns early when there is no model. Otherwise it repaints every field and sets each
     * button's visibility and enabled state from the model.
     */
    private void refreshUI() {
        if (currentGroupActivity == null) {
            return;
        }
        txvGoal.setText(currentGroupActivity.getDisplayGoal());
        // While Save is enabled the typed description and picked image are kept on screen.
        if (!btnSave.isEnabled()) {
            txvComment.setText(currentGroupActivity.getDescription());

            Helper.displayImageToImageView(this.getContext(), currentGroupActivity.getImageUrl(), this.imgvIcon, R.drawable.placeholder_activity_picture);
        }

        // The owner sees edit, member and end controls and can change the comment and icon. Any
        // other member gets only Invite and Leave, with the comment and icon locked.
        if(currentGroupActivity.isOwner()){
            btnManageMember.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            txvHintEditPhoto.setVisibility(View.VISIBLE);
            btnEndGroup.setVisibility(View.VISIBLE);
            txvComment.setEnabled(true);

            btnInvite.setVisibility(View.GONE);
            btnLeave.setVisibility(View.GONE);
            imgvIcon.setEnabled(true);
            txvComment.setEnabled(true);
        }else{
            btnSave.setVisibility(View.GONE);
            txvHintEditPhoto.setVisibility(View.GONE);
            imgvIcon.setEnabled(false);
            txvComment.setEnabled(false);

            btnManageMember.setVisibility(View.GONE);
            btnEndGroup.setVisibility(View.GONE);
            btnInvite.setVisibility(View.VISIBLE);
            btnLeave.setVisibility(View.VISIBLE);
            // A ratio of 1 or more, for example 1.0, hides Invite again right after it was made
            // visible above.
            if(currentGroupActivity.getGoalRatio() >= 1){
                btnInvite.setVisibility(View.GONE);
            }
        }
        txvHeader.setText(currentGroupActivity.getTitle());
        txvGoal.setText(currentGroupActivity.getDisplayGoal());
        txvPrivacy.setText(currentGroupActivity.getDisplayPrivacy());
        txvMembers.setText(currentGroupActivity.getMembersCount());
        txvPeriod.setText(currentGroupActivity.getPeriod());
        txvCreator.setText(currentGroupActivity.getCreatorName());

        // Null or empty content shows a blank code field. Otherwise the model's
        // getActivityContentWithEmpty text is shown.
        if (currentGroupActivity.getActivityContent() == null || currentGroupActivity.getActivityContent().isEmpty()) {
            txvCode.setText("");
        } else {
            txvCode.setText(currentGroupActivity.getActivityContentWithEmpty());
        }
        // The period row is hidden entirely when the activity has no period.
        if (currentGroupActivity.hasPeriod()) {
            containerPeriod.setVisibility(View.VISIBLE);
        } else {
            containerPeriod.setVisibility(View.GONE);
        }

        if (currentGroupActivity.isOpen()) {
            iconPrivacy.setImageResource(R.drawable.icon_global_small);
        } else {
            iconPrivacy.setImageResource(R.drawable.icon_lock_small);
        }

        // Invite and Add Event are enabled only when shouldCreateZen is true and isPast is false.
        // For example, a past activity disables both whether or not the user is the owner.
        if(!currentGroupActivity.shouldCreateZen() || currentGroupActivity.isPast()){
            btnInvite.setEnabled(false);
            btnAddEvent.setEnabled(false);
        }else{
            btnInvite.setEnabled(true);
            btnAddEvent.setEnabled(true);
        }
    }

    /**
     * Only asks the model to fetch. Views change here only through refreshUI, which runs from
     * onViewCreated and the broadcast receiver.
     */
    private void refreshActivityContent() {
        boolean owner = currentGroupActivity.isOwner();
        currentGroupActivity.fetchGroupActivityContent(owner);
    }

    private void askEndGroupActivities() {
        // Only the confirm button's callback ends the activity; the second callback is null, so
        // dismissing does nothing.
        this.askEndGroupActivities("", getString(R.string.Activity_confirmToCloseActivityText) , true,
                new BottomDialog.ButtonCallback() {
                    @Override
                    public void onClick(@NonNull BottomDialog dialog) {
                        doEndGroupActivities();
                    }
                }, null);
    }

    /**
     * On success the local model is marked "closed" before going back to root, so any screen still
     * holding it sees the new privacy. On failure a fixed error text is shown and the exception's
     * message is not used.
     */
    private void doEndGroupActivities() {
        showLoadingDialog();
        User.current().endGroupActivity(currentGroupActivity, new OnBasicCallback() {
            @Override
            public void onSuccess() {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        currentGroupActivity.setPrivacy("closed");
                        goBackToRoot();
                    }
                });
            }

            @Override
            public void onFailure(DIException exception) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        showDialogMessage("", getString(R.string.Error_2_1));
                    }
                });
            }
        });
    }

    private void askLeaveGroupActivities() {
        // As with ending, only the confirm button triggers the leave request.
        this.askLeaveGroupActivities("", getString(R.string.Activity_confirmToLeaveActivityTitle) , true,
                new BottomDialog.ButtonCallback() {
                    @Override
                    public void onClick(@NonNull BottomDialog dialog) {
                        doLeaveGroupActivities();
                    }
                }, null);
    }

    /**
     * Leaving does not change the local model. On failure the server's exception message is added
     * under the fixed error text.
     */
    private void doLeaveGroupActivities() {
        showLoadingDialog();
        User.current().quitGroupActivity(currentGroupActivity, new OnBasicCallback() {
            @Override
            public void onSuccess() {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        goBackToRoot();
                    }
                });
            }

            @Override
            public void onFailure(final DIException exception) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        showDialogMessage("", getString(R.string.Activity_leaveActivityErrorText) + "\n" +
                        exception.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Does nothing when no listener is attached, and the user then stays on this screen after the
     * success dialog is dismissed.
     */
    private void goBackToRoot() {
        if(mListener != null){
            mListener.onFragmentInteraction(Config.URI_BACK_TO_ROOT, null);
        }
    }

}
