/*
 * Supplies a fixed two-byte command rather than a padded 20-byte frame.
 */
package jalrivan.com.core.command;

public class DfuCommand extends BaseKit {

    public DfuCommand(byte[] values) {
        super(values);
    }

    public static byte[] getCommand() {
        return new byte[]{0b1001001, 0x17};
    }
}
