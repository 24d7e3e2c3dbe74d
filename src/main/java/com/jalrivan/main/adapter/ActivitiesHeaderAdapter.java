/*
 * Feeds the horizontal strip nested in ActivitiesAdapter's header row: position 0 is a fixed "add"
 * tile and each following position shows one public activity. Data arrives only through
 * refreshActivities, which ActivitiesAdapter calls each time it binds that header row. Both tile
 * kinds share one click listener, which tells them apart by the view tag and reports through
 * Listener.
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
import com.jalrivan.main.model.GroupActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesHeaderAdapter extends RecyclerView.Adapter {
  /**
   * getItemViewType maps position 0 to VIEW_TYPE_ADD and every other position to VIEW_TYPE_ITEM.
   */
  private static final int VIEW_TYPE_ADD = 1;
  private static final int VIEW_TYPE_ITEM = 2;

  Context context;
  Listener listener;
  List<GroupActivity> publicActivities = new ArrayList<>();

  public ActivitiesHeaderAdapter(Context context) {
    this.context = context;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == VIEW_TYPE_ADD) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_recyclerview_add, null);
      // The add tile shares the item listener. It is never given a tag, and a null tag is how
      // onItemClick recognises it.
      view.setOnClickListener(onItemClick);

      return ActivitiesAddHolder.getHolder(view);
    } else {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_recyclerview_item, null);
      view.setOnClickListener(onItemClick);

      return ActivitiesItemHolder.getHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
    int viewType = getItemViewType(position);

    if (viewType == VIEW_TYPE_ADD) {
      ActivitiesAddHolder holder = (ActivitiesAddHolder) _holder;
    } else if (viewType == VIEW_TYPE_ITEM) {
      ActivitiesItemHolder holder = (ActivitiesItemHolder) _holder;
      // The list index is shifted by one for the add tile, so position 1 shows publicActivities
      // index 0.
      GroupActivity activity = publicActivities.get(position - 1);

      holder.itemView.setTag(activity);
      holder.txvName.setText(activity.getTitle());

      // The icon is loaded by Picasso from the activity's template drawable resource id.
      Picasso.with(context).load(activity.getTemplateImageResId()).into(holder.imgvIcon);
    }
  }

  @Override
  public int getItemCount() {
    // The count includes the add tile, so an empty list still shows one tile.
    return publicActivities.size() + 1;
  }

  public void refreshActivities(List<GroupActivity> publicActivities) {
    this.publicActivities = publicActivities;

    notifyDataSetChanged();
  }


  @Override
  public int getItemViewType(int position) {
    if (position == 0) {
      return VIEW_TYPE_ADD;
    }

    return VIEW_TYPE_ITEM;
  }

  View.OnClickListener onItemClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (listener != null) {
        // A null tag means the add tile and fires onAddActdivityClick; any other tag is the bound
        // GroupActivity.
        if (v.getTag() == null) {
          listener.onAddActdivityClick();
        } else {
          GroupActivity activity = (GroupActivity) v.getTag();
          listener.onItemClick(activity);
        }
      }
    }
  };


  public interface Listener {
    void onAddActdivityClick();
    void onItemClick(GroupActivity activityTemplate);
  }


  public static class ActivitiesItemHolder extends RecyclerView.ViewHolder {

    ImageView imgvIcon;
    TextView txvName;

    public static ActivitiesItemHolder getHolder(View view) {
      ActivitiesItemHolder holder = new ActivitiesItemHolder(view);

      return holder;
    }

    public ActivitiesItemHolder(View itemView) {
      super(itemView);

      imgvIcon = (ImageView) itemView.findViewById(R.id.imgv_icon);
      txvName = (TextView) itemView.findViewById(R.id.txv_name);
    }
  }


  public static class ActivitiesAddHolder extends RecyclerView.ViewHolder {

    ImageView imgvIcon;
    TextView txvName;

    public static ActivitiesAddHolder getHolder(View view) {
      ActivitiesAddHolder holder = new ActivitiesAddHolder(view);

      return holder;
    }

    public ActivitiesAddHolder(View itemView) {
      super(itemView);

      imgvIcon = (ImageView) itemView.findViewById(R.id.imgv_icon_add);
      txvName = (TextView) itemView.findViewById(R.id.txv_add);
    }
  }
}
