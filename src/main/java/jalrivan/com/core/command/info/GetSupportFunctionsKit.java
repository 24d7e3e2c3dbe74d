/*
 * Requests the device's feature list with an empty payload and unpacks the reply's bit fields into
 * a SupportFunctionsResponse. Bytes 2 and 4 to 10 are flag bytes, each flag read from one bit, and
 * byte 3 is a count.
 */
package jalrivan.com.core.command.info;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.response.SupportFunctionsResponse;

public class GetSupportFunctionsKit extends BaseInfoKit {

    public GetSupportFunctionsKit(CommandKit commandKit, byte[] values) {
        super(commandKit, values);
    }

    public static byte[] getCommand() {
        byte[] cmds = new byte[0];
        return new GetSupportFunctionsKit(CommandKit.InfoFunctions, cmds).makeCommand();
    }

    public static SupportFunctionsResponse getResponse(byte[] commands) {
        SupportFunctionsResponse response = SupportFunctionsResponse.getResponse();
        // Each flag masks one bit and shifts it to position 0, so byte 2 = 0x45 (bits 0, 2 and 6)
        // sets pedometer, single sport and heart rate and clears the rest.
        response.setPedoCounter(((commands[2] & 0x01)) == 1);
        response.setSleepMonitor(((commands[2] & 0x02) >> 1) == 1);
        response.setSingleSport(((commands[2] & 0x04) >> 2) == 1);
        response.setHistory(((commands[2] & 0x08) >> 3) == 1);
        response.setUpgrade(((commands[2] & 0x10) >> 4) == 1);
        response.setNotifications(((commands[2] & 0x20) >> 5) == 1);
        response.setHeartRate(((commands[2] & 0x40) >> 6) == 1);
        // Unlike its neighbours, byte 3 is a number passed through getInt, not a bit field.
        response.setAlarmCount(getInt(commands[3]));

        response.setWakingup((commands[4] & 0x01) == 1);
        response.setSleeping(((commands[4] & 0x02) >> 1) == 1);
        response.setTraining(((commands[4] & 0x04) >> 2) == 1);
        response.setMedicine(((commands[4] & 0x08) >> 3) == 1);
        response.setDating(((commands[4] & 0x10) >> 4) == 1);
        response.setHangingOut(((commands[4] & 0x20) >> 5) == 1);
        response.setMeeting(((commands[4] & 0x40) >> 6) == 1);
        // The byte widens to a negative int when bit 7 is set, but masking with 0x80 first leaves
        // 0x80, so the shift still yields 1.
        response.setCustom(((commands[4] & 0x80) >> 7) == 1);

        response.setTakingPhoto1((commands[5] & 0x01) == 1);
        response.setTakingPhoto2(((commands[5] & 0x02) >> 1) == 1);

        // Byte 6 holds three incoming-call flags in bits 0 to 2.
        response.setIncomingCallAlarm((commands[6] & 0x01) == 1);
        response.setIncomingCallConttact(((commands[6] & 0x02) >> 1) == 1);
        response.setIncomingCallNumber(((commands[6] & 0x04) >> 2) == 1);

        // Byte 7 uses bits 0 to 6, one messaging service per bit.
        response.setMessage((commands[7] & 0x01) == 1);
        response.setMail(((commands[7] & 0x02) >> 1) == 1);
        response.setQQ(((commands[7] & 0x04) >> 2) == 1);
        response.setWechat(((commands[7] & 0x08) >> 3) == 1);
        response.setSina(((commands[7] & 0x10) >> 4) == 1);
        response.setFacebook(((commands[7] & 0x20) >> 5) == 1);
        response.setTwitter(((commands[7] & 0x40) >> 6) == 1);

        // Byte 8 packs seven alarm and device-control flags in bits 0 to 6.
        response.setSitAlarm((commands[8] & 0x01) == 1);
        response.setLosingAlarm(((commands[8] & 0x02) >> 1) == 1);
        response.setOneAlarm(((commands[8] & 0x04) >> 2) == 1);
        response.setFindPhone(((commands[8] & 0x08) >> 3) == 1);
        response.setFindDevice(((commands[8] & 0x10) >> 4) == 1);
        response.setOneReset(((commands[8] & 0x20) >> 5) == 1);
        response.setAutoLight(((commands[8] & 0x40) >> 6) == 1);

        // Bits 0 to 2 of byte 9 cover message contact, number and content.
        response.setMessageContact((commands[9] & 0x01) == 1);
        response.setMessageNumber(((commands[9] & 0x02) >> 1) == 1);
        response.setMessageContent(((commands[9] & 0x04) >> 2) == 1);

        response.setWhatsapp((commands[10] & 0x01) == 1);
        response.setMessenger(((commands[10] & 0x02) >> 1) == 1);
        response.setInstagram(((commands[10] & 0x04) >> 2) == 1);
        response.setLinkedIn(((commands[10] & 0x08) >> 3) == 1);
        return response;
    }
}
