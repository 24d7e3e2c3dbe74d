/*
 * Requests the device serial number. When a reply starts with bytes 0x32 0x0A and its next seven
 * bytes print as decimal digits, it fills pn, snid and fgsnid from those digits. The
 * code-to-prefix map is filled on the first getResponse call and reused after that. Otherwise the
 * response object comes back unchanged.
 */
package jalrivan.com.core.command.info;

import android.util.ArrayMap;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.response.DevicSNNumberResponse;

import java.util.Map;

public class GetDeviceSNNumberKit extends BaseInfoKit {

    /**
     * Keyed by the two-digit codes 01 to 20; any other code has no entry.
     */
    private static Map<String, String> SKUSNList;

    public GetDeviceSNNumberKit(CommandKit commandKit, byte[] values) {
        super(commandKit, values);
    }

    private static void setSKUSNList() {
        if (SKUSNList == null) {
            SKUSNList = new ArrayMap<>();
            SKUSNList.put("01", "HMHXGWW001");
            SKUSNList.put("02", "HMHXGWW006");
            SKUSNList.put("03", "HMHXGWW007");
            SKUSNList.put("04", "HMHXGWW002");
            SKUSNList.put("05", "HMHXGWW003");
            SKUSNList.put("06", "HMHXGWW004");
            SKUSNList.put("07", "HMHXGWW005");
            SKUSNList.put("08", "HMHXGWW008");
            SKUSNList.put("09", "HMHXGWW009");
            SKUSNList.put("10", "HMHXGWW010");
            SKUSNList.put("11", "HMHXGWW011");
            SKUSNList.put("12", "HMHXGWW012");
            SKUSNList.put("13", "HMHXGWW013");
            SKUSNList.put("14", "HMHXGWW014");
            SKUSNList.put("15", "HMHXGWW015");
            SKUSNList.put("16", "HMHXGWW016");
            SKUSNList.put("17", "HMHXGWW017");
            SKUSNList.put("18", "HMHXGWW018");
            SKUSNList.put("19", "HMHXGWW019");
            SKUSNList.put("20", "HMHXGWW020");
        }
    }

    public static byte[] getCommand() {
        byte[] cmds = new byte[0];
        return new GetDeviceSNNumberKit(CommandKit.SNNumber, cmds).makeCommand();
    }

    public static DevicSNNumberResponse getResponse(byte[] commands) {
        DevicSNNumberResponse response = DevicSNNumberResponse.getResponse();

        setSKUSNList();

        // Lowercase hex of the whole frame, two characters per byte, so characters 4 to 17 are
        // bytes 2 to 8.
        String hex = byteArrayToHex(commands);

        if (hex.substring(0, 4).equalsIgnoreCase("320A")) {
            String snid = hex.substring(4, 18);

            // Hex text has no dots, so this passes only when all 14 characters are decimal digits,
            // that is, when no byte contains a to f.
            if (snid.matches("\\d+(?:\\.\\d+)?")) {
                String pn = snid.substring(0, 2);
                String realSNID = snid.substring(2);
                String fgSNID, suffix;
                // For snid "01123456789019", pn is "01", realSNID is "123456789019", tempStr is
                // "456789" and secondStr is "019".
                String tempStr = realSNID.substring(3, 9);
                String secondStr = realSNID.substring(9);

                try {
                    // Six decimal digits reach at most 999999, which fits in five hex digits;
                    // 456789 becomes "6F855".
                    tempStr = String.format("%05X", Integer.valueOf(tempStr));
                    tempStr = SKUSNList.get(pn) + realSNID.substring(0, 3) + tempStr;

                    if (secondStr.equals("019")) {// 019 - 0J | otherwise - 00
                        suffix = "0J";
                    } else {
                        suffix = "00";
                    }

                    // The result is the map entry for pn, the first three realSNID digits, five
                    // hex digits, a two-character suffix and "01"; the example gives the entry
                    // followed by "1236F855" and "0J01".
                    fgSNID = tempStr + suffix + "01";
                    response.setPn(pn);
                    response.setSnid(realSNID);
                    response.setFgsnid(fgSNID);

                } catch (NumberFormatException err) {
                    err.printStackTrace();
                }
            }
        }
        return response;
    }

    private static String byteArrayToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
