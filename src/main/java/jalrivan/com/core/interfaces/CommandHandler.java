/*
 * Builds outgoing command bytes; createNullCmd returns a command array of the requested length.
 */
package jalrivan.com.core.interfaces;

public interface CommandHandler extends BaseHandler {
    byte[] makeCommand();

    byte[] createNullCmd(int length);
}
