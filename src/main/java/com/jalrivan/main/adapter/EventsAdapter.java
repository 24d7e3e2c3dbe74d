/*
 * Feeds a RecyclerView with a fixed header row, an optional lunar-calendar row and one row per
 * CalendarEvent. Callers push data through refresh, refreshZen, refreshBeads and setEcal, and
 * these store it in fields; onBindViewHolder reads those fields when rows are drawn. Whether ecal
 * is set decides the layout: with it, events start at position 2, and without it, at position 1.
 * getItemViewType, getItemCount and the index math in onBindViewHolder all apply that same offset.
 * Clicks and long clicks on event rows reach the Listener through the view tag, and a click on the
 * lunar row sends its detail URL.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.components.DrawArcImageView;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.CalendarEvent;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Ecal;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.view.CarlendarSuitableChart;
import com.jalrivan.main.view.Compass;

import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType; their values only need to differ from each other.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_LUNAR = 1;
    private static final int VIEW_TYPE_NORMAL = 2;

    Context context;

    /**
     * The adapter's own list; refresh replaces its contents but never the reference.
     */
    List<CalendarEvent> events = new ArrayList<>();
    /**
     * Header totals produced by calculateZenTimeInterval from zens and handed to the header holder
     * on every bind of position 0.
     */
    int zenHours = 0;
    int zenMinutes = 0;
    int zenSeconds = 0;
    int lotusState = 1;
    List<Zen> zens = new ArrayList<>();
    /**
     * Null until refreshBeads is called; assignBeadsCount then shows a count of 0.
     */
    BodhiToday bodhiToday;

    /**
     * When non-null, adds the lunar row at position 1 and moves every event one position further
     * down.
     */
    Ecal ecal = null;

    Listener listener;

    // 指南针
    private Compass compass;

    public Ecal getEcal() {
        return ecal;
    }

    /**
     * Does not notify the RecyclerView, so a caller must trigger a refresh afterwards before the
     * row count and event offsets change on screen.
     */
    public void setEcal(Ecal ecal) {
        this.ecal = ecal;
    }

    /**
     * Callbacks for user actions; every call site checks for a null listener first, so leaving it
     * unset just drops the events.
     */
    public static interface Listener {
        void onItemClick(CalendarEvent data);

        void onItemLongClick(CalendarEvent data);

        void onItemClickURL(String url);
    }

    public EventsAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before a lunar row with a non-empty goblin value is bound, because
     * onBindViewHolder dereferences it there.
     */
    public void setCompass(Compass compass) {
        this.compass = compass;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with ecal set and 3 events, positions 0 to 4 map to header, lunar, normal,
        // normal, normal; without ecal, position 1 is already a normal row.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (ecal != null && position == 1) {
            return VIEW_TYPE_LUNAR;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only event rows get the shared click listeners here; the lunar row gets its listener at
        // bind time and the header gets none.
        if (viewType == VIEW_TYPE_HEADER) {
            return EventsHeaderHolder.getHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_header_item, null));
        } else if (viewType == VIEW_TYPE_LUNAR) {
            return LunarHolder.getHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_lunar_item, null));
        } else if (viewType == VIEW_TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_events_item, null);
            view.setOnClickListener(onItemClick);
            view.setOnLongClickListener(onItemLongClick);
            return EventsHolder.getHolder(view);
        }
        // Not reached for the three view types getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_HEADER) {
            EventsHeaderHolder headerHolder = (EventsHeaderHolder) holder;
            // Header values come from fields, so the refresh methods only have to update them and
            // notify position 0.
            headerHolder.assignZenData(zenHours, zenMinutes, zenSeconds);
            headerHolder.assignBeadsCount(bodhiToday);
        } else if (viewType == VIEW_TYPE_LUNAR) {

            LunarHolder lunarHolder = (LunarHolder) holder;

            if (ecal != null) {
                // Holders are recycled, so every optional section is hidden first and shown again
                // below only when its value is non-empty; otherwise an earlier day's text would
                // stay visible.
                lunarHolder.suitableLayout.setVisibility(View.GONE);
                lunarHolder.unsuitableLayout.setVisibility(View.GONE);
                lunarHolder.hedgeLayout.setVisibility(View.GONE);
                lunarHolder.txvTitle.setVisibility(View.GONE);

                if (!(ecal.getFestival() == null || ecal.getFestival().isEmpty())) {
                    lunarHolder.txvTitle.setText(ecal.getFestival());
                    lunarHolder.txvTitle.setVisibility(View.VISIBLE);
                }

                lunarHolder.txvDate.setText(ecal.getWestern());
                if (!(ecal.getSuitable() == null || ecal.getSuitable().isEmpty())) {
                    lunarHolder.suitableLayout.setVisibility(View.VISIBLE);
                    lunarHolder.txvSuitable.setText(ecal.getSuitable());
                }
                // 不宜
                if (!(ecal.getUnsuitable() == null || ecal.getUnsuitable().isEmpty())) {
                    lunarHolder.unsuitableLayout.setVisibility(View.VISIBLE);
                    lunarHolder.txvUnsuitable.setText(ecal.getUnsuitable());
                }
                // 冲撞属相
                if (!(ecal.getHedge() == null || ecal.getHedge().isEmpty())) {
                    lunarHolder.txvHedge.setText(ecal.getHedge());
                    lunarHolder.hedgeLayout.setVisibility(View.VISIBLE);
                }
                //以下是设置吉日时间和方位
                if (ecal.getGoblin() != null && !ecal.getGoblin().isEmpty()) {
                    // The compass is pointed at this holder's compass layout on each bind, so it
                    // follows whichever view currently shows the lunar row; the arrow rotation and
                    // the direction text are both derived from the same goblin string.
                    compass.arrowView = lunarHolder.compassLayout;
                    compass.setBearingToMakkah(0);
                    lunarHolder.arrow.setRotation(Helper.getEWSNDegree(ecal.getGoblin()));
                    lunarHolder.txvCompassDuration.setText(Helper.getEWSN(ecal.getGoblin()));
                }
                if (ecal.getPropitious() != null && !ecal.getPropitious().isEmpty()) {
                    lunarHolder.chart.setList(Helper.getPropitiousTime(ecal.getPropitious()));
                }

                // The listener reads the ecal field when clicked rather than when bound, so it
                // sends the detail URL of whatever ecal is current.
                lunarHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClickURL(ecal.getDetailUrl());
                        }
                    }
                });
            }
        } else {
            EventsHolder eventsHolder = (EventsHolder) holder;
            // Subtracts the header and, when present, the lunar row: with ecal, position 2 maps to
            // events[0]; without it, position 1 does.
            CalendarEvent data = events.get(position - ((ecal != null) ? 2 : 1));
            // The shared onItemClick and onItemLongClick listeners read this tag back, so it must
            // be set on every bind.
            eventsHolder.itemView.setTag(data);

            // Events flagged as today get the localized today label in front of their display
            // date.
            String displayDate = data.isToday() ? Application.shared().getString(R.string.Common_today) + " " + data.getDisplayDate() : data.getDisplayDate();

            eventsHolder.txvTitle.setText(data.getNote());
            eventsHolder.txvDate.setText(displayDate);

            if (data.isAllDay()) {
                eventsHolder.txvStart.setText(context.getString(R.string.Main_allDay));
                // All-day events show a single label, so the end time and separator are hidden;
                // the else branch makes them visible again for recycled views.
                eventsHolder.txvEnd.setVisibility(View.GONE);
                eventsHolder.txvSeparate.setVisibility(View.GONE);
            } else {
                String formattedStartTime = data.getFormattedStartTime();
                String formattedEndTime = data.getFormattedEndTime();
                eventsHolder.txvStart.setText(formattedStartTime);
                eventsHolder.txvEnd.setText(formattedEndTime);
                eventsHolder.txvEnd.setVisibility(View.VISIBLE);
                eventsHolder.txvSeparate.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Must stay in step with getItemViewType: one header row, plus one lunar row when ecal is
        // set.
        return events.size() + ((ecal != null) ? 2 : 1);
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen until the next refresh.
     */
    public void refresh(List<CalendarEvent> events) {
        this.events.clear();
        this.events.addAll(events);
        notifyDataSetChanged();
    }

    /**
     * Recomputes the header totals from the new list and rebinds only position 0.
     */
    public void refreshZen(List<Zen> items) {
        this.zens = items;
        calculateZenTimeInterval();
        notifyItemChanged(0);
    }

    public void refreshBeads(BodhiToday bodhiToday) {
        this.bodhiToday = bodhiToday;
        notifyItemChanged(0);
    }

    /**
     * Rebinds only the header row.
     */
    public void refreshLotusState(int state) {
        this.lotusState = state;
        notifyItemChanged(0);
    }

    /**
     * Sums each Zen's duration and splits the sum as a count of seconds. For a sum of 3725, that
     * gives 5 seconds, then 62 whole minutes, which become 1 hour and 2 minutes. An empty list
     * gives all zeros.
     */
    private void calculateZenTimeInterval() {
        int _totalMinutes = 0;
        for (Zen zen : zens) {
            _totalMinutes += zen.getDuration();
        }
        int seconds = _totalMinutes % 60;
        _totalMinutes /= 60;
        int Hours = _totalMinutes / 60;
        int Minutes = _totalMinutes % 60;
        Logger.w("Hours = " + Hours);
        Logger.w("Minutes = " + Minutes);

        zenHours = Hours;
        zenMinutes = Minutes;
        zenSeconds = seconds;
    }

    /**
     * Holds the header's lotus image, two progress arcs and their texts, all looked up once in the
     * constructor.
     */
    public static class EventsHeaderHolder extends RecyclerView.ViewHolder {

        ImageView lotusImgv;

        TextView txvDuration;
        TextView txvBeads;

        DrawArcImageView durationImgv;
        DrawArcImageView beadsImgv;

        public static EventsHeaderHolder getHolder(View v) {
            return new EventsHeaderHolder(v);
        }

        public EventsHeaderHolder(View itemView) {
            super(itemView);

            lotusImgv = (ImageView) itemView.findViewById(R.id.imgv_lotus);
            durationImgv = (DrawArcImageView) itemView.findViewById(R.id.imgv_duration);
            beadsImgv = (DrawArcImageView) itemView.findViewById(R.id.imgv_beads);
            txvDuration = (TextView) itemView.findViewById(R.id.txv_duration);
            txvBeads = (TextView) itemView.findViewById(R.id.txv_beads_value);
        }

        private void assignZenData(int hours, int min, int sec) {

            // Rebuilds the elapsed time in minutes so the ratio below can be taken in seconds
            // against a goal given in minutes.
            int totalMinutes = hours * 60 + min;

            // The goal is read on every bind; with no current user it is 0, and the duration arc
            // is set to 0.
            int zenTime = User.current() != null ? User.current().getGoal().getZenTime() : 0;

            // 目标时间
            try {
                // Example: 30 minutes 0 seconds against a 60-minute goal gives 1800 / 3600 = 0.5,
                // which draws half the arc and selects lotus stage 2. The lotus image is changed
                // only when a goal exists.
                if (zenTime > 0) {
                    // 完成时间/目标时间
                    float percentage = ((float) totalMinutes * 60 + sec) / ((float) zenTime * 60);
                    durationImgv.setPercentage(percentage);
                    Logger.d("EventsAdapter percentage: " + percentage + ", goalSeconds: " + ((float) zenTime * 60) + ", totalSeconds: " +
                            ((float) totalMinutes * 60 + sec) + ", seconds: " + sec);

                    assignLotusState(percentage);
                } else {
                    durationImgv.setPercentage(0);
                }
            } catch (NullPointerException e) {
                durationImgv.setPercentage(0);
            }

            durationImgv.setArcColor(Color.LTGRAY, Application.shared().getResources().getColor(R.color.purpleColor));

            CharSequence time = Helper.formatTime(hours, min, sec);
            txvDuration.setText(time);
        }

        private void assignBeadsCount(@Nullable BodhiToday bodhiTody) {
            int beadsCount = bodhiTody != null ? bodhiTody.getBeadsCount() : 0;
            // The beads goal is rotations times Device.getBeadsNumber(); for example, 3 rotations
            // of 108 beads give 324, and 162 counted beads then fill half the arc. Without a user
            // the goal is 0, and the arc stays empty.
            int beadsGoal = User.current() != null ? User.current().getGoal().getRotations() * Device.getBeadsNumber() : 0;
            try {
                if (beadsGoal > 0) {
                    float percentage = ((float) beadsCount / (float) beadsGoal);
                    beadsImgv.setPercentage(percentage);
                } else {
                    beadsImgv.setPercentage(0);
                }
            } catch (NullPointerException e) {
                beadsImgv.setPercentage(0);
            }

            beadsImgv.setArcColor(Color.LTGRAY, Application.shared().getResources().getColor(R.color.turquoiseColor));

            CharSequence beadsContent = Helper.getStringUsingSpannableString(beadsCount, Helper.getZenTimesUnit());
            txvBeads.setText(beadsContent);
        }

        private void assignLotusState(int state) {
            if (state == 3) {
                lotusImgv.setImageResource(R.drawable.icon_lotus_stage3);
            } else if (state == 2) {
                lotusImgv.setImageResource(R.drawable.icon_lotus_stage2);
            } else {
                lotusImgv.setImageResource(R.drawable.icon_lotus_stage1);
            }
        }

        /**
         * Ratios above 1, reached once the goal is passed, still fall into the last branch and
         * show stage 3.
         */
        private void assignLotusState(float percentage) {
            // 修改LOTUS State

            if (percentage < 0.2f) {
                // 小于20% 第一阶段
                lotusImgv.setImageResource(R.drawable.icon_lotus_stage1);
            } else if (percentage >= 0.2f && percentage < 0.75f) {
                // 大于20% 小于75% 第2阶段
                lotusImgv.setImageResource(R.drawable.icon_lotus_stage2);
            } else if (percentage >= 0.75f) {
                // 大于75%
                lotusImgv.setImageResource(R.drawable.icon_lotus_stage3);
            }
        }
    }


    /**
     * Event row views, looked up once per holder so that binding only sets text and visibility.
     */
    public static class EventsHolder extends RecyclerView.ViewHolder {

        TextView txvTitle;
        TextView txvDate;
        TextView txvStart;
        TextView txvEnd;
        TextView txvSeparate;

        public static com.jalrivan.main.adapter.EventsAdapter.EventsHolder getHolder(View v) {
            return new com.jalrivan.main.adapter.EventsAdapter.EventsHolder(v);
        }

        public EventsHolder(View itemView) {
            super(itemView);

            txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
            txvDate = (TextView) itemView.findViewById(R.id.txv_date);
            txvStart = (TextView) itemView.findViewById(R.id.txv_start_time);
            txvEnd = (TextView) itemView.findViewById(R.id.txv_end_time);
            txvSeparate = (TextView) itemView.findViewById(R.id.txv_separate);
        }
    }

    /**
     * Shared by every event row created in onCreateViewHolder; the row's event is known only
     * through the CalendarEvent tag set during binding.
     */
    View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                CalendarEvent data = (CalendarEvent) v.getTag();
                listener.onItemClick(data);
            }
        }
    };

    View.OnLongClickListener onItemLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                CalendarEvent data = (CalendarEvent) v.getTag();
                listener.onItemLongClick(data);
            }
            // Returning true consumes the long press, so a regular click is not also delivered for
            // it.
            return true;
        }
    };


    /**
     * Lunar row views; binding toggles the three LinearLayout sections and the title, and fills
     * the chart and compass only when their values exist.
     */
    public static class LunarHolder extends RecyclerView.ViewHolder {

        // 阴历
        TextView txvTitle, txvDate, txvSuitable, txvUnsuitable, txvHedge;
        // 吉日时间和方向
        FrameLayout festivalView, suitableView, propitiousView, compassView;
        LinearLayout suitableLayout, unsuitableLayout, hedgeLayout;
        RelativeLayout compassLayout, arrow;
        TextView txvCompassDuration;
        CarlendarSuitableChart chart;

        public static LunarHolder getHolder(View v) {
            return new LunarHolder(v);
        }

        public LunarHolder(View itemView) {
            super(itemView);
            // 阴历
            txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
            txvDate = (TextView) itemView.findViewById(R.id.txv_date);
            txvSuitable = (TextView) itemView.findViewById(R.id.txv_suitable);
            txvUnsuitable = (TextView) itemView.findViewById(R.id.txv_unsuitable);
            txvHedge = (TextView) itemView.findViewById(R.id.txv_hedge);
            festivalView = (FrameLayout) itemView.findViewById(R.id.festival_view);
            suitableView = (FrameLayout) itemView.findViewById(R.id.suitable_view);
            propitiousView = (FrameLayout) itemView.findViewById(R.id.propitious_view);
            compassView = (FrameLayout) itemView.findViewById(R.id.compass_view);
            unsuitableLayout = (LinearLayout) itemView.findViewById(R.id.unsuitable_layout);
            suitableLayout = (LinearLayout) itemView.findViewById(R.id.suitable_layout);
            // compassLayout is the view handed to the compass, while arrow is the view rotated to
            // the day's direction.
            compassLayout = (RelativeLayout) itemView.findViewById(R.id.compassView);
            chart = (CarlendarSuitableChart) itemView.findViewById(R.id.calendar_chart);
            arrow = (RelativeLayout) itemView.findViewById(R.id.arrow);
            hedgeLayout = (LinearLayout) itemView.findViewById(R.id.hedge_layout);
            txvCompassDuration = (TextView) itemView.findViewById(R.id.compass_duration);

        }
    }


}
