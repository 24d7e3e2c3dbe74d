/*
 * Base for the device command kits: it builds 20-byte frames and supplies helpers that parse reply
 * bytes. A subclass passes a CommandKit and a payload, and the payload is copied into an 18-byte
 * buffer padded with NOT_HANDLING. makeCommand then writes the kit's id and key to bytes 0 and 1
 * and the buffer to bytes 2 to 19. The parse helpers render bytes as uppercase hex text and pass
 * that text to DIConverter.
 */
package jalrivan.com.core.command;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.interfaces.CommandHandler;
import jalrivan.com.core.util.DIConverter;

import java.math.BigInteger;

@SuppressWarnings({"WeakerAccess", "SameParameterValue", "unused"})
public class BaseKit implements CommandHandler {

    public static final boolean ENABLE_STEPS_CONVERSION = true;
    public static final float STEPS_CONVERTION_RATIO = 0.88f;
    // Size of every frame from makeCommand; two bytes hold the command id and key, which leaves 18
    // for the payload.
    public static final int TOTAL_COMMAND_LENGTH = 20;
    // Fill value for unused payload bytes; bind and unbind replies also treat it as success.
    public static final byte NOT_HANDLING = 0;
    private CommandKit commandKit;
    private byte[] values;

    protected byte[] getValues() {
        return values;
    }

    public BaseKit(CommandKit commandKit, byte value) {
        this(commandKit, new byte[]{value});
    }

    // Copies at most 18 payload bytes, so a 4-byte payload leaves bytes 4 to 17 as NOT_HANDLING
    // and any bytes past 18 are dropped.
    public BaseKit(CommandKit commandKit, byte[] values) {
        this.commandKit = commandKit;
        this.values = createNullCmd(TOTAL_COMMAND_LENGTH - 2);
        for (int i = 0; i < this.values.length; i++) {
            if (i < values.length) {
                this.values[i] = values[i];
            }
        }
    }

    public BaseKit(byte[] values) {
        this.values = values;
    }

    @Override
    public byte[] makeCommand() {
        byte[] cmds = createNullCmd(TOTAL_COMMAND_LENGTH);

        //Set command type
        cmds[0] = commandKit.getCommandId();
        cmds[1] = commandKit.getCommandKey();

        // Read through getValues rather than the field, so a subclass override decides the
        // payload; it must hold at least 18 bytes.
        byte[] vals = getValues();
        for (int i = 0; i < TOTAL_COMMAND_LENGTH - 2; i++) {
            cmds[2 + i] = vals[i];
        }
        return cmds;
    }

    @Override
    public byte[] createNullCmd(int size) {
        byte[] cmds = new byte[size];
        for (int i = 0; i < size; i++) {
            cmds[i] = NOT_HANDLING;
        }
        return cmds;
    }

    protected static byte getByte(int value) {
        // Integer.toHexString gives lowercase digits with no leading zeros, so 200 becomes "c8";
        // the cast keeps only the low 8 bits of the converted result.
        String cvStr = Integer.toHexString(value);
        return (byte) DIConverter.convertToInt(cvStr);
    }

    protected static byte[] getBytes(int value) {
        // BigInteger.toByteArray adds a leading zero byte when the top bit is set, so 200 gives
        // {0x00, 0xC8}, and a negative int, read as unsigned, gives five bytes.
        String cvStr = Integer.toHexString(value);
        BigInteger bigInt = new BigInteger(cvStr, 16);
        return bigInt.toByteArray();
    }

    protected static byte[] getBytes(long value) {
        String cvStr = Long.toHexString(value);
        BigInteger bigInt = new BigInteger(cvStr, 16);
        return bigInt.toByteArray();
    }

    protected static int getInt(byte value) {
        String cvStr = getString(value);
        return DIConverter.convertToInt(cvStr);
    }

    protected static long getLong(String value) {
        return DIConverter.convertToLong(value);
    }

    protected static long getLong(byte value) {
        String cvStr = getString(value);
        return getLong(cvStr);
    }

    protected static long getLong(byte firstByte, byte secondByte) {
        String cvStr = getString(firstByte, secondByte);
        return getLong(cvStr);
    }

    protected static long getLong(byte firstByte, byte secondByte, byte thirdByte) {
        String cvStr = getString(firstByte, secondByte, thirdByte);
        return getLong(cvStr);
    }

    protected static long getLong(byte firstByte, byte secondByte, byte thirdByte, byte forthByte) {
        String cvStr = getString(firstByte, secondByte, thirdByte, forthByte);
        return getLong(cvStr);
    }

    protected static int getInt(byte firstByte, byte secondByte) {
        String cvStr = getString(firstByte, secondByte);
        return DIConverter.convertToInt(cvStr);
    }

    // %02X prints a byte as two uppercase digits and treats negatives as unsigned, so (byte) -1
    // becomes "FF".
    protected static String getString(byte value) {
        String cvStr = "";
        cvStr += String.format("%02X", value);
        return cvStr;
    }

    protected static String getString(byte firstByte, byte secondByte) {
        String cvStr = "";
        cvStr += String.format("%02X", firstByte);
        cvStr += String.format("%02X", secondByte);
        return cvStr;
    }

    protected static String getString(byte firstByte, byte secondByte, byte thirdByte) {
        String cvStr = "";
        cvStr += String.format("%02X", firstByte);
        cvStr += String.format("%02X", secondByte);
        cvStr += String.format("%02X", thirdByte);
        return cvStr;
    }

    protected static String getString(byte firstByte, byte secondByte, byte thirdByte, byte forthByte) {
        String cvStr = "";
        cvStr += String.format("%02X", firstByte);
        cvStr += String.format("%02X", secondByte);
        cvStr += String.format("%02X", thirdByte);
        cvStr += String.format("%02X", forthByte);
        return cvStr;
    }

    protected static boolean getBoolean(byte trueByte, byte value) {
        return value == trueByte;
    }
}
