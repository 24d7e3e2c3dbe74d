/*
 * Shows stored play lists in a RecyclerView, grouped into sections with a header row before each
 * group. refresh loads every MusicPlayList through RealmManager. categoryPlayList then strips the
 * bracketed title prefix and rebuilds the shown list in a fixed order: Sutra, Meditation, Nature.
 * Header rows are in-memory play lists whose id is "category". onBindViewHolder uses that id to
 * show either the header part or the content part of the same item layout. A click on any row
 * passes the id, title and first image URL to the MusicListener.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.MusicPlayList;
import com.squareup.picasso.Picasso;

import jalrivan.com.core.util.DIException;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayListAdapter extends RecyclerView.Adapter {

  public interface RefreshCallback {
    void onRefreshFinsih();
  }

  public interface MusicListener {
    void onClick(String id, String text, String imgUrl);
  }

  private static final int VIEW_TYPE_NORMAL = 9001;
  private static final int VIEW_TYPE_HEADER = 9002;

  Context context;
  MusicListener listener;
  private List<MusicPlayList> musicPlayLists = new ArrayList<>();

  public MusicPlayListAdapter(Context context) {
    this.context = context;
  }

  public void setListener(MusicListener listener) {
    this.listener = listener;
  }
  @Override
  public int getItemViewType(int position) {
    // Every row gets one view type, because header and content share one layout; which part shows
    // is decided in onBindViewHolder.
    return VIEW_TYPE_NORMAL;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    View viewItem = null;
    switch (viewType) {

      default:
      case VIEW_TYPE_NORMAL:
        viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_album, null);
        break;

    }
    return ItemHolder.getHolder(viewItem);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final MusicPlayList playList = musicPlayLists.get(position);

    final ItemHolder itemHolder = (ItemHolder) holder;
    // Holders are recycled between header and content rows, so both parts are hidden first and
    // exactly one is shown below.
    itemHolder.categoryView.setVisibility(View.GONE);
    itemHolder.contentView.setVisibility(View.GONE);
    // Header rows made in categoryPlayList carry the id "category"; any other id is drawn as a
    // play list.
    if(playList.getId().equals("category")){
      itemHolder.categoryView.setVisibility(View.VISIBLE);
      itemHolder.txvCategory.setText(playList.getTitle());
    }else{
      itemHolder.contentView.setVisibility(View.VISIBLE);
      itemHolder.txvTitle.setText(playList.getTitle());

      if (playList != null && playList.getImages() != null && playList.getImages().size() > 0) {
        Picasso.with(context)
          .load(playList.getImages().get(0).getUrl())
          .placeholder(R.drawable.image_placeholder)
          .into(itemHolder.imgvMusic);
      } else {
        // Cancelling matters on a recycled view: otherwise a load started for an earlier binding
        // could finish later and replace the placeholder.
        Picasso.with(context).cancelRequest(itemHolder.imgvMusic);
        itemHolder.imgvMusic.setImageResource(R.drawable.image_placeholder);
      }


    }



    // Header rows get this listener too, so a header click reports id "category" with its category
    // title and an empty image URL.
    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          // The image argument is the first image's URL, or "" when the list of images is null or
          // empty.
          listener.onClick(playList.getId(), playList.getTitle(), playList!=null&&playList.getImages()!=null&&playList.getImages().size()>0?playList.getImages().get(0).getUrl():"");
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    // Returns 0 when the list is null.
    return musicPlayLists != null ? musicPlayLists.size() : 0;
  }

  public void refresh(final MusicPlayListAdapter.RefreshCallback cb) {
    // On success the list is rebuilt and then cb is told. On failure nothing is changed and cb is
    // not called, so a caller waiting on it gets no signal.
    RealmManager.shared().fetchItems(MusicPlayList.class, new OnFetchCallback<MusicPlayList>() {
      @Override
      public void onSuccess(List<MusicPlayList> items) {
        categoryPlayList(items);
        if (cb != null) {
          cb.onRefreshFinsih();
        }
      }

      @Override
      public void onFailure(@Nullable DIException e) {

      }
    });
  }

  // Groups play lists by their title prefix and inserts a category header before each group
  private void categoryPlayList(List<MusicPlayList> items){
    List<MusicPlayList> sutraList = new ArrayList<>();
    List<MusicPlayList> natureList = new ArrayList<>();
    List<MusicPlayList> meditionList = new ArrayList<>();
    for(MusicPlayList playList : items){
      if(playList.getTitle().startsWith("[Sutra]")){
        // The substring start equals the prefix length, so "[Sutra]Heart" becomes "Heart". The
        // title is changed on the fetched object itself. An item with none of the three prefixes
        // goes into no group and is not shown.
        playList.setTitle(playList.getTitle().substring(7,playList.getTitle().length()));
        sutraList.add(playList);
      }else if(playList.getTitle().startsWith("[Meditation]")){
        // "[Meditation]" is 12 characters, so "[Meditation]Calm" becomes "Calm".
        playList.setTitle(playList.getTitle().substring(12,playList.getTitle().length()));
        meditionList.add(playList);
      }else if(playList.getTitle().startsWith("[Nature]")){
        playList.setTitle(playList.getTitle().substring(8,playList.getTitle().length()));
        natureList.add(playList);
      }
    }

    // Clearing only after grouping means the old rows stay in the list until the new ones are
    // ready; each refresh replaces the contents rather than appending.
    musicPlayLists.clear();

    MusicPlayList sutraCategory = new MusicPlayList("category", Application.shared().getString(R.string.Zen_selectMusicCategorySutra));
    MusicPlayList meditionCategory = new MusicPlayList("category", Application.shared().getString(R.string.Zen_selectMusicCategoryMedition));
    MusicPlayList natureCategory = new MusicPlayList("category", Application.shared().getString(R.string.Zen_selectMusicCategoryNature));

    // A group is added with its header only when it has at least one item, so an empty category
    // gets no header. If all three groups are empty, the list ends up empty.
    if(sutraList.size()>0){
      musicPlayLists.add(sutraCategory);
      musicPlayLists.addAll(sutraList);
    }

    if(meditionList.size()>0){
      musicPlayLists.add(meditionCategory);
      musicPlayLists.addAll(meditionList);
    }

    if(natureList.size()>0){
      musicPlayLists.add(natureCategory);
      musicPlayLists.addAll(natureList);
    }

    // The whole list changed, so every row is rebound.
    this.notifyDataSetChanged();
  }

  public static class ItemHolder extends RecyclerView.ViewHolder {

    View divider;
    TextView txvTitle;
    TextView txvCategory;
    ViewGroup contentView;
    ViewGroup categoryView;
    ImageView imgvMusic;

    public static ItemHolder getHolder(View viewItem) {
      ItemHolder holder = new ItemHolder(viewItem);
      return holder;
    }

    /**
     * Each view is looked up once when the holder is made, not on every bind.
     */
    public ItemHolder(View itemView) {
      super(itemView);

      divider = (View) itemView.findViewById(R.id.divider);
      txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
      txvCategory = (TextView) itemView.findViewById(R.id.txv_category);
      contentView = (ViewGroup) itemView.findViewById(R.id.layout_content);
      categoryView = (ViewGroup) itemView.findViewById(R.id.layout_category);
      imgvMusic = (ImageView) itemView.findViewById(R.id.imgv_content);
    }

  }

}
