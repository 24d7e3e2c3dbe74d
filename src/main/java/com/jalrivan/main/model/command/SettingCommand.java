/*
 * Encodes one device setting as bytes, sends it through BodhiManager and passes the device's reply
 * to an OnFetchListener. Callers create it with build(), chain the setters that the chosen
 * CommandKit reads, and call setListener before run so this instance is registered with
 * CommandController as an OnSettingHandler. run calls sendCommandInstantly, which marks the
 * command processing and lets getCommand pick the encoder from currentCommand. A completion
 * callback forwards the response and then calls finish, which unregisters the instance and calls
 * BodhiManager polling. The processing state gates both steps, so once finish has run, later
 * replies reach no listener.
 */
package com.jalrivan.main.model.command;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalrivan.main.enumeration.CommandState;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.Alarm;
import com.jalrivan.main.model.Day;
import com.jalrivan.main.util.listener.OnFetchListener;

import jalrivan.com.core.command.setting.SettingAlarmKit;
import jalrivan.com.core.command.setting.SettingBodhiModeKit;
import jalrivan.com.core.command.setting.SettingClearKit;
import jalrivan.com.core.command.setting.SettingDrinkNotifyKit;
import jalrivan.com.core.command.setting.SettingGoalKit;
import jalrivan.com.core.command.setting.SettingSitAlarmKit;
import jalrivan.com.core.command.setting.SettingTimeKit;
import jalrivan.com.core.command.setting.SettingUserDataKit;
import jalrivan.com.core.controller.CommandController;
import jalrivan.com.core.enumeration.AlarmType;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.enumeration.Gender;
import jalrivan.com.core.enumeration.GoalType;
import jalrivan.com.core.interfaces.OnSettingHandler;
import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SettingCommand extends BaseCommand implements OnSettingHandler {
	/**
	 * User profile values; only getSettingUserCommand reads them, and it needs birthday to be
	 * non-null.
	 */
	Date birthday;
    String gender;
    int height;
    int weight;
    // alarm    
    int alarmId;
    Date alarmTime;
    int alarmRepeatValues;
    boolean alarmShow;
    // sit alarm 
    Date sitAlarmStart;
    Date sitAlarmEnd;
    int sitAlarmInterval;
    boolean sitAlarmRepeat;
    // goal
    GoalType goalType;
    long goalValue;
    boolean sleepOn;
    Date sleepGoal;
    Date sleepStart;
    Date sleepEnd;
    

	//************************************** BaseCommand ******************************************
	public SettingCommand(CommandKit command) {
        super(command);
    }

    @Override
    public void setListener(OnFetchListener listener) {
        super.setListener(listener);
        // This registration links the instance to CommandController's setting callbacks; finish
        // removes it again.
        CommandController.shared().addListener(OnSettingHandler.class, this);
    }

    public static SettingCommand build(CommandKit command) {
        return new SettingCommand(command);
    }

    public SettingCommand setState(CommandState state) {
        this.state = state;
        return this;
    }

    public SettingCommand setCurrentCommand(CommandKit currentCommand) {
        this.currentCommand = currentCommand;
        return this;
    }

    @Override
    public SettingCommand setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
        return this;
    }
    //************************************** end BaseCommand ******************************************
    
    
    //************************************** setter ******************************************
    public SettingCommand setBirthdate(Date birthdate) {
    	this.birthday = birthdate;
		return this;
	}

	public SettingCommand setGender(String gender) {
		this.gender = gender;
		return this;
	}

	public SettingCommand setHeight(int height) {
		this.height = height;
		return this;
	}

	public SettingCommand setWeight(int weight) {
		this.weight = weight;
		return this;
	}
	
	/**
	 * 
	 * @param alarm
	 * @param alarmTime defaut is Alarm.getTime()
	 */
	public SettingCommand setAlarm(Alarm alarm, @Nullable Date alarmTime) {
		// A null alarmTime falls back to alarm.getTime(). alarmShow is always reset to false, and
		// the repeat mask is built from the alarm's on flag and its days.
		this.alarmId = alarm.getAlarmId();
		if(alarmTime == null)
			this.alarmTime = alarm.getTime();
		else
			this.alarmTime = alarmTime;
		
		this.alarmShow = false;
		this.alarmRepeatValues = getRepeatValue(alarm.isOn(), alarm.getDays());
		return this;
	}
	


	// sit alarm
	public SettingCommand setSitAlarmStart(Date sitAlarmStart) {
		this.sitAlarmStart = sitAlarmStart;
		return this;
	}

	public SettingCommand setSitAlarmEnd(Date sitAlarmEnd) {
		this.sitAlarmEnd = sitAlarmEnd;
		return this;
	}

	public SettingCommand setSitAlarmInterval(int sitAlarmInterval) {
		this.sitAlarmInterval = sitAlarmInterval;
		return this;
	}

	public SettingCommand setSitAlarmRepeat(boolean sitAlarmRepeat) {
		this.sitAlarmRepeat = sitAlarmRepeat;
		return this;
	}

	// goal
	public SettingCommand setGoalType(GoalType goalType) {
		this.goalType = goalType;
		return this;
	}

	public SettingCommand setGoalValue(long goalValue) {
		this.goalValue = goalValue;
		return this;
	}

	public SettingCommand setSleepOn(boolean sleepOn) {
		this.sleepOn = sleepOn;
		return this;
	}

	public SettingCommand setSleepGoal(Date sleepGoal) {
		this.sleepGoal = sleepGoal;
		return this;
	}

	public SettingCommand setSleepStart(@Nullable Date sleepStart) {
		this.sleepStart = sleepStart;
		return this;
	}

	public SettingCommand setSleepEnd(@Nullable Date sleepEnd) {
		this.sleepEnd = sleepEnd;
		return this;
	}
	
	//************************************** end setter ******************************************
	    
	    
	//************************************** OnSettingHandler ******************************************
    /**
     * Callback functions
     */
    @Override
    public void onSetTimeCompletion(BaseResponse response) {
        // handleResponse must come before finish, because finish moves the state to end and
        // handleResponse delivers only while the state is processing.
        handleResponse(response);
        finish();
        Logger.w("setTime", response.toString());
    }

    @Override
    public void onSetAlarmCompletion(BaseResponse response) {
        handleResponse(response);
        finish();
        Logger.w("SetAlarm", response.toString());
    }

    @Override
    public void onSetGoalCompletion(BaseResponse response) {
        handleResponse(response);
        finish();
        Logger.w("SetAlarm", response.toString());
    }

    @Override
    public void onSetUserDataCompletion(BaseResponse response) {
    	handleResponse(response);
        finish();
        Logger.w("UserData", response.toString());
    }

    @Override
    public void onSetUserUnitFormatCompletion(BaseResponse response) {
    }

    @Override
    public void onSetSitAlarmCompletion(BaseResponse response) {
        handleResponse(response);
        finish();
        Logger.w("SitAlarm", response.toString());
    }

    @Override
    public void onSetFindPhoneCompletion(BaseResponse response) {
    }

    @Override
    public void onSetLosingCompletion(BaseResponse response) {
    }

    @Override
    public void onSetBodhiModeStartCompletion(BaseResponse response) {
    	handleResponse(response);
    	finish();
    	Logger.w("BodhiMode Start", response.toString());
    }

    @Override
    public void onSetBodhiModeStopCompletion(BaseResponse response) {
    	handleResponse(response);
    	finish();
    	Logger.w("BodhiMode Stop", response.toString());
    }

    @Override
    public void onSetClearDataCompletion(BaseResponse response) {
    	handleResponse(response);
    	finish();
    	Logger.w("Clear data", response.toString());
    }

    @Override
    public void onSetDrinkNotifyCompletion(BaseResponse response) {
    	handleResponse(response);
    	finish();
    	Logger.w("Drink notify", response.toString());
    }

    @Override
    public void onSetImeiCompletion(BaseResponse response) {
    }
    //************************************** end OnSettingHandler ******************************************

    
    //************************************** Command interface ******************************************
    @Override
    public void retry() {
    }

    @Override
    public void run() {
        // sendCommandInstantly has already set the state to processing, so finish still
        // unregisters the instance when the send fails.
        if (!sendCommandInstantly()) {
            if (listener != null) {
                listener.onFailure(DIException.build(DIErrorCode.BluetoothFail));
            }
            finish();
        }
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Every SettingCommand compares equal, so sorting gives no command priority over another.
        return 0;
    }
    //************************************** end Command interface ******************************************
    
    
  //*********************************** command ***************************************
    
    @Override
    public byte[] getCommand() {
    	// The encoder is chosen by currentCommand, not by the CommandKit passed to the
    	// constructor. FindPhone, IMEI, Losing and any unmatched kind use BaseCommand's bytes.
    	if(currentCommand == CommandKit.SettingAlarm) {
			return getSettingAlarmCommand();
		}
    	else  if(currentCommand == CommandKit.SettingFindPhone || currentCommand == CommandKit.SettingIMEI || currentCommand == CommandKit.SettingLosing) {
			return super.getCommand();
		}
    	else if(currentCommand == CommandKit.SettingTime) {
			return getSettingTimeCommand();
		}
    	else if(currentCommand == CommandKit.SettingUserInfo) {
			return getSettingUserCommand();
		}
    	else if(currentCommand == CommandKit.SettingSitAlarm) {
    		// A false sitAlarmRepeat sends the removal command and ignores the start, end and
    		// interval fields.
    		if(sitAlarmRepeat)
    			return getSettingSitAlarmCommand();
    		else
    			return getRemoveSitAlarmCommand();
    	}
    	else if(currentCommand == CommandKit.SettingGoal) {
    		return getSettingGoalCommand();
    	}
    	else if(currentCommand == CommandKit.SettingBodhiStart) {
    		return getBodhiStartCommand();
    	}
    	else if(currentCommand == CommandKit.SettingBodhiStop) {
    		return getBodhiStopCommand();
    	}
    	else if(currentCommand == CommandKit.SettingClearData) {
    		return getClearDataCommand();
    	}
		else if(currentCommand == CommandKit.SettingDrinkNotify) {
			return getDrinkNotifyCommand();
		}

		return super.getCommand();
	}
    
    @Override
    public void finish() {
    	// The guard makes repeated calls harmless: only the first call after processing
    	// unregisters and polls.
    	if (state == CommandState.processing) {
            state = CommandState.end;
            removeListener();
            CommandController.shared().removeListener(OnSettingHandler.class, this);
            BodhiManager.shared().polling();
        }
    }

    //************************************** end Command ******************************************

    //************************************** My method ******************************************
    @Override
    public boolean sendCommandInstantly() {
        // The state is set before encoding and sending, so the callbacks and finish treat this
        // command as active.
        state = CommandState.processing;
        byte[] command = getCommand();
        return BodhiManager.shared().sendCommand(command);
    }
    
    /**
     * update user info
     */
    private byte[] getSettingUserCommand() {
    	// Calendar.setTime reads birthday directly, so a null birthday throws here.
    	Calendar calendar = Calendar.getInstance();
		calendar.setTime(birthday);
		int year = calendar.get(Calendar.YEAR);
		// The month stays zero based here, so a birthday on 15 March gives month 2, day 15. The
		// time command instead adds 1.
		int month = calendar.get(Calendar.MONTH); // month zero based
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		return 	SettingUserDataKit.getCommand(height, weight, Gender.getGender(gender), year, month, date);
    }
    
    /**
     * update device time
     */
    private byte[] getSettingTimeCommand() {
    	Calendar calendar = Calendar.getInstance();
		// Uses the phone's current clock in the default time zone when the command is built.
		calendar.setTime(new Date());
		int year = calendar.get(Calendar.YEAR);
		// For example, March gives Calendar.MONTH 2, which is sent as 3.
		int month = calendar.get(Calendar.MONTH) + 1; // month zero based => + 1
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar numbers DAY_OF_WEEK from Sunday 1 to Saturday 7, and the value is passed on
		// unchanged.
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		Logger.d("fetchingRealtimeDeviceInfoRunnable " + "SettingTimeCommand" + " year: " +year + " , month: " + month + ", day: " + day);
		
		return SettingTimeKit.getCommand(year, month, day, hour, minute, second, weekDay);
    }
    
    private byte[] getSettingAlarmCommand() {
    	Calendar calendar = Calendar.getInstance();
		calendar.setTime(alarmTime);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// The alarm id is shifted by one, so alarm 0 is sent as slot 1. The type is always
		// wakingup and the last argument is always 0.
		return SettingAlarmKit.getCommand(alarmId + 1, alarmShow, AlarmType.wakingup, hour, minute, alarmRepeatValues, 0);
    }
   
	private byte[] getSettingSitAlarmCommand() {
		return SettingSitAlarmKit.getCommand(sitAlarmStart, sitAlarmEnd, sitAlarmInterval, sitAlarmRepeat);
	}

	private byte[] getRemoveSitAlarmCommand() {
		return SettingSitAlarmKit.getRemoveCommand();
	}

	/**
	 * When sleepGoal is null the goal is sent as 0 hours 0 minutes. A sleepGoal of 7:30 gives 7
	 * and 30.
	 */
	private byte[] getSettingGoalCommand() {
		int goalSleepHour = 0;
		int goalSleepMin = 0;
		if(sleepGoal != null){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sleepGoal);
			goalSleepHour = calendar.get(Calendar.HOUR_OF_DAY);
			goalSleepMin = calendar.get(Calendar.MINUTE);
		}
		
		int sleepStartHour = 0;
		int sleepStartMin = 0;
		int sleepEndHour = 0;
		int sleepEndMin = 0;
		// Both ends must be set; if either is null, all four start and end values stay 0. One
		// Calendar is reused for the start time and then the end time.
		if(sleepStart != null && sleepEnd != null){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sleepStart);
			sleepStartHour = calendar.get(Calendar.HOUR_OF_DAY);
			sleepStartMin = calendar.get(Calendar.MINUTE);
			
			calendar.setTime(sleepEnd);
			sleepEndHour = calendar.get(Calendar.HOUR_OF_DAY);
			sleepEndMin = calendar.get(Calendar.MINUTE);
		}
		
		// Sleep Auto = ! sleepOn
		return SettingGoalKit.getCommand(goalType, goalValue, sleepOn ? SettingGoalKit.SLEEP_ON : SettingGoalKit.SLEEP_OFF, goalSleepHour, goalSleepMin,
						sleepStartHour, sleepStartMin, sleepEndHour, sleepEndMin);
	}

    private byte[] getBodhiStartCommand() {
		return SettingBodhiModeKit.getStartCommand();
	}
	
	private byte[] getBodhiStopCommand() {
		return SettingBodhiModeKit.getStopCommand();
	}
	
	private byte[] getClearDataCommand() {
		return SettingClearKit.getCommand();
	}
	
	private byte[] getDrinkNotifyCommand() {
		return SettingDrinkNotifyKit.getCommand();
	}
    
    /**
     * Bit 0 (value 1) is set only when the alarm is on and has at least one day, and each day's
     * repeat value is then added. For example, an alarm that is on, with days worth 2 and 4, gives
     * 1 + 2 + 4 = 7. The same days with the alarm off give 6, and an empty list gives 0.
     */
    private int getRepeatValue(boolean on, List<Day> days) {
		int value = 0;
	    if(days.size() > 0) {
	    	if(on)
	    		value += Math.pow(2, 0);
	    }
	    for(Day day : days) {
	        value += day.getRepeatValue();
	    }
	    return value;
	}
    
    private void handleResponse(BaseResponse response) {
    	// Delivers nothing if no listener is set or the command is no longer processing. A true
    	// status goes to onSuccess, otherwise the response's error goes to onFailure.
    	if (state == CommandState.processing && listener != null) {
			if (response.getStatus()) {
				listener.onSuccess(response);
			} else {
				listener.onFailure(response.getError());
			}
		}
    }
    //********************************* end My method ****************************************
}
