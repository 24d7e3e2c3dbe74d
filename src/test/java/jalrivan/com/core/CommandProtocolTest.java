/*
 * Checks the bracelet command layer: kit classes encode outgoing 20-byte frames, and
 * CommandController decodes incoming frames through getResult and addPacket. getResult passes
 * typed responses to registered listeners, and Getting appends each one to received, so indexes in
 * received follow the order of the getResult calls. CommandController.shared() is one shared
 * instance whose listeners and packets would outlive a test, so tearDown clears both after each
 * test.
 */
package jalrivan.com.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jalrivan.com.core.command.bind.BindKit;
import jalrivan.com.core.command.setting.SettingAlarmKit;
import jalrivan.com.core.command.setting.SettingGoalKit;
import jalrivan.com.core.command.setting.SettingTimeKit;
import jalrivan.com.core.command.sync.packet.SportPacket;
import jalrivan.com.core.controller.CommandController;
import jalrivan.com.core.enumeration.AlarmType;
import jalrivan.com.core.enumeration.BondState;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.enumeration.GoalType;
import jalrivan.com.core.interfaces.OnBindUnBindHandler;
import jalrivan.com.core.interfaces.OnGettingHandler;
import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.response.BatteryInfoResponse;
import jalrivan.com.core.response.DevicSNNumberResponse;
import jalrivan.com.core.response.DeviceInfoResponse;
import jalrivan.com.core.response.DeviceTimeResponse;
import jalrivan.com.core.response.RealTimeBodhiResponse;
import jalrivan.com.core.response.RealTimeDataResponse;
import jalrivan.com.core.response.SupportFunctionsResponse;
import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;

/** The bracelet protocol: frames the app sends, and replies decoded into the listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommandProtocolTest {

    /**
     * JUnit creates a new instance for every test, so this list starts empty each time.
     */
    private final List<Object> received = new ArrayList<>();

    @After
    public void tearDown() {
        CommandController.shared().clearListeners();
        CommandController.shared().clearPackets();
    }

    /**
     * Pads to 20 bytes with zeros and narrows each int to a byte, so 0xAA becomes -86, matching
     * the signed bytes the kits produce; more than 20 values throw ArrayIndexOutOfBoundsException.
     */
    private static byte[] frame(int... bytes) {
        byte[] frame = new byte[20];
        for (int i = 0; i < bytes.length; i++) frame[i] = (byte) bytes[i];
        return frame;
    }

    @Test
    public void commandFramesAreBuiltByteForByte() {
        // The serial's ASCII bytes are expected after the header, in order.
        byte[] serial = "R58M12AB3C".getBytes();
        // Header bytes, then the 7 passed as the first argument, then two fixed bytes, then the
        // ten serial characters.
        byte[] bind = frame(0x34, 0x28, 0x01, 0x07, 0x55, 0xAA,
                'R', '5', '8', 'M', '1', '2', 'A', 'B', '3', 'C');
        assertArrayEquals(bind, BindKit.getCommand(7, serial));

        // the year (480 here) is sent low byte first; each later field is one byte, so 2026 goes
        // out as its low byte
        assertArrayEquals(frame(0x33, 0x08, 0xE0, 0x01, 2026 & 0xFF, 12, 17, 9, 30, 5),
                SettingTimeKit.getCommand(480, 2026, 12, 17, 9, 30, 5));

        // 10000 steps = 0x2710, sent low byte first
        assertArrayEquals(frame(0x33, 0x06, 0x00, 0x10, 0x27, 0, 0, 1, 2, 3, 4, 5, 6, 7),
                SettingGoalKit.getCommand(GoalType.step, 10000, 1, 2, 3, 4, 5, 6, 7));

        // an alarm that is on sends 0 in its on/off byte
        assertArrayEquals(frame(0x33, 0x07, 2, 0, 0x02, 6, 45, 0x7F, 10),
                SettingAlarmKit.getCommand(2, true, AlarmType.training, 6, 45, 0x7F, 10));
    }

    @Test
    public void repliesReachTheRegisteredListeners() throws DIException {
        CommandController controller = CommandController.shared();
        // Registers one handler for every reply that getResult may decode here.
        controller.addListener(OnGettingHandler.class, new Getting());

        // device 0x0102, hardware 3, sport mode, battery power 88, bonded
        controller.getResult(frame(0x32, 0x05, 0x01, 0x02, 0x03, 0x00, 0x00, 88, 0x01, 0x01, 0x01, 0x01));
        // The info reply is the first decoded, so it sits at index 0.
        DeviceInfoResponse info = (DeviceInfoResponse) received.get(0);
        assertEquals(0x0102, info.getDeviceId());
        assertEquals(88, info.getBatteryPower());
        assertEquals(BondState.bonded, info.getBondingState());

        // serial number digits 01 234 500025 501
        controller.getResult(frame(0x32, 0x0A, 0x01, 0x23, 0x45, 0x00, 0x02, 0x55, 0x01));
        DevicSNNumberResponse sn = (DevicSNNumberResponse) received.get(1);
        assertEquals("01", sn.getPn());
        assertEquals("234500025501", sn.getSnid());
        assertEquals("HMHXGWW001" + "234" + "7A139" + "00" + "01", sn.getFgsnid());

        // live steps 1000 (scaled by 0.88), calories 50, distance 700 m, 30 active minutes
        controller.getResult(frame(0x32, 0xA3, 0xE8, 0x03, 0, 0, 50, 0, 0, 0, 0xBC, 0x02, 0, 0, 30));
        RealTimeDataResponse live = (RealTimeDataResponse) received.get(2);
        // 0xE8, 0x03 read low byte first is 0x03E8 = 1000, and 1000 × 0.88 = 880.
        assertEquals(880, live.getTotalSteps());
        assertEquals(50, live.getTotalCal());
        // 0xBC, 0x02 is 0x02BC = 700.
        assertEquals(700, live.getTotalDistance());
        assertEquals(30, live.getTotalActivityTime());

        // 300 bead laps
        controller.getResult(frame(0x32, 0xA1, 0x2C, 0x01));
        // 0x2C, 0x01 is 0x012C = 300.
        assertEquals(300, ((RealTimeBodhiResponse) received.get(3)).getTotalLaps());

        // support functions: only the meeting reminder (byte 4 bit 6), Sina (byte 7 bit 4) and
        // the message content (byte 9 bit 2), each beside a flag of its own
        controller.getResult(frame(0x32, 0x06, 0, 0, 0x40, 0, 0, 0x10, 0, 0x04));
        // The flags that must read false share bytes with the set bits, so a wrong bit position
        // would show up here.
        SupportFunctionsResponse functions = (SupportFunctionsResponse) received.get(4);
        assertTrue(functions.isMeeting());
        assertFalse(functions.isMedicine());
        assertTrue(functions.isSina());
        assertFalse(functions.isSingleSport());
        assertTrue(functions.isMessageContent());
        assertFalse(functions.isMessageContact());
    }

    @Test
    public void aSportSyncPacketIsCollected() {
        CommandController controller = CommandController.shared();
        // Marks a sport sync as in progress, so the packet added next is read as a SportPacket,
        // which the cast below needs.
        controller.setCurrentSyncRequest(CommandKit.SyncSport);
        // a single packet (kind 2): totals of 500 steps, 20 kcal, 400 m, 10 minutes
        controller.addPacket(frame(0x38, 0x24, 0x02, 0x10, 0xF4, 0x01, 0, 0, 20, 0, 0, 0, 0x90, 0x01, 0, 0, 10));
        assertEquals(1, controller.getPackets().size());
        SportPacket packet = (SportPacket) controller.getPackets().get(0);
        // 0xF4, 0x01 is 0x01F4 = 500 steps, scaled by 0.88 as live steps are, giving 440.
        assertEquals(440, packet.getSteps());
        assertEquals(20, packet.getCalorie());
        // 0x90, 0x01 is 0x0190 = 400.
        assertEquals(400, packet.getDistance());
        assertEquals(10, packet.getActiveTime());
    }

    @Test
    public void badRepliesAreReportedAsErrors() {
        CommandController controller = CommandController.shared();
        try {
            // A null frame must be rejected with the CommandNull code.
            controller.getResult(null);
            fail();
        } catch (DIException e) {
            assertEquals(DIErrorCode.CommandNull.getErrorCode(), e.getErrorCode());
        }
        // a bind reply with nobody listening
        try {
            // No bind handler is registered yet, since tearDown clears listeners, so the reply
            // must fail with CallbackRequired.
            controller.getResult(frame(0x34, 0x28, 0x12));
            fail();
        } catch (DIException e) {
            assertEquals(DIErrorCode.CallbackRequired.getErrorCode(), e.getErrorCode());
        }
        // a bind reply with an unknown result byte
        controller.addListener(OnBindUnBindHandler.class, new OnBindUnBindHandler() {
            @Override public void onBindCompletion(BaseResponse response) { received.add(response); }
            @Override public void onUnBindCompletion(BaseResponse response) { received.add(response); }
        });
        try {
            // With a handler present, the unknown result byte must raise the Default code without
            // calling it.
            controller.getResult(frame(0x34, 0x28, 0x55));
            fail();
        } catch (DIException e) {
            assertEquals(DIErrorCode.Default.getErrorCode(), e.getErrorCode());
        }
        // Neither failing bind reply may have reached the handler.
        assertTrue(received.isEmpty());
    }

    /** Collects every decoded reply in arrival order. */
    private class Getting implements OnGettingHandler {
        @Override public void onGetTimeCompletion(DeviceTimeResponse dr) { received.add(dr); }
        @Override public void onGetDeviceSNNumberCompletion(DevicSNNumberResponse dr) { received.add(dr); }
        @Override public void onGetDeviceInfoCompletion(DeviceInfoResponse dr) { received.add(dr); }
        @Override public void onUpgrade(BaseResponse dr) { received.add(dr); }
        @Override public void onGetSupportFunctionsCompletion(SupportFunctionsResponse dr) { received.add(dr); }
        @Override public void onGetRealTimeDataCompletion(RealTimeDataResponse dr) { received.add(dr); }
        @Override public void onGetRealTimeBodhiCompletion(RealTimeBodhiResponse dr) { received.add(dr); }
        @Override public void onGetBatteryInfoCompletion(BatteryInfoResponse dr) { received.add(dr); }
        @Override public void onGetMacCompletion(String macString) { received.add(macString); }
    }
}
