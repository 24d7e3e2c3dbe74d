/*
 * Draws four fixed health entries (steps, calories, sleep and distance) and turns taps on them
 * into calls on a Listener. Each bind picks the background, icon and label from the position and
 * stores the position as the tile's tag. The shared click handler reads that tag back to choose
 * which listener method to call. The listener can be set or cleared at any time, and taps made
 * while no listener is set do nothing.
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

public class HealthyAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_HEADER = 9001;
    private static final int VIEW_TYPE_NORMAL = 9002;

    Context context;
    /**
     * Optional receiver of tile taps; removeListener sets it to null, and every call site checks
     * for null first.
     */
    Listener listener;
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    public void removeListener() {
        this.listener = null;
    }
    /**
     * The number of tiles is fixed and does not depend on any data; positions 0 to 3 are the only
     * ones the bind switch handles.
     */
    static final int ITEM_COUNT = 4;

    public HealthyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemHolder.getHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_health_item,null));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // The position is saved as the tag so onItemClick can tell which tile was tapped. Because
        // holders are recycled, the tag and the click listener are set again on every bind.
        itemHolder.container.setTag(position);
        itemHolder.container.setOnClickListener(onItemClick);
        // Position 0 is steps, 1 is calories, 2 is sleep and 3 is distance. onItemClick uses the
        // same mapping, so the two switches must change together.
        switch (position){
            case 0:
                itemHolder.container.setBackground(context.getResources().getDrawable(R.drawable.health_entry_steps));
                itemHolder.iconImgv.setImageResource(R.drawable.image_steps_data);
                itemHolder.txvItem.setText(context.getString(R.string.Health_goalSteps));
                break;
            case 1:
                itemHolder.container.setBackground(context.getResources().getDrawable(R.drawable.health_entry_cals));
                itemHolder.iconImgv.setImageResource(R.drawable.image_cals_data);
                itemHolder.txvItem.setText(context.getString(R.string.Health_statisticsCalories));
                break;
            case 2:
                itemHolder.container.setBackground(context.getResources().getDrawable(R.drawable.health_entry_sleep));
                itemHolder.iconImgv.setImageResource(R.drawable.image_sleep_data);
                itemHolder.txvItem.setText(context.getString(R.string.Health_statisticsSleep));
                break;
            case 3:
                itemHolder.container.setBackground(context.getResources().getDrawable(R.drawable.health_entry_miles));
                itemHolder.iconImgv.setImageResource(R.drawable.image_miles_data);
                itemHolder.txvItem.setText(context.getString(R.string.Health_goalDistance));
                break;
                default:break;
        }
    }

    @Override
    public int getItemCount() {
        return ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        if (position==0){
            return VIEW_TYPE_HEADER;
        }else{
            return VIEW_TYPE_NORMAL;
        }
    }

    View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The tag was stored as an Integer, so its string form parses back to the
                // position; for example, tag 2 becomes "2" and then calls onSleepAnalysis.
                int tag = Integer.valueOf(v.getTag().toString());
                switch (tag){
                    case 0:
                        if (listener!=null) listener.onStepsAyalysis();
                        break;
                    case 1:
                        if (listener!=null) listener.onCalorieAyalysis();
                        break;
                    case 2:
                        if (listener!=null) listener.onSleepAnalysis();
                        break;
                    case 3:
                        if (listener!=null) listener.onDistanceAnalysis();
                        break;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    public static class ItemHolder extends RecyclerView.ViewHolder {

        TextView txvItem;
        ImageView iconImgv;
        ViewGroup container;

        public static ItemHolder getHolder(View view) {
            return new ItemHolder(view);
        }

        public ItemHolder(View itemView) {
            super(itemView);
            this.container = (ViewGroup) itemView.findViewById(R.id.container);
            this.txvItem = (TextView) itemView.findViewById(R.id.txv_item);
            this.iconImgv = (ImageView) itemView.findViewById(R.id.icon_imgv);
        }
    }

    /**
     * Callbacks for the four tiles, one for each position.
     */
    public interface Listener{
        void onStepsAyalysis();
        void onCalorieAyalysis();
        void onSleepAnalysis();
        void onDistanceAnalysis();
    }

}
