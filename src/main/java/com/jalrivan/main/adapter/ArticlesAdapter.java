/*
 * Shows feed items as rows, each with a title, a short date and an optional image. There are two
 * ways to load them through RealmManager: refresh(String) replaces the list with the items fetched
 * for one key, and refresh() rebuilds the list from every stored Feed. Successful loads report the
 * item count to the Listener through onResultCount. One click listener, shared by all rows, reads
 * the FeedItem that binding stored in the row's tag and passes it to onItemClick.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.Feed;
import com.jalrivan.main.model.FeedItem;
import com.jalrivan.main.util.helper.DateHelper;
import com.squareup.picasso.Picasso;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ArticlesAdapter extends RecyclerView.Adapter {



    List<FeedItem> list = new ArrayList<FeedItem>();

    Context context;

    Listener listener;


    /**
     * Shared by every row; it works only because onBindViewHolder sets each row's tag to its
     * FeedItem, and clicks are dropped while no listener is set.
     */
    View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            FeedItem info = (FeedItem)v.getTag();

            listener.onItemClick(info);
        }
    };


    public ArticlesAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_item, null);
        // Attached once per holder; a recycled holder keeps the listener, and only the tag changes
        // on each bind.
        v.setOnClickListener(onItemClick);
        return NewsHolder.getHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        NewsHolder itemholder = (NewsHolder)holder;

        Logger.d("SocialFragment ArticlesAdapter onBindViewHolder ");

        FeedItem item = list.get(position);

        // The tag is how the shared click listener knows which item this row shows now.
        itemholder.itemView.setTag(item);

        itemholder.txvTitle.setText(item.getTitle());
        itemholder.txvDate.setText(DateHelper.shared().getShortString(item.getPutDate()));
        // Hidden by default and shown again only when a URL is found, so a recycled row never
        // keeps an earlier item's image frame.
        itemholder.imgvLayout.setVisibility(View.GONE);

        // Prefer the image URL, then the comments URL, then the source URL
        String urlStr;
        // For example, an item with no image URL but a comments URL loads the comments URL; if all
        // three are null, urlStr is null and the frame stays hidden.
        urlStr =  (item.getImageUrl() == null)? ( (item.getCommentsUrl() == null) ? item.getSourceUrl() : item.getCommentsUrl() )  : item.getImageUrl() ;

        if (urlStr != null) {
            try {
                itemholder.imgvLayout.setVisibility(View.VISIBLE);
                Picasso.with(context).load(urlStr).placeholder(R.drawable.image_placeholder).into(itemholder.imgvIcon);
            } catch (NullPointerException e) {
                itemholder.imgvIcon.setImageResource(R.drawable.image_placeholder);
                e.printStackTrace();
            }
        }



    }



    @Override
    public int getItemCount() {
        return list == null? 0 : list.size();
    }

    public void refresh(String link) {
        final String key = link;


        // A null key clears the list and notifies the adapter, but not the listener.
        if(key == null)
        {
            list.clear();
            notifyDataSetChanged();
        }else{
            // The fetch for the key reports through the callback; a failure changes nothing.
            RealmManager.shared().fetchFeedItems(key , new OnFetchCallback<FeedItem>() {
                @Override
                public void onSuccess(List<FeedItem> result) {

                    // A null result leaves the current list, the count and the rows unchanged.
                    if( result != null ){
                        // The fetched list replaces the old one by reference, so later positions
                        // index into the result.
                        list = result;

                        if( listener != null  ){
                            listener.onResultCount(list.size());
                        }
                        notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(@Nullable DIException e) {
                }
            });
        }


    }

    public void refresh() {

        // Rebuilds the list from all stored Feed objects, unlike refresh(String), which loads a
        // single key.
        RealmManager.shared().fetchItems(Feed.class, new OnFetchCallback<Feed>() {
            @Override
            public void onSuccess(List<Feed> result) {

                // Cleared first so a repeated refresh does not append the same items twice.
                list.clear();
                notifyDataSetChanged();

                for( Feed feed : result ){
                    // Items are appended feed by feed, so rows keep the order of the feeds and of
                    // the items within each feed.
                    list.addAll(feed.getItems());

                    for( FeedItem feedItem : feed.getItems() ) {
                        Logger.d("SocialFragment loadFeed AdapterRefresh getTitle: "+feedItem.getTitle()+",getLink: "+feed.getLink() );
                    }

                    // This runs once per feed with the running total. For example, feeds of 3 and
                    // 5 items report 3, then 8. If there are no feeds, only the cleared list is
                    // notified to the adapter.
                    if( listener != null  ){
                        listener.onResultCount(list.size());
                    }
                    notifyDataSetChanged();
                }

            }
            @Override
            public void onFailure(@Nullable DIException e) {
            }
        });


    }

    /**
     * Looks up the title, date, image and image frame views once, when the holder is created.
     */
    public static class NewsHolder extends RecyclerView.ViewHolder {
        TextView txvTitle;

        TextView txvDate;

        ImageView imgvIcon;

        FrameLayout imgvLayout;


        public static NewsHolder getHolder(View v) {
            return new NewsHolder(v);
        }

        public NewsHolder(View itemView) {
            super(itemView);
            txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
            txvDate = (TextView) itemView.findViewById(R.id.txv_date);
            imgvIcon = (ImageView) itemView.findViewById(R.id.imgv_icon);
            imgvLayout = (FrameLayout) itemView.findViewById(R.id.imgv_layout);
        }
    }


    /**
     * onResultCount is called only after a successful load with a non-null result, with the list
     * size at that moment.
     */
    public interface Listener {
        void onItemClick(FeedItem info);
        void onResultCount(int count);
    }
}
