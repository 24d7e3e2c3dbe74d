/*
 * Shows the current user's profile header and friend list, and hosts overlay fragments (add
 * friends, profile editor, friend info) in one tagged slot with back-stack navigation.
 * fetchFriends asks the server for the list, saveFriendsAndReload stores it through
 * addOrUpdateFriends, and refreshSavedFriends reads the saved list back into `friends` and the
 * adapter; refreshUI draws the header and the friend count. While resumed, the list is refetched
 * every minute. A broadcast receiver registered in onCreate and removed in onDestroy redraws the
 * header on user updates and reloads saved friends on friend updates.
 */
package com.jalrivan.main.module.social;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.FriendsAdapter;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.components.RoundedImageView;
import com.jalrivan.main.model.Friend;
import com.jalrivan.main.model.User;
import com.jalrivan.main.module.account.UserSettingActivity;
import com.jalrivan.main.module.healthy.UserSettingFragment;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.listener.OnFragmentInteractionListener;
import com.squareup.picasso.Picasso;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Child fragments call onFragmentInteraction with a URI to ask this activity to open a screen.
 */
public class FriendsActivity extends DIBaseCompatActivity implements OnFragmentInteractionListener {

    Button btnAddFriend;
    Button btnBack;
    LinearLayout coverLayout;
    ViewGroup containerContent;
    RoundedImageView imgvAvatar;

    TextView txvName;
    TextView txvComment;
    TextView txvFriendsCount;

    FriendsAdapter adapter;
    /**
     * The list last read from saved data; its size feeds the count label and it is replaced, not
     * merged, by refreshSavedFriends.
     */
    List<Friend> friends = new ArrayList<>();

    /**
     * Every overlay is added under this one tag, so addFragment, onActivityResult, onBackPressed
     * and the back-stack listener each find the overlay by it.
     */
    public static final String ADD_CONTENT_TAG = "add_content_frame";
    protected Fragment mAddContent;

    /**
     * Created with the activity on the main thread, so the polling runnable runs on the main
     * thread and may touch views.
     */
    Handler  handler = new Handler();
    /**
     * Polling interval in milliseconds: 60000 ms is one minute.
     */
    private static final int FETCHING_TIMER = 60000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any overlay is added so every later back-stack change is seen.
        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_friends);
        coverLayout = findViewById(R.id.cover_layout);

        btnAddFriend = findViewById(R.id.btn_add_friend);
        btnBack = findViewById(R.id.btn_back);
        containerContent = findViewById(R.id.container_content);

        imgvAvatar = findViewById(R.id.imgv_avatar);
        txvName = (TextView) findViewById(R.id.txv_name);
        txvComment = (TextView) findViewById(R.id.txv_comment);
        txvFriendsCount = (TextView) findViewById(R.id.txv_friends);

        adapter = new FriendsAdapter(this);
        adapter.setListener(onItemClick);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // One span in a vertical staggered grid lays items out as a single-column list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setAdapter(adapter);

        // The cover and the avatar open the profile editor with no arguments, while the content
        // area also passes the user's comment.
        coverLayout.setOnClickListener(onAvatarClick);
        btnAddFriend.setOnClickListener(onAddFriendClick);
        imgvAvatar.setOnClickListener(onAvatarClick);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        containerContent.setOnClickListener(onContainerContent);
        // The fetch is asynchronous, so saved data is shown first; refreshSavedFriends needs the
        // adapter, which is why it runs after the adapter is created.
        fetchFriends();
        refreshSavedFriends();
        setupReceiver();
    }

    View.OnClickListener onAddFriendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAddFriendFragment(null);
        }
    };

    /**
     * The comment is added only when non-null, so the editor may receive a bundle without it.
     */
    View.OnClickListener onContainerContent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle data = new Bundle();
            if (User.current().getComment()!=null){
                data.putString(FriendInfoFragment.EXTRA_USER_COMMENT, User.current().getComment());
            }
            showEditCommandFragment(data);
        }
    };

    View.OnClickListener onAvatarClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showEditCommandFragment(null);
        }
    };

    /**
     * The tapped friend travels as a Parcelable under the key FriendInfoFragment.onCreate reads.
     */
    FriendsAdapter.Listener onItemClick = new FriendsAdapter.Listener() {
        @Override
        public void onItemClick(Friend item) {
            Bundle data = new Bundle();
            data.putParcelable(FriendInfoFragment.EXTRA_SELECTED_FRIEND, item);
            showFriendInfoFragment(data);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with setupReceiver in onCreate.
        unregisterReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
        // The first timed fetch comes one minute after resuming; each run reposts itself, and
        // onPause removes the pending post so no fetch runs while paused.
        handler.postDelayed(fetchingExecutor, FETCHING_TIMER);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(fetchingExecutor);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onFragmentInteraction(Uri uri, @Nullable Bundle data) {
        // Only the friend-info URI is handled; any other URI is ignored.
        if (uri.equals(Config.URI_SHOW_FRIENDS_INFO)) {
            showFriendInfoFragment(data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked image is handed to the profile editor overlay: on RESULT_OK with at least one
        // path, the first path goes to refreshImage; other results only reach the base class.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ADD_CONTENT_TAG);
        if (requestCode == UserSettingActivity.REQUEST_CODE_IMAGE && resultCode == RESULT_OK) {
            ArrayList<String> images = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            if (images.size() > 0){
                Logger.w(images.toString());
                if (fragment instanceof UserSettingFragment) {
                    ((UserSettingFragment) fragment).refreshImage(images.get(0));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are compared ignoring case and match the two added in setupReceiver; the
            // friends action is the one FriendInfoFragment sends after an unfriend.
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.user.updated")) {
                refreshUI();
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.friends.updated")) {
                refreshSavedFriends();
            }
        }
    };

    private void setupReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalrivan.user.updated");
        filter.addAction("com.jalrivan.friends.updated");
        registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(receiver);
    }

    /**
     * Fetches, then schedules itself again, giving a fetch every FETCHING_TIMER ms until onPause
     * removes it.
     */
    Runnable fetchingExecutor = new Runnable() {
        @Override
        public void run() {
            fetchFriends();
            handler.postDelayed(fetchingExecutor, FETCHING_TIMER);
        }
    };

    /**
     * Add friend fragment
     */
    private void showAddFriendFragment(Bundle data) {
        AddFriendsFragment fragment = new AddFriendsFragment();
        fragment.setArguments(data);
        addFragment(fragment);
    }

    private void showEditCommandFragment(Bundle data) {
        UserSettingFragment fragment = new UserSettingFragment();
        fragment.setArguments(data);
        addFragment(fragment);
    }

    private void showFriendInfoFragment(Bundle data) {
        FriendInfoFragment fragment = new FriendInfoFragment();
        fragment.setArguments(data);
        addFragment(fragment);
    }

    /**
     * Nothing happens for a null fragment or when the overlay found under the tag has the same
     * simple class name, so for example opening a second friend info while one is shown is
     * ignored. Animations take two or four resource ids; any other count, including none, uses the
     * default slide set. Each add is put on the back stack, committed allowing state loss, and
     * executed at once if not yet added so a lookup by tag finds it immediately.
     */
    public void addFragment(Fragment fragment, int... enterExitAnimation) {
        if (fragment == null) {
            return;
        }
        String newFragmentClassSimpleName = fragment.getClass().getSimpleName();

        mAddContent = getSupportFragmentManager().findFragmentByTag(ADD_CONTENT_TAG);
        String addContentFragmentName = mAddContent != null ? mAddContent.getClass().getSimpleName() : "";

        // Check same fragment
        if (newFragmentClassSimpleName.equals(addContentFragmentName)) {
            return;
        }

        // Add fragment
        mAddContent = fragment;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Animation
        switch (enterExitAnimation.length) {
            case 2:
                fragmentTransaction.setCustomAnimations(enterExitAnimation[0], enterExitAnimation[1]);
                break;
            case 4:
                fragmentTransaction.setCustomAnimations(enterExitAnimation[0], enterExitAnimation[1], enterExitAnimation[2], enterExitAnimation[3]);
                break;
            default:
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                break;
        }

        fragmentTransaction.add(R.id.activity_main, mAddContent, ADD_CONTENT_TAG);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
        if (!mAddContent.isAdded()) {
            getSupportFragmentManager().executePendingTransactions();
        }
    }


    /**
     * The count is formatted with the default locale from `friends`, so it reflects the last saved
     * reload. An avatar URI starting with "http" is loaded through Picasso, any other is decoded
     * as a local file path; without it the image URL is used, and if both are null the avatar view
     * is left as it was.
     */
    public void refreshUI() {
        String name = User.current().getName();
        String comment = User.current().getComment();
        User user = User.current();
        txvName.setText(name);
        if (comment != null && !comment.isEmpty()) {
            txvComment.setText(comment);
        }else {
            txvComment.setText(getString(R.string.Profile_biographyPlaceholder)) ;
        }
        txvFriendsCount.setText(String.format(Locale.getDefault(), getString(R.string.Group_friendCountFormat), friends.size()));
        if (user.getAvatarUri() != null) {
            if (user.getAvatarUri().startsWith("http")) {
                String URL = user.getAvatarUri();
                Drawable placeholder = getResources().getDrawable(R.drawable.placeholder_profile_picture);
                Picasso.with(this).load(URL).placeholder(placeholder).into(imgvAvatar);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap myBitmap = BitmapFactory.decodeFile(user.getAvatarUri(), options);
                imgvAvatar.setImageBitmap(myBitmap);
            }
        } else if (user.getImageUrl() != null) {
            String URL = user.getImageUrl();
            Drawable placeholder = getResources().getDrawable(R.drawable.placeholder_profile_picture);
            Picasso.with(this).load(URL).placeholder(placeholder).into(imgvAvatar);
        }
    }

    /**
     * Public so FriendInfoFragment can trigger a reload after an unfriend. Success saves and
     * redraws; failure empties the list and reloads saved data, catching and printing an
     * IllegalStateException from either step.
     */
    public void fetchFriends() {
        User.current().fetchFriends(false, new OnFetchCallback<Friend>() {
            @Override
            public void onSuccess(final List<Friend> items) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveFriendsAndReload(items);
                        refreshUI();
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException exception) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            friends.clear();
                            refreshSavedFriends();
                        } catch (IllegalStateException ie){
                            ie.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * The parameter shadows the field; the saved store, not the server list, is what ends up in
     * `friends`.
     */
    private void saveFriendsAndReload(List<Friend> friends) {
        User.current().addOrUpdateFriends(friends);
        refreshSavedFriends();
    }

    /**
     * Reload saved friend data
     */
    private void refreshSavedFriends() {
        // The adapter gets the same list object kept in `friends`.
        List<Friend> friendArrayList = User.current().getFriends();
        this.friends = friendArrayList;
        adapter.refresh(friends);
    }

    /**
     * With an empty back stack the activity closes; otherwise an add-friends overlay is refreshed,
     * then the top overlay is popped.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ADD_CONTENT_TAG);
        Logger.d("onKeyDown onBackPressed fragment " + fragment);
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        }else {
            if (fragment instanceof AddFriendsFragment){
                ((AddFriendsFragment) fragment).refresh();
            }
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * After any back-stack change, if the overlay now found under the tag is an AddFriendsFragment
     * it is refreshed, for example when a friend info screen opened on top of it is popped.
     */
    private FragmentManager.OnBackStackChangedListener getListener() {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(ADD_CONTENT_TAG);
                if (fragment instanceof  AddFriendsFragment){
                    ((AddFriendsFragment) fragment).refresh();
                }
            }
        };
        return result;
    }
}
