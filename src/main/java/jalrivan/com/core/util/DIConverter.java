package jalrivan.com.core.util;

/**
 * Reads the hex text the command kits build from frame bytes ("00FF" gives 255).
 */
public class DIConverter {

    public static int convertToInt(String hex) {
        return (int) convertToLong(hex);
    }

    public static long convertToLong(String hex) {
        return Long.parseLong(hex, 16);
    }
}
