/*
 * Hosts a two-segment social screen: segment 0 lists the user's joined group activities under
 * template headers with an inbox badge, and segment 1 shows articles parsed from RSS feeds, or
 * saved news by category, with a search box. currentSegmentIndex decides which adapter the single
 * RecyclerView shows, and refreshSegmentState switches the header controls to match. Network and
 * database results arrive on callbacks and are moved to the UI thread before touching views. The
 * inbox badge is recomputed from the messages list after each fetch. Once showData starts it on
 * the activities segment, a Handler runnable repeats inbox and activity fetches every minute until
 * onPause removes it, while feed loading counts finished sources and uses a generation number so a
 * newer load discards callbacks from an older one.
 */
package com.jalrivan.main.module.social;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.DataManager;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.ActivitiesAdapter;
import com.jalrivan.main.adapter.ArticlesAdapter;
import com.jalrivan.main.adapter.NewsAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.Feed;
import com.jalrivan.main.model.FeedItem;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.model.InboxMessage;
import com.jalrivan.main.model.News;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.protocol.RefreshingProtocol;
import com.jalrivan.main.xmlpullreader.FeedParser;
import com.jalrivan.main.xmlpullreader.XmlFeedParser;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements RefreshingProtocol through refreshUI, which rebinds the adapter for the current
 * segment while the fragment is attached.
 */
public class SocialFragment extends BaseFragment implements RefreshingProtocol {
    /**
     * Delay in milliseconds between periodic inbox and activity fetches: 60 * 1000 = 60000 ms.
     */
    private static final int FETCHING_TIMER = 60 * 1000; // 1min

    /**
     * Created in onCreate; schedules fetchingEcecutor and posts the final articles refresh once
     * every feed has finished, and onPause removes pending fetch runs from it.
     */
    private Handler handler;

    // Views -----------------------------------------------------------------------------------------------------------
    private FrameLayout mActivityNewsTabLayout;
    private Button btnActivity;
    private Button btnNews;
    private Button btnCategory;
    ImageButton btnUser;
    ImageButton btnInbox;
    private Button btnCancel;
    ViewGroup containerInbox;
    ViewGroup containerMessageCount;
    private TextView txvHeader;
    private TextView txvMessageCount;
    private TextView txvNoResult;
    private RecyclerView recyclerView;
    private View root;
    private SwipeRefreshLayout layoutSwipe;
    // -----------------------------------------------------------------------------------------------------------------

    // List -----------------------------------------------------------------------------------------------------------
    private NewsAdapter newsAdapter;
    private ArticlesAdapter articlesAdapter;
    private ActivitiesAdapter activitiesAdapter;
    // -----------------------------------------------------------------------------------------------------------------

    // Data -----------------------------------------------------------------------------------------------------------
    private SearchView searchView;

    /**
     * 0 shows activities and 1 shows articles or news; every refresh path branches on this value,
     * and only these two values are handled.
     */
    private int currentSegmentIndex = 0;
    /**
     * Created anew in each onCreateView and added to the body when the search box opens; it
     * receives every query text change.
     */
    private ArticlesSearchResultFragment searchFragment;
    /**
     * Stays null until refreshNewsByCategory sets it, and is passed unchanged to
     * News.fetchByCategory.
     */
    private ZenOption selectedCategory;

    private List<News> news;
    /**
     * Replaced wholesale by refreshSavedInboxMessages; read by updateMessageCount for the badge
     * and by onInboxClick for the inbox screen.
     */
    private List<InboxMessage> messages = new ArrayList<>();
    private List<GroupActivity> templateActivities = new ArrayList<>();
    /**
     * Joined activities that are not closed, reloaded by refreshSavedGroupActivities and rebound
     * by refreshActivities without a network call.
     */
    private List<GroupActivity> myActivies = new ArrayList<>();
    private List<String> searchKeyWordList = new ArrayList<>();
    /**
     * Number of feed sources that have finished for the current load; reset to 0 at the start of
     * each online loadFeed.
     */
    private int parseFinish = 0;
    /**
     * Incremented by every online loadFeed; feed callbacks compare their captured copy with it and
     * drop themselves once a newer load has started.
     */
    private int feedGeneration = 0;


    // -----------------------------------------------------------------------------------------------------------------


    // Lifecycle -------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // Adapters and their listeners are built once per fragment instance here, so they are kept
        // when onCreateView rebuilds the views.
        newsAdapter = new NewsAdapter(this.getContext());
        newsAdapter.setListener(onNewsItemClick);
        articlesAdapter = new ArticlesAdapter(this.getContext());
        activitiesAdapter = new ActivitiesAdapter(this.getContext());
        articlesAdapter.setListener(onArticlesItemClick);
        activitiesAdapter.setListener(onActivitiesAdapterAction);
        // Template activities are read once here and pushed to the activities adapter header on
        // each onResume.
        templateActivities = GroupActivity.getTemplateActivities();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view supplied by the base class when there is one, otherwise inflates the social
        // layout without attaching it to the container.
        root = super.onCreateView(inflater, container, savedInstanceState);
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_social, null, false);
        }
        mActivityNewsTabLayout = root.findViewById(R.id.segmentedTabLayout);
        recyclerView = root.findViewById(R.id.recyclerview);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // One span with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, so items form
        // a single vertical column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));


        txvHeader = root.findViewById(R.id.txv_header);
        txvMessageCount = root.findViewById(R.id.txv_message_count);
        btnActivity = root.findViewById(R.id.btn_activity);
        btnNews = root.findViewById(R.id.btn_news);
        btnCategory = root.findViewById(R.id.btn_category);
        btnUser = root.findViewById(R.id.btn_user);
        btnInbox = root.findViewById(R.id.btn_inbox);
        btnCancel = root.findViewById(R.id.btn_cancel);
        txvNoResult = root.findViewById(R.id.txv_noresult);
        containerInbox = root.findViewById(R.id.container_inbox);
        containerMessageCount = root.findViewById(R.id.container_message_count);
        layoutSwipe = root.findViewById(R.id.swipeRefreshLayout);

        btnActivity.setOnClickListener(onActivityClick);
        btnNews.setOnClickListener(onNewsClick);
        btnCategory.setOnClickListener(onCategoryClick);
        btnUser.setOnClickListener(onUserClick);
        btnInbox.setOnClickListener(onInboxClick);
        searchView = root.findViewById(R.id.search);


        Logger.d("SocialFragment onViewCreated  showLoadingDialog ");

        // Pull-to-refresh reloads every feed on the articles segment; on the activities segment it
        // only rebinds the cached list, because refreshActivities makes no network call.
        layoutSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (currentSegmentIndex == 1) {
                    Logger.d("SocialFragment loadFeed 1 ");
                    loadFeed();
                } else {
                    refreshActivities();
                }

            }
        });
        DataManager.shared();
        DataManager.shared();
        mActivityNewsTabLayout.setVisibility(View.VISIBLE);
        // A new search fragment is made for each created view, so its state does not carry over
        // when the view is rebuilt.
        searchFragment = new ArticlesSearchResultFragment();

        //set search view attr
        final AutoCompleteTextView editText = (AutoCompleteTextView) searchView.findViewById(jalrivan.com.core.R.id.search_src_text);

        editText.setHintTextColor(getResources().getColor(R.color.white));
        editText.setTextColor(getResources().getColor(R.color.white));

        ImageView btnSearch = (ImageView) searchView.findViewById(jalrivan.com.core.R.id.search_button);
        Drawable btnSearch_icon = btnSearch.getDrawable();
        // Drawable.setTint exists only from API 21 (Lollipop), so older devices keep the icon's
        // own colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnSearch_icon.setTint(getResources().getColor(R.color.tintColor));
        }
        btnSearch.setImageDrawable(btnSearch_icon);

        final ImageView btnRemove = (ImageView) searchView.findViewById(jalrivan.com.core.R.id.search_close_btn);
        Drawable btnRemove_icon = btnRemove.getDrawable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnRemove_icon.setTint(Color.WHITE);
        }
        btnRemove.setImageDrawable(btnRemove_icon);
        // The close button clears the query text and hides the result list instead of collapsing
        // the search view.
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
                searchFragment.hideSearchRecyclerview();
            }
        });

        // Opening the search box hides the title, shows Cancel and puts the search fragment into
        // the body, with its results hidden until a query arrives.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                txvHeader.setVisibility(View.INVISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                searchFragment.hideSearchRecyclerview();
                ((MainActivity) getActivity()).addBodyFragment(searchFragment);
            }
        });
        String SearchKeyWordsList[] = new String[searchKeyWordList.size()];
        Object o[] = searchKeyWordList.toArray(SearchKeyWordsList);

        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long rowId) {
                // Picking a suggestion submits it as the query, which then reaches
                // onQueryTextSubmit below.
                searchView.setQuery(searchKeyWordList.get(position), true);
            }
        });
        editText.setThreshold(0);
        // Submit and every text change both send the text to the search fragment and show its
        // results; returning false keeps the SearchView's default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                searchFragment.query(newText);
                searchFragment.showSearchRecyclerview();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchFragment.query(newText);
                searchFragment.showSearchRecyclerview();
                return false;
            }
        });
        //color of icon left in search view
        try {
            // mSearchHintIcon is a private field of the support SearchView, read by reflection to
            // tint the magnifier hint icon; any failure, such as the field not existing, is caught
            // and only printed.
            Field searchField = SearchView.class.getDeclaredField("mSearchHintIcon");
            searchField.setAccessible(true);
            Drawable searchIcon = (Drawable) searchField.get(searchView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                searchIcon.setTint(Color.WHITE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        btnCancel.setOnClickListener(onCancelClick);
        // The articles adapter is attached first; showData, refreshUI and the segment clicks later
        // set the adapter for the current segment.
        recyclerView.setAdapter(articlesAdapter);
        articlesAdapter.notifyDataSetChanged();
        btnNews.setText(getString(R.string.Community_selectArticlesTab));


        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the inbox badge and the template header, but segment data is
        // loaded only when this fragment is the current tab.
        fetchInboxMessages();
        refreshTemplates();
        if (MainActivity.mCurrentTabFragment instanceof SocialFragment)
            showData();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("SocialFragment onPause");
        // Stops the periodic fetch; showData posts it again when the fragment is shown on the
        // activities segment.
        handler.removeCallbacks(fetchingEcecutor);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d("SocialFragment onDetach");
        unregisterReceiver();
    }

    public void showData() {
        // On the activities segment this reloads joined activities with a loading dialog, shows
        // the cached list at once and restarts the one-minute timer; on the articles segment it
        // reloads every feed.
        if (currentSegmentIndex == 0) {
            try {
                // A NullPointerException from the reload is swallowed so that the timer and the
                // list rebinding below still run.
                refreshMyActivities(true);
            } catch (NullPointerException e) {

            }
            // Removing before posting leaves at most one pending fetchingEcecutor from this path,
            // even though showData runs on every resume.
            handler.removeCallbacks(fetchingEcecutor);
            handler.postDelayed(fetchingEcecutor, FETCHING_TIMER);
            refreshSegmentState();
            refreshActivities();


        } else {
            Logger.d("SocialFragment loadFeed 2 ");
            loadFeed();
        }
    }

    @Override
    public void refreshUI() {
        // Returns early when detached, and again below when onCreateView has not yet set the
        // recycler view.
        if (!isAdded())
            return;

        refreshSegmentState();

        // refreshSegmentState above copes with missing views through its own catch, but binding an
        // adapter needs the recycler view.
        if (recyclerView == null || activitiesAdapter == null) return;

        if (currentSegmentIndex == 0) {
            recyclerView.setAdapter(activitiesAdapter);
            activitiesAdapter.notifyDataSetChanged();
        } else if (currentSegmentIndex == 1) {
            recyclerView.setAdapter(articlesAdapter);
            // Articles reload through the adapter's own refresh instead of a list passed in here.
            articlesAdapter.refresh();
        }
    }

    // Events ----------------------------------------------------------------------------------------------------------
    View.OnClickListener onActivityClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switching to activities rebinds the cached joined list without fetching.
            currentSegmentIndex = 0;
            refreshSegmentState();
            refreshActivities();
        }
    };

    View.OnClickListener onNewsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentSegmentIndex = 1;
            refreshSegmentState();
            DataManager.shared();
            // The loading dialog appears only while no articles are shown; refreshFeed or the
            // offline branch of loadFeed dismisses it.
            if (articlesAdapter == null || articlesAdapter.getItemCount() == 0) {
                showLoadingDialog();
            }
            Logger.d("SocialFragment loadFeed 3 ");
            loadFeed();

        }
    };
    View.OnClickListener onCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Collapses the search view, clears the search fragment's query with null, restores
            // the title and pops the top back-stack entry of the activity's fragment manager.
            if (searchView != null)
                searchView.onActionViewCollapsed();
            searchFragment.query(null);
            txvHeader.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    View.OnClickListener onCategoryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onFragmentInteraction(Config.URI_SHOW_CATEGORY, null);
            }
        }
    };

    View.OnClickListener onUserClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onFragmentInteraction(Config.URI_SHOW_FRIENDS, null);
            }
        }
    };

    View.OnClickListener onInboxClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Messages go to the inbox screen as a Parcelable array under EXTRA_INBOX_MESSAGE; an
            // empty list gives an empty array.
            bundle.putParcelableArray("EXTRA_INBOX_MESSAGE", messages.toArray(new InboxMessage[messages.size()]));
            if (mListener != null) {
                mListener.onFragmentInteraction(Config.URI_SHOW_INBOX_MESSAGE, bundle);
            }
        }
    };

    NewsAdapter.Listener onNewsItemClick = new NewsAdapter.Listener() {
        @Override
        public void onItemClick(News news) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA_NEWS_TAG", news);

            if (mListener != null) {
                mListener.onFragmentInteraction(Config.URI_OPEN_NEWS_CONTENT, bundle);
            }

        }
    };
    ArticlesAdapter.Listener onArticlesItemClick = new ArticlesAdapter.Listener() {
        @Override
        public void onItemClick(FeedItem feed) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA_ARTICLE_TAG", feed);
            ((MainActivity) getActivity()).showArticleContentFragment(bundle);
        }

        @Override
        public void onResultCount(int count) {
            // The empty-result text is toggled only on the articles segment: a count of 0 shows it
            // and any positive count hides it.
            if (currentSegmentIndex == 1) {
                if (count > 0) {
                    txvNoResult.setVisibility(View.GONE);
                } else {
                    txvNoResult.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    ActivitiesAdapter.Listener onActivitiesAdapterAction = new ActivitiesAdapter.Listener() {
        @Override
        public void onPublicItemClick(GroupActivity activity) {
            if (mListener != null) {
                Bundle bundle = new Bundle();
                // Template rows pass both the id and the whole parcelable activity to the creation
                // screen.
                bundle.putString("EXTRA_ACTIVITY_ID", activity.getId());
                bundle.putParcelable("EXTRA_GROUP_ACTIVITY_ITEM", activity);
                mListener.onFragmentInteraction(Config.URI_SHOW_ACTIVITY_CREATION, bundle);
            }

        }

        @Override
        public void onPublicMoreClick() {
            if (mListener != null) {
                mListener.onFragmentInteraction(Config.URI_SHOW_ACTIVITIES_SEARCHING, null);
            }
        }

        @Override
        public void onAddActdivityClick() {
            if (mListener != null) {
                mListener.onFragmentInteraction(Config.URI_ADD_ACTIVITY, null);
            }
        }

        @Override
        public void onItemClick(String activityId) {
            if (mListener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_ACTIVITY_ID", activityId);
                // Rows opened through this callback are marked as the user's own and opened
                // directly through MainActivity, although mListener must still be non-null for
                // anything to happen.
                bundle.putBoolean("EXTRA_GROUP_ACTIVITY_IS_MINE", true);
                ((MainActivity) getActivity()).showActivityContentFragment(bundle);
            }

        }
    };

    // -----------------------------------------------------------------------------------------------------------------

    // Methods ---------------------------------------------------------------------------------------------------------
    public void refreshNewsByCategory(ZenOption category) {
        // Stores the category for later reloads and reads the saved news for it at once, with no
        // network fetch.
        selectedCategory = category;
        refreshSavedNews();
    }

    /**
     * Setup receiver
     */
    private void setupReceiver() {
        // Listens for joined-group updates and inbox updates, both handled by receiver below.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalrivan.joined.group.updated");
        filter.addAction("com.jalrivan.inbox.message.update");
        getContext().registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
    }

    /**
     * Retrieve news from server
     */
    private void fetchNews() {
        // Results are saved on the UI thread and the list is then reread; on failure the saved
        // news for the selected category is shown instead.
        News.fetchNews(new OnFetchCallback<News>() {
            @Override
            public void onSuccess(final List<News> items) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveNewsAndReloadUI(items);
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSavedNews();
                    }
                });
            }
        });
    }

    public void fetchInboxMessages() {
        Logger.d("SocialFragment fetchInboxMessages");

        // The badge is first recomputed from the messages already held, so it appears before the
        // network reply.
        updateMessageCount();
        InboxMessage.fetchInboxMessages(new OnFetchCallback<InboxMessage>() {
            @Override
            public void onSuccess(final List<InboxMessage> items) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null list leaves stored messages untouched; a non-null list, even an
                        // empty one, clears the store before saving, and the badge updates only if
                        // saving succeeds.
                        if (items != null) {
                            InboxMessage.clearAll();
                            InboxMessage.saveAll(items, true, new OnBasicCallback() {
                                @Override
                                public void onSuccess() {
                                    refreshSavedInboxMessages();
                                }

                                @Override
                                public void onFailure(DIException error) {
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                // On fetch failure the badge is rebuilt from the messages already stored.
                refreshSavedInboxMessages();
            }
        });
    }

    private void refreshTemplates() {
        // Templates go to the adapter header, separate from the joined list set through
        // refreshActivities.
        activitiesAdapter.refreshHeader(templateActivities);
    }

    public void refreshMyActivities(final boolean shoudLoading) {
        if (!isAdded())
            return;
        // The dialog is shown and dismissed only when shoudLoading is true; background refreshes
        // from the timer and the receiver pass false.
        if (shoudLoading)
            try {
                // An IllegalStateException from showing the dialog is ignored, and the fetch still
                // runs.
                showLoadingDialog();
            } catch (IllegalStateException e) {

            }

        // Both outcomes move to the UI thread before touching the list or the dialog; after a
        // success the joined list is reread, and after a failure the current list stays.
        User.current().fetchMyGroupActivities(new OnBasicCallback() {
            @Override
            public void onSuccess() {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSavedGroupActivities();
                        if (shoudLoading)
                            dismissLoadingDialog();
                    }
                });

            }

            @Override
            public void onFailure(DIException error) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (shoudLoading)
                            dismissLoadingDialog();
                    }
                });

            }
        });
    }

    public void refreshSavedGroupActivities() {
        try {
            // A NullPointerException anywhere in this read leaves myActivies and the adapter as
            // they were.
            myActivies = User.current().getNoneCloseJoinedActivities();
            Logger.d("SocialFragment refreshSavedGroupActivities  " + myActivies.size());
            activitiesAdapter.refreshActivities(myActivies);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Replaces handled inbox records with fake messages and reloads the saved messages.
     */
    private void saveMessagesAndReloadUI() {
        // Handled records are cleared first, and the saved messages are reread whether the save
        // succeeds or fails.
        InboxMessage.clearHandledRecords();
        InboxMessage.saveAll(InboxMessage.getFakeMessages(), true, new OnBasicCallback() {
            @Override
            public void onSuccess() {
                refreshSavedInboxMessages();
            }

            @Override
            public void onFailure(DIException error) {
                refreshSavedInboxMessages();
            }
        });
    }

    private void refreshSavedInboxMessages() {
        // append data from local db
        InboxMessage.build().fetchAll(new OnFetchCallback<InboxMessage>() {
            @Override
            public void onSuccess(List<InboxMessage> list) {
                messages = list;
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateMessageCount();
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException e) {

            }
        });
    }

    /**
     * Saves the given news and reloads the saved news list.
     */
    private void saveNewsAndReloadUI(List<News> news) {
        Logger.d("SocialFragment saveNewsAndReloadUI ");
        // Saved news is reread whether or not saving succeeds.
        News.saveAll(news, true, new OnBasicCallback() {
            @Override
            public void onSuccess() {
                refreshSavedNews();
            }

            @Override
            public void onFailure(DIException error) {
                refreshSavedNews();
            }
        });
    }


    private void refreshActivities() {
        // The layout manager and adapter are reset because the articles or news paths may have
        // swapped the adapter; this also stops the pull-to-refresh spinner.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        recyclerView.setAdapter(activitiesAdapter);
        Logger.d("SocialFragment refreshActivities  " + myActivies.size());
        activitiesAdapter.refreshActivities(myActivies);
        layoutSwipe.setRefreshing(false);

    }

    private void refreshSavedNews() {
        // The news adapter always receives the new list, but it replaces the recycler's adapter
        // only while the articles segment is active; on failure that segment rebinds the list the
        // adapter already holds.
        News.build().fetchByCategory(selectedCategory, new OnFetchCallback<News>() {
            @Override
            public void onSuccess(List<News> list) {
                news = list;
                newsAdapter.refresh(news);
                if (currentSegmentIndex == 1) {
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
                    recyclerView.setAdapter(newsAdapter);
                    newsAdapter.notifyDataSetChanged();
                    layoutSwipe.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                if (currentSegmentIndex == 1) {
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
                    recyclerView.setAdapter(newsAdapter);
                    newsAdapter.notifyDataSetChanged();
                    layoutSwipe.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Highlights the selected segment button and shows only its header controls: user and inbox on
     * activities, search on articles, with the category button hidden in both; a
     * NullPointerException from unbound views is ignored.
     */
    private void refreshSegmentState() {
        try {
            if (currentSegmentIndex == 0) {
                btnActivity.setSelected(true);
                btnActivity.setTextColor(Color.WHITE);
                btnNews.setSelected(false);
                btnNews.setTextColor(getColor(R.color.colorAccent));
                btnCategory.setVisibility(View.INVISIBLE);
                btnUser.setVisibility(View.VISIBLE);
                containerInbox.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.INVISIBLE);
                btnCancel.setVisibility(View.GONE);
                txvNoResult.setVisibility(View.GONE);


            } else if (currentSegmentIndex == 1) {
                // Cancel visibility is left as it is here, because it follows the search box state
                // set by its own listeners.
                btnActivity.setSelected(false);
                btnActivity.setTextColor(getColor(R.color.colorAccent));
                btnNews.setSelected(true);
                btnNews.setTextColor(Color.WHITE);
                btnUser.setVisibility(View.INVISIBLE);
                containerInbox.setVisibility(View.INVISIBLE);
                searchView.setVisibility(View.VISIBLE);
                txvNoResult.setVisibility(View.GONE);
                btnCategory.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {

        }
    }

    public void onCancelBtnClick() {
        // Runs the same steps as tapping Cancel, and does nothing before the view is created.
        if (btnCancel != null) btnCancel.callOnClick();
    }


    private void updateMessageCount() {

        // Counts messages newer than the last stored inbox date; with no stored date every message
        // counts, e.g. three messages of which two were created after that date give 2, and a
        // message whose date or the last date fails to parse is skipped.
        int showMsgCount = 0;
        Logger.d("updateMessageCount shouldShowInboxMessage " + Application.shared().getLastInboxMessageDate());
        if (Application.shared().getLastInboxMessageDate().equals("")) {
            showMsgCount = messages.size();
        }else{
            Date lastSyn = DateHelper.shared().getDateFromUTC(Application.shared().getLastInboxMessageDate());

            for (InboxMessage message : messages) {
                Date createdAt = DateHelper.shared().getDateFromUTC(message.getCreatedAt());
                Logger.d("updateMessageCount getCreatedAt "  + message.getCreatedAt() + ", "+createdAt  + ", "+lastSyn);
                if (createdAt==null  || lastSyn==null)
                    continue;

                if (createdAt.getTime()>lastSyn.getTime()) {
                    showMsgCount++;
                }
            }
        }

        // The count is computed even when detached, but views are only touched while attached.
        if (!isAdded())
            return;

        // Counts above 99 display as 99+: e.g. 150 shows 99+, 42 shows 42, and 0 hides the badge.
        if (showMsgCount > 99) {
            if (containerMessageCount != null)
                containerMessageCount.setVisibility(View.VISIBLE);
            if (txvMessageCount != null)
                txvMessageCount.setText("99+");
        } else if (showMsgCount > 0) {
            if (containerMessageCount != null)
                containerMessageCount.setVisibility(View.VISIBLE);
            if (txvMessageCount != null)
                txvMessageCount.setText("" + showMsgCount);
        } else {
            if (containerMessageCount != null)
                containerMessageCount.setVisibility(View.INVISIBLE);
        }
    }
    // -----------------------------------------------------------------------------------------------------------------

    public void loadFeed() {

        // The articles adapter is bound before the connectivity check, so the article list is
        // shown even when offline.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        recyclerView.setAdapter(articlesAdapter);

        // Offline, the spinner and loading dialog are cleared and an error dialog is shown; stored
        // feeds are not cleared and the generation is not advanced.
        if (!Application.shared().isConnected()) {
            layoutSwipe.setRefreshing(false);
            dismissLoadingDialog();
            showDialogMessage(getString(R.string.Community_selectArticlesTab), getString(R.string.Error_2_1));
            return;
        }
        // Each online load gets a new generation and starts from empty feed tables and a zero
        // count; with two links, generation becomes 1, both sources finish, parseFinish reaches 2,
        // which equals the link count, so the refresh is posted, and if a pull-to-refresh starts
        // generation 2 before that, the remaining generation-1 callbacks return without counting.
        final int generation = ++feedGeneration;
        Feed.clearAll();
        FeedItem.clearAll();
        parseFinish = 0;
        for (final String src : DataManager.shared().getRSSLink()) {
            refreshFeed(src, new XMLParseCallback() {
                @Override
                public void onFinish() {

                    Logger.d("SocialFragment loadFeed onFinish " + src);

                    if (generation != feedGeneration) return;
                    parseFinish++;
                    // The count is compared with the link list size at finish time, and the
                    // refresh is posted through the handler so it runs on the handler's thread.
                    if (parseFinish == DataManager.shared().getRSSLink().size()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (articlesAdapter != null) articlesAdapter.refresh();
                            }
                        });
                    }

                }
            });
        }


    }


    public void refreshFeed(final String src, final XMLParseCallback callback) {
        Logger.d("SocialFragment loadFeed " + src);
        FeedParser parser = new FeedParser();
        // Captured at call time; from loadFeed this equals the new generation, because refreshFeed
        // is called right after the increment.
        final int generation = feedGeneration;
        parser.execute(src);
        parser.onFinish(new FeedParser.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(XmlFeedParser.FeedEntry feed) {
                // The first source to finish dismisses the dialog and stops the spinner; the
                // parsed feed is then stored under its source link.
                if (generation != feedGeneration) return;
                dismissLoadingDialog();
                layoutSwipe.setRefreshing(false);
                // The callback fires on both save outcomes, so the finish count reaches the link
                // count even when a save fails.
                RealmManager.shared().saveFeed(src, feed, new OnBasicCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null)
                            callback.onFinish();
                    }

                    @Override
                    public void onFailure(DIException error) {
                        if (callback != null)
                            callback.onFinish();
                    }
                });


            }

            @Override
            public void onError() {
                // A failed parse still counts as finished for its generation.
                if (generation != feedGeneration) return;
                dismissLoadingDialog();
                layoutSwipe.setRefreshing(false);
                if (callback != null)
                    callback.onFinish();
            }
        });
    }

    /**
     * Per-source completion signal that loadFeed uses to count finished feeds.
     */
    public interface XMLParseCallback {
        void onFinish();
    }

    // broadcast receiver ----------------------------------------------------------------------------------------------
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Joined-group updates refresh activities without a dialog, and inbox updates refetch
            // messages; actions are compared ignoring case.
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.joined.group.updated")) {
                refreshMyActivities(false);
                Logger.d("SocialFragment refreshMyActivities  receiver ");
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.inbox.message.update")) {
                fetchInboxMessages();
            }
        }
    };

    Runnable fetchingEcecutor = new Runnable() {
        @Override
        public void run() {
            // Fetches run only while this fragment is the current tab, but the runnable reposts
            // itself either way, so the cycle continues until onPause removes it.
            if (MainActivity.mCurrentTabFragment instanceof SocialFragment) {
                fetchInboxMessages();
                refreshMyActivities(false);
                Logger.d("SocialFragment fetchInboxMessages  fetchingEcecutor ");
            }
            handler.postDelayed(fetchingEcecutor, FETCHING_TIMER);
        }
    };

}
