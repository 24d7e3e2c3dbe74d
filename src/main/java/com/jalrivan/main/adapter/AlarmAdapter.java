/*
 * Shows alarms in a RecyclerView with time, weekdays and an on/off switch, and sends switch
 * changes through BodhiManager.settingAlarm. A switch change is turned back at once, with a
 * dialog, when BodhiManager reports no connection or an ongoing synchronization; otherwise the
 * alarm's on flag is set and settingAlarm is called. If that call fails, the flag and the switch
 * are restored without firing the switch listener again, and Listener.onError is called. The
 * adapter keeps one alarms list object whose contents the refresh, insert and remove methods
 * change, each followed by the matching notify call.
 */
package com.jalrivan.main.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.Alarm;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.listener.OnFetchListener;

import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter{
    public interface Listener {
        void onItemClick(Alarm alarm);
        void onItemLongClick(Alarm alarm);
        void onError();
    }

    /**
     * Looks up the row's time, weekdays and switch views once per created view.
     */
    public static class AlarmHolder extends RecyclerView.ViewHolder {
        TextView txvTime;
        TextView txvDays;
        Switch  switchOn;

        public static AlarmHolder getHolder(View view) {
            AlarmHolder holder = new AlarmHolder(view);
            return holder;
        }

        public AlarmHolder(View v) {
            super(v);
            this.txvTime = (TextView) v.findViewById(R.id.txv_time);
            this.txvDays = (TextView) v.findViewById(R.id.txv_days);
            this.switchOn = (Switch) v.findViewById(R.id.switch_control);
        }
    }

    public AlarmAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                Alarm alarm = (Alarm) v.getTag();
                listener.onItemClick(alarm);
            }
        }
    };

    /**
     * Returning true consumes the long press, so the row's click listener does not also fire.
     */
    View.OnLongClickListener onItemLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                Alarm alarm = (Alarm) v.getTag();
                listener.onItemLongClick(alarm);
            }
            return true;
        }
    };

    CompoundButton.OnCheckedChangeListener onSwitchCheckChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton switchButton, boolean b) {
            // Without a connection the switch is flipped back to its previous state and the alarm
            // is left unchanged.
            if(!BodhiManager.shared().isConnected()){
                switchButton.setChecked(!b);
                showDialogMessage(context.getString(R.string.Common_setting), context.getString(R.string.Error_11_11));
                return;
            }

            if (BodhiManager.shared().isSynchronization()) {
                switchButton.setChecked(!b);
                showSystembusyDialogFragment();
                return;
            }
            Logger.d("onSwitchCheckChanged b:" + b);
            // The alarm comes from the switch's tag, which onBindViewHolder sets before attaching
            // this listener.
            Alarm alarm = (Alarm) switchButton.getTag();
            final boolean isChecked = b;
            final Alarm item = alarm;
            final CompoundButton compoundButton = switchButton;
            Application.shared().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The alarm is updated before the request so settingAlarm receives the new on
                    // state.
                    item.setOn(isChecked);
                    Logger.d("onSwitchCheckChanged isOn:" + item.isOn());
                    BodhiManager.shared().settingAlarm(true, item, null, new OnFetchListener<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                        }

                        @Override
                        public void onFailure(DIException exception) {
                            exception.printStackTrace();
                            Application.shared().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener is removed while the switch is reset, so
                                    // restoring it does not start another settingAlarm call, and
                                    // is then attached again.
                                    item.setOn(!isChecked);
                                    compoundButton.setOnCheckedChangeListener(null);
                                    compoundButton.setChecked(!isChecked);
                                    compoundButton.setOnCheckedChangeListener(AlarmAdapter.this.onSwitchCheckChanged);
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    };

    /**
     * Builds and shows a simple dialog with a dismiss button that closes it.
     */
    private void showDialogMessage(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(com.jalrivan.kamartaj.R.mipmap.ic_launcher)
                .setPositiveButton(context.getString(R.string.Common_dismiss), null)
                .create()
                .show();
    }

    protected void showSystembusyDialogFragment() {
        showDialogMessage(context.getString(R.string.Common_titleSystemBusy), context.getString(R.string.Error_3_4));
    }

    Context context;
    Listener listener;
    /**
     * This list object is kept for the adapter's life; refresh copies into it instead of replacing
     * it.
     */
    List<Alarm> alarms = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_item, null);
        // Attached once per created view; the alarm is read from the row's tag at click time.
        view.setOnClickListener(onItemClick);
        view.setOnLongClickListener(onItemLongClick);

        return AlarmHolder.getHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlarmHolder myHolder = (AlarmHolder) holder;
        Alarm alarm = alarms.get(position);
        String time = DateHelper.shared().formatDateStringOnlyHourMinute(alarm.getTime());

        String days = alarm.getWeekdayString();

        myHolder.itemView.setTag(alarm);
        myHolder.txvTime.setText(time);
        myHolder.txvDays.setText(days);
        // Clearing the listener before setChecked keeps a recycled switch from sending the new
        // alarm's stored state back through settingAlarm.
        myHolder.switchOn.setOnCheckedChangeListener(null);
        myHolder.switchOn.setChecked(alarm.isOn());
        myHolder.switchOn.setTag(alarm);
        myHolder.switchOn.setOnCheckedChangeListener(onSwitchCheckChanged);
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    /**
     * Copies the given alarms, so later changes to the caller's list do not affect the rows; the
     * argument must not be null.
     */
    public void refresh(List<Alarm> alarms) {
        this.alarms.clear();
        this.alarms.addAll(alarms);
        notifyDataSetChanged();


    }

    /**
     * The alarm must already be in the list, found by indexOf through equals; the matching element
     * is replaced and only its row redrawn.
     */
    public void refreshItem(Alarm alarm) {
        int index = this.alarms.indexOf(alarm);
        this.alarms.set(index, alarm);
        notifyItemChanged(index);
    }

    public void insertAlarm(Alarm alarm){
        this.alarms.add(alarm);
        // The new alarm goes at the end, so with 3 alarms it lands at index 3, which is size() - 1
        // after adding.
        notifyItemInserted(alarms.size() - 1);
    }

    /**
     * The index must be a valid position; removal shifts later rows up, and notifyItemRemoved
     * animates that shift.
     */
    public void removeAlarm(int index){
        this.alarms.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Returns -1 when no element equals the given alarm.
     */
    public int getIndex(Alarm alarm){
        return this.alarms.indexOf(alarm);
    }
}
