/*
 * Fetches device information such as time, device info, real-time data and the serial number. It
 * uses the base getCommand mapping and the base sendCommandInstantly, so a successful send moves
 * the state to processing, which the guarded callbacks require. Registering through setListener
 * makes this command receive every OnGettingHandler callback from CommandController, not only the
 * one matching its kit; finish then sets end, drops the listener, unregisters and calls the
 * manager's polling.
 */
package com.jalrivan.main.model.command;

import android.support.annotation.NonNull;

import com.jalrivan.main.enumeration.CommandState;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.util.listener.OnFetchListener;

import jalrivan.com.core.controller.CommandController;
import jalrivan.com.core.enumeration.CommandKit;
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
import jalrivan.com.core.util.Logger;

/**
 * Runs info-fetch commands. The callbacks that report to the listener act only while the command
 * is processing; the others end the command whatever its state.
 */
public class GetCommand extends BaseCommand implements OnGettingHandler {

    public GetCommand(CommandKit command) {
        super(command);
    }

    @Override
    public void setListener(OnFetchListener listener) {
        super.setListener(listener);
        CommandController.shared().addListener(OnGettingHandler.class, GetCommand.this);
    }

    public static GetCommand build(CommandKit command) {
        return new GetCommand(command);
    }

    public GetCommand setState(CommandState state) {
        this.state = state;
        return this;
    }

    /**
     * Changes both the bytes getCommand builds and the kit onGetTimeCompletion accepts, so it must
     * be set before run.
     */
    public GetCommand setCurrentCommand(CommandKit currentCommand) {
        this.currentCommand = currentCommand;
        return this;
    }

    @Override
    public void retry() {

    }

    @Override
    public int compareTo(@NonNull Object another) {
        return 0;
    }

    @Override
    public void run() {
        // A failed send has already set the state to end in the base method, so the guarded
        // callbacks ignore any later replies.
        if (!sendCommandInstantly()) {
            if (this.listener != null) {
                this.listener.onFailure(DIException.build(DIErrorCode.CommandError));
            }

            finish();
        }
    }

    /**
     * This callback and the support-functions, MAC and battery callbacks end the command without
     * passing any result to the listener.
     */
    @Override
    public void onUpgrade(BaseResponse response) {
        finish();
    }

    @Override
    public void onGetDeviceInfoCompletion(DeviceInfoResponse response) {
        // Any device-info reply ends the command while it is processing, whatever kit the command
        // was built with.
        if (!state.equals(CommandState.processing))
            return;
        if (this.listener != null) {
            if (response.getStatus() && response instanceof DeviceInfoResponse) {
                this.listener.onSuccess(response);
            } else {
                this.listener.onFailure(response.getError());
            }
        }
        Logger.w("GetCommand onGetDeviceInfoCompletion", response.toString());
        finish();
    }

    @Override
    public void onGetSupportFunctionsCompletion(SupportFunctionsResponse response) {
        finish();
    }

    @Override
    public void onGetTimeCompletion(DeviceTimeResponse response) {
        // Only this callback also checks the kit: a time reply reaching an InfoHistory command
        // that is processing is ignored, and that command keeps waiting.
        if (!state.equals(CommandState.processing) || currentCommand != CommandKit.InfoTime)
            return;
        // Example: an InfoTime command whose send succeeded is processing; a reply with status
        // true goes to onSuccess, then finish sets end, so a second time reply returns at the
        // guard.
        if (this.listener != null) {
            if (response.getStatus() && response instanceof DeviceTimeResponse) {
                this.listener.onSuccess(response);
            } else {
                this.listener.onFailure(response.getError());
            }
        }
        Logger.w("GetCommand onGetTimeCompletion: " + response.toString());
        // Runs after the listener call, so the listener sees the result before the command is
        // detached and polling is called.
        finish();
    }

    @Override
    public void onGetMacCompletion(String macAddress) {
        finish();
    }

    @Override
    public void onGetBatteryInfoCompletion(BatteryInfoResponse response) {
        finish();
    }

    @Override
    public void onGetRealTimeDataCompletion(RealTimeDataResponse response) {
        if (!state.equals(CommandState.processing))
            return;
        if (this.listener != null) {
            if (response.getStatus() && response instanceof RealTimeDataResponse) {
                this.listener.onSuccess(response);
            } else {
                this.listener.onFailure(response.getError());
            }
        }
        Logger.w("GetCommand onGetRealTimeDataCompletion:" + response.toString());
        finish();
    }

    @Override
    public void onGetRealTimeBodhiCompletion(RealTimeBodhiResponse response) {
        if (!state.equals(CommandState.processing))
            return;
        if (this.listener != null) {
            if (response.getStatus() && response instanceof RealTimeBodhiResponse) {
                this.listener.onSuccess(response);
            } else {
                this.listener.onFailure(response.getError());
            }
        }
        Logger.w("GetCommand onGetRealTimeBodhiCompletion: " + response.toString());
        finish();
    }

    @Override
    public void onGetDeviceSNNumberCompletion(DevicSNNumberResponse response) {
        if (!state.equals(CommandState.processing))
            return;
        // With no listener the reply is dropped, but the command still ends.
        if (this.listener != null) {
            if (response.getStatus() && response instanceof DevicSNNumberResponse) {
                this.listener.onSuccess(response);
            } else {
                this.listener.onFailure(response.getError());
            }
        }
        finish();
    }

    /**
     * After this the state is end, so every guarded callback returns early for this command.
     */
    @Override
    public void finish() {
        this.state = CommandState.end;
        this.removeListener();
        CommandController.shared().removeListener(OnGettingHandler.class, GetCommand.this);

        BodhiManager.shared().polling();
    }
}
