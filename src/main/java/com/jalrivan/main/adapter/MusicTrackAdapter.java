/*
 * Lists the tracks of one play list and marks the selected track with a check image. setPlayListId
 * must be called before refresh, which loads the play list with that id and replaces the shown
 * tracks with its tracks. zenType chooses which pair of stored selections on Application a click
 * writes and a bind reads: the meditation ones, or the practice ones for any other value. A click
 * saves the track's id, name and album image URL, informs the TrackListener, records currentTrack
 * and rebinds every row so the check mark moves.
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
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.enumeration.ZenType;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.MusicPlayList;
import com.jalrivan.main.model.MusicTrack;
import com.jalrivan.main.util.helper.DateHelper;
import com.squareup.picasso.Picasso;

import jalrivan.com.core.util.DIException;

import java.util.ArrayList;
import java.util.List;

public class MusicTrackAdapter extends RecyclerView.Adapter {

  public interface RefreshCallback {
    void onRefreshFinsih();
  }

  public interface TrackListener {
    void onTrackClick(String trackId , String url, String name);
  }

  private static final int VIEW_TYPE_NORMAL = 9001;
  private static final int VIEW_TYPE_HEADER = 9002;

  Context context;
  TrackListener listener;
  private String playListId;
  private List<MusicTrack> list = new ArrayList<>();
  MusicTrack currentTrack;
  private String zenType;

  /**
   * zenType is compared with equals both at bind time and at click time, so it needs to be
   * non-null while rows are shown.
   */
  public MusicTrackAdapter(Context context, String zenType) {
    this.context = context;
    this.zenType = zenType;
  }

  public MusicTrack getCurrentTrack() {
    return currentTrack;
  }

  public void setCurrentTrack(MusicTrack currentTrack) {
    this.currentTrack = currentTrack;
  }

  public TrackListener getListener() {
    return listener;
  }

  public void setListener(TrackListener listener) {
    this.listener = listener;
  }

  public String getPlayListId() {
    return playListId;
  }

  public void setPlayListId(String playListId) {
    this.playListId = playListId;
  }
  @Override
  public int getItemViewType(int position) {
    return VIEW_TYPE_NORMAL;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    View viewItem = null;
    switch (viewType) {

      default:
      case VIEW_TYPE_NORMAL:
        viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_track, null);
        break;

    }
    return ItemHolder.getHolder(viewItem);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final MusicTrack track = list.get(position);

    final ItemHolder itemHolder = (ItemHolder) holder;
    itemHolder.txvTitle.setText(track.getName());
    // The check is hidden first because holders are recycled. It is shown again when the track
    // matches currentTrack, or when it matches the id saved for this zenType.
    itemHolder.imgvChecked.setVisibility(View.GONE);

    // Duration is divided by 1000 before formatting, so 215000 is passed as 215. If the duration
    // is not positive, the text view is cleared.
    if (track.getDuration() > 0) {
      itemHolder.txvDuration.setText(DateHelper.shared().formatTimer(track.getDuration()/1000));
    } else {
      itemHolder.txvDuration.setText("");
    }
    // Tracks are matched by id, not by object identity, so a freshly loaded copy of the selected
    // track still gets the check.
    if (currentTrack != null && currentTrack.getId().equals(track.getId())) {
      itemHolder.imgvChecked.setVisibility(View.VISIBLE);
    }

    if(track.getAlbum()!=null){
      // The album name is set before the image lookup. A null image list or an empty one ends in
      // the catch, leaving the name shown and the placeholder image shown.
      try{
        itemHolder.txvContent.setText(track.getAlbum().getName());

        Picasso.with(context)
          .load(track.getAlbum().getImages().get(0).getUrl())
          .placeholder(R.drawable.image_placeholder)
          .into(itemHolder.imgMusic);

      }catch (NullPointerException | IndexOutOfBoundsException e){
        Picasso.with(context).cancelRequest(itemHolder.imgMusic);
        itemHolder.imgMusic.setImageResource(R.drawable.image_placeholder);
      }

    } else {
      // With no album, the secondary text is cleared and the placeholder is shown; the cancel
      // stops a load from an earlier binding landing on this recycled view.
      itemHolder.txvContent.setText("");
      Picasso.with(context).cancelRequest(itemHolder.imgMusic);
      itemHolder.imgMusic.setImageResource(R.drawable.image_placeholder);
    }

    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only the exact string of ZenType.meditation selects the meditation setters; every other
        // zenType writes to the practice ones.
        if(zenType.equals(ZenType.meditation.toString())){
          Application.shared().saveCurrentPlayKKBoxMusicIdMeditation(track.getId());
          Application.shared().saveCurrentPlayKKBoxMusicNameMeditation(track.getName());
          // The saved image is the album's first image URL, or "" when the album, its image list,
          // or that first image is missing.
          Application.shared().saveCurrentPlayKKBoxMusicImgMeditation(track.getAlbum()!=null&&track.getAlbum().getImages()!=null&&track.getAlbum().getImages().size()>0&&track.getAlbum().getImages().get(0)!=null?track.getAlbum().getImages().get(0).getUrl():"");
        }else{
          Application.shared().saveCurrentPlayKKBoxMusicIdPractice(track.getId());
          Application.shared().saveCurrentPlayKKBoxMusicNamePractice(track.getName());
          Application.shared().saveCurrentPlayKKBoxMusicImgPractice(track.getAlbum()!=null&&track.getAlbum().getImages()!=null&&track.getAlbum().getImages().size()>0&&track.getAlbum().getImages().get(0)!=null?track.getAlbum().getImages().get(0).getUrl():"");
        }

        if (listener != null) {
          // The listener gets the track before currentTrack is updated, so during the callback
          // getCurrentTrack still returns the previous selection.
          listener.onTrackClick(track.getId(), track.getUrl(), track.getName());
        }
        currentTrack = track;
        // A full rebind is needed because both the old and the new selected rows change their
        // check mark.
        notifyDataSetChanged();
      }
    });

    // The check also follows the id saved on Application, so a saved selection is marked even when
    // currentTrack is null.
    if(zenType.equals(ZenType.meditation.toString())){
      if(Application.shared().getCurrentPlayKKBoxMusicIdMeditation()!=null&&Application.shared().getCurrentPlayKKBoxMusicIdMeditation().equals(track.getId())){
        itemHolder.imgvChecked.setVisibility(View.VISIBLE);
      }
    }else{
      if(Application.shared().getCurrentPlayKKBoxMusicIdPractice()!=null&&Application.shared().getCurrentPlayKKBoxMusicIdPractice().equals(track.getId())){
        itemHolder.imgvChecked.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public int getItemCount() {
    // Returns 0 when list is null.
    return list != null ? list.size() : 0;
  }

  public void refresh(final MusicTrackAdapter.RefreshCallback cb) {
    // Looks up the first stored play list whose "id" field equals playListId.
    RealmManager.shared().fetchFirstItem(MusicPlayList.class, "id", playListId, new OnSingleFetchCallback<MusicPlayList>() {
      @Override
      public void onSuccess(MusicPlayList item) {
        // The track list of the fetched play list becomes the adapter's list. On failure, list and
        // cb are left untouched.
        list = item.getTracks();
        notifyDataSetChanged();

        if (cb != null) {
          cb.onRefreshFinsih();
        }
      }

      @Override
      public void onFailure(@Nullable DIException e) {

      }
    });
  }

  public static class ItemHolder extends RecyclerView.ViewHolder {
    TextView txvTitle;
    TextView txvDuration;
    TextView txvContent;
    ImageView imgvChecked;
    ImageView imgMusic;

    public static ItemHolder getHolder(View viewItem) {
      ItemHolder holder = new ItemHolder(viewItem);
      return holder;
    }

    /**
     * Each view is looked up once when the holder is made.
     */
    public ItemHolder(View itemView) {
      super(itemView);

      txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
      txvDuration = (TextView) itemView.findViewById(R.id.txv_duration);
      txvContent = (TextView) itemView.findViewById(R.id.txv_content);
      imgvChecked = (ImageView) itemView.findViewById(R.id.checked_song);
      imgMusic = (ImageView) itemView.findViewById(R.id.imgv_content);
    }

  }

}
