package com.jalrivan.main.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.jalrivan.backend.BackendServer;
import com.jalrivan.bracelet.SimulatedBracelet;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.DISplashActivity;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnLoginCallback;
import com.jalrivan.main.callbacks.OnVerifyCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.EventsManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.model.Settings;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.module.setting.SettingFragment;
import com.jalrivan.main.service.SynchronizationService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import jalrivan.com.core.util.DIException;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as a returning user finds it, the one fixture of the tests that run the app: the
 * backend and the bracelet running, the user signed in through the app's own login and PIN
 * check, the bracelet paired and stored as pairing stores it; {@link #launch()} then starts the
 * app from its launcher (splash, then MainActivity on the Home tab). A test class holds it as a
 * rule, so each test starts so and the hosts stop after it.
 */
public final class SignedInApp extends ExternalResource {

    public static final String PHONE = "+886912345678";

    public BackendServer server;
    public SimulatedBracelet bracelet;
    public String userId;
    public String token;
    public MainActivity main;
    public ActivityController<MainActivity> mainController;
    private boolean launchAtStart;
    private boolean signedOut;

    /** The fixture that also starts the app ({@link #launch()}) before each test. */
    public static SignedInApp launched() {
        SignedInApp app = new SignedInApp();
        app.launchAtStart = true;
        return app;
    }

    /** The fixture with the hosts running and no one signed in, for the sign-in tests. */
    public static SignedInApp signedOut() {
        SignedInApp app = new SignedInApp();
        app.signedOut = true;
        return app;
    }

    /** Starts the hosts, signs in and pairs. */
    @Override
    protected void before() throws Exception {
        RealmManager.shared().clearAll();
        // The records Application.onCreate seeds, as on a fresh start.
        Notifications.init();
        Settings.init();
        ZenOption.init();
        // a new process starts on the Home tab (MainActivity keeps the tab in a static)
        MainActivity.setStayPosition(0);
        // nor with Google Calendar events queried (EventsManager keeps them in a static)
        ReflectionHelpers.setStaticField(EventsManager.class, "googleEventList", null);
        BodhiManager.shared().setSynchronization(false);
        server = BackendServer.start(0);
        System.setProperty(RequestManager.DOMAIN_PROPERTY, server.getUrl());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bracelet = new SimulatedBracelet();
        bracelet.powerOn();
        Application.shared().saveEulaUserHasAgreed(true);
        if (signedOut) {
            return;
        }
        signIn();
        pair();
        if (launchAtStart) {
            launch();
        }
    }

    /**
     * Signs in by phone and the PIN the backend sent, and stores the user and token as the verify
     * page does.
     */
    private void signIn() {
        final AtomicReference<String> failure = new AtomicReference<>();
        final AtomicReference<String[]> verified = new AtomicReference<>();
        User.doLogin(PHONE, "phone", new OnLoginCallback() {
            @Override
            public void onSuccess(String userId, String pin, String authToken, boolean isSms) {
                User.doVerify(PHONE, "phone", server.lastPin(PHONE), new OnVerifyCallback() {
                    @Override
                    public void onSuccess(String userId, String authToken) {
                        verified.set(new String[]{userId, authToken});
                    }

                    @Override
                    public void onFailure(DIException exception) {
                        failure.set(exception.getErrorMessage());
                    }
                });
            }

            @Override
            public void onFailure(DIException exception) {
                failure.set(exception.getErrorMessage());
            }
        });
        await("signed in", () -> verified.get() != null || failure.get() != null);
        assertEquals(null, failure.get());
        userId = verified.get()[0];
        token = verified.get()[1];
        new User(PHONE, userId, token).create(null);
        Application.shared().saveUserAuthToken(token);
    }

    /** Gives the signed-in user a name, on the backend as the profile page saves it, and in the app. */
    public void name(String name) throws Exception {
        call("POST", "/v1/users/me", token, "{\"name\":\"" + name + "\"}");
        User.current().setName(name);
    }

    /** Signs another user up with the PIN the backend sent and names them; returns id and auth_token. */
    public JsonObject signUp(String phone, String name) throws Exception {
        call("POST", "/v1/login", null, "{\"type\":\"phone\",\"identifier\":\"" + phone + "\"}");
        JsonObject user = call("POST", "/v1/verify", null, "{\"identifier\":\"" + phone + "\",\"pin\":\"" + server.lastPin(phone) + "\"}");
        call("POST", "/v1/users/me", token(user), "{\"name\":\"" + name + "\"}");
        return user;
    }

    /** One REST call to the backend as the user with the token (none when null); returns the JSON answer. */
    public JsonObject call(String method, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Stops the backend and listens on its port without ever answering, so the requests sent from
     * now on wait; closing the returned socket drops them, and they fail.
     */
    public ServerSocket holdRequests() throws Exception {
        server.stop();
        return new ServerSocket(URI.create(server.getUrl()).getPort(), 50, InetAddress.getLoopbackAddress());
    }

    /** The auth token in a user as the backend answered with it. */
    public static String token(JsonObject user) {
        return user.get("auth_token").getAsString();
    }

    /** The id in a user as the backend answered with it. */
    public static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    /** Stores the bracelet as PairingActivity does once its pair sequence completed. */
    private void pair() {
        Device.newDevice(bracelet.getDevice().getAddress(), bracelet.getDevice().getName());
        Device.current().setPaired(true);
        Device.current().setBonded(true);
        Device.current().update(null);
        Application.shared().saveLastPairDeviceMac(Device.current().getMac());
    }

    /**
     * Marks today's history as already read from the bracelet, so that a connect outside the
     * Health tab goes to live counts rather than starting a history sync.
     */
    public void historyReadToday() {
        // Stamped with the clock the check (DateUtils.isToday, framework code) reads: under
        // Robolectric the framework's System.currentTimeMillis() is the looper clock
        // (SystemClock.uptimeMillis()), while the app's own code reads the wall clock.
        Application.shared().saveWalkTodayRunCommandLastTimeKey(SystemClock.uptimeMillis());
        Application.shared().saveBodhiTodayRunCommandLastTimeKey(SystemClock.uptimeMillis());
    }

    /** Starts the app from its launcher and waits until Home is connected to the bracelet. */
    public MainActivity launch() {
        // The process start builds the bracelet manager from the stored pairing.
        Application.shared().buildBodhiManager();
        DISplashActivity splash = Robolectric.buildActivity(DISplashActivity.class).setup().get();
        run(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = mainController.get();
        // at the wall clock's pace, as the app spaces its bracelet commands by it: a faster
        // looper queues live fetches faster than the bracelet is sent them
        await("bracelet connected", () -> BodhiManager.shared().isConnected(), 15, () -> runInRealTime(50));
        return main;
    }

    /** Opens the Settings tab and waits for its first device read-out; returns its list. */
    public RecyclerView openSettings() {
        main.pageSelected(4, 0);
        runInRealTime(4000);
        return ((SettingFragment) MainActivity.mCurrentTabFragment).getView().findViewById(R.id.recyclerview);
    }

    /** The fragment shown in the main screen's overlay. */
    public Fragment overlay() {
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.ADD_CONTENT_TAG);
    }

    /** Stops the hosts. */
    @Override
    protected void after() {
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
        BodhiManager.shared().stopFetchingRealtimeData();
        BodhiManager.shared().clearCommand();
        BodhiManager.shared().release();
        bracelet.powerOff();
        server.stop();
        System.clearProperty(RequestManager.DOMAIN_PROPERTY);
    }

    /**
     * Runs the main looper for millis of its clock in 10 ms steps: with the choreographer paused,
     * each step ends with a frame, so messages behind a layout pass run on time.
     */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Runs the main looper along with real time, in steps of 20 ms, so network answers, bracelet
     * replies and timers all arrive (the command queue spaces commands by the wall clock).
     */
    public static void runInRealTime(long millis) {
        for (long t = 0; t < millis; t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            run(20);
        }
    }

    /** As {@link #runInRealTime} until the condition holds; fails after 10 s. */
    public static void runUntil(Callable<Boolean> condition) {
        await("met", condition, 10, () -> runInRealTime(50));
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
            runInRealTime(100);
        }
        return others;
    }

    /**
     * Runs the main looper, its clock moving with real time (the backend answers on OkHttp's
     * threads, the bracelet from the command executor), until the condition holds; 15 s at most.
     */
    public static void await(String what, Callable<Boolean> condition) {
        await(what, condition, 15, () -> run(50));
    }

    /**
     * As {@link #await}, 30 s at most, with the looper's clock kept at three times the wall
     * clock's, measured, however slowly the machine runs the test: the app spaces its bracelet
     * commands by the wall clock (800 ms) but queues each live fetch by the looper's (1.5 s after
     * the one before), and its polling chain finds the next fetch queued only while the looper
     * runs at least twice as fast as the wall clock. Pause frames first
     * (ShadowChoreographer.setPaused), as each frame moves the looper clock far ahead.
     */
    public static void awaitLive(String what, Callable<Boolean> condition) {
        long start = System.currentTimeMillis();
        long looperStart = SystemClock.uptimeMillis();
        await(what, condition, 30, () -> run(Math.max(0,
                3 * (System.currentTimeMillis() - start) - (SystemClock.uptimeMillis() - looperStart))));
    }

    private static void await(String what, Callable<Boolean> condition, int seconds, Runnable step) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        try {
            while (!condition.call()) {
                assertTrue("not " + what + " within " + seconds + " s", System.currentTimeMillis() < end);
                Thread.sleep(10);
                step.run();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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

    /** The row view at position of the list with the id on the activity, laid out. */
    public static View row(Activity activity, int list, int position) {
        return row((RecyclerView) activity.findViewById(list), position);
    }

    /** The row of a list that shows text, waiting for it: the child of the RecyclerView holding it. */
    public static View row(View root, String text) {
        View view = shown(root, text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** The shown view under root whose text is text, waiting for it as {@link #runUntil} does. */
    public static View shown(View root, String text) {
        runUntil(() -> findText(root, text) != null);
        return findText(root, text);
    }

    /** Presses the shown button whose text is text under root, e.g. a dialog's confirm button. */
    public static void press(View root, String text) {
        Button button = button(root, text);
        assertNotNull("no shown button '" + text + "'", button);
        button.performClick();
    }

    private static Button button(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The fragment of the type the activity shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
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
        return view != null && findText(view, text) != null;
    }

    /** Texts of the shown TextViews with the id under the view, in layout order. */
    public static List<String> shownTexts(View view, int id) {
        List<String> texts = new ArrayList<>();
        collect(view, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    /** The shown view under root whose text is the text, or null. */
    public static View findText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The value on the Home card whose title is the string, on the day page shown: the user
     * scrolls the page's card list until the card is in view.
     */
    public String homeCard(int titleRes) {
        return ((TextView) homeCardView(titleRes).findViewById(R.id.txv_value)).getText().toString();
    }

    /** The card list of the day page Home shows. */
    public RecyclerView homePage() {
        ViewPager pager = main.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no day page shown");
    }

    /** The Home card whose title is the string, scrolled into view. */
    public View homeCardView(int titleRes) {
        RecyclerView cards = homePage();
        String title = main.getString(titleRes);
        for (int position = 0; position < cards.getAdapter().getItemCount(); position++) {
            cards.scrollToPosition(position);
            run(10);
            View found = findText(cards, title);
            if (found != null) {
                return (View) found.getParent();
            }
        }
        throw new AssertionError(title + " card not on Home");
    }
}
