/*
 * Shows one day of activity, device battery and connection state on the main screen, with a week
 * calendar strip and a horizontal pager kept in step. Pager page 10000 is today and each lower
 * page is one day earlier, so currentDate is derived from the page index. The calendar and the
 * pager update each other, and a timestamp throttle drops the echo callbacks this causes. Every
 * screen refresh is posted as a message to mHandler, so work started from Timer threads, fetch
 * callbacks or broadcasts reaches the views through one queue and is dropped once the fragment is
 * no longer added. A one-second Timer counts ticks while no device is connected, and after ten
 * ticks it turns the connecting label into a disconnected one; the fragment also parses the ecal
 * files into Realm when their stored version is stale.
 */
package com.jalrivan.main.module.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrazo.HorizontalExpCalendar;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.DataManager;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.MainPageAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.manager.AnalyticsManager;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.LotusManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.listener.OnFetchListener;
import com.jalrivan.main.util.protocol.ConnectionProtocol;
import com.jalrivan.main.util.protocol.RefreshingProtocol;
import com.jalrivan.main.util.protocol.ResetProtocol;
import com.jalrivan.main.view.AlertDialogBuilder;
import com.jalrivan.main.xmlpullreader.EcalParser;
import com.jalrivan.main.xmlpullreader.XmlEcalParser;

import jalrivan.com.core.response.DeviceInfoResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.DateTime;

/**
 * Serves as the host's connection, refresh and reset listener through the three protocol
 * interfaces; the pager, calendar and timer state below is shared by these callbacks and by the
 * lifecycle methods.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, ConnectionProtocol, RefreshingProtocol, ResetProtocol {

    /**
     * Day of week of currentDate as Calendar numbers it (Sunday 1 to Saturday 7), recomputed on
     * each calendar scroll, with Sunday then moved to 8.
     */
    private int CurrentDateOfWeek;
    private boolean isDataChanged = false;
    /**
     * Message codes for mHandler; each maps to one routine in handleMessage, and the first two
     * drive the connecting and disconnected battery label.
     */
    public static final int HANDLER_MESSAGE_NO_CONNECT_STATE_HINT = 0;
    public static final int HANDLER_MESSAGE_CONNECTING_STATE_HINT = 1;
    public static final int HANDLER_MESSAGE_REFLASH_BODHI_TODAY = 2;
    public static final int HANDLER_MESSAGE_REFLASH_WALK_TODAY = 3;
    public static final int HANDLER_MESSAGE_REFLASH_ZEN_TODAY = 4;
    public static final int HANDLER_MESSAGE_REFLASH_POWER_UI = 5;

    private ViewPager viewPager;
    private View rootView;
    private ActivityPagerAdapter pagerAdapter;
    private MainPageAdapter pagerItemAdapter;
    private Date currentDate = new Date();
    private TextView txvTitle;
    private TextView txvPower;
    private ImageView imgvPower;
    private HorizontalExpCalendar calendar;
    private ImageButton btnBluetooth;
    private ImageButton btnArrow;
    /**
     * Time in ms of the last accepted calendar or page callback; later callbacks within 400 ms
     * (calendar) or 200 ms (pager) of it are ignored.
     */
    private long updateUITimer;
    /**
     * Pager index for today; index 10000 - n is n days before today, and because getCount returns
     * 10001 no page lies after today.
     */
    private static final int DEFAULT_POSITION = 10000;
    /**
     * Set by each accepted onPageSelected and otherwise only read in log lines.
     */
    private int previousPosition = DEFAULT_POSITION;
    /**
     * End of the day on which this fragment was created; checkEndOfDate compares the clock with it
     * to detect a day change.
     */
    private Date endOfDate = DateHelper.shared().getDateEnd(new Date());
    private LottieAnimationView loadingView;
    private TimerTask connectTask ;
    private AlertDialogBuilder alertDialog;
    private Handler handler ;
    /**
     * Number of ecal files saved so far by parseLunar; the version is stored once it equals the
     * file count.
     */
    private int parseLunarCount = 0;

    /**
     * Moves the pager by the day gap between currentDate and date, counted from the current page
     * rather than from DEFAULT_POSITION, and does nothing before the view exists. currentDate
     * itself changes only if onPageSelected accepts the resulting page change past its 200 ms
     * throttle.
     */
    public void setCurrentDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (viewPager != null) {
            int current = viewPager.getCurrentItem();
            int difftoday = DateHelper.shared().getDays(currentDate, date);
            int position = current - difftoday;
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both adapters are built before any view exists, so onStart and onResume can notify them,
        // and every pager page created later shares this single pagerItemAdapter.
        pagerItemAdapter = new MainPageAdapter(getContext());
        pagerAdapter = new ActivityPagerAdapter(getContext());
        // A tapped card opens a dialog whose link button forwards the card's position and type to
        // MainActivity.
        pagerItemAdapter.setListener(new MainPageAdapter.MainPagerListener() {
            @Override
            public void onItemClick(String title, String desc, int position, int type) {
                showAlertDialog(title, desc, position, type);
            }
        });

        // create database
        if (!Application.shared().getEcalFileVersion().equals(DataManager.shared().getEcalFileName().get(DataManager.shared().getEcalFileName().size()-1))) {
            // Runs only when the stored ecal version differs from the last name in the file list.
            // parseLunar saves that name only after every file is saved, so any failure leaves the
            // old version and the parse repeats on the next onCreate.
            parseLunar();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses whatever view BaseFragment returns and inflates fragment_main only when it
        // returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, null, false);
        }

        // A fresh TimerTask is made because one task cannot be scheduled twice; it ticks
        // connectTsec once a second from now. connectingTimer is null if stopTimer ran earlier,
        // and in that case refreshPowerUI later builds a new timer.
        reStartConnectTask();
        if(connectTask!=null && connectingTimer!=null) {
            connectingTimer.schedule(connectTask, 0, 1000);
        }

        txvTitle = (TextView) rootView.findViewById(R.id.txv_header);
        txvPower = (TextView) rootView.findViewById(R.id.txv_power);
        imgvPower = (ImageView) rootView.findViewById(R.id.imgv_power);
        loadingView = (LottieAnimationView) rootView.findViewById(R.id.lottie_animation);
        calendar = (HorizontalExpCalendar) rootView.findViewById(R.id.calendar);
        btnBluetooth = (ImageButton) rootView.findViewById(R.id.btn_bluetooth);
        btnArrow = (ImageButton) rootView.findViewById(R.id.btn_arrow);

        btnBluetooth.setOnClickListener(this);
        txvTitle.setOnClickListener(onTitleClick);
        btnArrow.setOnClickListener(onTitleClick);
        txvPower.setOnClickListener(onPowerClick);
        imgvPower.setOnClickListener(onPowerClick);

        calendar.setHorizontalExpCalListener(new HorizontalExpCalendar.HorizontalExpCalListener() {
            @Override
            public void onCalendarScroll(DateTime dateTime) {
                Logger.d("MainFragment onCalendarScroll previousPosition: " + previousPosition);
                if (System.currentTimeMillis() - updateUITimer < 400) {
                    return;
                }
                //反应太快，界面会错乱，通过计算时长忽略过快的连续回调。
                updateUITimer = System.currentTimeMillis();
                Date date = getDateWithDateTime(dateTime);
                Calendar c1 = Calendar.getInstance();
                c1.setTime(currentDate);
                CurrentDateOfWeek = c1.get(Calendar.DAY_OF_WEEK);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                //星期日按一周的最后一天处理。
                if (CurrentDateOfWeek == 1) {
                    CurrentDateOfWeek += 7;
                }
                // Moves date forward by currentDate's weekday offset from Monday so the scrolled
                // week keeps the same weekday. For a date falling on a Monday, a Wednesday
                // currentDate (4) gives offset 2 and a Wednesday result, while a Sunday (1, made
                // 8) gives offset 6 and a Sunday result.
                c.add(Calendar.DATE, CurrentDateOfWeek - 2);
                int current = viewPager.getCurrentItem();
                int diff = DateHelper.shared().getDays(c.getTime(), date);
                Date todayBegin = DateHelper.shared().TodayBegin();
                // difftoday picks the page as DEFAULT_POSITION - difftoday, the same mapping
                // onDateSelected uses; a negative value would name a page past the last one, hence
                // the branch below.
                int difftoday = DateHelper.shared().getDays(todayBegin, c.getTime());
                if (difftoday < 0) {//今天之后，设置到今天
                    viewPager.setCurrentItem(DEFAULT_POSITION);
                    currentDate = todayBegin;
                } else {
                    viewPager.setCurrentItem(DEFAULT_POSITION - difftoday);
                    currentDate = c.getTime();
                }
                // These calls only queue messages to mHandler; the view and data updates run later
                // and read the currentDate set above.
                refreshUI();
                refresh();
                refreshFlowerAnimation();
                DateTime dateTime1 = new DateTime(currentDate);
                // Marks the adjusted day in the calendar strip, which can differ from the date the
                // scroll reported.
                calendar.markdDate(dateTime1);
                Logger.d("MainFragment setHorizontalExpCalListener onCalendarScroll , c.getTime(): " + c.getTime() + "，position: " + (DEFAULT_POSITION - difftoday) +",diff: "+diff+ ", difftoday: " + difftoday);
            }

            @Override
            public void onDateSelected(DateTime dateTime) {
                Logger.d("MainFragment onDateSelected previousPosition: " + previousPosition );
                if (System.currentTimeMillis() - updateUITimer < 400) {//反应太快，界面会错乱，通过计算时长忽略过快的连续回调。
                    return;
                }
                updateUITimer = System.currentTimeMillis();
                Date date = getDateWithDateTime(dateTime);
                int current = viewPager.getCurrentItem();
                Date todayBegin = DateHelper.shared().TodayBegin();
                int diff = DateHelper.shared().getDays(todayBegin, date);
                // The page is DEFAULT_POSITION minus the day gap to today, the inverse of
                // onPageSelected, which adds position - 10000 days to today.
                int position = DEFAULT_POSITION - diff;
                // setCurrentItem fires onPageSelected, which returns early because updateUITimer
                // was just stamped, so currentDate is assigned here instead.
                viewPager.setCurrentItem(position);
                currentDate = date;
                refreshUI();
                refresh();
                refreshFlowerAnimation();
                Logger.d("MainFragment setHorizontalExpCalListener onDateSelected " + dateTime + ", difftoday: " + diff + ",viewPager.getCurrentItem(): " + viewPager.getCurrentItem());
            }

            @Override
            public void onChangeViewPager(com.ralrazo.common.Config.ViewPagerType viewpagerType) {

            }
        });

        // The pager jumps to today before the listener is attached, so this first jump does not
        // run onPageSelected.
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(DEFAULT_POSITION);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.d("MainFragment onPageSelected previousPosition: " + previousPosition + ", position: " + position + " ,diff: " + (System.currentTimeMillis() - updateUITimer) + ", updateUITimer: "+ updateUITimer );
                // Drops selections within 200 ms of the last accepted callback, which covers the
                // page change a calendar callback causes right after it stamps the time.
                if (System.currentTimeMillis() - updateUITimer < 200 ) {
                    return;
                }
                updateUITimer = System.currentTimeMillis();
                Date date = DateHelper.shared().TodayBegin();
                int diff = position - DEFAULT_POSITION;
                // For example page 9997 gives diff -3, so currentDate becomes the start of the day
                // three days before today.
                currentDate = DateHelper.shared().addDays(date, diff);
                DateTime dateTime = getDateTimeWithDate(currentDate);
                Logger.d("MainFragment onPageSelected " + dateTime + ", position: " + position + ", currentDate:" + currentDate);
                previousPosition = position;
                // Pushes the day back into the calendar strip; any calendar callback that arrives
                // within 400 ms of the stamp above is ignored by its own throttle.
                calendar.refreshBySelectedDate(dateTime);
                refreshUI();
                refresh();
                refreshFlowerAnimation();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager's dragging state, so the item adapter is notified as soon
                // as a drag begins.
                if (state == 1) {
                    pagerItemAdapter.refreshByScrolling();
                } else if (state == 0) {//无操作为零
                    Logger.e("Scroll : IDLE");
                } else if (state == 2) {
                    Logger.e("Scroll : SETTLING");
                }
            }
        });

        // The receiver is registered on the host activity with each onCreateView and unregistered
        // in onDestroy.
        setupReceiver();

        refresh();
        refreshUI();
        refreshFlowerAnimation();

        rootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the connection timer so its thread no longer posts ticks once the fragment is
        // destroyed.
        stopTimer();
        unregisterReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start resets currentDate to the present moment, not the start of day, so the
        // header and day data show today again even after another day was chosen.
        currentDate = new Date();
        DateTime dateTime = getDateTimeWithDate(currentDate);
        refreshUI();
        refresh();
        refreshFlowerAnimation();
        // calendar and the adapters are null until onCreateView or onCreate have run, hence the
        // checks.
        if (calendar != null) {
            calendar.resetUI();
            calendar.refreshTodayDataTime();
        }

        if (pagerItemAdapter != null) {
            pagerItemAdapter.notifyDataSetChanged();
        }

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        Logger.d("MainFragment onStart()...");
    }

    @Override
    public void onResume() {
        super.onResume();
        handler = new Handler();
        if (pagerItemAdapter != null) {
            pagerItemAdapter.notifyDataSetChanged();
        }

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        // When already connected, the device info including battery is fetched now and refreshUI
        // runs once it arrives.
        if (BodhiManager.shared().isConnecting()) {
            connecting();
        } else if (BodhiManager.shared().isConnected()){
            doRefreshDeviceInfo();
        }

        if (BodhiManager.shared().isBluetoothEnable()) {
            btnBluetooth.setImageResource(R.drawable.icon_bluetooth_connected);
        } else {
            btnBluetooth.setImageResource(R.drawable.icon_bluetooth_disconnected);
        }
        Logger.d("MainFragment onResume()...");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("MainFragment onPause()...");
    }

    @Override
    public void onClick(View view) {
        if (view.equals(btnBluetooth)) {
            // Opens the system Bluetooth settings screen; the Bluetooth icon is read again in
            // onResume when the user comes back.
            Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(intent);
        }
    }

    @Override
    public void refreshUI() {
        // Only queues a message, so it can be called from any thread; refreshPowerUI runs on the
        // looper mHandler was created with.
        sendActivityMessage(HANDLER_MESSAGE_REFLASH_POWER_UI, 0, 0, 0);
    }

    /**
     * Chooses one battery-area state in a fixed order: unpaired when not connected and no paired
     * current device, then Bluetooth off, then connected with a known battery level, then
     * connected without one, else connecting. Every branch except the last stops the connection
     * timer, since only the connecting label needs to time out.
     */
    private void refreshPowerUI() {
        if (!isAdded())
            return;

        try {
            /*Main Activity 上部标题栏*/
            String dateFormatedString = DateHelper.shared().formatDateStringForMainHeader(currentDate);
            txvTitle.setText(dateFormatedString);
            Logger.d("connectTask refreshUI " );

            if (BodhiManager.shared().isBluetoothEnable()) {
                btnBluetooth.setImageResource(R.drawable.icon_bluetooth_connected);
            } else {
                btnBluetooth.setImageResource(R.drawable.icon_bluetooth_disconnected);
            }

            if(!BodhiManager.shared().isConnected() && !(Device.current()!=null && Device.current().isPaired() && Device.current()!=null) ){
                imgvPower.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
                imgvPower.setImageResource(R.drawable.icon_battery_not_paired);
                txvPower.setText(getString(R.string.Common_unpaired));
                stopTimer();
            }
            else if (!BodhiManager.shared().isBluetoothEnable()) {
                loadingView.setVisibility(View.INVISIBLE);
                imgvPower.setVisibility(View.VISIBLE);
                imgvPower.setImageResource(R.drawable.icon_battery_yellow);
                txvPower.setText(getString(R.string.Common_noBluetooth));
                stopTimer();
            } else if (Device.current() != null && Device.current().getBatteryPower() >= 0 && BodhiManager.shared().isConnected()) { //已经连接上设备
                int power = Device.current().getFormattedPower();
                // Thresholds on the formatted percentage: 20 or less red, 21 to 50 yellow, above
                // 50 green; for example 35 shows the yellow icon and the text 35%.
                if (power <= 20) {
                    imgvPower.setImageResource(R.drawable.icon_battery_red);
                } else if (power > 20 && power <= 50) {
                    imgvPower.setImageResource(R.drawable.icon_battery_yellow);
                } else if (power > 50) {
                    imgvPower.setImageResource(R.drawable.icon_battery_green);
                }
                loadingView.setVisibility(View.INVISIBLE);
                imgvPower.setVisibility(View.VISIBLE);
                txvPower.setText(power + "%");
                stopTimer();
            } else if (BodhiManager.shared().isConnected()) {
                loadingView.setVisibility(View.INVISIBLE);
                imgvPower.setVisibility(View.VISIBLE);
                txvPower.setText("");
                stopTimer();
            } else {
                if (connectingTimer == null) {//定时器已停止时重新创建并启动连接计时
                    // A cancelled Timer cannot accept tasks, so a new Timer and a new task are
                    // created together before scheduling.
                    connectingTimer = new Timer();
                    reStartConnectTask();
                    connectingTimer.schedule(connectTask, 0, 1000);
                }
                // connectingStateHint resets the counter, so it is skipped once ten ticks have
                // passed and the timer's disconnected label stays in place.
                if (connectTsec.get() < 10) {
                    connectingStateHint();
                }
            }
        } catch(NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the calendar screen through the host listener, passing currentDate in ms under
     * TAG_CURRENT_DATE; nothing happens without a listener.
     */
    View.OnClickListener onTitleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                AnalyticsManager.shared(getActivity()).enterCalendarEvent();
                Bundle data = new Bundle();
                data.putLong("TAG_CURRENT_DATE", currentDate.getTime());
                mListener.onFragmentInteraction(Config.URI_MAIN_SHOW_CALENDAR, data);
            }
        }
    };

    /**
     * Acts on the text now shown, so its behaviour follows whichever state refreshPowerUI or
     * mHandler set last.
     */
    View.OnClickListener onPowerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d("onPowerClick " + txvTitle.getText().toString());
            if(txvPower.getText().toString().equals(getString(R.string.Common_noBluetooth))) {
                showDialogMessage(getString(R.string.Common_noBluetooth),
                        getString(R.string.Common_noBluetoothHint));
            } else if (txvPower.getText().toString().equals(getString(R.string.Common_connecting)) ||txvPower.getText().toString().equals(getString(R.string.Common_disconnected))) {
                // The reconnect button only posts the connecting hint, which shows the loader and
                // zeroes connectTsec, so the disconnected label returns after about ten more ticks
                // if the timer is running and nothing has connected.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.Common_disconnectedDeviceTitle)
                        .setMessage(R.string.Common_disconnectedDeviceHint)
                        .setPositiveButton(R.string.Common_reconnectDevice, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                connectingStateHint();
                            }
                        })
                        .setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        }
    };

    /**
     * Full-screen dialog for a tapped card; the link button switches MainActivity to the page
     * given by index and type, and the cast requires the host to be MainActivity.
     */
    private void showAlertDialog(String title, String detail, final int index, final int type) {
        alertDialog = new AlertDialogBuilder(getActivity(), R.style.customAlertDialog, title, detail,
                new AlertDialogBuilder.AlertDialogListener() {

                    @Override
                    public void onLinkBtnOnClick() {
                        ((MainActivity)getActivity()).pageSelected(index, type);
                    }

                    @Override
                    public void onCancelBtnOnClick() {

                    }
                });

        alertDialog.getWindow().setLayout(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Cancels and drops the timer so refreshPowerUI can tell from null that it must build a new
     * one, and zeroes the tick count for the next connecting period.
     */
    private void stopTimer() {
        if(connectingTimer!=null) {
            connectingTimer.cancel();
            connectingTimer.purge();
            connectingTimer = null;
        }
        connectTsec.set(0);
    }

    /**
     * Called by the host: only when the label reads disconnected does it switch back to connecting
     * and restart the ten-tick count.
     */
    public void resetTimer() {
        if (txvPower!=null && txvPower.getText() !=null && txvPower.getText().toString().equals(getString(R.string.Common_disconnected))) {
            connectingStateHint();
            connectTsec.set(0);
        }
    }

    /**
     * Cancelling the old task stops its ticks on any timer still holding it; the new task is not
     * scheduled here, its callers do that.
     */
    private void reStartConnectTask(){
        if (connectTask != null) {
            connectTask.cancel();
        }
        connectTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so it only bumps the atomic counter and posts a
                // message; each tick after the tenth posts again, and handleMessage ignores it
                // unless the label still reads connecting.
                if (connectTsec.incrementAndGet() > 10) { // 停留时间：大约10秒 启动定时器后，更新界面电量标志
                    changeConnectStateHint();
                }
            }
        };
    }

    /**
     * Ticks since the connecting state began, written by the Timer thread and by mHandler, hence
     * atomic.
     */
    private final AtomicInteger connectTsec = new AtomicInteger();
    /**
     * Created with the fragment, set to null by stopTimer and rebuilt by refreshPowerUI.
     */
    private Timer connectingTimer = new Timer();
    private void connectingStateHint() {
        sendActivityMessage(HANDLER_MESSAGE_CONNECTING_STATE_HINT, 0, 0, 0);
    }

    private void changeConnectStateHint() {
        sendActivityMessage(HANDLER_MESSAGE_NO_CONNECT_STATE_HINT, 0, 0, 0);
    }

    /**
     * Single queue for all view updates; messages handled after the fragment is detached are
     * dropped by the isAdded check.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!isAdded())
                return;

            switch (msg.what) {
                case HANDLER_MESSAGE_NO_CONNECT_STATE_HINT: {
                    // Switches to disconnected only if the label still reads connecting, so a
                    // timeout never overwrites a battery, unpaired or no-Bluetooth state set
                    // meanwhile.
                    if(txvPower!=null && txvPower.getText().toString().equals(getString(R.string.Common_connecting))) {
                        Logger.d("connectTsec txvPower.... " );
                        imgvPower.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.INVISIBLE);
                        imgvPower.setImageResource(R.drawable.icon_battery_yellow);
                        txvPower.setText(getString(R.string.Common_disconnected));
                    }
                    break;
                }
                case HANDLER_MESSAGE_CONNECTING_STATE_HINT: {
                    // Zeroing the count here restarts the ten-tick window each time the connecting
                    // label is shown.
                    connectTsec.set(0);
                    imgvPower.setVisibility(View.INVISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                    txvPower.setText(getString(R.string.Common_connecting));
                    break;
                }
                case HANDLER_MESSAGE_REFLASH_BODHI_TODAY:
                    refreshBodhiToday();
                    break;
                case HANDLER_MESSAGE_REFLASH_WALK_TODAY:
                    refreshWalkToday();
                    break;
                case HANDLER_MESSAGE_REFLASH_ZEN_TODAY:
                    refreshZenToday();
                    break;
                case HANDLER_MESSAGE_REFLASH_POWER_UI:
                    refreshPowerUI();
                    break;
            }
        }
    };

    /**
     * Takes a message from mHandler's pool and queues it; messages are handled one at a time in
     * the order sent.
     */
    private void sendActivityMessage(int order, int a0, int a1, Object object) {
        Message msg = mHandler.obtainMessage();
        msg.what = order;
        msg.arg1 = a0;
        msg.arg2 = a1;
        msg.obj = object;
        mHandler.sendMessage(msg);
    }

    /**
     * Each page is a shell around a RecyclerView bound to the shared pagerItemAdapter, so every
     * page shows the data for currentDate and the page index matters only through onPageSelected.
     */
    public class ActivityPagerAdapter extends PagerAdapter {
        private Context context;
        private LayoutInflater inflater;

        public ActivityPagerAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the layout itself as the page key, so a view matches only
            // its own key.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_main_pager_item, container, false);
            RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerview);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER); //用于取消上下滑动底部的阴影。
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.setItemAnimator(null);//The element that does horizontal sliding does not require animation 把Update animations 设为null
            recyclerView.setAdapter(pagerItemAdapter);

            // The layout must be in the container before being returned as the key; destroyItem
            // removes that same view.
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // 10001 pages, indices 0 to 10000, so the newest page is DEFAULT_POSITION (today) and
            // about 27 years of past days can be reached.
            return DEFAULT_POSITION + 1;
        }
    }

    /**
     * Null until onCreateView has set the calendar.
     */
    public DateTime getToday() {
        if (calendar != null) {
            return calendar.getToday();
        }
        return null;
    }

    @Override
    public void resetUI() {
        Logger.w("reset UI");
        try {
            viewPager.setCurrentItem(DEFAULT_POSITION);
            calendar.resetUI();
        } catch (NullPointerException e) {}
    }

    @Override
    public void connecting() {

    }

    @Override
    public void connectFinish() {
        try {
            refresh();
            doRefreshDeviceInfo();
        } catch(NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void disconnected() {
        try {
            refreshUI();
        } catch (NullPointerException e) {}
    }

    /**
     * Only "com.jalrivan.zen.finish" and "com.jalrivan.date.change" are registered. Every action other
     * than zen.finish is treated as a possible day rollover.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A finished zen session only replays the flower animation; the day data is not
            // fetched again here.
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.zen.finish")) {
                refreshFlowerAnimation();
            } else {
                checkEndOfDate();
            }
        }
    };

    /**
     * Registers on the host activity, so getActivity must be non-null; the receiver stays until
     * unregisterReceiver runs in onDestroy.
     */
    public void setupReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalrivan.date.change");
        filter.addAction("com.jalrivan.zen.finish");
        getActivity().registerReceiver(receiver, filter);
    }

    public void unregisterReceiver() {
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Queues four messages in a fixed order: battery area, walk, bodhi, zen; each fetch reads
     * currentDate when its message is handled, not when it is queued.
     */
    public void refresh() {
        refreshUI();
        refreshWalkTodayByHandler();
        refreshBodhiTodayByHandler();
        refreshZenTodayByHandler();
    }

    public void refreshWalkTodayByHandler(){
        sendActivityMessage(HANDLER_MESSAGE_REFLASH_WALK_TODAY, 0, 0, 0);
    }

    /**
     * Shows the first WalkToday entry fetched for currentDate, or clears the card with null when
     * there is none or the fetch fails; a failure message also appears as a long toast.
     */
    private void refreshWalkToday() {
        if (!isAdded())
            return;

        WalkToday.build().fetchByDate(currentDate, new OnFetchCallback<WalkToday>() {
            @Override
            public void onSuccess(List<WalkToday> detailList) {
                Logger.w("Get walk today : " + detailList.size());
                try {
                    if (pagerItemAdapter != null) {
                        if (detailList.size() > 0) {
                            pagerItemAdapter.refreshWalk(detailList.get(0));
                        } else {
                            pagerItemAdapter.refreshWalk(null);
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                if (pagerItemAdapter != null) {
                    pagerItemAdapter.refreshWalk(null);
                }
                if (e != null && getContext() != null) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void refreshBodhiTodayByHandler(){
        sendActivityMessage(HANDLER_MESSAGE_REFLASH_BODHI_TODAY, 0, 0, 0);
    }

    /**
     * Same pattern for BodhiToday, except a failure only clears the card.
     */
    private void refreshBodhiToday() {
        if (!isAdded())
            return;

        BodhiToday.build().fetchByDate(currentDate, new OnFetchCallback<BodhiToday>() {
            @Override
            public void onSuccess(List<BodhiToday> detailList) {
                try {
                    if (detailList.size() > 0) {
                        pagerItemAdapter.refreshBodhi(detailList.get(0));
                    } else {
                        pagerItemAdapter.refreshBodhi(null);
                    }
                } catch (NullPointerException e) {}
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                if (pagerItemAdapter != null) {
                    pagerItemAdapter.refreshBodhi(null);
                }
            }
        });
    }

    public void refreshZenTodayByHandler(){
        sendActivityMessage(HANDLER_MESSAGE_REFLASH_ZEN_TODAY, 0, 0, 0);
    }

    /**
     * Fetches every Zen record and keeps those whose start time falls on the same day as
     * currentDate; a failure passes an empty list, which clears the section.
     */
    private void refreshZenToday() {
        if (!isAdded())
            return;
        try {
            Zen.build().fetchAll(new OnFetchCallback<Zen>() {
                @Override
                public void onSuccess(List<Zen> detailList) {
                    Logger.w("Get Zens : " + detailList.size());
                    List<Zen> list = new ArrayList<>();
                    for (Zen data : detailList) {
                        if (DateHelper.shared().isSameDay(currentDate, data.getStartTime())) {
                            list.add(data);
                        }
                    }
                    pagerItemAdapter.refreshZen(list);
                }

                @Override
                public void onFailure(@Nullable DIException e) {
                    if (pagerItemAdapter != null) {
                        pagerItemAdapter.refreshZen(new ArrayList<Zen>());
                    }
                }
            });
        } catch (NullPointerException e) {

        }
    }

    /**
     * The callbacks hop back through Application's UI-thread runners before touching Device or the
     * views; on success the device info is stored and the battery area redrawn.
     */
    private void doRefreshDeviceInfo() {
        BodhiManager.shared().fetchDeviceInfo(false, new OnFetchListener<DeviceInfoResponse>() {
            @Override
            public void onSuccess(final DeviceInfoResponse response) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Device.current().setDeviceInfo(response);
                        refreshUI();
                    }
                });
            }

            @Override
            public void onFailure(DIException e) {
                // A failed fetch is retried every 1000 ms while the fragment is added and the device is connected.
                Application.shared().runOnUiThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded() && BodhiManager.shared().isConnected()) {
                            doRefreshDeviceInfo();
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Acts only once the clock has passed endOfDate: it rebuilds the lotus map, moves endOfDate to
     * today's end and currentDate to now, then detaches and reattaches this fragment so
     * onCreateView rebuilds the pager with page 10000 as the new today.
     */
    private void checkEndOfDate() {
        Date date = new Date();
        if (date.after(endOfDate)) {
            Logger.d("call generateMap checkEndOfDate...");
            LotusManager.shared().generateMap();
            endOfDate = DateHelper.shared().TodayEnd();
            currentDate = new Date();
            // Both commits run at once and are allowed after state is saved, so the detach
            // finishes before the attach.
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .detach(this)
                    .commitNowAllowingStateLoss();
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .attach(this)
                    .commitNowAllowingStateLoss();
        }
    }

    private void refreshFlowerAnimation() {
        if (pagerItemAdapter != null) {
            pagerItemAdapter.refreshFlowerAnimation();
        }
    }

    /**
     * Copies the DateTime fields into DateHelper.getDate, with Joda months running 1 to 12;
     * milliseconds are dropped.
     */
    private Date getDateWithDateTime(DateTime dateTime) {
        int year = dateTime.getYear();
        int month = dateTime.getMonthOfYear();
        int day = dateTime.getDayOfMonth();
        int hour = dateTime.getHourOfDay();
        int minute = dateTime.getMinuteOfHour();
        int second = dateTime.getSecondOfMinute();
        Date tmpDate = DateHelper.shared().getDate(year, month, day, hour, minute, second);
        return tmpDate;
    }

    private DateTime getDateTimeWithDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        // Calendar months start at 0 and Joda's at 1, hence the +1: March is 2 in Calendar and 3
        // here; milliseconds are dropped.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        return new DateTime(year, month, day, hour, minute, second);
    }

    /**
     * Starts one EcalParser task per file name and saves each result to Realm. Only when every
     * save has succeeded does parseLunarCount reach the list size and the last file name become
     * the version onCreate checks; parse errors and save failures are silent and leave the version
     * unchanged.
     */
    private void parseLunar() {
        for (String filename : DataManager.shared().getEcalFileName()) {
            EcalParser ecalTask = new EcalParser();
            ecalTask.execute(filename);

            ecalTask.onFinish(new EcalParser.OnTaskCompleted() {
                @Override
                public void onTaskCompleted(ArrayList<XmlEcalParser.EcalEntry> result) {

                    RealmManager.shared().saveEcal(result, new OnBasicCallback(){

                        @Override
                        public void onSuccess() {
                            parseLunarCount++;
                            // update version
                            if (parseLunarCount == DataManager.shared().getEcalFileName().size()) {
                                Application.shared().saveEcalFileVersion(DataManager.shared().getEcalFileName().get(DataManager.shared().getEcalFileName().size()-1));
                            }
                        }

                        @Override
                        public void onFailure(DIException e) {

                        }
                    });
                }

                @Override
                public void onError() {

                }
            });
        }
    }

}
