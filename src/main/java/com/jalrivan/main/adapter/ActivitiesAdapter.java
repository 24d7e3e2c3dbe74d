/*
 * Renders the main activity screen as one vertical list: three fixed rows followed by one card per
 * activity in myActivities. Position 0 is a header title, position 1 hosts a horizontal
 * RecyclerView driven by a shared ActivitiesHeaderAdapter showing publicActivities, and position 2
 * is a section title with a "more" button. Callers push data through refreshHeader and
 * refreshActivities, and every tap is relayed through the single Listener. The header adapter's
 * own callbacks are forwarded as well, so only that one listener has to be set.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;

import jalrivan.com.core.util.Logger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ActivitiesAdapter extends RecyclerView.Adapter {
  /**
   * The header adapter supplies onAddActdivityClick and onPublicItemClick, the title row's button
   * triggers onPublicMoreClick, and onItemClick receives only the id of a tapped own-activity
   * card.
   */
  public interface Listener {
    void onAddActdivityClick();
    void onPublicMoreClick();
    void onPublicItemClick(GroupActivity activity);
    void onItemClick(String activity);
  }

  /**
   * These values are tied to fixed positions by getItemViewType: 0 is the header title, 1 the
   * horizontal public list, 2 the section title, and 3 onward the own activities.
   */
  private static final int VIEW_TYPE_HEADER_TITLE = 0;
  private static final int VIEW_TYPE_HEADER = 1;
  private static final int VIEW_TYPE_ACTIVITY = 2;
  private static final int VIEW_TYPE_TITLE = 3;


  Context context;
  Listener listener;
  /**
   * Created once per outer adapter and reattached to whichever header holder is bound, so its data
   * and listener wiring outlive view recycling.
   */
  ActivitiesHeaderAdapter headerAdapter;
  List<GroupActivity> publicActivities = new ArrayList<>();
  List<GroupActivity> myActivities = new ArrayList<>();

  public ActivitiesAdapter(Context context) {
    this.context = context;

    headerAdapter = new ActivitiesHeaderAdapter(context);
    headerAdapter.setListener(onHeaderItemAction);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == VIEW_TYPE_HEADER_TITLE) {
      return ActivityHeaderTitleHolder.getHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_header_title, null));
    } else if (viewType == VIEW_TYPE_HEADER) {
      return ActivityRecyclerViewHolder.getHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_recyclerview_header, null));
    } else if (viewType == VIEW_TYPE_TITLE) {
      return ActivityTitleHolder.getHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_title, null));
    } else {
      // Only activity cards get a click listener, and onItemClick depends on the GroupActivity tag
      // set during binding.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_item, null);
      view.setOnClickListener(onItemClick);
      return ActivitiesHolder.getHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
    int viewType = getItemViewType(position);

    if (viewType == VIEW_TYPE_HEADER_TITLE) {
      ActivityHeaderTitleHolder holder = (ActivityHeaderTitleHolder) _holder;
    } else if (viewType == VIEW_TYPE_HEADER) {
      ActivityRecyclerViewHolder holder = (ActivityRecyclerViewHolder) _holder;
      // Binding the header row attaches the shared nested adapter and pushes the current public
      // list into it, so refreshHeader's change reaches the horizontal list through this path.
      holder.recyclerView.setAdapter(headerAdapter);

      headerAdapter.refreshActivities(publicActivities);
    } else if (viewType == VIEW_TYPE_TITLE) {
      ActivityTitleHolder holder = (ActivityTitleHolder) _holder;
      holder.txvTitle.setText(context.getString(R.string.Activity_myActivity));
      holder.btnMore.setOnClickListener(onPublicMore);
    } else if (viewType == VIEW_TYPE_ACTIVITY) {
      ActivitiesHolder holder = (ActivitiesHolder) _holder;

      try {
        // The index is offset by the three fixed rows, so position 5 reads myActivities index 2.
        GroupActivity groupActivity = myActivities.get(position - 3);

        holder.txvName.setText(groupActivity.getTitle());
        holder.itemView.setTag(groupActivity);

        holder.txvMembers.setText("" + groupActivity.getUserCount());

        String imageUrl = groupActivity.getImageUrl();

        Helper.displayImageToImageView(context, imageUrl, holder.imgvIcon, R.drawable.placeholder_activity_picture);

        // owner
        holder.txvOwner.setVisibility(View.GONE);

        float progress = groupActivity.getGoalRatio();
        holder.progressbar.setVisibility(View.GONE);
        holder.txvGoal.setVisibility(View.GONE);

        // Open-ended goals show only their goal text, while other goals show the text without
        // content together with a percentage bar.
        if (groupActivity.isNoneSpecifyGoal()) {
          holder.txvGoal.setVisibility(View.VISIBLE);
          holder.progressbar.setVisibility(View.GONE);

          String goalText = groupActivity.getNoneSpecificDisplayGoal();
          holder.txvGoal.setText(goalText);
        } else {
          holder.progressbar.setVisibility(View.VISIBLE);
          holder.txvGoal.setVisibility(View.VISIBLE);
          holder.txvGoal.setText(groupActivity.getDisplayGoalWithoutContent());

          // The ratio is clamped and then truncated by the cast, so 1.35 becomes 100 and 0.427
          // becomes 42.
          if (progress >= 1.0f) {
            progress = 1.0f;
          }

          int percentage = (int) (progress * 100);
          holder.progressbar.setProgress(percentage);
        }

        holder.imgClock.setVisibility(View.GONE);
        holder.txtvTime.setVisibility(View.GONE);

        // A date range is shown only when a start time exists, and both dates are formatted with
        // the "yyyy/M/d" pattern.
        if (groupActivity.getStartedAt() != null && !groupActivity.getStartedAt().isEmpty()) {
          String startDateText = "";
          String endDateText = "";

          try {
            startDateText = DateHelper.shared().chineseDateToString(DateHelper.shared().getDateFromUTC(groupActivity.getStartedAt()), "yyyy/M/d");

            endDateText = DateHelper.shared().chineseDateToString(DateHelper.shared().getDateFromUTC(groupActivity.getEndedAt()), "yyyy/M/d");

            // The year prefix is the first four characters of the start text. When the end text
            // begins with that same prefix, substring(5) drops the year and slash, so the row
            // reads "start~M/d" instead of repeating the year.
            if (!startDateText.isEmpty() && !endDateText.isEmpty()) {
              String startDateYears = startDateText.substring(0, 4);
              boolean shouldShowFullEndDateText = !endDateText.startsWith(startDateYears);

              // Remove the year of the end when both dates share it
              if (!shouldShowFullEndDateText) {
                endDateText = endDateText.substring(5);
              }
            }
          } catch (ParseException e) {
            e.printStackTrace();
          }

          // If parsing throws, whatever text was produced before the failure is still shown, for
          // example "start~" when only the end date fails to parse.
          holder.txtvTime.setText(startDateText + "~" + endDateText);
          holder.imgClock.setVisibility(View.VISIBLE);
          holder.txtvTime.setVisibility(View.VISIBLE);
        }
      } catch (IllegalStateException e) {

      }
    }
  }

  @Override
  public int getItemCount() {
    Logger.d("getItemCount: " + myActivities.size());
    // The count is the three fixed rows plus the activities, so an empty list still shows the
    // header, the public list and the title.
    if (myActivities != null) {
      return 3 + myActivities.size();
    }

    return 3;
  }

  public void refreshHeader(List<GroupActivity> publicActivities) {
    this.publicActivities = publicActivities;

    // Only position 1 is invalidated, which rebinds the header row and through it refreshes the
    // nested adapter without rebinding the activity cards.
    notifyItemChanged(1);
  }

  public void refreshActivities(List<GroupActivity> myActivities) {
    this.myActivities = myActivities;

    // A full refresh is needed because the number of cards can change.
    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {
    if (position == 0) {
      return VIEW_TYPE_HEADER_TITLE;
    } else if (position == 1) {
      return VIEW_TYPE_HEADER;
    } else if (position == 2) {
      return VIEW_TYPE_TITLE;
    }

    return VIEW_TYPE_ACTIVITY;
  }

  /**
   * Relays header events to the outer listener, turning the nested item click into
   * onPublicItemClick. If no listener is set, the event is dropped.
   */
  ActivitiesHeaderAdapter.Listener onHeaderItemAction = new ActivitiesHeaderAdapter.Listener() {
    @Override
    public void onAddActdivityClick() {
      if (listener != null) {
        listener.onAddActdivityClick();
      }
    }

    @Override
    public void onItemClick(GroupActivity activity) {
      if (listener != null) {
        listener.onPublicItemClick(activity);
      }
    }
  };

  View.OnClickListener onPublicMore = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (listener != null) {
        listener.onPublicMoreClick();
      }
    }
  };

  /**
   * Reads the GroupActivity tag stored in onBindViewHolder and passes its id rather than the
   * object.
   */
  View.OnClickListener onItemClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (listener != null) {
        GroupActivity activity = (GroupActivity) v.getTag();

        listener.onItemClick(activity.getId());
      }
    }
  };

  public static class ActivityHeaderTitleHolder extends RecyclerView.ViewHolder {

    public static ActivityHeaderTitleHolder getHolder(View view) {
      ActivityHeaderTitleHolder holder = new ActivityHeaderTitleHolder(view);

      return holder;
    }

    public ActivityHeaderTitleHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Holds the horizontal list, laid out as a single-row StaggeredGridLayoutManager scrolling
   * sideways.
   */
  public static class ActivityRecyclerViewHolder extends RecyclerView.ViewHolder {
    RecyclerView recyclerView;

    public static ActivityRecyclerViewHolder getHolder(View view) {
      ActivityRecyclerViewHolder holder = new ActivityRecyclerViewHolder(view);

      return holder;
    }


    public ActivityRecyclerViewHolder(View itemView) {
      super(itemView);

      recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
      recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
    }
  }

  public static class ActivityTitleHolder extends RecyclerView.ViewHolder {

    TextView txvTitle;
    Button btnMore;

    public static ActivityTitleHolder getHolder(View view) {
      ActivityTitleHolder holder = new ActivityTitleHolder(view);

      return holder;
    }

    public ActivityTitleHolder(View itemView) {
      super(itemView);

      txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
      btnMore = (Button) itemView.findViewById(R.id.btn_more);
    }
  }

  /**
   * Card views shared with ActivitiesSearchingAdapter, which inflates the same item_activity_item
   * layout and binds these fields itself.
   */
  public static class ActivitiesHolder extends RecyclerView.ViewHolder {

    ImageView imgvIcon;
    TextView txvName;
    TextView txvGoal;
    TextView txvOwner;
    ImageView imgvArrow;
    ProgressBar progressbar;
    TextView txvMembers;
    TextView txtvTime;
    ImageView imgClock;

    public static ActivitiesHolder getHolder(View view) {
      ActivitiesHolder holder = new ActivitiesHolder(view);

      return holder;
    }

    public ActivitiesHolder(View itemView) {
      super(itemView);

      imgvIcon = (ImageView) itemView.findViewById(R.id.imgv_icon);
      txvName = (TextView) itemView.findViewById(R.id.txv_name);
      txvGoal = (TextView) itemView.findViewById(R.id.txv_goal);
      txvOwner = (TextView) itemView.findViewById(R.id.txv_owner);
      imgvArrow = (ImageView) itemView.findViewById(R.id.imgv_arrow);
      progressbar = (ProgressBar) itemView.findViewById(R.id.progressbar);
      txvMembers = (TextView) itemView.findViewById(R.id.txv_members);
      txtvTime = (TextView) itemView.findViewById(R.id.txv_time);
      imgClock = (ImageView) itemView.findViewById(R.id.img_clock);
    }
  }
}
