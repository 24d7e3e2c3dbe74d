/*
 * Keeps listeners grouped by a class key; the E bound ties each listener's type to the key it is
 * stored under.
 */
package jalrivan.com.core.interfaces;

import java.util.Collection;

public interface MultipleListenerHandler<T> {

    <E extends T> void addListener(Class<E> key, E listener);

    <E extends T> void removeListener(Class<E> key, E listener);

    <E extends T> Collection<E> getListeners(Class<E> key);
}
