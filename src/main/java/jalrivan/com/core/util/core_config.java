package jalrivan.com.core.util;

/**
 * Build-wide settings of the core module. The app sets {@link #appMode} at start; it picks the
 * production or the debug server, keys and logging.
 */
public class core_config {

    /** Which environment the app talks to. */
    public enum AppMode {
        production,
        debug
    }

    /** The current mode; the Application sets it before anything reads it. */
    public static AppMode appMode = AppMode.production;
}
