/*
 * Shows news items, each with a title, content, a short date and a small image. refresh keeps the
 * list object the caller passes and rebinds every row. One shared click listener is attached to
 * each row view when it is created. onBindViewHolder stores the bound News as that view's tag, so
 * a click reports the item currently bound rather than the one present when the view was created.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.model.News;
import com.jalrivan.main.util.helper.DateHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter {

  public interface Listener {
    void onItemClick(News obj);
  }

  Context context;
  List<News> news = new ArrayList<>();
  NewsAdapter.Listener listener;
  /**
   * Reads the News that onBindViewHolder stored as the tag of the clicked view.
   */
  View.OnClickListener onItemClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (listener != null) {
        // The cast relies on the tag set in onBindViewHolder.
        News obj = (News) v.getTag();
        listener.onItemClick(obj);
      }
    }
  };

  public NewsAdapter(Context context) {
    this.context = context;
  }

  public void setListener(NewsAdapter.Listener listener) {
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View viewItem = null;

    viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_item, null);
    viewItem.setOnClickListener(onItemClick);

    return NewsHolder.getHolder(viewItem);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    NewsHolder newsHolder = (NewsHolder) holder;
    News news = this.news.get(position);
    // createdAt is parsed as a UTC date and then formatted with getShortString.
    Date date = DateHelper.shared().getDateFromUTC(news.getCreatedAt());

    // The tag has to be reset on every bind because views are recycled; without it a click would
    // report the item bound earlier.
    newsHolder.itemView.setTag(news);

    newsHolder.txvTitle.setText(news.getTitle());
    newsHolder.txvContent.setText(news.getContent());
    newsHolder.txvDate.setText(DateHelper.shared().getShortString(date));
    // Loads only when a small image URL is present and not empty. Otherwise any pending load is
    // cancelled and the placeholder is shown.
    if (news.getImageUrls()!=null&&!news.getImageUrls().getSmall().isEmpty()) {
      try {
        String urlStr = news.getImageUrls().getSmall();
        Picasso.with(context)
          .load(urlStr)
          .placeholder(R.drawable.image_placeholder)
          .into(newsHolder.imgvIcon);
      } catch (NullPointerException e) {
        // A NullPointerException while starting the load falls back to the placeholder.
        newsHolder.imgvIcon.setImageResource(R.drawable.image_placeholder);
        e.printStackTrace();
      }
    } else {
      // The cancel stops a load from an earlier binding on this recycled view from replacing the
      // placeholder.
      Picasso.with(context).cancelRequest(newsHolder.imgvIcon);
      newsHolder.imgvIcon.setImageResource(R.drawable.image_placeholder);
    }
  }

  @Override
  public int getItemCount() {
    // Counts the list from the last refresh call, or the initial empty list if refresh was never
    // called.
    return news.size();
  }


  public void refresh(List<News> news) {
    // The given list is kept as-is, so later changes the caller makes to it show up at the next
    // rebind.
    this.news = news;
    notifyDataSetChanged();
  }

  public static class NewsHolder extends RecyclerView.ViewHolder {
    TextView txvTitle;
    TextView txvDate;
    TextView txvContent;
    ImageView imgvIcon;


    public static NewsHolder getHolder(View viewItem) {
      NewsHolder holder = new NewsHolder(viewItem);
      return holder;
    }

    /**
     * Each view is looked up once when the holder is made.
     */
    public NewsHolder(View itemView) {
      super(itemView);
      txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
      txvDate = (TextView) itemView.findViewById(R.id.txv_date);
      txvContent = (TextView) itemView.findViewById(R.id.txv_content);
      imgvIcon = (ImageView) itemView.findViewById(R.id.imgv_icon);
    }

  }


}
