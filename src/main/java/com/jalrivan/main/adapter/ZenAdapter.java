/*
 * Drives a single-row RecyclerView of zen session options, swapping that row between a meditation
 * layout and a practice layout according to the current ZenType. The adapter keeps the selected
 * options in fields, loads them from Application when it is built, and exposes them through
 * getters. Taps on the row's buttons go to one shared click listener that reads the ButtonTag set
 * on each button in onCreateViewHolder and forwards the tap to the host's Listener. The host
 * passes a new choice back through an updateSelected method, which stores it, usually saves it
 * through Application, and calls notifyItemChanged on row 0 so onBindViewHolder redraws the row.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.enumeration.ZenOptionType;
import com.jalrivan.main.enumeration.ZenType;
import com.jalrivan.main.model.ZenOption;

import java.util.Locale;

public class ZenAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType; ITEM_OPTIONS is both the index of the only row
     * and the fallback type returned for it.
     */
    private static final int ITEM_HEADER_ROW = -1;
    /**
     * Number of rows reported by getItemCount, so position 0 is the only position ever bound.
     */
    private static final int ITEM_ROWS = 1;
    private static final int ITEM_OPTIONS = 0;
    private static final int ITEM_OPTIONS_MEDITATION = 3;
    private static final int ITEM_OPTIONS_PRACTICE = 4;

    private Listener listener;
    private Context context;
    /**
     * Chooses which options layout row 0 uses and which sound field the sound getter and setter
     * act on; it is changed only through refresh.
     */
    private ZenType optionType = ZenType.meditation;
    private ZenOption currentTimeOption = ZenOption.DEFAULT_ZEN_OPTION_TIME;
    private ZenOption currentSoundOption = ZenOption.DEFAULT_ZEN_OPTION_SOUND;
    /**
     * Practice mode keeps its own sound choice, apart from the meditation one, and each is saved
     * through its own Application call.
     */
    private ZenOption currentSoundPracticeOption = ZenOption.DEFAULT_ZEN_OPTION_SOUND;
    private ZenOption currentTypeOption = ZenOption.DEFAULT_ZEN_PRACTICE_OPTION_TYPE;
    private ZenOption currentContentOption = ZenOption.DEFAULT_ZEN_OPTION_CONTENT;
    private ZenOption currentTargetOption = ZenOption.DEFAULT_ZEN_OPTION_TARGET;
    /**
     * How this value is read depends on the target: for target id "1" it is loaded and saved
     * through the SubTargetTime calls, and for id "2" through the SubTargetTimes calls.
     */
    private ZenOption currentSubTargtOption = ZenOption.DEFAULT_ZEN_OPTION_TARGET_TIME;
    private ZenOption currentReverseOption = ZenOption.DEFAULT_REVERSE;

    /**
     * Set as the view tag on each options button so the shared onActionClick can tell which button
     * was pressed without keeping per-holder listeners.
     */
    private enum ButtonTag {
        meditation_time,
        meditation_sound,
        meditation_alert,
        practice_type,
        practice_content,
        practice_sound,
        practice_target,
        practice_target_sub,
        practice_reverse,
        practice_alert
    }

    /**
     * Host callbacks, each fired from the button that carries the matching tag or from an alert
     * switch. The content and sub-target callbacks also receive the current type or target option.
     */
    public interface Listener {
        void onMeditationTimeAction(View v);

        void onMeditationSoundAction(View v);

        void onMeditationAlertSWitch(View v);

        void onPracticeTypeAction(View v);

        void onPracticeContentAction(View v, ZenOption option);

        void onPracticeSoundAction(View v);

        void onPracticeReverseAction(View btnReverse);

        void onPracticeTargetAction(View v);

        void onPracticeTargetSubAction(View v, ZenOption targetOption);

        void onPracticeAlertSWitch();

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public ZenOption getTimeOption() {
        return currentTimeOption;
    }

    /**
     * Returns the meditation or practice sound depending on the mode currently shown, so the
     * result changes after refresh switches type.
     */
    public ZenOption getSoundOption() {
        if (optionType.equals(ZenType.meditation)) {
            return currentSoundOption;
        } else {
            return currentSoundPracticeOption;
        }
    }

    public ZenOption getTypeOption() {
        return currentTypeOption;
    }

    public ZenOption getContentOption() {
        return currentContentOption;
    }

    public ZenOption getTargetOption() {
        return currentTargetOption;
    }

    public ZenOption getSubTargtOption() {
        return currentSubTargtOption;
    }

    public ZenOption getReverseOption() {
        return currentReverseOption;
    }

    /**
     * One listener is shared by every button in both layouts. It reads the tag set in
     * onCreateViewHolder and checks the Listener for null before each call, so taps made before
     * setListener are dropped.
     */
    private View.OnClickListener onActionClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ZenAdapter.ButtonTag tag = (ZenAdapter.ButtonTag) view.getTag();

            if (tag == ZenAdapter.ButtonTag.meditation_time) {
                if (listener != null) {
                    listener.onMeditationTimeAction(view);
                }

            } else if (tag == ZenAdapter.ButtonTag.meditation_sound) {
                if (listener != null) {
                    listener.onMeditationSoundAction(view);
                }

            } else if (tag == ZenAdapter.ButtonTag.meditation_alert) {

            } else if (tag == ZenAdapter.ButtonTag.practice_type) {
                if (listener != null) {
                    listener.onPracticeTypeAction(view);
                }

            } else if (tag == ZenAdapter.ButtonTag.practice_content) {
                if (listener != null) {
                    // Content choices depend on the practice type, so the current type option is
                    // passed along with the view.
                    listener.onPracticeContentAction(view, currentTypeOption);
                }

            } else if (tag == ZenAdapter.ButtonTag.practice_sound) {
                if (listener != null) {
                    listener.onPracticeSoundAction(view);
                }

            } else if (tag == ZenAdapter.ButtonTag.practice_target) {
                if (listener != null) {
                    listener.onPracticeTargetAction(view);
                }

            } else if (tag == ZenAdapter.ButtonTag.practice_target_sub) {
                if (listener != null) {
                    // The current target option is passed with the view because the sub-target
                    // that goes with it differs between target ids "1" and "2".
                    listener.onPracticeTargetSubAction(view, currentTargetOption);
                }
            } else if (tag == ZenAdapter.ButtonTag.practice_reverse) {
                if (listener != null) {
                    listener.onPracticeReverseAction(view);
                }
            } else if (tag == ZenAdapter.ButtonTag.practice_alert) {

            }
        }
    };

    public ZenAdapter(Context context) {
        // The context must be assigned before initDefaultOptions, because that method calls
        // context.getString when it replaces a stored "ty4" type.
        this.context = context;

        // load the last saved options.
        initDefaultOptions();
    }

    @Override
    public int getItemViewType(int position) {

        // the single options row depends on the current zen type
        if (position == ITEM_OPTIONS) {
            if (optionType == ZenType.meditation) {
                return ITEM_OPTIONS_MEDITATION;

            } else if (optionType == ZenType.practice) {

                return ITEM_OPTIONS_PRACTICE;
            }
        }

        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case ITEM_HEADER_ROW: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zen_header, null);
                return HeaderHolder.getHolder(itemView);
            }

            case ITEM_OPTIONS_MEDITATION: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zen_options_meditation, null);
                ZenMeditationOptionHolder holder = ZenMeditationOptionHolder.getHolder(itemView);

                // Only the time and sound buttons are tagged in the meditation layout; its alert
                // switch is handled separately during binding.
                holder.btnTime.setOnClickListener(onActionClick);
                holder.btnSound.setOnClickListener(onActionClick);
                holder.btnTime.setTag(ZenAdapter.ButtonTag.meditation_time);
                holder.btnSound.setTag(ZenAdapter.ButtonTag.meditation_sound);
                return holder;
            }

            case ITEM_OPTIONS_PRACTICE: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zen_options_practice, null);
                ZenPracticeOptionHolder holder = ZenPracticeOptionHolder.getHolder(itemView);

                // The practice layout has six tagged buttons. Its alert switch is likewise handled
                // during binding.
                holder.btnType.setOnClickListener(onActionClick);
                holder.btnContent.setOnClickListener(onActionClick);
                holder.btnSound.setOnClickListener(onActionClick);
                holder.btnTarget.setOnClickListener(onActionClick);
                holder.btnSubGoal.setOnClickListener(onActionClick);
                holder.btnReverse.setOnClickListener(onActionClick);

                holder.btnType.setTag(ZenAdapter.ButtonTag.practice_type);
                holder.btnContent.setTag(ZenAdapter.ButtonTag.practice_content);
                holder.btnSound.setTag(ZenAdapter.ButtonTag.practice_sound);
                holder.btnReverse.setTag(ZenAdapter.ButtonTag.practice_reverse);

                holder.btnTarget.setTag(ZenAdapter.ButtonTag.practice_target);
                holder.btnSubGoal.setTag(ZenAdapter.ButtonTag.practice_target_sub);

                return holder;
            }
        }

        // Reached for any view type not listed above, including ITEM_HEADER_ROW's neighbours such
        // as 0.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        switch (viewType) {
            case ITEM_HEADER_ROW:
                break;
            case ITEM_OPTIONS_MEDITATION: {
                ZenMeditationOptionHolder _holder = (ZenMeditationOptionHolder) holder;
                // Dividers are hidden before every bind because holders are reused. Without this
                // reset, a row once shown with a finite time would keep the finish-alert area
                // visible after switching to the infinite option.
                _holder.finishAlertDivider.setVisibility(View.GONE);
                _holder.containerfinishAlertDivider.setVisibility(View.GONE);

                if (currentTimeOption != null) {
                    String mediationTimeText;
                    mediationTimeText = String.format(Locale.getDefault(), "%s", currentTimeOption.getName());

                    _holder.txvTime.setText(mediationTimeText);
                    // The alert section shows only for finite times. For example, a time option
                    // named with the localized Common_infinite text leaves both views GONE.
                    if (!currentTimeOption.getName().equals(this.context.getString(R.string.Common_infinite))) {
                        _holder.finishAlertDivider.setVisibility(View.VISIBLE);
                        _holder.containerfinishAlertDivider.setVisibility(View.VISIBLE);
                    }

                }

                if (currentSoundOption == null) {
                    _holder.txvSound.setText(this.context.getString(R.string.Zen_noneSelect));
                } else {

                    // A sound option with this id shows the current-play music name held by
                    // Application instead of the option's own name, and an empty label when that
                    // name is null.
                    if (currentSoundOption.getId().equals("kkbox")) {
                        if (Application.shared().getCurrentPlayKKBoxMusicNameMeditation() != null) {
                            _holder.txvSound.setText(Application.shared().getCurrentPlayKKBoxMusicNameMeditation());
                        } else {
                            _holder.txvSound.setText("");
                        }
                    } else {
                        _holder.txvSound.setText(currentSoundOption.getName());
                    }
                }

                // setChecked runs before the touch listener is set and does not go through touch
                // events, so it never fires onMeditationAlertSWitch. Each bind replaces the
                // previous touch listener.
                _holder.swiAlert.setChecked(Application.shared().shouldAlertMeditiation());
                _holder.swiAlert.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_UP notifies the host. Returning false lets the switch still
                        // handle the touch and toggle itself as usual.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (listener != null) {
                                listener.onMeditationAlertSWitch(v);
                            }
                        }
                        return false;
                    }
                });

            }
            break;
            case ITEM_OPTIONS_PRACTICE: {
                ZenPracticeOptionHolder _holder = (ZenPracticeOptionHolder) holder;

                if (currentTypeOption == null) {
                    _holder.txvType.setText(this.context.getString(R.string.Zen_noneSelect));
                } else {
                    _holder.txvType.setText(currentTypeOption.getName());
                }

                if (currentContentOption == null) {
                    _holder.txvContent.setText(this.context.getString(R.string.Zen_noneSelect));
                } else {
                    _holder.txvContent.setText(currentContentOption.getName());
                }


                if (currentSoundPracticeOption == null) {
                    _holder.txvSound.setText(this.context.getString(R.string.Zen_noneSelect));
                } else {
                    if (currentSoundPracticeOption.getId().equals("kkbox")) {
                        if (Application.shared().getCurrentPlayKKBoxMusicNamePractice() != null) {
                            _holder.txvSound.setText(Application.shared().getCurrentPlayKKBoxMusicNamePractice());
                        } else {
                            _holder.txvSound.setText("");
                        }

                    } else {
                        _holder.txvSound.setText(currentSoundPracticeOption.getName());
                    }
                }
                // No null check is made here, so currentReverseOption must come back non-null from
                // Application.getReverseOption or a caller.
                _holder.txvReverse.setText(currentReverseOption.getName());

                // Target id "0" and a null target both hide the sub-option and finish-alert views.
                // Any other target id shows all four views and labels the sub-goal button with the
                // target's name.
                if (currentTargetOption == null) {
                    _holder.txvTarget.setText(this.context.getString(R.string.Zen_noneSelect));
                    _holder.subOptionDivider.setVisibility(View.GONE);
                    _holder.containerTargetSuboption.setVisibility(View.GONE);
                    _holder.finishAlertDivider.setVisibility(View.GONE);
                    _holder.containerfinishAlertDivider.setVisibility(View.GONE);

                } else {
                    _holder.txvTarget.setText(currentTargetOption.getName());
                    _holder.btnSubGoal.setText(currentTargetOption.getName());
                    _holder.finishAlertDivider.setVisibility(View.VISIBLE);
                    _holder.containerfinishAlertDivider.setVisibility(View.VISIBLE);
                    if (!currentTargetOption.getId().equals("0")) {
                        _holder.containerTargetSuboption.setVisibility(View.VISIBLE);
                        _holder.subOptionDivider.setVisibility(View.VISIBLE);
                    } else {
                        _holder.containerTargetSuboption.setVisibility(View.GONE);
                        _holder.subOptionDivider.setVisibility(View.GONE);
                        _holder.finishAlertDivider.setVisibility(View.GONE);
                        _holder.containerfinishAlertDivider.setVisibility(View.GONE);
                    }
                }


                // The time label is gated on the time option too, even though its text comes from
                // the sub-target. Target ids "1" and "2" both show the sub-target name, and any
                // other id shows an empty label.
                if (currentTimeOption == null || currentTargetOption == null) {
                    _holder.txvTime.setText(this.context.getString(R.string.Zen_noneSelect));
                } else {
                    String practiceTimeText = "";
                    if (currentTargetOption.getId().equals("1")) {
                        practiceTimeText = String.format(Locale.getDefault(), "%s", currentSubTargtOption.getName());
                    } else if (currentTargetOption.getId().equals("2")) {
                        practiceTimeText = String.format(Locale.getDefault(), "%s", currentSubTargtOption.getName());
                    } else {
                        practiceTimeText = "";
                    }
                    _holder.txvTime.setText(practiceTimeText);

                }
                // Same pattern as the meditation switch: the state comes from Application, and a
                // release calls onPracticeAlertSWitch, which takes no view.
                _holder.swiAlert.setChecked(Application.shared().shouldAlertPractice());
                _holder.swiAlert.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (listener != null) {
                                listener.onPracticeAlertSWitch();
                            }
                        }
                        return false;
                    }
                });

            }
            break;

        }
    }

    @Override
    public int getItemCount() {
        return ITEM_ROWS;
    }

    /**
     * Switching type changes the view type that getItemViewType reports for row 0.
     * notifyItemChanged therefore makes RecyclerView bind a holder of the other layout instead of
     * reusing the old one.
     */
    public void refresh(ZenType type) {
        optionType = type;
        notifyItemChanged(ITEM_OPTIONS);
    }

    /**
     * Loads every saved option from Application, overwriting the field defaults. It dereferences
     * the saved type option, so Application must return a non-null type.
     */
    public void initDefaultOptions() {
        currentTimeOption = Application.shared().getLatestTimeOption();
        currentSoundOption = Application.shared().getLatestSoundOption();
        currentSoundPracticeOption = Application.shared().getLatestSoundPracticeOption();

        currentTypeOption = Application.shared().getLatestTypeOption();
        // A saved type with id "ty4" is not restored; it is replaced by a "ty1" option named with
        // the localized Zen_practiceBuddhaName string.
        if (currentTypeOption.getId().equals("ty4")) {
            currentTypeOption = ZenOption.build("ty1", this.context.getString(R.string.Zen_practiceBuddhaName));
        }
        currentContentOption = Application.shared().getLatestContentOption();
        currentReverseOption = Application.shared().getReverseOption();

        currentTargetOption = Application.shared().getSubTargetOption();
        // The sub-target is loaded from the saved slot that matches the target id. For a null
        // target, or an id other than "1" or "2", it keeps its earlier value, which is initially
        // DEFAULT_ZEN_OPTION_TARGET_TIME.
        if (currentTargetOption != null) {

            if (currentTargetOption.getId().equals("1")) {
                currentSubTargtOption = Application.shared().getSubTargetTime();
            } else if (currentTargetOption.getId().equals("2")) {
                currentSubTargtOption = Application.shared().getSubTargetTimes();
            }
        }
    }

    /**
     * Repeats the sub-target lookup from initDefaultOptions so that, after a target change, the
     * sub-target matches the new target's kind.
     */
    private void resetSubTargetOptions() {
        if (currentTargetOption != null) {
            if (currentTargetOption.getId().equals("1")) {
                currentSubTargtOption = Application.shared().getSubTargetTime();
            } else if (currentTargetOption.getId().equals("2")) {
                currentSubTargtOption = Application.shared().getSubTargetTimes();
            }
        }
    }

    /**
     * Only the in-memory time choice changes; unlike most other setters, nothing is saved through
     * Application here.
     */
    public void updateSelectedTimeOption(ZenOption option) {
        this.currentTimeOption = option;
        notifyItemChanged(ITEM_OPTIONS);
    }

    /**
     * The value is stored and saved into the slot for the mode shown when the call is made, so a
     * call made after refresh switches type lands in the other mode's field.
     */
    public void updateSelectedSoundOption(ZenOption option) {
        if (optionType.equals(ZenType.meditation)) {
            this.currentSoundOption = option;
            Application.shared().saveSoundOption(currentSoundOption);
        } else {
            this.currentSoundPracticeOption = option;
            Application.shared().saveSoundPracticeOption(currentSoundPracticeOption);
        }


        notifyItemChanged(ITEM_OPTIONS);
    }

    /**
     * Choosing a type resets the content to that type's first entry: "ty1" gives "e1", "ty2" gives
     * "c1" and "ty3" gives "d1". Any other type id leaves the content unchanged, and only the type
     * is saved here.
     */
    public void updateSelectedTypeOption(ZenOption option) {

        this.currentTypeOption = option;
        if (this.currentTypeOption.getId().equals("ty1")) {
            currentContentOption = new ZenOption("e1", Application.shared().getString(R.string.Zen_practiceNamoAmitabha), 0, "", ZenOptionType.content.toTag());
        } else if (this.currentTypeOption.getId().equals("ty2")) {
            currentContentOption = new ZenOption("c1", Application.shared().getString(R.string.Zen_practiceGreatCompassionMantra), 0, "", ZenOptionType.type.toTag());
        } else if (this.currentTypeOption.getId().equals("ty3")) {
            currentContentOption = new ZenOption("d1", Application.shared().getString(R.string.Zen_practicePrajnaHeartSutra), 0, "", ZenOptionType.content.toTag());
        }

        Application.shared().saveTypeOption(currentTypeOption);

        notifyItemChanged(ITEM_OPTIONS);
    }

    public void updateSelectedContentOption(ZenOption option) {
        this.currentContentOption = option;
        Application.shared().saveContentOption(currentContentOption);
        notifyItemChanged(ITEM_OPTIONS);
    }

    /**
     * The target is saved before resetSubTargetOptions runs, then the sub-target is reloaded from
     * the slot that matches the new target id, and only then is the row redrawn.
     */
    public void updateSelectedTargetOption(ZenOption option) {
        this.currentTargetOption = option;
        Application.shared().saveSubTargetOption(currentTargetOption);

        resetSubTargetOptions();

        notifyItemChanged(ITEM_OPTIONS);
    }


    /**
     * Saves the friend the practice's merit goes to; null clears it back to the saved default
     * (none), which is then read back so the row always has an option to show.
     */
    public void updateSelectedReverseOption(ZenOption option) {
        // The value is read back from Application after saving rather than taken from the
        // argument, so the field holds whatever Application returns.
        Application.shared().saveReverseOption(option);
        this.currentReverseOption = Application.shared().getReverseOption();
        notifyItemChanged(ITEM_OPTIONS);
    }

    /**
     * currentTargetOption must be non-null here because its id is read without a check. The value
     * is saved only for target ids "1" and "2"; for any other id it changes only in memory.
     */
    public void updateSelectedSubTargetOption(ZenOption option) {

        this.currentSubTargtOption = option;
        if (currentTargetOption.getId().equals("1")) {
            Application.shared().saveSubTargetTime(currentSubTargtOption);
        } else if (currentTargetOption.getId().equals("2")) {
            Application.shared().saveSubTargetTimes(currentSubTargtOption);
        }
        notifyItemChanged(ITEM_OPTIONS);
    }

    /**
     * Looks up the meditation layout's views by id. btnSound is a RelativeLayout that acts as the
     * sound button, and several ids are shared with the practice layout.
     */
    private static class ZenMeditationOptionHolder extends RecyclerView.ViewHolder {
        Button btnTime;
        RelativeLayout btnSound;

        TextView txvTime;
        TextView txvSound;
        Switch swiAlert;
        View finishAlertDivider;
        ViewGroup containerfinishAlertDivider;

        static ZenMeditationOptionHolder getHolder(View v) {
            return new ZenMeditationOptionHolder(v);
        }

        ZenMeditationOptionHolder(View itemView) {
            super(itemView);
            btnTime = itemView.findViewById(R.id.btn_time);
            btnSound = itemView.findViewById(R.id.btn_sound);

            txvTime = itemView.findViewById(R.id.txv_time);
            txvSound = itemView.findViewById(R.id.txv_sound);
            swiAlert = itemView.findViewById(R.id.switch_control);

            finishAlertDivider = itemView.findViewById(R.id.finish_alert_divider);
            containerfinishAlertDivider = itemView.findViewById(R.id.container_target_finish_alert);
        }
    }

    /**
     * Looks up the practice layout's views. The sub-option container, its divider and the
     * finish-alert views are the ones whose visibility changes with the target option.
     */
    private static class ZenPracticeOptionHolder extends RecyclerView.ViewHolder {

        ViewGroup containerTargetSuboption;
        Button btnType;
        Button btnContent;
        RelativeLayout btnSound;
        Button btnTarget;
        Button btnSubGoal;
        Button btnReverse;
        TextView txvType;
        TextView txvContent;
        TextView txvSound;
        TextView txvTarget;
        TextView txvTime;
        TextView txvReverse;
        View subOptionDivider;
        View finishAlertDivider;
        ViewGroup containerfinishAlertDivider;
        Switch swiAlert;

        static ZenPracticeOptionHolder getHolder(View v) {
            return new ZenPracticeOptionHolder(v);
        }

        ZenPracticeOptionHolder(View itemView) {
            super(itemView);
            containerTargetSuboption = itemView.findViewById(R.id.container_target_suboption);
            btnType = itemView.findViewById(R.id.btn_type);
            btnContent = itemView.findViewById(R.id.btn_content);
            btnSound = itemView.findViewById(R.id.btn_sound);
            btnTarget = itemView.findViewById(R.id.btn_target);
            btnSubGoal = itemView.findViewById(R.id.btn_sub_goal);
            btnReverse = itemView.findViewById(R.id.btn_reverse);

            txvType = itemView.findViewById(R.id.txv_type);
            txvContent = itemView.findViewById(R.id.txv_content);
            txvSound = itemView.findViewById(R.id.txv_sound);
            txvTarget = itemView.findViewById(R.id.txv_target);
            txvTime = itemView.findViewById(R.id.txv_time);
            txvReverse = itemView.findViewById(R.id.txv_reverse);

            subOptionDivider = itemView.findViewById(R.id.goal_divider);
            finishAlertDivider = itemView.findViewById(R.id.finish_alert_divider);
            containerfinishAlertDivider = itemView.findViewById(R.id.container_target_finish_alert);
            swiAlert = itemView.findViewById(R.id.switch_control);
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are static, so each new HeaderHolder overwrites the same two references
         * instead of keeping its own.
         */
        public static ImageView imgvFlower;
        public static TextView txvMessage;

        public static HeaderHolder getHolder(View v) {
            return new HeaderHolder(v);
        }

        public HeaderHolder(View itemView) {
            super(itemView);
            txvMessage = itemView.findViewById(R.id.txv_message);
            imgvFlower = itemView.findViewById(R.id.imgv_flower);
        }
    }

    @Deprecated
    private static class ZenButtonHolder extends RecyclerView.ViewHolder {
        Button btnStart;

        static ZenButtonHolder getHolder(View v) {
            return new ZenButtonHolder(v);
        }

        ZenButtonHolder(View itemView) {
            super(itemView);
            btnStart = itemView.findViewById(R.id.btn_start);
        }
    }
}
