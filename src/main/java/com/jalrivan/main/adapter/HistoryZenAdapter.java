/*
 * Shows a history of zen sessions as a list that mixes header rows and session rows, driven by the
 * HistoryZen list passed to refresh. An entry whose Zen is null is a header: it shows its title
 * and, when tapped, asks Listener.loadMore for more entries. Every other entry is a session row
 * whose layout depends on the session type. getItemViewType decides the kind of each position,
 * onCreateViewHolder inflates the matching layout with its click handler, and onBindViewHolder
 * fills the row. A second refresh stores a map of Zen lists keyed by string, kept apart from the
 * displayed list.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.data.HistoryZen;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;

import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryZenAdapter extends RecyclerView.Adapter {

    /**
     * The two ids only need to differ from each other; the values themselves carry no meaning.
     */
    private static final int VIEW_TYPE_HEADER = 9002;
    private static final int VIEW_TYPE_NORMAL = 9001;

    Map<String,List<Zen>> maps = new HashMap<>();
    /**
     * The displayed data. refresh(List) stores the caller's list itself, so this may be null,
     * which getItemCount treats as empty.
     */
    List<HistoryZen> mList = new ArrayList<>();
    Listener listener;
    Context context;
    static final int ITEM_COUNT = 4;

    public HistoryZenAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position)?VIEW_TYPE_HEADER:VIEW_TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Click handlers are attached once when a view is created rather than on each bind, since
        // a view keeps its kind for its whole life. The header layout gets the load-more handler.
        if (viewType == VIEW_TYPE_NORMAL){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_zen_item,null);
            itemView.setOnClickListener(onItemClick);
            return ItemHolder.getHolder(itemView);
        }else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recently_header_item,null);
            itemView.setOnClickListener(onMoreClick);
            return HeaderHolder.getHolder(itemView);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The view type and this entry are both read from mList at the same position, so they
        // always agree.
        HistoryZen historyZen = mList.get(position);
        if (historyZen == null) return;
        if(type==VIEW_TYPE_NORMAL){
            ItemHolder item = (ItemHolder) holder;
            // Stores the position for onItemClick. It is set again on each bind because holders
            // are reused.
            item.itemView.setTag(position);
            Zen zen = historyZen.getZen();
            if (zen==null) return;
            // A type 1 session shows only its date and duration and hides the subtitle and second
            // time views. A type other than 1 or 2 changes nothing, so the row keeps whatever it
            // was last bound with.
            if(zen.getType()==1){
                item.txvSubTitle.setVisibility(View.GONE);
                item.txvTimes.setVisibility(View.GONE);
                String dateStr = DateHelper.shared().formatDateStringForRecentlyZen(zen.getStartTime());
                // The duration is multiplied by 1000 before formatting; for example, 90 becomes
                // 90000.
                String duration = DateHelper.shared().formatTimeIntervals(zen.getDuration()*1000).toString();
                item.txvTitle.setText(dateStr);
                item.txvTime.setText(duration);
            }else if(zen.getType()==2){
                item.txvSubTitle.setVisibility(View.VISIBLE);
                item.txvTimes.setVisibility(View.VISIBLE);
                String dateStr = DateHelper.shared().formatDateStringForRecentlyZen(zen.getStartTime());
                String duration = DateHelper.shared().formatTimeIntervals(zen.getDuration()*1000).toString();
                Device.getBeadsNumber();
                CharSequence beadNum = Helper.getStringUsingSpannableString(zen.getBeadCount(), Helper.getZenTimesUnit());
                item.txvTitle.setText(zen.getTrainingContent());
                item.txvSubTitle.setText(dateStr);
                item.txvTime.setText(beadNum);
                item.txvTimes.setText(duration);
                Logger.d("item.getBeadCount(): " + zen.getBeadCount());
            }
        } else {
            HeaderHolder item = (HeaderHolder) holder;
            headerIndex(position);
            // A header row shows only the title of its HistoryZen.
            item.txvTitle.setText(historyZen.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return mList!=null? mList.size():0;
    }

    /**
     * Runs for header rows and asks the listener for more entries if one is set.
     */
    View.OnClickListener onMoreClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.w("More Click");
            if (listener!=null) listener.loadMore();
        }
    };

    /**
     * A tap on a session row only logs the stored position; a tag that does not parse is printed
     * and ignored.
     */
    View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int tag = Integer.parseInt(v.getTag().toString());
                Logger.w("Recently Item"+tag);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    public void refresh(List<HistoryZen> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Copies the given entries into maps and redraws; the rows shown still come from mList.
     */
    public void refresh(Map<String,List<Zen>> data) {
        maps.clear();
        maps.putAll(data);
        notifyDataSetChanged();
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView txvTitle;

        public static HeaderHolder getHolder(View view) {
            return new HeaderHolder(view);
        }

        public HeaderHolder(View itemView) {
            super(itemView);
            this.txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        TextView txvTitle;
        TextView txvTime;

        TextView txvSubTitle;
        TextView txvTimes;

        public static ItemHolder getHolder(View view) {
            return new ItemHolder(view);
        }

        public ItemHolder(View itemView) {
            super(itemView);
            this.txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
            this.txvSubTitle = (TextView) itemView.findViewById(R.id.txv_subtitle);
            this.txvTime = (TextView) itemView.findViewById(R.id.txv_time);
            this.txvTimes = (TextView) itemView.findViewById(R.id.txv_times);
        }
    }

    private int totalCountOfMaps(){
        int count = 0;
        count+= maps.keySet().size();
        for (List<Zen> items:maps.values()){
            count+=items.size();
        }
        return count;
    }

    private Zen getZenItem(int position){
        Object[] keysArr =maps.keySet().toArray();
        int runingIndex = 0;
        for (Object s:keysArr){
            List<Zen> items = maps.get(s);
            runingIndex++;
            for (Zen zen:items){
                if(runingIndex== position) return zen;
                runingIndex++;
            }

        }
        return null;
    }

    private int headerIndex(int position){
        Object[] keysArr =maps.keySet().toArray();
        int headerIndex = -1;
        int runingIndex = 0;
        for (Object s:keysArr){
            if(runingIndex==position) headerIndex++;
                List<Zen> items = maps.get(s);
                runingIndex+= 1+items.size();
        }
        return headerIndex;
    }

    /**
     * A position is a header exactly when its entry has no Zen.
     */
    private boolean isHeader(int position){
        HistoryZen historyZen = mList.get(position);
        return historyZen.getZen()==null;
    }

    public interface Listener{
        void loadMore();
    }

}
