/*
 * Shows a flat list of activities found by a search, with every row using ActivitiesAdapter's card
 * layout and holder. Callers replace the list through refresh, and taps return the tagged
 * GroupActivity through Listener. Binding fills the title, member count, goal text and an optional
 * date range. It can also look up the creator as a Friend, fetching it when it is missing, and
 * picks the icon source according to whether the activity is a template.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.model.Friend;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;

import jalrivan.com.core.util.DIException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ActivitiesSearchingAdapter extends RecyclerView.Adapter {
  public interface Listener {
    void onItemClick(GroupActivity activity);
  }

  private static final int VIEW_TYPE_HEADER = 1;
  private static final int VIEW_TYPE_ACTIVITY = 2;
  private static final int VIEW_TYPE_TITLE = 3;

  String keyword = "";
  Context context;
  Listener listener;

  List<GroupActivity> publicActivities = new ArrayList<>();

  public ActivitiesSearchingAdapter(Context context) {
    this.context = context;
  }


  public void setListener(Listener listener) {
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup _parent, int viewType) {
    // Every row uses the same layout and holder whatever viewType is passed.
    View parent = LayoutInflater.from(_parent.getContext()).inflate(R.layout.item_activity_item, null);
    parent.setOnClickListener(onItemClick);

    return ActivitiesAdapter.ActivitiesHolder.getHolder(parent);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
    ActivitiesAdapter.ActivitiesHolder holder = (ActivitiesAdapter.ActivitiesHolder) _holder;
    // Positions map straight to list indexes, since there are no fixed header rows here.
    GroupActivity activity = publicActivities.get(position);

    holder.txvName.setText(activity.getTitle());
    holder.itemView.setTag(activity);

    // The goal text starts as the full display goal and is replaced below for open-ended goals.
    // The progress bar stays hidden in this list either way.
    holder.txvGoal.setText(activity.getDisplayGoal());
    holder.progressbar.setVisibility(View.GONE);
    holder.txvOwner.setVisibility(View.GONE);
    holder.txvMembers.setText("" + activity.getUserCount());
    holder.imgClock.setVisibility(View.GONE);
    holder.txtvTime.setVisibility(View.GONE);

    if (activity.isNoneSpecifyGoal()) {
      holder.progressbar.setVisibility(View.GONE);

      String goalText = activity.getNoneSpecificDisplayGoal();
      holder.txvGoal.setText(goalText);
    }

    // The dates are formatted the same way as in ActivitiesAdapter. When both dates start with the
    // same four-character year, the end date drops its first five characters and the row reads
    // "start~M/d".
    if (activity.getStartedAt() != null && !activity.getStartedAt().isEmpty()) {
      String startDateText = "";
      String endDateText = "";

      try {
        startDateText = DateHelper.shared().chineseDateToString(DateHelper.shared().getDateFromUTC(activity.getStartedAt()), "yyyy/M/d");

        endDateText = DateHelper.shared().chineseDateToString(DateHelper.shared().getDateFromUTC(activity.getEndedAt()), "yyyy/M/d");

        if (!startDateText.isEmpty() && !endDateText.isEmpty()) {
          String startDateYears = startDateText.substring(0, 4);
          boolean shouldShowFullEndDateText = !(endDateText.startsWith(startDateYears));

          // Remove the year of the end when both dates share it
          if (!shouldShowFullEndDateText) {
            endDateText = endDateText.substring(5);
          }
        }
      } catch (ParseException e) {
        e.printStackTrace();
      }

      holder.txtvTime.setText(startDateText + "~" + endDateText);
      holder.imgClock.setVisibility(View.VISIBLE);
      holder.txtvTime.setVisibility(View.VISIBLE);
    }

    // txvOwner is hidden earlier in this method, so these branches only set its text.
    if (activity.getCreatorId() == null || activity.getCreatorId().isEmpty()) {
      holder.txvOwner.setText("");
    } else {
      // Fetch Creator Name
      Friend creator = Friend.fetchById(activity.getCreatorId());

      // A remote fetch starts when the creator is not found locally or has no name. A failed fetch
      // clears the owner text.
      if (creator == null || creator.getName() == null) {
        Friend.fetchAndCreateFriendInfo(activity.getCreatorId(), new OnSingleFetchCallback<Friend>() {
          @Override
          public void onSuccess(Friend object) {
            Application.shared().runOnUiThread(new Runnable() {
              @Override
              public void run() {
              }
            });
          }

          @Override
          public void onFailure(DIException e) {
            holder.txvOwner.setText("");
          }
        });
      }
    }

    // Template activities decode their bundled drawable into an ARGB_8888 bitmap, while all others
    // load their image URL with a placeholder.
    if (activity.isTemplate()) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;
      Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), activity.getTemplateImageResId(), options);

      holder.imgvIcon.setImageBitmap(bitmap);
    } else {
      String imageUrl = activity.getImageUrl();
      Helper.displayImageToImageView(context, imageUrl, holder.imgvIcon, R.drawable.placeholder_activity_picture);
    }
  }

  @Override
  public int getItemCount() {

    return publicActivities.size();
  }

  /**
   * The list is replaced, not copied, and the whole list is redrawn.
   */
  public void refresh(List<GroupActivity> publicActivities) {
    this.publicActivities = publicActivities;
    notifyDataSetChanged();
  }

  View.OnClickListener onItemClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (listener != null) {
        // The tag holds the GroupActivity set during binding, and the object itself is passed on.
        listener.onItemClick((GroupActivity) v.getTag());
      }
    }
  };
}
