/*
 * Lists public group activities with a search box. On view creation it shows the activities
 * already stored locally, then fetches the public list from the server, saves through RealmManager
 * only those whose id is not yet stored, and reloads the local list. Each change to the search
 * text re-runs the local fetch with that text as keyword. Tapping an item passes its id and the
 * item itself to the host listener under Config.URI_SHOW_ACTIVITY_CREATION. The loading dialog
 * shown when the server fetch starts is dismissed on the success, fetch-failure and save-failure
 * paths.
 */
package com.jalrivan.main.module.social;

import android.os.Bundle;
import android.os.Handler;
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
import com.jalrivan.main.adapter.ActivitiesSearchingAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.util.Config;

import jalrivan.com.core.util.DIException;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesSearchingFragment extends BaseFragment {

    View root;
    SearchView searchView;
    ActivitiesSearchingAdapter adapter;
    List<GroupActivity> activities;
    RecyclerView recyclerView;
    /**
     * Created in onCreateView on the main thread, so runnables posted to it run there whichever
     * thread delivers a fetch callback.
     */
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ActivitiesSearchingAdapter(getContext());
        adapter.setListener(onItemAction);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_activities_searching, container, false);
        // An empty click listener makes the root clickable, so taps on its blank areas are
        // consumed instead of reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        handler = new Handler();

        Button btnBack = (Button)root.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        recyclerView = (RecyclerView)root.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        searchView = (SearchView)root.findViewById(R.id.search_activities);
        searchView.setOnQueryTextListener(onQueryTextListener);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setAdapter(adapter);

        // The stored list is shown first; server results only become visible once they are saved
        // and this local fetch is run again.
        refreshLocalPublicActivities(null); // Display what you have

        refreshPublicActivities();
    }

    SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView; results are already
            // updated on every text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // An emptied box passes an empty string here, not the null used when the view is
            // created.
            refreshLocalPublicActivities(newText);
            return true;
        }
    };


    private void refreshLocalPublicActivities(String keyword) {
        GroupActivity.fetchLocalPublicActivities(keyword, new OnFetchCallback<GroupActivity>() {
            @Override
            public void onSuccess(List<GroupActivity> data) {
                activities = data;
                adapter.refresh(data);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * Call server APIs to retrieve public activities
     */
    private void refreshPublicActivities() {

        showLoadingDialog();

        GroupActivity.fetchPublicGroupActivities(new OnFetchCallback<GroupActivity>() {
            @Override
            public void onSuccess(List<GroupActivity> data) {

                // Only activities with no stored record of the same id are kept; if the server
                // returns three and two ids already exist, updateList holds one, and the existing
                // records are left unchanged.
                final List<GroupActivity> updateList = new ArrayList<GroupActivity>();
                for (GroupActivity c : data) {
                    GroupActivity existed = (GroupActivity) RealmManager.shared().fetchFirstItemC(GroupActivity.class, "id", c.getId());
                    if (existed == null) {
                        updateList.add(c);
                    }
                }

                // The save starts on the UI thread, and its success hops back to the UI thread
                // before reloading the list and closing the dialog.
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        RealmManager.shared().save(updateList, true, new OnBasicCallback() {
                            @Override
                            public void onSuccess() {

                                Application.shared().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLocalPublicActivities(null);
                                        dismissLoadingDialog();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(DIException e) {
                                dismissLoadingDialog();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });

            }
        });
    }


    ActivitiesSearchingAdapter.Listener onItemAction = new ActivitiesSearchingAdapter.Listener() {
        @Override
        public void onItemClick(GroupActivity item) {
            Bundle bundle = new Bundle();
            // Both the id and the whole Parcelable item are passed, and IS_MINE is true for every
            // item in this list.
            bundle.putString("EXTRA_ACTIVITY_ID", item.getId());
            bundle.putParcelable("EXTRA_GROUP_ACTIVITY_ITEM", item);
            bundle.putBoolean("EXTRA_GROUP_ACTIVITY_IS_MINE", true);
            mListener.onFragmentInteraction(Config.URI_SHOW_ACTIVITY_CREATION, bundle);
        }
    };
}
