package com.jalrivan.main.module.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrivan.backend.BackendServer;
import com.jalrivan.bracelet.SimulatedBracelet;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnLoginCallback;
import com.jalrivan.main.callbacks.OnVerifyCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.model.Settings;
import com.jalrivan.main.model.User;
import com.jalrivan.main.service.SynchronizationService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jalrivan.com.core.util.DIException;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * A signed-in user with a paired bracelet, arranged the way sign-in and pairing store them, and
 * the main screen started over the backend and bracelet hosts.
 */
public final class Session {

    public static final String PHONE = "+886912345678";

    public final BackendServer server;
    public final SimulatedBracelet bracelet;
    public MainActivity main;
    public ActivityController<MainActivity> controller;

    private String userId;
    private String token;

    public Session() throws Exception {
        RealmManager.shared().clearAll();
        Notifications.init();
        Settings.init();
        server = BackendServer.start(0);
        System.setProperty(RequestManager.DOMAIN_PROPERTY, server.getUrl());
        Application.shared().saveEulaUserHasAgreed(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bracelet = new SimulatedBracelet();
        bracelet.powerOn();
    }

    /** Signs in by phone and PIN on the backend and stores the user as the verify page does. */
    public Session signIn() {
        User.doLogin(PHONE, "phone", new OnLoginCallback() {
            @Override
            public void onSuccess(String id, String pin, String authToken, boolean isSms) {
                userId = id;
            }

            @Override
            public void onFailure(DIException exception) {
            }
        });
        runUntil(() -> userId != null);
        User.doVerify(PHONE, "phone", server.lastPin(PHONE), new OnVerifyCallback() {
            @Override
            public void onSuccess(String id, String authToken) {
                token = authToken;
            }

            @Override
            public void onFailure(DIException exception) {
            }
        });
        runUntil(() -> token != null);
        new User(PHONE, userId, token).create(null);
        Application.shared().saveUserAuthToken(token);
        return this;
    }

    /** Stores the bracelet as paired and bound, as the pairing screen does at its end. */
    public Session pair() {
        Device.newDevice(bracelet.getDevice().getAddress(), bracelet.getDevice().getName());
        Device.current().setPaired(true);
        Device.current().setBonded(true);
        Device.current().update(null);
        Application.shared().saveLastPairDeviceMac(Device.current().getMac());
        BodhiManager.shared().setCurrentDevice(Device.current().getMac());
        return this;
    }

    /** Starts the main screen and waits for it to connect to the paired bracelet. */
    public MainActivity startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        run(500);
        return main;
    }

    public void stop() {
        bracelet.powerOff();
        BodhiManager.shared().releaseBleController();
        System.clearProperty(RequestManager.DOMAIN_PROPERTY);
        server.stop();
    }

    /** Runs the main looper for millis while the hosts' threads answer. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Runs, as the system does, each sync service the app starts, one at a time (the bracelet
     * serves one sync chain), until the app has stopped asking for more for 3 s. Returns the
     * other services started meanwhile.
     */
    public static List<Intent> runStartedServices() {
        List<Intent> pending = new ArrayList<>();
        List<Intent> others = new ArrayList<>();
        ServiceController<SynchronizationService> service = null;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            Intent next = shadowOf(Application.shared()).getNextStartedService();
            if (next != null) {
                boolean sync = SynchronizationService.class.getName().equals(next.getComponent().getClassName());
                (sync ? pending : others).add(next);
            }
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
            if (service == null && !pending.isEmpty()) {
                service = Robolectric.buildService(SynchronizationService.class, pending.remove(0)).create().startCommand(0, 1);
            }
            if (service != null) {
                quietSince = System.currentTimeMillis();
            }
            run(100);
        }
        return others;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void runUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                assertTrue("condition not met within 10 s", System.currentTimeMillis() < end);
                run(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment shown in the main screen's overlay. */
    public Fragment overlay() {
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.ADD_CONTENT_TAG);
    }

    /** The first view of the type under root, in layout order, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view under root whose text reads text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays a list out on a phone-sized screen so every row has its holder. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** The row view at position of a laid-out list. */
    public static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The classes of the receivers the app has alarms for. */
    public static List<String> alarmTargets() {
        List<String> targets = new ArrayList<>();
        AlarmManager alarms = (AlarmManager) Application.shared().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        return targets;
    }

    /** True when a shown TextView under view reads text. */
    public static boolean shows(View view, String text) {
        if (view == null || !view.isShown()) return false;
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
