/*
 * Lists the user's friends with check toggles and a search filter, then invites the checked ones
 * to a group activity. The arguments supply the activity, a creation flag and a skip flag. In
 * creation mode, Invite goes back and hands the selection to MainActivity. Otherwise it sends the
 * invitations through User.current() and pops the back stack after 500 ms. Friends are fetched
 * once the view exists and stored on the user. The adapter is then reloaded with the stored
 * friends minus the user, together with the activity's existing friends.
 */
package com.jalrivan.main.module.social;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.InviteFriendsAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.model.Friend;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.model.User;
import com.jalrivan.main.util.Config;

import jalrivan.com.core.util.DIException;

import java.util.ArrayList;
import java.util.List;

public class ActivityInviteFriendFragment extends BaseFragment {

    /**
     * ActivityCreationFragment sets this to true after creating an activity, which makes the Skip
     * button visible here.
     */
    public static final String EXTRA_SHOULD_SKIP = "EXTRA_SHOULD_SKIP";

    View root;
    Button btnInvite;
    Button btnBack;
    Button btnSkip;
    InviteFriendsAdapter adapter;

    /**
     * Replaced wholesale in refreshSavedFriends by the list returned from User.current().
     */
    List<Friend> friends = new ArrayList<>();
    GroupActivity currentActivity;
    /**
     * Read from "EXTRA_GROUP_ACTIVITY_IS_CREATED", defaulting to false, so without that argument
     * Invite sends invitations directly.
     */
    boolean isCreation = false;
    boolean shouldSkip = false;

    public ActivityInviteFriendFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentActivity = getArguments().getParcelable("EXTRA_GROUP_ACTIVITY_ITEM");
            isCreation = getArguments().getBoolean("EXTRA_GROUP_ACTIVITY_IS_CREATED", false);
            shouldSkip = getArguments().getBoolean(EXTRA_SHOULD_SKIP, false);
        }

        // Built in onCreate rather than onCreateView, so the same adapter and its checked state
        // survive a recreated view.
        adapter = new InviteFriendsAdapter(getContext());
        adapter.setListener(onItemAction);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_invite_friend, container, false);

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(
                1,
                StaggeredGridLayoutManager.VERTICAL));

        btnInvite = (Button) root.findViewById(R.id.btn_invite);
        btnBack = (Button) root.findViewById(R.id.btn_back);
        btnSkip = (Button) root.findViewById(R.id.btn_skip);

        btnInvite.setOnClickListener(onInviteClick);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        btnSkip.setOnClickListener(onSkipClick);

        SearchView searchView = (SearchView) root.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(queryTextListener);

        // INVISIBLE keeps the button's space in the layout; it becomes visible only when
        // shouldSkip was passed as true.
        btnSkip.setVisibility(View.INVISIBLE);
        if (shouldSkip)
            btnSkip.setVisibility(View.VISIBLE);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchFriends();
    }

    View.OnClickListener onInviteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doInvite();
        }
    };

    View.OnClickListener onSkipClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoGroupActivityContentFragment();
        }
    };

    private void doInvite() {
        hideKeyboard(getContext());

        if (isCreation) {
            if (getActivity() instanceof MainActivity) {
                // The screen is popped first, then the selection is handed to MainActivity; with
                // any other host activity, Invite does nothing.
                getActivity().onBackPressed();

                final List<Friend> selectedFriends = adapter.getSelectedFriends();
                ((MainActivity) getActivity()).refreshInvitedFriendsToAddGroupActivityFragment(selectedFriends);
            }
        } else {
            final List<Friend> selectedFriends = adapter.getSelectedFriends();

            // No callback is attached, so the screen is popped after 500 ms whatever the outcome.
            // The null check covers a fragment detached during that delay.
            User.current().inviteGroupActivityMembers(currentActivity, selectedFriends);

            Application.shared().runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null)
                        return;
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }, 500);
        }
    }

    private void gotoGroupActivityContentFragment() {
        if (mListener != null) {
            // Pops this screen, then asks the listener to show the activity content with these
            // same arguments; both steps are skipped when there is no listener.
            getActivity().getSupportFragmentManager().popBackStack();
            mListener.onFragmentInteraction(Config.URI_SHOW_ACTIVITY_CONTENT_TO_ROOT, getArguments());
        }
    }


    /**
     * Tapping the row or its check button has the same effect: the friend's checked flag flips and
     * only that row is redrawn.
     */
    InviteFriendsAdapter.Listener onItemAction = new InviteFriendsAdapter.Listener() {
        @Override
        public void onCheckButtonClick(Friend item) {
            item.setChecked(!item.isChecked());
            adapter.refresh(item);
        }

        @Override
        public void onItemClick(Friend item) {
            item.setChecked(!item.isChecked());
            adapter.refresh(item);
        }
    };

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submission to SearchView's default handling; filtering
            // already happens on each text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            adapter.applySearch(newText);
            return true;
        }
    };

    private void fetchFriends() {
        User.current().fetchFriends(false, new OnFetchCallback<Friend>() {
            @Override
            public void onSuccess(final List<Friend> items) {

                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveFriendsAndReload(items);
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException exception) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The cleared list is replaced at once by refreshSavedFriends, so the
                        // adapter still shows any friends stored earlier.
                        friends.clear();
                        refreshSavedFriends();
                    }
                });
            }
        });
    }

    private void saveFriendsAndReload(List<Friend> items) {
        // Merges the fetched friends into the user's store first, so refreshSavedFriends reads
        // back the combined list.
        User.current().addOrUpdateFriends(items);

        refreshSavedFriends();
    }

    private void refreshSavedFriends() {
        this.friends = User.current().getFriendsWithoutMe();
        // With no activity, an empty list is passed as the activity's existing friends.
        if (this.currentActivity == null)
            this.adapter.refresh(this.friends, new ArrayList<Friend>());
        else
            this.adapter.refresh(this.friends, this.currentActivity.getFriends());
    }
}
