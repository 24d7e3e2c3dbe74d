/*
 * Shows a searchable list of friends with avatars and a check mark, and reports taps on a row or
 * its check button to a Listener. The full list passed to refresh is kept in friends, and
 * applySearch rebuilds filteredFriends from it by name. Every position, bind and selection works
 * on filteredFriends. The checked state lives in each Friend: the adapter only draws it, and
 * refresh(Friend) redraws one row after a change.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.model.Friend;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsAdapter extends RecyclerView.Adapter {

    Context context;
    Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public InviteFriendsAdapter(Context context) {
        this.context = context;
    }

    List<Friend> friends = new ArrayList<>();
    List<Friend> members  = new ArrayList<>();

    /**
     * The rows on screen: the friends whose names contain the current keyword, in their original
     * order.
     */
    List<Friend> filteredFriends = new ArrayList<>();

    /**
     * Starts empty, so the first refresh shows every friend, since every string contains "".
     */
    String keyword  = "";


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_friend_item,null);
        itemView.setOnClickListener(onItemClick);
        return InviteFriendsHolder.getHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InviteFriendsHolder item = (InviteFriendsHolder) holder;
        Friend friend = filteredFriends.get(position);
        // The tags carry the Friend itself so the shared click handlers can pass it on. They are
        // set again on each bind because holders are reused.
        item.itemView.setTag(friend);
        item.txvName.setText(friend.getName());
        item.btnCheck.setTag(friend);
        item.btnCheck.setOnClickListener(onCheckButtonClick);
        if (friend.isChecked()){
            item.btnCheck.setImageResource(R.drawable.icon_confirm);
        }else{
            // An unchecked friend gets a transparent image rather than no image, which clears any
            // check mark a reused button was showing.
            item.btnCheck.setImageResource(android.R.color.transparent);
        }

        if(friend.getAvatarUrl()!=null && !friend.getAvatarUrl().isEmpty()) {
            try {
                String avatarUrl = friend.getAvatarUrl();
                Picasso.with(context).load(avatarUrl).placeholder(R.drawable.placeholder_profile_picture).into(item.imgvAvatar);
            } catch (NullPointerException ex) {
                item.imgvAvatar.setImageResource(R.drawable.placeholder_profile_picture);
                ex.printStackTrace();
            }
        } else {
            Picasso.with(context).cancelRequest(item.imgvAvatar);
            item.imgvAvatar.setImageResource(R.drawable.placeholder_profile_picture);
        }
    }

    @Override
    public int getItemCount() {
        return (filteredFriends.size());
    }

    /**
     * Stores both lists and reapplies the last keyword, so a search stays in effect across data
     * updates.
     */
    public void refresh(List<Friend> data,List<Friend> members) {
        this.members = members;
        friends = data;
        applySearch(keyword);
    }

    /**
     * Replaces the friend only in filteredFriends, matched by equals, and redraws that row. A
     * friend not currently shown is ignored.
     */
    public void refresh(Friend friend){
        int index = filteredFriends.indexOf(friend);
        if (index>=0){
            filteredFriends.set(index,friend);
            notifyItemChanged(index);
        }
    }

    public void applySearch(String keyword) {
        this.keyword = keyword;
        filteredFriends.clear();
        for (Friend friend:friends){
            // Matching is a case-insensitive substring test; for example, the keyword "an" matches
            // any name containing "An", "AN" or "an".
            if (friend.getName().toLowerCase().contains(keyword.toLowerCase())) filteredFriends.add(friend);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns only the checked friends in the current filtered list, so checked friends hidden by
     * the search are left out.
     */
    public List<Friend> getSelectedFriends(){
        List<Friend> results = new ArrayList<>();
        for (Friend friend:filteredFriends){
            if (friend.isChecked()) results.add(friend);
        }
        return results;
    }

    View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener!=null){
                Friend friend = (Friend) v.getTag();
                listener.onItemClick(friend);
            }

        }
    };

    View.OnClickListener onCheckButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener!=null) {
                Friend friend = (Friend) v.getTag();
                listener.onCheckButtonClick(friend);
            }
        }

    };

    private boolean isMember(String objectID){
        for (Friend member:members){
            if (member.getId().equals(objectID)) return true;
        }
        return false;
    }

    public static class InviteFriendsHolder extends RecyclerView.ViewHolder {
        TextView txvName;
        ImageView imgvAvatar;
        ImageButton btnCheck;

        public static InviteFriendsHolder getHolder(View view) {
            return new InviteFriendsHolder(view);
        }

        public InviteFriendsHolder(View itemView) {
            super(itemView);
            this.txvName = (TextView) itemView.findViewById(R.id.txv_name);
            this.imgvAvatar = (ImageView) itemView.findViewById(R.id.imgv_avatar);
            this.btnCheck = (ImageButton) itemView.findViewById(R.id.btn_check);
        }
    }

    public interface Listener{
        void onCheckButtonClick(Friend friend);
        void onItemClick(Friend friend);
    }
}
