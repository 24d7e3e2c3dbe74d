/*
 * Shows a header row followed by single-choice Friend rows, each with a checkbox, and reports the
 * tapped Friend to a Listener. Position 0 is always the header, and friend i sits at position i +
 * 1. mCheckedPosition records the one checked adapter position. A tap updates it and redraws every
 * row, so only that row's checkbox stays checked.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.model.Friend;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FriendsReverseAdapter extends RecyclerView.Adapter {

    /**
     * Any value other than 0, the type getItemViewType returns for friend rows, works here.
     */
    private static final int VIEW_TYPE_HEADER = 99;

    Context context;

    List<Friend> friends = new ArrayList<>();

    Listener listener;

    /**
     * Adapter position of the checked row, counting the header; -1 means none is checked. refresh
     * does not reset it, so the same position stays checked after the list is replaced.
     */
    int mCheckedPosition = -1;


    public static interface Listener {
        void onItemClick(Friend data);
    }

    public FriendsReverseAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_header_item, null);
            // The header also uses FriendsHolder, but onBindViewHolder skips it, so its fields are
            // never read.
            return FriendsHolder.getHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_ratio_item, null);
            return FriendsHolder.getHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType != VIEW_TYPE_HEADER) {
            FriendsHolder friendsHolder = (FriendsHolder) holder;
            // Skips the header: position 1 maps to friends[0].
            final Friend data = friends.get(position - 1);

            friendsHolder.itemView.setTag(data);

            friendsHolder.txvName.setText(data.getName());
            friendsHolder.txvComment.setText(data.getComment());
            friendsHolder.txvComment.setMaxLines(1);

            // A Friend with id "all" is drawn without an avatar; getId() must not return null
            // here.
            if (data.getId().equals("all")) {
                friendsHolder.imgvAvatar.setVisibility(View.GONE);
            } else {
                friendsHolder.imgvAvatar.setVisibility(View.VISIBLE);
            }
            // load avatar
            Picasso.with(context).cancelRequest(friendsHolder.imgvAvatar);
            // The pending load for this view is cancelled just above and the placeholder set
            // before any new load, so a recycled row never keeps another friend's picture.
            friendsHolder.imgvAvatar.setImageResource(R.drawable.placeholder_profile_picture);
            if (data.getAvatarUrl() != null) {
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
            //is checked?
            friendsHolder.checkbox.setChecked(position == mCheckedPosition);

            // A new listener is made on each bind and captures this bind's position, which stays
            // correct because every tap and every refresh rebinds all rows. Example: tapping the
            // first friend sets mCheckedPosition to 1 and sends friends[0].
            friendsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection changes before the listener check, so it moves even when no
                    // listener is set; the full rebind unchecks the old row and checks this one.
                    mCheckedPosition = position;
                    notifyDataSetChanged();
                    if (listener == null) return;
                    listener.onItemClick(data);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        // RecyclerView.Adapter's default returns 0 for every other position.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Counts the header; with a null list only the header is shown.
        return friends != null ? friends.size() + 1 : 1;
    }

    /**
     * Stores the given list itself, which may be null.
     */
    public void refresh(List<Friend> users) {
        this.friends = users;
        notifyDataSetChanged();
    }

    public static class FriendsHolder extends BaseFriendHolder {

        TextView txvComment;
        CheckBox checkbox;

        public static FriendsHolder getHolder(View v) {
            return new FriendsHolder(v);
        }

        public FriendsHolder(View itemView) {
            super(itemView);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox_reverse);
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

}
