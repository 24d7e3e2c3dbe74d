/*
 * Shows ZenOption items in a RecyclerView using one of two row layouts, fixed by the
 * OptionsActivityType given at construction: waterflow rows carry an image, an action button and a
 * mask, and other types show only a title. Each position has its own view type, which
 * onCreateViewHolder stores as the row tag so the row click handler can turn it back into an
 * index. The currentOption field is set by row clicks, action-button clicks and both refresh
 * methods, and on the next full rebind it decides which waterflow row is unmasked. The optional
 * play-state source decides which rows show a pause icon, and clicks go to the optional listener.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.enumeration.OptionsActivityType;
import com.jalrivan.main.model.ZenOption;

import jalrivan.com.core.util.Logger;

import java.util.List;

public class SimpleListAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    Context context;
    List<ZenOption> options;
    /**
     * Option treated as current; each waterflow bind compares its id against a fixed id per row,
     * and when a play-state source is set, null leaves only row 0 unmasked.
     */
    ZenOption currentOption;
    /**
     * Set once in the constructor; both onCreateViewHolder and onBindViewHolder branch on it, so
     * the holder class that binding casts to matches the one that was created.
     */
    OptionsActivityType optionType;
    private SimpleListAdapterInteraction listener;
    private SoundPlayingStateDataSource dataSource;
    boolean hideActionButton = true;

    /**
     * Queried on every waterflow bind; each answer controls one fixed row from 1 to 5.
     */
    public interface SoundPlayingStateDataSource {
        boolean isMountainPlaying();
        boolean isRiverPlaying();
        boolean isForestPlaying();
        boolean isRainPlaying();
        boolean isTemplePlaying();
    }

    public void setListener(SimpleListAdapterInteraction listener) {
        this.listener = listener;
    }

    public void setDataSource(SoundPlayingStateDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * onItemSelect fires for every reported row click and action click, and onPlayClick fires for
     * waterflow row clicks and action clicks; this adapter never calls onPauseClick.
     */
    public interface SimpleListAdapterInteraction {
        void onItemSelect(ZenOption option);
        void onPlayClick(ZenOption option);
        void onPauseClick(ZenOption option);
    }

    /**
     * The list is kept by reference and read on each count and bind; the listener and the
     * play-state source start null until their setters are called.
     */
    public SimpleListAdapter(Context context, List<ZenOption> options, OptionsActivityType optionType) {
        this.optionType = optionType;
        this.context = context;
        this.options = options;
    }

    /**
     * viewType equals the position (see getItemViewType), so tagging the row with it lets onClick
     * recover the index; the adapter itself is the click handler for every row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (optionType == OptionsActivityType.waterflow) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_large_image_list_item, null);
            view.setTag(viewType);
            view.setOnClickListener(this);
            return ImageViewHolder.getHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_image_simple_item, null);
            view.setTag(viewType);
            view.setOnClickListener(this);
            return ViewHolder.getHolder(view);
        }
    }

    /**
     * The button's tag holds the ZenOption bound at that position, which is reported as play and
     * then select before it becomes current; the full rebind then moves the unmasked row to it.
     * currentOption changes even when no listener is set.
     */
    View.OnClickListener onActionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ZenOption option = (ZenOption) v.getTag();
            if (listener != null) {
                listener.onPlayClick(option);
                listener.onItemSelect(option);
            }

            currentOption = option;
            notifyDataSetChanged();
        }
    };

    /**
     * Waterflow rows are first reset to a hidden, unselected play button, because a holder is only
     * rebound at its own position and may still show the pause state from its last bind. Rows 0 to
     * 5 then get their own image, play state and mask. Rows past 5 keep only the title and the
     * reset button, with image and mask left as they were.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ZenOption option = options.get(position);
        if (optionType == OptionsActivityType.waterflow) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // The option is stored on the button's tag so onActionClick can read it without
            // knowing the position.
            imageViewHolder.btnAction.setTag(option);
            imageViewHolder.btnAction.setOnClickListener(onActionClick);
            imageViewHolder.txvTitle.setText(option.getName());
            imageViewHolder.btnAction.setImageResource(R.drawable.icon_play);
            imageViewHolder.btnAction.setSelected(false);

            imageViewHolder.btnAction.setVisibility(View.INVISIBLE);

            if (dataSource != null) {
                if (position == 0) {
                    imageViewHolder.imgvcContent.setImageResource(R.drawable.ambient_sound_quiet);
                    imageViewHolder.btnAction.setVisibility(View.INVISIBLE);
                    // the play states are queried but do not affect the quiet item
                    if (dataSource.isMountainPlaying()) {
                    } else if (dataSource.isRiverPlaying()) {
                    } else if (dataSource.isForestPlaying()) {
                    } else if (dataSource.isRainPlaying()) {
                    } else if (dataSource.isTemplePlaying()) {
                    }

                    // Row 0 is unmasked when nothing is current or the current id is "s1"; its
                    // action button stays hidden in every case.
                    if (currentOption == null || currentOption.getId().equals("s1")) {

                        imageViewHolder.maskBg.setVisibility(View.INVISIBLE);


                    } else {

                        imageViewHolder.maskBg.setVisibility(View.VISIBLE);

                    }
                }

                // Rows 1 to 5 treat a null currentOption as not current, so they stay masked.
                if (position == 1) {
                    imageViewHolder.imgvcContent.setImageResource(R.drawable.ambient_sound_mountain);
                    // Each of rows 1 to 5 pairs one play-state query with one id: row 1 mountain
                    // and "s4", row 2 river and "s2", row 3 forest and "s5", row 4 rain and "s6",
                    // row 5 temple and "s3". A playing row shows a selected pause button even
                    // while masked, and the current row shows its button with the mask removed.
                    if (dataSource.isMountainPlaying()) {
                        imageViewHolder.btnAction.setImageResource(R.drawable.icon_pause);
                        imageViewHolder.btnAction.setVisibility(View.VISIBLE);
                        imageViewHolder.btnAction.setSelected(true);
                    }
                    // Example: with a current id of "s4", row 1 shows its button (play or pause,
                    // per the check above) and is unmasked, while rows 0 and 2 to 5 stay masked.
                    if (currentOption != null && currentOption.getId().equals("s4")) {

                        imageViewHolder.btnAction.setVisibility(View.VISIBLE);
                        imageViewHolder.maskBg.setVisibility(View.INVISIBLE);


                    }else {
                        imageViewHolder.maskBg.setVisibility(View.VISIBLE);


                    }
                }

                if (position == 2) {
                    imageViewHolder.imgvcContent.setImageResource(R.drawable.ambient_sound_river);
                    if (dataSource.isRiverPlaying()) {
                        imageViewHolder.btnAction.setImageResource(R.drawable.icon_pause);
                        imageViewHolder.btnAction.setVisibility(View.VISIBLE);
                        imageViewHolder.btnAction.setSelected(true);
                        imageViewHolder.btnAction.setSelected(true);
                    }
                    if (currentOption != null && currentOption.getId().equals("s2")) {
                        imageViewHolder.btnAction.setVisibility(View.VISIBLE);
                        imageViewHolder.maskBg.setVisibility(View.INVISIBLE);
                    }else {
                        imageViewHolder.maskBg.setVisibility(View.VISIBLE);
                    }
                }

                if (position == 3) {
                    imageViewHolder.imgvcContent.setImageResource(R.drawable.ambient_sound_forest);
                    if (dataSource.isForestPlaying()) {
                        imageViewHolder.btnAction.setImageResource(R.drawable.icon_pause);
                        imageViewHolder.btnAction.setVisibility(View.VISIBLE);
                        imageViewHolder.btnAction.setSelected(true);
                    }
                    if (currentOption != null && currentOption.getId().equals("s5")) {
                        imageViewHolder.btnAction.setVisibility(View.VISIBLE);
                        imageViewHolder.maskBg.setVisibility(View.INVISIBLE);
                    } else {
                        imageViewHolder.maskBg.setVisibility(View.VISIBLE);
                    }
                }
                if (position == 4) {
                    imageViewHolder.imgvcContent.setImageResource(R.drawable.ambient_sound_rain);
                    if (dataSource.isRainPlaying()) {
                        imageViewHolder.btnAction.setImageResource(R.drawable.icon_pause);
                        imageViewHolder.btnAction.setVisibility(View.VISIBLE);
                        imageViewHolder.btnAction.setSelected(true);
                    }
                    if (currentOption != null && currentOption.getId().equals("s6")) {
                        imageViewHolder.btnAction.setVisibility(View.VISIBLE);
                        imageViewHolder.maskBg.setVisibility(View.INVISIBLE);
                    }else {
                        imageViewHolder.maskBg.setVisibility(View.VISIBLE);
                    }
                }
                if (position == 5) {
                    imageViewHolder.imgvcContent.setImageResource(R.drawable.ambient_sound_temple);
                    if (dataSource.isTemplePlaying()) {
                        imageViewHolder.btnAction.setImageResource(R.drawable.icon_pause);
                        imageViewHolder.btnAction.setVisibility(View.VISIBLE);
                        imageViewHolder.btnAction.setSelected(true);
                    }
                    if (currentOption != null && currentOption.getId().equals("s3")) {
                        imageViewHolder.btnAction.setVisibility(View.VISIBLE);
                        imageViewHolder.maskBg.setVisibility(View.INVISIBLE);
                    } else {
                        imageViewHolder.maskBg.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Without a play-state source, every row is unmasked with an unselected play icon,
                // and its button stays hidden from the reset above.
                imageViewHolder.btnAction.setSelected(false);
                imageViewHolder.btnAction.setImageResource(R.drawable.icon_play);
                imageViewHolder.maskBg.setVisibility(View.INVISIBLE);
            }


        }else {
            // Non-waterflow rows bind only the title; their clicks still arrive through onClick.
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.txvTitle.setText(option.getName());
        }
    }

    @Override
    public int getItemCount() {
        // Reads whichever list is current, which refresh with a list argument can swap.
        return options.size();
    }

    /**
     * The tag set in onCreateViewHolder is the view type, which equals the position, so parsing it
     * gives the index; for example, tag 3 selects options.get(3). The option becomes current
     * first. With no listener, nothing is reported and no rebind happens, so waterflow masks stay
     * where they were. With a listener, waterflow rows report play and rebind before reporting
     * select, and other types only report select.
     */
    @Override
    public void onClick(View v) {
        int position = Integer.parseInt(v.getTag().toString());
        ZenOption option = options.get(position);
        Logger.i("onSelect", option.getName());
        currentOption = option;
        if (listener != null) {
            if (optionType == OptionsActivityType.waterflow) {
                listener.onPlayClick(option);
                notifyDataSetChanged();
            }
            listener.onItemSelect(option);
        }
    }

    /**
     * Holder for waterflow rows; maskBg is the overlay that is hidden on the current row and shown
     * on the others.
     */
    private static class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView txvTitle;
        ImageView imgvcContent;
        ImageButton btnAction;
        View maskBg;

        static ImageViewHolder getHolder(View view) {
            return new ImageViewHolder(view);
        }

        ImageViewHolder(View view) {
            super(view);
            txvTitle = (TextView) view.findViewById(R.id.txv_title);
            imgvcContent = (ImageView) view.findViewById(R.id.imgv_content);
            btnAction = (ImageButton) view.findViewById(R.id.btn_action);
            maskBg = view.findViewById(R.id.container_mask);
        }
    }

    /**
     * Holder for plain title rows.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txvTitle;
        public static ViewHolder getHolder(View view) {
            return new ViewHolder(view);
        }

        public ViewHolder(View view) {
            super(view);
            txvTitle = (TextView) view.findViewById(R.id.txv_title);
        }
    }


    /**
     * Returning the position gives each row a distinct view type, so holders are never shared
     * between positions and the tag stored at creation stays equal to the row's index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Swaps in a new list and rebinds every row. When the list is non-empty, its first item
     * becomes current and overwrites the option argument, so the argument survives only for an
     * empty list; for example, refresh(threeItems, true, x) makes threeItems.get(0) current.
     * needResetPlayBtn is stored in hideActionButton.
     */
    public void refresh(List<ZenOption> l, boolean needResetPlayBtn, ZenOption option) {
        this.currentOption = option;
        this.options = l;
        if (l.size() > 0) {
            currentOption = l.get(0);

        }

        this.hideActionButton = needResetPlayBtn;

        notifyDataSetChanged();
    }

    /**
     * Keeps the list, makes the given option current and rebinds every row; on the waterflow
     * layout, a null option leaves only row 0 unmasked.
     */
    public void refresh(boolean needResetPlayBtn, ZenOption option) {
        this.currentOption = option;

        this.hideActionButton = needResetPlayBtn;
        notifyDataSetChanged();
    }
}
