/*
 * Renders an implementing value as a String through toValue.
 */
package jalrivan.com.core.interfaces;

public interface Valuable {
    String toValue();
}
