/*
 * Builds the notification settings screen as a fixed list of rows: section headers, on/off
 * switches and tappable rows that show a formatted value. getRows fixes the row order once in the
 * constructor. Each Row's index then decides which Notifications field a bind reads and which
 * action a click or toggle triggers. The Notifications object must be set with setNotifyItem
 * before any switch or value row is bound, because binding reads it directly. Toggling a switch
 * writes the new state into that shared object and reports it to the Listener. Tapping a value row
 * only hands the view to the Listener, and the refresh methods redraw single rows by their fixed
 * positions.
 */
package com.jalrivan.main.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.Notifications;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {

    /**
     * Receives taps and toggles. Every call site checks it for null, so with no listener taps do
     * nothing and the incoming-call switch is forced back to off.
     */
    private Listener listener;
    /**
     * Settings model shared with the caller: read on every switch and value bind, written on
     * toggles. It is not null-checked, so binding such a row before setNotifyItem throws.
     */
    private Notifications notifyItem;

    /**
     * Replaced by getRows in the constructor. Its 13 entries, in that order, are the adapter
     * positions that the refresh methods hard-code.
     */
    private List<Row> items = new ArrayList<>();

    /**
     * Values for Row.index. They identify which setting a row edits and are not adapter positions;
     * header rows use -1 instead.
     */
    private static final int ROW_HEADER = 0;
    private static final int ROW_PHONE_CALL_NOTIFY = 1;
    private static final int ROW_DRINK_NOTIFY = 3;
    private static final int ROW_ZEN_NOTIFY = 4;
    private static final int ROW_SIT_NOTIFY_SWITCH = 5;
    private static final int ROW_SOCIAL_NOTIFY = 6;
    private static final int ROW_SLEEP_NOTIFY = 7;
    private static final int ROW_SIT_NOTIFY_ON = 8;
    private static final int ROW_SIT_NOTIFY_INTERVAL = 9;
    private static final int ROW_SLEEP_NOTIFY_ON = 10;
    private static final int ROW_DRINK_NOTIFY_ON = 11;
    private static final int ROW_DRINK_NOTIFY_INTERVAL = 12;
    private static final int ITEM_ROWS = 8;
    private static final int ROW_SIT_NOTIFY = 2;

    /**
     * View types stored on each Row. Any value other than header or switch falls through to the
     * simple layout in onCreateViewHolder.
     */
    private static final int ITEM_HEADER_TYPE = 9001;
    private static final int ITEM_SIMPLE_TYPE = 9002;
    private static final int ITEM_SWITCH_TYPE = 9003;
    private Context context;

    /**
     * Instances are created only through build.
     */
    private NotificationAdapter(Context context) {
        this.context = context;
        items = getRows();
    }

    public void setNotifyItem(Notifications notifyItem) {
        this.notifyItem = notifyItem;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public static NotificationAdapter build(Context context) {
        return new NotificationAdapter(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (items.size() == 0) {
            return ITEM_SIMPLE_TYPE;
        }
        return items.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
            if (viewType == ITEM_HEADER_TYPE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recently_header_item, null);
                holder = HeaderHolder.getHolder(view);
            } else if (viewType == ITEM_SWITCH_TYPE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_switch_item, null);
                holder = SwitchHolder.getHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_simple_item, null);
                holder = SimpleItemHolder.getHolder(view);
            }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        Row row = items.get(position);

        if (viewType == ITEM_HEADER_TYPE) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.txvTitle.setText(row.title);

        } else if (viewType == ITEM_SIMPLE_TYPE) {
            SimpleItemHolder itemHolder = (SimpleItemHolder) holder;
            itemHolder.txvTitle.setText(row.title);
            // The divider is shown by default and hidden only on rows that close a section, such
            // as the interval rows. Without this reset, a reused holder would keep a hidden
            // divider.
            itemHolder.divider.setVisibility(View.VISIBLE);

            // The value text is chosen by Row.index from the matching formatted getter on
            // notifyItem.
            switch (row.index) {
                case ROW_SIT_NOTIFY:
                    itemHolder.txvValue.setText(notifyItem.getSitFormatedString());
                    break;
                case ROW_SIT_NOTIFY_INTERVAL:
                    itemHolder.divider.setVisibility(View.INVISIBLE);
                    itemHolder.txvValue.setText(notifyItem.getFormaatedSitInterval());
                    break;
                case ROW_DRINK_NOTIFY:
                    itemHolder.txvValue.setText(notifyItem.getDrinkFormatedString());
                    break;
                case ROW_DRINK_NOTIFY_INTERVAL:
                    itemHolder.divider.setVisibility(View.INVISIBLE);
                    itemHolder.txvValue.setText(notifyItem.getFormattedDrinkInterval());
                    break;
                case ROW_ZEN_NOTIFY:
                    itemHolder.txvValue.setText(notifyItem.getFormatedPracticeString());
                    break;
                case ROW_SLEEP_NOTIFY:
                    itemHolder.divider.setVisibility(View.INVISIBLE);
                    itemHolder.txvValue.setText(notifyItem.getFormattedSleepString());
                    break;
            }

            // The click handler reads the Row back from the view's tag rather than from this
            // bind's local variables.
            itemHolder.itemView.setTag(row);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) return;
                    Row r = (Row) v.getTag();
                    // Each tappable index maps to one Listener method that receives the tapped
                    // view. The Listener opens whatever editor it chooses.
                    if (r.index == ROW_SIT_NOTIFY) {
                        listener.onSitNotify(v);
                    } else if (r.index == ROW_DRINK_NOTIFY) {
                        listener.onDrinkNotify(v);
                    } else if (r.index == ROW_ZEN_NOTIFY) {
                        listener.onPracticeNotify(v);
                    } else if (r.index == ROW_SLEEP_NOTIFY) {
                        listener.onSleepNotify(v);
                    } else if (r.index == ROW_DRINK_NOTIFY_INTERVAL) {
                        listener.onDrinkNoitfyInterval(v);
                    } else if(r.index == ROW_SIT_NOTIFY_INTERVAL){
                        listener.onSitNotifyInterval(v);
                    }
                }
            });

        } else if (viewType == ITEM_SWITCH_TYPE) {
            SwitchHolder switchHolder = (SwitchHolder) holder;
            switchHolder.txvTitle.setText(row.title);
            // The listener left on this reused holder by an earlier bind is detached, so the
            // setChecked calls below do not reach it.
            switchHolder.switchControl.setOnCheckedChangeListener(null);
            // The tag lets the checked-change listener recover which setting the switch belongs
            // to.
            switchHolder.switchControl.setTag(row);
            // Enabled state and title colour are restored because the incoming-call branch may
            // have disabled and greyed this reused holder.
            switchHolder.switchControl.setEnabled(true);
            switchHolder.txvTitle.setTextColor(switchHolder.defaultTitleColors);
            switchHolder.divider.setVisibility(View.VISIBLE);

            switch (row.index) {
                case ROW_PHONE_CALL_NOTIFY:
                    // Without the telephony feature, the switch is disabled and its title greyed.
                    // The stored incoming-call value is not applied to the switch.
                    PackageManager pm  = context.getPackageManager();
                    boolean isSupported;
                    isSupported = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

                    if (isSupported) {
                        switchHolder.switchControl.setEnabled(true);
                        switchHolder.switchControl.setChecked(notifyItem.isIncomingCall());
                    } else {
                        switchHolder.switchControl.setEnabled(false);
                        switchHolder.txvTitle.setTextColor(Application.shared().getResources().getColor(R.color.disable_text_color));
                    }
                    break;
                case ROW_SIT_NOTIFY_SWITCH:
                    switchHolder.switchControl.setChecked(notifyItem.isSitNotify());
                    break;
                case ROW_DRINK_NOTIFY_ON:
                    switchHolder.switchControl.setChecked(notifyItem.isDrinkNotifyOn());
                    break;
                case ROW_SOCIAL_NOTIFY:
                    switchHolder.divider.setVisibility(View.INVISIBLE);
                    switchHolder.switchControl.setChecked(notifyItem.isSocialNotify());
                    break;
                case ROW_SIT_NOTIFY_ON:
                    switchHolder.switchControl.setChecked(notifyItem.isSitNotifyOn());
                    break;
                case ROW_SLEEP_NOTIFY_ON:
                    switchHolder.switchControl.setChecked(notifyItem.isSleepNotifyOn());
                    break;
            }

            // Attached last, so the setChecked calls above, which only mirror stored state, are
            // not handled as user toggles.
            switchHolder.switchControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Row row = (Row) buttonView.getTag();
                    switch (row.index) {
                        // Incoming-call can be stored only when a listener exists and
                        // shouldSupportPhoneCall returns true. Otherwise the switch is forced to
                        // off and notifyItem is left unchanged. Turning it off with a refusing
                        // listener calls setChecked(false) on an already-off switch, so nothing
                        // more happens.
                        case ROW_PHONE_CALL_NOTIFY:
                            if (listener != null) {
                                if(listener.shouldSupportPhoneCall()){
                                    notifyItem.setIncomingCall(isChecked);
                                }else {
                                    buttonView.setChecked(false);
                                }
                            } else {
                                buttonView.setChecked(false);
                            }

                            break;
                        case ROW_SIT_NOTIFY_ON:
                            // The stand-up switch needs a connected device. The switch is flipped
                            // back with this listener detached so the revert is not handled as a
                            // new toggle, then the listener is reattached and an error dialog is
                            // shown.
                            if (!BodhiManager.shared().isConnected()) {
                                buttonView.setOnCheckedChangeListener(null);
                                buttonView.setChecked(!isChecked);
                                buttonView.setOnCheckedChangeListener(this);
                                showDialogMessage(context.getString(R.string.Common_setting), context.getString(R.string.Error_11_11));
                                return;
                            }

                            // While a synchronization is running, a busy dialog is shown and
                            // neither notifyItem nor the listener receives the new value.
                            if (BodhiManager.shared().isSynchronization()) {
                                showSystembusyDialogFragment();
                                return;
                            }
                            // notifyItem already holds the new state when the listener is called.
                            notifyItem.setSitNotifyOn(isChecked);
                            if (listener != null) {
                                listener.onSitNotifyOn(isChecked);
                            }
                            break;
                        case ROW_SLEEP_NOTIFY_ON:
                            if (!BodhiManager.shared().isConnected()) {
                                buttonView.setChecked(!isChecked);
                                showDialogMessage(context.getString(R.string.Common_setting), context.getString(R.string.Error_11_11));
                                return;
                            }

                            if (BodhiManager.shared().isSynchronization()) {
                                showSystembusyDialogFragment();
                                return;
                            }
                            // The sleep switch follows the same connected, then not-synchronizing,
                            // then store-and-report order as the stand-up switch.
                            notifyItem.setSleepNotifyOn(isChecked);
                            if (listener != null) {
                                listener.onSleepNotifyOn(isChecked);
                            }
                            break;
                        case ROW_DRINK_NOTIFY_ON:
                            // The drink switch has no connection or synchronization check. It
                            // stores the value and reports it.
                            notifyItem.setDrinkNotifyOn(isChecked);
                            if (listener != null) {
                                listener.onDrinkNotifyOn(isChecked);
                            }
                            break;
                        case ROW_SOCIAL_NOTIFY:
                            // The community switch is only reported to the listener and is not
                            // written into notifyItem.
                            if (listener != null) {
                                listener.onSocialNotify(isChecked);
                            }
                            break;
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Always 13 after construction, since items is never changed afterwards.
        return items.size();
    }


    public void refreshSitNotifySwitch() {
        // Positions come from the order in getRows: 3 is the stand-up switch, 4 its period and 5
        // its interval. Reordering getRows requires updating these numbers.
        this.notifyItemChanged(3);
    }

    public void refreshSitAlarmTime() {
        this.notifyItemChanged(4);
    }

    public void refreshSitInterval() {
        this.notifyItemChanged(5);
    }

    public void refreshSleepNotifyTime() {
        this.notifyItemChanged(8);
    }

    public void refreshDrinkAlarmTime() {
        // Position 8 is the drink period row and 9 the drink interval row.
        this.notifyItemChanged(8);
    }

    public void refreshDrinkInterval() {
        this.notifyItemChanged(9);
    }

    public void refreshZenAlarmTime() {
        // Position 11 is the practice reminder and 12 the community switch.
        this.notifyItemChanged(11);
    }

    public void refreshSocialNotifiy() {
        this.notifyItemChanged(12);
    }


    /**
     * The order here defines adapter positions. 0 is the bead header and 1 the incoming-call
     * switch. 2-5 are the stand-up header, switch, period and interval. 6-9 are the same for
     * drink. 10-12 are the push header, the practice reminder and the community push switch.
     */
    private List<Row> getRows() {
        // Labels are resolved from resources once, at construction. A later locale change is only
        // reflected by a new adapter.
        List<Row> items = new ArrayList<>();
        items.add(new Row(ITEM_HEADER_TYPE, context.getString(R.string.Settings_notificationsSectionBead), -1));
        items.add(new Row(ITEM_SWITCH_TYPE, context.getString(R.string.Settings_incomingCallNotification), ROW_PHONE_CALL_NOTIFY));

        items.add(new Row(ITEM_HEADER_TYPE, context.getString(R.string.Settings_notificationsSectionStandup), -1));
        items.add(new Row(ITEM_SWITCH_TYPE, context.getString(R.string.Common_switchTitle), ROW_SIT_NOTIFY_ON));
        items.add(new Row(ITEM_SIMPLE_TYPE, context.getString(R.string.Settings_notificationPeriod), ROW_SIT_NOTIFY));
        items.add(new Row(ITEM_SIMPLE_TYPE, context.getString(R.string.Common_notificationInterval), ROW_SIT_NOTIFY_INTERVAL));

        items.add(new Row(ITEM_HEADER_TYPE, context.getString(R.string.Settings_notificationsSectionDrink), -1));
        items.add(new Row(ITEM_SWITCH_TYPE, context.getString(R.string.Common_switchTitle), ROW_DRINK_NOTIFY_ON));
        items.add(new Row(ITEM_SIMPLE_TYPE, context.getString(R.string.Settings_notificationPeriod), ROW_DRINK_NOTIFY));
        items.add(new Row(ITEM_SIMPLE_TYPE, context.getString(R.string.Common_notificationInterval), ROW_DRINK_NOTIFY_INTERVAL));

        items.add(new Row(ITEM_HEADER_TYPE, context.getString(R.string.Settings_notificationsSectionPush), -1));
        items.add(new Row(ITEM_SIMPLE_TYPE, context.getString(R.string.Settings_remindZenTime), ROW_ZEN_NOTIFY));
        items.add(new Row(ITEM_SWITCH_TYPE, context.getString(R.string.Community_shortTitle), ROW_SOCIAL_NOTIFY));
        return items;
    }


    /**
     * One list entry: viewType selects the layout, index selects the setting (-1 for headers), and
     * title holds the already-resolved label.
     */
    private class Row {
        String title;
        int viewType;
        int index;

        private Row(int viewType, String title, int index) {
            this.viewType = viewType;
            this.title = title;
            this.index = index;
        }
    }


    public static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView txvTitle;

        public static HeaderHolder getHolder(View view) {
            return new HeaderHolder(view);
        }

        public HeaderHolder(View itemView) {
            super(itemView);
            txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
        }
    }

    /**
     * Fields shared by the value and switch holders. Each subclass looks them up in its own
     * layout.
     */
    abstract static class BaseItemHolder extends RecyclerView.ViewHolder {
        ImageView iconImgv;
        TextView txvTitle;

        public BaseItemHolder(View itemView) {
            super(itemView);
        }
    }


    private static class SimpleItemHolder extends BaseItemHolder {
        View divider;
        TextView txvValue;
        public static SimpleItemHolder getHolder(View view) {
            return new SimpleItemHolder(view);
        }

        public SimpleItemHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            iconImgv = (ImageView) itemView.findViewById(R.id.imgv_icon);
            txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
            txvValue = (TextView) itemView.findViewById(R.id.txv_value);

        }
    }

    private static class SwitchHolder extends BaseItemHolder {
        Switch switchControl;
        View divider;
        /**
         * Captured from the inflated layout at creation, so a bind can restore the title colour
         * after a greyed incoming-call row.
         */
        ColorStateList defaultTitleColors;
        public static SwitchHolder getHolder(View view) {
            return new SwitchHolder(view);
        }

        public SwitchHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            iconImgv = (ImageView) itemView.findViewById(R.id.imgv_icon);
            txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
            defaultTitleColors = txvTitle.getTextColors();
            switchControl = (Switch) itemView.findViewById(R.id.switch_control);
        }
    }

    /**
     * Shows a dialog whose only button dismisses it with no action. It uses the adapter's context,
     * so the context passed to build must be able to host a dialog, such as an Activity.
     */
    private void showDialogMessage(String title, String message) {
        new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message).setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(context.getString(R.string.Common_dismiss), null).create().show();
    }

    /**
     * Shown when a device-backed switch is toggled during synchronization.
     */
    protected void showSystembusyDialogFragment() {
        showDialogMessage(context.getString(R.string.Common_titleSystemBusy), context.getString(R.string.Error_3_4));
    }

    /**
     * Methods that take a View come from taps on value rows, and boolean methods from switch
     * toggles. shouldSupportPhoneCall decides whether incoming-call may be turned on.
     */
    public interface Listener {
        void onSitNotify(View v);

        void onSitNotifyOn(boolean isChecked);

        void onDrinkNotify(View v);

        void onDrinkNotifyOn(boolean isChecked);

        void onSleepNotify(View v);

        void onSleepNotifyOn(boolean isChecked);

        void onPracticeNotify(View v);

        void onSocialNotify(boolean isChecked);

        void onDrinkNoitfyInterval(View v);

        void onSitNotifyInterval(View v);
        boolean shouldSupportPhoneCall();
    }

}
