package com.jalrivan.main.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.jalrivan.main.model.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import jalrivan.com.core.util.DIException;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as a returning user finds it: the backend and the bracelet running, the user signed in
 * through the app's own login and PIN check, the bracelet paired and stored as pairing stores it,
 * then the app started from its launcher (splash, then MainActivity on the Home tab).
 */
public final class SignedInApp {

    public static final String PHONE = "+886912345678";

    public final BackendServer server;
    public final SimulatedBracelet bracelet;
    public MainActivity main;
    private ActivityController<MainActivity> mainController;

    /** Starts the hosts and signs in; {@link #launch()} then starts the app. */
    public SignedInApp() throws Exception {
        RealmManager.shared().clearAll();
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
        signIn();
        pair();
    }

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
        new User(PHONE, verified.get()[0], verified.get()[1]).create(null);
        Application.shared().saveUserAuthToken(verified.get()[1]);
    }

    /** Stores the bracelet as PairingActivity does once its pair sequence completed. */
    private void pair() {
        Device.newDevice(bracelet.getDevice().getAddress(), bracelet.getDevice().getName());
        Device.current().setPaired(true);
        Device.current().update(null);
        Application.shared().saveLastPairDeviceMac(Device.current().getMac());
        // Today's history was already read from the bracelet, so a connect goes to live counts.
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
        await("bracelet connected", () -> BodhiManager.shared().isConnected());
        return main;
    }

    /** Stops the hosts. */
    public void close() {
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

    /** Runs the main looper for millis of its clock. */
    public static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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
