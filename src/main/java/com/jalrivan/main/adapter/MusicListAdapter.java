/*
 * Lists ZenOption sound choices for a meditation or practice session, marks the current choice and
 * shows play, pause or loading controls on its row. The id "dajia" gets its own layout and a tall
 * image box. The id "kkbox" gets a row that also shows the track stored in Application for the
 * session type. Every other id is a plain image row. Binding reads row state from currentOption,
 * the SoundPlayingStateDataSource, playState and zentype. The refresh methods redraw, but the
 * setters only store values. User actions go to MusicListAdapterListener, and several handlers
 * also move currentOption and redraw themselves.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.enumeration.OptionsActivityType;
import com.jalrivan.main.enumeration.ZenType;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.model.ZenOption;
import com.squareup.picasso.Picasso;

import jalrivan.com.core.util.Logger;

import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    Context context;
    List<ZenOption> options;
    OptionsActivityType optionType;
    /**
     * View type values returned by getItemViewType and used in onCreateViewHolder to pick the
     * layout.
     */
    private final int NORMAL_TYPE = 0;
    private final int DAJIA_TYPE = 1;
    /**
     * Compared with ZenType.meditation and ZenType.practice via toString to choose which stored
     * track fields to read.
     */
    String zentype;
    boolean hideActionButton = true;
    /**
     * Only loadURL changes a row, and only the current "kkbox" row, where it swaps the action
     * button for a spinner.
     */
    KKBoxPlayState playState = KKBoxPlayState.none;

    /**
     * Binding dereferences this without a check, so it must be set through the constructor path, a
     * setter or a refresh before rows are bound.
     */
    ZenOption currentOption;
    private MusicListAdapterListener listener;
    private SoundPlayingStateDataSource dataSource;

    /**
     * Binding and the action button only call isPlaying(id).
     */
    public interface SoundPlayingStateDataSource {
        boolean isRainPlaying();
        boolean isForestPlaying();
        boolean isRiverPlaying();
        boolean isDaijaPlaying();
        boolean isTemplePlaying();
        boolean isMountainPlaying();
        boolean isPlaying(String id);
    }

    public interface MusicListAdapterListener {
        void onItemSelect(ZenOption option);
        void onInitSelect(ZenOption option);
        void onPlayClick(ZenOption option);
        void onPauseClick(ZenOption option);
        void onKKboxClick(ZenOption option);
    }

    public enum KKBoxPlayState {
        none,
        loadURL,
        pause,
        play
    }

    public MusicListAdapter(Context context, List<ZenOption> options, OptionsActivityType optionType,String type) {
        this.optionType = optionType;

        this.context = context;
        this.options = options;

        this.zentype = type;
    }

    public void setCurrentOption(ZenOption currentOption) {
        this.currentOption = currentOption;
    }

    public void setListener(MusicListAdapterListener  listener) {
        this.listener = listener;
    }

    public void setDataSource(SoundPlayingStateDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setPlayState(KKBoxPlayState playState) {
        this.playState = playState;
    }

    /**
     * Returning a separate type for "dajia" makes RecyclerView keep its holders apart from those
     * of the plain rows. A null entry gets the normal type.
     */
    @Override
    public int getItemViewType(int position) {
        ZenOption option = options.get(position);
        if (option != null && option.getId().equals("dajia")) {
            return DAJIA_TYPE;
        }

        return NORMAL_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.d("viewType "+viewType);
        View v = null;
        // Both layouts use ImageViewHolder. The view's tag holds the view type.
        if (viewType == DAJIA_TYPE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_mazu_item, null);
            v.setTag(viewType);
            return ImageViewHolder.getHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_item, null);
            v.setTag(viewType);
            return ImageViewHolder.getHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ZenOption option = options.get(position);

            // Every control is reset to a hidden, unselected default, because holders are
            // recycled. The blocks below turn on only what this option needs.
            ImageViewHolder h = (ImageViewHolder) holder;
            h.btnAction.setTag(option);
            h.btnAction.setOnClickListener(onActionClick);
            h.txvTitle.setText(option.getName());
            h.btnAction.setImageResource(R.drawable.icon_play);
            h.btnAction.setSelected(false);
            h.btnAction.setVisibility(View.INVISIBLE);

            h.btnAction.setVisibility(View.INVISIBLE);
            h.imgChecked.setVisibility(View.GONE);
            h.imgMusic.setVisibility(View.GONE);
            h.txvMusic.setVisibility(View.GONE);
            h.progressBar.setVisibility(View.GONE);
        Logger.d("onBindViewHolder option "+option.getId());
        // The checkmark goes on the row whose id matches currentOption.
        if (currentOption.getId().equals(option.getId())||currentOption==null) {
           h.imgChecked.setVisibility(View.VISIBLE);
        }
        else {
            h.imgChecked.setVisibility(View.GONE);
        }

        // Only the current row can show the button. If it is playing, it shows pause in the
        // selected state. A current "kkbox" row shows play only when the session type has a
        // non-empty stored track id. Any other current row shows play. The whole block is skipped
        // when no data source is set.
        if (dataSource != null) {
            if (currentOption.getId().equals(option.getId()) && dataSource.isPlaying(option.getId())) {
                h.btnAction.setImageResource(R.drawable.icon_pause);
                h.btnAction.setVisibility(View.VISIBLE);
                h.btnAction.setSelected(true);
            }else if(currentOption.getId().equals(option.getId())&& option.getId().equals("kkbox")){

                    if((zentype.equals(ZenType.meditation.toString())&& Application.shared().getCurrentPlayKKBoxMusicIdMeditation()!=null&& !Application.shared().getCurrentPlayKKBoxMusicIdMeditation().equals(""))||
                            (zentype.equals(ZenType.practice.toString())&& Application.shared().getCurrentPlayKKBoxMusicIdPractice()!=null&& !Application.shared().getCurrentPlayKKBoxMusicIdPractice().equals("")))
                    {

                        h.btnAction.setImageResource(R.drawable.icon_play);
                        h.btnAction.setVisibility(View.VISIBLE);


                    }


            }
            else if(currentOption.getId().equals(option.getId())&& !option.getId().equals("kkbox")){

                h.btnAction.setImageResource(R.drawable.icon_play);
                h.btnAction.setVisibility(View.VISIBLE);

            }


        }
        // This is set after onActionClick, so this per-row listener is the one the button keeps.
        // It calls pause when the data source reports the option playing, otherwise play. It
        // queries dataSource directly.
        h.btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataSource.isPlaying(option.getId())) {
                    if (listener != null) {
                        listener.onPauseClick(option);
                    }
                } else {
                    if (listener != null) {
                        listener.onPlayClick(option);
                    }
                }

            }
        });

        // Tapping the "kkbox" row calls onKKboxClick when that row is already current, or when the
        // session type's stored track id is null. Otherwise it calls onItemSelect. For example, in
        // meditation with "kkbox" not current and a stored id of "", onItemSelect is called.
        // Unlike plain rows, this tap doesn't move currentOption or redraw.
        if (option.getId().equals("kkbox")) {
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        Logger.d("zentype: " +currentOption.getId()+", " + option.getId() + ", zentype: "+zentype+",MusicIdMeditation: "+Application.shared().getCurrentPlayKKBoxMusicIdMeditation()+", IdPractice:"+Application.shared().getCurrentPlayKKBoxMusicIdPractice());
                        if ((currentOption.getId().equals(option.getId())||
                                (( zentype.equals(ZenType.meditation.toString()) && Application.shared().getCurrentPlayKKBoxMusicIdMeditation() == null)) ||
                                 (zentype.equals(ZenType.practice.toString()) && Application.shared().getCurrentPlayKKBoxMusicIdPractice() == null) )) {


                            listener.onKKboxClick(option);
                        } else {
                            listener.onItemSelect(option);
                        }


                    }
                }
            });

            Logger.d("zentype: " + zentype);
            // Only the value "meditation" reads the meditation track fields. Any other zentype
            // reads the practice fields. The name and cover appear only when a non-empty track id
            // is stored.
            if (zentype.equals(ZenType.meditation.toString())) {
                if (Application.shared().getCurrentPlayKKBoxMusicIdMeditation() != null && !Application.shared().getCurrentPlayKKBoxMusicIdMeditation().equals("")) {
                    h.txvMusic.setVisibility(View.VISIBLE);
                    h.txvMusic.setText(Application.shared().getCurrentPlayKKBoxMusicNameMeditation());
                    h.imgMusic.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(Application.shared().getCurrentPlayKKBoxMusicImgMeditation()).placeholder(R.drawable.image_placeholder).into(h.imgMusic); //替換為播放音樂圖
                }
            } else {
                if (Application.shared().getCurrentPlayKKBoxMusicIdPractice() != null && !Application.shared().getCurrentPlayKKBoxMusicIdPractice().equals("")) {
                    h.txvMusic.setVisibility(View.VISIBLE);
                    h.txvMusic.setText(Application.shared().getCurrentPlayKKBoxMusicNamePractice());
                    h.imgMusic.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(Application.shared().getCurrentPlayKKBoxMusicImgPractice()).placeholder(R.drawable.image_placeholder).into(h.imgMusic); //替換為播放音樂圖
                }
            }


            // While the URL for the current kkbox track is loading, a spinner takes the place of
            // the action button.
            if (currentOption.getId().equals(option.getId()) && playState == KKBoxPlayState.loadURL) {
                h.progressBar.setVisibility(View.VISIBLE);
                h.btnAction.setVisibility(View.INVISIBLE);

            }
            // The option type is used directly as a drawable resource id.
            h.imgvcContent.setImageResource(option.getOptionType());

        } else {

            // The "dajia" image box spans the width and is two thirds as tall as the screen is
            // wide. For example, a 1080-pixel screen gives 1080 / 1.5 = 720 pixels. This branch
            // sets no content image.
            if(option.getId().equals("dajia")){
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) h.imglayout.getLayoutParams();
                    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    int screenWidth = SystemManager.getScreenWidth(context);
                    layoutParams.height = (int)( screenWidth/ 1.5) ;
                    h. imglayout.setLayoutParams(layoutParams);


            }else {

                h.imgvcContent.setImageResource(option.getOptionType());

            }
            // The listener is told first. Then this option becomes current, and every row is
            // rebound so the checkmark and action button move to it.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelect(option);
                    }
                    currentOption = option;
                    notifyDataSetChanged();
                }
            });
        }
    }



    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Reports play and then selection for the option in the button's tag, makes it current and
     * redraws all rows.
     */
    View.OnClickListener onActionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ZenOption option = (ZenOption) v.getTag();
            if (MusicListAdapter.this.listener != null) {
                listener.onPlayClick(option);
                listener.onItemSelect(option);
            }
            currentOption = option;
            notifyDataSetChanged();
        }
    };

    /**
     * Expects the clicked view's tag to hold a list position, as a number or its text. The
     * waterflow option type also starts playback and redraws before reporting the selection.
     */
    @Override
    public void onClick(View v) {
        int index = Integer.parseInt(v.getTag().toString());
        ZenOption option = options.get(index);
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
     * Whenever the new list is non-empty, the currentOption passed in is replaced by its first
     * entry. Only an empty list keeps the given one. For example, a list of three options always
     * selects the option at index 0.
     */
    public void refresh(List<ZenOption> options, boolean hideActionButton, ZenOption currentOption) {
        this.currentOption = currentOption;
        this.options = options;
        if (options.size() > 0) {
            this.currentOption = options.get(0);
        }

        this.hideActionButton = hideActionButton;
        notifyDataSetChanged();
    }

    /**
     * Keeps the current list and only updates the selection and flag before redrawing.
     */
    public void initRefresh(boolean hideActionButton, ZenOption currentOption) {
        this.currentOption = currentOption;
        this.hideActionButton = hideActionButton;

        notifyDataSetChanged();
    }

    /**
     * Unlike setCurrentOption, this also reports the selection to the listener and redraws.
     */
    public void refresh(ZenOption currentOption) {
        this.currentOption = currentOption;
        if (listener != null) {
            listener.onItemSelect(currentOption);
        }

        notifyDataSetChanged();
    }

    /**
     * One holder class serves both the "dajia" layout and the normal layout, and looks up every
     * control by id in the given view.
     */
    private static class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView txvTitle;
        ImageView imgvcContent;
        ImageButton btnAction;
        ImageView imgMusic;
        TextView txvMusic;
        ViewGroup titleLayout;
        ImageView imgChecked;
        ProgressBar progressBar;
        LinearLayout imglayout;

        static ImageViewHolder getHolder(View v) {
            return new ImageViewHolder(v);
        }

        ImageViewHolder(View v) {
            super(v);
            txvTitle = (TextView) v.findViewById(R.id.txv_title);
            imgvcContent = (ImageView) v.findViewById(R.id.imgv_content);
            btnAction = (ImageButton) v.findViewById(R.id.btn_action);
            imgMusic = (ImageView) v.findViewById(R.id.img_music);
            txvMusic = (TextView) v.findViewById(R.id.txv_music);
            titleLayout = (ViewGroup) v.findViewById(R.id.layout_title);
            imgChecked = (ImageView) v.findViewById(R.id.checked_song);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            imglayout = (LinearLayout) v.findViewById(R.id.imgv_layoutt);
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txvTitle;

        public static ViewHolder getHolder(View v) {
            return new ViewHolder(v);
        }

        public ViewHolder(View v) {
            super(v);
            txvTitle = (TextView) v.findViewById(R.id.txv_title);


        }
    }
}
