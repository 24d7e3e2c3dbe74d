/*
 * The app's start command, standing in for a phone's launcher: Robolectric is the host. It starts
 * the replacement backend (com.jalrivan.backend.BackendServer) and points the app's API domain
 * at it, switches the Bluetooth adapter on with the simulated bracelet (com.jalrivan.bracelet)
 * advertising, launches the manifest's launcher activity and prints what each screen the app
 * opens by itself shows; it does not walk through the app. Run by name only (its name matches
 * none of surefire's default test patterns):
 *     mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.jalrivan.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalrivan.backend.BackendServer;
import com.jalrivan.bracelet.SimulatedBracelet;
import com.jalrivan.main.manager.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Locale;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppHost.Runner.class)
public class AppHost {

    /** How long the host lets the app run after each launch: past the splash's 500 ms logo time. */
    private static final Duration RUN_TIME = Duration.ofSeconds(1);

    /**
     * Robolectric's runner with native graphics where this machine has Robolectric's native
     * runtime (so a screen is drawn in real pixels), its default graphics elsewhere.
     */
    public static class Runner extends RobolectricTestRunner {
        static {
            if (nativeRuntimeAvailable()) {
                System.setProperty("robolectric.graphicsMode", GraphicsMode.Mode.NATIVE.name());
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /** True when the native runtime library for this OS and CPU is on the class path. */
        static boolean nativeRuntimeAvailable() {
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            String arch = System.getProperty("os.arch").replace("amd64", "x86_64");
            String lib = os.startsWith("linux") ? "linux/" + arch + "/librobolectric-nativeruntime.so"
                    : os.startsWith("mac") ? "mac/" + arch + "/librobolectric-nativeruntime.dylib" : null;
            return lib != null && Runner.class.getClassLoader().getResource("native/" + lib) != null;
        }
    }

    /** Starts the hosts, launches the app and shows the screen it opens after the splash. */
    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty(RequestManager.DOMAIN_PROPERTY, server.getUrl());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SimulatedBracelet bracelet = new SimulatedBracelet();
        bracelet.powerOn();
        System.out.println("API domain: " + RequestManager.shared().getDomain() + " (replacement backend)");
        System.out.println("Bracelet: " + bracelet.getDevice().getName() + " " + bracelet.getDevice().getAddress() + " advertising");
        try {
            Context app = RuntimeEnvironment.getApplication();
            Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            show(splash, "start-splash.png");
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                show(launch(next), "start-screen.png");
            }
        } finally {
            bracelet.powerOff();
            server.stop();
        }
    }

    /** Creates, starts and resumes the activity the intent names, then lets the app run. */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(RUN_TIME);
        return activity;
    }

    /** Prints the activity, the texts on screen and the web page it shows, and saves a PNG of it. */
    private static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        printVisible(root);
        if (GraphicsMode.Mode.NATIVE.name().equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(buildDir(), png);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  PNG: " + file);
        } else {
            System.out.println("  no PNG made: Robolectric's native graphics are not available on "
                    + System.getProperty("os.name") + "/" + System.getProperty("os.arch"));
        }
    }

    /** Prints each shown text and web page under the view, in layout order. */
    private static void printVisible(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("  WebView: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printVisible(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The build's output folder, the one holding the resource apk Robolectric was handed. */
    private static File buildDir() throws Exception {
        Properties config = new Properties();
        try (InputStream in = AppHost.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return new File(config.getProperty("android_resource_apk")).getParentFile();
    }
}
