/*
 * Shows a list of Friend rows with a name, a one-line comment and an avatar, and reports the
 * tapped row's Friend to a Listener. refresh replaces the list and redraws every row.
 * onBindViewHolder tags each row view with its Friend so that the single shared click listener can
 * recover it.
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
import com.jalrivan.main.model.Friend;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends RecyclerView.Adapter {

    Context context;

    List<Friend> friends = new ArrayList<>();

    Listener listener;

    public static interface Listener {
        void onItemClick(Friend data);
    }

    public FriendsAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_item, null);
        // The listener is attached once per created view; which Friend it reports depends on the
        // tag set in onBindViewHolder.
        view.setOnClickListener(onItemClick);
        return FriendsHolder.getHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FriendsHolder friendsHolder = (FriendsHolder) holder;
        Friend data = friends.get(position);

        // Must be set on every bind, because recycled views change which Friend they show.
        friendsHolder.itemView.setTag(data);

        friendsHolder.txvName.setText(data.getName());
        friendsHolder.txvComment.setText(data.getComment());
        friendsHolder.txvComment.setMaxLines(1);

        // Friends with id "-1" or "-2" are drawn without an avatar; getId() must not return null
        // here.
        if (data.getId().equals("-1") || data.getId().equals("-2")) {
            friendsHolder.imgvAvatar.setVisibility(View.GONE);
        } else {
            friendsHolder.imgvAvatar.setVisibility(View.VISIBLE);
        }
        // load avatar
        Picasso.with(context).cancelRequest(friendsHolder.imgvAvatar);
        // A pending load from this view's previous bind is cancelled just above, and the
        // placeholder is set before any new load, so a recycled row never keeps the previous
        // friend's picture.
        friendsHolder.imgvAvatar.setImageResource(R.drawable.placeholder_profile_picture);
        if (data.getAvatarUrl() != null) {
            // With a null or empty URL nothing is loaded, and the view shows the placeholder
            // image.
            if (!data.getAvatarUrl().isEmpty()) {
                try {
                    String url = data.getAvatarUrl();
                    Picasso.with(context).load(url).placeholder(R.drawable.placeholder_profile_picture).into(friendsHolder.imgvAvatar);
                } catch (NullPointerException e) {
                    friendsHolder.imgvAvatar.setImageResource(R.drawable.placeholder_profile_picture);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    /**
     * Keeps the caller's list itself, not a copy, so changes to it need another refresh or notify
     * call before they show.
     */
    public void refresh(List<Friend> users) {
        this.friends = users;
        notifyDataSetChanged();
    }

    /**
     * Adds the comment text to the name and avatar views found by BaseFriendHolder.
     */
    public static class FriendsHolder extends BaseFriendHolder {

        TextView txvComment;

        public static FriendsHolder getHolder(View v) {
            return new FriendsHolder(v);
        }

        public FriendsHolder(View itemView) {
            super(itemView);
            txvComment = (TextView) itemView.findViewById(R.id.txv_comment);
        }
    }

    public static class BaseFriendHolder extends RecyclerView.ViewHolder {

        TextView txvName;
        ImageView imgvAvatar;

        public static BaseFriendHolder getHolder(View v) {
            return new BaseFriendHolder(v);
        }

        public BaseFriendHolder(View itemView) {
            super(itemView);

            txvName = (TextView) itemView.findViewById(R.id.txv_name);
            imgvAvatar = (ImageView) itemView.findViewById(R.id.imgv_avatar);
        }
    }

    /**
     * Does nothing without a listener; otherwise passes on the Friend tagged on the row.
     */
    View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                Friend data = (Friend) v.getTag();
                listener.onItemClick(data);
            }
        }
    };

}
