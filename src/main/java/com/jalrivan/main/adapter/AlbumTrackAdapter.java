/*
 * Shows an album's tracks as rows with the track name, a formatted duration, and the album's name
 * and cover image, which are the same on every row. The list comes from refresh, and the album
 * name and image URL are read each time a row is bound. Clicking a row does four things in order:
 * it stores the track's id and name and the album image through the Application singleton, it
 * tells the listener, it records the track as currentTrack, and it rebinds every row. The values
 * go to a meditation slot or a practice slot, chosen by zenType. A row shows its check mark when
 * its id matches currentTrack or the id stored in that slot.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.data.AlbumTrack;
import com.jalrivan.main.enumeration.ZenType;
import com.jalrivan.main.util.helper.DateHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AlbumTrackAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType only ever returns VIEW_TYPE_NORMAL, and onCreateViewHolder ignores the type,
     * so every row is an ItemHolder.
     */
    private static final int VIEW_TYPE_NORMAL = 9001;
    private static final int VIEW_TYPE_HEADER = 9002;

    private String albumName;
    private String albumImgUrl;

    Context context;
    /**
     * Compared with ZenType.meditation.toString(): an equal string selects the meditation slot,
     * and every other value selects the practice slot.
     */
    String zenType;

    private List<AlbumTrack> musicAlbum = new ArrayList<>();

    AlbumTrackListener listener;
    /**
     * Set only by a row click and kept across rebinds, so the last tapped row is marked even
     * before the stored id is read back.
     */
    AlbumTrack currentTrack;

    public AlbumTrackAdapter(Context context, String zenType) {
        this.context = context;
        this.zenType = zenType;
    }

    public void setAlbumName(String name) {
        this.albumName = name;
    }

    public void setAlbumImgUrl(String img) {
        this.albumImgUrl = img;
    }

    public void setListener(AlbumTrackListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_track, null);
        return ItemHolder.getHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position indexes musicAlbum directly, because no header row shifts the positions.
        final AlbumTrack track = musicAlbum.get(position);

        ItemHolder itemholder = (ItemHolder)holder;
        itemholder.txvTitle.setText(track.getName());
        // Hidden first because holders are recycled; without this a check mark from an earlier
        // bound track could stay on this row.
        itemholder.imgvChecked.setVisibility(View.GONE);

        // The duration is divided by 1000, so it is in milliseconds; for example, 215000 is
        // formatted as 215 seconds. A duration of zero or less clears the duration text.
        if (track.getDuration() > 0) {
            itemholder.txvDuration.setText(DateHelper.shared().formatTimer(track.getDuration() / 1000));
        } else {
            itemholder.txvDuration.setText("");
        }

        if (currentTrack != null && currentTrack.getId().equals(track.getId())) {
            itemholder.imgvChecked.setVisibility(View.VISIBLE);
        }

        // The album name and cover are adapter-wide, so setAlbumName and setAlbumImgUrl must be
        // called before rows bind, or the rows show stale or empty values.
        itemholder.txvContent.setText(albumName);
        Picasso.with(context).load(albumImgUrl).placeholder(R.drawable.image_placeholder).into(itemholder.imgMusic);
        itemholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Save Music Id, Name & Image
                if( zenType.equals(ZenType.meditation.toString()) ){
                    // Saves the track id, the track name and the album image (not a per-track
                    // image) under the meditation slot.
                    Application
                            .shared()
                            .saveCurrentPlayKKBoxMusicIdMeditation(track.getId());

                    Application
                            .shared()
                            .saveCurrentPlayKKBoxMusicNameMeditation(track.getName());

                    Application
                            .shared()
                            .saveCurrentPlayKKBoxMusicImgMeditation(albumImgUrl);
                } else{
                    // Saves the same three values under the practice slot.
                    Application
                            .shared()
                            .saveCurrentPlayKKBoxMusicIdPractice(track.getId());

                    Application
                            .shared()
                            .saveCurrentPlayKKBoxMusicNamePractice(track.getName());

                    Application
                            .shared()
                            .saveCurrentPlayKKBoxMusicImgPractice(albumImgUrl);
                }

                if (listener != null) {
                    listener.onTrackClick(track.getId(), track.getUrl(), track.getName());
                }
                // Recording the track and then calling notifyDataSetChanged rebinds every row,
                // which clears the old mark and shows the new one.
                currentTrack = track;
                notifyDataSetChanged();
            }
        });

        // Check current play
        if( zenType.equals(ZenType.meditation.toString() ) ){
            if( Application.shared().getCurrentPlayKKBoxMusicIdMeditation() != null ){
                if ( Application.shared().getCurrentPlayKKBoxMusicIdMeditation().equals(track.getId()) ) {
                    itemholder.imgvChecked.setVisibility(View.VISIBLE);
                }
            }
        } else{
            if( Application.shared().getCurrentPlayKKBoxMusicIdPractice() != null ){
                if ( Application.shared().getCurrentPlayKKBoxMusicIdPractice().equals(track.getId()) ) {
                    itemholder.imgvChecked.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    @Override
    public int getItemCount() {
        // Returns zero for a null list, so refresh(null) leaves an empty list instead of a failing
        // count.
        return musicAlbum != null ? musicAlbum.size() : 0;
    }


    public void refresh(List<AlbumTrack> tracks) {

        // The given list becomes the backing list itself, and positions in onBindViewHolder index
        // into it.
        this.musicAlbum = tracks;

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_NORMAL;
    }

    /**
     * Looks up the row's two text views for title and duration, the album name text, the check
     * mark and the cover image once, when the holder is created.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        TextView txvTitle;

        TextView txvDuration;

        TextView txvContent;

        ImageView imgvChecked;

        ImageView imgMusic;

        public static ItemHolder getHolder(View v) {
            return new ItemHolder(v);
        }

        public ItemHolder(View itemView) {
            super(itemView);
            txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
            txvDuration = (TextView) itemView.findViewById(R.id.txv_duration);
            txvContent = (TextView) itemView.findViewById(R.id.txv_content);
            imgvChecked = (ImageView) itemView.findViewById(R.id.checked_song);
            imgMusic = (ImageView) itemView.findViewById(R.id.imgv_content);
        }
    }


    /**
     * Receives the id, URL and name of the clicked track, after its values have been saved and
     * before the rows are rebound.
     */
    public interface AlbumTrackListener {
        void onTrackClick(String trackId, String uri, String name);
    }

}
