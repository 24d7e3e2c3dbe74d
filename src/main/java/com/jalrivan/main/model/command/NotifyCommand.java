/*
 * Sends phone-call notifications to the device: a call notice, or an end-call notice carrying
 * whether the call was answered, falling back to the base mapping for other kits. setListener
 * registers this command as an OnNotifyHandler with CommandController; each notify reply is passed
 * to the listener as success or failure and then ends the command, whatever its state. A failed
 * send can be resubmitted once through retry before the failure is reported.
 */
package com.jalrivan.main.model.command;

import android.support.annotation.NonNull;

import com.jalrivan.main.enumeration.CommandState;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.util.listener.OnFetchListener;

import jalrivan.com.core.command.notify.NotifyPhoneCallKit;
import jalrivan.com.core.controller.CommandController;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.interfaces.OnNotifyHandler;
import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

public class NotifyCommand extends BaseCommand implements OnNotifyHandler {

    /**
     * Read only when building the end-call command, so for NotificationEndCalls it must be set
     * before run.
     */
    private boolean answer = false;

    public NotifyCommand(CommandKit command) {
        super(command);
    }

    public NotifyCommand setState(CommandState state) {
        this.state = state;
        return this;
    }

    public NotifyCommand setCurrentCommand(CommandKit currentCommand) {
        this.currentCommand = currentCommand;
        return this;
    }

    public NotifyCommand setAnswer(boolean answer) {
        this.answer = answer;
        return this;
    }

    /**
     * Overridden only to return NotifyCommand, so it chains with the other setters of this class.
     */
    @Override
    public NotifyCommand setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
        return this;
    }

    @Override
    public void setListener(OnFetchListener listener) {
        super.setListener(listener);
        CommandController.shared().addListener(OnNotifyHandler.class, NotifyCommand.this);
    }

    public static NotifyCommand build(CommandKit command) {
        return new NotifyCommand(command);
    }

    @Override
    public int compareTo(@NonNull Object another) {
        return 0;
    }

    @Override
    public void run() {
        // With shouldRetry set, a failed send is resubmitted once through retry(). The flag is
        // cleared first, so a second failure reaches the listener and finish runs.
        if (!sendCommandInstantly()) {
            if (shouldRetry) {
                shouldRetry = false;
                // retry leaves the listener and the handler registration in place, so the
                // resubmitted command still gets its replies.
                retry();
                Logger.e("寫入失敗，重新執行");
            } else {
                if (this.listener != null) {
                    this.listener.onFailure(DIException.build(DIErrorCode.CommandError));
                }

                finish();
            }
        }
    }

    @Override
    public byte[] getCommand() {
        if (currentCommand == CommandKit.NotificationGetCalls) {
            return getNotifyPhoneCallCommand();
        } else if (currentCommand == CommandKit.NotificationEndCalls) {
            return getNotifyPhoneCallEndCommand();
        } else {
            // Any other kit uses the base mapping, which returns null for kits it does not list.
            return super.getCommand();
        }
    }

    @Override
    public boolean sendCommandInstantly() {
        // Does not change the state, so a command that was sent stays in whatever state it had;
        // the notify callbacks do not check it.
        byte[] cmd = getCommand();
        boolean bSuccess = BodhiManager.shared().sendCommand(cmd);
        return bSuccess;
    }

    @Override
    public void onNotifyPhoneCall(BaseResponse response) {
        handleResponse(response);
        Logger.w(response.toString());
        finish();
    }

    @Override
    public void onNotifyEndPhoneCall(BaseResponse response) {
        handleResponse(response);
        Logger.w(response.toString());
        finish();
    }

    /**
     * With no listener the reply is only logged by the caller, and the command still finishes.
     */
    private void handleResponse(BaseResponse response) {
        if (this.listener != null) {
            if (response.getStatus()) {
                this.listener.onSuccess(response);
            } else {
                this.listener.onFailure(response.getError());
            }
        }
    }

    @Override
    public void finish() {
        this.state = CommandState.end;
        this.removeListener();
        CommandController.shared().removeListener(OnNotifyHandler.class, NotifyCommand.this);

        BodhiManager.shared().polling();
    }

    @Override
    public void retry() {
        // The state is reset to idle before resubmitting, and executeCommand receives this same
        // instance.
        state = CommandState.idle;
        BodhiManager.shared().executeCommand(this);
    }

    private byte[] getNotifyPhoneCallCommand() {
        return NotifyPhoneCallKit.getNotifyCommand();
    }

    private byte[] getNotifyPhoneCallEndCommand() {
        return NotifyPhoneCallKit.getEndCallCommand(this.answer);
    }
}
