/*
 * Builds the rows of a settings list from a shared array of row IDs, where a row's position is
 * simply the index of its ID in that array. getItemViewType maps each position to one of several
 * layouts, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it from
 * live device, connection and user state read at bind time. Taps on rows, the login button and the
 * account-link switch are passed to a listener that the owning screen must register. The refresh
 * methods rebind a single row after the caller learns that the beads, device info or firmware data
 * changed.
 */
package com.jalrivan.main.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.DataManager;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Settings;
import com.jalrivan.main.model.User;
import com.jalrivan.main.util.helper.Helper;

import jalrivan.com.core.util.Logger;

import java.util.Arrays;
import java.util.Locale;

/**
 * Adapter for Setting page RecyclerView
 */
public class SettingAdapter extends RecyclerView.Adapter {

    /**
     * Ordered row IDs; the index of an ID here is that row's adapter position, and getItemCount is
     * its length. It is static, so every adapter instance shares it, and the constructor replaces
     * it each time an adapter is built.
     */
    private static String[] ROW_LIST = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "12", "13", "14", "15"};
    /**
     * Row IDs, not positions: each is looked up with indexOf in ROW_LIST, so an ID missing from
     * the current list gives -1, which no adapter position ever equals, and that row is simply
     * never matched.
     */
    private static final String ROW_CATEGORY_0 = "0";
    private static final String ROW_HEADER = "1";
    private static final String ROW_BEAD = "2";
    private static final String ROW_PAIRING = "3";
    private static final String ROW_UPGRADE = "4";
    private static final String ROW_CATEGORY_1 = "5";
    private static final String ROW_NOTIFICATION = "6";
    private static final String ROW_SLEEP_SETTING = "7";
    private static final String ROW_ALARM = "8";
    private static final String ROW_CATEGORY_2 = "9";
    private static final String ROW_LINK_KKBOX = "10";
    private static final String ROW_CATEGORY_KKBOX = "11";
    private static final String ROW_CUSTOM = "12";
    private static final String ROW_CATEGORY_4 = "13";
    private static final String ROW_LOGINLOGOUT = "14";
    private static final String ROW_CATEGORY_BOTTOM = "15";
    private static final String ROW_SYNC = "16";

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM_HEADER_TYPE = 9001;
    private static final int ITEM_SIMPLE_TYPE = 9002;
    private static final int ITEM_SWITCH_TYPE = 9003;
    private static final int ITEM_FOOTER_TYPE = 9004;
    private static final int ITEM_CATEGORY_TYPE = 9005;
    private static final int ITEM_LOGOUT_TYPE = 9006;

    /**
     * Set only through setSettings; it stays null until then, and the switch-change handler checks
     * for null before writing to it.
     */
    private Settings settings;
    private Context context;
    /**
     * Null until setSettingAdapterInteractionListener is called; each click and touch handler
     * checks it first, so taps before registration do nothing.
     */
    private SettingAdapter.SettingAdapterInteraction listener;

    public void setRowList(){
    }

    /**
     * notifyDataSetChanged rebinds every visible row, not just the rows that read settings.
     */
    public void setSettings(Settings settings) {
        this.settings = settings;
        this.notifyDataSetChanged();
    }

    public void setSettingAdapterInteractionListener(SettingAdapter.SettingAdapterInteraction listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the owning screen for each actionable row; the adapter itself only reads state
     * and never changes pairing, login or linking.
     */
    public interface SettingAdapterInteraction {
        void onPairingAction(View v);

        void onUpgradeAction();

        void onBeadsAction(View v);

        void onNotificationsAction();

        void onLogout();

        void onLogin();

        void onAlarm();

        void onSleepSetting();

        /**
         * The argument is the negation of the switch's checked state read when the finger lifts;
         * see the touch handler in onBindViewHolder.
         */
        void onKKBoxLink(boolean notAllow);

        void onContactUs();

        void onBodhiSNClick();

        void onSyncData();
    }

    /**
     * Private so instances come from build. Choosing the row list here means the KKBOX rows appear
     * or disappear only when an adapter is built, not when the flag changes later.
     */
    private SettingAdapter(Context context) {
        this.context = context;

        // With KKBOX the list has 16 rows and "10" (link switch) and "11" (hint category) sit at
        // positions 10 and 11; without it the list has 14 rows, "12" (contact us) moves from
        // position 12 to 10, and both KKBOX IDs resolve to -1.
        if (DataManager.isCanUseKkbox()){
            ROW_LIST = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"};
        }else{
            ROW_LIST = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "12", "13", "14", "15"};
        }

        // Logs the pairing row's position, which is 3 in both list variants.
        Logger.d("SettingAdapter:"+Arrays.asList(ROW_LIST).indexOf(ROW_PAIRING));
    }

    /**
     * Static factory; the only way to create the adapter from outside this class.
     */
    public static SettingAdapter build(Context context) {
        return new SettingAdapter(context);
    }

    /**
     * Checks run in order and the first match wins; with the KKBOX list, position 1 is the header,
     * 10 the switch, 0/5/9/11/13/15 categories, 14 the login button, and 2/3/4/6/7/8/12 fall
     * through to the simple type.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == Arrays.asList(ROW_LIST).indexOf(ROW_HEADER)) {
            return ITEM_HEADER_TYPE;
        } else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_LINK_KKBOX)) {
            return ITEM_SWITCH_TYPE;
        } else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_CATEGORY_1) ||
                position == Arrays.asList(ROW_LIST).indexOf(ROW_CATEGORY_2) ||
                position == Arrays.asList(ROW_LIST).indexOf(ROW_CATEGORY_KKBOX) ||
                position == Arrays.asList(ROW_LIST).indexOf(ROW_CATEGORY_4) ||
                position == Arrays.asList(ROW_LIST).indexOf(ROW_CATEGORY_0) ||
                position == Arrays.asList(ROW_LIST).indexOf(ROW_CATEGORY_BOTTOM)){
            return ITEM_CATEGORY_TYPE;
        } else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_LOGINLOGOUT)) {
            return ITEM_LOGOUT_TYPE;
        } else {
            return ITEM_SIMPLE_TYPE;
        }
    }

    /**
     * Any code not matched by an earlier branch, which in practice is ITEM_SWITCH_TYPE, falls
     * through to the switch layout, so adding a new type needs its own branch ahead of the final
     * else.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_HEADER_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_header, null);
            return HeaderHolder.getHolder(view);
        } else if (viewType == ITEM_SIMPLE_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_list_simple_item, null);
            return SimpleItemHolder.getHolder(view);
        } else if (viewType == ITEM_FOOTER_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, null);
            return SimpleItemHolder.getHolder(view);
        } else if (viewType == ITEM_CATEGORY_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_list_category_item, null);
            return CategoryHolder.getHolder(view);
        }else if (viewType == ITEM_LOGOUT_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_list_logout_item, null);
            return ButtonItemHolder.getHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_list_switch_item, null);
            return SwitchHolder.getHolder(view);
        }
    }

    /**
     * Holders are recycled between positions of the same type, so each branch sets every view it
     * uses (text, colour, visibility, listener) again instead of relying on what a previous bind
     * left behind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Recomputed from the position rather than read from the holder, so the branch and the
        // cast below agree as long as getItemViewType is deterministic for a given ROW_LIST.
        int viewType = getItemViewType(position);

        // Read once per bind; rows reflect pairing as of this call and only change when the caller
        // rebinds them.
        final boolean isPaired = Device.isAlreadyPaired();

        if (viewType == ITEM_HEADER_TYPE) {
            final HeaderHolder headerHolder = (HeaderHolder) holder;
            String strBodhiStatus;
            if (BodhiManager.shared().isConnected()) {
                strBodhiStatus = context.getString(R.string.Pair_connected);
            } else {
                strBodhiStatus = context.getString(R.string.Common_connecting);
            }
            headerHolder.txvState.setText(strBodhiStatus);
            // Resets both containers to the paired/connecting layout first; only the not-paired,
            // not-connecting branch below flips them back.
            headerHolder.containerNoPairing.setVisibility(View.INVISIBLE);
            headerHolder.containerHeader.setVisibility(View.VISIBLE);

            // Builds e.g. "<label> 1.2.0 (15)" from the app's own versionName and versionCode; if
            // the package lookup fails the stack trace is printed and the previous text stays.
            try {
                String strSerial;
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                strSerial = String.format(Locale.getDefault(), "%s %s (%d)", context.getString(R.string.Settings_softwareVersion), pInfo.versionName, pInfo.versionCode);
                headerHolder.txvSerial.setText(strSerial);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Three header modes, chosen in this order: paired (full device details), connecting
            // (placeholders), or neither (the no-pairing container only).
            if (isPaired){
                String strType = Device.current().getDeviceTypeName();
                headerHolder.txvType.setText(strType);
                headerHolder.txvState.setText(strBodhiStatus);
                // Battery level is only shown while connected; a paired but disconnected device
                // shows the disconnected string instead.
                if (BodhiManager.shared().isConnected()) {
                    headerHolder.txvPower.setText(String.format(Locale.getDefault(), "%s %s", context.getString(R.string.Settings_batteryLife), Device.current().formattedBatteryPower()));
                } else {
                   headerHolder.txvPower.setText(context.getString((R.string.Common_disconnected)));
                }

                // "%s %d" needs getVersion to return an integral value, otherwise String.format
                // throws IllegalFormatConversionException.
                headerHolder.txvVersion.setText(String.format(Locale.getDefault(), "%s %d", context.getString(R.string.Settings_firmwareVersionFormat), Device.current().getVersion()));
                headerHolder.iconImgv.setVisibility(View.VISIBLE);

                // Unpair mode.
                headerHolder.containerHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBodhiSNClick();
                        }
                    }
                });

                // setOnClickListener makes the view clickable, so setClickable must come after it;
                // with an empty serial key the header is made unclickable and onBodhiSNClick
                // cannot fire.
                if (Application.shared().getBodhiFactorySetialNoIdentifierKey().equals("")) {
                    headerHolder.txvDeviceSN.setVisibility(View.GONE);
                    headerHolder.containerHeader.setClickable(false);
                } else {
                    // The serial that a tap copies, over the time the bracelet last reported.
                    headerHolder.txvDeviceSN.setText((Application.shared().getBodhiFactorySetialNoIdentifierKey() + "\n" + Device.deviceTime()).trim());
                    headerHolder.txvDeviceSN.setVisibility(View.VISIBLE);
                    headerHolder.containerHeader.setClickable(true);
                }

                // Pairing mode.
            } else if (BodhiManager.shared().isConnecting()){
                headerHolder.txvType.setText("");
                if (BodhiManager.shared().isConnecting())
                {
                    headerHolder.txvPower.setText(context.getString((R.string.Common_connecting)));
                }else{
                    headerHolder.iconImgv.setVisibility(View.VISIBLE);
                }
                // Firmware version is unknown while connecting, so "--" stands in for the number.
                headerHolder.txvVersion.setText(String.format(Locale.getDefault(), "%s %s", context.getString(R.string.Settings_firmwareVersionFormat), "--"));
            } else {
                // No pairing mode.
                headerHolder.containerHeader.setVisibility(View.INVISIBLE);
                // Swaps containers so only the prompt to pair is shown; the device detail texts
                // are left as they were and stay hidden.
                headerHolder.containerNoPairing.setVisibility(View.VISIBLE);
            }

            // Runs after every mode so a disabled Bluetooth adapter overrides whatever power text
            // was set above.
            if (!BodhiManager.shared().isBluetoothEnable()){
                headerHolder.txvPower.setText(context.getString((R.string.Common_noBluetooth)));
            }
        } else if (viewType == ITEM_SIMPLE_TYPE) {
            final SimpleItemHolder simpleHolder = (SimpleItemHolder) holder;
            // Resets the value colour because the upgrade row may have greyed it out on a previous
            // bind of this recycled holder.
            Helper.setTextColor(R.color.colorSecondaryText, simpleHolder.txvValue);
            if (position == Arrays.asList(ROW_LIST).indexOf(ROW_BEAD)) {
                simpleHolder.divider.setVisibility(View.VISIBLE);
                simpleHolder.iconImgv.setImageResource(R.drawable.icon_settings_beads_number);
                simpleHolder.txvTitle.setText(context.getString(R.string.Settings_beadsCountTitle));
                // Rows that need a paired device grey their title when unpaired but stay
                // clickable; the listener decides what a tap does in that state.
                if (isPaired) {
                    simpleHolder.txvValue.setText(Device.current().getBeadsDisplayString());
                    Helper.setTextColor(R.color.colorSecondaryText, simpleHolder.txvTitle);
                } else {
                    simpleHolder.txvValue.setText("");
                    Helper.setTextColor(R.color.disable_text_color, simpleHolder.txvTitle);
                }
            } else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_PAIRING)) {
                simpleHolder.divider.setVisibility(View.VISIBLE);
                simpleHolder.iconImgv.setImageResource(R.drawable.icon_settings_pair);
                Helper.setTextColor(R.color.colorSecondaryText, simpleHolder.txvTitle);

                // Unpair mode.
                if (isPaired ){
                    simpleHolder.txvTitle.setText(context.getString(R.string.Settings_unpair));
                    // Pairing mode.
                } else {
                    simpleHolder.txvTitle.setText(context.getString(R.string.Settings_pair));
                }
                simpleHolder.txvValue.setText("");
            } else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_UPGRADE)) {
                simpleHolder.divider.setVisibility(View.VISIBLE);
                simpleHolder.iconImgv.setImageResource(R.drawable.icon_settings_firmware_update);
                simpleHolder.txvTitle.setText(context.getString(R.string.Settings_firmwareUpgrade));
                if (isPaired) {
                    if (BodhiManager.shared().isConnected()) {
                        // A version of 0 is displayed as "--"; any other value is shown as its
                        // decimal string.
                        String strVersion = (Device.current().getVersion() == 0) ? "--" : String.valueOf(Device.current().getVersion());
                        simpleHolder.txvValue.setText(strVersion);
                        Helper.setTextColor(R.color.colorSecondaryText, simpleHolder.txvTitle);
                    } else {
                        String strVersion = (Device.current().getVersion() == 0) ? "--" : String.valueOf(Device.current().getVersion());
                        simpleHolder.txvValue.setText(strVersion);
                        Helper.setTextColor(R.color.disable_text_color, simpleHolder.txvValue);
                        Helper.setTextColor(R.color.disable_text_color, simpleHolder.txvTitle);
                    }
                } else {
                    simpleHolder.txvValue.setText("");
                    Helper.setTextColor(R.color.disable_text_color, simpleHolder.txvTitle);
                }
            }else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_NOTIFICATION)) {
                if (isPaired){
                    Helper.setTextColor(R.color.colorSecondaryText, simpleHolder.txvTitle);
                }else{
                    Helper.setTextColor(R.color.disable_text_color, simpleHolder.txvTitle);
                }
                simpleHolder.divider.setVisibility(View.VISIBLE);
                simpleHolder.iconImgv.setImageResource(R.drawable.icon_settings_notification);
                simpleHolder.txvTitle.setText(context.getString(R.string.Settings_notificationSettings));
                simpleHolder.txvValue.setText("");
            } else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_SLEEP_SETTING)) {
                if (isPaired){
                    Helper.setTextColor(R.color.colorSecondaryText, simpleHolder.txvTitle);
                } else{
                    Helper.setTextColor(R.color.disable_text_color, simpleHolder.txvTitle);
                }
                simpleHolder.iconImgv.setImageResource(R.drawable.icon_sleep);
                simpleHolder.txvTitle.setText(context.getString(R.string.Settings_sleepSetting));
                simpleHolder.txvValue.setText("");
                simpleHolder.divider.setVisibility(View.VISIBLE);

            } else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_ALARM)) {
                if (isPaired){
                    Helper.setTextColor(R.color.colorSecondaryText, simpleHolder.txvTitle);
                } else{
                    Helper.setTextColor(R.color.disable_text_color, simpleHolder.txvTitle);
                }
                simpleHolder.divider.setVisibility(View.VISIBLE);
                simpleHolder.iconImgv.setImageResource(R.drawable.icon_settings_alarm);
                simpleHolder.txvTitle.setText(context.getString(R.string.Settings_alarms));
                simpleHolder.txvValue.setText("");

            } else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_CUSTOM)) {
                simpleHolder.divider.setVisibility(View.VISIBLE);
                Helper.setTextColor(R.color.colorSecondaryText, simpleHolder.txvTitle);
                simpleHolder.iconImgv.setImageResource(R.drawable.icon_settings_call);
                simpleHolder.txvTitle.setText(context.getString(R.string.Settings_contactUs));
                simpleHolder.txvValue.setText("");
            }else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_SYNC)) {
                simpleHolder.txvTitle.setText("手動同步數據 (測試用)");
                simpleHolder.txvValue.setText("");
            }

            // position is captured when the row is bound, so the tap is dispatched for the row
            // this holder showed at that bind; a new listener replaces the old one on every bind.
            simpleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    // Same indexOf lookup as in binding, so each branch fires only for the row
                    // whose ID matches this position.
                    if (position == Arrays.asList(ROW_LIST).indexOf(ROW_PAIRING)) {
                        listener.onPairingAction(v);
                    } else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_UPGRADE)) {
                        listener.onUpgradeAction();
                    } else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_BEAD)) {
                        listener.onBeadsAction(v);
                    } else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_NOTIFICATION)) {
                        listener.onNotificationsAction();
                    } else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_LOGINLOGOUT)) {
                        if (User.current().isLogin()) {
                            listener.onLogout();
                        } else {
                            listener.onLogin();
                        }
                    }  else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_ALARM)) {
                        listener.onAlarm();
                    }  else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_CUSTOM)) {
                        listener.onContactUs();
                    }  else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_SLEEP_SETTING)) {
                        listener.onSleepSetting();
                    } else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_SYNC)) {
                        listener.onSyncData();
                    }
                }
            });
        } else if (viewType == ITEM_SWITCH_TYPE) {
            final SettingAdapter.SwitchHolder switchHolder = (SwitchHolder) holder;
            if (position == Arrays.asList(ROW_LIST).indexOf(ROW_LINK_KKBOX)) {
                switchHolder.txvTitle.setText(context.getString(R.string.Settings_linkKKBOXAccount));
                switchHolder.iconImgv.setVisibility(View.GONE);
                // The switch reflects whether an access token exists: null means unchecked, any
                // non-null token means checked.
                switchHolder.switchControl.setChecked(Application.shared().getUserKKBOXAccressToken() == null ? false: true);
                // A touch listener is used instead of a checked-change listener, so setChecked
                // above does not trigger the callback during binding.
                switchHolder.switchControl.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // The touch listener runs before the Switch handles the event, so
                        // isChecked still holds the pre-tap state; an unchecked switch (no token)
                        // passes true.
                        if (motionEvent.getAction() ==MotionEvent.ACTION_UP && listener != null) {
                            listener.onKKBoxLink(switchHolder.switchControl.isChecked()?false:true);
                        }
                        // Returning false lets the Switch still process the touch and toggle
                        // itself visually.
                        return false;
                    }
                });
            } else {
                switchHolder.switchControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (settings != null) {
                            settings.setSimpleMode(isChecked);
                        }
                    }
                });
            }
        } else if (viewType == ITEM_LOGOUT_TYPE) {
            // Only the login/logout row uses this type, and the position check below guards the
            // cast result's use.
            ButtonItemHolder logoutViewType = (ButtonItemHolder) holder;
            if (position == Arrays.asList(ROW_LIST).indexOf(ROW_LOGINLOGOUT)) {
                // A NullPointerException while reading the login state is caught and printed,
                // leaving the button's previous text in place.
                try {
                    if (User.current().isLogin()) {
                        logoutViewType.button.setText(context.getString(R.string.Settings_logout));
                    } else {
                        logoutViewType.button.setText(context.getString(R.string.Common_login));
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
                logoutViewType.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener == null) {
                            return;
                        }
                        // Login state is read again at tap time, so the callback follows the
                        // current state even if the text has not been refreshed.
                        if (User.current().isLogin()) {
                            listener.onLogout();
                        } else {
                            listener.onLogin();
                        }
                    }
                });
            }
        }else if (viewType == ITEM_CATEGORY_TYPE) {
            CategoryHolder categoryHolder = (CategoryHolder) holder;

            // Hidden by default on every bind so recycled category holders do not keep the KKBOX
            // hint text.
            categoryHolder.txvContent.setVisibility(View.GONE);

            if (position == Arrays.asList(ROW_LIST).indexOf(ROW_CATEGORY_KKBOX)) {
                categoryHolder.txvContent.setVisibility(View.VISIBLE);
                categoryHolder.txvContent.setText(context.getString(R.string.Settings_linkKKBOXAccountHint));
            }else if (position == Arrays.asList(ROW_LIST).indexOf(ROW_CATEGORY_BOTTOM)) {
                // INVISIBLE keeps the text view's space, giving the bottom category a gap that
                // GONE would remove.
                categoryHolder.txvContent.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // 16 rows with KKBOX enabled at build time, 14 without.
        return ROW_LIST.length;
    }

    /**
     * Rebinds only the beads row; ROW_BEAD is present in both lists, at position 2.
     */
    public void refreshBeads() {
        int position = Arrays.asList(ROW_LIST).indexOf(ROW_BEAD);
        notifyItemChanged(position);
    }

    /**
     * Rebinds the header row at position 1, which re-reads connection, battery, firmware and
     * serial state.
     */
    public void refreshDeviceInfo() {
        int position = Arrays.asList(ROW_LIST).indexOf(ROW_HEADER);
        notifyItemChanged(position);
    }

    /**
     * Rebinds the firmware upgrade row at position 4 so its version text and colours follow the
     * current connection.
     */
    public void refreshUpgrade() {
        int position = Arrays.asList(ROW_LIST).indexOf(ROW_UPGRADE);
        notifyItemChanged(position);
    }

    /**
     * Caches the header's child views once per holder so binding avoids repeated findViewById
     * lookups.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView txvType;
        TextView txvSerial;
        TextView txvState;
        TextView txvPower;
        TextView txvVersion;
        TextView txvDeviceSN;
        ViewGroup containerHeader;
        ViewGroup containerNoPairing;
        ImageView iconImgv = null;
        View divider;

        public HeaderHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            txvDeviceSN = (TextView) itemView.findViewById(R.id.txv_device_sn);
            iconImgv = (ImageView) itemView.findViewById(R.id.imgv_bodhi);
            txvType = (TextView) itemView.findViewById(R.id.txv_bodhi_type);
            txvSerial = (TextView) itemView.findViewById(R.id.txv_serial);
            txvState = (TextView) itemView.findViewById(R.id.txv_connect_state);
            txvPower = (TextView) itemView.findViewById(R.id.txv_power);
            txvVersion = (TextView) itemView.findViewById(R.id.txv_version);
            containerNoPairing = (ViewGroup) itemView.findViewById(R.id.container_no_pairing);
            containerHeader = (ViewGroup) itemView.findViewById(R.id.container_header);
        }

        public static HeaderHolder getHolder(View itemView) {
            return new HeaderHolder(itemView);
        }
    }

    /**
     * Shared icon and title fields for the simple and switch holders; subclasses look them up by
     * their own IDs.
     */
    static abstract class BaseItemHolder extends RecyclerView.ViewHolder {
        ImageView iconImgv;
        TextView txvTitle;

        public BaseItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Used both for the simple layout and the footer layout, so those layouts need the same child
     * IDs or the lookups give null fields.
     */
    private static class SimpleItemHolder extends BaseItemHolder {
        TextView txvValue;
        View divider;

        public static SimpleItemHolder getHolder(View itemView) {
            return new SimpleItemHolder(itemView);
        }

        public SimpleItemHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            iconImgv = (ImageView) itemView.findViewById(R.id.imgv_icon);
            txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
            txvValue = (TextView) itemView.findViewById(R.id.txv_value);

        }
    }

    /**
     * Holds the single button of the login/logout row.
     */
    private static class ButtonItemHolder extends RecyclerView.ViewHolder {
        Button button;

        public static ButtonItemHolder getHolder(View itemView) {
            return new ButtonItemHolder(itemView);
        }

        public ButtonItemHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.button);
        }
    }

    /**
     * Icon, title and switch of the account-link row.
     */
    private static class SwitchHolder extends BaseItemHolder {
        Switch switchControl;

        public static SwitchHolder getHolder(View itemView) {
            return new SwitchHolder(itemView);
        }

        public SwitchHolder(View itemView) {
            super(itemView);
            iconImgv = (ImageView) itemView.findViewById(R.id.imgv_icon);
            txvTitle = (TextView) itemView.findViewById(R.id.txv_title);
            switchControl = (Switch) itemView.findViewById(R.id.switch_control);
        }
    }

    /**
     * Category separator with an optional hint text that onBindViewHolder shows, hides or blanks
     * per row.
     */
    private static class CategoryHolder extends RecyclerView.ViewHolder {
        TextView txvContent;

        public static CategoryHolder getHolder(View itemView) {
            return new CategoryHolder(itemView);
        }

        public CategoryHolder(View itemView) {
            super(itemView);
            txvContent = (TextView) itemView.findViewById(R.id.txv_content);
        }
    }
}
