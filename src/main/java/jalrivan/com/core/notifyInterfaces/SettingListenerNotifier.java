/*
 * Notify methods for completed setting writes, one for each of the thirteen callbacks of
 * OnSettingHandler and in the same order. Every method takes a plain BaseResponse. Most names end
 * in Complete, but the drink, bodhi start, bodhi stop and clear data methods end in Completion.
 */
package jalrivan.com.core.notifyInterfaces;

import jalrivan.com.core.response.BaseResponse;

public interface SettingListenerNotifier {
    void notifySetTimeComplete(BaseResponse response);

    void notifySetUserDataComplete(BaseResponse response);

    void notifySetGoalComplete(BaseResponse response);

    void notifySetLosingComplete(BaseResponse response);

    void notifySetFindPhoneComplete(BaseResponse response);

    void notifySetImeiComplete(BaseResponse response);

    void notifySetAlarmComplete(BaseResponse response);

    void notifySetSitAlarmComplete(BaseResponse response);

    void notifySetDrinkNotifyCompletion(BaseResponse response);

    void notifySetUserUnitFormatComplete(BaseResponse response);

    void notifySetBodhiModeStartCompletion(BaseResponse response);

    void notifySetBodhiModeStopCompletion(BaseResponse response);

    void notifySetClearDataCompletion(BaseResponse response);
}
