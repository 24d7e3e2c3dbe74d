/*
 * Lists the friends taking part in one group activity, showing at most showCount rows, each with a
 * name and a progress figure. refresh looks the activity up in Realm by id, then converts its
 * members into Friend objects that become the row data. Each row's figure depends on the stored
 * activity's goal type, so binding relies on groupActivity having been set by that lookup. The
 * refreshByFriend overloads replace one entry or the whole list, and tapping a row reports its
 * Friend through Listener.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.Friend;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.util.helper.Helper;

import jalrivan.com.core.util.DIException;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

public class ActivityFriendsAdapter extends RecyclerView.Adapter {
  public interface Listener {
    void onItemClick(Friend friend);
  }

  Context context;
  Listener listener;
  long refreshTime;

  List<Friend> friends = new ArrayList<>();
  /**
   * Caps the rows shown by getItemCount: five friends show three rows, and two friends show two.
   */
  int showCount = 3;
  GroupActivity groupActivity;

  public ActivityFriendsAdapter(Context context) {
    this.context = context;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_friend_item, null);
    view.setOnClickListener(onItemClick);

    return FriendsAdapter.FriendsHolder.getHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
    FriendsAdapter.FriendsHolder holder = (FriendsAdapter.FriendsHolder) _holder;
    Friend friend = friends.get(position);

    holder.itemView.setTag(friend);

    // A missing name, or a null or empty display name, falls back to the unknown-user string.
    if (friend.getName() == null) {
      holder.txvName.setVisibility(View.VISIBLE);
      holder.txvName.setText(context.getString(R.string.Activity_unknownUserName));
    } else if (friend.getDisplayName() == null || friend.getDisplayName().isEmpty()) {
      holder.txvName.setVisibility(View.VISIBLE);
      holder.txvName.setText(context.getString(R.string.Activity_unknownUserName));
    } else {
      holder.txvName.setText(friend.getDisplayName());
    }

    holder.itemView.setTag(friend);

    // Goal type 1 shows duration and goal type 2 shows a count with its unit. Any other type
    // chooses by training type: meditation shows duration, anything else shows the count.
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
  }

  public List<Friend> getFriends() {
    return friends;
  }

  @Override
  public int getItemCount() {
    return Math.min(friends.size(), showCount);
  }

  public void refresh(String activity) {
    // Calls made within 500 ms of the previous accepted call return immediately, so rapid repeats
    // trigger at most one Realm lookup.
    if (System.currentTimeMillis() - refreshTime < 500) {
      return;
    }
    refreshTime = System.currentTimeMillis();

    if (activity != null) {
      // On success this replaces groupActivity and the friends list with those built from the
      // activity's members. On failure, the previous data is kept.
      RealmManager.shared().fetchFirstItem(GroupActivity.class, "id", activity, new OnSingleFetchCallback<RealmObject>() {
        @Override
        public void onSuccess(RealmObject obj) {
          groupActivity = (GroupActivity)obj;
          groupActivity.convertMembersToFriends();
          friends = groupActivity.getFriends();
        }

        @Override
        public void onFailure(@Nullable DIException e) {

        }
      });
    }

    notifyDataSetChanged();
  }

  public void refreshByFriend(Friend friend) {
    // indexOf relies on Friend's equals; a matching entry is replaced in place, and a friend not
    // in the list is ignored without a redraw.
    int loc = friends.indexOf(friend);
    if (loc >= 0) {
      friends.set(loc, friend);
      notifyDataSetChanged();
    }
  }

  public void refreshByFriend(List<Friend> friends) {
    // Replaces the friends list directly, leaving groupActivity unchanged for the goal-type checks
    // done during binding.
    this.friends = friends;

    notifyDataSetChanged();
  }

  View.OnClickListener onItemClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (listener != null) {
        Friend friend = (Friend) v.getTag();
        listener.onItemClick(friend);
      }
    }
  };
}
