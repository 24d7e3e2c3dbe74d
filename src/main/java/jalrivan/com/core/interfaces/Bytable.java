/*
 * Converts an implementing value to the single byte that represents it.
 */
package jalrivan.com.core.interfaces;

public interface Bytable {
    byte toByte();
}
