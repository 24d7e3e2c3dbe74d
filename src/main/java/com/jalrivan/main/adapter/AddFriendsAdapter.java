/*
 * Lists friends in a RecyclerView in one of two modes fixed at construction: an add mode whose
 * rows show an add button or a cancel-invitation button, and an invite mode whose rows show an
 * invite button. The full list in friends is filtered by a case-insensitive name keyword into
 * filteredFriends, which alone backs the item count and binding; refresh(List) and applySearch
 * rebuild that filtered list and redraw every row. Clicks reach the Listener with the Friend held
 * in the clicked view's tag, or, for the row body in add mode, the friend captured when the row
 * was bound.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.model.Friend;
import com.squareup.picasso.Picasso;

import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AddFriendsAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType returns the one mode for every position, so all rows share a layout.
     */
    private static final int VIEW_TYPE_ADD = 1;
    private static final int VIEW_TYPE_INVITE = 2;

    Context context;
    Listener listener;
    int currentViewType = VIEW_TYPE_ADD;
    /**
     * Full, unfiltered list; refresh(List) replaces it and applySearch reads it.
     */
    List<Friend> friends = new ArrayList<>();
    /**
     * Only this list is shown; it is cleared and refilled in place by applySearch.
     */
    List<Friend> filteredFriends = new ArrayList<>();
    /**
     * An empty keyword keeps every friend that has a name, since any string contains "".
     */
    String keyword = "";

    public interface Listener {
        void onAddClick(Friend friend);
        void onInviteClick(Friend friend);
        void onCancelInviteClick(Friend friend);
        void onItemClick(Friend friend);
    }

    /**
     * The name and avatar views used in binding come from the FriendsAdapter base holder.
     */
    public static class AddFriendsHolder extends FriendsAdapter.BaseFriendHolder {
        ImageButton btnAdd;
        Button txvStatus;

        public static AddFriendsHolder getHolder(View view) {
            AddFriendsHolder holder = new AddFriendsHolder(view);
            return holder;
        }

        public AddFriendsHolder(View v) {
            super(v);
            this.btnAdd = (ImageButton) v.findViewById(R.id.btn_add);
            this.txvStatus = (Button) v.findViewById(R.id.txv_status);
        }
    }

    public static class InviteFriendsHolder extends FriendsAdapter.BaseFriendHolder {
        Button btnInvite;

        public static InviteFriendsHolder getHolder(View view) {
            InviteFriendsHolder holder = new InviteFriendsHolder(view);
            return holder;
        }

        public InviteFriendsHolder(View v) {
            super(v);
            this.btnInvite = (Button) v.findViewById(R.id.btn_invite);
        }
    }

    public AddFriendsAdapter(Context context, int viewType) {
        this.currentViewType = viewType;
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Passes whatever the view's tag holds, which onBindViewHolder sets to the bound friend.
     */
    View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                Friend friend = (Friend) v.getTag();
                listener.onItemClick(friend);
            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        return currentViewType;
    }

    View.OnClickListener onAddClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                Friend friend = (Friend) v.getTag();
                listener.onAddClick(friend);
            }
        }
    };

    View.OnClickListener onInviteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                Friend friend = (Friend) v.getTag();
                listener.onInviteClick(friend);
            }
        }
    };

    /**
     * Add-mode views get no click listener here; onBindViewHolder attaches fresh ones on each
     * bind, while invite views and any other view type share onItemClick.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_ADD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_add_item, null);
            return AddFriendsHolder.getHolder(view);
        } else if(viewType == VIEW_TYPE_INVITE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_invite_item, null);
            view.setOnClickListener(onItemClick);
            return InviteFriendsHolder.getHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_add_item, null);
        view.setOnClickListener(onItemClick);
        return AddFriendsHolder.getHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if(viewType == VIEW_TYPE_ADD) {
            AddFriendsHolder myHolder = (AddFriendsHolder) holder;
            // Add-mode rows bind a copy made by cloneFriend, so the tags and click callbacks hand
            // the listener that copy rather than the list element.
            final Friend friend = filteredFriends.get(position).cloneFriend();
            myHolder.itemView.setTag(friend);
            myHolder.txvName.setText(friend.getName());

            myHolder.btnAdd.setTag(friend);
	        myHolder.txvStatus.setTag(friend);
	        Logger.d("AddFriendsAdapter " + friend.getName() + ", getPhone: " + friend.getPhone() + ", " + friend.getStatus() + ", " + friend.getHandledPhoneNumber());
            // shouldInvite decides the row's button: true shows the add button, false shows the
            // cancel-invitation button with its text.
            if(friend.shouldInvite()) {
                myHolder.txvStatus.setVisibility(View.GONE);
                myHolder.btnAdd.setVisibility(View.VISIBLE);
            } else {
                myHolder.txvStatus.setVisibility(View.VISIBLE);
                myHolder.txvStatus.setText(Application.shared().getString(R.string.Group_cancelInvitation));
                myHolder.btnAdd.setVisibility(View.GONE);

	            // A new listener is attached on each bind; it reads the friend from the button's
	            // tag rather than the captured copy.
	            myHolder.txvStatus.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
			            if (listener != null) {
                            Friend friend = (Friend) v.getTag();
				            listener.onCancelInviteClick(friend);
			            }
		            }
	            });
            }

            // Picasso loads only a non-empty URL; otherwise the placeholder is shown. A
            // NullPointerException during loading falls back to the placeholder.
            if (friend.getAvatarUrl() != null && !friend.getAvatarUrl().isEmpty()) {
                try {
                    String url = friend.getAvatarUrl();
                    Picasso.with(context).load(url).placeholder(R.drawable.image_placeholder).into(myHolder.imgvAvatar);

                } catch (NullPointerException e) {
                    myHolder.imgvAvatar.setImageResource(R.drawable.image_placeholder);
                    e.printStackTrace();
                }
            } else {
                // Cancelling any pending Picasso request keeps an earlier load for a recycled view
                // from replacing the placeholder set next.
                Picasso.with(context).cancelRequest(myHolder.imgvAvatar);
                myHolder.imgvAvatar.setImageResource(R.drawable.image_placeholder);
            }

	        myHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
			        if (listener != null) {
                        Friend friend = (Friend) v.getTag();
				        listener.onAddClick(friend);
			        }
		        }
	        });

	        // Unlike the shared listeners, this one captures the bound copy directly instead of
	        // reading the view's tag.
	        holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(friend);
                    }
                }
            });

        } else if(viewType == VIEW_TYPE_INVITE) {
            InviteFriendsHolder myHolder = (InviteFriendsHolder) holder;
            // Invite rows bind the list element itself, with no copy.
            Friend friend = filteredFriends.get(position);

            myHolder.itemView.setTag(friend);
            myHolder.txvName.setText(friend.getName());

            myHolder.btnInvite.setTag(friend);
            // The shared listener reads the friend back from this button's tag.
            myHolder.btnInvite.setOnClickListener(onInviteClick);

            if (friend.getAvatarUrl() != null && !friend.getAvatarUrl().isEmpty()) {
                try {
                    String url = friend.getAvatarUrl();
                    Picasso.with(context).load(url).placeholder(R.drawable.placeholder_profile_picture).into(myHolder.imgvAvatar);

                } catch (NullPointerException e) {
                    myHolder.imgvAvatar.setImageResource(R.drawable.placeholder_profile_picture);
                    e.printStackTrace();
                }
            } else {
                Picasso.with(context).cancelRequest(myHolder.imgvAvatar);
                myHolder.imgvAvatar.setImageResource(R.drawable.placeholder_profile_picture);
            }

        }
    }

    @Override
    public int getItemCount() {
        return filteredFriends != null ? filteredFriends.size() : 0;
    }

    /**
     * Clears the previous list object unless it is the new one, which may be one a caller passed
     * in earlier, and then reapplies the current keyword. The new list must not be null, because
     * applySearch iterates it.
     */
    public void refresh(List<Friend> friends) {
        if (this.friends != friends) {
            this.friends.clear();
        }
        this.friends = friends;
	    applySearch(keyword);
    }

	/**
	 * Redraws only the row of the given friend, matched by indexOf in the filtered list; a friend
	 * not currently shown changes nothing.
	 */
	public void refresh(Friend friend) {
        int index = filteredFriends.indexOf(friend);
        if (index >= 0) {
            notifyItemChanged(index);
        }
	}

    /**
     * The keyword must not be null; matching lowercases both sides, so "AN" keeps a name such as
     * "Mango", and friends with a null name are always left out.
     */
    public void applySearch(String keyword) {
        this.keyword = keyword;
        filteredFriends.clear();
        for (Friend friend : friends) {
            if (friend.getName() == null) continue;
            if (!friend.getName().toLowerCase().contains(keyword.toLowerCase()))
                continue;

            filteredFriends.add(friend);
	        Logger.d("AddFriendsAdapter filteredFriends " + friend.getPhone() + ", " + friend.getStatus());
        }
        // The whole list is redrawn because the filtered rows may change in any position.
        notifyDataSetChanged();

    }

}
