/*
 * Sends bind or unbind requests and waits for their replies. setListener stores the listener and
 * also registers this command with CommandController as an OnBindUnBindHandler, so it must be
 * called before run for the completion callbacks to reach it. run sends the bytes and, if the send
 * fails, reports CommandError and finishes at once; otherwise a completion callback later reports
 * the result and finishes. finish clears the listener, unregisters the handler and calls the
 * manager's polling.
 */
package com.jalrivan.main.model.command;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.enumeration.CommandState;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.listener.OnFetchListener;

import jalrivan.com.core.command.bind.BindKit;
import jalrivan.com.core.command.bind.UnBindKit;
import jalrivan.com.core.controller.CommandController;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.interfaces.OnBindUnBindHandler;
import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

/**
 * <p>
 * Takes care of the bind and unbind commands sent to the device.
 */

public class BindUnBindCommand extends BaseCommand implements OnBindUnBindHandler {

    public BindUnBindCommand(CommandKit command) {
        super(command);
    }

    @Override
    public void setListener(OnFetchListener listener) {
        super.setListener(listener);
        // Registration happens only here, so a command that is run without a listener is never
        // registered as a handler.
        CommandController.shared().addListener(OnBindUnBindHandler.class, BindUnBindCommand.this);
    }

    public static BindUnBindCommand build(CommandKit command) {
        return new BindUnBindCommand(command);
    }

    public BindUnBindCommand setState(CommandState state) {
        this.state = state;
        return this;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        // Every command compares equal to any other, so ordering gives no command priority.
        return 0;
    }

    @Override
    public void retry() {

    }

    @Override
    public void onBindCompletion(BaseResponse response) {
        Logger.e("BLE Bodhi onBindCompletion " + response.getStatus());
        // A failed bind goes to the listener and is also broadcast as bond-failed. A successful
        // bind goes to the listener's success call, then finishes.
        if (!response.getStatus()) {
            Logger.e("Bodhi onBindCompletion OnBond Error:", response.getError().getMessage());
            Intent intent = Helper.getSendBondFailed();
            if (this.listener != null) {
                this.listener.onFailure(response.getError());
            }
            Application.shared().sendBroadcast(intent);
        } else if (this.listener != null) {
            this.listener.onSuccess(response);
        }
        finish();
    }

    /**
     * Unlike a failed bind, a failed unbind is reported only to the listener, with no broadcast.
     */
    @Override
    public void onUnBindCompletion(BaseResponse baseBondResponse) {
        if (this.listener != null) {
            if (baseBondResponse.getStatus()) {
                this.listener.onSuccess(baseBondResponse);
            } else {
                this.listener.onFailure(baseBondResponse.getError());
            }
        }

        finish();
    }

    @Override
    public void run() {
        if (!sendCommandInstantly()) {
            if (this.listener != null) {
                this.listener.onFailure(DIException.build(DIErrorCode.CommandError));
            }

            finish();
        }
    }

    @Override
    public byte[] getCommand() {
        // Kits other than Bind and UnBind give null; there is no fallback to the base mapping.
        if (currentCommand == CommandKit.Bind) { // Bonding
            return getBondCommand();
        } else if (currentCommand == CommandKit.UnBind) { // Un-Bond
            return UnBindKit.getCommand();
        }

        return null;
    }

    private byte[] getBondCommand() {
        // The bind request is built from the running SDK level and the application's getSerialImei
        // value.
        byte[] command = BindKit.getCommand(Build.VERSION.SDK_INT, Application.shared().getSerialImei());
        return command;
    }

    @Override
    public boolean sendCommandInstantly() {
        byte[] cmd = getCommand();
        boolean bSuccess = BodhiManager.shared().sendCommand(cmd);
        return bSuccess;
    }

    @Override
    public void finish() {
        // Both a failed send and each completion callback end here, so the manager's polling is
        // reached on every path that ends the command.
        this.state = CommandState.end;
        this.removeListener();
        CommandController.shared().removeListener(OnBindUnBindHandler.class, BindUnBindCommand.this);

        BodhiManager.shared().polling();
    }
}
