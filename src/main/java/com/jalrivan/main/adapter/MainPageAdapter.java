/*
 * Feeds a RecyclerView with a fixed list of six rows: a lotus animation header at position 0, then
 * five progress rows for zen time, bead rotations, steps, distance and calories. Callers push
 * today's data through refreshZen, refreshBodhi and refreshWalk, which store it in fields and
 * notify the positions that show it. onBindViewHolder reads those fields and the current user's
 * goals, turns them into ratios for the arc icons, and picks the lotus animation. Clicks on a
 * progress row go to MainPagerListener with a hint string, a target string and tab and menu
 * numbers. The hard-coded positions in the notify calls only stay correct while gemerateItems
 * keeps its row order.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.base.RecyclerRow;
import com.jalrivan.main.components.DrawArcImageView;
import com.jalrivan.main.components.MyVideoView;
import com.jalrivan.main.model.BeadsHistory;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;

import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The view type constants are the keys shared by gemerateItems, getItemViewType,
 * onCreateViewHolder and onBindViewHolder, so a new row kind needs a case in each of them.
 */
public class MainPageAdapter extends RecyclerView.Adapter{
    private static final int VIEW_TYPE_LOGO = 9000;
    private static final int VIEW_TYPE_HEADER = 9001;
    private static final int VIEW_TYPE_ROW = 9002;
    private static final int VIEW_TYPE_SPACING = 9003;
    private static final int VIEW_TYPE_POWER = 9004;

    private Context context;
    private Handler handler;
    private boolean isScrolling = false;
    private Stage currentStage = Stage.stage1;
    private MyVideoView stage1Player,stage2Player;
    /**
     * Today's total zen time split into hours, minutes and seconds by calculateZenTimeInterval;
     * both the lotus header and the zen row read these three fields instead of summing the list
     * again.
     */
    private int zenHours = 0;
    private int zenMinutes = 0;
    private int zenSeconds = 0;
    private List<Zen> zens = new ArrayList<>();
    /**
     * Stays null until refreshBodhi is called, and while it is null the bead row falls into its
     * NullPointerException branch and shows zero.
     */
    private BodhiToday bodhiToday;
    private WalkToday walkToday;

    private MainPagerListener listener;

    /**
     * Row order is set once by gemerateItems, and every position passed to a notify call in this
     * class refers to it.
     */
    private List<RecyclerRow> items = new ArrayList<>();

    private View.OnClickListener onLogoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Rebinds only position 0, the lotus header, so the animation is chosen again from the current
     * zen progress.
     */
    private Runnable refreshHeaderRunnable = new Runnable() {
        @Override
        public void run() {
            notifyItemChanged(0);
        }
    };


    /**
     * The rows are built here, before any RecyclerView has attached, so the notifyDataSetChanged
     * inside gemerateItems has no observer to reach yet; the Handler is created on the calling
     * thread's looper.
     */
    public MainPageAdapter(Context context){
        this.context = context;

        gemerateItems();

        handler = new Handler();
    }

    public void setListener(MainPagerListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Position 0 uses the header layout, while progress rows and plain rows share one layout;
     * plain rows hide the icon. Any view type not listed in the switch leaves the holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case VIEW_TYPE_LOGO:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_header, null);
                headerView.setOnClickListener(onLogoClick);
                holder = HeaderHolder.getHolder(headerView,context);
                break;
            case VIEW_TYPE_HEADER :
                View headerView0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_item, null);
                holder = ItemHolder.getHolder(headerView0);
                break;
            case VIEW_TYPE_ROW :
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_item, null);
                holder = ItemHolder.getHolderWithoutIcon(row);
                break;
            case VIEW_TYPE_SPACING :
                View spacing = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_spacing, null);
                holder = new SpacingHolder(spacing);
                break;
            case VIEW_TYPE_POWER:
                View power = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_power, null);
                power.setOnClickListener(onLogoClick);
                holder = PowerHolder.getHolder(power);
                break;
        }
        return holder;
    }

    /**
     * Each row is matched by view type; within the progress rows, the type string "1" to "5" set
     * in gemerateItems chooses the icon, colours, data source and click target.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerRow row = items.get(position);
        if (row.getViewType() == VIEW_TYPE_LOGO) {
            // The animation is paused and reset before a new file is loaded, so a rebind starts
            // the chosen stage from frame zero instead of carrying on with the old one.
            final HeaderHolder h = (HeaderHolder)holder;
            h.lotusView.pauseAnimation();
            int hours = zenHours;
            int min = zenMinutes;
            // The zen goal counts minutes, so it is multiplied by 60 to compare against seconds
            // done; with no current user the goal is 0 and the ratio falls back to 0.
            int userGoal = (User.current() != null)? User.current().getGoal().getZenTime():0;
            float curr = ((float)(hours*60 + min)*60) + (float)zenSeconds;
            float GOAL = ((float)userGoal*60);
            // Example: 0 h 12 min 30 s done against a 30 minute goal gives 750 / 1800 ≈ 0.42,
            // which plays the middle stage; no time done, or no goal, plays the first stage, and
            // 0.75 or more plays the last.
            float percentage = (GOAL > 0) ?  curr/GOAL : 0;

            // pick the lotus animation stage from today's zen progress
            if (percentage < 0.2) {
                h.lotusView.setAnimation("android_stage0-1.json");
            }else if ( percentage >= 0.2 && percentage < 0.75) {
                h.lotusView.setAnimation("android_stage0-2.json");
            } else {
                h.lotusView.setAnimation("android_stage0-3.json");
            }

            Logger.d("MainPageAdapter lotus percentage : "+percentage);
            h.lotusView.setProgress(0);
            h.lotusView.playAnimation();

        } else if (row.getViewType() == VIEW_TYPE_POWER) {
            PowerHolder ph =  (PowerHolder)holder;
            // The text comes from the battery figure formatted by Device.current().
            ph.txvPower.setText(Device.current().formattedBatteryPower());

        } else if (row.getViewType() == VIEW_TYPE_HEADER) {
            ItemHolder h = (ItemHolder)holder;
            h.txvTitle.setText(row.getValue());
            switch (row.getType()){
                case "1" :
                    h.imgvIcon.setImageResource(R.drawable.icon_progress_meditation);
                    int hours = zenHours;
                    int min = zenMinutes;
                    // This goal lookup sits outside the try block, so its catch does not cover it.
                    int userGoal = (User.current() != null)? User.current().getGoal().getZenTime() : 0;
                    //set progress
                    try {
                        // A goal of 0 would divide by zero, so the arc is set to empty instead;
                        // the ratio is passed on unclamped, so being over the goal gives a value
                        // above 1.
                        if (userGoal > 0) {
                            float curr = ((float)(hours*60 + min)*60) + (float)zenSeconds;
                            float GOAL = ((float)userGoal*60);
                            float percentage = (GOAL > 0) ?  curr/GOAL : 0;
                            h.imgvIcon.setPercentage(percentage);
                        }else {
                            h.imgvIcon.setPercentage(0);
                        }
                    } catch (NullPointerException e) {
                        // Whatever this catch block writes is overwritten by the formatted time
                        // set just after the try.
                        CharSequence span = Helper.getStringUsingSpannableString(0, context.getString(R.string.Common_unitSecond));
                        h.txvValue.setText(span);
                        h.imgvIcon.setPercentage(0);
                    }

                    h.imgvIcon.setArcColor(Color.LTGRAY, context.getResources().getColor(R.color.purpleColor));

                    // Shows the time split by calculateZenTimeInterval; the arc colour set just
                    // before is applied on every path.
                    CharSequence span = Helper.formatTime(hours, min, zenSeconds);
                    h.txvValue.setText(span);
                    h.itemview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tab and menu numbers are 1 and 0 here, 1 and 2 for the bead row,
                            // and 2 and 0 for the three walking rows.
                            if (listener != null)
                                listener.onItemClick(context.getString(R.string.Main_zenTimeHint),
                                        context.getString(R.string.Main_goToZenPage),1,0);
                        }
                    });
                    break;
                case "2" :
                    h.imgvIcon.setImageResource(R.drawable.icon_progress_beads);
                    h.imgvIcon.setPercentage(0);
                    h.imgvIcon.setArcColor(Color.LTGRAY, context.getResources().getColor(R.color.turquoiseColor));
                    // The bead goal counts beads, not rotations, and is compared below with the
                    // recomputed bead count.
                    int userGoals = (User.current() != null)? User.current().getGoal().getRotations() : 0;
                    float percentage1 = 0;
                    try {
                        int rotatedCount = bodhiToday.getRotations();
                        int beadsCount = bodhiToday.getBeadsCount();
                        // For today's record the bead count is worked out again from the rotation
                        // count and saved through update(null) before it is shown. A record from
                        // another day keeps its stored bead count.
                        if (DateHelper.shared().isToday(bodhiToday.getDate())) {
                            beadsCount = BeadsHistory.calculateBeadsCount(rotatedCount, bodhiToday.getDate());
                            bodhiToday.setBeadsCount(beadsCount);
                            bodhiToday.update(null);
                        }

                        if (userGoals > 0) {
                            // Example: 54 beads against a goal of 108 gives an arc ratio of 0.5.
                            percentage1 = Float.valueOf(beadsCount)/Float.valueOf(userGoals);
                            h.imgvIcon.setPercentage(percentage1);
                        }else {
                            h.imgvIcon.setPercentage(0);
                        }

                        h.txvValue.setText(bodhiToday.formatedRotataions(beadsCount));
                    }catch (NullPointerException e) {
                        CharSequence span1 = Helper.getStringUsingSpannableString(0, Helper.getZenTimesUnit());
                        h.txvValue.setText(span1);
                        h.imgvIcon.setPercentage(0);
                    }
                    h.itemview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onItemClick(context.getString(R.string.Main_beadRotationsHint),
                                        context.getString(R.string.Main_goToPractice),1,2);
                        }
                    });
                    break;
                case "3" :
                    h.imgvIcon.setImageResource(R.drawable.icon_progress_steps);
                    h.imgvIcon.setArcColor(Color.LTGRAY, context.getResources().getColor(R.color.yellowColor));
                    int userGoalSt = (User.current() != null)? User.current().getGoal().getSteps() : 0;
                    float percentage2 = 0;
                    try {
                        if (userGoalSt > 0) {
                            // Example: 4000 steps against a goal of 8000 gives 0.5. When walkToday
                            // is still null the call throws and the catch shows 0 steps.
                            percentage2 = Float.valueOf(walkToday.getSteps()) / Float.valueOf(userGoalSt);
                            h.imgvIcon.setPercentage(percentage2);
                        }else {
                            h.imgvIcon.setPercentage(0);
                        }
                        h.txvValue.setText(walkToday.formatedSteps());
                    } catch (NullPointerException e) {
                        CharSequence span2 = Helper.getStringUsingSpannableString(0, Helper.getStepUnit());
                        h.txvValue.setText(span2);
                        h.imgvIcon.setPercentage(0);
                    }

                    h.itemview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onItemClick(context.getString(R.string.Main_walkStepsHint),
                                        context.getString(R.string.Main_goToHealthPage),2,0);
                        }
                    });
                    break;
                case "4" :
                    h.imgvIcon.setImageResource(R.drawable.icon_progress_miles);
                    h.imgvIcon.setArcColor(Color.LTGRAY, context.getResources().getColor(R.color.blueColor));
                    int userGoalDis = (User.current() != null)? User.current().getGoal().getDisance() : 0;
                    float percentage3 = 0;
                    try {
                        if (userGoalDis > 0) {
                            // Distance and its goal are divided as floats, so the arc shows a
                            // fraction of the distance goal with the same zero-goal and null-data
                            // fallbacks as the steps row.
                            percentage3 = Float.valueOf(walkToday.getDistance()) / Float.valueOf(userGoalDis);
                            h.imgvIcon.setPercentage(percentage3);
                        }else {
                            h.imgvIcon.setPercentage(0);
                        }
                        h.txvValue.setText(walkToday.formatedDistance());
                    } catch (NullPointerException e) {
                        CharSequence span3 = Helper.getStringUsingSpannableString(0, context.getString(R.string.Common_unitMeter));
                        h.txvValue.setText(span3);
                        h.imgvIcon.setPercentage(0);
                    }

                    h.itemview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onItemClick(context.getString(R.string.Main_walkDistanceHint),
                                        context.getString(R.string.Main_goToHealthPage),2,0);
                        }
                    });
                    break;
                case "5" :
                    h.imgvIcon.setImageResource(R.drawable.icon_progress_cals);
                    h.imgvIcon.setArcColor(Color.LTGRAY, context.getResources().getColor(R.color.peachColor));
                    int userGoalCal = (User.current() != null)? User.current().getGoal().getCalorie() : 0;
                    float percentage4 = 0;
                    try {
                        if (userGoalCal > 0) {
                            // Calories done over the calorie goal; a goal of 0 leaves the arc
                            // empty and a null walkToday shows 0 kilocalories.
                            percentage4 = Float.valueOf(walkToday.getCal()) / Float.valueOf(userGoalCal);
                            h.imgvIcon.setPercentage(percentage4);
                        }else {
                            h.imgvIcon.setPercentage(0);
                        }
                        h.txvValue.setText(walkToday.formatedCalorie());
                    } catch (NullPointerException e) {
                        CharSequence span4 = Helper.getStringUsingSpannableString(0, context.getString(R.string.Common_unitKiloCal));
                        h.txvValue.setText(span4);
                        h.imgvIcon.setPercentage(0);
                    }
                    h.itemview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onItemClick(context.getString(R.string.Main_walkCalHint),
                                        context.getString(R.string.Main_goToHealthPage),2,0);
                        }
                    });
                    break;
            }
            // Tags the row view with its type string, "1" to "5", so code holding only the view
            // can tell which metric it shows.
            h.itemView.setTag(row.getType());
        } else if (row.getViewType() == VIEW_TYPE_ROW) {

        } else if (row.getViewType() == VIEW_TYPE_SPACING) {

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sets the isScrolling flag once; later calls return at once, and nothing in this class clears
     * it.
     */
    public void refreshByScrolling(){
        if (isScrolling)
            return;

        isScrolling = true;
    }

    public enum Stage {
        stage1,
        stage2,
        stage3
    }

    /**
     * Stores the requested stage and posts refreshHeaderRunnable, which rebinds only the header.
     */
    public void refreshFlowerAnimation(Stage stage) {
        Logger.d("refreshFlowerAnimation" + stage);
        this.currentStage = stage;
        handler.postAtTime(refreshHeaderRunnable, 100);
    }

    /**
     * Rebinds every row, which also recomputes the header and progress values from the current
     * fields.
     */
    public void refreshFlowerAnimation() {
        Logger.d("MainPageAdapter refreshFlowerAnimation");
        notifyDataSetChanged();
    }

    /**
     * Replaces the stored sessions with a copy of the given list's elements and recomputes the
     * totals before notifying. Position 0 (lotus) and position 1 (zen row) both show zen progress.
     */
    public void refreshZen(List<Zen> zen){
        Logger.d("MainPageAdapter refreshZen");
        this.zens.clear();
        this.zens.addAll(zen);
        this.calculateZenTimeInterval();
        notifyItemChanged(0);
        notifyItemChanged(1);
    }

    public void refreshBodhi(BodhiToday zen){
        this.bodhiToday = zen;
        // Position 2 is the bead row in the order built by gemerateItems.
        notifyItemChanged(2);
    }

    public void refreshWalk(WalkToday zen){
        this.walkToday = zen;
        // Rebinds positions 3, 4 and 5, the steps, distance and calorie rows, which all read the
        // same walkToday.
        notifyItemRangeChanged(3,3);
    }

    /**
     * Posts the same header rebind as refreshFlowerAnimation(Stage), which restarts the lotus
     * animation without changing any data.
     */
    public void resumePlay() {
        handler.postAtTime(refreshHeaderRunnable, 100);
    }

    /**
     * Holds the views found in the header layout; binding only uses lotusView, so the others stay
     * as they were inflated.
     */
    private static class HeaderHolder extends RecyclerView.ViewHolder{
        static HeaderHolder getHolder(View v,Context context){
            return new HeaderHolder(v,context);
        }

        ImageView imgvHeader;
        MyVideoView videoView;
        LottieAnimationView lotusView;

        ViewGroup container;

        Context context;

        HeaderHolder(View itemView,Context context) {
            super(itemView);
            this.context = context;
            container = (ViewGroup) itemView.findViewById(R.id.container);
            imgvHeader = (ImageView) itemView.findViewById(R.id.imgv_flower);
            videoView = (MyVideoView) itemView.findViewById(R.id.flower_video);
            lotusView = (LottieAnimationView) itemView.findViewById(R.id.lottie_flower);
        }
    }

    /**
     * Builds the six rows in display order: header "0", then progress rows "1" to "5" with titles
     * from string resources. The positions used by refreshZen, refreshBodhi and refreshWalk depend
     * on this order, and the type strings must match the cases in onBindViewHolder.
     */
    private void gemerateItems(){
        List<RecyclerRow> list = new ArrayList<>();
        list.add(new RecyclerRow(VIEW_TYPE_LOGO, "0", ""));

        RecyclerRow row1 = new RecyclerRow(VIEW_TYPE_HEADER, "1", context.getString(R.string.Main_zenTime));
        RecyclerRow row2 = new RecyclerRow(VIEW_TYPE_HEADER, "2", context.getString(R.string.Main_beadRotations));
        RecyclerRow row3 = new RecyclerRow(VIEW_TYPE_HEADER, "3", context.getString(R.string.Main_walkSteps));
        RecyclerRow row4 = new RecyclerRow(VIEW_TYPE_HEADER, "4", context.getString(R.string.Main_walkDistance));
        RecyclerRow row5 = new RecyclerRow(VIEW_TYPE_HEADER, "5", context.getString(R.string.Main_walkCal));

        list.add(row1);
        list.add(row2);
        list.add(row3);
        list.add(row4);
        list.add(row5);
        items.clear();
        items.addAll(list);

        notifyDataSetChanged();
    }

    /**
     * Holds one progress row's views; itemview is the same object as the inherited itemView and is
     * the view the click listeners are attached to.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {
        static ItemHolder getHolder(View v){
            return new ItemHolder(v);
        }

        /**
         * INVISIBLE hides the arc icon but keeps its space in the layout, so text in plain rows
         * lines up with the progress rows.
         */
        static ItemHolder getHolderWithoutIcon(View v){
            ItemHolder holder = new ItemHolder(v);
            holder.imgvIcon.setVisibility(View.INVISIBLE);
            return holder;
        }

        View itemview;
        DrawArcImageView imgvIcon;
        TextView txvTitle;
        TextView txvValue;

        ItemHolder(View itemView) {
            super(itemView);
            this.itemview = itemView;
            this.imgvIcon = (DrawArcImageView) itemView.findViewById(R.id.imgv_icon);
            this.txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
            this.txvValue = (TextView) itemView.findViewById(R.id.txv_value);
        }
    }

    /**
     * Walks items in order and returns the index of the first row whose type string matches,
     * ignoring case, or -1 when no row matches.
     */
    private int getPosition(String type) {
        int i = 0;
        for (RecyclerRow row : items) {
            if (row.getType().equalsIgnoreCase(type)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    private static class SpacingHolder extends RecyclerView.ViewHolder {
        public SpacingHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the battery row's circle image and text; binding only sets the text.
     */
    private static class PowerHolder extends RecyclerView.ViewHolder {
        static PowerHolder getHolder(View view) {
            return new PowerHolder(view);
        }

        TextView txvPower;
        ImageView imgvPower;

        public PowerHolder (View view) {
            super(view);
            imgvPower = (ImageView) view.findViewById(R.id.imgv_circle);
            txvPower = (TextView) view.findViewById(R.id.txv_power);
        }
    }

    /**
     * Adds up every session's duration and splits the total as seconds into hours, minutes and
     * seconds. Example: a total of 3725 gives 5 seconds, then 62 minutes, which gives 2 minutes
     * and 1 hour. An empty list gives all zeros.
     */
    private void calculateZenTimeInterval() {
        int timeInterval = 0;
        for (Zen z : zens) {
            timeInterval += z.getDuration();
        }
        int seconds = timeInterval%60;
        timeInterval = timeInterval/60;
        int minutes = timeInterval%60;
        timeInterval = timeInterval/60;
        int hours = timeInterval;

        Logger.w("calculateZenTimeInterval Hours = "+hours);
        Logger.w("calculateZenTimeInterval Minutes = "+minutes);
        Logger.w("calculateZenTimeInterval zenSeconds = "+seconds);


        this.zenHours = hours;
        this.zenMinutes = minutes;
        this.zenSeconds = seconds;
    }

    /**
     * Receives row clicks: alt and gotoString are localized hint and target texts, and tab and
     * menu are the numbers passed by each row's click listener in onBindViewHolder.
     */
    public interface MainPagerListener{
        void onItemClick(String alt, String gotoString, int tab, int menu);
    }
}
