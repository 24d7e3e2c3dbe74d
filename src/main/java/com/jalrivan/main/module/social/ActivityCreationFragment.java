/*
 * Shows the group activity passed in the arguments and lets the user create it when it is a
 * template, or join it otherwise. onCreate reads the activity, and onViewCreated fetches members
 * for non-templates before filling every view through refreshUI. refreshUI also reruns when a
 * "com.jalrivan.group.content.updated" broadcast arrives while the fragment is resumed. During the
 * same resumed period, a Handler re-posts a runnable every minute that asks the activity to fetch
 * its content. A successful create pops this screen and opens the invite flow for the new
 * activity. A successful join sends the listener back to root and then opens the activity content.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.Helper;

import jalrivan.com.core.util.DIException;

public class ActivityCreationFragment extends BaseFragment {

    /**
     * 60 * 1000 = 60000 ms, so fetchingExecutor runs once per minute while the fragment is
     * resumed.
     */
    private static final int FETCHING_TIMER = 60 * 1000;


    /**
     * Read from the arguments under "EXTRA_ACTIVITY_ID" in onCreate.
     */
    String activityId;
    /**
     * Unparcelled from "EXTRA_GROUP_ACTIVITY_ITEM"; onViewCreated, refreshUI and both actions
     * dereference it, so the fragment needs arguments carrying it.
     */
    GroupActivity currentActivity;

    RoundedImageView imgvIcon;
    ImageView iconPrivacy;
    ImageView iconMember;
    TextView txvHeader;
    TextView txvCreator;
    TextView txvGoal;
    TextView txvComment;
    TextView txvPrivacy;
    ViewGroup containerPeriod;
    TextView txvPeriod;
    TextView txvMembers;
    Button btnCreate;
    Button btnBack;

    View root;


    public ActivityCreationFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activityId = getArguments().getString("EXTRA_ACTIVITY_ID");
            currentActivity = getArguments().getParcelable("EXTRA_GROUP_ACTIVITY_ITEM");
        }

        // Created in onCreate, before onResume first posts to it; it is bound to the thread
        // running onCreate, so fetchingExecutor runs there as well.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_activity_creation, container, false);
        // Consume clicks so they don't reach the views underneath
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        imgvIcon = (RoundedImageView) root.findViewById(R.id.imgv_icon);
        iconPrivacy = (ImageView) root.findViewById(R.id.icon_privacy);
        iconMember = (ImageView) root.findViewById(R.id.icon_member);

        txvHeader = (TextView) root.findViewById(R.id.txv_header);
        txvCreator = (TextView) root.findViewById(R.id.txv_creator);
        txvGoal = (TextView) root.findViewById(R.id.txv_goal);
        txvComment = (TextView) root.findViewById(R.id.txv_comment);
        txvPrivacy = (TextView) root.findViewById(R.id.txv_privacy);

        containerPeriod = (ViewGroup) root.findViewById(R.id.container_period);

        txvPeriod = (TextView) root.findViewById(R.id.txv_period);
        txvMembers = (TextView) root.findViewById(R.id.txv_members);
        btnCreate = (Button) root.findViewById(R.id.btn_create);
        btnBack = (Button) root.findViewById(R.id.btn_back);

        // onCreateClick chooses between creating and joining each time it is clicked, using the
        // activity's template flag.
        btnCreate.setOnClickListener(onCreateClick);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Templates have no members to fetch; for other activities refreshUI draws the parcelled
        // data now and runs again once the members arrive.
        if (!currentActivity.isTemplate())
            fetchMembersAndCheck();
        refreshUI();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The first content fetch fires one full FETCHING_TIMER after resuming, not immediately;
        // after that the runnable re-posts itself.
        handler.postDelayed(fetchingExecutor, FETCHING_TIMER);
        setupReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, so the timer runs and the receiver stays registered only between
        // resume and pause; skipping the unregister would leak the receiver past the fragment's
        // visible life.
        handler.removeCallbacks(fetchingExecutor);
        unregisterReceiver();
    }


    private void setupReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalrivan.group.content.updated");
        this.getContext().registerReceiver(receiver, intentFilter);
    }

    public void unregisterReceiver() {
        this.getContext().unregisterReceiver(receiver);
    }


    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only this action, so in practice every delivered broadcast passes
            // the check and redraws the views.
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.group.content.updated")) {
                refreshUI();
            }
        }
    };


    private void fetchMembersAndCheck() {
        showLoadingDialog();
        currentActivity.fetchMembers(new OnBasicCallback() {
            @Override
            public void onSuccess() {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // The loading dialog is dismissed before the isAdded check, so it closes
                        // even when the fragment has been detached. refreshUI reads resources and
                        // strings, which needs an attached fragment.
                        if (!isAdded()) return;
                        refreshUI();
                    }
                });
            }

            @Override
            public void onFailure(DIException exception) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the views keep what refreshUI drew from the parcel, and no
                        // message is shown.
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }


    /**
     * Sets every view from currentActivity, so it can be rerun whenever the activity changes. For
     * templates the button text becomes "create" and its enabled state is left unchanged. For
     * other activities the button is disabled only when the user is already a member.
     */
    private void refreshUI() {
        txvHeader.setText(currentActivity.getTitle());
        if (currentActivity.isTemplate()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Template icons are local drawables decoded to a full 32-bit bitmap; non-templates
            // load from a URL with a placeholder instead.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), currentActivity.getTemplateImageResId(), options);
            imgvIcon.setImageBitmap(bitmap);
        } else {
            Helper.displayImageToImageView(getContext(), currentActivity.getImageUrl(), imgvIcon, R.drawable.placeholder_activity_picture);
        }
        txvCreator.setText(currentActivity.getCreatorName());
        txvGoal.setText(currentActivity.getDisplayGoal());
        txvComment.setText(currentActivity.getDescription());

        if (currentActivity.isTemplate()) {
            btnCreate.setText(getString(R.string.Activity_createActivity));
            iconMember.setVisibility(View.GONE);
            txvMembers.setVisibility(View.GONE);

        } else {
            if (currentActivity.amIAMember()) {
                btnCreate.setText(getString(R.string.Activity_alreadyJoinGroup));
                btnCreate.setEnabled(false);
            } else {
                btnCreate.setText(getString(R.string.Activity_joinActivity));
                btnCreate.setEnabled(true);
            }

            iconMember.setVisibility(View.VISIBLE);
            txvMembers.setVisibility(View.VISIBLE);
        }

        if (currentActivity.isOpen())
            iconPrivacy.setImageResource(R.drawable.icon_global_small);
        else
            iconPrivacy.setImageResource(R.drawable.icon_lock_small);

        txvPrivacy.setText(currentActivity.getDisplayPrivacy());

        txvMembers.setText(currentActivity.getMembersCount());
        txvPeriod.setText(currentActivity.getPeriod());
        // The period row is hidden entirely when the activity has no period, even though its text
        // was set just above.
        if (currentActivity.hasPeriod())
            containerPeriod.setVisibility(View.VISIBLE);
        else
            containerPeriod.setVisibility(View.GONE);
    }


    View.OnClickListener onCreateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentActivity.isTemplate())
                doCreate();
            else
                doJoin();
        }
    };


    private void doJoin() {
        // if not connected yet
        if (!Application.shared().isConnected()) {
            // Without a connection, only an error dialog is shown; no loading dialog appears and
            // no request is sent.
            showDialogMessage(getString(R.string.Activity_joinActivity), getString(R.string.Error_2_1));
            return;
        }

        showLoadingDialog();

        User.current().joinGroupActivity(currentActivity, new OnBasicCallback() {
            @Override
            public void onSuccess() {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // Order matters here: the listener first returns to root, then the content
                        // screen is requested with this fragment's own arguments, which still
                        // carry the activity id and item.
                        if (mListener != null) {
                            mListener.onFragmentInteraction(Config.URI_BACK_TO_ROOT, null);
                        }

                        gotoGroupActivityContentFragment();
                    }
                });

            }

            @Override
            public void onFailure(DIException exception) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // The failure dialog uses the join title with a fixed error text; the
                        // exception itself is not shown.
                        showDialogMessage(getString(R.string.Activity_joinActivity), ActivityCreationFragment.this.getString(R.string.Activity_joinActivityErrorTitle));
                    }
                });
            }
        });
    }


    private void doCreate() {
        // if not connected yet
        if (!Application.shared().isConnected()) {
            showDialogMessage(getString(R.string.Activity_createActivityTitle), getString(R.string.Error_2_1));
            return;
        }

        showLoadingDialog();

        currentActivity.createGroupActivity(new OnSingleFetchCallback<GroupActivity>() {
            @Override
            public void onSuccess(final GroupActivity item) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // Any exception, such as getActivity() returning null after detaching, is
                        // swallowed so gotoInviteFragment still runs.
                        try {
                            getActivity().getSupportFragmentManager().popBackStack();
                        } catch (Exception ignored) {
                        }
                        gotoInviteFragment(item);
                    }
                });
            }

            @Override
            public void onFailure(DIException exception) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        showDialogMessage(ActivityCreationFragment.this.getString(R.string.Activity_createActivityTitle), ActivityCreationFragment.this.getString(R.string.Activity_createActivityErrorTitle));
                    }
                });
            }
        });
    }

    /**
     * Passes the newly created item, not the template, and sets EXTRA_SHOULD_SKIP so the invite
     * screen shows its Skip button. Without a listener nothing is opened.
     */
    private void gotoInviteFragment(GroupActivity item) {
        if (mListener != null) {
            Bundle input = new Bundle();
            input.putString("EXTRA_ACTIVITY_ID", item.getId());
            input.putParcelable("EXTRA_GROUP_ACTIVITY_ITEM", item);
            input.putBoolean(ActivityInviteFriendFragment.EXTRA_SHOULD_SKIP, true);
            mListener.onFragmentInteraction(Config.URI_ACTIVITY_INVITE, input);
        }
    }

    private void gotoGroupActivityContentFragment() {
        if (mListener != null) {
            mListener.onFragmentInteraction(Config.URI_SHOW_ACTIVITY_CONTENT_TO_ROOT, getArguments());
        }
    }

    Handler handler;

    /**
     * Reschedules itself after each run, keeping the one-minute cycle until onPause removes it.
     */
    Runnable fetchingExecutor = new Runnable() {
        @Override
        public void run() {
            refreshActivityContent();
            handler.postDelayed(fetchingExecutor, FETCHING_TIMER);
        }
    };

    /**
     * Passes whether the current user owns the activity into the content fetch; no result is read
     * here.
     */
    private void refreshActivityContent() {
        boolean isOwner = currentActivity.isOwner();

        currentActivity.fetchGroupActivityContent(isOwner);
    }
}
