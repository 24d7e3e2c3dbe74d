/*
 * Shows a short preview of recent practice records in a RecyclerView. When there are records, at
 * most three are shown, followed by a show-more row if there are more than three. With no records,
 * a single disabled no-record row appears instead. refresh replaces the record list and redraws
 * everything, while getItemCount and getItemViewType together map positions onto records or the
 * extra row. Record rows are filled according to the record's type, and tapping the enabled extra
 * row asks the Listener to load more.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;

import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class RecentlyZenAdapter extends RecyclerView.Adapter {
    /**
     * Number of records shown. Position LIMIT_SIZE, the fourth row, is the show-more row.
     */
    private static final int LIMIT_SIZE = 3;
    private static final int VIEW_TYPE_MORE = 9002;
    private static final int VIEW_TYPE_NORMAL = 9001;
    Listener listener;
    List<Zen> zens = new ArrayList<>();
    Context context;

    public RecentlyZenAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (zens.size() == 0) {
            return VIEW_TYPE_MORE; //empty page
        }

        if (zens.size() >= LIMIT_SIZE && position == LIMIT_SIZE) {
            return VIEW_TYPE_MORE;
        }

        return VIEW_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_zen_item, null);
            view.setOnClickListener(onItemClick);
            holder = ItemHolder.getHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recently_more_item, null);
            view.setOnClickListener(onMoreClick);
            holder = MoreHolder.getHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_NORMAL) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // Position stored for onItemClick, which parses it back from the tag.
            itemHolder.itemView.setTag(position);
            Zen item = zens.get(position);
            // Both views are made visible first because a reused holder may come from a type 1 row
            // that hid them.
            itemHolder.txvSubtitle.setVisibility(View.VISIBLE);
            itemHolder.txvTimes.setVisibility(View.VISIBLE);

            // Type 1 shows the start date as title and the duration on the right, with subtitle
            // and count hidden. Type 2 shows the training content, the date as subtitle, the bead
            // count with its unit, and the duration.
            if (item.getType() == 1) {
                itemHolder.txvSubtitle.setVisibility(View.GONE);
                itemHolder.txvTimes.setVisibility(View.GONE);
                String time = DateHelper.shared().formatDateStringForRecentlyZen(item.getStartTime());
                // getDuration is multiplied by 1000 before being passed to formatTimeIntervals.
                String times = DateHelper.shared().formatTimeIntervals(item.getDuration() * 1000).toString();
                itemHolder.txvTitle.setText(time);
                itemHolder.txvTime.setText(times);
            } else if (item.getType() == 2) {
                itemHolder.txvSubtitle.setVisibility(View.VISIBLE);
                itemHolder.txvTimes.setVisibility(View.VISIBLE);

                String dateTime = DateHelper.shared().formatDateStringForRecentlyZen(item.getStartTime());
                String times = DateHelper.shared().formatTimeIntervals(item.getDuration() * 1000).toString();
                Device.getBeadsNumber();
                CharSequence beads = Helper.getStringUsingSpannableString(item.getBeadCount(), Helper.getZenTimesUnit());
                itemHolder.txvTitle.setText(item.getTrainingContent());
                itemHolder.txvSubtitle.setText(dateTime);
                itemHolder.txvTime.setText(beads);
                itemHolder.txvTimes.setText(times);

            }
            Logger.d("RecentlyZenAdapter " + item.getType() + ", " + item.getStatus() + ", " + item.getTrainingContent());

            itemHolder.divider.setVisibility(View.VISIBLE);
            // The divider under the last record is hidden only when no more row follows. With two
            // records, position 1 hides it; with five records, position 2 keeps it above the
            // show-more row.
            if (zens.size() <= LIMIT_SIZE && position == zens.size() - 1) {
                itemHolder.divider.setVisibility(View.INVISIBLE);
            }

        } else {
            MoreHolder moreHolder = (MoreHolder) holder;
            // Empty and show-more share one layout. Disabling the view in the empty case keeps
            // onMoreClick from firing, and the enable on the other path restores it when the
            // holder is reused.
            if (zens.size() == 0) {
                moreHolder.txvTitle.setText(context.getString(R.string.Zen_noRecord));
                moreHolder.itemView.setEnabled(false);
                Helper.setTextColor(R.color.colorSecondaryText, moreHolder.txvTitle);
            } else {
                moreHolder.txvTitle.setText(context.getString(R.string.Common_showMore));
                moreHolder.itemView.setEnabled(true);
                Helper.setTextColor(R.color.colorAccent, moreHolder.txvTitle);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Examples: 0 records gives 1 row, 2 gives 2, 3 gives 3, and 7 gives 4 (three records plus
        // show-more).
        if (zens.size() == 0) return 1;
        if (zens.size() > LIMIT_SIZE) return LIMIT_SIZE + 1;

        return Math.min(zens.size(), LIMIT_SIZE);
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show until the next refresh. Then everything is redrawn.
     */
    public void refresh(List<Zen> list) {
        zens.clear();
        zens.addAll(list);
        notifyDataSetChanged();
    }

    public static class MoreHolder extends RecyclerView.ViewHolder {
        TextView txvTitle;

        public static MoreHolder getHolder(View view) {
            return new MoreHolder(view);
        }

        public MoreHolder(View itemView) {
            super(itemView);
            txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        TextView txvTitle;
        TextView txvSubtitle;
        TextView txvTime;

        TextView txvTimes;
        View divider;

        public static ItemHolder getHolder(View view) {
            return new ItemHolder(view);
        }

        public ItemHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
            txvSubtitle = (TextView) itemView.findViewById(R.id.txv_subtitle);
            txvTime = (TextView) itemView.findViewById(R.id.txv_time);
            txvTimes = (TextView) itemView.findViewById(R.id.txv_times);
        }
    }

    /**
     * Reached only while the extra row is enabled, which is when at least one record exists.
     */
    View.OnClickListener onMoreClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.w("More Click");

            if (listener != null) {
                listener.loadMore();
            }
        }
    };

    /**
     * Reads the position stored by onBindViewHolder and only logs it. A tag that is not a number
     * is caught and printed.
     */
    View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int position = Integer.parseInt(v.getTag().toString());
                Logger.w("Recently Item" + position);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }



        }
    };

    /**
     * Implemented by the screen that shows more records when the show-more row is tapped.
     */
    public interface Listener {
        void loadMore();


    }
}
