/*
 * Routes reply bytes from a device to registered listener callbacks and collects the packets of a
 * data sync. getResult sorts a reply by its first byte into a bind, info, setting, sync or
 * notification handler. Each handler checks that a listener of its interface exists, matches the
 * first two bytes against CommandKit ids and keys, builds a response, and hands it to a notify
 * method that calls every listener of that interface. Sync data is parsed on a separate path.
 * setCurrentSyncRequest must come before addPacket, a head packet must come before block packets,
 * and results build up in headPacket, sleepPacket and totalPackets until clearPackets. One shared
 * instance holds the listener map and all packet state.
 */
package jalrivan.com.core.controller;

import android.support.annotation.Nullable;

import jalrivan.com.core.command.bind.BindKit;
import jalrivan.com.core.command.bind.UnBindKit;
import jalrivan.com.core.command.info.GetBattertInfoKit;
import jalrivan.com.core.command.info.GetDeviceInfoKit;
import jalrivan.com.core.command.info.GetDeviceSNNumberKit;
import jalrivan.com.core.command.info.GetDeviceTimeKit;
import jalrivan.com.core.command.info.GetMacAddress;
import jalrivan.com.core.command.info.GetRealTimeBodhi;
import jalrivan.com.core.command.info.GetRealTimeDataKit;
import jalrivan.com.core.command.info.GetSupportFunctionsKit;
import jalrivan.com.core.command.sync.SyncSleepRequestKit;
import jalrivan.com.core.command.sync.SyncSportRequestKit;
import jalrivan.com.core.command.sync.packet.BaseHeadPacket;
import jalrivan.com.core.command.sync.packet.BasePacket;
import jalrivan.com.core.command.sync.packet.BodhiHeaderPacket;
import jalrivan.com.core.command.sync.packet.BodhiPacket;
import jalrivan.com.core.command.sync.packet.SleepUnitPacket;
import jalrivan.com.core.command.sync.packet.SportPacket;
import jalrivan.com.core.command.upgrade.UpgradeKit;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.interfaces.BaseHandler;
import jalrivan.com.core.interfaces.MultipleListenerHandler;
import jalrivan.com.core.interfaces.OnBindUnBindHandler;
import jalrivan.com.core.interfaces.OnGettingHandler;
import jalrivan.com.core.interfaces.OnNotifyHandler;
import jalrivan.com.core.interfaces.OnSettingHandler;
import jalrivan.com.core.interfaces.OnSyncHandler;
import jalrivan.com.core.notifyInterfaces.BindUnBindListenerNotifier;
import jalrivan.com.core.notifyInterfaces.GettingListenerNotifier;
import jalrivan.com.core.notifyInterfaces.NotificationNotifier;
import jalrivan.com.core.notifyInterfaces.SettingListenerNotifier;
import jalrivan.com.core.notifyInterfaces.SyncListenerNotifier;
import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.response.BaseSyncResponse;
import jalrivan.com.core.response.BatteryInfoResponse;
import jalrivan.com.core.response.DevicSNNumberResponse;
import jalrivan.com.core.response.DeviceInfoResponse;
import jalrivan.com.core.response.DeviceTimeResponse;
import jalrivan.com.core.response.RealTimeBodhiResponse;
import jalrivan.com.core.response.RealTimeDataResponse;
import jalrivan.com.core.response.SupportFunctionsResponse;
import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The class implements every notifier interface itself, so its dispatch methods call its own
 * notify methods. Through MultipleListenerHandler, the same instance is also the listener
 * registry.
 */
public class CommandController implements MultipleListenerHandler<BaseHandler>,
        BindUnBindListenerNotifier,
        GettingListenerNotifier,
        SettingListenerNotifier,
        NotificationNotifier,
        SyncListenerNotifier {
    /**
     * Set by shared() and never reset, so listeners and packet state stay for the life of the
     * process unless clearListeners or clearPackets empties them.
     */
    private static CommandController instance;
    /**
     * Head of the sync in progress, shared by the sport and sleep parsers, so a new head of either
     * kind replaces the old one. Block packets take their count from it, and clearPackets sets it
     * back to null.
     */
    private BaseHeadPacket headPacket;
    /**
     * Last single sleep packet (kind 2). Each new one overwrites it, it is never added to
     * totalPackets, and clearPackets leaves it in place, so it can still hold a packet from an
     * earlier sync.
     */
    private BasePacket sleepPacket;
    /**
     * Sync command that addPacket reads to choose a parser, so it must be set before the first
     * packet. It keeps its value until the next setCurrentSyncRequest; clearPackets does not touch
     * it.
     */
    private CommandKit currentCommand;
    /**
     * Parsed sport, bead and sleep unit packets in the order they arrive. It grows across
     * addPacket calls until clearPackets empties it.
     */
    private List<BasePacket> totalPackets = new ArrayList<>();

    /**
     * Maps each handler interface to its list of listeners. getOrCreateUIListeners creates an
     * entry on first lookup, even when the lookup only reads. The unchecked casts rely on
     * addListener's signature pairing each type with an instance of that type.
     */
    private HashMap<Class<? extends BaseHandler>, Collection<? extends BaseHandler>> listeners = new HashMap<>();

    /**
     * Only this creation check is synchronized; the listener map and the packet fields are read
     * and written with no lock.
     */
    public static synchronized CommandController shared() {
        if (instance == null) {
            instance = new CommandController();
        }
        return instance;
    }

    @Override
    public <T extends BaseHandler> void addListener(Class<T> listenerType, T listener) {
        // Appends with no duplicate check, so a listener added twice is called twice for each
        // event. Any exception from the lookup or the add is swallowed, and the registry then
        // stays as it was.
        try {
            getOrCreateUIListeners(listenerType).add(listener);
        } catch (Exception e) {
        }
    }

    /**
     * Returns an unmodifiable <b>copy</b> of listeners of the specified listener type.
     * <p></p>
     * Note: iterating over the <b>copy</b> helps to prevent
     * <code>ConcurrentModificationException</code> when firing event.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends BaseHandler> Collection<T> getListeners(Class<T> listenerType) {
        // Copies into a new ArrayList before wrapping it, so a notify loop sees only the listeners
        // present when it began; a listener added during the loop gets only later events. Asking
        // for a type that was never registered stores an empty list for it.
        Collection<T> uiListeners = getOrCreateUIListeners(listenerType);
        return Collections.unmodifiableCollection(new ArrayList(uiListeners));
    }

    @Override
    public <T extends BaseHandler> void removeListener(Class<T> listenerType, T listener) {
        try {
            // The scan only confirms that an equal listener is present. The removal itself is the
            // list's remove(Object), which drops only the first equal entry, so one of two
            // duplicate registrations remains.
            boolean flag = false;
            Iterator it = getOrCreateUIListeners(listenerType).iterator();
            while (it != null && it.hasNext()) {
                BaseHandler handler = (BaseHandler) it.next();
                // A null listener never matches, so removing null changes nothing.
                if(handler != null && listener != null && handler.equals(listener)) {
                    flag = true;
                    break;
                }
            }
            if(flag)
                getOrCreateUIListeners(listenerType).remove(listener);
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle response
     * @param value
     * @throws DIException
     */
    public void getResult(@Nullable byte[] value) throws DIException {
        // The first byte picks a handler group, and the branches are tried in order with the first
        // match winning. The group method then checks listeners and matches id and key on its own.
        // A first byte that matches none of the six ids is ignored without error.
        try {
            // A null array fails at this index with a NullPointerException, which the catch below
            // turns into a CommandNull DIException. Any NullPointerException thrown deeper, in a
            // handler or a listener callback, is reported the same way. An empty array throws
            // ArrayIndexOutOfBoundsException, which is not caught here.
            if(value[0] == CommandKit.SettingTime.getCommandId()) {
                getSettingResult(value);
            } else if(value[0] == CommandKit.InfoTime.getCommandId()){
                getInfoResult(value);
            }
            else if(value[0] == CommandKit.Bind.getCommandId()) {
                getBindResult(value);
            } else if (value[0] == CommandKit.SyncRequest.getCommandId()) {
                getSyncResult(value);
            } else if(value[0] == CommandKit.NotificationEndCalls.getCommandId()){
                getNotifyResult(value);
            } else if(value[0] == CommandKit.SNNumber.getCommandId()) {
                getInfoResult(value);
            }
        } catch (NullPointerException e) {
            throw DIException.build(DIErrorCode.CommandNull, DIErrorCode.CommandNull.toString());
        } catch (DIException e) {
            throw e;
        }
    }

    /**
     * Handle the result for writing
     * @param value
     * @throws DIException
     */
    public void getWriteResult(@Nullable byte[] value) throws DIException {
        // Unlike getResult, a null array returns quietly here and raises no DIException.
        if(value == null) {
            return;
        }
        // Needs at least three bytes, or ArrayIndexOutOfBoundsException is thrown. Sync begin
        // fires only when the third byte is 1, for any of the five sync commands.
        if(value[0] == CommandKit.SyncSport.getCommandId() && value[1] == CommandKit.SyncSport.getCommandKey() && value[2] == 1){
            notifySyncBegin();
        } else if(value[0] == CommandKit.SyncSportHistory.getCommandId() && value[1] == CommandKit.SyncSportHistory.getCommandKey() && value[2] == 1){
            notifySyncBegin();
        } else if(value[0] == CommandKit.SyncSleep.getCommandId() && value[1] == CommandKit.SyncSleep.getCommandKey() && value[2] == 1){
            notifySyncBegin();
        } else if(value[0] == CommandKit.SyncSleepHistory.getCommandId() && value[1] == CommandKit.SyncSleepHistory.getCommandKey() && value[2] == 1){
            notifySyncBegin();
        } else if(value[0] == CommandKit.SyncBodhiHistory.getCommandId() && value[1] == CommandKit.SyncBodhiHistory.getCommandKey() && value[2] == 1){
            notifySyncBegin();
        }
    }

    private void getBindResult(@Nullable byte[] value) throws DIException {
        // The listener check runs before the null check, so a reply with no OnBindUnBindHandler
        // registered is rejected as CallbackRequired even when its bytes are valid. Register a
        // listener before sending bind commands.
        if(getListeners(OnBindUnBindHandler.class).size() == 0) {
            throw DIException.build(DIErrorCode.CallbackRequired);
        }
        if(value == null) {
            throw DIException.build(DIErrorCode.NoResponse);
        }
        // Both the first and second byte must match. A reply whose first two bytes fit neither the
        // Bind pair nor the UnBind pair is dropped, and no callback fires.
        if(value[0] == CommandKit.Bind.getCommandId() && value[1] == CommandKit.Bind.getCommandKey()) {
            try {
                // A parse failure in the kit comes out as a DIException and propagates to the
                // caller of getResult; no listener hears about it.
                BaseResponse response = BindKit.getResponse(value);
                notifyBindComplete(response);
            } catch (DIException e) {
                throw e;
            }
        } else if(value[0] == CommandKit.UnBind.getCommandId() && value[1] == CommandKit.UnBind.getCommandKey()) {
            try {
                BaseResponse response = UnBindKit.getResponse(value);
                notifyUnBindComplete(response);
            } catch (DIException e) {
                throw e;
            }
        }
    }

    private void getInfoResult(@Nullable byte[] value) throws DIException {
        // Every info reply, upgrade results included, raises CallbackRequired unless at least one
        // OnGettingHandler is registered.
        if(getListeners(OnGettingHandler.class).size() == 0) {
            throw DIException.build(DIErrorCode.CallbackRequired);
        }
        if(value == null) {
            throw DIException.build(DIErrorCode.NoResponse);
        }
        // Upgrade is matched on the first byte alone and is tested before every other branch, so
        // any reply carrying that id takes the upgrade path whatever its second byte is.
        if(value[0] == CommandKit.Upgrade.getCommandId()) {
            BaseResponse response = UpgradeKit.handleUpgradeResult(value);
            notifyUpgrade(response);
        }
        else if(value[0] == CommandKit.Information.getCommandId() && value[1] == CommandKit.Information.getCommandKey()) {
            try {
                DeviceInfoResponse response = GetDeviceInfoKit.getResponse(value);
                notifyGetDeviceInfo(response);
            } catch (DIException e) {
                throw e;
            }
        } else if(value[0] == CommandKit.InfoFunctions.getCommandId() && value[1] == CommandKit.InfoFunctions.getCommandKey()) {
                SupportFunctionsResponse response = GetSupportFunctionsKit.getResponse(value);
                notifyGetSupportFunctions(response);
        } else if(value[0] == CommandKit.InfoTime.getCommandId() && value[1] == CommandKit.InfoTime.getCommandKey()) {
            DeviceTimeResponse response = GetDeviceTimeKit.getResponse(value);
            notifyGetTime(response);
        } else if(value[0] == CommandKit.InfoMac.getCommandId() && value[1] == CommandKit.InfoMac.getCommandKey()) {
            // The MAC address comes back as a plain String, not a response object, and is passed
            // to listeners unchanged.
            String response = GetMacAddress.getResponse(value);
            notifyGetMac(response);
        } else if(value[0] == CommandKit.InfoBattery.getCommandId() && value[1] == CommandKit.InfoBattery.getCommandKey()) {
            BatteryInfoResponse respone = GetBattertInfoKit.getResponse(value);
            notifyGetBatteryInfo(respone);
        } else if(value[0] == CommandKit.InfoHistory.getCommandId() && value[1] == CommandKit.InfoHistory.getCommandKey()) {
            // The InfoHistory key produces real-time data and the InfoTotalLaps key produces
            // real-time bead data. Each response type has its own callback.
            RealTimeDataResponse response = GetRealTimeDataKit.getResponse(value);
            notifyGetRealTime(response);
        } else if(value[0] == CommandKit.InfoTotalLaps.getCommandId() && value[1] == CommandKit.InfoTotalLaps.getCommandKey()) {
            RealTimeBodhiResponse response = GetRealTimeBodhi.getResponse(value);
            notifyGetRealTimeBodhi(response);
        } else if(value[0] == CommandKit.SNNumber.getCommandId() && value[1] == CommandKit.SNNumber.getCommandKey()) {
            DevicSNNumberResponse response = GetDeviceSNNumberKit.getResponse(value);
            notifyGetDeviceSNNumber(response);

            // Logged after the listeners have run; byteArrayToHex renders the whole raw reply.
            Logger.d("SNNumber: " + byteArrayToHex(value));
        }
    }

    /**
     * Setting replies carry no payload that this code reads. Once the first two bytes match a
     * setting command, the response is built from the command alone, with the flag true and a null
     * payload. A reply that matches no pair fires no callback.
     */
    private void getSettingResult(@Nullable byte[] value) throws DIException {
        if(getListeners(OnSettingHandler.class).size() == 0) {
            throw DIException.build(DIErrorCode.CallbackRequired);
        }
        if(value == null) {
            throw DIException.build(DIErrorCode.NoResponse);
        }
        if(value[0] == CommandKit.SettingTime.getCommandId() && value[1] == CommandKit.SettingTime.getCommandKey()) {
            // Each branch pairs one setting command with one notify method. A new setting command
            // needs both a branch here and a notify method that calls its OnSettingHandler
            // callback.
            BaseResponse response = BaseResponse.getResponse(CommandKit.SettingTime, true, null);
            notifySetTimeComplete(response);
        } else if(value[0] == CommandKit.SettingAlarm.getCommandId() && value[1] == CommandKit.SettingAlarm.getCommandKey()) {
            BaseResponse response = BaseResponse.getResponse(CommandKit.SettingAlarm, true, null);
            notifySetAlarmComplete(response);
        } else if(value[0] == CommandKit.SettingGoal.getCommandId() && value[1] == CommandKit.SettingGoal.getCommandKey()) {
            BaseResponse response = BaseResponse.getResponse(CommandKit.SettingGoal, true, null);
            notifySetGoalComplete(response);
        } else if(value[0] == CommandKit.SettingUserInfo.getCommandId() && value[1] == CommandKit.SettingUserInfo.getCommandKey()) {
            BaseResponse response = BaseResponse.getResponse(CommandKit.SettingUserInfo, true, null);
            notifySetUserDataComplete(response);
        } else if(value[0] == CommandKit.SettingUnitFormat.getCommandId() && value[1] == CommandKit.SettingUnitFormat.getCommandKey()) {
            BaseResponse response = BaseResponse.getResponse(CommandKit.SettingUnitFormat, true, null);
            notifySetUserUnitFormatComplete(response);
        } else if(value[0] == CommandKit.SettingIMEI.getCommandId() && value[1] == CommandKit.SettingIMEI.getCommandKey()) {
            BaseResponse response = BaseResponse.getResponse(CommandKit.SettingIMEI, true, null);
            notifySetImeiComplete(response);
        } else if(value[0] == CommandKit.SettingSitAlarm.getCommandId() && value[1] == CommandKit.SettingSitAlarm.getCommandKey()) {
            BaseResponse response = BaseResponse.getResponse(CommandKit.SettingSitAlarm, true, null);
            notifySetSitAlarmComplete(response);
        } else if(value[0] == CommandKit.SettingLosing.getCommandId() && value[1] == CommandKit.SettingLosing.getCommandKey()) {
            BaseResponse response = BaseResponse.getResponse(CommandKit.SettingLosing, true, null);
            notifySetLosingComplete(response);
        } else if(value[0] == CommandKit.SettingFindPhone.getCommandId() && value[1] == CommandKit.SettingFindPhone.getCommandKey()) {
            BaseResponse response = BaseResponse.getResponse(CommandKit.SettingFindPhone, true, null);
            notifySetFindPhoneComplete(response);
        } else if(value[0] == CommandKit.SettingBodhiStart.getCommandId() && value[1] == CommandKit.SettingBodhiStart.getCommandKey()) {
            BaseResponse response = BaseResponse.getResponse(CommandKit.SettingBodhiStart, true, null);
            notifySetBodhiModeStartCompletion(response);
        } else if(value[0] == CommandKit.SettingBodhiStop.getCommandId() && value[1] == CommandKit.SettingBodhiStop.getCommandKey()) {
            BaseResponse response = BaseResponse.getResponse(CommandKit.SettingBodhiStop, true, null);
            notifySetBodhiModeStopCompletion(response);
        } else if(value[0] == CommandKit.SettingClearData.getCommandId() && value[1] == CommandKit.SettingClearData.getCommandKey()) {
            BaseResponse response = BaseResponse.getResponse(CommandKit.SettingClearData, true, null);
            notifySetClearDataCompletion(response);
        } else if(value[0] == CommandKit.SettingDrinkNotify.getCommandId() && value[1] == CommandKit.SettingDrinkNotify.getCommandKey()) {
            BaseResponse response = BaseResponse.getResponse(CommandKit.SettingDrinkNotify, true, null);
            notifySetDrinkNotifyCompletion(response);
        }
    }

    /**
     * getResult routes here only when the first byte is the SyncRequest id, so this dispatch looks
     * at the second byte alone.
     */
    private void getSyncResult(@Nullable byte[] value) throws DIException {
        if(getListeners(OnSyncHandler.class).size() == 0) {
            throw DIException.build(DIErrorCode.CallbackRequired);
        }
        if(value == null) {
            throw DIException.build(DIErrorCode.NoResponse);
        }
        if(value[1] == CommandKit.SyncRequest.getCommandKey()) {
            // The begin request is the only sync reply whose response is built from the full
            // bytes, by BaseSyncResponse. The other branches either forward raw bytes or carry no
            // payload.
            notifyBeginRequest(BaseSyncResponse.getResponse(CommandKit.SyncRequest, value));
        }
        else if(value[1] == CommandKit.SyncSport.getCommandKey()) {
            // Data packets of all six sync kinds are forwarded raw to onSyncPacketReceived without
            // parsing. headPacket and totalPackets are filled only when addPacket is called, and
            // this dispatch never calls it.
            notifyPacketReceived(value);
        }
        else if(value[1] == CommandKit.SyncSportHistory.getCommandKey()) {
            notifyPacketReceived(value);
        }
        else if(value[1] == CommandKit.SyncSleep.getCommandKey()) {
            notifyPacketReceived(value);
        }
        else if(value[1] == CommandKit.SyncSleepHistory.getCommandKey()) {
            notifyPacketReceived(value);
        }
        else if(value[1] == CommandKit.SyncBodhi.getCommandKey()) {
            notifyPacketReceived(value);
        }
        else if(value[1] == CommandKit.SyncBodhiHistory.getCommandKey()) {
            notifyPacketReceived(value);
        }
        else if(value[1] == BasePacket.PACKET_END) {
            notifySyncEnd();
        } else if(value[1] == CommandKit.SyncEnd.getCommandKey()) {
            notifyEndRequest(BaseResponse.getResponse(CommandKit.SyncEnd, true, null));
        }
    }

    public void getNotifyResult(@Nullable byte[] value) throws DIException {
        if(getListeners(OnNotifyHandler.class).size() == 0) {
            throw DIException.build(DIErrorCode.CallbackRequired);
        }
        if(value == null) {
            throw DIException.build(DIErrorCode.NoResponse);
        }
        // Both branches compare the second byte with the getCommandId values of the two
        // notification commands and ignore the first byte. A reply that matches neither fires no
        // callback.
        if(value[1] == CommandKit.NotificationEndCalls.getCommandId()) {
            notifyPhoneCallCompletion(BaseResponse.getResponse(CommandKit.NotificationEndCalls, true, null));
        }
        else if(value[1] == CommandKit.NotificationGetCalls.getCommandId()) {
            notifyPhoneCallEndCompletion(BaseResponse.getResponse(CommandKit.NotificationGetCalls, true, null));
        }

    }

    /**
     * Returns the head packet parsed most recently, whether sport, bead or sleep. It is null
     * before the first head packet and after clearPackets.
     */
    public BaseHeadPacket getHeadPacket() {
        return headPacket;
    }

    public BasePacket getSleepPacket() {
        return sleepPacket;
    }

    /**
     * Returns the live list, not a copy, so later addPacket calls grow it and clearPackets empties
     * it under the caller.
     */
    public List<BasePacket> getPackets() {
        return totalPackets;
    }

    /**
     * Save sync request type
     * @param command
     */
    public void setCurrentSyncRequest(CommandKit command) {
        currentCommand = command;
    }

    public void clearListeners() {
        // Removes every listener of every type. After this, each reply that reaches a group
        // handler throws CallbackRequired until listeners are added again.
        listeners.clear();
    }

    public void clearPackets() {
        // With the head cleared, a block packet has no length to read, so the next sync must start
        // with its head packet.
        headPacket = null;
        totalPackets.clear();
    }

    /**
     * Handle all data packets
     * @param value
     */
    public void addPacket(byte[] value) {
        // The sync command set earlier decides how the bytes are parsed. The bytes themselves do
        // not identify sport, sleep or bead data. Bead laps come in the sport layout.
        if(currentCommand.equals(CommandKit.SyncSport) || currentCommand.equals(CommandKit.SyncSportHistory) || currentCommand.equals(CommandKit.SyncBodhiHistory)) {
            Logger.w("handleSportPacket command " + currentCommand);
            // Sport-layout parsing shares headPacket with sleep parsing, so a sport head replaces
            // any sleep head still held.
            handleSportPacket(value);
        } else if(currentCommand.equals(CommandKit.SyncSleep) || currentCommand.equals(CommandKit.SyncSleepHistory)) {
            handleSleepPacket(value);
        } else {
            // When the current command suits neither parser, the bytes are not stored; only the
            // current head packet is logged.
            Logger.w("Packet addPacket", headPacket.toString());
        }
    }

    /**
     * Parses one sport-layout packet into the shared state. The packet kind sits in the third
     * byte, so an array shorter than three bytes throws ArrayIndexOutOfBoundsException.
     */
    private void handleSportPacket(byte[] value) {
            // The third byte gives the packet kind. 1 is a head packet that replaces headPacket,
            // and 2 is a single sport packet. Any other value is a block of several packets.
            // Bead history is read into the Bodhi subtypes, which its save looks for.
            boolean beads = currentCommand.equals(CommandKit.SyncBodhiHistory);
            if(value[2] == 1) {
                headPacket = beads ? new BodhiHeaderPacket(value) : SyncSportRequestKit.getHeadPacket(value);
                Logger.w("0x01 handleSportPacket " + headPacket.toString());
            } else if(value[2] == 2) {
                SportPacket packet = beads ? new BodhiPacket(value) : SyncSportRequestKit.getPacket(value);
                totalPackets.add(packet);
                Logger.w("0x02 handleSportPacket " + packet.toString());
            } else {
                // The count comes from the latest head packet, so a kind-1 packet must have been
                // handled earlier in the same sync. The loop uses integer division: a length of 12
                // reads indices 0 and 1 and never reads the leftover 2, and a length under 5 reads
                // nothing.
                int packetCount = headPacket.getLength();
                for (int index = 0; index < packetCount / 5; index++) {
                    SportPacket packet = beads ? new BodhiPacket(value, index) : SyncSportRequestKit.getPacket(value, index);
                    Logger.w("handleSportPacket " + String.valueOf(index)+ "，" + packet.toString());
                    totalPackets.add(packet);
                }
            }
    }

    /**
     * Works like handleSportPacket for the sleep layout, except that a kind-2 packet goes into
     * sleepPacket and not into the list.
     */
    private void handleSleepPacket(byte[] value) {
        if(value[2] == 1) {
            headPacket = SyncSleepRequestKit.getHeaderPacket(value);
            Logger.w("Packet", "handleSleepPacket: " + headPacket.toString());
        } else if(value[2] == 2) {
            sleepPacket = SyncSleepRequestKit.getPacket(value);
            Logger.w("Packet", "handleSleepPacket: " + sleepPacket.toString());
        } else {
            // Block packets divide the head length by 2. A length of 7 reads unit packets at
            // indices 0, 1 and 2 and ignores the odd remainder. As with sport data, the head
            // packet must already be set.
            int packetCount = headPacket.getLength();
            for (int index = 0; index < packetCount / 2; index++) {
                SleepUnitPacket packet = SyncSleepRequestKit.getUnitPacket(value, index);
                Logger.w("Packet" + String.valueOf(index), packet.toString());
                totalPackets.add(packet);
            }
        }
    }


    /**
     * Looks up the list for a type and, if there is none, stores a new empty ArrayList before
     * returning it. The returned list is the one kept in the map, so adding to it registers the
     * listener.
     */
    private <T extends BaseHandler> Collection<T> getOrCreateUIListeners(Class<T> listenerType) {
        Collection<T> uiListeners = (Collection<T>) listeners.get(listenerType);
        if (uiListeners == null) {
            uiListeners = new ArrayList<>();
            listeners.put(listenerType, uiListeners);
        }
        return uiListeners;
    }

    //--------------------------------------------
    // Callbacks on Bind/Unbind operation
    //--------------------------------------------

    @Override
    public void notifyBindComplete(BaseResponse response) {
        // Every notify method follows this pattern. It takes a snapshot of the listeners for one
        // handler type and calls each in turn. Only ConcurrentModificationException and
        // ClassCastException are caught per listener, so the remaining listeners still run after
        // one of those. Any other exception from a callback ends the loop and propagates to the
        // caller, for example back out of getResult.
        Collection<OnBindUnBindHandler> uiListeners = getListeners(OnBindUnBindHandler.class);
        for (OnBindUnBindHandler uiListener : uiListeners) {
            try {
                uiListener.onBindCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifyUnBindComplete(BaseResponse response) {
        Collection<OnBindUnBindHandler> uiListeners = getListeners(OnBindUnBindHandler.class);
        for (OnBindUnBindHandler uiListener : uiListeners) {
            try {
                uiListener.onUnBindCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    //--------------------------------------------
    // Callbacks on getting operation
    //--------------------------------------------

    @Override
    public void notifyUpgrade(BaseResponse response) {
        // Upgrade results go to the same OnGettingHandler listeners as the info replies.
        Collection<OnGettingHandler> uiListeners = getListeners(OnGettingHandler.class);
        for (OnGettingHandler uiListener : uiListeners) {
            try {
                uiListener.onUpgrade(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifyGetDeviceInfo(DeviceInfoResponse response) {
        Collection<OnGettingHandler> uiListeners = getListeners(OnGettingHandler.class);
        for (OnGettingHandler uiListener : uiListeners) {
            try {
                uiListener.onGetDeviceInfoCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifyGetSupportFunctions(SupportFunctionsResponse response) {
        Collection<OnGettingHandler> uiListeners = getListeners(OnGettingHandler.class);
        for (OnGettingHandler uiListener : uiListeners) {
            try {
                uiListener.onGetSupportFunctionsCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifyGetTime(DeviceTimeResponse response) {
        Collection<OnGettingHandler> uiListeners = getListeners(OnGettingHandler.class);
        for (OnGettingHandler uiListener : uiListeners) {
            try {
                uiListener.onGetTimeCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifyGetMac(String response) {
        Collection<OnGettingHandler> uiListeners = getListeners(OnGettingHandler.class);
        for (OnGettingHandler uiListener : uiListeners) {
            try {
                uiListener.onGetMacCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifyGetBatteryInfo(BatteryInfoResponse response) {
        Collection<OnGettingHandler> uiListeners = getListeners(OnGettingHandler.class);
        for (OnGettingHandler uiListener : uiListeners) {
            try {
                // Logs once per listener, before each call. The response's toString runs inside
                // the try, but a NullPointerException from it is not one of the caught types, so
                // it ends the loop.
                Logger.d("notifyGetBatteryInfo " + response.toString());
                uiListener.onGetBatteryInfoCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifyGetRealTime(RealTimeDataResponse response) {
        Collection<OnGettingHandler> uiListeners = getListeners(OnGettingHandler.class);
        for (OnGettingHandler uiListener : uiListeners) {
            try {
                uiListener.onGetRealTimeDataCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifyGetRealTimeBodhi(RealTimeBodhiResponse response) {
        Collection<OnGettingHandler> uiListeners = getListeners(OnGettingHandler.class);
        for (OnGettingHandler uiListener : uiListeners) {
            try {
                uiListener.onGetRealTimeBodhiCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifyGetDeviceSNNumber(DevicSNNumberResponse response) {
        Collection<OnGettingHandler> uiListeners = getListeners(OnGettingHandler.class);
        for (OnGettingHandler uiListener : uiListeners) {
            try {
                uiListener.onGetDeviceSNNumberCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    //--------------------------------------------
    // Callbacks on setting operation
    //--------------------------------------------

    @Override
    public void notifySetTimeComplete(BaseResponse response) {
        // Within this class, setting callbacks are reached only from getSettingResult, after it
        // has confirmed that at least one OnSettingHandler exists.
        Collection<OnSettingHandler> uiListeners = getListeners(OnSettingHandler.class);
        for (OnSettingHandler uiListener : uiListeners) {
            try {
                uiListener.onSetTimeCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifySetAlarmComplete(BaseResponse response) {
        Collection<OnSettingHandler> uiListeners = getListeners(OnSettingHandler.class);
        for (OnSettingHandler uiListener : uiListeners) {
            try {
                uiListener.onSetAlarmCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifySetGoalComplete(BaseResponse response) {
        Collection<OnSettingHandler> uiListeners = getListeners(OnSettingHandler.class);
        for (OnSettingHandler uiListener : uiListeners) {
            try {
                uiListener.onSetGoalCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifySetUserDataComplete(BaseResponse response) {
        Collection<OnSettingHandler> uiListeners = getListeners(OnSettingHandler.class);
        for (OnSettingHandler uiListener : uiListeners) {
            try {
                uiListener.onSetUserDataCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifySetUserUnitFormatComplete(BaseResponse response) {
        Collection<OnSettingHandler> uiListeners = getListeners(OnSettingHandler.class);
        for (OnSettingHandler uiListener : uiListeners) {
            try {
                uiListener.onSetUserUnitFormatCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifySetImeiComplete(BaseResponse response) {
        Collection<OnSettingHandler> uiListeners = getListeners(OnSettingHandler.class);
        for (OnSettingHandler uiListener : uiListeners) {
            try {
                uiListener.onSetImeiCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifySetSitAlarmComplete(BaseResponse response) {
        Collection<OnSettingHandler> uiListeners = getListeners(OnSettingHandler.class);
        for (OnSettingHandler uiListener : uiListeners) {
            try {
                uiListener.onSetSitAlarmCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifySetLosingComplete(BaseResponse response) {
        Collection<OnSettingHandler> uiListeners = getListeners(OnSettingHandler.class);
        for (OnSettingHandler uiListener : uiListeners) {
            try {
                uiListener.onSetLosingCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifySetFindPhoneComplete(BaseResponse response) {
        Collection<OnSettingHandler> uiListeners = getListeners(OnSettingHandler.class);
        for (OnSettingHandler uiListener : uiListeners) {
            try {
                uiListener.onSetFindPhoneCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifySetBodhiModeStartCompletion(BaseResponse response) {
        Collection<OnSettingHandler> uiListeners = getListeners(OnSettingHandler.class);
        for (OnSettingHandler uiListener : uiListeners) {
            try {
                uiListener.onSetBodhiModeStartCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifySetBodhiModeStopCompletion(BaseResponse response) {
        Collection<OnSettingHandler> uiListeners = getListeners(OnSettingHandler.class);
        for (OnSettingHandler uiListener : uiListeners) {
            try {
                uiListener.onSetBodhiModeStopCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifySetClearDataCompletion(BaseResponse response) {
        Collection<OnSettingHandler> uiListeners = getListeners(OnSettingHandler.class);
        for (OnSettingHandler uiListener : uiListeners) {
            try {
                uiListener.onSetClearDataCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifySetDrinkNotifyCompletion(BaseResponse response) {
        Collection<OnSettingHandler> uiListeners = getListeners(OnSettingHandler.class);
        for (OnSettingHandler uiListener : uiListeners) {
            try {
                uiListener.onSetDrinkNotifyCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    //--------------------------------------------
    // Callbacks on sync operation
    //--------------------------------------------

    @Override
    public void notifyBeginRequest(BaseResponse response) {
        Collection<OnSyncHandler> uiListeners = getListeners(OnSyncHandler.class);
        for (OnSyncHandler uiListener : uiListeners) {
            try {
                uiListener.onBeginRequestCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifyPacketReceived(byte[] value) {
        Collection<OnSyncHandler> uiListeners = getListeners(OnSyncHandler.class);
        for (OnSyncHandler uiListener : uiListeners) {
            try {
                uiListener.onSyncPacketReceived(value);
            } catch (ConcurrentModificationException | ClassCastException e) {
                // This is the only notify method that logs a failure it caught; the others drop it
                // silently.
                Logger.d("SynchronizationService notifyPacketReceived fail..");
            }
        }
    }

    @Override
    public void notifySyncBegin() {
        // Reached from getWriteResult, which does not check for listeners, so with none registered
        // a sync begin passes unseen.
        Collection<OnSyncHandler> uiListeners = getListeners(OnSyncHandler.class);
        for (OnSyncHandler uiListener : uiListeners) {
            try {
                uiListener.onSyncBegin();
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifySyncFail() {
        Collection<OnSyncHandler> uiListeners = getListeners(OnSyncHandler.class);
        for (OnSyncHandler uiListener : uiListeners) {
            // Logged once per listener, outside the try.
            Logger.d("SynchronizationService notifySyncFail..");
            try {
                uiListener.onSyncFail();
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifySyncStop(BaseResponse response) {
        Collection<OnSyncHandler> uiListeners = getListeners(OnSyncHandler.class);
        for (OnSyncHandler uiListener : uiListeners) {
            try {
                uiListener.onSyncStop(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifySyncEnd() {
        Collection<OnSyncHandler> uiListeners = getListeners(OnSyncHandler.class);
        for (OnSyncHandler uiListener : uiListeners) {
            try {
                uiListener.onSyncEnd();
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifyEndRequest(BaseResponse response) {
        // Fired for the SyncEnd key; PACKET_END goes to notifySyncEnd instead.
        Collection<OnSyncHandler> uiListeners = getListeners(OnSyncHandler.class);
        for (OnSyncHandler uiListener : uiListeners) {
            try {
                uiListener.onEndRequestCompletion(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    //--------------------------------------------
    // Callbacks on notification operation
    //--------------------------------------------

    @Override
    public void notifyPhoneCallCompletion(BaseResponse response) {
        // Notification callbacks are fired from getNotifyResult only after it has confirmed that
        // at least one OnNotifyHandler is registered.
        Collection<OnNotifyHandler> uiListeners = getListeners(OnNotifyHandler.class);
        for (OnNotifyHandler uiListener : uiListeners) {
            try {
                uiListener.onNotifyPhoneCall(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    @Override
    public void notifyPhoneCallEndCompletion(BaseResponse response) {
        Collection<OnNotifyHandler> uiListeners = getListeners(OnNotifyHandler.class);
        for (OnNotifyHandler uiListener : uiListeners) {
            try {
                uiListener.onNotifyEndPhoneCall(response);
            } catch (ConcurrentModificationException | ClassCastException e) {
            }
        }
    }

    /**
     * Each byte becomes two lowercase hex digits and a space, and a negative byte is shown as its
     * unsigned value, so {0x0A, -1} gives "0a ff " with a trailing space. The builder starts at
     * two characters per byte and grows to the three actually written. A null array throws
     * NullPointerException.
     */
    public static String byteArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder(a.length * 2);
        for(byte b: a)
            sb.append(String.format("%02x ", b));
        return sb.toString();
    }
}
