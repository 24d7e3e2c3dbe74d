package jalrivan.com.core.util;

import android.util.Log;

/**
 * The app's log: every part logs through it, so one tag collects the whole trace. Several
 * strings given to one call are joined with spaces.
 */
public class Logger {

    private static final String TAG = "Kamartaj";

    public static void d(String... messages) {
        Log.d(TAG, join(messages));
    }

    public static void i(String... messages) {
        Log.i(TAG, join(messages));
    }

    public static void w(String... messages) {
        Log.w(TAG, join(messages));
    }

    public static void e(String... messages) {
        Log.e(TAG, join(messages));
    }

    /**
     * Logs a bracelet frame as hex bytes, so the commands sent and received can be read back.
     */
    public static void logCommand(byte[] command) {
        logCommand("command", command);
    }

    public static void logCommand(String title, byte[] command) {
        StringBuilder hex = new StringBuilder();
        if (command != null) {
            for (byte b : command) {
                hex.append(String.format("%02X ", b));
            }
        }
        Log.d(TAG, title + " " + hex.toString().trim());
    }

    private static String join(String... messages) {
        StringBuilder text = new StringBuilder();
        for (String message : messages) {
            if (text.length() > 0) text.append(' ');
            text.append(message);
        }
        return text.toString();
    }
}
