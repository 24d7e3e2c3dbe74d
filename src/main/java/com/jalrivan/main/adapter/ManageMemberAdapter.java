/*
 * Backs a RecyclerView that lists the members of a group activity, one row per Friend, with an
 * editing mode that shows a delete button on each row. Data comes in through the refresh
 * overloads, which set the friends list and the GroupActivity. onBindViewHolder reads both, so
 * groupActivity must be set before any row is bound. Two shared click listeners read the Friend
 * stored as the tag of the row or the button and forward it to the Listener. Row taps are
 * forwarded only outside editing mode. Delete taps are forwarded in either mode, but the button is
 * visible only while editing.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.Friend;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.util.helper.Helper;
import com.squareup.picasso.Picasso;

import jalrivan.com.core.util.DIException;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

public class ManageMemberAdapter extends RecyclerView.Adapter {

    Context context;
    Listener listener;
    /**
     * The refresh overloads replace this list. refresh(Friend) and deleteItem change it in place
     * and notify only the affected position.
     */
    List<Friend> friends = new ArrayList<>();
    /**
     * Gives each bind the creator id and the goal and training types. It stays null until a
     * refresh sets it.
     */
    GroupActivity groupActivity;
    boolean editing;

    /**
     * Callbacks that receive the Friend tagged on the clicked row or delete button.
     */
    public interface Listener {
        void onItemClick(Friend friend);
        void onDeleteItemClick(Friend friend);
    }

    public ManageMemberAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every row, because the visibility of the delete button and the separator, and the
     * enabled state of the self row, all depend on this flag.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    public boolean isEdiging() {
        return this.editing;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_manage_member_item, null);
        // One listener instance serves all rows. It finds the Friend through the tag set in
        // onBindViewHolder, so a recycled view always reports the friend it currently shows.
        v.setOnClickListener(onItemClick);
        return ManageMemberHolder.getHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ManageMemberHolder holder = (ManageMemberHolder) viewHolder;
        Friend friend = friends.get(position);


        // Set on every bind so the shared row listener gets the friend for this position, not one
        // from an earlier binding of the recycled view.
        holder.itemView.setTag(friend);
        // A null or empty name falls back to the localized unknown-user string.
        if (friend.getName() == null || friend.getName().equals("")) {
            holder.txvName.setText(context.getString(R.string.Activity_unknownUserName));
        } else {
            holder.txvName.setText(friend.getName());
        }
        holder.txvComment.setText(friend.getComment());
        holder.btnDelete.setTag(friend);
        holder.btnDelete.setOnClickListener(onDeletekButtonClick);

        // The subtitle appears only on the row whose friend id equals the activity's creator id.
        if (groupActivity.getCreatorId().equals(friend.getId())) {
            holder.txvSubtitle.setVisibility(View.VISIBLE);
        } else {
            holder.txvSubtitle.setVisibility(View.GONE);
        }

        // The row and its text views are re-enabled first, because a recycled holder may still be
        // disabled from a self row.
        holder.itemView.setEnabled(true);
        holder.txvName.setEnabled(true);
        holder.txvComment.setEnabled(true);
        holder.txvSubtitle.setEnabled(true);

        // In editing mode the self row is greyed out, and its delete button is INVISIBLE, so it
        // keeps its space but can't be tapped. Other rows show the button. The separator is hidden
        // while editing and shown otherwise.
        if (editing) {
            if (friend.isSelf()) {
                holder.itemView.setEnabled(false);
                holder.txvName.setEnabled(false);
                holder.txvComment.setEnabled(false);
                holder.txvSubtitle.setEnabled(false);
                holder.btnDelete.setVisibility(View.INVISIBLE);
            } else {
                holder.btnDelete.setVisibility(View.VISIBLE);
            }
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.btnDelete.setVisibility(View.GONE);
            holder.separator.setVisibility(View.VISIBLE);
        }

        // Goal type 1 shows a duration and goal type 2 shows a count with the unit suffix. Any
        // other value falls back to the training type. For example, goal type 0 with a meditation
        // training shows the duration.
        if (groupActivity.getGoalType() == 1) {
            holder.txvComment.setText(friend.getDisplayDuration());
        } else if (groupActivity.getGoalType() == 2) {
            holder.txvComment.setText(friend.getDisplayTimes() + Helper.getZenTimesUnit());
        } else {
            if (groupActivity.getTrainingType().isMeditation()) {
                holder.txvComment.setText(friend.getDisplayDuration());
            } else {
                holder.txvComment.setText(friend.getDisplayTimes() + Helper.getZenTimesUnit());
            }
        }

        // Without a URL, any pending Picasso load on this ImageView is cancelled. Otherwise an
        // earlier request for a recycled holder could still fill it after the placeholder is set.
        if (friend.getAvatarUrl() != null && !friend.getAvatarUrl().isEmpty()) {
            try {
                String url = friend.getAvatarUrl();
                Picasso.with(context).load(url).placeholder(R.drawable.placeholder_profile_picture).into(holder.imgvAvatar);
            } catch (NullPointerException e) {
                holder.imgvAvatar.setImageResource(R.drawable.placeholder_profile_picture);
                e.printStackTrace();
            }
        } else {
            Picasso.with(context).cancelRequest(holder.imgvAvatar);
            holder.imgvAvatar.setImageResource(R.drawable.placeholder_profile_picture);
        }
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    /**
     * The given list object is stored as is, so later refresh(Friend) and deleteItem calls change
     * the caller's list.
     */
    public void refresh(List<Friend> friends, GroupActivity groupActivity) {
        this.friends =  friends;
        this.groupActivity = groupActivity;
        notifyDataSetChanged();
    }

    /**
     * Looks up the GroupActivity by id through RealmManager. On success it converts the members to
     * friends and adopts that list. notifyDataSetChanged below runs as soon as the fetch is
     * issued, and the callbacks don't call it themselves. A failure leaves the current data
     * unchanged.
     */
    public void refresh(String groupActivityId) {
        if (groupActivityId != null) {
            RealmManager.shared().fetchFirstItem(GroupActivity.class, "id", groupActivityId, new OnSingleFetchCallback<RealmObject>() {
                @Override
                public void onSuccess(RealmObject realmObject) {
                    groupActivity = (GroupActivity) realmObject;
                    groupActivity.convertMembersToFriends();
                    friends = groupActivity.getFriends();
                }

                @Override
                public void onFailure(@Nullable DIException error) {

                }
            });
        }
        notifyDataSetChanged();
    }

    /**
     * Matches the friend with indexOf, which relies on Friend's equals, and rebinds only that row.
     * A friend not in the list is ignored.
     */
    public void refresh(Friend friend) {
        int position = friends.indexOf(friend);
        if (position >= 0) {
            friends.set(position, friend);
            notifyItemChanged(position);
        }

    }

    /**
     * notifyItemRemoved, rather than a full refresh, lets RecyclerView animate the removal and
     * shift the later positions.
     */
    public void deleteItem(Friend friend) {
        int position = friends.indexOf(friend);
        if (position >= 0) {
            friends.remove(position);
            notifyItemRemoved(position);
        }
    }

    View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Row taps are ignored while editing, so in that mode only the delete buttons act.
            if (ManageMemberAdapter.this.listener != null && editing == false) {
                Friend friend = (Friend) v.getTag();
                ManageMemberAdapter.this.listener.onItemClick(friend);
            }

        }
    };

    View.OnClickListener onDeletekButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ManageMemberAdapter.this.listener != null) {
                Friend friend = (Friend) v.getTag();
                ManageMemberAdapter.this.listener.onDeleteItemClick(friend);
            }
        }
    };



    /**
     * Caches the row's subviews once per inflated view, so binding doesn't search the view tree
     * again.
     */
    public static class ManageMemberHolder extends RecyclerView.ViewHolder {
        View separator;
        TextView txvName;
        TextView txvComment;
        TextView txvSubtitle;
        ImageButton btnDelete;
        ImageView imgvAvatar;

        public static ManageMemberHolder getHolder(View v) {
            return new ManageMemberHolder(v);
        }

        public ManageMemberHolder(View v) {
            super(v);
            txvName = (TextView) v.findViewById(R.id.txv_name);
            txvComment = (TextView) v.findViewById(R.id.txv_comment);
            txvSubtitle = (TextView) v.findViewById(R.id.txv_subtitle);
            imgvAvatar = (ImageView) v.findViewById(R.id.imgv_avatar);
            btnDelete = (ImageButton) v.findViewById(R.id.btn_delete);
            separator = v.findViewById(R.id.separator);
        }
    }
}
