/*
 * Shows one group activity: its title, goal progress, the first three members and the group's
 * messages, and lets the user send messages, open settings or the member list, open an event
 * attached to a message, and start a meditation or practice session. onCreate reads the group id
 * from the arguments, loads the GroupActivity from Realm (or takes the parcelable passed in the
 * arguments), builds both adapters and registers the broadcast receiver, and onViewCreated binds
 * the adapters and starts the first fetches. Fetch results come back as broadcasts, which the
 * receiver turns into messages on `handler`, so view updates run in handleMessage on one looper
 * and only while the fragment is added. Between onResume and onPause a self-reposting runnable
 * refetches progress, members and messages every minute. Every path shares currentGroupActivity,
 * which must be set by the end of onCreate because later steps call it directly.
 */
package com.jalrivan.main.module.social;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.ActivityFriendsAdapter;
import com.jalrivan.main.adapter.ActivityMessageAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.CalendarEvent;
import com.jalrivan.main.model.Friend;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.model.GroupMessage;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.model.gson.TrainingRecord;
import com.jalrivan.main.module.zen.MeditationActivity;
import com.jalrivan.main.module.zen.PracticeActivity;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.listener.OnFetchListener;

import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitiesContentFragment extends BaseFragment {
    /**
     * Values of `what` for messages posted through sendActivityMessage; handleMessage sends
     * FRIEND_ADAPTER and MEMBER_PROGRESS_UPDATED down the same branch.
     */
    public static final int HANDLER_MESSAGE_REFRESHUI = 0;
    public static final int HANDLER_MESSAGE_FRIEND_ADAPTER = 1;
    public static final int HANDLER_MESSAGE_REFRESH_GROUP_PROGRESS = 2;
    public static final int HANDLER_MESSAGE_MEMBER_PROGRESS_UPDATED = 3;
    public static final int HANDLER_MESSAGE_GROUP_MESSAGES_UPDATED = 4;
    public static final int HANDLER_MEMBER_UPDATE = 5;
    /**
     * 60 * 1000 = 60000 ms, the delay between two runs of fetchingTimerExecutor.
     */
    private static final int FETCHING_TIMER = 60 * 1000;
    // value of Context.RECEIVER_NOT_EXPORTED (API 33)
    private static final int RECEIVER_NOT_EXPORTED = 0x4;

    /**
     * Read from "EXTRA_ACTIVITY_ID"; used for the Realm lookup, for friendsAdapter.refresh and to
     * ignore progress broadcasts that carry another group's id.
     */
    private String groupId;

    /**
     * The activity this screen shows; read by every refresh, click handler and broadcast branch.
     */
    GroupActivity currentGroupActivity;

    View root;

    Button btnSetting;
    Button btnBack;
    Button btnSendMessage;
    Button btnZen;
    Button btnViewMore;

    ViewGroup containerProgressBar;
    /**
     * progreessBar is a ViewGroup whose layout width is set in proportion to the goal ratio, while
     * mProgressbar receives the same ratio as a 0 to 100 value.
     */
    ViewGroup progreessBar;
    ProgressBar mProgressbar;
    TextView txvHeader;
    TextView txvGoal;

    RecyclerView friendRecyclerView;
    RecyclerView messageRecyclerView;

    ActivityFriendsAdapter friendsAdapter;
    EditText editMessage;
    ActivityMessageAdapter messageAdapter;

    String myUserId; // my user id

    /**
     * Set by a click on a GroupEvent message and read by showEventExecutor 500 ms later, so the
     * last tap wins.
     */
    GroupMessage selectedMessage;

    /**
     * Read from "EXTRA_GROUP_ACTIVITY_IS_MINE" (default false) and passed to
     * fetchGroupActivityContent.
     */
    private boolean isMine = false;

    /**
     * Used as a set of user ids whose member-progress broadcast has arrived this round; key and
     * value are the same id, so a repeated broadcast for one user still counts once.
     */
    Map<String, String> isGetProressUserMap = new HashMap<>();

    /**
     * Packs a code and payload into a Message and queues it, so work started in onReceive runs
     * later in handleMessage; handleMessage reads only `what`.
     */
    private void sendActivityMessage(int st, int para1, int para2, Object obj)
    {
        Message msg = handler.obtainMessage();
        msg.what = st;
        msg.arg1 = para1;
        msg.arg2 = para2;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment; receiver callbacks and delayed runnables posted here share that
     * thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment has left its activity; without this check
            // getString and the view calls below would run with no host.
            if(!isAdded()) return;
            switch (msg.what) {
                case HANDLER_MESSAGE_REFRESHUI:{
                    refreshUI();
                    break;
                }
                case HANDLER_MESSAGE_FRIEND_ADAPTER:
                case HANDLER_MESSAGE_MEMBER_PROGRESS_UPDATED:
                {
                    // Rebuilds the friend list from the members, then shows at most three: with 5
                    // friends subList(0, 3) passes the first three, with 2 friends both are
                    // passed.
                    currentGroupActivity.convertMembersToFriends();
                    List<Friend> friendList = new ArrayList<>(currentGroupActivity.getFriends());
                    if(friendList.size() >= 3){
                        friendsAdapter.refreshByFriend(friendList.subList(0, 3));
                    }else {
                        friendsAdapter.refreshByFriend(friendList);
                    }

                    // Resets the progress counter so the next round of member-progress broadcasts
                    // counts from zero.
                    isGetProressUserMap.clear();

                    break;
                }
                case HANDLER_MESSAGE_REFRESH_GROUP_PROGRESS:{
                    refreshGroupProgress();
                    break;
                }
                case HANDLER_MESSAGE_GROUP_MESSAGES_UPDATED:{
                    messageAdapter.refresh(currentGroupActivity.getId());
                    break;
                }
                case HANDLER_MEMBER_UPDATE:{
                    refreshMember();
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Separate handler for the delayed event display, so its callbacks can be removed without
        // touching `handler`.
        showEventHandler = new Handler();

        friendsAdapter = new ActivityFriendsAdapter(getContext());

        Bundle bundle = getArguments();
        if(bundle != null) {
            groupId = bundle.getString("EXTRA_ACTIVITY_ID");
            isMine = bundle.getBoolean("EXTRA_GROUP_ACTIVITY_IS_MINE", false);

            if(groupId != null) {
                // On success the stored record becomes currentGroupActivity; when none is stored
                // the failure branch takes the parcelable from the same arguments bundle.
                RealmManager.shared().fetchFirstItem(GroupActivity.class, "id", groupId, new OnSingleFetchCallback<RealmObject>() {
                    @Override
                    public void onSuccess(RealmObject item) {
                        currentGroupActivity = (GroupActivity) item;
                    }

                    @Override
                    public void onFailure(@Nullable DIException exception) {
                        // Not stored yet: the screens that open such an activity pass it along.
                        currentGroupActivity = bundle.getParcelable("EXTRA_GROUP_ACTIVITY_ITEM");
                    }
                });
            }
        }

        messageAdapter = new ActivityMessageAdapter(getContext());
        messageAdapter.setListener(onMessageItemClick);

        // Registered here, before onViewCreated starts the fetches, so their result broadcasts are
        // not missed; onDetach unregisters it.
        setupReceiver();

        // Compared in the receiver with the sender of each member-progress broadcast.
        myUserId = User.current().getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_activities_content, container, false);
        // A click listener makes the root consume taps, so touches on empty parts of this screen
        // do not reach views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        txvHeader = (TextView)root.findViewById(R.id.txv_header);
        txvGoal = (TextView)root.findViewById(R.id.txv_goal);

        btnBack = (Button)root.findViewById(R.id.btn_back);
        btnSetting = (Button)root.findViewById(R.id.btn_setting);
        btnSendMessage = (Button)root.findViewById(R.id.btn_send_meessage);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard opened for editMessage before leaving, so it does not stay
                // open on the previous screen.
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(editMessage.getWindowToken(), 0);

                getActivity().onBackPressed();
            }
        });

        editMessage = (EditText)root.findViewById(R.id.edit_message);
        containerProgressBar = (ViewGroup)root.findViewById(R.id.container_progress_bar);
        progreessBar = (ViewGroup)root.findViewById(R.id.progress_bar);
        mProgressbar = (ProgressBar)root.findViewById(R.id.progressbar);

        btnSetting.setOnClickListener(onSettingClick);
        btnSendMessage.setOnClickListener(onSendMessageClick);

        friendRecyclerView = (RecyclerView)root.findViewById(R.id.friends_recyclerview);
        // A staggered grid with one vertical column lays the members out as a single list.
        friendRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // This member area is a Button; it and btnViewMore share onFriendRecyclerViewClick and
        // both open the member screen.
        Button btnRecyclerView = (Button) root.findViewById(R.id.container_member_recycyerview);
        btnRecyclerView.setEnabled(true);
        btnRecyclerView.setOnClickListener(onFriendRecyclerViewClick);

        messageRecyclerView = (RecyclerView)root.findViewById(R.id.message_recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        messageRecyclerView.setLayoutManager(llm);

        btnZen = (Button)root.findViewById(R.id.btn_zen);
        btnZen.setOnClickListener(onZenClick);

        btnViewMore = (Button)root.findViewById(R.id.btn_view_more);
        btnViewMore.setOnClickListener(onFriendRecyclerViewClick);

        // do not fetch bodhi data while in activity
        BodhiManager.shared().stopFetchingRealtimeData();
        // Also clears any queued Bodhi command along with stopping the realtime data.
        BodhiManager.shared().clearCommand();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        friendRecyclerView.setAdapter(friendsAdapter);
        // Fills the member list for groupId straight away; the FRIEND_ADAPTER branch of
        // handleMessage later replaces it with at most three friends.
        friendsAdapter.refresh(groupId);

        messageRecyclerView.setAdapter(messageAdapter);

        // Draws the header and button from the data already held; the fetches below report back
        // through broadcasts that trigger further refreshes.
        refreshUI();
        // Requests up to 1000 messages for the first load, against 100 on each timer tick.
        refreshGroupActivityContent(1000);

        // wait for the activity content, the messages must be there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When no messages are held yet, nothing is drawn here; the messages-updated
                // broadcast refreshes the list when they arrive.
                if(currentGroupActivity == null || currentGroupActivity.getMessages() == null ||
                        currentGroupActivity.getMessages().size() <= 0)
                    return;

                messageAdapter.refresh(currentGroupActivity.getId());
            }
        }, 800);

        if(currentGroupActivity != null){
            refreshGroupProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first periodic fetch happens a minute after resuming; the runnable then reposts
        // itself.
        handler.postDelayed(fetchingTimerExecutor, FETCHING_TIMER);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending post ends the chain, since each run only schedules the next.
        handler.removeCallbacks(fetchingTimerExecutor);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreate; unregiserReceiver swallows the error if the
        // receiver is not registered.
        unregiserReceiver();
    }

    View.OnClickListener onSettingClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes the activity under the same keys onCreate reads and also stores it as the
            // user's current group activity before asking the host to open settings.
            if(mListener != null){
                Bundle bundle = new Bundle();
                bundle.putParcelable("EXTRA_GROUP_ACTIVITY_ITEM", currentGroupActivity);
                bundle.putString("EXTRA_ACTIVITY_ID", currentGroupActivity.getId());
                User.current().setCurrentGroupActivity(currentGroupActivity);

                mListener.onFragmentInteraction(Config.URI_SHOW_ACTIVITIES_SETTINGS, bundle);
            }
        }
    };

    View.OnClickListener onSendMessageClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendMessage();
        }
    };

    View.OnClickListener onZenClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The training type decides the path: meditation opens MeditationActivity directly,
            // anything else first needs a connected Bodhi device.
            if(currentGroupActivity.getTrainingType().isMeditation()){
                doMeditation();
            }else {
                doPractice();
            }
        }
    };

    ActivityFriendsAdapter.Listener onItemAction = new ActivityFriendsAdapter.Listener() {
        @Override
        public void onItemClick(Friend friend) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA_SELECTED_FRIEND", friend.cloneFriend());

            if(mListener != null){
                mListener.onFragmentInteraction(Config.URI_SHOW_FRIENDS_INFO, bundle);
            }
        }
    };

    ActivityMessageAdapter.Listener onMessageItemClick = new ActivityMessageAdapter.Listener() {
        @Override
        public void onItemClick(GroupMessage message) {
            // Only messages whose content type equals "GroupEvent", ignoring case, react to a tap.
            if (!"GroupEvent".equalsIgnoreCase(message.getContentType())) {
                return;
            }

            // Cancels a pending display before scheduling a new one 500 ms out, so quick repeated
            // taps lead to a single event fetch for the last message; the loading dialog shows at
            // once and fetchGroupEventAndDisplay dismisses it.
            showEventHandler.removeCallbacks(showEventExecutor);
            selectedMessage = message;
            showLoadingDialog();
            showEventHandler.postDelayed(showEventExecutor, 500);
        }
    };

    View.OnClickListener onFriendRecyclerViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the member list with isManage false; the host must be a MainActivity for the
            // cast to hold.
            if (mListener != null) {
                Logger.d("ActivitiesContentFragment onFriendRecyclerViewClick");
                Bundle arg = new Bundle();
                arg.putString("EXTRA_ACTIVITY_ID", currentGroupActivity.getId());
                arg.putBoolean("isManage", false);
                ((MainActivity)getActivity()).showManageMemberFragment(arg);
            }
        }
    };

    /**
     * Maps each of the seven actions registered in setupReceiver to work: most post a handler
     * message, the zen-finish action uploads a record and the event action refetches messages
     * directly.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("Activities receiver........" + intent.getAction() + ", " + isGetProressUserMap.size());
            // Actions are compared ignoring case, and every branch expects the intent to carry an
            // action.
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.group.content.updated")){
                sendActivityMessage(HANDLER_MESSAGE_REFRESHUI, 0, 0, 0);
            }
            else if(intent.getAction().equalsIgnoreCase("com.jalrivan.group.activity.member.updated")){
                sendActivityMessage(HANDLER_MEMBER_UPDATE, 0, 0, 0);

                if(currentGroupActivity.getFriends().size() > 0 && !currentGroupActivity.amIAMember()) {
                    showBeenRemovedGroupDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After confirmation the activity is dropped from the user, other
                            // screens are told the joined groups changed, and the host returns to
                            // the root screen with the original arguments.
                            User.current().removeActivity(currentGroupActivity.getId());
                            getContext().sendBroadcast(new Intent("com.jalrivan.joined.group.updated"));
                            if(mListener != null){
                                mListener.onFragmentInteraction(Config.URI_BACK_TO_ROOT, getArguments());
                            }
                        }
                    });
                    handler.removeCallbacks(fetchingTimerExecutor);
                }

                // A member change also redraws the top three friends, after the count label queued
                // just above.
                sendActivityMessage(HANDLER_MESSAGE_FRIEND_ADAPTER, 0, 0, 0);
            }
            else if(intent.getAction().equalsIgnoreCase("com.jalrivan.grouop.activity.messages.updated")){
                sendActivityMessage(HANDLER_MESSAGE_GROUP_MESSAGES_UPDATED, 0, 0, 0);
            }
            else if(intent.getAction().equalsIgnoreCase("com.jalrivan.zen.finish")){
                // Rebuilds the finished session from the extras; missing times default to 0 and
                // become Date(0), and missing duration or rotations become 0.
                Bundle bundle = intent.getExtras();
                String zenId = bundle.getString("EXTRA_ZEN_ID");
                int zenIntType = bundle.getInt("EXTRA_ZEN_TYPE", 0);

                Date zenStart = new Date(bundle.getLong("EZTRA_ZEN_START", 0));
                Date zenEnd = new Date(bundle.getLong("EXTRA_ZEN_END", 0));
                int duration = bundle.getInt("EXTRA_ZEN_DURATION", 0);
                int rotation = bundle.getInt("EXTRA_ZEN_ROTATIONS", 0);

                String trainingType = bundle.getString("EXTRA_ZEN_TRAINING_TYPE");

                String trainingContent = bundle.getString("EXTRA_ZEN_TRAINING_CONTENT");

                // The third argument is fixed at 0 and the seventh at "", and the record is
                // uploaded to this group by doCreateZen.
                Zen zen = Zen.build(zenId, zenIntType, 0, zenStart, duration, zenEnd, "", rotation, trainingType, trainingContent);


                doCreateZen(zen);
            }
            else if(intent.getAction().equalsIgnoreCase("com.jalrivan.group.progress.updated")) {
                 // Progress broadcasts for other groups are ignored; only a match with groupId
                 // triggers a redraw.
                 String id = intent.getExtras().getString("EXTRA_INVITE_GROUP_ID");

                if (id.equals(groupId)) {
                    sendActivityMessage(HANDLER_MESSAGE_REFRESH_GROUP_PROGRESS, 0, 0, 0);
                }
            }
            else if(intent.getAction().equalsIgnoreCase("com.jalrivan.group.member.progress.updated")){
                // Example with 4 members: ids A, B and C give a set size of 3 and no refresh, D
                // brings it to 4 and triggers one; if my own id arrives first the size is 1 and
                // the refresh happens at once. A repeated id does not grow the set.
                String userId = intent.getExtras().getString("EXTRA_MEMBER_USER_ID");
                isGetProressUserMap.put(userId, userId);

                Logger.d("convertMembersToFriends...." + isGetProressUserMap.size());

                // refresh the members once every member's progress arrived,
                // or when my own progress is the only one received so far.
               if(isGetProressUserMap.size() >= currentGroupActivity.getMembers().size() ||
                       (userId.equals(myUserId) && isGetProressUserMap.size() == 1)) {
                   Logger.d("convertMembersToFriends...BROADCAST_GROUP_MEMBER_PROGRESS_UPDATED.");
                   isGetProressUserMap.clear();
                   sendActivityMessage(HANDLER_MESSAGE_MEMBER_PROGRESS_UPDATED, 0, 0 ,0);
               }

            }
            else if(intent.getAction().equalsIgnoreCase("com.jalrivan.group.event.updated")) {
                // A changed event refetches up to 100 messages so the message tied to it is
                // reloaded.
                currentGroupActivity.fetchMessages(true, 100);
            }
        }
    };

    private void setupReceiver() {
        // Lists exactly the actions onReceive checks; an action missing here never reaches the
        // receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalrivan.group.content.updated");
        intentFilter.addAction("com.jalrivan.group.activity.member.updated");
        intentFilter.addAction("com.jalrivan.grouop.activity.messages.updated");
        intentFilter.addAction("com.jalrivan.zen.finish");
        intentFilter.addAction("com.jalrivan.group.progress.updated");
        intentFilter.addAction("com.jalrivan.group.member.progress.updated");
        intentFilter.addAction("com.jalrivan.group.event.updated");
        // From API 33 the three-argument overload is used with the locally declared flag value, so
        // the receiver is registered as not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(receiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, intentFilter);
        }
    }

    private void unregiserReceiver(){
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is caught and logged here.
        try{
            getContext().unregisterReceiver(receiver);
        }catch (IllegalArgumentException e){
            e.printStackTrace(); // if the receiver was already unregistered.
        }

    }

    Runnable fetchingTimerExecutor = new Runnable() {
        @Override
        public void run() {
            // Callbacks are null, so the results reach this screen only through the broadcasts
            // handled by the receiver.
            currentGroupActivity.fetchGroupProgress(null);
            currentGroupActivity.fetchMembers(null);
            currentGroupActivity.fetchMessages(true, 100);
            // Reposting from inside run keeps the one-minute cycle until onPause removes it.
            handler.postDelayed(fetchingTimerExecutor, FETCHING_TIMER);
        }
    };

    private void refreshUI(){
        Logger.d("ActivitiesContentFragment refreshUI ");

        // Header shows the activity title; the button text depends on the training type, not on
        // the progress.
        txvHeader.setText(currentGroupActivity.getTitle());

        // This is the CONTENT of activity, not that progress shows zen type.
        if(currentGroupActivity.getTrainingType().isMeditation()){
            btnZen.setText(String.format(getString(R.string.Common_twoTextConnect), getString(R.string.Common_start), getString(R.string.Zen_meditationTitle)));
        }else {
            btnZen.setText(String.format(getString(R.string.Common_twoTextConnect), getString(R.string.Common_start), getString(R.string.Zen_practiceTitle)));
        }

        // For 5 members the label becomes the member text followed by "(5)"; the count is a
        // string, and "0" drops the parentheses.
        String showTitle = String.format("%s(%s)", getString(R.string.Activity_expandUsers), currentGroupActivity.getMembersCount());
        if(currentGroupActivity.getMembersCount().equals("0")){
            showTitle = String.format("%s", getString(R.string.Activity_expandUsers));
        }

        btnViewMore.setText(showTitle);
        // shouldCreateZen sets the default state, then a not-started or past activity overrides
        // both text and state; not-started is checked first.
        boolean shouldCreateZen = currentGroupActivity.shouldCreateZen();
        btnZen.setEnabled(shouldCreateZen);

        // if the event is not began;
        if(!currentGroupActivity.isStart()) {
            btnZen.setText(getString(R.string.Activity_activityDoesNotBegin));
            btnZen.setEnabled(false);
        }

        // if the event is ended
        else if(currentGroupActivity.isPast()){
            btnZen.setText(getString(R.string.Activity_activityIsExpired));
            btnZen.setEnabled(false);
        }
    }

    /**
     * Updates only the member count label and the progress; the friend list itself is redrawn by
     * the FRIEND_ADAPTER message.
     */
    private void refreshMember(){
        Logger.d("ActivitiesContentFragment refreshMember ");
        String showTitle = String.format("%s(%s)", getString(R.string.Activity_expandUsers), currentGroupActivity.getMembersCount());
        if(currentGroupActivity.getMembersCount().equals("0")){
            showTitle = String.format("%s", getString(R.string.Activity_expandUsers));
        }

        btnViewMore.setText(showTitle);

        refreshGroupProgress();
    }

    private void refreshGroupProgress() {
        Logger.d("ActivitiesContentFragment refreshGroupProgress ");

        // Activities without a specific goal show only a text goal and hide the ProgressBar.
        if(currentGroupActivity.isNoneSpecifyGoal()){
            mProgressbar.setVisibility(View.GONE);
            String progress = currentGroupActivity.getNoneSpecificDisplayGoal();

            txvGoal.setText(progress);
        }else {
            progreessBar.setBackgroundResource(R.drawable.activity_progress_corner_tint);
            FrameLayout.LayoutParams params;

            String progress = currentGroupActivity.getGroupDisplayGoalDetail();
            // The goal text's width is used as the full bar width; before layout getWidth returns
            // 0, which gives a zero-width bar.
            float max = new Float(txvGoal.getWidth());
            float currentRatio = currentGroupActivity.getGoalRatio();
            // A ratio of 1 or more fills the full width, appends the achieved text and a character
            // built from a code point, and disables the zen button with the expired text, which
            // also replaces the text refreshUI set.
            if (currentRatio >= 1)
            {
                int showWidth = (int)max;
                params = (FrameLayout.LayoutParams)progreessBar.getLayoutParams();
                params.width = showWidth;
                progreessBar.setLayoutParams(params);
                progreessBar.setBackgroundResource(R.drawable.activity_progress_corner_tint);

                String achieved = new String(Character.toChars(0x1f389));
                progress += getString(R.string.Activity_commaWithGoalAchieved) + achieved;
                Logger.d("ActivitiesContentFragment refreshGroupProgress: " + getString(R.string.Activity_activityIsExpired));

                if (btnZen != null) {
                    btnZen.setText(getString(R.string.Activity_activityIsExpired));
                    btnZen.setEnabled(false);
                }

                mProgressbar.setProgress(100);
            }
            else{
                // Example: width 400 and ratio 0.3 give 120 px and progress 30; ratio 0.005 gives
                // 2 px, raised to 5 by Math.max, and progress 0; ratio 0 gives width 0.
                int showWidth = (int) (max * currentRatio);
                params = (FrameLayout.LayoutParams)progreessBar.getLayoutParams();
                if(currentRatio == 0){
                    params.width = 0;
                    mProgressbar.setProgress(0);
                }else {
                    params.width = Math.max(5, showWidth);
                    mProgressbar.setProgress((int)(currentRatio * 100));
                }

                Logger.d("refreshGroupProgress " + progress + ", " + params.width + ", ratio: " + currentRatio);

                progreessBar.setLayoutParams(params);
            }
            // The resized ViewGroup is hidden after sizing, so the value shown comes from
            // mProgressbar and the goal text.
            progreessBar.setVisibility(View.GONE);

            // The format string receives the goal detail, with the achieved suffix when reached,
            // and an empty string as its second argument.
            txvGoal.setText(String.format(Application.shared().getString(R.string.Activity_accumulatedProgressCountFormat), progress, ""));
        }
    }

    /**
     * Clears the progress set first so the member-progress broadcasts caused by these fetches
     * start a fresh count.
     */
    private void refreshGroupActivityContent(int messageCount) {
        Logger.d("SocialFragment ActivitiesContentFragment refreshGroupActivityContent");

        isGetProressUserMap.clear();
        currentGroupActivity.fetchGroupActivityContent(isMine);
        currentGroupActivity.fetchGroupProgress(null);
        currentGroupActivity.fetchMembers(null);
        currentGroupActivity.fetchMessages(true, messageCount);
    }

    /**
     * Without a current user nothing is fetched; otherwise only my own member progress is
     * requested, whose broadcast refreshes the list at once because my id arrives alone.
     */
    private void refreshMyProgress() {
        if(User.current() == null)
            return;
        Logger.d("SocialFragment ActivitiesContentFragment refreshMyProgress");

        String userId = User.current().getUserId();
        currentGroupActivity.fetchMemberProgress(false, userId, null);
    }

    private void sendMessage() {
        String message = editMessage.getText().toString();
        // Empty input sends nothing; text made only of spaces is still sent.
        if(message.isEmpty())
            return;

        hideKeyboard(getContext());
        showLoadingDialog();

        // Both callbacks move UI work onto the main thread through runOnUiThread; success clears
        // the input and reloads messages for this activity.
        currentGroupActivity.sendMessage(message, new OnBasicCallback() {
            @Override
            public void onSuccess() {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editMessage.setText("");
                        messageAdapter.refresh(currentGroupActivity.getId());

                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onFailure(DIException e) {
                e.printStackTrace();
                dismissLoadingDialog();
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e.getErrorMessage() != null) {
                            // An unauthorized code leads to the logout dialog; other errors show
                            // the message followed by the code in parentheses, such as
                            // "text\n(500)", and a missing message shows a generic failure title
                            // and body.
                            if (e.getErrorCode() == RequestManager.userUnauthorized) {
                                showLogoutDialogMessage();
                            } else {
                                showDialogMessage(getString(R.string.Activity_messageInputButtonTitle) + getString(R.string.Error_Fail),
                                        e.getErrorMessage() + "\n(" + e.getErrorCode() + ")");
                            }
                        } else {
                            showDialogMessage(getString(R.string.Activity_messageInputButtonTitle) + getString(R.string.Error_Fail),
                                    getString(R.string.Activity_messageInputButtonTitle) + getString(R.string.Error_Fail));
                        }

                    }
                });
            }
        });
    }

    private void doMeditation(){
        // The activity goal becomes the fixed time option; the total duration passed is the
        // current progress duration, or 0 when no progress is held.
        ZenOption fixedTime = currentGroupActivity.getGoalAsZenOption();
        ZenOption soundOption = Application.shared().getLatestSoundOption();
        Intent intent = new Intent(getActivity(), MeditationActivity.class);
        intent.putExtra("EXTRA_TIME_OPTION", fixedTime);
        intent.putExtra("EXTRA_SOUND_OPTION", soundOption);
        intent.putExtra("EXTRA_MEDITATION_TYPE_GROUP", true);
        intent.putExtra("EXTRA_MEDITATION_TOTAL_DURATION", (currentGroupActivity.getProgress() != null) ? currentGroupActivity.getProgress().getDuration(): 0);
        getActivity().startActivity(intent);
    }

    // check bodhi mode, if connected, then show activity view.
    private void doPractice(){
        // Without a connected Bodhi device the user gets a settings error and nothing starts.
        if(!BodhiManager.shared().isConnected()){
            showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_11));
            return;
        }

        BodhiManager.shared().settingBodhiStart(true, new OnFetchListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Records that Bodhi mode should be stopped later, before opening the
                        // practice screen.
                        Application.shared().saveShouldStopBodhiMode(true);
                        showPracticeActivity();
                    }
                });

            }
            @Override
            public void onFailure(DIException e) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_13));
                    }
                });
            }
        });
    }

    private void showPracticeActivity() {
        // The same goal option is passed under both the sub-target and the time keys.
        ZenOption zenOption = currentGroupActivity.getGoalAsZenOption();
        ZenOption soundOption = Application.shared().getLatestSoundPracticeOption();
        TrainingRecord.TrainingTypeEnum trainingType = currentGroupActivity.getTrainingType();

        // The activity content is passed as both arguments of the content option.
        ZenOption contentOption = ZenOption.build(currentGroupActivity.getActivityContent(), currentGroupActivity.getActivityContent());
        Intent intent = new Intent(getActivity(), PracticeActivity.class);
        intent.putExtra("isActivityContent", true);
        intent.putExtra("EXTRA_SOUND_OPTION", soundOption);
        intent.putExtra("EXTRA_TYPE_OPTION", trainingType.getZenOption());
        intent.putExtra("EZTRA_CONTENT_OPTION", contentOption);
        intent.putExtra("EXTRA_PRACTICE_SUB_TARGET_OPTION ", zenOption);
        intent.putExtra("EXTRA_TIME_OPTION", zenOption);
        intent.putExtra("EXTRA_GROUP_ACTIVITY_ITEM_GOAL", currentGroupActivity.getGoal());
        intent.putExtra("EXTRA_GROUP_ACTIVITY_ITEM_GOAL_TYPE", currentGroupActivity.getGoalType());
        // Times and duration default to 0 when no progress is held, matching what doMeditation
        // does for duration.
        intent.putExtra("EXTRA_GROUP_ACTIVITY_ITEM_TIMES", (currentGroupActivity.getProgress() != null) ? currentGroupActivity.getProgress().getTimes() : 0);
        intent.putExtra("EXTRA_GROUP_ACTIVITY_ITEM_DURATION", (currentGroupActivity.getProgress() != null) ? currentGroupActivity.getProgress().getDuration() : 0);

        Logger.d("showPracticeActivity " + currentGroupActivity.getGoalType() + ", " + currentGroupActivity.getGoalRatio()
                + ", " + ((currentGroupActivity.getProgress() != null) ? currentGroupActivity.getProgress().getDuration() : 0)
                + ", " + ((currentGroupActivity.getProgress() != null) ? currentGroupActivity.getProgress().getTimes() : 0)
                + ",getGoal: " + currentGroupActivity.getGoal());

        getActivity().startActivity(intent);
    }

    private void doCreateZen(@Nullable Zen finishZen) {
        // Turns the finished session into a training record and uploads it to this group.
        TrainingRecord trainingRecord = TrainingRecord.build(finishZen);
        currentGroupActivity.createGroupZen(trainingRecord, new OnBasicCallback() {
            @Override
            public void onSuccess() {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a successful upload my own progress and up to 99 messages are
                        // refetched; their broadcasts redraw the screen.
                        refreshMyProgress();
                        currentGroupActivity.fetchMessages(false, 99);
                    }
                });
            }

            @Override
            public void onFailure(DIException e) {
                e.printStackTrace();
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed upload only shows a dialog; the session is not retried.
                        showDialogMessage(getString(R.string.Zen_shortTitle), getString(R.string.Activity_saveGroupZenFail));
                    }
                });
            }
        });
    }

    /**
     * Created in onCreate; used only to delay and cancel showEventExecutor.
     */
    Handler showEventHandler;

    Runnable showEventExecutor = new Runnable() {
        @Override
        public void run() {
            // Nothing happens when no message has been selected.
            if (selectedMessage == null) {
                return;
            }

            if(selectedMessage.getContentType().equalsIgnoreCase("GroupEvent")) {
                // fetch event and show it, the loading dialog is dismissed there
                fetchGroupEventAndDisplay(selectedMessage);
            }
        }
    };

    private void fetchGroupEventAndDisplay(GroupMessage message) {
        String eventId = message.getContentData().getGroupEventId();
        // A message without an event id dismisses the loading dialog and stops, so the dialog does
        // not stay open.
        if (eventId == null || eventId.isEmpty()) {
            dismissLoadingDialog();
            return;
        }

        // On success the host opens the event screen with EXTRA_GROUP_SHOULD_EDIT false, the event
        // and this activity; on failure an error dialog follows. Both branches dismiss the loading
        // dialog on the main thread.
        currentGroupActivity.fetchEvent(eventId, new OnSingleFetchCallback<CalendarEvent>() {
            @Override
            public void onSuccess(CalendarEvent item) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (mListener != null) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("EXTRA_GROUP_ACTIVITY_ITEM", currentGroupActivity);
                            bundle.putString("EXTRA_ACTIVITY_ID", currentGroupActivity.getId());
                            bundle.putBoolean("EXTRA_GROUP_SHOULD_EDIT", false);
                            bundle.putParcelable("EXTRA_EVENT_BUNDLE", item);
                            mListener.onFragmentInteraction(Config.URI_ADD_EVENT, bundle);
                        }
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException exception) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        showDialogMessage(getString(R.string.Activity_eventTitle),
                                getString(R.string.Activity_getGroupEventFail));
                    }
                });
            }
        });
    }
}
