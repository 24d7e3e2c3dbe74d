/*
 * Shared base for commands sent to the device through BodhiManager. A command carries one
 * CommandKit, a listener for the result, a state that moves from idle to processing or end, and a
 * retry flag. getCommand turns the kit into request bytes, and sendCommandInstantly sends them and
 * sets the state from the send result while keeping the manager's failed-send counter up to date.
 * Subclasses supply finish and retry and, as Runnable, decide in run when to send.
 */
package com.jalrivan.main.model.command;

import android.support.annotation.Nullable;

import com.jalrivan.main.enumeration.CommandState;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.util.listener.OnFetchListener;

import jalrivan.com.core.command.info.GetBattertInfoKit;
import jalrivan.com.core.command.info.GetDeviceInfoKit;
import jalrivan.com.core.command.info.GetDeviceSNNumberKit;
import jalrivan.com.core.command.info.GetDeviceTimeKit;
import jalrivan.com.core.command.info.GetMacAddress;
import jalrivan.com.core.command.info.GetRealTimeBodhi;
import jalrivan.com.core.command.info.GetRealTimeDataKit;
import jalrivan.com.core.command.info.GetSupportFunctionsKit;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.util.Logger;

public abstract class BaseCommand implements Runnable, Comparable {
    /**
     * Receives the result; it is null once removeListener runs, so subclasses check it before each
     * call.
     */
    protected OnFetchListener listener;
    protected CommandKit currentCommand;
    protected CommandState state;
    /**
     * The base class only stores this flag and never acts on it; any retry behaviour lives in
     * subclasses.
     */
    protected boolean shouldRetry = false;

    public BaseCommand(CommandKit command) {
        this.currentCommand = command;

        state = CommandState.idle;
        shouldRetry = false;
    }

    public void setListener(OnFetchListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    public CommandKit getCurrentCommand() {
        return currentCommand;
    }

    /**
     * Plain setter with no return value; each subclass adds a chaining setState variant of its
     * own.
     */
    public void setSatate(CommandState state) {
        this.state = state;
    }

    public BaseCommand setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
        return this;
    }

    public boolean isFinished() {
        return state == CommandState.end;
    }

    public boolean isIdle() {
        return state == CommandState.idle;
    }

    public boolean isProcessing() {
        return state == CommandState.processing;
    }

    /**
     * Returns null for any kit not listed here, and sendCommandInstantly passes that null straight
     * to sendCommand.
     */
    @Nullable
    protected byte[] getCommand() {
        if (currentCommand == CommandKit.InfoBattery) { // get battery info
            return GetBattertInfoKit.getCommand();
        } else if (currentCommand == CommandKit.InfoFunctions) { // fetch support functions
            return GetSupportFunctionsKit.getCommand();
        } else if (currentCommand == CommandKit.InfoHistory) { // fetch realtime
            return GetRealTimeDataKit.getCommand();
        } else if (currentCommand == CommandKit.InfoMac) { // fetch mac address
            return GetMacAddress.getCommand();
        } else if (currentCommand == CommandKit.InfoTime) { // fetch device time
            return GetDeviceTimeKit.getCommand();
        } else if (currentCommand == CommandKit.InfoTotalLaps) { // fetch Bodhi
            return GetRealTimeBodhi.getCommand();
        } else if(currentCommand == CommandKit.Information) { // fetch device info
            return GetDeviceInfoKit.getCommand();
        } else if(currentCommand == CommandKit.SNNumber) {
            return GetDeviceSNNumberKit.getCommand();
        }
        return null;
    }

    /**
     * On success the state becomes processing and the fail counter goes back to 0; on failure the
     * state becomes end and the counter grows by one, so two failed sends in a row after a success
     * leave it at 2.
     */
    public boolean sendCommandInstantly() {
        byte[] cmd = getCommand();
        boolean bSuccess = BodhiManager.shared().sendCommand(cmd);
        if (bSuccess) {
            state = CommandState.processing;
            BodhiManager.shared().setSendCommandFailCount(0);
        } else {
            state = CommandState.end;
            BodhiManager.shared().addSendCommandFailCount();

            // The log line includes the connection state, the already-incremented fail count and
            // whether Bluetooth is enabled.
            Logger.d("BLE sendCommand Fail disconnect ...."
                    + "getConnectionState: "
                    + BodhiManager.shared().getConnectionState() + ", "
                    + "getSendCommandFailCount: "
                    + BodhiManager.shared().getSendCommandFailCount() + ", "
                    + "isBluetoothEnable:"
                    + BodhiManager.shared().isBluetoothEnable());
        }
        return bSuccess;
    }

    public abstract void finish();

    public abstract void retry();
}
