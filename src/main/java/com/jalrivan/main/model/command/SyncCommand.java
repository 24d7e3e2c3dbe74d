/*
 * Sends one step of a device data sync: the sync request, a sport, sleep or bead-lap transfer, the
 * end marker of that transfer, or the stop. Two listeners split the events: the OnFetchListener
 * gets the begin-request, stop and end-request responses, and the nested Listener gets the
 * packet-level begin, data, end and failure events. The handler callbacks move state from start to
 * begin, processing, end and finally idle. Nothing in this class calls finish, so the caller must
 * call it to drop the CommandController registration.
 */
package com.jalrivan.main.model.command;

import android.support.annotation.NonNull;

import com.jalrivan.main.enumeration.CommandState;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.util.listener.OnFetchListener;

import jalrivan.com.core.command.sync.SyncBodhiRequestKit;
import jalrivan.com.core.command.sync.SyncRequestKit;
import jalrivan.com.core.command.sync.SyncSleepRequestKit;
import jalrivan.com.core.command.sync.SyncSportRequestKit;
import jalrivan.com.core.controller.CommandController;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.enumeration.SyncMode;
import jalrivan.com.core.enumeration.SyncState;
import jalrivan.com.core.enumeration.SyncType;
import jalrivan.com.core.interfaces.OnSyncHandler;
import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

public class SyncCommand extends BaseCommand implements OnSyncHandler<BaseResponse> {
    /**
     * -1 means a fresh sync. Any other value restarts the sport, sleep or bead transfer from that id.
     */
    private int resendId = -1;
    /**
     * Receives raw packets and transfer boundaries, separate from the OnFetchListener inherited
     * from BaseCommand.
     */
    private Listener syncListener;
    
    public SyncCommand(CommandKit command) {
        super(command);
    }

    public SyncCommand setResendId(int resendId) {
        this.resendId = resendId;
        return this;
    }

    @Override
    public void setListener(OnFetchListener listener) {
        super.setListener(listener);
        CommandController.shared().addListener(OnSyncHandler.class, this);
    }
    
    public void setSyncListener(Listener syncListener) {
        this.syncListener = syncListener;
        // Either setter registers the instance, so a caller that needs only packet events can skip
        // setListener.
        CommandController.shared().addListener(OnSyncHandler.class, this);
    }

    public static SyncCommand build(CommandKit command) {
        return new SyncCommand(command);
    }

    public static SyncCommand build(CommandKit command, int resendId) {
        return new SyncCommand(command).setResendId(resendId);
    }
    
    public SyncCommand setState(CommandState state) {
        this.state = state;
        return this;
    }

    public SyncCommand setCurrentCommand(CommandKit currentCommand) {
        this.currentCommand = currentCommand;
        return this;
    }

    //********************************** start OnSyncHandler **************************************
    @Override
    public void onBeginRequestCompletion(BaseResponse data) {
        // The first reply to SyncRequest; it reaches the fetch listener, not syncListener.
        state = CommandState.start;
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    @Override
    public void onSyncBegin() {
        state = CommandState.begin;
        if(syncListener != null)
        	syncListener.onPacketBegin();
    }

    @Override
    public void onSyncPacketReceived(byte[] writeData) {
        state = CommandState.processing;
        Logger.logCommand(writeData);
        if(syncListener != null)
        	syncListener.onPacketReceived(writeData);
    }

    @Override
    public void onSyncEnd() {
    	Logger.d("SyncCommand onSyncEnd state: " + state);
    	// Only the first end since the state last changed reaches onPacketEnd. If onSyncStop has
    	// already set the state to end, this call is ignored.
    	if(state != CommandState.end) {
    		state = CommandState.end;
    		if(syncListener != null)
            	syncListener.onPacketEnd();
    	}
    }

    @Override
    public void onSyncStop(BaseResponse data) {
    	Logger.d("SyncCommand onSyncStop state: " + state);
        // The state is set to end without any check, so a later onSyncEnd no longer fires
        // onPacketEnd.
        state = CommandState.end;
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    @Override
    public void onSyncFail() {
    	if(syncListener != null)
        	syncListener.onSyncFail();
    }

    @Override
    public void onEndRequestCompletion(BaseResponse data) {
    	Logger.d("SyncCommand onEndRequestCompletion state: " + state);
        // idle marks the whole sync as closed, after SyncEnd has been answered.
        state = CommandState.idle;
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    //********************************** end OnSyncHandler **************************************

    @Override
    public void retry() {
    }

    @Override
    public void run() {
    	// The failure is reported as CommandError, and finish is not called here.
    	// sendCommandInstantly has already set the state to end.
    	if (!sendCommandInstantly()) {
    		if (listener != null) {
    			listener.onFailure(DIException.build(DIErrorCode.CommandError));
    		}
    		Logger.d("SyncCommand run state: "+  state);
    	}
    }

    @Override
    public byte[] getCommand() {
    	// Each transfer kind begins fresh when resendId is -1 and otherwise restarts from that id.
    	// For example, SyncSleep with resendId 12 builds a reStart request from 12. Any unmatched
    	// kind returns null.
    	if(currentCommand == CommandKit.SyncRequest) {
			return SyncRequestKit.getCommand(SyncType.manual, SyncMode.safe);
		}
    	else if (currentCommand == CommandKit.SyncSport) {
			if (resendId == -1) {
				return SyncSportRequestKit.getCommand(SyncState.begin);
			}
			return SyncSportRequestKit.getCommand(SyncState.reStart, resendId);
		}
    	else if(currentCommand == CommandKit.SyncSportEnd) {
			return SyncSportRequestKit.getCommand(SyncState.end);
		}
    	else if (currentCommand == CommandKit.SyncSportHistory) {
			if (resendId == -1) {
				return SyncSportRequestKit.getHistoryCommand(SyncState.begin);
			}
			return SyncSportRequestKit.getHistoryCommand(SyncState.reStart, resendId);
		}
    	else if (currentCommand == CommandKit.SyncSportHistoryEnd) {
			return SyncSportRequestKit.getHistoryCommand(SyncState.end);
		}
    	else if(currentCommand == CommandKit.SyncSleep) { // sleep
			if (resendId == -1) {
				return SyncSleepRequestKit.getCommand(SyncState.begin);
			}
			return SyncSleepRequestKit.getCommand(SyncState.reStart, resendId);
		}
    	else if (currentCommand == CommandKit.SyncSleepEnd) {
			return SyncSleepRequestKit.getCommand(SyncState.end);
		}
    	else if (currentCommand == CommandKit.SyncSleepHistory) { // history of sleep
			if (resendId == -1) {
				return SyncSleepRequestKit.getHistoryCommand(SyncState.begin);
			}
			return SyncSleepRequestKit.getHistoryCommand(SyncState.reStart, resendId);
		}
    	else if (currentCommand == CommandKit.SyncSleepHistoryEnd) {
			return SyncSleepRequestKit.getHistoryCommand(SyncState.end);
		}
    	else if (currentCommand == CommandKit.SyncBodhiHistory) { // history of bead laps
			if (resendId == -1) {
				return SyncBodhiRequestKit.getHistoryCommand(SyncState.begin);
			}
			return SyncBodhiRequestKit.getHistoryCommand(SyncState.reStart, resendId);
		}
    	else if (currentCommand == CommandKit.SyncBodhiHistoryEnd) {
			return SyncBodhiRequestKit.getHistoryCommand(SyncState.end);
		}
    	else if(currentCommand == CommandKit.SyncEnd) {
			return SyncRequestKit.getStopCommand(SyncType.manual, SyncMode.safe);
		}
    	return null;
    }
    

    //*********************************** start command ****************************************

    @Override
    public boolean sendCommandInstantly() {
        byte[] command = getCommand();
        // The state becomes processing only after the write succeeds, unlike SettingCommand, which
        // sets it before sending.
        boolean result = BodhiManager.shared().sendSyncCommand(command);
        if(result)
    		state = CommandState.processing;
        else {
        	Logger.e("Write Fail");
        	state = CommandState.end;
        }
        return result;
    }

    @Override
    public void finish() {
    	Logger.w("SynchronizationService removeListener finish() ");
        // Runs without checking the state, so it always unregisters and polls, even mid-transfer.
        CommandController.shared().removeListener(OnSyncHandler.class, this);
        BodhiManager.shared().polling();
    }

	@Override
	public int compareTo(@NonNull Object o) {
		// All SyncCommands compare equal, so ordering gives none of them priority.
		return 0;
	}
	
	
	//*********************************** Listener ****************************************
	public interface Listener {
		/**
		 * Called from onSyncBegin, onSyncPacketReceived, onSyncEnd (at most once per end state)
		 * and onSyncFail.
		 */
		void onPacketBegin();
		void onPacketReceived(byte[] writeData);
		void onPacketEnd();
		void onSyncFail();
	}
}
