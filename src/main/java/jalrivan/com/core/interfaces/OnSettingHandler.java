/*
 * Callbacks that each receive a plain BaseResponse when a setting write completes, so the
 * implementer gets only a command kind, a status flag and an error. SettingListenerNotifier
 * declares one matching notify method for each of these thirteen callbacks.
 */
package jalrivan.com.core.interfaces;

import jalrivan.com.core.response.BaseResponse;

public interface OnSettingHandler extends BaseHandler {
    void onSetTimeCompletion(BaseResponse response);

    void onSetUserDataCompletion(BaseResponse response);

    void onSetGoalCompletion(BaseResponse response);

    void onSetLosingCompletion(BaseResponse response);

    void onSetFindPhoneCompletion(BaseResponse response);

    void onSetImeiCompletion(BaseResponse response);

    void onSetAlarmCompletion(BaseResponse response);

    void onSetSitAlarmCompletion(BaseResponse response);

    void onSetDrinkNotifyCompletion(BaseResponse response);

    void onSetUserUnitFormatCompletion(BaseResponse response);

    void onSetBodhiModeStartCompletion(BaseResponse response);

    void onSetBodhiModeStopCompletion(BaseResponse response);

    void onSetClearDataCompletion(BaseResponse response);
}
