/*
 * Drives a fixed three-row sleep-notification settings list: a header, an on/off switch and a row
 * showing the formatted sleep period, each placed by position through getItemViewType. Values are
 * read from the Notifications model passed to setNotifications, and a null model shows the switch
 * off and the period blank. A released touch on the switch toggles the model only when
 * BodhiManager reports a connection and no running synchronization; otherwise a dialog is shown.
 * Each release rebinds the list so the switch shows the model's value, and changes go out through
 * the Listener.
 */
package com.jalrivan.main.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.Notifications;

public class SleepSettingAdapter extends RecyclerView.Adapter {
    /**
     * View-type ids are kept apart from the ROW_ position constants; getItemViewType maps
     * positions 0 and 1 to the header and switch types and every other position to the simple
     * type.
     */
    private static final int ITEM_HEADER_TYPE = 9001;
    private static final int ITEM_SWITCH_TYPE = 9003;
    private static final int ITEM_SIMPLE_TYPE = 9002;
    /**
     * The row count is fixed at three whatever the model holds, so the switch and period rows
     * appear even before setNotifications.
     */
    private static final int ITEM_ROWS = 3;
    private static final int ROW_HEADER = 0;
    private static final int ROW_SWITCH = 1;
    private static final int ROW_INTERVAL = 2;

    private Notifications notifications;
    private Context context;
    private Listener listener;

    /**
     * Only stores the model; rows already bound do not change until a rebind is requested.
     */
    public void setNotifications(Notifications notifications) {
        this.notifications = notifications;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public SleepSettingAdapter(Context context) {
        this.context = context;
    }

    public static SleepSettingAdapter build(Context context) {
        return new SleepSettingAdapter(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own layout, and any type other than header or switch falls to the
        // period layout.
        if (viewType == ITEM_HEADER_TYPE) {
            View view = LayoutInflater.from((parent.getContext())).inflate(R.layout.item_recently_header_item, null);
            return SleepHeaderHolder.getHolder(view);
        } else if (viewType == ITEM_SWITCH_TYPE) {
            View view = LayoutInflater.from((parent.getContext())).inflate(R.layout.item_notification_switch_item, null);
            return SleepSwitchHolder.getHolder(view);
        } else {
            View view = LayoutInflater.from((parent.getContext())).inflate(R.layout.item_notification_simple_item, null);
            return SleepIntervalHolder.getHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, and the casts below rely on onCreateViewHolder
        // having built the matching holder for it.
        int viewType = getItemViewType(position);
        if (viewType == ITEM_HEADER_TYPE) {
            SleepHeaderHolder sleepHeaderHolder = (SleepHeaderHolder) holder;
            sleepHeaderHolder.txvTitle.setText(context.getString(R.string.Settings_sleepSection));
        } else if (viewType == ITEM_SWITCH_TYPE) {
            SleepSwitchHolder sleepSwitchHolder = (SleepSwitchHolder) holder;

            sleepSwitchHolder.txvTitle.setText(context.getString(R.string.Common_switchTitle));

            // A null model throws here, and the switch is shown off instead.
            try {
                sleepSwitchHolder.sleepSwitch.setChecked(notifications.isSleepNotifyOn());
            } catch (NullPointerException e) {
                sleepSwitchHolder.sleepSwitch.setChecked(false);
                e.printStackTrace();
            }

            // Returning false lets the Switch still handle the touch and flip itself. The rebind
            // at the end then sets the checked state from the model again, so a refused toggle
            // does not stay shown. Example: while disconnected, a tap shows the error dialog,
            // leaves isSleepNotifyOn unchanged, and the rebind restores the old position.
            sleepSwitchHolder.sleepSwitch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, final MotionEvent event) {
                    // toggle on release, unless the device is disconnected or synchronizing
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // With no model there is nothing to toggle, and the rebind shows the
                        // switch off again.
                        if (notifications == null) {
                            notifyDataSetChanged();
                            return false;
                        }
                        // The target is the opposite of the model's value, not of the Switch's own
                        // checked state, and it is written only in the last branch.
                        boolean isOn = !notifications.isSleepNotifyOn();
                        if (!BodhiManager.shared().isConnected()) {
                            showDialogMessage(context.getString(R.string.Common_setting),
                                    context.getString(R.string.Error_11_11));
                        } else if (BodhiManager.shared().isSynchronization()) {
                            showSystembusyDialogFragment();
                        } else {
                            // The model is changed before the listener hears the new value.
                            notifications.setSleepNotifyOn(isOn);
                            if (listener != null) {
                                listener.onSleepOn(isOn);
                            }
                        }
                        notifyDataSetChanged();
                    }
                    return false;
                }
            });
        } else {
            SleepIntervalHolder sleepIntervalHolder = (SleepIntervalHolder) holder;
            sleepIntervalHolder.txvTitle.setText(context.getString(R.string.Settings_sleepPeriod));

            try {
                // A null model throws here, and the period is left blank.
                sleepIntervalHolder.txvValue.setText(notifications.getFormattedSleepString());
            } catch (NullPointerException e) {
                sleepIntervalHolder.txvValue.setText("");
                e.printStackTrace();
            }

            // Set on every bind; hands the tapped row view to the Listener and does nothing when
            // no listener is set.
            sleepIntervalHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSleepInterval(v);
                    }
                }
            });
        }
    }

    public void refreshSleepNotifyTime() {
        // Position 2 is ROW_INTERVAL, so only the period row is rebound, re-reading the formatted
        // string from the model.
        notifyItemChanged(2);
    }

    View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Builds and shows a dialog with the given title and message and one dismiss button whose null
     * handler simply closes it.
     */
    private void showDialogMessage(String tag, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(tag)
                .setMessage(msg)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(context.getString(R.string.Common_dismiss), null)
                .create()
                .show();
    }

    /**
     * Same dialog with the system-busy title and message, shown when a toggle arrives during
     * synchronization.
     */
    protected void showSystembusyDialogFragment() {
        showDialogMessage(
                context.getString(R.string.Common_titleSystemBusy),
                context.getString(R.string.Error_3_4));
    }

    @Override
    public int getItemCount() {
        return ITEM_ROWS;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are fixed; every position from 2 upward gets the simple type, and
        // getItemCount stops the positions at 2.
        if (position == ROW_HEADER) {
            return ITEM_HEADER_TYPE;
        } else if (position == ROW_SWITCH) {
            return ITEM_SWITCH_TYPE;
        } else {
            return ITEM_SIMPLE_TYPE;
        }
    }

    /**
     * onSleepInterval receives the tapped period row view; onSleepOn receives the new value only
     * after the model has been changed.
     */
    public interface Listener {
        void onSleepInterval(View view);
        void onSleepOn(boolean isOn);
    }

    /**
     * Period row holder: a title plus the formatted value.
     */
    public static class SleepIntervalHolder extends RecyclerView.ViewHolder {
        TextView txvTitle;
        TextView txvValue;

        public static SleepIntervalHolder getHolder(View view) {
            return new SleepIntervalHolder(view);
        }

        public SleepIntervalHolder(View view) {
            super(view);
            txvTitle = (TextView) view.findViewById(R.id.txv_title);
            txvValue = (TextView) view.findViewById(R.id.txv_value);
        }
    }

    /**
     * Switch row holder; the Switch is looked up from the switch_control id.
     */
    public static class SleepSwitchHolder extends RecyclerView.ViewHolder {
        TextView txvTitle;
        Switch sleepSwitch;

        public static SleepSwitchHolder getHolder(View view) {
            return new SleepSwitchHolder(view);
        }

        public SleepSwitchHolder(View view) {
            super(view);
            txvTitle = (TextView) view.findViewById(R.id.txv_title);
            sleepSwitch = (Switch) view.findViewById(R.id.switch_control);
        }
    }

    public static class SleepHeaderHolder extends RecyclerView.ViewHolder {
        TextView txvTitle;

        public static SleepHeaderHolder getHolder(View view) {
            return new SleepHeaderHolder(view);
        }

        public SleepHeaderHolder(View view) {
            super(view);
            txvTitle = (TextView) view.findViewById(R.id.txv_title);
        }
    }

}
