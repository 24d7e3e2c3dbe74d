/*
 * Shows keyword search results as a single-column list and opens a tapped article in the article
 * content screen through MainActivity. query hands the keyword to ArticlesAdapter.refresh, and the
 * adapter reports its result count back through onResultCount, which switches the empty-result
 * text. That text changes only while the list is visible; showSearchRecyclerview re-checks it from
 * the adapter's current item count.
 */
package com.jalrivan.main.module.social;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.ArticlesAdapter;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.model.FeedItem;

public class ArticlesSearchResultFragment extends Fragment {
    View root;

    private RecyclerView searchRecyclerview;
    private ArticlesAdapter searchArticlesAdapter;
    private RelativeLayout searchLayout;
    private TextView txvSearchEmpty;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_article_search_result, container, false);

        // Consuming every touch keeps taps from reaching views stacked beneath this fragment.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // search articles
        searchArticlesAdapter = new ArticlesAdapter(getContext());
        searchArticlesAdapter.setListener(onSearchArticlesItemClick);

        // searched recycler view
        searchRecyclerview = (RecyclerView)root.findViewById(R.id.search_recyclerview);
        searchRecyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // One span in vertical orientation gives a plain single-column list.
        StaggeredGridLayoutManager layoutManager_1 =
                new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        searchRecyclerview.setLayoutManager(layoutManager_1);
        searchRecyclerview.setAdapter(searchArticlesAdapter);

        searchLayout = (RelativeLayout)root.findViewById(R.id.search_layout);
        txvSearchEmpty = (TextView)root.findViewById(R.id.search_empty_text);

        return root;
    }

    /**
     * The null check makes calls before onCreateView a no-op.
     */
    public void hideSearchRecyclerview()
    {
        if (searchRecyclerview != null)
        {
            searchRecyclerview.setVisibility(View.GONE);
        }
    }

    public void showSearchRecyclerview()
    {
        if (searchRecyclerview != null)
        {
            searchRecyclerview.setVisibility(View.VISIBLE);
        }

        if (searchArticlesAdapter != null)
            checkEmpty(searchArticlesAdapter.getItemCount());
    }

    /**
     * Needs onCreateView to have run; when the list is hidden the empty text keeps its state, and
     * when visible a count of 0 shows it while 3 hides it.
     */
    public void checkEmpty(int itemCount)
    {
        if (searchRecyclerview.getVisibility() == View.VISIBLE)
        {
            if (itemCount > 0)
            {
                txvSearchEmpty.setVisibility(View.GONE);
            }
            else
            {
                txvSearchEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    ArticlesAdapter.Listener onSearchArticlesItemClick = new ArticlesAdapter.Listener() {
        @Override
        public void onItemClick(FeedItem feedItem) {
            Bundle bundle = new Bundle();
            // Uses the content fragment's argument key so it can read the item in onCreate.
            bundle.putParcelable(ArticlesContentFragment.EXTRA_ARTICLE_TAG, feedItem);
            ((MainActivity) getActivity()).showArticleContentFragment(bundle);
        }

        @Override
        public void onResultCount(int count) {
            checkEmpty(count);
        }
    };

    /**
     * Before the view is created the adapter is null and the keyword is dropped.
     */
    public void query(String keyword)
    {
        if (searchArticlesAdapter != null)
        {
            searchArticlesAdapter.refresh(keyword);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
