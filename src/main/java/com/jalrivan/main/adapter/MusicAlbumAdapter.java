/*
 * Shows MusicAlbumData entries in a RecyclerView, where each entry is either a category header or
 * an album row drawn from the same layout. An entry whose id is "category" shows only the category
 * section with its name. Any other entry shows its title and first image. Tapping any row calls
 * the listener with the entry's id, name and first image URL, or an empty string when there is no
 * image. refresh replaces the whole list and redraws.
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
import com.jalrivan.main.data.MusicAlbumData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MusicAlbumAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_HEADER = 9002;
    private static final int VIEW_TYPE_NORMAL = 9001;
    private List<MusicAlbumData> musicAlbum = new ArrayList<>();
    MusicAlbumListener listener;
    Context context;

    public interface MusicAlbumListener {
        void onAblumClick(String id, String title, String imageUrl);
    }

    public MusicAlbumAdapter(Context context) {
        this.context  = context;
    }

    public void setListener(MusicAlbumListener listener) {
        this.listener = listener;
    }

    /**
     * Every position gets the same view type. Headers and albums are told apart during binding by
     * the entry id, so both share one holder pool.
     */
    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_album, parent, false);
        return ItemHolder.getHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MusicAlbumData album = musicAlbum.get(position);
        ItemHolder h = (ItemHolder) holder;
        // Both sections are hidden first, so a recycled holder doesn't keep the section of the
        // entry it showed before.
        h.categoryView.setVisibility(View.GONE);
        h.contentView.setVisibility(View.GONE);
        if (album.getId().equals("category")) {
            h.categoryView.setVisibility(View.VISIBLE);
            h.txvCategory.setText(album.getName());
        } else {
            h.contentView.setVisibility(View.VISIBLE);
            h.txvTitle.setText(album.getName());
            // Only the first image is used. An entry with no images cancels any pending load on
            // the recycled ImageView and shows the placeholder.
            if (album != null && album.getImages() != null && album.getImages().size() > 0){
                Picasso.with(context).load(album.getImages().get(0).getUrl()).placeholder(R.drawable.image_placeholder).into(h.imgvMusic);
            } else {
                Picasso.with(context).cancelRequest(h.imgvMusic);
                h.imgvMusic.setImageResource(R.drawable.image_placeholder);
            }
        }

        // A new listener is built on each bind and captures the final album, so a tap reports the
        // entry now shown. Category rows are clickable too and report the id "category".
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MusicAlbumAdapter.this.listener != null) {
                    MusicAlbumAdapter.this.listener.onAblumClick(
                           album.getId(),
                           album.getName(),
                           ((album !=null && album.getImages()!=null && album.getImages().size() > 0)? album.getImages().get(0).getUrl() : "") );

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // refresh stores whatever list it receives, so a null list counts as empty here.
        if (musicAlbum != null) {
            return musicAlbum.size();
        } else {
            return 0;
        }

    }

    /**
     * One holder type holds both the category and content sections of the shared layout.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        TextView txvTitle;
        TextView txvCategory;
        ViewGroup contentView;
        ViewGroup categoryView;
        ImageView imgvMusic;
        View divider;

        public static ItemHolder getHolder(View v) {
            return new ItemHolder(v);
        }

        public ItemHolder(View v) {
            super(v);
            divider = v.findViewById(R.id.divider);
            txvTitle = (TextView) v.findViewById(R.id.txv_title);
            txvCategory = (TextView) v.findViewById(R.id.txv_category);
            contentView = (ViewGroup) v.findViewById(R.id.layout_content);
            categoryView = (ViewGroup) v.findViewById(R.id.layout_category);
            imgvMusic = (ImageView) v.findViewById(R.id.imgv_content);
        }
    }


    public void refresh(List<MusicAlbumData> albums) {
        this.musicAlbum =  albums;
        notifyDataSetChanged();
    }

}
