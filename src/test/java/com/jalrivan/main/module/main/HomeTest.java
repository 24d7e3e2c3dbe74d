package com.jalrivan.main.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.BeadsHistory;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Ecal;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.service.SynchronizationService;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.DateHelper;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.response.RealTimeBodhiResponse;
import jalrivan.com.core.util.DIException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Home, the first tab of MainActivity, for a signed-in user with a paired bracelet. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public final SignedInApp app = new SignedInApp();

    @Before
    public void setUp() {
        app.historyReadToday();
    }

    /** Back on Home asks before leaving; confirming goes to the launcher. */
    @Test
    public void backOnHomeAsksBeforeLeaving() {
        MainActivity main = app.launch();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        assertTrue(SignedInApp.findText(content, main.getString(R.string.Common_sureLeaveApplication)) != null);

        SignedInApp.findText(content, main.getString(R.string.Common_confirm)).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /** The day pager goes back to a past day and shows that day's stored counts. */
    @Test
    public void swipingBackShowsYesterday() {
        Date yesterday = DateHelper.shared().addDays(DateHelper.shared().TodayBegin(), -1);
        WalkToday walk = new WalkToday(String.valueOf(yesterday.getTime()), 500, 21, 320);
        walk.setDate(yesterday);
        walk.create(null);
        MainActivity main = app.launch();

        ViewPager days = main.findViewById(R.id.viewpager);
        SignedInApp.run(500);
        days.setCurrentItem(days.getCurrentItem() - 1);
        SignedInApp.await("yesterday's steps", () -> app.homeCard(R.string.Main_walkSteps).equals("500 steps"));
        assertEquals("320m", app.homeCard(R.string.Main_walkDistance));
        assertEquals("21kcal", app.homeCard(R.string.Main_walkCal));
        assertEquals(DateHelper.shared().formatDateStringForMainHeader(yesterday),
                ((TextView) main.findViewById(R.id.txv_header)).getText().toString());
    }

    /** A bracelet away for longer than a connection attempt is connected again by itself once back. */
    @Test
    public void braceletBackFromALongAbsenceIsReconnected() {
        MainActivity main = app.launch();
        TextView power = main.findViewById(R.id.txv_power);
        SignedInApp.await("battery shown", () -> power.getText().toString().equals("80%"));

        app.bracelet.powerOff();
        SignedInApp.run(20_000);
        app.bracelet.powerOn();
        SignedInApp.await("battery shown again", () -> power.getText().toString().equals("80%"));
    }

    /** While Home shows, each change of the bracelet's step count reaches the steps card. */
    @Test
    public void liveStepsReachHome() {
        // unpaused frames move the looper clock ahead of the wall clock BodhiManager spaces commands by
        ShadowChoreographer.setPaused(true);
        app.launch();
        app.bracelet.walk(500);
        SignedInApp.awaitLive("live steps", () -> app.homeCard(R.string.Main_walkSteps).equals((int) (500 * 0.88F) + " steps"));
        app.bracelet.walk(300);
        SignedInApp.awaitLive("more live steps", () -> app.homeCard(R.string.Main_walkSteps).equals((int) (800 * 0.88F) + " steps"));
    }

    /** A live sport broadcast redraws the steps card, a live bodhi broadcast the bead card. */
    @Test
    public void liveBroadcastsRefreshTheirOwnCards() {
        app.launch();
        // the polling loop sends both broadcasts; stopped (again once a fetch in flight has
        // answered), only the broadcast sent here redraws
        BodhiManager.shared().stopFetchingRealtimeData();
        SignedInApp.runInRealTime(3000);
        BodhiManager.shared().stopFetchingRealtimeData();
        Date today = DateHelper.shared().TodayBegin();
        WalkToday walk = new WalkToday(String.valueOf(today.getTime()), 700, 30, 450);
        walk.setDate(today);
        walk.update(null);
        Application.shared().sendBroadcast(new Intent("com.jalrivan.real.time.sport"));
        SignedInApp.await("steps card redrawn", () -> app.homeCard(R.string.Main_walkSteps).equals("700 steps"));

        RealTimeBodhiResponse laps = RealTimeBodhiResponse.getResponse();
        laps.setTotalLaps(4);
        BodhiToday.build(laps).update(null);
        Application.shared().sendBroadcast(new Intent("com.jalrivan.real.time.bodhi"));
        String beads = 4 * Device.current().getBeads() + " times";
        SignedInApp.await("bead card redrawn", () -> app.homeCard(R.string.Main_beadRotations).equals(beads));
    }

    /** A day whose zen time reached the goal shows the full-grown lotus. */
    @Test
    public void zenGoalReachedShowsTheLastLotusStage() {
        int goalSeconds = User.current().getGoal().getZenTime() * 60;
        Date start = DateHelper.shared().addMinutes(new Date(), -1);
        Zen.build("zen-1", 0, 0, start, goalSeconds, new Date(), "", 0, "", "").create(null);
        app.launch();
        LottieAnimationView lotus = app.homePage().findViewById(R.id.lottie_flower);
        SignedInApp.await("lotus stage 3", () -> lotus.getComposition() != null
                && lotus.getComposition().getLayers().get(0).toString().contains("lotus_stage3"));
    }

    /**
     * The bracelet's battery shows on Home, and Bluetooth switched off shows instead; the
     * Bluetooth button opens the system settings.
     */
    @Test
    public void batteryShowsAndBluetoothButtonOpensSettings() {
        MainActivity main = app.launch();
        TextView power = main.findViewById(R.id.txv_power);
        SignedInApp.await("battery shown", () -> power.getText().toString().equals("80%"));

        main.findViewById(R.id.btn_bluetooth).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Application.shared().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_TURNING_OFF)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        SignedInApp.await("Bluetooth off shown", () -> power.getText().toString().equals(main.getString(R.string.Common_noBluetooth)));
    }

    /** The first start imports the almanac assets into the database. */
    @Test
    public void firstStartImportsTheAlmanac() {
        app.launch();
        SignedInApp.await("almanac imported", () -> Application.shared().getEcalFileVersion().equals("ecal_2027.xml"));
        AtomicReference<Ecal> day = new AtomicReference<>();
        RealmManager.shared().fetchFirstItem(Ecal.class, "western", "2027/01/01", new OnSingleFetchCallback() {
            @Override
            public void onSuccess(Object object) {
                day.set((Ecal) object);
            }

            @Override
            public void onFailure(DIException exception) {
            }
        });
        assertEquals("開光 塑繪 求醫 治病", day.get().getSuitable());
        assertEquals("元旦", day.get().getFestival());
    }

    /**
     * Bead laps: on the first connect of a day Home reads the bracelet's bead history;
     * each past day becomes a BeadsHistory row in beads of the size the user chose, and the round
     * ends with its completion, not the service's 20 s watchdog.
     */
    @Test
    public void connectSyncsPastBeadLapsIntoBeadsHistory() {
        Device.current().setBeads(18);
        app.bracelet.turnBeads(7);
        app.bracelet.endDay();
        Application.shared().saveBodhiTodayRunCommandLastTimeKey(0);
        app.launch();
        SignedInApp.runStartedServices();
        List<BeadsHistory> rows = RealmManager.shared().getRealm().where(BeadsHistory.class).findAll();
        assertEquals(1, rows.size());
        assertEquals(7, rows.get(0).getRotations());
        assertEquals(7 * 18, rows.get(0).getBeads());
        boolean completed = false;
        for (Intent sent : shadowOf(Application.shared()).getBroadcastIntents()) {
            completed |= Config.BROADCAST_SYNC_COMPLETED.equals(sent.getAction())
                    && sent.getSerializableExtra(SynchronizationService.EXTRA_COMMAND_ID) == CommandKit.SyncBodhiHistory;
        }
        assertTrue(completed);
    }

    /** A card's popup explains it and its link switches to the related tab. */
    @Test
    public void stepsCardPopupJumpsToHealth() {
        MainActivity main = app.launch();
        app.homeCardView(R.string.Main_walkSteps).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(SignedInApp.findText(popup.getWindow().getDecorView(), main.getString(R.string.Main_walkStepsHint)) != null);

        popup.findViewById(R.id.link).performClick();
        SignedInApp.run(100);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_horizontal_ntb)).getCurrentItem());
    }
}
